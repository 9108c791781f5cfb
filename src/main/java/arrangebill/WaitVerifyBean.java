package arrangebill;

public class WaitVerifyBean {
	public boolean addOneVerify(String arg0, arrangebill.WfverifyBean arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkVfynumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean delOneVerify(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllVerify(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public arrangebill.WfverifyBean getWaitVerifyByVnm(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setVerifyStatus(String arg0, String arg1, arrangebill.WfverifyBean arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updOneVerify(String arg0, arrangebill.WfverifyBean arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}

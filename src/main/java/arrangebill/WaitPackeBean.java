package arrangebill;

public class WaitPackeBean {
	public boolean addOnePacke(String arg0, arrangebill.WfpackingBean arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkPaknumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean delOnePacke(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllPacke(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public arrangebill.WfpackingBean getWaitPackeByVnm(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setPackeStatus(String arg0, String arg1, arrangebill.WfpackingBean arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updOnePacke(String arg0, arrangebill.WfpackingBean arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}

package stockmanager;

public class InstockForChkBean {
	public boolean addOneInstockForChk(String arg0, stockmanager.instockForChkhBean arg1, java.util.Vector arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkStoVernumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllBillhInInstockForChk(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllDisQual(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllInstockForChkh(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getDisCause(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getInstockForChkApprove(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getInstockForChkdByManum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getInstockForChkdByOrdernum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public stockmanager.instockForChkhBean getOneInstockForChkh(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getSplInfoByOrdernum(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean instockForChkDook(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean saveDisCause(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setInstockForChkStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updOneInstockForChk(String arg0, String arg1, stockmanager.instockForChkhBean arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}
}

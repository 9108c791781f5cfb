package stockmanager;

public class InstockBean {
	public boolean addOneInstock(String arg0, stockmanager.InstockhBean arg1, java.util.Vector arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkInstocknumExistOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllInstockh(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getInstockdByInnum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public stockmanager.InstockhBean getOneInstockh(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean recoverOneInstock(String arg0, stockmanager.InstockhBean arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap searchInstock(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setInstockStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updOneInstock(String arg0, stockmanager.InstockhBean arg1, java.util.Vector arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}
}

package cofax;

public class CofaxSesBean {
	public String addCofaxparam(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String delCofaxparam(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getCofaxparamList(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String upCofaxparam(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}
}

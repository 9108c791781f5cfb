package entCRMinterface;

public class EnterCOTrade {
	public EnterCOTrade() {
	}

	public EnterCOTrade(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getCOOrder(java.util.List arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void lockCOOrder(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String updCOPro(java.util.ArrayList arg0, int arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String updCOProCat(String arg0, java.util.List<java.lang.String> arg1, int arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}

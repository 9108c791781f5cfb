package candrawback;

public class CandbSesBean {
	public String addDrawbackInfo(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getAmtbyShipmentnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForDrawbackXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, int arg8, int arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getRefundAmt(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updDrawbackInfo(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}
}

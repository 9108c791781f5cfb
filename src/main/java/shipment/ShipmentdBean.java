package shipment;

public class ShipmentdBean {
	public Boolean automaticGetStockForXMLBook(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer doBusinessaccountQryForXML(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getMonthShipstatisticsQry(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getShipstatisticsQry(String arg0, String arg1, String arg2, String arg3, int arg4, int arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer initBusinessaccountQry(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}

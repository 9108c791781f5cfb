package factoryquoteprice;

public class TransportaskSesBean {
	public boolean addOneTransportask(String arg0, factoryquoteprice.TransportaskBean arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkTransportaskOrNot(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap findTransportask(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getAllTransportaskXML(String arg0, String arg1, String arg2, int arg3, int arg4, String arg5, String arg6, String arg7, String arg8, String arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getOneTransportask(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getTransportaskhis(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updOneTransportask(String arg0, factoryquoteprice.TransportaskBean arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}

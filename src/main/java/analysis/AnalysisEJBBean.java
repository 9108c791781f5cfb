package analysis;

public class AnalysisEJBBean {
	public StringBuffer getSalecontractCustomerOf(java.util.HashMap<java.lang.String,java.lang.String> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSalecontractStatForXML(java.util.HashMap<java.lang.String,java.lang.String> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getStockoutqryForXML(String arg0, String arg1, String arg2, int arg3, int arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, String arg12, String arg13, String arg14) {
		throw new UnsupportedOperationException("not yet written");
	}
}

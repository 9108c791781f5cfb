package codsetf;

public class GoodSet {
	public StringBuffer getOneGoodGesByXML(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneGoodGesByXMLN(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneGoodPriceByXML(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneGoodSplByXMLNew(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getQtyPrices(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String judgeSplgoocod(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updGesGd(String arg0, String arg1, String arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updGesgoocod(String arg0, String[] arg1, String[] arg2, String[] arg3, String[] arg4, String[] arg5, String[] arg6, String[] arg7, String[] arg8, String[] arg9, String arg10, String[] arg11, String[] arg12, String[] arg13, String[] arg14, String[] arg15, String[] arg16, String[] arg17, String[] arg18) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updGesgoocodByMade(String arg0, String arg1, String[] arg2, String[] arg3, String[] arg4, String[] arg5, String[] arg6, String[] arg7, String[] arg8, String[] arg9, String[] arg10, String[] arg11, String arg12) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updPriceGd(String arg0, String arg1, String arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updSplgoocod(String arg0, String arg1, String arg2, String arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}
}

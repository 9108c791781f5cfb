package quoteprice;

public class Quoteshow {
	public void SetStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addNewQuotationNew(String arg0, String arg1, String arg2, quoteprice.QuotationhBean arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdByQuotationNew(String arg0, String arg1, String arg2, quoteprice.QuotationhBean arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getAllQuotshowForXML(String arg0, String arg1, String arg2, String arg3, String arg4, int arg5, int arg6, String arg7, String arg8, String arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getExistGood(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getExistQuotnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getGoodsByBarcodForXML(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneQuoteAddForXML(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneQuoteUpdForXML(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}
}

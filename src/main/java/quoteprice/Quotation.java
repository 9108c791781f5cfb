package quoteprice;

public class Quotation {
	public void QuoteDoback(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void QuoteDook(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void QuoteDopass(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void SetStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addNewQuotationNew(String arg0, String arg1, String arg2, quoteprice.QuotationhBean arg3, quoteprice.CostcalculatorData arg4, java.util.Vector arg5, java.util.Vector arg6, java.util.HashMap arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer addOneNewQuotation(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delFactoryaskprice(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdByQuotationNew(String arg0, String arg1, String arg2, quoteprice.QuotationhBean arg3, quoteprice.CostcalculatorData arg4, java.util.Vector arg5, java.util.Vector arg6, java.util.HashMap arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getExistQuotnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getExportQuoStatisticForXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getGdgesHistory(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getGdgesHistoryAll(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getGdgesHistoryAllByLineChart(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getGdgesHistoryByLineChart(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getGoodsInfo(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getOddNumbersStat(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneNewQuotation(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneNewQuotationEd(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneQuotationByFactoryask(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneQuotationByGesask(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneQuotationByGesask(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getPrtGooGodSelForXMLByGoonums(String arg0, String arg1, String arg2, java.util.ArrayList arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getQuotationList(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getQuotationListH(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getQuotePartByGoonum(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSelByGoonums(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, StringBuffer arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getseleGoodsBom(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer initExportQuoStatisticForXML(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList selectSearchCustom(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String toGetQtyDetail(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer toListQuotation(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, int arg7, int arg8, String arg9, String arg10, String arg11) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer toListQuotation(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, int arg8, int arg9, String arg10, String arg11, String arg12) {
		throw new UnsupportedOperationException("not yet written");
	}
}

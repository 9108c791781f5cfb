package speerprice;

public class QuoteGesAskSesEJBBean {
	public void Qdoback(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void Qdopass(String arg0, String arg1, String arg2, String arg3, String arg4, speerprice.QuoteGesAskdBean arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addGoocodByQuotegask(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doCancel(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doRecover(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doSaveByCustom(String arg0, String arg1, String arg2, java.util.HashMap arg3, java.util.Vector arg4, java.util.Vector arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdByCustom(String arg0, String arg1, String arg2, java.util.HashMap arg3, java.util.Vector arg4, java.util.Vector arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void dodeletegesask(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getApproveEdit(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getContractForXMLByGoonums(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getCustomerInquiryStatisticForXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getJsonTotal(String arg0, String arg1, String arg2, org.json.JSONObject arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	//自定义表单的全部字段(列名→值)，单号列keycol的值另存为billNo
	public java.util.HashMap getJsonTotal(String tenantID, String setName, String keycol, org.json.JSONObject json, String act) {
		java.util.HashMap hm = new java.util.HashMap();
		for (String key : json.keySet())
			hm.put(key, json.isNull(key) ? "" : String.valueOf(json.get(key)).trim());
		hm.put("billNo", json.optString(keycol, "").trim());
		return hm;
	}

	public StringBuffer getOneQuoteForQuotegask(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneQuoteGesAsk(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getPrtGooGodSelForXMLByGoonums(String arg0, String arg1, String arg2, java.util.ArrayList arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getQuotegaskDesk(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, int arg9, int arg10, String arg11, String arg12) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getQuotesForTqtespla(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer initCustomerInquiryStatistic(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String isExistQuotnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void quoteGesAskDookByCustom(String arg0, String arg1, String arg2, String arg3, String arg4, java.util.Vector arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean saveDetail(speerprice.QuoteGesAskdBean arg0, boolean arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer searchQuotegask(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, String arg12, String arg13, int arg14, int arg15, String arg16, String arg17, java.util.HashMap<java.lang.String,java.lang.String> arg18) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void sendEmilForDook(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updteStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}

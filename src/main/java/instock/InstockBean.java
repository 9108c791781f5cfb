package instock;

public class InstockBean {
	public void addbill(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addbills(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String chkGoonums(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean chkManunum(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void dataSynchronization(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delInstock(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String doAudit(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doSaveByCustom(String arg0, String arg1, String arg2, instock.InstockhBean arg3, Object arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdByCustom(String arg0, String arg1, String arg2, instock.InstockhBean arg3, Object arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void editPurchaseStatus(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getCheckmanunum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getDataForComplaintByDate(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getDataForComplaintByYear(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getDateForComplaintSearch(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getDateForQualifiedSearch(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, Integer arg8, Integer arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getDateForomplaintDetail(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getDateFortimelySearch(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, Integer arg10, Integer arg11) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getFiles(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getInstockForXMLByGoonums(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, StringBuffer arg9, String arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getInstockStat(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListManuForXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, int arg10, int arg11, String arg12, String arg13, String arg14, String arg15, String arg16, String arg17) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListManuForXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, int arg10, int arg11, String arg12, String arg13, String arg14, String arg15, String arg16, String arg17, String arg18, String arg19) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListToContract(String arg0, String arg1, String arg2, int arg3, int arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getManuTomakemanufactureForXML(String arg0, String arg1, String arg2, String arg3, String arg4, int arg5, int arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getManuTomakemanufactureGoodsForXML(String arg0, String arg1, String arg2, String arg3, String arg4, int arg5, int arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneIminstockBySale(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneInstock(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneInstockBySale(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneInstockBySale(String arg0, String arg1, String arg2, String arg3, String arg4, StringBuffer arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneInstockToAdd(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getOutboundDetailsM(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getOutboundDetailsS(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getWarExcelXmlFG(String arg0, String arg1, java.util.ArrayList arg2, java.util.ArrayList arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getWarExcelXmlZJ(String arg0, String arg1, java.util.ArrayList arg2, String arg3, java.util.ArrayList arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getYearForomplaintDetail(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getinstorkdbwhere(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void instockDoback(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void instockDopass(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String isExistInstocknum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String judgePreservation(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean paymentSharingByType(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer selectProductForXML(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer selectProductForXMLT0125(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setStatus(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updStock(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updStock(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}

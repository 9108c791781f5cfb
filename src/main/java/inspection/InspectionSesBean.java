package inspection;

public class InspectionSesBean {
	public void InspectNDoback(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void InspectNDopass(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addOneInspection(String arg0, String arg1, inspection.InspectionSesData arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean checkSendqtyResult(String arg0, String arg1, org.json.JSONObject arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String chkGoonums(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public Boolean deleteOrder(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doAddBySesNew(String arg0, String arg1, String arg2, String arg3, inspection.InspectionSesData arg4, java.util.Vector arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doCancel(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doOk(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdBySesNew(String arg0, String arg1, String arg2, String arg3, inspection.InspectionSesData arg4, java.util.Vector arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllInspectionsForXML(String arg0, String arg1, String arg2, String arg3, String arg4, int arg5, int arg6, String arg7, String arg8, String arg9, String arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getExistInspection(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getInspectionForXMLByGoonums(String arg0, String arg1, String arg2, String arg3, int arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getJudgeCansel(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getManuTomakemanufactureGoodsForXML(String arg0, String arg1, String arg2, int arg3, int arg4, String arg5, String arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getNewAddOneInspectionForXML(java.util.HashMap<java.lang.String,java.lang.String> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getNewAllInspectionsForXML(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getNewInspectionhApprove(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getNewOneInspectionForXML(java.util.HashMap<java.lang.String,java.lang.String> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getNewOrders(String arg0, String arg1, String arg2, int arg3, int arg4, String arg5, String arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneInspectionBySale(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneInspectionByStockOrdForXML(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneInspectionForXML(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneNewInspectionForXML(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOrders(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setTotalConclusion(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updOneInspection(String arg0, String arg1, inspection.InspectionSesData arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}

package salecontract;

public class OrderTrack {
	public String addCustomLink(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	//合同跟踪记录(tbt_billtrack)
	public void addbill(String contractnum, String usr_id, String title, String content) {
		payment.PayDb.exec(null, "insert into tbt_billtrack (c_contractnum,c_usr_id,c_title,c_content,c_date) values (?,?,?,?,getdate())", contractnum, usr_id,
				title, content);
	}

	public String delCustomLink(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean doUpdByKey(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean doUpdByTrade(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Map getAllNewByCustom(java.util.HashMap<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getContractByInstocknum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList getCustomLink(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.List getNodeMessagetByContract(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOrderTrackForXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOrderTrackLoadForTrade(java.util.HashMap<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOrderTrackLoadForTradeShip(java.util.HashMap<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Map getProductByContract(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Map getTradeSearch(java.util.HashMap<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String saveCustomContent(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String saveCustomLink(String arg0, String arg1, java.util.List<java.lang.Object> arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String sendAndSaveMsg(java.util.HashMap<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}

package payment;

public class PaymentBean {
	public void CheckbookDoback(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void CheckbookDopass(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer addOneNewCheckbook(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addRegister(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String checkInstocknum(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean delitemGatheringm(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean delitemGatheringm2(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doBack(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public Boolean doGatheringDate(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String doRegisterApprove(java.util.HashMap arg0, java.util.Vector arg1, java.util.Vector arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String doRegisterReturn(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean doStockpaymentOK(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String doUpdRegister(java.util.HashMap arg0, java.util.Vector arg1, java.util.Vector arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String dopayBackA(java.util.HashMap<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String dopayBackG(java.util.HashMap<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public com.alibaba.fastjson.JSONArray getAmtRetamt(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getApproveRegister(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getBookSelForXMLBySplBoks(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getCheckStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getContractByInstock(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getCustomername(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getFXmlCheckbookh(String arg0, String arg1, String arg2, String arg3, int arg4, int arg5, String arg6, String arg7, String arg8, String arg9, String arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getFeepaymentBySpl(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getGatheringDate(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getGatheringm(String arg0, String arg1, String arg2, String arg3, int arg4, int arg5, String arg6, String arg7, String arg8, String arg9, String arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getJudge(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneCheckbook(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneRegister(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getPanduan(String arg0, String arg1, String arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getPaymentCheckbookh(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getPaymentlistbytype(String arg0, String arg1, String arg2, String arg3, String arg4, int arg5, int arg6, String arg7, String arg8, String arg9, String arg10, String arg11, String arg12, String arg13, String arg14, String arg15, String arg16) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getPrtSplCod(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public com.alibaba.fastjson.JSONArray getReceivableBySqlnum(java.util.HashMap<java.lang.String,java.lang.String> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getRegister(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSelectGesnum(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getXmlCheckbookh(String arg0, String arg1, String arg2, String arg3, int arg4, int arg5, String arg6, String arg7, String arg8, String arg9, String arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getXmlInstock(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getgetRegnum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public int isExistChecknum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer loadOneCheckbook(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void modifyRegister(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean paymentSharingByVec(String arg0, String arg1, String arg2, String arg3, String arg4, payment.CheckbookhBean arg5, java.util.ArrayList arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void saveCheckbook(String arg0, String arg1, String arg2, String arg3, String arg4, payment.CheckbookhBean arg5, java.util.Vector arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setCheckbookhStatus(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String setVouchernum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}

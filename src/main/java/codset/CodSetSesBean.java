package codset;

public class CodSetSesBean {
	private String chargeTransferOper;

	public java.util.HashMap GetPubClientAudList(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, int arg6, int arg7, String arg8, String arg9, String arg10, String arg11, String arg12, String arg13) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap GetPubClientList(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap GetPubCusList(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String addOneGesCod(codset.GesCodDTO arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String addOneGesDesk(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean addOneMailAutoReply(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer assembleCustomerKeywordsDetail(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer assembleCustomerSaleDetail(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer assembleCustomerStatisticsByKeywords(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList assembleCustomerStatisticsByKeywordsNew(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer assembleCustomerStatisticsBySale(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList assembleCustomerStatisticsBySaleNew(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String checkConContactData(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String checkContactData(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String checkContactData(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public Boolean checkDeptNam(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String checkEml(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String checkRefuseMail(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String chkmailrefuse(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean conmanDupConChk(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String conmanDupEmlChk(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String conmanDupFacebook(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String conmanDupFaxChk(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String conmanDupLinkedin(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String conmanDupQQChk(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String conmanDupSkepe(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String conmanDupTelChk(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String conmanDupTelChk(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String conmanDupTwitter(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String conmanDupWeChatChk(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String conmanDupWhatsapp(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delSomCon(String arg0, String arg1, String[] arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void deleteDirectory(java.io.File arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String doinportOnges(java.util.List arg0, java.util.List arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String gescodCheck(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String gescodCheck(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, codset.GesCodDTO arg8, String arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllConDtl(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllConDtlForUpd(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList getAllDptEml(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllStfFromUsrGes(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList getAllSysEml(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Map<java.lang.String,java.lang.String> getAllUsrGesStfInfo(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getChargeTransferOper() {
		return chargeTransferOper;
	}

	public java.util.HashMap<String, String> getCusStaticInfo(String arg0, String arg1, String arg2, java.util.LinkedHashMap<java.lang.String,java.lang.String> arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getGesAffix(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getOneConDtl(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public org.dom4j.Document getOneGesCod(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getOneGesCodforJSP(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getOneGooImg(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getOneMailAutoReply(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void operateOneConinfo(java.util.HashMap<java.lang.String,java.lang.String> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.List<codset.GesCodDTO> queryGoodGes(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap recLimit(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public static boolean setChargeGescod(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setChargeTransferOper(String chargeTransferOper) {
		this.chargeTransferOper = chargeTransferOper;
	}

	public boolean setClientAudGoBack(String arg0, java.util.Vector arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setClientNewStfnum(String arg0, String arg1, java.util.Vector arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setPrimaryConman(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setService(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setUsrGes(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updGesAffix(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updGesAudFlg(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String updOneGes(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, codset.GesCodDTO arg11, String arg12, String arg13, String arg14) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updOneGesCod(codset.GesCodDTO arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public Boolean updatePubReason(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}

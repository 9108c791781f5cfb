package doclib;

public class DocInfSesBean {
	private String asp_cod;
	private String ip;
	private String usr_id;

	public void addGroupMailTrack(String arg0, String arg1, String arg2, java.sql.Timestamp arg3, String arg4, int arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public int addOneintoplanDefine(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, String arg12, String arg13, String arg14, String arg15, String arg16, String arg17, String arg18, String arg19, String arg20, String arg21, String arg22, String arg23, String arg24, String arg25, String arg26, String arg27, String arg28, String arg29, String arg30, String arg31, String arg32, String arg33, String arg34, java.sql.Timestamp arg35, java.sql.Timestamp arg36, java.sql.Timestamp arg37, String arg38, String arg39, String arg40, String arg41, String arg42, String arg43, String arg44, String arg45, String arg46) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean batchresendMail(String arg0, String[] arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delGroupMailList(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String delOneCheckFromplanDefine(String arg0, int arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delOneEx(String arg0, int arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delOneGroupMail(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doAudit(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doBack(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doPass(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList getAllPT(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList getAllPlan(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.List<java.lang.Object> getAllSchedule(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList getAllTask(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getBodyidById(String arg0, int arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getGroupMailList(String arg0, String arg1, String arg2, String arg3, int arg4, int arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForGroupMailXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, int arg7, int arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getMailbodyByBodyid(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getNamBydir(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getOneDetail(String arg0, String arg1, String arg2, String arg3, int arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList getOneFromplanDefine(String arg0, int arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Map getOneGroupMail(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getOneMailUpDn(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getOnemailmodule(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getStatForXML(String arg0, String arg1, String arg2, String arg3, int arg4, int arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Map<java.lang.String,java.lang.Object> getautographBymail(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getmailbookFineByUsr(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getmailmoduleFineByUsr(String arg0, String arg1, int arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getmailmoduleNameFineByUsr(String arg0, String arg1, int arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getmailrefuseFineByUsr(String arg0, String arg1, String arg2, int arg3, int arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getmailsignFineByUsr(String arg0, String arg1, int arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void insertMailBody(String arg0, String arg1, String arg2, int arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void mailmoduleOperate(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String mailrefuseOperateStr(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void saveOrUpdateGroupMail(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, java.sql.Timestamp arg8, String arg9, String arg10, String arg11, String arg12, String arg13) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void saveOrUpdateGroupMail(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, java.sql.Timestamp arg8, String arg9, String arg10, String arg11, String arg12, String arg13, String arg14) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setMailReadFlgByTrk(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setService(String asp_cod, String ip, String usr_id) {
		this.asp_cod = asp_cod;
		this.ip = ip;
		this.usr_id = usr_id;
	}

	public void updateMailbodyByBodyid(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}

package enterepknl;

public class UsrPrmSesEJBBean {
	public UsrPrmSesEJBBean() {
	}

	public UsrPrmSesEJBBean(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String addOneHelp(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String authForMac(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void cutDownLoadTimes(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delMsnInfo(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String delOneSystemHelp(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String doCheckAspUser(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String doCheckUserId(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void folderMsgCtr(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getAllGrpOrAllUsrHasChk(String arg0, String arg1, char arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getFulTreForSetPrm(String arg0, String arg1, boolean arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getGrpLst(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public Object getHavRgtMod(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getInvMngPrm(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getModprm(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getModprmmodlist() {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getMsnInfo(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getNewGrpUsrStr(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneHelp(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getOneModprm(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getOprPrmForOneUsrDoLoadT(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getPwd(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getStifLstOfPrm(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getSubPrmGrpOrUsrDtl(String arg0, String arg1, Character arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getSubPrmLst(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSystemHelpList(String arg0, String arg1, String arg2, String arg3, String arg4, int arg5, int arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getUsrLst(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList getUsrLstActive(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getUsrLstByWhere(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList getUsrNamStf(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getUsrPwd(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getUsrinfBystfnum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean importHelp(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public int isLoad(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean logon(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Collection logon(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Collection logonasp(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void newUpdSubPrmGrpOrUsrVal(String arg0, String arg1, Object arg2, Object arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void saveModPrmGrp(String arg0, String arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void saveModprm(String arg0, java.util.Vector arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setGrpPrm(String arg0, String arg1, String[] arg2, boolean arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setMsnInfo(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setService(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setUsrPrm(String arg0, String arg1, String[] arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updOneHelp(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void writeOprmLog(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}

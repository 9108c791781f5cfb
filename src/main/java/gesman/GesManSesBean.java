package gesman;

public class GesManSesBean {
	public String Detdptnumbystfnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector GetGesEmlAndConEml(String arg0, String[] arg1, String[] arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector GetGesEmlAndConEml2(String arg0, String[] arg1, String[] arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addOneGesComplaint(String arg0, java.util.HashMap arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public int addOneTrk(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, String arg12, String arg13, String arg14, String arg15) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addgesintrgoo(String arg0, int arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector<java.lang.String> complainStatistics(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void customsdatabind(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delComplaint(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delFdbRcd(java.util.ArrayList arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public Boolean deleteGescodBank(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public int doAddGes(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doAudit(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doBack(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String doCheckId(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean doDelGesGood(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String doMail(java.util.HashMap<java.lang.String,java.lang.String> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doPass(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean doUpdGesGood(String arg0, String arg1, String arg2, String arg3, String arg4, java.util.Vector arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public int doUpdges(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public int doUpdgescom(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String faxManageAddtrkIfAll(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String faxMergeRetractAll(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Map<java.lang.String,java.util.Vector<java.lang.String>> gesComplainList(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getA0312Excelload(String arg0, String arg1, String arg2, String arg3, java.util.ArrayList arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllByOneGesandStftrkmtd(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getAllStfcod(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public com.alibaba.fastjson.JSONObject getBranchedMsgByGesnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Map<java.lang.String,java.lang.String> getCCIDByOrgid(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void getClosed(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getColemCex(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getCustomerData(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public org.json.JSONObject getCustomerRecheckingDataJo(int arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void getDealok(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getDetailExchangeForGes(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getFdbLst(int arg0, int arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public int getGesCount(String arg0, java.util.HashMap arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getGesconmanByGesnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashSet getGesnumByUsrid(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getInstocknum(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListExchangeForGes(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForComplainApprovalXML(String arg0, String arg1, String arg2, String arg3, int arg4, int arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForComplainXML(String arg0, String arg1, String arg2, String arg3, int arg4, int arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListModifyForGes(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListPostForGes(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListQuotationForGes(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListQuotationForGesG(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListShipForGes(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getLmtGesEmlSet(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector<java.lang.String> getMailAndFaxById(String arg0, java.util.Set<java.lang.String> arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getMailList(java.util.HashMap<java.lang.String,java.lang.String> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getMannum(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneComplianInfo(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getOneMail(java.util.HashMap<java.lang.String,java.lang.String> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneSaleInfo(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getOneTrk(String arg0, int arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getOneUserIdByStfnum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector<java.lang.String> getSaleAmtTotal(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getSaleCompare(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getSaleSByDptcod(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getSinosure(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getStfMessage(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Map<java.lang.String,java.lang.String> getStiffByGesnum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getTaskNumByTrkid(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashSet getUsrAloneGesById(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getWhatsappContacts(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getWhatsappContactsByGesnumAndStfnum(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getWorkloadByGesnum(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public org.json.JSONObject getcustomsdatabind(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	//没有跟踪记录的客户(按其业务员的用户，usrID为空时为全部用户)：msgFlg为Y时给各用户发一条消息
	public void getgesnotrkdataAll(String tenantID, String usrID, String msgFlg) {
		common.db.DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new common.db.DBManipulation1("usr", tenantID);
			strSql = "select u.c_id, g.c_gesnam from tba_usrges ug join tba_gescod g on g.c_gesnum = ug.c_gesnum "
					+ "join ts_usr u on u.c_stf_id = ug.c_stfnum where isnull(ug.c_hismrk,'') <> 'Y' and g.c_lasttrkdat is null "
					+ "and (u.c_id = ? or ? = '') order by u.c_id, g.c_gesnum";
			java.util.ArrayList rows = dbManipulation.execSQL(strSql, 2, usrID, usrID);
			java.util.LinkedHashMap<String, java.util.ArrayList<String>> byUsr = new java.util.LinkedHashMap<String, java.util.ArrayList<String>>();
			for (int i = 0; i < rows.size(); i++) {
				java.util.ArrayList row = (java.util.ArrayList) rows.get(i);
				byUsr.computeIfAbsent((String) row.get(0), k -> new java.util.ArrayList<String>()).add((String) row.get(1));
			}
			if ("Y".equals(msgFlg)) {
				enterepknl.MsgSesEJBBean msgSesEJB = new enterepknl.MsgSesEJBBean();
				for (java.util.Map.Entry<String, java.util.ArrayList<String>> e : byUsr.entrySet()) {
					msgSesEJB.msgSnd(tenantID, "L", "S", "System", e.getKey(), "您有" + e.getValue().size() + "个客户还没有跟踪记录："
							+ String.join("、", e.getValue()), "", "", "", "客户跟踪提醒", "N");
				}
			}
		} catch (Exception e) {
			new common.log.Logger().writeLog("ERROR", "", usrID, "GesManSesBean", "getgesnotrkdataAll", strSql);
			throw new javax.ejb.EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	public String getinComonUseLagTopTxt(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public Boolean insertGescodBank(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public Boolean insertGescodBanks(java.util.ArrayList arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean isGesMail(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String isGesMail(String arg0, String[] arg1, int arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean isMailYourGesCod(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String mailAnalysis(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String mailManageAddtrkByAll(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String mailMergeRetractAll(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList selectGescodBank(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer selectProduct(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer selectProduct(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, StringBuffer arg9, String arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setService(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String syncWhatsappData() {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer toAddComplianInfo(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer toAddGes(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer toAddGesForXml(java.util.HashMap<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean toPublic(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer toUpdGes(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer toUpdGesGood(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer toUpdgesforxml(java.util.HashMap<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Map<java.lang.String,java.lang.Object> updAllGesnum(String arg0, Integer arg1, Integer arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public int updGesnum(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updMsnTrk(String arg0, String arg1, int arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updOneGesComplaint(String arg0, java.util.HashMap arg1, java.util.Vector arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updOneGesNexttrk(String arg0, String arg1, int arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public Boolean updStatus(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updTrk(String arg0, int arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, String arg12, String arg13, int arg14) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updTrkReadFlg(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public Boolean updateGescodBank(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public Boolean updateGescodBanks(java.util.ArrayList arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public Boolean updateGescodForBanks(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public Boolean updateSinosure(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}

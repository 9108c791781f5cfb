package salecontract;

public class SaleConSesBean {
	public void addFeeRow(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addNewContractNew(String arg0, String arg1, salecontract.SaleContracthBean arg2, salecontract.SaleCostcalculatorData arg3, java.util.Vector arg4, java.util.Vector arg5, java.util.Vector arg6, java.util.Vector arg7, java.util.HashMap arg8, java.util.HashMap arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer addOneNewContract(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addSaleConFeeRow(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addbill(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	//记录单据的修改说明(tbt_modifyrec)
	public void addmodify(codsetf.ModifyBean modifybean, String tenantID) {
		common.db.DBManipulation1 dbManipulation = null;
		String strSql = "insert into tbt_modifyrec (c_billnum, c_style, c_content, c_ismsg, c_usrid, c_modifydate) values (?, ?, ?, ?, ?, ?)";
		try {
			dbManipulation = new common.db.DBManipulation1("usr", tenantID);
			dbManipulation.execUpdate(strSql, modifybean.getGesnum(), modifybean.getStyle(), modifybean.getContent(), modifybean.getIsmsg(),
					modifybean.getUser(), modifybean.getModifydate());
		} catch (Exception e) {
			new common.log.Logger().writeLog("ERROR", "", "", "SaleConSesBean", "addmodify", strSql);
			throw new javax.ejb.EJBException(new java.util.Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	public String associatedNode(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void callStaff(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String checkProductNum(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String checknum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String delIn(java.util.Map<java.lang.String,java.lang.String> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delSalecon(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String doAbolish(java.util.Map<java.lang.String,java.lang.String> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String doAddNotification(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doAudit(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doAudit(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doBack(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doCancel(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doExecEnd(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String doNotperform(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doPass(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doRecover(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdByContractNew(String arg0, String arg1, salecontract.SaleContracthBean arg2, salecontract.SaleCostcalculatorData arg3, java.util.Vector arg4, java.util.Vector arg5, java.util.Vector arg6, java.util.Vector arg7, java.util.HashMap arg8, java.util.Vector arg9, java.util.HashMap arg10, String arg11) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean doUpdStat(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String doUpdateNotification(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer dogetHistoryDetail(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getAllBillForXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getAllContrForSelect(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	//下一个单据编号，前加类型的首字母
	public String getBillNum(String type) {
		return type.charAt(0) + (String) getBillNumSe(type).get(1);
	}

	//下一个单据编号：(类型, 编号)
	public java.util.Vector getBillNumSe(String type) {
		return enterbean.BillNum.getBillNumSe(type);
	}

	public StringBuffer getByProductBomForXML(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getConAndQuoHistory(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getConAndQuoHistoryDetail(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public Object getContractDetailsById(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getContractForXMLByGoonums(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, StringBuffer arg9, float arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getContractPartForXML(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public Object getContractsById(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getExportForXML(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.List<java.util.Map<java.lang.String,java.lang.String>> getExportincbank(java.util.Map<java.lang.String,java.lang.String> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getFiles(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getGoonumByGesgoonum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getGoonumBySplgoonum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForConGrid1XML(String arg0, String arg1, String arg2, int arg3, int arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForContractXML(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListPreContract(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, int arg7, int arg8, String arg9, String arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getManuXML(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOnIn(java.util.Map<java.lang.String,java.lang.String> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneContract(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneContractEd(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneCostcalculator(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOnePreContract(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOnePreContractByS(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneQuoteNew(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneSampNew(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getPayDetail(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getPrtGesGooGodSelForXML(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getPrtGooGodSelForXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, String arg12, java.util.HashMap arg13, String arg14, String arg15, String arg16, String arg17) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getPrtGooGodSelForXMLByGoonums(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getPrtGooGodSelForXMLByGoonums(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSalecontractStatForXML(String arg0, String arg1, String arg2, String arg3, int arg4, int arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, String arg12, String arg13, String arg14, String arg15, String arg16) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSelForXMLByExcel(String arg0, String arg1, java.util.ArrayList arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getShipXML(java.util.Map<java.lang.String,java.lang.String> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSpecialPrtGooGodSelForXMLByGoonums(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getSplGoodInfo(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getT0105XMLByGoonums(String arg0, String arg1, String arg2, java.util.List arg3, String arg4, String arg5, String arg6, java.util.Map<java.lang.String,java.lang.String> arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getTitleColumnXML(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.List getgoolistbygoonum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getinList(java.util.Map<java.lang.String,java.lang.String> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getshipbyseqno(java.util.Map<java.lang.String,java.lang.String> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	//合同号是否已存在：Y/N
	public String isExistContractnum(String contractnum) {
		return payment.PayDb.one(null, "select count(*) from tbt_salecontracth where c_contractnum=?", contractnum).equals("0") ? "N" : "Y";
	}

	public String rollbackCustomFormula(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean saveCOContract(String arg0, java.util.Map<java.lang.String,java.lang.String> arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void saveremark(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer searchOrderShip(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer selectProductForXML(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer selectProductForXMLT0135(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer toAddXML(java.util.Map<java.lang.String,java.lang.String> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer toListGrossprofit(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, Integer arg9, Integer arg10, String arg11, String arg12) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void tongbucaigou(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean updPreContract(String arg0, String arg1, String arg2, salecontract.SaleCostcalculatorData arg3, java.util.Vector arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, String arg12, String arg13, String arg14, String arg15, String arg16, String arg17) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updSaleConFee(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updSaleConFee(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}
}

package manufacture;

public class ManuSesBean {
	public void ManufactureDoback(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void ManufactureDoback(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void ManufactureDopass(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void ManufactureDopass(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addManuproceNew(String arg0, String arg1, String arg2, java.util.Vector arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public int addPurchaseByGoonums(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public int addPurchaseBySplnums(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addbill(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addmodify(codsetf.ModifyBean arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String checkIsInstock(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public int checkPurchase(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String checkStock(java.util.HashMap<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector chkDnum(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delManu(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doCancel(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doCancel(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doCancelforsales(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doExecEnd(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doOk(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doOk(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doRecover(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doSaveByCustom(String arg0, String arg1, String arg2, manufacture.ManufacturehBean arg3, java.util.Vector arg4, java.util.Vector arg5, java.util.HashMap arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doSaveManuByCustom(String arg0, String arg1, String arg2, manufacture.ManufacturehBean arg3, java.util.Vector arg4, java.util.Vector arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean doUpdBidding(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean doUpdBidflag(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdByCustom(String arg0, String arg1, manufacture.ManufacturehBean arg2, java.util.Vector arg3, java.util.Vector arg4, java.util.HashMap arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean doUpdByKey(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdManuByCustom(String arg0, String arg1, manufacture.ManufacturehBean arg2, java.util.Vector arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean doUpdProductSchDetail(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean doUpdProgresstrack(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getContractFormanufacture(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getFiles(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getGomqtyDetail(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getGoodsStockCollectStatForXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11) {
		throw new UnsupportedOperationException("not yet written");
	}

	public com.alibaba.fastjson.JSONObject getListManuContractForJSON(String arg0, String arg1, String arg2, String arg3, int arg4, int arg5, String arg6, String arg7, String arg8, String arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListManuContractForXML(String arg0, String arg1, String arg2, String arg3, int arg4, int arg5, String arg6, String arg7, String arg8, String arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public com.alibaba.fastjson.JSONObject getListManuContractGoodsForJSON(String arg0, String arg1, String arg2, String arg3, int arg4, int arg5, String arg6, String arg7, String arg8, String arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListManuContractGoodsForXML(String arg0, String arg1, String arg2, String arg3, int arg4, int arg5, String arg6, String arg7, String arg8, String arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListManuForXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, String arg12, int arg13, int arg14, String arg15, String arg16) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListManuForXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, String arg12, int arg13, int arg14, String arg15, String arg16, String arg17, String arg18, String arg19) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListPurchaseC(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListPurchaseCD(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getManuDetailSearch(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getManuTomakemanufactureForXML(String arg0, String arg1, String arg2, String arg3, String arg4, int arg5, int arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getManufactureApprove(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getManufacturedbywhere(String arg0, String arg1, String arg2, int arg3, int arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getManuproceListForXML(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getOccqtyDetail(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneManufacture(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneManufactureByManu(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneManufactureBySale(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneManufactureBySales(java.util.HashMap<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneManufactureForT0110(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneManufactureForT0115(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneManufactureUpdForT0115(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOperatDptCollectStatForXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOperatStockCollectStatForXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getPoints(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getProductSchDetail(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getPurchaseForXMLByGoonums(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, StringBuffer arg9, String arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSearchClient(String arg0, String arg1, String arg2, String arg3, String arg4, int arg5, int arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSearchMail(String arg0, String arg1, String arg2, String arg3, String arg4, int arg5, int arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getSeqnoByContruct(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public Object getSplaskPriceByStyleDom(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getSplconman(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getT0115XMLByGoonumsFG(String arg0, String arg1, String arg2, java.util.ArrayList arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getT0115XMLByGoonumsZJ(String arg0, String arg1, String arg2, java.util.ArrayList arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getUntqtyDetail(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getWorkloadByClerk(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getWorkloadByMial(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getseleqdBom(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getsupperStockCollectStatForXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer initGoodsStockCollectStatForXML(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer initOperatStockCollectStatForXML(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer initsupperStockCollectStatForXML(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String isExistBySysSQL(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String isExistInspectionnum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String isExistManunum(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String judgePreservation(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void manufacturedErcode(java.util.HashMap<java.lang.String,java.lang.String> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer selectProductForXML(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer selectProductForXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setPoints(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setSalecontractDcgflag(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer toBidding(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer toGetPurchase(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer toGetPurchaseByGoonum(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer toProgresstrack(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}
}

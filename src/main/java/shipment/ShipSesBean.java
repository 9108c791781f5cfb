package shipment;

import common.db.DBManipulation1;
import common.log.Logger;

import javax.ejb.EJBException;

import postsample.PostSampleSesBean;

public class ShipSesBean {
	public double VerifyShipmentQuantity(String arg0, String arg1, String arg2, String arg3, String arg4, double arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public int addOneCustomsNew(String arg0, String arg1, shipment.ShipmenthBean arg2, java.util.Vector arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer addOneNewBookcus(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer addOneNewShipment(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addOneShipmentNew(String arg0, String arg1, shipment.ShipmenthBean arg2, java.util.Vector arg3, java.util.Vector arg4, java.util.Vector arg5, java.util.HashMap arg6, java.util.HashMap arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addShipmentStock(String arg0, String arg1, String arg2, String arg3, String arg4, java.util.Vector arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addbill(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String checkByShipmentnum(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String checkHadRelStock(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String checkOutstockqty(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delCustomsCal(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delFactoryaskprice(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	//删除单据明细中已删除的行：寄样单(type为postsample)的样品或出货单的货品，delColumnSeqnos为逗号分隔的序号
	public void delFactoryaskpriceBycolumn(String shipmentnum, String postsamplenum, String type, String delColumnSeqnos) {
		if (delColumnSeqnos == null || delColumnSeqnos.trim().equals("")) {
			return;
		}
		boolean post = "postsample".equals(type);
		DBManipulation1 dbManipulation = null;
		String strSql = post ? "delete from tbt_postsampled where c_postsamplenum=? and cast(c_seqno as varchar(20))=?"
				: "delete from tbt_shipmentd where c_shipmentnum=? and cast(c_seqno as varchar(20))=?";
		try {
			dbManipulation = new DBManipulation1("usr");
			for (String seqno : delColumnSeqnos.split(",")) {
				dbManipulation.execUpdate(strSql, post ? postsamplenum : shipmentnum, seqno.trim());
			}
		} catch (Exception e) {
			new Logger().writeLog("ERROR", "", "", "ShipSesBean", "delFactoryaskpriceBycolumn", strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}

	public void deleteShipmentStock(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String deletebgmx(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String deletebgzx(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doAddStockForBook(String arg0, String arg1, String arg2, String arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doAudit(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doBack(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doDirCopy(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doPass(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer doShipmentAptocQryForXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdByBooksapNew(String arg0, String arg1, shipment.ShipmenthBean arg2, java.util.Vector arg3, java.util.Vector arg4, java.util.HashMap arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public int doUpdByCustomsNew(String arg0, String arg1, shipment.ShipmenthBean arg2, java.util.Vector arg3, java.util.Vector arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void doUpdByShipSesNew(String arg0, String arg1, shipment.ShipmenthBean arg2, java.util.Vector arg3, java.util.Vector arg4, java.util.Vector arg5, java.util.Vector arg6, java.util.HashMap arg7, String arg8, java.util.HashMap arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap doUpdOutStatus(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean dolastupdateshipmenttr(String arg0, java.util.HashMap arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getAccountentry(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getApproveXML(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getByProductBomForXML(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getByProductBomForXMLadd(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getBycoverageCode(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getBycrageCodForCus(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getFiles(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getGooimgForUpload(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getJudge(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForSapGridXML(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForShipGridXML(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForShipmentd(java.util.HashMap<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForShipmenth(java.util.Map<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForShipmenthForGes(java.util.HashMap<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForShipmenthS(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForcus(String arg0, String arg1, java.util.HashMap arg2, int arg3, int arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListForsap(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, int arg7, int arg8, String arg9, String arg10, String arg11, String arg12, String arg13, String arg14, String arg15, String arg16) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListToContract(String arg0, String arg1, String arg2, int arg3, int arg4, String arg5, String arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public com.alibaba.fastjson.JSONObject getListToContractForJson(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListToContractGoods(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public com.alibaba.fastjson.JSONObject getListToContractGoodsForJson(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListToShipGoods(String arg0, String arg1, String arg2, int arg3, int arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getListToShipment(String arg0, String arg1, String arg2, int arg3, int arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneBooksap(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getOneListShipmenth(String arg0, String[] arg1, String arg2, String arg3, int arg4, int arg5, String arg6, String arg7, String arg8, String arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneNewBookcus(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneNewBooksap(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneNewShipses(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneSaleConsNew(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, StringBuffer arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneSaleShipsNew(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getOneShipmenth(String arg0, int arg1, int arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOneShipmenthXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, int arg7, int arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getOrderTrackForXMLchd(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public Object getPartsXML(String[] arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean getPay(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getPeijianDai(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSapForXMLByGoonums(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, StringBuffer arg9) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getSettlementForXml(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getShipExcelXmlFG(String arg0, String arg1, String arg2, java.util.ArrayList arg3, String arg4, java.util.ArrayList arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getShipExcelXmlImport(String arg0, java.util.ArrayList<java.lang.String> arg1, java.util.ArrayList<java.lang.String> arg2, java.util.HashMap<java.lang.String,java.util.List> arg3, java.util.ArrayList arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getShipExcelXmlZJ(String arg0, String arg1, String arg2, java.util.ArrayList arg3, String arg4, String arg5, java.util.ArrayList arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getShipForXMLByGoonums(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, StringBuffer arg9, String arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getShipSesDNews(String arg0, String arg1, java.util.HashMap arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getShipSesaptocDNew(String arg0, String arg1, String[] arg2, java.util.HashMap arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getShipmentAccount(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getShipmentForSapce(String arg0, String arg1, int arg2, int arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	//选择出货通知单(寄样单)：未取消的出货单
	public StringBuffer getShipmentForSapce(String tenantID, String usr_id, int pageCount, int pageIndex, String colid, String sort, String mod_id) {
		return PostSampleSesBean.listXML(tenantID, "getShipmentForSapce", "c_shipmentnum|出货单号;c_contractnum|合同号;c_status|状态", "tbt_shipmenth",
				" and isnull(c_status,'')<>'0'", new java.util.ArrayList(), pageCount, pageIndex, colid, sort);
	}

	public StringBuffer getShipmentListSerachForXML(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, String arg12, String arg13, String arg14, int arg15, int arg16, String arg17, String arg18, String arg19) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer getStockForXMLBook(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getwahqty(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer initShipmentAptocQryForXML(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer initShipmentListSerachForXML(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String isExistByCon(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	//出货单号是否已存在：Y/N
	public String isExistShipmentnum(String shipmentnum) {
		return payment.PayDb.one(null, "select count(*) from tbt_shipmenth where c_shipmentnum=?", shipmentnum).equals("0") ? "N" : "Y";
	}

	public java.util.Map<java.lang.String,java.lang.Object> isRelevanceWarehousing(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap isinstock(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap isshipmentisinstock(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String judgePreservation(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String recoverBooksap(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String recoverShipmenth(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void saveAccountentry(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void saveShipRemark(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void saveremark(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer selShipmentnum(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, int arg8, int arg9, String arg10, String arg11, String arg12) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer selectProductForCus(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public StringBuffer selectProductForXML(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setCusStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setShipmentStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setStatus(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updContent(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updateLastexportdate(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updateSalecontract(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updateStock(String arg0, String arg1, java.util.Map<java.lang.String,java.util.List> arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean uptShipsesDaptocNew3(String arg0, String arg1, String arg2, java.util.Vector arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}
}

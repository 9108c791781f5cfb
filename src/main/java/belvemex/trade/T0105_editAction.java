/*
 * Dispatches one request, chosen by its "method" parameter, to a handler for sales contracts,
 * quotations, pre-contracts, payment plans, incoming notices, custom formulas, Excel import or SAP
 * reports. Handlers read the tenant and user from session attributes such as CST_ID and usr_id,
 * read request parameters, and for saves and grid work read a parsed dom4j document that an
 * earlier step leaves in the "oDoc" request attribute. Contract saves also take a Base64 JSON
 * payload from a cookie named by the "json" parameter. Work goes to the service fields, which
 * execute rebuilds on every call and which all handlers of that call share. Results are printed to
 * the response as XML, JSON or a short status code. The directory checks isInsideDir, isWithinDir
 * and isUnder gate file copies, thumbnails and picture writes.
 */
package belvemex.trade;

import codsetf.CodSetSesFBean;
import common.log.Logger;
import common.utils.Utils;

import entCRMinterface.EnterCOTrade;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;

import quoteprice.Quotation;
import salecontract.SaleConSesBean;

import shipment.Gathering;

import speerprice.QuoteGesAskSesEJBBean;
import trade.baseinfo.TradeflowregBean;
import codsetf.ModifyBean;
import com.gexin.rp.sdk.base.uitls.StringUtils;
import customer.CustomerSesAtion;
import enterbean.EntAsp;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.servlet.http.Cookie;
import org.dom4j.Node;
import org.json.JSONObject;
import salecontract.PlanGatherBean;
import salecontract.SaleContracthBean;
import salecontract.SaleContracthFee;
import salecontract.SaleCostcalculatorData;
import salecontract.SalecontractBomList;
import shipment.ShipSesBean;
import java.util.Base64;
import java.util.Map;
import trade.baseinfo.TradeDocumentsPlan;
import common.utils.Thumbnail;
import enterbean.EntSys;
import java.math.BigDecimal;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jxl.Image;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFPictureData;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFShape;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import enterepknl.UsrPrmSesEJBBean;
import com.alibaba.fastjson.JSON;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;
import common.db.SAPConn;

public class T0105_editAction extends EntWebAction {
    /**
     * These service fields start as null and receive instances only inside execute, so every
     * handler relies on execute having run first in the same call.
     */
    Quotation quotation = null;
    QuoteGesAskSesEJBBean quoteGes = null;
	/**
	 * Most handlers send their contract, notice and report reads and writes through this bean.
	 */
	SaleConSesBean saleConSes = null;
	/**
	 * Static, so every instance and the static printImg share one logger. Each execute call
	 * replaces it with a new Logger before any handler runs.
	 */
	static Logger log = null;
	/**
	 * Serves the earnings, fee, trade-gain, assessment-month and statement queries.
	 */
	Gathering gathering=null;
	/**
	 * Holds the approval-flow lookups: flow lists, step numbers, referrals, replies and approval
	 * records for contractflow.
	 */
	TradeflowregBean tradeflowregBean=null;
	/**
	 * Reads and writes tenant and user options, such as the document root DOCINFFILSYSDFTPTH,
	 * language, Excel start row and pop-up setting.
	 */
	OptSesEJBBean optSesEJB=null;
	/**
	 * Supplies module column lists and the custom-formula operations.
	 */
	ModSesBean modSes=null;
	/**
	 * Used only by toSelectGoonum, to look up product master images and their path sign.
	 */
	CodSetSesFBean codSetSesF = null;
    @Override
    public void execute(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
        throws ServletException {
		// The logger is created outside the try, so it exists even when a service constructor
		// below fails.
		log = new Logger();
        // If a constructor throws, the trace is printed and dispatch still continues. The field
        // whose constructor failed, and every field after it, keeps its previous value, which is
        // null on a first call, and a handler that uses such a field then fails.
        try {
			quotation = new Quotation();
			saleConSes = new SaleConSesBean();
			gathering=new Gathering();
            quoteGes = new QuoteGesAskSesEJBBean();
			optSesEJB=new OptSesEJBBean();
			modSes=new ModSesBean();
			codSetSesF = new CodSetSesFBean();
        } catch (Exception e) {
			e.printStackTrace();
        }
		// Created outside the try, so an exception from this constructor leaves execute instead of
		// being printed.
		tradeflowregBean=new TradeflowregBean();
		
		// The handler name is matched exactly and case-sensitively, one branch at a time and in
		// order. A missing or unknown name matches nothing, and execute returns without writing a
		// response.
		String method = request.getParameter("method");
		method = Utils.nullToSpace(method);
        if (method.equals("toAdd")) {
            toAdd(servlet, request, response);
        }
        else if (method.equals("doAdd")) {
            doAdd(servlet, request, response);
        }
        else if (method.equals("toUpd")) {
			toUpd(servlet, request, response);
        } else if (method.equals("doUpd")) {
			doUpd(servlet, request, response);
        }
        else if (method.equals("toQuo")) {
            toQuo(servlet, request, response);
        }
        else if (method.equals("doCansel")) {
			doCansel(servlet, request, response);
        } else if (method.equals("doRecover")) {
			doRecover(servlet, request, response);
        }
        else if (method.equals("toBom")) {
            toBom(servlet, request, response);
		} else if (method.equals("toAllbill")) {
            toAllbill(servlet, request, response);
		} else if (method.equals("getManuList")) {
         getManuList(servlet, request, response);
		} else if (method.equals("callStaff")) {
         callStaff(servlet, request, response);
		}else if(method.equals("toUpdForContract")){
		  toUpdForContract(servlet,request,response);
		} else if (method.equals("doDelete")) {
			 doDelete(servlet, request, response);
		} else if (method.equals("doEnd")) {
			 doEnd(servlet, request, response);
		} else if (method.equals("toAllExport")) {
		        toAllExport(servlet,request,response);
		} else if (method.equals("toListPreContract")) {
            toListPreContract(servlet,request,response);
		} else if(method.equals("toUpdPreContractByC")){
			toUpdPreContractByC(servlet,request,response);
		} else if(method.equals("toListEarnings")){
			toListEarnings(servlet,request,response);
		} else if(method.equals("toListPay")){
			toListPay(servlet,request,response);
		} else if(method.equals("toListFee")){
		  toListFee(servlet,request,response);
		} else if(method.equals("toUpdPreContractByS")){
			toUpdPreContractByS(servlet,request,response);
		} else if(method.equals("doUpdPreContract")){
			doUpdPreContract(servlet,request,response);
		} else if(method.equals("doTongbu")){//同步采购
            doTongbu(servlet, request, response);
		} else if(method.equals("associatedNode")){//关联报价节点
			associatedNode(servlet, request, response);
		} else if(method.equals("changeclsnum")){//更改报价单单号类型
			// The request name changeclsnum reaches doChange, which returns the title and column
			// XML for the clsnum class.
			doChange(servlet, request, response);
		} else if(method.equals("toSelByGoonums")){//根据产品号查询具体某个订单的货物状况
			toSelByGoonums(servlet, request, response);
		} else if(method.equals("toapprove")){
			// The client must send the lowercase names toapprove and doapprove. The handlers they
			// reach are toApprove and doApprove.
			toApprove(servlet, request, response);
		} else if(method.equals("doapprove")){
			doApprove(servlet, request, response);
		} else if(method.equals("toListGrossprofit")){
			toListGrossprofit(servlet, request, response);
		} else if(method.equals("toGetHistory")){
			toGetHistory(servlet, request, response);
		} else if(method.equals("toGetHistoryDetail")){
			toGetHistoryDetail(servlet, request, response);
		} else if(method.equals("doGetHistoryDetail")){
			doGetHistoryDetail(servlet, request, response);
		} else if (method.equals("searchOrderShip")){
			searchOrderShip(servlet,request,response);
		} else if (method.equals("doNotperform")){
			doNotperform(servlet, request, response);
		} else if (method.equals("toPageForConGrid1")){
			toPageForConGrid1(servlet, request, response);
		} else if ("getCOOrders".equals(method)){
			getCOOrders(servlet, request, response);
		} else if(("saveCOOrders").equals(method)){
			saveCOOrders(servlet,request,response);
		} else if ("getCOOrderDetail".equals(method)){
			getCOOrderDetail(servlet,request,response);
		} else if ("syncOrder".equals(method)){
			syncOrder(servlet,request,response);
		} else if ("toUpdPlan".equals(method)){
			toUpdPlan(servlet,request,response);
		} else if ("doUpdPlan".equals(method)){
			doUpdPlan(servlet,request,response);
		} else if ("toSelectGoonum".equals(method)){
			toSelectGoonum(servlet,request,response);
		} else if ("toUpdEd".equals(method)){
			toUpdEd(servlet,request,response);
		} else if ("upAlertForm".equals(method)){
			upAlertForm(servlet, request, response);
		} else if ("getCustomFormulasById".equals(method)) {
			getCustomFormulasById(servlet, request, response);
		} else if ("saveCustomFormulas".equals(method)) {
			saveCustomFormulas(servlet, request, response);
		} else if ("doSaveCustomFormula".equals(method)) {
			doSaveCustomFormula(servlet, request, response);
		} else if ("getCustomFormulacolnum".equals(method)) {
			getCustomFormulacolnum(servlet, request, response);
		} else if ("setAssessmentMonth".equals(method)) {
			setAssessmentMonth(servlet, request, response);
		} else if ("showCostcalculator".equals(method)) {
			showCostcalculator(servlet, request, response);
		} else if ("showTradeGain".equals(method)) {
			showTradeGain(servlet, request, response);
		} else if (("rollbackCustomFormula").equals(method)) {
			rollbackCustomFormula(servlet, request, response);
		}else if ("getSplGoodInfo".equals(method)) {
			getSplGoodInfo(servlet, request, response);
		}else if ("checkProduct".equals(method)) {
			checkProduct(servlet, request, response);
		} else if (("doupload").equals(method)) {
			// The client sends doupload in lowercase, and it runs doUpload, the Excel import.
			this.doUpload(servlet, request, response);
		} else if ("getSalecontractStat".equals(method)) {
			getSalecontractStat(servlet, request, response);
		} else if ("checkFormula".equals(method)) {
			checkFormula(servlet, request, response);
		} else if ("showTradeGainbywy".equals(method)) {
			showTradeGainbywy(servlet, request, response);
		}  else if ("showTradeGainByProduct".equals(method)) {
			showTradeGainByProduct(servlet, request, response);
		}  else if ("toSamp".equals(method)) {//采购变更
			toSamp(servlet, request, response);
		}else if ("getPayPal".equals(method)) {//获取零星款项
			getPayPal(servlet, request, response);
		} else if ("getinList".equals(method)) {//获取进项列表
			getinList(servlet, request, response);
		} else if ("getshipXML".equals(method)) {//销项出运单
			getshipXML(servlet, request, response);
		} else if ("getOninXML".equals(method)) {//进项
			getOninXML(servlet, request, response);
		} else if ("getOninXMLForGoods".equals(method)) {//进项
			getOninXMLForGoods(servlet, request, response);
		} else if ("toAddIn".equals(method)) {//新增进项
			toAddIn(servlet, request, response);
		} else if ("doAddIn".equals(method)) {//新增进项
			doAddIn(servlet, request, response);
		} else if ("doUpdateIn".equals(method)) {//修改进项合同
			doUpdateIn(servlet, request, response);
		} else if ("getshipXMLFor".equals(method)) {//进项/销项出运要求
			getshipXMLFor(servlet, request, response);
		} else if ("doAbolish".equals(method)) {//作废进项
			doAbolish(servlet, request, response);
		} else if ("dodelIn".equals(method)) {//删除进项
			dodelIn(servlet, request, response);
		} else if ("getSink".equals(method)) {
			getSink(servlet, request, response);
		} else if ("saveremark".equals(method)) {//保存备注
			saveremark(servlet, request, response);
		}else if("getExportincbank".equals(method)){//出口信保列表
			getExportincbank(servlet,request,response);
		}else if ("getFiles".equals(method)) {//获取附件
			getFiles(servlet, request, response);
		}else if (("getSapInventoryMsg").equals(method)) {//获取库存列表
			getSapInventoryMsg(servlet, request, response);
		} else if (("getSapOverdueMsg").equals(method)) {//获取逾期预警交单列表
			getSapOverdueMsg(servlet, request, response);
		} else if (("getSapOrderTracking").equals(method)) {// 获取订单跟踪表
			getSapOrderTracking(servlet, request, response);
		} else if (("getSapSalesOfOutbound").equals(method)) {// 获取出库销售报表
			getSapSalesOfOutbound(servlet, request, response);
		} else if (("getTradeGainByCategory").equals(method)) {// 按品类显示成本核算
			getTradeGainByCategory(servlet, request, response);
		} else if (("getContractStatement").equals(method)) {// 点击主窗口销项按钮显示信息
			getContractStatement(servlet, request, response);
		}else if("getShipmentStatement".equals(method)){ //点击主窗口进项按钮显示信息
			getShipmentStatement(servlet,request,response);
		}else if("doAddFeeRows".equals(method)){
			doAddFeeRows(servlet,request,response);
		}
	}
	
	private void doTongbu(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		String contractnum = request.getParameter("contractnum");
		contractnum = Utils.nullToSpace(contractnum);
		// The purchase sync runs for the normalized contract number, with an empty second
		// argument.
		saleConSes.tongbucaigou(contractnum,"");
			try {
				// After the sync the contract is rendered again through toUpd, which reads
				// contractnum from the same request. The reply is therefore the contract XML, not
				// a status code.
				toUpd(servlet, request, response);
			} catch (ServletException e) {
				// A ServletException from the re-render is only printed. An unchecked exception
				// from the sync itself is not caught here and leaves the method.
				e.printStackTrace();
			}
	}

	private void doEnd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// The contract number arrives in the rowId parameter, not contractnum.
		String contractnum = request.getParameter("rowId");
		contractnum = Utils.nullToSpace(contractnum);
		// Nothing is written after the contract is ended, so the client gets an empty body.
		saleConSes.doExecEnd(contractnum);
	}		

	private void doDelete(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		String contractnum = request.getParameter("rowId");
		contractnum = Utils.nullToSpace(contractnum);
		// Also keyed by rowId. The delete writes no response body.
		saleConSes.delSalecon(contractnum);

	}

	private void toUpdForContract(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) throws ServletException {
	  StringBuffer strXML = new StringBuffer();
	  try {
		 PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			// The user id is normalized and the tenant goes through getTenantID. The staff name is
			// passed exactly as read and can be null.
			String usr_id = (String) session.getAttribute("usr_id");  
			String tenantID = (String) session.getAttribute("CST_ID");
			String usenam = (String) session.getAttribute("stfnam");
			usr_id = Utils.nullToSpace(usr_id);
			tenantID = Utils.getTenantID(tenantID);
		  //定义查询条件
		  String bdate         = request.getParameter("bdate");
		  String edate         = request.getParameter("edate");
		  String stat          = request.getParameter("stat");
			String ex1           = request.getParameter("ex1");
			String goonum          = request.getParameter("goonum");
			String helpmark      = request.getParameter("helpmark");
			String helpmarkd      = request.getParameter("helpmarkd");
			
			// These filters, the date range above, the sort values below and ex1, goonum and the
			// help marks all go into the map unnormalized, so an absent parameter reaches
			// getListForContractXML as null.
			String contractnum       = request.getParameter("contractnum");
			String gesnum       = request.getParameter("gesnum");
			String gesnam           = request.getParameter("gesnam");
			String sales           = request.getParameter("sales");
			//分页参数
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());
			// A missing pageIndex becomes 1, and on the line above a missing pageCount becomes 0.
			// Non-numeric text throws NumberFormatException, which the catch below only prints, so
			// the body stays empty.
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());
			//排序规则
			String strorder = request.getParameter("strorder");
			String colid = request.getParameter("colid");
			//构建查询条件
			HashMap ma = new HashMap();
			ma.put("tenantID",tenantID);
			ma.put("usr_id",usr_id);
			ma.put("contractnum",contractnum);
			ma.put("gesnum",gesnum);
			ma.put("gesnam",gesnam);
			ma.put("bdate",bdate);
			ma.put("edate",edate);
			ma.put("stat",stat);
			ma.put("goonum",goonum);
		  ma.put("ex1",ex1);
			ma.put("helpmark",helpmark);
			ma.put("helpmarkd",helpmarkd);
			ma.put("pageCount",pageCount);
		  ma.put("pageIndex",pageIndex);
		  ma.put("colid",colid);
		  ma.put("strorder",strorder);
			ma.put("sales",sales);
		  ma.put("stf_nam",usenam);

	  	  // The map ends with the session staff name under the key stf_nam, which differs from the
	  	  // session attribute name stfnam. The bean picks every filter out by these key names.
	  	  strXML = saleConSes.getListForContractXML(ma);
		  
		  response.setHeader("content-type", "text/xml;charset=UTF-8");
		  response.setContentType("text/xml;charset=UTF-8");
		  out.print(strXML);
	}  catch (Exception e) {
	  // Failures are printed only. They are not logged and not rethrown, so the client receives an
	  // empty reply.
	  e.printStackTrace();
	}
	}

	 private void callStaff(EntWebControl servlet,
				HttpServletRequest request,
				HttpServletResponse response) throws ServletException {
					try {
					  PrintWriter out = response.getWriter();
					  HttpSession session = request.getSession(true);
					  String tenantID = (String)session.getAttribute("CST_ID");
					  tenantID = Utils.getTenantID( tenantID );
						// Only msg is normalized. The manufacturer list, staff list and contract
						// number reach callStaff exactly as sent, so absent ones are null.
						String objmanunums = request.getParameter("objmanunums");
					
					    String objstfnums = request.getParameter("objstfnums");
					
					
					    String contractnum = request.getParameter("objcontractnum");
						String msg = request.getParameter("msg");
						msg = Utils.nullToSpace(msg);
					  saleConSes.callStaff(tenantID,objmanunums,objstfnums,contractnum,msg);
					  // 1 is written after callStaff returns. Any failure is logged and rethrown,
					  // so the client never gets 1 for a failed call.
					  out.print(1);
					} catch (Exception ex) {
					  log.writeLog("ERROR","","","T0105_editAction","callStaff()",ex.getMessage());
					  throw new ServletException("----Error:T0105_editAction.callStaff():出错!---"+ex.getMessage());
					}
				}

	 private void getManuList(EntWebControl servlet,
		HttpServletRequest request,
		HttpServletResponse response)
	 	throws ServletException {
		StringBuffer strXML=new StringBuffer("");
		try {
		  PrintWriter out = response.getWriter();
		  HttpSession session = request.getSession(true);
		  //获得客户编号
		  String tenantID = (String)session.getAttribute("CST_ID");
		  tenantID = Utils.getTenantID( tenantID );
		  // 获取合同编号
		  String contractnum = request.getParameter("contractnum");
		  contractnum = Utils.nullToSpace(contractnum);
		  strXML=saleConSes.getManuXML(tenantID,contractnum);
		  response.setHeader("content-type", "text/xml;charset=UTF-8");
		  response.setContentType("text/xml;charset=UTF-8");
		  out.print(strXML);
		} catch (Exception ex) {
		  // Errors here are logged and rethrown as ServletException, so the client gets an error
		  // status instead of an empty body.
		  log.writeLog("ERROR","","","T0105_editAction","getManu()",ex.getMessage());
		  throw new ServletException("----Error:T0105_editAction.getManu():出错!---"+ex.getMessage());
		}
	}

	
	private void toAllbill(EntWebControl servlet,
		HttpServletRequest request, HttpServletResponse response) {
	  StringBuffer strXML = new StringBuffer("");
	  try {
		PrintWriter out = response.getWriter();
		HttpSession session = request.getSession(true);
				 
		String usr_id    = (String)session.getAttribute("usr_id");
		usr_id    = Utils.nullToSpace(usr_id);     
		//获得查询条件
		String stfnum = request.getParameter("stfnum");
		stfnum = Utils.nullToSpace(stfnum);
	    
	    //获取客户编号
		String tenantID = (String) session.getAttribute("CST_ID");
		tenantID = Utils.getTenantID( tenantID );
	    
		String bdate = request.getParameter("bdate");
		bdate = Utils.nullToSpace(bdate);

		String edate = request.getParameter("edate");
		edate = Utils.nullToSpace(edate);
	    
		String billtype = request.getParameter("billtype");
		billtype = Utils.nullToSpace(billtype);
	    
		String gesnum = request.getParameter("gesnum");
		gesnum = Utils.nullToSpace(gesnum);
	    
		String gesnam = request.getParameter("gesnam");
		gesnam = Utils.nullToSpace(gesnam);

	  	// The staff number comes before the tenant in this call, unlike most calls in this class,
	  	// where the tenant comes first.
	  	strXML = saleConSes.getAllBillForXML(stfnum,tenantID,bdate,edate,billtype,gesnum,gesnam,usr_id);
			
		response.setHeader("content-type", "text/xml;charset=UTF-8");
		response.setContentType("text/xml;charset=UTF-8");
		out.print(strXML);
	  }  catch (Exception ex) {
		// The error is only logged. The method returns normally and the client gets no XML.
		log.writeLog("ERROR","","","T0105_editAction","toAllbill()",ex.getMessage());
	  }
	}


	/**
	 * 查询产品BOM
	 *
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws ServletException Throwable
	 */
	private void toBom(EntWebControl servlet,
	HttpServletRequest request,
	HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {  
			// The document is optional here. Without oDoc, goonums and seqnos stay empty and the
			// BOM lookup still runs with empty lists.
			Document oDoc = (Document)request.getAttribute("oDoc");
			String goonums ="";
			String seqnos ="";
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			
			String usr_id    = (String)session.getAttribute("usr_id");
			usr_id    = Utils.nullToSpace(usr_id);     
			//获得查询条件
			String modNum = request.getParameter("modNum");
			modNum       = Utils.nullToDefault( modNum, "T0105_edit" ); 
			//获得客户编号
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID( tenantID );
			
			String clsnum = request.getParameter("clsnum");
			clsnum = Utils.nullToSpace(clsnum);
			
			if(oDoc != null){
				Element oRoot = oDoc.getRootElement();
				Element Egrade = null ;
				Element rowElem = null;
				String xpath = "";
				// Only grid1 is read, and only when it has at least one row. That row check also
				// covers a missing grid, where Egrade would be null.
				if(oRoot.elements("metadata").size()>0){
		        	xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
		        
		        	Egrade = (Element)oDoc.selectSingleNode(xpath);
		        	if( oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null ){               	
			        	for (int i=0; i<Egrade.elements("row").size(); i++){
			        		rowElem = (Element)Egrade.elements("row").get(i);	
			        		// Cells are taken in pairs: even positions hold product codes and odd
			        		// positions sequence numbers. A row with cells G1, S1, G2, S2 adds G1
			        		// and G2 to goonums and S1 and S2 to seqnos. An odd cell count makes
			        		// get(j+1) throw, which ends in a ServletException.
			        		for(int j = 0; j<rowElem.elements("cell").size();j+=2 ){
			        			goonums = goonums+((Element)rowElem.elements("cell").get(j)).getText()+",";//产品号
			            		seqnos = seqnos+((Element)rowElem.elements("cell").get(j+1)).getText()+",";//顺序号
			        		}
			        	}
			        	// Each value was appended with a trailing comma, so the last character is
			        	// dropped. Two one-pair rows give goonums "G1,G2".
			        	if(!goonums.equals("")){
			        		goonums=goonums.substring(0,goonums.length()-1);
			        	}
			        	if(!seqnos.equals("")){
			        		seqnos=seqnos.substring(0,seqnos.length()-1);
			        	}
		        	}
		        }
			}
			
			// The two lists stay aligned by position, so the nth product code goes with the nth
			// sequence number.
			strXML = saleConSes.getByProductBomForXML(goonums,modNum,tenantID,seqnos,clsnum);
		    
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}  catch (Exception ex) {
			log.writeLog("ERROR","","","T0105_editAction","toBom()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.toBom():出错!---"+ex.getMessage());
		}
	}


	private void doRecover(EntWebControl servlet,
		HttpServletRequest request, HttpServletResponse response) throws ServletException {
	  String contractnum = "";
	  String gesnam = "";
	  try {
		PrintWriter out = response.getWriter();
		contractnum = request.getParameter("contractnum");
		// Both values are normalized. gesnam appears only in the bill message text, not in the
		// recovery itself.
		contractnum = Utils.nullToSpace(contractnum);
		gesnam  = request.getParameter("gesnam");
		gesnam  = Utils.nullToSpace(gesnam);
		// The recovery runs first. Only if it returns is the bill record written, dated with today
		// as yyyy-MM-dd.
		saleConSes.doRecover(contractnum);
		SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
		String time=ff.format(new Date());
		// The user id is taken from the session without normalization, so the bill entry can
		// receive null.
		String usr_id = (String)request.getSession().getAttribute("usr_id");
		saleConSes.addbill(contractnum,time,usr_id,"将合同状态恢复","客户名称为："+gesnam);
		out.print(1);
	  } catch (Exception ex) {
		// Failures are only logged, so the client gets neither 1 nor an error status.
		log.writeLog("ERROR","","","t0105","doRecover()",ex.getMessage());
	  }
	}


	private void doCansel(EntWebControl servlet,
		HttpServletRequest request, HttpServletResponse response)
		throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			String contractnum = request.getParameter("contractnum");
			contractnum = Utils.nullToSpace(contractnum);
			//作废合同
			saleConSes.doCancel(contractnum);
			new EnterCOTrade();
			// 1 is written only after the cancellation and the construction on the previous line
			// both succeed. Any failure is logged and rethrown.
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR","","","T0110_editAction","doCansel()",ex.getMessage());
			throw new ServletException("----Error:T0110_editAction.doAdd():出错!---"+ex.getMessage());
		}
	}

	private void toQuo(EntWebControl servlet,
	HttpServletRequest request,
	HttpServletResponse response) throws ServletException {
		StringBuffer strXML=new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id    = (String)session.getAttribute("usr_id");
			usr_id    = Utils.nullToSpace(usr_id);
			String quotnum = request.getParameter("quotnum");
			quotnum       = Utils.nullToSpace(quotnum);  
			String modNum = request.getParameter("modNum");
			modNum       = Utils.nullToDefault( modNum, "T0105_edit" );
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID( tenantID );
			// The draft XML comes from getOneQuoteNew for the normalized quotation number, module,
			// tenant and user. Errors are logged and rethrown.
			strXML = saleConSes.getOneQuoteNew(tenantID,modNum,quotnum,usr_id);
		    
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}  catch (Exception ex) {
			log.writeLog("ERROR","","","T0105_editAction","toQuo()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.toQuo():出错!---"+ex.getMessage());
		}
	}
	/**
	 * Checks that target resolves inside dir after canonicalisation, so ".." segments and links
	 * are resolved before comparing. Appending "x" and taking the parent makes a dir ending in a
	 * separator resolve to that directory itself; without the trailing separator the check is made
	 * against its parent.
	 */
	private static boolean isInsideDir(String dir, String target) throws IOException {
		String base = new File(dir + "x").getAbsoluteFile().getParentFile().getCanonicalPath();
		String path = new File(target).getCanonicalPath();
		// The trailing separator stops a sibling such as "/a/bc" from passing as inside "/a/b".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		// Unlike isWithinDir, this check counts the base directory itself as inside.
		return path.equals(base) || path.startsWith(prefix);
	}

	/**
	 * 保存合同修改，确认时提交审核
	 *
	 * @param servlet HttpServlet Servlet
	 * @param request    HttpServletRequest 请求
	 * @param response   HttpServletResponse 响应
	 * @throws ServletException
	 */

	@SuppressWarnings("unchecked")
	private void doUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// cjson collects the cookie payload. It stays empty when no cookie has the name given by
		// the json parameter, and parsing an empty string as a JSONObject then throws, which fails
		// the whole update.
		String cjson="";
		String key=request.getParameter("json");
		try {
			Document oDoc = (org.dom4j.Document) request.getAttribute("oDoc");
			Cookie[] cookies = request.getCookies();
			if (cookies != null)
			{
				for (Cookie cookie : cookies)
				{
					// equals is called on the parameter value, so the json parameter must be sent
					// whenever the request carries cookies.
					if(key.equals(cookie.getName()))
					{
					cjson=cookie.getValue();
						// Max-age 0 on path "/" tells the browser to delete the payload cookie, so
						// the same payload is not sent again. The cookie is added before getWriter
						// is called below.
						cookie.setMaxAge(0);
						cookie.setPath("/");
						response.addCookie(cookie);
					}
				}
			}
			// The cookie value is Base64 wrapped in URL encoding, so it is URL-decoded first. The
			// MIME decoder then skips line breaks and any other characters outside the Base64
			// alphabet.
			cjson=URLDecoder.decode(cjson,"utf-8");
			Base64.Decoder decoder = Base64.getMimeDecoder();
			cjson=new String(decoder.decode(cjson),"utf-8");
		    HttpSession session = request.getSession(true); // 取Session
			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0105_edit");
			// 当前action
			String actionID = request.getParameter("actionID");
			actionID=Utils.nullToSpace(actionID);
			// The tenant, user id, user name and company code all come from the session. The last
			// three are normalized and, with the tenant, go into hmpa for an audit start.
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");// 制单人
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");// 制单人
			usrnam = Utils.nullToSpace(usrnam);
			String asp_cod = (String) session.getAttribute("asp_cod");
			asp_cod = Utils.nullToSpace(asp_cod);

			// flownum may be empty. The doSave branch then falls back to the user's first
			// contractflow flow.
			String flownum = request.getParameter("flownum");// 流程编号
			flownum = Utils.nullToSpace(flownum);
			// Nstatus and status only matter for a save that is not doSave, where they decide
			// whether the audit state is reset below.
			String Nstatus = request.getParameter("Nstatus");
			Nstatus = Utils.nullToSpace(Nstatus);
			String status = request.getParameter("status");
			status = Utils.nullToSpace(status);
			JSONObject json = new JSONObject();
			// The first JSONObject is replaced here. A malformed payload throws and ends in a
			// ServletException.
			json = new JSONObject(cjson);
			String pageIndex = request.getParameter("pageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);
			String pageCount = request.getParameter("pageCount");
			pageCount = Utils.nullToSpace(pageCount);
			// Unlike doAdd, only the page position goes into hm, and no template id is passed on
			// update.
			HashMap hm = new HashMap();
			hm.put("pageIndex", pageIndex);
			hm.put("pageCount", pageCount);
			// 根结点是root
			Element oRoot = oDoc.getRootElement();
			Element Eform_plu = null;
			Element Eform_article = null;
			Element Eform_cost = null;
			Element Eform_other = null;
			Element Egrade = null; // 分录节点
			Element rowElem = null; // 分录节点中的一行
			String xpath = ""; // dom4j的查询路径
			ShipSesBean shipsesbean = new ShipSesBean();
			// The reply defaults to 1 and is changed only by the push result in the doSave branch.
			// Without metadata nothing is saved and 1 is still written.
			String result = "1";

			// --单据类型，一次只处理一笔 获取bean
			if (oRoot.elements("metadata").size() > 0) {
				// 获取保存前的合同表头表体各项数据
				HashMap hmp = quoteGes.getJsonTotal(tenantID, "T0105_Set", "c_contractnum", json, "doUpd");
				// hmp, computed just above from the payload with the fixed names T0105_Set and
				// c_contractnum, is taken before any write in this method and is handed to
				// doUpdByContractNew along with the new data.
				xpath = "/root/metadata[@name=\"plu-form\"]";
				Eform_plu = (Element) oDoc.selectSingleNode(xpath);
				xpath = "/root/metadata[@name=\"article-form\"]";
				Eform_article = (Element) oDoc.selectSingleNode(xpath);

				xpath = "/root/metadata[@name=\"cost-form\"]";
				Eform_cost = (Element) oDoc.selectSingleNode(xpath);

				xpath = "/root/metadata[@name=\"other-form\"]";
				Eform_other = (Element) oDoc.selectSingleNode(xpath);

				SaleContracthBean saleContracthBean = new SaleContracthBean();
				SaleContracthFee saleContracthFee = new SaleContracthFee();
				SaleCostcalculatorData costcalculatorData = new SaleCostcalculatorData();

				ModifyBean modifybean = new ModifyBean();

				// 1.0 写自定义引出费用分录
				saleConSes.addSaleConFeeRow(json.getString("c_contractnum").toString().trim());

				// 1.1 把其它form写入合同表
				saleContracthBean.setCreatedate(((Element) Eform_other
						.selectNodes("item[@name=\"billdate\"]").get(0))
						.getText().trim());
				// The fee-row step just above runs before any form or grid is read. It therefore
				// precedes every updSaleConFee call for this contract, and c_contractnum must be
				// in the payload or getString throws there.
				saleContracthBean.setSubAdd(((Element) Eform_other
						.selectNodes("item[@name=\"subadd\"]").get(0))
						.getText().trim());
				// Every other-form item is read with get(0), so billdate, subadd, sidemark, mark,
				// remark and ex1 must all be present. A missing one throws
				// IndexOutOfBoundsException, and the request fails after only the fee-row step has
				// run.
				saleContracthBean.setSidemark(((Element) Eform_other
						.selectNodes("item[@name=\"sidemark\"]").get(0))
						.getText().trim());
				saleContracthBean.setMark(((Element) Eform_other
						.selectNodes("item[@name=\"mark\"]").get(0)).getText()
						.trim());
				saleContracthBean.setRemark(((Element) Eform_other
						.selectNodes("item[@name=\"remark\"]").get(0))
						.getText().trim());
				saleContracthBean.setEx1(((Element) Eform_other
						.selectNodes("item[@name=\"ex1\"]").get(0)).getText()
						.trim());
				// 自定义费用
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]";
				// grid5 holds the fee rows. The row check below also covers a missing grid.
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				// colnum is rebuilt for every k, so this starting value is never compared on its
				// own.
				String colnum="c_ex";
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row") != null) {//有数据时
					// Each fee row is matched by its id attribute, and its value is cell index 2.
					// The eight named ids fill the header bean. Ids c_ex6 to c_ex35 are written
					// straight through updSaleConFee: a row with id c_ex12 and cell text 50 calls
					// updSaleConFee(contract, "50", "c_ex12").
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						if ("c_shipfee".equals(rowElem.attributeValue("id"))) {
							saleContracthBean.setShipfee(((Element) rowElem
									.elements("cell").get(2)).getText());
						}
						else if ("c_insurefee".equals(rowElem
								.attributeValue("id"))) {
							saleContracthBean.setInsurefee(((Element) rowElem
									.elements("cell").get(2)).getText());
						} else if ("c_otherfee".equals(rowElem
								.attributeValue("id"))) {
							saleContracthBean.setOtherfee(((Element) rowElem
									.elements("cell").get(2)).getText());
						} else if ("c_customfees1".equals(rowElem
								.attributeValue("id"))) {
							saleContracthBean.setCustomfees1(((Element) rowElem
									.elements("cell").get(2)).getText());
						} else if ("c_customfees2".equals(rowElem
								.attributeValue("id"))) {
							saleContracthBean.setCustomfees2(((Element) rowElem
									.elements("cell").get(2)).getText());
						} else if ("c_customfees3".equals(rowElem
								.attributeValue("id"))) {
							saleContracthBean.setCustomfees3(((Element) rowElem
									.elements("cell").get(2)).getText());
						} else if ("c_customfees4".equals(rowElem
								.attributeValue("id"))) {
							saleContracthBean.setCustomfees4(((Element) rowElem
									.elements("cell").get(2)).getText());
						} else if ("c_customfees5".equals(rowElem
								.attributeValue("id"))) {
							saleContracthBean.setCustomfees5(((Element) rowElem
									.elements("cell").get(2)).getText());
						}
						// 写自定义引出费用分录:把其它费用分录写入SaleContracthFee表
						for (int k = 6; k <= 35; k++) {
							// All 30 ids are tried for every row, including rows already matched
							// by the named chain above, but at most one id can match a given row.
							colnum = "c_ex";
							colnum += k;
							if (colnum.equals(rowElem.attributeValue("id"))) {
								saleConSes.updSaleConFee(json.getString(
										"c_contractnum").toString().trim(),
										((Element) rowElem.elements("cell")
												.get(2)).getText(), colnum);
							}
						}
					}
				}

				// 包装文本
				saleContracthBean.setPackTerms(((Element) Eform_article
						.selectNodes("item[@name=\"packterms\"]").get(0))
						.getText().trim());
				// 其它条款文本
				saleContracthBean.setCheckTerms(((Element) Eform_article
						.selectNodes("item[@name=\"checkterms\"]").get(0))
						.getText().trim());
				// The article-form terms are all required. packterms and checkterms were read just
				// above under the same get(0) rule.
				saleContracthBean.setInseTerms(((Element) Eform_article
						.selectNodes("item[@name=\"inseterms\"]").get(0))
						.getText().trim());
				saleContracthBean.setTranTerms(((Element) Eform_article
						.selectNodes("item[@name=\"tranterms\"]").get(0))
						.getText().trim());
				saleContracthBean.setPayTerms(((Element) Eform_article
						.selectNodes("item[@name=\"payterms\"]").get(0))
						.getText().trim());
				saleContracthBean.setClaimTerms(((Element) Eform_article
						.selectNodes("item[@name=\"claimterms\"]").get(0))
						.getText().trim());
				saleContracthBean
						.setQualityterms(((Element) Eform_article
								.selectNodes("item[@name=\"qualityterms\"]")
								.get(0)).getText().trim());
				saleContracthBean
						.setConsiterms(((Element) Eform_article
								.selectNodes("item[@name=\"consiterms\"]")
								.get(0)).getText().trim());
				saleContracthBean
						.setExprterms(((Element) Eform_article
								.selectNodes("item[@name=\"exprterms\"]")
								.get(0)).getText().trim());
				saleContracthBean.setCustomterms1(((Element) Eform_article
						.selectNodes("item[@name=\"customterms1\"]").get(0))
						.getText().trim());
				saleContracthBean.setCustomterms2(((Element) Eform_article
						.selectNodes("item[@name=\"customterms2\"]").get(0))
						.getText().trim());
				saleContracthBean.setCustomterms3(((Element) Eform_article
						.selectNodes("item[@name=\"customterms3\"]").get(0))
						.getText().trim());
				saleContracthBean.setCustomterms4(((Element) Eform_article
						.selectNodes("item[@name=\"customterms4\"]").get(0))
						.getText().trim());
				saleContracthBean.setCustomterms5(((Element) Eform_article
						.selectNodes("item[@name=\"customterms5\"]").get(0))
						.getText().trim());
				// 写费用calculator
				costcalculatorData.setAgioamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_agioamt\"]").get(0))
						.getText().trim());
				// The cost items carry the bc_ prefix here, as in doAdd, while doUpdPreContract
				// reads the same setters from unprefixed names.
				costcalculatorData.setAgiorate(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_agiorate\"]").get(0))
						.getText().trim());
				costcalculatorData.setAllcostamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_allcostamt\"]").get(0))
						.getText().trim());
				costcalculatorData.setAllfeeFamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_allfeeFamt\"]").get(0))
						.getText().trim());
				costcalculatorData.setAllfeeFrate(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_allfeeFrate\"]").get(0))
						.getText().trim());
				costcalculatorData.setAllfeeSamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_allfeeSamt\"]").get(0))
						.getText().trim());
				costcalculatorData.setAllfeeSrate(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_allfeeSrate\"]").get(0))
						.getText().trim());
				costcalculatorData.setAllsellamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_allsellamt\"]").get(0))
						.getText().trim());
				costcalculatorData.setBankfeeamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_bankfeeamt\"]").get(0))
						.getText().trim());
				costcalculatorData.setBankfeerate(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_bankfeerate\"]").get(0))
						.getText().trim());
				costcalculatorData.setCommisionamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_commisionamt\"]").get(0))
						.getText().trim());
				costcalculatorData.setCommisionrate(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_commisionrate\"]").get(0))
						.getText().trim());
				costcalculatorData
						.setExchangerate(((Element) Eform_cost
								.selectNodes("item[@name=\"bc_exchangerate\"]")
								.get(0)).getText().trim());
				costcalculatorData.setFee1amt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_fee1amt\"]").get(0))
						.getText().trim());
				costcalculatorData.setFee2amt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_fee2amt\"]").get(0))
						.getText().trim());
				costcalculatorData.setFee3amt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_fee3amt\"]").get(0))
						.getText().trim());
				costcalculatorData.setFee4amt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_fee4amt\"]").get(0))
						.getText().trim());
				costcalculatorData.setGainrate(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_gainrate\"]").get(0))
						.getText().trim());
				costcalculatorData.setGainRMBamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_gainRMBamt\"]").get(0))
						.getText().trim());
				costcalculatorData.setGainUSDamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_gainUSDamt\"]").get(0))
						.getText().trim());
				costcalculatorData
						.setInsurefeeamt(((Element) Eform_cost
								.selectNodes("item[@name=\"bc_insurefeeamt\"]")
								.get(0)).getText().trim());
				costcalculatorData
						.setInsurefeerate(((Element) Eform_cost
								.selectNodes("item[@name=\"bc_insurefeerate\"]")
								.get(0)).getText().trim());
				costcalculatorData.setOtherfeeFamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_otherfeeFamt\"]").get(0))
						.getText().trim());
				costcalculatorData.setOtherfeeSamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_otherfeeSamt\"]").get(0))
						.getText().trim());
				// The two remarks have no bc_ prefix, unlike the other cost items.
				costcalculatorData.setRemarkF(((Element) Eform_cost
						.selectNodes("item[@name=\"remarkF\"]").get(0))
						.getText().trim());
				costcalculatorData.setRemarkS(((Element) Eform_cost
						.selectNodes("item[@name=\"remarkS\"]").get(0))
						.getText().trim());
				costcalculatorData.setShipfeeamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_shipfeeamt\"]").get(0))
						.getText().trim());
				costcalculatorData
						.setUntreadtaxamt(((Element) Eform_cost
								.selectNodes("item[@name=\"bc_untreadtaxamt\"]")
								.get(0)).getText().trim());
				costcalculatorData
						.setUntreadtaxrate(((Element) Eform_cost
								.selectNodes("item[@name=\"bc_untreadtaxrate\"]")
								.get(0)).getText().trim());
				costcalculatorData.setVataxamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_vataxamt\"]").get(0))
						.getText().trim());
				costcalculatorData.setVataxrate(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_vataxrate\"]").get(0))
						.getText().trim());

				// 管理费
				costcalculatorData
						.setManagefeeamt(((Element) Eform_cost
								.selectNodes("item[@name=\"bc_managefeeSamt\"]")
								.get(0)).getText().trim());
				// 中信保费用
				costcalculatorData
						.setSinosurefeeamt(((Element) Eform_cost
								.selectNodes("item[@name=\"bc_sinosurefeeSamt\"]")
								.get(0)).getText().trim());

				// 2.0 写内部修改审核
				modifybean.setContent(json.getString("c_modremark"));
				// c_modremark and c_ismsg are read with getString, so both must be in the payload
				// even when no change note is recorded.
				modifybean.setIsmsg(json.getString("c_ismsg"));
				modifybean.setUser(usr_id);
				// The contract number is stored through setGesnum, and style t0105 tags the change
				// record.
				modifybean.setGesnum(json.getString("c_contractnum"));
				Date date = new Date();
				SimpleDateFormat sdFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// The change time keeps hours, minutes and seconds, unlike the yyyy-MM-dd dates
				// used for bill records.
				modifybean.setModifydate(sdFormat.format(date));
				modifybean.setStyle("t0105");

				// hmpa is used only when doSave finds no step number and starts the audit through
				// doAudit(hmpa).
				HashMap hmpa = new HashMap();
				hmpa.put("tenantID", tenantID);
				hmpa.put("usr_id", usr_id);
				hmpa.put("usrnam", usrnam);
				hmpa.put("asp_cod", asp_cod);
				// 3.0 写合同商品
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				// v is created up front, so an empty grid1 passes an empty Vector. v1, v2, v3 and
				// v7 stay null when their grids have no rows. In doAdd even v stays null.
				Vector v = new Vector();
				Vector v1 = null;
				Vector v3 = null;
				Vector v2 = null;
				Vector v7=null;
				ArrayList lst = null;
				ArrayList lst2 = null;
				ArrayList lst7 = null;
				PlanGatherBean planGatherBean = null;
				SalecontractBomList salecontractBomList = null;
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					for (int i = 0; i < Egrade.elements("row").size(); i++) {

						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						// Cells from index 1 follow the row id. Cell 0 is appended last, after
						// c_quotnum, so its position shifts with the cell count.
						for (int j = 1; j < rowElem.elements("cell").size(); j++) {
							lst.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						}
						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"packpic\"]").get(0))
								.getText().trim());
						// filename_path and filename are optional here and default to empty text,
						// while the other userdata elements are required. doAdd requires all of
						// them.
						String filename_path = "";
						Node oneCell = rowElem
								.selectSingleNode("userdata[@name=\"filename_path\"]");
						if (oneCell != null) {
							filename_path = oneCell.getText().trim();
						}
						lst.add(filename_path);
						String filename = "";
						Node oneCell2 = rowElem
								.selectSingleNode("userdata[@name=\"filename\"]");
						if (oneCell2 != null) {
							filename = oneCell2.getText().trim();
						}
						lst.add(filename);
						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"picmark\"]").get(0))
								.getText().trim());
						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"picmarkc\"]").get(0))
								.getText().trim());
						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"pic\"]").get(0)).getText()
								.trim());
						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"pic_path\"]").get(0))
								.getText().trim());
						// pic_path is read a second time for the copy check. The same value
						// already went into the list above.
						String pic_path=((Element) rowElem.selectNodes(
								"userdata[@name=\"pic_path\"]").get(0))
								.getText().trim();
						// 图片来自其它单据时，把图片目录复制到本合同下
						if(pic_path.equals("C")){
							// Only the exact text C in pic_path triggers the copy from the source
							// bill folder into this contract's folder. The copy happens while rows
							// are read, before the update call.
							String contractnum=json.getString("c_contractnum");
							String billno=((Element) rowElem.selectNodes(
									"userdata[@name=\"billno\"]").get(0))
									.getText().trim();
							String goonum_tmp=((Element) rowElem.selectNodes(
									"userdata[@name=\"goonum_tmp\"]").get(0))
									.getText().trim();
							String EntsoftPath=EntAsp.getEntsoftPath(tenantID);
							// An unset document root falls back to the Entsoft path followed by
							// Entsoft/enterdoc.war.
							String syspath=optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");
							if(syspath==null||"".equals(syspath)){
								syspath=EntsoftPath+"Entsoft/enterdoc.war";
							}
							String sourceDir=syspath+"/Salecontract/"+billno+"/"+goonum_tmp;
							String newDir=syspath+"/Salecontract/"+contractnum+"/"+goonum_tmp;
							// baseDir ends with a slash, so isInsideDir compares against the
							// Salecontract folder itself. If either folder falls outside it, the
							// copy is skipped silently and the save goes on, whereas doAdd throws
							// in that case.
							String baseDir=syspath+"/Salecontract/";
							if(isInsideDir(baseDir,sourceDir)&&isInsideDir(baseDir,newDir)){
								shipsesbean.doDirCopy(sourceDir,newDir);
							}
						}
						// c_quotnum must be in the payload, or getString throws inside the row
						// loop.
						lst.add(json.getString("c_quotnum"));
						lst.add(((Element) rowElem.elements("cell").get(0))
								.getText());
						v.add(lst);
					}
				}
				// Payment plan rows need at least six cells, because cells 2 to 5 are read.
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
					v1 = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						planGatherBean = new PlanGatherBean();

						// The row id becomes the plan sequence number. Every plan row sent in the
						// update gets reminder status N, including rows that already existed.
						planGatherBean.setSeqno(rowElem.attributeValue("id"));

						planGatherBean
								.setContractnum(json.getString("c_contractnum"));
						planGatherBean.setGathertype(((Element) rowElem
								.elements("cell").get(2)).getText());

						planGatherBean.setPlandate(((Element) rowElem
								.elements("cell").get(3)).getText());

						planGatherBean.setPlanamt(((Element) rowElem.elements(
								"cell").get(4)).getText());

						planGatherBean.setRemark(((Element) rowElem.elements(
								"cell").get(5)).getText());

						planGatherBean.setRemindstatus("N");
						v1.add(planGatherBean);
					}
				}
				// BOM rows need at least three cells for the fixed reads of cells 0 and 2, and the
				// rest are copied from index 3.
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid3\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid3\"]/row") != null) {
					v2 = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst2 = new ArrayList();
						// Same BOM layout as doAdd: cells from index 3, then pic, pic_path, the
						// contract number, cell 0 and cell 2.
						for (int j = 3; j < rowElem.elements("cell").size(); j++) {
							lst2.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						}
						lst2.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"pic\"]").get(0)).getText()
								.trim());
						lst2.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"pic_path\"]").get(0))
								.getText().trim());
						lst2.add(json.getString("c_contractnum"));
						lst2.add(((Element) rowElem.elements("cell").get(0))
								.getText());
						lst2.add(((Element) rowElem.elements("cell").get(2))
								.getText());
						v2.add(lst2);
					}
				}
				// grid6 rows need at least eight cells, because cells 2 to 7 are copied.
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid6\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid6\"]/row") != null) {
					v3 = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						ArrayList code = new ArrayList();
						code.add(json.getString("c_contractnum"));
						rowElem = (Element) Egrade.elements("row").get(i);
						// The sequence is the 1-based row position, so the third row stores 3.
						// doAdd stores 0-based positions and would store 2 for the same row.
						code.add(i+1);
						code.add("C");
						// Each entry is the contract number, the sequence, the fixed type C, then
						// cells 2 to 7 in order.
						code.add(((Element) rowElem
								.elements("cell").get(2)).getText());
						code.add(((Element) rowElem
								.elements("cell").get(3)).getText());
						code.add(((Element) rowElem
								.elements("cell").get(4)).getText());
						code.add(((Element) rowElem
								.elements("cell").get(5)).getText());
						code.add(((Element) rowElem
								.elements("cell").get(6)).getText());
						code.add(((Element) rowElem
								.elements("cell").get(7)).getText());
						v3.add(code);
					}
				}
				// grid7 is read only on update.
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid7\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid7\"]/row") != null) {
					v7= new Vector();

					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst7= new ArrayList();

						// grid7 rows are copied whole, cell 0 included, with no fixed leading
						// values.
						for (int j = 0; j < rowElem.elements("cell").size(); j++) {
							lst7.add(((Element)rowElem.elements("cell").get(j)).getText());

						}
						v7.add(lst7);
					}
				}
				// 调用bean的更新数据
				saleConSes.doUpdByContractNew(tenantID, modNum,saleContracthBean, costcalculatorData, v, v1, v2,v3, hm,v7, hmp,usr_id);
				// The update call just above must return normally before the change record, the
				// audit steps and the push run. Its arguments are the forms, the five grid
				// vectors, the page map hm and the payload summary hmp.
				String contractnum = json.getString("c_contractnum");
				if (contractnum == null) {
					contractnum = "";
				}
				contractnum = contractnum.trim();

				// The change record is written only when its content is non-blank.
				if (modifybean.getContent() != null
						&& !modifybean.getContent().trim().equals(""))
					saleConSes.addmodify(modifybean, tenantID);
				// For a bill marked X, or a status of C, a save that is not doSave calls doAudit
				// with the fixed step text -100 and an empty flow number.
				if ("X".equals(Nstatus) || "C".equals(status)){//新建单据   变更为自由状态
					if(!actionID.equals("doSave"))//不是点确认
						saleConSes.doAudit(contractnum, "", "-100", "");//变更为自由状态
				}
				if(actionID.equals("doSave")){//确认
					if("".equals(flownum)){//如果流程为空,取启用的单据流并第一条数据
						// With no flow number, the first column of the first row of the user's
						// contractflow list is used. An empty list throws, and the request fails
						// after the update call has already returned.
						List list=tradeflowregBean.getFlowListbystfnum(usr_id, "contractflow");
						flownum=((ArrayList)list.get(0)).get(0).toString().trim();//取得流程编号
					}
					// getSeqno gives the user's step in this flow. null starts the audit through
					// the hmpa map with step 0.
					String seqno=tradeflowregBean.getSeqno(usr_id, "contractflow", flownum);
					String temp="N";
					 if(seqno==null){
						 //如果seqno为空  则表示未审核
						 hmpa.put("inStrContractNum",contractnum);
						 hmpa.put("strwhere","");
						 hmpa.put("btacheseqno","0");
						 hmpa.put("flownum", flownum);
						 saleConSes.doAudit(hmpa);
					 }else{
						 //审核
						 int s=Integer.parseInt(seqno);
						 // Otherwise the audit moves to the next step, so seqno 2 gives 3. A
						 // non-numeric seqno throws NumberFormatException.
						 s++;
						 saleConSes.doAudit(contractnum,"", String.valueOf(s),flownum);
					 }
					 SimpleDateFormat ff= new SimpleDateFormat("yyyy-MM-dd");
					 String time=ff.format(new Date());
					 // A signing bill entry is added with today's date, and c_gesnam must be in
					 // the payload.
					 saleConSes.addbill(contractnum, time, usr_id,"签定合同","客户名称为："+json.getString("c_gesnam"));
					 CustomerSesAtion customera=new CustomerSesAtion("");
					 HashMap ca=new HashMap();
					 ca.put("c_contractnum", contractnum);//合同号
					 ca.put("userId",usr_id);//用户ID
					 // The contract is pushed after the audit and bill entry, and temp holds the
					 // push result.
					 temp=customera.implement("pushContract", ca);//推送合同
					 String c_gesnum=json.getString("c_gesnum");

					 if(c_gesnum==null)
						 c_gesnum="";
					 c_gesnum=c_gesnum.trim();
					 // The customer level update runs only for a non-blank c_gesnum, and its
					 // result is ignored.
					 if(StringUtils.isNotBlank(c_gesnum)){
							HashMap ca1 = new HashMap();
							ca1.put("gesnum",c_gesnum);
							customera.implement("updateGeslevByRmb", ca1);
					   }
					 // The push result is mapped as follows: Y becomes 1, N keeps the default 1, S
					 // becomes an error text, and anything else is written as returned. A null
					 // push result therefore prints as the text null.
					 if("Y".equals(temp))
						 temp="1";
					 if("N".equals(temp)){
						 //未签订成功，保持原结果
					 }else if("S".equals(temp)){
						 result="内部异常";
					 }else{
						 result=temp;
					 }
				}
			}
			out.print(result);
		} catch (Exception ex) {
			// The trace is printed, the message logged and a ServletException thrown, so the
			// client gets an error status instead of a reply code.
			ex.printStackTrace();
			log.writeLog("ERROR", "", "", "T0105_editAction", "doUpd()", ex
					.getMessage());
			throw new ServletException("----Error:T0105_editAction.doUpd():出错!---"
					+ ex.getMessage());
		}
	}

    private void saveremark(EntWebControl servlet, HttpServletRequest request,
                            HttpServletResponse response)
        throws ServletException {


        try {
            PrintWriter out = response.getWriter();

            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);

            String remark = request.getParameter("remark");
            remark = Utils.nullToSpace(remark);
            // The remark is saved only when both values are non-empty, but 1 is written either
            // way, so the reply does not show whether a save happened.
            if (!remark.equals("") && !contractnum.equals("")) {
                // The third argument names the column, c_remark, that receives the text.
                saleConSes.saveremark(contractnum, remark, "c_remark");
            }
            out.print(1);
            return;

        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction",
                         "saveremark()", ex.getMessage());
            throw new ServletException("----Error:T0105_editAction.saveremark():出错!---" +
                                       ex.getMessage());
        }

    }


    private void toUpd(EntWebControl servlet, HttpServletRequest request,
                       HttpServletResponse response) throws
        ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String)session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String usrnam = (String)session.getAttribute("usrnam");
            usrnam = Utils.nullToSpace(usrnam);
            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);
            String modNum = request.getParameter("modNum");
            modNum = Utils.nullToDefault(modNum, "T0105_edit");

            // flowcode defaults to contractflow. tacheseqno and flownum are passed on for the
            // approval step and may be empty.
            String flowcode = request.getParameter("flowcode");
            flowcode = Utils.nullToDefault(flowcode, "contractflow");
            String tacheseqno = request.getParameter("tacheseqno");
            tacheseqno = Utils.nullToSpace(tacheseqno);
            String flownum = request.getParameter("flownum");
            flownum = Utils.nullToSpace(flownum);
            String tenantID = (String)session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            // doTongbu reuses this method after a sync, so it must keep reading contractnum from
            // the request.
            strXML = saleConSes.getOneContract(tenantID, modNum,
                                               contractnum,
                                               usr_id, usrnam, flowcode, tacheseqno, flownum);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
            return;
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction", "toUpd()",
                         ex.getMessage());
            throw new ServletException("----Error:T0105_editAction.toUpd():出错!---" + ex.getMessage());
        }
    }

	/**
	 * Canonical paths resolve "." and ".." segments, so a billno or goonum_tmp holding "../"
	 * cannot climb out of baseDir. The separator suffix makes the base itself and sibling names
	 * such as "SalecontractX" fail the test.
	 */
	private static boolean isWithinDir(String baseDir, String path) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	/**
	 * Writes -1 when the contract number already exists or the document has no metadata, and 1
	 * after a new contract is stored. Any exception, including a missing form item or grid cell,
	 * is logged and rethrown as ServletException.
	 */
	private void doAdd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		String json1 = "";

		// The "json" parameter names the cookie that holds the payload; it must be present
		// whenever the request carries cookies, because equals is called on it.
		String key = request.getParameter("json");
		try {
			// A missing oDoc attribute fails at getRootElement further down, after the payload
			// cookie has already been cleared.
			Document oDoc = (Document) request.getAttribute("oDoc");
			Cookie[] cookies = request.getCookies();

			if (cookies != null) {
				for (Cookie cookie:cookies) {
					if (key.equals(cookie.getName())) {
						json1 =  cookie.getValue();// 这个值是BASE64加密及URL加密后的字符串
						// Max-age 0 with path "/" deletes the cookie in the browser, so the
						// payload is used only once. If several cookies match, the last one wins.
						cookie.setMaxAge(0);
						cookie.setPath("/");
						// The cookie is added before getWriter is called, while the response
						// headers can still change.
						response.addCookie(cookie);
					}
				}
			}
			
			// URL decoding comes before Base64 decoding because the value was Base64-encoded first
			// and then URL-encoded. If no cookie matched, json1 stays empty and the JSONObject
			// constructor throws.
			json1 = URLDecoder.decode(json1, "utf-8");
			Base64.Decoder decoder = Base64.getMimeDecoder();
			json1 = new String(decoder.decode(json1), "utf-8");// json字符串解析
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0105_edit");
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");// 用户ID
			usr_id = Utils.nullToSpace(usr_id);
			String flownum = request.getParameter("flownum");// 流程号
			flownum = Utils.nullToSpace(flownum);
	
			JSONObject json =new JSONObject();
			json = new JSONObject(json1);
	
			// The template id and the page values are kept as text. No numeric parse happens here.
			String conTempID = request.getParameter("conTempID");// 合同模板ID
			conTempID = Utils.nullToSpace(conTempID);

			String pageIndex = request.getParameter("pageIndex");// 模板页码
			pageIndex = Utils.nullToSpace(pageIndex);
			
			String pageCount = request.getParameter("pageCount");// 模板页数
			pageCount = Utils.nullToSpace(pageCount);
			// Template id and page position are passed as they are to addNewContractNew.
			HashMap hm = new HashMap();
			hm.put("conTempID", conTempID);
			hm.put("pageIndex", pageIndex);
			hm.put("pageCount", pageCount);
			Element oRoot = oDoc.getRootElement();
			
			Element Eform_article = null;
			Element Eform_cost = null;
			Element Eform_other = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			// Starts as "Y" so a document without metadata reports -1.
			String strExistContractnum = "Y";
			// Used only for the folder copies of grid1 rows whose pic_path is C.
			ShipSesBean shipsesbean = new ShipSesBean();
			if (oRoot.elements("metadata").size() > 0) {
				// hmp is computed before the existence check and is only used by
				// addNewContractNew.
				HashMap hmp = quoteGes.getJsonTotal(tenantID, "T0105_Set", "c_contractnum", json, "doAdd");
				xpath = "/root/metadata[@name=\"article-form\"]";
				Eform_article = (Element) oDoc.selectSingleNode(xpath);
				xpath = "/root/metadata[@name=\"cost-form\"]";
				Eform_cost = (Element) oDoc.selectSingleNode(xpath);
				xpath = "/root/metadata[@name=\"other-form\"]";
				Eform_other = (Element) oDoc.selectSingleNode(xpath);
				SaleContracthBean saleContracthBean = new SaleContracthBean();
				SaleCostcalculatorData costcalculatorData = new SaleCostcalculatorData();

				strExistContractnum= saleConSes.isExistContractnum(json.getString("c_contractnum"));
				// Nothing is written unless the contract number is not yet taken.
				if(strExistContractnum.trim().equals("N")){
				
					// Each get(0) requires the named item to exist; a missing item throws
					// IndexOutOfBoundsException and aborts the whole add.
					saleContracthBean.setCreatedate(((Element) Eform_other.selectNodes("item[@name=\"billdate\"]").get(0)).getText().trim());
					saleContracthBean.setSubAdd(((Element) Eform_other.selectNodes("item[@name=\"subadd\"]").get(0)).getText().trim());
					saleContracthBean.setSidemark(((Element) Eform_other.selectNodes("item[@name=\"sidemark\"]").get(0)).getText().trim());
					saleContracthBean.setEx1(((Element) Eform_other.selectNodes("item[@name=\"ex1\"]").get(0)).getText().trim());
					saleContracthBean.setMark(((Element) Eform_other.selectNodes("item[@name=\"mark\"]").get(0)).getText().trim());
					saleContracthBean.setRemark(((Element) Eform_other.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
					
					saleContracthBean.setPackTerms(((Element) Eform_article.selectNodes("item[@name=\"packterms\"]").get(0)).getText().trim());
					saleContracthBean.setCheckTerms(((Element) Eform_article.selectNodes("item[@name=\"checkterms\"]").get(0)).getText().trim());
					saleContracthBean.setInseTerms(((Element) Eform_article.selectNodes("item[@name=\"inseterms\"]").get(0)).getText().trim());
					saleContracthBean.setTranTerms(((Element) Eform_article.selectNodes("item[@name=\"tranterms\"]").get(0)).getText().trim());
					saleContracthBean.setPayTerms(((Element) Eform_article.selectNodes("item[@name=\"payterms\"]").get(0)).getText().trim());
					saleContracthBean.setClaimTerms(((Element) Eform_article.selectNodes("item[@name=\"claimterms\"]").get(0)).getText().trim());
					saleContracthBean.setQualityterms(((Element) Eform_article.selectNodes("item[@name=\"qualityterms\"]").get(0)).getText().trim());
					saleContracthBean.setConsiterms(((Element) Eform_article.selectNodes("item[@name=\"consiterms\"]").get(0)).getText().trim());
					saleContracthBean.setExprterms(((Element) Eform_article.selectNodes("item[@name=\"exprterms\"]").get(0)).getText().trim());
					saleContracthBean.setCustomterms1(((Element) Eform_article.selectNodes("item[@name=\"customterms1\"]").get(0)).getText().trim());
					saleContracthBean.setCustomterms2(((Element) Eform_article.selectNodes("item[@name=\"customterms2\"]").get(0)).getText().trim());
					saleContracthBean.setCustomterms3(((Element) Eform_article.selectNodes("item[@name=\"customterms3\"]").get(0)).getText().trim());
					saleContracthBean.setCustomterms4(((Element) Eform_article.selectNodes("item[@name=\"customterms4\"]").get(0)).getText().trim());
					saleContracthBean.setCustomterms5(((Element) Eform_article.selectNodes("item[@name=\"customterms5\"]").get(0)).getText().trim());
					
					
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					// Checking for a row first also covers an absent grid5, where Egrade would be
					// null.
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row") != null) {
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							if ("c_shipfee".equals(rowElem.attributeValue("id"))) {
								// In fee rows the value is read from cell index 2.
								saleContracthBean.setShipfee(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_insurefee".equals(rowElem.attributeValue("id"))) {
								saleContracthBean.setInsurefee(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_otherfee".equals(rowElem.attributeValue("id"))) {
								saleContracthBean.setOtherfee(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_customfees1".equals(rowElem.attributeValue("id"))) {
								saleContracthBean.setCustomfees1(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_customfees2".equals(rowElem.attributeValue("id"))) {
								saleContracthBean.setCustomfees2(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_customfees3".equals(rowElem.attributeValue("id"))) {
								saleContracthBean.setCustomfees3(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_customfees4".equals(rowElem.attributeValue("id"))) {
								saleContracthBean.setCustomfees4(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_customfees5".equals(rowElem.attributeValue("id"))) {
								saleContracthBean.setCustomfees5(((Element) rowElem.elements("cell").get(2)).getText());
							}
							
							String colnum = "c_ex";
							// The c_ex6 to c_ex35 rows are written through updSaleConFee one at a
							// time while the grid is read, before addNewContractNew runs. They are
							// not carried in saleContracthBean.
							for (int k = 6; k <= 35; k++) {// id 为 c_ex6 到 c_ex35 的费用项单独更新
								String col = "c_ex";
								col = col + k + "";
								if (col.equals(rowElem.attributeValue("id"))) {
									colnum = col;
									saleConSes.updSaleConFee(json.getString("c_contractnum").toString().trim(),((Element) rowElem.elements("cell").get(2)).getText(), colnum);
								}
							}
						}
					}
					
					
					costcalculatorData.setAgioamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_agioamt\"]").get(0)).getText().trim());
					costcalculatorData.setAgiorate(((Element) Eform_cost.selectNodes("item[@name=\"bc_agiorate\"]").get(0)).getText().trim());
					costcalculatorData.setAllcostamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_allcostamt\"]").get(0)).getText().trim());
					costcalculatorData.setAllfeeFamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_allfeeFamt\"]").get(0)).getText().trim());
					costcalculatorData.setAllfeeFrate(((Element) Eform_cost.selectNodes("item[@name=\"bc_allfeeFrate\"]").get(0)).getText().trim());
					costcalculatorData.setAllfeeSamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_allfeeSamt\"]").get(0)).getText().trim());
					costcalculatorData.setAllfeeSrate(((Element) Eform_cost.selectNodes("item[@name=\"bc_allfeeSrate\"]").get(0)).getText().trim());
					costcalculatorData.setAllsellamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_allsellamt\"]").get(0)).getText().trim());
					costcalculatorData.setBankfeeamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_bankfeeamt\"]").get(0)).getText().trim());
					costcalculatorData.setBankfeerate(((Element) Eform_cost.selectNodes("item[@name=\"bc_bankfeerate\"]").get(0)).getText().trim());
					costcalculatorData.setCommisionamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_commisionamt\"]").get(0)).getText().trim());
					costcalculatorData.setCommisionrate(((Element) Eform_cost.selectNodes("item[@name=\"bc_commisionrate\"]").get(0)).getText().trim());
					costcalculatorData.setExchangerate(((Element) Eform_cost.selectNodes("item[@name=\"bc_exchangerate\"]").get(0)).getText().trim());
					costcalculatorData.setFee1amt(((Element) Eform_cost.selectNodes("item[@name=\"bc_fee1amt\"]").get(0)).getText().trim());
					costcalculatorData.setFee2amt(((Element) Eform_cost.selectNodes("item[@name=\"bc_fee2amt\"]").get(0)).getText().trim());
					costcalculatorData.setFee3amt(((Element) Eform_cost.selectNodes("item[@name=\"bc_fee3amt\"]").get(0)).getText().trim());
					costcalculatorData.setFee4amt(((Element) Eform_cost.selectNodes("item[@name=\"bc_fee4amt\"]").get(0)).getText().trim());
					costcalculatorData.setGainrate(((Element) Eform_cost.selectNodes("item[@name=\"bc_gainrate\"]").get(0)).getText().trim());
					costcalculatorData.setGainRMBamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_gainRMBamt\"]").get(0)).getText().trim());
					costcalculatorData.setGainUSDamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_gainUSDamt\"]").get(0)).getText().trim());
					costcalculatorData.setInsurefeeamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_insurefeeamt\"]").get(0)).getText().trim());
					costcalculatorData.setInsurefeerate(((Element) Eform_cost.selectNodes("item[@name=\"bc_insurefeerate\"]").get(0)).getText().trim());
					costcalculatorData.setOtherfeeFamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_otherfeeFamt\"]").get(0)).getText().trim());
					costcalculatorData.setOtherfeeSamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_otherfeeSamt\"]").get(0)).getText().trim());
					costcalculatorData.setRemarkF(((Element) Eform_cost.selectNodes("item[@name=\"remarkF\"]").get(0)).getText().trim());
					costcalculatorData.setRemarkS(((Element) Eform_cost.selectNodes("item[@name=\"remarkS\"]").get(0)).getText().trim());
					costcalculatorData.setShipfeeamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_shipfeeamt\"]").get(0)).getText().trim());
					costcalculatorData.setUntreadtaxamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_untreadtaxamt\"]").get(0)).getText().trim());
					costcalculatorData.setUntreadtaxrate(((Element) Eform_cost.selectNodes("item[@name=\"bc_untreadtaxrate\"]").get(0)).getText().trim());
					costcalculatorData.setVataxamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_vataxamt\"]").get(0)).getText().trim());
					costcalculatorData.setVataxrate(((Element) Eform_cost.selectNodes("item[@name=\"bc_vataxrate\"]").get(0)).getText().trim());
					costcalculatorData.setManagefeeamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_managefeeSamt\"]").get(0)).getText().trim());
					costcalculatorData.setSinosurefeeamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_sinosurefeeSamt\"]").get(0)).getText().trim());

					//产品明细
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v = null;
					ArrayList lst = null;
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							// List layout: row id, cells 1..n-1, seven userdata values (packpic,
							// filename_path, filename, picmark, picmarkc, pic, pic_path),
							// c_quotnum, then cell 0. With 5 cells the userdata values start at
							// index 5, so the positions depend on the cell count.
							lst.add(rowElem.attributeValue("id"));// 产品编号
							for (int j = 1; j < rowElem.elements("cell").size(); j++) {
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"packpic\"]").get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename_path\"]").get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename\"]").get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"picmark\"]").get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"picmarkc\"]").get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
							lst.add(json.getString("c_quotnum"));
							lst.add(((Element) rowElem.elements("cell").get(0)).getText());
							
							String pic_path=((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim();
							if(pic_path.equals("C")){// 将原单据目录下的文件复制到合同目录
								String contractnum=json.getString("c_contractnum");
								String billno=((Element) rowElem.selectNodes("userdata[@name=\"billno\"]").get(0)).getText().trim();
								String goonum_tmp=((Element) rowElem.selectNodes("userdata[@name=\"goonum_tmp\"]").get(0)).getText().trim();
								
								String EntsoftPath=EntAsp.getEntsoftPath(tenantID);
								String syspath= optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");
								// A null or empty option falls back to the default document path
								// under the Entsoft root.
								if(syspath==null||"".equals(syspath)){
									//前面没定义或为空
									syspath=EntsoftPath+"Entsoft/enterdoc.war";	
								}
								// Unlike doUpd, this base has no trailing slash, and isWithinDir
								// requires both folders to lie strictly below it.
								String baseDir = syspath + "/Salecontract";
								String sourceDir = syspath + "/Salecontract/"+billno+"/"+goonum_tmp;
								String newDir =syspath+ "/Salecontract/"+contractnum+"/"+goonum_tmp;
								// billno and goonum_tmp come from the request document. A value
								// that resolves outside the Salecontract folder stops the request
								// before anything is copied.
								if (!isWithinDir(baseDir, sourceDir) || !isWithinDir(baseDir, newDir)) {
									throw new IllegalArgumentException("invalid directory: " + billno + "/" + goonum_tmp);
								}
								// The copy runs while rows are still being read, before the
								// contract is stored, so later failures leave the copied folder in
								// place.
								shipsesbean.doDirCopy(sourceDir, newDir);
							}	
							v.add(lst);
						}
					}
					
					
					//付款计划
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v1 = null;
					PlanGatherBean planGatherBean = null;
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
						v1=new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							planGatherBean = new PlanGatherBean();
							// The row id becomes the plan sequence number; cells 2 to 5 hold type,
							// date, amount and remark.
							planGatherBean.setSeqno(rowElem.attributeValue("id"));
							planGatherBean.setContractnum(json.getString("c_contractnum"));
							planGatherBean.setGathertype(((Element) rowElem.elements("cell").get(2)).getText());
							planGatherBean.setPlandate(((Element) rowElem.elements("cell").get(3)).getText());
							planGatherBean.setPlanamt(((Element) rowElem.elements("cell").get(4)).getText());
							planGatherBean.setRemark(((Element) rowElem.elements("cell").get(5)).getText());
							// New plan entries always start with reminder status "N".
							planGatherBean.setRemindstatus("N");

							v1.add(planGatherBean);
						}
					}
					
					//BOM细分
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid3\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v2 = null;
					ArrayList lst2 = null;
					SalecontractBomList salecontractBomList=null;
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid3\"]/row") != null) {
						v2=new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst2 = new ArrayList();
							// BOM rows skip cells 0 to 2 here; cells 0 and 2 are appended after
							// pic, pic_path and the contract number.
							for (int j = 3; j < rowElem.elements("cell").size(); j++) {
								lst2.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							lst2.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
							lst2.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
							lst2.add(json.getString("c_contractnum"));
							lst2.add(((Element) rowElem.elements("cell").get(0)).getText());
							lst2.add(((Element) rowElem.elements("cell").get(2)).getText());
							v2.add(lst2);
						}
					}
					
					
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid6\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v3 = null;
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid6\"]/row") != null) {
						v3=new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							ArrayList code =new ArrayList();
							code.add(json.getString("c_contractnum"));
							rowElem = (Element) Egrade.elements("row").get(i);
							// The zero-based row position is stored as the sequence, so a
							// reordered grid renumbers its entries.
							code.add(i);
							code.add("C");
							code.add(((Element) rowElem.elements("cell").get(2)).getText());
							code.add(((Element) rowElem.elements("cell").get(3)).getText());
							code.add(((Element) rowElem.elements("cell").get(4)).getText());
							code.add(((Element) rowElem.elements("cell").get(5)).getText());
							code.add(((Element) rowElem.elements("cell").get(6)).getText());
							code.add(((Element) rowElem.elements("cell").get(7)).getText());
							v3.add(code);
						}
					}
					
					// actionID is read only after every grid has been parsed, so a malformed grid
					// fails the request whatever the action.
					String actionID = request.getParameter("actionID");//操作ID
					actionID = Utils.nullToSpace(actionID);
					// Without a flow number the first flow in the user's contractflow list is
					// used; an empty list throws.
					if (actionID.equals("doSave") && "".equals(flownum)) {
						List list = tradeflowregBean.getFlowListbystfnum(usr_id, "contractflow");
						flownum = (((ArrayList) list.get(0)).get(0)).toString().trim();
					}
					// Vectors for grids without rows stay null and are passed as null.
					saleConSes.addNewContractNew(tenantID, modNum, saleContracthBean, costcalculatorData, v, v1,v2,v3, hm,hmp);
			        
					String contractnum = json.getString("c_contractnum").trim();//合同号
					contractnum = Utils.nullToSpace(contractnum);
					// Unlike doUpd, doAdd starts the audit directly with doAudit(contractnum, "",
					// "0", flownum) when no step exists. It does not push the contract or update
					// the customer level.
					if (actionID.equals("doSave")) {
						String seqno = tradeflowregBean.getSeqno(usr_id, "contractflow", flownum);
						// 向流程数据表中添加记录，分为两种情况
						if (seqno == null) {
							saleConSes.doAudit(contractnum, "", "0", flownum);
						} else {
							// seqno 4 gives step 5. A non-numeric seqno throws
							// NumberFormatException after the contract has already been added.
							int i = Integer.parseInt(seqno) + 1;
							saleConSes.doAudit(contractnum, "", String.valueOf(i), flownum);
						}
						// The bill record takes the current day as a ten-character yyyy-MM-dd
						// string.
						SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
						String time = ff.format(new Date());
						saleConSes.addbill(contractnum,time, usr_id, "签定合同", "客户名称为：" + json.getString("c_gesnam"));
					}
				}
			}	
			
			// The value is compared without trim, so only an exact "N" from isExistContractnum
			// reports 1.
			if (strExistContractnum.equals("Y")) {
				out.print(-1);
			} else {
				out.print(1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			log.writeLog("ERROR", "", "", "T0105_editAction", "doAdd()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0105_editAction.doAdd():出错!---"
							+ ex.getMessage());
		}
	}

    /**
     * Creates a new contract, optionally from the quotation number in quotnum, and writes the
     * returned XML.
     */
    private void toAdd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String usrnam = (String) session.getAttribute("usrnam");
            usrnam = Utils.nullToSpace(usrnam);
            String modNum = request.getParameter("modNum");
            // This handler reads the module number from the "modNum" parameter with its own
            // default. The other handlers read "mod_id" and fall back to "Tconsz".
            modNum = Utils.nullToDefault(modNum, "T0105_edit");
            String quotnum = request.getParameter("quotnum");
            // Absent becomes an empty string and present is trimmed, so surrounding spaces never
            // reach addOneNewContract.
            quotnum = (quotnum == null)?"":quotnum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String stfcod = (String) session.getAttribute("stfcod");
            // When the session has no stfcod, null goes into the map as is, since HashMap accepts
            // null values.
            if (stfcod != null){
                stfcod = stfcod.trim();
            }
            HashMap hm = new HashMap();
            hm.put("tenantID" ,tenantID );
            hm.put("modNum" ,modNum );
            hm.put("usr_id" ,usr_id );
            hm.put("usrnam" ,usrnam );
            hm.put("stfcod" ,stfcod );
            hm.put("quotnum" ,quotnum );
            // All inputs travel in one map. stfcod may be null there, and quotnum is empty when no
            // quotation is given.
            strXML = saleConSes.addOneNewContract(hm);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction",
                "toAdd()", ex.getMessage());
            // This handler alone rethrows as ServletException. The others only log and return
            // normally, leaving the response body empty.
            throw new ServletException("----Error:T0105_editAction.toAdd():\u51fa\u9519!---"+ex.getMessage());
        }
    }


    /**
     * Writes export XML filtered by year, month and type. Each of these is an empty string when
     * absent.
     */
    private void toAllExport(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String year = request.getParameter("year");
            year = Utils.nullToSpace(year);
            String month = request.getParameter("month");
            month = Utils.nullToSpace(month);
            String type = request.getParameter("type");
            type = Utils.nullToSpace(type);
            // The year, month and type text is passed as given, with no range or format check
            // here.
            strXML = saleConSes.getExportForXML(tenantID, year, month, type);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction",
                         "toAllExport()", ex.getMessage());
        }
    }

    /**
     * Writes one page of pre-contract records between bdate and edate, filtered by helpmark and
     * type. The type defaults to "C".
     */
    private void toListPreContract(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String helpmark = request.getParameter("helpmark");
            helpmark = Utils.nullToSpace(helpmark);
            String month = request.getParameter("month");
            month = Utils.nullToSpace(month);
            String type = request.getParameter("type");
            type = Utils.nullToDefault(type,"C");
            // An absent pageCount becomes 0 and an absent pageIndex becomes 1. A non-numeric value
            // throws NumberFormatException, which the catch only logs, so no XML is written.
            int pageCount = Integer.parseInt(request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim());
            int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim());
            // strorder and colid are passed on unchanged and may be null, unlike the parameters
            // normalized above.
            String strorder = request.getParameter("strorder");
            String colid = request.getParameter("colid");
            String modNum = request.getParameter("mod_id");
            modNum = Utils.nullToDefault(modNum,"Tconsz");
            String bdate = request.getParameter("bdate");
            bdate = Utils.nullToSpace(bdate);
            String edate = request.getParameter("edate");
            edate = Utils.nullToSpace(edate);
            // Mind the argument order: bdate and edate come before type and helpmark, and colid
            // comes before strorder.
            strXML = saleConSes.getListPreContract(tenantID,usr_id,modNum,bdate,edate,type,helpmark,pageCount,pageIndex, colid, strorder);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction",
                         "getListPreContract", ex.getMessage());
        }
    }

    /**
     * Loads one pre-contract by its contract number for editing.
     */
    private void toUpdPreContractByC(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);
            String modNum = request.getParameter("mod_id");
            modNum = Utils.nullToDefault(modNum,"Tconsz");
            String usrnam = (String) session.getAttribute("usrnam");
            usrnam = Utils.nullToSpace(usrnam);
            strXML = saleConSes.getOnePreContract(tenantID,modNum,contractnum,usr_id,usrnam);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction",
                         "toUpdPreContractByC", ex.getMessage());
        }
    }

    /**
     * Writes earnings for one contract from gathering. The type defaults to "C".
     */
    private void toListEarnings(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);
            String modNum = request.getParameter("mod_id");
            modNum = Utils.nullToDefault(modNum,"Tconsz");
            String type = request.getParameter("type");
            type = Utils.nullToDefault(type,"C");
            // The argument order here is tenant, user, type, contract, module. It differs from
            // getPayDetail and getFeeDetail, so keep it when editing.
            strXML = gathering.getListEarnings(tenantID,usr_id, type, contractnum, modNum);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction",
                         "toListEarnings", ex.getMessage());
        }
    }

    /**
     * Writes payment detail for one contract from saleConSes.
     */
    private void toListPay(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);
            String modNum = request.getParameter("mod_id");
            modNum = Utils.nullToDefault(modNum,"Tconsz");
            String type = request.getParameter("type");
            type = Utils.nullToDefault(type,"C");
            // getPayDetail takes tenant, module, contract, user and type, in that order.
            strXML = saleConSes.getPayDetail(tenantID,modNum, contractnum, usr_id, type);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction",
                         "toListEarnings", ex.getMessage());
        }
    }

    /**
     * Writes fee detail for one contract from gathering.
     */
    private void toListFee(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);
            String modNum = request.getParameter("mod_id");
            modNum = Utils.nullToDefault(modNum,"Tconsz");
            String type = request.getParameter("type");
            type = Utils.nullToDefault(type,"C");
            // getFeeDetail takes tenant, user, contract, type and module, in that order.
            strXML = gathering.getFeeDetail(tenantID,usr_id,contractnum,type,modNum);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction",
                         "toListFee", ex.getMessage());
        }
    }

    /**
     * Same as toUpdPreContractByC, but the record is looked up by shipmentnum.
     */
    private void toUpdPreContractByS(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String shipmentnum = request.getParameter("shipmentnum");
            shipmentnum = Utils.nullToSpace(shipmentnum);
            String modNum = request.getParameter("mod_id");
            modNum = Utils.nullToDefault(modNum,"Tconsz");
            String usrnam = (String) session.getAttribute("usrnam");
            usrnam = Utils.nullToSpace(usrnam);
            strXML = saleConSes.getOnePreContractByS(tenantID,modNum,shipmentnum,usr_id,usrnam);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction",
                         "toUpdPreContractByS", ex.getMessage());
        }
    }
    /**
     * Saves an edited pre-contract from the posted XML. It takes the cost figures from the
     * cost-form metadata, grid1 rows as cell lists, and totals from the form metadata. The result
     * goes to the client as 1 or 0.
     */
    private void doUpdPreContract(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
        // The document comes from a request attribute, not a parameter, so it must be attached
        // before this runs. These lines sit outside the try, so a null document fails at
        // getRootElement and the exception leaves the method without being logged here.
        Document oDoc = (Document)request.getAttribute("oDoc");
        String tenantID = (String) request.getSession().getAttribute("CST_ID");
        boolean b =false;
        tenantID = Utils.getTenantID(tenantID);
        String modNum = request.getParameter("mod_id");
        modNum = Utils.nullToDefault(modNum,"Tconsz");
        String type = request.getParameter("type");
        type = Utils.nullToDefault(type,"C");
        Element oRoot = oDoc.getRootElement();
        Element Eform = null;
        Element Eform_cost = null ;
        Element Egrade = null ;
        Element rowElem = null;
        String xpath = "";
        String usr_id = (String) request.getSession().getAttribute("usr_id");
        usr_id = Utils.nullToSpace(usr_id);
        try {
            PrintWriter out = response.getWriter();
            // Without any metadata element, nothing is read or saved.
            if (oRoot.elements("metadata").size()>0) {
                // selectSingleNode returns the first metadata element whose category is form, and
                // all totals below are read from it.
                xpath = "/root/metadata[@category=\"form\"]";
                Eform = (Element) oDoc.selectSingleNode(xpath);
                xpath = "/root/metadata[@name=\"cost-form\"]" ;
                Eform_cost = (Element) oDoc.selectSingleNode(xpath);

                SaleCostcalculatorData costcalculatorData = new SaleCostcalculatorData();
                // Every item must exist in the cost form, because get(0) on an empty result throws
                // IndexOutOfBoundsException. A missing cost-form metadata makes Eform_cost null
                // and throws too. Either way the catch only logs, and neither 0 nor 1 is written.
                costcalculatorData.setAgioamt(((Element) Eform_cost.selectNodes("item[@name=\"agioamt\"]").get(0)).getText().trim());
                costcalculatorData.setAgiorate(((Element) Eform_cost.selectNodes("item[@name=\"agiorate\"]").get(0)).getText().trim());
                costcalculatorData.setAllcostamt(((Element) Eform_cost.selectNodes("item[@name=\"allcostamt\"]").get(0)).getText().trim());
                costcalculatorData.setAllfeeFamt(((Element) Eform_cost.selectNodes("item[@name=\"allfeeFamt\"]").get(0)).getText().trim());
                costcalculatorData.setAllfeeFrate(((Element) Eform_cost.selectNodes("item[@name=\"allfeeFrate\"]").get(0)).getText().trim());
                costcalculatorData.setAllfeeSamt(((Element) Eform_cost.selectNodes("item[@name=\"allfeeSamt\"]").get(0)).getText().trim());
                costcalculatorData.setAllfeeSrate(((Element) Eform_cost.selectNodes("item[@name=\"allfeeSrate\"]").get(0)).getText().trim());
                costcalculatorData.setAllsellamt(((Element) Eform_cost.selectNodes("item[@name=\"allsellamt\"]").get(0)).getText().trim());
                costcalculatorData.setBankfeeamt(((Element) Eform_cost.selectNodes("item[@name=\"bankfeeamt\"]").get(0)).getText().trim());
                costcalculatorData.setBankfeerate(((Element) Eform_cost.selectNodes("item[@name=\"bankfeerate\"]").get(0)).getText().trim());
                costcalculatorData.setCommisionamt(((Element) Eform_cost.selectNodes("item[@name=\"commisionamt\"]").get(0)).getText().trim());
                // The item is read under the name "commisionrates", so the client must send it
                // under that exact name, not "commisionrate".
                costcalculatorData.setCommisionrate(((Element) Eform_cost.selectNodes("item[@name=\"commisionrates\"]").get(0)).getText().trim());
                costcalculatorData.setExchangerate(((Element) Eform_cost.selectNodes("item[@name=\"exchangerate\"]").get(0)).getText().trim());
                costcalculatorData.setFee1amt(((Element) Eform_cost.selectNodes("item[@name=\"fee1amt\"]").get(0)).getText().trim());
                costcalculatorData.setFee2amt(((Element) Eform_cost.selectNodes("item[@name=\"fee2amt\"]").get(0)).getText().trim());
                costcalculatorData.setFee3amt(((Element) Eform_cost.selectNodes("item[@name=\"fee3amt\"]").get(0)).getText().trim());
                costcalculatorData.setFee4amt(((Element) Eform_cost.selectNodes("item[@name=\"fee4amt\"]").get(0)).getText().trim());
                costcalculatorData.setGainrate(((Element) Eform_cost.selectNodes("item[@name=\"gainrate\"]").get(0)).getText().trim());
                costcalculatorData.setGainRMBamt(((Element) Eform_cost.selectNodes("item[@name=\"gainRMBamt\"]").get(0)).getText().trim());
                costcalculatorData.setGainUSDamt(((Element) Eform_cost.selectNodes("item[@name=\"gainUSDamt\"]").get(0)).getText().trim());
                costcalculatorData.setInsurefeeamt(((Element) Eform_cost.selectNodes("item[@name=\"insurefeeamt\"]").get(0)).getText().trim());
                costcalculatorData.setInsurefeerate(((Element) Eform_cost.selectNodes("item[@name=\"insurefeerate\"]").get(0)).getText().trim());
                costcalculatorData.setOtherfeeFamt(((Element) Eform_cost.selectNodes("item[@name=\"otherfeeFamt\"]").get(0)).getText().trim());
                costcalculatorData.setOtherfeeSamt(((Element) Eform_cost.selectNodes("item[@name=\"otherfeeSamt\"]").get(0)).getText().trim());
                costcalculatorData.setRemarkF(((Element) Eform_cost.selectNodes("item[@name=\"remarkF\"]").get(0)).getText().trim());
                costcalculatorData.setRemarkS(((Element) Eform_cost.selectNodes("item[@name=\"remarkS\"]").get(0)).getText().trim());
                costcalculatorData.setShipfeeamt(((Element) Eform_cost.selectNodes("item[@name=\"shipfeeamt\"]").get(0)).getText().trim());
                costcalculatorData.setUntreadtaxamt(((Element) Eform_cost.selectNodes("item[@name=\"untreadtaxamt\"]").get(0)).getText().trim());
                costcalculatorData.setUntreadtaxrate(((Element) Eform_cost.selectNodes("item[@name=\"untreadtaxrate\"]").get(0)).getText().trim());
                costcalculatorData.setVataxamt(((Element) Eform_cost.selectNodes("item[@name=\"vataxamt\"]").get(0)).getText().trim());
                costcalculatorData.setVataxrate(((Element) Eform_cost.selectNodes("item[@name=\"vataxrate\"]").get(0)).getText().trim());


                // The request type, C by default, is stored on the cost data. It also decides
                // below whether contract or invoice fields are read.
                costcalculatorData.setType(type);

                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                Egrade = (Element) oDoc.selectSingleNode(xpath);
                Vector v = new Vector();
                ArrayList lst = null;
                // Rows are read only when at least one row exists under grid1. A grid with no
                // rows, or no grid at all, passes an empty Vector to updPreContract.
                if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
                    for (int i = 0; i < Egrade.elements("row").size(); i++) {
                    rowElem = (Element) Egrade.elements("row").get(i);
                    // Each row becomes one list of raw cell texts. Unlike the form items, these
                    // are not trimmed. A row of 4 cells gives a list of 3.
                    lst = new ArrayList();
                    // the first cell of each row is skipped
                    for (int j=1;j<rowElem.elements("cell").size();j++){
                        lst.add(((Element) rowElem.elements("cell").get(j)).getText());
                    }
                    v.add(lst);
                }
                }
                String contractnum ="";
                String caigou_cost = "" ;
                String allfeeFamty = "" ;
                String untreadtaxamt = "";
                String profit = "";
                String sprofit = "";
                String gainf_amt = "";
                String scaigou_cost ="";
                String sallfeeFamt = "";
                String suntreadtaxamt = "";
                String gainr_amt = "";

                contractnum = ((Element) Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim();
                caigou_cost = ((Element) Eform.selectNodes("item[@name=\"caigou_cost\"]").get(0)).getText().trim();
                allfeeFamty = ((Element) Eform.selectNodes("item[@name=\"allfeeFamty\"]").get(0)).getText().trim();
                // The item is named "untreadtaxamty", while the local variable is untreadtaxamt.
                // Renaming either side breaks the match with the client form.
                untreadtaxamt = ((Element) Eform.selectNodes("item[@name=\"untreadtaxamty\"]").get(0)).getText().trim();
                profit = ((Element) Eform.selectNodes("item[@name=\"profit\"]").get(0)).getText().trim();
                sprofit = ((Element) Eform.selectNodes("item[@name=\"sprofit\"]").get(0)).getText().trim();
                gainf_amt = ((Element) Eform.selectNodes("item[@name=\"gainf_amt\"]").get(0)).getText().trim();
                scaigou_cost = ((Element) Eform.selectNodes("item[@name=\"scaigou_cost\"]").get(0)).getText().trim();
                sallfeeFamt = ((Element) Eform.selectNodes("item[@name=\"sallfeeFamt\"]").get(0)).getText().trim();
                suntreadtaxamt = ((Element) Eform.selectNodes("item[@name=\"suntreadtaxamt\"]").get(0)).getText().trim();
                gainr_amt = ((Element) Eform.selectNodes("item[@name=\"gainr_amt\"]").get(0)).getText().trim();

                String contractf_amt ="";
                String contractr_amt = "";
                // Only "S" switches to the invoice fields. Any other type, including the default
                // "C", uses the contract fields. For "S", contractnum is replaced by invoicenum,
                // but the contractnum item read earlier must still exist or get(0) throws first.
                if(type.equals("S")){
                    contractnum = ((Element) Eform.selectNodes("item[@name=\"invoicenum\"]").get(0)).getText().trim();
                    contractf_amt = ((Element) Eform.selectNodes("item[@name=\"invoicef_amt\"]").get(0)).getText().trim();
                    contractr_amt = ((Element) Eform.selectNodes("item[@name=\"invoicer_amt\"]").get(0)).getText().trim();
                }else{
                    contractf_amt = ((Element) Eform.selectNodes("item[@name=\"contractf_amt\"]").get(0)).getText().trim();
                    contractr_amt = ((Element) Eform.selectNodes("item[@name=\"contractr_amt\"]").get(0)).getText().trim();
                }

                // After the first five arguments come thirteen strings passed by position, so
                // swapping two of them changes what the bean receives without any compile error.
                b = saleConSes.updPreContract(tenantID,modNum,usr_id,costcalculatorData,v,
                                            contractnum,caigou_cost,allfeeFamty,untreadtaxamt,
                                            profit,sprofit,gainf_amt,scaigou_cost,sallfeeFamt,
                                            suntreadtaxamt,gainr_amt,contractf_amt,contractr_amt);
            }


            // The response body is the bare text 1 or 0. When metadata is absent, b stays false
            // and 0 is written. When an exception is caught, nothing is written.
            if(b){
                out.print(1);
            }else{
                out.print(0);
            }
        } catch (Exception e) {
            // The stack trace goes to standard error, and only the message goes to the application
            // log.
            e.printStackTrace();
            log.writeLog("ERROR", "", "", "T0105_editAction",
                         "doUpdPreContract", e.getMessage());
        }
    }
  
  /**
   * 为节点关联商品及商品价格等信息
   * @param servlet
   * @param request
   * @param response
   */
  private void associatedNode(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
	  try {
		PrintWriter out = response.getWriter();
		HttpSession session = request.getSession(true);
		String usr_id = Utils.nullToSpace((String)session.getAttribute("usr_id"));
	    String tenantID=(String)session.getAttribute("CST_ID");
		  tenantID=Utils.getTenantID(tenantID);
		// mod_id, num and node are normalized and passed with the session tenant and user. The
		// bean's text is written back unchanged.
		String mod_id = Utils.nullToSpace(request.getParameter("mod_id"));
		String num = Utils.nullToSpace(request.getParameter("num"));
		String node = Utils.nullToSpace(request.getParameter("node"));
		String str = saleConSes.associatedNode(tenantID,mod_id,usr_id,num,node);
		if(str != ""){
			out.print(str);
		}else{
			out.print("");
		}
	} catch (Exception ex) {
		// Errors are only logged, and nothing is written.
		log.writeLog("ERROR", "", "", "T0105_editAction", "associatedNode",ex.getMessage());
	}
  }
  /**
   * 获得自定义标题和列的XML
   * @param servlet
   * @param request
   * @param response
   */
  private void doChange(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
  {
    StringBuffer strXML = new StringBuffer("");
    try {
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);

      String usr_id = (String)session.getAttribute("usr_id");
      usr_id = Utils.nullToSpace(usr_id);
      String usrnam = (String)session.getAttribute("usrnam");
      usrnam = Utils.nullToSpace(usrnam);
      String modNum = request.getParameter("modNum");
      modNum = Utils.nullToDefault(modNum, "T0105_edit");
      String tenantID=(String)session.getAttribute("CST_ID");
	  tenantID=Utils.getTenantID(tenantID);
      // clsnum selects the class whose titles and columns come back.
      String clsnum = request.getParameter("clsnum");
      clsnum = Utils.nullToSpace(clsnum);
      strXML = saleConSes.getTitleColumnXML(clsnum,tenantID,usr_id, modNum);

      response.setHeader("content-type", "text/xml;charset=UTF-8");
      response.setContentType("text/xml;charset=UTF-8");
      out.print(strXML);
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "T0105_editAction", "toChange()", ex.getMessage());
    }
  }
  

  
  private void toSelByGoonums(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)throws javax.servlet.ServletException
  {
    String splnum = "";
    String gesnum = "";
    String tenantID = "";
    HttpSession session = null;
    StringBuffer strXML = new StringBuffer("");
    try
    {
      // The product codes come only from the oDoc grid. Without a document or grid rows the list
      // stays empty and no query is made.
      Document oDoc = (Document)request.getAttribute("oDoc");
      PrintWriter out = response.getWriter();
      session = request.getSession(true);

      tenantID=(String)session.getAttribute("CST_ID");
	  tenantID=Utils.getTenantID(tenantID);
      splnum = request.getParameter("splnum");
      splnum = Utils.nullToSpace(splnum);

      gesnum = request.getParameter("gesnum");
      gesnum = Utils.nullToSpace(gesnum);
      
      // flg is normalized and then passed through to the bean unchanged.
      String flg = request.getParameter("flg");
      flg = Utils.nullToSpace(flg);

      String goonums="";
      if (oDoc != null)
      {
        Element oRoot = oDoc.getRootElement();
        Element Egrade = null;
        Element rowElem = null;
        String xpath = ""; 
        if(oRoot.elements("metadata").size()>0){
        	
            xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";  // 主表（Egrade）
            Egrade = (Element)oDoc.selectSingleNode(xpath);
            if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
            	for(int i=0; i <Egrade.elements("row").size(); i++)
            	{
            		rowElem=(Element)Egrade.elements("row").get(i);
            		// Every cell of every grid1 row is taken as a product code. Each is wrapped in
            		// single quotes with inner quotes doubled, so cells A1 and O'B give
            		// 'A1','O''B' once the trailing comma is removed.
            		for(int j=0; j< rowElem.elements("cell").size(); j++)
            		{
            			goonums+="'"+((Element)(rowElem.elements("cell").get(j))).getText().replace("'", "''")+"',";
            		}
            	}
                if (!goonums.equals("")){
                   	goonums = goonums.substring(0, goonums.length()-1);
                }
            	
            }
        }
      }
        // With an empty list the bean is skipped, and an empty body is still sent with the XML
        // content type.
        if(!goonums.equals("")){
      	strXML = saleConSes.getPrtGooGodSelForXMLByGoonums(tenantID, splnum, gesnum,goonums,flg);
       }
      response.setHeader("content-type", "text/xml;charset=UTF-8");
      response.setContentType("text/xml;charset=UTF-8");
      out.print(strXML);
    }
    catch (Exception ex)
    {
      log.writeLog("ERROR", "", "", "T0105_editAction", "toSelByGoonums()", ex.getMessage());
      throw new ServletException("----Error:T0105_editAction.toSelByGoonums():出错!---" + ex.getMessage());
    }
  }
  private void toApprove(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
  {
    StringBuffer strXML = new StringBuffer("");
    try
    {
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);

      String tenantID = (String)session.getAttribute("CST_ID");
      tenantID=Utils.getTenantID(tenantID);
      String contractnum = request.getParameter("contractnum");// 合同编号
      contractnum = Utils.nullToSpace(contractnum);
      String flowflag = request.getParameter("flowflag");//流程标识
      flowflag = Utils.nullToSpace(flowflag);
      String tacheseqno = request.getParameter("tacheseqno");
      tacheseqno = Utils.nullToSpace(tacheseqno);
      String flownum = request.getParameter("flownum");   //流程号
      flownum = Utils.nullToSpace(flownum);
      String usr_id = (String)session.getAttribute("usr_id");
      usr_id = Utils.nullToSpace(usr_id);
      // The detail is always read for the contractflow flow type, using the flow number, flag and
      // step sent by the client.
      strXML = tradeflowregBean.getTrademsgdetail(tenantID,"contractflow",flownum,contractnum,flowflag,tacheseqno,usr_id);

      response.setHeader("content-type", "text/xml;charset=UTF-8");
      response.setContentType("text/xml;charset=UTF-8");
      out.print(strXML);//把XML返回给客户端
    } catch (IOException e) {
      e.printStackTrace();
      log.writeLog("ERROR", "", "", "Tqtext_editAction", "toApprove", e.getMessage());
    }
  }

  private void doApprove(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
    StringBuffer strXML = new StringBuffer("");
    try {
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);

      String tenantID = (String)session.getAttribute("CST_ID");
      tenantID=Utils.getTenantID(tenantID);
      String contractnum = request.getParameter("contractnum");
      contractnum = Utils.nullToSpace(contractnum);
      String flownum = request.getParameter("flownum");
      flownum = Utils.nullToSpace(flownum);
      String tacheseqno = request.getParameter("tacheseqno");
      tacheseqno = Utils.nullToSpace(tacheseqno);
      String act = request.getParameter("act");
      act = Utils.nullToSpace(act);
      String usr_id = (String)session.getAttribute("usr_id");
      usr_id = Utils.nullToSpace(usr_id);
      // appdec is the approval text. It is stored with each action and used as the bill message
      // for pass and return.
      String appdec = request.getParameter("appdec");
      appdec = Utils.nullToSpace(appdec);
      // referman is the user a step is referred to for act Z. It is also passed to the reply for
      // act H.
      String referman = request.getParameter("referman");
      referman = Utils.nullToSpace(referman);

      // The bill date is today as yyyy-MM-dd. It is computed before the status check and used by
      // pass and return.
      SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
      String time = ff.format(new Date());

      String usrnam = (String)session.getAttribute("usrnam");
      // usrnam itself is not normalized, so hmpa can carry null under usrnam.
      usr_id = Utils.nullToSpace(usr_id);
      String asp_cod = (String)session.getAttribute("asp_cod");
      asp_cod = Utils.nullToSpace(asp_cod);

      // hmpa starts with the session identity. The pass branch adds the contract, step, acting
      // user, flow and approval text before doPass.
      HashMap hmpa = new HashMap();
      hmpa.put("usr_id", usr_id);
      hmpa.put("usrnam", usrnam);
      hmpa.put("asp_cod", asp_cod);
      hmpa.put("tenantID", tenantID);
      // Inner single quotes in the contract number are doubled, so A'1 is queried as 'A''1'.
      String strsql="select c_status from DBA.tbt_salecontracth where c_contractnum='"+contractnum.replace("'", "''")+"'";
  	  String oddstat=quotation.getOddNumbersStat(strsql);
  	  // A status of 0 stops here: F is written and no approval action runs.
  	  if("0".equals(oddstat)){
    		out.print("F");
    	}else{
    	
      if (act.equals("Z"))
      {
        // For a referral, the first column of each existing referral row is compared with
        // referman. A match writes 0 and records nothing. Otherwise the referral is stored and 2
        // is written.
        List list = tradeflowregBean.getReferman(contractnum, flownum, tacheseqno, "contractflow");
        int tmp = 0;
        if ((list != null) && (list.size() > 0))
          for (int i = 0; i < list.size(); i++) {
            if (((ArrayList)list.get(i)).get(0).toString().trim().equals(referman)){
              tmp = 1;
              break;
            }
          }
        if (tmp == 1){
          out.print(0);
        }else {
          tradeflowregBean.doflowref(contractnum, flownum, tacheseqno, appdec, usr_id, referman, "contractflow");

          out.print(2);
        }
      }
      else if (act.equals("P"))
      {
        // Pass: the approval record is written first, then doPass moves the contract on with the
        // values in hmpa, then a pass bill entry is added.
        tradeflowregBean.doAddTradeflowappinfo("contractflow", contractnum, tacheseqno, usr_id, "P", appdec, flownum);

        hmpa.put("inStrContractNum", contractnum);
        hmpa.put("strwhere", "");
        hmpa.put("btacheseqno", tacheseqno);
        hmpa.put("actuserid", usr_id);
        hmpa.put("flownum", flownum);
        hmpa.put("appdec", appdec);

        saleConSes.doPass(hmpa);
        saleConSes.addbill(contractnum, time, usr_id, "审批通过", appdec);
        //合同审批通过时，将合同签订人等级提升
        
	    String strsql1="select c_gesnum from DBA.tbt_salecontracth where c_contractnum='"+contractnum.replace("'", "''")+"'";
 		// The customer number is read back from the contract row. When non-blank it drives the
 		// customer level update, whose result is ignored.
 		String c_gesnum=quotation.getOddNumbersStat(strsql1);
 		if (c_gesnum==null){
 			c_gesnum="";
 		}
 		c_gesnum=c_gesnum.trim();
 		if(StringUtils.isNotBlank(c_gesnum)){
 			CustomerSesAtion customera = new CustomerSesAtion("");
 			HashMap ca1 = new HashMap();
 			ca1.put("gesnum", c_gesnum);
 			customera.implement("updateGeslevByRmb", ca1);
 		}
      }
      else if (act.equals("B"))
      {
        // Return: the record is written with B, doBack sends the contract back with the approval
        // text, and a return bill entry follows.
        tradeflowregBean.doAddTradeflowappinfo("contractflow", contractnum, tacheseqno, usr_id, "B", appdec, flownum);

        saleConSes.doBack(contractnum, "", usr_id, flownum, appdec);
        saleConSes.addbill(contractnum, time, usr_id, "审批退回", appdec);
      }
      else if (act.equals("H"))
      {
        // Reply: only the flow reply is recorded, and no bill entry is written.
        tradeflowregBean.doreply(contractnum, flownum, tacheseqno, appdec, usr_id, referman, "contractflow");
      }

      // P, B and H answer 1. Z has already written 0 or 2, and any other act value writes nothing.
      if ((act.equals("P")) || (act.equals("B")) || (act.equals("H"))) {
        out.print(1);
      }
    	}
    } catch (IOException e) {
     // Only IOException is caught here, and it is printed, not logged.
     e.printStackTrace();
    }
  }
    
  /**
   * 毛利差额
   * @param servlet
   * @param request
   * @param response
   */
  private void toListGrossprofit(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
  {
    StringBuffer strXML = new StringBuffer("");
    try
    {
      PrintWriter out = response.getWriter();
      HttpSession session = request.getSession(true);

      String tenantID = (String)session.getAttribute("CST_ID");
	  tenantID=Utils.getTenantID(tenantID);
      String usr_id = (String)session.getAttribute("usr_id");
      usr_id = Utils.nullToSpace(usr_id);
      String stfnum = request.getParameter("stfnum");
      stfnum = Utils.nullToSpace(stfnum);
      String modNum = request.getParameter("modNum");
      // The module defaults to GrossProfit, not T0105_edit.
      modNum = Utils.nullToDefault(modNum, "GrossProfit");
      String bdate = request.getParameter("bdate");
      bdate = Utils.nullToSpace(bdate);
      String edate = request.getParameter("edate");
      edate = Utils.nullToSpace(edate);
      String contractnum = request.getParameter("contractnum");
      contractnum = Utils.nullToSpace(contractnum);
      String gesnam = request.getParameter("gesnam");
      gesnam = Utils.nullToSpace(gesnam);
      String stanam = request.getParameter("stanam");
      stanam = Utils.nullToSpace(stanam);
      //判断列表状态
      String contractStu = request.getParameter("contractStu");
      // contractStu carries the list state chosen by the client and is passed as text.
      contractStu = Utils.nullToSpace(contractStu);
      // These read the lowercase parameter names pagecount and pageindex, not the pageCount and
      // pageIndex used by the other handlers.
      String pageCount = request.getParameter("pagecount");//每页显示的记录条数
      pageCount = Utils.nullToDefault(pageCount, "0");
      String pageIndex = request.getParameter("pageindex");//从第几条记录开始显示
      pageIndex = Utils.nullToDefault(pageIndex, "1");
      String strorder = request.getParameter("strorder"); // 排序字段
      strorder = Utils.nullToSpace(strorder);
      String colid = request.getParameter("colid"); // 点击列标题时有值
      colid = Utils.nullToSpace(colid);
      
      // Integer.valueOf throws for non-numeric paging text. The catch only logs it, so no XML is
      // written.
      strXML = saleConSes.toListGrossprofit(tenantID,usr_id, stfnum, modNum, bdate, edate,contractnum, stanam,contractStu,Integer.valueOf(pageCount), Integer.valueOf(pageIndex), strorder,colid);

      response.setHeader("content-type", "text/xml;charset=UTF-8");
      response.setContentType("text/xml;charset=UTF-8");
      out.print(strXML);
    }
    catch (Exception ex)
    {
      log.writeLog("ERROR", "", "", "T0105_editAction", "toListGrossprofit", ex.getMessage());
    }
  }
  
  private void toGetHistory(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
  throws javax.servlet.ServletException
  {
	  StringBuffer strXML = new StringBuffer("");
	  	try{
	  		PrintWriter out = response.getWriter();
	  		HttpSession session = request.getSession(true);
	  		String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String)session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
	  		String contractnum = request.getParameter("contractnum");
	  		contractnum = Utils.nullToSpace(contractnum);
	  		
	  		// Apart from contractnum, these filters and modid go to getConAndQuoHistory
	  		// unnormalized and can be null.
	  		String bdate = request.getParameter("bdate");
	  		String edate = request.getParameter("edate");
	  		String stfnum = request.getParameter("stfnum");
	  		String modid = request.getParameter("modid");
	  		String helpmark = request.getParameter("helpmark");
	  		String gesnum = request.getParameter("gesnum");
	  		String gesnam = request.getParameter("gesnam");
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
	  		strXML = saleConSes.getConAndQuoHistory(tenantID,gesnam, gesnum, stfnum, bdate, edate, helpmark, modid, usr_id, usrnam, contractnum);
	    	
	  		response.setHeader("content-type", "text/xml;charset=UTF-8");
	  		response.setContentType("text/xml;charset=UTF-8");
	  		out.print(strXML);
	  	}catch(Exception ex){
	  		log.writeLog("ERROR", "", "", "T0105_editAction", "toGetHistory()", ex.getMessage());
	  		throw new ServletException("----Error:T0105_editAction.toGetHistory():出错!---" + ex.getMessage());
	  	}
  }
  private void toGetHistoryDetail(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
  throws javax.servlet.ServletException
  {
	  StringBuffer strXML = new StringBuffer("");
	  	try{
	  		PrintWriter out = response.getWriter();
	  		HttpSession session = request.getSession(true);
	  		String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String)session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			
	  		String billno = request.getParameter("billno");
	  		billno = Utils.nullToSpace(billno);
	  		// modid is passed as sent and may be null, while billno is normalized.
	  		String modid = request.getParameter("modid");
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
	  		strXML = saleConSes.getConAndQuoHistoryDetail(tenantID,modid, billno, usr_id);
	    	
	  		response.setHeader("content-type", "text/xml;charset=UTF-8");
	  		response.setContentType("text/xml;charset=UTF-8");
	  		out.print(strXML);
	  	}catch(Exception ex){
	  		log.writeLog("ERROR", "", "", "T0105_editAction", "toGetHistoryDetail()", ex.getMessage());
	  		throw new ServletException("----Error:T0105_editAction.toGetHistoryDetail():出错!---" + ex.getMessage());
	  	}
  }
  
  private void doGetHistoryDetail(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
  throws javax.servlet.ServletException
  {
	  StringBuffer strXML = new StringBuffer("");
	  	try{
	  		PrintWriter out = response.getWriter();
	  		HttpSession session = request.getSession(true);
	  		String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String)session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			
	  		String billno = request.getParameter("billno");
	  		billno = Utils.nullToSpace(billno);
			String seqno = request.getParameter("seqno");
	  		seqno = Utils.nullToSpace(seqno);
	  		// modid and modNum are passed as sent. seqno, billno and clsnum are normalized.
	  		String modid = request.getParameter("modid");
			String modNum = request.getParameter("modNum");
			String clsnum = request.getParameter("clsnum");
			clsnum = Utils.nullToSpace(clsnum);
			String tenantID=(String)session.getAttribute("CST_ID");
			tenantID=Utils.getTenantID(tenantID);
	  		strXML = saleConSes.dogetHistoryDetail(tenantID,seqno,modid, billno, modNum,clsnum);
	  		response.setHeader("content-type", "text/xml;charset=UTF-8");
	  		response.setContentType("text/xml;charset=UTF-8");
	  		out.print(strXML);
	  	}catch(Exception ex){
	  		log.writeLog("ERROR", "", "", "T0105_editAction", "doGetHistoryDetail()", ex.getMessage());
	  		throw new ServletException("----Error:T0105_editAction.doGetHistoryDetail():出错!---" + ex.getMessage());
	  	}
  }

    private void searchOrderShip(EntWebControl servlet,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {

            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);

            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);

            String usrnam = (String) session.getAttribute("usrnam");
            usrnam = Utils.nullToSpace(usrnam);

            String bdate = request.getParameter("bdate");//开始时间
            String edate = request.getParameter("edate");//结束时间

            String stfnum = request.getParameter("stfnum");

            String gesnam = request.getParameter("gesnam");
            gesnam = Utils.nullToSpace(gesnam);

            String gescod = request.getParameter("gescod");
            gescod = Utils.nullToSpace(gescod);

            String regnam = request.getParameter("regnam");
            regnam = Utils.nullToSpace(regnam);

            String regnum = request.getParameter("regnum");
            regnum = Utils.nullToSpace(regnum);

            String productnam = request.getParameter("productnam");
            productnam = Utils.nullToSpace(productnam);

            String productid = request.getParameter("productid");
            productid = Utils.nullToSpace(productid);

            String shipmentnum = request.getParameter("shipmentnum");
            shipmentnum = Utils.nullToSpace(shipmentnum);

            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);

            String chk1 = request.getParameter("chk1");
            chk1 = Utils.nullToSpace(chk1);

            String instandard = request.getParameter("instandard");//产品标准
            instandard = Utils.nullToSpace(instandard);

            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            // A missing pageCount defaults to 0 and a missing pageIndex to 1. A value that is not
            // a whole number throws and is rethrown as a ServletException.
            int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());
            int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());

            String strorder = request.getParameter("strorder");
            String colid = request.getParameter("colid");

            String exportbdate = request.getParameter("exportbdate");
            String exportedate = request.getParameter("exportedate");

            String gesgoonum = request.getParameter("gesgoonum");
            gesgoonum = Utils.nullToSpace(gesgoonum);


            // Parameters not passed through nullToSpace (the dates, stfnum, strorder, colid and
            // the export dates) can go into the map as null. pageCount and pageIndex are stored as
            // boxed Integers.
            HashMap hmpa = new HashMap();
            hmpa.put("tenantID", tenantID);
            hmpa.put("usr_id", usr_id);
            // The user name is stored under usrName, with a capital N, unlike the usrnam keys used
            // elsewhere in this class.
            hmpa.put("usrName", usrnam);;
            hmpa.put("bdate", bdate);
            hmpa.put("edate", edate);
            hmpa.put("stfnum", stfnum);
            hmpa.put("gesnam", gesnam);
            hmpa.put("gescod", gescod);
            hmpa.put("regnum", regnum);
            hmpa.put("productid", productid);
            hmpa.put("contractnum", contractnum);
            hmpa.put("shipmentnum", shipmentnum);
            hmpa.put("chk1", chk1);
            // The product standard is stored under the key "standard", not "instandard".
            hmpa.put("standard", instandard);
            hmpa.put("pageCount", pageCount);
            hmpa.put("pageIndex", pageIndex);
            hmpa.put("colid", colid);
            hmpa.put("strorder", strorder);
            hmpa.put("colid", colid);
            hmpa.put("exportbdate", exportbdate);
            hmpa.put("exportedate", exportedate);
            hmpa.put("gesgoonum", gesgoonum);

            // All filters travel in one map, and the bean picks each one out by its key name.
            strXML = saleConSes.searchOrderShip(hmpa);


            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);


        } catch (Exception ex) {
            log.writeLog("ERROR","","","T0105_editAction","searchOrderShip()",ex.getMessage());
            throw new ServletException("----Error:T0105_editAction.searchOrderShip():出错!---"
					+ ex.getMessage());
        }
    }

    private void doNotperform(EntWebControl servlet,
                              HttpServletRequest request,
                              HttpServletResponse response) throws ServletException {
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);


            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);

            String info = "";

            // Only IOException is caught here, so a runtime exception from this call reaches the
            // caller unwrapped. The result is written as it is, with no content type set.
            info = saleConSes.doNotperform(tenantID, contractnum);
            out.print(info);
        } catch (IOException e) {
            log.writeLog("ERROR","","","T0105_editAction","doNotperform()",e.getMessage());
            throw new ServletException("----Error:T0105_editAction.doNotperform:出错!---"
					+ e.getMessage());
        }
    }

    /**
     * 功能 －合同明细信息
     *
     * @param servlet
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     */
    private void toPageForConGrid1(EntWebControl servlet,
                                   HttpServletRequest request,
                                   HttpServletResponse response) throws ServletException {

        StringBuffer strXML = new StringBuffer();

        try {
            PrintWriter out = response.getWriter();
            // getSession() without an argument creates a session when none exists, the same as
            // getSession(true).
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            String tenantID = (String) session.getAttribute("CST_ID");
            usr_id = Utils.nullToSpace(usr_id);
            tenantID = Utils.getTenantID(tenantID);

            // contractnum and modNum are passed to the bean as sent and may be null.
            String contractnum = request.getParameter("contractnum");
            String modNum = request.getParameter("modNum");
            String sales = request.getParameter("sales");

            // A missing pageCount means 50 rows here, not 0 as in searchOrderShip. A non-numeric
            // value ends in the catch below, which only prints the stack trace.
            int pageCount =
                    Integer.parseInt(request.getParameter("pageCount") == null ? "50"
                            : request.getParameter("pageCount").trim());
            int pageIndex =
                    Integer.parseInt(request.getParameter("pageIndex") == null ? "1"
                            : request.getParameter("pageIndex").trim());

            String strorder = request.getParameter("strorder");
            String colid = request.getParameter("colid");


            strXML =
                    saleConSes.getListForConGrid1XML(tenantID, usr_id, contractnum, pageCount,
                            pageIndex, modNum);


            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 功能 －销售订单回写
     *
     * @param servlet
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     */
    public void getCOOrders(EntWebControl servlet,
                            HttpServletRequest request,
                            HttpServletResponse response) throws ServletException {

        String strXML = "";

        try {
            PrintWriter out = response.getWriter();

            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            EnterCOTrade co = new EnterCOTrade();
            // This order call runs before getContractsById. If it throws, nothing is written and
            // the catch only prints the stack trace.
            co.getCOOrder(null, "");

            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            strXML = saleConSes.getContractsById(tenantID, usr_id).toString();
            out.print(strXML);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void saveCOOrders(EntWebControl servlet,
                             HttpServletRequest request,
                             HttpServletResponse response) throws ServletException {

        try {
            PrintWriter out = response.getWriter();

            HttpSession session = request.getSession();
            // The tenant skips getTenantID and reaches saveCOContract exactly as stored in the
            // session.
            String tenantID = (String) session.getAttribute("CST_ID");
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);

            // The contract fields come from the oDoc root's children, not from request parameters.
            Document oDoc = (Document) request.getAttribute("oDoc");
            Element root = oDoc.getRootElement();
            List<Element> first = root.elements();
            Map<String, String> data = new HashMap<String, String>();
            // Only direct children of the root are read, keyed by element name with their text. If
            // a name repeats, the text of the last such element wins.
            for (Element e : first) {
                String name = e.getName();
                String value = e.getText();
                data.put(name, value);
            }

            boolean flag = saleConSes.saveCOContract(tenantID, data);
            // The order is locked only after the contract has been saved. A successful save needs
            // a c_id child; without one, toString throws before the flag is written.
            if (flag) {
                String c_id = data.get("c_id").toString();
                EnterCOTrade co = new EnterCOTrade();
                co.lockCOOrder(c_id, "", "1");
            }
            // The boolean prints as "true" or "false".
            out.print(flag);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getCOOrderDetail(EntWebControl servlet,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws ServletException {

        String strXML = "";

        try {
            PrintWriter out = response.getWriter();

            HttpSession session = request.getSession();
            // As in saveCOOrders and syncOrder, the tenant is taken straight from the session
            // without getTenantID.
            String tenantID = (String) session.getAttribute("CST_ID");
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String c_id = request.getParameter("c_id");
            // A missing c_id is passed on as an empty string.
            c_id = c_id == null ? "" : c_id;

            // The content type is set before the lookup. If the lookup throws, the headers are set
            // but no XML follows.
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            strXML =
                    saleConSes.getContractDetailsById(tenantID, usr_id, c_id).toString();
            out.print(strXML);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 功能 －同步订单
     *
     * @param servlet
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     */
    public void syncOrder(EntWebControl servlet,
                          HttpServletRequest request,
                          HttpServletResponse response) throws ServletException {

        try {
            PrintWriter out = response.getWriter();

            HttpSession session = request.getSession();
            String tenantID = (String) session.getAttribute("CST_ID");
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String c_id = request.getParameter("c_id");
            c_id = c_id == null ? "" : c_id;

            // This reply is plain "true" or "false" text, so it is typed as HTML, unlike the XML
            // handlers.
            response.setContentType("text/html;charset=UTF-8");

            EnterCOTrade co = new EnterCOTrade();
            // The sync call takes a list, here holding the single c_id. A missing parameter is
            // sent as "".
            List orders = new ArrayList();
            orders.add(c_id);
            String coFlag = co.getCOOrder(orders, "");
            // getCOOrder reports success as "0"; any other result, null included, is answered with
            // "false". Putting the literal first keeps a null result from throwing.
            if ("0".equals(coFlag)) {
                out.print("true");
            } else {
                out.print("false");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void toUpdPlan(EntWebControl servlet,
                           HttpServletRequest request,
                           HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);

            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            String billno = request.getParameter("billno");
            billno = Utils.nullToSpace(billno);

            String billtype = request.getParameter("billtype");
            billtype = Utils.nullToSpace(billtype);

            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);

            TradeDocumentsPlan tradeDocumentsPlan = new TradeDocumentsPlan();

            // billno and billtype reach this call through nullToSpace, not with the defaults
            // doUpdPlan applies.
            strXML = tradeDocumentsPlan.getPlanModeByXML(tenantID, billno, billtype, usr_id);


            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);


        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction", "toUpdPlan()", ex.getMessage());
            throw new ServletException("----Error:T0105_editAction.toUpdPlan():出错!---"
                    + ex.getMessage());
        }
    }

    private void doUpdPlan(EntWebControl servlet,
                           HttpServletRequest request,
                           HttpServletResponse response) throws ServletException {
        try {
            // The rows come from a request attribute named oDoc, a parsed dom4j document that must
            // be set before this handler runs. If it is missing, getRootElement throws and the
            // error surfaces as a ServletException.
            org.dom4j.Document oDoc = (org.dom4j.Document) request.getAttribute("oDoc");
            boolean b = false;
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();

            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            String billno = request.getParameter("billno");
            // A missing billno falls back to the t0105 template and a missing billtype to "C".
            // toUpdPlan does not apply these defaults.
            billno = Utils.nullToDefault(billno, "template_t0105");

            String billtype = request.getParameter("billtype");
            billtype = Utils.nullToDefault(billtype, "C");

            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);

            Element oRoot = oDoc.getRootElement();
            Element Egrade = null;
            Element rowElem = null;
            String xpath = "";
            String strExistContractnum = "Y";
            // Without a metadata element updPlan is never called, b stays false and the reply is
            // "0".
            if (oRoot.elements("metadata").size() > 0) {

                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                Egrade = (Element) oDoc.selectSingleNode(xpath);

                Vector v = null;
                ArrayList lst = null;

                // When grid1 has no row element, v stays null and updPlan is still called with
                // null rather than with an empty vector.
                if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
                    v = new java.util.Vector();
                    for (int i = 0; i < Egrade.elements("row").size(); i++) {

                        rowElem = (Element) Egrade.elements("row").get(i);
                        lst = new ArrayList();
                        // the second cell of each row is not stored
                        lst.add(((Element) rowElem.elements("cell").get(0)).getText());
                        // Cells are copied from index 2 on, so a row with cells a, b, c, d is
                        // stored as the list a, c, d. Each stored list is one item shorter than
                        // its row.
                        for (int j = 2; j < rowElem.elements("cell").size(); j++) {
                            lst.add(((Element) rowElem.elements("cell").get(j)).getText());
                        }
                        v.add(lst);
                    }
                }

                TradeDocumentsPlan tradeDocumentsPlan = new TradeDocumentsPlan();
                b = tradeDocumentsPlan.updPlan(tenantID, billno, billtype, v);

            }

            // The reply is the text "1" or "0", not "true" or "false" as in the order handlers.
            if (b) {
                out.print("1");
            } else {
                out.print("0");
            }

        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction", "doUpdPlan()", ex.getMessage());
            throw new ServletException("----Error:T0105_editAction.doUpdPlan():出错!---"
                    + ex.getMessage());
        }
    }

	/*
	 * 弹出选择货号页面
	 */
	private void toSelectGoonum(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException{
		StringBuffer strXML = new StringBuffer("");
		StringBuffer strXMLCell = new StringBuffer("");
		try {
			// oDoc is used only when the grid is rebuilt below, so on other paths it may be
			// absent.
			Document oDoc = (Document)request.getAttribute("oDoc");
			// 发送XML
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			
			if(tenantID == null){
				tenantID = "";
			}
			tenantID = tenantID.trim();
			
			String usr_id = (String) session.getAttribute("usr_id");
			if(usr_id == null){
				usr_id = "";
			}
			usr_id = usr_id.trim();
			
			String splnum = request.getParameter("splnum");
			if(splnum == null){
				splnum = "";
			}
			splnum = splnum.trim();
			
			String gesnum = request.getParameter("gesnum");
			if(gesnum == null){
				gesnum = "";
			}
			
			String clsnum = request.getParameter("clsnum");
			if(clsnum == null){
				clsnum = "";
			}
			clsnum = clsnum.trim();
			
			String cursys = request.getParameter("cursys");
			if(cursys == null){
				cursys = "";
			}
			cursys = cursys.trim();
			
			// contractnum and gesnum are not trimmed, unlike the other parameters here.
			// contractnum also becomes part of the thumbnail paths below.
			String contractnum = request.getParameter("contractnum");
			if(contractnum == null){
				contractnum = "";
			}
			
			String sagiorate = request.getParameter("sagiorate");
			// The discount factor is 1 minus sagiorate, so 0.05 gives 0.95 and an absent value
			// leaves 1. Non-numeric text throws and ends in a ServletException.
			float agiorate = 1;
			if(sagiorate != null){
				agiorate = 1-Float.parseFloat(sagiorate);
			}
			
			String goonums = "";
			
			String modNum = request.getParameter("modNum");
			if(modNum==null||modNum.equals("")){
				modNum = "T0105_edit";
			}
			modNum = modNum.trim();
			
			String rowsnum = request.getParameter("rowsnum");
			if(rowsnum==null){
				rowsnum = "0";
			}
			
			// rowsnum and goods_num decide below whether the grid is rebuilt. Non-numeric values
			// throw.
			int rows_num = Integer.parseInt(rowsnum);
			
			String goodsnum = request.getParameter("goods_num");
			if(goodsnum==null){
				goodsnum = "0";
			}
			
			int goods_num = Integer.parseInt(goodsnum);
			
			String goonums0 = request.getParameter("goonums");
			if(goonums0==null){
				goonums0 = "";
			}
			// One leading and one trailing comma are dropped, so ,A,B, becomes A,B and then
			// 'A','B' below.
			if(!goonums0.equals("")){
				if(goonums0.startsWith(",")){
					goonums0 = goonums0.substring(1,goonums0.length());
				}
				if(goonums0.endsWith(",")){
					goonums0 = goonums0.substring(0,goonums0.length()-1);
				}
			}
			// 货号拼入SQL字符串，先转义单引号
			goonums0 = goonums0.replace("'","''");
			goonums0 = goonums0.replace(",","','");
			goonums =  "'"+goonums0+"'";
			
			// The user's LANGUAGEFLG option chooses English or Chinese labels for the image cells.
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
			String showclsnum="N";
			// Class filtering applies only when CATEGORYGROUPFLAG is Y, and an unset option counts
			// as N. Otherwise clsnum is cleared before the column lookup.
			showclsnum=optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
			showclsnum=Utils.nullToDefault(showclsnum, "N");
			if(!"Y".equals(showclsnum)){
				clsnum="";
			}
			
			//货号图片位置
			int goonum_num = 999;
			// 999 stays when a column is not in the list. A found position i corresponds to grid
			// cell i + 2, because the grid has two leading cells before the configured columns.
			int pic_num = 999;
			int filename_num = 999;
			int picmark_num = 999;
			int picmarkc_num = 999;
			int splnam_num = 999;
			int clsnam_num = 999;
			int packpic_num = 999;
			String c_colnum = "";
			
			// Only open columns, with c_openflg Y or 1, are listed, in c_qryord order for this
			// module and class.
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum,
					"c_qryord", "", " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') ",clsnum);
			for (int i = 0; i < arraylist.size(); i++) {
				// Index 12 of each column property list holds the column code that identifies it.
				c_colnum = ((ArrayList) arraylist.get(i)).get(12)==null?"":((ArrayList) arraylist.get(i)).get(12).toString().trim();
				
				if (c_colnum.equals("c_pic")) {
					pic_num = i;
				} else if(c_colnum.equals("c_filename")){
					filename_num = i;
				} else if(c_colnum.equals("c_goonum")){
					goonum_num = i;
				} else if(c_colnum.equals("c_picmark")){
					picmark_num = i;
				} else if(c_colnum.equals("c_picmarkc")){
					picmarkc_num = i;
				} else if(c_colnum.equals("c_splnam")){
					splnam_num = i;
				} else if(c_colnum.equals("c_clsnam")){
					clsnam_num = i;
				} else if("c_packpic".equals(c_colnum)) {
					packpic_num =i;
				}
			}
			
			// The grid is rebuilt only for large selections: more than 50 goods, or more than 50
			// rows together with more than 10 goods. 20 goods and 60 rows rebuild it, while 20
			// goods and 40 rows leave strXMLCell empty.
			if(goods_num>50 || (rows_num>50 && goods_num>10)){
				// 取图片物理路径
				String syspath = optSesEJB.getOptVal(tenantID,"DOCINFFILSYSDFTPTH");
				
				// oDoc must be present on this path, or getRootElement throws. The document root
				// option read just above gets no fallback here, unlike in doAdd and doUpd.
				Element oRoot = oDoc.getRootElement();
				Element Egrade = null;
				Element rowElem = null;
				String xpath = "";
				//根据metadata大类取值，生成grid格式，并赋值弹出窗口中的grid
				if (oRoot.elements("metadata").size() > 0) { // metadata标签是否存在
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					// 获取Grid数据行
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v = null;
					ArrayList lst = null;
					
					if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null ){
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							
							//循环从第一个开始，因此第一个ID为0，为了保持唯一性，通过随机取数，然后相加最后转化为字符型，来保证唯一性
							String id=rowElem.attributeValue("id");
							
							// A random number from 100000000 to 999999999 is added to the numeric
							// id, so id 3 with 123456789 becomes 123456792. A non-numeric id makes
							// BigDecimal throw. The image edit calls below still use the original
							// id attribute.
							int randomNum= (int) (Math.random() * 900000000) + 100000000;  
							BigDecimal big=new BigDecimal(id);
							BigDecimal big2=new BigDecimal(String.valueOf(randomNum)); 
							
							big=big.add(big2);
							id=String.valueOf(big);

							// row节点
							strXMLCell.append("<row id=\"" + id + "\">");
							
							//----------------------userdata start------------------------------
							String filename_path = "";
							// filename_path and filename may be missing. pic, pic_path, picmark,
							// picmarkc and packpic are required, or get(0) throws.
							Node oneCell = rowElem.selectSingleNode("userdata[@name=\"filename_path\"]");
							if(oneCell != null){
								filename_path = oneCell.getText().trim();
							}
							String filename = "";
							Node oneCell2 = rowElem.selectSingleNode("userdata[@name=\"filename\"]");
							if(oneCell2 != null){
								filename = oneCell2.getText().trim();
							}
							String pic = ((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0))
									.getText().trim();
							String pic_path = ((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0))
									.getText().trim();
							String picmark = ((Element) rowElem.selectNodes("userdata[@name=\"picmark\"]").get(0))
									.getText().trim();
							String picmarkc = ((Element) rowElem.selectNodes("userdata[@name=\"picmarkc\"]").get(0))
									.getText().trim();
							String packpic = ((Element) rowElem.selectNodes("userdata[@name=\"packpic\"]").get(0))
							.getText().trim();
							
							// The row's userdata values are written again into every rebuilt row
							// before its cells.
							strXMLCell.append("<userdata name=\"pic\">"+Utils.specialCharForXml(pic)+"</userdata>");
							strXMLCell.append("<userdata name=\"pic_path\">"+pic_path+"</userdata>");
							strXMLCell.append("<userdata name=\"filename\">"+Utils.specialCharForXml(filename)+"</userdata>");
							strXMLCell.append("<userdata name=\"filename_path\">"+filename_path+"</userdata>");
							strXMLCell.append("<userdata name=\"picmark\">"+Utils.specialCharForXml(picmark)+"</userdata>");
							strXMLCell.append("<userdata name=\"picmarkc\">"+Utils.specialCharForXml(picmarkc)+"</userdata>");
							strXMLCell.append("<userdata name=\"packpic\">"+Utils.specialCharForXml(packpic)+"</userdata>");
						
							//----------------------userdata end------------------------------
							
							
							// 货号
							String goonum = ((Element)rowElem.elements("cell").get(goonum_num+2)).getText().toString();
							
							// The product code is read from grid cell goonum_num + 2, so the
							// column list must contain c_goonum, or index 1001 is read and the
							// request fails. The master image list is then fetched for every row,
							// even when no picture column is configured.
							String strImg = codSetSesF.getOneGooImg(goonum);
							
							// val
							for (int j = 0; j < rowElem.elements("cell").size(); j++) {
								// 选择图片所在位置
								if(pic_num+2 == j){
									//显示图片和上传图片二合一
									String img = "../images/none_image.gif";
									if (!pic.trim().equals("")) {
										 
										// A pic value of 1 uses the image list from getOneGooImg.
										// Any other non-empty value is a semicolon list of files
										// in this contract's product folder, and only the first
										// entry is used.
										if(pic.equals("1")){
											//取出货号基础资料中的图片地址
											if(!strImg.equals("")){
											String imgpathsign =codSetSesF.getGooimgPathSign(goonum);
											if(imgpathsign == null){
												imgpathsign = "";
											}else{
												imgpathsign = imgpathsign.trim();
											}
											String path = "";
											String ext = "";
											String[] strA = strImg.split(";");
												// The extension is the text after the last dot. A
												// name without a dot gives the whole name, so photo
												// is taken as extension photo and ends as other.gif.
												ext = strA[0].substring(strA[0].lastIndexOf(".")+1,strA[0].length());
												if(ext == null){
													ext = "";
												}else{
													ext = ext.trim();
												}
												ext = ext.toLowerCase();
												// Only jpg, gif, png and bmp get a thumbnail,
												// matched without regard to case. Any other
												// extension shows other.gif.
												if(!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("gif")&& 
														   !ext.equalsIgnoreCase("png") && !ext.equalsIgnoreCase("bmp")){
														img = "../image/other.gif";
												}else{
													
													
													// Path sign D reads from the goocodimg folder of the
													// document root, per product. Any other sign reads
													// from the image/goocodimg folder under the
													// application server's deploy path.
													if(imgpathsign.equals("D")){
														//目标文件名
														String destFilename = strA[0].substring(0,strA[0].lastIndexOf("."))
																+ "_" + ext + ".jpg";
														
														//服务器上的路径
														path = syspath+"/goocodimg/"+goonum+"/";
														// The thumbnail name replaces the last dot with an
														// underscore and adds .jpg, so a.png becomes
														// a_png.jpg.
														File srcFile = new File(path + strA[0]);
														// The source must resolve strictly under the
														// goocodimg folder and exist. Otherwise the cell
														// keeps none_image.gif.
														if (isUnder(syspath+"/goocodimg/", srcFile) && srcFile.exists()) {
															File destFile = new File(path+ destFilename);
															// A thumbnail is created only once. When it already
															// exists, the computed name is used without
															// resizing.
															if (!destFile.exists()) {
																Thumbnail thum = new Thumbnail(path,strA[0]);
																// resizeFix(94, 94) returns the name of the file it
																// produced, and that name replaces the computed one.
																destFilename = thum.resizeFix(94,94);
															}
															img = "/enterdoc/goocodimg/"+goonum+"/"+destFilename;
														}	
														
													}else{
														
														//目标文件名
														String destFilename = strA[0].substring(0,strA[0].lastIndexOf("."))
																+ "_" + ext + ".jpg";
														
														//服务器上的相对路径
														path = EntSys.getJbossPath()+"EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";
														File srcFile = new File(path + strA[0]);
														if (isUnder(path, srcFile) && srcFile.exists()) {
															File destFile = new File(path+ destFilename);
															if (!destFile.exists()) {
																Thumbnail thum = new Thumbnail(path,strA[0]);
																destFilename = thum.resizeFix(94,94);
															}
															
															img = "../image/goocodimg/"+destFilename;
														}	
														
													}
												}
											}
										}else{
											String[] strA = pic.split(";");
												String ext = strA[0].substring(strA[0].lastIndexOf(".")+1,strA[0].length());
												if(ext == null){
													ext = "";
												}else{
													ext = ext.trim();
												}
												ext = ext.toLowerCase();
												if(!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("gif")&& 
													   !ext.equalsIgnoreCase("png") && !ext.equalsIgnoreCase("bmp")){
													img = "../image/other.gif";
												}else{
													// pic1 rebuilds the name with the lowercased
													// extension, so a.PNG is looked up as a.png, while
													// Thumbnail still receives the original a.PNG.
													String pic1 = strA[0].substring(0,strA[0].lastIndexOf(".")) + "." + ext;
													//目标文件名
													String destFilename = strA[0].substring(0,strA[0].lastIndexOf("."))
															+ "_" + ext + ".jpg";
													//服务器上的相对路径
													String path = syspath+"/Salecontract/"+contractnum+"/"+goonum+"/";
													File srcFile = new File(path + pic1);
													if (isUnder(syspath+"/Salecontract/", srcFile) && srcFile.exists()) {
														File destFile = new File(path+ destFilename);
														if (!destFile.exists()) {
															Thumbnail thum = new Thumbnail(path,strA[0]);
															destFilename = thum.resizeFix(94,94);
														}
														img = "/enterdoc/Salecontract/"+contractnum+"/"+goonum+"/"+destFilename;
													}
												}
										}
									}
									// en-us gets English labels and any other language the Chinese
									// ones. The cell text is the image path, label, two empty
									// parts and the edit call, joined by ^.
									if(language.equals("en-us")){
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml(img
														+ "^view/Modify picture^^^imgedit(\""
														+ rowElem.attributeValue("id")+ "\")")
														+ "</cell>"
										);
									}else{
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml(img
														+ "^查看/修改图片^^^imgedit(\""
														+ rowElem.attributeValue("id")+ "\")")
														+ "</cell>"
										);
									} 
								}else if(picmark_num+2 == j){
									//显示标准图和上传标准图二合一
									String img = "../images/none_image.gif";
									// picmark is not checked for emptiness. An empty value gives
									// extension "", so the cell shows other.gif, not
									// none_image.gif.
									String ext = picmark.substring(picmark.lastIndexOf(".")+1,picmark.length());
									if(ext == null){
										ext = "";
									}else{
										ext = ext.trim();
									}
									ext = ext.toLowerCase();
									if(!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("gif")&& 
										   !ext.equalsIgnoreCase("png") && !ext.equalsIgnoreCase("bmp")){
										img = "../image/other.gif";
									}else{
										//目标文件名
										String destFilename = picmark.substring(0,picmark.lastIndexOf("."))
												+ "_" + ext + ".jpg";
										//服务器上的相对路径
										String path = syspath+"/Salecontract/"+contractnum+"/"+goonum+"/mark/";
										File srcFile = new File(path + picmark);
										if (isUnder(syspath+"/Salecontract/", srcFile) && srcFile.exists()) {
											File destFile = new File(path+ destFilename);
											if (!destFile.exists()) {
												Thumbnail thum = new Thumbnail(path,picmark);
												destFilename = thum.resizeFix(94,94);
											}
											img = "/enterdoc/Salecontract/"+contractnum+"/"+goonum+"/mark/"+destFilename;
										}
									}
									if(language.equals("en-us")){
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml(img
														+ "^view/Modify picture^^^imgeditMark(\""
														+ rowElem.attributeValue("id")+ "\")")
														+ "</cell>"
										);
									}else{
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml(img
														+ "^查看/修改图片^^^imgeditMark(\""
														+ rowElem.attributeValue("id")+ "\")")
														+ "</cell>"
										);
									} 
								}else if(picmarkc_num+2 == j) {
									//显示markc图和上传markc图二合一
									String img = "../images/none_image.gif";
									// Same handling as the mark image, under the markc subfolder
									// and with imgeditMarkc.
									String ext = picmarkc.substring(picmarkc.lastIndexOf(".")+1,picmarkc.length());
									if(ext == null){
										ext = "";
									}else{
										ext = ext.trim();
									}
									ext = ext.toLowerCase();
									if(!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("gif")&& 
										   !ext.equalsIgnoreCase("png") && !ext.equalsIgnoreCase("bmp")){
										img = "../image/other.gif";
									}else{
										//目标文件名
										String destFilename = picmarkc.substring(0,picmarkc.lastIndexOf("."))
												+ "_" + ext + ".jpg";
										//服务器上的相对路径
										String path = syspath+"/Salecontract/"+contractnum+"/"+goonum+"/markc/";
										File srcFile = new File(path + picmarkc);
										if (isUnder(syspath+"/Salecontract/", srcFile) && srcFile.exists()) {
											File destFile = new File(path+ destFilename);
											if (!destFile.exists()) {
												Thumbnail thum = new Thumbnail(path,picmarkc);
												destFilename = thum.resizeFix(94,94);
											}
											img = "/enterdoc/Salecontract/"+contractnum+"/"+goonum+"/markc/"+destFilename;
										}
									}
									if(language.equals("en-us")){
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml(img
														+ "^view/Modify picture^^^imgeditMarkc(\""
														+ rowElem.attributeValue("id")+ "\")")
														+ "</cell>"
										);
									}else{
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml(img
														+ "^查看/修改图片^^^imgeditMarkc(\""
														+ rowElem.attributeValue("id")+ "\")")
														+ "</cell>"
										);
									} 
								}
								else if(packpic_num+2 == j){
									//显示包装图和上传包装图二合一
									String img = "../images/none_image.gif";
									// Same handling again for the pack image, under the pack
									// subfolder and with imgeditPack.
									String ext = packpic.substring(packpic.lastIndexOf(".")+1,packpic.length());
									if(ext == null){
										ext = "";
									}else{
										ext = ext.trim();
									}
									ext = ext.toLowerCase();
									if(!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("gif")&& 
										   !ext.equalsIgnoreCase("png") && !ext.equalsIgnoreCase("bmp")){
										img = "../image/other.gif";
									}else{
										//目标文件名
										String destFilename = packpic.substring(0,packpic.lastIndexOf("."))
												+ "_" + ext + ".jpg";  
										//服务器上的相对路径
										String path = syspath+"/Salecontract/"+contractnum+"/"+goonum+"/pack/";
										File srcFile = new File(path + packpic);
										if (isUnder(syspath+"/Salecontract/", srcFile) && srcFile.exists()) {
											File destFile = new File(path+ destFilename);
											if (!destFile.exists()) {
												Thumbnail thum = new Thumbnail(path,packpic);
												destFilename = thum.resizeFix(94,94);
											}
											img = "/enterdoc/Salecontract/"+contractnum+"/"+goonum+"/pack/"+destFilename;
									
										}
									}
									if(language.equals("en-us")){ 
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml(img
														+ "^view/Modify picture^^^imgeditPack(\""
														+ rowElem.attributeValue("id")+ "\")")
														+ "</cell>"
										);
									}else{
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml(img
														+ "^查看/修改图片^^^imgeditPack(\""
														+ rowElem.attributeValue("id")+ "\")")
														+ "</cell>"
										);
									} 
								}else if(filename_num+2 == j){
									// The related-documents cell always shows the edit icon, and
									// the file name itself is not rendered.
									if(language.equals("en-us")){
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml("../image/edit.gif"
														+ "^Related Documents^^^openFilenameUpd(\""
														+ rowElem.attributeValue("id")+ "\")")
														+ "</cell>"
										);
									}else{
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml("../image/edit.gif"
														+ "^相关文档^^^openFilenameUpd(\""
														+ rowElem.attributeValue("id")+ "\")")
														+ "</cell>"
										);
									}
								}else if(splnam_num+2 == j){
									// Supplier and class cells keep their escaped text, with
									// ^seleSpl or ^seleCls appended.
									strXMLCell.append("<cell>"
											+ Utils.specialCharForXml(((Element) rowElem.elements("cell").get(j)).getText())+ "^seleSpl" + "</cell>"
									);
								}else if(clsnam_num+2 == j){
									strXMLCell.append("<cell>"
											+ Utils.specialCharForXml(((Element) rowElem.elements("cell").get(j)).getText())+ "^seleCls" + "</cell>"
									);
								}else{
									// A cell that matches none of the special positions is copied
									// with XML escaping. The positions are tested in the order
									// picture, mark, side mark, pack, file, supplier, class, and
									// the first match wins.
									strXMLCell.append("<cell>"
											+ Utils.specialCharForXml(((Element) rowElem.elements("cell").get(j)).getText()) + "</cell>"
									);
								}
							}
							
							strXMLCell.append("</row>");
						}// for循环结束
					}//存在节点判断结束
				}//metadata存在判断
			}//是否需要重新取值判断
			
			// The literal text null is treated the same as an empty class.
			if(!clsnum.equals("") && !clsnum.equals("null")){
				String clsinnnum = "";
				//找到clsnum对应的enclsnum
				List list = modSes.getclsList(tenantID);
				if (list != null && list.size()>0) {
					for (int i = 0; i < list.size(); i = i + 3) {
						if(list.get(i).toString().trim().equals(clsnum)){
							clsinnnum = list.get(i+2).toString().trim();
						}
					}
				}
				//重新取goonums
				List list_cls = saleConSes.getgoolistbygoonum(tenantID,goonums);
				// The selected codes are reloaded from the bean, each with its class.
				goonums = "";
				//对取出的数据进行大类过滤
				if (list_cls != null && list_cls.size()>0) {
					for (int i = 0; i < list_cls.size(); i ++) {
						// A code is kept when the first four characters of its class equal the
						// inner class number: with 0102, class 01020304 stays and 01030001 goes. A
						// class shorter than four characters throws.
						if(((ArrayList)list_cls.get(i)).get(1).toString().trim().substring(0,4).equals(clsinnnum)){
							goonums += "'"+((ArrayList)list_cls.get(i)).get(0).toString().trim()+"',";
						}
					}
				}
				if(!goonums.equals("")){
					goonums = goonums.substring(0,goonums.length()-1);
				}
			}
			
			// strXMLCell is empty unless the grid was rebuilt above. It goes to the bean with the
			// quoted codes and the discount factor.
			if(!goonums.equals("")){
				strXML = saleConSes.getContractForXMLByGoonums(tenantID,usr_id,modNum,splnum,gesnum,goonums,cursys,contractnum,clsnum,strXMLCell,agiorate);
			}
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0105_editAction", "toSelectGoonum()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.toSelectGoonum:" + "出错!---" + ex.getMessage());
		}
	}

	/*
	 * 判断文件是否位于指定目录之下
	 */
	private static boolean isUnder(String base, File file) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The base itself fails, and so does a sibling such as goocodimgX, because a separator
		// must follow the base path.
		return filePath.startsWith(basePath + File.separator);
	}
	
	private void toUpdEd(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try{
			PrintWriter out = response.getWriter();
			//从session中获取usr_id
			HttpSession session = request.getSession(true);
			String usr_id=(String)session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);
			String gridColumn = request.getParameter("gridColumn");
			gridColumn = Utils.nullToSpace(gridColumn);
			Document oDoc = (Document) request.getAttribute("oDoc");
			// The grid values are the whole text of the root element, decoded by the one-argument
			// decode, which uses the platform default charset.
			String gridValue = oDoc.selectSingleNode("/root").getText();
			gridValue = URLDecoder.decode(gridValue);
			String modNum = request.getParameter("modNum");
			// The default module here is T0105_edit_ed, not T0105_edit.
			modNum=Utils.nullToDefault(modNum, "T0105_edit_ed");
			String tenantID=(String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String clsnum = request.getParameter("clsnum");
			// An absent clsnum becomes empty, but a present one is not trimmed.
			if (clsnum == null){
				clsnum = "";
			}
			//调用session bean，处理合同编辑
			strXML = saleConSes.getOneContractEd(tenantID,usr_id,modNum,clsnum,gridColumn,gridValue);
			//输出结果
			response.setHeader("content-type",
					"text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}catch (Exception ex){
			log.writeLog("ERROR","","","T0105_editAction","toUpdEd()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.toUpdEd():出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * 是否开启弹框
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void upAlertForm(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {

		HttpSession session = request.getSession(true);
		String tenantID = (String) session.getAttribute("CST_ID");
		tenantID = Utils.getTenantID(tenantID);
		String checkId = request.getParameter("checkId");
		// An absent or empty checkId is stored as 0.
		if (checkId == null || checkId.equals(""))
			checkId = "0"; //不显示

		try {
			// The option receives the raw CST_ID session value, not the value from getTenantID.
			// Nothing is written to the response, and failures are only printed.
			optSesEJB.setOptCurVal((String) session.getAttribute("CST_ID"),
					"WHETHERTOOPENTHEPOP-UPBOX-T0105",checkId);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getCustomFormulasById(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
		String str = "";
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id=(String)session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);
			String formulaids = request.getParameter("formulaids");
			formulaids = Utils.nullToSpace(formulaids);
			String modnum = request.getParameter("modnum");
			modnum = Utils.nullToSpace(modnum);
			//获取参数 modnumflg
			String modnumflg = request.getParameter("modnumflg");
			// modnumflg is kept as sent apart from null becoming empty, so surrounding spaces pass
			// through.
			if(modnumflg==null){
				modnumflg="";
			}
			String tenantID=(String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			// Argument order is tenant, user, module, flag, formula ids.
			str = modSes.getCustomFormulasByformulaids(tenantID,usr_id,modnum,modnumflg,formulaids);
			response.setHeader("content-type",
					"text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(str);
		}catch (Exception ex){
			log.writeLog("ERROR","","","T0105_editAction","getCustomFormulasById()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.getCustomFormulasById():出错!---" + ex.getMessage());
		}
	}
	
	private void saveCustomFormulas(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
		String str = "0";
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id=(String)session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);
			String tenantID=(String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String formulaids = request.getParameter("formulaids");
			formulaids = Utils.nullToSpace(formulaids);
			String modnum = request.getParameter("modnum");
			modnum = Utils.nullToSpace(modnum);
			String modnumflg = request.getParameter("modnumflg");
			if(modnumflg==null){
				modnumflg="";
			}
			String column = request.getParameter("colnum");
			column = Utils.nullToSpace(column);
			String decimalplaces = request.getParameter("decimalplaces");
			// decimalplaces defaults to 2 when absent.
			decimalplaces = Utils.nullToDefault(decimalplaces, "2");
			// This call takes the user first and the tenant last, unlike the other formula calls.
			str = modSes.doSaveCustomFormulasColumn(usr_id,modnum,modnumflg,column,formulaids,decimalplaces,tenantID);
			response.setHeader("content-type",
					"text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(str);
			// The returned code is flushed to the client right away.
			out.flush();
		}catch (Exception ex){
			log.writeLog("ERROR","","","T0105_editAction","getCustomFormulasById()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.getCustomFormulasById():出错!---" + ex.getMessage());
		}
	}
	
	private void doSaveCustomFormula(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
		String str = "0";
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id=(String)session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);
			String tenantID=(String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String formulaids = request.getParameter("formulaids");/*公式ID*/
			formulaids = Utils.nullToSpace(formulaids);
			String modnum = request.getParameter("modnum");/*模块编号*/
			modnum = Utils.nullToSpace(modnum);
			String colnum = request.getParameter("colnum");/*编辑列*/
			colnum = Utils.nullToSpace(colnum);
			String modnumflg = request.getParameter("modnumflg");
			if(modnumflg==null){
				modnumflg="";
			}
			String type = request.getParameter("type");/*操作类型*/
			type = Utils.nullToSpace(type);
			String formula = request.getParameter("formula");/*公式*/
			formula = Utils.nullToSpace(formula);
			// type is passed on as the operation type, together with the normalized formula, ids
			// and column.
			str = modSes.doSaveCustomFormulas(tenantID,modnum,modnumflg,usr_id,formulaids,formula,type,colnum);
			response.setHeader("content-type",
					"text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(str);
			out.flush();
		}catch (Exception ex){
			log.writeLog("ERROR","","","T0105_editAction","getCustomFormulasById()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.getCustomFormulasById():出错!---" + ex.getMessage());
		}
	}
	
	private void getCustomFormulacolnum(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
		String str = "";
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID=(String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String modnum = request.getParameter("modnum");
			modnum = Utils.nullToSpace(modnum);
			String modnumflg = request.getParameter("modnumflg");
			if(modnumflg==null){
				modnumflg="";
			}
			// Only the tenant, module and flag decide which formula columns come back.
			str = modSes.getCustomFormulacolnums(tenantID, modnum, modnumflg);
			response.setHeader("content-type",
					"text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(str);
			out.flush();
		}catch (Exception ex){
			log.writeLog("ERROR","","","T0105_editAction","getCustomFormulasById()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.getCustomFormulasById():出错!---" + ex.getMessage());
		}
	}
	
	public void setAssessmentMonth(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException{
		String str = "";
		try{
			String assessmentMonth  = request.getParameter("assessmentMonth");  
			assessmentMonth  = Utils.nullToSpace(assessmentMonth );  
			String contractnum  = request.getParameter("contractnum");  
			contractnum  = Utils.nullToSpace(contractnum ); 
			
			// The bean's reply is kept in str but not written, so a successful call gives the
			// client an empty body.
			str = gathering.setAssessmentMonth(contractnum ,assessmentMonth );
		}catch(Exception ex){
			log.writeLog("ERROR","","","T0105_editAction","setAssessmentMonth()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.setAssessmentMonth:出错!---" + ex.getMessage());
		}
	}
	
	public void showCostcalculator(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try{
			PrintWriter out = response.getWriter();
			//获取页面参数信息
			// 从Session中获取到用户登陆信息
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			//获取合同编号
			String contractnum  = request.getParameter("contractnum");  
			// Only the user and contract number go to getOneCostcalculator, and no tenant is
			// passed.
			contractnum  = Utils.nullToSpace(contractnum ); 
			//调用session bean，处理销售管理财务信息明细查询
			strXML = saleConSes.getOneCostcalculator(usr_id,contractnum);
			
			//输出结果
			response.setHeader("content-type",
					"text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}catch (Exception ex){
			log.writeLog("ERROR","","","T0105_editAction","showCostcalculator()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.showCostcalculator:出错!---" + ex.getMessage());
		}
	}
	
	/**
	  * @功能：经营效益查询
	  * @exception ServletException	
	  */
	private void showTradeGain(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			HashMap hashmap = new HashMap();
			String tenantID=(String)session.getAttribute("CST_ID");
			/**增加默认值*/
			if (tenantID == null || tenantID.equals("")) {
				// A missing or empty tenant falls back to DBA instead of going through
				// getTenantID.
				tenantID = "DBA";
			} 
			tenantID = tenantID.trim(); // 去除不必要的空格
			
			// Every value goes into the map as text through nullToSpace. Paging stays text and is
			// not parsed here.
			hashmap.put("tenantID", Utils.nullToSpace(tenantID));
			hashmap.put("usr_id", Utils.nullToSpace((String) session
						.getAttribute("usr_id")));
				hashmap.put("stfcod", Utils.nullToSpace((String) session
						.getAttribute("stfcod")));
				hashmap.put("vtopRadio", Utils.nullToSpace(request
						.getParameter("vtopRadio")));
				hashmap.put("pageCount", Utils.nullToSpace(request
						.getParameter("pageCount")));
				hashmap.put("pageIndex", Utils.nullToSpace(request
						.getParameter("pageIndex")));
				hashmap.put("bdate", Utils.nullToSpace(request.getParameter("bdate")));
				hashmap.put("edate", Utils.nullToSpace(request.getParameter("edate")));
				hashmap.put("signingbdate", Utils.nullToSpace(request
						.getParameter("signingbdate")));
				hashmap.put("signingedate", Utils.nullToSpace(request
						.getParameter("signingedate")));
				hashmap.put("stfnum", Utils.nullToSpace(request
						.getParameter("stfnum")));
				hashmap.put("documentMaker", Utils.nullToSpace(request
						.getParameter("documentMaker")));
				hashmap.put("gesnum", Utils.nullToSpace(request.getParameter("gesnum")));  
				hashmap.put("gesnam", Utils.nullToSpace(request.getParameter("gesnam")));

				hashmap.put("billnum", Utils.nullToSpace(request
						.getParameter("billnum")));
				hashmap.put("strorder", Utils.nullToSpace(request
						.getParameter("strorder")));
				hashmap.put("colid", Utils.nullToSpace(request
						.getParameter("colid")));
				hashmap.put("search", Utils.nullToSpace(request
						.getParameter("search")));
				hashmap.put("usrnam", Utils.nullToSpace((String) session
						.getAttribute("usrnam")));
				hashmap.put("assessmentstat", Utils.nullToSpace(request
						.getParameter("assessmentstat")));
				hashmap.put("assessmentmonths", Utils.nullToSpace(request
						.getParameter("assessmentmonths")));
				hashmap.put("salecontracstatus", Utils.nullToSpace(request
						.getParameter("salecontracstatus")));
				hashmap.put("compnam", Utils.nullToSpace(request
						.getParameter("compnam")));
				hashmap.put("status", Utils.nullToSpace(request
						.getParameter("status")));
				//导出日期
				hashmap.put("exportBdate", Utils.nullToSpace(request.getParameter("exportBdate")));
				hashmap.put("exportEdate", Utils.nullToSpace(request.getParameter("exportEdate")));
			//调用统计组件，处理经营效益查询
			
			
			strXML = gathering.gatheringString(hashmap);
			
			//输出结果
			response.setHeader("content-type",
					"text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}catch (Exception ex){
			log.writeLog("ERROR","","","T0105_editAction","showCostcalculator()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.showCostcalculator:出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * 回滚公式
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	
	 public void rollbackCustomFormula(EntWebControl servlet,HttpServletRequest
	 request, HttpServletResponse response) throws ServletException {
		String returnFlg ="";
	 try { 
		PrintWriter out = response.getWriter();
		HttpSession session =request.getSession(true); 
		String usr_id = (String)session.getAttribute("usr_id");
		 usr_id = Utils.nullToSpace(usr_id);
		 String tenantID = (String)session.getAttribute("CST_ID");
		 tenantID=  Utils.getTenantID(tenantID);
		 String modnum = request.getParameter("modnum");
		 modnum =  Utils.nullToSpace(modnum);
		 //获取参数 modnumflg
		 String modnumflg = request.getParameter("modnumflg");
		 modnumflg=  Utils.nullToSpace(modnumflg);
		 // 列编码
		 String colnum = request.getParameter("colnum");
		 colnum=  Utils.nullToSpace(colnum);
		 // Unlike the formula handlers above, this goes through saleConSes and takes the user
		 // before the tenant. The returned flag is written as is.
		 returnFlg = saleConSes.rollbackCustomFormula(usr_id,tenantID,modnum,modnumflg,colnum);
		out.print(returnFlg);
	 } catch(Exception e) {
		log.writeLog("ERROR", "", "", "T0105_editAction", "rollbackCustomFormula()", e.getMessage()); 
		throw new ServletException("----Error:T0105_editAction.rollbackCustomFormula:出错!---" + e.getMessage()); } 
		}
	 
	 /**
		  * 获取专属商品对应消耗量，要货量信息
		 * @param request
		 * @param response
		  */
		 public void getSplGoodInfo(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
			String strJson ="";
		    try {
				 PrintWriter out = response.getWriter();
				 HttpSession session = request.getSession(true);
				 String tenantID = (String)session.getAttribute("CST_ID");
				 tenantID=  Utils.getTenantID(tenantID);
				 String goonum = request.getParameter("goonum");
				 goonum =  Utils.nullToSpace(goonum);
				 String splnum = request.getParameter("splnum");
				 splnum =  Utils.nullToSpace(splnum);
				 // The JSON text is written exactly as getSplGoodInfo returns it, with no content
				 // type set.
				 strJson = saleConSes.getSplGoodInfo(tenantID, goonum, splnum);
				 out.print(strJson);
				
			 } catch(Exception e) {
				log.writeLog("ERROR", "", "", "T0105_editAction", "getSplGoodInfo()", e.getMessage()); 
				throw new ServletException("----Error:T0105_editAction.getSplGoodInfo:出错!---" + e.getMessage()); } 
		 }
		 
	/**
	 * 查询0110页面初始化前消息提示
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void checkProduct(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
	
		try {
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("CST_ID");
			PrintWriter out = response.getWriter();
			String contractnum = request.getParameter("contractnum");
			// The tenant and contract number go into the map unnormalized and can be null.
			HashMap hmpa = new HashMap();
			hmpa.put("tenantID", tenantID);
			hmpa.put("contractnum", contractnum);
			//调用方法查询是否有默认商品窗口
			String info = saleConSes.checkProductNum(hmpa);
			out.print(info);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0110_editAction",
					"checkProduct()", ex.getMessage());
			throw new ServletException("----Error:T0110_editAction.checkProduct():出错!---" + ex.getMessage());
		}
	}
	/**
	 * 执行导入
	 */
	private void doUpload(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {

		StringBuffer strXML = new StringBuffer("");
		String goonum_msg = "";// 检查Excel列是否有为空的行
		String msg = "";// 检查Excel数字列是否有不是数值的
		String asp_cod = (String) request.getSession().getAttribute("asp_cod");// 公司代码从session中取值
		EntAsp.getEnterdocPath(asp_cod);
		String asp_path = "";
		String asp_docpath = "";
		asp_cod = Utils.nullToSpace(asp_cod);
		// Document paths are built from the company code in the session, while doAdd and doUpd
		// pass the tenant to getEntsoftPath.
		String EntsoftPath = EntAsp.getEntsoftPath(asp_cod);

		String filepathdoc = "";
		filepathdoc = "/enterdoc.war";
		// The import works under EntsoftPath/Entsoft/enterdoc.war, and contract pictures go to its
		// Salecontract/<contract> folder.
		String syspath = EntsoftPath + "/Entsoft" + filepathdoc;

		Map<String, String> map = null;
		try {
			PrintWriter out = response.getWriter();// 屏幕输出

			HttpSession session = request.getSession(true);
			// 获取当前租户ID
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			// 供应商编号
			String splnum = request.getParameter("splnum");
			if (splnum == null)
				splnum = "";
			splnum = splnum.trim();

			// 合同编号
			String contractnum = request.getParameter("c_contractnum");
			if (contractnum == null)
				contractnum = "";
			contractnum = contractnum.trim();

			String filepath = syspath + "/Salecontract/" + contractnum;
			// 对内合同公司
			String gesnum = request.getParameter("gesnum");
			if (gesnum == null)
				gesnum = "";

			// 主类别编号
			String clsnum = request.getParameter("clsnum");
			if (clsnum == null)
				clsnum = "";

			// 当前系统
			String cursys = request.getParameter("cursys");
			if (cursys == null)
				cursys = "";

			// 是否显示主类别
			String showclsnum = request.getParameter("showclsnum");
			if (showclsnum == null)
				showclsnum = "";

			String entsoftpath = EntAsp.getEntsoftPath(asp_cod);

			if (entsoftpath == null)
				entsoftpath = "";
			else
				entsoftpath = entsoftpath.trim();

			Quotation quotation = new Quotation();

			// 用户ID
			String usr_id = (String) session.getAttribute("usr_id");
			// Without a logged-in user nothing is written to the response.
			if (usr_id == null) {
				return;
			}

			HashMap hm = null;

			// 文件名
			String fileName = "";

			// 获取参数传过来的文件全名
			fileName = request.getParameter("fileName");
			if (fileName == null)
				fileName = "";

			// 从选项参数表中,读取人员相关参数设置
			String optValue = optSesEJB.getOptUsrSet(tenantID, usr_id,
					"LOADINT0105EXCEL");

			// The start row is 1-based, with 3 when the option is empty or not all digits. With
			// "3", reading starts at sheet row index 2.
			optValue = Utils.nullToDefault(optValue, "3");

			if (optValue.equals(""))
				optValue = "3";
			// 校验内容是否是数字
			Pattern p = Pattern.compile("[0-9][0-9]*");
			Matcher m = p.matcher(optValue);
			if (!m.matches())
				optValue = "3";
			// 读取起始行
			int index = Integer.parseInt(optValue) ;
			// The file name is appended to tmpfildir without a separator, so the directory value
			// must end with one for the file to sit inside it.
			String strPath = (String) session.getAttribute("tmpfildir");// 临时目录加载路径
			HSSFWorkbook workbook = null;

			HashMap seqMap = new HashMap();
			List bns_list = new ArrayList();// 用于存放读取的每一行数据

			// 获取模板字段
			ArrayList ls = modSes.getColPrpViaModNum(tenantID, "T0105_xls",
					"c_qryord", "", " and isnull(c_dsplbl,'')='Y' ", "");
			// ls, read just above, is the import template: the T0105_xls columns marked for
			// display, in c_qryord order. colprop lists the open T0105_edit columns for the class,
			// and seqMap maps each column code, at index 12, to its data type, at index 16.
			ArrayList colprop = modSes.getColPrpViaModNum(tenantID, "T0105_edit", 
					"c_qryord", "", " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') ", clsnum);
			for (int i = 0; i < colprop.size(); i++) {

				String c_colnum = "";
				String c_datatyp = "";

				c_colnum = ((ArrayList) colprop.get(i)).get(12) == null ? ""
						: ((ArrayList) colprop.get(i)).get(12).toString().trim();// 字段编码

				c_datatyp = ((ArrayList) colprop.get(i)).get(16) == null ? ""
						: ((ArrayList) colprop.get(i)).get(16).toString()
								.trim();// 数据类型
				seqMap.put(c_colnum, c_datatyp);
			}
			try {
				// 999 marks a field the template does not have. Otherwise the value is the field's
				// position in ls, which is also its Excel column index.
				int goonum_num = 999;
				int gooname_num = 999;
				int gooengname_num = 999;
				int picname_num = 999;
				int picmark_num = 999;
				int picmarkc_num = 999;

				// Index 0 is a blank so a single-letter column name can be built and trimmed to
				// one letter.
				char[] array = new char[] { ' ', 'A', 'B', 'C', 'D', 'E', 'F',
						'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
						'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
				String arrindex = "";

				for (int i = 0; i < ls.size(); i++) {
					String c_colnum2 = "";
					c_colnum2 = ((ArrayList) ls.get(i)).get(12) == null ? ""
							: ((ArrayList) ls.get(i)).get(12).toString()
									.trim();// 字段编码
					if (c_colnum2.equals("c_goonum"))
						goonum_num = i;
					else if (c_colnum2.equals("c_gooname"))
						gooname_num = i;
					else if (c_colnum2.equals("c_gooengname"))
						gooengname_num = i;
					else if (c_colnum2.equals("c_pic"))
						picname_num = i;
					else if (c_colnum2.equals("c_picmark"))
						picmark_num = i;
					else if (c_colnum2.equals("c_picmarkc"))
						picmarkc_num = i;
				}
				// hm1 keeps only the picture columns present in the template, keyed pic, picmark
				// and picmarkc with their positions.
				HashMap hm1 = new HashMap();

				ArrayList alts = new ArrayList();
				ArrayList alt1 = new ArrayList();
				if (picname_num != 999)
					hm1.put("pic", picname_num);
				if (picmark_num != 999)
					hm1.put("picmark", picmark_num);
				if (picmarkc_num != 999)
					hm1.put("picmarkc", picmarkc_num);
				Set keys = hm1.keySet();
				for (Iterator it = keys.iterator(); it.hasNext();) {
					alts.add(it.next().toString());
				}
				// alts holds the keys and alt1 their positions as text, in matching order.
				for (int i = 0; i < alts.size(); i++) {
					alt1.add(hm1.get(alts.get(i)).toString().trim());
				}
				int len = alt1.size();

				// 两个for循环实现了冒泡排序
				for (int i = 0; i < len - 1; i++) // 最多做n-1趟排序
				{
					// The bubble sort orders keys by column position and swaps both lists
					// together. pic at 5 and picmark at 2 end as picmark, pic with positions 2, 5.
					// A pass with no swap ends the sort early.
					boolean flag = true; // 定义一个布尔类型的标记，看有没有发生过交换
					for (int j = 0; j < len - i - 1; j++) // 对当前无序区间alt1[0......len-i-1]进行排序(j的范围很关键，这个范围是在逐步缩小的)
					{
						int a = Integer.valueOf(alt1.get(j).toString());
						int b = Integer.valueOf(alt1.get(j + 1).toString());
						if (a > b) // 把大的值交换到后面
						{
							String val = alts.get(j).toString();
							alts.set(j, alts.get(j + 1).toString());
							alts.set(j + 1, val);

							int tmp = Integer.valueOf(alt1.get(j).toString());
							alt1.set(j, alt1.get(j + 1));
							alt1.set(j + 1, tmp);
							flag = false; // 发生了数据交换，标志变为false
						}
					}
					if (flag)
						break; // 本趟排序未发生交换，提前终止算法
				}
				FileInputStream fis = null;
				HSSFSheet sheet = null;
				// fileName comes from the request, so the workbook is opened only if it resolves
				// under the session's temp directory.
				if (!isInsideDir(strPath, strPath + fileName)) {
					throw new IOException("Invalid file name: " + fileName);
				}
				fis = new FileInputStream(strPath + fileName);
				workbook = new HSSFWorkbook(fis); // 用流文件来生成EXCEL文件
				sheet = workbook.getSheetAt(0);
				// Pictures are extracted only when the template has a c_pic column. They need a
				// contract number whose folder resolves under Salecontract. Otherwise an empty
				// grid is written and nothing else is imported.
				if (picname_num != 999) {
					if (StringUtils.isBlank(contractnum)
							|| !isInsideDir(syspath + "/Salecontract/", filepath)) {
						msg = "<root><metadata category = \"gird\"><rows name=\"grid1\"></rows></metadata></root>";
						out.print(msg);
						return;
					}
					Map<String, HSSFPictureData> maplist = null;
					// getPictures keys each picture by product code and column type. printImg
					// writes the files and returns their names, or null if writing fails.
					maplist = getPictures(sheet, goonum_num, alts, alt1);
					map = printImg(maplist, filepath, alts);
				}
				HSSFCell cell = null;

				// getPhysicalNumberOfRows counts the rows that exist, and the loop uses that count
				// as its last index.
				int shtcnt = sheet.getPhysicalNumberOfRows();
				// Row 0 sets the column count. Template columns beyond it are imported as empty
				// values.
				int colCount = sheet.getRow(0).getPhysicalNumberOfCells();

				for (int i = index - 1; i < shtcnt; i++) {
					List tmp_list = new ArrayList();
					// Every row from the start row up to that count must exist, because a null
					// from getRow throws here. The inner catch prints the error and rethrows it.
					cell = sheet.getRow(i).getCell(goonum_num);
					String cellValue = null;
					// A missing or blank product-code cell becomes the text "null", not an empty
					// string.
					if (cell == null || cell.equals("")
							|| cell.getCellType() == HSSFCell.CELL_TYPE_BLANK)
						cellValue = "null";
					else
						cellValue = getCellValue(cell);

					HSSFCell cell1 = sheet.getRow(i).getCell(gooname_num);
					String cellValue1 = null;
					cellValue1 = getCellValue(cell1);

					HSSFCell cell2 = sheet.getRow(i)
							.getCell(gooengname_num);
					String cellValue2 = null;
					cellValue2 = getCellValue(cell2);

					// A row is imported when its code text is non-blank. Only text that trims to
					// empty, such as a string cell of spaces, reaches the else branch that may
					// report the row.
					if (!cellValue.trim().equals("")) {
						for (int j = 0; j < ls.size(); j++) {
							String c_colnum = "";
							c_colnum = ((ArrayList) ls.get(j)).get(12) == null ? ""
									: ((ArrayList) ls.get(j)).get(12)
											.toString().trim();// 字段编码
							String value = "";
							String cValue = "";
							// Template column j is read from Excel column j of the same row.
							HSSFCell cell3 = sheet.getRow(i).getCell(j);
							cValue = getCellValue(cell3);
							if(colCount < ls.size()){
								if(colCount < j+1){
									value = "";
								}else{
									value = cValue.trim();	
								}
							}else{
								value = cValue.trim();
							}
							boolean valueFlag = false;
							// For numeric ("N") fields an empty cell is validated as "0" but
							// stored as "". A value such as "-5" fails the pattern and its cell
							// reference is collected.
							if ("N".equals(seqMap.get(c_colnum))) {
								if (value.equals("")) {
									valueFlag = true;
									value = "0";
								}
								value = Utils.nullToDefault(value, "0");
								Pattern p1 = Pattern
										.compile("[0-9][0-9]*.?[0-9]*");
								Matcher m1 = p1.matcher(value);
								if (!m1.matches()) {
									// j is the 0-based column, so j+1 is 1-based. Multiples of 26
									// end in Z, e.g. j=51 gives array[1]+"Z" = "AZ". Otherwise
									// j=27 gives "A"+"B" = "AB", and j=0 gives the trimmed blank
									// plus "A" = "A". Only one- and two-letter names are covered.
									if ((j+1) % 26 == 0) {
										arrindex = String
												.valueOf(array[(j+1) / 26 - 1])
												+ "Z";
									} else {
										arrindex = String
												.valueOf(
														array[(j + 1) / 26])
														.trim()
														+ String
																.valueOf(array[(j + 1) % 26]);
									}
									// Collects references like "C5,". i+1 is the 1-based Excel
									// row.
									msg = msg + arrindex + (i + 1) + ",";
								}
							} 
							if(valueFlag) {
								tmp_list.add("");
							} else {
								tmp_list.add(value);
							}
						}

						// Each imported row becomes one list with one value per template column,
						// in template order.
						bns_list.add(tmp_list);
					} else {
						// Rows without a product code are reported only when a name or English
						// name is present.
						if (!(gooname_num == 999 || cellValue1.trim() == "")||!(gooengname_num==999 || cellValue2.trim() == "")) {
							goonum_msg = goonum_msg + (i + 1) + ",";
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
			// 不显示类别的话，将 clsnum 清空
			if ("N".equals(showclsnum)) {
				// showclsnum N clears clsnum only after it has already filtered the T0105_edit
				// column list above.
				clsnum = "";
			}
			if (!goonum_msg.equals("")) {
				goonum_msg = goonum_msg.substring(0,
						goonum_msg.length() - 1);// 去掉最后一个逗号
				// Row numbers are 1-based, so rows 4 and 7 give a message listing 4,7.
				goonum_msg = "<root>Excel中，第" + goonum_msg
						+ "行的产品代码为空，请校验Excel.</root>";
			}
			if (!msg.equals("")) {
				msg = msg.substring(0, msg.length() - 1);// 去掉最后一个逗号
				msg = "<root>Excel中，以下单元格" + msg
						+ "应该为数字类型，请校验Excel.</root>";
			}

			// Missing product codes are reported before non-numeric cells. Data is built only when
			// both lists are empty.
			if (goonum_msg.equals("") && msg.equals("")) {
				// The imported rows, the picture map, which may be null, and the request context
				// produce the grid XML.
				strXML = saleConSes.getT0105XMLByGoonums(tenantID, splnum,
						gesnum, bns_list, clsnum, cursys, contractnum, map);
			} else if (!goonum_msg.equals("")) {
				strXML.append(goonum_msg);
			} else {
				strXML.append(msg);
			}

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			// Any failure here, including the one rethrown above, is only printed, and the client
			// receives no body.
			ex.printStackTrace();
		}
	}

	private static String getCellValue(HSSFCell hssfCell) {
		 
	     if (hssfCell != null) {
	    	 
	    	 // Booleans become "true"/"false" and date-formatted numbers become yyyy-MM-dd. A
	    	 // missing cell gives "".
	    	 if (hssfCell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN) {
	    		 
	    		 return String.valueOf(hssfCell.getBooleanCellValue());
	    		 
	    	 } else if (hssfCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
	    		 
	    		 if (HSSFDateUtil.isCellDateFormatted(hssfCell)) {
	    			 
	    			 Date d = hssfCell.getDateCellValue();
	    				
	    			 DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
	    		 
	    			 return df2.format(d);	    				
	    		 } else {
	    			 Double doubleVal=hssfCell.getNumericCellValue();
	    			 
	    			 return customExcelNumericFormat(doubleVal);
	    		 }	 
	    		 
	    		 
	     } else if (hssfCell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
	    	 
	    	 return String.valueOf(hssfCell.getStringCellValue());
	    	 
	     } else if (hssfCell.getCellType() == HSSFCell.CELL_TYPE_FORMULA) {

	                    // A formula's numeric result is tried first. If that throws
	                    // IllegalStateException, its string result is used.
	                    try {
	                    	// A formula with a numeric result is rendered by String.valueOf, so 12
	                    	// shows as 12.0. A plain numeric cell goes through
	                    	// customExcelNumericFormat and shows 12.
	                    	String valueOf=String.valueOf(hssfCell.getNumericCellValue());
	                        return valueOf;
	                                       } catch (IllegalStateException e) {
	                    	String valueOf = String.valueOf(hssfCell.getRichStringCellValue());

	                                               return valueOf;
	                                       }
	                                       
	                               } else {
	    	 // Other types, such as blank cells, are read as strings, and a blank cell gives empty
	    	 // text.
	    	 return String.valueOf(hssfCell.getStringCellValue());
	     }
	     } else {
	    	 
	            return "";
	     }

	}

	/**
	 * Prints a double without exponent or grouping. The minimum fraction digits come from its text
	 * form. 12.0 gives "12" and 3.25 keeps two digits. 1.23E-5 gives a = 4-1-1+5 = 7, so
	 * "0.0000123". 1.5E7 gives a negative count, so no decimals: "15000000".
	 */
	private static String customExcelNumericFormat(double d) {
		// getNumberInstance follows the default locale and normally allows three fraction digits.
		// Raising the minimum above the maximum raises the maximum too, so 3.14159 keeps five
		// digits where the default would give 3.142.
		NumberFormat nf = NumberFormat.getNumberInstance();
		
		String temp=new StringBuilder(String.valueOf(d)).toString();
		
		int n=0;
		int a = 0;
		
		if((temp.indexOf("E")>=0))
		{
			String auxiliaryStr=temp.split("E")[1];
			String realStr=temp.split("E")[0];
			n=Integer.parseInt(auxiliaryStr);
			a = realStr.length() - realStr.indexOf(".") - 1-n;
			
		}else
		{

			a = new StringBuilder(String.valueOf(d)).toString().length() - new StringBuilder(String.valueOf(d)).toString().indexOf(".") - 1;
			
		}

		 // a is 1 both for 12.0 and for 2.5. Only the .0 ending drops the decimals, so 2.5 stays
		 // 2.5.
		 if (a == 1 && new StringBuilder(String.valueOf(d)).toString().endsWith(".0")) {
			 
			 nf.setMinimumFractionDigits(0);
			 
		 } else {
			 
			 nf.setMinimumFractionDigits(a); // 保留几位小数

		 }
		 
		String s = nf.format(d);
		
		// Only commas are removed. Other symbols follow the default locale.
		if (s.indexOf(",") >= 0) {
			
			s = s.replace(",", "");
			
		}
		return s;

	}
	// 获得Excel图片的方法
	public static Map<String, HSSFPictureData> getPictures(HSSFSheet sheet,
			int goonumCol,ArrayList alts,ArrayList alt1) {

		Map<String, HSSFPictureData> map = new HashMap<String, HSSFPictureData>();
		try {
			// A sheet without drawings makes getDrawingPatriarch return null. The resulting
			// exception is caught below, and an empty map is returned.
			List<HSSFShape> list = sheet.getDrawingPatriarch().getChildren();
			// -1 marks a picture column absent from the template. Anchor columns are never
			// negative, so such a column never matches.
			int picname_num = -1;
			int picmark_num = -1;
			int picmarkc_num = -1;
			for (int  y= 0; y < alts.size(); y++) {
				String key = alts.get(y).toString();
				if(key.equals("pic")){
					picname_num = Integer.valueOf(alt1.get(y).toString());
				}else if(key.equals("picmark")){
					picmark_num = Integer.valueOf(alt1.get(y).toString());
				}else if(key.equals("picmarkc")){
					picmarkc_num = Integer.valueOf(alt1.get(y).toString());
				}
			}
			String key = "";
			for (int i = 0; i < list.size(); i++) {

				HSSFShape shape = list.get(i);

				if (shape instanceof HSSFPicture) {

					HSSFPicture picture = (HSSFPicture) shape;

					HSSFClientAnchor cAnchor = (HSSFClientAnchor) picture
							.getAnchor();

					// A picture belongs to the column of its top-left anchor. The product code is
					// read from the anchor's row.
					if (cAnchor.getCol1() == picname_num)
						key = "pic";
					else if (cAnchor.getCol1() == picmark_num)
						key = "pmk";
					else if (cAnchor.getCol1() == picmarkc_num)
						key = "pkc";
					HSSFPictureData pdata = picture.getPictureData();

					HSSFRow row = sheet.getRow(cAnchor.getRow1());
					if (row != null) {
						HSSFCell cell = row.getCell(goonumCol);
						String value = null;
						value = getCellValue(cell);
						// The key is product code plus a three-letter suffix that printImg strips
						// off. A second picture with the same code and column replaces the first.
						map.put(value+key, pdata);
					}

				}

			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return map;
		}
	}

	// 输出Excel图片的方法

	public static Map<String, String> printImg(
			Map<String, HSSFPictureData> maplist, String path,ArrayList alts) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			Object[] key = maplist.keySet().toArray();
			String key1 = "";
			// For example, key A100pmk gives code A100, type picmark, folder path\A100\mark\ and
			// result key A100picmark.
			for (int i = 0; i < maplist.size(); i++) {
				HSSFPictureData pic = maplist.get(key[i]);
				String picName = key[i].toString().trim();
				// The last three characters are the suffix added in getPictures. The rest is the
				// product code.
				String key2 = picName.substring(picName.length() - 3);
				if(key2.equals("pic"))
					key1 = "pic";
				else if(key2.equals("pmk"))
					key1 = "picmark";
				else if(key2.equals("pkc"))
					key1 = "picmarkc";
				picName = picName.substring(0, picName.length() - 3);
				byte[] data = pic.getData();
				// Layout is path\code\ for product pictures, with mark\ and markc\ subfolders.
				// Codes come from cells, so a folder resolving outside path is skipped.
				String newfile = path + "\\" + picName + "\\";
				if(key1.equals("picmark"))
					newfile = newfile + "mark\\";
				else if(key1.equals("picmarkc"))
					newfile = newfile + "markc\\";
				if (!isInsideDir(path + "\\", newfile))
					continue;
				File file = new File(newfile);
				if (!file.exists()) {
					file.mkdirs();
				}				
				// Every picture gets a random hex name with a .jpg extension, whatever its stored
				// format.
				String fileName = UUID.randomUUID().toString().replaceAll("-",
						"")
						+ ".jpg";

				// Keys become code plus "pic", "picmark" or "picmarkc", mapped to the stored file
				// name.
				map.put(picName+key1, fileName);

				// The stream is closed in finally even when the write fails. Such a failure is
				// printed and logged, and the picture's file name stays in the map.
				FileOutputStream out = new FileOutputStream(newfile + fileName);
				try {
					out.write(data);
				} catch (Exception e) {
					String type = "产品图片";
					if(key1.equals("picmark"))
						type = "图唛";
					else if(key1.equals("picmarkc"))
						type = "侧图唛";
					System.out.println("产品代码:" + picName + type + "导入失败");
					log.writeLog("ERROR", "", "", "T0105_editAction",
							"printImg", e.getMessage());
				} finally {
					out.close();
				}
			}
			return map;
		} catch (Exception e) {
			// Any other failure returns null instead of a partial map.
			return null;
		}

	}

	// 输出Excel图片的方法

	public static Map<String, String> printImg2(
			Map<String, Object> maplist, String path) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			Object[] key = maplist.keySet().toArray();
			for (int i = 0; i < maplist.size(); i++) {
				// Takes jxl images keyed by name and writes each to path\name\ under a random .jpg
				// name. There are no mark subfolders, and the result map is keyed by the name
				// alone.
				Image pic = (Image) maplist.get(key[i]);
				String picName = key[i].toString().trim();
				byte[] data = pic.getImageData();
				if (!isInsideDir(path + "\\", path + "\\" + picName + "\\"))
					continue;
				File file = new File(path + "\\" + picName + "\\");
				if (!file.exists()) {
					file.mkdirs();
				}

				String fileName = UUID.randomUUID().toString().replaceAll("-",
						"")
						+ ".jpg";

				map.put(picName, fileName);

				FileOutputStream out = new FileOutputStream(path + "\\"
						+ picName + "\\" + fileName);
				out.write(data);
				out.close();
			}
			return map;
		} catch (Exception e) {
			// Like printImg, any failure returns null.
			return null;
		}

	}
    
    public void getSalecontractStat(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
    	    throws ServletException    
    {
    	StringBuffer strXML = new StringBuffer("");
    		try {
    		PrintWriter out = response.getWriter();
    		HttpSession session=request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
       	    tenantID=Utils.getTenantID(tenantID);
            String usr_id=(String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String stfnam = (String) session.getAttribute("stfnam");
            stfnam = Utils.nullToSpace(stfnam);
           
          String bdate = request.getParameter("bdate");
          bdate = Utils.nullToSpace(bdate);
          String edate = request.getParameter("edate");
          edate = Utils.nullToSpace(edate);
          String userid = request.getParameter("userid");
          userid = Utils.nullToSpace(userid);
          
          String gesnum = request.getParameter("gesnum");
          gesnum = Utils.nullToSpace(gesnum);
          String gesnam = request.getParameter("gesnam");
          gesnam = Utils.nullToSpace(gesnam);
          String goonum = request.getParameter("goonum");
          goonum = Utils.nullToSpace(goonum);
          String goonam = request.getParameter("goonam");
          goonam = Utils.nullToSpace(goonam);
          
          String compnam = request.getParameter("compnam");
          compnam = Utils.nullToSpace(compnam);
          
          String contractnum = request.getParameter("contractnum");
          contractnum = Utils.nullToSpace(contractnum);
    			// A missing pageCount means 0 and a missing pageIndex 1. Non-numeric paging throws
    			// and becomes a ServletException.
    			int pageCount = Integer.parseInt(request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim());
    			int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim());
    			String strorder = request.getParameter("strorder");
    			strorder = Utils.nullToSpace(strorder);
    			String colid = request.getParameter("colid"); 
    			colid = Utils.nullToSpace(colid);
    			String search = request.getParameter("search");
    			search=Utils.nullToSpace(search);
    			// Search, user, staff name and paging come first. The filters follow edate in the
    			// order userid, gesnum, gesnam, goonum, goonam, contractnum, compnam.
    			strXML = saleConSes.getSalecontractStatForXML(tenantID,search,usr_id,stfnam,pageCount,pageIndex,strorder,colid,bdate,edate,userid,gesnum,gesnam,goonum,goonam,contractnum,compnam);
    			response.setHeader("content-type","text/xml;charset=UTF-8");	
    			response.setContentType("text/xml;charset=UTF-8");
    		out.print(strXML);
    	}
    	catch(Exception ex){
    		log.writeLog("ERROR","","","T0105_editAction","getSalecontractStat()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.getSalecontractStat:出错!---"+ex.getMessage());
    	}
    }
    
    public void checkFormula(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
    	    throws ServletException{
    	
    	String checkFlg = "0";
    	
    	try{
    		PrintWriter out = response.getWriter();
    		String modId = request.getParameter("modId");
        	modId = Utils.nullToSpace(modId);
        	
        	// The check uses modId alone, and the default 0 is replaced by whatever checkFormula
        	// returns.
        	checkFlg = modSes.checkFormula(modId);
        	out.print(checkFlg);
    	}catch(Exception ex){
    		log.writeLog("ERROR","","","T0105_editAction","checkFormula()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.checkFormula:出错!---"+ex.getMessage());
    	}
    }
    public void  showTradeGainbywy(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException{
    	StringBuffer strXML = new StringBuffer("");
    	HashMap hashmap=new HashMap();
    	try {
    		PrintWriter out = response.getWriter();
    		HttpSession session=request.getSession();
    		// Session values are used as read, and the tenant does not go through getTenantID
    		// here.
    		String tenantID=(String)session.getAttribute("CST_ID");
    		String user_id=(String)session.getAttribute("usr_id");
    		String usrnam=(String)session.getAttribute("usrnam");
    		String bdate=request.getParameter("bdate");
    		bdate=Utils.nullToSpace(bdate);
    		if(bdate==null){
    			bdate="";
    		}
    		String edate=request.getParameter("edate");
    		edate=Utils.nullToSpace(edate);
    		if(edate==null){
    			edate="";
    		}
    		String userid=request.getParameter("stfnum");
    		userid=Utils.nullToSpace(userid);
    		if(userid==null){
    			userid="";
    		}
    		String dept=request.getParameter("deptid");
    		dept=Utils.nullToSpace(dept);
    		if(dept==null){
    			dept="";
    		}
    		String search=request.getParameter("search");
    		search=Utils.nullToSpace(search);
    		if(search==null){
    			bdate="Y";
    		}
    		// Paging and the top radio stay text: pageCount defaults to 50, pageIndex to 1 and
    		// vtopRadio to S.
    		String pageCount=request.getParameter("pageCount")==null?"50":request.getParameter("pageCount");
    		String pageIndex=request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex");
    		String topRadio=request.getParameter("vtopRadio")==null?"S":request.getParameter("vtopRadio");
    		hashmap.put("tenantID", tenantID);
    		hashmap.put("user_id", user_id);
    		hashmap.put("usrnam", usrnam);
    		hashmap.put("bdate", bdate);
    		hashmap.put("edate", edate);
    		hashmap.put("userid", userid);
    		hashmap.put("dept", dept);
    		hashmap.put("pageCount", pageCount);
    		hashmap.put("pageIndex", pageIndex);
    		hashmap.put("search", search);
    		hashmap.put("topRadio", topRadio);
    		strXML=gathering.showTradeGainbywy(hashmap);
    		response.setHeader("content-type","text/xml;charset=UTF-8");
    		response.setContentType("text/xml;charset=UTF-8");
    		out.print(strXML);
    	} catch (Exception e) {
    		// Failures are printed only, with no log entry, and the client receives an empty body.
    		e.printStackTrace();
    	}
    }
    public void  showTradeGainByProduct(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException{
    	StringBuffer strXML = new StringBuffer("");
    	HashMap hashmap=new HashMap();
    	try{
    		PrintWriter out = response.getWriter();
    		HttpSession session=request.getSession();
    		String tenantID=(String)session.getAttribute("CST_ID");
    		String user_id=(String)session.getAttribute("usr_id");
    		String usrnam=(String)session.getAttribute("usrnam");
    		String bdate=request.getParameter("bdate");
    		bdate=Utils.nullToSpace(bdate);
    		if(bdate==null){
    			bdate="";
    		}
    		String edate=request.getParameter("edate");
    		edate=Utils.nullToSpace(edate);
    		if(edate==null){
    			edate="";
    		}
    		String userid=request.getParameter("stfnum");
    		userid=Utils.nullToSpace(userid);
    		if(userid==null){
    			userid="";
    		}
    		String search=request.getParameter("search");
    		search=Utils.nullToSpace(search);
    		if(search==null){
    			bdate="Y";
    		}
    		String contractnum=request.getParameter("contractnum");
    		contractnum=Utils.nullToSpace(contractnum);
    		String pageCount=request.getParameter("pageCount")==null?"50":request.getParameter("pageCount");
    		String pageIndex=request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex");
    		// Same shape as showTradeGainbywy, except that vtopRadio defaults to C and the
    		// contract number and customer name are added.
    		String topRadio=request.getParameter("vtopRadio")==null?"C":request.getParameter("vtopRadio");
    		hashmap.put("tenantID", tenantID);
    		hashmap.put("user_id", user_id);
    		hashmap.put("usrnam", usrnam);
    		hashmap.put("bdate", bdate);
    		hashmap.put("edate", edate);
    		hashmap.put("userid", userid);
    		hashmap.put("pageCount", pageCount);
    		hashmap.put("pageIndex", pageIndex);
    		hashmap.put("search", search);
    		hashmap.put("topRadio", topRadio);
    		hashmap.put("contractnum",contractnum);
    		hashmap.put("gesnam", Utils.nullToSpace(request.getParameter("gesnam")));
    		strXML=gathering.showTradeGainByProduct(hashmap);
    		response.setHeader("content-type","text/xml;charset=UTF-8");
    		response.setContentType("text/xml;charset=UTF-8");
    		out.print(strXML);	
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    private void toSamp(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
    throws ServletException{
    StringBuffer srtXML = new StringBuffer("");
	 	try {
	 		PrintWriter out = response.getWriter();
	 		HttpSession session=request.getSession(true);
	 		String usr_id=(String) session.getAttribute("usr_id");
	 		usr_id = Utils.nullToSpace(usr_id);
	 		
	 		String sampordernum=request.getParameter("sampordernum");
	 		sampordernum = Utils.nullToSpace(sampordernum);
	 		
	 		String modNum=request.getParameter("modNum");		
	        modNum=Utils.nullToDefault(modNum,"T0105_edit");
	        
	        String tenantID =  (String) session.getAttribute("CST_ID");
	    	tenantID = Utils.getTenantID(tenantID);
	        
	    	// The sample order number selects the record that the XML is built from, under modNum.
	    	srtXML = saleConSes.getOneSampNew(tenantID, modNum, sampordernum,usr_id);
	    	response.setHeader("content-type","text/xml;charset=UTF-8");	
	    	response.setContentType("text/xml;charset=UTF-8"); 
	 		out.print(srtXML);
	 	}catch(Exception ex){
	 		log.writeLog("ERROR","","","T0105_editAction","toSamp()",ex.getMessage());
	 		throw new ServletException("----Error:T0105_editAction.toSamp():出错!---"+ex.getMessage());
	 	}
    }
    
    public void getPayPal(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
	    throws ServletException{
    	try{
    		UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			PrintWriter out = response.getWriter();
			HttpSession session=request.getSession();
			String userid = (String)session.getAttribute("usr_id");
			userid = Utils.nullToSpace(userid);
			if(userid == null){
				userid = "";
			}
			String sysflag = "N";
			// The systemadmin list is flat, three values per member, and only every third value
			// from index 0 is compared with the user id. For [u1, a, b, u2, c, d] only u1 and u2
			// are checked.
			Vector vt = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl("", "systemadmin", new Character('U'));
			for(int h=0;h<vt.size();h++){
				if(h%3==0){
					if(vt.get(h).toString().trim().equals(userid)){
						sysflag = "Y";
						break;
					}
				}
			}
			// The business codes option is read with an empty tenant, not the session tenant.
			String business = optSesEJB.getOptVal("","PAYPALCODE");
			if(business == null){
				business = "";
			}
			// The codes are split on semicolons into a JSON array, so A;B gives
			// {"sysflag":"N","business":["A","B"]} for a non-admin. An empty option still yields
			// one empty string, so business is [""].
			String[] busine = business.split(";");
			String json = "{\"sysflag\":\"" + sysflag + "\",\"business\":[";
			String jbusine = "";
			for(int i=0; i<busine.length; i++){
				jbusine += "\""+busine[i]+"\",";
			}
			if(jbusine.length()>0){
				jbusine = jbusine.substring(0,jbusine.length()-1);
			}
			json += jbusine + "]}";
			out.print(json);
    	}catch(Exception ex){
    		log.writeLog("ERROR","","","T0105_editAction","getPayPal()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.getPayPal():出错!---"+ex.getMessage());
    	}
    }
    public void getinList(EntWebControl servlet, HttpServletRequest request,
    		HttpServletResponse response) throws ServletException{
    	StringBuffer srtXML = new StringBuffer("");
	 	try {
	 		PrintWriter out = response.getWriter();
	 		HttpSession session=request.getSession(true);
	 		String usr_id=(String) session.getAttribute("usr_id");
	 		String usrnam = (String)session.getAttribute("usrnam");
	 		String stfcod =(String)session.getAttribute("stfcod");//直接取session中的stfcod
	 		String userid =(String)session.getAttribute("userid");//登录用户名称
	 		String opernum= (String)session.getAttribute("stfcod");//操作人id
	 		
	 		
	 		String mod_id = request.getParameter("mod_id");
	 		
	 		// opernum is the stfcod session value, trimmed. stfcod itself is passed untrimmed and
	 		// can be null.
	 		opernum = (opernum==null)?"":opernum.trim();
			usrnam = (usrnam==null)?"":usrnam.trim();
	 		usr_id = Utils.nullToSpace(usr_id);
	 		
	 		String status = request.getParameter("status");
	 		if(status==null){status = "";}
	 		
	 		String sDate = request.getParameter("sDate");
	 		if(sDate==null){sDate = "";}
	 		String eDate = request.getParameter("eDate");
	 		if(eDate==null){eDate = "";}
	 		String gesNum = request.getParameter("gesNum");
	 		if(gesNum==null){gesNum = "";}
	 		
	 		String pageCount = request.getParameter("pageCount");
			if (pageCount == null) pageCount = "0";
			String pageIndex = request.getParameter("pageIndex");
    		if (pageIndex == null) pageIndex = "1";
    		
	 		String tenantID = (String) session.getAttribute("CST_ID");
	    	tenantID = Utils.getTenantID(tenantID);

			String helper = request.getParameter("helper"); 
    		if (helper == null) helper = "";
    		String colid = request.getParameter("colid");  
    		// Sorting defaults to c_invoicedate, ascending.
    		if(colid == null || "".equals(colid)){
	    		colid = "c_invoicedate";
	    	}
    		String sort=request.getParameter("sort");  
	    	if(sort == null || "".equals(sort)){
	    		sort="asc";
	    	}
	    	Map<String,String> ma = new HashMap<String,String>();
	    	ma.put("status", status);
	    	ma.put("sDate", sDate);
	    	ma.put("eDate", eDate);
	    	ma.put("gesNum", gesNum);
	    	ma.put("usr_id", usr_id);
	    	ma.put("tenantID", tenantID);
	    	ma.put("pageCount", pageCount);
	    	ma.put("pageIndex", pageIndex);
	    	ma.put("helper", helper);
	    	ma.put("colid", colid);
	    	ma.put("sort", sort);
	    	ma.put("usrnam", usrnam);
	    	ma.put("opernum", opernum);
	    	// mod_id is passed as sent and can be null.
	    	ma.put("mod_id", mod_id);
	    	ma.put("stfcod", stfcod);
	    	ma.put("userid", userid);
	    	
	 		
	    	srtXML = saleConSes.getinList(ma);
	    	response.setHeader("content-type","text/xml;charset=UTF-8");	
	    	response.setContentType("text/xml;charset=UTF-8"); 
	 		out.print(srtXML);
	 	}catch(Exception e){
	 		log.writeLog("ERROR","","","T0105_editAction","getinList()",e.getMessage());
	 		throw new ServletException("----Error:T0105_editAction.getinList():出错!---"+e.getMessage());
	 	}
    }
    public void getshipXML(EntWebControl servlet, HttpServletRequest request,
    		HttpServletResponse response) throws ServletException{
    	StringBuffer srtXML = new StringBuffer("");
	 	try {
	 		PrintWriter out = response.getWriter();
	 		HttpSession session=request.getSession(true);
	 		String usr_id=(String) session.getAttribute("usr_id");
	 		usr_id = Utils.nullToSpace(usr_id);
	 		String tenantID = (String) session.getAttribute("CST_ID");

    		String helpMerk = request.getParameter("helpMerk");
	 		if (helpMerk == null) helpMerk = "";


			String pageCount = request.getParameter("pageCount");
			// This list shows 100 rows per page by default and sorts by c_exportdate, ascending.
			if (pageCount == null) pageCount = "100";
			String pageIndex = request.getParameter("pageIndex");
    		if (pageIndex == null) pageIndex = "1";
    		String colid = request.getParameter("colid");  
    		if(colid == null || "".equals(colid)){
	    		colid = "c_exportdate";
	    	}
    		String sort=request.getParameter("sort");  
	    	if(sort == null || "".equals(sort)){
	    		sort="asc";
	    	}
    		
    		tenantID = Utils.getTenantID(tenantID);
    		
    		Map<String,String> ma = new HashMap<String,String>();
	    	ma.put("usr_id", usr_id);
	    	ma.put("tenantID", tenantID);
	    	ma.put("helpMerk", helpMerk);
	    	ma.put("pageCount", pageCount);
    		ma.put("pageIndex", pageIndex);
    		ma.put("sort", sort);
    		ma.put("colid", colid);
	    	
    		srtXML = saleConSes.getShipXML(ma);
    		response.setHeader("content-type","text/xml;charset=UTF-8");	
    		response.setContentType("text/xml;charset=UTF-8"); 
	 		out.print(srtXML);
	 	}catch(Exception e){
	 		log.writeLog("ERROR","","","T0105_editAction","getshipXML()",e.getMessage());
	 		throw new ServletException("----Error:T0105_editAction.getshipXML():出错!---"+e.getMessage());
	 	}
    }
	    public void getOninXML(EntWebControl servlet, HttpServletRequest request,
	    		HttpServletResponse response) throws ServletException{
	    	StringBuffer srtXML = new StringBuffer("");
		 	try {
		 		PrintWriter out = response.getWriter();
		 		HttpSession session=request.getSession(true);
		 		String usr_id=(String) session.getAttribute("usr_id");
		 		usr_id = Utils.nullToSpace(usr_id);
		 		String tenantID = (String) session.getAttribute("CST_ID");
		    		String notificationnum = request.getParameter("notificationnum");	  
		    		if(notificationnum == null){
		    			notificationnum = "";
		    		}
		    		tenantID = Utils.getTenantID(tenantID);
		    		
		    		Map<String,String> ma = new HashMap<String,String>();
			    	ma.put("usr_id", usr_id);
			    	ma.put("tenantID", tenantID);
			    	ma.put("notificationnum", notificationnum);
		    		
			    	// Only the notice number, user and tenant select the notice.
			    	srtXML = saleConSes.getOnIn(ma);
			    	response.setHeader("content-type","text/xml;charset=UTF-8");	
			    	response.setContentType("text/xml;charset=UTF-8"); 
			 		out.print(srtXML);
			 	}catch(Exception e){
			 		log.writeLog("ERROR","","","T0105_editAction","getOninXML()",e.getMessage());
			 		throw new ServletException("----Error:T0105_editAction.getOninXML():出错!---"+e.getMessage());
			 	}
	    }
	    public void getOninXMLForGoods(EntWebControl servlet, HttpServletRequest request,
	    		HttpServletResponse response) throws ServletException{
	    	StringBuffer srtXML = new StringBuffer("");
		 	try {
		 		PrintWriter out = response.getWriter();
		 		HttpSession session=request.getSession(true);
		 		String usr_id=(String) session.getAttribute("usr_id");
		 		usr_id = Utils.nullToSpace(usr_id);
		 		String tenantID = (String) session.getAttribute("CST_ID");
		 		String stfnam = (String) session.getAttribute("stfnam");
		 		
    	 		 stfnam = (stfnam==null)?"":stfnam.trim();
 		 		stfnam = stfnam.trim();
 		 		
		 		String stfcod = (String)session.getAttribute("stfcod");//直接取session中的stfcod
		 		stfcod = (stfcod==null)?"":stfcod.trim();
		 		
		    		String seqno = request.getParameter("seqno");	  
		    		if(seqno == null){
		    			seqno = "";
		    		}
		    		String gescod = request.getParameter("gescod");	  
		    		if(gescod == null){
		    			gescod = "";
		    		}
		    		// The customer name is read from the parameter gesman and stored under the key
		    		// gesnam.
		    		String gesnam = request.getParameter("gesman");	  
		    		if(gesnam == null){
		    			gesnam = "";
		    		}
		    		
		    		tenantID = Utils.getTenantID(tenantID);
		    		Map<String,String> ma = new HashMap<String,String>();
			    	ma.put("usr_id", usr_id);
			    	ma.put("tenantID", tenantID);
			    	ma.put("seqno", seqno);
			    	ma.put("gescod", gescod);
			    	ma.put("gesnam", gesnam);
			    	ma.put("stfnam", stfnam);
			    	ma.put("stfcod", stfcod);
			    	srtXML= saleConSes.getshipbyseqno( ma);
			    	
			    	response.setHeader("content-type","text/xml;charset=UTF-8");	
			    	response.setContentType("text/xml;charset=UTF-8"); 
			 		out.print(srtXML);
			 	}catch(Exception e){
			 		log.writeLog("ERROR","","","T0105_editAction","getOninXMLForGoods()",e.getMessage());
			 		throw new ServletException("----Error:T0105_editAction.getOninXMLForGoods():出错!---"+e.getMessage());
			 	}
	    }

	// 添加一条
	public void doAddIn(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// The client gets "0" when the document has no metadata element. It gets "2" when the
		// number is rejected, or else whatever doAddNotification returns.
		String flag = "0";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			// begin:获取基本信息
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			
			// The request must already carry the parsed XML document under "oDoc". Without it,
			// getRootElement fails and the request errors.
			Document oDoc = (Document) request.getAttribute("oDoc");
			Element oRoot = oDoc.getRootElement();
			/* 表单变量声明等 */
			Element baseForm = null;// 表单
			Element shipGrade = null;// 装运表列表
			Element gooosGrade = null;// 附加商品信息
			Element row = null;// 行
			String xpath = "";
			Map<String, String> inForm = new HashMap<String, String>();
			List shipGoods = new ArrayList();
			List inGoods = new ArrayList();
			// This map is the single argument to the save call. Its keys are the contract with
			// doAddNotification.
			Map<String, Object> ma = new HashMap<String, Object>();
			if (oRoot.elements("metadata").size() > 0) {
				/* 表单数据 begin */
				xpath = "/root/metadata[@name=\"base-form\"]";
				// A document without a base-form metadata leaves baseForm null, so the first item
				// lookup throws and the request ends in a ServletException.
				baseForm = (Element) oDoc.selectSingleNode(xpath);
				// Each form item must exist, because get(0) on an empty result throws and the
				// request fails as a ServletException. A null text becomes "" and any other text
				// is trimmed.
				String c_notificationnum= ((Element) baseForm.selectNodes(
						"item[@name=\"c_notificationnum\"]").get(0)).getText() == null ? ""
						: ((Element) baseForm.selectNodes(
								"item[@name=\"c_notificationnum\"]").get(0))
								.getText().trim();
				//判断通知单编号是否重复
				String isOn=saleConSes.checknum(c_notificationnum);
				// Only a checknum result of exactly "1" lets the notice be saved. Any other value,
				// including null, prints "2" and saves nothing.
				if(isOn!=null&&"1".equals(isOn)){//可行
					inForm.put("c_notificationnum",((Element) baseForm.selectNodes(
							"item[@name=\"c_notificationnum\"]").get(0)).getText() == null ? ""
							: ((Element) baseForm.selectNodes(
									"item[@name=\"c_notificationnum\"]").get(0))
									.getText().trim());
					inForm.put("c_billdate", ((Element) baseForm.selectNodes(
							"item[@name=\"c_billdate\"]").get(0)).getText() == null ? ""
							: ((Element) baseForm.selectNodes(
									"item[@name=\"c_billdate\"]").get(0))
									.getText().trim());
					inForm.put("c_invoicedate", ((Element) baseForm.selectNodes(
							"item[@name=\"c_invoicedate\"]").get(0)).getText() == null ? ""
							: ((Element) baseForm.selectNodes(
									"item[@name=\"c_invoicedate\"]").get(0))
									.getText().trim());
					inForm.put("c_operator", ((Element) baseForm.selectNodes(
							"item[@name=\"c_operator\"]").get(0)).getText() == null ? ""
							: ((Element) baseForm.selectNodes(
									"item[@name=\"c_operator\"]").get(0))
									.getText().trim());
					inForm.put("c_informdate", ((Element) baseForm.selectNodes(
							"item[@name=\"c_informdate\"]").get(0)).getText() == null ? ""
							: ((Element) baseForm.selectNodes(
									"item[@name=\"c_informdate\"]").get(0))
									.getText().trim());
					inForm.put("c_splnum", ((Element) baseForm.selectNodes(
							"item[@name=\"c_splnum\"]").get(0)).getText() == null ? ""
							: ((Element) baseForm.selectNodes(
									"item[@name=\"c_splnum\"]").get(0))
									.getText().trim());
					inForm.put("c_addedtaxinvoice", ((Element) baseForm
							.selectNodes("item[@name=\"c_addedtaxinvoice\"]").get(0))
							.getText() == null ? "" : ((Element) baseForm
							.selectNodes("item[@name=\"c_addedtaxinvoice\"]")
							.get(0)).getText().trim());
					inForm.put(
							"c_remark",
							((Element) baseForm.selectNodes(
									"item[@name=\"c_remark\"]").get(0)).getText() == null ? ""
									: ((Element) baseForm.selectNodes(
											"item[@name=\"c_remark\"]").get(0))
											.getText().trim());
					inForm.put("c_amt",
							(((Element) baseForm.selectNodes("item[@name=\"c_amt\"]").get(0))
									.getText() == null) ? ""
									: ((Element) baseForm.selectNodes(
											"item[@name=\"c_amt\"]").get(0))
											.getText().trim());
					/* 表单数据 end */

					/* 申请单商品信息列表数据begin */
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					shipGrade = (Element) oDoc.selectSingleNode(xpath);

					// This checks for at least one row before the loop. A missing grid or an empty
					// grid leaves the list empty instead of failing on a null element.
					if (oDoc
							.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						for (int i = 0; i < shipGrade.elements("row").size(); i++) {
							row = (Element) shipGrade.elements("row").get(i);
							List lst = new ArrayList();
							lst.add(row.attributeValue("id")); // 编号
							// Cells 0 and 1 are skipped, so each list holds the row id and then
							// cells 2 onward. A row with 5 cells gives [id, cell2, cell3, cell4],
							// which is 4 entries. The save call reads them by position, so the
							// cell order must match.
							for (int j = 2; j < row.elements("cell").size(); j++) { // 去除入库单编号
								lst.add(((Element) row.elements("cell").get(j))
										.getText());
							}
							shipGoods.add(lst);
						}
					}
					/* 申请单商品信息列表数据end */
					/* 装运表商品信息列表数据begin */
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
					// grid2 is read the same way into inGoods, with its first two cells also
					// skipped.
					gooosGrade = (Element) oDoc.selectSingleNode(xpath);

					if (oDoc
							.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
						for (int i = 0; i < gooosGrade.elements("row").size(); i++) {
							row = (Element) gooosGrade.elements("row").get(i);
							List lst = new ArrayList();
							lst.add(row.attributeValue("id")); // 编号
							for (int j = 2; j < row.elements("cell").size(); j++) { // 去除入库单编号
								lst.add(((Element) row.elements("cell").get(j))
										.getText());
							}
							inGoods.add(lst);
						}
					}
					/* 装运表商品信息列表数据end */
					ma.put("usr_id", usr_id);
					ma.put("tenantID", tenantID);
					// notesInfo holds only the nine named form items. Other items in base-form are
					// ignored.
					ma.put("notesInfo", inForm);
					ma.put("shipGoods", shipGoods);
					ma.put("inGoods", inGoods);
					// The notice number goes in twice: once inside notesInfo and once on its own.
					// Both come from the same trimmed text.
					ma.put("notificationnum", c_notificationnum);//通知单编号  用户手动输入
					
					flag = saleConSes.doAddNotification(ma); // 保存
				}else{
					flag="2";
				}
			}
			// The flag is the whole response body, written as plain text with no content type set.
			out.print(flag);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "T0105_editAction",
					"getOninXMLForGoods()", e.getMessage());
			// Only the message text is carried into the ServletException. The original exception
			// is not attached as the cause.
			throw new ServletException(
					("----Error:T0105_editAction.getOninXMLForGoods():出错!---" + e
							.getMessage()));
		}
	}

	public void doUpdateIn(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// The client gets "0" when the document has no metadata element, or else the result of
		// doUpdateNotification.
		String flag = "0";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			// begin:获取基本信息
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			Document oDoc = (Document) request.getAttribute("oDoc");
			
			// A missing approveFlag becomes "N", so the save always receives a non-null flag.
			String approveFlag = request.getParameter("approveFlag");
			if(approveFlag == null)
				approveFlag = "N";

			Element oRoot = oDoc.getRootElement();
			/* 表单变量声明等 */
			Element baseForm = null;// 表单
			Element shipGrade = null;// 装运表列表
			Element gooosGrade = null;// 附加商品信息
			Element row = null;// 行
			String xpath = "";
			Map<String, String> inForm = new HashMap<String, String>();
			List shipGoods = new ArrayList();
			List inGoods = new ArrayList();
			Map<String, Object> ma = new HashMap<String, Object>();
			// Unlike the add path, there is no duplicate-number check here. The number in the form
			// is passed on as it stands.
			if (oRoot.elements("metadata").size() > 0) {
				/* 表单数据 begin */
				xpath = "/root/metadata[@name=\"base-form\"]";
				baseForm = (Element) oDoc.selectSingleNode(xpath);
				String c_notificationnum= ((Element) baseForm.selectNodes(
						"item[@name=\"c_notificationnum\"]").get(0)).getText() == null ? ""
								: ((Element) baseForm.selectNodes(
										"item[@name=\"c_notificationnum\"]").get(0))
										.getText().trim();
				inForm.put("c_notificationnum",((Element) baseForm.selectNodes(
							"item[@name=\"c_notificationnum\"]").get(0)).getText() == null ? ""
							: ((Element) baseForm.selectNodes(
									"item[@name=\"c_notificationnum\"]").get(0))
									.getText().trim());
				inForm.put("c_billdate", ((Element) baseForm.selectNodes(
						"item[@name=\"c_billdate\"]").get(0)).getText() == null ? ""
						: ((Element) baseForm.selectNodes(
								"item[@name=\"c_billdate\"]").get(0))
								.getText().trim());
				inForm.put("c_invoicedate", ((Element) baseForm.selectNodes(
						"item[@name=\"c_invoicedate\"]").get(0)).getText() == null ? ""
						: ((Element) baseForm.selectNodes(
								"item[@name=\"c_invoicedate\"]").get(0))
								.getText().trim());
				inForm.put("c_operator", ((Element) baseForm.selectNodes(
						"item[@name=\"c_operator\"]").get(0)).getText() == null ? ""
						: ((Element) baseForm.selectNodes(
								"item[@name=\"c_operator\"]").get(0))
								.getText().trim());
				inForm.put("c_informdate", ((Element) baseForm.selectNodes(
						"item[@name=\"c_informdate\"]").get(0)).getText() == null ? ""
						: ((Element) baseForm.selectNodes(
								"item[@name=\"c_informdate\"]").get(0))
								.getText().trim());
				inForm.put("c_splnum", ((Element) baseForm.selectNodes(
						"item[@name=\"c_splnum\"]").get(0)).getText() == null ? ""
						: ((Element) baseForm.selectNodes(
								"item[@name=\"c_splnum\"]").get(0))
								.getText().trim());
				inForm.put("c_addedtaxinvoice", ((Element) baseForm
						.selectNodes("item[@name=\"c_addedtaxinvoice\"]").get(0))
						.getText() == null ? "" : ((Element) baseForm
						.selectNodes("item[@name=\"c_addedtaxinvoice\"]")
						.get(0)).getText().trim());
				inForm.put(
						"c_remark",
						((Element) baseForm.selectNodes(
								"item[@name=\"c_remark\"]").get(0)).getText() == null ? ""
								: ((Element) baseForm.selectNodes(
										"item[@name=\"c_remark\"]").get(0))
										.getText().trim());
				inForm.put("c_amt",
						(((Element) baseForm.selectNodes("item[@name=\"c_amt\"]").get(0))
								.getText() == null) ? ""
								: ((Element) baseForm.selectNodes(
										"item[@name=\"c_amt\"]").get(0))
										.getText().trim());
				/* 表单数据 end */

				/* 申请单商品信息列表数据begin */
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				shipGrade = (Element) oDoc.selectSingleNode(xpath);

				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					for (int i = 0; i < shipGrade.elements("row").size(); i++) {
						row = (Element) shipGrade.elements("row").get(i);
						List lst = new ArrayList();
						lst.add(row.attributeValue("id")); // 编号
						for (int j = 2; j < row.elements("cell").size(); j++) { // 去除入库单编号
							lst.add(((Element) row.elements("cell").get(j))
									.getText());
						}
						shipGoods.add(lst);
					}
				}
				/* 申请单商品信息列表数据end */
				/* 装运表商品信息列表数据begin */
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
				gooosGrade = (Element) oDoc.selectSingleNode(xpath);

				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
					for (int i = 0; i < gooosGrade.elements("row").size(); i++) {
						row = (Element) gooosGrade.elements("row").get(i);
						List lst = new ArrayList();
						lst.add(row.attributeValue("id")); // 编号
						// Same layout as grid1: the id first, then cells from index 2. Both grids
						// must keep the same two leading columns.
						for (int j = 2; j < row.elements("cell").size(); j++) { // 去除入库单编号
							lst.add(((Element) row.elements("cell").get(j))
									.getText());
						}
						inGoods.add(lst);
					}
				}
				/* 装运表商品信息列表数据end */
				ma.put("usr_id", usr_id);
				ma.put("tenantID", tenantID);
				ma.put("notesInfo", inForm);
				ma.put("shipGoods", shipGoods);
				ma.put("inGoods", inGoods);
				ma.put("notificationnum", c_notificationnum);
				// Update differs from add only in this extra approveFlag entry.
				ma.put("approveFlag", approveFlag);
				flag = saleConSes.doUpdateNotification(ma); // 保存
			}
			out.print(flag);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "T0105_editAction", "doUpdateIn()",
					e.getMessage());
			throw new ServletException(
					("----Error:T0105_editAction.doUpdateIn():出错!---" + e
							.getMessage()));
		}
	}

	//send ship xml
	public void getshipXMLFor(EntWebControl servlet, HttpServletRequest request,
							   HttpServletResponse response) throws ServletException {
		StringBuffer srtXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			String gescod = request.getParameter("gescod");
			// Missing gescod and helpMerk parameters become "", so the XML lookup never receives
			// null values.
			if (gescod == null) {
				gescod = "";
			}
			String helpMerk = request.getParameter("helpMerk");
			if (helpMerk == null) {
				helpMerk = "";
			}
			tenantID = Utils.getTenantID(tenantID);
			Map<String, String> ma = new HashMap<String, String>();
			ma.put("usr_id", usr_id);
			ma.put("tenantID", tenantID);
			ma.put("gescod", gescod);
			ma.put("helpMerk", helpMerk);
			// Same bean call as getshipXML, but this map carries gescod and has no paging or sort
			// keys.
			srtXML = saleConSes.getShipXML(ma);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(srtXML);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "T0105_editAction",
					"getshipXMLFor()", e.getMessage());
			throw new ServletException(
					("----Error:T0105_editAction.getshipXMLFor():出错!---" + e
							.getMessage()));
		}
	}
	public void toAddIn(EntWebControl servlet, HttpServletRequest request,
						  HttpServletResponse response) throws ServletException {
		StringBuffer srtXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			// begin:获取基本信息
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String stfnam = (String) session.getAttribute("stfnam");
			// Missing staff name and code become "" and are trimmed before building the new-notice
			// XML.
			if (stfnam == null) {
				stfnam = "";
			}
			stfnam = stfnam.trim();
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null) {
				stfcod = "";
			}
			stfcod = stfcod.trim();
			Map<String, String> ma = new HashMap<String, String>();
			ma.put("usr_id", usr_id);
			ma.put("tenantID", tenantID);
			ma.put("stfnam", stfnam);
			ma.put("stfcod", stfcod);
			srtXML = saleConSes.toAddXML(ma);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(srtXML);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "T0105_editAction",
					"getshipXMLFor()", e.getMessage());
			throw new ServletException(
					("----Error:T0105_editAction.getshipXMLFor():出错!---" + e
							.getMessage()));
		}
	}
	//废除
	public void doAbolish(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		String flag = "0";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			// begin:获取基本信息
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			// The number is passed on as received. If the parameter is absent, the map holds null
			// under "notificationnum".
			String c_notificationnum = request.getParameter("notificationnum");
			Map<String, String> ma = new HashMap<String, String>();
			ma.put("usr_id", usr_id);
			ma.put("tenantID", tenantID);
			ma.put("notificationnum", c_notificationnum);
			flag = saleConSes.doAbolish(ma); // 废除
			out.print(flag);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "T0105_editAction", "doUpdateIn()",
					e.getMessage());
			throw new ServletException(
					("----Error:T0105_editAction.doUpdateIn():出错!---" + e
							.getMessage()));
		}
	}

	// 删除
	public void dodelIn(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		String flag = "0";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			// begin:获取基本信息
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			// Same as abolish: an absent parameter puts null under "notificationnum".
			String c_notificationnum = request.getParameter("notificationnum");
			Map<String, String> ma = new HashMap<String, String>();
			ma.put("usr_id", usr_id);
			ma.put("tenantID", tenantID);
			ma.put("notificationnum", c_notificationnum);
			flag = saleConSes.delIn(ma); // 删除

			out.print(flag);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "T0105_editAction", "dodelIn()",
					e.getMessage());
			throw new ServletException(
					("----Error:T0105_editAction.dodelIn():出错!---" + e
							.getMessage()));
		}
	}
	public void getExportincbank(EntWebControl servlet, HttpServletRequest request,
								 HttpServletResponse response){
		List<Map<String,String>>li=new ArrayList<Map<String,String>>();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request
					.getSession(true);
			// An absent exportnum becomes "", so the lookup always gets a non-null key.
			String exportnum=request.getParameter("exportnum")==null?"":request.getParameter("exportnum").toString();
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			Map<String, String> ma = new HashMap<String, String>();
			ma.put("exportnum", exportnum);
			ma.put("tenantID", tenantID);
			// The empty catch below means an error gives an empty body and no log entry.
			li=saleConSes.getExportincbank(ma);
			// The list is written as a JSON array. An empty list is written as "[]".
			String ja = JSON.toJSONString(li);
			out.print(ja);
		} catch (Exception e) {

		}
	}
	
	/**
	 * Queries SAP stock through ZMM_STOCK_MSKA, filtered by any non-empty order, material, factory
	 * and location parameters, and writes the T_STOCK rows as JSON.
	 */
	public void getSapInventoryMsg(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) {
		// All four parameters must be sent, even empty, because length() is called on each. A
		// missing one throws inside the try, and the writer is closed with nothing written.
		String xsddbh = request.getParameter("s_order_num");
		String wlh = request.getParameter("s_material_num");
		String gc = request.getParameter("s_factory");
		String kcdd = request.getParameter("s_location");
		
		JCoFunction function = null;
		// The connection is made outside the try block, so a failure here is not caught below.
		JCoDestination destination = SAPConn.connect();
		String type="";
		String message="";
		PrintWriter out=null;
		try
        {out = response.getWriter();
            function = destination.getRepository().getFunction("ZMM_STOCK_MSKA");
            
            //        TABLE销售订单编号
            if(xsddbh.length() > 0){
            	JCoTable T_VBELN = function.getTableParameterList().getTable("T_VBELN");
	            // A false result sends a 500 reply and returns before the function is executed.
	            Boolean flag = sapQueryDispose(xsddbh, T_VBELN);
	            if(flag == false){
	            	out.print("{\"code\":\"500\",\"data\":\"销售订单编号查询条件错误！\"}");
					return;
	            }
            }
    //        TABLE物料号
            if(wlh.length() > 0){
            	JCoTable T_MATNR = function.getTableParameterList().getTable("T_MATNR");
	            Boolean flag = sapQueryDispose(wlh, T_MATNR);
	            if(flag == false){
	            	out.print("{\"code\":\"500\",\"data\":\"物料号查询条件错误！\"}");
					return;
	            }
            }
    //        TABLE工厂
            if(gc.length() > 0){
            	JCoTable T_WERKS = function.getTableParameterList().getTable("T_WERKS");
	            Boolean flag = sapQueryDispose(gc, T_WERKS);
	            if(flag == false){
	            	out.print("{\"code\":\"500\",\"data\":\"工厂查询条件错误！\"}");
					return;
	            }
            }
    //        TABLE库存地点
            if(kcdd.length() > 0){
            	JCoTable T_LGORT = function.getTableParameterList().getTable("T_LGORT");
	            Boolean flag = sapQueryDispose(kcdd, T_LGORT);
	            if(flag == false){
	            	out.print("{\"code\":\"500\",\"data\":\"库存地点查询条件错误！\"}");
					return;
	            }
            }
            
            function.execute(destination);
            type=function.getExportParameterList().getString("E_TYPE");
			message=function.getExportParameterList().getString("E_MESSAGE");
            // An E_TYPE of "E" is answered as success with an empty list, so the client sees the
            // same reply as a query with no matches.
            if(type.equals("E")){
    			out.print("{\"code\":\"200\",\"data\":[]}");
    			return;
    		}
			
			// The status and message are printed to standard output, not to the application log.
			System.out.println("调用返回状态--->"+type+";调用返回信息--->"+message);
			
			// T_STOCK is read only after a result whose type is not E.
			JCoTable tb = function.getTableParameterList().getTable("T_STOCK");
			StringBuffer result = new StringBuffer();
			result.append("{\"code\":\"200\",\"data\":[");
			
			// Each row becomes one JSON object, and every field goes through
			// EscapeSpecialCharactersForJson before it is quoted.
			for (int i = 0; i < tb.getNumRows(); i++) {
				tb.setRow(i);
				result.append("{");
				result.append("\"matnr\":\""+ EscapeSpecialCharactersForJson(tb.getString("MATNR")) +"\",");
				result.append("\"maktx\":\""+ EscapeSpecialCharactersForJson(tb.getString("MAKTX")) +"\",");
				result.append("\"groes\":\""+ EscapeSpecialCharactersForJson(tb.getString("GROES")) +"\",");
				result.append("\"wrkst\":\""+ EscapeSpecialCharactersForJson(tb.getString("WRKST")) +"\",");
				result.append("\"werks\":\""+ EscapeSpecialCharactersForJson(tb.getString("WERKS"))+ "\",");
				result.append("\"lgort\":\""+ EscapeSpecialCharactersForJson(tb.getString("LGORT"))+ "\",");
				result.append("\"sobkz\":\""+ EscapeSpecialCharactersForJson(tb.getString("SOBKZ"))+ "\",");
				result.append("\"vbeln\":\""+ EscapeSpecialCharactersForJson(tb.getString("VBELN"))+ "\",");
				result.append("\"posnr\":\""+ EscapeSpecialCharactersForJson(tb.getString("POSNR"))+ "\",");
				result.append("\"kalab\":\""+ EscapeSpecialCharactersForJson(tb.getString("KALAB")) +"\",");
				// The JSON key is "lasbst" while the SAP field is LABST; renaming the key changes
				// what clients read.
				result.append("\"lasbst\":\""+ EscapeSpecialCharactersForJson(tb.getString("LABST")) +"\"");
				
				result.append("},");
			}
			// 去掉最后一条记录后的逗号
			if(tb.getNumRows() > 0){
				// Removes the trailing comma of the last row; with no rows the last character is
				// "[", so it must stay untouched.
				result.deleteCharAt(result.length()-1);
			}
			result.append("]}");
			out.print(result.toString());
        }catch(Exception e){e.printStackTrace();
        }finally{
			// Runs on every exit, including the early 500 and "E" returns, so each reply is
			// flushed and closed.
			out.close();
		}			
	}
	
	
	/**
	 * Queries SAP through ZSD_GET_YQHK, filtered by customer, delivery and sales numbers and an
	 * optional date range, and writes the T_TAB rows as JSON.
	 */
	public void getSapOverdueMsg(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) {
		// The three list filters must be sent, because length() is called on each.
		String khbm = request.getParameter("s_customer_num");
		String jhdh = request.getParameter("s_delivery_num");
		String xsddh = request.getParameter("s_sales_num");
		// The date bounds are compared only with empty text. An absent date parameter therefore
		// counts as given and makes the substring calls throw, so both must be sent, possibly
		// empty.
		String sjfhrqs = request.getParameter("sta_data");
		String sjfhrqz = request.getParameter("end_data");
		
		JCoFunction function = null;
		JCoDestination destination = SAPConn.connect();
		String type="";
		String message="";
		
		try
        {
			PrintWriter out = response.getWriter();
			
            function = destination.getRepository().getFunction("ZSD_GET_YQHK");
            
            //        TABLE客户编码
            if(khbm.length() > 0){
            	JCoTable T_KUNNR = function.getTableParameterList().getTable("T_KUNNR");
	            Boolean flag = sapQueryDispose(khbm, T_KUNNR);
	            if(flag == false){
	            	out.print("{\"code\":\"500\",\"data\":\"客户编码查询条件错误！\"}");
					return;
	            }
            }
    //        TABLE交货单号
            if(jhdh.length() > 0){
            	JCoTable T_VBELN_VL = function.getTableParameterList().getTable("T_VBELN_VL");
	            Boolean flag = sapQueryDispose(jhdh, T_VBELN_VL);
	            if(flag == false){
	            	out.print("{\"code\":\"500\",\"data\":\"交货单号查询条件错误！\"}");
					return;
	            }
            }
    //        TABLE销售订单号
            if(xsddh.length() > 0){
            	JCoTable T_VBELN = function.getTableParameterList().getTable("T_VBELN");
	            Boolean flag = sapQueryDispose(xsddh, T_VBELN);
	            if(flag == false){
	            	out.print("{\"code\":\"500\",\"data\":\"销售订单号查询条件错误！\"}");
					return;
	            }
            }
    //        日期区间查询
            if(!"".equals(sjfhrqs)||!"".equals(sjfhrqz)) {
            	JCoTable T_DATUM = function.getTableParameterList().getTable("T_DATUM");
            	// Only one range row is added: BT when both bounds are given, otherwise GT or LT
            	// for the single bound.
            	T_DATUM.appendRow();
            	if(!"".equals(sjfhrqs)&&!"".equals(sjfhrqz)) {
            		// The date is taken as yyyy?MM?dd with separators at positions 4 and 7, so
            		// "yyyy-MM-dd" becomes "yyyyMMdd"; the input must be at least 10 characters.
            		sjfhrqs = sjfhrqs.substring(0, 4)+sjfhrqs.substring(5, 7)+sjfhrqs.substring(8, 10);
            		sjfhrqz = sjfhrqz.substring(0, 4)+sjfhrqz.substring(5, 7)+sjfhrqz.substring(8, 10);
            		T_DATUM.setValue("SIGN", "I");
            		T_DATUM.setValue("OPTION", "BT");
            		T_DATUM.setValue("LOW",sjfhrqs);
            		T_DATUM.setValue("HIGH",sjfhrqz);
            	}else if(!"".equals(sjfhrqs)) {
            		sjfhrqs = sjfhrqs.substring(0, 4)+sjfhrqs.substring(5, 7)+sjfhrqs.substring(8, 10);
            		T_DATUM.setValue("SIGN", "I");
            		// GT keeps only dates strictly after the start date, so the start day itself
            		// is excluded.
            		T_DATUM.setValue("OPTION", "GT");
            		T_DATUM.setValue("LOW",sjfhrqs);
            	}else if(!"".equals(sjfhrqz)) {
            		sjfhrqz = sjfhrqz.substring(0, 4)+sjfhrqz.substring(5, 7)+sjfhrqz.substring(8, 10);
            		T_DATUM.setValue("SIGN", "I");
            		// LT keeps only dates strictly before the end date, and the bound still goes
            		// in LOW.
            		T_DATUM.setValue("OPTION", "LT");
            		T_DATUM.setValue("LOW",sjfhrqz);
            	}
            }
            function.execute(destination);
            type=function.getExportParameterList().getString("E_TYPE");
			message=function.getExportParameterList().getString("E_MESSAGE");
            // As above, an SAP error comes back as code 200 with empty data.
            if(type.equals("E")){
    			out.print("{\"code\":\"200\",\"data\":[]}");
    			return;
    		}
			System.out.println("调用返回状态--->"+type+";调用返回信息--->"+message);			
			// Rows come from T_TAB, and every field is written as an escaped string.
			JCoTable tb = function.getTableParameterList().getTable("T_TAB");
			StringBuffer result = new StringBuffer();
			result.append("{\"code\":\"200\",\"data\":[");			
			for (int i = 0; i < tb.getNumRows(); i++) {
				tb.setRow(i);
				result.append("{");
				result.append("\"kunnr\":\""+ EscapeSpecialCharactersForJson(tb.getString("KUNNR")) +"\",");
				result.append("\"name1\":\""+ EscapeSpecialCharactersForJson(tb.getString("NAME1")) +"\",");
				result.append("\"vbeln\":\""+ EscapeSpecialCharactersForJson(tb.getString("VBELN")) +"\",");
				result.append("\"vgbel\":\""+ EscapeSpecialCharactersForJson(tb.getString("VGBEL"))+ "\",");
				result.append("\"bstkd\":\""+ EscapeSpecialCharactersForJson(tb.getString("BSTKD"))+ "\",");
				result.append("\"kunn2\":\""+ EscapeSpecialCharactersForJson(tb.getString("KUNN2"))+ "\",");
				result.append("\"name2\":\""+ EscapeSpecialCharactersForJson(tb.getString("NAME2"))+ "\",");
				result.append("\"vkorg\":\""+ EscapeSpecialCharactersForJson(tb.getString("VKORG")) +"\",");
				result.append("\"vtext\":\""+ EscapeSpecialCharactersForJson(tb.getString("VTEXT")) +"\",");
				result.append("\"wadat_ist\":\""+ EscapeSpecialCharactersForJson(tb.getString("WADAT_IST")) +"\",");
				result.append("\"kbetr\":\""+ EscapeSpecialCharactersForJson(tb.getString("KBETR")) +"\",");
				result.append("\"wrbtr\":\""+ EscapeSpecialCharactersForJson(tb.getString("WRBTR"))+ "\",");
				result.append("\"waerk\":\""+ EscapeSpecialCharactersForJson(tb.getString("WAERK"))+ "\",");
				result.append("\"lfart\":\""+ EscapeSpecialCharactersForJson(tb.getString("LFART"))+ "\",");
				result.append("\"vtext2\":\""+ EscapeSpecialCharactersForJson(tb.getString("VTEXT2"))+ "\",");
				result.append("\"zterm\":\""+ EscapeSpecialCharactersForJson(tb.getString("ZTERM"))+ "\",");
				result.append("\"vtext3\":\""+ EscapeSpecialCharactersForJson(tb.getString("VTEXT3"))+ "\",");
				result.append("\"dqr\":\""+ EscapeSpecialCharactersForJson(tb.getString("DQR"))+ "\",");
				result.append("\"csts\":\""+ EscapeSpecialCharactersForJson(tb.getString("CSTS"))+ "\",");
				result.append("\"yszk\":\""+ EscapeSpecialCharactersForJson(tb.getString("YSZK"))+ "\",");
				result.append("\"yyfa\":\""+ EscapeSpecialCharactersForJson(tb.getString("YYFA")) +"\"");
				result.append("},");
			}
			// 去掉最后一条记录后的逗号
			if(tb.getNumRows() > 0){
				// Removes the trailing comma only when rows exist; otherwise it would delete the
				// opening "[".
				result.deleteCharAt(result.length()-1);
			}
			result.append("]}");
			out.print(result.toString());
        }catch(Exception e){e.printStackTrace();
        }
	}
	/**
	 * Every filter parameter is optional. A non-empty value is passed to sapQueryDispose, which
	 * fills that filter's SAP table. The response is always an object with "code" and "data": 500
	 * with a message for a rejected filter, otherwise 200 with an array of rows.
	 */
	public void getSapOrderTracking(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response){
		// Each of these filters must be sent, at least as empty text, because length() is called
		// on it.
		String xspz = request.getParameter("s_sales_document");
		String xszz = request.getParameter("s_sales_organization");
		String fxqd = request.getParameter("s_place");
		String cpz = request.getParameter("s_division");
		String xsbgs = request.getParameter("s_sales_office");
		String xsz = request.getParameter("s_team");
		String ywy = request.getParameter("s_salesman");
		String pzlx = request.getParameter("s_document_type");
		
		// The creation dates are compared only with empty text, so an absent date parameter still
		// enters the date block and fails there.
		String pzcjrqs = request.getParameter("sta_data");
		String pzcjrqz = request.getParameter("end_data");
		
		String hth = request.getParameter("s_contract_num");
		String sdf = request.getParameter("s_seller");
		String sdf_s = request.getParameter("s_addressee");
		String wlbm = request.getParameter("s_material_code");

		JCoFunction function=null;
		JCoDestination destination=null;
		String type="";
		String message="";

		destination= SAPConn.connect();

		try {
			PrintWriter out =response.getWriter();
			function=destination.getRepository().getFunction("ZSD_SO_ZXQD");
			// Filters are checked one at a time in this order. The first one sapQueryDispose
			// rejects ends the request with its own 500 message, before the function runs. Later
			// filters are never looked at.
			if(xspz.length()>0){
				JCoTable T_VBELN = function.getTableParameterList().getTable("T_VBELN");
				Boolean flag = sapQueryDispose(xspz,T_VBELN);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"销售凭证查询条件错误！\"}");
					return ;
				}
			}
			if(xszz.length()>0){
				JCoTable T_VKORG= function.getTableParameterList().getTable("T_VKORG");
				Boolean flag = sapQueryDispose(xszz,T_VKORG);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"销售组织查询条件错误！\"}");
					return ;
				}
			}
			
			if(fxqd.length()>0){
				JCoTable T_VTWEG= function.getTableParameterList().getTable("T_VTWEG");
				Boolean flag = sapQueryDispose(fxqd,T_VTWEG);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"分销渠道查询条件错误！\"}");
					return ;
				}
			}
			
			if(cpz.length()>0){
				JCoTable T_SPART= function.getTableParameterList().getTable("T_SPART");
				Boolean flag = sapQueryDispose(cpz,T_SPART);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"产品组查询条件错误！\"}");
					return ;
				}
			}
			
			if(xsbgs.length()>0){
				JCoTable T_VKBUR= function.getTableParameterList().getTable("T_VKBUR");
				Boolean flag = sapQueryDispose(xsbgs,T_VKBUR);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"销售办公室查询条件错误！\"}");
					return ;
				}
			}
			if(xsz.length()>0){
				JCoTable T_VKGRP= function.getTableParameterList().getTable("T_VKGRP");
				Boolean flag = sapQueryDispose(xsz,T_VKGRP);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"销售组查询条件错误！\"}");
					return ;
				}
			}
			if(ywy.length()>0){
				JCoTable T_KUNN2= function.getTableParameterList().getTable("T_KUNN2");
				Boolean flag = sapQueryDispose(ywy,T_KUNN2);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"业务员查询条件错误！\"}");
					return ;
				}
			}
			if(pzlx.length()>0){
				JCoTable T_AUART= function.getTableParameterList().getTable("T_AUART");
				Boolean flag = sapQueryDispose(pzlx,T_AUART);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"凭证类型查询条件错误！\"}");
					return ;
				}
			}
			// The creation date filter becomes a single range row, and at most one is added. Both
			// dates give BT (between). Only a start date gives GT. Only an end date gives LT with
			// the end date in LOW, because a one-sided bound is read from LOW. HIGH is set only
			// for BT.
			if(!"".equals(pzcjrqs)||!"".equals(pzcjrqz)){
				JCoTable T_ERDAT= function.getTableParameterList().getTable("T_ERDAT");
				T_ERDAT.appendRow();
				if(!"".equals(pzcjrqs)&&!"".equals(pzcjrqz)){
					// Both dates are expected as yyyy-MM-dd. Characters 0-3, 5-6 and 8-9 are
					// joined into yyyyMMdd, so "yyyy-MM-dd" becomes "yyyyMMdd". A value shorter
					// than 10 characters throws here, and the outer catch swallows it, so no JSON
					// is written.
					pzcjrqs=pzcjrqs.substring(0,4)+pzcjrqs.substring(5,7)+pzcjrqs.substring(8,10);
					pzcjrqz=pzcjrqz.substring(0,4)+pzcjrqz.substring(5,7)+pzcjrqz.substring(8,10);
					T_ERDAT.setValue("SIGN", "I");
					T_ERDAT.setValue("OPTION", "BT");
					T_ERDAT.setValue("LOW", pzcjrqs);
					T_ERDAT.setValue("HIGH", pzcjrqz);
				}else if(!"".equals(pzcjrqs)){
					pzcjrqs=pzcjrqs.substring(0,4)+pzcjrqs.substring(5,7)+pzcjrqs.substring(8,10);
					T_ERDAT.setValue("SIGN", "I");
					T_ERDAT.setValue("OPTION", "GT");
					T_ERDAT.setValue("LOW", pzcjrqs);
				}else if(!"".equals(pzcjrqz)){
					pzcjrqz=pzcjrqz.substring(0,4)+pzcjrqz.substring(5,7)+pzcjrqz.substring(8,10);
					T_ERDAT.setValue("SIGN", "I");
					T_ERDAT.setValue("OPTION", "LT");
					// LT takes its bound in LOW, not HIGH, unlike the BT case above.
					T_ERDAT.setValue("LOW", pzcjrqz);
				}
			}
			
			if(hth.length()>0){
				JCoTable T_BSTKD = function.getTableParameterList().getTable("T_BSTKD");
				Boolean flag = sapQueryDispose(hth,T_BSTKD);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"合同号查询条件错误！\"}");
					return ;
				}
			}
			if(sdf.length()>0){
				JCoTable T_KUNAG= function.getTableParameterList().getTable("T_KUNAG");
				Boolean flag = sapQueryDispose(sdf,T_KUNAG);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"售达方查询条件错误！\"}");
					return ;
				}
			}
			if(sdf_s.length()>0){
				JCoTable T_KUNWE= function.getTableParameterList().getTable("T_KUNWE");
				Boolean flag = sapQueryDispose(sdf_s,T_KUNWE);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"送达方查询条件错误！\"}");
					return ;
				}
			}		
			if(wlbm.length()>0){
				JCoTable T_MATNR = function.getTableParameterList().getTable("T_MATNR");
				Boolean flag = sapQueryDispose(wlbm,T_MATNR);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"物料编码查询条件错误！\"}");
					return ;
				}
			}
			// The function runs only after every filter table has been filled. Rows added after
			// this call would have no effect.
			function.execute(destination);
			type=function.getExportParameterList().getString( "E_TYPE" );
			message=function.getExportParameterList().getString( "E_MESSAGE" );
			// An error type from SAP is reported to the client as success with an empty array.
			// E_MESSAGE is not sent back, and the early return means it is not logged either.
			if(type.equals("E")){
				out.print("{\"code\":\"200\",\"data\":[]}");
				return;
			}
			System.out.println("调用返回状态--->"+type+";"+"调用返回信息--->"+message);
			// T_TAB is read only after execute, and only when E_TYPE is not "E".
			JCoTable tb=function.getTableParameterList().getTable("T_TAB");
			StringBuffer result = new StringBuffer();
			result.append("{\"code\":\"200\",\"data\":[");
			// Each table row becomes one JSON object with lowercase keys. Every value goes through
			// EscapeSpecialCharactersForJson, because the text is concatenated straight into the
			// string literal. Every value is written as a string, including amounts and
			// quantities.
			for(int i=0;i<tb.getNumRows();i++){
				tb.setRow(i);
				result.append("{");
				result.append("\"zlcbh\":\""+EscapeSpecialCharactersForJson(tb.getString("ZLCBH"))+"\",");//编号
				result.append("\"vbeln\":\""+EscapeSpecialCharactersForJson(tb.getString("VBELN"))+"\",");
				result.append("\"vkorg\":\""+EscapeSpecialCharactersForJson(tb.getString("VKORG"))+"\",");//销售组织
				result.append("\"vkorg_c\":\""+EscapeSpecialCharactersForJson(tb.getString("VKORG_C"))+"\",");//销售组织名称
				result.append("\"vtweg\":\""+EscapeSpecialCharactersForJson(tb.getString("VTWEG"))+"\",");//分销渠道
				result.append("\"vtweg_c\":\""+EscapeSpecialCharactersForJson(tb.getString("VTWEG_C"))+"\",");//分销渠道名称
				result.append("\"spart\":\""+EscapeSpecialCharactersForJson(tb.getString("SPART"))+"\",");//产品组
				result.append("\"spart_c\":\""+EscapeSpecialCharactersForJson(tb.getString("SPART_C"))+"\",");//产品组专用名称
				
				result.append("\"vkbur\":\""+EscapeSpecialCharactersForJson(tb.getString("VKBUR"))+"\",");//销售办公室
				result.append("\"vkbur_c\":\""+EscapeSpecialCharactersForJson(tb.getString("VKBUR_C"))+"\",");//销售办公室名称
				result.append("\"vkgrp\":\""+EscapeSpecialCharactersForJson(tb.getString("VKGRP"))+"\",");//销售组
				result.append("\"vkgrp_c\":\""+EscapeSpecialCharactersForJson(tb.getString("VKGRP_C"))+"\",");//销售组名称
				result.append("\"auart\":\""+EscapeSpecialCharactersForJson(tb.getString("AUART"))+"\",");//凭证类型
				result.append("\"auart_c\":\""+EscapeSpecialCharactersForJson(tb.getString("AUART_C"))+"\",");//凭证类型名称
				result.append("\"erdat\":\""+EscapeSpecialCharactersForJson(tb.getString("ERDAT"))+"\",");//凭证创建日期
				result.append("\"ernam\":\""+EscapeSpecialCharactersForJson(tb.getString("ERNAM"))+"\",");//凭证创建人
				result.append("\"bstkd\":\""+EscapeSpecialCharactersForJson(tb.getString("BSTKD"))+"\",");//合同号
				result.append("\"bstdk\":\""+EscapeSpecialCharactersForJson(tb.getString("BSTDK"))+"\",");//合同下达日期
				
				result.append("\"kunag\":\""+EscapeSpecialCharactersForJson(tb.getString("KUNAG"))+"\",");//售达方
				result.append("\"name1_ag\":\""+EscapeSpecialCharactersForJson(tb.getString("NAME1_AG"))+"\",");//售达方名称
				result.append("\"kunwe\":\""+EscapeSpecialCharactersForJson(tb.getString("KUNWE"))+"\",");//送达方 
				result.append("\"name1_we\":\""+EscapeSpecialCharactersForJson(tb.getString("NAME1_WE"))+"\",");//送达方名称 
				result.append("\"kunrg\":\""+EscapeSpecialCharactersForJson(tb.getString("KUNRG"))+"\",");//付款方
				result.append("\"name1_rg\":\""+EscapeSpecialCharactersForJson(tb.getString("NAME1_RG"))+"\",");//付款方名称 
				result.append("\"kunre\":\""+EscapeSpecialCharactersForJson(tb.getString("KUNRE"))+"\",");//开票方
				result.append("\"name1_re\":\""+EscapeSpecialCharactersForJson(tb.getString("NAME1_RE"))+"\",");//开票方名称 
				result.append("\"edatu\":\""+EscapeSpecialCharactersForJson(tb.getString("EDATU"))+"\",");//订单审批日期 
				result.append("\"zterm\":\""+EscapeSpecialCharactersForJson(tb.getString("ZTERM"))+"\",");//付款条件 
				result.append("\"zterm_c\":\""+EscapeSpecialCharactersForJson(tb.getString("ZTERM_C"))+"\",");//付款条件名称
				result.append("\"inco1\":\""+EscapeSpecialCharactersForJson(tb.getString("INCO1"))+"\",");//贸易条款
				result.append("\"inco2\":\""+EscapeSpecialCharactersForJson(tb.getString("INCO2"))+"\",");//贸易条款
				result.append("\"augru\":\""+EscapeSpecialCharactersForJson(tb.getString("AUGRU"))+"\",");//订单原因代码
				result.append("\"augru_c\":\""+EscapeSpecialCharactersForJson(tb.getString("AUGRU_C"))+"\",");//原因代码专用名称
				result.append("\"cmgst_c\":\""+EscapeSpecialCharactersForJson(tb.getString("CMGST_C"))+"\",");//信用状态
				result.append("\"lfstk_c\":\""+EscapeSpecialCharactersForJson(tb.getString("LFSTK_C"))+"\",");//总体交货状态
				result.append("\"posnr\":\""+EscapeSpecialCharactersForJson(tb.getString("POSNR"))+"\",");//订单行号   
				result.append("\"matnr\":\""+EscapeSpecialCharactersForJson(tb.getString("MATNR"))+"\",");//物料编码
				result.append("\"arktx\":\""+EscapeSpecialCharactersForJson(tb.getString("ARKTX"))+"\",");//物料描述
				result.append("\"kdmat\":\""+EscapeSpecialCharactersForJson(tb.getString("KDMAT"))+"\",");//客户物料编码
				result.append("\"werks\":\""+EscapeSpecialCharactersForJson(tb.getString("WERKS"))+"\",");//工厂
				result.append("\"werks_c\":\""+EscapeSpecialCharactersForJson(tb.getString("WERKS_C"))+"\",");//工厂名称
				result.append("\"vstel\":\""+EscapeSpecialCharactersForJson(tb.getString("VSTEL"))+"\",");//装运点 
				result.append("\"dddj_hs\":\""+EscapeSpecialCharactersForJson(tb.getString("DDDJ_HS"))+"\",");//订单单价(含税)
				result.append("\"dddj_bhs\":\""+EscapeSpecialCharactersForJson(tb.getString("DDDJ_BHS"))+"\",");//订单单价(不含税)
				result.append("\"xxsj\":\""+EscapeSpecialCharactersForJson(tb.getString("XXSJ"))+"\",");//箱型数据 
				result.append("\"waerk\":\""+EscapeSpecialCharactersForJson(tb.getString("WAERK"))+"\",");
				result.append("\"kursk\":\""+EscapeSpecialCharactersForJson(tb.getString("KURSK"))+"\",");//汇率
				result.append("\"kwmeng\":\""+EscapeSpecialCharactersForJson(tb.getString("KWMENG"))+"\",");//订单数量
				result.append("\"vrkme\":\""+EscapeSpecialCharactersForJson(tb.getString("VRKME"))+"\",");//销售单位
				result.append("\"ddzj_hs\":\""+EscapeSpecialCharactersForJson(tb.getString("DDZJ_HS"))+"\",");//订单总价
				result.append("\"abgru\":\""+EscapeSpecialCharactersForJson(tb.getString("ABGRU"))+"\",");//拒绝原因编码
				result.append("\"abgru_c\":\""+EscapeSpecialCharactersForJson(tb.getString("ABGRU_C"))+"\",");//拒绝原因描述
				result.append("\"aufnr\":\""+EscapeSpecialCharactersForJson(tb.getString("AUFNR"))+"\",");//生产订单号
				result.append("\"vornr\":\""+EscapeSpecialCharactersForJson(tb.getString("VORNR"))+"\",");//工序号
				result.append("\"jhdmx\":\""+EscapeSpecialCharactersForJson(tb.getString("JHDMX"))+"\",");//交货单号
				result.append("\"jhsl\":\""+EscapeSpecialCharactersForJson(tb.getString("JHSL"))+"\",");//交货数量 
				result.append("\"jhje_hs\":\""+EscapeSpecialCharactersForJson(tb.getString("JHJE_HS"))+"\",");//交货金额 
				result.append("\"wfhsl\":\""+EscapeSpecialCharactersForJson(tb.getString("WFHSL"))+"\",");//未发货数量 
				result.append("\"wfhje_hs\":\""+EscapeSpecialCharactersForJson(tb.getString("WFHJE_HS"))+"\",");//未发货金额 
				result.append("\"ygzsl\":\""+EscapeSpecialCharactersForJson(tb.getString("YGZSL"))+"\",");//移柜重数量 
				result.append("\"fpmx\":\""+EscapeSpecialCharactersForJson(tb.getString("FPMX"))+"\",");//发票号码
				result.append("\"kpje_bhs\":\""+EscapeSpecialCharactersForJson(tb.getString("KPJE_BHS"))+"\",");//开票金额
				result.append("\"kpse\":\""+EscapeSpecialCharactersForJson(tb.getString("KPSE"))+"\",");//开票税额 
				result.append("\"kpje_hs\":\""+EscapeSpecialCharactersForJson(tb.getString("KPJE_HS"))+"\",");//开票金额（含税 开票金额+税额）
				result.append("\"kpsl\":\""+EscapeSpecialCharactersForJson(tb.getString("KPSL"))+"\",");//开票数量 
				result.append("\"wkpsl\":\""+EscapeSpecialCharactersForJson(tb.getString("WKPSL"))+"\",");//未开票数量 
				result.append("\"wkpje_hs\":\""+EscapeSpecialCharactersForJson(tb.getString("WKPJE_HS"))+"\",");//未开票金额 
				
				result.append("\"bname\":\""+EscapeSpecialCharactersForJson(tb.getString("BNAME"))+"\",");//业务员编码
				result.append("\"kdgrp\":\""+EscapeSpecialCharactersForJson(tb.getString("KDGRP"))+"\",");//客户组
				result.append("\"ktext\":\""+EscapeSpecialCharactersForJson(tb.getString("KTEXT"))+"\",");//客户组名称
				result.append("\"bzirk\":\""+EscapeSpecialCharactersForJson(tb.getString("BZIRK"))+"\",");//销售区域
				result.append("\"bztxt\":\""+EscapeSpecialCharactersForJson(tb.getString("BZTXT"))+"\",");//销售区域名称
				result.append("\"kunn2\":\""+EscapeSpecialCharactersForJson(tb.getString("KUNN2"))+"\",");//经纪人编码
				result.append("\"name1\":\""+EscapeSpecialCharactersForJson(tb.getString("NAME1"))+"\",");//经纪人名称
				result.append("\"spart\":\""+EscapeSpecialCharactersForJson(tb.getString("SPART"))+"\",");//产品组
				result.append("\"vtext\":\""+EscapeSpecialCharactersForJson(tb.getString("VTEXT"))+"\",");//产品组描述
				result.append("\"matkl\":\""+EscapeSpecialCharactersForJson(tb.getString("MATKL"))+"\",");//物料组
				result.append("\"wgbez\":\""+EscapeSpecialCharactersForJson(tb.getString("WGBEZ"))+"\",");//物料组描述
				
				result.append("\"zzs\":\""+EscapeSpecialCharactersForJson(tb.getString("ZZS"))+"\",");//增值税
				result.append("\"zzk03\":\""+EscapeSpecialCharactersForJson(tb.getString("ZZK03"))+"\",");//3%折扣
				result.append("\"zzk04\":\""+EscapeSpecialCharactersForJson(tb.getString("ZZK04"))+"\",");//4%折扣
				result.append("\"zzpr2\":\""+EscapeSpecialCharactersForJson(tb.getString("ZZPR2"))+"\",");//定金
				result.append("\"zyj\":\""+EscapeSpecialCharactersForJson(tb.getString("ZYJ"))+"\",");//质押金	
				// The last field has no trailing comma, so each object closes cleanly before "},".
				result.append("\"zyf\":\""+EscapeSpecialCharactersForJson(tb.getString("ZYF"))+"\""); //质押费
				result.append("},");
			}
			// Each object is followed by a comma, so the final one is removed. With zero rows
			// nothing is removed, and the output is {"code":"200","data":[]}.
			if(tb.getNumRows()>0){
				result.deleteCharAt((result.length())-1);//去掉最后一个","
			}
			result.append("]}");
			out.print(result.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every request parameter must be present, even if empty. A missing one makes getParameter
	 * return null, and the length or substring calls then throw. The catch block only logs, so the
	 * response body stays empty.
	 */
	public void getSapSalesOfOutbound(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response){

		String jhdh = request.getParameter("s_delivery_order");
		String xszz = request.getParameter("s_sales_organization");
		String fxqd = request.getParameter("s_place");
		String gc = request.getParameter("s_factory");
		String zyd = request.getParameter("s_shipment");
		String sjhwydrq_s = request.getParameter("sta_time2");
		String sjhwydrq_e = request.getParameter("end_time2");
		String jhlx = request.getParameter("s_delivery_type");
		String pzrq_s = request.getParameter("sta_time");
		String pzrq_e = request.getParameter("end_time");
		String sdy = request.getParameter("s_addressee");
		String ywy = request.getParameter("s_salesman");
	    JCoFunction function = null;
	    JCoDestination destination = SAPConn.connect();
	    String type = "";
	    String message = "";
	    PrintWriter out = null;

		try{
			out = response.getWriter();
			// The filters below stop at the first invalid one and answer with code 500. In that
			// case the function is never executed.
			function = destination.getRepository().getFunction("ZSD_SO_XSCK");

			if(jhdh.length() > 0){
				JCoTable T_VBELN = function.getTableParameterList().getTable("T_VBELN");//交货单号
				Boolean flag = sapQueryDispose(jhdh, T_VBELN);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"交货单号查询条件错误！\"}");
					return; 
				}
			}
			if(xszz.length() > 0){
				JCoTable T_VKORG = function.getTableParameterList().getTable("T_VKORG");//销售组织
				Boolean flag = sapQueryDispose(xszz, T_VKORG);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"销售组织查询条件错误！\"}");
					return; 
				}
			}
			if(fxqd.length() > 0){
				JCoTable T_VTWEG = function.getTableParameterList().getTable("T_VTWEG");//分销渠道
				Boolean flag = sapQueryDispose(fxqd, T_VTWEG);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"分销渠道查询条件错误！\"}");
					return; 
				}
			}
			if(gc.length() > 0){
				JCoTable T_WERKS = function.getTableParameterList().getTable("T_WERKS");//工厂
				Boolean flag = sapQueryDispose(gc, T_WERKS);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"工厂查询条件错误！\"}");
					return; 
				}
			}
			if(zyd.length() > 0){
				JCoTable T_VSTEL = function.getTableParameterList().getTable("T_VSTEL");//装运点
				Boolean flag = sapQueryDispose(zyd, T_VSTEL);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"装运点查询条件错误！\"}");
					return; 
				}
			}
			if(jhlx.length() > 0){
				JCoTable T_LFART = function.getTableParameterList().getTable("T_LFART");//交货类型
				Boolean flag = sapQueryDispose(jhlx, T_LFART);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"交货类型查询条件错误！\"}");
					return; 
				}
			}
			if(sdy.length() > 0){
				JCoTable T_KUNNR = function.getTableParameterList().getTable("T_KUNNR");//送达方
				Boolean flag = sapQueryDispose(sdy, T_KUNNR);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"送达员查询条件错误！\"}");
					return; 
				}
			}
			if(ywy.length() > 0){
				JCoTable T_KUNN2 = function.getTableParameterList().getTable("T_KUNN2");//业务员
				Boolean flag = sapQueryDispose(ywy, T_KUNN2);
				if(!flag){
					out.print("{\"code\":\"500\",\"data\":\"业务员查询条件错误！\"}");
					return; 
				}
			} 
			
			// A date filter is built when either bound is non-empty. Dates must start with a
			// yyyy?MM?dd layout, which is cut down to yyyyMMdd. For example, "yyyy-MM-dd" becomes
			// "yyyyMMdd". A shorter string throws, and nothing is written.
			if(!"".equals(sjhwydrq_s) || !"".equals(sjhwydrq_e)){
				JCoTable T_WADAT = function.getTableParameterList().getTable("T_WADAT");//实交货物运输日期
				T_WADAT.appendRow();
				
				if(!"".equals(sjhwydrq_s) && !"".equals(sjhwydrq_e)){
					sjhwydrq_s = sjhwydrq_s.substring(0,4) + sjhwydrq_s.substring(5,7) + sjhwydrq_s.substring(8,10);  
					sjhwydrq_e = sjhwydrq_e.substring(0,4) + sjhwydrq_e.substring(5,7) + sjhwydrq_e.substring(8,10);
					T_WADAT.setValue("SIGN", "I");
					T_WADAT.setValue("OPTION", "BT");
					T_WADAT.setValue("LOW", sjhwydrq_s);
					T_WADAT.setValue("HIGH", sjhwydrq_e);
				} else if(!"".equals(sjhwydrq_s)){
					sjhwydrq_s = sjhwydrq_s.substring(0,4) + sjhwydrq_s.substring(5,7) + sjhwydrq_s.substring(8,10);
					T_WADAT.setValue("SIGN", "I");
					T_WADAT.setValue("OPTION", "GT");
					T_WADAT.setValue("LOW", sjhwydrq_s);
				} else if(!"".equals(sjhwydrq_e)){
					sjhwydrq_e = sjhwydrq_e.substring(0,4) + sjhwydrq_e.substring(5,7) + sjhwydrq_e.substring(8,10);
					T_WADAT.setValue("SIGN", "I");
					T_WADAT.setValue("OPTION", "LT");
					T_WADAT.setValue("LOW", sjhwydrq_e);
				}
				
			}
			
			// This follows the same rules as the goods-movement date block above: BT for both
			// bounds, GT for start only, LT for end only.
			if(!"".equals(pzrq_s) || !"".equals(pzrq_e)){
				JCoTable T_BLDAT = function.getTableParameterList().getTable("T_BLDAT");//凭证日期
				T_BLDAT.appendRow();
				
				if(!"".equals(pzrq_s) && !"".equals(pzrq_e)){
					pzrq_s = pzrq_s.substring(0,4) + pzrq_s.substring(5,7) + pzrq_s.substring(8,10);  
					pzrq_e = pzrq_e.substring(0,4) + pzrq_e.substring(5,7) + pzrq_e.substring(8,10); 
					T_BLDAT.setValue("SIGN", "I");
					T_BLDAT.setValue("OPTION", "BT");
					T_BLDAT.setValue("LOW", pzrq_s);
					T_BLDAT.setValue("HIGH", pzrq_e);
				} else if(!"".equals(pzrq_s)){
					pzrq_s = pzrq_s.substring(0,4) + pzrq_s.substring(5,7) + pzrq_s.substring(8,10); 
					T_BLDAT.setValue("SIGN", "I");
					T_BLDAT.setValue("OPTION", "GT");
					T_BLDAT.setValue("LOW", pzrq_s);
				} else if(!"".equals(pzrq_e)){
					pzrq_e = pzrq_e.substring(0,4) + pzrq_e.substring(5,7) + pzrq_e.substring(8,10);
					T_BLDAT.setValue("SIGN", "I");
					T_BLDAT.setValue("OPTION", "LT");
					T_BLDAT.setValue("LOW", pzrq_e);
				}
				
			}
			
			function.execute(destination);
			type = function.getExportParameterList().getString("E_TYPE");//输出结果标识
			message = function.getExportParameterList().getString("E_MESSAGE");//输出信息
			// An SAP error result is reported to the caller as code 200 with an empty data array,
			// the same as a query with no matches.
			if(type.equals("E")){
				out.print("{\"code\":\"200\",\"data\":[]}");  
				return;
			}
			System.out.println("调用返回状态--->" + type + ";" + "调用返回信息--->" + message);
			
			JCoTable tb = function.getTableParameterList().getTable("T_TAB");
			StringBuffer result = new StringBuffer();
			result.append("{\"code\":\"200\",\"data\":[");
		  	// setRow moves the table cursor, and each getString call reads from the current row.
		  	for(int i=0;i<tb.getNumRows();i++){
				tb.setRow(i);
				result.append("{");
				result.append("\"vbeln\":\""   + EscapeSpecialCharactersForJson(tb.getString("VBELN"))   + "\"," );//交货单
				result.append("\"uecha\":\""    + EscapeSpecialCharactersForJson(tb.getString("UECHA"))    + "\"," );//上层项目号
				result.append("\"posnr\":\""   + EscapeSpecialCharactersForJson(tb.getString("POSNR"))   + "\"," );//项目
				result.append("\"vkorg\":\""   + EscapeSpecialCharactersForJson(tb.getString("VKORG"))   + "\"," );//销售组织
				result.append("\"vtext\":\""  + EscapeSpecialCharactersForJson(tb.getString("VTEXT"))   + "\"," );//销售组织描述
				result.append("\"vtweg\":\""  + EscapeSpecialCharactersForJson(tb.getString("VTWEG"))   + "\"," );//分销渠道
				result.append("\"vtext2\":\"" + EscapeSpecialCharactersForJson(tb.getString("VTEXT2"))  + "\"," );//分销渠道描述
				result.append("\"spart\":\""  + EscapeSpecialCharactersForJson(tb.getString("SPART"))   + "\"," );//产品组
				result.append("\"vtext3\":\"" + EscapeSpecialCharactersForJson(tb.getString("VTEXT3"))  + "\"," );//产品组描述
				result.append("\"bldat\":\""  + EscapeSpecialCharactersForJson(tb.getString("BLDAT"))   + "\"," );//凭证日期
				result.append("\"wadat\":\""  + EscapeSpecialCharactersForJson(tb.getString("WADAT"))   + "\"," );//计划交货/拣配日期
				result.append("\"wadat_ist\":\""+ EscapeSpecialCharactersForJson(tb.getString("WADAT_IST"))+ "\"," );//实际货物移动日期
				
				result.append("\"vstel\":\""  + EscapeSpecialCharactersForJson(tb.getString("VSTEL"))   + "\"," );//装运点/收货点
				result.append("\"vsbed\":\""  + EscapeSpecialCharactersForJson(tb.getString("VSBED"))   + "\"," );//装运条件
				result.append("\"kunnr\":\""  + EscapeSpecialCharactersForJson(tb.getString("KUNNR"))   + "\"," );//送达方客户编号
				result.append("\"name1\":\""  + EscapeSpecialCharactersForJson(tb.getString("NAME1"))   + "\"," );//送达员姓名
				
				result.append("\"matnr\":\""   + EscapeSpecialCharactersForJson(tb.getString("MATNR"))   + "\"," );//物料号
				result.append("\"arktx\":\""   + EscapeSpecialCharactersForJson(tb.getString("ARKTX"))   + "\"," );//物料描述
				result.append("\"kdmat\":\""   + EscapeSpecialCharactersForJson(tb.getString("KDMAT"))   + "\"," );//客户物料号
				result.append("\"werks\":\""   + EscapeSpecialCharactersForJson(tb.getString("WERKS"))   + "\"," );//工厂
				result.append("\"lgort\":\""   + EscapeSpecialCharactersForJson(tb.getString("LGORT"))   + "\"," );//存储地点
				result.append("\"charg\":\""   + EscapeSpecialCharactersForJson(tb.getString("CHARG"))   + "\"," );//批次
				result.append("\"sernr\":\""   + EscapeSpecialCharactersForJson(tb.getString("SERNR"))   + "\"," );//序列号
				result.append("\"hsdat\":\""   + EscapeSpecialCharactersForJson(tb.getString("HSDAT"))   + "\"," );//物料生产日期
				result.append("\"vfdat\":\""   + EscapeSpecialCharactersForJson(tb.getString("VFDAT"))   + "\"," );//效期日期
				
				result.append("\"brgew\":\""   + EscapeSpecialCharactersForJson(tb.getString("BRGEW"))   + "\"," );//毛重
				result.append("\"ntgew\":\""   + EscapeSpecialCharactersForJson(tb.getString("NTGEW"))   + "\"," );//净重
				result.append("\"gewei\":\""   + EscapeSpecialCharactersForJson(tb.getString("GEWEI"))   + "\"," );//重量单位
				result.append("\"bwart\":\""   + EscapeSpecialCharactersForJson(tb.getString("BWART"))   + "\"," );//移动类型
				result.append("\"lfart\":\""   + EscapeSpecialCharactersForJson(tb.getString("LFART"))   + "\"," );//交货类型
				result.append("\"vtext4\":\""  + EscapeSpecialCharactersForJson(tb.getString("VTEXT4"))  + "\"," );//交货类型描述

				result.append("\"ernam\":\""   + EscapeSpecialCharactersForJson(tb.getString("ERNAM"))   + "\"," );//创建人ID
				result.append("\"name\":\""    + EscapeSpecialCharactersForJson(tb.getString("NAME"))   + "\"," );//创建人姓名 
				result.append("\"lfimg\":\""   + EscapeSpecialCharactersForJson(tb.getString("LFIMG"))   + "\"," );//货物数量
				result.append("\"wbsta\":\""   + EscapeSpecialCharactersForJson(tb.getString("WBSTA"))   + "\"," );//货物移动状态
				result.append("\"trsta\":\""   + EscapeSpecialCharactersForJson(tb.getString("TRSTA"))   + "\"," );//运输状态
				result.append("\"pdstk\":\""   + EscapeSpecialCharactersForJson(tb.getString("PDSTK"))   + "\"," );//拣配状态
				result.append("\"fksta\":\""   + EscapeSpecialCharactersForJson(tb.getString("FKSTA"))   + "\"," );//开票状态
				result.append("\"cmgst\":\""   + EscapeSpecialCharactersForJson(tb.getString("CMGST"))   + "\"," );//信用检查状态
				
				result.append("\"vgbel\":\""   + EscapeSpecialCharactersForJson(tb.getString("VGBEL"))   + "\"," );//参考单据号
				result.append("\"vgpos\":\""   + EscapeSpecialCharactersForJson(tb.getString("VGPOS"))   + "\"," );//参考项目号

				result.append("\"vbeln2\":\""  + EscapeSpecialCharactersForJson(tb.getString("VBELN2"))   + "\"," );//发货单号
				
				result.append("\"rfmng\":\""  + EscapeSpecialCharactersForJson(tb.getString("RFMNG"))   + "\"," );//参考数量
				result.append("\"kunn2\":\""   + EscapeSpecialCharactersForJson(tb.getString("KUNN2"))   + "\"," );//业务员编号
				result.append("\"name1_k\":\""   + EscapeSpecialCharactersForJson(tb.getString("NAME1_K"))   + "\"," );//业务员名称

				result.append("\"jhje\":\""   + EscapeSpecialCharactersForJson(tb.getString("JHJE"))   + "\"," );//交货金额
				result.append("\"zsfl\":\""   + EscapeSpecialCharactersForJson(tb.getString("ZSFL"))   + "\"," );//佣金
				result.append("\"tjfl\":\""   + EscapeSpecialCharactersForJson(tb.getString("TJFL"))   + "\"," );//可调扣佣金
				result.append("\"sjysje\":\""   + EscapeSpecialCharactersForJson(tb.getString("SJYSJE"))   + "\"," );//实际月结金额
				result.append("\"sykkpsl\":\""   + EscapeSpecialCharactersForJson(tb.getString("SYKKPSL"))   + "\"," );//剩余可开票数量
				result.append("\"sykkpje\":\""   + EscapeSpecialCharactersForJson(tb.getString("SYKKPJE"))   + "\"," );//剩余可开票金额
				// This is the last field, so it has no trailing comma and the object stays valid
				// JSON.
				result.append("\"jzmqys\":\""   + EscapeSpecialCharactersForJson(tb.getString("JZMQYS"))   + "\"" );//结转至期应收
				result.append("},");
			}
			// drop the trailing comma only when rows were written
			if(tb.getNumRows() > 0){
		    	result.deleteCharAt(result.length()-1);
			}
			result.append("]}");
			out.print(result.toString());   
		}catch(Exception e){	
			e.printStackTrace();
		}finally{
			// The writer is closed on every path, including the early returns inside the try
			// block.
			if(out != null){
				out.close();
			}
		}
		
	}
	
	/**
	 * Escapes a value for use inside a JSON string literal. Backslashes must be doubled before
	 * quotes are escaped. If the order were reversed, the backslash added for each quote would be
	 * doubled again.
	 */
	public String EscapeSpecialCharactersForJson(String str){
		if(str.indexOf("\\") >= 0){  
			str = str.replace("\\", "\\\\");
		}
		if(str.indexOf("\"") >= 0){
			str = str.replace("\"", "\\\"");
		}
		//解决json中回车符和换行符问题
		str = str.replaceAll("(\r\n|\n)", " ");
		
		// Only CRLF and LF are replaced by a space, so a line1 CRLF line2 value becomes "line1
		// line2". A lone carriage return or a tab is left as is. A null input throws at the first
		// indexOf.
		return str;
	}
	
	/**
	 * Turns one filter string into SIGN/OPTION/LOW/HIGH rows of the given range table. It returns
	 * false, adding no rows, when the value mixes "-" with a semicolon, or when a range does not
	 * split into exactly two parts.
	 */
	public Boolean sapQueryDispose(String value,JCoTable thisTable){
			// Both the ASCII ";" and the full-width "；" count as list separators.
			if(value.indexOf("-") >= 0 && (value.indexOf(";") >= 0 || value.indexOf("；") >= 0)){
				return false;
			}
			// A list becomes one EQ row per item. For example, "1001;1002；1003" gives three rows
			// with LOW set to 1001, 1002 and 1003. An empty item, as in "a;;b", still adds a row
			// with an empty LOW.
			if(value.indexOf("-") < 0){
				// split drops trailing empty items, so "a;b;" gives two EQ rows, not three.
				String[] valueArr = value.split(";|；");
				for(int i = 0;i < valueArr.length;i++){
					thisTable.appendRow();
					thisTable.setValue("SIGN", "I");
					thisTable.setValue("OPTION", "EQ");
					thisTable.setValue("LOW", valueArr[i]);
					thisTable.setValue("HIGH", "");
				}
			} else {
		   		// A range becomes one BT row. For example, "1001-1005" gives LOW 1001 and HIGH
		   		// 1005. "1-2-3" has three parts and is rejected. "1001-" splits to a single part,
		   		// since trailing empty strings are dropped, and is also rejected.
		   		String valueArr[] = value.split("-");
		   		if(valueArr.length != 2) return false;
		   		thisTable.appendRow();
		   		thisTable.setValue("SIGN", "I");
				thisTable.setValue("OPTION", "BT");
				thisTable.setValue("LOW", valueArr[0]);
				thisTable.setValue("HIGH", valueArr[1]);
			}
		return true;
	}

    private void getTradeGainByCategory(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            HashMap hashmap = new HashMap();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null || tenantID.equals("")) {
                tenantID = "DBA";
            }
            tenantID = tenantID.trim();
            hashmap.put("tenantID", Utils.nullToSpace(tenantID));
            hashmap.put("usr_id", Utils.nullToSpace((String) session.getAttribute("usr_id")));
            hashmap.put("stfcod", Utils.nullToSpace((String) session.getAttribute("stfcod")));
            hashmap.put("vtopRadio", Utils.nullToSpace(request.getParameter("vtopRadio")));
            hashmap.put("pageCount", Utils.nullToSpace(request.getParameter("pageCount")));
            hashmap.put("pageIndex", Utils.nullToSpace(request.getParameter("pageIndex")));
            hashmap.put("bdate", Utils.nullToSpace(request.getParameter("bdate")));
            hashmap.put("edate", Utils.nullToSpace(request.getParameter("edate")));
            hashmap.put("stfnum", Utils.nullToSpace(request.getParameter("stfnum")));
            hashmap.put("gesnum", Utils.nullToSpace(request.getParameter("gesnum")));
            hashmap.put("gesnam", Utils.nullToSpace(request.getParameter("gesnam")));
            hashmap.put("billnum", Utils.nullToSpace(request.getParameter("billnum")));
            hashmap.put("strorder", Utils.nullToSpace(request.getParameter("strorder")));
            hashmap.put("colid", Utils.nullToSpace(request.getParameter("colid")));
            hashmap.put("search", Utils.nullToSpace(request.getParameter("search")));
            hashmap.put("usrnam", Utils.nullToSpace((String) session.getAttribute("usrnam")));
            hashmap.put("assessmentstat", Utils.nullToSpace(request.getParameter("assessmentstat")));
            hashmap.put("assessmentmonths", Utils.nullToSpace(request.getParameter("assessmentmonths")));
            hashmap.put("salecontracstatus", Utils.nullToSpace(request.getParameter("salecontracstatus")));
            hashmap.put("compnam", Utils.nullToSpace(request.getParameter("compnam")));
            hashmap.put("status", Utils.nullToSpace(request.getParameter("status")));
            // The export window keys here are lastexportBdate and lastexportEdate, not the
            // exportBdate and exportEdate used by showTradeGain.
            hashmap.put("lastexportBdate", Utils.nullToSpace(request.getParameter("lastexportBdate")));
            hashmap.put("lastexportEdate", Utils.nullToSpace(request.getParameter("lastexportEdate")));
            strXML = gathering.getTradeGainByCategory(hashmap);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction", "showCostcalculator()", ex.getMessage());
            throw new ServletException("----Error:T0105_editAction.showCostcalculator:出错!---" + ex.getMessage());
        }
    }

    private void getContractStatement(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            HashMap hashmap = new HashMap();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null || tenantID.equals("")) {
                tenantID = "DBA";
            }
            tenantID = tenantID.trim();
            hashmap.put("tenantID", Utils.nullToSpace(tenantID));
            hashmap.put("usr_id", Utils.nullToSpace((String) session.getAttribute("usr_id")));
            hashmap.put("stfcod", Utils.nullToSpace((String) session.getAttribute("stfcod")));
            hashmap.put("bdate", Utils.nullToSpace(request.getParameter("bdate")));
            hashmap.put("edate", Utils.nullToSpace(request.getParameter("edate")));
            hashmap.put("stfnum", Utils.nullToSpace(request.getParameter("stfnum")));
            hashmap.put("search", Utils.nullToSpace(request.getParameter("search")));
            hashmap.put("status", Utils.nullToSpace(request.getParameter("status")));
            hashmap.put("pageCount", Utils.nullToSpace(request.getParameter("pageCount")));
            hashmap.put("pageIndex", Utils.nullToSpace(request.getParameter("pageIndex")));
            // Only the date range, staff, search text, status and paging filter this statement.
            strXML = gathering.getContractStatement(hashmap);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction", "showCostcalculator()", ex.getMessage());
            throw new ServletException("----Error:T0105_editAction.showCostcalculator:出错!---" + ex.getMessage());
        }
    }

    private void getShipmentStatement(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            HashMap hashmap = new HashMap();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null || tenantID.equals("")) {
                tenantID = "DBA";
            }
            tenantID = tenantID.trim();
            hashmap.put("tenantID", Utils.nullToSpace(tenantID));
            hashmap.put("usr_id", Utils.nullToSpace((String) session.getAttribute("usr_id")));
            hashmap.put("stfcod", Utils.nullToSpace((String) session.getAttribute("stfcod")));
            hashmap.put("bdate", Utils.nullToSpace(request.getParameter("bdate")));
            hashmap.put("edate", Utils.nullToSpace(request.getParameter("edate")));
            hashmap.put("stfnum", Utils.nullToSpace(request.getParameter("stfnum")));
            hashmap.put("search", Utils.nullToSpace(request.getParameter("search")));
            hashmap.put("status", Utils.nullToSpace(request.getParameter("status")));
            hashmap.put("contnum", Utils.nullToSpace(request.getParameter("contnum")));
            // usrnam comes from a request parameter here, not from the session as in the other
            // handlers.
            hashmap.put("usrnam", Utils.nullToSpace(request.getParameter("usrnam")));
            hashmap.put("shipmentnum", Utils.nullToSpace(request.getParameter("shipmentnum")));
            hashmap.put("gesnam", Utils.nullToSpace(request.getParameter("gesnam")));
            hashmap.put("pageCount", Utils.nullToSpace(request.getParameter("pageCount")));
            hashmap.put("pageIndex", Utils.nullToSpace(request.getParameter("pageIndex")));
            strXML = gathering.getShipmentStatement(hashmap);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction", "getShipmentStatement()", ex.getMessage());
            throw new ServletException("----Error:T0105_editAction.getShipmentStatement:出错!---" + ex.getMessage());
        }
    }

    private void getSink(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            HashMap hashmap = new HashMap();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null || tenantID.equals("")) {
                tenantID = "DBA";
            }
            tenantID = tenantID.trim();
            hashmap.put("tenantID", Utils.nullToSpace(tenantID));
            hashmap.put("usr_id", Utils.nullToSpace((String) session.getAttribute("usr_id")));
            hashmap.put("stfcod", Utils.nullToSpace((String) session.getAttribute("stfcod")));
            hashmap.put("bdate", Utils.nullToSpace(request.getParameter("bdate")));
            hashmap.put("edate", Utils.nullToSpace(request.getParameter("edate")));
            hashmap.put("gesnam", Utils.nullToSpace(request.getParameter("gesnam")));
            hashmap.put("pageCount", Utils.nullToSpace(request.getParameter("pageCount")));
            hashmap.put("pageIndex", Utils.nullToSpace(request.getParameter("pageIndex")));
            // The customer name and date range filter this list, with the same DBA tenant
            // fallback.
            strXML = gathering.getSink(hashmap);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction", "getShipmentStatement()", ex.getMessage());
            throw new ServletException("----Error:T0105_editAction.getShipmentStatement:出错!---" + ex.getMessage());
        }
    }

    private void getFiles(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        try {
            PrintWriter out = response.getWriter();
            // contractnum goes unnormalized to a SaleConSesBean built for this call, not to the
            // shared field.
            String contractnum = request.getParameter("contractnum");
            SaleConSesBean saleConSesBean = new SaleConSesBean();
            HashMap hm = saleConSesBean.getFiles(contractnum);
            JSONObject json = new JSONObject(hm);
            // The map is written as a JSON object, with no content type set.
            out.print(json);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction", "getFiles()", ex.getMessage());
            throw new ServletException("----Error:T0105_editAction.getFiles:出错!---" + ex.getMessage());
        }
    }

    private void doAddFeeRows(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            HashMap hashmap = new HashMap();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null || tenantID.equals("")) {
                tenantID = "DBA";
            }
            tenantID = tenantID.trim();
            hashmap.put("tenantID", Utils.nullToSpace(tenantID));
            hashmap.put("usr_id", Utils.nullToSpace((String) session.getAttribute("usr_id")));
            hashmap.put("modnum", Utils.nullToSpace(request.getParameter("modnum")));
            // Fee rows are added for the module in modnum, and nothing is written back to the
            // client.
            saleConSes.addFeeRow(hashmap);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction", "doAddFeeRows()", ex.getMessage());
            throw new ServletException("----Error:T0105_editAction.doAddFeeRows:出错!---" + ex.getMessage());
        }
    }
}

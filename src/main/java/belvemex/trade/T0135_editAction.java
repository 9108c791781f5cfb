package belvemex.trade;

import codsetf.CodSetSesFBean;

import com.alibaba.fastjson.JSON;

import common.PageControl;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import factoryquoteprice.Factoryaskprice;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import manufacture.ManuSesBean;

import quoteprice.Quotation;
import salecontract.SaleConSesBean;

import shipment.ShipSesBean;

import speerprice.QuoteGesAskSesEJBBean;

import trade.baseinfo.TradeflowregBean;
import trade.earnest.EarnestAmtBean;

import transportation.TransfeesBean;
import javax.naming.InitialContext;
import org.dom4j.Document;
import org.dom4j.Element;
import common.utils.Thumbnail;
import enterbean.EntSys;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;
import org.dom4j.Node;
import customer.CustomerSesAtion;
import java.net.URLDecoder;
import java.util.List;
import javax.servlet.http.Cookie;
import org.json.JSONObject;
import shipment.ShipmentdBean;
import shipment.ShipmenthBean;
import java.util.Base64;
import salecontract.OrderTrack;
import enterbean.EntAsp;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import org.json.JSONArray;
import enterepknl.CdsSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;
import foreignbean.Hscod;
import stockmanager.StockManagerBean;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 订舱单维护
 *
 */
public class T0135_editAction extends EntWebAction {
  Quotation quotation = null;
  QuoteGesAskSesEJBBean quoteGes = null;
  ShipSesBean shipSes = null;
  TransfeesBean Transfees = null;
  CodSetSesFBean codSetSesF = null;
  OptSesEJBBean optSesEJB = null;
  ModSesBean modSes = null;
  SaleConSesBean saleConSes = null;
  ManuSesBean manuSes = null;
  private Factoryaskprice factoryaskprice = null;
  Logger log = new Logger();
  TradeflowregBean tradeflowregBean = null;
  EarnestAmtBean earnestBean = null;

  public void execute(EntWebControl servlet, HttpServletRequest request,
    HttpServletResponse response)
    throws ServletException{
    try {
      quotation = new Quotation();
      shipSes = new ShipSesBean();
      Transfees = new TransfeesBean();
      quoteGes = new QuoteGesAskSesEJBBean();
      codSetSesF = new CodSetSesFBean();
      optSesEJB = new OptSesEJBBean();
      modSes = new ModSesBean();
      saleConSes = new SaleConSesBean();
      manuSes = new ManuSesBean();
      factoryaskprice = new Factoryaskprice();
      earnestBean = new EarnestAmtBean();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    tradeflowregBean = new TradeflowregBean();
    String method = request.getParameter("method");
    method = Utils.nullToSpace(method);

    //--------------------订舱单维护--------------------//
    if (method.equals("toAdd")) {
      toAdd(servlet, request, response);
    }
    else if (method.equals("doAdd")) {
      doAdd(servlet, request, response);
    }

    else if (method.equals("toUpd")) {
      toUpd(servlet, request, response);
    }
    else if (method.equals("doUpd")) {
      doUpd(servlet, request, response);
    }

    else if (method.equals("toSal")) {
      toSal(servlet, request, response);
    }

    else if (method.equals("doCansel")) {
      doCansel(servlet, request, response);
    }
    else if (method.equals("doRecover")) {
      doRecover(servlet, request, response);
    }
    else if (method.equals("doCover")) {
      doCover(servlet, request, response);
    }
    else if (method.equals("toSeleProd")) {
      toSeleProd(servlet, request, response);
    }
    //---------------退关重订-------BOM---------------------------------//
    else if (method.equals("toBom")) {
      toBom(servlet, request, response);
    }
    else if (method.equals("toBomForadd")) {
      toBomForadd(servlet, request, response);
    }
    //----------------通过产品编号、物料名称模糊查询-------------------------------//
    else if (method.equals("initsearch")) { //检索初始化
      initsearch(servlet, request, response);
    }
    //----------------通关查询-------------------------------//
    else if(method.equals("dosearch")) {
      dosearch(servlet,request,response);
    }

    else if(method.equals("initShipmentAptocQry")) {
      initShipmentAptocQry(servlet,request,response);
    }
    else if(method.equals("doShipmentAptocQry")) {
      doShipmentAptocQry(servlet,request,response);
    }

    //---------------回收单据---------------------------//
    else if (method.equals("toRecover")) {
      toRecover(servlet, request, response);
    }

    else if (method.equals("toGetwahqty")) {
      toGetwahqty(servlet, request, response);
    }
    else if (method.equals("toUpdForShipmenth")) {
      toUpdForShipmenth(servlet, request, response);
    }
    else if (method.equals("toUpdToContract")) {
      toUpdToContract(servlet, request, response);
    }
    else if (method.equals("findForShipmenth")) {
      toUpdForShipmenthS(servlet, request, response);
    }
    else if (method.equals("delOneShipmenthById")) {
      delOneShipmenthById(servlet, request, response);
    }
    else if (method.equals("toUpdToShipment")) {
      toUpdToShipment(servlet, request, response);
    }
    else if (method.equals("toUpdForShipmenthForsap")) {
      toUpdForShipmenthForsap(servlet, request, response);
    }
    else if (method.equals("toUpdSap")) {
      toUpdSap(servlet, request, response);
    }
    else if (method.equals("toAddSap")) {
      toAddSap(servlet, request, response);
    }
    else if (method.equals("doAddSap")) {
      doAddSap(servlet, request, response);
    }
    else if (method.equals("doBunkSap")) {
      doBunkSap(servlet, request, response);
    }
    else if (method.equals("doBoxSap")) {
      doBoxSap(servlet, request, response);
    }
    else if (method.equals("doConfirmSap")) {
      doConfirmSap(servlet, request, response);
    }
    else if (method.equals("doBooksapRecover")) {
      doBooksapRecover(servlet, request, response);
    }
    else if (method.equals("checkCon")) {
      checkCon(servlet, request, response);
    } else if (method.equals("doseaQuery")) {
      doseaQuery(servlet, request, response);
    } else if (method.equals("pay")) {
      pay(servlet, request, response);
    }
    else if(method.equals("getBookStock")) {
      getBookStock(servlet, request, response);
      }
    else if(method.equals("doUpdBookStock")) {
      doUpdBookStock(servlet, request, response);
      }
    else if(method.equals("checkOutstockqty")) {
      checkOutstockqty(servlet, request, response);
      }
    else if(method.equals("checkPortion")) {
      checkPortion(servlet, request, response);
      }
    else if(method.equals("toapprove")){
      toApprove(servlet, request, response);
    }
    else if (method.equals("doapprove")){
      doApprove(servlet, request, response);
    }
    else if(method.equals("getapprove")){
      getApprove(servlet, request, response);
    }
    //运费指定
    else if (method.equals("toUpdtransfees")) {
      toUpdtransfees(servlet, request, response);
    }
    else if (method.equals("doUpdtransfees")) {
      doUpdtransfees(servlet, request, response);
    }
    else if (method.equals("selShipmentnum")) {
      selShipmentnum(servlet, request, response);
    }
    
    
    else if (method.equals("toUpdForShipmenthForcus")) {
      toUpdForShipmenthForcus(servlet, request, response);
    }
    else if (method.equals("toShowShipForCus")) {
      toShowShipForCus(servlet, request, response);
    }

    else if (method.equals("toAddCus")) {
      toAddCus(servlet, request, response);
    }
    else if (method.equals("doAddCus")) {
      doAddCus(servlet, request, response);
    }

    else if (method.equals("toUpdCus")) {
      toUpdCus(servlet, request, response);
    }
    else if (method.equals("doUpdCus")) {
      doUpdCus(servlet, request, response);
    }

    else if (method.equals("doCanselCus")) {
      doCanselCus(servlet, request, response);
    }

    else if (method.equals("toSalCus")) {
      toSalCus(servlet, request, response);
    }
    else if (method.equals("delOneCustomsById")) {//删除行
      delOneCustomsById(servlet, request, response);
    }
    else if (method.equals("toSeleProdCus")) {
      toSeleProdCus(servlet, request, response);
    }
    else if (method.equals("doCoverCus")) {
      doCoverCus(servlet, request, response);
    }
    else if (method.equals("doSaveOk")) {
      doSaveOk(servlet, request, response);
    }
    else if (method.equals("t0145desklist")) {//--得到订舱信保数据
      t0145desklist(servlet, request, response);
    }else if (method.equals("doExcelUpload")) {//--Excel 模板
      doExcelUpload(servlet, request, response);
    }
    else if (method.equals("toPageForShipGrids")) {//--订舱信保分页
      toPageForShipGrids(servlet, request, response);
    }
    else if (method.equals("toPageForSapGrids")) {//--信保排表
      toPageForSapGrids(servlet, request, response);
    }
    else if (method.equals("toSelePj")) {//--通过报关pj查询--ajax
      toSelePj(servlet, request, response);
    }else if (method.equals("toSelByGoonums")) {//--通过产品号、品名查询--ajax
      toSelByGoonums(servlet, request, response);
    }else if (method.equals("toSelSapGoonums")) {//--通过产品号、品名查询--ajax
      toSelSapGoonums(servlet, request, response);
    }else if (method.equals("getGooimg")) {//--图片详情
      getGooimg(servlet, request, response);
    }else if (method.equals("leadDetail")) {//--带出从客户询盘转过来的信息
      leadDetail(servlet, request, response);
    }else if (method.equals("toSelByExcel")) {//--查询订舱单
      toSelByExcel(servlet, request, response);
    }
    else if (method.equals("confirmShip")) {//--审核
      confirmShip(servlet, request, response);
    }
    else if (method.equals("doCancelBookStock")) {
      doCancelBookStock(servlet, request, response);
    }
    else if (method.equals("checkShipmentnum")) {
      checkShipmentnum(servlet, request, response);
    }
    else if(method.equals("verifyQty")){
    	verifyQty(servlet, request, response);
    }
    else if(method.equals("loadOGridbgNew")){//订舱单变更详情
    	loadOGridbgNew(servlet, request, response);
    }
    else if(method.equals("loadOGridzxNew")){//订舱单装箱详情
    	loadOGridzxNew(servlet, request, response);
    }
    else if(method.equals("deletebgmx")){//删除订舱单变更详情
    	deletebgmx(servlet, request, response);
    }
    else if(method.equals("deletezxmx")){//删除订舱单装箱详情
    	deletezxmx(servlet, request, response);
    }
    else if(method.equals("doLastUpdfordc")){//订舱单提交后查询用
    	doLastUpdfordc(servlet, request, response);
    }
    else if(method.equals("doLastUpdforshipment")){//出货通知单提交后查询用
   	 doLastUpdforshipment(servlet, request, response);
    }
    else if(method.equals("judgeHaveBeforeGathDec")){//判断是否有审核中的收汇申报单
      judgeHaveBeforeGathDec(servlet, request, response);
    }
    else if(method.equals("toUpdForShipmenthForGes")){
      toUpdForShipmenthForGes(servlet, request, response);
    }else if("saveremark".equals(method)) {
      saveremark(servlet, request, response);
    }
    else if("saveAccountentry".equals(method)) {
      saveAccountentry(servlet, request, response);
    }
    else if("getAccountentry".equals(method)) {
      getAccountentry(servlet, request, response);
    }else if("getShipmentAccount".equals(method)) {
      getShipmentAccount(servlet, request, response);
    }
    else if (method.equals("judgePreservation")) {//判断活跃期
      judgePreservation(servlet, request, response);
      }
    else if(method.equals("shipOrderUpload")){//导入订舱单
      shipOrderUpload(servlet, request, response);
    }
    else if(method.equals("toUpdToContractForJson")){//订舱单选择合同号
      toUpdToContractForJson(servlet, request, response);
    }
    else if(method.equals("undoMerge")){//取消合并功能
      undoMerge(servlet, request, response);
    }
    else if(method.equals("initBusinessaccountQry")){//出货通知单商务核算查询页面初始化
       initBusinessaccountQry(servlet, request, response);
     }
    else if(method.equals("doBusinessaccountQry")){//出货通知单商务核算查询页面查询
       doBusinessaccountQry(servlet, request, response);
     }else if (method.equals("getShipstatisticsQry")) {//出货统计表
      getShipstatisticsQry(servlet, request, response);
    }else if (method.equals("getMonthShipstatisticsQry")) {//月出货统计表
      getMonthShipstatisticsQry(servlet, request, response);
    }else if ("getFiles".equals(method)) {//文件
      getFiles(servlet, request, response);
    }else if ("doSaveGridzx".equals(method)) {//出货通知单装箱保存
      doSaveGridzx(servlet, request, response);
    }else if("isRelevanceWarehousing".equals(method)) {
      isRelevanceWarehousing(servlet, request, response);
    }
  
	}
  
  	 
	
  private void getShipmentAccount(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response)throws ServletException {//出货通知单明细信息列表
		
		try {
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if(usr_id == null) return;
			StringBuffer strXML = new StringBuffer();

			String tenantID = (String) request.getSession().getAttribute("asp_cod");

			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			HashMap hm = new HashMap();
			//-----------------------------//
			String asp_cod = "";

			asp_cod = (session.getAttribute("asp_cod") == null) ? "" : session
						.getAttribute("asp_cod").toString().trim();
				PageControl pagecontrol = new PageControl(asp_cod);
				String defaultPageNum = pagecontrol.getDefaultPageNum(tenantID, usr_id)+"";

				int pageCount = Integer.parseInt((String) (request.getParameter("pagecount") == null
						? defaultPageNum : request.getParameter("pagecount")));
				int pageIndex = Integer.parseInt((String) (request.getParameter("pageindex") == null
						? "1" : request.getParameter("pageindex")));
			//-----------------------------//
			String language = optSesEJB.getOptUsrSet("DBA", usr_id, "LANGUAGEFLG");
			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String bdate = request.getParameter("bdate");
			bdate = Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate = Utils.nullToSpace(edate);
			String contractnum = request.getParameter("contractnum");
			contractnum = Utils.nullToSpace(contractnum);
			String loosedate = request.getParameter("loosedate");
		    loosedate = Utils.nullToSpace(loosedate);
		    String loosedateEnd=request.getParameter("loosedateEnd");
		    loosedateEnd=Utils.nullToSpace(loosedateEnd);
		    String ordnum=request.getParameter("ordnum");
		    ordnum=Utils.nullToSpace(ordnum);
		    String splnam=request.getParameter("splnam");
		    splnam=Utils.nullToSpace(splnam);
		    String gesnam=request.getParameter("gesnam");
		    gesnam=Utils.nullToSpace(gesnam);
		    String clsnam=request.getParameter("clsnam");
		    clsnam=Utils.nullToSpace(clsnam);
		    String c_ex32=request.getParameter("c_ex32");
		    c_ex32=Utils.nullToSpace(c_ex32);
		    String c_ex33=request.getParameter("c_ex33");
		    c_ex33=Utils.nullToSpace(c_ex33);
		    
		    
			String strorder=request.getParameter("strorder");
			   strorder=Utils.nullToSpace(strorder);
			   String colid=request.getParameter("colid");
				colid = Utils.nullToSpace(colid);
				
			hm.put("strorder", strorder);
			hm.put("asp_cod", asp_cod);
			hm.put("usr_id", usr_id);
			hm.put("pageCount", pageCount);
			hm.put("pageIndex", pageIndex);
			hm.put("language", language);
			hm.put("gesnam", gesnam);
			hm.put("splnam", splnam);
			hm.put("ordnum", ordnum);
			hm.put("loosedate", loosedate);
			hm.put("loosedateEnd", loosedateEnd);
			hm.put("bdate", bdate);
			hm.put("edate", edate);
			hm.put("shipmentnum", shipmentnum);
			hm.put("clsnam", clsnam);
			hm.put("contractnum", contractnum);
			hm.put("c_ex32", c_ex32);
			hm.put("c_ex33", c_ex33);
			
			strXML=shipSes.getShipmentAccount(hm);	

			response.setHeader("content-type",
					"text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			out.print(strXML);

		}
		catch (Exception e) {
			System.err.println("error in CrmBasicAction.clientInquiry():"
					+ e.getMessage());
			log.writeLog("ERROR", "", "", "T0135_editAction",
						 "getShipmentAccount()", e.getMessage());
			throw new ServletException("----Error:T0135_editAction.getShipmentAccount():出错!---" +
									   e.getMessage());
		}
		
	}
  
  
  
  private void isRelevanceWarehousing(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
    try {
      PrintWriter out = response.getWriter();

      String shipmentnum = request.getParameter("shipmentnum");
      
      Map<String, Object> result = new HashMap<String, Object>();
      if (shipmentnum != null && !"".equals(shipmentnum)) {
        result = shipSes.isRelevanceWarehousing(shipmentnum);
      }else {
        result.put("result", false);
      }

      response.setHeader("content-type", "text/json;charset=UTF-8");
      response.setContentType("text/json;charset=UTF-8");

      String jsonString = JSON.toJSONString(result);
      out.print(jsonString);
    }catch (Exception e) {
      System.out.println("T0135_editAction:isRelevanceWarehousing出错！" + e.getMessage());
      log.writeLog("ERROR", "", "", "T0135_editAction",
            "isRelevanceWarehousing()", e.getMessage());
      throw new ServletException("----Error:T0135_editAction.isRelevanceWarehousing():出错!---" +
                   e.getMessage());
    }
  }

  private void doseaQuery(EntWebControl servlet, HttpServletRequest request,
		    HttpServletResponse response) throws ServletException {
		    StringBuffer strXML = new StringBuffer("");
		    try {
		      PrintWriter out = response.getWriter();

		      HttpSession session = request.getSession(true);
		      String tenantID = (String) session.getAttribute("CST_ID");
		      tenantID = Utils.getTenantID(tenantID);
		      
		      String usr_id = (String)session.getAttribute("usr_id");
	          usr_id = Utils.nullToSpace(usr_id);
	          
	          String bdate = request.getParameter("bdate");//开始时间
		      bdate = Utils.nullToSpace(bdate);

		      String edate = request.getParameter("edate");//结束时间
			  edate = Utils.nullToSpace(edate);

			  String dingcoperator = request.getParameter("dingcoperator");//订舱人
			  dingcoperator = Utils.nullToSpace(dingcoperator);

			  String destport = request.getParameter("destport");//目的港
			  destport = Utils.nullToSpace(destport);

			  String lineName = request.getParameter("lineName");//船公司
			  lineName = Utils.nullToSpace(lineName);
			  String sortType = request.getParameter("sortType");//查询类型
			  sortType = Utils.nullToSpace(sortType);
		     
		      strXML = shipSes.getOrderTrackForXMLchd(tenantID,bdate,edate,dingcoperator,destport,lineName,sortType,
		    		  usr_id);
		      response.setHeader("content-type", "text/xml;charset=UTF-8");
		      response.setContentType("text/xml;charset=UTF-8");
		      out.print(strXML);

		    }
		    catch (Exception ex) {
		      log.writeLog("ERROR", "", "", "T0135_editAction", "doseaQuery()",
		                   ex.getMessage());
		      throw new ServletException("----Error:T0135_editAction.doseaQuery():出错!---" +
		                                 ex.getMessage());
		    }
		  }
  
private void delOneShipmenthById(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		try {
			String shipmentnum = request.getParameter("rowId");
			shipmentnum =Utils.nullToSpace(shipmentnum);
			
			shipSes.delFactoryaskprice(shipmentnum);
		} catch (Exception ex) {
			log
					.writeLog("ERROR", "", "", "T0135_editAction",
							"toUpdForShipmenthS()", ex.getMessage());
		}
	}
	
	private void toUpdForShipmenthS(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String key = request.getParameter("key");// 条件
			key = Utils.nullToSpace(key);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String bdate = request.getParameter("bdate");
			bdate = Utils.nullToDefault(bdate, "1900-01-01");

			String edate = request.getParameter("edate");
			edate = Utils.nullToDefault(edate, "3000-01-01");

			String dzynum = request.getParameter("dzynum");
			dzynum = Utils.nullToSpace(dzynum);

			String stfnum = request.getParameter("stfnum");
			stfnum = Utils.nullToSpace(stfnum);

			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);

			String contractnum = request.getParameter("contractnum");
			contractnum = Utils.nullToSpace(contractnum);

			strXML = shipSes.getListForShipmenthS(tenantID, usr_id, bdate, edate,
					key, dzynum, stfnum, shipmentnum, contractnum);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}
		catch (Exception ex) {

			log.writeLog("ERROR", "", "", "T0135_editAction",
					"toUpdForShipmenthS()", ex.getMessage());

		}
	}

	

	private void toUpdToContract(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String stfcod = (String)session.getAttribute("stfcod");//当前角色
            stfcod = Utils.nullToSpace(stfcod);
            int pageCount = Integer
                    .parseInt((String) (request.getParameter("pageCount") == null
                            ? "100"
                            : request.getParameter("pageCount")));
            int pageIndex = Integer
                    .parseInt((String) (request.getParameter("pageIndex") == null
                            ? "1"
                            : request.getParameter("pageIndex")));
            String colid = request.getParameter("colid");
            colid = Utils.nullToSpace(colid);
            String sort = request.getParameter("sort");
            sort = Utils.nullToSpace(sort);
            String column = request.getParameter("column");
            column = Utils.nullToSpace(column);
            String search = request.getParameter("search");
            search = Utils.nullToSpace(search);
            String wahnum = request.getParameter("wahnum");
            wahnum = Utils.nullToSpace(wahnum);
            String chk = request.getParameter("chk");
            chk = Utils.nullToDefault(chk,"A");
            HashMap hmpa = new HashMap();
            hmpa.put("tenantID", tenantID);
            hmpa.put("usr_id", usr_id);
            hmpa.put("stfcod", stfcod);
            hmpa.put("pageCount", pageCount);
            hmpa.put("pageIndex", pageIndex);
            hmpa.put("colid", colid);
            hmpa.put("sort", sort);
            hmpa.put("colnum", column);
            hmpa.put("search", search);
            hmpa.put("wahnum", wahnum);
            if(chk.equals("G")){
                strXML = shipSes.getListToContractGoods(hmpa);
            }else{
                strXML = shipSes.getListToContract(tenantID,
                       usr_id,
                       stfcod,
                       pageCount,
                       pageIndex,
                       colid,
                       sort,
                       column,
                       search);
            }
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        }
        catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction",
                         "toUpdToContract()", ex.getMessage());
            System.out.println("ERROR-->T0135_editAction-->toUpdToContract()-->strXML="+strXML);
        }
	}

    private void toUpdForShipmenth(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();

            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            InitialContext ctx = new InitialContext();
            Object objref = (Object) null;

            OptSesEJBBean optSesEJB = new OptSesEJBBean();
            optSesEJB.setService((String) session.getAttribute("CST_ID"),
                    request.getRemoteAddr(), usr_id);
            String opertype = request.getParameter("opertype");
            // ************参数******************
            String bdate = request.getParameter("bdate");
            bdate = Utils.nullToSpace(bdate);
            String edate = request.getParameter("edate");
            edate = Utils.nullToSpace(edate);
            String stat = request.getParameter("stat");
            stat = Utils.nullToSpace(stat);
            String root = request.getParameter("root"); // 保存按钮
            root = Utils.nullToSpace(root);
            String c_gesnum = request.getParameter("c_gesnum"); // 客户编码
            c_gesnum = Utils.nullToSpace(c_gesnum);
            String c_gesnam = request.getParameter("c_gesnam"); // 客户名称
            c_gesnam = Utils.nullToSpace(c_gesnam);
            String contractnum = request.getParameter("contractnum"); // 合同编号
            contractnum = Utils.nullToSpace(contractnum);
            String shipmentnum = request.getParameter("shipmentnum"); // 通知单编号
            shipmentnum = Utils.nullToSpace(shipmentnum);
            String ex1 = request.getParameter("ex1"); // 致远编号
            ex1 = Utils.nullToSpace(ex1);
            String stfnum = request.getParameter("stfnum"); // 制单人
            stfnum = Utils.nullToSpace(stfnum);
            String dzynum = request.getParameter("dzynum"); // 制单日期
            dzynum = Utils.nullToSpace(dzynum);
            String helpmark = request.getParameter("helpmark"); // 是否显示运单明细背景
            helpmark = Utils.nullToSpace(helpmark);
            String helpmarkd = request.getParameter("helpmarkd"); // 是否显示商品明细背景
            helpmarkd = Utils.nullToSpace(helpmarkd);
            String c_gescod = request.getParameter("c_gescod");
            c_gescod = Utils.nullToSpace(c_gescod);
            String searchtype = request.getParameter("searchtype"); // 多个订单查询标识 'Y'时有效
            searchtype = Utils.nullToSpace(searchtype);
            int pageCount = Integer.parseInt(
                    request.getParameter("pageCount") == null ? "0" : request
                            .getParameter("pageCount"));
            int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1"
                    : request.getParameter("pageIndex"));
            String colid = request.getParameter("colid"); // 字段名
            colid = Utils.nullToSpace(colid);
            String sort = request.getParameter("sort");
            sort = Utils.nullToSpace(sort);
            String accountentryBdate = request.getParameter("accountentryBdate");
            accountentryBdate = Utils.nullToSpace(accountentryBdate);
            String accountentryEdate = request.getParameter("accountentryEdate");
            accountentryEdate = Utils.nullToSpace(accountentryEdate);
            Map<String, Object> ma = new HashMap<String, Object>();
            ma.put("tenantID", tenantID);
            ma.put("usr_id", usr_id);
            ma.put("opertype", opertype);
            ma.put("bdate", bdate);
            ma.put("edate", edate);
            ma.put("stat", stat);
            ma.put("root", root);
            ma.put("c_gesnum", c_gesnum);
            ma.put("c_gesnam", c_gesnam);
            ma.put("contractnum", contractnum);
            ma.put("shipmentnum", shipmentnum);
            ma.put("ex1", ex1);
            ma.put("pageCount", pageCount);
            ma.put("pageIndex", pageIndex);
            ma.put("colid", colid);
            ma.put("sort", sort);
            ma.put("helpmark", helpmark);
            ma.put("helpmarkd", helpmarkd);
            ma.put("searchstfnum", stfnum);
            ma.put("dzynum", dzynum);
            ma.put("c_gescod", c_gescod);
            ma.put("searchtype", searchtype);
            ma.put("accountentryBdate", accountentryBdate);
            ma.put("accountentryEdate", accountentryEdate);

            strXML = shipSes.getListForShipmenth(ma);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");

            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction",
                    "toUpdForShipmenth()", ex.getMessage());
            System.out
                    .println("ERROR-->T0135_editAction-->toUpdForShipmenth()-->strXML="
                            + strXML);
        }
    }

    private void toUpdForShipmenthForGes(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();

            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            InitialContext ctx = new InitialContext();
            Object objref = (Object) null;

            // ************参数******************
            String bdate = request.getParameter("bdate");
            bdate = Utils.nullToSpace(bdate);
            String edate = request.getParameter("edate");
            edate = Utils.nullToSpace(edate);
            String queryType = request.getParameter("queryType");
            queryType = Utils.nullToSpace(queryType);
            String c_gesnum = request.getParameter("c_gesnum"); // 货主
            c_gesnum = Utils.nullToSpace(c_gesnum);
            String shipmentnum = request.getParameter("shipmentnum"); // 通知单编号
            shipmentnum = Utils.nullToSpace(shipmentnum);
            String goodsnam = request.getParameter("goodsnam");
            goodsnam = Utils.nullToSpace(goodsnam); //商品名称
            String goodnum = request.getParameter("goodnum");
            goodnum = Utils.nullToSpace(goodnum); //商品编号
            int pageCount = Integer.parseInt(
                    request.getParameter("pageCount") == null ? "0" : request
                            .getParameter("pageCount"));
            int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1"
                    : request.getParameter("pageIndex"));

            HashMap<String, Object> ma = new HashMap<String, Object>();
            ma.put("tenantID", tenantID);
            ma.put("usr_id", usr_id);
            ma.put("bdate", bdate);
            ma.put("edate", edate);
            ma.put("c_gesnum", c_gesnum);
            ma.put("shipmentnum", shipmentnum);
            ma.put("pageCount", pageCount);
            ma.put("pageIndex", pageIndex);
            ma.put("goodsnam", goodsnam); //商品名称
            ma.put("goodsnum", goodnum); //商品编号

            if (queryType.equals("Y")) {
                strXML = shipSes.getListForShipmenthForGes(ma);
            } else {
                strXML = shipSes.getListForShipmentd(ma);
            }

            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");

            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction",
                    "toUpdForShipmenthForGes()", ex.getMessage());
            System.out
                    .println("ERROR-->T0135_editAction-->toUpdForShipmenthForGes()-->strXML="
                            + strXML);
        }
    }

    /**
     * 根据仓位编码和商品编码获取可用库存
     * 
     * @param servlet
     * @param request
     * @param response
     */
    private void toGetwahqty(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response) {

        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String usrnam = (String) session.getAttribute("usrnam");
            usrnam = Utils.nullToSpace(usrnam);
            String wahnum = request.getParameter("wahnum");
            wahnum = Utils.nullToSpace(wahnum);
            String goonum = request.getParameter("goonum");
            goonum = Utils.nullToSpace(goonum);
            String modNum = request.getParameter("modNum");
            // 权限参数
            modNum = Utils.nullToDefault(modNum, "T0135_edit");
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            String qty = shipSes.getwahqty(tenantID, wahnum, goonum);
            out.print(qty);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction", "toGetwahqty()",
                    ex.getMessage());
        }

    }

    /**
     * 取消提单后恢复此合同中的可用提货数量
     */
    private void toRecover(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) {
        try {
            HttpSession session = request.getSession(true);
            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);
            String shipmentnum = request.getParameter("shipmentnum");
            shipmentnum = Utils.nullToSpace(shipmentnum);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            shipSes.updateSalecontract(tenantID, shipmentnum, contractnum);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction", "toRecover()",
                    ex.getMessage());
        }
    }

    /**
     * 根据商品编号获取其BOM子货
     */
    private void toBom(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) {

        StringBuffer strXML = new StringBuffer("");
        try {
            Document oDoc = (Document) request.getAttribute("oDoc");
            Element oRoot = (Element) null;
            String goonums = "";
            String seqnos = "";
            String oriseqnos = "";
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            if (oDoc != null) {
                // 获取根节点信息
                oRoot = oDoc.getRootElement();
                Element Egrade = null;
                Element rowElem = null;
                String xpath = "";

                if (oRoot.elements("metadata").size() > 0) {
                    xpath = "/root/" + "metadata[@category=\"grid\"]/"
                            + "rows[@name=\"grid1\"]";
                    Egrade = (Element) oDoc.selectSingleNode(xpath);
                    xpath = "/root/" + "metadata[@category=\"grid\"]/"
                            + "rows[@name=\"grid1\"]" + "/"
                            + "row";

                    if (oDoc.selectSingleNode(xpath) != null) {

                        for (int i = 0; i < Egrade.elements("row").size(); i++) {
                            rowElem = (Element) Egrade.elements("row").get(i);
                            for (int j = 0; j < rowElem.elements("cell").size(); j += 2) {
                                goonums = goonums
                                        + ((Element) rowElem.elements("cell")
                                                .get(j)).getText() + ",";
                                seqnos = seqnos
                                        + ((Element) rowElem.elements("cell")
                                                .get(j + 1)).getText() + ",";
                                oriseqnos = oriseqnos
                                        + ((Element) rowElem.elements("cell")
                                                .get(rowElem.elements("cell").size() - 1)).getText() + ",";
                            }

                        }

                        if (!goonums.equals("")) {
                            goonums = goonums.substring(0, goonums.length() - 1);
                        }

                        if (!seqnos.equals("")) {
                            seqnos = seqnos.substring(0, seqnos.length() - 1);
                        }

                    }
                }
            }
            strXML = shipSes.getByProductBomForXML(contractnum, goonums,
                    tenantID, seqnos);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction", "toBom()",
                    ex.getMessage());

        }

    }

    /**
     * 根据商品编号获取其BOM子货
     */
    private void toBomForadd(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response)
            throws ServletException {

        StringBuffer strXML = new StringBuffer("");
        try {

            Document oDoc = (Document) request.getAttribute("oDoc");
            Element oRoot = (Element) null;
            String goonums = "";
            String seqnos = "";

            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);

            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);

            String modNum = request.getParameter("modNum");
            // 权限参数
            modNum = Utils.nullToDefault(modNum, "T0135_edit");
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            if (oDoc != null) {
                // 获取根节点信息
                oRoot = oDoc.getRootElement();
                Element Egrade = null;
                Element rowElem = null;
                String xpath = "";

                if (oRoot.elements("metadata").size() > 0) {
                    xpath = "/root/" + "metadata[@category=\"grid\"]/"
                            + "rows[@name=\"grid1\"]";
                    Egrade = (Element) oDoc.selectSingleNode(xpath);
                    xpath = "/root/" + "metadata[@category=\"grid\"]/"
                            + "rows[@name=\"grid1\"]" + "/"
                            + "row";

                    if (oDoc.selectSingleNode(xpath) != null) {

                        for (int i = 0; i < Egrade.elements("row").size(); i++) {
                            rowElem = (Element) Egrade.elements("row").get(i);
                            for (int j = 0; j < rowElem.elements("cell").size(); j += 2) {

                                goonums = goonums
                                        + ((Element) rowElem.elements("cell")
                                                .get(j)).getText() + ",";
                                seqnos = seqnos
                                        + ((Element) rowElem.elements("cell")
                                                .get(j + 1)).getText() + ",";

                            }

                        }

                        if (!goonums.equals("")) {
                            goonums = goonums.substring(0, goonums.length() - 1);
                        }

                        if (!seqnos.equals("")) {
                            seqnos = seqnos.substring(0, seqnos.length() - 1);
                        }

                    }
                }

            }

            strXML = shipSes.getByProductBomForXMLadd(goonums, modNum, tenantID,
                    seqnos);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log
                    .writeLog("ERROR", "", "", "T0135_editAction",
                            "toBomForadd()", ex.getMessage());
            throw new ServletException("----Error:T0135_editAction.toBomForadd():出错!---"
                    + ex.getMessage());

        }

    }

    /**
     * 获取可供销售产品
     */
    private void toSeleProd(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) {

        StringBuffer strXML = new StringBuffer("");
        try {

            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);

            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);

            // 合同编号
            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);

            String modNum = request.getParameter("modNum");
            // 权限参数
            modNum = Utils.nullToDefault(modNum, "T0135_edit");
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String seqnos=request.getParameter("seqnos");
            seqnos=Utils.nullToSpace(seqnos);
            strXML = shipSes.selectProductForXML(contractnum, usr_id, modNum,"",seqnos);

            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction", "toSeleProd()",
                    ex.getMessage());

        }

    }

    /**
     * 比较欲锁定数量和可用数量，判断其库存商品是否锁定
     */
    private void doCover(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) {

        StringBuffer strXML = new StringBuffer("");
        try {

            PrintWriter out = response.getWriter();

            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String shipmentnum = request.getParameter("shipmentnum");
            shipmentnum = Utils.nullToSpace(shipmentnum);
            String type = request.getParameter("type");
            type = Utils.nullToSpace(type);
            String modNum = request.getParameter("modNum");
            // 权限参数
            modNum = Utils.nullToDefault(modNum, "T0135_edit");
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            strXML = shipSes.getBycoverageCode(tenantID, modNum, shipmentnum, usr_id,type);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction", "doCover()",
                    ex.getMessage());
        }
    }

    /**
     * 提单恢复
     */
    private void doRecover(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response) {

        String shipmentnum = "";
        try {
            PrintWriter out = response.getWriter();

            shipmentnum = request.getParameter("shipmentnum");
            shipmentnum = Utils.nullToSpace(shipmentnum);
            String status = shipSes.recoverShipmenth(shipmentnum);
            status = Utils.nullToSpace(status);
            if (status.equals("0")) {
                out.print(0);
            } else {
                out.print(1);
            }

        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "t0105", "doRecover()", ex
                    .getMessage());
        }

    }

    /**
     * 提单取消
     */
    private void doCansel(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) {
        try {
            PrintWriter out = response.getWriter();

            String shipmentnum = request.getParameter("shipmentnum");
            shipmentnum = Utils.nullToSpace(shipmentnum);
            shipSes.setStatus(shipmentnum, "0");

            out.print(1);

        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction", "doCansel()",
                    ex.getMessage());
        }

    }

    /**
     * 提单增加备注
     */
    private void saveremark(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) throws ServletException {
        try {
            PrintWriter out = response.getWriter();

            String shipmentnum = request.getParameter("shipmentnum");
            shipmentnum = Utils.nullToSpace(shipmentnum);
            String remark = request.getParameter("remark");
            remark = Utils.nullToSpace(remark);
            // 备注和shipmentnum都不为空时才保存
            if (!remark.equals("") && !shipmentnum.equals("")) {
               shipSes.saveremark(shipmentnum,remark,"","");
            }

            out.print(1);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction", "saveremark()",
                    ex.getMessage());
            throw new ServletException("----Error:T0135_editAction.saveremark():出错!---"
                    + ex.getMessage());

        }

    }

    // 提单增加记账结果
    private void saveAccountentry(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response) throws ServletException {
        try {
            PrintWriter out = response.getWriter();

            String shipmentnum = request.getParameter("shipmentnum");
            shipmentnum = Utils.nullToSpace(shipmentnum);
            String accountentry = request.getParameter("accountentry");
            accountentry = Utils.nullToSpace(accountentry);
            // 记账结果和shipmentnum都不为空时才保存
            if (!accountentry.equals("") && !shipmentnum.equals("")) {
               shipSes.saveAccountentry(shipmentnum, accountentry);
            }

            out.print(1);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction", "saveremark()", ex.getMessage());
            throw new ServletException("----Error:T0135_editAction.saveremark():出错!---" + ex.getMessage());
        }

    }

    // 取得某提单号的记账结果
    private void getAccountentry(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        try {
            PrintWriter out = response.getWriter();
            String shipmentnum = request.getParameter("shipmentnum");
            shipmentnum = Utils.nullToSpace(shipmentnum);
            String accountentry = "";
            accountentry = shipSes.getAccountentry(shipmentnum);
            out.print(accountentry);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction", "saveremark()", ex.getMessage());
            throw new ServletException("----Error:T0135_editAction.saveremark():出错!---" + ex.getMessage());
        }

    }

	/**
	 * Canonicalizing both paths resolves ".." segments and symlinks before the prefix test. The
	 * separator is appended so a sibling such as "base2" does not count as lying inside "base". An
	 * IOException yields false, so the file is treated as outside.
	 */
	private static boolean isWithin(String base, File file) {
		try {
			String basePath = new File(base).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	private void toSal(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		Date d1 = new Date();
		StringBuffer strXML = new StringBuffer("");
		StringBuffer strXMLCell = new StringBuffer("");
		HttpSession session = null;
		try {
			Element root = null;
			Document oDoc = (Document) request.getAttribute("oDoc");
			PrintWriter out = response.getWriter();
			session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String contractnum = request.getParameter("contractnum");
			contractnum = Utils.nullToSpace(contractnum);
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String seqnos = request.getParameter("seqnos");
			seqnos = Utils.nullToSpace(seqnos);
			String clsnum = request.getParameter("clsnum");
			if (clsnum == null) {
				clsnum = "";
			}
			clsnum = clsnum.trim();
			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String isaddto = request.getParameter("isaddto");
			isaddto = Utils.nullToSpace(isaddto);
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id,
					"LANGUAGEFLG");
			// 查看选项里面的【商品分类】复选框是否选中
			String showclsnum = "N";
			showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
			showclsnum = Utils.nullToDefault(showclsnum, "N");
			// Unless the category-group option is "Y", the category is cleared so the column
			// lookup is not narrowed by it.
			if (!"Y".equals(showclsnum))
				clsnum = "";
			ArrayList arraylist = new ArrayList();
			String c_colnum = "";
			// This stays 999 unless one of the open columns is named c_goonum; the cell lookup for
			// each row depends on it.
			int goonum_num = 999;
			// Each entry is a list whose index 12 holds the column name, which may be null. Only
			// open columns are returned, in c_qryord order, and colnum_arr keeps that order.
			arraylist = modSes.getColPrpViaModNum(tenantID, modNum,
					"c_qryord", "",
					" and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1')",
					clsnum);
			String colnum_arr[] = new String[arraylist.size()];

			for (int i = 0; i < arraylist.size(); i++) {

				c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(12).toString()
								.trim();
				colnum_arr[i] = c_colnum;
				if (c_colnum.equals("c_goonum")) {
					goonum_num = i;
				}
			}
			String syspath = optSesEJB.getOptVal(tenantID,
					"DOCINFFILSYSDFTPTH");

			// Rows are rebuilt only when a document was posted and isaddto is "true". Otherwise
			// strXMLCell stays empty when passed to getOneSaleConsNew.
			if (oDoc != null && "true".equals(isaddto)) {
				root = oDoc.getRootElement();
				Element Egrade = null;
				Element rowElem = null;

				String xpath = "";
				if (root.elements("metadata").size() > 0) {
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v = null;
					ArrayList lst = null;

					if (oDoc
							.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]/row") != null) {
						// Each row is emitted with its original id so the client can match the
						// rebuilt rows.
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							strXMLCell.append("<row id=\""
									+ rowElem.attributeValue("id") + "\">");

							String filename_path = "";
							Node oneCell = rowElem
									.selectSingleNode("userdata[@name=\"filename_path\"]");
							if (oneCell != null)
								filename_path = oneCell.getText().trim();
							String filename = "";
							Node oneCell2 = rowElem
									.selectSingleNode("userdata[@name=\"filename\"]");
							if (oneCell2 != null)
								filename = oneCell2.getText().trim();
							// pic, pic_path and packpic must be present on every row because
							// get(0) throws when they are missing. filename, filename_path and
							// contractnum fall back to "" instead.
							String pic = ((Element) rowElem
									.selectNodes("userdata[@name=\"pic\"]")
									.get(0)).getText().trim();
							// An empty pic is turned into "1", which selects the goods image from
							// codSetSesF. Any other value is taken as a file name under the
							// shipment folder.
							if ("".equals(pic)) {
								pic = "1";
							}
							String pic_path = ((Element) rowElem
									.selectNodes("userdata[@name=\"pic_path\"]")
									.get(0)).getText().trim();
							String packpic = ((Element) rowElem
									.selectNodes("userdata[@name=\"packpic\"]")
									.get(0)).getText().trim();
							String contractnums = "";
							Node oneCell3 = rowElem
									.selectSingleNode("userdata[@name=\"contractnum\"]");
							if (oneCell3 != null)
								contractnums = oneCell3.getText().trim();
							strXMLCell
									.append("<userdata name=\"filename\">"
											+ Utils.specialCharForXml(filename)
											+ "</userdata>");
							strXMLCell
									.append("<userdata name=\"filename_path\">"
											+ Utils.specialCharForXml(filename_path)
											+ "</userdata>");
							strXMLCell.append("<userdata name=\"pic_path\">"
									+ Utils.specialCharForXml(pic_path)
									+ "</userdata>");
							strXMLCell.append("<userdata name=\"pic\">"
									+ Utils.specialCharForXml(pic)
									+ "</userdata>");
							strXMLCell
									.append("<userdata name=\"contractnum\">"
											+ Utils.specialCharForXml(contractnums)
											+ "</userdata>");
							strXMLCell.append("<userdata name=\"packpic\">"
									+ Utils.specialCharForXml(packpic)
									+ "</userdata>");
							// The goods number is read from the c_goonum column's cell, shifted by
							// the two leading cells every row carries. If the module has no
							// c_goonum column, goonum_num stays 999 and this lookup throws, ending
							// the whole request in the catch below.
							String goonum = ((Element) rowElem.elements("cell")
									.get(goonum_num + 2)).getText().toString();
							String strImg = codSetSesF.getOneGooImg(goonum);

							// These two fixed cells are why every column j is read from cell j + 2
							// of the incoming row.
							strXMLCell.append("<cell></cell>");
							strXMLCell.append("<cell>" + 0 + "</cell>");

							for (int j = 0; j < colnum_arr.length; j++) {
								if (colnum_arr[j].equals("c_pic")) {
									String img = "../images/none_image.gif";
									if (!pic.trim().equals("")) {
										if (pic.equals("1")) {
											if (!strImg.equals("")) {

												String imgpathsign = codSetSesF
														.getGooimgPathSign(goonum);
												if (imgpathsign == null) {
													imgpathsign = "";
												} else {
													imgpathsign = imgpathsign
															.trim();
												}
												String path = "";
												String ext = "";
												// Only the first entry of the semicolon-separated
												// list is used. For "a.PNG;b.jpg" the extension is
												// "png" and the thumbnail name becomes "a_png.jpg".
												String[] strA = strImg
														.split(";");
												ext = strA[0].substring(strA[0]
														.lastIndexOf(".") + 1,
														strA[0].length());
												ext = Utils.nullToSpace(ext)
														.toLowerCase();
												// Files with any other extension get a generic icon
												// and no thumbnail. A name with no dot yields the
												// whole name as its extension and so lands here.
												if (!(ext
														.equalsIgnoreCase("jpg")
														|| ext.equalsIgnoreCase("gif")
														|| ext.equalsIgnoreCase("bmp") 
														|| ext.equalsIgnoreCase("png"))) {
													img = "../image/other.gif";
												} else {
													// A path sign of "D" means the image lives under
													// syspath/goocodimg/<goonum>/. Any other sign uses
													// the deployed image folder, which has no per-goods
													// subfolder.
													if (imgpathsign
															.equals("D")) {
														String destFilename = strA[0]
																.substring(
																		0,
																		strA[0]
																				.lastIndexOf("."))
																+ "_"
																+ ext
																+ ".jpg";
														path = syspath
																+ "/goocodimg/"
																+ goonum + "/";
														File srcFile = new File(
																path + strA[0]);
														if (isWithin(syspath
																+ "/goocodimg/",
																srcFile)
																&& srcFile.exists()) {
															File destFile = new File(
																	path
																			+ destFilename);
															// A thumbnail is generated only when none exists
															// yet. resizeFix's returned name replaces the
															// computed one. On failure the error is printed and
															// img still points at the computed name.
															if (!destFile
																	.exists()) {
																try {
																	Thumbnail thum = new Thumbnail(
																			path,
																			strA[0]);
																	destFilename = thum
																			.resizeFix(
																					94,
																					94);
																} catch (Exception e) {
																	System.out
																			.println("ManusesBean-->getOneManufactureUpdForT0115-->"
																					+ "产品 "
																					+ goonum
																					+ " 转换缩略图"
																					+ destFilename
																					+ "出错!");
																}
															}
														}
														img = "/enterdoc/goocodimg/"
																+ goonum
																+ "/"
																+ destFilename;
													} else {
														String destFilename = strA[0]
																.substring(
																		0,
																		strA[0]
																				.lastIndexOf("."))
																+ "_"
																+ ext
																+ ".jpg";
														path = EntSys
																.getJbossPath()
																+ "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";
														File srcFile = new File(
																path + strA[0]);
														if (srcFile.exists()) {
															File destFile = new File(
																	path
																			+ destFilename);
															if (!destFile
																	.exists()) {
																try {
																	Thumbnail thum = new Thumbnail(
																			path,
																			strA[0]);
																	destFilename = thum
																			.resizeFix(
																					94,
																					94);
																} catch (Exception e) {
																	System.out
																			.println("ManusesBean-->getOneManufactureUpdForT0115-->"
																					+ "产品 "
																					+ goonum
																					+ " 转换缩略图"
																					+ destFilename
																					+ "出错!");
																}
															}
														}
														img = "../image/goocodimg/"
																+ destFilename;
													}
												}
											}
										} else {
											String destFilename = null;
											String path=null;
											String ext = "";
											String[] strA = pic.split(";");
											ext = strA[0].substring(strA[0]
													.lastIndexOf(".") + 1,
													strA[0].length());
											ext = Utils.nullToSpace(ext)
													.toLowerCase();
											if (!(ext.equalsIgnoreCase("jpg")
													|| ext.equalsIgnoreCase("gif")
													|| ext.equalsIgnoreCase("bmp") 
													|| ext.equalsIgnoreCase("png"))) {
												img = "../image/other.gif";
											} else {
												// Rebuilds the source name with the lowercased
												// extension, so "x.JPG" is looked up as "x.jpg".
												String pic1 = strA[0]
														.substring(
																0,
																strA[0]
																		.lastIndexOf("."))
														+ "."
														+ ext;
												destFilename = strA[0]
														.substring(
																0,
																strA[0]
																		.lastIndexOf("."))
														+ "_" + ext
														+ ".jpg";
												// Shipment pictures are stored per shipment and
												// goods number. isWithin keeps the resolved file
												// under syspath/Shipmenth/ even if a part of the
												// path contains "..".
												path = syspath
														+ "/Shipmenth/"
														+ shipmentnum
														+ "/"
														+ goonum
														+ "/";

												File srcFile = new File(path
														+ pic1);
												if (isWithin(syspath
														+ "/Shipmenth/",
														srcFile)
														&& srcFile.exists()) {
													File destFile = new File(
															path + destFilename);
													if (!destFile.exists()) {
														try {
															Thumbnail thum = new Thumbnail(
																	path, pic1);
															destFilename = thum
																	.resizeFix(
																			94,
																			94);
														} catch (Exception e) {
															System.out
																	.println("ManusesBean-->getOneManufactureUpdForT0115-->"
																			+ "产品 "
																			+ goonum
																			+ " 转换缩略图"
																			+ destFilename
																			+ "出错!");
														}
													}
												}
												img = "/enterdoc/Shipmenth/"
														+ shipmentnum + "/"
														+ goonum + "/"
														+ destFilename;
											}
										}
									}

									// Only "en-us" gets English labels; every other language value
									// gets the Chinese ones. The cell text joins the image, the
									// label and the edit handler call for this row id with carets.
									if (language.equals("en-us")) {
										strXMLCell
												.append("<cell>"
														+ Utils.specialCharForXml(img
																+ "^view/Modify picture^^^imgedit(\""
																+ rowElem
																		.attributeValue("id")
																+ "\")")
														+ "</cell>");
									} else {
										strXMLCell
												.append("<cell>"
														+ Utils.specialCharForXml(img
																+ "^查看/修改图片^^^imgedit(\""
																+ rowElem
																		.attributeValue("id")
																+ "\")")
														+ "</cell>");
									}
								} else if (colnum_arr[j].equals("c_filename")) {

									if (language.equals("en-us")) {
										strXMLCell
												.append("<cell>"
														+ Utils.specialCharForXml("../image/edit.gif^Related Documents^^^openFilenameUpd(\""
																+ rowElem
																		.attributeValue("id")
																+ "\")") + "</cell>");
									} else {
										strXMLCell
												.append("<cell>"
														+ Utils.specialCharForXml("../image/edit.gif^相关文档^^^openFilenameUpd(\""
																+ rowElem
																		.attributeValue("id")
																+ "\")") + "</cell>");
									}
								} else if (colnum_arr[j].equals("c_clsnam")) {
									// Category and supplier cells get a caret suffix naming their
									// selector.
									strXMLCell
											.append("<cell>"
													+ Utils.specialCharForXml(((Element) rowElem
															.elements("cell")
															.get(j + 2))
															.getText()) + "^seleCls"
													+ "</cell>");

								} else if (colnum_arr[j].equals("c_splnam")) {
									strXMLCell
											.append("<cell>"
													+ Utils.specialCharForXml(((Element) rowElem
															.elements("cell")
															.get(j + 2))
															.getText()) + "^seleSpl"
													+ "</cell>");

								} else {
									strXMLCell
											.append("<cell>"
													+ Utils.specialCharForXml(((Element) rowElem
															.elements("cell")
															.get(j + 2))
															.getText())
													+ "</cell>");
								}
							}
							// The incoming row has one more cell after the configured columns, at
							// index length + 2. It is copied through unchanged.
							strXMLCell
									.append("<cell>"
											+ Utils.specialCharForXml(((Element) rowElem
													.elements("cell")
													.get(colnum_arr.length + 2))
													.getText()) + "</cell>");

							strXMLCell.append("</row>");
						}
					}
				}
			}
			strXML = shipSes.getOneSaleConsNew(tenantID, modNum, contractnum,
					usr_id, seqnos, shipmentnum, strXMLCell);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "toSal()", ex
					.getMessage());
		}
	}
	private void doUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
      try{
		    String strmsg = "操作失败！";
			Boolean custom_sign = false;
			Document oDoc = (Document)request.getAttribute("oDoc");
			String xpath = "";
			String cjson = "";
			// 表单数据经由 Cookie 传递（URL 编码后再 Base64 编码），读取后即删除该 Cookie
			String key = request.getParameter("json");
			Cookie[] cookies = request.getCookies();
			if (cookies != null) {
				for (Cookie cookie : cookies) {
					if (key.equals(cookie.getName())) {
						cjson = cookie.getValue();
						cookie.setMaxAge(0);
						cookie.setPath("/");
						response.addCookie(cookie);
					}
				}
			}
			cjson = URLDecoder.decode(cjson, "utf-8");
			Base64.Decoder decoder = Base64.getMimeDecoder();
			cjson = new String(decoder.decode(cjson), "utf-8");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			String actionID = request.getParameter("actionID");
			actionID = Utils.nullToSpace(actionID);
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String isshipmentaut = request.getParameter("isshipmentaut");
			isshipmentaut = Utils.nullToSpace(isshipmentaut);
			String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String)session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String isshipmentinstock = request.getParameter("isshipmentinstock");
			isshipmentinstock = Utils.nullToDefault(isshipmentinstock, "N");
			String isshipmentisinstock = request.getParameter("isshipmentisinstock");
			isshipmentisinstock = Utils.nullToDefault(isshipmentisinstock, "N");
			String goonums = request.getParameter("goonums");
			goonums = Utils.nullToSpace(goonums);
			String instock = request.getParameter("instock");
			instock = Utils.nullToSpace(instock);
			String flownum = request.getParameter("flownum");
			flownum = Utils.nullToSpace(flownum);
			boolean isinu = true; 
			boolean inisu = true;
			String asp_cod = (String) session.getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}
			String shipTempID = request.getParameter("shipTempID");
			shipTempID = Utils.nullToSpace(shipTempID);
			String pageIndex = request.getParameter("pageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);
			String pageCount = request.getParameter("pageCount");
			pageCount = Utils.nullToSpace(pageCount);
			String  bgPageIndex = request.getParameter("bgPageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);
			String  bgPageCount = request.getParameter("bgPageCount");
			pageCount = Utils.nullToSpace(pageCount);
			String changeStatus = request.getParameter("changeStatus");
			changeStatus = Utils.nullToSpace(changeStatus);
			String status = request.getParameter("status");
			String delColumnSeqnos = request.getParameter("delColumnSeqnos");
			status = Utils.nullToSpace(status);
			
				JSONObject json = new JSONObject();
			
				// 解决json格式数据中 有回车或者是换行
				String jsonstr = cjson;
				jsonstr = jsonstr.replaceAll("(\r\n|\n|\r|\n\r)", "\\\\r\\\\n");
				json = new JSONObject(jsonstr);
			
			String zxPageIndex = request.getParameter("zxPageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);
			String zxPageCount = request.getParameter("zxPageCount");
			pageCount = Utils.nullToSpace(pageCount);
			String changeStatus1=request.getParameter("changeStatus1");
			changeStatus1=Utils.nullToSpace(changeStatus1);
			String status1=request.getParameter("status1");
			request.getParameter("delColumnSeqnos1");
			status1=Utils.nullToSpace(status1);
			String type = request.getParameter("type");
			type=Utils.nullToSpace(type);
			
				JSONObject json1 = new JSONObject();
			
				// 解决json格式数据中 有回车或者是换行
				String jsonstr1 = cjson;
				jsonstr1 = jsonstr1.replaceAll("(\r\n|\n|\r|\n\r)", "\\\\r\\\\n");
				json1 = new JSONObject(jsonstr1);
			String syspath = "";//附件路径
			syspath = optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
			language = Utils.nullToDefault(language, "zh-cn");
			HashMap hm1 = new HashMap();
			hm1.put("shipTempID", shipTempID);
			hm1.put("pageIndex", pageIndex);
			hm1.put("pageCount", pageCount);
			hm1.put("bgPageIndex", bgPageIndex);
			hm1.put("bgPageCount", bgPageCount);
			hm1.put("zxPageIndex",zxPageIndex);
			hm1.put("zxPageCount",zxPageCount);
			hm1.put("language", language);
			hm1.put("modNum", modNum);
			hm1.put("syspath", syspath);
			hm1.put("asp_cod", asp_cod);
			hm1.put("usrnam", usrnam);
			hm1.put("type", type);
			Element oRoot = oDoc.getRootElement();
			Element Eform_tra=null;
			Element Eform_plu=null;
			Element Eform_tit=null;
			Element Egrade=null;
			Element rowElem=null;
			if (oRoot.elements("metadata").size() > 0) {
				HashMap hmp  = quoteGes.getJsonTotal(tenantID, "T0135_Set", "c_shipmentnum", json, "doUpd");
			   xpath = "/root/metadata[@name=\"tra-form\"]";
			   Eform_tra = (Element)oDoc.selectSingleNode(xpath);
			   xpath = "/root/metadata[@name=\"plu-form\"]";
			   Eform_plu = (Element)oDoc.selectSingleNode(xpath);
			   xpath = "/root/metadata[@name=\"tit-form\"]";
			   Eform_tit = (Element)oDoc.selectSingleNode(xpath);

			int i,j;
			
			ShipmenthBean shipmenthBean = new ShipmenthBean();
		    shipmenthBean.setStatus(status);
		    shipmenthBean.setShipmentnum(json.getString("c_shipmentnum"));  //发货单号
			shipmenthBean.setContractnum(json.getString("c_contractnum"));  //销售合同号
			shipmenthBean.setExportdate(json.getString("c_exportdate"));  //出口日期
			shipmenthBean.setPriceterms(json.getString("c_priceterms"));  //贸易条件
			shipmenthBean.setPriceterms1(json.getString("c_priceterms1"));//费用支付方
			shipmenthBean.setPayterms(json.getString("c_payterms"));  //付款条件
			shipmenthBean.setCursys(json.getString("c_cursys"));  //币种
			shipmenthBean.setTradecountry(json.getString("c_tradecountry"));  //贸易国别
			shipmenthBean.setTrademode(json.getString("c_trademode"));  //贸易方式
			shipmenthBean.setAppcustoms(json.getString("c_appcustoms"));    //申报地海关
			shipmenthBean.setCanaftvernum(json.getString("c_canaftvernum"));      //离岸地海关
			shipmenthBean.setGooname(json.getString("c_gooname"));       // 物品名称
			shipmenthBean.setInovicedate(json.getString("c_inovicedate"));//发票日期
			shipmenthBean.setGescod(json.getString("c_gescod")); //客户编号
			shipmenthBean.setGesnam(json.getString("c_gesnam"));//	联系人
			shipmenthBean.setMiddlemun(json.getString("c_middlemun"));//联系电话
			shipmenthBean.setEx2(json.getString("c_ex2"));                      //生产商客编
			shipmenthBean.setApplyamt(json.getString("hc_applyamt"));		//客户申报价 (申请结汇定)
			shipmenthBean.setStfnum(usr_id);  //制单人编号
			shipmenthBean.setStfnam(json.getString("c_stfnam"));  //制单人姓名
			shipmenthBean.setConStfnum(json.getString("c_conStfnum"));
			shipmenthBean.setConStfnam(json.getString("c_conStfnam"));
			shipmenthBean.setCompnum(json.getString("c_compnum"));  //公司代码
			shipmenthBean.setGatheringterm(json.getString("c_gatheringterm"));  //收匯條件
			shipmenthBean.setOpertype(json.getString("c_opertype"));  //操作类型
			shipmenthBean.setRmbamt(json.getString("hc_rmbamt"));  //发货金额（人民币）
			shipmenthBean.setExchangerate(json.getString("hc_exrate"));  //汇率
			shipmenthBean.setFilename(json.getString("c_filename"));	//附件
			shipmenthBean.setDzynum(json.getString("c_dzynum")); //订单号
			shipmenthBean.setCommisionrate(json.getString("hc_commisionrate")); //委托人佣金率
			shipmenthBean.setCommision(json.getString("hc_commision")); //佣金
			shipmenthBean.setPicturemark64(json.getString("c_preview"));
			shipmenthBean.setPicturemark(json.getString("c_source"));
			shipmenthBean.setPicturesidemark64(json.getString("c_cImkpreview"));
			shipmenthBean.setPicturesidemark(json.getString("c_cImksource"));
			shipmenthBean.setClsnum(json.getString("c_clsnum"));  //大类代码
			shipmenthBean.setRemark(json.getString("c_remark"));  //备注
			shipmenthBean.setGoodssupply(json.getString("c_goodssupply"));//是否厂供货
			shipmenthBean.setLcamt(json.getString("hc_amt"));	//发货协议号（LC/汇票金额）
			shipmenthBean.setInvoiceamt(json.getString("c_invoiceamt"));//发票金额
			
			
			shipmenthBean.setShipmentdate(json.getString("c_shipmentdate"));//发货日期
			shipmenthBean.setShipowner(json.getString("c_shipowner"));  //运输方式 （是否需要订舱）Y等于是  N等于否    
			shipmenthBean.setShipnam(json.getString("shipnam"));    //船公司|航空公司
			shipmenthBean.setLoosenam(json.getString("c_loosenam"));    //船名|航次
			shipmenthBean.setContainernum(json.getString("c_containernum"));  //预配号
			shipmenthBean.setForwarder(json.getString("c_forwarder"));      // 货代
			shipmenthBean.setForwardercontel(json.getString("c_forwardercontel"));  // 货代联系人电话
			shipmenthBean.setForwarderconman(json.getString("c_forwarderconman"));  // 货代联系人
			shipmenthBean.setEnconnum(json.getString("c_enconnum"));    //出运大类
			shipmenthBean.setFieldstation(json.getString("c_fieldstation"));     //场站
			shipmenthBean.setFdcontel(json.getString("c_fdcontel"));     //场站联系人电话
			shipmenthBean.setFdconman(json.getString("c_fdconman")); //场站联系人
			shipmenthBean.setCounterqty(json.getString("c_counterqty"));   //柜号
			shipmenthBean.setCountertype(json.getString("c_countertype"));   //柜型
			shipmenthBean.setEndportdate(json.getString("c_endportdate"));     //截港日期
			shipmenthBean.setBilloflad(json.getString("c_billoflad"));   //提单号
			shipmenthBean.setLoosedate(json.getString("c_loosedate"));     //开船日期
			shipmenthBean.setMark(json.getString("c_mark"));      //唛头
			shipmenthBean.setSailschedule(json.getString("c_sailschedule"));     //港口
			shipmenthBean.setBoxtype(json.getString("c_boxtype"));    //集拼
			shipmenthBean.setYloosedate(json.getString("c_yloosedate"));     //预计开船时间
			shipmenthBean.setYreachdate(json.getString("c_yreachdate"));		//预计到达
			shipmenthBean.setShipport(json.getString("c_shipport"));	//装货港
			shipmenthBean.setDestport(json.getString("c_destport"));		//目的港
			shipmenthBean.setEx1(json.getString("c_ex1"));		//中转港
			shipmenthBean.setCarriage(json.getString("c_carriage"));
			shipmenthBean.setBltype(json.getString("c_bl"));
			if (json.getString("c_batchflg") != null && !"".equals(json.getString("c_batchflg"))) {
				shipmenthBean.setBatchflg(json.getString("c_batchflg"));
			} else {
				shipmenthBean.setBatchflg("N");
			}
			if (json.getString("c_transferflg") != null && !"".equals(json.getString("c_transferflg"))) {
				shipmenthBean.setTransferflg(json.getString("c_transferflg"));
			} else {
				shipmenthBean.setTransferflg("N");
			}
			
			shipmenthBean.setTransferport(json.getString("c_transferport"));  //转口地
			shipmenthBean.setShipdate(json.getString("c_shipdate"));//预计货物可装船日期
			shipmenthBean.setFinvoicenum(json.getString("c_finvoicenum"));//电放提单号  
			shipmenthBean.setFinvoicepri(json.getString("c_finvoicepri"));//电放数量 
			shipmenthBean.setEinvoicenum(json.getString("c_einvoicenum"));//提单张数
			shipmenthBean.setSendbillpri(json.getString("c_sendbillpri"));//寄单优先级
			shipmenthBean.setSendbilldate(json.getString("c_sendbilldate"));//寄单日期
			shipmenthBean.setNoticebank(json.getString("c_noticebank"));//通知银行
			shipmenthBean.setExpressnum(json.getString("c_expressnum"));//快递单号
			shipmenthBean.setBladingtop(json.getString("c_bladingtop"));//提单抬头
			shipmenthBean.setShipman(json.getString("c_shipman"));//托运人
			shipmenthBean.setConsignee(json.getString("c_consignee"));//收货人
			shipmenthBean.setInformman(json.getString("c_informman"));//通知人
			shipmenthBean.setBank(json.getString("c_bank"));//银行
			shipmenthBean.setEndbilldate(json.getString("c_endbilldate"));//截单日期
			shipmenthBean.setStatus(status);
			//附加增值费用
			xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]";
			Egrade = (Element)oDoc.selectSingleNode(xpath);
			if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row")!=null){
				for(i=0;i<Egrade.elements("row").size();i++){
					rowElem = (Element)Egrade.elements("row").get(i);
					if("c_shipfee".equals(rowElem.attributeValue("id"))){ //船代杂费
						shipmenthBean.setShipfee(((Element)rowElem.elements("cell").get(2)).getText()); 
					}else if("c_insurefee".equals(rowElem.attributeValue("id"))){ //保险费
						shipmenthBean.setInsurefee(((Element)rowElem.elements("cell").get(2)).getText()); 
					}else if("c_otherfee".equals(rowElem.attributeValue("id"))){ //杂费
						shipmenthBean.setOtherfee(((Element)rowElem.elements("cell").get(2)).getText()); 
					}else if("c_customfees1".equals(rowElem.attributeValue("id"))){ //报关费
						shipmenthBean.setCustomfees1(((Element)rowElem.elements("cell").get(2)).getText()); 
					}else if("c_customfees2".equals(rowElem.attributeValue("id"))){ //商检费
						shipmenthBean.setCustomfees2(((Element)rowElem.elements("cell").get(2)).getText()); 
					}else if("c_customfees3".equals(rowElem.attributeValue("id"))){ //操作费
						shipmenthBean.setCustomfees3(((Element)rowElem.elements("cell").get(2)).getText()); 
					}else if("c_customfees4".equals(rowElem.attributeValue("id"))){ //订舱费
						shipmenthBean.setCustomfees4(((Element)rowElem.elements("cell").get(2)).getText()); 
					}else if("c_customfees5".equals(rowElem.attributeValue("id"))){ //内陆运输
						shipmenthBean.setCustomfees5(((Element)rowElem.elements("cell").get(2)).getText()); 
					}else{
					    // 扩展费用列 c_ex6 ~ c_ex35 单独保存
					    for(int k=6;k<=35;k++){
					      String col="c_ex"; 
	                      col=col+k; 
	                      if(col.equals(rowElem.attributeValue("id"))){
	                    	  saleConSes.updSaleConFee(json.getString("c_shipmentnum").trim(), ((Element)rowElem.elements("cell").get(2)).getText().trim(), col, "S");
	                    	   break;
	                      } 
					    }
					}
				}
			  }
			
			//发货单明细
			xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]";
			Egrade = (Element)oDoc.selectSingleNode(xpath);
			Vector v = null;
			ArrayList lst  = null;
			if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]/row")!=null){
				v = new Vector();
				for(i=0;i<Egrade.elements("row").size();i++){
					rowElem = (Element)Egrade.elements("row").get(i);
					lst  = new ArrayList();
					lst.add(rowElem.attributeValue("id"));
					for(j=1;j<rowElem.elements("cell").size();j++){
						lst.add(((Element)rowElem.elements("cell").get(j)).getText());
					}
					lst.add(((Element)rowElem.selectNodes("userdata[@name=\"packpic\"]").get(0)).getText().trim());
					lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
					lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
					String filename_path = ((Element)rowElem.selectNodes("userdata[@name=\"filename_path\"]").get(0)).getText().trim();
					lst.add(filename_path);
					lst.add(((Element)rowElem.selectNodes("userdata[@name=\"contractnum\"]").get(0)).getText().trim());
					lst.add(((Element)rowElem.selectNodes("userdata[@name=\"filename\"]").get(0)).getText().trim());
					lst.add(((Element)rowElem.elements("cell").get(0)).getText());
					v.add(lst);
				}
			}
			xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGridbg\"]";
			Egrade = (Element)oDoc.selectSingleNode(xpath);
			Vector vaptoc = null;
			ArrayList lstaptoc  = null;
			if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGridbg\"]/row")!=null){
				vaptoc = new Vector();
				for(i=0;i<Egrade.elements("row").size();i++){
					rowElem = (Element)Egrade.elements("row").get(i);
					lstaptoc  = new ArrayList();
					lstaptoc.add(rowElem.attributeValue("id"));
					for(j=1;j<rowElem.elements("cell").size();j++){
						lstaptoc.add(((Element)rowElem.elements("cell").get(j)).getText());
					}
					lstaptoc.add(((Element)rowElem.elements("cell").get(0)).getText());
					vaptoc.add(lstaptoc);
				}
			}
			//正副本
			xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGridzx\"]";
			Egrade = (Element)oDoc.selectSingleNode(xpath);
			Vector vaptoc1 = null;
			ArrayList lstaptoc1  = null;
			if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGridzx\"]/row")!=null){
				vaptoc1 = new Vector();
				for(i=0;i<Egrade.elements("row").size();i++){
					rowElem = (Element)Egrade.elements("row").get(i);
					lstaptoc1  = new ArrayList();
					lstaptoc1.add(rowElem.attributeValue("id"));
					for(j=1;j<rowElem.elements("cell").size();j++){
						lstaptoc1.add(((Element)rowElem.elements("cell").get(j)).getText());
					}
					lstaptoc1.add(((Element)rowElem.elements("cell").get(0)).getText());
					vaptoc1.add(lstaptoc1);
				}
			}
			//其他费用
			Vector v2 = null;
			String clsnum = Utils.nullToSpace(json.getString("c_clsnum"));  //大类代码
			 String root = "";
				//启用多选开关
			String showclsnum = "";
				try {
					showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");  
				} catch (Exception e) {
					e.printStackTrace();
				}
				showclsnum = Utils.nullToDefault(showclsnum, "N");
				if(!showclsnum.equals("Y")){
					clsnum = "";
				}
				if(showclsnum.equals("Y")){
					root = clsnum;
				}
			hm1.put("root", root);
			hm1.put("dbURL", tenantID);
			
			hm1.put("shipmentnum", json.getString("c_shipmentnum"));
			hm1.put("contractnum", json.getString("c_contractnum"));
			hm1.put("clsnum", json.getString("c_clsnum"));
			hm1.put("usr_id", usr_id);
			hm1.put("usr_id", usr_id);
			
			String shipmentnum = (String)json.getString("c_shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String contractnum = (String)json.getString("c_contractnum");
			contractnum = Utils.nullToSpace(contractnum);
			
			shipSes.delFactoryaskpriceBycolumn(shipmentnum,"","Booksap",delColumnSeqnos);
			//更新或插入发货单
			shipSes.doUpdByShipSesNew(tenantID, modNum,shipmenthBean, v,vaptoc,vaptoc1,v2,hm1,usr_id,hmp);
			//制单后 修改出运 增加账单
			String  shipmentdate = (String)json.getString("c_shipmentdate");
			shipmentdate = Utils.nullToSpace(shipmentdate);
			clsnum = (String)json.getString("c_clsnum");
			clsnum = Utils.nullToSpace(clsnum);
			String stfcod = (String)session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			if("doInstock".equals(instock)){
				HashMap hm = null;
				hm = shipSes.isinstock(shipmentnum,goonums,tenantID); 
				isinu = (Boolean)hm.get("iscon");
				strmsg = (String)hm.get("strmsg");
				if(isinu){
					strmsg = "库存充足，可以出运！";
				}
				
			}
			String deliplanautosavedassoc = optSesEJB.getOptVal(tenantID, "DELIPLANAUTOSAVEDASSOC");
			if(deliplanautosavedassoc==null)
				deliplanautosavedassoc = "N";
			if("Y".equals(deliplanautosavedassoc)){
				new ShipmentdBean().automaticGetStockForXMLBook(tenantID, shipmentnum);
			}
			if(actionID.equals("doSave") || actionID.equals("doSaveOK")){ 
				if(isshipmentinstock.equals("Y")){
					HashMap hm = null;
					hm = shipSes.isinstock(shipmentnum,goonums,tenantID); 
					isinu = (Boolean)hm.get("iscon");
					if(isinu){
						strmsg = "1";
					}else{
						strmsg = (String)hm.get("strmsg");
					}
				} 
				
				if(isshipmentisinstock.equals("Y")){
					HashMap hm = null;
					hm = shipSes.isshipmentisinstock(shipmentnum,tenantID); 
					inisu = (Boolean)hm.get("inisu");
				}
					
				if( ( isinu && inisu ) ){
					
					if(actionID.equals("doSave")){
					 
						if("".equals(flownum)){
							List list = tradeflowregBean.getFlowListbystfnum(usr_id, "shipmentflow");
							
							flownum =(((ArrayList)list.get(0)).get(0)).toString().trim();//流程Code
							
						}
						String seqno = tradeflowregBean.getSeqno(usr_id,"shipmentflow",flownum);
						
						if(seqno == null){ 
							shipSes.doAudit(shipmentnum, "","0",flownum);
						}else{
							int nextSeqno = Integer.parseInt(seqno)+1;
							shipSes.doAudit(shipmentnum, "",String.valueOf(nextSeqno),flownum);
						}
						//修改订单状态
						String appman = tradeflowregBean.isHasAppman("shipmentflow",flownum,usr_id);
						
						if(!"".equals(changeStatus)&&!"".equals(appman)){   //当前用户不是审核人时不修改状态
							shipSes.setShipmentStatus(shipmentnum,changeStatus);
						}
						 
					}else if(actionID.equals("doSaveOK")){
						if(isshipmentaut.equals("Y")){
							//出运合同自动扣除库存操作
							shipSes.deleteShipmentStock(tenantID, shipmentnum); //删除
							shipSes.addShipmentStock(tenantID, modNum, shipmentnum, shipmenthBean.getGescod(), stfcod, null, clsnum);
						}
						
						shipSes.setStatus(shipmentnum, "2"); 
					}  
					
					
					//调用推送接口
					CustomerSesAtion customera = new CustomerSesAtion("");
					HashMap ca = new HashMap();
					ca.put("c_shipmentnum", shipmentnum);
					ca.put("userId", usr_id);
					String str = customera.implement("pushShipment", ca);
					if(!"N".equals(str)){
						if("S".equals(str)){
							strmsg = "内部异常";
							custom_sign = true;
						}else{
							strmsg = str;
							custom_sign = true;
						}
					}
				}
				
				shipSes.addbill(shipmentnum,contractnum,shipmentdate,usr_id);
				 
			}else{
				if(!"".equals(changeStatus)){
					shipSes.setShipmentStatus(shipmentnum,changeStatus);
				}
				strmsg = "1";
			}
			}
			if( ( isinu && inisu ) && !"doInstock".equals(instock)){
				if(custom_sign){
					out.print(strmsg);
				}else{
					out.print(1);
				}
				
			}else{
				if("doInstock".equals(instock)){
					out.print(strmsg);
				}else{
					if(!inisu){
						out.print(0);
					}
					if(!isinu){
						out.print(strmsg);
					}
				}
			}
      }catch(Exception ex){
			log.writeLog("ERROR", "", "", "T0135_editAction", "doUpd()", ex.getMessage());
		}
    }

	private void toUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String modNum = request.getParameter("modNum");
			// Every handler falls back to the module number "T0135_edit" when none is sent.
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			strXML = shipSes.getOneNewShipses(tenantID, modNum, shipmentnum,
					usr_id, usrnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "toUpd()", ex
					.getMessage());
		}
	}

	private void doAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		String cjson = "";
		String key = request.getParameter("json");
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");

			// The JSON payload comes in a cookie whose name is the "json" request parameter. Once
			// it is read, the cookie is sent back with max-age 0 and path "/" so the browser drops
			// it. A request cookie carries no path, so one must be set here, and it has to match
			// the path the cookie was created with.
			Cookie[] cookies = request.getCookies();
			if (cookies != null) {
				for (Cookie cookie : cookies) {
					if (key.equals(cookie.getName())) {
						cjson = cookie.getValue();// 获取json
						// 删除该cookie
						cookie.setMaxAge(0);
						cookie.setPath("/");
						response.addCookie(cookie);
					}
				}
			}
			// The cookie value is URL-encoded Base64 of UTF-8 JSON, so the decoding must go URL
			// first, then Base64, then UTF-8. Base64 '+', '/' and '=' only come back after the URL
			// step.
			cjson = URLDecoder.decode(cjson, "utf-8");
			Base64.Decoder decoder = Base64.getMimeDecoder();
			cjson = new String(decoder.decode(cjson), "utf-8");

			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			// new JSONObject("") throws further down, so with an empty payload the catch ends the
			// request and -3 is the only output.
			if (cjson.equals("")) {
				out.print(-3);
			}

			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String shipTempID = request.getParameter("shipTempID");
			shipTempID = Utils.nullToSpace(shipTempID);
			String pageIndex = request.getParameter("pageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);
			String pageCount = request.getParameter("pageCount");
			pageCount = Utils.nullToSpace(pageCount);

			String bgPageIndex = request.getParameter("bgPageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);
			String bgPageCount = request.getParameter("bgPageCount");
			pageCount = Utils.nullToSpace(pageCount);

			JSONObject json = new JSONObject();
			json = new JSONObject(cjson);
			HashMap hm = new HashMap();
			hm.put("shipTempID", shipTempID);
			hm.put("pageIndex", pageIndex);
			hm.put("pageCount", pageCount);
			hm.put("bgPageIndex", bgPageIndex);
			hm.put("bgPageCount", bgPageCount);
			Element oRoot = oDoc.getRootElement();
			Element Eform_tra = null;
			Element Eform_plu = null;
			Element Eform_tit = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			String strExistContractnum = "Y";
			// Without metadata nothing is saved and strExistContractnum keeps "Y", so the reply is
			// -1.
			if (oRoot.elements("metadata").size() > 0) {
				// The totals are computed from the whole JSON before the duplicate check and are
				// handed to addOneShipmentNew together with the grids.
				HashMap hmp = quoteGes.getJsonTotal(tenantID, "T0135_Set",
						"c_shipmentnum", json, "doAdd");
				xpath = "/root/metadata[@name=\"tra-form\"]";
				Eform_tra = (Element) oDoc.selectSingleNode(xpath);
				xpath = "/root/metadata[@name=\"plu-form\"]";
				Eform_plu = (Element) oDoc.selectSingleNode(xpath);
				xpath = "/root/metadata[@name=\"tit-form\"]";
				Eform_tit = (Element) oDoc.selectSingleNode(xpath);

				ShipmenthBean shipmenthBean = new ShipmenthBean();
				// Only a shipment number reported as "N" (not yet existing) is saved. Any other
				// answer skips every write below.
				strExistContractnum = shipSes.isExistShipmentnum(json.getString("c_shipmentnum"));
				if (strExistContractnum.trim().equals("N")) {
					// 费用区域
				
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector vf = null;
					ArrayList lstf = null;
					// Testing for a row first guarantees Egrade is non-null before elements() is
					// called on it.
					if (oDoc
							.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row") != null) {
		
						// In the fee grid the amount is always the third cell (index 2). Fixed ids
						// fill the header bean. The ids c_ex6 to c_ex35 are written directly
						// through updSaleConFee for this shipment with type "S", and any other id
						// is ignored.
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							if("c_shipfee".equals(rowElem.attributeValue("id"))){
								shipmenthBean.setShipfee(((Element) rowElem.elements("cell").get(2)).getText());
							}else if("c_insurefee".equals(rowElem.attributeValue("id"))){
								shipmenthBean.setInsurefee(((Element) rowElem.elements("cell").get(2)).getText());
							}else if("c_otherfee".equals(rowElem.attributeValue("id"))){
								shipmenthBean.setOtherfee(((Element) rowElem.elements("cell").get(2)).getText());
							}else if("c_customfees1".equals(rowElem.attributeValue("id"))){
								shipmenthBean.setCustomfees1(((Element) rowElem.elements("cell").get(2)).getText());
							}else if("c_customfees2".equals(rowElem.attributeValue("id"))){
								shipmenthBean.setCustomfees2(((Element) rowElem.elements("cell").get(2)).getText());
							}else if("c_customfees3".equals(rowElem.attributeValue("id"))){
								shipmenthBean.setCustomfees3(((Element) rowElem.elements("cell").get(2)).getText());
							}else if("c_customfees4".equals(rowElem.attributeValue("id"))){
								shipmenthBean.setCustomfees4(((Element) rowElem.elements("cell").get(2)).getText());
							}else if("c_customfees5".equals(rowElem.attributeValue("id"))){
								shipmenthBean.setCustomfees5(((Element) rowElem.elements("cell").get(2)).getText());
							}else{
								for(int k=6;k<=35;k++){
									String col="c_ex";
									col=col+k;
									if(col.equals(rowElem.attributeValue("id"))){
										saleConSes.updSaleConFee(json.getString("c_shipmentnum").trim(),((Element) rowElem.elements("cell").get(2)).getText().trim(),col,"S");
										break;
									}
								}
							}
						}
					}
					
					
					// 产品列表
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v = null;

					ArrayList lst = null;
					if (oDoc
							.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]/row") != null) {
						// v stays null when the grid has no rows.
						v = new Vector();
						// Each product row becomes a positional list: row id, cells 1..n-1, then
						// the userdata packpic, pic, pic_path, filename_path, contractnum and
						// filename, and finally cell 0. For example, 5 cells give 1+4+6+1 = 12
						// entries. Inserting anything shifts every later index. A row missing any
						// of the six userdata elements makes get(0) throw, and nothing is printed.
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							lst.add(rowElem.attributeValue("id"));
							for (int j = 1; j < rowElem.elements("cell").size(); j++) {
								lst.add(((Element) rowElem.elements("cell")
										.get(j)).getText());
							}
							lst.add(((Element) rowElem
									.selectNodes("userdata[@name=\"packpic\"]")
									.get(0)).getText().trim());

							lst.add(((Element) rowElem.selectNodes(
									"userdata[@name=\"pic\"]").get(0))
									.getText().trim());

							lst.add(((Element) rowElem.selectNodes(
									"userdata[@name=\"pic_path\"]").get(0))
									.getText().trim());
							String filename_path = ((Element) rowElem
									.selectNodes("userdata[@name=\"filename_path\"]")
									.get(0)).getText().trim();
							lst.add(filename_path);
							lst.add(((Element) rowElem.selectNodes(
									"userdata[@name=\"contractnum\"]").get(0))
									.getText().trim());
							lst.add(((Element) rowElem.selectNodes(
									"userdata[@name=\"filename\"]").get(0))
									.getText().trim());
							lst
									.add(((Element) rowElem.elements("cell")
											.get(0)).getText());

							v.add(lst);
						}
					}

					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGridbg\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector vaptoc = null;
					ArrayList lstaptoc = null;
					if (oDoc
							.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGridbg\"]/row") != null) {
						vaptoc = new Vector();
						// Same layout as the product grid but without userdata: row id, cells
						// 1..n-1, then cell 0. For example, 4 cells give 5 entries. vaptoc stays
						// null when there are no rows.
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lstaptoc = new ArrayList();
							lstaptoc.add(rowElem.attributeValue("id"));
							for (int j = 1; j < rowElem.elements("cell").size(); j++) {
								lstaptoc.add(((Element) rowElem.elements(
										"cell").get(j)).getText());
							}
							lstaptoc.add(((Element) rowElem.elements("cell")
									.get(0)).getText());
							vaptoc.add(lstaptoc);
						}
					}
					// No extra rows are passed from this screen.
					Vector extraRows = null;
					// The header bean gets only the fee fields gathered above.
					shipSes.addOneShipmentNew(tenantID, modNum, shipmenthBean,
							v, vaptoc, extraRows, hm, hmp);

				}
			}

			// Reply codes: -1 means an existing number or no metadata, -2 means automatic stock
			// assignment failed, 1 means saved. The -2 comes after the shipment has already been
			// saved.
			if (strExistContractnum.equals("Y")) {
				out.print(-1);
			} else {
				// A missing option counts as "N", so stock is assigned automatically only when it
				// is explicitly "Y".
				String deliplanautosavedassoc = optSesEJB.getOptVal(tenantID,"DELIPLANAUTOSAVEDASSOC");
				if (deliplanautosavedassoc == null) {
					deliplanautosavedassoc = "N";
				}
				if ("Y".equals(deliplanautosavedassoc)) {
					Boolean stockOk = new ShipmentdBean()
							.automaticGetStockForXMLBook(tenantID, json.getString("c_shipmentnum"));
					if(!stockOk){
						
						out.print(-2);
						return;
					}
				}
				out.print(1);	
				return;
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "doAdd()", ex
					.getMessage());
		}
	}

	private void toAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			String contractnum = request.getParameter("contractnum");
			// Trimmed here, and empty when the parameter is absent.
			contractnum = (contractnum == null ? "" : contractnum.trim());
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			strXML = shipSes.addOneNewShipment(tenantID, modNum, usr_id,
					usrnam, contractnum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "toAdd()", ex
					.getMessage());
		}
	}

	private void initsearch(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			strXML = shipSes.initShipmentListSerachForXML(tenantID, usr_id,
					stfcod);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "initsearch()", ex
					.getMessage());
			throw new ServletException(
					"----Error:T0135_editAction.initsearch():出错!---"
							+ ex.getMessage());
		}
	}

	private void dosearch(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String bdate = request.getParameter("bdate");
			bdate = Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate = Utils.nullToSpace(edate);
			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			String stfnum = request.getParameter("stfnum");
			stfnum = Utils.nullToSpace(stfnum);
			String type = request.getParameter("type");
			type = Utils.nullToSpace(type);
			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String gesnum = request.getParameter("gesnum");
			gesnum = Utils.nullToSpace(gesnum);
			String goonum = request.getParameter("goonum");
			goonum = Utils.nullToSpace(goonum);
			String canaftvernum = request.getParameter("canaftvernum");
			canaftvernum = Utils.nullToSpace(canaftvernum);
			String salesnum = request.getParameter("salesnum");
			salesnum = Utils.nullToSpace(salesnum);
			String contractnum = request.getParameter("contractnum");
			contractnum = Utils.nullToSpace(contractnum);
			String c_compnam = request.getParameter("compnam");
			c_compnam = Utils.nullToSpace(c_compnam);
			String destport = request.getParameter("destport");
			destport = Utils.nullToSpace(destport);
			String forwarder = request.getParameter("forwarder");
			forwarder = Utils.nullToSpace(forwarder);
			String appcustomsBdate = request.getParameter("appcustomsBdate");
			appcustomsBdate = Utils.nullToSpace(appcustomsBdate);
			String appcustomsEdate = request.getParameter("appcustomsEdate");
			appcustomsEdate = Utils.nullToSpace(appcustomsEdate);

			// Without parameters the search uses pageCount 0 and pageIndex 1. A non-numeric value
			// throws and reaches the caller as ServletException.
			int pageCount = Integer
					.parseInt((request.getParameter("pageCount") == null ? "0"
							: request.getParameter("pageCount")));
			int pageIndex = Integer
					.parseInt((request.getParameter("pageIndex") == null ? "1"
							: request.getParameter("pageIndex")));
			strXML = shipSes.getShipmentListSerachForXML(tenantID, bdate,
					edate, stfnum, shipmentnum, gesnum, goonum, canaftvernum,
					salesnum, contractnum, c_compnam, destport, forwarder,appcustomsBdate,appcustomsEdate,
					pageIndex, pageCount, usr_id, stfcod, type);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "dosearch()", ex
					.getMessage());
			throw new ServletException(
					"----Error:T0135_editAction.dosearch():出错!---"
							+ ex.getMessage());
		}
	}

	private void initShipmentAptocQry(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			strXML = shipSes.initShipmentAptocQryForXML(tenantID, usr_id);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction",
					"initShipmentAptocQry()", ex.getMessage());
			throw new ServletException(
					"----Error:T0135_editAction.initShipmentAptocQry():出错!---"
							+ ex.getMessage());
		}

	}

	private void doShipmentAptocQry(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String bdate = request.getParameter("bdate");
			bdate = Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate = Utils.nullToSpace(edate);
			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String stfnum = request.getParameter("stfnum");
			stfnum = Utils.nullToSpace(stfnum);
			String dzynum = request.getParameter("dzynum");
			dzynum = Utils.nullToSpace(dzynum);
			String gesnum = request.getParameter("gesnum");
			gesnum = Utils.nullToSpace(gesnum);
			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String contractnum = request.getParameter("contractnum");
			contractnum = Utils.nullToSpace(contractnum);
			String compnam = request.getParameter("compnam");
			compnam = Utils.nullToSpace(compnam);
			strXML = shipSes.doShipmentAptocQryForXML(tenantID, bdate, edate,
					usr_id, stfcod, stfnum, gesnum, shipmentnum, contractnum,
					dzynum, compnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction",
					"doShipmentAptocQry()", ex.getMessage());
			throw new ServletException(
					"----Error:T0135_editAction.doShipmentAptocQry():出错!---"
							+ ex.getMessage());
		}
	}

	private void toUpdToShipment(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {

			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			
			// Without parameters this uses pageCount 10000 and pageIndex 1. A non-numeric value is
			// only logged, and the response stays empty.
			int pageCount = Integer
					.parseInt((request.getParameter("pageCount") == null ? "10000"
							: request.getParameter("pageCount")));
			int pageIndex = Integer
					.parseInt((request.getParameter("pageIndex") == null ? "1"
							: request.getParameter("pageIndex")));
			String colid = request.getParameter("colid");
			colid=Utils.nullToSpace(colid);
			String sort = request.getParameter("sort");
			sort=Utils.nullToSpace(sort);

			strXML = shipSes.getShipmentForSapce(tenantID, usr_id, pageCount,pageIndex, colid,sort);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "toUpdToShipment()",
					ex.getMessage());
			System.out
					.println("ERROR-->T0135_editAction-->toUpdToContract()-->strXML="
							+ strXML);
		}
	}
    
    
    /**
	 * 查询SAP列表
	 * @param servlet 	Servlet
	 * @param request 	请求
	 * @param response	响应
	 */
    private void toUpdForShipmenthForsap(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
    {
    	 StringBuffer strXML = new StringBuffer("");
    	 try
         {
             PrintWriter out = response.getWriter();
             HttpSession session = request.getSession();
             
             String usr_id = (String) session.getAttribute("usr_id");
             usr_id = Utils.nullToSpace(usr_id);
             
             String tenantID = (String) session.getAttribute("CST_ID");
             // The tenant passed to shipSes goes through Utils.getTenantID, while setService below
             // receives the raw CST_ID attribute.
             tenantID = Utils.getTenantID(tenantID);
             
             String helpmark = request.getParameter("helpmark");
             helpmark = Utils.nullToSpace(helpmark);
             String deptid = request.getParameter("deptid");
             deptid = Utils.nullToSpace(deptid);
             String helpmarkd =request.getParameter("helpmarkd");
             helpmarkd = Utils.nullToSpace(helpmarkd);
             
             new InitialContext();
			 Object objref = null;
             OptSesEJBBean optSesEJB = new OptSesEJBBean();
 			// The request's remote address is passed along with the raw session tenant and the
 			// user.
 			optSesEJB.setService((String) session.getAttribute("CST_ID"),request.getRemoteAddr(), usr_id);

             String bdate = request.getParameter("bdate");
             bdate = Utils.nullToSpace(bdate);
             String edate = request.getParameter("edate");
             edate = Utils.nullToSpace(edate);
             String stat = request.getParameter("stat");
             stat = Utils.nullToSpace(stat);
             String root = request.getParameter("root");
             root = Utils.nullToSpace(root);

             // 分页参数
             int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount"));
             // When absent, pageCount defaults to 0 and pageIndex to 1. A non-numeric value throws
             // NumberFormatException before shipSes is called, so the catch below runs and no body
             // is written.
             int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex"));
             String colid = request.getParameter("colid");
             colid = Utils.nullToSpace(colid);
             String sort = request.getParameter("sort");
             sort = Utils.nullToSpace(sort);
             String contractnum = request.getParameter("contractnum");
             contractnum = Utils.nullToSpace(contractnum);
             String stfnum = request.getParameter("stfnum");
             stfnum = Utils.nullToSpace(stfnum);
             String dzynum = request.getParameter("dzynum");
             dzynum = Utils.nullToSpace(dzynum);
             String compnum = request.getParameter("compnum");
             compnum = Utils.nullToSpace(compnum);
             // The argument order must match getListForsap's signature. Several of these are
             // Strings side by side, so a swap still compiles.
             strXML =shipSes.getListForsap(tenantID, usr_id, bdate, edate,  stat, root,helpmark,pageCount,pageIndex,colid,sort,helpmarkd,contractnum,stfnum,dzynum,deptid,compnum);
             response.setHeader("content-type", "text/xml;charset=UTF-8");
             response.setContentType("text/xml;charset=UTF-8");
             out.print(strXML);
         }
         catch (Exception ex)
         {
             // Only the exception message is logged and no body is written, so on any failure the
             // client gets an empty response. strXML is still the empty buffer unless
             // getListForsap had already returned.
             log.writeLog("ERROR","","","T0135_editAction","toUpdForShipmenth()",ex.getMessage());
             System.out.println("ERROR-->T0135_editAction-->toUpdForShipmenth()-->strXML="+strXML);
         }

    }
    
    
    
    /**
	 * 查询列表（按条件集合）
	 * @param servlet 	Servlet
	 * @param request 	请求
	 * @param response	响应
	 */
    private void toUpdForShipmenthForcus(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
    {
       	StringBuffer strXML = new StringBuffer("");
       	try
        {
            // Collects the filters that go to getListForcus as one map rather than as separate
            // arguments.
            HashMap hm = new HashMap ();
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
        
            String customsnum = request.getParameter("customsnum");
            customsnum = Utils.nullToSpace(customsnum);
            String shipmentnum = request.getParameter("shipmentnum");
            shipmentnum = Utils.nullToSpace(shipmentnum);
            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);
            String helpmark = request.getParameter("helpmark");
            helpmark = Utils.nullToSpace(helpmark);
            new InitialContext();
			Object objref = null;
            OptSesEJBBean optSesEJB = new OptSesEJBBean();
            optSesEJB.setService((String) session.getAttribute("CST_ID"),request.getRemoteAddr(), usr_id);
            
            String bdate = request.getParameter("bdate");
            bdate = Utils.nullToSpace(bdate);
            String edate = request.getParameter("edate");
            edate = Utils.nullToSpace(edate);
            String stat = request.getParameter("stat");
            stat = Utils.nullToSpace(stat);
            String root = request.getParameter("root");
            root = Utils.nullToSpace(root);
            // 分页参数
            int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount"));
            int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex"));
            String colid = request.getParameter("colid");
            colid = Utils.nullToSpace(colid);
            String sort = request.getParameter("sort");
            sort = Utils.nullToSpace(sort);
            // The filters are keyed by their request-parameter names. Paging, sort column and
            // direction are passed separately.
            hm.put("customsnum", customsnum);
            hm.put("shipmentnum", shipmentnum);
            hm.put("contractnum", contractnum);
            hm.put("helpmark", helpmark);
            hm.put("bdate", bdate);
            hm.put("edate", edate);
            hm.put("stat", stat);
            // Unlike getListForsap, this call gets the filters in hm plus the paging and sort
            // values.
            strXML =shipSes.getListForcus(tenantID,usr_id,hm,pageCount,pageIndex,colid,sort);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        }
        catch (Exception ex)
        {
            log.writeLog("ERROR","","","T0135_editAction","toUpdForShipmenthForcus()",ex.getMessage());
            // The filter values are not logged, only the method name and whatever XML had already
            // been assigned.
            System.out.println("ERROR-->T0135_editAction-->toUpdForShipmenthForcus()-->strXML="+strXML);
        }
    }
    
    
    /**
	 * 修改SAP
	 * @param servlet 	Servlet
	 * @param request 	请求
	 * @param response	响应
	 */
    private void toUpdSap(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
    	StringBuffer strXML = new StringBuffer("");
         try {
             PrintWriter out = response.getWriter();
             // getSession(true) creates a session when none exists. Its attributes are then null
             // and are passed through the Utils helpers before use.
             HttpSession session = request.getSession(true);

             // 用户ID
             String usr_id = (String) session.getAttribute("usr_id");
             usr_id = Utils.nullToSpace(usr_id);
             // 用户名
             String usrnam = (String) session.getAttribute("usrnam");
             usrnam = Utils.nullToSpace(usrnam);
             // 舱单号
             String shipmentnum = request.getParameter("shipmentnum");
             shipmentnum = Utils.nullToSpace(shipmentnum);
             // 模块名
             String modNum = request.getParameter("modNum");
             // If the request sends no modNum, it is passed to Utils.nullToDefault with "Booksap".
             modNum = Utils.nullToDefault(modNum,"Booksap");
             // 租户ID
             String tenantID = (String) session.getAttribute("CST_ID");
             tenantID = Utils.getTenantID(tenantID);
             
             // Loads the existing record for shipmentnum through getOneBooksap.
             strXML = shipSes.getOneBooksap(tenantID, modNum, shipmentnum, usr_id, usrnam);    
             response.setHeader("content-type", "text/xml;charset=UTF-8");
             response.setContentType("text/xml;charset=UTF-8");
             out.print(strXML);
         }
         catch (Exception ex)
         {
             log.writeLog("ERROR","","","T0135_editAction","toUpdSap()",ex.getMessage());
         }
    }
    
    
    
    /**
	 * 新增SAP
	 * @param servlet 	Servlet
	 * @param request 	请求
	 * @param response	响应
	 */
    private void toAddSap(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
    	 StringBuffer strXML = new StringBuffer("");
         try {
             PrintWriter out = response.getWriter();
             HttpSession session = request.getSession(true);
             
             // 用户ID
             String usr_id = (String) session.getAttribute("usr_id");
             usr_id = Utils.nullToSpace(usr_id);
             // 用户名
             String usrnam = (String) session.getAttribute("usrnam");
             usrnam = Utils.nullToSpace(usrnam);
             // 舱单号
             String shipmentnum = request.getParameter("shipmentnum");
             shipmentnum = Utils.nullToSpace(shipmentnum);
             // 模块名
             String modNum = request.getParameter("modNum");
             modNum = Utils.nullToDefault(modNum,"Booksap");
             // 租户ID
             String tenantID = (String) session.getAttribute("CST_ID");
             tenantID = Utils.getTenantID(tenantID);
             
             // Same inputs as toUpdSap, but calls getOneNewBooksap, which is the only difference
             // between the two handlers.
             strXML = shipSes.getOneNewBooksap(tenantID, modNum, shipmentnum, usr_id, usrnam);    
             response.setHeader("content-type", "text/xml;charset=UTF-8");
             response.setContentType("text/xml;charset=UTF-8");
             out.print(strXML);
         }
         catch (Exception ex)
         {
             log.writeLog("ERROR","","","T0135_editAction","toAddSap()",ex.getMessage());
         }
    }

    // Reads the posted JSON and XML form data into a shipment bean, collects the grid rows and saves them.
    private void doAddSap(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
        try {
            Document oDoc = (org.dom4j.Document) request.getAttribute("oDoc");
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();

            String modNum = request.getParameter("modNum");
            modNum = Utils.nullToDefault(modNum, "Booksap");
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String usrnam = (String) session.getAttribute("usrnam");
            usrnam = Utils.nullToSpace(usrnam);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String asp_cod = (String) session.getAttribute("asp_cod");
            if (asp_cod == null) {
                asp_cod = "";
            }

            String shipTempID = request.getParameter("shipTempID");
            shipTempID = Utils.nullToSpace(shipTempID);
            String pageIndex = request.getParameter("pageIndex");
            pageIndex = Utils.nullToSpace(pageIndex);
            String pageCount = request.getParameter("pageCount");
            pageCount = Utils.nullToSpace(pageCount);
            String bgPageIndex = request.getParameter("bgPageIndex");// 客户选择的页签位置
            bgPageIndex = Utils.nullToSpace(bgPageIndex);
            String bgPageCount = request.getParameter("bgPageCount");
            bgPageCount = Utils.nullToSpace(bgPageCount);

            String changeStatus = request.getParameter("changeStatus");
            changeStatus = Utils.nullToSpace(changeStatus);
            String status = request.getParameter("status");
            status = Utils.nullToSpace(status);
            JSONObject json = new JSONObject();

            // Escape raw line breaks before parsing the posted JSON
            String jsonstr = request.getParameter("json");
            jsonstr = jsonstr.replaceAll("(\r\n|\n|\r|\n\r)", "\\\\r\\\\n");

            json = new JSONObject(jsonstr);

            String syspath = "";
            syspath = optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");
            String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
            language = Utils.nullToDefault(language, "zh-cn");
            HashMap hm = new HashMap();
            hm.put("shipTempID", shipTempID);
            hm.put("pageIndex", pageIndex);
            hm.put("pageCount", pageCount);
            hm.put("bgPageIndex", bgPageIndex);
            hm.put("bgPageCount", bgPageCount);
            hm.put("language", language);
            hm.put("modNum", modNum);
            hm.put("syspath", syspath);
            hm.put("asp_cod", asp_cod);
            hm.put("usrnam", usrnam);

            Element oRoot = oDoc.getRootElement();
            Element Eform_tra = null;
            Element Eform_tit = null;
            Element Egrade = null;
            Element rowElem = null;
            String xpath = "";
            if (oRoot.elements("metadata").size() > 0) {
                xpath = "/root/metadata[@name=\"form2\"]";
                Eform_tra = (Element) oDoc.selectSingleNode(xpath);

                xpath = "/root/metadata[@name=\"form3\"]";
                Eform_tit = (Element) oDoc.selectSingleNode(xpath);

                ShipmenthBean shipmenthBean = new ShipmenthBean();
                shipmenthBean.setShipmentnum(json.getString("c_shipmentnum"));
                shipmenthBean.setContractnum(json.getString("c_contractnum"));
                shipmenthBean.setExportdate(json.getString("c_exportdate"));
                shipmenthBean.setPriceterms(json.getString("c_priceterms"));
                shipmenthBean.setPriceterms1(json.getString("c_priceterms1"));
                shipmenthBean.setPayterms(json.getString("c_payterms"));
                shipmenthBean.setCursys(json.getString("c_cursys"));
                shipmenthBean.setTradecountry(json.getString("c_tradecountry"));
                shipmenthBean.setTrademode(json.getString("c_trademode"));
                shipmenthBean.setAppcustoms(json.getString("c_appcustoms"));
                shipmenthBean.setCanaftvernum(json.getString("c_canaftvernum"));
                shipmenthBean.setGooname(json.getString("c_gooname"));
                shipmenthBean.setInovicedate(json.getString("c_inovicedate"));
                shipmenthBean.setGescod(json.getString("c_gescod"));
                shipmenthBean.setGesnam(json.getString("c_gesnam"));
                shipmenthBean.setMiddlemun(json.getString("c_middlemun"));
                shipmenthBean.setEx2(json.getString("c_ex2"));
                shipmenthBean.setApplyamt(json.getString("hc_applyamt"));
                shipmenthBean.setStfnum(usr_id);
                shipmenthBean.setDingcoperator(json.getString("c_dingcoperator"));
                shipmenthBean.setDingcdate(json.getString("c_dingcdate"));
                shipmenthBean.setConStfnum(json.getString("c_conStfnum"));
                shipmenthBean.setConStfnam(json.getString("c_conStfnam"));
                shipmenthBean.setCompnum(json.getString("c_compnum"));
                shipmenthBean.setGatheringterm(json.getString("c_gatheringterm"));
                shipmenthBean.setOpertype(json.getString("c_opertype"));
                shipmenthBean.setRmbamt(json.getString("hc_rmbamt"));
                shipmenthBean.setExchangerate(json.getString("hc_exrate"));
                shipmenthBean.setFilename(json.getString("c_filename"));
                shipmenthBean.setDzynum(json.getString("c_dzynum"));
                shipmenthBean.setCommisionrate(json.getString("hc_commisionrate"));
                shipmenthBean.setCommision(json.getString("hc_commision"));
                shipmenthBean.setPicturemark64(json.getString("c_preview"));
                shipmenthBean.setPicturemark(json.getString("c_source"));
                shipmenthBean.setPicturesidemark64(json.getString("c_cImkpreview"));
                shipmenthBean.setPicturesidemark(json.getString("c_cImksource"));
                shipmenthBean.setClsnum(json.getString("c_clsnum"));
                shipmenthBean.setRemark(json.getString("c_remark"));
                shipmenthBean.setGoodssupply(json.getString("c_goodssupply"));
                shipmenthBean.setLcamt(json.getString("hc_amt"));
                shipmenthBean.setInvoiceamt(json.getString("c_invoiceamt"));
                shipmenthBean.setInstocknum(json.getString("c_instocknum"));

                shipmenthBean.setEx31(json.has("c_ex31") ? json.get("c_ex31").toString().trim():"");
	        	shipmenthBean.setEx32(json.has("c_ex32") ? json.get("c_ex32").toString().trim():"");
	        	shipmenthBean.setEx33(json.has("c_ex33") ? json.get("c_ex33").toString().trim():"");
	        	shipmenthBean.setEx34(json.has("c_ex34") ? json.get("c_ex34").toString().trim():"");
	        	shipmenthBean.setEx35(json.has("c_ex35") ? json.get("c_ex35").toString().trim():"");
	        	shipmenthBean.setEx36(json.has("c_ex36") ? json.get("c_ex36").toString().trim():"");
	        	shipmenthBean.setEx37(json.has("c_ex37") ? json.get("c_ex37").toString().trim():"");
	        	shipmenthBean.setEx38(json.has("c_ex38") ? json.get("c_ex38").toString().trim():"");
	        	shipmenthBean.setEx39(json.has("c_ex39") ? json.get("c_ex39").toString().trim():"");
	        	shipmenthBean.setEx40(json.has("c_ex40") ? json.get("c_ex40").toString().trim():"");
	        	shipmenthBean.setEx41(json.has("c_ex41") ? json.get("c_ex41").toString().trim():"");
	        	shipmenthBean.setEx42(json.has("c_ex42") ? json.get("c_ex42").toString().trim():"");
	        	shipmenthBean.setEx43(json.has("c_ex43") ? json.get("c_ex43").toString().trim():"");
	        	shipmenthBean.setEx44(json.has("c_ex44") ? json.get("c_ex44").toString().trim():"");
	        	shipmenthBean.setEx45(json.has("c_ex45") ? json.get("c_ex45").toString().trim():"");
	        	shipmenthBean.setEx46(json.has("c_ex46") ? json.get("c_ex46").toString().trim():"");
	        	shipmenthBean.setEx47(json.has("c_ex47") ? json.get("c_ex47").toString().trim():"");
	        	shipmenthBean.setEx48(json.has("c_ex48") ? json.get("c_ex48").toString().trim():"");
	        	shipmenthBean.setEx49(json.has("c_ex49") ? json.get("c_ex49").toString().trim():"");
	        	shipmenthBean.setEx50(json.has("c_ex50") ? json.get("c_ex50").toString().trim():"");

                shipmenthBean.setEx1(((Element) Eform_tra.selectNodes("item[@name=\"ex1\"]").get(0)).getText().trim());
                shipmenthBean.setShipport(((org.dom4j.Element) Eform_tra.selectNodes("item[@name=\"shipport\"]").get(0)).getText().trim());
                shipmenthBean.setDestport(((Element) Eform_tra.selectNodes("item[@name=\"destport\"]").get(0)).getText().trim());
                shipmenthBean.setTransferport(((Element) Eform_tra.selectNodes("item[@name=\"transferport\"]").get(0)).getText().trim());
                shipmenthBean.setShipdate(((Element) Eform_tra.selectNodes("item[@name=\"shipdate\"]").get(0)).getText().trim());
                shipmenthBean.setBookingdate(((Element) Eform_tra.selectNodes("item[@name=\"bookingdate\"]").get(0)).getText().trim());
                shipmenthBean.setForwarder(((Element) Eform_tra.selectNodes("item[@name=\"forwarder\"]").get(0)).getText().trim());
                shipmenthBean.setCarriage(((Element) Eform_tra.selectNodes("item[@name=\"carriage\"]").get(0)).getText().trim());
                shipmenthBean.setForwardercontel(((Element) Eform_tra.selectNodes("item[@name=\"forwardercontel\"]").get(0)).getText().trim());
                shipmenthBean.setForwarderconman(((Element) Eform_tra.selectNodes("item[@name=\"forwarderconman\"]").get(0)).getText().trim());
                shipmenthBean.setBilloflad(((Element) Eform_tra.selectNodes("item[@name=\"billoflad\"]").get(0)).getText().trim());
                if(Eform_tra.selectNodes("item[@name=\"batchflg\"]") != null && Eform_tra.selectNodes("item[@name=\"batchflg\"]").size() > 0) {
                    if((Element)Eform_tra.selectNodes("item[@name=\"batchflg\"]").get(0) != null) {
                        shipmenthBean.setBatchflg(((Element) Eform_tra.selectNodes("item[@name=\"batchflg\"]").get(0)).getText().trim());
                    } else {
                        shipmenthBean.setBatchflg("N");
                    }
                }else{
                    shipmenthBean.setBatchflg("N");
                }
                if(Eform_tra.selectNodes("item[@name=\"transferflg\"]") != null && Eform_tra.selectNodes("item[@name=\"transferflg\"]").size() > 0) {
                    if((Element)Eform_tra.selectNodes("item[@name=\"transferflg\"]").get(0) != null) {
                        shipmenthBean.setTransferflg(((Element) Eform_tra.selectNodes("item[@name=\"transferflg\"]").get(0)).getText().trim());
                    } else {
                        shipmenthBean.setTransferflg("N");
                    }
                }else{
                    shipmenthBean.setTransferflg("N");
                }
                shipmenthBean.setShipowner(((Element) Eform_tra.selectNodes("item[@name=\"shipowner\"]").get(0)).getText().trim());
                shipmenthBean.setShipnam(((Element) Eform_tra.selectNodes("item[@name=\"shipnam\"]").get(0)).getText().trim());
                shipmenthBean.setLoosenam(((Element) Eform_tra.selectNodes("item[@name=\"loosenam\"]").get(0)).getText().trim());
                shipmenthBean.setSailschedule(((Element) Eform_tra.selectNodes("item[@name=\"sailschedule\"]").get(0)).getText().trim());
                shipmenthBean.setCounterqty(((Element) Eform_tra.selectNodes("item[@name=\"counterqty\"]").get(0)).getText().trim());
                shipmenthBean.setCountertype(((Element) Eform_tra.selectNodes("item[@name=\"countertype\"]").get(0)).getText().trim());
                shipmenthBean.setBoxtype(((Element) Eform_tra.selectNodes("item[@name=\"boxtype\"]").get(0)).getText().trim());
                shipmenthBean.setShipmentdate(((Element) Eform_tra.selectNodes("item[@name=\"shipmentdate\"]").get(0)).getText().trim());
                shipmenthBean.setContainernum(((Element) Eform_tra.selectNodes("item[@name=\"containernum\"]").get(0)).getText().trim());
                shipmenthBean.setEnconnum(((Element) Eform_tra.selectNodes("item[@name=\"enconnum\"]").get(0)).getText().trim());
                shipmenthBean.setFieldstation(((Element) Eform_tra.selectNodes("item[@name=\"fieldstation\"]").get(0)).getText().trim());
                shipmenthBean.setFdcontel(((Element) Eform_tra.selectNodes("item[@name=\"fdcontel\"]").get(0)).getText().trim());
                shipmenthBean.setFdconman(((Element) Eform_tra.selectNodes("item[@name=\"fdconman\"]").get(0)).getText().trim());
                shipmenthBean.setLoosedate(((Element) Eform_tra.selectNodes("item[@name=\"loosedate\"]").get(0)).getText().trim());
                shipmenthBean.setEndportdate(((Element) Eform_tra.selectNodes("item[@name=\"endportdate\"]").get(0)).getText().trim());
                shipmenthBean.setMark(((Element) Eform_tra.selectNodes("item[@name=\"mark\"]").get(0)).getText().trim());
                shipmenthBean.setYloosedate(((Element) Eform_tra.selectNodes("item[@name=\"yloosedate\"]").get(0)).getText().trim());
                shipmenthBean.setYreachdate(((Element) Eform_tra.selectNodes("item[@name=\"yreachdate\"]").get(0)).getText().trim());
                shipmenthBean.setBladingtop(((Element) Eform_tit.selectNodes("item[@name=\"bladingtop\"]").get(0)).getText().trim());
                shipmenthBean.setShipman(((Element) Eform_tit.selectNodes("item[@name=\"shipman\"]").get(0)).getText().trim());
                shipmenthBean.setConsignee(((Element) Eform_tit.selectNodes("item[@name=\"consignee\"]").get(0)).getText().trim());
                shipmenthBean.setInformman(((Element) Eform_tit.selectNodes("item[@name=\"informman\"]").get(0)).getText().trim());
                shipmenthBean.setBank(((Element) Eform_tit.selectNodes("item[@name=\"cbank\"]").get(0)).getText().trim());
                shipmenthBean.setEndbilldate(((Element) Eform_tit.selectNodes("item[@name=\"endbilldate\"]").get(0)).getText().trim());
                shipmenthBean.setFinvoicenum(((Element) Eform_tra.selectNodes("item[@name=\"finvoicenum\"]").get(0)).getText().trim());
                shipmenthBean.setFinvoicepri(((Element) Eform_tra.selectNodes("item[@name=\"finvoicepri\"]").get(0)).getText().trim());
                shipmenthBean.setEinvoicenum(((Element) Eform_tra.selectNodes("item[@name=\"einvoicenum\"]").get(0)).getText().trim());
                shipmenthBean.setSendbillpri(((Element) Eform_tra.selectNodes("item[@name=\"sendbillpri\"]").get(0)).getText().trim());
                shipmenthBean.setSendbilldate(((Element) Eform_tra.selectNodes("item[@name=\"sendbilldate\"]").get(0)).getText().trim());
                shipmenthBean.setNoticebank(((Element) Eform_tra.selectNodes("item[@name=\"noticebank\"]").get(0)).getText().trim());
                shipmenthBean.setExpressnum(((Element) Eform_tra.selectNodes("item[@name=\"expressnum\"]").get(0)).getText().trim());
                shipmenthBean.setStatus(status);

                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                Egrade = (Element) oDoc.selectSingleNode(xpath);
                Vector v = null;
                ArrayList lst = null;
                if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
                    v = new Vector();
                    for (int i = 0; i < Egrade.elements("row").size(); i++) {
                        rowElem = (Element) Egrade.elements("row").get(i);
                        lst = new ArrayList();
                        lst.add(rowElem.attributeValue("id"));
                        for (int j = 1; j < rowElem.elements("cell").size(); j++) {
                            lst.add(((Element) rowElem.elements("cell").get(j)).getText());
                        }
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
                        String filename_path = ((Element) rowElem.selectNodes("userdata[@name=\"filename_path\"]").get(0)).getText().trim();
                        lst.add(filename_path);
                        lst.add(json.getString("c_contractnum"));
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename\"]").get(0)).getText().trim());
                        lst.add(((Element) rowElem.elements("cell").get(0)).getText());
                        v.add(lst);
                    }
                }
                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
                Egrade = (Element) oDoc.selectSingleNode(xpath);
                Vector vaptoc = null;
                ArrayList lstaptoc = null;
                if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
                    vaptoc = new Vector();
                    for (int i = 0; i < Egrade.elements("row").size(); i++) {
                        rowElem = (Element) Egrade.elements("row").get(i);
                        lstaptoc = new ArrayList();
                        lstaptoc.add(rowElem.attributeValue("id"));
                        for (int j = 1; j < rowElem.elements("cell").size(); j++) {
                            lstaptoc.add(((Element) rowElem.elements("cell").get(j)).getText());
                        }
                        lstaptoc.add(((Element) rowElem.elements("cell").get(0)).getText());
                        vaptoc.add(lstaptoc);
                    }
                }
                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]";

                Egrade = (Element) oDoc.selectSingleNode(xpath);

                if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row") != null) {
                    for (int i = 0; i < Egrade.elements("row").size(); i++) {
                        rowElem = (Element) Egrade.elements("row").get(i);

                        if ("c_shipfee".equals(rowElem.attributeValue("id"))) {
                            shipmenthBean.setShipfee(((Element) rowElem.elements("cell").get(2)).getText());

                        } else if ("c_insurefee".equals(rowElem.attributeValue("id"))) {
                            shipmenthBean.setInsurefee(((Element) rowElem.elements("cell").get(2)).getText());

                        } else if ("c_otherfee".equals(rowElem.attributeValue("id"))) {
                            shipmenthBean.setOtherfee(((Element) rowElem.elements("cell").get(2)).getText());

                        } else if ("c_customfees1".equals(rowElem.attributeValue("id"))) {
                            shipmenthBean.setCustomfees1(((Element) rowElem.elements("cell").get(2)).getText());

                        } else if ("c_customfees2".equals(rowElem.attributeValue("id"))) {
                            shipmenthBean.setCustomfees2(((Element) rowElem.elements("cell").get(2)).getText());

                        } else if ("c_customfees3".equals(rowElem.attributeValue("id"))) {
                            shipmenthBean.setCustomfees3(((Element) rowElem.elements("cell").get(2)).getText());

                        } else if ("c_customfees4".equals(rowElem.attributeValue("id"))) {
                            shipmenthBean.setCustomfees4(((Element) rowElem.elements("cell").get(2)).getText());

                        } else if ("c_customfees5".equals(rowElem.attributeValue("id"))) {
                            shipmenthBean.setCustomfees5(((Element) rowElem.elements("cell").get(2)).getText());
                        }
                    }
                }
                String clsnum = Utils.nullToSpace(shipmenthBean.getClsnum());
                String root = "";
                String showclsnum = "";

                try {
                    showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                showclsnum = Utils.nullToDefault(showclsnum, "N");

                if (!showclsnum.equals("Y")) {
                    clsnum = "";
                }

                if (showclsnum.equals("Y")) {
                    root = clsnum;
                }

                hm.put("root", root);
                hm.put("dbURL", tenantID);
                hm.put("shipmentnum", shipmenthBean.getShipmentnum());
                hm.put("contractnum", shipmenthBean.getContractnum());
                hm.put("usr_id", usr_id);
                shipSes.doUpdByBooksapNew(tenantID, modNum, shipmenthBean, v, vaptoc, hm, syspath, usr_id);

                String shipmentnum = json.getString("c_shipmentnum");
                shipmentnum = Utils.nullToSpace(shipmentnum);
                shipSes.setStatus(shipmentnum, "4");

                if (!"".equals(changeStatus)) {
                    shipSes.setShipmentStatus(shipmentnum, changeStatus);
                }
            }
            out.print(1);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction",
                    "doAddSap()", ex.getMessage());
        }
    }
	/**
	 * Reads the booking from the JSON parameter and the form and grid metadata in the request's
	 * oDoc, saves it, marks the shipment, and records a tracking line.
	 */
	private void doBunkSap(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response) {
		try {
			Document oDoc       = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out     = response.getWriter();
			String modNum       = request.getParameter("modNum");
			// A missing modNum falls back to "Booksap", which is passed through to the update.
			modNum              = Utils.nullToDefault(modNum,"Booksap");
			String tenantID     = (String) session.getAttribute("CST_ID");
			tenantID=Utils.getTenantID(tenantID);
			String usrnam       = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String usr_id       = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String asp_cod      = (String) session.getAttribute("asp_cod");//aspCode参数
			// asp_cod is optional in the session and becomes "" when unset.
			if(asp_cod == null){asp_cod = "";}
			JSONObject json=new JSONObject();
			String jsonstr = request.getParameter("json");
            // Turns raw line breaks into the two-character escapes \r\n so that multi-line field
            // text is valid JSON before parsing; for example, a value typed as "a", newline, "b"
            // parses back as "a\r\nb". CRLF is tried first so it becomes one break, but an LF
            // followed by CR becomes two, because the lone \n alternative matches first.
            jsonstr = jsonstr.replaceAll("(\r\n|\n|\r|\n\r)","\\\\r\\\\n");
			json=new JSONObject(jsonstr);
			String shipTempID   = request.getParameter("shipTempID");
			shipTempID = Utils.nullToSpace(shipTempID);
			String pageIndex  = request.getParameter("pageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);
			String pageCount = request.getParameter("pageCount");
			pageCount = Utils.nullToSpace(pageCount);
			String bgPageIndex  = request.getParameter("bgPageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);
			String bgPageCount = request.getParameter("bgPageCount");
			pageCount = Utils.nullToSpace(pageCount);
			String changeStatus = request.getParameter("changeStatus");
			changeStatus = Utils.nullToSpace(changeStatus);
			String status =request.getParameter("status");
			status = Utils.nullToSpace(status);
			String syspath="";

			// The default file system path is looked up per tenant and passed both inside hm and
			// as its own argument.
			syspath=optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");
			HashMap hm          = new HashMap();
			hm.put("shipTempID", shipTempID);
			hm.put("pageIndex", pageIndex);
			hm.put("pageCount", pageCount);
			hm.put("bgPageIndex", bgPageIndex);
			hm.put("bgPageCount", bgPageCount);
			//多语言
			String language=optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
			// Without a per-user setting, the language defaults to "zh-cn".
			language=Utils.nullToDefault(language,"zh-cn");
			hm.put("language", language);
			hm.put("modNum", modNum);
			hm.put("syspath", syspath);
			hm.put("asp_cod", asp_cod);
			hm.put("usrnam", usrnam);

			Element oRoot       = oDoc.getRootElement();
			Element Eform_tra   = null;
			Element Eform_tit   = null;
			Element Egrade      = null;
			Element rowElem     = null;
			String  xpath       = "";
			// Everything below needs at least one metadata element in the document; otherwise
			// nothing is read or saved.
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@name=\"form2\"]";
				Eform_tra = (Element) oDoc.selectSingleNode(xpath);
				xpath = "/root/metadata[@name=\"form3\"]";
				Eform_tit = (Element) oDoc.selectSingleNode(xpath);


				ShipmenthBean shipmenthBean=new ShipmenthBean();
				// getString throws when a key is absent, so every key up to c_instocknum is
				// required; a missing one skips the update and no "1" is written.
				shipmenthBean.setShipmentnum(json.getString("c_shipmentnum"));//出货编码
				shipmenthBean.setContractnum(json.getString("c_contractnum"));//合同编号
				shipmenthBean.setExportdate(json.getString("c_exportdate"));//出货日期
				shipmenthBean.setPriceterms(json.getString("c_priceterms"));//成交方式条款
				shipmenthBean.setPriceterms1(json.getString("c_priceterms1"));//成交条件条款
				shipmenthBean.setPayterms(json.getString("c_payterms"));//付款条件
				shipmenthBean.setCursys(json.getString("c_cursys"));//币种
				shipmenthBean.setTradecountry(json.getString("c_tradecountry"));//贸易国别
				shipmenthBean.setTrademode(json.getString("c_trademode"));//贸易方式
				shipmenthBean.setAppcustoms(json.getString("c_appcustoms"));//报关互单
				shipmenthBean.setCanaftvernum(json.getString("c_canaftvernum"));//备案号
				shipmenthBean.setGooname(json.getString("c_gooname"));//项目名称
				shipmenthBean.setInovicedate(json.getString("c_inovicedate"));//预开票时间
				shipmenthBean.setGescod(json.getString("c_gescod"));//客户id
				shipmenthBean.setGesnam(json.getString("c_gesnam"));//客户
				shipmenthBean.setMiddlemun(json.getString("c_middlemun"));//中间商/真实买方
				shipmenthBean.setEx2(json.getString("c_ex2"));//客户名称（文本字段）
				shipmenthBean.setApplyamt(json.getString("hc_applyamt"));//申请订舱数量
				shipmenthBean.setDingcoperator(json.getString("c_dingcoperator"));//订舱经办人
				shipmenthBean.setDingcdate(json.getString("c_dingcdate"));//订舱时间
				shipmenthBean.setConStfnum(json.getString("c_conStfnum"));//联系人工号
				shipmenthBean.setConStfnam(json.getString("c_conStfnam"));//联系人
				shipmenthBean.setCompnum(json.getString("c_compnum"));//公司名称
				shipmenthBean.setGatheringterm(json.getString("c_gatheringterm"));//收款条件（文本字段）
				shipmenthBean.setOpertype(json.getString("c_opertype"));//业务类型
				shipmenthBean.setRmbamt(json.getString("hc_rmbamt"));//人民币金额
				shipmenthBean.setExchangerate(json.getString("hc_exrate"));//汇率
				shipmenthBean.setFilename(json.getString("c_filename"));//附件
				shipmenthBean.setDzynum(json.getString("c_dzynum"));//代征函品种编号
				shipmenthBean.setCommisionrate(json.getString("hc_commisionrate"));//佣金点
				shipmenthBean.setCommision(json.getString("hc_commision"));//佣金
				shipmenthBean.setPicturemark64(json.getString("c_preview"));//唛头图片
				shipmenthBean.setPicturemark(json.getString("c_source"));//唛头图片name
				shipmenthBean.setPicturesidemark64(json.getString("c_cImkpreview"));//侧唛图片
				shipmenthBean.setPicturesidemark(json.getString("c_cImksource"));//侧唛图片name
				shipmenthBean.setClsnum(json.getString("c_clsnum"));//内部科目(品名)
				shipmenthBean.setRemark(json.getString("c_remark"));//注意事项
				shipmenthBean.setGoodssupply(json.getString("c_goodssupply"));//货物供应商
				shipmenthBean.setLcamt(json.getString("hc_amt"));//数量
				shipmenthBean.setInvoiceamt(json.getString("c_invoiceamt"));//开票数量
				shipmenthBean.setInstocknum(json.getString("c_instocknum"));//厂家编号
				// The ex31 to ex50 keys are optional: an absent key gives "", and a present value
				// is stringified and trimmed whatever its JSON type.
				shipmenthBean.setEx31(json.has("c_ex31") ? json.get("c_ex31").toString().trim() : "");//尺寸单位
				shipmenthBean.setEx32(json.has("c_ex32") ? json.get("c_ex32").toString().trim() : "");//唛头
				shipmenthBean.setEx33(json.has("c_ex33") ? json.get("c_ex33").toString().trim() : "");
				shipmenthBean.setEx34(json.has("c_ex34") ? json.get("c_ex34").toString().trim() : "");//箱号
				shipmenthBean.setEx35(json.has("c_ex35") ? json.get("c_ex35").toString().trim() : "");
				shipmenthBean.setEx36(json.has("c_ex36") ? json.get("c_ex36").toString().trim() : "");
				shipmenthBean.setEx37(json.has("c_ex37") ? json.get("c_ex37").toString().trim() : "");
				shipmenthBean.setEx38(json.has("c_ex38") ? json.get("c_ex38").toString().trim() : "");
				shipmenthBean.setEx39(json.has("c_ex39") ? json.get("c_ex39").toString().trim() : "");
				shipmenthBean.setEx40(json.has("c_ex40") ? json.get("c_ex40").toString().trim() : "");
				shipmenthBean.setEx41(json.has("c_ex41") ? json.get("c_ex41").toString().trim() : "");//中英文唛头
				shipmenthBean.setEx42(json.has("c_ex42") ? json.get("c_ex42").toString().trim() : "");
				shipmenthBean.setEx43(json.has("c_ex43") ? json.get("c_ex43").toString().trim() : "");
				shipmenthBean.setEx44(json.has("c_ex44") ? json.get("c_ex44").toString().trim() : "");
				shipmenthBean.setEx45(json.has("c_ex45") ? json.get("c_ex45").toString().trim() : "");
				shipmenthBean.setEx46(json.has("c_ex46") ? json.get("c_ex46").toString().trim() : "");
				shipmenthBean.setEx47(json.has("c_ex47") ? json.get("c_ex47").toString().trim() : "");
				shipmenthBean.setEx48(json.has("c_ex48") ? json.get("c_ex48").toString().trim() : "");
				shipmenthBean.setEx49(json.has("c_ex49") ? json.get("c_ex49").toString().trim() : "");
				shipmenthBean.setEx50(json.has("c_ex50") ? json.get("c_ex50").toString().trim() : "");
				// Each form2 and form3 item from here on is read with get(0), so a missing item
				// throws and the whole save is abandoned. The same happens if the form2 or form3
				// metadata node itself is absent.
				shipmenthBean.setEx1(((Element) Eform_tra.selectNodes("item[@name=\"ex1\"]").get(0)).getText().trim());//终端电商id
				shipmenthBean.setShipport(((Element) Eform_tra.selectNodes("item[@name=\"shipport\"]").get(0)).getText().trim());//装货港
				shipmenthBean.setDestport(((Element) Eform_tra.selectNodes("item[@name=\"destport\"]").get(0)).getText().trim());//目的港
				shipmenthBean.setTransferport(((Element) Eform_tra.selectNodes("item[@name=\"transferport\"]").get(0)).getText().trim());//转运港
				shipmenthBean.setShipdate(((Element) Eform_tra.selectNodes("item[@name=\"shipdate\"]").get(0)).getText().trim());//装货日期
				shipmenthBean.setBookingdate(((Element) Eform_tra.selectNodes("item[@name=\"bookingdate\"]").get(0)).getText().trim());//约定到港期
				shipmenthBean.setForwarder(((Element) Eform_tra.selectNodes("item[@name=\"forwarder\"]").get(0)).getText().trim());//货代
				shipmenthBean.setCarriage(((Element) Eform_tra.selectNodes("item[@name=\"carriage\"]").get(0)).getText().trim());//运费
				shipmenthBean.setForwardercontel(((Element) Eform_tra.selectNodes("item[@name=\"forwardercontel\"]").get(0)).getText().trim());//货代联系人电话
				shipmenthBean.setForwarderconman(((Element) Eform_tra.selectNodes("item[@name=\"forwarderconman\"]").get(0)).getText().trim());//货代联系人
				shipmenthBean.setBilloflad(((Element) Eform_tra.selectNodes("item[@name=\"billoflad\"]").get(0)).getText().trim());//提单要求
				// An absent batchflg item defaults to "N" instead of failing like the required
				// items above.
				if(Eform_tra.selectNodes("item[@name=\"batchflg\"]")!=null&&Eform_tra.selectNodes("item[@name=\"batchflg\"]").size()>0){
					if(((Element)Eform_tra.selectNodes("item[@name=\"batchflg\"]").get(0))!=null){
						shipmenthBean.setBatchflg(((Element)Eform_tra.selectNodes("item[@name=\"batchflg\"]").get(0)).getText().trim());
					}else{
						shipmenthBean.setBatchflg("N");//分批装运
					}
				}else{
					shipmenthBean.setBatchflg("N");//分批装运
				}

				// Same rule as batchflg: a missing transferflg item defaults to "N".
				if(Eform_tra.selectNodes("item[@name=\"transferflg\"]")!=null&&Eform_tra.selectNodes("item[@name=\"transferflg\"]").size()>0){
					if(((Element)Eform_tra.selectNodes("item[@name=\"transferflg\"]").get(0))!=null){
						shipmenthBean.setTransferflg(((Element)Eform_tra.selectNodes("item[@name=\"transferflg\"]").get(0)).getText().trim());
					}else{
						shipmenthBean.setTransferflg("N");//转运
					}
				}else{
					shipmenthBean.setTransferflg("N");//转运
				}

				shipmenthBean.setShipowner(((Element)Eform_tra.selectNodes("item[@name=\"shipowner\"]").get(0)).getText().trim());//船东
				shipmenthBean.setShipnam(((Element)Eform_tra.selectNodes("item[@name=\"shipnam\"]").get(0)).getText().trim());//船名
				shipmenthBean.setLoosenam(((Element)Eform_tra.selectNodes("item[@name=\"loosenam\"]").get(0)).getText().trim());//航次
				shipmenthBean.setSailschedule(((Element)Eform_tra.selectNodes("item[@name=\"sailschedule\"]").get(0)).getText().trim());//航线
				shipmenthBean.setCounterqty(((Element)Eform_tra.selectNodes("item[@name=\"counterqty\"]").get(0)).getText().trim());//柜子数量
				shipmenthBean.setCountertype(((Element)Eform_tra.selectNodes("item[@name=\"countertype\"]").get(0)).getText().trim());//柜型
				shipmenthBean.setBoxtype(((Element)Eform_tra.selectNodes("item[@name=\"boxtype\"]").get(0)).getText().trim());//箱型简码
				shipmenthBean.setShipmentdate(((Element)Eform_tra.selectNodes("item[@name=\"shipmentdate\"]").get(0)).getText().trim());//出货日期
				shipmenthBean.setContainernum(((Element)Eform_tra.selectNodes("item[@name=\"containernum\"]").get(0)).getText().trim());//盅号
				shipmenthBean.setEnconnum(((Element)Eform_tra.selectNodes("item[@name=\"enconnum\"]").get(0)).getText().trim());//封条号
				shipmenthBean.setFieldstation(((Element)Eform_tra.selectNodes("item[@name=\"fieldstation\"]").get(0)).getText().trim());//现场装柜电话
				shipmenthBean.setFdcontel(((Element)Eform_tra.selectNodes("item[@name=\"fdcontel\"]").get(0)).getText().trim());//现场装柜联系人
				shipmenthBean.setFdconman(((Element)Eform_tra.selectNodes("item[@name=\"fdconman\"]").get(0)).getText().trim());//拖车拖货电话人
				shipmenthBean.setLoosedate(((Element)Eform_tra.selectNodes("item[@name=\"loosedate\"]").get(0)).getText().trim());//开船日期
				shipmenthBean.setEndportdate(((Element)Eform_tra.selectNodes("item[@name=\"endportdate\"]").get(0)).getText().trim());//到港日期
				shipmenthBean.setMark(((Element)Eform_tra.selectNodes("item[@name=\"mark\"]").get(0)).getText().trim());//舱位号
				shipmenthBean.setYloosedate(((Element)Eform_tra.selectNodes("item[@name=\"yloosedate\"]").get(0)).getText().trim());//预计开船日期
				shipmenthBean.setYreachdate(((Element)Eform_tra.selectNodes("item[@name=\"yreachdate\"]").get(0)).getText().trim());//预计到港日期
				shipmenthBean.setBladingtop(((Element)Eform_tit.selectNodes("item[@name=\"bladingtop\"]").get(0)).getText().trim());//提单抬头
				shipmenthBean.setShipman(((Element)Eform_tit.selectNodes("item[@name=\"shipman\"]").get(0)).getText().trim());//发货人
				shipmenthBean.setConsignee(((Element)Eform_tit.selectNodes("item[@name=\"consignee\"]").get(0)).getText().trim());//收货人
				shipmenthBean.setInformman(((Element)Eform_tit.selectNodes("item[@name=\"informman\"]").get(0)).getText().trim());//通知人
				shipmenthBean.setBank(((Element)Eform_tit.selectNodes("item[@name=\"cbank\"]").get(0)).getText().trim());//开户行
				shipmenthBean.setEndbilldate(((Element)Eform_tit.selectNodes("item[@name=\"endbilldate\"]").get(0)).getText().trim());//提单出单日期
				shipmenthBean.setFinvoicenum(((Element)Eform_tra.selectNodes("item[@name=\"finvoicenum\"]").get(0)).getText().trim());//领样数量
				shipmenthBean.setFinvoicepri(((Element)Eform_tra.selectNodes("item[@name=\"finvoicepri\"]").get(0)).getText().trim());//单价（元/吨）
				shipmenthBean.setEinvoicenum(((Element)Eform_tra.selectNodes("item[@name=\"einvoicenum\"]").get(0)).getText().trim());//数量(吨)
				shipmenthBean.setSendbillpri(((Element)Eform_tra.selectNodes("item[@name=\"sendbillpri\"]").get(0)).getText().trim());//邮寄地址
				shipmenthBean.setSendbilldate(((Element)Eform_tra.selectNodes("item[@name=\"sendbilldate\"]").get(0)).getText().trim());//内含样单
				shipmenthBean.setNoticebank(((Element)Eform_tra.selectNodes("item[@name=\"noticebank\"]").get(0)).getText().trim());//收货人账号
				shipmenthBean.setExpressnum(((Element)Eform_tra.selectNodes("item[@name=\"expressnum\"]").get(0)).getText().trim());//开户银行
				shipmenthBean.setStatus(status);
				//gridData装船计划表格
                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				// Egrade is reused for each grid, so it must be re-selected before each grid is
				// read.
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				Vector v        = null;
				ArrayList lst   = null;
				// v stays null when grid1 has no rows, and null is passed on to doUpdByBooksapNew
				// as is.
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					v = new Vector();
					for (int i = 0; i < Egrade.elements(
							"row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						// Row layout handed to doUpdByBooksapNew: [row id, cells 1..n-1, pic,
						// pic_path, filename_path, contract number, filename, cell 0]. For a row
						// with 4 cells this is 10 entries, and cell 0 always comes last. Inserting
						// or reordering entries shifts every later position.
						lst.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell")
								.size(); j++) {
							lst.add(((Element) rowElem.elements(
									"cell").get(j)).getText());
						}
						lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
						lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
						lst.add(((Element)rowElem.selectNodes("userdata[@name=\"filename_path\"]").get(0)).getText().trim());
						lst.add(json.getString("c_contractnum"));
						lst.add(((Element)rowElem.selectNodes("userdata[@name=\"filename\"]").get(0)).getText().trim());
						lst.add(((Element) rowElem.elements(
								"cell").get(0)).getText());
						v.add(lst);//需要保留的数据
					}
				}
				//gridata 2 生产工艺表格
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				Vector vaptoc        = null;
				ArrayList lstaptoc   = null;
				// vaptoc stays null when grid2 has no rows.
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
					vaptoc = new Vector();
					for (int i = 0; i < Egrade.elements(
							"row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lstaptoc = new ArrayList();
						lstaptoc.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell")
								.size(); j++) {
							lstaptoc.add(((Element) rowElem.elements(
									"cell").get(j)).getText());
						}
						// Cell 0 is moved to the end, as in grid1, so the row id comes first and
						// cells 1..n-1 follow in order.
						lstaptoc.add(((Element) rowElem.elements(
								"cell").get(0)).getText());//第一列的值
						vaptoc.add(lstaptoc);
					}
				}
				//fee ,费用明细
				//gridData5 费用表单
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row") != null) {
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						// Only the amount in cell index 2 is kept for each fee row. Rows with any
						// other id are ignored, and if an id repeats, the last row wins.
						if("c_shipfee".equals(rowElem.attributeValue("id")))
							shipmenthBean.setShipfee(((Element)rowElem.elements("cell").get(2)).getText()); //应付运费
						else if("c_insurefee".equals(rowElem.attributeValue("id")))
							shipmenthBean.setInsurefee(((Element)rowElem.elements("cell").get(2)).getText());//保险费
						else if("c_otherfee".equals(rowElem.attributeValue("id")))
							shipmenthBean.setOtherfee(((Element)rowElem.elements("cell").get(2)).getText()); //其他费用
						else if("c_customfees1".equals(rowElem.attributeValue("id")))
							shipmenthBean.setCustomfees1(((Element)rowElem.elements("cell").get(2)).getText()); //自定义费用1
						else if("c_customfees2".equals(rowElem.attributeValue("id")))
							shipmenthBean.setCustomfees2(((Element)rowElem.elements("cell").get(2)).getText()); //自定义费用2
						else if("c_customfees3".equals(rowElem.attributeValue("id")))
							shipmenthBean.setCustomfees3(((Element)rowElem.elements("cell").get(2)).getText()); //自定义费用3
						else if("c_customfees4".equals(rowElem.attributeValue("id")))
							shipmenthBean.setCustomfees4(((Element)rowElem.elements("cell").get(2)).getText()); //自定义费用4
						else if("c_customfees5".equals(rowElem.attributeValue("id")))
							shipmenthBean.setCustomfees5(((Element)rowElem.elements("cell").get(2)).getText()); //自定义费用5
					}
				}
				String clsnum = Utils.nullToSpace(shipmenthBean.getClsnum());
				String root ="";
				String showclsnum="";
				try {
					showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
				} catch (Exception e) {
				    e.printStackTrace();
				}
				showclsnum=Utils.nullToDefault(showclsnum, "N");
				// root carries the class number only when CATEGORYGROUPFLAG is exactly "Y"; any
				// other value, including a failed lookup, leaves root empty.
				if(!showclsnum.equals("Y")){clsnum = "";}
				if(showclsnum.equals("Y")){root=clsnum;}
				hm.put("root", root);
				// The key is dbURL, but the value passed under it is the tenant ID.
				hm.put("dbURL", tenantID);
				hm.put("shipmentnum", shipmenthBean.getShipmentnum());
				hm.put("contractnum", shipmenthBean.getContractnum());
				hm.put("usr_id", usr_id);
				// The steps run in order: update, then status "5", then the tracking entry. If the
				// update throws, the status change and the tracking entry never happen.
				shipSes.doUpdByBooksapNew(tenantID, modNum, shipmenthBean, v, vaptoc, hm,syspath,usr_id);
				String shipmentnum=json.getString("c_shipmentnum");
				shipmentnum = Utils.nullToSpace(shipmentnum);
				// The status is set from the shipment number in the JSON after the save,
				// independent of the status request parameter stored on the bean.
				shipSes.setStatus(shipmentnum , "5");
				// Adds the "booked" tracking line against the contract, with the shipment number
				// in the note.
				new OrderTrack().addbill(shipmenthBean.getContractnum(), usr_id,"已订舱", "出货单号："+shipmentnum);
			}
			// "1" is written even when the document has no metadata element and nothing was saved.
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction",
					"doBunkSap()", ex.getMessage());
		}
	}

    private void doBoxSap(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {

                try {

                    Document oDoc = (Document) request.getAttribute("oDoc");
                    HttpSession session = request.getSession(true);
                    PrintWriter out = response.getWriter();
                    String modNum = request.getParameter("modNum");
                    modNum = Utils.nullToDefault(modNum, "Booksap");
                    String tenantID = (String) session.getAttribute("CST_ID");
                    tenantID = Utils.getTenantID(tenantID);
                    String usr_id = (String) session.getAttribute("usr_id");
                    usr_id = Utils.nullToSpace(usr_id);
                    String usrnam = (String) session.getAttribute("usrnam");
                    usrnam = Utils.nullToSpace(usrnam);
                    String isshipmentinstock = request.getParameter("isshipmentinstock");
                    isshipmentinstock = Utils.nullToDefault(isshipmentinstock, "N");
                    String isshipmentisinstock = request.getParameter("isshipmentisinstock");
                    isshipmentisinstock = Utils.nullToDefault(isshipmentisinstock, "N");
                    String goonums = request.getParameter("goonums");
                    goonums = Utils.nullToSpace(goonums);
                    String shipmentnum = request.getParameter("shipmentnum");
                    shipmentnum = Utils.nullToSpace(shipmentnum);
                    String loosedate = request.getParameter("loosedate");
                    loosedate = Utils.nullToSpace(loosedate);


                    JSONObject json = new JSONObject();
                    String jsonstr = request.getParameter("json");
                    jsonstr = jsonstr.replaceAll("(\r\n|\n|\r|\n\r)", "\\\\r\\\\n");
                    json = new JSONObject(jsonstr);
                    String shipTempID = request.getParameter("shipTempID");
                    shipTempID = Utils.nullToSpace(shipTempID);
                    String pageIndex = request.getParameter("pageIndex");
                    pageIndex = Utils.nullToSpace(pageIndex);
                    String pageCount = request.getParameter("pageCount");
                    pageCount = Utils.nullToSpace(pageCount);
                    String bgPageIndex = request.getParameter("bgPageIndex");
                    bgPageIndex = Utils.nullToSpace(bgPageIndex);
                    String bgPageCount = request.getParameter("bgPageCount");
                    bgPageCount = Utils.nullToSpace(bgPageCount);
                    String asp_cod = (String) session.getAttribute("asp_cod");
                    if (asp_cod == null)
                        asp_cod = "";
                    String changeStatus = request.getParameter("changeStatus");
                    changeStatus = Utils.nullToSpace(changeStatus);
                    /**
                     * 当前点击时出货单的状态
                     */
                    String status = request.getParameter("status");
                    status = Utils.nullToSpace(status);

                    String syspath = "";

                    syspath = optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");

                    HashMap hm1 = new HashMap();


                    hm1.put("shipTempID", shipTempID);
                    hm1.put("pageIndex", pageIndex);
                    hm1.put("pageCount", pageCount);
                    hm1.put("bgPageIndex", bgPageIndex);
                    hm1.put("bgPageCount", bgPageCount);

                    syspath = optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");

                    String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
                    language = Utils.nullToDefault(language, "zh-cn");
                    hm1.put("language", language);

                    hm1.put("modNum", modNum);

                    hm1.put("syspath", syspath);
                    hm1.put("asp_cod", asp_cod);
                    hm1.put("usrnam", usrnam);


                    Element oRoot = oDoc.getRootElement();
                    Element Eform_tra = null;
                    Element Eform_tit = null;
                    Element Egrade = null;
                    Element rowElem = null;
                    String xpath = "";

                    if (oRoot.elements("metadata").size() > 0) {
                        xpath = "/root/metadata[@name=\"form2\"]";
                        Eform_tra = (Element) oDoc.selectSingleNode(xpath);
                        xpath = "/root/metadata[@name=\"form3\"]";
                        Eform_tit = (Element) oDoc.selectSingleNode(xpath);

                        ShipmenthBean shipmenthBean = new ShipmenthBean();
                        shipmenthBean.setShipmentnum(json.getString("c_shipmentnum"));
                        shipmenthBean.setContractnum(json.getString("c_contractnum"));
                        shipmenthBean.setExportdate(json.getString("c_exportdate"));


                        shipmenthBean.setPriceterms(json.getString("c_priceterms"));
                        shipmenthBean.setPriceterms1(json.getString("c_priceterms1"));
                        shipmenthBean.setPayterms(json.getString("c_payterms"));
                        shipmenthBean.setCursys(json.getString("c_cursys"));
                        shipmenthBean.setTradecountry(json.getString("c_tradecountry"));
                        shipmenthBean.setTrademode(json.getString("c_trademode"));
                        shipmenthBean.setAppcustoms(json.getString("c_appcustoms"));
                        shipmenthBean.setCanaftvernum(json.getString("c_canaftvernum"));
                        shipmenthBean.setGooname(json.getString("c_gooname"));
                        shipmenthBean.setInovicedate(json.getString("c_inovicedate"));
                        shipmenthBean.setGescod(json.getString("c_gescod"));
                        shipmenthBean.setGesnam(json.getString("c_gesnam"));

                        shipmenthBean.setMiddlemun(json.getString("c_middlemun"));
                        shipmenthBean.setEx2(json.getString("c_ex2"));
                        shipmenthBean.setApplyamt(json.getString("hc_applyamt"));
                        shipmenthBean.setDingcoperator(json.getString("c_dingcoperator"));
                        shipmenthBean.setDingcdate(json.getString("c_dingcdate"));
                        shipmenthBean.setConStfnum(json.getString("c_conStfnum"));
                        shipmenthBean.setConStfnam(json.getString("c_conStfnam"));
                        shipmenthBean.setCompnum(json.getString("c_compnum"));

                        shipmenthBean.setGatheringterm(json.getString("c_gatheringterm"));
                        shipmenthBean.setOpertype(json.getString("c_opertype"));
                        shipmenthBean.setRmbamt(json.getString("hc_rmbamt"));
                        shipmenthBean.setExchangerate(json.getString("hc_exrate"));
                        shipmenthBean.setFilename(json.getString("c_filename"));
                        shipmenthBean.setDzynum(json.getString("c_dzynum"));
                        shipmenthBean.setCommisionrate(json.getString("hc_commisionrate"));
                        shipmenthBean.setCommision(json.getString("hc_commision"));


                        shipmenthBean.setPicturemark64(json.getString("c_preview"));
                        shipmenthBean.setPicturemark(json.getString("c_source"));
                        shipmenthBean.setPicturesidemark64(json.getString("c_cImkpreview"));
                        shipmenthBean.setPicturesidemark(json.getString("c_cImksource"));

                        shipmenthBean.setClsnum(json.getString("c_clsnum"));
                        shipmenthBean.setRemark(json.getString("c_remark"));
                        shipmenthBean.setGoodssupply(json.getString("c_goodssupply"));
                        shipmenthBean.setLcamt(json.getString("hc_amt"));
                        shipmenthBean.setInvoiceamt(json.getString("c_invoiceamt"));
                        shipmenthBean.setInstocknum(json.getString("c_instocknum"));
                        // optional extension fields, empty when absent from the request
                        shipmenthBean.setEx31(json.has("c_ex31") == true ? json.get("c_ex31").toString().trim() : "");
                        shipmenthBean.setEx32(json.has("c_ex32") == true ? json.get("c_ex32").toString().trim() : "");
                        shipmenthBean.setEx33(json.has("c_ex33") == true ? json.get("c_ex33").toString().trim() : "");
                        shipmenthBean.setEx34(json.has("c_ex34") == true ? json.get("c_ex34").toString().trim() : "");
                        shipmenthBean.setEx35(json.has("c_ex35") == true ? json.get("c_ex35").toString().trim() : "");
                        shipmenthBean.setEx36(json.has("c_ex36") == true ? json.get("c_ex36").toString().trim() : "");
                        shipmenthBean.setEx37(json.has("c_ex37") == true ? json.get("c_ex37").toString().trim() : "");
                        shipmenthBean.setEx38(json.has("c_ex38") == true ? json.get("c_ex38").toString().trim() : "");
                        shipmenthBean.setEx39(json.has("c_ex39") == true ? json.get("c_ex39").toString().trim() : "");
                        shipmenthBean.setEx40(json.has("c_ex40") == true ? json.get("c_ex40").toString().trim() : "");
                        shipmenthBean.setEx41(json.has("c_ex41") == true ? json.get("c_ex41").toString().trim() : "");
                        shipmenthBean.setEx42(json.has("c_ex42") == true ? json.get("c_ex42").toString().trim() : "");
                        shipmenthBean.setEx43(json.has("c_ex43") == true ? json.get("c_ex43").toString().trim() : "");
                        shipmenthBean.setEx44(json.has("c_ex44") == true ? json.get("c_ex44").toString().trim() : "");
                        shipmenthBean.setEx45(json.has("c_ex45") == true ? json.get("c_ex45").toString().trim() : "");
                        shipmenthBean.setEx46(json.has("c_ex46") == true ? json.get("c_ex46").toString().trim() : "");
                        shipmenthBean.setEx47(json.has("c_ex47") == true ? json.get("c_ex47").toString().trim() : "");
                        shipmenthBean.setEx48(json.has("c_ex48") == true ? json.get("c_ex48").toString().trim() : "");
                        shipmenthBean.setEx49(json.has("c_ex49") == true ? json.get("c_ex49").toString().trim() : "");
                        shipmenthBean.setEx50(json.has("c_ex50") == true ? json.get("c_ex50").toString().trim() : "");

                        shipmenthBean.setEx1(((Element) Eform_tra.selectNodes("item[@name=\"ex1\"]").get(0)).getText().trim());
                        shipmenthBean.setShipport(((Element) Eform_tra.selectNodes("item[@name=\"shipport\"]").get(0)).getText().trim());
                        shipmenthBean.setDestport(((Element) Eform_tra.selectNodes("item[@name=\"destport\"]").get(0)).getText().trim());
                        shipmenthBean.setTransferport(((Element) Eform_tra.selectNodes("item[@name=\"transferport\"]").get(0)).getText().trim());
                        shipmenthBean.setShipdate(((Element) Eform_tra.selectNodes("item[@name=\"shipdate\"]").get(0)).getText().trim());
                        shipmenthBean.setBookingdate(((Element) Eform_tra.selectNodes("item[@name=\"bookingdate\"]").get(0)).getText().trim());
                        shipmenthBean.setForwarder(((Element) Eform_tra.selectNodes("item[@name=\"forwarder\"]").get(0)).getText().trim());
                        shipmenthBean.setCarriage(((Element) Eform_tra.selectNodes("item[@name=\"carriage\"]").get(0)).getText().trim());
                        shipmenthBean.setForwardercontel(((Element) Eform_tra.selectNodes("item[@name=\"forwardercontel\"]").get(0)).getText().trim());
                        shipmenthBean.setForwarderconman(((Element) Eform_tra.selectNodes("item[@name=\"forwarderconman\"]").get(0)).getText().trim());
                        shipmenthBean.setBilloflad(((Element) Eform_tra.selectNodes("item[@name=\"billoflad\"]").get(0)).getText().trim());
                        if (Eform_tra.selectNodes("item[@name=\"batchflg\"]") != null && Eform_tra.selectNodes("item[@name=\"batchflg\"]").size() > 0) {
                            if ((Element) Eform_tra.selectNodes("item[@name=\"batchflg\"]").get(0) != null) {
                                shipmenthBean.setBatchflg(((Element) Eform_tra.selectNodes("item[@name=\"batchflg\"]").get(0)).getText().trim());
                            } else {
                                shipmenthBean.setBatchflg("N");
                            }
                        } else {
                            shipmenthBean.setBatchflg("N");
                        }
                        if (Eform_tra.selectNodes("item[@name=\"transferflg\"]") != null && Eform_tra.selectNodes("item[@name=\"transferflg\"]").size() > 0) {
                            if ((Element) Eform_tra.selectNodes("item[@name=\"transferflg\"]").get(0) != null) {
                                shipmenthBean.setTransferflg(((Element) Eform_tra.selectNodes("item[@name=\"transferflg\"]").get(0)).getText().trim());
                            } else {
                                shipmenthBean.setTransferflg("N");
                            }
                        } else {
                            shipmenthBean.setTransferflg("N");
                        }
                        shipmenthBean.setShipowner(((Element) Eform_tra.selectNodes("item[@name=\"shipowner\"]").get(0)).getText().trim());
                        shipmenthBean.setShipnam(((Element) Eform_tra.selectNodes("item[@name=\"shipnam\"]").get(0)).getText().trim());
                        shipmenthBean.setLoosenam(((Element) Eform_tra.selectNodes("item[@name=\"loosenam\"]").get(0)).getText().trim());
                        shipmenthBean.setSailschedule(((Element) Eform_tra.selectNodes("item[@name=\"sailschedule\"]").get(0)).getText().trim());
                        shipmenthBean.setCounterqty(((Element) Eform_tra.selectNodes("item[@name=\"counterqty\"]").get(0)).getText().trim());
                        shipmenthBean.setCountertype(((Element) Eform_tra.selectNodes("item[@name=\"countertype\"]").get(0)).getText().trim());
                        shipmenthBean.setBoxtype(((Element) Eform_tra.selectNodes("item[@name=\"boxtype\"]").get(0)).getText().trim());
                        shipmenthBean.setShipmentdate(((Element) Eform_tra.selectNodes("item[@name=\"shipmentdate\"]").get(0)).getText().trim());
                        shipmenthBean.setContainernum(((Element) Eform_tra.selectNodes("item[@name=\"containernum\"]").get(0)).getText().trim());
                        shipmenthBean.setEnconnum(((Element) Eform_tra.selectNodes("item[@name=\"enconnum\"]").get(0)).getText().trim());
                        shipmenthBean.setFieldstation(((Element) Eform_tra.selectNodes("item[@name=\"fieldstation\"]").get(0)).getText().trim());
                        shipmenthBean.setFdcontel(((Element) Eform_tra.selectNodes("item[@name=\"fdcontel\"]").get(0)).getText().trim());
                        shipmenthBean.setFdconman(((Element) Eform_tra.selectNodes("item[@name=\"fdconman\"]").get(0)).getText().trim());
                        shipmenthBean.setLoosedate(((Element) Eform_tra.selectNodes("item[@name=\"loosedate\"]").get(0)).getText().trim());
                        shipmenthBean.setEndportdate(((Element) Eform_tra.selectNodes("item[@name=\"endportdate\"]").get(0)).getText().trim());
                        shipmenthBean.setMark(((Element) Eform_tra.selectNodes("item[@name=\"mark\"]").get(0)).getText().trim());
                        shipmenthBean.setYloosedate(((Element) Eform_tra.selectNodes("item[@name=\"yloosedate\"]").get(0)).getText().trim());
                        shipmenthBean.setYreachdate(((Element) Eform_tra.selectNodes("item[@name=\"yreachdate\"]").get(0)).getText().trim());
                        shipmenthBean.setBladingtop(((Element) Eform_tit.selectNodes("item[@name=\"bladingtop\"]").get(0)).getText().trim());
                        shipmenthBean.setShipman(((Element) Eform_tit.selectNodes("item[@name=\"shipman\"]").get(0)).getText().trim());
                        shipmenthBean.setConsignee(((Element) Eform_tit.selectNodes("item[@name=\"consignee\"]").get(0)).getText().trim());
                        shipmenthBean.setInformman(((Element) Eform_tit.selectNodes("item[@name=\"informman\"]").get(0)).getText().trim());
                        shipmenthBean.setBank(((Element) Eform_tit.selectNodes("item[@name=\"cbank\"]").get(0)).getText().trim());
                        shipmenthBean.setEndbilldate(((Element) Eform_tit.selectNodes("item[@name=\"endbilldate\"]").get(0)).getText().trim());
                        shipmenthBean.setStatus(status);

                        xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                        Egrade = (Element) oDoc.selectSingleNode(xpath);

                        Vector v = null;
                        ArrayList lst = null;

                        if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
                            v = new Vector();

                            for (int i = 0; i < Egrade.elements("row").size(); i++) {
                                rowElem = (Element) Egrade.elements("row").get(i);
                                lst = new ArrayList();
                                lst.add(rowElem.attributeValue("id"));
                                for (int j = 1; j < rowElem.elements("cell").size(); j++) {
                                    lst.add(((Element) rowElem.elements("cell").get(j)).getText());
                                }
                                lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
                                lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
                                lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename_path\"]").get(0)).getText().trim());
                                lst.add(json.getString("c_contractnum"));
                                lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename\"]").get(0)).getText().trim());
                                lst.add(((Element) rowElem.elements("cell").get(0)).getText());
                                v.add(lst);
                            }

                        }

                        xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
                        Egrade = (Element) oDoc.selectSingleNode(xpath);
                        Vector vaptoc = null;
                        ArrayList lstaptoc = null;
                        if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
                            vaptoc = new Vector();
                            for (int i = 0; i < Egrade.elements("row").size(); i++) {
                                rowElem = (Element) Egrade.elements("row").get(i);
                                lstaptoc = new ArrayList();
                                lstaptoc.add(rowElem.attributeValue("id"));
                                for (int j = 1; j < rowElem.elements("cell").size(); j++) {
                                    lstaptoc.add(((Element) rowElem.elements("cell").get(j)).getText());
                                }
                                lstaptoc.add(((Element) rowElem.elements("cell").get(0)).getText());
                                vaptoc.add(lstaptoc);
                            }
                        }


                        xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]";
                        Egrade = (Element) oDoc.selectSingleNode(xpath);
                        if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row") != null) {
                            for (int i = 0; i < Egrade.elements("row").size(); i++) {
                                rowElem = (Element) Egrade.elements("row").get(i);
                                if ("c_shipfee".equals(rowElem.attributeValue("id"))) {
                                    shipmenthBean.setShipfee(((Element) rowElem.elements("cell").get(2)).getText());
                                } else if ("c_insurefee".equals(rowElem.attributeValue("id"))) {
                                    shipmenthBean.setInsurefee(((Element) rowElem.elements("cell").get(2)).getText());
                                } else if ("c_otherfee".equals(rowElem.attributeValue("id"))) {
                                    shipmenthBean.setOtherfee(((Element) rowElem.elements("cell").get(2)).getText());
                                } else if ("c_customfees1".equals(rowElem.attributeValue("id"))) {
                                    shipmenthBean.setCustomfees1(((Element) rowElem.elements("cell").get(2)).getText());
                                } else if ("c_customfees2".equals(rowElem.attributeValue("id"))) {
                                    shipmenthBean.setCustomfees2(((Element) rowElem.elements("cell").get(2)).getText());
                                } else if ("c_customfees3".equals(rowElem.attributeValue("id"))) {
                                    shipmenthBean.setCustomfees3(((Element) rowElem.elements("cell").get(2)).getText());
                                } else if ("c_customfees4".equals(rowElem.attributeValue("id"))) {
                                    shipmenthBean.setCustomfees4(((Element) rowElem.elements("cell").get(2)).getText());
                                } else if ("c_customfees5".equals(rowElem.attributeValue("id"))) {
                                    shipmenthBean.setCustomfees5(((Element) rowElem.elements("cell").get(2)).getText());
                                }

                            }
                        }

                        String clsnum = Utils.nullToSpace(shipmenthBean.getClsnum()); /* 品目大类 */
                        String root = "";
                        String showclsnum = "";
                        try {
                            showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");// 是否显示品目大类并分组显示
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showclsnum = Utils.nullToDefault(showclsnum, "N");
                        if (!showclsnum.equals("Y")) {
                            clsnum = "";
                        }
                        if (showclsnum.equals("Y")) {
                            root = clsnum;
                        }

                        hm1.put("root", root);
                        /**
                         * 当前tenantID的数据库URL
                         */
                        hm1.put("dbURL", tenantID);
                        hm1.put("shipmentnum", shipmenthBean.getShipmentnum());
                        hm1.put("contractnum", shipmenthBean.getContractnum());
                        hm1.put("usr_id", usr_id);
                        shipSes.doUpdByBooksapNew(tenantID, modNum, shipmenthBean, v, vaptoc, hm1, syspath, usr_id);

                    }


                    boolean isinu = true;
                    boolean inisu = true;
                    String strmsg = "操作失败！";


                    String stfcod = (String) session.getAttribute("stfcod");
                    stfcod = Utils.nullToSpace(stfcod);


                    if (isshipmentinstock.equals("Y")) {
                        HashMap hm = null;
                        hm = shipSes.isinstock(shipmentnum, goonums, tenantID);
                        isinu = (Boolean) hm.get("iscon");
                        strmsg = (String) hm.get("strmsg");
                    }

                    if (isshipmentisinstock.equals("Y")) {
                        HashMap hm = null;
                        hm = shipSes.isshipmentisinstock(shipmentnum, tenantID);
                        inisu = (Boolean) hm.get("inisu");
                    }


                    if (isinu && inisu) {
                        out.print(1);
                        shipSes.setStatus(shipmentnum, "6");
                        OrderTrack objTrack = new OrderTrack();
                        objTrack.addbill(json.getString("c_contractnum"), usr_id, "已装箱", "出货单号：" + shipmentnum);
                    } else {

                        if (!inisu)
                            out.print(0);
                        if (!isinu)
                            out.print(strmsg);
                    }
                } catch (Exception ex) {
                    log.writeLog("ERROR", "", "", "T0135_editAction", "doBoxSap()", ex.getMessage());
                }
    }

	/**
	 * Saves a shipment from the form document in request attribute "oDoc" and the field map in
	 * parameter "json". It then moves the shipment through status "4" to "2", optionally books
	 * stock, and records an order-track entry. It prints 1 only when every step succeeds. Any
	 * exception is logged and nothing is written back. Steps already done before a failure are not
	 * undone here.
	 */
	private void doConfirmSap(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		try {
			String gesnum = "";
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);

			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			// Without modNum the save runs under "Booksap".
			modNum = Utils.nullToDefault(modNum, "Booksap");
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);

			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);

			String isshipmentaut = request.getParameter("isshipmentaut");// 是否需要生成出库单标志
			isshipmentaut = Utils.nullToSpace(isshipmentaut);

			String asp_cod = (String) session.getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}
			JSONObject json = new JSONObject();
			String jsonstr = request.getParameter("json");

			// 将换行符转义后再解析
			jsonstr = jsonstr.replaceAll("(\r\n|\n|\r|\n\r)", "\\\\r\\\\n");
			// Raw line breaks were turned into the two-character escapes backslash-r backslash-n
			// above, so the parser accepts multi-line text inside string values. A CRLF pair
			// becomes a single escape pair because "\r\n" is tried first. A missing json parameter
			// throws at the replace and is only logged.
			json = new JSONObject(jsonstr);

			String clsnum = "";
			String shipTempID = request.getParameter("shipTempID");
			shipTempID = Utils.nullToSpace(shipTempID);
			String pageIndex = request.getParameter("pageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);
			String pageCount = request.getParameter("pageCount");
			pageCount = Utils.nullToSpace(pageCount);
			String bgPageIndex = request.getParameter("bgPageIndex");
			bgPageIndex = Utils.nullToSpace(bgPageIndex);
			String bgPageCount = request.getParameter("bgPageCount");
			bgPageCount = Utils.nullToSpace(bgPageCount);
			String changeStatus = request.getParameter("changeStatus");
			changeStatus = Utils.nullToSpace(changeStatus);
			String status = request.getParameter("status");
			status = Utils.nullToSpace(status);

			String syspath = "";
			// 查询路径
			syspath = this.optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");

			// 获得用户语言类型
			String language = this.optSesEJB.getOptUsrSet(tenantID, usr_id,
					"LANGUAGEFLG");
			// Falls back to "zh-cn" when the user has no language setting.
			language = Utils.nullToDefault(language, "zh-cn");

			HashMap hm = new HashMap();

			hm.put("shipTempID", shipTempID);
			hm.put("pageIndex", pageIndex);
			hm.put("pageCount", pageCount);
			hm.put("bgPageIndex", bgPageIndex);
			hm.put("bgPageCount", bgPageCount);
			hm.put("language", language);
			hm.put("modNum", modNum);
			hm.put("syspath", syspath);
			hm.put("asp_cod", asp_cod);
			hm.put("usrnam", usrnam);

			Element oRoot = oDoc.getRootElement(); // 取得根元素

			Element Eform_tra = null;
			Element Eform_tit = null;
			Element Egrade = null;

			Element rowElem = null;
			String xpath = "";

			// This block runs whenever the root has at least one metadata element. It does not
			// check that form2, form3 or the grids exist, so a missing form2 or form3 leaves the
			// element null and throws. With no metadata at all, nothing is saved, yet 1 is still
			// printed.
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@name=\"form2\"]";
				Eform_tra = (Element) oDoc.selectSingleNode(xpath);

				xpath = "/root/metadata[@name=\"form3\"]";
				Eform_tit = (Element) oDoc.selectSingleNode(xpath);

				ShipmenthBean shipmenthBean = new ShipmenthBean();

				// getString throws when a key is absent, so every key from here through
				// c_instocknum must be present in the json.
				shipmenthBean.setShipmentnum(json.getString("c_shipmentnum"));
				shipmenthBean.setContractnum(json.getString("c_contractnum"));
				shipmenthBean.setExportdate(json.getString("c_exportdate"));
				shipmenthBean.setPriceterms(json.getString("c_priceterms"));
				shipmenthBean.setPriceterms1(json.getString("c_priceterms1"));
				shipmenthBean.setPayterms(json.getString("c_payterms"));
				shipmenthBean.setCursys(json.getString("c_cursys"));
				shipmenthBean.setTradecountry(json.getString("c_tradecountry"));
				shipmenthBean.setTrademode(json.getString("c_trademode"));
				shipmenthBean.setAppcustoms(json.getString("c_appcustoms"));
				shipmenthBean
						.setCanaftvernum(json.getString("c_canaftvernum"));
				shipmenthBean.setGooname(json.getString("c_gooname"));
				shipmenthBean.setInovicedate(json.getString("c_inovicedate"));
				shipmenthBean.setGescod(json.getString("c_gescod"));
				shipmenthBean.setGesnam(json.getString("c_gesnam"));
				shipmenthBean.setMiddlemun(json.getString("c_middlemun"));
				shipmenthBean.setEx2(json.getString("c_ex2"));
				shipmenthBean.setApplyamt(json.getString("hc_applyamt"));
				shipmenthBean
						.setDingcoperator(json.getString("c_dingcoperator"));
				shipmenthBean.setDingcdate(json.getString("c_dingcdate"));
				shipmenthBean.setConStfnum(json.getString("c_conStfnum"));
				shipmenthBean.setConStfnam(json.getString("c_conStfnam"));
				shipmenthBean.setCompnum(json.getString("c_compnum"));
				shipmenthBean
						.setGatheringterm(json.getString("c_gatheringterm"));
				shipmenthBean.setOpertype(json.getString("c_opertype"));
				shipmenthBean.setRmbamt(json.getString("hc_rmbamt"));
				shipmenthBean.setExchangerate(json.getString("hc_exrate"));
				shipmenthBean.setFilename(json.getString("c_filename"));
				shipmenthBean.setDzynum(json.getString("c_dzynum"));
				shipmenthBean.setCommisionrate(json
						.getString("hc_commisionrate"));
				shipmenthBean.setCommision(json.getString("hc_commision"));
				shipmenthBean.setPicturemark64(json.getString("c_preview"));
				shipmenthBean.setPicturemark(json.getString("c_source"));
				shipmenthBean.setPicturesidemark64(json
						.getString("c_cImkpreview"));
				shipmenthBean.setPicturesidemark(json.getString("c_cImksource"));
				shipmenthBean.setClsnum(json.getString("c_clsnum"));
				shipmenthBean.setRemark(json.getString("c_remark"));
				shipmenthBean.setGoodssupply(json.getString("c_goodssupply"));
				shipmenthBean.setLcamt(json.getString("hc_amt"));
				// 发票金额
				shipmenthBean.setInvoiceamt(json.getString("c_invoiceamt"));
				shipmenthBean.setInstocknum(json.getString("c_instocknum"));

				// The ex31 to ex50 fields are optional: an absent key gives "". Any value type is
				// taken as text and trimmed, so a number 12 becomes "12".
				shipmenthBean
						.setEx31(json.has("c_ex31") ? json.get("c_ex31")
								.toString().trim() : "");
				shipmenthBean
						.setEx32(json.has("c_ex32") ? json.get("c_ex32")
								.toString().trim() : "");
				shipmenthBean
						.setEx33(json.has("c_ex33") ? json.get("c_ex33")
								.toString().trim() : "");
				shipmenthBean
						.setEx34(json.has("c_ex34") ? json.get("c_ex34")
								.toString().trim() : "");
				shipmenthBean
						.setEx35(json.has("c_ex35") ? json.get("c_ex35")
								.toString().trim() : "");
				shipmenthBean
						.setEx36(json.has("c_ex36") ? json.get("c_ex36")
								.toString().trim() : "");
				shipmenthBean
						.setEx37(json.has("c_ex37") ? json.get("c_ex37")
								.toString().trim() : "");
				shipmenthBean
						.setEx38(json.has("c_ex38") ? json.get("c_ex38")
								.toString().trim() : "");
				shipmenthBean
						.setEx39(json.has("c_ex39") ? json.get("c_ex39")
								.toString().trim() : "");
				shipmenthBean
						.setEx40(json.has("c_ex40") ? json.get("c_ex40")
								.toString().trim() : "");
				shipmenthBean
						.setEx41(json.has("c_ex41") ? json.get("c_ex41")
								.toString().trim() : "");
				shipmenthBean
						.setEx42(json.has("c_ex42") ? json.get("c_ex42")
								.toString().trim() : "");
				shipmenthBean
						.setEx43(json.has("c_ex43") ? json.get("c_ex43")
								.toString().trim() : "");
				shipmenthBean
						.setEx44(json.has("c_ex44") ? json.get("c_ex44")
								.toString().trim() : "");
				shipmenthBean
						.setEx45(json.has("c_ex45") ? json.get("c_ex45")
								.toString().trim() : "");
				shipmenthBean
						.setEx46(json.has("c_ex46") ? json.get("c_ex46")
								.toString().trim() : "");
				shipmenthBean
						.setEx47(json.has("c_ex47") ? json.get("c_ex47")
								.toString().trim() : "");
				shipmenthBean
						.setEx48(json.has("c_ex48") ? json.get("c_ex48")
								.toString().trim() : "");
				shipmenthBean
						.setEx49(json.has("c_ex49") ? json.get("c_ex49")
								.toString().trim() : "");
				shipmenthBean
						.setEx50(json.has("c_ex50") ? json.get("c_ex50")
								.toString().trim() : "");
				// Each form2 item read with get(0) must exist; an absent item throws
				// IndexOutOfBoundsException and aborts the save. Only batchflg and transferflg
				// below are optional.
				shipmenthBean.setEx1(((Element) Eform_tra.selectNodes(
						"item[@name=\"ex1\"]").get(0)).getText().trim());
				shipmenthBean.setShipport(((Element) Eform_tra.selectNodes(
						"item[@name=\"shipport\"]").get(0)).getText().trim());
				shipmenthBean.setDestport(((Element) Eform_tra.selectNodes(
						"item[@name=\"destport\"]").get(0)).getText().trim());
				shipmenthBean.setTransferport(((Element) Eform_tra.selectNodes(
						"item[@name=\"transferport\"]").get(0)).getText()
						.trim());
				shipmenthBean.setShipdate(((Element) Eform_tra.selectNodes(
						"item[@name=\"shipdate\"]").get(0)).getText().trim());
				shipmenthBean.setBookingdate(((Element) Eform_tra.selectNodes(
						"item[@name=\"bookingdate\"]").get(0)).getText().trim());
				shipmenthBean.setForwarder(((Element) Eform_tra.selectNodes(
						"item[@name=\"forwarder\"]").get(0)).getText().trim());
				shipmenthBean.setCarriage(((Element) Eform_tra.selectNodes(
						"item[@name=\"carriage\"]").get(0)).getText().trim());
				shipmenthBean.setForwardercontel(((Element) Eform_tra
						.selectNodes("item[@name=\"forwardercontel\"]").get(0))
						.getText().trim());
				shipmenthBean.setForwarderconman(((Element) Eform_tra
						.selectNodes("item[@name=\"forwarderconman\"]").get(0))
						.getText().trim());
				shipmenthBean.setBilloflad(((Element) Eform_tra.selectNodes(
						"item[@name=\"billoflad\"]").get(0)).getText().trim());
				// An absent batchflg item defaults to "N"; transferflg below follows the same
				// rule.
				if (Eform_tra.selectNodes("item[@name=\"batchflg\"]") != null
						&& Eform_tra.selectNodes("item[@name=\"batchflg\"]")
								.size() > 0) {
					if ((Element) Eform_tra.selectNodes(
							"item[@name=\"batchflg\"]").get(0) != null) {
						shipmenthBean
								.setBatchflg(((Element) Eform_tra
										.selectNodes("item[@name=\"batchflg\"]")
										.get(0)).getText().trim());
					} else {
						shipmenthBean.setBatchflg("N");
					}
				} else {
					shipmenthBean.setBatchflg("N");
				}
				if (Eform_tra.selectNodes("item[@name=\"transferflg\"]") != null
						&& Eform_tra
								.selectNodes("item[@name=\"transferflg\"]")
								.size() > 0) {
					if ((Element) Eform_tra.selectNodes(
							"item[@name=\"transferflg\"]").get(0) != null) {
						shipmenthBean
								.setTransferflg(((Element) Eform_tra
										.selectNodes(
												"item[@name=\"transferflg\"]")
										.get(0)).getText().trim());
					} else {
						shipmenthBean.setTransferflg("N");
					}
				} else {
					shipmenthBean.setTransferflg("N");
				}
				shipmenthBean.setShipowner(((Element) Eform_tra.selectNodes(
						"item[@name=\"shipowner\"]").get(0)).getText().trim());
				shipmenthBean.setShipnam(((Element) Eform_tra.selectNodes(
						"item[@name=\"shipnam\"]").get(0)).getText().trim());
				shipmenthBean.setLoosenam(((Element) Eform_tra.selectNodes(
						"item[@name=\"loosenam\"]").get(0)).getText().trim());
				shipmenthBean.setSailschedule(((Element) Eform_tra.selectNodes(
						"item[@name=\"sailschedule\"]").get(0)).getText()
						.trim());
				shipmenthBean.setCounterqty(((Element) Eform_tra.selectNodes(
						"item[@name=\"counterqty\"]").get(0)).getText().trim());
				shipmenthBean.setCountertype(((Element) Eform_tra.selectNodes(
						"item[@name=\"countertype\"]").get(0)).getText().trim());
				shipmenthBean.setBoxtype(((Element) Eform_tra.selectNodes(
						"item[@name=\"boxtype\"]").get(0)).getText().trim());
				shipmenthBean.setShipmentdate(((Element) Eform_tra.selectNodes(
						"item[@name=\"shipmentdate\"]").get(0)).getText()
						.trim());
				shipmenthBean.setContainernum(((Element) Eform_tra.selectNodes(
						"item[@name=\"containernum\"]").get(0)).getText()
						.trim());
				shipmenthBean.setEnconnum(((Element) Eform_tra.selectNodes(
						"item[@name=\"enconnum\"]").get(0)).getText().trim());
				shipmenthBean
						.setFieldstation(((Element) Eform_tra.selectNodes(
								"item[@name=\"fieldstation\"]").get(0))
								.getText().trim());
				shipmenthBean.setFdcontel(((Element) Eform_tra.selectNodes(
						"item[@name=\"fdcontel\"]").get(0)).getText().trim());
				shipmenthBean.setFdconman(((Element) Eform_tra.selectNodes(
						"item[@name=\"fdconman\"]").get(0)).getText().trim());
				shipmenthBean.setLoosedate(((Element) Eform_tra.selectNodes(
						"item[@name=\"loosedate\"]").get(0)).getText().trim());
				shipmenthBean.setEndportdate(((Element) Eform_tra.selectNodes(
						"item[@name=\"endportdate\"]").get(0)).getText().trim());
				shipmenthBean.setMark(((Element) Eform_tra.selectNodes(
						"item[@name=\"mark\"]").get(0)).getText().trim());

				shipmenthBean.setYloosedate(((Element) Eform_tra.selectNodes(
						"item[@name=\"yloosedate\"]").get(0)).getText().trim());
				shipmenthBean.setYreachdate(((Element) Eform_tra.selectNodes(
						"item[@name=\"yreachdate\"]").get(0)).getText().trim());
				// The title fields from here come from form3, which must hold each item read.
				shipmenthBean
						.setBladingtop(((Element) Eform_tit.selectNodes(
								"item[@name=\"bladingtop\"]").get(0)).getText()
								.trim());
				shipmenthBean.setShipman(((Element) Eform_tit.selectNodes(
						"item[@name=\"shipman\"]").get(0)).getText().trim());
				shipmenthBean
						.setConsignee(((Element) Eform_tit.selectNodes(
								"item[@name=\"consignee\"]").get(0)).getText()
								.trim());
				shipmenthBean
						.setInformman(((Element) Eform_tit.selectNodes(
								"item[@name=\"informman\"]").get(0)).getText()
								.trim());
				shipmenthBean.setBank(((Element) Eform_tit.selectNodes(
						"item[@name=\"cbank\"]").get(0)).getText().trim());
				shipmenthBean.setEndbilldate(((Element) Eform_tit.selectNodes(
						"item[@name=\"endbilldate\"]").get(0)).getText().trim());

				shipmenthBean.setFinvoicenum(((Element) Eform_tra.selectNodes(
						"item[@name=\"finvoicenum\"]").get(0)).getText().trim());
				shipmenthBean.setFinvoicepri(((Element) Eform_tra.selectNodes(
						"item[@name=\"finvoicepri\"]").get(0)).getText().trim());
				shipmenthBean.setEinvoicenum(((Element) Eform_tra.selectNodes(
						"item[@name=\"einvoicenum\"]").get(0)).getText().trim());
				shipmenthBean.setSendbillpri(((Element) Eform_tra.selectNodes(
						"item[@name=\"sendbillpri\"]").get(0)).getText().trim());
				shipmenthBean.setSendbilldate(((Element) Eform_tra
						.selectNodes("item[@name=\"sendbilldate\"]").get(0))
						.getText().trim());
				shipmenthBean.setNoticebank(((Element) Eform_tra.selectNodes(
						"item[@name=\"noticebank\"]").get(0)).getText().trim());
				shipmenthBean.setExpressnum(((Element) Eform_tra.selectNodes(
						"item[@name=\"expressnum\"]").get(0)).getText().trim());
				shipmenthBean.setStatus(status);
				// 订购单商品
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				// Stays null when grid1 has no rows, and null is then what gets passed to
				// doUpdByBooksapNew.
				Vector v = null;
				ArrayList lst = null;

				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					v = new Vector();
					// Each grid1 row becomes a list in fixed positions: row id, cells 1 to n-1,
					// then pic, pic_path, filename_path, the contract number, filename, and
					// finally cell 0. A row with 3 cells gives 9 entries: id, c1, c2, pic,
					// pic_path, filename_path, contract, filename, c0. The list is read by
					// position, so keep this order. A row missing any of the four userdata items
					// throws and aborts the whole action.
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);

						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell").size(); j++) {
							lst.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						}
						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"pic\"]").get(0)).getText()
								.trim());
						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"pic_path\"]").get(0))
								.getText().trim());
						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"filename_path\"]").get(0))
								.getText().trim());
						lst.add(json.getString("c_contractnum"));
						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"filename\"]").get(0))
								.getText().trim());
						lst.add(((Element) rowElem.elements("cell").get(0))
								.getText());
						v.add(lst);
					}

				}

				// 公司片区产品信息
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				// Stays null when grid2 has no rows.
				Vector vaptoc = null;
				ArrayList lstaptoc = null;
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
					vaptoc = new Vector();
					// grid2 rows use the grid1 shape without the userdata: row id, cells 1 to n-1,
					// then cell 0.
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lstaptoc = new ArrayList();
						lstaptoc.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell").size(); j++) {
							lstaptoc.add(((Element) rowElem.elements("cell")
									.get(j)).getText());
						}
						lstaptoc.add(((Element) rowElem.elements("cell").get(0))
								.getText());
						vaptoc.add(lstaptoc);
					}
				}

				// 订单费用
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row") != null) {
					// Fees are matched by row id and read from the third cell (index 2). Rows with
					// other ids are ignored, a matching row with fewer than three cells throws,
					// and a repeated id keeps the last value.
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);

						if ("c_shipfee".equals(rowElem.attributeValue("id"))) {
							shipmenthBean.setShipfee(((Element) rowElem
									.elements("cell").get(2)).getText());

						} else if ("c_insurefee".equals(rowElem
								.attributeValue("id"))) {
							shipmenthBean.setInsurefee(((Element) rowElem
									.elements("cell").get(2)).getText());

						} else if ("c_otherfee".equals(rowElem
								.attributeValue("id"))) {
							shipmenthBean.setOtherfee(((Element) rowElem
									.elements("cell").get(2)).getText());

						} else if ("c_customfees1".equals(rowElem
								.attributeValue("id"))) {
							shipmenthBean.setCustomfees1(((Element) rowElem
									.elements("cell").get(2)).getText());

						} else if ("c_customfees2".equals(rowElem
								.attributeValue("id"))) {
							shipmenthBean.setCustomfees2(((Element) rowElem
									.elements("cell").get(2)).getText());

						} else if ("c_customfees3".equals(rowElem
								.attributeValue("id"))) {
							shipmenthBean.setCustomfees3(((Element) rowElem
									.elements("cell").get(2)).getText());

						} else if ("c_customfees4".equals(rowElem
								.attributeValue("id"))) {
							shipmenthBean.setCustomfees4(((Element) rowElem
									.elements("cell").get(2)).getText());

						} else if ("c_customfees5".equals(rowElem
								.attributeValue("id"))) {
							shipmenthBean.setCustomfees5(((Element) rowElem
									.elements("cell").get(2)).getText());

						}
					}
				}

				// The class number is kept only when CATEGORYGROUPFLAG is "Y"; otherwise clsnum is
				// emptied and root is "". A failed option read counts as "N". The same clsnum is
				// passed to addShipmentStock later.
				clsnum = Utils.nullToSpace(shipmenthBean.getClsnum());
				String root = "";
				String showclsnum = "";
				try {
					showclsnum = this.optSesEJB.getOptVal(tenantID,
							"CATEGORYGROUPFLAG");
				} catch (Exception e) {
					e.printStackTrace();
				}
				showclsnum = Utils.nullToDefault(showclsnum, "N");
				if (!(showclsnum.equals("Y"))) {
					clsnum = "";
				}
				if (showclsnum.equals("Y")) {
					root = clsnum;
				}
				hm.put("root", root);
				hm.put("dbURL", tenantID);
				hm.put("shipmentnum", shipmenthBean.getShipmentnum());
				hm.put("contractnum", shipmenthBean.getContractnum());
				hm.put("usr_id", usr_id);
				// hm carries the paging, language, path and user values gathered above plus these
				// keys; dbURL holds the tenant id.
				this.shipSes.doUpdByBooksapNew(tenantID, modNum, shipmenthBean,
						v, vaptoc, hm, syspath, usr_id);
				String shipmentnum = json.getString("c_shipmentnum");
				shipmentnum = Utils.nullToSpace(shipmentnum);
				// Intermediate status. The second block replaces it with "2", so "4" remains only
				// if that block fails.
				this.shipSes.setStatus(shipmentnum, "4");
			}
			// Same condition as the first block, so both blocks run or neither does. Status ends
			// at "2" only when this block completes; a failure in between leaves it at "4".
			if (oRoot.elements("metadata").size() > 0) {

				// 更新出货数量和合同出货数量

				xpath = "/root/metadata[@name=\"form1\"]";

				String shipmentnum = json.getString("c_shipmentnum");
				shipmentnum = Utils.nullToSpace(shipmentnum);
				gesnum = json.getString("c_gescod");
				// 产品信息

				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				Vector v = null;
				ArrayList lst = null;

				// This second pass over grid1 builds a shorter layout for stock: row id, then
				// cells 1 to n-1, with no userdata and no cell 0. A 3-cell row gives id, c1, c2.
				// It is a different shape from the list built in the first block.
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					v = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);

						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell").size(); j++)
							lst.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						v.add(lst);

					}
				}

				// Stock is booked only when isshipmentaut is exactly "Y".
				if (isshipmentaut.equals("Y"))
					this.shipSes.addShipmentStock(tenantID, modNum, shipmentnum,
							gesnum, stfcod, v, clsnum);

				this.shipSes.setStatus(shipmentnum, "2");
				// The order-track entry is keyed by contract number and carries the shipment
				// number in its text. It is written before updContent, so a failure there leaves
				// the entry in place.
				new OrderTrack().addbill(json.getString("c_contractnum"),
						usr_id,"已发货", "出货单号："+shipmentnum);
				xpath = "/root/metadata[@name=\"form2\"]";
				Eform_tra = (Element) oDoc.selectSingleNode(xpath);
				// loosedate is read again from form2, the same item already set on the bean. If it
				// is missing, this throws after the status and order-track entry were already
				// written.
				String loosedate = ((Element) Eform_tra.selectNodes(
						"item[@name=\"loosedate\"]").get(0)).getText().trim();
				loosedate = Utils.nullToSpace(loosedate);
				this.shipSes.updContent(shipmentnum, loosedate);
			}

			out.print(1);
		} catch (Exception ex) {
			this.log.writeLog("ERROR", "", "", "T0135_editAction",
					"doConfirmSap()", ex.getMessage());
		}
	}
	private void doBooksapRecover(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response){
		PrintWriter out;
		String shipmentnum="";
		try {
			out = response.getWriter();
			shipmentnum=request.getParameter("shipmentnum");
			shipmentnum=Utils.nullToSpace(shipmentnum);
			String status=shipSes.recoverBooksap(shipmentnum);
			if(status.equals("0")){
				out.print(0);
			}else{
				out.print(1);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR","","","t0135","doBooksapRecover()",ex.getMessage());
		}
	}
	private void checkCon(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		try {
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String sqlID=request.getParameter("sqlID");
			sqlID=Utils.nullToSpace(sqlID);
			String shipmentnum=request.getParameter("shipmentnum");
			shipmentnum=Utils.nullToSpace(shipmentnum);
			String strMsg=shipSes.isExistByCon((String)session.getAttribute("CST_ID"), sqlID, shipmentnum);
			strMsg = Utils.nullToSpace(strMsg);
			out.print(strMsg.trim());
		} catch (Exception e) {
			log.writeLog("ERROR","","","t0135","checkCon()",e.getMessage());
		}
		
	}
	private void pay(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		
		try {
			boolean flag =true;
			out = response.getWriter();
			String shipmentnum=request.getParameter("shipmentnum");
			shipmentnum=Utils.nullToSpace(shipmentnum);
			flag=shipSes.getPay(shipmentnum);
			if(!flag){
				out.print(1);
				
			}else{
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","pay()",ex.getMessage());
		}
		
	}
	private void getBookStock(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		StringBuffer strXML = new StringBuffer("");
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String shipmentnum=request.getParameter("shipmentnum");
			shipmentnum=Utils.nullToSpace(shipmentnum);
			String postsamplenum=request.getParameter("postsamplenum");
			postsamplenum=Utils.nullToSpace(postsamplenum);
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "Booksap");
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			strXML=shipSes.getStockForXMLBook(tenantID, modNum, shipmentnum, postsamplenum, usr_id, usrnam);
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","getBookStock()",ex.getMessage());
		}
		
	}
	private void doUpdBookStock(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			out = response.getWriter();
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String shipmentnum=request.getParameter("shipmentnum");
			shipmentnum=Utils.nullToSpace(shipmentnum);
			String postsamplenum=request.getParameter("postsamplenum");
			postsamplenum=Utils.nullToSpace(postsamplenum);
			String flag=request.getParameter("flag");
			flag=Utils.nullToSpace(flag);
			Element oRoot = oDoc.getRootElement();
			String xpath = "";
			Element Egrade = null;
			Element rowElem = null;
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"relgrid\"]";
	    		Egrade = (Element) oDoc.selectSingleNode(xpath);
				Vector v = null;
				ArrayList lst = null;
				Map<String,List> map = new HashMap();
				if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"relgrid\"]/row")!=null){
					  v = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						String cp=((Element) rowElem.elements("cell").get(1)).getText();
						for (int j = 2; j < rowElem.elements("cell").size(); j++) {
								lst.add(((Element) rowElem.elements("cell").get(j))
										   .getText());
						}
						// the first row seen for each key is kept
						if(!map.containsKey(cp)){
							map.put(cp, lst);
						}
						v.add(lst);
					}
				shipSes.doAddStockForBook(tenantID, modNum, shipmentnum, postsamplenum, v);

				}
				if(flag.equals("true")){
					shipSes.updateStock(tenantID, shipmentnum, map);
				}
			}
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","doUpdBookStock()",ex.getMessage());
		}
	}
	private void checkOutstockqty(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		String checkflg="0";
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "Booksap");
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String shipmentnum=request.getParameter("shipmentnum");
			shipmentnum=Utils.nullToSpace(shipmentnum);
			String sseqno=request.getParameter("sseqno");
			sseqno=Utils.nullToSpace(sseqno);
			String instocknum=request.getParameter("instocknum");
			instocknum=Utils.nullToSpace(instocknum);
			String iseqno = request.getParameter("iseqno");
			iseqno = Utils.nullToSpace(iseqno);
			String wahqty=request.getParameter("wahqty");
			wahqty=Utils.nullToDefault(wahqty, "0");
			String outstockqty=request.getParameter("outstockqty");
			outstockqty=Utils.nullToDefault(outstockqty, "0");
			//只检查  实际库存  出货通知可编辑数量
			checkflg = shipSes.checkOutstockqty(tenantID,modNum,usr_id,usrnam,shipmentnum,sseqno,instocknum,iseqno,wahqty,outstockqty);
			out.print(checkflg);
		} catch (Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","checkOutstockqty()",ex.getMessage());
		}
	}
	private void checkPortion(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		String chkflg = "0";
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "Booksap");
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			
			chkflg = shipSes.checkHadRelStock(tenantID,modNum,shipmentnum,usr_id,usrnam);
			
			out.print(chkflg);
		} catch (Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","checkPortion()",ex.getMessage());
		}
	}
	
	private void toApprove(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		StringBuffer strXML = new StringBuffer("");
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String shipmentnum=request.getParameter("shipmentnum");
			shipmentnum=Utils.nullToSpace(shipmentnum);
			
			String flowflag = request.getParameter("flowflag");
			flowflag = Utils.nullToSpace(flowflag);
			String tacheseqno = request.getParameter("tacheseqno");
			tacheseqno = Utils.nullToSpace(tacheseqno);
			String flownum = request.getParameter("flownum");
			flownum = Utils.nullToSpace(flownum);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			strXML = tradeflowregBean.getTrademsgdetail(tenantID, "shipmentflow", flownum, shipmentnum, flowflag, tacheseqno, usr_id);
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			out.print(strXML);
		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR","","","T0135_editAction","toApprove",e.getMessage());
		}
	}
	private void doApprove(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String shipmentnum=request.getParameter("shipmentnum");
			shipmentnum=Utils.nullToSpace(shipmentnum);
			String contractnum=request.getParameter("contractnum");
			contractnum=Utils.nullToSpace(contractnum);
			String shipmentdate=request.getParameter("shipmentdate");
			shipmentdate=Utils.nullToSpace(shipmentdate);
			String flownum=request.getParameter("flownum");
			flownum=Utils.nullToSpace(flownum);
			String tacheseqno=request.getParameter("tacheseqno");
			tacheseqno=Utils.nullToSpace(tacheseqno);
			//act=P/Z/B/H
			String act = request.getParameter("act");
			act = Utils.nullToSpace(act);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String appdec=request.getParameter("appdec");
			appdec=Utils.nullToSpace(appdec);
			String referman=request.getParameter("referman");
			referman=Utils.nullToSpace(referman);
			String changeStatus = request.getParameter("changeStatus");
			changeStatus = Utils.nullToSpace(changeStatus);
			String status=request.getParameter("status");
			status=Utils.nullToSpace(status);
			String dzynum=request.getParameter("dzynum");
			if(dzynum==null){
				dzynum = "";
			}
			String strsql= new StringBuilder("select c_status from DBA.tbt_shipmenth where c_shipmentnum='").append(Utils.pasteStr(shipmentnum)).append("'").toString();
			String oddstat = quotation.getOddNumbersStat(strsql);
			if("0".equals(oddstat)){
				out.print("F");
			}else{
				if (act.equals("Z")) {
					List list = tradeflowregBean.getReferman(shipmentnum,
							flownum, tacheseqno, "shipmentflow");
					int tmp = 0;
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							if (((ArrayList) list.get(i)).get(0).toString()
									.trim().equals(referman)) {
								tmp = 1;
								break;
							}
						}
					}

					if (tmp == 1) {
						out.print(0);
					} else {
						tradeflowregBean.doflowref(shipmentnum, flownum,
								tacheseqno, appdec, usr_id, referman,
								"shipmentflow");
						out.print(2);
					}
				} else if (act.equals("P")) {
					tradeflowregBean.doAddTradeflowappinfo("shipmentflow",
							shipmentnum, tacheseqno, usr_id, "P", appdec,
							flownum);
					shipSes.doPass(shipmentnum, "", tacheseqno,
							usr_id, flownum,dzynum);
					//合并出货通知
					shipSes.addbill(shipmentnum,contractnum,shipmentdate, usr_id);
				} else if (act.equals("B")) {
					tradeflowregBean.doAddTradeflowappinfo("shipmentflow",
							shipmentnum, tacheseqno, usr_id, "B", appdec,
							flownum);
					shipSes.doBack(shipmentnum, "", usr_id, flownum);
					if ("B".equals(changeStatus)) {
						shipSes.setShipmentStatus(shipmentnum, "C");
					}

				} else if (act.equals("H")) {
					tradeflowregBean.doreply(shipmentnum, flownum,
							tacheseqno, appdec, usr_id, referman,
							"shipmentflow");
				}

				if (act.equals("P") || act.equals("B") || act.equals("H")) {

					out.print(1);
				}
				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void getApprove(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		StringBuffer strXML = new StringBuffer("");
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			
			strXML = shipSes.getApproveXML(tenantID, " and tm.c_appstatus is null", usr_id);
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void toUpdtransfees(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		StringBuffer strXML = new StringBuffer("");
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String shipmentnum=request.getParameter("shipmentnum");
			shipmentnum=Utils.nullToSpace(shipmentnum);
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			strXML=Transfees.toListTransfees(tenantID, modNum, shipmentnum, usr_id, usrnam);
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","toUpdtransfees()",ex.getMessage());
		}
		
	}
	private void doUpdtransfees(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			out = response.getWriter();
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			Element oRoot = oDoc.getRootElement();
			String xpath = "";
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@name=\"base-form\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);
				//shipmentnum
				String shipmentnum= ((Element)Eform.selectNodes("item[@name=\"shipmentnum\"]").get(0)).getText().trim();
				//forwarder
				String forwarder= ((Element)Eform.selectNodes("item[@name=\"forwarder\"]").get(0)).getText().trim();
				//remark
				String remark= ((Element)Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim();
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
	    		Egrade = (Element) oDoc.selectSingleNode(xpath);
				Vector v = null;
				ArrayList lst = null;
				if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
					  v = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						for (int j = 0; j < rowElem.elements("cell").size(); j++) {
							lst.add(((Element)rowElem.elements("cell").get(j)).getText());
						}
						v.add(lst);
					}
				}
					Map<String,Object> ma = new HashMap<String, Object>();
					ma.put("forwarder", forwarder);
					ma.put("remark", remark);
					Transfees.updShipmentforTransfees(shipmentnum,ma);
					Transfees.addOrupdTransfeess(shipmentnum,v);
					out.print("1");
			}
		} catch (Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","doUpdtransfees()",ex.getMessage());
		}
	}
	private void selShipmentnum(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		StringBuffer strXML = new StringBuffer("");
		try {
			HttpSession session = request.getSession(true);
			out = response.getWriter();
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String bdate=request.getParameter("bdate");
			bdate=Utils.nullToSpace(bdate);
			
			String edate=request.getParameter("edate");
			edate=Utils.nullToSpace(edate);
			String gesnum=request.getParameter("gesnum");
			gesnum=Utils.nullToSpace(gesnum);
			String gesnam=request.getParameter("gesnam");
			gesnam=Utils.nullToSpace(gesnam);
			String contractnum=request.getParameter("contractnum");
			contractnum=Utils.nullToSpace(contractnum);
			String strkey=request.getParameter("colid");
			strkey=Utils.nullToSpace(strkey);
			String strord=request.getParameter("strorder");
			strord=Utils.nullToSpace(strord);
			String pagefrom=request.getParameter("pagefrom");
			pagefrom=Utils.nullToSpace(pagefrom);
			String urlId=request.getParameter("urlId");
			urlId=Utils.nullToSpace(urlId);
			//page
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());	
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());
			
			strXML=shipSes.selShipmentnum(tenantID, usr_id, bdate, edate, gesnum, gesnam, contractnum, urlId, pageCount, pageIndex, strkey, strord, pagefrom);
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
			log.writeLog("ERROR","","","T0135_editAction","selShipmentnum()",e.getMessage());
		}
	}

	//显示可操作的出货单
	private void toShowShipForCus(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			
			PrintWriter out=response.getWriter();
			HttpSession session = request.getSession();
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String stfcod = (String)session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			
			int pageCount = Integer.parseInt(request.getParameter("pageCount")==null?"1000000":request.getParameter("pageCount"));
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex"));
			String colid = request.getParameter("colid");
			colid = Utils.nullToSpace(colid);
			String sort = request.getParameter("sort");
			sort = Utils.nullToSpace(sort);
			String chk = request.getParameter("chk");
			chk = Utils.nullToDefault(chk,"A");

			if(chk.equals("G")){//显示出货单对应货物
				strXML=shipSes.getListToShipGoods(tenantID,usr_id,stfcod,pageCount,pageIndex,colid,sort);
			}else{
				strXML=shipSes.getListToShipment(tenantID,usr_id,stfcod,pageCount,pageIndex,colid,sort);
			}
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch(Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","toShowShipForCus()",ex.getMessage());
			System.out.println("ERROR-->T0135_editAction-->toShowShipForCus()-->strXML="+strXML);
		}
	}

	//新增单证
	private void toAddCus(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out=response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String)session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum,"customs_edit");
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
		
			strXML=shipSes.addOneNewBookcus(tenantID,modNum,usr_id,usrnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			
		} catch(Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","toAddCus()",ex.getMessage());
		}
	}
	
	//把订单的货物拉到报关单
	private void toSalCus(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out=response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum,"customs_edit");
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String seqnos = request.getParameter("seqnos");
			seqnos = Utils.nullToSpace(seqnos);
			String customsnum = request.getParameter("customsnum");
			customsnum = Utils.nullToSpace(customsnum);
			String usrnam = (String)session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			
			strXML=shipSes.getOneSaleShipsNew(tenantID,modNum,shipmentnum,usr_id,seqnos,customsnum,usrnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			
		} catch(Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","toSalCus()",ex.getMessage());
		}
	}
	
	//保存报关单
	private void doAddCus(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		try {
			Document oDoc  = (Document)request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum,"customs_edit");
			int finish = 9;
			String stat = request.getParameter("stat");
			if(stat==null) stat="";
			
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			Element oRoot = oDoc.getRootElement();
			
			Element Eform = null;
			Element Eform_tra = null;
			Element Eform_tit = null;
			Element Egrade = null;
			Element rowElem = null;
			
			String xpath = "";
			if(oRoot.elements("metadata").size() > 0){
				//form1
				xpath = "/root/metadata[@name=\"form1\"]";
				Eform = (Element)oDoc.selectSingleNode(xpath);
				//form2
				xpath = "/root/metadata[@name=\"form2\"]";
				Eform_tra = (Element)oDoc.selectSingleNode(xpath);
				
				ShipmenthBean shipmenthBean = new ShipmenthBean();
				//tab1
				shipmenthBean.setCustomsnum(((Element) Eform.selectNodes("item[@name=\"customsnum\"]").get(0)).getText().trim());
				shipmenthBean.setShipmentnum(((Element) Eform.selectNodes("item[@name=\"shipmentnum\"]").get(0)).getText().trim());
				shipmenthBean.setContractnum(((Element) Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim());
				shipmenthBean.setCompnum(((Element) Eform.selectNodes("item[@name=\"compnum\"]").get(0)).getText().trim());
				shipmenthBean.setGescod(((Element) Eform.selectNodes("item[@name=\"gescod\"]").get(0)).getText().trim());
				shipmenthBean.setGesnam(((Element) Eform.selectNodes("item[@name=\"gesnam\"]").get(0)).getText().trim());
				shipmenthBean.setStfnam(((Element) Eform.selectNodes("item[@name=\"stfnam\"]").get(0)).getText().trim());
				shipmenthBean.setStfnum(((Element) Eform.selectNodes("item[@name=\"stfnum\"]").get(0)).getText().trim());
				shipmenthBean.setDzynum(((Element) Eform.selectNodes("item[@name=\"dzynum\"]").get(0)).getText().trim());
				shipmenthBean.setSplnum(((Element) Eform.selectNodes("item[@name=\"splnum\"]").get(0)).getText().trim());
				shipmenthBean.setSplnam(((Element) Eform.selectNodes("item[@name=\"splnam\"]").get(0)).getText().trim());
				shipmenthBean.setCreatedate(((Element) Eform.selectNodes("item[@name=\"createdate\"]").get(0)).getText().trim());
				shipmenthBean.setFilename(((Element) Eform.selectNodes("item[@name=\"filename\"]").get(0)).getText().trim());
				
				//tab2
				shipmenthBean.setPriceterms(((Element) Eform_tra.selectNodes("item[@name=\"priceterms\"]").get(0)).getText().trim());
				shipmenthBean.setEx1(((Element) Eform_tra.selectNodes("item[@name=\"ex1\"]").get(0)).getText().trim());
				shipmenthBean.setShipport(((Element) Eform_tra.selectNodes("item[@name=\"shipport\"]").get(0)).getText().trim());
				shipmenthBean.setDestport(((Element) Eform_tra.selectNodes("item[@name=\"destport\"]").get(0)).getText().trim());
				shipmenthBean.setShipdate(((Element) Eform_tra.selectNodes("item[@name=\"shipdate\"]").get(0)).getText().trim());
				shipmenthBean.setAppcustoms(((Element) Eform_tra.selectNodes("item[@name=\"appcustoms\"]").get(0)).getText().trim());
				shipmenthBean.setBookingdate(((Element) Eform_tra.selectNodes("item[@name=\"bookingdate\"]").get(0)).getText().trim());
				shipmenthBean.setInovicedate(((Element) Eform_tra.selectNodes("item[@name=\"inovicedate\"]").get(0)).getText().trim());
				shipmenthBean.setCursys(((Element) Eform_tra.selectNodes("item[@name=\"cursys\"]").get(0)).getText().trim());
				shipmenthBean.setExchangerate(((Element) Eform_tra.selectNodes("item[@name=\"exchangerate\"]").get(0)).getText().trim());
				shipmenthBean.setLcamt(((Element) Eform_tra.selectNodes("item[@name=\"lcamt\"]").get(0)).getText().trim());
				shipmenthBean.setRmbamt(((Element) Eform_tra.selectNodes("item[@name=\"rmbamt\"]").get(0)).getText().trim());
				shipmenthBean.setPayterms(((Element) Eform_tra.selectNodes("item[@name=\"payterms\"]").get(0)).getText().trim());
				shipmenthBean.setEx2(((Element) Eform_tra.selectNodes("item[@name=\"ex2\"]").get(0)).getText().trim());
				shipmenthBean.setCanaftvernum(((Element) Eform_tra.selectNodes("item[@name=\"canaftvernum\"]").get(0)).getText().trim());
				shipmenthBean.setApplyamt(((Element) Eform_tra.selectNodes("item[@name=\"applyamt\"]").get(0)).getText().trim());
				
				shipmenthBean.setPackgtype(((Element) Eform_tra.selectNodes("item[@name=\"packgtype\"]").get(0)).getText().trim());
				shipmenthBean.setContainernum(((Element) Eform_tra.selectNodes("item[@name=\"containernum\"]").get(0)).getText().trim());
				shipmenthBean.setGooname(((Element) Eform_tra.selectNodes("item[@name=\"gooname\"]").get(0)).getText().trim());
				shipmenthBean.setGoodssupply(((Element) Eform_tra.selectNodes("item[@name=\"goodssupply\"]").get(0)).getText().trim());
				shipmenthBean.setMark(((Element) Eform_tra.selectNodes("item[@name=\"mark\"]").get(0)).getText().trim());
				
				shipmenthBean.setPicturemark64(((Element) Eform_tra.selectNodes("item[@name=\"preview1\"]").get(0)).getText().trim());
				shipmenthBean.setPicturemark(((Element) Eform_tra.selectNodes("item[@name=\"source1\"]").get(0)).getText().trim());
				
				shipmenthBean.setRemark(((Element) Eform_tra.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
				
				shipmenthBean.setClsnum(((Element) Eform_tra.selectNodes("item[@name=\"clsnum\"]").get(0)).getText().trim());
				
				//tab3
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element)oDoc.selectSingleNode(xpath);
				Vector v = null;
				ArrayList lst = null;
				if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null){
					v = new Vector();
					for(int i = 0;i < Egrade.elements("row").size();i++){
						rowElem = (Element)Egrade.elements("row").get(i);
						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						for(int j=1;j<rowElem.elements("cell").size();j++){
							lst.add(((Element)rowElem.elements("cell").get(j)).getText());
						}
						v.add(lst);
					}
				}
				//tab4
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
				Egrade = (Element)oDoc.selectSingleNode(xpath);
				Vector v2 = null;
				ArrayList lstaptoc = null;
				if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null){
					v2 = new Vector();
					for(int i = 0;i < Egrade.elements("row").size();i++){
						rowElem = (Element)Egrade.elements("row").get(i);
						lstaptoc = new ArrayList();
						lstaptoc.add(rowElem.attributeValue("id"));
						for(int j=1;j<rowElem.elements("cell").size();j++){
							lstaptoc.add(((Element)rowElem.elements("cell").get(j)).getText());
						}
						v2.add(lstaptoc);
					}
				}
				finish = shipSes.addOneCustomsNew(tenantID,modNum,shipmenthBean,v,v2);
				
				//更新报关单状态
				String customsnum = ((Element) Eform.selectNodes("item[@name=\"customsnum\"]").get(0)).getText().trim();
				customsnum = Utils.nullToSpace(customsnum);
				if("apply".equals(stat)){
					shipSes.setCusStatus(customsnum,"2");
				}else if("".equals(stat)){
					shipSes.setCusStatus(customsnum,"1");
				}
			}

			out.print(finish);

		} catch (Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","doAddCus()",ex.getMessage());
		}
	}
	
	//修改单证
	private void toUpdCus(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
		
			PrintWriter out=response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String)session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String customsnum = request.getParameter("customsnum");
			customsnum = Utils.nullToSpace(customsnum);
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum,"customs_edit");
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			
			strXML=shipSes.getOneNewBookcus(tenantID,modNum,usr_id,usrnam,customsnum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch(Exception ex) {
			log.writeLog("ERROR","","","T0135_editAction","toUpdCus()",ex.getMessage());
		}
	}

	/**
	 * 报关单主表修改
	 */
	private void doUpdCus(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "customs_edit");
			int finish = 9;
			String stat = request.getParameter("stat");
			if (stat == null) {
				stat = "";
			}

			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			Element oRoot = oDoc.getRootElement();

			Element Eform = null;
			Element Eform_tra = null;
			Element Eform_tit = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";

			if (oRoot.elements("metadata").size() > 0) {

				xpath = "/root/metadata[@name=\"form1\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);

				xpath = "/root/metadata[@name=\"form2\"]";
				Eform_tra = (Element) oDoc.selectSingleNode(xpath);

				// 将主表数据存储到实体对象中
				ShipmenthBean shipmenthBean = new ShipmenthBean();

				shipmenthBean.setCustomsnum(((Element) Eform
						.selectNodes("item[@name=\"customsnum\"]").get(0))
						.getText().trim());
				shipmenthBean.setShipmentnum(((Element) Eform
						.selectNodes("item[@name=\"shipmentnum\"]").get(0))
						.getText().trim());
				shipmenthBean
						.setContractnum(((Element) Eform
								.selectNodes("item[@name=\"contractnum\"]")
								.get(0)).getText().trim());
				shipmenthBean.setCompnum(((Element) Eform
						.selectNodes("item[@name=\"compnum\"]").get(0))
						.getText().trim());
				shipmenthBean.setGescod(((Element) Eform
						.selectNodes("item[@name=\"gescod\"]").get(0)).getText()
						.trim());
				shipmenthBean.setGesnam(((Element) Eform
						.selectNodes("item[@name=\"gesnam\"]").get(0)).getText()
						.trim());
				shipmenthBean.setStfnam(((Element) Eform
						.selectNodes("item[@name=\"stfnam\"]").get(0)).getText()
						.trim());
				shipmenthBean.setStfnum(((Element) Eform
						.selectNodes("item[@name=\"stfnum\"]").get(0)).getText()
						.trim());
				shipmenthBean.setDzynum(((Element) Eform
						.selectNodes("item[@name=\"dzynum\"]").get(0)).getText()
						.trim());
				shipmenthBean.setSplnum(((Element) Eform
						.selectNodes("item[@name=\"splnum\"]").get(0)).getText()
						.trim());
				shipmenthBean.setSplnam(((Element) Eform
						.selectNodes("item[@name=\"splnam\"]").get(0)).getText()
						.trim());
				shipmenthBean
						.setCreatedate(((Element) Eform
								.selectNodes("item[@name=\"createdate\"]")
								.get(0)).getText().trim());
				shipmenthBean.setFilename(((Element) Eform
						.selectNodes("item[@name=\"filename\"]").get(0))
						.getText().trim());

				shipmenthBean
						.setPriceterms(((Element) Eform_tra
								.selectNodes("item[@name=\"priceterms\"]")
								.get(0)).getText().trim());
				shipmenthBean
						.setEx1(((Element) Eform_tra
								.selectNodes("item[@name=\"ex1\"]").get(0))
								.getText().trim());
				shipmenthBean.setShipport(((Element) Eform_tra
						.selectNodes("item[@name=\"shipport\"]").get(0))
						.getText().trim());
				shipmenthBean.setDestport(((Element) Eform_tra
						.selectNodes("item[@name=\"destport\"]").get(0))
						.getText().trim());
				shipmenthBean.setShipdate(((Element) Eform_tra
						.selectNodes("item[@name=\"shipdate\"]").get(0))
						.getText().trim());
				shipmenthBean.setAppcustoms(((Element) Eform_tra
						.selectNodes("item[@name=\"appcustoms\"]").get(0))
						.getText().trim());
				shipmenthBean.setBookingdate(((Element) Eform_tra
						.selectNodes("item[@name=\"bookingdate\"]").get(0))
						.getText().trim());
				shipmenthBean
						.setInovicedate(((Element) Eform_tra
								.selectNodes("item[@name=\"inovicedate\"]")
								.get(0)).getText().trim());
				shipmenthBean
						.setCursys(((Element) Eform_tra
								.selectNodes("item[@name=\"cursys\"]").get(0))
								.getText().trim());
				shipmenthBean.setExchangerate(((Element) Eform_tra
						.selectNodes("item[@name=\"exchangerate\"]").get(0))
						.getText().trim());
				shipmenthBean
						.setLcamt(((Element) Eform_tra
								.selectNodes("item[@name=\"lcamt\"]").get(0))
								.getText().trim());
				shipmenthBean
						.setRmbamt(((Element) Eform_tra
								.selectNodes("item[@name=\"rmbamt\"]").get(0))
								.getText().trim());
				shipmenthBean
						.setPayterms(((Element) Eform_tra
								.selectNodes("item[@name=\"payterms\"]").get(0))
								.getText().trim());
				shipmenthBean
						.setEx2(((Element) Eform_tra
								.selectNodes("item[@name=\"ex2\"]").get(0))
								.getText().trim());
				shipmenthBean.setCanaftvernum(((Element) Eform_tra
						.selectNodes("item[@name=\"canaftvernum\"]").get(0))
						.getText().trim());
				shipmenthBean
						.setApplyamt(((Element) Eform_tra
								.selectNodes("item[@name=\"applyamt\"]").get(0))
								.getText().trim());
				shipmenthBean.setPackgtype(((Element) Eform_tra
						.selectNodes("item[@name=\"packgtype\"]").get(0))
						.getText().trim());
				shipmenthBean
						.setContainernum(((Element) Eform_tra
								.selectNodes("item[@name=\"containernum\"]")
								.get(0)).getText().trim());
				shipmenthBean
						.setGooname(((Element) Eform_tra
								.selectNodes("item[@name=\"gooname\"]").get(0))
								.getText().trim());
				shipmenthBean
						.setGoodssupply(((Element) Eform_tra
								.selectNodes("item[@name=\"goodssupply\"]")
								.get(0)).getText().trim());

				// 唛头、唛头图片、备注
				shipmenthBean.setMark(((Element) Eform_tra
						.selectNodes("item[@name=\"mark\"]").get(0)).getText()
						.trim());
				shipmenthBean.setPicturemark64((((Element) Eform_tra
						.selectNodes("item[@name=\"preview1\"]").get(0))
						.getText()).trim());
				shipmenthBean
						.setPicturemark(((Element) Eform_tra
								.selectNodes("item[@name=\"source1\"]").get(0))
								.getText().trim());
				shipmenthBean
						.setRemark(((Element) Eform_tra
								.selectNodes("item[@name=\"remark\"]").get(0))
								.getText().trim());

				shipmenthBean
						.setClsnum(((Element) Eform_tra
								.selectNodes("item[@name=\"clsnum\"]").get(0))
								.getText().trim());

				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				Vector v = null;
				ArrayList lst = null;
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					v = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell").size(); j++) {
							lst.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						}
						v.add(lst);
					}
				}

				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				Vector vaptoc = null;
				ArrayList lstaptoc = null;
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
					vaptoc = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lstaptoc = new ArrayList();
						lstaptoc.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell").size(); j++) {
							lstaptoc.add(((Element) rowElem.elements("cell")
									.get(j)).getText());
						}
						vaptoc.add(lstaptoc);
					}
				}

				finish = shipSes.doUpdByCustomsNew(tenantID, modNum,
						shipmenthBean, v, vaptoc);

				String customsnum = ((Element) Eform
						.selectNodes("item[@name=\"customsnum\"]").get(0))
						.getText().trim();
				customsnum = Utils.nullToSpace(customsnum);

				if ("apply".equals(stat)) {
					shipSes.setCusStatus(customsnum, "2");
				} else if ("".equals(stat)) {
					shipSes.setCusStatus(customsnum, "1");
				}

			}

			out.print(finish);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "doUpdCus()",
					ex.getMessage());
		}
	}

	/**
	 * 报关单-撤销
	 */
	private void doCanselCus(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();

			String customsnum = request.getParameter("customsnum");
			customsnum = Utils.nullToSpace(customsnum);

			shipSes.setCusStatus(customsnum, "0");
			out.print(1);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "doCanselCus()",
					ex.getMessage());
		}
	}

	/**
	 * 报关单-删除
	 */
	private void delOneCustomsById(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		HttpSession session = request.getSession(true);		
		String tenantID = (String) session.getAttribute("CST_ID");
		tenantID = Utils.getTenantID(tenantID);
		try {			

			String customsnum = request.getParameter("rowId");
			customsnum = Utils.nullToSpace(customsnum);
			shipSes.delCustomsCal(tenantID,customsnum);
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction",
					"delOneCustomsById()", ex.getMessage());
		}
	}

	/**
	 * 附表 重新选择产品
	 */
	private void toSeleProdCus(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {

			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String shipmentnum = request.getParameter("shipmentnum");// 主表主键
			shipmentnum = Utils.nullToSpace(shipmentnum);

			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "customs_edit");

			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			// 产品ID
			String seqnos = request.getParameter("seqnos");
			seqnos = Utils.nullToSpace(seqnos);

			strXML = shipSes.selectProductForCus(shipmentnum, usr_id, modNum,
					"", seqnos);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction",
					"toSeleProdCus()", ex.getMessage());
		}
	}

	/**
	 * 附表 重新加载默认产品
	 */
	private void doCoverCus(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {

			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String customsnum = request.getParameter("customsnum");// 主表主键
			customsnum = Utils.nullToSpace(customsnum);

			String type = request.getParameter("type");
			type = Utils.nullToSpace(type);

			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "customs_edit");

			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			strXML = shipSes.getBycrageCodForCus(tenantID, modNum, customsnum,
					usr_id, type);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "doCover()",
					ex.getMessage());
		}
	}

	/**
	 * 保存并提交
	 */
	private void doSaveOk(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		try {
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			String actionID = request.getParameter("actionID");
			actionID = Utils.nullToSpace(actionID);

			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			String isshipmentaut = request.getParameter("isshipmentaut");
			isshipmentaut = Utils.nullToSpace(isshipmentaut);

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToDefault(shipmentnum, "");
			String contractnum = request.getParameter("contractnum");
			contractnum = Utils.nullToDefault(contractnum, "");

			// 公司ID
			String gesnum = request.getParameter("gesnum");
			gesnum = Utils.nullToDefault(gesnum, "");

			// 当前登录人
			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);

			String clsnum = request.getParameter("clsnum"); // 营业执照编号
			clsnum = Utils.nullToSpace(clsnum);
			String loosedate = request.getParameter("loosedate"); // 装柜时间
			loosedate = Utils.nullToSpace(loosedate);

			if (isshipmentaut.equals("Y")) {
				shipSes.addShipmentStock(tenantID, modNum, shipmentnum, gesnum,
						stfcod, null, clsnum);
			}

			// 更新出货单-装柜时间
			shipSes.updContent(shipmentnum, loosedate);

			shipSes.setStatus(shipmentnum, "2");

			OrderTrack ot = new OrderTrack();
			String afternum = contractnum;
			String operator = usr_id;
			String bill = "已发货";
			String remark = "出货单号：" + shipmentnum;
			ot.addbill(afternum, operator, bill, remark);

			// 更新最终出口时间
			shipSes.updateLastexportdate(tenantID, shipmentnum);

			out.print(1);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "doSaveOk()",
					ex.getMessage());
		}
	}

	/**
	 * 带标识符的出货单查询
	 */
	private void t0145desklist(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0145_desk");
			String actionID = request.getParameter("actionID");
			actionID = Utils.nullToSpace(actionID);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String strwhere = request.getParameter("strwhere");
			strwhere = Utils.nullToSpace(strwhere);

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			String colid = request.getParameter("colid");
			colid = Utils.nullToDefault(colid, "");

			// 排序方向
			String strorder = request.getParameter("sort");
			strorder = Utils.nullToDefault(strorder, "");

			if (strorder.equals("des")) {
				strorder = "desc";
			}

			String producedflag = request.getParameter("producedflag");
			producedflag = Utils.nullToDefault(producedflag, "Y");

			String pageIndex1 = request.getParameter("pageIndex");
			pageIndex1 = Utils.nullToDefault(pageIndex1, "1");
			int pageIndex = Integer.parseInt(pageIndex1);
			String pageCount1 = request.getParameter("pageCount");
			pageCount1 = Utils.nullToDefault(pageCount1, "0");
			int pageCount = Integer.parseInt(pageCount1);

			strXML = shipSes.getOneShipmenthXML(tenantID, usr_id, modNum,
					strwhere, colid, strorder, producedflag, pageIndex,
					pageCount);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction",
					"t0145desklist()", ex.getMessage());
		}
	}

	/**
	 * Both paths are made canonical before the prefix test, so "." and ".." segments and links are
	 * resolved first. A name like "../x.xls" that leads out of the folder fails the check. A null
	 * or empty basePath means the current working directory.
	 */
	private static boolean isInsideFolder(String basePath, File file)
			throws IOException {
		String dir = basePath == null ? "" : basePath;
		String base = new File(dir.equals("") ? "." : dir).getCanonicalPath();
		boolean isFolder = dir.equals("") || dir.endsWith("/")
				|| dir.endsWith("\\");
		// The separator is appended only when the configured path itself ends in a slash or
		// backslash.
		if (isFolder && !base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	private void doExcelUpload(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {

		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession(true);

			String tenantID = (String) session.getAttribute("CST_ID");

			if (tenantID == null) {
				tenantID = "";
			}

			tenantID = tenantID.trim();
			String goonum_msg = ""; // 记录货号
			String msg = ""; // 记录不合法的数据
			String splnum = request.getParameter("splnum"); // 供应商号
			if (splnum == null) {
				splnum = "";
			}
			splnum = splnum.trim();

			String gesnum = request.getParameter("gesnum"); // 客户号
			if (gesnum == null) {
				gesnum = "";
			}

			String clsnum = request.getParameter("clsnum"); // 批次号
			if (clsnum == null) {
				clsnum = "";
			}
			String c_shipmentnum = request.getParameter("c_shipmentnum"); // 客户订单号
			if (c_shipmentnum == null) {
				c_shipmentnum = "";
			}
			String check = request.getParameter("check");
			if (check == null) {
				check = "true";
			}
			String showclsnum = request.getParameter("showclsnum");
			if (showclsnum == null) {
				showclsnum = "";
			}
			String asp_cod = (String) session.getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}
			asp_cod = asp_cod.trim();
			String entsoftpath = EntAsp.getEntsoftPath(asp_cod);
			if (entsoftpath == null) {
				entsoftpath = "";
			} else {
				entsoftpath = entsoftpath.trim();
			}

			String usr_id = (String) session.getAttribute("usr_id");
			// Without a logged-in user the method returns before anything is written to the
			// response.
			if (usr_id == null) {
				return;
			}
			HashMap hm = null;

			String fileName = "";
			fileName = request.getParameter("fileName");

			if (fileName == null) {
				fileName = "";
			}

  	String optValue = optSesEJB.getOptUsrSet(tenantID, usr_id,
					"EXCELCHUHUOJIHUADANZDY");

			optValue = Utils.nullToDefault(optValue, "3");
			if (optValue.equals("")) {
				optValue = "3";
			}

			// Only plain digit strings are accepted, so a blank, negative or non-numeric option
			// falls back to 3. A number too large for int makes parseInt throw. The outer catch
			// then only prints the trace, and no response is written.
			Pattern p = Pattern.compile("[0-9][0-9]*");
			Matcher m = p.matcher(optValue);

			if (!m.matches()) {
				optValue = "3";
			}

			int index = Integer.parseInt(optValue);
			String strPath = (String) session.getAttribute("tmpfildir");
			Workbook workbook = null;

			ArrayList list = new ArrayList();

			ArrayList arraylist2 = modSes.getColPrpViaModNum(tenantID,
					"T0135_excel", "c_qryord", "", " and isnull(c_dsplbl,'')='Y' ", "");

			ArrayList formula = new ArrayList(); // 通过这个取得公式
			try {
				// 999 marks a field that is not among the configured columns. Otherwise each value
				// is the position of the field in arraylist2, which is also its column number in
				// the sheet.
				int goonum_num = 999;
				int gooname_num = 999;

				int gooengname_num = 999;
				int packzsize_num = 999;

				int gooweight_num = 999;
				int fobprice_num = 999;
				int fobamt_num = 999;
				int goosize_num = 999;
				int hqty45_num = 999;
				int cnfprice_num = 999;
				int cnfamt_num = 999;
				int cifprice_num = 999;
				int cifamt_num = 999;
				int cost_num = 999;
				int moq_num = 999;
				int saleprice_num = 999;
				int pcs_num = 999;
				int qty_num = 999;
				int amt_num = 999;
				int long_num = 999;
				int width_num = 999;
				int high_num = 999;
				int cubage_num = 999;
				int grossweight_num = 999;
				int netweight_num = 999;
				int perGW_num = 999;
				int perNW_num = 999;
				int packqty_num = 999;
				int untreadtaxamt_num = 999;
				int perCB_num = 999;
				int packsize_num = 999;
				int packzqty_num = 999;
				int qty20_num = 999;
				int qty40_num = 999;
				int hqty40_num = 999;
				char[] array = { ' ', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
						'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
						'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
				String arrindex = "";

				for (int i = 0; i < arraylist2.size(); i++) {
					// Element 12 of each configuration row holds the column name matched below.
					String c_colnum2 = ((ArrayList) arraylist2.get(i)).get(12) == null ? ""
							: ((ArrayList) arraylist2.get(i)).get(12).toString()
									.trim();
					if (c_colnum2.equals("c_goonum")) {
						goonum_num = i;
					} else if (c_colnum2.equals("c_goodes")) {
						gooname_num = i;
					}
					else if (c_colnum2.equals("c_ex13")) {
						gooengname_num = i;
					} else if (c_colnum2.equals("c_packzsize")) {
						packzsize_num = i;
					} else if (c_colnum2.equals("c_gooweight")) {
						gooweight_num = i;
					} else if (c_colnum2.equals("c_fobprice")) {
						fobprice_num = i;
					} else if (c_colnum2.equals("c_fobamt")) {
						fobamt_num = i;
					} else if (c_colnum2.equals("c_goosize")) {
						goosize_num = i;
					} else if (c_colnum2.equals("c_45hqty")) {
						hqty45_num = i;
					} else if (c_colnum2.equals("c_cnfprice")) {
						cnfprice_num = i;
					} else if (c_colnum2.equals("c_cnfamt")) {
						cnfamt_num = i;
					} else if (c_colnum2.equals("c_cifprice")) {
						cifprice_num = i;
					} else if (c_colnum2.equals("c_cifamt")) {
						cifamt_num = i;
					} else if (c_colnum2.equals("c_cost")) {
						cost_num = i;
					} else if (c_colnum2.equals("c_moq")) {
						moq_num = i;
					} else if (c_colnum2.equals("c_saleprice")) {
						saleprice_num = i;
					} else if (c_colnum2.equals("c_pcs")) {
						pcs_num = i;
					} else if (c_colnum2.equals("c_qty")) {
						qty_num = i;
					} else if (c_colnum2.equals("c_amt")) {
						amt_num = i;
					} else if (c_colnum2.equals("c_long")) {
						long_num = i;
					} else if (c_colnum2.equals("c_width")) {
						width_num = i;
					} else if (c_colnum2.equals("c_high")) {
						high_num = i;
					} else if (c_colnum2.equals("c_cubage")) {
						cubage_num = i;
					} else if (c_colnum2.equals("c_grossweight")) {
						grossweight_num = i;
					} else if (c_colnum2.equals("c_netweight")) {
						netweight_num = i;
					} else if (c_colnum2.equals("c_perGW")) {
						perGW_num = i;
					} else if (c_colnum2.equals("c_perNW")) {
						perNW_num = i;
					} else if (c_colnum2.equals("c_packqty")) {
						packqty_num = i;
					} else if (c_colnum2.equals("c_untreadtaxamt")) {
						untreadtaxamt_num = i;
					} else if (c_colnum2.equals("c_perCB")) {
						perCB_num = i;
					} else if (c_colnum2.equals("c_packsize")) {
						packsize_num = i;
					} else if (c_colnum2.equals("c_packzqty")) {
						packzqty_num = i;
					} else if (c_colnum2.equals("c_20qty")) {
						qty20_num = i;
					} else if (c_colnum2.equals("c_40qty")) {
						qty40_num = i;
					} else if (c_colnum2.equals("c_40hqty")) {
						hqty40_num = i;
					}
				}
				// The path joins the session folder with the file name from the request, so it is
				// checked against that folder before the workbook is opened.
				File excelFile = new File(strPath + fileName);
				if (!isInsideFolder(strPath, excelFile)) {
					throw new IOException("Invalid file name: " + fileName);
				}
				workbook = Workbook.getWorkbook(excelFile);

				Sheet sheet = workbook.getSheet(0);
				// The second sheet holds formulas. Non-blank cells in its first column are
				// collected in row order and passed to the XML builders.
				Sheet sheet1 = workbook.getSheet(1); // 第2张表格为公式表
				if (sheet1 != null) {
					int rowCount1 = sheet1.getRows();
					for (int j = 0; j < rowCount1; j++) {
						String trim = sheet1.getCell(0, j).getContents()
								.trim();
						if (trim == null || "".equals(trim)) {
							continue;
						}
						formula.add(trim);
					}
				}

				Cell co = null;
				int rowCount = sheet.getRows();
				int colCount = sheet.getColumns();
				// index is the 1-based first data row. With the default of 3, reading starts at
				// jxl row 2, so the two header rows are skipped.
				for (int i = index - 1; i < rowCount; i++) { // 从配置的起始行开始
					List tmp_list = new ArrayList();
					if (!"".equals(sheet.getCell(goonum_num, i).getContents().trim())) {
						for (int j = 0; j < arraylist2.size(); j++) {
							String value = "";

							// When the sheet has fewer columns than are configured, the missing
							// trailing columns are filled in. Numeric fields get "0" and the rest
							// get "". For example, with 10 configured columns and an 8-column
							// sheet, j=8 and j=9 are filled, so every row list holds
							// arraylist2.size() values.
							if (colCount < arraylist2.size()) {
								if (colCount < j + 1) {
									if (j == packzsize_num
											|| j == gooweight_num
											|| j == fobprice_num
											|| j == fobamt_num
											|| j == goosize_num
											|| j == hqty45_num
											|| j == cnfprice_num
											|| j == cnfamt_num
											|| j == cifprice_num
											|| j == cifamt_num
											|| j == cost_num
											|| j == moq_num
											|| j == saleprice_num
											|| j == pcs_num
											|| j == qty_num
											|| j == amt_num
											|| j == long_num
											|| j == width_num
											|| j == high_num
											|| j == cubage_num
											|| j == grossweight_num
											|| j == netweight_num
											|| j == perGW_num
											|| j == perNW_num
											|| j == packqty_num
											|| j == untreadtaxamt_num
											|| j == perCB_num
											|| j == packsize_num
											|| j == packzqty_num
											|| j == qty20_num
											|| j == qty40_num
											|| j == hqty40_num) {
										value = "0";
									} else {
										value = "";
									}
								} else {
									value = sheet.getCell(j, i).getContents();
								}
							} else {
								value = sheet.getCell(j, i).getContents();
							}

							// A blank numeric cell becomes "0" before the pattern check. A cell
							// that fails the check is still added to the row, and its Excel
							// address is collected in msg.
							if (j == packzsize_num || j == gooweight_num
									|| j == fobprice_num || j == fobamt_num
									|| j == goosize_num || j == hqty45_num
									|| j == cnfprice_num || j == cnfamt_num
									|| j == cifprice_num || j == cifamt_num
									|| j == cost_num || j == moq_num
									|| j == saleprice_num || j == pcs_num
									|| j == qty_num || j == amt_num
									|| j == long_num || j == width_num
									|| j == high_num || j == cubage_num
									|| j == grossweight_num
									|| j == netweight_num || j == perGW_num
									|| j == perNW_num || j == packqty_num
									|| j == untreadtaxamt_num || j == perCB_num
									|| j == packsize_num || j == packzqty_num
									|| j == qty20_num || j == qty40_num
									|| j == hqty40_num) {
								value = Utils.nullToDefault(value, "0"); // 尺寸、重量、金额为数字,默认为0
								if (value.equals("")) {
									value = "0";
								}

								Pattern p1 = Pattern
										.compile("[0-9][0-9]*.?[0-9]*");
								Matcher m1 = p1.matcher(value);

								if (!m1.matches()) {
									// 将列序号转换为Excel列名
									if ((j + 1) % 26 == 0) {
										arrindex = array[(j + 1) / 26 - 1]
												+ "Z";
									} else {
										arrindex = String.valueOf(array[(j + 1) / 26])
												.trim()
												+ String.valueOf(array[(j + 1) % 26]);
									}

									// jxl rows are 0-based, so i + 1 gives the row number the user
									// sees in Excel.
									msg += arrindex + (i + 1) + ",";
								}
							}

							tmp_list.add(value);
						}
						list.add(tmp_list);
					} else if ((gooname_num != 999 && !"".equals(sheet.getCell(gooname_num,
							i).getContents().trim()))
							|| (gooengname_num != 999 && !"".equals(sheet.getCell(
									gooengname_num, i).getContents().trim()))) {
						// 货号为空但有中文或英文名称的行
						goonum_msg += (i + 1) + ",";
					}
				}

				workbook.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (workbook != null) {
					workbook.close();
				}
			}

			// "N" means the batch number is left out of the generated XML.
			if ("N".equals(showclsnum)) {
				clsnum = "";
			}
			// A missing "check" parameter counts as "true" and uses the FG builder. Any other
			// value uses the ZJ builder, which also takes the customer order number.
			if (check.equals("true")) {
				strXML = shipSes.getShipExcelXmlFG(tenantID, splnum, gesnum,
						list, clsnum, formula);
			} else {
				strXML = shipSes.getShipExcelXmlZJ(tenantID, splnum, gesnum,
						list, clsnum, c_shipmentnum, formula);
			}
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void toPageForShipGrids(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("CST_ID");
			usr_id = Utils.nullToSpace(usr_id);
			tenantID = Utils.getTenantID(tenantID);
			String shipmentnum = request.getParameter("shipmentnum");
			String modNum = request.getParameter("modNum");
			String status = request.getParameter("status");

			// Missing paging parameters default to 50 rows and page 1. A non-numeric value throws,
			// and the catch leaves the response empty.
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "50"
					: request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1"
					: request.getParameter("pageIndex").trim());
			HashMap cs = new HashMap();
			// The "dbURL" key carries the tenant ID.
			cs.put("dbURL", tenantID);
			cs.put("usr_id", usr_id);
			cs.put("shipmentnum", shipmentnum);
			cs.put("pageCount", pageCount);
			cs.put("pageIndex", pageIndex);
			cs.put("modNum", modNum);
			cs.put("status", status);
			strXML = shipSes.getListForShipGridXML(cs);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void toPageForSapGrids(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("CST_ID");

			usr_id = Utils.nullToSpace(usr_id);
			tenantID = Utils.getTenantID(tenantID);

			String shipmentnum = request.getParameter("shipmentnum");
			String modNum = request.getParameter("modNum");
			String status = request.getParameter("status");

			// Same defaults as the ship grid: 50 rows and page 1. A non-numeric value leaves the
			// response empty.
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "50"
					: request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1"
					: request.getParameter("pageIndex").trim());
			HashMap cs = new HashMap();
			cs.put("dbURL", tenantID);
			cs.put("usr_id", usr_id);
			cs.put("shipmentnum", shipmentnum);
			cs.put("pageCount", pageCount);
			cs.put("pageIndex", pageIndex);
			cs.put("modNum", modNum);
			cs.put("status", status);
			strXML = shipSes.getListForSapGridXML(cs);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void toSelePj(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);

			String shipmentnum = request.getParameter("shipmentnum");
			// Missing parameters become empty strings before the lookup.
			shipmentnum = Utils.nullToDefault(shipmentnum, "");
			String contractnum = request.getParameter("contractnum");
			contractnum = Utils.nullToDefault(contractnum, "");
			String clsnum = request.getParameter("clsnum");
			clsnum = Utils.nullToDefault(clsnum, "");

			String goonums = request.getParameter("goonums");
			goonums = Utils.nullToDefault(goonums, "");

			String seqnos = request.getParameter("seqnos");
			seqnos = Utils.nullToDefault(seqnos, "");

			String aptocflgs = request.getParameter("aptocflgs");
			aptocflgs = Utils.nullToDefault(aptocflgs, "");
			String otherqtybg = request.getParameter("otherqtybg");
			otherqtybg = Utils.nullToDefault(otherqtybg, "");

			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			strXML = shipSes.getPeijianDai(tenantID, usr_id, shipmentnum,
					contractnum, clsnum, goonums, seqnos, aptocflgs,
					otherqtybg);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch (Exception ex) {
			// Failures are only logged here, and no XML is written.
			log.writeLog("ERROR", "", "", "T0135_editAction", "toAdd()", ex
					.getMessage());
		}
	}

	private void toSelByGoonums(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// oGrid 行数据
		StringBuffer strXMLCell = new StringBuffer("");

		StringBuffer strXML = new StringBuffer("");

		try {

			Document oDoc = (Document) request.getAttribute("oDoc");

			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();

			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();

			String splnum = request.getParameter("splnum");
			String gesnum = request.getParameter("gesnum");

			if (splnum == null) {
				splnum = "";
			}
			if (gesnum == null) {
				gesnum = "";
			}

			String clsnum = request.getParameter("clsnum");// 分类代码
			if (clsnum == null) {
				clsnum = "";
			}
			clsnum = clsnum.trim();

			String cursys = request.getParameter("cursys");// 产品状态
			if (cursys == null) {
				cursys = "";
			}
			cursys = cursys.trim();

			String shipmentnum = request.getParameter("shipmentnum");// 出货表次
			if (shipmentnum == null) {
				shipmentnum = "";
			}
			shipmentnum = shipmentnum.trim();
			String contract = request.getParameter("contractnum");// 合同编号
			if (contract == null) {
				contract = "";
			}
			contract = contract.trim();

			String goonums = "";// 逗号分隔、单引号括起的货号字符串
			String modNum = request.getParameter("modNum");// 模块代号
			if (modNum == null || modNum.equals("")) {
				modNum = "T0135_edit";// 默认模块
			}
			modNum = modNum.trim();

			// 根据行数和货品数决定是否由表格数据生成单元格
			String rowsnum = request.getParameter("rowsnum");
			if (rowsnum == null)
				rowsnum = "0";
			int rows_num = Integer.parseInt(rowsnum);
			String goodsnum = request.getParameter("goods_num");
			if (goodsnum == null)
				goodsnum = "0";
			int goods_num = Integer.parseInt(goodsnum);

			String goonums0 = request.getParameter("goonums");// 货号
			if (goonums0 == null) {
				goonums0 = "";
			}
			if (!goonums0.equals("")) {
				if (goonums0.startsWith(",")) {
					goonums0 = goonums0.substring(1, goonums0.length());
				}
				if (goonums0.endsWith(",")) {
					goonums0 = goonums0.substring(0, goonums0.length() - 1);
				}
			}
			// 单引号转义，防止拼入 SQL 时被截断
			goonums0 = goonums0.replace("'", "''");
			goonums0 = goonums0.replace(",", "','");
			goonums = "'" + goonums0 + "'";

			// 用户语系
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
			// 如果分类组系统选项未打开，则分类代码不需过滤
			String showclsnum = "N";// 是否显示分类组SystemOption.CATEGORYGROUPFLAG
			showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
			showclsnum = Utils.nullToDefault(showclsnum, "N");
			if(!"Y".equals(showclsnum)){
				clsnum = "";
			}
			// 写出列Xml在表格中显示
			String c_colnum = "";
			int filename_num = 999;// 相关档
			int clsnam_num = 999; // 分类名称
			int splnam_num = 999; // 供应商简称
			int goonum_num = 999; // 货号
			int pic_num = 999; // 图片
			int packpic_num = 999;
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", " and (isnull(c_openflg,'')=" + "'" + "Y" + "'" + " or isnull(c_openflg,'')=" + "'"
					+ "1" + "'" + ")", clsnum);
			String[] colnum_arr = new String[arraylist.size()];// 列代号
			for (int i = 0; i < arraylist.size(); i++) {
				c_colnum = (((ArrayList) arraylist.get(i)).get(12) == null) ? "" : ((ArrayList) arraylist.get(i)).get(12).toString().trim();
				colnum_arr[i] = c_colnum;
				if (c_colnum.equals("c_filename")) {
					filename_num = i;// 相关档
				} else if (c_colnum.equals("c_clsnam")) {
					clsnam_num = i;// 分类名称
				} else if (c_colnum.equals("c_splnam")) {
					splnam_num = i;// 供应商简称
				} else if (c_colnum.equals("c_pic")) {
					pic_num = i;// 图片
				} else if (c_colnum.equals("c_goonum")) {
					goonum_num = i;// 货号
				} else if (c_colnum.equals("c_packpic")) {
					packpic_num = i;// 包装图
				}
			}

			// 优化查询速度
			if(goods_num > 50 || (rows_num > 50 && goods_num > 10)) 
			{
				
				String syspath = optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");

				Element oRoot = oDoc.getRootElement();
				Element Egrade = null;
				Element rowElem = null;
				String xpath = "";
				if (oRoot.elements("metadata").size() > 0) {
					
					xpath = "/" + "root" + "/metadata[" + "@" + "category=" + '"' + "grid" + '"' + "]" + "/" + "rows[" + "@" + "name=" + '"' + "oGrid" + '"' + "]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v = null;
					ArrayList lst = null;

					if (oDoc.selectSingleNode("/" + "root" + "/metadata[" + "@" + "category=" + '"' + "grid" + '"' + "]" + "/" + "rows[" + "@" + "name=" + '"' + "oGrid" + '"' + "]"
							+ "/" + "row") != null) {
						
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							strXMLCell.append("<row id=" + '"' + rowElem.attributeValue("id") + '"' + ">");
							String filename_path = "";// 文件路径
							Node oneCell = rowElem.selectSingleNode("userdata" + "[" + "@" + "name=" + '"' + "filename_path" + '"' + "]");

							if (oneCell != null) {
								filename_path = oneCell.getText().trim();// 文件路径
							}

							String filename = "";// 文件名
							Node oneCell2 = rowElem.selectSingleNode("userdata" + "[" + "@" + "name=" + '"' + "filename" + '"' + "]");
							
							if (oneCell2 != null) {
								filename = oneCell2.getText().trim();// 文件名
							}

							String pic = ((Element) rowElem.selectNodes("userdata" + "[" + "@" + "name=" + '"' + "pic" + '"' + "]").get(0)).getText().trim();
							if ("".equals(pic)) {
								pic = "1";
							}
							
							String pic_path = ((Element) rowElem.selectNodes("userdata" + "[" + "@" + "name=" + '"' + "pic_path" + '"' + "]").get(0)).getText().trim();

							String packpic = ((Element) rowElem.selectNodes("userdata" + "[" + "@" + "name=" + '"' + "packpic" + '"' + "]").get(0)).getText().trim();

							// 合同编号
							String contractnum = "";// 合同编号
							Node oneCell3 = rowElem.selectSingleNode("userdata" + "[" + "@" + "name=" + '"' + "contractnum" + '"' + "]");
							
							if (oneCell3 != null) {
								contractnum = oneCell3.getText().trim();// 合同编号
							}
							strXMLCell.append("<userdata name=" + '"' + "filename" + '"' + ">" + Utils.specialCharForXml(filename) + "</userdata>");
							strXMLCell.append("<userdata name=" + '"' + "filename_path" + '"' + ">" + filename_path + "</userdata>");
							strXMLCell.append("<userdata name=" + '"' + "pic_path" + '"' + ">" + pic_path + "</userdata>");
							strXMLCell.append("<userdata name=" + '"' + "pic" + '"' + ">" + Utils.specialCharForXml(pic) + "</userdata>");
							strXMLCell.append("<userdata name=" + '"' + "contractnum" + '"' + ">" + Utils.specialCharForXml(contractnum) + "</userdata>");
							strXMLCell.append("<userdata name=" + '"' + "packpic" + '"' + ">" + Utils.specialCharForXml(packpic) + "</userdata>");
							
							// 货号及货品图片
							String goonum = ((Element) rowElem.elements("cell").get(goonum_num + 2)).getText().toString();
							String strImg = codSetSesF.getOneGooImg(goonum);
							strXMLCell.append("<cell>" + "" + "</cell>");
							strXMLCell.append("<cell>0</cell>");
							
							for (int j = 0; j < colnum_arr.length; j++) {
								if (colnum_arr[j].equals("c_pic")) {
									String img = "../images/none_image.gif";
									if (!pic.trim().equals("")) {
										if (pic.equals("1")) {
											if (!strImg.equals("")) {
										
												String imgpathsign = codSetSesF.getGooimgPathSign(goonum);
												if (imgpathsign == null) {
													imgpathsign = "";
												} else {
													imgpathsign = imgpathsign.trim();
												}
												String path = "";
												String ext = "";
												String[] strA = strImg.split(";");
												
												ext = strA[0].substring(strA[0].lastIndexOf(".") + 1, strA[0].length());
												ext = Utils.nullToSpace(ext).toLowerCase();
												if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("png")) {
													if (imgpathsign.equals("D")) {// 当地服务器
														String destFilename = strA[0].substring(0, strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
														path = syspath + "/goocodimg/" + goonum + "/";
														File srcFile = new File(path + strA[0]);// 文件地址
														
														if (srcFile.exists() && isUnder(syspath + "/goocodimg/", srcFile)) {// 该文件是否存在,存在才走下去
															File destFile = new File(path + destFilename);
															if (!destFile.exists() && isUnder(syspath + "/goocodimg/", destFile)) {
																try {
																	Thumbnail thum = new Thumbnail(path, strA[0]);// 原图文件名
																	destFilename = thum.resizeFix(94, 94);// 读原图，生成缩略图，并把图片名返回
																}

																catch (Exception e) {
																	System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->" + "产品 " + goonum + " 转换缩略图" + destFilename + "出错!");
																}
															}
														}
														img = "/enterdoc/goocodimg/" + goonum + "/" + destFilename;
														
													} else {// 云服务器
														String destFilename = strA[0].substring(0, strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
														
														path = EntSys.getJbossPath() + "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";
														File srcFile = new File(path + strA[0]);// 文件地址
														
														if (srcFile.exists()) {// 该文件是否存在,存在才走下去
															File destFile = new File(path + destFilename);
															if (!destFile.exists()) {
																try {
																	Thumbnail thum = new Thumbnail(path, strA[0]);// 原图文件名
																	destFilename = thum.resizeFix(94, 94);// 读原图，生成缩略图，并把图片名返回
																}

																catch (Exception e) {
																	System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->" + "产品 " + goonum + " 转换缩略图" + destFilename + "出错!");
																}
															}
														}
														img = "../image/goocodimg/" + destFilename;

													}
												} else {
													img = "../image/other.gif";
												}
											}

										} else {
											String[] strA = pic.split(";");
											String ext = strA[0].substring(strA[0].lastIndexOf(".") + 1, strA[0].length());
											ext = Utils.nullToSpace(ext).toLowerCase();
											if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("png")) {
												String pic1 = strA[0].substring(0, strA[0].lastIndexOf(".")) + "." + ext;
												String destFilename = strA[0].substring(0, strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
												String path = syspath + "/Shipmenth/" + shipmentnum + "/" + goonum + "/";
												
												File srcFile = new File(path + pic1);// 文件地址
												
												if (srcFile.exists() && isUnder(syspath + "/Shipmenth/", srcFile)) {// 该文件是否存在,存在才走下去
													File destFile = new File(path + destFilename);
													if (!destFile.exists() && isUnder(syspath + "/Shipmenth/", destFile)) {
														try {
															Thumbnail thum = new Thumbnail(path, pic1);// 原图文件名
															destFilename = thum.resizeFix(94, 94);// 读原图，生成缩略图，并把图片名返回
														}

														catch (Exception e) {
															System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->" + "产品 " + goonum + " 转换缩略图" + destFilename
																	+ "出错!");
														}
													}
												}
												img = "/enterdoc/Shipmenth/" + shipmentnum + "/" + goonum + "/" + destFilename;
												
											} else {
												img = "../image/other.gif";
											}
										}
									}
									if (language.equals("en-us")) {// 英文版本
										strXMLCell.append("<cell>" + Utils.specialCharForXml(img + "^view/Modify picture^^^imgedit(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
												+ "</cell>");// 图片
									} else {
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml(img + "^查看/修改图片^^^imgedit(\"" + String.valueOf(rowElem.attributeValue("id")) + "\")")
												+ "</cell>");// 图片
									}

								} else if (colnum_arr[j].equals("c_filename")) {
									if (language.equals("en-us")) {
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml("../image/edit.gif^Related Documents^^^openFilenameUpd(\"" + String.valueOf(rowElem.attributeValue("id"))
														+ "\")") + "</cell>");// 相关档
									} else {
										strXMLCell.append("<cell>"
												+ Utils
														.specialCharForXml("../image/edit.gif^相关文档^^^openFilenameUpd(\"" + String.valueOf(rowElem.attributeValue("id"))
																+ "\")") + "</cell>");// 相关档
									}
								} else if (colnum_arr[j].equals("c_packpic")) {
									// 包装图
									String img = "../images/none_image.gif";
									if (language.equals("en-us")) {// 英文版本
										strXMLCell.append("<cell>"
												+ Utils.specialCharForXml(img + "^view/Modify picture^^^imgeditPack(\"" + String.valueOf(rowElem.attributeValue("id"))
														+ "\")") + "</cell>");// 包装图
									} else {
										strXMLCell.append("<cell>"
												+ Utils
														.specialCharForXml(img + "^查看/修改图片^^^imgeditPack(\"" + String.valueOf(rowElem.attributeValue("id"))
																+ "\")") + "</cell>");// 包装图
									}
								} else if (colnum_arr[j].equals("c_clsnam")) {// 如果是分类列，则表格加上分类选择下拉列表的标识
									strXMLCell.append("<cell>" + Utils.specialCharForXml((((Element) rowElem.elements("cell").get(j + 2)).getText())) + "^seleCls" + "</cell>");
								} else {
									strXMLCell.append("<cell>" + Utils.specialCharForXml((((Element) rowElem.elements("cell").get(j + 2)).getText())) + "</cell>");
								}
							}
							strXMLCell.append("<cell>" + Utils.specialCharForXml((((Element) rowElem.elements("cell").get(colnum_arr.length + 2)).getText())) + "</cell>");
							strXMLCell.append("</row>");
						}
					}
				}
			}

			// 按分类过滤货号
			if (!clsnum.equals("") && !clsnum.equals("null")) {
				String clsinnnum = "";// 4位的分类代号
				List list = modSes.getclsList(tenantID);
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i += 3) {
						if (list.get(i).toString().trim().equals(clsnum)) {
							clsinnnum = list.get(i + 2).toString().trim();
						}
					}
				}
				List list_cls = saleConSes.getgoolistbygoonum(tenantID, goonums);
				goonums = "";// 重新拼接属于该分类的货号
				if (list_cls != null && list_cls.size() > 0) {
					for (int i = 0; i < list_cls.size(); i++) {
						if ((((ArrayList) list_cls.get(i)).get(1).toString().trim()).substring(0, 4).equals(clsinnnum)) {
							goonums = goonums + "'" + ((ArrayList) list_cls.get(i)).get(0).toString().trim() + "',";
						}
					}
				}
				if (!goonums.equals("")) {
					goonums = goonums.substring(0, goonums.length() - 1);
				}
			}
			if (!goonums.equals("")) {
				strXML = shipSes.getShipForXMLByGoonums(tenantID, usr_id, modNum, splnum, gesnum, goonums, cursys, language, clsnum, strXMLCell, contract);
			}
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);


		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "toSelByGoonums()", ex.getMessage());
			throw new ServletException("----Error:T0135_editAction.toSelByGoonums:出错!---"+ex.getMessage());
		}
	}

	private static boolean isUnder(String base, File target) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean isInBaseDir(String base, File file) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
	}

	private void toSelSapGoonums(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		StringBuffer strXMLCell = new StringBuffer("");
		try {
			
			Document oDoc =(Document)request.getAttribute("oDoc");
			PrintWriter out = response.getWriter();	
			HttpSession session = request.getSession(true);
			// 取得客户ID.
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			String shipmentnum = request.getParameter("shipmentnum");
			if (shipmentnum == null) {
				shipmentnum = "";
			}
			shipmentnum = shipmentnum.trim();
			
			String splnum = request.getParameter("splnum");
			if (splnum == null) {
				splnum = "";
			}
			
			String gesnum = request.getParameter("gesnum");
			if (gesnum == null) {
				gesnum = "";
			}
			
			String clsnum = request.getParameter("clsnum");
			if (clsnum == null) {
				clsnum = "";
			}
			clsnum = clsnum.trim();
			
			String cursys = request.getParameter("cursys");
			if (cursys == null) {
				cursys = "";
			}
			cursys = cursys.trim();
			
			String goonums = "";
			
			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals("")) {
				modNum = "T0135_edit";
			}
			modNum = modNum.trim();
			String rowsnum = request.getParameter("rowsnum");
			if (rowsnum == null) {
				rowsnum = "0";
			}
			int rows_num = Integer.parseInt(rowsnum);
			String goodsnum = request.getParameter("goods_num");
			if (goodsnum == null) {
				goodsnum = "0";
			}
			int goods_num = Integer.parseInt(goodsnum);
			String goonums0 = request.getParameter("goonums");
			if (goonums0 == null) {
				goonums0 = "";
			}
			if(!goonums0.equals("")){
				if(goonums0.startsWith(","))
					goonums0 = goonums0.substring(1, goonums0.length());
				if(goonums0.endsWith(","))
					goonums0 = goonums0.substring(0, goonums0.length()-1);
			}
			// 单引号转义，防止拼入SQL的产品编号列表被注入
			goonums0 = goonums0.replace("'", "''");
			goonums0 = goonums0.replace(",", "','");	
			goonums="'"+goonums0+"'";				
			
			String language = this.optSesEJB.getOptUsrSet(tenantID,usr_id,"LANGUAGEFLG");
			
			String showclsnum = "N";
			showclsnum=this.optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
			showclsnum=Utils.nullToDefault(showclsnum,"N");
			if(!"Y".equals(showclsnum))
				clsnum = "";
			String c_colnum = "";
			int filename_num = 999;
			int clsnam_num = 999;
			int splnam_num = 999;
			int goonum_num = 999;
			int pic_num = 999;
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", " and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1')", clsnum);
			String[] colnum_arr = new String[arraylist.size()];
			for (int i=0;i<arraylist.size();i++) {
				c_colnum = ((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
				colnum_arr[i] = c_colnum;
				if(c_colnum.equals("c_filename")) {
					filename_num = i;
					continue;
				}
				if (c_colnum.equals("c_clsnam")) {
					clsnam_num = i;
					continue;
				}
				if (c_colnum.equals("c_splnam")) {
					splnam_num = i;
					continue;
				}
				if (c_colnum.equals("c_pic")) {
					pic_num = i;
					continue;
				}
				if (c_colnum.equals("c_goonum")) {
					goonum_num = i;
				}
			}
			if(goods_num > 50  || (rows_num > 50 && goods_num > 10)) {

			//<<<<获取系统文件路劲
			String syspath = this.optSesEJB.getOptVal(tenantID,"DOCINFFILSYSDFTPTH");
			Element oRoot = oDoc.getRootElement();

			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			if(oRoot.elements("metadata").size() > 0){
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element)oDoc.selectSingleNode(xpath);// 所有的row element
				Vector v = null;
				ArrayList lst = null;
				if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element)Egrade.elements("row").get(i);
						strXMLCell.append("<row id=\"" + rowElem.attributeValue("id") + "\">");
						String filename_path = "";
						Node oneCell = rowElem.selectSingleNode("userdata[@name=\"filename_path\"]");
						if(oneCell != null)	filename_path = oneCell.getText().trim();
						String filename = "";
						Node oneCell2 = rowElem.selectSingleNode("userdata[@name=\"filename\"]");
						if(oneCell2 != null)	filename = oneCell2.getText().trim();
						String pic = ((Element)rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim();
						String pic_path = ((Element)rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim();
					
						String contractnum = "";
						Node oneCell3 = rowElem.selectSingleNode("userdata[@name=\"contractnum\"]");
						if(oneCell3 != null)	contractnum = oneCell3.getText().trim();
						strXMLCell.append("<userdata name=\"filename\">" +Utils.specialCharForXml(filename) + "</userdata>");
						strXMLCell.append("<userdata name=\"filename_path\">" + filename_path + "</userdata>");
						strXMLCell.append("<userdata name=\"pic\">" + Utils.specialCharForXml(pic) + "</userdata>");
						strXMLCell.append("<userdata name=\"pic_path\">" + pic_path + "</userdata>");
						strXMLCell.append("<userdata name=\"contractnum\">" + Utils.specialCharForXml(contractnum)+"</userdata>");
						
						//获取当前产品编号及其图片信息
						String goonum = ((Element)rowElem.elements("cell").get(goonum_num+2)).getText().toString();
						String strImg = codSetSesF.getOneGooImg(goonum);
						strXMLCell.append("<cell></cell>");
						strXMLCell.append("<cell>0</cell>");
						for(int j=0;j<colnum_arr.length;j++){
							if(colnum_arr[j].equals("c_pic")){
								
								String img = "../images/none_image.gif";
								if(!pic.trim().equals("")){
									if(pic.equals("1")){//为1时取产品的缺省图片信息
										if(!strImg.equals("")){
											String imgpathsign = codSetSesF.getGooimgPathSign(goonum);
											if(imgpathsign==null){
												imgpathsign = "";
											}else{
												imgpathsign = imgpathsign.trim();
											}
											String path = "";
											String ext = "";
											String[] strA = strImg.split(";");
											ext = strA[0].substring(strA[0].lastIndexOf(".")+1,strA[0].length());
											ext = Utils.nullToSpace(ext).toLowerCase();
											if(!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("gif") && !ext.equalsIgnoreCase("bmp") && !ext.equalsIgnoreCase("png")) {
												img = "../image/other.gif";
											}else{
												if(imgpathsign.equals("D")){
													String destFilename = strA[0].substring(0,strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
													//<<<<文件存放服务器路径
													path = syspath + "/goocodimg/"+goonum+"/";
													String baseDir = syspath + "/goocodimg";
													//判断源图片是否存在
													File srcFile = new File(path+strA[0]); 
													if(srcFile.exists() && isInBaseDir(baseDir, new File(path)) && isInBaseDir(baseDir, srcFile) && isInBaseDir(baseDir, new File(path+destFilename))){
														//判断缩略图图片是否存在
														File destFile = new File(path+destFilename);
														if(!destFile.exists()){
															//如果缩略图不存在，则进行转换
															try {
																Thumbnail thum = new Thumbnail(path,strA[0]);
																destFilename = thum.resizeFix(94, 94);
															}catch(Exception e){
																System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->产品 "+goonum+" 转换缩略图" + destFilename +"出错!");
															}
														}
														img = "/enterdoc/goocodimg/"+goonum+"/"+destFilename;
													}
												}else{
													String destFilename = strA[0].substring(0,strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
													//<<<<文件存放服务器路径
													path = EntSys.getJbossPath()+"EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";
													//判断源图片是否存在
													File srcFile = new File(path+strA[0]); 
													if(srcFile.exists()){
														//判断缩略图图片是否存在
														File destFile = new File(path+destFilename);
														if(!destFile.exists()){
															//如果缩略图不存在，则进行转换
															try {
																Thumbnail thum = new Thumbnail(path,strA[0]);
																destFilename = thum.resizeFix(94, 94);
															}catch(Exception e){
																System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->产品 "+goonum+" 转换缩略图" + destFilename +"出错!");
															}
														}
														img = "../image/goocodimg/"+destFilename;
													}
												}
											}
										}
									}else{
										String[] strA = pic.split(";");
										String ext = strA[0].substring(strA[0].lastIndexOf(".")+1,strA[0].length());
										ext = Utils.nullToSpace(ext).toLowerCase();
										if(!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("gif") && !ext.equalsIgnoreCase("bmp") && !ext.equalsIgnoreCase("png")) {
											img = "../image/other.gif";
										}else{
											String pic1 = strA[0].substring(0,strA[0].lastIndexOf("."))+"."+ext;
											String destFilename = strA[0].substring(0,strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
											//<<<<文件存放服务器路径
											String path = syspath + "/Shipmenth/"+shipmentnum+"/"+goonum+"/";
											String baseDir = syspath + "/Shipmenth";
											//判断源图片是否存在
											File srcFile = new File(path+pic1); 
											if(srcFile.exists() && isInBaseDir(baseDir, new File(path)) && isInBaseDir(baseDir, srcFile) && isInBaseDir(baseDir, new File(path+destFilename))){
												//判断缩略图图片是否存在
												File destFile = new File(path+destFilename);
												if(!destFile.exists()){
													//如果缩略图不存在，则进行转换
													try {
														Thumbnail thum = new Thumbnail(path,pic1);
														destFilename = thum.resizeFix(94, 94);
													}catch(Exception e){
														System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->产品 "+goonum+" 转换缩略图" + destFilename +"出错!");
													}
												}
												img = "/enterdoc/Shipmenth/"+shipmentnum+"/"+goonum+"/"+destFilename;
											}
										}
									}
								}
								
								if(language.equals("en-us"))
									strXMLCell.append("<cell>" + Utils.specialCharForXml(img+"^view/Modify picture^^^imgedit(\""+rowElem.attributeValue("id")+"\")")+"</cell>");
								else
									strXMLCell.append("<cell>" + Utils.specialCharForXml(img+"^查看/修改图片^^^imgedit(\"" + rowElem.attributeValue("id") + "\")") + "</cell>");
							}else if(colnum_arr[j].equals("c_filename")){
								if(language.equals("en-us"))
									strXMLCell.append("<cell>" + Utils.specialCharForXml("../image/edit.gif^Related Documents^^^openFilenameUpd(\"" + rowElem.attributeValue("id") + "\")") + "</cell>");
								else
									strXMLCell.append("<cell>" + Utils.specialCharForXml("../image/edit.gif^相关文档^^^openFilenameUpd(\"" + rowElem.attributeValue("id") + "\")") + "</cell>");
							}else if (colnum_arr[j].equals("c_clsnam")) {
								//分类^seleCls
								strXMLCell.append("<cell>" + ((Element)rowElem.elements("cell").get(j+2)).getText() + "^seleCls" + "</cell>");
							}else{
								strXMLCell.append("<cell>" + ((Element)rowElem.elements("cell").get(j+2)).getText() + "</cell>");
							}
						}
						strXMLCell.append("</row>");
					}
				}
			}
			}
			//将传过来的goonums与数据库对比，得到该分类下选中的产品goonums
			if(!clsnum.equals("")&&!clsnum.equals("null")){
				//获取点击的分类清单
				String clsinnnum = "";
				List list = this.modSes.getclsList(tenantID);
				if(list!=null&&list.size()>0){
					for(int i = 0;i<list.size();i=i+3){
						if((list.get(i).toString().trim().equals(clsnum))){
							clsinnnum = list.get(i+2).toString().trim();//得到该分类的关联分类
						}
					}
				}
				List list_cls = this.saleConSes.getgoolistbygoonum(tenantID, goonums);//得到所有选中的
				goonums = "";
				if(list_cls!=null&&list_cls.size()>0){
					for(int i = 0;i<list_cls.size();i++){
						if(((ArrayList)list_cls.get(i)).get(1).toString().trim().substring(0, 4).equals(clsinnnum)){
							goonums += "'"+((ArrayList)list_cls.get(i)).get(0).toString().trim()+"',";
						}
					}
				}
				if(!goonums.equals("")){
					goonums = goonums.substring(0, goonums.length()-1);
				}
			}
			if(!goonums.equals("")){
				strXML = shipSes.getSapForXMLByGoonums(tenantID, usr_id,
						modNum, splnum, gesnum, goonums, cursys, language,clsnum,strXMLCell);
			}
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "toSelGoonums()", ex.getMessage());
			throw new ServletException("----Error:T0135_editAction.toSelGoonums:出错!---" + ex.getMessage());
		}
	}

	//为修改页面添加后的动态行添加返回参数
	public HashMap reConnectData(Document oDoc,String tenantID, String usr_id,String clsnum,String modNum,String isAddTo) {
		HashMap hm = new HashMap();
		StringBuffer strXMLCell = new StringBuffer("");
		String seqnos = "";
		try {
			if (oDoc != null) {
				Element oRoot = oDoc.getRootElement();
			    Element Egrade = null;
			    Element rowElem = null;
				String xpath = "";
				if(oRoot.elements("metadata").size() > 0) {
					Element Eform = null;
					
					xpath = "/root/metadata[@name=\"base-form\"]";
					Eform = (Element)oDoc.selectSingleNode(xpath);
					seqnos = ((Element)Eform.selectNodes("item[@name=\"c_seqnosw\"]").get(0)).getText().trim();//序列号					
					
					//仅在追加时重建明细行
					if (isAddTo.equals("true")) {	
						String language = optSesEJB.getOptUsrSet(tenantID, usr_id , "LANGUAGEFLG");
						String showclsnum = "N";
						showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
						showclsnum = Utils.nullToDefault(showclsnum, "N");
						if (!"Y".equals(showclsnum)) {
							clsnum = "";
						}
						String c_colnum = "";
						ArrayList arraylist = new ArrayList();
						int filename_num = 999;
						int clsnam_num = 999;			
						int splnam_num = 999;			
						arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", " and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1')", clsnum);
						String [] colnum_arr = new String [arraylist.size()];
						for(int i=0;i<arraylist.size();i++){
							c_colnum = (((ArrayList)arraylist.get(i)).get(12)==null)?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
							colnum_arr[i] = c_colnum;
							if (c_colnum.equals("c_filename")) {
								filename_num = i;
							} else if (c_colnum.equals("c_clsnam")){
								clsnam_num = i;
							}else if (c_colnum.equals("c_splnam")){
								splnam_num = i;
							}						
						} 
						/**增加明细数据*/
						xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]";
						Egrade = (Element)oDoc.selectSingleNode(xpath);
						Vector v = null;
						ArrayList lst = null;
						// 添加grade
						if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]/row") != null){
							for(int i = 0; i < Egrade.elements("row").size(); i++) {
								rowElem = (Element)Egrade.elements("row").get(i);
								strXMLCell.append("<row id=\""+rowElem.attributeValue("id")+"\">");						
								String filename_path ="";
								Node oneCell = rowElem.selectSingleNode("userdata[@name=\"filename_path\"]");
								if (oneCell != null) {
									filename_path = oneCell.getText().trim();
								} 	
								String filename ="";
								Node oneCell2 = rowElem.selectSingleNode("userdata[@name=\"filename\"]");
								if (oneCell2 != null) {	
									filename = oneCell2.getText().trim();
								}
								String contractnums ="";
								Node oneCell3 = rowElem.selectSingleNode("userdata[@name=\"contractnum\"]");
								if (oneCell3 != null) {	
									contractnums = oneCell3.getText().trim();
								}
								strXMLCell.append("<userdata name=\"filename\">"+Utils.specialCharForXml(filename)+"</userdata>");
								strXMLCell.append("<userdata name=\"filename_path\">"+filename_path+"</userdata>");
								strXMLCell.append("<userdata name=\"contractnum\">"+Utils.specialCharForXml(contractnums)+"</userdata>");
								for (int j=0;j < rowElem.elements("cell").size();j++){
									if (filename_num+2 == j) {
										if(language.equals("en-us")) {
											strXMLCell.append("<cell>"+Utils.specialCharForXml("../image/edit.gif^Related Documents^^^openFilenameUpd(\""+rowElem.attributeValue("id")+"\")")+"</cell>");
										} else {
											strXMLCell.append("<cell>"+Utils.specialCharForXml("../image/edit.gif^相关文档^^^openFilenameUpd(\""+rowElem.attributeValue("id")+"\")")+"</cell>");
										}
									}  else if (clsnam_num+2 == j) {
										strXMLCell.append("<cell>"+Utils.specialCharForXml(((Element)rowElem.elements("cell").get(j)).getText()+"^seleCls")+"</cell>");
									} else if(splnam_num+2 == j) {
										strXMLCell.append("<cell>"+Utils.specialCharForXml(((Element)rowElem.elements("cell").get(j)).getText()+"^seleSpl")+"</cell>");
									} else {
										strXMLCell.append("<cell>"+Utils.specialCharForXml(((Element)rowElem.elements("cell").get(j)).getText())+"</cell>");
									}							
								}
								strXMLCell.append("</row>");
							}
						} 
					}
				}
			}		
		} catch (Exception e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "T0135_editAction", "reConnectData()", e.getMessage());
		}
		hm.put("seqnos", seqnos);
		hm.put("strXMLCell", strXMLCell);
		return hm;
	}
	
	
	/**
	 * 查看底层图片
	 * @param servlet
	 * @param request
	 * @param response
	 * @return none
	 */
	public void getGooimg(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		String imgpath = "";
		try {
			PrintWriter out = response.getWriter();
			String goonum = request.getParameter("goonum");
			goonum = Utils.nullToSpace(goonum);
			String pic = request.getParameter("pic");
			pic = Utils.nullToSpace(pic);
			String contractnum = request.getParameter("contractnum");
			contractnum = Utils.nullToSpace(contractnum);
			imgpath = shipSes.getGooimgForUpload(contractnum, pic, goonum);
			out.print(imgpath);
		} catch (Exception e) {
			System.out.println("T0135_editAction--->getGooimg-->"+e.getMessage());
		}
	}
	
	/*
	 * 出货数量明细
	 */
	public void leadDetail(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		HashMap hm = new HashMap();
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID");	
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String)session.getAttribute("usr_id");	//用户ID
			usr_id = Utils.nullToSpace(usr_id);
			String usrName = (String)session.getAttribute("usrnam");
			usrName = Utils.nullToSpace(usrName);
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			
			String shipmentnum = (String)request.getParameter("shipmentnum");
			String contractnum = (String)request.getParameter("contractnum");
			String goonums = (String)request.getParameter("goonums");
			String goonumsjh = (String)request.getParameter("goonumsjh");
			String seqnos = (String)request.getParameter("seqnos");
			String aptocflgs = (String)request.getParameter("aptocflgs");
			String clsnum = (String)request.getParameter("clsnum");
			String otherqtybg = (String)request.getParameter("otherqtybg");
			String bycontract = (String)request.getParameter("bycontract");
			String type = (String)request.getParameter("type");
			if(bycontract == null){bycontract = "";}
			hm.put("tenantID",tenantID);
			hm.put("usr_id",usr_id);
			hm.put("usrName",usrName);
			hm.put("modNum",modNum);
			hm.put("shipmentnum",shipmentnum);
			hm.put("contractnum",contractnum);
			hm.put("goonums",goonums);
			hm.put("goonumsjh",goonumsjh);
			hm.put("seqnos",seqnos);
			hm.put("aptocflgs",aptocflgs);
			hm.put("clsnum",clsnum);
			hm.put("otherqtybg",otherqtybg);
			hm.put("bycontract",bycontract);
			hm.put("type",type);
			
			strXML = shipSes.getSettlementForXml(hm);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "toAdd()", ex.getMessage());
			
		}
	}
	
	/**
	 * 通过EXCEL导入
	 * @param servlet
	 * @param request
	 * @param response
	 * @return none
	 */
	private void toSelByExcel (EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws ServletException{
		StringBuffer strXML = new StringBuffer("");		
		ArrayList allList = new ArrayList();		
		try {
			PrintWriter out = response.getWriter();			
			HttpSession session = request.getSession(true);			
			String usr_id = (String)session.getAttribute("usr_id");	//用户ID
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String)session.getAttribute("CST_ID");	//租户ID		
			if (tenantID== null) tenantID = "";
			tenantID=tenantID.trim();
			String stfnam = (String)session.getAttribute("usrnam");	//用户姓名
			stfnam = Utils.nullToSpace(stfnam);	
			String fileName = request.getParameter("fileName");	//模板名称
			fileName = Utils.nullToSpace(fileName);					
			String fileName1 = request.getParameter("fileName1");	//上传文档1路径
			fileName1 = Utils.nullToSpace(fileName1);
				
			allList = factoryaskprice.dataT0135Input(usr_id, tenantID, fileName, fileName1, stfnam);
			
			if(allList.size() >0){
				strXML = saleConSes.getSelForXMLByExcel(usr_id, tenantID, allList);
			}		
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GooselAction",
					"toSelByGoonums()", ex.getMessage());
			throw new ServletException("----Error:GooselAction.toSelByGoonums():出错!---"
						+ ex.getMessage());
		}
	}
	
	/**
	 * 确认发货
	 */
	private void confirmShip (EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException { 
		String saveFlag = "N";
		String shipmentnum = request.getParameter("shipmentnum");
		try {
			PrintWriter out = response.getWriter();   
			HashMap hmpa = new HashMap();
			hmpa.put("shipmentnum", shipmentnum);
			hmpa.put("saveFlag", saveFlag);
			hmpa = shipSes.doUpdOutStatus(hmpa);
			String confirmFlag = (String)hmpa.get("confirmFlag");
			String sureFlag = (String)hmpa.get("sureFlag");
			if ("N".equals(confirmFlag)) {
				out.print(3);
			} else if ("N".equals(sureFlag)) {
				out.print(2);
			} else {
				out.print(1);
			}
		} catch (Exception ex) {
			System.out.println("T0135_editAction--->confirmShip-->"+ex.getMessage());
		}
	}
	
	private void doCancelBookStock(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		try{
			Document oDoc = (Document)request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			String tenantID = (String)session.getAttribute("CST_ID");	
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String)session.getAttribute("usr_id");	//用户ID
			usr_id = Utils.nullToSpace(usr_id);
			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String postsamplenum = request.getParameter("postsamplenum");
			postsamplenum = Utils.nullToSpace(postsamplenum);
			Vector v = null;
			shipSes.doAddStockForBook(tenantID, modNum, shipmentnum, postsamplenum, v);
			
			out.print(1);
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "doCancelBookStock()", ex.getMessage());
		}
	}

	
	/**
	 * 验证出货单号是否重复
	 */
	private void checkShipmentnum (EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		try{
			Document oDoc = (Document)request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			String tenantID = (String)session.getAttribute("CST_ID");	
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String)session.getAttribute("usr_id");	//用户ID
			usr_id = Utils.nullToSpace(usr_id);
			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String contractnum = request.getParameter("contractnum");
			contractnum = Utils.nullToSpace(contractnum);
			String resule = "";
			resule = shipSes.checkByShipmentnum(tenantID, modNum, contractnum);
			out.print(resule);
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "checkShipmentnum()", ex.getMessage());
		}
	}

	/**
	 * 验证关联之前的出货单数量
	 */
	@SuppressWarnings("unchecked")
	private void verifyQty (EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		String tenantID = (String)request.getSession().getAttribute("CST_ID");
		if(tenantID == null || "null".equals(tenantID) || "".equals(tenantID)){
			tenantID = "DBA";
		}
		PrintWriter out = null;
		String param = request.getParameter("param");
		String formId = request.getParameter("formId");
		if(formId == null){
			formId = "toUpd";
		}
		String flagStr = "1";
		boolean resultFlag = true;
		boolean lg = true;
		String goonums = "";
		String remainings = "";
		try{
			out = response.getWriter();
			JSONArray jsonArr = new JSONArray(param);
			if(jsonArr.length() > 0){
				for(int i=0; i<jsonArr.length(); i++){
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					String oriseqno = jsonObj.getString("oriseqno");
					if(oriseqno == null || "null".equals(oriseqno)){
						oriseqno = "";
					}
					String contractnum = jsonObj.getString("contractnum");
					if(contractnum == null || "null".equals(contractnum)){
						contractnum = "";
					}
					if("".equals(contractnum) || "".equals(oriseqno)){
						continue;
					}
					double otherqty = jsonObj.getDouble("otherqty");
					String goonum = jsonObj.getString("goonum");
					String seqno = jsonObj.getString("seqno");
					double remaining = shipSes.VerifyShipmentQuantity(tenantID, formId, oriseqno, seqno, contractnum, otherqty);
					if(remaining>0){
						lg = false;
						goonums += goonum+",";
						remainings += remaining+",";
					} 
				}
			}
			if(lg){
				out.print("1");
			}else{
				if(goonums.indexOf(",")!=-1){
					goonums = goonums.substring(0, goonums.lastIndexOf(","));
				}
				if(remainings.indexOf(",")!=-1){
					remainings = remainings.substring(0, remainings.lastIndexOf(","));

				}
				JSONObject json = new JSONObject();
				json.put("goonums", goonums);
				json.put("remainings", remainings);
				out.print(json);
			}
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "verifyQty()", ex.getMessage());
		}
	}
	/**
	 * 将画面框架的共用部分生产成XML,(新)
	 * 
	 * @param servlet
	 *            当前的servlet控制
	 * @param request
	 *            客户端的请求对象
	 * @param response
	 *            服务器端的响应对象
	 */
	private void loadOGridbgNew(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		// 定义返回XML变量
		StringBuffer strXML = new StringBuffer("");
		try {
			// 获取从重写的Action方法中传递过来的XML文件参数
			// 这里的XML是画面框架的XML
			Document oDoc = (Document) request.getAttribute("oDoc");
			// 获取session对象
			HttpSession session = request.getSession(true);
			// 获取客户端画面传递过来的参数
			PrintWriter out = response.getWriter();// 获取输出设备
			String modNum = request.getParameter("modNum");// ModNum编号
			// Without a modNum parameter, the column setup of "T0135_edit" is used.
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			String tenantID = (String) session.getAttribute("CST_ID");// 获取用户所属机构tenantID
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String shipmentnum = (String) request.getParameter("shipmentnum");//出货计划单号
			shipmentnum = Utils.nullToSpace(shipmentnum);
			// 为画面框架的xml元素，附上变量的初始化值
			Element oRoot = oDoc.getRootElement();
			// 为XML定义的引用采取默认值，注明参考对象
			Element Egrade = null;
			Element rowElem = null;// 添加行列时用到的临时变量
			String xpath = "";
			String strmsg = "操作失败！";
			// 判断metadata节点是否在框架XML中被配置,若配置，对其ModNum编号下的字段进行权限的分配
			// 以下事先取出此次打开页面需要的一些参数的值
			if (oRoot.elements("metadata").size() > 0) {
				// 【特别处理】取出该用户是否有查看SPL信息的权限
				String splnamFlag = modSes.getVisibilityInfoByCol(tenantID,
						"ALL", usr_id, "splnam");
				modSes.getVisibilityInfoByCol(tenantID,
						"ALL", usr_id, "gesnam");
				// 【特别处理】取出零件出货是否启用的参数
				String supprotPartsImport = optSesEJB.getOptVal(tenantID,
						"SUPPORTPARTSIMPORT");
				supprotPartsImport = Utils.nullToDefault(supprotPartsImport,
						"N");
				// 【特别处理】取出价格运算权限
				UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
				String amtflag = usrPrmSesEJB.getOneModprm(usr_id, "T0135",
						"c_amt");
				amtflag = Utils.nullToSpace(amtflag);
				// 获取中英文切换
				String language = optSesEJB.getOptUsrSet(tenantID, usr_id,
						"LANGUAGEFLG");
				// Language defaults to zh-cn. Only "en-us" switches captions and footer text to
				// English.
				language = Utils.nullToDefault(language, "zh-cn");
				// 【特别处理】查询时条件
				String root = "";
				// 【特别处理】取出该出货计划单下的商品资料的商品大类数据
				ArrayList al = null;
				HashMap hm = shipSes.getOneShipmenth("", 1, 1,
						"c_shipmentnum ='" + shipmentnum.replace("'", "''") + "'");
				if (hm != null) {
					al = (ArrayList) hm.get("Record");
				}

				// The shipment must exist. If no record comes back, al stays null, this line
				// throws, the catch only logs it, and no body is written. Field 151 of the first
				// record is used as the class filter.
				String clsnum = ((ArrayList) al.get(0)).get(151).toString()
						.trim();
				String showclsnum = "N";
				showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");// 取得商品大类是否开启
				showclsnum = Utils.nullToDefault(showclsnum, "N");
				// The column list is filtered by the shipment's class only when CATEGORYGROUPFLAG
				// is "Y". Otherwise root stays empty.
				if (showclsnum.equals("Y")) {
					root = clsnum;
				}
				strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				strXML.append("<root>");
				strXML.append("<metadata category=\"page\">");
				strXML.append("<item name=\"title\">编辑出货计划单</item>");
				strXML.append("</metadata>");
				strXML.append("<metadata category=\"grid\">");
				// 获取该模块下开放的列属性
				ArrayList arraylist = modSes
						.getColPrpViaModNum(
								tenantID,
								modNum,
								"c_qryord",
								"",
								" and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1') ",
								root);
				// 列动态循环临时变量
				String c_colnum = "";
				String c_coldftnam = "";
				String c_colcurnam = "";
				String c_dsplbl = "";
				String c_inputtyp = "";
				String c_datatyp = "";
				String c_editflg = "";
				String c_length = "";
				String c_colenam = "";
				String cdslstid = "";
				String c_tlbnum = "";
				int filename_num = 0;// 【特别处理】外观编辑列
				int clsnamnum = -1;
				int contractnum = -1;// 关联单号
				int aptocflgnum = -1;
				int purchasedPrice = -1;
				int goonumnum = -1;// 备货号
				int qtynum = -1;// 备货号的出货数量
				strXML.append("<rows name=\"oGridbg\">");
				strXML.append("<head>");
				if (language.equals("en-us")) {
					strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">"
							+ "Serial number" + "</column>");
				} else {
					strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">"
							+ "序号" + "</column>");
				}
				strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
				// Column ids in head order. getPartsXML receives them to build parts rows with the
				// same cell layout.
				String[] colnum_sql = null;
				colnum_sql = new String[arraylist.size()];

				for (int i = 0; i < arraylist.size(); i++) {
					c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(12).toString()
									.trim();
					c_coldftnam = ((ArrayList) arraylist.get(i)).get(1) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(1).toString()
									.trim();
					c_colcurnam = ((ArrayList) arraylist.get(i)).get(2) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(2).toString()
									.trim();
					c_colenam = ((ArrayList) arraylist.get(i)).get(21) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(21).toString()
									.trim();
					c_dsplbl = ((ArrayList) arraylist.get(i)).get(3) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(3).toString()
									.trim();
					c_inputtyp = ((ArrayList) arraylist.get(i)).get(15) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(15).toString()
									.trim();
					c_datatyp = ((ArrayList) arraylist.get(i)).get(16) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(16).toString()
									.trim();
					c_editflg = ((ArrayList) arraylist.get(i)).get(17) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(17).toString()
									.trim();
					// Width falls back to 120 both when the field is null and when it is blank.
					c_length = ((ArrayList) arraylist.get(i)).get(18) == null ? "120"
							: ((ArrayList) arraylist.get(i)).get(18).toString()
									.trim();
					cdslstid = ((ArrayList) arraylist.get(i)).get(22) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(22).toString()
									.trim();
					c_tlbnum = ((ArrayList) arraylist.get(i)).get(11) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(11).toString()
									.trim();
					if (c_length.equals("")) {
						c_length = "120";
					}
					colnum_sql[i] = c_colnum;
					// "Y" in the display setting means shown, so it becomes hideFlag="false". Any
					// other value, including empty, hides the column.
					if (c_dsplbl.equals("Y")) {
						c_dsplbl = "false";
					} else {
						c_dsplbl = "true";
					}
					// Unless the user's c_amt permission is exactly "T", price and amount columns
					// are hidden whatever the column setup says.
					if (!(amtflag.equals("T"))
							&& (c_colnum.equals("c_otherprice")
									|| c_colnum.equals("c_amt")
									|| c_colnum.equals("c_ex9")
									|| c_colnum.equals("c_costamt") || c_colnum
										.equals("c_costprice"))) {
						c_dsplbl = "true";
					}
					// Only editable columns get a widget type from c_inputtyp. Unknown codes
					// become "ed", and all non-editable columns become read-only "ro".
					if (c_editflg.equals("Y")) {// 如果此列开放编辑权,根据c_inputtyp生成类型
						if (c_inputtyp.equals("S")) {
							c_inputtyp = "co";
						} else if (c_inputtyp.equals("T")) {
							c_inputtyp = "txt";
						} else if (c_inputtyp.equals("D")) {
							c_inputtyp = "calendar";
						} else if (c_inputtyp.equals("C")) {
							c_inputtyp = "ch";
						} else if (c_inputtyp.equals("R")) {
							c_inputtyp = "ra";
						} else if (c_inputtyp.equals("I")) {
							c_inputtyp = "img";
						} else {
							c_inputtyp = "ed";
						}
					} else {// 此列不开放编辑,设为只读
						c_inputtyp = "ro";
					}
					// English captions replace the current caption only for en-us and when an
					// English name is set.
					if (language.equals("en-us") && c_colenam != "") {
						c_colcurnam = c_colenam;
					}
					if (c_datatyp.equals("C")) {
						c_datatyp = "str";
					} else if (c_datatyp.equals("N")) {
						c_datatyp = "int";
					} else {
						c_datatyp = "str";
					}
					if (c_colnum.equals("c_pcs")) {
						// The piece count is always rendered as an unsigned integer column,
						// whatever its input type.
						strXML.append("<column id=\""
								+ c_colnum
								+ "\"  hideFlag=\""
								+ c_dsplbl
								+ "\" type=\"uint\" sort=\""
								+ c_datatyp
								+ "\" width=\""
								+ c_length
								+ "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					} else if (c_colnum.equals("c_songooflg")) {
						// These columns are always hidden, even when configured as shown.
						strXML.append("<column id=\""
								+ c_colnum
								+ "\"  hideFlag=\"true\" type=\"ch\" sort=\""
								+ c_datatyp
								+ "\" width=\""
								+ c_length
								+ "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					} else if (c_colnum.equals("c_pic")) {
						strXML.append("<column id=\""
								+ c_colnum
								+ "\"  hideFlag=\"true\" type=\"ed\" sort=\""
								+ c_datatyp
								+ "\" width=\""
								+ c_length
								+ "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					} else if (c_colnum.equals("c_packpic")) {
						strXML.append("<column id=\""
								+ c_colnum
								+ "\"  hideFlag=\"true\" type=\"ed\" sort=\""
								+ c_datatyp
								+ "\" width=\""
								+ c_length
								+ "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					} else if (c_colnum.equals("c_aptocflg")) {
						aptocflgnum = i;
						strXML.append("<column id=\""
								+ c_colnum
								+ "\"  hideFlag=\"true\" type=\"ch\" sort=\""
								+ c_datatyp
								+ "\" width=\""
								+ c_length
								+ "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					} else if (c_colnum.equals("c_purchasedPrice")) {
						purchasedPrice = i;
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
								+ c_inputtyp + "\" sort=\"" + c_datatyp
								+ "\" width=\"" + c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					} else if (c_colnum.equals("c_clsnam")) {// 【特别处理】商品类别链接列
						clsnamnum = i;
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl
								+ "\" type=\"slink\" sort=\"" + c_datatyp
								+ "\" width=\"" + c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					} else if (c_colnum.equals("c_wahnum")) {// 【特别处理】仓别编号
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl
								+ "\" type=\"co\" sort=\"na\" width=\""
								+ c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam));
						StockManagerBean stock = new StockManagerBean();
						Vector vwahset = stock.getAllWahSetInfo();
						if (vwahset.size() > 0) {
							// The warehouse list is flat, four entries per warehouse. Entry k is
							// the option value and k + 1 is its label, so the step must stay 4.
							for (int k = 0; k < vwahset.size(); k += 4) {
								strXML.append("<option value=\""
										+ Utils.replaceCharForXml((String) vwahset
												.get(k).toString().trim())
										+ "\">"
										+ Utils.specialCharForXml((String) vwahset
												.get(k + 1).toString().trim())
										+ "</option>");
							}
						}

						strXML.append("</column>");
					} else if (c_colnum.equals("c_wahqty")) {// 【特别处理】仓别数量
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"true\" type=\"ro\" sort=\"int\" width=\""
								+ c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					} else if (c_colnum.equals("c_ciqgoonum")) {// 【特别处理】下拉选项取自HS编码表
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
								+ c_inputtyp + "\" sort=\"na\" width=\""
								+ c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam));
						Hscod hscod = new Hscod();
						HashMap hm1 = new HashMap();
						// Options come from the first field of each "partRecord" entry. That field
						// is used for both value and label.
						hm1 = hscod.getHscodList(1000, 1,
								" 1=1 and isnull(c_stockflg,'') = 'Y'");
						ArrayList al3 = null;
						if (hm1 != null) {
							al3 = (ArrayList) hm1.get("partRecord");
						}
						if (al3 != null) {
							for (int k = 0; k < al3.size(); k++) {

								strXML.append("<option value=\""
										+ Utils.replaceCharForXml(((ArrayList) al3
												.get(k)).get(0).toString()
												.trim())
										+ "\">"
										+ ((ArrayList) al3.get(k)).get(0)
												.toString().trim() + "</option>");

							}
						}
						strXML.append("</column>");
					} else if (c_colnum.equals("c_splnam")) {// 【特别处理】编辑供应商名称
						// Users with the supplier-name visibility flag "Y" get this column hidden
						// regardless of its display setting.
						if (splnamFlag.equals("Y")) {
							strXML.append("<column id=\"" + c_colnum
									+ "\"  hideFlag=\"true\" type=\""
									+ c_inputtyp + "\" sort=\"" + c_datatyp
									+ "\" width=\"" + c_length + "\">"
									+ Utils.specialCharForXml(c_colcurnam
											.equals("") ? c_coldftnam
											: c_colcurnam)
									+ "</column>");
						} else {
							strXML.append("<column id=\"" + c_colnum
									+ "\"  hideFlag=\"" + c_dsplbl
									+ "\" type=\"" + c_inputtyp
									+ "\" sort=\"" + c_datatyp + "\" width=\""
									+ c_length + "\">"
									+ Utils.specialCharForXml(c_colcurnam
											.equals("") ? c_coldftnam
											: c_colcurnam)
									+ "</column>");
						}
					}
					else if (c_colnum.equals("c_filename")) {// 【特别处理】外观编辑列
						filename_num = i;
						strXML.append("<column id=\"" + c_colnum
								+ "\" hideFlag=\"true\" type=\"imgbtn\" width=\""
								+ c_length + "\" sort=\"na\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					} else if (c_colnum.equals("c_contractnum")) {// 【特别处理】关联单号
						contractnum = i;
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
								+ c_inputtyp + "\" sort=\"" + c_datatyp
								+ "\" width=\"" + c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					} else if ("c_goonum".equals(c_colnum)) {// 【特别处理】备货号
						goonumnum = i;
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
								+ c_inputtyp + "\" sort=\"" + c_datatyp
								+ "\" width=\"" + c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					} 
					else if ("c_otherqty".equals(c_colnum)) {// 【特别处理】出货数量
						qtynum = i;
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
								+ c_inputtyp + "\" sort=\"" + c_datatyp
								+ "\" width=\"" + c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					}
					else if (c_inputtyp.equals("co")) {// 定义类型为下拉框时要增加参数
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
								+ c_inputtyp + "\" sort=\"na\" width=\""
								+ c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam));
						CdsSesEJBBean cdsSesEJB = new CdsSesEJBBean();
						Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID,cdslstid));
						if (vecterDtl != null) {
							// The code list is also flat in groups of four. Entry k + 1 serves as
							// both the option value and the label.
							for (int k = 0; k < vecterDtl.size(); k += 4) {
								strXML.append("<option value=\""
										+ Utils.replaceCharForXml((String) vecterDtl
												.get(k + 1).toString().trim())
										+ "\">"
										+ vecterDtl.get(k + 1).toString()
												.trim() + "</option>");
							}
						}
						strXML.append("</column>");
					} else {
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
								+ c_inputtyp + "\" sort=\"" + c_datatyp
								+ "\" width=\"" + c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam)
								+ "</column>");
					}
				}
				// The footer needs one comma-separated entry per head column, in head order. The
				// two leading entries cover the serial and check box columns. For columns c_pcs,
				// c_x, c_amt the result is "合计,&nbsp;,#stat_total,&nbsp;,#stat_total".
				String total_column = "";
				if (language.equals("en-us")) {
					total_column = "total,&nbsp;,";
				} else {
					total_column = "合计,&nbsp;,";
				}
				for (int i = 0; i < arraylist.size(); i++) {
					c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(12).toString()
									.trim();
					if (c_colnum.equals("c_pcs")
							|| c_colnum.equals("c_qty")
							|| c_colnum.equals("c_cubage")
							|| c_colnum.equals("c_otherqty")
							|| c_colnum.equals("c_amt")
							|| c_colnum.equals("c_netweight")
							|| c_colnum.equals("c_grossweight")
							|| c_colnum.equals("c_costamt")
							|| c_colnum.equals("c_untreadtaxamt")) {
						total_column = total_column + "#stat_total" + ",";
					} else {
						total_column = total_column + "&nbsp;" + ",";
					}
				}
				// Drops the trailing comma left by the loop. The string is never empty here
				// because the prefix is always present.
				total_column = total_column.substring(0,
						total_column.length() - 1);
				strXML.append("<beforeInit>");
				strXML.append("<call command=\"attachFooter\">");
				// The footer text contains "&nbsp;", so it is escaped before being placed inside
				// the param element.
				strXML.append("<param>"
						+ Utils.specialCharForXml(total_column) + "</param>");
				strXML.append("</call>");
				strXML.append("</beforeInit>");
				strXML.append("<settings><colwidth>px</colwidth></settings>");
				strXML.append("</head>");

				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				Vector v = null;
				ArrayList lst = null;
				String aptocflg = null;
				String contract = null;
				String goonum = null;
				String oriseqno = null;
				String qty = null;
				String c_contractnum = "";
				// 读取实际数据
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]/row") != null) {
					v = new Vector();
					// Parts rows are expanded only when SUPPORTPARTSIMPORT is "Y". It defaults to
					// "N" when the option is unset.
					if("Y".equals(supprotPartsImport)){
						StringBuffer strXMLrow = null;
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							strXMLrow = new StringBuffer("");
							// The flag is reset for every row so that a "Y" from an earlier row
							// does not turn the next row into a parts row.
							aptocflg="N";
							rowElem = (Element) Egrade.elements("row").get(i);
							strXMLrow.append("<row id=\""+rowElem.attributeValue("id")+"\">");
							for (int j = 0; j < rowElem.elements("cell").size(); j++) {
								// The grid head always starts with two fixed columns (serial
								// number and check box), so configured column i sits in cell i +
								// 2. The index variables recorded in the head loop must use the
								// same offset here and in the checks below.
								if (clsnamnum + 2 == j) {
									strXMLrow.append("<cell>"+Utils.specialCharForXml(((Element) rowElem
											.elements("cell").get(j)).getText()+ "^seleCls")+"</cell>");
								} else {
									// "&nbsp;" placeholders in stored cells are removed before
									// escaping, so empty cells reach the client as empty text.
									strXMLrow.append("<cell>"+Utils.specialCharForXml(((Element) rowElem
											.elements("cell").get(j)).getText().replace("&nbsp;", ""))+"</cell>");
								}
								//判断是否是零件出货
								if(aptocflgnum+2 == j){
									aptocflg=((Element) rowElem.elements("cell").get(j)).getText();
								}
								//关联单号
								if(contractnum+2 == j){
									contract=((Element) rowElem.elements("cell").get(j)).getText();
								}
								//备货号
								if(goonumnum+2 == j){
									goonum=((Element) rowElem.elements("cell").get(j)).getText();
								}
								//出货数量
								if(qtynum+2 == j){
									qty=((Element) rowElem.elements("cell").get(j)).getText();
								}
							}
							oriseqno=((Element) rowElem.elements("cell").get(rowElem.elements("cell").size()-1)).getText();
							strXMLrow.append("</row>");
							// When the parts flag of a row is "Y", the row built above is dropped
							// and replaced by the XML from getPartsXML. That call uses the related
							// number, stock number and quantity read from this row, and the row's
							// last cell as the original sequence number.
							if(!"Y".equals(aptocflg)){
								strXML.append(strXMLrow);
							}else{
								strXML.append(shipSes.getPartsXML(colnum_sql,contract,oriseqno,goonum,qty,usr_id));
							}
						}	
					}else{
						// 将行数据转换成XML
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							strXML.append("<row id=\""+rowElem.attributeValue("id")+"\">");
							for (int j = 0; j < rowElem.elements("cell").size(); j++) {
								if (clsnamnum + 2 == j) {
									strXML.append("<cell>"+Utils.specialCharForXml(((Element) rowElem
													.elements("cell").get(j)).getText()+ "^seleCls")+"</cell>");
								} else {
									strXML.append("<cell>"+Utils.specialCharForXml(((Element) rowElem
											.elements("cell").get(j)).getText().replace("&nbsp;", ""))+"</cell>");
								}
							}
							strXML.append("</row>");
						}
					}
				}
				strXML.append("</rows>");
				strXML.append("</metadata>");
				strXML.append("</root>");
			}
			// Headers are set only after the XML is complete. When the frame has no metadata
			// element, an empty text/xml body is sent.
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			// Output happens only after the whole document is built, so an exception anywhere
			// above leaves the response without a body.
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "loadOGridbgNew()", ex.getMessage());
		}
	}

	/*
	 * 编辑出货计划单的明细表格
	 */
	private void loadOGridzxNew(EntWebControl servlet,
            					HttpServletRequest request, HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
        try{
        Document oDoc = (Document) request.getAttribute("oDoc");
        HttpSession session = request.getSession(true);
        PrintWriter out = response.getWriter();
        String modNum=request.getParameter("modNum");
		modNum = Utils.nullToDefault(modNum, "T0135_edit");
		String tenantID = (String) session
				.getAttribute("CST_ID");
		tenantID=Utils.getTenantID(tenantID);
		String usr_id = (String) session
				.getAttribute("usr_id");
		usr_id = Utils.nullToSpace(usr_id);
		String usrnam = (String) session
				.getAttribute("usrnam");
		usrnam = Utils.nullToSpace(usrnam);
		String shipmentnum = request.getParameter("shipmentnum");
		shipmentnum = Utils.nullToSpace(shipmentnum);	
		
		Element oRoot = oDoc.getRootElement();
		Element Egrade = null;
		Element rowElem = null;
		String xpath = "";

		String strmsg = "操作失败！";
		
		// Without metadata, strXML stays empty, and an empty text/xml body is still written below.
		if (oRoot.elements("metadata").size() > 0) {
			//供应商名称显示标志
			String splnamFlag=modSes.getVisibilityInfoByCol(tenantID, "ALL",
					usr_id,"splnam");
			//报关品名显示标志
			modSes.getVisibilityInfoByCol(tenantID, "ALL",
					usr_id,"gesnam");
			//配件是否从其他单据导入
			String supprotPartsImport=optSesEJB.getOptVal(tenantID,"SUPPORTPARTSIMPORT");
			// SUPPORTPARTSIMPORT defaults to "N", which means the plain row copy is used.
			supprotPartsImport=Utils.nullToDefault(supprotPartsImport,"N");
			//判读是否能看到金额
            UsrPrmSesEJBBean usrPrmSesEJB=new UsrPrmSesEJBBean();
			String amtflag=usrPrmSesEJB.getOneModprm(usr_id,"T0135","c_amt");
			amtflag=Utils.nullToSpace(amtflag);
			
			String language=optSesEJB.getOptUsrSet(tenantID,usr_id,"LANGUAGEFLG");
			// Any language other than "en-us" gets the Chinese labels.
			language=Utils.nullToDefault(language,"zh-cn");
			String root="";
			 
			ArrayList al=null;

			//查询出货单信息
			HashMap hm=shipSes.getOneShipmenth("",1,1,"c_shipmentnum ='"+shipmentnum.replace("'", "''")+"'");
				if(hm!=null){
					 al=(ArrayList)hm.get("Record");
				}	
		
				// Field 151 of the first shipment record holds the class number. If no record is
				// found, the exception is caught below and nothing is written to the response.
				String clsnum=((ArrayList)al.get(0)).get(151).toString().trim();
				 
			
			//判读根据分组还是编码显示分类
			String showclsnum="N";
			showclsnum=optSesEJB.getOptVal(tenantID,"CATEGORYGROUPFLAG");
			showclsnum=Utils.nullToDefault(showclsnum,"N");
			
			// The class number only restricts the column query when CATEGORYGROUPFLAG is "Y".
			// Otherwise root stays empty.
			if(showclsnum.equals("Y")){
				root=clsnum;
			}
			
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
	
			strXML.append("<metadata category=\"page\">");
			strXML.append("<item name=\"title\">编辑出货计划单</item>");
			strXML.append("</metadata>");
	
			strXML.append("<metadata category=\"grid\">");
			// Only columns whose c_openflg is "Y" or "1" are returned, ordered by c_qryord. That
			// order sets the grid order and the offsets used for the rows.
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum,
					"c_qryord", "", " and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1') ",root);
			

			String c_colnum = "";	//列编号
			String c_coldftnam = "";//列默认名
			String c_colcurnam = "";//列当前名称
			String c_dsplbl = "";	//列是否显示
			String c_inputtyp = "";	//列输入类型
			String c_datatyp = "";	//列数据类型
			String c_editflg = "";	//列是否可编辑
			String c_length = "";	//列长度
			String c_colenam = "";	//列英文名称
			String c_tlbnum = "";
			String cdslstid="";
			
			int filename_num = 0;   //查询字段是否有附件列
			int clsnamnum =-1;
			int contractnum=-1;
			int aptocflgnum=-1;

			int purchasedPrice = -1;
			int goonumnum=-1;
			int  qtynum= -1;
			//grid的head
			strXML.append("<rows name=\"oGridzx\">");
			strXML.append("<head>");
			// The two fixed leading columns account for the +2 offset used when copying rows.
			if(language.equals("en-us")){
				strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\"" + ">Serial number</column>");
			}else{
				strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\"" + ">序号</column>");
			}
			strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\"" + ">#master_checkbox</column>");
		
			String[] colnum_sql = null;

			colnum_sql = new String[arraylist.size()];
			for (int i = 0; i < arraylist.size(); i++) {	
				c_colnum = (((ArrayList) arraylist.get(i)).get(12) == null) ? "": ((ArrayList) arraylist.get(i)).get(12).toString().trim(); 
				c_coldftnam = (((ArrayList) arraylist.get(i)).get(1) == null) ? "": ((ArrayList) arraylist.get(i)).get(1).toString().trim(); 
				c_colcurnam = (((ArrayList) arraylist.get(i)).get(2) == null) ? "": ((ArrayList) arraylist.get(i)).get(2).toString().trim(); 
				c_colenam = (((ArrayList) arraylist.get(i)).get(21) == null) ? "": ((ArrayList) arraylist.get(i)).get(21).toString().trim(); 
				c_dsplbl = (((ArrayList) arraylist.get(i)).get(3) == null) ? "" : ((ArrayList) arraylist.get(i)).get(3).toString().trim();
				c_inputtyp =(((ArrayList) arraylist.get(i)).get(15) == null) ? "" : ((ArrayList) arraylist.get(i)).get(15).toString().trim();
				c_datatyp = (((ArrayList) arraylist.get(i)).get(16) == null) ? "" : ((ArrayList) arraylist.get(i)).get(16).toString().trim();
				c_editflg = (((ArrayList) arraylist.get(i)).get(17) == null) ? "" : ((ArrayList) arraylist.get(i)).get(17).toString().trim();
				// A null or empty width both give 120.
				c_length = (((ArrayList) arraylist.get(i)).get(18) == null) ? "120": ((ArrayList) arraylist.get(i)).get(18).toString().trim();
				cdslstid =(((ArrayList) arraylist.get(i)).get(22) == null) ? "": ((ArrayList) arraylist.get(i)).get(22).toString().trim();
				c_tlbnum = (((ArrayList) arraylist.get(i)).get(11) == null) ? "": ((ArrayList) arraylist.get(i)).get(11).toString().trim();
	
				if (c_length.equals("")) {
					c_length = "120";
				}
	
				// Column ids in grid order, handed to getPartsXML so the parts rows follow the
				// same layout.
				colnum_sql[i] = c_colnum;
	
				// The column setting "Y" means shown, and the grid expects hideFlag, so the value
				// is inverted.
				if(c_dsplbl.equals("Y")) {
					c_dsplbl = "false";
				} else {
					c_dsplbl = "true";
				}
	
				//如果没有金额显示权限，则不能显示金额、成本金额、成本价
				if(!amtflag.equals("T")){
					if(c_colnum.equals("c_otherprice") || c_colnum.equals("c_amt") || c_colnum.equals("c_ex9")
							|| c_colnum.equals("c_costamt") || c_colnum.equals("c_costprice")){
						c_dsplbl = "true";
				    }
				}
				
				// Columns that are not editable become "ro". Unknown input types on editable
				// columns fall back to "ed".
				if(c_editflg.equals("Y")){
					if (c_inputtyp.equals("S")) {
						c_inputtyp = "co";
					} else if (c_inputtyp.equals("T")) {
						c_inputtyp = "txt";
					} else if (c_inputtyp.equals("D")) {
						c_inputtyp = "calendar";
					} else if (c_inputtyp.equals("C")) {
						c_inputtyp = "ch";
					} else if (c_inputtyp.equals("R")) {
						c_inputtyp = "ra";
					} else if (c_inputtyp.equals("I")) {
						c_inputtyp = "img";
					} else {
						c_inputtyp = "ed";
					}
				} else {
					c_inputtyp = "ro";
				}
				
				//英文且有英文名的列，显示英文名称
				if(language.equals("en-us") && c_colenam!=""){
					c_colcurnam=c_colenam;
				}
	
				// Only "N" sorts as a number. Every other data type sorts as a string.
				if (c_datatyp.equals("C")) {
					c_datatyp = "str";
				} else if (c_datatyp.equals("N")) {
					c_datatyp = "int";
				} else {
					c_datatyp = "str";
				}
	
				//对各列添加xml文件
				//数量列
				if (c_colnum.equals("c_pcs")) {
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"uint\"" + " sort=\"" + c_datatyp
							+ "\" width=\"" + c_length
							+ "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				} 
				else if (c_colnum.equals("c_songooflg")) {
					// These columns are always hidden, whatever their display setting is.
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"true\""
							+ " type=\"ch\" sort=\"" + c_datatyp + "\" width=\""
							+ c_length + "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				}
				else if (c_colnum.equals("c_pic")) {
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"true\""
							+ " type=\"ed\" sort=\"" + c_datatyp + "\" width=\""
							+ c_length + "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				}
				else if (c_colnum.equals("c_packpic")) {
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"true\""
							+ " type=\"ed\" sort=\"" + c_datatyp + "\" width=\""
							+ c_length + "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				}
				else if (c_colnum.equals("c_aptocflg")) {
					// The positions recorded here are column indexes. The row loops add 2 to them.
					aptocflgnum = i;
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"true\""
							+ " type=\"ch\" sort=\"" + c_datatyp + "\" width=\""
							+ c_length + "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				}else if (c_colnum.equals("c_purchasedPrice")) {
					purchasedPrice = i;
					
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"" + c_inputtyp + "\" sort=\""
							+ c_datatyp + "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				} 
				else if (c_colnum.equals("c_clsnam")) {//分类
					//记录分类列的位置
					clsnamnum =i;
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"slink\"" + " sort=\"" + c_datatyp
							+ "\" width=\"" + c_length
							+ "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				}
				else if (c_colnum.equals("c_wahnum")) {//仓库
					
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"co\"" + " sort=\"na\" width=\"" + c_length
							+ "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)));
				//获取仓库列表
					StockManagerBean stock = new StockManagerBean();
					Vector vwahset = stock.getAllWahSetInfo();
					if (vwahset.size() > 0) {
						// The warehouse list is flat, with four values per warehouse. Index k is
						// the value and k+1 is the label. The loop reads k+1, so the size must be
						// a multiple of 4.
						for (int k = 0; k < vwahset.size(); k+=4) {
							strXML.append("<option value=\""+Utils.replaceCharForXml(vwahset.get(k).toString().trim())+"\">"+Utils.specialCharForXml(vwahset.get(k+1).toString().trim())+"</option>");
						}
					}
					strXML.append("</column>");
				}
				else if (c_colnum.equals("c_wahqty")) {
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"true\""
							+ " type=\"ro\" sort=\"int\" width=\"" + c_length
							+ "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				}
				else if (c_colnum.equals("c_ciqgoonum")) {
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"" + c_inputtyp + "\" sort=\"na\" width=\"" + c_length
							+ "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									:c_colcurnam)));
				
					
					Hscod hscod = new Hscod();
					HashMap hm1 = new HashMap();
					hm1 = hscod.getHscodList(1000, 1, " 1=1 and isnull(c_stockflg,'') = 'Y'");

					ArrayList al3 = null;
					if (hm1 != null) {
						al3 = (ArrayList) hm1.get("partRecord");
					}
					if (al3 != null) {
						for (int k = 0; k < al3.size(); k++) {
							strXML.append("<option value=\""+ Utils.replaceCharForXml(((ArrayList) al3.get(k)).get(0).toString().trim()) + "\">"
									+ ((ArrayList) al3.get(k)).get(0).toString().trim()+ "</option>");
						}
					}
					strXML.append("</column>");
				} 
				else if (c_colnum.equals("c_splnam")) {//供应商
					// When the supplier name flag is "Y", the supplier column is always hidden.
					if(splnamFlag.equals("Y")){
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"true\""
							+ " type=\"" + c_inputtyp + "\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
					}else{
						strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl
								+ "\" type=\"" + c_inputtyp + "\" sort=\"" + c_datatyp
								+ "\" width=\"" + c_length + "\">"
								+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
										: c_colcurnam)) + "</column>");
					}
				} 
				else if (c_colnum.equals("c_filename")) {
					filename_num = i;
					// The attachment column is always hidden and rendered as an image button.
					strXML.append("<column id=\"" + c_colnum + "\" hideFlag=\"true\""
							+ " type=\"imgbtn\" width=\"" + c_length
							+ "\" sort=\"na\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				} else if (c_colnum.equals("c_contractnum")){
					contractnum=i;
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"" + c_inputtyp + "\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				} else if ("c_goonum".equals(c_colnum)) {
					goonumnum = i;
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\""
							+ c_dsplbl + "\" type=\"" + c_inputtyp
							+ "\" sort=\"" + c_datatyp + "\" width=\""
							+ c_length + "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				}else if ("c_otherqty".equals(c_colnum)) {
					qtynum = i;
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\""
							+ c_dsplbl + "\" type=\"" + c_inputtyp
							+ "\" sort=\"" + c_datatyp + "\" width=\""
							+ c_length + "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				}
				
				else if(c_inputtyp.equals("co")){
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"" + c_inputtyp + "\" sort=\"na\"" + " width=\""
							+ c_length + "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)));
					CdsSesEJBBean cdsSesEJB = new CdsSesEJBBean();
					Vector<?> vecterDtl = (Vector<?>) new Vector(cdsSesEJB
							.cdsDtlGetLst(tenantID,cdslstid));
					if (vecterDtl != null) {
						// The code list is flat, with four values per entry. Element k+1 serves as
						// both option value and label.
						for (int k = 0; k < vecterDtl.size(); k += 4) {
							strXML.append("<option value=\""+ Utils.replaceCharForXml(vecterDtl.get(k+1).toString().trim())+ "\">"+vecterDtl.get(k+1).toString().trim()+ "</option>");
						}
					}
					strXML.append("</column>");
				}
				else {
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"" + c_inputtyp + "\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(((c_colcurnam.equals("")) ? c_coldftnam
									: c_colcurnam)) + "</column>");
				}
			}
			
			// This trailing hidden column has no counterpart among the configured columns and no
			// footer entry.
			strXML.append("<column id=\"c_oriseqno\" hideFlag=\"true\"" +
				" type=\"ro\" sort=\"str\">oriseqno</column>");			
	
			// 写下footer行
			String total_column = "";
			if (language.equals("en-us")) {
				total_column="total,&nbsp;,";
			} else {
				total_column="合计,&nbsp;,";
			}
			// One footer entry per configured column, in the same order as the head, so the sums
			// line up with their columns.
			for (int i = 0; i < arraylist.size(); i++) {
				c_colnum = (((ArrayList) arraylist.get(i)).get(12) == null) ? "": ((ArrayList) arraylist.get(i)).get(12).toString().trim(); 

				if (c_colnum.equals("c_pcs") || c_colnum.equals("c_qty") || c_colnum.equals("c_cubage")
						|| c_colnum.equals("c_otherqty") || c_colnum.equals("c_amt") || c_colnum.equals("c_netweight")
						|| c_colnum.equals("c_grossweight") || c_colnum.equals("c_costamt")||c_colnum.equals("c_untreadtaxamt")) {
					total_column += "#stat_total,";
				} else {
					total_column += "&nbsp;,";
				}
			}
			// Drops the final comma. With columns c_pcs and c_remark, the result is
			// "合计,&nbsp;,#stat_total,&nbsp;". The first two entries cover cntr and chk. The
			// trailing c_oriseqno column gets no footer entry.
			total_column = total_column.substring(0, total_column.length() - 1);

			strXML.append("<beforeInit>");
			strXML.append("<call command=\"attachFooter\">");
			strXML.append("<param>" + Utils.specialCharForXml(total_column) + "</param>");
			strXML.append("</call>");
			strXML.append("</beforeInit>");
			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");
	
			// Rows are read from the posted "oGrid" and sent back under the name "oGridzx".
			xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]";
			Egrade = (Element) oDoc.selectSingleNode(xpath);
			Vector v = null;
			ArrayList lst = null;
			String aptocflg=null;
			String contract=null;
			String goonum=null;
			String oriseqno=null;
			String qty=null;
			
			// Without posted rows, only the head is returned.
			if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]/row") != null) {
				v = new Vector();
				String c_contractnum = "";

				if("Y".equals(supprotPartsImport)){//如果配件是否从其他单据导入为Y
					StringBuffer strXMLrow = null;
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						strXMLrow = new StringBuffer("");
						//默认不是导入的行
						aptocflg="N";
						rowElem = (Element) (Element) Egrade.elements("row").get(i);
						strXMLrow.append("<row id=\"" + rowElem.attributeValue("id")
								+ "\">");
						
						// The last posted cell is left out of this loop because it carries
						// oriseqno, which is read separately below. Every other cell is copied in
						// order.
						for (int j = 0; j < rowElem.elements("cell").size() - 1; j++) {
							// Cell j matches configured column j-2, because the head starts with
							// the fixed "cntr" and "chk" columns. The class cell gets "^seleCls"
							// appended for the "slink" column type.
							if ((clsnamnum)+2 == j) {
								strXMLrow.append("<cell>"+Utils.specialCharForXml((((Element) rowElem.elements("cell").get(j)).getText())+"^seleCls")+"</cell>");	
							} else {
								// "&nbsp;" placeholders are removed before escaping, so empty
								// cells come back empty.
								strXMLrow.append("<cell>"+Utils.specialCharForXml(((Element) rowElem.elements("cell").get(j)).getText().replace("&nbsp;", "")) +"</cell>");	
							}
							
							if(aptocflgnum+2 == j){
								aptocflg = ((Element) rowElem.elements("cell").get(j)).getText();
							}
							
							if(contractnum+2==j){
								contract=((Element) rowElem.elements("cell").get(j)).getText();
							}
							
							if(goonumnum+2==j){
								goonum=((Element) rowElem.elements("cell").get(j)).getText();
							}
							
							if(qtynum+2==j){
								qty=((Element) rowElem.elements("cell").get(j)).getText();
							}
						}
						
						//rowid列
						strXMLrow.append("<cell>" + rowElem.attributeValue("id") +"</cell>");
						//oriseqno列
						oriseqno=((Element) rowElem.elements("cell").get(rowElem.elements("cell").size()-1)).getText();
						strXMLrow.append("</row>");
						
						// An imported row is replaced by the parts XML. Its contract, goods number
						// and quantity values are not reset per row, so a row without those
						// columns reuses the values of an earlier row. Only aptocflg is reset to
						// "N".
						if(!"Y".equals(aptocflg)){//非导入行
							strXML.append(strXMLrow);
						}else{//导入行
							//配件信息以xml的方式返回
							strXML.append(shipSes.getPartsXML(colnum_sql, contract,oriseqno,goonum,qty,usr_id));
						}
						
					}
				}else{//如果配件是否从其他单据导入不为Y
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) (Element) Egrade.elements("row").get(i);
						strXML.append("<row id=\"" + rowElem.attributeValue("id")
								+ "\">");
						
						for (int j = 0; j < rowElem.elements("cell").size() - 1; j++) {
							if ((clsnamnum)+2 == j) {
								strXML.append("<cell>"+Utils.specialCharForXml((((Element) rowElem.elements("cell").get(j)).getText())+"^seleCls")+"</cell>");	
							} else {
								strXML.append("<cell>"+Utils.specialCharForXml(((Element) rowElem.elements("cell").get(j)).getText().replace("&nbsp;", "")) +"</cell>");	
							}
						}
						
						//rowid列
						strXML.append("<cell>" + rowElem.attributeValue("id") +"</cell>");
						strXML.append("</row>");
						
					}
				}
				
			}
			
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("</root>");
			
		}
		
		response.setHeader("content-type",
				"text/xml;charset=UTF-8");
		response.setContentType("text/xml;charset=UTF-8");
		out.print(strXML);
        }catch(Exception ex){
			// Only the message is logged, and the response is left without a body.
			log.writeLog("ERROR","","","T0135_editAction","loadOGridzxNew()",ex.getMessage());
			
			
		}
	}

	/**
	 * Deletes the rows listed in seqnos for one shipment, stamped with the session user and the
	 * module number.
	 */
	private void deletebgmx(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		try {

			// getSession(true) creates a session if none exists. The user attributes are then null
			// and go through nullToSpace, so the delete still runs with those values.
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String retu = "";

			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);

			String seqnos = request.getParameter("seqnos");
			seqnos = Utils.nullToSpace(seqnos);
			seqnos = seqnos.trim();

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);

			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);

			String modNum = request.getParameter("modNum");
			// Without a modNum parameter the module number is "T0135_edit".
			modNum = Utils.nullToDefault(modNum, "T0135_edit");

			java.util.HashMap hm = new java.util.HashMap();

			// The delete runs only with a shipment number and at least one sequence number.
			// Otherwise shipSes is never called and the reply is an empty string. seqnos is
			// trimmed first, so a whitespace-only value counts as empty.
			if (!"".equals(shipmentnum) && seqnos.length() > 0) {

				hm.put("shipmentnum", shipmentnum);
				hm.put("seqnos", seqnos);
				hm.put("usr_id", usr_id);
				hm.put("usrnam", usrnam);
				hm.put("stfcod", stfcod);
				hm.put("modnum", modNum);
				// Whatever string the delete returns is written to the client unchanged.
				retu = shipSes.deletebgmx(hm);
			}

			out.print(retu);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "deletebgmx()", ex.getMessage());
		}
	}

	/**
	 * Mirrors the other delete step for step, with the same parameters and the same empty-input
	 * guard; only the shipSes call differs.
	 */
	private void deletezxmx(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		try {

			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String retu = "";

			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);

			String seqnos = request.getParameter("seqnos");
			seqnos = Utils.nullToSpace(seqnos);
			seqnos = seqnos.trim();

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);

			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);

			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");

			java.util.HashMap hm = new java.util.HashMap();

			if (!"".equals(shipmentnum) && seqnos.length() > 0) {

				hm.put("shipmentnum", shipmentnum);
				hm.put("seqnos", seqnos);
				hm.put("usr_id", usr_id);
				hm.put("usrnam", usrnam);
				hm.put("stfcod", stfcod);
				hm.put("modnum", modNum);
				// Same guard and reply as the other delete, but the rows go to deletebgzx.
				retu = shipSes.deletebgzx(hm);
			}

			out.print(retu);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "deletebgmx()", ex.getMessage());
		}
	}

	/**
	 * Saves the shipment form from tra-form only. Unlike doLastUpdforshipment, it sends neither
	 * bltype nor bookingdate.
	 */
	private void doLastUpdfordc(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			JSONObject json = new JSONObject();
			String jsonstr = request.getParameter("json");
			// Raw line breaks are not allowed inside JSON strings, so each one becomes the
			// two-character escape \r\n before parsing, and multi-line text still parses. A real
			// CRLF matches the first alternative and yields one escape, not two; "a" CRLF "b"
			// becomes a\r\nb and parses back to "a" CRLF "b". The json parameter must be present,
			// or this line throws and the body stays empty.
			jsonstr = jsonstr.replaceAll("(\r\n|\n|\r|\n\r)", "\\\\r\\\\n");
			json = new JSONObject(jsonstr);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			String tenantID = (String) session.getAttribute("CST_ID");
			// The tenant comes from the session CST_ID and is passed through Utils.getTenantID
			// before any lookup.
			tenantID = Utils.getTenantID(tenantID);
			Element root = oDoc.getRootElement();
			Element Eform_tra = null;
			Element Eform_plu=null;
			Element Eform_tit=null;
			Element Egrade=null;
			Element rowElem = null;
			String xpath = "";
			String strmsg = "操作失败！";
			xpath = "/root/metadata[@name=\"tra-form\"]";
			Eform_tra = (Element) oDoc.selectSingleNode(xpath);

			java.util.HashMap shipment = new java.util.HashMap();
			// Only the shipment number comes from the posted JSON; every other field is read from
			// the server-side form document. getString throws if the key is absent.
			shipment.put("c_shipmentnum",json.getString("c_shipmentnum"));

			// Every item read with get(0) must exist in tra-form. A missing one throws, the whole
			// update is dropped, the error is only logged, and the client gets an empty body
			// instead of 1 or 2.
			shipment.put("shipmentdate", ((Element) Eform_tra.selectNodes("item[@name=\"shipmentdate\"]").get(0)).getText().trim());
			shipment.put("shipowner", ((Element) Eform_tra.selectNodes("item[@name=\"shipowner\"]").get(0)).getText().trim());
			shipment.put("shipnam", ((Element) Eform_tra.selectNodes("item[@name=\"shipnam\"]").get(0)).getText().trim());
			shipment.put("loosenam", ((Element) Eform_tra.selectNodes("item[@name=\"loosenam\"]").get(0)).getText().trim());
			shipment.put("containernum", ((Element) Eform_tra.selectNodes("item[@name=\"containernum\"]").get(0)).getText().trim());
			shipment.put("forwarder", ((Element) Eform_tra.selectNodes("item[@name=\"forwarder\"]").get(0)).getText().trim());
			shipment.put("forwardercontel", ((Element) Eform_tra.selectNodes("item[@name=\"forwardercontel\"]").get(0)).getText().trim());
			shipment.put("forwarderconman", ((Element) Eform_tra.selectNodes("item[@name=\"forwarderconman\"]").get(0)).getText().trim());
			shipment.put("enconnum", ((Element) Eform_tra.selectNodes("item[@name=\"enconnum\"]").get(0)).getText().trim());
			shipment.put("fieldstation", ((Element) Eform_tra.selectNodes("item[@name=\"fieldstation\"]").get(0)).getText().trim());
			shipment.put("fdcontel", ((Element) Eform_tra.selectNodes("item[@name=\"fdcontel\"]").get(0)).getText().trim());
			shipment.put("fdconman", ((Element) Eform_tra.selectNodes("item[@name=\"fdconman\"]").get(0)).getText().trim());
			shipment.put("counterqty", ((Element) Eform_tra.selectNodes("item[@name=\"counterqty\"]").get(0)).getText().trim());
			shipment.put("countertype", ((Element) Eform_tra.selectNodes("item[@name=\"countertype\"]").get(0)).getText().trim());
			shipment.put("endportdate", ((Element) Eform_tra.selectNodes("item[@name=\"endportdate\"]").get(0)).getText().trim());
			shipment.put("billoflad", ((Element) Eform_tra.selectNodes("item[@name=\"billoflad\"]").get(0)).getText().trim());
			shipment.put("loosedate", ((Element) Eform_tra.selectNodes("item[@name=\"loosedate\"]").get(0)).getText().trim());
			shipment.put("mark", ((Element) Eform_tra.selectNodes("item[@name=\"mark\"]").get(0)).getText().trim());
			shipment.put("sailschedule", ((Element) Eform_tra.selectNodes("item[@name=\"sailschedule\"]").get(0)).getText().trim());
			shipment.put("boxtype", ((Element) Eform_tra.selectNodes("item[@name=\"boxtype\"]").get(0)).getText().trim());
			shipment.put("yloosedate", ((Element) Eform_tra.selectNodes("item[@name=\"yloosedate\"]").get(0)).getText().trim());
			shipment.put("yreachdate", ((Element) Eform_tra.selectNodes("item[@name=\"yreachdate\"]").get(0)).getText().trim());
	
			shipment.put("shipport", ((Element) Eform_tra.selectNodes("item[@name=\"shipport\"]").get(0)).getText().trim());
			shipment.put("destport", ((Element) Eform_tra.selectNodes("item[@name=\"destport\"]").get(0)).getText().trim());
			shipment.put("ex1",((Element) Eform_tra.selectNodes("item[@name=\"ex1\"]").get(0)).getText().trim());
			shipment.put("carriage",((Element) Eform_tra.selectNodes("item[@name=\"carriage\"]").get(0)).getText().trim());
			// Only batchflg and transferflg are optional here: an absent item stores "N" instead
			// of throwing.
			if ((Eform_tra.selectNodes("item[@name=\"batchflg\"]") != null) && (Eform_tra.selectNodes("item[@name=\"batchflg\"]").size() > 0)) {
				if ((Element) Eform_tra.selectNodes("item[@name=\"batchflg\"]").get(0) != null) {
					shipment.put("batchflg", ((Element) Eform_tra.selectNodes("item[@name=\"batchflg\"]").get(0)).getText().trim());					
				} else {
					shipment.put("batchflg", "N");
				}
			} else {
				shipment.put("batchflg", "N");
			}
			//中转信息
			if ((Eform_tra.selectNodes("item[@name=\"transferflg\"]") != null) && (Eform_tra.selectNodes("item[@name=\"transferflg\"]").size() > 0)) {
				if ((Element) Eform_tra.selectNodes("item[@name=\"transferflg\"]").get(0) != null) {
					shipment.put("transferflg", ((Element) Eform_tra.selectNodes("item[@name=\"transferflg\"]").get(0)).getText().trim());					
				} else {
					shipment.put("transferflg", "N");
				}
			} else {
				shipment.put("transferflg", "N");
			}
			// transferport is still required even when transferflg fell back to "N".
			shipment.put("transferport", ((Element) Eform_tra.selectNodes("item[@name=\"transferport\"]").get(0)).getText().trim());
			//出运
			shipment.put("shipdate", ((Element) Eform_tra.selectNodes("item[@name=\"shipdate\"]").get(0)).getText().trim());
			shipment.put("finvoicenum", ((Element) Eform_tra.selectNodes("item[@name=\"finvoicenum\"]").get(0)).getText().trim());
			shipment.put("finvoicepri", ((Element) Eform_tra.selectNodes("item[@name=\"finvoicepri\"]").get(0)).getText().trim());
			shipment.put("einvoicenum", ((Element) Eform_tra.selectNodes("item[@name=\"einvoicenum\"]").get(0)).getText().trim());
			shipment.put("sendbillpri", ((Element) Eform_tra.selectNodes("item[@name=\"sendbillpri\"]").get(0)).getText().trim());
			shipment.put("sendbilldate", ((Element) Eform_tra.selectNodes("item[@name=\"sendbilldate\"]").get(0)).getText().trim());
			shipment.put("noticebank", ((Element) Eform_tra.selectNodes("item[@name=\"noticebank\"]").get(0)).getText().trim());
			shipment.put("expressnum", ((Element) Eform_tra.selectNodes("item[@name=\"expressnum\"]").get(0)).getText().trim());
			
			// Replies 1 when the update reports success and 2 when it returns false; an exception
			// before this point leaves the body empty.
			boolean b = shipSes.dolastupdateshipmenttr(tenantID, shipment, usr_id);
			if (b) {
				out.print(1);
			} else {
				out.print(2);
			}
		} catch(Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "doUpd()", ex.getMessage());
		}
	}
	
	
	
	/**
	 * Saves the final shipment form, choosing the form by the type parameter. The shipment number
	 * comes from JSON and the fields from the request document.
	 */
	public void doLastUpdforshipment(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");

			String actionID = request.getParameter("actionID");
			actionID = Utils.nullToSpace(actionID);

			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			String isshipmentaut = request.getParameter("isshipmentaut");
			isshipmentaut = Utils.nullToSpace(isshipmentaut);

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);

			String isshipmentinstock = request.getParameter("isshipmentinstock");
			// A missing stock flag defaults to "N".
			isshipmentinstock = Utils.nullToDefault(isshipmentinstock, "N");

			String isshipmentisinstock = request.getParameter("isshipmentisinstock");
			isshipmentisinstock = Utils.nullToDefault(isshipmentisinstock, "N");

			String goonums = request.getParameter("goonums");
			goonums = Utils.nullToSpace(goonums);

			String instock = request.getParameter("instock");
			instock = Utils.nullToSpace(instock);

			String flownum = request.getParameter("flownum");
			flownum = Utils.nullToSpace(flownum);

			boolean isinu = true;
			boolean inisu = true;

			String asp_cod = (String) session.getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}

			String shipTempID = request.getParameter("shipTempID");
			shipTempID = Utils.nullToSpace(shipTempID);

			String pageIndex = request.getParameter("pageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);

			String pageCount = request.getParameter("pageCount");
			pageCount = Utils.nullToSpace(pageCount);

			String type = request.getParameter("type");
			if (type == null) {
				type = "";
			}

			String bgPageIndex = request.getParameter("bgPageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);

			String bgPageCount = request.getParameter("bgPageCount");
			pageCount = Utils.nullToSpace(pageCount);

			String changeStatus = request.getParameter("changeStatus");
			changeStatus = Utils.nullToSpace(changeStatus);

			String status = request.getParameter("status");

			String delColumnSeqnos = request.getParameter("delColumnSeqnos");

			status = Utils.nullToSpace(status);

			JSONObject json = new JSONObject();
			String jsonstr = request.getParameter("json");
			// Same line-break escaping as the other update, so multi-line form text survives JSON
			// parsing; a missing json parameter throws here and nothing is printed.
			jsonstr = jsonstr.replaceAll("(\r\n|\n|\r|\n\r)", "\\\\r\\\\n");
			json = new JSONObject(jsonstr);
			
			String syspath = "";

			// syspath and language are looked up per tenant, and language per user, through
			// optSesEJB. This call throws if that bean was never set.
			syspath = optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");

			String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
			// A user without a LANGUAGEFLG setting gets "zh-cn".
			language = Utils.nullToDefault(language, "zh-cn");

			java.util.HashMap hm1 = new java.util.HashMap();
			hm1.put("shipTempID", shipTempID);
			hm1.put("pageIndex", pageIndex);
			hm1.put("pageCount", pageCount);
			hm1.put("bgPageIndex", bgPageIndex);
			hm1.put("bgPageCount", bgPageCount);
			hm1.put("language", language);
			hm1.put("modNum", modNum);
			hm1.put("syspath", syspath);
			hm1.put("asp_cod", asp_cod);
			hm1.put("usrnam", usrnam);

			Element root = oDoc.getRootElement();
			Element Eform_tra = null;
			Element Eform_plu=null;
			Element Eform_tit=null;
			Element Egrade=null;
			Element rowElem = null;
			String xpath = "";
			// Only type "s" reads the tra-form metadata; any other value, including a missing
			// type, reads form2. Whichever form is chosen must hold every item name read below,
			// including bltype and bookingdate. If the path matches nothing, Eform_tra is null and
			// the update is skipped.
			if (type.equals("s")) {
				xpath = "/root/metadata[@name=\"tra-form\"]";

			} else {
				xpath = "/root/metadata[@name=\"form2\"]";
					
			}

			Eform_tra = (Element) oDoc.selectSingleNode(xpath);

			java.util.HashMap shipment = new java.util.HashMap();
			shipment.put("c_shipmentnum",json.getString("c_shipmentnum"));

			shipment.put("shipmentdate", ((Element) Eform_tra.selectNodes("item[@name=\"shipmentdate\"]").get(0)).getText().trim());
			shipment.put("shipowner", ((Element) Eform_tra.selectNodes("item[@name=\"shipowner\"]").get(0)).getText().trim());
			shipment.put("shipnam", ((Element) Eform_tra.selectNodes("item[@name=\"shipnam\"]").get(0)).getText().trim());
			shipment.put("loosenam", ((Element) Eform_tra.selectNodes("item[@name=\"loosenam\"]").get(0)).getText().trim());
			shipment.put("containernum", ((Element) Eform_tra.selectNodes("item[@name=\"containernum\"]").get(0)).getText().trim());
			shipment.put("forwarder", ((Element) Eform_tra.selectNodes("item[@name=\"forwarder\"]").get(0)).getText().trim());
			shipment.put("forwardercontel", ((Element) Eform_tra.selectNodes("item[@name=\"forwardercontel\"]").get(0)).getText().trim());
			shipment.put("forwarderconman", ((Element) Eform_tra.selectNodes("item[@name=\"forwarderconman\"]").get(0)).getText().trim());
			shipment.put("enconnum", ((Element) Eform_tra.selectNodes("item[@name=\"enconnum\"]").get(0)).getText().trim());
			shipment.put("fieldstation", ((Element) Eform_tra.selectNodes("item[@name=\"fieldstation\"]").get(0)).getText().trim());
			shipment.put("fdcontel", ((Element) Eform_tra.selectNodes("item[@name=\"fdcontel\"]").get(0)).getText().trim());
			shipment.put("fdconman", ((Element) Eform_tra.selectNodes("item[@name=\"fdconman\"]").get(0)).getText().trim());
			shipment.put("counterqty", ((Element) Eform_tra.selectNodes("item[@name=\"counterqty\"]").get(0)).getText().trim());
			shipment.put("countertype", ((Element) Eform_tra.selectNodes("item[@name=\"countertype\"]").get(0)).getText().trim());
			shipment.put("endportdate", ((Element) Eform_tra.selectNodes("item[@name=\"endportdate\"]").get(0)).getText().trim());
			shipment.put("billoflad", ((Element) Eform_tra.selectNodes("item[@name=\"billoflad\"]").get(0)).getText().trim());
			shipment.put("loosedate", ((Element) Eform_tra.selectNodes("item[@name=\"loosedate\"]").get(0)).getText().trim());
			shipment.put("mark", ((Element) Eform_tra.selectNodes("item[@name=\"mark\"]").get(0)).getText().trim());
			shipment.put("sailschedule", ((Element) Eform_tra.selectNodes("item[@name=\"sailschedule\"]").get(0)).getText().trim());
			shipment.put("boxtype", ((Element) Eform_tra.selectNodes("item[@name=\"boxtype\"]").get(0)).getText().trim());
			shipment.put("yloosedate", ((Element) Eform_tra.selectNodes("item[@name=\"yloosedate\"]").get(0)).getText().trim());
			shipment.put("yreachdate", ((Element) Eform_tra.selectNodes("item[@name=\"yreachdate\"]").get(0)).getText().trim());
	
			shipment.put("shipport", ((Element) Eform_tra.selectNodes("item[@name=\"shipport\"]").get(0)).getText().trim());
			shipment.put("destport", ((Element) Eform_tra.selectNodes("item[@name=\"destport\"]").get(0)).getText().trim());
			shipment.put("ex1",((Element) Eform_tra.selectNodes("item[@name=\"ex1\"]").get(0)).getText().trim());
			shipment.put("carriage",((Element) Eform_tra.selectNodes("item[@name=\"carriage\"]").get(0)).getText().trim());
			shipment.put("bltype",((Element) Eform_tra.selectNodes("item[@name=\"bltype\"]").get(0)).getText().trim());
			if ((Eform_tra.selectNodes("item[@name=\"batchflg\"]") != null) && (Eform_tra.selectNodes("item[@name=\"batchflg\"]").size() > 0)) {
				if ((Element) Eform_tra.selectNodes("item[@name=\"batchflg\"]").get(0) != null) {
					shipment.put("batchflg", ((Element) Eform_tra.selectNodes("item[@name=\"batchflg\"]").get(0)).getText().trim());					
				} else {
					shipment.put("batchflg", "N");
				}
			} else {
				shipment.put("batchflg", "N");
			}
			//中转信息
			if ((Eform_tra.selectNodes("item[@name=\"transferflg\"]") != null) && (Eform_tra.selectNodes("item[@name=\"transferflg\"]").size() > 0)) {
				if ((Element) Eform_tra.selectNodes("item[@name=\"transferflg\"]").get(0) != null) {
					shipment.put("transferflg", ((Element) Eform_tra.selectNodes("item[@name=\"transferflg\"]").get(0)).getText().trim());					
				} else {
					shipment.put("transferflg", "N");
				}
			} else {
				shipment.put("transferflg", "N");
			}
			shipment.put("transferport", ((Element) Eform_tra.selectNodes("item[@name=\"transferport\"]").get(0)).getText().trim());
			//出运
			shipment.put("shipdate", ((Element) Eform_tra.selectNodes("item[@name=\"shipdate\"]").get(0)).getText().trim());
			shipment.put("finvoicenum", ((Element) Eform_tra.selectNodes("item[@name=\"finvoicenum\"]").get(0)).getText().trim());
			shipment.put("finvoicepri", ((Element) Eform_tra.selectNodes("item[@name=\"finvoicepri\"]").get(0)).getText().trim());
			shipment.put("einvoicenum", ((Element) Eform_tra.selectNodes("item[@name=\"einvoicenum\"]").get(0)).getText().trim());
			shipment.put("sendbillpri", ((Element) Eform_tra.selectNodes("item[@name=\"sendbillpri\"]").get(0)).getText().trim());
			shipment.put("sendbilldate", ((Element) Eform_tra.selectNodes("item[@name=\"sendbilldate\"]").get(0)).getText().trim());
			shipment.put("noticebank", ((Element) Eform_tra.selectNodes("item[@name=\"noticebank\"]").get(0)).getText().trim());
			shipment.put("expressnum", ((Element) Eform_tra.selectNodes("item[@name=\"expressnum\"]").get(0)).getText().trim());
			shipment.put("bookingdate", ((Element) Eform_tra.selectNodes("item[@name=\"bookingdate\"]").get(0)).getText().trim());

			// Same reply codes as the other update: 1 on success, 2 on false, empty body after an
			// exception.
			boolean b = shipSes.dolastupdateshipmenttr(tenantID, shipment, usr_id);

			if (b) {
				out.print(1);		
			} else {
				out.print(2);
			}

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "doUpd()", ex.getMessage());
		}
	}
	/**
	 * 判断是否已经收过保证金金额
	 * 
	 */
	private void judgeHaveBeforeGathDec(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		try {
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			Vector vctEarnest = new Vector();
			String strwhere=request.getParameter("strwhere");
			strwhere=Utils.nullToSpace(strwhere);
			vctEarnest=earnestBean.getEarnestAmts(strwhere);		
			if(vctEarnest!=null&&vctEarnest.size()>0){
				out.print(1);
			}else{
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction",
					"judgeHaveBeforeGathDec()", ex.getMessage());
		}

	}
	
	/**
	 * 调用 shipSes.judgePreservation 判断并输出结果
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void judgePreservation(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String boon="";
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			} else {
				tenantID = tenantID.trim();
			}
			String mod_id = (String) request.getParameter("mod_id");
			mod_id = (mod_id == null) ? "" : mod_id.trim();
			String shipmentnum = (String) request.getParameter("shipmentnum");
			shipmentnum = (shipmentnum == null) ? "" : shipmentnum.trim();
			
            HashMap hs=new HashMap();
            hs.put("tenantID", tenantID);
            hs.put("mod_id", mod_id);
            hs.put("shipmentnum", shipmentnum);
            
            boon = shipSes.judgePreservation(hs);
			out.print(boon);
			return;
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction",
					"judgePreservation()", ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.judgePreservation():出错!---"+ ex.getMessage());
		}
	}
	
	/**
	 * 出运单Excel导入
	 * 
	 * @param request
	 * @param response
	 */
	private void shipOrderUpload(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) {
	    StringBuffer strBuffer = new StringBuffer("");
	    try {
	        PrintWriter out = response.getWriter();
	        HttpSession session = request.getSession(true);
	        //获取当前客户
	        String tenantID = (String) session.getAttribute("CST_ID");
	        if (tenantID == null) {
	            tenantID = "";
	        }
	        tenantID = tenantID.trim();
            String goonum_msg="";//产品代码
            String msg = "";
	        //获取应用服务提供商编码
	        String asp_cod = (String) session.getAttribute("asp_cod");
	        if (asp_cod == null) {
	            asp_cod = "";
	        }
	        asp_cod = asp_cod.trim();
	        //获取应用服务提供商的软件路径
	        String entsoftpath = EntAsp.getEntsoftPath(asp_cod);
	        if (entsoftpath == null) {
	            entsoftpath = "";
	        } else {
	            entsoftpath = entsoftpath.trim();
	        }
	        //获取当前操作人员
	        String usr_id = (String) session.getAttribute("usr_id");
	        if(usr_id==null){
                return;
            }
	        HashMap hm = null;
	        String fileName = "";
	        fileName = (String) request.getParameter("fileName");
	        if (fileName == null) {
	            fileName = "";
	        }
	        String optValue = modSes.getExcelIndexRow(tenantID, usr_id,"QUOTEXLSIMPORTSTARTROWS");
	        optValue = Utils.nullToDefault(optValue, "3");
	        if (optValue.equals("")) {
	            optValue = "3";
	        }
	        
	        Pattern p = null;
	        Matcher m = null;
		    p = Pattern.compile("[0-9][0-9]*");
		    m = p.matcher(optValue);
		    if(!m.matches()){
		     optValue = "3";
		    }
	        int index = Integer.parseInt(optValue);
	        //获取临时目录
	        String strPath = (String) session.getAttribute("tmpfildir");
	        HSSFWorkbook workbook = null;

	        List list = new ArrayList();
	        String tableName = "T0135_excel_import";
	        String operate = "c_qryord";
	        String visbleTyp = "";
	        String where = " and isnull(c_dsplbl,'')='Y' ";
	        ArrayList arraylist2 = modSes.getColPrpViaModNum(tenantID, tableName,
	                operate, visbleTyp, where, "");
	        HashMap<String, List> data=new HashMap<String, List>();
	        ArrayList<String> heading=new ArrayList<String>();
	        ArrayList<String> detailed=new ArrayList<String>();
	        ArrayList formula=new ArrayList();
	        //读取Excel
	        try {
	        	int shipmentnum=999;
	        	int goonum_num = 999;//产品序号
	        	int gooname_num = 999;//中文品名
	        	int gooengname_num = 999;//英文品名
	        	int packzsize_num = 999;//大包尺寸
	        	int gooweight_num = 999;//毛重
	        	int fobprice_num = 999;//FOB 单价
	        	int fobamt_num = 999;//FOB 总价
	        	int goosize_num = 999;//体积CBM
	        	int hqty45_num = 999;
	        	int cnfprice_num = 999;//CNF 单价
	        	int cnfamt_num = 999;//CNF 总价
	        	int cifprice_num = 999;//CIF 单价
	        	int cifamt_num = 999;//CIF 总价
	        	int cost_num = 999;
	        	int moq_num = 999;
	        	int saleprice_num = 999;//销售单价
	        	int pcs_num = 999;
	        	int qty_num = 999;
	        	int amt_num = 999;
	        	int long_num = 999;
	        	int width_num = 999;
	        	int high_num = 999;
	        	int cubage_num = 999;
	        	int grossweight_num = 999;
	        	int netweight_num = 999;
	        	int perGW_num = 999;
	        	int perNW_num = 999;
	        	int packqty_num = 999;
	        	int untreadtaxamt_num = 999;
	        	int perCB_num = 999;
	        	int packsize_num = 999;
	        	int packzqty_num = 999;
	        	int qty20_num = 999;
	        	int qty40_num = 999;
	        	int hqty40_num = 999;
	            char[] array = new char[] { ' ', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
	                    'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
	                    'U', 'V', 'W', 'X', 'Y', 'Z' };
	            String arrindex = "";
	            for (int i = 0; i < arraylist2.size(); i++) {
	                String c_colnum2 = ((ArrayList) arraylist2.get(i)).get(12) == null ? "": ((ArrayList) arraylist2.get(i)).get(12).toString().trim();
	                String sub=c_colnum2.substring(0, c_colnum2.length()-3);
	                if(c_colnum2.endsWith("_th")){
	                	heading.add(sub);
	                }else{
	                	detailed.add(sub);
	                }
	                if (c_colnum2.equals("c_goonum_td")) {
	                	goonum_num = i;
	                }else if(c_colnum2.equals("c_goodes_td")){
	                	gooname_num = i;
	                }else if(c_colnum2.equals("c_ex13_td")){
	                	gooengname_num = i;
	                }else if(c_colnum2.equals("c_packzsize_td")){
	                	packzsize_num = i;
	                }else if(c_colnum2.equals("c_gooweight_td")){
	                	gooweight_num = i;
	                }else if(c_colnum2.equals("c_fobprice_td")){
	                	fobprice_num = i;
	                }else if(c_colnum2.equals("c_fobamt_td")){
	                	fobamt_num = i;
	                }else if(c_colnum2.equals("c_goosize_td")){
	                	goosize_num = i;
	                }else if(c_colnum2.equals("c_45hqty_td")){
	                	hqty45_num = i;
	                }else if(c_colnum2.equals("c_cnfprice_td")){
	                	cnfprice_num = i;
	                }else if(c_colnum2.equals("c_cnfamt_td")){
	                	cnfamt_num = i;
	                }else if(c_colnum2.equals("c_cifprice_td")){
	                	cifprice_num = i;
	                }else if(c_colnum2.equals("c_cifamt_td")){
	                	cifamt_num = i;
	                }else if(c_colnum2.equals("c_cost_td")){
	                	cost_num = i;
	                }else if(c_colnum2.equals("c_moq_td")){
	                	moq_num = i;
	                }else if(c_colnum2.equals("c_saleprice_td")){
	                	saleprice_num = i;
	                }else if(c_colnum2.equals("c_pcs_td")){
	                	pcs_num = i;
	                }else if(c_colnum2.equals("c_qty_td")){
	                	qty_num = i;
	                }else if(c_colnum2.equals("c_amt_td")){
	                	amt_num = i;
	                }else if(c_colnum2.equals("c_long_td")){
	                	long_num = i;
	                }else if(c_colnum2.equals("c_width_td")){
	                	width_num = i;
	                }else if(c_colnum2.equals("c_high_td")){
	                	high_num = i;
	                }else if(c_colnum2.equals("c_cubage_td")){
	                	cubage_num = i;
	                }else if(c_colnum2.equals("c_grossweight_td")){
	                	grossweight_num = i;
	                }else if(c_colnum2.equals("c_netweight_td")){
	                	netweight_num = i;
	                }else if(c_colnum2.equals("c_perGW_td")){
	                	perGW_num = i;
	                }else if(c_colnum2.equals("c_perNW_td")){
	                	perNW_num = i;
	                }else if(c_colnum2.equals("c_packqty_td")){
	                	packqty_num = i;
	                }else if(c_colnum2.equals("c_untreadtaxamt_td")){
	                	untreadtaxamt_num = i;
	                }else if(c_colnum2.equals("c_perCB_td")){
	                	perCB_num = i;
	                }else if(c_colnum2.equals("c_packsize_td")){
	                	packsize_num = i;
	                }else if(c_colnum2.equals("c_packzqty_td")){
	                	packzqty_num = i;
	                }else if(c_colnum2.equals("c_20qty_td")){
	                	qty20_num = i;
	                }else if(c_colnum2.equals("c_40qty_td")){
	                	qty40_num = i;
	                }else if(c_colnum2.equals("c_40hqty_td")){
	                	hqty40_num = i;
	                }else if(c_colnum2.equals("c_shipmentnum_th")){
	                	shipmentnum = i;
	                }
	            }
	            FileInputStream fis = null;
	            fis = new FileInputStream(resolveUploadFile(strPath, fileName));
	            workbook = new HSSFWorkbook(fis);
	            HSSFSheet sheet = workbook.getSheetAt(0);
	            HSSFSheet sheet1 = workbook.getSheetAt(1);
	            if (sheet1 != null) {
	                int rowCount1 = sheet1.getPhysicalNumberOfRows();
	                for (int j = 0; j < rowCount1; j++) {
	                	HSSFCell cell1= sheet1.getRow(j).getCell(0);
	                    String trim = getValue(cell1);
	                    if(trim !=null && !"".equals(trim)){
	                    	formula.add(trim);
	                    }
	                }
	            }
	            Cell cell = null;
	            int rowCount = sheet.getPhysicalNumberOfRows();
	            int colCount = sheet.getRow(0).getPhysicalNumberOfCells();
	            for (int i = index-1; i < rowCount; i++) {
	            	List th_list=new ArrayList();
	            	List td_list=new ArrayList();
	                String goon = getValue(sheet.getRow(i).getCell(goonum_num)); //产品序号
	                String shipnum = getValue(sheet.getRow(i).getCell(shipmentnum));//出运单号
	                if (!"".equals(goon) && !"".equals(shipnum)) {
						for (int j = 0; j < arraylist2.size(); j++) {
							String value = "";
							String c_colnum2 = ((ArrayList) arraylist2.get(j)).get(12) == null ? ""
									: ((ArrayList) arraylist2.get(j)).get(12).toString().trim();
							if (colCount < arraylist2.size()) {
								if (colCount < (j + 1)) {
									if (j == packzsize_num
											|| j == gooweight_num
											|| j == fobprice_num || j == fobamt_num
											|| j == goosize_num || j == hqty45_num
											|| j == cnfprice_num || j == cnfamt_num
											|| j == cifprice_num || j == cifamt_num
											|| j == cost_num || j == moq_num
											|| j == saleprice_num || j == pcs_num
											|| j == qty_num || j == amt_num
											|| j == long_num || j == width_num
											|| j == high_num || j == cubage_num
											|| j == grossweight_num
											|| j == netweight_num || j == perGW_num
											|| j == perNW_num || j == packqty_num
											|| j == untreadtaxamt_num || j == perCB_num
											|| j == packsize_num || j == packzqty_num
											|| j == qty20_num || j == qty40_num
											|| j == hqty40_num) {
										value = "0";
									} else {
										value = "";
									}
								} else {
									value = getValue(sheet.getRow(i).getCell(j));
								}
							} else {
								value = getValue(sheet.getRow(i).getCell(j));
							}
							if (j == packzsize_num
									|| j == gooweight_num
									|| j == fobprice_num || j == fobamt_num
									|| j == goosize_num || j == hqty45_num
									|| j == cnfprice_num || j == cnfamt_num
									|| j == cifprice_num || j == cifamt_num
									|| j == cost_num || j == moq_num
									|| j == saleprice_num || j == pcs_num
									|| j == qty_num || j == amt_num
									|| j == long_num || j == width_num
									|| j == high_num || j == cubage_num
									|| j == grossweight_num
									|| j == netweight_num || j == perGW_num
									|| j == perNW_num || j == packqty_num
									|| j == untreadtaxamt_num || j == perCB_num
									|| j == packsize_num || j == packzqty_num
									|| j == qty20_num || j == qty40_num
									|| j == hqty40_num) {
					                value = Utils.nullToDefault(value, "0");
					                if (value.equals("")) {
					                	value = "0";
					                }
					                
					                Pattern p1= null;
					                Matcher m1 = null;
					                p1 = Pattern.compile("[0-9][0-9]*.?[0-9]*");
					                m1 = p1.matcher(value);
					                if(!m1.matches()){
					                    // 将列序号换算成Excel列名(A..Z, AA..)
					                    if(((j + 1)%26)==0){
					                        arrindex = String.valueOf(array[((j + 1) / 26)-1]).trim() + "Z";
					                    }else{
					                        arrindex = String.valueOf(array[(j + 1) / 26]).trim() + String.valueOf(array[(j + 1) % 26]);
					                    }
					                    
					                    msg=msg + arrindex + (i + 1) + ",";
					                }
					            }
	                        if (c_colnum2.endsWith("_th")) {
	                        	th_list.add(value);
	                        }else{
	                        	td_list.add(value);
	                        }
	                    }
	                    if(data.containsKey(shipnum)){
	                    	List li = data.get(shipnum);
	                    	li.add(td_list);
	                    	data.put(shipnum, li);
	                    }else{
	                    	List li = new ArrayList();
	                    	li.add(th_list);
	                    	li.add(td_list);
	                    	data.put(shipnum, li);
	                    }
	                } else {
	            		 if("".equals(shipnum) || "".equals(goon))
	                         goonum_msg = goonum_msg + (i + 1) + "," ;
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
            if(!goonum_msg.equals("")){
                goonum_msg = goonum_msg.substring(0, goonum_msg.length() - 1);
                goonum_msg = "Excel中，第"+goonum_msg+"行的出运单号或者产品代码为空，请校验Excel.";
            }
            
            if (!msg.equals("")) {
                msg = msg.substring(0, msg.length() - 1);
                msg="Excel中，以下单元格" + msg +"应该为数字类型，请校验Excel.";
            }
            if(goonum_msg.equals("") && msg.equals("")){
	        	strBuffer = shipSes.getShipExcelXmlImport(tenantID, heading, detailed, data, formula);
            	if(!strBuffer.toString().equals("false")){
            		if("".equals(strBuffer.toString())){
            			strBuffer = new StringBuffer("导入成功!");
            		}
            	}else{
            		strBuffer = new StringBuffer("导入失败!");
            	}
            }else{
                if(!goonum_msg.equals(""))
                    strBuffer.append(goonum_msg);
                else
                    strBuffer.append(msg);
            }
	        response.setHeader("content-type", "text/xml;charset=UTF-8");
	        response.setContentType("text/xml;charset=UTF-8");
	        out.print(strBuffer);
	    } catch (Exception ex) {
	        ex.printStackTrace();
	    }
	}
	
    private static File resolveUploadFile(String dir, String name) throws IOException {
        File base = new File(dir == null ? "" : dir).getCanonicalFile();
        File target = new File(dir + name).getCanonicalFile();
        String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
        if (!target.getPath().startsWith(prefix)) {
            throw new FileNotFoundException(name);
        }
        return target;
    }

    private static String getValue(HSSFCell hssfCell) {
        if (hssfCell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN) {
            // 返回布尔类型的值
            return String.valueOf(hssfCell.getBooleanCellValue());
        } else if (hssfCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
            // 返回数值类型的值
            if (HSSFDateUtil.isCellDateFormatted(hssfCell)) {

                Date d = hssfCell.getDateCellValue();

                DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");

                return df2.format(d);

            } else {

                DecimalFormat df = new DecimalFormat("0");

                return String.valueOf(df.format(hssfCell.getNumericCellValue()));

            }
        } else if (hssfCell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
            // 返回字符串类型的值
            return String.valueOf(hssfCell.getStringCellValue());
        } else if (hssfCell.getCellType() == HSSFCell.CELL_TYPE_FORMULA) {
            try{
                // 返回公式类型的值
                String valueOf = String.valueOf(hssfCell.getNumericCellValue());
                return valueOf;//此处别用getCellFormula
            }catch(IllegalStateException e){
                String valueOf = String.valueOf(hssfCell.getRichStringCellValue());
                return valueOf;
            }
        } else {
            // 默认取字符串类型的值
            return String.valueOf(hssfCell.getStringCellValue());
        }
    }
	
	/** 拿JSON数据。
	 */
	private void toUpdToContractForJson(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response){
		com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			//(2:当前租户)
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID=Utils.getTenantID(tenantID);
			//(3:当前用户)
			String usr_id=(String) session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);
			//(3.1:当前业务员)
			String stfcod=(String) session.getAttribute("stfcod");
			stfcod=Utils.nullToSpace(stfcod);
			//(6:列表中的当前页面)
			String pageIndex = request.getParameter("pageIndex") == null ? "1"
					: request.getParameter("pageIndex");
			//(8:queryop的下拉)
			String colid=(String) request.getParameter("colid");
			colid=Utils.nullToSpace(colid);
			//(列表头塞查询)
			String sort=request.getParameter("sort");
			sort=Utils.nullToSpace(sort);
			//(欄位名)
			String column=request.getParameter("column");
			column=Utils.nullToSpace(column);
			//(搜索關鍵字)
			String search=request.getParameter("search");
			search=Utils.nullToSpace(search);
			
			//出运单号
			String wahnum=request.getParameter("wahnum");
			search=Utils.nullToSpace(search);

			String chk=request.getParameter("chk");
			chk=Utils.nullToDefault(chk, "A");
			
			HashMap hmpa = new HashMap();
			//hashmap(用户信息)
			hmpa.put("usr_id", usr_id);
			hmpa.put("stfcod", stfcod);
			//hashmap(列表当前页面)
			hmpa.put("pageIndex", pageIndex);
			//hashmap(查詢,排序欄位)
			hmpa.put("colid", colid);
			hmpa.put("sort", sort);   
			hmpa.put("colnum", column);    
			hmpa.put("search", search);	     
			hmpa.put("wahnum", wahnum);
			
			if(chk.equals("G")){
				result = shipSes.getListToContractGoodsForJson(hmpa);
			}else{
				result = shipSes.getListToContractForJson(hmpa);					
			}
			out.print(result);			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction",
					"toUpdToContractForJson()", ex.getMessage());
			System.out
					.println("ERROR-->T0135_editAction-->toUpdToContract()-->strXML="
							+ result);
		}
	}
	/**
     * 撤销合票结果
     */
    private void undoMerge(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
    	StringBuffer strXML = new StringBuffer("");
    	HashMap hm;
		try {
    		HttpSession session = request.getSession(true);
    		PrintWriter out = response.getWriter();
    		String retu = "";
    		String shipmentnum = request.getParameter("shipmentnum");//出货ID
    		shipmentnum= Utils.nullToSpace(shipmentnum);
    		String seqnos = request.getParameter("seqnos");
			seqnos= Utils.nullToSpace(seqnos);
			seqnos=seqnos.trim();
    		String usr_id = (String) session.getAttribute("usr_id");//用户ID
    		usr_id =Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");//用户名
			usrnam= Utils.nullToSpace(usrnam);
			String stfcod = (String) session.getAttribute("stfcod");//员工代码
			stfcod= Utils.nullToSpace(stfcod); 
			//获取修改画面的modNum
			String modNum = request.getParameter("modNum");
			modNum=Utils.nullToDefault(modNum, "T0135_edit");
			hm = new HashMap();
			//调用删除序号
			if(!shipmentnum.equals("")&&seqnos.length() > 0){
				hm.put("shipmentnum", shipmentnum);
				hm.put("seqnos", seqnos);
				hm.put("usr_id", usr_id);
				hm.put("usrnam", usrnam);
				hm.put("stfcod", stfcod);
				hm.put("modnum", modNum);
    			retu = shipSes.deletebgmx(hm);
			}
			//删除成功
			if (retu.equals("Y")){
				Document oDoc =(Document)request.getAttribute("oDoc");
				String tenantID =(String)session.getAttribute("CST_ID");
				tenantID=Utils.getTenantID(tenantID);	//获取登陆用户的租户ID
				Element oRoot = oDoc.getRootElement();
				Element Egrade = null;
				Element rowElem = null;
				String xpath = "";
				String strmsg = "操作失败！";
				// Without a metadata element strXML stays empty, so an empty XML body is sent.
				if(oRoot.elements("metadata").size()>0){
					//名称可否见flag
					String splnamFlag=modSes.getVisibilityInfoByCol(tenantID, "ALL", usr_id, "splnam");	
					//获得外标属性
					modSes.getVisibilityInfoByCol(tenantID, "ALL", usr_id, "gesnam");
					String supprotPartsImport = optSesEJB.getOptVal(tenantID, "SUPPORTPARTSIMPORT");//是否启用配件进口模版
					supprotPartsImport = Utils.nullToDefault(supprotPartsImport, "N");
					//通过金额权限确定单价和金额是否可见
					UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();//创建SessionEJBBean对象
					String amtflag=usrPrmSesEJB.getOneModprm(usr_id,"T0135", "c_amt");
					amtflag=Utils.nullToSpace(amtflag);					
					//以上为获得表头字段可见性，计算权限-----------------------------
					//获得语言种类
					String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
					language = Utils.nullToDefault(language, "zh-cn");
					String root="";
					
					ArrayList al=null;
					// Single quotes are doubled so the shipment number stays inside the SQL string
					// literal.
					hm=shipSes.getOneShipmenth("", 1, 1,"c_shipmentnum ='" + shipmentnum.replace("'", "''") + "'");
					if(hm!=null) al=(ArrayList)hm.get("Record"); 
					// Column 151 of the first header record is read as the category. It affects
					// the field list only when CATEGORYGROUPFLAG is "Y".
					String clsnum = ((ArrayList) al.get(0)).get(151).toString().trim();
					String showclsnum = "N";
					showclsnum=optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
					showclsnum=Utils.nullToDefault(showclsnum, "N");
					if(showclsnum.equals("Y")){								//启用品类控制时，按品类取表单字段
						root=clsnum;
					}
					
					strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					strXML.append("<root>");	
					strXML.append("<metadata category=\"page\">");
					strXML.append("<item name=\"title\">编辑出货计划单</item>");
					strXML.append("</metadata>");
			    	strXML.append("<metadata category=\"grid\">");
			    	//进来第一次要加载的字段只有是查询带出的字段才能显示
			    	ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord","" ," and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1') ",root);
					String c_colnum="";         //字段编号
					String c_coldftnam="";      //缺省名称
					String c_colcurnam="";      //当前语言名称
					String c_dsplbl="";         //显示隐藏
					String c_inputtyp="";       //输入类型
					String c_datatyp="";        //数据类型
					String c_editflg="";        //可否编辑
					String c_length="";         //长度
					String c_colenam="";         //英文名称
					String cdslstid="";			//下拉选列表ID
					int filename_num = 0;
					// These hold the arraylist positions of specific fields, found while the
					// header is built, so the row loops can pick the matching cells.
					int clsnamnum = -1;
					int contractnum = -1;
					int aptocflgnum = -1;
					int goonumnum = -1;
					int qtynum = -1;

					strXML.append("<rows name=\"oGridbg\">");
					strXML.append("<head>");
					if(language.equals("en-us")){
						strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
						
					}else{
						strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
					}
					strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
					String colnum_sql[] = null;
					// colnum_sql keeps the field codes in header order, so parts rows from
					// getPartsXML can line up with the same columns.
					colnum_sql = new String[arraylist.size()];
					for (int i = 0; i < arraylist.size(); i++) {
						c_colnum = ((ArrayList) arraylist.get(i)).get(12)==null?"":((ArrayList) arraylist.get(i)).get(12).toString().trim(); //字段编号
						c_coldftnam = ((ArrayList) arraylist.get(i)).get(1)==null?"":((ArrayList) arraylist.get(i)).get(1).toString().trim(); //缺省名称
						c_colcurnam = ((ArrayList) arraylist.get(i)).get(2)==null?"":((ArrayList) arraylist.get(i)).get(2).toString().trim(); //当前语言名称          
						c_colenam=((ArrayList)arraylist.get(i)).get(21)==null?"":((ArrayList)arraylist.get(i)).get(21).toString().trim();//英文名称
						c_dsplbl = ((ArrayList) arraylist.get(i)).get(3)==null?"":((ArrayList) arraylist.get(i)).get(3).toString().trim();     //显示隐藏
						c_inputtyp = ((ArrayList) arraylist.get(i)).get(15)==null?"":((ArrayList) arraylist.get(i)).get(15).toString().trim();   //输入类型
						c_datatyp = ((ArrayList) arraylist.get(i)).get(16)==null?"":((ArrayList) arraylist.get(i)).get(16).toString().trim();    //数据类型
						c_editflg = ((ArrayList) arraylist.get(i)).get(17)==null?"":((ArrayList) arraylist.get(i)).get(17).toString().trim();    //可否编辑
						c_length=((ArrayList)arraylist.get(i)).get(18)==null?"120":((ArrayList)arraylist.get(i)).get(18).toString().trim();      //长度
						cdslstid=((ArrayList)arraylist.get(i)).get(22)==null?"":((ArrayList)arraylist.get(i)).get(22).toString().trim();      //下拉选列表ID
						
						// A width that is null or empty falls back to 120.
						if (c_length.equals("")){
							c_length="120";
						}
						colnum_sql[i]=c_colnum; 
						// A display flag of "Y" becomes hideFlag "false"; any other value hides
						// the column.
						if(c_dsplbl.equals("Y")){
							c_dsplbl="false";
						}else{
							c_dsplbl="true";
						}
						//没有金额权限时,单价、金额不可见
						if(!amtflag.equals("T") && 
								(c_colnum.equals("c_otherprice") || c_colnum.equals("c_amt") || c_colnum.equals("c_ex9") || c_colnum.equals("c_costamt")|| c_colnum.equals("c_costprice")))
							c_dsplbl="true";			
						// Only editable fields get an input widget. Unknown codes fall back to
						// "ed", and read-only fields become "ro".
						if(c_editflg.equals("Y")){

							if(c_inputtyp.equals("S")){ //下拉框
								c_inputtyp="co";
							}else if(c_inputtyp.equals("T")){   //文本框
								c_inputtyp="txt";
							}else if(c_inputtyp.equals("D")){  //时间
								c_inputtyp="calendar";
							}else if(c_inputtyp.equals("C")){  //多选
								c_inputtyp="ch";
							}else if(c_inputtyp.equals("R")){   //单选
								c_inputtyp="ra";
							}else if(c_inputtyp.equals("I")){
							c_inputtyp="img";
							}else{   //编辑框
								c_inputtyp="ed";
							}
						}else{//只读
							c_inputtyp="ro";
						}
						// The English name is used only for en-us and only when it is set. At
						// output, an empty current name falls back to the default name.
						if(language.equals("en-us") && !c_colenam.equals("")){
	                        c_colcurnam=c_colenam;
						}
						//数据类型：C为字符，N为数字，其余按字符
						if(c_datatyp.equals("C")){
							c_datatyp="str";
						}else if(c_datatyp.equals("N")){
							c_datatyp="int";
						}else{
							c_datatyp="str";
						}
					    // These fixed field codes are checked before the generic "co" branch, so
					    // they override it. c_songooflg, c_pic, c_packpic, c_aptocflg, c_wahqty
					    // and c_filename are always hidden.
					    if(c_colnum.equals("c_pcs")){
								strXML.append("<column id=\""+ c_colnum +"\"  hideFlag=\""+c_dsplbl+"\" type=\"uint\" sort=\""+c_datatyp+"\" width=\""+ c_length +"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}else if(c_colnum.equals("c_songooflg")){
								strXML.append("<column id=\""+ c_colnum +"\"  hideFlag=\"true\" type=\"ch\" sort=\""+c_datatyp+"\" width=\""+ c_length +"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}else if(c_colnum.equals("c_pic")){
								strXML.append("<column id=\""+ c_colnum +"\"  hideFlag=\"true\" type=\"ed\" sort=\""+c_datatyp+"\" width=\""+ c_length +"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}else if(c_colnum.equals("c_packpic")){
								strXML.append("<column id=\""+ c_colnum +"\"  hideFlag=\"true\" type=\"ed\" sort=\""+c_datatyp+"\" width=\""+ c_length +"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}else if(c_colnum.equals("c_aptocflg")){
								aptocflgnum = i;
								strXML.append("<column id=\""+ c_colnum +"\"  hideFlag=\"true\" type=\"ch\" sort=\""+c_datatyp+"\" width=\""+ c_length +"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}else if(c_colnum.equals("c_clsnam")){
								clsnamnum = i;
								strXML.append("<column id=\""+ c_colnum +"\"  hideFlag=\""+c_dsplbl+"\" type=\"slink\" sort=\""+c_datatyp+"\" width=\""+ c_length +"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}else if(c_colnum.equals("c_wahnum")){
								strXML.append("<column id=\""+ c_colnum +"\"  hideFlag=\""+c_dsplbl+"\" type=\"co\" sort=\"na\" width=\""+ c_length +"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam));
								StockManagerBean stock = new StockManagerBean();	//仓库
								Vector vwahset = stock.getAllWahSetInfo();			//获取全部仓库信息
								if (vwahset.size() > 0) {
									// The warehouse list is flat, four values per warehouse: k is
									// the option value and k+1 the shown name.
									for (int k = 0; k < vwahset.size(); k = k + 4) {
										strXML.append("<option value=\""+Utils.replaceCharForXml(vwahset.get(k).toString().trim())+"\">"+
																						 Utils.specialCharForXml(vwahset.get(k + 1).toString().trim())+"</option>");
									}
								}
			                	strXML.append("</column>");
			                }else if(c_colnum.equals("c_wahqty")){
								strXML.append("<column id=\""+ c_colnum +"\"  hideFlag=\"true\" type=\"ro\" sort=\"int\" width=\""+ c_length +"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}else if(c_colnum.equals("c_ciqgoonum")){//检务货号
								strXML.append("<column id=\""+ c_colnum +"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+ c_length +"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam));
								Hscod hscod = new Hscod();//商检类
								HashMap hm1 = new HashMap();
								hm1 = hscod.getHscodList(1000, 1, " 1=1 and isnull(c_stockflg,'') = 'Y'");
								ArrayList al3 = null ;
								if(hm1 != null){
									al3 = (ArrayList) hm1.get("partRecord");
								}
								if(al3 != null){
									for (int k = 0; k < al3.size(); k++) {
										// The first field of each record is both the option value
										// and its text, and only the value is escaped.
										strXML.append("<option value=\""+Utils.replaceCharForXml(((ArrayList)al3.get(k)).get(0).toString().trim())+"\">"+((ArrayList)al3.get(k)).get(0).toString().trim()+"</option>");
									}
								}
			                	strXML.append("</column>");
			                }else if(c_colnum.equals("c_splnam")){
								// A name visibility flag of "Y" hides the c_splnam column.
								if(splnamFlag.equals("Y")){
									strXML.append("<column id=\""+ c_colnum+"\"  hideFlag=\"true\" type=\""+ c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+ c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
								}else{
									strXML.append("<column id=\""+ c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+ c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+ c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
								}
							}else if(c_colnum.equals("c_filename")){
								filename_num = i;
								strXML.append("<column id=\""+c_colnum+"\" hideFlag=\"true\" type=\"imgbtn\" width=\""+c_length+"\" sort=\"na\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}else if(c_colnum.equals("c_contractnum")){ //合同号
								contractnum = i;
								strXML.append("<column id=\""+ c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+ c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+ c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}else if("c_goonum".equals(c_colnum)){//货号
								goonumnum = i;
								strXML.append("<column id=\""+ c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+ c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+ c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}else if("c_otherqty".equals(c_colnum)){//数量
								qtynum = i;
								strXML.append("<column id=\""+ c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+ c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+ c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}else if(c_inputtyp.equals("co")){
								strXML.append("<column id=\""+ c_colnum +"\"  hideFlag=\""+c_dsplbl+"\" type=\""+ c_inputtyp+"\" sort=\"na\" width=\""+ c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam));
								CdsSesEJBBean cdsSesEJB = new CdsSesEJBBean();
								Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, cdslstid));	
								//每4个值为一组,下拉框只用每组的第2个值
								if(vecterDtl!=null){
				           			for (int k = 0; k<vecterDtl.size(); k = k+4) {
				           				//显示文本不转义
										strXML.append("<option value=\""+Utils.replaceCharForXml(vecterDtl.get(k+1).toString().trim())+"\">"+vecterDtl.get(k+1).toString().trim()+"</option>");
									}
								}
								strXML.append("</column>");
							}else{
								strXML.append("<column id=\""+ c_colnum +"\"  hideFlag=\""+c_dsplbl+"\" type=\""+ c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+ c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam:c_colcurnam)+"</column>");
							}
					}
					String total_column = "";
					//增加合计，循环一次算出是不是整列都是合计
					if(language.equals("en-us") ){
						// These two leading entries cover the serial and checkbox columns.
						total_column="total,&nbsp;,";
					}else{
						total_column="合计,&nbsp;,";
					}
					// This walks the same list in the same order as the header loop, so footer
					// entries stay aligned with the columns.
					for (int i = 0; i < arraylist.size(); i++) {
						c_colnum = ((ArrayList) arraylist.get(i)).get(12)==null?"":((ArrayList) arraylist.get(i)).get(12).toString().trim(); //字段编号
						if (c_colnum.equals("c_pcs") || c_colnum.equals("c_qty") || c_colnum.equals("c_cubage") 
							|| c_colnum.equals("c_otherqty") || c_colnum.equals("c_amt")|| c_colnum.equals("c_netweight")
							|| c_colnum.equals("c_grossweight") || c_colnum.equals("c_costamt")|| c_colnum.equals("c_untreadtaxamt")) {
							//合计  
							total_column=total_column+"#stat_total"+",";
						}else{
							total_column=total_column+"&nbsp;"+",";
						}
					}
					// Drops the trailing comma. With columns c_goonum and c_qty the result is
					// "合计,&nbsp;,&nbsp;,#stat_total": one entry per header column, including the
					// serial and checkbox columns.
					total_column=total_column.substring(0, total_column.length()-1); 
					strXML.append("<beforeInit>");
					strXML.append("<call command=\"attachFooter\">");
					// The footer text is escaped because it contains "&nbsp;".
					strXML.append("<param>"+Utils.specialCharForXml(total_column)+"</param>");
					strXML.append("</call>");
					strXML.append("</beforeInit>");
					strXML.append("<settings><colwidth>px</colwidth></settings>");
					strXML.append("</head>");
					// Rows are read from the "oGrid" rows of the request document, while the
					// output grid is named "oGridbg".
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]";
					Egrade = (Element)oDoc.selectSingleNode(xpath);
					Vector v = null;
					ArrayList lst = null;
					String aptocflg = null;
					String contract = null;
					String goonum = null;
					String oriseqno = null;
					String qty = null;
					// When the request document has no rows, only the header and footer are sent.
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]/row") != null) {
						v=new Vector();
						if("Y".equals(supprotPartsImport)){//启用进口配件模版
							StringBuffer strXMLrow = null;
							for (int i=0;i<Egrade.elements("row").size();i++){
								strXMLrow = new StringBuffer("");
								// Reset for each row so a "Y" from an earlier row does not expand
								// this one.
								aptocflg = "N";
								rowElem=(Element)Egrade.elements("row").get(i);
								strXMLrow.append("<row id=\""+rowElem.attributeValue("id")+"\">");
								for (int j=0;j<rowElem.elements("cell").size();j++){
									// Grid cells run two ahead of arraylist: cell 0 is the serial
									// column and cell 1 the checkbox, so the field at arraylist
									// index 3 is cell 5. The same +2 applies to every recorded
									// index below.
									if(clsnamnum + 2 == j){
										// The c_clsnam cell gets "^seleCls" appended, to go with
										// the "slink" type given to that column.
										strXMLrow.append("<cell>" + Utils.specialCharForXml(((Element)rowElem.elements("cell").get(j)).getText() + "^seleCls") + "</cell>");
									}else{
										// "&nbsp;" is removed from cell text before it is escaped.
										strXMLrow.append("<cell>" + Utils.specialCharForXml(((Element)rowElem.elements("cell").get(j)).getText().replace("&nbsp;", "")) + "</cell>");
									}
									if(aptocflgnum + 2 == j){
										aptocflg = ((Element)rowElem.elements("cell").get(j)).getText();
									}
									if(contractnum + 2 == j){
										contract = ((Element)rowElem.elements("cell").get(j)).getText();
									}
									if(goonumnum + 2 == j){
										goonum = ((Element)rowElem.elements("cell").get(j)).getText();
									}
									if(qtynum + 2 == j){
										qty = ((Element)rowElem.elements("cell").get(j)).getText();
									}
								}
								// The last cell of each incoming row is taken as the original
								// sequence number passed to getPartsXML.
								oriseqno = ((Element)rowElem.elements("cell").get(rowElem.elements("cell").size()-1)).getText();
								strXMLrow.append("</row>");
								// A row flagged "Y" is not copied; it is replaced by the parts
								// rows from getPartsXML. That is why each row is built in its own
								// buffer first.
								if(!"Y".equals(aptocflg)){
									strXML.append(strXMLrow);
								}else{
									//从系统库备件中取商品信息,将物品信息展开
									strXML.append(shipSes.getPartsXML(colnum_sql,contract,oriseqno,goonum,qty,usr_id));
								}
							}
						}else{
							for (int i=0;i<Egrade.elements("row").size();i++){
								rowElem=(Element)Egrade.elements("row").get(i);
								strXML.append("<row id=\""+rowElem.attributeValue("id")+"\">");
								for (int j=0;j<rowElem.elements("cell").size();j++){
									if(clsnamnum + 2 == j){
										strXML.append("<cell>" + Utils.specialCharForXml(((Element)rowElem.elements("cell").get(j)).getText() + "^seleCls") + "</cell>");
									}else{
										strXML.append("<cell>" + Utils.specialCharForXml(((Element)rowElem.elements("cell").get(j)).getText().replace("&nbsp;", "")) + "</cell>");
									}
								}
								strXML.append("</row>");
							}
						}
					}
					strXML.append("</rows>");
					strXML.append("</metadata>");
			    	strXML.append("</root>");
				}
				response.setHeader("content-type", "text/xml;charset=UTF-8");
				response.setContentType("text/xml;charset=UTF-8");
				out.print(strXML);				
			}else{
				out.print("撤销失败!");
			}
    	}catch(Exception ex){
			// Exceptions are only logged. Output is printed only at the end, so a failure before
			// that point sends no body.
			log.writeLog("ERROR", "", "", "T0135_editAction", "undoMerge()", ex.getMessage());
		}
    }

	/**
	 * @function: 初始化查询
	 */

	private void initBusinessaccountQry(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			strXML = new ShipmentdBean().initBusinessaccountQry(tenantID,usr_id);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			return;
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction",
					"initBusinessaccountQry()", ex.getMessage());
			throw new ServletException(
					"----Error:T0135_editAction.initBusinessaccountQry():出错!---"
					+ ex.getMessage());
		}
	}

	/**
	 * @function: 查询
	 */

	private void doBusinessaccountQry(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			String bdate = request.getParameter("bdate");
			bdate = Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate = Utils.nullToSpace(edate);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String stfnum = request.getParameter("stfnum");
			stfnum = Utils.nullToSpace(stfnum);
			strXML = new ShipmentdBean().doBusinessaccountQryForXML(tenantID, bdate, edate, usr_id, stfnum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			return;
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "doBusinessaccountQry()", ex.getMessage());
			throw new ServletException("----Error:T0135_editAction.doBusinessaccountQry():出错!---"+ ex.getMessage());
		}
	}
	
	/**
	 * @function: 分页查询发货统计
	 */
	private void getShipstatisticsQry(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		HashMap hm = new HashMap();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String bdate = request.getParameter("bdate");
			bdate = Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate = Utils.nullToSpace(edate);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String asp_cod = session.getAttribute("asp_cod") == null ? "":session.getAttribute("asp_cod").toString().trim();
			PageControl pagecontrol=new PageControl(asp_cod);
			String defaultPageNum=pagecontrol.getDefaultPageNum(tenantID,usr_id)+"";
			int pageCount = Integer.parseInt(request.getParameter("pagecount") == null ? defaultPageNum : request.getParameter("pagecount")); 
			int pageIndex =  Integer.parseInt(request.getParameter("pageindex") == null ? "1" : request.getParameter("pageindex")); 
			ShipmentdBean shipmentdBean = new ShipmentdBean();
			hm = shipmentdBean.getShipstatisticsQry(tenantID,bdate,edate,usr_id,pageCount,pageIndex);
			JSONObject json = new JSONObject(hm);
			out.print(json.toString());
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction","getShipstatisticsQry()", ex.getMessage());
			throw new ServletException("----Error:T0135_editAction.getShipstatisticsQry():出错!---"+ ex.getMessage());
		}
	}
	
	/**
	 * @function: 按月分页查询发货统计
	 */
	private void getMonthShipstatisticsQry(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		HashMap hm = new HashMap();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String state = request.getParameter("state");
			state = Utils.nullToSpace(state);
			String bdate = request.getParameter("bdate");
			bdate = Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate = Utils.nullToSpace(edate);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String asp_cod = session.getAttribute("asp_cod") == null ? "":session.getAttribute("asp_cod").toString().trim();
			PageControl pagecontrol=new PageControl(asp_cod);
			String defaultPageNum=pagecontrol.getDefaultPageNum(tenantID,usr_id)+"";
			int pageCount = Integer.parseInt(request.getParameter("pagecount") == null ? defaultPageNum : request.getParameter("pagecount")); 
			int pageIndex =  Integer.parseInt(request.getParameter("pageindex") == null ? "1" : request.getParameter("pageindex")); 
			ShipmentdBean shipmentdBean = new ShipmentdBean();
			hm = shipmentdBean.getMonthShipstatisticsQry(tenantID,usr_id,pageCount,pageIndex,state,bdate,edate);
			JSONObject json = new JSONObject(hm);
			out.print(json.toString());
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction","getMonthShipstatisticsQry()", ex.getMessage());
			throw new ServletException("----Error:T0135_editAction.getMonthShipstatisticsQry():出错!---"+ ex.getMessage());
		}
	}
	
	/**
	 * @function: 获取文件
	 */
	private void getFiles(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			String shipmentnum = request.getParameter("shipmentnum");
			ShipSesBean shipSesBean = new ShipSesBean();
			HashMap hm = shipSesBean.getFiles(shipmentnum);
			JSONObject json = new JSONObject(hm);
			out.print(json);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "getFiles()",
					ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.getFiles:出错!---"
					+ ex.getMessage());
		}
	}
	/**
	 * 保存 oGridzx 表格的行数据
	 */
	private void doSaveGridzx(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			PrintWriter out = response.getWriter();

			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");

			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String shipmentnum = request.getParameter("shipmentnum");

			Document oDoc = (Document)request.getAttribute("oDoc");
			String xpath = "";

			Element Egrade = null;
			Element rowElem = null;

			xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGridzx\"]";
			Egrade = (Element) oDoc.selectSingleNode(xpath); // 获取行

			Vector vaptoc1 = null;
			ArrayList lstaptoc1 = null;
			if (oDoc
					.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGridzx\"]/row") != null) {
				vaptoc1 = new Vector();
				for (int i = 0; i < Egrade.elements("row").size(); i++) { // 行循环
					rowElem = (Element) Egrade.elements("row").get(i);
					lstaptoc1 = new ArrayList();
					lstaptoc1.add(rowElem.attributeValue("id"));
					for (int j = 1; j < rowElem.elements("cell").size(); j++) { // 列循环
						lstaptoc1.add(((Element) rowElem.elements("cell").get(j))
								.getText());
					}
					lstaptoc1.add(((Element) rowElem.elements("cell").get(0))
							.getText());
					vaptoc1.add(lstaptoc1);
				}
			}

			ShipSesBean shipSesBean = new ShipSesBean();
			boolean flg = shipSesBean.uptShipsesDaptocNew3(tenantID, modNum,
					shipmentnum, vaptoc1, "", null, null);

			out.print(flg);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "doSaveGridzx()",
					ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.doSaveGridzx:出错!---"
					+ ex.getMessage());
		}
	}


}

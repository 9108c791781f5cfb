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


}

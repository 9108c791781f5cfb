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

public class T0105_editAction extends EntWebAction {
    Quotation quotation = null;
    QuoteGesAskSesEJBBean quoteGes = null;
	SaleConSesBean saleConSes = null;
	static Logger log = null;
	Gathering gathering=null;
	TradeflowregBean tradeflowregBean=null;
	OptSesEJBBean optSesEJB=null;
	ModSesBean modSes=null;
	CodSetSesFBean codSetSesF = null;
    @Override
    public void execute(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
        throws ServletException {
		log = new Logger();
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
		tradeflowregBean=new TradeflowregBean();
		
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
			doChange(servlet, request, response);
		} else if(method.equals("toSelByGoonums")){//根据产品号查询具体某个订单的货物状况
			toSelByGoonums(servlet, request, response);
		} else if(method.equals("toapprove")){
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
		saleConSes.tongbucaigou(contractnum,"");
			try {
				toUpd(servlet, request, response);
			} catch (ServletException e) {
				e.printStackTrace();
			}
	}

	private void doEnd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		String contractnum = request.getParameter("rowId");
		contractnum = Utils.nullToSpace(contractnum);
		saleConSes.doExecEnd(contractnum);
	}		

	private void doDelete(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		String contractnum = request.getParameter("rowId");
		contractnum = Utils.nullToSpace(contractnum);
		saleConSes.delSalecon(contractnum);

	}

	private void toUpdForContract(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) throws ServletException {
	  StringBuffer strXML = new StringBuffer();
	  try {
		 PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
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
			
			String contractnum       = request.getParameter("contractnum");
			String gesnum       = request.getParameter("gesnum");
			String gesnam           = request.getParameter("gesnam");
			String sales           = request.getParameter("sales");
			//分页参数
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());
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

	  	  strXML = saleConSes.getListForContractXML(ma);
		  
		  response.setHeader("content-type", "text/xml;charset=UTF-8");
		  response.setContentType("text/xml;charset=UTF-8");
		  out.print(strXML);
	}  catch (Exception e) {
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
						String objmanunums = request.getParameter("objmanunums");
					
					    String objstfnums = request.getParameter("objstfnums");
					
					
					    String contractnum = request.getParameter("objcontractnum");
						String msg = request.getParameter("msg");
						msg = Utils.nullToSpace(msg);
					  saleConSes.callStaff(tenantID,objmanunums,objstfnums,contractnum,msg);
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

	  	strXML = saleConSes.getAllBillForXML(stfnum,tenantID,bdate,edate,billtype,gesnum,gesnam,usr_id);
			
		response.setHeader("content-type", "text/xml;charset=UTF-8");
		response.setContentType("text/xml;charset=UTF-8");
		out.print(strXML);
	  }  catch (Exception ex) {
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
				if(oRoot.elements("metadata").size()>0){
		        	xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
		        
		        	Egrade = (Element)oDoc.selectSingleNode(xpath);
		        	if( oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null ){               	
			        	for (int i=0; i<Egrade.elements("row").size(); i++){
			        		rowElem = (Element)Egrade.elements("row").get(i);	
			        		for(int j = 0; j<rowElem.elements("cell").size();j+=2 ){
			        			goonums = goonums+((Element)rowElem.elements("cell").get(j)).getText()+",";//产品号
			            		seqnos = seqnos+((Element)rowElem.elements("cell").get(j+1)).getText()+",";//顺序号
			        		}
			        	}
			        	if(!goonums.equals("")){
			        		goonums=goonums.substring(0,goonums.length()-1);
			        	}
			        	if(!seqnos.equals("")){
			        		seqnos=seqnos.substring(0,seqnos.length()-1);
			        	}
		        	}
		        }
			}
			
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
		contractnum = Utils.nullToSpace(contractnum);
		gesnam  = request.getParameter("gesnam");
		gesnam  = Utils.nullToSpace(gesnam);
		saleConSes.doRecover(contractnum);
		SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
		String time=ff.format(new Date());
		String usr_id = (String)request.getSession().getAttribute("usr_id");
		saleConSes.addbill(contractnum,time,usr_id,"将合同状态恢复","客户名称为："+gesnam);
		out.print(1);
	  } catch (Exception ex) {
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
			strXML = saleConSes.getOneQuoteNew(tenantID,modNum,quotnum,usr_id);
		    
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}  catch (Exception ex) {
			log.writeLog("ERROR","","","T0105_editAction","toQuo()",ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.toQuo():出错!---"+ex.getMessage());
		}
	}
}

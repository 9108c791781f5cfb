/*
 * Handles the quotation screens' AJAX requests. The "method" parameter picks a handler, and each
 * handler writes XML, JSON or a short numeric or letter code straight to the response writer.
 * Handlers take the tenant (CST_ID), user and staff values from the session and the rest from
 * request parameters, then pass them to Quotation and the other beans. Save and update calls read
 * a dom4j Document stored on the request under "oDoc", plus a "json" parameter, and map fixed form
 * items and grid rows into beans and row lists. The Excel upload maps sheet columns through module
 * column settings and checks numeric cells before it queries goods.
 */
package belvemex.quote;

import codsetf.CodSetSesFBean;

import common.log.Logger;
import common.utils.Thumbnail;
import common.utils.Utils;

import enterbean.EntAsp;
import enterbean.EntSys;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.EJBException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.json.JSONObject;

import quoteprice.CostcalculatorData;
import quoteprice.Quotation;
import quoteprice.QuotationhBean;

import salecontract.SaleConSesBean;

import speerprice.QuoteGesAskSesEJBBean;

import trade.baseinfo.TradeflowregBean;

/**
 * Every handler is reached through execute. All handlers are private except toGetQtyDetail and
 * getGoodsInfo, which are public but still depend on the bean fields that execute fills in.
 */
public class Tqtext_editAction extends EntWebAction {
	Logger log = new Logger();
	/**
	 * These bean fields belong to the action instance. execute replaces all of them with new
	 * objects at the start of each call, so a handler sees non-null beans only when execute runs
	 * first.
	 */
	QuoteGesAskSesEJBBean quoteGes = null;
	Quotation quotation = null;
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	ModSesBean modSes = null;
	OptSesEJBBean optSesEJB = null;
	CodSetSesFBean codSetSesF = null;
	SaleConSesBean saleConSes = null;
	TradeflowregBean tradeflowregBean = null;
	
	/**
	 * Trims "method" and compares it exactly against the known names. A null or unmatched value
	 * runs no handler and writes an empty response. Only exceptions that a handler lets escape
	 * reach the catch below. Several handlers catch and log their own errors, so a failure there
	 * still ends with a normal, possibly empty, response.
	 */
	public void execute(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response) throws ServletException {
		String method="";
		try{
			// A new set of beans is created on every request before dispatch, so no bean state
			// carries over from an earlier call through these fields.
			quotation=new Quotation();
			usrPrmSesEJB=new UsrPrmSesEJBBean();
			quoteGes=new QuoteGesAskSesEJBBean();	
			modSes = new ModSesBean();
			optSesEJB = new OptSesEJBBean();
			codSetSesF = new CodSetSesFBean();
			saleConSes = new SaleConSesBean();
			tradeflowregBean = new TradeflowregBean();
			
			method=request.getParameter("method");
			// A missing parameter becomes an empty string, so the equals calls below cannot throw,
			// and no branch matches it.
			if(method==null){
				method="";
			}else{
				method=method.trim();
			}
			if(method.equals("toAdd")){
				toAdd(servlet, request, response);
			}else if(method.equals("doAdd")){
				doAdd(servlet, request, response);
			}else if(method.equals("toUpd")){
				toUpd(servlet, request, response);
			}else if(method.equals("doUpd")){
				doUpd(servlet, request, response);
			}else if(method.equals("toGas")){
				toGas(servlet, request, response);
			}else if(method.equals("toFas")){
				toFas(servlet, request, response);
			}else if(method.equals("doCansel")){
				doCansel(servlet, request, response);
			}else if (method.equals("doRecover")) {
				doRecover(servlet, request, response);
			}else if(method.equals("toBom")){
				toBom(servlet, request, response);
			}else if(method.equals("toListQuotation")){
				toListQuotation(servlet, request, response);
			}else if(method.equals("doDel")){
				doDel(servlet, request, response);
			}else if(method.equals("toapprove")){
				toApprove(servlet, request, response);
			}else if(method.equals("doapprove")){
				doApprove(servlet, request, response);
			}else if(method.equals("doupload")){
				doUpload(servlet, request, response);
			}else if(method.equals("doDY")){
				doDY(servlet,request,response);
			}else if(method.equals("getQuotationList")){
				getQuotationList(servlet,request,response);
			}else if(method.equals("selectSearchCustom")){
				selectSearchCustom(servlet,request,response);
			}else if(method.equals("toSelByGoonums")){
				toSelByGoonums(servlet,request,response);
			}else if(method.equals("toUpdEd")){
				toUpdEd(servlet,request,response);
			}else if("upAlertForm".equals(method)){
				upAlertForm(servlet,request,response);
			}else if(method.equals("togetGdgesHistory")){
				togetGdgesHistory(servlet,request,response);
			}else if(method.equals("togetGdgesHistoryAll")){
				togetGdgesHistoryAll(servlet,request,response);
			}else if(method.equals("toGetQtyDetail")){
				toGetQtyDetail(servlet,request,response);
			}else if(method.equals("getGoodsInfo")){
				getGoodsInfo(servlet,request,response);
			} else if (method.equals("initExportQuoStatistic")) {
				initExportQuoStatistic(servlet, request, response);
			} else if (method.equals("getExportQuoStatisticForXML")) {
				getExportQuoStatisticForXML(servlet, request, response);
			}
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "execute()", ex.getMessage());
			throw new ServletException("----Error:Tqtext_editAction.execute():初始化失败!---" + ex.getMessage());
		}
	}
	//获得出口报价分析表
	 private void initExportQuoStatistic(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException{
		 // Returns the opening XML for the export quotation statistics. It sends only the session
		 // tenant and user id, with no request parameters. Missing session values become empty
		 // strings.
		 StringBuffer strXML=new StringBuffer("");;
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id=(String) session.getAttribute("usr_id");
			if (usr_id == null) usr_id = "";
			usr_id = usr_id.trim();
			String tenantID=(String) session.getAttribute("CST_ID");
			if (tenantID == null) tenantID = "";
			tenantID = tenantID.trim();
			strXML=this.quotation.initExportQuoStatisticForXML(tenantID,usr_id);
			// The header and the content type are both set to UTF-8 XML before the StringBuffer is
			// printed. This same pair of calls is repeated in every XML handler in this class.
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "initsupStockCls()", ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.initsupStockCls():出错!---" + ex.getMessage());
		}
	}
	 //出口报价统计
	private void getExportQuoStatisticForXML(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Gets the export quotation statistics for a date range. bdate and edate are passed
		// without trimming, while stfnum, the session staff code and the user id are trimmed.
		// Every missing value becomes an empty string before the call to Quotation.
		StringBuffer strXML=new StringBuffer("");;
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String bdate=request.getParameter("bdate");
			if (bdate == null) bdate = "";
			String edate=request.getParameter("edate");
			if (edate == null) edate = "";
			String stfcod=(String) session.getAttribute("stfcod");
			if (stfcod == null) stfcod = "";
			stfcod = stfcod.trim();
			String usr_id=(String) session.getAttribute("usr_id");
			if (usr_id == null) usr_id = "";
			usr_id = usr_id.trim();
			String stfnum=request.getParameter("stfnum");
			if (stfnum == null) stfnum = "";
			stfnum = stfnum.trim();
			String tenantID=(String) session.getAttribute("CST_ID");
			if (tenantID == null) tenantID = "";
			tenantID = tenantID.trim();
			strXML=this.quotation.getExportQuoStatisticForXML(tenantID,bdate,edate,stfnum,usr_id,stfcod);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "getsupStockCls()", ex.getMessage());
			throw new ServletException("----Error:Tqtext_editAction.getsupStockCls():出错!---" + ex.getMessage());
		}
	}
	//从询价单生成报价单
	private void toFas(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		// Builds a quotation from an inquiry number (quotgesasknum) together with the cursys
		// parameter. Exceptions are only logged, so on failure the client gets whatever was
		// written before the error, usually nothing.
		StringBuffer strXML=new StringBuffer("");;
		PrintWriter out=null;
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);	
			String usr_id=(String) session.getAttribute("usr_id");
			if(usr_id==null){
				usr_id="";
			}			
			usr_id=usr_id.trim();
			String quotgesasknum=request.getParameter("quotgesasknum");
			if(quotgesasknum==null){
				quotgesasknum="";
			}			
			quotgesasknum=quotgesasknum.trim();
			String modNum = request.getParameter("modNum");
			// The empty check runs before trimming, so a value made only of spaces passes this
			// test and then trims to an empty string. For example, modNum " " becomes "", not
			// "Tqtext".
			if (modNum == null || modNum.equals("")) {
				modNum = "Tqtext";
			}		
			modNum = modNum.trim();			
			String tenantID=(String) session.getAttribute("CST_ID");
			if(tenantID==null){
				tenantID="";
			}		
			tenantID=tenantID.trim();
			String cursys=request.getParameter("cursys");
			if(cursys==null){
				cursys="";
			}			
			cursys=cursys.trim();
			strXML=this.quotation.getOneQuotationByFactoryask(tenantID, modNum, quotgesasknum, usr_id,cursys);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "toFas()", ex.getMessage());
		}		
	}	
	//还原
	private void doRecover(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		// Passes status "1" for the given quotation number and prints 1 on success. If the number
		// is missing, empty or the text "null", an EJBException is thrown and caught below, so
		// only a log line is written and the client gets no body.
		PrintWriter out = null;
		String quotnum = "";
		try {
			out = response.getWriter();
			quotnum = request.getParameter("quotnum");
			// The validation runs on the untrimmed value, so "  " passes it and then trims to an
			// empty number. The literal string "null" is rejected because a client may send it for
			// an unset field.
			if (quotnum == null || quotnum.length() == 0|| "null".equals(quotnum)) {
				throw new EJBException("报价单号出现错误quotnum="+ quotnum);
			}
			quotnum = quotnum.trim();
			quotation.SetStatus(quotnum, "1");
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Tqtext_edit", "doRecover()", ex.getMessage());
		}					
	}
	//取消
	private void doCansel(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		// Works like doRecover except that it passes status "0". doApprove later reads status "0"
		// back and answers "F", so a quotation set here can no longer be approved or returned.
		PrintWriter out = null;
		String quotnum = "";
		try {
			out = response.getWriter();
			quotnum = request.getParameter("quotnum");			
			if (quotnum == null || quotnum.length() == 0|| "null".equals(quotnum)) {
				throw new EJBException("报价单号出现错误quotnum="+ quotnum);
			}
			quotnum = quotnum.trim();
			quotation.SetStatus(quotnum, "0");
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Tqtext_edit", "doCansel()", ex.getMessage());
		}					
	}	
	//从采购询价单生成报价单
	private void toGas(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		// Builds a quotation from a purchase inquiry number. It works like toFas but calls the
		// four-argument getOneQuotationByGesask without cursys. Errors are only logged.
		StringBuffer strXML=new StringBuffer("");;
		PrintWriter out=null;
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
						
			String usr_id=(String) session.getAttribute("usr_id");
			if(usr_id==null){
				usr_id="";
			}
			usr_id=usr_id.trim();
			String quotgesasknum=request.getParameter("quotgesasknum");
			if(quotgesasknum==null){
				quotgesasknum="";
			}
			quotgesasknum=quotgesasknum.trim();
			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals("")) {
				modNum = "Tqtext";
			}		
			modNum = modNum.trim();
			
			String tenantID=(String) session.getAttribute("CST_ID");
			if(tenantID==null){
				tenantID="";
			}
			tenantID=tenantID.trim();
			
			strXML=this.quotation.getOneQuotationByGesask(tenantID, modNum, quotgesasknum,usr_id);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0105_editAction", "toGas()", ex.getMessage());
		}		
	}
	//修改询价单
	private void doUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)throws ServletException {
		// Saves an edited quotation from the posted document. It needs a non-null "oDoc" request
		// attribute and a JSON object in the "json" parameter with c_stfnum, c_quotgesasknum and
		// c_quotnum. When the root has no metadata children, nothing is saved and 1 is still
		// printed. Any parsing or save failure becomes a ServletException.
		PrintWriter out=null;
		try{
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			out = response.getWriter();
			String modNum=request.getParameter("modNum");
			if(modNum==null||modNum.equals("")){
				modNum="Tqtext";
			}
			modNum=modNum.trim();
			
			String actionID=request.getParameter("actionID");
			if(actionID==null){
				actionID="";
			}
			actionID=actionID.trim();
			String tenantID=(String) session.getAttribute("CST_ID");
			if(tenantID==null){
				tenantID="";
			}		
			tenantID=tenantID.trim();
			
			String usr_id=(String) session.getAttribute("usr_id");
			if(usr_id==null){
				usr_id="";
			}	
			usr_id=usr_id.trim();
			String stfcod=(String) session.getAttribute("stfcod");
			if(stfcod==null){
				stfcod="";
			}
			// flownum is optional here. When it is empty and actionID is "doSave", a flow is
			// looked up for the user further down.
			String flownum=request.getParameter("flownum");
			if(flownum==null){
				flownum="";
			}		
			String stfnam=(String) session.getAttribute("stfnam");
			if(stfnam==null){
				stfnam="";
			}					
			// The active user list is flat, with four entries per user. The loops below step by 4,
			// compare entry i+2 with the staff number and take entry i+1 as the operator name.
			ArrayList usrLst=new ArrayList(usrPrmSesEJB.getUsrLstActive(""));
			
			// The first JSONObject is replaced at once. getString on a key that is absent throws,
			// and that aborts the update before anything is saved.
			JSONObject json = new JSONObject();
			json = new JSONObject(request.getParameter("json"));
			Element oRoot = oDoc.getRootElement();
			Element Eform=null;
			Element Eform_relative=null;
			Element Eform_cost=null;
			Element Egrade=null;
			Element rowElem=null;
			String xpath="";
			if(oRoot.elements("metadata").size()>0){
				// The totals map is built from the JSON with the "Quotation_Set" setting keyed by
				// c_quotnum. It is passed unchanged to doUpdByQuotationNew.
				HashMap hm = quoteGes.getJsonTotal(tenantID, "Quotation_Set", "c_quotnum", json);
				//快捷选择
				xpath="/root/metadata[@name=\"relative-form\"]";
				Eform_relative=(Element) oDoc.selectSingleNode(xpath);
				//成本核算
				xpath="/root/metadata[@name=\"cost-form\"]";
				Eform_cost = (Element) oDoc.selectSingleNode(xpath);
				QuotationhBean quotationhBean=new QuotationhBean();
				CostcalculatorData costcalculatorData=new CostcalculatorData();
				
				String stfnum=json.getString("c_stfnum");
				// When the chosen staff number differs from the session staff code, the operator
				// name comes from the user list. If several users match, the last one wins. If
				// none match, no operator name is set. stfcod is not trimmed before this
				// comparison.
				if(!stfcod.equals(stfnum)){
					for(int i=0;i<usrLst.size();i=i+4){
						if(((String)usrLst.get(i+2)).equals(stfnum)){
							quotationhBean.setOpername(((String)usrLst.get(i+1)).trim());
						}	
					}
				}else{
					quotationhBean.setOpername(stfnam);
				}
				// Each form item is read as the first node with that name. A missing item makes
				// get(0) throw, and a missing relative-form block leaves Eform_relative null.
				// Either way the whole update fails before the save call.
				quotationhBean.setCreatedate(((Element)Eform_relative.selectNodes("item[@name=\"billdate\"]").get(0)).getText().trim());
				//快捷条款					
				quotationhBean.setQualityterms(((Element)Eform_relative.selectNodes("item[@name=\"qualityterms\"]").get(0)).getText().trim());
				quotationhBean.setCheckterms(((Element)Eform_relative.selectNodes("item[@name=\"checkterms\"]").get(0)).getText().trim());
				quotationhBean.setPackterms(((Element)Eform_relative.selectNodes("item[@name=\"packterms\"]").get(0)).getText().trim());
				quotationhBean.setConsiterms(((Element)Eform_relative.selectNodes("item[@name=\"consiterms\"]").get(0)).getText().trim());
				quotationhBean.setInseterms(((Element)Eform_relative.selectNodes("item[@name=\"inseterms\"]").get(0)).getText().trim());
				quotationhBean.setTranterms(((Element)Eform_relative.selectNodes("item[@name=\"tranterms\"]").get(0)).getText().trim());
				quotationhBean.setPayterms(((Element)Eform_relative.selectNodes("item[@name=\"payterms\"]").get(0)).getText().trim());
				quotationhBean.setClaimterms(((Element)Eform_relative.selectNodes("item[@name=\"claimterms\"]").get(0)).getText().trim());
				quotationhBean.setExprterms(((Element)Eform_relative.selectNodes("item[@name=\"exprterms\"]").get(0)).getText().trim());				
				quotationhBean.setCustomterms1(((Element)Eform_relative.selectNodes("item[@name=\"customterms1\"]").get(0)).getText().trim());
				quotationhBean.setCustomterms2(((Element)Eform_relative.selectNodes("item[@name=\"customterms2\"]").get(0)).getText().trim());
				quotationhBean.setCustomterms3(((Element)Eform_relative.selectNodes("item[@name=\"customterms3\"]").get(0)).getText().trim());
				quotationhBean.setCustomterms4(((Element)Eform_relative.selectNodes("item[@name=\"customterms4\"]").get(0)).getText().trim());
				quotationhBean.setCustomterms5(((Element)Eform_relative.selectNodes("item[@name=\"customterms5\"]").get(0)).getText().trim());
				//备注
				quotationhBean.setRemark(((Element)Eform_relative.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
				//提醒日期
				quotationhBean.setRemindnd(((Element)Eform_relative.selectNodes("item[@name=\"remindnd\"]").get(0)).getText().trim());
				//交货日期
				quotationhBean.setDeliverydate(((Element)Eform_relative.selectNodes("item[@name=\"c_deliverydate\"]").get(0)).getText().trim());
				
				//Cost构建对象
				costcalculatorData.setAgioamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_agioamt\"]").get(0)).getText().trim()) ;
				costcalculatorData.setAgiorate(((Element)Eform_cost.selectNodes("item[@name=\"bc_agiorate\"]").get(0)).getText().trim()) ;
				costcalculatorData.setAllcostamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_allcostamt\"]").get(0)).getText().trim()) ;
				costcalculatorData.setAllfeeFamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_allfeeFamt\"]").get(0)).getText().trim()) ;
				costcalculatorData.setAllfeeFrate(((Element)Eform_cost.selectNodes("item[@name=\"bc_allfeeFrate\"]").get(0)).getText().trim()) ;
				costcalculatorData.setAllfeeSamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_allfeeSamt\"]").get(0)).getText().trim()) ;
				costcalculatorData.setAllfeeSrate(((Element)Eform_cost.selectNodes("item[@name=\"bc_allfeeSrate\"]").get(0)).getText().trim()) ;
				costcalculatorData.setAllsellamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_allsellamt\"]").get(0)).getText().trim()) ;
				costcalculatorData.setBankfeeamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_bankfeeamt\"]").get(0)).getText().trim()) ;
				costcalculatorData.setBankfeerate(((Element)Eform_cost.selectNodes("item[@name=\"bc_bankfeerate\"]").get(0)).getText().trim()) ;
				costcalculatorData.setCommisionamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_commisionamt\"]").get(0)).getText().trim()) ;
				costcalculatorData.setCommisionrate(((Element)Eform_cost.selectNodes("item[@name=\"bc_commisionrate\"]").get(0)).getText().trim()) ;
				costcalculatorData.setExchangerate(((Element)Eform_cost.selectNodes("item[@name=\"bc_exchangerate\"]").get(0)).getText().trim()) ;
				costcalculatorData.setFee1amt(((Element)Eform_cost.selectNodes("item[@name=\"bc_fee1amt\"]").get(0)).getText().trim()) ;
				costcalculatorData.setFee2amt(((Element)Eform_cost.selectNodes("item[@name=\"bc_fee2amt\"]").get(0)).getText().trim()) ;
				costcalculatorData.setFee3amt(((Element)Eform_cost.selectNodes("item[@name=\"bc_fee3amt\"]").get(0)).getText().trim()) ;
				costcalculatorData.setFee4amt(((Element)Eform_cost.selectNodes("item[@name=\"bc_fee4amt\"]").get(0)).getText().trim()) ;
				costcalculatorData.setGainrate(((Element)Eform_cost.selectNodes("item[@name=\"bc_gainrate\"]").get(0)).getText().trim()) ;
				costcalculatorData.setGainRMBamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_gainRMBamt\"]").get(0)).getText().trim()) ;
				costcalculatorData.setGainUSDamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_gainUSDamt\"]").get(0)).getText().trim()) ;
				costcalculatorData.setInsurefeeamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_insurefeeamt\"]").get(0)).getText().trim()) ;
				costcalculatorData.setInsurefeerate(((Element)Eform_cost.selectNodes("item[@name=\"bc_insurefeerate\"]").get(0)).getText().trim()) ;
				costcalculatorData.setOtherfeeFamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_otherfeeFamt\"]").get(0)).getText().trim()) ;
				costcalculatorData.setOtherfeeSamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_otherfeeSamt\"]").get(0)).getText().trim());
				costcalculatorData.setRemarkF(((Element)Eform_cost.selectNodes("item[@name=\"remarkF\"]").get(0)).getText().trim()) ;
				costcalculatorData.setRemarkS(((Element)Eform_cost.selectNodes("item[@name=\"remarkS\"]").get(0)).getText().trim()) ;
				costcalculatorData.setShipfeeamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_shipfeeamt\"]").get(0)).getText().trim()) ;
				costcalculatorData.setUntreadtaxamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_untreadtaxamt\"]").get(0)).getText().trim()) ;
				costcalculatorData.setUntreadtaxrate(((Element)Eform_cost.selectNodes("item[@name=\"bc_untreadtaxrate\"]").get(0)).getText().trim()) ;
				costcalculatorData.setVataxamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_vataxamt\"]").get(0)).getText().trim()) ;
				costcalculatorData.setVataxrate(((Element)Eform_cost.selectNodes("item[@name=\"bc_vataxrate\"]").get(0)).getText().trim()) ;
				
				//主表grid1
				xpath="/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				// Each grid1 row becomes a list: row id, cells 1 to n-1, filename_path, filename,
				// pic, pic_path, the inquiry number, and finally cell 0 as the sort value. For a
				// row with cells c0, c1 and c2 the list is [id, c1, c2, filename_path, filename,
				// pic, pic_path, inquiry number, c0].
				Egrade=(Element)oDoc.selectSingleNode(xpath);
				Vector v = null;
				ArrayList lst = null;					
				// v stays null when grid1 has no row elements, so the save call receives null
				// rather than an empty Vector.
				if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
					v=new Vector();					  		 
					for(int i=0;i<Egrade.elements("row").size();i++){						 
						rowElem=(Element) Egrade.elements("row").get(i);
						lst=new ArrayList();
						//id
						lst.add(rowElem.attributeValue("id"));
						// The loop starts at 1 because cell 0 holds the sort order, which is
						// appended last so that the fixed userdata fields keep their positions.
						for(int j=1;j<rowElem.elements("cell").size();j++){
							lst.add(((Element)rowElem.elements("cell").get(j)).getText());
						}
						String filename_path = "";
						// filename_path and filename userdata are optional and default to empty
						// strings. pic and pic_path below are required, and a row without them
						// throws.
						Node oneCell =  rowElem.selectSingleNode("userdata[@name=\"filename_path\"]");
						if (oneCell != null) {
							filename_path = oneCell.getText().trim();
						}
						lst.add(filename_path);
						String filename = "";
						Node oneCell2 = rowElem.selectSingleNode("userdata[@name=\"filename\"]");
						if (oneCell2 != null) {
							filename = oneCell2.getText().trim();
						}
						lst.add(filename);
						lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
						lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
						//单号
						lst.add(json.getString("c_quotgesasknum").toString().trim());
						//排序
						lst.add(((Element)rowElem.elements("cell").get(0)).getText());	
						v.add(lst);	
					
					}	
				}	
				
				//附加费用grid3	
				xpath="/root/metadata[@category=\"grid\"]/rows[@name=\"grid3\"]";
				Egrade=(Element)oDoc.selectSingleNode(xpath);
				Vector v2 = null;
				lst = null;					
				if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid3\"]/row")!=null){
					v2=new Vector();					  		 
					for(int i=0;i<Egrade.elements("row").size();i++){						 
						rowElem=(Element) Egrade.elements("row").get(i);
						lst=new ArrayList();
						for(int j=1;j<rowElem.elements("cell").size();j++){
							lst.add(((Element)rowElem.elements("cell").get(j)).getText());
						}
						//排序
						lst.add(((Element)rowElem.elements("cell").get(0)).getText());					
						v2.add(lst);	
					}	
				}
				// The update is written only after every form and grid value has been read, so a
				// missing element aborts before any change is saved.
				this.quotation.doUpdByQuotationNew(tenantID, modNum,usr_id, quotationhBean,costcalculatorData, v,v2, hm);
				// A "doSave" action also puts the quotation into the "quoteexportflow" workflow
				// after the update. An empty flownum is replaced by the first column of the first
				// row of the user's flow list. An empty list throws here, after the update has
				// already been written.
				if(actionID.equals("doSave")){
					if("".equals(flownum)){
						List list=this.tradeflowregBean.getFlowListbystfnum(usr_id,"quoteexportflow");
						flownum=((ArrayList)list.get(0)).get(0).toString().trim();						
					}
					String quotnum=json.getString("c_quotnum");
					if(quotnum==null){
						quotnum="";
					}
					quotnum=quotnum.trim();
					// The next step number is one past the registered sequence number, or "0" when
					// none is found. For example, seqno "2" sends step "3". A non-numeric seqno
					// throws NumberFormatException.
					String seqno=this.tradeflowregBean.getSeqno(usr_id, "quoteexportflow", flownum);	
					if (seqno==null){
						this.quotation.QuoteDook(quotnum, "", "0",flownum);
						
					}else{
						int i=Integer.parseInt(seqno)+1;
						this.quotation.QuoteDook(quotnum, "", String.valueOf(i),flownum);						
					}
				}	
			}
			// The reply is always 1 when no exception escapes, including when the document had no
			// metadata and nothing was saved.
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "doUpd()", ex.getMessage());
			throw new ServletException("----Error:Tqtext_editAction.doUpd():出错!---" + ex.getMessage());
		}
	}	
	//修改询价单
	private void toUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)throws ServletException {
		// Loads one existing quotation for editing by its number, along with the session user id
		// and name. modNum defaults to "Tqtext". Failures become a ServletException.
		StringBuffer strXML=new StringBuffer("");;
		PrintWriter out=null;
		try{
			out = response.getWriter();
			
			HttpSession session = request.getSession(true);
			String usr_id=(String) session.getAttribute("usr_id");
			if(usr_id==null){
				usr_id="";
			}	
			usr_id=usr_id.trim();
			String usrnam=(String)session.getAttribute("usrnam");
			if(usrnam==null){
				usrnam="";
			}	
			usrnam=usrnam.trim();
			String quotnum=request.getParameter("quotnum");
			if(quotnum==null){
				quotnum="";
			}
			quotnum=quotnum.trim();
			
			String modNum = request.getParameter("modNum");
			if (modNum == null ||modNum.equals("")) {
				modNum = "Tqtext";
			}		
			modNum = modNum.trim();
			
			String tenantID=(String) session.getAttribute("CST_ID");
			if(tenantID==null){
				tenantID="";
			}	
			tenantID=tenantID.trim();
			
			strXML=this.quotation.getOneNewQuotation(tenantID, modNum, quotnum, usr_id, usrnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "toUpd()", ex.getMessage());
			throw new ServletException("----Error:Tqtext_editAction.toUpd():出错!---" + ex.getMessage());
		}
	}	
	//保存询价单
	private void doAdd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)throws ServletException {
		// Creates a quotation from the posted document, but only if getExistQuotnum reports the
		// number as unused ("N" after trimming). The reply is -1 when the number already exists,
		// and 1 after a save. strExistManunum starts as "Y", so a document without metadata also
		// gets -1 and saves nothing.
		PrintWriter out=null;
		try{
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			out = response.getWriter();
			String modNum=request.getParameter("modNum");
			if(modNum==null||modNum.equals("")){
				modNum="Tqtext";
			}
			modNum=modNum.trim();
			
			ArrayList usrLst=new ArrayList(usrPrmSesEJB.getUsrLstActive(""));
			String tenantID=(String) session.getAttribute("CST_ID");
			if(tenantID==null){
				tenantID="";
			}		
			tenantID=tenantID.trim();
			
			// usr_id is not trimmed here, unlike in doUpd, so it reaches addNewQuotationNew
			// exactly as it is stored in the session.
			String usr_id=(String) session.getAttribute("usr_id");
			if(usr_id==null){
				usr_id="";
			}		
			String stfcod=(String) session.getAttribute("stfcod");
			if(stfcod==null){
				stfcod="";
			}		
			String stfnam=(String) session.getAttribute("stfnam");
			if(stfnam==null){
				stfnam="";
			}			
			JSONObject json = new JSONObject();
			json = new JSONObject(request.getParameter("json"));
			Element oRoot = oDoc.getRootElement();
			Element Eform=null;
			Element Eform_cost=null;
			Element Eform_relative=null;
			Element Egrade=null;
			Element rowElem=null;
			String xpath="";
			String strExistManunum="Y";
			if(oRoot.elements("metadata").size()>0){
				HashMap hm = quoteGes.getJsonTotal(tenantID, "Quotation_Set", "c_quotnum", json);
				//base-form
				xpath="/root/metadata[@name=\"base-form\"]";
				Eform=(Element) oDoc.selectSingleNode(xpath);
				//快捷选择				
				xpath="/root/metadata[@name=\"relative-form\"]";
				Eform_relative=(Element) oDoc.selectSingleNode(xpath);
				//成本核算				
				xpath="/root/metadata[@name=\"cost-form\"]";
				Eform_cost = (Element) oDoc.selectSingleNode(xpath);
				QuotationhBean quotationhBean=new QuotationhBean();
				CostcalculatorData costcalculatorData=new CostcalculatorData();
				
				// c_quotnum must be present in the JSON, or getString throws before any check is
				// made.
				strExistManunum=this.quotation.getExistQuotnum(json.getString("c_quotnum"));
			    if (strExistManunum.trim().equals("N")) {		   		
					String stfnum=json.getString("c_stfnum");
					// The operator name is chosen from the same four-entries-per-user list as in
					// doUpd. If nothing matches, no name is set.
					if(!stfcod.equals(stfnum)){
						for(int i=0;i<usrLst.size();i=i+4){
							if(((String)usrLst.get(i+2)).equals(stfnum)){
								quotationhBean.setOpername(((String)usrLst.get(i+1)).trim());
							}	
						}
					}else{
						quotationhBean.setOpername(stfnam);
					}
					
					//relative-form
					//条款	
					quotationhBean.setQualityterms(((Element)Eform_relative.selectNodes("item[@name=\"qualityterms\"]").get(0)).getText().trim());
					quotationhBean.setCheckterms(((Element)Eform_relative.selectNodes("item[@name=\"checkterms\"]").get(0)).getText().trim());
					quotationhBean.setPackterms(((Element)Eform_relative.selectNodes("item[@name=\"packterms\"]").get(0)).getText().trim());
					quotationhBean.setConsiterms(((Element)Eform_relative.selectNodes("item[@name=\"consiterms\"]").get(0)).getText().trim());
					
					quotationhBean.setInseterms(((Element)Eform_relative.selectNodes("item[@name=\"inseterms\"]").get(0)).getText().trim());
					quotationhBean.setTranterms(((Element)Eform_relative.selectNodes("item[@name=\"tranterms\"]").get(0)).getText().trim());
					quotationhBean.setPayterms(((Element)Eform_relative.selectNodes("item[@name=\"payterms\"]").get(0)).getText().trim());
					quotationhBean.setClaimterms(((Element)Eform_relative.selectNodes("item[@name=\"claimterms\"]").get(0)).getText().trim());
					
					quotationhBean.setExprterms(((Element)Eform_relative.selectNodes("item[@name=\"exprterms\"]").get(0)).getText().trim());
					quotationhBean.setCustomterms1(((Element)Eform_relative.selectNodes("item[@name=\"customterms1\"]").get(0)).getText().trim());
					quotationhBean.setCustomterms2(((Element)Eform_relative.selectNodes("item[@name=\"customterms2\"]").get(0)).getText().trim());
					quotationhBean.setCustomterms3(((Element)Eform_relative.selectNodes("item[@name=\"customterms3\"]").get(0)).getText().trim());
					
					quotationhBean.setCustomterms4(((Element)Eform_relative.selectNodes("item[@name=\"customterms4\"]").get(0)).getText().trim());
					quotationhBean.setCustomterms5(((Element)Eform_relative.selectNodes("item[@name=\"customterms5\"]").get(0)).getText().trim());
					quotationhBean.setRemark(((Element)Eform_relative.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
					quotationhBean.setRemindnd(((Element)Eform_relative.selectNodes("item[@name=\"remindnd\"]").get(0)).getText().trim());
					//交货日期
					quotationhBean.setDeliverydate(((Element)Eform_relative.selectNodes("item[@name=\"c_deliverydate\"]").get(0)).getText().trim());
					//报价日期			
					quotationhBean.setCreatedate(((Element)Eform_relative.selectNodes("item[@name=\"billdate\"]").get(0)).getText().trim());		
					
					//cost-form
					costcalculatorData.setAgioamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_agioamt\"]").get(0)).getText().trim()); 
					costcalculatorData.setAgiorate(((Element)Eform_cost.selectNodes("item[@name=\"bc_agiorate\"]").get(0)).getText().trim());
					costcalculatorData.setAllcostamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_allcostamt\"]").get(0)).getText().trim()); 
					costcalculatorData.setAllfeeFamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_allfeeFamt\"]").get(0)).getText().trim()); 
					
					costcalculatorData.setAllfeeFrate(((Element)Eform_cost.selectNodes("item[@name=\"bc_allfeeFrate\"]").get(0)).getText().trim()); 
					costcalculatorData.setAllfeeSamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_allfeeSamt\"]").get(0)).getText().trim()); 
					costcalculatorData.setAllfeeSrate(((Element)Eform_cost.selectNodes("item[@name=\"bc_allfeeSrate\"]").get(0)).getText().trim()); 
					costcalculatorData.setAllsellamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_allsellamt\"]").get(0)).getText().trim()); 
					
					costcalculatorData.setBankfeeamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_bankfeeamt\"]").get(0)).getText().trim()); 
					costcalculatorData.setBankfeerate(((Element)Eform_cost.selectNodes("item[@name=\"bc_bankfeerate\"]").get(0)).getText().trim()); 
					costcalculatorData.setCommisionamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_commisionamt\"]").get(0)).getText().trim()); 
					costcalculatorData.setCommisionrate(((Element)Eform_cost.selectNodes("item[@name=\"bc_commisionrate\"]").get(0)).getText().trim()); 
					
					costcalculatorData.setExchangerate(((Element)Eform_cost.selectNodes("item[@name=\"bc_exchangerate\"]").get(0)).getText().trim()); 
					costcalculatorData.setFee1amt(((Element)Eform_cost.selectNodes("item[@name=\"bc_fee1amt\"]").get(0)).getText().trim()); 
					costcalculatorData.setFee2amt(((Element)Eform_cost.selectNodes("item[@name=\"bc_fee2amt\"]").get(0)).getText().trim()); 
					costcalculatorData.setFee3amt(((Element)Eform_cost.selectNodes("item[@name=\"bc_fee3amt\"]").get(0)).getText().trim()); 
					
					costcalculatorData.setFee4amt(((Element)Eform_cost.selectNodes("item[@name=\"bc_fee4amt\"]").get(0)).getText().trim());  
					costcalculatorData.setGainrate(((Element)Eform_cost.selectNodes("item[@name=\"bc_gainrate\"]").get(0)).getText().trim()); 
					costcalculatorData.setGainRMBamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_gainRMBamt\"]").get(0)).getText().trim()); 
					costcalculatorData.setGainUSDamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_gainUSDamt\"]").get(0)).getText().trim());
					
					costcalculatorData.setInsurefeeamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_insurefeeamt\"]").get(0)).getText().trim()); 
					costcalculatorData.setInsurefeerate(((Element)Eform_cost.selectNodes("item[@name=\"bc_insurefeerate\"]").get(0)).getText().trim()); 
					costcalculatorData.setOtherfeeFamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_otherfeeFamt\"]").get(0)).getText().trim()); 
					costcalculatorData.setOtherfeeSamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_otherfeeSamt\"]").get(0)).getText().trim()); 
					
					costcalculatorData.setRemarkF(((Element)Eform_cost.selectNodes("item[@name=\"remarkF\"]").get(0)).getText().trim()); 
					costcalculatorData.setRemarkS(((Element)Eform_cost.selectNodes("item[@name=\"remarkS\"]").get(0)).getText().trim()); 
					costcalculatorData.setShipfeeamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_shipfeeamt\"]").get(0)).getText().trim()); 
					costcalculatorData.setUntreadtaxamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_untreadtaxamt\"]").get(0)).getText().trim()); 
					
					costcalculatorData.setUntreadtaxrate(((Element)Eform_cost.selectNodes("item[@name=\"bc_untreadtaxrate\"]").get(0)).getText().trim());   
					costcalculatorData.setVataxamt(((Element)Eform_cost.selectNodes("item[@name=\"bc_vataxamt\"]").get(0)).getText().trim()); 
					costcalculatorData.setVataxrate(((Element)Eform_cost.selectNodes("item[@name=\"bc_vataxrate\"]").get(0)).getText().trim());
					
					//主表grid1
					xpath="/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade=(Element)oDoc.selectSingleNode(xpath);
					Vector v = null;	
					ArrayList lst = null;					
					// The row layout matches doUpd. Here, though, filename_path and filename are
					// read with get(0), so every grid1 row must carry both userdata elements, or
					// the add fails.
					if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
						v=new Vector();					  		 
						for(int i=0;i<Egrade.elements("row").size();i++){						 
							rowElem=(Element) Egrade.elements("row").get(i);
							lst=new ArrayList();
							//row
							lst.add(rowElem.attributeValue("id"));
							for(int j=1;j<rowElem.elements("cell").size();j++){
								lst.add(((Element)rowElem.elements("cell").get(j)).getText());
							}
							lst.add(((Element)rowElem.selectNodes("userdata[@name=\"filename_path\"]").get(0)).getText().trim());
							lst.add(((Element)rowElem.selectNodes("userdata[@name=\"filename\"]").get(0)).getText().trim());
							lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
							lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
							//单号
							lst.add(json.getString("c_quotgesasknum").toString().trim());
							//排序
							lst.add(((Element)rowElem.elements("cell").get(0)).getText());
							v.add(lst);	
						}	
					}	
					
					//附加费用grid3	
					xpath="/root/metadata[@category=\"grid\"]/rows[@name=\"grid3\"]";
					Egrade=(Element)oDoc.selectSingleNode(xpath);
					Vector v2 = null;
					lst = null;					
					// grid3 rows use the same layout as in doUpd: cells 1 to n-1, then cell 0 as
					// the sort value.
					if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid3\"]/row")!=null){
						v2=new Vector();					  		 
						for(int i=0;i<Egrade.elements("row").size();i++){						 
							rowElem=(Element) Egrade.elements("row").get(i);
							lst=new ArrayList();
							for(int j=1;j<rowElem.elements("cell").size();j++){
								lst.add(((Element)rowElem.elements("cell").get(j)).getText());
							}
							//排序
							lst.add(((Element)rowElem.elements("cell").get(0)).getText());					
							v2.add(lst);	
						}	
					}
		    	    this.quotation.addNewQuotationNew(tenantID, modNum,usr_id, quotationhBean,costcalculatorData, v,v2, hm);
		    }  	    
		}		
		// The reply depends only on the existence flag. When the flag says the number exists, the
		// add is skipped and the client is told with -1.
		if(strExistManunum.equals("Y")){
			out.print(-1);
		}else{
			out.print(1);
		}		
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "doAdd()", ex.getMessage());
			throw new ServletException("----Error:Tqtext_editAction.doAdd():出错!---" + ex.getMessage());
		}
	}
	//创建询价单
	private void toAdd(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response){
		// Returns the XML for a new quotation screen. If "interface" is "toQuot", the form is
		// prefilled from a purchase inquiry using condition, seqnos and factoryasknum, which may
		// be null because they are not defaulted. Otherwise, a modNum of "Tqtext" creates a blank
		// quotation. Any other modNum prints an empty body.
		StringBuffer strXML=new StringBuffer("");;
		PrintWriter out=null;
		try {
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id=(String) session.getAttribute("usr_id");
			if(usr_id==null){
				usr_id="";
			}
			usr_id=usr_id.trim();
			String usrnam=(String)session.getAttribute("usrnam");
			if(usrnam==null){
				usrnam="";
			}
			usrnam=usrnam.trim();
			
			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals("")) {
				modNum = "Tqtext";
			}		
			modNum = modNum.trim();
			String interf = (String)request.getParameter("interface");
			interf = interf == null ? "" : interf;
			String tenantID=(String) session.getAttribute("CST_ID");
			if(tenantID==null){
				tenantID="";
			}		
			tenantID=tenantID.trim();
			if("toQuot".equals(interf)){
				String condition = (String)request.getParameter("condition");
				String seqnos = (String)request.getParameter("seqnos");
				String factoryasknum = (String)request.getParameter("factoryasknum");
				// In this branch the first argument is an empty string, and the module is fixed to
				// "Tqtext_edit" whatever modNum was sent.
				strXML=this.quotation.getOneQuotationByGesask("", "Tqtext_edit", condition, usr_id, seqnos, factoryasknum);			
			}else if("Tqtext".equals(modNum)){
			    //创建第一张询价单
				strXML=this.quotation.addOneNewQuotation(tenantID, modNum, usr_id, usrnam);
			}
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "toAdd()", ex.getMessage());
		}		
	}
	//查询商品的BOM
	private void toBom(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response) throws ServletException {
		// Returns the bill of materials for the goods listed in grid1. Cells are read in pairs:
		// even cells hold goods codes and odd cells hold sequence numbers, each joined with
		// commas. A row with an odd number of cells makes get(j+1) throw. When oDoc is null, both
		// lists stay empty.
		StringBuffer strXML=new StringBuffer("");;
		PrintWriter out=null;
		try{
			Document oDoc = (Document) request.getAttribute("oDoc");
			String goonums="";
			String seqnos="";
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id=(String) session.getAttribute("usr_id");
			if(usr_id==null){
				usr_id="";
			}
			usr_id=usr_id.trim();
			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals("")) {
				modNum = "Tqtext" ;
			}		
			modNum = modNum.trim();			
			String tenantID=(String) session.getAttribute("CST_ID");
			if(tenantID==null){
				tenantID="";
			}		
			tenantID=tenantID.trim();
			if(oDoc!=null){
				Element oRoot = oDoc.getRootElement();
				Element Egrade=null;
				Element rowElem=null;
				String xpath="";
				if(oRoot.elements("metadata").size()>0){
					//询价单商品代号
					xpath="/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade=(Element)oDoc.selectSingleNode(xpath);
					if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
						 for(int i=0;i<Egrade.elements("row").size();i++){
							 rowElem=(Element) Egrade.elements("row").get(i);
							 // For example, a row with cells G1, 1, G2, 2 gives goonums "G1,G2"
							 // and seqnos "1,2". Rows add to the same strings one after another.
							 for(int j=0;j<rowElem.elements("cell").size();j=j+2){
								goonums+=((Element)rowElem.elements("cell").get(j)).getText()+",";
								seqnos+=((Element)rowElem.elements("cell").get(j+1)).getText()+",";
							 }
						 }
						 // Removes the trailing comma left by the loop. The check keeps substring
						 // from running on an empty string.
						 if(!goonums.equals("")){
							 goonums=goonums.substring(0,goonums.length()-1);
						 } 
						 if(!seqnos.equals("")){
							 seqnos=seqnos.substring(0,seqnos.length()-1);
						 }
					}
				}
			}			
			// Only the module "T0105_edit_songoo" is served by the sales contract bean. Every
			// other module, including the default "Tqtext", uses Quotation.getseleGoodsBom.
			if(modNum.equals("T0105_edit_songoo")){
				strXML=this.saleConSes.getByProductBomForXML(goonums, modNum, tenantID, seqnos,"");
			}else{
			    strXML=this.quotation.getseleGoodsBom("",modNum,goonums,seqnos);
			}
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "toBom()", ex.getMessage());
			throw new ServletException("----Error:Tqtext_editAction.toBom():出错!---" + ex.getMessage());
		}
	}
	//整体网站查询报价单
	private void toListQuotation(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response){
		// Returns one page of the quotation list filtered by status, dates and help marks, sorted
		// by colid and strorder. pageCount defaults to 0 and pageIndex to 1. A non-numeric value
		// throws NumberFormatException, which is only logged, so the client gets an empty body.
		StringBuffer strXML=new StringBuffer();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = usr_id == null ? "" : usr_id.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = tenantID == null ? "" : tenantID.trim();
			String status = request.getParameter("status");
			status = status == null ? "" : status.trim();
			String colid = request.getParameter("colid");
			colid = colid == null ? "" : colid.trim();
			String strorder = request.getParameter("strorder");
			strorder = strorder == null ? "" : strorder.trim();
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());
			String stfcod = (String) session.getAttribute("stfcod");
			// The staff code is passed without trimming, unlike the other session values in this
			// method.
			stfcod = stfcod == null ? "" : stfcod;
			String bdate = request.getParameter("bdate");
			bdate = bdate == null ? "" : bdate.trim();
			String edate = request.getParameter("edate");
			edate = edate == null ? "" : edate.trim();
			String helpmark = request.getParameter("helpmark");
			helpmark = helpmark == null ? "" : helpmark.trim();
			String helpmarkd = request.getParameter("helpmarkd");
			helpmarkd = helpmarkd == null ? "" : helpmarkd.trim();
				
			strXML = this.quotation.toListQuotation(tenantID, usr_id, stfcod, bdate, edate,
					helpmark, helpmarkd, status, pageCount, pageIndex, colid,  strorder,"");
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "toListQuotation", e.getMessage());
		}
	}
	//询价单明细删除
	private void doDel(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response){
		// Writes no response. An empty or missing number skips the delete. Any exception from
		// delFactoryaskprice is not caught here and reaches execute, which reports it as a
		// ServletException.
		String quotnum = request.getParameter("quotnum");
		quotnum = quotnum == null ? "" : quotnum.trim();
		if(!"".equals(quotnum)){
			this.quotation.delFactoryaskprice(quotnum);
		}
	}
	//跳至审核界面
	private void toApprove(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response){
		// Returns the approval screen details for the "quoteexportflow" workflow, identified by
		// flownum, the quotation number, flowflag and tacheseqno. Only IOException is caught here.
		// Other exceptions reach execute.
		StringBuffer strXML=new StringBuffer("");;
		PrintWriter out=null;
		try{
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID=(String) session.getAttribute("CST_ID");
			if(tenantID==null){
				tenantID="";
			}
			tenantID=tenantID.trim();
			String quotnum=request.getParameter("quotnum");
			if(quotnum==null){
				quotnum="";
			}
			quotnum=quotnum.trim();
			String flowflag=request.getParameter("flowflag");
			if(flowflag==null){
				flowflag="";
			}
			flowflag=flowflag.trim();
			
			String tacheseqno=request.getParameter("tacheseqno");
			if(tacheseqno==null){
				tacheseqno="";
			}
			tacheseqno=tacheseqno.trim();
			
			String flownum=request.getParameter("flownum");
			if(flownum==null){
				flownum="";
			}
			flownum=flownum.trim();
			
			String usr_id=(String) session.getAttribute("usr_id");
			if(usr_id==null){
				usr_id="";
			}	
			usr_id=usr_id.trim();
			
			strXML=this.tradeflowregBean.getTrademsgdetail(tenantID, "quoteexportflow", flownum, quotnum, flowflag, tacheseqno, usr_id);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "toApprove", e.getMessage());
		}
	}	
	//传递返回的按钮	
	private void doApprove(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response){		
		// Handles one approval action after checking the quotation status. Status "0" replies "F"
		// and does nothing else. Otherwise act "Z" refers the quotation to referman, "P" approves,
		// "B" sends it back and "H" replies. P, B and H print 1, and any other act prints nothing.
		// Only IOException is caught locally.
		StringBuffer strXML=new StringBuffer("");;
		PrintWriter out=null;
		try{
			out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID=(String) session.getAttribute("CST_ID");
			if(tenantID==null){
				tenantID="";
			}
			tenantID=tenantID.trim();
			String quotnum=request.getParameter("quotnum");
			if(quotnum==null){
				quotnum="";
			}
			quotnum=quotnum.trim();
			String flownum=request.getParameter("flownum");
			if(flownum==null){
				flownum="";
			}
			flownum=flownum.trim();
			String tacheseqno=request.getParameter("tacheseqno");
			if(tacheseqno==null){
				tacheseqno="";
			}
			tacheseqno=tacheseqno.trim();
			String act=request.getParameter("act");
			if(act==null){
				act="";
			}
			act=act.trim();
			String usr_id=(String) session.getAttribute("usr_id");
			if(usr_id==null){
				usr_id="";
			}
			usr_id=usr_id.trim();
			String appdec=request.getParameter("appdec");
			if(appdec==null){
				appdec="";
			}
			appdec=appdec.trim();
			String referman=request.getParameter("referman");
			if(referman==null){
				referman="";
			}
			referman=referman.trim();
			
			// The status query is built as SQL text from the number after it goes through
			// Utils.pasteStr. The status read back decides whether any action is allowed.
			String strsql ="select c_status from DBA.tbt_quotationh where c_quotnum='"+Utils.pasteStr(quotnum)+"'";
			String oddstat = quotation.getOddNumbersStat(strsql);
			if("0".equals(oddstat)){ 
				out.print("F");
			}else{	
				if(act.equals("Z")){
					// Refer action: each row's first column is compared with referman after
					// trimming, and the loop stops at the first match. For example, rows [A] and
					// [B] with referman "B" set tmp to 1, so the reply is 0 and no new referral is
					// made. Without a match, doflowref runs and the reply is 2.
					List list = tradeflowregBean.getReferman(quotnum, flownum, tacheseqno, "quoteexportflow");
					int tmp = 0;
					if(list != null && list.size() > 0){
						for(int i = 0; i < list.size(); i++){
							if(((ArrayList)list.get(i)).get(0).toString().trim().equals(referman)){
								tmp = 1;
								break;
							}
						}
					}
					if(tmp == 1){
						out.print(0);
					}else{
						this.tradeflowregBean.doflowref(quotnum, flownum, tacheseqno, appdec, usr_id,referman,"quoteexportflow");
						out.print(2);
					}
				}else if(act.equals("P")){
					// Approval first records the approval info with code "P", then moves the
					// quotation forward with QuoteDopass. The send-back branch records "B" and
					// then calls QuoteDoback.
					this.tradeflowregBean.doAddTradeflowappinfo("quoteexportflow",quotnum, tacheseqno, usr_id,"P", appdec, flownum);
					this.quotation.QuoteDopass(quotnum, "", tacheseqno, usr_id,flownum);
				}else if(act.equals("B")){
					this.tradeflowregBean.doAddTradeflowappinfo("quoteexportflow",quotnum, tacheseqno, usr_id,"B", appdec, flownum);
					this.quotation.QuoteDoback(quotnum, "", usr_id,flownum);
				}else if(act.equals("H")){
					this.tradeflowregBean.doreply(quotnum, flownum, tacheseqno, appdec, usr_id,referman,"quoteexportflow");
				}
				if(act.equals("P")||act.equals("B")||act.equals("H")){
					out.print(1);
				}
			}
		}catch (IOException e) {
			e.printStackTrace();
		}	
	}	
	//上传Excel
	private void doUpload(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response) {
		// Imports goods rows from an Excel file already placed in the session's temporary
		// directory. It returns either the goods XML for the rows or an error message inside a
		// root element. A missing usr_id returns without writing anything. Every exception is only
		// printed, so a failure leaves the response empty.
		StringBuffer strXML = new StringBuffer("");
		String goonum_msg = "";  
		String msg = "";
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if(tenantID == null){
				tenantID = "";
			}
			tenantID = tenantID.trim();
			//供应商代号
			String splnum = request.getParameter("splnum");
			if(splnum == null){
				splnum = "";
			}
			splnum = splnum.trim();
			//企业代号
			String gesnum = request.getParameter("gesnum");
			if(gesnum == null){
				gesnum = "";
			}
			//类型代号
			String clsnum = request.getParameter("clsnum");
			if(clsnum == null){
				clsnum = "";
			}
			//是否显示类型代号
			String showclsnum = request.getParameter("showclsnum");
			if(showclsnum == null){
				showclsnum = "";
			}
			//报价单代号
			String c_quotnum = request.getParameter("c_quotnum");
			if(c_quotnum == null){
				c_quotnum = "";
			}
			String check = request.getParameter("check");
			if(check == null){
				check="true";
			}
			String asp_cod=(String)session.getAttribute("asp_cod");
			
			if(asp_cod==null){
				asp_cod="";
			} 		
			asp_cod=asp_cod.trim();			
			String entsoftpath=EntAsp.getEntsoftPath(asp_cod);
			if(entsoftpath==null){
				entsoftpath="";
			}else{
				entsoftpath=entsoftpath.trim();
			}			
			// This local Quotation hides the field of the same name, so the goods query at the end
			// runs on this new instance.
			Quotation quotation=new Quotation();
			String usr_id=(String)session.getAttribute("usr_id");
			if(usr_id==null){
				return;
			}
			HashMap hm=null;
			String fileName = "";
			//文件名
			fileName = request.getParameter("fileName");
			if(fileName ==null){
				fileName = "";
			}
			// The first data row comes from the user option QUOTEXLSIMPORTSTARTROWS and is counted
			// from 1. An empty or non-numeric value falls back to "3", which starts reading at
			// sheet row index 2, the third row.
			String optValue=optSesEJB.getOptUsrSet(tenantID, usr_id, "QUOTEXLSIMPORTSTARTROWS");
			optValue = Utils.nullToDefault(optValue,"3");
			if(optValue.equals("")){
				optValue = "3";
		    }
			// matches() needs the whole value to be digits, so "12" is kept and "1a" or "-1"
			// becomes "3". A digit string too long for an int still makes parseInt throw, which
			// ends the import with no response.
			Pattern p=Pattern.compile("[0-9][0-9]*");
			Matcher m=p.matcher(optValue);
			if(!m.matches()){
			    optValue = "3";	
			}
			int index = Integer.parseInt(optValue);
			String strPath = (String)session.getAttribute("tmpfildir");//临时文件目录  
			Workbook workbook = null;
			ArrayList list = new ArrayList();
			// Column settings for module "Tqtext_xls", limited to displayed columns and ordered by
			// c_qryord. Entry 12 of each setting holds the column code. The setting's position i
			// is used directly as the Excel column index.
			ArrayList arraylist2 = modSes.getColPrpViaModNum(tenantID, "Tqtext_xls", "c_qryord", "", " and isnull(c_dsplbl,'')='Y' ", "");
			try {
				// 999 means the column is not configured. gooname and gooengname are compared with
				// 999 before they are read, but goonum_num is used directly, so the settings are
				// expected to include c_goonum.
				int goonum_num=999;
				int gooname_num=999;
				int gooengname_num=999;
				int packzsize_num=999;
				int gooweight_num=999;
				int fobprice_num=999;
				int fobamt_num=999;
				int goosize_num=999;
				int hqty45_num=999;
				int cnfprice_num=999;
				int cnfamt_num=999;
				int cifprice_num=999;									
				int cifamt_num=999;
				int cost_num=999;
				int moq_num=999;
				int saleprice_num=999;
				int pcs_num=999;
				int qty_num=999;
				int amt_num=999;
				int long_num=999;
				int width_num=999;
				int high_num=999;
				int cubage_num=999;
				int grossweight_num=999;
				int netweight_num=999;
				int perGW_num=999;
				int perNW_num=999;
				int packqty_num=999;
				int untreadtaxamt_num=999;
				int perCB_num=999;
				int packsize_num=999;
				int packzqty_num=999;
				int qty20_num=999;
				int qty40_num=999;
				int hqty40_num=999;			
				// Letters used to build Excel column labels for error messages. Index 0 is a space
				// that is trimmed away, so single-letter labels come out without a prefix.
				char[] array = {' ' ,'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
				String arrindex = "";
				for(int i = 0; i < arraylist2.size(); i++) {
					String c_colnum2 = ((ArrayList)arraylist2.get(i)).get(12)==null ? "" : ((ArrayList)arraylist2.get(i)).get(12).toString().trim();
					if(c_colnum2.equals("c_goonum")){
						goonum_num = i;
					} else if(c_colnum2.equals("c_gooname")){
						gooname_num = i;
					} else if(c_colnum2.equals("c_gooengname")){
						gooengname_num = i;
					} else if(c_colnum2.equals("c_packzsize")){
						packzsize_num= i;
					} else if(c_colnum2.equals("c_gooweight")){
						gooweight_num= i;
					} else if(c_colnum2.equals("c_fobprice")){
						fobprice_num= i;
					} else if(c_colnum2.equals("c_fobamt")){
						fobamt_num= i;
					} else if(c_colnum2.equals("c_goosize")){
						goosize_num= i;
					} else if(c_colnum2.equals("c_45hqty")){
						hqty45_num= i;
					} else if(c_colnum2.equals("c_cnfprice")){
						cnfprice_num= i;
					} else if(c_colnum2.equals("c_cnfamt")){
						cnfamt_num= i;
					} else if(c_colnum2.equals("c_cifprice")){
						cifprice_num= i;
					} else if(c_colnum2.equals("c_cifamt")){
						cifamt_num= i;
					} else if(c_colnum2.equals("c_cost")){
						cost_num= i;
					} else if(c_colnum2.equals("c_moq")){
						moq_num= i;
					} else if(c_colnum2.equals("c_saleprice")){
						saleprice_num= i;
					} else if(c_colnum2.equals("c_pcs")){
						pcs_num= i;
					} else if(c_colnum2.equals("c_qty")){
						qty_num= i;
					} else if(c_colnum2.equals("c_amt")){
						amt_num= i;
					} else if(c_colnum2.equals("c_long")){
						long_num= i;
					} else if(c_colnum2.equals("c_width")){
						width_num= i;
					} else if(c_colnum2.equals("c_high")){
						high_num= i;
					} else if(c_colnum2.equals("c_cubage")){
						cubage_num= i;
					} else if(c_colnum2.equals("c_grossweight")){
						grossweight_num= i;
					} else if(c_colnum2.equals("c_netweight")){
						netweight_num= i;
					} else if(c_colnum2.equals("c_perGW")){
						perGW_num=i;
					} else if(c_colnum2.equals("c_perNW")){
						perNW_num=i;
					} else if(c_colnum2.equals("c_packqty")){
						packqty_num= i;
					} else if(c_colnum2.equals("c_untreadtaxamt")){
						untreadtaxamt_num= i;
					} else if(c_colnum2.equals("c_perCB")){
						perCB_num= i;
					} else if(c_colnum2.equals("c_packsize")){
						packsize_num= i;
					} else if(c_colnum2.equals("c_packzqty")){
						packzqty_num= i;
					} else if(c_colnum2.equals("c_20qty")){
						qty20_num= i;
					} else if(c_colnum2.equals("c_40qty")){
						qty40_num= i;
					} else if(c_colnum2.equals("c_40hqty")){
						hqty40_num= i;
					}		
				}				
				// The temporary directory and the file name are joined with no separator added.
				// isInsideDir then requires the canonical file to lie under that directory, so a
				// name that climbs out with ".." is rejected with IOException before the workbook
				// is opened.
				File xlsFile = new File(strPath+fileName);
				if(!isInsideDir(new File(strPath == null ? "" : strPath), xlsFile)){
					throw new IOException("file not in temporary directory: " + fileName);
				}
				workbook = Workbook.getWorkbook(xlsFile);		
				Sheet sheet = workbook.getSheet(0);
				Cell cell = null;
				int rowCount = sheet.getRows();
				int colCount = sheet.getColumns();				
				// Rows run from the configured start to the last sheet row. A row with a goods
				// code is converted. A row without a code but with a Chinese or English name is
				// recorded by its 1-based row number as an error. Rows with none of these are
				// skipped silently.
				for(int i=index-1; i<rowCount; i++){
					 List tmp_list = new ArrayList();
					 if(!sheet.getCell(goonum_num, i).getContents().trim().equals("")){
						 for(int j=0;j<arraylist2.size();j++){
							 String value = ""; 
							 // When the sheet has fewer columns than are configured, the missing
							 // positions get "0" for numeric fields and "" for all others. For
							 // example, 10 configured columns against an 8-column sheet fill
							 // positions 8 and 9 this way.
							 if(colCount<arraylist2.size()){
								 if(colCount<j+1){
								    if(j==packzsize_num||j==gooweight_num||j==fobprice_num||j==fobamt_num||j==hqty45_num||j==cnfprice_num
								       ||j==cnfamt_num||j==cifprice_num||j==cifamt_num||j==cost_num||j==moq_num||j==saleprice_num||j==pcs_num
								       ||j==qty_num||j==amt_num||j==long_num||j==width_num||j==high_num||j==cubage_num||j==grossweight_num
								       ||j==netweight_num||j==perGW_num||j==perNW_num||j==packqty_num||j==untreadtaxamt_num||j==perCB_num
								       ||j==packsize_num||j==packzqty_num||j==qty20_num||j==qty40_num||j==hqty40_num){
								        value = "0";
								    }else{
								        value = "";
								    }
								 }else{
								   value = sheet.getCell(j, i).getContents();	
								 }
							 }else{
								 value = sheet.getCell(j, i).getContents();	
							 }
							 // Numeric columns treat an empty cell as "0" and then need a leading
							 // digit under this pattern. A value such as "-1" or ".5" is reported
							 // with its cell label. The value is still added to the row, but the
							 // rows are discarded whenever any message is collected.
							 if(j==packzsize_num||j==gooweight_num||j==fobprice_num||j==fobamt_num||j==hqty45_num||j==cnfprice_num
							    ||j==cnfamt_num||j==cifprice_num||j==cifamt_num||j==cost_num||j==moq_num||j==saleprice_num||j==pcs_num
							    ||j==qty_num||j==amt_num||j==long_num||j==width_num||j==high_num||j==cubage_num||j==grossweight_num
							    ||j==netweight_num||j==perGW_num||j==perNW_num||j==packqty_num||j==untreadtaxamt_num||j==perCB_num
							    ||j==packsize_num||j==packzqty_num||j==qty20_num||j==qty40_num||j==hqty40_num){
								value = Utils.nullToDefault(value,"0");
								if(value.equals("")){
								    value = "0";
							    }
							    Pattern p1=Pattern.compile("[0-9][0-9]*.?[0-9]*");
							    Matcher m1=p1.matcher(value);
							    if(!m1.matches()){
							    	// Converts the 0-based column j into a letter label. For j=0,
							    	// (j+1)%26 is 1, which gives the trimmed space plus "A", so
							    	// "A". For j=27, 28%26 is 2 and 28/26 is 1, which gives "A"
							    	// plus "B", so "AB". A multiple of 26 takes the Z branch, so
							    	// j=51 gives "AZ".
							    	if(((j+1) % 26 == 0)){
							    		arrindex = String.valueOf(array[(j+1) / 26 -1 ]) + "Z";
							    	}else{
							    		arrindex = String.valueOf(array[(j+1) / 26]).trim() + String.valueOf(array[(j+1) % 26]);
							    	};
									// Each failing cell is added as its label followed by the
									// 1-based row number and a comma, for example "C5,". The
									// trailing comma is removed later.
									msg = msg + arrindex + (i+1) + ",";
							    }
							 }
							 tmp_list.add(value);
						  }		 
						  list.add(tmp_list);
					 }else if((gooname_num!=999&&!sheet.getCell(gooname_num, i).getContents().trim().equals(""))||(gooengname_num!=999&&!sheet.getCell(gooengname_num, i).getContents().trim().equals(""))){
							goonum_msg = goonum_msg + (i+1) + ",";
					 }
				}
				workbook.close();
			} catch(Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				if(workbook != null){
					workbook.close();
				}
			}
			// When the client says class codes are hidden, the class filter is cleared before the
			// goods query.
			if("N".equals(showclsnum)){
				clsnum = "";
			}
			// Missing-code errors win over numeric-cell errors, and only one message is sent. For
			// example, goonum_msg "5,9," becomes "5,9" inside the message text.
			if(!goonum_msg.equals("")){
				goonum_msg = goonum_msg.substring(0, goonum_msg.length()-1);
				goonum_msg = "<root>Excel中，第"+goonum_msg+"行的产品代码为空，请校验Excel.</root>";
			}
			if(!msg.equals("")){
				msg = msg.substring(0, msg.length()-1);
				msg = "<root>Excel中，以下单元格"+msg+"应该为数字类型，请校验Excel.</root>";
			}	
			// The goods query runs only when both error strings are empty. The list then holds one
			// value list per valid row, in sheet order.
			if(goonum_msg.equals("")&&msg.equals("")){
				strXML = quotation.getPrtGooGodSelForXMLByGoonums(tenantID, splnum, gesnum, list, clsnum,c_quotnum,usr_id,check);
			}else if(!goonum_msg.equals("")){
				strXML.append(goonum_msg);
			}else{
				strXML.append(msg);
			}
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);	
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Canonical paths resolve ".." segments and symbolic links before the prefix test. A separator
	 * is appended to the base so that "/tmp/a" does not accept "/tmp/ab/x". The base path may
	 * exist or not; only the strings are compared.
	 */
	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String basePath = baseDir.getAbsoluteFile().getCanonicalPath();
		String filePath = file.getAbsoluteFile().getCanonicalPath();
		if(!basePath.endsWith(File.separator)){
			basePath = basePath + File.separator;
		}
		return filePath.startsWith(basePath);
	}
	//对于一些失效的单据进行打印时要将状态改成已打印（状态为：6）
	private void doDY(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response){
		// Passes status "6" for the given quotation and prints 1. An empty number prints nothing.
		// Only IOException is caught, so other errors reach execute.
		try{
			PrintWriter out = response.getWriter();
			String quotnum = request.getParameter("quotnum");
			quotnum = Utils.nullToSpace(quotnum);
			if(!"".equals(quotnum)){
				this.quotation.SetStatus(quotnum, "6");
				out.print(1);
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	//报价单列表查询
	private void getQuotationList(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
		// Gathers every list filter into one map and returns the quotation list XML. type defaults
		// to "D" when missing or empty, and "H" selects the history query. pageCount and pageIndex
		// are stored as Integer values. A non-numeric page value is logged, and the body is left
		// empty.
		StringBuffer strXML = new StringBuffer("");
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			usr_id = usr_id == null ? "": usr_id.trim();			
			String tenantID = (String)session.getAttribute("CST_ID");
			tenantID = tenantID == null ? "" : tenantID.trim();
			
			String gesnam = request.getParameter("gesnam");
			gesnam = gesnam == null ? "": gesnam.trim();		
			String bdate = request.getParameter("bdate");
			bdate = bdate == null ? "" : bdate.trim();
			String edate = request.getParameter("edate");
			edate = edate == null ? "" : edate.trim();
			String goonum = request.getParameter("goonum");
			goonum = goonum == null ? "" : goonum.trim();
			String gesgoonum = request.getParameter("gesgoonum");
			gesgoonum = gesgoonum == null ? "" : gesgoonum.trim();
			String stfnum = request.getParameter("stfnum");
			stfnum = stfnum == null ? "" :stfnum.trim();
			String formtype = request.getParameter("formtype");
			formtype = formtype == null ? "" : formtype.trim();
			//H:历史查询，默认D
			String type = request.getParameter("type");
			// The emptiness test runs before trimming, so a type of spaces becomes "" rather than
			// "D" and goes to the normal list query.
			type = (type == null  || "".equals(type)) ? "D" : type.trim();
			String searchCust = request.getParameter("searchCust");   //客户模块查询
			searchCust = Utils.nullToSpace(searchCust);
			String colid = request.getParameter("colid");
			colid = colid == null ? "" : colid.trim();		
			String strorder = request.getParameter("strorder");
			strorder = strorder == null ? "" : strorder.trim();		
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim()); 
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());;       
            String stfcod = (String) session.getAttribute("stfcod");
            stfcod = stfcod == null ? "" : stfcod;
            HashMap hm = new HashMap();
            hm.put("tenantID", tenantID);
            hm.put("usr_id",usr_id);
            hm.put("stfcod",stfcod);
            hm.put("gesnam", gesnam);
            hm.put("bdate", bdate);
            hm.put("edate", edate);
            hm.put("goonum", goonum);
            hm.put("gesgoonum", gesgoonum);
            hm.put("pageCount", pageCount);
            hm.put("pageIndex", pageIndex);
            hm.put("colid", colid);
            hm.put("strorder", strorder);
            hm.put("searchCust", searchCust);
            hm.put("stfnum", stfnum);
            hm.put("formtype", formtype);
            hm.put("type", type);
            
            if(type.equals("H")){
            	strXML = this.quotation.getQuotationListH(hm);
	        }else{
	        	strXML = this.quotation.getQuotationList(hm);
	        }
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}catch(Exception e){
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "toListQuotation", e.getMessage());
		}
	}
	
	//商品查看功能
	private void toSelByGoonums(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Returns goods details for a list of goods codes. For large inquiries it also rebuilds
		// the posted grid1 rows as XML cells, with thumbnail, document and supplier links. That
		// prebuilt XML is passed along to Quotation.getSelByGoonums. When no codes are left after
		// class filtering, an empty body is sent.
		StringBuffer strXML = new StringBuffer("");
		StringBuffer strXMLCell = new StringBuffer("");
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			String goonums ="";//商品单号集合
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();

			String modNum = request.getParameter("modNum");
			if (modNum == null||modNum.equals("")) {
				modNum = "Tqtext";
			}
			modNum = modNum.trim();
			
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			//系列
			String cursys = (String) request.getParameter("cursys");
			if (cursys == null) {
				cursys = "";
			}
			cursys = cursys.trim();
			//企业代号
			String gesnum = (String) request.getParameter("gesnum");
			if (gesnum == null) {
				gesnum = "";
			}
			//类别代号
			String clsnum = (String) request.getParameter("clsnum");
			if (clsnum == null||clsnum.equals("")) {
				clsnum = "";
			}
			clsnum = clsnum.trim();
			//供应商代号
			String splnum = (String) request.getParameter("splnum");
			if (splnum == null) {
				splnum = "";
			}			
			String quotnum = (String) request.getParameter("quotnum");
			if (quotnum == null) {
				quotnum = "";
			}
			String rowsnum = request.getParameter("rowsnum");
			if(rowsnum == null){
				rowsnum = "0";
			}
			// rowsnum and goods_num must be integers when present. A non-numeric value throws and
			// ends as a ServletException.
			int rows_num = Integer.parseInt(rowsnum);
			//询价明细数量
			String goodsnum = request.getParameter("goods_num");
			if(goodsnum == null){
				goodsnum = "0";
			}
			int goods_num = Integer.parseInt(goodsnum);
			//商品代号
			String goonums0 = request.getParameter("goonums");
			if (goonums0 == null) {
				goonums0 = "";
			}
			// Strips one leading and one trailing comma, doubles single quotes and wraps each code
			// in quotes. For example, ",A,B'C," becomes 'A','B''C'. An empty input becomes '' (two
			// quote marks with nothing between), which is not empty, so the query below still
			// runs.
			if(!goonums0.equals("")){
				if(goonums0.startsWith(",")){
					goonums0 = goonums0.substring(1,goonums0.length());
				}
				if(goonums0.endsWith(",")){
					goonums0 = goonums0.substring(0,goonums0.length()-1);
				}
			}
			goonums0 = goonums0.replace("'", "''").replace(",", "','");
			goonums = "'" + goonums0 + "'";
			//语言
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
			//是否显示类型代号
			String showclsnum = "N";
			// The class filter is kept only when the tenant option CATEGORYGROUPFLAG is "Y".
			// Otherwise clsnum is cleared before the column settings are read.
			showclsnum = this.optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
			showclsnum = Utils.nullToDefault(showclsnum, "N");
			if (!"Y".equals(showclsnum)) {
				clsnum = "";
			}		
			//获取查询字段属性
			String c_colnum = "";
			int goonum_num = 999;
			int pic_num = 999;
			int filename_num = 999;
			int splnam_num = 999;
			// Column settings for the module, limited to open flag "Y" or "1", with the column
			// code at entry 12. Grid cells are offset by 2 from these positions, so a goods code
			// column at position 0 is read from cell 2.
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') ",clsnum);
			for (int i = 0; i < arraylist.size(); i++) {
				c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? "": ((ArrayList) arraylist.get(i)).get(12).toString().trim();
				if (c_colnum.equals("c_pic")) {
					pic_num = i;
				}else if(c_colnum.equals("c_filename")){
					filename_num = i;
				}else if(c_colnum.equals("c_goonum")){
					goonum_num = i;
				}else if(c_colnum.equals("c_splnam")){
					splnam_num = i;
				}
			}	
			//询价明细较多时在此拼接明细行
			if(goods_num > 50 || (rows_num>50 && goods_num>10)){
				String syspath = this.optSesEJB.getOptVal(tenantID,"DOCINFFILSYSDFTPTH");
				Element oRoot = oDoc.getRootElement();
				Element Egrade = null;
				Element rowElem = null;
				String xpath = "";
				if (oRoot.elements("metadata").size() > 0) {
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v = null;
					ArrayList lst = null;
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							//row
							strXMLCell.append("<row id=\"" + rowElem.attributeValue("id") + "\">");
							//图片参数
							String pic = "";
							String filename_path = "";
							Node oneCell = rowElem.selectSingleNode("userdata[@name=\"filename_path\"]");
							if (oneCell != null) {
								filename_path = oneCell.getText().trim();
							}
							String filename = "";
							Node oneCell2 = rowElem.selectSingleNode("userdata[@name=\"filename\"]");
							if (oneCell2 != null) {
								filename = oneCell2.getText().trim();
							}
							pic = ((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim();
							String pic_path = ((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim();
							
							strXMLCell.append("<userdata name=\"pic\">"
									+ Utils.specialCharForXml(pic) + "</userdata>");
							strXMLCell.append("<userdata name=\"pic_path\">"
									+ pic_path + "</userdata>");
							strXMLCell.append("<userdata name=\"filename\">"
									+ Utils.specialCharForXml(filename) + "</userdata>");
							strXMLCell.append("<userdata name=\"filename_path\">"
									+ filename_path + "</userdata>");
							// The goods code is read from its configured cell. It is used both to
							// look up stored images and to build the quotation's image folder
							// path.
							String goonum = ((Element)rowElem.elements("cell").get(goonum_num+2)).getText().toString();
							String strImg = "";
							strImg = this.codSetSesF.getOneGooImg(goonum);
							for (int j = 0; j < rowElem.elements("cell").size(); j++) {
								String img = "../images/none_image.gif";
								// Only the picture column gets an image link. It starts from the
								// no-image icon and is replaced only when a source file exists.
								// pic_path "G" uses the goods' own stored images, and "Q" uses the
								// picture saved for this quotation.
								if ((pic_num+2) == j) {
									if(!pic.equals("")){
										if (pic_path.equals("G")) {
											if (!strImg.equals("")) {
												String imgpathsign = "";
												imgpathsign = this.codSetSesF.getGooimgPathSign(goonum);
												if(imgpathsign == null){
													imgpathsign = "";
												}else{
													imgpathsign = imgpathsign.trim();
												}
												String path = "";
												String ext = "";
												// Only the first entry of the semicolon-separated
												// image list is used. A name without a dot makes the
												// whole name the extension, so "photo" is not an
												// image type and gets the other.gif icon.
												String[] strA = strImg.split(";");
												ext = strA[0].substring(strA[0].lastIndexOf(".") + 1,strA[0].length());
												if(ext == null){
													ext = "";
												}else{
													ext = ext.trim();
												}
												ext = ext.toLowerCase();
												if ((ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") 
														|| ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("bmp"))){
													// Thumbnails are named base, underscore, extension,
													// ".jpg", so "a.PNG" gives "a_png.jpg". A 94x94
													// thumbnail is made only when the source exists and
													// the thumbnail does not. Path sign "D" reads from
													// the document store, and any other sign reads from
													// the server image folder.
													if(imgpathsign.equals("D")){
														String destFilename = strA[0].substring(0,strA[0].lastIndexOf("."))+ "_" + ext + ".jpg";   
														path = syspath + "/goocodimg/" + goonum + "/";
														File srcFile = new File(path + strA[0]);
														if (srcFile.exists()) {
															File destFile = new File(path + destFilename);
															if (!destFile.exists()) {
																Thumbnail thum = new Thumbnail(path, strA[0]);
																destFilename = thum.resizeFix(94, 94);
															}
															img = "/enterdoc/goocodimg/" + goonum+ "/" + destFilename;
														}
													}else{
														String destFilename = strA[0].substring(0,strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";   
														path = EntSys.getJbossPath() + "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";
														File srcFile = new File(path + strA[0]);
														if (srcFile.exists()) {
															File destFile = new File(path + destFilename);
															if (!destFile.exists()) {
																Thumbnail thum = new Thumbnail(path,strA[0]);
																destFilename = thum.resizeFix(94, 94);
															}
															img = "../image/goocodimg/" + destFilename ;
														}
													}
												}else{
													img = "../image/other.gif";
												}
											}
										}else if(pic_path.equals("Q")){
												String[] strA = pic.split(";");
												String ext = strA[0].substring(strA[0].lastIndexOf(".") + 1,strA[0].length());
												if(ext == null){
													ext = "";
												}else{
													ext = ext.trim();
												}
												ext = ext.toLowerCase();
												if ((ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") 
														|| ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("bmp"))){
													// The source name is rebuilt with the lower-cased
													// extension, while the Thumbnail is given the
													// original pic string. The file must lie under the
													// Quote/Quotation folder before any thumbnail is
													// written.
													String pic1 = strA[0].substring(0, strA[0].lastIndexOf("."))+ "." + ext;
													String destFilename = strA[0].substring(0,strA[0].lastIndexOf("."))+ "_" + ext + ".jpg";   
													String path = syspath + "/Quote/Quotation/"+ quotnum +"/"+ goonum + "/";
													File srcFile = new File(path + pic1);
													if (srcFile.exists() && isInsideDir(new File(syspath + "/Quote/Quotation/"), srcFile)) {
														File destFile = new File(path + destFilename);
														if (!destFile.exists()) {
															Thumbnail thum = new Thumbnail(path, pic);
															destFilename = thum.resizeFix(94, 94);
														}
														img = "/enterdoc/Quote/Quotation/"+quotnum+"/"+goonum+"/"+destFilename;
													}
												}else{
													img = "../image/other.gif";
												}
										}
									}
									// The cell text joins the image, caption and click handler
									// with '^'. Only the caption changes with the user's language,
									// "en-us" or otherwise.
									if(language.equals("en-us")){
										strXMLCell.append("<cell>"+ Utils.specialCharForXml((img + "^view/Modify pictures^^^imgedit(\""+String.valueOf(rowElem.attributeValue("id"))+"\")"))+"</cell>");
									}else{
										strXMLCell.append("<cell>"+ Utils.specialCharForXml((img + "^查看/修改图片^^^imgedit(\""+String.valueOf(rowElem.attributeValue("id"))+"\")"))+"</cell>");
									}
								} else if ((filename_num+2) == j) {
									if(language.equals("en-us")){
										strXMLCell.append("<cell>"+ Utils.specialCharForXml((("../image/edit.gif^Related Documents^^^openFilenameUpd(\""+String.valueOf(rowElem.attributeValue("id"))+"\")"))) + "</cell>");
									}else{
										strXMLCell.append("<cell>"+ Utils.specialCharForXml((("../image/edit.gif^相关文档^^^openFilenameUpd(\""+String.valueOf(rowElem.attributeValue("id"))+"\")"))) + "</cell>");
									}
								} else if ((splnam_num+2) == j) {
									strXMLCell.append("<cell>"
											+ Utils.specialCharForXml(((Element) rowElem.elements("cell").get(j)).getText()) + "^seleSpl" + "</cell>");
								} else {
									strXMLCell.append("<cell>"+ Utils.specialCharForXml(((Element) rowElem.elements("cell").get(j)).getText()) + "</cell>");
								}
							}
							strXMLCell.append("</row>");
						}
					}
				}
			}
			// Class filter: the class list is flat in groups of three, with the class code at i
			// and its inner code at i+2. Goods are kept when the first four characters of their
			// second column equal that inner code, which needs at least four characters. If
			// nothing matches, goonums becomes empty and no query runs.
			if(!clsnum.equals("")&&!clsnum.equals("null")){
				String clsinnnum="";
				List list = this.modSes.getclsList(tenantID);
				if(list!=null&&list.size()>0){
					for(int i=0;i<list.size();i=i+3){
						if(list.get(i).toString().trim().equals(clsnum)){
							clsinnnum=list.get(i+2).toString().trim();
						}
					}
				}
				List list_cls = this.saleConSes.getgoolistbygoonum(tenantID,goonums);
				goonums="";
				if(list_cls!=null&&list_cls.size()>0){
					for(int i=0;i<list_cls.size();i++){
						if(((ArrayList)list_cls.get(i)).get(1).toString().trim().substring(0, 4).equals(clsinnnum)){
							goonums+="'"+((ArrayList)list_cls.get(i)).get(0).toString().trim()+"',";
						}
					}
				}
				if(!goonums.equals("")){
					goonums = goonums.substring(0, goonums.length()-1);
				}		
			}	
			if (!goonums.equals("")) {
				strXML = this.quotation.getSelByGoonums(tenantID, modNum, goonums, cursys, gesnum, usr_id, clsnum, splnum, strXMLCell);
			}
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "","", "Tqtext_editAction", "toSelByGoonums()", ex.getMessage());
			throw new ServletException("----Error:Tqtext_editAction.toSelByGoonums():出错!---" + ex.getMessage());
		}
	}
	//修改询价单
		private void toUpdEd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)throws ServletException {
			// Loads the XML for the quotation edit screen for the session user. modNum defaults to
			// "Tqtext_ed", and the class code is trimmed. The tenant value goes through
			// Utils.getTenantID.
			StringBuffer strXML=new StringBuffer("");;
			PrintWriter out=null;
			try{
				out = response.getWriter();
				
				HttpSession session = request.getSession(true);
				String usr_id=(String) session.getAttribute("usr_id");
				usr_id=Utils.nullToSpace(usr_id);
				String modNum = request.getParameter("modNum");
				modNum=Utils.nullToDefault(modNum, "Tqtext_ed");
				String tenantID=(String) session.getAttribute("CST_ID");
				tenantID=Utils.getTenantID(tenantID);
				String clsnum = request.getParameter("clsnum");
				if(clsnum == null){
				   clsnum = "";
				}
				clsnum = clsnum.trim();
				
				strXML=this.quotation.getOneNewQuotationEd(tenantID, usr_id, modNum,clsnum);
				response.setHeader("content-type", "text/xml;charset=UTF-8");
				response.setContentType("text/xml;charset=UTF-8");
				out.print(strXML);
			} catch (Exception ex) {
				log.writeLog("ERROR", "", "", "T0105_editAction", "toUpdEd()", ex.getMessage());
				throw new ServletException("----Error:T0105_editAction.toUpdEd():出错!---" + ex.getMessage());
			}	
		}
		
		/**
		 * Stores checkId, default "0", in the option "WHETHERTOOPENTHEPOP-UPBOX-Tqtext" for the
		 * session tenant. It writes no response, and exceptions are only printed.
		 */
		private void upAlertForm(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String checkId = request.getParameter("checkId");
			if(checkId == null || checkId.equals("")){
				checkId = "0";
			}
			try {
				this.optSesEJB.setOptCurVal(((String)session.getAttribute("CST_ID")), "WHETHERTOOPENTHEPOP-UPBOX-Tqtext",checkId);
			} catch (Exception e) {	
				e.printStackTrace();
			}
		}
		//查询最近历史报价
		private void togetGdgesHistory(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)throws ServletException{
			// Returns recent quotation history for one goods and customer, with strquotnum passed
			// through. type "lineChart" returns the chart map as JSON with no-cache set. Any other
			// type returns XML. modNum defaults to "Tqtext_his".
			StringBuffer strXML=new StringBuffer("");
			HashMap hs = new HashMap();
			try{
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				
				String usr_id=(String) session.getAttribute("usr_id");
				usr_id=Utils.nullToSpace(usr_id);
				String goonum = request.getParameter("goonum");
				goonum = Utils.nullToSpace(goonum); 
				String modNum = request.getParameter("modNum");
				modNum=Utils.nullToDefault(modNum, "Tqtext_his");
				String tenantID=(String) session.getAttribute("CST_ID");
				tenantID=Utils.getTenantID(tenantID);
				String gesnum=request.getParameter("gesnum");
				gesnum=Utils.nullToSpace(gesnum); 
				String strquotnum=request.getParameter("strquotnum");
				strquotnum=Utils.nullToSpace(strquotnum); 
				hs.put("usr_id", usr_id);
				hs.put("tenantID",tenantID);
				hs.put("modNum", modNum);
				hs.put("goonum",goonum);
				hs.put("gesnum",gesnum);
				hs.put("strquotnum",strquotnum);
				
				String type = request.getParameter("type");
				type = Utils.nullToSpace(type);
				if("lineChart".equals(type)){
					HashMap zlineChart = this.quotation.getGdgesHistoryByLineChart(hs);
					
					// The JSON content type is set after the writer was obtained, and the map is
					// turned into a JSON object before printing.
					response.setContentType("text/json;charset=utf-8");
				    // 页面不缓存
				    response.setHeader("Cache-Control", "no-cache");
					JSONObject jsonObject = new JSONObject(zlineChart);
				    out.print(jsonObject.toString());
				}else{
					strXML=this.quotation.getGdgesHistory(hs);
					response.setHeader("content-type", "text/xml;charset=UTF-8");
					response.setContentType("text/xml;charset=UTF-8");
					out.print(strXML);
				}
			} catch (Exception ex) {
				log.writeLog("ERROR", "", "", "T0105_editAction", "togetGdgesHistory()", ex.getMessage());
				throw new ServletException("----Error:T0105_editAction.togetGdgesHistory():出错!---" + ex.getMessage());
			}		
		}
		
	//查询最近历史报价/采购
		private void togetGdgesHistoryAll(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)throws ServletException{
			// Works like togetGdgesHistory but also passes purflag and calls the "All" queries,
			// which include purchase history. type "lineChart" again chooses JSON over XML.
			StringBuffer strXML=new StringBuffer("");
			HashMap hs = new HashMap();
			try{
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				
				String usr_id=(String) session.getAttribute("usr_id");
				usr_id=Utils.nullToSpace(usr_id);
				String goonum = request.getParameter("goonum");
				goonum = Utils.nullToSpace(goonum);
				String modNum = request.getParameter("modNum");
				modNum=Utils.nullToDefault(modNum, "Tqtext_his");
				String tenantID=(String) session.getAttribute("CST_ID");
				tenantID=Utils.getTenantID(tenantID);
				String gesnum=request.getParameter("gesnum");
				gesnum=Utils.nullToSpace(gesnum); 
				String strquotnum=request.getParameter("strquotnum");
				strquotnum=Utils.nullToSpace(strquotnum); 
				String purflag=request.getParameter("purflag");
				purflag=Utils.nullToSpace(purflag); 
				hs.put("usr_id", usr_id);
				hs.put("tenantID",tenantID);
				hs.put("modNum", modNum);
				hs.put("goonum",goonum);
				hs.put("gesnum",gesnum);
				hs.put("purflag",purflag);
				hs.put("strquotnum",strquotnum);
				String type = request.getParameter("type");
				type = Utils.nullToSpace(type);
				if("lineChart".equals(type)){
					HashMap zlineChart = this.quotation.getGdgesHistoryAllByLineChart(hs);
					response.setContentType("text/json;charset=utf-8");
				    // 页面不缓存
				    response.setHeader("Cache-Control", "no-cache");
					JSONObject jsonObject = new JSONObject(zlineChart);
				    out.print(jsonObject.toString());
				}else{
					strXML=this.quotation.getGdgesHistoryAll(hs);
					response.setHeader("content-type", "text/xml;charset=UTF-8");
					response.setContentType("text/xml;charset=UTF-8");
					out.print(strXML);
				}
			} catch (Exception ex) {
				log.writeLog("ERROR", "", "", "T0105_editAction", "togetGdgesHistory()", ex.getMessage());
				throw new ServletException("----Error:T0105_editAction.togetGdgesHistory():出错!---" + ex.getMessage());
			}		
		}
		 //报价数量统计
	  	public void toGetQtyDetail(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response) throws ServletException {
	  		// Returns the quantity statistics string for one goods code. It uses getSession()
	  		// without creating a new session, and it sets no content type, so the string is
	  		// written as it was returned.
	  		String strJson = "";
	  		try{
	  			PrintWriter out=response.getWriter();
	  			HttpSession session=request.getSession();
	  			String tenantID=(String)session.getAttribute("CST_ID");
	  			tenantID=Utils.getTenantID(tenantID);	  			
	  			String goonum = request.getParameter("goonum");
	  			goonum = Utils.nullToSpace(goonum); 
	  			strJson = this.quotation.toGetQtyDetail(tenantID,goonum);
	  			out.print(strJson);
	  		}catch(Exception ex){
	  			log.writeLog("ERROR", "", "", "T0105_editAction", "toGetQtyDetail()", ex.getMessage());
	  			throw new ServletException("----Error:T0105_editAction.toGetQtyDetail():出错!---"+ ex.getMessage());
	  		}
		}
		
		//商品信息
	    public void getGoodsInfo(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response) throws ServletException {
	    	// Returns goods information XML for one code, using the normalized tenant and session
	    	// user. Failures become a ServletException.
	    	String goonum = "";
	    	StringBuffer strXML = new StringBuffer("");
	    	try{
	    		PrintWriter out = response.getWriter();
	    		HttpSession session = request.getSession();
	    		String tenantID = (String) session.getAttribute("CST_ID");
	    		tenantID = Utils.getTenantID(tenantID);
	    		goonum = request.getParameter("goonum");
	    		goonum = Utils.nullToSpace(goonum);
	    		String usr_id = (String) session.getAttribute("usr_id");
	    		usr_id = Utils.nullToSpace(usr_id);
	    		strXML = this.quotation.getGoodsInfo(goonum,tenantID,usr_id);
	    		response.setHeader("content-type", "text/xml;charset=UTF-8");
	    		response.setContentType("text/xml;charset=UTF-8");
	    		out.print(strXML.toString());
	    	}catch(Exception ex){
	    		log.writeLog("ERROR", "", "", "T0105_editAction", "getGoodsInfo()", ex.getMessage());
	    		throw new ServletException("----Error:T0105_editAction.getGoodsInfo():出错!---" + ex.getMessage());
	    	}
	    }	    
	  //查询自定义查询条件
		private void selectSearchCustom(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
			// Returns the saved custom search conditions for a module as JSON under the key
			// "result". The tenant value here comes from the session attribute asp_cod, not
			// CST_ID. Exceptions are only printed, so the client gets an empty body.
			try {
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession(true);
				String tenantID = (String) session.getAttribute("asp_cod");
				if (tenantID == null) {
					tenantID = "";
				}
				String modnum = request.getParameter("modnum");
				modnum = Utils.nullToSpace(modnum);
				HashMap hm = new HashMap();
				hm.put("tenantID", tenantID);
				hm.put("modnum", modnum);
				ArrayList result = quotation.selectSearchCustom(hm);
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("result", result);
				out.print(jsonObject.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
}

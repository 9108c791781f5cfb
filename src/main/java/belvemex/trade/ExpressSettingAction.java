/*
 * Serves an express-carrier settings screen: execute reads the method request parameter and hands
 * the request to one handler that lists, loads, adds, updates or deletes entries through the
 * shared FreiInfoBean field. The list and single-entry handlers answer with XML, while add, update
 * and delete read form fields from the dom4j Document in request attribute oDoc and answer with a
 * bare 1 or 0. Every handler logs its exception and rethrows it as a ServletException, which
 * execute then logs again and wraps once more.
 */
package belvemex.trade;

import common.log.Logger;
import common.utils.Utils;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.Element;

import trade.baseinfo.ExpressSettingBean;
import trade.baseinfo.FreiInfoBean;

public class ExpressSettingAction extends EntWebAction{
	/**
	 * Shared by every handler of this action object for all reads and writes of express settings.
	 */
	FreiInfoBean freight = new FreiInfoBean();
	Logger log = new Logger();

	/**
	 * 功能描述:action实现方法
	 * 参数说明:servlet,request,response
	 */
	public void execute(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException{
		try{
			String method = request.getParameter("method");
			// A missing method becomes empty, which matches no branch below, so the response is
			// left without a body.
			if (method == null)  {
				method = "";
			} else {
				method = method.trim();
			}
			// These are separate ifs rather than else-if; the values are distinct, so at most one
			// handler runs per request.
			if (method.equals("getAll")) {
				getAll(servlet, request, response);
			}
			if (method.equals("toUpd")) {
				getOneExpressseting(servlet, request, response);
			}
			if (method.equals("doUpd")) {
				doUpd(servlet, request, response);
			}
			if (method.equals("doAdd")) {
				doAdd(servlet, request, response);
			}
			if (method.equals("del")) {
				doDel(servlet, request, response);
			}
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "ExpressSettingAction", "execute()", ex.getMessage());
			// If ex.getMessage() is null, string concatenation puts the word null into the
			// exception text.
			throw new ServletException("----Error:ExpressSettingAction.execute():初始化失败!---" + ex.getMessage());
		}
	}

	/**
	 * 功能描述:分页取得快递设置列表并以XML输出
	 * 参数说明:servlet,request,response
	 */
	private void getAll(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) 
	throws ServletException {
		try{
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			HashMap hm = null;
			ArrayList al = null;
			int pageIndex =1;
			int pageCount = 0;
			// pageCount defaults to 0 and pageIndex to 1 when absent or empty; a non-numeric value
			// makes Integer.parseInt throw NumberFormatException, which ends as a
			// ServletException.
			String pagecount = request.getParameter("pageCount");
			if(pagecount==null||pagecount.equals("")){
				pagecount = "0";
			}else{
				pagecount = pagecount.trim();
			}
			pageCount = Integer.parseInt(pagecount);
			String pageindex = request.getParameter("pageIndex");
			if(pageindex==null||pageindex.equals("")){
				pageindex="1";
			}else {
				pageindex =pageindex.trim();
			}
			pageIndex = Integer.parseInt(pageindex);
			String usrid = (String) session.getAttribute("usr_id");
			if (usrid == null) {
				usrid = "";
			} else {
				usrid = usrid.trim();
			}
			// hlpmrk is handed to the bean as a filter; an absent value becomes the empty string.
			String hlpmrk = request.getParameter("hlpmrk");
			if (hlpmrk == null || hlpmrk.equals("")) {
				hlpmrk = "";
			} else {
				hlpmrk = hlpmrk.toString().trim();
			}
			// The bean returns a map whose Record key holds a list of ExpressSettingBean; a null
			// map or an empty list still yields a valid document with an empty rows element.
			hm = freight.getAllExpressSetting(pageCount,pageIndex,hlpmrk);
			if(hm!=null){
				al = (ArrayList)hm.get("Record");
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if(al!=null&&al.size()>0){
				ExpressSettingBean eb  = null;
				for(int i=0;i<al.size();i++){
					eb = (ExpressSettingBean)al.get(i);
					// Each row carries seqno as its id, a literal 0 in the first cell, the contact
					// and bank fields escaped for XML, an edit-link cell and seqno again in the
					// last cell; cell position is the only column mapping in this output, so
					// inserting a cell shifts every later column.
					out.println("<row id=\""+Utils.specialCharForXml(eb.getSeqno())+"\">");
					out.println("<cell>0</cell>");
					out.println("<cell>"+Utils.specialCharForXml(eb.getExpressname())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(eb.getConman())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(eb.getConmbl())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(eb.getContel())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(eb.getEml())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(eb.getRemark())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(eb.getRmbbank())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(eb.getRmbaccount())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(eb.getBankds())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(eb.getAccountds())+"</cell>");
					// The edit cell is four caret-separated parts: image path, label, a javascript
					// call to openedit with the seqno, and target _self; seqno 12 gives
					// ../image/edit.gif^编辑^javascript:openedit(12);^_self.
					out.println("<cell>"+"../image/edit.gif^编辑^javascript:openedit("+eb.getSeqno()+");^_self"+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(eb.getSeqno())+"</cell>");
					out.println("</row>");
					
				}
			}
			out.println("</rows>");
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "ExpressSettingAction", "getAll()", ex.getMessage());
			throw new ServletException("----Error:ExpressSettingAction.getAll():出错!---"
					+ ex.getMessage());
		}
	}
	
	/**
	 * 功能描述:取得一个快递设置信息
	 * 参数说明:servlet,request,response
	 */
	private void getOneExpressseting(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {

		// Starts empty so that a blank seqno answers with an empty body instead of calling the
		// bean.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			// ********** 参数获取 ************
			String usr_id = (String) session.getAttribute("usr_id");//	用户编号
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			// tenantID and usr_id come from the session; missing attributes become empty strings
			// and are passed to the bean as such.
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim(); //经销商ID
			String seqno = request.getParameter("seqno");//货运人ID
			if(seqno==null){
				seqno = "";
			}else{
				seqno = seqno.trim();
			}
			if(!seqno.equals("")){
				// Only a non-blank seqno reaches the bean, which returns the whole XML answer
				// ready to print.
				strXML = freight.getOneExpresssettingforxml(tenantID,usr_id,seqno);
			}
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {

			log.writeLog("ERROR", "", "", "T0115_editAction",
					"getOneExpressseting()", ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.getOneExpressseting():出错!---"
							+ ex.getMessage());
		}
	}
	
	/**
	 * 功能描述:更新快递设置信息
	 * 参数说明:servlet,request,response
	 */
	private void doUpd(EntWebControl servlet, 
			HttpServletRequest request, HttpServletResponse response) 
	throws ServletException {
		HashMap hm = new HashMap();
		ExpressSettingBean eb = null;
		try{
			// The request body arrives already parsed as a dom4j Document in attribute oDoc; if it
			// is absent, getRootElement throws NullPointerException and the handler fails with a
			// ServletException.
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String tenantID = (String) session.getAttribute("CST_ID");
			// seqno selects the record to update; a missing one becomes empty and is still passed
			// to updExpressseting.
			String seqno = request.getParameter("seqno");	
			if (seqno == null) {
				seqno = "";
			} else {
				seqno = seqno.trim();
			}
			if (tenantID == null) {
				tenantID = "";
			}
			
			tenantID = tenantID.trim();
			Element Root = oDoc.getRootElement();
			Element Eform = null;
			String xpath = "";
			// Without any metadata child under the root nothing is updated and the response body
			// stays empty, so the caller gets neither 1 nor 0.
			if (Root.elements("metadata").size() > 0) {
				ExpressSettingBean expresssettingbean = new ExpressSettingBean();
				xpath = "/root/metadata[@category=\"form\"]";
				// Takes the first metadata element whose category is form; if none exists, Eform
				// is null and the next line throws.
				Eform = (Element) oDoc.selectSingleNode(xpath);
				// Each field is the trimmed text of the first item with that name; a missing item
				// makes get(0) throw IndexOutOfBoundsException, so all fourteen items must be
				// present, though any may be empty.
				expresssettingbean.setExpressname(((Element) Eform.selectNodes(
						"item[@name=\"expressname\"]").get(0)).getText()
						.trim());
				expresssettingbean.setExpressadd(((Element) Eform.selectNodes(
						"item[@name=\"expressadd\"]").get(0)).getText().trim());
				expresssettingbean.setConman(((Element) Eform.selectNodes(
						"item[@name=\"conman\"]").get(0)).getText().trim());
				expresssettingbean.setContel(((Element) Eform.selectNodes(
						"item[@name=\"contel\"]").get(0)).getText().trim());
				expresssettingbean.setConmbl(((Element) Eform.selectNodes(
						"item[@name=\"conmbl\"]").get(0)).getText().trim());
				expresssettingbean.setTratel(((Element) Eform.selectNodes(
						"item[@name=\"tratel\"]").get(0)).getText().trim());
				expresssettingbean.setEml(((Element) Eform.selectNodes(
						"item[@name=\"eml\"]").get(0)).getText().trim());
				expresssettingbean.setPos(((Element) Eform.selectNodes(
						"item[@name=\"pos\"]").get(0)).getText().trim());
				expresssettingbean.setWeb(((Element) Eform.selectNodes(
						"item[@name=\"web\"]").get(0)).getText().trim());
				expresssettingbean.setRemark(((Element) Eform.selectNodes(
						"item[@name=\"remark\"]").get(0)).getText().trim());
				expresssettingbean.setRmbbank(((Element) Eform.selectNodes(
						"item[@name=\"rmbbank\"]").get(0)).getText().trim());
				expresssettingbean.setRmbaccount(((Element) Eform.selectNodes(
						"item[@name=\"rmbaccount\"]").get(0)).getText().trim());
				expresssettingbean.setBankds(((Element) Eform.selectNodes(
						"item[@name=\"bankds\"]").get(0)).getText().trim());
				expresssettingbean.setAccountds(((Element) Eform.selectNodes(
						"item[@name=\"accountds\"]").get(0)).getText().trim());
				
				//更新
				boolean updflag = freight.updExpressseting(expresssettingbean, seqno);
				// 1 means the bean reported success and 0 failure; this bare digit is the whole
				// response.
				if (updflag) {
					out.print(1);
				} else {
					out.print(0);
				}
			}		
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "ExpressSettingAction", "doUpdate()", ex.getMessage());
			throw new ServletException("----Error:ExpressSettingAction.doUpdate():出错!---"
					+ ex.getMessage());
		}
	}
	
	/**
	 * 功能描述:增加快递设置信息
	 * 参数说明:servlet,request,response
	 */
	private void doAdd(EntWebControl servlet, 
			HttpServletRequest request, HttpServletResponse response) 
	throws ServletException {
		try{
			// Same oDoc contract as doUpd: a missing attribute ends in a ServletException.
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			Element Root = oDoc.getRootElement();
			Element Eform = null;
			String xpath = "";
			// With no metadata child nothing is added and the response body stays empty.
			if (Root.elements("metadata").size() > 0) {
				ExpressSettingBean expresssettingbean = new ExpressSettingBean();
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);
				// Reads the same fourteen form items as doUpd under the same presence rule; no
				// seqno is read here.
				expresssettingbean.setExpressname(((Element) Eform.selectNodes(
						"item[@name=\"expressname\"]").get(0)).getText()
						.trim());
				expresssettingbean.setExpressadd(((Element) Eform.selectNodes(
						"item[@name=\"expressadd\"]").get(0)).getText().trim());
				expresssettingbean.setConman(((Element) Eform.selectNodes(
						"item[@name=\"conman\"]").get(0)).getText().trim());
				expresssettingbean.setContel(((Element) Eform.selectNodes(
						"item[@name=\"contel\"]").get(0)).getText().trim());
				expresssettingbean.setConmbl(((Element) Eform.selectNodes(
						"item[@name=\"conmbl\"]").get(0)).getText().trim());
				expresssettingbean.setTratel(((Element) Eform.selectNodes(
						"item[@name=\"tratel\"]").get(0)).getText().trim());
				expresssettingbean.setEml(((Element) Eform.selectNodes(
						"item[@name=\"eml\"]").get(0)).getText().trim());
				expresssettingbean.setPos(((Element) Eform.selectNodes(
						"item[@name=\"pos\"]").get(0)).getText().trim());
				expresssettingbean.setWeb(((Element) Eform.selectNodes(
						"item[@name=\"web\"]").get(0)).getText().trim());
				expresssettingbean.setRemark(((Element) Eform.selectNodes(
						"item[@name=\"remark\"]").get(0)).getText().trim());
				expresssettingbean.setRmbbank(((Element) Eform.selectNodes(
						"item[@name=\"rmbbank\"]").get(0)).getText().trim());
				expresssettingbean.setRmbaccount(((Element) Eform.selectNodes(
						"item[@name=\"rmbaccount\"]").get(0)).getText().trim());
				expresssettingbean.setBankds(((Element) Eform.selectNodes(
						"item[@name=\"bankds\"]").get(0)).getText().trim());
				expresssettingbean.setAccountds(((Element) Eform.selectNodes(
						"item[@name=\"accountds\"]").get(0)).getText().trim());
				
				//新增
				boolean flag = freight.addOneExpresssetting(expresssettingbean);
				// 1 on success and 0 on failure, printed as the whole response.
				if (flag) {
					out.print(1);
				} else {
					out.print(0);
				}
			}		
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "ExpressSettingAction", "doAdd()", ex.getMessage());
			throw new ServletException("----Error:ExpressSettingAction.doAdd():出错!---"
					+ ex.getMessage());
		}
	}
	
	/**
	 * 功能描述:删除一个快递供应商
	 * 参数说明:servlet,request,response
	 */
	private void doDel(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String tenantID = (String) session.getAttribute("CST_ID");
			// A missing seqno becomes empty and is still sent to delExpresssetting; which rows
			// that removes is decided by the bean.
			String seqno = request.getParameter("seqno");	
			if (seqno == null) {
				seqno = "";
			} else {
				seqno = seqno.trim();
			}
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			//删除
			boolean flag = freight.delExpresssetting(seqno);
			
			//提示
			if(flag){
				// 1 for success and 0 for failure, matching doUpd and doAdd.
				out.print(1);
			}else {
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ExpressSettingAction", "doDel()",
					ex.getMessage());
			throw new ServletException(
					"----Error:ExpressSettingAction.doDel():出错!---"
							+ ex.getMessage());
		}
	}
}

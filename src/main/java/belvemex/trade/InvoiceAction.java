/*
 * Handles invoice requests. The "method" request parameter picks a handler, and each handler reads
 * the tenant ("CST_ID"), user ("usr_id") and user name from the session, passes them with request
 * parameters to an Invoice instance, and writes the result to the response. Read handlers return
 * XML with a UTF-8 content type. Save handlers take the dom4j Document found in the "oDoc" request
 * attribute, copy its "base-form" items into an InvoicehBean and its two grids into Vectors of row
 * lists, then print a numeric status. execute must run before any handler, because it creates the
 * log and invoice fields that every handler uses.
 */
package belvemex.trade;

import common.log.Logger;
import common.utils.Utils;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import imbusiness.Invoice;
import imbusiness.InvoicehBean;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.Element;

import shipment.Gathering;

import trade.baseinfo.TradeflowregBean;

/**
 * Every handler relies on the fields below, which execute reassigns at the start of each call; the
 * handlers share no other state and each writes its own response.
 */
public class InvoiceAction extends EntWebAction {
	

	/**
	 * Created in execute; the catch blocks below write errors through it, so any handler called
	 * before execute would fail with a NullPointerException when it logs.
	 */
	Logger log = null;
	Gathering gathering = null;
	TradeflowregBean tradeflowregBean = null ;
	/**
	 * The single service object that every handler delegates to; it is replaced by a new instance
	 * on each execute call, so nothing carries over between requests through this field.
	 */
	Invoice invoice = null ;
	
	/**
	 * Builds fresh helpers, then dispatches on "method". Comparisons are exact and case-sensitive,
	 * so a missing or unrecognised value matches no branch and the response is left with no body.
	 */
	public void execute(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		log = new Logger();
		tradeflowregBean = new TradeflowregBean() ;
		invoice = new  Invoice();
		
		// A missing parameter becomes "" and a present one is trimmed, so " toAdd " still reaches
		// toAdd while null can never reach equals.
		String method = request.getParameter("method") ;
		if(null == method) method = "" ;
		else method = method.trim() ;
				
		if(method.equals("toAdd")){
			toAdd(servlet,request,response) ;			
		}else if(method.equals("doAdd")){
			doAdd(servlet,request,response) ;
		}else if(method.equals("toUpd")){
			toUpd(servlet,request,response) ;
		}else if(method.equals("doUpd")){
			doUpd(servlet,request,response) ;
		}
	    else if(method.equals("doCansel")){
			doCansel(servlet,request,response) ;
		} 
	    else if(method.equals("toUpdForInvoice")){
			toUpdForInvoice(servlet,request,response) ;
		} 
	    else if(method.equals("doDelete")){
			doDelete(servlet,request,response) ;
	    }
	    else if(method.equals("changeclsnum")){
	    	doChange(servlet,request,response) ;
	    }
	    else if(method.equals("toUpdToContract")){
	    	toUpdToContract(servlet,request,response) ;
	    }
	    else if(method.equals("doCover")){
	    	doCover(servlet,request,response) ;
	    }
	    else if(method.equals("toSal")){
	    	toSal(servlet,request,response) ;
	    }

	}
	
	/**
	 * 删除发票
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doDelete(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
	    // The key comes from the "rowId" parameter, with null turned into "" and surrounding
	    // spaces trimmed; delSalecon receives it, and nothing is written to the response whether
	    // or not a row matches.
	    String invoicenum = request.getParameter("rowId");
		invoicenum = invoicenum == null ? "" : invoicenum.trim();
		invoice.delSalecon(invoicenum);
	}
	/**
	 * 查看发票的合同
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void toUpdForInvoice(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Stays empty unless getListForInvoiceXML returns; any exception is only printed to the
		// error stream, so the client then gets an empty response rather than a ServletException.
		StringBuffer strXML = new StringBuffer();
		try {
			
			PrintWriter out = response.getWriter();
			
			// Tenant and user come only from the session and default to "" when absent, so a
			// request without a logged-in session still runs the query with empty identifiers.
			HttpSession session = request.getSession();
			//代理商ID          
			String usr_id =(String)session.getAttribute("usr_id");
			String tenantID = (String)session.getAttribute("CST_ID"); 
			if(usr_id == null) usr_id = "";
			usr_id = usr_id.trim();
			if(tenantID == null) tenantID = "";
			tenantID = tenantID.trim();
			
			// These filter values go to the query exactly as received, with no trimming, and may
			// be null.
			String bdate = request.getParameter("bdate");
			String edate = request.getParameter("edate");
			//合同状态。
			String stat = request.getParameter("stat");
			//查询条件
			String helpmark = request.getParameter("helpmark");
			//合同号
			String contractnum = request.getParameter("contractnum");
			//发票号
			String invoicenum = request.getParameter("invoicenum");
			
			// pageCount defaults to 0 and pageIndex to 1 when absent. A present but non-numeric
			// value throws NumberFormatException, which the catch below swallows, for example
			// pageIndex="a".
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0"
					: request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1"
					: request.getParameter("pageIndex").trim());
		
			
			//排序类型
			String strorder = request.getParameter("strorder");
			//排序参照列名
			String colid = request.getParameter("colid");
			
			  
			// Returns the whole filtered, paged and sorted list as XML, which is printed as is;
			// colid names the sort column and strorder the direction.
			strXML = invoice.getListForInvoiceXML(tenantID, usr_id, contractnum, 
					bdate, edate, invoicenum, stat, helpmark, pageCount, pageIndex, colid, strorder);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 变更发票状态
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doCansel(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
    		// Prints 1 only after doCancel returns without throwing. Any failure is logged and
    		// rethrown as ServletException, so the client never receives the 1.
    		try{
    			
    			PrintWriter out = response.getWriter();
    			//发票
    			String invoicenum = request.getParameter("invoicenum");
    			if(invoicenum == null) invoicenum = "";
    			invoicenum = invoicenum.trim();
    			// A missing invoicenum is passed as "", so doCancel decides what an empty key
    			// means.
    			invoice.doCancel(invoicenum);
    	    	out.print(1);
    			
    		}catch(Exception ex){
    			log.writeLog("ERROR","","","ImportAction","doCansel()",ex.getMessage());
    			throw new ServletException("----Error:ImportAction.doAdd():出错!---" + ex.getMessage());
    		}	
	}
	/**
	 * 修改
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try{
			
		    // The parsed form posted by the client, expected in the request attribute "oDoc". If
		    // it is absent, getRootElement throws a NullPointerException that the catch converts
		    // to a ServletException.
		    Document oDoc = (Document)request.getAttribute("oDoc");
		    
		    HttpSession session = request.getSession(true);
			
			PrintWriter out = response.getWriter();
			//Module编号
			String modNum = request.getParameter("modNum");
			// Defaults to "Invoice_edit" only when the parameter is absent; an empty but present
			// value stays "".
			if(modNum == null) modNum = "Invoice_edit";
			modNum = modNum.trim();
			String actionID = request.getParameter("actionID") ;
			if(actionID == null) actionID = "";
			actionID = actionID.trim();
			//代理商ID          
			String tenantID = (String)session.getAttribute("CST_ID"); 
			if(tenantID == null) tenantID = "";
			tenantID = tenantID.trim();
			
			String usr_id =  (String)session.getAttribute("usr_id");
			if(usr_id == null) usr_id = "";
			usr_id = usr_id.trim();
			
			String gesnum= "";
			
			Element oRoot = oDoc.getRootElement();
//			合同基本信息表
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			String strExistContractnum = "Y";
			String strmsg = "操作失败！";
			
			// With no metadata children nothing is read or saved, yet 1 is still printed below.
			if(oRoot.elements("metadata").size() > 0){
				xpath = "/root/metadata[@name=\"base-form\"]";
				Eform = (Element)oDoc.selectSingleNode(xpath);
				
					InvoicehBean invoicehBean = new InvoicehBean();
					// Each field is the trimmed text of the first item with the matching name
					// attribute. If any item is missing, get(0) throws IndexOutOfBoundsException,
					// and the whole update aborts before doUpdByInvoiceNew is reached.
					invoicehBean.setInvoicenum(((Element)Eform.selectNodes("item[@name=\"invoicenum\"]").get(0)).getText().trim());
					invoicehBean.setContractnum(((Element)Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim());
					invoicehBean.setRmbamt(((Element)Eform.selectNodes("item[@name=\"rmbamt\"]").get(0)).getText().trim());
					invoicehBean.setShipport(((Element)Eform.selectNodes("item[@name=\"shipport\"]").get(0)).getText().trim());
					invoicehBean.setDestport(((Element)Eform.selectNodes("item[@name=\"destport\"]").get(0)).getText().trim());
					invoicehBean.setPriceterms(((Element)Eform.selectNodes("item[@name=\"priceterms\"]").get(0)).getText().trim());
					invoicehBean.setCurrency(((Element)Eform.selectNodes("item[@name=\"currency\"]").get(0)).getText().trim());
					invoicehBean.setFreight(((Element)Eform.selectNodes("item[@name=\"freight\"]").get(0)).getText().trim());
					invoicehBean.setCursys(((Element)Eform.selectNodes("item[@name=\"cursys\"]").get(0)).getText().trim());
					invoicehBean.setExrate(((Element)Eform.selectNodes("item[@name=\"exrate\"]").get(0)).getText().trim());
					invoicehBean.setCompnum(((Element)Eform.selectNodes("item[@name=\"compnum\"]").get(0)).getText().trim());
					invoicehBean.setGetdate(((Element)Eform.selectNodes("item[@name=\"getdate\"]").get(0)).getText().trim());
					invoicehBean.setPremium(((Element)Eform.selectNodes("item[@name=\"premium\"]").get(0)).getText().trim());
					invoicehBean.setOthercost(((Element)Eform.selectNodes("item[@name=\"othercost\"]").get(0)).getText().trim());
					invoicehBean.setDeclaration(((Element)Eform.selectNodes("item[@name=\"declaration\"]").get(0)).getText().trim());
					
			 		invoicehBean.setInovicedate(((Element)Eform.selectNodes("item[@name=\"inovicedate\"]").get(0)).getText().trim());
					invoicehBean.setGooname(((Element)Eform.selectNodes("item[@name=\"gooname\"]").get(0)).getText().trim());
					invoicehBean.setInovicedate(((Element)Eform.selectNodes("item[@name=\"inovicedate\"]").get(0)).getText().trim());
					invoicehBean.setShipname(((Element)Eform.selectNodes("item[@name=\"shipname\"]").get(0)).getText().trim());
					invoicehBean.setArrivedate(((Element)Eform.selectNodes("item[@name=\"arrivedate\"]").get(0)).getText().trim());
					invoicehBean.setEx1(((Element)Eform.selectNodes("item[@name=\"ex1\"]").get(0)).getText().trim());
					invoicehBean.setStartdate(((Element)Eform.selectNodes("item[@name=\"startdate\"]").get(0)).getText().trim());
					invoicehBean.setStartnum(((Element)Eform.selectNodes("item[@name=\"startnum\"]").get(0)).getText().trim());
					invoicehBean.setStfnam(((Element)Eform.selectNodes("item[@name=\"stfnam\"]").get(0)).getText().trim());
					invoicehBean.setStfnum(((Element)Eform.selectNodes("item[@name=\"stfnum\"]").get(0)).getText().trim());
					invoicehBean.setDeclarationnum(((Element)Eform.selectNodes("item[@name=\"declarationnum\"]").get(0)).getText().trim());
					invoicehBean.setHscode(((Element)Eform.selectNodes("item[@name=\"hscode\"]").get(0)).getText().trim());
					invoicehBean.setImportdate(((Element)Eform.selectNodes("item[@name=\"importdate\"]").get(0)).getText().trim());
					invoicehBean.setBaoguanhang(((Element)Eform.selectNodes("item[@name=\"baoguanhang\"]").get(0)).getText().trim());
					invoicehBean.setFilename(((Element)Eform.selectNodes("item[@name=\"filename\"]").get(0)).getText().trim());
					invoicehBean.setOrigin(((Element)Eform.selectNodes("item[@name=\"origin\"]").get(0)).getText().trim());
					invoicehBean.setShipdate(((Element)Eform.selectNodes("item[@name=\"shipdate\"]").get(0)).getText().trim());
					invoicehBean.setDeclaratiocode(((Element)Eform.selectNodes("item[@name=\"declaratiocode\"]").get(0)).getText().trim());
					invoicehBean.setDocumentdate(((Element)Eform.selectNodes("item[@name=\"documentdate\"]").get(0)).getText().trim());
					invoicehBean.setDeclaratioport(((Element)Eform.selectNodes("item[@name=\"declaratioport\"]").get(0)).getText().trim());
					invoicehBean.setCustom(((Element)Eform.selectNodes("item[@name=\"custom\"]").get(0)).getText().trim());
					invoicehBean.setClsnum(((Element)Eform.selectNodes("item[@name=\"clsnum\"]").get(0)).getText().trim());
					invoicehBean.setRemark(((Element)Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
					invoicehBean.setBilloflad(((Element)Eform.selectNodes("item[@name=\"billoflad\"]").get(0)).getText().trim());
					
					//commo item
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]";
					Egrade = (Element)oDoc.selectSingleNode(xpath);
					Vector v = null; 
					ArrayList lst = null;
					if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]/row") != null){
					    
					    v = new Vector();
					    // Each row becomes a list holding the row's id attribute followed by the
					    // texts of its cells from index 1 onward, so cell 0 is skipped. Example: a
					    // row with id="7" and cells "x","a","b" gives ["7","a","b"].
					    for(int i = 0;i < Egrade.elements("row").size();i++){
					    	rowElem = (Element)Egrade.elements("row").get(i); 
					    	lst = new ArrayList();
					    	lst.add(rowElem.attributeValue("id"));
			        	    for(int j = 1;j < rowElem.elements("cell").size(); j++){
			        	    	 lst.add(((Element)rowElem.elements("cell").get(j)).getText());
			        		}
			        	    v.add(lst);
					    }
					}
					
					// The "oGridbg" grid is parsed the same way into vaptoc, which likewise stays
					// null when that grid has no rows.
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGridbg\"]";
					Egrade = (Element)oDoc.selectSingleNode(xpath);
					Vector vaptoc = null; 
					ArrayList lstaptoc = null;
					if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGridbg\"]/row") != null){
					    
					    vaptoc = new Vector();
					    for(int i = 0;i < Egrade.elements("row").size();i++){
					    	rowElem = (Element)Egrade.elements("row").get(i); 
					    	lstaptoc = new ArrayList();
					    	lstaptoc.add(rowElem.attributeValue("id"));
			        	    for(int j = 1;j < rowElem.elements("cell").size(); j++){
			        	    	 lstaptoc.add(((Element)rowElem.elements("cell").get(j)).getText());
			        		}
			        	    vaptoc.add(lstaptoc);
					    }
					}
					
					// Sends header and both grids in one call; the invoice number in the bean
					// identifies the record, and tenantID and modNum scope it.
					invoice.doUpdByInvoiceNew(tenantID,modNum,invoicehBean,v,vaptoc);
					if(actionID.equals("doSave")){
						
					}

			}
			// A 1 here means only that no exception was thrown.
			out.print(1);
			
		}catch(Exception ex){
			// The message is logged first and then wrapped, so the container receives a
			// ServletException whose text includes the cause's message.
			log.writeLog("ERROR","","","T0135_editAction","doUpd()",ex.getMessage());
			throw new ServletException("----Error:T0135_editAction.doUpd():出错!---" + ex.getMessage());
		}	
		
	}
	/**
	 * 修改
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void toUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Returns the XML for one invoice, picked by the invoicenum parameter (null becomes ""),
		// together with the session's user id and name.
		StringBuffer strXML = new StringBuffer("");
		try{
			
			PrintWriter out = response.getWriter();
			
			HttpSession session = request.getSession(true);
			//用户ID          
			String usr_id =  (String)session.getAttribute("usr_id");
			if(usr_id == null) usr_id = "";
			usr_id = usr_id.trim();
			
			String usrnam = (String)session.getAttribute("usrnam");
			if(usrnam == null) usrnam = "";
			usrnam = usrnam.trim();
			
			String invoicenum = request.getParameter("invoicenum");
			if(invoicenum == null) invoicenum = "";
			invoicenum = invoicenum.trim();
			
			
			//Module编号
			String modNum = request.getParameter("modNum");
			// As in the other handlers, only a missing parameter falls back to "Invoice_edit".
			if(modNum == null) modNum = "Invoice_edit";
			modNum = modNum.trim();

			//代理商ID          
			String tenantID = (String)session.getAttribute("CST_ID"); 
			if(tenantID == null) tenantID = "";
			tenantID = tenantID.trim(); 
			
			strXML = invoice.getOneInvoice(tenantID,modNum,invoicenum,usr_id,usrnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		}catch(Exception ex){
			// Failures are logged and rethrown as ServletException, unlike the list handlers,
			// which swallow them.
			log.writeLog("ERROR","","","ImportAction","toUpd()",ex.getMessage());
			throw new ServletException("----Error:ImportAction.toUpd():出错!---" + ex.getMessage());
		}	
		
	}
	/**
	 * 新增 保存
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try{
			
		    // Same request-attribute form as doUpd; a missing "oDoc" ends in a ServletException.
		    Document oDoc = (Document)request.getAttribute("oDoc");
		    
		    HttpSession session = request.getSession(true);
			
			PrintWriter out = response.getWriter();
			//Module编号
			String modNum = request.getParameter("modNum");
			if(modNum == null) modNum = "Invoice_edit";
			modNum = modNum.trim();
			
			//代理商ID          
			String tenantID = (String)session.getAttribute("CST_ID"); 
			if(tenantID == null) tenantID = "";
			tenantID = tenantID.trim();
			
			String usr_id =  (String)session.getAttribute("usr_id");
			if(usr_id == null) usr_id = "";
			usr_id = usr_id.trim();
			
			
			Element oRoot = oDoc.getRootElement();
//			合同基本信息表
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			// Starts at "Y" so that when there is no metadata, or the check says the invoice
			// exists, the reply below is -1 and nothing is saved.
			String strExistContractnum = "Y";
			
			// Only a document with metadata children is checked and saved; otherwise the result
			// stays "Y".
			if(oRoot.elements("metadata").size() > 0){
				xpath = "/root/metadata[@name=\"base-form\"]";
				Eform = (Element)oDoc.selectSingleNode(xpath);
				
					InvoicehBean invoicehBean = new InvoicehBean();
			
					//判断此发票号是否存在
								
					strExistContractnum = invoice.isExistInvoicenum(((Element)Eform.selectNodes("item[@name=\"invoicenum\"]").get(0)).getText().trim());
					// The save proceeds only when the existence check returns exactly "N" after
					// trimming. Example: "Y" skips everything and leads to -1, while "N" builds
					// the bean and inserts it.
					if(strExistContractnum.trim().equals("N")){
					    
						// Field copy identical to doUpd; any missing item throws before the
						// insert, so a partial invoice is never passed to addNewInvoiceNew.
						invoicehBean.setInvoicenum(((Element)Eform.selectNodes("item[@name=\"invoicenum\"]").get(0)).getText().trim());
						invoicehBean.setContractnum(((Element)Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim());
						invoicehBean.setRmbamt(((Element)Eform.selectNodes("item[@name=\"rmbamt\"]").get(0)).getText().trim());
						invoicehBean.setShipport(((Element)Eform.selectNodes("item[@name=\"shipport\"]").get(0)).getText().trim());
						invoicehBean.setDestport(((Element)Eform.selectNodes("item[@name=\"destport\"]").get(0)).getText().trim());
						invoicehBean.setPriceterms(((Element)Eform.selectNodes("item[@name=\"priceterms\"]").get(0)).getText().trim());
						invoicehBean.setCurrency(((Element)Eform.selectNodes("item[@name=\"currency\"]").get(0)).getText().trim());
						invoicehBean.setFreight(((Element)Eform.selectNodes("item[@name=\"freight\"]").get(0)).getText().trim());
						invoicehBean.setCursys(((Element)Eform.selectNodes("item[@name=\"cursys\"]").get(0)).getText().trim());
						invoicehBean.setExrate(((Element)Eform.selectNodes("item[@name=\"exrate\"]").get(0)).getText().trim());
						invoicehBean.setCompnum(((Element)Eform.selectNodes("item[@name=\"compnum\"]").get(0)).getText().trim());
						invoicehBean.setGetdate(((Element)Eform.selectNodes("item[@name=\"getdate\"]").get(0)).getText().trim());
						invoicehBean.setPremium(((Element)Eform.selectNodes("item[@name=\"premium\"]").get(0)).getText().trim());
						invoicehBean.setOthercost(((Element)Eform.selectNodes("item[@name=\"othercost\"]").get(0)).getText().trim());
						invoicehBean.setDeclaration(((Element)Eform.selectNodes("item[@name=\"declaration\"]").get(0)).getText().trim());
						
				 		invoicehBean.setInovicedate(((Element)Eform.selectNodes("item[@name=\"inovicedate\"]").get(0)).getText().trim());
						invoicehBean.setGooname(((Element)Eform.selectNodes("item[@name=\"gooname\"]").get(0)).getText().trim());
						invoicehBean.setInovicedate(((Element)Eform.selectNodes("item[@name=\"inovicedate\"]").get(0)).getText().trim());
						invoicehBean.setShipname(((Element)Eform.selectNodes("item[@name=\"shipname\"]").get(0)).getText().trim());
						invoicehBean.setArrivedate(((Element)Eform.selectNodes("item[@name=\"arrivedate\"]").get(0)).getText().trim());
						invoicehBean.setEx1(((Element)Eform.selectNodes("item[@name=\"ex1\"]").get(0)).getText().trim());
						invoicehBean.setStartdate(((Element)Eform.selectNodes("item[@name=\"startdate\"]").get(0)).getText().trim());
						invoicehBean.setStartnum(((Element)Eform.selectNodes("item[@name=\"startnum\"]").get(0)).getText().trim());
						invoicehBean.setStfnam(((Element)Eform.selectNodes("item[@name=\"stfnam\"]").get(0)).getText().trim());
						invoicehBean.setStfnum(((Element)Eform.selectNodes("item[@name=\"stfnum\"]").get(0)).getText().trim());
						invoicehBean.setDeclarationnum(((Element)Eform.selectNodes("item[@name=\"declarationnum\"]").get(0)).getText().trim());
						invoicehBean.setHscode(((Element)Eform.selectNodes("item[@name=\"hscode\"]").get(0)).getText().trim());
						invoicehBean.setImportdate(((Element)Eform.selectNodes("item[@name=\"importdate\"]").get(0)).getText().trim());
						invoicehBean.setBaoguanhang(((Element)Eform.selectNodes("item[@name=\"baoguanhang\"]").get(0)).getText().trim());
						invoicehBean.setFilename(((Element)Eform.selectNodes("item[@name=\"filename\"]").get(0)).getText().trim());
						invoicehBean.setOrigin(((Element)Eform.selectNodes("item[@name=\"origin\"]").get(0)).getText().trim());
						invoicehBean.setShipdate(((Element)Eform.selectNodes("item[@name=\"shipdate\"]").get(0)).getText().trim());
						invoicehBean.setDeclaratiocode(((Element)Eform.selectNodes("item[@name=\"declaratiocode\"]").get(0)).getText().trim());
						invoicehBean.setDocumentdate(((Element)Eform.selectNodes("item[@name=\"documentdate\"]").get(0)).getText().trim());
						invoicehBean.setDeclaratioport(((Element)Eform.selectNodes("item[@name=\"declaratioport\"]").get(0)).getText().trim());
						invoicehBean.setCustom(((Element)Eform.selectNodes("item[@name=\"custom\"]").get(0)).getText().trim());
						invoicehBean.setClsnum(((Element)Eform.selectNodes("item[@name=\"clsnum\"]").get(0)).getText().trim());
						invoicehBean.setRemark(((Element)Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
						invoicehBean.setBilloflad(((Element)Eform.selectNodes("item[@name=\"billoflad\"]").get(0)).getText().trim());
						
						//commo item
						xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]";
						Egrade = (Element)oDoc.selectSingleNode(xpath);
						Vector v = null; 
						ArrayList lst = null;
						if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]/row") != null){
						    
						    v = new Vector();
						    for(int i = 0;i < Egrade.elements("row").size();i++){
						    	rowElem = (Element)Egrade.elements("row").get(i); 
						    	lst = new ArrayList();
						    	lst.add(rowElem.attributeValue("id"));
				        	    for(int j = 1;j < rowElem.elements("cell").size(); j++){
				        	    	 lst.add(((Element)rowElem.elements("cell").get(j)).getText());
				        		}
				        	    v.add(lst);
						    }
						}
						
						xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGridbg\"]";
						Egrade = (Element)oDoc.selectSingleNode(xpath);
						Vector vaptoc = null; 
						ArrayList lstaptoc = null;
						if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGridbg\"]/row") != null){
						    
						    vaptoc = new Vector();
						    for(int i = 0;i < Egrade.elements("row").size();i++){
						    	rowElem = (Element)Egrade.elements("row").get(i); 
						    	lstaptoc = new ArrayList();
						    	lstaptoc.add(rowElem.attributeValue("id"));
				        	    for(int j = 1;j < rowElem.elements("cell").size(); j++){
				        	    	 lstaptoc.add(((Element)rowElem.elements("cell").get(j)).getText());
				        		}
				        	    vaptoc.add(lstaptoc);
						    }
						}
					 	
						// Inserts header and grids together under the session tenant and the
						// module number.
						invoice.addNewInvoiceNew(tenantID,modNum,invoicehBean,v,vaptoc);
						
					}
			}
			// -1 tells the client the number already existed (or no form was sent); 1 means the
			// insert ran without an exception.
			if(strExistContractnum.equals("Y")){
		    	out.print(-1);
		    }else{
		    	out.print(1);
		    }
			
		}catch(Exception ex){
			log.writeLog("ERROR","","","T0135_editAction","doAdd()",ex.getMessage());
			throw new ServletException("----Error:T0135_editAction.doAdd():出错!---" + ex.getMessage());
		}	
		
	}
	/**
	 * 新增页面打开
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void toAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Asks the service for the XML of a new, empty invoice form built for the session tenant,
		// user and module, and prints it.
		StringBuffer strXML = new StringBuffer("");
		try{
			
			PrintWriter out = response.getWriter();
			
			HttpSession session = request.getSession(true);
			//用户ID          
			String usr_id =  (String)session.getAttribute("usr_id");
			if(usr_id == null) usr_id = "";
			usr_id = usr_id.trim();
			
			String usrnam = (String)session.getAttribute("usrnam");
			if(usrnam == null) usrnam = "";
			usrnam = usrnam.trim();
			
			//Module编号
			String modNum = request.getParameter("modNum");
			if(modNum == null) modNum = "Invoice_edit";
			modNum = modNum.trim();
			
			
			//代理商ID          
			String tenantID = (String)session.getAttribute("CST_ID"); 
			if(tenantID == null) tenantID = "";
			tenantID = tenantID.trim();
			
			
			// Nothing is saved here; doAdd does the insert when the form comes back.
			strXML = invoice.addOneNewInvoice(tenantID,modNum,usr_id,usrnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		}catch(Exception ex){
			log.writeLog("ERROR","","","ImportAction","toAdd()",ex.getMessage());
			throw new ServletException("----Error:ImportAction.toAdd():出错!---" + ex.getMessage());
		}	
		
	}

	/**
	 * Unlike the save handlers, errors are only logged and never rethrown, so a failure gives an
	 * empty response body.
	 */
	private void doChange(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response){
		StringBuffer strXML = new StringBuffer("");
		try{
			
			PrintWriter out = response.getWriter();
			
			HttpSession session = request.getSession(true);
			//用户ID          
			String usr_id =  (String)session.getAttribute("usr_id");
			if(usr_id == null) usr_id = "";
			usr_id = usr_id.trim();
			
			String usrnam = (String)session.getAttribute("usrnam");
			if(usrnam == null) usrnam = "";
			usrnam = usrnam.trim();
			
			//Module编号
			String modNum = request.getParameter("modNum");
			if(modNum == null) modNum = "Invoice_edit";
			modNum = modNum.trim();
			
			//代理商ID          
			String tenantID = (String)session.getAttribute("CST_ID"); 
			if(tenantID == null) tenantID = "";
			tenantID = tenantID.trim();
			
			String clsnum = request.getParameter("clsnum");
			// The value is trimmed when present, and Utils.nullToSpace normalises null before the
			// lookup.
			clsnum = Utils.nullToSpace(clsnum == null ? null : clsnum.trim());
			
	      		
			// Builds column-title XML for the given class number within the tenant, user and
			// module.
			strXML = invoice.getTitleColumnXML(clsnum,tenantID,usr_id,modNum);
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		}catch(Exception ex){
			log.writeLog("ERROR","","","ImportAction","toChange()",ex.getMessage());
		}	
	}
	
	//发票查看合同
	/**
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void toUpdToContract(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		
		// Stays empty if the query fails; the catch prints it to standard output, which then shows
		// an empty value.
		StringBuffer strXML = new StringBuffer("");
		
		try {
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession();
			
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			// Unlike tenantID, usr_id is neither defaulted nor trimmed and can reach
			// getListToContract as null; stfcod is defaulted to "" but not trimmed.
			String usr_id = (String)session.getAttribute("usr_id");
			String stfcod = (String)session.getAttribute("stfcod");
			if(stfcod == null) stfcod = "";
			
			// When absent, pageCount is 1000000, which puts all rows on one page, and pageIndex is
			// 1. These values are not trimmed, so " 2" throws NumberFormatException and yields an
			// empty response.
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "1000000"
					: request.getParameter("pageCount"));
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1"
					: request.getParameter("pageIndex"));
			
			String colid = request.getParameter("colid");
			String sort = request.getParameter("sort");
			
			// colid and sort pass through unchanged and may be null.
			strXML = invoice.getListToContract(tenantID,usr_id,stfcod,pageCount,pageIndex,colid,sort);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
	        response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "toUpdToContract()",ex.getMessage());
			System.out.println("ERROR-->T0135_editAction-->toUpdToContract()-->strXML="+strXML);
		}
		
	}
	
	
	/**
	 * 投保信息的查看
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void doCover(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Returns coverage XML for one invoice; errors are logged only, leaving the response body
		// empty.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession(true);
			// 用户ID
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null) usr_id = "";
			usr_id = usr_id.trim();
			//发票号

			String invoicenum = request.getParameter("invoicenum");
			if(invoicenum == null) invoicenum = "";
			invoicenum = invoicenum.trim();
			//证件代码
			String type = request.getParameter("type");
			if(type == null) type = "";
			type = type.trim();
			
			String modNum = request.getParameter("modNum");
			// Unlike most handlers here, an empty modNum also falls back to "Invoice_edit".
			if (modNum == null || modNum.equals("")) {
				modNum = "Invoice_edit";
			}
			modNum = modNum.trim();

			String tenantID = (String)session.getAttribute("CST_ID"); 
			if(tenantID == null) tenantID = "";
			tenantID = tenantID.trim();

			// The lookup key is tenant, module, invoice number, user and type.
			strXML = invoice.getBycoverageCode(tenantID,modNum,invoicenum,usr_id,type);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
	        response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "doCover()",ex.getMessage());
		}

	}
	
	/**
	 * 查看（基础信息表）
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void toSal(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Returns base-information XML built from a contract and invoice number; errors are logged
		// only.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession(true);
			// 用户ID
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null) usr_id = "";
			usr_id = usr_id.trim();
			//合同号

			String contractnum = request.getParameter("contractnum");
			if(contractnum == null) contractnum = "";
			contractnum = contractnum.trim();
			
			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals("")) {
				modNum = "Invoice_edit";
			}
			modNum = modNum.trim();

			String tenantID = (String)session.getAttribute("CST_ID"); 
			if(tenantID == null) tenantID = "";
			tenantID = tenantID.trim();
			
			// seqnos and invoicenum are defaulted to "" but not trimmed, so surrounding spaces
			// reach getOneImportNew unchanged, unlike contractnum.
			String seqnos = request.getParameter("seqnos");
			if(seqnos == null) seqnos = "";
	        
			String invoicenum = request.getParameter("invoicenum");
			if(invoicenum == null) invoicenum = "";
			
	        
			// All six values are passed in one call, and the resulting XML is printed without
			// change.
			strXML = invoice.getOneImportNew(tenantID,modNum,contractnum,usr_id,seqnos,invoicenum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
	        response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "toSal()",ex.getMessage());
		}

	}
}

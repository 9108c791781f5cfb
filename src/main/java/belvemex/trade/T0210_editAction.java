/*
 * Handles order-sample web requests by dispatching on the trimmed "method" parameter:
 * "searchOrderSample" writes a page of results as UTF-8 XML, and "doDelete" removes one sample by
 * its list number and replies "1". On every call, execute creates new helper beans and stores them
 * in instance fields. The two handlers read those fields, so execute must always run first. Any
 * other method value, including a missing one, writes nothing to the response.
 */
package belvemex.trade;

import common.log.Logger;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import sample.SampleSesBean;

import shipment.Gathering;

import trade.baseinfo.TradeflowregBean;

public class T0210_editAction extends EntWebAction{
	SampleSesBean sampleSes = null;
	Logger log = null;
	Gathering gathering = null;
	TradeflowregBean tradeflowregBean = null;
	@Override
	public void execute(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		log = new Logger();
		try {
			sampleSes = new SampleSesBean();
			
			gathering = new Gathering();
		} catch (Exception e) {
			e.printStackTrace();
		}
		tradeflowregBean = new TradeflowregBean();
		String method = request.getParameter("method");
		// A missing method becomes an empty string, which matches neither branch below, so no
		// handler runs.
		if (method==null) method = "";
		else method=method.trim();
		if (method.equals("searchOrderSample")) {
			searchOrderSample(servlet,request,response);
		}else if(method.equals("doDelete")){
			doDelete(servlet,request,response);
		}
	}
	
	private void searchOrderSample(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException{
		StringBuffer strXML = new StringBuffer("");
		try{
			response.setContentType("text/xml;charset=UTF-8");
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			// 取相关参数
			String usr_id = (String) session.getAttribute("usr_id");
			// Null session values become empty strings, and both names are trimmed before the
			// search.
			if (usr_id==null) usr_id = "";
			usr_id=usr_id.trim();
			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam==null) usrnam = "";
			usrnam=usrnam.trim();
			// The dates, sort order and column id are passed on untrimmed and may be null.
			String bdate = request.getParameter("bdate");
			String edate = request.getParameter("edate");
			String querytype = request.getParameter("querytype");
			if (querytype==null) querytype = "";
			String querydata = request.getParameter("querydata");
			if (querydata==null) querydata = "";
			// A missing pageCount defaults to 0 and a missing pageIndex to 1. A non-numeric value
			// throws NumberFormatException, which the catch below turns into a ServletException.
			int pageCount = Integer.parseInt( request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim() );
			int pageIndex = Integer.parseInt( request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());
			String strorder = request.getParameter("strorder");
			String colid = request.getParameter("colid");
			// The tenant id is taken from the session attribute CST_ID, not from the request.
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID==null) tenantID = "";
			tenantID=tenantID.trim();
			String mod_id = request.getParameter("mod_id");
			// A null or empty mod_id falls back to "T0210_desk", and any other value is trimmed,
			// so " X " becomes "X".
			mod_id = ( mod_id != null && !"".equals(mod_id)) ? mod_id.trim() : "T0210_desk";
			// 查询并输出
			strXML =  sampleSes.searchOrderSample(tenantID,usr_id, usrnam, bdate, edate, querytype, querydata,
					pageCount, pageIndex,colid,strorder, mod_id);
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}catch(Exception ex){
			// The error is logged first and then rethrown, so the failure reaches the servlet
			// container.
			log.writeLog("ERROR", "", "", "T0105_editAction", "searchOrderShip()", ex.getMessage());
			throw new ServletException("----Error:T0105_editAction.searchOrderShip():出错!---" + ex.getMessage());
		}
	}
	
	private void doDelete(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			String listno = request.getParameter("listno");
			// A missing listno is passed to the delete as an empty string rather than skipping the
			// call.
			listno = listno == null ? "" : listno.trim();
			sampleSes.deleteOnesample(listno);
			// "1" is written only after deleteOnesample returns. Only IOException is caught here,
			// so unchecked exceptions propagate to the caller.
			out.println("1");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}

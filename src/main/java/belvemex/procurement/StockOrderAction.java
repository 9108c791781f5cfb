/*
 * Handles stock order requests by reading a "method" request parameter and running the matching
 * handler. The handlers create, update and change the status of orders, list orders for approval,
 * search them, and look up stock plans. Most handlers read request parameters, turning null into
 * "" and trimming, then call StockOrderBean. They answer with either a plain 1/0 flag or an XML
 * rows/row/cell document built from positional columns of the bean's "Record" list. Add and update
 * share saveStockOrd, which turns form parameters and a newline/comma-encoded grid into a header
 * bean and a Vector of detail beans. Every failure is logged and rethrown as ServletException.
 */
package belvemex.procurement;

import arrangebill.StockOrderBean;
import arrangebill.StockOrderdBean;
import arrangebill.StockOrderhBean;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.UsrPrmSesEJBBean;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import trade.baseinfo.TradeflowregBean;

/**
 * The servlet layer calls execute, and execute is the only caller of the private handlers below,
 * so they always run after execute has set the two bean fields.
 */
public class StockOrderAction  extends WebAction {

	/**
	 * Shared by every catch block, which logs at level "ERROR" with the class name, the method
	 * name and the exception message.
	 */
	Logger log = new Logger();
	/**
	 * Reassigned by execute on every request and read by the handlers without a null check; it is
	 * kept in a field so the handlers do not need it passed as a parameter.
	 */
	StockOrderBean stockord = null;
	/**
	 * Used only by doGetOneHeader, for module permissions, and by doGetApproveInfo, for the
	 * tenant's active user list.
	 */
	UsrPrmSesEJBBean usrPrmSesEJB = null;

	/**
	 * Dispatches on the exact, trimmed value of "method". A missing or unknown value matches no
	 * branch, so nothing is written and the response stays empty.
	 */
	public void execute(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			// New bean instances are built before dispatch so that every handler below finds both
			// fields set.
			stockord = new StockOrderBean();
			usrPrmSesEJB = new UsrPrmSesEJBBean();
			String method = request.getParameter("method");
			// A null value becomes "" so that the equals checks below cannot throw, and trimming
			// lets a value such as " add " still match.
			if (method == null)
				method = "";
			else
				method = method.trim();
			// These are plain if statements rather than else-if, but the literals are distinct, so
			// at most one handler runs. Matching uses equals, so "approveInfo" does not also
			// trigger "approve".
			if (method.equals("add"))
				doAdd(servlet, request, response);
			if(method.equals("update"))
				doUpdate(servlet, request, response);
			if(method.equals("updStatus"))
				doUpdStatus(servlet, request, response);
			if(method.equals("getAll"))
				doGetAll(servlet, request, response);
			if(method.equals("getOneH"))
				doGetOneHeader(servlet, request, response);
			if(method.equals("getOneD"))
				doGetOneDetail(servlet, request, response);
			if(method.equals("search"))
				doSearch(servlet, request, response);
			if(method.equals("approve"))
				doApprove(servlet, request, response);
			if(method.equals("approveInfo"))
				doGetApproveInfo(servlet, request, response);
			if(method.equals("gapsearch"))
				doGapSearch(servlet, request, response);
			if(method.equals("getstockplan"))
				doGetstockPlan(servlet, request, response);
			if(method.equals("getstockpland"))
				doGetStockPland(servlet, request, response);
			if(method.equals("chgStatus"))
				doChgStatus(servlet, request, response);
			if(method.equals("exec"))
				doExec(servlet, request, response);
			if(method.equals("recover"))
				doRecover(servlet, request, response);
		} catch (Exception ex) {
			// ServletExceptions thrown by the handlers are also caught here and wrapped a second
			// time. The final message therefore carries this prefix followed by the handler's own
			// prefix and message.
			log.writeLog("ERROR", "", "", "StockOrderAction", "execute()",
					ex.getMessage());
			throw new ServletException(
					"----Error:StockOrderAction.execute():初始化失败!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Changes a stock plan's status through setStockPlanStatus and answers with plain text "1" on
	 * success or "0" otherwise.
	 */
	private void doChgStatus(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException{
		boolean updflg = false;
		try {
			PrintWriter out = response.getWriter();
			
			String stockplannum = request.getParameter("stockplannum");
			if (stockplannum == null)
				stockplannum = "";
			else
				stockplannum = stockplannum.trim();
			// An absent stockplannum is still passed, as "", so how an empty key is handled is up
			// to the bean.
			updflg = stockord.setStockPlanStatus(stockplannum);
			if(updflg){
				// print(int) writes the digit with no newline, so the client receives exactly "1"
				// or "0".
				out.print(1);
			}else{
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "StockOrderAction",
					"doChgStatus()", ex.getMessage());
			throw new ServletException(
					"----Error:StockOrderAction.doChgStatus():出错!---"
							+ ex.getMessage());
		}
		
	}

	/**
	 * Streams the detail lines of one stock plan as an XML grid with twelve cells per row. The
	 * plan is selected by a name filter and a plan number.
	 */
	@SuppressWarnings("unchecked")
	private void doGetStockPland(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response) throws ServletException{
		try {
			HashMap hm = null;
			PrintWriter out = response.getWriter();
			// Starts as an empty list, so when the bean returns null the size check below skips
			// the loop and only an empty rows element is sent.
			ArrayList al = new ArrayList();
			String splnam = "";
			String stockplannum ="";
			splnam = request.getParameter("splnam");
			// Unlike splnam, this value is passed untouched, so a missing parameter reaches the
			// bean as null.
			stockplannum = request.getParameter("stockplannum");
			
			// The three Utils transforms run in this order, and each one receives the previous
			// one's output.
			splnam = Utils.pasteStr(splnam);
			splnam = Utils.specialCharForSave(splnam);
			splnam = Utils.specCharInSQL(splnam);
			hm = stockord.getStockPland(splnam,stockplannum);
			if (hm != null) {
				al = (ArrayList) hm.get("Record");
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (al != null && al.size() > 0) {
				for (int i = 0; i < al.size(); i++) {
					// The row id is the loop index, not a record key, so the ids run from 0 to n-1
					// in result order.
					out.println("<row id=\"" + i + "\">");
					// Cells are taken by fixed column index in this order: 2, 3, 4, 5, 12, 6, 6,
					// an empty cell, 8, 11, an empty cell, 1. Only columns 3 to 5 are XML-escaped.
					// The client grid depends on this cell order.
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(2).toString().trim() + "</cell>");
					out.println("<cell>"+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(3).toString().trim()) + "</cell>");
					out.println("<cell>"+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(4).toString().trim()) + "</cell>");
					out.println("<cell>"+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(5).toString().trim()) + "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(12).toString().trim() + "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(6).toString().trim() + "</cell>");
					// Column 6 is written into two consecutive cells, and both count toward the
					// twelve positions.
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(6).toString().trim() + "</cell>");
					// The empty cells hold grid positions, so the cells after them stay aligned.
					out.println("<cell>"+ "" + "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(8).toString().trim() + "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(11).toString().trim() + "</cell>");
					out.println("<cell>"+ "" + "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(1).toString().trim() + "</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "StockOrderAction",
					"doGetStockPland()", ex.getMessage());
			throw new ServletException(
					"----Error:StockOrderAction.doGetStockPland():出错!---"
							+ ex.getMessage());
		}
		
	}

	/**
	 * Lists stock plans with no request filters. Each row is keyed by the plan's column 0 and ends
	 * with an edit action cell.
	 */
	@SuppressWarnings("unchecked")
	private void doGetstockPlan(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response) throws ServletException{
		try {
			PrintWriter out = response.getWriter();
			HashMap hm = null;
			ArrayList al = null;
			
			hm = stockord.getstockPlan();
			if (hm != null) {
				al = (ArrayList) hm.get("Record");
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (al != null && al.size() > 0) {
				for (int i = 0; i < al.size(); i++) {
					// The row id is column 0 escaped for XML, so the client can address a row by
					// plan key. A repeated key produces repeated row ids.
					out.println("<row id=\""+Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim()) + "\">");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim()) + "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(1).toString().trim() + "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(5).toString().trim() + "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(3).toString().trim() + "</cell>");
					out.println("<cell>"+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(9).toString().trim()) + "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(8).toString().trim() + "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(7).toString().trim() + "</cell>");
					// This cell is always the literal 0 and is not read from the record.
					out.println("<cell>0</cell>");
					// The action cell uses the form image^label^link^target. Column 0 goes through
					// jsUnicodeEscape because it ends up inside a JavaScript string literal passed
					// to openedit.
					out.println("<cell>../image/edit.gif^采购完成" +"^javascript:openedit('"+Utils.jsUnicodeEscape(((ArrayList) al.get(i)).get(0).toString().trim()) + "');^_self</cell>");
					out.println("</row>");	
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "StockOrderAction",
					"doGetstockPlan()", ex.getMessage());
			throw new ServletException(
					"----Error:StockOrderAction.doGetstockPlan():出错!---"
							+ ex.getMessage());
		}
		
	}

	/**
	 * Searches stock orders using six request filters plus the session user and streams nine cells
	 * per row.
	 */
	@SuppressWarnings("unchecked")
	private void doGapSearch(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response) throws ServletException{
		HashMap hm = null;
		ArrayList al = new ArrayList();
		try {
			PrintWriter out = response.getWriter();
			// Passing true creates a session if none exists, so the usr_id lookup never hits a
			// null session; a new session has no usr_id and yields "".
			HttpSession session = request.getSession(true);
			String stockordernum = request.getParameter("stockordernum");
			if (stockordernum == null)
				stockordernum = "";
			else
				stockordernum = stockordernum.trim();
			String splnum = request.getParameter("splnum");
			if (splnum == null)
				splnum = "";
			else
				splnum = splnum.trim();
			String bdate = request.getParameter("bdate");
			if (bdate == null)
				bdate = "";
			else
				bdate = bdate.trim();
			String edate = request.getParameter("edate");
			if (edate == null)
				edate = "";
			else
				edate = edate.trim();
			String ordflg = request.getParameter("ordflg");
			if (ordflg == null)
				ordflg = "";
			else
				ordflg = ordflg.trim();
			String goonam = request.getParameter("goonam");
			if (goonam == null)
				goonam = "";
			else
				goonam = goonam.trim();
			String usrid = (String) session.getAttribute("usr_id");
			if (usrid == null)
				usrid = "";
			else
				usrid = usrid.trim();
			// Argument order matters: goonam is passed last, after usrid, even though it is read
			// before it.
			hm = stockord.GapSearchStockOrd(stockordernum, splnum, bdate,edate,ordflg,usrid,goonam);
			if (hm != null) {
				al = (ArrayList) hm.get("Record");
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (al != null && al.size() > 0) {
				for (int i = 0; i < al.size(); i++) {
					out.println("<row id=\""+ i + "\">");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(0).toString().trim() + "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(1).toString().trim() + "</cell>");
					out.println("<cell>"+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(2).toString().trim()) + "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(3).toString().trim() + "</cell>");
					out.println("<cell>"+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(4).toString().trim()) + "</cell>");
					// Column 8 goes in the sixth cell, ahead of columns 5, 6 and 7.
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(8).toString().trim() + "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(5).toString().trim() + "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(6).toString().trim() + "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(7).toString().trim() + "</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "StockOrderAction", "doGapSearch()",
					ex.getMessage());
			throw new ServletException(
					"----Error:StockOrderAction.doGapSearch():出错!---"
							+ ex.getMessage());
		}
		
	}

	/**
	 * Lists stock orders awaiting approval for the session user, keyed by order number, with an
	 * edit action cell.
	 */
	@SuppressWarnings("unchecked")
	private void doApprove(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response) throws ServletException{
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			ArrayList al = null;
			HashMap hm = null;
			String usrid = (String) session.getAttribute("usr_id");
			// Unlike the other handlers, this one does not trim usrid.
			if (usrid == null)
				usrid = "";
			// The second argument is a fixed condition string that restricts rows to those whose
			// tm.c_appstatus is null.
			hm = stockord.getStockOrdApprove(usrid, " and tm.c_appstatus is null ");
			if (hm != null) {
				al = (ArrayList) hm.get("Record");
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (al != null && al.size() > 0) {
				for (int i = 0; i < al.size(); i++) {
					out.println("<row id=\"" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim()) + "\">");
					out.println("<cell>"+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim()) + "</cell>");
					// Record columns appear in the order 0, 3, 4, 2, 12, 19, 14, so each record
					// needs at least 20 columns or get throws.
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(3).toString().trim() + "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(4).toString().trim() + "</cell>");
					out.println("<cell>"+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(2).toString().trim()) + "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(12).toString().trim() + "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(19).toString().trim() + "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(14).toString().trim() + "</cell>");
					out.println("<cell>../image/edit.gif^click the img"+ "^javascript:openedit('"+ Utils.jsUnicodeEscape(((ArrayList) al.get(i)).get(0).toString().trim()) + "');^_self</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "StockOrderAction", "doApprove()",
					ex.getMessage());
			throw new ServletException(
					"----Error:StockOrderAction.doApprove():出错!---"
							+ ex.getMessage());
		}
		
	}

	/**
	 * Sets an order's status. Status "2" goes through stockOrdDook; every other value goes through
	 * setStockOrderStatus.
	 */
	private void doUpdStatus(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response) throws ServletException {
		boolean updflg = false;
		try {
			PrintWriter out = response.getWriter();
			String status = request.getParameter("status");
			if (status == null)
				status = "";
			else
				status = status.trim();
			String stockordernum = request.getParameter("stockordernum");
			if (stockordernum == null)
				stockordernum = "";
			else
				stockordernum = stockordernum.trim();
			// Example: status " 2 " trims to "2" and calls stockOrdDook(num, "", "0"). Status "1",
			// or a missing status that became "", calls setStockOrderStatus(num, status).
			if(!status.equals("2")){
				updflg = stockord.setStockOrderStatus(stockordernum,status);
			}else{
				updflg = stockord.stockOrdDook(stockordernum,"","0");
			}
			if(updflg){
				out.print(1);
			}else{
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "StockOrderAction", "doUpdStatus()",
					ex.getMessage());
			throw new ServletException(
					"----Error:StockOrderAction.doUpdStatus():出错!---"
							+ ex.getMessage());
		}
		
	}

	/**
	 * Creates an order only when its number is not already stored, answering 1 if the insert
	 * succeeded and 0 otherwise.
	 */
	@SuppressWarnings("unchecked")
	private void doAdd(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		HashMap hm = null;
		StockOrderhBean orderh = null;
		Vector vct = null;
		boolean existflag = false;
		boolean addflg = false;
		try {
			PrintWriter out = response.getWriter();
			String stockordernum = request.getParameter("stockordernum");
			if(stockordernum ==null)
				stockordernum = "";
			else
				stockordernum = stockordernum.trim();
			// If the number already exists, addflg keeps its false default and the client gets
			// "0", the same answer as a failed insert.
			existflag = stockord.chkStknumExistOrNot(stockordernum);
			if(!existflag){
				// saveStockOrd reads stockordernum from the request itself. It returns a non-null
				// map or throws, but the map's values can be null.
				hm = saveStockOrd(servlet,request,response);
				if(hm != null){
					orderh = (StockOrderhBean) hm.get("orderh");
					vct = (Vector) hm.get("orderd");
				}
				// With an empty number, orderh comes back null, and vct is null whenever the grid
				// is absent. Both are passed to addOneStockOrder as they are.
				addflg = stockord.addOneStockOrder(stockordernum,orderh,vct);
			}
			if(addflg){
				out.print(1);
			}else{
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "StockOrderAction", "doAdd()",
					ex.getMessage());
			throw new ServletException(
					"----Error:StockOrderAction.doAdd():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Prepares the single-order page: it loads permission flags and the order header, then
	 * forwards to /ep/stockord.jsp instead of writing output itself.
	 */
	private void doGetOneHeader(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		StockOrderhBean orderh = null;
		Vector vectorModprm = null;
		// "F" is the default for both flags and is kept when the permission vector is missing or
		// too short.
		String prmflg = "F";
		String priflg ="F";
		try {
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			else
				tenantID = tenantID.trim();
			String stockordernum = request.getParameter("stockordernum");
			if (stockordernum == null)
				stockordernum = "";
			else
				stockordernum = stockordernum.trim();
			String usrid = (String) session.getAttribute("usr_id");
			if (usrid == null)
				usrid = "";
			else
				usrid = usrid.trim();
			// The permissions are looked up for the session user under the fixed module code
			// "M0301", scoped by the CST_ID tenant.
			vectorModprm = usrPrmSesEJB.getModprm(usrid, "M0301", tenantID);
			// The size must exceed 8 because index 8 is read. A vector of size 8 leaves both flags
			// at "F", while size 9 allows indices 0 to 8.
			if(vectorModprm != null && vectorModprm.size() > 8){
				// A blank entry becomes "F"; any other entry is trimmed.
				prmflg = vectorModprm.get(4).toString();
				if( prmflg==null||prmflg.equals(""))
					prmflg="F";
				else
					prmflg=prmflg.trim();
				priflg = vectorModprm.get(8).toString();
				if(priflg==null||priflg.equals(""))
					priflg="F";
				else
					priflg=priflg.trim();
			}
			// An empty number skips the lookup, so the page receives a null "orderh" attribute.
			if(!stockordernum.equals(""))
				orderh = stockord.getStockOrderhBySon(stockordernum);	
			request.setAttribute("orderh",orderh);
			request.setAttribute("prmflg",prmflg);
			request.setAttribute("priflg", priflg);
			request.setAttribute("stockordernum", stockordernum);
			// The forward needs an uncommitted response. Nothing is written before it here;
			// writing output earlier could make the forward throw IllegalStateException.
			request.getRequestDispatcher("/ep/stockord.jsp").forward(request,response);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "StockOrderAction",
					"doGetOneHeader()", ex.getMessage());
			throw new ServletException(
					"----Error:StockOrderAction.doGetOneHeader():出错!---"
							+ ex.getMessage());
		}
		
	}

	/**
	 * Returns one page of order headers filtered by dates, number, status, helpmark and session
	 * user. The page size comes from pageCount and the page number from pageIndex.
	 */
	@SuppressWarnings("unchecked")
	private void doGetAll(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			HashMap hm = new HashMap();
			ArrayList al = new ArrayList();
			String bdate = request.getParameter("bdate");
			if(bdate == null)
				bdate = "";
			else
				bdate = bdate.trim();
			String edate = request.getParameter("edate");
			if(edate==null)
				edate = "";
			else
				edate = edate.trim();
			String pagecount = request.getParameter("pageCount");
			// A missing or empty value defaults to "0". The trim happens only after this check, so
			// a value of spaces trims to "" and parseInt throws.
			if(pagecount == null ||pagecount.equals("")){
				pagecount="0";
			}
			else{
				pagecount =pagecount.trim();
			}
			// A non-numeric value such as "abc" throws NumberFormatException, which is logged and
			// rethrown as ServletException. A value of "20 " trims to 20.
			int pageCount =Integer.parseInt(pagecount);
			String pageindex = request.getParameter("pageIndex");
			if(pageindex ==null||pageindex.equals("")){
				pageindex="1";
			}else{
				pageindex = pageindex.trim();
			}
			int pageIndex = Integer.parseInt(pageindex);
			String status = request.getParameter("status");
			if (status == null)
				status = "";
			else
				status = status.trim();
			
			String usrid = (String) session.getAttribute("usr_id");
			if (usrid == null)
				usrid = "";
			else
				usrid = usrid.trim();
			// This handler reads the order number from "stocknum", not "stockordernum".
			String stockordernum = request.getParameter("stocknum");
			if(stockordernum == null)
				stockordernum = "";
			else
				stockordernum = stockordernum.trim();
			String helpmark = request.getParameter("helpmark");
			if(helpmark ==null)
				helpmark = "";
			else
				helpmark = helpmark.trim();
			hm = stockord.getAllStockOrderh(bdate,edate,pageCount,pageIndex,stockordernum,status,helpmark,usrid);
			if (hm != null) {
				al = (ArrayList) hm.get("Record");
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (al != null && al.size() > 0) {
				for (int i = 0; i < al.size(); i++) {
					out.println("<row id=\"" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim()) + "\">");
					out.println("<cell>"+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim()) + "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(3).toString().trim() + "</cell>");
					// After column 3, columns are emitted in descending order: 12, 11, 10, 9. Only
					// 0, 12 and 11 are XML-escaped.
					out.println("<cell>"+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(12).toString().trim()) + "</cell>");
					out.println("<cell>"+ Utils.specialCharForXml(((ArrayList) al.get(i)).get(11).toString().trim()) + "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(10).toString().trim() + "</cell>");
					out.println("<cell>"+ ((ArrayList) al.get(i)).get(9).toString().trim() + "</cell>");
					// There are two action cells for the same order: the first calls openappedit
					// and the second calls openedit.
					out.println("<cell>../image/edit.gif^click the img"+ "^javascript:openappedit('"+ Utils.jsUnicodeEscape(((ArrayList) al.get(i)).get(0).toString().trim()) + "');^_self</cell>");
					out.println("<cell>../image/edit.gif^click the img"+ "^javascript:openedit('"+ Utils.jsUnicodeEscape(((ArrayList) al.get(i)).get(0).toString().trim()) + "');^_self</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "StockOrderAction", "doGetAll()",
					ex.getMessage());
			throw new ServletException(
					"----Error:StockOrderAction.doGetAll():出错!---"
							+ ex.getMessage());
		}
		
	}

	/**
	 * Rewrites an existing order from the submitted form without checking first that it exists,
	 * answering 1 or 0.
	 */
	@SuppressWarnings("unchecked")
	private void doUpdate(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		HashMap hm = new HashMap();
		StockOrderhBean orderh = null;
		Vector vct = null;
		boolean updflg = false;
		try {
			PrintWriter out = response.getWriter();
			String stockordernum = request.getParameter("stockordernum");
			if (stockordernum == null)
				stockordernum = "";
			else
				stockordernum = stockordernum.trim();
			hm = saveStockOrd(servlet, request, response);
			if (hm != null) {
				orderh = (StockOrderhBean) hm.get("orderh");
				vct = (Vector) hm.get("orderd");
			}
			// The number is passed separately and also sits inside orderh; when it is empty,
			// orderh and vct are both null.
			updflg = stockord.updOneStockOrder(stockordernum, orderh, vct);
			if (updflg) {
				out.print(1);
			} else {
				out.print(0);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "StockOrderAction", "doUpdate()",
					ex.getMessage());
			throw new ServletException(
					"----Error:StockOrderAction.doUpdate():出错!---"
							+ ex.getMessage());
		}
		
	}

	/**
	 * Streams the detail lines of one order from StockOrderdBean objects, not positional records,
	 * with null fields shown as "".
	 */
	@SuppressWarnings("unchecked")
	private void doGetOneDetail(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response) throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			StockOrderdBean orderd = null;
			Vector vct = null;
			String stockordernum = request.getParameter("stockordernum");
			if (stockordernum == null)
				stockordernum = "";
			else
				stockordernum = stockordernum.trim();
			// An empty number skips the lookup, leaving vct null, so the output is just an empty
			// rows element.
			if(!stockordernum.equals(""))
				vct = stockord.getStockOrderdBySon(stockordernum);
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (vct != null) {
				// These are declared outside the loop, but every non-null bean overwrites all of
				// them before they are written, so no value carries over to the next row.
				String goonum = "";
				String goonam = "";
				String standard = "";
				String unit="";
				String qty = "";
				String price="";
				String amt="";
				String remark="";
				String constdate ="";
				String constedate ="";
				String seqno="";
				// The row id is the Vector index, so a skipped null bean leaves a gap. For
				// example, [a, null, c] produces ids 0 and 2.
				for (int i = 0; i < vct.size(); i++) {
					orderd = (StockOrderdBean) vct.get(i);
					if (orderd != null) {
						goonum = orderd.getGoonum();
						goonam = orderd.getGoonam();
						standard = orderd.getStandard();
						unit = orderd.getUnit();
						price = orderd.getPrice();
						amt = orderd.getAmt();
						qty = orderd.getQty();
						remark = orderd.getRemark();
						constdate = orderd.getConstdate();
						constedate = orderd.getConstedate();
						seqno = orderd.getSeqno();
						if (goonum == null)
							goonum = "";
						else
							goonum = goonum.trim();
						if (goonam == null)
							goonam = "";
						else
							goonam = goonam.trim();
						if (standard == null)
							standard = "";
						else
							standard = standard.trim();
						if (unit == null)
							unit = "";
						else
							unit = unit.trim();
						if (qty == null)
							qty = "";
						else
							qty = qty.trim();
						if(price == null)
							price = "";
						else
							price = price.trim();
						if(amt == null)
							amt = "";
						else
							amt = amt.trim();
						if (remark == null)
							remark = "";
						else
							remark = remark.trim();
						if(constdate ==null)
							constdate = "";
						else
							constdate = constdate.trim();
						if(constedate==null)
							constedate = "";
						else
							constedate = constedate.trim();
						if(seqno ==null)
							seqno = "";
						else
							seqno = seqno.trim();
						out.println("<row id=\"" + i + "\">");
						// Text fields are XML-escaped; the numeric, date and seqno values are
						// written without escaping.
						out.println("<cell>"+ Utils.specialCharForXml(goonum) + "</cell>");
						out.println("<cell>"+ Utils.specialCharForXml(goonam) + "</cell>");
						out.println("<cell>"+ Utils.specialCharForXml(standard) + "</cell>");
						out.println("<cell>"+ Utils.specialCharForXml(unit) + "</cell>");
						out.println("<cell>"+ price + "</cell>");
						// The grid fields that saveStockOrd reads sit one position higher than
						// these cells: price is field 5 there and cell 4 here. Field 6, which
						// matches this empty cell, is skipped there.
						out.println("<cell>"+ "" + "</cell>");
						out.println("<cell>"+ qty + "</cell>");
						out.println("<cell>"+ amt + "</cell>");
						out.println("<cell>"+ constdate + "</cell>");
						out.println("<cell>"+ constedate + "</cell>");
						out.println("<cell>"+ Utils.specialCharForXml(remark) + "</cell>");
						out.println("<cell>"+ seqno + "</cell>");
						out.println("</row>");
					}
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "StockOrderAction",
					"doGetOneDetail()", ex.getMessage());
			throw new ServletException(
					"----Error:StockOrderAction.doGetOneDetail():出错!---"
							+ ex.getMessage());
		}
		
	}

	
	/**
	 * Shows the approval history of one order from the "stockordflow" flow. Each approver id is
	 * replaced with a user name found in the tenant's active user list.
	 */
	@SuppressWarnings("unchecked")
	private void doGetApproveInfo(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response) throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			TradeflowregBean tradeflowregBean = new TradeflowregBean();
			HashMap hmapp = null;
			ArrayList alapp = null;
			HttpSession session = request.getSession(true);
			// The CST_ID session value is passed without a null check, and the returned collection
			// is copied into a new ArrayList for indexed access.
			List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive((String) session.getAttribute("CST_ID")));
			String stockordernum = request.getParameter("stockordernum");
			if (stockordernum == null)
				stockordernum = "";
			else
				stockordernum = stockordernum.trim();
			if(!stockordernum.equals("")){
				hmapp = tradeflowregBean.getTradeflowappinfo("stockordflow", stockordernum);
				if (hmapp != null) {
					alapp = (ArrayList) hmapp.get("Record");
				}
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (alapp != null) {
				String appdate = "";
				String tachename = "";
				String appman = "";
				String appdec = "";
				String handler = "";
				for (int t = 0; t < alapp.size(); t++) {
					appdate = ((ArrayList) alapp.get(t)).get(4).toString().trim();
					// The exact value "1900-01-01" is shown as an empty date.
					if (appdate == null || appdate.equals("1900-01-01"))
						appdate = "";
					else
						appdate = appdate.trim();
					// Longer values keep only their first 10 characters; a 19-character timestamp,
					// for example, is cut to its date part.
					if (appdate.length() > 10)
						appdate = appdate.substring(0, 10);
					tachename = ((ArrayList) alapp.get(t)).get(3).toString().trim();
					if (tachename == null)
						tachename = "";
					else
						tachename = tachename.trim();
					appman = ((ArrayList) alapp.get(t)).get(5).toString().trim();
					if (appman == null)
						appman = "";
					else
						appman = appman.trim();
				
					// handler is reset for every record, so a missing match shows an empty cell
					// rather than the previous approver.
					handler = "";
					// the user list holds 4 entries per user: id, name, ...
					for(int k=0;k<usrLst.size();k+=4){
						// The loop does not break, so if the same id appears more than once, the
						// last match wins.
						if( ((String) usrLst.get(k)).equals(appman) )
							handler=((String)usrLst.get(k+1)).trim();
					}
					appdec = ((ArrayList) alapp.get(t)).get(6).toString().trim();
					if (appdec == null)
						appdec = "";
					else
						appdec = appdec.trim();
					out.println("<row id=\"" + t + "\">");
					out.println("<cell>"+ Utils.specialCharForXml(appdate) + "</cell>");
					out.println("<cell>"+ Utils.specialCharForXml(tachename) + "</cell>");
					out.println("<cell>"+ Utils.specialCharForXml(handler) + "</cell>");
					out.println("<cell>"+ Utils.specialCharForXml(appdec) + "</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "StockOrderAction",
					"doGetApproveInfo()", ex.getMessage());
			throw new ServletException(
					"----Error:StockOrderAction.doGetApproveInfo():出错!---"
							+ ex.getMessage());
		}
		
	}

	/**
	 * Builds the map that doAdd and doUpdate consume, with "orderh" mapped to a header bean and
	 * "orderd" mapped to a Vector of detail beans.
	 */
	@SuppressWarnings("unchecked")
	private HashMap saveStockOrd(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response) throws ServletException {
		HashMap hm = null;
		Vector vct = null;
		StockOrderdBean orderd = null;
		StockOrderhBean orderh = null;
		try {
			hm = new HashMap();
			String stockordernum = request.getParameter("stockordernum");
			if(stockordernum == null)
				stockordernum = "";
			else
				stockordernum   = stockordernum.trim();
			// Without an order number, no beans are built, and both map values stay null.
			if(!stockordernum.equals("")){
				orderh = new StockOrderhBean();
				orderh.setStockordernum(stockordernum);
				// Header values only have null turned into ""; unlike the order number, they are
				// stored untrimmed.
				String orddate = request.getParameter("orddate");
				if(orddate == null)
					orddate = "";
				orderh.setOrddate(orddate);
				String operator = request.getParameter("operator");
				if(operator ==null)
					operator = "";
				orderh.setOperator(operator);
				String operatorman = request.getParameter("operatorman");
				if(operatorman ==null)
					operatorman = "";
				orderh.setOperatorman(operatorman);
				String ex2 = request.getParameter("ex2");
				if(ex2==null)
					ex2="";
				orderh.setEx2(ex2);
				String splnum = request.getParameter("splnum");
				if(splnum==null)
					splnum="";
				orderh.setSplnum(splnum);
				String constdate = request.getParameter("constdate");
				if(constdate==null)
					constdate="";
				orderh.setConstdate(constdate);
				String remark = request.getParameter("remark");
				if(remark ==null)
					remark ="";
				orderh.setRemark(remark);
				String filename = request.getParameter("filename");
				if(filename ==null)
					filename ="";
				orderh.setFilename(filename);
				// mygrid holds one detail line per newline, with fields separated by commas. When
				// it is absent or empty, "orderd" stays null.
				String grid_1 = request.getParameter("mygrid");
				if(grid_1!=null&& !grid_1.equals("")){
					vct = new Vector();
					// split drops trailing empty strings, so "a\nb\n" yields two rows, not three.
					String rows[] = grid_1.split("\n");
					if(rows!=null){
						for(int i=0;i<rows.length;i++){
							orderd = new StockOrderdBean();
						
							// A negative limit keeps trailing empty fields, so "x,,," yields four
							// fields. Each row needs at least 13 fields or the index reads throw,
							// and a comma inside a value shifts every later field.
							String[] rowOne = rows[i].split(",",-2);							
							
							// Field 0 and field 6 are never read.
							orderd.setGoonum(rowOne[1]);
							orderd.setGoonam(rowOne[2]);
							orderd.setStandard(rowOne[3]);
							orderd.setUnit(rowOne[4]);
							orderd.setPrice(rowOne[5]);
							orderd.setQty(rowOne[7]);
							orderd.setAmt(rowOne[8]);
							orderd.setConstdate(rowOne[9]);
							orderd.setConstedate(rowOne[10]);
							orderd.setRemark(rowOne[11]);
							orderd.setSeqno(rowOne[12]);
							vct.add(orderd);
						}
					}
				}
			}
			// Both keys are always put, even with null values, so callers get null from get rather
			// than a missing key.
			hm.put("orderh",orderh);
			hm.put("orderd",vct);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "StockOrderAction",
					"saveStockOrd()", ex.getMessage());
			throw new ServletException(
					"----Error:StockOrderAction.saveStockOrd():出错!---"
							+ ex.getMessage());
		}
		return hm;
	}

	/**
	 * Searches orders by seven filters plus the session user and returns up to fifteen columns per
	 * row.
	 */
	@SuppressWarnings("unchecked")
	private void doSearch(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		HashMap hm = new HashMap();
		ArrayList vct = new ArrayList();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			if (usrid == null)
				usrid = "";
			else
				usrid = usrid.trim();
			String stockordernum = request.getParameter("stockordernum");
			if (stockordernum ==null)
				stockordernum = "";
			else
				stockordernum = stockordernum.trim();
			// The value is decoded again after the container has decoded it, and the trim runs
			// first. For example, "%20A" becomes " A" with its leading space kept, "+" becomes a
			// space, and a bare "%" throws IllegalArgumentException.
			stockordernum = URLDecoder.decode(stockordernum,"UTF-8");
			String bdate = request.getParameter("bdate");
			if (bdate == null)
				bdate = "";
			else
				bdate = bdate.trim();
			String edate = request.getParameter("edate");
			if (edate == null)
				edate = "";
			else
				edate = edate.trim();
			String operator = request.getParameter("operator");
			if (operator == null)
				operator = "";
			else
				operator = operator.trim();
			String splnam = request.getParameter("splnam");
			if (splnam == null)
				splnam = "";
			else
				splnam = splnam.trim();
			String ordtype = request.getParameter("ordtype");
			if(ordtype ==null)
				ordtype = "";
			else
				ordtype = ordtype.trim();
			String goods = request.getParameter("goods");
			if (goods ==null)
				goods = "";
			else
				goods = goods.trim();
			goods = URLDecoder.decode(goods,"UTF-8");
			
			// The fixed values 1000 and 1 occupy the same positions as the paging values in
			// doGetAll.
			hm = stockord.searchAllStockOrd(stockordernum, bdate,
					edate, operator, splnam, ordtype, goods,1000,1,usrid);
			if(hm != null){
				vct = (ArrayList) hm.get("Record");
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if(vct != null && vct.size() >0){
				for(int i=0;i<vct.size();i++){
					
					out.println("<row id=\""+i+"\">");
					
					// Cells follow the column order 0, 9, 4, 19, 1, 3, 11, 12, 13, 14, 15, 18, 17,
					// 20, 16, so each record must have at least 21 columns.
					out.println("<cell>"+((ArrayList)vct.get(i)).get(0).toString().trim()+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(9).toString().trim())+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(4).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(19).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(1).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(3).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(11).toString().trim()+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(12).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(13).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(14).toString().trim())+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(15).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(18).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(17).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)vct.get(i)).get(20).toString().trim()+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(16).toString().trim())+"</cell>");
					
					out.println("</row>");
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "StockOrderAction", "doSearch()",
					ex.getMessage());
			throw new ServletException(
					"----Error:StockOrderAction.doSearch():出错!---"
							+ ex.getMessage());
		}
		
	}
	
	/**
	 * Runs an order through execStockOrder and echoes the bean's returned string, or "0" when it
	 * returns nothing.
	 */
	private void doExec(WebControl servlet,HttpServletRequest request, 
			HttpServletResponse response) throws ServletException {
		String flag ="";
		ArrayList vct = new ArrayList();
		try {
			PrintWriter out = response.getWriter();
			String stockordernum = request.getParameter("stockordernum");
			if (stockordernum ==null)
				stockordernum = "";
			else
				stockordernum = stockordernum.trim();
			flag = stockord.execStockOrder(stockordernum);
			// "".equals(flag) returns false for null without throwing, and the null test then
			// catches it, so both null and "" produce "0".
			if("".equals(flag) || flag ==null)
				out.print(0);
			else
				out.print(flag);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "StockOrderAction", "doSearch()",
					ex.getMessage());
			throw new ServletException(
					"----Error:StockOrderAction.doSearch():出错!---"
							+ ex.getMessage());
		}
		
	}
	
	/**
	 * Restores an order through recoverOneStockOrder and writes the bean's string result as the
	 * response.
	 */
	private void doRecover(WebControl servlet,HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		String updflg = "";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String stockordernum = request.getParameter("stockordernum");
			if(stockordernum==null)
				stockordernum = "";
			stockordernum=stockordernum.trim();
			updflg = stockord.recoverOneStockOrder(stockordernum);
			// PrintWriter.print writes the text "null" when the result is null.
			out.print(updflg);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ProducePlanAction", "doRecover()",ex.getMessage());
			throw new ServletException("----Error:ProducePlanAction.doRecover():出错!---"+ ex.getMessage());
		}
		
	}
	
}

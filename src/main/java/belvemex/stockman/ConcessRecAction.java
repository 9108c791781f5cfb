/*
 * Serves one screen's requests for records keyed by a stock-in verify number, choosing an
 * operation from the "method" request parameter. Create and update requests first turn request
 * parameters and a text grid into a header bean plus a vector of detail beans, then hand them to
 * the stock-check bean and print 1 or 0. List, detail and approval requests print XML rows of
 * cells for a client grid, and the header request forwards to an edit page. The stock-check bean
 * and user-permission bean are fields that execute rebuilds on every request, so every handler
 * must be reached through execute.
 */
package belvemex.stockman;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.UsrPrmSesEJBBean;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import stockmanager.InstockForChkBean;
import stockmanager.instockForChkdBean;
import stockmanager.instockForChkhBean;

import trade.baseinfo.TradeflowregBean;

public class ConcessRecAction extends WebAction {
    /**
     * Shared by every handler; each catch block logs the error here before wrapping it in a
     * ServletException.
     */
    Logger log = new Logger();

    /**
     * Replaced at the start of each execute call; the handlers use it for every read and write of
     * the records, so they assume execute has already set it.
     */
    InstockForChkBean instock = null;

	/**
	 * Also rebuilt per request; used for the tenant's active user list and for the per-user module
	 * permission vector.
	 */
	private UsrPrmSesEJBBean usrPrmSesEJB = null;
	
    /**
     * Dispatches on the trimmed "method" value. The checks are separate ifs, but the names differ,
     * so at most one handler runs; a missing or unknown method writes nothing and returns
     * normally.
     */
    public void execute (WebControl servlet,
			 HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		try {
		    instock = new InstockForChkBean();
		    
			usrPrmSesEJB = new UsrPrmSesEJBBean();

		    // A null parameter becomes an empty string, so the equals checks below cannot throw.
		    String method = request.getParameter ("method");
		    if (method == null)
		    	method = "";
		    else
		    	method = method.trim();
		    
		    if (method.equals("add")) {
		    	doAdd(servlet, request, response);
		    }
		    if (method.equals("update")) {
		    	doUpdate(servlet, request, response);
		    }
		    if (method.equals("updStatus")) {
		    	doUpdStatus(servlet, request, response);
		    }
		    if (method.equals("getAll")) {
		    	doGetAll(servlet, request, response);
		    }
		    if (method.equals("getOneH")) {
		    	doGetOneHeader(servlet, request, response);
		    }
		    if (method.equals("getOneD")) {
		    	doGetOneDetail(servlet, request, response);
		    }
		    if(method.equals("approve")){
		    	doApprove(servlet,request,response);
		    }
		    if(method.equals("approveInfo")){
		    	doGetApproveInfo(servlet,request,response);
		    }
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ConcessRecAction",
				     "execute()",
					ex.getMessage ());
		    // Handlers throw ServletException, which this catch also traps, so a failing handler's
		    // message is logged twice and carries both the handler's prefix and this one.
		    throw new ServletException ("----Error:ConcessRecAction.execute():初始化失败!---"+ex.getMessage ());
		}
    }
	
    /**
     * Writes the approval history of one record as XML rows with cells for date, step, handler
     * name and decision. The history comes from the flow register for the "concerecflow" flow, and
     * approver ids are turned into names using the tenant's active user list.
     */
    private void doGetApproveInfo(WebControl servlet,
			 HttpServletRequest request, HttpServletResponse response) throws ServletException{
    	try{
        	PrintWriter out = response.getWriter ();
    		TradeflowregBean tradeflowregBean= new TradeflowregBean();
            HashMap hmapp =null;
            ArrayList alapp = null;
            HttpSession session = request.getSession (true);
        	// The user list is loaded for the tenant in the session attribute CST_ID before the
        	// number is checked, so it is fetched even when no history will be read.
        	List usrLst=new ArrayList(usrPrmSesEJB.getUsrLstActive((String) session
    				.getAttribute("CST_ID")));
    		
    		String stockinverifynum = request.getParameter("stockinverifynum");
    		if(stockinverifynum== null )
    			stockinverifynum="";
    		else
    			stockinverifynum = stockinverifynum.trim();
    		
    		// With an empty number no lookup runs, alapp stays null, and the reply is an empty
    		// rows element.
    		if(!stockinverifynum.equals("")){
    			 hmapp=tradeflowregBean.getTradeflowappinfo("concerecflow", stockinverifynum);
    			 if(hmapp!=null)
    				 alapp=(ArrayList) hmapp.get("Record");
    		}
    		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    		out.println("<rows>");
    		if(alapp!=null){
    			String appdate ="";
    			String tachename="";
    			String appman = "";
    			String appdec ="";
    			String handler="";
    			for(int t = 0; t< alapp.size(); t++) {
    				 // Column 4 of each history row holds the date; a value equal to the constant
    				 // below is shown as blank.
    				 appdate= ((ArrayList) alapp.get(t)).get(4).toString().trim();
    				 if(appdate!= null && !appdate.equals("1900-01-01"))
    					 appdate = appdate.trim();
	    			 else
	    				 appdate ="";
    			 	
    				// Keeps the first ten characters, so a value with a time part appended prints
    				// only its date portion.
    				if(appdate.length() >10)
    					appdate = appdate.substring(0, 10);
    				
    				tachename = ((ArrayList) alapp.get(t)).get(3).toString().trim();
    				if(tachename == null)
   					 	tachename ="";
    				else
    					tachename = tachename.trim();
    				
    				appman = ((ArrayList) alapp.get(t)).get(5).toString().trim();
    				if(appman == null)
    					appman ="";
    				else
    					appman = appman.trim();
    				handler = "";
    				// the user list is flat, four entries per user: id first, name second
    				for(int k=0;k<usrLst.size();k+=4){
    					// Every match overwrites handler, so if an id appears more than once the
    					// name from the last entry wins; with no match the cell stays blank.
    					if(((String)usrLst.get(k)).equals(appman))
    						handler =((String)usrLst.get(k+1)).trim();
    				}
    				
    				appdec = ((ArrayList) alapp.get(t)).get(6).toString().trim();
    				if(appdec == null)
    					appdec ="";
    				else
    					appdec = appdec.trim();
    				
    				// Row ids are the position in the history list, starting at 0, not a record
    				// key.
    				out.println("<row id=\"" + t + "\">");
    				out.println("<cell>" + Utils.specialCharForXml(appdate) + "</cell>");
    				out.println("<cell>" + Utils.specialCharForXml(tachename) + "</cell>");
    				out.println("<cell>" + Utils.specialCharForXml(handler) + "</cell>");
    				out.println("<cell>" + Utils.specialCharForXml(appdec) + "</cell>");
    				
    				out.println("</row>");
    			}
    		}
    		out.println("</rows>");
    	}catch(Exception ex){
    		log.writeLog("ERROR", "", "", "ConcessRecAction",
				     "doGetApproveInfo()",
					ex.getMessage ());
		    throw new ServletException ("----Error:ConcessRecAction.doGetApproveInfo():出错!---"+ex.getMessage ());
    	}
	}
    
    /**
     * Lists records waiting on the current session user as XML rows. The filter passed in
     * restricts the query to rows whose approval status is still null.
     */
    private void doApprove(WebControl servlet,
			 HttpServletRequest request, HttpServletResponse response) throws ServletException{
    	try{
    		PrintWriter out = response.getWriter ();
    		HttpSession session =request.getSession(true);
    		ArrayList al =null;
    		HashMap hm=null;
    		
    		// Without a usr_id in the session an empty id is passed, and the query decides what
    		// that matches.
    		String usrid = (String)session.getAttribute("usr_id");
  			if(usrid==null)
   				usrid="";
   			hm=instock.getInstockForChkApprove(usrid, " and tm.c_appstatus is null ");
   			if(hm!=null){
   				al=(ArrayList) hm.get("Record");
   			}
    	
    			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    			out.println("<rows>");
    			// Rows are keyed by column 0, the verify number, which also feeds the edit link;
    			// the cells take columns 0 to 5, then 12, then 7, in that order.
    			if(al!=null&&al.size()>0)
    				for(int i=0;i<al.size();i++){
    					out.println("<row id=\"" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim()) + "\">");
    					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim()) + "</cell>");
    					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(1).toString().trim()) + "</cell>");
    					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(2).toString().trim()) + "</cell>");
    					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(3).toString().trim()) + "</cell>");
    					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(4).toString().trim()) + "</cell>");
    					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(5).toString().trim()) + "</cell>");   			
    					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(12).toString().trim()) + "</cell>");
    					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(7).toString().trim()) + "</cell>");
    					// The last cell is four fields joined by '^': image, tooltip, link and
    					// target. The number is escaped for a JavaScript string literal rather
    					// than for XML, because it lands inside the openedit call.
    					out.println("<cell>" + "../image/edit.gif^click the img^" + "javascript:openedit('"+Utils.jsUnicodeEscape(((ArrayList) al.get(i)).get(0).toString().trim())+"');" + "^_self" + "</cell>");
                    	out.println("</row>");
    				}
    			out.println("</rows>");
    		}catch(Exception ex) {
		    	log.writeLog("ERROR", "", "", "ConcessRecAction",
				     "doApprove()",
					ex.getMessage ());
		    	throw new ServletException ("----Error:ConcessRecAction.doApprove():出错!---"+ex.getMessage ());
    	}
    }
    /**
     * Changes one record's status and prints 1 on success or 0 on failure.
     */
    private void doUpdStatus(WebControl servlet,
			 HttpServletRequest request, HttpServletResponse response) throws ServletException{
    	boolean updflg = false;
    	try {
    		PrintWriter out = response.getWriter ();
    		String status = request.getParameter("status");
    		if(status == null)
    			status ="";
    		else
    			status = status.trim();
    		
    		String stockinverifynum = request.getParameter("stockinverifynum");
    		if(stockinverifynum == null)
    			stockinverifynum ="";
    		else
    			stockinverifynum = stockinverifynum.trim();
    		
    		// Status "2" goes through instockForChkDook with an empty second argument and "0";
    		// every other value, including an empty one, is stored directly by
    		// setInstockForChkStatus.
    		if(!status.equals("2"))
    			updflg = instock.setInstockForChkStatus(stockinverifynum, status);
    		else
    			updflg = instock.instockForChkDook(stockinverifynum, "", "0");
    		
    		if(updflg)
    	    	out.print(1);
    	    else
    	    	out.print(0);
    	} catch(Exception ex) {
		     log.writeLog("ERROR", "", "", "ConcessRecAction",
				     "doUpdStatus()",
					ex.getMessage ());
		     throw new ServletException ("----Error:ConcessRecAction.doUpdStatus():出错!---"+ex.getMessage ());
    	}
    }
    
    /**
     * Creates a record only when its verify number is not yet stored. If the number already
     * exists, nothing is saved and the reply is 0.
     */
    private void doAdd(WebControl servlet,
			 HttpServletRequest request, HttpServletResponse response) throws ServletException{
    	HashMap hm = null;
    	instockForChkhBean instockh = null;
    	Vector vct =null;
    	boolean existflag = false;
    	boolean addflg = false;
    	
    	try {
    		PrintWriter out = response.getWriter ();
    		String stockinverifynum = request.getParameter("stockinverifynum");
    		if(stockinverifynum == null)
    			stockinverifynum ="";
    		else
    			stockinverifynum = stockinverifynum.trim();
    		
    		// Runs even for an empty number; the existence check receives the empty string as it
    		// is.
    		existflag = instock.chkStoVernumExistOrNot(stockinverifynum);
    		
    		if(!existflag) {
    		
	    		// When the number is empty, the returned map holds a null header and the add call
	    		// below receives it as null.
	    		hm= saveInstockForChk(servlet, request, response);
	    		
	    		if(hm!= null) {
	    			instockh = (instockForChkhBean) hm.get("instockh");
	    			vct = (Vector) hm.get("instockd");
	    		}
	    		
	    		// The "R" type code is also passed by doGetAll, so records added here are the ones
	    		// that listing reads back.
	    		addflg = instock.addOneInstockForChk(stockinverifynum, instockh, vct,"R");
    		}
    	    if(addflg)
    	    	out.print(1);
    	    else
    	    	out.print(0);
		
    	}  catch(Exception ex) {
		     log.writeLog("ERROR", "", "", "ConcessRecAction",
				     "doAdd()",
					ex.getMessage ());
		    throw new ServletException ("----Error:ConcessRecAction.doAdd():出错!---"+ex.getMessage ());
    	}
    	
    }
    
    /**
     * Prints one page of record headers as XML rows, filtered by date range, status, number and
     * helpmark, for type "R".
     */
    private void doGetAll(WebControl servlet,
			 HttpServletRequest request, HttpServletResponse response) throws ServletException {
    	try {
    		PrintWriter out = response.getWriter ();
    		
    		HashMap hm = null;
    		ArrayList al = null;
    		
    		String bdate = request.getParameter("bdate");
    		if(bdate == null)
    			bdate ="";
    		else
    			bdate = bdate.trim();
    		
    		String edate = request.getParameter("edate");
    		if(edate == null)
    			edate ="";
    		else
    			edate = edate.trim();
    		
    		String pagecount = request.getParameter("pageCount");
			// A missing or empty pageCount becomes 0 and pageIndex becomes 1; non-numeric text
			// makes parseInt throw, which surfaces as a ServletException.
			if(pagecount == null||pagecount.equals(""))
				pagecount = "0";
			else
				pagecount = pagecount.trim();
			int pageCount =Integer.parseInt(pagecount);
			
			String pageindex = request.getParameter("pageIndex");
			if(pageindex == null||pageindex.equals(""))
				pageindex  ="1";
			else
				pageindex = pageindex.trim();
			int pageIndex =Integer.parseInt(pageindex);
			
			String status = request.getParameter("status");
    		if(status == null)
    			status ="";
    		else
    			status = status.trim();
    		
			String stockinverifynum = request.getParameter("stockinverifynum");
    		if(stockinverifynum == null)
    			stockinverifynum ="";
    		else
    			stockinverifynum = stockinverifynum.trim();
    		
			String helpmark = request.getParameter("helpmark");
    		if(helpmark == null)
    			helpmark ="";
    		else
    			helpmark = helpmark.trim();
    		
			// Always passed as an empty extra condition, so only the named filters narrow the
			// query.
			String strwhere = "";
				
			hm = instock.getAllInstockForChkh(bdate, edate, pageCount, pageIndex, stockinverifynum, status, helpmark, strwhere, "R");
			
			if(hm != null)
				al = (ArrayList) hm.get("Record");
			
    		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    		out.println("<rows>");
    		if(al!= null &&al.size()>0) {
    			for(int i=0; i< al.size(); i++) {
			    	// The cell order maps columns 0, 1, 3, 7, 5, 4 and 9, then two link cells for
			    	// openappedit and openedit; a client grid must expect exactly these nine
			    	// cells.
			    	out.println("<row id=\"" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim()) + "\">");
			    	out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim()) + "</cell>");
			    	out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(1).toString().trim()) + "</cell>");
			    	out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(3).toString().trim()) + "</cell>");
			    	out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(7).toString().trim()) + "</cell>");
			    	out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(5).toString().trim()) + "</cell>");
			    	out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(4).toString().trim()) + "</cell>");
			    	out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(9).toString().trim()) + "</cell>");
			    	out.println("<cell>" + "../image/edit.gif^click the img^" + "javascript:openappedit('"+Utils.jsUnicodeEscape(((ArrayList) al.get(i)).get(0).toString().trim())+"');" + "^_self" + "</cell>");
		    		out.println("<cell>" + "../image/edit.gif^click the img^" + "javascript:openedit('"+Utils.jsUnicodeEscape(((ArrayList) al.get(i)).get(0).toString().trim())+"');" + "^_self" + "</cell>");

		            out.println("</row>");
    			}
    		}
		
    		out.println("</rows>");
    		
    	} catch(Exception ex) {
		     log.writeLog("ERROR", "", "", "ConcessRecAction",
				     "doGetAll()",
					ex.getMessage ());
		     throw new ServletException ("----Error:ConcessRecAction.doGetAll():出错!---"+ex.getMessage ());
    	}
    	
    }
    
    /**
     * Rewrites an existing record's header and details with the given status, printing 1 or 0.
     * Unlike doAdd, it does not check first whether the number exists.
     */
    private void doUpdate(WebControl servlet,
			 HttpServletRequest request, HttpServletResponse response) throws ServletException {
    	HashMap hm = null;
    	instockForChkhBean instockh = null;
    	Vector vct =null;
    	boolean updflg = false;
    	try {
    		PrintWriter out = response.getWriter ();
    		String stockinverifynum = request.getParameter("stockinverifynum");
    		if(stockinverifynum == null)
    			stockinverifynum ="";
    		else
    			stockinverifynum = stockinverifynum.trim();
    		
			String status = request.getParameter("status");
    		if(status == null)
    			status ="";
    		else
    			status = status.trim();
    		
			
    		// The same request parameters are parsed as in doAdd, so an update sends the full
    		// header and full grid, not just the changed fields.
    		hm = saveInstockForChk(servlet, request, response);
    		if(hm!= null) {
    			instockh = (instockForChkhBean) hm.get("instockh");
    			vct = (Vector) hm.get("instockd");
    		}
    		updflg = instock.updOneInstockForChk(stockinverifynum, status, instockh, vct);
    	    if(updflg)
    	    	out.print(1);
    	    else
    	    	out.print(0);
    	}  catch(Exception ex) {
		     log.writeLog("ERROR", "", "", "ConcessRecAction",
				     "doUpdate()",
					ex.getMessage ());
		     throw new ServletException ("----Error:ConcessRecAction.doUpdate():出错!---"+ex.getMessage ());
    	}
    }
    
	/**
	 * Loads one header and forwards to the edit JSP together with a confirm flag read from the
	 * user's permissions for module "ConcessRec".
	 */
	private void doGetOneHeader(WebControl servlet,
			 HttpServletRequest request, HttpServletResponse response) throws ServletException {
		Vector vectorModprm = null;
		// Stays "F" unless the permission vector has at least nine entries and a non-empty value
		// at index 7.
		String cfmflg ="F";
		try {
			HttpSession session = request.getSession(true);
	    	String tenantID = (String)session.getAttribute("CST_ID");
	    	if(tenantID == null)
	    		tenantID = "";
	    	else
	    		tenantID = tenantID.trim();
	    	
    		instockForChkhBean instockh = null;
    		String stockinverifynum = request.getParameter("stockinverifynum");
    		if(stockinverifynum == null)
    			stockinverifynum ="";
    		else
    			stockinverifynum = stockinverifynum.trim();
    		
    		String usrid = (String)session.getAttribute("usr_id");
  			if(usrid==null)
   				usrid="";
    		else
   				usrid = usrid.trim();
    		
   			vectorModprm = usrPrmSesEJB.getModprm(usrid,"ConcessRec",tenantID);
   			// A null or shorter permission vector leaves cfmflg at "F" rather than failing.
   			if(vectorModprm != null && vectorModprm.size()>8) {
   				cfmflg = vectorModprm.get(7).toString();
   				if(cfmflg==null||cfmflg.equals(""))
   					cfmflg = "F";
   				else
   					cfmflg = cfmflg.trim();
   			}
    		
    		// With an empty number the page receives a null instockh along with the empty number.
    		if(!stockinverifynum.equals("")){
    			instockh = instock.getOneInstockForChkh(stockinverifynum);
    		}
    		
    		request.setAttribute("instockh", instockh);
    		request.setAttribute("cfmflg", cfmflg);
    		request.setAttribute("stockinverifynum", stockinverifynum);
    		// Forwards instead of writing output, so nothing may be written to the response before
    		// this point.
    		request.getRequestDispatcher("/Storage/concessionreceive_edit.jsp").forward(request, response); 
    		
    	}catch(Exception ex){
    		log.writeLog("ERROR", "", "", "ConcessRecAction",
				     "doGetOneHeader()",
					ex.getMessage ());
		    throw new ServletException ("----Error:ConcessRecAction.doGetOneHeader():出错!---"+ex.getMessage ());
    	}
	}
	
	/**
	 * Prints the detail lines of one record as XML rows. If no number is given or the lookup
	 * returns null, nothing at all is written, not even an empty rows element.
	 */
	private void doGetOneDetail(WebControl servlet,
			 HttpServletRequest request, HttpServletResponse response) throws ServletException {
		try {
    		PrintWriter out = response.getWriter ();
    		
    		instockForChkdBean instockd = null; 
    		Vector vct = null;
    		String stockinverifynum = request.getParameter("stockinverifynum");
    		if(stockinverifynum == null)
    			stockinverifynum ="";
    		else
    			stockinverifynum = stockinverifynum.trim();
    		
    		if(!stockinverifynum.equals("")) {
    			vct = instock.getInstockForChkdByManum(stockinverifynum);
    		}
    		
    		if(vct != null) {
	    		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	    		out.println("<rows>");
	    		
	    		String oriseqno = "";
	    		String goonum = "";
	    		String goonam = "";
	    		String standard = "";
	    		String unit = "";
	    		String price = "";
	    		String qty = "";
	    		String measureupqty = "";
	    		String nomeasureupqty = "";
	    		String verifyman = "";
	    		String remark = "";
	    		
	    		for(int i=0; i< vct.size(); i++) {
	    			instockd = (instockForChkdBean) vct.get(i);
		    		// Null entries in the vector are skipped without producing a row, so the row
		    		// count can be lower than the vector size.
		    		if(instockd != null) {
		    			oriseqno = instockd.getOriseqno();
		    			goonum = instockd.getGoonum();
		    			goonam = instockd.getGooname();
		    			standard = instockd.getStandard();
		    			unit = instockd.getUnit();
		    			price = instockd.getPrice();
		    			qty = instockd.getQty();
		    			measureupqty = instockd.getMeasureupqty();
		    			nomeasureupqty = instockd.getNomeasureupqty();
		    			verifyman = instockd.getVerifyman();
		    			remark = instockd.getRemark();
		    			
		    			if(goonum == null)
		    				goonum = "";
		    			else
		    				goonum = goonum.trim();
		    			
		    			if(goonam == null)
		    				goonam = "";
		    			else
		    				goonam = goonam.trim();
		    			
		    			if(standard == null)
		    				standard = "";
		    			else
		    				standard = standard.trim();
		    			
		    			if(unit == null)
		    				unit = "";
		    			else
		    				unit = unit.trim();
		    			
		    			// Blank or missing numeric fields default to "0", while text fields
		    			// default to an empty string.
		    			if(price == null|| price.equals(""))
		    				price = "0";
		    			else
		    				price = price.trim();
		    			
		    			
		    			if(qty == null|| qty.equals(""))
		    				qty = "0";
		    			else
		    				qty = qty.trim();
		    			
		    			if(measureupqty == null|| measureupqty.equals(""))
		    				measureupqty = "0";
		    			else
		    				measureupqty = measureupqty.trim();
		    			
		    			if(nomeasureupqty == null|| nomeasureupqty.equals(""))
		    				nomeasureupqty = "0";
		    			else
		    				nomeasureupqty = nomeasureupqty.trim();
		    			
		    			if(verifyman == null)
		    				verifyman = "";
		    			else
		    				verifyman = verifyman.trim();
		    			
		    			if(remark == null)
		    				remark = "";
		    			else
		    				remark = remark.trim();
		    			
		    			// The row id joins goods number and original sequence with "||";
		    			// saveInstockForChk reads the sequence back from the text after "||" in a
		    			// posted row's first field, so the separator must match in both places.
		    			String rowid = goonum + "||" + oriseqno;
		    			out.println("<row id=\"" + Utils.specialCharForXml(rowid) + "\">");
		    			out.println("<cell>" + Utils.specialCharForXml(goonum) + "</cell>");
		    			out.println("<cell>" + Utils.specialCharForXml(goonam) + "</cell>");
		    			out.println("<cell>" + Utils.specialCharForXml(standard) + "</cell>");
		    			out.println("<cell>" + Utils.specialCharForXml(unit) + "</cell>");
		    			// Only seven cells are written, in the order number, name, standard, unit,
		    			// qty, verify man and remark, matching fields 1 to 7 of the posted grid.
		    			out.println("<cell>" + Utils.specialCharForXml(qty) + "</cell>");
		    			out.println("<cell>" + Utils.specialCharForXml(verifyman) + "</cell>");
		    			out.println("<cell>" + Utils.specialCharForXml(remark) + "</cell>");			
		    			out.println("</row>");
		    		}
	    		}
	    		out.println("</rows>");
    		}
    		
		}catch(Exception ex) {
			log.writeLog("ERROR", "", "", "ConcessRecAction",
				     "doGetOneDetail()",
					ex.getMessage ());
		    throw new ServletException ("----Error:ConcessRecAction.doGetOneDetail():出错!---"+ex.getMessage ());
		}
	}
	
	
	/**
	 * Builds the objects that doAdd and doUpdate send to storage. The map always holds both keys:
	 * "instockh" is null when the number is empty, and "instockd" is null when the grid parameter
	 * is missing or empty.
	 */
	private HashMap  saveInstockForChk(WebControl servlet,
			 HttpServletRequest request, HttpServletResponse response) throws ServletException {
		HashMap hm = null;
		Vector vct = null;
		instockForChkdBean instockd = null;
		instockForChkhBean instockh = null;
		try {
			hm = new HashMap();
			
			String stockinverifynum = request.getParameter("stockinverifynum");
    		if(stockinverifynum == null)
    			stockinverifynum ="";
    		else
    			stockinverifynum = stockinverifynum.trim();
    		if(!stockinverifynum.equals("")) {
		    	instockh = new instockForChkhBean();
		    	
		    	instockh.setStockinverifynum(stockinverifynum);
		    
		    	// These header fields keep their posted text untrimmed; only a null becomes empty.
		    	String operatdate = request.getParameter("operatdate");
		    	if(operatdate == null)
		    		operatdate ="";
		    	instockh.setOperatdate(operatdate);
		    	
		    	String ordernum = request.getParameter("ordernum");
		    	if(ordernum == null)
		    		ordernum ="";
		    	instockh.setOrdernum(ordernum);
		    			
		    	String operatorcod = request.getParameter("operatorcod");
		    	if(operatorcod == null)
		    		operatorcod ="";
		    	instockh.setOperatorcod(operatorcod);
		    			
		    	String stockintype = request.getParameter("stockintype");
		    	if (stockintype == null)
		    	   stockintype = "";
		    	else
		    	   stockintype = stockintype.trim();
		    	// Codes "1" and "2" become "S" and "M"; any other value is stored trimmed and
		    	// unchanged.
		    	if(stockintype.equals("1"))
		    	   stockintype ="S";
		    	else if(stockintype.equals("2"))
		    	   stockintype = "M";
		    	instockh.setStockintype(stockintype);
		    			
		    	String splnum = request.getParameter("splnum");
		    	if(splnum == null)
		    		splnum ="";
		    	instockh.setSplnum(splnum);
		    			
		        String remark = request.getParameter("remark");
		    	if(remark == null)
		    		remark ="";
		    	instockh.setRemark(remark);
		    			
		    			
		    	String sendverifyman = request.getParameter("sendverifyman");
		    	if(sendverifyman == null)
		    		sendverifyman ="";
		    	instockh.setSendverifyman(sendverifyman);
		    	
			    String oriseqno = "";
		        // The grid arrives as one string with rows separated by newlines and fields by
		        // commas, so a comma inside a value shifts every later field.
		        String grid_1 = request.getParameter("mygrid");
				 if(grid_1 != null && !grid_1.equals("")) {
					 vct = new Vector();
		    		 String[] rows = grid_1.split("\n");
						if(rows != null ) {
				            for (int i = 0; i < rows.length; i++){
				            	instockd = new instockForChkdBean();
				            	// A negative limit keeps trailing empty fields, so a row with a
				            	// blank remark still yields eight fields; a row with fewer than
				            	// eight throws, and the whole save fails.
				            	String[] rowOne = rows[i].split(",",-2);
				            	// Traced example: a first field of "G01||3" gives oriseqno "3",
				            	// while a field without "||" gives an empty sequence, as for a
				            	// newly added line.
				            	if(rowOne[0].indexOf("||") != -1)
				            		oriseqno = rowOne[0].substring(rowOne[0].indexOf("||")+2);
				            	else
				            		oriseqno = "";
				            	instockd.setOriseqno(oriseqno);
				            	instockd.setGoonum(rowOne[1]);
				            	instockd.setGooname(rowOne[2]);
				            	instockd.setStandard(rowOne[3]);
				            	instockd.setUnit(rowOne[4]);
				            	instockd.setQty(rowOne[5]);
				            	instockd.setVerifyman(rowOne[6]);
				            	instockd.setRemark(rowOne[7]);
				            	
				            	// Rows keep their posted order, and no row is skipped or
				            	// deduplicated here.
				            	vct.add(instockd);
				            }
						}
				 }
    		}
    		
    		hm.put("instockh", instockh);
    		hm.put("instockd", vct);
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "ConcessRecAction",
				     "savestockPlan()",
					ex.getMessage ());
		    throw new ServletException ("----Error:ConcessRecAction.savestockPlan():出错!---"+ex.getMessage ());
		}
		
		// A failure partway through throws, so callers never receive a partly filled map.
		return hm;
		
	}
}

/*
 * Handles the servlet requests for stock-in slips (入库单), choosing a handler from the "method"
 * request parameter and writing the result to the response as XML text or a status number. Each
 * request first creates a fresh IntodepotPro in the instance field, and every handler then works
 * through that field. The save handlers read a dom4j Document that is already stored in the
 * request attribute "oDoc". They copy a "base-form" header into an IntodepothBean and grid rows
 * into a Vector of lists before passing both on. Read handlers pass trimmed parameters to
 * IntodepotPro and print the XML it returns.
 */
package belvemex.trade;

import common.log.Logger;
import common.utils.Utils;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import intodepot.IntodepotPro;
import intodepot.IntodepothBean;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.Element;

public class IntodepotAction extends EntWebAction {
	/**
	 * Used by every handler to record exceptions with the class and method name before the handler
	 * either returns or rethrows.
	 */
	Logger log = new Logger();
	
	/**
	 * Shared by all handlers and reassigned at the start of each execute call, so handlers must
	 * only be reached through execute.
	 */
	private IntodepotPro intodepotpro = null;

	//初始化类实例
	public void execute(EntWebControl servlet, 
			  			HttpServletRequest request, 
			  			HttpServletResponse response) 
    		throws ServletException 
   	{
		try {
			// Must run before dispatch, because the field starts as null and every handler except
			// getOneManu calls through it.
			intodepotpro = new IntodepotPro();		
			// A missing parameter becomes "", which matches no branch, so the request ends with an
			// empty response.
			String method = request.getParameter("method");
			if (method == null)
				method = "";
			else
				method = method.trim();

			// Each check is an independent if rather than else-if, but the method names are
			// distinct, so at most one handler runs per request.
			if (method.equals("toManuList")) {
				this.toManuList(servlet, request, response);
			}

			if (method.equals("getAll")) {
				this.doGetAll(servlet, request, response);
			}

			if (method.equals("toAdd")) {
				this.toAdd(servlet, request, response);
			}

			if (method.equals("doAdd")) {
				this.doAdd(servlet, request, response);
			}

			if (method.equals("toUpd")) {
				this.toUpd(servlet, request, response);
			}

			if (method.equals("doUpd")) {
				this.doUpd(servlet, request, response);
			}
			 
			if (method.equals("getManu")) {
				this.getManu(servlet, request, response);
			}
			 
			if (method.equals("getOneManu")) {
				this.getOneManu(servlet, request, response);
			}
			 
			if (method.equals("doCansel")) {
				this.doCansel(servlet, request, response);
			}		  

			
		} catch (Exception ex) {
			// This also catches the ServletException thrown by a handler and wraps it again, so
			// the client sees the message prefixed twice.
			this.log.writeLog("ERROR", "", "", "IntodepotAction", "execute()", ex.getMessage());
			throw new ServletException("----Error:IntodepotAction.execute():初始化失败!---" + ex.getMessage());
		}	
	}
	

//作废某张单据---------------------------------------------------------------------------------------------
	private void doCansel(EntWebControl servlet, 
    						HttpServletRequest request, 
    						HttpServletResponse response) 
    {
    	// A missing or empty "intodepotnum" is passed on as "", so setStatus is still called with
    	// an empty number.
    	String intodepotnum = "";
    	PrintWriter out = null;
    	try	{
			out = response.getWriter();
			
			
			intodepotnum = request.getParameter("intodepotnum");
			if (intodepotnum == null || intodepotnum.equals(""))
				intodepotnum = "";
			else
				intodepotnum = intodepotnum.trim();
			
			// Passes status "0" for the given slip number; 1 is printed only if this call returns
			// without throwing, otherwise the exception is only logged and nothing is written.
			this.intodepotpro.setStatus("", intodepotnum, "0");
			out.print(1);
				
    	} catch (Exception ex) {
    		this.log.writeLog("ERROR", "", "", "IntodepotAction", "doCansel()", ex.getMessage());
    	}
	}

//查询单条生产批次信息----------------------------------------------------------------------------------------
	private void getOneManu(EntWebControl servlet, 
			  				HttpServletRequest request, 
			  				HttpServletResponse response) 
	{
		StringBuffer strXML = new StringBuffer("");

		try	{
			PrintWriter out = response.getWriter();

			// 获取会话信息
			HttpSession session = request.getSession(true);

			// 获取源租户代码
			String tenantID = (String) session.getAttribute("CST_ID");
			// A missing or empty CST_ID falls back to "DBA"; the resulting value is not passed on
			// below.
			if (tenantID != null && !tenantID.equals("")) {
				tenantID = tenantID.trim();
			} else {
				tenantID = "DBA";
			}
			
			String manunum = (String) request.getParameter("manunum");
			if (manunum == null)
				manunum = "";
			manunum = manunum.trim();
			
			String seqno = (String) request.getParameter("seqno");
			if (seqno == null)
				seqno = "";
			seqno = seqno.trim();
			
			String goonum = (String) request.getParameter("goonum");
			if (goonum == null)
				goonum = "";
			goonum = goonum.trim();
			
			// Calls the static form on the class, so this handler does not use the per-request
			// instance field.
			strXML = IntodepotPro.getOneManuByXML("", manunum, seqno, goonum);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			// Exceptions are logged and swallowed here, so a failed lookup returns an empty body
			// instead of an error status.
			this.log.writeLog("ERROR", "", "", "AddedTaxInformAction", "getOneInstock()", ex.getMessage());
		}
	}
 
//获取生产批次号信息----------------------------------------------------------------------------------------
	private void getManu(EntWebControl servlet, 
			  				HttpServletRequest request, 
			  				HttpServletResponse response) 
        	throws ServletException 
	{
		StringBuffer strXML = new StringBuffer("");

		try	{
			PrintWriter out = response.getWriter();

			// 获取会话信息
			HttpSession session = request.getSession(true);

			// 获取源租户代码
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID != null && !tenantID.equals("")) {
				tenantID = tenantID.trim();
			} else {
				tenantID = "DBA";
			}
			
			// The supplier number is the only filter; a missing one is sent as "", leaving the
			// result to IntodepotPro.
			String splnum = (String) request.getParameter("splnum");
			if (splnum == null)
				splnum = "";
			splnum = splnum.trim();

			strXML = this.intodepotpro.getManuXML("", splnum);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			this.log.writeLog("ERROR", "", "", "IntodepotAction", "getManu()", ex.getMessage());
			throw new ServletException("----Error:IntodepotAction.getManu():出错!---" + ex.getMessage());
		}
	}

//准备更新入库单---------------------------------------------------------------------------------------------
	private void toUpd(EntWebControl servlet, 
    						  HttpServletRequest request, 
    						  HttpServletResponse response) 
    throws ServletException 
	{
		StringBuffer strXML = new StringBuffer("");

		try	{
			PrintWriter out = response.getWriter();

			// Missing slip number becomes "", which getOneNewIntodepotnum receives unchanged.
			String intodepotnum = request.getParameter("intodepotnum");
			if (intodepotnum == null)
				intodepotnum = "";
			intodepotnum = intodepotnum.trim();
			
			strXML = this.intodepotpro.getOneNewIntodepotnum("", intodepotnum);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
	    	response.setContentType("text/xml;charset=UTF-8");
	    	out.print(strXML);	  
		} catch (Exception ex)	{
	    	this.log.writeLog("ERROR", "", "", "IntodepotAction", "toUpd()", ex.getMessage());
	        throw new ServletException("----Error:IntodepotAction.toUpd():出错!---" + ex.getMessage());    	
	    }	 			
	}
	 
//更新入库单-------------------------------------------------------------------------------------------------
	private void doUpd(EntWebControl servlet, 
						  HttpServletRequest request, 
						  HttpServletResponse response) 
				throws ServletException 
	{
		try	{
			// Assumes an earlier stage has parsed the request body into this attribute; if it is
			// absent, oDoc is null and getRootElement throws, which becomes a ServletException.
			Document oDoc = (Document) request.getAttribute("oDoc");

			// 获取会话信息
			HttpSession session = request.getSession(true);

			PrintWriter out = response.getWriter();

			// 获取源租户代码
			String tenantID = (String) session.getAttribute("CST_ID");
			// Here the default is applied before trimming, so a whitespace-only CST_ID ends up as
			// "" rather than "DBA".
			if (tenantID == null || tenantID.equals("")) {
				tenantID = "DBA";
			}
			tenantID = tenantID.trim();
			
			Element oRoot = oDoc.getRootElement();

			String xpath = "";
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			String strExistContractnum = "Y";
			int i, j;
		
			// With no metadata child the update is skipped entirely, yet 1 is still printed below.
			if (oRoot.elements("metadata").size() > 0)	{
				xpath = "/root/metadata[@name=\"base-form\"]";//----总单
				Eform = (Element) oDoc.selectSingleNode(xpath);
				IntodepothBean intodepothBean = new IntodepothBean();
				// Each get(0) expects the item to exist; a missing item throws
				// IndexOutOfBoundsException and the request fails.
				intodepothBean.setIntodepotnum(((Element) Eform.selectNodes("item[@name=\"intodepotnum\"]").get(0)).getText().trim());
				intodepothBean.setIntodepotno(((Element) Eform.selectNodes("item[@name=\"intodepotno\"]").get(0)).getText().trim());
				intodepothBean.setIntodepotdate(((Element) Eform.selectNodes("item[@name=\"intodepotdate\"]").get(0)).getText().trim());
				intodepothBean.setOperator(((Element) Eform.selectNodes("item[@name=\"operator\"]").get(0)).getText().trim());
				intodepothBean.setSplnum(((Element) Eform.selectNodes("item[@name=\"splnum\"]").get(0)).getText().trim());
				intodepothBean.setRemark(((Element) Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());

		
	            // 获取商品信息
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";//----明细单
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				Vector v = null;
				ArrayList lst = null;
		
				// v stays null when grid1 has no row element, so doUpdIntodepot then receives a
				// null detail list rather than an empty one.
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					v = new Vector();
					for (i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						// Cells 0 and 1 are skipped and the row id comes first, e.g. id "7" with
						// cells a,b,c,d gives the list ["7","c","d"]; the column order must match
						// what IntodepotPro expects.
						for (j = 2; j < rowElem.elements("cell").size(); j++) {
							lst.add(((Element) rowElem.elements("cell").get(j)).getText());
						}
						v.add(lst);
					}
				} // end if
				this.intodepotpro.doUpdIntodepot(tenantID, intodepothBean, v);
			}
			out.print(1);
		} catch (Exception ex) {
			this.log.writeLog("ERROR", "", "", "IntodepotAction", "doUpd()", ex.getMessage());
			throw new ServletException("----Error:IntodepotAction.doUpd():出错!---" + ex.getMessage());
		}	
	}
 
//准备添加入库单--------------------------------------------------------------------------------------------
	private void toAdd(EntWebControl servlet, 
    						  HttpServletRequest request, 
    						  HttpServletResponse response) 
    throws ServletException 
    {
		StringBuffer strXML = new StringBuffer("");

		try{
			PrintWriter out = response.getWriter();

			// 获取会话信息
			HttpSession session = request.getSession(true);
		 
			// Staff code and name come from the session, not the request, so a new slip is
			// prefilled with the logged-in operator.
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null)
				stfcod = "";
			stfcod = stfcod.trim();
			
			String stfnam = (String) session.getAttribute("stfnam");
			if (stfnam == null)
				stfnam = "";
			stfnam = stfnam.trim();
		
			strXML = this.intodepotpro.toAddOneIntodepot("", stfcod, stfnam);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);		    
		} catch (Exception ex) {
			this.log.writeLog("ERROR", "", "", "IntodepotAction", "toAdd()", ex.getMessage());
			throw new ServletException("----Error:IntodepotAction.toAdd():出错!---" + ex.getMessage());    	    	
    	}		
	}
	
//保存入库单------------------------------------------------------------------------------------------------ 	 
    private void doAdd(EntWebControl servlet, 
    						  HttpServletRequest request, 
    						  HttpServletResponse response) 
    					throws ServletException 
    {
    	try	{
    		Document oDoc = (Document) request.getAttribute("oDoc");

    		// 获取会话信息
    		HttpSession session = request.getSession(true);

    		PrintWriter out = response.getWriter();

    		// 获取源租户代码
    		String tenantID = (String) session.getAttribute("CST_ID");
    		if (tenantID == null || tenantID.equals("")) {
    			tenantID = "DBA";
    		}
    		tenantID = tenantID.trim();
    		
    		Element oRoot = oDoc.getRootElement();

    		String xpath = "";
    		Element Eform = null;
    		Element Egrade = null;
    		Element rowElem = null;
    		// Starts as "Y" so that a document without metadata falls through to the -1 reply
    		// without inserting anything.
    		String strExistIntodepotnum = "Y";
    		int i, j;
    	
    		if (oRoot.elements("metadata").size() > 0)	{
    			xpath = "/root/metadata[@name=\"base-form\"]";//----总单
    			Eform = (Element) oDoc.selectSingleNode(xpath);
    			IntodepothBean intodepothBean = new IntodepothBean();
    			
    			// The slip number is looked up first, and the bean is filled and inserted only
    			// when the reply, trimmed, is "N".
    			strExistIntodepotnum = this.intodepotpro.isExistIntodepotnum(tenantID, ((Element) Eform.selectNodes("item[@name=\"intodepotnum\"]").get(0)).getText().trim());
    			if (strExistIntodepotnum.trim().equals("N"))
    			{
	    			intodepothBean.setIntodepotnum(((Element) Eform.selectNodes("item[@name=\"intodepotnum\"]").get(0)).getText().trim());
					intodepothBean.setIntodepotno(((Element) Eform.selectNodes("item[@name=\"intodepotno\"]").get(0)).getText().trim());
					intodepothBean.setIntodepotdate(((Element) Eform.selectNodes("item[@name=\"intodepotdate\"]").get(0)).getText().trim());
					intodepothBean.setOperator(((Element) Eform.selectNodes("item[@name=\"operator\"]").get(0)).getText().trim());
					intodepothBean.setSplnum(((Element) Eform.selectNodes("item[@name=\"splnum\"]").get(0)).getText().trim());
					intodepothBean.setRemark(((Element) Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
	
	                            // 获取商品信息
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";//----明细单
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v = null;
					ArrayList lst = null;
	
					// As in doUpd, v is null when grid1 has no rows, and each row list holds the
					// id followed by cells from index 2.
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						v = new Vector();
						for (i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							lst.add(rowElem.attributeValue("id"));
							for (j = 2; j < rowElem.elements("cell").size(); j++) {
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							v.add(lst);
						}
					} // end if
					
					this.intodepotpro.addNewIntodepotNew(tenantID, intodepothBean, v);
    			}
			}
    		// -1 tells the client the slip number already exists or no form was sent; 1 means the
    		// insert call returned without error.
    		if (strExistIntodepotnum.equals("Y")) {
				out.print(-1);
			} else {
				out.print(1);
			}
    	} catch (Exception ex) {
    		this.log.writeLog("ERROR", "", "", "IntodepotAction", "doAdd()", ex.getMessage());
            throw new ServletException("----Error:IntodepotAction.doAdd():出错!---" + ex.getMessage());
    	}
    }
    
//获取所有满足某个条件的入库单---------------------------------------------------------------------------------    
    private void doGetAll(EntWebControl servlet, 
			  				 HttpServletRequest request, 
			  				 HttpServletResponse response) 
    				throws ServletException 
    {
    	try	{
    		// Set before getWriter so that the writer encodes the output as UTF-8.
    		response.setContentType("text/xml;charset=UTF-8");
    		PrintWriter out = response.getWriter();
    		
    		// 获取会话信息
    		HttpSession session = request.getSession(true);
    		
    		HashMap hm = null;
       	 	ArrayList al = null;
       	 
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
       	 	
       	 	// A missing or empty pageCount becomes 0 and pageIndex becomes 1; a non-numeric value
       	 	// makes parseInt throw, which is reported as a ServletException.
       	 	String pagecount = request.getParameter("pageCount");
			if (pagecount != null && !pagecount.equals(""))
				pagecount = pagecount.trim();
			else
				pagecount = "0";
			
			int pageCount = Integer.parseInt(pagecount);
			
			String pageindex = request.getParameter("pageIndex");
			if (pageindex != null && !pageindex.equals(""))
				pageindex = pageindex.trim();
			else
				pageindex = "1";
			
			int pageIndex = Integer.parseInt(pageindex);
			
       	 	// The user id is read from the session and passed with the filters, so the listing
       	 	// depends on who is logged in.
       	 	String usrid = (String)session.getAttribute("usr_id");
	   	 	if (usrid == null)
	   	 		usrid = "";
        	 else
        	 	usrid = usrid.trim();
	   	 	
       	 	String helpmark = request.getParameter("helpmark");
	   	 	if (helpmark == null)
	   	 		helpmark = "";
        	 else
        	 	helpmark = helpmark.trim();
        	 
       	 	// Always empty here, so only the date range, paging values, helpmark and user id vary
       	 	// the query.
       	 	String strwhere = "";
        
         
                // 获取入库总单列表
       	 	hm = this.intodepotpro.getAllIntodepoth("", bdate, edate, pageCount, pageIndex, helpmark, usrid, strwhere);
            // A null map or a missing "Record" entry leaves al null, and an empty <rows/> document
            // is still written.
            if (hm != null)
           	 	al = (ArrayList) hm.get("Record");
              
           	out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<rows>");
             
            if ((al != null) && (al.size() > 0)) {                    
               for (int i = 0; i < al.size(); i++) {
                    ArrayList al_tmp = (ArrayList) al.get(i);
                    // Each record is a list whose first five entries become cells, and entry 0
                    // also serves as the row id, so each record must hold at least five values.
                    out.println("<row id=\"" + Utils.specialCharForXml(al_tmp.get(0).toString()) + "\">");
                    
                    out.println("<cell>" + Utils.specialCharForXml(al_tmp.get(0).toString()) + "</cell>");
                    out.println("<cell>" + Utils.specialCharForXml(al_tmp.get(1).toString()) + "</cell>");
                    out.println("<cell>" + Utils.specialCharForXml(al_tmp.get(2).toString()) + "</cell>");
                    out.println("<cell>" + Utils.specialCharForXml(al_tmp.get(3).toString()) + "</cell>");
                    out.println("<cell>" + Utils.specialCharForXml(al_tmp.get(4).toString()) + "</cell>");
                    // The sixth cell packs image, caption, javascript link and target, separated
                    // by "^"; the slip number is escaped by jsStr for the quoted script argument
                    // and then for XML.
                    out.println("<cell>../image/edit.gif^编辑^javascript:openedit('" + Utils.specialCharForXml(jsStr(al_tmp.get(0).toString())) + "');^_self</cell>");
                                     	
                    out.println("</row>");
                 }
             }
             out.println("</rows>");
    	} catch (Exception ex) {
	    	this.log.writeLog("ERROR", "", "", "OutProcTskAction", "doGetAll()", ex.getMessage());
	        throw new ServletException("----Error:OutProcTskAction.doGetAll():出错!---" + ex.getMessage());
	    }	 
    }


    
//获取所有生产厂家名称信息----------------------------------------------------------------------------------------  
	private void toManuList(EntWebControl servlet, 
			  				HttpServletRequest request, 
			  				HttpServletResponse response) 
	{
		StringBuffer strXML = new StringBuffer("");

		try	{
			PrintWriter out = response.getWriter();
			// Takes no filter other than the "" first argument; like getOneManu, failures are only
			// logged.
			strXML = this.intodepotpro.getManufactureByXML("");

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			this.log.writeLog("ERROR", "", "", "IntodepotAction", "toManuList()", ex.getMessage());
		}
	}

	/**
	 * Makes a value fit inside a single-quoted script string in a javascript: link. "%" is
	 * replaced first so that a literal percent survives URL decoding, e.g. "50%" becomes "50%25".
	 * Backslashes are doubled before quotes are escaped, so "a'b" becomes "a\'b" without its new
	 * backslash being doubled again.
	 */
	private static String jsStr(String s) {
		return s.replace("%", "%25").replace("\\", "\\\\").replace("'", "\\'");
	}

}

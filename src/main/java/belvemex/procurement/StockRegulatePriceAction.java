/*
 * Serves the stock price-adjustment pages: one entry point reads the request parameter "method"
 * and routes it to a handler that creates, updates, lists, searches or checks price-adjustment
 * bills. The bills are stored and read through StockRegulatePriceBean. Each bill has a header bean
 * (StockRegulatePricehBean) and a Vector of detail beans (StockRegulatePricedBean). The list and
 * detail handlers write XML "rows/row/cell" documents straight to the response. The add, update,
 * status and supplier-check handlers write a bare 1 or 0. One handler forwards to the edit JSP
 * with request attributes set.
 */
package belvemex.procurement;

import arrangebill.StockRegulatePriceBean;
import arrangebill.StockRegulatePricedBean;
import arrangebill.StockRegulatePricehBean;

import common.log.Logger;
import common.utils.Utils;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import salecontract.SaleConSesBean;

public class StockRegulatePriceAction extends WebAction{
	Logger log = new Logger();
	/**
	 * Replaced by a new bean at the start of every execute call, and every handler reads it, so a
	 * handler only works when it is reached through execute.
	 */
	StockRegulatePriceBean reprice = null;
	
	/**
	 * Trims the "method" parameter and compares it against fixed names; a missing or unknown name
	 * matches nothing, so no handler runs and the response body stays empty.
	 */
	public void execute(WebControl servlet, HttpServletRequest request,HttpServletResponse response) throws ServletException {
    	String method = "";
    	try{
    		reprice = new StockRegulatePriceBean();
    		method = request.getParameter("method");
        	if (method == null ){
        		method = "";
        	}else{
        		method = method.trim();
        	}
        	// These are separate if statements rather than else-if, but the names are all
        	// different, so at most one handler runs per request.
        	if( method.equals("addOne")){
        		this.addOneStockRegPr(servlet,request,response);
        	}
        	if( method.equals("updOne")){
        		this.updOneStockRegPr(servlet,request,response);
        	}
        	if( method.equals("updStatus")){
        		this.updStockRegPrStatus(servlet,request,response);
        	}
        	if( method.equals("getAll")){
        		this.getAllStockRegPr(servlet,request,response);
        	}
        	if( method.equals("getOne")){
        		this.getOneStockRegPrd(servlet,request,response);
        	}
        	if( method.equals("toedit")){
        		this.toedit(servlet,request,response);
        	}
        	if( method.equals("getOneOrd")){
        		this.getOneStockRegPrByBes(servlet,request,response);
        	}
        	if( method.equals("checkSpl")){
        		this.CheckSpl(servlet,request,response);
        	}
        	if (method.equals("search")) {
    			this.doSearch(servlet, request, response);
    		}
    	}catch(Exception ex){
    		// Handlers already throw ServletException with their own message, so that message ends
    		// up nested inside this one.
    		log.writeLog("ERROR", "","", "StockRegulatePriceAction","execute()",ex.getMessage());
    		throw new ServletException("----Error:StockRegulatePriceAction.execute():初始化失败!---"+ex.getMessage());
    	}
	}
	
	/**
	 * String.valueOf of a null String gives the text "null", so a null bean field shows up as the
	 * word null in the cell instead of an empty cell.
	 */
	private static String xmlText(String s) {
		return Utils.specialCharForXml(String.valueOf(s));
	}

	private static String jsLiteral(String s) {
		String v = (s == null) ? "" : s;
		StringBuilder sb = new StringBuilder("'");
		for (int k = 0; k < v.length(); k++) {
			char c = v.charAt(k);
			// The c < 128 check matters because Character.isLetterOrDigit also accepts non-ASCII
			// letters such as Chinese characters, and those must be escaped as well.
			if (c < 128 && Character.isLetterOrDigit(c)) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.append('\'').toString();
	}

	/**
	 * 判断供货商是否可以使用
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void CheckSpl(WebControl servlet, HttpServletRequest request,HttpServletResponse response)throws ServletException{
		// Starts false, so the response is 0 unless the bean confirms the supplier.
		boolean flag = false;
		try{
			PrintWriter out = response.getWriter();
			String splnum = request.getParameter("splnum");
			if(splnum == null ){
				splnum = "";
			}else{
				splnum = splnum.trim();
			}
			String bdate = request.getParameter("bdate");
			if(bdate == null){
				bdate = "";
			}else{
				bdate = bdate.trim();
			}
			String edate = request.getParameter("edate");
			if(edate == null){
				edate = "";
			}else{
				edate = edate.trim();
			}
			// An empty supplier number skips the bean call entirely and answers 0; the dates are
			// passed on even when they are empty.
			if(!splnum.equals("")){
				flag = reprice.getSplInfoByBes(bdate,edate,splnum);
			}
			// println also writes a line separator after the digit, whereas the other 1/0 handlers
			// use print, so the client should trim the text before comparing it.
			if(flag){
				out.println(1);
			}else{
				out.println(0);
			}
		}catch(Exception ex){
			log.writeLog("ERROR", "","", "StockRegulatePriceAction","CheckSpl()",ex.getMessage());
    		throw new ServletException("----Error:StockRegulatePriceAction.CheckSpl():出错!---"+ex.getMessage());
		}
	}
	
	/**
	 * 获取物资调价单信息返回给客户端
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void getOneStockRegPrd(WebControl servlet, HttpServletRequest request,HttpServletResponse response)throws ServletException{
		Vector vct = null;
		StockRegulatePricedBean regpriced = null;
		try{
			PrintWriter out = response.getWriter();
			String regulatepricenum  = request.getParameter("regulatepricenum");
			if(regulatepricenum == null ){
				regulatepricenum = "";
			}else{
				regulatepricenum = regulatepricenum.trim();
			}
			// With an empty bill number vct stays null, and the output is just an empty rows
			// element.
			if(!regulatepricenum.equals("")){
				vct = reprice.getStockRegPrcdByRpn(regulatepricenum);
			}
			final boolean byRpn = true;
			String stockindnum = "";
    		String orseqno = "";
    		String goonum = "";
    		String goonam = "";
    		String standard = "";
    		String unit = "";
    		String price = "";
    		String forestallprice = "";
    		String remark = "";
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    		out.println("<rows>");
    		if(vct != null && vct.size() >0){
    			for(int i =0 ; i < vct.size() ;i++){
    				regpriced = (StockRegulatePricedBean)vct.get(i);
    				if(regpriced != null && byRpn){
    					stockindnum = regpriced.getStockindnum();
    					// Both a null getter result and the literal text "null" become an empty
    					// string here; the value is XML-escaped at this point, which is why the
    					// orseqno cell below prints it without escaping again.
    					orseqno = Utils.specialCharForXml(String.valueOf(regpriced.getOrseqno()).equals("null") ? "" : regpriced.getOrseqno().trim());
    					goonum = regpriced.getGoonum();
    					goonam = regpriced.getGoonam();
    					standard = regpriced.getStandard();
    					unit = regpriced.getUnit();
    					price = regpriced.getPrice();
    					forestallprice = regpriced.getForestallprice();
    					remark = regpriced.getRemark();
    					if(stockindnum == null ){
    						stockindnum = "";
    					}else{
    						stockindnum = stockindnum.trim();
    					}
    					if(orseqno == null){
    						orseqno = "";
    					}else{
    						orseqno = orseqno.trim();
    					}
    					if(goonum == null ){
    						goonum = "";
    					}else{
    						goonum = goonum.trim();
    					}
    					if(goonam == null){
    						goonam = "";
    					}else{
    						goonam = goonam.trim();
    					}
    					if(standard == null){
    						standard = "";
    					}else{
    						standard = standard.trim();
    					}
    					if(unit == null){
    						unit = "";
    					}else{
    						unit = unit.trim();
    					}
    					// An empty or missing price is shown as "0.00" rather than blank;
    					// forestallprice below follows the same rule.
    					if(price == null || price.equals("")){
    						price = "0.00";
    					}else{
    						price = price.trim();
    					}
    					if(forestallprice == null || forestallprice.equals("")){
    						forestallprice = "0.00";
    					}else{
    						forestallprice = forestallprice.trim();
    					}
    					if(remark == null){
    						remark = "";
    					}else{
    						remark = remark.trim();
    					}
	    				// The row id is the position in the Vector, so null entries that are
	    				// skipped leave gaps in the ids (for example 0, 2, 3).
	    				out.println("<row id=\""+i+"\">");
	    				out.println("<cell>"+orseqno+"</cell>");//序号
	    				out.println("<cell>"+Utils.specialCharForXml(stockindnum)+"</cell>");//物料号
	    				out.println("<cell>"+Utils.specialCharForXml(goonum)+"</cell>");//物料号
	    				out.println("<cell>"+Utils.specialCharForXml(goonam)+"</cell>");//物料名称
	    				out.println("<cell>"+Utils.specialCharForXml(standard)+"</cell>");//规格型号
	    				out.println("<cell>"+Utils.specialCharForXml(unit)+"</cell>");//单位
	    				out.println("<cell>"+Utils.specialCharForXml(forestallprice)+"</cell>");//现价
	    				out.println("<cell>"+Utils.specialCharForXml(price)+"</cell>");//调价
	    				out.println("<cell>"+Utils.specialCharForXml(remark)+"</cell>");//备注
	                	out.println("</row>");  
    				}
    			}
    		}
    		out.println("</rows>");
		}catch(Exception ex){
			log.writeLog("ERROR", "","", "StockRegulatePriceAction","getOneStockRegPrd()",ex.getMessage());
    		throw new ServletException("----Error:StockRegulatePriceAction.getOneStockRegPrd():出错!---"+ex.getMessage());
		}

	}
	
	/**
	 * 修改调价单的状态
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void updStockRegPrStatus(WebControl servlet, HttpServletRequest request,HttpServletResponse response)throws ServletException{
		// updflg is overwritten by the bean's result before it is read.
		boolean updflg = true;
		try{
			PrintWriter out = response.getWriter();
			String status = request.getParameter("status");
			if(status == null){
				status = "";
			}else{
				status = status.trim();
			}
			String regulatepricenum = request.getParameter("regulatepricenum");
			if(regulatepricenum == null){
				regulatepricenum = "";
			}else{
				regulatepricenum = regulatepricenum.trim();
			}
			// The status and bill number are passed on even when empty; whether that counts as
			// success is up to the bean, and the response is 1 or 0.
			updflg = reprice.setStockRegPrcStatus(regulatepricenum,status);
			if(updflg){
				out.print(1);
			}else{
				out.print(0);
			}
		}catch(Exception ex){
			log.writeLog("ERROR", "","", "StockRegulatePriceAction","updStockRegPrStatus()",ex.getMessage());
    		throw new ServletException("----Error:StockRegulatePriceAction.updStockRegPrStatus():出错!---"+ex.getMessage());
		}
	}
	
	/**
	 * 添加一个物资调价单
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void addOneStockRegPr(WebControl servlet, HttpServletRequest request,HttpServletResponse response)throws ServletException{
		HashMap hm = new HashMap();
		StockRegulatePricehBean regpriceh = new StockRegulatePricehBean();
		Vector vct = new Vector();
		boolean existflag = false;
		boolean addflg = false;
		try{
			PrintWriter out = response.getWriter();
			String regulatepricenum = request.getParameter("regulatepricenum");
			if(regulatepricenum == null ){
				regulatepricenum  = "";
			}else{
				regulatepricenum = regulatepricenum.trim();
			}
			// The save goes ahead only when the bean reports that the number does not exist yet; a
			// duplicate leaves addflg false and answers 0 without writing anything.
			existflag = reprice.chkCanRegnumExistOrNot(regulatepricenum);
			if(!existflag){
				// saveStockRegPr reads the same request again, including regulatepricenum, and
				// builds the header and detail lines from the form fields.
				hm = this.saveStockRegPr(servlet, request,response);
				if(hm != null){
					regpriceh = (StockRegulatePricehBean)hm.get("regpriceh");
					vct = (Vector)hm.get("regpriced");
				}
				// If saveStockRegPr produced no header or grid, the nulls or the empty defaults
				// set at the top are what reach the bean.
				addflg = reprice.addOneStockRegPrc(regulatepricenum,regpriceh,vct);
			}
			if(addflg){
				out.print(1);
			}else{
				out.print(0);
			}
		}catch(Exception ex){
			log.writeLog("ERROR", "","", "StockRegulatePriceAction","addOneStockRegPr()",ex.getMessage());
    		throw new ServletException("----Error:StockRegulatePriceAction.addOneStockRegPr():出错!---"+ex.getMessage());
		}
	}
	
	/**
	 * 获取物资调价单列表返回给客户端
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void getAllStockRegPr(WebControl servlet, HttpServletRequest request,HttpServletResponse response)throws ServletException{
		try{
			PrintWriter out = response.getWriter();
			HashMap hm = null;
			ArrayList al = null;
			String bdate = request.getParameter("bdate");
			if(bdate == null){
				bdate = "";
			}else{
				bdate = bdate.trim();
			}
			String edate = request.getParameter("edate");
			if(edate == null){
				edate = "";
			}else{
				edate = edate.trim();
			}
			// Defaults are 0 for the page count and 1 for the page index; a value that is not a
			// number makes parseInt throw, and that is reported as a ServletException.
			String pagecount = request.getParameter("pageCount");
			if(pagecount == null || pagecount.equals("")){
				pagecount = "0";
			}else{
				pagecount = pagecount.trim();
			}
			int pageCount = Integer.parseInt(pagecount);
			String pageindex = request.getParameter("pageIndex");
			if(pageindex == null || pageindex.equals("")){
				pageindex = "1";
			}else{
				pageindex = pageindex.trim();
			}
			int pageIndex = Integer.parseInt(pageindex);
			String status = request.getParameter("status");
			if(status == null){
				status = "";
			}else{
				status = status.trim();
			}
			String splnum = request.getParameter("splnum");
			if(splnum == null){
				splnum = "";
			}else{
				splnum = splnum.trim();
			}
			String regulatepricenum = request.getParameter("regulatepricenum");
			if(regulatepricenum == null){
				regulatepricenum = "";
			}else{
				regulatepricenum = regulatepricenum.trim();
			}
			
			// The record list is read from the "Record" key of the returned map; the last argument
			// is always an empty string in this handler.
			hm = reprice.getAllStockRegPrch(bdate,edate,pageCount,pageIndex,regulatepricenum,splnum,status,"");
			if(hm!= null){
				al = (ArrayList)hm.get("Record");
			}
			
			// These locals are reused for each row, and every one is reassigned before it is
			// printed.
			String reregulatepricenum = "",operatdate = "",operatornam = "";
			String rebdate = "",reedate = "",restatus = "";
			String remark = "",resplnam = "";
	    	out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	    	out.println("<rows>");
			if(al!= null && al.size() >0){
				for(int i =0; i < al.size() ;i++){
	    			// The cast assumes that "Record" holds header beans; any other element type
	    			// throws ClassCastException and ends the response halfway through the XML.
	    			StockRegulatePricehBean regpriceh = (StockRegulatePricehBean)al.get(i);
	    			reregulatepricenum = regpriceh.getRegulatepricenum();
	    			operatdate = regpriceh.getOperatdate();
	    			operatornam = regpriceh.getOperatornam();
	    			rebdate = regpriceh.getBdate();
	    			reedate = regpriceh.getEdate();
	    			restatus = regpriceh.getStatus();
	    			remark = regpriceh.getRemark();
	    			resplnam = regpriceh.getSplnam();
	    			out.println("<row id=\""+i+"\">");
				    out.println("<cell>"+xmlText(reregulatepricenum)+"</cell>");
				    out.println("<cell>"+xmlText(operatdate)+"</cell>");
				    out.println("<cell>"+xmlText(operatornam)+"</cell>");
				    out.println("<cell>"+xmlText(resplnam)+"</cell>");
				    out.println("<cell>"+xmlText(rebdate)+"</cell>");
				    out.println("<cell>"+xmlText(reedate)+"</cell>");
				    out.println("<cell>"+xmlText(remark)+"</cell>");
				    out.println("<cell>"+xmlText(restatus)+"</cell>");		                
					 // Builds one caret-separated cell of image path, label, JavaScript href and
					 // target; the bill number goes in through jsLiteral and then the whole string
					 // is XML-escaped, so a number like "A'1" cannot break out of openedit('...').
					 out.println("<cell>"+Utils.specialCharForXml("../image/edit.gif^编辑^javascript:openedit("+jsLiteral(reregulatepricenum)+");^_self")+"</cell>");  
	    			out.println("</row>");
	    		} 
			}
			out.println("</rows>");
		}catch(Exception ex){
			log.writeLog("ERROR", "","", "StockRegulatePriceAction","getAllStockRegPr()",ex.getMessage());
    		throw new ServletException("----Error:StockRegulatePriceAction.getAllStockRegPr():出错!---"+ex.getMessage());
		}
	}
	
	/**
	 * 修改一个物资调价单
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void updOneStockRegPr(WebControl servlet, HttpServletRequest request,HttpServletResponse response)throws ServletException{
		HashMap hm = null;
		StockRegulatePricehBean regpriceh = null;
		Vector vct = null;
		// Unlike the add path there is no existence check, so the bean's updStockRegPrc result
		// alone decides the 1 or 0.
		boolean updflg = true;
		try{
			PrintWriter out = response.getWriter();
			String regulatepricenum = request.getParameter("regulatepricenum");
			if(regulatepricenum == null ){
				regulatepricenum  = "";
			}else{
				regulatepricenum = regulatepricenum.trim();
			}
			// With an empty bill number saveStockRegPr puts null for both the header and the
			// details, and those nulls are passed to the bean.
			hm = this.saveStockRegPr(servlet, request,response);
			if(hm != null){
				regpriceh = (StockRegulatePricehBean)hm.get("regpriceh");
				vct = (Vector)hm.get("regpriced");
			}
			updflg = reprice.updStockRegPrc(regulatepricenum,regpriceh,vct);
			if(updflg){
				out.print(1);
			}else{
				out.print(0);
			}
		}catch(Exception ex){
			log.writeLog("ERROR", "","", "StockRegulatePriceAction","updOneStockRegPr()",ex.getMessage());
    		throw new ServletException("----Error:StockRegulatePriceAction.updOneStockRegPr():出错!---"+ex.getMessage());
		}
	}
	
	/**
	 * 跳转调价页面
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void toedit(WebControl servlet, HttpServletRequest request,HttpServletResponse response)throws ServletException{
		try{
			StockRegulatePricehBean regpriceh = new StockRegulatePricehBean();
			// clt is not trimmed, so " edit" with a space does not count as "edit".
			String clt = request.getParameter("clt");
			if(clt == null){
				clt = "";
			}
			String regulatepricenum = request.getParameter("regulatepricenum");
			if(regulatepricenum == null ){
				regulatepricenum = "";
			}else{
				regulatepricenum = regulatepricenum.trim();
			}
			// Loads the existing header when a number is given; otherwise the JSP gets a fresh,
			// empty header bean.
			if(!regulatepricenum.equals("")){
				regpriceh = reprice.getOneStockRegPrch(regulatepricenum);
			}
			// Any mode other than "edit" is treated as creating a bill, so a new number is taken
			// from SaleConSesBean under the key "Skrgprice".
			if(!clt.equals("edit")){
				SaleConSesBean saleConSes = null;
				saleConSes = new SaleConSesBean();
				String Skrgprice = saleConSes.getBillNum("Skrgprice");
				if (Skrgprice != null) {
					// Drops the first character of the returned number, so "X0001" would become
					// "0001"; this assumes the result has at least one character.
					Skrgprice = Skrgprice.substring(1, Skrgprice.length());
				}		
				request.setAttribute("Skrgprice", Skrgprice);		
			}
			// The JSP reads these attributes, so they must be set before the forward;
			// regulatepricenum is the trimmed request value.
			request.setAttribute("regpriceh", regpriceh);
			request.setAttribute("clt", clt);
			request.setAttribute("regulatepricenum", regulatepricenum);
			// This handler never touches the response writer, so the forward can still take place.
			request.getRequestDispatcher("/Storage/stockregulate_price_edit.jsp").forward(request, response);
		}catch(Exception ex){
			log.writeLog("ERROR", "","", "StockRegulatePriceAction","toedit()",ex.getMessage());
    		throw new ServletException("----Error:StockRegulatePriceAction.toedit():出错!---"+ex.getMessage());
		}
	}
	
	/**
	 * 按供货商和日期获取物资调价明细
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void getOneStockRegPrByBes(WebControl servlet, HttpServletRequest request,HttpServletResponse response)throws ServletException{
		try{
			PrintWriter out = response.getWriter();
			StockRegulatePricedBean regpriced = null;
			// vct starts empty, so an empty supplier number still produces an empty rows document;
			// if the bean returns null, nothing at all is written.
			Vector vct = new Vector();
			String splnum = request.getParameter("splnum");
			if(splnum == null){
				splnum = "";
			}else{
				splnum = splnum.trim();
			}
			String bdate = request.getParameter("bdate");
			if(bdate == null){
				bdate = "";
			}else{
				bdate = bdate.trim();
			}
			String edate = request.getParameter("edate");
			if(edate == null){
				edate = "";
			}else{
				edate = edate.trim();
			}
			if(!splnum.equals("")){
				vct = reprice.getStockRegPrcdByBes(bdate,edate,splnum);
			}
			if(vct != null){
				out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				out.println("<rows>");
	    		String stockindnum = "";
	    		String orseqno = "";
	    		String goonum = "";
	    		String goonam = "";
	    		String standard = "";
	    		String unit = "";
	    		String price = "";
	    		String forestallprice = "";
	    		String remark = "";
	    		String restr = "";
	    		final boolean byRpn = true;
				for(int i =0 ; i < vct.size() ;i++){
    				regpriced = (StockRegulatePricedBean)vct.get(i);
    				if(regpriced != null && byRpn){
    					stockindnum = regpriced.getStockindnum();
    					// Same normalisation as in getOneStockRegPrd: null or "null" becomes
    					// empty, and the value is XML-escaped here rather than when the cell is
    					// printed.
    					orseqno = Utils.specialCharForXml(String.valueOf(regpriced.getOrseqno()).equals("null") ? "" : regpriced.getOrseqno().trim());
    					goonum = regpriced.getGoonum();
    					goonam = regpriced.getGoonam();
    					standard = regpriced.getStandard();
    					unit = regpriced.getUnit();
    					price = regpriced.getPrice();
    					forestallprice = regpriced.getForestallprice();
    					remark = regpriced.getRemark();
    					if(stockindnum == null ){
    						stockindnum = "";
    					}else{
    						stockindnum = stockindnum.trim();
    					}
    					if(orseqno == null){
    						orseqno = "";
    					}else{
    						orseqno = orseqno.trim();
    					}
    					if(goonum == null ){
    						goonum = "";
    					}else{
    						goonum = goonum.trim();
    					}
    					if(goonam == null){
    						goonam = "";
    					}else{
    						goonam = goonam.trim();
    					}
    					if(standard == null){
    						standard = "";
    					}else{
    						standard = standard.trim();
    					}
    					if(unit == null){
    						unit = "";
    					}else{
    						unit = unit.trim();
    					}
    					if(price == null || price.equals("")){
    						price = "0.00";
    					}else{
    						price = price.trim();
    					}
    					if(forestallprice == null || forestallprice.equals("")){
    						forestallprice = "0.00";
    					}else{
    						forestallprice = forestallprice.trim();
    					}
    					if(remark == null){
    						remark = "";
    					}else{
    						remark = remark.trim();
    					}
	    				// The cell layout matches getOneStockRegPrd, so the same client grid can
	    				// show details looked up by bill number or by supplier and dates.
	    				out.println("<row id=\""+i+"\">");
	    				out.println("<cell>"+orseqno+"</cell>");//序号
	    				out.println("<cell>"+Utils.specialCharForXml(stockindnum)+"</cell>");//物料号
	    				out.println("<cell>"+Utils.specialCharForXml(goonum)+"</cell>");//物料号
	    				out.println("<cell>"+Utils.specialCharForXml(goonam)+"</cell>");//物料名称
	    				out.println("<cell>"+Utils.specialCharForXml(standard)+"</cell>");//规格型号
	    				out.println("<cell>"+Utils.specialCharForXml(unit)+"</cell>");//单位
	    				out.println("<cell>"+Utils.specialCharForXml(forestallprice)+"</cell>");//现价
	    				out.println("<cell>"+Utils.specialCharForXml(price)+"</cell>");//调价
	    				out.println("<cell>"+Utils.specialCharForXml(remark)+"</cell>");//备注
	                	out.println("</row>");  
    				}
    			}
        		out.println("</rows>");
			} 
		}catch(Exception ex){
			log.writeLog("ERROR", "","", "StockRegulatePriceAction","getOneStockRegPrByBes()",ex.getMessage());
    		throw new ServletException("----Error:StockRegulatePriceAction.getOneStockRegPrByBes():出错!---"+ex.getMessage());
		}
	}
	
	/**
	 * 保存参数
	 * @return
	 */
	private HashMap saveStockRegPr(WebControl servlet, HttpServletRequest request,HttpServletResponse response)throws ServletException{
		// Returns a map with the key "regpriceh" for the header bean and the key "regpriced" for
		// the Vector of detail lines; it throws ServletException rather than returning null.
		HashMap hm = null;
		Vector vct = null;
		StockRegulatePricedBean regpriced = null;
		StockRegulatePricehBean regpriceh = null;
		try{
			hm = new HashMap();
			String regulatepricenum = request.getParameter("regulatepricenum");
			if(regulatepricenum == null ){
				regulatepricenum  = "";
			}else{
				regulatepricenum = regulatepricenum.trim();
			}
			// When there is no bill number, nothing is built and both map entries end up null.
			if(!regulatepricenum.equals("")){
				regpriceh = new StockRegulatePricehBean();
				regpriceh.setRegulatepricenum(regulatepricenum);
				//操作日期
				String operatdate = request.getParameter("operatdate");
				// Header fields are not trimmed here, unlike the lookup parameters elsewhere; a
				// missing value is stored as an empty string.
				if(operatdate == null)operatdate = "";
				regpriceh.setOperatdate(operatdate);
				//操作员
				String operator = request.getParameter("operator");
				if(operator == null ) operator = "";
				// The "operator" parameter is stored through setOperatorcod, which is the field
				// read back as the operator code.
				regpriceh.setOperatorcod(operator);
				//开始日期
				String bdate = request.getParameter("bdate");
				if(bdate == null ) bdate = "";
				regpriceh.setBdate(bdate);
				//终止日期
				String edate = request.getParameter("edate");
				if(edate == null ) edate = "";
				regpriceh.setEdate(edate);
				//供货商编码
				String splnum = request.getParameter("splnum");
				if(splnum == null) splnum = "";
				regpriceh.setSplnum(splnum);
				//备注
				String remark = request.getParameter("remark");
				if(remark == null ) remark = "";
				regpriceh.setRemark(remark);
				//物料调价资料
				String grid_1 = request.getParameter("grid1");
				// A missing or empty grid1 leaves vct null, so the header is saved with no detail
				// Vector.
				if(grid_1 == null || grid_1.equals("")){
				}else{
					vct = new Vector();
					// grid1 holds one line of comma-separated fields per detail row; a trailing
					// newline produces no extra row, because split drops trailing empty strings.
					String[] rows = grid_1.split("\n");
					if(rows != null){
						for(int i = 0; i < rows.length; i++){
							regpriced = new StockRegulatePricedBean();
							// The negative limit keeps trailing empty fields, so
							// "0,1,M01,G1,Bolt,M6,pcs,1.20,1.10," gives 10 fields with an empty
							// remark. Field 0 is ignored. A row with fewer than 10 fields throws
							// ArrayIndexOutOfBoundsException, and a comma inside a value shifts
							// every later column.
							String[] rowOne = rows[i].split(",",-2);
							//序号
							regpriced.setOrseqno(rowOne[1]);
							//物料编码
							regpriced.setStockindnum(rowOne[2]);
							//编号
							regpriced.setGoonum(rowOne[3]);
							//名称
							regpriced.setGoonam(rowOne[4]);
							//规格
							regpriced.setStandard(rowOne[5]);
							//单位
							regpriced.setUnit(rowOne[6]);
							//现价
							regpriced.setForestallprice(rowOne[7]);
							//调价后价格
							regpriced.setPrice(rowOne[8]);
							//条款备注
							regpriced.setRemark(rowOne[9]);
							// Rows keep their order from grid1, so the detail Vector follows the
							// grid order.
							vct.add(regpriced);
						}
					}
				}
			}
			// Both keys are always put, possibly with null values, so callers must check the
			// values themselves and not only the map.
			hm.put("regpriceh",regpriceh);
			hm.put("regpriced",vct);
		}catch(Exception ex){
			log.writeLog("ERROR", "","", "StockRegulatePriceAction","saveStockRegPr()",ex.getMessage());
    		throw new ServletException("----Error:StockRegulatePriceAction.saveStockRegPr():出错!---"+ex.getMessage());
		}
		return hm;
	}
	private void doSearch(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Builds a search over bill number, date range, operator, supplier name and goods, limited
		// by the session user, and writes the matching rows as XML.
		HashMap hm =new HashMap();
		ArrayList vct = new ArrayList();
		try {
			PrintWriter out = response.getWriter();
			// getSession(true) creates a session if there is none; without a "usr_id" attribute
			// the user id sent to the bean is an empty string.
			HttpSession session = request.getSession(true);
			String usrid = (String) session.getAttribute("usr_id");
			if (usrid == null)
				usrid = "";
			else
				usrid = usrid.trim();
			String regulatepricenum = request.getParameter("regulatepricenum");
			if (regulatepricenum == null){
				regulatepricenum = "";
			}else{
				regulatepricenum = regulatepricenum.trim();
			}
			// Decoding happens after trimming, so "+" turns into a space and %XX escapes are
			// decoded; a malformed escape throws IllegalArgumentException, which is reported as a
			// ServletException.
			regulatepricenum = URLDecoder.decode(regulatepricenum, "UTF-8");
			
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
			
			String goods = request.getParameter("goods");
			if (goods == null)
				goods = "";
			else
				goods = goods.trim();
			// goods is decoded in the same way as the bill number; splnam and operator are passed
			// through without decoding.
			goods = URLDecoder.decode(goods, "UTF-8");

			// Always asks for page 1 with a page size of 1000, so at most the first 1000 matches
			// come back.
			hm = reprice.searchAllStockReg(regulatepricenum, bdate, edate, operator, splnam, goods, 1000, 1,usrid);
			if (hm!= null) {
				vct = (ArrayList) hm.get("Record");
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if (vct!= null && vct.size() > 0) {
				for (int i = 0; i < vct.size(); i++) {
					out.println("<row id=\"" + i + "\">");
					// Each record is a list read by column index, and the cells come out in the
					// order 15, 2, 8, 9, 10, 11, 13, 14, 4, 5, 12. A null element at any of these
					// indexes makes toString throw, which aborts the XML halfway.
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(15).toString().trim())+ "</cell>");
					// 单据编号   15
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(2).toString().trim())+ "</cell>");
					// 采购申请单号   2
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(8).toString().trim())+ "</cell>");
					// 供货商编码   8
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(9).toString().trim()) + "</cell>");
					// 供货商名称   9
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList)vct.get(i)).get(10).toString().trim()) + "</cell>");
					// 供货商联系人   10
					out.println("<cell>" +Utils.specialCharForXml( ((ArrayList)vct.get(i)).get(11).toString().trim()) + "</cell>");
					// 供货商电话   11
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(13).toString().trim()) + "</cell>");
					// 操作日期   13
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(14).toString().trim())+ "</cell>");
					// 操作员   14
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(4).toString().trim())+ "</cell>");
					// 开始日期   4
					
					out.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(5).toString().trim()) + "</cell>");
					//结束日期  5
					out.println("<cell>" +Utils.specialCharForXml(((ArrayList)vct.get(i)).get(12).toString().trim()) + "</cell>");
					out.println("</row>");
				}
			}
			// The closing rows tag is written even when no records match, so the client always
			// gets a well-formed empty document.
			out.println("</rows>");

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "StockOrderAction","doSearch()", ex.getMessage());
			throw new ServletException("----Error:StockOrderAction.doSearch():出错!---"+ ex.getMessage());
		}
	}

}

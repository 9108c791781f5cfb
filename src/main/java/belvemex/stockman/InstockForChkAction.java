/*
 * Serves the stock-in check pages as one request handler whose `method` parameter picks a single
 * operation. Listing and detail operations write XML grids or plain values straight to the
 * response, and save operations print 1 or 0. The header view forwards to a JSP instead. Every
 * operation goes through an `InstockForChkBean` created fresh on each `execute` call. Add and
 * update share `saveInstockForChk`, which turns request parameters and the posted grid text into a
 * header bean and a vector of detail beans. Each handler logs a failure and rethrows it as a
 * `ServletException`.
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
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import stockmanager.InstockForChkBean;
import stockmanager.instockForChkdBean;
import stockmanager.instockForChkhBean;

public class InstockForChkAction extends WebAction{
	
	/**
	 * Receives one ERROR entry from every handler's catch block before the exception is rethrown.
	 */
	Logger log = new Logger();
	
	/**
	 * Data-access bean used by every handler; it is replaced at the start of each `execute` call,
	 * so handlers only see the instance built for the current dispatch.
	 */
	InstockForChkBean instock=null;
	
	/**
	 * Only `doGetOneHeader` uses this, to read the user's module permission vector.
	 */
	private UsrPrmSesEJBBean usrPrmSesEJB = null; 
	
	@Override
	public void execute(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException{
		try {
			
			// Both collaborators are created before dispatch, so a handler never runs against a
			// null bean.
			this.instock=new InstockForChkBean();
			
			this.usrPrmSesEJB = new UsrPrmSesEJBBean();
			
			// A missing `method` becomes an empty string, which matches none of the branches
			// below, so nothing is written to the response.
			String method = request.getParameter("method");			
			if(method == null){method = "";}else{method = method.trim();}
			
			// The branches are separate ifs rather than else-ifs, but a trimmed value can equal
			// only one literal, so at most one handler runs per request.
			if(method.equals("add")){
				
				this.doAdd(servlet, request, response);
			}
			
			if(method.equals("update")){
				
				this.doUpdate(servlet, request, response);
			}
			
			if(method.equals("updStatus")){
				
				this.doUpdStatus(servlet, request, response);
			}
			if(method.equals("getAll")){
				
				this.doGetAll(servlet, request, response);
			}
			
			if(method.equals("getOneH")){
				
				this.doGetOneHeader(servlet, request, response);
			}
			if(method.equals("getOneD")){
				
				this.doGetOneDetail(servlet, request, response);
			}
			
			if(method.equals("checkExec")){
				
				this.doCheckExec(servlet, request, response);
			}
			
			if(method.equals("checkSpl")){
				
				this.doCheckSpl(servlet, request, response);
			}
			
			if(method.equals("getBill")){
				
				this.doGetBill(servlet, request, response);
			}
			if(method.equals("doSearch")){
				
				this.doSearch(servlet, request, response);
			}
			
			if(method.equals("save")){
				
				this.doSave(servlet, request, response);
			}
			
			if(method.equals("getMsg")){
				
				this.doGetMsg(servlet, request, response);
			}
			
		} catch (Exception ex) {		
			// Failures from any handler arrive here already wrapped as `ServletException`, so they
			// are logged a second time and wrapped again with this method's prefix.
			log.writeLog("ERROR","","","InstockForChkAction","execute()",ex.getMessage());
			throw new ServletException("----Error:InstockForChkAction.execute():初始化失败!---"+ex.getMessage());
		}
        
	}
	
	/**
	 * Writes the stored discrepancy cause and disposal remark for one check line as
	 * `cause|remark`. When the check number is empty, or the bean returns no map, both parts stay
	 * empty and the response is a bare `|`.
	 */
	@SuppressWarnings("unchecked")
	private void doGetMsg(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		
		HashMap hm = null;
		String discause="";
		String dposemind="";
		try {
			
			PrintWriter out = response.getWriter();
			
			String seqno = request.getParameter("seqno");			
			if(seqno == null){seqno = "";}else{seqno = seqno.trim();}
			
			String stockinverifynum = request.getParameter("stockinverifynum");			
			if(stockinverifynum == null){stockinverifynum = "";}else{stockinverifynum = stockinverifynum.trim();}
			
			// The lookup is skipped for an empty check number; an empty `seqno` is still passed
			// through when a number is present.
			if(!stockinverifynum.equals("")){
				
			hm=this.instock.getDisCause(stockinverifynum,seqno);
			}
			
			// Both values are read from the same map under the keys `discause` and `dposemind`.
			if(hm!=null){discause=(String) hm.get("discause");
				         dposemind=(String) hm.get("dposemind");
			
			}
			// The pipe is the only separator, so a cause that itself contains `|` makes the two
			// parts ambiguous to the caller.
			out.print(discause+"|"+dposemind);
			
		} catch (Exception ex) {	
			log.writeLog("ERROR","","","InstockForChkAction","doGetMsg()",ex.getMessage());
			throw new ServletException("----Error:InstockForChkAction.doGetMsg():出错!---"+ex.getMessage());
		}
		
	}

	/**
	 * Stores the discrepancy cause and disposal remark for one line of a check and prints 1 when
	 * the bean reports success, otherwise 0. Missing parameters are sent as empty strings, not
	 * rejected here.
	 */
	private void doSave(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		
		boolean addflg = false;
		try {
			
			PrintWriter out = response.getWriter();
			
			String discause = request.getParameter("discause");			
			if(discause == null){discause = "";}else{discause = discause.trim();}
			
			String dposemind= request.getParameter("dposemind");			
			if(dposemind == null){dposemind = "";}else{dposemind = dposemind.trim();}
			
			String seqno = request.getParameter("seqno");			
			if(seqno == null){seqno = "";}else{seqno = seqno.trim();}
			
			String stockinverifynum = request.getParameter("stockinverifynum");			
			if(stockinverifynum == null){stockinverifynum = "";}else{stockinverifynum = stockinverifynum.trim();}
			
			
			// The argument order is number, line sequence, cause, remark, which matches the order
			// of `getDisCause`'s lookup keys.
			addflg=this.instock.saveDisCause(stockinverifynum, seqno,discause,dposemind);
			                 
			if(addflg){out.print(1);}else{out.print(0);}
			
		} catch (Exception ex) {	
			log.writeLog("ERROR","","","InstockForChkAction","doSave()",ex.getMessage());
			throw new ServletException("----Error:InstockForChkAction.doSave():出错!---"+ex.getMessage());
		}
		
	}

	
	/**
	 * Lists the bills that can be chosen as the source of a new check, as an XML grid with one row
	 * per record. The first record column becomes both the row id and the first cell.
	 */
	@SuppressWarnings("unchecked")
	private void doGetBill(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response)throws ServletException {
		
		try {
			
			PrintWriter out = response.getWriter();
			
			HashMap hm = null;
			ArrayList al = null;
			
			
			// Both filters are passed as empty strings, so the listing never depends on request
			// parameters.
			hm=this.instock.getAllBillhInInstockForChk("","");
			if(hm!=null){al=(ArrayList)hm.get("Record");}
			
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			
			// Each record is an `ArrayList` read by position. A record with fewer than 11 columns
			// throws `IndexOutOfBoundsException`, which ends up as a `ServletException`.
			if(al!=null && al.size()>0){
				for(int i=0;i<al.size();i++){
					
					out.println("<row id=\""+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"\">");
			        out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"</cell>");
					
			        out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(1).toString().trim())+"</cell>");
					
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(2).toString().trim())+"</cell>");
					// Columns are emitted out of storage order (0, 1, 2, 4, 7, 8, 5, 9) to match
					// the client grid's column layout.
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(4).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(7).toString().trim())+"</cell>");
					
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(8).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(5).toString().trim())+"</cell>");
					
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(9).toString().trim())+"</cell>");
					
					// The cell text is `image^tooltip^link^target`, separated by `^`. The two
					// arguments go through `jsString` instead of `specialCharForXml`, which
					// escapes quotes, `^` and the XML specials, so a value can neither end the
					// JavaScript string nor split the cell.
					out.println("<cell>../image/edit.gif^click the img^javascript:openedit2('"+jsString(((ArrayList)al.get(i)).get(0).toString().trim())+"','"+jsString(((ArrayList)al.get(i)).get(10).toString().trim())+"');^_self</cell>");
					
					out.println("</row>");
				}
			}
			
			out.println("</rows>");
			
			
		} catch (Exception ex) {		
			log.writeLog("ERROR","","","DrawOutstockAction","doGetDrawApp()",ex.getMessage());
			throw new ServletException("----Error:DrawOutstockAction.doGetDrawApp():出错!---"+ex.getMessage());
		}
		
	}

	/**
	 * Checks an order before its lines are loaded and answers with JavaScript for the page to
	 * evaluate. The reply either calls `doExecDetail`, optionally preceded by `select_spl` to fill
	 * in the supplier, or is a bare numeric status from the bean.
	 */
	@SuppressWarnings("unchecked")
	private void doCheckSpl(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		
		HashMap hm = null;
		
		String strsplnum = "";
		String strsplnam = "";
		String backstatus = "";
		
		try {
			
			PrintWriter out = response.getWriter();
			
			String ordernum = request.getParameter("ordernum");
			if(ordernum == null){ordernum = "";}else{ordernum = ordernum.trim();}
			
			String stockintype = request.getParameter("stockintype");
			if(stockintype == null){stockintype = "";}else{stockintype = stockintype.trim();}
			
			String splnum = request.getParameter("splnum");
			if(splnum == null){splnum = "";}else{splnum = splnum.trim();}
			
			// With an empty order number no lookup happens, so `backstatus` stays empty and the
			// `doExecDetail` script is emitted with an empty order.
			if(!ordernum.equals("")){
				
			hm=this.instock.getSplInfoByOrdernum(ordernum,stockintype,splnum);
			}
			if(hm!=null){ 
				
				backstatus=(String) hm.get("backstatus");
				strsplnum=(String) hm.get("splnum");
				strsplnam=(String) hm.get("splnam");
			}
			// A map without a `backstatus` key is treated the same as "no status", so the script
			// branch is taken.
			if(backstatus==null){backstatus="";}
			
			// An empty status means the order can be checked.
			if(backstatus.equals("")){
				
				// The supplier is pushed into the page only when the request did not name one. For
				// example, `splnum=""` with lookup values `S01`/`Acme` yields
				// `select_spl('S01','Acme');doExecDetail(...)`.
				if(splnum.equals("")){
					
					out.print("select_spl('"+jsString(strsplnum)+"','"+jsString(strsplnam)+"');"+"doExecDetail('"+jsString(ordernum)+"','"+jsString(stockintype)+"')");
				}
				else{
					out.print("doExecDetail('"+jsString(ordernum)+"','"+jsString(stockintype)+"')");
				}
			}
			else{
				// A non-empty status is returned as an integer. A non-numeric value makes
				// `parseInt` throw, and the client receives a `ServletException` instead of a
				// number.
				out.print(Integer.parseInt(backstatus));
			}
			
		} catch (Exception ex) {	
			log.writeLog("ERROR","","","InstockForChkAction","doCheckSpl()",ex.getMessage());
			throw new ServletException("----Error:InstockForChkAction.doCheckSpl():出错!---"+ex.getMessage());
		}
		
	}

	/**
	 * Escapes text for a single-quoted JavaScript literal that is also placed inside an XML cell.
	 */
	private static String jsString(String s) {
		// `String.valueOf` on a null reference gives the four letters `null`, so a null argument
		// is emitted as that text instead of failing.
		String v = String.valueOf(s);
		StringBuilder sb = new StringBuilder(v.length());
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			// Besides the JavaScript quote and backslash characters, this also covers the XML
			// specials, `/`, `%`, the grid separator `^`, control characters, and U+2028/U+2029,
			// which end a line in JavaScript source.
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '/' || c == '%' || c == '^'
					|| c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

		
	/**
	 * Builds the grid for a check that has not been saved yet from the order's lines. The three
	 * check cells (measured quantity, non-measured quantity, verifier) are left empty for the user
	 * to fill. The cell order must match what `saveInstockForChk` later reads back from `mygrid`.
	 */
	@SuppressWarnings("unchecked")
	private void doCheckExec(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		
        Vector vct=null;
		
        instockForChkdBean instockd=null;
        
		try {
			
			PrintWriter out = response.getWriter();
			
			String ordernum = request.getParameter("ordernum");
			if(ordernum == null){ordernum = "";}else{ordernum = ordernum.trim();}
			
			String stockintype = request.getParameter("stockintype");
			if(stockintype == null){stockintype = "";}else{stockintype = stockintype.trim();}
			
			// An empty order number skips the query, and the response is an empty `<rows></rows>`
			// document.
			if(!ordernum.equals("")){
				    
				vct=this.instock.getInstockForChkdByOrdernum(ordernum, stockintype);
			}
			
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			
			if(vct!=null &&vct.size()>0){
				
				String oriseqno = "";  
				String goonum = "";//商品代码、名称、规格、单位、单价、数量、本次验货、备注、原序号	
				String goonam = "";
				String standard = "";
				String unit = "";
				String qty = "";
				String price = "";
				String remark = "";
				String  seqno = "";
				for(int i=0 ; i<vct.size() ; i++){
				    instockd=(instockForChkdBean)vct.get(i);
				    
					if(instockd!=null){
						
						seqno = instockd.getSeqno();
						oriseqno= instockd.getOriseqno();
						goonum = instockd.getGoonum();
						goonam = instockd.getGooname();
						standard = instockd.getStandard();
						unit = instockd.getUnit();
						qty = instockd.getQty();
						price = instockd.getPrice();
						remark = instockd.getRemark();
						
						// Empty or null sequence numbers, quantities and prices default to `0`.
						// Text fields default to empty.
						if(oriseqno!=null && !oriseqno.equals("")){ oriseqno=oriseqno.trim();}else{oriseqno="0";}
						
						if(seqno!=null && !seqno.equals("")){ seqno=seqno.trim();}else{seqno="0";}
						
						if(goonum==null){goonum="";}else{ goonum=goonum.trim();}
						
						if (goonam==null){goonam="";}else{goonam=goonam.trim();}
						
						if (standard==null){standard="";}else{standard=standard.trim();}
						
						if (unit==null){unit="";}else{unit=unit.trim();}
						
						if(qty!=null && !qty.equals("")){qty=qty.trim();}else{qty="0";}
						
						if(price!=null && !price.equals("")){price=price.trim();}else{price="0";}
						
						if (remark==null){remark="";}else{remark=remark.trim();}
						
				    	// The row id joins the goods code and original sequence with `||`; for
				    	// example `G7` with no original sequence gives `G7||0`.
				    	// `saveInstockForChk` recovers the original sequence from the text after
				    	// the first `||`.
				    	String rowid = goonum+"||"+oriseqno;
						
						out.println("<row id=\""+Utils.specialCharForXml(rowid)+"\">");
						out.println("<cell>"+Utils.specialCharForXml(goonum)+"</cell>");                       //商品代码	
						out.println("<cell>"+Utils.specialCharForXml(goonam)+"</cell>");                       //商品名称	
						out.println("<cell>"+Utils.specialCharForXml(standard)+"</cell>");                     //规格	
						out.println("<cell>"+Utils.specialCharForXml(unit)+"</cell>");                         //单位
						// Price and quantity are written without `specialCharForXml`, unlike the
						// text cells around them.
						out.println("<cell>"+price+"</cell>");//单价	
						out.println("<cell>"+qty+"</cell>");                                                   //数量
                        // These three blank cells hold positions 7 to 9, so the posted row keeps
                        // the same 12-column layout as a saved check.
                        out.println("<cell></cell>");                                                          //验货计量单位
                        out.println("<cell></cell>");                                                          //验货非计量单位
                        out.println("<cell></cell>");                                                          //验货人
						out.println("<cell>"+Utils.specialCharForXml(remark)+"</cell>");                       //备注	
						out.println("<cell>"+seqno+"</cell>");                                                 //序号
						out.println("<cell>"+oriseqno+"</cell>");                                              //原序号	
						out.println("</row>");
					}
				}
			}
			
			out.println("</rows>");
			
		} catch (Exception ex) {	
			log.writeLog("ERROR","","","InstockForChkAction","doCheckExec()",ex.getMessage());
			throw new ServletException("----Error:InstockForChkAction.doCheckExec():出错!---"+ex.getMessage());
		}
		
	}

	/**
	 * Sets the status of one check and prints 1 on success, otherwise 0. The status text is passed
	 * through unchanged after trimming.
	 */
	private void doUpdStatus(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		
		boolean updflg = false;
		try {
			PrintWriter out = response.getWriter();
			
			String status = request.getParameter("status");
			if(status == null){status = "";}else{status = status.trim();}
			
			String stockinverifynum = request.getParameter("stockinverifynum");
			if(stockinverifynum == null){stockinverifynum = "";}else{stockinverifynum = stockinverifynum.trim();}
			
			// An empty check number is not rejected here; the bean decides the outcome.
			updflg=this.instock.setInstockForChkStatus(stockinverifynum,status);
			
			if(updflg){out.print(1);}else{out.print(0);}
			
			
		} catch (Exception ex) {	
			log.writeLog("ERROR","","","InstockForChkAction","doUpdStatus()",ex.getMessage());
			throw new ServletException("----Error:InstockForChkAction.doUpdStatus():出错!---"+ex.getMessage());
		}
		
	}
	
	/**
	 * Creates a new check only when its number is not already stored. It prints 1 when the insert
	 * succeeds and 0 when the number exists or the insert fails.
	 */
	@SuppressWarnings("unchecked")
	private void doAdd(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response)throws ServletException {
		
		 HashMap hm = null;
		
		 instockForChkhBean instockh=null;
		 
		 Vector vct=null;
		 
		 boolean existflag =false;
		 boolean addflg = false;
        
		try {
			
			PrintWriter out = response.getWriter();
			
			String stockinverifynum = request.getParameter("stockinverifynum");
			if(stockinverifynum == null){stockinverifynum = "";}else{stockinverifynum = stockinverifynum.trim();}
		
			// The existence check runs before the request is parsed, so a duplicate number never
			// reaches `saveInstockForChk`.
			existflag=this.instock.chkStoVernumExistOrNot(stockinverifynum);
			
			// With a duplicate number, `addflg` keeps its initial false and the response is 0.
			if(!existflag){
				
				hm=this.saveInstockForChk(servlet, request, response);
				
				if(hm!=null){
					instockh=(instockForChkhBean) hm.get("instockh");
					vct=(Vector) hm.get("instockd");
				}
				// The header can be null here when the check number is empty, and the detail
				// vector is null when no grid text was posted.
				addflg=this.instock.addOneInstockForChk(stockinverifynum, instockh, vct,"C");
			}
			 // The output is always a single digit, so the client can tell success from failure
			 // without parsing further.
			 if(addflg){out.print(1);}else{out.print(0);}
			
		} catch (Exception ex) {	
			log.writeLog("ERROR","","","InstockForChkAction","doAdd()",ex.getMessage());
			throw new ServletException("----Error:InstockForChkAction.doAdd():出错!---"+ex.getMessage());
		}
		
	}
	
	/**
	 * Lists check headers as a page of XML grid rows. Filters are dates, check number, status and
	 * `helpmark`.
	 */
	@SuppressWarnings("unchecked")
	private void doGetAll(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response)  throws ServletException{
		
		try {
			
			PrintWriter out = response.getWriter();
			
			HashMap hm = null;
			ArrayList al = null;
			
			String bdate = request.getParameter("bdate");			
			if(bdate == null){bdate = "";}else{bdate = bdate.trim();}
			
			String edate = request.getParameter("edate");			
			if(edate == null){edate = "";}else{edate = edate.trim();}

			String pagecount = request.getParameter("pageCount");
			
			// Missing or empty paging values default to 0 and 1. A non-numeric value makes
			// `parseInt` throw, which surfaces as a `ServletException`.
			if(pagecount == null || pagecount.equals("")){pagecount="0";}else{pagecount = pagecount.trim();}
			
			int pageCount = Integer.parseInt(pagecount);
			
			String pageindex = request.getParameter("pageIndex");
			
			if(pageindex == null || pageindex.equals("")){pageindex="1";}else{pageindex = pageindex.trim();}
			
			int pageIndex = Integer.parseInt(pageindex);
			
			String status = request.getParameter("status");			
			if(status == null){status = "";}else{status = status.trim();}
			
			String stockinverifynum = request.getParameter("stockinverifynum");			
			if(stockinverifynum == null){stockinverifynum = "";}else{stockinverifynum = stockinverifynum.trim();}
			
			String helpmark = request.getParameter("helpmark");			
			if(helpmark == null){helpmark = "";}else{helpmark = helpmark.trim();}
			
			String strwhere ="";
			
			// The empty `strwhere` and the constant `C` are passed as they stand; `doAdd` passes
			// the same `C` when it inserts.
			hm=this.instock.getAllInstockForChkh(bdate,edate,pageCount, pageIndex,stockinverifynum,status,helpmark,strwhere,"C");
			
			if(hm!=null){al=(ArrayList)hm.get("Record");}
			
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			
			if(al!=null && al.size()>0){
				for(int i=0;i<al.size();i++){
					
					out.println("<row id=\""+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"\">");
			        out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"</cell>");
					
			        // Cells 1, 3, 5, 4 and 9 are written without `specialCharForXml`, while 0, 7
			        // and 8 are escaped.
			        out.println("<cell>"+((ArrayList)al.get(i)).get(1).toString().trim()+"</cell>");
					
					out.println("<cell>"+((ArrayList)al.get(i)).get(3).toString().trim()+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(7).toString().trim())+"</cell>");
					
					out.println("<cell>"+((ArrayList)al.get(i)).get(5).toString().trim()+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(8).toString().trim())+"</cell>");
					
					out.println("<cell>"+((ArrayList)al.get(i)).get(4).toString().trim()+"</cell>");
					
					out.println("<cell>"+((ArrayList)al.get(i)).get(9).toString().trim()+"</cell>");
					
					// The edit link carries only the check number, which `openedit` receives as a
					// `jsString`-escaped literal.
					out.println("<cell>../image/edit.gif^click the img^javascript:openedit('"+jsString(((ArrayList)al.get(i)).get(0).toString().trim())+"');^_self</cell>");
					
					out.println("</row>");
				}
			}
			
			out.println("</rows>");
			
			
		} catch (Exception ex) {
			log.writeLog("ERROR","","","InstockForChkAction","doGetAll()",ex.getMessage());
			throw new ServletException("----Error:InstockForChkAction.doGetAll():出错!---"+ex.getMessage());
		}
		
	}

	/**
	 * Replaces an existing check's header and lines with the posted values and status. It prints 1
	 * or 0. Unlike `doAdd`, it does not check first whether the number exists.
	 */
	@SuppressWarnings("unchecked")
	private void doUpdate(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		
		HashMap hm = null;
		
		instockForChkhBean instockh=null;
		 
		Vector vct=null;
		 
		boolean updflg = false;
		
		try {
			
			PrintWriter out = response.getWriter();
			
			String stockinverifynum = request.getParameter("stockinverifynum");
			if(stockinverifynum == null){stockinverifynum = "";}else{stockinverifynum = stockinverifynum.trim();}
			
			String status = request.getParameter("status");			
			if(status == null){status = "";}else{status = status.trim();}
			
			// The same parsing as in `doAdd` is used, so both paths expect the same 12-column grid
			// layout.
			hm=this.saveInstockForChk(servlet, request, response);
			
			if(hm!=null){
				instockh=(instockForChkhBean) hm.get("instockh");
				vct=(Vector) hm.get("instockd");
			}
			// The status from the request is passed to the bean together with the rebuilt header
			// and lines.
			updflg=this.instock.updOneInstockForChk(stockinverifynum, status, instockh, vct);
			
			if(updflg){out.print(1);}else{out.print(0);}
			
		} catch (Exception ex) {	
			log.writeLog("ERROR","","","InstockForChkAction","doUpdate()",ex.getMessage());
			throw new ServletException("----Error:InstockForChkAction.doUpdate():出错!---"+ex.getMessage());
		}
		
	}
	
	/**
	 * Loads one check header plus two permission flags and forwards to the edit JSP, which renders
	 * the page. Nothing is written directly.
	 */
	@SuppressWarnings("unchecked")
	private void doGetOneHeader(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response)  throws ServletException{
		
		Vector vectorModprm = null;
		String priflg = "F";
		String modflg = "F";
		try {
			
			// `getSession(true)` creates a session when none exists. The tenant and user ids then
			// come out as empty strings instead of null.
			HttpSession session = request.getSession(true);		
			String tenantID = (String)session.getAttribute("CST_ID");
			if (tenantID == null) {tenantID = "";}else{tenantID=tenantID.trim();} 
        	
        	instockForChkhBean instockh=null;
			
			String stockinverifynum = request.getParameter("stockinverifynum");
			if(stockinverifynum == null){stockinverifynum = "";}else{stockinverifynum = stockinverifynum.trim();}
			
			String usrid = (String)session.getAttribute("usr_id");
			if (usrid == null) {usrid = "";}else{usrid=usrid.trim();} 
			
			// The permission vector is read for the module key `Delivvery` as written. Both flags
			// stay `F` unless the vector has more than 8 entries.
			vectorModprm = usrPrmSesEJB.getModprm(usrid, "Delivvery", tenantID);
			// Index 8 becomes `priflg` and index 4 becomes `modflg`; an empty entry falls back to
			// `F`.
			if (vectorModprm != null && vectorModprm.size() > 8) {
				priflg = vectorModprm.get(8).toString();
				if(priflg!=null && !priflg.equals(""))
				{priflg=priflg.trim();}
				else
				{priflg = "F";}
				modflg = vectorModprm.get(4).toString();
				if(modflg!=null && !modflg.equals(""))
				{modflg=modflg.trim();}
				else
				{modflg = "F";}
			}
			
			// With no check number the header attribute is null, and the JSP receives only the
			// flags and the empty number.
			if(!stockinverifynum.equals("")){
				
			instockh=this.instock.getOneInstockForChkh(stockinverifynum);
			}
			
			request.setAttribute("instockh",instockh);
			request.setAttribute("priflg", priflg);
			request.setAttribute("modflg", modflg);
			request.setAttribute("stockinverifynum", stockinverifynum);
            // Forwarding needs an uncommitted response, so nothing may be written to the output
            // before this point.
            request.getRequestDispatcher("/Storage/deliververify_edit.jsp").forward(request, response);
			
		} catch (Exception ex) {	
			log.writeLog("ERROR","","","InstockForChkAction","doGetOneHeader()",ex.getMessage());
			throw new ServletException("----Error:InstockForChkAction.doGetOneHeader():出错!---"+ex.getMessage());
		}
		
	}
	
	/**
	 * Writes the saved lines of one check as an XML grid in the same 12-cell layout `doCheckExec`
	 * uses, but with the recorded check quantities and verifier filled in.
	 */
	@SuppressWarnings("unchecked")
	private void doGetOneDetail(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		
		 try {
			
			PrintWriter out = response.getWriter();
			
			instockForChkdBean instockd=null;
			
			Vector vct=null;
			 
			String stockinverifynum = request.getParameter("stockinverifynum");
			if(stockinverifynum == null){stockinverifynum = "";}else{stockinverifynum = stockinverifynum.trim();}
			
            // The lookup is keyed by the check number, not by the order as in `doCheckExec`.
            if(!stockinverifynum.equals("")){
				
				vct=this.instock.getInstockForChkdByManum(stockinverifynum);
			}

			// When the number is empty or the bean returns null, nothing at all is written, not
			// even an empty `<rows>` element.
			if(vct!=null){
                
				out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				out.println("<rows>");
                
				String oriseqno = "";   	
				String goonum = "";	        //商品代码
				String goonam = "";	        //商品名称
				String standard = "";	    //规格
				String unit = "";	        //单位	
				String price = "";	        //单价
				String qty = "";	        //数量
				String measureupqty = ""; 	//验货计量单位
				String nomeasureupqty = "";	//验货非计量单位
				String verifyman = "";	    //验货人
				String remark = "";	        //备注
                String seqno = "";
				
			    for(int i=0 ; i<vct.size() ; i++){
			        
			    	instockd=(instockForChkdBean)vct.get(i);
			        
			    	if(instockd!=null){
			    	    
			    		oriseqno= instockd.getOriseqno();
			    		seqno = instockd.getSeqno();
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
			    	    
			    	    if(goonum ==null){goonum="";}else{goonum=goonum.trim();}
			    	    if(goonam ==null){goonam="";}else{goonam=goonam.trim();}
			    	    if(standard==null){standard="";}else{standard =standard.trim();}
			    	    if(unit==null){unit="";}else{unit=unit.trim();}
			    	    // Numeric fields, including the two check quantities, default to `0` when
			    	    // null or empty. For example, an unchecked line shows `0` and `0` in cells
			    	    // 7 and 8.
			    	    if (price!=null && !price.equals("")){price=price.trim();}else{price="0";}
			    	    if (qty!=null && !qty.equals("")){qty=qty.trim();}else{qty="0";}
			    	    if (measureupqty!=null && !measureupqty.equals("")){measureupqty=measureupqty.trim();}else{measureupqty="0";}
			    	    if (nomeasureupqty!=null && !nomeasureupqty.equals("")){nomeasureupqty=nomeasureupqty.trim();}else{nomeasureupqty="0";}
			    	    if(verifyman==null){verifyman="";}else{verifyman=verifyman.trim();}
			    	    if(remark==null){remark="";}else{remark=remark.trim();}

			    	    // `oriseqno` is not defaulted here, so an empty original sequence gives an
			    	    // id such as `G7||` and is read back as an empty string on save.
			    	    String rowid = goonum+"||"+oriseqno;
			    	    
                        out.println("<row id=\""+Utils.specialCharForXml(rowid)+"\">");
						out.println("<cell>"+Utils.specialCharForXml(goonum)+"</cell>");	
						out.println("<cell>"+Utils.specialCharForXml(goonam)+"</cell>");	
						out.println("<cell>"+Utils.specialCharForXml(standard)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(unit)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(price)+"</cell>");//单价	
						out.println("<cell>"+Utils.specialCharForXml(qty)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(measureupqty)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(nomeasureupqty)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(verifyman)+"</cell>");	
						out.println("<cell>"+Utils.specialCharForXml(remark)+"</cell>");	
						out.println("<cell>"+Utils.specialCharForXml(seqno)+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(oriseqno)+"</cell>");	
						out.println("</row>");
					}
				}
			    out.println("</rows>");
			}
			
		} catch (Exception ex) {
			log.writeLog("ERROR","","","InstockForChkAction","doGetOneDetail()",ex.getMessage());
			throw new ServletException("----Error:InstockForChkAction.doGetOneDetail():出错!---"+ex.getMessage());
		}
		
	}
	
	/**
	 * Parses the request into a map holding a header bean under `instockh` and a vector of detail
	 * beans under `instockd`. When the check number is empty, both entries are null. When `mygrid`
	 * is missing or empty, only the vector is null.
	 */
	@SuppressWarnings("unchecked")
	private HashMap saveInstockForChk(WebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		
		HashMap hm = null;
		Vector vct=null;
		instockForChkdBean instockd=null;
		instockForChkhBean instockh=null;
		
		try {
			
			hm = new HashMap();
			
			String stockinverifynum = request.getParameter("stockinverifynum");
			if(stockinverifynum == null){stockinverifynum = "";}else{stockinverifynum = stockinverifynum.trim();}
			
			// Every header and detail bean is built only inside this branch. The map itself is
			// always returned non-null.
			if(!stockinverifynum.equals("")){
				
				instockh = new instockForChkhBean();
				
				instockh.setStockinverifynum(stockinverifynum);
				
				String operatdate = request.getParameter("operatdate");
				if(operatdate == null){operatdate = "";}
				instockh.setOperatdate(operatdate);
				
		        String ordernum = request.getParameter("ordernum");
				if(ordernum == null){ordernum = "";}
				instockh.setOrdernum(ordernum);
				
				String operatorcod = request.getParameter("operatorcod");
				if(operatorcod == null){operatorcod = "";}
			    instockh.setOperatorcod(operatorcod);
				
				String stockintype = request.getParameter("stockintype");
				if(stockintype == null){stockintype = "";}else{stockintype = stockintype.trim();}
				
				// The client's type codes are mapped, `1` to `S` and `2` to `M`; any other value,
				// including empty, is stored unchanged.
				if(stockintype.equals("1")){
					stockintype="S";
				}else if(stockintype.equals("2")){
					stockintype="M";
				}
				instockh.setStockintype(stockintype);
		
				String splnum = request.getParameter("splnum");
				if(splnum == null){splnum = "";}
				instockh.setSplnum(splnum);
				
				String remark = request.getParameter("remark");
				if(remark == null){remark = "";}
				instockh.setRemark(remark);
				
				String sendverifyman = request.getParameter("sendverifyman");
				if(sendverifyman == null){sendverifyman = "";}
				instockh.setSendverifyman(sendverifyman);
				
				String oriseqno = "";
				
			    // `mygrid` holds one line per grid row and comma-separated cells in the same order
			    // `doCheckExec` and `doGetOneDetail` emit them.
			    String grid_1=request.getParameter("mygrid");
				if(grid_1!=null&& !grid_1.equals("")) {
					vct=new Vector();
				
					// Splitting on `\n` alone leaves a trailing `\r` on the last field of each row
					// if the client sends CRLF line breaks.
					String rows[]=grid_1.split("\n");
					if(rows!=null){
						for(int i=0;i<rows.length;i++){
							
							instockd=new instockForChkdBean();//rowid(goonum||oriseqno),goonum,gooname,standard,unit,price,qty,measureupqty,nomeasureupqty,verifyman,remark,seqno

							// A negative limit keeps trailing empty fields, so blank remark or
							// sequence cells still occupy positions 10 and 11. A row with fewer
							// than 12 fields throws `ArrayIndexOutOfBoundsException`, which aborts
							// the whole save.
							String rowOne[]=rows[i].split(",",-2);
							
							// The original sequence is the text after the first `||` of the row
							// id; for example `G7||3` gives `3`, and an id without `||` gives an
							// empty string.
							if(rowOne[0].indexOf("||")!=-1){
								
								oriseqno=rowOne[0].substring(rowOne[0].indexOf("||")+2);
							}else{
								oriseqno="";
							}
							instockd.setOriseqno(oriseqno);
							instockd.setGoonum(rowOne[1]);
							instockd.setGooname(rowOne[2]);
							instockd.setStandard(rowOne[3]);
							instockd.setUnit(rowOne[4]);
							instockd.setPrice(rowOne[5]);
							instockd.setQty(rowOne[6]);
							instockd.setMeasureupqty(rowOne[7]);
							instockd.setNomeasureupqty(rowOne[8]);
							instockd.setVerifyman(rowOne[9]);
							instockd.setRemark(rowOne[10]);
							// Detail cells are stored as posted, untrimmed; commas inside a cell
							// would shift every later field.
							instockd.setSeqno(rowOne[11]);
							
							vct.add(instockd);
						}
					}
				 }
				}
				
				// The header can be null here; callers pass it to the bean as is.
				hm.put("instockh", instockh);
				hm.put("instockd", vct);
				
				return hm;
			
		
		} catch (Exception ex) {	
			log.writeLog("ERROR","","","InstockForChkAction","savestockPlan()",ex.getMessage());
			throw new ServletException("----Error:InstockForChkAction.savestockPlan():出错!---"+ex.getMessage());
		}
	}
	
	/**
	 * Searches line-level discrepancy records by date, check number, provider name, product name
	 * and `filterData`, and writes them as an XML grid. The column layout depends on whether
	 * `filterData` is empty.
	 */
	@SuppressWarnings("unchecked")
	private void doSearch(WebControl servlet, HttpServletRequest request,HttpServletResponse response) throws ServletException {
        
		try {
			
			PrintWriter out = response.getWriter();
			
			HashMap hm = null;
			ArrayList al = null;
			
			String bdate = request.getParameter("bdate");			
			if(bdate == null){bdate = "";}else{bdate = bdate.trim();}
			
			String edate = request.getParameter("edate");			
			if(edate == null){edate = "";}else{edate = edate.trim();}
			
			String providername = request.getParameter("providername");			
			if(providername == null){providername = "";}else{providername = providername.trim();}
			
			String prodname = request.getParameter("prodname");			
			if(prodname == null){prodname = "";}else{prodname = prodname.trim();}
			
			String stockinverifynum = request.getParameter("stockinverifynum");			
			if(stockinverifynum == null){stockinverifynum = "";}else{stockinverifynum = stockinverifynum.trim();}

			String filterData = request.getParameter("filterData");			
			if(filterData == null){filterData = "";}else{filterData = filterData.trim();}
			
			// The two numeric arguments are fixed at 1 and 1000, so the request cannot page
			// through the results.
			hm=this.instock.getAllDisQual(bdate,edate,1,1000,stockinverifynum,providername,prodname,filterData);
			
			if(hm!=null){al=(ArrayList)hm.get("Record");}
			
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			
			// Without a filter, record column 6 is shown first, followed by columns 0 to 5, for
			// seven cells.
			if(filterData.equals("")){
				if(al!=null && al.size()>0){
					for(int i=0;i<al.size();i++){
						
						// Row ids are the list positions 0, 1, 2 and so on, so they are unique
						// only within one response.
						out.println("<row id=\""+i+"\">");
				        
				        out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(6).toString().trim())+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(1).toString().trim())+"</cell>");
				        out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(2).toString().trim())+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(3).toString().trim())+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(4).toString().trim())+"</cell>");
						
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(5).toString().trim())+"</cell>");
						
						out.println("</row>");
					}
				}
			}else{
				
				// With a filter, the records carry one more column: column 7 leads, followed by
				// columns 0 to 6, for eight cells.
				if(al!=null && al.size()>0){
					for(int i=0;i<al.size();i++){
						
						out.println("<row id=\""+i+"\">");
				        
				        out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(7).toString().trim())+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(1).toString().trim())+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(2).toString().trim())+"</cell>");
				        out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(3).toString().trim())+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(4).toString().trim())+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(5).toString().trim())+"</cell>");
						out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(6).toString().trim())+"</cell>");
						
						out.println("</row>");
					}
				}
				
			}
			out.println("</rows>");
			
		} catch (Exception ex) {		
			log.writeLog("ERROR","","","InstockForChkAction","doSearch()",ex.getMessage());
			throw new ServletException("----Error:InstockForChkAction.doSearch():出错!---"+ex.getMessage());
		}
		
	}

}

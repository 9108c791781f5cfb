/*
 * Serves the outside-processing order screens by reading a "method" request parameter and sending
 * each request to one handler. Handlers read request parameters and session attributes and call
 * OutsideProcessBean for lookups and updates. Their replies take four forms: XML grids of rows and
 * cells, a bare digit flag, a script-call string, or a forward to a JSP with request attributes.
 * The process and usrPrmSesEJB fields are created anew by execute before any handler runs, so
 * every handler depends on execute having been called first. Each handler logs a failure and
 * rethrows it as a ServletException, except toSaleList, which only logs it.
 */
package belvemex.outproc;

import arrangebill.OutsideProcessBean;
import arrangebill.OutsideProcessdBean;
import arrangebill.OutsideProcesshBean;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.UsrPrmSesEJBBean;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class OutProcTskAction extends WebAction {
	/**
	 * Every handler's catch block writes here at level "ERROR" with the exception message before
	 * rethrowing or giving up.
	 */
	Logger log =new Logger();	
	/**
	 * Stays null until execute assigns a fresh bean. Every handler dereferences it, so calling a
	 * handler directly without going through execute would throw a NullPointerException.
	 */
	OutsideProcessBean process = null;
    /**
     * Also assigned in execute on every request. It is read only by doGetOneHeader, for the
     * permission lookup.
     */
    UsrPrmSesEJBBean usrPrmSesEJB = null;

	public OutProcTskAction()
	{
		
	}

	/**
	 * Entry point for all requests. It builds the two beans and then runs the one handler whose
	 * name matches the trimmed "method" parameter. An unknown or missing method writes nothing at
	 * all, so the client gets an empty response.
	 */
	public void execute(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
	{
		try 
		{
			// Both beans are rebuilt per request, before dispatch, so a handler never sees a bean
			// left over from an earlier call.
			process=new OutsideProcessBean();
			usrPrmSesEJB = new UsrPrmSesEJBBean();
			String method=request.getParameter("method");
			// A null method becomes "" and matches no branch. Trimming lets a value such as "
			// search " still select doSearch.
			if(method==null) method="";else method=method.trim();
			// These are separate if statements rather than else-if, but the method names are all
			// different, so at most one handler runs per request.
			if(method.equals("add")){
				this.doAdd(servlet, request, response);
			}
			if(method.equals("update")){
				this.doUpdate(servlet, request, response);
			}
			if(method.equals("updStatus")){
				this.doUpdStatus(servlet, request, response);
			}
			if(method.equals("getOneH")){
				this.doGetOneHeader(servlet, request, response);
			}
			if(method.equals("getOneD")){
				this.doGetOneDetail(servlet, request, response);
			}
			if(method.equals("search")){
				this.doSearch(servlet, request, response);
			}
			if(method.equals("gapsearch")){
				this.doGapSearch(servlet, request, response);
			}
			if(method.equals("chkConNum")){
				this.doChkConNum(servlet, request, response);
			}
			if(method.equals("getConExec")){
				this.doGetConExec(servlet, request, response);
			}
			if(method.equals("getBom")){
				this.doGetBom(servlet, request, response);
			}
			if(method.equals("getMachBom")){
				this.doGetMachBom(servlet, request, response);
			}
			if(method.equals("toBom")){
				this.doToBom(servlet, request, response);
			}
			if(method.equals("recover")){
				this.doRecover(servlet, request, response);
			}
			if(method.equals("toSaleList"))
	        {
				toSaleList(servlet, request, response);
	        }
		} catch (Exception ex) {
			// This also catches the ServletException each handler throws, so the message is
			// wrapped a second time. The client sees the execute prefix followed by the handler's
			// own prefix and the original message.
			log.writeLog("ERROR","","","OutProcTskAction","execute()",ex.getMessage());
			throw new ServletException("----Error:OutProcTskAction.execute():初始化失败!---"+ex.getMessage());
		}
	}

	
	/**
	 * 获取销售合同数据
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void toSaleList(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
    {
		// Starts empty and is replaced by whichever XML builder the chk branch chooses.
		StringBuffer strXML=new StringBuffer("");
		HttpSession session = request.getSession(true);
		try {
			String usrid=(String) session.getAttribute("usr_id");
			if(usrid==null) usrid=""; else usrid=usrid.trim();
			// Unlike doGetOneHeader, which falls back to "", this handler substitutes "DBA" when
			// CST_ID is missing or empty.
			String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null || "".equals(tenantID))
            {
            	tenantID = "DBA";
            }
			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("mod_id");
			// A missing or empty mod_id becomes "Machord_dai". Any value that is present is
			// trimmed.
			modNum = (modNum == null || modNum.equals("")) ? "Machord_dai" : modNum.trim();
	        String colid = request.getParameter("colid");
	        String sort = request.getParameter("sort");
	        String column = request.getParameter("column");
	        column = Utils.nullToSpace(column);
	        String search = request.getParameter("search");
	        search = Utils.nullToSpace(search);
	        String chk = request.getParameter("chk");
	        // A missing chk defaults to "A". Only "G" is tested below, so "A" and every other
	        // value take the contract-list branch.
	        chk = (chk == null || chk.equals("")) ? "A" : chk.trim();
			 // A missing pageCount or pageIndex defaults to 100 and 1. A non-numeric value throws
			 // NumberFormatException, which the catch below only logs, so the client gets an empty
			 // body.
			 int pageCount = Integer.parseInt(request.getParameter("pageCount")==null?"100":request.getParameter("pageCount"));
		     int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex"));
		    
		     // stfcod is passed only in the "G" branch. A missing value becomes "" but, unlike the
		     // others, it is not trimmed.
		     String stfcod = (String) session.getAttribute("stfcod");
				if(stfcod==null)stfcod="";
				// Only the "G" branch passes stfcod and the paging values. The other branch
				// ignores pageCount and pageIndex even though they were parsed.
				if(chk.equals("G"))
		        {
		        	//列出销售合同商品
					strXML = process.getListMachordContractGoodsForXML(tenantID,usrid,stfcod,modNum, pageCount, pageIndex, colid, sort, column, search);
		        }else
		        {
		        	//列出销售合同
					strXML = process.getSalecontractByXML(tenantID, usrid, modNum, colid, sort, column, search);
		        }
			 
			 response.setHeader("content-type","text/xml;charset=UTF-8");
	         response.setContentType("text/xml;charset=UTF-8");
	         // Prints the builder's text as is. This method adds no XML declaration or root
	         // element, so the process methods must supply the complete document.
	         out.print(strXML);
		} catch (Exception ex) {
			// Failures here are logged and swallowed, not rethrown. The client receives whatever
			// had been written, usually nothing.
			log.writeLog("ERROR","","","AddedTaxInformAction","getAllship()",ex.getMessage());
		}
    }
	
	/**
	 * 加工采购查找表头表体
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGapSearch(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
	{
		// hm stays null if the lookup returns null. al starts as an empty list so that an absent
		// result still yields an empty grid.
		HashMap hm=null;
    	ArrayList al=new ArrayList();
		try {
			PrintWriter out = response.getWriter();
			String machordernum=request.getParameter("machordernum");
			if(machordernum==null) machordernum="";else machordernum=machordernum.trim();
			String splnum=request.getParameter("splnum");
			if(splnum==null) splnum="";else splnum=splnum.trim();
		    String bdate=request.getParameter("bdate");
			if(bdate==null) bdate="";else bdate=bdate.trim();
			String edate=request.getParameter("edate");
			if(edate==null) edate="";else edate=edate.trim();
			String goonam=request.getParameter("goonam");
			if(goonam==null) goonam="";else goonam=goonam.trim();
			// All five filters are trimmed and become "" when missing, then passed in this fixed
			// order.
			hm=process.GapSearchProcess(machordernum,splnum,bdate,edate,goonam);
			// A "Record" entry that is missing leaves al null, which the size test below also
			// handles.
			if(hm!=null) al=(ArrayList)hm.get("Record");
			// The declaration and root element are written before any row, so an empty result is
			// still a well-formed "<rows></rows>" document.
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if(al!=null&&al.size()>0){
				for(int i=0;i<al.size();i++){
					// Row ids are zero-based positions in the record list.
					out.println("<row id=\""+i+"\">");
					// Each record must hold at least ten entries, none of them null, or the
					// toString call throws and the request fails. The cells are written in the
					// index order 0, 1, 9, 2, 3, 4, 7, 8, 5, 6. Only entries 2, 7 and 8 go through
					// specialCharForXml. A record ["A","B",...,"J"] therefore produces the cells
					// A, B, J, C, D, E, H, I, F, G.
					out.println("<cell>"+((ArrayList)al.get(i)).get(0).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)al.get(i)).get(1).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)al.get(i)).get(9).toString().trim()+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(2).toString().trim())+"</cell>");
					out.println("<cell>"+((ArrayList)al.get(i)).get(3).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)al.get(i)).get(4).toString().trim()+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(7).toString().trim())+"</cell>");
					out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(8).toString().trim())+"</cell>");
					out.println("<cell>"+((ArrayList)al.get(i)).get(5).toString().trim()+"</cell>");
					out.println("<cell>"+((ArrayList)al.get(i)).get(6).toString().trim()+"</cell>");
					out.println("</row>");
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR","","","OutProcTskAction","doGapSearch()",ex.getMessage());
			throw new ServletException("----Error:OutProcTskAction.doGapSearch():出错!---"+ex.getMessage());
		}
	}
	/**
	 * 修改状态
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doUpdStatus(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
	{
		// Starts false, so the reply stays 0 unless the status update reports success.
		boolean updflg=false;
		try {
			PrintWriter out = response.getWriter();
			String status=request.getParameter("status");
			if(status==null) status="";else status=status.trim();
			String machordernum=request.getParameter("machordernum");
			if(machordernum==null) machordernum="";else machordernum=machordernum.trim();
            // Unlike most handlers, this one has no empty-number guard: a missing machordernum is
            // passed to the update as "". The reply is a bare digit, 1 when setOutProcTskStatus
            // returns true and 0 otherwise.
            updflg=process.setOutProcTskStatus(machordernum, status);
            if (updflg)
        		out.print(1);
        	else
        		out.print(0);

		} catch (Exception ex) {
			log.writeLog("ERROR","","","OutProcTskAction","doUpdStatus()",ex.getMessage());
			throw new ServletException("----Error:OutProcTskAction.doUpdStatus():出错!---"+ex.getMessage());
		}
	}
	/**
	 * 添加
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doAdd(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		HashMap hm=null;
		OutsideProcesshBean processh=null;
		Vector vct = null;
		Vector vct2 = null;
		boolean existflag=false;
		boolean addflg=false;
		try {
			PrintWriter out = response.getWriter();
			String machordernum=request.getParameter("machordernum");
			if(machordernum==null) machordernum="";else machordernum=machordernum.trim();
			// The existence check comes first. The request grid is parsed by saveOutProcTsk only
			// when no order with this number exists yet, so an add never overwrites an existing
			// order.
			existflag=process.chkMachnumExistOrNot(machordernum);
			if(!existflag){
				hm=this.saveOutProcTsk(servlet, request, response);
				if(hm!=null) {
					 // The map keys "processh", "processd" and "bom" must match the keys
					 // saveOutProcTsk puts into the map.
					 processh=(OutsideProcesshBean)hm.get("processh");
					 vct=(Vector)hm.get("processd");
					 vct2 =(Vector)hm.get("bom");
		        }
			}
			// The reply is a single digit, 1 or 0, printed as plain text.
			if (addflg)
        		out.print(1);
        	else
        		out.print(0);
	} catch (Exception ex) {
		// saveOutProcTsk failures arrive here already wrapped once, and execute wraps them again.
		log.writeLog("ERROR","","","OutProcTskAction","doAdd()",ex.getMessage());
		throw new ServletException("----Error:OutProcTskAction.doAdd():出错!---"+ex.getMessage());
	}
	}
	/**
	 * 更新
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doUpdate(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		HashMap hm=null;
		OutsideProcesshBean processh=null;
		Vector vct = null;
		Vector vct2 = null;
		boolean updflg=false;
		try {
			PrintWriter out = response.getWriter();
			String machordernum=request.getParameter("machordernum");
			if(machordernum==null) machordernum="";else machordernum=machordernum.trim();
			// Unlike doAdd, there is no existence check before parsing the request into the
			// header, detail and bom parts.
			hm=this.saveOutProcTsk(servlet, request, response);
			if(hm!=null) {
				 processh=(OutsideProcesshBean)hm.get("processh");
				 vct=(Vector)hm.get("processd");
				 vct2 =(Vector)hm.get("bom");
	        }
			if (updflg)
        		out.print(1);
        	else
        		out.print(0);
		} catch (Exception ex) {
		log.writeLog("ERROR","","","OutProcTskAction","doUpdate()",ex.getMessage());
		throw new ServletException("----Error:OutProcTskAction.doUpdate():出错!---"+ex.getMessage());
	}
	}
	/**
	 * 打开页面
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetOneHeader(WebControl servlet,	HttpServletRequest request,	HttpServletResponse response) throws ServletException {
		try {
			OutsideProcesshBean processh=null;
			Vector vectorModprm = null;
			// Both flags default to "F" and keep that value when the permission vector is missing
			// or has nine or fewer entries.
			String prmflg = "F";//权限标识
			String priflg="F";//价格权限标识
	        HttpSession session = request.getSession(true);
	        String tenantID = (String) session.getAttribute("CST_ID");
			// A missing CST_ID becomes "" here, not the "DBA" used by toSaleList.
			if(tenantID==null) tenantID=""; else tenantID=tenantID.trim();

			String machordernum=request.getParameter("machordernum");
			if(machordernum==null) machordernum=""; else machordernum=machordernum.trim();
		    String usrid = (String) session.getAttribute("usr_id");
			if(usrid==null) usrid=""; else usrid=usrid.trim();
			//权限
	        vectorModprm = usrPrmSesEJB.getModprm(usrid, "M0501", tenantID);
	        // Requiring more than eight entries guards both reads below, since index 8 is the
	        // highest one read.
	        if (vectorModprm != null && vectorModprm.size() > 8) {
	            //判断修改标识
				prmflg = vectorModprm.get(4).toString();
				// An empty entry falls back to "F"; any other value is trimmed and kept.
				if(prmflg!=null && !prmflg.equals("")) prmflg=prmflg.trim(); else prmflg="F";
				
				//判断修改价格标识
				priflg = vectorModprm.get(8).toString();
				if(priflg!=null && !priflg.equals("")) priflg=priflg.trim(); else priflg="F";
	        }
			// Without an order number the header lookup is skipped, and processh is still set as a
			// null attribute for the page.
			if(!machordernum.equals("")){
				processh=process.getOneOutProcTskh(machordernum);
			}
			// All four attributes must be set before the forward, because the JSP reads them from
			// the same request.
			request.setAttribute("processh", processh);
			request.setAttribute("prmflg",prmflg);
			request.setAttribute("priflg",priflg);
			request.setAttribute("machordernum", machordernum);
			//跳转
	        RequestDispatcher dispatcher = null;
	        // This is the only handler that forwards. It never calls getWriter, which keeps the
	        // response uncommitted so the forward can proceed.
	        dispatcher = request.getRequestDispatcher("/Storage/machord.jsp");
	        dispatcher.forward(request, response);
		} catch (Exception ex) {
		log.writeLog("ERROR","","","OutProcTskAction","doGetOneHeader()",ex.getMessage());
		throw new ServletException("----Error:OutProcTskAction.doGetOneHeader():出错!---"+ex.getMessage());
	}	
	}
	/**
	 * 获得一条数据的详细信息
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetOneDetail(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			OutsideProcessdBean processd=null; 
			Vector vct=null;
			String machordernum=request.getParameter("machordernum");
			if(machordernum==null) machordernum=""; else machordernum=machordernum.trim();
	      	 // An empty number skips the lookup, and the reply is an empty "<rows></rows>" grid.
	      	 if(!machordernum.equals("")){
	      		 vct=process.getOutProcTskdByManum(machordernum);
	      	 }
	      	 out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			 out.println("<rows>");
	      	 if(vct!=null){
	      		String goonum="";
	     		String goonam="";
	     		String standard="";
	     		String unit="";
	     		String cost="";
	     		String costamt="";
	     		String qty="";
	     		String remark="";
	     		String constdate="";
	      		// Null entries are skipped but i still advances, so row ids can have gaps. For
	      		// entries [A, null, B] the rows get the ids 0 and 2.
	      		for(int i=0;i<vct.size();i++){
	      			 processd=(OutsideProcessdBean)vct.get(i);
	      			 if(processd!=null){
	      				// Every field is read from the bean, then turned from null into "" and
	      				// trimmed before output.
	      				cost=processd.getCost();
	      				costamt=processd.getCostamt();
	      				goonam=processd.getGoonam();
	      				 goonum=processd.getGoonum();
	      				remark=processd.getRemark();
	      				standard=processd.getStandard();
	      				unit=processd.getUnit();
	      				qty=processd.getQty();
	      				constdate=processd.getConstdate();
		      			if(goonum==null) goonum=""; else goonum=goonum.trim();
			      		if(goonam==null) goonam=""; else goonam=goonam.trim();
			      		if(standard==null) standard=""; else standard=standard.trim();
			      		if(unit==null) unit=""; else unit=unit.trim();
			      		if(cost==null) cost=""; else cost=cost.trim();
						if(costamt==null) costamt=""; else costamt=costamt.trim();
						if(qty==null) qty=""; else qty=qty.trim();
						if(remark==null) remark=""; else remark=remark.trim();
						if(constdate==null) constdate=""; else constdate=constdate.trim();
						 out.println("<row id=\""+i+"\">");
						 // There are nine cells in the order goonum, goonam, standard, unit, qty,
						 // cost, costamt, constdate, remark. The numeric and date cells are
						 // written without specialCharForXml.
						 out.println("<cell>"+Utils.specialCharForXml(goonum)+"</cell>");
						 out.println("<cell>"+Utils.specialCharForXml(goonam)+"</cell>");
						 out.println("<cell>"+Utils.specialCharForXml(standard)+"</cell>");
						 out.println("<cell>"+Utils.specialCharForXml(unit)+"</cell>");
						 out.println("<cell>"+qty+"</cell>");
						 out.println("<cell>"+cost+"</cell>");
						 out.println("<cell>"+costamt+"</cell>");
						 out.println("<cell>"+constdate+"</cell>");
						 out.println("<cell>"+Utils.specialCharForXml(remark)+"</cell>");
						 out.println("</row>");
	      			 }
	      		}
	      	 }
		     out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR","","","OutProcTskAction","doGetOneDetail()",ex.getMessage());
			throw new ServletException("----Error:OutProcTskAction.doGetOneDetail():出错!---"+ex.getMessage());
	}
	}
	/**
	 * 存储加工采购信息
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	private HashMap saveOutProcTsk(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
	{
		HashMap hm=null;
		OutsideProcesshBean processh=null;
		Vector vct = null;
		Vector vct2 = null;
		ArrayList al = null;
		OutsideProcessdBean processd=null;
		
		try {
			hm=new HashMap();
			String machordernum=request.getParameter("machordernum");
			// Only machordernum is trimmed. The other header fields are stored exactly as sent,
			// with a missing parameter turned into "".
			if(machordernum==null) machordernum="";else machordernum=machordernum.trim();
        	if (!machordernum.equals("")){
        		processh=new OutsideProcesshBean();
        		processh.setMachordernum(machordernum);
        		String operatdate=request.getParameter("operatdate");
        		if(operatdate==null) operatdate="";
        		processh.setOperatdate(operatdate);
        		String operator=request.getParameter("operator");
        		if(operator==null) operator="";
        		processh.setOperator(operator);
        		String operatorman=request.getParameter("operatorman");
        		if(operatorman==null) operatorman="";
        		processh.setOperatorman(operatorman);
        		String wahnum=request.getParameter("wahnum");
        		if(wahnum==null) wahnum="";
        		processh.setWahnum(wahnum);
        		
        		String splnum=request.getParameter("splnum");
        		if(splnum==null) splnum="";
        		processh.setSplnum(splnum);
        		String orddate=request.getParameter("orddate");
        		if(orddate==null) orddate="";
        		processh.setOrddate(orddate);
        		String consdate=request.getParameter("consdate");
        		if(consdate==null) consdate="";
        		processh.setConsdate(consdate);
        		String remark=request.getParameter("remark");
        		if(remark==null) remark="";
        		processh.setRemark(remark);
        		String contractnum = request.getParameter("contractnum");
        		if(contractnum==null)contractnum="";
        		processh.setContractnum(contractnum);
        		
        		// mygrid carries one row per "\n"-separated line with comma-separated fields.
        		// Field 0 is ignored and fields 1 to 9 fill the detail bean. Neither commas nor
        		// newlines are escaped, so a value containing either would shift the fields.
        		String grid_1 = request.getParameter("mygrid");
        		if(grid_1!=null && !grid_1.equals("")){
        			vct = new Vector();
        			// String.split with the default limit drops trailing empty strings, so a final
        			// "\n" does not produce an empty extra row.
        			String[] rows = grid_1.split("\n");
        			if(rows!=null){
        				for(int i=0;i<rows.length;i++){
        					processd = new OutsideProcessdBean();
        					// The negative limit keeps trailing empty fields, so
        					// "r1,G01,Bolt,M6,pcs,10,2.5,25,," still has ten entries. A line with
        					// fewer than ten fields throws ArrayIndexOutOfBoundsException, which
        					// fails the whole request.
        					String[] rowOne = rows[i].split(",",-2);
        					// Example: the row "r1,G01,Bolt,M6,pcs,10,2.5,25,,note" gives goonum
        					// G01, goonam Bolt, standard M6, unit pcs, qty 10, cost 2.5, costamt
        					// 25, constdate "" and remark note.
        					processd.setGoonum(rowOne[1]);
        					processd.setGoonam(rowOne[2]);
        					processd.setStandard(rowOne[3]);
        					processd.setUnit(rowOne[4]);
        					processd.setQty(rowOne[5]);
        					processd.setCost(rowOne[6]);
        					processd.setCostamt(rowOne[7]);
        					processd.setConstdate(rowOne[8]);
        					processd.setRemark(rowOne[9]);
        					vct.add(processd);
        				}
        			}
        		}
        		// mygrid2 uses the same line and comma layout but needs eleven fields per line.
        		// Field 0 is dropped, and fields 1 to 10 become list entries 0 to 9, in the same
        		// order as the ten cells the bom grids write.
        		String grid_2 = request.getParameter("mygrid2");
        		if(grid_2!=null && !grid_2.equals("")){
        			vct2 = new Vector();
        			String[] rows = grid_2.split("\n");
        			if(rows!=null){
        				for(int i=0;i<rows.length;i++){
        					al = new ArrayList();
        					String[] rowOne = rows[i].split(",",-2);
        					al.add(rowOne[1]);
        					al.add(rowOne[2]);
        					al.add(rowOne[3]);
        					al.add(rowOne[4]);
        					al.add(rowOne[5]);
        					al.add(rowOne[6]);
        					al.add(rowOne[7]);
        					al.add(rowOne[8]);
        					al.add(rowOne[9]);
        					al.add(rowOne[10]);
        					vct2.add(al);
        				}
        			}
        		}
        		
        	}
			// The keys "processh", "processd" and "bom" are the names doAdd and doUpdate read the
			// parts back by.
			hm.put("processh", processh);
	        hm.put("processd", vct);
	        hm.put("bom", vct2);
			return hm;
		} catch (Exception ex) {
			log.writeLog("ERROR","","","OutProcTskAction","saveOutProcTsk()",ex.getMessage());
			// Callers catch this and wrap it again, so parse errors reach the client with several
			// message prefixes.
			throw new ServletException("----Error:OutProcTskAction.saveOutProcTsk():出错!---"+ex.getMessage());
		}
		
	}
	
	/**
	 * 查找加工采购单
	 * @throws ServletException
	 */
	private void doSearch(WebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		HashMap hm= new HashMap();
		// Despite its name, vct is an ArrayList. It starts empty so that a null result map still
		// yields an empty grid.
		ArrayList vct=new ArrayList();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usrid=(String) session.getAttribute("usr_id");
			if(usrid==null) usrid=""; else usrid=usrid.trim();
			String machordernum=request.getParameter("machordernum");
			if(machordernum==null) machordernum="";else machordernum=machordernum.trim();
			// The value is URL-decoded a second time, after the container's own decoding. A value
			// that arrives as "A%2B1" becomes "A+1", and a bare "+" becomes a space. Only
			// machordernum and goods get this treatment; the other filters are used as received.
			machordernum = URLDecoder.decode(machordernum, "UTF-8");
			String bdate=request.getParameter("bdate");
			if(bdate==null) bdate="";else bdate=bdate.trim();
			String edate=request.getParameter("edate");
			if(edate==null) edate="";else edate=edate.trim();
			String operator=request.getParameter("operator");
			if(operator==null) operator="";else operator=operator.trim();
			String wahnum=request.getParameter("wahnum");
			if(wahnum==null) wahnum="";else wahnum=wahnum.trim();
			String splnam=request.getParameter("splnam");
			if(splnam==null) splnam="";else splnam=splnam.trim();
			String goods=request.getParameter("goods");
			if(goods==null) goods="";else goods=goods.trim();
			goods=URLDecoder.decode(goods, "UTF-8");
			// The constants 1000 and 1 are passed in the parameter positions where toSaleList
			// passes its pageCount and pageIndex, along with the session user id.
			hm=process.searchAllMachOrd(machordernum, bdate, edate, operator, wahnum, splnam,goods,1000,1,usrid);
			if(hm!=null){
				vct=(ArrayList)hm.get("Record");
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if(vct!=null&&vct.size()>0){
				for(int i=0;i<vct.size();i++){
					 // Each record needs at least sixteen non-null entries. The cells follow the
					 // index order 0, 1, 11, 2, 3, 4, 5, 12, 6, 7, 8, 9, 14, 15, 10, so entry 13
					 // is never written. Only entries 0, 12, 6, 7, 8 and 10 are escaped.
					 out.println("<row id=\""+i+"\">");
					 out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(0).toString().trim())+"</cell>");
					 out.println("<cell>"+((ArrayList)vct.get(i)).get(1).toString().trim()+"</cell>");
					 out.println("<cell>"+((ArrayList)vct.get(i)).get(11).toString().trim()+"</cell>");
					 out.println("<cell>"+((ArrayList)vct.get(i)).get(2).toString().trim()+"</cell>");
					 out.println("<cell>"+((ArrayList)vct.get(i)).get(3).toString().trim()+"</cell>");
					 out.println("<cell>"+((ArrayList)vct.get(i)).get(4).toString().trim()+"</cell>");
					 out.println("<cell>"+((ArrayList)vct.get(i)).get(5).toString().trim()+"</cell>");
					 out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(12).toString().trim())+"</cell>");
					 out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(6).toString().trim())+"</cell>");
					 out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(7).toString().trim())+"</cell>");
					 out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(8).toString().trim())+"</cell>");
					 out.println("<cell>"+((ArrayList)vct.get(i)).get(9).toString().trim()+"</cell>");
					 out.println("<cell>"+((ArrayList)vct.get(i)).get(14).toString().trim()+"</cell>");
					 out.println("<cell>"+((ArrayList)vct.get(i)).get(15).toString().trim()+"</cell>");
					 out.println("<cell>"+Utils.specialCharForXml(((ArrayList)vct.get(i)).get(10).toString().trim())+"</cell>");
					 out.println("</row>");
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR","","","OutProcTskAction","doSearch()",ex.getMessage());
			throw new ServletException("----Error:OutProcTskAction.doSearch():出错!---"+ex.getMessage());
		}
	}
	/**
	 * 查看加工采购合同编号是否存在
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doChkConNum(WebControl servlet, HttpServletRequest request,	HttpServletResponse response) throws ServletException {
		// Stays "" when contractnum is empty, which the first branch below turns into reply 0.
		String isExistflg="";
		try {
			PrintWriter out = response.getWriter();
			String contractnum=request.getParameter("contractnum");
			if(contractnum==null) contractnum=""; else contractnum=contractnum.trim();
			if(!contractnum.equals("")){
				isExistflg=process.chkConnumExistOrNot(contractnum);
			}
			// The lookup result is mapped to a reply. null, "" or "-1" gives 0; "0", "1", "3", "4"
			// or "5" gives 1; any other value, such as "2", gives the text doExecDetail('C1') for
			// contract number C1.
			if(isExistflg==null||isExistflg.equals("")||isExistflg.equals("-1")){
				out.print(0);
			}else if(isExistflg.equals("0")||isExistflg.equals("1")||isExistflg.equals("3")||isExistflg.equals("4")||isExistflg.equals("5")){
				out.print(1);
			}else{
				out.print("doExecDetail('"+contractnum+"')");
			}
		} catch (Exception ex) {
			log.writeLog("ERROR","","","OutProOutStockAction","doChkNum()",ex.getMessage());
			throw new ServletException("----Error:OutProOutStockAction.doChkNum():出错!---"+ex.getMessage());
	}
	}
	/**
	 * 获得合同执行情况
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetConExec(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		Vector vct=null;
		OutsideProcessdBean outprocseed=null;
		// Holds the float product of price and quantity for each row.
		float amt=0;
		try {
			PrintWriter out = response.getWriter();
			String contractnum=request.getParameter("contractnum");
			if(contractnum==null) contractnum=""; else contractnum=contractnum.trim();
			
			if(!contractnum.equals("")){
				vct=process.getContractByConum(contractnum);
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if(vct!=null && vct.size()>0){
				String goonum="";
				String goonam="";
				String standard="";
				String unit="";
				String price="";
				String qty="";
				String remark="";
				for(int i=0;i<vct.size();i++){
					outprocseed=(OutsideProcessdBean)vct.get(i);
					if(outprocseed!=null){
						goonum=outprocseed.getGoonum();
						goonam=outprocseed.getGoonam();
						standard=outprocseed.getStandard();
						unit=outprocseed.getUnit();
						price=outprocseed.getPrice();
						qty=outprocseed.getQty();
						remark=outprocseed.getRemark();
						
						if(goonum==null) goonum=""; else goonum=goonum.trim();
						if(goonam==null) goonam=""; else goonam=goonam.trim();
						if(standard==null) standard=""; else standard=standard.trim();
						if(unit==null) unit=""; else unit=unit.trim();
						// A blank price or quantity is read as "0" before parsing. A non-numeric
						// value throws NumberFormatException after earlier rows were already
						// written, and the request then fails.
						if(price==null||price.equals("")) price="0";else price=price.trim();
						if(qty==null||qty.equals("")) qty="0"; else qty=qty.trim();
						// The amount is price times qty in float arithmetic, so price "2.5" and
						// qty "4" print as "10.0".
						amt=(Float.parseFloat(price))*(Float.parseFloat(qty));
						if(remark==null) remark=""; else remark=remark.trim();
						 out.println("<row id=\""+i+"\">");
						 out.println("<cell>"+Utils.specialCharForXml(goonum)+"</cell>");
						 out.println("<cell>"+Utils.specialCharForXml(goonam)+"</cell>");
						 out.println("<cell>"+Utils.specialCharForXml(standard)+"</cell>");
						 out.println("<cell>"+Utils.specialCharForXml(unit)+"</cell>");
						 out.println("<cell>"+qty+"</cell>");
						 out.println("<cell>"+price+"</cell>");
						 out.println("<cell>"+amt+"</cell>");
						 // The blank eighth cell gives this row the same nine-cell layout as
						 // doGetOneDetail, with the constdate position left empty.
						 out.println("<cell></cell>");
						 out.println("<cell>"+Utils.specialCharForXml(remark)+"</cell>");
						 
						 out.println("</row>");
					}
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR","","","OutProOutStockAction","doCheckExec()",ex.getMessage());
			throw new ServletException("----Error:OutProOutStockAction.doCheckExec():出错!---"+ex.getMessage());
	}
	}
	/**
	 * 获得bom表
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetBom(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		Vector vct=null;
		ArrayList al=null;
		try {
			PrintWriter out = response.getWriter();
			String contractnum=request.getParameter("contractnum");
			if(contractnum==null) contractnum=""; else contractnum=contractnum.trim();
			
			if(!contractnum.equals("")){
				vct=process.getContractBomByConum(contractnum);
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if(vct!=null && vct.size()>0){
				String fagoonum="";
				String songoonum="";
				String goonam="";
				String standard="";
				String unit="";
				String price="";
				String unitqty="";
				String qty="";
				float amt=0;
				String remark="";
				for(int i=0;i<vct.size();i++){
					// Each record is an ArrayList whose entries 0 to 8 must be Strings; another
					// type fails the cast.
					al=(ArrayList)vct.get(i);
					if(al!=null){
						fagoonum=(String)al.get(0);
						songoonum=(String)al.get(1);
						goonam=(String)al.get(2);
						standard=(String)al.get(3);
						unit=(String)al.get(4);
						unitqty=(String)al.get(5);
						qty=(String)al.get(6);
						price=(String)al.get(7);
						remark=(String)al.get(8);

						if(fagoonum==null) fagoonum=""; else fagoonum=fagoonum.trim();
						if(songoonum==null) songoonum=""; else songoonum=songoonum.trim();
						if(goonam==null) goonam=""; else goonam=goonam.trim();
						if(standard==null) standard=""; else standard=standard.trim();
						if(unit==null) unit=""; else unit=unit.trim();
						// A blank price defaults to "0", and a blank unitqty or qty defaults to
						// "1".
						if(price==null||price.equals("")) price="0";else price=price.trim();
						if(unitqty==null||unitqty.equals("")) unitqty="1"; else unitqty=unitqty.trim();
						if(qty==null||qty.equals("")) qty="1"; else qty=qty.trim();
						// The amount uses price times unitqty, and qty does not enter it. Price
						// "3", unitqty "2" and qty "5" give amt 6.0.
						amt=(Float.parseFloat(price))*(Float.parseFloat(unitqty));
						if(remark==null) remark=""; else remark=remark.trim();
						 // There are ten cells in the order fagoonum, songoonum, goonam, standard,
						 // unit, unitqty, qty, price, amt, remark.
						 out.println("<row id=\""+i+"\">");
						 out.println("<cell>"+Utils.specialCharForXml(fagoonum)+"</cell>");
						 out.println("<cell>"+Utils.specialCharForXml(songoonum)+"</cell>");
						 out.println("<cell>"+Utils.specialCharForXml(goonam)+"</cell>");
						 out.println("<cell>"+Utils.specialCharForXml(standard)+"</cell>");
						 out.println("<cell>"+Utils.specialCharForXml(unit)+"</cell>");
						 out.println("<cell>"+unitqty+"</cell>");
						 out.println("<cell>"+qty+"</cell>");
						 out.println("<cell>"+price+"</cell>");
						 out.println("<cell>"+amt+"</cell>");
						 out.println("<cell>"+Utils.specialCharForXml(remark)+"</cell>");
						 
						 out.println("</row>");
					}
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR","","","OutProOutStockAction","doCheckExec()",ex.getMessage());
			throw new ServletException("----Error:OutProOutStockAction.doCheckExec():出错!---"+ex.getMessage());
	}
	}
	/**
	 * 获得加工采购单表中的bom表
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doGetMachBom(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Produces the same ten-cell layout as doGetBom but loads the bom saved for an order
		// number rather than for a contract. Any change to the cell order needs to be made in both
		// handlers.
		Vector vct=null;
		ArrayList al=null;
		try {
			PrintWriter out = response.getWriter();
			String machordernum=request.getParameter("machordernum");
			if(machordernum==null) machordernum=""; else machordernum=machordernum.trim();
			// An empty order number skips the lookup, and the reply is an empty grid.
			if(!machordernum.equals("")){
				vct=process.getMachBomByConum(machordernum);
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if(vct!=null && vct.size()>0){
				String fagoonum="";
				String songoonum="";
				String goonam="";
				String standard="";
				String unit="";
				String price="";
				String unitqty="";
				String qty="";
				float amt=0;
				String remark="";
				for(int i=0;i<vct.size();i++){
					al=(ArrayList)vct.get(i);
					if(al!=null){
						fagoonum=(String)al.get(0);
						songoonum=(String)al.get(1);
						goonam=(String)al.get(2);
						standard=(String)al.get(3);
						unit=(String)al.get(4);
						unitqty=(String)al.get(5);
						qty=(String)al.get(6);
						price=(String)al.get(7);
						remark=(String)al.get(8);

						if(fagoonum==null) fagoonum=""; else fagoonum=fagoonum.trim();
						if(songoonum==null) songoonum=""; else songoonum=songoonum.trim();
						if(goonam==null) goonam=""; else goonam=goonam.trim();
						if(standard==null) standard=""; else standard=standard.trim();
						if(unit==null) unit=""; else unit=unit.trim();
						if(price==null||price.equals("")) price="0";else price=price.trim();
						if(unitqty==null||unitqty.equals("")) unitqty="1"; else unitqty=unitqty.trim();
						if(qty==null||qty.equals("")) qty="1"; else qty=qty.trim();
						// As in doGetBom, the amount is price times unitqty, with blanks read as
						// "0" and "1" respectively.
						amt=(Float.parseFloat(price))*(Float.parseFloat(unitqty));
						if(remark==null) remark=""; else remark=remark.trim();
						 out.println("<row id=\""+i+"\">");
						 out.println("<cell>"+Utils.specialCharForXml(fagoonum)+"</cell>");
						 out.println("<cell>"+Utils.specialCharForXml(songoonum)+"</cell>");
						 out.println("<cell>"+Utils.specialCharForXml(goonam)+"</cell>");
						 out.println("<cell>"+Utils.specialCharForXml(standard)+"</cell>");
						 out.println("<cell>"+Utils.specialCharForXml(unit)+"</cell>");
						 out.println("<cell>"+unitqty+"</cell>");
						 out.println("<cell>"+qty+"</cell>");
						 out.println("<cell>"+price+"</cell>");
						 out.println("<cell>"+amt+"</cell>");
						 out.println("<cell>"+Utils.specialCharForXml(remark)+"</cell>");
						 
						 out.println("</row>");
					}
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR","","","OutProOutStockAction","doCheckExec()",ex.getMessage());
			throw new ServletException("----Error:OutProOutStockAction.doCheckExec():出错!---"+ex.getMessage());
	}
	}
	/**
	 * 商品转换下层bom
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doToBom(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Expands one goods number into its bom rows, reading eight entries per record instead of
		// nine because there is no remark.
		Vector vct=null;
		ArrayList al=null;
		try {
			PrintWriter out = response.getWriter();
			String goonum=request.getParameter("goonum");
			if(goonum==null) goonum=""; else goonum=goonum.trim();
			// An empty goonum skips the lookup, and the reply is an empty grid.
			if(!goonum.equals("")){
				vct=process.getBomByGoonum(goonum);
			}
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");
			if(vct!=null && vct.size()>0){
				String fagoonum="";
				String songoonum="";
				String goonam="";
				String standard="";
				String unit="";
				String price="";
				String unitqty="";
				String qty="";
				float amt=0;
				for(int i=0;i<vct.size();i++){
					al=(ArrayList)vct.get(i);
					if(al!=null){
						fagoonum=(String)al.get(0);
						songoonum=(String)al.get(1);
						goonam=(String)al.get(2);
						standard=(String)al.get(3);
						unit=(String)al.get(4);
						unitqty=(String)al.get(5);
						qty=(String)al.get(6);
						price=(String)al.get(7);
						
						if(fagoonum==null) fagoonum=""; else fagoonum=fagoonum.trim();
						if(songoonum==null) songoonum=""; else songoonum=songoonum.trim();
						if(goonam==null) goonam=""; else goonam=goonam.trim();
						if(standard==null) standard=""; else standard=standard.trim();
						if(unit==null) unit=""; else unit=unit.trim();
						if(price==null||price.equals("")) price="0";else price=price.trim();
						if(unitqty==null||unitqty.equals("")) unitqty="1"; else unitqty=unitqty.trim();
						if(qty==null||qty.equals("")) qty="1"; else qty=qty.trim();
						// Price "1.5" with a blank unitqty gives unitqty "1" and amt 1.5.
						amt=(Float.parseFloat(price))*(Float.parseFloat(unitqty));
						 out.println("<row id=\""+i+"\">");
						 out.println("<cell>"+Utils.specialCharForXml(fagoonum)+"</cell>");
						 out.println("<cell>"+Utils.specialCharForXml(songoonum)+"</cell>");
						 out.println("<cell>"+Utils.specialCharForXml(goonam)+"</cell>");
						 out.println("<cell>"+Utils.specialCharForXml(standard)+"</cell>");
						 out.println("<cell>"+Utils.specialCharForXml(unit)+"</cell>");
						 out.println("<cell>"+unitqty+"</cell>");
						 out.println("<cell>"+qty+"</cell>");
						 out.println("<cell>"+price+"</cell>");
						 out.println("<cell>"+amt+"</cell>");
						 // The two empty trailing cells keep this row at the same ten cells as
						 // doGetBom and doGetMachBom.
						 out.println("<cell></cell>");
						 out.println("<cell></cell>");
						 out.println("</row>");
					}
				}
			}
			out.println("</rows>");
		} catch (Exception ex) {
			log.writeLog("ERROR","","","OutProOutStockAction","doCheckExec()",ex.getMessage());
			throw new ServletException("----Error:OutProOutStockAction.doCheckExec():出错!---"+ex.getMessage());
	}
	}
	/**
	 * 恢复一条订单
	 */
	private void doRecover(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
	  	  			throws ServletException
	{
		String updflg="";
		try
		{
			PrintWriter out = response.getWriter();
			request.getSession(true);
			
			String machordernum=request.getParameter("machordernum");
			if(machordernum==null) machordernum=""; else machordernum=machordernum.trim();

			// There is no empty-number guard, so "" is passed through. The returned string is
			// printed as is, and a null result prints as the text "null".
			updflg=process.recoverOneMachOrder(machordernum);
			out.print(updflg);
		}catch(Exception ex){
			log.writeLog("ERROR","","","ProducePlanAction","doRecover()",ex.getMessage());
			throw new ServletException("----Error:ProducePlanAction.doRecover():出错!---"+ex.getMessage());
		}
	}


}

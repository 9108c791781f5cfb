/*
 * Routes an analysis request by its "method" parameter to one of three handlers, or writes nothing
 * when the value matches none. Each handler reads the tenant and login from the session and the
 * filters from the request, asks AnalysisEJBBean for the result, and prints it to the response
 * with an XML content type. The log and analysisEJB fields are set afresh in execute before
 * dispatch, so the handlers work only when reached through execute. Any failure inside a handler
 * is logged and rethrown as a ServletException.
 */
package belvemex.trade;

import analysis.AnalysisEJBBean;

import com.alibaba.fastjson.JSONObject;

import common.log.Logger;
import common.utils.Utils;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class AnalysisAction extends EntWebAction{
	/**
	 * Created anew on every execute call and used only in the handlers' catch blocks.
	 */
	Logger log = null;
	/**
	 * Replaced on every execute call; a constructor failure is only printed, and dispatch still
	 * goes ahead.
	 */
	private AnalysisEJBBean analysisEJB = null;
	public void execute(EntWebControl servlet,
            HttpServletRequest request,
            HttpServletResponse response
            ) throws ServletException{
		log = new Logger();
		try{
			analysisEJB = new AnalysisEJBBean();
		}catch (Exception e) {
			e.printStackTrace();
		}
		// The value is passed through Utils.nullToSpace before the equals comparisons below, so an
		// absent parameter just matches no branch.
		String method = request.getParameter("method");
		method = Utils.nullToSpace(method);
		if (method.equals("getSalecontractStat")){      //赊销统计分析
			this.getSalecontractStat(servlet, request, response);
		}else if(method.equals("getStockoutqry")){		//经销商库存分析
			this.getStockoutqry(servlet, request, response);
		}else if (method.equals("getTheCustomerOf")){   //末端用户统计
			this.getTheCustomerOf(servlet, request, response);
		}
	}
	
	/**
	 * Builds a map of String filter, paging and sorting values and passes it to
	 * getSalecontractStatForXML, then prints the returned buffer unchanged.
	 */
	private void getSalecontractStat(EntWebControl servlet,
            HttpServletRequest request,
            HttpServletResponse response
            ) throws ServletException{
		// Starts empty and is replaced by the bean's result; it is printed only when every earlier
		// step succeeds.
		StringBuffer strXML = new StringBuffer("");
		try {
	          PrintWriter out = response.getWriter();
	          
	          // getSession(true) creates a session when none exists, and in that case the CST_ID
	          // and usr_id attributes read below are null.
	          HttpSession session = request.getSession(true);
	        //tenantID前两位为权限区域标志，计算完毕后去除如"a0-","g1-"等前两位
	        String tenantID = (String)session.getAttribute("CST_ID");
	        tenantID = Utils.getTenantID(tenantID);
	        
	        String modNum = request.getParameter("modNum");  //模块号
	        // When the request has no modNum, the default "6096" is used.
	        modNum = Utils.nullToDefault(modNum,"6096");
	        
	        String usr_id = (String)session.getAttribute("usr_id");  //登录编号
	        usr_id = Utils.nullToSpace(usr_id);
	        
	        String bdate = request.getParameter("bdate");		//出库起始日期
	        bdate = Utils.nullToSpace(bdate);
	        
	        String edate = request.getParameter("edate");		//出库结束日期
	        edate = Utils.nullToSpace(edate);
	        
	        String deptnum = request.getParameter("deptnum");	//上级部门名称
	        deptnum = Utils.nullToSpace(deptnum);
	        
	        String userid = request.getParameter("userid");		//经办人名称
	        userid = Utils.nullToSpace(userid);
	        
	        String gesnum = request.getParameter("gesnum");		//经销商编码
	        gesnum = Utils.nullToSpace(gesnum);
	        
	        String gesnam = request.getParameter("gesnam");		//经销商名称
	        gesnam = Utils.nullToSpace(gesnam);
	        
	        String clsnum = request.getParameter("clsnum");		//下级部门编码
	        clsnum = Utils.nullToSpace(clsnum);
	        
	        String clsnam = request.getParameter("clsnam");		//下级部门名称
	        clsnam = Utils.nullToSpace(clsnam);
	        
	        String goonum = request.getParameter("goonum");		//产品代码
	        goonum = Utils.nullToSpace(goonum);
	        
	        String goonam = request.getParameter("goonam");		//产品名称
	        goonam = Utils.nullToSpace(goonam);
	        
	        String contractnum = request.getParameter("contractnum"); //合同单号
	        contractnum = Utils.nullToSpace(contractnum);
	        
	        String cursys = request.getParameter("cursys");     //币种
	        cursys = Utils.nullToSpace(cursys);
	        
	        String compnam = request.getParameter("compnam");  //业务员
	        compnam = Utils.nullToSpace(compnam);
	        
	        String priceRangeStart = request.getParameter("priceRangeStart");
	        priceRangeStart = Utils.nullToSpace(priceRangeStart);
	        
	        String priceRangeEnd = request.getParameter("priceRangeEnd");
	        priceRangeEnd = Utils.nullToSpace(priceRangeEnd);
	        
	        String searchCust = request.getParameter("searchCust");
	        searchCust = Utils.nullToSpace(searchCust);
	        
	        // Absent values default to pageCount 0 and pageIndex 1, and present values are trimmed
	        // before parsing, so " 3 " gives 3. A non-numeric value such as "abc" throws
	        // NumberFormatException, which the catch below turns into a ServletException.
	        int pageCount = Integer.parseInt( request.getParameter("pageCount")==null?"0" : request.getParameter("pageCount").trim());
	        int pageIndex = Integer.parseInt( request.getParameter("pageIndex")==null?"1" : request.getParameter("pageIndex").trim());
	        
	        String strorder = request.getParameter("strorder");
	        strorder = Utils.nullToSpace(strorder);
	        
	        String colid = request.getParameter("colid");
	        colid = Utils.nullToSpace(colid);
	        
	        String search = request.getParameter("search");
	        search = Utils.nullToSpace(search);
	        
	        // Every value goes in as a String under the same name as its request parameter, and
	        // the two ints are turned into text by concatenation, so pageCount 0 becomes "0".
	        HashMap<String, String> params = new HashMap<String, String>();
	        params.put("tenantID", tenantID);
	        params.put("modNum", modNum);
	        params.put("search", search);
	        params.put("usr_id", usr_id);
	        params.put("pageCount", pageCount + "");
	        params.put("pageIndex", pageIndex + "");
	        params.put("strorder", strorder);
	        params.put("colid", colid);
	        params.put("bdate", bdate);
	        params.put("edate", edate);
	        params.put("deptnum", deptnum);
	        params.put("userid", userid);
	        params.put("gesnum", gesnum);
	        params.put("gesnam", gesnam);
	        params.put("goonum", goonum);
	        params.put("goonam", goonam);
	        params.put("contractnum", contractnum);
	        params.put("clsnum", clsnum);
	        params.put("clsnam", clsnam);
	        params.put("cursys", cursys);
	        params.put("compnam", compnam);
	        params.put("priceRangeStart", priceRangeStart);
	        params.put("priceRangeEnd", priceRangeEnd);
	        params.put("searchCust", searchCust);
	        
	        // The bean gets the whole map, so any new filter must be both read above and put into
	        // params under the key the bean looks up.
	        strXML = analysisEJB.getSalecontractStatForXML(params);
			
			// The header and the content type are both set to the same XML UTF-8 value before the
			// result is written.
			response.setHeader("content-type", "text/xml;charset=UTF-8");
	        response.setContentType("text/xml;charset=UTF-8");
		        out.print(strXML);
	}catch (Exception ex) {
			// The message is logged first, then wrapped into the ServletException so the caller
			// sees the same cause text.
			log.writeLog("ERROR", "", "", "AnalysisAction", "getSalecontractStat()", ex.getMessage());
	        throw new ServletException("----Error:AnalysisAction.getSalecontractStat:出错!---"+ ex.getMessage());
		}
	}
	
	/**
	 *   末端用户统计	get salecontract customer of
	 */
	private void getTheCustomerOf(EntWebControl servlet,
            HttpServletRequest request,
            HttpServletResponse response
            ) throws ServletException{
		// Holds the text returned by getSalecontractCustomerOf, which is parsed as JSON below
		// before printing.
		StringBuffer strXML = new StringBuffer("");
		try {
	          PrintWriter out = response.getWriter();
	          
	          // A new session has no attributes, so tenantID and usr_id then come from null
	          // session values.
	          HttpSession session = request.getSession(true);
	        //tenantID前两位为权限区域标志，计算完毕后去除如"a0-","g1-"等前两位
	        String tenantID = (String)session.getAttribute("CST_ID");
	        tenantID = Utils.getTenantID(tenantID);
	        
	        String usr_id = (String)session.getAttribute("usr_id");  //登录编号
	        usr_id = Utils.nullToSpace(usr_id);
	        
	        String bdate = request.getParameter("bdate");		//出库起始日期
	        bdate = Utils.nullToSpace(bdate);
	        
	        String edate = request.getParameter("edate");		//出库结束日期
	        edate = Utils.nullToSpace(edate);
	        
	        String deptnum = request.getParameter("deptnum");	//上级部门名称
	        deptnum = Utils.nullToSpace(deptnum);
	        
	        String userid = request.getParameter("userid");		//经办人名称
	        userid = Utils.nullToSpace(userid);
	        
	        String gesnum = request.getParameter("gesnum");		//经销商编码
	        gesnum = Utils.nullToSpace(gesnum);
	        
	        String gesnam = request.getParameter("gesnam");		//经销商名称
	        gesnam = Utils.nullToSpace(gesnam);
	        
	        String clsnum = request.getParameter("clsnum");		//下级部门编码
	        clsnum = Utils.nullToSpace(clsnum);
	        
	        String clsnam = request.getParameter("clsnam");		//下级部门名称
	        clsnam = Utils.nullToSpace(clsnam);
	        
	        String goonum = request.getParameter("goonum");		//产品代码
	        goonum = Utils.nullToSpace(goonum);
	        
	        String goonam = request.getParameter("goonam");		//产品名称
	        goonam = Utils.nullToSpace(goonam);
	        
	        String contractnum = request.getParameter("contractnum"); //合同单号
	        contractnum = Utils.nullToSpace(contractnum);
	        
	        String cursys = request.getParameter("cursys");     //币种
	        cursys = Utils.nullToSpace(cursys);
	        
	        String compnam = request.getParameter("compnam");  //业务员
	        compnam = Utils.nullToSpace(compnam);
	        
	        String priceRangeStart = request.getParameter("priceRangeStart");
	        priceRangeStart = Utils.nullToSpace(priceRangeStart);
	        
	        String priceRangeEnd = request.getParameter("priceRangeEnd");
	        priceRangeEnd = Utils.nullToSpace(priceRangeEnd);
	        
	        String searchCust = request.getParameter("searchCust");
	        searchCust = Utils.nullToSpace(searchCust);
	        
	        // Carries the same filter keys as getSalecontractStat but no modNum, paging, sorting
	        // or search entries.
	        HashMap<String, String> params = new HashMap<String, String>();
	        params.put("tenantID", tenantID);
	        params.put("usr_id", usr_id);
	        params.put("bdate", bdate);
	        params.put("edate", edate);
	        params.put("deptnum", deptnum);
	        params.put("userid", userid);
	        params.put("gesnum", gesnum);
	        params.put("gesnam", gesnam);
	        params.put("goonum", goonum);
	        params.put("goonam", goonam);
	        params.put("contractnum", contractnum);
	        params.put("clsnum", clsnum);
	        params.put("clsnam", clsnam);
	        params.put("cursys", cursys);
	        params.put("compnam", compnam);
	        params.put("priceRangeStart", priceRangeStart);
	        params.put("priceRangeEnd", priceRangeEnd);
	        params.put("searchCust", searchCust);
	        
	        strXML = analysisEJB.getSalecontractCustomerOf(params);
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
	        response.setContentType("text/xml;charset=UTF-8");
		        // JSONObject.parse turns the returned text into a JSON object before printing, so
		        // the bean's output must be valid JSON text; a parse failure reaches the catch
		        // below and becomes a ServletException.
		        out.print(JSONObject.parse(strXML.toString()));
	}catch (Exception ex) {
			// Logged and rethrown the same way as in getSalecontractStat, with identical log and
			// message text.
			log.writeLog("ERROR", "", "", "AnalysisAction", "getSalecontractStat()", ex.getMessage());
	        throw new ServletException("----Error:AnalysisAction.getSalecontractStat:出错!---"+ ex.getMessage());
		}
	}
	/**
	 * Reads stock-out filters, including the stock-out number selloutdnum, and passes them one by
	 * one to getStockoutqryForXML instead of in a map; the returned buffer is printed unchanged.
	 */
	private void getStockoutqry(EntWebControl servlet,
            HttpServletRequest request,
            HttpServletResponse response
            ) throws ServletException{
		StringBuffer strXML = new StringBuffer("");
		try {
	          PrintWriter out = response.getWriter();
	          
	          HttpSession session = request.getSession(true);
	        //tenantID前两位为权限区域标志，计算完毕后去除如"a0-","g1-"等前两位
	        String tenantID = (String)session.getAttribute("CST_ID");
	        tenantID = Utils.getTenantID(tenantID);
	        
	        String modNum = request.getParameter("modNum");  //模块号
	        // When the request has no modNum, the default "Stockoutqry" is used.
	        modNum = Utils.nullToDefault(modNum,"Stockoutqry");
	        
	        String usr_id = (String)session.getAttribute("usr_id");  //登录编号
	        usr_id = Utils.nullToSpace(usr_id);
	        
	        String bdate = request.getParameter("bdate");		//出库起始日期
	        bdate = Utils.nullToSpace(bdate);
	        
	        String edate = request.getParameter("edate");		//出库结束日期
	        edate = Utils.nullToSpace(edate);
	        
	        String goonum = request.getParameter("goonum");		//产品代码
	        goonum = Utils.nullToSpace(goonum);
	        
	        String goonam = request.getParameter("goonam");		//产品名称
	        goonam = Utils.nullToSpace(goonam);
	        
	        String selloutdnum = request.getParameter("selloutdnum");	//出库单号
	        selloutdnum = Utils.nullToSpace(selloutdnum);
	        
	        String gesnum = request.getParameter("gesnum");		//经销商编号
	        gesnum = Utils.nullToSpace(gesnum);
	        
	        String gesnam = request.getParameter("gesnam");		//经销商名称
	        gesnam = Utils.nullToSpace(gesnam);
	        
	        String contractnum = request.getParameter("contractnum"); //合同单号
	        contractnum = Utils.nullToSpace(contractnum);
	        
	        // Same parsing rule as in getSalecontractStat: absent values become 0 and 1, and
	        // non-numeric text fails into the catch below.
	        int pageCount = Integer.parseInt( request.getParameter("pageCount")==null?"0" : request.getParameter("pageCount").trim());
	        int pageIndex = Integer.parseInt( request.getParameter("pageIndex")==null?"1" : request.getParameter("pageIndex").trim());
	        
	        String strorder = request.getParameter("strorder");
	        strorder = Utils.nullToSpace(strorder);
	        
	        String colid = request.getParameter("colid");
	        colid = Utils.nullToSpace(colid);
	        
	        
	        
	        // The arguments are positional Strings and ints, so their order must match the bean
	        // method's parameter list exactly; swapping two String filters would still compile.
	        strXML = analysisEJB.getStockoutqryForXML(tenantID,modNum, usr_id, pageCount, pageIndex, strorder,colid,
	        		bdate,edate,gesnum,gesnam,goonum,goonam,contractnum,selloutdnum);
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
	        response.setContentType("text/xml;charset=UTF-8");
		        out.print(strXML);
	}catch (Exception ex) {
			// Failures are logged and rethrown as a ServletException, as in the other handlers.
			log.writeLog("ERROR", "", "", "AnalysisAction", "getStockoutqry()", ex.getMessage());
	        throw new ServletException("----Error:AnalysisAction.getStockoutqry:出错!---"+ ex.getMessage());
		}
	}
}

package belvemex.module;

import codset.CodSetSesBean;

import common.PageControl;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.CdsSesEJBBean;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import gesman.GesManSesBean;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.json.JSONObject;

/**
 * Request handlers for customer statistics, customer publishing and brand adding. Each one reads
 * the tenant and user from the session and the filters from request parameters, hands them to a
 * session bean in a HashMap, and writes XML, JSON or a status word. Errors are handled three ways:
 * the keyword handlers and getWorkloadByGesnum rethrow a ServletException, the sale handlers print
 * "error", and toPublic and addCdsman only log to stderr.
 */
public class CrmBasicAction extends EntCrmAction {

	/**
	 * One Logger is kept per action instance and shared by all handlers.
	 */
	Logger log = new Logger();
	public void toGetCustomerStatisticsByKeywords(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException 
	{
		StringBuffer strXML = new StringBuffer("");
		try 
		{
	    PrintWriter out = response.getWriter();
			// getSession(true) creates a session when none exists, so the attributes read from it
			// can be null. nullToSpace is applied to guard usr_id.
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
      tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			
			usr_id = Utils.nullToSpace(usr_id);
			String bdate = request.getParameter("bdate");
			bdate = Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate = Utils.nullToSpace(edate);
			String stfnum = request.getParameter("stfnum");
			stfnum = Utils.nullToSpace(stfnum);
			String gessrc = request.getParameter("gessrc");
			gessrc = Utils.nullToSpace(gessrc);
			String gestyp = request.getParameter("gestyp");
			gestyp = Utils.nullToSpace(gestyp);
      // A missing pageCount becomes 0 and a missing pageIndex becomes 1. A present but blank or
      // non-numeric value throws NumberFormatException, which is logged and rethrown as a
      // ServletException.
      int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());
			String strorder = request.getParameter("strorder");
			strorder = Utils.nullToSpace(strorder);
			String colid = request.getParameter("colid");
			colid = Utils.nullToSpace(colid);
			String search = request.getParameter("search");
			search = Utils.nullToSpace(search);

			CodSetSesBean codSetSes = null;
	    codSetSes = new CodSetSesBean();
    	HashMap queryConditions = new HashMap();
        queryConditions.put("tenantID", tenantID);
        queryConditions.put("usr_id", usr_id);
        queryConditions.put("bdate", bdate);
        queryConditions.put("edate", edate);
        queryConditions.put("stfnum", stfnum);
        queryConditions.put("gessrc", gessrc);
        queryConditions.put("gestyp", gestyp);
        // pageCount and pageIndex go in as boxed Integer values and every other entry is a String.
        // The bean must read them with matching types.
        queryConditions.put("pageCount", pageCount);
        queryConditions.put("pageIndex", pageIndex);
        queryConditions.put("strorder", strorder);
        queryConditions.put("colid", colid);
        queryConditions.put("search", search);
    	strXML = codSetSes.assembleCustomerStatisticsByKeywords(queryConditions);

			//设置头文件，否则以乱码返回
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "CrmBasicAction"
					, "toGetCustomerStatisticsByKeywords()", ex.getMessage());
			throw new ServletException(
					"----Error:CrmBasicAction.toGetCustomerStatisticsByKeywords:出错!---"
							+ ex.getMessage());
		}
	}
	// 关键字统计分析，以JSON返回（供导出excel）
	public void toGetCustomerStatisticsByKeywordsNew(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException 
	{
		// The response body has the form {"list": [...]}. It is built from the bean's ArrayList
		// for the Excel export, and no content type is set for it.
		JSONObject jsonObject = new JSONObject();
		try 
		{
	    response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
      tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			
			usr_id = Utils.nullToSpace(usr_id);
			String bdate = request.getParameter("bdate");
			bdate = Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate = Utils.nullToSpace(edate);
			String stfnum = request.getParameter("stfnum");
			stfnum = Utils.nullToSpace(stfnum);
			String gessrc = request.getParameter("gessrc");
			gessrc = Utils.nullToSpace(gessrc);
			String gestyp = request.getParameter("gestyp");
			gestyp = Utils.nullToSpace(gestyp);
      int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());
			String strorder = request.getParameter("strorder");
			strorder = Utils.nullToSpace(strorder);
			String colid = request.getParameter("colid");
			colid = Utils.nullToSpace(colid);
			String search = request.getParameter("search");
			search = Utils.nullToSpace(search);

			CodSetSesBean codSetSes = null;
	    codSetSes = new CodSetSesBean();
    	HashMap queryConditions = new HashMap();
        queryConditions.put("tenantID", tenantID);
        queryConditions.put("usr_id", usr_id);
        queryConditions.put("bdate", bdate);
        queryConditions.put("edate", edate);
        queryConditions.put("stfnum", stfnum);
        queryConditions.put("gessrc", gessrc);
        queryConditions.put("gestyp", gestyp);
        queryConditions.put("pageCount", pageCount);
        queryConditions.put("pageIndex", pageIndex);
        queryConditions.put("strorder", strorder);
        queryConditions.put("colid", colid);
        queryConditions.put("search", search);
    	// This calls the same query map as the XML handler above; only the bean method and the
    	// output format differ.
    	ArrayList list = codSetSes.assembleCustomerStatisticsByKeywordsNew(queryConditions);
    	jsonObject.put("list", list);
    	
		response.getWriter().println(jsonObject);	
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "CrmBasicAction"
					, "toGetCustomerStatisticsByKeywords()", ex.getMessage());
			throw new ServletException(
					"----Error:CrmBasicAction.toGetCustomerStatisticsByKeywords:出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 客户关键字统计分析 -- 客户明细
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	public void toGetCustomerKeywordsDetail(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException 
	{
		StringBuffer strXML = new StringBuffer("");
		try 
		{
	    PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
      tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			
			usr_id = Utils.nullToSpace(usr_id);
			String bdate = request.getParameter("bdate");
			bdate = Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate = Utils.nullToSpace(edate);
			String stfnum = request.getParameter("stfnum");
			stfnum = Utils.nullToSpace(stfnum);
			String gessrc = request.getParameter("gessrc");
			gessrc = Utils.nullToSpace(gessrc);
			String gestyp = request.getParameter("gestyp");
			gestyp = Utils.nullToSpace(gestyp);	
			String keyword = request.getParameter("keyword");
			keyword = Utils.nullToSpace(keyword);			
			String flag = request.getParameter("flag");
			flag = Utils.nullToSpace(flag);	
      // Apart from keyword and flag, this builds the same inputs as the statistics handler. search
      // is not read here.
      int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());
			String strorder = request.getParameter("strorder");
			strorder = Utils.nullToSpace(strorder);
			String colid = request.getParameter("colid");
			colid = Utils.nullToSpace(colid);

			CodSetSesBean codSetSes = new CodSetSesBean();
    	HashMap queryConditions = new HashMap();
        queryConditions.put("tenantID", tenantID);
        queryConditions.put("usr_id", usr_id);
        queryConditions.put("bdate", bdate);
        queryConditions.put("edate", edate);
        queryConditions.put("stfnum", stfnum);
        queryConditions.put("gessrc", gessrc);
        queryConditions.put("gestyp", gestyp);
        queryConditions.put("keyword", keyword);
        queryConditions.put("flag", flag);        
        queryConditions.put("pageCount", pageCount);
        queryConditions.put("pageIndex", pageIndex);
        queryConditions.put("strorder", strorder);
        queryConditions.put("colid", colid);
    	strXML = codSetSes.assembleCustomerKeywordsDetail(queryConditions);
			//设置头文件，否则以乱码返回
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "CrmBasicAction"
					, "toGetCustomerKeywordsDetail()", ex.getMessage());
			throw new ServletException(
					"----Error:CrmBasicAction.toGetCustomerKeywordsDetail:出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 客户销售统计分析
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 * 
	 */
	public void toGetCustomerStatisticsBySale(EntCrmControl servlet,
			HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
	    // The writer is taken outside the try so the catch block can still write "error". Failures
	    // here reach the client as a normal response whose body is "error", never as a
	    // ServletException.
	    PrintWriter out = response.getWriter();
		HashMap hs = new HashMap();
		StringBuffer strXML=new StringBuffer("");
		try {
			HttpSession session = request.getSession(true);
			CodSetSesBean codSetSes = new CodSetSesBean();
			String bdate = request.getParameter("bdate");
			bdate=Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate=Utils.nullToSpace(edate);
			// Neither value is passed through Utils.getTenantID or nullToSpace here, so either may
			// go into the map as null when the session lacks it.
			String tenantID = (String) session.getAttribute("CST_ID");
			String usr_id = (String) session.getAttribute("usr_id");
			String customersource = request.getParameter("customersource");
			customersource=Utils.nullToSpace(customersource);
			String customertype = request.getParameter("customertype");
			customertype=Utils.nullToSpace(customertype);
			String areanam = request.getParameter("areanam");
			areanam = Utils.nullToSpace(areanam);
			String areanum = request.getParameter("areanum");
			areanum = Utils.nullToSpace(areanum);
			String flag = request.getParameter("flag");
			flag=Utils.nullToSpace(flag);
			// A missing pageCount means 0 and a missing pageIndex means 1. A blank or non-numeric
			// value throws NumberFormatException, which the catch below turns into the "error"
			// body.
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());
			String strorder = request.getParameter("strorder");
			strorder = Utils.nullToSpace(strorder);
			String colid = request.getParameter("colid");
			colid = Utils.nullToSpace(colid);

			hs.put("bdate",bdate);
			hs.put("edate",edate);
			hs.put("customersource",customersource);
			hs.put("customertype",customertype);
			hs.put("tenantID",tenantID);
			hs.put("usr_id",usr_id);
			hs.put("flag",flag);
			hs.put("areanum",areanum);
			hs.put("areanam",areanam);
			hs.put("pageCount", pageCount);
			hs.put("pageIndex", pageIndex);
			hs.put("strorder", strorder);
			hs.put("colid", colid);
			
			strXML = codSetSes.assembleCustomerStatisticsBySale(hs);

			//设置头文件，否则以乱码返回
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
            System.err.println("Error in CrmBasicAction->getOneMailparamdefault:" + e.getMessage());
            out.print("error");           
        }
	}
	
	// 客户销售统计分析，以JSON返回（供导出excel）
	public void toGetCustomerStatisticsBySaleNew(EntCrmControl servlet,
			HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
	    PrintWriter out = response.getWriter();
		HashMap hs = new HashMap();
		JSONObject jsonObject = new JSONObject();
		try {
			HttpSession session = request.getSession(true);
			CodSetSesBean codSetSes = new CodSetSesBean();
			String bdate = request.getParameter("bdate");
			bdate=Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate=Utils.nullToSpace(edate);
			String tenantID = (String) session.getAttribute("CST_ID");
			String usr_id = (String) session.getAttribute("usr_id");
			String customersource = request.getParameter("customersource");
			customersource=Utils.nullToSpace(customersource);
			String customertype = request.getParameter("customertype");
			customertype=Utils.nullToSpace(customertype);
			String areanam = request.getParameter("areanam");
			areanam = Utils.nullToSpace(areanam);
			String areanum = request.getParameter("areanum");
			areanum = Utils.nullToSpace(areanum);
			String flag = request.getParameter("flag");
			flag=Utils.nullToSpace(flag);
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());
			String strorder = request.getParameter("strorder");
			strorder = Utils.nullToSpace(strorder);
			String colid = request.getParameter("colid");
			colid = Utils.nullToSpace(colid);
			hs.put("bdate",bdate);
			hs.put("edate",edate);
			hs.put("customersource",customersource);
			hs.put("customertype",customertype);
			hs.put("tenantID",tenantID);
			hs.put("usr_id",usr_id);
			hs.put("flag",flag);
			hs.put("areanum",areanum);
			hs.put("areanam",areanam);
			hs.put("pageCount", pageCount);
			hs.put("pageIndex", pageIndex);
			hs.put("strorder", strorder);
			hs.put("colid", colid);
			
			// The body is {"list": [...]}, the same shape as the keyword export. On failure
			// "error" is written instead.
			ArrayList list = codSetSes.assembleCustomerStatisticsBySaleNew(hs);
	    	jsonObject.put("list", list);
			response.getWriter().println(jsonObject);	 
		} catch (Exception e) {
            System.err.println("Error in CrmBasicAction->getOneMailparamdefault:" + e.getMessage());
            out.print("error");           
        }
	}
	
	/**
	 * 客户销售统计分析 -- 销售明细
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 * 
	 */
	public void toGetCustomerSaleDetail(EntCrmControl servlet,
			HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
	    PrintWriter out = response.getWriter();
		HashMap hs = new HashMap();
		StringBuffer strXML=new StringBuffer("");
		try {
			HttpSession session = request.getSession(true);
			CodSetSesBean codSetSes = new CodSetSesBean();
			String bdate = request.getParameter("bdate");
			bdate=Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate=Utils.nullToSpace(edate);
			String customersource = request.getParameter("customersource");
			customersource=Utils.nullToSpace(customersource);
			String customertype = request.getParameter("customertype");
			customertype=Utils.nullToSpace(customertype);
			String areanam = request.getParameter("areanam");
			areanam = Utils.nullToSpace(areanam);
			String areanum = request.getParameter("areanum");
			areanum = Utils.nullToSpace(areanum);
			String stfnum = request.getParameter("stfnum");			
			stfnum = Utils.nullToSpace(stfnum);		
			String flag = request.getParameter("flag");
			flag=Utils.nullToSpace(flag);
			String tenantID = (String) session.getAttribute("CST_ID");
			String usr_id = (String) session.getAttribute("usr_id");
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());
			String strorder = request.getParameter("strorder");
			strorder = Utils.nullToSpace(strorder);
			String colid = request.getParameter("colid");
			colid = Utils.nullToSpace(colid);

			hs.put("bdate",bdate);
			hs.put("edate",edate);
			hs.put("customersource",customersource);
			hs.put("customertype",customertype);
			hs.put("areanum",areanum);
			hs.put("areanam",areanam);
			hs.put("stfnum",stfnum);
			hs.put("tenantID",tenantID);
			hs.put("usr_id",usr_id);
			hs.put("flag",flag);
			hs.put("pageCount", pageCount);
			hs.put("pageIndex", pageIndex);
			hs.put("strorder", strorder);
			hs.put("colid", colid);
			
			// The map carries stfnum in addition to the statistics filters, which selects one
			// staff member's sales detail.
			strXML = codSetSes.assembleCustomerSaleDetail(hs);

			//设置头文件，否则以乱码返回
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");			
			out.print(strXML);
		} catch (Exception e) {
            System.err.println("Error in CrmBasicAction->getOneMailparamdefault:" + e.getMessage());
            out.print("error");           
        }
	}
	
	/**
	 * 客户公开动作
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void toPublic(EntCrmControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		try {
			
			GesManSesBean gesManSes = new GesManSesBean();
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);    

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);

			String c_gesnum = request.getParameter("c_gesnum");
			c_gesnum=Utils.nullToSpace(c_gesnum);

			// The bean returns true or false, which becomes the body "success" or "error".
			boolean flag = gesManSes.toPublic(tenantID,usr_id,c_gesnum);

			if (flag){
	        	out.print("success");
			} else {
				out.print("error");
			}

			
		} catch (Exception e) {
			System.err.println("Error in CrmBasicAction->toPublic:"
					+ e.getMessage());
		} 
	}
	/**
	 * 品牌管理添加品牌
	 */
	public void addCdsman(EntCrmControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
		CdsSesEJBBean cdsSes = null;
		try{
			cdsSes = new CdsSesEJBBean();
			 PrintWriter out = response.getWriter();
		        HttpSession session = request.getSession(true); 
		      String tenantID = (String)session.getAttribute("CST_ID");
		      tenantID = Utils.getTenantID(tenantID);
		      
		      String cdsname = request.getParameter("cdsname");
		      cdsname=Utils.nullToSpace(cdsname);
		      
		     // Whatever string the bean returns is sent to the client unchanged. On an exception
		     // only stderr gets a line and the body stays empty.
		     String str =  cdsSes.doAddCdslst(tenantID, cdsname);
		     out.print(str);
		}catch (Exception e) {
			System.err.println("Error in CrmBasicAction->addCdsman:"
					+ e.getMessage());
		}
	}
    /**
     * 查找工作量统计，清单显示客户名称
     */
    public void getWorkloadByGesnum(EntCrmControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException{
    	PrintWriter out = response.getWriter();
        HttpSession session = request.getSession(true);
        String usr_id = (String) session.getAttribute("usr_id");
        // Without a logged-in user the method returns with an empty body and no content type, and
        // the session attribute below is left unchanged.
        if(usr_id == null){
        	return;
        }
    /**客户查询的条件查询*/
		Document oDoc = (Document) request.getAttribute("oDoc");
        // A null oDoc here removes "cusInquiryDoc" from the session, because
        // HttpSession.setAttribute with a null value acts as removeAttribute. This runs before the
        // try, so the stored document stays even if the query below fails.
        session.setAttribute("cusInquiryDoc", oDoc);
        StringBuffer strXML=new StringBuffer();
        // Unlike the other handlers, this one takes the tenant from the "asp_cod" session
        // attribute, not "CST_ID". Here it is not passed through Utils.getTenantID.
        String tenantID = (String)request.getSession().getAttribute("asp_cod");
        try{
        	GesManSesBean gesManSes = null;
        	gesManSes = new GesManSesBean();
        	// The bean is given tenant, client address and user before the query runs.
        	gesManSes.setService(tenantID, request.getRemoteAddr(), usr_id);
        	  HashMap hm = new HashMap();
        	// A missing asp_cod becomes an empty string, and the value is trimmed before it is
        	// used as the tenant key.
        	String asp_cod = (session.getAttribute("asp_cod")==null ? "" : session.getAttribute("asp_cod").toString().trim());
        	String modID = request.getParameter("modNum");
        	modID = Utils.nullToDefault(modID, "modNum");//模块ID,暂定义为当前页面的主菜单ID
        	String myPageCount = Utils.nullToSpace(request.getParameter("myPageCount"));//每页显示记录条数
        	String myPageIndex = Utils.nullToSpace(request.getParameter("myPageIndex"));//当前页
        	String Principal = Utils.nullToSpace(request.getParameter("stfnum_other"));
        	String gesjycp = Utils.nullToSpace(request.getParameter("gesjycp"));
        	if(gesjycp==null) gesjycp="";
        	String quyu = Utils.nullToSpace(request.getParameter("quyu"));//区域
        	String c_reg = Utils.nullToSpace(request.getParameter("c_reg"));
        	String begingesdat = Utils.nullToSpace(request.getParameter("begingesdat"));//开始时间
        	String endgesdat = Utils.nullToSpace(request.getParameter("endgesdat"));//结束时间
        	String formtype = Utils.nullToSpace(request.getParameter("formtype"));//工作类型
        	String stfnum = Utils.nullToSpace(request.getParameter("stfnum"));//工号
        	String ly = Utils.nullToSpace(request.getParameter("ly"));//来源
        	String khlx = Utils.nullToSpace(request.getParameter("khlx"));//客户类型
        	// PageControl is created for this tenant and is used only for the default page size.
        	PageControl pagecontrol = new PageControl(asp_cod);
        	
	       // 设置分页参数
	        int pageCount = myPageCount.equals("") ? pagecontrol.getDefaultPageNum(asp_cod,usr_id) : Integer.parseInt(myPageCount);// 每页多少行
	        int pageIndex = myPageIndex.equals("") ? 1 : Integer.parseInt(myPageIndex);// 第几页
	        hm.put("asp_cod",   asp_cod);
	        hm.put("usr_id",    usr_id);
	        hm.put("modID", modID);
	        hm.put("pageCount", pageCount);
	        hm.put("pageIndex", pageIndex);
	        // The parsed condition document travels in the map as a dom4j Document, not as a
	        // string.
	        hm.put("oDoc", oDoc);
	        hm.put("quyu",quyu);//区域
	        hm.put("begingesdat",begingesdat);//开始时间
	        hm.put("endgesdat",endgesdat);//结束时间
	        hm.put("ly",ly);//来源
	        hm.put("khlx",khlx);//客户类型
	        hm.put("c_reg",c_reg);
	        hm.put("formtype",formtype);//工作类型
	        hm.put("stfnum",stfnum);
	        // gesjycp goes into the map only for module "A05CA". For every other module the key is
	        // absent, so a lookup on it returns null, not an empty string.
	        if(modID.equals("A05CA")){
	        	hm.put("gesjycp" , gesjycp);
	        }
	        hm.put("Principal",Principal);
        	 strXML = gesManSes.getWorkloadByGesnum(hm);
        	 
          //设置头文件，否则以乱码返回
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
		}catch (Exception e) {
			System.err.println("error in CrmBasicAction.getWorkloadByGesnum():"+ e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction"
					, "getWorkloadByGesnum()", e.getMessage());
			throw new ServletException(
					"----Error:CrmBasicAction.getWorkloadByGesnum():出错!---"
							+ e.getMessage());
		}
    	
    }
}

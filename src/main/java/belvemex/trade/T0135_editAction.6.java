package belvemex.trade;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.naming.InitialContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import shipment.ShipSesBean;

 /**
  * Request handlers for the T0135 shipment screens. Each one reads the user and tenant from the
  * session and filters from the request, asks shipSes for XML, and writes that XML as the response
  * body.
  */
 public class T0135_editAction extends EntWebAction
{
    ShipSesBean shipSes = null;
    OptSesEJBBean optSesEJB = null;
    Logger log = new Logger();
    
    
    /**
	 * 查询SAP列表
	 * @param servlet 	Servlet
	 * @param request 	请求
	 * @param response	响应
	 */
    private void toUpdForShipmenthForsap(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
    {
    	 StringBuffer strXML = new StringBuffer("");
    	 try
         {
             PrintWriter out = response.getWriter();
             HttpSession session = request.getSession();
             
             String usr_id = (String) session.getAttribute("usr_id");
             usr_id = Utils.nullToSpace(usr_id);
             
             String tenantID = (String) session.getAttribute("CST_ID");
             // The tenant passed to shipSes goes through Utils.getTenantID, while setService below
             // receives the raw CST_ID attribute.
             tenantID = Utils.getTenantID(tenantID);
             
             String helpmark = request.getParameter("helpmark");
             helpmark = Utils.nullToSpace(helpmark);
             String deptid = request.getParameter("deptid");
             deptid = Utils.nullToSpace(deptid);
             String helpmarkd =request.getParameter("helpmarkd");
             helpmarkd = Utils.nullToSpace(helpmarkd);
             
             new InitialContext();
			 Object objref = null;
             OptSesEJBBean optSesEJB = new OptSesEJBBean();
 			// The request's remote address is passed along with the raw session tenant and the
 			// user.
 			optSesEJB.setService((String) session.getAttribute("CST_ID"),request.getRemoteAddr(), usr_id);

             String bdate = request.getParameter("bdate");
             bdate = Utils.nullToSpace(bdate);
             String edate = request.getParameter("edate");
             edate = Utils.nullToSpace(edate);
             String stat = request.getParameter("stat");
             stat = Utils.nullToSpace(stat);
             String root = request.getParameter("root");
             root = Utils.nullToSpace(root);

             // 分页参数
             int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount"));
             // When absent, pageCount defaults to 0 and pageIndex to 1. A non-numeric value throws
             // NumberFormatException before shipSes is called, so the catch below runs and no body
             // is written.
             int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex"));
             String colid = request.getParameter("colid");
             colid = Utils.nullToSpace(colid);
             String sort = request.getParameter("sort");
             sort = Utils.nullToSpace(sort);
             String contractnum = request.getParameter("contractnum");
             contractnum = Utils.nullToSpace(contractnum);
             String stfnum = request.getParameter("stfnum");
             stfnum = Utils.nullToSpace(stfnum);
             String dzynum = request.getParameter("dzynum");
             dzynum = Utils.nullToSpace(dzynum);
             String compnum = request.getParameter("compnum");
             compnum = Utils.nullToSpace(compnum);
             // The argument order must match getListForsap's signature. Several of these are
             // Strings side by side, so a swap still compiles.
             strXML =shipSes.getListForsap(tenantID, usr_id, bdate, edate,  stat, root,helpmark,pageCount,pageIndex,colid,sort,helpmarkd,contractnum,stfnum,dzynum,deptid,compnum);
             response.setHeader("content-type", "text/xml;charset=UTF-8");
             response.setContentType("text/xml;charset=UTF-8");
             out.print(strXML);
         }
         catch (Exception ex)
         {
             // Only the exception message is logged and no body is written, so on any failure the
             // client gets an empty response. strXML is still the empty buffer unless
             // getListForsap had already returned.
             log.writeLog("ERROR","","","T0135_editAction","toUpdForShipmenth()",ex.getMessage());
             System.out.println("ERROR-->T0135_editAction-->toUpdForShipmenth()-->strXML="+strXML);
         }

    }
    
    
    
    /**
	 * 查询列表（按条件集合）
	 * @param servlet 	Servlet
	 * @param request 	请求
	 * @param response	响应
	 */
    private void toUpdForShipmenthForcus(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
    {
       	StringBuffer strXML = new StringBuffer("");
       	try
        {
            // Collects the filters that go to getListForcus as one map rather than as separate
            // arguments.
            HashMap hm = new HashMap ();
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
        
            String customsnum = request.getParameter("customsnum");
            customsnum = Utils.nullToSpace(customsnum);
            String shipmentnum = request.getParameter("shipmentnum");
            shipmentnum = Utils.nullToSpace(shipmentnum);
            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);
            String helpmark = request.getParameter("helpmark");
            helpmark = Utils.nullToSpace(helpmark);
            new InitialContext();
			Object objref = null;
            OptSesEJBBean optSesEJB = new OptSesEJBBean();
            optSesEJB.setService((String) session.getAttribute("CST_ID"),request.getRemoteAddr(), usr_id);
            
            String bdate = request.getParameter("bdate");
            bdate = Utils.nullToSpace(bdate);
            String edate = request.getParameter("edate");
            edate = Utils.nullToSpace(edate);
            String stat = request.getParameter("stat");
            stat = Utils.nullToSpace(stat);
            String root = request.getParameter("root");
            root = Utils.nullToSpace(root);
            // 分页参数
            int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount"));
            int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex"));
            String colid = request.getParameter("colid");
            colid = Utils.nullToSpace(colid);
            String sort = request.getParameter("sort");
            sort = Utils.nullToSpace(sort);
            // The filters are keyed by their request-parameter names. Paging, sort column and
            // direction are passed separately.
            hm.put("customsnum", customsnum);
            hm.put("shipmentnum", shipmentnum);
            hm.put("contractnum", contractnum);
            hm.put("helpmark", helpmark);
            hm.put("bdate", bdate);
            hm.put("edate", edate);
            hm.put("stat", stat);
            // Unlike getListForsap, this call gets the filters in hm plus the paging and sort
            // values.
            strXML =shipSes.getListForcus(tenantID,usr_id,hm,pageCount,pageIndex,colid,sort);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        }
        catch (Exception ex)
        {
            log.writeLog("ERROR","","","T0135_editAction","toUpdForShipmenthForcus()",ex.getMessage());
            // The filter values are not logged, only the method name and whatever XML had already
            // been assigned.
            System.out.println("ERROR-->T0135_editAction-->toUpdForShipmenthForcus()-->strXML="+strXML);
        }
    }
    
    
    /**
	 * 修改SAP
	 * @param servlet 	Servlet
	 * @param request 	请求
	 * @param response	响应
	 */
    private void toUpdSap(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
    	StringBuffer strXML = new StringBuffer("");
         try {
             PrintWriter out = response.getWriter();
             // getSession(true) creates a session when none exists. Its attributes are then null
             // and are passed through the Utils helpers before use.
             HttpSession session = request.getSession(true);

             // 用户ID
             String usr_id = (String) session.getAttribute("usr_id");
             usr_id = Utils.nullToSpace(usr_id);
             // 用户名
             String usrnam = (String) session.getAttribute("usrnam");
             usrnam = Utils.nullToSpace(usrnam);
             // 舱单号
             String shipmentnum = request.getParameter("shipmentnum");
             shipmentnum = Utils.nullToSpace(shipmentnum);
             // 模块名
             String modNum = request.getParameter("modNum");
             // If the request sends no modNum, it is passed to Utils.nullToDefault with "Booksap".
             modNum = Utils.nullToDefault(modNum,"Booksap");
             // 租户ID
             String tenantID = (String) session.getAttribute("CST_ID");
             tenantID = Utils.getTenantID(tenantID);
             
             // Loads the existing record for shipmentnum through getOneBooksap.
             strXML = shipSes.getOneBooksap(tenantID, modNum, shipmentnum, usr_id, usrnam);    
             response.setHeader("content-type", "text/xml;charset=UTF-8");
             response.setContentType("text/xml;charset=UTF-8");
             out.print(strXML);
         }
         catch (Exception ex)
         {
             log.writeLog("ERROR","","","T0135_editAction","toUpdSap()",ex.getMessage());
         }
    }
    
    
    
    /**
	 * 新增SAP
	 * @param servlet 	Servlet
	 * @param request 	请求
	 * @param response	响应
	 */
    private void toAddSap(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response){
    	 StringBuffer strXML = new StringBuffer("");
         try {
             PrintWriter out = response.getWriter();
             HttpSession session = request.getSession(true);
             
             // 用户ID
             String usr_id = (String) session.getAttribute("usr_id");
             usr_id = Utils.nullToSpace(usr_id);
             // 用户名
             String usrnam = (String) session.getAttribute("usrnam");
             usrnam = Utils.nullToSpace(usrnam);
             // 舱单号
             String shipmentnum = request.getParameter("shipmentnum");
             shipmentnum = Utils.nullToSpace(shipmentnum);
             // 模块名
             String modNum = request.getParameter("modNum");
             modNum = Utils.nullToDefault(modNum,"Booksap");
             // 租户ID
             String tenantID = (String) session.getAttribute("CST_ID");
             tenantID = Utils.getTenantID(tenantID);
             
             // Same inputs as toUpdSap, but calls getOneNewBooksap, which is the only difference
             // between the two handlers.
             strXML = shipSes.getOneNewBooksap(tenantID, modNum, shipmentnum, usr_id, usrnam);    
             response.setHeader("content-type", "text/xml;charset=UTF-8");
             response.setContentType("text/xml;charset=UTF-8");
             out.print(strXML);
         }
         catch (Exception ex)
         {
             log.writeLog("ERROR","","","T0135_editAction","toAddSap()",ex.getMessage());
         }
    }
   
 }

/*
 * Serves a contract selector: execute reads the method request parameter and, only for getAll,
 * calls doGetAll. doGetAll takes the tenant and user from the session and the filter and paging
 * values from the request, asks a SaleConSesBean for matching contracts, and writes them to the
 * response as an XML rows document. Each execute call puts a new SaleConSesBean into the
 * saleConSes field before doGetAll uses it. A failure in either method is logged and rethrown as a
 * ServletException that carries the cause's message.
 */
package belvemex.pubsel;

import common.log.Logger;
import common.utils.Utils;

import belvemex.WebAction;
import belvemex.WebControl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import salecontract.SaleConSesBean;

/**
 * 新建合同方选择器后台操作
 */
public class SelContractAction extends WebAction {
    Logger log = new Logger();
    /**
     * Assigned afresh at the start of every execute call, and doGetAll depends on that assignment
     * having run first.
     */
    SaleConSesBean saleConSes = null;
    public SelContractAction() {
    }
    /**
     * A missing method parameter becomes an empty string, and any value other than getAll, after
     * trimming, falls through without writing a response body.
     */
    public void execute(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        try
        {
            saleConSes = new SaleConSesBean();
            String method = request.getParameter("method");  //方法名
            if (method==null) method="";
            else method = method.trim();
            if(method.equals("getAll")) doGetAll(servlet,request,response);

        }
        catch (Exception ex)
        {
            // Errors from doGetAll arrive here already wrapped as ServletException, so they are
            // logged a second time and wrapped again.
            log.writeLog("ERROR","","","SelContractAction","execute()",ex.getMessage());
            throw new ServletException(
                "----Error:SelContractAction.execute():初始化失败!---"+ex.getMessage());
        }
    }
    /**
     * 按条件分页查询合同，以XML输出
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void doGetAll(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        try
        {
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();
            HashMap hm = null;  //取出的合同数据Map
            ArrayList al = null;
            // Missing session values are turned into empty strings so the query call never
            // receives null for the tenant or the user.
            String tenantID = (String)session.getAttribute("CST_ID");
            if(tenantID==null||tenantID.equals("")) tenantID = "";
            else tenantID = tenantID.trim();
           String usr_id = (String)session.getAttribute("usr_id");
           if(usr_id==null) usr_id = "";
           usr_id = usr_id.trim();

            String syscustomId = request.getParameter("syscustomId");  //系统客户ID
            if(syscustomId==null||syscustomId.equals("")) syscustomId = "";
            else syscustomId = syscustomId.trim();
            // Absent or empty paging parameters default to a page count of 0 and a page index of
            // 1, and a value that is not an integer makes Integer.parseInt throw, which the catch
            // below turns into a ServletException.
            String pagecount = request.getParameter("pageCount");  //条目数
            if(pagecount==null||pagecount.equals("")) pagecount = "0";
            else pagecount = pagecount.trim();
            int pageCount = Integer.parseInt(pagecount);
           String pageindex = request.getParameter("pageIndex");  //当前条目索引
           if(pageindex==null||pageindex.equals("")) pageindex = "1";
           else pageindex = pageindex.trim();
           int pageIndex = Integer.parseInt(pageindex);
           String contractnum = request.getParameter("contractnum");  //合同编号
           if(contractnum==null) contractnum = "";
           else contractnum = contractnum.trim();
            String gesnam = request.getParameter("gesnam");   //客户联系人
            if(gesnam==null) gesnam = "";
            else gesnam = gesnam.trim();
           String gesnum = request.getParameter("gesnum"); //客户联系id
           if(gesnum==null) gesnum = "";
           else gesnum = gesnum.trim();
           // The returned map is read for its Record entry, and each element of that list is
           // itself cast to an ArrayList of column values.
           hm = saleConSes.getAllContrForSelect(tenantID,syscustomId,pageCount,pageIndex,contractnum,gesnam,
                                                 usr_id,gesnum);  //客户id，当前页号，合同编号，操作人,客户联系人编号
           // If the map is null, has no Record entry, or holds an empty list, the response is just
           // the XML declaration followed by an empty rows element.
           if(hm!=null)
             al = (ArrayList)hm.get("Record");  //取出数据
           response.setContentType("text/xml;charset=UTF-8");
           out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
           out.println("<rows>");
           if(al!=null&&al.size()>0){
             // Row ids are the zero-based position in the returned list, so three records get the
             // ids 0, 1 and 2.
             for(int i=0;i<al.size();i++){
               out.println("<row id=\""+String.valueOf(i)+"\">");                     //行id
               // Each cell takes one column by index, calls toString and trim on it, and passes it
               // through Utils.specialCharForXml. A null column or a row with fewer than 22
               // entries throws, and the catch block handles it.
               out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(0).toString().trim())+"</cell>");   //主键
               out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(1).toString().trim())+"</cell>");   //销售合同名称
               out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(2).toString().trim())+"</cell>");   //客户名称
               out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(3).toString().trim())+"</cell>");   //合同编号
               out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(4).toString().trim())+"</cell>");   //联系人名称
               out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(5).toString().trim())+"</cell>");   //客户系统编号
               out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(6).toString().trim())+"</cell>");   //客户所有省
               out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(7).toString().trim())+"</cell>");   //客户所有市
               // Column indexes are not written in order: 8, 13 and 20 are written after 21. Cells
               // carry no name, so their meaning rests only on their position, and moving these
               // lines changes what each cell means.
               out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(9).toString().trim())+"</cell>");   //客户联系人id
               out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(10).toString().trim())+"</cell>");   //人员名称
               out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(11).toString().trim())+"</cell>");  //人员id
               out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(12).toString().trim())+"</cell>");  //部门名称
               out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(14).toString().trim())+"</cell>");  //部门id
               out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(15).toString().trim())+"</cell>");  //部门负责人
               out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(16).toString().trim())+"</cell>"); //公司所在省
               out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(17).toString().trim())+"</cell>");  //公司所在市
               out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(18).toString().trim())+"</cell>");  //公司电话
               out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(19).toString().trim())+"</cell>");   //公司传真
               out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(21).toString().trim())+"</cell>");   //公司地址
               out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(13).toString().trim())+"</cell>");   //部门电话
               out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(8).toString().trim())+"</cell>");  //部门传真
               out.println("<cell>"+Utils.specialCharForXml(((ArrayList)al.get(i)).get(20).toString().trim())+"</cell>");  //客户地址
               // A constant 0 closes every row, giving 23 cells per record.
               out.println("<cell>0</cell>");
               out.println("</row>");
             }
           }
           out.println("</rows>");
        }
        catch(Exception ex){
            // The error goes to standard output as well as to the logger, and execute catches and
            // logs it again.
            System.out.println("Error:SelContractAction.doGetAll():选择合同方法出错!");
             log.writeLog("ERROR","","","SelContractAction","doGetAll()",ex.getMessage());
             throw new ServletException(
                 "----Error:SelContractAction.doGetAll():出错!---"+ex.getMessage());
        }
    }
}

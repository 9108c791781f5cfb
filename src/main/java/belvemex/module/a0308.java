/*
 * Handles the category-maintenance screens for one tenant. Every request first passes a module
 * permission check in doPost and is then routed by the act parameter to list, add, update, delete
 * or an existence check. The list view (toMan) is the common end point. doAdd, doUpd and doDel
 * change the data through CodSetSesFBean, push the changed category codes to
 * EnterCOTrade.updCOProCat with an operation code (1 add, 2 modify, 0 delete), store flags such as
 * coFlag, msg or ExistClsmotnum as request attributes, and then call toMan so the refreshed list
 * is forwarded to a0308.jsp. Paging, sort order, sort key and the where filter are kept in the
 * HTTP session, so later list requests reuse them when the request omits them. The tenant comes
 * from the CST_ID session attribute, and data reaches the JSPs as dom4j documents serialised into
 * the XMLDAT attribute.
 */
package belvemex.module;

import codsetf.CodSetSesFBean;

import common.PageControl;
import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import entCRMinterface.EnterCOTrade;

import enterbean.RgtMod;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.ejb.EJBException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 *
 * <p>Title: 商品类别设置</p>
 */


public class a0308 extends HttpServlet {
    private static final String CONTENT_TYPE = "text/html; charset=UTF-8";
    /**
     * Created once in init and shared by every request this servlet instance handles. toMan,
     * toAdd, doAdd and doExist use it, while doDel, doUpd and toUpd build their own bean for the
     * current tenant.
     */
    private CodSetSesFBean codSetSesF =null;
    Logger log = new Logger();
    DBConnectionManager manager = DBConnectionManager.getInstance();
    String act = null;
    /**
     * Forward targets: the list page, the add form and the update form.
     */
    private final static String a0308_URL = "/module/a0308.jsp";
    private final static String a0308_add_URL = "/module/a0308_add.jsp";
    private final static String a0308_upd_URL = "/module/a0308_upd.jsp";
    private String clsnum = null;
    private String clsnam = null;
    private String clslbl = null;
    private String clsmotnum = null;
    private String clsnumold = null;
    private String clsnumnew = null;
    private String fgstfnum=null;
    private String shareflag = null;

    //Initialize global variables
    public void init() throws ServletException {
        try {
            // If the bean cannot be built, the error is logged and turned into a ServletException,
            // so the container does not put the servlet into service.
            codSetSesF = new CodSetSesFBean();
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "a0308", "init()", ex.getMessage());
            throw new ServletException(
                    "----Error:a0308.init():ClassCast:初始化EJB出错!---" +
                    ex.getMessage());
        }
    }

    //Process the HTTP Get request
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws
            ServletException, IOException {
        // GET is handled exactly like POST; the content type is set here as well as in doPost.
        response.setContentType(CONTENT_TYPE);
        this.doPost(request, response);
    }

    //Process the HTTP Post request
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws
            ServletException, IOException {
        response.setContentType(CONTENT_TYPE);
        // Must run before the first getParameter call, otherwise parameters would already be
        // decoded with the container default instead of UTF-8.
        request.setCharacterEncoding("UTF-8");
        String act = request.getParameter("act");

        //检测用户访问该功能模块是否拥有权限
        String mod_id = "A0308";
        // Users without the right for module A0308 are redirected to the page RgtMod names for the
        // module, with the module's session name and its URL-encoded value appended as one query
        // parameter, e.g. target?name=value.
        if (!RgtMod.havPrm(request, mod_id)) {
            try {
                response.sendRedirect(RgtMod.getToUrl(mod_id) + "?" +
                                      RgtMod.getSesNam(mod_id) + "=" +
                                      URLEncoder.encode(RgtMod.getSesVal(mod_id)));
            } catch (Exception e) {
                log.writeLog("ERROR", "", "", "a0308", "doPost()",
                             e.getMessage());
            }
            // Returning here keeps the action dispatch from running after the redirect; a failed
            // redirect is only logged.
            return;
        }
        // A missing or empty act shows the list, the same as act=toMan.
        if (act == null || act.length() == 0) {
            this.toMan(request, response);
        } else if (act.equals("toMan")) {
            this.toMan(request, response);
        } else if (act.equals("toAdd")) {
            this.toAdd(request, response);
        } else if (act.equals("doAdd")) {
            this.doAdd(request, response);
        } else if (act.equals("doUpd")) {
            this.doUpd(request, response);
        } else if (act.equals("toUpd")) {
            this.toUpd(request, response);
        } else if (act.equals("doDel")) {
            this.doDel(request, response);
        } else if (act.equals("doExist")) {
            this.doExist(request, response);
        } else {
            // Any other act value ends the request with a ServletException.
            throw new ServletException(
                    "--------Error:a0308.doPost():指定的重定向标志值(act)有错,请在toMan,doAdd,doDpd,toUpd,doDel中选择一个-----------");
        }
    }
    //Clean up resources
    public void destroy() {
    }

    //供应商商品类别图形（管理）
    private void toMan(HttpServletRequest request, HttpServletResponse response) throws
            ServletException, IOException {
        // Any exception while building the list is logged and swallowed, so no page is forwarded
        // when the query or the forward fails.
        try {

            //获取回话
            HttpSession session = request.getSession(true);
            //获取单位编号
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.nullToSpace(tenantID);
            //处理标志（是否点击确定或者取消）
            String formID = request.getParameter("formID");
            formID = Utils.nullToSpace(formID);
            // Holds the category codes checked on the page; it is passed to getGooCls and, when
            // formID is save, sent to the order system.
            String[] clsnum=request.getParameterValues("clsnum");
            // doAdd, doDel or doUpd set these attributes before calling this method; setting them
            // again leaves their values as they were, so the JSP can show them.
            request.setAttribute("result", request.getAttribute("result"));
            request.setAttribute("msg", request.getAttribute("msg"));
            request.setAttribute("ExistClsmotnum",request.getAttribute("ExistClsmotnum"));
            request.setAttribute("formID", formID);

              //where字段
            String strwhere = request.getParameter("strwhere");
            // A filter sent with the request is used unless the request is an update. For an
            // update, the filter from the last list request in the session is kept; with neither,
            // the filter is empty.
            if (strwhere != null && !"doUpd".equals(request.getParameter("act"))) {
                strwhere = strwhere.trim();
            }
            else {
                if(session.getAttribute("strwhere")!=null)
                {
                    strwhere = session.getAttribute("strwhere").toString().trim();
                }
                else
                {
                    strwhere ="";
                }
            }
            // Stored so later list requests, including the return after an update, reuse the same
            // filter.
            session.setAttribute("strwhere", strwhere);

            request.setAttribute("itemcode",request.getParameter("itemcode"));
            PageControl pagecontrol = new PageControl();
            String myPageCount = request.getParameter("myPageCount");
            String myPageIndex = request.getParameter("myPageIndex");
            String usr_id = (String) session.getAttribute("usr_id");
             //默认条数
            int pageCount = pagecontrol.getDefaultPageNum(tenantID, usr_id);
            int pageIndex = 1;
            int pageTotal = 0;
            int recordTotal = 0;

            // An explicit page size stores both size and index in the session, with the index
            // defaulting to 1. Without it, only the index is restored from the session and the
            // size stays at the user's default from PageControl.
            if (myPageCount != null) {
                session.setAttribute("myPageCount_a0308", myPageCount);
                if (myPageIndex == null) {
                    myPageIndex = "1";
                }
                session.setAttribute("myPageIndex_a0308", myPageIndex);
                // Non-numeric paging values throw NumberFormatException here and end in the catch
                // block below.
                pageCount = Integer.parseInt(myPageCount);
                pageIndex = Integer.parseInt(myPageIndex);

            } else {
                if (session.getAttribute("myPageIndex_a0308") != null) {
                    pageIndex = Integer.parseInt(session.getAttribute(
                            "myPageIndex_a0308").toString().trim());
                }
            }

            //排序,升序还是将序方式.
            String strord = request.getParameter("strord");
            // strord is "0" or "1". It comes from the request, else from the session, else
            // defaults to "0".
            if (strord == null) {
                if (session.getAttribute("gesinfostrord") != null) {
                    strord = session.getAttribute("gesinfostrord").toString().
                             trim();
                } else {
                    strord = "0";
                }
            }

            //鼠标点击
            if (request.getParameter("gooinfostrkey") != null) {
              if("0".equals(strord)){
                strord="1";
              }
              else
              {
                  strord="0";
              }
            }
            // Saved back so the next list request without strord keeps this direction.
            session.setAttribute("gesinfostrord", strord);

            //关键字
            String strkey = request.getParameter("gooinfostrkey");
            // The sort key follows the same request, then session, then default order as the sort
            // direction, defaulting to c_clsnum.
            if (strkey == null) {
                if (session.getAttribute("gooinfostrkey") != null) {
                    strkey = session.getAttribute("gooinfostrkey").toString().
                             trim();
                } else {
                    strkey = "c_clsnum";
                }
            } else {
                strkey = strkey.trim();
            }
            session.setAttribute("gooinfostrkey", strkey);

            //包含商品类别的文档
            Document doc = codSetSesF.getGooCls(tenantID, pageCount, pageIndex,
                    strwhere, strord, strkey, formID, clsnum);

            //发送类别到订单系统
            if("save".equals(formID)){
              // When the page was saved, every checked category code is sent to the order system
              // with operation code 2 (modify). The returned flag, where 0 means success, reaches
              // the JSP as coFlag.
              List<String> arrLst=new ArrayList<String>();
              //    1-添加（A)；2-修改（U）；0-删除；（D）
              for(String s:clsnum){
                  arrLst.add(s);
              }
              String operFlg="";
              EnterCOTrade co=new EnterCOTrade();
              operFlg=co.updCOProCat(tenantID,arrLst,2);

              //处理同步操作返回标志的结果
              System.out.println("向订单系统同步类别(0:成功;其他为失败)："+operFlg);
              request.setAttribute("coFlag", operFlg);
            }

            // The total row count is read from the ent/count node of the document returned by
            // getGooCls.
            recordTotal = Integer.parseInt(doc.selectSingleNode("ent/count").
                    getText());
            //总页数
            if (recordTotal != 0) {
                // Integer division plus one, then minus one when the count divides evenly. For
                // example, 25 rows at 10 per page gives 2+1=3 pages, while 20 rows gives 2+1=3 and
                // then 20%10==0 brings it down to 2.
                pageTotal = recordTotal / pageCount + 1;
                            }
            if(recordTotal%pageCount == 0){
              pageTotal = pageTotal-1;
            }
            //设置翻页用变量
            String usrid = session.getAttribute("usr_id").toString();
            // The paging links built here carry act=toMan and the current filter, so following
            // them comes back to this method with the same where clause.
            pagecontrol.setPageControlTable(tenantID, usrid, "a0308", pageCount,pageIndex, pageTotal, recordTotal,"&act=toMan&strwhere="+strwhere, null);
            request.setAttribute("TABLE", pagecontrol.pageControlTable);

            //放入请求对象
            request.setAttribute("XMLDAT", doc.asXML());
            request.getRequestDispatcher(a0308_URL).forward(request, response);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "a0308", "toMan()", ex.getMessage());
        }
    }

    //重定向到类别增加界面
    private void toAdd(HttpServletRequest request, HttpServletResponse response) throws
            ServletException, IOException {
        try {
            HttpSession session = request.getSession(true);
            // Builds ent/row for the add form: two fixed label options (CP and GJ) and one
            // lbmotnum element per category the bean returns for the tenant, offered as parent
            // codes.
            Document doc = DocumentHelper.createDocument();

            String tenantID = (String) session.getAttribute("CST_ID");
            if(tenantID == null){
              tenantID = "";
            }else{
              tenantID = tenantID.trim();
            }

            Element ent = doc.addElement("ent");
            Element row = ent.addElement("row");
            Element row_lbbs1 = row.addElement("lbbs");
            row_lbbs1.addElement("lbbsnum").addText("CP");
            row_lbbs1.addElement("lbbsvalue").addText("产品");
            Element row_lbbs2 = row.addElement("lbbs");
            row_lbbs2.addElement("lbbsnum").addText("GJ");
            row_lbbs2.addElement("lbbsvalue").addText("工具");

            Document lbmotnum= codSetSesF.getAllGooClsNumAndNam(tenantID);
            for (Iterator it = lbmotnum.selectNodes("ent/row").iterator();
                 it.hasNext(); ) {
                Element row_lbmotnum = row.addElement("lbmotnum");
                // Each lbmotnum takes over the child nodes of one ent/row from the bean's
                // document, so it carries the same child elements as that row.
                row_lbmotnum.setContent(( (Element) (it.next())).content());
            }
            request.setAttribute("XMLDAT", doc.asXML());
            request.getRequestDispatcher(a0308_add_URL).forward(request, response);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "a0308", "toAdd()", ex.getMessage());
        }
    }

    // 添加操作
    private void doAdd(HttpServletRequest request, HttpServletResponse response) throws
            ServletException, IOException {
        try {
            // innum stays empty unless a category was actually added; it is passed on to the list
            // page.
            String innum="";
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if(tenantID == null){
              tenantID = "";
            }else{
              tenantID = tenantID.trim();
            }

            String clsnum = request.getParameter("clsnum");
            String clsnam = request.getParameter("clsnam");
            String clslbl = request.getParameter("clslbl");
            String motnum = request.getParameter("motnum");
            //where字段
            String strwhere = request.getParameter("strwhere");
            if (strwhere == null || strwhere.length() == 0) {
                strwhere = "";
            }
            String fgstfnum=request.getParameter("fgstfnum");

            //共享标志
            String shareflag=request.getParameter("shareflag");
            // A missing or empty share flag defaults to Y on insert; doUpd instead turns a missing
            // flag into an empty string.
            if(shareflag == null || shareflag.equals("")){
              shareflag = "Y";
            }

            boolean flag2=true;
            boolean flag=true;
            String operFlg="";
            // An empty parent code skips the parent check, so flag2 stays true and a top-level
            // category can be added. A non-empty code must already exist for the tenant.
            if (!motnum.equals("")) {
             flag2 = codSetSesF.hasExistofClsmotnum(tenantID,motnum);
            }
            if (flag2) {
                // The insert only happens when the parent check passed and the code is not yet
                // used. A duplicate sets msg, and a missing parent sets ExistClsmotnum.
                flag = codSetSesF.hasExistofGoocls(tenantID,clsnum);
                 if(!flag)
                {
                    //增加类别
                    codSetSesF.addOneGooCls(tenantID,clsnum, clsnam, clslbl, motnum,fgstfnum ,shareflag);

                    //得到新的类别代码
                    innum=codSetSesF.getOneGooClsinnum(tenantID,clsnum);

                    // CloseFlag Y is only set after a successful insert.
                    request.setAttribute("CloseFlag", "Y");

                    //向接口传递信息
                    List<String> clsLst=new ArrayList<String>();
                    //    1-添加（A)；2-修改（U）；0-删除；（D）
                    clsLst.add(clsnum);
                    // The new code is sent to the order system with operation code 1 (add);
                    // operFlg stays empty when nothing was added.
                    EnterCOTrade co=new EnterCOTrade();
                    operFlg=co.updCOProCat(tenantID,clsLst,1);
                } else
                {
                    request.setAttribute("msg", "输入的类别代码已经存在 ！");
                }
            } else
            {
                request.setAttribute("ExistClsmotnum",
                                     "该类别母码不存在，请注意大小写");
            }

            request.setAttribute("formID", "doAdd");
            request.setAttribute("innum", innum);
            request.setAttribute("coFlag", operFlg);
            // Shows the list again with the result attributes set above; toMan reads its filter
            // and paging from the request and the session.
            this.toMan(request, response);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "a0308", "doAdd()", ex.getMessage());
        }
    }

    // 删除操作
    private void doDel(HttpServletRequest request, HttpServletResponse response) throws
            ServletException, IOException {
        try {
            // The codes to delete come from the ichSubject checkboxes; a null array skips the
            // checks below.
            String[] str_clsnum = request.getParameterValues("ichSubject");
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if(tenantID == null){
              tenantID = "";
            }else{
              tenantID = tenantID.trim();
            }

            // A bean bound to the current tenant is used here instead of the shared field.
            CodSetSesFBean codSetSesF=new CodSetSesFBean(tenantID);

            DBManipulation1 dbManipulation = null;
            ArrayList al_Tmp = new ArrayList();
            ArrayList al_Tmp2 = new ArrayList();
            ArrayList al_Tmp3 = new ArrayList();
            String itemcode="";
            try {
                itemcode =request.getParameter("itemcode");
                if (itemcode != null) {
                    // Strips the item prefix, e.g. item0102 becomes 0102; the result is handed
                    // back to the list page as innum.
                    itemcode = itemcode.replaceAll("item","");
                }else {
                  itemcode = "";
                }
                // Opens a DBManipulation1 on the usr connection of this tenant for the dependency
                // queries.
                dbManipulation = new DBManipulation1("usr",tenantID);

                // Each selected code is checked for subcategories and goods. The first code that
                // has either sets result to true and ends the loop, and then none of the selected
                // codes is deleted.
                for(int j = 0; str_clsnum != null && j<str_clsnum.length ; j++){
                    String sql = "",sql2="",sql3="";
                    // 单引号转义，防止SQL注入
                    String clsnumEsc = str_clsnum[j] == null ? null : str_clsnum[j].replace("'", "''");
                    sql = sql + "select c_clsinnnum from tba_goocls where c_clsnum='"+clsnumEsc+"'";
                    al_Tmp =dbManipulation.execSQL(sql,1);

                    String clsinnnum ="";
                    // If the query returns several rows, the value from the last one is kept.
                    for (Iterator it = al_Tmp.iterator(); it.hasNext(); ) {
                        ArrayList al = new ArrayList();
                        al = (ArrayList) (it.next());
                        clsinnnum = al.get(0).toString();
                    }

                    // Counts categories whose inner number starts with this one's. The row itself
                    // always matches, so more than one row means it has subcategories.
                    sql2 = sql2+"select * from tba_goocls where c_clsinnnum like '"+clsinnnum.replace("'", "''")+"%'";
                    al_Tmp2 = dbManipulation.execSQL(sql2,7);

                    int size = al_Tmp2.size();
                    if(size>1){
                        request.setAttribute("result","true");
                        break;
                     }else{
                        // When there are no subcategories, any row in tba_goocod for this code
                        // means goods are still assigned to it.
                        sql3 = sql3+"select * from tba_goocod where c_clsnum='"+clsnumEsc+"'";
                        al_Tmp3 = dbManipulation.execSQL(sql3,10);
                        if(al_Tmp3.size() != 0){
                        request.setAttribute("result","true");
                        break;
                        }
                    }
                }
                dbManipulation.disConnect();
            } catch (Exception ex) {
                log.writeLog("ERROR", "", "", "a0308", "doDel()",
                             ex.getMessage());
                // Database failures are logged and rethrown as EJBException, which the outer catch
                // logs again, so no deletion or sync happens.
                throw new EJBException(ex.toString());
            }


            String operFlg="";
            // String.valueOf turns a missing attribute into "null", so only an explicit true
            // blocks the delete.
            if (String.valueOf(request.getAttribute("result")).equals("true"))
            {
                System.out.println("不能删除");
            } else {

                // All selected codes are deleted in one call and then sent to the order system
                // with operation code 0 (delete).
                codSetSesF.delSomGooCls(str_clsnum);

                //待同步的类别列表
                List<String> arrLst=new ArrayList<String>();
                //删除多个节点值
                if (str_clsnum != null) {
                    for(String s:str_clsnum){
                        arrLst.add(s);
                    }
                }

                EnterCOTrade co=new EnterCOTrade();
                //    1-添加（A)；2-修改（U）；0-删除；（D）
                operFlg=co.updCOProCat(tenantID,arrLst,0);
                System.out.println("向订单系统同步类别(0:成功;其他为失败)："+operFlg);
            }
            request.setAttribute("innum", itemcode);
            request.setAttribute("formID", "doDel");
            request.setAttribute("coFlag", operFlg);
            this.toMan(request, response);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "a0308", "doDel()", ex.getMessage());
        }
    }

     //供应商商品类别图形（修改）
    private void doUpd(HttpServletRequest request, HttpServletResponse response) throws
            ServletException, IOException {
        try {
            System.out.println("doupd");
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if(tenantID == null){
              tenantID = "";
            }else{
              tenantID = tenantID.trim();
            }

            // As in doDel, a tenant-bound bean is used rather than the shared one.
            CodSetSesFBean codSetSesF=new CodSetSesFBean(tenantID);

            String clsnumnew = request.getParameter("clsnum");
            String clsnam = request.getParameter("clsnam");
            String clslbl = request.getParameter("clslbl");
            String fgstfnum=request.getParameter("fgstfnum");
            String shareflag = request.getParameter("shareflag");
            // A missing share flag becomes an empty string here, not the Y default used when
            // adding.
            if(shareflag == null ){
              shareflag = "";
            }
            String motnum = request.getParameter("motnum");
            boolean flag=true;
            System.out.print("motnum="+motnum+"-----"+motnum.equals("")+
                             "---"+motnum.equals(" "));
            // Same parent rule as in doAdd: an empty parent code is accepted, and a non-empty one
            // must exist for the tenant. No duplicate check is made on update.
            if (!motnum.equals("")) {
                flag = codSetSesF.hasExistofClsmotnum(tenantID,motnum);

            }
            String operFlg="";
            if (flag) {
                // Updates the category keyed by its code and syncs that code with operation code 2
                // (modify); coFlag stays empty when the parent check fails.
                codSetSesF.updOneGooCls(clsnumnew, clsnam, clslbl, motnum,  null,fgstfnum, shareflag);

                //向接口传递信息
                List<String> clsLst=new ArrayList<String>();
                //    1-添加（A)；2-修改（U）；0-删除；（D）
                clsLst.add(clsnumnew);
                EnterCOTrade co=new EnterCOTrade();
                operFlg=co.updCOProCat(tenantID,clsLst,2);
                System.out.println("向订单系统同步类别(0:成功;其他为失败)："+operFlg);
            }else {
            request.setAttribute("ExistClsmotnum", "该类别母码不存在，请注意大小写");
          }
          request.setAttribute("coFlag", operFlg);
          // toMan keeps the session filter because act is doUpd, so the list returns to the same
          // filtered view.
          this.toMan(request, response);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "a0308", "doUpd()", ex.getMessage());
        }
    }

    //到修改的页面
    private void toUpd(HttpServletRequest request, HttpServletResponse response) throws
            ServletException, IOException {

        try {
            String clsnum = request.getParameter("clsnum");
            //获取回话
            HttpSession session = request.getSession(true);

            String tenantID = (String) session.getAttribute("CST_ID");
            if(tenantID == null){
              tenantID = "";
            }else{
              tenantID = tenantID.trim();
            }
            CodSetSesFBean codSetSesF=new CodSetSesFBean(tenantID);

            // aggregation is the document sent to a0308_upd.jsp. It holds ent/row with the
            // category's code and name, a row_lbbs element listing the label options, and a
            // row_mot element listing the candidate parent codes.
            Document aggregation = DocumentHelper.createDocument();
            Element ent_agg = aggregation.addElement("ent");
            Element row_agg = ent_agg.addElement("row");

            Document oneGooCls = codSetSesF.getOneGooCls(clsnum);

            // selectSingleNode returns null when the category has no row, getText then throws, and
            // the catch below logs it.
            row_agg.addElement("clsnum").addText(oneGooCls.selectSingleNode(
                    "ent/row/clsnum").getText());

            row_agg.addElement("clsnam").addText(oneGooCls.selectSingleNode(
                    "ent/row/clsnam").getText());

            Document doc = DocumentHelper.createDocument();
            Element ent = doc.addElement("ent");
            Element row = ent.addElement("row");
            Element row_lbbs1 = row.addElement("lbbs");
            row_lbbs1.addElement("lbbsnum").addText("CP");
            row_lbbs1.addElement("lbbsvalue").addText("产品");
            Element row_lbbs2 = row.addElement("lbbs");
            row_lbbs2.addElement("lbbsnum").addText("GJ");
            row_lbbs2.addElement("lbbsvalue").addText("工具");
            Element row_lbbs = row_agg.addElement("row_lbbs");
            for (Iterator it = doc.selectNodes("ent/row/lbbs").iterator();
                 it.hasNext(); ) {
                Element row3 = ( (Element) (it.next()));
                // The label option equal to the category's clslbl goes under own and the other
                // under oth, so the form can preselect the current label; e.g. clslbl GJ gives
                // own=GJ and oth=CP.
                if (row3.selectSingleNode("lbbsnum").getText().equals(oneGooCls.
                        selectSingleNode(
                                "ent/row/clslbl").getText())) {
                    Element own = row_lbbs.addElement("own");
                    own.setContent(row3.content());
                } else {
                    Element oth = row_lbbs.addElement("oth");
                    oth.appendContent(row3);

                }
            }

            // Candidate parents are fetched with the category's own code passed as well.
            Document lbmotnum= codSetSesF.getAllGooClsNumAndNam(tenantID, clsnum);

            Element row_mot = row_agg.addElement("row_mot");
            for (Iterator it2 = lbmotnum.selectNodes("ent/row").iterator();
                 it2.hasNext(); ) {
                Element row2 = ( (Element) (it2.next()));
                // The entry whose clsnum matches the category's clsmotnum goes under own and marks
                // the current parent; all others go under oth.
                if (row2.selectSingleNode("clsnum").getText().equals(oneGooCls.
                        selectSingleNode("ent/row/clsmotnum").getText())) {
                    Element own = row_mot.addElement("own");
                    own.setContent(row2.content());
                } else {
                    Element oth = row_mot.addElement("oth");
                    oth.setContent(row2.content());
                }
            }

            request.setAttribute("XMLDAT", aggregation.asXML());
            // The dom4j documents themselves are also placed on the request, in addition to the
            // XML string.
            request.setAttribute("oneGooCls_doc", oneGooCls);
            request.setAttribute("aggregation_doc", aggregation);
            request.getRequestDispatcher(a0308_upd_URL).forward(request,
                    response);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "a0308", "toUpd()", ex.getMessage());
        }
    }

    //判断类别母码是否存在
    private void doExist(HttpServletRequest request,
                         HttpServletResponse response) throws ServletException,
            IOException {

        // Answers with plain text instead of forwarding to a page: SUCCESS when the code can be
        // added, otherwise the same messages doAdd puts into msg and ExistClsmotnum.
        PrintWriter out=response.getWriter();

        boolean flag2=true;
        boolean flag=false;

            HttpSession session = request.getSession(true);
            String tenantID2 = (String)session.getAttribute("CST_ID");
            if(tenantID2 == null){
              tenantID2 = "";
            }else{
              tenantID2 = tenantID2.trim();
            }
            String motnum = request.getParameter("motnum");
            String clsnum = request.getParameter("clsnum");
            // Uses the shared bean from init and the same order as doAdd: first the parent check
            // for a non-empty parent code, then the duplicate check on the category code.
            if (!motnum.equals("")) {
              flag2 = codSetSesF.hasExistofClsmotnum(tenantID2,motnum);
            }
            if(flag2)
            {
              flag = codSetSesF.hasExistofGoocls(tenantID2,clsnum);
              if(!flag)
              {
                out.print("SUCCESS");
              }else {
                out.print("输入的类别代码已经存在 ！");
              }
            }
            else
            {
                out.print("该类别母码不存在，请注意大小写");
            }
    }
}

/*
 * Handles workshop department requests for one servlet action. The `method` request parameter
 * picks the handler, which answers with a plain 1 or 0, an XML grid of all workshops, or a forward
 * to an edit page. Add and update both build their WorkshopBean through saveWorkshop, which copies
 * the form parameters, and then hand it to a new WorkShopSetBean that does the storage work. The
 * list and single-record views also fetch the active user list for the session's CST_ID, to look
 * up a handler name for each workshop's plantdir value. Every handler logs any exception and
 * rethrows it wrapped in a ServletException.
 */
package belvemex.proman;

import arrangebill.WorkShopSetBean;
import arrangebill.WorkshopBean;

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

/**
 * 描述：车间部门控制器（查看，添加，修改，删除）
 */
public class WorkshopAction extends WebAction {
    /**
     * 信息记录日志对象
     */
    Logger log = new Logger();

    /**
     * 方法描述：实现接口
     */
    public void execute(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException {
        try {
            // A missing method parameter becomes an empty string so the equals checks below cannot
            // throw; an unknown or empty value matches none of them, and the request then gets no
            // response body at all.
            String method = request.getParameter("method");
            if (method == null) {
                method = "";
            } else {
                method = method.trim();
            }

            // The checks are separate ifs rather than else-if, but since method holds a single
            // string, at most one of them can run.
            if (method.equals("addOne"))
                addOneWorkshop(servlet, request, response);

            if (method.equals("updOne"))
                updOneWorkshop(servlet, request, response);

            if (method.equals("delOne"))
                delWorkshop(servlet, request, response);

            if (method.equals("getAll"))
                getAllWorkshop(servlet, request, response);

            if (method.equals("getOne"))
                getOneWorkshop(servlet, request, response);

            if (method.equals("chkInfo"))
                chkInfo(servlet, request, response);
        } catch (Exception ex) {
            // Failures from the handlers, including the ServletException each one throws itself,
            // are logged again here and wrapped once more, so the caller sees this method's prefix
            // around the inner message.
            log.writeLog("ERROR", "", "", "WorkshopAction", "execute()", ex.getMessage()); //==记录日志====
            throw new ServletException("----Error:WorkshopAction.execute():初始化失败!---" + ex.getMessage());
        }
    }

    /**
     * @param servlet
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     * 验证输入的代码和名称是否已经存在
     */
    private void chkInfo(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException {
        WorkShopSetBean produce = null;
        try {
            // The whole response body is a single digit: 1 when chkWorkshopInfo reports the value
            // as already present, 0 otherwise, which lets the page test uniqueness before saving.
            PrintWriter out = response.getWriter();
            boolean isExistflg = false;

            String typeValue = "";

            produce = new WorkShopSetBean();
            String type = request.getParameter("type");                       //验证类型（代码le还是名称）
            if (type == null) type = "";
            else type = type.trim();

            String plantcod = request.getParameter("plantcod");               //代码
            if (plantcod == null) plantcod = "";
            else plantcod = plantcod.trim();

            String plantnam = request.getParameter("plantnam");               //名称
            if (plantnam == null) plantnam = "";
            else plantnam = plantnam.trim();

            // type chooses both the column name and which parameter is checked: type=code with
            // plantcod=" A01 " checks "A01" against c_plantcod. Any other type is passed on
            // trimmed, with typeValue left as an empty string.
            if (type.equals("code")) {
                type = "c_plantcod";
                typeValue = plantcod;
            } else if (type.equals("name")) {
                type = "c_plantnam";
                typeValue = plantnam;
            }

            isExistflg = produce.chkWorkshopInfo(typeValue, type);
            if (isExistflg) out.print(1);
            else out.print(0);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "WorkshopAction", "chkInfo()", ex.getMessage()); //==记录日志====
            throw new ServletException("----Error:WorkshopAction.chkInfo():出错!---" + ex.getMessage());
        }
    }

    /**
     * @param servlet
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     * 添加部门
     */
    private void addOneWorkshop(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException {
        try {
            // The writer is taken before the bean is built; nothing is printed until the storage
            // call returns its flag.
            PrintWriter out = response.getWriter();
            boolean addflag = false;
            HashMap hm = null;

            // worksp starts as an empty bean, so addOneWorkshop would still receive an object if
            // no map came back from saveWorkshop.
            WorkshopBean worksp = new WorkshopBean();
            hm = saveWorkshop(servlet, request, response);
            if (hm != null)
                worksp = (WorkshopBean) hm.get("worksp");

            WorkShopSetBean produce = null;
            produce = new WorkShopSetBean();
            // The outcome of the insert is reported to the page as the literal 1 on success and 0
            // otherwise.
            addflag = produce.addOneWorkshop(worksp);
            if (addflag) out.print(1);
            else out.print(0);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "WorkshopAction", "addOneWorkshop()", ex.getMessage()); //==记录日志====
            throw new ServletException("----Error:WorkshopAction.addOneWorkshop():出错!---" + ex.getMessage());
        }
    }

    /**
     * @param servlet
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     * 修改部门
     */
    private void updOneWorkshop(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException {
        try {
            PrintWriter out = response.getWriter();
            boolean updflag = false;
            HashMap hm = null;

            WorkshopBean worksp = new WorkshopBean();
            // Update reads exactly the same form fields as add; the bean handed to updOneWorkshop
            // carries the submitted plantcod together with the new values.
            hm = saveWorkshop(servlet, request, response);
            if (hm != null)
                worksp = (WorkshopBean) hm.get("worksp");

            WorkShopSetBean produce = new WorkShopSetBean();
            updflag = produce.updOneWorkshop(worksp);
            if (updflag) out.print(1);
            else out.print(0);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "WorkshopAction", "updOneWorkshop()", ex.getMessage()); //==记录日志====
            throw new ServletException("----Error:WorkshopAction.updOneWorkshop():出错!---" + ex.getMessage());

        }
    }

    /**
     * @param servlet
     * @param request
     * @param response
     * @return hm
     * @throws javax.servlet.ServletException
     * 保存参数，返回hashmap
     */
    private HashMap saveWorkshop(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException {
        // Returns a map whose only entry is the filled bean; on any exception it throws instead,
        // so a returned map always holds the bean.
        HashMap hm = null;
        try {
            hm = new HashMap();
            WorkshopBean worksp = new WorkshopBean();

            // Unlike chkInfo, these values are not trimmed; only a missing parameter is replaced
            // with an empty string, so an absent field and a blank one are stored the same way.
            String plantcod = request.getParameter("plantcod");
            if (plantcod == null) plantcod = "";
            worksp.setPlantcod(plantcod);

            String plantnam = request.getParameter("plantnam");
            if (plantnam == null) plantnam = "";
            worksp.setPlantnam(plantnam);

            String plantdir = request.getParameter("plantdir");
            if (plantdir == null) plantdir = "";
            worksp.setPlantdir(plantdir);

            String phn = request.getParameter("phn");
            if (phn == null) phn = "";
            worksp.setPhn(phn);

            String remark = request.getParameter("remark");
            if (remark == null) remark = "";
            worksp.setRemark(remark);

            String loc = request.getParameter("loc");
            if (loc == null) loc = "";
            worksp.setLoc(loc);

            // Both callers read the bean back under this exact key, so the key must stay in step
            // with theirs.
            hm.put("worksp", worksp);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "WorkshopAction", "saveWorkshop()", ex.getMessage()); //==记录日志====
            throw new ServletException("----Error:WorkshopAction.saveRegulatePrice():出错!---" + ex.getMessage());
        }
        return hm;
    }

    /**
     * @param servlet
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     * 删除部门
     */
    private void delWorkshop(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException {
        try {
            PrintWriter out = response.getWriter();
            boolean delflag = false;

            String plantcod = request.getParameter("plantcod");
            // plantcod is not trimmed here, so any surrounding spaces reach delWorkshop exactly as
            // sent.
            if (plantcod == null) plantcod = "";

            WorkShopSetBean produce = new WorkShopSetBean();
            delflag = produce.delWorkshop(plantcod);
            if (delflag) out.print(1);
            else out.print(0);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "WorkshopAction", "delWorkshop()", ex.getMessage()); //==记录日志====
            throw new ServletException("----Error:WorkshopAction.delWorkshop():出错!---" + ex.getMessage());
        }
    }

    /**
     * @param servlet
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     * 查询所有部门，用于AJAX
     */
    private void getAllWorkshop(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException {
        try {
            WorkShopSetBean produce = new WorkShopSetBean();

            // getSession(true) creates a session when none exists; in that case CST_ID is absent
            // and null is passed to getUsrLstActive.
            HttpSession session = request.getSession(true);
            UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
            String handler="";
            // The user list is read as a flat sequence grouped in fours, with the lookup below
            // using the third and second entry of each group.
            List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive((String) session.getAttribute("CST_ID")));

            PrintWriter out = response.getWriter();
            Vector vector = null;
            vector = produce.getAllWorkshop();
            // When getAllWorkshop returns null nothing is written at all, not even an empty rows
            // element.
            if (vector != null) {
                out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                out.println("<rows>");

                String plantcod = "";
                String plantnam = "";
                String plantdir = "";
                String phn = "";
                String mrk = "";
                String remark = "";
                String loc = "";

                for (int i = 0; i < vector.size(); i++) {
                    // handler is cleared for each row so a name found for an earlier workshop is
                    // not reused when this one has no match.
                    handler="";
                    WorkshopBean worksp = (WorkshopBean) vector.get(i);
                    plantcod = worksp.getPlantcod();
                    plantnam = worksp.getPlantnam();
                    plantdir = worksp.getPlantdir();
                    phn = worksp.getPhn();
                    mrk = worksp.getMrk();
                    remark = worksp.getRemark();
                    loc = worksp.getLoc();

                    if (plantcod == null) plantcod = "";
                    else plantcod = plantcod.trim();

                    if (plantnam == null) plantnam = "";
                    else plantnam = plantnam.trim();
                    // Free-text fields are escaped right after trimming, so the values printed in
                    // the cells below are already XML-safe.
                    plantnam = Utils.specialCharForXml(plantnam);

                    if (plantdir == null) plantdir = "";
                    else plantdir = plantdir.trim();
                    plantdir = Utils.specialCharForXml(plantdir);

                    // Indexes 2, 6, 10 and so on are compared with plantdir, and the entry just
                    // before a match is taken: with eight entries and a match at index 6, handler
                    // becomes entry 5 trimmed. A later match overwrites an earlier one.
                    for (int k = 2; k < usrLst.size(); k += 4) {
                        if (((String) usrLst.get(k)).equals(plantdir)) {
                            handler = ((String) usrLst.get(k - 1)).trim();
                        }
                    }

                    if (phn == null) phn = "";
                    else phn = phn.trim();
                    phn = Utils.specialCharForXml(phn);

                    if (mrk == null) mrk = "";
                    else mrk = mrk.trim();

                    if (remark == null) remark = "";
                    else remark = remark.trim();
                    remark = Utils.specialCharForXml(remark);

                    if (loc == null) loc = "";
                    else loc = loc.trim();
                    loc = Utils.specialCharForXml(loc);

                    if (mrk.equals("Y")) mrk = "在用";
                    else if (mrk.equals("N")) mrk = "不在使用";
                    else mrk = "";

                    // plantcod was only trimmed above, so it is escaped here at output time, both
                    // for the row id and for its own cell.
                    out.println("<row id=\"" + Utils.specialCharForXml(plantcod) + "\">");
                    out.println("<cell>" + Utils.specialCharForXml(plantcod) + "</cell>");
                    out.println("<cell>" + plantnam + "</cell>");
                    // handler comes straight from the user list, so it is escaped here rather than
                    // when it was found.
                    out.println("<cell>" + Utils.specialCharForXml(handler) + "</cell>");
                    out.println("<cell>" + phn + "</cell>");
                    out.println("<cell>" + loc + "</cell>");
                    out.println("<cell>" + remark + "</cell>");
                    // The cell holds four fields separated by ^: image, label, link and target.
                    // plantcod goes into the javascript call as a quoted string literal.
                    out.println("<cell>../image/edit.gif^" + "编辑" + "^javascript:openedit('" + Utils.jsUnicodeEscape(plantcod) + "')^_self" + "</cell>");  //添加图片用^隔开,‘’内是链接的说明，“()”内是传递给javascriprt的参数,'_blank',可以是_self,_blank,_parent,_top
                    out.println("</row>");
                }
                // The rows element is closed only inside the non-null branch, so a response that
                // has rows is always a complete document.
                out.println("</rows>");
            }
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "WorkshopAction", "getAllWorkshop()", ex.getMessage()); //==记录日志====
            throw new ServletException("----Error:WorkshopAction.getAllWorkshop():出错!---" + ex.getMessage());
        }
    }

    /**
     * @param servlet
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     * 点击查找部门，返回Bean信息，直接到部门修改页面
     */
    private void getOneWorkshop(WebControl servlet, HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException {
        try {
            WorkShopSetBean produce = new WorkShopSetBean();

            HttpSession session = request.getSession(true);
            UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
            String handler="";
            List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive((String) session.getAttribute("CST_ID")));

            String plantcod = request.getParameter("plantcod");
            // plantcod is passed untrimmed to getOneWorkshop, just as in delete.
            if (plantcod == null) plantcod = "";

            String clt = request.getParameter("clt");
            if (clt == null) clt = "";

            WorkshopBean worksp = null;
            worksp = produce.getOneWorkshop(plantcod);

            // Same stride-of-four lookup as in the list view, here compared against the single
            // bean's plantdir as returned.
            for (int k = 2; k < usrLst.size(); k += 4) {
                if (((String) usrLst.get(k)).equals(worksp.getPlantdir())) {
                    handler = ((String) usrLst.get(k - 1)).trim();
                }
            }
            // The edit page reads these three request attributes; clt is passed through unchanged
            // from the request, or empty when absent.
            request.setAttribute("worksp", worksp);
            request.setAttribute("clt", clt);
            request.setAttribute("handler", handler);
            // The record is shown by forwarding to the edit page, so this handler writes no
            // response body of its own.
            request.getRequestDispatcher("../Storage/workshop_edit.jsp").forward(request, response);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "WorkshopAction", "getAllWorkshop()", ex.getMessage()); //==记录日志====
            throw new ServletException("----Error:WorkshopAction.getAllWorkshop():出错!---" + ex.getMessage());
        }
    }
}

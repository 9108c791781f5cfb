/*
 * Handles the outbound material requisition screens, choosing a handler by the request's method
 * parameter. It lists, searches, loads, adds, recovers and flags outbound documents through
 * DrawOutstockBean, checks requisition numbers through DrawApplyBean, and reads per-user flag
 * vectors from UsrPrmSesEJBBean. Most handlers write a grid XML document made of rows, row and
 * cell elements. A few print 1 or 0 or a script fragment, and one forwards to a JSP. execute must
 * create the three bean fields before any handler runs. Add and recover both turn the posted form
 * into a header bean and detail vector through saveDrawOutstock.
 */
package belvemex.stockman;

import arrangebill.DrawApplyBean;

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

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import stockmanager.DrawOutstockBean;
import stockmanager.drawOutstockdBean;
import stockmanager.drawOutstockhBean;

/**
 * 领料单
 */
public class DrawOutstockAction extends WebAction {
    /**
     * One logger shared by every handler. Each catch block writes one ERROR entry naming its
     * handler before it rethrows.
     */
    Logger log = new Logger();
    /**
     * Replaced with a new instance at the start of every execute call. Every handler except the
     * form parsers reads or writes outbound documents through it without a null check, so none may
     * run before execute has set it.
     */
    private DrawOutstockBean drawoutstock = null;
    /**
     * Used only by doChkNum to test whether a requisition number exists. It is re-created on every
     * execute call.
     */
    private DrawApplyBean drawapply = null;
    /**
     * Supplies the per-user flag vectors read in doGetDrawApp and doGetOneHeader. It is re-created
     * on every execute call.
     */
    private UsrPrmSesEJBBean usrPrmSesEJB = null;

    /**
     * Builds fresh beans, then runs the handler whose name equals the trimmed method parameter.
     * The tests are separate ifs, but method is one string, so at most one matches. A missing or
     * unknown value matches none, and the response is left empty. Each handler logs its own
     * failures and throws ServletException. That exception is caught again below, logged a second
     * time under execute(), and wrapped with this method's prefix in front of the handler's
     * message.
     */
    @Override
    public void execute(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        try {
            // These must exist before dispatch, because the handlers use the fields directly.
            drawoutstock = new DrawOutstockBean();
            drawapply = new DrawApplyBean();
            usrPrmSesEJB = new UsrPrmSesEJBBean();
            // A null parameter becomes an empty string and surrounding spaces are dropped, so "
            // add " still selects doAdd.
            String method = request.getParameter("method");
            if (method == null) {
                method = "";
            } else {
                method = method.trim();
            }
            if (method.equals("add")) {
                this.doAdd(servlet, request, response);
            }
            if (method.equals("updStatus")) {
                this.doUpdStatus(servlet, request, response);
            }
            if (method.equals("getAll")) {
                this.doGetAll(servlet, request, response);
            }
            if (method.equals("getOneH")) {
                this.doGetOneHeader(servlet, request, response);
            }
            if (method.equals("getOneD")) {
                this.doGetOneDetail(servlet, request, response);
            }
            if (method.equals("chkNum")) {
                this.doChkNum(servlet, request, response);
            }
            if (method.equals("checkExec")) {
                this.doCheckExec(servlet, request, response);
            }
            if (method.equals("getDrawApp")) {
                this.doGetDrawApp(servlet, request, response);
            }
            if (method.equals("search")) {
                this.doSearch(servlet, request, response);
            }
            if (method.equals("recover")) {
                this.doRecover(servlet, request, response);
            }
            if (method.equals("setprint")) {
                this.doSetprint(servlet, request, response);
            }
        } catch (Exception ex) {
            // Reached both when bean construction fails and when a handler rethrows. The handler's
            // message, which already carries its own prefix, is appended after this one.
            log.writeLog("ERROR", "", "", "DrawOutstockAction", "execute()", ex.getMessage());
            throw new ServletException("----Error:DrawOutstockAction.execute():初始化失败!---" + ex.getMessage());
        }
    }

    /**
     * 取得领料申请表数据
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void doGetDrawApp(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        // Lists requisition headers for the current user as grid XML. Each row gets an active edit
        // link only when the user's first flag is exactly T.
        HashMap hm = null;
        ArrayList al = null;
        String usrid = "";
        Vector vectorModprm = null;
        String prmflg = "F";
        String tenantID = "";
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            // Tenant and user come from session attributes, not request parameters, so the list
            // follows the logged-in user. A missing attribute becomes an empty string rather than
            // null.
            tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) {
                tenantID = "";
            } else {
                tenantID = tenantID.trim();
            }
            usrid = (String) session.getAttribute("usr_id");
            if (usrid == null) {
                usrid = "";
            } else {
                usrid = usrid.trim();
            }
            // Tenant and user are passed with the code G0311, and only element 0 of the returned
            // vector is read here.
            vectorModprm = usrPrmSesEJB.getModprm(usrid, "G0311", tenantID);

            // prmflg stays F when the vector is null or empty, and an empty element also gives F.
            // Any other trimmed value, such as Y or t, is kept, but only the exact value T enables
            // editing below.
            if (vectorModprm != null && vectorModprm.size() > 0) {
                prmflg = vectorModprm.get(0).toString();
                if (prmflg != null && !(prmflg.equals(""))) {
                    prmflg = prmflg.trim();
                } else {
                    prmflg = "F";
                }
            }

            // The second argument is passed as empty. The records sit under the Record key, and a
            // null map or a missing key leaves al null, so only an empty rows element is written.
            hm = drawoutstock.getAllDrawApplyhInDrawOut(usrid, "");
            if (hm != null) {
                al = (ArrayList) hm.get("Record");
            }
            // The declaration and root element are written even when nothing matched, so the
            // client always receives a complete grid document, possibly with no rows.
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<rows>");

            if (al != null && al.size() > 0) {
                for (int i = 0; i < al.size(); i++) {

                    // The requisition number in column 0 is both the row id and the first cell.
                    // The other cells take columns 1, 3, 10, 6, 8, 4 and 9 in that order, so the
                    // client's grid order differs from the record order. Each column read must
                    // exist and be non-null, because toString is called on it directly.
                    out.println("<row id=\"" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim()) + "\">");
                    // 领料申请单号
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim())
                            + "</cell>");
                    // 生产制令号
                    out.println("<cell>" + ((ArrayList) al.get(i)).get(1).toString().trim() + "</cell>");
                    // 申请日期
                    out.println("<cell>" + ((ArrayList) al.get(i)).get(3).toString().trim() + "</cell>");
                    // 领料人
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(10).toString().trim())
                            + "</cell>");
                    // 部门
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(6).toString().trim())
                            + "</cell>");
                    // 仓库名称
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(8).toString().trim())
                            + "</cell>");
                    // 承诺日期
                    out.println("<cell>" + ((ArrayList) al.get(i)).get(4).toString().trim() + "</cell>");
                    // 订单号
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(9).toString().trim())
                            + "</cell>");

                    // The cell holds caret-separated parts: image path, tooltip text, JavaScript
                    // link and target frame. For T the number is passed to openedit2 with 1.
                    // Otherwise a disabled image calls openedit2(0,0). The number goes through
                    // ProcQuotForPage for the script's single-quoted string, then
                    // specialCharForXml, so XML escaping is the outer layer.
                    if (prmflg.equals("T")) {
                        // 编辑图片
                        out.println("<cell>../image/edit.gif^click the img^javascript:openedit2('"
                                + Utils.specialCharForXml(Utils.ProcQuotForPage(((ArrayList) al.get(i)).get(0).toString().trim())) + "',1);^_self</cell>");
                    } else {
                        // 编辑图片
                        out.println("<cell>../image/disedit.gif^click the img^javascript:openedit2(0,0);^_self</cell>");
                    }
                    out.println("</row>");
                }
            }
            out.println("</rows>");

        } catch (Exception ex) {
            // Any failure, including a record row shorter than the columns read above, is logged
            // here and rethrown as ServletException.
            log.writeLog("ERROR", "", "", "DrawOutstockAction", "doGetDrawApp()", ex.getMessage());
            throw new ServletException("----Error:DrawOutstockAction.doGetDrawApp():出错!---" + ex.getMessage());
        }
    }

    /**
     * 取得查询结果
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void doSearch(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        // Searches outbound documents with the filters sent in the request and returns every match
        // as grid XML, one row per record.
        HashMap hm = null;
        ArrayList vct = null;
        String usrid = "";

        hm = new HashMap();
        vct = new ArrayList();

        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            usrid = (String) session.getAttribute("usr_id");
            if (usrid == null) {
                usrid = "";
            } else {
                usrid = usrid.trim();
            }

            // The document number, goods and contract filters are decoded again further down. The
            // remaining filters are only trimmed.
            String drawoutindnum = request.getParameter("drawoutindnum");
            if (drawoutindnum == null) {
                drawoutindnum = "";
            } else {
                drawoutindnum = drawoutindnum.trim();
            }
            // URLDecoder runs after the container has already decoded the parameter. A plus sign
            // therefore becomes a space, and a malformed percent sequence throws
            // IllegalArgumentException, which the catch below turns into ServletException.
            drawoutindnum = URLDecoder.decode(drawoutindnum, "UTF-8");

            String bdate = request.getParameter("bdate");
            if (bdate == null) {
                bdate = "";
            } else {
                bdate = bdate.trim();
            }
            String edate = request.getParameter("edate");
            if (edate == null) {
                edate = "";
            } else {
                edate = edate.trim();
            }
            String operator = request.getParameter("operator");
            if (operator == null) {
                operator = "";
            } else {
                operator = operator.trim();
            }
            String wahnum = request.getParameter("wahnum");
            if (wahnum == null) {
                wahnum = "";
            } else {
                wahnum = wahnum.trim();
            }
            String dptcod = request.getParameter("dptcod");
            if (dptcod == null) {
                dptcod = "";
            } else {
                dptcod = dptcod.trim();
            }
            String goods = request.getParameter("goods");
            if (goods == null) {
                goods = "";
            } else {
                goods = goods.trim();
            }
            goods = URLDecoder.decode(goods, "UTF-8");
            String contractnum = request.getParameter("contractnum");
            if (contractnum == null) {
                contractnum = "";
            } else {
                contractnum = contractnum.trim();
            }
            contractnum = URLDecoder.decode(contractnum, "UTF-8");

            // Asking for page 1 with a page size of 100000 gets all results in one response. The
            // user id and the final B argument are passed through unchanged.
            int pageIndex = 1;
            int pageCount = 100000; // 取全部的数据
            hm = drawoutstock.searchAllDrawOut(drawoutindnum, contractnum, bdate, edate, operator, wahnum, dptcod,
                    goods, pageCount, pageIndex, usrid, "B");
            // A null map or a missing Record key leaves the list empty, so only the empty root is
            // written.
            if (hm != null) {
                vct = (ArrayList) hm.get("Record");
            }

            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<rows>");

            if (vct != null && vct.size() > 0) {

                for (int i = 0; i < vct.size(); i++) {
                    // Row ids are the loop index 0, 1, 2 and so on, unlike doGetAll, which uses
                    // the document number.
                    out.println("<row id=\"" + i + "\">");
                    // 出库单号
                    out.println("<cell>" + ((ArrayList) vct.get(i)).get(6).toString().trim() + "</cell>");
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(0).toString().trim())
                            + "</cell>");
                    // 出库日期
                    out.println("<cell>" + ((ArrayList) vct.get(i)).get(4).toString().trim() + "</cell>");
                    // 创建日期
                    out.println("<cell>" + ((ArrayList) vct.get(i)).get(5).toString().trim() + "</cell>");
                    // 操作人
                    out.println("<cell>" + ((ArrayList) vct.get(i)).get(10).toString().trim() + "</cell>");
                    // 起始日期
                    out.println("<cell>" + ((ArrayList) vct.get(i)).get(11).toString().trim() + "</cell>");
                    // 领料申请单号
                    out.println("<cell>" + ((ArrayList) vct.get(i)).get(1).toString().trim() + "</cell>");
                    // 生产制令号
                    out.println("<cell>" + ((ArrayList) vct.get(i)).get(3).toString().trim() + "</cell>");
                    // 领料人
                    out.println("<cell>" + ((ArrayList) vct.get(i)).get(12).toString().trim() + "</cell>");
                    // 部门
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(13).toString().trim())
                            + "</cell>");
                    // 仓库名称
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(14).toString().trim())
                            + "</cell>");
                    // 订单号
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(15).toString().trim())
                            + "</cell>");

                    // 收货单号
                    out.println("<cell>" + ((ArrayList) vct.get(i)).get(16).toString().trim() + "</cell>");
                    // 型号
                    out.println("<cell>" + ((ArrayList) vct.get(i)).get(19).toString().trim() + "</cell>");
                    // 类型
                    out.println("<cell>" + ((ArrayList) vct.get(i)).get(18).toString().trim() + "</cell>");
                    // WBS
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList) vct.get(i)).get(17).toString().trim())
                            + "</cell>");

                    out.println("</row>");

                }
            }
            out.println("</rows>");

        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "DrawOutstockAction", "doSearch()", ex.getMessage());
            throw new ServletException("----Error:DrawOutstockAction.doSearch():" + "出错!---" + ex.getMessage());
        }
    }

    /**
     * 根据领料申请号取得领料单明细
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void doCheckExec(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        // Given a requisition number and a warehouse, lists that requisition's details as grid XML
        // with seven cells per row. An empty number skips the lookup entirely, and an empty rows
        // element is returned.
        Vector vct = null;
        drawOutstockdBean drawoutstockd = null;
        try {
            PrintWriter out = response.getWriter();
            String drawapplynum = request.getParameter("drawapplynum");

            if (drawapplynum == null) {
                drawapplynum = "";
            } else {
                drawapplynum = drawapplynum.trim();
            }
            String wahnum = request.getParameter("wahnum");
            if (wahnum == null) {
                wahnum = "";
            } else {
                wahnum = wahnum.trim();
            }

            // wahnum may still be empty here and is passed as it is.
            if (!(drawapplynum.equals(""))) {
                vct = drawoutstock.getDrawOutdByDrawAppnum(drawapplynum, wahnum);

            }

            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<rows>");
            if (vct != null && vct.size() > 0) {
                String goonum = "";
                String goonam = "";
                String standard = "";
                String unit = "";
                String qty = "";
                String disqty = "";
                String remark = "";

                // Each element is cast to drawOutstockdBean. A null element produces no row but
                // still uses up its index, so row ids can skip, for example 0 then 2.
                for (int i = 0; i < vct.size(); i++) {
                    drawoutstockd = (drawOutstockdBean) vct.get(i);

                    if (drawoutstockd != null) {
                        goonum = drawoutstockd.getGoonum();
                        goonam = drawoutstockd.getGoonam();
                        standard = drawoutstockd.getStandard();
                        unit = drawoutstockd.getUnit();
                        qty = drawoutstockd.getQty();
                        disqty = drawoutstockd.getDisqty();
                        remark = drawoutstockd.getRemark();

                        if (goonum == null) {
                            goonum = "";
                        } else {
                            goonum = goonum.trim();
                        }

                        if (goonam == null) {
                            goonam = "";
                        } else {
                            goonam = goonam.trim();
                        }

                        if (standard == null) {
                            standard = "";
                        } else {
                            standard = standard.trim();
                        }

                        if (unit == null) {
                            unit = "";
                        } else {
                            unit = unit.trim();
                        }

                        // A quantity falls back to 0 only when it is null or exactly empty. A
                        // value of only spaces is not empty, so it trims to an empty cell instead
                        // of 0.
                        if (qty == null || qty.equals("")) {
                            qty = "0";
                        } else {
                            qty = qty.trim();
                        }

                        if (disqty == null || disqty.equals("")) {
                            disqty = "0";
                        } else {
                            disqty = disqty.trim();
                        }

                        if (remark == null) {
                            remark = "";
                        } else {
                            remark = remark.trim();
                        }

                        // The two quantities are written as they are, and the text fields go
                        // through specialCharForXml.
                        out.println("<row id=\"" + i + "\">");
                        // 物料编码
                        out.println("<cell>" + Utils.specialCharForXml(goonum) + "</cell>");
                        // 物料名称
                        out.println("<cell>" + Utils.specialCharForXml(goonam) + "</cell>");
                        // 规格
                        out.println("<cell>" + Utils.specialCharForXml(standard) + "</cell>");
                        // 单位
                        out.println("<cell>" + Utils.specialCharForXml(unit) + "</cell>");
                        // 申请数量
                        out.println("<cell>" + qty + "</cell>");
                        // 待出库数量
                        out.println("<cell>" + disqty + "</cell>");
                        // 备注
                        out.println("<cell>" + Utils.specialCharForXml(remark) + "</cell>");
                        out.println("</row>");
                    }
                }
            }
            out.println("</rows>");
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "DrawOutstockAction", "doCheckExec()", ex.getMessage());
            throw new ServletException("----Error:DrawOutstockAction.doCheckExec():出错!---" + ex.getMessage());
        }

    }

    /**
     * 取得是否领料单存在
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void doChkNum(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        // Answers the requisition number check with plain text. It prints 0 when the number is
        // empty or unknown, and the numeric status from the lookup when one is present. Otherwise
        // it prints script text calling selCoordInfo and doExecDetail.
        boolean isExistflg = false;
        String strwahnum = "";
        String strplantcod = "";
        String strmanuordnum = "";
        String backstatus = "";

        try {
            PrintWriter out = response.getWriter();
            String drawapplynum = request.getParameter("drawapplynum");
            if (drawapplynum == null) {
                drawapplynum = "";
            } else {
                drawapplynum = drawapplynum.trim();
            }

            // An empty number never reaches chkDrappnumExistOrNot, so isExistflg stays false and 0
            // is printed.
            if (!(drawapplynum.equals(""))) {
                isExistflg = drawapply.chkDrappnumExistOrNot(drawapplynum);
            }

            if (isExistflg == false) {
                out.print(0);
            } else {
                // A null map leaves the four values at their empty defaults. A map missing one of
                // the keys sets that value to null, and only backstatus is reset to empty
                // afterwards.
                HashMap hm = drawoutstock.getDrawOutInfoByDrawAppnum(drawapplynum);
                if (hm != null) {
                    strwahnum = (String) hm.get("strwahnum");
                    strplantcod = (String) hm.get("strplantcod");
                    strmanuordnum = (String) hm.get("strmanuordnum");
                    backstatus = (String) hm.get("backstatus");
                }

                if (backstatus == null) {
                    backstatus = "";
                }
                // A non-empty backstatus is printed as an integer, so 05 prints 5. A non-numeric
                // value throws NumberFormatException into the catch below.
                if (!(backstatus.equals(""))) {
                    out.print(Integer.parseInt(backstatus));
                } else {
                    // Example: warehouse W1, plant P1, order M1 and number A1 print
                    // selCoordInfo('W1','P1','M1');doExecDetail('A1'). Each argument goes through
                    // ProcQuotForPage because it sits inside a single-quoted script string.
                    out.print("selCoordInfo('" + Utils.ProcQuotForPage(strwahnum) + "','"
                            + Utils.ProcQuotForPage(strplantcod) + "','" + Utils.ProcQuotForPage(strmanuordnum)
                            + "');doExecDetail('" + Utils.ProcQuotForPage(drawapplynum) + "')");
                }
            }
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "DrawOutstockAction", "doChkNum()", ex.getMessage());
            throw new ServletException("----Error:DrawOutstockAction.doChkNum():出错!---" + ex.getMessage());
        }
    }

    /**
     * 更新领料单状态
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void doUpdStatus(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        // Sets the status of one outbound document and prints 1 on success, 0 otherwise. Both
        // parameters are only trimmed, and an empty status or number is still passed to
        // setDrawOutstockStatus, which decides the result.
        boolean updflg = false;
        try {
            PrintWriter out = response.getWriter();
            String status = request.getParameter("status");
            if (status == null) {
                status = "";
            } else {
                status = status.trim();
            }
            String drawoutindnum = request.getParameter("drawoutindnum");
            if (drawoutindnum == null) {
                drawoutindnum = "";
            } else {
                drawoutindnum = drawoutindnum.trim();
            }

            updflg = drawoutstock.setDrawOutstockStatus(drawoutindnum, status);
            if (updflg) {
                out.print(1);
            } else {
                out.print(0);
            }
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "DrawOutstockAction", "doUpdStatus()", ex.getMessage());
            throw new ServletException("----Error:DrawOutstockAction.doUpdStatus():出错!---" + ex.getMessage());
        }
    }

    /**
     * 增加领料单
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void doAdd(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        // Creates an outbound document from the posted form and prints 1 when it is saved, 0
        // otherwise.
        HashMap hm = null;
        drawOutstockhBean drawoutstockh = null;
        Vector vct = null, vct2 = null;
        boolean existflag = false;
        boolean addflg = false;

        try {
            PrintWriter out = response.getWriter();
            String drawoutindnum = request.getParameter("drawoutindnum");
            if (drawoutindnum == null) {
                drawoutindnum = "";
            } else {
                drawoutindnum = drawoutindnum.trim();
            }

            String status = request.getParameter("status");
            if (status == null) {
                status = "";
            } else {
                status = status.trim();
            }
            String wahnum = request.getParameter("wahnum");
            if (wahnum == null) {
                wahnum = "";
            } else {
                wahnum = wahnum.trim();
            }
            String drawapplynum = request.getParameter("drawapplynum");
            if (drawapplynum == null) {
                drawapplynum = "";
            } else {
                drawapplynum = drawapplynum.trim();
            }

            // An existing number is never overwritten. When chkDrawOutnumExistOrNot reports it,
            // saving is skipped, addflg stays false, and the client gets 0.
            existflag = drawoutstock.chkDrawOutnumExistOrNot(drawoutindnum);
            if (!existflag) {
                // saveDrawOutstock reads drawoutindnum from the request again. When it is empty
                // the header is null, and because the grid is parsed only together with the
                // header, the detail vector is null too.
                hm = this.saveDrawOutstock(servlet, request, response);
                if (hm != null) {
                    drawoutstockh = (drawOutstockhBean) hm.get("drawoutstockh");
                    vct = (Vector) hm.get("drawoutstockd");
                }

                // The status comes from this request. The type argument is I, the same value
                // doGetAll and doGetOneHeader pass when reading documents back.
                addflg = drawoutstock.addOneDrawOutstock(drawoutindnum, status, drawoutstockh, vct, "I");
            }
            if (addflg) {
                out.print(1);
            } else {
                out.print(0);
            }
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "DrawOutstockAction", "doAdd()", ex.getMessage());
            throw new ServletException("----Error:DrawOutstockAction.doAdd():出错!---" + ex.getMessage());
        }
    }

    // 取得领料单一览数据
    private void doGetAll(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        // Lists outbound document headers one page at a time as grid XML. It filters by date
        // range, status, warehouse, plant, document number, requisition number, production order
        // number and helpmark.
        HashMap hm = null;
        ArrayList al = null;
        String usrid = "";
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);

            String bdate = request.getParameter("bdate");
            if (bdate == null) {
                bdate = "";
            } else {
                bdate = bdate.trim();
            }
            String edate = request.getParameter("edate");
            if (edate == null) {
                edate = "";
            } else {
                edate = edate.trim();
            }
            // pageCount defaults to 0 and pageIndex to 1 when missing or empty. The empty test
            // runs before trim, so a value of only spaces trims to an empty string and
            // Integer.parseInt throws, as it does for any non-numeric text, ending in the catch
            // below.
            String pagecount = request.getParameter("pageCount");
            int pageCount = 0;
            if (pagecount == null || pagecount.equals("")) {
                pagecount = "0";
            } else {
                pagecount = pagecount.trim();
            }
            pageCount = Integer.parseInt(pagecount);

            String pageindex = request.getParameter("pageIndex");
            int pageIndex = 0;
            if (pageindex == null || pageindex.equals("")) {
                pageindex = "1";
            } else {
                pageindex = pageindex.trim();
            }
            pageIndex = Integer.parseInt(pageindex);

            String status = request.getParameter("status");
            if (status == null) {
                status = "";
            } else {
                status = status.trim();
            }
            // The user id comes from the session and is passed as the last argument of
            // getAllDrawOutstockh.
            usrid = (String) session.getAttribute("usr_id");
            if (usrid == null) {
                usrid = "";
            } else {
                usrid = usrid.trim();
            }
            String wahnum = request.getParameter("wahnum");
            if (wahnum == null) {
                wahnum = "";
            } else {
                wahnum = wahnum.trim();
            }
            String plantcod = request.getParameter("plantcod");
            if (plantcod == null) {
                plantcod = "";
            } else {
                plantcod = plantcod.trim();
            }

            String drawoutindnum = request.getParameter("drawoutindnum");
            if (drawoutindnum == null) {
                drawoutindnum = "";
            } else {
                drawoutindnum = drawoutindnum.trim();
            }
            String drawapplynum = request.getParameter("drawapplynum");
            if (drawapplynum == null) {
                drawapplynum = "";
            } else {
                drawapplynum = drawapplynum.trim();
            }
            String manuordnum = request.getParameter("manuordnum");
            if (manuordnum == null) {
                manuordnum = "";
            } else {
                manuordnum = manuordnum.trim();
            }

            String helpmark = request.getParameter("helpmark");
            if (helpmark == null) {
                helpmark = "";
            } else {
                helpmark = helpmark.trim();
            }

            String strwhere = ""; // 备用
            hm = drawoutstock.getAllDrawOutstockh(bdate, edate, pageCount, pageIndex, wahnum, plantcod, drawoutindnum,
                    drawapplynum, manuordnum, status, helpmark, strwhere, "I", usrid);

            if (hm != null) {
                al = (ArrayList) hm.get("Record");
            }
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

            out.println("<rows>");
            if (al != null && al.size() > 0) {

                // Each row ends with two cells. The first is the print flag from column 13
                // followed by ^setprint^_self. The second is an edit image whose link calls
                // openedit with the document number, quoted and then XML-escaped. Unlike
                // doGetDrawApp, no permission flag decides whether the link is active.
                for (int i = 0; i < al.size(); i++) {
                    // The document number in column 0 is the row id and the first cell. The
                    // following cells use columns 1, 3, 6, 7, 10, 11, 4 and 8 in that order.
                    out.println("<row id=\"" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim()) + "\">");

                    // 领料单号
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(0).toString().trim())
                            + "</cell>");
                    // 创建人
                    out.println("<cell>" + ((ArrayList) al.get(i)).get(1).toString().trim() + "</cell>");
                    // 创建日期
                    out.println("<cell>" + ((ArrayList) al.get(i)).get(3).toString().trim() + "</cell>");

                    // 领料人
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(6).toString().trim())
                            + "</cell>");

                    // 领料日期
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(7).toString().trim())
                            + "</cell>");
                    // 部门
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(10).toString().trim())
                            + "</cell>");
                    // 仓库名称
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(11).toString().trim())
                            + "</cell>");
                    // 生产制令号
                    out.println("<cell>" + ((ArrayList) al.get(i)).get(4).toString().trim() + "</cell>");
                    // 领料申请单号
                    out.println("<cell>" + Utils.specialCharForXml(((ArrayList) al.get(i)).get(8).toString().trim())
                            + "</cell>");

                    // 打印标志
                    out.println("<cell>"
                            + Utils.specialCharForXml(((ArrayList) al.get(i)).get(13).toString().trim())
                            + "^setprint^_self</cell>");
                    // 编辑图片
                    out.println("<cell>../image/edit.gif^click the img^javascript:openedit('"
                            + Utils.specialCharForXml(Utils.ProcQuotForPage(((ArrayList) al.get(i)).get(0).toString().trim()))
                            + "');^_self</cell>");

                    out.println("</row>");
                }
            }
            out.println("</rows>");
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "DrawOutstockAction", "doGetAll()", ex.getMessage());
            throw new ServletException("----Error:DrawOutstockAction.doGetAll():出错!---" + ex.getMessage());
        }
    }

    /**
     * 取得领料单数据
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void doGetOneHeader(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        // Loads one outbound header and forwards to /ep/drawout.jsp instead of writing XML. Two
        // flags from the G0311 vector go into the request attributes prmflg and cfmflg, and each
        // defaults to F.
        drawOutstockhBean drawoutstockh = null;
        String usrid = "";
        Vector vectorModprm = null;
        String prmflg = "F";
        String cfmflg = "F";
        String tenantID = "";
        
        try {
            HttpSession session = request.getSession(true);
            tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) {
                tenantID = "";
            } else {
                tenantID = tenantID.trim();
            }
            String drawoutindnum = request.getParameter("drawoutindnum");
            if (drawoutindnum == null) {
                drawoutindnum = "";
            } else {
                drawoutindnum = drawoutindnum.trim();
            }
            usrid = (String) session.getAttribute("usr_id");
            if (usrid == null) {
                usrid = "";
            } else {
                usrid = usrid.trim();
            }

            // Same call as in doGetDrawApp, but here elements 4 and 7 are read instead of element
            // 0.
            vectorModprm = usrPrmSesEJB.getModprm(usrid, "G0311", tenantID);
            if (vectorModprm != null && vectorModprm.size() > 0) {
                // Once the vector is non-empty, elements 4 and 7 are read directly, so it must
                // hold at least eight entries. A shorter vector throws and ends in the catch
                // below. An empty element gives F, and any other value is trimmed and kept.
                prmflg = vectorModprm.get(4).toString();
                if (prmflg != null && !(prmflg.equals(""))) {
                    prmflg = prmflg.trim();
                } else {
                    prmflg = "F";
                }
                cfmflg = vectorModprm.get(7).toString();
                if (cfmflg != null && !(cfmflg.equals(""))) {
                    cfmflg = cfmflg.trim();
                } else {
                    cfmflg = "F";
                }
            }
            // With an empty number no lookup is made, and the JSP receives a null drawoutstockh
            // along with the empty drawoutindnum.
            if (!drawoutindnum.equals("")) {
                drawoutstockh = drawoutstock.getOneDrawOutstockh(drawoutindnum, "I");
            }

            // All four attributes are set even when the lookup was skipped, so the JSP always
            // finds them.
            request.setAttribute("prmflg", prmflg);
            request.setAttribute("cfmflg", cfmflg);
            request.setAttribute("drawoutstockh", drawoutstockh);
            request.setAttribute("drawoutindnum", drawoutindnum);

            // Nothing is written to the response before this point, which forward needs because it
            // fails on a response that is already committed.
            request.getRequestDispatcher("/ep/drawout.jsp").forward(request, response);

        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "DrawOutstockAction", "doGetOneHeader()", ex.getMessage());
            throw new ServletException("----Error:DrawOutstockAction.doGetOneHeader():出错!---" + ex.getMessage());
        }
    }
    
    /**
     * 取得领料单明细数据
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private Vector doGetPrtDetail(WebControl servlet, HttpServletRequest request,
            HttpServletResponse response) throws ServletException{
        // Builds detail beans from the mygrid parameter only when status is 0 or 2. Any other
        // status, or a missing or empty grid, returns null. Unlike saveDrawOutstock, it fills only
        // the code, the quantities and the remark, and leaves name, standard and unit unset.
        Vector vct = null;
        drawOutstockdBean drawoutstockd = null;

        try {
            String status = request.getParameter("status");
            if (status == null) {
                status = "";
            } else {
                status = status.trim();
            }

            if (status.equals("0") || status.equals("2")) {
                String grid_1 = request.getParameter("mygrid");

                if (grid_1 != null && !grid_1.equals("")) {
                    vct = new Vector();

                    // Rows are split on newlines and fields on commas. The negative limit keeps
                    // trailing empty fields, so a blank remark still gives index 7. Column 0 is
                    // ignored. Example: x,G01,Bolt,M6,pcs,10,4,ok gives code G01, qty and drawqty
                    // 10, disqty and drawdisqty 4, and remark ok.
                    String[] rows = grid_1.split("\n");
                    if (rows != null) {
                        for (int i = 0; i < rows.length; i++) {
                            drawoutstockd = new drawOutstockdBean();
                            // A row with fewer than eight fields throws
                            // ArrayIndexOutOfBoundsException, which the catch turns into
                            // ServletException. A blank line between rows is such a row. A
                            // trailing newline is not, because split without a limit drops
                            // trailing empty strings.
                            String[] rowOne = rows[i].split(",", -2);

                            drawoutstockd.setGoonum(rowOne[1]);
                            drawoutstockd.setQty(rowOne[5]);
                            drawoutstockd.setDrawqty(rowOne[5]);
                            drawoutstockd.setDisqty(rowOne[6]);
                            drawoutstockd.setDrawdisqty(rowOne[6]);
                            drawoutstockd.setRemark(rowOne[7]);
                            
                          
                            vct.add(drawoutstockd);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "CoordInstockAction", "doGetPrtDetail()", ex.getMessage());
            throw new ServletException("----Error:CoordInstockAction.doGetPrtDetail():出错!---" + ex.getMessage());
        }
        return vct;
    }

    /**
     * 取得领料单明细
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void doGetOneDetail(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        // Lists the stored details of one outbound document, found by its number, as grid XML. It
        // uses the same seven cells and the same null and empty handling as doCheckExec.
        String drawoutindnum;
        drawOutstockdBean drawoutstockd = null;
        Vector vct = null;
        try {
            PrintWriter out = response.getWriter();
            drawoutindnum = request.getParameter("drawoutindnum");

            if (drawoutindnum == null) {
                drawoutindnum = "";
            } else {
                drawoutindnum = drawoutindnum.trim();
            }

            // An empty number skips the lookup, so the response is an empty rows element.
            if (!(drawoutindnum.equals(""))) {
                vct = drawoutstock.getDrawOutstockdByDrawOutnum(drawoutindnum);

            }

            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<rows>");
            // Only null is checked here, not size. An empty vector simply runs the loop zero times
            // and produces the same empty result.
            if (vct != null) {
                String goonum = "";
                String goonam = "";
                String standard = "";
                String unit = "";
                String qty = "";
                String disqty = "";
                String remark = "";

                for (int i = 0; i < vct.size(); i++) {
                    drawoutstockd = (drawOutstockdBean) vct.get(i);

                    if (drawoutstockd != null) {
                        goonum = drawoutstockd.getGoonum();
                        goonam = drawoutstockd.getGoonam();
                        standard = drawoutstockd.getStandard();
                        unit = drawoutstockd.getUnit();
                        qty = drawoutstockd.getQty();
                        disqty = drawoutstockd.getDisqty();
                        remark = drawoutstockd.getRemark();

                        if (goonum == null) {
                            goonum = "";
                        } else {
                            goonum = goonum.trim();
                        }

                        if (goonam == null) {
                            goonam = "";
                        } else {
                            goonam = goonam.trim();
                        }

                        if (standard == null) {
                            standard = "";
                        } else {
                            standard = standard.trim();
                        }

                        if (unit == null) {
                            unit = "";
                        } else {
                            unit = unit.trim();
                        }

                        // As in doCheckExec, a null or exactly empty quantity becomes 0.
                        if (qty == null || qty.equals("")) {
                            qty = "0";
                        } else {
                            qty = qty.trim();
                        }

                        if (disqty == null || disqty.equals("")) {
                            disqty = "0";
                        } else {
                            disqty = disqty.trim();
                        }

                        if (remark == null) {
                            remark = "";
                        } else {
                            remark = remark.trim();
                        }

                        out.println("<row id=\"" + i + "\">");
                        // 物料编码
                        out.println("<cell>" + Utils.specialCharForXml(goonum) + "</cell>");
                        // 物料名称
                        out.println("<cell>" + Utils.specialCharForXml(goonam) + "</cell>");
                        // 规格
                        out.println("<cell>" + Utils.specialCharForXml(standard) + "</cell>");
                        // 单位
                        out.println("<cell>" + Utils.specialCharForXml(unit) + "</cell>");
                        // 申请数量
                        out.println("<cell>" + qty + "</cell>");
                        // 待出库数量
                        out.println("<cell>" + disqty + "</cell>");
                        // 备注
                        out.println("<cell>" + Utils.specialCharForXml(remark) + "</cell>");
                        out.println("</row>");
                    }
                }
            }
            out.println("</rows>");
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "DrawOutstockAction", "doGetOneDetail()", ex.getMessage());
            throw new ServletException("----Error:DrawOutstockAction.doGetOneDetail():出错!---" + ex.getMessage());
        }
    }

    // 增加领料单时取得表单数据
    private HashMap saveDrawOutstock(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        // Turns the posted form into a map with the header bean under drawoutstockh and the detail
        // vector under drawoutstockd, for doAdd and doRecover. Both entries are null when
        // drawoutindnum is empty. The detail entry is also null when mygrid is missing or empty.
        HashMap hm = null;
        Vector vct = null;
        drawOutstockdBean drawoutstockd = null;
        drawOutstockhBean drawoutstockh = null;
        try {
            hm = new HashMap();
            String drawoutindnum = request.getParameter("drawoutindnum");
            if (drawoutindnum == null) {
                drawoutindnum = "";
            } else {
                drawoutindnum = drawoutindnum.trim();
            }

            if (!(drawoutindnum.equals(""))) {
                drawoutstockh = new drawOutstockhBean();
                drawoutstockh.setDrawoutindnum(drawoutindnum);

                // Header fields are only null-checked, not trimmed, unlike the handler parameters,
                // so surrounding spaces are stored as sent.
                String operatdate = request.getParameter("operatdate");
                if (operatdate == null) {
                    operatdate = "";
                }
                drawoutstockh.setOperatdate(operatdate);

                String operator = request.getParameter("operator");
                if (operator == null) {
                    operator = "";
                }
                drawoutstockh.setOperator(operator);

                String recdat = request.getParameter("recdat");
                if (recdat == null) {
                    recdat = "";
                }
                drawoutstockh.setRecdat(recdat);

                String drawapplynum = request.getParameter("drawapplynum");
                if (drawapplynum == null) {
                    drawapplynum = "";
                }
                drawoutstockh.setDrawapplynum(drawapplynum);
                String manuordnum = request.getParameter("manuordnum");
                if (manuordnum == null) {
                    manuordnum = "";
                }
                drawoutstockh.setManuordnum(manuordnum);

                String wahnum = request.getParameter("wahnum");
                if (wahnum == null) {
                    wahnum = "";
                }
                drawoutstockh.setWahnum(wahnum);
                String wahman = request.getParameter("wahman");
                if (wahman == null) {
                    wahman = "";
                }
                drawoutstockh.setWahman(wahman);

                String drawnam = request.getParameter("drawnam");
                if (drawnam == null) {
                    drawnam = "";
                }
                drawoutstockh.setDrawnam(drawnam);
                String drawkind = request.getParameter("drawkind");
                if (drawkind == null) {
                    drawkind = "";
                }
                drawoutstockh.setDrawkind(drawkind);

                String remark = request.getParameter("remark");
                if (remark == null) {
                    remark = "";
                }
                drawoutstockh.setRemark(remark);

                // 明细表格数据
                String grid_1 = request.getParameter("mygrid");

                if (grid_1 != null && !grid_1.equals("")) {
                    vct = new Vector();

                    // Same grid layout as doGetPrtDetail, except that columns 2 to 4 also fill
                    // name, standard and unit. Example: x,G01,Bolt,M6,pcs,10,4,ok gives goonum
                    // G01, goonam Bolt, standard M6, unit pcs, qty and drawqty 10, disqty and
                    // drawdisqty 4, and remark ok.
                    String[] rows = grid_1.split("\n");
                    if (rows != null) {
                        for (int i = 0; i < rows.length; i++) {
                            drawoutstockd = new drawOutstockdBean();
                            // A row with fewer than eight fields, including a blank line between
                            // rows, throws and ends the whole parse. The caller then gets an
                            // exception instead of a partial detail list.
                            String[] rowOne = rows[i].split(",", -2);

                            drawoutstockd.setGoonum(rowOne[1]);
                            drawoutstockd.setGoonam(rowOne[2]);
                            drawoutstockd.setStandard(rowOne[3]);
                            drawoutstockd.setUnit(rowOne[4]);
                            drawoutstockd.setQty(rowOne[5]);
                            drawoutstockd.setDrawqty(rowOne[5]);
                            drawoutstockd.setDisqty(rowOne[6]);
                            drawoutstockd.setDrawdisqty(rowOne[6]);
                            drawoutstockd.setRemark(rowOne[7]);
                            vct.add(drawoutstockd);
                        }
                    }
                }
            }
            // The map itself is never null on return, though both entries may be.
            hm.put("drawoutstockh", drawoutstockh);
            hm.put("drawoutstockd", vct);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "DrawOutstockAction", "saveDrawOutstock()", ex.getMessage());
            throw new ServletException("----Error:DrawOutstockAction.saveDrawOutstock():出错!---" + ex.getMessage());
        }
        return hm;
    }

    // 库存冲减修复
    private void doRecover(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        HashMap hm = null;
        drawOutstockhBean drawoutstockh = null;
        Vector vct = null;
        try {
            PrintWriter out = response.getWriter();
            // The returned session is not used. The call only makes sure a session exists.
            request.getSession(true);
            String drawoutindnum = request.getParameter("drawoutindnum");
            if (drawoutindnum == null) {
                drawoutindnum = "";
            }
            // This trimmed number goes to recoverOneDrawoutdepot. saveDrawOutstock trims its own
            // copy of the same parameter, so the header bean holds the same value.
            drawoutindnum = drawoutindnum.trim();
            boolean updflg = true;
            hm = saveDrawOutstock(servlet, request, response);
            if (hm != null) {
                drawoutstockh = (drawOutstockhBean) hm.get("drawoutstockh");
                vct = (Vector) hm.get("drawoutstockd");
            }
            updflg = drawoutstock.recoverOneDrawoutdepot(drawoutindnum, drawoutstockh, vct, "I");
            if (updflg) {
                out.print(1);
            } else {
                out.print(0);
            }
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0125_editAction", "doCansel()", ex.getMessage());
            throw new ServletException("----Error:T0125_editAction.doAdd():出错!---" + ex.getMessage());
        }
    }

    // 设置打印标志
    private void doSetprint(WebControl servlet, HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        // Stores the print flag sent in the value parameter for one document through setPrint,
        // then prints 1 or 0. Both parameters are trimmed, and empty strings are passed through to
        // setPrint unchanged.
        Vector vct = null;
        try {
            PrintWriter out = response.getWriter();
            request.getSession(true);
            String drawoutindnum = request.getParameter("drawoutindnum");
            if (drawoutindnum == null) {
                drawoutindnum = "";
            }
            drawoutindnum = drawoutindnum.trim();

            String printflg = request.getParameter("value");
            if (printflg == null) {
                printflg = "";
            }
            printflg = printflg.trim();

            // The initial true is always replaced by the result of setPrint before it is tested.
            boolean updflg = true;

            updflg = drawoutstock.setPrint(drawoutindnum, printflg);
            if (updflg) {
                out.print(1);
            } else {
                out.print(0);
            }
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0125_editAction", "doCansel()", ex.getMessage());
            throw new ServletException("----Error:T0125_editAction.doAdd():出错!---" + ex.getMessage());
        }
    }

}

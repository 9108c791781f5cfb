/*
 * Routes one AJAX request for the drawback (退税) tracking screen to a handler chosen by the
 * "method" parameter: a filtered, paged XML list, adding or updating a record, or looking up an
 * amount by shipment number. Every handler reads usr_id and CST_ID from the session, reads its
 * request parameters, makes one call on the CandbSesBean, and prints what it returns as text/xml
 * in UTF-8. The handlers use the fields that execute assigns, so they only work when reached
 * through execute. getDrawbackInfo prints its errors and carries on, while the other handlers log
 * the error and rethrow it as a ServletException.
 */
package belvemex.trade;

import candrawback.CandbSesBean;

import common.log.Logger;
import common.utils.Utils;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 退税追踪功能：Controler
 */
public class T0174_editAction extends EntWebAction {
    /**
     * Both fields are assigned again at the start of every execute call. No handler creates its
     * own logger or bean.
     */
    Logger log = null;
    CandbSesBean candbSes = null;

    /**
     * 业务类调度
     */
    @Override
    public void execute(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        log = new Logger();
        try {
            // If the constructor throws, the trace is printed and dispatch still goes ahead. The
            // field then keeps its earlier value, which is null on the first call.
            candbSes = new CandbSesBean();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String method = request.getParameter("method");
        // The parameter goes through Utils.nullToSpace before the comparisons. A value that
        // matches no branch falls through, so nothing is written to the response.
        method = Utils.nullToSpace(method);
        if (method.equals("getDrawbackInfo")) {
            getDrawbackInfo(servlet, request, response);
        } else if (method.equals("toAdd")) {
            toAdd(servlet, request, response);
        } else if (method.equals("toUpd")) {
            toUpd(servlet, request, response);
        } else if (method.equals("getAmt")) {
            getAmt(servlet, request, response);
        } else if (method.equals("getRefundAmt")) {
            getRefundAmt(servlet, request, response);
        }
    }

    /**
     * 与前台页面数据交互 得到客户退税详细信息
     *
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void getDrawbackInfo(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer();
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            String tenantID = (String) session.getAttribute("CST_ID");
            usr_id = Utils.nullToSpace(usr_id);
            tenantID = Utils.getTenantID(tenantID);

            String bdate = request.getParameter("bdate");
            String edate = request.getParameter("edate");
            String shipmentnum = request.getParameter("shipmentnum");
            String stat = request.getParameter("stat");
            // A missing pageCount becomes 0 and a missing pageIndex becomes 1. Present values are
            // trimmed first, so " 3 " parses to 3. A non-numeric value throws
            // NumberFormatException, which the catch below only prints.
            int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());
            int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());
            String strorder = request.getParameter("strorder");
            String colid = request.getParameter("colid");

            // The bean gets the session user and tenant together with the date range, shipment and
            // status filters, the sort order and column, and the paging values. It returns the
            // whole XML body as a StringBuffer.
            strXML = candbSes.getListForDrawbackXML(usr_id, tenantID, bdate, edate, shipmentnum, stat, strorder, colid, pageCount, pageIndex);
            // The content type is set both as a raw header and through setContentType, with the
            // same value.
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception e) {
            // Failures here are only printed. The caller gets no ServletException, and the
            // response holds whatever was written before the error, which may be nothing.
            e.printStackTrace();
        }
    }

    private void toAdd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        String str = "";
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            String tenantID = (String) session.getAttribute("CST_ID");
            usr_id = Utils.nullToSpace(usr_id);
            tenantID = Utils.getTenantID(tenantID);

            String shipmentnum = request.getParameter("shipmentnum");
            String staus = request.getParameter("staus");
            String qualityterms = request.getParameter("qualityterms");
            String reportdate = request.getParameter("reportdate");
            String predict_drawbackdate = request.getParameter("predict_drawbackdate");
            String drawbackamt = request.getParameter("drawbackamt");
            String real_drawbackdate = request.getParameter("real_drawbackdate");
            // The record fields arrive as raw strings and are passed to the bean unchanged. They
            // are not parsed here, and usr_id and tenantID are not passed. Whatever string the
            // bean returns becomes the response body.
            str = candbSes.addDrawbackInfo(shipmentnum, staus, qualityterms, reportdate, predict_drawbackdate, drawbackamt, real_drawbackdate);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(str);
        } catch (Exception e) {
            // The exception is logged, then wrapped in a ServletException so the container sees
            // the failure. Nothing has been printed at that point.
            log.writeLog("ERROR", "", "", "T0174_editAction", "callStaff()", e.getMessage());
            throw new ServletException(
                    "----Error:T0174_editAction.toAdd():出错!---" + e.getMessage());
        }

    }


    private void toUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            String tenantID = (String) session.getAttribute("CST_ID");
            usr_id = Utils.nullToSpace(usr_id);
            tenantID = Utils.getTenantID(tenantID);
            String cannum = request.getParameter("cannum");
            String shipmentnum = request.getParameter("shipmentnum");
            String staus = request.getParameter("staus");
            String qualityterms = request.getParameter("qualityterms");
            String reportdate = request.getParameter("reportdate");
            String predict_drawbackdate = request.getParameter("predict_drawbackdate");
            String drawbackamt = request.getParameter("drawbackamt");
            String real_drawbackdate = request.getParameter("real_drawbackdate");
            // cannum identifies the record to change and goes last in the argument list. Any
            // return value from the bean is not used.
            candbSes.updDrawbackInfo(shipmentnum, staus, qualityterms, reportdate, predict_drawbackdate, drawbackamt, real_drawbackdate, cannum);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            // The literal 1 means success. It is written only after updDrawbackInfo returns
            // normally, so a thrown update leaves the body empty.
            out.print(1);
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "T0174_editAction", "callStaff()", e.getMessage());
            throw new ServletException(
                    "----Error:T0174_editAction.toAdd():出错!---" + e.getMessage());
        }
    }


    private void getAmt(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            String tenantID = (String) session.getAttribute("CST_ID");
            usr_id = Utils.nullToSpace(usr_id);
            tenantID = Utils.getTenantID(tenantID);
            String shipmentnum = request.getParameter("shipmentnum");
            // The amount comes from getAmtbyShipmentnum keyed only by shipment number, and the
            // string is printed as it is. A null result would be printed by PrintWriter as the
            // text "null".
            String c_amt = candbSes.getAmtbyShipmentnum(shipmentnum);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(c_amt);
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "T0174_editAction", "getAmt()", e.getMessage());
            throw new ServletException(
                    "----Error:T0174_editAction.getAmt():出错!---" + e.getMessage());
        }
    }

    /**
     * 根据出运号得到退税金额
     *
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void getRefundAmt(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            String tenantID = (String) session.getAttribute("CST_ID");
            usr_id = Utils.nullToSpace(usr_id);
            tenantID = Utils.getTenantID(tenantID);
            String shipmentnum = request.getParameter("shipmentnum");
            // Works like getAmt but calls the bean's getRefundAmt, and the result is written back
            // unchanged.
            String c_amt = candbSes.getRefundAmt(shipmentnum);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(c_amt);
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "T0174_editAction", "getAmt()", e.getMessage());
            throw new ServletException(
                    "----Error:T0174_editAction.getAmt():出错!---" + e.getMessage());
        }
    }
}

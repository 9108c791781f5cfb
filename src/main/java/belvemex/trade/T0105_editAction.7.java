package belvemex.trade;
import common.log.Logger;
import common.utils.Utils;

import entCRMinterface.EnterCOTrade;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;
import salecontract.SaleConSesBean;

import trade.baseinfo.TradeDocumentsPlan;

/**
 * Handlers for the T0105 trade screen. Each reads the tenant and user from the session, calls a
 * backend and prints the result straight to the response writer. The tenant id from CST_ID goes
 * through getTenantID, except in saveCOOrders, getCOOrderDetail and syncOrder, which pass it as
 * read.
 */
public class T0105_editAction extends EntWebAction {
    /**
     * This field is never assigned in this class, yet every order and contract handler calls it,
     * so it must be set before any of them runs.
     */
    SaleConSesBean saleConSes = null;
    static Logger log = null;

    private void searchOrderShip(EntWebControl servlet,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {

            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);

            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);

            String usrnam = (String) session.getAttribute("usrnam");
            usrnam = Utils.nullToSpace(usrnam);

            String bdate = request.getParameter("bdate");//开始时间
            String edate = request.getParameter("edate");//结束时间

            String stfnum = request.getParameter("stfnum");

            String gesnam = request.getParameter("gesnam");
            gesnam = Utils.nullToSpace(gesnam);

            String gescod = request.getParameter("gescod");
            gescod = Utils.nullToSpace(gescod);

            String regnam = request.getParameter("regnam");
            regnam = Utils.nullToSpace(regnam);

            String regnum = request.getParameter("regnum");
            regnum = Utils.nullToSpace(regnum);

            String productnam = request.getParameter("productnam");
            productnam = Utils.nullToSpace(productnam);

            String productid = request.getParameter("productid");
            productid = Utils.nullToSpace(productid);

            String shipmentnum = request.getParameter("shipmentnum");
            shipmentnum = Utils.nullToSpace(shipmentnum);

            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);

            String chk1 = request.getParameter("chk1");
            chk1 = Utils.nullToSpace(chk1);

            String instandard = request.getParameter("instandard");//产品标准
            instandard = Utils.nullToSpace(instandard);

            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            // A missing pageCount defaults to 0 and a missing pageIndex to 1. A value that is not
            // a whole number throws and is rethrown as a ServletException.
            int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());
            int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());

            String strorder = request.getParameter("strorder");
            String colid = request.getParameter("colid");

            String exportbdate = request.getParameter("exportbdate");
            String exportedate = request.getParameter("exportedate");

            String gesgoonum = request.getParameter("gesgoonum");
            gesgoonum = Utils.nullToSpace(gesgoonum);


            // Parameters not passed through nullToSpace (the dates, stfnum, strorder, colid and
            // the export dates) can go into the map as null. pageCount and pageIndex are stored as
            // boxed Integers.
            HashMap hmpa = new HashMap();
            hmpa.put("tenantID", tenantID);
            hmpa.put("usr_id", usr_id);
            hmpa.put("usrName", usrnam);;
            hmpa.put("bdate", bdate);
            hmpa.put("edate", edate);
            hmpa.put("stfnum", stfnum);
            hmpa.put("gesnam", gesnam);
            hmpa.put("gescod", gescod);
            hmpa.put("regnum", regnum);
            hmpa.put("productid", productid);
            hmpa.put("contractnum", contractnum);
            hmpa.put("shipmentnum", shipmentnum);
            hmpa.put("chk1", chk1);
            // The product standard is stored under the key "standard", not "instandard".
            hmpa.put("standard", instandard);
            hmpa.put("pageCount", pageCount);
            hmpa.put("pageIndex", pageIndex);
            hmpa.put("colid", colid);
            hmpa.put("strorder", strorder);
            hmpa.put("colid", colid);
            hmpa.put("exportbdate", exportbdate);
            hmpa.put("exportedate", exportedate);
            hmpa.put("gesgoonum", gesgoonum);

            strXML = saleConSes.searchOrderShip(hmpa);


            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);


        } catch (Exception ex) {
            log.writeLog("ERROR","","","T0105_editAction","searchOrderShip()",ex.getMessage());
            throw new ServletException("----Error:T0105_editAction.searchOrderShip():出错!---"
					+ ex.getMessage());
        }
    }

    private void doNotperform(EntWebControl servlet,
                              HttpServletRequest request,
                              HttpServletResponse response) throws ServletException {
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);


            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);

            String info = "";

            // Only IOException is caught here, so a runtime exception from this call reaches the
            // caller unwrapped. The result is written as it is, with no content type set.
            info = saleConSes.doNotperform(tenantID, contractnum);
            out.print(info);
        } catch (IOException e) {
            log.writeLog("ERROR","","","T0105_editAction","doNotperform()",e.getMessage());
            throw new ServletException("----Error:T0105_editAction.doNotperform:出错!---"
					+ e.getMessage());
        }
    }

    /**
     * 功能 －合同明细信息
     *
     * @param servlet
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     */
    private void toPageForConGrid1(EntWebControl servlet,
                                   HttpServletRequest request,
                                   HttpServletResponse response) throws ServletException {

        StringBuffer strXML = new StringBuffer();

        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            String tenantID = (String) session.getAttribute("CST_ID");
            usr_id = Utils.nullToSpace(usr_id);
            tenantID = Utils.getTenantID(tenantID);

            String contractnum = request.getParameter("contractnum");
            String modNum = request.getParameter("modNum");
            String sales = request.getParameter("sales");

            // A missing pageCount means 50 rows here, not 0 as in searchOrderShip. A non-numeric
            // value ends in the catch below, which only prints the stack trace.
            int pageCount =
                    Integer.parseInt(request.getParameter("pageCount") == null ? "50"
                            : request.getParameter("pageCount").trim());
            int pageIndex =
                    Integer.parseInt(request.getParameter("pageIndex") == null ? "1"
                            : request.getParameter("pageIndex").trim());

            String strorder = request.getParameter("strorder");
            String colid = request.getParameter("colid");


            strXML =
                    saleConSes.getListForConGrid1XML(tenantID, usr_id, contractnum, pageCount,
                            pageIndex, modNum);


            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 功能 －销售订单回写
     *
     * @param servlet
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     */
    public void getCOOrders(EntWebControl servlet,
                            HttpServletRequest request,
                            HttpServletResponse response) throws ServletException {

        String strXML = "";

        try {
            PrintWriter out = response.getWriter();

            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            EnterCOTrade co = new EnterCOTrade();
            // This order call runs before getContractsById. If it throws, nothing is written and
            // the catch only prints the stack trace.
            co.getCOOrder(null, "");

            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            strXML = saleConSes.getContractsById(tenantID, usr_id).toString();
            out.print(strXML);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void saveCOOrders(EntWebControl servlet,
                             HttpServletRequest request,
                             HttpServletResponse response) throws ServletException {

        try {
            PrintWriter out = response.getWriter();

            HttpSession session = request.getSession();
            String tenantID = (String) session.getAttribute("CST_ID");
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);

            Document oDoc = (Document) request.getAttribute("oDoc");
            Element root = oDoc.getRootElement();
            List<Element> first = root.elements();
            Map<String, String> data = new HashMap<String, String>();
            // Only direct children of the root are read, keyed by element name with their text. If
            // a name repeats, the text of the last such element wins.
            for (Element e : first) {
                String name = e.getName();
                String value = e.getText();
                data.put(name, value);
            }

            boolean flag = saleConSes.saveCOContract(tenantID, data);
            // The order is locked only after the contract has been saved. A successful save needs
            // a c_id child; without one, toString throws before the flag is written.
            if (flag) {
                String c_id = data.get("c_id").toString();
                EnterCOTrade co = new EnterCOTrade();
                co.lockCOOrder(c_id, "", "1");
            }
            // The boolean prints as "true" or "false".
            out.print(flag);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getCOOrderDetail(EntWebControl servlet,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws ServletException {

        String strXML = "";

        try {
            PrintWriter out = response.getWriter();

            HttpSession session = request.getSession();
            String tenantID = (String) session.getAttribute("CST_ID");
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String c_id = request.getParameter("c_id");
            // A missing c_id is passed on as an empty string.
            c_id = c_id == null ? "" : c_id;

            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            strXML =
                    saleConSes.getContractDetailsById(tenantID, usr_id, c_id).toString();
            out.print(strXML);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 功能 －同步订单
     *
     * @param servlet
     * @param request
     * @param response
     * @throws javax.servlet.ServletException
     */
    public void syncOrder(EntWebControl servlet,
                          HttpServletRequest request,
                          HttpServletResponse response) throws ServletException {

        try {
            PrintWriter out = response.getWriter();

            HttpSession session = request.getSession();
            String tenantID = (String) session.getAttribute("CST_ID");
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String c_id = request.getParameter("c_id");
            c_id = c_id == null ? "" : c_id;

            // This reply is plain "true" or "false" text, so it is typed as HTML, unlike the XML
            // handlers.
            response.setContentType("text/html;charset=UTF-8");

            EnterCOTrade co = new EnterCOTrade();
            // The sync call takes a list, here holding the single c_id. A missing parameter is
            // sent as "".
            List orders = new ArrayList();
            orders.add(c_id);
            String coFlag = co.getCOOrder(orders, "");
            // getCOOrder reports success as "0"; any other result, null included, is answered with
            // "false". Putting the literal first keeps a null result from throwing.
            if ("0".equals(coFlag)) {
                out.print("true");
            } else {
                out.print("false");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void toUpdPlan(EntWebControl servlet,
                           HttpServletRequest request,
                           HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);

            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            String billno = request.getParameter("billno");
            billno = Utils.nullToSpace(billno);

            String billtype = request.getParameter("billtype");
            billtype = Utils.nullToSpace(billtype);

            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);

            TradeDocumentsPlan tradeDocumentsPlan = new TradeDocumentsPlan();

            // billno and billtype reach this call through nullToSpace, not with the defaults
            // doUpdPlan applies.
            strXML = tradeDocumentsPlan.getPlanModeByXML(tenantID, billno, billtype, usr_id);


            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);


        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction", "toUpdPlan()", ex.getMessage());
            throw new ServletException("----Error:T0105_editAction.toUpdPlan():出错!---"
                    + ex.getMessage());
        }
    }

    private void doUpdPlan(EntWebControl servlet,
                           HttpServletRequest request,
                           HttpServletResponse response) throws ServletException {
        try {
            // The rows come from a request attribute named oDoc, a parsed dom4j document that must
            // be set before this handler runs. If it is missing, getRootElement throws and the
            // error surfaces as a ServletException.
            org.dom4j.Document oDoc = (org.dom4j.Document) request.getAttribute("oDoc");
            boolean b = false;
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();

            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            String billno = request.getParameter("billno");
            // A missing billno falls back to the t0105 template and a missing billtype to "C".
            // toUpdPlan does not apply these defaults.
            billno = Utils.nullToDefault(billno, "template_t0105");

            String billtype = request.getParameter("billtype");
            billtype = Utils.nullToDefault(billtype, "C");

            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);

            Element oRoot = oDoc.getRootElement();
            Element Egrade = null;
            Element rowElem = null;
            String xpath = "";
            String strExistContractnum = "Y";
            // Without a metadata element updPlan is never called, b stays false and the reply is
            // "0".
            if (oRoot.elements("metadata").size() > 0) {

                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                Egrade = (Element) oDoc.selectSingleNode(xpath);

                Vector v = null;
                ArrayList lst = null;

                // When grid1 has no row element, v stays null and updPlan is still called with
                // null rather than with an empty vector.
                if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
                    v = new java.util.Vector();
                    for (int i = 0; i < Egrade.elements("row").size(); i++) {

                        rowElem = (Element) Egrade.elements("row").get(i);
                        lst = new ArrayList();
                        // the second cell of each row is not stored
                        lst.add(((Element) rowElem.elements("cell").get(0)).getText());
                        // Cells are copied from index 2 on, so a row with cells a, b, c, d is
                        // stored as the list a, c, d. Each stored list is one item shorter than
                        // its row.
                        for (int j = 2; j < rowElem.elements("cell").size(); j++) {
                            lst.add(((Element) rowElem.elements("cell").get(j)).getText());
                        }
                        v.add(lst);
                    }
                }

                TradeDocumentsPlan tradeDocumentsPlan = new TradeDocumentsPlan();
                b = tradeDocumentsPlan.updPlan(tenantID, billno, billtype, v);

            }

            // The reply is the text "1" or "0", not "true" or "false" as in the order handlers.
            if (b) {
                out.print("1");
            } else {
                out.print("0");
            }

        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction", "doUpdPlan()", ex.getMessage());
            throw new ServletException("----Error:T0105_editAction.doUpdPlan():出错!---"
                    + ex.getMessage());
        }
    }

}

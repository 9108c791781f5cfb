package belvemex.trade;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;

import shipment.ShipSesBean;

/**
 * Request handlers for shipment, goods and account entry queries, updates and
 * saves, which read request parameters, call the shipment session bean and
 * write XML or plain text back to the response.
 */
public class T0135_editAction extends EntWebAction {
    ShipSesBean shipSes = null;
    OptSesEJBBean optSesEJB = null;
    Logger log = new Logger();

    private void toUpdForShipmenth(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();

            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            InitialContext ctx = new InitialContext();
            Object objref = (Object) null;

            OptSesEJBBean optSesEJB = new OptSesEJBBean();
            optSesEJB.setService((String) session.getAttribute("CST_ID"),
                    request.getRemoteAddr(), usr_id);
            String opertype = request.getParameter("opertype");
            // ************参数******************
            String bdate = request.getParameter("bdate");
            bdate = Utils.nullToSpace(bdate);
            String edate = request.getParameter("edate");
            edate = Utils.nullToSpace(edate);
            String stat = request.getParameter("stat");
            stat = Utils.nullToSpace(stat);
            String root = request.getParameter("root"); // 保存按钮
            root = Utils.nullToSpace(root);
            String c_gesnum = request.getParameter("c_gesnum"); // 客户编码
            c_gesnum = Utils.nullToSpace(c_gesnum);
            String c_gesnam = request.getParameter("c_gesnam"); // 客户名称
            c_gesnam = Utils.nullToSpace(c_gesnam);
            String contractnum = request.getParameter("contractnum"); // 合同编号
            contractnum = Utils.nullToSpace(contractnum);
            String shipmentnum = request.getParameter("shipmentnum"); // 通知单编号
            shipmentnum = Utils.nullToSpace(shipmentnum);
            String ex1 = request.getParameter("ex1"); // 致远编号
            ex1 = Utils.nullToSpace(ex1);
            String stfnum = request.getParameter("stfnum"); // 制单人
            stfnum = Utils.nullToSpace(stfnum);
            String dzynum = request.getParameter("dzynum"); // 制单日期
            dzynum = Utils.nullToSpace(dzynum);
            String helpmark = request.getParameter("helpmark"); // 是否显示运单明细背景
            helpmark = Utils.nullToSpace(helpmark);
            String helpmarkd = request.getParameter("helpmarkd"); // 是否显示商品明细背景
            helpmarkd = Utils.nullToSpace(helpmarkd);
            String c_gescod = request.getParameter("c_gescod");
            c_gescod = Utils.nullToSpace(c_gescod);
            String searchtype = request.getParameter("searchtype"); // 多个订单查询标识 'Y'时有效
            searchtype = Utils.nullToSpace(searchtype);
            int pageCount = Integer.parseInt(
                    request.getParameter("pageCount") == null ? "0" : request
                            .getParameter("pageCount"));
            int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1"
                    : request.getParameter("pageIndex"));
            String colid = request.getParameter("colid"); // 字段名
            colid = Utils.nullToSpace(colid);
            String sort = request.getParameter("sort");
            sort = Utils.nullToSpace(sort);
            String accountentryBdate = request.getParameter("accountentryBdate");
            accountentryBdate = Utils.nullToSpace(accountentryBdate);
            String accountentryEdate = request.getParameter("accountentryEdate");
            accountentryEdate = Utils.nullToSpace(accountentryEdate);
            Map<String, Object> ma = new HashMap<String, Object>();
            ma.put("tenantID", tenantID);
            ma.put("usr_id", usr_id);
            ma.put("opertype", opertype);
            ma.put("bdate", bdate);
            ma.put("edate", edate);
            ma.put("stat", stat);
            ma.put("root", root);
            ma.put("c_gesnum", c_gesnum);
            ma.put("c_gesnam", c_gesnam);
            ma.put("contractnum", contractnum);
            ma.put("shipmentnum", shipmentnum);
            ma.put("ex1", ex1);
            ma.put("pageCount", pageCount);
            ma.put("pageIndex", pageIndex);
            ma.put("colid", colid);
            ma.put("sort", sort);
            ma.put("helpmark", helpmark);
            ma.put("helpmarkd", helpmarkd);
            ma.put("searchstfnum", stfnum);
            ma.put("dzynum", dzynum);
            ma.put("c_gescod", c_gescod);
            ma.put("searchtype", searchtype);
            ma.put("accountentryBdate", accountentryBdate);
            ma.put("accountentryEdate", accountentryEdate);

            strXML = shipSes.getListForShipmenth(ma);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");

            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction",
                    "toUpdForShipmenth()", ex.getMessage());
            System.out
                    .println("ERROR-->T0135_editAction-->toUpdForShipmenth()-->strXML="
                            + strXML);
        }
    }

    private void toUpdForShipmenthForGes(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();

            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            InitialContext ctx = new InitialContext();
            Object objref = (Object) null;

            // ************参数******************
            String bdate = request.getParameter("bdate");
            bdate = Utils.nullToSpace(bdate);
            String edate = request.getParameter("edate");
            edate = Utils.nullToSpace(edate);
            String queryType = request.getParameter("queryType");
            queryType = Utils.nullToSpace(queryType);
            String c_gesnum = request.getParameter("c_gesnum"); // 货主
            c_gesnum = Utils.nullToSpace(c_gesnum);
            String shipmentnum = request.getParameter("shipmentnum"); // 通知单编号
            shipmentnum = Utils.nullToSpace(shipmentnum);
            String goodsnam = request.getParameter("goodsnam");
            goodsnam = Utils.nullToSpace(goodsnam); //商品名称
            String goodnum = request.getParameter("goodnum");
            goodnum = Utils.nullToSpace(goodnum); //商品编号
            int pageCount = Integer.parseInt(
                    request.getParameter("pageCount") == null ? "0" : request
                            .getParameter("pageCount"));
            int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1"
                    : request.getParameter("pageIndex"));

            HashMap<String, Object> ma = new HashMap<String, Object>();
            ma.put("tenantID", tenantID);
            ma.put("usr_id", usr_id);
            ma.put("bdate", bdate);
            ma.put("edate", edate);
            ma.put("c_gesnum", c_gesnum);
            ma.put("shipmentnum", shipmentnum);
            ma.put("pageCount", pageCount);
            ma.put("pageIndex", pageIndex);
            ma.put("goodsnam", goodsnam); //商品名称
            ma.put("goodsnum", goodnum); //商品编号

            if (queryType.equals("Y")) {
                strXML = shipSes.getListForShipmenthForGes(ma);
            } else {
                strXML = shipSes.getListForShipmentd(ma);
            }

            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");

            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction",
                    "toUpdForShipmenthForGes()", ex.getMessage());
            System.out
                    .println("ERROR-->T0135_editAction-->toUpdForShipmenthForGes()-->strXML="
                            + strXML);
        }
    }

    /**
     * 根据仓位编码和商品编码获取可用库存
     * 
     * @param servlet
     * @param request
     * @param response
     */
    private void toGetwahqty(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response) {

        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String usrnam = (String) session.getAttribute("usrnam");
            usrnam = Utils.nullToSpace(usrnam);
            String wahnum = request.getParameter("wahnum");
            wahnum = Utils.nullToSpace(wahnum);
            String goonum = request.getParameter("goonum");
            goonum = Utils.nullToSpace(goonum);
            String modNum = request.getParameter("modNum");
            // 权限参数
            modNum = Utils.nullToDefault(modNum, "T0135_edit");
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            String qty = shipSes.getwahqty(tenantID, wahnum, goonum);
            out.print(qty);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction", "toGetwahqty()",
                    ex.getMessage());
        }

    }

    /**
     * 取消提单后恢复此合同中的可用提货数量
     */
    private void toRecover(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) {
        try {
            HttpSession session = request.getSession(true);
            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);
            String shipmentnum = request.getParameter("shipmentnum");
            shipmentnum = Utils.nullToSpace(shipmentnum);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            shipSes.updateSalecontract(tenantID, shipmentnum, contractnum);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction", "toRecover()",
                    ex.getMessage());
        }
    }

    /**
     * 根据商品编号获取其BOM子货
     */
    private void toBom(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) {

        StringBuffer strXML = new StringBuffer("");
        try {
            Document oDoc = (Document) request.getAttribute("oDoc");
            Element oRoot = (Element) null;
            String goonums = "";
            String seqnos = "";
            String oriseqnos = "";
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            if (oDoc != null) {
                // 获取根节点信息
                oRoot = oDoc.getRootElement();
                Element Egrade = null;
                Element rowElem = null;
                String xpath = "";

                if (oRoot.elements("metadata").size() > 0) {
                    xpath = "/root/" + "metadata[@category=\"grid\"]/"
                            + "rows[@name=\"grid1\"]";
                    Egrade = (Element) oDoc.selectSingleNode(xpath);
                    xpath = "/root/" + "metadata[@category=\"grid\"]/"
                            + "rows[@name=\"grid1\"]" + "/"
                            + "row";

                    if (oDoc.selectSingleNode(xpath) != null) {

                        for (int i = 0; i < Egrade.elements("row").size(); i++) {
                            rowElem = (Element) Egrade.elements("row").get(i);
                            for (int j = 0; j < rowElem.elements("cell").size(); j += 2) {
                                goonums = goonums
                                        + ((Element) rowElem.elements("cell")
                                                .get(j)).getText() + ",";
                                seqnos = seqnos
                                        + ((Element) rowElem.elements("cell")
                                                .get(j + 1)).getText() + ",";
                                oriseqnos = oriseqnos
                                        + ((Element) rowElem.elements("cell")
                                                .get(rowElem.elements("cell").size() - 1)).getText() + ",";
                            }

                        }

                        if (!goonums.equals("")) {
                            goonums = goonums.substring(0, goonums.length() - 1);
                        }

                        if (!seqnos.equals("")) {
                            seqnos = seqnos.substring(0, seqnos.length() - 1);
                        }

                    }
                }
            }
            strXML = shipSes.getByProductBomForXML(contractnum, goonums,
                    tenantID, seqnos);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction", "toBom()",
                    ex.getMessage());

        }

    }

    /**
     * 根据商品编号获取其BOM子货
     */
    private void toBomForadd(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response)
            throws ServletException {

        StringBuffer strXML = new StringBuffer("");
        try {

            Document oDoc = (Document) request.getAttribute("oDoc");
            Element oRoot = (Element) null;
            String goonums = "";
            String seqnos = "";

            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);

            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);

            String modNum = request.getParameter("modNum");
            // 权限参数
            modNum = Utils.nullToDefault(modNum, "T0135_edit");
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            if (oDoc != null) {
                // 获取根节点信息
                oRoot = oDoc.getRootElement();
                Element Egrade = null;
                Element rowElem = null;
                String xpath = "";

                if (oRoot.elements("metadata").size() > 0) {
                    xpath = "/root/" + "metadata[@category=\"grid\"]/"
                            + "rows[@name=\"grid1\"]";
                    Egrade = (Element) oDoc.selectSingleNode(xpath);
                    xpath = "/root/" + "metadata[@category=\"grid\"]/"
                            + "rows[@name=\"grid1\"]" + "/"
                            + "row";

                    if (oDoc.selectSingleNode(xpath) != null) {

                        for (int i = 0; i < Egrade.elements("row").size(); i++) {
                            rowElem = (Element) Egrade.elements("row").get(i);
                            for (int j = 0; j < rowElem.elements("cell").size(); j += 2) {

                                goonums = goonums
                                        + ((Element) rowElem.elements("cell")
                                                .get(j)).getText() + ",";
                                seqnos = seqnos
                                        + ((Element) rowElem.elements("cell")
                                                .get(j + 1)).getText() + ",";

                            }

                        }

                        if (!goonums.equals("")) {
                            goonums = goonums.substring(0, goonums.length() - 1);
                        }

                        if (!seqnos.equals("")) {
                            seqnos = seqnos.substring(0, seqnos.length() - 1);
                        }

                    }
                }

            }

            strXML = shipSes.getByProductBomForXMLadd(goonums, modNum, tenantID,
                    seqnos);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log
                    .writeLog("ERROR", "", "", "T0135_editAction",
                            "toBomForadd()", ex.getMessage());
            throw new ServletException("----Error:T0135_editAction.toBomForadd():出错!---"
                    + ex.getMessage());

        }

    }

    /**
     * 获取可供销售产品
     */
    private void toSeleProd(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) {

        StringBuffer strXML = new StringBuffer("");
        try {

            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);

            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);

            // 合同编号
            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);

            String modNum = request.getParameter("modNum");
            // 权限参数
            modNum = Utils.nullToDefault(modNum, "T0135_edit");
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String seqnos=request.getParameter("seqnos");
            seqnos=Utils.nullToSpace(seqnos);
            strXML = shipSes.selectProductForXML(contractnum, usr_id, modNum,"",seqnos);

            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction", "toSeleProd()",
                    ex.getMessage());

        }

    }

    /**
     * 比较欲锁定数量和可用数量，判断其库存商品是否锁定
     */
    private void doCover(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) {

        StringBuffer strXML = new StringBuffer("");
        try {

            PrintWriter out = response.getWriter();

            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String shipmentnum = request.getParameter("shipmentnum");
            shipmentnum = Utils.nullToSpace(shipmentnum);
            String type = request.getParameter("type");
            type = Utils.nullToSpace(type);
            String modNum = request.getParameter("modNum");
            // 权限参数
            modNum = Utils.nullToDefault(modNum, "T0135_edit");
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);

            strXML = shipSes.getBycoverageCode(tenantID, modNum, shipmentnum, usr_id,type);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction", "doCover()",
                    ex.getMessage());
        }
    }

    /**
     * 提单恢复
     */
    private void doRecover(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response) {

        String shipmentnum = "";
        try {
            PrintWriter out = response.getWriter();

            shipmentnum = request.getParameter("shipmentnum");
            shipmentnum = Utils.nullToSpace(shipmentnum);
            String status = shipSes.recoverShipmenth(shipmentnum);
            status = Utils.nullToSpace(status);
            if (status.equals("0")) {
                out.print(0);
            } else {
                out.print(1);
            }

        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "t0105", "doRecover()", ex
                    .getMessage());
        }

    }

    /**
     * 提单取消
     */
    private void doCansel(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) {
        try {
            PrintWriter out = response.getWriter();

            String shipmentnum = request.getParameter("shipmentnum");
            shipmentnum = Utils.nullToSpace(shipmentnum);
            shipSes.setStatus(shipmentnum, "0");

            out.print(1);

        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction", "doCansel()",
                    ex.getMessage());
        }

    }

    /**
     * 提单增加备注
     */
    private void saveremark(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) throws ServletException {
        try {
            PrintWriter out = response.getWriter();

            String shipmentnum = request.getParameter("shipmentnum");
            shipmentnum = Utils.nullToSpace(shipmentnum);
            String remark = request.getParameter("remark");
            remark = Utils.nullToSpace(remark);
            // 备注和shipmentnum都不为空时才保存
            if (!remark.equals("") && !shipmentnum.equals("")) {
               shipSes.saveremark(shipmentnum,remark,"","");
            }

            out.print(1);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction", "saveremark()",
                    ex.getMessage());
            throw new ServletException("----Error:T0135_editAction.saveremark():出错!---"
                    + ex.getMessage());

        }

    }

    // 提单增加记账结果
    private void saveAccountentry(EntWebControl servlet,
            HttpServletRequest request, HttpServletResponse response) throws ServletException {
        try {
            PrintWriter out = response.getWriter();

            String shipmentnum = request.getParameter("shipmentnum");
            shipmentnum = Utils.nullToSpace(shipmentnum);
            String accountentry = request.getParameter("accountentry");
            accountentry = Utils.nullToSpace(accountentry);
            // 记账结果和shipmentnum都不为空时才保存
            if (!accountentry.equals("") && !shipmentnum.equals("")) {
               shipSes.saveAccountentry(shipmentnum, accountentry);
            }

            out.print(1);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction", "saveremark()", ex.getMessage());
            throw new ServletException("----Error:T0135_editAction.saveremark():出错!---" + ex.getMessage());
        }

    }

    // 取得某提单号的记账结果
    private void getAccountentry(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        try {
            PrintWriter out = response.getWriter();
            String shipmentnum = request.getParameter("shipmentnum");
            shipmentnum = Utils.nullToSpace(shipmentnum);
            String accountentry = "";
            accountentry = shipSes.getAccountentry(shipmentnum);
            out.print(accountentry);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction", "saveremark()", ex.getMessage());
            throw new ServletException("----Error:T0135_editAction.saveremark():出错!---" + ex.getMessage());
        }

    }
}

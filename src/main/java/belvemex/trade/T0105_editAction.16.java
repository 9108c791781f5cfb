package belvemex.trade;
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
import org.json.JSONObject;
import salecontract.SaleConSesBean;

import shipment.Gathering;

// Request handlers that collect trade, contract, shipment and fee data from the session
// and request parameters, then write the result back as XML or JSON.
public class T0105_editAction extends EntWebAction {
    SaleConSesBean saleConSes = null;
    static Logger log = null;
    Gathering gathering = null;

    private void getTradeGainByCategory(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            HashMap hashmap = new HashMap();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null || tenantID.equals("")) {
                tenantID = "DBA";
            }
            tenantID = tenantID.trim();
            hashmap.put("tenantID", Utils.nullToSpace(tenantID));
            hashmap.put("usr_id", Utils.nullToSpace((String) session.getAttribute("usr_id")));
            hashmap.put("stfcod", Utils.nullToSpace((String) session.getAttribute("stfcod")));
            hashmap.put("vtopRadio", Utils.nullToSpace(request.getParameter("vtopRadio")));
            hashmap.put("pageCount", Utils.nullToSpace(request.getParameter("pageCount")));
            hashmap.put("pageIndex", Utils.nullToSpace(request.getParameter("pageIndex")));
            hashmap.put("bdate", Utils.nullToSpace(request.getParameter("bdate")));
            hashmap.put("edate", Utils.nullToSpace(request.getParameter("edate")));
            hashmap.put("stfnum", Utils.nullToSpace(request.getParameter("stfnum")));
            hashmap.put("gesnum", Utils.nullToSpace(request.getParameter("gesnum")));
            hashmap.put("gesnam", Utils.nullToSpace(request.getParameter("gesnam")));
            hashmap.put("billnum", Utils.nullToSpace(request.getParameter("billnum")));
            hashmap.put("strorder", Utils.nullToSpace(request.getParameter("strorder")));
            hashmap.put("colid", Utils.nullToSpace(request.getParameter("colid")));
            hashmap.put("search", Utils.nullToSpace(request.getParameter("search")));
            hashmap.put("usrnam", Utils.nullToSpace((String) session.getAttribute("usrnam")));
            hashmap.put("assessmentstat", Utils.nullToSpace(request.getParameter("assessmentstat")));
            hashmap.put("assessmentmonths", Utils.nullToSpace(request.getParameter("assessmentmonths")));
            hashmap.put("salecontracstatus", Utils.nullToSpace(request.getParameter("salecontracstatus")));
            hashmap.put("compnam", Utils.nullToSpace(request.getParameter("compnam")));
            hashmap.put("status", Utils.nullToSpace(request.getParameter("status")));
            hashmap.put("lastexportBdate", Utils.nullToSpace(request.getParameter("lastexportBdate")));
            hashmap.put("lastexportEdate", Utils.nullToSpace(request.getParameter("lastexportEdate")));
            strXML = gathering.getTradeGainByCategory(hashmap);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction", "showCostcalculator()", ex.getMessage());
            throw new ServletException("----Error:T0105_editAction.showCostcalculator:出错!---" + ex.getMessage());
        }
    }

    private void getContractStatement(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            HashMap hashmap = new HashMap();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null || tenantID.equals("")) {
                tenantID = "DBA";
            }
            tenantID = tenantID.trim();
            hashmap.put("tenantID", Utils.nullToSpace(tenantID));
            hashmap.put("usr_id", Utils.nullToSpace((String) session.getAttribute("usr_id")));
            hashmap.put("stfcod", Utils.nullToSpace((String) session.getAttribute("stfcod")));
            hashmap.put("bdate", Utils.nullToSpace(request.getParameter("bdate")));
            hashmap.put("edate", Utils.nullToSpace(request.getParameter("edate")));
            hashmap.put("stfnum", Utils.nullToSpace(request.getParameter("stfnum")));
            hashmap.put("search", Utils.nullToSpace(request.getParameter("search")));
            hashmap.put("status", Utils.nullToSpace(request.getParameter("status")));
            hashmap.put("pageCount", Utils.nullToSpace(request.getParameter("pageCount")));
            hashmap.put("pageIndex", Utils.nullToSpace(request.getParameter("pageIndex")));
            strXML = gathering.getContractStatement(hashmap);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction", "showCostcalculator()", ex.getMessage());
            throw new ServletException("----Error:T0105_editAction.showCostcalculator:出错!---" + ex.getMessage());
        }
    }

    private void getShipmentStatement(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            HashMap hashmap = new HashMap();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null || tenantID.equals("")) {
                tenantID = "DBA";
            }
            tenantID = tenantID.trim();
            hashmap.put("tenantID", Utils.nullToSpace(tenantID));
            hashmap.put("usr_id", Utils.nullToSpace((String) session.getAttribute("usr_id")));
            hashmap.put("stfcod", Utils.nullToSpace((String) session.getAttribute("stfcod")));
            hashmap.put("bdate", Utils.nullToSpace(request.getParameter("bdate")));
            hashmap.put("edate", Utils.nullToSpace(request.getParameter("edate")));
            hashmap.put("stfnum", Utils.nullToSpace(request.getParameter("stfnum")));
            hashmap.put("search", Utils.nullToSpace(request.getParameter("search")));
            hashmap.put("status", Utils.nullToSpace(request.getParameter("status")));
            hashmap.put("contnum", Utils.nullToSpace(request.getParameter("contnum")));
            hashmap.put("usrnam", Utils.nullToSpace(request.getParameter("usrnam")));
            hashmap.put("shipmentnum", Utils.nullToSpace(request.getParameter("shipmentnum")));
            hashmap.put("gesnam", Utils.nullToSpace(request.getParameter("gesnam")));
            hashmap.put("pageCount", Utils.nullToSpace(request.getParameter("pageCount")));
            hashmap.put("pageIndex", Utils.nullToSpace(request.getParameter("pageIndex")));
            strXML = gathering.getShipmentStatement(hashmap);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction", "getShipmentStatement()", ex.getMessage());
            throw new ServletException("----Error:T0105_editAction.getShipmentStatement:出错!---" + ex.getMessage());
        }
    }

    private void getSink(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            HashMap hashmap = new HashMap();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null || tenantID.equals("")) {
                tenantID = "DBA";
            }
            tenantID = tenantID.trim();
            hashmap.put("tenantID", Utils.nullToSpace(tenantID));
            hashmap.put("usr_id", Utils.nullToSpace((String) session.getAttribute("usr_id")));
            hashmap.put("stfcod", Utils.nullToSpace((String) session.getAttribute("stfcod")));
            hashmap.put("bdate", Utils.nullToSpace(request.getParameter("bdate")));
            hashmap.put("edate", Utils.nullToSpace(request.getParameter("edate")));
            hashmap.put("gesnam", Utils.nullToSpace(request.getParameter("gesnam")));
            hashmap.put("pageCount", Utils.nullToSpace(request.getParameter("pageCount")));
            hashmap.put("pageIndex", Utils.nullToSpace(request.getParameter("pageIndex")));
            strXML = gathering.getSink(hashmap);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction", "getShipmentStatement()", ex.getMessage());
            throw new ServletException("----Error:T0105_editAction.getShipmentStatement:出错!---" + ex.getMessage());
        }
    }

    private void getFiles(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        try {
            PrintWriter out = response.getWriter();
            String contractnum = request.getParameter("contractnum");
            SaleConSesBean saleConSesBean = new SaleConSesBean();
            HashMap hm = saleConSesBean.getFiles(contractnum);
            JSONObject json = new JSONObject(hm);
            out.print(json);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction", "getFiles()", ex.getMessage());
            throw new ServletException("----Error:T0105_editAction.getFiles:出错!---" + ex.getMessage());
        }
    }

    private void doAddFeeRows(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            HashMap hashmap = new HashMap();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null || tenantID.equals("")) {
                tenantID = "DBA";
            }
            tenantID = tenantID.trim();
            hashmap.put("tenantID", Utils.nullToSpace(tenantID));
            hashmap.put("usr_id", Utils.nullToSpace((String) session.getAttribute("usr_id")));
            hashmap.put("modnum", Utils.nullToSpace(request.getParameter("modnum")));
            saleConSes.addFeeRow(hashmap);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction", "doAddFeeRows()", ex.getMessage());
            throw new ServletException("----Error:T0105_editAction.doAddFeeRows:出错!---" + ex.getMessage());
        }
    }
}

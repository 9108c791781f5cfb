/*
 * Serves the inspection-sheet screens of a servlet front end. One request parameter, method, picks
 * a private handler. Each handler reads the tenant and user from the HttpSession, gathers request
 * parameters or a posted dom4j document, hands them to InspectionSesBean or the trade-flow bean,
 * and writes XML, JSON or a bare status code straight to the response writer. Two sets of handlers
 * coexist: doAdd and doUpd read c_-prefixed items from metadata[@category="form"], while the *New*
 * handlers read unprefixed items from metadata[@name="form"] together with a grid of detail rows.
 * A doSave in doNewUpd submits the sheet into the InspectNflow approval flow, which doApprove then
 * advances, sends back, transfers or refers, while setTotalConclusion records "1" or "0".
 */
package belvemex.trade;

import codsetf.CodSetSesFBean;
import codsetf.ModifyBean;

import com.gexin.rp.sdk.base.uitls.StringUtils;

import common.PageControl;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import inspection.InspectionSesBean;
import inspection.InspectionSesData;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import manufacture.ManuSesBean;

import org.dom4j.Document;
import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONObject;

import salecontract.SaleConSesBean;

import trade.baseinfo.TradeflowregBean;

/**
 * Request handler for inspection sheets. Its bean fields are reassigned on every call to execute
 * and then read by whichever private handler that call dispatches to; the handlers keep nothing of
 * their own between requests beyond these fields.
 */
public class Inspection_Action extends EntWebAction{
    //验货单
    InspectionSesBean inspectionSes = null;
    /**
     * Assigned in execute before its try block, so the catch there and the catch blocks in every
     * handler can log even when a bean constructor fails.
     */
    Logger log = null;
    /**
     * In the code shown, only doNewAdd uses this bean, for its check on whether an inspection
     * number already exists.
     */
    ManuSesBean manuSes = null;
    OptSesEJBBean optSesEJB = null;
    /**
     * Carries the InspectNflow approval steps used by doNewUpd, toapprove and doApprove: flow
     * lookup, step numbers, referral, replies and approval records.
     */
    TradeflowregBean tradeflowregBean=null;
    ModSesBean modSes = null;
    CodSetSesFBean codSetSesF =  null;
    public Inspection_Action() {
    }
    /**
     * Entry point for every request. It rebuilds the beans, normalises the method parameter and
     * dispatches. Any exception that escapes a handler is logged and rethrown as a
     * ServletException carrying the original message, which is how handlers that catch only
     * IOException still report other failures.
     */
    public void execute(EntWebControl servlet, HttpServletRequest request,
                        HttpServletResponse response) throws ServletException {
        // Created outside the try block so the catch below can always reach it.
        log = new Logger();
        try {
            // The beans are created before dispatch on every call, so a constructor failure ends
            // the request in the catch below without running any handler.
            manuSes = new ManuSesBean();
            inspectionSes = new InspectionSesBean();
            optSesEJB = new OptSesEJBBean();
            tradeflowregBean=new TradeflowregBean();
            modSes = new ModSesBean();
            codSetSesF=new CodSetSesFBean();
            // Only the method parameter decides the handler; everything else a handler needs comes
            // from the session, other parameters or the oDoc request attribute.
            String method = request.getParameter("method");
            // A missing method becomes the empty string, which matches none of the branches below,
            // so the request ends with nothing written to the response and no error.
            if (method == null) method = "";
            else method = method.trim();
            // Names are compared exactly after trimming, so they are case-sensitive: "toadd" falls
            // through every branch and the response stays empty. Clients must send the spellings
            // used here, such as doCansel for cancelling and doapprove, which reaches doApprove.
            if (method.equals("toAdd")) {
                this.toAdd(servlet, request, response);
            } else if (method.equals("getAll")) {
                this.doGetAll(servlet, request, response);
            } else if (method.equals("doAdd")) {
                this.doAdd(servlet, request, response);
            }else if (method.equals("toUpd")) {
                this.toUpd(servlet, request, response);
            }else if (method.equals("doUpd")) {
                this.doUpd(servlet, request, response);
            } else if (method.equals("toSal")) {
                this.toSal(servlet, request, response);
            } else if (method.equals("getOrders")) {
                this.getOrders(servlet, request, response);
            } else if (method.equals("toNewAdd")) {
                this.toNewAdd(servlet, request, response);
            } else if (method.equals("getNewAll")) {
                this.doGetNewAll(servlet, request, response);
            }else if(method.equals("doNewAdd")){
                this.doNewAdd(servlet, request, response);
            }else if(method.equals("toNewUpd")){
                this.toNewUpd(servlet, request, response);
            }else if(method.equals("doNewUpd")){
                this.doNewUpd(servlet, request, response);
            }else if(method.equals("getNewOrders")){
                this.getNewOrders(servlet, request, response);
            }else if(method.equals("toNewSal")){
                this.toNewSal(servlet, request, response);
            } else if(method.equals("chkGoonums")){
                this.chkGoonums(servlet, request, response);
            }else if(method.equals("toSelByGoonums")){
                this.toSelByGoonums(servlet, request, response);
            }else if(method.equals("doCansel")){
                this.doCansel(servlet, request, response);
            }
            else if(method.equals("getNewapprove")){
                this.getNewapprove(servlet, request, response);
            } else if(method.equals("toapprove")){
                this.toapprove(servlet, request, response);
            }else if(method.equals("doapprove")){
                this.doApprove(servlet, request, response);
            }else if(method.equals("checkSendqty")){
                this.checkSendqty(servlet, request, response);
            }else if(method.equals("deleteOrder")){
                this.deleteOrder(servlet, request, response);
            }
        } catch (Exception ex) {
            // Handlers that log and rethrow a ServletException also land here, so such failures
            // are logged twice, once under the handler's name and once under execute().
            log.writeLog("ERROR", "", "", "Inspection_Action", "execute()",
                         ex.getMessage());
            throw new ServletException(
                    "----Error:Inspection_Action.execute():初始化失败!---" +
                    ex.getMessage());
        }
    }

    /**
     * Returns the XML for a blank c_-prefixed inspection sheet, built by getOneNewInspectionForXML
     * from the tenant, user id, user name and stfcod found in the session.
     */
    private void toAdd(EntWebControl servlet, HttpServletRequest request,
                       HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            // The writer is taken first; if getting it fails, none of the session reads or bean
            // calls below run.
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            // Each session value is read as a String, defaulted to "" when absent and trimmed, so
            // the bean always receives non-null arguments. The same three steps recur throughout
            // this class.
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String usrnam = (String) session.getAttribute("usrnam");
            if (usrnam == null) usrnam = "";
            usrnam = usrnam.trim();
            String stfcod = (String) session.getAttribute("stfcod");
            if (stfcod == null) stfcod = "";
            stfcod = stfcod.trim();
            // The tenant is kept in the session under CST_ID. A session without it sends an empty
            // tenant to the bean rather than failing here.
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) tenantID = "";
            tenantID = tenantID.trim();
            // The bean returns the finished document as a StringBuffer, which is printed
            // unchanged.
            strXML = inspectionSes.getOneNewInspectionForXML(tenantID, usr_id,
                    usrnam, stfcod);
            // The raw header and setContentType carry the same value, XML in UTF-8.
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            // Unlike most handlers, a failure here is only logged and not rethrown, so the client
            // receives whatever was written before the failure, possibly nothing, rather than an
            // error.
            log.writeLog("ERROR", "", "", "Inspection_Action", "toAdd()", ex.getMessage());
        }
    }

    /**
     * Creates a c_-prefixed inspection sheet from the posted document. It writes 1 when the bean
     * reported the number absent and the insert ran, and -1 when the number exists or no metadata
     * element was posted.
     */
    private void doAdd(EntWebControl servlet, HttpServletRequest request,
                       HttpServletResponse response) throws ServletException {
        try {
            // The posted XML must already be parsed into a dom4j Document under the request
            // attribute oDoc; this handler never reads the request body itself.
            Document oDoc = (Document) request.getAttribute("oDoc");
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) tenantID = "";
            tenantID = tenantID.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            String stfcod = (String) session.getAttribute("stfcod");
            if (stfcod == null) stfcod = "";
            stfcod = stfcod.trim();
            Element oRoot = oDoc.getRootElement();
            Element Eform = null;
            Element Egrade = null;
            Element rowElem = null;
            String xpath = "";
            String inspectionnum= "";
            // Starts as "Y" so that a document with no metadata element is answered with -1, the
            // same code as a duplicate number.
            String strExistInspectionum = "Y";
            // Only the root's direct metadata children are counted, yet the form is then located
            // with an absolute XPath, so the root element must be named root for Eform to be
            // found.
            if (oRoot.elements("metadata").size() > 0) {
                xpath = "/root/metadata[@category=\"form\"]";
                Eform = (Element) oDoc.selectSingleNode(xpath);
                InspectionSesData inspectionData = new InspectionSesData();
                // The inspection number is read with get(0) and no size check, so this item must
                // be present in the form. A missing item throws, and the catch turns it into a
                // ServletException. Every other field below falls back to "" when its item is
                // missing.
                inspectionnum = ((Element) Eform.selectNodes("item[@name=\"c_inspectionnum\"]").get(0)).getText().trim();
                // The existence check receives both the tenant and the number; its one-letter
                // answer decides whether anything is inserted.
                strExistInspectionum = inspectionSes.getExistInspection(tenantID, inspectionnum);
                // The insert happens only when the answer is exactly "N" after trimming, while the
                // response code below compares the untrimmed flag with "Y".
                if (strExistInspectionum.trim().equals("N")) {
                    // Each field uses the same guard: when the form has an item with this name,
                    // its trimmed text is used, otherwise the empty string. An absent item and an
                    // empty item therefore produce the same stored value.
                    inspectionData.setInspectionnum(Eform.selectNodes("item[@name=\"c_inspectionnum\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_inspectionnum\"]").get(0)).getText().trim() : "");
                    inspectionData.setManunum(Eform.selectNodes("item[@name=\"c_manunum\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                                    "item[@name=\"c_manunum\"]").get(0)).getText().trim() : "");
                    inspectionData.setContractnum(Eform.selectNodes("item[@name=\"c_contractnum\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                                    "item[@name=\"c_contractnum\"]").get(0)).getText().trim() : "");
                    // The operator is taken from the session's stfcod, not from the posted form,
                    // so the sheet records the user who saved it.
                    inspectionData.setOperator(stfcod);
                    inspectionData.setSplnum (Eform.selectNodes("item[@name=\"c_splnum\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_splnum\"]").get(0)).getText().trim() : "");
                    inspectionData.setSplnam (Eform.selectNodes("item[@name=\"c_splnam\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                                    "item[@name=\"c_splnam\"]").get(0)).getText().trim() : "");
                    inspectionData.setInspectionadd (Eform.selectNodes("item[@name=\"c_inspectionadd\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_inspectionadd\"]").get(0)).getText().trim() : "");
                    inspectionData.setInspectiondate(Eform.selectNodes("item[@name=\"c_inspectiondate\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_inspectiondate\"]").get(0)).getText().trim() : "");
                    inspectionData.setVerifyman(Eform.selectNodes("item[@name=\"c_verifyman\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_verifyman\"]").get(0)).getText().trim() : "");
                    inspectionData.setPurchaser (Eform.selectNodes("item[@name=\"c_purchaser\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_purchaser\"]").get(0)).getText().trim() : "");
                    inspectionData.setPurchasernum (Eform.selectNodes("item[@name=\"c_purchasernum\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_purchasernum\"]").get(0)).getText().trim() : "");
                    inspectionData.setStfnam (Eform.selectNodes("item[@name=\"c_stfnam\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_stfnam\"]").get(0)).getText().trim() : "");
                    inspectionData.setGoonum (Eform.selectNodes("item[@name=\"c_goonum\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_goonum\"]").get(0)).getText().trim() : "");
                    inspectionData.setGoonam (Eform.selectNodes("item[@name=\"c_goonam\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_goonam\"]").get(0)).getText().trim() : "");
                    inspectionData.setGesgoonum (Eform.selectNodes("item[@name=\"c_gesgoonum\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_gesgoonum\"]").get(0)).getText().trim() : "");
                    inspectionData.setStandard (Eform.selectNodes("item[@name=\"c_standard\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_standard\"]").get(0)).getText().trim() : "");
                    inspectionData.setUnit (Eform.selectNodes("item[@name=\"c_unit\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_unit\"]").get(0)).getText().trim() : "");
                    inspectionData.setSendqty (Eform.selectNodes("item[@name=\"c_sendqty\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_sendqty\"]").get(0)).getText().trim() : "");
                    inspectionData.setInspectionqty (Eform.selectNodes("item[@name=\"c_inspectionqty\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_inspectionqty\"]").get(0)).getText().trim() : "");
                    inspectionData.setMeasureupqty (Eform.selectNodes("item[@name=\"c_measureupqty\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_measureupqty\"]").get(0)).getText().trim() : "");
                    inspectionData.setNomeasureupqty (Eform.selectNodes("item[@name=\"c_nomeasureupqty\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_nomeasureupqty\"]").get(0)).getText().trim() : "");
                    inspectionData.setNomeasureuprate (Eform.selectNodes("item[@name=\"c_nomeasureuprate\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_nomeasureuprate\"]").get(0)).getText().trim() : "");
                    inspectionData.setConclusion (Eform.selectNodes("item[@name=\"c_conclusion\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_conclusion\"]").get(0)).getText().trim() : "");
                    inspectionData.setMark (Eform.selectNodes("item[@name=\"c_mark\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_mark\"]").get(0)).getText().trim() : "");
                    inspectionData.setEx3 (Eform.selectNodes("item[@name=\"c_ex3\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_ex3\"]").get(0)).getText().trim() : "");
                    inspectionData.setPacking (Eform.selectNodes("item[@name=\"c_packing\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_packing\"]").get(0)).getText().trim() : "");
                    inspectionData.setInstance(Eform.selectNodes("item[@name=\"c_instance\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_instance\"]").get(0)).getText().trim() : "");
                    inspectionData.setRemark(Eform.selectNodes("item[@name=\"c_remark\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_remark\"]").get(0)).getText().trim() : "");
                    // Unlike the other items, fileName, orseqno and seqno carry no c_ prefix, so
                    // the client must post them under exactly these names.
                    inspectionData.setFilename(Eform.selectNodes("item[@name=\"fileName\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"fileName\"]").get(0)).getText().trim() : "");
                    inspectionData.setOrseqno(Eform.selectNodes("item[@name=\"orseqno\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"orseqno\"]").get(0)).getText().trim() : "");
                    inspectionData.setSeqno(Eform.selectNodes("item[@name=\"seqno\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"seqno\"]").get(0)).getText().trim() : "");

                    // The number passed here is the one checked for existence above, the same
                    // value just set on inspectionData.
                    inspectionSes.addOneInspection(tenantID, inspectionnum, inspectionData);
                }
            }
            // Reaching this line means no exception occurred. -1 reports that nothing was added,
            // and 1 that addOneInspection ran.
            if(strExistInspectionum.equals("Y")){
                out.print(-1);
            }else {
                out.print(1);
            }
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Inspection_Action", "doAdd()", ex.getMessage());
            throw new ServletException("----Error:Inspection_Action.doAdd():出错!---" +
                                       ex.getMessage());
        }
    }

    /**
     * Updates a c_-prefixed inspection sheet from the posted document. It writes 1 when
     * updOneInspection returns true, otherwise -1, including when no metadata element was posted.
     */
    private void doUpd(EntWebControl servlet, HttpServletRequest request,
                       HttpServletResponse response) throws ServletException {
        try {
            Document oDoc = (Document) request.getAttribute("oDoc");
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) tenantID = "";
            tenantID = tenantID.trim();
            String actionID = request.getParameter("actionID");
            if (actionID == null) actionID = "";
            actionID = actionID.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String stfcod = (String) session.getAttribute("stfcod");
            if (stfcod == null) stfcod = "";
            stfcod = stfcod.trim();
            Element oRoot = oDoc.getRootElement();
            Element Eform = null;
            String xpath = "";
            // Stays false when the document has no metadata children, so the bean is not called
            // and the response is -1.
            boolean bl = false;
            if (oRoot.elements("metadata").size() > 0) {
                xpath = "/root/metadata[@category=\"form\"]";
                Eform = (Element) oDoc.selectSingleNode(xpath);
                // As in doAdd, c_inspectionnum is required: it is read without a size check and
                // becomes the key for the update, while the remaining fields default to "".
                String inspectionnum = ( (Element) Eform.selectNodes("item[@name=\"c_inspectionnum\"]").get(0)).getText().trim();
                InspectionSesData inspectionData = new InspectionSesData();
                inspectionData.setInspectionnum(Eform.selectNodes("item[@name=\"c_inspectionnum\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_inspectionnum\"]").get(0)).getText().trim() : "");
                inspectionData.setManunum(Eform.selectNodes("item[@name=\"c_manunum\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                            "item[@name=\"c_manunum\"]").get(0)).getText().trim() : "");
                inspectionData.setContractnum(Eform.selectNodes("item[@name=\"c_contractnum\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                         "item[@name=\"c_contractnum\"]").get(0)).getText().trim() : "");
                // The operator again comes from the session's stfcod, so the user who saves the
                // update is the one placed in inspectionData.
                inspectionData.setOperator(stfcod);
                inspectionData.setSplnum(Eform.selectNodes("item[@name=\"c_splnum\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_splnum\"]").get(0)).getText().trim() : "");
                inspectionData.setSplnam(Eform.selectNodes("item[@name=\"c_splnam\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_splnam\"]").get(0)).getText().trim() : "");
                inspectionData.setInspectionadd(Eform.selectNodes("item[@name=\"c_inspectionadd\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_inspectionadd\"]").get(0)).getText().trim() : "");
                inspectionData.setInspectiondate(Eform.selectNodes("item[@name=\"c_inspectiondate\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_inspectiondate\"]").get(0)).getText().trim() : "");
                inspectionData.setVerifyman(Eform.selectNodes("item[@name=\"c_verifyman\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_verifyman\"]").get(0)).getText().trim() : "");
                inspectionData.setPurchaser(Eform.selectNodes("item[@name=\"c_purchaser\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_purchaser\"]").get(0)).getText().trim() : "");
                inspectionData.setPurchasernum(Eform.selectNodes("item[@name=\"c_purchasernum\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_purchasernum\"]").get(0)).getText().trim() : "");
                inspectionData.setStfnam(Eform.selectNodes("item[@name=\"c_stfnam\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_stfnam\"]").get(0)).getText().trim() : "");
                inspectionData.setGoonum(Eform.selectNodes("item[@name=\"c_goonum\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_goonum\"]").get(0)).getText().trim() : "");
                inspectionData.setGoonam(Eform.selectNodes("item[@name=\"c_goonam\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_goonam\"]").get(0)).getText().trim() : "");
                inspectionData.setGesgoonum(Eform.selectNodes("item[@name=\"c_gesgoonum\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_gesgoonum\"]").get(0)).getText().trim() : "");
                inspectionData.setStandard(Eform.selectNodes("item[@name=\"c_standard\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_standard\"]").get(0)).getText().trim() : "");
                inspectionData.setUnit(Eform.selectNodes("item[@name=\"c_unit\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_unit\"]").get(0)).getText().trim() : "");
                inspectionData.setSendqty(Eform.selectNodes("item[@name=\"c_sendqty\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_sendqty\"]").get(0)).getText().trim() : "");
                inspectionData.setInspectionqty(Eform.selectNodes("item[@name=\"c_inspectionqty\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_inspectionqty\"]").get(0)).getText().trim() : "");
                inspectionData.setMeasureupqty(Eform.selectNodes("item[@name=\"c_measureupqty\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_measureupqty\"]").get(0)).getText().trim() : "");
                inspectionData.setNomeasureupqty(Eform.selectNodes("item[@name=\"c_nomeasureupqty\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_nomeasureupqty\"]").get(0)).getText().trim() : "");
                inspectionData.setNomeasureuprate(Eform.selectNodes("item[@name=\"c_nomeasureuprate\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_nomeasureuprate\"]").get(0)).getText().trim() : "");
                inspectionData.setConclusion(Eform.selectNodes("item[@name=\"c_conclusion\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_conclusion\"]").get(0)).getText().trim() : "");
                inspectionData.setMark(Eform.selectNodes("item[@name=\"c_mark\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_mark\"]").get(0)).getText().trim() : "");
                inspectionData.setEx3(Eform.selectNodes("item[@name=\"c_ex3\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_ex3\"]").get(0)).getText().trim() : "");
                inspectionData.setPacking(Eform.selectNodes("item[@name=\"c_packing\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_packing\"]").get(0)).getText().trim() : "");
                inspectionData.setInstance(Eform.selectNodes("item[@name=\"c_instance\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_instance\"]").get(0)).getText().trim() : "");
                inspectionData.setRemark(Eform.selectNodes("item[@name=\"c_remark\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"c_remark\"]").get(0)).getText().trim() : "");
                inspectionData.setFilename(Eform.selectNodes("item[@name=\"fileName\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"fileName\"]").get(0)).getText().trim() : "");
                inspectionData.setOrseqno(Eform.selectNodes("item[@name=\"orseqno\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"orseqno\"]").get(0)).getText().trim() : "");
                inspectionData.setSeqno(Eform.selectNodes("item[@name=\"seqno\"]").size() > 0 ? ( (Element) Eform.selectNodes(
                        "item[@name=\"seqno\"]").get(0)).getText().trim() : "");
                bl = inspectionSes.updOneInspection(tenantID, inspectionnum, inspectionData);
            }
            // 1 means the bean reported the update applied. -1 covers both a false result and a
            // document without metadata.
            if (bl) {
                        out.print(1);
                    } else {
                        out.print( -1);
                    }
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Inspection_Action", "doUpd()", ex.getMessage());
            throw new ServletException("----Error:Inspection_Action.doUpd():出错!---" +
                                       ex.getMessage());
        }
    }


    /**
     * Returns the XML for one existing c_-prefixed sheet, selected by the inspectionnum and
     * manunum request parameters within the session tenant.
     */
    private void toUpd(EntWebControl servlet, HttpServletRequest request,
                       HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String usrnam = (String) session.getAttribute("usrnam");
            if (usrnam == null) usrnam = "";
            usrnam = usrnam.trim();
            // Both keys arrive as plain request parameters, unlike doUpd, which takes the number
            // from the posted form.
            String inspectionnum = request.getParameter("inspectionnum");
            if(inspectionnum == null) inspectionnum= "";
            inspectionnum = inspectionnum.trim();
            String manunum = request.getParameter("manunum");
            if(manunum == null) manunum = "";
            manunum = manunum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) tenantID = "";
            tenantID = tenantID.trim();
            // Both keys are passed even when empty, since missing parameters were defaulted to ""
            // above.
            strXML = inspectionSes.getOneInspectionForXML(tenantID, inspectionnum, manunum, usr_id, usrnam);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
                log.writeLog("ERROR", "", "", "Inspection_Action", "toUpd()",
                             ex.getMessage());
                throw new ServletException("----Error:Inspection_Action.toUpd():出错!---" +
                                           ex.getMessage());
            }
    }

    /**
     * Lists c_-prefixed sheets one page at a time. The bean supplies the rows and a record count;
     * this handler derives the page total, builds the paging table through PageControl and closes
     * the XML itself.
     */
    private void doGetAll(EntWebControl servlet, HttpServletRequest request,
                          HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) tenantID = "";
            tenantID = tenantID.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String stfcod = (String) session.getAttribute("stfcod");
            if (stfcod == null) stfcod = "";
            stfcod = stfcod.trim();
            // The date bounds and the filters below are optional. Absent parameters become "" and
            // are passed through as empty filters.
            String bdate=request.getParameter("bdate");
            if(bdate == null) bdate="";
            else bdate=bdate.trim();
                    String edate=request.getParameter("edate");
            if(edate == null) edate="";
            else edate=edate.trim();
            // The page size and index stay raw strings until checked below. A non-numeric value
            // makes parseInt throw, which ends in the ServletException of the catch block.
            String myPageCount=request.getParameter("myPageCount");
            String myPageIndex=request.getParameter("myPageIndex");
            String splnum=request.getParameter("splnum");
            if(splnum == null) splnum="";
            else splnum=splnum.trim();
            String manunum=request.getParameter("manunum");
            if(manunum == null) manunum="";
            else manunum=manunum.trim();

            String inspectionnum = request.getParameter("inspectionnum");
            if (inspectionnum == null) inspectionnum = "";
            else inspectionnum = inspectionnum.trim();

            // One PageControl serves twice: first for the user's default page size, then to build
            // the paging table from the totals.
            PageControl pagecontrol = new PageControl();
            int pageCount = 0;
            int pageIndex = 1;
            int pageTotal = 0;
            int recordTotal = 0;
            // An explicit myPageCount wins; otherwise getDefaultPageNum supplies the per-user
            // default for this tenant. The index defaults to 1 when myPageIndex is absent or
            // empty.
            if(myPageCount != null && !myPageCount.equals(""))
            pageCount = Integer.parseInt(myPageCount);
            else {  //获取用户自定义设置记录数量
                pageCount = pagecontrol.getDefaultPageNum(tenantID,usr_id);
            }
            if(myPageIndex != null && !myPageIndex.equals(""))
                pageIndex = Integer.parseInt(myPageIndex);
            // The bean answers with a map: strXML holds the listing and count the number of
            // matching records, which the paging below depends on. The trailing "" fills the last
            // argument with an empty value.
            HashMap hm =inspectionSes.getAllInspectionsForXML(tenantID,stfcod, usr_id, bdate, edate,pageCount,pageIndex,splnum,manunum,inspectionnum,"");
            strXML=(StringBuffer) hm.get("strXML");
            // count is read through toString and parsed, so whatever numeric type the bean stores
            // there becomes an int.
            recordTotal = Integer.parseInt(hm.get("count").toString());
            // With zero records this block is skipped and pageTotal stays 0.
            if(recordTotal != 0) {
                        // Ceiling division done by hand. For 25 records at 10 per page, 25/10+1
                        // gives 3, and since 25%10 is 5 the result stays 3. For 30 records,
                        // 30/10+1 gives 4, and since 30%10 is 0 it drops to 3.
                        pageTotal = recordTotal/pageCount +1;
                    if(recordTotal%pageCount == 0) pageTotal = pageTotal - 1;
            }

                    // The current filters are concatenated as &name=value pairs into the extra
                    // query-string argument, alongside the list page name, page size, index and
                    // both totals, so the table built from them can carry the same filters.
                    pagecontrol.setPageControlTable(tenantID,usr_id,"inspection_list.jsp",pageCount,pageIndex,pageTotal,recordTotal,"&bdate="+bdate+"&edate="+edate+"&splnum="+splnum+"&manunum="+manunum+"&inspectionnum="+inspectionnum,null);

                // The paging table is wrapped in CDATA so its content is emitted verbatim inside
                // totalCount without XML escaping.
                strXML.append("<metadata category=\"pageControl\">");
                      strXML.append("<totalCount><![CDATA["+pagecontrol.pageControlTable+"]]></totalCount>");
                  strXML.append("</metadata>");

                      // The closing root tag is appended here rather than by the bean, so the
                      // strXML returned in the map must still be open for the pageControl metadata
                      // to end up inside root.
                      strXML.append("</root>");
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
                log.writeLog("ERROR", "", "", "Inspection_Action", "doGetAll()",
                             ex.getMessage());
                throw new ServletException("----Error:Inspection_Action.doGetAll():出错!---" +
                                           ex.getMessage());
            }
        }

        //查询出库已采购的信息
        private void toSal(EntWebControl servlet, HttpServletRequest request,
                           HttpServletResponse response) throws ServletException {
            // Builds a new sheet from a purchase-order line. manunum, goonum and seqno from the
            // request plus the session identity are gathered in one map and passed to
            // getOneInspectionByStockOrdForXML, whose XML is returned unchanged.
            StringBuffer strXML = new StringBuffer("");
            try {
                PrintWriter out = response.getWriter();
                HttpSession session = request.getSession(true);
                String usr_id = (String) session.getAttribute("usr_id");
                if (usr_id == null) usr_id = "";
                usr_id = usr_id.trim();
                String usrnam = (String) session.getAttribute("usrnam");
                if (usrnam == null) usrnam = "";
                usrnam = usrnam.trim();
                String stfcod = (String) session.getAttribute("stfcod");
                if (stfcod == null) stfcod = "";
                stfcod = stfcod.trim();
                String manunum = request.getParameter("manunum");
                if(manunum == null) manunum = "";
                manunum = manunum.trim();
                String goonum = request.getParameter("goonum");
                if(goonum == null) goonum = "";
                goonum = goonum.trim();

                String seqno = request.getParameter("seqno");
                if(seqno == null) seqno = "";
                seqno = seqno.trim();
                String tenantID = (String) session.getAttribute("CST_ID");
                if (tenantID == null) tenantID = "";
                tenantID = tenantID.trim();
                // The bean receives only this map, so these key strings form the whole contract
                // with it. Renaming one here means renaming it where the bean reads it.
                HashMap hm = new HashMap();
                hm.put("tenantID",tenantID); //租户ID
                hm.put("goonum",goonum); //货号
                hm.put("manunum",manunum); //订单编号
                hm.put("usr_id",usr_id); //登入者
                hm.put("usrnam",usrnam); //登入者姓名
                hm.put("stfcod",stfcod); //登入者角色
                hm.put("seqno",seqno);
                // seqno is passed as a trimmed string, "" when absent, alongside the order number
                // and goods number.
                strXML = inspectionSes.getOneInspectionByStockOrdForXML(hm);
                response.setHeader("content-type", "text/xml;charset=UTF-8");
                response.setContentType("text/xml;charset=UTF-8");
                out.print(strXML);
            } catch (Exception ex) {
                log.writeLog("ERROR", "", "", "Inspection_Action", "toSal()",
                             ex.getMessage());
                throw new ServletException("----Error:Inspection_Action.toSal():出错!---" +
                                           ex.getMessage());
            }

        }

        //查询订单
        private void getOrders(EntWebControl servlet, HttpServletRequest request,
                               HttpServletResponse response) throws
                ServletException {
            // Searches orders by keyword for the session tenant and user and writes the bean's
            // XML.
            StringBuffer strXML = new StringBuffer("");
            try {
                PrintWriter out = response.getWriter();
                HttpSession session = request.getSession(true);
                String tenantID = (String) session.getAttribute("CST_ID");
                if (tenantID == null) tenantID = "";
                tenantID = tenantID.trim();
                String usr_id = (String) session.getAttribute("usr_id");
                if (usr_id == null) usr_id = "";
                usr_id = usr_id.trim();
                // keyword is defaulted to "" but not trimmed, so spaces around the typed text
                // reach the bean unchanged.
                String keyword = request.getParameter("keyword");
                if(keyword == null)
                    keyword = "";

                // The bean returns the complete XML; nothing is added or closed here.
                strXML = inspectionSes.getOrders(tenantID, keyword, usr_id);
                // Only the raw header is set here; setContentType is not called.
                response.setHeader("content-type", "text/xml;charset=UTF-8");
                out.print(strXML);
            } catch (Exception e) {
                // Failures are printed to standard output only, never logged or rethrown, so the
                // client sees a normal response with whatever had been written.
                System.out.println("--Error:Inspection_Action.getOrders():出错!" +
                                   e.getMessage());
            }
        }
    /**
     * Lists *New* sheets. Every filter, the paging values and the session identity go into one map
     * for getNewAllInspectionsForXML, whose XML is written unchanged. Unlike doGetAll, no paging
     * block or closing tag is added here.
     */
    private void doGetNewAll(EntWebControl servlet, HttpServletRequest request,
                          HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) tenantID = "";
            tenantID = tenantID.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String stfcod = (String) session.getAttribute("stfcod");
            if (stfcod == null) stfcod = "";
            stfcod = stfcod.trim();
            String bdate=request.getParameter("bdate");
            if(bdate == null) bdate="";
            else bdate=bdate.trim();
            String edate=request.getParameter("edate");
            if(edate == null) edate="";
            else edate=edate.trim();
            // Paging comes from pageCount and pageIndex, not the myPageCount and myPageIndex names
            // doGetAll reads. Absent or empty values become 0 and 1.
            String pagecount = request.getParameter("pageCount");
            if (pagecount == null || pagecount.equals(""))
                pagecount = "0";
            else
                pagecount = pagecount.trim();
            // Only emptiness is checked before trimming, so a value made of spaces becomes ""
            // after the trim, and parseInt then throws into the ServletException below.
            int pageCount = Integer.parseInt(pagecount);

            String pageindex = request.getParameter("pageIndex");
            if (pageindex == null || pageindex.equals(""))
                pageindex = "1";
            else
                pageindex = pageindex.trim();
            int pageIndex = Integer.parseInt(pageindex);

            String splnum=request.getParameter("splnum");
            if(splnum == null) splnum="";
            else splnum=splnum.trim();
            String splnam=request.getParameter("splnam");
            if(splnam == null) splnam="";
            else splnam=splnam.trim();
            String manunum=request.getParameter("manunum");
            if(manunum == null) manunum="";
            else manunum=manunum.trim();
            String stat=request.getParameter("stat");
            if(stat == null) stat="";
            else stat=stat.trim();
            String inspectionnum = request.getParameter("inspectionnum");
            if (inspectionnum == null) inspectionnum = "";
            else inspectionnum = inspectionnum.trim();
            // helpmark, stat and splnam are filters this list accepts that doGetAll does not.
            String helpmark = request.getParameter("helpmark");
            helpmark = (helpmark == null ? "" : helpmark.trim());
            HashMap hmp = new HashMap();
            hmp.put("tenantID",tenantID);
            hmp.put("stfcod",stfcod);
            hmp.put("usr_id", usr_id);
            hmp.put("bdate",bdate);
            hmp.put("edate",edate);
            hmp.put("pageCount",pageCount);
            hmp.put("pageIndex",pageIndex);
            hmp.put("splnum",splnum);
            hmp.put("splnam",splnam);
            hmp.put("manunum",manunum);
            hmp.put("inspectionnum",inspectionnum);
            // strwhere is always sent empty from this handler; the key is still supplied so the
            // map has it.
            hmp.put("strwhere","");
            hmp.put("stat",stat);
            hmp.put("helpmark",helpmark);

            // The map holds mixed value types: the paging entries are Integers and the rest
            // Strings.
            strXML = inspectionSes.getNewAllInspectionsForXML(hmp);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
                log.writeLog("ERROR", "", "", "Inspection_Action", "doGetNewAll",
                             ex.getMessage());
                throw new ServletException("----Error:Inspection_Action.doGetNewAll:出错!---" +
                                           ex.getMessage());
            }
        }
    /**
     * Returns the edit view of one *New* sheet. The session identity, manunum, approveID, root,
     * inspectionnum, tenant and modNum are collected in a String map for
     * getNewOneInspectionForXML.
     */
    private void toNewUpd(EntWebControl servlet, HttpServletRequest request,
                          HttpServletResponse response) throws ServletException
    {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            HashMap<String, String> hp = new HashMap();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            hp.put("usr_id", usr_id);
            String usrnam = (String) session.getAttribute("usrnam");
            if (usrnam == null) usrnam = "";
            usrnam = usrnam.trim();
            hp.put("usrnam", usrnam);
            String stfcod = (String) session.getAttribute("stfcod");
            if (stfcod == null) stfcod = "";
            stfcod = stfcod.trim();
            hp.put("stfcod", stfcod);
            String manunum = request.getParameter("manunum");
            if(manunum == null) manunum = "";
            else manunum = manunum.trim();
            hp.put("manunum",manunum);
            // approveID and root are passed through with only trimming; an absent value becomes
            // "".
            String approveID = request.getParameter("approveID");
            if(approveID == null) approveID = "";
            else approveID = approveID.trim();
            hp.put("approveID",approveID);
            String root = request.getParameter("root");
            if(root == null) root = "";
            else root = root.trim();
            hp.put("root",root);
            String inspectionnum = request.getParameter("inspectionnum");
            if(inspectionnum == null) inspectionnum = "";
            inspectionnum = inspectionnum.trim();
            hp.put("inspectionnum",inspectionnum);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) tenantID = "";
            tenantID = tenantID.trim();
            hp.put("tenantID",tenantID);
            String modNum = request.getParameter("modNum");
            // An absent or empty modNum falls back to T0125_edit, whereas toNewSal, doCansel and
            // getNewapprove fall back to InspectN.
            if (modNum == null ||modNum.equals("")) {
                modNum = "T0125_edit";
            }
            modNum = modNum.trim();
            hp.put("modNum",modNum);
            // The String-typed map is the bean's only input, so every value here is a string, in
            // contrast with the mixed map built in doGetNewAll.
            strXML = inspectionSes.getNewOneInspectionForXML(hp);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
                log.writeLog("ERROR", "", "", "Inspection_Action", "toNewUpd()",
                    ex.getMessage());
                    throw new ServletException("----Error:Inspection_Action.toNewUpd():出错!---" +
                        ex.getMessage());
            }
    }
    /**
     * Lists orders that a *New* sheet can be created from, with paging and sorting. chk chooses
     * between two bean queries, and the XML is written with only the raw content-type header.
     */
    private void getNewOrders(EntWebControl servlet, HttpServletRequest request,
            HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            // Session values here go through the Utils helpers instead of the inline null-and-trim
            // steps used by most other handlers.
            tenantID = Utils.getTenantID(tenantID);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String modNum = request.getParameter("mod_id");
            modNum = (modNum == null || modNum.equals("") ? "InspectN" : modNum.trim());
            String strwhere = request.getParameter("strwhere");
            strwhere = (strwhere == null ? "" : strwhere.trim());
            String keyword = request.getParameter("keyword");
            keyword = Utils.nullToSpace(keyword);
            String pagecount = request.getParameter("pageCount");
            if (pagecount == null || pagecount.equals(""))
                pagecount = "0";
            else
                pagecount = pagecount.trim();
            int pageCount = Integer.parseInt(pagecount);
            String pageindex = request.getParameter("pageIndex");
            if (pageindex == null || pageindex.equals(""))
                pageindex = "1";
            else
                pageindex = pageindex.trim();
            int pageIndex = Integer.parseInt(pageindex);
            String colid = request.getParameter("colid");
            // colid and sort are set to "" when absent or when the client sends the literal text
            // "undefined"; an empty value is kept as "".
            if (colid == null || "undefined".equals(colid)) {
                colid = "";
            }
            String sort = request.getParameter("sort");
            if (sort == null || "undefined".equals(sort)) {
                sort = "";
            }
            String vcolnum = request.getParameter("vcolnum");
            // Only vcolnum also treats the empty string as missing, so the search column passed to
            // the bean is never empty and defaults to c_manunum.
            if (vcolnum == null || "".equals(vcolnum) ||
                "undefined".equals(vcolnum)) {
              vcolnum = "c_manunum";
            }
            String vhelpmark = request.getParameter("vhelpmark");
            if (vhelpmark == null || "undefined".equals(vhelpmark)) {
              vhelpmark = "";
            }
            String chk = request.getParameter("chk");
            // chk defaults to "A". Only "G" has its own branch below, so any other value,
            // including the default, runs getNewOrders.
            chk = (chk == null || chk.equals("") ? "A" : chk.trim());
            // With "G" the list comes from getManuTomakemanufactureGoodsForXML. Both branches take
            // the same tenant, keyword, user, paging, sort and column arguments, so switching
            // branches needs no other change.
            if(chk.equals("G")){
                strXML = inspectionSes.getManuTomakemanufactureGoodsForXML(tenantID, keyword, usr_id,pageCount,pageIndex,colid, sort, vcolnum, vhelpmark);
            }else{
                strXML = inspectionSes.getNewOrders(tenantID, keyword, usr_id, pageCount,pageIndex,colid, sort, vcolnum, vhelpmark);
            }
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception e) {
            // As in getOrders, errors are printed to standard output only; the client receives
            // whatever was written before the failure.
            System.out.println(
                    "--Error:Inspection_Action.getNewOrders:出错!" +
                    e.getMessage());
        }
    }
    /**
     * Saves a *New* sheet. Form items and grid rows go to doUpdBySesNew. When actionID is doSave,
     * the sheet is then submitted to the InspectNflow approval flow, any annotation is stored, and
     * its total conclusion is set to "1".
     */
    private void doNewUpd(EntWebControl servlet, HttpServletRequest request,
                     HttpServletResponse response) {
        try {
            Document oDoc = (Document) request.getAttribute("oDoc");
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();
            String modNum = request.getParameter("modNum");
            // modNum falls back to InspectN via Utils.nullToDefault and is passed on to
            // doUpdBySesNew.
            modNum = Utils.nullToDefault(modNum, "InspectN");
            String actionID = request.getParameter("actionID");
            actionID = Utils.nullToSpace(actionID);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            // The request's inspectionnum is overwritten below by the value in the posted form, so
            // the form's number decides which sheet is updated.
            String inspectionnum = request.getParameter("inspectionnum");
            inspectionnum = Utils.nullToSpace(inspectionnum);
            String c_manunum = "";
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            // flownum is not trimmed here. An empty value means the flow is looked up from the
            // user's registered flows during the doSave step.
            String flownum = request.getParameter("flownum");
            if(flownum == null) flownum = "";
            String shipTempID = request.getParameter("shipTempID");
            shipTempID = Utils.nullToSpace(shipTempID);
            String pageIndex = request.getParameter("pageIndex");
            pageIndex = Utils.nullToSpace(pageIndex);
            String pageCount = request.getParameter("pageCount");
            pageCount = Utils.nullToSpace(pageCount);
            Element oRoot = oDoc.getRootElement();
            Element Eform = null;
            Element Egrade = null;
            Element rowElem = null;
            String xpath = "";
            String strmsg="操作失败！";
            if (oRoot.elements(
                    "metadata").size() > 0) {
                // The *New* form is matched by its name attribute, not the category attribute
                // doAdd and doUpd use, so documents posted to the two sets of handlers are not
                // interchangeable.
                xpath = "/root/metadata[@name=\"form\"]";
                Eform = (Element) oDoc.selectSingleNode(xpath);
                InspectionSesData inspectionSesData = new InspectionSesData();
                // modifybean collects the annotation that is stored through
                // SaleConSesBean.addmodify during a doSave.
                ModifyBean modifybean = new ModifyBean();

                // Every form item in this handler is read with get(0) and no size check, so the
                // posted form must contain all of them. A single missing item throws; the catch
                // below only logs it, and the response stays empty.
                inspectionSesData.setInspectionnum(((Element) Eform.selectNodes(
                    "item[@name=\"inspectionnum\"]").get(0)).getText().trim());
                inspectionnum = ((Element) Eform.selectNodes(
                        "item[@name=\"inspectionnum\"]").get(0)).getText().trim();

                inspectionSesData.setManunum(((Element) Eform.selectNodes(
                        "item[@name=\"manunum\"]").get(0)).getText().trim());
                c_manunum = ((Element) Eform.selectNodes(
                        "item[@name=\"manunum\"]").get(0)).getText().trim();
                inspectionSesData.setContractnum(((Element) Eform.selectNodes(
                    "item[@name=\"contractnum\"]").get(0)).getText().trim());

                inspectionSesData.setSplnum(((Element) Eform.selectNodes(
                        "item[@name=\"splnum\"]").get(0)).getText().trim());

                inspectionSesData.setFollowman(((Element) Eform.selectNodes(
                        "item[@name=\"followman\"]").get(0)).getText().trim());
                inspectionSesData.setOperator(((Element) Eform.selectNodes(
                        "item[@name=\"operator\"]").get(0)).getText().trim());
                inspectionSesData.setInspectionadd(((Element) Eform.selectNodes(
                        "item[@name=\"inspectionadd\"]").get(0)).getText().trim());
                inspectionSesData.setInspectiondate(((Element) Eform.selectNodes(
                        "item[@name=\"inspectiondate\"]").get(0)).getText().trim());
                inspectionSesData.setVerifyman(((Element) Eform.selectNodes(
                        "item[@name=\"verifyman\"]").get(0)).getText().trim());
                inspectionSesData.setConclusion(((Element) Eform.selectNodes(
                        "item[@name=\"conclusion\"]").get(0)).getText().trim());
                inspectionSesData.setInstance(((Element) Eform.selectNodes(
                        "item[@name=\"instance\"]").get(0)).getText().trim());
                inspectionSesData.setRemark(((Element) Eform.selectNodes(
                        "item[@name=\"remark\"]").get(0)).getText().trim());
                inspectionSesData.setFilename(((Element) Eform.selectNodes(
                        "item[@name=\"fileName\"]").get(0)).getText().trim());
                inspectionSesData.setInspectiondate_end(((Element) Eform.selectNodes(
                        "item[@name=\"inspectiondate_end\"]").get(0)).getText().trim());
                inspectionSesData.setQualityterms(((Element) Eform.selectNodes(
                        "item[@name=\"qualityterms\"]").get(0)).getText().trim());
                inspectionSesData.setInspectiontype(((Element) Eform.selectNodes(
                        "item[@name=\"inspectiontype\"]").get(0)).getText().trim());
                inspectionSesData.setDetectlevels(((Element) Eform.selectNodes(
                        "item[@name=\"detectlevels\"]").get(0)).getText().trim());
                inspectionSesData.setAcceptcriteria(((Element) Eform.selectNodes(
                        "item[@name=\"acceptcriteria\"]").get(0)).getText().trim());
                inspectionSesData.setOrdernum(((Element) Eform.selectNodes(
                        "item[@name=\"ordernum\"]").get(0)).getText().trim());
                inspectionSesData.setLeavedate(((Element) Eform.selectNodes(
                        "item[@name=\"leavedate\"]").get(0)).getText().trim());

                inspectionSesData.setMark(((Element) Eform.selectNodes(
                        "item[@name=\"mark\"]").get(0)).getText().trim());
                inspectionSesData.setSidemark(((Element) Eform.selectNodes(
                        "item[@name=\"sidemark\"]").get(0)).getText().trim());
                inspectionSesData.setPicturemarkpath(((Element) Eform.selectNodes(
                        "item[@name=\"preview\"]").get(0)).getText().trim());
                inspectionSesData.setPicturesidemarkpath(((Element) Eform.selectNodes(
                        "item[@name=\"cImkpreview\"]").get(0)).getText().trim());

                // modremark supplies the annotation text and ismsg its flag. The annotation is
                // keyed by the form's inspection number and attributed to the session user.
                modifybean.setContent(((Element) Eform.selectNodes(
                        "item[@name=\"modremark\"]").get(0)).getText().trim());
                modifybean.setIsmsg(((Element) Eform.selectNodes("item[@name=\"ismsg\"]").get(0)).getText().trim());
                modifybean.setUser(usr_id);
                modifybean.setGesnum(((Element) Eform.selectNodes(
                        "item[@name=\"inspectionnum\"]").get(0)).getText().trim());
                // The timestamp is taken while the request is handled and formatted as yyyy-MM-dd
                // HH:mm:ss with a 24-hour clock.
                java.util.Date date = new java.util.Date();
                SimpleDateFormat sdFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                modifybean.setModifydate(sdFormat.format(date));
                // The style is fixed to InspectN, whatever modNum was requested.
                modifybean.setStyle("InspectN");

                // The detail grid is optional. When rows[@name="grid1"] is absent, vector stays
                // null, and null is what doUpdBySesNew receives.
                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                Egrade = (Element) oDoc.selectSingleNode(xpath);
                Vector vector = null;
                ArrayList lst = null;
                if (oDoc.selectSingleNode(
                        "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]") !=
                    null) {
                    vector = new Vector();
                    // Each row becomes a positional list whose order the bean relies on: the row
                    // id, the cells from index 2 onward, five userdata values (picbug, picmark,
                    // picmarkc, pic_path, pic), the form's manunum, and finally cell 0.
                    for (int i = 0; i < Egrade.elements("row").size(); i++) {
                        rowElem = (Element) Egrade.elements("row").get(i);
                        lst = new ArrayList();
                        lst.add(rowElem.attributeValue("id"));
                        // Cells 0 and 1 are skipped in this loop: cell 0 is appended last, and
                        // cell 1 is never stored. A row with 6 cells therefore yields 1 + 4 + 5 +
                        // 1 + 1 = 12 entries.
                        for (int j = 2; j < rowElem.elements("cell").size();j++) {
                            lst.add( ( (Element) rowElem.elements("cell").get(j)).getText());
                        }
                        // All five userdata elements must exist on every row, since each is read
                        // with get(0).
                        lst.add(((Element)rowElem.selectNodes("userdata[@name=\"picbug\"]").get(0)).getText().trim());
                        lst.add(((Element)rowElem.selectNodes("userdata[@name=\"picmark\"]").get(0)).getText().trim());
                        lst.add(((Element)rowElem.selectNodes("userdata[@name=\"picmarkc\"]").get(0)).getText().trim());
                        lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
                        lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
                        // The same form manunum is repeated on every row, so each list carries its
                        // order number.
                        lst.add(((Element) Eform.selectNodes(
                            "item[@name=\"manunum\"]").get(0)).getText().trim());
                                        lst.add(((Element)rowElem.elements("cell").get(0)).getText());
                        vector.add(lst);
                    }
                }
                // Runs on every save, before and regardless of the doSave step, with the
                // inspection number and manunum taken from the form.
                inspectionSes.doUpdBySesNew(tenantID,inspectionnum,c_manunum,modNum,inspectionSesData,vector);
                // Only the doSave action submits the sheet into the approval flow; any other
                // actionID stops after the plain update.
                if (actionID.equals("doSave")) {
                    String inspectionnums = ((Element) Eform.selectNodes(
                        "item[@name=\"inspectionnum\"]").get(0)).getText().trim();
                    if(inspectionnums==null)
                        inspectionnums="";
                    inspectionnums=inspectionnums.trim();

                    SaleConSesBean saleConSes = null;
                    saleConSes = new SaleConSesBean();
                    // The annotation is stored only when its text is non-blank after trimming.
                    if (modifybean.getContent() != null &&
                         !modifybean.getContent().trim().equals("")) //批注意见
                    {
                        saleConSes.addmodify(modifybean,tenantID);
                    }
                    // With no flownum posted, the first column of the first entry that
                    // getFlowListbystfnum returns for this user and InspectNflow is used, so that
                    // list must hold at least one entry.
                    if("".equals(flownum)){
                        List list=tradeflowregBean.getFlowListbystfnum(usr_id,"InspectNflow");
                        flownum=((ArrayList)list.get(0)).get(0).toString().trim();
                    }
                    // A null seqno makes doOk start at "0". Otherwise the step passed on is one
                    // more than the returned one, so "2" becomes "3".
                    String seqno=tradeflowregBean.getSeqno(usr_id,"InspectNflow",flownum);
                    if(seqno == null)
                       {
                        inspectionSes.doOk(inspectionnums,"", "0", "InspectNflow",flownum);
                       }else{
                           int i=Integer.parseInt(seqno)+1;
                           inspectionSes.doOk(inspectionnums,"", String.valueOf(i), "InspectNflow",flownum);
                       }

                    // Marks the sheet's total conclusion "1" after submission; doCansel resets it
                    // to "0".
                    inspectionSes.setTotalConclusion(tenantID,inspectionnums, "1");
                    }
            }

            // 1 is written whenever the try body finishes, whether or not actionID was doSave.
            // When anything throws, the failure is only logged and nothing is written.
            out.print(1);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Inspection_Action", "doNewUpd()",
                         ex.getMessage());
        }
    }


    /**
     * Returns the XML for a *New* sheet being created. It builds the same String map as toNewUpd
     * without approveID and passes it to getNewAddOneInspectionForXML.
     */
    private void toNewAdd(EntWebControl servlet, HttpServletRequest request,
                          HttpServletResponse response) throws ServletException
    {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            HashMap<String,String> hp = new HashMap();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            hp.put("usr_id",usr_id);
            String usrnam = (String) session.getAttribute("usrnam");
            if (usrnam == null) usrnam = "";
            usrnam = usrnam.trim();
            hp.put("usrnam",usrnam);
            String stfcod = (String) session.getAttribute("stfcod");
            if (stfcod == null) stfcod = "";
            stfcod = stfcod.trim();
            hp.put("stfcod",stfcod);
            String manunum = request.getParameter("manunum");
            if(manunum == null) manunum = "";
            else manunum = manunum.trim();
            hp.put("manunum",manunum);
            String root = request.getParameter("root");
            if(root == null) root = "";
            else root = root.trim();
            hp.put("root",root);
            String inspectionnum = request.getParameter("inspectionnum");
            if(inspectionnum == null) inspectionnum = "";
            inspectionnum = inspectionnum.trim();
            hp.put("inspectionnum",inspectionnum);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) tenantID = "";
            tenantID = tenantID.trim();
            hp.put("tenantID",tenantID);
            // Defaults to T0125_edit like toNewUpd.
            String modNum = request.getParameter("modNum");
            if (modNum == null ||modNum.equals("")) {
                modNum = "T0125_edit";
            }
            modNum = modNum.trim();
            hp.put("modNum",modNum);
            // The bean's XML is written unchanged; no existence check happens until doNewAdd.
            strXML = inspectionSes.getNewAddOneInspectionForXML(hp);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
                log.writeLog("ERROR", "", "", "Inspection_Action", "toNewAdd()",
                    ex.getMessage());
                    throw new ServletException("----Error:Inspection_Action.toNewAdd():出错!---" +
                        ex.getMessage());
            }
    }

    /**
     * Creates a *New* sheet. If manuSes reports the form's inspection number absent, the form
     * fields and grid rows go to doAddBySesNew. It writes 1 after an insert and -1 otherwise.
     */
    private void doNewAdd(EntWebControl servlet, HttpServletRequest request,
                     HttpServletResponse response){
        try {
            Document oDoc = (Document) request.getAttribute("oDoc");
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();
            String modNum = request.getParameter("modNum");
            modNum = Utils.nullToDefault(modNum, "InspectN");
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String inspectionnum = request.getParameter("inspectionnum");
            inspectionnum = Utils.nullToSpace(inspectionnum);
            String c_manunum = "";
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            Element oRoot = oDoc.getRootElement();
            Element Eform = null;
            Element Egrade = null;
            Element rowElem = null;
            String xpath = "";
            // Starts at "Y" so a document without metadata answers -1, like a duplicate.
            String strExistManunum = "Y";
            String strmsg="该验货单已存在！";
            if (oRoot.elements(
                    "metadata").size() > 0) {
                xpath = "/root/metadata[@name=\"form\"]";
                Eform = (Element) oDoc.selectSingleNode(xpath);
                InspectionSesData inspectionSesData = new InspectionSesData();
                // The existence check goes through ManuSesBean and is given only the number, with
                // no tenant, while doAdd passes both to InspectionSesBean.
                strExistManunum = manuSes.isExistInspectionnum(((Element) Eform.selectNodes(
                        "item[@name=\"inspectionnum\"]").get(0)).getText().trim());
                // Every form item below is read with get(0), so all must be present. A missing one
                // throws; the catch only logs it, and nothing is written.
                if (strExistManunum.trim().equals("N")) {
                    inspectionSesData.setInspectionnum(((Element) Eform.selectNodes(
                        "item[@name=\"inspectionnum\"]").get(0)).getText().trim());
                    inspectionnum = ((Element) Eform.selectNodes(
                            "item[@name=\"inspectionnum\"]").get(0)).getText().trim();
                    inspectionSesData.setManunum(((Element) Eform.selectNodes(
                        "item[@name=\"manunum\"]").get(0)).getText().trim());
                    c_manunum = ((Element) Eform.selectNodes(
                            "item[@name=\"manunum\"]").get(0)).getText().trim();
                    inspectionSesData.setContractnum(((Element) Eform.selectNodes(
                        "item[@name=\"contractnum\"]").get(0)).getText().trim());

                    inspectionSesData.setSplnum(((Element) Eform.selectNodes(
                        "item[@name=\"splnum\"]").get(0)).getText().trim());

                    inspectionSesData.setFollowman(((Element) Eform.selectNodes(
                        "item[@name=\"followman\"]").get(0)).getText());
                    inspectionSesData.setOperator(((Element) Eform.selectNodes(
                        "item[@name=\"operator\"]").get(0)).getText().trim());
                    inspectionSesData.setInspectionadd(((Element) Eform.selectNodes(
                        "item[@name=\"inspectionadd\"]").get(0)).getText().trim());
                    inspectionSesData.setInspectiondate(((Element) Eform.selectNodes(
                        "item[@name=\"inspectiondate\"]").get(0)).getText().trim());
                    inspectionSesData.setVerifyman(((Element) Eform.selectNodes(
                        "item[@name=\"verifyman\"]").get(0)).getText().trim());
                    inspectionSesData.setConclusion(((Element) Eform.selectNodes(
                        "item[@name=\"conclusion\"]").get(0)).getText().trim());
                    inspectionSesData.setInstance(((Element) Eform.selectNodes(
                        "item[@name=\"instance\"]").get(0)).getText().trim());
                    inspectionSesData.setRemark(((Element) Eform.selectNodes(
                        "item[@name=\"remark\"]").get(0)).getText().trim());
                    inspectionSesData.setFilename(((Element) Eform.selectNodes(
                        "item[@name=\"fileName\"]").get(0)).getText().trim());
                    inspectionSesData.setInspectiondate_end(((Element) Eform.selectNodes(
                            "item[@name=\"inspectiondate_end\"]").get(0)).getText().trim());
                    inspectionSesData.setQualityterms(((Element) Eform.selectNodes(
                            "item[@name=\"qualityterms\"]").get(0)).getText().trim());
                    inspectionSesData.setInspectiontype(((Element) Eform.selectNodes(
                            "item[@name=\"inspectiontype\"]").get(0)).getText().trim());
                    inspectionSesData.setDetectlevels(((Element) Eform.selectNodes(
                            "item[@name=\"detectlevels\"]").get(0)).getText().trim());
                    inspectionSesData.setAcceptcriteria(((Element) Eform.selectNodes(
                            "item[@name=\"acceptcriteria\"]").get(0)).getText().trim());
                    inspectionSesData.setOrdernum(((Element) Eform.selectNodes(
                            "item[@name=\"ordernum\"]").get(0)).getText().trim());
                    inspectionSesData.setLeavedate(((Element) Eform.selectNodes(
                            "item[@name=\"leavedate\"]").get(0)).getText().trim());

                            inspectionSesData.setMark(((Element) Eform.selectNodes(
                                    "item[@name=\"mark\"]").get(0)).getText().trim());
                            inspectionSesData.setSidemark(((Element) Eform.selectNodes(
                                    "item[@name=\"sidemark\"]").get(0)).getText().trim());
                            inspectionSesData.setPicturemarkpath(((Element) Eform.selectNodes(
                                    "item[@name=\"preview\"]").get(0)).getText().trim());
                            inspectionSesData.setPicturesidemarkpath(((Element) Eform.selectNodes(
                                    "item[@name=\"cImkpreview\"]").get(0)).getText().trim());
                    // Same grid parsing as doNewUpd: rows become positional lists of the row id,
                    // cells from index 2, the five userdata values, the form manunum and cell 0.
                    // vector is null when grid1 is absent.
                    xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                    Egrade = (Element) oDoc.selectSingleNode(xpath);
                    Vector vector = null;
                    ArrayList lst = null;
                    if (oDoc.selectSingleNode(
                            "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]") !=
                        null) {
                        vector = new Vector();
                        for (int i = 0; i < Egrade.elements("row").size(); i++) {
                            rowElem = (Element) Egrade.elements("row").get(i);
                            lst = new ArrayList();
                            lst.add(rowElem.attributeValue("id"));
                            for (int j = 2; j < rowElem.elements("cell").size();
                                 j++) {
                                lst.add( ( (Element) rowElem.elements("cell").get(j)).
                                        getText());
                            }
                            lst.add(((Element)rowElem.selectNodes("userdata[@name=\"picbug\"]").get(0)).getText().trim());
                            lst.add(((Element)rowElem.selectNodes("userdata[@name=\"picmark\"]").get(0)).getText().trim());
                            lst.add(((Element)rowElem.selectNodes("userdata[@name=\"picmarkc\"]").get(0)).getText().trim());
                            lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
                            lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
                            lst.add(((Element) Eform.selectNodes(
                                    "item[@name=\"manunum\"]").get(0)).getText().trim());
                            lst.add(((Element)rowElem.elements("cell").get(0)).getText());
                            vector.add(lst);
                        }
                    }
                    // Receives the number and manunum read from the form, not the inspectionnum
                    // request parameter.
                    inspectionSes.doAddBySesNew(tenantID,inspectionnum,c_manunum,modNum,inspectionSesData,vector);

                         }

             }
            // -1 when the flag is "Y", which covers a duplicate and a document without metadata.
            // Any other flag, including "N" after the insert, writes 1.
            if(strExistManunum.equals("Y")){
                        out.print( -1);
                    }else {
                        out.print(1);
                    }
        } catch (Exception ex) {
            // Failures are logged without rethrowing, so execute's catch is never reached from
            // here.
            log.writeLog("ERROR", "", "", "Inspection_Action", "doNewAdd()", ex.getMessage());
        }
    }
    /**
     * 主要给验货单添加--采购自动生成验货单按钮的--用
     */
    private void toNewSal(EntWebControl servlet, HttpServletRequest request,
                          HttpServletResponse response) throws ServletException
    {
        // Builds new-sheet XML from selected purchase lines. manunum, the seqnos list and modNum
        // are passed with the session tenant and user to getOneInspectionBySale.
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String manunum = request.getParameter("manunum");
            if(manunum == null) manunum = "";
            manunum = manunum.trim();
            String seqnos = request.getParameter("seqnos");
            // The literal text "null" is treated the same as a missing parameter and becomes "".
            if(seqnos == null||seqnos.equals("null")) seqnos = "";
            seqnos = seqnos.trim();
            // modNum defaults to InspectN here, not to T0125_edit as in toNewAdd.
            String modNum = request.getParameter("modNum");
            if (modNum == null ||modNum.equals("")) {
                modNum = "InspectN";
            }
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) tenantID = "";
            tenantID = tenantID.trim();
             // seqnos is passed as one string; any splitting is left to the bean.
             strXML = inspectionSes.getOneInspectionBySale(tenantID,modNum,manunum,usr_id,seqnos);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
                log.writeLog("ERROR", "", "", "Inspection_Action", "toNewSal()",
                    ex.getMessage());
                    throw new ServletException("----Error:Inspection_Action.toNewSal():出错!---" +
                        ex.getMessage());
            }
    }
    /*判断输入框中的货号是否重复了*/
    private void chkGoonums(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response) throws ServletException {
      // Passes billnos and goonums, through the Utils helpers, to chkGoonums and writes its answer
      // unchanged, with no content type set.
      try {
          PrintWriter out=response.getWriter();
          HttpSession session=request.getSession(true);
          String tenantID = (String)session.getAttribute("CST_ID");
          tenantID= Utils.getTenantID(tenantID);
          String usr_id = (String)session.getAttribute("usr_id");
          usr_id= Utils.nullToSpace(usr_id);
          String billnos = request.getParameter("billnos");
          billnos= Utils.nullToSpace(billnos);
          String goonums = request.getParameter("goonums");
          goonums= Utils.nullToSpace(goonums);
          String str="";
          // The bean's string is the entire response body.
          str = inspectionSes.chkGoonums(tenantID, usr_id,billnos,goonums);
          out.print(str);

      }catch (Exception ex) {

          log.writeLog("ERROR", "", "", "Inspection_Action", "chkGoonums()",
                       ex.getMessage());
          throw new ServletException("----Error:Inspection_Action.chkGoonums():出错!---" +
                                     ex.getMessage());

      }
      }

    /**
        * 从购销合同“验货”跳转至“验货单”
        */
       private void toSelByGoonums(EntWebControl servlet, HttpServletRequest request,
                      HttpServletResponse response)throws ServletException {
        // Turns a comma-separated list of goods numbers into a quoted list and asks
        // getInspectionForXMLByGoonums for the matching sheet XML.
        StringBuffer strXML = new StringBuffer("");
        try {
            Document oDoc=(Document)request.getAttribute("oDoc");
            PrintWriter out = response.getWriter();
            HttpSession session=request.getSession(true);
            String tenantID = (String)session.getAttribute("CST_ID");
            if(tenantID == null) tenantID="";
            tenantID =tenantID.trim();
            String usr_id = (String)session.getAttribute("usr_id");
            if(usr_id == null) usr_id="";
            usr_id=usr_id.trim();
            String goonums= "";
            String modNum= request.getParameter("modNum");
            // modNum defaults to InspectN.
            if(modNum == null||modNum.equals("")) modNum="InspectN";
            modNum=modNum.trim();
                 String goonums0  = request.getParameter("goonums");
                 if(goonums0 == null) goonums0="";
                 // Only one leading and one trailing comma are stripped. ",,A" becomes ",A", which
                 // later yields an empty first item.
                 if(!goonums0.equals("")){
               if(goonums0.startsWith(",")){
                goonums0 = goonums0.substring(1,goonums0.length());  //去掉第一位的','
               }
               if(goonums0.endsWith(",")){
                goonums0 = goonums0.substring(0,goonums0.length() - 1);  //去掉最后一位的','
               }
              }
                 //转义单引号，防止拼接的货号列表被注入
                 goonums0 = goonums0.replace("'","''");
                 // Quotes are doubled before the commas are turned into "','", otherwise the
                 // separators added here would be doubled too. For ",A1,B2," the steps give
                 // "A1,B2", then "A1','B2", and after wrapping "'A1','B2'".
                 goonums0 = goonums0.replace(",","','");
              // An empty goonums parameter still produces "''", a list holding one empty value.
              goonums = "'"+goonums0+"'";
              String inspectionnum = request.getParameter("inspectionnum");
              if(inspectionnum == null) inspectionnum="";
              // rowsnum is 0 when absent, empty or the literal "undefined". Any other value must
              // parse as an int, or the handler ends in the ServletException below.
              int rowsnum = (request.getParameter("rowsnum") == null ? 0 :
                             ("undefined".equals(request.getParameter("rowsnum")) ? 0 :
                              ("".equals(request.getParameter("rowsnum")) ? 0 :
                               Integer.parseInt(request.getParameter("rowsnum")))));
              // The quoted list goes to the bean as a single string, with the tenant, user, modNum
              // and rowsnum.
              strXML=inspectionSes.getInspectionForXMLByGoonums(tenantID,usr_id,modNum,goonums,rowsnum);
              response.setHeader("content-type", "text/xml;charset=UTF-8");
              response.setContentType("text/xml;charset=UTF-8");
              out.print(strXML);
            }catch (Exception ex) {
                                // Log entries and errors from this handler carry the name
                                // T0125_editAction, not Inspection_Action.
                                log.writeLog("ERROR","","","T0125_editAction","toSelByGoonums()",ex.getMessage());
                                throw new ServletException("----Error:T0125_editAction.toSelByGoonums:出错!---"+ex.getMessage());
                            }
        }
    /**
     * 验货单的撤销
     * @param servlet
     * @param request
     * @param response
     */
    private void doCansel(EntWebControl servlet, HttpServletRequest request,
                          HttpServletResponse response)throws ServletException {
        // Cancels a sheet through doCancel and then resets its total conclusion to "0". 1 is
        // written only when both calls return without throwing.
        try {
            HttpSession session=request.getSession(true);
            PrintWriter out = response.getWriter();
            String tenantID = (String)session.getAttribute("CST_ID");
            if(tenantID == null) tenantID="";
            tenantID = tenantID.trim();
            String modNum= request.getParameter("modNum");
            if(modNum == null||modNum.equals("")) modNum="InspectN";
            modNum=modNum.trim();
            String inspectionnum = request.getParameter("inspectionnum");
            if(inspectionnum == null) inspectionnum="";
            inspectionnum = inspectionnum.trim();
            // modNum, defaulting to InspectN, is passed along with the tenant and number.
            inspectionSes.doCancel(tenantID,inspectionnum,modNum);
            // Runs after doCancel, so a failure in doCancel leaves the conclusion untouched.
            inspectionSes.setTotalConclusion(tenantID,inspectionnum,"0");
            // Any failure skips this line and ends in the logged ServletException instead.
            out.print(1);
        }catch (Exception ex) {
                            log.writeLog("ERROR","","","Inspection_editAction","doCansel()",ex.getMessage());
                            throw new ServletException("----Error:Inspection_editAction.doCansel():出错!---"+ex.getMessage());
                        }
    }

    /**
     * 查询待审批的验货单
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void getNewapprove(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response)throws ServletException {
        // Lists sheets waiting in the InspectNflow flow for the session user. Paging comes from
        // pageCount and pageIndex, defaulting to 0 and 1.
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) tenantID = "";
            tenantID = tenantID.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String pagecount = request.getParameter("pageCount");
            if (pagecount == null || pagecount.equals(""))
                pagecount = "0";
            else
                pagecount = pagecount.trim();
            int pageCount = Integer.parseInt(pagecount);
            String pageindex = request.getParameter("pageIndex");
            if (pageindex == null || pageindex.equals(""))
                pageindex = "1";
            else
                pageindex = pageindex.trim();
            int pageIndex = Integer.parseInt(pageindex);
            String modNum = request.getParameter("modNum");
            if (modNum == null ||modNum.equals("")) {
                modNum = "InspectN";
            }
            modNum = modNum.trim();
            // Must be the same text as the flow code used by doNewUpd, toapprove and doApprove,
            // since each call names the flow by this string.
            final String flowcode = "InspectNflow";
            HashMap hmp = new HashMap();
            hmp.put("tenantID",tenantID);
            hmp.put("usr_id",usr_id);
            hmp.put("flowcode",flowcode);
            // The paging values go in as Integers and the identifiers as Strings.
            hmp.put("pageCount",pageCount);
            hmp.put("pageIndex",pageIndex);
            strXML = inspectionSes.getNewInspectionhApprove(hmp);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR","","","Inspection_editAction","getNewapprove()",ex.getMessage());
            throw new ServletException("----Error:Inspection_editAction.getNewapprove():出错!---"+ex.getMessage());
        }
    }

    /**
     * Returns the approval detail for one sheet from getTrademsgdetail, selected by tenant, flow
     * code, flownum, inspection number, flowflag, tacheseqno and user.
     */
    private void toapprove(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) tenantID = "";
            tenantID = tenantID.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) usr_id = "";
            usr_id = usr_id.trim();
            String inspectionnum = request.getParameter("inspectionnum");
            if(inspectionnum == null) inspectionnum="";
            inspectionnum=inspectionnum.trim();
            String flowflag = request.getParameter("flowflag");
            if(flowflag == null) flowflag="";
            flowflag =flowflag.trim();
            String tacheseqno = request.getParameter("tacheseqno");
            if(tacheseqno == null) tacheseqno="";
            tacheseqno =tacheseqno.trim();
            String flownum = request.getParameter("flownum");
            if(flownum == null)
              flownum = "";
            flownum = flownum.trim();
            // Each parameter is defaulted to "" and trimmed, so the flow bean always receives
            // non-null values.
            strXML = tradeflowregBean.getTrademsgdetail(tenantID,"InspectNflow",flownum,inspectionnum,flowflag,tacheseqno,usr_id);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (IOException e) {
            // Only IOException is caught here. Any other exception leaves toapprove and is logged
            // and rethrown as a ServletException by execute.
            e.printStackTrace();
            log.writeLog("ERROR", "", "", "Inspection_editAction", "toApprove",
                         e.getMessage());
        }
    }

    /**
     * Applies one approval action to a sheet in the InspectNflow flow and writes a code: 0 when
     * the transfer target is already listed, 2 after a transfer, 1 after pass, send-back or joint
     * review, and 9 for a cancelled sheet. An unknown act writes nothing.
     */
    private void doApprove(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response) {
        try {
            PrintWriter out=response.getWriter();
            HttpSession session=request.getSession(true);
            String tenantID = (String)session.getAttribute("CST_ID");
            if(tenantID == null) tenantID="";
            tenantID = tenantID.trim();
            String inspectionnum = request.getParameter("inspectionnum");
            if(inspectionnum == null) inspectionnum="";
            inspectionnum=inspectionnum.trim();
            String flownum = request.getParameter("flownum");
            if(flownum == null) flownum="";
            flownum=flownum.trim();
            String tacheseqno = request.getParameter("tacheseqno");
            if(tacheseqno == null)
              tacheseqno = "";
                      tacheseqno=tacheseqno.trim();
                      String act = request.getParameter("act");
                      if(act == null) act="";
                      act=act.trim();
            String usr_id = (String)session.getAttribute("usr_id");
                      if(usr_id == null) usr_id="";
                      usr_id = usr_id.trim();
                      String appdec = request.getParameter("appdec");
                      if(appdec == null) appdec="";
                      appdec=appdec.trim();
                      String referman=request.getParameter("referman");
                      if(referman == null) referman="";
                      referman =referman.trim();
            // The approval time is kept to the day (yyyy-MM-dd), unlike the stamp with seconds in
            // doNewUpd.
            SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
                      String time = ff.format(new java.util.Date());
            // hmp is read only by InspectNDopass and InspectNDoback; the other branches pass their
            // arguments directly.
            HashMap hmp=new HashMap();
                      hmp.put("tenantID",tenantID);
                      hmp.put("inspectionnum",inspectionnum);
                      hmp.put("flownum",flownum);
                      hmp.put("tacheseqno", tacheseqno);
                      hmp.put("usr_id",usr_id);
                      hmp.put("appdec",appdec);
                      hmp.put("referman",referman);
                      hmp.put("time",time);
                      hmp.put("flowcode","InspectNflow");
                      //如果验货单已经撤销了，那么即使审批被打回，也不应该修改验货单的状态
                      String cansel = inspectionSes.getJudgeCansel(inspectionnum,"0");
                      // A "0" answer from getJudgeCansel overrides whatever act was posted. No
                      // branch below then writes flow records, and the response is 9.
                      if("0".equals(cansel))
                        {
                          act = "0";
                        }
            // Exactly one of the four branches runs, chosen by the posted or overridden act.
            if(act.equals("Z")){   //转批
              // getReferman returns rows whose first column is compared, trimmed, with the
              // requested referman. A null or empty list means no match.
              List list=tradeflowregBean.getReferman(inspectionnum,flownum,tacheseqno,"InspectNflow");
              int tmp=0;
              if(list!=null&&list.size()>0){
                for(int i=0;i<list.size();i++){
                  if(((ArrayList)list.get(i)).get(0).toString().trim().equals(referman)){
                    tmp=1;
                    break;
                  }
                }
              }
              // tmp is 1 only when referman already appears; then nothing is written to the flow
              // and 0 is returned.
              if(tmp==1){
                out.print(0);
              }else{
              // Only a new target is referred, after which 2 is written and no conclusion is
              // changed.
              tradeflowregBean.doflowref(inspectionnum,flownum,tacheseqno,appdec,usr_id,referman,"InspectNflow");
              out.print(2);
              }
            }else if(act.equals("P")){//通过
              // The flow record is written before InspectNDopass updates the sheet; send-back
              // keeps the same order with InspectNDoback.
              tradeflowregBean.doAddTradeflowappinfo("InspectNflow",inspectionnum,tacheseqno,usr_id,"P",appdec,flownum);
              inspectionSes.InspectNDopass(hmp);

                      }else if(act.equals("B")){//打回
              tradeflowregBean.doAddTradeflowappinfo("InspectNflow",inspectionnum,tacheseqno,usr_id,"B",appdec,flownum);
              inspectionSes.InspectNDoback(hmp);

            }else if(act.equals("H")){//会审
              // Joint review records a reply through doreply rather than an approval entry and
              // leaves hmp unused.
              tradeflowregBean.doreply(inspectionnum,flownum,tacheseqno,appdec,usr_id,referman,"InspectNflow");
                      }
            // Pass, send-back and joint review all set the total conclusion to "1" and answer 1.
            // Transfer has already written its own code above.
            if(act.equals("P")||act.equals("B")||act.equals("H")){
              inspectionSes.setTotalConclusion(tenantID,inspectionnum, "1");
              out.print(1);
            }else if(act.equals("0")){//已撤销的验货单无需进入审批流程
              // Reached only through the override above, since a cancelled sheet forces act to
              // "0".
              out.print(9);
            }
        } catch (IOException e) {
            // Only IOException is caught. Other exceptions propagate to execute, which logs them
            // and rethrows them as a ServletException.
            e.printStackTrace();
        }
    }

    /**
     * 验货量限制
     * @param servlet
     * @param request
     * @param response
     */
    private void checkSendqty(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response) {
        // Checks posted quantities. sendData holds a JSON array of row objects; each is checked by
        // checkSendqtyResult against manunum and inspectionnum, and the first failure stops the
        // loop.
        String sendData = request.getParameter("sendData");
        if(sendData==null) sendData="";
        String manunum=request.getParameter("manunum");
        if(manunum==null) manunum="";
        String inspectionnum=request.getParameter("inspectionnum");
        if(inspectionnum==null) inspectionnum="";
        JSONArray jsonarr;
        JSONObject jsonobj;
        PrintWriter out = null;
        // Starts true, so an empty array answers "1".
        boolean ischeck = true;
        String failedGoonum = "";
        String rownum = "";
        try {
            jsonarr = new JSONArray(sendData);
            for (int i = 0; i < jsonarr.length(); i++) {
                jsonobj = jsonarr.getJSONObject(i);
                if (jsonarr != null) {
                    // The check receives the whole row object. The handler itself reads only the
                    // row's goonum, and only for a failing row.
                    ischeck = inspectionSes.checkSendqtyResult(manunum,inspectionnum, jsonobj);
                    if(!ischeck){
                        // The row number is 1-based, so a failure in the third object with goonum
                        // G7 is reported as "3:G7".
                        rownum =(i+1)+"";
                        failedGoonum = jsonobj.getString("goonum"); 
                        break;
                    }                    
                }
            }
            out = response.getWriter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The response is sent as text/text in UTF-8: "1" when every row passed, otherwise
        // "row:goonum" for the first row that failed.
        response.setHeader("content-type", "text/text;charset=UTF-8");
        response.setContentType("text/text;charset=UTF-8");
        if (ischeck)
            out.print("1");
        else {
            out.print(rownum+":"+failedGoonum);
        }
    }

    /**
     * 删除验货单
     *
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    private void deleteOrder(EntWebControl servlet, HttpServletRequest request,
                             HttpServletResponse response) throws ServletException {
        // Deletes the sheets listed in inspectionnums and answers a JSON object whose result field
        // holds the bean's Boolean, or false when no numbers were given.
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) tenantID = "";
            tenantID = tenantID.trim();
            // stfcod and usr_id go into the map exactly as read from the session, without the
            // null-to-empty step applied to the tenant.
            String stfcod = (String) session.getAttribute("stfcod");
            String usr_id = (String) session.getAttribute("usr_id");
            String inspectionnums = request.getParameter("inspectionnums");
            if (inspectionnums == null) inspectionnums = "";
            inspectionnums = inspectionnums.trim();
            Boolean result = false;
            // The bean is called only when StringUtils.isNotBlank accepts the trimmed list;
            // otherwise result stays false.
            if (StringUtils.isNotBlank(inspectionnums)) {
                HashMap tt = new HashMap();
                tt.put("inspectionnums", inspectionnums);
                tt.put("tenantID", tenantID);
                tt.put("stfcod", stfcod);
                tt.put("usr_id", usr_id);
                // The whole list is passed as one string, so splitting it into separate numbers is
                // left to deleteOrder.
                result = inspectionSes.deleteOrder(tt);
            }
            // Built only after the bean returns, so a failure inside deleteOrder skips the JSON
            // answer entirely.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", result);
            out.print(jsonObject.toString());
        }catch (Exception e){
            // Any exception is printed only; nothing is written to the response in that case.
            e.printStackTrace();
        }
    }
}

package belvemex.trade;
import common.log.Logger;
import common.utils.Utils;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;
import salecontract.SaleConSesBean;
import salecontract.SaleCostcalculatorData;

import shipment.Gathering;

/**
 * Handles the sale contract pages. Each handler reads the user and tenant from the session, calls
 * saleConSes or gathering, and prints the result. saleConSes, gathering and the static log start
 * as null, so they must be set before any handler runs.
 */
public class T0105_editAction extends EntWebAction {
    SaleConSesBean saleConSes = null;
    static Logger log = null;
    Gathering gathering = null;

    /**
     * Creates a new contract, optionally from the quotation number in quotnum, and writes the
     * returned XML.
     */
    private void toAdd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String usrnam = (String) session.getAttribute("usrnam");
            usrnam = Utils.nullToSpace(usrnam);
            String modNum = request.getParameter("modNum");
            // This handler reads the module number from the "modNum" parameter with its own
            // default. The other handlers read "mod_id" and fall back to "Tconsz".
            modNum = Utils.nullToDefault(modNum, "T0105_edit");
            String quotnum = request.getParameter("quotnum");
            // Absent becomes an empty string and present is trimmed, so surrounding spaces never
            // reach addOneNewContract.
            quotnum = (quotnum == null)?"":quotnum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String stfcod = (String) session.getAttribute("stfcod");
            // When the session has no stfcod, null goes into the map as is, since HashMap accepts
            // null values.
            if (stfcod != null){
                stfcod = stfcod.trim();
            }
            HashMap hm = new HashMap();
            hm.put("tenantID" ,tenantID );
            hm.put("modNum" ,modNum );
            hm.put("usr_id" ,usr_id );
            hm.put("usrnam" ,usrnam );
            hm.put("stfcod" ,stfcod );
            hm.put("quotnum" ,quotnum );
            strXML = saleConSes.addOneNewContract(hm);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction",
                "toAdd()", ex.getMessage());
            // This handler alone rethrows as ServletException. The others only log and return
            // normally, leaving the response body empty.
            throw new ServletException("----Error:T0105_editAction.toAdd():\u51fa\u9519!---"+ex.getMessage());
        }
    }


    /**
     * Writes export XML filtered by year, month and type. Each of these is an empty string when
     * absent.
     */
    private void toAllExport(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String year = request.getParameter("year");
            year = Utils.nullToSpace(year);
            String month = request.getParameter("month");
            month = Utils.nullToSpace(month);
            String type = request.getParameter("type");
            type = Utils.nullToSpace(type);
            strXML = saleConSes.getExportForXML(tenantID, year, month, type);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction",
                         "toAllExport()", ex.getMessage());
        }
    }

    /**
     * Writes one page of pre-contract records between bdate and edate, filtered by helpmark and
     * type. The type defaults to "C".
     */
    private void toListPreContract(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String helpmark = request.getParameter("helpmark");
            helpmark = Utils.nullToSpace(helpmark);
            String month = request.getParameter("month");
            month = Utils.nullToSpace(month);
            String type = request.getParameter("type");
            type = Utils.nullToDefault(type,"C");
            // An absent pageCount becomes 0 and an absent pageIndex becomes 1. A non-numeric value
            // throws NumberFormatException, which the catch only logs, so no XML is written.
            int pageCount = Integer.parseInt(request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim());
            int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim());
            // strorder and colid are passed on unchanged and may be null, unlike the parameters
            // normalized above.
            String strorder = request.getParameter("strorder");
            String colid = request.getParameter("colid");
            String modNum = request.getParameter("mod_id");
            modNum = Utils.nullToDefault(modNum,"Tconsz");
            String bdate = request.getParameter("bdate");
            bdate = Utils.nullToSpace(bdate);
            String edate = request.getParameter("edate");
            edate = Utils.nullToSpace(edate);
            strXML = saleConSes.getListPreContract(tenantID,usr_id,modNum,bdate,edate,type,helpmark,pageCount,pageIndex, colid, strorder);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction",
                         "getListPreContract", ex.getMessage());
        }
    }

    /**
     * Loads one pre-contract by its contract number for editing.
     */
    private void toUpdPreContractByC(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);
            String modNum = request.getParameter("mod_id");
            modNum = Utils.nullToDefault(modNum,"Tconsz");
            String usrnam = (String) session.getAttribute("usrnam");
            usrnam = Utils.nullToSpace(usrnam);
            strXML = saleConSes.getOnePreContract(tenantID,modNum,contractnum,usr_id,usrnam);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction",
                         "toUpdPreContractByC", ex.getMessage());
        }
    }

    /**
     * Writes earnings for one contract from gathering. The type defaults to "C".
     */
    private void toListEarnings(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);
            String modNum = request.getParameter("mod_id");
            modNum = Utils.nullToDefault(modNum,"Tconsz");
            String type = request.getParameter("type");
            type = Utils.nullToDefault(type,"C");
            strXML = gathering.getListEarnings(tenantID,usr_id, type, contractnum, modNum);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction",
                         "toListEarnings", ex.getMessage());
        }
    }

    /**
     * Writes payment detail for one contract from saleConSes.
     */
    private void toListPay(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);
            String modNum = request.getParameter("mod_id");
            modNum = Utils.nullToDefault(modNum,"Tconsz");
            String type = request.getParameter("type");
            type = Utils.nullToDefault(type,"C");
            strXML = saleConSes.getPayDetail(tenantID,modNum, contractnum, usr_id, type);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction",
                         "toListEarnings", ex.getMessage());
        }
    }

    /**
     * Writes fee detail for one contract from gathering.
     */
    private void toListFee(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String contractnum = request.getParameter("contractnum");
            contractnum = Utils.nullToSpace(contractnum);
            String modNum = request.getParameter("mod_id");
            modNum = Utils.nullToDefault(modNum,"Tconsz");
            String type = request.getParameter("type");
            type = Utils.nullToDefault(type,"C");
            strXML = gathering.getFeeDetail(tenantID,usr_id,contractnum,type,modNum);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction",
                         "toListFee", ex.getMessage());
        }
    }

    /**
     * Same as toUpdPreContractByC, but the record is looked up by shipmentnum.
     */
    private void toUpdPreContractByS(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String shipmentnum = request.getParameter("shipmentnum");
            shipmentnum = Utils.nullToSpace(shipmentnum);
            String modNum = request.getParameter("mod_id");
            modNum = Utils.nullToDefault(modNum,"Tconsz");
            String usrnam = (String) session.getAttribute("usrnam");
            usrnam = Utils.nullToSpace(usrnam);
            strXML = saleConSes.getOnePreContractByS(tenantID,modNum,shipmentnum,usr_id,usrnam);
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0105_editAction",
                         "toUpdPreContractByS", ex.getMessage());
        }
    }
    /**
     * Saves an edited pre-contract from the posted XML. It takes the cost figures from the
     * cost-form metadata, grid1 rows as cell lists, and totals from the form metadata. The result
     * goes to the client as 1 or 0.
     */
    private void doUpdPreContract(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
        // The document comes from a request attribute, not a parameter, so it must be attached
        // before this runs. These lines sit outside the try, so a null document fails at
        // getRootElement and the exception leaves the method without being logged here.
        Document oDoc = (Document)request.getAttribute("oDoc");
        String tenantID = (String) request.getSession().getAttribute("CST_ID");
        boolean b =false;
        tenantID = Utils.getTenantID(tenantID);
        String modNum = request.getParameter("mod_id");
        modNum = Utils.nullToDefault(modNum,"Tconsz");
        String type = request.getParameter("type");
        type = Utils.nullToDefault(type,"C");
        Element oRoot = oDoc.getRootElement();
        Element Eform = null;
        Element Eform_cost = null ;
        Element Egrade = null ;
        Element rowElem = null;
        String xpath = "";
        String usr_id = (String) request.getSession().getAttribute("usr_id");
        usr_id = Utils.nullToSpace(usr_id);
        try {
            PrintWriter out = response.getWriter();
            // Without any metadata element, nothing is read or saved.
            if (oRoot.elements("metadata").size()>0) {
                xpath = "/root/metadata[@category=\"form\"]";
                Eform = (Element) oDoc.selectSingleNode(xpath);
                xpath = "/root/metadata[@name=\"cost-form\"]" ;
                Eform_cost = (Element) oDoc.selectSingleNode(xpath);

                SaleCostcalculatorData costcalculatorData = new SaleCostcalculatorData();
                // Every item must exist in the cost form, because get(0) on an empty result throws
                // IndexOutOfBoundsException. A missing cost-form metadata makes Eform_cost null
                // and throws too. Either way the catch only logs, and neither 0 nor 1 is written.
                costcalculatorData.setAgioamt(((Element) Eform_cost.selectNodes("item[@name=\"agioamt\"]").get(0)).getText().trim());
                costcalculatorData.setAgiorate(((Element) Eform_cost.selectNodes("item[@name=\"agiorate\"]").get(0)).getText().trim());
                costcalculatorData.setAllcostamt(((Element) Eform_cost.selectNodes("item[@name=\"allcostamt\"]").get(0)).getText().trim());
                costcalculatorData.setAllfeeFamt(((Element) Eform_cost.selectNodes("item[@name=\"allfeeFamt\"]").get(0)).getText().trim());
                costcalculatorData.setAllfeeFrate(((Element) Eform_cost.selectNodes("item[@name=\"allfeeFrate\"]").get(0)).getText().trim());
                costcalculatorData.setAllfeeSamt(((Element) Eform_cost.selectNodes("item[@name=\"allfeeSamt\"]").get(0)).getText().trim());
                costcalculatorData.setAllfeeSrate(((Element) Eform_cost.selectNodes("item[@name=\"allfeeSrate\"]").get(0)).getText().trim());
                costcalculatorData.setAllsellamt(((Element) Eform_cost.selectNodes("item[@name=\"allsellamt\"]").get(0)).getText().trim());
                costcalculatorData.setBankfeeamt(((Element) Eform_cost.selectNodes("item[@name=\"bankfeeamt\"]").get(0)).getText().trim());
                costcalculatorData.setBankfeerate(((Element) Eform_cost.selectNodes("item[@name=\"bankfeerate\"]").get(0)).getText().trim());
                costcalculatorData.setCommisionamt(((Element) Eform_cost.selectNodes("item[@name=\"commisionamt\"]").get(0)).getText().trim());
                // The item is read under the name "commisionrates", so the client must send it
                // under that exact name, not "commisionrate".
                costcalculatorData.setCommisionrate(((Element) Eform_cost.selectNodes("item[@name=\"commisionrates\"]").get(0)).getText().trim());
                costcalculatorData.setExchangerate(((Element) Eform_cost.selectNodes("item[@name=\"exchangerate\"]").get(0)).getText().trim());
                costcalculatorData.setFee1amt(((Element) Eform_cost.selectNodes("item[@name=\"fee1amt\"]").get(0)).getText().trim());
                costcalculatorData.setFee2amt(((Element) Eform_cost.selectNodes("item[@name=\"fee2amt\"]").get(0)).getText().trim());
                costcalculatorData.setFee3amt(((Element) Eform_cost.selectNodes("item[@name=\"fee3amt\"]").get(0)).getText().trim());
                costcalculatorData.setFee4amt(((Element) Eform_cost.selectNodes("item[@name=\"fee4amt\"]").get(0)).getText().trim());
                costcalculatorData.setGainrate(((Element) Eform_cost.selectNodes("item[@name=\"gainrate\"]").get(0)).getText().trim());
                costcalculatorData.setGainRMBamt(((Element) Eform_cost.selectNodes("item[@name=\"gainRMBamt\"]").get(0)).getText().trim());
                costcalculatorData.setGainUSDamt(((Element) Eform_cost.selectNodes("item[@name=\"gainUSDamt\"]").get(0)).getText().trim());
                costcalculatorData.setInsurefeeamt(((Element) Eform_cost.selectNodes("item[@name=\"insurefeeamt\"]").get(0)).getText().trim());
                costcalculatorData.setInsurefeerate(((Element) Eform_cost.selectNodes("item[@name=\"insurefeerate\"]").get(0)).getText().trim());
                costcalculatorData.setOtherfeeFamt(((Element) Eform_cost.selectNodes("item[@name=\"otherfeeFamt\"]").get(0)).getText().trim());
                costcalculatorData.setOtherfeeSamt(((Element) Eform_cost.selectNodes("item[@name=\"otherfeeSamt\"]").get(0)).getText().trim());
                costcalculatorData.setRemarkF(((Element) Eform_cost.selectNodes("item[@name=\"remarkF\"]").get(0)).getText().trim());
                costcalculatorData.setRemarkS(((Element) Eform_cost.selectNodes("item[@name=\"remarkS\"]").get(0)).getText().trim());
                costcalculatorData.setShipfeeamt(((Element) Eform_cost.selectNodes("item[@name=\"shipfeeamt\"]").get(0)).getText().trim());
                costcalculatorData.setUntreadtaxamt(((Element) Eform_cost.selectNodes("item[@name=\"untreadtaxamt\"]").get(0)).getText().trim());
                costcalculatorData.setUntreadtaxrate(((Element) Eform_cost.selectNodes("item[@name=\"untreadtaxrate\"]").get(0)).getText().trim());
                costcalculatorData.setVataxamt(((Element) Eform_cost.selectNodes("item[@name=\"vataxamt\"]").get(0)).getText().trim());
                costcalculatorData.setVataxrate(((Element) Eform_cost.selectNodes("item[@name=\"vataxrate\"]").get(0)).getText().trim());


                costcalculatorData.setType(type);

                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                Egrade = (Element) oDoc.selectSingleNode(xpath);
                Vector v = new Vector();
                ArrayList lst = null;
                // Rows are read only when at least one row exists under grid1. A grid with no
                // rows, or no grid at all, passes an empty Vector to updPreContract.
                if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
                    for (int i = 0; i < Egrade.elements("row").size(); i++) {
                    rowElem = (Element) Egrade.elements("row").get(i);
                    // Each row becomes one list of raw cell texts. Unlike the form items, these
                    // are not trimmed. A row of 4 cells gives a list of 3.
                    lst = new ArrayList();
                    // the first cell of each row is skipped
                    for (int j=1;j<rowElem.elements("cell").size();j++){
                        lst.add(((Element) rowElem.elements("cell").get(j)).getText());
                    }
                    v.add(lst);
                }
                }
                String contractnum ="";
                String caigou_cost = "" ;
                String allfeeFamty = "" ;
                String untreadtaxamt = "";
                String profit = "";
                String sprofit = "";
                String gainf_amt = "";
                String scaigou_cost ="";
                String sallfeeFamt = "";
                String suntreadtaxamt = "";
                String gainr_amt = "";

                contractnum = ((Element) Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim();
                caigou_cost = ((Element) Eform.selectNodes("item[@name=\"caigou_cost\"]").get(0)).getText().trim();
                allfeeFamty = ((Element) Eform.selectNodes("item[@name=\"allfeeFamty\"]").get(0)).getText().trim();
                // The item is named "untreadtaxamty", while the local variable is untreadtaxamt.
                // Renaming either side breaks the match with the client form.
                untreadtaxamt = ((Element) Eform.selectNodes("item[@name=\"untreadtaxamty\"]").get(0)).getText().trim();
                profit = ((Element) Eform.selectNodes("item[@name=\"profit\"]").get(0)).getText().trim();
                sprofit = ((Element) Eform.selectNodes("item[@name=\"sprofit\"]").get(0)).getText().trim();
                gainf_amt = ((Element) Eform.selectNodes("item[@name=\"gainf_amt\"]").get(0)).getText().trim();
                scaigou_cost = ((Element) Eform.selectNodes("item[@name=\"scaigou_cost\"]").get(0)).getText().trim();
                sallfeeFamt = ((Element) Eform.selectNodes("item[@name=\"sallfeeFamt\"]").get(0)).getText().trim();
                suntreadtaxamt = ((Element) Eform.selectNodes("item[@name=\"suntreadtaxamt\"]").get(0)).getText().trim();
                gainr_amt = ((Element) Eform.selectNodes("item[@name=\"gainr_amt\"]").get(0)).getText().trim();

                String contractf_amt ="";
                String contractr_amt = "";
                // Only "S" switches to the invoice fields. Any other type, including the default
                // "C", uses the contract fields. For "S", contractnum is replaced by invoicenum,
                // but the contractnum item read earlier must still exist or get(0) throws first.
                if(type.equals("S")){
                    contractnum = ((Element) Eform.selectNodes("item[@name=\"invoicenum\"]").get(0)).getText().trim();
                    contractf_amt = ((Element) Eform.selectNodes("item[@name=\"invoicef_amt\"]").get(0)).getText().trim();
                    contractr_amt = ((Element) Eform.selectNodes("item[@name=\"invoicer_amt\"]").get(0)).getText().trim();
                }else{
                    contractf_amt = ((Element) Eform.selectNodes("item[@name=\"contractf_amt\"]").get(0)).getText().trim();
                    contractr_amt = ((Element) Eform.selectNodes("item[@name=\"contractr_amt\"]").get(0)).getText().trim();
                }

                b = saleConSes.updPreContract(tenantID,modNum,usr_id,costcalculatorData,v,
                                            contractnum,caigou_cost,allfeeFamty,untreadtaxamt,
                                            profit,sprofit,gainf_amt,scaigou_cost,sallfeeFamt,
                                            suntreadtaxamt,gainr_amt,contractf_amt,contractr_amt);
            }


            // The response body is the bare text 1 or 0. When metadata is absent, b stays false
            // and 0 is written. When an exception is caught, nothing is written.
            if(b){
                out.print(1);
            }else{
                out.print(0);
            }
        } catch (Exception e) {
            // The stack trace goes to standard error, and only the message goes to the application
            // log.
            e.printStackTrace();
            log.writeLog("ERROR", "", "", "T0105_editAction",
                         "doUpdPreContract", e.getMessage());
        }
    }


}

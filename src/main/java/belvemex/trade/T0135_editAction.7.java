package belvemex.trade;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;
import org.json.JSONObject;

import shipment.ShipSesBean;
import shipment.ShipmenthBean;

public class T0135_editAction extends EntWebAction {
    ShipSesBean shipSes = null;
    OptSesEJBBean optSesEJB = null;
    Logger log = new Logger();

    // Reads the posted JSON and XML form data into a shipment bean, collects the grid rows and saves them.
    private void doAddSap(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
        try {
            Document oDoc = (org.dom4j.Document) request.getAttribute("oDoc");
            HttpSession session = request.getSession(true);
            PrintWriter out = response.getWriter();

            String modNum = request.getParameter("modNum");
            modNum = Utils.nullToDefault(modNum, "Booksap");
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String usrnam = (String) session.getAttribute("usrnam");
            usrnam = Utils.nullToSpace(usrnam);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String asp_cod = (String) session.getAttribute("asp_cod");
            if (asp_cod == null) {
                asp_cod = "";
            }

            String shipTempID = request.getParameter("shipTempID");
            shipTempID = Utils.nullToSpace(shipTempID);
            String pageIndex = request.getParameter("pageIndex");
            pageIndex = Utils.nullToSpace(pageIndex);
            String pageCount = request.getParameter("pageCount");
            pageCount = Utils.nullToSpace(pageCount);
            String bgPageIndex = request.getParameter("bgPageIndex");// 客户选择的页签位置
            bgPageIndex = Utils.nullToSpace(bgPageIndex);
            String bgPageCount = request.getParameter("bgPageCount");
            bgPageCount = Utils.nullToSpace(bgPageCount);

            String changeStatus = request.getParameter("changeStatus");
            changeStatus = Utils.nullToSpace(changeStatus);
            String status = request.getParameter("status");
            status = Utils.nullToSpace(status);
            JSONObject json = new JSONObject();

            // Escape raw line breaks before parsing the posted JSON
            String jsonstr = request.getParameter("json");
            jsonstr = jsonstr.replaceAll("(\r\n|\n|\r|\n\r)", "\\\\r\\\\n");

            json = new JSONObject(jsonstr);

            String syspath = "";
            syspath = optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");
            String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
            language = Utils.nullToDefault(language, "zh-cn");
            HashMap hm = new HashMap();
            hm.put("shipTempID", shipTempID);
            hm.put("pageIndex", pageIndex);
            hm.put("pageCount", pageCount);
            hm.put("bgPageIndex", bgPageIndex);
            hm.put("bgPageCount", bgPageCount);
            hm.put("language", language);
            hm.put("modNum", modNum);
            hm.put("syspath", syspath);
            hm.put("asp_cod", asp_cod);
            hm.put("usrnam", usrnam);

            Element oRoot = oDoc.getRootElement();
            Element Eform_tra = null;
            Element Eform_tit = null;
            Element Egrade = null;
            Element rowElem = null;
            String xpath = "";
            if (oRoot.elements("metadata").size() > 0) {
                xpath = "/root/metadata[@name=\"form2\"]";
                Eform_tra = (Element) oDoc.selectSingleNode(xpath);

                xpath = "/root/metadata[@name=\"form3\"]";
                Eform_tit = (Element) oDoc.selectSingleNode(xpath);

                ShipmenthBean shipmenthBean = new ShipmenthBean();
                shipmenthBean.setShipmentnum(json.getString("c_shipmentnum"));
                shipmenthBean.setContractnum(json.getString("c_contractnum"));
                shipmenthBean.setExportdate(json.getString("c_exportdate"));
                shipmenthBean.setPriceterms(json.getString("c_priceterms"));
                shipmenthBean.setPriceterms1(json.getString("c_priceterms1"));
                shipmenthBean.setPayterms(json.getString("c_payterms"));
                shipmenthBean.setCursys(json.getString("c_cursys"));
                shipmenthBean.setTradecountry(json.getString("c_tradecountry"));
                shipmenthBean.setTrademode(json.getString("c_trademode"));
                shipmenthBean.setAppcustoms(json.getString("c_appcustoms"));
                shipmenthBean.setCanaftvernum(json.getString("c_canaftvernum"));
                shipmenthBean.setGooname(json.getString("c_gooname"));
                shipmenthBean.setInovicedate(json.getString("c_inovicedate"));
                shipmenthBean.setGescod(json.getString("c_gescod"));
                shipmenthBean.setGesnam(json.getString("c_gesnam"));
                shipmenthBean.setMiddlemun(json.getString("c_middlemun"));
                shipmenthBean.setEx2(json.getString("c_ex2"));
                shipmenthBean.setApplyamt(json.getString("hc_applyamt"));
                shipmenthBean.setStfnum(usr_id);
                shipmenthBean.setDingcoperator(json.getString("c_dingcoperator"));
                shipmenthBean.setDingcdate(json.getString("c_dingcdate"));
                shipmenthBean.setConStfnum(json.getString("c_conStfnum"));
                shipmenthBean.setConStfnam(json.getString("c_conStfnam"));
                shipmenthBean.setCompnum(json.getString("c_compnum"));
                shipmenthBean.setGatheringterm(json.getString("c_gatheringterm"));
                shipmenthBean.setOpertype(json.getString("c_opertype"));
                shipmenthBean.setRmbamt(json.getString("hc_rmbamt"));
                shipmenthBean.setExchangerate(json.getString("hc_exrate"));
                shipmenthBean.setFilename(json.getString("c_filename"));
                shipmenthBean.setDzynum(json.getString("c_dzynum"));
                shipmenthBean.setCommisionrate(json.getString("hc_commisionrate"));
                shipmenthBean.setCommision(json.getString("hc_commision"));
                shipmenthBean.setPicturemark64(json.getString("c_preview"));
                shipmenthBean.setPicturemark(json.getString("c_source"));
                shipmenthBean.setPicturesidemark64(json.getString("c_cImkpreview"));
                shipmenthBean.setPicturesidemark(json.getString("c_cImksource"));
                shipmenthBean.setClsnum(json.getString("c_clsnum"));
                shipmenthBean.setRemark(json.getString("c_remark"));
                shipmenthBean.setGoodssupply(json.getString("c_goodssupply"));
                shipmenthBean.setLcamt(json.getString("hc_amt"));
                shipmenthBean.setInvoiceamt(json.getString("c_invoiceamt"));
                shipmenthBean.setInstocknum(json.getString("c_instocknum"));

                shipmenthBean.setEx31(json.has("c_ex31") ? json.get("c_ex31").toString().trim():"");
	        	shipmenthBean.setEx32(json.has("c_ex32") ? json.get("c_ex32").toString().trim():"");
	        	shipmenthBean.setEx33(json.has("c_ex33") ? json.get("c_ex33").toString().trim():"");
	        	shipmenthBean.setEx34(json.has("c_ex34") ? json.get("c_ex34").toString().trim():"");
	        	shipmenthBean.setEx35(json.has("c_ex35") ? json.get("c_ex35").toString().trim():"");
	        	shipmenthBean.setEx36(json.has("c_ex36") ? json.get("c_ex36").toString().trim():"");
	        	shipmenthBean.setEx37(json.has("c_ex37") ? json.get("c_ex37").toString().trim():"");
	        	shipmenthBean.setEx38(json.has("c_ex38") ? json.get("c_ex38").toString().trim():"");
	        	shipmenthBean.setEx39(json.has("c_ex39") ? json.get("c_ex39").toString().trim():"");
	        	shipmenthBean.setEx40(json.has("c_ex40") ? json.get("c_ex40").toString().trim():"");
	        	shipmenthBean.setEx41(json.has("c_ex41") ? json.get("c_ex41").toString().trim():"");
	        	shipmenthBean.setEx42(json.has("c_ex42") ? json.get("c_ex42").toString().trim():"");
	        	shipmenthBean.setEx43(json.has("c_ex43") ? json.get("c_ex43").toString().trim():"");
	        	shipmenthBean.setEx44(json.has("c_ex44") ? json.get("c_ex44").toString().trim():"");
	        	shipmenthBean.setEx45(json.has("c_ex45") ? json.get("c_ex45").toString().trim():"");
	        	shipmenthBean.setEx46(json.has("c_ex46") ? json.get("c_ex46").toString().trim():"");
	        	shipmenthBean.setEx47(json.has("c_ex47") ? json.get("c_ex47").toString().trim():"");
	        	shipmenthBean.setEx48(json.has("c_ex48") ? json.get("c_ex48").toString().trim():"");
	        	shipmenthBean.setEx49(json.has("c_ex49") ? json.get("c_ex49").toString().trim():"");
	        	shipmenthBean.setEx50(json.has("c_ex50") ? json.get("c_ex50").toString().trim():"");

                shipmenthBean.setEx1(((Element) Eform_tra.selectNodes("item[@name=\"ex1\"]").get(0)).getText().trim());
                shipmenthBean.setShipport(((org.dom4j.Element) Eform_tra.selectNodes("item[@name=\"shipport\"]").get(0)).getText().trim());
                shipmenthBean.setDestport(((Element) Eform_tra.selectNodes("item[@name=\"destport\"]").get(0)).getText().trim());
                shipmenthBean.setTransferport(((Element) Eform_tra.selectNodes("item[@name=\"transferport\"]").get(0)).getText().trim());
                shipmenthBean.setShipdate(((Element) Eform_tra.selectNodes("item[@name=\"shipdate\"]").get(0)).getText().trim());
                shipmenthBean.setBookingdate(((Element) Eform_tra.selectNodes("item[@name=\"bookingdate\"]").get(0)).getText().trim());
                shipmenthBean.setForwarder(((Element) Eform_tra.selectNodes("item[@name=\"forwarder\"]").get(0)).getText().trim());
                shipmenthBean.setCarriage(((Element) Eform_tra.selectNodes("item[@name=\"carriage\"]").get(0)).getText().trim());
                shipmenthBean.setForwardercontel(((Element) Eform_tra.selectNodes("item[@name=\"forwardercontel\"]").get(0)).getText().trim());
                shipmenthBean.setForwarderconman(((Element) Eform_tra.selectNodes("item[@name=\"forwarderconman\"]").get(0)).getText().trim());
                shipmenthBean.setBilloflad(((Element) Eform_tra.selectNodes("item[@name=\"billoflad\"]").get(0)).getText().trim());
                if(Eform_tra.selectNodes("item[@name=\"batchflg\"]") != null && Eform_tra.selectNodes("item[@name=\"batchflg\"]").size() > 0) {
                    if((Element)Eform_tra.selectNodes("item[@name=\"batchflg\"]").get(0) != null) {
                        shipmenthBean.setBatchflg(((Element) Eform_tra.selectNodes("item[@name=\"batchflg\"]").get(0)).getText().trim());
                    } else {
                        shipmenthBean.setBatchflg("N");
                    }
                }else{
                    shipmenthBean.setBatchflg("N");
                }
                if(Eform_tra.selectNodes("item[@name=\"transferflg\"]") != null && Eform_tra.selectNodes("item[@name=\"transferflg\"]").size() > 0) {
                    if((Element)Eform_tra.selectNodes("item[@name=\"transferflg\"]").get(0) != null) {
                        shipmenthBean.setTransferflg(((Element) Eform_tra.selectNodes("item[@name=\"transferflg\"]").get(0)).getText().trim());
                    } else {
                        shipmenthBean.setTransferflg("N");
                    }
                }else{
                    shipmenthBean.setTransferflg("N");
                }
                shipmenthBean.setShipowner(((Element) Eform_tra.selectNodes("item[@name=\"shipowner\"]").get(0)).getText().trim());
                shipmenthBean.setShipnam(((Element) Eform_tra.selectNodes("item[@name=\"shipnam\"]").get(0)).getText().trim());
                shipmenthBean.setLoosenam(((Element) Eform_tra.selectNodes("item[@name=\"loosenam\"]").get(0)).getText().trim());
                shipmenthBean.setSailschedule(((Element) Eform_tra.selectNodes("item[@name=\"sailschedule\"]").get(0)).getText().trim());
                shipmenthBean.setCounterqty(((Element) Eform_tra.selectNodes("item[@name=\"counterqty\"]").get(0)).getText().trim());
                shipmenthBean.setCountertype(((Element) Eform_tra.selectNodes("item[@name=\"countertype\"]").get(0)).getText().trim());
                shipmenthBean.setBoxtype(((Element) Eform_tra.selectNodes("item[@name=\"boxtype\"]").get(0)).getText().trim());
                shipmenthBean.setShipmentdate(((Element) Eform_tra.selectNodes("item[@name=\"shipmentdate\"]").get(0)).getText().trim());
                shipmenthBean.setContainernum(((Element) Eform_tra.selectNodes("item[@name=\"containernum\"]").get(0)).getText().trim());
                shipmenthBean.setEnconnum(((Element) Eform_tra.selectNodes("item[@name=\"enconnum\"]").get(0)).getText().trim());
                shipmenthBean.setFieldstation(((Element) Eform_tra.selectNodes("item[@name=\"fieldstation\"]").get(0)).getText().trim());
                shipmenthBean.setFdcontel(((Element) Eform_tra.selectNodes("item[@name=\"fdcontel\"]").get(0)).getText().trim());
                shipmenthBean.setFdconman(((Element) Eform_tra.selectNodes("item[@name=\"fdconman\"]").get(0)).getText().trim());
                shipmenthBean.setLoosedate(((Element) Eform_tra.selectNodes("item[@name=\"loosedate\"]").get(0)).getText().trim());
                shipmenthBean.setEndportdate(((Element) Eform_tra.selectNodes("item[@name=\"endportdate\"]").get(0)).getText().trim());
                shipmenthBean.setMark(((Element) Eform_tra.selectNodes("item[@name=\"mark\"]").get(0)).getText().trim());
                shipmenthBean.setYloosedate(((Element) Eform_tra.selectNodes("item[@name=\"yloosedate\"]").get(0)).getText().trim());
                shipmenthBean.setYreachdate(((Element) Eform_tra.selectNodes("item[@name=\"yreachdate\"]").get(0)).getText().trim());
                shipmenthBean.setBladingtop(((Element) Eform_tit.selectNodes("item[@name=\"bladingtop\"]").get(0)).getText().trim());
                shipmenthBean.setShipman(((Element) Eform_tit.selectNodes("item[@name=\"shipman\"]").get(0)).getText().trim());
                shipmenthBean.setConsignee(((Element) Eform_tit.selectNodes("item[@name=\"consignee\"]").get(0)).getText().trim());
                shipmenthBean.setInformman(((Element) Eform_tit.selectNodes("item[@name=\"informman\"]").get(0)).getText().trim());
                shipmenthBean.setBank(((Element) Eform_tit.selectNodes("item[@name=\"cbank\"]").get(0)).getText().trim());
                shipmenthBean.setEndbilldate(((Element) Eform_tit.selectNodes("item[@name=\"endbilldate\"]").get(0)).getText().trim());
                shipmenthBean.setFinvoicenum(((Element) Eform_tra.selectNodes("item[@name=\"finvoicenum\"]").get(0)).getText().trim());
                shipmenthBean.setFinvoicepri(((Element) Eform_tra.selectNodes("item[@name=\"finvoicepri\"]").get(0)).getText().trim());
                shipmenthBean.setEinvoicenum(((Element) Eform_tra.selectNodes("item[@name=\"einvoicenum\"]").get(0)).getText().trim());
                shipmenthBean.setSendbillpri(((Element) Eform_tra.selectNodes("item[@name=\"sendbillpri\"]").get(0)).getText().trim());
                shipmenthBean.setSendbilldate(((Element) Eform_tra.selectNodes("item[@name=\"sendbilldate\"]").get(0)).getText().trim());
                shipmenthBean.setNoticebank(((Element) Eform_tra.selectNodes("item[@name=\"noticebank\"]").get(0)).getText().trim());
                shipmenthBean.setExpressnum(((Element) Eform_tra.selectNodes("item[@name=\"expressnum\"]").get(0)).getText().trim());
                shipmenthBean.setStatus(status);

                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
                Egrade = (Element) oDoc.selectSingleNode(xpath);
                Vector v = null;
                ArrayList lst = null;
                if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
                    v = new Vector();
                    for (int i = 0; i < Egrade.elements("row").size(); i++) {
                        rowElem = (Element) Egrade.elements("row").get(i);
                        lst = new ArrayList();
                        lst.add(rowElem.attributeValue("id"));
                        for (int j = 1; j < rowElem.elements("cell").size(); j++) {
                            lst.add(((Element) rowElem.elements("cell").get(j)).getText());
                        }
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
                        String filename_path = ((Element) rowElem.selectNodes("userdata[@name=\"filename_path\"]").get(0)).getText().trim();
                        lst.add(filename_path);
                        lst.add(json.getString("c_contractnum"));
                        lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename\"]").get(0)).getText().trim());
                        lst.add(((Element) rowElem.elements("cell").get(0)).getText());
                        v.add(lst);
                    }
                }
                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
                Egrade = (Element) oDoc.selectSingleNode(xpath);
                Vector vaptoc = null;
                ArrayList lstaptoc = null;
                if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
                    vaptoc = new Vector();
                    for (int i = 0; i < Egrade.elements("row").size(); i++) {
                        rowElem = (Element) Egrade.elements("row").get(i);
                        lstaptoc = new ArrayList();
                        lstaptoc.add(rowElem.attributeValue("id"));
                        for (int j = 1; j < rowElem.elements("cell").size(); j++) {
                            lstaptoc.add(((Element) rowElem.elements("cell").get(j)).getText());
                        }
                        lstaptoc.add(((Element) rowElem.elements("cell").get(0)).getText());
                        vaptoc.add(lstaptoc);
                    }
                }
                xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]";

                Egrade = (Element) oDoc.selectSingleNode(xpath);

                if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row") != null) {
                    for (int i = 0; i < Egrade.elements("row").size(); i++) {
                        rowElem = (Element) Egrade.elements("row").get(i);

                        if ("c_shipfee".equals(rowElem.attributeValue("id"))) {
                            shipmenthBean.setShipfee(((Element) rowElem.elements("cell").get(2)).getText());

                        } else if ("c_insurefee".equals(rowElem.attributeValue("id"))) {
                            shipmenthBean.setInsurefee(((Element) rowElem.elements("cell").get(2)).getText());

                        } else if ("c_otherfee".equals(rowElem.attributeValue("id"))) {
                            shipmenthBean.setOtherfee(((Element) rowElem.elements("cell").get(2)).getText());

                        } else if ("c_customfees1".equals(rowElem.attributeValue("id"))) {
                            shipmenthBean.setCustomfees1(((Element) rowElem.elements("cell").get(2)).getText());

                        } else if ("c_customfees2".equals(rowElem.attributeValue("id"))) {
                            shipmenthBean.setCustomfees2(((Element) rowElem.elements("cell").get(2)).getText());

                        } else if ("c_customfees3".equals(rowElem.attributeValue("id"))) {
                            shipmenthBean.setCustomfees3(((Element) rowElem.elements("cell").get(2)).getText());

                        } else if ("c_customfees4".equals(rowElem.attributeValue("id"))) {
                            shipmenthBean.setCustomfees4(((Element) rowElem.elements("cell").get(2)).getText());

                        } else if ("c_customfees5".equals(rowElem.attributeValue("id"))) {
                            shipmenthBean.setCustomfees5(((Element) rowElem.elements("cell").get(2)).getText());
                        }
                    }
                }
                String clsnum = Utils.nullToSpace(shipmenthBean.getClsnum());
                String root = "";
                String showclsnum = "";

                try {
                    showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                showclsnum = Utils.nullToDefault(showclsnum, "N");

                if (!showclsnum.equals("Y")) {
                    clsnum = "";
                }

                if (showclsnum.equals("Y")) {
                    root = clsnum;
                }

                hm.put("root", root);
                hm.put("dbURL", tenantID);
                hm.put("shipmentnum", shipmenthBean.getShipmentnum());
                hm.put("contractnum", shipmenthBean.getContractnum());
                hm.put("usr_id", usr_id);
                shipSes.doUpdByBooksapNew(tenantID, modNum, shipmenthBean, v, vaptoc, hm, syspath, usr_id);

                String shipmentnum = json.getString("c_shipmentnum");
                shipmentnum = Utils.nullToSpace(shipmentnum);
                shipSes.setStatus(shipmentnum, "4");

                if (!"".equals(changeStatus)) {
                    shipSes.setShipmentStatus(shipmentnum, changeStatus);
                }
            }
            out.print(1);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "T0135_editAction",
                    "doAddSap()", ex.getMessage());
        }
    }
}

package belvemex.trade;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;
import org.json.JSONObject;
import salecontract.SaleConSesBean;

import shipment.ShipSesBean;
import shipment.ShipmentdBean;
import shipment.ShipmenthBean;

import speerprice.QuoteGesAskSesEJBBean;

import sun.misc.BASE64Decoder;

/**
 * Web action for the T0135_edit shipment screens. Each handler takes tenant and user from the
 * session, calls shipSes and writes its XML or a numeric status to the response. toUpd, toAdd,
 * doAdd and toUpdToShipment only log errors, while the search handlers also rethrow them as
 * ServletException.
 */
public class T0135_editAction extends EntWebAction {
	QuoteGesAskSesEJBBean quoteGes = null;

	ShipSesBean shipSes = null;

	OptSesEJBBean optSesEJB = null;

	SaleConSesBean saleConSes = null;

	Logger log = new Logger();

	private void toUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String modNum = request.getParameter("modNum");
			// Every handler falls back to the module number "T0135_edit" when none is sent.
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			strXML = shipSes.getOneNewShipses(tenantID, modNum, shipmentnum,
					usr_id, usrnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "toUpd()", ex
					.getMessage());
		}
	}

	private void doAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		String cjson = "";
		String key = request.getParameter("json");
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");

			// The JSON payload comes in a cookie whose name is the "json" request parameter. Once
			// it is read, the cookie is sent back with max-age 0 and path "/" so the browser drops
			// it. A request cookie carries no path, so one must be set here, and it has to match
			// the path the cookie was created with.
			Cookie[] cookies = request.getCookies();
			if (cookies != null) {
				for (Cookie cookie : cookies) {
					if (key.equals(cookie.getName())) {
						cjson = cookie.getValue();// 获取json
						// 删除该cookie
						cookie.setMaxAge(0);
						cookie.setPath("/");
						response.addCookie(cookie);
					}
				}
			}
			// The cookie value is URL-encoded Base64 of UTF-8 JSON, so the decoding must go URL
			// first, then Base64, then UTF-8. Base64 '+', '/' and '=' only come back after the URL
			// step.
			cjson = URLDecoder.decode(cjson, "utf-8");
			BASE64Decoder decoder = new BASE64Decoder();
			cjson = new String(decoder.decodeBuffer(cjson), "utf-8");

			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			// new JSONObject("") throws further down, so with an empty payload the catch ends the
			// request and -3 is the only output.
			if (cjson.equals("")) {
				out.print(-3);
			}

			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String shipTempID = request.getParameter("shipTempID");
			shipTempID = Utils.nullToSpace(shipTempID);
			String pageIndex = request.getParameter("pageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);
			String pageCount = request.getParameter("pageCount");
			pageCount = Utils.nullToSpace(pageCount);

			String bgPageIndex = request.getParameter("bgPageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);
			String bgPageCount = request.getParameter("bgPageCount");
			pageCount = Utils.nullToSpace(pageCount);

			JSONObject json = new JSONObject();
			json = new JSONObject(cjson);
			HashMap hm = new HashMap();
			hm.put("shipTempID", shipTempID);
			hm.put("pageIndex", pageIndex);
			hm.put("pageCount", pageCount);
			hm.put("bgPageIndex", bgPageIndex);
			hm.put("bgPageCount", bgPageCount);
			Element oRoot = oDoc.getRootElement();
			Element Eform_tra = null;
			Element Eform_plu = null;
			Element Eform_tit = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			String strExistContractnum = "Y";
			// Without metadata nothing is saved and strExistContractnum keeps "Y", so the reply is
			// -1.
			if (oRoot.elements("metadata").size() > 0) {
				// The totals are computed from the whole JSON before the duplicate check and are
				// handed to addOneShipmentNew together with the grids.
				HashMap hmp = quoteGes.getJsonTotal(tenantID, "T0135_Set",
						"c_shipmentnum", json, "doAdd");
				xpath = "/root/metadata[@name=\"tra-form\"]";
				Eform_tra = (Element) oDoc.selectSingleNode(xpath);
				xpath = "/root/metadata[@name=\"plu-form\"]";
				Eform_plu = (Element) oDoc.selectSingleNode(xpath);
				xpath = "/root/metadata[@name=\"tit-form\"]";
				Eform_tit = (Element) oDoc.selectSingleNode(xpath);

				ShipmenthBean shipmenthBean = new ShipmenthBean();
				// Only a shipment number reported as "N" (not yet existing) is saved. Any other
				// answer skips every write below.
				strExistContractnum = shipSes.isExistShipmentnum(json.getString("c_shipmentnum"));
				if (strExistContractnum.trim().equals("N")) {
					// 费用区域
				
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector vf = null;
					ArrayList lstf = null;
					// Testing for a row first guarantees Egrade is non-null before elements() is
					// called on it.
					if (oDoc
							.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row") != null) {
		
						// In the fee grid the amount is always the third cell (index 2). Fixed ids
						// fill the header bean. The ids c_ex6 to c_ex35 are written directly
						// through updSaleConFee for this shipment with type "S", and any other id
						// is ignored.
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							if("c_shipfee".equals(rowElem.attributeValue("id"))){
								shipmenthBean.setShipfee(((Element) rowElem.elements("cell").get(2)).getText());
							}else if("c_insurefee".equals(rowElem.attributeValue("id"))){
								shipmenthBean.setInsurefee(((Element) rowElem.elements("cell").get(2)).getText());
							}else if("c_otherfee".equals(rowElem.attributeValue("id"))){
								shipmenthBean.setOtherfee(((Element) rowElem.elements("cell").get(2)).getText());
							}else if("c_customfees1".equals(rowElem.attributeValue("id"))){
								shipmenthBean.setCustomfees1(((Element) rowElem.elements("cell").get(2)).getText());
							}else if("c_customfees2".equals(rowElem.attributeValue("id"))){
								shipmenthBean.setCustomfees2(((Element) rowElem.elements("cell").get(2)).getText());
							}else if("c_customfees3".equals(rowElem.attributeValue("id"))){
								shipmenthBean.setCustomfees3(((Element) rowElem.elements("cell").get(2)).getText());
							}else if("c_customfees4".equals(rowElem.attributeValue("id"))){
								shipmenthBean.setCustomfees4(((Element) rowElem.elements("cell").get(2)).getText());
							}else if("c_customfees5".equals(rowElem.attributeValue("id"))){
								shipmenthBean.setCustomfees5(((Element) rowElem.elements("cell").get(2)).getText());
							}else{
								for(int k=6;k<=35;k++){
									String col="c_ex";
									col=col+k;
									if(col.equals(rowElem.attributeValue("id"))){
										saleConSes.updSaleConFee(json.getString("c_shipmentnum").trim(),((Element) rowElem.elements("cell").get(2)).getText().trim(),col,"S");
										break;
									}
								}
							}
						}
					}
					
					
					// 产品列表
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v = null;

					ArrayList lst = null;
					if (oDoc
							.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]/row") != null) {
						// v stays null when the grid has no rows.
						v = new Vector();
						// Each product row becomes a positional list: row id, cells 1..n-1, then
						// the userdata packpic, pic, pic_path, filename_path, contractnum and
						// filename, and finally cell 0. For example, 5 cells give 1+4+6+1 = 12
						// entries. Inserting anything shifts every later index. A row missing any
						// of the six userdata elements makes get(0) throw, and nothing is printed.
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							lst.add(rowElem.attributeValue("id"));
							for (int j = 1; j < rowElem.elements("cell").size(); j++) {
								lst.add(((Element) rowElem.elements("cell")
										.get(j)).getText());
							}
							lst.add(((Element) rowElem
									.selectNodes("userdata[@name=\"packpic\"]")
									.get(0)).getText().trim());

							lst.add(((Element) rowElem.selectNodes(
									"userdata[@name=\"pic\"]").get(0))
									.getText().trim());

							lst.add(((Element) rowElem.selectNodes(
									"userdata[@name=\"pic_path\"]").get(0))
									.getText().trim());
							String filename_path = ((Element) rowElem
									.selectNodes("userdata[@name=\"filename_path\"]")
									.get(0)).getText().trim();
							lst.add(filename_path);
							lst.add(((Element) rowElem.selectNodes(
									"userdata[@name=\"contractnum\"]").get(0))
									.getText().trim());
							lst.add(((Element) rowElem.selectNodes(
									"userdata[@name=\"filename\"]").get(0))
									.getText().trim());
							lst
									.add(((Element) rowElem.elements("cell")
											.get(0)).getText());

							v.add(lst);
						}
					}

					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGridbg\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector vaptoc = null;
					ArrayList lstaptoc = null;
					if (oDoc
							.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGridbg\"]/row") != null) {
						vaptoc = new Vector();
						// Same layout as the product grid but without userdata: row id, cells
						// 1..n-1, then cell 0. For example, 4 cells give 5 entries. vaptoc stays
						// null when there are no rows.
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lstaptoc = new ArrayList();
							lstaptoc.add(rowElem.attributeValue("id"));
							for (int j = 1; j < rowElem.elements("cell").size(); j++) {
								lstaptoc.add(((Element) rowElem.elements(
										"cell").get(j)).getText());
							}
							lstaptoc.add(((Element) rowElem.elements("cell")
									.get(0)).getText());
							vaptoc.add(lstaptoc);
						}
					}
					// No extra rows are passed from this screen.
					Vector extraRows = null;
					// The header bean gets only the fee fields gathered above.
					shipSes.addOneShipmentNew(tenantID, modNum, shipmenthBean,
							v, vaptoc, extraRows, hm, hmp);

				}
			}

			// Reply codes: -1 means an existing number or no metadata, -2 means automatic stock
			// assignment failed, 1 means saved. The -2 comes after the shipment has already been
			// saved.
			if (strExistContractnum.equals("Y")) {
				out.print(-1);
			} else {
				// A missing option counts as "N", so stock is assigned automatically only when it
				// is explicitly "Y".
				String deliplanautosavedassoc = optSesEJB.getOptVal(tenantID,"DELIPLANAUTOSAVEDASSOC");
				if (deliplanautosavedassoc == null) {
					deliplanautosavedassoc = "N";
				}
				if ("Y".equals(deliplanautosavedassoc)) {
					Boolean stockOk = new ShipmentdBean()
							.automaticGetStockForXMLBook(tenantID, json.getString("c_shipmentnum"));
					if(!stockOk){
						
						out.print(-2);
						return;
					}
				}
				out.print(1);	
				return;
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "doAdd()", ex
					.getMessage());
		}
	}

	private void toAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			String contractnum = request.getParameter("contractnum");
			// Trimmed here, and empty when the parameter is absent.
			contractnum = (contractnum == null ? "" : contractnum.trim());
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			strXML = shipSes.addOneNewShipment(tenantID, modNum, usr_id,
					usrnam, contractnum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "toAdd()", ex
					.getMessage());
		}
	}

	private void initsearch(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			strXML = shipSes.initShipmentListSerachForXML(tenantID, usr_id,
					stfcod);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "initsearch()", ex
					.getMessage());
			throw new ServletException(
					"----Error:T0135_editAction.initsearch():出错!---"
							+ ex.getMessage());
		}
	}

	private void dosearch(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String bdate = request.getParameter("bdate");
			bdate = Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate = Utils.nullToSpace(edate);
			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			String stfnum = request.getParameter("stfnum");
			stfnum = Utils.nullToSpace(stfnum);
			String type = request.getParameter("type");
			type = Utils.nullToSpace(type);
			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String gesnum = request.getParameter("gesnum");
			gesnum = Utils.nullToSpace(gesnum);
			String goonum = request.getParameter("goonum");
			goonum = Utils.nullToSpace(goonum);
			String canaftvernum = request.getParameter("canaftvernum");
			canaftvernum = Utils.nullToSpace(canaftvernum);
			String salesnum = request.getParameter("salesnum");
			salesnum = Utils.nullToSpace(salesnum);
			String contractnum = request.getParameter("contractnum");
			contractnum = Utils.nullToSpace(contractnum);
			String c_compnam = request.getParameter("compnam");
			c_compnam = Utils.nullToSpace(c_compnam);
			String destport = request.getParameter("destport");
			destport = Utils.nullToSpace(destport);
			String forwarder = request.getParameter("forwarder");
			forwarder = Utils.nullToSpace(forwarder);
			String appcustomsBdate = request.getParameter("appcustomsBdate");
			appcustomsBdate = Utils.nullToSpace(appcustomsBdate);
			String appcustomsEdate = request.getParameter("appcustomsEdate");
			appcustomsEdate = Utils.nullToSpace(appcustomsEdate);

			// Without parameters the search uses pageCount 0 and pageIndex 1. A non-numeric value
			// throws and reaches the caller as ServletException.
			int pageCount = Integer
					.parseInt((request.getParameter("pageCount") == null ? "0"
							: request.getParameter("pageCount")));
			int pageIndex = Integer
					.parseInt((request.getParameter("pageIndex") == null ? "1"
							: request.getParameter("pageIndex")));
			strXML = shipSes.getShipmentListSerachForXML(tenantID, bdate,
					edate, stfnum, shipmentnum, gesnum, goonum, canaftvernum,
					salesnum, contractnum, c_compnam, destport, forwarder,appcustomsBdate,appcustomsEdate,
					pageIndex, pageCount, usr_id, stfcod, type);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "dosearch()", ex
					.getMessage());
			throw new ServletException(
					"----Error:T0135_editAction.dosearch():出错!---"
							+ ex.getMessage());
		}
	}

	private void initShipmentAptocQry(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			strXML = shipSes.initShipmentAptocQryForXML(tenantID, usr_id);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction",
					"initShipmentAptocQry()", ex.getMessage());
			throw new ServletException(
					"----Error:T0135_editAction.initShipmentAptocQry():出错!---"
							+ ex.getMessage());
		}

	}

	private void doShipmentAptocQry(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String bdate = request.getParameter("bdate");
			bdate = Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate = Utils.nullToSpace(edate);
			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String stfnum = request.getParameter("stfnum");
			stfnum = Utils.nullToSpace(stfnum);
			String dzynum = request.getParameter("dzynum");
			dzynum = Utils.nullToSpace(dzynum);
			String gesnum = request.getParameter("gesnum");
			gesnum = Utils.nullToSpace(gesnum);
			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String contractnum = request.getParameter("contractnum");
			contractnum = Utils.nullToSpace(contractnum);
			String compnam = request.getParameter("compnam");
			compnam = Utils.nullToSpace(compnam);
			strXML = shipSes.doShipmentAptocQryForXML(tenantID, bdate, edate,
					usr_id, stfcod, stfnum, gesnum, shipmentnum, contractnum,
					dzynum, compnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction",
					"doShipmentAptocQry()", ex.getMessage());
			throw new ServletException(
					"----Error:T0135_editAction.doShipmentAptocQry():出错!---"
							+ ex.getMessage());
		}
	}

	private void toUpdToShipment(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {

			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			
			// Without parameters this uses pageCount 10000 and pageIndex 1. A non-numeric value is
			// only logged, and the response stays empty.
			int pageCount = Integer
					.parseInt((request.getParameter("pageCount") == null ? "10000"
							: request.getParameter("pageCount")));
			int pageIndex = Integer
					.parseInt((request.getParameter("pageIndex") == null ? "1"
							: request.getParameter("pageIndex")));
			String colid = request.getParameter("colid");
			colid=Utils.nullToSpace(colid);
			String sort = request.getParameter("sort");
			sort=Utils.nullToSpace(sort);

			strXML = shipSes.getShipmentForSapce(tenantID, usr_id, pageCount,pageIndex, colid,sort);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "toUpdToShipment()",
					ex.getMessage());
			System.out
					.println("ERROR-->T0135_editAction-->toUpdToContract()-->strXML="
							+ strXML);
		}
	}
}

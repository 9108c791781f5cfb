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

import salecontract.OrderTrack;

import shipment.ShipSesBean;
import shipment.ShipmenthBean;

public class T0135_editAction extends EntWebAction {

	/**
	 * Both session beans start null and are dereferenced in doConfirmSap. They must be assigned
	 * before it runs, or the call fails with a logged NullPointerException.
	 */
	ShipSesBean shipSes = null;
	OptSesEJBBean optSesEJB = null;

	Logger log = new Logger();

	/**
	 * Saves a shipment from the form document in request attribute "oDoc" and the field map in
	 * parameter "json". It then moves the shipment through status "4" to "2", optionally books
	 * stock, and records an order-track entry. It prints 1 only when every step succeeds. Any
	 * exception is logged and nothing is written back. Steps already done before a failure are not
	 * undone here.
	 */
	private void doConfirmSap(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		try {
			String gesnum = "";
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);

			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			// Without modNum the save runs under "Booksap".
			modNum = Utils.nullToDefault(modNum, "Booksap");
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);

			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);

			String isshipmentaut = request.getParameter("isshipmentaut");// 是否需要生成出库单标志
			isshipmentaut = Utils.nullToSpace(isshipmentaut);

			String asp_cod = (String) session.getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}
			JSONObject json = new JSONObject();
			String jsonstr = request.getParameter("json");

			// 将换行符转义后再解析
			jsonstr = jsonstr.replaceAll("(\r\n|\n|\r|\n\r)", "\\\\r\\\\n");
			// Raw line breaks were turned into the two-character escapes backslash-r backslash-n
			// above, so the parser accepts multi-line text inside string values. A CRLF pair
			// becomes a single escape pair because "\r\n" is tried first. A missing json parameter
			// throws at the replace and is only logged.
			json = new JSONObject(jsonstr);

			String clsnum = "";
			String shipTempID = request.getParameter("shipTempID");
			shipTempID = Utils.nullToSpace(shipTempID);
			String pageIndex = request.getParameter("pageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);
			String pageCount = request.getParameter("pageCount");
			pageCount = Utils.nullToSpace(pageCount);
			String bgPageIndex = request.getParameter("bgPageIndex");
			bgPageIndex = Utils.nullToSpace(bgPageIndex);
			String bgPageCount = request.getParameter("bgPageCount");
			bgPageCount = Utils.nullToSpace(bgPageCount);
			String changeStatus = request.getParameter("changeStatus");
			changeStatus = Utils.nullToSpace(changeStatus);
			String status = request.getParameter("status");
			status = Utils.nullToSpace(status);

			String syspath = "";
			// 查询路径
			syspath = this.optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");

			// 获得用户语言类型
			String language = this.optSesEJB.getOptUsrSet(tenantID, usr_id,
					"LANGUAGEFLG");
			// Falls back to "zh-cn" when the user has no language setting.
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

			Element oRoot = oDoc.getRootElement(); // 取得根元素

			Element Eform_tra = null;
			Element Eform_tit = null;
			Element Egrade = null;

			Element rowElem = null;
			String xpath = "";

			// This block runs whenever the root has at least one metadata element. It does not
			// check that form2, form3 or the grids exist, so a missing form2 or form3 leaves the
			// element null and throws. With no metadata at all, nothing is saved, yet 1 is still
			// printed.
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@name=\"form2\"]";
				Eform_tra = (Element) oDoc.selectSingleNode(xpath);

				xpath = "/root/metadata[@name=\"form3\"]";
				Eform_tit = (Element) oDoc.selectSingleNode(xpath);

				ShipmenthBean shipmenthBean = new ShipmenthBean();

				// getString throws when a key is absent, so every key from here through
				// c_instocknum must be present in the json.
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
				shipmenthBean
						.setCanaftvernum(json.getString("c_canaftvernum"));
				shipmenthBean.setGooname(json.getString("c_gooname"));
				shipmenthBean.setInovicedate(json.getString("c_inovicedate"));
				shipmenthBean.setGescod(json.getString("c_gescod"));
				shipmenthBean.setGesnam(json.getString("c_gesnam"));
				shipmenthBean.setMiddlemun(json.getString("c_middlemun"));
				shipmenthBean.setEx2(json.getString("c_ex2"));
				shipmenthBean.setApplyamt(json.getString("hc_applyamt"));
				shipmenthBean
						.setDingcoperator(json.getString("c_dingcoperator"));
				shipmenthBean.setDingcdate(json.getString("c_dingcdate"));
				shipmenthBean.setConStfnum(json.getString("c_conStfnum"));
				shipmenthBean.setConStfnam(json.getString("c_conStfnam"));
				shipmenthBean.setCompnum(json.getString("c_compnum"));
				shipmenthBean
						.setGatheringterm(json.getString("c_gatheringterm"));
				shipmenthBean.setOpertype(json.getString("c_opertype"));
				shipmenthBean.setRmbamt(json.getString("hc_rmbamt"));
				shipmenthBean.setExchangerate(json.getString("hc_exrate"));
				shipmenthBean.setFilename(json.getString("c_filename"));
				shipmenthBean.setDzynum(json.getString("c_dzynum"));
				shipmenthBean.setCommisionrate(json
						.getString("hc_commisionrate"));
				shipmenthBean.setCommision(json.getString("hc_commision"));
				shipmenthBean.setPicturemark64(json.getString("c_preview"));
				shipmenthBean.setPicturemark(json.getString("c_source"));
				shipmenthBean.setPicturesidemark64(json
						.getString("c_cImkpreview"));
				shipmenthBean.setPicturesidemark(json.getString("c_cImksource"));
				shipmenthBean.setClsnum(json.getString("c_clsnum"));
				shipmenthBean.setRemark(json.getString("c_remark"));
				shipmenthBean.setGoodssupply(json.getString("c_goodssupply"));
				shipmenthBean.setLcamt(json.getString("hc_amt"));
				// 发票金额
				shipmenthBean.setInvoiceamt(json.getString("c_invoiceamt"));
				shipmenthBean.setInstocknum(json.getString("c_instocknum"));

				// The ex31 to ex50 fields are optional: an absent key gives "". Any value type is
				// taken as text and trimmed, so a number 12 becomes "12".
				shipmenthBean
						.setEx31(json.has("c_ex31") ? json.get("c_ex31")
								.toString().trim() : "");
				shipmenthBean
						.setEx32(json.has("c_ex32") ? json.get("c_ex32")
								.toString().trim() : "");
				shipmenthBean
						.setEx33(json.has("c_ex33") ? json.get("c_ex33")
								.toString().trim() : "");
				shipmenthBean
						.setEx34(json.has("c_ex34") ? json.get("c_ex34")
								.toString().trim() : "");
				shipmenthBean
						.setEx35(json.has("c_ex35") ? json.get("c_ex35")
								.toString().trim() : "");
				shipmenthBean
						.setEx36(json.has("c_ex36") ? json.get("c_ex36")
								.toString().trim() : "");
				shipmenthBean
						.setEx37(json.has("c_ex37") ? json.get("c_ex37")
								.toString().trim() : "");
				shipmenthBean
						.setEx38(json.has("c_ex38") ? json.get("c_ex38")
								.toString().trim() : "");
				shipmenthBean
						.setEx39(json.has("c_ex39") ? json.get("c_ex39")
								.toString().trim() : "");
				shipmenthBean
						.setEx40(json.has("c_ex40") ? json.get("c_ex40")
								.toString().trim() : "");
				shipmenthBean
						.setEx41(json.has("c_ex41") ? json.get("c_ex41")
								.toString().trim() : "");
				shipmenthBean
						.setEx42(json.has("c_ex42") ? json.get("c_ex42")
								.toString().trim() : "");
				shipmenthBean
						.setEx43(json.has("c_ex43") ? json.get("c_ex43")
								.toString().trim() : "");
				shipmenthBean
						.setEx44(json.has("c_ex44") ? json.get("c_ex44")
								.toString().trim() : "");
				shipmenthBean
						.setEx45(json.has("c_ex45") ? json.get("c_ex45")
								.toString().trim() : "");
				shipmenthBean
						.setEx46(json.has("c_ex46") ? json.get("c_ex46")
								.toString().trim() : "");
				shipmenthBean
						.setEx47(json.has("c_ex47") ? json.get("c_ex47")
								.toString().trim() : "");
				shipmenthBean
						.setEx48(json.has("c_ex48") ? json.get("c_ex48")
								.toString().trim() : "");
				shipmenthBean
						.setEx49(json.has("c_ex49") ? json.get("c_ex49")
								.toString().trim() : "");
				shipmenthBean
						.setEx50(json.has("c_ex50") ? json.get("c_ex50")
								.toString().trim() : "");
				// Each form2 item read with get(0) must exist; an absent item throws
				// IndexOutOfBoundsException and aborts the save. Only batchflg and transferflg
				// below are optional.
				shipmenthBean.setEx1(((Element) Eform_tra.selectNodes(
						"item[@name=\"ex1\"]").get(0)).getText().trim());
				shipmenthBean.setShipport(((Element) Eform_tra.selectNodes(
						"item[@name=\"shipport\"]").get(0)).getText().trim());
				shipmenthBean.setDestport(((Element) Eform_tra.selectNodes(
						"item[@name=\"destport\"]").get(0)).getText().trim());
				shipmenthBean.setTransferport(((Element) Eform_tra.selectNodes(
						"item[@name=\"transferport\"]").get(0)).getText()
						.trim());
				shipmenthBean.setShipdate(((Element) Eform_tra.selectNodes(
						"item[@name=\"shipdate\"]").get(0)).getText().trim());
				shipmenthBean.setBookingdate(((Element) Eform_tra.selectNodes(
						"item[@name=\"bookingdate\"]").get(0)).getText().trim());
				shipmenthBean.setForwarder(((Element) Eform_tra.selectNodes(
						"item[@name=\"forwarder\"]").get(0)).getText().trim());
				shipmenthBean.setCarriage(((Element) Eform_tra.selectNodes(
						"item[@name=\"carriage\"]").get(0)).getText().trim());
				shipmenthBean.setForwardercontel(((Element) Eform_tra
						.selectNodes("item[@name=\"forwardercontel\"]").get(0))
						.getText().trim());
				shipmenthBean.setForwarderconman(((Element) Eform_tra
						.selectNodes("item[@name=\"forwarderconman\"]").get(0))
						.getText().trim());
				shipmenthBean.setBilloflad(((Element) Eform_tra.selectNodes(
						"item[@name=\"billoflad\"]").get(0)).getText().trim());
				// An absent batchflg item defaults to "N"; transferflg below follows the same
				// rule.
				if (Eform_tra.selectNodes("item[@name=\"batchflg\"]") != null
						&& Eform_tra.selectNodes("item[@name=\"batchflg\"]")
								.size() > 0) {
					if ((Element) Eform_tra.selectNodes(
							"item[@name=\"batchflg\"]").get(0) != null) {
						shipmenthBean
								.setBatchflg(((Element) Eform_tra
										.selectNodes("item[@name=\"batchflg\"]")
										.get(0)).getText().trim());
					} else {
						shipmenthBean.setBatchflg("N");
					}
				} else {
					shipmenthBean.setBatchflg("N");
				}
				if (Eform_tra.selectNodes("item[@name=\"transferflg\"]") != null
						&& Eform_tra
								.selectNodes("item[@name=\"transferflg\"]")
								.size() > 0) {
					if ((Element) Eform_tra.selectNodes(
							"item[@name=\"transferflg\"]").get(0) != null) {
						shipmenthBean
								.setTransferflg(((Element) Eform_tra
										.selectNodes(
												"item[@name=\"transferflg\"]")
										.get(0)).getText().trim());
					} else {
						shipmenthBean.setTransferflg("N");
					}
				} else {
					shipmenthBean.setTransferflg("N");
				}
				shipmenthBean.setShipowner(((Element) Eform_tra.selectNodes(
						"item[@name=\"shipowner\"]").get(0)).getText().trim());
				shipmenthBean.setShipnam(((Element) Eform_tra.selectNodes(
						"item[@name=\"shipnam\"]").get(0)).getText().trim());
				shipmenthBean.setLoosenam(((Element) Eform_tra.selectNodes(
						"item[@name=\"loosenam\"]").get(0)).getText().trim());
				shipmenthBean.setSailschedule(((Element) Eform_tra.selectNodes(
						"item[@name=\"sailschedule\"]").get(0)).getText()
						.trim());
				shipmenthBean.setCounterqty(((Element) Eform_tra.selectNodes(
						"item[@name=\"counterqty\"]").get(0)).getText().trim());
				shipmenthBean.setCountertype(((Element) Eform_tra.selectNodes(
						"item[@name=\"countertype\"]").get(0)).getText().trim());
				shipmenthBean.setBoxtype(((Element) Eform_tra.selectNodes(
						"item[@name=\"boxtype\"]").get(0)).getText().trim());
				shipmenthBean.setShipmentdate(((Element) Eform_tra.selectNodes(
						"item[@name=\"shipmentdate\"]").get(0)).getText()
						.trim());
				shipmenthBean.setContainernum(((Element) Eform_tra.selectNodes(
						"item[@name=\"containernum\"]").get(0)).getText()
						.trim());
				shipmenthBean.setEnconnum(((Element) Eform_tra.selectNodes(
						"item[@name=\"enconnum\"]").get(0)).getText().trim());
				shipmenthBean
						.setFieldstation(((Element) Eform_tra.selectNodes(
								"item[@name=\"fieldstation\"]").get(0))
								.getText().trim());
				shipmenthBean.setFdcontel(((Element) Eform_tra.selectNodes(
						"item[@name=\"fdcontel\"]").get(0)).getText().trim());
				shipmenthBean.setFdconman(((Element) Eform_tra.selectNodes(
						"item[@name=\"fdconman\"]").get(0)).getText().trim());
				shipmenthBean.setLoosedate(((Element) Eform_tra.selectNodes(
						"item[@name=\"loosedate\"]").get(0)).getText().trim());
				shipmenthBean.setEndportdate(((Element) Eform_tra.selectNodes(
						"item[@name=\"endportdate\"]").get(0)).getText().trim());
				shipmenthBean.setMark(((Element) Eform_tra.selectNodes(
						"item[@name=\"mark\"]").get(0)).getText().trim());

				shipmenthBean.setYloosedate(((Element) Eform_tra.selectNodes(
						"item[@name=\"yloosedate\"]").get(0)).getText().trim());
				shipmenthBean.setYreachdate(((Element) Eform_tra.selectNodes(
						"item[@name=\"yreachdate\"]").get(0)).getText().trim());
				// The title fields from here come from form3, which must hold each item read.
				shipmenthBean
						.setBladingtop(((Element) Eform_tit.selectNodes(
								"item[@name=\"bladingtop\"]").get(0)).getText()
								.trim());
				shipmenthBean.setShipman(((Element) Eform_tit.selectNodes(
						"item[@name=\"shipman\"]").get(0)).getText().trim());
				shipmenthBean
						.setConsignee(((Element) Eform_tit.selectNodes(
								"item[@name=\"consignee\"]").get(0)).getText()
								.trim());
				shipmenthBean
						.setInformman(((Element) Eform_tit.selectNodes(
								"item[@name=\"informman\"]").get(0)).getText()
								.trim());
				shipmenthBean.setBank(((Element) Eform_tit.selectNodes(
						"item[@name=\"cbank\"]").get(0)).getText().trim());
				shipmenthBean.setEndbilldate(((Element) Eform_tit.selectNodes(
						"item[@name=\"endbilldate\"]").get(0)).getText().trim());

				shipmenthBean.setFinvoicenum(((Element) Eform_tra.selectNodes(
						"item[@name=\"finvoicenum\"]").get(0)).getText().trim());
				shipmenthBean.setFinvoicepri(((Element) Eform_tra.selectNodes(
						"item[@name=\"finvoicepri\"]").get(0)).getText().trim());
				shipmenthBean.setEinvoicenum(((Element) Eform_tra.selectNodes(
						"item[@name=\"einvoicenum\"]").get(0)).getText().trim());
				shipmenthBean.setSendbillpri(((Element) Eform_tra.selectNodes(
						"item[@name=\"sendbillpri\"]").get(0)).getText().trim());
				shipmenthBean.setSendbilldate(((Element) Eform_tra
						.selectNodes("item[@name=\"sendbilldate\"]").get(0))
						.getText().trim());
				shipmenthBean.setNoticebank(((Element) Eform_tra.selectNodes(
						"item[@name=\"noticebank\"]").get(0)).getText().trim());
				shipmenthBean.setExpressnum(((Element) Eform_tra.selectNodes(
						"item[@name=\"expressnum\"]").get(0)).getText().trim());
				shipmenthBean.setStatus(status);
				// 订购单商品
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				// Stays null when grid1 has no rows, and null is then what gets passed to
				// doUpdByBooksapNew.
				Vector v = null;
				ArrayList lst = null;

				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					v = new Vector();
					// Each grid1 row becomes a list in fixed positions: row id, cells 1 to n-1,
					// then pic, pic_path, filename_path, the contract number, filename, and
					// finally cell 0. A row with 3 cells gives 9 entries: id, c1, c2, pic,
					// pic_path, filename_path, contract, filename, c0. The list is read by
					// position, so keep this order. A row missing any of the four userdata items
					// throws and aborts the whole action.
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);

						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell").size(); j++) {
							lst.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						}
						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"pic\"]").get(0)).getText()
								.trim());
						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"pic_path\"]").get(0))
								.getText().trim());
						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"filename_path\"]").get(0))
								.getText().trim());
						lst.add(json.getString("c_contractnum"));
						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"filename\"]").get(0))
								.getText().trim());
						lst.add(((Element) rowElem.elements("cell").get(0))
								.getText());
						v.add(lst);
					}

				}

				// 公司片区产品信息
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				// Stays null when grid2 has no rows.
				Vector vaptoc = null;
				ArrayList lstaptoc = null;
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
					vaptoc = new Vector();
					// grid2 rows use the grid1 shape without the userdata: row id, cells 1 to n-1,
					// then cell 0.
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lstaptoc = new ArrayList();
						lstaptoc.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell").size(); j++) {
							lstaptoc.add(((Element) rowElem.elements("cell")
									.get(j)).getText());
						}
						lstaptoc.add(((Element) rowElem.elements("cell").get(0))
								.getText());
						vaptoc.add(lstaptoc);
					}
				}

				// 订单费用
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row") != null) {
					// Fees are matched by row id and read from the third cell (index 2). Rows with
					// other ids are ignored, a matching row with fewer than three cells throws,
					// and a repeated id keeps the last value.
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);

						if ("c_shipfee".equals(rowElem.attributeValue("id"))) {
							shipmenthBean.setShipfee(((Element) rowElem
									.elements("cell").get(2)).getText());

						} else if ("c_insurefee".equals(rowElem
								.attributeValue("id"))) {
							shipmenthBean.setInsurefee(((Element) rowElem
									.elements("cell").get(2)).getText());

						} else if ("c_otherfee".equals(rowElem
								.attributeValue("id"))) {
							shipmenthBean.setOtherfee(((Element) rowElem
									.elements("cell").get(2)).getText());

						} else if ("c_customfees1".equals(rowElem
								.attributeValue("id"))) {
							shipmenthBean.setCustomfees1(((Element) rowElem
									.elements("cell").get(2)).getText());

						} else if ("c_customfees2".equals(rowElem
								.attributeValue("id"))) {
							shipmenthBean.setCustomfees2(((Element) rowElem
									.elements("cell").get(2)).getText());

						} else if ("c_customfees3".equals(rowElem
								.attributeValue("id"))) {
							shipmenthBean.setCustomfees3(((Element) rowElem
									.elements("cell").get(2)).getText());

						} else if ("c_customfees4".equals(rowElem
								.attributeValue("id"))) {
							shipmenthBean.setCustomfees4(((Element) rowElem
									.elements("cell").get(2)).getText());

						} else if ("c_customfees5".equals(rowElem
								.attributeValue("id"))) {
							shipmenthBean.setCustomfees5(((Element) rowElem
									.elements("cell").get(2)).getText());

						}
					}
				}

				// The class number is kept only when CATEGORYGROUPFLAG is "Y"; otherwise clsnum is
				// emptied and root is "". A failed option read counts as "N". The same clsnum is
				// passed to addShipmentStock later.
				clsnum = Utils.nullToSpace(shipmenthBean.getClsnum());
				String root = "";
				String showclsnum = "";
				try {
					showclsnum = this.optSesEJB.getOptVal(tenantID,
							"CATEGORYGROUPFLAG");
				} catch (Exception e) {
					e.printStackTrace();
				}
				showclsnum = Utils.nullToDefault(showclsnum, "N");
				if (!(showclsnum.equals("Y"))) {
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
				// hm carries the paging, language, path and user values gathered above plus these
				// keys; dbURL holds the tenant id.
				this.shipSes.doUpdByBooksapNew(tenantID, modNum, shipmenthBean,
						v, vaptoc, hm, syspath, usr_id);
				String shipmentnum = json.getString("c_shipmentnum");
				shipmentnum = Utils.nullToSpace(shipmentnum);
				// Intermediate status. The second block replaces it with "2", so "4" remains only
				// if that block fails.
				this.shipSes.setStatus(shipmentnum, "4");
			}
			// Same condition as the first block, so both blocks run or neither does. Status ends
			// at "2" only when this block completes; a failure in between leaves it at "4".
			if (oRoot.elements("metadata").size() > 0) {

				// 更新出货数量和合同出货数量

				xpath = "/root/metadata[@name=\"form1\"]";

				String shipmentnum = json.getString("c_shipmentnum");
				shipmentnum = Utils.nullToSpace(shipmentnum);
				gesnum = json.getString("c_gescod");
				// 产品信息

				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				Vector v = null;
				ArrayList lst = null;

				// This second pass over grid1 builds a shorter layout for stock: row id, then
				// cells 1 to n-1, with no userdata and no cell 0. A 3-cell row gives id, c1, c2.
				// It is a different shape from the list built in the first block.
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					v = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);

						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell").size(); j++)
							lst.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						v.add(lst);

					}
				}

				// Stock is booked only when isshipmentaut is exactly "Y".
				if (isshipmentaut.equals("Y"))
					this.shipSes.addShipmentStock(tenantID, modNum, shipmentnum,
							gesnum, stfcod, v, clsnum);

				this.shipSes.setStatus(shipmentnum, "2");
				// The order-track entry is keyed by contract number and carries the shipment
				// number in its text. It is written before updContent, so a failure there leaves
				// the entry in place.
				new OrderTrack().addbill(json.getString("c_contractnum"),
						usr_id,"已发货", "出货单号："+shipmentnum);
				xpath = "/root/metadata[@name=\"form2\"]";
				Eform_tra = (Element) oDoc.selectSingleNode(xpath);
				// loosedate is read again from form2, the same item already set on the bean. If it
				// is missing, this throws after the status and order-track entry were already
				// written.
				String loosedate = ((Element) Eform_tra.selectNodes(
						"item[@name=\"loosedate\"]").get(0)).getText().trim();
				loosedate = Utils.nullToSpace(loosedate);
				this.shipSes.updContent(shipmentnum, loosedate);
			}

			out.print(1);
		} catch (Exception ex) {
			this.log.writeLog("ERROR", "", "", "T0135_editAction",
					"doConfirmSap()", ex.getMessage());
		}
	}

}

package belvemex.trade;
import common.log.Logger;
import common.utils.Utils;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;

import salecontract.OrderTrack;

import shipment.ShipSesBean;
import shipment.ShipmenthBean;

public class T0135_editAction extends EntWebAction {
	ShipSesBean shipSes = null;
	Logger log = new Logger();

	/**
	 * 报关单主表修改
	 */
	private void doUpdCus(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "customs_edit");
			int finish = 9;
			String stat = request.getParameter("stat");
			if (stat == null) {
				stat = "";
			}

			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			Element oRoot = oDoc.getRootElement();

			Element Eform = null;
			Element Eform_tra = null;
			Element Eform_tit = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";

			if (oRoot.elements("metadata").size() > 0) {

				xpath = "/root/metadata[@name=\"form1\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);

				xpath = "/root/metadata[@name=\"form2\"]";
				Eform_tra = (Element) oDoc.selectSingleNode(xpath);

				// 将主表数据存储到实体对象中
				ShipmenthBean shipmenthBean = new ShipmenthBean();

				shipmenthBean.setCustomsnum(((Element) Eform
						.selectNodes("item[@name=\"customsnum\"]").get(0))
						.getText().trim());
				shipmenthBean.setShipmentnum(((Element) Eform
						.selectNodes("item[@name=\"shipmentnum\"]").get(0))
						.getText().trim());
				shipmenthBean
						.setContractnum(((Element) Eform
								.selectNodes("item[@name=\"contractnum\"]")
								.get(0)).getText().trim());
				shipmenthBean.setCompnum(((Element) Eform
						.selectNodes("item[@name=\"compnum\"]").get(0))
						.getText().trim());
				shipmenthBean.setGescod(((Element) Eform
						.selectNodes("item[@name=\"gescod\"]").get(0)).getText()
						.trim());
				shipmenthBean.setGesnam(((Element) Eform
						.selectNodes("item[@name=\"gesnam\"]").get(0)).getText()
						.trim());
				shipmenthBean.setStfnam(((Element) Eform
						.selectNodes("item[@name=\"stfnam\"]").get(0)).getText()
						.trim());
				shipmenthBean.setStfnum(((Element) Eform
						.selectNodes("item[@name=\"stfnum\"]").get(0)).getText()
						.trim());
				shipmenthBean.setDzynum(((Element) Eform
						.selectNodes("item[@name=\"dzynum\"]").get(0)).getText()
						.trim());
				shipmenthBean.setSplnum(((Element) Eform
						.selectNodes("item[@name=\"splnum\"]").get(0)).getText()
						.trim());
				shipmenthBean.setSplnam(((Element) Eform
						.selectNodes("item[@name=\"splnam\"]").get(0)).getText()
						.trim());
				shipmenthBean
						.setCreatedate(((Element) Eform
								.selectNodes("item[@name=\"createdate\"]")
								.get(0)).getText().trim());
				shipmenthBean.setFilename(((Element) Eform
						.selectNodes("item[@name=\"filename\"]").get(0))
						.getText().trim());

				shipmenthBean
						.setPriceterms(((Element) Eform_tra
								.selectNodes("item[@name=\"priceterms\"]")
								.get(0)).getText().trim());
				shipmenthBean
						.setEx1(((Element) Eform_tra
								.selectNodes("item[@name=\"ex1\"]").get(0))
								.getText().trim());
				shipmenthBean.setShipport(((Element) Eform_tra
						.selectNodes("item[@name=\"shipport\"]").get(0))
						.getText().trim());
				shipmenthBean.setDestport(((Element) Eform_tra
						.selectNodes("item[@name=\"destport\"]").get(0))
						.getText().trim());
				shipmenthBean.setShipdate(((Element) Eform_tra
						.selectNodes("item[@name=\"shipdate\"]").get(0))
						.getText().trim());
				shipmenthBean.setAppcustoms(((Element) Eform_tra
						.selectNodes("item[@name=\"appcustoms\"]").get(0))
						.getText().trim());
				shipmenthBean.setBookingdate(((Element) Eform_tra
						.selectNodes("item[@name=\"bookingdate\"]").get(0))
						.getText().trim());
				shipmenthBean
						.setInovicedate(((Element) Eform_tra
								.selectNodes("item[@name=\"inovicedate\"]")
								.get(0)).getText().trim());
				shipmenthBean
						.setCursys(((Element) Eform_tra
								.selectNodes("item[@name=\"cursys\"]").get(0))
								.getText().trim());
				shipmenthBean.setExchangerate(((Element) Eform_tra
						.selectNodes("item[@name=\"exchangerate\"]").get(0))
						.getText().trim());
				shipmenthBean
						.setLcamt(((Element) Eform_tra
								.selectNodes("item[@name=\"lcamt\"]").get(0))
								.getText().trim());
				shipmenthBean
						.setRmbamt(((Element) Eform_tra
								.selectNodes("item[@name=\"rmbamt\"]").get(0))
								.getText().trim());
				shipmenthBean
						.setPayterms(((Element) Eform_tra
								.selectNodes("item[@name=\"payterms\"]").get(0))
								.getText().trim());
				shipmenthBean
						.setEx2(((Element) Eform_tra
								.selectNodes("item[@name=\"ex2\"]").get(0))
								.getText().trim());
				shipmenthBean.setCanaftvernum(((Element) Eform_tra
						.selectNodes("item[@name=\"canaftvernum\"]").get(0))
						.getText().trim());
				shipmenthBean
						.setApplyamt(((Element) Eform_tra
								.selectNodes("item[@name=\"applyamt\"]").get(0))
								.getText().trim());
				shipmenthBean.setPackgtype(((Element) Eform_tra
						.selectNodes("item[@name=\"packgtype\"]").get(0))
						.getText().trim());
				shipmenthBean
						.setContainernum(((Element) Eform_tra
								.selectNodes("item[@name=\"containernum\"]")
								.get(0)).getText().trim());
				shipmenthBean
						.setGooname(((Element) Eform_tra
								.selectNodes("item[@name=\"gooname\"]").get(0))
								.getText().trim());
				shipmenthBean
						.setGoodssupply(((Element) Eform_tra
								.selectNodes("item[@name=\"goodssupply\"]")
								.get(0)).getText().trim());

				// 唛头、唛头图片、备注
				shipmenthBean.setMark(((Element) Eform_tra
						.selectNodes("item[@name=\"mark\"]").get(0)).getText()
						.trim());
				shipmenthBean.setPicturemark64((((Element) Eform_tra
						.selectNodes("item[@name=\"preview1\"]").get(0))
						.getText()).trim());
				shipmenthBean
						.setPicturemark(((Element) Eform_tra
								.selectNodes("item[@name=\"source1\"]").get(0))
								.getText().trim());
				shipmenthBean
						.setRemark(((Element) Eform_tra
								.selectNodes("item[@name=\"remark\"]").get(0))
								.getText().trim());

				shipmenthBean
						.setClsnum(((Element) Eform_tra
								.selectNodes("item[@name=\"clsnum\"]").get(0))
								.getText().trim());

				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				Vector v = null;
				ArrayList lst = null;
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					v = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell").size(); j++) {
							lst.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						}
						v.add(lst);
					}
				}

				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				Vector vaptoc = null;
				ArrayList lstaptoc = null;
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
					vaptoc = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lstaptoc = new ArrayList();
						lstaptoc.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell").size(); j++) {
							lstaptoc.add(((Element) rowElem.elements("cell")
									.get(j)).getText());
						}
						vaptoc.add(lstaptoc);
					}
				}

				finish = shipSes.doUpdByCustomsNew(tenantID, modNum,
						shipmenthBean, v, vaptoc);

				String customsnum = ((Element) Eform
						.selectNodes("item[@name=\"customsnum\"]").get(0))
						.getText().trim();
				customsnum = Utils.nullToSpace(customsnum);

				if ("apply".equals(stat)) {
					shipSes.setCusStatus(customsnum, "2");
				} else if ("".equals(stat)) {
					shipSes.setCusStatus(customsnum, "1");
				}

			}

			out.print(finish);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "doUpdCus()",
					ex.getMessage());
		}
	}

	/**
	 * 报关单-撤销
	 */
	private void doCanselCus(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();

			String customsnum = request.getParameter("customsnum");
			customsnum = Utils.nullToSpace(customsnum);

			shipSes.setCusStatus(customsnum, "0");
			out.print(1);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "doCanselCus()",
					ex.getMessage());
		}
	}

	/**
	 * 报关单-删除
	 */
	private void delOneCustomsById(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		HttpSession session = request.getSession(true);		
		String tenantID = (String) session.getAttribute("CST_ID");
		tenantID = Utils.getTenantID(tenantID);
		try {			

			String customsnum = request.getParameter("rowId");
			customsnum = Utils.nullToSpace(customsnum);
			shipSes.delCustomsCal(tenantID,customsnum);
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction",
					"delOneCustomsById()", ex.getMessage());
		}
	}

	/**
	 * 附表 重新选择产品
	 */
	private void toSeleProdCus(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {

			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String shipmentnum = request.getParameter("shipmentnum");// 主表主键
			shipmentnum = Utils.nullToSpace(shipmentnum);

			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "customs_edit");

			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			// 产品ID
			String seqnos = request.getParameter("seqnos");
			seqnos = Utils.nullToSpace(seqnos);

			strXML = shipSes.selectProductForCus(shipmentnum, usr_id, modNum,
					"", seqnos);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction",
					"toSeleProdCus()", ex.getMessage());
		}
	}

	/**
	 * 附表 重新加载默认产品
	 */
	private void doCoverCus(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {

			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String customsnum = request.getParameter("customsnum");// 主表主键
			customsnum = Utils.nullToSpace(customsnum);

			String type = request.getParameter("type");
			type = Utils.nullToSpace(type);

			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "customs_edit");

			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			strXML = shipSes.getBycrageCodForCus(tenantID, modNum, customsnum,
					usr_id, type);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "doCover()",
					ex.getMessage());
		}
	}

	/**
	 * 保存并提交
	 */
	private void doSaveOk(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		try {
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");
			String actionID = request.getParameter("actionID");
			actionID = Utils.nullToSpace(actionID);

			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			String isshipmentaut = request.getParameter("isshipmentaut");
			isshipmentaut = Utils.nullToSpace(isshipmentaut);

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToDefault(shipmentnum, "");
			String contractnum = request.getParameter("contractnum");
			contractnum = Utils.nullToDefault(contractnum, "");

			// 公司ID
			String gesnum = request.getParameter("gesnum");
			gesnum = Utils.nullToDefault(gesnum, "");

			// 当前登录人
			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);

			String clsnum = request.getParameter("clsnum"); // 营业执照编号
			clsnum = Utils.nullToSpace(clsnum);
			String loosedate = request.getParameter("loosedate"); // 装柜时间
			loosedate = Utils.nullToSpace(loosedate);

			if (isshipmentaut.equals("Y")) {
				shipSes.addShipmentStock(tenantID, modNum, shipmentnum, gesnum,
						stfcod, null, clsnum);
			}

			// 更新出货单-装柜时间
			shipSes.updContent(shipmentnum, loosedate);

			shipSes.setStatus(shipmentnum, "2");

			OrderTrack ot = new OrderTrack();
			String afternum = contractnum;
			String operator = usr_id;
			String bill = "已发货";
			String remark = "出货单号：" + shipmentnum;
			ot.addbill(afternum, operator, bill, remark);

			// 更新最终出口时间
			shipSes.updateLastexportdate(tenantID, shipmentnum);

			out.print(1);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "doSaveOk()",
					ex.getMessage());
		}
	}

	/**
	 * 带标识符的出货单查询
	 */
	private void t0145desklist(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0145_desk");
			String actionID = request.getParameter("actionID");
			actionID = Utils.nullToSpace(actionID);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String strwhere = request.getParameter("strwhere");
			strwhere = Utils.nullToSpace(strwhere);

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			String colid = request.getParameter("colid");
			colid = Utils.nullToDefault(colid, "");

			// 排序方向
			String strorder = request.getParameter("sort");
			strorder = Utils.nullToDefault(strorder, "");

			if (strorder.equals("des")) {
				strorder = "desc";
			}

			String producedflag = request.getParameter("producedflag");
			producedflag = Utils.nullToDefault(producedflag, "Y");

			String pageIndex1 = request.getParameter("pageIndex");
			pageIndex1 = Utils.nullToDefault(pageIndex1, "1");
			int pageIndex = Integer.parseInt(pageIndex1);
			String pageCount1 = request.getParameter("pageCount");
			pageCount1 = Utils.nullToDefault(pageCount1, "0");
			int pageCount = Integer.parseInt(pageCount1);

			strXML = shipSes.getOneShipmenthXML(tenantID, usr_id, modNum,
					strwhere, colid, strorder, producedflag, pageIndex,
					pageCount);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction",
					"t0145desklist()", ex.getMessage());
		}
	}

}

package belvemex.trade;

import com.alibaba.fastjson.JSON;
import common.log.Logger;
import common.utils.Utils;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;
import salecontract.SaleConSesBean;

/**
 * Request actions for notices: add, update, abolish, delete, and the XML and JSON lookups. Each
 * reads the user and tenant from the session and writes a flag string, XML or JSON to the
 * response.
 */
public class T0105_editAction extends EntWebAction {
	SaleConSesBean saleConSes = null;
	static Logger log = null;

	// 添加一条
	public void doAddIn(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// The client gets "0" when the document has no metadata element. It gets "2" when the
		// number is rejected, or else whatever doAddNotification returns.
		String flag = "0";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			// begin:获取基本信息
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			
			// The request must already carry the parsed XML document under "oDoc". Without it,
			// getRootElement fails and the request errors.
			Document oDoc = (Document) request.getAttribute("oDoc");
			Element oRoot = oDoc.getRootElement();
			/* 表单变量声明等 */
			Element baseForm = null;// 表单
			Element shipGrade = null;// 装运表列表
			Element gooosGrade = null;// 附加商品信息
			Element row = null;// 行
			String xpath = "";
			Map<String, String> inForm = new HashMap<String, String>();
			List shipGoods = new ArrayList();
			List inGoods = new ArrayList();
			// This map is the single argument to the save call. Its keys are the contract with
			// doAddNotification.
			Map<String, Object> ma = new HashMap<String, Object>();
			if (oRoot.elements("metadata").size() > 0) {
				/* 表单数据 begin */
				xpath = "/root/metadata[@name=\"base-form\"]";
				baseForm = (Element) oDoc.selectSingleNode(xpath);
				// Each form item must exist, because get(0) on an empty result throws and the
				// request fails as a ServletException. A null text becomes "" and any other text
				// is trimmed.
				String c_notificationnum= ((Element) baseForm.selectNodes(
						"item[@name=\"c_notificationnum\"]").get(0)).getText() == null ? ""
						: ((Element) baseForm.selectNodes(
								"item[@name=\"c_notificationnum\"]").get(0))
								.getText().trim();
				//判断通知单编号是否重复
				String isOn=saleConSes.checknum(c_notificationnum);
				// Only a checknum result of exactly "1" lets the notice be saved. Any other value,
				// including null, prints "2" and saves nothing.
				if(isOn!=null&&"1".equals(isOn)){//可行
					inForm.put("c_notificationnum",((Element) baseForm.selectNodes(
							"item[@name=\"c_notificationnum\"]").get(0)).getText() == null ? ""
							: ((Element) baseForm.selectNodes(
									"item[@name=\"c_notificationnum\"]").get(0))
									.getText().trim());
					inForm.put("c_billdate", ((Element) baseForm.selectNodes(
							"item[@name=\"c_billdate\"]").get(0)).getText() == null ? ""
							: ((Element) baseForm.selectNodes(
									"item[@name=\"c_billdate\"]").get(0))
									.getText().trim());
					inForm.put("c_invoicedate", ((Element) baseForm.selectNodes(
							"item[@name=\"c_invoicedate\"]").get(0)).getText() == null ? ""
							: ((Element) baseForm.selectNodes(
									"item[@name=\"c_invoicedate\"]").get(0))
									.getText().trim());
					inForm.put("c_operator", ((Element) baseForm.selectNodes(
							"item[@name=\"c_operator\"]").get(0)).getText() == null ? ""
							: ((Element) baseForm.selectNodes(
									"item[@name=\"c_operator\"]").get(0))
									.getText().trim());
					inForm.put("c_informdate", ((Element) baseForm.selectNodes(
							"item[@name=\"c_informdate\"]").get(0)).getText() == null ? ""
							: ((Element) baseForm.selectNodes(
									"item[@name=\"c_informdate\"]").get(0))
									.getText().trim());
					inForm.put("c_splnum", ((Element) baseForm.selectNodes(
							"item[@name=\"c_splnum\"]").get(0)).getText() == null ? ""
							: ((Element) baseForm.selectNodes(
									"item[@name=\"c_splnum\"]").get(0))
									.getText().trim());
					inForm.put("c_addedtaxinvoice", ((Element) baseForm
							.selectNodes("item[@name=\"c_addedtaxinvoice\"]").get(0))
							.getText() == null ? "" : ((Element) baseForm
							.selectNodes("item[@name=\"c_addedtaxinvoice\"]")
							.get(0)).getText().trim());
					inForm.put(
							"c_remark",
							((Element) baseForm.selectNodes(
									"item[@name=\"c_remark\"]").get(0)).getText() == null ? ""
									: ((Element) baseForm.selectNodes(
											"item[@name=\"c_remark\"]").get(0))
											.getText().trim());
					inForm.put("c_amt",
							(((Element) baseForm.selectNodes("item[@name=\"c_amt\"]").get(0))
									.getText() == null) ? ""
									: ((Element) baseForm.selectNodes(
											"item[@name=\"c_amt\"]").get(0))
											.getText().trim());
					/* 表单数据 end */

					/* 申请单商品信息列表数据begin */
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					shipGrade = (Element) oDoc.selectSingleNode(xpath);

					// This checks for at least one row before the loop. A missing grid or an empty
					// grid leaves the list empty instead of failing on a null element.
					if (oDoc
							.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						for (int i = 0; i < shipGrade.elements("row").size(); i++) {
							row = (Element) shipGrade.elements("row").get(i);
							List lst = new ArrayList();
							lst.add(row.attributeValue("id")); // 编号
							// Cells 0 and 1 are skipped, so each list holds the row id and then
							// cells 2 onward. A row with 5 cells gives [id, cell2, cell3, cell4],
							// which is 4 entries. The save call reads them by position, so the
							// cell order must match.
							for (int j = 2; j < row.elements("cell").size(); j++) { // 去除入库单编号
								lst.add(((Element) row.elements("cell").get(j))
										.getText());
							}
							shipGoods.add(lst);
						}
					}
					/* 申请单商品信息列表数据end */
					/* 装运表商品信息列表数据begin */
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
					gooosGrade = (Element) oDoc.selectSingleNode(xpath);

					if (oDoc
							.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
						for (int i = 0; i < gooosGrade.elements("row").size(); i++) {
							row = (Element) gooosGrade.elements("row").get(i);
							List lst = new ArrayList();
							lst.add(row.attributeValue("id")); // 编号
							for (int j = 2; j < row.elements("cell").size(); j++) { // 去除入库单编号
								lst.add(((Element) row.elements("cell").get(j))
										.getText());
							}
							inGoods.add(lst);
						}
					}
					/* 装运表商品信息列表数据end */
					ma.put("usr_id", usr_id);
					ma.put("tenantID", tenantID);
					// notesInfo holds only the nine named form items. Other items in base-form are
					// ignored.
					ma.put("notesInfo", inForm);
					ma.put("shipGoods", shipGoods);
					ma.put("inGoods", inGoods);
					// The notice number goes in twice: once inside notesInfo and once on its own.
					// Both come from the same trimmed text.
					ma.put("notificationnum", c_notificationnum);//通知单编号  用户手动输入
					
					flag = saleConSes.doAddNotification(ma); // 保存
				}else{
					flag="2";
				}
			}
			// The flag is the whole response body, written as plain text with no content type set.
			out.print(flag);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "T0105_editAction",
					"getOninXMLForGoods()", e.getMessage());
			// Only the message text is carried into the ServletException. The original exception
			// is not attached as the cause.
			throw new ServletException(
					("----Error:T0105_editAction.getOninXMLForGoods():出错!---" + e
							.getMessage()));
		}
	}

	public void doUpdateIn(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// The client gets "0" when the document has no metadata element, or else the result of
		// doUpdateNotification.
		String flag = "0";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			// begin:获取基本信息
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			Document oDoc = (Document) request.getAttribute("oDoc");
			
			// A missing approveFlag becomes "N", so the save always receives a non-null flag.
			String approveFlag = request.getParameter("approveFlag");
			if(approveFlag == null)
				approveFlag = "N";

			Element oRoot = oDoc.getRootElement();
			/* 表单变量声明等 */
			Element baseForm = null;// 表单
			Element shipGrade = null;// 装运表列表
			Element gooosGrade = null;// 附加商品信息
			Element row = null;// 行
			String xpath = "";
			Map<String, String> inForm = new HashMap<String, String>();
			List shipGoods = new ArrayList();
			List inGoods = new ArrayList();
			Map<String, Object> ma = new HashMap<String, Object>();
			// Unlike the add path, there is no duplicate-number check here. The number in the form
			// is passed on as it stands.
			if (oRoot.elements("metadata").size() > 0) {
				/* 表单数据 begin */
				xpath = "/root/metadata[@name=\"base-form\"]";
				baseForm = (Element) oDoc.selectSingleNode(xpath);
				String c_notificationnum= ((Element) baseForm.selectNodes(
						"item[@name=\"c_notificationnum\"]").get(0)).getText() == null ? ""
								: ((Element) baseForm.selectNodes(
										"item[@name=\"c_notificationnum\"]").get(0))
										.getText().trim();
				inForm.put("c_notificationnum",((Element) baseForm.selectNodes(
							"item[@name=\"c_notificationnum\"]").get(0)).getText() == null ? ""
							: ((Element) baseForm.selectNodes(
									"item[@name=\"c_notificationnum\"]").get(0))
									.getText().trim());
				inForm.put("c_billdate", ((Element) baseForm.selectNodes(
						"item[@name=\"c_billdate\"]").get(0)).getText() == null ? ""
						: ((Element) baseForm.selectNodes(
								"item[@name=\"c_billdate\"]").get(0))
								.getText().trim());
				inForm.put("c_invoicedate", ((Element) baseForm.selectNodes(
						"item[@name=\"c_invoicedate\"]").get(0)).getText() == null ? ""
						: ((Element) baseForm.selectNodes(
								"item[@name=\"c_invoicedate\"]").get(0))
								.getText().trim());
				inForm.put("c_operator", ((Element) baseForm.selectNodes(
						"item[@name=\"c_operator\"]").get(0)).getText() == null ? ""
						: ((Element) baseForm.selectNodes(
								"item[@name=\"c_operator\"]").get(0))
								.getText().trim());
				inForm.put("c_informdate", ((Element) baseForm.selectNodes(
						"item[@name=\"c_informdate\"]").get(0)).getText() == null ? ""
						: ((Element) baseForm.selectNodes(
								"item[@name=\"c_informdate\"]").get(0))
								.getText().trim());
				inForm.put("c_splnum", ((Element) baseForm.selectNodes(
						"item[@name=\"c_splnum\"]").get(0)).getText() == null ? ""
						: ((Element) baseForm.selectNodes(
								"item[@name=\"c_splnum\"]").get(0))
								.getText().trim());
				inForm.put("c_addedtaxinvoice", ((Element) baseForm
						.selectNodes("item[@name=\"c_addedtaxinvoice\"]").get(0))
						.getText() == null ? "" : ((Element) baseForm
						.selectNodes("item[@name=\"c_addedtaxinvoice\"]")
						.get(0)).getText().trim());
				inForm.put(
						"c_remark",
						((Element) baseForm.selectNodes(
								"item[@name=\"c_remark\"]").get(0)).getText() == null ? ""
								: ((Element) baseForm.selectNodes(
										"item[@name=\"c_remark\"]").get(0))
										.getText().trim());
				inForm.put("c_amt",
						(((Element) baseForm.selectNodes("item[@name=\"c_amt\"]").get(0))
								.getText() == null) ? ""
								: ((Element) baseForm.selectNodes(
										"item[@name=\"c_amt\"]").get(0))
										.getText().trim());
				/* 表单数据 end */

				/* 申请单商品信息列表数据begin */
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				shipGrade = (Element) oDoc.selectSingleNode(xpath);

				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					for (int i = 0; i < shipGrade.elements("row").size(); i++) {
						row = (Element) shipGrade.elements("row").get(i);
						List lst = new ArrayList();
						lst.add(row.attributeValue("id")); // 编号
						for (int j = 2; j < row.elements("cell").size(); j++) { // 去除入库单编号
							lst.add(((Element) row.elements("cell").get(j))
									.getText());
						}
						shipGoods.add(lst);
					}
				}
				/* 申请单商品信息列表数据end */
				/* 装运表商品信息列表数据begin */
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
				gooosGrade = (Element) oDoc.selectSingleNode(xpath);

				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
					for (int i = 0; i < gooosGrade.elements("row").size(); i++) {
						row = (Element) gooosGrade.elements("row").get(i);
						List lst = new ArrayList();
						lst.add(row.attributeValue("id")); // 编号
						// Same layout as grid1: the id first, then cells from index 2. Both grids
						// must keep the same two leading columns.
						for (int j = 2; j < row.elements("cell").size(); j++) { // 去除入库单编号
							lst.add(((Element) row.elements("cell").get(j))
									.getText());
						}
						inGoods.add(lst);
					}
				}
				/* 装运表商品信息列表数据end */
				ma.put("usr_id", usr_id);
				ma.put("tenantID", tenantID);
				ma.put("notesInfo", inForm);
				ma.put("shipGoods", shipGoods);
				ma.put("inGoods", inGoods);
				ma.put("notificationnum", c_notificationnum);
				// Update differs from add only in this extra approveFlag entry.
				ma.put("approveFlag", approveFlag);
				flag = saleConSes.doUpdateNotification(ma); // 保存
			}
			out.print(flag);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "T0105_editAction", "doUpdateIn()",
					e.getMessage());
			throw new ServletException(
					("----Error:T0105_editAction.doUpdateIn():出错!---" + e
							.getMessage()));
		}
	}

	//send ship xml
	public void getshipXMLFor(EntWebControl servlet, HttpServletRequest request,
							   HttpServletResponse response) throws ServletException {
		StringBuffer srtXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			String gescod = request.getParameter("gescod");
			// Missing gescod and helpMerk parameters become "", so the XML lookup never receives
			// null values.
			if (gescod == null) {
				gescod = "";
			}
			String helpMerk = request.getParameter("helpMerk");
			if (helpMerk == null) {
				helpMerk = "";
			}
			tenantID = Utils.getTenantID(tenantID);
			Map<String, String> ma = new HashMap<String, String>();
			ma.put("usr_id", usr_id);
			ma.put("tenantID", tenantID);
			ma.put("gescod", gescod);
			ma.put("helpMerk", helpMerk);
			srtXML = saleConSes.getShipXML(ma);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(srtXML);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "T0105_editAction",
					"getshipXMLFor()", e.getMessage());
			throw new ServletException(
					("----Error:T0105_editAction.getshipXMLFor():出错!---" + e
							.getMessage()));
		}
	}
	public void toAddIn(EntWebControl servlet, HttpServletRequest request,
						  HttpServletResponse response) throws ServletException {
		StringBuffer srtXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			// begin:获取基本信息
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String stfnam = (String) session.getAttribute("stfnam");
			// Missing staff name and code become "" and are trimmed before building the new-notice
			// XML.
			if (stfnam == null) {
				stfnam = "";
			}
			stfnam = stfnam.trim();
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null) {
				stfcod = "";
			}
			stfcod = stfcod.trim();
			Map<String, String> ma = new HashMap<String, String>();
			ma.put("usr_id", usr_id);
			ma.put("tenantID", tenantID);
			ma.put("stfnam", stfnam);
			ma.put("stfcod", stfcod);
			srtXML = saleConSes.toAddXML(ma);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(srtXML);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "T0105_editAction",
					"getshipXMLFor()", e.getMessage());
			throw new ServletException(
					("----Error:T0105_editAction.getshipXMLFor():出错!---" + e
							.getMessage()));
		}
	}
	//废除
	public void doAbolish(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		String flag = "0";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			// begin:获取基本信息
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			// The number is passed on as received. If the parameter is absent, the map holds null
			// under "notificationnum".
			String c_notificationnum = request.getParameter("notificationnum");
			Map<String, String> ma = new HashMap<String, String>();
			ma.put("usr_id", usr_id);
			ma.put("tenantID", tenantID);
			ma.put("notificationnum", c_notificationnum);
			flag = saleConSes.doAbolish(ma); // 废除
			out.print(flag);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "T0105_editAction", "doUpdateIn()",
					e.getMessage());
			throw new ServletException(
					("----Error:T0105_editAction.doUpdateIn():出错!---" + e
							.getMessage()));
		}
	}

	// 删除
	public void dodelIn(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		String flag = "0";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			// begin:获取基本信息
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			// Same as abolish: an absent parameter puts null under "notificationnum".
			String c_notificationnum = request.getParameter("notificationnum");
			Map<String, String> ma = new HashMap<String, String>();
			ma.put("usr_id", usr_id);
			ma.put("tenantID", tenantID);
			ma.put("notificationnum", c_notificationnum);
			flag = saleConSes.delIn(ma); // 删除

			out.print(flag);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "T0105_editAction", "dodelIn()",
					e.getMessage());
			throw new ServletException(
					("----Error:T0105_editAction.dodelIn():出错!---" + e
							.getMessage()));
		}
	}
	public void getExportincbank(EntWebControl servlet, HttpServletRequest request,
								 HttpServletResponse response){
		List<Map<String,String>>li=new ArrayList<Map<String,String>>();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request
					.getSession(true);
			// An absent exportnum becomes "", so the lookup always gets a non-null key.
			String exportnum=request.getParameter("exportnum")==null?"":request.getParameter("exportnum").toString();
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			Map<String, String> ma = new HashMap<String, String>();
			ma.put("exportnum", exportnum);
			ma.put("tenantID", tenantID);
			li=saleConSes.getExportincbank(ma);
			// The list is written as a JSON array. An empty list is written as "[]".
			String ja = JSON.toJSONString(li);
			out.print(ja);
		} catch (Exception e) {

		}
	}
}

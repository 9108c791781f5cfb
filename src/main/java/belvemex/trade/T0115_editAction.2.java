package belvemex.trade;
import common.log.Logger;
import common.utils.Utils;

import customer.CustomerSesAtion;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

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

import manufacture.ManuSesBean;
import manufacture.ManufacturehBean;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.json.JSONObject;

import speerprice.QuoteGesAskSesEJBBean;

/**
 * Handles the T0115_edit form: the XML for a new order, saving a new order, and the XML for
 * editing an existing one.
 */
public class T0115_editAction extends EntWebAction {
	Logger log = new Logger();
	QuoteGesAskSesEJBBean quoteGes = null;
	private ManuSesBean manuSes = null;
	private OptSesEJBBean optSesEJB = null;
	ModSesBean modSes = null;

	/**
	 * Returns the XML for a new order form, built from the session user, the tenant and an
	 * optional contract number. Missing session values become empty strings.
	 */
	private void toAdd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws javax.servlet.ServletException {
		HttpSession session = null;
		String usr_id = null;// 工号
		String stfcod = null;// 人员代码
		String usrnam = null;// 用户名
		String modNum = null;// 模块编码
		String tenantID = null;// 租户ID
		String contractnum = "";
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			session = request.getSession(true);
			usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null)
				stfcod = "";
			stfcod = stfcod.trim();
			usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null)
				usrnam = "";
			usrnam = usrnam.trim();
			modNum = request.getParameter("modNum");
			// The default applies before trimming, so a parameter made only of spaces ends up as
			// an empty module code.
			if (modNum == null || modNum.equals(""))
				modNum = "T0115_edit";
			modNum = modNum.trim();
			tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			contractnum = request.getParameter("contractnum");
			if (contractnum == null) {
				contractnum = "";
			}
			contractnum = contractnum.trim();

			strXML = manuSes.getOneManufactureForT0115(tenantID, modNum, usr_id, stfcod, usrnam, contractnum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			return;

		} catch (Exception ex) {
			// Logs only the exception message, then rethrows so the servlet layer sees the
			// failure.
			log.writeLog("ERROR", "", "", "T0115_editAction", "toAdd()", ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.toAdd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 工单-新增保存
	 */
	private void doAdd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws javax.servlet.ServletException {
		ArrayList lst = null;
		Vector v = null;
		Vector v2 = null;
		ArrayList code = null;
		String xpath = "";
		Document oDoc = null;
		Element Eform_other = null;
		Element Egrade = null;
		String billtype = "S";
		Element rowElem = null;
		String currentData = "";
		HttpSession session = null;
		String tenantID = null;// 租户ID
		String modNum = null;// 模块编码
		PrintWriter out = null;
		String usrnam = null;// 用户名
		try {
			// The parsed form must already be in the request attribute oDoc; without it
			// getRootElement throws.
			oDoc = (Document) request.getAttribute("oDoc");
			session = request.getSession(true);
			out = response.getWriter();
			modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals(""))
				modNum = "T0115_edit";
			modNum = modNum.trim();
			tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();

			JSONObject json = new JSONObject();
			// The json parameter must be valid JSON containing c_manunum, c_contractnum and
			// c_filename; getString throws on a missing key.
			json = new JSONObject(request.getParameter("json"));

			HashMap hmp = null;
			Element oRoot = oDoc.getRootElement();

			String strExistManunum = "Y";

			if (oRoot.elements("metadata").size() > 0) {
				hmp = quoteGes.getJsonTotal(tenantID, "T0115_Set", "c_manunum", json, "doAdd");

				String showclsnum = "";// 类别分组开关
				String clsnum = "";
				try {
					// A failed option lookup is printed and the save goes on.
					showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
				} catch (Exception e) {
					e.printStackTrace();
				}
				showclsnum = Utils.nullToDefault(showclsnum, "N");
				if (!showclsnum.equals("Y")) {
					clsnum = "";
				}

				ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "",
						" and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1') ", clsnum);

				String c_colnum = "";// 列编码
				int goonum_num = 0;
				// Keeps the position of the last column whose code (element 12 of each column
				// entry) is c_goonum. It stays 0 when no column matches.
				for (int i = 0; i < arraylist.size(); i++) {
					c_colnum = null == ((ArrayList) arraylist.get(i)).get(12) ? ""
							: ((ArrayList) arraylist.get(i)).get(12).toString().trim();// 列编码
					if (c_colnum.equals("c_goonum")) {
						goonum_num = i;
					}
				}

				// Adds the contract number and file name to the totals map that is handed to the
				// save.
				hmp.put("contractnum", json.getString("c_contractnum"));
				hmp.put("filename", json.getString("c_filename"));
				xpath = "/root/metadata[@name=\"other-form\"]";
				Eform_other = (Element) oDoc.selectSingleNode(xpath);
				ManufacturehBean manufacturehBean = new ManufacturehBean();
				// The order is saved only when this returns "N" after trimming.
				strExistManunum = manuSes.isExistManunum(json.getString("c_manunum"));

				if (strExistManunum.trim().equals("N")) {// 订单编号在数据库不存在

					String stockdatasource = "S";
					stockdatasource = optSesEJB.getOptVal(tenantID, "STOCKDATASOURCE");
					stockdatasource = Utils.nullToDefault(stockdatasource, "S");
					// Every listed item must exist in the other-form metadata. A missing item or
					// form throws, and the request fails with a ServletException.
					manufacturehBean.setEx1(((Element) Eform_other.selectNodes("item[@name=\"ex1\"]").get(0)).getText().trim());
					manufacturehBean.setEx2(((Element) Eform_other.selectNodes("item[@name=\"ex2\"]").get(0)).getText().trim());
					manufacturehBean.setStrex10(((Element) Eform_other.selectNodes("item[@name=\"ex10\"]").get(0)).getText().trim());
					manufacturehBean.setStrex13(((Element) Eform_other.selectNodes("item[@name=\"ex13\"]").get(0)).getText().trim());
					manufacturehBean.setMark(((Element) Eform_other.selectNodes("item[@name=\"mark\"]").get(0)).getText().trim());
					manufacturehBean.setEx3(((Element) Eform_other.selectNodes("item[@name=\"ex3\"]").get(0)).getText().trim());
					manufacturehBean.setEx7(((Element) Eform_other.selectNodes("item[@name=\"ex7\"]").get(0)).getText().trim());
					manufacturehBean.setEx4(((Element) Eform_other.selectNodes("item[@name=\"ex4\"]").get(0)).getText().trim());
					manufacturehBean.setPacking(((Element) Eform_other.selectNodes("item[@name=\"packing\"]").get(0)).getText().trim());
					manufacturehBean.setRemark(((Element) Eform_other.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
					manufacturehBean.setCustomterms1(((Element) Eform_other.selectNodes("item[@name=\"customterms1\"]").get(0)).getText().trim());
					manufacturehBean.setCustomterms2(((Element) Eform_other.selectNodes("item[@name=\"customterms2\"]").get(0)).getText().trim());
					manufacturehBean.setCustomterms3(((Element) Eform_other.selectNodes("item[@name=\"customterms3\"]").get(0)).getText().trim());
					manufacturehBean.setCustomterms4(((Element) Eform_other.selectNodes("item[@name=\"customterms4\"]").get(0)).getText().trim());
					manufacturehBean.setCustomterms5(((Element) Eform_other.selectNodes("item[@name=\"customterms5\"]").get(0)).getText().trim());

					// 费用类别
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					// The grid is read only when it has at least one row, since a missing grid
					// leaves Egrade null.
					if (null != oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row")) {// //费用类别
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							if ("c_fee1".equals(rowElem.attributeValue("id")))// 费用类别1
							{
								// Each fee category takes cell 2 of the row with the matching id.
								// Rows with other ids are ignored, and a repeated id overwrites
								// the earlier value.
								manufacturehBean.setCustomfees1(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_fee2".equals(rowElem.attributeValue("id")))// 费用类别2
							{
								manufacturehBean.setCustomfees2(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_fee3".equals(rowElem.attributeValue("id")))// 费用类别3
							{
								manufacturehBean.setCustomfees3(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_fee4".equals(rowElem.attributeValue("id")))// 费用类别4
							{
								manufacturehBean.setCustomfees4(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_fee5".equals(rowElem.attributeValue("id")))// 费用类别5
							{
								manufacturehBean.setCustomfees5(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_fee6".equals(rowElem.attributeValue("id")))// 费用类别6
							{
								manufacturehBean.setCustomfees6(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_fee7".equals(rowElem.attributeValue("id")))// 费用类别7
							{
								manufacturehBean.setCustomfees7(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_fee8".equals(rowElem.attributeValue("id")))// 费用类别8
							{
								manufacturehBean.setCustomfees8(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_fee9".equals(rowElem.attributeValue("id")))// 费用类别9
							{
								manufacturehBean.setCustomfees9(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_fee10".equals(rowElem.attributeValue("id")))// 费用类别10
							{
								manufacturehBean.setCustomfees10(((Element) rowElem.elements("cell").get(2)).getText());
							}
						}
					}

					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);

					// Without rows, v stays null and is passed as null to both the save and the
					// purchase step.
					if (null != oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")) {
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							lst.add(rowElem.attributeValue("id"));
							// Cell 0 is skipped here and appended last, so each list holds the row
							// id, cells 1 to n-1, the eight userdata texts, the contract number
							// and cell 0, in that order.
							for (int j = 1; j < rowElem.elements("cell").size(); j++) {
								currentData = ((Element) rowElem.elements("cell").get(j)).getText();
								// Cell 2 holds the budget sequence number. A blank one is filled
								// from the contract only when a contract number was sent and the
								// lookup returns non-blank text; otherwise it stays blank.
								if (j == 2) {
									currentData = ((Element) rowElem.elements("cell").get(j)).getText();
									// 为空且有合同号时，按合同取预算序号
									if (StringUtils.isBlank(currentData)
											&& StringUtils.isNotBlank(json.getString("c_contractnum"))) {
										// The goods-code cell sits four cells after the position
										// found for c_goonum among the open columns. With c_goonum
										// at position 3 this reads cell 7, and with no c_goonum
										// column it reads cell 4.
										String c_goonum = ((Element) rowElem.elements("cell").get(4 + goonum_num))
												.getText();
										String ysxh = manuSes.getSeqnoByContruct(tenantID, c_goonum,
												json.getString("c_contractnum"));
										if (StringUtils.isNotBlank(ysxh)) {
											currentData = ysxh;
										}
									}
								}
								// Only the exact text "Infinity" becomes "0"; any other
								// non-numeric text is passed on unchanged.
								if (currentData.equals("Infinity")) {
									currentData = "0";
								}
								lst.add(currentData);

							}

							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename_path\"]").get(0))
									.getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename\"]").get(0)).getText()
									.trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"picmark\"]").get(0)).getText()
									.trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"picmarkc\"]").get(0)).getText()
									.trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"personpic1\"]").get(0)).getText()
									.trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"personpic2\"]").get(0)).getText()
									.trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText()
									.trim());
							lst.add(json.getString("c_contractnum"));
							lst.add(((Element) rowElem.elements("cell").get(0)).getText());
							v.add(lst);
						}
					}

					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid6\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);

					// Without rows, v2 stays null when passed to the save.
					if (null != oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid6\"]/row")) {
						v2 = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							code = new ArrayList();
							code.add(json.getString("c_manunum"));
							rowElem = (Element) Egrade.elements("row").get(i);
							// Adds the zero-based row position as an Integer, followed by the
							// fixed type "M". Cells 0 and 1 of the row are not saved.
							code.add(i);
							code.add("M");
							code.add(((Element) rowElem.elements("cell").get(2)).getText());
							code.add(((Element) rowElem.elements("cell").get(3)).getText());
							code.add(((Element) rowElem.elements("cell").get(4)).getText());
							code.add(((Element) rowElem.elements("cell").get(5)).getText());
							code.add(((Element) rowElem.elements("cell").get(6)).getText());
							v2.add(code);
						}
					}
					// Goods for purchase are added only after the save, from the same grid1 rows
					// (v) and order number.
					manuSes.doSaveByCustom(tenantID, modNum, billtype, manufacturehBean, v, v2, hmp);
					// 代采新增货品
					usrnam = (String) session.getAttribute("usrnam");
					usrnam = Utils.nullToSpace(usrnam);
					CustomerSesAtion customera = new CustomerSesAtion("");
					HashMap ca = new HashMap();
					ca.put("v", v);// 代采指令信息
					ca.put("usrnam", usrnam);
					ca.put("mununum", json.getString("c_manunum"));// 代采指令编码
					customera.implement("addGoocodByPurchase", ca);

				}
			}
			// strExistManunum starts as "Y", so a form without a metadata element saves nothing
			// and answers -1. Only the exact value "Y" answers -1; anything else runs the amount
			// update and answers 1.
			if (strExistManunum.equals("Y")) {
				out.print(-1);
			} else {// 更新生产主表金额
				CustomerSesAtion customera = new CustomerSesAtion("");
				HashMap ca = new HashMap();
				ca.put("mununum", json.getString("c_manunum"));// 单据编号
				customera.implement("modifyManuAmount", ca);
				out.print(1);
			}
			return;
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "doAdd()", ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.doAdd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * Returns the XML for editing the existing order named by manunum. Missing parameters become
	 * empty strings, except modNum, which falls back to the module default.
	 */
	private void toUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws javax.servlet.ServletException {
		HttpSession session = null;
		String usr_id = null;// 工号
		String modNum = null;// 模块编码
		String tenantID = null;// 租户ID
		String flowcode = null;// 流水编码
		String tacheseqno = null;// 任务序号
		String flownum = null;
		String usrnam = null;
		StringBuffer strXML = new StringBuffer("");
		String manunum = null;
		try {
			PrintWriter out = response.getWriter();
			session = request.getSession(true);
			usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null) {
				usrnam = "";
			}
			usrnam = usrnam.trim();
			manunum = request.getParameter("manunum");
			if (manunum == null) {
				manunum = "";
			}
			manunum = manunum.trim();
			modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals("")) {
				modNum = "T0115_edit";
			}
			modNum = modNum.trim();
			tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			flowcode = request.getParameter("flowcode");
			flowcode = Utils.nullToDefault(flowcode, "contractflow");
			tacheseqno = request.getParameter("tacheseqno");
			tacheseqno = Utils.nullToSpace(tacheseqno);
			flownum = request.getParameter("flownum");
			flownum = Utils.nullToSpace(flownum);

			strXML = manuSes.getOneManufactureUpdForT0115(tenantID, modNum, manunum, usr_id, usrnam, flownum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			return;

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "toUpd()", ex.getMessage());
			throw new ServletException("----Error:T0115_editAction.toUpd():出错!---" + ex.getMessage());
		}
	}
}

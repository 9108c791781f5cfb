package belvemex.trade;
import common.log.Logger;
import common.utils.Utils;

import enterbean.EntAsp;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;
import org.json.JSONObject;

import salecontract.PlanGatherBean;
import salecontract.SaleConSesBean;
import salecontract.SaleContracthBean;
import salecontract.SaleCostcalculatorData;
import salecontract.SalecontractBomList;
import shipment.ShipSesBean;

import speerprice.QuoteGesAskSesEJBBean;

import sun.misc.BASE64Decoder;
import trade.baseinfo.TradeflowregBean;

/**
 * Action behind the T0105_edit page that creates a new sales contract from the XML form document
 * in the "oDoc" request attribute and a JSON payload carried in a cookie.
 */
@SuppressWarnings("unchecked")
public class T0105_editAction extends EntWebAction {
	/**
	 * These service fields must be assigned before doAdd runs; doAdd calls them without a null
	 * check.
	 */
	QuoteGesAskSesEJBBean quoteGes=null;
	SaleConSesBean saleConSes = null;
	static Logger log = null;
	TradeflowregBean tradeflowregBean = null;
	OptSesEJBBean optSesEJB = null;

	/**
	 * Canonical paths resolve "." and ".." segments, so a billno or goonum_tmp holding "../"
	 * cannot climb out of baseDir. The separator suffix makes the base itself and sibling names
	 * such as "SalecontractX" fail the test.
	 */
	private static boolean isWithinDir(String baseDir, String path) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	/**
	 * Writes -1 when the contract number already exists or the document has no metadata, and 1
	 * after a new contract is stored. Any exception, including a missing form item or grid cell,
	 * is logged and rethrown as ServletException.
	 */
	private void doAdd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		String json1 = "";

		// The "json" parameter names the cookie that holds the payload; it must be present
		// whenever the request carries cookies, because equals is called on it.
		String key = request.getParameter("json");
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			Cookie[] cookies = request.getCookies();

			if (cookies != null) {
				for (Cookie cookie:cookies) {
					if (key.equals(cookie.getName())) {
						json1 =  cookie.getValue();// 这个值是BASE64加密及URL加密后的字符串
						// Max-age 0 with path "/" deletes the cookie in the browser, so the
						// payload is used only once. If several cookies match, the last one wins.
						cookie.setMaxAge(0);
						cookie.setPath("/");
						// The cookie is added before getWriter is called, while the response
						// headers can still change.
						response.addCookie(cookie);
					}
				}
			}
			
			// URL decoding comes before Base64 decoding because the value was Base64-encoded first
			// and then URL-encoded. If no cookie matched, json1 stays empty and the JSONObject
			// constructor throws.
			json1 = URLDecoder.decode(json1, "utf-8");
			BASE64Decoder decoder = new BASE64Decoder();
			json1 = new String(decoder.decodeBuffer(json1), "utf-8");// json字符串解析
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0105_edit");
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");// 用户ID
			usr_id = Utils.nullToSpace(usr_id);
			String flownum = request.getParameter("flownum");// 流程号
			flownum = Utils.nullToSpace(flownum);
	
			JSONObject json =new JSONObject();
			json = new JSONObject(json1);
	
			String conTempID = request.getParameter("conTempID");// 合同模板ID
			conTempID = Utils.nullToSpace(conTempID);

			String pageIndex = request.getParameter("pageIndex");// 模板页码
			pageIndex = Utils.nullToSpace(pageIndex);
			
			String pageCount = request.getParameter("pageCount");// 模板页数
			pageCount = Utils.nullToSpace(pageCount);
			// Template id and page position are passed as they are to addNewContractNew.
			HashMap hm = new HashMap();
			hm.put("conTempID", conTempID);
			hm.put("pageIndex", pageIndex);
			hm.put("pageCount", pageCount);
			Element oRoot = oDoc.getRootElement();
			
			Element Eform_article = null;
			Element Eform_cost = null;
			Element Eform_other = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			// Starts as "Y" so a document without metadata reports -1.
			String strExistContractnum = "Y";
			ShipSesBean shipsesbean = new ShipSesBean();
			if (oRoot.elements("metadata").size() > 0) {
				// hmp is computed before the existence check and is only used by
				// addNewContractNew.
				HashMap hmp = quoteGes.getJsonTotal(tenantID, "T0105_Set", "c_contractnum", json, "doAdd");
				xpath = "/root/metadata[@name=\"article-form\"]";
				Eform_article = (Element) oDoc.selectSingleNode(xpath);
				xpath = "/root/metadata[@name=\"cost-form\"]";
				Eform_cost = (Element) oDoc.selectSingleNode(xpath);
				xpath = "/root/metadata[@name=\"other-form\"]";
				Eform_other = (Element) oDoc.selectSingleNode(xpath);
				SaleContracthBean saleContracthBean = new SaleContracthBean();
				SaleCostcalculatorData costcalculatorData = new SaleCostcalculatorData();

				strExistContractnum= saleConSes.isExistContractnum(json.getString("c_contractnum"));
				// Nothing is written unless the contract number is not yet taken.
				if(strExistContractnum.trim().equals("N")){
				
					// Each get(0) requires the named item to exist; a missing item throws
					// IndexOutOfBoundsException and aborts the whole add.
					saleContracthBean.setCreatedate(((Element) Eform_other.selectNodes("item[@name=\"billdate\"]").get(0)).getText().trim());
					saleContracthBean.setSubAdd(((Element) Eform_other.selectNodes("item[@name=\"subadd\"]").get(0)).getText().trim());
					saleContracthBean.setSidemark(((Element) Eform_other.selectNodes("item[@name=\"sidemark\"]").get(0)).getText().trim());
					saleContracthBean.setEx1(((Element) Eform_other.selectNodes("item[@name=\"ex1\"]").get(0)).getText().trim());
					saleContracthBean.setMark(((Element) Eform_other.selectNodes("item[@name=\"mark\"]").get(0)).getText().trim());
					saleContracthBean.setRemark(((Element) Eform_other.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
					
					saleContracthBean.setPackTerms(((Element) Eform_article.selectNodes("item[@name=\"packterms\"]").get(0)).getText().trim());
					saleContracthBean.setCheckTerms(((Element) Eform_article.selectNodes("item[@name=\"checkterms\"]").get(0)).getText().trim());
					saleContracthBean.setInseTerms(((Element) Eform_article.selectNodes("item[@name=\"inseterms\"]").get(0)).getText().trim());
					saleContracthBean.setTranTerms(((Element) Eform_article.selectNodes("item[@name=\"tranterms\"]").get(0)).getText().trim());
					saleContracthBean.setPayTerms(((Element) Eform_article.selectNodes("item[@name=\"payterms\"]").get(0)).getText().trim());
					saleContracthBean.setClaimTerms(((Element) Eform_article.selectNodes("item[@name=\"claimterms\"]").get(0)).getText().trim());
					saleContracthBean.setQualityterms(((Element) Eform_article.selectNodes("item[@name=\"qualityterms\"]").get(0)).getText().trim());
					saleContracthBean.setConsiterms(((Element) Eform_article.selectNodes("item[@name=\"consiterms\"]").get(0)).getText().trim());
					saleContracthBean.setExprterms(((Element) Eform_article.selectNodes("item[@name=\"exprterms\"]").get(0)).getText().trim());
					saleContracthBean.setCustomterms1(((Element) Eform_article.selectNodes("item[@name=\"customterms1\"]").get(0)).getText().trim());
					saleContracthBean.setCustomterms2(((Element) Eform_article.selectNodes("item[@name=\"customterms2\"]").get(0)).getText().trim());
					saleContracthBean.setCustomterms3(((Element) Eform_article.selectNodes("item[@name=\"customterms3\"]").get(0)).getText().trim());
					saleContracthBean.setCustomterms4(((Element) Eform_article.selectNodes("item[@name=\"customterms4\"]").get(0)).getText().trim());
					saleContracthBean.setCustomterms5(((Element) Eform_article.selectNodes("item[@name=\"customterms5\"]").get(0)).getText().trim());
					
					
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					// Checking for a row first also covers an absent grid5, where Egrade would be
					// null.
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row") != null) {
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							if ("c_shipfee".equals(rowElem.attributeValue("id"))) {
								// In fee rows the value is read from cell index 2.
								saleContracthBean.setShipfee(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_insurefee".equals(rowElem.attributeValue("id"))) {
								saleContracthBean.setInsurefee(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_otherfee".equals(rowElem.attributeValue("id"))) {
								saleContracthBean.setOtherfee(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_customfees1".equals(rowElem.attributeValue("id"))) {
								saleContracthBean.setCustomfees1(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_customfees2".equals(rowElem.attributeValue("id"))) {
								saleContracthBean.setCustomfees2(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_customfees3".equals(rowElem.attributeValue("id"))) {
								saleContracthBean.setCustomfees3(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_customfees4".equals(rowElem.attributeValue("id"))) {
								saleContracthBean.setCustomfees4(((Element) rowElem.elements("cell").get(2)).getText());
							} else if ("c_customfees5".equals(rowElem.attributeValue("id"))) {
								saleContracthBean.setCustomfees5(((Element) rowElem.elements("cell").get(2)).getText());
							}
							
							String colnum = "c_ex";
							// The c_ex6 to c_ex35 rows are written through updSaleConFee one at a
							// time while the grid is read, before addNewContractNew runs. They are
							// not carried in saleContracthBean.
							for (int k = 6; k <= 35; k++) {// id 为 c_ex6 到 c_ex35 的费用项单独更新
								String col = "c_ex";
								col = col + k + "";
								if (col.equals(rowElem.attributeValue("id"))) {
									colnum = col;
									saleConSes.updSaleConFee(json.getString("c_contractnum").toString().trim(),((Element) rowElem.elements("cell").get(2)).getText(), colnum);
								}
							}
						}
					}
					
					
					costcalculatorData.setAgioamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_agioamt\"]").get(0)).getText().trim());
					costcalculatorData.setAgiorate(((Element) Eform_cost.selectNodes("item[@name=\"bc_agiorate\"]").get(0)).getText().trim());
					costcalculatorData.setAllcostamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_allcostamt\"]").get(0)).getText().trim());
					costcalculatorData.setAllfeeFamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_allfeeFamt\"]").get(0)).getText().trim());
					costcalculatorData.setAllfeeFrate(((Element) Eform_cost.selectNodes("item[@name=\"bc_allfeeFrate\"]").get(0)).getText().trim());
					costcalculatorData.setAllfeeSamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_allfeeSamt\"]").get(0)).getText().trim());
					costcalculatorData.setAllfeeSrate(((Element) Eform_cost.selectNodes("item[@name=\"bc_allfeeSrate\"]").get(0)).getText().trim());
					costcalculatorData.setAllsellamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_allsellamt\"]").get(0)).getText().trim());
					costcalculatorData.setBankfeeamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_bankfeeamt\"]").get(0)).getText().trim());
					costcalculatorData.setBankfeerate(((Element) Eform_cost.selectNodes("item[@name=\"bc_bankfeerate\"]").get(0)).getText().trim());
					costcalculatorData.setCommisionamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_commisionamt\"]").get(0)).getText().trim());
					costcalculatorData.setCommisionrate(((Element) Eform_cost.selectNodes("item[@name=\"bc_commisionrate\"]").get(0)).getText().trim());
					costcalculatorData.setExchangerate(((Element) Eform_cost.selectNodes("item[@name=\"bc_exchangerate\"]").get(0)).getText().trim());
					costcalculatorData.setFee1amt(((Element) Eform_cost.selectNodes("item[@name=\"bc_fee1amt\"]").get(0)).getText().trim());
					costcalculatorData.setFee2amt(((Element) Eform_cost.selectNodes("item[@name=\"bc_fee2amt\"]").get(0)).getText().trim());
					costcalculatorData.setFee3amt(((Element) Eform_cost.selectNodes("item[@name=\"bc_fee3amt\"]").get(0)).getText().trim());
					costcalculatorData.setFee4amt(((Element) Eform_cost.selectNodes("item[@name=\"bc_fee4amt\"]").get(0)).getText().trim());
					costcalculatorData.setGainrate(((Element) Eform_cost.selectNodes("item[@name=\"bc_gainrate\"]").get(0)).getText().trim());
					costcalculatorData.setGainRMBamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_gainRMBamt\"]").get(0)).getText().trim());
					costcalculatorData.setGainUSDamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_gainUSDamt\"]").get(0)).getText().trim());
					costcalculatorData.setInsurefeeamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_insurefeeamt\"]").get(0)).getText().trim());
					costcalculatorData.setInsurefeerate(((Element) Eform_cost.selectNodes("item[@name=\"bc_insurefeerate\"]").get(0)).getText().trim());
					costcalculatorData.setOtherfeeFamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_otherfeeFamt\"]").get(0)).getText().trim());
					costcalculatorData.setOtherfeeSamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_otherfeeSamt\"]").get(0)).getText().trim());
					costcalculatorData.setRemarkF(((Element) Eform_cost.selectNodes("item[@name=\"remarkF\"]").get(0)).getText().trim());
					costcalculatorData.setRemarkS(((Element) Eform_cost.selectNodes("item[@name=\"remarkS\"]").get(0)).getText().trim());
					costcalculatorData.setShipfeeamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_shipfeeamt\"]").get(0)).getText().trim());
					costcalculatorData.setUntreadtaxamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_untreadtaxamt\"]").get(0)).getText().trim());
					costcalculatorData.setUntreadtaxrate(((Element) Eform_cost.selectNodes("item[@name=\"bc_untreadtaxrate\"]").get(0)).getText().trim());
					costcalculatorData.setVataxamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_vataxamt\"]").get(0)).getText().trim());
					costcalculatorData.setVataxrate(((Element) Eform_cost.selectNodes("item[@name=\"bc_vataxrate\"]").get(0)).getText().trim());
					costcalculatorData.setManagefeeamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_managefeeSamt\"]").get(0)).getText().trim());
					costcalculatorData.setSinosurefeeamt(((Element) Eform_cost.selectNodes("item[@name=\"bc_sinosurefeeSamt\"]").get(0)).getText().trim());

					//产品明细
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v = null;
					ArrayList lst = null;
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							// List layout: row id, cells 1..n-1, seven userdata values (packpic,
							// filename_path, filename, picmark, picmarkc, pic, pic_path),
							// c_quotnum, then cell 0. With 5 cells the userdata values start at
							// index 5, so the positions depend on the cell count.
							lst.add(rowElem.attributeValue("id"));// 产品编号
							for (int j = 1; j < rowElem.elements("cell").size(); j++) {
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"packpic\"]").get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename_path\"]").get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"filename\"]").get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"picmark\"]").get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"picmarkc\"]").get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
							lst.add(json.getString("c_quotnum"));
							lst.add(((Element) rowElem.elements("cell").get(0)).getText());
							
							String pic_path=((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim();
							if(pic_path.equals("C")){// 将原单据目录下的文件复制到合同目录
								String contractnum=json.getString("c_contractnum");
								String billno=((Element) rowElem.selectNodes("userdata[@name=\"billno\"]").get(0)).getText().trim();
								String goonum_tmp=((Element) rowElem.selectNodes("userdata[@name=\"goonum_tmp\"]").get(0)).getText().trim();
								
								String EntsoftPath=EntAsp.getEntsoftPath(tenantID);
								String syspath= optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");
								// A null or empty option falls back to the default document path
								// under the Entsoft root.
								if(syspath==null||"".equals(syspath)){
									//前面没定义或为空
									syspath=EntsoftPath+"Entsoft/enterdoc.war";	
								}
								String baseDir = syspath + "/Salecontract";
								String sourceDir = syspath + "/Salecontract/"+billno+"/"+goonum_tmp;
								String newDir =syspath+ "/Salecontract/"+contractnum+"/"+goonum_tmp;
								// billno and goonum_tmp come from the request document. A value
								// that resolves outside the Salecontract folder stops the request
								// before anything is copied.
								if (!isWithinDir(baseDir, sourceDir) || !isWithinDir(baseDir, newDir)) {
									throw new IllegalArgumentException("invalid directory: " + billno + "/" + goonum_tmp);
								}
								// The copy runs while rows are still being read, before the
								// contract is stored, so later failures leave the copied folder in
								// place.
								shipsesbean.doDirCopy(sourceDir, newDir);
							}	
							v.add(lst);
						}
					}
					
					
					//付款计划
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v1 = null;
					PlanGatherBean planGatherBean = null;
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
						v1=new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							planGatherBean = new PlanGatherBean();
							// The row id becomes the plan sequence number; cells 2 to 5 hold type,
							// date, amount and remark.
							planGatherBean.setSeqno(rowElem.attributeValue("id"));
							planGatherBean.setContractnum(json.getString("c_contractnum"));
							planGatherBean.setGathertype(((Element) rowElem.elements("cell").get(2)).getText());
							planGatherBean.setPlandate(((Element) rowElem.elements("cell").get(3)).getText());
							planGatherBean.setPlanamt(((Element) rowElem.elements("cell").get(4)).getText());
							planGatherBean.setRemark(((Element) rowElem.elements("cell").get(5)).getText());
							// New plan entries always start with reminder status "N".
							planGatherBean.setRemindstatus("N");

							v1.add(planGatherBean);
						}
					}
					
					//BOM细分
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid3\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v2 = null;
					ArrayList lst2 = null;
					SalecontractBomList salecontractBomList=null;
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid3\"]/row") != null) {
						v2=new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst2 = new ArrayList();
							// BOM rows skip cells 0 to 2 here; cells 0 and 2 are appended after
							// pic, pic_path and the contract number.
							for (int j = 3; j < rowElem.elements("cell").size(); j++) {
								lst2.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							lst2.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
							lst2.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
							lst2.add(json.getString("c_contractnum"));
							lst2.add(((Element) rowElem.elements("cell").get(0)).getText());
							lst2.add(((Element) rowElem.elements("cell").get(2)).getText());
							v2.add(lst2);
						}
					}
					
					
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid6\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v3 = null;
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid6\"]/row") != null) {
						v3=new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							ArrayList code =new ArrayList();
							code.add(json.getString("c_contractnum"));
							rowElem = (Element) Egrade.elements("row").get(i);
							// The zero-based row position is stored as the sequence, so a
							// reordered grid renumbers its entries.
							code.add(i);
							code.add("C");
							code.add(((Element) rowElem.elements("cell").get(2)).getText());
							code.add(((Element) rowElem.elements("cell").get(3)).getText());
							code.add(((Element) rowElem.elements("cell").get(4)).getText());
							code.add(((Element) rowElem.elements("cell").get(5)).getText());
							code.add(((Element) rowElem.elements("cell").get(6)).getText());
							code.add(((Element) rowElem.elements("cell").get(7)).getText());
							v3.add(code);
						}
					}
					
					// Vectors for grids without rows stay null and are passed as null.
					saleConSes.addNewContractNew(tenantID, modNum, saleContracthBean, costcalculatorData, v, v1,v2,v3, hm,hmp);
			        
					String actionID = request.getParameter("actionID");//操作ID
					actionID = Utils.nullToSpace(actionID);
					String contractnum = json.getString("c_contractnum").trim();//合同号
					contractnum = Utils.nullToSpace(contractnum);
					if (actionID.equals("doSave")) {
						// Without a flow number the first flow in the user's contractflow list is
						// used; an empty list throws.
						if ("".equals(flownum)) {
							List list = tradeflowregBean.getFlowListbystfnum(usr_id, "contractflow");
							flownum = (((ArrayList) list.get(0)).get(0)).toString().trim();
						}
						String seqno = tradeflowregBean.getSeqno(usr_id, "contractflow", flownum);
						// 向流程数据表中添加记录，分为两种情况
						if (seqno == null) {
							saleConSes.doAudit(contractnum, "", "0", flownum);
						} else {
							int i = Integer.parseInt(seqno) + 1;
							saleConSes.doAudit(contractnum, "", String.valueOf(i), flownum);
						}
						// The bill record takes the current day as a ten-character yyyy-MM-dd
						// string.
						SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
						String time = ff.format(new Date());
						saleConSes.addbill(contractnum,time, usr_id, "签定合同", "客户名称为：" + json.getString("c_gesnam"));
					}
				}
			}	
			
			// The value is compared without trim, so only an exact "N" from isExistContractnum
			// reports 1.
			if (strExistContractnum.equals("Y")) {
				out.print(-1);
			} else {
				out.print(1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			log.writeLog("ERROR", "", "", "T0105_editAction", "doAdd()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0105_editAction.doAdd():出错!---"
							+ ex.getMessage());
		}
	}
}

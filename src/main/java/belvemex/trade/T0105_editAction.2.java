package belvemex.trade;
import codsetf.ModifyBean;
import com.gexin.rp.sdk.base.uitls.StringUtils;
import common.log.Logger;
import common.utils.Utils;

import customer.CustomerSesAtion;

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
import org.dom4j.Node;
import org.json.JSONObject;

import salecontract.PlanGatherBean;
import salecontract.SaleConSesBean;
import salecontract.SaleContracthBean;
import salecontract.SaleContracthFee;
import salecontract.SaleCostcalculatorData;
import salecontract.SalecontractBomList;
import shipment.ShipSesBean;

import speerprice.QuoteGesAskSesEJBBean;

import sun.misc.BASE64Decoder;
import trade.baseinfo.TradeflowregBean;

public class T0105_editAction extends EntWebAction {
	QuoteGesAskSesEJBBean quoteGes = null;
	SaleConSesBean saleConSes = null;
	static Logger log = null; // 取LOG类，写错误用
	TradeflowregBean tradeflowregBean = null;
	OptSesEJBBean optSesEJB = null;

	private static boolean isInsideDir(String baseDir, String path) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	/**
	 * 保存合同修改，确认时提交审核
	 *
	 * @param servlet HttpServlet Servlet
	 * @param request    HttpServletRequest 请求
	 * @param response   HttpServletResponse 响应
	 * @throws ServletException
	 */

	@SuppressWarnings("unchecked")
	private void doUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		String cjson="";
		String key=request.getParameter("json");
		try {
			Document oDoc = (org.dom4j.Document) request.getAttribute("oDoc");
			Cookie[] cookies = request.getCookies();
			if (cookies != null)
			{
				for (Cookie cookie : cookies)
				{
					if(key.equals(cookie.getName()))
					{
					cjson=cookie.getValue();
						cookie.setMaxAge(0);
						cookie.setPath("/");
						response.addCookie(cookie);
					}
				}
			}
			cjson=URLDecoder.decode(cjson,"utf-8");
			BASE64Decoder decoder=new BASE64Decoder();
			cjson=new String(decoder.decodeBuffer(cjson),"utf-8");
		    HttpSession session = request.getSession(true); // 取Session
			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0105_edit");
			// 当前action
			String actionID = request.getParameter("actionID");
			actionID=Utils.nullToSpace(actionID);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");// 制单人
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");// 制单人
			usrnam = Utils.nullToSpace(usrnam);
			String asp_cod = (String) session.getAttribute("asp_cod");
			asp_cod = Utils.nullToSpace(asp_cod);

			String flownum = request.getParameter("flownum");// 流程编号
			flownum = Utils.nullToSpace(flownum);
			String Nstatus = request.getParameter("Nstatus");
			Nstatus = Utils.nullToSpace(Nstatus);
			String status = request.getParameter("status");
			status = Utils.nullToSpace(status);
			JSONObject json = new JSONObject();
			json = new JSONObject(cjson);
			String pageIndex = request.getParameter("pageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);
			String pageCount = request.getParameter("pageCount");
			pageCount = Utils.nullToSpace(pageCount);
			HashMap hm = new HashMap();
			hm.put("pageIndex", pageIndex);
			hm.put("pageCount", pageCount);
			// 根结点是root
			Element oRoot = oDoc.getRootElement();
			Element Eform_plu = null;
			Element Eform_article = null;
			Element Eform_cost = null;
			Element Eform_other = null;
			Element Egrade = null; // 分录节点
			Element rowElem = null; // 分录节点中的一行
			String xpath = ""; // dom4j的查询路径
			ShipSesBean shipsesbean = new ShipSesBean();
			String result = "1";

			// --单据类型，一次只处理一笔 获取bean
			if (oRoot.elements("metadata").size() > 0) {
				// 获取保存前的合同表头表体各项数据
				HashMap hmp = quoteGes.getJsonTotal(tenantID, "T0105_Set", "c_contractnum", json, "doUpd");
				xpath = "/root/metadata[@name=\"plu-form\"]";
				Eform_plu = (Element) oDoc.selectSingleNode(xpath);
				xpath = "/root/metadata[@name=\"article-form\"]";
				Eform_article = (Element) oDoc.selectSingleNode(xpath);

				xpath = "/root/metadata[@name=\"cost-form\"]";
				Eform_cost = (Element) oDoc.selectSingleNode(xpath);

				xpath = "/root/metadata[@name=\"other-form\"]";
				Eform_other = (Element) oDoc.selectSingleNode(xpath);

				SaleContracthBean saleContracthBean = new SaleContracthBean();
				SaleContracthFee saleContracthFee = new SaleContracthFee();
				SaleCostcalculatorData costcalculatorData = new SaleCostcalculatorData();

				ModifyBean modifybean = new ModifyBean();

				// 1.0 写自定义引出费用分录
				saleConSes.addSaleConFeeRow(json.getString("c_contractnum").toString().trim());

				// 1.1 把其它form写入合同表
				saleContracthBean.setCreatedate(((Element) Eform_other
						.selectNodes("item[@name=\"billdate\"]").get(0))
						.getText().trim());
				saleContracthBean.setSubAdd(((Element) Eform_other
						.selectNodes("item[@name=\"subadd\"]").get(0))
						.getText().trim());
				saleContracthBean.setSidemark(((Element) Eform_other
						.selectNodes("item[@name=\"sidemark\"]").get(0))
						.getText().trim());
				saleContracthBean.setMark(((Element) Eform_other
						.selectNodes("item[@name=\"mark\"]").get(0)).getText()
						.trim());
				saleContracthBean.setRemark(((Element) Eform_other
						.selectNodes("item[@name=\"remark\"]").get(0))
						.getText().trim());
				saleContracthBean.setEx1(((Element) Eform_other
						.selectNodes("item[@name=\"ex1\"]").get(0)).getText()
						.trim());
				// 自定义费用
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				String colnum="c_ex";
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid5\"]/row") != null) {//有数据时
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						if ("c_shipfee".equals(rowElem.attributeValue("id"))) {
							saleContracthBean.setShipfee(((Element) rowElem
									.elements("cell").get(2)).getText());
						}
						else if ("c_insurefee".equals(rowElem
								.attributeValue("id"))) {
							saleContracthBean.setInsurefee(((Element) rowElem
									.elements("cell").get(2)).getText());
						} else if ("c_otherfee".equals(rowElem
								.attributeValue("id"))) {
							saleContracthBean.setOtherfee(((Element) rowElem
									.elements("cell").get(2)).getText());
						} else if ("c_customfees1".equals(rowElem
								.attributeValue("id"))) {
							saleContracthBean.setCustomfees1(((Element) rowElem
									.elements("cell").get(2)).getText());
						} else if ("c_customfees2".equals(rowElem
								.attributeValue("id"))) {
							saleContracthBean.setCustomfees2(((Element) rowElem
									.elements("cell").get(2)).getText());
						} else if ("c_customfees3".equals(rowElem
								.attributeValue("id"))) {
							saleContracthBean.setCustomfees3(((Element) rowElem
									.elements("cell").get(2)).getText());
						} else if ("c_customfees4".equals(rowElem
								.attributeValue("id"))) {
							saleContracthBean.setCustomfees4(((Element) rowElem
									.elements("cell").get(2)).getText());
						} else if ("c_customfees5".equals(rowElem
								.attributeValue("id"))) {
							saleContracthBean.setCustomfees5(((Element) rowElem
									.elements("cell").get(2)).getText());
						}
						// 写自定义引出费用分录:把其它费用分录写入SaleContracthFee表
						for (int k = 6; k <= 35; k++) {
							colnum = "c_ex";
							colnum += k;
							if (colnum.equals(rowElem.attributeValue("id"))) {
								saleConSes.updSaleConFee(json.getString(
										"c_contractnum").toString().trim(),
										((Element) rowElem.elements("cell")
												.get(2)).getText(), colnum);
							}
						}
					}
				}

				// 包装文本
				saleContracthBean.setPackTerms(((Element) Eform_article
						.selectNodes("item[@name=\"packterms\"]").get(0))
						.getText().trim());
				// 其它条款文本
				saleContracthBean.setCheckTerms(((Element) Eform_article
						.selectNodes("item[@name=\"checkterms\"]").get(0))
						.getText().trim());
				saleContracthBean.setInseTerms(((Element) Eform_article
						.selectNodes("item[@name=\"inseterms\"]").get(0))
						.getText().trim());
				saleContracthBean.setTranTerms(((Element) Eform_article
						.selectNodes("item[@name=\"tranterms\"]").get(0))
						.getText().trim());
				saleContracthBean.setPayTerms(((Element) Eform_article
						.selectNodes("item[@name=\"payterms\"]").get(0))
						.getText().trim());
				saleContracthBean.setClaimTerms(((Element) Eform_article
						.selectNodes("item[@name=\"claimterms\"]").get(0))
						.getText().trim());
				saleContracthBean
						.setQualityterms(((Element) Eform_article
								.selectNodes("item[@name=\"qualityterms\"]")
								.get(0)).getText().trim());
				saleContracthBean
						.setConsiterms(((Element) Eform_article
								.selectNodes("item[@name=\"consiterms\"]")
								.get(0)).getText().trim());
				saleContracthBean
						.setExprterms(((Element) Eform_article
								.selectNodes("item[@name=\"exprterms\"]")
								.get(0)).getText().trim());
				saleContracthBean.setCustomterms1(((Element) Eform_article
						.selectNodes("item[@name=\"customterms1\"]").get(0))
						.getText().trim());
				saleContracthBean.setCustomterms2(((Element) Eform_article
						.selectNodes("item[@name=\"customterms2\"]").get(0))
						.getText().trim());
				saleContracthBean.setCustomterms3(((Element) Eform_article
						.selectNodes("item[@name=\"customterms3\"]").get(0))
						.getText().trim());
				saleContracthBean.setCustomterms4(((Element) Eform_article
						.selectNodes("item[@name=\"customterms4\"]").get(0))
						.getText().trim());
				saleContracthBean.setCustomterms5(((Element) Eform_article
						.selectNodes("item[@name=\"customterms5\"]").get(0))
						.getText().trim());
				// 写费用calculator
				costcalculatorData.setAgioamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_agioamt\"]").get(0))
						.getText().trim());
				costcalculatorData.setAgiorate(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_agiorate\"]").get(0))
						.getText().trim());
				costcalculatorData.setAllcostamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_allcostamt\"]").get(0))
						.getText().trim());
				costcalculatorData.setAllfeeFamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_allfeeFamt\"]").get(0))
						.getText().trim());
				costcalculatorData.setAllfeeFrate(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_allfeeFrate\"]").get(0))
						.getText().trim());
				costcalculatorData.setAllfeeSamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_allfeeSamt\"]").get(0))
						.getText().trim());
				costcalculatorData.setAllfeeSrate(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_allfeeSrate\"]").get(0))
						.getText().trim());
				costcalculatorData.setAllsellamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_allsellamt\"]").get(0))
						.getText().trim());
				costcalculatorData.setBankfeeamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_bankfeeamt\"]").get(0))
						.getText().trim());
				costcalculatorData.setBankfeerate(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_bankfeerate\"]").get(0))
						.getText().trim());
				costcalculatorData.setCommisionamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_commisionamt\"]").get(0))
						.getText().trim());
				costcalculatorData.setCommisionrate(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_commisionrate\"]").get(0))
						.getText().trim());
				costcalculatorData
						.setExchangerate(((Element) Eform_cost
								.selectNodes("item[@name=\"bc_exchangerate\"]")
								.get(0)).getText().trim());
				costcalculatorData.setFee1amt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_fee1amt\"]").get(0))
						.getText().trim());
				costcalculatorData.setFee2amt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_fee2amt\"]").get(0))
						.getText().trim());
				costcalculatorData.setFee3amt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_fee3amt\"]").get(0))
						.getText().trim());
				costcalculatorData.setFee4amt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_fee4amt\"]").get(0))
						.getText().trim());
				costcalculatorData.setGainrate(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_gainrate\"]").get(0))
						.getText().trim());
				costcalculatorData.setGainRMBamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_gainRMBamt\"]").get(0))
						.getText().trim());
				costcalculatorData.setGainUSDamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_gainUSDamt\"]").get(0))
						.getText().trim());
				costcalculatorData
						.setInsurefeeamt(((Element) Eform_cost
								.selectNodes("item[@name=\"bc_insurefeeamt\"]")
								.get(0)).getText().trim());
				costcalculatorData
						.setInsurefeerate(((Element) Eform_cost
								.selectNodes("item[@name=\"bc_insurefeerate\"]")
								.get(0)).getText().trim());
				costcalculatorData.setOtherfeeFamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_otherfeeFamt\"]").get(0))
						.getText().trim());
				costcalculatorData.setOtherfeeSamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_otherfeeSamt\"]").get(0))
						.getText().trim());
				costcalculatorData.setRemarkF(((Element) Eform_cost
						.selectNodes("item[@name=\"remarkF\"]").get(0))
						.getText().trim());
				costcalculatorData.setRemarkS(((Element) Eform_cost
						.selectNodes("item[@name=\"remarkS\"]").get(0))
						.getText().trim());
				costcalculatorData.setShipfeeamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_shipfeeamt\"]").get(0))
						.getText().trim());
				costcalculatorData
						.setUntreadtaxamt(((Element) Eform_cost
								.selectNodes("item[@name=\"bc_untreadtaxamt\"]")
								.get(0)).getText().trim());
				costcalculatorData
						.setUntreadtaxrate(((Element) Eform_cost
								.selectNodes("item[@name=\"bc_untreadtaxrate\"]")
								.get(0)).getText().trim());
				costcalculatorData.setVataxamt(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_vataxamt\"]").get(0))
						.getText().trim());
				costcalculatorData.setVataxrate(((Element) Eform_cost
						.selectNodes("item[@name=\"bc_vataxrate\"]").get(0))
						.getText().trim());

				// 管理费
				costcalculatorData
						.setManagefeeamt(((Element) Eform_cost
								.selectNodes("item[@name=\"bc_managefeeSamt\"]")
								.get(0)).getText().trim());
				// 中信保费用
				costcalculatorData
						.setSinosurefeeamt(((Element) Eform_cost
								.selectNodes("item[@name=\"bc_sinosurefeeSamt\"]")
								.get(0)).getText().trim());

				// 2.0 写内部修改审核
				modifybean.setContent(json.getString("c_modremark"));
				modifybean.setIsmsg(json.getString("c_ismsg"));
				modifybean.setUser(usr_id);
				modifybean.setGesnum(json.getString("c_contractnum"));
				Date date = new Date();
				SimpleDateFormat sdFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				modifybean.setModifydate(sdFormat.format(date));
				modifybean.setStyle("t0105");

				HashMap hmpa = new HashMap();
				hmpa.put("tenantID", tenantID);
				hmpa.put("usr_id", usr_id);
				hmpa.put("usrnam", usrnam);
				hmpa.put("asp_cod", asp_cod);
				// 3.0 写合同商品
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				Vector v = new Vector();
				Vector v1 = null;
				Vector v3 = null;
				Vector v2 = null;
				Vector v7=null;
				ArrayList lst = null;
				ArrayList lst2 = null;
				ArrayList lst7 = null;
				PlanGatherBean planGatherBean = null;
				SalecontractBomList salecontractBomList = null;
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					for (int i = 0; i < Egrade.elements("row").size(); i++) {

						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell").size(); j++) {
							lst.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						}
						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"packpic\"]").get(0))
								.getText().trim());
						String filename_path = "";
						Node oneCell = rowElem
								.selectSingleNode("userdata[@name=\"filename_path\"]");
						if (oneCell != null) {
							filename_path = oneCell.getText().trim();
						}
						lst.add(filename_path);
						String filename = "";
						Node oneCell2 = rowElem
								.selectSingleNode("userdata[@name=\"filename\"]");
						if (oneCell2 != null) {
							filename = oneCell2.getText().trim();
						}
						lst.add(filename);
						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"picmark\"]").get(0))
								.getText().trim());
						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"picmarkc\"]").get(0))
								.getText().trim());
						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"pic\"]").get(0)).getText()
								.trim());
						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"pic_path\"]").get(0))
								.getText().trim());
						String pic_path=((Element) rowElem.selectNodes(
								"userdata[@name=\"pic_path\"]").get(0))
								.getText().trim();
						// 图片来自其它单据时，把图片目录复制到本合同下
						if(pic_path.equals("C")){
							String contractnum=json.getString("c_contractnum");
							String billno=((Element) rowElem.selectNodes(
									"userdata[@name=\"billno\"]").get(0))
									.getText().trim();
							String goonum_tmp=((Element) rowElem.selectNodes(
									"userdata[@name=\"goonum_tmp\"]").get(0))
									.getText().trim();
							String EntsoftPath=EntAsp.getEntsoftPath(tenantID);
							String syspath=optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");
							if(syspath==null||"".equals(syspath)){
								syspath=EntsoftPath+"Entsoft/enterdoc.war";
							}
							String sourceDir=syspath+"/Salecontract/"+billno+"/"+goonum_tmp;
							String newDir=syspath+"/Salecontract/"+contractnum+"/"+goonum_tmp;
							String baseDir=syspath+"/Salecontract";
							if(isInsideDir(baseDir,sourceDir)&&isInsideDir(baseDir,newDir)){
								shipsesbean.doDirCopy(sourceDir,newDir);
							}
						}
						lst.add(json.getString("c_quotnum"));
						lst.add(((Element) rowElem.elements("cell").get(0))
								.getText());
						v.add(lst);
					}
				}
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
					v1 = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						planGatherBean = new PlanGatherBean();

						planGatherBean.setSeqno(rowElem.attributeValue("id"));

						planGatherBean
								.setContractnum(json.getString("c_contractnum"));
						planGatherBean.setGathertype(((Element) rowElem
								.elements("cell").get(2)).getText());

						planGatherBean.setPlandate(((Element) rowElem
								.elements("cell").get(3)).getText());

						planGatherBean.setPlanamt(((Element) rowElem.elements(
								"cell").get(4)).getText());

						planGatherBean.setRemark(((Element) rowElem.elements(
								"cell").get(5)).getText());

						planGatherBean.setRemindstatus("N");
						v1.add(planGatherBean);
					}
				}
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid3\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid3\"]/row") != null) {
					v2 = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst2 = new ArrayList();
						for (int j = 3; j < rowElem.elements("cell").size(); j++) {
							lst2.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						}
						lst2.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"pic\"]").get(0)).getText()
								.trim());
						lst2.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"pic_path\"]").get(0))
								.getText().trim());
						lst2.add(json.getString("c_contractnum"));
						lst2.add(((Element) rowElem.elements("cell").get(0))
								.getText());
						lst2.add(((Element) rowElem.elements("cell").get(2))
								.getText());
						v2.add(lst2);
					}
				}
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid6\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid6\"]/row") != null) {
					v3 = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						ArrayList code = new ArrayList();
						code.add(json.getString("c_contractnum"));
						rowElem = (Element) Egrade.elements("row").get(i);
						code.add(i+1);
						code.add("C");
						code.add(((Element) rowElem
								.elements("cell").get(2)).getText());
						code.add(((Element) rowElem
								.elements("cell").get(3)).getText());
						code.add(((Element) rowElem
								.elements("cell").get(4)).getText());
						code.add(((Element) rowElem
								.elements("cell").get(5)).getText());
						code.add(((Element) rowElem
								.elements("cell").get(6)).getText());
						code.add(((Element) rowElem
								.elements("cell").get(7)).getText());
						v3.add(code);
					}
				}
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid7\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid7\"]/row") != null) {
					v7= new Vector();

					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst7= new ArrayList();

						for (int j = 0; j < rowElem.elements("cell").size(); j++) {
							lst7.add(((Element)rowElem.elements("cell").get(j)).getText());

						}
						v7.add(lst7);
					}
				}
				// 调用bean的更新数据
				saleConSes.doUpdByContractNew(tenantID, modNum,saleContracthBean, costcalculatorData, v, v1, v2,v3, hm,v7, hmp,usr_id);
				String contractnum = json.getString("c_contractnum");
				if (contractnum == null) {
					contractnum = "";
				}
				contractnum = contractnum.trim();

				if (modifybean.getContent() != null
						&& !modifybean.getContent().trim().equals(""))
					saleConSes.addmodify(modifybean, tenantID);
				if ("X".equals(Nstatus) || "C".equals(status)){//新建单据   变更为自由状态
					if(!actionID.equals("doSave"))//不是点确认
						saleConSes.doAudit(contractnum, "", "-100", "");//变更为自由状态
				}
				if(actionID.equals("doSave")){//确认
					if("".equals(flownum)){//如果流程为空,取启用的单据流并第一条数据
						List list=tradeflowregBean.getFlowListbystfnum(usr_id, "contractflow");
						flownum=((ArrayList)list.get(0)).get(0).toString().trim();//取得流程编号
					}
					String seqno=tradeflowregBean.getSeqno(usr_id, "contractflow", flownum);
					String temp="N";
					 if(seqno==null){
						 //如果seqno为空  则表示未审核
						 hmpa.put("inStrContractNum",contractnum);
						 hmpa.put("strwhere","");
						 hmpa.put("btacheseqno","0");
						 hmpa.put("flownum", flownum);
						 saleConSes.doAudit(hmpa);
					 }else{
						 //审核
						 int s=Integer.parseInt(seqno);
						 s++;
						 saleConSes.doAudit(contractnum,"", String.valueOf(s),flownum);
					 }
					 SimpleDateFormat ff= new SimpleDateFormat("yyyy-MM-dd");
					 String time=ff.format(new Date());
					 saleConSes.addbill(contractnum, time, usr_id,"签定合同","客户名称为："+json.getString("c_gesnam"));
					 CustomerSesAtion customera=new CustomerSesAtion("");
					 HashMap ca=new HashMap();
					 ca.put("c_contractnum", contractnum);//合同号
					 ca.put("userId",usr_id);//用户ID
					 temp=customera.implement("pushContract", ca);//推送合同
					 String c_gesnum=json.getString("c_gesnum");

					 if(c_gesnum==null)
						 c_gesnum="";
					 c_gesnum=c_gesnum.trim();
					 if(StringUtils.isNotBlank(c_gesnum)){
							HashMap ca1 = new HashMap();
							ca1.put("gesnum",c_gesnum);
							customera.implement("updateGeslevByRmb", ca1);
					   }
					 if("Y".equals(temp))
						 temp="1";
					 if("N".equals(temp)){
						 //未签订成功，保持原结果
					 }else if("S".equals(temp)){
						 result="内部异常";
					 }else{
						 result=temp;
					 }
				}
			}
			out.print(result);
		} catch (Exception ex) {
			ex.printStackTrace();
			log.writeLog("ERROR", "", "", "T0105_editAction", "doUpd()", ex
					.getMessage());
			throw new ServletException("----Error:T0105_editAction.doUpd():出错!---"
					+ ex.getMessage());
		}
	}

}

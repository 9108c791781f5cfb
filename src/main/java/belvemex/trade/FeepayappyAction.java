/*
 * Serves the fee-payment screens of a trade application as a single servlet action. execute reads
 * the method request parameter and hands the request to one private handler. That handler takes
 * the tenant and user from the session and reads request parameters or the dom4j document stored
 * in the request attribute oDoc. It then calls FeepaymentBean, PaymentBean, TradeflowregBean or
 * EarnestAmtBean and writes XML, JSON or a short status code back. The bean fields are rebuilt by
 * execute on every request before any handler runs, so handlers depend on that order. Many
 * handlers log failures and rethrow them as ServletException; the rest only log or print the stack
 * trace.
 */
package belvemex.trade;

import com.alibaba.fastjson.JSONArray;

import common.log.Logger;
import common.utils.Utils;

import enterbean.EntAsp;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.dom4j.Document;
import org.dom4j.Element;
import org.json.JSONObject;

import payment.FeepayBean;
import payment.FeepaymentBean;
import payment.PaymentBean;

import salecontract.SaleConSesBean;

import shipment.ShipSesBean;

import trade.baseinfo.TradeflowregBean;
import trade.earnest.EarnestAmtBean;

/**
 * Each handler is private and takes the same three arguments, so only execute is reachable from
 * outside. It picks the handler by exact, case-sensitive comparison with the trimmed method
 * parameter. A method value that matches no branch falls through every test, and the request ends
 * with an empty response and no error.
 */
public class FeepayappyAction extends EntWebAction {

	//请求的strwhere只取这些条件：空、有流水号、没有流水号
	private static final String SERIAL_CONDITION = "(?i)(and\\s+isnull\\(c\\.c_manunum,\\s*''\\)\\s*(<>|=)\\s*'')?";

	/**
	 * Bean for payment applications and other-fee charges. execute reassigns it on each request,
	 * so every handler reads the instance created for the current call.
	 */
	FeepaymentBean feepayment = null;

	/**
	 * Used only by chkConnum to test whether a contract number exists; the bean answers with a
	 * text flag in which "N" means not found.
	 */
	SaleConSesBean saleConSes = null;

	/**
	 * Used only by chkShipnum, in the same way as saleConSes but for shipment numbers.
	 */
	ShipSesBean shipSes = null;

	/**
	 * Bean behind the register, check-list, deposit, settlement-list and pay-back handlers.
	 * doSettlement and doGatheringDate build their own PaymentBean instead of using this field.
	 */
	PaymentBean payment = null;

	/**
	 * Approval-flow bean. Every flow call from this class passes the flow type "feepayflow", which
	 * ties the flow records to fee payments.
	 */
	TradeflowregBean tradeflowregBean = null;
	
	/**
	 * Used only by doRegisterUpd to check advance receipts, per contract number or bill number,
	 * before a register is saved. It is created in execute outside the try block, unlike the other
	 * beans.
	 */
	EarnestAmtBean earnestamt = null;

	/**
	 * Created first in execute, so the catch block there and every handler's catch have a logger
	 * to write to.
	 */
	Logger log = null;

	/**
	 * Entry point. It creates fresh beans, normalises the method parameter (null becomes empty,
	 * other values are trimmed) and calls the matching handler. Any exception that escapes a
	 * handler is logged with its message and rethrown as a ServletException carrying that message,
	 * so the caller sees one failure type whatever went wrong.
	 */
	public void execute(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// The logger has to exist before anything else can fail, because the catch block at the
		// end of this method writes to it.
		log = new Logger();
		earnestamt = new EarnestAmtBean();

		try {
			// The beans are built inside the try. A failing constructor is therefore logged and
			// reported as a ServletException, exactly like a handler failure.
			feepayment = new FeepaymentBean();
			saleConSes = new SaleConSesBean();
			shipSes = new ShipSesBean();
			payment = new PaymentBean();
			// The dispatch key. For example, " toAdd " is trimmed to "toAdd" and reaches toAdd,
			// while "toadd" matches nothing because equals is case-sensitive.
			String method = request.getParameter("method");
			if (method == null)
				method = "";
			else
				method = method.trim();

			// Created after the method is read but before dispatch. doUpd, toApprove, doApprove
			// and doAllApprove call it directly, so it has to be ready here.
			tradeflowregBean = new TradeflowregBean();

			if (method.equals("toAdd")) { // 到添加页面
				toAdd(servlet, request, response);
			} else if (method.equals("doAdd")) { // 执行添加
				doAdd(servlet, request, response);
			} else if (method.equals("toUpd")) { // 到修改页面
				toUpd(servlet, request, response);
			} else if (method.equals("doUpd")) { // 执行修改
				doUpd(servlet, request, response);
			} else if (method.equals("doCansel")) { // 执行作废
				doCansel(servlet, request, response);
			} else if (method.equals("chkConnum")) { // 验证合同号
				chkConnum(servlet, request, response);
			} else if (method.equals("chkShipnum")) { // 验证发票号
				chkShipnum(servlet, request, response);
			} else if (method.equals("doRecover")) { // 执行还原
				doRecover(servlet, request, response);
			} else if (method.equals("toapprove")) {
				toApprove(servlet, request, response);
			} else if(method.equals("doapprove")){ // 审批管理页面的审批按钮	
				doApprove(servlet, request, response);
			} else if (method.equals("toAddother")) { // 到其它费用添加页面
				toAddother(servlet, request, response);
			} else if (method.equals("doAddother")) { // 执行添加
				doAddother(servlet, request, response);
			} else if (method.equals("toUpdother")) { // 到其它费用修改
				toUpdother(servlet, request, response);
			} else if (method.equals("doUpdother")) { // 执行修改
				doUpdother(servlet, request, response);
			} else if (method.equals("doDisother")) { // 执行作废
				doDisother(servlet, request, response);
			} else if (method.equals("doDeleteOther")) { // 执行删除
				doDeleteOther(servlet, request, response);
			} else if (method.equals("toUpdForfeesCharge")) {//到其它费用选单
				toUpdForfeesCharge(servlet, request, response);
			}
			else if (method.equals("toConfirm")) {
				toConfirm(servlet, request, response);
			} else if (method.equals("tofeeConfirm")) {
				toFeeConfirm(servlet, request, response);
			}
			else if (method.equals("getCheckbookh")) {
				getCheckbookh(servlet, request, response);
			} else if (method.equals("getFCheckbookh")) {
				getFCheckbookh(servlet, request, response);
			}
			else if (method.equals("getInstock")) {
				getInstock(servlet, request, response);
			} else if (method.equals("setVouchernum")) {
				setVouchernum(servlet, request, response);
			} else if (method.equals("doBack")) {
				doBack(servlet, request, response);
			} else if (method.equals("toApplication")) {
				toApplication(servlet, request, response);
			} else if (method.equals("doDelete")) {
				doDelete(servlet, request, response);
			} else if (method.equals("doAddRegister")) {
				doAddRegister(servlet, request, response);
			} else if (method.equals("getRegnam")) {
				getRegnam(servlet, request, response);
			} else if (method.equals("toUpdRegister")) {
				toUpdRegister(servlet, request, response);
			} else if (method.equals("doDelitem")) {
				doDelitem(servlet, request, response);
			} else if (method.equals("doRegisterUpd")) {
				doRegisterUpd(servlet, request, response);
			} else if (method.equals("doRegisterReturn")) {
				doRegisterReturn(servlet, request, response);
			} else if (method.equals("doRegisterApprove")) {
				doRegisterApprove(servlet, request, response);
			} else if (method.equals("doPaymentCheckbookh")) {
				doPaymentCheckbookh(servlet, request, response);
			} else if (method.equals("getSelectGesnum")) {
				getSelectGesnum(servlet, request, response);
			} else if (method.equals("getRegister")) {
				getRegister(servlet, request, response);
			} else if (method.equals("doModifyRegister")) {
				doModifyRegister(servlet, request, response);
			} else if (method.equals("getGatheringmXml")) {
				getGatheringmXml(servlet, request, response);
			} else if (method.equals("doDelitem2")) {
				doDelitem2(servlet, request, response);
			} else if (method.equals("doFeepayBack")) {
				doFeepayBack(servlet, request, response);
			} else if (method.equals("dopayBackG")) {
				dopayBackG(servlet, request, response);
			}else if (method.equals("getAmtRetamt")) {
				getAmtRetamt(servlet, request, response);
			}else if (method.equals("doupload")) {
				// Reads an Excel file whose name comes from the fileName parameter, from the
				// folder stored in the session as tmpfildir.
				doupload(servlet, request, response);
			} else if (method.equals("toApproval")) {
				toApproval(servlet, request, response);
			} else if (method.equals("doAllApprove")) {
				// doAllApprove and doAllApply both return a String, but the value is dropped here.
				// Only doAllApprove also prints its list to the response.
				doAllApprove(servlet, request, response);
			} else if (method.equals("doAllApply")) {
				doAllApply(servlet, request, response);
			} else if (method.equals("doAllApply")) {
				doAllApply(servlet, request, response);
			} else if (method.equals("doSettlement")) {//结算情况
				doSettlement(servlet, request, response);
			} else if (method.equals("doGatheringDate")) {//保存结算情况数据
				doGatheringDate(servlet, request, response);
			} 
			

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction", "execute()", ex
					.getMessage());
			throw new ServletException("----Error:FeepayappyAction.execute():"
					+ "初始化失败!---" + ex.getMessage());
		}
	}

	/**
	 * Returns one page of payment applications in the approval view as XML. The status is fixed to
	 * "3" instead of being read from the request. All filters are packed into one HashMap for
	 * getListForApproval, and its keys must match the names that bean reads.
	 */
	private void toApproval(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response){
		StringBuffer strXML = new StringBuffer();
		
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			// Tenant and user come straight from the session and stay null when absent; this
			// handler does not turn null into an empty string.
			String tenantID = (String) session.getAttribute("CST_ID");//单位代码
			String usr_id = (String) session.getAttribute("usr_id");//用户号
			String bdate = request.getParameter("bdate");
			String edate = request.getParameter("edate");
			String helpmark = request.getParameter("helpmark");
			String status = "3";//状态
			String strorder = request.getParameter("strorder");//排序方式
			// Paging defaults to 10 rows on page 1. A value such as "ten" makes parseInt throw,
			// and the catch below only logs it, so the response stays empty.
			int pageCount = Integer.parseInt(request
					.getParameter("pageCount") == null ? "10" : request
					.getParameter("pageCount").trim());// 每页行数
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1"
					: request.getParameter("pageIndex").trim());// 当前页索引
			String colid = request.getParameter("colid");//查询排序字段
			
			// Missing salesman and applicant codes become empty strings. bdate, edate, helpmark,
			// strorder and colid are passed through unchanged and may be null.
			String operationcod = request.getParameter("operationcod") == null ? "" : request.getParameter(
			"operationcod").toString().trim();//业务员代码
			String applymancod = request.getParameter("applymancod") == null ? "" : request.getParameter(
			"applymancod").toString().trim();//申请人代码
			
			// pageCount and pageIndex are autoboxed to Integer in the raw map, while the other
			// values are Strings.
			HashMap hmpa = new HashMap();
			hmpa.put("tenantID", tenantID);
			hmpa.put("usr_id", usr_id);
			hmpa.put("bdate", bdate);
			hmpa.put("edate", edate);
			hmpa.put("helpmark", helpmark);
			hmpa.put("status", status);
			hmpa.put("strorder", strorder);
			hmpa.put("pageCount", pageCount);
			hmpa.put("pageIndex", pageIndex);
			hmpa.put("colid", colid);
			hmpa.put("operationcod", operationcod);
			hmpa.put("applymancod", applymancod);
			// getListForApproval returns the whole XML document, which is printed as is.
			strXML = feepayment.getListForApproval(hmpa);
			
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			out.print(strXML);
		} catch (Exception ex) {
			// Failures are only logged, not rethrown, so the client receives whatever was written
			// before the error, usually nothing.
			log.writeLog("ERROR", "", "", "FeepayappyAction", "toApproval()",
					ex.getMessage());
		}
	}
 
	/**
	 * Restores (还原) the payment application named by paymentbillnum through feepayment.doRecover,
	 * then prints 1. The 1 is written whenever doRecover returns without throwing; any exception
	 * is logged and rethrown instead.
	 */
	private void doRecover(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {

		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();

			String paymentbillnum = request.getParameter("paymentbillnum");
			if (paymentbillnum == null)
				paymentbillnum = "";
			paymentbillnum = paymentbillnum.trim();

			// The tenant and bill number are trimmed before the call, and missing ones become
			// empty strings.
			feepayment.doRecover(tenantID, paymentbillnum);

			out.print(1);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction", "doRecover()",
					ex.getMessage());
			throw new ServletException("----Error:FeepayappyAction.doRecover():"
					+ "出错!---" + ex.getMessage());
		}

	}

	/**
	 * Sends the XML for an empty add form. getOneFeepayAddForXML builds it from the tenant and the
	 * signed-in user's id, name and staff code. Missing session values become empty strings, and
	 * errors are logged but not rethrown.
	 */
	private void toAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null)
				usrnam = "";
			usrnam = usrnam.trim();
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null)
				stfcod = "";
			stfcod = stfcod.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();

			// The argument order is tenant, user id, user name, staff code, and it must match
			// getOneFeepayAddForXML's parameters.
			strXML = feepayment.getOneFeepayAddForXML(tenantID, usr_id,
					usrnam, stfcod);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction", "toAdd()", ex
					.getMessage());
		}
	}

	/**
	 * Saves a new payment application from the oDoc document. It reads the form items into a
	 * FeepayBean and the grid1 rows into a Vector, then calls doSaveForAdd. The reply is -1 when
	 * isExistFeepaynum reported 1 for the bill number, and 1 otherwise.
	 */
	private void doAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			// oDoc is placed in the request outside this class. A missing attribute makes
			// getRootElement throw a NullPointerException, which ends up as a ServletException.
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null)
				stfcod = "";
			stfcod = stfcod.trim();

			// Form and grid are found by absolute XPath, so the document root must be named root
			// and carry metadata children.
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;

			String xpath = "";
			String paymentbillnum = "";// 付款申请号
			int existPaymentbillnum = 0;
			// Nothing is parsed or saved when the document has no metadata element. The reply is
			// then 1, because existPaymentbillnum stays 0.
			if (oRoot.elements("metadata").size() > 0) {

				// 保存form数据==================
				xpath = "/root/metadata[@category=\"form\"]";
				// Eform is the metadata whose category is form. If it is absent, selectNodes is
				// called on null and the add fails with a ServletException.
				Eform = (Element) oDoc.selectSingleNode(xpath);

				FeepayBean feepaybean = new FeepayBean();
				// The bill number is read without checking that the item exists. A form lacking
				// paymentbillnum throws IndexOutOfBoundsException, and the request fails before
				// the duplicate check.
				paymentbillnum = ((Element) Eform.selectNodes(
						"item[@name=\"paymentbillnum\"]").get(0)).getText()
						.trim();
				// Duplicate check: the bean fields below are filled only when this returns 0.
				existPaymentbillnum = feepayment
						.isExistFeepaynum(paymentbillnum);
				if (existPaymentbillnum == 0) {
					// Every field follows the same pattern: the trimmed text of the first matching
					// item, or an empty string when the form has no such item. The file name is
					// read from the item named fileName, with a capital N, unlike the lower-case
					// item names.
					feepaybean
							.setPaymentbillnum(Eform.selectNodes(
									"item[@name=\"paymentbillnum\"]").size() > 0 ? ((Element) Eform
									.selectNodes("item[@name=\"paymentbillnum\"]").get(
											0)).getText().trim() : "");

					feepaybean.setApplydate(Eform.selectNodes(
							"item[@name=\"applydate\"]").size() > 0 ? ((Element) Eform
									.selectNodes("item[@name=\"applydate\"]").get(0))
									.getText().trim() : "");

					feepaybean.setApplymancod(Eform.selectNodes(
							"item[@name=\"applymancod\"]").size() > 0 ? ((Element) Eform
									.selectNodes("item[@name=\"applymancod\"]").get(0))
									.getText().trim() : "");

					feepaybean.setOperatorcod(Eform.selectNodes(
							"item[@name=\"operatorcod\"]").size() > 0 ? ((Element) Eform
									.selectNodes("item[@name=\"operatorcod\"]").get(0))
									.getText().trim() : "");

					feepaybean.setGatheringnam(Eform.selectNodes(
							"item[@name=\"gatheringnam\"]").size() > 0 ? ((Element) Eform
									.selectNodes("item[@name=\"gatheringnam\"]").get(0))
									.getText().trim() : "");
					feepaybean.setContractnum(Eform.selectNodes(
							"item[@name=\"contractnum\"]").size() > 0 ? ((Element) Eform
									.selectNodes("item[@name=\"contractnum\"]").get(0))
									.getText().trim() : "");
					feepaybean.setShipmentnum(Eform.selectNodes(
							"item[@name=\"shipmentnum\"]").size() > 0 ? ((Element) Eform
									.selectNodes("item[@name=\"shipmentnum\"]").get(0))
									.getText().trim() : "");
					feepaybean.setOperationcod(Eform.selectNodes(
							"item[@name=\"operationcod\"]").size() > 0 ? ((Element) Eform
									.selectNodes("item[@name=\"operationcod\"]").get(0))
									.getText().trim() : "");
					feepaybean.setDeptnum(Eform.selectNodes(
							"item[@name=\"deptnum\"]").size() > 0 ? ((Element) Eform
									.selectNodes("item[@name=\"deptnum\"]").get(0))
									.getText().trim() : "");
					feepaybean.setPayterm(Eform.selectNodes(
							"item[@name=\"payterm\"]").size() > 0 ? ((Element) Eform
									.selectNodes("item[@name=\"payterm\"]").get(0))
									.getText().trim() : "");
					feepaybean.setPaymode(Eform.selectNodes(
							"item[@name=\"paymode\"]").size() > 0 ? ((Element) Eform
									.selectNodes("item[@name=\"paymode\"]").get(0))
									.getText().trim() : "");
					feepaybean.setCursys(Eform.selectNodes(
							"item[@name=\"cursys\"]").size() > 0 ? ((Element) Eform
									.selectNodes("item[@name=\"cursys\"]").get(0))
									.getText().trim() : "");
					feepaybean.setExrate(Eform.selectNodes(
							"item[@name=\"exrate\"]").size() > 0 ? ((Element) Eform
									.selectNodes("item[@name=\"exrate\"]").get(0))
									.getText().trim() : "");
					feepaybean.setPayamt(Eform.selectNodes(
							"item[@name=\"payamt\"]").size() > 0 ? ((Element) Eform
									.selectNodes("item[@name=\"payamt\"]").get(0))
									.getText().trim() : "");
					feepaybean.setRmbamt(Eform.selectNodes(
							"item[@name=\"rmbamt\"]").size() > 0 ? ((Element) Eform
									.selectNodes("item[@name=\"rmbamt\"]").get(0))
									.getText().trim() : "");
					feepaybean.setBank(Eform.selectNodes("item[@name=\"bank\"]")
							.size() > 0 ? ((Element) Eform.selectNodes(
							"item[@name=\"bank\"]").get(0)).getText().trim()
							: "");
					feepaybean.setBankaccounts(Eform.selectNodes(
							"item[@name=\"bankaccounts\"]").size() > 0 ? ((Element) Eform
									.selectNodes("item[@name=\"bankaccounts\"]").get(0))
									.getText().trim() : "");
					feepaybean.setRemark(Eform.selectNodes(
							"item[@name=\"remark\"]").size() > 0 ? ((Element) Eform
									.selectNodes("item[@name=\"remark\"]").get(0))
									.getText().trim() : "");
					feepaybean.setPaymentflg(Eform.selectNodes(
							"item[@name=\"paymentflg\"]").size() > 0 ? ((Element) Eform
									.selectNodes("item[@name=\"paymentflg\"]").get(0))
									.getText().trim() : "");
					feepaybean.setFilename(Eform.selectNodes(
							"item[@name=\"fileName\"]").size() > 0 ? ((Element) Eform
									.selectNodes("item[@name=\"fileName\"]").get(0))
									.getText().trim() : "");
					feepaybean.setManunum(Eform.selectNodes(
							"item[@name=\"manunum\"]").size() > 0 ? ((Element) Eform
									.selectNodes("item[@name=\"manunum\"]").get(0))
									.getText().trim() : "");
					feepaybean.setAccounttype(Eform.selectNodes(
							"item[@name=\"accounttype\"]").size() > 0 ? ((Element) Eform
									.selectNodes("item[@name=\"accounttype\"]").get(0))
									.getText().trim() : "");
					feepaybean.setAccountname(Eform.selectNodes(
							"item[@name=\"accountname\"]").size() > 0 ? ((Element) Eform
									.selectNodes("item[@name=\"accountname\"]").get(0))
									.getText().trim() : "");

				}
				
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				Vector v = null;
				ArrayList lst = null;
				// v stays null when grid1 has no row, and that null is passed on to doSaveForAdd.
				// Each row becomes a list holding the row's id attribute followed by the cells
				// from index 1; cell 0 is skipped. Example: id "7" with cells [x, a, b] gives
				// ["7", a, b], each cell text first passed through Utils.specialCharForSave.
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					v = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell").size(); j++) {
							lst.add(Utils.specialCharForSave(((Element) rowElem
									.elements("cell").get(j)).getText()));
						}
						v.add(lst);
					}
				}

				// 插入新增数据
				feepayment.doSaveForAdd(tenantID, feepaybean, v);

			}
			
			// Only the value 1 produces -1; any other return value of isExistFeepaynum still
			// reports 1.
			if (existPaymentbillnum == 1) {
				out.print(-1);
			} else {
				out.print(1);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction", "doAdd()", ex
					.getMessage());
			throw new ServletException("----Error:FeepayappyAction.doAdd():"
					+ "出错!---" + ex.getMessage());
		}
	}

	/**
	 * Updates an existing payment application from oDoc. When actionID is "doSave", it also
	 * submits the application into the feepayflow approval flow. Form and grid are parsed as in
	 * doAdd, but without the duplicate check. The reply is 1 if either the flow submission or the
	 * save succeeded, and -1 otherwise.
	 */
	private void doUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			
			// 判断执行操作 修改保存 或 修改保存并申请
			String actionID = request.getParameter("actionID");
			// actionID chooses between saving only and saving plus applying; any value other than
			// "doSave" only saves.
			if (actionID == null) {
				actionID = "";
			}
			actionID = actionID.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null)
				stfcod = "";
			stfcod = stfcod.trim();
			String paymentbillnum = request.getParameter("paymentbillnum");

			if (paymentbillnum == null) {
				paymentbillnum = "";
			}
			paymentbillnum = paymentbillnum.trim();
			
			// flownum is left untrimmed. An empty value makes the code below pick the user's first
			// flow.
			String flownum = request.getParameter("flownum");
			if (flownum == null) {
				flownum = "";
			}
		
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;

			String xpath = "";
			boolean bl = false;
			boolean setappflag = false;
			// Without metadata neither the save nor the submission runs, both flags stay false and
			// the reply is -1.
			if (oRoot.elements("metadata").size() > 0) {

				// 保存form数据==================
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);

				FeepayBean feepaybean = new FeepayBean();
				// Same field mapping as doAdd: each item's trimmed text, or an empty string when
				// the item is absent.
				feepaybean
						.setPaymentbillnum(Eform.selectNodes(
								"item[@name=\"paymentbillnum\"]").size() > 0 ? ((Element) Eform
								.selectNodes("item[@name=\"paymentbillnum\"]").get(0))
								.getText().trim() : "");

				feepaybean.setApplydate(Eform.selectNodes(
						"item[@name=\"applydate\"]").size() > 0 ? ((Element) Eform
						.selectNodes("item[@name=\"applydate\"]").get(0))
						.getText().trim() : "");

				feepaybean.setApplymancod(Eform.selectNodes(
						"item[@name=\"applymancod\"]").size() > 0 ? ((Element) Eform
						.selectNodes("item[@name=\"applymancod\"]").get(0))
						.getText().trim() : "");

				feepaybean.setOperatorcod(Eform.selectNodes(
						"item[@name=\"operatorcod\"]").size() > 0 ? ((Element) Eform
						.selectNodes("item[@name=\"operatorcod\"]").get(0))
						.getText().trim() : "");

				feepaybean.setGatheringnam(Eform.selectNodes(
						"item[@name=\"gatheringnam\"]").size() > 0 ? ((Element) Eform
						.selectNodes("item[@name=\"gatheringnam\"]").get(0))
						.getText().trim() : "");
				feepaybean.setContractnum(Eform.selectNodes(
						"item[@name=\"contractnum\"]").size() > 0 ? ((Element) Eform
						.selectNodes("item[@name=\"contractnum\"]").get(0))
						.getText().trim() : "");
				feepaybean.setShipmentnum(Eform.selectNodes(
						"item[@name=\"shipmentnum\"]").size() > 0 ? ((Element) Eform
						.selectNodes("item[@name=\"shipmentnum\"]").get(0))
						.getText().trim() : "");
				feepaybean.setOperationcod(Eform.selectNodes(
						"item[@name=\"operationcod\"]").size() > 0 ? ((Element) Eform
						.selectNodes("item[@name=\"operationcod\"]").get(0))
						.getText().trim() : "");
				feepaybean.setDeptnum(Eform.selectNodes("item[@name=\"deptnum\"]").size() > 0 ? ((Element) Eform
						.selectNodes("item[@name=\"deptnum\"]").get(0)).getText()
						.trim() : "");
				feepaybean.setPayterm(Eform.selectNodes("item[@name=\"payterm\"]").size() > 0 ? ((Element) Eform
						.selectNodes("item[@name=\"payterm\"]").get(0)).getText()
						.trim() : "");
				feepaybean.setPaymode(Eform.selectNodes("item[@name=\"paymode\"]").size() > 0 ? ((Element) Eform
						.selectNodes("item[@name=\"paymode\"]").get(0)).getText()
						.trim() : "");
				feepaybean.setCursys(Eform.selectNodes("item[@name=\"cursys\"]").size() > 0 ? ((Element) Eform
						.selectNodes("item[@name=\"cursys\"]").get(0)).getText()
						.trim() : "");
				feepaybean.setExrate(Eform.selectNodes("item[@name=\"exrate\"]").size() > 0 ? ((Element) Eform
						.selectNodes("item[@name=\"exrate\"]").get(0)).getText()
						.trim() : "");
				feepaybean.setPayamt(Eform.selectNodes("item[@name=\"payamt\"]").size() > 0 ? ((Element) Eform
						.selectNodes("item[@name=\"payamt\"]").get(0)).getText()
						.trim() : "");
				feepaybean.setRmbamt(Eform.selectNodes("item[@name=\"rmbamt\"]").size() > 0 ? ((Element) Eform
						.selectNodes("item[@name=\"rmbamt\"]").get(0)).getText()
						.trim() : "");
				feepaybean.setBank(Eform.selectNodes("item[@name=\"bank\"]").size() > 0 ? ((Element) Eform
						.selectNodes("item[@name=\"bank\"]").get(0)).getText()
						.trim() : "");
				feepaybean.setBankaccounts(Eform.selectNodes(
						"item[@name=\"bankaccounts\"]").size() > 0 ? ((Element) Eform
						.selectNodes("item[@name=\"bankaccounts\"]").get(0))
						.getText().trim() : "");
				feepaybean.setRemark(Eform.selectNodes("item[@name=\"remark\"]")
						.size() > 0 ? ((Element) Eform.selectNodes(
						"item[@name=\"remark\"]").get(0)).getText().trim()
						: "");
				feepaybean.setPaymentflg(Eform.selectNodes(
						"item[@name=\"paymentflg\"]").size() > 0 ? ((Element) Eform
						.selectNodes("item[@name=\"paymentflg\"]").get(0))
						.getText().trim() : "");

				feepaybean.setFilename(Eform.selectNodes(
						"item[@name=\"fileName\"]").size() > 0 ? ((Element) Eform
						.selectNodes("item[@name=\"fileName\"]").get(0))
						.getText().trim() : "");
				feepaybean.setManunum(Eform.selectNodes("item[@name=\"manunum\"]").size() > 0 ? ((Element) Eform
						.selectNodes("item[@name=\"manunum\"]").get(0)).getText()
						.trim() : "");
				feepaybean.setAccounttype(Eform.selectNodes(
						"item[@name=\"accounttype\"]").size() > 0 ? ((Element) Eform
						.selectNodes("item[@name=\"accounttype\"]").get(0))
						.getText().trim() : "");
				feepaybean.setAccountname(Eform.selectNodes(
						"item[@name=\"accountname\"]").size() > 0 ? ((Element) Eform
						.selectNodes("item[@name=\"accountname\"]").get(0))
						.getText().trim() : "");

				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				Vector v = null;
				ArrayList lst = null;
				// grid1 rows become [row id, cell 1, cell 2, ...] with text passed through
				// specialCharForSave; v remains null when there are no rows.
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					v = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell").size(); j++) {
							lst.add(Utils.specialCharForSave(((Element) rowElem
									.elements("cell").get(j)).getText()));
						}
						v.add(lst);
					}
				}
				// bl is the save result; it decides the reply only when no flow submission
				// succeeded.
				bl = feepayment.doSaveForUpd(tenantID,feepaybean, v);
				
				// 修改并申请
				if(actionID.equals("doSave"))
				{
					// 流程接口 申请流程
					if ("".equals(flownum)) {
						// With no flow number in the request, the first column of the first row
						// returned for this user and "feepayflow" is used. An empty or null list
						// makes get(0) throw, and the request fails.
						List list= tradeflowregBean.getFlowListbystfnum(usr_id,"feepayflow");	
						flownum=( (ArrayList) list.get(0)).get(0).toString().trim();
					}
					// seqno is the user's recorded step in the chosen flow; null means no step has
					// been recorded yet.
					String seqno = tradeflowregBean.getSeqno(usr_id,
							"feepayflow", flownum);
					HashMap hmp = new HashMap();
					
					// The two branches build the same map except for btacheseqno. It is "0" when
					// seqno is null, and otherwise seqno plus one, so seqno "2" gives "3". A
					// non-numeric seqno makes parseInt throw. The bill number comes from the
					// paymentbillnum request parameter, not from the form.
					if (seqno == null) {
	
	
						hmp.put("tenantID", tenantID);
						hmp.put("paymentbillnum", paymentbillnum);
						hmp.put("strwhere", "");
						hmp.put("btacheseqno", "0");
						hmp.put("flownum", flownum);
						hmp.put("userid", usr_id);
						setappflag = feepayment.FeepaymentDook(hmp);
	
					} else {
						int i = Integer.parseInt(seqno) + 1;
						hmp.put("tenantID", tenantID);
						hmp.put("paymentbillnum", paymentbillnum);
						hmp.put("strwhere", "");
						hmp.put("btacheseqno", String.valueOf(i));
						hmp.put("flownum", flownum);
						hmp.put("userid", usr_id);
						setappflag = feepayment.FeepaymentDook(hmp);
	
					}
				}
				
					
			}
			
			// setappflag is checked first, so a successful submission prints 1 even if the save
			// returned false. Reaching -1 requires both flags to be false.
			if(setappflag){
				out.print(1);
			}else if (bl==true) {
				out.print(1);
			} else {
				out.print(-1);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction", "doUpd()", ex
					.getMessage());
			throw new ServletException("----Error:FeepayappyAction.doUpd():"
					+ "出错!---" + ex.getMessage());
		}
	}

	/**
	 * Sends the edit-form XML for one payment application, looked up by tenant and the trimmed
	 * paymentbillnum and built with the user's id and name. Errors are logged and rethrown.
	 */
	private void toUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();

			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null)
				usrnam = "";
			usrnam = usrnam.trim();
			String paymentbillnum = request.getParameter("paymentbillnum");

			if (paymentbillnum == null) {
				paymentbillnum = "";
			}
			paymentbillnum = paymentbillnum.trim();

			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();

			// The argument order is tenant, bill number, user id, user name, and it must match
			// getOneFeepayUpdForXML.
			strXML = feepayment.getOneFeepayUpdForXML(tenantID, paymentbillnum,
					usr_id, usrnam);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction", "toUpd()", ex
					.getMessage());
			throw new ServletException("----Error:FeepayappyAction.toUpd():"
					+ "出错!---" + ex.getMessage());
		}
	}

	/**
	 * Voids (作废) a payment application by setting its status to "0" through setFeepayStatus. It
	 * replies 1 when that call returns true and -1 when it returns false.
	 */
	private void doCansel(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String paymentbillnum = request.getParameter("paymentbillnum");

			if (paymentbillnum == null) {
				paymentbillnum = "";
			}
			paymentbillnum = paymentbillnum.trim();

			// setFeepayStatus receives only the bill number and the target status code.
			boolean setcanflag = feepayment.setFeepayStatus(paymentbillnum,
					"0");
			if (setcanflag) {
				out.print(1);
			} else {
				out.print(-1);
			}

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction", "doCansel()", ex
					.getMessage());
			throw new ServletException("----Error:FeepayappyAction.doCansel():"
					+ "出错!---" + ex.getMessage());
		}

	}


	/**
	 * Checks a contract number through saleConSes. It replies -1 when isExistContractnum returns
	 * exactly "N" and 1 for any other answer.
	 */
	private void chkConnum(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();

			String contractnum = request.getParameter("contractnum");
			if (contractnum == null)
				contractnum = "";
			contractnum = contractnum.trim();

			// The comparison uses equals on the returned flag, so the bean must return a non-null
			// String here.
			String contrflag = saleConSes.isExistContractnum(contractnum.trim());
			if (contrflag.equals("N")) {
				out.print(-1);
			} else {
				out.print(1);
			}

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction", "chkConnum()", ex
					.getMessage());
			throw new ServletException(
					"----Error:FeepayappyAction.chkConnum():" + "出错!---"
							+ ex.getMessage());
		}

	}



	/**
	 * Checks a shipment number through shipSes. It replies -1 when isExistShipmentnum returns
	 * exactly "N" and 1 for any other answer.
	 */
	private void chkShipnum(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();

			String shipmentnum = request.getParameter("shipmentnum");
			if (shipmentnum == null)
				shipmentnum = "";
			shipmentnum = shipmentnum.trim();

			// Same flag convention as chkConnum: only "N" means not found.
			String shipflag = shipSes.isExistShipmentnum(shipmentnum.trim());
			if (shipflag.equals("N")) {
				out.print(-1);
			} else {
				out.print(1);
			}

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction", "chkShipnum()",
					ex.getMessage());
			throw new ServletException(
					"----Error:FeepayappyAction.chkShipnum():" + "出错!---"
							+ ex.getMessage());
		}

	}


	/**
	 * Sends the approval-detail XML for one payment application. The bill number, flow flag, step
	 * number (tacheseqno) and flow number come from the request, trimmed and empty when missing.
	 * Only IOException is caught and logged; other exceptions propagate to execute.
	 */
	private void toApprove(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response){
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String paymentbillnum = request.getParameter("paymentbillnum");

			if (paymentbillnum == null) {
				paymentbillnum = "";
			}
			paymentbillnum = paymentbillnum.trim();

			String flowflag = request.getParameter("flowflag");

			if (flowflag == null) {
				flowflag = "";
			}
			flowflag = flowflag.trim();

			String tacheseqno = request.getParameter("tacheseqno");
			if (tacheseqno == null) {
				tacheseqno = "";
			}
			tacheseqno = tacheseqno.trim();

			String flownum = request.getParameter("flownum");
			
			if (flownum == null) {
				flownum = "";
			}
			flownum = flownum.trim();

			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();

			// The tenant goes first and the fixed flow type second; the remaining argument order
			// must match getTrademsgdetail's parameters.
			strXML = tradeflowregBean.getTrademsgdetail(tenantID, "feepayflow", flownum,
					paymentbillnum, flowflag, tacheseqno, usr_id);
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			out.print(strXML);

		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "toApprove", e
					.getMessage());
		}
	}

	/**
	 * Applies one approval action chosen by act. "Z" passes the bill on to another person
	 * (doflowref), "P" passes it, "B" sends it back and "H" records a reply. For P and B, the flow
	 * record is written through TradeflowregBean before FeepaymentBean updates the business
	 * record. Replies are 0 when the referee is already listed, 2 after a referral, 1 after P, B
	 * or H, and nothing for any other act.
	 */
	private void doApprove(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String paymentbillnum = request.getParameter("paymentbillnum");

			if (paymentbillnum == null) {
				paymentbillnum = "";
			}
			paymentbillnum = paymentbillnum.trim();

			String flownum = request.getParameter("flownum");
			if (flownum == null) {
				flownum = "";
			}
			flownum = flownum.trim();

			String tacheseqno = request.getParameter("tacheseqno");
			if (tacheseqno == null) {
				tacheseqno = "";
			}
			tacheseqno = tacheseqno.trim();

			String act = request.getParameter("act");
			if (act == null) {
				act = "";
			}
			act = act.trim();

			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();

			String appdec = request.getParameter("appdec");
			if (appdec == null) {
				appdec = "";
			}
			appdec = appdec.trim();

			String referman = request.getParameter("referman");
			if (referman == null) {
				referman = "";
			}
			referman = referman.trim();

			String paymantflg = request.getParameter("paymantflg");

			if(paymantflg == null){
				paymantflg = "";
			}else{
				paymantflg = paymantflg.trim();				
			}

			// A missing namt defaults to "0.00"; present values are trimmed.
			String namt = request.getParameter("namt");
			if(namt == null){
				namt = "0.00";
			}else{
				namt = namt.trim();
			}

			
			// Referral: the first column of each row from getReferman is compared with referman,
			// and a match means that person is already on this step, giving reply 0. Example: rows
			// [["u1"],["u2"]] with referman "u2" give 0, while "u3" calls doflowref and gives 2. A
			// null or empty list always leads to the referral.
			if (act.equals("Z")) {
				List list = tradeflowregBean.getReferman(paymentbillnum, flownum, tacheseqno,"feepayflow");
				int tmp = 0;
				if(list != null && list.size()>0)
				{
					for(int i = 0 ;i<list.size();i++){
						if(((ArrayList) list.get(i)).get(0).toString().trim().equals(referman)){
							tmp = 1;
							break;
						}						
					}
				}
				if(tmp==1){
					out.print(0);
				}else{
					tradeflowregBean.doflowref(paymentbillnum, flownum, tacheseqno,
							appdec, usr_id, referman,"feepayflow");
					out.print(2);
				}
			} else if (act.equals("P")) { //通过
				
				// The approval info is recorded with result "P" before FeepayDopass runs, so the
				// flow log entry is written first.
				tradeflowregBean.doAddTradeflowappinfo("feepayflow", paymentbillnum, tacheseqno,
						usr_id, "P", appdec, flownum);
				
				// Same keys as the submission map in doUpd, except that the acting user goes under
				// actuserid and btacheseqno is the step being approved.
				HashMap ma = new HashMap();
				ma.put("tenantID", tenantID);
				ma.put("paymentbillnum", paymentbillnum);
				ma.put("strwhere","");
				ma.put("btacheseqno",tacheseqno);
				ma.put("actuserid",usr_id);
				ma.put("flownum",flownum);
				feepayment.FeepayDopass(ma); //本地业务批准处理 
				
			} else if (act.equals("B")) {  //退回
				tradeflowregBean.doAddTradeflowappinfo("feepayflow", paymentbillnum, tacheseqno,
						usr_id, "B", appdec, flownum);
				// Back: after the "B" flow record, FeepayDoback receives the bill number, an empty
				// second argument, the user and the flow number.
				feepayment.FeepayDoback(paymentbillnum, "", usr_id,flownum); //本地业务退回处理
			} else if (act.equals("H")) {   //回复
				// Reply: doreply records appdec for the step, addressed with referman; no
				// business-record update follows.
				tradeflowregBean.doreply(paymentbillnum, flownum, tacheseqno,
						appdec, usr_id, referman,"feepayflow");
			}
			// Only these three acts print 1 here. "Z" has already printed its own code above, and
			// an unknown act writes nothing.
			if (act.equals("P") || act.equals("B") || act.equals("H") ) {
				out.print(1);
			}
		} catch (IOException e) {
			// Only IOException from getWriter is caught, and it is just printed; other exceptions
			// propagate to execute.
			e.printStackTrace();
		}
	}

	
	/**
	 * Sends the XML for a blank other-fee charge form. modNum defaults to "Feescharge" when absent
	 * and is passed to toaddOnefeecharge with the tenant and the user's id, name and staff code.
	 */
	private void toAddother(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null)
				usrnam = "";
			usrnam = usrnam.trim();
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null)
				stfcod = "";
			stfcod = stfcod.trim();

			String modNum = (String) request.getParameter("modNum");
			if (modNum == null)
				modNum = "Feescharge";
			modNum = modNum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			strXML = feepayment.toaddOnefeecharge(tenantID, modNum, usr_id,
					usrnam, stfcod);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0105_editAction", "toAdd()", ex
					.getMessage());
			throw new ServletException(
					"----Error:FeepayappyAction.toAddother():" + "出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Saves a new other-fee charge. Unlike the payment forms, the form is found by the name form1,
	 * and every field except recordedflg is mandatory, so a missing item throws. The grid also
	 * skips two leading cells. All values go into one HashMap for doaddOnefeecharge, with the grid
	 * rows under "detailed", and the reply is 1 once the call returns.
	 */
	private void doAddother(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String modNum = request.getParameter("modNum");
			if (modNum == null) {
				modNum = "Feescharge";
			}
			modNum = modNum.trim();

			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null)
				usrnam = "";
			usrnam = usrnam.trim();

			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			

			String xpath = "";
			if (oRoot.elements("metadata").size() > 0) {

				// 保存form数据==================
				xpath = "/root/metadata[@name=\"form1\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);

				// Each field here is read with get(0) and no size check, so each item has to exist
				// in the form or the request fails with a ServletException.
				String feeno = ((Element) Eform.selectNodes(
						"item[@name=\"feeno\"]").get(0)).getText().trim();

				String stfnam = ((Element) Eform
						.selectNodes("item[@name=\"stfnam\"]").get(0)).getText()
						.trim();
				
				// stfnum is the text between the first character and the first closing parenthesis
				// of stfnam, so "(A7)Sales" gives "A7". Text without ")" makes indexOf return -1,
				// substring throws, and the request fails.
				String strNTemp = ((Element) Eform.selectNodes("item[@name=\"stfnam\"]")
						.get(0)).getText().trim();
				String stfnum = strNTemp.substring(1,strNTemp.indexOf(")"));
				
				
				String subdate = ((Element) Eform
						.selectNodes("item[@name=\"subdate\"]").get(0))
						.getText().trim();
				
				String operator = ((Element) Eform
						.selectNodes("item[@name=\"operator\"]").get(0))
						.getText().trim();
				
				String gesnum = ((Element) Eform
						.selectNodes("item[@name=\"gesnum\"]").get(0))
						.getText().trim();
				
				String gesnam = ((Element) Eform
						.selectNodes("item[@name=\"gesnam\"]").get(0))
						.getText().trim();
				
				String amt = ((Element) Eform
						.selectNodes("item[@name=\"amt\"]").get(0))
						.getText().trim();
				
				String realamt = ((Element) Eform
						.selectNodes("item[@name=\"realamt\"]").get(0))
						.getText().trim();
				
				String cursys = ((Element) Eform
						.selectNodes("item[@name=\"cursys\"]").get(0))
						.getText().trim();
				
				String exrate = ((Element) Eform
						.selectNodes("item[@name=\"exrate\"]").get(0))
						.getText().trim();
				
				String contractnum = ((Element) Eform
						.selectNodes("item[@name=\"contractnum\"]").get(0))
						.getText().trim();
				
				String shipmentnum = ((Element) Eform
						.selectNodes("item[@name=\"shipmentnum\"]").get(0))
						.getText().trim();
					
				// recordedflg falls back to "N" when the form has no such item. Otherwise it is
				// that item's trimmed text, which may be empty.
				String recordedflg = "";
				if(Eform.selectNodes("item[@name=\"recordedflg\"]")
						!= null && Eform.selectNodes("item[@name=\"recordedflg\"]")
						.size() > 0)
				{
					recordedflg = Eform.selectNodes("item[@name=\"recordedflg\"]").size() > 0 ?
						((Element) Eform.selectNodes("item[@name=\"recordedflg\"]")
								.get(0)).getText().trim() : "";
					
					if((Element) Eform.selectNodes("item[@name=\"recordedflg\"]")
							.get(0) != null)
					{
						recordedflg = ((Element) Eform.selectNodes("item[@name=\"recordedflg\"]")
								.get(0)).getText().trim();
					}else{
						recordedflg = "N";
					}
					
				}else{recordedflg = "N";}
				
				String remark = ((Element) Eform
						.selectNodes("item[@name=\"remark\"]").get(0))
						.getText().trim();
				
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				Vector v = null;
				ArrayList lst = null;
				// Each row becomes [row id, cell 2, cell 3, ...], with cells 0 and 1 skipped and
				// the text stored unchanged. v is null when grid1 has no row.
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					v = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						for (int j = 2; j < rowElem.elements("cell").size(); j++) {
							lst.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						}
						v.add(lst);
					}
				}
				
				// The key names are the ones doaddOnefeecharge reads. "detailed" may hold null,
				// and stfnam keeps the full text including the parenthesised number.
				HashMap param = new HashMap();
				param.put("tenantID", tenantID);
				param.put("modNum", modNum);
				param.put("usr_id", usr_id);
				param.put("usrnam", usrnam);
				param.put("feeno", feeno);
				param.put("stfnum", stfnum);
				param.put("stfnam", stfnam);
				param.put("subdate", subdate);
				param.put("operator", operator);
				param.put("gesnum", gesnum);
				param.put("gesnam", gesnam);
				param.put("amt", amt);
				param.put("realamt", realamt);
				param.put("cursys", cursys);
				param.put("exrate", exrate);
				param.put("recordedflg", recordedflg);
				param.put("remark", remark);
				param.put("contractnum", contractnum);
				param.put("shipmentnum", shipmentnum);
				param.put("detailed", v);
				
				feepayment.doaddOnefeecharge(param);

			}
			// 1 is printed even when there was no metadata and nothing was saved.
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction", "doAddother()",
					ex.getMessage());
			throw new ServletException(
					"----Error:FeepayappyAction.doAddother():" + "出错!---"
							+ ex.getMessage());
		}

	}

	/**
	 * Sends the edit XML of one other-fee charge identified by feeno, using the same "Feescharge"
	 * modNum default as toAddother.
	 */
	private void toUpdother(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();

			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null)
				usrnam = "";
			usrnam = usrnam.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String modNum = (String) request.getParameter("modNum");
			if (modNum == null)
				modNum = "Feescharge";
			modNum = modNum.trim();
			
			String feeno = request.getParameter("feeno");

			if (feeno == null) {
				feeno = "";
			}
			feeno = feeno.trim();
			strXML = feepayment.getOnefeechargeForUpd(tenantID, modNum,
					usr_id, usrnam,feeno);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction", "toUpdother()",
					ex.getMessage());
			throw new ServletException(
					"----Error:FeepayappyAction.toUpdother():" + "出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Same parsing as doAddother, including the stfnum derivation and the recordedflg fallback.
	 * The map goes to doUpdOnefeecharge, which updates the charge named by the form's feeno.
	 */
	private void doUpdother(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String modNum = request.getParameter("modNum");
			if (modNum == null) {
				modNum = "Feescharge";
			}
			modNum = modNum.trim();

			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null)
				usrnam = "";
			usrnam = usrnam.trim();

			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			

			String xpath = "";
			if (oRoot.elements("metadata").size() > 0) {

				// 保存form数据==================
				xpath = "/root/metadata[@name=\"form1\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);

				// As in doAddother, every form item except recordedflg must be present, or get(0)
				// throws.
				String feeno = ((Element) Eform.selectNodes(
						"item[@name=\"feeno\"]").get(0)).getText().trim();

				String stfnam = ((Element) Eform
						.selectNodes("item[@name=\"stfnam\"]").get(0)).getText()
						.trim();
				// Example: stfnam "(B2)Ops" yields stfnum "B2"; a value with no ")" throws and
				// fails the request.
				String strNTemp = ((Element) Eform.selectNodes("item[@name=\"stfnam\"]")
						.get(0)).getText().trim();
				String stfnum = strNTemp.substring(1,strNTemp.indexOf(")"));
				
				
				String subdate = ((Element) Eform
						.selectNodes("item[@name=\"subdate\"]").get(0))
						.getText().trim();
				
				String operator = ((Element) Eform
						.selectNodes("item[@name=\"operator\"]").get(0))
						.getText().trim();
				
				String gesnum = ((Element) Eform
						.selectNodes("item[@name=\"gesnum\"]").get(0))
						.getText().trim();
				
				String gesnam = ((Element) Eform
						.selectNodes("item[@name=\"gesnam\"]").get(0))
						.getText().trim();
				
				String amt = ((Element) Eform
						.selectNodes("item[@name=\"amt\"]").get(0))
						.getText().trim();
			
				String realamt = ((Element) Eform
						.selectNodes("item[@name=\"realamt\"]").get(0))
						.getText().trim();
				
				String cursys = ((Element) Eform
						.selectNodes("item[@name=\"cursys\"]").get(0))
						.getText().trim();
				
				String exrate = ((Element) Eform
						.selectNodes("item[@name=\"exrate\"]").get(0))
						.getText().trim();
				
				String contractnum = ((Element) Eform
						.selectNodes("item[@name=\"contractnum\"]").get(0))
						.getText().trim();
				
				String shipmentnum = ((Element) Eform
						.selectNodes("item[@name=\"shipmentnum\"]").get(0))
						.getText().trim();
				

				// A missing recordedflg item means "N"; an existing one supplies its trimmed text.
				String recordedflg = "";
				if(Eform.selectNodes("item[@name=\"recordedflg\"]")
						!= null && Eform.selectNodes("item[@name=\"recordedflg\"]")
						.size() > 0)
				{
					recordedflg = Eform.selectNodes("item[@name=\"recordedflg\"]").size() > 0 ?
						((Element) Eform.selectNodes("item[@name=\"recordedflg\"]")
								.get(0)).getText().trim() : "";
					
					if((Element) Eform.selectNodes("item[@name=\"recordedflg\"]")
							.get(0) != null)
					{
						recordedflg = ((Element) Eform.selectNodes("item[@name=\"recordedflg\"]")
								.get(0)).getText().trim();
					}else{
						recordedflg = "N";
					}
					
				}else{recordedflg = "N";}
				
				
				String remark = ((Element) Eform
						.selectNodes("item[@name=\"remark\"]").get(0))
						.getText().trim();
			
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				Vector v = null;
				ArrayList lst = null;
				// Grid rows keep the row id and the cells from index 2 onward, as in doAddother.
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					v = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						for (int j = 2; j < rowElem.elements("cell").size(); j++) {
							lst.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						}
						v.add(lst);
					}
				}
				
				HashMap param = new HashMap();
				param.put("tenantID", tenantID);
				param.put("modNum", modNum);
				param.put("usr_id", usr_id);
				param.put("usrnam", usrnam);
				param.put("feeno", feeno);
				param.put("stfnum", stfnum);
				param.put("stfnam", stfnam);
				param.put("subdate", subdate);
				param.put("operator", operator);
				param.put("gesnum", gesnum);
				param.put("gesnam", gesnam);
				param.put("amt", amt);
				param.put("realamt", realamt);
				param.put("cursys", cursys);
				param.put("exrate", exrate);
				param.put("recordedflg", recordedflg);
				param.put("remark", remark);
				param.put("contractnum", contractnum);
				param.put("shipmentnum", shipmentnum);
				param.put("detailed", v);

				feepayment.doUpdOnefeecharge(param);

			}
			// Printed after the update returns, or straight away when the document has no
			// metadata.
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction", "doUpdother()",
					ex.getMessage());
			throw new ServletException(
					"----Error:FeepayappyAction.doUpdother():" + "出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Voids an other-fee charge by setting its status to "0" through doOnefeechargeStatus, then
	 * prints 1. Any exception is logged and rethrown.
	 */
	private void doDisother(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null)
				usrnam = "";
			usrnam = usrnam.trim();
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null)
				stfcod = "";
			stfcod = stfcod.trim();

			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String modNum = (String) request.getParameter("modNum");
			if (modNum == null)
				modNum = "Feescharge";
			modNum = modNum.trim();
			String feeno = request.getParameter("feeno");

			if (feeno == null) {
				feeno = "";
			}
			feeno = feeno.trim();
			
			// The same status call is used by toConfirm with "4"; only the last argument differs.
			feepayment.doOnefeechargeStatus(tenantID, modNum, usr_id, usrnam, feeno, "0");
			out.print(1);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction", "doDisother()",
					ex.getMessage());
			throw new ServletException(
					"----Error:FeepayappyAction.doDisother():" + "出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Lists other-fee charges as XML for selection (选单). Unlike the other list handlers, pageCount
	 * defaults to 0 when absent, and getListForfeeschargeXML decides what 0 means. The date,
	 * filter, sort and column values pass through untrimmed and may be null.
	 */
	private void toUpdForfeesCharge(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("CST_ID");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String bdate = (String) request.getParameter("bdate");
			String edate = (String) request.getParameter("edate");
			String helpmark = request.getParameter("helpmark");
			String feeno = (String) request.getParameter("feeno");
			String gesnum = (String) request.getParameter("gesnum");
			String gesnam = (String) request.getParameter("gesnam");

			// A present but non-numeric page value makes parseInt throw, which becomes a
			// ServletException.
			int pageCount = Integer.parseInt(request
					.getParameter("pageCount") == null ? "0" : request
					.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1"
					: request.getParameter("pageIndex").trim());
			String strorder = request.getParameter("strorder");
			String colid = request.getParameter("colid");
			strXML = feepayment.getListForfeeschargeXML(tenantID, usr_id,feeno, gesnum,gesnam,
					bdate, edate,helpmark,pageCount, pageIndex, colid, strorder);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			out.print(strXML);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction",
					"toUpdForfeesCharge()", ex.getMessage());
			throw new ServletException(
					"----Error:FeepayappyAction.toUpdForfeesCharge():"
							+ "出错!---" + ex.getMessage());
		}

	}
	/**
	 * Saves an other-fee charge and changes its status in one request. act "toAdd" inserts and any
	 * other act updates; afterwards the status is set to "4". The form and grid are parsed as in
	 * doAddother.
	 */
	private void toConfirm(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
	
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null)
				usrnam = "";
			usrnam = usrnam.trim();
			String modNum = request.getParameter("modNum");
			if (modNum == null) {
				modNum = "Feescharge";
			}
			modNum = modNum.trim();
			String feeno = request.getParameter("feeno");

			if (feeno == null) {
				feeno = "";
			}
			feeno = feeno.trim();
			String act = request.getParameter("act");
			if (act == null) {
				act = "";
			}
			act = act.trim();
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			
	
			String xpath = "";
			if (oRoot.elements("metadata").size() > 0) {
	
				// 保存form数据==================
				xpath = "/root/metadata[@name=\"form1\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);

				// This overwrites the feeno read from the request, so the later status update uses
				// the form's value.
				feeno = ((Element) Eform.selectNodes(
					"item[@name=\"feeno\"]").get(0)).getText().trim();


				String stfnam = ((Element) Eform
						.selectNodes("item[@name=\"stfnam\"]").get(0)).getText()
						.trim();
				// stfnum is cut out of stfnam as in doAddother, so "(C3)Desk" becomes "C3".
				String strNTemp = ((Element) Eform.selectNodes("item[@name=\"stfnam\"]")
						.get(0)).getText().trim();
				String stfnum = strNTemp.substring(1,strNTemp.indexOf(")"));
				
				
				String subdate = ((Element) Eform
						.selectNodes("item[@name=\"subdate\"]").get(0))
						.getText().trim();
				
				String operator = ((Element) Eform
						.selectNodes("item[@name=\"operator\"]").get(0))
						.getText().trim();
				
				String gesnum = ((Element) Eform
						.selectNodes("item[@name=\"gesnum\"]").get(0))
						.getText().trim();
				
				String gesnam = ((Element) Eform
						.selectNodes("item[@name=\"gesnam\"]").get(0))
						.getText().trim();
				
				String amt = ((Element) Eform
						.selectNodes("item[@name=\"amt\"]").get(0))
						.getText().trim();
			
				String realamt = ((Element) Eform
						.selectNodes("item[@name=\"realamt\"]").get(0))
						.getText().trim();
				
				String cursys = ((Element) Eform
						.selectNodes("item[@name=\"cursys\"]").get(0))
						.getText().trim();
				
				String exrate = ((Element) Eform
						.selectNodes("item[@name=\"exrate\"]").get(0))
						.getText().trim();
				
				String contractnum = ((Element) Eform
						.selectNodes("item[@name=\"contractnum\"]").get(0))
						.getText().trim();
				
				String shipmentnum = ((Element) Eform
						.selectNodes("item[@name=\"shipmentnum\"]").get(0))
						.getText().trim();
				

				String recordedflg = "";
				if(Eform.selectNodes("item[@name=\"recordedflg\"]")
						!= null && Eform.selectNodes("item[@name=\"recordedflg\"]")
						.size() > 0)
				{
					recordedflg = Eform.selectNodes("item[@name=\"recordedflg\"]").size() > 0 ?
						((Element) Eform.selectNodes("item[@name=\"recordedflg\"]")
								.get(0)).getText().trim() : "";
					
					if((Element) Eform.selectNodes("item[@name=\"recordedflg\"]")
							.get(0) != null)
					{
						recordedflg = ((Element) Eform.selectNodes("item[@name=\"recordedflg\"]")
								.get(0)).getText().trim();
					}else{
						recordedflg = "N";
					}
					
				}else{recordedflg = "N";}
				
				
				String remark = ((Element) Eform
						.selectNodes("item[@name=\"remark\"]").get(0))
						.getText().trim();
			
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
						for (int j = 2; j < rowElem.elements("cell").size(); j++) {
							lst.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						}
						v.add(lst);
					}
				}
				
				HashMap param = new HashMap();
				param.put("tenantID", tenantID);
				param.put("modNum", modNum);
				param.put("usr_id", usr_id);
				param.put("usrnam", usrnam);
				param.put("feeno", feeno);
				param.put("stfnum", stfnum);
				param.put("stfnam", stfnam);
				param.put("subdate", subdate);
				param.put("operator", operator);
				param.put("gesnum", gesnum);
				param.put("gesnam", gesnam);
				param.put("amt", amt);
				param.put("realamt", realamt);
				param.put("cursys", cursys);
				param.put("exrate", exrate);
				param.put("recordedflg", recordedflg);
				param.put("remark", remark);
				param.put("contractnum", contractnum);
				param.put("shipmentnum", shipmentnum);
				param.put("detailed", v);
				
				// The insert or update finishes before the status change, which addresses the
				// charge by feeno.
				if(act.equals("toAdd")){
					feepayment.doaddOnefeecharge(param);
				}else{
					feepayment.doUpdOnefeecharge(param);
				}
				// Runs only inside the metadata branch; without metadata, neither the save nor the
				// status change happens, yet 1 is still printed.
				feepayment.doOnefeechargeStatus(tenantID, modNum, usr_id, usrnam, feeno, "4");
			}
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction", "doAddother()",
					ex.getMessage());
			throw new ServletException(
					"----Error:FeepayappyAction.doAddother():" + "出错!---"
							+ ex.getMessage());
		}
	
	}
	/**
	 * Deletes an other-fee charge. The charge number comes from the rowId parameter, not from
	 * feeno, and 1 is printed once doDeleteOnefeecharge returns.
	 */
	private void doDeleteOther(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null)
				usrnam = "";
			usrnam = usrnam.trim();
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null)
				stfcod = "";
			stfcod = stfcod.trim();
	
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String modNum = (String) request.getParameter("modNum");
			if (modNum == null)
				modNum = "Feescharge";
			modNum = modNum.trim();
			// The local name feeno holds the rowId value.
			String feeno = request.getParameter("rowId");

			if (feeno == null) {
				feeno = "";
			}
			feeno = feeno.trim();
			
			feepayment.doDeleteOnefeecharge(tenantID, modNum, usr_id, usrnam, feeno);
			out.print(1);
	
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction", "doDisother()",
					ex.getMessage());
			throw new ServletException(
					"----Error:FeepayappyAction.doDisother():" + "出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Lists payment applications for confirmation as XML. Session and filter values pass through
	 * Utils.nullToSpace, and only IOException is caught.
	 */
	private void toFeeConfirm(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response){

		StringBuffer strXML = new StringBuffer("");
		
		try {
			PrintWriter out = response.getWriter();
			
			HttpSession session = request.getSession(true);
			
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.nullToSpace(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			
			String bapplydate = (String) request.getParameter("bapplydate");
			bapplydate = Utils.nullToSpace(bapplydate);
			String eapplydate = (String) request.getParameter("eapplydate");
			eapplydate = Utils.nullToSpace(eapplydate);
			
			// Paging defaults to 50 rows on page 1.
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "50" : request
			.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request
			.getParameter("pageIndex").trim());
			
			String helpmark = (String) request.getParameter("helpmark");
			helpmark = Utils.nullToSpace(helpmark);
			
			// When status is absent, it defaults to a text that names status 2 and adds quoted
			// or-clauses for f.c_status 5 and 6. That value is passed to getXmlFeepayment
			// unchanged apart from trimming.
			String status = (String) request.getParameter("status");
			if(status == null){
				status = "2' or f.c_status='5' or f.c_status='6";
			}
			status = status.trim();
			
			String order = (String) request.getParameter("order");
			order = Utils.nullToSpace(order);
			
			strXML = feepayment.getXmlFeepayment(tenantID, bapplydate, eapplydate, pageCount, pageIndex, helpmark, status, order,usr_id);
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			
			out.print(strXML);	
		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "FeepayappyAction", "toFeeConfirm", e
					.getMessage());
		}		
	}
	
	/**
	 * Lists check entries that can be added to a deposit list (交存清单). billtype defaults to "P".
	 * The sort column from the client is mapped to a qualified column name, and the extra
	 * condition is kept only if it matches SERIAL_CONDITION; otherwise it is forced to require a
	 * serial number (c_manunum).
	 */
	private void getCheckbookh(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response){

		StringBuffer strXML = new StringBuffer("");
		
		try {
			PrintWriter out = response.getWriter();
			
			HttpSession session = request.getSession(true);
			
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.nullToSpace(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			// A missing billtype becomes "P"; a present value is only trimmed.
			String billtype = (String) request.getParameter("billtype");
			if (billtype == null) {
				billtype = "P";
			}
			billtype = billtype.trim();
			
			String bcheckdate = (String) request.getParameter("bcheckdate");
			bcheckdate = Utils.nullToSpace(bcheckdate);
			String echeckdate = (String) request.getParameter("echeckdate");
			echeckdate = Utils.nullToSpace(echeckdate);
			
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "50" : request
			.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request
			.getParameter("pageIndex").trim());
			
			String helpmark = (String) request.getParameter("helpmark");
			helpmark = Utils.nullToSpace(helpmark);
			
			// The default status names 2 with quoted or-clauses for c.c_status 4 and 7.
			String status = (String) request.getParameter("status");
			if(status == null){
				status = "2' or c.c_status='4' or c.c_status='7";
			}
			status = status.trim();
			String colid = (String) request.getParameter("colid");
			// The literal text "null" is treated like a missing value, so colid and strorder are
			// empty in both cases.
			colid = colid == null ? "" : "null".equals(colid) ? "" : colid.trim();
			String strorder = (String) request.getParameter("strorder");
			strorder = strorder == null ? "" : "null".equals(strorder) ? "" : strorder.trim();
			String order = "";
			// No ORDER BY is built when either value is empty, or when the column is confirm or
			// c_paymentDate.
			if(!colid.equals("") && !strorder.equals("") && !colid.equals("confirm") && !colid.equals("c_paymentDate")){
				// Known columns map to fixed names: c_stfnam becomes st.c_stfnam, the three amount
				// columns become unpaidAmt, and c_exrate, c_manunum, c_orderbilltype and c_voucher
				// get the c alias. Any other name gets "c." after non-word characters are removed,
				// so "c_amt desc" becomes "c.c_amtdesc".
				if(colid.equals("c_contractnum")){
					colid = "c_contractnum";
				}else if(colid.equals("c_stfnam")){
					colid = "st.c_stfnam";
				}else if(colid.equals("c_unpaidAmt") || colid.equals("c_amountPay") || colid.equals("c_actuaPaid")){
					colid = "unpaidAmt";
				}else if(colid.equals("c_exrate")){
					colid = "c.c_exrate";
				}else if(colid.equals("c_manunum")){
					colid = "c.c_manunum";
				}else if(colid.equals("c_orderbilltype")){
					colid = "c.c_orderbilltype";
				}
				else if (colid.equals("c_voucher")) {
					colid = "c." + colid;
				}
				else {
					colid = "c." + colid.replaceAll("\\W", "");
				}
				// Only "des" sorts descending; any other strorder, "desc" included, sorts
				// ascending. Example: colid c_unpaidAmt with "des" gives " order by unpaidAmt desc
				// ".
				if(strorder.equals("des")){
					order = " order by " + colid + " desc ";
				}else{
					order = " order by " + colid + " asc ";
				}
			}
			// SERIAL_CONDITION accepts an empty string, or case-insensitively "and
			// isnull(c.c_manunum, '') <> ''" or the same with "=", with flexible spacing. An empty
			// strwhere therefore passes and applies no serial filter. Anything else, such as "and
			// 1=1", or a missing parameter becomes the non-empty-serial condition.
			String strwhere = (String) request.getParameter("strwhere");
			if (strwhere == null || !strwhere.trim().matches(SERIAL_CONDITION)) {
				strwhere = " and isnull(c.c_manunum,'')<>'' ";// 有流水号的才能添加到交存清单查询
			}
			strwhere = strwhere.trim();
			strXML = payment.getXmlCheckbookh(tenantID, billtype, bcheckdate, echeckdate, pageCount, pageIndex, helpmark, status, order,usr_id, strwhere);
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			
			out.print(strXML);	
		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "FeepayappyAction", "getCheckbookh", e
					.getMessage());
		}		
	}
	
	/**
	 * Same list as getCheckbookh, but for entries without a serial number, fetched through
	 * getFXmlCheckbookh. The sort clause comes whole from the request instead of being built from
	 * colid.
	 */
	private void getFCheckbookh(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response){

		StringBuffer strXML = new StringBuffer("");
		
		try {
			PrintWriter out = response.getWriter();
			
			HttpSession session = request.getSession(true);
			
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.nullToSpace(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String billtype = (String) request.getParameter("billtype");
			if (billtype == null) {
				billtype = "P";
			}
			billtype = billtype.trim();
			
			String bcheckdate = (String) request.getParameter("bcheckdate");
			bcheckdate = Utils.nullToSpace(bcheckdate);
			String echeckdate = (String) request.getParameter("echeckdate");
			echeckdate = Utils.nullToSpace(echeckdate);
			
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "50" : request
			.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request
			.getParameter("pageIndex").trim());
			
			String helpmark = (String) request.getParameter("helpmark");
			helpmark = Utils.nullToSpace(helpmark);
			
			String status = (String) request.getParameter("status");
			if(status == null){
				status = "2' or c.c_status='4' or c.c_status='7";
			}
			status = status.trim();
			
			// order is kept only if it is a complete ORDER BY clause of word or dotted column
			// names, each optionally followed by asc or desc and separated by commas, ignoring
			// case. "order by c.c_amt desc, c.c_id" is kept; "order by c_amt; x" becomes empty.
			String order = (String) request.getParameter("order");
			order = Utils.nullToSpace(order).matches("(?i)\\s*order\\s+by\\s+[\\w.]+(\\s+(asc|desc))?(\\s*,\\s*[\\w.]+(\\s+(asc|desc))?)*\\s*") ? order : "";
			// A rejected or missing strwhere becomes the condition requiring an empty c_manunum,
			// the opposite default to getCheckbookh.
			String strwhere = (String) request.getParameter("strwhere");
			if (strwhere == null || !strwhere.trim().matches(SERIAL_CONDITION)) {
				strwhere = " and isnull(c.c_manunum,'')='' ";// 没有流水号的记录
			}
			strwhere = strwhere.trim();
			strXML = payment.getFXmlCheckbookh(tenantID, billtype, bcheckdate, echeckdate, pageCount, pageIndex, helpmark, status, order, usr_id, strwhere);
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			
			out.print(strXML);	
		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "FeepayappyAction", "getFCheckbookh", e
					.getMessage());
		}		
	}
	
	/**
	 * Sends the XML that getXmlInstock builds for one check number (checknum) and the current
	 * tenant and user. Only IOException is caught, and it is logged.
	 */
	private void getInstock(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response){

		StringBuffer strXML = new StringBuffer("");
		
		try {
			PrintWriter out = response.getWriter();
			
			HttpSession session = request.getSession(true);
			
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.nullToSpace(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			
			String checknum = (String) request.getParameter("checknum");
			checknum = Utils.nullToSpace(checknum);
			
			strXML = payment.getXmlInstock(tenantID, usr_id, checknum);
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			
			out.print(strXML);	
		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "FeepayappyAction", "getInstock", e
					.getMessage());
		}		
	}
	/**
	 * Stores a voucher number against a check number through PaymentBean.setVouchernum. No reply
	 * is written, so a successful call leaves the response empty; failures are logged and
	 * rethrown.
	 */
	private void setVouchernum(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		String str = "";
		try {

			String vouchernum = (String) request.getParameter("vouchernum");
			vouchernum = Utils.nullToSpace(vouchernum);

			String checknum = (String) request.getParameter("checknum");
			checknum = Utils.nullToSpace(checknum);
		
			str = payment.setVouchernum(checknum, vouchernum);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction", "setVouchernum()",
					ex.getMessage());
			throw new ServletException(
					"----Error:FeepayappyAction.setVouchernum:" + "出错!---"
							+ ex.getMessage());
		}

	}
	
	/**
	 * 终止
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doBack(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Terminates (终止) a payment application through feepayment.doBack with the user id and
		// bill number. Nothing is written to the response, and exceptions are only printed, so the
		// response is empty in both success and failure.
		try {
			HttpSession session = request.getSession(true);
			
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String paymentbillnum = (String) request.getParameter("paymentbillnum");
			paymentbillnum = Utils.nullToSpace(paymentbillnum);

			// 终止 
			feepayment.doBack(usr_id,paymentbillnum);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 付款申请列表查询
	 */
	private void toApplication(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		// Lists payment applications as XML with the same map keys as toApproval, except that
		// status comes from the request instead of being fixed. Only the salesman and applicant
		// codes are null-checked and trimmed. pageCount defaults to 10 and pageIndex to 1, and any
		// failure is only printed.
		StringBuffer strXML = new StringBuffer();

		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String tenantID = (String) session.getAttribute("CST_ID");
			String usr_id = (String) session.getAttribute("usr_id");
			String bdate = (String) request.getParameter("bdate");
			String edate = (String) request.getParameter("edate");

			String helpmark = request.getParameter("helpmark");
			String status = (String) request.getParameter("status");

			String strorder = (String) request.getParameter("strorder");
			int pageCount = Integer.parseInt(request
					.getParameter("pageCount") == null ? "10" : request
					.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1"
					: request.getParameter("pageIndex").trim());
			String colid = request.getParameter("colid");

			String operationcod = request.getParameter("operationcod") == null ? "" : request.getParameter(
			"operationcod").toString().trim();
			String applymancod = request.getParameter("applymancod") == null ? "" : request.getParameter(
			"applymancod").toString().trim();
			
			HashMap hmpa = new HashMap();
			hmpa.put("tenantID", tenantID);
			hmpa.put("usr_id", usr_id);
			hmpa.put("bdate", bdate);
			hmpa.put("edate", edate);
			hmpa.put("helpmark", helpmark);
			hmpa.put("status", status);
			hmpa.put("strorder", strorder);
			hmpa.put("pageCount", pageCount);
			hmpa.put("pageIndex", pageIndex);
			hmpa.put("colid", colid);
			hmpa.put("operationcod", operationcod);
			hmpa.put("applymancod", applymancod);
			strXML = feepayment.getListForApplication(hmpa);
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			out.print(strXML);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 删除选中的一行数据
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doDelete(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// The rowId parameter is passed to delFeepayment under the local name contractnum. No
		// reply is written, and any exception goes straight to execute.
		String contractnum = request.getParameter("rowId");
		contractnum = Utils.nullToSpace(contractnum);
		feepayment.delFeepayment(contractnum);
	}
	/**
	 * 新建登记操作
	 */
	
	private void doAddRegister(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// Builds a map of every register field from request parameters, each passed through
		// Utils.nullToSpace, plus the session identity, and hands it to PaymentBean.addRegister.
		// There is no try block and no reply, so failures propagate to execute and success leaves
		// the response empty.
		HashMap hm = new HashMap();

		HttpSession session = request.getSession(true);

		String usr_id = (String) session.getAttribute("usr_id");
		if (usr_id == null)
			usr_id = "";
		usr_id = usr_id.trim();
		String usrnam = (String) session.getAttribute("usrnam");
		if (usrnam == null)
			usrnam = "";
		usrnam = usrnam.trim();
		String stfcod = (String) session.getAttribute("stfcod");
		if (stfcod == null)
			stfcod = "";
		stfcod = stfcod.trim();
		//获取cst_id
		String tenantID = (String)session.getAttribute("CST_ID");
		if (tenantID == null)
			tenantID = "";
		tenantID = tenantID.trim();
		String gesnam = request.getParameter("gesnam");
		gesnam = Utils.nullToSpace(gesnam);
		String gesnum = request.getParameter("gesnum");
		gesnum = Utils.nullToSpace(gesnum);
		String regnam = request.getParameter("regnam");
		regnam = Utils.nullToSpace(regnam);
		String regnum = request.getParameter("regnum");
		regnum = Utils.nullToSpace(regnum);

		String gadate = request.getParameter("gadate");
		gadate = Utils.nullToSpace(gadate);

		String bank = request.getParameter("bank");
		bank = Utils.nullToSpace(bank);

		String amt = request.getParameter("amt");
		amt = Utils.nullToSpace(amt);

		String cursys = request.getParameter("cursys");
		cursys = Utils.nullToSpace(cursys);

		String otheramt = request.getParameter("otheramt");
		otheramt = Utils.nullToSpace(otheramt);

		String exrate = request.getParameter("exrate");
		exrate = Utils.nullToSpace(exrate);

		String intnalbankfee = request.getParameter("intnalbankfee");
		intnalbankfee = Utils.nullToSpace(intnalbankfee);

		String realamt = request.getParameter("realamt");
		realamt = Utils.nullToSpace(realamt);

		String remark = request.getParameter("remark");
		remark = Utils.nullToSpace(remark);
		
		String payterms = request.getParameter("payterms");
		payterms = Utils.nullToSpace(payterms);

		String memodate = request.getParameter("memodate");
		memodate = Utils.nullToSpace(memodate);

		// 备忘录
		String noticedate = request.getParameter("noticedate");
		// noticedate, expenditure and memopayer are the memo (备忘录) fields that are stored with the
		// register.
		noticedate = Utils.nullToSpace(noticedate);
		String expenditure = request.getParameter("expenditure");
		expenditure = Utils.nullToSpace(expenditure);
		String memopayer = request.getParameter("memopayer");
		memopayer = Utils.nullToSpace(memopayer);
		hm.put("stfcod", stfcod);
		hm.put("usr_id", usr_id);
		hm.put("tenantID", tenantID);
		hm.put("usrnam", usrnam);
		
		hm.put("gesnam", gesnam);
		hm.put("gesnum", gesnum);
		hm.put("regnam", regnam);
		hm.put("regnum", regnum);

		hm.put("gadate", gadate);
		hm.put("bank", bank);
		hm.put("amt", amt);
		hm.put("cursys", cursys);
		hm.put("otheramt", otheramt);
		hm.put("exrate", exrate);
		hm.put("intnalbankfee", intnalbankfee);
		hm.put("realamt", realamt);
		hm.put("remark", remark);
		hm.put("payterms", payterms);
		hm.put("memodate", memodate);
		
		//备忘录
		hm.put("noticedate", noticedate);
		hm.put("expenditure", expenditure);
		hm.put("memopayer", memopayer);
		payment.addRegister(hm);
	}

	
	/**
	 * Prints the text returned by getgetRegnum for the tenant and gesnum, followed by a line
	 * separator from println. IOException is declared rather than caught, so execute wraps it in a
	 * ServletException.
	 */
	private void getRegnam(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		
		PrintWriter out = response.getWriter();
		
		HttpSession session = request.getSession(true);
		
		String usr_id = (String) session.getAttribute("usr_id");
		if (usr_id == null)
			usr_id = "";
		usr_id = usr_id.trim();

		String tenantID = (String) session.getAttribute("CST_ID");
		if (tenantID == null) {
			tenantID = "";
		}
		tenantID = tenantID.trim();
		
		String gesnum = request.getParameter("gesnum");
		gesnum = Utils.nullToSpace(gesnum);
		String regnm = payment.getgetRegnum(tenantID, gesnum);
		out.println(regnm);
	}
	/**
	 * 修改登记操作
	 */
	
	private void toUpdRegister(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// judge selects the view. "upd" loads the register for editing, "approve" loads it for
		// approval, and any other value leaves strXML empty, so an empty body is sent with the XML
		// content type.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();

			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null)
				usrnam = "";
			usrnam = usrnam.trim();
			String listno = request.getParameter("listno");

			if (listno == null) {
				listno = "";
			}
			listno = listno.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String judge = (String) request.getParameter("judge");
			if (judge == null)
			{
				judge = "";
			}
			judge = judge.trim();
			if("upd".equals(judge))
			{
				strXML = payment.getOneRegister(tenantID, listno, usr_id, usrnam);
			}
			else if("approve".equals(judge))
			{
				strXML = payment.getApproveRegister(tenantID, listno, usr_id, usrnam);
			}

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction", "toUpd()", ex
					.getMessage());
			throw new ServletException("----Error:FeepayappyAction.toUpd():"
					+ "出错!---" + ex.getMessage());
		}
	}
	
	
	/**
	 * Deletes the register named by listno through delitemGatheringm and replies 1 when it returns
	 * true and 0 when it returns false.
	 */
	private void doDelitem(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException{
		try
		{
			String judge = "";
			
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			
			String listno = request.getParameter("listno");
			if(listno == null)
			{
				listno = "";
			}
			listno = listno.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			if(payment.delitemGatheringm(tenantID,listno))
			{
				out.print(1);
			}else{
				out.print(0);
			}
			
		}
		catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction", "doDelitem()", ex
					.getMessage());
			throw new ServletException("----Error:FeepayappyAction.doDelitem():"
					+ "出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * Saves changes to a register after checking advance receipts. It collects three grids, checks
	 * each grid2 row through EarnestAmtBean, and saves through doUpdRegister only when no check
	 * returned a message. The reply is either that check message or the text doUpdRegister
	 * returns.
	 */
	private void doRegisterUpd(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			String judge = "";
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			if (modNum == null) {
				modNum = "Register";
			}
			modNum = modNum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();

			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();

			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null) {
				stfcod = "";
			}
			stfcod = stfcod.trim();

			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null) {
				usrnam = "";
			}
			usrnam = usrnam.trim();

			String gesnum = request.getParameter("gesnum");
			if (gesnum == null) {
				gesnum = "";
			}
			gesnum = gesnum.trim();

			String gesnam = request.getParameter("gesnam");
			if (gesnam == null) {
				gesnam = "";
			}
			gesnam = gesnam.trim();
			
			String gadate = request.getParameter("gadate");
			if (gadate == null) {
				gadate = "";
			}
			gadate = gadate.trim();
			
			String currency = request.getParameter("cursys");
			if (currency == null) {
				currency = "";
			}
			else
			{
				currency = currency.trim();
			}
			
			String listno = request.getParameter("listno");
			if (listno == null) {
				listno = "";
			}
			listno = listno.trim();
			
			// The share parameter is stored under the map key apportion.
			String apportion = request.getParameter("share");
			if (apportion == null) {
				apportion = "";
			}
			apportion = apportion.trim();

			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;

			String xpath = "";
			if (oRoot.elements("metadata").size() > 0) {

				// 保存form数据==================
				xpath = "/root/metadata[@name=\"form1\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);
				
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				
				Vector vs = null;
				ArrayList lsts = null;
				// grid1 rows become the row id followed by the cells from index 1.
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					vs = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lsts = new ArrayList();
						lsts.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell").size(); j++) {
							lsts.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						}
						vs.add(lsts);
					}
				}
				
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				Vector v = null;
				ArrayList lst = null;
				// grid2 rows become the row id followed by the cells from index 2. The
				// advance-receipt loop below relies on this layout.
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
					v = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						for (int j = 2; j < rowElem.elements("cell").size(); j++) {
							lst.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						}
						v.add(lst);
					}
				}
				
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid3\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				Vector vo = null;
				ArrayList ost = null;
				// grid3 rows become the row id followed by the cells from index 1.
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid3\"]/row") != null) {
					vo = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						ost = new ArrayList();
						ost.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell").size(); j++) {
							ost.add(((Element) rowElem.elements("cell").get(j)).getText());
						}
						vo.add(ost);
					}
				}
				
				// With grid2's layout, list index 1 is cell 2 (contract), index 2 is cell 3 (bill)
				// and index 5 is cell 6 (amount). A row with fewer than seven cells makes get
				// throw, and the request fails.
				String ContractNum = "";//合同号
				String BillNo = "";//发票号
				String amt = "";//金额
				if(v!=null)
				{
					for(int i=0;i<v.size();i++)
					{
						// A null amount entry defaults to "0.00", and null contract or bill
						// entries become empty strings.
						ContractNum = ((ArrayList)v.get(i)).get(1) == null ? "" : Utils.specialChar(((ArrayList)v.get(i)).get(1).toString().trim());
						BillNo = ((ArrayList)v.get(i)).get(2) == null ? "" : Utils.specialChar(((ArrayList)v.get(i)).get(2).toString().trim());
						amt = ((ArrayList)v.get(i)).get(5) == null ? "0.00" : Utils.specialChar(((ArrayList)v.get(i)).get(5).toString().trim());
						
						ContractNum = Utils.nullToSpace(ContractNum);
						BillNo = Utils.nullToSpace(BillNo);

						// The contract check runs first. A non-empty answer from
						// judgeContractnumEarnest is prefixed with "预收款部分:" and stops the loop at
						// this row.
						if(!ContractNum.equals("")) //合同号不为空
						{
							judge = earnestamt.judgeContractnumEarnest(ContractNum,"",amt,"");//判断预收款
							judge = Utils.nullToSpace(judge);
							if(!"".equals(judge))
							{
								judge = "预收款部分:" + judge;
								break;
							}
						}
						judge = Utils.nullToSpace(judge);
						// The bill check runs only when the contract check returned nothing, and
						// its message also names the bill. Example: an empty contract and bill
						// "B9" with a non-empty answer X gives "预收款部分:X 发票号为:B9".
						if("".equals(judge))
						{
							if(!BillNo.equals(""))
							{
								judge = earnestamt.judgeShipmentEarnest(BillNo,amt);//判断发票预收
								judge = Utils.nullToSpace(judge);
								if(!"".equals(judge))
								{
									judge = "预收款部分:" + judge + " 发票号为:" + BillNo;
									break;
								}
							}
						}
					}
				}
				// An empty judge means every grid2 row passed, or there were no rows, so the
				// register is saved and the bean's result becomes the reply.
				if(judge.equals(""))
				{
					HashMap hm = new HashMap();
					
					hm.put("tenantID", tenantID);
					hm.put("modNum", modNum);
					hm.put("stfcod", stfcod);
					hm.put("usr_id", usr_id);
					hm.put("usrnam", usrnam);
					hm.put("gesnum", gesnum);
					hm.put("gesnam", gesnam);
					hm.put("gadate", gadate);
					hm.put("listno", listno);
					hm.put("currency", currency);
					hm.put("apportion", apportion);
					judge = payment.doUpdRegister(hm, vs, v, vo);
				}
				// Printed only inside the metadata branch, so a document without metadata gets an
				// empty response.
				out.print(judge);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction", "doRegisterUpd()",
					ex.getMessage());
			throw new ServletException(
					"----Error:FeepayappyAction.doRegisterUpd():" + "出错!---"
							+ ex.getMessage());
		}
	}
	
	/**
	 * Passes the tenant and listno to PaymentBean.doRegisterReturn and prints the text it returns.
	 * Errors are logged and rethrown.
	 */
	private void doRegisterReturn(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			String judge = "";
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			if (modNum == null) {
				modNum = "Register";
			}
			modNum = modNum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			
			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null) {
				usrnam = "";
			}
			usrnam = usrnam.trim();
			
			String listno = request.getParameter("listno");
			if (listno == null) {
				listno = "";
			}
			listno = listno.trim();
			
			judge = payment.doRegisterReturn(tenantID, listno);

			out.print(judge);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction", "doRegisterReturn()",
					ex.getMessage());
			throw new ServletException(
					"----Error:FeepayappyAction.doRegisterReturn():" + "出错!---"
							+ ex.getMessage());
		}
	}
	
	/**
	 * Approves a register. The three grids are collected with the same cell offsets as in
	 * doRegisterUpd and passed with the header values to PaymentBean.doRegisterApprove, whose
	 * result is printed. No advance-receipt check runs here, and nothing is printed when the
	 * document has no metadata.
	 */
	private void doRegisterApprove(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			
			String modNum = request.getParameter("modNum");
			if (modNum == null) {
				modNum = "Register";
			}
			modNum = modNum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			
			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null) {
				usrnam = "";
			}
			usrnam = usrnam.trim();

			String gesnum = request.getParameter("gesnum");
			if (gesnum == null) {
				gesnum = "";
			}
			gesnum = gesnum.trim();

			String gesnam = request.getParameter("gesnam");
			if (gesnam == null) {
				gesnam = "";
			}
			gesnam = gesnam.trim();
			
			String gadate = request.getParameter("gadate");
			if (gadate == null) {
				gadate = "";
			}
			gadate = gadate.trim();
			
			String listno = request.getParameter("listno");
			if (listno == null) {
				listno = "";
			}
			listno = listno.trim();
			
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;

			String xpath = "";
			if (oRoot.elements("metadata").size() > 0) {

				// 保存form数据==================
				xpath = "/root/metadata[@name=\"form1\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);

				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				Vector vs = null;
				ArrayList lsts = null;
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					vs = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lsts = new ArrayList();
						lsts.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell").size(); j++) {
							lsts.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						}
						vs.add(lsts);
					}
				}

				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				Vector v = null;
				ArrayList lst = null;
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
					v = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						for (int j = 2; j < rowElem.elements("cell").size(); j++) {
							lst.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						}
						v.add(lst);
					}
				}

				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid3\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				Vector vo = null;
				ArrayList ost = null;
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid3\"]/row") != null) {
					vo = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						ost = new ArrayList();
						ost.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell").size(); j++) {
							ost.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						}
						vo.add(ost);
					}
				}
				
				HashMap hm = new HashMap();
				hm.put("tenantID", tenantID);
				hm.put("modNum", modNum);
				hm.put("usr_id", usr_id);
				hm.put("usrnam", usrnam);
				hm.put("gesnum", gesnum);
				hm.put("gesnam", gesnam);
				hm.put("gadate", gadate);
				hm.put("listno", listno);
				String judge = payment.doRegisterApprove(hm, vs, v, vo);

				out.print(judge);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction",
					"doRegisterReturn()", ex.getMessage());
			throw new ServletException(
					"----Error:FeepayappyAction.doRegisterReturn():" + "出错!---"
							+ ex.getMessage());
		}
	} 
	
	
	
	
	/**
	 * Lists check entries for payment as XML through getPaymentCheckbookh. modNum defaults to
	 * "T0197H", pageCount to 20 and pageIndex to 1. The params map keys must match what the bean
	 * reads.
	 */
	private void doPaymentCheckbookh(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		PrintWriter out = null;
		
		try {
			out = response.getWriter();

			// 查询条件
			String status = request.getParameter("status");
			// The literal "null" counts as missing for status, colid and strorder.
			status = status == null ? ""
					: "null".equals(status) ? "" : status.trim();
			

			HttpSession session = request.getSession(true);
			
			String modNum = request.getParameter("modNum");
			if (modNum == null) {
				modNum = "T0197H";
			}
			modNum = modNum.trim();
			
			String colid = request.getParameter("colid");
			colid = colid == null ? "" : "null".equals(colid) ? ""
					: colid.trim();
			// Sorting by the approval-state column is switched off by clearing colid, so the bean
			// receives no sort column for it.
			if (colid.equals("approvalInfo")) { // 审批状态
				colid = "";
			}
			String strorder = request.getParameter("strorder");
			strorder = strorder == null ? "" : "null".equals(strorder) ? ""
					: strorder.trim();
			// Page numbers are not trimmed here, so " 5" makes parseInt throw and the request
			// fails through the catch below.
			int pageCount = Integer
					.parseInt(request.getParameter("pageCount") == null ? "20"
							: request.getParameter("pageCount"));
			int pageIndex = Integer
					.parseInt(request.getParameter("pageIndex") == null ? "1"
							: request.getParameter("pageIndex"));

			// 单位代码
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			
			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null) {
				usrnam = "";
			}
			usrnam = usrnam.trim();
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("status", status);
			params.put("modNum", modNum);
			params.put("tenantID", tenantID);
			params.put("usr_id", usr_id);
			params.put("pageCount", pageCount);
			params.put("pageIndex", pageIndex);
			params.put("colid", colid);
			params.put("strorder", strorder);
			
			StringBuffer strXml = payment.getPaymentCheckbookh(params);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXml.toString());
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction",
					"doPaymentCheckbookh()", ex.getMessage());
			throw new ServletException(
					"----Error:FeepayappyAction.doPaymentCheckbookh():" + "出错!---"
							+ ex.getMessage());
		}
	}
	
	
	/**
	 * Sends the XML from getSelectGesnum for one register (listno) and an optional gesnum/gesnam
	 * filter, all trimmed, with missing values passed as empty strings.
	 */
	private void getSelectGesnum(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();

			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null)
				usrnam = "";
			usrnam = usrnam.trim();
			String listno = request.getParameter("listno");

			if (listno == null) {
				listno = "";
			}
			listno = listno.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String gesnum = request.getParameter("gesnum");
			if (gesnum == null)
			{
				gesnum = "";
			}
			gesnum = gesnum.trim();
			String gesnam = request.getParameter("gesnam");
			if (gesnam == null)
			{
				gesnam = "";
			}
			gesnam = gesnam.trim();
			
			strXML = payment.getSelectGesnum(tenantID, listno, usr_id, gesnum, gesnam);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			out.print(strXML.toString());
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction",
					"getSelectGesnum()", ex.getMessage());
			throw new ServletException(
					"----Error:FeepayappyAction.getSelectGesnum():" + "出错!---"
							+ ex.getMessage());
		}

	}
	
	/**
	 * Replies with the JSON text that PaymentBean.getRegister returns for vlistno. A missing or
	 * empty tenant falls back to "DBA", where most handlers here use an empty string.
	 */
	private void getRegister(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		
		try
		{
			HttpSession session = request.getSession(true);
			
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();

			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null)
				usrnam = "";
			usrnam = usrnam.trim();
			
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null) 
				stfcod = "";
			stfcod = stfcod.trim();
			
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null || "".equals(tenantID)) {
				tenantID = "DBA";
			}
			tenantID = tenantID.trim();
			
			String vlistno = request.getParameter("vlistno");
			if (vlistno == null)
				 vlistno = "";
			
			HashMap params = new HashMap();
			params.put("usr_id", usr_id);
			params.put("usrnam", usrnam);
			params.put("stfcod", stfcod);
			params.put("tenantID", tenantID);
			params.put("vlistno", vlistno);
			
            // The content type is set before getWriter is called, so the UTF-8 charset applies to
            // the JSON text written below.
            response.setContentType("text/json;charset=UTF-8");
            String jsonstr = "";
            
            jsonstr = payment.getRegister(params);
            
            response.getWriter().print(jsonstr);
			
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction",
					"getRegister()", ex.getMessage());
			throw new ServletException(
					"----Error:FeepayappyAction.getRegister():" + "出错!---"
							+ ex.getMessage());
		}
	}
	
	
	/**
	 * Updates a register from request parameters. It uses the same field set as doAddRegister plus
	 * vlistno and updmemodate, each passed through Utils.nullToSpace, and the tenant defaults to
	 * "DBA". No reply is written, and errors are logged and rethrown.
	 */
	private void doModifyRegister(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		
		try {
			HashMap hm = new HashMap();
			
			HttpSession session = request.getSession(true);
			
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();

			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null)
				usrnam = "";
			usrnam = usrnam.trim();

			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null)
				stfcod = "";
			stfcod = stfcod.trim();
			// 获取cst_id
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null || "".equals(tenantID)) {
				tenantID = "DBA";
			}
			tenantID = tenantID.trim();
			
			
			String gesnam = (String) request.getParameter("gesnam");
			gesnam = Utils.nullToSpace(gesnam);
			
			String gesnum = (String) request.getParameter("gesnum");
			gesnum = Utils.nullToSpace(gesnum);
			
			String regnam = (String) request.getParameter("regnam");
			regnam = Utils.nullToSpace(regnam);
			
			String regnum = (String) request.getParameter("regnum");
			regnum = Utils.nullToSpace(regnum);
			
			String gadate = (String) request.getParameter("gadate");
			gadate = Utils.nullToSpace(gadate);
			
			String bank = (String) request.getParameter("bank");
			bank = Utils.nullToSpace(bank);
			
			String amt = (String) request.getParameter("amt");
			amt = Utils.nullToSpace(amt);
			
			String cursys = (String) request.getParameter("cursys");
			cursys = Utils.nullToSpace(cursys);
			
			String otheramt = (String) request.getParameter("otheramt");
			otheramt = Utils.nullToSpace(otheramt);
			
			String exrate = (String) request.getParameter("exrate");
			exrate = Utils.nullToSpace(exrate);
			
			String intnalbankfee = (String) request.getParameter("intnalbankfee");
			intnalbankfee = Utils.nullToSpace(intnalbankfee);
			
			String realamt = (String) request.getParameter("realamt");
			realamt = Utils.nullToSpace(realamt);
			
			String remark = (String) request.getParameter("remark");
			remark = Utils.nullToSpace(remark);
			
			String payterms = (String) request.getParameter("payterms");
			payterms = Utils.nullToSpace(payterms);
			
			String memodate = (String) request.getParameter("memodate");
			memodate = Utils.nullToSpace(memodate);
			
			//备忘录
			String noticedate = (String) request.getParameter("noticedate");
			noticedate = Utils.nullToSpace(noticedate);
			String expenditure = (String) request.getParameter("expenditure");
			expenditure = Utils.nullToSpace(expenditure);
			String memopayer = (String) request.getParameter("memopayer");
			memopayer = Utils.nullToSpace(memopayer);
			
			String vlistno = request.getParameter("vlistno");
			vlistno = Utils.nullToSpace(vlistno);
			String updmemodate = request.getParameter("updmemodate");
			updmemodate = Utils.nullToSpace(updmemodate);
			hm.put("stfcod", stfcod);
			hm.put("usr_id", usr_id);
			hm.put("tenantID", tenantID);
			hm.put("usrnam", usrnam);
			
			hm.put("gesnam", gesnam);
			hm.put("gesnum", gesnum);
			hm.put("regnam", regnam);
			hm.put("regnum", regnum);

			
			hm.put("gadate", gadate);
			hm.put("bank", bank);
			hm.put("amt", amt);
			hm.put("cursys", cursys);
			hm.put("otheramt", otheramt);
			hm.put("exrate", exrate);
			hm.put("intnalbankfee", intnalbankfee);
			hm.put("realamt", realamt);
			hm.put("remark", remark);
			hm.put("payterms", payterms);
			hm.put("memodate", memodate);
			hm.put("noticedate", noticedate);
			
			hm.put("vlistno", vlistno);
			hm.put("expenditure", expenditure);
			hm.put("memopayer", memopayer);
			hm.put("updmemodate", updmemodate);
			payment.modifyRegister(hm);
			
		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction",
					"doModifyRegister()", ex.getMessage());
			throw new ServletException(
					"----Error:FeepayappyAction.doModifyRegister():" + "出错!---"
							+ ex.getMessage());
		}
	}
	
	/**
	 * 回款条件
	 * 
	 */
	private void getGatheringmXml(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {

		// Builds the WHERE text and ORDER BY clause for the register list itself and passes them
		// to getGatheringm with billtype "G". Quotes in free-text values are doubled, column-name
		// inputs are cut down to word characters, and status 6 is rewritten into a condition plus
		// status 5.
		StringBuffer strXML = new StringBuffer();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String tenantID = (String) session.getAttribute("CST_ID");
			String usr_id = (String) session.getAttribute("usr_id");
			String bdate = (String) request.getParameter("bdate");//开始日期
			if (bdate == null) {
				bdate = "";
			} else {
				// Single quotes are doubled, so "a'b" becomes "a''b" and the value stays one
				// literal inside the quoted condition.
				bdate = bdate.trim().replace("'", "''");
			}
			String edate = (String) request.getParameter("edate");//结束日期
			if (edate == null) {
				edate = "";
			} else {
				edate = edate.trim().replace("'", "''");
			}
			String status = (String) request.getParameter("status");//状态
			if (status == null) {
				status = "";
			} else {
				status = status.trim();
			}
			String helpmark = request.getParameter("helpmark");
			if (helpmark == null) {
				helpmark = "";
			} else {
				helpmark = helpmark.trim();
			}
			String datestart = (String) request.getParameter("datestart");//开始日期别名
			if (datestart == null) {
				datestart = "";
			} else {
				// 只保留列名可用的字符
				datestart = datestart.trim().replaceAll("\\W", "");
			}
			
			String subnam = (String) request.getParameter("subnam");//开户名称
			if (subnam == null) {
				subnam = "";
			} else {
				subnam = subnam.trim();
			}
			
			String expenditure = (String) request.getParameter("expenditure");//支出/其他收入
			if (expenditure == null) {
				expenditure = "";
			} else {
				expenditure = expenditure.trim();
			}
			
			String memopayer = (String) request.getParameter("memopayer");//付款人
			if (memopayer == null) {
				memopayer = "";
			} else {
				memopayer = memopayer.trim();
			}
			//拼条件
			String strwhere = "";
			//时间
			if(!"".equals(datestart)){
				// datestart names the date column behind a c_ prefix, so "subdate" filters
				// tm.c_subdate. Two bounds give BETWEEN. Only a start bound gives on-or-after
				// midnight of that day or a null column (matched through isnull with a fixed
				// sentinel). Only an end bound gives up to the day's last millisecond or a null
				// column. Empty bounds add nothing.
				if(!"".equals(bdate) && !"".equals(edate)){
					strwhere = strwhere + " and tm.c_" + datestart + " between '" + bdate + "' and '" + edate + "' ";
				}else if(!"".equals(bdate) && "".equals(edate)){
					strwhere = strwhere + " and (tm.c_" + datestart + ">'" + bdate + " 00:00:00.000' or tm.c_" + datestart + "='" + bdate + " 00:00:00.000' or isnull(tm.c_" + datestart + ",'1900-01-01')='1900-01-01')";
				}else if("".equals(bdate) && !"".equals(edate)){
					strwhere = strwhere + " and (tm.c_" + datestart + "<'" + edate + " 23:59:59.999' or tm.c_" + datestart + "='" + edate + " 23:59:59.999' or isnull(tm.c_" + datestart + ",'1900-01-01')='1900-01-01')";
				}
			}
			
			//匹配
			
			if(!"".equals(expenditure)){
				// Expenditure type and account name are exact matches with doubled quotes.
				strwhere = strwhere + " and tm.c_expenditure='" + expenditure.replace("'", "''") + "'";
			}
			// The payer is matched with LIKE '%...%', after its text has passed through
			// Utils.replaceFuzzy.
			if(!"".equals(memopayer)){
				strwhere = strwhere + " and tm.c_memopayer like '%" + Utils.replaceFuzzy(memopayer) + "%'";
			}
			if(!"".equals(subnam)){
				strwhere = strwhere + " and tm.c_subnam='" + subnam.replace("'", "''") + "'";
			}
			
			//状态
			if(!"".equals(status)){
				// Status 5 keeps closed (关账) entries but drops those with a positive c_settlamt
				// and a settlement date. Status 6 (入账) selects exactly those settled ones and is
				// then sent to the bean as 5. Other codes become a plain equality test.
				if(status.equals("5")){//关账	
					strwhere = strwhere + " and tm.c_status='5' and tm.c_listno not in (select tm.c_listno from tbt_gathering_m as tm where tm.c_status='5' and tm.c_settlamt>0 and tm.c_settdate is not null )";
					
				}else if(status.equals("6")){//入账
					strwhere = strwhere + " and tm.c_status='5' and tm.c_settlamt>0  and tm.c_settdate is not null ";
					status = "5";
				}else{
					strwhere = strwhere + " and tm.c_status='" + status.replace("'", "''") + "'";
				}
				
			}

			String strorder = (String) request.getParameter("strorder");

			// pageCount defaults to 0 here and pageIndex to 1.
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0"
					: request.getParameter("pageCount").trim());// 每页行数
			int pageIndex = Integer.parseInt(request
					.getParameter("pageIndex") == null ? "1" : request
					.getParameter("pageIndex").trim());// 当前页索引
			String colid = request.getParameter("colid");
			// Sort column: a missing column gives tm.c_subdate, c_actualamt is used without the tm
			// alias, and any other name gets "tm." after non-word characters are removed.
			if(colid == null || "".equals(colid)){
				colid = " tm.c_subdate";
			}else{
				if("c_actualamt".equals(colid)){
					colid = " " + colid;
				}else{
					colid = " tm." + colid.replaceAll("\\W", "");
				}
			}
			// A missing strorder, "des" and "dsc" sort descending; anything else sorts ascending.
			// Example: colid "amt" with "asc" gives " order by  tm.amt asc".
			if(strorder == null || "".equals(strorder)){
				strorder = " desc";
			}else{
				if(strorder.equals("des") || strorder.equals("dsc")){
					strorder = " desc";
				}else{
					strorder = " asc";
				}
			}
			strorder = " order by " + colid + strorder;

			// The date arguments are passed empty; the date range, if any, is already in strwhere.
			strXML = payment.getGatheringm(tenantID, "G", "", "", pageCount,
					pageIndex, helpmark, status, strorder, usr_id, strwhere);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			out.print(strXML);
		} catch (Exception e) {
			// Any failure, including a bad page number, is only printed, and the response stays
			// empty.
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除此单据的交存信息
	 */
	private void doDelitem2(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException{
		try
		{
			// Removes the deposit (交存) information of one register through delitemGatheringm2 and
			// replies 1 when that returns true and 0 when it returns false.
			String judge = "";
			
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			
			String listno = request.getParameter("listno");
			if(listno == null)
			{
				listno = "";
			}
			listno = listno.trim();
			
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			if(payment.delitemGatheringm2(tenantID,listno))
			{
				out.print(1);
			}else{
				out.print(0);
			}
			
		}
		catch (Exception ex) {
			log.writeLog("ERROR", "", "", "FeepayappyAction", "doDelitem()", ex
					.getMessage());
			throw new ServletException("----Error:FeepayappyAction.doDelitem():"
					+ "出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * 退回
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doFeepayBack(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response)
			throws ServletException {		
		// Sends back (退回) a payment by passing tenant, bill number, register number and amount to
		// feepayment.doFeepayBack. Nothing is written to the response, and errors are only
		// printed.
		try
		{
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			usr_id = Utils.nullToSpace(usr_id);
			String paymentbillnum = (String) request.getParameter("paymentbillnum");
			paymentbillnum = Utils.nullToSpace(paymentbillnum);
			String listno = (String) request.getParameter("listno");
			listno = Utils.nullToSpace(listno);
			String amt = (String) request.getParameter("amt");
			amt = Utils.nullToSpace(amt);
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("tenantID",tenantID);
			hm.put("paymentbillnum",paymentbillnum);
			hm.put("listno",listno);
			hm.put("amt",amt);
			feepayment.doFeepayBack(hm);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Pay-back for a check number and register. type "A" calls dopayBackA, and any other type,
	 * including empty, calls dopayBackG. The returned flag replaces the initial "0" in both
	 * branches and is printed.
	 */
	private void dopayBackG(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException{
		try
		{
			
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			usr_id = Utils.nullToSpace(usr_id);
			String checknum = (String) request.getParameter("checknum");
			checknum = Utils.nullToSpace(checknum);
			
			String listno = (String) request.getParameter("listno");
			listno = Utils.nullToSpace(listno);
			
			String type = (String) request.getParameter("type");
			type = Utils.nullToSpace(type);
			
			HashMap<String, Object> ma = new HashMap<String, Object>();
			ma.put("checknum", checknum);
			ma.put("listno", listno);
			String flag = "0";
			if(type.equals("A")){
				flag = payment.dopayBackA(ma);
			}else{
				flag = payment.dopayBackG(ma);
			}
			out.print(flag);
		}catch (Exception ex) {
			ex.printStackTrace();
			log.writeLog("ERROR", "", "", "FeepayappyAction", "dopayBackG()", ex
					.getMessage());
			throw new ServletException("----Error:FeepayappyAction.doDelitem():"
					+ "出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * 根据合同号查询，返回JSONArray
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void getAmtRetamt(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException{
		try
		{
			// Prints the JSONArray from payment.getAmtRetamt for one contract number; print writes
			// its toString form. Errors are printed, logged and rethrown.
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String contractnum = (String)request.getParameter("contractnum");
			contractnum = Utils.nullToSpace(contractnum);
			JSONArray flag = payment.getAmtRetamt(contractnum);
			out.print(flag);
		}catch (Exception ex) {
			ex.printStackTrace();
			log.writeLog("ERROR", "", "", "FeepayappyAction", "dopayBackG()", ex
					.getMessage());
			throw new ServletException("----Error:FeepayappyAction.doDelitem():"
					+ "出错!---" + ex.getMessage());
		}
	}
	
	// 流水导入
	private void doupload(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Imports rows from the first sheet of an .xls workbook. The header row is skipped, 19
		// columns are read per row, and the rows go to importExcelData with the user's staff code,
		// tenant and id. An empty result is replaced by the success text 保存成功 before printing.
		StringBuffer strXML = new StringBuffer("");
		String asp_cod="";
		String filepathdoc="";
		String filepath ="";
		asp_cod =(String)request.getSession().getAttribute("asp_cod");
		asp_cod=Utils.nullToSpace(asp_cod);
		filepathdoc = EntAsp.getEnterdocPath(asp_cod);
		filepath = EntAsp.getEntsoftPath(asp_cod);
		filepathdoc="/enterdoc.war";
		filepath =  filepath+"/Entsoft"+filepathdoc;
		
		HttpSession session = request.getSession(true);
		String tenantID = (String) session.getAttribute("CST_ID");
		if (tenantID == null)
			tenantID = "";
		tenantID = tenantID.trim();
		
		String stfcod = (String) session.getAttribute("stfcod");
		if (stfcod == null)
			stfcod = "";
		stfcod = stfcod.trim();
		
		String usr_id = (String) session.getAttribute("usr_id");
		if (usr_id == null)
			usr_id = "";
		usr_id = usr_id.trim();
		
		// The file path is tmpfildir concatenated directly with fileName, so tmpfildir has to end
		// with a path separator.
		String strPath = (String) session.getAttribute("tmpfildir");
		String fileName = "";
		fileName = request.getParameter("fileName");
		if (fileName == null)
			fileName = "";
		
		ArrayList<ArrayList<String>> excelData = new ArrayList<ArrayList<String>>();
		ArrayList<String> currRowData = new ArrayList<String>();
		try {
			PrintWriter out = response.getWriter();
			FileInputStream fis = null;
			HSSFWorkbook wookbook = null;
			HSSFSheet sheet = null;
			
			// HSSFWorkbook parses the binary .xls format from the opened stream.
			fis = new FileInputStream(strPath + fileName);
			wookbook = new HSSFWorkbook(fis);
			sheet = wookbook.getSheetAt(0);// 取第一个sheet
			int rowCount = sheet.getPhysicalNumberOfRows();
			int colCount = sheet.getRow(0).getPhysicalNumberOfCells();

			// Starting at 1 skips the header row; rows are then read by index up to the sheet's
			// physical row count.
			for (int i = 1; i < rowCount; i++) {// 循环行
				currRowData = new ArrayList<String>();
				ArrayList<HSSFCell> ccc = new ArrayList<HSSFCell>();
				// Exactly 19 columns are read whatever the header's cell count. A missing cell is
				// stored as an empty string, and any other cell as HSSFCell.toString().
				for (int j = 0; j < 19; j++) {// 循环列

					HSSFCell currCell = sheet.getRow(i).getCell(j);
					currRowData.add(currCell== null?"":currCell.toString());
				}

				excelData.add((ArrayList<String>)currRowData.clone());
			}

			// 将导入到的ArrayList处理并导入到数据库
			String result = feepayment.importExcelData(excelData, stfcod, tenantID, usr_id);
			// An empty result from importExcelData means no messages, and the success text is
			// printed instead.
			if("".equals(result)){
				result = "保存成功";
			}
			out.print(result);

		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "FeepayappyAction", "doupload()",
					e.getMessage());
			throw new ServletException("----Error:FeepayappyAction.doupload():"
					+ "出错!---" + e.getMessage());
		}

	}
	/**
	 * 审批操作中的 全部通过按钮 在审批管理页面 将选中的审批通过
	 */
	private String doAllApprove(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		// Approves every bill in a comma-separated paymentbillnum list, the batch form of
		// doApprove's "P" action. Bills for which FeepayDopass returns false are printed as a
		// comma-separated list. Example: "A,B,C" with only B failing prints "B".
		String als = "";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String paymentbillnum = request.getParameter("paymentbillnum");

			if (paymentbillnum == null) {
				paymentbillnum = "";
			}
			paymentbillnum = paymentbillnum.trim();
			// An empty parameter still splits into one empty element, so the loop runs once with
			// an empty bill number.
			String[] paymentbillnums = paymentbillnum.split(",");
			boolean a = false;
			for(int j=0;j<paymentbillnums.length;j++)
			{
				paymentbillnum = paymentbillnums[j]; 
				// In the row returned by doFeepayApprove, entry 19 is the flow number and entry 12
				// the step number. A shorter row makes get throw, and only IOException is caught
				// here.
				ArrayList al = (ArrayList) feepayment.doFeepayApprove(paymentbillnum);
				String flownum = al.get(19).toString().trim();
				String tacheseqno = al.get(12).toString().trim();
				tradeflowregBean.doAddTradeflowappinfo("feepayflow", paymentbillnum, tacheseqno,
						usr_id, "P", "", flownum);
				
				HashMap ma = new HashMap();
				ma.put("tenantID", tenantID);
				ma.put("paymentbillnum", paymentbillnum);
				ma.put("strwhere","");
				ma.put("btacheseqno",tacheseqno);
				ma.put("actuserid",usr_id);
				ma.put("flownum",flownum);
				a = feepayment.FeepayDopass(ma); //本地业务批准处理 
				
				if(!a){
					als = als + paymentbillnum + ",";
				}
			}
			// Removes the trailing comma, so "B,C," becomes "B,C".
			if(als.indexOf(",")>=0){
				als = als.substring(0,als.lastIndexOf(","));
			}
			out.print(als);
		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "FeepayappyAction", "doAllApprove()", e
					.getMessage());
		}
		return als;
	}

	/**
	 * 生效按钮
	 */
	private String doAllApply(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		// Makes each bill in a comma-separated paymentbillnum list effective (生效). getFeepayly
		// supplies amount, exchange rate and RMB amount at indexes 0, 1 and 2, and doFeepayOK
		// receives them with today's date. The returned list goes back to execute, which drops it,
		// and nothing is written to the response.
		String als = "";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String paymentbillnum = request.getParameter("paymentbillnum");

			if (paymentbillnum == null) {
				paymentbillnum = "";
			}
			paymentbillnum = paymentbillnum.trim();
			String[] paymentbillnums = paymentbillnum.split(",");
			boolean a = false;
			String namt = "";
			String nremark = "";
			String exrate = "";
            String rmbamt = "";  
			// The date is formatted once for the whole batch as year-month-day with dashes, in the
			// server's default time zone.
			Date now = new Date();
		    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		    String ndate = dateFormat.format(now);
			for(int j=0;j<paymentbillnums.length;j++)
			{
				paymentbillnum = paymentbillnums[j]; 
				ArrayList al = (ArrayList) feepayment.getFeepayly(paymentbillnum);
				namt = al.get(0).toString().trim();
				exrate = al.get(1).toString().trim();
				rmbamt = al.get(2).toString().trim();
				feepayment.doFeepayOK(tenantID,paymentbillnum,namt,ndate,"",exrate,rmbamt);
				
				if(!a){
					als = als + paymentbillnum + ",";
				}
			}
			if(als.indexOf(",")>=0){
				als = als.substring(0,als.lastIndexOf(","));
			}
		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "FeepayappyAction", "doAllApprove()", e
					.getMessage());
		}
		return als;
	}
	
	/**
	 * 结算情况
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void doSettlement(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		// Replies with the settlement data (结算情况) of one register as JSON. A missing listno prints
		// "fail"; otherwise the HashMap from getGatheringDate is wrapped under the key result. A
		// new PaymentBean is created here instead of using the field, and errors are only logged.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String listno = request.getParameter("listno");
			if (listno == null) {
				out.print("fail");
				return;
			}
			listno = listno.trim();
			PaymentBean paymentBean = new PaymentBean();
			HashMap result = paymentBean.getGatheringDate(listno);
			JSONObject jsonObject = new JSONObject();			
			// org.json turns the map into a nested object, so the reply has the form
			// {"result":{...}}.
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "FeepayappyAction", "doSettlement()", e.getMessage());
		}
	}
	
	/**	结算情况保存
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void doGatheringDate(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		// Saves settlement data for one register. listno is required, and a missing one prints
		// "fail". exrt, settlamt and analyse default to empty strings, and settdate falls back to
		// a fixed default date when absent. The map goes to a new PaymentBean's doGatheringDate.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String listno = request.getParameter("listno");//主键
			if (listno == null) {
				out.print("fail");
				return;
			}
			listno = listno.trim();
			String exrt = request.getParameter("exrt");//汇率
			if (exrt == null) {
				exrt = "";
			}
			exrt = exrt.trim();
			String settlamt = request.getParameter("settlamt");//金额
			if (settlamt == null) {
				settlamt = "";
			}
			settlamt = settlamt.trim();
			String analyse = request.getParameter("analyse");//分摊
			if (analyse == null) {
				analyse = "";
			}
			analyse = analyse.trim();
			String settdate = request.getParameter("settdate");//日期
			if (settdate == null) {
				settdate = "1900-01-01";
			}
			settdate = settdate.trim();
			
			HashMap hm = new HashMap();
			hm.put("listno", listno);
			hm.put("exrt", exrt);
			hm.put("settlamt", settlamt);
			hm.put("analyse", analyse);
			hm.put("settdate", settdate);
			
			
			PaymentBean paymentBean = new PaymentBean();
			// print(Object) writes "true" or "false", or "null" if the bean returns null.
			Boolean flag = paymentBean.doGatheringDate(hm);	
			out.print(flag);
		} catch (Exception e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "FeepayappyAction", "doGatheringDate()", e.getMessage());
		}
	}
	
}

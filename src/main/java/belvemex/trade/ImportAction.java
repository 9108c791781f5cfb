/*
 * Serves the import-contract screens by dispatching on the "method" request parameter. It can
 * return XML for a new or existing contract form, a contract list or approval details. It can also
 * save a contract posted as a dom4j Document, cancel or delete a contract, or act on one approval
 * step. Every handler relies on execute having first created log, tradeflowregBean and imp, which
 * all handlers share as instance fields. Read handlers write XML to the response, while write
 * handlers answer with a short numeric code that the client must interpret.
 */
package belvemex.trade;

import codsetf.ModifyBean;

import common.log.Logger;
import common.utils.Utils;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import imbusiness.Import;
import imbusiness.ImporthBean;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.Element;

import shipment.Gathering;

import trade.baseinfo.TradeflowregBean;

/**
 * Request handler whose state lives in instance fields that each execute call replaces, so a
 * handler sees the helpers created by the execute call that dispatched it.
 */
public class ImportAction extends EntWebAction {
	/**
	 * Error logger, assigned in execute and used only in the catch blocks of the handlers.
	 */
	Logger log = null;
	Gathering gathering = null;
	/**
	 * Flow-registration helper used to resolve flow numbers and sequence numbers, and to record
	 * approval, referral and reply entries under the "importflow" flow type.
	 */
	TradeflowregBean tradeflowregBean = null;
	/**
	 * Contract business object that builds the form and list XML and performs the add, update,
	 * cancel, delete, audit, pass, back and bill calls.
	 */
	Import imp = null;;

	public void execute(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {

		// These three objects are rebuilt on every request, so no handler can assume anything
		// survives from an earlier request.
		log = new Logger();
		tradeflowregBean = new TradeflowregBean();
		imp = new Import();
		
		// A missing method becomes "" and matches no branch, as does any unknown value, so the
		// response is left without a body.
		String method = request.getParameter("method");
		if (method == null) {
			method = "";
		} else {
			method = method.trim();
		}

		if (method.equals("toAdd")) {
			toAdd(servlet, request, response);
		} else if (method.equals("doAdd")) {
			doAdd(servlet, request, response);
		} else if (method.equals("toUpd")) {
			toUpd(servlet, request, response);
		} else if (method.equals("doUpd")) {
			doUpd(servlet, request, response);
		} else if (method.equals("doCansel")) {
			doCansel(servlet, request, response);
		} else if (method.equals("toUpdForContract")) {
			toUpdForContract(servlet, request, response);
		} else if (method.equals("doDelete")) {
			doDelete(servlet, request, response);
		} else if (method.equals("changeclsnum")) {
			// The request value "changeclsnum" is served by doChange, so the parameter name and
			// the method name differ.
			doChange(servlet, request, response);
		} else if(method.equals("toapprove")) {
			toApprove(servlet, request, response);
		} else if(method.equals("doapprove")) {
			doApprove(servlet, request, response);
		}
	}

	/**
	 * Deletes the contract named by the rowId parameter and writes nothing to the response, so the
	 * client gets an empty body on success.
	 */
	private void doDelete(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// 获取合同号
		String contractnum = request.getParameter("rowId");
		// A missing rowId is passed on as an empty contract number rather than rejected.
		contractnum = (contractnum == null ? "" : contractnum.trim());
		
		imp.delSalecon(contractnum);
	}

	/**
	 * 取所有合同子集(根据标志找不同合同列表)
	 */
	private void toUpdForContract(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Builds the paged contract list as XML from the session user, the tenant and the filter
		// parameters, and writes it straight to the response.
		StringBuffer strXML = new StringBuffer();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();

			String usr_id = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("CST_ID");
			
			// Session values that are missing become empty strings, but the filter parameters read
			// below are passed on untrimmed and may be null.
			usr_id = (usr_id == null ? "" : usr_id.trim());
			tenantID = (tenantID == null ? "" : tenantID.trim());
			String bdate = request.getParameter("bdate");// 开始时间
			String edate = request.getParameter("edate");// 结束时间
			String stat = request.getParameter("stat");// 状态标志
			String ex1 = request.getParameter("ex1");// 执行状况
			String goonum = request.getParameter("goonum"); // 作者
			String helpmark = request.getParameter("helpmark"); // 标志
			String contractnum = request.getParameter("contractnum"); // 合同编号
			String gesnum = request.getParameter("gesnum");// 客户编号
			String gesnam = request.getParameter("gesnam");// 客户名称
			// pageCount defaults to 0 and pageIndex to 1 when absent; a non-numeric value throws
			// NumberFormatException, which the catch below only prints, so the client receives an
			// empty response.
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());
			String strorder = request.getParameter("strorder");
			String colid = request.getParameter("colid");

			// Argument order matters here: tenant and user come first, then contract and customer
			// filters, dates, state, author, ex1 and helpmark, then paging, sort column and sort
			// direction.
			strXML = imp.getListForContractXML(tenantID, usr_id, contractnum, gesnum, gesnam, bdate, edate, stat, goonum, ex1, helpmark, pageCount, pageIndex, colid,strorder);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消此合同
	 */
	private void doCansel(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Cancels the contract given by the contractnum parameter and answers 1; any exception is
		// logged and rethrown as ServletException, so no code is printed on failure.
		try {
			PrintWriter out = response.getWriter();

			String contractnum = request.getParameter("contractnum");
			contractnum = (contractnum == null ? "" : contractnum.trim());
			imp.doCancel(contractnum);
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ImportAction", "doCansel()", ex.getMessage());
			throw new ServletException("----Error:ImportAction.doAdd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * Saves edits to an existing contract from a dom4j Document found in the request attribute
	 * "oDoc". It can then start the approval flow, and it answers 1. A missing document fails at
	 * getRootElement with an exception that is rethrown as ServletException.
	 */
	private void doUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			
			String modNum = request.getParameter("modNum");
			// The module number defaults to "Import_edit" when the client does not send one.
			modNum = (modNum == null ? "Import_edit" : modNum.trim());
			String actionID = request.getParameter("actionID");
			actionID = (actionID == null ? "" : actionID.trim());
			
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = (tenantID == null ? "" : tenantID.trim());
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = (usr_id == null ? "" : usr_id.trim());
			String flownum = request.getParameter("flownum");
			// Unlike the other inputs, flownum is not trimmed, so a value made only of spaces is
			// not treated as empty below.
			flownum = (flownum == null ? "" : flownum);
			
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Eform_plu = null;
			Element Eform_article = null;
			Element Eform_cost = null;
			Element Eform_other = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";

			// The update runs only when the root has metadata children; otherwise nothing is
			// saved, yet the method still answers 1.
			if (oRoot.elements("metadata").size() > 0) {
				// The base form is taken as the first metadata whose category is "form", whereas
				// doAdd looks it up by the name "base-form".
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);

				xpath = "/root/metadata[@name=\"article-form\"]";
				Eform_article = (Element) oDoc.selectSingleNode(xpath);
				
				ImporthBean importhBean = new ImporthBean();
				new ModifyBean();
				
				// base-form
				importhBean.setContractNum(((Element) Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim()); // 合同编号
				importhBean.setSplNum(((Element) Eform.selectNodes("item[@name=\"splnum\"]").get(0)).getText().trim()); // 客户编号
				importhBean.setSplNam(((Element) Eform.selectNodes("item[@name=\"splnam\"]").get(0)).getText().trim()); // 客户名称
				importhBean.setSubDate(((Element) Eform.selectNodes("item[@name=\"subdate\"]").get(0)).getText().trim()); // 签订日期
				importhBean.setShipPort(((Element) Eform.selectNodes("item[@name=\"shipport\"]").get(0)).getText().trim()); // 装运港
				importhBean.setDestPort(((Element) Eform.selectNodes("item[@name=\"destport\"]").get(0)).getText().trim()); // 目的港
				importhBean.setSubAdd(((Element) Eform.selectNodes("item[@name=\"subadd\"]").get(0)).getText().trim()); // 目的地
				importhBean.setPayMode(((Element) Eform.selectNodes("item[@name=\"paymode\"]").get(0)).getText().trim()); // 支付方式
				importhBean.setPriceTerms(((Element) Eform.selectNodes("item[@name=\"priceterms\"]").get(0)).getText().trim()); // 价格条款
				importhBean.setCurSys(((Element) Eform.selectNodes("item[@name=\"cursys\"]").get(0)).getText().trim()); // 币制
				importhBean.setOverRate(((Element) Eform.selectNodes("item[@name=\"overrate\"]").get(0)).getText().trim()); // 完成率
				importhBean.setShipDate(((Element) Eform.selectNodes("item[@name=\"shipdate\"]").get(0)).getText().trim()); // 交货日期
				importhBean.setFollowman(((Element) Eform.selectNodes("item[@name=\"followman\"]").get(0)).getText().trim()); // 联系人
				
				// The staff field is expected as "(number)name". For "(07)staff", the number taken
				// between the first character and ")" is "07", and the name after ")" is "staff".
				// A value with no ")" throws StringIndexOutOfBoundsException.
				String strNTemp = ((Element) Eform.selectNodes("item[@name=\"stfnam\"]").get(0)).getText().trim();
				String stfnum = strNTemp.substring(1, strNTemp.indexOf(")"));
				String stfnam = strNTemp.substring(strNTemp.indexOf(")") + 1);
				
				importhBean.setStfNum(stfnum); // 跟单员编号
				importhBean.setStfNam(stfnam); // 跟单员姓名
				importhBean.setEx2(((Element) Eform.selectNodes("item[@name=\"ex2\"]").get(0)).getText().trim()); // 合同状态
				
				// ex3 is optional: when no ex3 item exists, the bean receives "N".
				if(Eform.selectNodes("item[@name=\"ex3\"]") != null && Eform.selectNodes("item[@name=\"ex3\"]").size() > 0) {
					Eform.selectNodes("item[@name=\"ex3\"]");
					if((Element) Eform.selectNodes("item[@name=\"ex3\"]").get(0) != null) {
						importhBean.setEx3(((Element) Eform.selectNodes("item[@name=\"ex3\"]").get(0)).getText().trim());  // 债权保护
					} else {
						importhBean.setEx3("N");
					}
				} else {
					importhBean.setEx3("N");
				}
				
				// ex4 follows the same rule as ex3 and falls back to "N" when the item is absent.
				if(Eform.selectNodes("item[@name=\"ex4\"]") != null && Eform.selectNodes("item[@name=\"ex4\"]").size() > 0) {
					if((Element) Eform.selectNodes("item[@name=\"ex4\"]").get(0) != null) {
						importhBean.setEx4(((Element) Eform.selectNodes("item[@name=\"ex4\"]").get(0)).getText().trim()); // 债权保护失败原因
					} else {
						importhBean.setEx4("N");
					}
				} else {
					importhBean.setEx4("N");
				}
				// The form item "compnum" fills the bean's Instrcompnum property, so the form name
				// and the bean name differ.
				importhBean.setInstrcompnum(((Element) Eform.selectNodes("item[@name=\"compnum\"]").get(0)).getText().trim()); // 特殊说明
				importhBean.setExrate(((Element) Eform.selectNodes("item[@name=\"exrate\"]").get(0)).getText().trim()); // 汇率
				importhBean.setRmbamt(((Element) Eform.selectNodes("item[@name=\"rmbamt\"]").get(0)).getText().trim()); // 人民币金额
				importhBean.setFileName(((Element) Eform.selectNodes("item[@name=\"fileName\"]").get(0)).getText().trim()); // 附件名
				
				// article-form
				importhBean.setPackTerms(((Element) Eform_article.selectNodes("item[@name=\"packterms\"]").get(0)).getText().trim()); // 包装条款
				importhBean.setCheckTerms(((Element) Eform_article.selectNodes("item[@name=\"checkterms\"]").get(0)).getText().trim()); // 检验与品质条件
				importhBean.setInseTerms(((Element) Eform_article.selectNodes("item[@name=\"inseterms\"]").get(0)).getText().trim()); // 保险
				importhBean.setTranTerms(((Element) Eform_article.selectNodes("item[@name=\"tranterms\"]").get(0)).getText().trim()); // 运输条款
				importhBean.setPayTerms(((Element) Eform_article.selectNodes("item[@name=\"payterms\"]").get(0)).getText().trim()); // 支付条件
				importhBean.setClaimTerms(((Element) Eform_article.selectNodes("item[@name=\"claimterms\"]").get(0)).getText().trim()); // 索赔条款
				importhBean.setQualityterms(((Element) Eform_article.selectNodes("item[@name=\"qualityterms\"]").get(0)).getText().trim()); // 质保条款
				importhBean.setConsiterms(((Element) Eform_article.selectNodes("item[@name=\"consiterms\"]").get(0)).getText().trim()); // 监造条款
				importhBean.setExprterms(((Element) Eform_article.selectNodes("item[@name=\"exprterms\"]").get(0)).getText().trim()); // 出口许可证、配额等
				importhBean.setCustomterms1(((Element) Eform_article.selectNodes("item[@name=\"customterms1\"]").get(0)).getText()
						.trim()); // 自定义1
				importhBean.setCustomterms2(((Element) Eform_article.selectNodes("item[@name=\"customterms2\"]").get(0)).getText()
						.trim()); // 自定义2
				importhBean.setCustomterms3(((Element) Eform_article.selectNodes("item[@name=\"customterms3\"]").get(0)).getText()
						.trim()); // 自定义3
				importhBean.setCustomterms4(((Element) Eform_article.selectNodes("item[@name=\"customterms4\"]").get(0)).getText()
						.trim()); // 自定义4
				importhBean.setCustomterms5(((Element) Eform_article.selectNodes("item[@name=\"customterms5\"]").get(0)).getText()
						.trim()); // 自定义5
				
				// Reading returns to the base form for delivery, cost and date fields, ending with
				// "totalamt", which fills the bean's Amt property.
				importhBean.setDelivery(((Element) Eform.selectNodes("item[@name=\"delivery\"]").get(0)).getText().trim()); // 交货
				importhBean.setTradecountry(((Element) Eform.selectNodes("item[@name=\"tradecountry\"]").get(0)).getText().trim()); // 贸仪国别
				importhBean.setFreight(((Element) Eform.selectNodes("item[@name=\"freight\"]").get(0)).getText().trim()); // 运费
				importhBean.setPremium(((Element) Eform.selectNodes("item[@name=\"premium\"]").get(0)).getText().trim()); // 保险费
				importhBean.setOthercost(((Element) Eform.selectNodes("item[@name=\"othercost\"]").get(0)).getText().trim()); // 其它费用
				importhBean.setOrigin(((Element) Eform.selectNodes("item[@name=\"origin\"]").get(0)).getText().trim()); // 原产国
				importhBean.setFirstshipdate(((Element) Eform.selectNodes("item[@name=\"firstshipdate\"]").get(0)).getText().trim()); // 最早交货日期
				importhBean.setLastshipdate(((Element) Eform.selectNodes("item[@name=\"lastshipdate\"]").get(0)).getText().trim()); // 最迟交货日期
				importhBean.setClsnum(((Element) Eform.selectNodes("item[@name=\"clsnum\"]").get(0)).getText().trim()); // 业务类型号
				importhBean.setAmt(((Element) Eform.selectNodes("item[@name=\"totalamt\"]").get(0)).getText().trim()); // 总价
				
				// Product lines come from grid1 under the metadata whose category is "grid".
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				Vector  v = null;
				ArrayList lst = null;
				
				// When grid1 has no row, v stays null and null is passed to the update call as the
				// product list.
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					v = new Vector();
					// Each row becomes a list laid out as [row id, cells 1..n-1, pic, pic_path],
					// and cell 0 is skipped. A row with 4 cells therefore gives 1 + 3 + 2 = 6
					// entries. The position of each entry is what the consumer of v relies on.
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						for(int j = 1; j < rowElem.elements("cell").size(); j++) {
							lst.add(((Element) rowElem.elements("cell").get(j)).getText());
						}
						// Every row must carry pic and pic_path userdata; a row without either
						// throws and aborts the whole save.
						lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
						lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
						
						v.add(lst);
					}
				}
				// The update runs before any flow step, so a failure while starting the flow still
				// produces an error response after this call has run.
				imp.doUpdByContractNew(tenantID, modNum, importhBean, v);
				
				String contractnum = ((Element) Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim();
				contractnum = (contractnum == null ? "" : contractnum.trim());

				// Only the "doSave" action starts the approval flow; any other actionID just
				// saves.
				if (actionID.equals("doSave")) {
					// An empty flownum means the first flow: the first column of the first row
					// registered for this user under "importflow" is used. An empty list throws
					// IndexOutOfBoundsException.
					if("".equals(flownum)) {		// 表示文件组第一个流程
						//取进出口 模块第一个流程号
						List list = tradeflowregBean.getFlowListbystfnum(usr_id, "importflow");
						flownum = ((ArrayList) list.get(0)).get(0).toString().trim();
					}
					
					// A null sequence number starts the audit at step "0"; otherwise the next step
					// is used, so a seqno of "2" gives step "3". A non-numeric seqno throws
					// NumberFormatException.
					String seqno = tradeflowregBean.getSeqno(usr_id, "importflow", flownum);
					if (seqno == null) {
						imp.doAudit(contractnum, "", "0",flownum);
					} else {
						int i = Integer.parseInt(seqno);
						imp.doAudit(contractnum, "", String.valueOf(i + 1),flownum);
					}
					
					// 记录启动流程消息内容
					SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
					String time = ff.format(new Date());
					imp.addbill(contractnum, time, usr_id, "签定合同", "客户名称为：" + importhBean.getSplNam());
				}
			}
			// 1 means the request finished without an exception, including the case where nothing
			// was saved.
			out.print(1);
		} catch (Exception ex) {
			ex.printStackTrace();
			log.writeLog("ERROR", "", "", "ImportAction", "doUpd()", ex.getMessage());
			throw new ServletException("----Error:ImportAction.doUpd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 主要取要修改的合同信息
	 */
	private void toUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Fetches one contract as form XML for editing, keyed by the contractnum parameter and
		// shaped by the session user, user name, tenant and module number.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = (usr_id == null ? "" : usr_id.trim());
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = (usrnam == null ? "" : usrnam.trim());
			String contractnum = request.getParameter("contractnum"); 		// 合同号
			contractnum = (contractnum == null ? "" : contractnum.trim());
			String modNum = request.getParameter("modNum");
			modNum = (modNum == null ? "Import_edit" : modNum.trim());
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = (tenantID == null ? "" : tenantID.trim());
			
			// A missing contract number is passed on as an empty string, and getOneContract
			// decides what to return for it.
			strXML = imp.getOneContract(tenantID, modNum, contractnum, usr_id, usrnam); 	// 传递合同号
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ImportAction", "toUpd()", ex.getMessage());
			throw new ServletException("----Error:ImportAction.toUpd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * Inserts a new contract from the posted "oDoc" document unless its number already exists, and
	 * may start the approval flow. It answers -1 for a duplicate number, or when no metadata is
	 * present, and 1 otherwise.
	 */
	private void doAdd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			
			String modNum = request.getParameter("modNum");
			modNum = (modNum == null ? "Import_edit" : modNum.trim());
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = (tenantID == null ? "" : tenantID.trim());
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = (usr_id == null ? "" : usr_id.trim());
			String flownum = request.getParameter("flownum");
			flownum = (flownum == null ? "" : flownum);
			
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Eform_article = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			// The initial "Y" makes the method answer -1 when the document has no metadata,
			// because the existence check below never runs.
			String strExistContractnum = "Y";

			if (oRoot.elements("metadata").size() > 0 ) {
				// Here the base form is looked up by the name "base-form", and the article form by
				// "article-form".
				xpath = "/root/metadata[@name=\"base-form\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);

				xpath = "/root/metadata[@name=\"article-form\"]";
				Eform_article = (Element) oDoc.selectSingleNode(xpath);
				
				ImporthBean importhBean = new ImporthBean();


				// The contract number is required before anything else is read. Only a result of
				// exactly "N" after trimming leads to an insert.
				strExistContractnum = imp.isExistContractnum(((Element) Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim());
				
				if(strExistContractnum.trim().equals("N")){
					// base-form
					importhBean.setContractNum(((Element) Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim());		 	// 合同编号
					importhBean.setSplNum(((Element) Eform.selectNodes("item[@name=\"splnum\"]").get(0)).getText().trim());					// 客户编号
					importhBean.setSplNam(((Element) Eform.selectNodes("item[@name=\"splnam\"]").get(0)).getText().trim());					// 客户名称
					importhBean.setSubDate(((Element) Eform.selectNodes("item[@name=\"subdate\"]").get(0)).getText().trim());					// 签订日期	
					importhBean.setShipPort(((Element) Eform.selectNodes("item[@name=\"shipport\"]").get(0)).getText().trim());				// 装运港
					importhBean.setDestPort(((Element) Eform.selectNodes("item[@name=\"destport\"]").get(0)).getText().trim());				// 目的港											
					importhBean.setSubAdd(((Element) Eform.selectNodes("item[@name=\"subadd\"]").get(0)).getText().trim());						// 目的地		
					importhBean.setPayMode(((Element) Eform.selectNodes("item[@name=\"paymode\"]").get(0)).getText().trim());					// 支付方式
					importhBean.setPriceTerms(((Element) Eform.selectNodes("item[@name=\"priceterms\"]").get(0)).getText().trim());				// 价格条款
					importhBean.setCurSys(((Element) Eform.selectNodes("item[@name=\"cursys\"]").get(0)).getText().trim());					// 币制
					importhBean.setOverRate(((Element) Eform.selectNodes("item[@name=\"overrate\"]").get(0)).getText().trim());			// 完成率
					importhBean.setShipDate(((Element) Eform.selectNodes("item[@name=\"shipdate\"]").get(0)).getText().trim());					// 交货日期
					importhBean.setFollowman(((Element) Eform.selectNodes("item[@name=\"followman\"]").get(0)).getText().trim());				// 联系人
					
					// The staff field is split the same way as in doUpd: "(07)staff" gives number
					// "07" and name "staff", and a value without ")" throws.
					String strNTemp = ((Element) Eform.selectNodes("item[@name=\"stfnam\"]").get(0)).getText().trim();
					String stfnum = strNTemp.substring(1, strNTemp.indexOf(")"));
					String stfnam = strNTemp.substring(strNTemp.indexOf(")") + 1);
					
					importhBean.setStfNum(stfnum);  // 跟单员编号
					importhBean.setStfNam(stfnam);  // 跟单员姓名
					importhBean.setEx2(((Element) Eform.selectNodes("item[@name=\"ex2\"]").get(0)).getText().trim());  // 合同状态
					// ex3 and ex4 fall back to "N" when absent, exactly as in doUpd.
					if(Eform.selectNodes("item[@name=\"ex3\"]") != null && Eform.selectNodes("item[@name=\"ex3\"]").size() > 0) {
						Eform.selectNodes("item[@name=\"ex3\"]");
						if((Element) Eform.selectNodes("item[@name=\"ex3\"]").get(0) != null) {
							importhBean.setEx3(((Element) Eform.selectNodes("item[@name=\"ex3\"]").get(0)).getText().trim());  // 债权保护
						} else {
							importhBean.setEx3("N");
						}
					} else {
						importhBean.setEx3("N");
					}
					
					if(Eform.selectNodes("item[@name=\"ex4\"]") != null && Eform.selectNodes("item[@name=\"ex4\"]").size() > 0) {
						if((Element) Eform.selectNodes("item[@name=\"ex4\"]").get(0) != null) {
							importhBean.setEx4(((Element) Eform.selectNodes("item[@name=\"ex4\"]").get(0)).getText().trim());  // 债权保护失败原因
						} else {
							importhBean.setEx4("N");
						}
					} else {
						importhBean.setEx4("N");
					}
					importhBean.setInstrcompnum(((Element) Eform.selectNodes("item[@name=\"compnum\"]").get(0)).getText().trim()); // 特殊说明				
					importhBean.setExrate(((Element) Eform.selectNodes("item[@name=\"exrate\"]").get(0)).getText().trim()); // 汇率
					importhBean.setRmbamt(((Element) Eform.selectNodes("item[@name=\"rmbamt\"]").get(0)).getText().trim()); // 人民币金额
					importhBean.setFileName(((Element) Eform.selectNodes("item[@name=\"fileName\"]").get(0)).getText().trim()); // 附件名
		
					// article-form
					importhBean.setPackTerms(((Element) Eform_article.selectNodes("item[@name=\"packterms\"]").get(0)).getText().trim());				// 包装条款
					importhBean.setCheckTerms(((Element) Eform_article.selectNodes("item[@name=\"checkterms\"]").get(0)).getText().trim());			// 检验与品质条件
					importhBean.setInseTerms(((Element) Eform_article.selectNodes("item[@name=\"inseterms\"]").get(0)).getText().trim());			// 保险
					importhBean.setTranTerms(((Element) Eform_article.selectNodes("item[@name=\"tranterms\"]").get(0)).getText().trim());			// 运输条款
					importhBean.setPayTerms(((Element) Eform_article.selectNodes("item[@name=\"payterms\"]").get(0)).getText().trim());				// 支付条件
					importhBean.setClaimTerms(((Element) Eform_article.selectNodes("item[@name=\"claimterms\"]").get(0)).getText().trim());			// 索赔条款
					importhBean.setQualityterms(((Element) Eform_article.selectNodes("item[@name=\"qualityterms\"]").get(0)).getText().trim());		// 质保条款
					importhBean.setConsiterms(((Element) Eform_article.selectNodes("item[@name=\"consiterms\"]").get(0)).getText().trim());			// 监造条款
					importhBean.setExprterms(((Element) Eform_article.selectNodes("item[@name=\"exprterms\"]").get(0)).getText().trim());				// 出口许可证、配额等
					importhBean.setCustomterms1(((Element) Eform_article.selectNodes("item[@name=\"customterms1\"]").get(0)).getText().trim());		// 自定义1
					importhBean.setCustomterms2(((Element) Eform_article.selectNodes("item[@name=\"customterms2\"]").get(0)).getText().trim());		// 自定义2
					importhBean.setCustomterms3(((Element) Eform_article.selectNodes("item[@name=\"customterms3\"]").get(0)).getText().trim());		// 自定义3
					importhBean.setCustomterms4(((Element) Eform_article.selectNodes("item[@name=\"customterms4\"]").get(0)).getText().trim());		// 自定义4
					importhBean.setCustomterms5(((Element) Eform_article.selectNodes("item[@name=\"customterms5\"]").get(0)).getText().trim());		// 自定义5
		
					importhBean.setDelivery(((Element) Eform.selectNodes("item[@name=\"delivery\"]").get(0)).getText().trim());  					// 交货
					importhBean.setTradecountry(((Element) Eform.selectNodes("item[@name=\"tradecountry\"]").get(0)).getText().trim());  			// 贸仪国别
					importhBean.setFreight(((Element) Eform.selectNodes("item[@name=\"freight\"]").get(0)).getText().trim());  					// 运费
					importhBean.setPremium(((Element) Eform.selectNodes("item[@name=\"premium\"]").get(0)).getText().trim());  					// 保险费
					importhBean.setOthercost(((Element) Eform.selectNodes("item[@name=\"othercost\"]").get(0)).getText().trim());  				// 其它费用
					importhBean.setOrigin(((Element) Eform.selectNodes("item[@name=\"origin\"]").get(0)).getText().trim());  					// 原产国
					importhBean.setFirstshipdate(((Element) Eform.selectNodes("item[@name=\"firstshipdate\"]").get(0)).getText().trim());   	// 最早交货日期
					importhBean.setLastshipdate(((Element) Eform.selectNodes("item[@name=\"lastshipdate\"]").get(0)).getText().trim());			// 最迟交货日期	
					importhBean.setClsnum(((Element) Eform.selectNodes("item[@name=\"clsnum\"]").get(0)).getText().trim());						// 业务类型号
					importhBean.setAmt(((Element) Eform.selectNodes("item[@name=\"totalamt\"]").get(0)).getText().trim());						// 总价
					
					
					//产品子表单内容
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v = null;
					ArrayList lst = null;
					
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						v = new Vector();
						for(int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							lst.add(rowElem.attributeValue("id"));
							for(int j = 1; j < rowElem.elements("cell").size(); j++) {
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
							v.add(lst);
						}
					}
					
					String actionID = request.getParameter("actionID");
					actionID = (actionID == null ? "" : actionID.trim());
					// For doSave with no flownum, the first flow is resolved before the insert, so
					// an empty flow list throws before any contract is added.
					if (actionID.equals("doSave") && "".equals(flownum)) {		// 表示文件组第一个流程
						//取进出口 模块第一个流程号
						List list = tradeflowregBean.getFlowListbystfnum(usr_id, "importflow");
						flownum = ((ArrayList) list.get(0)).get(0).toString().trim();
					}
					// The insert runs before the audit and bill steps, so a failure in those steps
					// reports an error after this call has run.
					imp.addNewContractNew(tenantID, modNum, importhBean, v);

					String contractnum = ((Element) Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim();
					contractnum = (contractnum == null ? "" : contractnum.trim());

					if (actionID.equals("doSave")) {
						// Step numbering follows doUpd: a null seqno starts at "0", and seqno "4"
						// gives "5".
						String seqno = tradeflowregBean.getSeqno(usr_id, "importflow", flownum);
						if (seqno == null) {
							imp.doAudit(contractnum, "", "0",flownum);
						} else {
							int i = Integer.parseInt(seqno);
							imp.doAudit(contractnum, "", String.valueOf(i + 1),flownum);
						}
						
						// 记录启动流程消息内容
						SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
						String time = ff.format(new Date());
						imp.addbill(contractnum, time, usr_id, "签定合同", "客户名称为："+importhBean.getSplNam());
					}
				}
				
			}
			// Comparing with "Y" without trimming means that any result other than exactly "Y"
			// prints 1, even when the existence check returned neither "N" nor "Y" and nothing was
			// inserted.
			if(strExistContractnum.equals("Y")){
				out.print(-1);
			}else{
				out.print(1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			log.writeLog("ERROR", "", "", "ImportAction", "doAdd()", ex.getMessage());
			throw new ServletException("----Error:ImportAction.doAdd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * Returns the XML for a blank new-contract form, built from the tenant, the module number
	 * (default "Import_edit"), the user id and the user name.
	 */
	private void toAdd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = (usr_id == null ? "" : usr_id.trim());
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = (usrnam == null ? "" : usrnam.trim());
			
			String modNum = request.getParameter("modNum");
			modNum = (modNum == null ? "Import_edit" : modNum.trim());			
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = (tenantID == null ? "" : tenantID.trim());
			
			strXML = imp.addOneNewContract(tenantID, modNum, usr_id, usrnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ImportAction", "toAdd()", ex.getMessage());
			throw new ServletException("----Error:ImportAction.toAdd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 获取改单流程表头字段
	 */
	@SuppressWarnings("unchecked")
	private void doChange(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		// Returns header-column XML for the business type given by clsnum. The module number
		// defaults to "T0105_edit" here, not "Import_edit". Errors are only logged and never
		// rethrown, so the client sees an empty body.
		StringBuffer strXML = new StringBuffer("");

		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = (usr_id == null ? "" : usr_id.trim());
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = (usrnam == null ? "" : usrnam.trim());
			String modNum = request.getParameter("modNum");
			modNum = (modNum == null ? "T0105_edit" : modNum.trim());
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = (tenantID == null ? "" : tenantID.trim());
			String clsnum = request.getParameter("clsnum");
			// clsnum is trimmed when present and then passed through Utils.nullToSpace, which also
			// receives null when the parameter is absent.
			clsnum = Utils.nullToSpace(clsnum == null ? null : clsnum.trim());

			strXML = imp.getTitleColumnXML(clsnum, tenantID, usr_id, modNum);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ImportAction", "toChange()", ex.getMessage());
		}
	}
	
	private void toApprove(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		// Returns the approval-detail XML for one flow step of a contract, identified by flow
		// number, contract number, flowflag and tacheseqno.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = (tenantID == null ? "" : tenantID.trim());
			
			String contractnum = request.getParameter("contractnum");
			contractnum = (contractnum == null ? "" : contractnum.trim());
			String flowflag = request.getParameter("flowflag");
			flowflag = (flowflag == null ? "" : flowflag.trim());
			String tacheseqno = request.getParameter("tacheseqno");
			tacheseqno = (tacheseqno == null ? "" : tacheseqno.trim());
			String flownum = request.getParameter("flownum");
			flownum = (flownum == null ? "" : flownum.trim());
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = (usr_id == null ? "" : usr_id.trim());
			
			strXML = tradeflowregBean.getTrademsgdetail(tenantID, "importflow", flownum, contractnum, flowflag, tacheseqno, usr_id);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "toApprove", e.getMessage());
		}
	}
	private void doApprove(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		// Applies one approval action chosen by "act": Z refers the step to another person, P
		// passes it, B sends it back and H records a reply. Any other act value does nothing and
		// prints nothing.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = (tenantID == null ? "" : tenantID.trim());
			
			String contractnum = request.getParameter("contractnum");
			contractnum = (contractnum == null ? "" : contractnum.trim());
			String flownum = request.getParameter("flownum");
			flownum = (flownum == null ? "" : flownum.trim());
			String tacheseqno = request.getParameter("tacheseqno");
			tacheseqno = (tacheseqno == null ? "" : tacheseqno.trim());
			String act = request.getParameter("act");
			act = (act == null ? "" : act.trim());
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = (usr_id == null ? "" : usr_id.trim());
			String appdec = request.getParameter("appdec");
			appdec = (appdec == null ? "" : appdec.trim());
			String referman = request.getParameter("referman");
			referman = (referman == null ? "" : referman.trim());

			// Today's date in yyyy-MM-dd form, used only by the bill entries for P and B.
			SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
			String time = ff.format(new Date());
			
			if (act.equals("Z")) {
				// Referral is refused when referman already matches the first column of any row
				// returned for this contract, flow and step. In that case the method answers 0,
				// and otherwise it records the referral and answers 2.
				List list = tradeflowregBean.getReferman(contractnum, flownum, tacheseqno, "importflow");
				
				int tmp = 0;
				if(list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						if (((ArrayList) list.get(i)).get(0).toString().trim().equals(referman)) {
							tmp = 1;
							break;
						}
					}
				} 
				if (tmp == 1) {
					out.print(0);
				} else {
					tradeflowregBean.doflowref(contractnum, flownum,tacheseqno, appdec, usr_id, referman, "importflow");
					out.print(2);
				}
			} else if (act.equals("P")) {
				// Pass first records the approval entry with code "P", then advances the contract
				// with doPass, and then adds a bill entry holding the approval text.
				tradeflowregBean.doAddTradeflowappinfo("importflow", contractnum, tacheseqno, usr_id, "P",appdec,flownum); // 保存审批通过记录
				imp.doPass(contractnum,"", tacheseqno, usr_id, flownum);
				imp.addbill(contractnum, time, usr_id, "审批通过", appdec);
			} else if (act.equals("B")) {
				// Back follows the same order as pass, with code "B", doBack instead of doPass,
				// and a bill entry for the return.
				tradeflowregBean.doAddTradeflowappinfo("importflow", contractnum, tacheseqno, usr_id, "B",appdec,flownum); // 保存审批退回记录
				imp.doBack(contractnum,"",usr_id,flownum);
				imp.addbill(contractnum, time, usr_id, "审批退回", appdec);
			} else if(act.equals("H")) {
				// Reply is recorded against the same contract, flow, step and referman, without a
				// bill entry.
				tradeflowregBean.doreply(contractnum, flownum, tacheseqno, appdec, usr_id,referman,"importflow");
			}
			
			// P, B and H share the answer 1, while Z has already printed 0 or 2 above, so every
			// action answers exactly once.
			if(act.equals("P") || act.equals("B") || act.equals("H")) {
				out.print(1);
			}
		} catch (IOException e) {
			// A write failure is only printed, so the client may get no answer at all.
			e.printStackTrace();
		}
	}
}

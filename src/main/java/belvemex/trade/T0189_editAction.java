/*
 * Handles the earnest-money screen. execute reads the "method" request parameter and dispatches to
 * one private handler. Each handler takes the user and tenant from the HTTP session and its inputs
 * from request parameters, then delegates to an EarnestAmtBean and writes the result straight to
 * the response. The read handlers return XML built by the bean. doAdd and doUpd parse a dom4j
 * form, run duplicate checks and save the record; when the tenant option requires no audit they
 * also post a bill entry, notify staff and, for contracts, refresh the received total through
 * updateContractNum. All handlers use the fields execute creates at the start of each request, so
 * they are only reached through execute.
 */
package belvemex.trade;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.Element;

import trade.earnest.EarnestAmtBean;
import trade.earnest.EarnestAmtData;

/**
 * 实现预收款录入
 * 
 */
public class T0189_editAction extends EntWebAction {

	/**
	 * Used by every handler's catch block to record the failing method and message; a new instance
	 * replaces it on each execute call.
	 */
	Logger log = null;

	/**
	 * Business bean that builds the XML replies and performs the checks, inserts and updates;
	 * recreated on every execute call and used by all handlers in that request.
	 */
	EarnestAmtBean earnestamt = null;
	
	/**
	 * Source of tenant options, read only by doAdd and doUpd for "GATHERAUDITIONSET".
	 */
	OptSesEJBBean optSesEJB = null;

	public void execute(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Helpers are rebuilt before dispatch because the handlers read these fields rather than
		// taking them as arguments.
		log = new Logger();
		earnestamt = new EarnestAmtBean();
		try {
			// A construction failure is only printed, not rethrown, so the field keeps its
			// previous value (null on the first call); only doAdd and doUpd touch it, and there
			// the getOptVal call then fails and ends as a ServletException.
			optSesEJB = new OptSesEJBBean();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The handler is chosen by an exact, case-sensitive match on this value; an unrecognized
		// value matches no branch and the response body stays empty.
		String method = request.getParameter("method");
		method = Utils.nullToSpace(method);
		/** ***************获取合同预收款信息********************* */
		if (method.equals("getContractGather")) {
			getContractGather(servlet, request, response);
		}
		/** ***************推送预收款信息********************** */
		else if (method.equals("generateGather")) {
			generateGather(servlet, request, response);
		}
		/** **************确认回款********************************* */
		else if (method.equals("complatePlan")) {
			complatePlan(servlet, request, response);
		}
		/** **************删除********************************* */
		else if (method.equals("dodelete")) {
			dodelete(servlet, request, response);
		}
		/** ********************快速增加******************************** */
		else if (method.equals("toAdd")) {
			toAdd(servlet, request, response);
		}
		/** **********************执行添加********************************** */
		else if (method.equals("doAdd")) {
			doAdd(servlet, request, response);
		}
		/** **********************编辑记录********************************** */
		else if (method.equals("doUpd")) {
			doUpd(servlet, request, response);
		}
		/** **********************编辑字段********************************** */
		else if (method.equals("toUpd")) {
			toUpd(servlet, request, response);
		}
		/** **********************回款******************************************* */
		else if (method.equals("toSal")) {
			toSal(servlet, request, response);
		}
		/** **********************登记回款******************************************* */
		else if (method.equals("toSet")) {
			toSet(servlet, request, response);
		}
	}

	/**
	 * 输出初始化数据
	 */
	private void toAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Sends the initial data for a new entry: the bean builds XML for the tenant and current
		// user, and it is printed as UTF-8 XML.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			// getSession(true) creates a session if none exists, so missing attributes come back
			// as null and are passed through Utils.nullToSpace before reaching the bean.
			javax.servlet.http.HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String tenantID = (String) session.getAttribute("CST_ID");
			// The tenant comes from the "CST_ID" session attribute, resolved through
			// Utils.getTenantID; every bean call in this class is scoped by it.
			tenantID = Utils.getTenantID(tenantID);

			strXML = earnestamt.addGathering(tenantID, usr_id, usrnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			// Any failure, from getWriter or from the bean, is logged with its message only and
			// rethrown as a ServletException carrying that message.
			log.writeLog("ERROR", "", "", "T0189_editAction", "toAdd()", ex
					.getMessage());
			throw new ServletException(
					"----Error:T0189_editAction.toAdd():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 修改时初始化数据
	 */
	private void toUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			javax.servlet.http.HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			// listno selects the single record whose current values getOneGathering returns for
			// the edit form.
			String listno = request.getParameter("listno");
			listno = Utils.nullToSpace(listno);
			strXML = this.earnestamt.getOneGathering(tenantID, usr_id, usrnam,
					listno);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0189_editAction", "toUpd()", ex
					.getMessage());
			throw new ServletException(
					"----Error:T0189_editAction.toUpd():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 回款时初始化数据
	 */
	private void toSal(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			javax.servlet.http.HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String ContractNum = request.getParameter("ContractNum");
			ContractNum = Utils.nullToSpace(ContractNum);
			String seqno = request.getParameter("seqno");
			seqno = Utils.nullToSpace(seqno);
			// ContractNum and seqno are passed together, after normalization, to doSelGathering to
			// build the prefilled receipt XML.
			strXML = this.earnestamt.doSelGathering(tenantID, usr_id, usrnam,
					ContractNum, seqno);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0189_editAction", "toSal()", ex
					.getMessage());
			throw new ServletException(
					"----Error:T0189_editAction.toSal():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 实现显示基本信息
	 */
	private void getContractGather(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			javax.servlet.http.HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			// bdate and edate are passed on as given, possibly null, unlike check, stat and
			// helpmark, which are normalized; strorder and colid below are also passed raw.
			String bdate = request.getParameter("bdate");
			String edate = request.getParameter("edate");
			String check = request.getParameter("check");
			check = Utils.nullToSpace(check);
			String stat = request.getParameter("stat");
			stat = Utils.nullToSpace(stat);
			String helpmark = request.getParameter("helpmark");
			helpmark = Utils.nullToSpace(helpmark);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			// A missing pageCount becomes 0 and a missing pageIndex becomes 1. Present values are
			// trimmed, so " 3 " parses as 3, while "abc" throws NumberFormatException, which the
			// catch below turns into a ServletException.
			int pageCount = Integer
					.parseInt(request.getParameter("pageCount") == null ? "0"
							: request.getParameter("pageCount").trim());
			int pageIndex = Integer
					.parseInt(request.getParameter("pageIndex") == null ? "1"
							: request.getParameter("pageIndex").trim());
			String strorder = request.getParameter("strorder");
			String colid = request.getParameter("colid");
			// Filters, paging values and the colid/strorder pair all go to the bean unchanged, and
			// its XML is the whole reply.
			strXML = this.earnestamt.getContractGather(tenantID, usr_id,
					usrnam, check, stat, helpmark, bdate, edate, pageCount,
					pageIndex, colid, strorder);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0189_editAction",
					"getContractGather()", ex.getMessage());
			throw new ServletException(
					"----Error:T0189_editAction.getContractGather():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 实现推送
	 */
	private void generateGather(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			javax.servlet.http.HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String strorder = request.getParameter("strorder");
			String colid = request.getParameter("colid");
			// Only colid and strorder come from the request; the rest of the input is the session
			// identity.
			strXML = this.earnestamt.YGenerateContractGatherXML(tenantID,
					usr_id, usrnam, colid, strorder);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0189_editAction",
					"generateGather()", ex.getMessage());
			throw new ServletException(
					"----Error:T0189_editAction.generateGather():出错!---"
							+ ex.getMessage());
		}
	}

	/** ************************添加********************************** */
	private void doAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			// The form must already be on the request as the "oDoc" attribute; if it is absent,
			// getRootElement throws and the request ends in a ServletException.
			org.dom4j.Document oDoc = (org.dom4j.Document) request
					.getAttribute("oDoc");
			javax.servlet.http.HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter(); // 获得PrintWriter对象

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String ContractNum = "";
			String amt = "";
			String BillNo = "";
			String strreturn = "";
			String GaDate = "";
			String CurSys = "";
			String ReMark = "";
			String GesNum = "";
			// This stays 0 and is the reply when the document has no metadata element, since
			// nothing is saved in that case.
			int showvalue = 0;
			
			// 控制标记 Y为需要审核 N为不需要审核
			String auditflag = optSesEJB.getOptVal(tenantID,
					"GATHERAUDITIONSET");
			// A missing option counts as "N", so by default the insert is followed by the posting,
			// notification and total refresh below.
			auditflag = Utils.nullToDefault(auditflag, "N");
			org.dom4j.Element oRoot = oDoc.getRootElement();
			org.dom4j.Element Eform = null;
			String xpath = "";
			// Only the existence of some metadata element is tested. The XPath then needs one
			// under /root with category "form"; if none matches, Eform is null and the first
			// selectNodes call throws.
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (org.dom4j.Element) oDoc.selectSingleNode(xpath);
				// 定义预收款数据
				EarnestAmtData earnestData = new EarnestAmtData();
				// 设置合同号
				ContractNum = ((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"ContractNum\"]").get(0)).getText().trim();
				// 设置金额
				amt = ((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"Amt\"]").get(0)).getText().trim();
				// 设置发票号
				BillNo = ((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"Billno\"]").get(0)).getText().trim();
				// Each lookup takes the first match with get(0), so a form lacking any of these
				// named items throws IndexOutOfBoundsException; every item must be present even
				// when its text is empty.
				GaDate = ((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"GaDate\"]").get(0)).getText().trim();
				CurSys = ((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"CurSys\"]").get(0)).getText().trim();
				ReMark = ((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"ReMark\"]").get(0)).getText().trim();
				GesNum = ((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"GesNum\"]").get(0)).getText().trim();
				earnestData.setContractNum(ContractNum);
				earnestData.setBillno(BillNo);
				earnestData.setGesNam(((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"GesNam\"]").get(0)).getText().trim());
				earnestData.setGesNum(((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"GesNum\"]").get(0)).getText().trim());
				earnestData.setGaDate(GaDate);
				earnestData.setPayTerms(((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"PayTerms\"]").get(0)).getText().trim());
				earnestData.setCurSys(CurSys);
				earnestData.setExRate(((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"ExRate\"]").get(0)).getText().trim());
				earnestData.setOtherFee(((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"OtherFee\"]").get(0)).getText().trim());
				earnestData.setAmt(amt);
				earnestData.setIntnalbankfee(((org.dom4j.Element) Eform
						.selectNodes("item[@name=\"intnalbankfee\"]").get(0))
						.getText().trim());
				earnestData.setRealAmt(((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"RealAmt\"]").get(0)).getText().trim());
				earnestData.setReMark(ReMark);
				// The submitter stored on the entry is the session usr_id, not a form field.
				earnestData.setSubnam(usr_id);
				// 看合同是否与金额是否重复
				ContractNum = Utils.nullToSpace(ContractNum);
				BillNo = Utils.nullToSpace(BillNo);
				// Checks run in order: the contract first when a contract number is given, then
				// the invoice only if the contract check returned nothing.
				if (!ContractNum.equals("")) {
					Map<String, Object> ma = new HashMap<String, Object>();
					ma.put("contractnum", ContractNum);
					ma.put("amt", amt);
					strreturn = earnestamt.judgeContractnumEarnest(ma);
				}
				strreturn = Utils.nullToSpace(strreturn);
				// 如果合同判断没有错，就判断此发票号码

				if ("".equals(strreturn) && !BillNo.equals("")) {
					Map<String, Object> ma = new HashMap<String, Object>();
					ma.put("BillNo", BillNo);
					ma.put("amt", amt);
					ma.put("GesNum", GesNum);
					strreturn = earnestamt.judgeShipmentEarnest(ma);
					strreturn = Utils.nullToSpace(strreturn);
				}
				// Any non-empty check result is itself the reply text and stops the save. Example:
				// ContractNum "" and Billno "B1" skip the contract check and call
				// judgeShipmentEarnest with B1, amt and GesNum; an empty result leads to the
				// insert, while any other text is printed and nothing is stored.
				if (!strreturn.equals("")) {
					out.print(strreturn);
					return;
				} else {
					// The integer returned by the insert becomes the response body.
					showvalue = earnestamt.addOneEarnestAmt(earnestData);
					// For any option value other than "N", the record is only inserted and the
					// follow-up steps are not run.
					if (auditflag.equals("N")) {
						// With no contract number the entry is keyed by invoice: updEarnestAmt
						// runs for the tenant and BillNo, and the bill entry and staff message use
						// BillNo. With a contract, both use ContractNum, and the contract's
						// received total is recomputed.
						if ("".equals(ContractNum)) {
							earnestamt.updEarnestAmt(tenantID, BillNo);
							earnestamt.addbill(BillNo, GaDate, usr_id, ReMark,
									"发票收到预收款");
							earnestamt.sendMsg2stf(BillNo, "您的 " + BillNo
									+ " 号发票已收到预收款 " + CurSys + ":" + amt + "!");
						} else {
							earnestamt.addbill(ContractNum, GaDate, usr_id,
									ReMark, "合同收到预收款");
							earnestamt.sendMsg2stf(ContractNum, "您的 "
									+ ContractNum + " 号合同已收到预收款 " + CurSys
									+ ":" + amt + "!");
							// If this throws, the EJBException reaches the outer catch after the
							// insert, bill entry and message are already done, and the caller gets
							// a ServletException.
							updateContractNum(ContractNum);
						}
					}
				}
			}
			out.print(showvalue);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0189_editAction", "doAdd()", ex
					.getMessage());
			throw new ServletException(
					"----Error:T0189_editAction.doAdd():出错!---"
							+ ex.getMessage());
		}

	}

	/**
	 * Recomputes c_retamt in tbt_salecontracth for one contract. It is the sum of c_amt over that
	 * contract's tbt_gathering rows with c_type P or G, with null amounts counted as 0.00 through
	 * isnull. Example: rows of 100.00 (P), 50.00 (G) and 30.00 of another type give 150.00.
	 * Failures are rethrown as EJBException.
	 */
	public void updateContractNum(String contractnum) throws EJBException {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			// Opens its own DBManipulation1 on "usr", which the finally block always tries to
			// close.
			dbManipulation = new DBManipulation1("usr");
			// 单引号转义，防止合同号拼入SQL时被注入
			strSql = "update tbt_salecontracth  th set th.c_retamt =(select sum(isnull(tg.c_amt,'0.00')) from DBA.tbt_gathering as tg where "
					+ " th.c_contractnum=tg.c_contractnum and tg.c_type in ('P','G')) "
					+ " where th.c_contractnum='"
					+ (contractnum == null ? null : contractnum.replace("'", "''")) + "'";
			dbManipulation.execUpdate(strSql);
		} catch (Exception ex) {
			// The full SQL text is printed and logged instead of the exception message; the
			// message travels only in the rethrown EJBException.
			System.out.println("T0189_editAction---->updateContractNum-->strSQL:"
					+ strSql);
			log.writeLog("ERROR", "", "", "T0189_editAction",
					"updateContractNum", strSql);
			throw new EJBException(ex.getMessage());
		} finally {
			// If the DBManipulation1 constructor failed, dbManipulation is still null; disConnect
			// then throws NullPointerException, which this catch only prints, so the EJBException
			// from the catch above is what propagates.
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
				System.out.println("T0189_editAction---->updateContractNum:关闭数据库失败:"
						+ ex.getMessage());
			}
		}
	}

	/** ************************编辑********************************** */
	private void doUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			org.dom4j.Document oDoc = (org.dom4j.Document) request
					.getAttribute("oDoc");
			javax.servlet.http.HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter(); // 获得PrintWriter对象

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			// listno names the record being changed; it is set on the data object and also passed
			// to the contract check.
			String listno = request.getParameter("listno");
			listno = Utils.nullToSpace(listno);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String ContractNum = "";
			String amt = "";
			String BillNo = "";
			String strreturn = "";
			String GaDate = "";
			String CurSys = "";
			String ReMark = "";
			String GesNum = "";
			// -1 is the reply when the document has no metadata element and nothing is updated.
			int throwValue = -1;
			String auditflag = optSesEJB.getOptVal(tenantID,
					"GATHERAUDITIONSET");
			auditflag = Utils.nullToDefault(auditflag, "N");
			org.dom4j.Element oRoot = oDoc.getRootElement();
			org.dom4j.Element Eform = null;
			String xpath = "";
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (org.dom4j.Element) oDoc.selectSingleNode(xpath);
				// 定义预收款数据
				EarnestAmtData earnestData = new EarnestAmtData();

				// 设置合同号
				ContractNum = ((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"ContractNum\"]").get(0)).getText().trim();
				// 设置金额
				amt = ((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"Amt\"]").get(0)).getText().trim();
				// 设置发票号
				BillNo = ((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"Billno\"]").get(0)).getText().trim();
				GaDate = ((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"GaDate\"]").get(0)).getText().trim();
				CurSys = ((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"CurSys\"]").get(0)).getText().trim();
				ReMark = ((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"ReMark\"]").get(0)).getText().trim();
				GesNum = ((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"GesNum\"]").get(0)).getText().trim();
				earnestData.setListNo(listno);
				earnestData.setContractNum(ContractNum);
				earnestData.setBillno(BillNo);
				earnestData.setGesNam(((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"GesNam\"]").get(0)).getText().trim());
				earnestData.setGesNum(((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"GesNum\"]").get(0)).getText().trim());
				earnestData.setGaDate(GaDate);
				earnestData.setPayTerms(((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"PayTerms\"]").get(0)).getText().trim());
				earnestData.setCurSys(CurSys);
				earnestData.setExRate(((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"ExRate\"]").get(0)).getText().trim());
				earnestData.setOtherFee(((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"OtherFee\"]").get(0)).getText().trim());
				earnestData.setAmt(amt);
				earnestData.setIntnalbankfee(((org.dom4j.Element) Eform
						.selectNodes("item[@name=\"intnalbankfee\"]").get(0))
						.getText().trim());
				earnestData.setRealAmt(((org.dom4j.Element) Eform.selectNodes(
						"item[@name=\"RealAmt\"]").get(0)).getText().trim());
				earnestData.setReMark(ReMark);
				earnestData.setSubnam(usr_id);

				// 看合同是否与金额是否重复
				ContractNum = Utils.nullToSpace(ContractNum);
				BillNo = Utils.nullToSpace(BillNo);
				if (!ContractNum.equals("")) {
					Map<String, Object> ma = new HashMap<String, Object>();
					ma.put("contractnum", ContractNum);
					ma.put("amt", amt);
					ma.put("listno", listno);
					ma.put("flag", "F");
					// Unlike doAdd, the contract check uses the overload taking contract number,
					// an empty second argument, amount and listno.
					strreturn = earnestamt.judgeContractnumEarnest(ContractNum,
							"", amt, listno);
				}
				strreturn = Utils.nullToSpace(strreturn);
				// 如果合同判断没有错，就判断此发票号码

				if ("".equals(strreturn) && !BillNo.equals("")) {
					Map<String, Object> ma = new HashMap<String, Object>();
					ma.put("BillNo", BillNo);
					ma.put("amt", amt);
					ma.put("GesNum", GesNum);
					// The invoice check map here carries flag "F", which the add path does not
					// set.
					ma.put("flag", "F");
					strreturn = earnestamt.judgeShipmentEarnest(ma);
					strreturn = Utils.nullToSpace(strreturn);
				}
				if (!strreturn.equals("")) {
					out.print(strreturn);
					return;
				} else {
					// The integer returned by the update becomes the response body.
					throwValue = earnestamt.updOneEarnestAmt(earnestData);
					if (auditflag.equals("N")) {
						// This branches like doAdd, but no bill entry is posted on edit; the staff
						// message reports the changed amount, and a contract's received total is
						// recomputed.
						if ("".equals(ContractNum)) {
							earnestamt.updEarnestAmt(tenantID, BillNo);
							earnestamt.sendMsg2stf(BillNo, "您的 " + BillNo
									+ " 号发票的预收款已更改为 " + CurSys + ":" + amt + "!");
						} else {
							earnestamt.sendMsg2stf(ContractNum, "您的 "
									+ ContractNum + " 号合同的预收款已更改为 "
									+ CurSys + ":" + amt + "!");
							updateContractNum(ContractNum);
						}
					}
				}
			}
			out.print(throwValue);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0189_editAction", "doUpd()", ex
					.getMessage());
			throw new ServletException(
					"----Error:T0189_editAction.doUpd():出错!---"
							+ ex.getMessage());
		}

	}

	/** ************确认回款************************************* */
	private void complatePlan(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Passes tenant, contract number and seqno to the bean's complatePlan. Nothing is written
		// to the response, and an exception from the bean is neither logged nor wrapped here.
		javax.servlet.http.HttpSession session = request.getSession(true);
		String tenantID = (String) session.getAttribute("CST_ID");
		tenantID = Utils.getTenantID(tenantID);
		String contractnum = request.getParameter("contractnum");
		contractnum = Utils.nullToSpace(contractnum);
		String seqno = request.getParameter("seqno");
		seqno = Utils.nullToSpace(seqno);
		earnestamt.complatePlan(tenantID, contractnum, seqno);
	}

	/** ******************删除************************************** */
	private void dodelete(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Deletes by tenant and seqno only. Like complatePlan, it writes no response body and does
		// not catch bean failures.
		javax.servlet.http.HttpSession session = request.getSession(true);
		String tenantID = (String) session.getAttribute("CST_ID");
		tenantID = Utils.getTenantID(tenantID);
		String seqno = request.getParameter("seqno");
		seqno = Utils.nullToSpace(seqno);
		earnestamt.dodelete(tenantID, seqno);
	}

	/**
	 * 登记回款时初始化数据
	 */
	private void toSet(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			javax.servlet.http.HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String contractnum = request.getParameter("contractnum");
			contractnum = Utils.nullToSpace(contractnum);
			String seqno = request.getParameter("seqno");
			seqno = Utils.nullToSpace(seqno);
			// Only the contract number, with the tenant and user, selects the XML built by
			// doGetContract.
			strXML = earnestamt.doGetContract(tenantID, usr_id, usrnam,
					contractnum);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0189_editAction", "toSet()", ex
					.getMessage());
			throw new ServletException(
					"----Error:T0189_editAction.toSal():出错!---"
							+ ex.getMessage());
		}
	}
}

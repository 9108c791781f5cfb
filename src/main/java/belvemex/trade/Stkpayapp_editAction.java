/*
 * Serves a payment-application form over HTTP. execute reads the method parameter and passes the
 * request to one handler. That handler reads the session identity and tenant, the request
 * parameters and, for saves, an XML document stored on the request as oDoc. Save handlers copy
 * base-form items into a CheckbookhBean, turn the grid1 and pmGrid rows into lists, and check that
 * the header amounts balance against the pmGrid settlements before PaymentBean validates and
 * stores them. Other handlers fetch XML, text or JSON from PaymentBean, TradeflowregBean or
 * OrderTrack and print it. The log and payment fields are replaced at the start of every execute
 * call, which must run before any handler.
 */
package belvemex.trade;

import common.log.Logger;
import common.utils.Utils;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.Element;

import payment.CheckbookdBean;
import payment.CheckbookhBean;
import payment.PaymentBean;

import salecontract.OrderTrack;

import trade.baseinfo.TradeflowregBean;

/**
 * Handlers read their collaborators only through the two fields below, so they depend on execute
 * having just set them for the current request.
 */
public class Stkpayapp_editAction extends EntWebAction {
	/**
	 * Created anew in execute; every handler's catch block writes through it, so it must be
	 * assigned before dispatch.
	 */
	Logger log = null;

	/**
	 * Built in execute; if the PaymentBean constructor throws, the trace is printed and this field
	 * keeps whatever it held before (null on the first request).
	 */
	PaymentBean payment = null;

	/**
	 * Entry point for each request: it recreates log and payment, then compares method against
	 * each handler name and runs exactly one handler, which writes its own response.
	 */
	@Override
	public void execute(EntWebControl servlet, HttpServletRequest req, HttpServletResponse res) throws ServletException {
        log = new Logger(); //loger记录器
        // A constructor failure is swallowed here so dispatch still goes ahead with the field as
        // it stands.
        try {
			payment = new PaymentBean();
		} catch (Exception e) {
			e.printStackTrace();
		}
        // After nullToSpace, a value that matches no branch below reaches no handler, and the
        // response is left empty.
        String method = req.getParameter("method");
        method = Utils.nullToSpace(method);
        // Names are matched exactly and case-sensitively; the approval pair is sent as lowercase
        // "toapprove" and "doapprove" although the methods are camel case.
        if (method.equals("toAdd"))
            toAdd(servlet, req, res);
		else if (method.equals("doAdd"))
			doAdd(servlet, req, res);
        else if (method.equals("toUpd"))
            toUpd(servlet, req, res);
		else if (method.equals("doUpd"))
			doUpd(servlet, req, res);
		else if (method.equals("toSelBySplnumBooks"))
			toSelBySplnumBooks(servlet, req, res);
		else if (method.equals("doCansel"))
			doCansel(servlet, req, res);
		else if (method.equals("toSelBySplnumList"))
			toSelBySplnumList(servlet, req, res);
		else if (method.equals("toapprove"))
			toApprove(servlet, req, res);
		else if (method.equals("doapprove"))
			doApprove(servlet, req, res);
		else if (method.equals("doBack")) {
			doBack(servlet, req, res);
		}
		else if (method.equals("doSplInfoBySplnum")) {
			doSplInfoBySplnum(servlet, req, res);
		}
		else if (method.equals("getFeeBySpl")) {
			getFeeBySpl(servlet, req, res);
		}
		else if (method.equals("doSavePayment")) {
			doSavePayment(servlet, req, res);
		}
		else if (method.equals("getCustomer")) {
			getCustomer(servlet, req, res);
		}
		else if (method.equals("doCheckInstocknum")) {
			doCheckInstocknum(servlet, req, res);
		}
	}

	/**
	 * Returns the XML for a new, blank form by passing tenant, module number and the session user
	 * to addOneNewCheckbook and printing the buffer it returns.
	 */
	private void toAdd(EntWebControl servlet, HttpServletRequest req, HttpServletResponse res) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = res.getWriter();
			HttpSession session = req.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			// User id and name may be missing from the session; they are normalized with
			// nullToSpace before being passed to the bean.
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String modNum = req.getParameter("modNum");
			// modNum falls back to "Stkpayapp_edit" when absent, and the same default is used by
			// every handler that reads it.
			modNum = Utils.nullToDefault(modNum, "Stkpayapp_edit");
			String tenantID = (String) session.getAttribute("CST_ID");
			// getTenantID turns the raw CST_ID session value into the tenant key; all tenant-aware
			// handlers except toSelBySplnumBooks use it.
			tenantID = Utils.getTenantID(tenantID);
            String stfcod = (String) session.getAttribute("stfcod");//登陆人员工代码
			strXML = payment.addOneNewCheckbook(tenantID, modNum, usr_id, usrnam, stfcod) ;
            res.setHeader("content-type", "text/xml;charset=UTF-8");
			res.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Stkpayapp_editAction", "toAdd()", ex.getMessage());
			throw new ServletException("----Error:Stkpayapp_editAction.toAdd():出错!---"
					+ ex.getMessage());
		}
	}


	/**
	 * Saves a new application from the posted oDoc. It prints -1 when checknum already exists, "U"
	 * when amounts do not balance, the judge text when the approval-number check fails, and 1
	 * after a true result from paymentSharingByVec. It prints nothing if that call returns false
	 * or the document has no metadata child.
	 */
	private void doAdd(EntWebControl servlet, HttpServletRequest req, HttpServletResponse res) throws ServletException {
		try {
			// oDoc is read from the request attribute and dereferenced without a null check, so
			// the request must carry it.
			Document oDoc = (Document) req.getAttribute("oDoc");
			HttpSession session = req.getSession(true);
			// 获取输出流对象
			PrintWriter out = res.getWriter();

			// 解析XML
			String modNum = req.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "Stkpayapp_edit");
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);			
			// shipmentnum and instocknum come from URL parameters, not from the XML, and reach
			// getJudge only when both are non-empty.
			String shipmentnum = req.getParameter("shipmentnum");
			// Missing parameters become "" before trim, so the emptiness tests later on compare
			// plain strings.
			if(shipmentnum==null){
				shipmentnum="";
			}
			shipmentnum=shipmentnum.trim();
			String instocknum = req.getParameter("instocknum");
			if(instocknum==null){
				instocknum="";
			}
			instocknum=instocknum.trim();
			// strJudge starts as "Y" and stays "Y" only if getPanduan and, when it is consulted,
			// getJudge both return "Y".
			String strJudge = "Y";
			HashMap hmpa = new HashMap();
			hmpa.put("shipmentnum", shipmentnum);
			hmpa.put("instocknum", instocknum);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String stf_id = (String) session.getAttribute("stfcod");
			if(stf_id==null){
				stf_id="";
			}
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);

			CheckbookhBean checkbookhBean = new CheckbookhBean();
			CheckbookdBean checkbookdBean = new CheckbookdBean();

			// 获取根节点
			Element oRoot = oDoc.getRootElement();
			// The whole request document is written to standard output on every add.
			String doc=oDoc.asXML();
			System.out.println(doc);
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			String act = "";
			String flownum = "";
			String xpath = "";
			// Initial value only; isExistChecknum replaces it, and 0 is the only return that lets
			// the insert go ahead.
			int strExistChecknum = 2;
			// Without any metadata child, nothing is saved and nothing is printed.
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@name=\"base-form\"]";
				// Every base-form item below is read with get(0), so the form must carry each
				// named item; a missing one throws IndexOutOfBoundsException, which comes back as
				// a ServletException.
				Eform = (Element) oDoc.selectSingleNode(xpath);
				// 不允许主表单号重复
				strExistChecknum = payment.isExistChecknum("G",((Element) Eform.selectNodes("item[@name=\"checknum\"]").get(0)).getText().trim());
				// 0 means the number is free; any other return goes to the else branch and is
				// answered with -1.
				if (strExistChecknum == 0) {
					// base-form主赋值部分
					checkbookhBean.setChecknum(((Element) Eform.selectNodes("item[@name=\"checknum\"]").get(0)).getText().trim());
					checkbookhBean.setCheckdate(((Element) Eform.selectNodes("item[@name=\"checkdate\"]").get(0)).getText().trim());
					checkbookhBean.setApplymancod(((Element) Eform.selectNodes("item[@name=\"applymancod\"]").get(0)).getText().trim());
					checkbookhBean.setOperator(((Element) Eform.selectNodes("item[@name=\"operator\"]").get(0)).getText().trim());
					checkbookhBean.setTotalamt(((Element) Eform.selectNodes("item[@name=\"totalamt\"]").get(0)).getText().trim());
					// The two advance amounts are not read from the form; new records always start
					// them at 0.00.
					checkbookhBean.setBadvanceamt("0.00");
					checkbookhBean.setTbaamt("0.00");
					checkbookhBean.setDeductfee(((Element) Eform.selectNodes("item[@name=\"deductfee\"]").get(0)).getText().trim());
					checkbookhBean.setAmt(((Element) Eform.selectNodes("item[@name=\"amt\"]").get(0)).getText().trim());
					checkbookhBean.setCursys(((Element) Eform.selectNodes("item[@name=\"cursys\"]").get(0)).getText().trim());
					checkbookhBean.setPayterm(((Element) Eform.selectNodes("item[@name=\"payterm\"]").get(0)).getText().trim());
					checkbookhBean.setPaymode(((Element) Eform.selectNodes("item[@name=\"paymode\"]").get(0)).getText().trim());
					checkbookhBean.setBank(((Element) Eform.selectNodes("item[@name=\"bank\"]").get(0)).getText().trim());
					// The form item is named bankaccounts, while the value goes to setBankaccount.
					checkbookhBean.setBankaccount(((Element) Eform.selectNodes("item[@name=\"bankaccounts\"]").get(0)).getText().trim());
					checkbookhBean.setRemark(((Element) Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
					checkbookhBean.setSplnum(((Element) Eform.selectNodes("item[@name=\"splnum\"]").get(0)).getText().trim());
					checkbookhBean.setSplnam(((Element) Eform.selectNodes("item[@name=\"splnam\"]").get(0)).getText().trim());
					checkbookhBean.setExrate(((Element) Eform.selectNodes("item[@name=\"exrate\"]").get(0)).getText().trim());
					checkbookhBean.setRmbamt(((Element) Eform.selectNodes("item[@name=\"rmbamt\"]").get(0)).getText().trim());
					checkbookhBean.setFileName(((Element) Eform.selectNodes("item[@name=\"fileName\"]").get(0)).getText().trim());
					checkbookhBean.setAccounttype(((Element)Eform.selectNodes("item[@name=\"accounttype\"]").get(0)).getText().trim());
					checkbookhBean.setShipmentnum(((Element)Eform.selectNodes("item[@name=\"shipmentnum\"]").get(0)).getText().trim());
					// 账户获取
					checkbookhBean.setAccountname(((Element)Eform.selectNodes("item[@name=\"accountname\"]").get(0)).getText().trim());

					// act and flownum are kept in locals and passed to saveCheckbook separately
					// from the bean.
					act = ((Element) Eform.selectNodes("item[@name=\"act\"]").get(0)).getText().trim();
					flownum = ((Element) Eform.selectNodes("item[@name=\"flownum\"]").get(0)).getText().trim();
					
					// 公式表格数据
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v =null;
					ArrayList lst = null;
					//如果公式字段为空就不新增公式值
					if (null!=oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")) {
						v =  new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							lst.add(rowElem.attributeValue("id"));
							for (int j = 1; j < rowElem.elements("cell").size(); j++) {
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							v.add(lst);
						}
					}
					
					// 关联发票结算相关信息数据(将表格中值放到list中)
					ArrayList paymentList = null;
					// pmGrid rows keep every cell from index 0 after the row id, so position 8 of
					// each list is cell 7 of the row.
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"pmGrid\"]";
					Egrade = (Element)oDoc.selectSingleNode(xpath);
					//表格为空时不进入循环
					if (null != oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"pmGrid\"]/row")) {
						paymentList = new ArrayList();
						for (int i = 0; i<Egrade.elements("row").size(); i++) {
							rowElem = (Element)Egrade.elements("row").get(i);
							ArrayList list = new ArrayList();
							//存入id
							list.add(rowElem.attributeValue("id"));
							//存入ArrayList
							for (int j = 0;j<rowElem.elements("cell").size();j++) {
								list.add(((Element)rowElem.elements("cell").get(j)).getText());
							}
							//将存好的ArrayList放入到paymentList这个List中
							paymentList.add(list);
						}
					}				
					//关联发票，金额校验：新增金额之和要与发票的核销金额之和相等
					boolean amtFlag = true;
					//关联发票核销核销金额之和
					 BigDecimal amountAmt = new BigDecimal(0);
					// paymentList is null when pmGrid has no rows; the settlement sum then stays
					// 0.
					if(paymentList != null){
						for (int i = 0; i < paymentList.size(); i++) {
							ArrayList list = (ArrayList) paymentList.get(i);
							// Position 8 of each row is the settlement amount added to the sum,
							// and its trimmed text must parse as a decimal.
							BigDecimal settlementAmount =new BigDecimal(list.get(8)==null?"":list.get(8).toString().trim());
							amountAmt = amountAmt.add(settlementAmount);
						}
					}
						//付款单合计金额
						BigDecimal amt = new BigDecimal(checkbookhBean.getAmt()!=null&&!"".equals(checkbookhBean.getAmt())?checkbookhBean.getAmt():"0");
						//本次扣款
						BigDecimal deductfee = new BigDecimal(checkbookhBean.getDeductfee() != null && !"".equals(checkbookhBean.getDeductfee()) ? checkbookhBean.getDeductfee() : "0");
						//本次应付款(不指定关联发票)
						BigDecimal totalamt = new BigDecimal(checkbookhBean.getTotalamt() != null && !"".equals(checkbookhBean.getTotalamt()) ? checkbookhBean.getTotalamt() : "0");
						//校验：合计金额 = 本次应付款(不指定关联发票) + 本次扣款 + 关联发票核销金额之和
						if (totalamt.add(deductfee).add(amountAmt).compareTo(amt) != 0) {
							amtFlag = false;
						}
						//金额校验通过后，再判断批复校验
						if(amtFlag){
						// 子表单公式判断生成批复编号是否需要判断
						strJudge = payment.getPanduan(tenantID, strJudge, modNum, v);
							// getJudge runs only when both URL numbers are present and the formula
							// check already passed; its result replaces strJudge.
							if (!"".equals(shipmentnum)&&!"".equals(instocknum)&&"Y".equals(strJudge)) {
								strJudge = payment.getJudge(hmpa);							
							}
							if ("Y".equals(strJudge)) {
						// 保存检验的信息
						payment.saveCheckbook(tenantID, usr_id, modNum, act, flownum, checkbookhBean, v);
						boolean flag = payment.paymentSharingByVec(usr_id, usrnam, stf_id, tenantID, "doAdd", checkbookhBean, paymentList);
						if(flag){
							out.print(1);
						}
							}else{
							//批复编号不正确
							 out.print(strJudge);			 
							}
						}else{
							//合计金额不等于本次应付款 + 本次扣款 + 关联发票核销金额之和，金额不平
							out.print("U");
						}
				} else {
					//当出现主表单号重复的情况，弹窗提示用户单号重复
					out.print(-1);
				}				
			}
		} catch (Exception ex) {
			// The trace is printed and also logged before the exception is rethrown.
			ex.printStackTrace();
			log.writeLog("ERROR", "", "", "Stkpayapp_editAction", "doAdd()",
					ex.getMessage());
			throw new ServletException("----Error:Stkpayapp_editAction.doAdd():出错!---"
					+ ex.getMessage());
		}
	}

    /**
     * Loads one existing application as XML by putting the identity, tenant, checknum and judge
     * into a map for getOneCheckbook.
     */
    private void toUpd(EntWebControl servlet, HttpServletRequest req, HttpServletResponse res) throws ServletException {
        StringBuffer strXML = new StringBuffer("");
        try {
            PrintWriter out = res.getWriter();
            HttpSession session = req.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String usrnam = (String) session.getAttribute("usrnam");
            usrnam = Utils.nullToSpace(usrnam);
            String modNum = req.getParameter("modNum");
            modNum = Utils.nullToDefault(modNum, "Stkpayapp_edit");
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String stfcod = (String) session.getAttribute("stfcod");//登陆人员工代码

            String checknum = req.getParameter("checknum");
            // A missing or blank checknum writes an empty line but does not return; the lookup
            // still runs with the value as received.
            if(checknum== null || "".equals(checknum)){
	               out.println();
	            }
            // judge is passed through unchanged and may be null.
            String judge = req.getParameter("judge");
            HashMap hms=new HashMap();
        	hms.put("tenantID",tenantID);
        	hms.put("modNum",modNum);
        	hms.put("usr_id",usr_id);
        	hms.put("usrnam",usrnam);
        	hms.put("stfcod",stfcod);
        	hms.put("checknum",checknum);
        	hms.put("judge",judge);
            // The map keys here (tenantID, modNum, usr_id, usrnam, stfcod, checknum, judge) are
            // what getOneCheckbook reads, so renaming one changes what the bean sees.
            strXML = payment.getOneCheckbook(hms) ;
            res.setHeader("content-type", "text/xml;charset=UTF-8");
            res.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Stkpayapp_editAction", "toAdd()", ex.getMessage());
            throw new ServletException("----Error:Stkpayapp_editAction.toAdd():出错!---"
                    + ex.getMessage());
        }
    }

    /**
     * Uses the same parsing and balance check as doAdd, but only for a checknum that already
     * exists. Saving is skipped when the stored status is "5". It prints 1, "U" or the judge text;
     * an unknown number or status "5" gives an empty response.
     */
    private void doUpd(EntWebControl servlet, HttpServletRequest req, HttpServletResponse res) throws ServletException {
        try {
            // As in doAdd, oDoc must be on the request; there is no null check before
            // getRootElement.
            Document oDoc = (Document) req.getAttribute("oDoc");
            HttpSession session = req.getSession(true);
            // 获取输出流对象
            PrintWriter out = res.getWriter();

            // 解析XML
            String modNum = req.getParameter("modNum");
            modNum = Utils.nullToDefault(modNum, "Stkpayapp_edit");
            String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String shipmentnum = req.getParameter("shipmentnum");
			if(shipmentnum==null){
				shipmentnum="";
			}
			shipmentnum=shipmentnum.trim();
			String instocknum = req.getParameter("instocknum");
			if(instocknum==null){
				instocknum="";
			}
			instocknum=instocknum.trim();
			String strJudge = "Y";
			HashMap hmpa = new HashMap();
			hmpa.put("shipmentnum", shipmentnum);
			hmpa.put("instocknum", instocknum);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String stf_id = (String) session.getAttribute("stfcod");
            if(stf_id==null){
            	stf_id="";
            }
            String usrnam = (String) session.getAttribute("usrnam");
            usrnam = Utils.nullToSpace(usrnam);

            CheckbookhBean checkbookhBean = new CheckbookhBean();
            CheckbookdBean checkbookdBean = new CheckbookdBean();

            // 获取根节点
            Element oRoot = oDoc.getRootElement();

            Element Eform = null;
            Element Egrade = null;
            Element rowElem = null;
            String act = "";
            String flownum = "";
            String xpath = "";
            int strExistChecknum = 2;
            if (oRoot.elements("metadata").size() > 0) {
                xpath = "/root/metadata[@name=\"base-form\"]";
                Eform = (Element) oDoc.selectSingleNode(xpath);
                // 只允许修改已存在的单号
                strExistChecknum = payment.isExistChecknum("G",((Element) Eform.selectNodes("item[@name=\"checknum\"]").get(0)).getText().trim());
                if (strExistChecknum == 1) {
                    // base-form主赋值部分
                    checkbookhBean.setChecknum(((Element) Eform.selectNodes("item[@name=\"checknum\"]").get(0)).getText().trim());
                    checkbookhBean.setCheckdate(((Element) Eform.selectNodes("item[@name=\"checkdate\"]").get(0)).getText().trim());
                    checkbookhBean.setApplymancod(((Element) Eform.selectNodes("item[@name=\"applymancod\"]").get(0)).getText().trim());
                    checkbookhBean.setOperator(((Element) Eform.selectNodes("item[@name=\"operator\"]").get(0)).getText().trim());
                    checkbookhBean.setTotalamt(((Element) Eform.selectNodes("item[@name=\"totalamt\"]").get(0)).getText().trim());
                    // Updates also reset both advance amounts to 0.00 rather than keeping stored
                    // values.
                    checkbookhBean.setBadvanceamt("0.00");
                    checkbookhBean.setTbaamt("0.00");
                    checkbookhBean.setDeductfee(((Element) Eform.selectNodes("item[@name=\"deductfee\"]").get(0)).getText().trim());
                    checkbookhBean.setAmt(((Element) Eform.selectNodes("item[@name=\"amt\"]").get(0)).getText().trim());
                    checkbookhBean.setCursys(((Element) Eform.selectNodes("item[@name=\"cursys\"]").get(0)).getText().trim());
                    checkbookhBean.setPayterm(((Element) Eform.selectNodes("item[@name=\"payterm\"]").get(0)).getText().trim());
                    checkbookhBean.setPaymode(((Element) Eform.selectNodes("item[@name=\"paymode\"]").get(0)).getText().trim());
					checkbookhBean.setBank(((Element) Eform.selectNodes("item[@name=\"bank\"]").get(0)).getText().trim());
					checkbookhBean.setBankaccount(((Element) Eform.selectNodes("item[@name=\"bankaccounts\"]").get(0)).getText().trim());
					checkbookhBean.setRemark(((Element) Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
					checkbookhBean.setSplnum(((Element) Eform.selectNodes("item[@name=\"splnum\"]").get(0)).getText().trim());
					checkbookhBean.setSplnam(((Element) Eform.selectNodes("item[@name=\"splnam\"]").get(0)).getText().trim());
					checkbookhBean.setExrate(((Element) Eform.selectNodes("item[@name=\"exrate\"]").get(0)).getText().trim());
					checkbookhBean.setRmbamt(((Element) Eform.selectNodes("item[@name=\"rmbamt\"]").get(0)).getText().trim());
					checkbookhBean.setAccountname(((Element)Eform.selectNodes("item[@name=\"accountname\"]").get(0)).getText().trim());
					//审批过程中没有文档信息
					if(Eform.selectNodes("item[@name=\"fileName\"]").size()>0){
						checkbookhBean.setFileName(((Element) Eform.selectNodes("item[@name=\"fileName\"]").get(0)).getText().trim());
					}else{
						checkbookhBean.setFileName("“审批时没有文档信息”");
					}
					checkbookhBean.setAccounttype(((Element)Eform.selectNodes("item[@name=\"accounttype\"]").get(0)).getText().trim());
					checkbookhBean.setShipmentnum(((Element)Eform.selectNodes("item[@name=\"shipmentnum\"]").get(0)).getText().trim());

					act = ((Element) Eform.selectNodes("item[@name=\"act\"]").get(0)).getText().trim();
					flownum = ((Element) Eform.selectNodes("item[@name=\"flownum\"]").get(0)).getText().trim();
					
					// 公式表格数据
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v =null;
					ArrayList lst = null;
					//如果公式字段为空就不新增公式值
					if (null!=oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")) {
						v =  new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							lst.add(rowElem.attributeValue("id"));
							for (int j = 1; j < rowElem.elements("cell").size(); j++) {
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							v.add(lst);
						}
					}
					
                    // 关联发票结算相关信息数据(将表格中值放到list中)
                    ArrayList paymentList = null;
                    xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"pmGrid\"]";
                    Egrade = (Element)oDoc.selectSingleNode(xpath);
                    //表格为空时不进入循环
                    if (null != oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"pmGrid\"]/row")) {
                        paymentList = new ArrayList();
                        for (int i = 0; i<Egrade.elements("row").size(); i++) {
                            rowElem = (Element)Egrade.elements("row").get(i);
                            ArrayList list = new ArrayList();
                            //存入id
                            list.add(rowElem.attributeValue("id"));
                            //存入ArrayList
                            for (int j = 0;j<rowElem.elements("cell").size();j++) {
                                list.add(((Element)rowElem.elements("cell").get(j)).getText());
                            }
                            //将存好的ArrayList放入到paymentList这个List中
                            paymentList.add(list);
                        }
                    }
					//关联发票，金额校验：新增金额之和要与发票的核销金额之和相等
					boolean amtFlag = true;
					//关联发票核销核销金额之和
					BigDecimal amountAmt = new BigDecimal(0);
						if(paymentList != null){
							for (int i = 0; i < paymentList.size(); i++) {
								ArrayList list = (ArrayList) paymentList.get(i);
								// Unlike doAdd, a null cell here is taken as "0".
								BigDecimal settlementAmount =new BigDecimal(list.get(8)==null?"0":list.get(8).toString().trim());
								amountAmt = amountAmt.add(settlementAmount);
							}
						}
						//付款单合计金额
						BigDecimal amt = new BigDecimal(checkbookhBean.getAmt()!=null&&!"".equals(checkbookhBean.getAmt())?checkbookhBean.getAmt():"0");
						//本次扣款
						BigDecimal deductfee = new BigDecimal(checkbookhBean.getDeductfee() != null && !"".equals(checkbookhBean.getDeductfee()) ? checkbookhBean.getDeductfee() : "0");
						//本次应付款(不指定关联发票)
						BigDecimal totalamt = new BigDecimal(checkbookhBean.getTotalamt() != null && !"".equals(checkbookhBean.getTotalamt()) ? checkbookhBean.getTotalamt() : "0");
						//校验：合计金额 = 本次应付款(不指定关联发票) + 本次扣款 + 关联发票核销金额之和
						if (totalamt.add(deductfee).add(amountAmt).compareTo(amt) != 0) {
							amtFlag = false;
						}
						//金额校验通过后，再判断批复校验
						if(amtFlag){
							// The status comes from storage, not from the form, and is read only
							// after the amounts balance.
							String status = payment.getCheckStatus(tenantID, checkbookhBean.getChecknum());
						// When the status equals "5", none of the checks or saves run and nothing
						// is printed.
						if (!status.equals("5")) {							
						// 子表单公式判断生成批复编号是否需要判断
						strJudge = payment.getPanduan(tenantID, strJudge, modNum, v);
							if (!"".equals(shipmentnum)&&!"".equals(instocknum)&&"Y".equals(strJudge)) {
								strJudge = payment.getJudge(hmpa);							
							}
							if ("Y".equals(strJudge)) {
								// 保存检验的信息
								payment.saveCheckbook(tenantID, usr_id, modNum, act, flownum, checkbookhBean, v);
								// Same call as in doAdd, with "doUpd" as the mode argument; only a
								// true result prints 1.
								boolean flag = payment.paymentSharingByVec(usr_id, usrnam, stf_id, tenantID, "doUpd", checkbookhBean, paymentList);
								if(flag){
									out.print(1);
									}
							}else{
								//批复编号不正确
								 out.print(strJudge);			 
							}
							}
						}else{
							//合计金额不等于本次应付款 + 本次扣款 + 关联发票核销金额之和，金额不平
							out.print("U");			
						}
                }
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
            log.writeLog("ERROR", "", "", "Stkpayapp_editAction", "doUpd()",
                    ex.getMessage());
            throw new ServletException("----Error:Stkpayapp_editAction.doUpd():出错!---"
                    + ex.getMessage());
        }
    }



	/**
	 * Builds a compact pair string from grid1 and passes it with tenant and splnum to
	 * getBookSelForXMLBySplBoks; with no grid data it prints an empty response.
	 */
	private void toSelBySplnumBooks(EntWebControl servlet, HttpServletRequest req, HttpServletResponse res) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			Document oDoc = (Document)req.getAttribute("oDoc");

			PrintWriter out = res.getWriter();
			HttpSession session = req.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			// The tenant here is only null-checked and trimmed, not passed through getTenantID as
			// in the other handlers.
			if(tenantID==null){
				tenantID="";
			}
			tenantID=tenantID.trim();
			String splnum = req.getParameter("splnum");
			if(splnum==null){
				splnum="";
			}
			splnum=splnum.trim();

			Element oRoot = null;
			Element Egrade = null;
			Element rowElem = null;
			String data = "";
			String xpath = "";

			// oDoc may be absent for this handler; data then stays empty and no query runs.
			if(oDoc!=null){
				oRoot = oDoc.getRootElement();
				// 解析单据子表，按单元格两两拼接数据
				if (oRoot.elements("metadata").size() > 0) {
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					if (null != oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")) {
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							// Cells are taken in pairs: cell j and cell j+1 are joined by "," and
							// each pair ends with ";". Example: cells A,B,C,D give "A,B;C,D;". An
							// odd cell count makes get(j+1) throw.
							for (int j = 0; j < rowElem.elements("cell").size(); j+=2) {
								data += ((Element) rowElem.elements("cell").get(j)).getText()+",";
								data += ((Element) rowElem.elements("cell").get(j+1)).getText()+";";
							}
						}
						// Drops the trailing ";" so "A,B;C,D;" becomes "A,B;C,D".
						if(!data.equals("")){
							data=data.substring(0,data.length()-1);
						}
					}
				}
			}
			// strXML stays an empty buffer when data is empty, so the client receives no XML body.
			if(!data.equals("")){
				strXML = payment.getBookSelForXMLBySplBoks(tenantID, splnum, data);
			}

			res.setHeader("content-type", "text/xml;charset=UTF-8");
			res.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Stkpayapp_editAction", "toSelBySplnumBooks()", ex.getMessage());
			throw new ServletException("----Error:Stkpayapp_editAction.toSelBySplnumBooks():出错!---"
					+ ex.getMessage());
		}
	}

	/**
	 * Calls setCheckbookhStatus with "G", the checknum and "0"; it prints 1 only on a true result,
	 * and a false result leaves the response empty.
	 */
	private void doCansel(EntWebControl servlet, HttpServletRequest req,
			HttpServletResponse res) throws ServletException {
		try {
			// 获取输出流对象
			PrintWriter out = res.getWriter();

			boolean setcanflag = false;

			String checknum = req.getParameter("checknum");		//单号
			checknum = Utils.nullToSpace(checknum);

			setcanflag = payment.setCheckbookhStatus("G", checknum, "0");
			if (setcanflag) {
				out.print(1);
			}

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0110_editAction", "doCansel()",
					ex.getMessage());
			throw new ServletException("----Error:T0110_editAction.doAdd():出错!---"
					+ ex.getMessage());
		}
	}

	/**
	 * Loads a form prefilled for a supplier by passing the identity, splnum, instocks and
	 * addedtaxinvoice to loadOneCheckbook and printing its XML.
	 */
	private void toSelBySplnumList(EntWebControl servlet, HttpServletRequest req, HttpServletResponse res) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = res.getWriter();
			HttpSession session = req.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String modNum = req.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "Stkpayapp_edit");
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
            String stfcod = (String) session.getAttribute("stfcod");//登陆人员工代码

			String splnum = req.getParameter("splnum");
			if(splnum==null){
				splnum="";
			}
			splnum=splnum.trim();

			// instocks and addedtaxinvoice are passed as received, so either may be null; only
			// splnum is normalized.
			String instocks = req.getParameter("instocks");
			if(splnum==null){
				splnum="";
			}
			splnum=splnum.trim();
			
			String addedtaxinvoice = req.getParameter("addedtaxinvoice");
			if(splnum==null){
				splnum="";
			}
			splnum=splnum.trim();
			
			strXML = payment.loadOneCheckbook(tenantID, modNum, usr_id, usrnam, stfcod,splnum,instocks,addedtaxinvoice);
			res.setHeader("content-type", "text/xml;charset=UTF-8");
			res.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Stkpayapp_editAction", "toAdd()", ex.getMessage());
			throw new ServletException("----Error:Stkpayapp_editAction.toAdd():出错!---"
					+ ex.getMessage());
		}
	}
	/**
	 * Returns the approval detail for one record from getTrademsgdetail with flow type
	 * "paymentflow". Only IOException is caught, and it is logged rather than rethrown.
	 */
	private void toApprove(EntWebControl servlet,
			HttpServletRequest req, HttpServletResponse res) {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = res.getWriter();
			HttpSession session = req.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String checknum = req.getParameter("checknum");		//单号
			checknum = Utils.nullToSpace(checknum);

			String flowflag = req.getParameter("flowflag");		//flowflag
			flowflag = Utils.nullToSpace(flowflag);

			String tacheseqno = req.getParameter("tacheseqno");	//tacheseqno
			tacheseqno = Utils.nullToSpace(tacheseqno);

			String flownum = req.getParameter("flownum");	//flownum
			flownum = Utils.nullToSpace(flownum);

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			// A new TradeflowregBean is made on each call; it is not shared through a field.
			TradeflowregBean tradeflowregBean = new TradeflowregBean();
			strXML =tradeflowregBean.getTrademsgdetail(tenantID, "paymentflow", flownum, checknum, flowflag, tacheseqno, usr_id);
			res.setHeader("content-type", "text/xml;charset=UTF-8");
			res.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "toApprove",
					e.getMessage());
		}
	}

	/*
	 *
	 * 功能：提交审批内容
	 *
	 *
	 */
	private void doApprove(EntWebControl servlet,
			HttpServletRequest req, HttpServletResponse res) {

		// Records one approval action for checknum under "paymentflow". The reply is 1 for P, B
		// and H, 0 or 2 for Z, and nothing for any other act.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = res.getWriter();
			HttpSession session = req.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String checknum = req.getParameter("checknum");		//单号
			checknum = Utils.nullToSpace(checknum);

			String flownum = req.getParameter("flownum");	//flownum
			flownum = Utils.nullToSpace(flownum);

			String tacheseqno = req.getParameter("tacheseqno");	//tacheseqno
			tacheseqno = Utils.nullToSpace(tacheseqno);

			String act = req.getParameter("act");	//act
			act = Utils.nullToSpace(act);			//P通过/B打回/Z参阅/H汇报

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			//审批意见
			String appdec = req.getParameter("appdec");
			appdec = Utils.nullToSpace(appdec);

			//参阅人员/汇报人员
			String referman = req.getParameter("referman");
			referman = Utils.nullToSpace(referman);


			SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
			String ss = ff.format(new Date());

			TradeflowregBean tradeflowregBean = new TradeflowregBean();
			//保存审批结果到appinfo表
			if("P".equals(act)){//通过
				tradeflowregBean.doAddTradeflowappinfo("paymentflow",checknum,tacheseqno,usr_id,"P",appdec,flownum);
				HashMap ma = new HashMap();
				ma.put("checknum", checknum);
				ma.put("strwhere", "");
				ma.put("tacheseqno", tacheseqno);
				ma.put("userid", usr_id);
				ma.put("flownum", flownum);
				ma.put("tenantID", tenantID);
				payment.CheckbookDopass(ma);
				
			}else if("B".equals(act)){//打回

				// Send-back: the appinfo row is written with "B", then CheckbookDoback is called
				// with an empty second argument.
				tradeflowregBean.doAddTradeflowappinfo("paymentflow",checknum,tacheseqno,usr_id,"B",appdec,flownum);
				payment.CheckbookDoback(checknum, "", usr_id, flownum);
				
			}else if(act.equals("Z")){//参阅
				// Rows from getReferman hold a person id in column 0; referman is compared against
				// each of them.
				List list = tradeflowregBean.getReferman(checknum,flownum,tacheseqno,"paymentflow");//排除已参阅过的信息
				int tmp=0;
				if(list!=null&&list.size()>0){
					for(int i=0;i<list.size();i++){
						// The stored id is trimmed but referman is not, so surrounding spaces in
						// the parameter prevent a match.
						if(((java.util.ArrayList)list.get(i)).get(0).toString().trim().equals(referman)){
							tmp=1;
							break;
						}
					}
				}
				// A match prints 0 and saves nothing; otherwise doflowref stores the entry and 2
				// is printed.
				if(tmp==1){
					out.print(0);//禁止重复参阅
				}else{
					//保存参阅结果到referinfo表
					tradeflowregBean.doflowref(checknum, flownum, tacheseqno, appdec, usr_id, referman,"paymentflow");
					out.print(2);//成功
				}
			}else if(act.equals("H")){//汇报
				//保存汇报结果到referinfo表中
				tradeflowregBean.doreply(checknum, flownum, tacheseqno, appdec, usr_id, referman,"paymentflow");
			}
			// P, B and H all print 1 after their branch; Z has already printed its own 0 or 2.
			if(act.equals("P")||act.equals("B")||act.equals("H")){//通过/打回/汇报
					out.print(1);//成功
			}

		} catch (IOException e) {
			// Only IOException is caught here; exceptions thrown by the bean calls propagate out
			// of execute to the container.
			e.printStackTrace();

		}

	}

	/**
	 * Passes the session user and checknum to payment.doBack; it writes no response body, and any
	 * exception is only printed.
	 */
	public void doBack(EntWebControl servlet, HttpServletRequest req, HttpServletResponse res) {
		try {
			HttpSession session = req.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String checknum = req.getParameter("checknum");
            checknum = Utils.nullToSpace(checknum);
			payment.doBack(usr_id,checknum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up supplier details with getPrtSplCod and returns six fields joined by the separator
	 * "&&|&".
	 */
	private void doSplInfoBySplnum (EntWebControl servlet, HttpServletRequest req, HttpServletResponse res) {
		try {
			PrintWriter out = res.getWriter();
			String splnum = req.getParameter("splnum");
			if(splnum==null){
				splnum="";
			}
			
			HashMap resultMap = payment.getPrtSplCod(splnum);
			// Every key read below must be in resultMap; a missing one makes toString throw
			// NullPointerException, which is caught and printed with no output.
			splnum = resultMap.get("splnum").toString().trim();
			String splnam = resultMap.get("splnam").toString().trim();
			String opnbnk = resultMap.get("opnbnk").toString().trim();
			String bnkacc = resultMap.get("bnkacc").toString().trim();
			String opnbnkds = resultMap.get("opnbnkds").toString().trim();
			String bnkaccds = resultMap.get("bnkaccds").toString().trim();
			// An empty bnkaccds becomes one space, so the string ends with "&&|& " instead of a
			// bare separator.
			if("".equals(bnkaccds)){
				bnkaccds =" ";
			}
			String success=splnum + "&&|&" + splnam + "&&|&" + opnbnk + "&&|&" + bnkacc + "&&|&" + opnbnkds + "&&|&" + bnkaccds;
			res.setHeader("content-type", "text/xml;charset=UTF-8");
			res.setContentType("text/xml;charset=UTF-8");
			out.print(success);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects the identity, strnum, formId, checknum and exrate into a map for getFeepaymentBySpl
	 * and prints the XML it returns.
	 */
	private void getFeeBySpl(EntWebControl servlet, HttpServletRequest req, HttpServletResponse res) {

		String strnum = req.getParameter("strnum");
		if (strnum == null)strnum="";
		HttpSession session = req.getSession(true);
		String usr_id = session.getAttribute("usr_id")==null?"":session.getAttribute("usr_id").toString().trim();
		String usrnam = (String) session.getAttribute("usrnam");
		usrnam = Utils.nullToSpace(usrnam);
		String tenantID = (String) session.getAttribute("CST_ID");
		tenantID = Utils.getTenantID(tenantID);			
		String stf_id = (String)session.getAttribute("stfcod");
		if(stf_id==null){stf_id="";}
		String formId = req.getParameter("formId");
		// The literal texts "null" and "undefined" count as missing, and formId then falls back to
		// "toUpd".
		if(formId == null || "".equals(formId) ||"null".equals(formId)||"undefined".equals(formId)){
			formId = "toUpd";
		}
		String checknum = req.getParameter("checknum");
		// An empty checknum is kept as "", and the two placeholder texts are also mapped to "".
		if(checknum == null || "null".equals(checknum) || "undefined".equals(checknum)){
			checknum = "";
		}
		String exrate = req.getParameter("exrate");
		// Besides null and "", the texts "null" and "undefined" also fall back to the default
		// rate.
		if(exrate == null || "".equals(exrate) ||"null".equals(exrate)||"undefined".equals(exrate)){
			//币别默认如果不选，则默认为人民币
			exrate = "1.0";
		}
		HashMap param = new HashMap();
		param.put("usr_id", usr_id);
		param.put("usrnam", usrnam);
		param.put("tenantID", tenantID);
		param.put("strnum", strnum);
		param.put("stf_id", stf_id);
		param.put("formId", formId);
		param.put("checknum", checknum);
		param.put("exrate", exrate);
		
		PrintWriter out = null;
		StringBuffer sbu = null;
		try {
			out = res.getWriter();
			sbu = new StringBuffer("");
			sbu = payment.getFeepaymentBySpl(param);
			res.setHeader("content-type", "text/xml;charset=UTF-8");
			res.setContentType("text/xml;charset=UTF-8");
			out.print(sbu);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Confirms the payment with doStockpaymentOK and prints "1" or "2". On success it also looks
	 * up a contract for checknum and, when one is found, adds a tracking entry through
	 * OrderTrack.addbill.
	 */
	private void doSavePayment(EntWebControl servlet, HttpServletRequest req, HttpServletResponse res) {
		String checknum = req.getParameter("checknum");
		// The literal text "null" is treated as a missing checknum.
		if (checknum==null||"null".equals(checknum))checknum="";
		HttpSession session = req.getSession(true);
		String tenantID = (String) session.getAttribute("CST_ID");
		tenantID = Utils.getTenantID(tenantID);			
		String stf_id = (String) session.getAttribute("stfcod");
		if(stf_id==null){stf_id="";}
		String usr_id = session.getAttribute("usr_id")==null?"":session.getAttribute("usr_id").toString().trim();
		String usrnam = (String) session.getAttribute("usrnam");
		usrnam = Utils.nullToSpace(usrnam);
		usrnam = Utils.nullToSpace(usrnam);
		String exrate = req.getParameter("exrate");
		// Unlike getFeeBySpl, only null and "" fall back here; the texts "null" and "undefined"
		// pass through unchanged.
		if(exrate == null || "".equals(exrate)){//币别默认如果不选，则默认为人民币
			exrate = "1.0";
		}
		String paymentDate = req.getParameter("paymentDate");
		// A missing date becomes a fixed default timestamp string, already in the full date-time
		// form the bean receives.
		if(paymentDate == null){
			paymentDate = "1900-01-01 00:00:00.000";
		}else{
			paymentDate = paymentDate.toString().trim();
		}
		// Ten characters or fewer means no time part: a yyyy-MM-dd value grows from 10 to 23
		// characters with " 00:00:00.000" appended, and an empty value becomes just that suffix.
		if(paymentDate.length()<=10){
			paymentDate+=" 00:00:00.000"; 
		}
		HashMap param = new HashMap();
		param.put("usr_id", usr_id);
		param.put("usrnam", usrnam);
		param.put("tenantID", tenantID);
		param.put("stf_id", stf_id);
		param.put("checknum", checknum);
		param.put("exrate", exrate);
		param.put("paymentDate", paymentDate);
		
		PrintWriter out = null;
		try {
			out = res.getWriter();
			boolean f = payment.doStockpaymentOK(param);
			if(f){
				// "1" is written before contract tracking runs, so an exception during tracking
				// still leaves "1" in the response and is only printed.
				out.print("1");
				/**
				 * 添加合同跟踪
				 */
				String contract = payment.getContractByInstock(checknum);
				// An empty string from getContractByInstock means no linked contract, and no
				// tracking entry is added.
				if(!"".equals(contract)){//如果有关联合同
					OrderTrack ordertrack = new OrderTrack();
					ordertrack.addbill(contract, usr_id, "货款已付款", "申请单号："+checknum);
				}
			}else{
				out.print("2");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//判断申请单中，所选的入库单是否已经存在再其他申请单中
	private void doCheckInstocknum(EntWebControl servlet, HttpServletRequest req,
			HttpServletResponse res) {
		// Collects the grid1 row ids into a comma list and, only when formId is
		// "toSelBySplnumList", asks checkInstocknum whether they are used elsewhere. '0' means no
		// conflict; otherwise the bean's text is printed.
		try {
			Document oDoc = (Document) req.getAttribute("oDoc");
			HttpSession session = req.getSession(true);
			// 获取输出流对象
			PrintWriter out = res.getWriter();

			String modNum = req.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "Stkpayapp_edit");
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);			
			String shipmentnum = req.getParameter("shipmentnum");
			if(shipmentnum==null){
				shipmentnum="";
			}
			shipmentnum=shipmentnum.trim();

			String formId = req.getParameter("formId");
			if(formId==null){
				formId="";
			}
			formId=formId.trim();
			
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			String instocknums = "";//申请单中的所有入库单
			// 获取根节点
			Element oRoot = oDoc.getRootElement();
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";

			if (oRoot.elements("metadata").size() > 0) {
				// ****** 解析单据子表 ***********************************************************
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				if (null != oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")) {
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						// Example: row ids 11 and 12 build "11,12,", and the trim below gives
						// "11,12".
						instocknums += rowElem.attributeValue("id") + ",";
					}
				}
				// With no rows, or any other formId, the reply is '0' without a lookup.
				if (!("".equals(instocknums)) && "toSelBySplnumList".equals(formId)) {
					instocknums = instocknums.substring(0, instocknums.length() - 1);
					HashMap hm = new HashMap();
					hm.put("tenantID", tenantID);
					hm.put("instocknums", instocknums);
					hm.put("shipmentnum", shipmentnum);
					String boon = payment.checkInstocknum(hm);
					// An empty result from checkInstocknum is reported as '0'; print(char) writes
					// the same single character a "0" string would.
					if ("".equals(boon)) {
							out.print('0');
					} else {
						out.print(boon);
					}
				} else {
					out.print('0');
				}

			} else {
				out.print('0');
			}
		} catch (Exception ex) {
			// Failures are logged but not rethrown, so the client may receive an empty response.
			ex.printStackTrace();
			log.writeLog("ERROR", "", "", "Stkpayapp_editAction",
					"doCheckInstocknum()", ex.getMessage());

		}
	}
	/**
	 * 根据查询条件(简称或者客户名称)得到客户名称
	 * @param servlet
	 * @param req
	 * @param res
	 */
	public void getCustomer(EntWebControl servlet, HttpServletRequest req, HttpServletResponse res){
		// Returns JSON with one customername field holding the bean's match; the lookup runs only
		// when both parameter and searchType are non-empty.
		try {
			PrintWriter out = res.getWriter();
			String parameter=req.getParameter("parameter");
			if(parameter==null||parameter.equals("")){
				parameter="";//查询客户时文本框输入的字段
			}
			String searchType=req.getParameter("searchType");
			if(searchType==null||searchType.equals("")){
				searchType="";//查询条件的类型(简称或者名称)
			}
			String json="{ \"customername\":\""+parameter+"\",\"display\":\""+searchType+"\"} ";
			String customer="";//要得到的客户名称
			HashMap map=new HashMap();
			map.put("parameter", parameter);
			map.put("searchType", searchType);
			// If either input is empty, customer stays "" and the reply is {"customername":""}.
			if(!(searchType.equals("")||parameter.equals(""))){
				customer=payment.getCustomername(map);
			}
			// Only customer is sent back; parameter and searchType do not appear in the response.
			json="{ \"customername\":\""+customer+"\"} ";
			out.print(json);
		} catch (Exception ex) {
			ex.printStackTrace();
			log.writeLog("ERROR", "", "", "Stkpayapp_editAction",
					"getCustomer()", ex.getMessage());
		}
	}
}

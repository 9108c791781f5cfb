/*
 * Serves one servlet entry point for sample dispatches (寄样单), their receipts (寄样回执单) and sample
 * lists (样品清单). execute reads the "method" request parameter and forwards to one private handler.
 * Each handler takes tenant and user from the session keys CST_ID, usr_id, usrnam and stfcod and
 * normalizes its request parameters. It then calls the shared PostSampleSesBean, TradeflowregBean,
 * ShipSesBean or Quotation instance and writes back XML text or a short status code. Save handlers
 * read a dom4j Document from the request attribute "oDoc", copying form items into header beans
 * and grid rows into Vectors of ArrayLists. The bean fields are rebuilt by execute on every call,
 * so handlers only work when reached through execute.
 */
package belvemex.trade;

import common.log.Logger;
import common.utils.Utils;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.IOException;
import java.io.PrintWriter;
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

import postsample.FeedBackBean;
import postsample.PostSampleSesBean;
import postsample.PostSampleSeshBean;
import postsample.PostSamplehBean;
import postsample.SampleinhBean;

import quoteprice.Quotation;

import shipment.ShipSesBean;

import trade.baseinfo.TradeflowregBean;

/**
 * 寄样单相关操作
 */
public class T0220_editAction extends EntWebAction {
	/**
	 * Logger used by every handler's catch block; execute replaces it with a fresh instance on
	 * each call, so this initial instance serves only until the first request.
	 */
	Logger log = new Logger();
	/**
	 * Data-access bean behind almost every handler (dispatches, receipts, sample lists, workflow
	 * steps); null until execute has assigned it, and reassigned on every call.
	 */
	PostSampleSesBean postSample = null;
	/**
	 * Workflow bean supplying flow lists, step sequence numbers, referrals, replies and approval
	 * records for the "postspflow" and "Sampleflow" flows; same lifecycle as postSample.
	 */
	TradeflowregBean tradeflowregBean = null;
	/**
	 * Shipment bean used for listing shipment notices and for removing linked rows after a
	 * customer dispatch is updated; assigned by execute like the other beans.
	 */
	ShipSesBean shipSes=null;
	/**
	 * Quotation bean used to list quotations and to read a document's current status before any
	 * approval action is applied.
	 */
	Quotation quotation  = null;

	/**
	 * Entry point: rebuilds the four beans, then dispatches on the "method" parameter. Matching is
	 * exact and case-sensitive after trimming; a missing parameter becomes empty and, like any
	 * unknown name, matches no branch, so nothing is written to the response.
	 */
	public void execute(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		log = new Logger();
		// Beans are constructed in a fixed order; if one constructor throws, the stack trace is
		// only printed and dispatch still goes ahead, so a handler may run with the bean left from
		// an earlier call, or null on the very first call.
		try {
			quotation  = new quoteprice.Quotation();
			postSample = new PostSampleSesBean();
			tradeflowregBean = new TradeflowregBean();
			shipSes = new ShipSesBean();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Trimming lets a value with stray blanks such as " doAdd" still match; case still has to
		// be exact.
		String method = request.getParameter("method");
		if (method == null) {
			method = "";
		} else {
			method = method.trim();
		}
		// Error handling belongs to each handler: the form and save handlers rethrow as
		// ServletException, while most list and lookup handlers only log and leave the response
		// empty.
		if (method.equals("toAdd")) {
			toAdd(servlet, request, response);					//寄样单新增初始化
		} else if (method.equals("doAdd")) {
			doAdd(servlet, request, response);					//保存新增
		} else if (method.equals("toUpd")) {					//修改寄样单初始化
			toUpd(servlet, request, response);
		} else if (method.equals("doUpd")) {
			doUpd(servlet, request, response);					//保存修改
		} else if (method.equals("doCansel")) {
			doCansel(servlet, request, response);				//取消单据
		} else if (method.equals("toSelectPost")) {				//工单查询
			toSelectPost(servlet, request, response);
		}  else if (method.equals("toListPostSample")) {		//列表查询
			toListPostSample(servlet, request, response);
		} else if (method.equals("doDel")) {
			doDel(servlet, request, response);					//删除寄样单
		} else if (method.equals("doRecover")){
			doRecover(servlet, request, response);				//恢复单据
		} else if (method.equals("toSelectPostForkj")) {		//寄样单录入-寄样弹出
			toSelectPostForkj(servlet, request, response);
		} else if (method.equals("toListSampleout")) {			//寄样回执单列表查询
			toListSampleout(servlet, request, response);
		} else if (method.equals("toSampleoutadd")) {			//寄样回执单新增初始化
			toSampleoutadd(servlet, request, response);
		} else if (method.equals("doSampleoutadd")) {			//寄样回执单保存新增
			doSampleoutadd(servlet, request, response);
		} else if (method.equals("toSampleoutupd")) {			//寄样回执单修改初始化
			toSampleoutupd(servlet, request, response);
		} else if (method.equals("doSampleoutupd")) {			//寄样回执单保存修改
			doSampleoutupd(servlet, request, response);
		} else if (method.equals("doSampleoutCansel")) {
			doSampleoutCansel(servlet, request, response);		//寄样回执单取消
		} else if (method.equals("toSelectSamplelist")) {			//样品清单选择
			toSelectSamplelist(servlet, request, response);
		} else if (method.equals("getSamplelistHistory")) {			//寄样流程图
			getSamplelistHistory(servlet, request, response);
		}   else if (method.equals("toapprove")) {					//寄样流程审批 初始化
			toApprove(servlet, request, response);
		} else if (method.equals("doapprove")) {					//寄样流程审批
			doApprove(servlet, request, response);
		} else if (method.equals("toGetXMLSample")){				//样品清单列表
			togetxmlsample(servlet, request, response);
		} else if (method.equals("toGetXMLconnam")){				//样品清单联系人
			toGetXMLconnam(servlet, request, response);
		} else if (method.equals("toGetXMLShipment")){				//选择出货通知单
			toGetXMLShipment(servlet,request,response);
		} else if (method.equals("toUpdToShipment")){				//选择出货通知单
			toUpdToShipment(servlet,request,response);
		} else if (method.equals("toListDyXML")){				//动态询价单关联选项卡
			toListDyXML(servlet,request,response);
		}else if (method.equals("toUpdToQuote")){				//选择报价单
			toUpdToQuote(servlet,request,response);
		}else if (method.equals("doDelYp")){					//删除样品
			doDelYp(servlet,request,response);
		}else if(method.equals("getSampOrderApp")){
			getSampOrderApp(servlet, request, response);		//任务流程图-审批
		}else if (method.equals("getTradeflowappinfo")) {
			getTradeflowappinfo(servlet, request, response);	//任务流程图-查看
		} else if (method.equals("toAddSample")) {	/*样品清单*/
			toAddSample(servlet, request, response);			//样品清单新增初始化
		} else if (method.equals("doAddSample")) {	/*样品清单*/
			doAddSample(servlet, request, response);
		} else if (method.equals("toUpdSample")) {	/*样品清单*/
			toUpdSample(servlet, request, response);
		} else if (method.equals("doUpdSample")) {	/*样品清单*/
			doUpdSample(servlet, request, response);
		} else if (method.equals("doCanselSample")) {	/*样品清单*/
			doCanselSample(servlet, request, response);
		} else if (method.equals("getQuoteSample")) {	         //报价单带入
			getQuoteSample(servlet, request, response);
		} else if (method.equals("getListForSample")) {	         //样品选择列表
			getListForSample(servlet, request, response);
		} else if (method.equals("toGetSelected")){				//样品清单列表
			toGetSelected(servlet, request, response);
		} else if(method.equals("doSampleApprove")){
			doSampleApprove(servlet, request, response);		//样品清单任务流程图-审批
		} else if(method.equals("toSampleApprove")){			//样品清单任务流程图-查看
			toSampleApprove(servlet, request, response);
		} 

	}

	/**
	 * 查询工单信息
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void toSelectPost(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Returns the XML list behind the work-order selection popup. Every filter is normalized
		// to a trimmed string, empty when absent, gathered into one HashMap and handed to
		// getListSelsectPostForjy, whose XML is written back as UTF-8 text/xml.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			// getSession(true) creates a session when none exists, so every session attribute read
			// below can be null and must fall back to a default.
			HttpSession session = request.getSession(true);
			// 取session里保存的用户相关的值
			String usr_id = (String) session.getAttribute("usr_id");
			// The null guard comes before trim because trim on a null attribute would throw; this
			// guard-then-trim pattern repeats for every value in the class.
			if(usr_id == null){
				usr_id = "";
			}
			usr_id = usr_id.trim();
			
			String helpmark =request.getParameter("helpmark");
			if(helpmark==null||helpmark.equals("")){
				helpmark = "";
			}
			helpmark =helpmark.trim();
			
			String postPerson =request.getParameter("postPerson");
			if(postPerson==null||postPerson.equals("")){
				postPerson = "";
			}
			postPerson =postPerson.trim();
			
			String company =request.getParameter("company");
			if(company==null||company.equals("")){
				company = "";
			}
			company =company.trim();

			
			// modNum falls back to "postsample" here, unlike the "T0220_edit" default used by the
			// dispatch form handlers.
			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals("")) {
				modNum = "postsample";
			}
			modNum = modNum.trim();
			// In the lookup handlers an absent or empty CST_ID becomes "DBA"; the save and cancel
			// handlers instead keep an empty tenant.
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null|| tenantID.equals("")) {
				tenantID = "DBA";
			}
			tenantID = tenantID.trim();
			// Missing dates widen the range to 1900-01-01 through 3000-01-01, so a request without
			// dates does not narrow the result by date at all.
			String bdate = request.getParameter("bdate");
			if (bdate == null || bdate.equals("")) {

				bdate = "1900-01-01";
			} else

				bdate = bdate.trim();
			String edate = request.getParameter("edate");
			if (edate == null || edate.equals("")) {
				edate = "3000-01-01";
			} else
				edate = edate.trim();
			String expressRegnum = request.getParameter("expressRegnum");
			if(expressRegnum ==null || expressRegnum.equals("")){
				expressRegnum = "";
			}
			expressRegnum = expressRegnum.trim();
			String gesnam = request.getParameter("gesnam");
			if (gesnam == null||gesnam.equals("")) {
				gesnam = "";
			} else
				gesnam = gesnam.trim();
			String destination = request.getParameter("destination");
			if(destination==null||destination.equals("")){
				destination = "";
			}
			destination =destination.trim();
			String productnum = request.getParameter("productnum");
			if(productnum==null||productnum.equals("")){
				productnum = "";
			}
			productnum =productnum.trim();
			String postNo = request.getParameter("postNo");
			if(postNo==null||postNo.equals("")){
				postNo="";
			}
			postNo =postNo.trim();
			String conman = request.getParameter("conman");
			if(conman==null||conman.equals("")){
				conman = "";
			}
			conman =conman.trim();
			// The client-supplied where text is run through Utils.specCharInSQL before it is
			// stored in the map under "where".
			String where = request.getParameter("where"); 
			if (where == null || where.equals("")) {
				where = "";
			}
			where = Utils.specCharInSQL(where);
			// 判断分页参数是否为空
			String pageCount = request.getParameter("pageCount");
			// Paging defaults to 20 rows on page 1; both stay strings in this map, whereas the
			// list handlers further down parse them to int.
			if (pageCount == null || pageCount.equals("")) {
				pageCount = "20";
			}
			pageCount = pageCount.trim();
			String pageIndex = request.getParameter("pageIndex");
			if (pageIndex == null || pageIndex.equals("")) {
				pageIndex = "1";
			}
			pageIndex = pageIndex.trim();
			// 把查询参数封装起来
			HashMap conditionHM = new HashMap();
			// Map keys must match what getListSelsectPostForjy looks up; note that the module is
			// stored under "modid", not "modNum".
			conditionHM.put("tenantID",tenantID);
			conditionHM.put("modid", modNum);
			conditionHM.put("usr_id", usr_id);
			conditionHM.put("bdate", bdate);
			conditionHM.put("edate", edate);
			conditionHM.put("where", where);
			conditionHM.put("pageCount", pageCount);
			conditionHM.put("pageIndex", pageIndex);
			conditionHM.put("postPerson",postPerson);
			conditionHM.put("company",company);
			conditionHM.put("expressRegnum",expressRegnum);
			conditionHM.put("gesnam",gesnam);
			conditionHM.put("destination",destination);
			conditionHM.put("productnum",productnum);
			conditionHM.put("postNo",postNo);
			conditionHM.put("conman",conman);

			strXML = postSample.getListSelsectPostForjy(conditionHM);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			// Failures are only logged with the exception message; the client receives an empty or
			// partial body and no error status from this code.
			log.writeLog("ERROR", "", "", "T0220_editAction", "toSelectPost()",
					ex.getMessage());
		}
	}
	
	/**
	 * 单据取消
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doCansel(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Cancels one dispatch by writing status "0" through setStatus for tenant, dispatch number
		// and shipment number, then answers 1. doApprove later reads this same "0" from
		// tbt_postsampleh and refuses to approve.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String postsamplenum = request.getParameter("postsamplenum");
			String shipmentnum = request.getParameter("shipmentnum");
			// shipmentnum is null-guarded but, unlike postsamplenum, not trimmed, so it reaches
			// setStatus exactly as the client sent it.
			if(shipmentnum==null){
				shipmentnum = "";
			}
			if (postsamplenum == null) {
				postsamplenum = "";
			}
			postsamplenum = postsamplenum.trim();
			// The tenant comes only from the session; an absent CST_ID is passed on as an empty
			// string rather than "DBA".
			String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null) {
                tenantID = "";
            }
            tenantID = tenantID.trim();	
			postSample.setStatus(tenantID,postsamplenum,shipmentnum,"0");
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220_editAction", "doCansel()",
					ex.getMessage());
			// Any failure, including one inside setStatus, is logged and rethrown as
			// ServletException, so the client never sees the 1 in that case.
			throw new ServletException(
					"----Error:T0220_editAction.doCansel():出错!---"
							+ ex.getMessage());
		}
	}
	/**
	 * 寄样单新增初始化
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void toAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Builds the XML that pre-fills a new dispatch form. type picks the variant: "P" uses the
		// PT builder, "K" or empty the customer builder, "G" the supplier builder; all receive
		// tenant, module, user id and user name.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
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
			String modNum = request.getParameter("modNum");
			if (modNum == null) {
				modNum = "T0220_edit";
			}
			modNum = modNum.trim();
			String type = request.getParameter("type");
			// A missing type defaults to "K", so callers that never send the parameter get the
			// customer form.
			if(type == null){
				type = "K";
			}
			type = type.trim();
			
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			// A type outside P, K, G and empty matches no branch, leaving strXML empty, and that
			// empty body is still written out as XML.
			if("P".equals(type)){//PT
				strXML = postSample.getPostSampleToAddForPT(tenantID,
						modNum, usr_id, usrnam);
			}else if("K".equals(type)||"".equals(type)){//客人
				strXML = postSample.getPostSampleToAdd(tenantID,
						modNum, usr_id, usrnam);
			}else if("G".equals(type)){
				strXML = postSample.getPostSampleToAddForGYS(tenantID,
						modNum, usr_id, usrnam);
			}
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220_editAction", "toAdd()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0220_editAction.toAdd():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 单据保存
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Saves a new dispatch from the posted dom4j document. It checks that the form's
		// postsamplenum is unused, copies form items into a PostSamplehBean according to type,
		// collects grid rows, and answers -1 when the number was taken and 1 otherwise.
		try {
			// oDoc must already be in the request attributes; when it is absent, getRootElement
			// throws and the request ends in ServletException.
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals("")) {
				modNum = "T0220_edit";
			}
			modNum = modNum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			// Unlike toAdd, a missing type is left empty here, which the customer branch below
			// accepts the same as "K".
			String type = request.getParameter("type");
			if(type == null) {
				type = "";
			}
			type = type.trim();
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			// Starts at "Y" so a document without any metadata element gets the same -1 reply as a
			// duplicate number.
			String strExistPostsamplenum = "Y";
			// 表单信息
			if (oRoot.elements("metadata").size() > 0) {
				
				xpath = "/root/metadata[@category=\"form\"]";
				// New forms are located by category="form", whereas doUpd looks them up by
				// name="form1"; the posted XML has to carry whichever attribute the handler asks
				// for.
				Eform = (Element) oDoc.selectSingleNode(xpath);
				PostSamplehBean postsamplehBean = new PostSamplehBean();
				
				String postsamplenum  = ((Element) Eform.selectNodes("item[@name=\"postsamplenum\"]")
						.get(0)).getText().trim();
				// isExistPostsamplenum must return "N" after trimming for anything to be saved;
				// any other answer skips the save and leads to the -1 reply.
				strExistPostsamplenum = postSample.isExistPostsamplenum(tenantID, postsamplenum);
				if (strExistPostsamplenum.trim().equals("N")) {
					if("".equals(type)||"K".equals(type)){//客人
						// Every item is read as element 0 of selectNodes, so each listed item name
						// must exist in the form; a missing one throws IndexOutOfBoundsException
						// and the save is abandoned with ServletException.
						postsamplehBean.setPostsamplenum(((Element) Eform.selectNodes("item[@name=\"postsamplenum\"]")
								.get(0)).getText().trim());
						postsamplehBean.setPostdate(((Element) Eform.selectNodes("item[@name=\"postdate\"]").get(0))
								.getText().trim());
						postsamplehBean.setPostperson(((Element) Eform.selectNodes("item[@name=\"postperson\"]")
								.get(0)).getText().trim());
						postsamplehBean.setGesnum(((Element) Eform.selectNodes("item[@name=\"gesnum\"]").get(0))
								.getText().trim());
						postsamplehBean.setGesnam(((Element) Eform.selectNodes("item[@name=\"gesnam\"]").get(0))
								.getText().trim());
						// This postdirection value is later overwritten from the postdirectionID
						// item, so the stored value is the one from postdirectionID.
						postsamplehBean.setPostdirection(((Element) Eform.selectNodes("item[@name=\"postdirection\"]")
								.get(0)).getText().trim());
						postsamplehBean.setGesadd(((Element) Eform.selectNodes("item[@name=\"gesadd\"]").get(0))
								.getText().trim());
						postsamplehBean.setExpresscomnum(((Element) Eform.selectNodes("item[@name=\"expresscomnum\"]")
								.get(0)).getText().trim());
						postsamplehBean.setExpressnum(((Element) Eform.selectNodes("item[@name=\"expressnum\"]")
								.get(0)).getText().trim());
						postsamplehBean.setSamplefeepayflag(((Element) Eform.selectNodes("item[@name=\"samplefeepayflag\"]")
								.get(0)).getText().trim());
						
						postsamplehBean.setPaymode(((Element) Eform.selectNodes("item[@name=\"paymode\"]").get(0))
								.getText().trim());
						postsamplehBean.setCharge(((Element) Eform.selectNodes("item[@name=\"charge\"]").get(0))
								.getText().trim());
						postsamplehBean.setContent(((Element) Eform.selectNodes("item[@name=\"content\"]").get(0))
								.getText().trim());
						postsamplehBean.setRemark(((Element) Eform.selectNodes("item[@name=\"remark\"]").get(0))
								.getText().trim());
						postsamplehBean.setRemindnd(((Element) Eform.selectNodes("item[@name=\"reminddays\"]").get(0))
								.getText().trim());
						postsamplehBean.setConman(((Element) Eform.selectNodes("item[@name=\"connectman\"]").get(0))
								.getText().trim());
						
						// Amount, currency and exchange-rate fields are passed on as trimmed text;
						// no numeric parsing or validation happens in this class.
						postsamplehBean.setEAmt(((Element) Eform.selectNodes("item[@name=\"totaleamt\"]").get(0))
								.getText().trim());
						postsamplehBean.setAmt(((Element) Eform.selectNodes("item[@name=\"totalamt\"]").get(0))
								.getText().trim());
						postsamplehBean.setDocnam(((Element) Eform.selectNodes("item[@name=\"docnam\"]").get(0)).getText().trim());
						postsamplehBean.setCursys(((Element) Eform.selectNodes("item[@name=\"cursys\"]").get(0)).getText().trim());
						postsamplehBean.setExrate(((Element) Eform.selectNodes("item[@name=\"exrate\"]").get(0)).getText().trim());
						
						postsamplehBean.setOperator(((Element) Eform.selectNodes("item[@name=\"operator\"]").get(0))
								.getText().trim());
						
						postsamplehBean.setPostcompany(((Element) Eform.selectNodes("item[@name=\"postcompany\"]")
								.get(0)).getText().trim());
						postsamplehBean.setPosttel(((Element) Eform.selectNodes("item[@name=\"posttel\"]").get(0))
								.getText().trim());
						postsamplehBean.setPostadd(((Element) Eform.selectNodes("item[@name=\"postadd\"]").get(0))
								.getText().trim());
						postsamplehBean.setOrigin(((Element) Eform.selectNodes("item[@name=\"origin\"]").get(0))
								.getText().trim());
						postsamplehBean.setOriginzip(((Element) Eform.selectNodes("item[@name=\"originzip\"]").get(0))
								.getText().trim());
						postsamplehBean.setGestel(((Element) Eform.selectNodes("item[@name=\"gestel\"]").get(0))
								.getText().trim());
						postsamplehBean.setDestination(((Element) Eform.selectNodes("item[@name=\"destination\"]").get(0))
								.getText().trim());
						postsamplehBean.setGeszip(((Element) Eform.selectNodes("item[@name=\"geszip\"]").get(0))
								.getText().trim());
						// This second setPostdirection call replaces the value set from the
						// postdirection item above.
						postsamplehBean.setPostdirection(((Element) Eform.selectNodes("item[@name=\"postdirectionID\"]").get(0))
								.getText().trim());
						postsamplehBean.setShipmentnum(((Element) Eform.selectNodes("item[@name=\"shipmentnum\"]").get(0))
								.getText().trim());
						postsamplehBean.setWeight(((Element) Eform.selectNodes("item[@name=\"weight\"]").get(0))
								.getText().trim());
						
						// grid1 holds the sample lines; rows are read only when at least one row
						// node exists, otherwise v stays null and doSavePostSample receives null
						// for the lines.
						xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
						Egrade = (Element) oDoc.selectSingleNode(xpath);
						Vector v = null;
						ArrayList lst = null;
						if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
							v = new Vector();
							// Row layout passed on: the row id attribute, then cells from index 1
							// onward (cell 0 is never read), then the pic and pic_path userdata,
							// and last the dispatch number. A row with four cells yields [id,
							// cell1, cell2, cell3, pic, pic_path, postsamplenum], seven entries.
							for (int i = 0; i < Egrade.elements("row").size(); i++) {
								rowElem = (Element) Egrade.elements("row").get(i);
								lst = new ArrayList();
								lst.add(rowElem.attributeValue("id"));
								for (int j = 1; j < rowElem.elements("cell").size(); j++) {
									lst.add(((Element) rowElem.elements("cell").get(j))
											.getText());
								}
								// Each row must carry userdata named pic and pic_path; a row
								// without them throws on get(0) and aborts the whole save.
								lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]")
										.get(0)).getText().trim());
								lst.add(((Element) rowElem.selectNodes(
										"userdata[@name=\"pic_path\"]").get(0))
										.getText().trim());
								// The dispatch number is re-read from the form for every row so
								// each line list ends with its header key.
								lst.add(((Element) Eform.selectNodes("item[@name=\"postsamplenum\"]")
										.get(0)).getText().trim());
								v.add(lst);
							}
						}
						// grid2 carries the feedback rows; like grid1, it is only read when a row
						// exists, otherwise v1 stays null.
						xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
						Egrade = (Element) oDoc.selectSingleNode(xpath);
						// 反馈信息
						Vector v1 = null;
						FeedBackBean feedBackBean = null;
						if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
							v1 = new Vector();
							for (int i = 0; i < Egrade.elements("row").size(); i++) {
								rowElem = (Element) Egrade.elements("row").get(i);
								feedBackBean = new FeedBackBean();
								feedBackBean.setPostsamplenum(((Element) Eform.selectNodes("item[@name=\"postsamplenum\"]").get(0))
										.getText().trim());
								// Feedback uses fixed cell positions 2 to 5 for time, contact,
								// content and explanation, so every feedback row needs at least
								// six cells; cells 0 and 1 are not read.
								feedBackBean.setFbtime(((Element) rowElem.elements("cell").get(2)).getText());
								feedBackBean.setConman(((Element) rowElem.elements("cell").get(3)).getText());
								feedBackBean.setContent(((Element) rowElem.elements("cell").get(4)).getText());
								feedBackBean.setExplain(((Element) rowElem.elements("cell").get(5)).getText());
								v1.add(feedBackBean);
							}
						}
						// The customer branch saves header, lines and feedback in one call under
						// module "T0220_edit", independent of the modNum request parameter.
						postSample.doSavePostSample(tenantID,"T0220_edit",postsamplehBean, v, v1);
					}else if("P".equals(type)){
						postsamplehBean.setPostsamplenum(((Element) Eform.selectNodes("item[@name=\"postsamplenum\"]")
								.get(0)).getText().trim());
						postsamplehBean.setPostdate(((Element) Eform.selectNodes("item[@name=\"postdate\"]").get(0))
								.getText().trim());
						postsamplehBean.setPostperson(((Element) Eform.selectNodes("item[@name=\"postperson\"]")
								.get(0)).getText().trim());
						postsamplehBean.setGesnum(((Element) Eform.selectNodes("item[@name=\"gesnum\"]").get(0))
								.getText().trim());
						postsamplehBean.setGesnam(((Element) Eform.selectNodes("item[@name=\"gesnam\"]").get(0))
								.getText().trim());
						postsamplehBean.setGesadd(((Element) Eform.selectNodes("item[@name=\"gesadd\"]").get(0))
								.getText().trim());
						postsamplehBean.setExpresscomnum(((Element) Eform.selectNodes("item[@name=\"expresscomnum\"]")
								.get(0)).getText().trim());
						postsamplehBean.setExpressnum(((Element) Eform.selectNodes("item[@name=\"expressnum\"]")
								.get(0)).getText().trim());
						
						postsamplehBean.setPaymode(((Element) Eform.selectNodes("item[@name=\"paymode\"]").get(0))
								.getText().trim());
						postsamplehBean.setCharge(((Element) Eform.selectNodes("item[@name=\"charge\"]").get(0))
								.getText().trim());
						postsamplehBean.setContent(((Element) Eform.selectNodes("item[@name=\"content\"]").get(0))
								.getText().trim());
						postsamplehBean.setRemark(((Element) Eform.selectNodes("item[@name=\"remark\"]").get(0))
								.getText().trim());
						postsamplehBean.setRemindnd(((Element) Eform.selectNodes("item[@name=\"reminddays\"]").get(0))
								.getText().trim());
						postsamplehBean.setConman(((Element) Eform.selectNodes("item[@name=\"connectman\"]").get(0))
								.getText().trim());
						
						postsamplehBean.setOperator(((Element) Eform.selectNodes("item[@name=\"operator\"]").get(0))
								.getText().trim());
						
						postsamplehBean.setPostcompany(((Element) Eform.selectNodes("item[@name=\"postcompany\"]")
								.get(0)).getText().trim());
						postsamplehBean.setPosttel(((Element) Eform.selectNodes("item[@name=\"posttel\"]").get(0))
								.getText().trim());
						postsamplehBean.setPostadd(((Element) Eform.selectNodes("item[@name=\"postadd\"]").get(0))
								.getText().trim());
						postsamplehBean.setOrigin(((Element) Eform.selectNodes("item[@name=\"origin\"]").get(0))
								.getText().trim());
						postsamplehBean.setOriginzip(((Element) Eform.selectNodes("item[@name=\"originzip\"]").get(0))
								.getText().trim());
						postsamplehBean.setGestel(((Element) Eform.selectNodes("item[@name=\"gestel\"]").get(0))
								.getText().trim());
						postsamplehBean.setDestination(((Element) Eform.selectNodes("item[@name=\"destination\"]").get(0))
								.getText().trim());
						postsamplehBean.setGeszip(((Element) Eform.selectNodes("item[@name=\"geszip\"]").get(0))
								.getText().trim());
						postsamplehBean.setPostdirection(((Element) Eform.selectNodes("item[@name=\"postdirectionID\"]").get(0))
								.getText().trim());
						postsamplehBean.setWeight(((Element) Eform.selectNodes("item[@name=\"weight\"]").get(0))
								.getText().trim());
						
						postSample.SaveOnePostSampleh(tenantID,postsamplehBean);
					}else if("G".equals(type)){//供应商
						
						postsamplehBean.setPostsamplenum(((Element) Eform.selectNodes("item[@name=\"postsamplenum\"]")
								.get(0)).getText().trim());
						postsamplehBean.setPostdate(((Element) Eform.selectNodes("item[@name=\"postdate\"]").get(0))
								.getText().trim());
						postsamplehBean.setPostperson(((Element) Eform.selectNodes("item[@name=\"postperson\"]")
								.get(0)).getText().trim());
						postsamplehBean.setSplnum(((Element) Eform.selectNodes("item[@name=\"splnum\"]")
								.get(0)).getText().trim());
						postsamplehBean.setSplnam(((Element) Eform.selectNodes("item[@name=\"splnam\"]")
								.get(0)).getText().trim());
						// splnam is copied into gesnam as well, so the customer-name column of a
						// supplier dispatch holds the supplier name.
						postsamplehBean.setGesnam(((Element) Eform.selectNodes("item[@name=\"splnam\"]")
								.get(0)).getText().trim());
						postsamplehBean.setPostdirection(((Element) Eform.selectNodes("item[@name=\"postdirection\"]")
								.get(0)).getText().trim());
						postsamplehBean.setSpladd(((Element) Eform.selectNodes("item[@name=\"spladd\"]").get(0))
								.getText().trim());
						postsamplehBean.setExpresscomnum(((Element) Eform.selectNodes("item[@name=\"expresscomnum\"]")
								.get(0)).getText().trim());
						postsamplehBean.setExpressnum(((Element) Eform.selectNodes("item[@name=\"expressnum\"]")
								.get(0)).getText().trim());
						postsamplehBean.setSamplefeepayflag(((Element) Eform.selectNodes("item[@name=\"samplefeepayflag\"]")
								.get(0)).getText().trim());
						
						postsamplehBean.setPaymode(((Element) Eform.selectNodes("item[@name=\"paymode\"]").get(0))
								.getText().trim());
						postsamplehBean.setCharge(((Element) Eform.selectNodes("item[@name=\"charge\"]").get(0))
								.getText().trim());
						postsamplehBean.setContent(((Element) Eform.selectNodes("item[@name=\"content\"]").get(0))
								.getText().trim());
						postsamplehBean.setRemark(((Element) Eform.selectNodes("item[@name=\"remark\"]").get(0))
								.getText().trim());
						postsamplehBean.setRemindnd(((Element) Eform.selectNodes("item[@name=\"reminddays\"]").get(0))
								.getText().trim());
						postsamplehBean.setConman(((Element) Eform.selectNodes("item[@name=\"connectman\"]").get(0))
								.getText().trim());
							
						// Supplier dispatches set only totalamt; the totaleamt item read in the
						// customer branch is not used here.
						postsamplehBean.setAmt(((Element) Eform.selectNodes("item[@name=\"totalamt\"]").get(0))
								.getText().trim());
						postsamplehBean.setDocnam(((Element) Eform.selectNodes("item[@name=\"docnam\"]").get(0)).getText().trim());
						postsamplehBean.setCursys(((Element) Eform.selectNodes("item[@name=\"cursys\"]").get(0)).getText().trim());
						postsamplehBean.setExrate(((Element) Eform.selectNodes("item[@name=\"exrate\"]").get(0)).getText().trim());
						
						postsamplehBean.setOperator(((Element) Eform.selectNodes("item[@name=\"operator\"]").get(0))
								.getText().trim());
						
						postsamplehBean.setPostcompany(((Element) Eform.selectNodes("item[@name=\"postcompany\"]")
								.get(0)).getText().trim());
						postsamplehBean.setPosttel(((Element) Eform.selectNodes("item[@name=\"posttel\"]").get(0))
								.getText().trim());
						postsamplehBean.setPostadd(((Element) Eform.selectNodes("item[@name=\"postadd\"]").get(0))
								.getText().trim());
						postsamplehBean.setOrigin(((Element) Eform.selectNodes("item[@name=\"origin\"]").get(0))
								.getText().trim());
						postsamplehBean.setOriginzip(((Element) Eform.selectNodes("item[@name=\"originzip\"]").get(0))
								.getText().trim());
						postsamplehBean.setGestel(((Element) Eform.selectNodes("item[@name=\"gestel\"]").get(0))
								.getText().trim());
						postsamplehBean.setDestination(((Element) Eform.selectNodes("item[@name=\"destination\"]").get(0))
								.getText().trim());
						postsamplehBean.setGeszip(((Element) Eform.selectNodes("item[@name=\"geszip\"]").get(0))
								.getText().trim());
						postsamplehBean.setPostdirection(((Element) Eform.selectNodes("item[@name=\"postdirectionID\"]").get(0))
								.getText().trim());
						postsamplehBean.setWeight(((Element) Eform.selectNodes("item[@name=\"weight\"]").get(0))
								.getText().trim());
					
						// Sample lines are collected exactly as in the customer branch; no
						// feedback grid is read for suppliers.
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
								for (int j = 1; j < rowElem.elements("cell").size(); j++) {
									lst.add(((Element) rowElem.elements("cell").get(j))
											.getText());
								}
								lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]")
										.get(0)).getText().trim());
								lst.add(((Element) rowElem.selectNodes(
										"userdata[@name=\"pic_path\"]").get(0))
										.getText().trim());
								lst.add(((Element) Eform.selectNodes("item[@name=\"postsamplenum\"]")
										.get(0)).getText().trim());
								v.add(lst);
							}
						}
						// Saved under module "t0220_gys" through the four-argument overload, which
						// takes no feedback vector.
						postSample.doSavePostSample(tenantID,"t0220_gys",postsamplehBean, v);
					}
				}
			}
			// The reply depends only on the duplicate check: -1 when the number was taken or no
			// metadata was sent, 1 when the number was free, whatever the type.
			if( strExistPostsamplenum.equals("Y")){				
				out.print(-1);
			}else{			
				out.print(1);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220_editAction", "doAdd()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0220_editAction.doAdd():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 寄样单修改初始化
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void toUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Loads one existing dispatch, named by postsamplenum, as XML for the edit form; the type
		// switch mirrors toAdd with the PT, customer and supplier readers.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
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
			// An absent number becomes empty and is still passed to the reader; what an empty
			// number yields is left to the bean.
			String postsamplenum = request.getParameter("postsamplenum");
			if (postsamplenum == null) {
				postsamplenum = "";
			}
			postsamplenum = postsamplenum.trim();
			String modNum = request.getParameter("modNum");
			if (modNum == null) {
				modNum = "T0220_edit";
			}
			modNum = modNum.trim();
			// As in toAdd, a missing type defaults to "K", and unmatched types leave an empty
			// body.
			String type = request.getParameter("type");
			if(type == null){
				type = "K";
			}
			type = type.trim();
			
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			if("P".equals(type)){//pt
				strXML = postSample.getOnePostSampleNewForPT(tenantID,
						modNum, postsamplenum, usr_id, usrnam);
			}else if("K".equals(type)||"".equals(type)){//客人
				strXML = postSample.getOnePostSampleNew(tenantID,
						modNum, postsamplenum, usr_id, usrnam);
			}else if("G".equals(type)){//供应商
				strXML = postSample.getOnePostSampleNewForGYS(tenantID,
						modNum, postsamplenum, usr_id, usrnam);
			}
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220_editAction", "toUpd()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0220_editAction.toUpd():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 寄样单保存修改
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Saves edits to an existing dispatch and, when actionID is "doSave", queues it into the
		// "postspflow" workflow. Each type reads the form named form1, forces its own
		// postdirection value, and the reply is 1 once the branch completes.
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			if (modNum == null) {
				modNum = "T0220_edit";
			}
			modNum = modNum.trim();
			// 功能按钮ID，辨别是保存还是提交
			String actionID = request.getParameter("actionID");
			if (actionID == null) {
				actionID = "";
			}
			actionID = actionID.trim();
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
			String status = request.getParameter("status");
			if (status == null) {
				status = "";
			}
			status = status.trim();
			
			String type = request.getParameter("type");
			if (type == null) {
				type = "";
			}
			type = type.trim();
			
			// flownum may come from the client; when empty it is chosen from the user's flow list
			// during submission. It is null-guarded but not trimmed here.
			String flownum = request.getParameter("flownum");
			if(flownum == null) {
				flownum = "";
			}
			// May be null; it is handed unchanged to delFactoryaskpriceBycolumn after the customer
			// update and is not used by the other types.
			String delColumnSeqnos = request.getParameter("delColumnSeqnos");//产品列表删除的seqno
			// As in doAdd, oRoot only serves to check that at least one metadata element was
			// posted; with none, no branch runs and the reply is still 1.
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			// 表单信息
			if (oRoot.elements("metadata").size() > 0) {
				//客人
				if("K".equals(type)||"".equals(type)){
					
					xpath = "/root/metadata[@name=\"form1\"]";
					Eform = (Element) oDoc.selectSingleNode(xpath);
					PostSamplehBean postsamplehBean = new PostSamplehBean();
					postsamplehBean.setPostsamplenum(((Element) Eform.selectNodes("item[@name=\"postsamplenum\"]")
							.get(0)).getText().trim());
					postsamplehBean.setPostdate(((Element) Eform.selectNodes("item[@name=\"postdate\"]").get(0))
							.getText().trim());
					postsamplehBean.setPostperson(((Element) Eform.selectNodes("item[@name=\"postperson\"]")
							.get(0)).getText().trim());
					postsamplehBean.setGesnum(((Element) Eform.selectNodes("item[@name=\"gesnum\"]").get(0))
							.getText().trim());
					postsamplehBean.setGesnam(((Element) Eform.selectNodes("item[@name=\"gesnam\"]").get(0))
							.getText().trim());
					
					postsamplehBean.setPostdirection(((Element) Eform.selectNodes("item[@name=\"postdirection\"]")
							.get(0)).getText().trim());
					postsamplehBean.setGesadd(((Element) Eform.selectNodes("item[@name=\"gesadd\"]").get(0))
							.getText().trim());
					postsamplehBean.setExpresscomnum(((Element) Eform.selectNodes("item[@name=\"expresscomnum\"]")
							.get(0)).getText().trim());
					postsamplehBean.setExpressnum(((Element) Eform.selectNodes("item[@name=\"expressnum\"]")
							.get(0)).getText().trim());
					postsamplehBean.setSamplefeepayflag(((Element) Eform.selectNodes("item[@name=\"samplefeepayflag\"]")
							.get(0)).getText().trim());
					postsamplehBean.setPaymode(((Element) Eform.selectNodes("item[@name=\"paymode\"]").get(0))
							.getText().trim());
					postsamplehBean.setCharge(((Element) Eform.selectNodes("item[@name=\"charge\"]").get(0))
							.getText().trim());
					postsamplehBean.setContent(((Element) Eform.selectNodes("item[@name=\"content\"]").get(0))
							.getText().trim());
					postsamplehBean.setRemark(((Element) Eform.selectNodes("item[@name=\"remark\"]").get(0))
							.getText().trim());
					postsamplehBean.setRemindnd(((Element) Eform.selectNodes("item[@name=\"reminddays\"]").get(0))
							.getText().trim());	
					postsamplehBean.setConman(((Element) Eform.selectNodes("item[@name=\"connectman\"]").get(0))
							.getText().trim());	
					
					postsamplehBean.setEAmt(((Element) Eform.selectNodes("item[@name=\"totaleamt\"]").get(0))
							.getText().trim());
					postsamplehBean.setAmt(((Element) Eform.selectNodes("item[@name=\"totalamt\"]").get(0))
							.getText().trim());
					postsamplehBean.setDocnam(((Element) Eform.selectNodes("item[@name=\"docnam\"]").get(0)).getText().trim());
					postsamplehBean.setCursys(((Element) Eform.selectNodes("item[@name=\"cursys\"]").get(0)).getText().trim());
					postsamplehBean.setExrate(((Element) Eform.selectNodes("item[@name=\"exrate\"]").get(0)).getText().trim());
					
					postsamplehBean.setOperator(((Element) Eform.selectNodes("item[@name=\"operator\"]").get(0))
							.getText().trim());
					
					postsamplehBean.setPostcompany(((Element) Eform.selectNodes("item[@name=\"postcompany\"]")
							.get(0)).getText().trim());
					postsamplehBean.setPosttel(((Element) Eform.selectNodes("item[@name=\"posttel\"]").get(0))
							.getText().trim());
					postsamplehBean.setPostadd(((Element) Eform.selectNodes("item[@name=\"postadd\"]").get(0))
							.getText().trim());
					postsamplehBean.setOrigin(((Element) Eform.selectNodes("item[@name=\"origin\"]").get(0))
							.getText().trim());
					postsamplehBean.setOriginzip(((Element) Eform.selectNodes("item[@name=\"originzip\"]").get(0))
							.getText().trim());
					postsamplehBean.setGestel(((Element) Eform.selectNodes("item[@name=\"gestel\"]").get(0))
							.getText().trim());
					postsamplehBean.setDestination(((Element) Eform.selectNodes("item[@name=\"destination\"]").get(0))
							.getText().trim());
					postsamplehBean.setGeszip(((Element) Eform.selectNodes("item[@name=\"geszip\"]").get(0))
							.getText().trim());
					// The customer branch sets postdirection to "1" instead of reading it from the
					// form; PT uses "0" and supplier "2".
					postsamplehBean.setPostdirection("1");
					postsamplehBean.setShipmentnum(((Element) Eform.selectNodes("item[@name=\"shipmentnum\"]").get(0))
							.getText().trim());
					postsamplehBean.setWeight(((Element) Eform.selectNodes("item[@name=\"weight\"]").get(0))
							.getText().trim());
				
					// Sample lines are gathered with the same layout as in doAdd: id, cells from
					// index 1, pic, pic_path, then the dispatch number.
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
							for (int j = 1; j < rowElem.elements("cell").size(); j++) {
								lst.add(((Element) rowElem.elements("cell").get(j))
										.getText());
							}
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]")
									.get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes(
									"userdata[@name=\"pic_path\"]").get(0))
									.getText().trim());
							lst.add(((Element) Eform.selectNodes("item[@name=\"postsamplenum\"]")
									.get(0)).getText().trim());
							v.add(lst);
						}
					}
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					// 反馈信息
					Vector v1 = null;
					FeedBackBean feedBackBean = null;
					// Feedback rows again use cells 2 to 5, so each row needs at least six cells.
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
						v1 = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							feedBackBean = new FeedBackBean();
							feedBackBean.setPostsamplenum(((Element) Eform.selectNodes("item[@name=\"postsamplenum\"]").get(0))
									.getText().trim());
							feedBackBean.setFbtime(((Element) rowElem.elements("cell").get(2)).getText());
							feedBackBean.setConman(((Element) rowElem.elements("cell").get(3)).getText());
							feedBackBean.setContent(((Element) rowElem.elements("cell").get(4)).getText());
							feedBackBean.setExplain(((Element) rowElem.elements("cell").get(5)).getText());
							v1.add(feedBackBean);
						}
					}
					// Header, lines and feedback are written first; afterwards the shipment rows
					// tied to the deleted seqnos are removed, keyed by the shipment number just
					// stored on the bean.
					postSample.doUpdPostSample(tenantID,"T0220_edit",postsamplehBean, v, v1);
					String postsamplenum  = ((Element) Eform.selectNodes("item[@name=\"postsamplenum\"]")
							.get(0)).getText().trim();
					// A null shipment number becomes empty so the delete call always receives a
					// string.
					String shipmentnum = postsamplehBean.getShipmentnum() == null ? ""
							: postsamplehBean.getShipmentnum().toString().trim();
					shipSes.delFactoryaskpriceBycolumn(shipmentnum, postsamplenum, "postsample", delColumnSeqnos);
					// Submission runs only after doUpdPostSample and the shipment cleanup have
					// returned.
					if (actionID.equals("doSave")) {
						String postdate = ((Element) Eform.selectNodes("item[@name=\"postdate\"]").get(0)).getText().trim();
						String gesnam =((Element) Eform.selectNodes("item[@name=\"gesnam\"]").get(0)).getText().trim();
						if (postsamplenum == null) {
							postsamplenum = "";
						}
						postsamplenum = postsamplenum.trim();
						// With no flownum, the first column of the first row returned by
						// getFlowListbystfnum is used; when that list is empty, get(0) throws and
						// the request ends in ServletException.
						if("".equals(flownum)){
							List list = tradeflowregBean.getFlowListbystfnum(usr_id,"postspflow");
							flownum = ((ArrayList)list.get(0)).get(0).toString().trim();
						}
						// The step passed to QuoteDook is one past the user's stored seqno, or "0"
						// when getSeqno returns null: a stored "2" gives "3". A non-numeric seqno
						// makes parseInt throw.
						String seqno = tradeflowregBean.getSeqno(usr_id, "postspflow", flownum);
						if(seqno == null){
							postSample.QuoteDook(postsamplenum, "", "0",flownum);
						}else{
							int i = Integer.parseInt(seqno)+1;
							postSample.QuoteDook(postsamplenum, "",  String.valueOf(i),flownum);
						}
						// addbill is the last call, receiving tenant, dispatch number, customer
						// name, dispatch date and user.
						postSample.addbill(tenantID,postsamplenum,gesnam, postdate,usr_id);
					}
				}else if("P".equals(type)){//pt
					xpath = "/root/metadata[@category=\"form\"]";
					xpath = "/root/metadata[@name=\"form1\"]";
					Eform = (Element) oDoc.selectSingleNode(xpath);
					PostSamplehBean postsamplehBean = new PostSamplehBean();
					postsamplehBean.setPostsamplenum(((Element) Eform.selectNodes("item[@name=\"postsamplenum\"]")
							.get(0)).getText().trim());
					postsamplehBean.setPostdate(((Element) Eform.selectNodes("item[@name=\"postdate\"]").get(0))
							.getText().trim());
					postsamplehBean.setPostperson(((Element) Eform.selectNodes("item[@name=\"postperson\"]")
							.get(0)).getText().trim());
					postsamplehBean.setGesnum(((Element) Eform.selectNodes("item[@name=\"gesnum\"]").get(0))
							.getText().trim());
					postsamplehBean.setGesnam(((Element) Eform.selectNodes("item[@name=\"gesnam\"]").get(0))
							.getText().trim());
					postsamplehBean.setGesadd(((Element) Eform.selectNodes("item[@name=\"gesadd\"]").get(0))
							.getText().trim());
					postsamplehBean.setExpresscomnum(((Element) Eform.selectNodes("item[@name=\"expresscomnum\"]")
							.get(0)).getText().trim());
					postsamplehBean.setExpressnum(((Element) Eform.selectNodes("item[@name=\"expressnum\"]")
							.get(0)).getText().trim());
					postsamplehBean.setPaymode(((Element) Eform.selectNodes("item[@name=\"paymode\"]").get(0))
							.getText().trim());
					postsamplehBean.setCharge(((Element) Eform.selectNodes("item[@name=\"charge\"]").get(0))
							.getText().trim());
					postsamplehBean.setContent(((Element) Eform.selectNodes("item[@name=\"content\"]").get(0))
							.getText().trim());
					postsamplehBean.setRemark(((Element) Eform.selectNodes("item[@name=\"remark\"]").get(0))
							.getText().trim());
					postsamplehBean.setRemindnd(((Element) Eform.selectNodes("item[@name=\"reminddays\"]").get(0))
							.getText().trim());	
					postsamplehBean.setConman(((Element) Eform.selectNodes("item[@name=\"connectman\"]").get(0))
							.getText().trim());	
					

					postsamplehBean.setOperator(((Element) Eform.selectNodes("item[@name=\"operator\"]").get(0))
							.getText().trim());
					
					postsamplehBean.setPostcompany(((Element) Eform.selectNodes("item[@name=\"postcompany\"]")
							.get(0)).getText().trim());
					postsamplehBean.setPosttel(((Element) Eform.selectNodes("item[@name=\"posttel\"]").get(0))
							.getText().trim());
					postsamplehBean.setPostadd(((Element) Eform.selectNodes("item[@name=\"postadd\"]").get(0))
							.getText().trim());
					postsamplehBean.setOrigin(((Element) Eform.selectNodes("item[@name=\"origin\"]").get(0))
							.getText().trim());
					postsamplehBean.setOriginzip(((Element) Eform.selectNodes("item[@name=\"originzip\"]").get(0))
							.getText().trim());
					postsamplehBean.setGestel(((Element) Eform.selectNodes("item[@name=\"gestel\"]").get(0))
							.getText().trim());
					postsamplehBean.setDestination(((Element) Eform.selectNodes("item[@name=\"destination\"]").get(0))
							.getText().trim());
					postsamplehBean.setGeszip(((Element) Eform.selectNodes("item[@name=\"geszip\"]").get(0))
							.getText().trim());
					// PT edits set postdirection to "0" regardless of the form.
					postsamplehBean.setPostdirection("0");
					postsamplehBean.setWeight(((Element) Eform.selectNodes("item[@name=\"weight\"]").get(0))
							.getText().trim());
					
					// PT edits update the header only and never start the workflow, even when
					// actionID is "doSave".
					postSample.updOnePostSampleh(tenantID,postsamplehBean);
				}else if("G".equals(type)){//供应商
					
					xpath = "/root/metadata[@name=\"form1\"]";
					Eform = (Element) oDoc.selectSingleNode(xpath);
					PostSamplehBean postsamplehBean = new PostSamplehBean();
					postsamplehBean.setPostsamplenum(((Element) Eform.selectNodes("item[@name=\"postsamplenum\"]")
							.get(0)).getText().trim());
					postsamplehBean.setPostdate(((Element) Eform.selectNodes("item[@name=\"postdate\"]").get(0))
							.getText().trim());
					postsamplehBean.setPostperson(((Element) Eform.selectNodes("item[@name=\"postperson\"]")
							.get(0)).getText().trim());
					postsamplehBean.setSplnum(((Element) Eform.selectNodes("item[@name=\"splnum\"]")
							.get(0)).getText().trim());
					postsamplehBean.setSplnam(((Element) Eform.selectNodes("item[@name=\"splnam\"]")
							.get(0)).getText().trim());	
					// As on insert, the supplier name also fills gesnam.
					postsamplehBean.setGesnam(((Element) Eform.selectNodes("item[@name=\"splnam\"]")
							.get(0)).getText().trim());	
					postsamplehBean.setPostdirection(((Element) Eform.selectNodes("item[@name=\"postdirection\"]")
							.get(0)).getText().trim());
					postsamplehBean.setSpladd(((Element) Eform.selectNodes("item[@name=\"spladd\"]").get(0))
							.getText().trim());
					postsamplehBean.setExpresscomnum(((Element) Eform.selectNodes("item[@name=\"expresscomnum\"]")
							.get(0)).getText().trim());
					postsamplehBean.setExpressnum(((Element) Eform.selectNodes("item[@name=\"expressnum\"]")
							.get(0)).getText().trim());	
					postsamplehBean.setSamplefeepayflag(((Element) Eform.selectNodes("item[@name=\"samplefeepayflag\"]")
							.get(0)).getText().trim());	
					
					postsamplehBean.setPaymode(((Element) Eform.selectNodes("item[@name=\"paymode\"]").get(0))
							.getText().trim());
					postsamplehBean.setCharge(((Element) Eform.selectNodes("item[@name=\"charge\"]").get(0))
							.getText().trim());
					postsamplehBean.setContent(((Element) Eform.selectNodes("item[@name=\"content\"]").get(0))
							.getText().trim());
					postsamplehBean.setRemark(((Element) Eform.selectNodes("item[@name=\"remark\"]").get(0))
							.getText().trim());
					postsamplehBean.setRemindnd(((Element) Eform.selectNodes("item[@name=\"reminddays\"]").get(0))
							.getText().trim());	
					postsamplehBean.setConman(((Element) Eform.selectNodes("item[@name=\"connectman\"]").get(0))
							.getText().trim());	
						
					postsamplehBean.setAmt(((Element) Eform.selectNodes("item[@name=\"totalamt\"]").get(0))
							.getText().trim());
					postsamplehBean.setDocnam(((Element) Eform.selectNodes("item[@name=\"docnam\"]").get(0)).getText().trim());
					postsamplehBean.setCursys(((Element) Eform.selectNodes("item[@name=\"cursys\"]").get(0)).getText().trim());
					postsamplehBean.setExrate(((Element) Eform.selectNodes("item[@name=\"exrate\"]").get(0)).getText().trim());
					postsamplehBean.setOperator(((Element) Eform.selectNodes("item[@name=\"operator\"]").get(0))
							.getText().trim());
					
					postsamplehBean.setPostcompany(((Element) Eform.selectNodes("item[@name=\"postcompany\"]")
							.get(0)).getText().trim());
					postsamplehBean.setPosttel(((Element) Eform.selectNodes("item[@name=\"posttel\"]").get(0))
							.getText().trim());
					postsamplehBean.setPostadd(((Element) Eform.selectNodes("item[@name=\"postadd\"]").get(0))
							.getText().trim());
					postsamplehBean.setOrigin(((Element) Eform.selectNodes("item[@name=\"origin\"]").get(0))
							.getText().trim());
					postsamplehBean.setOriginzip(((Element) Eform.selectNodes("item[@name=\"originzip\"]").get(0))
							.getText().trim());
					postsamplehBean.setGestel(((Element) Eform.selectNodes("item[@name=\"gestel\"]").get(0))
							.getText().trim());
					postsamplehBean.setDestination(((Element) Eform.selectNodes("item[@name=\"destination\"]").get(0))
							.getText().trim());
					postsamplehBean.setGeszip(((Element) Eform.selectNodes("item[@name=\"geszip\"]").get(0))
							.getText().trim());
					// Overrides the value just read from the postdirection item with "2".
					postsamplehBean.setPostdirection("2");
					postsamplehBean.setWeight(((Element) Eform.selectNodes("item[@name=\"weight\"]").get(0))
							.getText().trim());
				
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
							for (int j = 1; j < rowElem.elements("cell").size(); j++) {
								lst.add(((Element) rowElem.elements("cell").get(j))
										.getText());
							}
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]")
									.get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes(
									"userdata[@name=\"pic_path\"]").get(0))
									.getText().trim());
							lst.add(((Element) Eform.selectNodes("item[@name=\"postsamplenum\"]")
									.get(0)).getText().trim());
							v.add(lst);
						}
					}
					// Supplier saves use module "t0220_gys" and the overload without feedback; no
					// shipment cleanup follows.
					postSample.doUpdPostSample(tenantID,"t0220_gys",postsamplehBean, v);
					if (actionID.equals("doSave")) {
						String postsamplenum  = ((Element) Eform.selectNodes("item[@name=\"postsamplenum\"]")
								.get(0)).getText().trim();
						String postdate = ((Element) Eform.selectNodes("item[@name=\"postdate\"]").get(0)).getText().trim();

						// For suppliers the name passed on to addbill is splnam, not gesnam.
						String gesnam =((Element) Eform.selectNodes("item[@name=\"splnam\"]").get(0)).getText().trim();
						if (postsamplenum == null) {
							postsamplenum = "";
						}
						postsamplenum = postsamplenum.trim();
						// Flow selection and step numbering repeat the customer branch: first
						// listed flow when none was sent, then stored seqno plus one, or "0".
						if("".equals(flownum)){
							List list = tradeflowregBean.getFlowListbystfnum(usr_id,"postspflow");
							flownum = ((ArrayList)list.get(0)).get(0).toString().trim();
						}
						String seqno = tradeflowregBean.getSeqno(usr_id, "postspflow", flownum);
						if(seqno == null){
							postSample.QuoteDook(postsamplenum, "", "0",flownum);
						}else{
							int i = Integer.parseInt(seqno)+1;
							postSample.QuoteDook(postsamplenum, "",  String.valueOf(i),flownum);
						}
						postSample.addbill(tenantID,postsamplenum,gesnam, postdate,usr_id);
					}
				}
			}
			// 1 is written for every type, including values that match no branch, so the reply
			// does not confirm that anything was stored.
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220_editAction", "doUpd()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0220_editAction.doUpd():出错!---"
							+ ex.getMessage());
		} 
	}

	/**
	 * 列表查询
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void toListPostSample(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		// Serves the paged dispatch list: filters and sort come from the request, user and staff
		// code from the session, and postSample.toListPostSample builds the XML.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			// 取表单意图区域参数
			String status = request.getParameter("status");// 单据状态
			status = status == null ? "" : status.trim();
			String colid = request.getParameter("colid");// 排序字段
			colid = colid == null ? "" : colid.trim();
			String strorder = request.getParameter("strorder");// 排序类型
			strorder = strorder == null ? "" : strorder.trim();
			// pageCount defaults to 0 and pageIndex to 1; a non-numeric value makes parseInt
			// throw, which is only logged, so the client gets an empty body.
			int pageCount = Integer
					.parseInt((request.getParameter("pageCount") == null ? "0"
							: request.getParameter("pageCount").trim()));
			int pageIndex = Integer
					.parseInt((request.getParameter("pageIndex") == null ? "1"
							: request.getParameter("pageIndex").trim()));
			// stfcod is null-guarded but not trimmed before being passed on.
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null) {
				stfcod = "";
			}
			String bdate = request.getParameter("bdate");
			bdate = bdate == null ? "" : bdate.trim();
			String edate = request.getParameter("edate");
			edate = edate == null ? "" : edate.trim();
			String type = request.getParameter("type");
			type = type == null ? "" : type.trim();
			String splnam = request.getParameter("splnam");
			splnam = splnam == null ? "" : splnam.trim();
			
			String splnum  = request.getParameter("splnum");
			splnum = splnum == null ? "" : splnum.trim();
			String helpmark = request.getParameter("helpmark");
			helpmark = helpmark == null ? "" : helpmark.trim();
			String company = request.getParameter("company");
			if(company == null){
				company = "";
			}else{
				company = company.trim();
			}
			// All filters are positional strings, so argument order matters: company, splnam and
			// splnum come after the paging and sort arguments.
			strXML = postSample.toListPostSample(tenantID, usr_id, stfcod, bdate, edate,
					type, helpmark, status, pageCount, pageIndex, colid,
					strorder,company,splnam,splnum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "toListQuotation", e.getMessage());
		}
	}

	/**
	 * 删除寄样单
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void doDel(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Deletes a dispatch by number alone, without tenant, and writes no response body; an
		// empty or missing number skips the call entirely.
		String postsamplenum = request.getParameter("postsamplenum");
		postsamplenum = postsamplenum == null ? "" : postsamplenum.trim();
		if (!"".equals(postsamplenum)) {
			postSample.delPostSample(postsamplenum);
		}
	}
	
	/**
	 * 恢复单据
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doRecover(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			// Restores a dispatch through postSample.doRecover and answers 1; failures are logged
			// and rethrown as ServletException.
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String postsamplenum = request.getParameter("postsamplenum");
			if (postsamplenum == null) {
				postsamplenum = "";
			}
			postsamplenum = postsamplenum.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			postSample.doRecover(postsamplenum);
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "doRecover()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0115_editAction.doRecover():出错!---"
							+ ex.getMessage());
		}
	}

/**
	 * 寄样单录入-寄样弹出
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void toSelectPostForkj(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		// Feeds the dispatch popup of the entry screen. It builds a condition map like
		// toSelectPost, adding user name, direction, department, user, search and form type
		// filters, and passes it to getListSelsectPostForkj.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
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
			// postdirection is passed through as sent; the bean decides how an empty direction is
			// treated.
			String postdirection = request.getParameter("postdirection");
			if (postdirection == null) {
				postdirection = "";
			}
			postdirection = postdirection.trim();
			String helpmark = request.getParameter("helpmark");
			if(helpmark==null||helpmark.equals("")){
				helpmark = "";
				}
			helpmark = helpmark.trim();
			String company = request.getParameter("company");
			if(company==null||company.equals("")){
				company = "";
				}
			company = company.trim();
			String gesnam = request.getParameter("gesnam");
			if(gesnam==null||gesnam.equals("")){
				gesnam = "";
				}
			gesnam = gesnam.trim();
			String gesnum = request.getParameter("gesnum");
			if(gesnum==null||gesnum.equals("")){
				gesnum = "";
				}
			gesnum = gesnum.trim();
			String stfcod = (String) session.getAttribute("stfcod");
			// These values go through Utils.nullToSpace instead of the explicit null checks used
			// above.
			stfcod = Utils.nullToSpace(stfcod);

			String deptnum = request.getParameter("deptnum");
			deptnum = Utils.nullToSpace(deptnum);

			String userid = request.getParameter("userid");
			userid = Utils.nullToSpace(userid);

			String search = request.getParameter("search");
			search = Utils.nullToSpace(search);
			String formtype  = request.getParameter("formtype");
			formtype = Utils.nullToSpace(formtype);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null || tenantID.equals("")) {
				tenantID = "DBA";
			}
			tenantID = tenantID.trim();
			// 取表单意图区域参数
			String bdate = request.getParameter("bdate");
			// Omitted dates get the same open range as in toSelectPost, 1900-01-01 through
			// 3000-01-01.
			if (bdate == null || bdate.equals("")) {
				bdate = "1900-01-01";
			} else
				bdate = bdate.trim();
			String edate = request.getParameter("edate");
			if (edate == null || edate.equals("")) {
				edate = "3000-01-01";
			} else
				edate = edate.trim();
			// 把查询参数封装起来
			HashMap conditionHM = new HashMap();
			// Map keys are read by name on the bean side, so renaming a key here changes the query
			// without any compile error.
			conditionHM.put("tenantID", tenantID);
			conditionHM.put("usr_id", usr_id);
			conditionHM.put("usrnam", usrnam);
			conditionHM.put("bdate", bdate);
			conditionHM.put("edate", edate);
			conditionHM.put("postdirection", postdirection);
			conditionHM.put("helpmark",helpmark);
			conditionHM.put("company",company);
			conditionHM.put("stfcod", "");
			conditionHM.put("search",search);
			conditionHM.put("deptnum",deptnum);
			conditionHM.put("userid",userid);
			conditionHM.put("gesnam",gesnam);
			conditionHM.put("gesnum",gesnum);
			conditionHM.put("formtype",formtype);

			strXML = postSample.getListSelsectPostForkj(conditionHM);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220_editAction", "toSelectPost()",
					ex.getMessage());
		}
	}
	/**
	 * 寄样回执列表查询
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void toListSampleout(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		// Paged receipt list; parameter handling matches toListPostSample without the type,
		// company and supplier filters, and the XML comes from the bean's toListSampleout.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			// 取表单意图区域参数
			String status = request.getParameter("status");// 单据状态
			status = status == null ? "" : status.trim();
			String colid = request.getParameter("colid");// 排序字段
			colid = colid == null ? "" : colid.trim();
			String strorder = request.getParameter("strorder");// 排序类型
			strorder = strorder == null ? "" : strorder.trim();
			// Same paging rules as the dispatch list: pageCount 0 and pageIndex 1 by default, and
			// non-numeric input ends in a logged error with an empty body.
			int pageCount = Integer
					.parseInt((request.getParameter("pageCount") == null ? "0"
							: request.getParameter("pageCount").trim()));
			int pageIndex = Integer
					.parseInt((request.getParameter("pageIndex") == null ? "1"
							: request.getParameter("pageIndex").trim()));
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null) {
				stfcod = "";
			}
			String bdate = request.getParameter("bdate");
			bdate = bdate == null ? "" : bdate.trim();
			String edate = request.getParameter("edate");
			edate = edate == null ? "" : edate.trim();
			String helpmark = request.getParameter("helpmark");
			helpmark = helpmark == null ? "" : helpmark.trim();
			strXML = postSample.toListSampleout(tenantID, usr_id, stfcod, bdate, edate
					,helpmark, status, pageCount, pageIndex, colid,
					strorder);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "toListQuotation", e.getMessage());
		}
	}
	/**
	 * 寄样回执单新增初始化
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void toSampleoutadd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Returns the blank receipt form; modNum defaults to "Postin", the module name every
		// receipt handler uses.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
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
			String modNum = request.getParameter("modNum");
			if (modNum == null) {
				modNum = "Postin";
			}
			modNum = modNum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			strXML = postSample.getSampleoutToAdd(tenantID,
					modNum, usr_id, usrnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220_editAction", "toSampleoutadd()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0220_editAction.toSampleoutadd():出错!---"
							+ ex.getMessage());
		}
	}
	
	/**
	 * 寄样回执单保存新增
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doSampleoutadd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Saves a new receipt: checks sampleoutnum with isExistsampleoutnum, copies eight form
		// items into a SampleinhBean, collects grid1 lines and stores everything with
		// doSaveSampleout. Replies -1 for a taken number or missing metadata, 1 otherwise.
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals("")) {
				modNum = "Postin";
			}
			modNum = modNum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			String type = request.getParameter("type");
			if(type == null) {
				type = "";
			}
			type = type.trim();
			
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			// Starts at "Y" for the same reason as in doAdd: no metadata means a -1 reply.
			String strExistsampleoutnum = "Y";
			// 表单信息
			if (oRoot.elements("metadata").size() > 0) {
				
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);
				SampleinhBean sampleinhBean = new SampleinhBean();
				String sampleoutnum  = ((Element) Eform.selectNodes("item[@name=\"sampleoutnum\"]")
						.get(0)).getText().trim();
				strExistsampleoutnum = postSample.isExistsampleoutnum(tenantID, sampleoutnum);
				if (strExistsampleoutnum.trim().equals("N")) {
					sampleinhBean.setSampleoutnum(((Element) Eform.selectNodes("item[@name=\"sampleoutnum\"]")
							.get(0)).getText().trim());
					sampleinhBean.setOperator(((Element) Eform.selectNodes("item[@name=\"operator\"]")
							.get(0)).getText().trim());
					sampleinhBean.setBdate(((Element) Eform.selectNodes("item[@name=\"bdate\"]").get(0))
							.getText().trim());
					sampleinhBean.setBname(((Element) Eform.selectNodes("item[@name=\"bname\"]").get(0))
							.getText().trim());
					sampleinhBean.setWahnum(((Element) Eform.selectNodes("item[@name=\"wahnum\"]").get(0))
							.getText().trim());
					// The form item docnam is stored as the receipt's filename.
					sampleinhBean.setFilename(((Element) Eform.selectNodes("item[@name=\"docnam\"]").get(0))
							.getText().trim());
					sampleinhBean.setRemark(((Element) Eform.selectNodes("item[@name=\"remark\"]").get(0))
							.getText().trim());
					// The receipt type comes from the form's type item; the type request parameter
					// read above is not used for it.
					sampleinhBean.setType(((Element) Eform.selectNodes("item[@name=\"type\"]")
							.get(0)).getText().trim());
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v = null;
					ArrayList lst = null;
					// Receipt lines share the dispatch line layout: id, cells from index 1, pic,
					// pic_path, and the receipt number last; v stays null when grid1 has no rows.
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							lst.add(rowElem.attributeValue("id"));
							for (int j = 1; j < rowElem.elements("cell").size(); j++) {
								lst.add(((Element) rowElem.elements("cell").get(j))
										.getText());
							}
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]")
									.get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes(
									"userdata[@name=\"pic_path\"]").get(0))
									.getText().trim());
							lst.add(((Element) Eform.selectNodes("item[@name=\"sampleoutnum\"]")
									.get(0)).getText().trim());
							v.add(lst);
						}
					}
					// The module is fixed to "Postin" here regardless of the modNum parameter.
					postSample.doSaveSampleout(tenantID,"Postin",sampleinhBean, v);
				
				}
			}
			if( strExistsampleoutnum.equals("Y")){				
				out.print(-1);
			}else{			
				out.print(1);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220_editAction", "doSampleoutadd()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0220_editAction.doSampleoutadd():出错!---"
							+ ex.getMessage());
		}
	}
	/**
	 * 寄样回执单修改初始化
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void toSampleoutupd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Loads one receipt by sampleoutnum as XML for the edit form, defaulting modNum to
		// "Postin".
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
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
			String sampleoutnum = request.getParameter("sampleoutnum");
			if (sampleoutnum == null) {
				sampleoutnum = "";
			}
			sampleoutnum = sampleoutnum.trim();
			String modNum = request.getParameter("modNum");
			if (modNum == null) {
				modNum = "Postin";
			}
			modNum = modNum.trim();
			
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			strXML = postSample.getOneSampleoutNew(tenantID,
					modNum, sampleoutnum, usr_id, usrnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220_editAction", "toSampleoutupd()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0220_editAction.toSampleoutupd():出错!---"
							+ ex.getMessage());
		}
	}
	/**
	 * 寄样回执单保存修改
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doSampleoutupd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Saves edits to a receipt through doUpdSampleout; when actionID is "doSave" it also calls
		// updSamplelistHistory with the same bean and lines, then sets the receipt status to "2".
		// The reply is 1.
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			if (modNum == null) {
				modNum = "Postin";
			}
			modNum = modNum.trim();
			// 功能按钮ID，辨别是保存还是提交
			String actionID = request.getParameter("actionID");
			if (actionID == null) {
				actionID = "";
			}
			actionID = actionID.trim();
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
			String status = request.getParameter("status");
			if (status == null) {
				status = "";
			}
			status = status.trim();
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			// 表单信息
			if (oRoot.elements("metadata").size() > 0) {
				// Edits locate the form by name="form1", like doUpd, not by category as the insert
				// does.
				xpath = "/root/metadata[@name=\"form1\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);
				SampleinhBean sampleinhBean = new SampleinhBean();
				sampleinhBean.setSampleoutnum(((Element) Eform.selectNodes("item[@name=\"sampleoutnum\"]")
						.get(0)).getText().trim());
				sampleinhBean.setOperator(((Element) Eform.selectNodes("item[@name=\"operator\"]")
						.get(0)).getText().trim());
				sampleinhBean.setBdate(((Element) Eform.selectNodes("item[@name=\"bdate\"]").get(0))
						.getText().trim());
				sampleinhBean.setBname(((Element) Eform.selectNodes("item[@name=\"bname\"]").get(0))
						.getText().trim());
				sampleinhBean.setWahnum(((Element) Eform.selectNodes("item[@name=\"wahnum\"]").get(0))
						.getText().trim());
				sampleinhBean.setFilename(((Element) Eform.selectNodes("item[@name=\"docnam\"]").get(0))
						.getText().trim());
				sampleinhBean.setRemark(((Element) Eform.selectNodes("item[@name=\"remark\"]").get(0))
						.getText().trim());
				sampleinhBean.setType(((Element) Eform.selectNodes("item[@name=\"type\"]")
						.get(0)).getText().trim());
				// Lines are built as on insert; when there are none, v is null and both
				// doUpdSampleout and updSamplelistHistory receive null.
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
						for (int j = 1; j < rowElem.elements("cell").size(); j++) {
							lst.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						}
						lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]")
								.get(0)).getText().trim());
						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"pic_path\"]").get(0))
								.getText().trim());
						lst.add(((Element) Eform.selectNodes("item[@name=\"sampleoutnum\"]")
								.get(0)).getText().trim());
						v.add(lst);
					}
				}
				postSample.doUpdSampleout(tenantID,"Postin",sampleinhBean, v);
				if (actionID.equals("doSave")) {
					String sampleoutnum  = ((Element) Eform.selectNodes("item[@name=\"sampleoutnum\"]")
							.get(0)).getText().trim();
					String type = ((Element) Eform.selectNodes("item[@name=\"type\"]").get(0)).getText().trim();
					// History is updated before the status change, so the status only moves to "2"
					// after updSamplelistHistory has returned.
					postSample.updSamplelistHistory(tenantID,"Postin",sampleinhBean, v);
					postSample.setSampleoutStatus(tenantID, sampleoutnum,"2");
				}
			}
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220_editAction", "doSampleoutupd()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0220_editAction.doSampleoutupd():出错!---"
							+ ex.getMessage());
		} 
	}
	/**
	 * 寄样回执单取消
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doSampleoutCansel(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Cancels a receipt by setting its status to "0", the same code doCansel writes for
		// dispatches, then answers 1.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String sampleoutnum = request.getParameter("sampleoutnum");
			if (sampleoutnum == null) {
				sampleoutnum = "";
			}
			sampleoutnum = sampleoutnum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			postSample.setSampleoutStatus(tenantID,sampleoutnum,"0");
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220_editAction", "doCansel()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0220_editAction.doCansel():出错!---"
							+ ex.getMessage());
		}
	}
	/*
	 * 选择样品清单功能
	 * */
	private void toSelectSamplelist(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Lists sample-list entries for selection, filtered by warehouse, goods number and name,
		// source and search flag, paged and sorted; the bean returns ready XML.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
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
			String wahnum = request.getParameter("wahnum");
			if(wahnum == null) {
				wahnum = "";
			}
			wahnum = wahnum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null || tenantID.equals("")) {
				tenantID = "DBA";
			}
			tenantID = tenantID.trim();
			String goonum = request.getParameter("goonum");
			if(goonum== null){
				goonum = "";
			}
			goonum = goonum.trim();
			
			String goonam = request.getParameter("goonam");
			if(goonam == null){
				goonam = "";
			}
			goonam = goonam.trim();
			
			String source = request.getParameter("source");
			if(source == null){
				source = "";
			}
			source = source.trim();
			
			String searchFlg = request.getParameter("searchFlg");
			if(searchFlg == null){
				searchFlg = "";
			}
			searchFlg =  searchFlg.trim();
			// Paging values are parsed without trimming, so they must be plain digits; pageCount
			// defaults to 0 and pageIndex to 1.
			int pageCount   = Integer.parseInt((request.getParameter("pageCount") == null ? "0"
					: request.getParameter("pageCount")));
			int pageIndex	=Integer.parseInt((request.getParameter("pageIndex") == null ? "1"
					: request.getParameter("pageIndex")));
			String colid = request.getParameter("colid");
			colid = Utils.nullToSpace(colid);

			// Sort direction arrives in the "strorder" parameter and is passed on as sort.
			String sort = request.getParameter("strorder");
			sort = Utils.nullToSpace(sort);
			strXML = postSample.getSelsectSamplelist(tenantID,usr_id, usrnam, goonum, goonam,wahnum,source,
					searchFlg,pageCount,pageIndex,colid,sort);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220_editAction", "toSelectSamplelist()",
			                      ex.getMessage());
		}
		
	}
	/*
	 * 获取历史寄样状态
	 * */
	private void getSamplelistHistory(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Returns XML with the dispatch history of one goods number in one warehouse, used for the
		// dispatch flow diagram.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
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
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null || tenantID.equals("")) {
				tenantID = "DBA";
			}
			tenantID = tenantID.trim();
			String goonum = request.getParameter("goonum");
			if(goonum== null){
				goonum = "";
			}
			goonum = goonum.trim();
			// wahnum is trimmed only when present, which gives the same result as the
			// guard-then-trim pattern elsewhere.
			String wahnum = request.getParameter("wahnum");
			if(wahnum == null) {
				wahnum = "";
			}else
				wahnum = wahnum.trim();

			strXML = postSample.getSamplelistHistory(tenantID,usr_id, usrnam, goonum,wahnum);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220_editAction", "getSamplelistHistory()",
			                      ex.getMessage());
		}
		
	}
	/**
	 * 审批
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void toApprove(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Loads the approval view for one dispatch in "postspflow": flow number, step (tacheseqno)
		// and flowflag come from the request, and getTrademsgdetail returns the XML.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			String postsamplenum = request.getParameter("postsamplenum");
			if (postsamplenum == null) {
				postsamplenum = "";
			}
			postsamplenum = postsamplenum.trim();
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
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			strXML = tradeflowregBean.getTrademsgdetail(tenantID, "postspflow", flownum, postsamplenum,
					flowflag, tacheseqno, usr_id);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "toApprove", e.getMessage());
		}
	}
	
	private void doApprove(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Applies one approval action to a dispatch in "postspflow". The current status is read
		// first and "0" means cancelled, answered with "F". Otherwise act selects Z (refer to
		// referman), P (pass), B (send back) or H (reply).
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			String postsamplenum = request.getParameter("postsamplenum");
			if (postsamplenum == null) {
				postsamplenum = "";
			}
			postsamplenum = postsamplenum.trim();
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
			if (usr_id == null) {
				usr_id = "";
			}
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

			SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
			String systime = ff.format(new Date());
			// 单引号转义，防止SQL注入
			String strsql = "select c_status from DBA.tbt_postsampleh where c_postsamplenum='"+postsamplenum.replace("'", "''")+"'";		
			// getOddNumbersStat runs the query and returns the status as a string; any value other
			// than "0", including null, lets the action go ahead.
			String oddstat =quotation.getOddNumbersStat(strsql);
			if ("0".equals(oddstat)) {/* 弹出框：单据已被取消，无法审批 */
				out.print("F");
			} else {
			// Z refers the step to someone else: when referman already appears in the first column
			// of a getReferman row, the reply is 0 and nothing changes; otherwise doflowref
			// records the referral and the reply is 2.
			if (act.equals("Z")) {
				List list = tradeflowregBean.getReferman(postsamplenum,flownum,tacheseqno,"postspflow");
				int tmp = 0;
				if(list != null && list.size()>0){
					for(int i=0;i<list.size();i++){
						// The comparison trims the stored name and uses exact equality, so a
						// referman differing only in case counts as new.
						if(((ArrayList)list.get(i)).get(0).toString().trim().equals(referman)){
							tmp = 1;
							break;
						}
					}
				}
				if(tmp ==1){
					out.print(0);
				}else{
					tradeflowregBean.doflowref(postsamplenum, flownum, tacheseqno, appdec, usr_id, referman,"postspflow");
					out.print(2);
				}
			} else if (act.equals("P")) {
				// Pass and back both record the decision with doAddTradeflowappinfo first and only
				// then move the document with PostsampleDopass or PostsampleDoback.
				tradeflowregBean.doAddTradeflowappinfo("postspflow", postsamplenum, tacheseqno, usr_id, "P", 
						appdec,flownum);
				postSample.PostsampleDopass(postsamplenum, "", tacheseqno, usr_id, flownum);
			} else if (act.equals("B")) {
				tradeflowregBean.doAddTradeflowappinfo("postspflow",postsamplenum, tacheseqno, usr_id, "B",
						appdec,flownum);
				postSample.PostsampleDoback(postsamplenum, "", usr_id, flownum);
			}else if (act.equals("H")) {
				// H records a reply through doreply and does not move the document itself.
				tradeflowregBean.doreply(postsamplenum,flownum,tacheseqno, appdec, usr_id, referman,"postspflow");
			}
			// P, B and H are answered with 1; an act outside Z, P, B and H writes nothing at all.
			if (act.equals("P") || act.equals("B") || act.equals("H")) {
				out.print(1);
			}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 样品清单列表
	 * */
	private void togetxmlsample(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Returns the sample-list XML filtered by date range, type and modid for the current user;
		// dates stay empty when absent, unlike the selectors that fill in an open range.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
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
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null || tenantID.equals("")) {
				tenantID = "DBA";
			}
			tenantID = tenantID.trim();
			String bdate = request.getParameter("bdate");
			if(bdate == null ) {
				bdate = "" ;
			}
			bdate = bdate.trim();
			
			String edate = request.getParameter("edate");
			if(edate == null) {
				edate = "" ;
			}
			edate = edate.trim();
			
			String type = request.getParameter("type");
			if(type == null) {
				type = "";
			}
			type = type.trim();
			
			String modid = request.getParameter("modid");
			if(modid == null) {
				modid = "";
			}
			modid = modid.trim();
			
			strXML = postSample.getXMLSamplelist(tenantID,bdate, edate, type, modid,usr_id);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220_editAction", "togetxmlsample()",
							      ex.getMessage());
		}
		
	}
	/*
	 * 样品清单联系人
	 * */
	private void toGetXMLconnam(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Returns the contact names for one customer number, gesnum, as XML.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null || tenantID.equals("")) {
				tenantID = "DBA";
			}
			tenantID = tenantID.trim();
			
			String gesnum = request.getParameter("gesnum");
			if(gesnum== null){
				gesnum = "";
			}
			gesnum = gesnum.trim();
			
			strXML = postSample.getConnam(tenantID,gesnum);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220_editAction", "toGetXMLconnam()",
					ex.getMessage());
		}
		
	}
	/**
	 * 选择出货通知单
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void toGetXMLShipment(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Loads one shipment notice by shipmentnum as XML so it can be applied to the dispatch
		// form; modNum defaults to "T0220_edit".
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null || tenantID.equals("")) {
				tenantID = "DBA";
			}
			tenantID = tenantID.trim();
			String shipmentnum = request.getParameter("shipmentnum");
			if(shipmentnum== null){
				shipmentnum = "";
			}
			shipmentnum = shipmentnum.trim();
			String modNum = request.getParameter("modNum");
			if (modNum == null) {
				modNum = "T0220_edit";
			}
			modNum = modNum.trim();
			strXML = postSample.getShipmentXML(tenantID,modNum, shipmentnum,usr_id);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220_editAction", "toGetXMLShipment()",
					ex.getMessage());			
		}	
	}
	/**
	 * 选择出货通知单
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void toUpdToShipment(EntWebControl servlet, HttpServletRequest request,
		HttpServletResponse response) {
		// Lists shipment notices to choose from through shipSes.getShipmentForSapce with the fixed
		// module "T0220". The default page size of 10000 returns a large single page.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			// getSession() without an argument also creates a session when none exists, the same
			// as getSession(true) elsewhere.
			HttpSession session = request.getSession();
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			int pageCount = Integer.parseInt((request.getParameter("pageCount") == null ? "10000"
					: request.getParameter("pageCount")));
			int pageIndex	=Integer.parseInt((request.getParameter("pageIndex") == null ? "1"
					: request.getParameter("pageIndex")));
			String colid   = request.getParameter("colid")		;
			colid = Utils.nullToSpace(colid);
			// Sort direction is read from "sort" here, while the list handlers above read
			// "strorder".
			String sort  = request.getParameter("sort");
			sort = Utils.nullToSpace(sort);
			strXML  = shipSes.getShipmentForSapce(tenantID,usr_id,pageCount,pageIndex,colid,sort,"T0220");
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "toUpdToShipment()",
					ex.getMessage());
			System.out.println("ERROR-->T0135_editAction-->toUpdToContract()-->strXML="+strXML);
		}
	}
	/**
	 * 动态询价单关联列表
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void toListDyXML(EntWebControl servlet, HttpServletRequest request,
	              HttpServletResponse response) {
		// Lists the dynamic inquiry records for the related tab, filtered by supplier, dates,
		// helpmark, status and quotenum, paged and sorted. mod_id defaults to "T0205".
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.nullToSpace(tenantID);
			String mod_id = request.getParameter("mod_id");
			// Both null and empty mod_id fall back to "T0205"; any other value is trimmed.
			mod_id = mod_id == null || "".equals(mod_id) ? "T0205" : mod_id.trim();	
			String splnum = request.getParameter("splnum");
			splnum = Utils.nullToSpace(splnum);
			
			String splnam = request.getParameter("splnam");

			splnam = Utils.nullToSpace(splnam);
			
			String bdate = request.getParameter("bdate");
			bdate = Utils.nullToSpace(bdate);

			String edate = request.getParameter("edate");
			edate = Utils.nullToSpace(edate);
			String datetype =   request.getParameter("datetype");//请求时间类型
			// datetype becomes "c_deliverydate" only when absent; an empty value is passed through
			// as empty.
			datetype = datetype==null?"c_deliverydate":datetype.trim();
			String helpmark = request.getParameter("helpmark");
			helpmark = Utils.nullToSpace(helpmark);

			String stat = request.getParameter("status");
			stat = Utils.nullToSpace(stat);

			String colid   = request.getParameter("colid");
			colid = Utils.nullToSpace(colid);
			String strorder= request.getParameter("strorder");
			strorder = Utils.nullToSpace(strorder);
			int pageCount  = Integer.parseInt((request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim()));
			int pageIndex	=Integer.parseInt((request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim()));
			String quotenum = request.getParameter("quotenum");//询价单
			quotenum =Utils.nullToSpace(quotenum);
			String usrnam = (String)session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String opernum =  (String) session.getAttribute("stfcod");
			opernum = Utils.nullToSpace(opernum);
			// getDyXML takes seventeen positional arguments, most of them strings, so a swap
			// between neighbours compiles silently.
			strXML = postSample.getDyXML(tenantID,usr_id,usrnam,opernum, mod_id, bdate, edate, splnam,quotenum,splnum, helpmark,stat, pageCount, pageIndex, colid, strorder,datetype);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220_editAction", "toListDyXML()", ex.getMessage());
			System.out.println("ERROR-->T0220_editAction-->toListDyXML()-->strXML="+strXML);
		}
	}
	/**
	 * 选择报价单
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void toUpdToQuote(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Lists quotations to choose from through quotation.toListQuotation with the fixed module
		// "T0205" and a default page size of 10000.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);			
			String usr_id = (String) session.getAttribute("usr_id");		
			usr_id = Utils.nullToSpace(usr_id);		
			String stfcod =  (String) session.getAttribute("stfcod");        // 操作员号
			stfcod = Utils.nullToSpace(stfcod);
			String bdate = request.getParameter("bdate");
			bdate = Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate = Utils.nullToSpace(edate);
			String helpmark = request.getParameter("helpmark");
			helpmark = Utils.nullToSpace(helpmark);
			String status = request.getParameter("status");
			status = Utils.nullToSpace(status);
			// As in toUpdToShipment, paging values are parsed untrimmed and sort is read from
			// "sort".
			int pageCount  = Integer.parseInt((request.getParameter("pageCount") == null ? "10000"	: request.getParameter("pageCount")));
			int pageIndex	=Integer.parseInt((request.getParameter("pageIndex") == null ? "1"	: request.getParameter("pageIndex")));
			String colid   = request.getParameter("colid")		;
			colid = Utils.nullToSpace(colid);
			String sort  = request.getParameter("sort");
			sort = Utils.nullToSpace(sort);
			strXML  =  quotation.toListQuotation(tenantID,usr_id,stfcod, bdate,edate, helpmark,status, pageCount,pageIndex,colid, sort,"T0205");
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T220_editAction", "toUpdToQuote()",ex.getMessage());
			System.out.println("ERROR-->T0220_editAction-->toUpdToQuote()-->strXML="+strXML);
		}
	}
	/*
	 * 删除寄样单样品
	 * */
	private void doDelYp(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Deletes one sample line and reports the boolean from delSampleYp as 1 (true) or 0
		// (false). The tenant passes through Utils.pasteStr and the sample number through
		// Utils.getTenantID before the call.
		try {
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String tenantID =(String)session.getAttribute("CST_ID");
			tenantID = Utils.pasteStr(tenantID);
			String samplenum  = request.getParameter("samplenum");
			samplenum = Utils.getTenantID(samplenum);
			boolean delflg = postSample.delSampleYp(tenantID,samplenum);
			if(delflg){
				out.print(1);
			}else{
				out.print(0);
			}
		} catch (Exception ex) {
			// On failure nothing is written, so the client sees neither 1 nor 0.
			ex.printStackTrace();
			 log.writeLog("ERROR", "", "", "T220_editAction", "doDelYp()",ex.getMessage());
		}
	}
	/**
	 * 相关寄样单报价审批
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void getSampOrderApp(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Returns the sample-order approval list for the user, passing the fixed condition
		// fragment "and tm.c_appstatus is null" to getXmlSampOrderApp.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.nullToSpace(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			strXML = postSample.getXmlSampOrderApp(tenantID, usr_id, "and tm.c_appstatus is null");
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "T220_editAction", "getSampOrderApp", e.getMessage());
		}
	}
	
	private void getTradeflowappinfo(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Returns the approval records of one sample order, sampordernum, in "Sampleflow" for the
		// task flow diagram.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.nullToSpace(tenantID);			
			String usr_id = (String) session.getAttribute("usr_id");			
			usr_id = Utils.nullToSpace(usr_id);	
			String sampordernum = request.getParameter("sampordernum");
			sampordernum = Utils.nullToSpace(sampordernum);
			strXML  = tradeflowregBean.getXmlTradeflowappinfo(tenantID, usr_id, "Sampleflow", sampordernum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "T220_editAction", "getTradeflowappinfo", e.getMessage());
		}
	}
	
	/**
	 * 新增样品清单初始化
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void toAddSample(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Returns the blank sample-list form; modNum defaults to "T0205_edit", and the staff code
		// is passed along with user id and user name.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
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
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null|| tenantID.equals("")) {
				tenantID = "DBA";
			}
			tenantID = tenantID.trim();
			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null) {
				usrnam = "";
			}
			usrnam = usrnam.trim();
			String modNum = request.getParameter("modNum");
			if (modNum == null) {
				modNum = "T0205_edit";
			}
			modNum = modNum.trim();

			strXML = postSample.getSampleToAdd(tenantID,modNum, usr_id,stfcod, usrnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220editAction", "toAddSample()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T220_editAction.toAddSample():出错!---"
							+ ex.getMessage());
		}
	}
	
	/**
	 * 样品清单保存新增
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doAddSample(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Saves a new sample list. It checks sampleordernum with isExistSamplenum, copies header
		// items into a PostSampleSeshBean, collects the line grid and the picture grid, and calls
		// doAddSample under "T0205_edit". The reply is -1 or 1 as in doAdd.
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals("")) {
				modNum = "T0205_edit";
			}
			modNum = modNum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			// Begins at "Y" so a document without metadata is answered with -1.
			String strExistPostsamplenum = "Y";
			// 表单信息
			if (oRoot.elements("metadata").size() > 0) {				
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);
				PostSampleSeshBean postsamplehBean = new PostSampleSeshBean();
				String sampleordernum  = ((Element) Eform.selectNodes("item[@name=\"sampleordernum\"]")
						.get(0)).getText().trim();
				strExistPostsamplenum = postSample.isExistSamplenum(tenantID, sampleordernum);
				if (strExistPostsamplenum.trim().equals("N")) {
					postsamplehBean.setSampleordernum(((Element) Eform.selectNodes("item[@name=\"sampleordernum\"]")
							.get(0)).getText().trim());
					postsamplehBean.setQuotnum(((Element) Eform.selectNodes("item[@name=\"quotnum\"]")
							.get(0)).getText().trim());
					postsamplehBean.setOperator(((Element) Eform.selectNodes("item[@name=\"operator\"]").get(0))
							.getText().trim());
					postsamplehBean.setCreatedate(((Element) Eform.selectNodes("item[@name=\"createdate\"]").get(0))
							.getText().trim());
					postsamplehBean.setSplnam(((Element) Eform.selectNodes("item[@name=\"splnam\"]").get(0))
							.getText().trim());
					postsamplehBean.setSplnum(((Element) Eform.selectNodes("item[@name=\"splnum\"]").get(0))
							.getText().trim());
					postsamplehBean.setGesnam(((Element) Eform.selectNodes("item[@name=\"gesnam\"]").get(0))
							.getText().trim());
					postsamplehBean.setGesnum(((Element) Eform.selectNodes("item[@name=\"gesnum\"]").get(0))
							.getText().trim());
					postsamplehBean.setConveyance(((Element) Eform.selectNodes("item[@name=\"conveyance\"]").get(0))
							.getText().trim());
					postsamplehBean.setDeliverydate(((Element) Eform.selectNodes("item[@name=\"deliverydate\"]")
							.get(0)).getText().trim());
					postsamplehBean.setAmt(((Element) Eform.selectNodes("item[@name=\"amt\"]").get(0))
							.getText().trim());
					postsamplehBean.setCursys(((Element) Eform.selectNodes("item[@name=\"cursys\"]").get(0))
							.getText().trim());
					postsamplehBean.setExrate(((Element) Eform.selectNodes("item[@name=\"exrate\"]").get(0))
							.getText().trim());
					postsamplehBean.setRmbamt(((Element) Eform.selectNodes("item[@name=\"rmbamt\"]").get(0))
							.getText().trim());
					postsamplehBean.setPaymode(((Element) Eform.selectNodes("item[@name=\"paymode\"]").get(0))
							.getText().trim());
					postsamplehBean.setRemark(((Element) Eform.selectNodes("item[@name=\"remark\"]").get(0))
							.getText().trim());
					// The form item clsnum feeds setClsnumd.
					postsamplehBean.setClsnumd(((Element) Eform.selectNodes("item[@name=\"clsnum\"]")
							.get(0)).getText().trim());
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v = null;
					ArrayList lst = null;
					// Lines follow the dispatch layout plus cell 0 appended last: a row with three
					// cells gives [id, cell1, cell2, pic, pic_path, sampleordernum, cell0].
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							lst.add(rowElem.attributeValue("id"));
							for (int j = 1; j < rowElem.elements("cell").size(); j++) {
								lst.add(((Element) rowElem.elements("cell").get(j))
										.getText());
							}
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]")
									.get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes(
									"userdata[@name=\"pic_path\"]").get(0))
									.getText().trim());
							lst.add(((Element) Eform.selectNodes("item[@name=\"sampleordernum\"]")
									.get(0)).getText().trim());
							lst.add(((Element) rowElem.elements("cell").get(0)).getText());
							v.add(lst);
						}
					}
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector pv = null;
					ArrayList plst = null;
					// grid2 rows keep every cell from index 0 and carry no order number: a row
					// with two cells gives [id, cell0, cell1, pic, pic_path]. pv stays null when
					// grid2 has no rows.
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
						pv = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							plst = new ArrayList();
							plst.add(rowElem.attributeValue("id"));
							for (int j = 0; j < rowElem.elements("cell").size(); j++) {
								plst.add(((Element) rowElem.elements("cell").get(j))
										.getText());
							}
							plst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]")
									.get(0)).getText().trim());
							plst.add(((Element) rowElem.selectNodes(
									"userdata[@name=\"pic_path\"]").get(0))
									.getText().trim());
							pv.add(plst);
						}
					}
					
					// The module is fixed to "T0205_edit" regardless of the modNum parameter.
					postSample.doAddSample(tenantID,"T0205_edit",postsamplehBean, v, pv);
				}
			}
			if( strExistPostsamplenum.equals("Y")){				
				out.print(-1);
			}else{			
				out.print(1);
			}
		} catch (Exception ex) {
			System.out.println("T0220_editAction-->doAddSample()-->出错!");
			log.writeLog("ERROR", "", "", "T0220_editAction", "doAddSample()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0220_editAction.doAddSample():出错!---"
							+ ex.getMessage());
		} 
	}
	
	/**
	 * 修改样品清单初始化
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void toUpdSample(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Loads one sample list by sampleordernum as edit-form XML, defaulting modNum to
		// "T0205_edit" and the tenant to "DBA".
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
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
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null|| tenantID.equals("")) {
				tenantID = "DBA";
			}
			tenantID = tenantID.trim();
			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null) {
				usrnam = "";
			}
			usrnam = usrnam.trim();
			String modNum = request.getParameter("modNum");
			if (modNum == null) {
				modNum = "T0205_edit";
			}
			modNum = modNum.trim();
			String sampleordernum = request.getParameter("sampleordernum");
			if(sampleordernum==null)
				sampleordernum = "";
			sampleordernum = sampleordernum.trim();
			strXML = postSample.getSampleToUpd(tenantID,modNum, sampleordernum,usr_id, stfcod, usrnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220editAction", "toUpdSample()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T220_editAction.toUpdSample():出错!---"
							+ ex.getMessage());
		}
	}
	
	/**
	 * 样品清单保存修改
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doUpdSample(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Saves edits to a sample list. status defaults to "1" and is stored on the bean, and when
		// type is lowercase "k" the list is first queued into "Sampleflow". Lines and picture rows
		// are built as in doAddSample, and 1 is written on success.
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals("")) {
				modNum = "T0205_edit";
			}
			modNum = modNum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			String status = request.getParameter("status");
			// Both null and empty status fall back to "1" before being put on the bean.
			if (status == null || status.equals("")) {
				status = "1";
			}
			status = status.trim();
			
			// type is null-guarded but not trimmed, so only the exact "k" triggers submission.
			String type = request.getParameter("type");
			if (type == null) {
				type = "";
			}
			
			String flownum = request.getParameter("flownum");
			if(flownum == null) {
				flownum = "";
			}
			
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			// 表单信息
			if (oRoot.elements("metadata").size() > 0) {
				// Unlike doUpd, this handler finds the form by category="form", the same lookup
				// its insert uses.
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);
				PostSampleSeshBean postsamplehBean = new PostSampleSeshBean();
				postsamplehBean.setSampleordernum(((Element) Eform.selectNodes("item[@name=\"sampleordernum\"]")
						.get(0)).getText().trim());			
				postsamplehBean.setQuotnum(((Element) Eform.selectNodes("item[@name=\"quotnum\"]")
								.get(0)).getText().trim());								
				postsamplehBean.setOperator(((Element) Eform.selectNodes("item[@name=\"operator\"]").get(0))
						.getText().trim());
				postsamplehBean.setCreatedate(((Element) Eform.selectNodes("item[@name=\"createdate\"]").get(0))
						.getText().trim());
				postsamplehBean.setSplnam(((Element) Eform.selectNodes("item[@name=\"splnam\"]").get(0))
						.getText().trim());
				postsamplehBean.setSplnum(((Element) Eform.selectNodes("item[@name=\"splnum\"]").get(0))
						.getText().trim());
				postsamplehBean.setGesnam(((Element) Eform.selectNodes("item[@name=\"gesnam\"]").get(0))
						.getText().trim());
				postsamplehBean.setGesnum(((Element) Eform.selectNodes("item[@name=\"gesnum\"]").get(0))
						.getText().trim());
				postsamplehBean.setConveyance(((Element) Eform.selectNodes("item[@name=\"conveyance\"]").get(0))
						.getText().trim());
				postsamplehBean.setDeliverydate(((Element) Eform.selectNodes("item[@name=\"deliverydate\"]").get(0))
						.getText().trim());
				postsamplehBean.setAmt(((Element) Eform.selectNodes("item[@name=\"amt\"]").get(0))
						.getText().trim());
				postsamplehBean.setCursys(((Element) Eform.selectNodes("item[@name=\"cursys\"]").get(0))
						.getText().trim());
				postsamplehBean.setExrate(((Element) Eform.selectNodes("item[@name=\"exrate\"]").get(0))
						.getText().trim());
				postsamplehBean.setRmbamt(((Element) Eform.selectNodes("item[@name=\"rmbamt\"]").get(0))
						.getText().trim());
				postsamplehBean.setPaymode(((Element) Eform.selectNodes("item[@name=\"paymode\"]").get(0))
						.getText().trim());
				postsamplehBean.setRemark(((Element) Eform.selectNodes("item[@name=\"remark\"]").get(0))
						.getText().trim());
				postsamplehBean.setClsnumd(((Element) Eform.selectNodes("item[@name=\"clsnum\"]").get(0))
						.getText().trim());
				// fileName is read only on update; doAddSample does not set it.
				postsamplehBean.setFilename(((Element) Eform.selectNodes("item[@name=\"fileName\"]").get(0))
						.getText().trim());
				postsamplehBean.setStatus(status);
				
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
						for (int j = 1; j < rowElem.elements("cell").size(); j++) {
							lst.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						}
						lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]")
								.get(0)).getText().trim());
						lst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"pic_path\"]").get(0))
								.getText().trim());
						lst.add(((Element) Eform.selectNodes("item[@name=\"sampleordernum\"]")
								.get(0)).getText().trim());
						lst.add(((Element) rowElem.elements("cell").get(0)).getText());
						v.add(lst);
					}
				}
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				Vector pv = null;
				ArrayList plst = null;
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
					pv = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						plst = new ArrayList();
						plst.add(rowElem.attributeValue("id"));
						for (int j = 0; j < rowElem.elements("cell").size(); j++) {
							plst.add(((Element) rowElem.elements("cell").get(j))
									.getText());
						}
						plst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]")
								.get(0)).getText().trim());
						plst.add(((Element) rowElem.selectNodes(
								"userdata[@name=\"pic_path\"]").get(0))
								.getText().trim());
						pv.add(plst);
					}
				}
				// The workflow step is queued before doUpdSample runs, the reverse of doUpd, where
				// the save comes first.
				if(type.equals("k")){
					String sampleordernum = postsamplehBean.getSampleordernum();
					if (sampleordernum == null) {
						sampleordernum = "";
					}
					sampleordernum = sampleordernum.trim();
					// With no flownum, the first listed "Sampleflow" flow of the user is taken; an
					// empty list makes get(0) throw and the request fails.
					if("".equals(flownum)){
						List list = tradeflowregBean.getFlowListbystfnum(usr_id,"Sampleflow");
						flownum = ((ArrayList)list.get(0)).get(0).toString().trim();
					}
					// Step numbering as in doUpd: stored seqno plus one, or "0" when none is
					// stored; a stored "4" gives "5".
					String seqno = tradeflowregBean.getSeqno(usr_id, "Sampleflow", flownum);
					if(seqno == null){
						postSample.QuoteSampleDook(sampleordernum, "", "0",flownum);
					}else{
						int i = Integer.parseInt(seqno)+1;
						postSample.QuoteSampleDook(sampleordernum, "",  String.valueOf(i),flownum);
					}
				}	
				
				postSample.doUpdSample(tenantID,"T0205_edit",postsamplehBean, v, pv);
			}
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220_editAction", "doUpdSample()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T0220_editAction.doUpdSample():出错!---"
							+ ex.getMessage());
		} 
	}
	
	/**
	 * 样品清单取消
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void doCanselSample(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Cancels a sample list with tenant, number and module through postSample.doCanselSample;
		// tenant and number both pass through Utils.getTenantID first. The reply is 1.
		try {
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals("")) {
				modNum = "T0205_edit";
			}
			modNum = modNum.trim();
			String samplenum = request.getParameter("samplenum");
			samplenum = Utils.getTenantID(samplenum);
			postSample.doCanselSample(tenantID,samplenum,modNum);
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220editAction", "doCanselSample()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T220_editAction.doCanselSample():出错!---"
							+ ex.getMessage());
		}
	}
	
	private void getQuoteSample(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Returns the XML produced by getSampleFromQuote for quotation quotnum, with the same
		// session defaults as toAddSample.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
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
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null|| tenantID.equals("")) {
				tenantID = "DBA";
			}
			tenantID = tenantID.trim();
			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null) {
				usrnam = "";
			}
			usrnam = usrnam.trim();
			String modNum = request.getParameter("modNum");
			if (modNum == null) {
				modNum = "T0205_edit";
			}
			modNum = modNum.trim();
			String quotnum = request.getParameter("quotnum");
			if (quotnum == null) {
				quotnum = "";
			}
			quotnum = quotnum.trim();

			strXML = postSample.getSampleFromQuote(tenantID,modNum, quotnum,usr_id, stfcod, usrnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220editAction", "getQuoteSample()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T220_editAction.getQuoteSample():出错!---"
							+ ex.getMessage());
		}
	}
	
	public void getListForSample(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Paged product picker for sample lists. Filters go into a HashMap under keys such as
		// strkey and strord, pageCount and pageIndex are stored as boxed ints, and
		// getListFroSelSample returns the XML. Unlike the other handlers this one is public.
		StringBuffer strXML = new StringBuffer("");
		HashMap hm = new HashMap();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null || tenantID.equals("")) {
				tenantID = "DBA";
			}
			tenantID = tenantID.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			String productnum = request.getParameter("productnum");
			productnum =Utils.nullToSpace(productnum);
			String productnam = request.getParameter("productnam");
			productnam =Utils.nullToSpace(productnam);
			String strkey = request.getParameter("colid");
			strkey =Utils.nullToSpace(strkey);
			String strord = request.getParameter("strorder");
			strord = Utils.nullToSpace(strord);
			// Paging values are trimmed before parsing; a non-numeric value throws and is rethrown
			// as ServletException.
			int pageCount  = Integer.parseInt((request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim()));
			int pageIndex	=Integer.parseInt((request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim()));

			hm.put("tenantID",tenantID);
			hm.put("usr_id",usr_id);
			hm.put("productnum",productnum);
			hm.put("productnam",productnam);
			hm.put("strkey",strkey);
			hm.put("strord",strord);
			hm.put("pageCount",pageCount);
			hm.put("pageIndex",pageIndex);
	
			strXML = postSample.getListFroSelSample(hm);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220editAction", "getListForSample()",
					ex.getMessage());
			throw new ServletException(
					"----Error:T220_editAction.getListForSample:出错!---"
							+ ex.getMessage());
		}
	}
	
	/**
	 * 查询供应商持有样品
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void toGetSelected(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Writes the samples held for gesnum as returned by getSelected; no content type is set,
		// and the text goes out as the bean builds it.
		StringBuffer json = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null|| tenantID.equals("")) {
				tenantID = "DBA";
			}
			tenantID = tenantID.trim();
			
			String gesnum = request.getParameter("gesnum");
			if(gesnum== null){
				gesnum = "";
			}
			gesnum = gesnum.trim();
			json = postSample.getSelected(tenantID,gesnum);
			out.print(json);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0220_editAction", "toGetSelected()",
					ex.getMessage());			
		}
	}
	
	
	private void doSampleApprove(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Same approval flow as doApprove, applied to sample orders: the status comes from
		// tbt_sampleorderh, the flow is "Sampleflow", and pass and back call sampleDopass and
		// sampleDoback. Replies are the same: "F", 0, 2, 1 or nothing.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			String sampleordernum = request.getParameter("sampleordernum");
			if (sampleordernum == null) {
				sampleordernum = "";
			}
			sampleordernum = sampleordernum.trim();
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
			if (usr_id == null) {
				usr_id = "";
			}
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

			SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
			String systime = ff.format(new Date());
			// 单引号转义，防止SQL注入
			String strsql = "select c_status from DBA.tbt_sampleorderh where c_sampleordernum='"+sampleordernum.replace("'", "''")+"'";		
			// A status of "0" blocks every action with "F"; other values, including null, go on to
			// the act switch.
			String oddstat =quotation.getOddNumbersStat(strsql);
			if ("0".equals(oddstat)) {/* 弹出框：单据已被取消，无法审批 */
				out.print("F");
			} else {
			// Z refers the step: a referman already listed by getReferman gives 0, otherwise
			// doflowref runs and the reply is 2.
			if (act.equals("Z")) {
				List list = tradeflowregBean.getReferman(sampleordernum,flownum,tacheseqno,"Sampleflow");
				int tmp = 0;
				if(list != null && list.size()>0){
					for(int i=0;i<list.size();i++){
						if(((ArrayList)list.get(i)).get(0).toString().trim().equals(referman)){
							tmp = 1;
							break;
						}
					}
				}
				if(tmp ==1){
					out.print(0);
				}else{
					tradeflowregBean.doflowref(sampleordernum, flownum, tacheseqno, appdec, usr_id, referman,"Sampleflow");
					out.print(2);
				}
			} else if (act.equals("P")) {
				// As in doApprove, the decision is recorded before the sample order is moved.
				tradeflowregBean.doAddTradeflowappinfo("Sampleflow", sampleordernum, tacheseqno, usr_id, "P", 
						appdec,flownum);
				postSample.sampleDopass(sampleordernum, "", tacheseqno, usr_id, flownum);
			} else if (act.equals("B")) {
				tradeflowregBean.doAddTradeflowappinfo("Sampleflow",sampleordernum, tacheseqno, usr_id, "B",
						appdec,flownum);
				postSample.sampleDoback(sampleordernum, "", usr_id, flownum);
			}else if (act.equals("H")) {
				tradeflowregBean.doreply(sampleordernum,flownum,tacheseqno, appdec, usr_id, referman,"Sampleflow");
			}
			// Only P, B and H are answered with 1; unknown acts write nothing.
			if (act.equals("P") || act.equals("B") || act.equals("H")) {
				out.print(1);
			}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
private void toSampleApprove(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Approval view for a sample list in "Sampleflow"; the document number still arrives in
		// the postsamplenum parameter, as in toApprove.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			String postsamplenum = request.getParameter("postsamplenum");
			if (postsamplenum == null) {
				postsamplenum = "";
			}
			postsamplenum = postsamplenum.trim();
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
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			strXML = tradeflowregBean.getTrademsgdetail(tenantID, "Sampleflow", flownum, postsamplenum,
					flowflag, tacheseqno, usr_id);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "toApprove", e.getMessage());
		}
	}
	
}

/*
 * Dispatches requests on the "method" parameter to handlers that create, load, update, cancel,
 * recover, delete, list and route through approval the order records held by OutsideProcessBean,
 * and that build orders from a contract's supplier rows. Each handler reads session values (CST_ID
 * as the tenant, usr_id, stfcod, usrnam) and request parameters, mostly turning missing ones into
 * trimmed empty strings or defaults such as modNum "Machord". Form data arrives as a dom4j
 * Document in the request attribute "oDoc". For the two save calls it also arrives as a Base64
 * JSON payload carried in a cookie. Load calls answer with XML and write calls with small numeric
 * codes. execute puts new beans into the instance fields on every request, and the handlers read
 * those fields, so they rely on execute running first.
 */
package belvemex.outproc;

import arrangebill.OutsideProcessBean;
import arrangebill.OutsideProcesshBean;

import codset.ExceptionHandle;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.UsrPrmSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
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

import speerprice.QuoteGesAskSesEJBBean;

import java.util.Base64;

import trade.baseinfo.TradeflowregBean;

/**
 * 制造订单编辑
 */
public class OutProcTskEditAction extends EntWebAction { 
	/**
	 * Shared by all handlers; most failure paths write an ERROR entry through it before rethrowing
	 * or swallowing the exception.
	 */
	Logger log = new Logger();
	/**
	 * Replaced with a new instance at the start of each execute call; every handler reads this
	 * field instead of creating its own bean.
	 */
	private OutsideProcessBean process = null;//制造订单
	private UsrPrmSesEJBBean usrPrmSesEJB = null;//权限
	/**
	 * Used only by doAdd and doUpd, where getJsonTotal returns the map that supplies the order
	 * number under "billNo" and is then passed on to the save call.
	 */
	QuoteGesAskSesEJBBean quoteGes=null; //json处理请求
	
	/**
	 * Used by doUpd to pick a flow and step, and by toApprove and doApprove to read and record
	 * flow actions, always under the flow type "machorderflow".
	 */
	TradeflowregBean tradeflowregBean = null; //监控审核
	
	
	/**
	 * Calls exactly one handler, chosen by an exact, case-sensitive match on the trimmed "method"
	 * parameter; an unknown or missing value writes nothing. Any exception from a handler is
	 * logged and wrapped in a new ServletException. That includes the ServletException most
	 * handlers throw themselves, so error messages can end up nested twice.
	 */
	@Override
	public void execute(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		
		try {
			// Fresh beans are built before dispatch because the handlers reach them through these
			// fields, not through parameters.
			process = new OutsideProcessBean();
			usrPrmSesEJB = new UsrPrmSesEJBBean();
			tradeflowregBean = new TradeflowregBean();
			quoteGes = new QuoteGesAskSesEJBBean();
			
			// A missing parameter becomes "" so that the equals chain below never dereferences
			// null.
			String method = request.getParameter("method");
			if (method == null) {
				method = "";
			} else {
				method = method.trim();
			}

			if (method.equals("toAdd")) {
				/*****
				 * 制造订单编辑-跳转到新增/定量制造订单
				 */
				this.toAdd(servlet, request, response);

			} else if (method.equals("doAdd")) {
				/*****
				 * 制造订单编辑-新增/定量制造订单
				 */
				this.doAdd(servlet, request, response);

			} else if (method.equals("toUpd")) {
				/*****
				 * 制造订单编辑-跳转到修改制造订单
				 */
				this.toUpd(servlet, request, response);

			} else if (method.equals("doUpd")) {
				/*****
				 * 制造订单编辑-修改制造订单
				 */
				this.doUpd(servlet, request, response);

			} else if (method.equals("toSal")) {
				/*****
				 * 制造订单编辑-跳转制造订单（根据合同号）
				 */
				this.toSal(servlet, request, response);

			}  else if (method.equals("doCansel")) {
				/*****
				 * 取消订单
				 */
				this.doCansel(servlet, request, response);

			}  else if(method.equals("toBom")){
				/*****
				 * 维护制造组合信息
				 */
				this.toBom(servlet, request, response);
			} 
			else if(method.equals("chkConnum")){
				/*****
				 * 判断合同号是否存在
				 */
				this.doChkConNum(servlet, request, response);
			}
			else if(method.equals("doRecover")){
				/*****
				 * 恢复已取消的制造订单
				 */
				this.doRecover(servlet, request, response);
			}
			else if (method.equals("toapprove")) {
				/*****
				 * 审核-加载审核状态
				 */
				this.toApprove(servlet, request, response);
				
			}
			else if (method.equals("doapprove")) {
				/*****
				 * 审核-保存审核状态
				 */
				this.doApprove(servlet, request, response);
			}
			else if (method.equals("getAll")) {
				/**
				 * 全部
				 */
				this.doGetAll(servlet, request, response);
			}else if (method.equals("doDel")) {
				/**
				 * 删除
				 */
				this.doDel(servlet, request, response);
			}else if (method.equals("toSeleProductBySplnum")) {
				//根据合同号查找物料集合信息
				this.toSeleProductBySplnum(servlet, request, response);
			}else if (method.equals("addProductBySplnum")) {
				//根据合同号生成制造订单
				this.addProductBySplnum(servlet, request, response);
			}
			
			
			
			

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "OutProcTskEditAction", "execute()", ex.getMessage());
			throw new ServletException("----Error:OutProcTskEditAction.execute():初始化失败!---" + ex.getMessage());
		}
	}
	
	/**
	 * 制造订单编辑-跳转到新增/定量制造订单
	 */
	private void toAdd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {

		// Builds the blank new-order form as XML from tenant, module, user id, staff code and user
		// name, and writes it with a UTF-8 XML content type.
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
			
			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null) {
				usrnam = "";
			}
			usrnam = usrnam.trim();
			
			// A missing or empty modNum falls back to "Machord"; every handler that reads modNum
			// uses the same default.
			String modNum =  request.getParameter("modNum");
			if(modNum==null || modNum.equals("")){
				modNum ="Machord";
			}
			modNum =modNum.trim();
			
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();

			strXML = process.getOneOutProcTskAddForXML(tenantID,modNum, usr_id,stfcod,usrnam);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			out.print(strXML);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "OutProcTskEditAction", "toAdd()", ex.getMessage());
			throw new ServletException("----Error:OutProcTskEditAction.toAdd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 制造订单编辑-新增/定量制造订单
	 */
	private void doAdd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Saves a new order only when the order number from getJsonTotal is not already in use,
		// writing 1 after a save and -1 otherwise. The "json" parameter does not carry the
		// payload; it is the name of the cookie that does.
		String cjson = "";
		String key = request.getParameter("json");
		try {
			// doAdd dereferences oDoc without a null check, so the request must arrive with this
			// attribute set or the call ends as a ServletException.
			Document oDoc = (Document) request.getAttribute("oDoc");
			// Takes the value of the cookie named by the key and sends the same cookie back with
			// max age 0 and path "/", which makes the browser drop it so the payload is used once.
			// If several cookies share the name, the last one's value wins.
			Cookie cookies[] = request.getCookies();
			if (cookies != null) {
				for (Cookie cookie : cookies) {
					if (key.equals(cookie.getName())) {
						cjson = cookie.getValue();
						cookie.setMaxAge(0);
						cookie.setPath("/");
						response.addCookie(cookie);
					}
				}
			}
			// The value is URL-decoded first, then decoded with the MIME Base64 decoder and read
			// as UTF-8 text before parsing as JSON. The client must apply these encodings in the
			// reverse order.
			cjson=URLDecoder.decode(cjson,"utf-8");//解码
			Base64.Decoder decoder = Base64.getMimeDecoder();
			cjson=new String(decoder.decode(cjson),"utf-8");//base64
			JSONObject json = new JSONObject();
			json = new JSONObject(cjson);
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			
			// Passes the tenant, "Machord_set", the JSON field name "c_machordernum" and the
			// parsed JSON. The returned map gives the order number under "billNo" and is also
			// handed to doSaveByCustomForAdd.
			HashMap hmp=quoteGes.getJsonTotal(tenantID, "Machord_set", "c_machordernum", json, "");
			
			PrintWriter out = response.getWriter();
			
			String modNum =  request.getParameter("modNum");
			if(modNum==null || modNum.equals("")){
				modNum ="Machord";
			}
			modNum =modNum.trim();
			
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null) {
				stfcod = "";
			}
			stfcod = stfcod.trim();
			
			Element oRoot = oDoc.getRootElement();
			Element Eform_oth = null;
			Element Egrade = null;
			Element rowElem = null;



			String xpath = "";
			
			// Starts as true, so a document with no metadata elements falls through to the -1
			// response without saving anything.
			boolean strExistMachordernum=true;
			
			String machordernum ="";
			
			if (oRoot.elements("metadata").size() > 0) {

				xpath = "/root/metadata[@name=\"other-form\"]";
				Eform_oth = (Element) oDoc.selectSingleNode(xpath);
				
				OutsideProcesshBean processh = new OutsideProcesshBean();
				
				if(hmp != null){
					machordernum=(String) hmp.get("billNo");
				}
				
				// true means the number is already taken: nothing is saved and -1 is written.
				// false leads to the save below and a response of 1.
				strExistMachordernum = process.chkMachnumExistOrNot(machordernum);
				if(!strExistMachordernum){
					// Each header field is the trimmed text of the first item with that name
					// inside the other-form metadata. A missing item makes get(0) throw, which
					// ends the request as a ServletException.
					processh.setQualityterms(((Element) Eform_oth.selectNodes("item[@name=\"qualityterms\"]").get(0)).getText().trim());
					processh.setOrderterms(((Element) Eform_oth.selectNodes("item[@name=\"orderterms\"]").get(0)).getText().trim());
					processh.setMark(((Element) Eform_oth.selectNodes("item[@name=\"mark\"]").get(0)).getText().trim());
					processh.setSidemark(((Element) Eform_oth.selectNodes("item[@name=\"sidemark\"]").get(0)).getText().trim());
					processh.setGesremark(((Element) Eform_oth.selectNodes("item[@name=\"gesremark\"]").get(0)).getText().trim());
					processh.setPacking(((Element) Eform_oth.selectNodes("item[@name=\"packing\"]").get(0)).getText().trim());
					processh.setProdprocess(((Element) Eform_oth.selectNodes("item[@name=\"prodprocess\"]").get(0)).getText().trim());
					
					processh.setMachordernum(machordernum);
					
					processh.setOperator(stfcod);

				

					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v = null;
					ArrayList lst = null;
					// v stays null when grid1 has no row elements, and that null is passed to the
					// save call. Each row's list holds the row id, the text of cell 1 onward (cell
					// 0 is skipped), the pic and pic_path userdata, and c_contractnum from the
					// JSON. A row with 5 cells therefore gives 1 + 4 + 3 = 8 entries. json.get
					// throws if c_contractnum is absent.
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							lst.add(rowElem.attributeValue("id"));

							for (int j = 1; j < rowElem.elements("cell").size(); j++) {
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());							
							}
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
							lst.add(json.get("c_contractnum"));
							v.add(lst);
						}
					}
					
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath); 
					Vector v2 = null;
					lst = null;
					// grid2 rows carry only the text of cell 1 onward, with no row id or extra
					// fields; v2 stays null when grid2 has no rows.
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
						v2 = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							
							for (int j = 1; j < rowElem.elements("cell").size(); j++) {
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());							
							}
							v2.add(lst);
						}
					}
					
					
					// Header, both grids and the getJsonTotal map go to the save in one call; a
					// failure there surfaces as the ServletException from the catch below.
					process.doSaveByCustomForAdd(tenantID, modNum, processh, v, v2,hmp);
					
				}
				
			}
			if (strExistMachordernum) {
				out.print(-1);
			}
			else {
				out.print(1);
			}

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "OutProcTskEditAction", "doAdd()", ex.getMessage());
			throw new ServletException("----Error:OutProcTskEditAction.doAdd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 制造订单编辑-跳转到修改制造订单
	 */
	private void toUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {

		// Loads an existing order, chosen by the trimmed "machordernum" parameter, as edit-form
		// XML for the tenant and module. Unlike toAdd, it passes no staff code.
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

			String manunum = request.getParameter("machordernum");
			if (manunum == null) {
				manunum = "";
			}
			manunum = manunum.trim();
			
			String modNum =  request.getParameter("modNum");
			if(modNum==null || modNum.equals("")){
				modNum ="Machord";
			}
			modNum =modNum.trim();
			
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();

			strXML = process.getOneOutProcTskUpdForXML(tenantID,modNum, manunum, usr_id,usrnam);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			out.print(strXML);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "OutProcTskEditAction", "toUpd()", ex.getMessage());
			throw new ServletException("----Error:OutProcTskEditAction.toUpd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 制造订单编辑-修改制造订单
	 */
	private void doUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Reads the same single-use cookie payload and form document as doAdd but saves with no
		// existence check. When actionID is "doSave" it also submits the order to the approval
		// flow. It writes 1 after any run that does not throw, including one where the document
		// has no metadata and nothing is saved.
		String cjson = "";
		String key = request.getParameter("json");
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			Cookie cookies[] = request.getCookies();
			if (cookies != null) {
				for (Cookie cookie : cookies) {
					if (key.equals(cookie.getName())) {
						cjson = cookie.getValue();
						cookie.setMaxAge(0);
						cookie.setPath("/");
						response.addCookie(cookie);
					}
				}
			}
			cjson=URLDecoder.decode(cjson,"utf-8");//解码
			Base64.Decoder decoder = Base64.getMimeDecoder();
			cjson=new String(decoder.decode(cjson),"utf-8");//base64
			JSONObject json = new JSONObject();
			json = new JSONObject(cjson);
			HttpSession session = request.getSession(true);
			
			PrintWriter out = response.getWriter();
			
			String modNum =  request.getParameter("modNum");
			if(modNum==null || modNum.equals("")){
				modNum ="Machord";
			}
			modNum =modNum.trim();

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

			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null) {
				stfcod = "";
			}
			stfcod = stfcod.trim();
			
			// Unlike the other parameters here, flownum is not trimmed, so surrounding spaces stay
			// in the value passed to getSeqno and StockOrderDook.
			String flownum = request.getParameter("flownum");
			if (flownum == null) {
				flownum = "";
			}
			
			// The order number comes from the JSON payload through getJsonTotal, not from a
			// request parameter. If the map is null, the header is saved with an empty number.
			HashMap hmp=quoteGes.getJsonTotal(tenantID, "Machord_set", "c_machordernum", json, "");
			
			String machordernum ="";
			if(hmp != null){
				machordernum=(String) hmp.get("billNo");
			}
			Element oRoot = oDoc.getRootElement();
			Element Eform_oth = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			
			if (oRoot.elements("metadata").size() > 0) {

				xpath = "/root/metadata[@name=\"other-form\"]";
				Eform_oth = (Element) oDoc.selectSingleNode(xpath);
				
				OutsideProcesshBean processh = new OutsideProcesshBean();
					
				processh.setOperator(stfcod);
				processh.setMachordernum(machordernum);
				
				processh.setQualityterms(((Element) Eform_oth.selectNodes("item[@name=\"qualityterms\"]").get(0)).getText().trim());
				processh.setOrderterms(((Element) Eform_oth.selectNodes("item[@name=\"orderterms\"]").get(0)).getText().trim());
				processh.setMark(((Element) Eform_oth.selectNodes("item[@name=\"mark\"]").get(0)).getText().trim());
				processh.setSidemark(((Element) Eform_oth.selectNodes("item[@name=\"sidemark\"]").get(0)).getText().trim());
				processh.setGesremark(((Element) Eform_oth.selectNodes("item[@name=\"gesremark\"]").get(0)).getText().trim());
				processh.setPacking(((Element) Eform_oth.selectNodes("item[@name=\"packing\"]").get(0)).getText().trim());
				processh.setProdprocess(((Element) Eform_oth.selectNodes("item[@name=\"prodprocess\"]").get(0)).getText().trim());
					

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
							lst.add(((Element) rowElem.elements("cell").get(j)).getText());							
						}
						lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
						lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
						lst.add(json.get("c_contractnum"));
						v.add(lst);
					}
				}
				
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath); 
				Vector v2 = null;
				lst = null;
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null) {
					v2 = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						
						for (int j = 1; j < rowElem.elements("cell").size(); j++) {
							lst.add(((Element) rowElem.elements("cell").get(j)).getText());							
						}
						v2.add(lst);
					}
				}
				
				// The update is saved before the flow submission, so an exception in the flow
				// calls below comes after the save call has already returned.
				process.doSaveByCustomForUpd(tenantID, modNum, processh, v, v2,hmp);
				
				if(actionID.equals("doSave")){
					
					// no flow given: use the user's first flow
					if(flownum.equals("")){
						// With no flownum given, the first column of the first row returned for
						// this user and "machorderflow" is used; with an empty list, flownum stays
						// "".
						List list=tradeflowregBean.getFlowListbystfnum(usr_id,"machorderflow");					
						if(list != null && list.size() > 0){
							flownum =((ArrayList)list.get(0)).get(0).toString().trim();
						}
						
					}
					
					
					// getSeqno's result decides the step passed to StockOrderDook: null gives "0",
					// otherwise the number plus one, so a seqno of "2" submits step "3". A
					// non-numeric seqno makes parseInt throw, which ends as a ServletException
					// after the save.
					String seqno =tradeflowregBean.getSeqno(usr_id, "machorderflow", flownum);
					
					// machordernum is null here when the getJsonTotal map had no "billNo", so it
					// is normalised before use.
					if(machordernum==null) machordernum="";
					
					machordernum =machordernum.trim();
					
					if(seqno==null){
						process.StockOrderDook(machordernum, "", "0",flownum);
					}else{
						
						int i =Integer.parseInt(seqno)+1;
						
						process.StockOrderDook(machordernum, "", String.valueOf(i),flownum);				
					}
				}
				
			}
			out.print(1);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "OutProcTskEditAction", "doUpd()", ex.getMessage()); 
			throw new ServletException("----Error:OutProcTskEditAction.doUpd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 制造订单编辑-跳转制造订单（根据合同号）
	 */
	private void toSal(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {

		// Builds the order form for a contract. The three values seqnos, goonums and songooflgs
		// come from a semicolon-separated "data" string, which the form document can replace.
		StringBuffer strXML = new StringBuffer("");

		try {

			Document oDoc = (Document) request.getAttribute("oDoc");
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession(true);

			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();

			String contractnum = request.getParameter("contractnum");
			if (contractnum == null) {
				contractnum = "";
			}
			contractnum = contractnum.trim();
			
			String modNum =  request.getParameter("modNum");
			if(modNum==null || modNum.equals("")){
				modNum ="Machord";
			}
			modNum =modNum.trim();
			
			String splnum =  request.getParameter("splnum");
			if(splnum == null){
				splnum = "";
			}
			splnum = splnum.trim();
			
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			
			String data = request.getParameter("data");
			if(data == null){
				data ="";
			}
			data = data.trim();
			
			
			String seqnos = "";
			String songooflgs ="";
			if(songooflgs == null){
				songooflgs ="";
			}
			String goonums = "";
			if(goonums == null){
				goonums ="";
			}
			
			String machordernum = request.getParameter("machordernum");
			if(machordernum == null){
				machordernum ="";
			}
			
			// When grid1 has rows, data is overwritten by each cell's text in turn. Only the text
			// of the last cell of the last row survives, and it replaces the "data" parameter.
			if (oDoc != null) {
				Element oRoot = oDoc.getRootElement();
				Element Egrade = null;
				Element rowElem = null;



				String xpath = "";
				if (oRoot.elements("metadata").size() > 0) {

					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
				

					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							for (int j = 0; j < rowElem.elements("cell").size(); j++) {
								data =((Element) rowElem.elements("cell").get(j)).getText();
							}
						}
					}
				}
			}
			
			// Splits data on ";": part 0 goes to seqnos, part 1 to goonums and part 2 to
			// songooflgs, and any later parts fall into the else branch, which reads part 0 again.
			// For "12;G7;Y" the call gets seqnos "12", goonums "G7" and songooflgs "Y". For "12"
			// alone, the other two stay "".
			if(data !=""){
				String[] datas = data.split(";");
				
				if(datas.length >0){

					for(int i=0;i < datas.length;i ++){
						if(i == 1){
							goonums =datas[1];
							if(goonums == null){
								goonums = "";
							}
						}else if(i == 2){
							songooflgs =datas[2];
							if(songooflgs == null){
								songooflgs ="";
							}
						}else{
							seqnos =datas[0];
							if(seqnos == null){
								seqnos = "";
							}
						}
					}
				}
			}
			
			strXML = process.getOneOutProcTskByCon(tenantID,modNum, contractnum, usr_id,seqnos,songooflgs,goonums);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			out.print(strXML);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "OutProcTskEditAction", "toSal()", ex.getMessage());
			throw new ServletException("----Error:OutProcTskEditAction.toSal():出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * 取消订单
	 */
	private void doCansel(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Sets status "0" on the order named by the trimmed machordernum parameter and writes 1;
		// the status call receives only the order number and the status.
		try {

			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			
			String modNum =  request.getParameter("modNum");
			if(modNum==null || modNum.equals("")){
				modNum ="Machord";
			}
			modNum =modNum.trim();
			
			String machordernum =  request.getParameter("machordernum");
			if(machordernum==null ){
				machordernum ="";
			}
			machordernum =machordernum.trim();
			
			process.setOutProcTskStatus(machordernum, "0");
			
			out.print(1);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "OutProcTskEditAction", "doCansel()", ex.getMessage());
			throw new ServletException("----Error:OutProcTskEditAction.doCansel():出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * 维护制造组合信息
	 */
	private void toBom(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {

		// Collects goods numbers and sequence numbers from grid1 and writes the combination XML
		// returned by getseleGoodsBom, which is called with an empty first argument.
		StringBuffer strXML = new StringBuffer("");

		try {

			Document oDoc = (Document) request.getAttribute("oDoc");
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession(true);

			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();

			String goonums = "";
			String seqnos = "";
			
			String modNum =  request.getParameter("modNum");
			if(modNum==null || modNum.equals("")){
				modNum ="Machord";
			}
			modNum =modNum.trim();
			
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			
			if (oDoc != null) {
				Element oRoot = oDoc.getRootElement();
				Element Egrade = null;
				Element rowElem = null;



				String xpath = "";
				if (oRoot.elements("metadata").size() > 0) {

					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
				

					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							// Cells are read in pairs: even positions are goods numbers, odd
							// positions are sequence numbers, and both are joined with commas
							// across all rows. Cells [G1, 3, G2, 5] give goonums "G1,G2" and
							// seqnos "3,5". An odd cell count makes get(j+1) throw.
							for (int j =0; j < rowElem.elements("cell").size(); j=j+2) {
								goonums = goonums + ((Element) rowElem.elements("cell").get(j)).getText()+",";
								seqnos = seqnos + ((Element) rowElem.elements("cell").get(j+1)).getText()+",";
								
							}
						}
						// Drops the trailing comma left by the loop; an empty string means no
						// cells were read.
						if(!goonums.equals("") ){
							goonums =goonums.substring(0, goonums.length()-1);
						}
						if(!seqnos.equals("")){
							seqnos =seqnos.substring(0, seqnos.length()-1);
						}
					}
				}
			}
		
			
			
			strXML = process.getseleGoodsBom("", modNum, goonums, seqnos);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			out.print(strXML);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "OutProcTskEditAction", "toBom()", ex.getMessage());
			throw new ServletException("----Error:OutProcTskEditAction.toBom():出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * 判断合同号是否存在
	 */
	private void doChkConNum(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Maps the code from chkConnumExistOrNot to a three-way response. null, "" or "-1" writes
		// -1; "0", "1", "3", "4" or "5" writes 0; any other code, for example "2", writes 1. An
		// empty contractnum skips the lookup, so the flag stays "" and the answer is -1.
		String isExistflg = "";
		try {
			PrintWriter out = response.getWriter();
			
			String contractnum = request.getParameter("contractnum");
			if (contractnum == null) {
				contractnum = "";
			} else {
				contractnum = contractnum.trim();
			}
			
			if(!contractnum.equals("")){
				isExistflg=process.chkConnumExistOrNot(contractnum);
			}
			
			if(isExistflg == null || isExistflg.equals("") || isExistflg.equals("-1")){
				out.print(-1);
			}else if(isExistflg.equals("0") || isExistflg.equals("1") || isExistflg.equals("3") || isExistflg.equals("4") || isExistflg.equals("5")){
				out.print(0);
			}else{
				out.print(1);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "OutProcTskEditAction", "doChkNum()", ex.getMessage());
			throw new ServletException("----Error:OutProcTskEditAction.doChkNum():出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * 恢复已取消的制造订单
	 */
	private void doRecover(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Restores the order named by machordernum, then adds a bill log entry against contractnum
		// for the session user. 1 is written only after both calls return.
		try {
			PrintWriter out = response.getWriter();
			
			HttpSession session = request.getSession(true);
			
			String machordernum = request.getParameter("machordernum");
			if (machordernum == null) {
				machordernum = "";
			}
			machordernum = machordernum.trim();
			
			// usr_id is passed as stored in the session, without the null-to-empty step used in
			// the other handlers.
			String usr_id = (String) session.getAttribute("usr_id");
			
			String contractnum = request.getParameter("contractnum");
			if (contractnum == null) {
				contractnum = "";
			}
			contractnum = contractnum.trim();
			
			process.recoverMachordh("", machordernum);
			
			process.addbill("", contractnum, usr_id, "将外加工任务订单状态恢复", "外加工任务单号为："+machordernum);
			
			out.print(1);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "OutProcTskEditAction", "doRecover()", ex.getMessage());
			throw new ServletException("----Error:OutProcTskEditAction.doRecover():出错!---" + ex.getMessage());
		}
		
	}

	/**
	 * 审核-加载审核状态
	 * */
	private void toApprove(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		
		// Writes the flow detail XML from getTrademsgdetail for this order under "machorderflow",
		// using the flownum, flowflag and tacheseqno parameters. Only IOException is caught here,
		// and it is logged without rethrowing; other exceptions reach execute's catch.
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			
			String machordernum = request.getParameter("machordernum");
			if (machordernum == null) {
				machordernum = "";
			}
			machordernum = machordernum.trim();
			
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
			
			strXML = tradeflowregBean.getTrademsgdetail(tenantID, "machorderflow", flownum, machordernum, flowflag, tacheseqno, usr_id);
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			out.print(strXML);
		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "toApprove", e.getMessage());
		}
		
	}
	
	 /**
	  * 审核-保存流程
	  * */
	private void doApprove(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		 // Applies one approval action, chosen by the "act" parameter, to the order's flow step.
		 // Only IOException is caught, and without logging.
		 StringBuffer strXML = new StringBuffer("");
			
			try {
				PrintWriter out = response.getWriter();
				
				HttpSession session = request.getSession(true);
				
				String tenantID = (String) session.getAttribute("CST_ID");
				if (tenantID == null) {
					tenantID = "";
				}
				tenantID = tenantID.trim();
				
				String machordernum = request.getParameter("machordernum");
				if (machordernum == null) {
					machordernum = "";
				}
				machordernum = machordernum.trim();
				
				String flownum = request.getParameter("flownum");//流程编号
				if (flownum == null) {
					flownum = "";
				}
				flownum = flownum.trim();
				
				String tacheseqno = request.getParameter("tacheseqno");//流程环节编号
				if (tacheseqno == null) {
					tacheseqno = "";
				}
				tacheseqno = tacheseqno.trim();
				
				String act = request.getParameter("act");
				if(act ==null){
					act ="";
				}
				act =act.trim();
				
				String usr_id = (String) session.getAttribute("usr_id");
				if (usr_id == null) {
					usr_id = "";
				}
				usr_id = usr_id.trim();
				
				String appdec = request.getParameter("appdec");
				if (appdec == null) {
					appdec = "";
				}appdec = appdec.trim();
				
				String referman = request.getParameter("referman");
				if (referman == null) {
					referman = "";
				}referman = referman.trim();
				
				// The referman is first compared with the first column of each row from
				// getReferman. A match writes 0 and records nothing; otherwise doflowref records
				// the hand-over to referman and 2 is written.
				if(act.equals("Z")){//转移
					List list=tradeflowregBean.getReferman(machordernum, flownum, tacheseqno, "machorderflow");
					int tmp=0;
					if(list != null && list.size() >0){
						for(int i=0;i<list.size() ; i++){
							if(((ArrayList)list.get(i)).get(0).toString().trim().equals(referman)){
								tmp =1;
								break;
							}
						}
					}
					if(tmp == 1){
						out.print(0);
					}
					else{
						tradeflowregBean.doflowref(machordernum, flownum, tacheseqno, appdec, usr_id, referman, "machorderflow");
						out.print(2);
					}
				}
				else if(act.equals("P")){
					
					// Records the action as "P" with the comment appdec, then calls
					// StockOrderDopass for the same order, step and flow; the record is written
					// before the order call.
					tradeflowregBean.doAddTradeflowappinfo("machorderflow", machordernum, tacheseqno, usr_id, "P", appdec,flownum);
					process.StockOrderDopass(machordernum, "", tacheseqno, usr_id, flownum);
					
				}
				else if(act.equals("B")){
					
					// Same pattern for "B", followed by StockOrderDoback, which takes no step
					// number.
					tradeflowregBean.doAddTradeflowappinfo("machorderflow", machordernum, tacheseqno, usr_id, "B", appdec,flownum);
					process.StockOrderDoback(machordernum, "", usr_id, flownum);
				}
				else if(act.equals("H")){
					
					// Records a reply with the comment and referman; no call is made on the order
					// bean for this action.
					tradeflowregBean.doreply(machordernum, flownum, tacheseqno, appdec, usr_id, referman, "machorderflow");//流程回复
				}
				
				// P, B and H all answer 1, and Z answered above. Any other act value leaves the
				// response empty.
				if(act.equals("P") || act.equals("B") || act.equals("H")){
					out.print(1);
				}
				
				
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		 
	}
	
	/**
	 * Lists orders as XML for the session user, filtered by date range, wahnum, machordernum,
	 * status and helpmark. Results are paged by pageCount and pageIndex.
	 */
	private void doGetAll(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			HashMap hm = null;
			ArrayList al = null;
			String xml = "";
			
			String bdate = request.getParameter("bdate");
			if (bdate == null) {
				bdate = "";
			} else {
				bdate = bdate.trim();
			}

			String edate = request.getParameter("edate");
			if (edate == null) {
				edate = "";
			} else {
				edate = edate.trim();
			}
			
			// pageCount defaults to "0" and pageIndex to "1" when missing or empty. A non-numeric
			// value makes parseInt throw, which surfaces as a ServletException.
			String pagecount = request.getParameter("pageCount");
			if (pagecount==null || pagecount.equals("")){
				pagecount="0";
			}
			else{
				pagecount = pagecount.trim();
			}
			
			int pageCount= Integer.parseInt(pagecount);
			
			String pageindex = request.getParameter("pageIndex");
			if (pageindex==null || pageindex.equals("")){
				pageindex="1";
			}
			else{
				pageindex = pageindex.trim();
			}
			int pageIndex=Integer.parseInt(pageindex);
			
			
			String wahnum = request.getParameter("wahnum");
			if (wahnum == null) {
				wahnum = "";
			} else {
				wahnum = wahnum.trim();
			}
			
			String machordernum = request.getParameter("machordernum");
			if (machordernum == null) {
				machordernum = "";
			} else {
				machordernum = machordernum.trim();
			}
			
			String status = request.getParameter("status");//状态
			if (status == null) {
				status = "";
			} else {
				status = status.trim();
			}
			
			String usrid = (String) session.getAttribute("usr_id");
			if (usrid == null) {
				usrid = "";
			} else {
				usrid = usrid.trim();
			}
			
			String helpmark = request.getParameter("helpmark");
			if (helpmark== null) {
				helpmark= "";
			} else {
				helpmark= helpmark.trim();
			}
			
			// strwhere is always empty here, and the two "" arguments before machordernum are
			// fixed as well.
			String strwhere="";
			
			xml=process.getAllOutProcTskh(bdate, edate, pageCount, pageIndex, wahnum,"", "", machordernum, status,helpmark, usrid, strwhere);
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.println(xml);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "OutProcTskEditAction", "doGetAll()", ex.getMessage());
			throw new ServletException("----Error:OutProcTskAction.doGetAll():出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * Deletes the order for the tenant and writes 1 when delMachordernum returns true, 0
	 * otherwise. Exceptions are printed and logged but not rethrown, so a failed call leaves the
	 * response empty.
	 */
	private void doDel(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		try {
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.pasteStr(tenantID);
			String machordernum = request.getParameter("machordernum");
			machordernum = Utils.pasteStr(machordernum);
			boolean delflg = process.delMachordernum(tenantID, machordernum);
			if (delflg) {
				out.print(1);
			} else {
				out.print(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			log.writeLog("ERROR", "", "", "OutProcTskEditAction", "doDel()", ex.getMessage());
		}

	}
	
	/**
	 * 根据合同号查找物料集合信息
	 */
	@SuppressWarnings("rawtypes")
	private void toSeleProductBySplnum(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {

		// Packs the user, tenant, contractnum and the sort column and direction into one map for
		// toGetPurchase, then writes the returned XML. Unlike colid and strorder, contractnum is
		// not trimmed. Exceptions are only logged, which leaves the response empty.
		StringBuffer strXML = new StringBuffer("");
		HashMap hm=new HashMap();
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

			String contractnum = request.getParameter("contractnum");
			if (contractnum == null) {
				contractnum = "";
			}
			
			String colid = request.getParameter("colid"); //根据第几列排序
			colid = colid == null? "":colid.trim();

			String strorder = request.getParameter("strorder"); //升序或者降序
			strorder = strorder == null? "":strorder.trim();

			
			hm.put("usr_id", usr_id);
			hm.put("tenantID", tenantID);
			hm.put("contractnum", contractnum);
			hm.put("colid", colid);
			hm.put("strorder", strorder);
			strXML = process.toGetPurchase(hm);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			out.print(strXML);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "OutProcTskAction", "toSeleProductBySplnum()", ex.getMessage());
		}
	}

	
	/**
	 *根据合同号生成制造订单
	 */
	@SuppressWarnings("rawtypes")
	private void addProductBySplnum(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) {

		// Creates orders from the checked grid1 rows, but first answers with a list of selected
		// order numbers that already exist, and in that case creates nothing. Otherwise it writes
		// the int returned by addPurchaseBySplnums, or 0 when no row was checked.
		HashMap hm=new HashMap();
		Vector vc  = new Vector();
		
		String machordernums="";
		String splnums="";
		String seqnos="";
		String goonums = "";
		String songooflgs="";
		String goonumflgs = "";
		String otherqtys = "";
		String tempsplnum = "";
		int isSuccess=0;
		
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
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
			
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null) {
				stfcod = "";
			}
			stfcod = stfcod.trim();

			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();

			String contractnum = request.getParameter("contractnum");
			if (contractnum == null) {
				contractnum = "";
			}

			// Unlike doAdd and doUpd, a missing form document is tolerated here; no rows are
			// collected and the answer is 0.
			if (oDoc != null) {
				Element oRoot = oDoc.getRootElement();
				Element Egrade = null;
				Element rowElem = null;

				String xpath = "";
				if (oRoot.elements("metadata").size() > 0) {
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);

							// A row counts as selected only when its first cell's text is exactly
							// "Y".
							String chk = ((Element) rowElem.elements("cell").get(0)).getText();//检验是否选择
							if (chk.equals("Y")) {
								String c_manunum=((Element) rowElem.selectNodes("userdata[@name=\"c_manunum\"]").get(0)).getText().trim();//制造订单编号
								
								String c_seqno=((Element) rowElem.selectNodes("userdata[@name=\"c_seqno\"]").get(0)).getText().trim();
								if(c_seqno==null || c_seqno.equals("")){
									// Empty values are replaced by a two-character placeholder so
									// each field keeps a non-empty slot in its comma-joined
									// string. String.split drops trailing empty entries, which
									// would otherwise leave these arrays shorter than the
									// order-number array.
									c_seqno="\"\"";
								}
								
								String c_songooflg =((Element) rowElem.selectNodes("userdata[@name=\"c_songooflg\"]").get(0)).getText().trim();
								if(c_songooflg == null || c_songooflg.equals("")){
									c_songooflg = "\"\"";
								}
								
								String c_splnum =((Element) rowElem.selectNodes("userdata[@name=\"c_splnum\"]").get(0)).getText().trim();//供应商编号
								
								String c_goonumflg = ((Element) rowElem.selectNodes("userdata[@name=\"c_goonumflg\"]").get(0)).getText().trim();//是否组合标志
								if(c_goonumflg == null || c_goonumflg.equals("")){
									c_goonumflg = "\"\"";
								}
								
								String c_otherqty = ((Element) rowElem.selectNodes("userdata[@name=\"c_otherqty\"]").get(0)).getText().trim();
								if(c_otherqty == null || c_otherqty.equals("")){
									// A missing other quantity becomes "0" instead of the
									// placeholder.
									c_otherqty = "0";
								}
								
								String c_goonum = ((Element) rowElem.selectNodes("userdata[@name=\"c_goonum\"]").get(0)).getText().trim();//商品编号
								
								/*
								 * 取得供应商代码去重
								 */
								if(!tempsplnum.endsWith(c_splnum)){
									// An order number is queued for the existence check only when
									// the last recorded supplier code does not end with this row's
									// code. A run of consecutive rows for one supplier therefore
									// adds a single entry, while a supplier that appears again
									// later adds another.
									tempsplnum = c_splnum;
									vc.add(c_manunum);
								}
								
								// Every selected row is appended to each list with a trailing
								// comma, so position i in every list refers to the same row. For
								// rows (M1, S1) and (M2, S1), machordernums becomes "M1,M2," and
								// splnums "S1,S1,".
								machordernums=machordernums+c_manunum+",";
								splnums=splnums+c_splnum+",";
								seqnos=seqnos+c_seqno+",";
								goonums=goonums+c_goonum+",";
								goonumflgs=goonumflgs+c_goonumflg+",";
								otherqtys=otherqtys+c_otherqty+",";
								songooflgs = songooflgs+c_songooflg+",";
							}
						}
					}
				}
			}
			
			/*
			 * 判断制造订单号是否存在，存在的不允许复制
			 */
			String strExistManunum = "N"; 
			// Removes the entries whose isExistMachordernum result is not "Y". The i-- re-checks
			// the position that the removal shifted the next element into, so only existing
			// numbers remain.
			for(int i = 0;i < vc.size(); i++){
				strExistManunum = process.isExistMachordernum((String) vc.get(i));
				if(!strExistManunum.equals("Y")){
					vc.remove(i);
					i--;
				}
			}
			
			// Any remaining number blocks the creation. The list is written in Vector's toString
			// form, for example "[M1, M2]", and the method returns.
			if(vc.size() > 0){
				out.print(vc.toString());	
				return;
			}
			
			// Trailing commas are cut from every list except machordernums, whose trailing empty
			// entry split discards anyway.
			if (machordernums.length() > 0) {
			splnums=splnums.substring(0, splnums.length()-1);
			seqnos=seqnos.substring(0,seqnos.length()-1);
			goonums=goonums.substring(0, goonums.length()-1);
			goonumflgs=goonumflgs.substring(0,goonumflgs.length()-1);
			otherqtys=otherqtys.substring(0,otherqtys.length()-1);
			songooflgs=songooflgs.substring(0, songooflgs.length()-1);
			
			// The map's "usr_id" key carries the staff code, not the session usr_id.
			hm.put("usr_id", stfcod);
			hm.put("usrnam", usrnam);
			hm.put("tenantID", tenantID);
			hm.put("contractnum", contractnum);
			
			// Each list is split into an array. With the placeholders, every array has one entry
			// per selected row, as long as no value itself contains a comma.
			hm.put("manunums", machordernums.split(","));
			hm.put("splnums", splnums.split(","));
			hm.put("seqnos", seqnos.split(","));
			hm.put("goonums", goonums.split(","));
			hm.put("songooflgs", songooflgs.split(","));
			hm.put("goonumflgs", goonumflgs.split(","));			//是否组合标志
			hm.put("otherqtys", otherqtys.split(","));
			isSuccess = process.addPurchaseBySplnums(hm);
			}

			// Stays 0 when no row was selected.
			out.print(isSuccess);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0115_editAction", "addProductBySplnum()", ex.getMessage());
			
			// Failures are logged, passed to ExceptionHandle.exceptionHandle with 3 and the
			// message, and the result is printed to standard output. No response is written.
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			System.out.println(error);
		}
	}
	
	
}

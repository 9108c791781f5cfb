/*
 * Handles the HTTP requests for sale-out warehouse bills: listing them, loading forms for new,
 * sale-based or edited bills, saving bills posted as XML grids, checking stock, running workflow
 * approval, cancelling and deleting. execute picks one handler from the "method" parameter. Each
 * handler reads the tenant and user from the session, normalizes the request parameters, calls
 * SelloutdepotBean or TradeflowregBean, and writes XML, a numeric code or JSON to the response.
 * Posted forms arrive as a dom4j Document in the request attribute "oDoc", with a form metadata
 * block and a grid1 rows block. The billtype parameter splits the behavior: empty means a sale
 * bill stored as type "C" under module "SaleOut_edit", and "I" means the Imout_edit variant stored
 * as "I".
 */
package belvemex.stockman;

import com.gexin.rp.sdk.base.uitls.StringUtils;

import common.log.Logger;
import common.utils.Utils;

import enterepknl.ModSesBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.Element;
import org.json.JSONObject;

import stockmanager.SelloutdepotBean;
import stockmanager.selloutdepotdBean;
import stockmanager.selloutdepothBean;

import trade.baseinfo.TradeflowregBean;

/**
 * Both bean fields act as per-call state: execute replaces them before dispatching, and every
 * handler reads them from the fields rather than taking them as arguments.
 */
public class SelloutdepotCAction extends EntWebAction {
	Logger log = new Logger();
	private SelloutdepotBean seldepot = null;
	TradeflowregBean tradeflowregBean = null;

	public void execute(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			// The beans are created anew on every call, before any handler runs, so no handler
			// sees a bean left over from an earlier request.
			this.seldepot = new SelloutdepotBean();
			this.tradeflowregBean = new TradeflowregBean();
			// A missing method becomes "", which matches no branch, so the request returns with an
			// empty response.
			String method = request.getParameter("method");
			if (method == null) {
				method = "";
			} else {
				method = method.trim();
			}
			// The first six names are tested with separate ifs and the rest form one else-if
			// chain; since every name is distinct, at most one handler runs per request.
			if (method.equals("getAllSelloutList")) {
			  getAllSelloutList(servlet, request, response);
			}
			if (method.equals("getListForShip")) {
			  getListForShip(servlet, request, response);
			}
			if (method.equals("toAdd")) {
			  toaddC(servlet, request, response);
			}
			if (method.equals("toSal")) {
			  toSal(servlet, request, response);
			}
			if (method.equals("doAddC")) {
			  doAddC(servlet, request, response);
			}
			if (method.equals("toUpd")) {
			  toUpd(servlet, request, response);
			}
			if (method.equals("doUpd")) {
			  doUpd(servlet, request, response);
			} else if (method.equals("toapprove")) {
			  toApprove(servlet, request, response);
			} else if (method.equals("doapprove")) {
			  doApprove(servlet, request, response);
			} else if (method.equals("doCansel")) {
			  doCansel(servlet, request, response);
			} else if (method.equals("doJudge")) {
			  doJudge(servlet, request, response);
			} else if (method.equals("leadProd")) {
			  leadProd(servlet, request, response);
			} else if (method.equals("doJudgeForsellout")) {
			  doJudgeForsellout(servlet, request, response);
			} else if (method.equals("deleteOrder")) {
				deleteOrder(servlet, request, response);
			}
		}catch (Exception ex) {
			this.log.writeLog("ERROR", "", "", "SelloutdepotCAction", "execute()", ex.getMessage());
			throw new ServletException("----Error:SelloutdepotCAction.execute():初始化失败!---" + ex.getMessage());
		}
	}

	/**
	 * Returns one page of sale-out bills as XML, filtered by date range, bill number, shipment,
	 * status, help mark, goods name and number, and bill type. Every absent string filter becomes
	 * "" and present ones are trimmed.
	 */
	private void getAllSelloutList(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXml = new StringBuffer();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			} 
			tenantID = tenantID.trim();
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
			String pagecount = request.getParameter("pageCount");
			// A missing or empty pageCount becomes 0, and a missing or empty pageIndex becomes 1;
			// " 20 " is trimmed to "20". A non-numeric value makes parseInt throw
			// NumberFormatException, which the IOException catch below does not handle, so execute
			// reports it instead.
			if ((pagecount == null) || (pagecount.equals(""))) {
				pagecount = "0";
			} else {
				pagecount = pagecount.trim();
			} 
			int pageCount = Integer.parseInt(pagecount);
			String pageindex = request.getParameter("pageIndex");
			if ((pageindex == null) || (pageindex.equals(""))) {
				pageindex = "1";
			} else {
				pageindex = pageindex.trim();
			} 
			int pageIndex = Integer.parseInt(pageindex);
			String status = request.getParameter("status");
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
			String selloutdnum = request.getParameter("selloutdnum");
			if (selloutdnum == null) {
				selloutdnum = "";
			} else {
				selloutdnum = selloutdnum.trim();
			} 
			String shipmentnum = request.getParameter("shipmentnum");
			if (shipmentnum == null) {
				shipmentnum = "";
			} else {  
				shipmentnum = shipmentnum.trim();
			} 
			String helpmark = request.getParameter("helpmark");
			if (helpmark == null) {
				helpmark = "";
			} else {
				helpmark = helpmark.trim();
			} 
			String gesnam = request.getParameter("gesnam");
			if (gesnam == null) {
				gesnam = "";
			} else {
				gesnam = gesnam.trim();
			} 
			String gesnum = request.getParameter("gesnum");
			if (gesnum == null) {
				gesnum = "";
			} else {
				gesnum = gesnum.trim();
			}
			String billtype = request.getParameter("billtype");
			if (billtype == null) {
				billtype = "";
			}else{
				billtype = billtype.trim();
			}
			
			// The literal "O" is passed between helpmark and usrid; all other filters go to the
			// bean unchanged, with "" wherever the request gave nothing.
			strXml = this.seldepot.getAllSelloutCdepothXML(tenantID,  bdate, edate, pageCount, pageIndex, selloutdnum, status, helpmark, "O", usrid, gesnam, gesnum, shipmentnum, billtype);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXml);
		} catch (IOException ex) {
			this.log.writeLog("ERROR", "", "", "SelloutdepotCAction","getAllSelloutList", ex.getMessage());
			throw new ServletException("----Error:SelloutdepotCAction.getAllSelloutList():出错!---" + ex.getMessage());
		}
	}

	/**
	 * Lists the source documents a new bill can be created from: shipments when billtype is empty,
	 * deliveries when it is "I".
	 */
	private void getListForShip(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			} 
			tenantID = tenantID.trim();

			String usr_id = (String) session.getAttribute("usr_id");
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null) {
				stfcod = "";
			}

			// A missing pageCount defaults to 1000000, so one page covers nearly every row. These
			// values are not trimmed, so " 5" makes parseInt throw, and the catch below turns that
			// into a ServletException.
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "1000000": request.getParameter("pageCount"));
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1": request.getParameter("pageIndex"));
			String colid = request.getParameter("colid");
			String sort = request.getParameter("sort");
			String vcolnum = request.getParameter("vcolnum");
			// vcolnum names the column searched with vhelpmark and defaults to c_shipmentnum. The
			// literal text "undefined" is treated the same as a missing value.
			vcolnum = Utils.nullToDefault(vcolnum, "c_shipmentnum");
			if ("undefined".equals(vcolnum)) vcolnum = "c_shipmentnum";
			String vhelpmark = request.getParameter("vhelpmark");
			vhelpmark = Utils.nullToDefault(vhelpmark, "");
			if ("undefined".equals(vhelpmark)) vhelpmark = "";
			String billtype = request.getParameter("billtype");
			if (billtype == null) {
				billtype = "";
			}else{
				billtype = billtype.trim();
			}
			// For any other billtype neither bean method runs, and the body is the empty buffer.
			if("".equals(billtype)){
				strXML = this.seldepot.getListForShipToSale(tenantID, usr_id, stfcod, pageCount, pageIndex, colid, sort,vcolnum, vhelpmark);
			}else if("I".equals(billtype)){
				strXML = this.seldepot.getListForDeliveryToSale(tenantID, usr_id, stfcod, pageCount, pageIndex, colid, sort);
			}
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			this.log.writeLog("ERROR", "", "", "SelloutdepotCAction","getListForShip", ex.getMessage());
			throw new ServletException("----Error:SelloutdepotCAction.getListForShip():出错!---" + ex.getMessage());
		}
	}

	/**
	 * Returns XML for a blank new bill, passing the user's id, name and staff code so the bean can
	 * prefill the operator fields.
	 */
	private void toaddC(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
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
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod == null) {
				stfcod = "";
			}
			usrnam = usrnam.trim();
			String modNum = request.getParameter("modNum");
			if ((modNum == null) || (modNum.equals(""))) {
				modNum = "SaleOut_edit";
			}  
			modNum = modNum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			} 
			tenantID = tenantID.trim();
			String billtype = request.getParameter("billtype");
			if (billtype == null) {
				billtype = "";
			}else{
				billtype = billtype.trim();
			}
			// This overrides the modNum parameter whenever billtype is "" or "I", so the parameter
			// only takes effect for other bill types.
			if("".equals(billtype)){
				modNum = "SaleOut_edit";
			}else if("I".equals(billtype)){
				modNum = "Imout_edit";
			}
			strXML = this.seldepot.getOneSellOutToAdd(tenantID, modNum,
					usr_id, usrnam, stfcod,billtype);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			this.log.writeLog("ERROR", "", "", "SelloutdepotCAction", "toAddC()", ex.getMessage());
			throw new ServletException("----Error:SelloutdepotCAction.toAddC():出错!---"+ ex.getMessage());
		}
	}
	/**
	 * Returns XML for a new bill prefilled from the shipment (billtype "") or delivery ("I")
	 * identified by shipmentnum.
	 */
	private void toSal(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			} 
			usr_id = usr_id.trim();
			String shipmentnum = request.getParameter("shipmentnum");
			if (shipmentnum == null) {
				shipmentnum = "";
			} 
			shipmentnum = shipmentnum.trim();
			String modNum = request.getParameter("modNum");
			if ((modNum == null) || (modNum.equals(""))) {
				modNum = "Saleout_edit";
			}
			modNum = modNum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			} 
			tenantID = tenantID.trim();
			String billtype = request.getParameter("billtype");
			if (billtype == null) {
				billtype = "";
			}else{
				billtype = billtype.trim();
			}
			// The default modNum set above only survives for other bill types, and in that case no
			// bean call is made and the body is empty.
			if("".equals(billtype)){
				modNum = "SaleOut_edit";
			}else if("I".equals(billtype)){
				modNum = "Imout_edit";
			}
			if("".equals(billtype)){
				strXML = this.seldepot.getOneSaleOutBySale(tenantID, modNum, shipmentnum, usr_id);
			}else if("I".equals(billtype)){
				strXML = this.seldepot.getOneSaleOutByDelivery(tenantID, modNum, shipmentnum, usr_id);
			}
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}catch (Exception ex) {
			this.log.writeLog("ERROR", "", "", "SelloutdepotCAction", "toSal()", ex.getMessage());
			throw new ServletException("----Error:SelloutdepotCAction.toUpd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * Saves a new bill from the posted XML document. It replies -1 when the bill number already
	 * exists or the document has no metadata, and 1 otherwise.
	 */
	private void doAddC(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Starts as "Y" so that a document without metadata skips saving and still gets the -1
		// reply.
		String strExistselloutdnum = "Y";
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String modNum = request.getParameter("modNum");
			if ((modNum == null) || (modNum.equals(""))) {
				modNum = "SaleOut_edit";
			}
			modNum = modNum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			} 
			tenantID = tenantID.trim();
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod != null) {
				stfcod = stfcod.trim();
			}
			String billtype = request.getParameter("billtype");
			if (billtype == null) {
				billtype = "";
			}else{
				billtype = billtype.trim();
			}
			if("".equals(billtype)){
				modNum = "SaleOut_edit";
			}else if("I".equals(billtype)){
				modNum = "Imout_edit";
			}
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);

				selloutdepothBean selloutdepothbean = new selloutdepothBean();
				// Every form item read below must be present: selectNodes(...).get(0) on a missing
				// item throws IndexOutOfBoundsException, and the catch at the end of this method
				// turns that into a ServletException.
				strExistselloutdnum = this.seldepot.isExistSelloutnum(tenantID,((Element) Eform.selectNodes("item[@name=\"selloutdnum\"]").get(0)).getText().trim());
				// Only the reply "N" from isExistSelloutnum leads to a save.
				if (strExistselloutdnum.trim().equals("N")) {
					selloutdepothbean.setSelloutdnum(((Element) Eform.selectNodes("item[@name=\"selloutdnum\"]").get(0)).getText().trim());
					selloutdepothbean.setContractnum(((Element) Eform.selectNodes("item[@name=\"shipmentnum\"]").get(0)).getText().trim());
					selloutdepothbean.setGesnum(((Element) Eform.selectNodes("item[@name=\"gesnum\"]").get(0)).getText().trim());
					// The operator comes from the session staff code, not from the form, and every
					// new bill starts with status "1".
					selloutdepothbean.setOperator(stfcod);
					selloutdepothbean.setSalesperson(((Element) Eform.selectNodes("item[@name=\"salesperson\"]").get(0)).getText().trim());
					selloutdepothbean.setOperatdate(((Element) Eform.selectNodes("item[@name=\"billdate\"]").get(0)).getText().trim());
					selloutdepothbean.setMakdat(((Element) Eform.selectNodes("item[@name=\"baladate\"]").get(0)).getText().trim());
					selloutdepothbean.setAmt(((Element) Eform.selectNodes("item[@name=\"amt\"]").get(0)).getText().trim());
					if("".equals(billtype)){
						selloutdepothbean.setBilltype("C");
					}else if("I".equals(billtype)){
						selloutdepothbean.setBilltype("I");
					}
					selloutdepothbean.setStatus("1");
					selloutdepothbean.setRemark(((Element) Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
					selloutdepothbean.setBalastatus("");
					selloutdepothbean.setCompnum(((Element) Eform.selectNodes("item[@name=\"compnum\"]").get(0)).getText().trim());
					selloutdepothbean.setCursys(((Element) Eform.selectNodes("item[@name=\"cursys\"]").get(0)).getText().trim());
					selloutdepothbean.setExrate(((Element) Eform.selectNodes("item[@name=\"exrate\"]").get(0)).getText().trim());
					selloutdepothbean.setRmbamt(((Element) Eform.selectNodes("item[@name=\"rmbamt\"]").get(0)).getText().trim());
					selloutdepothbean.setWahnum(((Element) Eform.selectNodes("item[@name=\"wahnum\"]").get(0)).getText().trim());
					selloutdepothbean.setFilename(((Element) Eform.selectNodes("item[@name=\"fileName\"]").get(0)).getText().trim());
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);
					Vector v = null;
					ArrayList lst = null;
					// Rows are collected only when at least one grid row exists; otherwise v stays
					// null and is passed to the save as null.
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
						v = new Vector();
						// Each row becomes a flat list: the row id at index 0, then the text of
						// every cell except cell 0 (j starts at 1), then the pic and pic_path user
						// data, and finally the header shipmentnum. For example, a row with 5
						// cells yields [id, c1, c2, c3, c4, pic, pic_path, shipmentnum], which is
						// 8 entries.
						for (int i = 0; i < Egrade.elements("row").size(); i++) {
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							lst.add(rowElem.attributeValue("id"));
							for (int j = 1; j < rowElem.elements("cell").size(); j++) {
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							// Each row must carry pic and pic_path userdata elements, or get(0)
							// throws and the whole save fails.
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
							lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
							lst.add(((Element) Eform.selectNodes("item[@name=\"shipmentnum\"]").get(0)).getText().trim());
							
							v.add(lst);
						}
					}
					// When billtype is neither "" nor "I", the header is built but nothing is
					// saved, and the reply is still 1.
					if("".equals(billtype)){
						this.seldepot.doSaveByDoAdd(tenantID,modNum,"C",selloutdepothbean, v);
					}else if("I".equals(billtype)){
						this.seldepot.doSaveByDoAdd(tenantID,modNum,"I",selloutdepothbean, v);
					}
				}
			}
			if (strExistselloutdnum.equals("Y")) {
				out.print(-1);
			} else {
				out.print(1);
			} 
		} catch (Exception ex) {
			this.log.writeLog("ERROR", "", "", "SelloutdepotCAction", "doAdd()", ex.getMessage());
			throw new ServletException("----Error:SelloutdepotCAction.doAdd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * Returns XML for editing the existing bill named by selloutdnum, with modNum chosen by
	 * billtype as in the other form loaders.
	 */
	private void toUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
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
			String selloutdnum = request.getParameter("selloutdnum");
			if (selloutdnum == null) {
				selloutdnum = "";
			}
			selloutdnum = selloutdnum.trim();
			String billtype = request.getParameter("billtype");
			if (billtype == null) {
				billtype = "";
			}else{
				billtype = billtype.trim();
			}
			String modNum = request.getParameter("modNum");
			if ((modNum == null) || (modNum.equals(""))) {
				modNum = "SaleOut_edit";
			} 
			modNum = modNum.trim();
			if("".equals(billtype)){
				modNum = "SaleOut_edit";
			}else if("I".equals(billtype)){
				modNum = "Imout_edit";
			}
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			} 
			tenantID = tenantID.trim();
			strXML = this.seldepot.getOneSellOutToUpd(tenantID, modNum,
					usr_id, usrnam, selloutdnum,billtype);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			this.log.writeLog("ERROR", "", "", "SelloutdepotCAction","toUpd()", ex.getMessage());
			throw new ServletException("----Error:SelloutdepotCAction.toUpd():出错!---"+ ex.getMessage());
		}
	}

	/**
	 * Saves an edited bill. When actionID is "doSave" it also submits the bill: sale bills enter
	 * the SaleOut approval flow, and "I" bills are set straight to status "3". When that
	 * submission moves the bill into status "3" for the first time, stock is updated from the grid
	 * rows. It prints 1 on success.
	 */
	private void doUpd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String modNum = request.getParameter("modNum");
			if ((modNum == null) || (modNum.equals(""))) {
				modNum = "SaleOut_edit";
			}
			modNum = modNum.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			} 
			usr_id = usr_id.trim();
			String stfcod = (String) session.getAttribute("stfcod");
			if (stfcod != null) {
				stfcod = stfcod.trim();
			}
			String actionID = request.getParameter("actionID");
			if (actionID == null) {
				actionID = "";
			}
			actionID = actionID.trim();

			// nogoods is a comma-separated list, passed to the stock update only when it is
			// non-empty.
			String nogoods = request.getParameter("nogoods");
			if (nogoods == null) {
				nogoods = "";
			}
			nogoods = nogoods.trim();
			//获取流程ID
			String flownum = request.getParameter("flownum");
			if (flownum == null) {
				flownum = "";
			}
			String billtype = request.getParameter("billtype");
			if (billtype == null) {
				billtype = "";
			}else{
				billtype = billtype.trim();
			}
			String status1 = request.getParameter("status");
			if (status1 == null) {
				status1 = "";
			}
			if("".equals(billtype)){
				modNum = "SaleOut_edit";
			}else if("I".equals(billtype)){
				modNum = "Imout_edit";
			}
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			String strExistselloutdnum = "Y";
			String selloutd = "";
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);

				selloutdepothBean selloutdepothbean = new selloutdepothBean();
				// The header is filled as in doAddC, except that the operator comes from the form
				// item stfnum and the bill type is set to "C" here.
				selloutd = ((Element) Eform.selectNodes("item[@name=\"selloutdnum\"]").get(0)).getText().trim();
				String selloutdnum = ((Element) Eform.selectNodes("item[@name=\"selloutdnum\"]").get(0)).getText().trim();
				selloutdepothbean.setSelloutdnum(((Element) Eform.selectNodes("item[@name=\"selloutdnum\"]").get(0)).getText().trim());
				
				selloutdepothbean.setContractnum(((Element) Eform.selectNodes("item[@name=\"shipmentnum\"]").get(0)).getText().trim());
				selloutdepothbean.setGesnum(((Element) Eform.selectNodes("item[@name=\"gesnum\"]").get(0)).getText().trim());
				selloutdepothbean.setOperatdate(((Element) Eform.selectNodes("item[@name=\"billdate\"]").get(0)).getText().trim());
				selloutdepothbean.setMakdat(((Element) Eform.selectNodes("item[@name=\"baladate\"]").get(0)).getText().trim());
				selloutdepothbean.setAmt(((Element) Eform.selectNodes("item[@name=\"amt\"]").get(0)).getText().trim());
				selloutdepothbean.setOperator(((Element) Eform.selectNodes("item[@name=\"stfnum\"]").get(0)).getText().trim());
				selloutdepothbean.setBilltype("C");
				selloutdepothbean.setRemark(((Element) Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
				selloutdepothbean.setBalastatus("");
				selloutdepothbean.setCompnum(((Element) Eform.selectNodes("item[@name=\"compnum\"]").get(0)).getText().trim());
				selloutdepothbean.setCursys(((Element) Eform.selectNodes("item[@name=\"cursys\"]").get(0)).getText().trim());
				selloutdepothbean.setExrate(((Element) Eform.selectNodes("item[@name=\"exrate\"]").get(0)).getText().trim());
				selloutdepothbean.setRmbamt(((Element) Eform.selectNodes("item[@name=\"rmbamt\"]").get(0)).getText().trim());
				selloutdepothbean.setWahnum(((Element) Eform.selectNodes("item[@name=\"wahnum\"]").get(0)).getText().trim());
				selloutdepothbean.setFilename(((Element) Eform.selectNodes("item[@name=\"fileName\"]").get(0)).getText().trim());
				// 添加细单
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				Vector v = null;
				ArrayList lst = null;
				// Row lists have the same layout as in doAddC: id, cells 1 onward, pic, pic_path,
				// shipmentnum.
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
				lst.add(((Element) Eform.selectNodes("item[@name=\"shipmentnum\"]").get(0)).getText().trim());
				
				v.add(lst);
				}
				}
				if("".equals(billtype)){
					// A sale bill posted with status "4" is reset to status "1" through
					// updateReturnedOrder before the regular save.
					if(status1 == "4" || status1.equals("4")){
						status1 = "1";
						HashMap tt=new HashMap();
						tt.put("selloutdnum", selloutdnum);
						tt.put("status", status1);
						seldepot.updateReturnedOrder(tt);
					}
					this.seldepot.doSaveByUpd(tenantID,modNum,"C",selloutdepothbean, v);
				}else if("I".equals(billtype)){
					this.seldepot.doSaveByUpd(tenantID,modNum,"I",selloutdepothbean, v);
				}
				// The status is read after saving but before submitting. It is compared below with
				// the status after submitting, so that stock moves only on the transition into
				// "3".
				String c_status = seldepot.getStatus(tenantID,selloutd);
				if (actionID.equals("doSave")) {
					if("".equals(billtype)){
						// Without a flownum, the first flow returned for this user and "SaleOut"
						// is used; if that list is empty, get(0) throws and the request fails.
						if ("".equals(flownum)) {
							List list = this.tradeflowregBean.getFlowListbystfnum(usr_id,"SaleOut");
							flownum = ((ArrayList) list.get(0)).get(0).toString().trim();
						}
						//判断当前用户所在的节点的序号
						String seqno = tradeflowregBean.getSeqno(usr_id, "SaleOut",flownum);//获取当前用户所在的节点的序号
						// If the user has no node sequence, the bill is submitted at step "0";
						// otherwise it goes to the next step, so seqno "2" gives "3".
						if(seqno == null){
							seldepot.doAudit(selloutd, "", "0", flownum);
						}else{
							int i = Integer.parseInt(seqno)+1;
							seldepot.doAudit(selloutd, "", String.valueOf(i), flownum);
						}
					}else if("I".equals(billtype)){
						seldepot.setSelloutdepotStatus(selloutd, "3");
					}
					
					String status = this.seldepot.getStatus(tenantID,selloutd);
					// All three conditions are needed: grid rows exist, the status is now "3", and
					// it was not "3" before. Saving an already completed bill again therefore does
					// not move stock a second time.
					if ((v != null) && (status.equals("3")) && (!(c_status.equals("3")))) {
						ModSesBean modSes = new ModSesBean();
						// Each entry in arraylist describes one grid column of the module; index
						// 12 of an entry holds the column name matched below.
						ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord");
						int seqno = 0;
						Vector vectors = new Vector();
						selloutdepotdBean seldepotd = null;
						ArrayList al_Tmp = new ArrayList();
						String strCol = "";
						
						for (int i = 0; i < v.size(); i++) {
							String goonum = "";
							String otherqty = "";
							String otherprice = "";
							String gooengname = "";
							String estandard = "";
							String otherunit = "";
							String amt = "";

							al_Tmp = (ArrayList) v.get(i);
							// Columns are matched by name, and the value for column j is read from
							// row list index j+3. For example, if c_goonum is column 0, goonum
							// comes from index 3, which in the row layout is the text of cell 3.
							// Matched values go through Utils.specialChar, and unmatched fields
							// stay "".
							for (int j = 0; j < arraylist.size(); j++) {
								strCol = (((ArrayList) arraylist.get(j)).get(12) == null ? "" : ((ArrayList) arraylist.get(j)).get(12).toString().trim());
								if (strCol.equals("c_goonum")) {
									goonum = al_Tmp.get(j + 3) == null ? "" : Utils.specialChar(al_Tmp.get(j + 3).toString().trim());
								} else if (strCol.equals("c_otherqty")) {
									otherqty = al_Tmp.get(j + 3) == null ? "" : Utils.specialChar(al_Tmp.get(j + 3).toString().trim());
								} else if (strCol.equals("c_otherprice")) {
									otherprice = al_Tmp.get(j + 3) == null ? "" : Utils.specialChar(al_Tmp.get(j + 3).toString().trim());
								} else if (strCol.equals("c_gooengname")) {
									gooengname = al_Tmp.get(j + 3) == null ? "" : Utils.specialChar(al_Tmp.get(j + 3).toString().trim());
								} else if (strCol.equals("c_estandard")) {
									estandard = al_Tmp.get(j + 3) == null ? "" : Utils.specialChar(al_Tmp.get(j + 3).toString().trim());
								} else if (strCol.equals("c_otherunit")) {
									otherunit = al_Tmp.get(j + 3) == null ? "" : Utils.specialChar(al_Tmp.get(j + 3).toString().trim());
								} else if (strCol.equals("c_amt")) {
									amt = al_Tmp.get(j + 3) == null ? "" : Utils.specialChar(al_Tmp.get(j + 3).toString().trim());
								}
							}

							seldepotd = new selloutdepotdBean();
							// Detail lines are numbered from 1 in grid order, independent of the
							// row ids.
							seqno++;
							seldepotd.setSeqno(String.valueOf(seqno));
							seldepotd.setGoonum(goonum);
							seldepotd.setGoonam(gooengname);
							seldepotd.setStandard(estandard);
							seldepotd.setUnit(otherunit);
							seldepotd.setQty(otherqty);
							seldepotd.setPrice(otherprice);
							seldepotd.setAmt(amt);

							seldepotd.setRemark("");
							seldepotd.setSpsign("");

							vectors.add(seldepotd);
						}
						// Without nogoods the three-argument update runs. Otherwise the list is
						// split on commas, so "A,B" becomes ["A","B"] and is passed as the extra
						// argument. Both calls use the fixed direction "O".
						if (nogoods.equals(""))
							this.seldepot.updSellOutForStock(
									selloutdepothbean.getWahnum(), vectors, "O");
						else {
							String[] noodges = nogoods.split(",");
							this.seldepot.updSellOutForStock(
									selloutdepothbean.getWahnum(), vectors, "O",
									noodges);
						}
					} 
				} 
			} 
			// The reply is also 1 when the document had no metadata and nothing was saved.
			out.print(1);
		} catch (Exception ex) {
			ex.printStackTrace();
			this.log.writeLog("ERROR", "", "", "SelloutdepotCAction", "doUpd()", ex.getMessage());
			throw new ServletException("----Error:SelloutdepotCAction.doUpd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * Returns the SaleOut approval detail XML for one bill and flow step. Only IOException is
	 * caught here; it is logged without a rethrow, so the response may be empty, and other
	 * exceptions reach execute.
	 */
	private void toApprove(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			} 
			tenantID = tenantID.trim();
			String selloutdnum = request.getParameter("selloutdnum");
			if (selloutdnum == null) {
				selloutdnum = "";
			} 
			selloutdnum = selloutdnum.trim();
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
			//获取流程ID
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

			strXML = this.tradeflowregBean.getTrademsgdetail(tenantID, "SaleOut", flownum, selloutdnum, flowflag, tacheseqno, usr_id);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (IOException e) {
			e.printStackTrace();
			this.log.writeLog("ERROR", "", "", "SelloutdepotCAction", "toApprove", e.getMessage());
		}
	}

	/**
	 * Performs one approval action chosen by act. Z refers the bill to referman and replies 0 if
	 * that person is already listed for this step, or 2 after recording the referral. P passes, B
	 * sends back and H replies, each answering 1. Any other act writes nothing.
	 */
	private void doApprove(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		StringBuffer strXML = new StringBuffer("");
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			} 
			tenantID = tenantID.trim();
			String selloutdnum = request.getParameter("selloutdnum");
			if (selloutdnum == null) {
				selloutdnum = "";
			} 
			selloutdnum = selloutdnum.trim();
			//获取流程ID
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
			// The status is captured before the action so the P branch can tell whether stock was
			// already updated.
			String c_status = seldepot.getStatus(tenantID,selloutdnum);
			if (act.equals("Z")) {
				List list = this.tradeflowregBean.getReferman(selloutdnum, flownum, tacheseqno, "SaleOut");
				int tmp = 0;
				if ((list != null) && (list.size() > 0)) {
					for (int i = 0; i < list.size(); i++) {
						// Only the first column of each entry is compared with referman, and the
						// search stops at the first match.
						if (((ArrayList) list.get(i)).get(0).toString().trim().equals(referman)) {
								tmp = 1;
								break;
						}
					}
				}
				if (tmp == 1) {
					out.print(0);
				} else {
					this.tradeflowregBean.doflowref(selloutdnum, flownum, tacheseqno,appdec, usr_id, referman, "SaleOut");
					out.print(2);
				}
			} else if (act.equals("P")) {
				// The approval record is written before the bill advances. Stock is updated only
				// when the bill was not already in status "3" before passing, the same guard doUpd
				// uses.
				tradeflowregBean.doAddTradeflowappinfo("SaleOut", selloutdnum, tacheseqno,usr_id, "P", appdec, flownum);
				this.seldepot.doPass(selloutdnum, "", tacheseqno, usr_id, flownum);
				if (!(c_status.equals("3"))) {
					this.seldepot.updStockqty(selloutdnum);
				}
			} else if (act.equals("B")) {
				// A send-back is also recorded in the approval info before doBack runs.
				tradeflowregBean.doAddTradeflowappinfo("SaleOut", selloutdnum, tacheseqno,usr_id, "B", appdec, flownum);
				this.seldepot.doBack(selloutdnum, "", usr_id, flownum);
			} else if (act.equals("H")) {
				this.tradeflowregBean.doreply(selloutdnum, flownum, tacheseqno,appdec, usr_id, referman, "SaleOut");
			}
			if ((act.equals("P")) || (act.equals("B")) || (act.equals("H")))
				out.print(1);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels the bill named by selloutdnum for this tenant and replies 1. An absent number is
	 * passed on as "".
	 */
	private void doCansel(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		
		try {
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			} 
			tenantID = tenantID.trim();
			String selloutdnum = request.getParameter("selloutdnum");
			if (selloutdnum == null) {
				selloutdnum = "";
			}
			selloutdnum = selloutdnum.trim();

			this.seldepot.doCancel(tenantID, selloutdnum);
			out.print(1);
		} catch (Exception ex) {
			this.log.writeLog("ERROR", "", "", "SelloutdepotCAction", "doCansel()", ex.getMessage());
			throw new ServletException("----Error:SelloutdepotCAction.doCansel():出错!---" + ex.getMessage());
		}
	}

	/**
	 * Checks all grid goods against warehouse wahnum in one bean call and prints its answer. An
	 * empty grid gives "Y", and a document without metadata gives "N".
	 */
	private void doJudge(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			String wahnum = request.getParameter("wahnum");
			if (wahnum == null) {
				wahnum = "";
			}
			wahnum = wahnum.trim();

			String judge = "N";
			String judges = "";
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
						// Builds a quoted list from cell 3 of each row. Rows "A" and "O'B" give
						// ",'A','O''B'", and the substring below turns that into "'A','O''B'".
						judges = judges + ",'" + quoteLiteral(((Element) rowElem.elements("cell").get(3)).getText()) +"'";
					}
					// Drops the leading comma; this runs only when at least one row was appended.
					judges = judges.substring(1, judges.length());
				} 
				if (!("".equals(judges))) {
					judge = this.seldepot.getJudge(wahnum, judges);
				} else {
					judge = "Y";
				} 
			} 
			out.print(judge);
		} catch (Exception ex) {
			this.log.writeLog("ERROR", "", "", "SelloutdepotCAction", "doJudge()", ex.getMessage());
			throw new ServletException("----Error:SelloutdepotCAction.doJudge():出错!---" + ex.getMessage());
		}
	}

	/**
	 * Checks each grid row's goods against warehouse wahnum separately. It replies with the
	 * comma-separated cell texts that failed, or "Y" when none failed or the grid is empty.
	 */
	private void doJudgeForsellout(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}  
			tenantID = tenantID.trim();
			String wahnum = request.getParameter("wahnum");
			if (wahnum == null) {
				wahnum = "";
			}  
			wahnum = wahnum.trim();

			String judge = "N";
			String judges = "";
			String nojudges = "";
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
						String cellText = ((Element) rowElem.elements("cell").get(3)).getText();
						// Each row is quoted on its own, so judge reflects only the current row
						// when tested below.
						judges = ("'" + quoteLiteral(cellText) + "'");
						if (!("".equals(judges))) {
							judge = this.seldepot.getJudge(wahnum, judges);
						}
						if (judge.equals("N")) {
							// The raw cell text is collected, not the quoted form. Failing rows
							// "A" and "B" build ",A,B", which is printed as "A,B".
							nojudges = nojudges + "," + cellText;
						}
					}
				}
			}
			if (nojudges.length() > 0) {
				nojudges = nojudges.substring(1, nojudges.length());
				out.print(nojudges);
			} else {
				out.print("Y");
			}
		} catch (Exception ex) {
			this.log.writeLog("ERROR", "", "", "SelloutdepotCAction", "doJudge()", ex.getMessage());
			throw new ServletException("----Error:SelloutdepotCAction.doJudge():出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * Doubles each single quote so the value can sit inside a quoted list, so "O'B" becomes
	 * "O''B"; null becomes "".
	 */
	private static String quoteLiteral(String value) {
		return value == null ? "" : value.replace("'", "''");
	}

	/**
	 * Returns product XML for a shipment line. Session and request values are packed into one map
	 * for getProductXml, and shipmentnum, orseqno and otherqty go in untrimmed and possibly null.
	 */
	private void leadProd(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		HashMap hmpa = new HashMap();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String usrName = (String) session.getAttribute("usrnam");
			usrName = Utils.nullToSpace(usrName);
			
			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "SaleOut_edit");
			
			String shipmentnum = request.getParameter("shipmentnum");
			String orseqno = request.getParameter("orseqno");
			String otherqty = request.getParameter("otherqty");
			
			hmpa.put("tenantID", tenantID);
			hmpa.put("usr_id", usr_id);
			hmpa.put("usrName", usrName);
			hmpa.put("modNum", modNum);
			hmpa.put("shipmentnum", shipmentnum);
			hmpa.put("orseqno", orseqno);
			hmpa.put("otherqty", otherqty);

			
			strXML = this.seldepot.getProductXml(hmpa);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			this.log.writeLog("ERROR", "", "", "SelloutdepotCAction", "leadProd()", ex.getMessage());
			throw new ServletException("----Error:SelloutdepotCAction.leadProd():出错!---" + ex.getMessage());
		}
	}


	/**
	 * 删除销售单信息
	 *
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void deleteOrder(EntWebControl servlet,HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Replies with JSON of the form {"result": true|false}. A blank selloutdnums gives false
		// without calling the bean; otherwise the whole string goes to the bean with the tenant,
		// staff code and user id, and the last two may be null. Any exception is only printed, so
		// the client then gets no body and no ServletException.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}else{
				tenantID = tenantID.trim();
			}
			String stfcod = (String) session.getAttribute("stfcod");
			String usr_id = (String) session.getAttribute("usr_id");
			String selloutdnums = request.getParameter("selloutdnums");
			if (selloutdnums == null) {
				selloutdnums = "";
			}else {
				selloutdnums = selloutdnums.trim();
			}
			Boolean result = false;
			if (StringUtils.isNotBlank(selloutdnums)){
				HashMap tt=new HashMap();
				tt.put("selloutdnums", selloutdnums);
				tt.put("tenantID", tenantID);
				tt.put("stfcod", stfcod);
				tt.put("usr_id", usr_id);
				result = seldepot.deleteOrder(tt);
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}

/*
 * Serves one web action for added-tax-inform records. It reads the trimmed "method" request
 * parameter and sends the call to one handler. Each handler gathers request parameters and session
 * attributes such as "CST_ID", "usr_id" and "stfcod", and passes them to AddedTaxInformSesBean,
 * QuoteGesAskSesEJBBean or TradeflowregBean. It then writes plain text, a number or XML back to
 * the client. The two save paths, doAdd and doUpd, take header data from a Base64 JSON cookie and
 * grid rows from a dom4j Document in the "oDoc" request attribute. With actionID "doSave" they
 * also start a workflow through doOk.
 */
package belvemex.trade;

import addedtaxinform.AddedTaxInformSesBean;

import common.log.Logger;
import common.utils.Utils;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
 * Routes every request through execute, which rebuilds the two bean fields before it dispatches,
 * so each handler relies on execute having run first in the same call.
 */
public class AddedTaxInformAction extends EntWebAction
{
	/**
	 * Created anew at the start of every execute call; every handler writes its errors through it
	 * with the handler name as a tag.
	 */
	Logger log = null;
	/**
	 * Reassigned on every execute call. All handlers except toApprove read this field rather than
	 * building their own bean.
	 */
	AddedTaxInformSesBean addedTaxInformSes = null;
	/**
	 * Used only by doAdd and doUpd to turn the decoded cookie JSON into the header map through
	 * getJsonTotal.
	 */
	QuoteGesAskSesEJBBean quoteGes = null;

	/**
	 * Dispatches on the "method" parameter. A missing method or an unknown name matches no branch,
	 * so the response is left empty and no error is raised.
	 */
	@Override
	public void execute(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		log = new Logger();
		// If a constructor throws, the stack trace is printed and dispatch continues with the
		// field left null. The chosen handler then fails inside its own try block. If the first
		// constructor throws, the second is never attempted.
		try
		{
			addedTaxInformSes = new AddedTaxInformSesBean();
			quoteGes = new QuoteGesAskSesEJBBean();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The value is trimmed and then compared exactly and case-sensitively. For example, "
		// getAll " reaches getAll, but "GETALL" reaches nothing.
		String method = request.getParameter("method");
		if (method == null)
			method = "";
		else
			method = method.trim();

		// Each name maps to one private handler. The spelling "doCansel" and the lowercase
		// "toapprove"/"doapprove" must match what the client sends.
		if (method.equals("toAdd"))
		{
			this.toAdd(servlet, request, response);
		}
		else if (method.equals("doAdd"))
		{
			this.doAdd(servlet, request, response);
		}
		else if (method.equals("toUpd"))
		{
			this.toUpd(servlet, request, response);
		}
		else if (method.equals("doUpd"))
		{
			this.doUpd(servlet, request, response);
		}
		else if (method.equals("getAll"))
		{
			this.getAll(servlet, request, response);
		}
		else if (method.equals("getAllship"))
		{
			this.getAllship(servlet, request, response);
		}
		else if (method.equals("doCansel"))
		{
			this.doCansel(servlet, request, response);
		}
		else if (method.equals("getInstock"))
		{
			this.getInstock(servlet, request, response);
		}
		else if (method.equals("getOneInstock"))
		{
			this.getOneInstock(servlet, request, response);
		}
		else if (method.equals("toapprove"))
		{
			this.toApprove(servlet, request, response);
		}
		else if (method.equals("doapprove"))
		{
			this.doApprove(servlet, request, response);
		}
		else if (method.equals("getShipment"))
		{
			this.getShipment(servlet, request, response);
		}
		else if (method.equals("getOneShipment"))
		{
			this.getOneShipment(servlet, request, response);
		}
		else if (method.equals("addShipment"))
		{
			this.addShipment(servlet, request, response);
		}
		else if (method.equals("del"))
		{
			this.del(servlet, request, response);
		}
		else if (method.equals("doRecover"))
		{
			this.doRecover(servlet, request, response);
		}
		else if (method.equals("getAllInstock"))
		{
			this.getAllInstock(servlet, request, response);
		}
		else if (method.equals("getAddedtaxinformList"))
		{
			this.getAddedtaxinformList(servlet, request, response);
		}
	}
	
	/**
	 * Deletes one record by its number and answers with the text "success". Any exception is only
	 * logged, so on failure the client receives an empty body.
	 */
	private void del(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response){

		try
		{
			PrintWriter out = response.getWriter();

			// A missing parameter becomes the empty string, and the empty string is passed on to
			// the delete call as it is.
			String addedtaxinformnum = request.getParameter("addedtaxinformnum");
			if (addedtaxinformnum == null)
				addedtaxinformnum = "";
			else{
				addedtaxinformnum = addedtaxinformnum.trim();
			}
			addedTaxInformSes.delAddedtaxinform(addedtaxinformnum);
			out.print("success");

		}
		catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "AddedTaxInformAction", "del()", ex.getMessage());
		}

	
		
	}
	
	
	/**
	 * 更新增值税单的发票号
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void addShipment(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response){

		try
		{
			PrintWriter out = response.getWriter();
			// The invoice value comes first in the update call and the record number second. Both
			// default to "" when absent.
			String addedtaxinvoice = request.getParameter("addedtaxinvoice");
			if (addedtaxinvoice == null)
				addedtaxinvoice = "";
			else{
				addedtaxinvoice = addedtaxinvoice.trim();
			}
			String addedtaxinformnum = request.getParameter("addedtaxinformnum");
			if (addedtaxinformnum == null)
				addedtaxinformnum = "";
			else{
				addedtaxinformnum = addedtaxinformnum.trim();
			}
			addedTaxInformSes.updAddedtaxinformnum(addedtaxinvoice, addedtaxinformnum);
			out.print("success");
	

		}
		catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "AddedTaxInformAction", "addShipment()", ex.getMessage());
		}

	

	}
	
	
	

	/**
	 * 打开所选出库单
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void getOneShipment(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
	{

		StringBuffer strXML = new StringBuffer("");
		try
		{
			// The "oDoc" attribute is expected to hold the parsed request body. When it is absent,
			// or has no metadata element, all three keys end up as "".
			Document oDoc = (Document) request.getAttribute("oDoc");
			String shipmentnum = null;// 出库单号
			String seqno = null;// 传递起始序号
			String goonum = null;// 传递条数
			if (oDoc != null)
			{
				Element oRoot = oDoc.getRootElement();
				Element sform = null;
				String xpath = "";
				if (oRoot.elements("metadata").size() > 0)
				{
					xpath = "/root/metadata[@name=\"sform\"]";
					sform = (Element) oDoc.selectSingleNode(xpath);
					// Each value is the trimmed text of the first matching item under the "sform"
					// metadata node. A missing item throws, the catch logs it, and no body is
					// written.
					shipmentnum = ((Element) sform.selectNodes("item[@name=\"shipmentnum\"]").get(0)).getText().trim();
					seqno = ((Element) sform.selectNodes("item[@name=\"seqno\"]").get(0)).getText().trim();
					goonum = ((Element) sform.selectNodes("item[@name=\"goonum\"]").get(0)).getText().trim();
				}
			}
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			if (shipmentnum == null)
				shipmentnum = "";
			shipmentnum = shipmentnum.trim();
			if (seqno == null)
				seqno = "";
			seqno = seqno.trim();
			if (goonum == null)
				goonum = "";
			goonum = goonum.trim();

			// The seqno and goonum values are passed as the start position and the count for the
			// rows returned.
			strXML = addedTaxInformSes.getOneShipmentshipXML(shipmentnum, seqno, goonum);
			// The content type is set before anything is printed, so the UTF-8 XML header takes
			// effect.
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		}
		catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "AddedTaxInformAction", "getOneInstock()", ex.getMessage());
		}

	}

	/**
	 * 查询出库单
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void getShipment(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response)
	{

		StringBuffer strXML = new StringBuffer("");
		try
		{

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

			String splnum = request.getParameter("splnum");// 供应商
			if (splnum == null)
				splnum = "";
			splnum = splnum.trim();

			String instocknum = request.getParameter("instocknum");// 入库单号
			if (instocknum == null)
				instocknum = "";
			instocknum = instocknum.trim();
			
			
			// The user id comes from the session, not the request, so the query is always scoped
			// to the caller. An empty session value is sent as "".
			strXML = addedTaxInformSes.getShipmentnumShipByXML(splnum, instocknum, usr_id);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		}
		catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "AddedTaxInformAction", "getShipment()", ex.getMessage());
		}

	}

	/**
	 * 查询入库单
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void getOneInstock(EntWebControl servlet,
			HttpServletRequest request, HttpServletResponse response)
	{

		StringBuffer strXML = new StringBuffer("");
		try
		{

			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();

			String instocknum = request.getParameter("instocknum");// 入库单号
			// The literal text "undefined" is treated the same as a missing value. Either way the
			// key becomes "" before it reaches the bean.
			if (instocknum == null || instocknum.equals("undefined"))
				instocknum = "";
			instocknum = instocknum.trim();

			String seqno = request.getParameter("seqno");// 序号
			if (seqno == null || seqno.equals("undefined"))
				seqno = "";
			seqno = seqno.trim();

			strXML = addedTaxInformSes.getOneInstockByXML(instocknum, seqno);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		}
		catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "AddedTaxInformAction", "getOneInstock()", ex.getMessage());
		}

	}

	/**
	 * 查询入库单(供应商，出库单号，操作员，模糊查询条件)
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void getInstock(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{

		StringBuffer strXML = new StringBuffer("");
		try
		{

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

			String splnum = request.getParameter("splnum");// 供应商
			if (splnum == null)
				splnum = "";
			splnum = splnum.trim();

			String shipmentnum = request.getParameter("shipmentnum");// 出库单号
			if (shipmentnum == null)
				shipmentnum = "";
			shipmentnum = shipmentnum.trim();

			String search = request.getParameter("search");// 模糊查询条件
			if (search == null)
				search = "";
			search = search.trim();

			strXML = addedTaxInformSes.getInstockByXML(splnum, shipmentnum, usr_id, search);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		}
		catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "AddedTaxInformAction", "getInstock()", ex.getMessage());
			// Unlike del, addShipment and the single-item lookups, this handler rethrows as
			// ServletException, with the original message appended after logging it.
			throw new ServletException("----Error:AddedTaxInformAction.getInstock():出错!---" + ex.getMessage());
		}

	}

	/**
	 * 取消增值税单（状态置为0）
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void doCansel(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response)
	{
		String addedtaxinformnum = "";
		try
		{
			PrintWriter out = response.getWriter();
			addedtaxinformnum = request.getParameter("addedtaxinformnum");
				
			// Both a missing parameter and the literal text "null" become "". Any other value is
			// trimmed.
			if(addedtaxinformnum != null   && !"null".equals(addedtaxinformnum))
				addedtaxinformnum = addedtaxinformnum.trim();
			else 	
				addedtaxinformnum = "";
			addedTaxInformSes.setStatus(addedtaxinformnum, "0");
			out.print(1);

		}
		catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "AddedTaxInformAction", "doCansel()", ex.getMessage());
		}

	}

	/**
	 * 获得发票列表
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void getAllship(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		StringBuffer strXML = new StringBuffer("");
		try
		{
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession(true);
			String helpmark = request.getParameter("helpmark") == null ? "" : request.getParameter("helpmark").toString().trim();
			String pagecount = request.getParameter("pageCount");
			// An absent or empty pageCount defaults to 100, and pageIndex defaults to 1. A
			// non-numeric value makes parseInt throw, which is rethrown as ServletException.
			if (pagecount == null || pagecount.equals(""))
			{
				pagecount = "100";
			}
			else
			{
				pagecount = pagecount.trim();
			}
			int pageCount = Integer.parseInt(pagecount);
			String pageindex = request.getParameter("pageIndex");
			if (pageindex == null || pageindex.equals(""))
			{
				pageindex = "1";
			}
			else
			{
				pageindex = pageindex.trim();
			}
			int pageIndex = Integer.parseInt(pageindex);

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			// The bean reads these five keys. pageCount and pageIndex are stored as Integer
			// objects, not as strings.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("usr_id", usr_id);
			params.put("tenantID", tenantID);
			params.put("pageCount", pageCount);
			params.put("pageIndex", pageIndex);
			params.put("helpmark", helpmark);

			strXML = addedTaxInformSes.getInvoeList(params);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		}
		catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "AddedTaxInformAction", "getAllship()", ex.getMessage());
			throw new ServletException("----Error:AddedTaxInformAction.getAllship():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 获得所有增值税单
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void getAll(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{

		try
		{
			PrintWriter out = response.getWriter();
			// The headers are set before the first println, so the XML declaration goes out with
			// the UTF-8 content type.
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			HttpSession session = request.getSession(true);
			HashMap hm = null;
			ArrayList al = null;

			String bdate = request.getParameter("bdate");
			if (bdate == null)
				bdate = "";
			else
				bdate = bdate.trim();

			String edate = request.getParameter("edate");
			if (edate == null)
				edate = "";
			else
				edate = edate.trim();

			String pagecount = request.getParameter("pageCount");
			if (pagecount == null || pagecount.equals(""))
			{
				// Here an absent pageCount defaults to 0, not to 100 as in getAllship and
				// getAllInstock. The value is passed to the bean as it is.
				pagecount = "0";
			}
			else
			{
				pagecount = pagecount.trim();
			}
			int pageCount = Integer.parseInt(pagecount);

			String pageindex = request.getParameter("pageIndex");
			if (pageindex == null || pageindex.equals(""))
			{
				pageindex = "1";
			}
			else
			{
				pageindex = pageindex.trim();
			}
			int pageIndex = Integer.parseInt(pageindex);

			String usrid = (String) session.getAttribute("usr_id");
			if (usrid == null)
				usrid = "";
			else
				usrid = usrid.trim();

			String splnum = request.getParameter("splnum"); //供应商
			if (splnum == null)
				splnum = "";// 供应商
			else
				splnum = splnum.trim();

			String helpmark = request.getParameter("helpmark");
			if (helpmark == null)
				helpmark = "";
			else
				helpmark = helpmark.trim();

			// The result map is expected to carry the key "Record", holding a list of rows. Each
			// row is itself a list of at least 14 columns, read by position below.
			hm = addedTaxInformSes.getAddedTaxInformList(pageCount, pageIndex, splnum, bdate, edate, helpmark);

			if (hm != null)
				al = (ArrayList) hm.get("Record");

			// The root element is always written. An empty or null result therefore still produces
			// a valid "<rows></rows>" document.
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<rows>");

			if (al != null && al.size() > 0)
			{
				for (int i = 0; i < al.size(); i++)
				{
					// Columns are emitted in a fixed order: 0, 8, 5, 12, 13, 9, 10, 6, 11, 1, 7.
					// This column order must stay in step with the client grid's column order.
					ArrayList al_tmp = (ArrayList) al.get(i);// 取当前条的记录
					out.println("<row id=\"" + al_tmp.get(0).toString() + "\">");
					// The first cell is always the constant 0, ahead of the data columns.
					out.println("<cell>0</cell>");// 默认的0,1用为显示背景颜色改变
					out.println("<cell>" + Utils.specialCharForXml(al_tmp.get(0).toString()) + "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(al_tmp.get(8).toString()) + "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(al_tmp.get(5).toString()) + "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(al_tmp.get(12).toString()) + "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(al_tmp.get(13).toString()) + "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(al_tmp.get(9).toString()) + "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(al_tmp.get(10).toString()) + "</cell>");
					// Column 6 is trimmed before escaping; the other columns are escaped without
					// trimming.
					out.println("<cell>" + Utils.specialCharForXml((al_tmp.get(6).toString() == null?"":al_tmp.get(6).toString().trim())) + "</cell>");//供应商名称
					out.println("<cell>" + Utils.specialCharForXml(al_tmp.get(11).toString()) + "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(al_tmp.get(1).toString()) + "</cell>");
					out.println("<cell>" + Utils.specialCharForXml(al_tmp.get(7).toString()) + "</cell>");
					// The last cell packs an image path, a label, a link calling openedit with the
					// row's column-0 value, and a target, all separated by "^".
					out.println("<cell>../image/edit.gif^编辑^javascript:openedit(\""+al_tmp.get(0).toString()+"\");^_self</cell>");

					out.println("</row>");
				}
			}

			out.println("</rows>");

		}
		catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "AddedTaxInformAction", "getAll()", ex.getMessage());
			throw new ServletException("----Error:AddedTaxInformAction.getAll():出错!---" + ex.getMessage());
		}
	}

	/**
	 * Saves changes to an existing record. It rebuilds the header from cookie JSON and three grid
	 * tables from the posted XML. When actionID is "doSave", it also starts the workflow.
	 */
	private void doUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		TradeflowregBean tradeflowregBean = null;
		// 取cookie
		String cjson = "";
		// The "json" parameter names the cookie that carries the header data. A missing parameter
		// makes the equals call below throw once any cookie is present.
		String key = request.getParameter("json");
		try
		{
			tradeflowregBean = new TradeflowregBean();
			Document oDoc = (Document) request.getAttribute("oDoc");

			Cookie[] cookies = request.getCookies();

			// Each cookie with the matching name is read and then sent back with max age 0 and
			// path "/", so the browser discards it. If several match, the last one's value wins.
			if (cookies != null)
			{
				for (Cookie cookie : cookies)
				{
					if (key.equals(cookie.getName()))
					{
						cjson = cookie.getValue();
						cookie.setMaxAge(0);
						cookie.setPath("/");
						response.addCookie(cookie);
					}
				}
			}
			// The value is URL-decoded first, then MIME-Base64-decoded, then read as UTF-8. When
			// no cookie matched, cjson stays "", and the JSONObject built from it throws.
			cjson = URLDecoder.decode(cjson, "utf-8");
			Base64.Decoder decoder = Base64.getMimeDecoder();
			cjson = new String(decoder.decode(cjson), "utf-8");

			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();

			String actionID = request.getParameter("actionID");
			if (actionID == null)
				actionID = "";
			actionID = actionID.trim();

			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();
			// Unlike the other values here, flownum is not trimmed. Only null is turned into "".
			String flownum = request.getParameter("flownum");
			if (flownum == null)
				flownum = "";

			JSONObject json = new JSONObject();
			json = new JSONObject(cjson);
			Element oRoot = oDoc.getRootElement();
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";

			String strExistContractnum = "Y";

			// Without a metadata element nothing is saved, and the method still answers 1.
			if (oRoot.elements("metadata").size() > 0)
			{
				// --取表头信息
				HashMap hmp = quoteGes.getJsonTotal(tenantID, "Addedtax_Set", "c_addedtaxinformnum", json, "doAdd");

				// --取表体信息
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				// grid1 holds the body rows. Egrade is only walked if at least one row exists, so
				// a grid with no rows leaves v null.
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				Vector v = null;
				ArrayList lst = null;
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null)
				{
					
					v = new Vector();
					// Each row becomes a list made of its id attribute, then the text of every
					// cell from index 2 on. For example, a row with id "7" and cells [a, b, c, d]
					// becomes [7, c, d].
					for (int i = 0; i < Egrade.elements("row").size(); i++)
					{
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						for (int j = 2; j < rowElem.elements("cell").size(); j++)
						{
							lst.add(((Element) rowElem.elements("cell").get(j)).getText());
						}
						v.add(lst);
					}
				}
				// --取表体信息（扩展信息）
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
				// grid2 carries extension rows in the same layout. v2 is null when it has no rows.
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				Vector v2 = null;
				lst = null;

				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null)
				{
					
					
					v2 = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++)
					{
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));

						for (int j = 2; j < rowElem.elements("cell").size(); j++)
						{
							lst.add(((Element) rowElem.elements("cell").get(j)).getText());
						}
						v2.add(lst);
					}
				}

				// --取submit
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid\"]";
				// The table named "grid" is collected the same way into v3. All three vectors, any
				// of which may be null, go to the update in one call.
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				Vector v3 = null;
				lst = null;

				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid\"]/row") != null)
				{
					v3 = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++)
					{
						rowElem = (Element) Egrade.elements("row").get(i);
						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));

						for (int j = 2; j < rowElem.elements("cell").size(); j++)
						{
							lst.add(((Element) rowElem.elements("cell").get(j)).getText());
						}
						v3.add(lst);
					}
				}

				addedTaxInformSes.doUpdByAddedtaxinformNew(tenantID, hmp, v, v2, v3);

				// The record number is taken from the header map after the update, so "billNo"
				// must be filled in by getJsonTotal.
				String addedtaxinformnum = (String) hmp.get("billNo");
				if (addedtaxinformnum == null)
					addedtaxinformnum = "";
				// Only "doSave" starts the workflow. Any other actionID saves the data without
				// calling doOk.
				if (actionID.equals("doSave"))
				{
					// 未指定流程时取该操作员的第一个流程
					if ("".equals(flownum))
					{
						// With no flow given, the first row's first column from the user's flow
						// list is used. An empty list makes get(0) throw, and the request fails
						// after the data has already been updated.
						List  list = tradeflowregBean.getFlowListbystfnum(usr_id, "addedtaxinform");
						flownum = ((ArrayList) list.get(0)).get(0).toString().trim();
					}
					// A null sequence number starts the flow at "0". Otherwise the next step is
					// one higher; for example, "3" gives "4".
					String seqno = tradeflowregBean.getSeqno(usr_id, "addedtaxinform", flownum);
					if (seqno == null)
					{
						addedTaxInformSes.doOk(addedtaxinformnum, "", "0", "addedtaxinform",flownum);
					}
					else
					{
						int i = Integer.parseInt(seqno) + 1;
						addedTaxInformSes.doOk(addedtaxinformnum, "", String.valueOf(i), "addedtaxinform",flownum);
					}

				}
			}

			out.print(1);
		}
		catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "AddedTaxInformAction", "doUpd()", ex.getMessage());
			throw new ServletException("----Error:AddedTaxInformAction.doUpd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * Returns one existing record as XML for editing, looked up by number for the session user.
	 */
	private void toUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		StringBuffer strXML = new StringBuffer("");
		try
		{
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");// 登陆人主键ID
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();

			String addedtaxinformnum = request.getParameter("addedtaxinformnum");// 单号
			if (addedtaxinformnum == null)
				addedtaxinformnum = "";
			addedtaxinformnum = addedtaxinformnum.trim();

			// The first argument is always passed as "". Only the user id and the record number
			// vary.
			strXML = addedTaxInformSes.getOneNewAddedtaxinformnum("", usr_id, addedtaxinformnum);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		}
		catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "AddedTaxInformAction", "toUpd()", ex.getMessage());
			throw new ServletException("----Error:AddedTaxInformAction.toUpd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * Creates a new record. The process follows doUpd, but it first checks that the header's
	 * number is not already used. It answers -1 for a duplicate and 1 for success.
	 */
	private void doAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		TradeflowregBean tradeflowregBean = null;

		// 取cookie
		String cjson = "";
		// This is the same cookie handoff as in doUpd. The cookie named by "json" is read,
		// expired, and then decoded through URL, Base64 and UTF-8.
		String key = request.getParameter("json");
		try
		{
			tradeflowregBean = new TradeflowregBean();
			Document oDoc = (Document) request.getAttribute("oDoc");
			Cookie[] cookies = request.getCookies();
			if (cookies != null)
			{
				for (Cookie cookie : cookies)
				{
					if (key.equals(cookie.getName()))
					{
						cjson = cookie.getValue();
						cookie.setMaxAge(0);
						cookie.setPath("/");
						response.addCookie(cookie);
					}
				}
			}
			cjson = URLDecoder.decode(cjson, "utf-8");
			Base64.Decoder decoder = Base64.getMimeDecoder();
			cjson = new String(decoder.decode(cjson), "utf-8");

			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();

			// stfcod is only trimmed when present. A missing session value reaches
			// addNewAddedtaxinformNew as null.
			String stfcod = (String) session.getAttribute("stfcod");// 员工代码
			if (stfcod != null)
				stfcod = stfcod.trim();

			String actionID = request.getParameter("actionID");
			if (actionID == null)
				actionID = "";
			actionID = actionID.trim();

			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();

			JSONObject json = new JSONObject();
			json = new JSONObject(cjson);
			Element oRoot = oDoc.getRootElement();
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";

			// Starts as "Y", so when there is no metadata the method answers -1, the same as for a
			// duplicate number.
			String strExistContractnum = "Y";// 用来判断表头单号是否存在

			String flownum =  request.getParameter("flownum");
			if (flownum == null)
				flownum = "";
			if (oRoot.elements("metadata").size() > 0)
			{
				// --取表头信息
				HashMap hmp = quoteGes.getJsonTotal(tenantID, "Addedtax_Set", "c_addedtaxinformnum", json, "doAdd");

				// ----判断表头单号是否重复

				strExistContractnum = addedTaxInformSes.isExistAddedtaxinformnum((String) hmp.get("billNo"));
				if (strExistContractnum.trim().equals("N"))
				{

					// --取表体信息
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);

					Vector v = null;
					ArrayList lst = null;
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null)
					{
						
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++)
						{
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							lst.add(rowElem.attributeValue("id"));
							for (int j = 2; j < rowElem.elements("cell").size(); j++)
							{
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							v.add(lst);
						}
					}
					// --取表体信息（扩展信息）
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);

					Vector v2 = null;
					lst = null;

					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid2\"]/row") != null)
					{
						
						
						v2 = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++)
						{
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							lst.add(rowElem.attributeValue("id"));

							for (int j = 2; j < rowElem.elements("cell").size(); j++)
							{
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							v2.add(lst);
						}
					}

					// --取submit
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);

					Vector v3 = null;
					lst = null;

					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid\"]/row") != null)
					{
						v3 = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++)
						{
							rowElem = (Element) Egrade.elements("row").get(i);
							lst = new ArrayList();
							lst.add(rowElem.attributeValue("id"));

							for (int j = 2; j < rowElem.elements("cell").size(); j++)
							{
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							v3.add(lst);
						}
					}

					// 未指定流程时取该操作员的第一个流程
					if (actionID.equals("doSave") && "".equals(flownum))
					{
						List  list = tradeflowregBean.getFlowListbystfnum(usr_id, "addedtaxinform");
						flownum = ((ArrayList) list.get(0)).get(0).toString().trim();
					}
					addedTaxInformSes.addNewAddedtaxinformNew(tenantID, hmp, v, v2, v3, stfcod);

					String addedtaxinformnum = (String) hmp.get("billNo");

					if (actionID.equals("doSave"))
					{

						// The sequence rule is the same as in doUpd. null starts at "0"; otherwise
						// the stored number plus one is used, so "0" becomes "1".
						String seqno = tradeflowregBean.getSeqno(usr_id, "addedtaxinform",flownum);
						if (seqno == null)
						{
							addedTaxInformSes.doOk(addedtaxinformnum, "", "0", "addedtaxinform",flownum);
						}
						else
						{
							int i = Integer.parseInt(seqno) + 1;
							addedTaxInformSes.doOk(addedtaxinformnum, "", String.valueOf(i), "addedtaxinform",flownum);
						}

					}
				}
			}
			// 单号已存在时返回-1
			if (strExistContractnum.equals("Y"))
			{
				out.print(-1);
			}
			else
				out.print(1);
		}
		catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "AddedTaxInformAction", "doAdd()", ex.getMessage());
			throw new ServletException("----Error:AddedTaxInformAction.doAdd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * Returns XML for a new blank record, prefilled from the session user id, staff code and staff
	 * name.
	 */
	private void toAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		StringBuffer strXML = new StringBuffer("");
		try
		{
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");// 登陆人主键ID
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();

			String stfcod = (String) session.getAttribute("stfcod");// 员工代码
			if (stfcod == null)
				stfcod = "";
			stfcod = stfcod.trim();

			String objmun = request.getParameter("objmun") ;
			if (objmun == null)
			    objmun = "" ;
			stfcod = stfcod.trim();

			String stfnam = (String) session.getAttribute("stfnam");// 员工名称
			if (stfnam == null)
				stfnam = "";
			stfnam = stfnam.trim();

			

			HashMap ma = new HashMap();
			ma.put("dbURL", "");
			ma.put("usr_id", usr_id);
			ma.put("stfnum", stfcod);
			ma.put("stfnam", stfnam);
			ma.put("objmun", objmun);

			// Only the session values are passed. The request's objmun value is not sent to the
			// bean.
			strXML = addedTaxInformSes.addOneNewAddedtaxinformnum("", usr_id, stfcod, stfnam);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		}
		catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "AddedTaxInformAction", "toAdd()", ex.getMessage());
			throw new ServletException("----Error:AddedTaxInformAction.toAdd():出错!---" + ex.getMessage());
		}
	}

	/**
	 * Restores a record for the session tenant and answers 1.
	 */
	private void doRecover(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		try
		{
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession(true);
			String addedtaxinformnum = request.getParameter("addedtaxinformnum");
			if (addedtaxinformnum == null)
				addedtaxinformnum = "";
			addedtaxinformnum = addedtaxinformnum.trim();

			String tenantID = (String) session.getAttribute("CST_ID");
			// A missing or empty tenant id falls back to "DBA" before the call.
			if (tenantID == null || tenantID.equals(""))
				tenantID = "DBA";
			tenantID = tenantID.trim();

			addedTaxInformSes.doRecover(tenantID, addedtaxinformnum);

			out.print(1);
		}
		catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "AddedTaxInformAction", "doRecover()", ex.getMessage());
			throw new ServletException("----Error:AddedTaxInformAction.doRecover():出错!---" + ex.getMessage());
		}
	}

	/**
	 * Returns the workflow task details of one record as XML. It builds its own TradeflowregBean
	 * rather than using a field.
	 */
	private void toApprove(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response)
	{

		StringBuffer strXML = new StringBuffer("");

		try
		{

			TradeflowregBean tradeflowregBean = new TradeflowregBean();
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			String tenantID = (String) session.getAttribute("CST_ID"); // 取数据库ID
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();

			String addedtaxinformnum = request.getParameter("addedtaxinformnum"); //单号
			if (addedtaxinformnum == null)
				addedtaxinformnum = "";
			addedtaxinformnum = addedtaxinformnum.trim();

			String flowflag = request.getParameter("flowflag"); //任务标记
			if (flowflag == null)
				flowflag = "";
			flowflag = flowflag.trim();

			String tacheseqno = request.getParameter("tacheseqno"); //任务序号
			if (tacheseqno == null)
				tacheseqno = "";
			tacheseqno = tacheseqno.trim();

			String flownum = request.getParameter("flownum"); //流程编号
			if (flownum == null)
				flownum = "";
			flownum = flownum.trim();

			String usr_id = (String) session.getAttribute("usr_id"); //操作员标识
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();

			// The flow bean gets the business type "addedtaxinform", together with the flow,
			// record, task flag, task sequence and user.
			strXML =tradeflowregBean.getTrademsgdetail(tenantID, "addedtaxinform", flownum, addedtaxinformnum, flowflag, tacheseqno, usr_id);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			
			out.print(strXML);

		}
		catch (IOException e)
		{
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "Tqtext_editAction", "toApprove", e.getMessage());
		}

	}

	/**
	 * Applies one approval action chosen by "act": Z transfers the task, P passes, B sends it
	 * back, and H replies. Any other code writes nothing.
	 */
	private void doApprove(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response)
	{

		StringBuffer strXML = new StringBuffer("");

		try
		{
			TradeflowregBean tradeflowregBean = new TradeflowregBean();
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			String tenantID = (String) session.getAttribute("CST_ID"); // 取数据库ID
			if (tenantID == null)
				tenantID = "";
			tenantID = tenantID.trim();

			String addedtaxinformnum = request.getParameter("addedtaxinformnum"); //单号
			if (addedtaxinformnum == null)
				addedtaxinformnum = "";
			addedtaxinformnum = addedtaxinformnum.trim();

			String flownum = request.getParameter("flownum"); //流程编号
			if (flownum == null)
				flownum = "";
			flownum = flownum.trim();

			String tacheseqno = request.getParameter("tacheseqno"); //任务序号
			if (tacheseqno == null)
				tacheseqno = "";
			tacheseqno = tacheseqno.trim();

			String act = request.getParameter("act"); //按钮标记
			if (act == null)
				act = "";
			act = act.trim();

			String usr_id = (String) session.getAttribute("usr_id"); //操作员标识
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();

			String appdec = request.getParameter("appdec"); //批复内容
			if (appdec == null)
				appdec = "";
			appdec = appdec.trim();
			String referman = request.getParameter("referman");//转审人
			if (referman == null)
				referman = "";
			referman = referman.trim();
			// The current date is formatted as year-month-day.
			SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
			String appdate = ff.format(new Date());
			if (act.equals("Z"))
			{

				// For a transfer, the task's existing referrers are listed first. The first column
				// of each row, trimmed, is compared exactly with the requested person.
				List list = tradeflowregBean.getReferman(addedtaxinformnum,flownum,tacheseqno,"addedtaxinform");
			
				int tmp = 0;
				if(list != null && list.size() > 0)
				{	
					for (int i = 0; i < list.size(); i++)
					{
						if(((ArrayList) list.get(i)).get(0).toString().trim().equals(referman))
						{
							tmp = 1;
							break;
						}
					}
				}
				// A person already listed gets the answer 0 and no change. Otherwise the transfer
				// is recorded and the answer is 2, so the client must tell 0, 1 and 2 apart.
				if(tmp==1){
					out.print(0);
				}else{

					tradeflowregBean.doflowref(addedtaxinformnum, flownum, tacheseqno, appdec, usr_id, referman,"addedtaxinform");
					out.print(2);

				}
			}
			else if (act.equals("P"))
			{
				// P表示审核通过
				tradeflowregBean.doAddTradeflowappinfo("addedtaxinform", addedtaxinformnum, tacheseqno, usr_id, "P", appdec, flownum);

				addedTaxInformSes.addedtaxinformDopass(addedtaxinformnum, "", tacheseqno, usr_id, "addedtaxinform",flownum);
			}
			else if (act.equals("B"))
			{
				// 回退
				tradeflowregBean.doAddTradeflowappinfo("addedtaxinform", addedtaxinformnum, tacheseqno, usr_id, "B", appdec, flownum);
				addedTaxInformSes.addedTaxInformDoback(tenantID, addedtaxinformnum, "", usr_id, "addedtaxinform",flownum);

			}
			else if (act.equals("H"))
			{
				
				// A reply passes the referman value along with the comment text.
				tradeflowregBean.doreply( addedtaxinformnum, flownum, tacheseqno, appdec, usr_id, referman,"addedtaxinform");
			}

			// Z has already answered above, so only P, B and H print 1 here.
			if (act.equals("P") || act.equals("B") || act.equals("H"))
			{
				out.print(1);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}
	
	
	
	/**
	 * 查看入库单列表
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void getAllInstock(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
	{
		StringBuffer strXML = new StringBuffer("");
		try
		{
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession(true);
			String helpmark = request.getParameter("helpmark") == null ? "" : request.getParameter("helpmark").toString().trim();
			// A non-numeric page value throws in parseInt and reaches the client as a
			// ServletException.
			String pagecount = request.getParameter("pageCount");
			if (pagecount == null || pagecount.equals(""))
			{
				pagecount = "100";
			}
			else
			{
				pagecount = pagecount.trim();
			}
			int pageCount = Integer.parseInt(pagecount);
			String pageindex = request.getParameter("pageIndex");
			if (pageindex == null || pageindex.equals(""))
			{
				pageindex = "1";
			}
			else
			{
				pageindex = pageindex.trim();
			}
			int pageIndex = Integer.parseInt(pageindex);

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("usr_id", usr_id);
			params.put("tenantID", tenantID);
			params.put("pageCount", pageCount);
			params.put("pageIndex", pageIndex);
			params.put("helpmark", helpmark);

			// The same five map keys as in getAllship are sent, but to getInstockList.
			strXML = addedTaxInformSes.getInstockList(params);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		}
		catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "AddedTaxInformAction", "getAllInstock()", ex.getMessage());
			throw new ServletException("----Error:AddedTaxInformAction.getAllInstock():出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * 获得所有增值税单
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void getAddedtaxinformList(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		StringBuffer srtXML = new StringBuffer("");
		try
		{
			PrintWriter out = response.getWriter();
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");

			HttpSession session = request.getSession(true);
			HashMap hm = null;
			ArrayList al = null;

			String bdate = request.getParameter("bdate");
			if (bdate == null)
				bdate = "";
			else
				bdate = bdate.trim();

			String edate = request.getParameter("edate");
			if (edate == null)
				edate = "";
			else
				edate = edate.trim();

			// The page values stay strings and are never parsed here. A non-numeric value
			// therefore reaches the bean unchanged instead of failing in this method.
			String pageCount = request.getParameter("pageCount");
			if (pageCount == null || pageCount.equals(""))
			{
				pageCount = "0";
			}
			else
			{
				pageCount = pageCount.trim();
			}

			String pageIndex = request.getParameter("pageIndex");
			if (pageIndex == null || pageIndex.equals(""))
			{
				pageIndex = "1";
			}
			else
			{
				pageIndex = pageIndex.trim();
			}

			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			else
				usr_id = usr_id.trim();

			String splnum = request.getParameter("splnum"); //供应商
			if (splnum == null)
				splnum = "";// 供应商
			else
				splnum = splnum.trim();

			String helpmark = request.getParameter("helpmark");
			if (helpmark == null)
				helpmark = "";
			else
				helpmark = helpmark.trim();
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			
			// status is an optional filter; a missing value becomes "".
			String status = request.getParameter("status");
			if (status == null)
				status = "";
			else
				status = status.trim();
			
			String usrnam = (String) session.getAttribute("usrnam");// 登陆人名称
			usrnam = usrnam == null ? "" : usrnam.trim();
			
			String mod_id = request.getParameter("mod_id");// 模块标识号
			// A missing or empty mod_id falls back to "T0115". A present value is trimmed.
			mod_id = mod_id != null && (!"".equals(mod_id)) ? mod_id.trim(): "T0115" ;
			
			usrnam = usrnam == null ? "" : usrnam.trim();
			
			// stfcod is not defaulted, so the map may hold null under "stfcod".
			String stfcod = (String) session.getAttribute("stfcod");// 员工代码

			Map<String,String> params = new HashMap<String,String>();
			params.put("status", status);
			params.put("bdate", bdate);
			params.put("edate", edate);
			params.put("splnum", splnum);
			params.put("helpmark", helpmark);
			params.put("usr_id", usr_id);
			params.put("tenantID", tenantID);
			params.put("pageCount", pageCount);
			params.put("pageIndex", pageIndex);
			params.put("usrnam", usrnam);
			params.put("mod_id", mod_id);
			params.put("stfcod", stfcod);
			
			// The bean builds the whole XML from these twelve entries.
			srtXML = addedTaxInformSes.getAddedtaxinformList(params);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(srtXML);

		}
		catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "AddedTaxInformAction", "getAll()", ex.getMessage());
			throw new ServletException("----Error:AddedTaxInformAction.getAll():出错!---" + ex.getMessage());
		}
	}
}

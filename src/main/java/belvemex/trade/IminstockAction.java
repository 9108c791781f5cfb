/*
 * Serves stock-in (入库单) documents as one servlet action: execute reads the "method" request
 * parameter and hands the request to one private handler. The "to…" and list handlers build XML
 * through InstockBean and write it back as text/xml. The "do…" and delete handlers change stored
 * data and answer with a bare number or with nothing. Each call to execute replaces the shared
 * instockBean and shipSes fields before dispatching, so every handler uses the objects made for
 * the current request. Tenant, user and user name come from session attributes, while module and
 * filter values come from request parameters.
 */
package belvemex.trade;

import common.log.Logger;

import belvemex.EntWebAction;
import belvemex.EntWebControl;

import instock.InstockBean;
import instock.InstockhBean;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.Element;

import shipment.ShipSesLocal;
import shipment.ShipSesLocalHome;

public class IminstockAction extends EntWebAction
{
	/**
	 * One logger per action instance, shared by all handlers for the error entries they write
	 * before rethrowing.
	 */
	Logger log = new Logger();

	/**
	 * Replaced at the start of every execute call; handlers never create their own.
	 */
	private InstockBean instockBean = null;
	/**
	 * Created in execute from the home found in JNDI, before any handler runs.
	 */
	ShipSesLocal shipSes = null;
	ShipSesLocalHome shipSesLocalHome = null;

	@Override
	public void execute(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws javax.servlet.ServletException
	{
		try
		{
			instockBean = new InstockBean();
			// The JNDI lookup and create() run before dispatch, so a lookup failure aborts every
			// method value, including ones no handler matches.
			Context initial = new InitialContext();
			Object objref = initial.lookup("ShipSesLocal");
			shipSesLocalHome = (ShipSesLocalHome)PortableRemoteObject.narrow(
					objref, ShipSesLocalHome.class);
			shipSes = shipSesLocalHome.create();
			// A null value becomes "" and other values are trimmed, so " doAdd " still dispatches
			// to doAdd.
			String method = request.getParameter("method");
			if (method == null)
			{
				method = "";
			}
			else
			{
				method = method.trim();
			}

			if (method.equals("toAdd"))
			{
				toAdd(servlet, request, response);
			}
			else if (method.equals("doAdd"))
			{
				doAdd(servlet, request, response);
			}
			else if (method.equals("toUpd"))
			{
				toUpd(servlet, request, response);
			}
			else if (method.equals("doUpd"))
			{
				doUpd(servlet, request, response);
			}
			else if(method.equals("toSal"))
			{
				toSal(servlet, request, response);
			}
			else if(method.equals("doCansel"))
			{
				doCansel(servlet, request, response);
			}
			else if(method.equals("toListStockinForXML"))
			{
				toListStockinForXML(servlet,request,response);
			}
			else if(method.equals("deleteInstock"))
			{
				deleteInstock(servlet,request,response);
			}
			else if(method.equals("toUpdmakeStock"))
			{
				toUpdmakeStock(servlet,request,response);
			}
			// An unknown or empty method falls through every branch and returns with an empty
			// response body.
			return;
		}
		catch (Exception ex)
		{
			// Catches handler ServletExceptions too, so their message is nested again inside this
			// method's message.
			log.writeLog("ERROR", "", "", "T0125_editAction", "execute()", ex
					.getMessage());
			throw new ServletException("----Error:T0125_editAction.execute():初始化失败!---"
							+ ex.getMessage());
		}
	}

	// 生成入库单
	private void toAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{


		// Replaced by the bean's result; if getOneInstockToAdd throws, nothing is printed.
		StringBuffer strXML = new StringBuffer("");
		try
		{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
			{
				usr_id = "";
			}
			usr_id = usr_id.trim();

			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null)
			{
				usrnam = "";
			}
			usrnam = usrnam.trim();

			// A missing or empty modNum falls back to "T0125_edit"; the same default is used in
			// doAdd, doUpd, toUpd and toSal.
			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals(""))
			{
				modNum = "T0125_edit";
			}
			modNum = modNum.trim();

			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
			{
				tenantID = "";
			}
			tenantID = tenantID.trim();
			
			// Builds a blank new-document XML for this tenant and module, filled in with the
			// current user's id and name.
			strXML = instockBean.getOneInstockToAdd(tenantID, modNum, usr_id,
					usrnam);

			// The content type is set before out.print, so the client receives UTF-8 XML.
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			return;
		}
		catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "T0125_editAction", "toAdd()", ex
					.getMessage());
			throw new ServletException("----Error:T0125_editAction.toAdd():出错!---"
							+ ex.getMessage());
		}
	}

	// 保存新增入库单，单号已存在时返回 -1
	private void doAdd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		try
		{
			// The parsed request XML comes from the "oDoc" request attribute, not a parameter;
			// with no attribute, getRootElement throws and the error path below runs.
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals(""))
			{
				modNum = "T0125_edit";
			}
			modNum = modNum.trim();

			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
			{
				tenantID = "";
			}
			tenantID = tenantID.trim();

			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;

			String xpath = "";
			// Starts as "Y" so that a document without metadata leaves nothing saved and the
			// client gets -1.
			String strExistManunum = "Y";

			// Only a root with at least one metadata child is processed; otherwise the save is
			// skipped entirely.
			if (oRoot.elements("metadata").size() > 0)
			{
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);

				InstockhBean instockhBean = new InstockhBean();
				// The duplicate check uses the trimmed instocknum from the form; only the exact
				// answer "N" (after trimming) lets the save go ahead.
				strExistManunum = instockBean.isExistInstocknum(((Element) Eform.selectNodes("item[@name=\"instocknum\"]").get(0)).getText().trim());
				if (strExistManunum.trim().equals("N"))
				{
					// Each form item is read with get(0), so a missing item throws
					// IndexOutOfBoundsException, which becomes a ServletException below.
					instockhBean.setInstocknum(((Element) Eform.selectNodes("item[@name=\"instocknum\"]").get(0)).getText().trim());
					instockhBean.setManunum(((Element) Eform.selectNodes("item[@name=\"manunum\"]").get(0)).getText().trim());
					instockhBean.setSplnum(((Element) Eform.selectNodes("item[@name=\"splnum\"]").get(0)).getText().trim());
					instockhBean.setOperator(((Element) Eform.selectNodes("item[@name=\"operator\"]").get(0)).getText().trim());
					instockhBean.setBilldate(((Element) Eform.selectNodes("item[@name=\"billdate\"]").get(0)).getText().trim());
					instockhBean.setShipmentnum(((Element) Eform.selectNodes("item[@name=\"shipmentnum\"]").get(0)).getText().trim());
					instockhBean.setBaladate(((Element) Eform.selectNodes("item[@name=\"baladate\"]").get(0)).getText().trim());
					instockhBean.setAmt(((Element) Eform.selectNodes("item[@name=\"amt\"]").get(0)).getText().trim());
					// A new document is always saved with bill type "S", status "1" and an empty
					// balance status, whatever the form says.
					instockhBean.setBilltype("S");
					instockhBean.setStatus("1");
					instockhBean.setRemark(((Element) Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
					instockhBean.setBalastatus("");
					instockhBean.setCompnum(((Element) Eform.selectNodes("item[@name=\"compnum\"]").get(0)).getText().trim());
					instockhBean.setStrcursys(((Element) Eform.selectNodes("item[@name=\"cursys\"]").get(0)).getText().trim());
					instockhBean.setStrexrate(((Element) Eform.selectNodes("item[@name=\"exrate\"]").get(0)).getText().trim());
					instockhBean.setStrrmbamt(((Element) Eform.selectNodes("item[@name=\"rmbamt\"]").get(0)).getText().trim());
					instockhBean.setStrwahnum(((Element) Eform.selectNodes("item[@name=\"wahnum\"]").get(0)).getText().trim());
					instockhBean.setFilename(((Element) Eform.selectNodes("item[@name=\"fileName\"]").get(0)).getText().trim());
					instockhBean.setClsnum(((Element) Eform.selectNodes("item[@name=\"clsnum\"]").get(0)).getText().trim());

					// The detail rows come from grid "grid1"; Egrade stays null when that grid is
					// absent.
					xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
					Egrade = (Element) oDoc.selectSingleNode(xpath);

					Vector v = null;
					ArrayList lst = null;

					// 抓出细表资料
					if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null)
					{
						// v is built only when at least one row exists; otherwise doSaveByCustom
						// receives a null vector instead of an empty one.
						v = new Vector();
						for (int i = 0; i < Egrade.elements("row").size(); i++)
						{
							rowElem = (Element) Egrade.elements("row").get(i);

							lst = new ArrayList();
							// Each detail list starts with the row's id attribute, followed by the
							// cell texts.
							lst.add(rowElem.attributeValue("id"));
							// Cell 0 is skipped: a row with id "r1" and cells [a, b, c] becomes
							// the list [r1, b, c].
							for (int j = 1; j < rowElem.elements("cell").size(); j++)
							{
								lst.add(((Element) rowElem.elements("cell").get(j)).getText());
							}
							v.add(lst);
						}
					}

					// The header bean and the detail vector are saved together under the tenant,
					// module and bill type "S".
					instockBean.doSaveByCustom(tenantID, modNum, "S",instockhBean, v);
				}
			}
			// Prints -1 only when the value is exactly "Y". After a save ("N") or any other
			// answer, it prints 1.
			if(strExistManunum.equals("Y")){
				out.print(-1);
			}else{
				out.print(1);
			}		
			return;
		}
		catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "T0125_editAction", "doAdd()", ex
					.getMessage());
			throw new ServletException("----Error:T0125_editAction.doAdd():出错!---"
							+ ex.getMessage());
		}
	}

	// 生成入库单修改xml
	private void toUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		StringBuffer strXML = new StringBuffer("");
		try
		{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
			{
				usr_id = "";
			}
			usr_id = usr_id.trim();

			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null)
			{
				usrnam = "";
			}
			usrnam = usrnam.trim();

			// A missing instocknum is passed on as "", and the bean decides what an empty number
			// returns.
			String instocknum = request.getParameter("instocknum");
			if (instocknum == null)
			{
				instocknum = "";
			}
			instocknum = instocknum.trim();

			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals(""))
			{
				modNum = "T0125_edit";
			}
			modNum = modNum.trim();

			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
			{
				tenantID = "";
			}
			tenantID = tenantID.trim();
			// Loads the existing document as edit XML for the given number, with the user id and
			// name passed along.
			strXML = instockBean.getOneInstock(tenantID, modNum, instocknum, usr_id, usrnam);
			
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			return;
		}
		catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "T0125_editAction", "toUpd()", ex
					.getMessage());
			throw new ServletException("----Error:T0125_editAction.toUpd():出错!---"
							+ ex.getMessage());
		}
	}

	// 保存修改入库单
	private void doUpd(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		try
		{
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals(""))
			{
				modNum = "T0125_edit";
			}
			modNum = modNum.trim();

			// Only the value "doSave" triggers the confirmation steps after the update; any other
			// value just updates.
			String actionID = request.getParameter("actionID");
			if (actionID == null)
			{
				actionID = "";
			}
			actionID = actionID.trim();


			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
			{
				tenantID = "";
			}
			tenantID = tenantID.trim();

			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
			{
				usr_id = "";
			}
			usr_id = usr_id.trim();
			
			String usrnam = (String) session.getAttribute("usrnam");
			if (usrnam == null)
			{
				usrnam = "";
			}
			usrnam = usrnam.trim();
			
			// Unlike doAdd, the status stored comes from the request and is "" when the parameter
			// is absent.
			String status = request.getParameter("status");
			if (status == null)
			{
				status = "";
			}
			status = status.trim();
			
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;

			String xpath = "";

			if (oRoot.elements("metadata").size() > 0)
			{
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);

				InstockhBean instockhBean = new InstockhBean();
				instockhBean.setInstocknum(((Element) Eform.selectNodes("item[@name=\"instocknum\"]").get(0)).getText().trim());
				instockhBean.setManunum(((Element) Eform.selectNodes("item[@name=\"manunum\"]").get(0)).getText().trim());
				instockhBean.setSplnum(((Element) Eform.selectNodes("item[@name=\"splnum\"]").get(0)).getText().trim());
				instockhBean.setOperator(((Element) Eform.selectNodes("item[@name=\"operator\"]").get(0)).getText().trim());
				instockhBean.setBilldate(((Element) Eform.selectNodes("item[@name=\"billdate\"]").get(0)).getText().trim());
				instockhBean.setShipmentnum(((Element) Eform.selectNodes("item[@name=\"shipmentnum\"]").get(0)).getText().trim());
				instockhBean.setBaladate(((Element) Eform.selectNodes("item[@name=\"baladate\"]").get(0)).getText().trim());
				instockhBean.setAmt(((Element) Eform.selectNodes("item[@name=\"amt\"]").get(0)).getText().trim());
				instockhBean.setBilltype("S");
				// Status from the request rather than the fixed "1" used when adding.
				instockhBean.setStatus(status);
				instockhBean.setRemark(((Element) Eform.selectNodes("item[@name=\"remark\"]").get(0)).getText().trim());
				instockhBean.setBalastatus("");
				instockhBean.setCompnum(((Element) Eform.selectNodes("item[@name=\"compnum\"]").get(0)).getText().trim());
				instockhBean.setStrcursys(((Element) Eform.selectNodes("item[@name=\"cursys\"]").get(0)).getText().trim());
				instockhBean.setStrexrate(((Element) Eform.selectNodes("item[@name=\"exrate\"]").get(0)).getText().trim());
				instockhBean.setStrrmbamt(((Element) Eform.selectNodes("item[@name=\"rmbamt\"]").get(0)).getText().trim());
				instockhBean.setStrwahnum(((Element) Eform.selectNodes("item[@name=\"wahnum\"]").get(0)).getText().trim());
				instockhBean.setFilename(((Element) Eform.selectNodes("item[@name=\"fileName\"]").get(0)).getText().trim());
				instockhBean.setClsnum(((Element) Eform.selectNodes("item[@name=\"clsnum\"]").get(0)).getText().trim());
				
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);

				// Same row layout as in doAdd: the id first, then cells from index 1 on; null when
				// grid1 has no rows.
				Vector v = null;
				ArrayList lst = null;

				// 抓出细表资料
				if (oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null)
				{
					v = new Vector();
					for (int i = 0; i < Egrade.elements("row").size(); i++)
					{
						rowElem = (Element) Egrade.elements("row").get(i);

						lst = new ArrayList();
						lst.add(rowElem.attributeValue("id"));
						for (int j = 1; j < rowElem.elements("cell").size(); j++)
						{
							lst.add(((Element) rowElem.elements("cell").get(j)).getText());
						}
						v.add(lst);
					}
				}

				// The update always runs first, so the confirmation steps below work on the
				// just-saved header and details.
				instockBean.doUpdByCustom(tenantID, modNum, "S",instockhBean, v);
				
				// Confirmation order: set status "2", add the bill, share payment by type "T",
				// then update stock. An exception part-way stops the later steps.
				if (actionID.equals("doSave"))
				{
					// getText never returns null in dom4j, so these values are only trimmed
					// strings; a missing item still throws on get(0).
					String instocknum = ((Element) Eform.selectNodes("item[@name=\"instocknum\"]").get(0)).getText().trim();
					if (instocknum == null)
					{
						instocknum = "";
					}
					instocknum = instocknum.trim();
					
					String billdate = ((Element) Eform.selectNodes("item[@name=\"billdate\"]").get(0)).getText().trim();
					if (billdate == null)
					{
						billdate = "";
					}
					billdate = billdate.trim();
					
					String splnum = ((Element) Eform.selectNodes("item[@name=\"splnum\"]").get(0)).getText().trim();
					if (splnum == null)
					{
						splnum = "";
					}
					splnum = splnum.trim();
					
					// splnam and contractnum are read only here, so the form needs them only when
					// actionID is "doSave".
					String splnam = ((Element) Eform.selectNodes("item[@name=\"splnam\"]").get(0)).getText().trim();
					if (splnam == null)
					{
						splnam = "";
					}
					splnam = splnam.trim();
					
					String contractnum = ((Element) Eform.selectNodes("item[@name=\"contractnum\"]").get(0)).getText().trim();
					if (contractnum == null)
					{
						contractnum = "";
					}
					contractnum = contractnum.trim();
					
					String manunum = ((Element) Eform.selectNodes("item[@name=\"manunum\"]").get(0)).getText().trim();
					if (manunum == null)
					{
						manunum = "";
					}
					manunum = manunum.trim();
					
					
					instockBean.setStatus(tenantID,instocknum,"2");
					instockBean.addbill(tenantID,instocknum,splnam,contractnum,billdate,usr_id);
					instockBean.paymentSharingByType(tenantID,instocknum,manunum,splnum,"T");
					instockBean.updStock(tenantID,instocknum);
				}

			}

			// Prints 1 whenever no exception occurred, including when the document had no metadata
			// and nothing was updated.
			out.print(1);
			return;
		}
		catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "T0125_editAction", "doUpd()", ex
					.getMessage());
			throw new ServletException("----Error:T0125_editAction.doUpd():出错!---"
							+ ex.getMessage());
		}
	}
	
	private void toSal(EntWebControl servlet, HttpServletRequest request,HttpServletResponse response) throws ServletException
	{


		StringBuffer strXML = new StringBuffer("");
		try
		{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
			{
				usr_id = "";
			}
			usr_id = usr_id.trim();
			
			// Builds stock-in XML from a source number (manunum) instead of an existing stock-in
			// number.
			String manunum = request.getParameter("manunum");
			if(manunum ==null) manunum = "";
			manunum = manunum.trim();
			
			// The literal text "null" is treated like a missing parameter, so seqnos becomes "" in
			// both cases.
			String seqnos = request.getParameter("seqnos");
			if (seqnos == null || seqnos.equals("null")){
				seqnos = "";
			}
			seqnos = seqnos.trim();

			String modNum = request.getParameter("modNum");
			if (modNum == null || modNum.equals("")){
				modNum = "T0125_edit";
			}
			modNum = modNum.trim();

			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null){
				tenantID = "";
			}
			tenantID = tenantID.trim();
			// The trimmed seqnos string is passed through unchanged; any splitting of it happens
			// inside the bean.
			strXML = instockBean.getOneInstockBySale(tenantID, modNum, manunum, usr_id,seqnos);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
			return;
		}
		catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "T0125_editAction", "toSal()", ex.getMessage());
			throw new ServletException("----Error:T0125_editAction.toUpd():出错!---"
							+ ex.getMessage());
		}
	}
	
	/**
	 * Marks one document with status "0" and answers 1; the status values used here are "0", "1"
	 * (new) and "2" (doSave).
	 */
	private void doCansel(EntWebControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		try
		{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			
			String instocknum = request.getParameter("instocknum");
			if (instocknum == null)
			{
				instocknum = "";
			}
			instocknum = instocknum.trim();
			
			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
			{
				tenantID = "";
			}
			tenantID = tenantID.trim();

			// Runs even when instocknum is "", so the bean receives an empty number.
			instockBean.setStatus(tenantID,instocknum,"0");
			
			out.print(1);

			return;
		}
		catch (Exception ex)
		{
			log.writeLog("ERROR", "", "", "T0125_editAction", "doCansel()", ex
					.getMessage());
			throw new ServletException("----Error:T0125_editAction.doAdd():出错!---"
							+ ex.getMessage());
		}
	}
	
	/**
	 * Unlike the other handlers, any exception here is only printed to the console and not
	 * rethrown, so the client gets whatever was written, possibly nothing.
	 */
	private void toListStockinForXML(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response){
		StringBuffer xml = new StringBuffer("");

		try
		{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null)
			{
				usr_id = "";
			}
			usr_id = usr_id.trim();

			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null)
			{
				tenantID = "";
			}
			tenantID = tenantID.trim();

			String mod_id = request.getParameter("mod_id");
			// mod_id defaults to "T0125", not "T0125_edit", because this list uses the list module
			// code.
			mod_id = (mod_id != null && !"".equals(mod_id))? mod_id.trim():"T0125";

			
			String splnum = request.getParameter("splnum");
			splnum = (splnum == null)?"":splnum.trim();
			String splnam = request.getParameter("splnam");
			splnam = (splnam == null)?"":splnam.trim();
			String bdate = request.getParameter("bdate");
			bdate = (bdate == null)?"":bdate.trim();
			String edate = request.getParameter("edate");
			edate = (edate == null)?"":edate.trim();
			String stat = request.getParameter("stat");
			stat = (stat == null)?"":stat.trim();

			String colid = request.getParameter("colid");
			colid = (colid==null)?"":colid.trim();
			String strorder = request.getParameter("strorder");
			strorder = (strorder==null)?"":strorder.trim();

			// pageCount defaults to 0 and pageIndex to 1. A non-numeric value throws
			// NumberFormatException, which ends in the catch below with no output.
			int pageCount = Integer.parseInt((request.getParameter("pageCount") == null)? "0":request.getParameter("pageCount").trim());

			int pageIndex = Integer.parseInt((request.getParameter("pageIndex") == null)? "1" :request.getParameter("pageIndex").trim());
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = (usrnam == null)?"":usrnam.trim();
			
			// The operator code comes from the session attribute "stfcod", not from a request
			// parameter.
			String opernum = (String) session.getAttribute("stfcod");
			opernum = (opernum == null)?"":opernum.trim();
			
			String contractnum = request.getParameter("contractnum");
			contractnum = (contractnum==null)?"":contractnum.trim();
			
			String manunum = request.getParameter("manunum");
			manunum = (manunum==null)?"":manunum.trim();
			
			String instocknum = request.getParameter("instocknum");
			instocknum = (instocknum==null)?"":instocknum.trim();
			
			String helpmark = request.getParameter("helpmark");
			helpmark = (helpmark==null)?"":helpmark.trim();

			// Every filter is passed as a trimmed string, with "" standing for an absent value.
			xml = instockBean.getListManuForXML(tenantID, usr_id,usrnam,opernum, mod_id, bdate, edate, splnam,splnum, stat, pageCount, pageIndex,colid,strorder,contractnum,manunum,instocknum,helpmark);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(xml);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes by the trimmed number and writes no response body. instockBean must already be set,
	 * which execute does before calling.
	 */
	private void deleteInstock(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response){
		
		String instocknum = request.getParameter("instocknum");
		instocknum = (instocknum==null)?"":instocknum.trim();
		
		instockBean.delInstock(instocknum);
	}
	
	/**
	 * Returns the list of source documents that can be turned into stock-in documents; the
	 * optional strwhere text is passed to the bean as is.
	 */
	private void toUpdmakeStock(EntWebControl servlet,HttpServletRequest request,HttpServletResponse response){
		StringBuffer strXML = new StringBuffer("");
		try
		{
			PrintWriter out = response.getWriter();
			// getSession() with no argument creates a session if none exists, the same as
			// getSession(true) in the other handlers.
			HttpSession session = request.getSession();
			
			
			//获取信息
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null) tenantID = "";
			tenantID = tenantID.trim();
			
			// Unlike the other handlers, user_id is not defaulted or trimmed and may reach the
			// bean as null.
			String user_id = (String)session.getAttribute("usr_id");
			
			String modNum = request.getParameter("mod_id");
			modNum = (modNum==null || modNum.equals(""))? "T0125":modNum.trim();
			
			String strwhere = request.getParameter("strwhere");
			strwhere = (strwhere ==null)? "":strwhere.trim();
			
			// pageCount defaults to 1000000 and neither value is trimmed, so " 5" throws
			// NumberFormatException and takes the catch branch.
			int pageCount = Integer.parseInt((request.getParameter("pageCount") == null) ? "1000000" : request.getParameter("pageCount"));
			int pageIndex = Integer.parseInt((request.getParameter("pageIndex") == null) ? "1" : request.getParameter("pageIndex"));
			String colid = request.getParameter("colid");
			String sort = request.getParameter("sort");
			String chk = request.getParameter("chk");
			// chk defaults to "A"; only the value "G" selects the goods variant below.
			chk = (chk == null || chk.equals("")) ? "A":chk.trim();
			
			// The goods query runs only when chk is "G" and modNum is "T0125". For example, with
			// mod_id absent and chk=G it runs; with mod_id=T0135 and chk=G the general query runs
			// instead.
			if(chk.equals("G") && modNum.equals("T0125")){//生成收货品单
				strXML = instockBean.getManuTomakemanufactureGoodsForXML(tenantID,user_id,"",colid,sort,pageCount,pageIndex,strwhere);
			}else{
				strXML = instockBean.getManuTomakemanufactureForXML(tenantID,user_id,"",colid,sort,pageCount,pageIndex,strwhere);
			}
			

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		}
		catch (Exception ex)
		{
			// Errors are logged and the partial strXML is printed to the console, but nothing is
			// rethrown, so the client sees an empty or cut-off response.
			log.writeLog("ERROR", "", "", "T0135_editAction",
					"toUpdmakemanufacture", ex.getMessage());
			System.out
			.println("ERROR-->T0135_editAction-->toUpdmakemanufacture-->strXML="+strXML);
		}
	}
}

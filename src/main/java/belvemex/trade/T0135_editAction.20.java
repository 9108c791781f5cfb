package belvemex.trade;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;

import belvemex.EntWebAction;
import belvemex.EntWebControl;
import java.io.PrintWriter;
import java.util.HashMap;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;
import org.json.JSONObject;

import shipment.ShipSesBean;

/**
 * Edit actions for one shipment: two row deletes and two saves of the final shipment form. Every
 * action writes its result straight to the response. On any exception it only logs the message, so
 * the client then receives an empty body.
 */
public class T0135_editAction extends EntWebAction {

	/**
	 * Both session beans start null and must be assigned before an action runs; otherwise the
	 * first call throws and is only logged.
	 */
	ShipSesBean shipSes = null;

	OptSesEJBBean optSesEJB = null;

	Logger log = new Logger();

	/**
	 * Deletes the rows listed in seqnos for one shipment, stamped with the session user and the
	 * module number.
	 */
	private void deletebgmx(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		try {

			// getSession(true) creates a session if none exists. The user attributes are then null
			// and go through nullToSpace, so the delete still runs with those values.
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String retu = "";

			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);

			String seqnos = request.getParameter("seqnos");
			seqnos = Utils.nullToSpace(seqnos);
			seqnos = seqnos.trim();

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);

			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);

			String modNum = request.getParameter("modNum");
			// Without a modNum parameter the module number is "T0135_edit".
			modNum = Utils.nullToDefault(modNum, "T0135_edit");

			java.util.HashMap hm = new java.util.HashMap();

			// The delete runs only with a shipment number and at least one sequence number.
			// Otherwise shipSes is never called and the reply is an empty string. seqnos is
			// trimmed first, so a whitespace-only value counts as empty.
			if (!"".equals(shipmentnum) && seqnos.length() > 0) {

				hm.put("shipmentnum", shipmentnum);
				hm.put("seqnos", seqnos);
				hm.put("usr_id", usr_id);
				hm.put("usrnam", usrnam);
				hm.put("stfcod", stfcod);
				hm.put("modnum", modNum);
				// Whatever string the delete returns is written to the client unchanged.
				retu = shipSes.deletebgmx(hm);
			}

			out.print(retu);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "deletebgmx()", ex.getMessage());
		}
	}

	/**
	 * Mirrors the other delete step for step, with the same parameters and the same empty-input
	 * guard; only the shipSes call differs.
	 */
	private void deletezxmx(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		try {

			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String retu = "";

			String shipmentnum = request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);

			String seqnos = request.getParameter("seqnos");
			seqnos = Utils.nullToSpace(seqnos);
			seqnos = seqnos.trim();

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);

			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);

			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");

			java.util.HashMap hm = new java.util.HashMap();

			if (!"".equals(shipmentnum) && seqnos.length() > 0) {

				hm.put("shipmentnum", shipmentnum);
				hm.put("seqnos", seqnos);
				hm.put("usr_id", usr_id);
				hm.put("usrnam", usrnam);
				hm.put("stfcod", stfcod);
				hm.put("modnum", modNum);
				// Same guard and reply as the other delete, but the rows go to deletebgzx.
				retu = shipSes.deletebgzx(hm);
			}

			out.print(retu);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "deletebgmx()", ex.getMessage());
		}
	}

	/**
	 * Saves the shipment form from tra-form only. Unlike doLastUpdforshipment, it sends neither
	 * bltype nor bookingdate.
	 */
	private void doLastUpdfordc(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			JSONObject json = new JSONObject();
			String jsonstr = request.getParameter("json");
			// Raw line breaks are not allowed inside JSON strings, so each one becomes the
			// two-character escape \r\n before parsing, and multi-line text still parses. A real
			// CRLF matches the first alternative and yields one escape, not two; "a" CRLF "b"
			// becomes a\r\nb and parses back to "a" CRLF "b". The json parameter must be present,
			// or this line throws and the body stays empty.
			jsonstr = jsonstr.replaceAll("(\r\n|\n|\r|\n\r)", "\\\\r\\\\n");
			json = new JSONObject(jsonstr);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			String tenantID = (String) session.getAttribute("CST_ID");
			// The tenant comes from the session CST_ID and is passed through Utils.getTenantID
			// before any lookup.
			tenantID = Utils.getTenantID(tenantID);
			Element root = oDoc.getRootElement();
			Element Eform_tra = null;
			Element Eform_plu=null;
			Element Eform_tit=null;
			Element Egrade=null;
			Element rowElem = null;
			String xpath = "";
			String strmsg = "操作失败！";
			xpath = "/root/metadata[@name=\"tra-form\"]";
			Eform_tra = (Element) oDoc.selectSingleNode(xpath);

			java.util.HashMap shipment = new java.util.HashMap();
			// Only the shipment number comes from the posted JSON; every other field is read from
			// the server-side form document. getString throws if the key is absent.
			shipment.put("c_shipmentnum",json.getString("c_shipmentnum"));

			// Every item read with get(0) must exist in tra-form. A missing one throws, the whole
			// update is dropped, the error is only logged, and the client gets an empty body
			// instead of 1 or 2.
			shipment.put("shipmentdate", ((Element) Eform_tra.selectNodes("item[@name=\"shipmentdate\"]").get(0)).getText().trim());
			shipment.put("shipowner", ((Element) Eform_tra.selectNodes("item[@name=\"shipowner\"]").get(0)).getText().trim());
			shipment.put("shipnam", ((Element) Eform_tra.selectNodes("item[@name=\"shipnam\"]").get(0)).getText().trim());
			shipment.put("loosenam", ((Element) Eform_tra.selectNodes("item[@name=\"loosenam\"]").get(0)).getText().trim());
			shipment.put("containernum", ((Element) Eform_tra.selectNodes("item[@name=\"containernum\"]").get(0)).getText().trim());
			shipment.put("forwarder", ((Element) Eform_tra.selectNodes("item[@name=\"forwarder\"]").get(0)).getText().trim());
			shipment.put("forwardercontel", ((Element) Eform_tra.selectNodes("item[@name=\"forwardercontel\"]").get(0)).getText().trim());
			shipment.put("forwarderconman", ((Element) Eform_tra.selectNodes("item[@name=\"forwarderconman\"]").get(0)).getText().trim());
			shipment.put("enconnum", ((Element) Eform_tra.selectNodes("item[@name=\"enconnum\"]").get(0)).getText().trim());
			shipment.put("fieldstation", ((Element) Eform_tra.selectNodes("item[@name=\"fieldstation\"]").get(0)).getText().trim());
			shipment.put("fdcontel", ((Element) Eform_tra.selectNodes("item[@name=\"fdcontel\"]").get(0)).getText().trim());
			shipment.put("fdconman", ((Element) Eform_tra.selectNodes("item[@name=\"fdconman\"]").get(0)).getText().trim());
			shipment.put("counterqty", ((Element) Eform_tra.selectNodes("item[@name=\"counterqty\"]").get(0)).getText().trim());
			shipment.put("countertype", ((Element) Eform_tra.selectNodes("item[@name=\"countertype\"]").get(0)).getText().trim());
			shipment.put("endportdate", ((Element) Eform_tra.selectNodes("item[@name=\"endportdate\"]").get(0)).getText().trim());
			shipment.put("billoflad", ((Element) Eform_tra.selectNodes("item[@name=\"billoflad\"]").get(0)).getText().trim());
			shipment.put("loosedate", ((Element) Eform_tra.selectNodes("item[@name=\"loosedate\"]").get(0)).getText().trim());
			shipment.put("mark", ((Element) Eform_tra.selectNodes("item[@name=\"mark\"]").get(0)).getText().trim());
			shipment.put("sailschedule", ((Element) Eform_tra.selectNodes("item[@name=\"sailschedule\"]").get(0)).getText().trim());
			shipment.put("boxtype", ((Element) Eform_tra.selectNodes("item[@name=\"boxtype\"]").get(0)).getText().trim());
			shipment.put("yloosedate", ((Element) Eform_tra.selectNodes("item[@name=\"yloosedate\"]").get(0)).getText().trim());
			shipment.put("yreachdate", ((Element) Eform_tra.selectNodes("item[@name=\"yreachdate\"]").get(0)).getText().trim());
	
			shipment.put("shipport", ((Element) Eform_tra.selectNodes("item[@name=\"shipport\"]").get(0)).getText().trim());
			shipment.put("destport", ((Element) Eform_tra.selectNodes("item[@name=\"destport\"]").get(0)).getText().trim());
			shipment.put("ex1",((Element) Eform_tra.selectNodes("item[@name=\"ex1\"]").get(0)).getText().trim());
			shipment.put("carriage",((Element) Eform_tra.selectNodes("item[@name=\"carriage\"]").get(0)).getText().trim());
			// Only batchflg and transferflg are optional here: an absent item stores "N" instead
			// of throwing.
			if ((Eform_tra.selectNodes("item[@name=\"batchflg\"]") != null) && (Eform_tra.selectNodes("item[@name=\"batchflg\"]").size() > 0)) {
				if ((Element) Eform_tra.selectNodes("item[@name=\"batchflg\"]").get(0) != null) {
					shipment.put("batchflg", ((Element) Eform_tra.selectNodes("item[@name=\"batchflg\"]").get(0)).getText().trim());					
				} else {
					shipment.put("batchflg", "N");
				}
			} else {
				shipment.put("batchflg", "N");
			}
			//中转信息
			if ((Eform_tra.selectNodes("item[@name=\"transferflg\"]") != null) && (Eform_tra.selectNodes("item[@name=\"transferflg\"]").size() > 0)) {
				if ((Element) Eform_tra.selectNodes("item[@name=\"transferflg\"]").get(0) != null) {
					shipment.put("transferflg", ((Element) Eform_tra.selectNodes("item[@name=\"transferflg\"]").get(0)).getText().trim());					
				} else {
					shipment.put("transferflg", "N");
				}
			} else {
				shipment.put("transferflg", "N");
			}
			// transferport is still required even when transferflg fell back to "N".
			shipment.put("transferport", ((Element) Eform_tra.selectNodes("item[@name=\"transferport\"]").get(0)).getText().trim());
			//出运
			shipment.put("shipdate", ((Element) Eform_tra.selectNodes("item[@name=\"shipdate\"]").get(0)).getText().trim());
			shipment.put("finvoicenum", ((Element) Eform_tra.selectNodes("item[@name=\"finvoicenum\"]").get(0)).getText().trim());
			shipment.put("finvoicepri", ((Element) Eform_tra.selectNodes("item[@name=\"finvoicepri\"]").get(0)).getText().trim());
			shipment.put("einvoicenum", ((Element) Eform_tra.selectNodes("item[@name=\"einvoicenum\"]").get(0)).getText().trim());
			shipment.put("sendbillpri", ((Element) Eform_tra.selectNodes("item[@name=\"sendbillpri\"]").get(0)).getText().trim());
			shipment.put("sendbilldate", ((Element) Eform_tra.selectNodes("item[@name=\"sendbilldate\"]").get(0)).getText().trim());
			shipment.put("noticebank", ((Element) Eform_tra.selectNodes("item[@name=\"noticebank\"]").get(0)).getText().trim());
			shipment.put("expressnum", ((Element) Eform_tra.selectNodes("item[@name=\"expressnum\"]").get(0)).getText().trim());
			
			// Replies 1 when the update reports success and 2 when it returns false; an exception
			// before this point leaves the body empty.
			boolean b = shipSes.dolastupdateshipmenttr(tenantID, shipment, usr_id);
			if (b) {
				out.print(1);
			} else {
				out.print(2);
			}
		} catch(Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "doUpd()", ex.getMessage());
		}
	}
	
	
	
	/**
	 * Saves the final shipment form, choosing the form by the type parameter. The shipment number
	 * comes from JSON and the fields from the request document.
	 */
	public void doLastUpdforshipment(EntWebControl servlet, HttpServletRequest request, HttpServletResponse response) {
		try {
			Document oDoc = (Document) request.getAttribute("oDoc");
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();

			String modNum = request.getParameter("modNum");
			modNum = Utils.nullToDefault(modNum, "T0135_edit");

			String actionID = request.getParameter("actionID");
			actionID = Utils.nullToSpace(actionID);

			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);

			String isshipmentaut = request.getParameter("isshipmentaut");
			isshipmentaut = Utils.nullToSpace(isshipmentaut);

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);

			String isshipmentinstock = request.getParameter("isshipmentinstock");
			// A missing stock flag defaults to "N".
			isshipmentinstock = Utils.nullToDefault(isshipmentinstock, "N");

			String isshipmentisinstock = request.getParameter("isshipmentisinstock");
			isshipmentisinstock = Utils.nullToDefault(isshipmentisinstock, "N");

			String goonums = request.getParameter("goonums");
			goonums = Utils.nullToSpace(goonums);

			String instock = request.getParameter("instock");
			instock = Utils.nullToSpace(instock);

			String flownum = request.getParameter("flownum");
			flownum = Utils.nullToSpace(flownum);

			boolean isinu = true;
			boolean inisu = true;

			String asp_cod = (String) session.getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}

			String shipTempID = request.getParameter("shipTempID");
			shipTempID = Utils.nullToSpace(shipTempID);

			String pageIndex = request.getParameter("pageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);

			String pageCount = request.getParameter("pageCount");
			pageCount = Utils.nullToSpace(pageCount);

			String type = request.getParameter("type");
			if (type == null) {
				type = "";
			}

			String bgPageIndex = request.getParameter("bgPageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);

			String bgPageCount = request.getParameter("bgPageCount");
			pageCount = Utils.nullToSpace(pageCount);

			String changeStatus = request.getParameter("changeStatus");
			changeStatus = Utils.nullToSpace(changeStatus);

			String status = request.getParameter("status");

			String delColumnSeqnos = request.getParameter("delColumnSeqnos");

			status = Utils.nullToSpace(status);

			JSONObject json = new JSONObject();
			String jsonstr = request.getParameter("json");
			// Same line-break escaping as the other update, so multi-line form text survives JSON
			// parsing; a missing json parameter throws here and nothing is printed.
			jsonstr = jsonstr.replaceAll("(\r\n|\n|\r|\n\r)", "\\\\r\\\\n");
			json = new JSONObject(jsonstr);
			
			String syspath = "";

			// syspath and language are looked up per tenant, and language per user, through
			// optSesEJB. This call throws if that bean was never set.
			syspath = optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");

			String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
			// A user without a LANGUAGEFLG setting gets "zh-cn".
			language = Utils.nullToDefault(language, "zh-cn");

			java.util.HashMap hm1 = new java.util.HashMap();
			hm1.put("shipTempID", shipTempID);
			hm1.put("pageIndex", pageIndex);
			hm1.put("pageCount", pageCount);
			hm1.put("bgPageIndex", bgPageIndex);
			hm1.put("bgPageCount", bgPageCount);
			hm1.put("language", language);
			hm1.put("modNum", modNum);
			hm1.put("syspath", syspath);
			hm1.put("asp_cod", asp_cod);
			hm1.put("usrnam", usrnam);

			Element root = oDoc.getRootElement();
			Element Eform_tra = null;
			Element Eform_plu=null;
			Element Eform_tit=null;
			Element Egrade=null;
			Element rowElem = null;
			String xpath = "";
			// Only type "s" reads the tra-form metadata; any other value, including a missing
			// type, reads form2. Whichever form is chosen must hold every item name read below,
			// including bltype and bookingdate. If the path matches nothing, Eform_tra is null and
			// the update is skipped.
			if (type.equals("s")) {
				xpath = "/root/metadata[@name=\"tra-form\"]";

			} else {
				xpath = "/root/metadata[@name=\"form2\"]";
					
			}

			Eform_tra = (Element) oDoc.selectSingleNode(xpath);

			java.util.HashMap shipment = new java.util.HashMap();
			shipment.put("c_shipmentnum",json.getString("c_shipmentnum"));

			shipment.put("shipmentdate", ((Element) Eform_tra.selectNodes("item[@name=\"shipmentdate\"]").get(0)).getText().trim());
			shipment.put("shipowner", ((Element) Eform_tra.selectNodes("item[@name=\"shipowner\"]").get(0)).getText().trim());
			shipment.put("shipnam", ((Element) Eform_tra.selectNodes("item[@name=\"shipnam\"]").get(0)).getText().trim());
			shipment.put("loosenam", ((Element) Eform_tra.selectNodes("item[@name=\"loosenam\"]").get(0)).getText().trim());
			shipment.put("containernum", ((Element) Eform_tra.selectNodes("item[@name=\"containernum\"]").get(0)).getText().trim());
			shipment.put("forwarder", ((Element) Eform_tra.selectNodes("item[@name=\"forwarder\"]").get(0)).getText().trim());
			shipment.put("forwardercontel", ((Element) Eform_tra.selectNodes("item[@name=\"forwardercontel\"]").get(0)).getText().trim());
			shipment.put("forwarderconman", ((Element) Eform_tra.selectNodes("item[@name=\"forwarderconman\"]").get(0)).getText().trim());
			shipment.put("enconnum", ((Element) Eform_tra.selectNodes("item[@name=\"enconnum\"]").get(0)).getText().trim());
			shipment.put("fieldstation", ((Element) Eform_tra.selectNodes("item[@name=\"fieldstation\"]").get(0)).getText().trim());
			shipment.put("fdcontel", ((Element) Eform_tra.selectNodes("item[@name=\"fdcontel\"]").get(0)).getText().trim());
			shipment.put("fdconman", ((Element) Eform_tra.selectNodes("item[@name=\"fdconman\"]").get(0)).getText().trim());
			shipment.put("counterqty", ((Element) Eform_tra.selectNodes("item[@name=\"counterqty\"]").get(0)).getText().trim());
			shipment.put("countertype", ((Element) Eform_tra.selectNodes("item[@name=\"countertype\"]").get(0)).getText().trim());
			shipment.put("endportdate", ((Element) Eform_tra.selectNodes("item[@name=\"endportdate\"]").get(0)).getText().trim());
			shipment.put("billoflad", ((Element) Eform_tra.selectNodes("item[@name=\"billoflad\"]").get(0)).getText().trim());
			shipment.put("loosedate", ((Element) Eform_tra.selectNodes("item[@name=\"loosedate\"]").get(0)).getText().trim());
			shipment.put("mark", ((Element) Eform_tra.selectNodes("item[@name=\"mark\"]").get(0)).getText().trim());
			shipment.put("sailschedule", ((Element) Eform_tra.selectNodes("item[@name=\"sailschedule\"]").get(0)).getText().trim());
			shipment.put("boxtype", ((Element) Eform_tra.selectNodes("item[@name=\"boxtype\"]").get(0)).getText().trim());
			shipment.put("yloosedate", ((Element) Eform_tra.selectNodes("item[@name=\"yloosedate\"]").get(0)).getText().trim());
			shipment.put("yreachdate", ((Element) Eform_tra.selectNodes("item[@name=\"yreachdate\"]").get(0)).getText().trim());
	
			shipment.put("shipport", ((Element) Eform_tra.selectNodes("item[@name=\"shipport\"]").get(0)).getText().trim());
			shipment.put("destport", ((Element) Eform_tra.selectNodes("item[@name=\"destport\"]").get(0)).getText().trim());
			shipment.put("ex1",((Element) Eform_tra.selectNodes("item[@name=\"ex1\"]").get(0)).getText().trim());
			shipment.put("carriage",((Element) Eform_tra.selectNodes("item[@name=\"carriage\"]").get(0)).getText().trim());
			shipment.put("bltype",((Element) Eform_tra.selectNodes("item[@name=\"bltype\"]").get(0)).getText().trim());
			if ((Eform_tra.selectNodes("item[@name=\"batchflg\"]") != null) && (Eform_tra.selectNodes("item[@name=\"batchflg\"]").size() > 0)) {
				if ((Element) Eform_tra.selectNodes("item[@name=\"batchflg\"]").get(0) != null) {
					shipment.put("batchflg", ((Element) Eform_tra.selectNodes("item[@name=\"batchflg\"]").get(0)).getText().trim());					
				} else {
					shipment.put("batchflg", "N");
				}
			} else {
				shipment.put("batchflg", "N");
			}
			//中转信息
			if ((Eform_tra.selectNodes("item[@name=\"transferflg\"]") != null) && (Eform_tra.selectNodes("item[@name=\"transferflg\"]").size() > 0)) {
				if ((Element) Eform_tra.selectNodes("item[@name=\"transferflg\"]").get(0) != null) {
					shipment.put("transferflg", ((Element) Eform_tra.selectNodes("item[@name=\"transferflg\"]").get(0)).getText().trim());					
				} else {
					shipment.put("transferflg", "N");
				}
			} else {
				shipment.put("transferflg", "N");
			}
			shipment.put("transferport", ((Element) Eform_tra.selectNodes("item[@name=\"transferport\"]").get(0)).getText().trim());
			//出运
			shipment.put("shipdate", ((Element) Eform_tra.selectNodes("item[@name=\"shipdate\"]").get(0)).getText().trim());
			shipment.put("finvoicenum", ((Element) Eform_tra.selectNodes("item[@name=\"finvoicenum\"]").get(0)).getText().trim());
			shipment.put("finvoicepri", ((Element) Eform_tra.selectNodes("item[@name=\"finvoicepri\"]").get(0)).getText().trim());
			shipment.put("einvoicenum", ((Element) Eform_tra.selectNodes("item[@name=\"einvoicenum\"]").get(0)).getText().trim());
			shipment.put("sendbillpri", ((Element) Eform_tra.selectNodes("item[@name=\"sendbillpri\"]").get(0)).getText().trim());
			shipment.put("sendbilldate", ((Element) Eform_tra.selectNodes("item[@name=\"sendbilldate\"]").get(0)).getText().trim());
			shipment.put("noticebank", ((Element) Eform_tra.selectNodes("item[@name=\"noticebank\"]").get(0)).getText().trim());
			shipment.put("expressnum", ((Element) Eform_tra.selectNodes("item[@name=\"expressnum\"]").get(0)).getText().trim());
			shipment.put("bookingdate", ((Element) Eform_tra.selectNodes("item[@name=\"bookingdate\"]").get(0)).getText().trim());

			// Same reply codes as the other update: 1 on success, 2 on false, empty body after an
			// exception.
			boolean b = shipSes.dolastupdateshipmenttr(tenantID, shipment, usr_id);

			if (b) {
				out.print(1);		
			} else {
				out.print(2);
			}

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "T0135_editAction", "doUpd()", ex.getMessage());
		}
	}
}

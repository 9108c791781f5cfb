/*
 * Handles fax parameter requests routed by the "method" parameter: listing, updating, adding and
 * deleting records for the session's asp_cod. Each request gets a fresh CofaxSesBean, which does
 * the data work and returns the text written back as XML. Update and add read their fields from a
 * dom4j Document that must already be stored in the request attribute "oDoc", while delete takes a
 * semicolon-separated request parameter. Every handler logs its failures and rethrows them as
 * ServletException, which execute logs again and wraps once more.
 */
package belvemex.ep;

import cofax.CofaxSesBean;

import common.log.Logger;
import common.utils.Utils;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 传真参数的查询、修改、新增和删除
 */
public class CoFaxAction extends EntCrmAction {
	Logger log = new Logger();
	CofaxSesBean cofaxSes = null;

	/**
	 * A missing "method" parameter throws a NullPointerException on the first equals, which ends
	 * up as a ServletException; a name that matches none of the four simply returns with nothing
	 * written.
	 */
	@Override
	public void execute(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws javax.servlet.ServletException {
		try {
			// A new bean per call means no bean state carries over between requests through this
			// field.
			this.cofaxSes = new CofaxSesBean();
			String method = request.getParameter("method");
			if (method.equals("getCofaxparamList"))
				getCofaxparamList(request, response);
			if (method.equals("upCofaxparam"))
				upCofaxparam(request, response);
			if (method.equals("addCofaxparam"))
				addCofaxparam(request, response);
			// The four names are distinct, so at most one handler runs; this inverted check
			// returns for every method except delete.
			if (!method.equals("delCofaxparam"))
				return;
			delCofaxparam(request, response);
		} catch (Exception ex) {
			this.log.writeLog("ERROR", "", "", "CoFaxAction", "execute()", ex
					.getMessage());
			throw new javax.servlet.ServletException(
					"----CoFaxAction():---" + ex.getMessage());
		}
	}

	private void getCofaxparamList(HttpServletRequest request,
			HttpServletResponse response) throws javax.servlet.ServletException {
		try {
			java.io.PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			StringBuffer strXML = new StringBuffer();
			// The list is filtered by asp_cod and usr_id; only usr_id is normalised with
			// nullToSpace, so a missing asp_cod is passed through as is.
			String asp_cod = (String) request.getSession().getAttribute(
					"asp_cod");
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			strXML = this.cofaxSes.getCofaxparamList(asp_cod, usr_id);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			System.err.println("error in CoFaxAction.getCofaxparamList():"
					+ ex.getMessage());
			// The error is printed, logged and rethrown here, and execute logs it again, so one
			// failure produces two log entries.
			this.log.writeLog("ERROR", "", "", "CoFaxAction",
					"getCofaxparamList()", ex.getMessage());
			throw new javax.servlet.ServletException(
					"----Error:CoFaxAction.getCofaxparamList():"
							+ ex.getMessage());
		}
	}

	private void upCofaxparam(HttpServletRequest request,
			HttpServletResponse response) throws javax.servlet.ServletException {
		try {
			java.io.PrintWriter out = response.getWriter();

			String asp_cod = (String) request.getSession().getAttribute(
					"asp_cod");
			String faxno = "";
			String serversadd = "";
			String user = "";
			String password = "";
			String newpwd = "";
			Document reqXMLDoc = (Document) request.getAttribute("oDoc");
			// Every metadata element under root is scanned, and a later element carrying the same
			// item overwrites the earlier value; items never found keep their empty default.
			Iterator itrNode = reqXMLDoc.selectNodes("root//metadata")
					.iterator();
			while (itrNode.hasNext()) {
				Element element = (Element) itrNode.next();
				if (element.selectSingleNode("item[@name='faxnumber']") != null) {
					faxno = Utils.nullToSpace(element.selectSingleNode(
							"item[@name='faxnumber']").getText());
				}
				if (element.selectSingleNode("item[@name='server']") != null) {
					serversadd = Utils.nullToSpace(element.selectSingleNode(
							"item[@name='server']").getText());
				}
				if (element.selectSingleNode("item[@name='account']") != null) {
					user = Utils.nullToSpace(element.selectSingleNode(
							"item[@name='account']").getText());
				}
				// The item named old_password feeds password and the item named password feeds
				// newpwd, so the bean receives the old and new values in that order.
				if (element.selectSingleNode("item[@name='old_password']") != null) {
					password = Utils.nullToSpace(element.selectSingleNode(
							"item[@name='old_password']").getText());
				}
				if (element.selectSingleNode("item[@name='password']") != null) {
					newpwd = Utils.nullToSpace(element.selectSingleNode(
							"item[@name='password']").getText());
				}
			}

			String flag = this.cofaxSes.upCofaxparam(asp_cod, faxno,
					serversadd, user, password, newpwd);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(flag);
		} catch (Exception ex) {
			System.err.println("error in CoFaxAction.upCofaxparam():"
					+ ex.getMessage());
			this.log.writeLog("ERROR", "", "", "CoFaxAction", "upCofaxparam()",
					ex.getMessage());
			throw new javax.servlet.ServletException(
					"----Error:CoFaxAction.upCofaxparam():---" + ex.getMessage());
		}
	}

	private void addCofaxparam(HttpServletRequest request,
			HttpServletResponse response) throws javax.servlet.ServletException {
		try {
			java.io.PrintWriter out = response.getWriter();

			String asp_cod = (String) request.getSession().getAttribute(
					"asp_cod");
			String faxno = "";
			String serversadd = "";
			String user = "";
			String password = "";
			Document reqXMLDoc = (Document) request.getAttribute("oDoc");
			Iterator itrNode = reqXMLDoc.selectNodes("root//metadata")
					.iterator();
			while (itrNode.hasNext()) {
				Element element = (Element) itrNode.next();
				// Add reads the same fields as update but under names suffixed with 1, and has no
				// old-password item.
				if (element.selectSingleNode("item[@name='faxnumber1']") != null) {
					faxno = Utils.nullToSpace(element.selectSingleNode(
							"item[@name='faxnumber1']").getText());
				}
				if (element.selectSingleNode("item[@name='server1']") != null) {
					serversadd = Utils.nullToSpace(element.selectSingleNode(
							"item[@name='server1']").getText());
				}
				if (element.selectSingleNode("item[@name='account1']") != null) {
					user = Utils.nullToSpace(element.selectSingleNode(
							"item[@name='account1']").getText());
				}
				if (element.selectSingleNode("item[@name='password1']") != null) {
					password = Utils.nullToSpace(element.selectSingleNode(
							"item[@name='password1']").getText());
				}
			}

			String flag = this.cofaxSes.addCofaxparam(asp_cod, faxno,
					serversadd, user, password);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(flag);
		} catch (Exception ex) {
			System.err.println("error in CoFaxAction.addCofaxparam():"
					+ ex.getMessage());
			this.log.writeLog("ERROR", "", "", "CoFaxAction",
					"addCofaxparam()", ex.getMessage());
			throw new javax.servlet.ServletException(
					"----Error:CoFaxAction.addCofaxparam():---"
							+ ex.getMessage());
		}
	}

	private void delCofaxparam(HttpServletRequest request,
			HttpServletResponse response) throws javax.servlet.ServletException {
		try {
			java.io.PrintWriter out = response.getWriter();
			String asp_cod = (String) request.getSession().getAttribute(
					"asp_cod");
			String faxno = request.getParameter("c_faxno");
			// Splitting on ';' yields one id per entry; an empty c_faxno gives a single empty id,
			// and a missing one throws a NullPointerException.
			String[] faxid = faxno.split(";");
			String faxnoid = "";
			// 拼成带引号的列表，单引号转义
			for (int i = 0; i < faxid.length; i++) {
				// Each id is quoted with inner single quotes doubled and followed by a comma, e.g.
				// c_faxno "12;3'4" becomes '12','3''4', with the trailing comma kept in what the
				// bean receives.
				faxnoid = faxnoid + "'" + faxid[i].replace("'", "''") + "',";
			}
			// The result string from the bean is written unchanged as the response body.
			String flag = this.cofaxSes.delCofaxparam(asp_cod, faxnoid);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(flag);
		} catch (Exception ex) {
			System.err.println("error in CoFaxAction.delCofaxparam():"
					+ ex.getMessage());
			this.log.writeLog("ERROR", "", "", "CoFaxAction",
					"delCofaxparam()", ex.getMessage());
			throw new javax.servlet.ServletException(
					"----Error:CoFaxAction.delCofaxparam():---"
							+ ex.getMessage());
		}
	}
}

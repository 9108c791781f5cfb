/*
 * Serves a user's MSN account settings over HTTP. execute reads the method parameter and passes
 * the request to a reader, a saver or a deleter. Each of these builds a fresh UsrPrmSesEJBBean
 * bound to the session's asp_cod, the caller's remote address and the session usr_id. Reads return
 * XML from getMsnInfo, while saves and deletes take their fields from a dom4j Document already
 * stored in the request attribute oDoc. When the form names a user in c_usrid, MsnRobot is also
 * re-logged in on save or told setStart(false) on delete.
 */
package belvemex.module;

import common.utils.Utils;

import enterepknl.UsrPrmSesEJBBean;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import msnrobot.MsnRobot;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class MsnSetAction extends EntCrmAction {

	private static final String CONTENT_TYPE = "text/html; charset=UTF-8";

	public void init() throws ServletException {

	}

	public void execute(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {

			// A missing or unknown method value matches no branch, so the response is left empty.
			String method = request.getParameter("method");
			if (method == null) {
				method = "";
			} else {
				method = method.trim();
			}
			if (method.equals("getInfo")) {
				this.getInfo(request, response);
			} else if (method.equals("saveInfo")) {
				this.saveInfo(request, response);
			} else if (method.equals("delInfo")) {
				this.delInfo(request, response);
			}
		} catch (Exception ex) {
			// Any failure in a handler ends here and is only printed, so the client receives an
			// empty or partial body rather than an error status.
			System.err.println("----Error:MsnSetAction.execute():初始化失败!---");
			ex.printStackTrace();
		}
	}

	private void getInfo(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		try {
			StringBuffer strXML = new StringBuffer();
			PrintWriter out = response.getWriter();
			// usr_id identifies the caller to setService and is also the default subject of the
			// lookup.
			String usr_id = (String) request.getSession().getAttribute("usr_id");
			String asp_cod = (String) request.getSession().getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}
			UsrPrmSesEJBBean usrPrmSesEJB = null;
			usrPrmSesEJB = new UsrPrmSesEJBBean();
			usrPrmSesEJB.setService(asp_cod, request.getRemoteAddr(), usr_id);
			// An empty or absent c_usrid means the caller's own record: with c_usrid missing and
			// session usr_id U1, U1's settings are read.
			String c_usrid = Utils.nullToSpace(request.getParameter("c_usrid"));
			if ("".equals(c_usrid)) {
				c_usrid = usr_id;
			}
			// getMsnInfo returns the XML text as a StringBuffer, which is printed unchanged.
			strXML = usrPrmSesEJB.getMsnInfo(asp_cod, c_usrid);
			response.setHeader("content-type", "text/html; charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			System.err.println("----Error:MsnSetAction.getInfo()---");
			ex.printStackTrace();
		}
	}

	private void saveInfo(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		try {
			PrintWriter out = response.getWriter();
			String asp_cod = (String) request.getSession().getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}
			String usr_id = (String) request.getSession().getAttribute("usr_id");
			// oDoc must already be parsed and stored as a request attribute before this action
			// runs; without it getRootElement throws and the save is only logged.
			Document oDoc = (Document) request.getAttribute("oDoc");
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			String xpath = "";
			// Without any metadata element under the root, nothing is saved and the body stays
			// empty. Each item lookup below expects the named item in the form metadata; a missing
			// one makes get(0) throw.
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);
				String c_id = ((Element) Eform.selectNodes("item[@name=\"c_id\"]").get(0)).getText().trim();
				if (c_id == null) {
					c_id = "";
				}
				String c_loginname = ((Element) Eform.selectNodes("item[@name=\"c_loginname\"]").get(0)).getText().trim();
				if (c_loginname == null) {
					c_loginname = "";
				}
				String c_password = ((Element) Eform.selectNodes("item[@name=\"c_password\"]").get(0)).getText().trim();
				if (c_password == null) {
					c_password = "";
				}
				String c_friendlyname = ((Element) Eform.selectNodes("item[@name=\"c_friendlyname\"]").get(0)).getText().trim();
				if (c_friendlyname == null) {
					c_friendlyname = "";
				}
				// c_usrid picks whose account is saved, and isSystem records whether the form
				// named one. For example, c_usrid "" saves under the session user and skips the
				// robot re-login, while c_usrid "U2" saves under U2 and re-logs the robot in with
				// the new credentials.
				String c_usrid = ((Element) Eform.selectNodes("item[@name=\"c_usrid\"]").get(0)).getText().trim();
				boolean isSystem = true;
				if (c_usrid == null || "".equals(c_usrid)) {
					c_usrid = usr_id;
					isSystem = false;
				}
				UsrPrmSesEJBBean usrPrmSesEJB = null;
				usrPrmSesEJB = new UsrPrmSesEJBBean();
				usrPrmSesEJB.setService(asp_cod, request.getRemoteAddr(), usr_id);
				usrPrmSesEJB.setMsnInfo(asp_cod, c_id, c_usrid, c_loginname, c_password, c_friendlyname);
				StringBuffer strXML = new StringBuffer();
				// The record is read back and parsed with the same form XPath, so the client
				// receives the c_id as stored rather than the one it sent.
				strXML = usrPrmSesEJB.getMsnInfo(asp_cod, c_usrid);
				Document doc = DocumentHelper.parseText(strXML.toString());
				Element eform = (Element) doc.selectSingleNode(xpath);
				String id = ((Element) eform.selectNodes("item[@name=\"c_id\"]").get(0)).getText().trim();
				if (id == null) {
					id = "";
				}
				// The robot re-logs in only after the database write has completed.
				if (isSystem) {
					MsnRobot.reLogin(c_loginname, c_password, c_friendlyname);
				}
				out.print(id);
			}

		} catch (Exception ex) {
			System.err.println("----Error:MsnSetAction.saveInfo()---");
			ex.printStackTrace();
		}
	}

	private void delInfo(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		try {
			PrintWriter out = response.getWriter();
			String asp_cod = (String) request.getSession().getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}
			String usr_id = (String) request.getSession().getAttribute("usr_id");
			Document oDoc = (Document) request.getAttribute("oDoc");
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			String xpath = "";
			if (oRoot.elements("metadata").size() > 0) {
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element) oDoc.selectSingleNode(xpath);
				String c_id = ((Element) Eform.selectNodes("item[@name=\"c_id\"]").get(0)).getText().trim();
				if (c_id == null) {
					c_id = "";
				}
				String c_usrid = ((Element) Eform.selectNodes("item[@name=\"c_usrid\"]").get(0)).getText().trim();
				String c_loginname = ((Element) Eform.selectNodes("item[@name=\"c_loginname\"]").get(0)).getText().trim();
				if (c_loginname == null) {
					c_loginname = "";
				}
				// As in saveInfo, a non-empty c_usrid marks an explicitly named account. Only then
				// is a new MsnRobot told setStart(false), before the row is deleted.
				boolean isSystem = true;
				if (c_usrid == null || "".equals(c_usrid)) {
					c_usrid = usr_id;
					isSystem = false;
				}
				if (isSystem) {
					MsnRobot msnRobot = new MsnRobot();
					msnRobot.setStart(false);
				}
				UsrPrmSesEJBBean usrPrmSesEJB = null;
				usrPrmSesEJB = new UsrPrmSesEJBBean();
				usrPrmSesEJB.setService(asp_cod, request.getRemoteAddr(), usr_id);
				// The row is deleted by c_id alone; c_usrid does not narrow it.
				usrPrmSesEJB.delMsnInfo(asp_cod, c_id);
				out.print("success");
			}
		} catch (Exception ex) {
			System.err.println("----Error:MsnSetAction.delInfo()---");
			ex.printStackTrace();
		}
	}
}

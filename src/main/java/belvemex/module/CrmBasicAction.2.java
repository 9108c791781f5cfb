package belvemex.module;

import codset.CodSetSesBean;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import belvemex.EntCrmAction;

import gesman.GesManSesBean;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;

public class CrmBasicAction extends EntCrmAction {
	Logger log = new Logger();
	EntUsrSesBean entUsrSes = new EntUsrSesBean();

	private static String escapeXml(String s) {
		if (s == null)
			return null;
		StringBuilder b = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&#39;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	/**
	 * Sets the value "F" for each user or group ("id=G" / "id=U") listed in the
	 * request document on the given permission object.
	 */
	public void removeUsrOrGrptoPrm(HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException, java.io.IOException {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String asp_cod = (String) session.getAttribute("asp_cod");
			if (asp_cod == null)
				asp_cod = "";
			Document oDoc = (Document) request.getAttribute("oDoc");
			String idSet = "";
			String objnum = "";

			if (oDoc != null) {
				Element oRoot = oDoc.getRootElement();
				String xpath = "";
				Element rowNode = null;
				if (oRoot.elements("metadata").size() > 0) {
					xpath = "/root/metadata[@category=\"args\"]/row[@name=\"arg\"]";
					rowNode = (Element) oDoc.selectSingleNode(xpath);
				}
				if (rowNode != null) {
					List cells = rowNode.elements("cell");
					if (cells.size() >= 2) {
						idSet = ((Element) cells.get(0)).getText();
						objnum = ((Element) cells.get(1)).getText();
					}
				}
			}

			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			if (idSet != null) {
				idSet = idSet.trim();
			}
			if (!idSet.equals("") && !"".equals(objnum)) {
				Character T = null;
				String id;
				String[] tmp;
				String[] ids = idSet.split(",");
				if (ids.length > 0) {
					for (int i = 0; i < ids.length; i++) {
						id = ids[i];
						tmp = id.split("=");
						if ((tmp.length != 2) || (tmp[0] == null) || tmp[0].equals(""))
							continue;
						if ("G".equals(tmp[1]))
							T = 'G';
						else
							T = 'U';
						Vector<String> vct = new Vector();
						vct.add(tmp[0]);
						vct.add("F");
						usrPrmSesEJB.newUpdSubPrmGrpOrUsrVal(asp_cod, objnum, vct, T);
					}
				}
				out.print("ok");
			}

			return;
		} catch (Exception e) {
			System.err.println("error in CrmBasicAction.addUsrOrGrptoPrm():" + e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction", "addUsrOrGrptoPrm()", e.getMessage());
			throw new javax.servlet.ServletException("----Error:CrmBasicAction.addUsrOrGrptoPrm():出错!---" + e.getMessage());
		}
	}



	/**
	 * 判断发送邮件的接收人是否为主责
	 */
	public void checkMail(HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException, java.io.IOException {
		try {

			PrintWriter out = response.getWriter();

			String usr_id = (String) request.getSession().getAttribute("usr_id");

			String tenantID = (String) request.getSession().getAttribute("tenantID");
			tenantID = Utils.getTenantID(tenantID);
			String stfcod = (String) request.getSession().getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			new InitialContext();
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			optSesEJB.setService(tenantID, request.getRemoteAddr(), usr_id);

			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			entUsrSes.setService(tenantID, request.getRemoteAddr(), usr_id);
			CodSetSesBean codSetSes = new CodSetSesBean();
			GesManSesBean gesManSes = null;
			gesManSes = new GesManSesBean();
			gesManSes.setService(tenantID, request.getRemoteAddr(), usr_id);
			String allowUnfillingSend = optSesEJB.getOptVal(tenantID, "ALLOWUNFILSENDEMAIL");
			String EXCEPTACCOUNT = optSesEJB.getOptVal(tenantID, "EXCEPTACCOUNT");
			Boolean isEXCEPTACCOUNT = false;
			if (EXCEPTACCOUNT.contains(stfcod)) {
				isEXCEPTACCOUNT = true;
			}
			if ((allowUnfillingSend.equals("1") || allowUnfillingSend.equals("2") || allowUnfillingSend.equals("3")) && !isEXCEPTACCOUNT) {
				String AUTOSETMAIADD = optSesEJB.getMailAddrByUsrid(tenantID, "admin");
				String[] AUTOSETMAIADD_arr = AUTOSETMAIADD.split(";");
				ArrayList alDptEml = new ArrayList();
				alDptEml = codSetSes.getAllDptEml(tenantID);
				ArrayList alPerEml = entUsrSes.getAllPerEml(tenantID);
				String alStfEml = entUsrSes.getStfnumEml(tenantID);
				String[] alStfEml_arr = alStfEml.split(";");
				String tmpemail = AUTOSETMAIADD;
				for (int i = 0; i < alDptEml.size(); i++) {
					if (tmpemail == "") {
						tmpemail += alDptEml.get(i).toString().trim();
					} else {
						tmpemail += ";" + alDptEml.get(i).toString().trim();
					}
				}
				for (int i = 0; i < alPerEml.size(); i++) {
					if (tmpemail == "") {
						tmpemail += alPerEml.get(i).toString().trim();
					} else {
						tmpemail += ";" + alPerEml.get(i).toString().trim();
					}
				}
				for (int i = 0; i < alStfEml_arr.length; i++) {
					if (!"".equals(alStfEml_arr[i].trim())) {
						String strtmp = alStfEml_arr[i].trim();
						String[] strarr = strtmp.split("\\^\\^\\^");
						if (tmpemail == "") {
							tmpemail += strarr[2].trim();
						} else {
							tmpemail += ";" + strarr[2].trim();
						}
					}
				}
				if (tmpemail != "") {
					tmpemail = ";" + tmpemail + ";";
				}
				boolean rtnFlg = false;
				String flag = "";
				String alfg = "";
				String email = Utils.nullToSpace(request.getParameter("stfEmail"));
				String[] email_arr = null;
				email_arr = email.split(";");
				ArrayList alr = new ArrayList();
				if (allowUnfillingSend.equals("2")) {
					for (int i = 0; i < email_arr.length; i++) {
						if (!"".equals(email_arr[i].trim()) && tmpemail.indexOf(";" + email_arr[i].trim() + ";") != -1) {
							email_arr[i] = "";
						}
					}
					flag = gesManSes.isGesMail(tenantID, email_arr, 0);
					if (!"".equals(flag)) {
						out.print("Email=" + flag);
						return;
					}
					for (int i = 0; i < email_arr.length; i++) {
						if (!"".equals(email_arr[i])) {
							flag = email_arr[i];
							if (!gesManSes.isMailYourGesCod(tenantID, stfcod, flag)) {
								out.print("gesEmail=" + flag);
								return;
							}
						}
					}
				} else if (allowUnfillingSend.equals("3")) {
					for (int i = 0; i < email_arr.length; i++) {
						if (!"".equals(email_arr[i].trim()) && tmpemail.indexOf(";" + email_arr[i].trim() + ";") != -1) {
							email_arr[i] = "";
						}
					}
					alfg = gesManSes.isGesMail(tenantID, email_arr, 1);
					if ("".equals(alfg)) {
						for (int i = 0; i < email_arr.length; i++) {
							if (!"".equals(email_arr[i])) {
								flag = email_arr[i];
								if (!gesManSes.isMailYourGesCod(tenantID, stfcod, flag)) {
									out.print("gesEmail=" + flag);
									return;
								}
							}
						}
					} else {
						out.print("addEmail=" + alfg);
						return;
					}
				} else {
					for (int i = 0; i < email_arr.length; i++) {
						if (!"".equals(email_arr[i].trim()) && tmpemail.indexOf(";" + email_arr[i].trim() + ";") != -1) {
							email_arr[i] = "";
						}
					}
					flag = gesManSes.isGesMail(tenantID, email_arr, 0);
					if (!"".equals(flag)) {
						out.print("Email=" + flag);
						return;
					}
				}

			} else if (allowUnfillingSend.equals("0") || isEXCEPTACCOUNT) {
				out.print("");
			}
			return;
		} catch (Exception ex) {
			System.err.println("error in CrmBasicAction.checkMail():" + ex.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction", "checkMail()", ex.getMessage());
			throw new javax.servlet.ServletException("----Error:CrmBasicAction.checkMail():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 邮件/传真抄送跟踪表
	 */
	public void viewCCTrackMailOrFax(HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException, java.io.IOException {
		try {
			PrintWriter out = response.getWriter();
			String tenantID = (String) request.getSession().getAttribute("asp_cod");
			String usrid = (String) request.getSession().getAttribute("usr_id");
			tenantID = Utils.getTenantID(tenantID);

			new InitialContext();
			GesManSesBean gesManSes = new GesManSesBean();
			gesManSes.setService(tenantID, request.getRemoteAddr(), usrid);
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			usrPrmSesEJB.setService(tenantID, request.getRemoteAddr(), usrid);

			String orgid = request.getParameter("orgid");
			String flag = request.getParameter("mofflg");

			Map<String, String> idmap = gesManSes.getCCIDByOrgid(tenantID, usrid, orgid, flag);
			Set<String> ccidset = idmap.keySet();
			Vector<String> vct = gesManSes.getMailAndFaxById(tenantID, ccidset, flag);

			StringBuffer sb = new StringBuffer("");
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<root>");
			sb.append("<metadata category=\"tab\">");
			int j = 0;

			// each record occupies 8 consecutive entries in vct
			for (int i = 0; i < vct.size(); i = i + 8) {
				sb.append("<tr id=\"" + j + "\">");
				sb.append("<td name=\"id\">" + escapeXml(vct.get((i))) + "</td>");
				sb.append("<td name=\"usr\">" + escapeXml(vct.get((i + 1))) + "</td>");
				sb.append("<td name=\"mailfrom\">" + escapeXml(vct.get((i + 2))) + "</td>");
				sb.append("<td name=\"mailto\">" + escapeXml(vct.get((i + 3))) + "</td>");
				sb.append("<td name=\"subject\">" + escapeXml(vct.get((i + 4))) + "</td>");
				sb.append("<td name=\"senddate\">" + escapeXml(vct.get((i + 5))) + "</td>");
				sb.append("<td name=\"gesnum\" >" + escapeXml(vct.get((i + 6))) + "</td>");
				sb.append("<td name=\"gesnam\" >" + escapeXml(vct.get((i + 7))) + "</td>");
				sb.append("<td name=\"cctrkid\">" + escapeXml(Utils.nullToDefault(idmap.get(vct.get((i))), "")) + "</td>");
				sb.append("<td name=\"mofflg\">" + escapeXml(flag) + "</td>");

				sb.append("<td name=\"usrnam\">" + escapeXml((String) new ArrayList(usrPrmSesEJB.getUsrNamStf(tenantID, vct.get((i + 1)))).get(0)) + "</td>");

				sb.append("</tr>");
				j++;
			}

			sb.append("</metadata>");
			sb.append("</root>");
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(sb.toString());
			return;
		} catch (Exception e) {
			System.err.println("error in CrmBasicAction.viewCCTrackMailOrFax():" + e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction", "viewCCTrackMailOrFax()", e.getMessage());
			throw new javax.servlet.ServletException("----Error:CrmBasicAction.viewCCTrackMailOrFax():出错!---" + e.getMessage());
		}
	}

	/**
	 * 显示跟单跟踪表中的某一条邮件/传真的明细
	 */
	public void getTrkInfoOfCCMail(HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException, java.io.IOException {
		try {
			PrintWriter out = response.getWriter();
			String tenantID = (String) request.getSession().getAttribute("asp_cod");
			String usrid = (String) request.getSession().getAttribute("usr_id");
			if (usrid == null)  usrid = "";
			usrid = usrid.trim();
			tenantID = Utils.getTenantID(tenantID);
			GesManSesBean gesManSes = new GesManSesBean();
			gesManSes.setService(tenantID, request.getRemoteAddr(), usrid);
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			usrPrmSesEJB.setService(tenantID, request.getRemoteAddr(), usrid);
			CodSetSesBean codSetSes = new CodSetSesBean();
			codSetSes.setService(tenantID, request.getRemoteAddr(), usrid);

			String trkid = request.getParameter("trkid");
			String flag = request.getParameter("mofflg");

			Set<String> trkidset = new HashSet();
			trkidset.add(trkid);
			Vector<String> vct = gesManSes.getMailAndFaxById(tenantID, trkidset, flag);
			StringBuffer sb = new StringBuffer("");
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<root>");
			sb.append("<metadata category=\"tab\">");

			int j = 0;

			String cunmanagerflag = "N";
			boolean custManage = false;

			Object cm = usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "watalltrk", new Character('U'));
			Vector v = (Vector) cm;
			for (int h = 0; h < v.size(); h++) {
				if (v.get((h)).toString().trim().equals(usrid)) {
					custManage = true;
					break;
				}
			}
			for (int i = 0; i < vct.size(); i = i + 8) {
				sb.append("<tr id=\"" + j + "\">");
				sb.append("<td name=\"id\">" + escapeXml(vct.get((i))) + "</td>");
				sb.append("<td name=\"usr\">" + escapeXml(vct.get((i + 1))) + "</td>");
				sb.append("<td name=\"mailfrom\">" + escapeXml(vct.get((i + 2))) + "</td>");
				sb.append("<td name=\"mailto\">" + escapeXml(vct.get((i + 3))) + "</td>");
				sb.append("<td name=\"subject\">" + escapeXml(vct.get((i + 4))) + "</td>");
				sb.append("<td name=\"senddate\">" + escapeXml(vct.get((i + 5))) + "</td>");

				String gesnum = vct.get((i + 6));
				sb.append("<td name=\"gesnum\" >" + escapeXml(gesnum) + "</td>");


				if (gesnum == null || gesnum.equals("")) {
					sb.append("<td name=\"gesnam\" >" + escapeXml(vct.get((i + 7))) + "</td>");
				} else {
					boolean fenguanren = false;

					if (!custManage) {
						Map<String, String> stfs = gesManSes.getStiffByGesnum(tenantID, gesnum);
						Set<String> stfnumset = stfs.keySet();
						for (String stfnum : stfnumset) {
							if (stfnum != null && !stfnum.trim().equals("") && usrid.equals(gesManSes.getOneUserIdByStfnum(tenantID, stfnum).trim())) {
								fenguanren = true;
								break;
							}
						}
					}

					if (custManage || fenguanren) {

						HashMap hm = codSetSes.getOneGesCodforJSP(tenantID, gesnum);
						ArrayList al = null;
						String gesprop = "";
						if (hm != null) {
							al = (ArrayList) hm.get("gesdtl");
						}
						if (al != null && al.size() > 0 && ((ArrayList) al.get((0))).get(47) != null) {
							gesprop = ((ArrayList) al.get((0))).get(47).toString().trim();
						}

						sb.append("<td name=\"gesnam\" ><![CDATA[<a href=\"#\" onClick=\"javascript:openModSubWin('../module/r0511_lst_new.jsp?gesnum=" + gesnum + "&gesprop=" + gesprop + "','R0511LST','top=0,left=0,width=780,height=540,resizable,scrollbars=auto')\" >" + escapeXml(vct.get((i + 7))) + "</a>]]></td>");
					} else {
						sb.append("<td name=\"gesnam\" >" + escapeXml(vct.get((i + 7))) + "</td>");
					}
				}
				sb.append("<td name=\"mofflg\">" + escapeXml(flag) + "</td>");
				sb.append("</tr>");
				j++;
			}
			sb.append("</metadata>");
			sb.append("</root>");
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(sb.toString());
			return;
		} catch (Exception e) {
			System.err.println("error in CrmBasicAction.getTrkInfoOfCCMail():" + e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction", "getTrkInfoOfCCMail()", e.getMessage());
			throw new javax.servlet.ServletException("----Error:CrmBasicAction.getTrkInfoOfCCMail():出错!---" + e.getMessage());
		}
	}
}

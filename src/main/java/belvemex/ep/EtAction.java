/*
 * Records that an e-mail was opened and serves its open history as XML. execute() picks a handler
 * from the "method" request parameter. trackEmail() records the reader's IP, time and device type,
 * marks the mail as read, and may send the sender a system message. mailTraceXML() writes the
 * stored trace records to the response as XML. Both handlers use the service beans that execute()
 * stores in instance fields.
 */
package belvemex.ep;

import common.log.Logger;
import common.utils.Utils;

import doclib.DocInfSesBean;

import enterbean.SystemConfig;

import enterepknl.MsgSesEJBBean;
import enterepknl.OptSesEJBBean;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import maillib.MailInfSesBean;

public class EtAction extends EntCrmAction {

	Logger log = new Logger();

	/**
	 * These beans are created fresh on every execute() call and read by the handlers, so the
	 * handlers must not be called before execute() has set them.
	 */
	MailInfSesBean mailInfSesLocal = null;
	OptSesEJBBean optSesEJB = null;
	DocInfSesBean docInfSes = null;

	MsgSesEJBBean msgSesEJB = null;

	public void execute(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {

		try {
			InitialContext ctx = new InitialContext();
			Object objref = null;
			//-1 bean
			mailInfSesLocal = new MailInfSesBean();
			optSesEJB = new OptSesEJBBean();
			docInfSes = new DocInfSesBean();

			msgSesEJB = new MsgSesEJBBean();

			//-1 get method
			String method = Utils.nullToDefault(request.getParameter("method"),
					"");

			//-2 check method
			if (method.equals("te")) {
				// track email
				trackEmail(request, response);
			}

			// Only "te" and "mailTraceMethod" lead to work. Any other value, including a missing
			// parameter, returns with an empty response.
			if (method.equals("mailTraceMethod")) {
				mailTraceXML(request, response);
			}
		} catch (Exception ex) {
			// trackEmail catches its own exceptions and mailTraceXML catches only IOException, so
			// other failures from mailTraceXML reach this catch and become a ServletException.
			log.writeLog("ERROR", "", "", "EtAction", "execute()", ex
					.getMessage());
			throw new ServletException("----EtAction():初始化失败!---"
					+ ex.getMessage());
		}
	}

	public void trackEmail(HttpServletRequest request,
			HttpServletResponse response) {
		String tenantID = request.getParameter("asp_cod");
		tenantID = Utils.getTenantID(tenantID);
		String mailId = request.getParameter("mailID");
		mailId = Utils.nullToDefault(mailId, "");
		String guid = request.getParameter("guid");
		guid = Utils.nullToDefault(guid, "");

		String c_taskNum = request.getParameter("c_taskNum");
		c_taskNum = Utils.nullToSpace(c_taskNum);

		// getIpAddress trusts proxy headers first, so openIp can be a value taken from a request
		// header.
		String openIp = getIpAddress(request);
		openIp = Utils.nullToSpace(openIp);
		// 判断测试开关是否开启
		String flg = SystemConfig.getValue("WEBPT") == null ? ""
				: SystemConfig.getValue("WEBPT");
		// When WEBPT is "Y", the private-address checks below are skipped and internal opens are
		// recorded too.
		if (!flg.equals("Y")) {
			// 判断是否是内部IP 屏蔽 192.168.xxx.xxx ; 172.16.xxx.xxx -172.31.xxx.xxx ; 10.xxx.xxx.xxx
			if (openIp.indexOf("192.168.") == 0) {
				String[] ipt = openIp.split("\\.");
				int x = Integer.valueOf(ipt[2]);
				if (x >= 0 && x <= 255) {
					x = Integer.valueOf(ipt[3]);
					if (x >= 0 && x <= 255) {
						return;
					}
				}
			} else if (openIp.indexOf("172.") == 0) {
				String[] ipt = openIp.split("\\.");
				int x = Integer.valueOf(ipt[1]);
				if (16 <= x && x <= 31) {
					x = Integer.valueOf(ipt[2]);
					if (x >= 0 && x <= 255) {
						x = Integer.valueOf(ipt[3]);
						if (x >= 0 && x <= 255) {
							return;
						}
					}
				}
			} else if (openIp.indexOf("10.") == 0) {
				// The "10." prefix test does not match "100.x.x.x", because index 2 is '0' rather
				// than '.'.
				String[] ipt = openIp.split("\\.");
				int x = Integer.valueOf(ipt[1]);
				if (x >= 0 && x <= 255) {
					x = Integer.valueOf(ipt[2]);
					if (x >= 0 && x <= 255) {
						x = Integer.valueOf(ipt[3]);
						if (x >= 0 && x <= 255) {
							return;
						}
					}
				}
			}
		}

		// 发送邮件消息到自己的 "邮件跟踪" 消息中
		Timestamp openTime = new Timestamp(System.currentTimeMillis());
		// The epoch instant is passed as the close time of the new trace row.
		Timestamp closeTime = new Timestamp(0);

		String equipment = "";
		// Any agent with "Windows" counts as a computer, even on a phone. "iPad" counts as a
		// tablet only if a Mobile, Android, iphone or symbian marker is also present. Agents that
		// match none of these leave equipment empty.
		String agent = request.getHeader("user-agent");
		if (agent.indexOf("Windows") != -1) {
			equipment = "电脑";
		} else if ((agent.indexOf("Mobile") != -1)
				|| (agent.indexOf("Android") != -1)
				|| (agent.indexOf("iphone") != -1)
				|| (agent.indexOf("symbian") != -1)) {
			if (agent.indexOf("iPad") != -1) {
				equipment = "平板";
			} else {
				equipment = "手机";
			}
		}

		try {
			// A non-numeric mailID throws here, before the read flags are updated.
			mailInfSesLocal.updateMailTrace(tenantID, c_taskNum, Integer
					.parseInt(mailId), openIp, openTime, closeTime, equipment);

			mailInfSesLocal.updateReceiptflg(tenantID, mailId);

			mailInfSesLocal.updateTrkRead(tenantID, mailId, openTime);

			Vector vector = docInfSes.getOneDetail(tenantID, "", "", "",
					Integer.parseInt(mailId));
			// From the mail detail row, index 0 gives mailusr (the message recipient), 4 gives the
			// address, 6 the subject and 11 the send time.
			String mailusr = vector.get(0) == null ? "" : vector.get(0)
					.toString().trim();
			mailusr = Utils.specialChar(mailusr);

			String mailSub = "Re: " + (vector.get(6) == null ? "" : vector.get(6)
					.toString().trim());
			mailSub = Utils.specialChar(mailSub);

			String mailAdd = vector.get(4) == null ? "" : vector.get(4)
					.toString().trim();
			mailAdd = Utils.specialChar(mailAdd);

			String mailDate = vector.get(11) == null ? "" : vector.get(11)
					.toString().trim();

			// Parsing and then formatting again keeps only the pattern's fields, so a trailing
			// fraction such as ".0" is dropped.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(mailDate);

			mailDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);

			String nowdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date());

			HashMap<String, Object> map = new HashMap<String, Object>();
			if (tenantID == "") {
				tenantID = Utils.getTenantID(tenantID);
			}
			map.put("tenantID", tenantID);
			map.put("c_id", mailId);
			map.put("c_msgremindflg", "1");
			Vector v = mailInfSesLocal.getMailExpendFlag(map);
			// Through map's c_msgremindflg "1", index 2 gates the notice: a null, empty, "Y" or
			// "y" value sends the message.
			if (v.get(2) == null || v.get(2).equals("") || v.get(2).equals("Y")
					|| v.get(2).equals("y")) {

				msgSesEJB.msgSnd(tenantID, "L", "S", "System", mailusr, "您在"
						+ mailDate + "发给" + mailAdd + "的邮件" + mailSub + "，对方在"
						+ nowdate + "进行了阅读！", "", "", "", "业务消息", "N");

				// The flag is updated only after msgSnd returns. If msgSnd throws, the flag stays
				// unchanged and a later open can notify again.
				mailInfSesLocal.updateMailExpendFlag(map);
			}

		} catch (Exception ex) {
			// Failures are only logged, and the client gets an empty response either way.
			log.writeLog("ERROR", "", "", "EtAction", "trackEmail()", ex
					.getMessage());

			System.out.println("EtAction-->trackEmail发生错误");
			ex.printStackTrace();

		}
	}

	/*
	 * trace mail infomation xml
	 */
	public void mailTraceXML(HttpServletRequest request,
			HttpServletResponse response) {

		try {
			PrintWriter out = response.getWriter();

			// The tenant comes from the session here, but from the asp_cod request parameter in
			// trackEmail.
			String tenantID = (String) request.getSession().getAttribute(
					"asp_cod");
			tenantID = Utils.getTenantID(tenantID);

			// mail id
			String mailID = request.getParameter("mailID");
			mailID = Utils.nullToSpace(mailID);

			// task num
			String c_taskNum = request.getParameter("c_taskNum");
			c_taskNum = Utils.nullToSpace(c_taskNum);

			// language
			String language = request.getParameter("language");
			language = Utils.nullToSpace(language);

			// The trace rows are fetched first and then passed back to the same bean to be
			// rendered as XML.
			List<HashMap<String, String>> list = mailInfSesLocal.getMailTrace(
					tenantID, mailID, c_taskNum);

			// xml
			String mailTraceXML = mailInfSesLocal.getmailTraceXML(tenantID,
					language, list);

			out.write(mailTraceXML);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tries x-forwarded-for, then Proxy-Client-IP, then WL-Proxy-Client-IP, and moves on when a
	 * value is null, empty or "unknown". It falls back to the socket address.
	 */
	private String getIpAddress(HttpServletRequest request) {
		String ipAddress = request.getHeader("x-forwarded-for");
		if (ipAddress == null || ipAddress.length() == 0
				|| "unknown".equalsIgnoreCase(ipAddress)) {
			ipAddress = request.getHeader("Proxy-Client-IP");
		}
		if (ipAddress == null || ipAddress.length() == 0
				|| "unknown".equalsIgnoreCase(ipAddress)) {
			ipAddress = request.getHeader("WL-Proxy-Client-IP");
		}
		if (ipAddress == null || ipAddress.length() == 0
				|| "unknown".equalsIgnoreCase(ipAddress)) {
			ipAddress = request.getRemoteAddr();
		}
		return ipAddress;
	}
}

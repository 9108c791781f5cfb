/*
 * Reads and writes mail, group-mail, template, refused-address, signature, address-book,
 * operation-log and schedule rows in a tenant's database through DBManipulation1. Public methods
 * go through private helpers. db picks the tenant; rows and one run a query and close the
 * connection; exec runs a sequence of updates on one connection; fail logs an error and wraps it
 * as an EJBException. List screens share grid and page to build the XML table and its paging
 * block, and use and to grow a where clause together with its parameters. Call setService first
 * for methods that take no tenant, and to set the ip and user written to error logs.
 */
package doclib;

import common.db.DBManipulation1;
import common.log.Logger;
import common.mail.Mail;
import common.utils.Utils;

import enterbean.EntAsp;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.ejb.EJBException;

import trade.baseinfo.TradeflowregBean;

/**
 * Mails and their bodies (ts_mail, ts_mailbody), group mails and EDM tasks (ts_groupmail, ts_groupmailtrack) with their
 * approval, mail templates, refused addresses, signatures, the staff address book, schedules (ts_plandefine) and the
 * document operation log.
 */
public class DocInfSesBean {
	static Logger log = new Logger();

	/**
	 * Set only by setService. asp_cod is the fallback tenant; ip and usr_id appear only in error
	 * logs.
	 */
	private String asp_cod;
	private String ip;
	private String usr_id;

	//getOneDetail的各列
	private static final String MAIL_COLS = "m.c_user, m.c_from, m.c_gesnum, m.c_folder, m.c_mailadd, m.c_cc, m.c_subject, b.c_body,"
			+ " m.c_filenam, m.c_size, m.c_readflg, m.c_senddate, m.c_delflg, m.c_receiptflg, m.c_direct, m.c_bcc, m.c_bodyid,"
			+ " m.c_priority, m.c_id, m.c_tasknum, m.c_sendstatus from ts_mail m left join ts_mailbody b on b.c_bodyid = m.c_bodyid";

	//ts_groupmail的各列，getOneGroupMail以此为键（c_filename为c_filenam）
	private static final String[] GROUPMAIL_COLS = { "c_tasknum", "c_tasknam", "c_type", "c_status", "c_subject", "c_bodyid",
			"c_direction", "c_sendername", "c_from", "c_to", "c_filenam", "c_senddate", "c_usrnum", "c_trkflg", "c_flownum" };

	//ts_plandefine的列数
	private static final int PLAN_COLS = 47;

	//收件人的发送状态(ts_mail.c_sendstatus 1-4)
	private static final String[] SEND_STATUS = { "待发送", "已发出", "发送失败", "已删除" };

	public void setService(String asp_cod, String ip, String usr_id) {
		this.asp_cod = asp_cod;
		this.ip = ip;
		this.usr_id = usr_id;
	}

	//租户库：未给租户时为setService的租户，再无则为本次请求的租户
	private DBManipulation1 db(String tenantID) {
		// A blank or null tenant falls back to the asp_cod from setService. Each call opens a new
		// connection, and the caller must close it.
		return new DBManipulation1("usr", tenantID == null || tenantID.trim().equals("") ? asp_cod : tenantID.trim());
	}

	/**
	 * Runs one query with positional values and returns one ArrayList of column values per row.
	 * The finally block closes the connection whether the query succeeded or failed.
	 */
	private ArrayList rows(String tenantID, String method, String strSql, int columns, Object... values) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = db(tenantID);
			return dbManipulation.execSQL(strSql, columns, values);
		} catch (Exception e) {
			throw fail(method, strSql, e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//第一行第一列，无行时为""
	private String one(String tenantID, String method, String strSql, Object... values) {
		ArrayList al = rows(tenantID, method, strSql, 1, values);
		// The first column of the first row, trimmed; no rows give "".
		return al.isEmpty() ? "" : ((String) ((ArrayList) al.get(0)).get(0)).trim();
	}

	//依次执行 sql 与其参数(Object[])，同一连接
	private void exec(String tenantID, String method, Object... sqlAndValues) {
		DBManipulation1 dbManipulation = null;
		// Tracks the statement that is running so fail logs the one that failed and not the first.
		String strSql = "";
		try {
			dbManipulation = db(tenantID);
			for (int i = 0; i < sqlAndValues.length; i += 2) {
				strSql = (String) sqlAndValues[i];
				dbManipulation.execUpdate(strSql, (Object[]) sqlAndValues[i + 1]);
			}
		} catch (Exception e) {
			throw fail(method, strSql, e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	/**
	 * Returns the exception instead of throwing it, so callers write throw fail(...) and the
	 * compiler sees that the path ends there.
	 */
	private EJBException fail(String method, String strSql, Exception e) {
		log.writeLog("ERROR", ip, usr_id, "DocInfSesBean", method, strSql + ";" + e.getMessage());
		return new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
	}

	/**
	 * Wraps values in one Object[] so that, inside exec's varargs, each statement's values stay a
	 * single element next to its SQL string.
	 */
	private static Object[] args(Object... values) {
		return values;
	}

	//各行依次展开为一个Vector
	private static Vector flat(ArrayList rows) {
		Vector v = new Vector();
		for (Object row : rows) {
			v.addAll((ArrayList) row);
		}
		return v;
	}

	//<root>起的表格：head各列名、rows(行id与各单元格)中第pageIndex页(pageCount为0时全部)；不含</root>
	private static StringBuffer grid(String[] head, ArrayList rows, int pageCount, int pageIndex) {
		// pageIndex starts at 1, and values below 1 count as 1. With 25 rows, pageCount 10 and
		// pageIndex 3 give from 20 and to 25. A page past the end gives from = to = 25 and no
		// rows.
		int from = pageCount > 0 ? Math.min(rows.size(), pageCount * (Math.max(pageIndex, 1) - 1)) : 0;
		int to = pageCount > 0 ? Math.min(rows.size(), from + pageCount) : rows.size();
		StringBuffer xml = new StringBuffer("<root><metadata category=\"head\">");
		for (String h : head) {
			xml.append("<column>").append(h).append("</column>");
		}
		xml.append("</metadata><metadata category=\"grid\"><rows name=\"grid1\">");
		for (Object o : rows.subList(from, to)) {
			ArrayList row = (ArrayList) o;
			// Column 0 is the row id and not a cell. This is why the list queries select their key
			// twice: once as the id and once as the first visible cell.
			xml.append("<row id=\"").append(Utils.replaceCharForXml((String) row.get(0))).append("\">");
			for (int i = 1; i < row.size(); i++) {
				// Cells are trimmed and escaped, while the id is only escaped. Every column must
				// be a non-null String here.
				xml.append("<cell>").append(Utils.replaceCharForXml(((String) row.get(i)).trim())).append("</cell>");
			}
			xml.append("</row>");
		}
		return xml.append("</rows></metadata>");
	}

	/**
	 * Closes the <root> opened by grid. total is the count of all matching rows, not only the ones
	 * on the page.
	 */
	private static StringBuffer page(StringBuffer xml, int total, int pageCount, int pageIndex) {
		return xml.append("<metadata category=\"pageControl\"><totalCount>").append(total).append("</totalCount><pageCount>")
				.append(pageCount).append("</pageCount><pageIndex>").append(pageIndex).append("</pageIndex></metadata></root>");
	}

	//value非空时加上 and cond（cond中的?取value；like时取小写的%value%）
	private static String and(List params, String value, String cond) {
		// The parameter and the condition are added together, so the ? marks and the values stay
		// in the same order as the where clause grows. For a like condition the value is trimmed,
		// lower-cased and wrapped in %, and its own backslash, % and _ are escaped; ' Ab_' becomes
		// %ab\_%. The conditions lower() their columns, so the match ignores case.
		if (value == null || value.trim().equals(""))
			return "";
		params.add(cond.contains(" like ") ? "%" + Utils.specCharInSQL(value.trim().toLowerCase()) + "%" : value.trim());
		return " and " + cond;
	}

	/*************************** 邮件 ***************************/

	//邮件详细：0用户 1本方邮箱 2客户 3文件夹 4对方地址 5抄送 6主题 7内容 8附件 9大小 10已读 11时间 12删除标志 13回执 14方向 15密送
	//16内容号 17优先级 18编号 19任务号 20发送状态；无此邮件时为空
	public Vector getOneDetail(String asp_cod, String folder, String mailadd, String user, int mailId) {
		// The row is chosen by mailId alone; no match gives an empty Vector.
		return flat(rows(asp_cod, "getOneDetail", "select " + MAIL_COLS + " where m.c_id = ?", 21, mailId));
	}

	public String getBodyidById(String asp_cod, int mailId) {
		return one(asp_cod, "getBodyidById", "select c_bodyid from ts_mail where c_id = ?", mailId);
	}

	public void delOneEx(String asp_cod, int mailId, String flag) {
		// Trace rows are deleted before the mail, on the same connection.
		exec(asp_cod, "delOneEx", "delete from ts_mailtrace where c_mailid = ?", args(mailId), "delete from ts_mail where c_id = ?",
				args(mailId));
	}

	//用户的上一封(direction为up)或下一封邮件：{cid}，没有时为null
	public HashMap getOneMailUpDn(HashMap currtMail) {
		boolean up = "up".equals(currtMail.get("direction"));
		// For up, this takes the largest id below cid, otherwise the smallest id above it. With
		// ids 3, 7 and 9 and cid 7, up gives 3 and down gives 9. A missing cid counts as 0, so
		// down finds the user's first mail. The blank tenant means the setService tenant is used.
		String id = one("", "getOneMailUpDn", "select " + (up ? "max" : "min") + "(c_id) from ts_mail where c_user = ? and c_id "
				+ (up ? "<" : ">") + " ?", currtMail.get("userID"), Integer.valueOf(Utils.nullToDefault((String) currtMail.get("cid"), "0")));
		// An empty answer from one means there is no neighbouring mail.
		if (id.equals(""))
			return null;
		HashMap hm = new HashMap();
		hm.put("cid", id);
		return hm;
	}

	//跟进记录打开时：把该用户同主题、同地址、同时间的邮件的已读标志设为readflg
	public void setMailReadFlgByTrk(String asp_cod, String usr, String subject, String makdate, String mailadd, String trkeml,
			String readflg) {
		// Several rows can change when they share the user, subject, address and send time.
		exec(asp_cod, "setMailReadFlgByTrk", "update ts_mail set c_readflg = ? where c_user = ? and c_subject = ? and c_mailadd = ?"
				+ " and c_senddate = ?", args(readflg, usr, subject, mailadd, makdate));
	}

	public String getMailbodyByBodyid(String tenantID, String bodyid) {
		return one(tenantID, "getMailbodyByBodyid", "select c_body from ts_mailbody where c_bodyid = ?", bodyid);
	}

	//内容超过maxLength时截断
	public void insertMailBody(String asp_cod, String bodyid, String body, int maxLength) {
		// A null body is stored as empty. Length counts UTF-16 chars: with maxLength 5, 'abcdefg'
		// is stored as 'abcde'.
		body = Utils.nullToSpace(body);
		exec(asp_cod, "insertMailBody", "insert into ts_mailbody (c_bodyid, c_body) values (?, ?)",
				args(bodyid, body.length() > maxLength ? body.substring(0, maxLength) : body));
	}

	public void updateMailbodyByBodyid(String tenantID, String body, String bodyid) {
		exec(tenantID, "updateMailbodyByBodyid", "update ts_mailbody set c_body = ? where c_bodyid = ?", args(body, bodyid));
	}

	//经SMTP重发各邮件，发出的状态为2、失败的为3；全部发出时为true
	public boolean batchresendMail(String asp_cod, String[] mailids, String usr) {
		boolean all = true;
		for (String id : mailids) {
			if (id.trim().equals(""))
				continue;
			Vector v = getOneDetail(asp_cod, "", "", "", Integer.parseInt(id.trim()));
			if (v.isEmpty()) {
				all = false;
				continue;
			}
			// One timestamp serves as both the header send date and the stored c_senddate.
			Timestamp now = new Timestamp(System.currentTimeMillis());
			String status = "2";
			try {
				Mail mail = new Mail("");
				mail.setFrom((String) v.get(1));
				mail.setTo((String) v.get(4));
				mail.setCopyTo((String) v.get(5));
				mail.setSubject((String) v.get(6));
				mail.setBody((String) v.get(7));
				mail.setPriority((String) v.get(17));
				mail.setSendDate(now.toString());
				// The attachment folder uses the original send date with its dashes removed, cut
				// to 8 characters, so yyyy-MM-dd HH:mm:ss gives yyyyMMdd. The full path is
				// <base>Entsoft/enterdoc.war[/tenant]/EnterMail/<date>/<from>/<tasknum>/<name>,
				// and the tenant part is left out for DBA.
				String date = ((String) v.get(11)).replace("-", "");
				for (String name : ((String) v.get(8)).split(";")) {
					File file = new File(EntAsp.getEntsoftPath(asp_cod) + "Entsoft/enterdoc.war" + (Utils.getTenantID(asp_cod).equals("DBA")
							? "" : "/" + asp_cod) + "/EnterMail/" + (date.length() > 8 ? date.substring(0, 8) : date) + "/" + v.get(1) + "/"
							+ v.get(19) + "/" + name);
					// Blank names and files that are not there are skipped, so the mail still goes
					// out without them.
					if (!name.trim().equals("") && file.isFile())
						mail.addFileAffix(file.getPath());
				}
				mail.send();
			} catch (Exception e) {
				log.writeLog("ERROR", ip, usr, "DocInfSesBean", "batchresendMail", id + ":" + e.getMessage());
				status = "3";
				all = false;
			}
			// The status is written whether the send succeeded or failed. If this update fails,
			// exec throws and the remaining ids are not processed.
			exec(asp_cod, "batchresendMail", "update ts_mail set c_sendstatus = ?, c_senddate = ? where c_id = ?", args(status, now,
					Integer.valueOf(id.trim())));
		}
		return all;
	}

	/*************************** 群发邮件 ***************************/

	public void addGroupMailTrack(String tenantID, String user, String tasknum, Timestamp senddate, String subject, int count,
			String type) {
		// The counters start at zero, and c_total is the number of recipients given.
		exec(tenantID, "addGroupMailTrack", "insert into ts_groupmailtrack (c_tasknum, c_type, c_user, c_senddate, c_subject, c_total,"
				+ " c_sent, c_unablesend, c_bounce, c_read, c_reply) values (?, ?, ?, ?, ?, ?, 0, 0, 0, 0, 0)",
				args(tasknum, type, user, senddate, subject, count));
	}

	public void saveOrUpdateGroupMail(String tenantID, String tasknum, String tasknam, String from, String to, String subject,
			String bodyid, String status, Timestamp senddate, String filename, String usrnum, String direction, String trkflg, String type) {
		saveOrUpdateGroupMail(tenantID, tasknum, tasknam, from, to, subject, bodyid, status, senddate, filename, usrnum, direction, trkflg,
				type, "");
	}

	//有此任务号时修改，否则新增
	public void saveOrUpdateGroupMail(String tenantID, String tasknum, String tasknam, String from, String to, String subject,
			String bodyid, String status, Timestamp senddate, String filename, String usrnum, String direction, String trkflg, String type,
			String sendername) {
		// The 15 values are in the same order as cols, with tasknum last, so one array binds both
		// the insert and the update. c_updatedate is always set to now.
		Object[] values = args(tasknam, from, to, subject, bodyid, status, senddate, filename, usrnum, direction, trkflg, type, sendername,
				new Timestamp(System.currentTimeMillis()), tasknum);
		String cols = "c_tasknam, c_from, c_to, c_subject, c_bodyid, c_status, c_senddate, c_filename, c_usrnum, c_direction, c_trkflg,"
				+ " c_type, c_sendername, c_updatedate, c_tasknum";
		// A blank result from one means the task number is not stored yet.
		if (one(tenantID, "saveOrUpdateGroupMail", "select c_tasknum from ts_groupmail where c_tasknum = ?", tasknum).equals("")) {
			exec(tenantID, "saveOrUpdateGroupMail", "insert into ts_groupmail (" + cols + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					values);
		} else {
			// Removing ', c_tasknum' and then turning each comma into ' = ?,' gives 'c_tasknam =
			// ?, c_from = ?, … c_updatedate'. The added ' = ? where c_tasknum = ?' then puts
			// tasknum last, where the array has it.
			exec(tenantID, "saveOrUpdateGroupMail", "update ts_groupmail set " + cols.replace(", c_tasknum", "").replace(",", " = ?,")
					+ " = ? where c_tasknum = ?", values);
		}
	}

	//群发邮件的各列（键见GROUPMAIL_COLS，c_senddate为Timestamp文本）；无此任务时为空
	public Map getOneGroupMail(String tenantID, String tasknum) {
		ArrayList al = rows(tenantID, "getOneGroupMail", "select " + String.join(", ", GROUPMAIL_COLS).replace("c_filenam", "c_filename")
				+ " from ts_groupmail where c_tasknum = ?", GROUPMAIL_COLS.length, tasknum);
		HashMap hm = new HashMap();
		if (!al.isEmpty()) {
			ArrayList row = (ArrayList) al.get(0);
			for (int i = 0; i < GROUPMAIL_COLS.length; i++) {
				String value = ((String) row.get(i)).trim();
				// c_senddate is parsed with Timestamp.valueOf and printed again in the yyyy-mm-dd
				// hh:mm:ss.f form. Text in any other format throws IllegalArgumentException.
				hm.put(GROUPMAIL_COLS[i], GROUPMAIL_COLS[i].equals("c_senddate") && !value.equals("") ? Timestamp.valueOf(value).toString() : value);
			}
		}
		return hm;
	}

	//任务的收件人（无任务号时为用户的全部收件人）：{strXML(<root>起、不含</root>), totalnum}；operate为fail/bounce/read/reply时只取该类
	public HashMap getGroupMailList(String asp_cod, String tasknum, String user, String operate, int pageCount, int pageIndex) {
		ArrayList params = new ArrayList();
		// A task number takes precedence over the user. When both are blank, the only filter is
		// the OUT direction.
		String where = tasknum.equals("") ? and(params, user, "c_user = ?") : and(params, tasknum, "c_tasknum = ?");
		where += operate.equals("fail") ? " and c_sendstatus = '3'" : operate.equals("bounce") ? " and c_bounceflg = 'Y'"
				: operate.equals("read") ? " and c_receiptflg = 'Y'" : operate.equals("reply") ? " and c_replyflg = 'Y'" : "";
		ArrayList al = rows(asp_cod, "getGroupMailList", "select c_id, c_mailadd, isnull(c_sendstatus,'1'), isnull(c_bounceflg,'N'),"
				+ " isnull(c_receiptflg,'N'), isnull(c_replyflg,'N') from ts_mail where c_direct = 'OUT'" + where + " order by c_id", 6,
				params.toArray());
		for (Object o : al) {
			ArrayList row = (ArrayList) o;
			// isnull turns a missing status into '1'; non-numeric text throws. The code is
			// replaced by its label in place before grid builds the cells, so code 2 shows the
			// second SEND_STATUS entry.
			int status = Integer.parseInt(((String) row.get(2)).trim());
			row.set(2, SEND_STATUS[status >= 1 && status <= 4 ? status - 1 : 0]);
		}
		HashMap hm = new HashMap();
		hm.put("strXML", grid(new String[] { "收件人", "发送状态", "退信", "已读回执", "已回复" }, al, pageCount, pageIndex));
		// totalnum counts every matching recipient. strXML holds only the requested page and has
		// no paging block.
		hm.put("totalnum", String.valueOf(al.size()));
		return hm;
	}

	//用户的群发邮件列表
	public StringBuffer getListForGroupMailXML(String tenantID, String user, String subject, String sender, String status, String bdate,
			String edate, int pageCount, int pageIndex) {
		ArrayList params = new ArrayList();
		params.add(user);
		// The user is always the first parameter, to match c_usrnum = ? in the SQL. ' 23:59:59' is
		// added to edate so the whole last day is included: edate D becomes D 23:59:59.
		String where = and(params, subject, "lower(c_subject) like ?") + and(params, sender, "lower(c_from) like ?") + and(params, status, "c_status = ?")
				+ and(params, bdate, "c_senddate >= ?") + and(params, Utils.nullToSpace(edate).trim().equals("") ? "" : edate.trim()
						+ " 23:59:59", "c_senddate <= ?");
		ArrayList al = rows(tenantID, "getListForGroupMailXML", "select c_tasknum, c_tasknum, isnull(c_tasknam,''), isnull(c_subject,''),"
				+ " isnull(c_from,''), c_senddate, isnull(c_status,''), isnull(c_flownum,'') from ts_groupmail where c_usrnum = ?"
				+ where + " order by c_senddate desc", 8, params.toArray());
		return page(grid(new String[] { "任务号", "任务名称", "主题", "发件人", "发送时间", "状态", "流程号" }, al, pageCount, pageIndex),
				al.size(), pageCount, pageIndex);
	}

	public void delGroupMailList(String asp_cod, String tasknum, String usr) {
		// Recipient mails, then tracking rows, then the task itself are deleted by task number,
		// all on one connection.
		exec(asp_cod, "delGroupMailList", "delete from ts_mail where c_tasknum = ?", args(tasknum),
				"delete from ts_groupmailtrack where c_tasknum = ?", args(tasknum), "delete from ts_groupmail where c_tasknum = ?", args(tasknum));
	}

	//删除用户自己的一个群发邮件
	public void delOneGroupMail(String tenantID, String usr, String tasknum) {
		// The subquery limits the tracking delete to tasks that usr owns, and the second delete
		// checks c_usrnum. Another user's task number therefore removes nothing.
		exec(tenantID, "delOneGroupMail", "delete from ts_groupmailtrack where c_tasknum = ? and c_tasknum in (select c_tasknum from"
				+ " ts_groupmail where c_usrnum = ?)", args(tasknum, usr), "delete from ts_groupmail where c_tasknum = ? and c_usrnum = ?",
				args(tasknum, usr));
	}

	//从环节btacheseqno起送审
	public void doAudit(String tenantID, String grpMailId, String strwhere, String btacheseqno, String flownum) {
		// With >=, the given step itself is the first candidate.
		flowTo(tenantID, grpMailId, btacheseqno, ">=", flownum);
	}

	//环节tacheseqno审批通过，转下一环节
	public void doPass(String grpMailId, String strwhere, String tacheseqno, String usr, String flownum, String appdec) {
		// With >, the search starts after the step that was just approved, using the setService
		// tenant.
		flowTo(asp_cod, grpMailId, tacheseqno, ">", flownum);
	}

	public void doBack(String grpMailId, String strwhere, String usr, String flownum, String appdec) {
		// Status 6 marks the task as sent back; its flow number is kept.
		exec(asp_cod, "doBack", "update ts_groupmail set c_status = '6' where c_tasknum = ?", args(grpMailId));
	}

	//找环节号 op seqno 的第一个审批环节：有则转入该环节(状态3)，没有则审批完成(状态4)
	private void flowTo(String tenantID, String grpMailId, String seqno, String op, String flownum) {
		// Text from the first '*' on is dropped, so '20*1' becomes 20, and the rest must be an
		// integer. next is the smallest matching step number, or "" when none is left.
		seqno = seqno.indexOf("*") >= 0 ? seqno.substring(0, seqno.indexOf("*")) : seqno;
		String next = one(tenantID, "flowTo", "select min(c_tacheseqno) from tbt_tradeflowsetting where c_flowcode = 'groupmailflow'"
				+ " and isnull(c_flownum,'') = ? and c_tacheseqno " + op + " ?", Utils.nullToSpace(flownum), Integer.valueOf(seqno));
		// With no further step the task becomes 4 (approved); otherwise it becomes 3 and waits at
		// that step.
		exec(tenantID, "flowTo", "update ts_groupmail set c_status = ?, c_flownum = ? where c_tasknum = ?", args(next.equals("") ? "4" : "3",
				flownum, grpMailId));
		if (!next.equals("")) {
			// The step is routed to the staff member linked to the task owner's user record; no
			// link gives "".
			String stfnum = one(tenantID, "flowTo", "select u.c_stf_id from ts_groupmail g, ts_usr u where u.c_id = g.c_usrnum and g.c_tasknum = ?",
					grpMailId);
			new TradeflowregBean(tenantID).doAddtradeflowmove("groupmailflow", grpMailId, next, stfnum, flownum);
		}
	}

	/*************************** 邮件模板 ***************************/

	//各模板：编号、名称、内容、类型、c_ex2、c_ex3、用户、内容号
	public Vector getmailmoduleFineByUsr(String tenantID, String usr, int type) {
		// Eight items per template, in id order.
		return flat(rows(tenantID, "getmailmoduleFineByUsr", "select c_id, c_modulenam, c_moduletext, c_type, isnull(c_ex2,''),"
				+ " isnull(c_ex3,''), c_usr, isnull(c_bodyid,'') from ts_mailmodule where c_usr = ? and c_type = ? order by c_id", 8, usr, type));
	}

	//各模板：用户、名称、c_ex3；cond为调用者给定的附加条件
	public Vector getmailmoduleNameFineByUsr(String tenantID, String usr, int type, String cond) {
		// cond is inserted as SQL text after the type test, so it must be empty or begin with a
		// connective such as and.
		return flat(rows(tenantID, "getmailmoduleNameFineByUsr", "select c_usr, c_modulenam, isnull(c_ex3,'') from ts_mailmodule"
				+ " where c_usr = ? and c_type = ? " + Utils.nullToSpace(cond) + " order by c_id", 3, usr, type));
	}

	//flag为1时取回复/转发模板，否则取群发模板
	public String getOnemailmodule(String tenantID, String usr, String modulenam, String flag) {
		// Template type 4 is used for reply and forward, and type 0 for group mail.
		return one(tenantID, "getOnemailmodule", "select c_moduletext from ts_mailmodule where c_usr = ? and c_modulenam = ? and c_type = ?",
				usr, modulenam, "1".equals(flag) ? 4 : 0);
	}

	//oper：I新增 U修改(oldnam为原名称) D删除；type为空时为群发模板(0)
	public void mailmoduleOperate(String tenantID, String oper, String usr, String modulenam, String moduletext, String type, String ex2,
			String ex3, String oldnam, String bodyid) {
		// A type that is not numeric throws NumberFormatException before any SQL runs.
		Integer t = Integer.valueOf(Utils.nullToDefault(type, "0").trim());
		if (oper.equals("I")) {
			exec(tenantID, "mailmoduleOperate", "insert into ts_mailmodule (c_usr, c_modulenam, c_moduletext, c_type, c_ex2, c_ex3, c_bodyid,"
					+ " c_time) values (?, ?, ?, ?, ?, ?, ?, getdate())", args(usr, modulenam, moduletext, t, ex2, ex3, bodyid));
		} else if (oper.equals("U")) {
			exec(tenantID, "mailmoduleOperate", "update ts_mailmodule set c_modulenam = ?, c_moduletext = ?, c_ex2 = ?, c_ex3 = ?,"
					+ " c_time = getdate() where c_usr = ? and c_modulenam = ? and c_type = ?", args(modulenam, moduletext, ex2, ex3, usr,
					Utils.nullToDefault(oldnam, modulenam), t));
		} else if (oper.equals("D")) {
			// Any other oper value does nothing.
			exec(tenantID, "mailmoduleOperate", "delete from ts_mailmodule where c_usr = ? and c_modulenam = ? and c_type = ?",
					args(usr, modulenam, t));
		}
	}

	/*************************** 拒收地址、签名、地址簿 ***************************/

	//用户拒收的地址（hlpmark为查找内容）
	public String getmailrefuseFineByUsr(String asp_cod, String usr, String hlpmark, int pageCount, int pageIndex) {
		ArrayList params = new ArrayList();
		params.add(usr);
		ArrayList al = rows(asp_cod, "getmailrefuseFineByUsr", "select c_id, c_email, c_time from ts_mailrefuse where c_usr = ?"
				+ and(params, hlpmark, "lower(c_email) like ?") + " order by c_email", 3, params.toArray());
		return page(grid(new String[] { "邮箱地址", "时间" }, al, pageCount, pageIndex), al.size(), pageCount, pageIndex).toString();
	}

	//action：add新增 upd修改(oldemail改为email) del删除；答 success，已有该地址时为 exist
	public String mailrefuseOperateStr(String asp_cod, String action, String usr, String email, String oldemail, String arg5, String arg6,
			String arg7, String arg8) {
		// The duplicate test ignores case, so adding A@x when a@x exists answers exist. It is
		// skipped for del and when email equals oldemail ignoring case, so an update that only
		// changes case goes through.
		if (!action.equals("del") && !email.equalsIgnoreCase(oldemail) && !one(asp_cod, "mailrefuseOperateStr",
				"select c_id from ts_mailrefuse where c_usr = ? and lower(c_email) = lower(?)", usr, email).equals(""))
			return "exist";
		if (action.equals("add"))
			exec(asp_cod, "mailrefuseOperateStr", "insert into ts_mailrefuse (c_usr, c_email, c_time) values (?, ?, getdate())",
					args(usr, email));
		else if (action.equals("upd"))
			exec(asp_cod, "mailrefuseOperateStr", "update ts_mailrefuse set c_email = ?, c_time = getdate() where c_usr = ? and c_email = ?",
					args(email, usr, oldemail));
		else if (action.equals("del"))
			exec(asp_cod, "mailrefuseOperateStr", "delete from ts_mailrefuse where c_usr = ? and c_email = ?", args(usr, email));
		else
			return "error";
		return "success";
	}

	public Vector getmailsignFineByUsr(String asp_cod, String usr, int flg) {
		Vector v = new Vector();
		// Only the signature texts, in id order.
		for (Object row : rows(asp_cod, "getmailsignFineByUsr", "select c_text from ts_mailsign where c_usr = ? and c_flg = ? order by c_id",
				1, usr, flg))
			v.add(((ArrayList) row).get(0));
		return v;
	}

	//用户在该邮箱的签名：{c_id, c_mailadd, c_text}，没有时为空
	public Map<String, Object> getautographBymail(String email, String usr, String tenantID) {
		// The address is trimmed and compared without case. When there are several signatures, the
		// lowest c_id wins.
		ArrayList al = rows(tenantID, "getautographBymail", "select c_id, c_mailadd, c_text from ts_mailsign where c_usr = ?"
				+ " and lower(c_mailadd) = lower(?) order by c_id", 3, usr, Utils.nullToSpace(email).trim());
		Map<String, Object> map = new HashMap<String, Object>();
		if (!al.isEmpty()) {
			ArrayList row = (ArrayList) al.get(0);
			map.put("c_id", row.get(0));
			map.put("c_mailadd", row.get(1));
			map.put("c_text", row.get(2));
		}
		return map;
	}

	//在职员工地址簿，每人10项：工号、邮箱(;分隔)、姓名、电话、部门号、部门名称、性别、用户、在职标志、显示邮箱标志
	public Vector getmailbookFineByUsr(String asp_cod, String usr) {
		// The phone item is always ''. c_mrk = 'Y' limits the list to staff marked in service. The
		// left joins keep staff who have no department or user, and isnull turns those fields into
		// ''. Staff linked to several users appear once per user.
		return flat(rows(asp_cod, "getmailbookFineByUsr", "select s.c_stfnum, isnull(s.c_eml,''), isnull(s.c_stfnam,''), '', isnull(s.c_dptnum,''),"
				+ " isnull(d.c_dptnam,''), isnull(s.c_sex,''), isnull(u.c_id,''), isnull(s.c_mrk,''), isnull(s.c_emldsp,'') from ta_stfcod s"
				+ " left join ta_dptcod d on d.c_dptcod = s.c_dptnum left join ts_usr u on u.c_stf_id = s.c_stfnum where s.c_mrk = 'Y'"
				+ " order by s.c_stfnum", 10));
	}

	/*************************** 文档 ***************************/

	//文档路径fiNo的文件名
	public String getNamBydir(String tenantID, String fiNo, String type) {
		// Only the last element of the path is kept, so a/b/c.doc gives c.doc; null gives "".
		return new File(Utils.nullToSpace(fiNo)).getName();
	}

	//文档操作日志（ts_oprlog）：时间、用户、目录、文件、操作
	public StringBuffer getStatForXML(String tenantID, String modNum, String search, String usr, int pageCount, int pageIndex,
			String strorder, String colid, String bdate, String edate, String userid, String status) {
		ArrayList params = new ArrayList();
		String where = and(params, search, "lower(c_oprdsc) like ?") + and(params, bdate, "c_oprtim >= ?")
				+ and(params, Utils.nullToSpace(edate).trim().equals("") ? "" : edate.trim() + " 23:59:59", "c_oprtim <= ?")
				+ and(params, userid, "c_usr_id = ?") + and(params, status, "c_oprtyp = ?");
		String[] cols = { "oprtim", "usr_id", "modid", "oprdsc", "oprtyp" };
		// colid chooses a column only when it is one of the five names; anything else sorts by
		// time. Any strorder other than asc sorts descending.
		String by = Arrays.asList(cols).contains(colid) ? "c_" + colid : "c_oprtim";
		// c_oprtim is selected twice: once as the row id and once as the first cell.
		ArrayList al = rows(tenantID, "getStatForXML", "select c_oprtim, c_oprtim, c_usr_id, isnull(c_modid,''), isnull(c_oprdsc,''),"
				+ " isnull(c_oprtyp,'') from ts_oprlog where 1 = 1" + where + " order by " + by + ("asc".equalsIgnoreCase(strorder) ? "" : " desc"),
				6, params.toArray());
		return page(grid(new String[] { "时间", "用户", "目录", "文件", "操作" }, al, pageCount, pageIndex), al.size(), pageCount, pageIndex);
	}

	/*************************** 日程 ***************************/

	//新增一条安排（各参数依次为ts_plandefine第1..46列），返回其编号
	public int addOneintoplanDefine(String tenantID, String usr, String type, String bday, String bhour, String bmin, String eday,
			String ehour, String emin, String allday, String priority, String remind, String remindhour, String remindmin, String place,
			String title, String body, String gesnum, String gesnam, String connam, String result, String remark, String rate, String status,
			String share, String dptcod, String stfnum, String relnum, String reltyp, String attach, String repeat, String repeattyp,
			String repeatend, String url, String creator, Timestamp crtdate, Timestamp upddate, Timestamp finishdate, String updman,
			String ex1, String ex2, String ex3, String ex4, String ex5, String sdate, String edate, String ex6) {
		// The 46 values follow the table's column order after the identity column, which is filled
		// by default. The insert and scope_identity must share one connection, which is why this
		// method does not use exec.
		Object[] values = { usr, type, bday, bhour, bmin, eday, ehour, emin, allday, priority, remind, remindhour, remindmin, place, title,
				body, gesnum, gesnam, connam, result, remark, rate, status, share, dptcod, stfnum, relnum, reltyp, attach, repeat, repeattyp,
				repeatend, url, creator, crtdate, upddate, finishdate, updman, ex1, ex2, ex3, ex4, ex5, sdate, edate, ex6 };
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = db(tenantID);
			// ", ?".repeat(46) after default gives one placeholder per value.
			strSql = "insert into ts_plandefine values (default" + ", ?".repeat(values.length) + ")";
			dbManipulation.execUpdate(strSql, values);
			strSql = "select scope_identity()";
			// scope_identity gives the identity made by this insert on this connection.
			return Integer.parseInt((String) ((ArrayList) dbManipulation.execSQL(strSql, 1).get(0)).get(0));
		} catch (Exception e) {
			throw fail("addOneintoplanDefine", strSql, e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//一条安排的各列（0..46），无此安排时为空
	public ArrayList getOneFromplanDefine(String tenantID, int sernum) {
		ArrayList al = rows(tenantID, "getOneFromplanDefine", "select * from ts_plandefine where c_sernum = ?", PLAN_COLS, sernum);
		// Only the first row is returned; its indexes are the column positions, with c_sernum at
		// 0.
		return al.isEmpty() ? new ArrayList() : (ArrayList) al.get(0);
	}

	//删除用户自己的一条安排：删除时答""，否则答其原因
	public String delOneCheckFromplanDefine(String tenantID, int sernum, String usr) {
		// one() trims the owner, and the comparison with usr is exact and case-sensitive.
		String owner = one(tenantID, "delOneCheckFromplanDefine", "select c_usr from ts_plandefine where c_sernum = ?", sernum);
		if (owner.equals(""))
			return "无此安排";
		if (!owner.equals(usr))
			return "不能删除他人的安排";
		exec(tenantID, "delOneCheckFromplanDefine", "delete from ts_plandefine where c_sernum = ?", args(sernum));
		return "";
	}

	//用户在[dayFrom, dayTo]内（空为不限）的安排，按开始时间；typ非空时只取该类型
	private ArrayList plans(String tenantID, String usr, String dayFrom, String dayTo, String typ) {
		ArrayList params = new ArrayList();
		// A plan is kept when it begins on or before dayTo and ends on or after dayFrom, which
		// also includes plans that span the whole range. A plan from day 3 to day 8 matches the
		// range 5..6. A blank usr returns every user's plans.
		String where = and(params, usr, "c_usr = ?") + and(params, dayTo, "c_bday <= ?") + and(params, dayFrom, "c_eday >= ?")
				+ and(params, typ, "c_type = ?");
		return rows(tenantID, "plans", "select * from ts_plandefine where 1 = 1" + where + " order by c_bday, c_bhour, c_bmin, c_sernum",
				PLAN_COLS, params.toArray());
	}

	//各行的前width列依次展开
	private static ArrayList flat(ArrayList rows, int width) {
		ArrayList al = new ArrayList();
		// addAll copies each row's subList, so every row needs at least width columns.
		for (Object row : rows)
			al.addAll(((ArrayList) row).subList(0, width));
		return al;
	}

	//安排列表：每行43项（ts_plandefine前43列）
	public ArrayList getAllPlan(String asp_cod, String usr, String dayFrom, String dayTo) {
		// Only the first 43 of the 47 columns.
		return flat(plans(asp_cod, usr, dayFrom, dayTo, ""), 43);
	}

	//安排与任务：每行46项
	public ArrayList getAllPT(HashMap hm) {
		return flat(plans((String) hm.get("tenantID"), (String) hm.get("usr"), (String) hm.get("btime"), (String) hm.get("etime"), ""), 46);
	}

	//date当天的任务(类型T)：每行46项
	public ArrayList getAllTask(String asp_cod, String usr, String arg2, String arg3, String arg4, String date) {
		// Passing date as both bounds keeps the tasks that overlap that day.
		return flat(plans(asp_cod, usr, date, date, "T"), 46);
	}

	//[dayFrom, dayTo]内的安排，每条为一个Map
	public List<Object> getAllSchedule(Map<String, Object> params) {
		String[] keys = { "sernum", "usr", "type", "bday", "bhour", "bmin", "eday", "ehour", "emin", "allday", "priority" };
		List<Object> list = new ArrayList<Object>();
		for (Object o : plans((String) params.get("tenantID"), (String) params.get("usr"), (String) params.get("dayFrom"),
				(String) params.get("dayTo"), "")) {
			ArrayList row = (ArrayList) o;
			Map<String, Object> map = new HashMap<String, Object>();
			// Keys 0..10 follow the table's first eleven columns.
			for (int i = 0; i < keys.length; i++)
				map.put(keys[i], ((String) row.get(i)).trim());
			// A row index is the position in addOneintoplanDefine's values plus one for c_sernum,
			// so title at 14 there is 15 here, and likewise body 16, result 20 and status 23.
			map.put("title", ((String) row.get(15)).trim());
			map.put("body", ((String) row.get(16)).trim());
			map.put("result", ((String) row.get(20)).trim());
			map.put("status", ((String) row.get(23)).trim());
			list.add(map);
		}
		return list;
	}
}

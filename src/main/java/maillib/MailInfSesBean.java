/*
 * Records mail opens and read receipts, lists open records as an XML grid, imports raw messages
 * (queued .eml or .zip files, or one POP3 message by UID) into ts_mailbody and ts_mail, and adds
 * per-user auto-move rules. Every statement goes through rows or exec, which tag DBManipulation1
 * calls with the tenant and the calling method. fail logs an error and turns it into an
 * EJBException. File import runs in order: addimportMaillist queues a row with status 0,
 * importMailnew reads each queued file and sets status 1 or 2, and importEml parses each message
 * with header, text and quoted.
 */
package maillib;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterbean.EntSys;
import enterbean.RandomGUID;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.ejb.EJBException;
import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.UIDFolder;

import com.sun.mail.pop3.POP3Folder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mail tracking (opens, read receipts), mail files to import (.eml), auto-move rules.
 */
public class MailInfSesBean {
	static Logger log = new Logger();

	/**
	 * Matches one RFC 2047 encoded word of the form =?charset?B|Q?text?=. Group 1 is the charset,
	 * group 2 the encoding letter in either case, and group 3 the encoded text, which may not
	 * contain a question mark.
	 */
	private static final Pattern ENCODED_WORD = Pattern.compile("=\\?([^?]+)\\?([BbQq])\\?([^?]*)\\?=");

	/**
	 * Runs a select and returns its rows as lists of cells. columns must equal the number of
	 * selected expressions, and callers cast each cell to String.
	 */
	private ArrayList rows(String tenantID, String method, String strSql, int columns, Object... values) {
		return DBManipulation1.query(tenantID, "", "", "MailInfSesBean", method, strSql, columns, values);
	}

	private void exec(String tenantID, String method, String strSql, Object... values) {
		DBManipulation1.update(tenantID, "", "", "MailInfSesBean", method, strSql, values);
	}

	/**
	 * Returns the exception instead of throwing it, so callers write throw fail(...) and the
	 * branch visibly ends there. The message joins the current date, code 01, the internal-error
	 * text and the cause's message with semicolons.
	 */
	private static EJBException fail(String method, String strSql, Exception e) {
		log.writeLog("ERROR", "", "", "MailInfSesBean", method, strSql + ";" + e.getMessage());
		return new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
	}

	//一次打开记录
	public void updateMailTrace(String tenantID, String tasknum, int mailId, String ip, Timestamp openTime, Timestamp closeTime,
			String equipment) {
		// Inserts a new row on every call, so repeated opens of one mail give several trace rows,
		// which getMailTrace lists in time order.
		exec(tenantID, "updateMailTrace", "insert into ts_mailtrace (c_tasknum, c_mailid, c_ip, c_opentime, c_closetime, c_equipment)"
				+ " values (?, ?, ?, ?, ?, ?)", tasknum, mailId, ip, openTime, closeTime, equipment);
	}

	public void updateReceiptflg(String tenantID, String mailId) {
		// The id is trimmed and parsed, so a non-numeric id throws NumberFormatException before
		// any statement runs.
		exec(tenantID, "updateReceiptflg", "update ts_mail set c_receiptflg = 'Y' where c_id = ?", Integer.valueOf(mailId.trim()));
	}

	//首次打开的时间
	public void updateTrkRead(String tenantID, String mailId, Timestamp openTime) {
		// The is-null guard makes every later call match no row, so c_opentime keeps the first
		// open time recorded.
		exec(tenantID, "updateTrkRead", "update ts_mail set c_opentime = ? where c_id = ? and c_opentime is null", openTime,
				Integer.valueOf(mailId.trim()));
	}

	//邮件编号、用户、是否尚须提醒(空或Y须提醒)；无此邮件时为空
	public Vector getMailExpendFlag(HashMap<String, Object> hm) {
		// isnull turns a null c_msgremind into an empty string, which callers treat like Y: a
		// reminder is still due.
		ArrayList al = rows((String) hm.get("tenantID"), "getMailExpendFlag", "select c_id, c_user, isnull(c_msgremind,'') from ts_mail"
				+ " where c_id = ?", 3, Integer.valueOf(hm.get("c_id").toString().trim()));
		// Only the first row is used. With no such mail the result is an empty Vector, not null.
		return al.isEmpty() ? new Vector() : new Vector((ArrayList) al.get(0));
	}

	//已提醒过
	public void updateMailExpendFlag(HashMap<String, Object> hm) {
		exec((String) hm.get("tenantID"), "updateMailExpendFlag", "update ts_mail set c_msgremind = 'N' where c_id = ?",
				Integer.valueOf(hm.get("c_id").toString().trim()));
	}

	//邮件(mailID非空时)或任务的打开记录：mailid、mailadd、ip、opentime、equipment
	public List<HashMap<String, String>> getMailTrace(String tenantID, String mailID, String tasknum) {
		// A null or blank mailID switches the lookup to the task number.
		boolean byMail = !Utils.nullToSpace(mailID).trim().equals("");
		// The left join keeps trace rows whose mail row is gone, with an empty address. The single
		// parameter is the integer mail id or the task number, whichever condition was chosen.
		ArrayList al = rows(tenantID, "getMailTrace", "select t.c_mailid, isnull(m.c_mailadd,''), isnull(t.c_ip,''), t.c_opentime,"
				+ " isnull(t.c_equipment,'') from ts_mailtrace t left join ts_mail m on m.c_id = t.c_mailid where "
				+ (byMail ? "t.c_mailid = ?" : "t.c_tasknum = ?") + " order by t.c_opentime", 5, byMail ? (Object) Integer.valueOf(mailID.trim())
				: Utils.nullToSpace(tasknum));
		String[] keys = { "mailid", "mailadd", "ip", "opentime", "equipment" };
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Cells are matched to keys by position and trimmed, so the select list and keys must stay
		// in the same order.
		for (Object o : al) {
			HashMap<String, String> hm = new HashMap<String, String>();
			for (int i = 0; i < keys.length; i++)
				hm.put(keys[i], ((String) ((ArrayList) o).get(i)).trim());
			list.add(hm);
		}
		return list;
	}

	//打开记录表格：列头依language(en-us为英文)
	public String getmailTraceXML(String tenantID, String language, List<HashMap<String, String>> list) {
		String[] keys = { "mailadd", "ip", "opentime", "equipment" };
		// Only the exact string en-us gives English headings; null or any other value gives the
		// Chinese ones.
		String[] head = "en-us".equals(language) ? new String[] { "Receiver", "IP", "Open time", "Device" }
				: new String[] { "收件人", "IP地址", "打开时间", "设备" };
		StringBuffer xml = new StringBuffer("<root><metadata category=\"head\">");
		for (String h : head)
			xml.append("<column>").append(h).append("</column>");
		xml.append("</metadata><metadata category=\"grid\"><rows name=\"grid1\">");
		for (HashMap<String, String> hm : list) {
			xml.append("<row id=\"").append(Utils.replaceCharForXml(hm.get("mailid"))).append("\">");
			for (String key : keys)
				xml.append("<cell>").append(Utils.replaceCharForXml(hm.get(key))).append("</cell>");
			xml.append("</row>");
		}
		// totalCount is simply the size of the list passed in, since no paging is done here.
		return xml.append("</rows></metadata><metadata category=\"pageControl\"><totalCount>").append(list.size())
				.append("</totalCount></metadata></root>").toString();
	}

	public boolean mailContentExists(String tenantID, String mailId) {
		// A null mailId is treated as 0. The mail counts as having content only when its linked
		// body is non-empty.
		return !rows(tenantID, "mailContentExists", "select b.c_bodyid from ts_mail m, ts_mailbody b where b.c_bodyid = m.c_bodyid and m.c_id = ?"
				+ " and isnull(b.c_body,'') <> ''", 1, Integer.valueOf(Utils.nullToDefault(mailId, "0").trim())).isEmpty();
	}

	//从用户邮箱mailboxId(POP3)取UID为uid的邮件，存为邮件mailId的内容：答success，邮箱中无此邮件时答error
	public String receiveMailByUID(String tenantID, String userID, String mailboxId, String mailId, String uid) {
		// Reads host, port (110 when null), account and password of the mailbox, which must belong
		// to userID. With no such row, get(0) throws before the try block.
		ArrayList box = (ArrayList) rows(tenantID, "receiveMailByUID", "select c_pop3, isnull(c_pop3port,110), c_acc, c_pwd from ts_usrmail"
				+ " where c_id = ? and c_usr_id = ?", 4, Integer.valueOf(mailboxId.trim()), userID).get(0);
		Store store = null;
		try {
			store = Session.getInstance(new Properties()).getStore("pop3");
			store.connect(((String) box.get(0)).trim(), Integer.parseInt(((String) box.get(1)).trim()), ((String) box.get(2)).trim(),
					(String) box.get(3));
			POP3Folder inbox = (POP3Folder) store.getFolder("INBOX");
			// The folder is opened read-only, so reading does not delete or flag messages on the
			// server.
			inbox.open(Folder.READ_ONLY);
			Message[] messages = inbox.getMessages();
			// Prefetching UIDs for all messages lets getUID answer from the fetched data instead
			// of asking the server once per message.
			FetchProfile fp = new FetchProfile();
			fp.add(UIDFolder.FetchProfileItem.UID);
			inbox.fetch(messages, fp);
			for (Message message : messages) {
				// Linear scan: the first message whose UID equals uid is imported and the method
				// returns.
				if (uid.equals(inbox.getUID(message))) {
					java.io.ByteArrayOutputStream eml = new java.io.ByteArrayOutputStream();
					message.writeTo(eml);
					// The raw message is decoded as UTF-8 and passed with the given mail id, so
					// importEml replaces that mail's body instead of inserting a new mail.
					importEml(tenantID, userID, eml.toString(StandardCharsets.UTF_8), false, Integer.valueOf(mailId.trim()));
					return "success";
				}
			}
			return "error";
		} catch (Exception e) {
			throw fail("receiveMailByUID", "pop3 " + box.get(0) + " " + uid, e);
		} finally {
			// Errors while closing are ignored, so they cannot replace the result or the exception
			// from the try block.
			try { store.close(); } catch (Exception ex) { }
		}
	}

	//登记一个待导入的邮件文件(状态0)，答其状态
	public String addimportMaillist(String tenantID, String usrID, String fileName, String path, String direct) {
		// Status 0 is what importMailnew picks up; c_direct later decides whether messages are
		// stored as sent or received.
		exec(tenantID, "addimportMaillist", "insert into ts_mailimport (c_usrid, c_filname, c_path, c_direct, c_status, c_uptime)"
				+ " values (?, ?, ?, ?, '0', getdate())", usrID, fileName, path, direct);
		return "0";
	}

	//用户状态在statuses(;分隔)中的待导入文件
	public JSONArray getmailinto(String tenantID, String usrID, String statuses) {
		JSONArray array = new JSONArray();
		String[] names = { "c_id", "c_filname", "c_path", "c_direct", "c_status", "c_uptime" };
		// All of the user's rows are read in id order; filtering by status happens in Java.
		for (Object o : rows(tenantID, "getmailinto", "select c_id, c_filname, c_path, isnull(c_direct,''), c_status, c_uptime from ts_mailimport"
				+ " where c_usrid = ? order by c_id", 6, usrID)) {
			ArrayList row = (ArrayList) o;
			// Wrapping both sides in semicolons matches whole tokens only. With statuses 0;2, a
			// row with status 2 passes, while status 1 or 20 would not.
			if (!(";" + statuses + ";").contains(";" + ((String) row.get(4)).trim() + ";"))
				continue;
			JSONObject json = new JSONObject();
			for (int i = 0; i < names.length; i++)
				json.put(names[i], ((String) row.get(i)).trim());
			array.put(json);
		}
		return array;
	}

	//导入用户待导入的邮件文件(.eml，或其中为.eml的.zip；在上传目录Entsoft/(租户.war|enterdoc.war)/dao/用户/c_path/下)为邮件，
	//c_direct为1或OUT时为发出的邮件：成功的状态为1，失败的为2
	public void importMailnew(String tenantID, String usrID) {
		// Builds the user's upload directory; a null or blank tenant uses enterdoc in place of the
		// tenant id.
		String dir = EntSys.getEntsoftPath() + "Entsoft/" + (Utils.nullToSpace(tenantID).equals("") ? "enterdoc" : tenantID) + ".war/dao/" + usrID + "/";
		for (Object o : rows(tenantID, "importMailnew", "select c_id, c_path, c_filname, isnull(c_direct,'') from ts_mailimport"
				+ " where c_usrid = ? and c_status = '0'", 4, usrID)) {
			ArrayList row = (ArrayList) o;
			// Each queued row starts as success (1) and becomes 2 on any exception; the status
			// update below runs in both cases.
			String status = "1";
			boolean out = ((String) row.get(3)).trim().equals("1") || ((String) row.get(3)).trim().equalsIgnoreCase("OUT");
			try {
				File file = new File(dir + ((String) row.get(1)).trim(), ((String) row.get(2)).trim());
				// Comparing canonical paths rejects a c_path or c_filname that resolves outside
				// the user's directory, for example through ../. Such a row is marked 2.
				if (!file.getCanonicalPath().startsWith(new File(dir).getCanonicalPath() + File.separator))
					throw new Exception("file not in upload directory");
				if (file.getName().toLowerCase().endsWith(".zip")) {
					// Every .eml entry is imported as a separate mail and other entries are
					// ignored. An error in one entry ends the archive and marks the row 2, but
					// mails from earlier entries stay, because each importEml writes on its own.
					try (ZipFile zip = new ZipFile(file)) {
						for (ZipEntry entry : Collections.list(zip.entries()))
							if (entry.getName().toLowerCase().endsWith(".eml"))
								importEml(tenantID, usrID, new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8), out, null);
					}
				} else {
					importEml(tenantID, usrID, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), out, null);
				}
			} catch (Exception e) {
				log.writeLog("ERROR", "", usrID, "MailInfSesBean", "importMailnew", row.get(2) + ":" + e.getMessage());
				status = "2";
			}
			exec(tenantID, "importMailnew", "update ts_mailimport set c_status = ? where c_id = ?", status, Integer.valueOf((String) row.get(0)));
		}
	}

	//mailId非空时存为该邮件的内容，否则加为新邮件
	private void importEml(String tenantID, String usrID, String eml, boolean out, Integer mailId) throws Exception {
		// Headers end at the first blank line. A CRLF blank line is preferred, then an LF one;
		// with neither, the whole text counts as headers.
		int split = eml.indexOf("\r\n\r\n") >= 0 ? eml.indexOf("\r\n\r\n") : eml.indexOf("\n\n");
		// Unfolds continuation lines (a newline followed by a space or tab) into one line, so
		// header can match a whole value with a single-line pattern.
		String head = (split < 0 ? eml : eml.substring(0, split)).replaceAll("\r?\n[ \t]+", " ");
		String body = text(head, split < 0 ? "" : eml.substring(split).trim());
		String bodyid = RandomGUID.GUID();
		String date = header(head, "Date");
		// A missing Date uses the current time. Otherwise a trailing parenthesised comment is
		// removed and the value is parsed in RFC 822 form with English day and month names; a
		// parse error fails the import.
		Timestamp sent = date.equals("") ? new Timestamp(System.currentTimeMillis())
				: new Timestamp(new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).parse(date.replaceAll("\\s*\\(.*\\)$", "")).getTime());
		// The body row is written first, under a new GUID, so the mail row can refer to it.
		exec(tenantID, "importMailnew", "insert into ts_mailbody (c_bodyid, c_body) values (?, ?)", bodyid, body);
		// c_from and c_mailadd swap by direction. For a sent mail, c_from is the From header and
		// c_mailadd the To header; for a received one, c_from is To and c_mailadd is From. c_size
		// is the message length in characters.
		if (mailId != null)
			exec(tenantID, "importMailnew", "update ts_mail set c_bodyid = ?, c_size = ? where c_id = ?", bodyid, eml.length(), mailId);
		else
			exec(tenantID, "importMailnew", "insert into ts_mail (c_bodyid, c_user, c_from, c_mailadd, c_direct, c_senddate, c_cc, c_subject,"
				+ " c_folder, c_size, c_readflg, c_sendstatus, c_recdate) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, '1', ?, getdate())", bodyid, usrID,
				header(head, out ? "From" : "To"), header(head, out ? "To" : "From"), out ? "OUT" : "IN", sent, header(head, "Cc"),
				header(head, "Subject"), out ? "已发送" : "收件箱", eml.length(), out ? "2" : "");
	}

	//邮件头中name的值，编码字(=?charset?B|Q?...?=)已解码
	private static String header(String head, String name) {
		// Finds the first line starting with the name and a colon, ignoring case. The name goes
		// into the pattern unescaped; a missing header gives an empty string.
		Matcher m = Pattern.compile("(?im)^" + name + ":[ \t]*(.*)$").matcher(head);
		if (!m.find())
			return "";
		// Whitespace between two adjacent encoded words is removed before decoding, so =?a?B?x?=
		// =?a?B?y?= becomes =?a?B?x?==?a?B?y?= and the decoded parts join without a space.
		Matcher w = ENCODED_WORD.matcher(m.group(1).trim().replaceAll("\\?=\\s+=\\?", "?==?"));
		StringBuffer sb = new StringBuffer();
		while (w.find()) {
			// B words are decoded as Base64 with the MIME decoder. Q words first turn underscores
			// into spaces, then go through quoted.
			byte[] bytes = w.group(2).equalsIgnoreCase("B") ? Base64.getMimeDecoder().decode(w.group(3))
					: quoted(w.group(3).replace('_', ' '));
			// quoteReplacement keeps a dollar sign or backslash in decoded text from being read as
			// a group reference. An unknown charset name throws and fails the import.
			w.appendReplacement(sb, Matcher.quoteReplacement(new String(bytes, Charset.forName(w.group(1)))));
		}
		w.appendTail(sb);
		return sb.toString();
	}

	//正文：多部分时取第一个不是附件的text部分(含嵌套的多部分中的)，依Content-Transfer-Encoding解码
	private static String text(String head, String body) {
		// A boundary parameter marks a multipart body; optional quotes around the value are
		// dropped.
		Matcher boundary = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(header(head, "Content-Type"));
		if (boundary.find()) {
			// Splitting on --boundary also yields a preamble and a closing -- piece. These
			// normally lack a header block with a text or multipart Content-Type, so the test
			// below skips them.
			for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
				part = part.replaceFirst("^\r?\n", "");
				int split = part.indexOf("\r\n\r\n") >= 0 ? part.indexOf("\r\n\r\n") : part.indexOf("\n\n");
				// split > 0 requires a header block. The first text or multipart part whose
				// disposition is not attachment is decoded by recursion with its own unfolded
				// headers, which also walks nested multiparts.
				if (split > 0 && header(part.substring(0, split), "Content-Type").toLowerCase().matches("(text|multipart)/.*")
						&& !header(part.substring(0, split), "Content-Disposition").toLowerCase().startsWith("attachment"))
					return text(part.substring(0, split).replaceAll("\r?\n[ \t]+", " "), part.substring(split).trim());
			}
			return "";
		}
		Matcher cs = Pattern.compile("(?i)charset=\"?([\\w-]+)").matcher(header(head, "Content-Type"));
		Charset charset = cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8;
		String encoding = header(head, "Content-Transfer-Encoding").toLowerCase();
		// Quoted-printable soft line breaks (= at line end) are removed before decoding. Any other
		// transfer encoding returns the body text unchanged.
		return encoding.equals("base64") ? new String(Base64.getMimeDecoder().decode(body), charset)
				: encoding.equals("quoted-printable") ? new String(quoted(body.replaceAll("=\r?\n", "")), charset) : body;
	}

	/**
	 * Turns =XY into the byte with hex value XY and writes every other character as its low 8
	 * bits; for example a=3Db gives the bytes a, 0x3D, b. An = without two following characters is
	 * kept as is; non-hex digits after = throw NumberFormatException.
	 */
	private static byte[] quoted(String s) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '=' && i + 2 < s.length()) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				out.write(s.charAt(i));
			}
		}
		return out.toByteArray();
	}

	//把来自mailAdd的邮件自动移到folder：已有同一规则时不再加
	public Boolean mailAutoMoveSetting(HashMap hm) {
		String tenantID = (String) hm.get("tenantID");
		String usrid = (String) hm.get("userid");
		// A null or blank address adds nothing and returns false.
		String mailAdd = Utils.nullToSpace((String) hm.get("mailAdd")).trim();
		if (mailAdd.equals(""))
			return false;
		// Returns one row: the user's rule count, and 1 if a from rule for this address already
		// exists ignoring case, else 0.
		ArrayList al = rows(tenantID, "mailAutoMoveSetting", "select count(*), isnull(max(case when c_type = 'from' and lower(c_content) = lower(?)"
				+ " then 1 else 0 end),0) from ts_mailautomove where c_usrid = ?", 2, mailAdd, usrid);
		ArrayList row = (ArrayList) al.get(0);
		// A new rule goes last: with 3 existing rules it gets c_order 4. The method returns true
		// whether or not a row was added.
		if (((String) row.get(1)).trim().equals("0"))
			exec(tenantID, "mailAutoMoveSetting", "insert into ts_mailautomove (c_type, c_content, c_fileid, c_order, c_usrid, c_time)"
					+ " values ('from', ?, ?, ?, ?, getdate())", mailAdd, hm.get("folder"), String.valueOf(Integer.parseInt(((String) row.get(0)).trim()) + 1),
					usrid);
		return true;
	}
}

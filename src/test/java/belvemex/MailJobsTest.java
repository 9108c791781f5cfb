/*
 * Runs the webapp's mail features end to end as a logged-in user. Outgoing SMTP and the EDM HTTP
 * calls go to local receivers that write into one temporary directory. start() sets the system
 * properties, then builds one server and logs it in; all tests share that server, so database rows
 * and the session carry over between tests, and stop() undoes the setup. Each test seeds rows with
 * sql(), calls actions through post(), form() or edm(), and checks both the answers and the
 * tables, using column() and value().
 */
package belvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.db.DBManipulation1;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.ArrayList;

import org.dom4j.DocumentHelper;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.HttpStandIns;
import standin.SmtpReceiver;

/** Mail jobs after a login: EDM tasks, group mails, auto reply, mail and fax history, mail tracking. */
public class MailJobsTest {
	/**
	 * These names pair by index with the values array in start(), so the two must keep the same
	 * order.
	 */
	private static final String[] SETTINGS = { "mail.smtp", "edm.url", "focussend.url", "sys.edmid", "sys.edmsender", "sys.files" };
	private static WebTestServer server;
	private static SmtpReceiver smtp;
	private static HttpStandIns http;
	private static File dir;

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("mailjobs").toFile();
		// Started with port 0; the port it really listens on is read back through getPort() for
		// the settings.
		smtp = new SmtpReceiver(0, new File(dir, "smtp"));
		smtp.start();
		http = new HttpStandIns(0, dir, 5, 2);
		String[] values = { "localhost:" + smtp.getPort(), "http://localhost:" + http.getPort() + "/", "http://localhost:" + http.getPort()
				+ "/focussend", "acme", "news@acme.example", dir + "/files/" };
		// The settings are set before the server is built, so the webapp finds them from its start
		// onward.
		for (int i = 0; i < SETTINGS.length; i++)
			System.setProperty(SETTINGS[i], values[i]);
		server = new WebTestServer();
		// Logging in once here leaves the session cookie in place for every later request of every
		// test.
		server.login();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		smtp.close();
		http.stop();
		// Cleared so that later test classes in the same JVM do not inherit these addresses.
		for (String name : SETTINGS)
			System.clearProperty(name);
	}

	/**
	 * Fails the test on any status other than 200, using the body as the message, and otherwise
	 * answers the body trimmed.
	 */
	private static String post(String path, String body) throws Exception {
		HttpResponse<String> r = server.post(path, "text/xml", body);
		assertEquals(r.body(), 200, r.statusCode());
		return r.body().trim();
	}

	/**
	 * Unlike post(), this checks no status; the caller judges only the trimmed body.
	 */
	private static String form(String path, String... namesAndValues) throws Exception {
		return server.postForm(path, namesAndValues).body().trim();
	}

	private static String edm(String method, String... namesAndValues) throws Exception {
		return form("/belvemex/EmailMarketingAction.emailmark?method=" + method, namesAndValues);
	}

	/**
	 * Runs in server.tenant(), so the rows land in the database that the logged-in user's actions
	 * read.
	 */
	private static void sql(String sql, Object... values) throws Exception {
		WebTestServer.update(server.tenant(), sql, values);
	}

	/**
	 * Answers the first row's first column, trimmed, or null when no row matches. The cast relies
	 * on every column coming back as a String, counts included. It opens its own connection and
	 * always closes it.
	 */
	private static String column(String sql, Object... values) throws Exception {
		DBManipulation1 db = new DBManipulation1("usr", server.tenant());
		try {
			ArrayList rows = db.execSQL(sql, 1, values);
			return rows.isEmpty() ? null : ((String) ((ArrayList) rows.get(0)).get(0)).trim();
		} finally {
			db.disConnect();
		}
	}

	/**
	 * Evaluates the XPath to a string, so count() expressions come back as text such as "2".
	 */
	private static String value(String xml, String xpath) throws Exception {
		return DocumentHelper.parseText(xml).valueOf(xpath);
	}

	@Test
	public void edmTaskIsSentReportedAndCounted() throws Exception {
		// The credit starts at 7; sending to the three addresses below brings it to 7 - 3 = 4.
		assertEquals(7, new JSONObject(edm("getUserLeftCredit")).getInt("result"));
		// The {{{Other}}} placeholder is refused, while {{{FullName}}} below is accepted.
		assertEquals("{\"result\":\"keyError\"}", edm("newTask", "subject", "x", "content", "<p>{{{Other}}}</p>", "acceptorEmails", "a@b.example"));
		// With isFormwork=1 the content is also saved as a template named after the subject, which
		// the ts_mailmodule check reads back.
		JSONObject sent = new JSONObject(edm("newTask", "subject", "Spring offer", "content", "<p>Dear {{{FullName}}}</p>", "taskNam", "Spring",
				"isFormwork", "1", "acceptorEmails", "bob@client.example;ann@nowhere.invalid;carol@client.example"));
		assertEquals(true, sent.get("result"));
		String tasknum = column("select c_tasknum from ts_groupmail where c_tasknam like 'Spring%'");
		assertEquals("2", column("select c_status from ts_groupmail where c_tasknum = ?", tasknum));
		assertEquals("3", column("select c_total from ts_groupmailtrack where c_tasknum = ?", tasknum));
		assertEquals("Spring offer", column("select c_modulenam from ts_mailmodule where c_usr = ?", WebTestServer.USER));
		assertEquals(4, new JSONObject(edm("getUserLeftCredit")).getInt("result"));
		// The stored body keeps the placeholder as written; it is not filled in per recipient.
		assertEquals("<p>Dear {{{FullName}}}</p>", new JSONObject(edm("getMailbodyByBodyid", "tasknum", tasknum)).get("bodyContent"));
		// A second template with the same subject is refused.
		assertEquals("{\"result\":\"isFormwork\"}", edm("newTask", "subject", "Spring offer", "content", "<p>y</p>", "isFormwork", "1",
				"acceptorEmails", "x@client.example"));
		// Five recipients exceed the 4 credits left, so the task is refused.
		assertEquals("{\"result\":\"leftCredit\"}", edm("newTask", "subject", "Too many", "content", "<p>y</p>", "acceptorEmails",
				"a@c.example;b@c.example;c@c.example;d@c.example;e@c.example"));
		// the report is read once the task has not changed for 10 minutes
		sql("update ts_groupmail set c_updatedate = dateadd(minute, -11, getdate()) where c_tasknum = ?", tasknum);
		assertEquals("{\"result\":true}", edm("inFileAboutEdm"));
		assertEquals("2", column("select c_sent from ts_groupmailtrack where c_tasknum = ?", tasknum));
		assertEquals("1", column("select c_bounce from ts_groupmailtrack where c_tasknum = ?", tasknum));
		JSONObject counts = new JSONObject(edm("getMailCountByStatus")).getJSONObject("result").getJSONObject("allTotal");
		assertEquals("3", counts.get("total"));
		assertEquals("2", counts.get("sent"));
		String fail = edm("getGroupMailListByTasknumAndStatus", "tasknum", tasknum, "status", "failDetail", "pageIndex", "1", "pageCount", "10");
		// Each failure detail pairs the address with its reason, joined by '&'.
		assertTrue(fail, fail.contains("ann@nowhere.invalid&no such domain"));
		Thread.sleep(1100);
		// A delayedSend time already past leaves the new task at status 5 instead of sending it.
		// sendEdm(), run after c_direction is cleared, then moves it to 8.
		assertEquals(true, new JSONObject(edm("newTask", "subject", "Later", "content", "<p>later</p>", "taskNam", "Later", "acceptorEmails",
				"dan@client.example", "delayedSend", "2020-01-01 00:00:00")).get("result"));
		String later = column("select c_tasknum from ts_groupmail where c_tasknam like 'Later%'");
		assertEquals("5", column("select c_status from ts_groupmail where c_tasknum = ?", later));
		sql("update ts_groupmail set c_direction = null where c_tasknum = ?", later);
		assertEquals("{\"result\":true}", edm("sendEdm"));
		assertEquals("8", column("select c_status from ts_groupmail where c_tasknum = ?", later));
	}

	@Test
	public void groupMailIsListedResentApprovedAndRemoved() throws Exception {
		// Seeds group mail G1 and its body B1, plus one ts_mail row per recipient, every one at
		// status '1'.
		sql("insert into ts_mailbody (c_bodyid, c_body) values ('B1', '<p>catalogue</p>')");
		sql("insert into ts_groupmail (c_tasknum, c_tasknam, c_type, c_status, c_subject, c_bodyid, c_from, c_to, c_senddate, c_usrnum)"
				+ " values ('G1', 'May', 'G', '1', 'Catalogue', 'B1', 'me@acme.example', 'bob@client.example;ann@nowhere.invalid', getdate(), ?)",
				WebTestServer.USER);
		for (String to : new String[] { "bob@client.example", "ann@nowhere.invalid" })
			sql("insert into ts_mail (c_bodyid, c_tasknum, c_user, c_from, c_mailadd, c_direct, c_subject, c_senddate, c_sendstatus, c_filenam)"
					+ " values ('B1', 'G1', ?, 'me@acme.example', ?, 'OUT', 'Catalogue', getdate(), '1', '')", WebTestServer.USER, to);
		String g = "/belvemex/GroupMailListAction.entcrm?method=";
		// Rows are picked by their first cell, the address; cell 2 holds the status label.
		String list = post(g + "getList&tasknum=G1&myPageCount=10", "<root/>");
		assertEquals("待发送", value(list, "//row[cell[1]='bob@client.example']/cell[2]"));
		// Both of G1's mail ids, the smallest and the largest, joined by a comma in the form
		// resendMail takes.
		String ids = column("select min(c_id) from ts_mail where c_tasknum = 'G1'") + "," + column("select max(c_id) from ts_mail where c_tasknum = 'G1'");
		// Two ids answer "3", and an empty id list answers "2".
		assertEquals("3", post(g + "resendMail&c_id=" + ids, "<root/>"));
		assertEquals("2", post(g + "resendMail&c_id=", "<root/>"));
		// The receiver writes the first message it gets to 1.eml; that message must go to bob and
		// carry the group mail's subject.
		String eml = new String(Files.readAllBytes(new File(dir, "smtp/1.eml").toPath()));
		assertTrue(eml, eml.contains("To: bob@client.example") && eml.contains("Subject: Catalogue"));
		// operate=fail narrows the list to the failed rows, here only ann's.
		list = post(g + "getList&tasknum=G1&operate=fail&myPageCount=10", "<root/>");
		assertEquals("ann@nowhere.invalid", value(list, "//row/cell[1]"));
		assertEquals("发送失败", value(list, "//row/cell[2]"));
		// "cata" matches "Catalogue" as a part of it, regardless of case; the row's id attribute
		// is the task number.
		assertEquals("G1", value(post(g + "getListByGroupMail&subject=cata&sender=&status=1&bdate=&edate=&pageCount=10&pageIndex=1", "<root/>"),
				"//row/@id"));
		assertEquals("1", post(g + "doUpdateStatus&tasknum=G1", "<root/>"));
		// approval: two steps of the flow F1, neither approver being the sender
		sql("insert into tbt_tradeflowdetail (c_flowcode, c_flowname, c_flownum, c_stfnums) values ('groupmailflow', 'Group mail', 'F1', ?)",
				WebTestServer.USER);
		sql("insert into tbt_tradeflowsetting (c_flowcode, c_tacheseqno, c_tachename, c_appman, c_prompt, c_flownum)"
				+ " values ('groupmailflow', 1, 'Manager', 'boss', '', 'F1'), ('groupmailflow', 2, 'Director', 'chief', '', 'F1')");
		// Starting the flow sets G1 to status 3 and makes boss the pending approver of step 1.
		assertEquals("1", post(g + "doAddFlow&grpMailId=G1", "<root/>"));
		assertEquals("3", column("select c_status from ts_groupmail where c_tasknum = 'G1'"));
		assertEquals("boss", column("select c_pendingappman from tbt_tradeflowmove where c_billno = 'G1' and c_tacheseqno = 1"));
		// act=P on step 1 hands the pending approval to chief at step 2.
		assertEquals("1", post(g + "doApprove&grpMailId=G1&flownum=F1&tacheseqno=1&act=P&appdec=ok", "<root/>"));
		assertEquals("chief", column("select c_pendingappman from tbt_tradeflowmove where c_billno = 'G1' and c_tacheseqno = 2"));
		// act=B on step 2 sets status 6; a later act=P on the same step sets status 4.
		assertEquals("1", post(g + "doApprove&grpMailId=G1&flownum=F1&tacheseqno=2&act=B&appdec=no", "<root/>"));
		assertEquals("6", column("select c_status from ts_groupmail where c_tasknum = 'G1'"));
		post(g + "doApprove&grpMailId=G1&flownum=F1&tacheseqno=2&act=P&appdec=ok", "<root/>");
		assertEquals("4", column("select c_status from ts_groupmail where c_tasknum = 'G1'"));
		// a new body for the group mail, then the screen it goes back to
		HttpResponse<String> add = server.postForm("/GroupMailListAction.entcrm?c_transModel=old&method=doAdd", "tasknum", "G1", "bodyId", "B1",
				"content1", "<p>new catalogue</p>");
		assertEquals(302, add.statusCode());
		assertTrue(add.headers().firstValue("Location").get().endsWith("/ep/mail_broadcaster.jsp?mod_id=Z0023&grpMailId=G1"));
		assertEquals("<p>new catalogue</p>", column("select c_body from ts_mailbody where c_bodyid = 'B1'"));
		// doDelete removes only the group mail row; delGroupMail then removes its ts_mail rows.
		post(g + "doDelete&rowId=G1", "<root/>");
		assertEquals(null, column("select c_tasknum from ts_groupmail where c_tasknum = 'G1'"));
		post(g + "delGroupMail&tasknum=G1", "<root/>");
		assertEquals("0", column("select count(*) from ts_mail where c_tasknum = 'G1'"));
	}

	@Test
	public void autoReplyIsSavedAndRead() throws Exception {
		String a = "/belvemex/MailAutoReplyAction.entcrm?method=";
		// The fields arrive as items of a form metadata block, and a successful save answers "0".
		assertEquals("0", post(a + "addAutoReply", "<root><metadata category=\"form\"><item name=\"onFlg\">Y</item>"
				+ "<item name=\"mailContent\">Away until Monday</item></metadata></root>"));
		// The saved fields come back as elements named after the items.
		String read = post(a + "getAutoReply", "<root/>");
		assertEquals("Away until Monday", value(read, "//mailContent"));
		assertEquals("Y", value(read, "//onFlg"));
	}

	@Test
	public void mailAndFaxHistoryListTheStaffsMailsOfThePeriod() throws Exception {
		sql("insert into ts_subprmval (c_prm, c_typ, c_id, c_val) values ('mailadmin', 'U', ?, 'T'), ('faxadmin', 'U', ?, 'T')",
				WebTestServer.USER, WebTestServer.USER);
		sql("insert into ta_stfcod (c_stfnum, c_stfnam, c_dptnum, c_ex1, c_mrk) values ('S009', 'Lee', ?, 'Y', 'Y')", WebTestServer.DEPARTMENT);
		sql("insert into ts_usr (c_id, c_stf_id, c_nam) values ('lee', 'S009', 'Lee')");
		// Seeds three of lee's mails and one of the user's; only the March mail falls outside May.
		for (String[] m : new String[][] { { "lee", "Price enquiry", "2024-05-03 09:00:00" }, { "lee", "Order", "2024-05-04 09:00:00" },
				{ "lee", "Old", "2024-03-01 09:00:00" }, { WebTestServer.USER, "Offer", "2024-05-05 09:00:00" } })
			sql("insert into ts_mail (c_user, c_from, c_mailadd, c_direct, c_subject, c_senddate) values (?, 'x@acme.example', 'carol@client.example',"
					+ " 'IN', ?, ?)", (Object[]) m);
		sql("insert into ts_fax (c_stfnum, c_faxno, c_subject, c_senddate, c_direct) values ('S009', '0755-888', 'Order 42', '2024-05-03 11:00:00', 'OUT')");
		String h = "/ep/DistributionHistory.entcrm?method=";
		// All three May mails count, but at two per page in ascending date order, May 3 and May 4
		// fill page 1. The user's May 5 "Offer" drops to page 2, so the footer shows 3 in all and
		// page 1 of 2.
		String page = post(h + "doQueryMail&startDate=2024-05-01&endDate=2024-05-31&myPageCount=2&sortCol=c_senddate&sortSeq=asc", "<root/>");
		assertTrue(page, page.contains("Price enquiry") && page.contains("Order") && !page.contains("Offer") && page.contains("共 3 条 第 1/2 页"));
		// "PRICE" matches "Price enquiry" regardless of case, and stfnum limits the list to S009's
		// mails.
		page = post(h + "doQueryMail&startDate=2024-05-01&endDate=2024-05-31&searchCons=PRICE&stfnum=S009", "<root/>");
		assertTrue(page, page.contains("Price enquiry") && !page.contains("Order") && page.contains("共 1 条"));
		page = post(h + "doQueryFax&startDate=2024-05-01&endDate=2024-05-31", "<root/>");
		// The fax row shows Lee, the name of the staff member its c_stfnum points to.
		assertTrue(page, page.contains("0755-888") && page.contains("Lee"));
		sql("insert into ts_fax (c_stfnum, c_faxno, c_subject, c_senddate, c_direct) values ('S009', '0755-999', 'Order 43', '2024-05-04 11:00:00', 'OUT')");
		// At one per page in ascending date order, the May 3 fax fills page 1 and the May 4 fax
		// goes to page 2.
		page = post(h + "doQueryFax&startDate=2024-05-01&endDate=2024-05-31&myPageCount=1&sortCol=c_senddate&sortSeq=asc", "<root/>");
		assertTrue(page, page.contains("0755-888") && !page.contains("0755-999") && page.contains("共 2 条 第 1/2 页"));
	}

	@Test
	public void mailOpenIsTrackedAndToldOnce() throws Exception {
		sql("insert into ts_mail (c_user, c_tasknum, c_from, c_mailadd, c_direct, c_subject, c_senddate) values (?, 'TT', 'me@acme.example',"
				+ " 'eve@client.example', 'OUT', 'Quote', '2023-05-02 10:00:00')", WebTestServer.USER);
		String id = column("select c_id from ts_mail where c_tasknum = 'TT'");
		// Reports the same open twice.
		for (int i = 0; i < 2; i++) {
			HttpResponse<String> r = server.post("/belvemex/EtAction.entcrm?method=te&c_taskNum=TT&mailID=" + id, "text/xml", "<root/>");
			assertEquals(200, r.statusCode());
		}
		// The two opens set the receipt flag and tell the user through ts_msg only once, yet the
		// trace below lists a row for each open.
		assertEquals("Y", column("select c_receiptflg from ts_mail where c_id = ?", Integer.valueOf(id)));
		assertEquals("1", column("select count(*) from ts_msg where c_receiver = ? and c_body like '%eve@client.example%Re: Quote%'", WebTestServer.USER));
		String xml = post("/belvemex/EtAction.entcrm?method=mailTraceMethod&c_taskNum=TT", "<root/>");
		assertEquals("2", value(xml, "count(//row)"));
		assertEquals("eve@client.example", value(xml, "//row[1]/cell[1]"));
	}
}

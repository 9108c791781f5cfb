/*
 * Drives the communication and scheduling actions of a WebTestServer over HTTP, using one login
 * shared by all tests. start points three system properties at a local HttpStandIns server and a
 * temporary directory before the server is built, and stop clears them. Replies are checked as
 * text, as XML read by XPath through value, as JSON, or against table rows read through column.
 * Outgoing SMS and report files are checked through files under that directory.
 */
package belvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import common.db.DBManipulation1;

import doclib.DocInfSesBean;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.dom4j.DocumentHelper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.HttpStandIns;

/** Fax, messenger, calls and SMS, schedules and report files after a login. */
public class CommJobsTest {
	/**
	 * Kept in step with the values array in start, index by index.
	 */
	private static final String[] SETTINGS = { "emay.url", "sys.rfserver", "sys.files" };
	private static WebTestServer server;
	private static HttpStandIns http;
	private static File dir;

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("commjobs").toFile();
		http = new HttpStandIns(0, dir, 0, 0);
		// The same port serves the SMS gateway URL and the report file server; sys.files points
		// below the temporary directory.
		String[] values = { "http://localhost:" + http.getPort() + "/emay", "localhost:" + http.getPort(), dir + "/files/" };
		for (int i = 0; i < SETTINGS.length; i++)
			System.setProperty(SETTINGS[i], values[i]);
		// The properties are set before the server is built so its actions can see them.
		server = new WebTestServer();
		server.login();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		http.stop();
		for (String name : SETTINGS)
			System.clearProperty(name);
	}

	private static String post(String path, String body) throws Exception {
		HttpResponse<String> r = server.post(path, "text/xml", body);
		// Any status other than 200 fails the test with the body as its message.
		assertEquals(r.body(), 200, r.statusCode());
		return r.body().trim();
	}

	private static String get(String path) throws Exception {
		// Adds c_transModel=old with "?" or "&", depending on whether the path already has a
		// query.
		return post(path + (path.contains("?") ? "&" : "?") + "c_transModel=old", "");
	}

	private static String column(String sql, Object... values) throws Exception {
		DBManipulation1 db = new DBManipulation1("usr", server.tenant());
		try {
			// Returns the first column of the first row, trimmed, or null when there is no row;
			// the String cast means counts must also come back as text, such as "2".
			ArrayList rows = db.execSQL(sql, 1, values);
			return rows.isEmpty() ? null : ((String) ((ArrayList) rows.get(0)).get(0)).trim();
		} finally {
			// Disconnects in finally so a failing query does not leave the connection open.
			db.disConnect();
		}
	}

	private static String value(String xml, String xpath) throws Exception {
		return DocumentHelper.parseText(xml).valueOf(xpath);
	}

	/**
	 * Builds a form from name/value pairs; values are not escaped, and an odd count throws on the
	 * missing value.
	 */
	private static String items(String... namesAndValues) {
		StringBuilder xml = new StringBuilder("<root><metadata category=\"form\">");
		for (int i = 0; i < namesAndValues.length; i += 2)
			xml.append("<item name=\"").append(namesAndValues[i]).append("\">").append(namesAndValues[i + 1]).append("</item>");
		return xml.append("</metadata></root>").toString();
	}

	@Test
	public void faxAccountsAreAddedChangedAndRemoved() throws Exception {
		String f = "/belvemex/CoFaxAction.entcrm?method=";
		String add = items("faxnumber1", "0755-1234", "server1", "fax.acme.example", "account1", "fx", "password1", "p1");
		assertEquals("success", post(f + "addCofaxparam", add));
		// Adding the same fax number again gives "exist", and an empty number gives "empty".
		assertEquals("exist", post(f + "addCofaxparam", add));
		assertEquals("empty", post(f + "addCofaxparam", items("faxnumber1", "")));
		// List rows are keyed by fax number; cell 2 holds the server and cell 3 the account.
		assertEquals("fax.acme.example", value(post(f + "getCofaxparamList", "<root/>"), "//row[@id='0755-1234']/cell[2]"));
		// The update uses names without the 1 suffix, and old_password must match the stored p1 or
		// the reply is "pwderror".
		String up = items("faxnumber", "0755-1234", "server", "fax2.acme.example", "account", "fx2", "old_password", "bad", "password", "p2");
		assertEquals("pwderror", post(f + "upCofaxparam", up));
		assertEquals("success", post(f + "upCofaxparam", up.replace(">bad<", ">p1<")));
		assertEquals("p2", column("select c_password from ts_cofaxparam where c_faxno = '0755-1234'"));
		assertEquals("fx2", value(post(f + "getCofaxparamList", "<root/>"), "//row[@id='0755-1234']/cell[3]"));
		// The number is followed by ";x'y", and the delete still succeeds and leaves no rows.
		assertEquals("success", post(f + "delCofaxparam&c_faxno=0755-1234;x'y", "<root/>"));
		assertEquals("0", value(post(f + "getCofaxparamList", "<root/>"), "count(//row)"));
	}

	@Test
	public void messengerAccountIsSetAndTheSessionKeepsItsHistory() throws Exception {
		String s = "/belvemex/MsnSetAction.entcrm?method=";
		// The reply is the new record id, needed later by delInfo.
		String id = post(s + "saveInfo", items("c_id", "", "c_loginname", "me@msn.example", "c_password", "m1", "c_friendlyname", "Me", "c_usrid", ""));
		assertEquals("me@msn.example", value(post(s + "getInfo", "<root/>"), "//item[@name='c_loginname']"));
		String m = "/belvemex/MsnComAction.entcrm?method=";
		assertEquals("success", post(m + "initInfo", "<root/>"));
		JSONArray friends = new JSONArray(post(m + "getFriendList", "<root/>"));
		assertEquals("其他联系人", friends.getJSONObject(friends.length() - 1).get("text"));
		// History is kept per contact id and returned in the order it was added.
		post(m + "addToHistory&id=c1&msg=hello", "<root/>");
		post(m + "addToHistory&id=c1&msg=bye", "<root/>");
		assertEquals("bye", value(post(m + "getTalkHistory&id=c1", "<root/>"), "/root/item[2]"));
		// URL-encoded brackets and ">" come back decoded and intact as the items' text.
		post(m + "addToHistory&id=c2&msg=if%20a%5Bb%5Bi%5D%5D%3E0", "<root/>");
		post(m + "addToHistory&id=c2&msg=then%20c%5Bd%5Bj%5D%5D%3E1", "<root/>");
		String talk = post(m + "getTalkHistory&id=c2", "<root/>");
		assertEquals("if a[b[i]]>0", value(talk, "/root/item[1]"));
		assertEquals("then c[d[j]]>1", value(talk, "/root/item[2]"));
		// contact-list changes need the MSN service, which this machine does not reach
		assertEquals("error", post(m + "addGroup&groupname=Buyers", "<root/>"));
		assertEquals("success", post(s + "delInfo", items("c_id", id, "c_usrid", "", "c_loginname", "me@msn.example")));
		// delInfo removes the account row itself.
		assertEquals(null, column("select c_id from ts_usrmsn where c_loginname = 'me@msn.example'"));
	}

	@Test
	public void smsAndCallsGoThroughTheGatewayAndAreTracked() throws Exception {
		String c = "/belvemex/EntCommCall.entcrm?method=";
		assertEquals("成功", post(c + "sendMsg&content=hello&replayNum=13800000000&targetNum=13900000000", "<root/>"));
		// A non-numeric target number gives the failure text, and the call is tracked with result
		// N.
		assertEquals("失败", post(c + "sendMsg&content=x&replayNum=13800000000&targetNum=abc", "<root/>"));
		assertEquals("成功", post(c + "callPhone&replayNum=13800000000&targetNum=13700000000", "<root/>"));
		assertEquals("成功", post(c + "sendMsgEmay&content=hi&targetNum=13600000000", "<root/>"));
		// Both SMS sends are written tab-separated to sms.txt, one per line, and the call is not.
		assertEquals("13900000000\thello\n13600000000\thi\n", new String(Files.readAllBytes(new File(dir, "sms.txt").toPath()), "UTF-8"));
		// Counts the rows the logged-in user has with result Y; a call is tracked with type P.
		assertEquals("2", column("select count(*) from ts_commtrack where c_account = ? and c_result = 'Y'", WebTestServer.USER));
		assertEquals("N", column("select c_result from ts_commtrack where c_phone2 = 'abc'"));
		assertEquals("P", column("select c_type from ts_commtrack where c_phone2 = '13700000000'"));
	}

	@Test
	public void schedulesAreListedByPeriodAndDeletedByTheirOwner() throws Exception {
		// The schedules are inserted through DocInfSesBean directly; only the reading and deleting
		// go over HTTP.
		DocInfSesBean doc = new DocInfSesBean();
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// A type S entry for 2024-05-02 09:30 to 10:00 owned by the logged-in user; the next row
		// is a type T entry from 2024-05-01 to 2024-05-03, and the third belongs to the user lee.
		int visit = doc.addOneintoplanDefine(server.tenant(), WebTestServer.USER, "S", "2024-05-02", "09", "30", "2024-05-02", "10", "00", "N", "一般",
				"0", "0", "0", null, "Visit ACME", "samples", "", "", "", "", "", "1", "0", "I", "", "", "", "", "", "N", "D", "", "", "System", now, now,
				now, "System", "", "", "", "N", "1", "2024-05-02", "2024-05-02", "0");
		int quote = doc.addOneintoplanDefine(server.tenant(), WebTestServer.USER, "T", "2024-05-01", "08", "00", "2024-05-03", "18", "00", "N", "一般",
				"0", "0", "0", null, "Quote", "", "", "", "", "done?", "", "1", "2", "I", "", "", "", "", "", "N", "D", "", "", "System", now, now, now,
				"System", "", "", "", "N", "1", "2024-05-01", "2024-05-01", "0");
		int other = doc.addOneintoplanDefine(server.tenant(), "lee", "S", "2024-05-02", "11", "00", "2024-05-02", "12", "00", "N", "一般", "0", "0",
				"0", null, "Not mine", "", "", "", "", "", "", "1", "0", "I", "", "", "", "", "", "N", "D", "", "", "System", now, now, now, "System", "",
				"", "", "N", "1", "2024-05-02", "2024-05-02", "0");
		// Serial numbers are handed out one after another.
		assertEquals(visit + 1, quote);
		// Fields 20 and 23 of the stored row hold the "done?" text and the "2" passed in.
		assertEquals("done?", doc.getOneFromplanDefine(server.tenant(), quote).get(20));
		assertEquals("2", doc.getOneFromplanDefine(server.tenant(), quote).get(23));
		String a = "/belvemex/ScheduleAction.entweb?method=";
		// For 2024-05-02 two entries come back, the quote first.
		JSONArray all = new JSONObject(get(a + "getAllSchedule&bdate=2024-05-02&edate=2024-05-02")).getJSONArray("schedule");
		assertEquals(2, all.length());
		assertEquals("Quote", all.getJSONObject(0).get("title"));
		assertEquals(0, new JSONObject(get(a + "getAllSchedule&bdate=2024-06-01&edate=2024-06-30")).getJSONArray("schedule").length());
		String xml = get(a + "getScheduleXML&bdate=2024-05-01&edate=2024-05-31");
		// The time attribute is the begin hour and minute joined by a colon.
		assertEquals("09:30", value(xml, "//item[@id='" + visit + "']/@time"));
		assertEquals("2024-05-02", value(xml, "//item[@id='" + visit + "']/@date"));
		assertEquals("T", value(get(a + "getScheduleXML2&bdate=2024-05-01&edate=2024-05-31"), "//item[@id='" + quote + "']/@type"));
		assertEquals("Quote", value(get(a + "getMiniTaskXML&date=2024-05-02"), "//item"));
		assertEquals("2", value(get(a + "getMiniScheduleXML&date=2024-05-02"), "count(//item)"));
		// Deleting another user's schedule fails, and deleting one's own removes the row.
		assertEquals("{\"result\":\"failed\"}", get(a + "deleteSchedule&sernum=" + other));
		assertEquals("{\"result\":\"success\"}", get(a + "deleteSchedule&sernum=" + visit));
		assertEquals(null, column("select c_title from ts_plandefine where c_sernum = ?", visit));
	}

	@Test
	public void reportFileIsCopiedForMailing() throws Exception {
		new File(dir, "reports").mkdirs();
		// The report is 22 bytes: "quarter,amount\n" is 15 and "Q1,100\n" is 7.
		Files.write(new File(dir, "reports/q1.csv").toPath(), "quarter,amount\nQ1,100\n".getBytes("UTF-8"));
		File to = new File(dir, "files/mailfiles");
		// targetFilePath decodes to /report?file=q1.csv; the file is copied into files/mailfiles
		// under the given fileName.
		String copy = "/belvemex/ReportFileForEmail.entweb?method=copyFileFromOtherServer&targetFilePath=%2Freport%3Ffile%3Dq1.csv&serviceFilePath=" + to;
		JSONObject answer = new JSONObject(get(copy + "&fileName=sales.csv"));
		assertEquals("SUCCESS", answer.get("state"));
		// Size reports the copied byte count, 22.
		assertEquals("22", answer.get("Size"));
		assertEquals("quarter,amount\nQ1,100\n", new String(Files.readAllBytes(new File(to, "sales.csv").toPath()), "UTF-8"));
		// A fileName climbing out with "../.." is answered with 500, and no file appears in the
		// temporary directory.
		assertEquals(500, server.post(copy + "&fileName=../../sales.csv&c_transModel=old", "text/xml", "").statusCode());
		assertFalse(new File(dir, "sales.csv").exists());
	}
}

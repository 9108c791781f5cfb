/*
 * Drives seek-purchase, customer, picture, flag, mail-attachment, target and company-bank requests
 * end to end against one logged-in WebTestServer. Class setup points four system properties at an
 * HttpStandIns server on a free port and at a temporary folder. It also seeds customer G001, owned
 * by the test staff member. All tests share this server, tenant and G001 row, so data one test
 * adds stays visible to the others. Helpers post XML bodies to A0312_editAction or form fields to
 * SeekPurchaseAction and unwrap the JSON result, while sql and one write and read the tenant
 * database directly.
 */
package belvemex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.db.DBManipulation1;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import belvemex.WebTestServer;
import standin.HttpStandIns;

/**
 * Seek-purchase information, customers' banks, contacts and ECP mirror, company banks, pictures and the settings behind
 * SeekPurchaseAction: A0312_editAction, SeekPurchaseAction, CompInfo_Action, PictureUploadAction, with the
 * seek-purchase platform and the ECP server of standin.HttpStandIns.
 */
public class SeekPurchaseJobsTest {
	/**
	 * Matched by index to the values array in start; they are JVM-wide properties, set before the
	 * server is built and cleared in stop.
	 */
	private static final String[] SETTINGS = { "sys.qrserver", "ecp.url", "sys.files", "sys.edmid" };
	/**
	 * Both prefixes end in method=, so callers append the method name and then any further
	 * parameters.
	 */
	private static final String A = "/belvemex/module/A0312_editAction.entcrm?method=", S = "/belvemex/SeekPurchaseAction.emailmark?method=";
	private static WebTestServer server;
	private static HttpStandIns http;
	private static File dir;
	private static String t;

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("seekjobs").toFile();
		// Port 0 lets the server take a free port, which is read back through getPort for the
		// property values below.
		http = new HttpStandIns(0, new File(dir, "standin"), 5, 2);
		// sys.qrserver and ecp.url both point at HttpStandIns, the second under its /ecp path, and
		// sys.files is dir/files/, where the picture test later looks for written files.
		String[] values = { "localhost:" + http.getPort(), "http://localhost:" + http.getPort() + "/ecp", dir + "/files/", "acme" };
		for (int i = 0; i < SETTINGS.length; i++)
			System.setProperty(SETTINGS[i], values[i]);
		server = new WebTestServer();
		server.login();
		t = server.tenant();
		// G001 is the shared customer, a Trader with a mail address, used later by the quotation,
		// limit, mail-suffix and flag tests.
		sql("insert into tba_gescod (c_gesnum, c_gesnam, c_eml, c_gestyp) values ('G001', 'Alpha Ltd', 'a@alpha.com', 'Trader')");
		sql("insert into tba_usrges (c_gesnum, c_stfnum, c_hismrk) values ('G001', ?, 'Y')", WebTestServer.STAFF);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		http.stop();
		// Clearing keeps these settings from reaching later test classes run in the same JVM.
		for (String name : SETTINGS)
			System.clearProperty(name);
	}

	private static void sql(String sql, Object... values) throws Exception {
		WebTestServer.update(t, sql, values);
	}

	private static String one(String sql, Object... values) throws Exception {
		DBManipulation1 db = new DBManipulation1("usr", t);
		try {
			ArrayList rows = db.execSQL(sql, 1, values);
			// Returns the first column of the first row trimmed, or null when no row matches; the
			// connection is closed in finally.
			return rows.isEmpty() ? null : ((String) ((ArrayList) rows.get(0)).get(0)).trim();
		} finally {
			db.disConnect();
		}
	}

	//A0312_editAction: names and values in pairs as the query, the body as XML
	private static String a0312(String method, String body, String... kv) throws Exception {
		StringBuilder q = new StringBuilder(A + method);
		// kv holds names and values in turn, so its length must be even; each value is URL-encoded
		// in UTF-8, names are appended as given.
		for (int i = 0; i < kv.length; i += 2)
			q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
		// Every call posts a text/xml body, empty for the methods that take their input from the
		// query.
		return server.post(q.toString(), "text/xml", body).body().trim();
	}

	private static JSONObject seek(String method, String... kv) throws Exception {
		// SeekPurchaseAction answers JSON whose result member is the object each test reads; a
		// result that is not an object throws.
		return new JSONObject(server.postForm(S + method, kv).body()).getJSONObject("result");
	}

	private static Object result(String path, String... kv) throws Exception {
		// Unlike seek, result is returned untyped, since these methods answer booleans, strings,
		// objects or arrays.
		return new JSONObject(server.postForm(path, kv).body()).get("result");
	}

	private static JSONObject ecpOrg(String gesnum) throws Exception {
		// Reads from the ECP side of HttpStandIns directly, not through the web server, to see
		// what the customer actions sent there.
		return new JSONObject(new String(new java.net.URL("http://localhost:" + http.getPort() + "/ecp/getEabOrgInfo?gesnum=" + gesnum).openStream()
				.readAllBytes(), StandardCharsets.UTF_8));
	}

	private static String jpeg() throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// Encodes a black 200 by 100 JPEG in memory and wraps it as a base64 data URL, the form
		// the picture uploads take.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(200, 100, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
		return "data:image/jpg;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
	}

	@Test
	public void seekPurchaseIsPublishedCollectedVisitedAnsweredAndRemoved() throws Exception {
		// The owner publishes one offer and keeps a second as a draft; the owner's list with
		// isMine counts both.
		String id = seek("insertSeekPurchase", "title", "Steel pipes", "productType", "pipe", "productAmount", "500", "isPublish", "Y",
				"tenantid", t, "usrid", "tester").getString("seekPurchaseId");
		seek("insertSeekPurchase", "title", "Draft", "isPublish", "N", "tenantid", t, "usrid", "tester");
		assertEquals(2, seek("getSeekPurchaseList", "isMine", "Y", "tenantid", t, "usrid", "tester").getInt("records"));
		// A search from another tenant finds only the published offer, and the key PIPE matches
		// the lower-case product type.
		JSONObject others = seek("getSeekPurchaseList", "searchKey", "PIPE", "tenantid", "OTHER", "usrid", "bob");
		assertEquals(1, others.getInt("records"));
		// An update sent with a tenant other than the owner's is refused with false and leaves the
		// title as it was.
		assertEquals(false, seek("updateSeekPurchase", "id", id, "title", "Hijack", "tenantid", "OTHER").getBoolean("result"));
		assertEquals(true, seek("updateSeekPurchase", "id", id, "title", "Seamless pipes", "isPublish", "Y", "tenantid", t).getBoolean("result"));
		// A user of the other tenant collects the offer, and the collected list shows it under the
		// title just updated.
		assertEquals(1, seek("collectSeekPurchases", "ids", id, "isCollect", "Y", "tenantid", "OTHER", "usrid", "bob").getInt("count"));
		JSONObject mine = seek("getMyCollectSeekPurchaseList", "tenantid", "OTHER", "usrid", "bob");
		assertEquals("Seamless pipes", mine.getJSONArray("rows").getJSONObject(0).getString("title"));
		// Uncollecting names the collector in collectorIds, after which the collected list is
		// empty.
		assertEquals(1, seek("collectSeekPurchase", "ids", id, "isCollect", "N", "collectorIds", "bob", "tenantid", "OTHER").getInt("count"));
		assertEquals(0, seek("getMyCollectSeekPurchaseList", "tenantid", "OTHER", "usrid", "bob").getInt("records"));
		seek("addVisitOrMsgCount", "type", "visit", "id", id, "tenantid", "OTHER");
		// Each visit call adds one, so the second call reports a count of 2.
		assertEquals(2, seek("addVisitOrMsgCount", "type", "visit", "id", id, "tenantid", "OTHER").getInt("visitCount"));
		// a message from another company is unread for the owner until marked read (through A0312_editAction's GET form)
		String msg = seek("insertSeekPurchaseMsg", "seekPurId", id, "comment", "We can supply", "usrid", "bob", "usrName", "Bob", "tenantid", "OTHER")
				.getString("id");
		assertEquals(1, new JSONObject(a0312("haveUnreadMsg", "", "usrid", "tester", "tenantid", t)).getJSONObject("result").getInt("count"));
		assertEquals(1, new JSONObject(a0312("isMsgRead", "", "isRead", "Y", "ids", msg, "tenantid", t)).getJSONObject("result").getInt("count"));
		assertEquals(0, new JSONObject(a0312("haveUnreadMsg", "", "usrid", "tester", "tenantid", t)).getJSONObject("result").getInt("count"));
		assertEquals("We can supply", seek("getSeekPurchaseMsgListById", "seekPurId", id).getJSONArray("rows").getJSONObject(0).get("comment"));
		// Deleting through A0312_editAction removes the offer, so a list filtered by its id then
		// finds no records.
		assertEquals(1, new JSONObject(a0312("delSeekPurchase", "", "ids", id, "tenantid", t)).getJSONObject("result").getInt("count"));
		assertEquals(0, seek("getSeekPurchaseList", "id", id, "tenantid", t).getInt("records"));
	}

	@Test
	public void customersQuotationsAreListedByBillAndByLine() throws Exception {
		// Bill QT1 for G001 falls on the searched date, and its one line is goods P9, 4 pieces at
		// 5, which matches the amount 20.
		sql("insert into tbt_quotationh (c_quotnum, c_status, c_gesnum, c_cursys, c_amt, c_quotdate) values ('QT1', '2', 'G001', 'USD', 20, '2026-12-01')");
		sql("insert into tbt_quotationd (c_quotnum, c_seqno, c_goonum, c_goonam, c_qty, c_price) values ('QT1', 1, 'P9', 'Pipe', 4, 5)");
		String bills = a0312("toQuotation", "", "gesnum", "G001", "SQuotationdate", "2026-12-01", "EQuotationdate", "2026-12-01");
		// By default one row per bill is answered, with amounts shown to four decimals.
		assertTrue(bills, bills.contains("<row id=\"QT1\"><cell>QT1</cell><cell>2026-12-01</cell><cell></cell><cell>USD</cell><cell>20.0000</cell>"));
		// quaryType G switches to one row per goods line, and goodsnam Pip finds the goods named
		// Pipe.
		String goods = a0312("toQuotation", "", "gesnum", "G001", "quaryType", "G", "goodsnam", "Pip");
		assertTrue(goods, goods.contains("<cell>P9</cell><cell>Pipe</cell><cell>4.0000</cell><cell>5.0000</cell>"));
		// A start date after the bill's date leaves no rows at all.
		assertTrue(a0312("toQuotation", "", "gesnum", "G001", "SQuotationdate", "2026-12-02").contains("<totalCount>0</totalCount>"));
	}

	@Test
	public void picturesAreSavedAndSentWithTheSeekPurchase() throws Exception {
		// insertPic answers the stored picture's web path, which starts with /enterdoc.
		JSONObject pic = new JSONObject(server.postForm("/belvemex/PictureUploadAction.emailmark?method=insertPic", "imgSrc", jpeg(), "fileOuter", "jpg")
				.body());
		String file = pic.getJSONArray("fileNameList").getString(0);
		// The web path is mapped under dir/files/entsoft/enterdoc.war with /enterdoc dropped and
		// every dot turned into icon., so /enterdoc/x/p.jpg is checked as
		// entsoft/enterdoc.war/x/picon.jpg.
		assertTrue(new File(dir, "files/entsoft/enterdoc.war" + file.substring("/enterdoc".length()).replace(".", "icon.")).isFile());
		String id = new JSONObject(a0312("insertSeekPurchase", "", "title", "Pumps", "isPublish", "Y", "attachmentInfo", file, "tenantid", t, "usrid",
				"tester")).getJSONObject("result").getString("seekPurchaseId");
		// One uploaded picture gives two entries in the offer's pics, and the first is a file in
		// the HttpStandIns folder.
		JSONArray pics = seek("getSeekPurchaseList", "id", id, "tenantid", t).getJSONArray("rows").getJSONObject(0).getJSONArray("pics");
		assertEquals(2, pics.length());
		assertTrue(new File(dir, "standin/" + pics.getString(0)).isFile());
		// a contract's goods picture and A0312_editAction's own picture upload
		JSONObject up = new JSONObject(server.postForm("/belvemex/PictureUploadAction.emailmark?method=pictureUpload&formid=upd&contractnum=C1&goonum=P1"
				+ "&UPLOAD=p.jpg", "imageData", jpeg()).body());
		// pictureUpload files the picture under Salecontract, then contractnum, then goonum, below
		// the capitalised Entsoft folder.
		assertTrue(new File(dir, "files/Entsoft/enterdoc.war/Salecontract/C1/P1/" + up.getString("picName")).isFile());
		// With c_transModel=old the answer's result names the folder and file of the saved
		// picture, which must not be empty.
		JSONObject own = new JSONObject(server.postForm(A + "insertPic&tenantid=" + t + "&c_transModel=old", "imgSrc", jpeg()).body()).getJSONObject("result");
		assertTrue(new File(own.getString("path"), own.getString("fileName")).length() > 0);
	}

	@Test
	public void customerIsMirroredToEcpWithBanksAndDuplicatesRefused() throws Exception {
		// The session's appid APP1 maps to CORP1, the corpId the ECP copy of the customer must
		// carry.
		sql("insert into ts_appid (c_appid, c_corpid) values ('APP1', 'CORP1')");
		// Removed in finally so that later tests in the shared session run without an appid.
		server.session().setAttribute("appid", "APP1");
		try {
			// The three slots take the customer name, comma-separated staff numbers and any extra
			// items.
			String form = "<root><metadata category=\"form\"><item name=\"c_gesnum\">G010</item><item name=\"c_gesnam\">%s</item>"
					+ "<item name=\"c_eml\">x@g10.example</item><item name=\"c_stfnum\">%s</item>%s</metadata></root>";
			// doAdd answers the new customer code; a second add with the same code answers the
			// already-exists message naming G010.
			assertEquals("G010", a0312("doAdd", String.format(form, "Gamma", "S001,S002", "")));
			assertEquals("客户编号[G010]已经存在", a0312("doAdd", String.format(form, "Gamma", "S001", "")));
			JSONObject org = ecpOrg("G010");
			assertEquals("CORP1", org.get("corpId"));
			// Both staff numbers from the comma list arrive at ECP as a JSON array.
			assertEquals("[\"S001\",\"S002\"]", org.getJSONArray("stfnums").toString());
			// c_laststfnums names the earlier staff S002; after the update ECP holds only S001 and
			// the new name.
			assertEquals("1", a0312("doUpd", String.format(form, "Gamma Co", "S001", "<item name=\"c_laststfnums\">S002</item>")));
			org = ecpOrg("G010");
			assertEquals("Gamma Co", org.get("gesnam"));
			assertEquals("[\"S001\"]", org.getJSONArray("stfnums").toString());
		} finally {
			server.session().removeAttribute("appid");
		}
		// An empty id makes the bank a new row; being the major one, its name is copied into the
		// customer's c_opnbnk.
		assertEquals("{\"result\":true}", server.postForm(A + "insertOrUpdateGescodBanks&gescod=G010&c_transModel=old", "data",
				"[{\"id\":\"\",\"bankName\":\"BOC\",\"cardNumber\":\"6222\",\"code\":\"104\",\"isMajor\":\"Y\"}]").body());
		assertEquals("BOC", one("select c_opnbnk from tba_gescod where c_gesnum = 'G010'"));
		String bank = new JSONObject(a0312("selectGescodBank", "", "gescod", "G010")).getJSONArray("result").getJSONObject(0).getString("id");
		// Deleting the major bank also clears c_opnbnk, and the bank list is then empty.
		assertEquals("{\"result\":true}", a0312("deleteGescodBank", "", "id", bank, "isMajor", "Y", "gescod", "G010"));
		assertEquals("", one("select c_opnbnk from tba_gescod where c_gesnum = 'G010'"));
		assertEquals("[]", new JSONObject(a0312("selectGescodBank", "", "gescod", "G010")).getJSONArray("result").toString());
	}

	@Test
	public void customersAreImportedFromExcelOnceUnlessReplaced() throws Exception {
		// Start row 2 skips the header line, and the A0312_inExcel rows map the first sheet column
		// to c_gesnum and the second to c_gesnam by qryord.
		sql("insert into ts_opt (c_id, c_nam, c_curval) values ('LOADINA0312EXCEL', 'start row', '2')");
		for (String[] c : new String[][] { { "c_gesnum", "1" }, { "c_gesnam", "2" } })
			sql("insert into ts_moddspqry (c_modnum, c_colnum, c_colcurnam, c_qryord, c_dsplbl, c_table) values ('A0312_inExcel', ?, ?, ?, 'Y', 'tba_gescod')",
					c[0], c[0], c[1]);
		java.io.ByteArrayOutputStream xls = new java.io.ByteArrayOutputStream();
		WritableWorkbook wb = Workbook.createWorkbook(xls);
		WritableSheet sheet = wb.createSheet("s", 0);
		String[][] cells = { { "code", "name" }, { "X01", "Xeno" }, { "X02", "Yarrow" } };
		for (int r = 0; r < cells.length; r++)
			for (int c = 0; c < 2; c++)
				sheet.addCell(new Label(c, r, cells[r][c]));
		wb.write();
		wb.close();
		// uploadTmpFile answers the stored name, which inputdateForExcel then reads by fileName.
		assertEquals("in.xls", server.uploadTmpFile("in.xls", xls.toByteArray()));
		assertEquals("导入成功！", a0312("inputdateForExcel", "", "fileName", "in.xls"));
		assertEquals("Yarrow", one("select c_gesnam from tba_gescod where c_gesnum = 'X02'"));
		// A second import refuses every existing code and lists each by sheet row, joined by
		// newlines; rows 2 and 3 are the data rows under the header.
		assertEquals("第2行：客户编号[X01]已经存在\n第3行：客户编号[X02]已经存在", a0312("inputdateForExcel", "", "fileName", "in.xls"));
		// cflg 1 lets the same rows replace the existing customers, so the import succeeds again.
		assertEquals("导入成功！", a0312("inputdateForExcel", "", "fileName", "in.xls", "cflg", "1"));
		// the same sheet read as a customer's goods
		for (String[] c : new String[][] { { "c_goonum", "1" }, { "c_goonam", "2" } })
			sql("insert into ts_moddspqry (c_modnum, c_colnum, c_colcurnam, c_qryord, c_dsplbl) values ('A0312_excel', ?, ?, ?, 'Y')", c[0], c[0], c[1]);
		// doExcelUpload reads the same file as goods of G001 through the A0312_excel columns and
		// answers a grid.
		String grid = a0312("doExcelUpload", "", "modnum", "A0312", "gesnum", "G001", "fileName", "in.xls");
		// The second data row, X02, is answered with row id 2, its goods code and name in the last
		// two cells.
		assertTrue(grid, grid.contains("<row id=\"2\"><cell>0</cell><cell>2</cell><cell>X02</cell><cell>Yarrow</cell></row>"));
	}

	@Test
	public void customerLimitsAndMailSuffixesAreJudged() throws Exception {
		// Entry T1 named Trader in list 0047 supplies the customer type the limit settings are
		// made for.
		sql("insert into ts_cdsdtl (c_cdslst_id, c_cod, c_nam, c_pos) values ('0047', 'T1', 'Trader', 1)");
		// Creates the user's settings per type; the first is read back, given a limit num of 1 and
		// saved.
		assertEquals(true, result(S + "insertGescodnumSettingsByUsr", "usrId", WebTestServer.USER));
		JSONObject setting = ((JSONArray) result(S + "getGescodnumSettings", "usrId", WebTestServer.USER)).getJSONObject(0);
		setting.put("num", "1");
		assertEquals(true, result(S + "updateGescodnumSettings", "jsonArr", "[" + setting + "]"));
		// G001 of type Trader already fills the limit of one
		assertEquals(false, ((JSONObject) result(S + "judgeGescodnumSettings", "typeNam", "Trader")).get("resStatus"));
		// Judging a list of customer codes fails as well, since G001 is a Trader.
		assertEquals(false, ((JSONObject) result(S + "judgeGescodnumSettingsAll", "gescodNums", "G001")).get("resStatus"));
		// a type with no limit set
		sql("insert into tba_gescod (c_gesnum, c_gesnam, c_gestyp) values ('G002', 'Beta Ltd', 'Agent')");
		// G002's type Agent has no limit set, so judging it passes.
		assertEquals(true, ((JSONObject) result(S + "judgeGescodnumSettingsAll", "gescodNums", "G002")).get("resStatus"));
		// A new address on the same mail domain as G001 is answered with G001's name, keyed by
		// that suffix.
		assertEquals("Alpha Ltd", ((JSONObject) result(S + "judgeGescodEmailSuffix", "email", "new@alpha.com")).get("@alpha.com"));
		assertEquals(true, result(S + "insertEmailSuffix", "mailAdd", "@alpha.com", "type", "W"));
		// Once the suffix is registered with type W, the same address answers an empty object.
		assertEquals("{}", result(S + "judgeGescodEmailSuffix", "email", "new@alpha.com").toString());
		String suffix = ((JSONArray) result(S + "getEmailSuffix")).getJSONObject(0).getString("id");
		assertEquals(true, result(S + "deleteEmailSuffix", "ids", suffix));
		// Deleting the only registered suffix by its id leaves the list empty.
		assertEquals("[]", result(S + "getEmailSuffix").toString());
	}

	@Test
	public void flagsAreNamedOnceAndAttachedToMailsAndCustomers() throws Exception {
		sql("insert into ts_mail (c_bodyid, c_user, c_from, c_subject) values ('B1', ?, 'a@alpha.com', 'Hello')", WebTestServer.USER);
		String mail = one("select c_id from ts_mail where c_bodyid = 'B1'");
		// insertMailFlag answers the new flag's id; a second flag with the same name answers
		// isExsit and is not added.
		String flag = (String) result(S + "insertMailFlag", "color", "red", "name", "Urgent", "order", "1");
		assertEquals("isExsit", result(S + "insertMailFlag", "color", "blue", "name", "Urgent", "order", "2"));
		assertEquals("Urgent", ((JSONArray) result(S + "getMailFlag")).getJSONObject(0).get("name"));
		assertEquals(true, result(S + "insertMailFlagD", "mailids", mail, "flagids", flag));
		// A mail's flags read back keyed by mail id as name, color and id joined by ampersands.
		assertEquals("Urgent&red&" + flag, ((JSONObject) result(S + "getMailFlagD&mailids=" + mail)).get(mail));
		assertEquals("Y", ((JSONArray) result(S + "getMailFlagD2&mailids=" + mail)).getJSONObject(0).get("selected"));
		String vip = (String) result(S + "insertCustFlag", "color", "gold", "name", "VIP", "order", "1");
		assertEquals(true, result(S + "insertCustFlagD", "gesids", "G001", "flagids", vip));
		// Customer flags read back in the same form with a fourth field, T.
		assertEquals("VIP&gold&" + vip + "&T", ((JSONObject) result(S + "getCustFlagD&gesids=G001")).get("G001"));
		assertEquals(true, result(S + "deleteCustFlagD&gesids=G001&flagids=" + vip));
		// After the flag is removed the customer key remains, with an empty string.
		assertEquals("", ((JSONObject) result(S + "getCustFlagD&gesids=G001")).get("G001"));
		// the sender list holds the mailbox of the staff member's user
		sql("insert into ts_usrmail (c_usr_id, c_mailadd, c_acc) values (?, 'tester@acme.example', 'tester')", WebTestServer.USER);
		assertEquals("[\"tester@acme.example\"]", result(S + "getPersonalEml", "userid", WebTestServer.STAFF).toString());
	}

	@Test
	public void attachmentsOfMailsAreImportedAndListed() throws Exception {
		// Apostrophes are doubled in the SQL literal so the sender and file name keep them; the
		// send date lies inside the import range below.
		sql("insert into ts_mail (c_bodyid, c_user, c_from, c_mailadd, c_direct, c_filenam, c_senddate) values"
				+ " ('B9', ?, 'Tom O''Neil <tom@acme.example>', 'a@alpha.com', 'OUT', 'Bob''s offer.pdf', '2026-11-03 10:00:00')", WebTestServer.USER);
		assertEquals(true, result(S + "importEmailFiles", "bdate", "2026-11-01", "edate", "2026-11-30"));
		// The search word offer finds the imported file by its name, apostrophe kept.
		JSONObject files = (JSONObject) result(S + "getAccessoryCenter", "search", "offer");
		assertEquals(1, files.getInt("count"));
		assertEquals("Bob's offer.pdf", files.getJSONArray("list").getJSONObject(0).get("filename"));
	}

	@Test
	public void departmentTargetsAreMergedByYearAndTotalled() throws Exception {
		// Each pair posts twelve equal months; the second 2025 post replaces the first, so 2025
		// totals 12 × 200 = 2400 and 2024 totals 12 × 50 = 600.
		for (String[] y : new String[][] { { "2025", "100" }, { "2024", "50" }, { "2025", "200" } }) {
			JSONArray months = new JSONArray();
			for (int m = 1; m <= 12; m++)
				months.put(new JSONObject().put("date", y[0] + (m < 10 ? "0" : "") + m).put("amt", y[1]));
			// The month array is sent as the targetAmt string with its double quotes turned into
			// single ones.
			String row = new JSONArray().put(new JSONObject().put("dptcod", WebTestServer.DEPARTMENT).put("targetAmt", months.toString().replace('"', '\'')))
					.toString();
			assertEquals(true, result(S + "updateDepTargetAmtNew", "data", row));
		}
		assertEquals("2400.00", ((JSONArray) result(S + "getDepTargetAmt", "year", "2025")).getJSONObject(0).get("totalAmt"));
		assertEquals("600.00", ((JSONArray) result(S + "getDepTargetAmt", "year", "2024")).getJSONObject(0).get("totalAmt"));
	}

	@Test
	public void companyBanksReplaceTheOldAndTheMainOneIsTheCompanys() throws Exception {
		sql("insert into tbt_exportincinfo (c_compnum, c_compnam) values ('CP1', 'Acme Trading')");
		String c = "/belvemex/CompInfo_Action.emailmark?method=";
		// The first bank set is replaced in full by the second post.
		server.postForm(c + "updateCompBank", "compnum", "CP1", "data", "[{\"banknam\":\"Old\",\"bankename\":\"Old\",\"banknum\":\"1\",\"adminflg\":\"Y\"}]");
		assertEquals("{\"stat\":\"1\"}", server.postForm(c + "updateCompBank", "compnum", "CP1", "data",
				"[{\"banknam\":\"中国银行\",\"bankename\":\"BOC\",\"banknum\":\"6222\",\"adminflg\":\"Y\"},"
						+ "{\"banknam\":\"工商银行\",\"bankename\":\"ICBC\",\"banknum\":\"6212\",\"adminflg\":\"N\"}]").body());
		// The main bank, the one with adminflg Y, is copied into the company's c_banknum.
		assertEquals("6222", one("select c_banknum from tbt_exportincinfo where c_compnum = 'CP1'"));
		// The bank list comes back under the key date.
		JSONArray banks = new JSONObject(server.postForm(c + "selectCompBank", "compnum", "CP1").body()).getJSONArray("date");
		assertEquals(2, banks.length());
		server.postForm(c + "deleteCompBank", "ids", one("select c_id from tbt_exportincbank where c_bankename = 'ICBC'"));
		// Deleting the ICBC row by its id leaves one bank.
		assertEquals(1, new JSONObject(server.postForm(c + "selectCompBank", "compnum", "CP1").body()).getJSONArray("date").length());
		// saveCustomLink answers 1 and stores the link with its days in tbt_ordertracklink.
		assertEquals("1", server.postForm(c + "saveCustomLink", "content", "[{\"c_colnum\":\"L1\",\"c_colnam\":\"装运\",\"c_days\":\"3\"}]").body().trim());
		assertEquals("3", one("select c_days from tbt_ordertracklink where c_colnum = 'L1'"));
	}
}

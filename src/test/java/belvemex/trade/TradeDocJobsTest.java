/*
 * Tests for the trade document, mail attachment, goods file, tax refund, freight price and express
 * company actions, driven over HTTP against one shared WebTestServer with one logged-in session.
 * Before the server is created, start points sys.files at a fresh temp directory, so the tests can
 * find uploaded files under `files`; stop removes that directory and the entTmp folder that one
 * upload writes to. Requests go through call (an XML post), upload (one-file multipart) or
 * server.postForm. The helper q reads the first cell of a query against the tenant's database, so
 * a test can check both the reply and the stored rows.
 */
package belvemex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import belvemex.WebTestServer;
import common.db.DBManipulation1;

/** Trade documents (TradeDocAction, T0140_editAction), tax refunds (T0174_editAction), freight prices (FreightAction), express companies (ExpressSettingAction). */
public class TradeDocJobsTest {
	/**
	 * Created once in start and shared by every test, together with its login session.
	 */
	private static WebTestServer server;
	private static File files;
	/**
	 * Fixed once, when the class loads; the expected document numbers and mail paths contain the
	 * day in yyyyMMdd form.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

	@BeforeClass
	public static void start() throws Exception {
		// The property must be set before the server is constructed so that its uploads land in
		// this directory, which the assertions then inspect.
		files = Files.createTempDirectory("tradedoc").toFile();
		System.setProperty("sys.files", files.getPath() + "/");
		server = new WebTestServer();
		server.login();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		System.clearProperty("sys.files");
		FileUtils.deleteQuietly(files);
		// fileUploadP saves under entTmp in the web app folder, outside the temp directory, so
		// that folder is deleted separately.
		FileUtils.deleteQuietly(new File("src/main/webapp/entTmp"));
	}

	private static String call(String action, String query, String body) throws Exception {
		// Extra parameters ride on `query` after the method name, e.g. "getAmt&shipmentnum=TS1";
		// only the reply body is returned.
		return server.post("/belvemex/" + action + ".entweb?method=" + query, "text/xml", body).body();
	}

	//TradeDocAction with one file (name, content) posted as multipart/form-data
	private static HttpResponse<String> upload(String query, String name, String content) throws Exception {
		// The part is named "file", and the boundary is the single letter B, so the content must
		// not contain "--B".
		String body = "--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\nContent-Type: text/plain\r\n\r\n" + content + "\r\n--B--\r\n";
		return server.post("/belvemex/TradeDocAction.entweb?method=" + query, "multipart/form-data; boundary=B", body);
	}

	private static String q(String sql, Object... values) throws Exception {
		DBManipulation1 db = new DBManipulation1("usr", server.tenant());
		try {
			// The values are passed to execSQL as statement parameters, so quoted literals are
			// needed only for constants written into the SQL.
			ArrayList rows = db.execSQL(sql, 1, values);
			// An empty result gives null, which lets a test assert that a row was deleted.
			return rows.isEmpty() ? null : ((ArrayList) rows.get(0)).get(0).toString();
		} finally {
			// The connection is closed in finally, so it is closed even when the query throws.
			db.disConnect();
		}
	}

	@Test
	public void documentsAreUploadedNumberedRenamedAndRemoved() throws Exception {
		String base = "upload&formID=upload&modId=T0135_edit&orderNum=SP1";
		// The reply appends the new name to the strAffixStr list it was given and also reports
		// that name alone, each name ending in ';'.
		assertEquals("{\"result\":\"success\",\"strAffixStr\":\"old.pdf;inv.txt;\",\"fileName\":\"inv.txt;\"}",
				upload(base + "&flag=Y&strAffixStr=old.pdf;", "inv.txt", "invoice").body());
		assertTrue(upload(base + "&strAffixStr=old.pdf;inv.txt;", "pack.txt", "packing").body().contains("\"strAffixStr\":\"old.pdf;inv.txt;pack.txt;\""));
		// Documents are stored under document/DBA/<modId>/<orderNum>.
		File dir = new File(files, "document/DBA/T0135_edit/SP1");
		assertEquals("invoice", FileUtils.readFileToString(new File(dir, "inv.txt"), "UTF-8"));
		// Numbers are DOC plus today plus a three-digit counter in upload order: inv.txt, uploaded
		// first, gets 001, and pack.txt gets 002.
		String inv = "DOC" + TODAY + "001", pack = "DOC" + TODAY + "002";
		assertEquals(inv, q("select c_documentnum from tbt_tradedoc where c_filename = 'inv.txt'"));
		assertEquals(pack, q("select c_documentnum from tbt_tradedoc where c_filename = 'pack.txt' and c_billnum = 'SP1' and c_stfnum = ?", WebTestServer.USER));

		// The flag is "1" only for the first document; the second and an unknown number both
		// answer "0".
		assertEquals("1", call("T0140_editAction", "getdocumentnumFlag&documentnum=" + inv, ""));
		assertEquals("0", call("T0140_editAction", "getdocumentnumFlag&documentnum=" + pack, ""));
		assertEquals("0", call("T0140_editAction", "getdocumentnumFlag&documentnum=NOPE", ""));
		// The '+' in the query decodes to a space, so the stored name becomes "Invoice A".
		call("T0140_editAction", "doUpd&documentnum=" + inv + "&filename=Invoice+A", "");
		assertEquals("Invoice A", q("select c_filename from tbt_tradedoc where c_documentnum = ?", inv));

		// A form post that names fileName removes that document: it drops the name from the list,
		// deletes the file and deletes the tbt_tradedoc row.
		assertTrue(server.postForm("/belvemex/TradeDocAction.entweb?method=upload&modId=T0135_edit&orderNum=SP1&fileName=pack.txt&strAffixStr=old.pdf;inv.txt;pack.txt;")
				.body().contains("\"strAffixStr\":\"old.pdf;inv.txt;\""));
		assertFalse(new File(dir, "pack.txt").exists());
		assertEquals(null, q("select c_documentnum from tbt_tradedoc where c_documentnum = ?", pack));
	}

	@Test
	public void mailAttachmentsAndFilesAreUploadedAndMailsExported() throws Exception {
		// The reply is name:size:folder, where 5 is the length of "hello" and the folder is
		// /enterdoc/EnterMail/<today>/<bodyID>/.
		assertEquals("{\"data\":\"a.txt:5:/enterdoc/EnterMail/" + TODAY + "/B7/\"}", upload("MailAttachmentUploadByFormdata&bodyID=B7", "a.txt", "hello").body());
		// With sizecount already at 1048575, this 5-byte file is refused as oversize.
		assertEquals("{\"data\":\"oversize\"}", upload("MailAttachmentUploadByFormdata&bodyID=B7&sizecount=1048575", "b.txt", "hello").body());
		HttpResponse<String> r = upload("fileUploadByFormID&root=00010002", "c.txt", "goods");
		// The root 00010002 is split into the folders 0001/0002 under goocodimg.
		assertTrue(new File(files, "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/0001/0002/c.txt").exists());
		String view = r.headers().firstValue("location").get();
		// The upload answers with a redirect; the path from /module/ on is posted to check that
		// the page lists c.txt.
		assertTrue(server.post(view.substring(view.indexOf("/module/")), "text/plain", "").body().contains("<p>c.txt,</p>"));
		// The file is saved under a numeric name that keeps its extension, in a folder named after
		// the logged-in user.
		assertTrue(upload("fileUploadP", "d.txt", "rich").body().matches(".*entTmp/" + WebTestServer.USER + "/\\d+\\.txt\".*"));
		File outside = new File(files.getPath() + "-out");
		// A c_path outside the files folder is refused with "failed", and nothing is created
		// there.
		assertEquals("{\"result\":\"failed\"}", upload("fileUploadP&c_path=" + outside, "d.txt", "rich").body().trim());
		assertFalse(outside.exists());

		// Seed a mail with attachment a.txt, together with its body under the same bodyID B7.
		WebTestServer.update(server.tenant(), "insert into ts_mail (c_bodyid, c_user, c_from, c_mailadd, c_subject, c_senddate, c_filenam) values"
				+ " ('B7', ?, 'me@x.com', 'you@y.com', 'Offer', getdate(), 'a.txt;')", WebTestServer.USER);
		WebTestServer.update(server.tenant(), "insert into ts_mailbody values ('B7', '<p>Dear buyer</p>')");
		String id = q("select c_id from ts_mail where c_bodyid = 'B7'");
		String zip = server.postForm("/belvemex/TradeDocAction.entweb?method=exportMail&mailids=" + id).body();
		// "PK" is the zip signature; each mail becomes an entry named subject + id + ".eml".
		assertTrue(zip.startsWith("PK") && zip.contains("Offer" + id + ".eml"));
	}

	@Test
	public void goodsDocumentsAndPicturesAreStoredOnANewInstall() throws Exception {
		// The file content travels in the form item "result", and a successful save answers with a
		// 302 redirect.
		assertEquals(302, server.post("/belvemex/A0309_editAction.entweb?method=doUploadGoodFiles&modNum=A0309&goonum=G-200&fileNames=spec.txt",
				"text/xml", "<root><metadata category=\"form\"><item name=\"result\">c3BlYw==</item></metadata></root>").statusCode());
		assertTrue(new File(files, "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/goodoc/G-200/spec.txt").exists());
		assertEquals(302, upload("fileUploadCommons&goonum=G-100", "spec.txt", "spec").statusCode());
		assertTrue(new File(files, "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/goodoc/G-100/spec.txt").exists());
		assertTrue(upload("fileUploadCommons1&modNum=A0309_edit&goonum=G-100", "p.png", "png").body().contains("\"result\":\"success\""));
		// fileUploadCommons1 stores pictures under Entsoft/enterdoc.war/goocodimg/<goonum>, and
		// exactly one file must be there.
		assertEquals(1, new File(files, "Entsoft/enterdoc.war/goocodimg/G-100").list().length);
		// Only the last extension is kept: my.photo.png becomes <digits>.png under ImgTemp, and a
		// name with no extension is still accepted.
		assertTrue(upload("fileUploadNew", "my.photo.png", "png").body().matches(".*ImgTemp/\\d+\\.png\".*"));
		assertTrue(upload("fileUploadNew", "notes", "notes").body().contains("\"result\":\"success\""));
	}

	@Test
	public void taxRefundsAreTrackedPerShipment() throws Exception {
		String t = server.tenant();
		WebTestServer.update(t, "insert into tbt_shipmenth (c_shipmentnum, c_contractnum, c_status, c_gesnam, c_exportdate) values"
				+ " ('TS1', 'C1', '2', 'ACME', '2026-03-05'), ('TS2', 'C2', '2', 'Bolt', '2026-04-01'), ('TS3', 'C3', '0', 'Gone', '2026-04-02')");
		WebTestServer.update(t, "insert into tbt_shipmentd (c_shipmentnum, c_seqno, c_amt) values ('TS1', 1, 100.5), ('TS1', 2, 200)");
		WebTestServer.update(t, "insert into tbt_salecostcalculator (c_billno, c_type, c_untreadtaxamt) values ('TS1', 'S', 321.25)");
		String a = "T0174_editAction";
		// getAmt sums the shipment's detail amounts, 100.5 + 200 = 300.5000 with four decimals; a
		// shipment with no detail rows gives "0".
		assertEquals("300.5000", call(a, "getAmt&shipmentnum=TS1", ""));
		assertEquals("0", call(a, "getAmt&shipmentnum=TS2", ""));
		// The refund amount comes from the tbt_salecostcalculator row of type S for the shipment.
		assertEquals("321.2500", call(a, "getRefundAmt&shipmentnum=TS1", ""));
		assertEquals("0", call(a, "getRefundAmt&shipmentnum=TS2", ""));

		// The parameter is spelled "staus" as the action reads it; the reply is the new refund
		// record number, used below as cannum.
		String cannum = call(a, "toAdd&shipmentnum=TS1&staus=1&qualityterms=declared&reportdate=2026-03-10&predict_drawbackdate=2026-05-01"
				+ "&drawbackamt=321.25&real_drawbackdate=", "");
		String list = call(a, "getDrawbackInfo&pageCount=10&pageIndex=1&shipmentnum=TS", "");
		// Filtering on "TS" matches TS1 and TS2 but not TS3, so the count is 2.
		assertTrue(list, list.contains("<item name=\"allCount\">2</item>") && !list.contains("TS3"));
		assertTrue(list, list.contains("<row id=\"TS1\"><cell>TS1</cell><cell>" + cannum + "</cell><cell>C1</cell><cell>ACME</cell><cell>2026-03-05</cell>"
				+ "<cell>300.5000</cell><cell>1</cell><cell>declared</cell><cell>2026-03-10</cell><cell>2026-05-01</cell><cell>321.2500</cell><cell></cell></row>"));
		// TS2 has no refund record yet, so its cannum cell is empty.
		assertTrue(list, list.contains("<row id=\"TS2\"><cell>TS2</cell><cell></cell>"));

		assertEquals("1", call(a, "toUpd&cannum=" + cannum + "&shipmentnum=TS1&staus=2&qualityterms=refunded&reportdate=2026-03-10"
				+ "&predict_drawbackdate=2026-05-01&drawbackamt=320&real_drawbackdate=2026-04-28", ""));
		list = call(a, "getDrawbackInfo&pageCount=10&pageIndex=1&stat=2", "");
		assertTrue(list, list.contains("<item name=\"allCount\">1</item>") && list.contains("<cell>320.0000</cell><cell>2026-04-28</cell></row>"));
		// With one row per page in ascending shipment order, page 2 holds TS2 only.
		list = call(a, "getDrawbackInfo&pageCount=1&pageIndex=2&shipmentnum=TS&colid=c_shipmentnum&strorder=asc", "");
		assertTrue(list, list.contains("<row id=\"TS2\">") && !list.contains("<row id=\"TS1\">"));
		// The date range applies to the export date: only TS2's 2026-04-01 falls in April, since
		// TS3 is excluded anyway.
		assertTrue(call(a, "getDrawbackInfo&pageCount=10&pageIndex=1&bdate=2026-04-01&edate=2026-04-30", "").contains("<item name=\"allCount\">1</item>"));
	}

	@Test
	public void freightPricesAreReplacedPerForwarder() throws Exception {
		// These code-list rows feed the port option lists returned by toFreight.
		WebTestServer.update(server.tenant(), "insert into ts_cdsdtl (c_cdslst_id, c_cod, c_nam, c_pos) values ('0066', 'SH', 'Shanghai', 1), ('0060', 'HB', 'Hamburg', 1)");
		String rows = "<row id=\"0\"><cell>0</cell><cell>Shanghai</cell><cell>Hamburg</cell><cell>1000</cell><cell>1800</cell><cell>1900</cell><cell></cell>"
				+ "<cell>THC 50</cell><cell>AE1</cell><cell>2026-12-31</cell><cell>r1</cell></row>";
		String grid = "<root><metadata category=\"grid\"><rows name=\"grid1\">%s</rows></metadata></root>";
		// Two rows are saved: the second has no date and its AE1 becomes AE2. The reply is "1".
		assertEquals("1", call("FreightAction", "doFreight&compnum=F1", String.format(grid, rows + rows.replace("2026-12-31", "").replace("AE1", "AE2"))));
		String xml = call("FreightAction", "toFreight&compnum=F1", "");
		assertTrue(xml, xml.contains("<option value=\"Shanghai\">Shanghai</option>") && xml.contains("<option value=\"Hamburg\">Hamburg</option>"));
		// Prices come back with four decimals, and the empty price cell reads as 0.0000.
		assertTrue(xml, xml.contains("<cell>1000.0000</cell><cell>1800.0000</cell><cell>1900.0000</cell><cell>0.0000</cell><cell>THC 50</cell><cell>AE1</cell>"
				+ "<cell>2026-12-31</cell>") && xml.contains("<cell>AE2</cell><cell></cell><cell>r1</cell>"));
		// Saving again replaces the forwarder's rows, so only one row is left.
		assertEquals("1", call("FreightAction", "doFreight&compnum=F1", String.format(grid, rows)));
		assertEquals("1", q("select count(*) from tba_shippingprice where c_compnum = 'F1'"));
		// An empty grid answers "0" and leaves no rows for F1.
		assertEquals("0", call("FreightAction", "doFreight&compnum=F1", String.format(grid, "")));
		assertFalse(call("FreightAction", "toFreight&compnum=F1", "").contains("<row id"));
	}

	@Test
	public void expressCompaniesAreAddedListedChangedAndRemoved() throws Exception {
		String form = "<root><metadata category=\"form\">";
		for (String n : new String[] { "expressname", "expressadd", "conman", "contel", "conmbl", "tratel", "eml", "pos", "web", "remark", "rmbbank",
				"rmbaccount", "bankds", "accountds" })
			form += "<item name=\"" + n + "\">" + (n.equals("expressname") ? "DHL" : n + "1") + "</item>";
		form += "</metadata></root>";
		String a = "ExpressSettingAction";
		assertEquals("1", call(a, "doAdd", form));
		assertEquals("1", call(a, "doAdd", form.replace("DHL", "UPS")));
		// hlpmrk "DH" matches DHL but not UPS.
		String list = call(a, "getAll&pageCount=10&pageIndex=1&hlpmrk=DH", "");
		// (?s) lets .* cross line breaks, so the id of the single matching row is kept as seqno.
		String seqno = list.replaceAll("(?s).*<row id=\"(\\d+)\">.*", "$1");
		// The list puts each cell on its own line.
		assertTrue(list, list.contains("<cell>DHL</cell>\n<cell>conman1</cell>\n<cell>conmbl1</cell>") && !list.contains("UPS"));
		assertTrue(call(a, "toUpd&seqno=" + seqno, "").contains("<item name=\"remark\">remark1</item>"));
		assertEquals("1", call(a, "doUpd&seqno=" + seqno, form.replace("remark1", "night")));
		assertTrue(call(a, "toUpd&seqno=" + seqno, "").contains("<item name=\"remark\">night</item>"));
		assertEquals("1", call(a, "del&seqno=" + seqno, ""));
		list = call(a, "getAll&pageCount=10&pageIndex=1", "");
		assertTrue(list, list.contains("<cell>UPS</cell>") && !list.contains("DHL"));
	}
}

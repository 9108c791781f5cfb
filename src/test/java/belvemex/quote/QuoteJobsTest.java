/*
 * Drives the quotation, customer-inquiry, supplier-inquiry and forecast, and transport-inquiry
 * actions over HTTP through one shared PayWeb session, and checks the results in the returned XML
 * and in the tables through w.q. The one-time setup seeds goods, a supplier price line and a
 * one-step approval flow per flow code. Each test builds its request bodies with the static XML
 * helpers (grid, quote, tqtext, ask, fask, upload). All tests share the same server and database
 * and use their own bill numbers so their rows do not collide, though they share goods G1 and G2.
 */
package belvemex.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import belvemex.WebTestServer;
import factoryquoteprice.Factoryaskprice;
import payment.PayWeb;

/**
 * Quotations (Tqtext_editAction, TqtshowAction), customers' inquiries (Quotegask_editAction), supplier inquiries and quote forecasts
 * (Tqtespla_editAction) and transport inquiries (TransportaskAction), logged in as WebTestServer.USER; the grids use the seeded module
 * columns (Tqtext: goods no., name, unit, qty, price, amount, purchase price, remark; Quotegask_edit: goods no., name, unit, qty, target
 * price, remark; Tqtespla_edit: goods no., name, unit, qty, price, amount, inquiry no., inquiry line). Flow F1 of each flow has one step:
 * boss approves, for qforecast the tester himself.
 */
public class QuoteJobsTest {
	/**
	 * Single session used by every test; all calls and queries go through it.
	 */
	private static PayWeb w;
	/**
	 * Kept to stop the server at the end, to reach its cookie store and to store uploaded sheets.
	 */
	private static WebTestServer s;
	/**
	 * Passed to Factoryaskprice in the forecast test.
	 */
	private static String t;

	/**
	 * Runs once before all tests; the seeded rows are read by several tests, so editing them
	 * changes many expectations.
	 */
	@BeforeClass
	public static void start() throws Exception {
		w = new PayWeb();
		s = w.server;
		t = w.t;
		// G1 carries supplier SP1, barcode 6901 (looked up by the barcode test) and a reference
		// purchase price of 2.5 that updateProToSup later overwrites; G2 has no image.
		w.sql("insert into tba_goocod (c_goonum,c_goonam,c_splnum,c_splnam,c_refpurpri,c_barcod,c_gooimg) values ('G1','Cup','SP1','One',2.5,'6901','cup.jpg'),"
				+ "('G2','Plate','SP1','One',4,'6902',null)");
		// SP1's own goods number, price and MOQ for G1; these are the values expected in
		// tba_goocod after updateProToSup copies them.
		w.sql("insert into tba_splgoocod (c_splcod,c_goonum,c_splgoonum,c_price,c_moq,c_unit) values ('SP1','G1','S-G1',2.4,100,'pcs')");
		for (String f : new String[] { "quoteexportflow", "quotegesask", "splaskpriceflow", "qforecast" }) {
			// Each flow lists the test user as its staff, so that user's bills enter flow F1.
			w.sql("insert into tbt_tradeflowdetail (c_flowcode,c_flowname,c_flownum,c_stfnums) values (?,'f','F1',?)", f, WebTestServer.USER);
			// Stage 1 waits on boss; the tests check this as c_pendingappman after a submit.
			w.sql("insert into tbt_tradeflowsetting (c_flowcode,c_tacheseqno,c_tachename,c_appman,c_flownum) values (?,1,'check',?,'F1')", f,
					f.equals("qforecast") ? WebTestServer.USER : "boss");
		}
	}

	/**
	 * Stops the shared server once, after every test in the class has run.
	 */
	@AfterClass
	public static void stop() throws Exception {
		s.stop();
	}

	/**
	 * Form-encodes a query value as UTF-8, so the JSON header and the transport grid row survive
	 * the URL; for example '{' becomes %7B and ',' becomes %2C.
	 */
	static String enc(String v) throws Exception {
		return URLEncoder.encode(v, "UTF-8");
	}

	//表头JSON放在cookie h里(URL编码的Base64)
	static void cookie(String json) throws Exception {
		// Reads WebTestServer's cookies field by reflection and adds the cookie to the
		// CookieManager held there.
		java.lang.reflect.Field f = WebTestServer.class.getDeclaredField("cookies");
		f.setAccessible(true);
		// Base64 output can contain '+', '/' and '=', so it is URL-encoded as well before it
		// becomes the cookie value.
		HttpCookie c = new HttpCookie("h", enc(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8))));
		// Path "/" makes the cookie match every action path on localhost.
		c.setPath("/");
		((CookieManager) f.get(s)).getCookieStore().add(URI.create("http://localhost/"), c);
	}

	//grid：各行为 行号,选择,各格(逗号分隔) 与userdata
	static String grid(String name, String ud, String... rows) {
		String x = "<metadata category=\"grid\"><rows name=\"" + name + "\">";
		// Row ids and the first cell both count from 1. The cells are not XML-escaped, so a value
		// must not contain '<' or '&'. Because replace keeps empty pieces, "3,,2.4," gives an
		// empty cell between 3 and 2.4 and one empty trailing cell; the grid positions depend on
		// this.
		for (int i = 0; i < rows.length; i++)
			x += "<row id=\"" + (i + 1) + "\"><cell>" + (i + 1) + "</cell><cell>0</cell><cell>" + rows[i].replace(",", "</cell><cell>") + "</cell>" + ud + "</row>";
		return x + "</rows></metadata>";
	}

	/**
	 * Empty file and picture userdata added to every quotation and supplier-inquiry row.
	 */
	static final String QUD = "<userdata name=\"filename_path\"/><userdata name=\"filename\"/><userdata name=\"pic\"/><userdata name=\"pic_path\"/>";

	//报价单页：条款(付款条款T/T)、成本核算(总成本100)、goods行(货号,品名,单位,数量,单价,金额,采购价,备注)、附加费用行
	static String quote(String... goods) {
		String terms = "<item name=\"billdate\">2024-06-01</item><item name=\"remark\">r</item><item name=\"remindnd\"/><item name=\"c_deliverydate\">2024-07-01</item>";
		// Every term item is sent, and only payterms has a value, which toUpd is expected to
		// return as T/T.
		for (String c : "qualityterms,checkterms,packterms,consiterms,inseterms,tranterms,payterms,claimterms,exprterms,customterms1,customterms2,customterms3,customterms4,customterms5".split(","))
			terms += "<item name=\"" + c + "\">" + (c.equals("payterms") ? "T/T" : "") + "</item>";
		String cost = "<item name=\"remarkF\"/><item name=\"remarkS\"/>";
		// Cost items are named with a bc_ prefix. Only the total cost is set (100), and it reads
		// back as 100.0000.
		for (String c : "agioamt,agiorate,allcostamt,allfeeFamt,allfeeFrate,allfeeSamt,allfeeSrate,allsellamt,bankfeeamt,bankfeerate,commisionamt,commisionrate,exchangerate,fee1amt,fee2amt,fee3amt,fee4amt,gainrate,gainRMBamt,gainUSDamt,insurefeeamt,insurefeerate,otherfeeFamt,otherfeeSamt,shipfeeamt,untreadtaxamt,untreadtaxrate,vataxamt,vataxrate".split(","))
			cost += "<item name=\"bc_" + c + "\">" + (c.equals("allcostamt") ? "100" : "") + "</item>";
		// grid3 always carries one extra-fee row (freight, 50), and toUpd returns it unchanged.
		return "<root><metadata category=\"form\" name=\"relative-form\">" + terms + "</metadata><metadata category=\"form\" name=\"cost-form\">" + cost
				+ "</metadata>" + grid("grid1", QUD, goods) + "<metadata category=\"grid\"><rows name=\"grid3\"><row id=\"1\"><cell>1</cell><cell>freight</cell>"
				+ "<cell>50</cell></row></rows></metadata></root>";
	}

	/**
	 * method is concatenated raw, so callers can add parameters such as "doUpd&actionID=doSave".
	 * The header is URL-encoded JSON in the json parameter with an empty inquiry link, and the
	 * goods go in the body.
	 */
	static String tqtext(String method, String num, String gesnum, String... goods) throws Exception {
		return w.call("Tqtext_editAction.entweb?method=" + method + "&json=" + enc("{\"c_quotnum\":\"" + num + "\",\"c_gesnum\":\"" + gesnum + "\",\"c_gesnam\":"
				+ "\"ACME\",\"c_cursys\":\"USD\",\"c_stfnum\":\"S001\",\"c_quotgesasknum\":\"\"}"), quote(goods));
	}

	@Test
	public void quotationIsSavedReadApprovedListedAndRemoved() throws Exception {
		// The regex pulls the new number out of the c_quotnum item. If the item is absent,
		// replaceAll returns the whole response, and the next check fails with that response as
		// its message.
		String num = w.call("Tqtext_editAction.entweb?method=toAdd", "").replaceAll("(?s).*<item name=\"c_quotnum\">([^<]*)</item>.*", "$1");
		assertTrue(num, num.matches("QT\\d{12}"));
		// The amount cells are left empty and computed: 10 × 3 = 30 and 5 × 4 = 20, so the header
		// amount read back below is 50.0000.
		assertEquals("1", tqtext("doAdd", num, "GES1", "G1,Cup,pcs,10,3,,2.4,", "G2,Plate,pcs,5,4,,,"));
		// A second add with the same number and an add with no number are both refused with -1.
		assertEquals("-1", tqtext("doAdd", num, "GES1", "G1,Cup,pcs,1,1,,,"));
		assertEquals("-1", tqtext("doAdd", "", "GES1", "G1,Cup,pcs,1,1,,,"));
		String one = w.call("Tqtext_editAction.entweb?method=toUpd&quotnum=" + num, "");
		assertTrue(one, one.contains("<item name=\"c_amt\">50.0000</item>") && one.contains("<item name=\"payterms\">T/T</item>")
				&& one.contains("<item name=\"bc_allcostamt\">100.0000</item>") && one.contains("<cell>G1</cell><cell>Cup</cell><cell>pcs</cell><cell>10.0000</cell>"
						+ "<cell>3.0000</cell><cell>30.0000</cell><cell>2.4000</cell>") && one.contains("<cell>1</cell><cell>freight</cell><cell>50</cell>"));
		// Saving through doUpd replaces the lines with one line of 20 × 3 = 60. It leaves the bill
		// at status 3 with a flow step pending boss, as the next two queries show.
		assertEquals("1", tqtext("doUpd&actionID=doSave", num, "GES1", "G1,Cup,pcs,20,3,,,"));
		assertEquals("3|60.0000", w.q("select c_status+'|'+cast(c_amt as varchar) from tbt_quotationh where c_quotnum = ?", num));
		assertEquals("boss", w.q("select c_pendingappman from tbt_tradeflowmove where c_billno = ? and c_flowcode = 'quoteexportflow'", num));
		// Passing stage 1 of F1 moves the header to status 2.
		assertEquals("1", w.call("Tqtext_editAction.entweb?method=doapprove&act=P&flownum=F1&tacheseqno=1&quotnum=" + num, ""));
		assertEquals("2", w.q("select c_status from tbt_quotationh where c_quotnum = ?", num));
		w.call("Tqtext_editAction.entweb?method=doCansel&quotnum=" + num, "");
		// Once the bill is cancelled, approval answers F instead of 1.
		assertEquals("F", w.call("Tqtext_editAction.entweb?method=doapprove&act=P&flownum=F1&tacheseqno=1&quotnum=" + num, ""));
		w.call("Tqtext_editAction.entweb?method=doRecover&quotnum=" + num, "");
		// After doRecover, a status-1 list searched with "cup" includes the bill again.
		assertTrue(w.call("Tqtext_editAction.entweb?method=toListQuotation&status=1&helpmarkd=cup", "").contains("<row id=\"" + num + "\">"));
		// Line rows in the type H list are keyed by quotation number and line number.
		assertTrue(w.call("Tqtext_editAction.entweb?method=getQuotationList&type=H&goonum=G1", "").contains("<row id=\"" + num + ";1\">"));
		w.call("Tqtext_editAction.entweb?method=doDel&quotnum=" + num, "");
		assertEquals("0", w.q("select count(*) from tbt_quotationd where c_quotnum = ?", num));
		// w.q gives null when no row matches, which shows the header is gone along with its lines.
		assertEquals(null, w.q("select c_quotnum from tbt_quotationh where c_quotnum = ?", num));
	}

	@Test
	public void quotationHistoryGoodsAndExcelImport() throws Exception {
		// A customer used by no other test, so the history for G1 contains only this quotation.
		assertEquals("1", tqtext("doAdd", "QH1", "GES9", "G1,Cup,pcs,7,3.5,,,"));
		assertTrue(w.call("Tqtext_editAction.entweb?method=togetGdgesHistory&goonum=G1&gesnum=GES9", "").contains("<cell>QH1</cell><cell>2024-06-01</cell>"
				+ "<cell>ACME</cell><cell>7.0000</cell><cell>3.5000</cell>"));
		// Selecting G1 for GES9 gives its last quoted price 3.5 and purchase price 2.4, and leaves
		// quantity and amount empty.
		String sel = w.call("Tqtext_editAction.entweb?method=toSelByGoonums&goonums=G1&gesnum=GES9&goods_num=1", "");
		assertTrue(sel, sel.contains("<cell>G1</cell><cell>Cup</cell><cell>pcs</cell><cell></cell><cell>3.5000</cell><cell></cell><cell>2.4000</cell>"));
		// Maps sheet headers to columns for the Tqtext_xls import: "no" to goods number, "qty" to
		// quantity, in that order.
		w.sql("insert into ts_moddspqry (c_modnum,c_colnum,c_colcurnam,c_dsplbl,c_qryord) values ('Tqtext_xls','c_goonum','no','Y','1'),('Tqtext_xls','c_qty','qty','Y','2')");
		// The imported G2 line takes its name Plate from the goods master and leaves the unit
		// empty.
		String xls = w.call("Tqtext_editAction.entweb?method=doupload&fileName=" + upload("q.xls", "no,qty", "x,y", "G2,12"), "");
		assertTrue(xls, xls.contains("<cell>G2</cell><cell>Plate</cell><cell></cell><cell>12</cell>"));
	}

	//uploads a sheet of the given rows (cells comma-separated) through the upload view; answers the stored name
	static String upload(String name, String... rows) throws Exception {
		// The workbook is built in memory; nothing touches disk until uploadTmpFile.
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		jxl.write.WritableWorkbook wb = jxl.Workbook.createWorkbook(bytes);
		jxl.write.WritableSheet sh = wb.createSheet("s", 0);
		for (int r = 0; r < rows.length; r++) {
			// The -1 limit keeps trailing empty fields, so "," gives a row of two empty cells.
			// Every cell is written as a text label, numbers included.
			String[] cells = rows[r].split(",", -1);
			for (int c = 0; c < cells.length; c++)
				sh.addCell(new jxl.write.Label(c, r, cells[c]));
		}
		// write() must come before close(), or the byte array holds no usable sheet.
		wb.write();
		wb.close();
		// Returns the stored name, which callers pass as fileName.
		return s.uploadTmpFile(name, bytes.toByteArray());
	}

	@Test
	public void supplierInquiryLinesAreImportedFromExcel() throws Exception {
		w.sql("insert into ts_moddspqry (c_modnum,c_colnum,c_colcurnam,c_dsplbl,c_qryord) values ('Tqtespla_xls','c_goonum','no','Y','1'),('Tqtespla_xls','c_qty','qty','Y','2')");
		// With the blank row skipped, G2 becomes row 2 rather than row 3. Its unit stays empty
		// while G1's unit is pcs.
		String xls = w.call("Tqtespla_editAction.entweb?method=doupload&fileName=" + upload("sp.xls", "no,qty", "G1,8", ",", "G2,9"), "");
		// the blank row is left out
		assertTrue(xls, xls.contains("<cell>G1</cell><cell>Cup</cell><cell>pcs</cell><cell>8</cell>")
				&& xls.contains("<row id=\"2\"><cell>2</cell><cell>0</cell><cell>G2</cell><cell>Plate</cell><cell></cell><cell>9</cell>"));
		// A quantity that is not a number is refused with one message in the root that names cell
		// B2 (quantity column, second sheet row).
		xls = w.call("Tqtespla_editAction.entweb?method=doupload&fileName=" + upload("sp.xls", "no,qty", "G1,eight"), "");
		assertEquals("<root>Excel中，以下单元格B2应该为数字类型，请校验Excel.</root>", xls);
	}

	@Test
	public void customerInquiryLinesAreImportedFromExcel() throws Exception {
		w.sql("insert into ts_moddspqry (c_modnum,c_colnum,c_colcurnam,c_dsplbl,c_qryord) values ('Quotegask_xls','c_goonum','no','Y','1'),('Quotegask_xls','c_gooname','name','Y','2'),"
				+ "('Quotegask_xls','c_qty','qty','Y','3')");
		// Because this mapping includes a name column, the sheet's "Big plate" is kept instead of
		// the master name Plate.
		String xls = w.call("Quotegask_editAction.entweb?method=doUpload&gesnum=GES1&fileName=" + upload("ga.xls", "no,name,qty", "G2,Big plate,3"), "");
		assertTrue(xls, xls.contains("<cell>G2</cell><cell>Big plate</cell><cell></cell><cell>3</cell>"));
		// A row with no goods number is refused with a message that names sheet row 2.
		xls = w.call("Quotegask_editAction.entweb?method=doUpload&gesnum=GES1&fileName=" + upload("ga.xls", "no,name,qty", ",Bowl,1"), "");
		assertEquals("<root>Excel中，第2行的产品代码为空，请校验Excel.</root>", xls);
	}

	@Test
	public void quoteShowByBarcode() throws Exception {
		// 6901 is G1's seeded barcode; an unknown barcode answers -1.
		assertTrue(w.call("TqtshowAction.entweb?method=toSelGooByBarcod&barcod=6901", "").contains("<cell>G1</cell><cell>Cup</cell>"));
		assertEquals("-1", w.call("TqtshowAction.entweb?method=toSelGooByBarcod&barcod=0000", ""));
		// TqtshowAction reads its header from a base-form in the body, not from a json parameter
		// or cookie.
		String form = "<root><metadata category=\"form\" name=\"base-form\"><item name=\"quotnum\">QS1</item><item name=\"quotdate\">2024-05-01</item>"
				+ "<item name=\"stfnam\">S001</item><item name=\"gesnam\">ACME</item><item name=\"gesnum\">GES1</item></metadata>";
		String ud = "<userdata name=\"pic\"/><userdata name=\"pic_path\"/>";
		assertEquals("1", w.call("TqtshowAction.entweb?method=doAdd", form + grid("grid1", ud, "G1,Cup,pcs,10,3,,,") + "</root>"));
		// A bill with no goods grid is refused with -1.
		assertEquals("-1", w.call("TqtshowAction.entweb?method=doAdd", form + "</root>"));
		// Amounts after the update are 12 × 3 = 36 and 1 × 4 = 4, for a header total of 40. The
		// expected status is 2, not the 3 seen after a flow submit.
		assertEquals("1", w.call("TqtshowAction.entweb?method=doUpd&actionID=doSave", form + grid("grid1", ud, "G1,Cup,pcs,12,3,,,", "G2,Plate,pcs,1,4,,,") + "</root>"));
		assertEquals("2|40.0000", w.q("select c_status+'|'+cast(c_amt as varchar) from tbt_quotationh where c_quotnum = 'QS1'"));
		assertTrue(w.call("TqtshowAction.entweb?method=toUpd&quotnum=QS1", "").contains("<cell>G2</cell><cell>Plate</cell><cell>pcs</cell><cell>1.0000</cell>"));
		assertTrue(w.call("TqtshowAction.entweb?method=getAll&gesnum=GES1", "").contains("<row id=\"QS1\">"));
	}

	/**
	 * Row userdata for the customer inquiry grid: picture, picture path and file name.
	 */
	static final String AUD = "<userdata name=\"pic\"/><userdata name=\"pic_path\"/><userdata name=\"filename\"/>";

	//客户询价单(cookie中的表头)：goods行为 货号,品名,单位,数量,目标价,备注
	static String ask(String method, String num, String... goods) throws Exception {
		// The header travels in cookie h, and json=h on the call points the action at it. The
		// cookie is reset on every call, so each ask carries only its own header.
		cookie("{\"c_quotgesasknum\":\"" + num + "\",\"c_gesnum\":\"GES1\",\"c_gesnam\":\"ACME\",\"c_askdate\":\"2024-06-02\",\"c_stfnum\":\"S001\","
				+ "\"c_cursys\":\"USD\",\"modremark\":\"\"}");
		// An empty base-form is still sent along with the grid.
		return w.call("Quotegask_editAction.entweb?method=" + method + "&json=h", "<root><metadata category=\"form\" name=\"base-form\"/>" + grid("grid1", AUD, goods)
				+ "</root>");
	}

	@Test
	public void customerInquiryIsApprovedWithItsAskTypes() throws Exception {
		// dook with newflag=Y submits the inquiry. G7 does not exist yet and is created in the
		// goods master as Bowl, which the query below checks.
		assertEquals("1", ask("doAdd&actionID=dook&newflag=Y", "QA1", "G1,Cup,pcs,100,3.5,blue", "G7,Bowl,pcs,50,,"));
		assertEquals("-1", ask("doAdd", "QA1", "G1,Cup,pcs,1,1,"));
		assertEquals("3|boss", w.q("select h.c_status+'|'+m.c_pendingappman from tbt_quotegesaskh h join tbt_tradeflowmove m on m.c_billno = h.c_quotgesasknum"
				+ " where h.c_quotgesasknum = 'QA1'"));
		assertEquals("Bowl", w.q("select c_goonam from tba_goocod where c_goonum = 'G7'"));
		// In the approval view the row starts with an empty cell (the ask type) before the goods
		// number.
		assertTrue(w.call("Quotegask_editAction.entweb?method=toApp&quotgesasknum=QA1", "").contains("<row id=\"2\"><cell></cell><cell>G7</cell>"));
		String types = "<root><metadata category=\"grid\"><rows name=\"grid1\"><row id=\"1\"><cell>A</cell></row><row id=\"2\"><cell>B</cell></row></rows></metadata></root>";
		assertEquals("1", w.call("Quotegask_editAction.entweb?method=doapprove&act=P&flownum=F1&tacheseqno=1&quotgesasknum=QA1", types));
		assertEquals("2|A|B", w.q("select h.c_status+'|'+d1.c_asktype+'|'+d2.c_asktype from tbt_quotegesaskh h join tbt_quotegesaskd d1 on d1.c_quotgesasknum ="
				+ " h.c_quotgesasknum and d1.c_seqno = 1 join tbt_quotegesaskd d2 on d2.c_quotgesasknum = h.c_quotgesasknum and d2.c_seqno = 2"));
		// Approval leaves a message for tester whose title starts with the inquiry number.
		assertEquals("tester", w.q("select c_receiver from ts_msg where c_title like '客户询价单QA1%'"));
		// The answer is JSON with result true, and data lists the goods numbers not found in the
		// master; here only G5.
		String missing = w.call("Quotegask_editAction.entweb?method=goonumIsExist&goonumStr=G1,G5", "");
		assertTrue(missing, missing.contains("\"result\":true") && missing.contains("\"data\":\"G5\""));
		// The customer name matches by the fragment "AC".
		assertTrue(w.call("Quotegask_editAction.entweb?method=searchQuotegask&status=2&gesnam=AC", "").contains("<row id=\"QA1\">"));
		w.call("Quotegask_editAction.entweb?method=doCansel&quotgesasknum=QA1", "");
		// Cancelling puts the header back to status 0.
		assertEquals("0", w.q("select c_status from tbt_quotegesaskh where c_quotgesasknum = 'QA1'"));
		w.call("Quotegask_editAction.entweb?method=doDel&quotgesasknum=QA1", "");
		assertEquals("0", w.q("select count(*) from tbt_quotegesaskd where c_quotgesasknum = 'QA1'"));
	}

	//采购询价单：form1与grid1的行 货号,品名,单位,数量,单价,金额,询价单号,询价行号
	static String fask(String method, String num, String spl, String... goods) throws Exception {
		// Every form1 item is sent. The number and supplier come from the arguments, every field
		// ending in "date" gets the same fixed date, cursys is CNY, and all others are empty.
		String f = "<metadata category=\"form\" name=\"form1\">";
		for (String n : "factoryasknum,askdate,billdate,opername,stfnum,splnum,splnam,splansfornam,remindnd,paymode,payterms,conveyance,consadd,splokdate,remark,fileName,clsnum,sales,cursys,usefullife,ex8".split(","))
			f += "<item name=\"" + n + "\">" + (n.equals("factoryasknum") ? num : n.equals("splnum") ? spl : n.endsWith("date") ? "2024-06-04" : n.equals("cursys")
					? "CNY" : "") + "</item>";
		return w.call("Tqtespla_editAction.entweb?method=" + method, "<root>" + f + "</metadata>" + grid("grid1", QUD, goods) + "</root>");
	}

	@Test
	public void supplierPricesAreChosenForAnInquiryAndQuotedAndForecast() throws Exception {
		// QB1 asks for 100 of G1 at a target of 3.5 and 40 of G2 with no target.
		assertEquals("1", ask("doAdd", "QB1", "G1,Cup,pcs,100,3.5,", "G2,Plate,pcs,40,,"));
		// Sets status 2 directly in the table instead of going through the approval flow.
		w.sql("update tbt_quotegesaskh set c_status = '2' where c_quotgesasknum = 'QB1'");
		// quotgesasknums and seqnos are parallel lists, so pair i picks inquiry line i. Each row
		// comes back with the inquiry number and line number in its last two cells and with price
		// and amount empty.
		assertTrue(w.call("Tqtespla_editAction.entweb?method=toTqtespla&quotgesasknums=QB1,QB1&seqnos=1,2", "").contains("<cell>G2</cell><cell>Plate</cell>"
				+ "<cell>pcs</cell><cell>40.0000</cell><cell></cell><cell></cell><cell>QB1</cell><cell>2</cell>"));
		assertEquals("1", fask("doAdd", "FB1", "SP1", "G1,Cup,pcs,100,2.4,,QB1,1", "G2,Plate,pcs,40,3.9,,QB1,2"));
		assertEquals("1", fask("doAdd", "FB2", "SP2", "G1,Cup,pcs,100,2.2,,QB1,1"));
		// Reusing FB2 with no lines answers -1.
		assertEquals("-1", fask("doAdd", "FB2", "SP2"));
		// The line amount is 100 × 2.4 = 240, and the header's supplier and currency are copied
		// onto the line.
		assertEquals("240.0000|SP1|CNY", w.q("select cast(c_amt as varchar)+'|'+c_splnum+'|'+c_cursys from tbt_factoryaskpriced where c_factoryasknum = 'FB1' and c_seqno = 1"));
		// doCheck marks a supplier line as the chosen price for its inquiry line.
		w.call("Tqtespla_editAction.entweb?method=doCheck&factoryasknum=FB1&seqno=1", "");
		w.call("Tqtespla_editAction.entweb?method=doCheck&factoryasknum=FB1&seqno=2", "");
		w.call("Tqtespla_editAction.entweb?method=doCheck&factoryasknum=FB2&seqno=1&oldfactoryasknum=FB1&oldseqno=1", "");
		assertEquals("2", w.q("select count(*) from tbt_factoryaskpriced where c_status = '1' and c_quotgesasknum = 'QB1'"));
		assertEquals("FB2", w.q("select c_factoryasknum from tbt_factoryaskpriced where c_status = '1' and c_gesaskseqno = 1 and c_quotgesasknum = 'QB1'"));
		assertEquals("1", fask("doUpd&actionID=doApprove", "FB1", "SP1", "G1,Cup,pcs,100,2.3,,QB1,1", "G2,Plate,pcs,40,3.8,,QB1,2"));
		assertEquals("3|1", w.q("select h.c_status+'|'+d.c_status from tbt_factoryaskpriceh h join tbt_factoryaskpriced d on d.c_factoryasknum = h.c_factoryasknum"
				+ " where h.c_factoryasknum = 'FB1' and d.c_seqno = 2"));
		assertTrue(w.call("Tqtespla_editAction.entweb?method=toListStockaskprcaffirmForXML&status=Y&quotgesasknum=QB1", "").contains("<cell>FB2</cell>"
				+ "<cell></cell><cell>2.2000</cell><cell>CNY</cell>"));
		// The quotation is built from the chosen prices. For G1, 100 × 3.5 = 350 with purchase
		// price 2.2 from FB2. G2 has no target, so its price and amount are empty, and its
		// purchase price is FB1's updated 3.8.
		String quote = w.call("Tqtext_editAction.entweb?method=toFas&quotgesasknum=QB1&cursys=USD", "");
		assertTrue(quote, quote.contains("<item name=\"c_quotgesasknum\">QB1</item>") && quote.contains("<cell>G1</cell><cell>Cup</cell><cell>pcs</cell>"
				+ "<cell>100.0000</cell><cell>3.5000</cell><cell>350.0000</cell><cell>2.2000</cell>") && quote.contains("<cell>40.0000</cell><cell></cell><cell></cell><cell>3.8000</cell>"));
		String edit = w.call("Tqtespla_editAction.entweb?method=getQforecastToEdit&quotgesasknum=QB1&factoryasknum=FB2&seqno=1", "");
		assertTrue(edit, edit.contains("<item name=\"purprice\">2.2000</item>") && edit.contains("<item name=\"cursysq\">USD</item>"));
		// Only the inquiry, the supplier inquiry, the line number and ypprice 0.45 are filled;
		// every other item is sent empty.
		String f = "<root><metadata category=\"form\" name=\"base-form\">";
		for (String n : "goonum,quotgesasknum,factoryasknum,oriseqno,exratef,cursysq,exrateq,ypprice,ypprofit,priceck,costprfmarg,massprice,dplprofit,listno,modremark,ismsg".split(","))
			f += "<item name=\"" + n + "\">" + (n.equals("quotgesasknum") ? "QB1" : n.equals("factoryasknum") ? "FB2" : n.equals("oriseqno") ? "1" : n.equals("ypprice")
					? "0.45" : "") + "</item>";
		assertEquals("1", w.call("Tqtespla_editAction.entweb?method=saveOneQforecast&actionID=doSave", f + "</metadata></root>"));
		assertEquals("2|0.4500", w.q("select c_status+'|'+cast(c_ypprice as varchar) from tbt_factoryaskpricehqf where c_quotgesasknum = 'QB1'"));
		// Each row holds a sequence number, goods, supplier inquiry and customer inquiry, followed
		// by three numbers. The second row adds a forecast for FB1, which brings the count to 2.
		String batch = "<root><metadata category=\"grid\"><rows name=\"grid1\"><row id=\"1\"><cell>1</cell><cell>G1</cell><cell>FB2</cell><cell>QB1</cell><cell>6.9</cell>"
				+ "<cell>25</cell><cell>0.41</cell></row><row id=\"2\"><cell>2</cell><cell>G2</cell><cell>FB1</cell><cell>QB1</cell><cell>6.9</cell><cell>20</cell>"
				+ "<cell>0.7</cell></row></rows></metadata></root>";
		assertEquals("1", w.call("Tqtespla_editAction.entweb?method=doSaveQforecastByBatch", batch));
		assertEquals("2", w.q("select count(*) from tbt_factoryaskpricehqf where c_quotgesasknum = 'QB1'"));
		// The batch sets FB2's c_priceck to 0.41 and leaves the ypprice 0.45 saved before.
		assertEquals("0.4100|0.4500", w.q("select cast(c_priceck as varchar)+'|'+cast(c_ypprice as varchar) from tbt_factoryaskpricehqf where c_factoryasknum = 'FB2'"));
		// G1 was seeded with c_splnum SP1.
		assertTrue(new Factoryaskprice().ifMainSuppliers(t, "G1", "SP1"));
		new Factoryaskprice().updateProToSup(t, "G1", "SP1", "splgoocod");
		// G1's supplier goods number, reference purchase price (2.5 before, now 2.4) and MOQ now
		// match SP1's supplier price row.
		assertEquals("S-G1|2.4000|100.0000", w.q("select c_splgoonum+'|'+cast(c_refpurpri as varchar)+'|'+cast(c_splmoq as varchar) from tba_goocod where c_goonum = 'G1'"));
	}

	@Test
	public void referenceQuotesOfAnInquiryLine() throws Exception {
		assertEquals("1", ask("doAdd", "QR1", "G1,Cup,pcs,10,3,", "G2,Plate,pcs,5,,"));
		// R1 and R4 link exactly to QR1, R2 and R3 have it as the last or first of a ';' list, and
		// R5's QR12 must not count as QR1.
		w.sql("insert into tbt_quotationh (c_quotnum,c_quotgesasknum) values ('R1','QR1'),('R2','X;QR1'),('R3','QR1;Y'),('R4','QR1'),('R5','QR12')");
		w.sql("insert into tbt_quotationd (c_quotnum,c_seqno,c_goonum) values ('R1',1,'G1'),('R2',1,'G1'),('R3',1,'G1'),('R4',1,'G1'),('R5',1,'G1'),('R1',2,'G2')");
		// Columns the reference query lists: the inquiry's goods number and its quotes.
		w.sql("insert into ts_moddspqry (c_modnum,c_table,c_colnum,c_colcurnam,c_dsplbl,c_openflg,c_sernum) values ('Qforecastq','tbt_quotegesaskd','c_goonum','no','Y','Y',1),"
				+ "('Qforecastq','tbt_quotationh','c_quotnum','quotes','Y','Y',2)");
		String ref = w.call("Quotegask_editAction.entweb?method=qryRefQuote&quotgesasknum=QR1", "");
		// Four quotes (R1 to R4) match G1, so three are shown and then "..."; their order is not
		// fixed, hence the pattern. G2 matches only R1.
		assertTrue(ref, ref.matches("(?s).*<cell>G1</cell><cell>R\\d,R\\d,R\\d,\\.\\.\\.</cell>.*") && ref.contains("<cell>G2</cell><cell>R1</cell>"));
	}

	@Test
	public void transportInquiryIsAddedChangedAndFoundByPort() throws Exception {
		// Placeholders: method, bill number and the single day digit of the asking date. mygrid
		// takes one URL-encoded comma row.
		String head = "TransportaskAction.web?method=%s&transportasknum=%s&askdate=2024-06-0%s&stfnam=Tester&compname=Fwd&mygrid=";
		// The row holds a line number, loading port, country and destination port, then the fees;
		// the first fee is the one stored as c_gpfee20.
		assertEquals("1", w.call(String.format(head, "add", "TA1", "1") + enc("1,Ningbo,China,Hamburg,1200,2100,2200,,,300,50,,"), ""));
		assertEquals("1", w.call(String.format(head, "add", "TA2", "9") + enc("1,Ningbo,China,Hamburg,1100,2000,2100,,,,,,"), ""));
		// An add with a number already used answers 0.
		assertEquals("0", w.call(String.format(head, "add", "TA1", "1"), ""));
		assertEquals("1", w.call(String.format(head, "update", "TA1", "1") + enc("1,Ningbo,China,Hamburg,1250,2100,2200,,,300,50,,") + "&status=2", ""));
		// Updating a number that does not exist answers 0.
		assertEquals("0", w.call(String.format(head, "update", "TX", "1"), ""));
		assertEquals("2|1250.0000", w.q("select c_status+'|'+cast(c_gpfee20 as varchar) from tbt_transportask where c_transportasknum = 'TA1'"));
		// getOneD puts a newline between cells.
		assertTrue(w.call("TransportaskAction.web?method=getOneD&transportasknum=TA1", "").contains("<cell>Hamburg</cell>\n<cell>1250.0000</cell>"));
		assertTrue(w.call("TransportaskAction.web?method=showHis&transportasknum=TA1&aimport=Hamburg", "").contains("<cell>TA2</cell>"));
		// bdate acts as a lower bound on the asking date. TA2 (day 9) is found with the port
		// fragment "Ham", and TA1 (day 1) drops out even with no port filter.
		assertTrue(w.call("TransportaskAction.web?method=search&aimport=Ham&bdate=2024-06-05", "").replace("\n", "").matches("(?s).*<cell>TA2</cell>.*")
				&& !w.call("TransportaskAction.web?method=search&bdate=2024-06-05", "").contains("TA1"));
		// getOneH answers HTML table cells, not grid XML.
		assertTrue(w.call("TransportaskAction.web?method=getOneH&transportasknum=TA1", "").contains("<td>1250.0000</td>"));
		assertTrue(w.call("TransportaskAction.web?method=getAll&status=2", "").contains("<row id=\"TA1\">"));
	}
}

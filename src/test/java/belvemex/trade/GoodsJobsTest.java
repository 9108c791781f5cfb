/*
 * Starts a WebTestServer whose user holds module A0308, together with a local HttpStandIns server
 * whose address replaces the alibaba, cotrade, cursys and QR-code settings, then exercises goods
 * maintenance over HTTP. The tests cover class numbering and moves, adding goods, signed updates,
 * history, deletion and reclassification, batch and quantity pricing with adjustment and control
 * bills, suppliers and their goods, customer goods with price trends, QR codes, desk pages, parts
 * lists with Excel imports, currency rates, the Alibaba upload and import, the order-system sync
 * and the token link. Small helpers post XML or query strings, build form and grid bodies, add
 * goods, upload sheets and read single database values. All tests share one server and one
 * database.
 */
package belvemex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.dom4j.DocumentHelper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import belvemex.WebTestServer;
import common.db.DBManipulation1;
import enterbean.EntSys;
import enterbean.MD5;
import standin.HttpStandIns;

/** Goods classes, goods, their suppliers, customers, prices and parts, suppliers, currencies and price bills. */
public class GoodsJobsTest {
	/**
	 * Shared server, created in start once the settings are in place.
	 */
	static WebTestServer w;
	/**
	 * Answers the outside calls; dir is handed to it, and the currency test writes cursys.json
	 * there before asking for a rate update.
	 */
	static HttpStandIns outside;
	static File dir;
	/**
	 * A is the goods action under /belvemex, while C (classes) and R (desk goods) are servlet
	 * paths that get sends unchanged.
	 */
	static final String A = "A0309_editAction.entweb?method=", C = "/servlet/a0308?act=", R = "/servlet/a0309_rgt?act=";
	/**
	 * These settings are pointed at the HttpStandIns server in start and cleared in stop.
	 */
	static final String[] PROPS = { "alibaba.url", "cotrade.url", "cursys.url", "sys.qrserver" };

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("goods").toFile();
		outside = new HttpStandIns(0, dir, 0, 0);
		String base = "localhost:" + outside.getPort();
		for (int i = 0; i < PROPS.length; i++)
			System.setProperty(PROPS[i], i < 3 ? "http://" + base + "/" + PROPS[i].replace(".url", "") : base);
		// The settings are set before the server is made, so they are already in place when it
		// starts.
		w = new WebTestServer();
		w.seedLogin();
		// The module right is inserted after seedLogin and before login, so it exists when login
		// runs.
		sql("insert into ts_modusr (c_usr_id,c_mod_id) values (?,'A0308')", WebTestServer.USER);
		w.login();
	}

	@AfterClass
	public static void stop() throws Exception {
		w.stop();
		outside.stop();
		// Clearing the settings keeps the local addresses from reaching later test classes in the
		// same JVM.
		for (String p : PROPS)
			System.clearProperty(p);
	}

	static String call(String path, String body) throws Exception {
		// Prefixes /belvemex/, posts the body as text/xml and trims the reply.
		return w.post("/belvemex/" + path, "text/xml", body).body().trim();
	}

	static String get(String path) throws Exception {
		// Posts an empty text/xml body to a full path and returns the reply untrimmed, so callers
		// trim where they compare exactly.
		return w.post(path, "text/xml", "").body();
	}

	static void sql(String sql, Object... values) throws Exception {
		WebTestServer.update(w.tenant(), sql, values);
	}

	static String q(String sql, Object... values) throws Exception {
		// Opens a connection for the server's tenant and closes it in finally, even when the query
		// fails.
		DBManipulation1 db = new DBManipulation1("usr", w.tenant());
		try {
			ArrayList rows = db.execSQL(sql, 1, values);
			// Returns the first column of the first row, trimmed, or null when no row matches.
			return rows.isEmpty() ? null : ((ArrayList) rows.get(0)).get(0).toString().trim();
		} finally {
			db.disConnect();
		}
	}

	/**
	 * Takes name and value pairs in order and leaves root open so a grid can follow; callers close
	 * it with </root>. For form("a","1") the result is <root><metadata category="form"><item
	 * name="a">1</item></metadata>.
	 */
	static String form(String... kv) {
		StringBuilder sb = new StringBuilder("<root><metadata category=\"form\">");
		for (int i = 0; i < kv.length; i += 2)
			sb.append("<item name=\"").append(kv[i]).append("\">").append(kv[i + 1]).append("</item>");
		return sb.append("</metadata>").toString();
	}

	//grid1的各行(单元格以|分隔，图片pic)
	static String grid(String name, String... rows) {
		StringBuilder sb = new StringBuilder("<metadata category=\"grid\"><rows name=\"" + name + "\">");
		for (String r : rows)
			sb.append("<row id=\"x\"><userdata name=\"pic\">p.jpg</userdata><cell>").append(r.replace("|", "</cell><cell>")).append("</cell></row>");
		return sb.append("</rows></metadata>").toString();
	}

	static String goods(String goonum, String cls, String price) throws Exception {
		// The goods name is G plus the number, e.g. goods("M2", ...) gives G M2, which later
		// queries and replies look for.
		return call(A + "doAdd", form("c_goonum", goonum, "c_goonam", "G " + goonum, "c_clsnum", cls, "c_refsalpri", price) + "</root>");
	}

	@Test
	public void goodsClassesAreNumberedMovedAndKeptWhileInUse() throws Exception {
		get(C + "doAdd&clsnum=K1&clsnam=Fruit&clslbl=CP&motnum=&shareflag=Y");
		get(C + "doAdd&clsnum=K11&clsnam=Apple&clslbl=CP&motnum=K1&shareflag=Y");
		get(C + "doAdd&clsnum=K12&clsnam=Pear&clslbl=CP&motnum=K1&shareflag=Y");
		// Children get the parent's inner number plus a four-digit sequence: with K1 at k1, K11
		// becomes k1 + 0001 and K12 becomes k1 + 0002.
		String k1 = q("select c_clsinnnum from tba_goocls where c_clsnum='K1'");
		assertEquals(k1 + "0001|" + k1 + "0002", q("select max(case when c_clsnum='K11' then c_clsinnnum end)+'|'+max(case when c_clsnum='K12' then"
				+ " c_clsinnnum end) from tba_goocls"));
		// doExist answers SUCCESS for a known parent; an unknown parent gets a message that the
		// parent code does not exist and that letter case matters.
		assertEquals("SUCCESS", get(C + "doExist&motnum=K1&clsnum=K13").trim());
		assertEquals("该类别母码不存在，请注意大小写", get(C + "doExist&motnum=NO&clsnum=K13").trim());
		// Reusing code K11 is refused with a msg: reply.
		assertTrue(get(C + "doAdd&clsnum=K11&clsnam=Dup&motnum=").contains("msg: "));
		get(C + "doAdd&clsnum=K2&clsnam=Tools&clslbl=GJ&motnum=&shareflag=Y");
		get(C + "doAdd&clsnum=K121&clsnam=Nashi&clslbl=CP&motnum=K12&shareflag=Y");
		get(C + "doUpd&clsnum=K12&clsnam=Pears&clslbl=CP&motnum=K2&shareflag=N");
		// Moving K12 under K2 renumbers it to K2's inner number plus 0001, and its child K121
		// follows as that value plus 0001.
		String k2 = q("select c_clsinnnum from tba_goocls where c_clsnum='K2'");
		assertEquals(k2 + "0001|" + k2 + "00010001", q("select max(case when c_clsnum='K12' then c_clsinnnum end)+'|'+max(case when c_clsnum='K121' then"
				+ " c_clsinnnum end) from tba_goocls"));
		goods("KG1", "K11", "1");
		get(C + "doDel&ichSubject=K11");
		// K11 stays because goods KG1 uses it, while K121, which has no goods, is removed.
		assertEquals("K11", q("select c_clsnum from tba_goocls where c_clsnum='K11'"));
		get(C + "doDel&ichSubject=K121");
		assertEquals(null, q("select c_clsnum from tba_goocls where c_clsnum='K121'"));
		String upd = get(C + "toUpd&clsnum=K12");
		// The edit page shows the new name and the new parent K2 Tools, not the old K12 entry.
		assertTrue(upd, upd.contains("<td title=\"clsnam\">Pears</td>") && upd.contains("K2Tools") && !upd.contains("K12Pears"));
	}

	@Test
	public void goodsAreAddedChangedListedAndRemoved() throws Exception {
		sql("insert into tba_goocls (c_clsnum,c_clsnam,c_clsinnnum) values ('A1','Apples','0901')");
		// The proposed goods number is the class code plus a four-digit sequence, so the first
		// goods of A1 is A10001.
		assertTrue(call(A + "toAdd&clsnum=A1", "").contains("<item name=\"c_goonum\">A10001</item>"));
		// A blank number is filled in with the proposed one and returned in the reply.
		String ok = call(A + "doAdd", form("c_goonum", "", "c_goonam", "Red apple", "c_clsnum", "A1", "c_refsalpri", "12.5") + "</root>");
		assertTrue(ok, ok.contains("<item name=\"success\">1</item>") && ok.contains("<item name=\"c_goonum\">A10001</item>"));
		String dup = goods("A10001", "A1", "1");
		// A second A10001 is refused with success 0 and a message that the product code already
		// exists.
		assertTrue(dup.contains("<item name=\"success\">0</item><item name=\"msg\">该产品代码已存在，请修改!</item>"));
		assertEquals("A10002", call(A + "getCurGooCod&clsnum=A1", ""));
		String body = form("c_goonum", "A10001", "c_goonam", "Green apple", "c_refsalpri", "12.5") + "</root>";
		// The signature is the MD5 of goonum, method, the key from EntSys.getEid() and the body as
		// dom4j's asXML writes it rather than as typed; it is passed as eid.
		String signed = "goonum=A10001&method=doUpd&secretKey=" + EntSys.getEid() + "&" + DocumentHelper.parseText(body).asXML();
		// A wrong eid gets an empty reply and no success item.
		assertEquals("", call(A + "doUpd&goonum=A10001&eid=wrong", body));
		assertTrue(call(A + "doUpd&goonum=A10001&eid=" + MD5.MD5Encode(signed), body).contains("<item name=\"success\">1</item>"));
		assertTrue(call(A + "toUpd&goonum=A10001", "").contains("<item name=\"c_goonam\">Green apple</item>"));
		// History records each changed field as name:old->new;, with the > escaped in the XML.
		assertTrue(call(A + "goodModifyHistory&goonum=A10001", "").contains("<cell>c_goonam:Red apple-&gt;Green apple;</cell>"));
		goods("A10002", "A1", "30");
		// The range 10 to 20 keeps A10001 at 12.5 and leaves out A10002 at 30, so allCount is 1.
		String list = call(A + "toUpdForProducts&root=A1&bprice=10&eprice=20", "");
		assertTrue(list, list.contains("<item name=\"allCount\">1</item>") && list.contains("<row id=\"A10001\">"));
		assertEquals("1", call(A + "isExistsGood&goonum=A10002", ""));
		// Deleting an existing goods returns 1, after which isExistsGood gives -1 and a second
		// delete returns 0.
		assertEquals("1", call(A + "doDel&goonums=A10002", ""));
		assertEquals("-1", call(A + "isExistsGood&goonum=A10002", ""));
		assertEquals("0", call(A + "doDel&goonums=A10002", ""));
		// The check names the unknown class NO; the empty entries left by trailing commas do not
		// show up.
		assertEquals("{\"notExistClsnum\":\"NO\"}", call(A + "testBeforeAdd&clsnums=A1,NO,&goonums=X", ""));
		// With all classes known, it names the goods number that already exists, A10001, and not
		// NEW.
		assertEquals("{\"existGoonum\":\"A10001\"}", call(A + "testBeforeAdd&clsnums=A1,&goonums=A10001,NEW", ""));
		sql("insert into tba_goocls (c_clsnum,c_clsnam,c_clsinnnum) values ('A2','Pears','0905')");
		// Moving goods to an existing class returns 1, and to an unknown class 0.
		assertEquals("1", call(A + "updateCls&goonums=A10001&clsnum=A2", "").trim());
		assertEquals("0", call(A + "updateCls&goonums=A10001&clsnum=NONE", "").trim());
	}

	@Test
	public void pricesChangeInBatchesByQuantityAndByAdjustmentBills() throws Exception {
		sql("insert into tba_goocls (c_clsnum,c_clsnam,c_clsinnnum) values ('P1','Pens','0902')");
		goods("P10001", "P1", "10");
		goods("P10002", "P1", "20");
		// %25 is the URL-encoded percent sign, so price=10% raises every reference sale price in
		// P1 by ten percent: 10 becomes 11 and 20 becomes 22.
		assertEquals("1", call(A + "toBatchPricing&handprice=1&root=P1&strprice=refsalpri&price=10%25", ""));
		assertEquals("11.0000|22.0000", q("select cast(min(c_refsalpri) as varchar)+'|'+cast(max(c_refsalpri) as varchar) from tba_goocod where c_clsnum='P1'"));
		// Four rows: from 0 at 10, from 100 at 9, from 100 for customer G1 at 8.5, and from 1000
		// at 1 but flagged N.
		String tiers = grid("grid1", "0||USD|0|99|10|Y|", "0||USD|100|0|9|Y|", "0|G1|USD|100|0|8.5|Y|", "0||USD|1000|0|1|N|");
		assertEquals("1", call(A + "doUpdForGoodPrice&goonum=P10001", "<root>" + tiers + "</root>"));
		String price = A + "getQtyPrice&goonum=P10001&cursys=USD";
		// Quantity 50 gets 10, 150 gets 9, 150 for G1 gets 8.5, and 5000 still gets 9 because the
		// row at 1000 flagged N is not applied.
		assertEquals("10.0000|9.0000|8.5000|9.0000", call(price + "&otherqty=50", "") + "|" + call(price + "&otherqty=150", "") + "|"
				+ call(price + "&otherqty=150&gesnum=G1", "") + "|" + call(price + "&otherqty=5000", ""));
		// Saving a new row set returns 2, and the G1 row from 100 is still listed afterwards.
		assertEquals("2", call(A + "doUpdForGoodPrice&goonum=P10001", "<root>" + grid("grid1", "0||USD|50|10|1|Y|") + "</root>"));
		assertTrue(call(A + "toUpdForGoodPrice&goonum=P10001", "").contains("<cell>G1</cell><cell>USD</cell><cell>100.0000</cell>"));

		String web = "/belvemex/RegulatePriceAction.web?method=";
		// Bill RP1 for customer G1; grid1 holds comma-separated goods lines separated by newlines,
		// URL-encoded.
		String add = "&c_regulatepcnum=RP1&c_range=P&c_type=Z&c_bdate=2026-01-01&grid2=" + URLEncoder.encode("1,G1,Cust", "UTF-8") + "&grid1=";
		String lines = URLEncoder.encode("1,P10001,Pen,std,pc,11,15,up\n2,P10002,Pen2,,,22,25,", "UTF-8");
		add += lines;
		assertEquals("1", w.postForm(web + "addRegulatePrice" + add).body());
		// Adding the same bill number a second time returns 0.
		assertEquals("0", w.postForm(web + "addRegulatePrice" + add).body());
		assertEquals("1", w.postForm(web + "checkmsg&regulatepcnum=RP1").body());
		assertTrue(w.postForm(web + "getRegulatePricedlist&regulatepcnum=RP1").body().contains("<cell>P10002</cell>"));
		assertTrue(w.postForm(web + "getRegulatePricegeslist&regulatepcnum=RP1").body().contains("<cell>G1</cell>"));
		// The edit raises P10002's new price from 25 to 26.
		assertEquals("1", w.postForm(web + "updRegulatePrice" + add.replace(lines, lines.replace("25", "26"))).body());
		assertTrue(w.postForm(web + "getRegulatePricehlist&state=1").body().contains("\"regulatepcnum\":\"RP1\",\"remark\":\"\",\"type\":\"正常调价\""));
		// Status 2 puts the bill's prices into the goods: P10001 gets 15 and P10002 gets 26, the
		// edited value.
		assertEquals("1", w.postForm(web + "updRegulateStatus&regulatepcnum=RP1&status=2").body());
		assertEquals("15.0000|26.0000", q("select cast(min(c_refsalpri) as varchar)+'|'+cast(max(c_refsalpri) as varchar) from tba_goocod where c_clsnum='P1'"));
		// A bill at status 2 can no longer be updated (0), and an unknown bill cannot change
		// status either.
		assertEquals("0", w.postForm(web + "updRegulatePrice" + add).body());
		assertEquals("0", w.postForm(web + "updRegulateStatus&regulatepcnum=NONE&status=2").body());
		// The edit page title names the product price adjustment bill RP1.
		assertTrue(w.postForm(web + "toedit&regulatepcnum=RP1&clt=edit").body().contains("产品调价单 RP1"));
	}

	@Test
	public void priceControlBillsAreNumberedChangedAndDisused() throws Exception {
		// The bill number is the one the add page proposes.
		String n = DocumentHelper.parseText(call(A + "toaddRegulatePrice", "")).selectSingleNode("//item[@name='regulateNumber']").getText();
		String bill = form("regulateNumber", n, "regulate_range", "R", "regulate_way", "C_P", "bdate", "2026-01-01", "operatdate", "2026-01-02",
				"operatorNum", WebTestServer.STAFF, "remark", "up") + grid("grid3", "1|K2|Tools|5|five") + "</root>";
		assertEquals("1", call(A + "doaddRegulatePrice", bill));
		// Saving the same number again is refused with -1.
		assertEquals("-1", call(A + "doaddRegulatePrice", bill));
		assertTrue(call(A + "toupdRegulatePrice&regulateNumber=" + n, "").contains("<rows name=\"grid3\"><row id=\"1\"><cell>1</cell><cell>K2</cell>"
				+ "<cell>Tools</cell><cell>5</cell><cell>five</cell></row>"));
		// Switches the way from C_P to A_F and swaps the grid3 class row for a grid6 row holding
		// the expression p*1.1.
		String all = bill.replace("C_P", "A_F").replace(grid("grid3", "1|K2|Tools|5|five"), grid("grid6", "p*1.1"));
		assertEquals("1", call(A + "doupdRegulatePrice", all));
		assertTrue(call(A + "toupdRegulatePrice&regulateNumber=" + n, "").contains("<rows name=\"grid6\"><row id=\"1\"><cell>p*1.1</cell></row>"));
		// Disusing with status 0 returns 1, after which updates are refused with -1; an unknown
		// number returns 0.
		assertEquals("1", call(A + "disuseRegulatePrice&status=0&regulateNumber=" + n, ""));
		assertEquals("-1", call(A + "doupdRegulatePrice", all));
		assertEquals("0", call(A + "disuseRegulatePrice&status=0&regulateNumber=NONE", ""));
	}

	@Test
	public void suppliersTheirContactsAndGoods() throws Exception {
		String b = "A0314_editAction.entweb?method=";
		// The first supplier number proposed is S0001.
		assertTrue(call(b + "toAdd", "").contains("<item name=\"c_splnum\">S0001</item>"));
		String spl = form("c_splnum", "", "c_splnam", "Acme", "c_usrspl", WebTestServer.STAFF) + grid("grid1", "0|Ann|ann@acme.test||123|||Y",
				"0|Bob|bob@acme.test") + "</root>";
		// Adding returns the new number followed by a semicolon; a second supplier with the same
		// name gets a refuseadd message naming it.
		assertEquals("S0001;", call(b + "doAdd", spl));
		assertEquals("--refuseadd--供应商名称“Acme”已存在", call(b + "doAdd", spl));
		assertEquals("S0002", call(b + "getCurSplCod", ""));
		// Updating an existing supplier returns 1, and an unknown number returns -1.
		assertEquals("1", call(b + "doUpd", form("c_splnum", "S0001", "c_splnam", "Acme Ltd", "c_add", "Road 1") + "</root>"));
		assertEquals("-1", call(b + "doUpd", form("c_splnum", "S9") + "</root>"));
		// The grid row flagged Y is removed and the other contact row is kept under the name sent
		// in its second cell.
		assertEquals("1", call(b + "delete&splnum=S0001", "<root>" + grid("grid1", "Y|Bob", "0|Ann(主联系人)") + "</root>"));
		String cons = call(b + "toAddContact&splnum=S0001", "");
		assertTrue(cons, cons.contains("<cell>Ann(主联系人)</cell>") && !cons.contains("Bob"));

		goods("SG1", "", "5");
		String row = "0|S0001||AC-1|Apple A|7.5|USD|100|15|2027-06-30|7|first";
		// The same supplier row is saved twice, the second time with price 6.9 instead of 7.5.
		assertEquals("1", call(A + "doUpdForGoodSpl&goonum=SG1", "<root>" + grid("grid1", row) + "</root>"));
		assertEquals("1", call(A + "doUpdForGoodSpl&goonum=SG1", "<root>" + grid("grid1", row.replace("7.5", "6.9")) + "</root>"));
		// The goods record takes the supplier's number, its name as changed by the update, and the
		// supplier's goods code.
		assertEquals("S0001|Acme Ltd|AC-1", q("select c_splnum+'|'+c_splnam+'|'+c_splgoonum from tba_goocod where c_goonum='SG1'"));
		// The purchase chart holds both prices, 7.5 before 6.9, so each save is kept as a price
		// point.
		assertTrue(call(A + "getPurchaseLineChart&goonum=SG1", "").matches(".*\"price\":\"7.5000\".*\"price\":\"6.9000\".*"));
		assertTrue(call(A + "toUpdForGoodSpl&goonum=SG1", "").contains("<cell>S0001</cell><cell>Acme Ltd</cell><cell>AC-1</cell><cell>Apple A</cell><cell>6.9000</cell>"));
		// judgePage returns the supplier's goods code for this goods and supplier.
		assertEquals("AC-1", call(A + "judgePage&goonum=SG1&odd_num=S0001", ""));
		// The supplier-side view shows the price with two decimals.
		assertTrue(call(b + "toUpdForGoodGes&splnum=S0001", "").contains("<cell>AC-1</cell><cell>6.90</cell>"));
		// Saving from the supplier side writes tba_splgoocod with code AC-9 and price 5.5.
		assertEquals("1", call(b + "doUpdForGoodGes&splnum=S0001", "<root>" + grid("grid1", "0|SG1|Apple|AC-9|5.5|10|2027-01-01|p.jpg|r") + "</root>"));
		assertEquals("AC-9|5.5000", q("select c_splgoonum+'|'+cast(c_price as varchar) from tba_splgoocod where c_splcod='S0001'"));
	}

	@Test
	public void customersGoodsAndFactoryOffersOfAGoods() throws Exception {
		goods("CG1", "", "5");
		String ges = "0|1|G1|Cust1|G-1|Gname|10|2027-01-01|box|std|1|2|3|5|4|0.5|note|9|img.jpg";
		// Two customer rows, G1 and G2, identical apart from customer number and name.
		assertEquals("1", call(A + "doUpdForGoodGes&goonum=CG1", "<root>" + grid("grid1", ges, ges.replace("G1|Cust1", "G2|Cust2")) + "</root>"));
		assertTrue(call(A + "toUpdForGoodGes&goonum=CG1", "").contains("<cell>2</cell><cell>G2</cell><cell>Cust2</cell><cell>G-1</cell>"));
		// Saving with trend keeps only the sent G1 row, at price 12, and two trend rows for G1
		// exist afterwards.
		assertEquals("1", call(A + "doUpdForGoodGesWithTrend&goonum=CG1", "<root>" + grid("grid1", ges.replace("|10|", "|12|")) + "</root>"));
		assertEquals("1|12.0000|2", q("select cast(count(*) as varchar)+'|'+cast(max(c_price) as varchar)+'|'+(select cast(count(*) as varchar) from"
				+ " tba_goopricetrend where c_goonum='CG1' and c_num='G1') from tba_gesgoocod where c_goonum='CG1'"));
		// A made-to-order row under helpmark H is read back with customized=Y and the same
		// helpmark.
		assertEquals("1", call(A + "doUpdForGoodGesWithTrendByMade&goonum=CG1&helpmark=H", "<root>" + grid("grid1", "0|G1|Cust1|Apple|1|api|cas|F1|Tom|9.9|2026-01-01|r") + "</root>"));
		assertTrue(call(A + "toUpdForGoodGes&goonum=CG1&customized=Y&helpmark=H", "").contains("<cell>G1</cell><cell>Cust1</cell><cell>Apple</cell><cell>1</cell><cell>api</cell>"));
	}

	@Test
	public void qrCodesAreMadeForExistingGoods() throws Exception {
		goods("Q1", "", "1");
		goods("Q2", "", "1");
		// The QR link points at the sys.qrserver address that start set to localhost.
		assertTrue(call(A + "generateGoodQrcode&goonum=Q1", "").contains("\"qrcode\":\"http://localhost:"));
		// An unknown goods number gets failed with the message that the goods does not exist.
		assertEquals("{\"result\":\"failed\",\"msg\":\"商品不存在\"}", call(A + "generateGoodQrcode&goonum=NO", ""));
		// Goods are split into those with and those without a code; the unknown NO appears in
		// neither list.
		assertTrue(call(A + "qrcodeGoodNumFilter&goodNums=Q1,Q2,NO", "").contains("\"hasQrcode\":[\"Q1\"],\"noQrcode\":[\"Q2\"]"));
		// Q2 is the only existing number, so the batch count is 1.
		assertEquals("{\"result\":\"success\",\"count\":1}", call(A + "batchEwm&goodNums=Q2,NO", ""));
		// Under helpmark q the favourites list counts both coded goods, and counts one once Q1's
		// code is deleted.
		assertTrue(call(A + "toUpdForFavoriteProducts&helpmark=q", "").contains("<item name=\"allCount\">2</item>"));
		call(A + "deleteGoodQrcode&goonum=Q1", "");
		assertTrue(call(A + "toUpdForFavoriteProducts&helpmark=q", "").contains("<item name=\"allCount\">1</item>"));
		assertEquals("{\"result\":\"success\",\"count\":1}", call(A + "cancelQRCodeFavorite&goonum=Q2&act=add", ""));
	}

	@Test
	public void deskListsAddSearchSelectAndKeepGoodsInUse() throws Exception {
		// D1 is shared with no owner; D2 is private and owned by S9.
		sql("insert into tba_goocls (c_clsnum,c_clsnam,c_clsinnnum,c_shareflag,c_fgstfnum) values ('D1','Desk','0903','Y',''),('D2','Own','0904','N','S9')");
		String page;
		String add = "doAdd&clsnum=D1&goonam=Onion&basunt=kg&refpurpri=2&refsalpri=3.5&lenrat=&perwgh=&pervol=&wllthn=&pubdifmin=&pubdifmax=&ratval=&thuflag=L&mrk=Y";
		// With no number given, the desk page assigns D10001.
		assertTrue(get(R + add).contains("<td title=\"goonum\">D10001</td><td title=\"goonam\">Onion</td>"));
		// Sending goonum D10001 again brings a dupdtl: reply.
		assertTrue(get(R + add.replace("goonam", "goonum=D10001&goonam")).contains("dupdtl: "));
		sql("insert into tba_goocod (c_goonum,c_goonam,c_clsnum,c_mrk) values ('D20001','Secret','D2','Y')");
		assertTrue(get(R + "toUpd&goonum=D10001").contains("<td title=\"goonam\">Onion</td>"));
		String upd = add.replace("doAdd", "doUpd&goonum=D10001&oldclsnum=D1").replace("Onion", "Red+onion");
		// The + in Red+onion is a URL-encoded space, read back as Red onion.
		assertTrue(get(R + upd).contains("<td title=\"goonam\">Red onion</td>"));
		// The lower-case helpmark onion finds Onion.
		assertTrue(get(R + "search&helpmark=onion&thuflag=L").contains("D10001"));
		page = get(R + "select&hlpmrk=D1&inpriceflg=Y&outpriceflg=Y");
		assertTrue(page, page.contains("<row id=\"D10001\">\n<cell>D10001</cell>\n<cell>Red onion</cell>"));
		assertTrue(get("/servlet/goocodsel_rgt?act=doMan&clsnum=D1").contains("D10001"));
		// D20001 in the private class D2 is hidden from the selector until the class owner is set
		// to the logged-in staff.
		assertTrue(!get("/servlet/goocodsel_rgt?act=doMan&hlpmrk=secret").contains("D20001"));
		sql("update tba_goocls set c_fgstfnum=? where c_clsnum='D2'", WebTestServer.STAFF);
		assertTrue(get("/servlet/goocodsel_rgt?act=doMan&hlpmrk=secret").contains("D20001"));
		// This row marks D10001 as in use; the delete list also holds empty entries and D20001,
		// and both goods remain.
		sql("insert into tbg_useiss (c_goonum) values ('D10001')");
		get(R + "doDel&goonums=D10001,,,D20001&thuflag=L");
		assertEquals("D10001|D20001", q("select min(c_goonum)+'|'+max(c_goonum) from tba_goocod where c_clsnum like 'D%'"));
		sql("delete from tbg_useiss");
		get(R + "doDel&goonums=D10001&thuflag=L");
		// Once the use row is gone, D10001 is deleted.
		assertEquals(null, q("select c_goonum from tba_goocod where c_goonum='D10001'"));
	}

	@Test
	public void partsQueriesAndExcelImports() throws Exception {
		for (String g : new String[] { "M1", "M2", "M3" })
			goods(g, "", "1");
		String g = "GooselAction.entweb?method=";
		// Adds parts to M1 from a list that includes the unknown NO and M1 itself, with M3 named
		// as already present and replace N.
		assertEquals("1", call(A + "addGoodFromPart&fagoonum=M1&goonums=M2,M3,NO,M1&existGoonum=M3&replace=N", ""));
		assertTrue(call(g + "toAddBom&goonum=M1", "").contains("<row id=\"M2\"><cell>1</cell><cell>1</cell><cell></cell><cell>M2</cell><cell>G M2</cell>"
				+ "<cell>1.0000</cell>"));
		assertEquals("1", call(g + "doAddBom&goonum=M1", "<root>" + grid("grid1", "1|1||M3|G M3|4", "2|0||M2|G M2|1") + "</root>"));
		// The first part row read back for M1 is M3 at unit quantity 4.
		assertEquals("M3|4.0000", q("select c_songoocod+'|'+cast(c_unitqty as varchar) from tbn_matdemmar where c_motgoocod='M1'"));
		// Selecting parts for M1 from rows M2 and M1 returns M2.
		assertTrue(call(g + "toSelPartsByGoonums&goonum=M1&modNum=X", "<root>" + grid("grid1", "M2", "M1") + "</root>").matches(".*<row id=\"M2\">.*"));
		// The name query g m2 matches G M2 regardless of case.
		assertTrue(call(g + "doQuery", form("c_goonam", "g m2") + "</root>").contains("<item name=\"allCount\">1</item>"));
		// The goods number M3 is picked out of free text from the lower-case m3.
		assertTrue(call(g + "getGoonumByEmailInformation&content=" + URLEncoder.encode("quote m3 please", "UTF-8"), "").contains("\"goonum\":\"M3\""));

		xls("rows.xls", new String[][] { { "编号", "名称", "底价" }, { "M2", "", "3.5" }, { "NO", "", "1" }, { "M3", "x", "abc" } });
		xls("parts.xls", new String[][] { { "子件", "名称", "数量" }, { "M2", "", "2" } });
		// Both import options are set for the user before the uploads.
		sql("insert into ts_optusr (c_usr_id,c_opt_id,c_val) values (?,'LOADINT0105EXCEL','2'),(?,'LOADINPRODUCTPARTEXCEL','2')", WebTestServer.USER,
				WebTestServer.USER);
		// Row numbers count the header: row 3 names the unknown goods NO, and row 4 the
		// non-numeric price abc.
		assertEquals("第3行：商品编号“NO”不存在\n第4行：底价“abc”不是数字", call(A + "inputmForExcel&fileName=rows.xls", ""));
		// The valid row still sets M2's low price to 3.5.
		assertEquals("3.5000", q("select c_lowprice from tba_goocod where c_goonum='M2'"));
		// The parts upload rejects rows.xls at cell C4, the third column of row 4, which holds
		// abc.
		assertTrue(call(g + "doUpload&goonum=M9&fileName=rows.xls", "").contains("以下单元格C4应该为数字类型"));
		// parts.xls yields M2 with its name and quantity 2.
		assertTrue(call(g + "doUpload&goonum=M9&fileName=parts.xls", "").contains("<cell>M2</cell><cell>G M2</cell><cell>2</cell>"));
	}

	//uploads the cells as the one sheet of file name through the upload view
	static void xls(String name, String[][] cells) throws Exception {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		// Every string goes in as a jxl Label, so all cells are text, in the single sheet s.
		jxl.write.WritableWorkbook book = jxl.Workbook.createWorkbook(bytes);
		jxl.write.WritableSheet sheet = book.createSheet("s", 0);
		for (int i = 0; i < cells.length; i++)
			for (int j = 0; j < cells[i].length; j++)
				sheet.addCell(new jxl.write.Label(j, i, cells[i][j]));
		book.write();
		// close follows write so the workbook is complete before its bytes are taken.
		book.close();
		// The upload must keep the name, since the imports pass it back as fileName.
		assertEquals(name, w.uploadTmpFile(name, bytes.toByteArray()));
	}

	@Test
	public void outsideServersCurrenciesAlibabaAndTheOrderSystem() throws Exception {
		// The rate update reads this USD rate from the HttpStandIns directory.
		Files.write(new File(dir, "cursys.json").toPath(), "{\"USD\":7.1234}".getBytes(StandardCharsets.UTF_8));
		String c = "CursysAction.entweb?method=";
		assertEquals("{\"result\":true}", call(c + "updateCursys", ""));
		// The rate is listed with six decimals, so 7.1234 shows as 7.123400.
		assertTrue(call(c + "getMainCursysList", "").contains("\"exrate\":\"7.123400\",\"cursys\":\"USD\""));
		assertTrue(call(c + "getUpdatetime", "").matches("\\{\"updatetime\":\"\\d{4}-\\d\\d-\\d\\d .*"));
		// Several currencies separated by ; are opened at once, while the open value X is refused.
		assertEquals("{\"result\":\"success\"}", call(c + "updOneCursysOpen&curid=AUD;CAD&open=Y", ""));
		assertEquals("{\"result\":\"failed\"}", call(c + "updOneCursysOpen&curid=AUD&open=X", ""));
		// CAD is now open but has no rate.
		assertTrue(call(c + "cursysChosen", "").contains("\"openflg\":\"Y\",\"exrate\":\"\",\"cursys\":\"CAD\""));

		goods("AL1", "", "9");
		// Uploading reports the unknown NO with its reason, while AL1 is uploaded.
		assertEquals("NO:no such goods", call(A + "doUploadAlibaba&categoryID=1&groupID=2&goonums=AL1,NO", ""));
		assertTrue(call(A + "getAlibaba", "").contains("\"productCode\":\"AL1\""));
		// The id stored on AL1 lets the goods be imported again after its local row is deleted,
		// with the name and price restored.
		String id = q("select c_aliid from tba_goocod where c_goonum='AL1'");
		sql("delete from tba_goocod where c_goonum='AL1'");
		assertTrue(call(A + "importAlibabaById&goonum=" + id, "").contains("\"success\":true"));
		assertEquals("G AL1|9.0000", q("select c_goonam+'|'+cast(c_refsalpri as varchar) from tba_goocod where c_goonum='AL1'"));

		get(C + "doAdd&clsnum=CO1&clsnam=Synced&clslbl=CP&motnum=&shareflag=Y");
		goods("CO9", "CO1", "2");
		// The order system's /state lists the new class CO1 and goods CO9.
		String state = System.getProperty("cotrade.url") + "/state";
		String co = common.utils.HttpUtils.httpPostWithjson(state, "{\"tenant\":\"\"}", "");
		assertTrue(co, co.contains("\"CO9\":{") && co.contains("\"CO1\":{"));
		// Deleting CO9 through the action also removes it from that state.
		call(A + "doDel&goonums=CO9", "");
		co = common.utils.HttpUtils.httpPostWithjson(state, "{\"tenant\":\"\"}", "");
		assertTrue(co, !co.contains("\"CO9\""));

		//令牌未满25天时直接给出跳转地址，带上存下的open id
		sql("insert into ts_opt (c_id,c_curval) values ('BooleanTokenIsExist',?)", "{\"timestamp\":\"" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new java.util.Date()) + "\",\"name\":\"Ann\",\"biz_open_id\":\"OPEN-7\",\"account\":\"138\",\"company_name\":\"Acme\",\"token\":\"T1\"}");
		// The saved timestamp is the current time, so the token's age is zero days, and T1 goes
		// straight into page_token.
		String url = call(A + "get_third_token", "");
		assertTrue(url, url.contains("page_token=T1&") && url.contains("&biz_open_id=OPEN-7&"));
	}
}

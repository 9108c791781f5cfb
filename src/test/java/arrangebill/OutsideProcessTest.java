/*
 * Integration tests drive the outsourced-processing web actions through the shared test server. A
 * class-level seed writes three sales contracts and their lines, a BOM link from G1 to P1, goods,
 * one supplier and supplier prices. Each test then sends requests and compares the cells or raw
 * text of the responses, or reads the database directly. The edit helper posts XML to the edit
 * action. The save helper first plants a Base64 JSON header cookie into the server's cookie store
 * by reflection, then posts the fixed form and grid XML. Steps inside each test depend on order,
 * because later calls read rows or statuses written by earlier ones.
 */
package arrangebill;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

import belvemex.WebTestServer;

/** Outsourced processing orders: OutProcTskAction (WebControl) and OutProcTskEditAction (EntWebControl, its edit screen and approval). */
public class OutsideProcessTest extends BillTestBase {
	/**
	 * Form items posted with every save; the prodprocess item coming back from toUpd shows they
	 * are stored and reloaded with the order.
	 */
	private static final String OTHER = "<metadata name=\"other-form\"><item name=\"qualityterms\">q</item><item name=\"orderterms\">o</item>"
			+ "<item name=\"mark\">m</item><item name=\"sidemark\">s</item><item name=\"gesremark\">g</item><item name=\"packing\">p</item>"
			+ "<item name=\"prodprocess\">pp</item></metadata>";
	/**
	 * The grid1 product line orders 6 of G1 at 4, which is why getOneD and getAll report 24.0000.
	 * The grid2 BOM line carries P1 with 2 per unit, 12 in total and remark b, and getMachBom
	 * returns that line.
	 */
	private static final String GRIDS = "<metadata category=\"grid\"><rows name=\"grid1\"><row id=\"1\"><cell>1</cell><cell>G1</cell><cell>Widget</cell>"
			+ "<cell>S</cell><cell>pcs</cell><cell>6</cell><cell>4</cell><cell></cell><cell>2024-06-01</cell><cell>w</cell><cell>1</cell>"
			+ "<userdata name=\"pic\">a.jpg</userdata><userdata name=\"pic_path\">/p</userdata></row></rows><rows name=\"grid2\"><row id=\"1\">"
			+ "<cell>1</cell><cell>G1</cell><cell>P1</cell><cell>Screw</cell><cell>M3</cell><cell>pcs</cell><cell>2</cell><cell>12</cell><cell>0.6</cell>"
			+ "<cell>7.2</cell><cell>b</cell></row></rows></metadata>";

	/**
	 * Runs once per class, so rows written by one test stay visible to the other.
	 */
	@BeforeClass
	public static void contract() throws Exception {
		// C1 has status 2 with a submit date, C2 has status 1 and C3 has status 2. The three cases
		// let chkConNum and chkConnum show a different answer for each status and for the unknown
		// C9.
		seed("insert into tbt_salecontracth (c_contractnum, c_status, c_gesnum, c_subdate) values ('C1', '2', 'GES1', '2024-05-01'), ('C2', '1', 'GES1', null),"
				+ " ('C3', '2', 'GES3', null)");
		// C1's lines price out as 10 × 25 = 250 and 4 × 3 = 12, the amounts getConExec reports. C3
		// repeats G1 with quantity 10 so the edit test has its own contract to order against.
		seed("insert into tbt_salecontractd (c_contractnum, c_seqno, c_goonum, c_goonam, c_standard, c_unit, c_qty, c_price, c_remark)"
				+ " values ('C1', 1, 'G1', 'Widget', 'S', 'pcs', 10, 25, 'w'), ('C1', 2, 'P2', 'Plate', '', 'pcs', 4, 3, ''),"
				+ " ('C3', 1, 'G1', 'Widget', 'S', 'pcs', 10, 25, 'w')");
		// One G1 needs 2 of P1; every BOM quantity below is 2 times the G1 quantity.
		seed("insert into tbn_matdemmar (c_motgoocod, c_songoocod, c_unitqty) values ('G1', 'P1', 2)");
		seed("insert into tba_goocod (c_goonum, c_goonam, c_refpurpri, c_splnum) values ('P1', 'Screw', 0.6, 'SP1'), ('G1', 'Widget', 10, 'SP1'),"
				+ " ('P2', 'Plate', 2, 'SP1')");
		seed("insert into tba_splcod (c_splnum, c_splnam) values ('SP1', 'Acme')");
		// SP1's price 9 for G1 is the one used when orders are made per supplier: 4 × 9 = 36.
		seed("insert into tba_splgoocod (c_splcod, c_goonum, c_standard, c_unit, c_price) values ('SP1', 'G1', 'S', 'pcs', 9), ('SP1', 'P1', 'M3', 'pcs', 0.5)");
	}

	/**
	 * The response is trimmed so assertEquals can compare bare results such as "1" or "-1".
	 */
	private static String edit(String query, String body) throws Exception {
		return server.post("/belvemex/OutProcTskEditAction.entweb?" + query, "text/xml", body).body().trim();
	}

	/** The edit screen reads the order's header fields from a cookie named by the json parameter (URL-encoded Base64 JSON). */
	private static String save(String method, String num, String contractnum, String extra) throws Exception {
		// c_operatorman "Tester" reappears in getAll, and c_remark "out" is what the helpmark
		// search matches.
		String json = "{\"c_machordernum\":\"" + num + "\",\"c_contractnum\":\"" + contractnum + "\",\"c_splnum\":\"SP1\",\"c_wahnum\":\"WH1\","
				+ "\"c_orddate\":\"2024-05-10\",\"c_consdate\":\"2024-06-10\",\"c_remark\":\"out\",\"c_operatorman\":\"Tester\"}";
		// The server keeps its cookies in a private field, so reflection reaches it; the cast
		// assumes that field holds a CookieManager.
		Field f = WebTestServer.class.getDeclaredField("cookies");
		f.setAccessible(true);
		// The cookie name "mo" matches the json=mo query parameter. The Base64 text is URL-encoded
		// because it may contain '+', '/' or '='.
		HttpCookie cookie = new HttpCookie("mo", URLEncoder.encode(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)), "UTF-8"));
		// Path "/" makes the cookie go out with requests under /belvemex on localhost.
		cookie.setPath("/");
		((CookieManager) f.get(server)).getCookieStore().add(URI.create("http://localhost/"), cookie);
		// extra is appended to the query string as given, for example
		// "&actionID=doSave&flownum=F2".
		return edit("method=" + method + "&json=mo" + extra, "<root>" + OTHER + GRIDS + "</root>");
	}

	@Test
	public void outProcTsk() throws Exception {
		// C1, with status 2, yields a script call, C2 yields "1" and the unknown C9 yields "0".
		assertEquals("doExecDetail('C1')", web("OutProcTskAction", "method", "chkConNum", "contractnum", "C1"));
		assertEquals("1", web("OutProcTskAction", "method", "chkConNum", "contractnum", "C2"));
		assertEquals("0", web("OutProcTskAction", "method", "chkConNum", "contractnum", "C9"));
		assertEquals("G1|Widget|S|pcs|10.0000|25.0000|250.0||w|;P2|Plate||pcs|4.0000|3.0000|12.0|||;",
				cells(web("OutProcTskAction", "method", "getConExec", "contractnum", "C1")));
		// For the whole contract, 10 G1 × 2 = 20 of P1. Each line shows the unit price 0.6 and 2 ×
		// 0.6 = 1.2.
		assertEquals("G1|P1|Screw|M3|pcs|2.0000|20.0000|0.6000|1.2||;", cells(web("OutProcTskAction", "method", "getBom", "contractnum", "C1")));
		// toBom works from one unit of G1, so both quantities are 2.
		assertEquals("G1|P1|Screw|M3|pcs|2.0000|2.0000|0.6000|1.2|||;", cells(web("OutProcTskAction", "method", "toBom", "goonum", "G1")));
		has(cells(web("OutProcTskAction", "method", "toSaleList")), "C1|GES1|2024-05-01|2|;");
		assertEquals("1", save("doAdd", "MA1", "C1", ""));
		// MA1 ordered 6 of C1's 10 G1, so the sale list shows 10 on the contract and 4 still to
		// order.
		has(cells(web("OutProcTskAction", "method", "toSaleList", "chk", "G")), "C1|1|G1|Widget|S|pcs|10.0000|4.0000|;");
		// The saved line prices as 6 × 4 = 24.
		assertEquals("G1|Widget|S|pcs|6.0000|4.0000|24.0000|2024-06-01|w|;", cells(web("OutProcTskAction", "method", "getOneD", "machordernum", "MA1")));
		assertEquals("G1|P1|Screw|M3|pcs|2.0000|12.0000|0.6000|1.2|b|;", cells(web("OutProcTskAction", "method", "getMachBom", "machordernum", "MA1")));
		// Search matches the goods name fragment "Wid".
		assertEquals("MA1|2024-05-10|1|S001|WH1|SP1|2024-06-10|Acme|G1|Widget|S|6.0000|4.0000|24.0000|w|;",
				cells(web("OutProcTskAction", "method", "search", "goods", "Wid")));
		// Empty while nothing of MA1 has been received.
		assertEquals("", cells(web("OutProcTskAction", "method", "gapsearch")));
		// Status 2 is set before the in-stock rows are seeded, so the next gapsearch can list MA1.
		assertEquals("1", web("OutProcTskAction", "method", "updStatus", "machordernum", "MA1", "status", "2"));
		seed("insert into tbt_instockh (c_instocknum, c_manunum) values ('IN1', 'MA1')");
		seed("insert into tbt_instockd (c_instocknum, c_goonum, c_otherqty) values ('IN1', 'G1', 5)");
		// Receiving 5 of the 6 ordered leaves a gap of 1.
		assertEquals("MA1|2024-05-10|2024-06-10|Acme|G1|6.0000|Widget|S|5.0000|1.0000|;", cells(web("OutProcTskAction", "method", "gapsearch")));
		has(web("OutProcTskAction", "method", "getOneH", "machordernum", "MA1"), "<td>C1</td>");
		// Voiding with status 0 lets recover succeed once; the second recover finds nothing to
		// restore and returns "0".
		assertEquals("1", web("OutProcTskAction", "method", "updStatus", "machordernum", "MA1", "status", "0"));
		assertEquals("1", web("OutProcTskAction", "method", "recover", "machordernum", "MA1"));
		assertEquals("0", web("OutProcTskAction", "method", "recover", "machordernum", "MA1"));
	}

	/**
	 * Saving with doSave starts the machorderflow approval after the saver's own step: in approval (3) while a step has an approver;
	 * passing the last step confirms (2), sending back returns it to entered (1). Orders made per supplier from a contract take
	 * the quantity not yet ordered.
	 */
	@Test
	public void outProcTskEdit() throws Exception {
		// A new form comes prefilled with the logged-in staff member as operator.
		has(edit("method=toAdd", ""), "<item name=\"c_operator\">" + WebTestServer.STAFF + "</item>");
		has(edit("method=toSal&contractnum=C3&data=1;G1;N", ""), "<rows name=\"grid1\"><row id=\"1\"><cell>1</cell><cell>G1</cell><cell>Widget</cell>"
				+ "<cell>S</cell><cell>pcs</cell><cell>10.0000</cell>");
		has(edit("method=toBom", "<root><metadata category=\"grid\"><rows name=\"grid1\"><row id=\"1\"><cell>G1</cell><cell>1</cell></row></rows>"
				+ "</metadata></root>"), "<cell>G1</cell><cell>P1</cell><cell>Screw</cell><cell>M3</cell><cell>pcs</cell><cell>2.0000</cell>");
		// The edit action codes the same three cases as 1, 0 and -1.
		assertEquals("1", edit("method=chkConnum&contractnum=C1", ""));
		assertEquals("0", edit("method=chkConnum&contractnum=C2", ""));
		assertEquals("-1", edit("method=chkConnum&contractnum=C9", ""));
		assertEquals("1", save("doAdd", "MA2", "C3", ""));
		// Saving the same number again is refused with "-1".
		assertEquals("-1", save("doAdd", "MA2", "C3", ""));
		String upd = edit("method=toUpd&machordernum=MA2", "");
		has(upd, "<item name=\"c_orddate\">2024-05-10</item><item name=\"c_consdate\">2024-06-10</item><item name=\"c_contractnum\">C3</item>");
		has(upd, "<item name=\"prodprocess\">pp</item>");
		has(upd, "<userdata name=\"pic\">a.jpg</userdata>");
		// Total 24.0000 and status 1 (entered).
		has(cells(edit("method=getAll&machordernum=MA2", "")), "MA2|2024-05-10|Acme|C3|2024-06-10|24.0000|1|Tester|");
		has(cells(edit("method=getAll&helpmark=out", "")), "MA2|2024-05-10|");
		assertEquals("", cells(edit("method=getAll&helpmark=paint", "")));
		// No machorderflow is set up for the user yet, so doSave confirms the order at once
		// (status 2).
		assertEquals("1", save("doUpd", "MA2", "C3", "&actionID=doSave&flownum="));
		assertEquals("2", query("select c_status from tbn_machordh where c_machordernum = 'MA2'"));
		// Flow F1 is assigned to the test user, and its step 1 has approver boss, so the next save
		// leaves the order waiting in approval (3).
		seed("insert into tbt_tradeflowdetail (c_flowcode, c_flowname, c_flownum, c_stfnums) values ('machorderflow', 'Out', 'F1', ?)", WebTestServer.USER);
		seed("insert into tbt_tradeflowsetting (c_flowcode, c_tacheseqno, c_tachename, c_appman, c_prompt, c_flownum) values ('machorderflow', 1, 'Boss', 'boss', 'check', 'F1')");
		assertEquals("1", save("doUpd", "MA2", "C3", "&actionID=doSave&flownum="));
		assertEquals("3", query("select c_status from tbn_machordh where c_machordernum = 'MA2'"));
		has(edit("method=toapprove&machordernum=MA2&flowflag=&tacheseqno=1&flownum=F1", ""), "<root>");
		// act P passes the only step, which confirms the order (2).
		assertEquals("1", edit("method=doapprove&machordernum=MA2&flownum=F1&tacheseqno=1&act=P&appdec=ok&referman=", ""));
		assertEquals("2", query("select c_status from tbn_machordh where c_machordernum = 'MA2'"));
		// act B sends the order back to entered (1).
		assertEquals("1", edit("method=doapprove&machordernum=MA2&flownum=F1&tacheseqno=1&act=B&appdec=no&referman=", ""));
		assertEquals("1", query("select c_status from tbn_machordh where c_machordernum = 'MA2'"));
		assertEquals("1", edit("method=doCansel&machordernum=MA2", ""));
		assertEquals("0", query("select c_status from tbn_machordh where c_machordernum = 'MA2'"));
		// Recovering the cancelled order restores status 1 and writes the order number into the
		// contract's bill track.
		assertEquals("1", edit("method=doRecover&machordernum=MA2&contractnum=C3", ""));
		assertEquals("1", query("select c_status from tbn_machordh where c_machordernum = 'MA2'"));
		assertEquals("外加工任务单号为：MA2", query("select c_content from tbt_billtrack where c_contractnum = 'C3'"));
		// F2's first step names the test user as approver. A save under F2 moves past that step,
		// leaving step 2 pending for boss2.
		seed("insert into tbt_tradeflowsetting (c_flowcode, c_tacheseqno, c_tachename, c_appman, c_prompt, c_flownum) values ('machorderflow', 1, 'Me', ?,"
				+ " 'check', 'F2'), ('machorderflow', 2, 'Boss', 'boss2', 'check', 'F2')", WebTestServer.USER);
		assertEquals("1", save("doUpd", "MA2", "C3", "&actionID=doSave&flownum=F2"));
		assertEquals("3", query("select c_status from tbn_machordh where c_machordernum = 'MA2'"));
		assertEquals("2 boss2", query("select c_tacheseqno || ' ' || c_pendingappman from tbt_tradeflowmove where c_billno = 'MA2' and c_appstatus is null"));

		// C3 has 10 of G1, and MA2 still orders 6 of them, so 4 remain. The proposed order number
		// joins contract and supplier: C3-SP1.
		has(edit("method=toSeleProductBySplnum&contractnum=C3", ""), "<cell>G1</cell><cell>Widget</cell><cell>S</cell><cell>pcs</cell><cell>4.0000</cell>"
				+ "<cell>SP1</cell><userdata name=\"c_manunum\">C3-SP1</userdata>");
		// Selected row (Y) ordering the remaining 4 of G1 for supplier SP1 under number C3-SP1.
		String row = "<row id=\"1\"><cell>Y</cell><userdata name=\"c_manunum\">C3-SP1</userdata><userdata name=\"c_seqno\">1</userdata>"
				+ "<userdata name=\"c_songooflg\"></userdata><userdata name=\"c_splnum\">SP1</userdata><userdata name=\"c_goonumflg\">Y</userdata>"
				+ "<userdata name=\"c_otherqty\">4</userdata><userdata name=\"c_goonum\">G1</userdata></row>";
		String grid = "<root><metadata category=\"grid\"><rows name=\"grid1\">" + row + "</rows></metadata></root>";
		assertEquals("1", edit("method=addProductBySplnum&contractnum=C3", grid));
		// Posting the same grid again creates nothing and returns the existing number in brackets.
		assertEquals("[C3-SP1]", edit("method=addProductBySplnum&contractnum=C3", grid));
		// The new order takes SP1's price: 4 × 9 = 36.
		assertEquals("G1|Widget|S|pcs|4.0000|9.0000|36.0000|||;", cells(web("OutProcTskAction", "method", "getOneD", "machordernum", "C3-SP1")));
		// The BOM is scaled to 4 products: 4 × 2 = 8 of P1.
		assertEquals("G1|P1|Screw|M3|pcs|2.0000|8.0000|0.6000|1.2||;", cells(web("OutProcTskAction", "method", "getMachBom", "machordernum", "C3-SP1")));
		// Deleting once returns "1"; the second delete finds no order and returns "0".
		assertEquals("1", edit("method=doDel&machordernum=C3-SP1", ""));
		assertEquals("0", edit("method=doDel&machordernum=C3-SP1", ""));
	}
}

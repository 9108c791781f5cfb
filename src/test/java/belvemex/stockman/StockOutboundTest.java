/*
 * Exercises the warehouse outbound actions end to end against a seeded database: stock-out, loss
 * write-off, inventory count, production draw, transfer out, domestic and foreign sales out,
 * outsourced-processing issue and the stock manager's reports and Excel import. Each test seeds
 * its own warehouse's stock rows, calls actions through the base class's web helper or the
 * XML-posting entweb helper, and checks replies, grid output and the ledger quantities read back
 * with qty or query. The shared class-level seed supplies warehouses W1 and W2, goods G1 and G2
 * and W1's stock. Within each test the calls must run in the order written, because each step
 * relies on the stock and bill status left by the one before.
 */
package belvemex.stockman;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import arrangebill.BillTestBase;

/** Warehouse outbound: the stock-out bills of the stockman actions and the stock ledger they change. */
public class StockOutboundTest extends BillTestBase {

	/**
	 * Runs once before all tests, so the seeded warehouses, goods and W1 stock are shared by every
	 * test in the class.
	 */
	@BeforeClass
	public static void stock() throws Exception {
		// W2 is the annex with an empty address; stockDel writes off stock there and coordOutstock
		// names it as the receiving warehouse.
		seed("insert into tbs_wahset (c_wahnum, c_wahnam, c_wahdir, c_address) values ('W1', 'Main', 'Keeper', 'Dock 1'), ('W2', 'Annex', 'Li', '')");
		// The reference purchase prices feed the list amounts later, e.g. 10 pieces of G1 at 2
		// give 20 in stockDel; the ampersand in G2's name is checked as escaped XML in
		// stockInventory.
		seed("insert into tba_goocod (c_goonum, c_goonam, c_refpurpri) values ('G1', 'Widget', 2), ('G2', 'Bolt & Nut', 0.5)");
		// W1 starts with 100 of G1 (3 of them disqualified) and 40 of G2, the baseline that
		// stockOut deducts from and restores.
		seed("insert into tbs_stock (c_wahnum, c_goonum, c_qty, c_disqty) values ('W1', 'G1', 100, 3), ('W1', 'G2', 40, 0)");
	}

	/**
	 * Casts the ledger quantity to int so expectations are whole numbers such as "95", unlike the
	 * four-decimal form the grids show; the tests expect "" when no stock row matches.
	 */
	private static String qty(String wahnum, String goonum) throws Exception {
		return query("select cast(c_qty as int) from tbs_stock where c_wahnum = ? and c_goonum = ?", wahnum, goonum);
	}

	@Test
	public void stockOut() throws Exception {
		// Two grid lines, one per newline, each comma-separated with the goods code second and the
		// outbound quantity sixth: 5 of G1 and 4 of G2.
		String grid = "x,G1,Widget,10cm,pcs,5,100,2,10,first,1\nx,G2,Bolt,M8,pcs,4,40,0.5,2,,2";
		// Status 1 saves the bill without touching stock; the ledger only moves once the status
		// becomes 2.
		assertEquals("1", web("StockOutAction", "method", "add", "stockoutnum", "SO1", "status", "1", "issdat", "2024-03-05", "operator", "S001",
				"wahnum", "W1", "stockouttype", "gift", "gesnum", "P1", "remark", "for fair", "mygrid", grid));
		// Adding the same bill number again is refused with "0".
		assertEquals("0", web("StockOutAction", "method", "add", "stockoutnum", "SO1", "status", "1"));
		// An empty bill number is also refused.
		assertEquals("0", web("StockOutAction", "method", "add", "stockoutnum", ""));
		assertEquals("SO1|2024-03-05||Tester|Main|gift|P1|1|for fair|../image/edit.gif^click the img^javascript:openedit('SO1');^_self|;",
				cells(web("StockOutAction", "method", "getAll", "wahnum", "W1")));
		// Detail quantities and prices come back with four decimals, so the grid's 5 and 0.5 read
		// as 5.0000 and 0.5000.
		assertEquals("G1|Widget|10cm|pcs|5.0000|100.0000|2.0000|10.0000|first|1|;G2|Bolt|M8|pcs|4.0000|40.0000|0.5000|2.0000||2|;",
				cells(web("StockOutAction", "method", "getOneD", "stockoutnum", "SO1")));
		// The goods filter matches the name typed on the bill line, "Bolt", and returns only G2's
		// line with its quantity 4.
		assertEquals("SO1|P1|||2024-03-05|gift||1|for fair|Bolt|G2|S001|4.0000|;", cells(web("StockOutAction", "method", "search", "goods", "Bolt")));
		// Confirming deducts each line from W1: G1 goes 100 - 5 = 95.
		assertEquals("1", web("StockOutAction", "method", "updStatus", "stockoutnum", "SO1", "status", "2"));
		assertEquals("95", qty("W1", "G1"));
		// Confirming an already confirmed bill still answers "1" but leaves G1 at 95, so stock is
		// deducted once per bill.
		assertEquals("1", web("StockOutAction", "method", "updStatus", "stockoutnum", "SO1", "status", "2"));
		assertEquals("95", qty("W1", "G1"));
		// Updating a confirmed bill replaces its lines; the new grid keeps only G1 at quantity 7.
		assertEquals("1", web("StockOutAction", "method", "update", "stockoutnum", "SO1", "status", "", "issdat", "2024-03-06", "wahnum", "W1",
				"mygrid", "x,G1,Widget,10cm,pcs,7,100,2,14,,1"));
		// The old lines are reversed and the new ones applied: 95 + 5 - 7 = 93.
		assertEquals("93", qty("W1", "G1"));
		// G2's dropped line is returned to stock, 36 + 4 = 40.
		assertEquals("40", qty("W1", "G2"));
		// Status 0 undoes the confirmed quantities, so G1 is back at 93 + 7 = 100.
		assertEquals("1", web("StockOutAction", "method", "updStatus", "stockoutnum", "SO1", "status", "0"));
		assertEquals("100", qty("W1", "G1"));
		// Recover succeeds once on the cancelled bill; the second call returns "0".
		assertEquals("1", web("StockOutAction", "method", "recover", "stockoutnum", "SO1"));
		assertEquals("0", web("StockOutAction", "method", "recover", "stockoutnum", "SO1"));
		// Updating an unknown bill number returns "0".
		assertEquals("0", web("StockOutAction", "method", "update", "stockoutnum", "NOPE", "status", "2"));
		// The header view reflects the issue date written by the update, not the one given at add.
		has(web("StockOutAction", "method", "getOneH", "stockoutnum", "SO1"), "<td>2024-03-06</td>");
	}

	@Test
	public void stockDel() throws Exception {
		// W2 stock for G1 is seeded here, not at class level, so only this test relies on it.
		seed("insert into tbs_stock (c_wahnum, c_goonum, c_qty, c_disqty) values ('W2', 'G1', 10, 0)");
		// The list row shows W2's 10 of G1 at reference price 2, amount 10 × 2 = 20.
		String list = web("StockDelAction", "method", "getList", "wahnum", "W2", "goonums", "G2,,");
		assertEquals("G1|Widget|||0|10.0000|2.0000|20.0000|0|;", cells(list));
		// Status 1 records the write-off of 3 without moving stock yet.
		assertEquals("1", web("StockDelAction", "method", "add", "stockdelnum", "SD1", "status", "1", "invdat", "2024-04-01", "operator", "S001",
				"wahnum", "W2", "remark", "broken", "mygrid", "x,G1,Widget,,pcs,3,10,2,6"));
		// A second add with the same number is refused.
		assertEquals("0", web("StockDelAction", "method", "add", "stockdelnum", "SD1"));
		assertEquals("SD1|2024-04-01|Annex|Tester|1|broken|../image/edit.gif^click the img^javascript:openedit('SD1');^_self|;",
				cells(web("StockDelAction", "method", "getAll", "wahnum", "W2")));
		assertEquals("G1|Widget||pcs|3.0000|10.0000|2.0000|6.0000|;", cells(web("StockDelAction", "method", "getOneD", "stockdelnum", "SD1")));
		// Confirming the write-off removes 3 from W2: 10 - 3 = 7.
		assertEquals("1", web("StockDelAction", "method", "updStatus", "stockdelnum", "SD1", "status", "2"));
		assertEquals("7", qty("W2", "G1"));
		// Setting status back to 1 while changing the quantity to 4 reverses the confirmed 3 and
		// does not book the new 4.
		assertEquals("1", web("StockDelAction", "method", "update", "stockdelnum", "SD1", "status", "1", "invdat", "2024-04-02", "wahnum", "W2",
				"mygrid", "x,G1,Widget,,pcs,4,10,2,8"));
		// Hence the ledger returns to 7 + 3 = 10.
		assertEquals("10", qty("W2", "G1"));
		// A status change on an unknown number returns "0".
		assertEquals("0", web("StockDelAction", "method", "updStatus", "stockdelnum", "NOPE", "status", "2"));
		has(web("StockDelAction", "method", "getOneH", "stockdelnum", "SD1"), "<td>2024-04-02</td>");
	}

	@Test
	public void stockInventory() throws Exception {
		// W3 holds 20 of G1 with 2 disqualified and 8 of G2.
		seed("insert into tbs_stock (c_wahnum, c_goonum, c_qty, c_disqty) values ('W3', 'G1', 20, 2), ('W3', 'G2', 8, 0)");
		// With one row per page, page 2 of the goods whose help mark matches "G" holds G2, while
		// allCount still reports both rows.
		String list = web("StockInventoryAction", "method", "getList", "wahnum", "W3", "hlpmrk", "G", "pageCount", "1", "pageIndex", "2");
		// The row id packs the stock line: quantity 8, disqualified 0, price 0.5 and amount 8 ×
		// 0.5 = 4; the ampersand in the name comes back escaped.
		has(list, "<row id=\"G2|Bolt &amp; Nut|||8.0000|0.0000|0.5000|4.0000|0|0|0|0\"><cell>0</cell><cell>G2</cell>");
		has(list, "<item name=\"allCount\">2</item>");
		// Each line carries book and counted figures; G1 is counted at 18 with 3 disqualified
		// against 20 and 2 on the books, while G2 matches its books.
		String grid = "x,G1,Widget,,pcs,20,2,2,40,18,3,-1,-2\nx,G2,Bolt,,pcs,8,0,0.5,4,8,0,0,0";
		assertEquals("1", web("StockInventoryAction", "method", "add", "inventorynum", "IV1", "status", "1", "invdat", "2024-05-01", "operator", "S001",
				"wahnum", "W3", "remark", "q2", "mygrid", grid));
		assertEquals("0", web("StockInventoryAction", "method", "add", "inventorynum", "IV1"));
		has(web("StockInventoryAction", "method", "getAll", "edate", "2024-05-01"),
				"<row id=\"IV1\"><cell>IV1</cell><cell>2024-05-01</cell><cell>W3</cell><cell>Tester</cell><cell>1</cell><cell>q2</cell>");
		has(web("StockInventoryAction", "method", "getOneD", "inventorynum", "IV1"), "<cell>G1</cell><cell>Widget</cell><cell></cell><cell>pcs</cell>"
				+ "<cell>20.0000</cell><cell>2.0000</cell><cell>2.0000</cell><cell>40.0000</cell><cell>18.0000</cell><cell>3.0000</cell><cell>-1.0000</cell>");
		// Confirming the count writes the counted figures into the ledger rather than adding a
		// difference.
		assertEquals("1", web("StockInventoryAction", "method", "updStatus", "inventorynum", "IV1", "status", "2"));
		// So G1's quantity becomes 18 and its disqualified count 3.
		assertEquals("18", qty("W3", "G1"));
		assertEquals("3", query("select cast(c_disqty as int) from tbs_stock where c_wahnum = 'W3' and c_goonum = 'G1'"));
		// The stock manager's search over W3 for counts numbered like "IV" shows book, difference
		// and counted values per line.
		assertEquals("|G1|Widget||20.0000|2.0000|-1.0000|18.0000|3.0000||;|G2|Bolt||8.0000|0.0000|0.0000|8.0000|0.0000||;",
				cells(web("StockManagerAction", "method", "dosearch", "wahnum", "W3", "inventorynum", "IV")));
		has(web("StockInventoryAction", "method", "getOneH", "inventorynum", "IV1"), "<td>q2</td>");
	}

	@Test
	public void drawOutstock() throws Exception {
		// W4 holds 50 of G1 to be drawn by the production request.
		seed("insert into tbs_stock (c_wahnum, c_goonum, c_qty, c_disqty) values ('W4', 'G1', 50, 0)");
		seed("insert into tbn_plant (c_plantcod, c_plantnam) values ('PL1', 'Assembly')");
		seed("insert into tbn_manuordh (c_manufactureordnum, c_contractnum) values ('MO1', 'C1')");
		// DA1 has status 2 and DA2 status 1; the later calls show only DA1 is listed and accepted.
		seed("insert into tbn_drawapplyh (c_drawapplynum, c_operatdate, c_manufactureordnum, c_operatorcod, c_wahnum, c_plantcod, c_status)"
				+ " values ('DA1', '2024-06-01', 'MO1', 'S001', 'W4', 'PL1', '2'), ('DA2', '2024-06-01', 'MO1', 'S001', 'W4', 'PL1', '1')");
		seed("insert into tbn_drawapplyd (c_drawapplynum, c_lineno, c_goonum, c_goonam, c_unit, c_wahnum, c_qty) values"
				+ " ('DA1', 1, 'G1', 'Widget', 'pcs', 'W4', 10), ('DA1', 2, 'G2', 'Bolt', 'pcs', 'W4', 4)");
		// Only DA1 is offered for issue.
		assertEquals("DA1|MO1|2024-06-01|Tester|Assembly|||C1|../image/disedit.gif^click the img^javascript:openedit2(0,0);^_self|;",
				cells(web("DrawOutstockAction", "method", "getDrawApp")));
		// A known request answers with a script that fills in its warehouse, plant and manufacture
		// order and loads its lines.
		assertEquals("selCoordInfo('W4','PL1','MO1');doExecDetail('DA1')", web("DrawOutstockAction", "method", "chkNum", "drawapplynum", "DA1"));
		// DA2 answers "2" and an unknown number "0", so the caller can tell an unusable request
		// from a missing one.
		assertEquals("2", web("DrawOutstockAction", "method", "chkNum", "drawapplynum", "DA2"));
		assertEquals("0", web("DrawOutstockAction", "method", "chkNum", "drawapplynum", "DA9"));
		// Before any issue each line's remaining quantity equals its request: 10 of G1 and 4 of
		// G2.
		assertEquals("G1|Widget||pcs|10.0000|10.0000||;G2|Bolt||pcs|4.0000|4.0000||;",
				cells(web("DrawOutstockAction", "method", "checkExec", "drawapplynum", "DA1", "wahnum", "W4")));
		// The draw issues 6 of G1 against DA1's 10.
		assertEquals("1", web("DrawOutstockAction", "method", "add", "drawoutindnum", "DO1", "status", "1", "operatdate", "2024-06-02",
				"operator", "S001", "recdat", "2024-06-03", "drawapplynum", "DA1", "manuordnum", "MO1", "wahnum", "W4", "drawnam", "Wang",
				"mygrid", "x,G1,Widget,,pcs,6,10,part"));
		assertEquals("0", web("DrawOutstockAction", "method", "add", "drawoutindnum", "DO1"));
		// The remaining quantity for G1 drops to 10 - 6 = 4 while G2 stays 4.
		assertEquals("G1|Widget||pcs|10.0000|4.0000||;G2|Bolt||pcs|4.0000|4.0000||;",
				cells(web("DrawOutstockAction", "method", "checkExec", "drawapplynum", "DA1")));
		assertEquals("DO1|S001|2024-06-02|Wang|2024-06-03|Assembly||MO1|DA1|^setprint^_self|../image/edit.gif^click the img^javascript:openedit('DO1');^_self|;",
				cells(web("DrawOutstockAction", "method", "getAll", "plantcod", "PL1")));
		assertEquals("G1|Widget||pcs|6.0000|10.0000|part|;", cells(web("DrawOutstockAction", "method", "getOneD", "drawoutindnum", "DO1")));
		assertEquals("DO1|Widget|2024-06-03|2024-06-02||2024-06-01|DA1|MO1|Wang|Assembly||C1||||part|;",
				cells(web("DrawOutstockAction", "method", "search", "goods", "Wid", "dptcod", "PL1")));
		// Confirming the draw takes 6 from W4: 50 - 6 = 44.
		assertEquals("1", web("DrawOutstockAction", "method", "updStatus", "drawoutindnum", "DO1", "status", "2"));
		assertEquals("44", qty("W4", "G1"));
		assertEquals("1", web("DrawOutstockAction", "method", "setprint", "drawoutindnum", "DO1", "value", "Y"));
		// Cancelling returns the 6, bringing W4 back to 50.
		assertEquals("1", web("DrawOutstockAction", "method", "updStatus", "drawoutindnum", "DO1", "status", "0"));
		assertEquals("50", qty("W4", "G1"));
		assertEquals("1", web("DrawOutstockAction", "method", "recover", "drawoutindnum", "DO1"));
		has(web("DrawOutstockAction", "method", "getOneH", "drawoutindnum", "DO1"), "<td>Wang</td>");
	}

	@Test
	public void coordOutstock() throws Exception {
		// W5 holds 30 of G1 and is added as a warehouse with its own director.
		seed("insert into tbs_stock (c_wahnum, c_goonum, c_qty, c_disqty) values ('W5', 'G1', 30, 0)");
		seed("insert into tbs_wahset (c_wahnum, c_wahnam, c_wahdir) values ('W5', 'East', 'Zhao')");
		// findDir returns the director of the warehouse passed as data.
		assertEquals("Zhao", web("CoordOutstockAction", "method", "findDir", "data", "W5"));
		// The warehouse search for "a" includes W1, whose name contains it.
		has(web("CoordOutstockAction", "method", "findWhContent", "search", "a", "wahnum", "W5"), "<row id=\"W1\"><cell>W1</cell><cell>Main</cell>");
		// The transfer moves 12 of G1 at price 2 (amount 24) from W5 toward W2.
		assertEquals("1", web("CoordOutstockAction", "method", "add", "cannioutdnum", "CO1", "status", "1", "operatdate", "2024-07-01", "operator", "S001",
				"recdat", "2024-07-02", "wahnum", "W5", "inwahnum", "W2", "remark", "move", "mygrid", "x,G1,Widget,,pcs,12,30,2,24,r"));
		assertEquals("0", web("CoordOutstockAction", "method", "add", "cannioutdnum", "CO1"));
		has(web("CoordOutstockAction", "method", "getAll", "wahnum", "W5"), "CO1</a>]]> </cell><cell>2024-07-01</cell><cell></cell><cell>East</cell>"
				+ "<cell>2024-07-02</cell><cell>Annex</cell><cell>1</cell><cell>move</cell>");
		assertEquals("G1|Widget||pcs|12.0000|30.0000|2.0000|24.0000|r|;", cells(web("CoordOutstockAction", "method", "getOneD", "cannioutdnum", "CO1")));
		seed("insert into tbs_coordinh (c_canniindnum, c_cannioutdnum, c_status) values ('CI1', 'CO1', '1')");
		seed("insert into tbs_coordind (c_canniindnum, c_goonum, c_qty) values ('CI1', 'G1', 7)");
		// With an inbound bill seeded against CO1, the search shows 12 sent and 7 received for G1.
		assertEquals("CO1||2024-07-02|Annex|East|2024-07-01|||G1|Widget|12.0000|7.0000|2.0000|r|pcs|;",
				cells(web("CoordOutstockAction", "method", "search", "outwahnum", "W5")));
		has(web("CoordOutstockAction", "method", "toEdit", "cannioutdnum", "CO1", "formId", "f1"), "<item name=\"inwahnum\">W2</item>"
				+ "<item name=\"remark\">move</item><item name=\"status\">1</item>");
		// Without a permission row for the tester user on the Cbzeout module, each of these three
		// ways of confirming returns "0" and W5 keeps its 30.
		assertEquals("0", web("CoordOutstockAction", "method", "updStatus", "cannioutdnum", "CO1", "status", "2"));
		assertEquals("0", web("CoordOutstockAction", "method", "toSave", "cannioutdnum", "CO1", "status", "2"));
		assertEquals("0", web("CoordOutstockAction", "method", "update", "cannioutdnum", "CO1", "status", "2"));
		assertEquals("30", qty("W5", "G1"));
		// This permission row is what lets the next save confirm the transfer.
		seed("insert into ts_modprm (c_typ, c_id, c_modid, c_ok) values ('U', 'tester', 'Cbzeout', 'T')");
		// toSave takes its lines as a JSON array rather than a comma grid; the single line sends
		// 10 of G1.
		assertEquals("1", web("CoordOutstockAction", "method", "toSave", "cannioutdnum", "CO1", "status", "2", "wahnum", "W5", "inwahnum", "W2",
				"recdat", "2024-07-03", "data", "[{\"goonum\":\"G1\",\"goonam\":\"Widget\",\"standard\":\"\",\"unit\":\"pcs\",\"qty\":\"10\","
						+ "\"disqty\":\"30\",\"price\":\"2\",\"amt\":\"20\",\"remark\":\"\"}]"));
		// Confirmation deducts 10: 30 - 10 = 20.
		assertEquals("20", qty("W5", "G1"));
		// Cancelling restores W5 to 30.
		assertEquals("1", web("CoordOutstockAction", "method", "updStatus", "cannioutdnum", "CO1", "status", "0"));
		assertEquals("30", qty("W5", "G1"));
		assertEquals("1", web("CoordOutstockAction", "method", "recover", "cannioutdnum", "CO1"));
		// After recovery the bill can be confirmed by update with a new grid of 5, leaving 30 - 5
		// = 25.
		assertEquals("1", web("CoordOutstockAction", "method", "update", "cannioutdnum", "CO1", "status", "2", "wahnum", "W5", "inwahnum", "W2",
				"mygrid", "x,G1,Widget,,pcs,5,30,2,10,"));
		assertEquals("25", qty("W5", "G1"));
		assertEquals("1", web("CoordOutstockAction", "method", "setprint", "cannioutdnum", "CO1", "value", "Y"));
		has(web("CoordOutstockAction", "method", "getOneH", "cannioutdnum", "CO1"), "<td>W2</td>");
	}

	/**
	 * Posts a sales-out bill for W6 against order SOR1 with fixed header values; only the method,
	 * bill number, status and grid vary.
	 */
	private static String sellout(String method, String num, String status, String grid) throws Exception {
		return web("SelloutdepotAction", "method", method, "selloutdnum", num, "status", status, "operatdate", "2024-08-01", "operator", "S001",
				"issdat", "2024-08-02", "gesnam", "C01", "wahnum", "W6", "contractnum", "SOR1", "stfnam", "Tester", "mygrid", grid);
	}

	@Test
	public void selloutdepot() throws Exception {
		// W6 holds 40 of G1; the seeded order SOR1 has status 2 and one line of 10 at price 5.
		seed("insert into tbs_stock (c_wahnum, c_goonum, c_qty, c_disqty) values ('W6', 'G1', 40, 0)");
		seed("insert into tba_gescod (c_gesnum, c_gesnam) values ('C01', 'ACME')");
		seed("insert into tbt_saleindomestich (c_saleindomesticnum, c_subdate, c_gesnum, c_gesnam, c_stfnum, c_status) values"
				+ " ('SOR1', '2024-07-20', 'C01', 'ACME', 'S001', '2')");
		seed("insert into tbt_saleindomesticd (c_saleindomesticnum, c_seqno, c_goonum, c_gooname, c_unit, c_qty, c_consqty, c_price) values"
				+ " ('SOR1', 1, 'G1', 'Widget', 'pcs', 10, 10, 5)");
		// Sets the order's shipped quantity to 0 before any sale is booked, so later checks start
		// from zero.
		seed("update tbt_saleindomesticd set c_oqty = 0");
		assertEquals("SOR1|2024-07-20||C01|ACME|Tester||../image/disedit.gif^click the img^javascript:openedit2(0,0);^_self|;",
				cells(web("SelloutdepotAction", "method", "getSellord")));
		// The order check answers "1" followed by the customer code, customer name and staff name,
		// bar-separated.
		assertEquals("1|C01|ACME|Tester", web("SelloutdepotAction", "method", "checkOrd", "contractnum", "SOR1"));
		has(cells(web("SelloutdepotAction", "method", "getOneOrd", "contractnum", "SOR1")), "|G1|Widget||pcs|");
		// The grid line has an extra leading field; it carries stock 40, order 10, quantity 6 at
		// price 5, amount 6 × 5 = 30.
		assertEquals("1", sellout("add", "SL1", "1", "x,x,G1,Widget,10cm,pcs,40,10,6,5,30,r,"));
		assertEquals("0", sellout("add", "SL1", "1", ""));
		assertEquals("SL1|2024-08-01|C01|2024-08-02|1|Tester||SOR1||^setprint^_self|../image/edit.gif^click the img^javascript:openedit('SL1');^_self|;",
				cells(web("SelloutdepotAction", "method", "getAll", "wahnum", "W6")));
		assertEquals("../images/block.gif^^#^_self|G1|Widget|10cm|pcs|40.0000|40.0|6.0000|5.0000|30.0000|r||;",
				cells(web("SelloutdepotAction", "method", "getOneD", "selloutdnum", "SL1")));
		assertEquals("SL1||2024-08-02|||SOR1|C01|ACME||G1|Widget|10cm|pcs|6.0000|r|;",
				cells(web("SelloutdepotAction", "method", "serchSellout", "goods", "Wid", "wahnum", "W6")));
		// Confirming takes 6 from W6 (40 - 6 = 34) and records 6 as shipped on the order line.
		assertEquals("1", web("SelloutdepotAction", "method", "updStatus", "selloutdnum", "SL1", "status", "2"));
		assertEquals("34", qty("W6", "G1"));
		assertEquals("6", query("select cast(c_oqty as int) from tbt_saleindomesticd where c_saleindomesticnum = 'SOR1'"));
		// The payment search by customer name fragment shows the bill with its amount 30.
		assertEquals("2024-08-02|SL1|C01|ACME||30.0000|0|0.0| |../image/edit1.gif^回款完成^javascript:doedit('C01');^_self|;",
				cells(web("SelloutdepotAction", "method", "searchpay", "gesnam", "AC")));
		// Updating the confirmed bill to quantity 8 adjusts stock by the difference: 34 + 6 - 8 =
		// 32.
		assertEquals("1", sellout("update", "SL1", "", "x,x,G1,Widget,10cm,pcs,40,10,8,5,40,r,"));
		assertEquals("32", qty("W6", "G1"));
		assertEquals("1", web("SelloutdepotAction", "method", "setprint", "selloutdnum", "SL1", "value", "Y"));
		has(web("SelloutdepotAction", "method", "getOneH", "selloutdnum", "SL1"), "<td>SOR1</td>");
		// a return of 3 (2 as unqualified) goes back into the warehouse once confirmed
		assertEquals("1", web("SellInStockAction", "method", "add", "selloutdnum", "SB1", "status", "1", "issdat", "2024-08-05", "gesnam", "C01",
				"wahnum", "W6", "contractnum", "SOR1", "rectype", "D", "mygrid1", "x,G1,Widget,,pcs,2,5,0,10,", "mygrid2", "x,G1,Widget,,pcs,1,5,5,"));
		// The returns view of the order lists 8 shipped of G1, the quantity after the update.
		assertEquals("G1|Widget|10cm|pcs|8.0000|r|;", cells(web("SellInStockAction", "method", "getOneOrd", "contractnum", "SOR1")));
		// Confirming the return adds the one-piece line to the quantity, 32 + 1 = 33, and the
		// two-piece line to the disqualified count, 0 + 2 = 2.
		assertEquals("1", web("SellInStockAction", "method", "updStatus", "selloutdnum", "SB1", "status", "2"));
		assertEquals("33", qty("W6", "G1"));
		assertEquals("2", query("select cast(c_disqty as int) from tbs_stock where c_wahnum = 'W6' and c_goonum = 'G1'"));
		// Cancelling the sale returns its 8 pieces, 33 + 8 = 41, and clears the order's shipped
		// quantity.
		assertEquals("1", web("SelloutdepotAction", "method", "updStatus", "selloutdnum", "SL1", "status", "0"));
		assertEquals("41", qty("W6", "G1"));
		assertEquals("0", query("select isnull(cast(c_oqty as int), 0) from tbt_saleindomesticd where c_saleindomesticnum = 'SOR1'"));
		assertEquals("1", web("SelloutdepotAction", "method", "recover", "selloutdnum", "SL1"));
	}

	/**
	 * Posts an XML body to the action's .entweb path with the given query string and returns the
	 * trimmed reply.
	 */
	private static String entweb(String action, String query, String body) throws Exception {
		return server.post("/belvemex/" + action + ".entweb?" + query, "text/xml", body).body().trim();
	}

	/**
	 * Turns alternating names and values into form item elements; the argument count must be even
	 * or the loop reads past the array's end.
	 */
	private static String item(String... namesAndValues) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			sb.append("<item name=\"").append(namesAndValues[i]).append("\">").append(namesAndValues[i + 1]).append("</item>");
		}
		return sb.toString();
	}

	/**
	 * Builds one grid row whose cells are given in order, always followed by the picture userdata
	 * the edit grids expect.
	 */
	private static String cellRow(String id, String... cells) {
		StringBuilder sb = new StringBuilder("<row id=\"" + id + "\">");
		for (String c : cells) {
			sb.append("<cell>").append(c).append("</cell>");
		}
		return sb.append("<userdata name=\"pic\">p.jpg</userdata><userdata name=\"pic_path\"></userdata></row>").toString();
	}

	/** A sales-out edit page for shipment SH1 from warehouse W7 with the given grid1 rows. */
	private static String saleForm(String num, String rows) {
		// The header amount 40 at exchange rate 7 gives the local amount 280.
		return "<root><metadata category=\"form\">" + item("selloutdnum", num, "shipmentnum", "SH1", "gesnum", "C02", "stfnum", "S001", "salesperson",
				"Li", "billdate", "2024-09-01", "baladate", "2024-09-30", "amt", "40", "remark", "first", "compnum", "", "cursys", "USD", "exrate", "7",
				"rmbamt", "280", "wahnum", "W7", "fileName", "") + "</metadata><metadata category=\"grid\"><rows name=\"grid1\">" + rows
				+ "</rows></metadata></root>";
	}

	@Test
	public void selloutdepotC() throws Exception {
		// W7 holds 60 of G1; shipment SH1 has 8 of G1 at 5 and 3 of G2 at 1, and flow F1 has no
		// approval steps yet.
		seed("insert into tbs_stock (c_wahnum, c_goonum, c_qty, c_disqty) values ('W7', 'G1', 60, 0)");
		seed("insert into tbt_shipmenth (c_shipmentnum, c_gescod, c_gesnam, c_cursys, c_exchangerate) values ('SH1', 'C02', 'Globex', 'USD', 7)");
		seed("insert into tbt_shipmentd (c_shipmentnum, c_seqno, c_goonum, c_gooengname, c_unit, c_qty, c_price) values"
				+ " ('SH1', 1, 'G1', 'Widget', 'pcs', 8, 5), ('SH1', 2, 'G2', 'Bolt', 'pcs', 3, 1)");
		seed("insert into tbt_tradeflowdetail (c_flowcode, c_flowname, c_flownum, c_stfnums) values ('SaleOut', 'sales out', 'F1', 'tester')");
		// Shipment lines are listed with ids made of the shipment number and line number.
		has(entweb("SelloutdepotCAction", "method=getListForShip", ""), "<row id=\"SH1_1\"><cell>SH1</cell><cell>1</cell><cell>Globex</cell><cell>G1</cell>"
				+ "<cell>Widget</cell><cell>pcs</cell><cell>8.0000</cell><cell>8.0000</cell></row>");
		String toSal = entweb("SelloutdepotCAction", "method=toSal&shipmentnum=SH1", "");
		has(toSal, "<item name=\"shipmentnum\">SH1</item><item name=\"gesnum\">C02</item>");
		// G2's line shows quantity 3 at price 1, amount 3.
		has(toSal, "<row id=\"2\"><cell>0</cell><cell>2</cell><cell>2</cell><cell>G2</cell><cell>Bolt</cell><cell></cell><cell>pcs</cell>"
				+ "<cell>3.0000</cell><cell>1.0000</cell><cell>3.0000</cell><cell></cell><cell>2</cell>");
		has(entweb("SelloutdepotCAction", "method=leadProd&shipmentnum=SH1&orseqno=2&otherqty=2", ""), "<cell>G2</cell><cell>Bolt</cell><cell></cell>"
				+ "<cell>pcs</cell><cell>2</cell><cell>1.0000</cell><cell>2.0000</cell>");
		has(entweb("SelloutdepotCAction", "method=toAdd", ""), "<item name=\"stfnum\">S001</item>");
		// A row taking all 8 of G1 at 5, amount 40.
		String g1 = cellRow("1", "0", "1", "1", "G1", "Widget", "", "pcs", "8", "5", "40", "", "1");
		// The first add returns "1" and a duplicate number returns "-1".
		assertEquals("1", entweb("SelloutdepotCAction", "method=doAddC", saleForm("SC1", g1)));
		assertEquals("-1", entweb("SelloutdepotCAction", "method=doAddC", saleForm("SC1", g1)));
		has(entweb("SelloutdepotCAction", "method=getAllSelloutList&gesnum=C02", ""), "<row id=\"SC1\"><cell>SC1</cell><cell>SH1</cell><cell>C02</cell>"
				+ "<cell></cell><cell>2024-09-01</cell><cell>40.0000</cell><cell>USD</cell><cell></cell><cell>1</cell><cell>S001</cell><cell>C</cell>");
		has(entweb("SelloutdepotCAction", "method=toUpd&selloutdnum=SC1", ""), "<item name=\"baladate\">2024-09-30</item>");
		assertEquals(-1, entweb("SelloutdepotCAction", "method=getListForShip", "").indexOf("SH1_1"));
		// doJudge answers "Y" when the warehouse holds enough for every line and "N" when it does
		// not, as in the unstocked W9.
		assertEquals("Y", entweb("SelloutdepotCAction", "method=doJudge&wahnum=W7", saleForm("SC1", g1)));
		assertEquals("N", entweb("SelloutdepotCAction", "method=doJudge&wahnum=W9", saleForm("SC1", g1)));
		// The sellout check instead returns the code of the goods that fall short.
		assertEquals("G1", entweb("SelloutdepotCAction", "method=doJudgeForsellout&wahnum=W9", saleForm("SC1", g1)));
		// no approver on the flow: saving approves at once and takes the goods out of W7
		assertEquals("1", entweb("SelloutdepotCAction", "method=doUpd&actionID=doSave&flownum=F1", saleForm("SC1", g1)));
		// Saving on a flow without approvers sets status 3 at once and deducts 8: 60 - 8 = 52.
		assertEquals("3", query("select c_status from tbs_selloutdh where c_selloutdnum = 'SC1'"));
		assertEquals("52", qty("W7", "G1"));
		// An approved bill cannot be deleted, so the reply is false.
		assertEquals("{\"result\":false}", entweb("SelloutdepotCAction", "method=deleteOrder&selloutdnums=SC1", ""));
		// Cancelling the approved bill puts the 8 back, 52 + 8 = 60.
		assertEquals("1", entweb("SelloutdepotCAction", "method=doCansel&selloutdnum=SC1", ""));
		assertEquals("60", qty("W7", "G1"));
		// with an approver at step 1 the bill waits; passing it approves and books the stock under the bill
		seed("insert into tbt_tradeflowsetting (c_flowcode, c_tacheseqno, c_tachename, c_appman, c_prompt, c_flownum) values"
				+ " ('SaleOut', 1, 'Manager', 'boss', '', 'F1')");
		assertEquals("1", entweb("SelloutdepotCAction", "method=doAddC", saleForm("SC2", cellRow("1", "0", "1", "1", "G1", "Widget", "", "pcs", "2", "5",
				"10", "", "1"))));
		assertEquals("1", entweb("SelloutdepotCAction", "method=doUpd&actionID=doSave&flownum=F1", saleForm("SC2", cellRow("1", "0", "1", "1", "G1",
				"Widget", "", "pcs", "2", "5", "10", "", "1"))));
		// With an approver at step 1, saving leaves SC2 at status 2 and stock untouched at 60.
		assertEquals("2", query("select c_status from tbs_selloutdh where c_selloutdnum = 'SC2'"));
		assertEquals("60", qty("W7", "G1"));
		// A pass at step 1 approves SC2 (status 3) and deducts its 2: 60 - 2 = 58.
		assertEquals("1", entweb("SelloutdepotCAction", "method=doapprove&selloutdnum=SC2&flownum=F1&tacheseqno=1&act=P&appdec=ok", ""));
		assertEquals("3", query("select c_status from tbs_selloutdh where c_selloutdnum = 'SC2'"));
		assertEquals("58", qty("W7", "G1"));
		assertEquals("1", entweb("SelloutdepotCAction", "method=doCansel&selloutdnum=SC2", ""));
		assertEquals("60", qty("W7", "G1"));
		// A bill with no grid rows can be deleted, and its header row is gone.
		assertEquals("1", entweb("SelloutdepotCAction", "method=doAddC", saleForm("SC3", "")));
		assertEquals("{\"result\":true}", entweb("SelloutdepotCAction", "method=deleteOrder&selloutdnums=SC3", ""));
		assertEquals("", query("select c_selloutdnum from tbs_selloutdh where c_selloutdnum = 'SC3'"));
	}

	/**
	 * Builds an outsourced-processing issue form for W8 against processing order MA1 with the
	 * given grid rows.
	 */
	private static String machForm(String num, String rows) {
		return "<root><metadata category=\"form\">" + item("drawoutindnum", num, "operatdate", "2024-10-01", "operator", "S001", "operatorman", "Tester",
				"splnum", "SP9", "splnam", "Acme", "recdat", "2024-10-02", "drawapplynum", "MA1", "wahnum", "W8", "remark", "out", "strdrawnam", "Wu",
				"modremark", "", "ismsg", "N") + "</metadata><metadata category=\"grid\"><rows name=\"grid1\">" + rows + "</rows></metadata></root>";
	}

	@Test
	public void outProOutStock() throws Exception {
		// W8 holds 100 of P1, the child part of MA1's bill of materials, which needs 10 at price
		// 1.
		seed("insert into tbs_stock (c_wahnum, c_goonum, c_qty, c_disqty) values ('W8', 'P1', 100, 0)");
		seed("insert into tba_splcod (c_splnum, c_splnam) values ('SP9', 'Acme')");
		seed("insert into tbn_machordh (c_machordernum, c_orddate, c_splnum, c_wahnum, c_contractnum, c_status) values ('MA1', '2024-09-20', 'SP9', 'W8',"
				+ " 'K1', '2')");
		seed("insert into tbn_machordbom (c_machordernum, c_lineno, c_fagoonum, c_songoonum, c_goonam, c_unit, c_qty, c_price) values"
				+ " ('MA1', 1, 'G1', 'P1', 'Screw', 'pcs', 10, 1)");
		// A known order answers with a script that fills in its supplier and warehouse and loads
		// its lines.
		assertEquals("selDrawAppInfo('Acme','','W8','');doExecDetail('MA1')", entweb("OutProOutStockAction", "method=chkNum&drawapplynum=MA1", ""));
		has(entweb("OutProOutStockAction", "method=getOutSidePro", ""), "<row id=\"MA1\"><cell>MA1</cell><cell>2024-09-20</cell><cell>SP9</cell>"
				+ "<cell>Acme</cell><cell>W8</cell><cell>K1</cell>");
		has(entweb("OutProOutStockAction", "method=toadd", ""), "<item name=\"operator\">S001</item>");
		has(entweb("OutProOutStockAction", "method=toSal&drawapplynum=MA1&drawoutindnum=MO1", ""), "<item name=\"splnam\">Acme</item>");
		String row = cellRow("1", "0", "1", "P1", "Screw", "", "pcs", "4", "1", "4", "r");
		// The issue takes 4 of P1; adding the same number again returns "-1".
		assertEquals("1", entweb("OutProOutStockAction", "method=add", machForm("MO1", row)));
		assertEquals("-1", entweb("OutProOutStockAction", "method=add", machForm("MO1", row)));
		// A new issue for MA1 is offered the remaining 10 - 4 = 6.
		has(entweb("OutProOutStockAction", "method=toSal&drawapplynum=MA1&drawoutindnum=MO2", ""), "<cell>P1</cell><cell>Screw</cell><cell></cell>"
				+ "<cell>pcs</cell><cell>6.0000</cell>");
		has(entweb("OutProOutStockAction", "method=getAll&drawapplynum=MA1", ""), "<row id=\"MO1\"><cell>MO1</cell><cell>S001</cell><cell>Tester</cell>"
				+ "<cell>2024-10-01</cell><cell></cell><cell>1</cell><cell>Wu</cell><cell>2024-10-02</cell><cell>MA1</cell><cell>W8</cell>");
		// This detail view formats prices and amounts with two decimals and quantities with one.
		assertEquals("P1|Screw||pcs|1.00|4.0|4.00|r|;", cells(entweb("OutProOutStockAction", "method=getOneD&drawoutindnum=MO1", "")));
		has(entweb("OutProOutStockAction", "method=toUpd&drawoutindnum=MO1", ""), "<item name=\"strdrawnam\">Wu</item>");
		String five = machForm("MO1", cellRow("1", "0", "1", "P1", "Screw", "", "pcs", "5", "1", "5", "r"));
		// Saving with quantity 5 confirms the issue (status 2) and takes 100 - 5 = 95 from W8.
		assertEquals("1", entweb("OutProOutStockAction", "method=update&actionID=doSave", five));
		assertEquals("2", query("select c_status from tbs_drawouth where c_drawoutindnum = 'MO1'"));
		assertEquals("95", qty("W8", "P1"));
		// the confirmed bill's lines leave the stock once, under its number
		assertEquals("1", entweb("OutProOutStockAction", "method=update&actionID=doSave", five));
		assertEquals("95", qty("W8", "P1"));
		// The stock flow holds one line for P1, typed DRAWOUT, for bill MO1 with -5.
		assertEquals("DRAWOUT|MO1|-5", query("select concat(c_billtype, '|', c_billnum, '|', cast(c_qty as int)) from tbs_stockflow where c_goonum = 'P1'"));
		has(entweb("OutProOutStockAction", "method=search&splnam=Ac", ""), "<row id=\"MO1_1\"><cell>MO1</cell><cell>2024-10-02</cell><cell>Acme</cell>"
				+ "<cell>MA1</cell><cell>K1</cell><cell></cell><cell>P1</cell>");
		// The relgrid row books 20 of P1 in W8 against the issue, with 95 shown as available.
		assertEquals("1", entweb("OutProOutStockAction", "method=doUpdBookStock&drawoutindnum=MO1", "<root><metadata category=\"grid\">"
				+ "<rows name=\"relgrid\"><row id=\"W8_P1\"><cell>0</cell><cell>P1</cell><cell>P1</cell><cell>Screw</cell><cell>W8</cell>"
				+ "<cell>95</cell><cell>20</cell></row></rows></metadata></root>"));
		assertEquals("20", query("select cast(c_qty as int) from tbs_stockbook where c_drawoutindnum = 'MO1'"));
		has(entweb("OutProOutStockAction", "method=getBookStock&drawoutindnum=MO1", ""), "<cell>W8</cell><cell>95.0000</cell><cell>20.0000</cell>");
		// Cancelling the booking removes the stock book row, so the query finds none.
		assertEquals("1", entweb("OutProOutStockAction", "method=doCancelBookStock&drawoutindnum=MO1", ""));
		assertEquals("", query("select c_qty from tbs_stockbook where c_drawoutindnum = 'MO1'"));
		assertEquals("1", entweb("OutProOutStockAction", "method=setprint&drawoutindnum=MO1&value=Y", ""));
		// Status 0 returns the 5, W8 back to 100; recover leaves stock unchanged.
		assertEquals("1", entweb("OutProOutStockAction", "method=updStatus&drawoutindnum=MO1&status=0", ""));
		assertEquals("100", qty("W8", "P1"));
		assertEquals("1", entweb("OutProOutStockAction", "method=recover&drawoutindnum=MO1", ""));
		assertEquals("100", qty("W8", "P1"));
		// Confirming again through the web form deducts 5 once more, leaving 95.
		assertEquals("1", web("OutProOutStockAction", "method", "updStatus", "drawoutindnum", "MO1", "status", "2"));
		assertEquals("95", qty("W8", "P1"));
		has(entweb("OutProOutStockAction", "method=getOneH&drawoutindnum=MO1", ""), "<td>MA1</td>");
		has(web("OutProOutStockAction", "method", "getOneH", "drawoutindnum", "MO1"), "<td>Acme</td>");
		// Deleting the issue's lines returns "0", and the detail view is empty afterwards.
		assertEquals("0", entweb("OutProOutStockAction", "method=deleteOutProcInstockd&drawoutindnum=MO1", ""));
		assertEquals("", cells(entweb("OutProOutStockAction", "method=getOneD&drawoutindnum=MO1", "")));
	}

	@Test
	public void stockManager() throws Exception {
		// W10 and goods G5 at price 3 and G7 at price 9 exist only for this test.
		seed("insert into tbs_wahset (c_wahnum, c_wahnam) values ('W10', 'Ten')");
		seed("insert into tba_goocod (c_goonum, c_goonam, c_refpurpri) values ('G5', 'Gear', 3), ('G7', 'Motor', 9)");
		seed("insert into tbs_stock (c_wahnum, c_goonum, c_qty, c_disqty) values ('W10', 'G5', 20, 1)");
		// The bill of materials makes G7 the parent of G5, with 4 units of G5 per G7.
		seed("insert into tbn_matdemmar (c_motgoocod, c_songoocod, c_unitqty) values ('G7', 'G5', 4)");
		// Bills added with status 2 take effect at once: 20 - 5 - 2 = 13 remain in W10.
		web("StockOutAction", "method", "add", "stockoutnum", "SO5", "status", "2", "issdat", "2024-03-05", "wahnum", "W10", "mygrid", "x,G5,Gear,,pcs,5,,,,,");
		web("StockDelAction", "method", "add", "stockdelnum", "SD5", "status", "2", "invdat", "2024-03-20", "wahnum", "W10", "mygrid", "x,G5,Gear,,pcs,2,,,");
		// The stock row's id is read back because the manager's grids key rows by it.
		String id = query("select c_id from tbs_stock where c_wahnum = 'W10' and c_goonum = 'G5'");
		// The list shows 13 on hand with 1 disqualified, valued 13 × 3 = 39.
		assertEquals(id + "|G5|Ten|||Gear|13.0000|1.0000||3.0000|0|0|39.0000||;", cells(web("StockManagerAction", "method", "GetAll", "wahnum", "W10")));
		// The update grid carries the row id second and the minimum and maximum quantities 15 and
		// 50 at the end.
		assertEquals("1", web("StockManagerAction", "method", "Upd", "grid1", "x," + id + ",,,,,,,,,,15,50,"));
		assertEquals("15|50", query("select concat(cast(c_minqty as int), '|', cast(c_maxqty as int)) from tbs_stock where c_id = ?", id));
		// The limit search lists G5, whose 13 on hand falls below its minimum of 15.
		has(web("StockManagerAction", "method", "search", "wahnum", "W10", "limit", "Y", "pageCount", "10", "pageIndex", "1"), "<row id=\"" + id
				+ "\"><cell>W10</cell><cell>Ten</cell><cell>G5</cell><cell>Gear</cell><cell></cell><cell></cell><cell></cell><cell>13.0000</cell>");
		// March 1 to 10: 20 at the start, 5 taken out by SO5, 15 at the end (13 now, after SD5's loss of 2 on the 20th)
		assertEquals("W10|Ten|G5|Gear|20.0000|0|0|0|0|0|0|0|0|5.0000|0|0|0|5.0000|15.0000|15.0000|50.0000|N|13.0000|;",
				cells(web("StockManagerAction", "method", "monthreport", "wahnum", "W10", "bdate", "2024-03-01", "edate", "2024-03-10")));
		// The disqualified report for the period starts G5 at 1.
		has(cells(web("StockManagerAction", "method", "monthdisreport", "wahnum", "W10", "bdate", "2024-03-01", "edate", "2024-03-10")), "W10|Ten|G5|Gear|1.0000|");
		// The day report for the write-off date shows 15 opening, 2 lost and 13 closing.
		assertEquals("Ten|G5|Gear||W10|15.0000|0|2.0000|13.0000|1.0000|1.0000|0|0|13.0000|;",
				cells(web("StockManagerAction", "method", "dayreport", "wahnum", "W10", "date", "2024-03-20")));
		// Asking for the children of G7 lists G5 with 4 units each, 13 on hand and price 3.
		assertEquals("G5|G5|Gear||4.0000|Ten|W10|13.0000|1.0000|3.0000|G7|;", cells(web("StockManagerAction", "method", "getson", "goonum", "G7")));
	}

	/** doupload: an Excel sheet of goods (columns named as the goods module's) adds the new goods and their stock rows in the warehouse. */
	@Test
	public void stockUpload() throws Exception {
		// Maps the sheet's column headers to the goods code and goods name columns for the import.
		seed("insert into ts_moddspqry (c_modnum, c_colnum, c_colcurnam, c_ord) values ('A0309_desk', 'c_goonum', '产品代码', '1'),"
				+ " ('A0309_desk', 'c_goonam', '产品名称', '2')");
		// Builds an in-memory .xls sheet with a header row and one goods row.
		org.apache.poi.hssf.usermodel.HSSFWorkbook book = new org.apache.poi.hssf.usermodel.HSSFWorkbook();
		org.apache.poi.hssf.usermodel.HSSFSheet sheet = book.createSheet();
		String[][] cells = {{"产品代码", "产品名称"}, {"GX1", "Lamp"}};
		for (int i = 0; i < cells.length; i++) {
			org.apache.poi.hssf.usermodel.HSSFRow row = sheet.createRow(i);
			for (int j = 0; j < 2; j++) {
				row.createCell(j).setCellValue(cells[i][j]);
			}
		}
		java.io.ByteArrayOutputStream xls = new java.io.ByteArrayOutputStream();
		book.write(xls);
		// The workbook bytes are uploaded as a temporary file whose returned name is passed to the
		// import.
		String name = server.uploadTmpFile("goods.xls", xls.toByteArray());
		// With check on, the import succeeds, creating goods GX1 and a zero-quantity stock row in
		// W11.
		assertEquals("{\"msg\":\"导入成功\"}", web("StockManagerAction", "method", "doupload", "fileName", name, "wahnum", "W11", "check", "true"));
		assertEquals("Lamp", query("select c_goonam from tba_goocod where c_goonum = 'GX1'"));
		assertEquals("0", qty("W11", "GX1"));
		// a row with a name but no product code is named back, and nothing is imported
		sheet.createRow(2).createCell(1).setCellValue("Bulb");
		// The stream must be reset before rewriting, or the new workbook would be appended after
		// the old bytes.
		xls.reset();
		book.write(xls);
		// The row is zero-based index 2, so the error names row 3, and Bulb is not added.
		assertEquals("{\"msg\":\"Excel中，第3行的产品代码为空，请校验Excel.\"}", web("StockManagerAction", "method", "doupload", "fileName",
				server.uploadTmpFile("goods2.xls", xls.toByteArray()), "wahnum", "W11", "check", "true"));
		assertEquals("", query("select c_goonum from tba_goocod where c_goonam = 'Bulb'"));
		// a row the database refuses (a name longer than its column) is answered as an error, not as an empty reply
		sheet.getRow(2).createCell(0).setCellValue("GX2");
		// A name of 501 characters is built by filling a char array and replacing its zero chars
		// with 'x'.
		sheet.getRow(2).getCell(1).setCellValue(new String(new char[501]).replace('\0', 'x'));
		xls.reset();
		book.write(xls);
		// The import reports the database's refusal with an error message prefix.
		has(web("StockManagerAction", "method", "doupload", "fileName", server.uploadTmpFile("goods3.xls", xls.toByteArray()), "wahnum", "W11"),
				"{\"msg\":\"导入出错：");
		// a file that cannot be read is reported, not answered as imported
		assertEquals("{\"msg\":\"解析Excel出错，请校验Excel.\"}", web("StockManagerAction", "method", "doupload", "fileName", "none.xls", "wahnum", "W11"));
	}
}

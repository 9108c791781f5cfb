/*
 * Drives the domestic sales actions over HTTP against one WebTestServer, and checks their "1"/"0"
 * replies and the XML grids or HTML pages they return. Every call goes through post, which appends
 * the action name to the sell path with ".web" and trims the reply. The helpers order, promotion
 * and move wrap the repeated form fields and the direct inserts of approval-flow rows. All tests
 * share one database, so each uses its own bill numbers, and some insert rows through
 * WebTestServer.update with t before reading them back through the actions.
 */
package belvemex.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import belvemex.WebTestServer;

/** The domestic sales actions (WebControl): orders, promotions and their gifts, plans, return notices and return orders. */
public class SellActionsTest {
	/**
	 * Shared by every test: created and logged in before the first test runs and stopped after the
	 * last.
	 */
	private static WebTestServer server;
	/**
	 * Holds what server.tenant() returns and is passed as the first argument of every
	 * WebTestServer.update, so direct inserts go where the actions read.
	 */
	private static String t;
	/**
	 * Two order lines in the comma layout the actions read. The first line's amount 30 is 12 × 2.5
	 * and the second's 4 is 4 × 1, so orders built from GRID carry the header amount 34.
	 */
	private static final String GRID = "x,x,G01,Widget,10cm,pcs,12,50,12,2.5,30,first,\nx,x,G02,Bolt,M8,pcs,4,8,4,1,4,,";

	@BeforeClass
	public static void start() throws Exception {
		server = new WebTestServer();
		server.login();
		t = server.tenant();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * namesAndValues alternates field names and values. Trimming the body lets single-character
	 * replies such as "1" compare exactly.
	 */
	private static String post(String action, String... namesAndValues) throws Exception {
		return server.postForm("/belvemex/sell/" + action + ".web", namesAndValues).body().trim();
	}

	/**
	 * Always posts the same customer name, staff, header amount 34 and GRID, so only the method,
	 * number, customer, date and status vary. The '&' in the name comes back as "&amp;" in XML
	 * lists.
	 */
	private static String order(String method, String num, String gesnum, String subdate, String status) throws Exception {
		return post("SellOrderAction", "method", method, "saleindomesticnum", num, "status", status, "subdate", subdate, "gesnum", gesnum,
				"gesnam", "ACME & Co", "stfnum", WebTestServer.STAFF, "amt", "34", "mygrid", GRID);
	}

	/**
	 * Sets up an approval flow for a bill. The move row puts it at step 1, with "boss" and
	 * WebTestServer.USER joined by a comma as pending approvers. The app-info row records a passed
	 * step-1 approval. approve and approveInfo then list these two rows.
	 */
	private static void move(String flowcode, String billno) throws Exception {
		WebTestServer.update(t, "insert into tbt_tradeflowmove (c_flowcode,c_billno,c_tacheseqno,c_tachename,c_pendingappman,c_movemsg,c_flownum)"
				+ " values (?,?,1,'Manager check',?,'please approve','F1')", flowcode, billno, "boss," + WebTestServer.USER);
		WebTestServer.update(t, "insert into tbt_tradeflowappinfo (c_flowcode,c_billno,c_tacheseqno,c_tachename,c_appdate,c_appman,c_appdec,c_appstatus)"
				+ " values (?,?,1,'Sales check','2024-03-06','boss','fine','P')", flowcode, billno);
	}

	@Test
	public void sellOrder() throws Exception {
		assertEquals("1", order("add", "SO1", "C01", "2024-03-05", "1"));
		// Adding an existing number answers "0", and so does adding with a blank number.
		assertEquals("0", order("add", "SO1", "C01", "2024-03-05", "1"));
		assertEquals("0", post("SellOrderAction", "method", "add", "saleindomesticnum", ""));
		String all = post("SellOrderAction", "method", "getAll", "saleindomesticnum", "SO1");
		assertTrue(all, all.contains("<cell>ACME &amp; Co</cell>\n<cell>S001</cell>\n<cell>2024-03-05</cell>\n<cell></cell>\n<cell>34.00</cell>\n<cell>1</cell>"));
		assertTrue(all, all.contains("javascript:openedit(\"SO1\");"));
		String d = post("SellOrderAction", "method", "getOneD", "saleindomesticnum", "SO1");
		// The second GRID line comes back with quantities in the form 4.0 and with price and
		// amount to two places.
		assertTrue(d, d.contains("<cell>G02</cell>\n<cell>Bolt</cell>\n<cell>M8</cell>\n<cell>pcs</cell>\n<cell>4.0</cell>\n<cell>8.0</cell>\n<cell>4.0</cell>\n<cell>1.00</cell>\n<cell>4.00</cell>"));
		// Blank price and amount fields are accepted, and getOneD reads them back as 0.00.
		assertEquals("1", post("SellOrderAction", "method", "add", "saleindomesticnum", "SO4", "status", "1", "gesnum", "C01", "mygrid", "x,x,G03,Nut,M8,pcs,5,5,5,,,,"));
		d = post("SellOrderAction", "method", "getOneD", "saleindomesticnum", "SO4");
		assertTrue(d, d.contains("<cell>G03</cell>\n<cell>Nut</cell>\n<cell>M8</cell>\n<cell>pcs</cell>\n<cell>5.0</cell>\n<cell>5.0</cell>\n<cell>5.0</cell>\n<cell>0.00</cell>\n<cell>0.00</cell>"));
		// The update's grid has only G01, now at 20 × 2.5 = 50. The search below no longer finds
		// G02, so an update replaces the lines rather than merging with them.
		assertEquals("1", post("SellOrderAction", "method", "update", "saleindomesticnum", "SO1", "status", "", "gesnum", "C01",
				"gesnam", "ACME", "mygrid", "x,x,G01,Widget,10cm,pcs,20,50,20,2.5,50,,"));
		// An update of an unknown number answers "0".
		assertEquals("0", post("SellOrderAction", "method", "update", "saleindomesticnum", "NOPE", "status", "2"));
		String view = post("SellOrderAction", "method", "getOneH", "saleindomesticnum", "SO1", "page", "");
		// The header page shows the customer name given in the update, not the one from add.
		assertTrue(view, view.contains("销售订单 SO1") && view.contains("<td>ACME</td>"));
		String s = post("SellOrderAction", "method", "search", "goods", "Wid", "customer", "C01");
		// Filtering by the goods text "Wid" and by customer returns only the matching lines, with
		// quantities to four places.
		assertTrue(s, s.contains("<cell>SO1</cell>") && s.contains("<cell>20.0000</cell>") && !s.contains("Bolt"));
		move("saleindomtflow", "SO1");
		String app = post("SellOrderAction", "method", "approve");
		assertTrue(app, app.contains("<row id=\"SO1\">") && app.contains("<cell>please approve</cell>\n<cell>Manager check</cell>"));
		String info = post("SellOrderAction", "method", "approveInfo", "saleindomesticnum", "SO1");
		assertTrue(info, info.contains("<cell>2024-03-06</cell>\n<cell>Sales check</cell>\n<cell>boss</cell>\n<cell>fine</cell>"));
		// This is the only contact row for C01, and it is marked as primary. getOth answers its
		// name after a leading "|".
		WebTestServer.update(t, "insert into tba_gesconman (c_gesnum,c_connam,c_primrk) values ('C01','Li Lei','Y')");
		assertEquals("|Li Lei", post("SellOrderAction", "method", "getOth", "gesnum", "C01"));
		// The import contract and its one line are inserted directly; getImport and getImportD
		// list them.
		WebTestServer.update(t, "insert into tbt_importh (c_contractnum,c_splnam,c_subdate,c_stfnam) values ('IM1','Supplier A','2024-01-10','Tester')");
		WebTestServer.update(t, "insert into tbt_importd (c_contractnum,c_lineno,c_goonum,c_goonam,c_goospec,c_unit,c_qty) values ('IM1',1,'G01','Widget','10cm','pcs',100)");
		String im = post("SellOrderAction", "method", "getImport");
		assertTrue(im, im.contains("<cell>IM1</cell>\n<cell>Supplier A</cell>\n<cell>2024-01-10</cell>\n<cell>Tester</cell>"));
		String imd = post("SellOrderAction", "method", "getImportD", "contractnum", "IM1");
		assertTrue(imd, imd.contains("<cell>G01</cell>\n<cell>Widget</cell>\n<cell>10cm</cell>\n<cell>pcs</cell>\n<cell>100.0</cell>"));
	}

	/** 5 voids an order (it leaves the orders open for stock-out); recover brings back only a void order, as new (1). */
	@Test
	public void voidAndRecoverOrder() throws Exception {
		assertEquals("1", order("add", "SO2", "C01", "2024-03-05", "2"));
		assertTrue(post("SellOrderAction", "method", "getsaleord").contains("<row id=\"SO2\">"));
		assertEquals("1", post("SellOrderAction", "method", "update", "saleindomesticnum", "SO2", "status", "5"));
		assertTrue(post("SellOrderAction", "method", "getAll", "status", "5").contains("<row id=\"SO2\">"));
		assertFalse(post("SellOrderAction", "method", "getsaleord").contains("<row id=\"SO2\">"));
		assertEquals("1", post("SellOrderAction", "method", "recover", "saleindomesticnum", "SO2"));
		assertEquals("0", post("SellOrderAction", "method", "recover", "saleindomesticnum", "SO2"));
		assertTrue(post("SellOrderAction", "method", "getAll", "status", "1").contains("<row id=\"SO2\">"));
	}

	/** What is left to ship is the confirmed quantity less the quantity shipped; fully shipped lines drop out. */
	@Test
	public void gapIsConfirmedLessShipped() throws Exception {
		// Status 2 keeps the order open. The two updates then record shipped quantities directly
		// in the detail table.
		order("add", "SO3", "C01", "2024-03-05", "2");
		WebTestServer.update(t, "update tbt_saleindomesticd set c_oqty=10 where c_saleindomesticnum='SO3' and c_goonum='G01'");
		WebTestServer.update(t, "update tbt_saleindomesticd set c_oqty=4 where c_saleindomesticnum='SO3' and c_goonum='G02'");
		// For G01, 12 confirmed − 10 shipped = 2 left. For G02, 4 − 4 = 0, so that line is absent
		// from the reply.
		String gap = post("SellOrderAction", "method", "gapsearch", "sellordernum", "SO3");
		assertTrue(gap, gap.contains("<cell>G01</cell>\n<cell>Widget</cell>\n<cell>10cm</cell>\n<cell>pcs</cell>\n<cell>12.0000</cell>\n<cell>10.0000</cell>\n<cell>2.0000</cell>"));
		assertFalse(gap, gap.contains("G02"));
	}

	@Test
	public void salesPromotion() throws Exception {
		// This customer row gives getOneG the level "A" shown beside the name.
		WebTestServer.update(t, "insert into tba_gescod (c_gesnum,c_gesnam,c_geslev) values ('C01','ACME & Co','A')");
		assertEquals("1", promotion("add", "SP1", "x,C01,ACME & Co"));
		// A second add of SP1 answers "0", even with a different customer grid.
		assertEquals("0", promotion("add", "SP1", ""));
		String all = post("SalesPromotionAction", "method", "getAll", "salpromotnum", "SP1");
		assertTrue(all, all.contains("<cell>SP1</cell>\n<cell>2024-01-02</cell>\n<cell>Tester</cell>\n<cell>1</cell>\n<cell>2024-01-01</cell>\n<cell>2024-12-31</cell>\n<cell>2</cell>"));
		assertTrue(all, all.contains("javascript:openedit('SP1');"));
		String goods = post("SalesPromotionAction", "method", "getOneD", "salpromotnum", "SP1");
		assertTrue(goods, goods.contains("<cell>G01</cell>") && !goods.contains("G99"));
		// With spsign "L", getOneD lists the gifts from grid2 instead of the promotion goods from
		// grid1.
		String gifts = post("SalesPromotionAction", "method", "getOneD", "salpromotnum", "SP1", "spsign", "L");
		assertTrue(gifts, gifts.contains("<cell>G99</cell>\n<cell>Gift mug</cell>\n<cell></cell>\n<cell>pcs</cell>\n<cell>1.0000</cell>") && !gifts.contains("G01"));
		String ges = post("SalesPromotionAction", "method", "getOneG", "salpromotnum", "SP1");
		assertTrue(ges, ges.contains("<cell>C01</cell>\n<cell>ACME &amp; Co</cell>\n<cell>A</cell>"));
		// The update's customer grid adds C03, and getOneG then lists it, so the customers follow
		// the latest grid.
		assertEquals("1", promotion("update", "SP1", "x,C01,ACME & Co\nx,C03,Third"));
		assertTrue(post("SalesPromotionAction", "method", "getOneG", "salpromotnum", "SP1").contains("<cell>C03</cell>"));
		assertEquals("0", post("SalesPromotionAction", "method", "update", "salpromotnum", "NOPE"));
		move("salepromotflow", "SP1");
		assertTrue(post("SalesPromotionAction", "method", "approve").contains("<row id=\"SP1\">"));
		assertTrue(post("SalesPromotionAction", "method", "approveInfo", "salpromotnum", "SP1").contains("<cell>boss</cell>"));
	}

	/**
	 * Every promotion covers G01 in lots of 5, with one G99 gift per lot, over one whole calendar
	 * year. Only the method, number and customer rows vary.
	 */
	private static String promotion(String method, String num, String customers) throws Exception {
		return post("SalesPromotionAction", "method", method, "salpromotnum", num, "status", "2", "operatdate", "2024-01-02",
				"operator", WebTestServer.STAFF, "bdate", "2024-01-01", "edate", "2024-12-31", "range", "1", "remark", "buy 5 get 1",
				"grid1", "x,G01,Widget,10cm,pcs,5,promo", "grid2", "x,G99,Gift mug,,pcs,1,gift", "grid3", customers);
	}

	/** getpre saves the order and gives each promotion's gifts once per full multiple of its goods, for its customers and dates. */
	@Test
	public void giftsFollowPromotions() throws Exception {
		promotion("add", "SP9", "x,C09,Nine");
		// C09 is one of SP9's customers and the order date lies inside its period, so this order
		// qualifies.
		assertEquals("1", order("getpre", "SO9", "C09", "2024-03-05", "1"));
		assertEquals("1", order("getpre", "SO9", "C09", "2024-03-05", "1"));
		String d = post("SellOrderAction", "method", "getOneD", "saleindomesticnum", "SO9");
		assertTrue(d, d.contains("<cell>../images/cu.gif^促销^</cell>\n<cell>G01</cell>"));
		// The order has 12 of G01. 12 / 5 gives 2 full lots, and 2 × 1 = 2 gifts.
		assertTrue(d, d.contains("<cell>../images/zeng.gif^赠品^#^_self^changeimg(this)</cell>\n<cell>G99</cell>\n<cell>Gift mug</cell>\n<cell></cell>\n<cell>pcs</cell>\n<cell>2.0</cell>"));
		// Counts the gift markers in the reply. There is exactly one gift line after two saves, so
		// a resave does not add another.
		assertEquals(d, 1, d.split("zeng.gif").length - 1);
		// SO10's customer is not on SP9, and SO11's date falls a year later, outside the period;
		// neither order gets the gift.
		order("getpre", "SO10", "C10", "2024-03-05", "1");
		order("getpre", "SO11", "C09", "2025-03-05", "1");
		assertFalse(post("SellOrderAction", "method", "getOneD", "saleindomesticnum", "SO10").contains("G99"));
		assertFalse(post("SellOrderAction", "method", "getOneD", "saleindomesticnum", "SO11").contains("G99"));
	}

	@Test
	public void sellPlan() throws Exception {
		// The second field of each plan line is its line number; the second line is numbered 2.
		String grid = "x,1,G01,Widget,10cm,pcs,50,120,20,r\nx,2,G02,Bolt,M8,pcs,8,40,10,";
		assertEquals("1", post("SellPlanAction", "method", "add", "sellplannum", "PL1", "status", "1", "operatdate", "2024-02-01", "operator",
				WebTestServer.STAFF, "bdate", "2024-02-01", "edate", "2024-02-29", "remark", "feb", "mygrid", grid));
		assertEquals("0", post("SellPlanAction", "method", "add", "sellplannum", "PL1"));
		String all = post("SellPlanAction", "method", "getAll");
		assertTrue(all, all.contains("<cell>PL1</cell>\n<cell>2024-02-01</cell>\n<cell>2024-02-01</cell>\n<cell>2024-02-29</cell>\n<cell>Tester</cell>\n<cell>1</cell>\n<cell>feb</cell>"));
		assertTrue(all, all.contains("javascript:openedit('PL1');"));
		String d = post("SellPlanAction", "method", "getOneD", "sellplannum", "PL1");
		assertTrue(d, d.contains("<cell>2</cell>\n<cell>G02</cell>\n<cell>Bolt</cell>\n<cell>M8</cell>\n<cell>pcs</cell>\n<cell>8.0000</cell>\n<cell>40.0000</cell>\n<cell>10.0000</cell>"));
		// The replacement grid leaves the line number blank. getOneD below shows the line as 1,
		// and G02 is gone.
		assertEquals("1", post("SellPlanAction", "method", "update", "sellplannum", "PL1", "status", "2", "remark", "feb plan", "mygrid",
				"x,,G01,Widget,10cm,pcs,50,150,20,r"));
		assertEquals("0", post("SellPlanAction", "method", "update", "sellplannum", "NOPE"));
		// Filtering by the new status 2 finds the updated remark.
		assertTrue(post("SellPlanAction", "method", "getAll", "status", "2").contains("<cell>feb plan</cell>"));
		d = post("SellPlanAction", "method", "getOneD", "sellplannum", "PL1");
		assertTrue(d, d.contains("<cell>1</cell>\n<cell>G01</cell>") && d.contains("<cell>150.0000</cell>") && !d.contains("G02"));
	}

	@Test
	public void sellBackNoticeAndOrder() throws Exception {
		// One return line: 2 × 2.5 = 5, with remark "cracked".
		String grid = "x,G01,Widget,10cm,pcs,2,2.5,5,cracked";
		assertEquals("1", post("SellBackNoticeAction", "method", "add", "saleindomesticbnum", "BN1", "status", "1", "operatdate", "2024-04-01",
				"operatorcod", WebTestServer.STAFF, "gesnum", "C01", "gesnam", "ACME", "backtype", "quality", "remark", "broken", "mygrid", grid));
		assertEquals("0", post("SellBackNoticeAction", "method", "add", "saleindomesticbnum", "BN1"));
		String all = post("SellBackNoticeAction", "method", "getAll", "gesnum", "C01");
		assertTrue(all, all.contains("<cell>BN1</cell>\n<cell>ACME</cell>\n<cell>2024-04-01</cell>\n<cell>Tester</cell>\n<cell>1</cell>\n<cell>broken</cell>"));
		assertTrue(all, all.contains("javascript:openedit('BN1');"));
		String d = post("SellBackNoticeAction", "method", "getOneD", "saleindomesticbnum", "BN1");
		assertTrue(d, d.contains("<cell>G01</cell>\n<cell>Widget</cell>\n<cell>10cm</cell>\n<cell>pcs</cell>\n<cell>2.0000</cell>\n<cell>2.5000</cell>\n<cell>5.0000</cell>\n<cell>cracked</cell>"));
		String s = post("SellBackNoticeAction", "method", "search", "goods", "Wid", "customer", "ACME");
		assertTrue(s, s.contains("<cell>BN1</cell>\n<cell>2024-04-01</cell>\n<cell>ACME</cell>\n<cell>Tester</cell>\n<cell>quality</cell>\n<cell>G01</cell>"));
		// Moves the notice to status 5 with 3 × 2.5 = 7.5. recover then answers "1" once and "0"
		// on the second try.
		assertEquals("1", post("SellBackNoticeAction", "method", "update", "saleindomesticbnum", "BN1", "status", "5", "operatdate", "2024-04-02",
				"gesnum", "C01", "gesnam", "ACME", "mygrid", "x,G01,Widget,10cm,pcs,3,2.5,7.5,"));
		assertEquals("0", post("SellBackNoticeAction", "method", "update", "saleindomesticbnum", "NOPE"));
		assertEquals("1", post("SellBackNoticeAction", "method", "recover", "saleindomesticbnum", "BN1"));
		assertEquals("0", post("SellBackNoticeAction", "method", "recover", "saleindomesticbnum", "BN1"));
		// The return-order search by notice number shows the updated date and line, so it reads
		// the notice as last saved.
		String back = post("SellBackOrderAction", "method", "search", "ordernum", "BN1");
		assertTrue(back, back.contains("<cell>BN1</cell>\n<cell>2024-04-02</cell>") && back.contains("<cell>3.0000</cell>\n<cell>2.5000</cell>\n<cell>7.5000</cell>"));
	}
}

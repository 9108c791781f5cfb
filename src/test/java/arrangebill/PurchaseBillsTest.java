/*
 * Exercises the purchasing web actions through the BillTestBase helpers: each test seeds rows with
 * seed, calls an action method with web, and checks the reply as a "1"/"0" flag, as pipe-joined
 * cells, or by reading tables back with query. stockOrder, stockRegulatePrice and regulateInPrice
 * first call supplier for the supplier SP1 and its goods P1 and P2. Inside a test the calls must
 * keep their order, because later checks read statuses, quantities and prices that earlier calls
 * wrote.
 */
package arrangebill;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The purchasing actions: purchase plans, purchase orders (with their approval flow), supplier and purchase price adjustments. */
public class PurchaseBillsTest extends BillTestBase {
	/**
	 * Posts a purchase order header with fixed fields (supplier SP1, order date 2024-05-07, due
	 * date 2024-05-30, operator S001) plus the given method, number and grid, and returns the raw
	 * reply for comparison with "1" or "0". Grid rows are comma-separated, start with a
	 * placeholder column and are joined by newlines.
	 */
	private static String stockOrder(String method, String num, String grid) throws Exception {
		return web("StockOrderAction", "method", method, "stockordernum", num, "orddate", "2024-05-07", "operator", "S001", "operatorman", "Tester",
				"ex2", "N", "splnum", "SP1", "constdate", "2024-05-30", "remark", "so", "filename", "", "mygrid", grid);
	}

	private static void supplier() throws Exception {
		// Only tba_splcod is checked, so calls from several tests insert nothing twice; the goods
		// rows are taken to exist whenever a supplier does.
		if (query("select c_splnum from tba_splcod").isEmpty()) {
			seed("insert into tba_splcod (c_splnum, c_splnam) values ('SP1', 'Acme')");
			// These supplier prices, 0.45 for P1 and 2 for P2, come back later as 0.4500 and
			// 2.0000 from getstockpland and getOneOrd.
			seed("insert into tba_splgoocod (c_splcod, c_splnam, c_splgoonum, c_goonum, c_goonam, c_standard, c_unit, c_price) values"
					+ " ('SP1', 'Acme', 'A-1', 'P1', 'Screw', 'M3', 'pcs', 0.45), ('SP1', 'Acme', 'A-2', 'P2', 'Plate', 'T1', 'pcs', 2)");
			// Reference purchase prices 0.5 and 2; regulateInPrice expects P1 to become 0.6000
			// while P2 stays 2.0000.
			seed("insert into tba_goocod (c_goonum, c_goonam, c_refpurpri) values ('P1', 'Screw', 0.5), ('P2', 'Plate', 2)");
		}
	}

	/** A confirmed production order is offered until taken into a plan; its needs come from the BOM, with stock and ordered quantities. */
	@Test
	public void stockPlan() throws Exception {
		// Status '2' makes the order one that getManuord lists until chgStatus takes it into a
		// plan.
		seed("insert into tbn_manuordh (c_manufactureordnum, c_orddate, c_status) values ('MO1', '2024-05-02', '2')");
		seed("insert into tbn_manuordd (c_manufactureordnum, c_lineno, c_goonum, c_qty) values ('MO1', 1, 'G1', 10)");
		// Each G1 needs 3 of Q1, so the order for 10 G1 needs 30 Q1, against 7 in stock.
		seed("insert into tbn_matdemmar (c_motgoocod, c_songoocod, c_unitqty) values ('G1', 'Q1', 3)");
		seed("insert into tbs_stock (c_wahnum, c_goonum, c_qty) values ('WH1', 'Q1', 7)");
		seed("insert into tbs_wahset (c_wahnum, c_wahnam) values ('WH1', 'Main store')");
		has(cells(web("StockPlanAction", "method", "getManuord")), "MO1|2024-05-02||G1|10.0000|0|");
		// The reply row shows 7.0000 in stock, 0 ordered and the need of 30.0000 (10 x 3).
		has(cells(web("StockPlanAction", "method", "getstockplan", "manuordnum", "MO1")), "Q1||||7.0000|0|30.0000|");
		// The planned quantity 23 is the need of 30 minus the 7 in stock; the same row is reused
		// for the update below.
		String grid = "x,Q1,Nut,,pcs,7,0,23,2024-05-06,2024-05-20,r";
		// Two rows give the plan total of 25 (23 + 2) that getAll reports.
		assertEquals("1", web("StockPlanAction", "method", "add", "stockplannum", "PL1", "operatdate", "2024-05-06", "operatorman", "Tester",
				"wahnum", "WH1", "status", "", "mygrid", grid + "\nx,Q2,Bolt,,pcs,0,0,2,,,"));
		// Adding the number PL1 a second time is refused with "0".
		assertEquals("0", web("StockPlanAction", "method", "add", "stockplannum", "PL1"));
		// stocknum matches by prefix, so "PL" finds PL1; a new plan has status 1.
		has(cells(web("StockPlanAction", "method", "getAll", "stocknum", "PL")), "PL1|2024-05-06|WH1|Main store|1|Tester|25.0000|");
		has(cells(web("StockPlanAction", "method", "getAll", "helpmark", "PL1")), "PL1|2024-05-06|");
		// A helpmark that matches no plan gives no cells at all.
		assertEquals("", cells(web("StockPlanAction", "method", "getAll", "helpmark", "paint")));
		// Quantities come back with four decimals, and the empty dates and remark of row Q2 stay
		// empty.
		assertEquals("Q1|Nut||pcs|7.0000|0.0000|23.0000|2024-05-06|2024-05-20|r|;Q2|Bolt||pcs|0.0000|0.0000|2.0000||||;",
				cells(web("StockPlanAction", "method", "getOneD", "stockplannum", "PL1")));
		// The update sends only the Q1 row and sets status 2.
		assertEquals("1", web("StockPlanAction", "method", "update", "stockplannum", "PL1", "operatorman", "Tester", "status", "2", "mygrid", grid));
		// getOneH answers with HTML, so the status is looked for as a table cell.
		has(web("StockPlanAction", "method", "getOneH", "stockplannum", "PL1"), "<td>2</td>");
		// Once the order is taken into a plan, getManuord no longer offers it.
		assertEquals("1", web("StockPlanAction", "method", "chgStatus", "manuordnum", "MO1"));
		assertEquals("", cells(web("StockPlanAction", "method", "getManuord")));
		// updStatus returns "1" for an existing plan and "0" for the unknown number NOPE.
		assertEquals("1", web("StockPlanAction", "method", "updStatus", "stockplannum", "PL1", "status", "0"));
		assertEquals("0", web("StockPlanAction", "method", "updStatus", "stockplannum", "NOPE", "status", "0"));
	}

	/**
	 * An order line's amount is price x quantity unless given; confirming goes through the stockordflow approval (in approval 3 while a
	 * step has an approver, else confirmed 2); stock-in lowers what is outstanding; exec closes a confirmed order (4); recover undoes a void.
	 */
	@Test
	public void stockOrder() throws Exception {
		supplier();
		// A confirmed plan needing 130 screws is what getstockplan offers.
		seed("insert into tbm_stockplanh (c_stockplannum, c_operatdate, c_status) values ('PL9', '2024-05-06', '2')");
		seed("insert into tbm_stockpland (c_stockplannum, c_lineno, c_goonum, c_goonam, c_qty) values ('PL9', 1, 'P1', 'Screw', 130)");
		has(cells(web("StockOrderAction", "method", "getstockplan")), "PL9|2024-05-06|||||130.0000|0|");
		// The plan line is joined with Acme's supplier price 0.45 for P1.
		assertEquals("P1|Screw|||0.4500|130.0000|130.0000|||||1|;",
				cells(web("StockOrderAction", "method", "getstockpland", "splnam", "Acme", "stockplannum", "PL9")));
		// Row P1 gives no amount, so it becomes 0.45 x 130 = 58.5. Row P2 gives 25 directly, not 2
		// x 10 = 20. The header total is 58.5 + 25 = 83.5.
		assertEquals("1", stockOrder("add", "SO1", "x,P1,Screw,M3,pcs,0.45,,130,,2024-05-07,2024-05-30,r,\nx,P2,Plate,,,2,,10,25,,,,"));
		// A repeated number and an empty number are both refused.
		assertEquals("0", stockOrder("add", "SO1", ""));
		assertEquals("0", stockOrder("add", "", ""));
		has(cells(web("StockOrderAction", "method", "getAll", "stocknum", "SO1")), "SO1|2024-05-07|Acme|Tester|83.5000|1|");
		has(cells(web("StockOrderAction", "method", "getAll", "helpmark", "so")), "SO1|2024-05-07|");
		assertEquals("", cells(web("StockOrderAction", "method", "getAll", "helpmark", "paint")));
		// The trailing 1 and 2 are the line numbers the rows were stored under.
		assertEquals("P1|Screw|M3|pcs|0.4500||130.0000|58.5000|2024-05-07|2024-05-30|r|1|;P2|Plate|||2.0000||10.0000|25.0000||||2|;",
				cells(web("StockOrderAction", "method", "getOneD", "stockordernum", "SO1")));
		// One row of 100 units is left, so the amount becomes 0.45 x 100 = 45, as search and
		// approve show.
		assertEquals("1", stockOrder("update", "SO1", "x,P1,Screw,M3,pcs,0.45,,100,,,,,"));
		// The filters match parts of the order number, goods name and supplier name.
		has(cells(web("StockOrderAction", "method", "search", "stockordernum", "SO", "goods", "Scr", "splnam", "Ac")),
				"SO1|Acme|2024-05-30||S001|2024-05-07|1|P1|Screw|M3|100.0000|0.4500|45.0000|pcs||;");
		// With no stockordflow setting yet, confirming goes straight to status 2.
		assertEquals("1", web("StockOrderAction", "method", "updStatus", "stockordernum", "SO1", "status", "2"));
		assertEquals("2", query("select c_status from tbm_stockordh where c_stockordernum = 'SO1'"));
		// A stock-in of 60 screws against SO1 leaves 100 - 60 = 40 outstanding in gapsearch.
		seed("insert into tbt_instockh (c_instocknum, c_manunum) values ('IN1', 'SO1')");
		seed("insert into tbt_instockd (c_instocknum, c_goonum, c_otherqty) values ('IN1', 'P1', 60)");
		assertEquals("SO1|2024-05-07|Acme|P1|Screw|2024-05-30|100.0000|60.0000|40.0000|;", cells(web("StockOrderAction", "method", "gapsearch")));
		// exec closes only a confirmed order, so the second call on the closed order returns "0".
		assertEquals("1", web("StockOrderAction", "method", "exec", "stockordernum", "SO1"));
		assertEquals("0", web("StockOrderAction", "method", "exec", "stockordernum", "SO1"));
		// Voiding with status 0 lets recover succeed once; a second recover finds nothing voided.
		assertEquals("1", web("StockOrderAction", "method", "updStatus", "stockordernum", "SO1", "status", "0"));
		assertEquals("1", web("StockOrderAction", "method", "recover", "stockordernum", "SO1"));
		assertEquals("0", web("StockOrderAction", "method", "recover", "stockordernum", "SO1"));
		// A flow step with approvers sends the next confirmation to status 3 instead of 2.
		seed("insert into tbt_tradeflowsetting (c_flowcode, c_tacheseqno, c_tachename, c_appman, c_prompt, c_flownum)"
				+ " values ('stockordflow', 1, 'Manager', 'boss,tester', 'please', '')");
		assertEquals("1", web("StockOrderAction", "method", "updStatus", "stockordernum", "SO1", "status", "2"));
		assertEquals("3", query("select c_status from tbm_stockordh where c_stockordernum = 'SO1'"));
		has(cells(web("StockOrderAction", "method", "approve")), "SO1|2024-05-07|2024-05-30|Acme|45.0000|");
		// An approval record that approveInfo shows as date, step name, an empty field and the
		// remark.
		seed("insert into tbt_tradeflowappinfo (c_flowcode, c_billno, c_tacheseqno, c_tachename, c_appdate, c_appman, c_appdec, c_appstatus)"
				+ " values ('stockordflow', 'SO1', 1, 'Manager', '2024-05-08', 'boss', 'fine', 'P')");
		has(cells(web("StockOrderAction", "method", "approveInfo", "stockordernum", "SO1")), "2024-05-08|Manager||fine|");
		has(web("StockOrderAction", "method", "getOneH", "stockordernum", "SO1"), "<td>Acme</td>");
		// After chgStatus on PL9, getstockplan no longer offers that plan.
		assertEquals("1", web("StockOrderAction", "method", "chgStatus", "stockplannum", "PL9"));
		assertEquals("", cells(web("StockOrderAction", "method", "getstockplan")));
	}

	/** A supplier can take a new adjustment for dates no other adjustment of his covers; confirming writes the new prices to his goods. */
	@Test
	public void stockRegulatePrice() throws Exception {
		supplier();
		// "1" means no adjustment of SP1 covers 2024-06-01 to 2024-06-30 yet.
		assertEquals("1", web("StockRegulatePriceAction", "method", "checkSpl", "splnum", "SP1", "bdate", "2024-06-01", "edate", "2024-06-30"));
		// With empty dates each supplier good is listed with its current price as both old and new
		// price.
		assertEquals("1|A-1|P1|Screw|M3|pcs|0.4500|0.4500||;2|A-2|P2|Plate|T1|pcs|2.0000|2.0000||;",
				cells(web("StockRegulatePriceAction", "method", "getOneOrd", "splnum", "SP1", "bdate", "", "edate", "")));
		// Columns: placeholder, line number, supplier goods code, goods, name, spec, unit, old
		// price 0.45, new price 0.40 and remark.
		String grid = "x,1,A-1,P1,Screw,M3,pcs,0.45,0.40,cheaper";
		assertEquals("1", web("StockRegulatePriceAction", "method", "addOne", "regulatepricenum", "RP1", "operatdate", "2024-05-08", "operator", "S001",
				"bdate", "2024-06-01", "edate", "2024-06-30", "splnum", "SP1", "remark", "rp", "grid1", grid));
		assertEquals("0", web("StockRegulatePriceAction", "method", "addOne", "regulatepricenum", "RP1"));
		// 2024-06-20 to 2024-07-10 overlaps RP1's June range, so it is refused.
		assertEquals("0", web("StockRegulatePriceAction", "method", "checkSpl", "splnum", "SP1", "bdate", "2024-06-20", "edate", "2024-07-10"));
		has(cells(web("StockRegulatePriceAction", "method", "getAll", "splnum", "SP1")), "RP1|2024-05-08|Tester|Acme|2024-06-01|2024-06-30|rp|1|");
		assertEquals("1|A-1|P1|Screw|M3|pcs|0.4500|0.4000|cheaper|;", cells(web("StockRegulatePriceAction", "method", "getOne", "regulatepricenum", "RP1")));
		has(cells(web("StockRegulatePriceAction", "method", "search", "regulatepricenum", "RP", "goods", "Scr")), "RP1|2024-05-08|P1|Screw|M3|pcs|0.4500|0.4000|");
		// Editing the new price to 0.42 leaves tba_splgoocod at 0.4500 until the adjustment is
		// confirmed.
		assertEquals("1", web("StockRegulatePriceAction", "method", "updOne", "regulatepricenum", "RP1", "operator", "S001", "splnum", "SP1",
				"grid1", grid.replace("0.40", "0.42")));
		assertEquals("0.4500", query("select c_price from tba_splgoocod where c_goonum = 'P1'"));
		// Confirming writes 0.42 to P1; P2 keeps 2.0000 because it is not in the grid.
		assertEquals("1", web("StockRegulatePriceAction", "method", "updStatus", "regulatepricenum", "RP1", "status", "2"));
		assertEquals("0.4200", query("select c_price from tba_splgoocod where c_goonum = 'P1'"));
		assertEquals("2.0000", query("select c_price from tba_splgoocod where c_goonum = 'P2'"));
		// An empty number opens the form for a new bill.
		String page = web("StockRegulatePriceAction", "method", "toedit", "clt", "", "regulatepricenum", "");
		has(page, "<h3>物资调价单 </h3>");
		// The proposed number is ts_billnum's c_date for type Skrgprice followed by 0001; the
		// regex takes the text of the td after that th.
		assertEquals(query("select c_date from ts_billnum where c_type = 'Skrgprice'") + "0001", page.replaceAll("(?s).*<th>新单号</th><td>([^<]*).*", "$1"));
	}

	/** Confirming a purchase price adjustment writes its prices to the goods' reference purchase price. */
	@Test
	public void regulateInPrice() throws Exception {
		supplier();
		// Unlike the other grids these rows have no placeholder column: line, goods, name, spec,
		// unit, old price, new price, remark.
		String grid = "1,P1,Screw,M3,pcs,0.5,0.55,up\n2,P2,Plate,,,2,2.2,";
		assertEquals("1", web("RegulateInPriceAction", "method", "addInRegulatePrice", "regulateinpricenum", "RI1", "operatdate", "2024-05-09",
				"user_id", "S001", "vdate", "2024-06-01", "splnum", "SP1", "remark", "ri", "grid1", grid));
		// A repeated number and an empty number both give "0".
		assertEquals("0", web("RegulateInPriceAction", "method", "addInRegulatePrice", "regulateinpricenum", "RI1", "grid1", ""));
		assertEquals("0", web("RegulateInPriceAction", "method", "addInRegulatePrice", "regulateinpricenum", "", "grid1", ""));
		// state 1 lists bills still at their first status, shown with its text label.
		has(cells(web("RegulateInPriceAction", "method", "getRegulateInPricehlist", "state", "1")), "RI1|2024-05-09|Tester|2024-06-01|ri|录入|");
		has(cells(web("RegulateInPriceAction", "method", "getRegulateInPricehlist", "helpmark", "ri")), "RI1|2024-05-09|");
		assertEquals("", cells(web("RegulateInPriceAction", "method", "getRegulateInPricehlist", "helpmark", "paint")));
		assertEquals("P1|Screw|M3|pcs|0.5000|0.5500|up|;P2|Plate|||2.0000|2.2000||;",
				cells(web("RegulateInPriceAction", "method", "getRegulateInPricedlist", "regulateinpricenum", "RI1")));
		// The update keeps only P1, now with 0.6.
		assertEquals("1", web("RegulateInPriceAction", "method", "updInRegulatePrice", "regulateinpricenum", "RI1", "user_id", "S001", "grid1",
				"1,P1,Screw,M3,pcs,0.5,0.6,up"));
		assertEquals("1", web("RegulateInPriceAction", "method", "updInRegulateStatus", "regulateinpricenum", "RI1", "status", "2"));
		assertEquals("0", web("RegulateInPriceAction", "method", "updInRegulateStatus", "regulateinpricenum", "NOPE", "status", "2"));
		// query joins the rows with commas in goods order: P1 takes 0.6, and P2 stays 2.0000
		// because the update dropped its row.
		assertEquals("0.6000,2.0000", query("select c_refpurpri from tba_goocod order by c_goonum"));
		// Date, valid date and remark come back empty because the update did not send them.
		has(cells(web("RegulateInPriceAction", "method", "getRegulateInPricehlist", "state", "2")), "RI1||Tester|||确认|");
		has(web("RegulateInPriceAction", "method", "getOneH", "regulateinpricenum", "RI1"), "<td>2</td>");
	}
}

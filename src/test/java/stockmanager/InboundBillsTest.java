/*
 * Tests for the warehouse inbound actions. Each test seeds its source documents, creates a bill,
 * confirms it and then checks the stock ledger, using BillTestBase's seed, web (name/value pairs),
 * cells, has and query. The stock helper reads one warehouse/goods row as "qty/disqty", and gives
 * an empty string when no row exists yet. entweb covers OutProcInstockAction, which takes XML
 * instead of form pairs. Several tests grant a module permission in ts_modprm before a confirm
 * step and expect "0" without it.
 */
package stockmanager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import arrangebill.BillTestBase;

/**
 * The warehouse inbound actions: checks before stock-in and concession receipts, purchase stock-in and returns, other, transfer,
 * production, outsourcing and sales-return stock-in; a confirmed bill adds (a return takes) its quantities in the stock ledger.
 */
public class InboundBillsTest extends BillTestBase {
	private static String stock(String wahnum, String goonum) throws Exception {
		// Both columns are cast to int, so 98 and 0 read as "98/0" instead of decimals.
		return query("select cast(c_qty as int) || '/' || cast(c_disqty as int) from tbs_stock where c_wahnum = ? and c_goonum = ?", wahnum, goonum);
	}

	private static String entweb(String query, String xml) throws Exception {
		// Only OutProcInstockAction is reached this way; the reply is trimmed.
		return server.post("/belvemex/stockman/OutProcInstockAction.entweb?" + query, "text/xml", xml).body().trim();
	}

	/**
	 * A purchase order's arrival is checked (qualified 90, unqualified 10 of which a concession receipt accepts 8); the confirmed check
	 * is stocked in once: qty + disqty into the warehouse, the order's prepayment shared onto the bill; void takes it back.
	 */
	@Test
	public void checkConcessionStockIn() throws Exception {
		seed("insert into tba_splcod (c_splnum, c_splnam) values ('SP1', 'Acme')");
		seed("insert into tbm_stockordh (c_stockordernum, c_orddate, c_splnum, c_status) values ('SO1', '2024-05-01', 'SP1', '2')");
		seed("insert into tbm_stockordd (c_stockordernum, c_seqno, c_goonum, c_goonam, c_unit, c_price, c_qty) values ('SO1', 1, 'G1', 'Bolt', 'pcs', 2, 100)");
		has(cells(web("stockman/InstockForChkAction", "method", "getBill")), "SO1|2024-05-01|SP1||Acme||2||");
		// checkSpl answers with script calls that fill in the supplier and load the order lines;
		// an unknown order answers "1".
		assertEquals("select_spl('SP1','Acme');doExecDetail('SO1','1')", web("stockman/InstockForChkAction", "method", "checkSpl", "ordernum", "SO1",
				"stockintype", "1", "splnum", ""));
		assertEquals("1", web("stockman/InstockForChkAction", "method", "checkSpl", "ordernum", "NOPE", "stockintype", "1"));
		assertEquals("G1|Bolt||pcs|2.0000|100.0000|||||1|1|;", cells(web("stockman/InstockForChkAction", "method", "checkExec", "ordernum", "SO1",
				"stockintype", "1")));
		// The grid line checks 100 arrived: 90 qualified and 10 unqualified.
		String[] check = {"stockinverifynum", "V1", "operatdate", "2024-05-03", "ordernum", "SO1", "operatorcod", "S001", "stockintype", "1", "splnum",
				"SP1", "mygrid", "G1||1,G1,Bolt,,pcs,2,100,90,10,Li,,1"};
		assertEquals("1", web("stockman/InstockForChkAction", concat(check, "method", "add")));
		// A second add with the same number V1 answers "0".
		assertEquals("0", web("stockman/InstockForChkAction", concat(check, "method", "add")));
		assertEquals("1", web("stockman/InstockForChkAction", concat(check, "method", "update", "status", "2")));
		// Once the check is confirmed (status 2), SO1 has no lines left to check.
		assertEquals("", cells(web("stockman/InstockForChkAction", "method", "checkExec", "ordernum", "SO1", "stockintype", "1")));
		assertEquals("1", web("stockman/InstockForChkAction", "method", "save", "stockinverifynum", "V1", "seqno", "1", "discause", "scratch",
				"dposemind", "keep"));
		assertEquals("scratch|keep", web("stockman/InstockForChkAction", "method", "getMsg", "stockinverifynum", "V1", "seqno", "1"));
		assertEquals("scratch|V1|2024-05-03|Acme|G1|Bolt|10.0000|;", cells(web("stockman/InstockForChkAction", "method", "doSearch")));
		// A concession receipt R1 accepts 8 of the 10 unqualified pieces.
		assertEquals("1", web("stockman/ConcessRecAction", "method", "add", "stockinverifynum", "R1", "operatdate", "2024-05-04", "ordernum", "V1",
				"splnum", "SP1", "mygrid", "G1||1,G1,Bolt,,pcs,8,Li,"));
		assertEquals("1", web("stockman/ConcessRecAction", "method", "updStatus", "stockinverifynum", "R1", "status", "2"));
		has(cells(web("stockman/StockIndepotAction", "method", "getInstockS")), "V1|2024-05-03|SO1|SP1|Tester|2||");
		assertEquals("selStockOrdInfo('SP1','Acme','SO1');doExecDetail2('V1')", web("stockman/StockIndepotAction", "method", "chkNum",
				"stockinverifynum", "V1"));
		// Shows 90 qualified and 8 accepted at price 2; the amount is 90 × 2 = 180.
		assertEquals("G1|Bolt||pcs|90.0000|8.0000|2.0000|180.0000||1|1|;", cells(web("stockman/StockIndepotAction", "method", "checkExec",
				"stockinverifynum", "V1")));
		// A checkbook row of 100 on SO1, in status 5, is the prepayment that the confirmed
		// stock-in draws on.
		seed("insert into tbt_checkbookh (c_checknum, c_status, c_manunum, c_splnum, c_amt) values ('CK1', '5', 'SO1', 'SP1', 100)");
		assertEquals("1", web("stockman/StockIndepotAction", "method", "chkNumForPay", "machordnum", "SO1"));
		String[] in = {"stockindnum", "SI1", "recdat", "2024-05-05", "splnum", "SP1", "stockordnum", "SO1", "stockinverifynum", "V1", "wahnum", "W1",
				"mygrid", "0,G1,Bolt,,pcs,90,8,2,180,,,1"};
		assertEquals("1", web("stockman/StockIndepotAction", concat(in, "method", "add", "status", "1")));
		assertEquals("0", web("stockman/StockIndepotAction", concat(in, "method", "add", "status", "1")));
		// A bill saved with status 1 does not touch the stock yet.
		assertEquals("", stock("W1", "G1"));
		// Without the G0301 permission, confirming answers "0", and the bill stays in status 1.
		assertEquals("0", web("stockman/StockIndepotAction", "method", "updStatus", "stockindnum", "SI1", "status", "2"));
		assertEquals("0", web("stockman/StockIndepotAction", concat(in, "method", "update", "status", "2")));
		assertEquals("1", query("select c_status from tbs_stockindh where c_stockindnum = 'SI1'"));
		seed("insert into ts_modprm (c_typ, c_id, c_modid, c_ok) values ('U', 'tester', 'G0301', 'T')");
		assertEquals("1", web("stockman/StockIndepotAction", concat(in, "method", "update", "status", "2")));
		// 90 qualified + 8 concession = 98 go into qty, while disqty stays 0.
		assertEquals("98/0", stock("W1", "G1"));
		// The full 100 prepayment is booked against SI1.
		assertEquals("100.0000", query("select c_payamt from tbt_checkbookd where c_checknum = 'CK1' and c_instocknum = 'SI1'"));
		assertEquals("2", web("stockman/StockIndepotAction", "method", "chkNum", "stockinverifynum", "V1"));
		has(cells(web("stockman/StockIndepotAction", "method", "getAll", "stockindnum", "SI")), "SI1|2024-05-05|||2|确认|SP1|Acme|SO1|V1|");
		has(cells(web("stockman/StockIndepotAction", "method", "search", "goods", "Bolt")), "2|SI1|SO1|V1|Acme|");
		// Voiding (status 0) takes the 98 back out.
		assertEquals("1", web("stockman/StockIndepotAction", "method", "updStatus", "stockindnum", "SI1", "status", "0"));
		assertEquals("0/0", stock("W1", "G1"));
		assertEquals("1", web("stockman/StockIndepotAction", "method", "recover", "stockindnum", "SI1"));
		// recover works once; a second call answers "0".
		assertEquals("0", web("stockman/StockIndepotAction", "method", "recover", "stockindnum", "SI1"));
		// The second grid line starts with "x" instead of a source reference.
		assertEquals("1", web("stockman/ConcessRecAction", "method", "add", "stockinverifynum", "R2", "operatdate", "2024-05-06", "ordernum", "V1",
				"splnum", "SP1", "mygrid", "G1||1,G1,Bolt,,pcs,1,Li,\nx,G1,Bolt,,pcs,1,Li,"));
		assertEquals("1,", query("select isnull(c_oriseqno, '') from tbs_stockinverifyd where c_stockinverifynum = 'R2' order by c_seqno"));
	}

	/** A purchase return goes through stockbackflow: in approval (3) while a step has an approver, else confirmed (2), taking its stock. */
	@Test
	public void stockBackApproval() throws Exception {
		// 20 on hand, so the return of 5 should leave 15.
		seed("insert into tbs_stock (c_wahnum, c_goonum, c_qty, c_disqty) values ('WB', 'GB', 20, 0)");
		assertEquals("1", web("stockman/StockBackAction", "method", "add", "stockindnum", "SB1", "status", "1", "recdat", "2024-05-06", "wahnum", "WB",
				"remark", "bad", "mygrid", "0,GB,Plate,,pcs,5,0,2,10,,"));
		assertEquals("GB|Plate||pcs|5.0000|0.0000|2.0000|10.0000||1|;", cells(web("stockman/StockBackAction", "method", "getOneD", "stockindnum", "SB1")));
		seed("insert into tbt_tradeflowsetting (c_flowcode, c_tacheseqno, c_tachename, c_appman, c_prompt, c_flownum)"
				+ " values ('stockbackflow', 1, 'Boss', 'tester', 'ok?', '')");
		// Without the G0302 permission, confirming answers "0" and the status stays 1.
		assertEquals("0", web("stockman/StockBackAction", "method", "updStatus", "stockindnum", "SB1", "status", "2"));
		assertEquals("1", query("select c_status from tbs_stockindh where c_stockindnum = 'SB1'"));
		seed("insert into ts_modprm (c_typ, c_id, c_modid, c_ok) values ('U', 'tester', 'G0302', 'T')");
		// With the permission and a flow step that has an approver, the return goes into approval
		// (3) instead of being confirmed.
		assertEquals("1", web("stockman/StockBackAction", "method", "updStatus", "stockindnum", "SB1", "status", "2"));
		assertEquals("3", query("select c_status from tbs_stockindh where c_stockindnum = 'SB1'"));
		has(cells(web("stockman/StockBackAction", "method", "approve")), "SB1|2024-05-06|||bad|");
		// With no flow steps left, the next confirm goes straight to 2 and takes the 5 out of
		// stock.
		seed("delete from tbt_tradeflowsetting");
		assertEquals("1", web("stockman/StockBackAction", "method", "updStatus", "stockindnum", "SB1", "status", "2"));
		assertEquals("15/0", stock("WB", "GB"));
		has(cells(web("stockman/StockBackAction", "method", "serchStockback", "goods", "Plate")), "SB1||||||2024-05-06|GB|Plate||pcs|5.0000|0|2||;");
	}

	/** Other stock-in: confirming adds qty + disqty to its warehouse, leaving confirmation takes it back. */
	@Test
	public void otherInstock() throws Exception {
		String[] in = {"stockinnum", "IN1", "recdat", "2024-05-07", "operator", "S001", "stockintype", "O", "wahnum", "WO", "othtype", "gift",
				"mygrid", "0,GO,Washer,,pcs,20,2,0.5,10,"};
		assertEquals("1", web("stockman/InstockAction", concat(in, "method", "add", "status", "1")));
		assertEquals("0", web("stockman/InstockAction", concat(in, "method", "add", "status", "1")));
		has(cells(web("stockman/InstockAction", "method", "getAll", "wahnum", "WO")), "IN1|2024-05-07|O||Tester|1||gift||");
		assertEquals("1", web("stockman/InstockAction", concat(in, "method", "update", "status", "2")));
		// qty 20 + disqty 2 = 22, all booked as qualified stock.
		assertEquals("22/0", stock("WO", "GO"));
		assertEquals("IN1||||2024-05-07|O|gift|2||Washer|GO|S001|20.0000|;", cells(web("stockman/InstockAction", "method", "search", "goods", "Wash")));
		assertEquals("1", web("stockman/InstockAction", "method", "updStatus", "instocknum", "IN1", "status", "0"));
		assertEquals("0/0", stock("WO", "GO"));
	}

	/** A confirmed transfer-out is offered once; its transfer-in adds the quantities to the receiving warehouse. */
	@Test
	public void coordIn() throws Exception {
		seed("insert into tbs_coordouth (c_cannioutdnum, c_operatdate, c_wahnum, c_inwahnum, c_status) values ('CO1', '2024-05-08', 'WX', 'WY', '2')");
		seed("insert into tbs_coordoutd (c_cannioutdnum, c_seqno, c_goonum, c_goonam, c_qty, c_disqty, c_price) values ('CO1', 1, 'GC', 'Pin', 30, 0, 1)");
		// chkNum fills in the receiving warehouse WY, the sending warehouse WX and the transfer
		// date, then loads CO1's lines.
		assertEquals("selCoordInfo('WY','WX','2024-05-08');doExecDetail('CO1')", web("stockman/CoordInstockAction", "method", "chkNum",
				"cannioutdnum", "CO1"));
		// This action reads its lines as a JSON array in "data" instead of a mygrid string.
		String data = "[{\"goonum\":\"GC\",\"goonam\":\"Pin\",\"standard\":\"\",\"unit\":\"\",\"qty\":\"30\",\"disqty\":\"0\",\"price\":\"1\",\"amt\":\"30\","
				+ "\"remark\":\"\"}]";
		String[] in = {"canniindnum", "CI1", "recdat", "2024-05-09", "cannioutdnum", "CO1", "wahnum", "WY", "outwahnum", "WX", "data", data};
		assertEquals("1", web("stockman/CoordInstockAction", concat(in, "method", "add", "status", "1")));
		// Once a transfer-in refers to CO1, chkNum answers "2" and the transfer-out is no longer
		// offered.
		assertEquals("2", web("stockman/CoordInstockAction", "method", "chkNum", "cannioutdnum", "CO1"));
		assertEquals("1", web("stockman/CoordInstockAction", concat(in, "method", "update", "status", "2")));
		assertEquals("30/0", stock("WY", "GC"));
		has(web("stockman/CoordInstockAction", "method", "getAll"), "<cell>CO1</cell>");
		assertEquals("GC|Pin|||30.0000|0.0000|1.0000|30.0000||;", cells(web("stockman/CoordInstockAction", "method", "getOneD", "canniindnum", "CI1")));
	}

	/** Production stock-in takes what is left of a confirmed production order; once all is in, the order is reported done (2). */
	@Test
	public void manuIn() throws Exception {
		seed("insert into tbn_manuordh (c_manufactureordnum, c_orddate, c_ex1, c_status) values ('MO1', '2024-05-02', 'P1', '2')");
		seed("insert into tbn_manuordd (c_manufactureordnum, c_lineno, c_goonum, c_goonam, c_qty) values ('MO1', 1, 'GM', 'Frame', 10)");
		assertEquals("selManuIndepotInfo('P1');doExecDetail('MO1')", web("stockman/ManuIndepotAction", "method", "chkNum", "manuordnum", "MO1"));
		String[] in = {"manuordnum", "MO1", "recdat", "2024-05-10", "dptcod", "P1", "wahnum", "WM"};
		// The bill is added already confirmed (status 2) for 6 of the order's 10.
		assertEquals("1", web("stockman/ManuIndepotAction", concat(in, "method", "add", "status", "2", "manuindnum", "MI1", "mygrid",
				"0,GM,Frame,,pcs,6,0,0,0,")));
		// 10 − 6 = 4 are left to stock in.
		assertEquals("GM|Frame|||4.0000|0|0|0.0||;", cells(web("stockman/ManuIndepotAction", "method", "checkExec", "manuordnum", "MO1")));
		assertEquals("1", web("stockman/ManuIndepotAction", concat(in, "method", "add", "status", "2", "manuindnum", "MI2", "mygrid",
				"0,GM,Frame,,pcs,4,0,0,0,")));
		// After the remaining 4 are in, the order reports "2", and WM holds all 10.
		assertEquals("2", web("stockman/ManuIndepotAction", "method", "chkNum", "manuordnum", "MO1"));
		assertEquals("10/0", stock("WM", "GM"));
		has(cells(web("stockman/ManuIndepotAction", "method", "getAll")), "MI2|2024-05-10|||2|确认||MO1||");
	}

	/** Outsourcing stock-in through EntWebControl's XML: new bill from the order, add (duplicate -1, unknown order -2), confirm, unconfirm. */
	@Test
	public void outProcIn() throws Exception {
		seed("insert into tbn_machordh (c_machordernum, c_wahnum, c_splnum, c_contractnum, c_status) values ('MC1', 'WP', 'SP9', 'C1', '2')");
		seed("insert into tbn_machordd (c_machordernum, c_lineno, c_goonum, c_goonam, c_qty, c_cost) values ('MC1', 1, 'GP', 'Housing', 40, 3)");
		has(entweb("method=toAdd&machordernum=MC1", ""), "<item name=\"machordnum\">MC1</item><item name=\"stockinverifynum\"></item><item"
				+ " name=\"plantcod\"></item><item name=\"wahnum\">WP</item>");
		has(entweb("method=toAdd&machordernum=MC1", ""), "<cell>GP</cell><cell>Housing</cell><cell></cell><cell></cell><cell>40.0000</cell>"
				+ "<cell>0</cell><cell>3.0000</cell><cell>120.0000</cell>");
		// %s is the order number, so the same form can be sent for an unknown order and for MC1.
		String xml = "<root><metadata category=\"form\" name=\"base-form\">" + items("machindnum", "MIN1", "operatdate", "2024-05-12", "operator", "S001",
				"recdat", "2024-05-12", "splnum", "SP9", "checkman", "", "machordnum", "%s", "stockinverifynum", "", "plantcod", "", "wahnum", "WP",
				"remark", "", "contractnum", "C1") + "</metadata><metadata category=\"grid\"><rows name=\"grid1\"><row id=\"1\"><cell>0</cell>"
				+ "<cell>GP</cell><cell>Housing</cell><cell></cell><cell></cell><cell>25</cell><cell>0</cell><cell>3</cell><cell>75</cell><cell></cell>"
				+ "<cell>1</cell></row></rows></metadata></root>";
		assertEquals("-2", entweb("method=add&status=1", String.format(xml, "NOPE")));
		assertEquals("1", entweb("method=add&status=1", String.format(xml, "MC1")));
		assertEquals("-1", entweb("method=add&status=1", String.format(xml, "MC1")));
		assertEquals("1", entweb("method=update&status=2", String.format(xml, "MC1")));
		assertEquals("25/0", stock("WP", "GP"));
		// 40 ordered − 25 stocked in = 15 left on MC1.
		has(entweb("method=checkExecByMach&machordnum=MC1", ""), "<cell>15.0000</cell>");
		// Sending status 1 with only the bill number unconfirms it and removes the 25 again.
		assertEquals("1", entweb("method=update&status=1&machindnum=MIN1", ""));
		assertEquals("0/0", stock("WP", "GP"));
		has(entweb("method=getAll", ""), "<row id=\"MIN1\"><cell>MIN1</cell><cell>2024-05-12</cell><cell></cell><cell>MC1</cell>");
	}

	/** A sales return booked as unqualified (rectype D) goes into the warehouse's unqualified stock when confirmed. */
	@Test
	public void sellReturn() throws Exception {
		String[] in = {"selloutdnum", "SR1", "issdat", "2024-05-14", "gesnam", "GES1", "wahnum", "WR", "rectype", "D", "mygrid1",
				"0,GR,Cap,,pcs,4,2,0,8,dented"};
		assertEquals("1", web("stockman/SellInStockAction", concat(in, "method", "add", "status", "1")));
		assertEquals("1", web("stockman/SellInStockAction", concat(in, "method", "update", "status", "2")));
		// With rectype D, the 4 returned go into disqty, not qty.
		assertEquals("0/4", stock("WR", "GR"));
		has(web("stockman/SellInStockAction", "method", "getOneH", "selloutdnum", "SR1"), "<td>GES1</td>");
		has(cells(web("stockman/SellInStockAction", "method", "serchSellback", "goods", "Cap")), "|SR1|2024-05-14||");
	}

	/**
	 * Takes names and values in turn and builds consecutive <item> elements; the array must have
	 * an even length.
	 */
	private static String items(String... namesAndValues) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			sb.append("<item name=\"").append(namesAndValues[i]).append("\">").append(namesAndValues[i + 1]).append("</item>");
		}
		return sb.toString();
	}

	/**
	 * Returns a new array holding a's elements followed by b's, so a shared base array can be
	 * reused with different methods and statuses.
	 */
	private static String[] concat(String[] a, String... b) {
		String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}

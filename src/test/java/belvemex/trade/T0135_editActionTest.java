/*
 * Drives the shipment-notice action end to end against rows seeded once in start: contract SC1
 * with lines A1 and B1, a lone SC2 line for A1, A1 and B1 stock in warehouses W1 and W2, and a
 * one-step approval flow F1. All tests share one PayWeb and its database, so shipments and stock
 * changes made by one test stay visible to the others. That is why the stock test puts W1/A1 back
 * to 60 and empties the stock flow before it ends. Most tests begin with newShipment, which takes
 * a fresh number from toAdd and saves through save; save carries the header in cookie h and the
 * lines as grid XML in the body.
 */
package belvemex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import payment.PayWeb;
import salecontract.ConWeb;

/** Shipment notices, booking notes, stock ties and customs declarations through T0135_editAction. */
public class T0135_editActionTest {
	/**
	 * Created once in start and reused by every test; its server is stopped in stop.
	 */
	private static PayWeb w;
	private static final String A = "trade/T0135_editAction.entweb?method=";
	/**
	 * Userdata cells that save appends to every grid row; the SC1 inside is replaced with that
	 * row's contract number.
	 */
	private static final String U = "<userdata name=\"packpic\"/><userdata name=\"pic\"/><userdata name=\"pic_path\"/><userdata name=\"filename_path\"/>"
			+ "<userdata name=\"contractnum\">SC1</userdata><userdata name=\"filename\"/>";

	@BeforeClass
	public static void start() throws Exception {
		w = new PayWeb();
		// Query-column settings for T0135_edit and customs_edit, giving goods, quantity and
		// contract their column order.
		w.sql("insert into ts_moddspqry (c_modnum,c_colnum,c_qryord,c_openflg) values ('T0135_edit','c_goonum','1','Y'),('T0135_edit','c_qty','2','Y'),"
				+ "('T0135_edit','c_contractnum','3','Y'),('customs_edit','c_goonum','1','Y'),('customs_edit','c_qty','2','Y')");
		w.sql("insert into tbt_salecontracth (c_contractnum,c_status,c_gesnum) values ('SC1','2','G1')");
		w.sql("insert into tbt_salecontractd (c_contractnum,c_seqno,c_goonum,c_goonam,c_qty) values ('SC1',1,'A1','Apple',100),('SC1',2,'B1','Box',10),"
				+ "('SC2',1,'A1','Apple',100)");
		// A1 has 60 in W1 and 50 in W2, and B1 has 5 in W1, all with zero c_disqty.
		w.sql("insert into tbs_stock (c_wahnum,c_goonum,c_qty,c_disqty) values ('W1','A1',60,0),('W2','A1',50,0),('W1','B1',5,0)");
		// Flow F1 of shipmentflow has a single step, approved by boss, so passing step 1 ends the
		// approval.
		w.sql("insert into tbt_tradeflowsetting (c_flowcode,c_tacheseqno,c_tachename,c_appman,c_flownum) values ('shipmentflow',1,'check','boss','F1')");
	}

	@AfterClass
	public static void stop() throws Exception {
		w.server.stop();
	}

	//表头JSON放在cookie h里(URL编码的Base64)，表体为出货明细 商品,数量,[合同/]合同行号(合同默认SC1)
	private static String save(String method, String json, String... lines) throws Exception {
		// The cookie store is reached through WebTestServer's private cookies field, so this
		// depends on that field holding a CookieManager.
		java.lang.reflect.Field f = WebTestServer.class.getDeclaredField("cookies");
		f.setAccessible(true);
		// The JSON becomes UTF-8 bytes, then Base64, then URL encoding, so the +, / and = that
		// Base64 may produce travel as escapes in the cookie value.
		HttpCookie c = new HttpCookie("h", URLEncoder.encode(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)), "UTF-8"));
		// Path / sends the cookie with every request; adding a cookie of the same name for the
		// same URI replaces the earlier one, so each save carries only its own header.
		c.setPath("/");
		((CookieManager) f.get(w.server)).getCookieStore().add(URI.create("http://localhost/"), c);
		String rows = "";
		// Lines come in triples of goods, quantity and contract reference; a length that is not a
		// multiple of three overruns the array.
		for (int i = 0; i < lines.length; i += 3) {
			String[] cs = ("SC1/" + lines[i + 2]).split("/");
			// Row ids run from 1 by triple (i = 3 gives id 2); the cells are blank, 0, goods,
			// quantity, contract and contract line, followed by U.
			rows += "<row id=\"" + (i / 3 + 1) + "\"><cell/><cell>0</cell><cell>" + lines[i] + "</cell><cell>" + lines[i + 1] + "</cell><cell>"
					+ cs[cs.length - 2] + "</cell><cell>" + cs[cs.length - 1] + "</cell>" + U.replace("SC1", cs[cs.length - 2]) + "</row>";
		}
		// Besides the lines, a grid5 row c_shipfee carries a fee of 120, which toUpd later reports
		// as shipfee.
		return w.call(A + method + "&json=h", "<root><metadata category=\"grid\"><rows name=\"oGrid\">" + rows + "</rows></metadata>"
				+ "<metadata category=\"grid\"><rows name=\"grid5\"><row id=\"c_shipfee\"><cell/><cell/><cell>120</cell></row></rows></metadata></root>");
	}

	//修改与订舱读取的全部JSON字段(空)，再放上kv
	private static String json(String... kv) {
		// Every key in KEYS starts as an empty string, and the kv pairs are put afterwards so they
		// override those blanks.
		org.json.JSONObject j = new org.json.JSONObject();
		for (String k : KEYS.split(" "))
			j.put(k, "");
		for (int i = 0; i < kv.length; i += 2)
			j.put(kv[i], kv[i + 1]);
		return j.toString();
	}

	private static final String KEYS = "c_appcustoms c_bank c_batchflg c_billoflad c_bl c_bladingtop c_boxtype c_cImkpreview c_cImksource c_canaftvernum c_carriage c_clsnum c_compnum c_conStfnam c_conStfnum c_consignee c_containernum c_contractnum c_counterqty c_countertype c_cursys c_destport c_dingcdate c_dingcoperator c_dzynum c_einvoicenum c_enconnum c_endbilldate c_endportdate c_ex1 c_ex2 c_exportdate c_expressnum c_fdconman c_fdcontel c_fieldstation c_filename c_finvoicenum c_finvoicepri c_forwarder c_forwarderconman c_forwardercontel c_gatheringterm c_gescod c_gesnam c_goodssupply c_gooname c_informman c_inovicedate c_instocknum c_invoiceamt c_loosedate c_loosenam c_mark c_middlemun c_noticebank c_opertype c_payterms c_preview c_priceterms c_priceterms1 c_remark c_sailschedule c_sendbilldate c_sendbillpri c_shipdate c_shipman c_shipmentdate c_shipmentnum c_shipowner c_shipport c_source c_stfnam c_tradecountry c_trademode c_transferflg c_transferport c_yloosedate c_yreachdate hc_amt hc_applyamt hc_commision hc_commisionrate hc_exrate hc_rmbamt shipnam";

	private static String newShipment(String... lines) throws Exception {
		// toAdd for SC1 hands out the next shipment number in its shipmentnum item.
		String num = w.xml(A + "toAdd&contractnum=SC1").selectSingleNode("//item[@name='shipmentnum']").getText();
		// This header holds only number, contract, customer and export date, not the full KEYS set
		// that json builds for updates.
		assertEquals("1", save("doAdd", "{\"c_shipmentnum\":\"" + num + "\",\"c_contractnum\":\"SC1\",\"c_gesnam\":\"Cust\",\"c_exportdate\":\"2026-01-05\"}", lines));
		return num;
	}

	private static String status(String num) throws Exception {
		// Returns the header's c_status, or null once the header row is gone, which the delete
		// checks rely on.
		return w.q("select c_status from tbt_shipmenth where c_shipmentnum=?", num);
	}

	@Test
	public void excelLinesComeBackAsShipmentRows() throws Exception {
		w.sql("insert into ts_moddspqry (c_modnum,c_colnum,c_dsplbl,c_qryord) values ('T0135_excel','c_goonum','Y','1'),('T0135_excel','c_qty','Y','2')");
		// The sheet has a header row, a blank row and one data row, A1 with quantity 5.
		String f = w.server.uploadTmpFile("s.xls", ConWeb.xls(new String[][] { { "goods", "qty" }, { "" }, { "A1", "5" } }, new String[0][]));
		// Everything up to </head> and from </rows> on is cut away, leaving just the rows; only
		// one row comes back, so the blank sheet row yields none.
		assertEquals("<row id=\"1\"><cell></cell><cell>0</cell><cell>A1</cell><cell>5</cell><cell></cell><cell></cell></row>",
				w.call(A + "doExcelUpload&fileName=" + f, "").replaceAll("(?s).*</head>|</rows>.*", ""));
	}

	@Test
	public void bookingSheetImportSavesNewShipmentsOnce() throws Exception {
		String[] cols = { "c_shipmentnum_th", "c_gesnam_th", "c_goonum_td", "c_qty_td", "c_price_td" };
		for (int i = 0; i < cols.length; i++)
			w.sql("insert into ts_moddspqry (c_modnum,c_colnum,c_dsplbl,c_qryord) values ('T0135_excel_import',?,'Y',?)", cols[i], String.valueOf(i + 1));
		// Both lines belong to shipment X9, and only the first names the customer; with c_amt =
		// c_qty * c_price the amounts are 4 × 2.5 = 10 and 2 × 3 = 6, summed to 16 below.
		byte[] x = ConWeb.xls(new String[][] { cols, { "" }, { "X9", "Cust", "A1", "4", "2.5" }, { "X9", "", "B1", "2", "3" } },
				new String[][] { { "c_amt=c_qty*c_price" } });
		assertTrue(w.call(A + "shipOrderUpload&fileName=" + w.server.uploadTmpFile("b.xls", x), "").contains("<row id=\"X9\"><cell>X9</cell><cell>1</cell>"));
		assertEquals("Cust", w.q("select c_gesnam from tbt_shipmenth where c_shipmentnum='X9'"));
		assertEquals("16.0000", w.q("select sum(c_amt) from tbt_shipmentd where c_shipmentnum='X9'"));
		// Uploading the same sheet again reports -1 for X9, so an existing shipment number is not
		// saved twice.
		assertTrue(w.call(A + "shipOrderUpload&fileName=" + w.server.uploadTmpFile("b.xls", x), "").contains("<cell>X9</cell><cell>-1</cell>"));
	}

	@Test
	public void shipmentIsSavedReadChangedCancelledAndRemoved() throws Exception {
		String num = newShipment("A1", "30", "1", "B1", "4", "2");
		// A second doAdd with a number already saved answers -1, and so does a blank number.
		assertEquals("-1", save("doAdd", "{\"c_shipmentnum\":\"" + num + "\"}"));
		assertEquals("-1", save("doAdd", "{\"c_shipmentnum\":\"\"}"));
		String xml = w.call(A + "toUpd&shipmentnum=" + num, "");
		assertTrue(xml, xml.contains("<item name=\"gesnam\">Cust</item>") && xml.contains("<item name=\"shipfee\">120</item>"));
		assertTrue(xml, xml.contains("<row id=\"2\"><cell>2</cell><cell>0</cell><cell>B1</cell><cell>4</cell><cell>SC1</cell><cell>2</cell>"));
		assertTrue(w.call(A + "toUpdForShipmenth&shipmentnum=" + num, "").contains("<row id=\"" + num + "\">"));

		// The update sends the full KEYS set with a new customer and a single line, A1 × 25.
		assertEquals("1", save("doUpd&actionID=save", json("c_shipmentnum", num, "c_contractnum", "SC1", "c_gesnam", "Other"), "A1", "25", "1"));
		// A line count of 1 shows that the update replaced both earlier lines rather than adding
		// to them.
		assertEquals("Other|1|25.0000", w.q("select h.c_gesnam+'|'+cast(count(*) as varchar)+'|'+cast(max(d.c_qty) as varchar) from tbt_shipmenth h"
				+ " join tbt_shipmentd d on d.c_shipmentnum=h.c_shipmentnum where h.c_shipmentnum=? group by h.c_gesnam", num));

		assertEquals("1", w.call(A + "doCansel&shipmentnum=" + num, ""));
		// A cancelled shipment has status 0 and answers F to approval.
		assertEquals("0", status(num));
		assertEquals("F", w.call(A + "doapprove&act=P&shipmentnum=" + num, ""));
		// doRecover answers 1 for an existing shipment and 0 for an unknown number.
		assertEquals("1", w.call(A + "doRecover&shipmentnum=" + num, ""));
		assertEquals("0", w.call(A + "doRecover&shipmentnum=NONE", ""));
		w.call(A + "delOneShipmenthById&rowId=" + num, "");
		// Deleting by row id removes both the header and its lines.
		assertEquals(null, status(num));
		assertEquals(null, w.q("select c_goonum from tbt_shipmentd where c_shipmentnum=?", num));
	}

	@Test
	public void contractQuantitiesLeftFollowTheShipmentsNotCancelled() throws Exception {
		String num = newShipment("A1", "70", "SC2/1");
		assertTrue(w.call(A + "toSeleProd&contractnum=SC2", "").contains("<row id=\"SC2_1\"><cell></cell><cell>0</cell><cell>A1</cell><cell>30</cell>"));
		String param = URLEncoder.encode("[{\"oriseqno\":\"1\",\"contractnum\":\"SC2\",\"otherqty\":40,\"goonum\":\"A1\",\"seqno\":\"1\"}]", "UTF-8");
		// For a new form, the 40 asked exceeds the 30 left by 10, so the reply names that
		// shortfall and the goods.
		assertEquals("{\"remainings\":\"10.0\",\"goonums\":\"A1\"}", w.call(A + "verifyQty&formId=NEW&param=" + param, ""));
		// With the shipment's own number as formId, its 70 is not counted, leaving 100 ≥ 40, so
		// the check passes.
		assertEquals("1", w.call(A + "verifyQty&formId=" + num + "&param=" + param, ""));
		w.call(A + "doCansel&shipmentnum=" + num, "");
		// Once cancelled, the shipment no longer uses up the contract line, and the contract's
		// shipment list drops it.
		assertEquals("1", w.call(A + "verifyQty&formId=NEW&param=" + param, ""));
		assertFalse(w.call(A + "checkShipmentnum&contractnum=SC2", "").contains(num));
	}

	@Test
	public void approvalPassesAndSendsBack() throws Exception {
		String num = newShipment("A1", "1", "1");
		String json = json("c_shipmentnum", num, "c_contractnum", "SC1");
		save("doUpd&actionID=doSave&flownum=F1&changeStatus=", json, "A1", "1", "1");
		// Submitting with flow F1 moves the shipment to status 3.
		assertEquals("3", status(num));
		assertEquals("1", w.call(A + "doapprove&act=B&changeStatus=B&flownum=F1&tacheseqno=1&shipmentnum=" + num, ""));
		// Sending back (act B) sets status 1 with shipment status C.
		assertEquals("1|C", w.q("select c_status+'|'+c_shipmentstatus from tbt_shipmenth where c_shipmentnum=?", num));
		save("doUpd&actionID=doSave&flownum=F1&changeStatus=", json, "A1", "1", "1");
		// After resubmitting, passing step 1, the flow's only step, gives status 2 and writes a
		// bill-track entry on SC1 naming the shipment.
		assertEquals("1", w.call(A + "doapprove&act=P&flownum=F1&tacheseqno=1&contractnum=SC1&shipmentnum=" + num, ""));
		assertEquals("2", status(num));
		assertTrue(w.q("select c_content from tbt_billtrack where c_contractnum='SC1' and c_content like ?", "%" + num + "%") != null);
	}

	@Test
	public void bookingNoteStepsThroughItsStatuses() throws Exception {
		String num = newShipment("A1", "1", "1");
		String form = "<root><metadata name=\"form2\"><item name=\"shipnam\">COSCO</item><item name=\"loosedate\">2026-02-01</item>" + fill()
				+ "</metadata><metadata name=\"form3\"><item name=\"bladingtop\"/><item name=\"cbank\"/><item name=\"consignee\"/>"
				+ "<item name=\"endbilldate\"/><item name=\"informman\"/><item name=\"shipman\"/></metadata></root>";
		// Here the header JSON travels URL-encoded in the query, not in the cookie that save uses.
		String json = URLEncoder.encode(json("c_shipmentnum", num, "c_contractnum", "SC1", "c_dingcoperator", "T"), "UTF-8");
		// Pairs of a method and the status expected after it: 4, 5 and 6 in turn; the method name
		// doubles as the failure message.
		String[] steps = { "doAddSap", "4", "doBunkSap", "5", "doBoxSap", "6" };
		for (int i = 0; i < steps.length; i += 2) {
			w.call(A + steps[i] + "&shipmentnum=" + num + "&json=" + json, form);
			assertEquals(steps[i], steps[i + 1], status(num));
		}
		// The vessel name comes from the form and the booking operator from the JSON.
		assertEquals("COSCO|T", w.q("select c_shipnam+'|'+c_dingcoperator from tbt_shipmenth where c_shipmentnum=?", num));
		// Recovering the booking note puts the shipment back to status 2.
		assertEquals("1", w.call(A + "doBooksapRecover&shipmentnum=" + num, ""));
		assertEquals("2", status(num));
	}

	//订舱表单其余各项(为空)
	private static String fill() {
		String s = "";
		// Every other booking-form field, each sent as an empty item beside the vessel name and
		// date that the caller sets.
		for (String n : ("batchflg billoflad bookingdate boxtype carriage containernum counterqty countertype destport einvoicenum enconnum endportdate ex1"
				+ " expressnum fdconman fdcontel fieldstation finvoicenum finvoicepri forwarder forwarderconman forwardercontel loosenam mark noticebank"
				+ " sailschedule sendbilldate sendbillpri shipdate shipmentdate shipowner shipport transferflg transferport yloosedate yreachdate").split(" "))
			s += "<item name=\"" + n + "\"/>";
		return s;
	}

	@Test
	public void stockTiedToLinesIsReservedAndConfirmingShipsItOutOnce() throws Exception {
		// W2有两行C1库存，寄样单PS1在W2关联了2：W2只列一次、只计一次，可用数减去寄样单的关联
		w.sql("insert into tbt_salecontractd (c_contractnum,c_seqno,c_goonum,c_goonam,c_qty) values ('SC2',2,'C1','Crate',10)");
		w.sql("insert into tbs_stock (c_wahnum,c_goonum,c_qty,c_disqty) values ('W1','C1',4,0),('W2','C1',3,0),('W2','C1',0,0)");
		// A tie with an empty shipment number belonging to PS1, holding 2 of C1 in W2.
		w.sql("insert into tbt_shipmentstock (c_shipmentnum,c_postsamplenum,c_seqno,c_wahnum,c_goonum,c_qty) values ('','PS1','1','W2','C1',2)");
		String crates = newShipment("C1", "6", "SC2/2");
		// W2's available C1 is 3 + 0 − 2 = 1.
		assertEquals("1", w.call(A + "toGetwahqty&wahnum=W2&goonum=C1", ""));
		// Splitting on the W2 row id gives two parts, so exactly one such row is listed.
		assertEquals(2, w.call(A + "getBookStock&shipmentnum=" + crates, "").split("<row id=\"1_W2\">").length);
		// The line needs 6, while W1's 4 plus W2's 1 make 5 available, flagged N.
		assertTrue(w.call(A + "doCover&shipmentnum=" + crates, "").contains("<cell>C1</cell><cell>6</cell><cell>5</cell><cell>N</cell>"));
		assertEquals("C1库存不足(需6，可用5)；", save("doUpd&actionID=doSaveOK&isshipmentinstock=Y", json("c_shipmentnum", crates, "c_contractnum", "SC2"), "C1", "6", "SC2/2"));
		String num = newShipment("A1", "40", "1");
		assertTrue(w.call(A + "getBookStock&shipmentnum=" + num, "").contains("<row id=\"1_W1\">"));
		// checkPortion answers 0 while no stock is tied to the shipment and 2 once all 40 are
		// tied.
		assertEquals("0", w.call(A + "checkPortion&shipmentnum=" + num, ""));
		String rel = "<root><metadata category=\"grid\"><rows name=\"relgrid\"><row id=\"1_W1\"><cell/><cell>1_W1</cell><cell>1</cell><cell/><cell/>"
				+ "<cell>W1</cell><cell>A1</cell><cell>40</cell></row></rows></metadata></root>";
		assertEquals("1", w.call(A + "doUpdBookStock&flag=true&shipmentnum=" + num, rel));
		assertEquals("2", w.call(A + "checkPortion&shipmentnum=" + num, ""));
		// With 40 of W1's 60 tied, 20 remain available.
		assertEquals("20", w.call(A + "toGetwahqty&wahnum=W1&goonum=A1", ""));
		// confirmShip answers 3 while the shipment has not reached status 2, which is then set
		// directly.
		assertEquals("3", w.call(A + "confirmShip&shipmentnum=" + num, ""));
		w.sql("update tbt_shipmenth set c_status='2' where c_shipmentnum=?", num);
		// Confirming twice answers 1 both times, but the stock drops only once: 60 − 40 = 20.
		assertEquals("1", w.call(A + "confirmShip&shipmentnum=" + num, ""));
		assertEquals("1", w.call(A + "confirmShip&shipmentnum=" + num, ""));
		assertEquals("20.0000", w.q("select c_qty from tbs_stock where c_wahnum='W1' and c_goonum='A1'"));
		// The 20 left is both stock and available, so the tie no longer reserves anything after
		// shipping out.
		assertEquals("20", w.call(A + "toGetwahqty&wahnum=W1&goonum=A1", ""));
		assertEquals("{\"result\":true}", w.call(A + "isRelevanceWarehousing&shipmentnum=" + num, ""));
		// Restores W1/A1 to 60 and clears the stock flow so that other tests see the seeded stock.
		w.sql("update tbs_stock set c_qty=60 where c_wahnum='W1' and c_goonum='A1'");
		w.sql("delete from tbs_stockflow");
	}

	@Test
	public void customsDeclarationAndTransportFees() throws Exception {
		String num = newShipment("A1", "30", "1");
		String cus = w.xml(A + "toAddCus").selectSingleNode("//item[@name='customsnum']").getText();
		String f1 = "<metadata name=\"form1\">", f2 = "<metadata name=\"form2\">";
		// form1 items stay empty except the declaration number and the shipment number.
		for (String n : "customsnum shipmentnum contractnum compnum gescod gesnam stfnam stfnum dzynum splnum splnam createdate filename".split(" "))
			f1 += "<item name=\"" + n + "\">" + (n.equals("customsnum") ? cus : n.equals("shipmentnum") ? num : "") + "</item>";
		for (String n : ("priceterms ex1 shipport destport shipdate appcustoms bookingdate inovicedate cursys exchangerate lcamt rmbamt payterms ex2"
				+ " canaftvernum applyamt packgtype containernum gooname goodssupply mark preview1 source1 remark clsnum").split(" "))
			f2 += "<item name=\"" + n + "\"/>";
		String body = "<root>" + f1 + "</metadata>" + f2 + "</metadata><metadata category=\"grid\"><rows name=\"grid1\"><row id=\"1\"><cell/><cell>0</cell>"
				+ "<cell>A1</cell><cell>35</cell><cell>1</cell></row></rows></metadata></root>";
		// The first add answers 1; repeating it with the same number answers -1.
		assertEquals("1", w.call(A + "doAddCus", body));
		assertEquals("-1", w.call(A + "doAddCus", body));
		// The declared 35 is shown beside the shipment's 30, flagged N.
		assertTrue(w.call(A + "doCoverCus&customsnum=" + cus, "").contains("<cell>A1</cell><cell>35</cell><cell>30</cell><cell>N</cell>"));
		// checkCon answers Y while the declaration stands and N after it is cancelled.
		assertEquals("Y", w.call(A + "checkCon&shipmentnum=" + num, ""));
		assertEquals("1", w.call(A + "doCanselCus&customsnum=" + cus, ""));
		assertEquals("N", w.call(A + "checkCon&shipmentnum=" + num, ""));

		// Saves the forwarder, a remark and one fee row of 300 CNY for truck transport, which
		// reads back with four decimals.
		assertEquals("1", w.call(A + "doUpdtransfees", "<root><metadata name=\"base-form\"><item name=\"shipmentnum\">" + num + "</item><item name=\"forwarder\">"
				+ "FW</item><item name=\"remark\">r</item></metadata><metadata category=\"grid\"><rows name=\"grid1\"><row id=\"1\"><cell>1</cell>"
				+ "<cell>Truck</cell><cell>CNY</cell><cell>300</cell><cell/></row></rows></metadata></root>"));
		String fees = w.call(A + "toUpdtransfees&shipmentnum=" + num, "");
		assertTrue(fees, fees.contains("<item name=\"forwarder\">FW</item>") && fees.contains("<cell>Truck</cell><cell>CNY</cell><cell>300.0000</cell>"));
	}
}

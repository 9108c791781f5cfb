/*
 * Drives the sales-contract web action end to end over HTTP: each test sends requests built from
 * the A prefix plus a method name, then checks the returned XML or plain status codes and reads
 * the database to confirm what was stored. All tests share one ConWeb, created once before the
 * class and stopped after it, so rows written by one test stay visible to the next and each test
 * uses its own customer, contract or notice numbers. A cookie carrying the contract header must be
 * set before any doAdd or doUpd call, because the request body carries only the goods and fee
 * grids.
 */
package belvemex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import belvemex.WebTestServer;
import salecontract.ConWeb;
import standin.HttpStandIns;

/** Sales contracts through T0105_editAction. */
public class T0105_editActionTest {
	/**
	 * Shared by every test: opened in start and closed in stop, so its database lives for the
	 * whole class.
	 */
	private static ConWeb w;
	/**
	 * Every request path is this prefix followed by the method name and its query parameters.
	 */
	private static final String A = "T0105_editAction.entweb?method=";

	@BeforeClass
	public static void start() throws Exception {
		w = new ConWeb();
	}

	@AfterClass
	public static void stop() throws Exception {
		w.server.stop();
	}

	/**
	 * Reads c_status of one contract header; gives null when no header row exists, which tests use
	 * to prove a contract was not stored.
	 */
	private static String status(String num) throws Exception {
		return w.q("select c_status from tbt_salecontracth where c_contractnum = ?", num);
	}

	@Test
	public void contractIsAddedListedChangedApprovedAndRemoved() throws Exception {
		// Lines are goods, quantity and price: 2×10 plus 3×5 gives the 35 checked in
		// linesAmountsFeesAndBudgetAreKept.
		String num = w.contract("ACME", "G1", "2", "10", "G2", "3", "5");
		w.cookie(ConWeb.head(num, "ACME"));
		// The number already exists, so a second add of the same header is refused with -1 instead
		// of making a duplicate.
		assertEquals("-1", w.call(A + "doAdd&json=h", ConWeb.contract(new String[] { "G1", "1", "1" }, new String[0], "")));
		String list = w.call(A + "toUpdForContract&gesnam=AC", "");
		// The listed 245 is seven times the amount of 35.
		assertTrue(list, list.contains("<row id=\"" + num + "\">") && list.contains("<cell>245.0000</cell>"));
		String one = w.call(A + "toUpd&contractnum=" + num, "");
		assertTrue(one, one.contains("<item name=\"c_gesnam\">ACME</item>") && one.contains("<item name=\"payterms\">T/T</item>")
				&& one.contains("<cell>G2</cell><cell>n</cell><cell>3.0000</cell>") && one.contains("<item name=\"bc_allcostamt\">100.0000</item>")
				&& one.contains("<cell>2026-12-01</cell><cell>50.0000</cell>") && one.contains("<row id=\"c_shipfee\"><cell>c_shipfee</cell><cell>运费</cell><cell>30.0000</cell>"));
		// Setting a new header cookie before doUpd is what carries the changed customer name into
		// the saved contract.
		w.cookie(ConWeb.head(num, "ACME2"));
		// Saving with flow F1 sends the contract for approval, which shows as status 3; its one
		// 4×10 line makes the RMB amount 280, again seven times the amount of 40.
		assertFalse(w.call(A + "doUpd&json=h&actionID=doSave&flownum=F1", ConWeb.contract(new String[] { "G1", "4", "10" }, new String[0], "")).contains("Error"));
		assertEquals("3", status(num));
		assertEquals("280.0000", w.q("select c_rmbamt from tbt_salecontracth where c_contractnum = ?", num));
		// Approving step 1 of F1 with act P answers 1 and moves the contract to status 2; a single
		// track row titled for the approval is written as well.
		assertEquals("1", w.call(A + "doapprove&act=P&contractnum=" + num + "&flownum=F1&tacheseqno=1&appdec=ok", ""));
		assertEquals("2", status(num));
		assertTrue(w.call(A + "toapprove&contractnum=" + num + "&flownum=F1&tacheseqno=1", "").contains("通过审批"));
		assertEquals("1", w.q("select count(*) from tbt_billtrack where c_contractnum = ? and c_title = '审批通过'", num));
		w.call(A + "doDelete&rowId=" + num, "");
		// After doDelete the number is gone from the list, and the next line checks that its
		// detail lines were removed with the header.
		assertFalse(w.call(A + "toUpdForContract", "").contains(num));
		assertEquals("0", w.q("select count(*) from tbt_salecontractd where c_contractnum = ?", num));
	}

	@Test
	public void contractSentWithoutARegisteredFlowIsNotStoredAndCanBeSentOnceOneIs() throws Exception {
		// The new number is cut from the c_contractnum item of the empty form; the (?s) flag lets
		// the pattern cross line breaks.
		String num = w.call(A + "toAdd", "").replaceAll("(?s).*<item name=\"c_contractnum\">([^<]*)</item>.*", "$1");
		String body = ConWeb.contract(new String[] { "G1", "1", "1" }, new String[0], "");
		// With no staff number matching the user on the contract flow, the send cannot find an
		// approver, and the status check below shows nothing was stored.
		w.sql("update tbt_tradeflowdetail set c_stfnums = 'nobody' where c_flowcode = 'contractflow'");
		w.cookie(ConWeb.head(num, "Delta"));
		w.call(A + "doAdd&json=h&actionID=doSave&flownum=", body);
		// Giving the flow step back to WebTestServer.USER makes the same body go through on the
		// second try, which answers 1 and leaves status 3.
		w.sql("update tbt_tradeflowdetail set c_stfnums = ? where c_flowcode = 'contractflow'", WebTestServer.USER);
		assertEquals(null, status(num));
		w.cookie(ConWeb.head(num, "Delta"));
		assertEquals("1", w.call(A + "doAdd&json=h&actionID=doSave&flownum=", body));
		assertEquals("3", status(num));
	}

	@Test
	public void numbersFollowEachOtherAndStatusesChangeByTheirRules() throws Exception {
		String a = w.contract("Gamma", "G1", "1", "1"), b = w.contract("Gamma", "G1", "1", "1");
		// Numbers are one letter followed by digits; two contracts made one after the other differ
		// by exactly one in the digit part.
		assertEquals(Long.parseLong(a.substring(1)) + 1, Long.parseLong(b.substring(1)));
		w.cookie(ConWeb.head("", "Gamma"));
		// A contract with no goods lines is refused with -1.
		assertEquals("-1", w.call(A + "doAdd&json=h", ConWeb.contract(new String[0], new String[0], "")));
		assertEquals("1", w.call(A + "doCansel&contractnum=" + a, ""));
		assertEquals("0", status(a));
		assertEquals("1", w.call(A + "doRecover&contractnum=" + a + "&gesnam=Gamma", ""));
		assertEquals("1", status(a));
		// A contract at status 1 cannot be marked not performed, so the call answers 0; only the
		// approved status 2 set up further down is accepted.
		assertEquals("0", w.call(A + "doNotperform&contractnum=" + a, ""));
		w.cookie(ConWeb.head(b, "Gamma"));
		w.call(A + "doUpd&json=h&actionID=doSave&flownum=F1", ConWeb.contract(new String[] { "G1", "1", "1" }, new String[0], ""));
		// Rejecting with act B sends the contract back to status 1 and leaves no flow-move row
		// still waiting for a decision.
		assertEquals("1", w.call(A + "doapprove&act=B&contractnum=" + b + "&flownum=F1&tacheseqno=1&appdec=no", ""));
		assertEquals("1", status(b));
		assertEquals("0", w.q("select count(*) from tbt_tradeflowmove where c_billno = ? and c_appstatus is null", b));
		// Status 2 is forced directly in the table so doNotperform can be tried on an approved
		// contract, which moves it to 7.
		w.sql("update tbt_salecontracth set c_status = '2' where c_contractnum = ?", b);
		assertEquals("1", w.call(A + "doNotperform&contractnum=" + b, ""));
		assertEquals("7", status(b));
		// Recovering a not-performed contract returns it to status 2, and doEnd then closes it
		// with status 6.
		w.call(A + "doRecover&contractnum=" + b, "");
		assertEquals("2", status(b));
		w.call(A + "doEnd&rowId=" + b, "");
		assertEquals("6", status(b));
	}

	@Test
	public void linesAmountsFeesAndBudgetAreKept() throws Exception {
		String num = w.contract("Delta", "G1", "2", "10", "G2", "3", "5");
		assertEquals("20.0000", w.q("select c_amt from tbt_salecontractd where c_contractnum = ? and c_seqno = 1", num));
		assertEquals("35.0000", w.q("select c_amt from tbt_salecontracth where c_contractnum = ?", num));
		// Fee rows of type C are stored by bill number; c_ex6 holds 12 for this contract.
		assertEquals("12.0000", w.q("select c_ex6 from tbt_salecontracthfee where c_billno = ? and c_type = 'C'", num));
		w.call(A + "doAddFeeRows&modnum=T0105_fee", "");
		// Calling twice proves a repeat call does not push the fee columns of T0105_fee past
		// c_ex7.
		w.call(A + "doAddFeeRows&modnum=T0105_fee", "");
		assertEquals("c_ex7", w.q("select max(c_colnum) from ts_moddspqry where c_modnum = 'T0105_fee'"));
		assertTrue(w.call(A + "toUpd&contractnum=" + num, "").contains("<row id=\"c_ex6\"><cell>c_ex6</cell><cell>费用6</cell><cell>12.0000</cell></row>"));
		// The grid names goods G2 only; the reply fills in its name and a 5.0000 price for
		// customer number GES1.
		String sel = w.call(A + "toSelByGoonums&gesnum=GES1", "<root><metadata category=\"grid\"><rows name=\"grid1\"><row id=\"1\"><cell>G2</cell></row></rows></metadata></root>");
		assertTrue(sel, sel.contains("<cell>G2</cell><cell>Plate</cell><cell></cell><cell>5.0000</cell>"));
		String items = "";
		// Builds the budget form with every expected item, all empty except the contract number
		// and a profit of 55.
		for (String i : "contractnum,caigou_cost,allfeeFamty,untreadtaxamty,profit,sprofit,gainf_amt,scaigou_cost,sallfeeFamt,suntreadtaxamt,gainr_amt,contractf_amt,contractr_amt"
				.split(","))
			items += "<item name=\"" + i + "\">" + (i.equals("contractnum") ? num : i.equals("profit") ? "55" : "") + "</item>";
		String cost = "";
		// Builds the cost form with every expected item, empty except a total cost of 90.
		for (String i : "agioamt,agiorate,allcostamt,allfeeFamt,allfeeFrate,allfeeSamt,allfeeSrate,allsellamt,bankfeeamt,bankfeerate,commisionamt,commisionrates,exchangerate,fee1amt,fee2amt,fee3amt,fee4amt,gainrate,gainRMBamt,gainUSDamt,insurefeeamt,insurefeerate,otherfeeFamt,otherfeeSamt,remarkF,remarkS,shipfeeamt,untreadtaxamt,untreadtaxrate,vataxamt,vataxrate"
				.split(","))
			cost += "<item name=\"" + i + "\">" + (i.equals("allcostamt") ? "90" : "") + "</item>";
		// The saved budget is read back with four decimals: 55 becomes 55.0000 and 90 becomes
		// 90.0000, and the goods line keeps quantity 2.
		assertEquals("1", w.call(A + "doUpdPreContract", "<root><metadata category=\"form\" name=\"form1\">" + items + "</metadata><metadata category=\"form\""
				+ " name=\"cost-form\">" + cost + "</metadata><metadata category=\"grid\"><rows name=\"grid1\"><row id=\"1\"><cell>1</cell><cell>G1</cell><cell>Cup</cell>"
				+ "<cell>2</cell><cell>10</cell><cell>20</cell><cell>6</cell><cell>12</cell></row></rows></metadata></root>"));
		String pre = w.call(A + "toUpdPreContractByC&contractnum=" + num, "");
		assertTrue(pre, pre.contains("<item name=\"profit\">55.0000</item>") && pre.contains("<item name=\"allcostamt\">90.0000</item>")
				&& pre.contains("<cell>1</cell><cell>G1</cell><cell>Cup</cell><cell>2.0000</cell>"));
		assertTrue(w.call(A + "toListPreContract", "").contains("<cell>55.0000</cell>"));
	}

	@Test
	public void excelLinesComeBackAsGoodsRows() throws Exception {
		String[] cols = { "c_goonum", "c_qty", "c_price" };
		// Registers the three columns, in this order, that module T0105_xls reads from each sheet
		// row.
		for (int i = 0; i < cols.length; i++)
			w.sql("insert into ts_moddspqry (c_modnum,c_colnum,c_dsplbl,c_qryord) values ('T0105_xls',?,'Y',?)", cols[i], String.valueOf(i + 1));
		// The sheet has a header, a blank row, one goods row and another blank row, so only the G2
		// row should come back.
		String xml = w.call(A + "doupload&fileName=" + w.server.uploadTmpFile("c.xls", ConWeb.xls(new String[][] { { "goods", "qty", "price" }, { "" }, { "G2", "4", "2.5" }, { "" } })), "");
		// The goods name Plate is not in the sheet; it is looked up from the goods code.
		assertTrue(xml, xml.contains("<cell>G2</cell><cell>Plate</cell><cell>4</cell><cell>2.5</cell>"));
		// Counting the pieces after splitting on "<row " gives the number of rows in the reply,
		// which must be exactly one.
		assertEquals(xml, 1, xml.split("<row ").length - 1);
	}

	@Test
	public void manyGoodsKeepEachLinesPackingPicture() throws Exception {
		// The packing picture folder follows the pattern Salecontract/contract/goods/pack under
		// the document root.
		java.io.File doc = java.nio.file.Files.createTempDirectory("doc").toFile(), pack = new java.io.File(doc, "Salecontract/C9/G1/pack");
		pack.mkdirs();
		new java.io.File(pack, "p.jpg").createNewFile();
		new java.io.File(pack, "p_jpg.jpg").createNewFile();
		// Points the document root option at the temporary folder so the action finds the pictures
		// there.
		w.sql("insert into ts_opt (c_id,c_curval) values ('DOCINFFILSYSDFTPTH',?)", doc.getPath());
		w.sql("insert into ts_moddspqry (c_modnum,c_colnum,c_dsplbl,c_qryord,c_openflg) values ('T0105_pk','c_goonum','Y','1','Y'),('T0105_pk','c_packpic','Y','2','Y')");
		String row = "<row id=\"1\"><cell>1</cell><cell>0</cell><cell>G1</cell><cell></cell><userdata name=\"pic\"/><userdata name=\"pic_path\"/>"
				+ "<userdata name=\"picmark\">m.jpg</userdata><userdata name=\"picmarkc\"/><userdata name=\"packpic\">p.jpg</userdata></row>";
		// Goods G2 is being added while the existing G1 line carries packpic p.jpg; the reply must
		// still give that line its own picture path.
		String xml = w.call(A + "toSelectGoonum&modNum=T0105_pk&contractnum=C9&goods_num=51&goonums=G2",
				"<root><metadata category=\"grid\"><rows name=\"grid1\">" + row + "</rows></metadata></root>");
		// The path keeps the G1 folder and ends with p_jpg.jpg, one of the two files made in that
		// folder.
		assertTrue(xml, xml.contains("<cell>/enterdoc/Salecontract/C9/G1/pack/p_jpg.jpg^"));
	}

	@Test
	public void contractFromQuotationCarriesItsLines() throws Exception {
		// A quotation at status 2 with one line of 4 at 5 is what toQuo turns into contract lines.
		w.sql("insert into tbt_quotationh (c_quotnum, c_status, c_gesnum) values ('Q1', '2', 'GES1')");
		w.sql("insert into tbt_quotationd (c_quotnum, c_seqno, c_goonum, c_goonam, c_qty, c_price, c_amt) values ('Q1', 1, 'G2', 'Plate', 4, 5, 20)");
		String xml = w.call(A + "toQuo&quotnum=Q1", "");
		assertTrue(xml, xml.contains("<item name=\"c_quotnum\">Q1</item>") && xml.contains("<cell>G2</cell><cell>Plate</cell><cell>4.0000</cell><cell>5.0000</cell>"));
	}

	@Test
	public void purchaseInvoiceNoticesAreSavedApprovedAndAbolished() throws Exception {
		// The notice form holds number N1, supplier SP1 and amount 20, with one grid row S1 of 35.
		String form = "<root><metadata category=\"form\" name=\"base-form\"><item name=\"c_notificationnum\">N1</item><item name=\"c_billdate\">2026-12-01</item>"
				+ "<item name=\"c_invoicedate\">2026-12-02</item><item name=\"c_operator\">Tester</item><item name=\"c_informdate\"/><item name=\"c_splnum\">SP1</item>"
				+ "<item name=\"c_addedtaxinvoice\">VAT9</item><item name=\"c_remark\"/><item name=\"c_amt\">20</item></metadata><metadata category=\"grid\">"
				+ "<rows name=\"grid1\"><row id=\"S1\"><cell>1</cell><cell/><cell>S1</cell><cell>35</cell></row></rows></metadata></root>";
		assertEquals("1", w.call(A + "doAddIn", form));
		// A second add of the same notice number is answered with 2 instead of 1.
		assertEquals("2", w.call(A + "doAddIn", form));
		assertTrue(w.call(A + "getinList&helper=vat", "").contains("<row id=\"N1\">"));
		assertTrue(w.call(A + "getOninXML&notificationnum=N1", "").contains("<row id=\"S1\"><cell>S1</cell><cell>0</cell><cell>S1</cell><cell>35</cell>"));
		// Saving with approveFlag Y and amount 25 approves the notice, giving status 2.
		assertEquals("1", w.call(A + "doUpdateIn&approveFlag=Y", form.replace(">20<", ">25<")));
		assertEquals("2", w.q("select c_status from tbt_notificationh where c_notificationnum = 'N1'"));
		// Once approved, a plain update is answered with 0.
		assertEquals("0", w.call(A + "doUpdateIn", form));
		assertEquals("1", w.call(A + "doAbolish&notificationnum=N1", ""));
		assertEquals("0", w.q("select c_status from tbt_notificationh where c_notificationnum = 'N1'"));
	}

	@Test
	public void coOrderBecomesAContractAndIsLockedInCO() throws Exception {
		// A local HTTP server on its own port receives the order sync; the cotrade.url property
		// points the action at it.
		HttpStandIns co = new HttpStandIns(0, java.nio.file.Files.createTempDirectory("co").toFile(), 0, 0);
		String url = "http://localhost:" + co.getPort() + "/cotrade";
		System.setProperty("cotrade.url", url);
		try {
			String order = "<root><c_id>CO7</c_id><c_gesnam>Omega</c_gesnam><c_amt>70</c_amt></root>";
			assertEquals("true", w.call(A + "saveCOOrders", order));
			// Saving the same order id twice answers false the second time, so no duplicate order
			// is kept.
			assertEquals("false", w.call(A + "saveCOOrders", order));
			// The order list shows CO7 with its amount as 70.0000 and 1 in the last column.
			assertTrue(w.call(A + "getCOOrders", "").contains("<cell>CO7</cell><cell></cell><cell></cell><cell>Omega</cell><cell></cell><cell>70.0000</cell><cell>1</cell>"));
			assertEquals("true", w.call(A + "syncOrder&c_id=CO7", ""));
			// After syncOrder the server's state is read back to check that CO7 was marked 1
			// there.
			String state = java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(url + "/state"))
					.POST(java.net.http.HttpRequest.BodyPublishers.ofString("{}")).build(), java.net.http.HttpResponse.BodyHandlers.ofString()).body();
			assertTrue(state, state.contains("\"CO7\":\"1\""));
		} finally {
			// Stopping the server and clearing the property in finally keeps later tests from
			// sending to a closed port.
			co.stop();
			System.clearProperty("cotrade.url");
		}
	}
}

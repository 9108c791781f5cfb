/*
 * Covers order tracking on one ConWeb session whose module OrdTrack has two seeded tracking nodes.
 * The main test chooses nodes and writes their dates per contract and per contract line. It then
 * stores node notes and messages and checks the stored values. Two smaller tests post directly to
 * SelContractAction and the T0191 servlet. Each test makes its own contract through w.contract, so
 * rows do not clash.
 */
package belvemex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import salecontract.ConWeb;

/** Order tracking through OrderTrackAction, the contract selector SelContractAction and receipt verification's remarks (T0191). */
public class OrderTrackActionTest {
	private static ConWeb w;
	private static final String A = "OrderTrackAction.entweb?method=";

	@BeforeClass
	public static void start() throws Exception {
		w = new ConWeb();
		// Both nodes are open (c_openflg Y), so either can be chosen.
		w.sql("insert into ts_moddspqry (c_modnum,c_colnum,c_colcurnam,c_colenam,c_openflg) values ('OrdTrack','c_booking','订舱','Booking','Y'),"
				+ "('OrdTrack','c_inspect','验货','Inspection','Y')");
	}

	@AfterClass
	public static void stop() throws Exception {
		w.server.stop();
	}

	@Test
	public void nodesAreChosenAndContractsTrackedAtThem() throws Exception {
		String num = w.contract("ACME", "G1", "2", "10");
		// The new contract is set to status 2 directly in the table before tracking.
		w.sql("update tbt_salecontracth set c_status = '2' where c_contractnum = ?", num);
		w.call(A + "addCustomLink&c_colnums=c_booking,c_inspect", "");
		// The chosen nodes are listed with their order, so c_inspect appears second.
		assertTrue(w.call(A + "getCustomLink", "").contains("[\"c_inspect\",\"2\",\"验货\""));
		w.call(A + "delCustomLink&c_colnums=c_inspect", "");
		assertFalse(w.call(A + "getCustomLink", "").contains("c_inspect"));
		// Each item addresses a contract by rid and a node by cid.
		assertEquals("1", w.call(A + "doUpd", "<root><metadata name=\"grid1\"><item rid=\"" + num + "\" cid=\"c_booking\">2026-12-21</item>"
				+ "<item rid=\"" + num + "\" cid=\"c_inspect\">2026-12-23</item></metadata></root>"));
		String q = w.call(A + "doQuery", "");
		assertTrue(q, q.contains("<column id=\"c_booking\">订舱</column>") && q.contains("<cell>2026-12-21</cell></row>"));
		// Items are addressed by contract, order number and line seqno. An empty manunum gives row
		// ids like num||1.
		assertEquals("1", w.call(A + "doUpdByTrade", "<root><metadata name=\"grid1\"><item contractnum=\"" + num + "\" manunum=\"\" seqno=\"1\" lineName=\"c_booking\">"
				+ "2026-12-22</item><item contractnum=\"" + num + "\" manunum=\"\" seqno=\"1\" lineName=\"c_inspect\">2026-12-24</item></metadata></root>"));
		assertTrue(w.call(A + "doSearchByTrade", "").contains("<row id=\"" + num + "||1\"><cell>" + num + "</cell>"));
		assertTrue(w.call(A + "doSearchByTrade", "").contains("<cell>2026-12-22</cell></row>"));
		assertEquals("1", w.call(A + "saveCustomContent&contractnum=" + num + "&c_colnum=c_booking&percentage=50&time=2026-12-20&content=booked", ""));
		assertTrue(w.call(A + "getNodeMessagetByContract&contractnum=" + num + "&c_colnum=c_booking", "").contains("\"content\":\"booked\""));
		assertTrue(w.call(A + "getAllNewByCustom&contractnum=" + num, "").contains("\"percentage\":\"50\""));
		assertEquals("1", w.call(A + "sendAndSaveMsg&contractnum=" + num + "&userIds=" + belvemex.WebTestServer.USER + "&content=hurry", ""));
		// The message body is stored in ts_msg for the receiving user.
		assertEquals("hurry", w.q("select c_body from ts_msg where c_receiver = ?", belvemex.WebTestServer.USER));
		assertTrue(w.call(A + "getProductByContract&contractnum=" + num, "").contains("\"goonum\":\"G1\""));
		assertTrue(w.call(A + "TradeSearch&contractnum=" + num, "").contains("\"allCount\":\"1\""));
		// doUpdStat answers 0 for the tracked contract and 1 for the unknown NOPE.
		assertEquals("0", w.call(A + "doUpdStat&contractnum=" + num + "&stfnam=Tester&seq=2", ""));
		assertEquals("1", w.call(A + "doUpdStat&contractnum=NOPE&stfnam=Tester&seq=2", ""));
	}

	@Test
	public void contractSelectorListsContracts() throws Exception {
		String num = w.contract("Selector Co", "G1", "1", "1");
		String rows = w.server.post("/belvemex/SelContractAction.web?method=getAll&gesnam=Selector&pageCount=10", "text/xml", "").body();
		assertTrue(rows, rows.contains("<cell>" + num + "</cell>") && rows.contains("<cell>Selector Co</cell>"));
		// Splitting on <cell> yields one more part than there are cells, so 24 means 23 cells.
		assertEquals(24, rows.split("<cell>").length);
	}

	@Test
	public void verificationSavesTheContractRemark() throws Exception {
		String num = w.contract("Remark Co", "G1", "1", "1");
		// saveremark stores both the remark and the file name on the contract header.
		assertEquals("1", w.server.post("/servlet/T0191?act=saveremark&contractnum=" + num + "&remark=checked&filename=a.pdf", "text/xml", "").body().trim());
		assertEquals("checked", w.q("select c_remark from tbt_salecontracth where c_contractnum = ?", num));
		assertEquals("a.pdf", w.q("select c_filename from tbt_salecontracth where c_contractnum = ?", num));
	}
}

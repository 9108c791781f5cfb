/*
 * Drives quality inspections over one ConWeb session from ManuWeb.start, after seeding approved
 * orders PO9 and PO8 straight into the manufacture tables. One test takes a single-goods
 * inspection on PO8 through add, update, cancel, approval and deletion. The other checks on PO9
 * that inspected quantities per order line stay within the ordered quantity. It then sends an
 * inspection for approval as another user and reads the status and conclusion left behind. Each
 * test uses its own order, so their quantities do not mix.
 */
package belvemex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import manufacture.ManuWeb;
import salecontract.ConWeb;

/** Quality inspections through Inspection_Action, on the approved purchase orders PO9 (line 1: G1 8, line 2: G2 4) and PO8 (line 1: G2 4). */
public class Inspection_ActionTest {
	private static ConWeb w;
	private static final String A = "Inspection_Action.entweb?method=";

	@BeforeClass
	public static void start() throws Exception {
		w = ManuWeb.start();
		w.sql("insert into tbt_manufactureh (c_manunum,c_billtype,c_status,c_contractnum,c_splnum,c_splnam) values ('PO9','S','2','SC1','SP1','Supplier'),"
				+ "('PO8','S','2','SC1','SP1','Supplier')");
		w.sql("insert into tbt_manufactured (c_mununum,c_lineno,c_goonum,c_goonam,c_qty,c_price) values ('PO9',1,'G1','Cup',8,5),('PO9',2,'G2','Plate',4,8),"
				+ "('PO8',1,'G2','Plate',4,8)");
	}

	@AfterClass
	public static void stop() throws Exception {
		w.server.stop();
	}

	/**
	 * Asks whether sending qty of G1 on line seqno of PO9 fits within the order, counting other
	 * inspections. num names the inspection being edited; the answer is 1 when it fits and
	 * seqno:goonum when it does not.
	 */
	private static String send(String num, String seqno, String qty) throws Exception {
		return w.call(A + "checkSendqty&manunum=PO9&inspectionnum=" + num + "&sendData="
				+ ManuWeb.enc("[{\"goonum\":\"G1\",\"seqno\":\"" + seqno + "\",\"sendqty\":\"" + qty + "\"}]"), "");
	}

	@Test
	public void oneGoodsInspectionIsAddedChangedCancelledAndRemoved() throws Exception {
		// Removes the XML declaration so the form can be posted back as a body.
		String form = w.call(A + "toSal&manunum=PO8&goonum=G2&seqno=1", "").replaceAll("<\\?xml[^>]*>", "");
		String num = ManuWeb.item(form, "c_inspectionnum");
		// toSal proposes the line's full quantity, 4.
		assertEquals("4.0000", ManuWeb.item(form, "c_sendqty"));
		assertEquals("1", w.call(A + "doAdd", form));
		// Adding the same inspection number twice gives -1.
		assertEquals("-1", w.call(A + "doAdd", form));
		assertEquals("1", w.call(A + "doUpd&actionID=doUpd", form.replace("<item name=\"c_remark\"></item>", "<item name=\"c_remark\">scratched</item>")));
		assertEquals("scratched", ManuWeb.item(w.call(A + "toUpd&inspectionnum=" + num + "&manunum=PO8", ""), "c_remark"));
		assertTrue(w.call(A + "getAll&splnum=SP1&myPageCount=10", "").contains("<row id=\"" + num + "\">"));
		assertTrue(w.call(A + "getOrders&keyword=PO", "").contains("<row id=\"PO9\">"));
		w.call(A + "doCansel&inspectionnum=" + num, "");
		// After doCansel, approval answers 9 rather than 1.
		assertEquals("9", w.call(A + "doapprove&act=P&inspectionnum=" + num + "&flownum=F1&tacheseqno=1", ""));
		assertEquals("{\"result\":true}", w.call(A + "deleteOrder&inspectionnums=" + num, ""));
		// deleteOrder removes the header row entirely.
		assertEquals(null, w.q("select c_status from tbt_inspectionh where c_inspectionnum=?", num));
	}

	@Test
	public void sentQuantitiesStayWithinTheOrderAndApprovalSetsTheConclusion() throws Exception {
		String add = w.call(A + "toNewAdd&manunum=PO9&modNum=InspectN&inspectionnum=", "").replaceAll("<\\?xml[^>]*>", "");
		String num = ManuWeb.item(add, "inspectionnum");
		assertTrue(add, add.contains("<cell>G1</cell><cell>Cup</cell><cell>1</cell><cell>8.0000</cell>"));
		assertEquals("1", send(num, "1", "8"));
		assertEquals("1:G1", send(num, "1", "9"));
		assertEquals("1", w.call(A + "doNewAdd&modNum=InspectN", add.replace("<cell>8.0000</cell>", "<cell>5</cell>")
				.replace("<cell></cell><userdata", "<cell>1</cell><userdata")));
		// With 5 booked, another 4 for a new inspection exceeds 8. The saved inspection can still
		// be resized to 8, because its own 5 is not counted against it.
		assertEquals("1:G1", send("", "1", "4"));
		assertEquals("1", send(num, "1", "8"));
		String open = w.call(A + "getNewOrders&chk=G&keyword=PO9", "");
		assertTrue(open, open.contains("<cell>8.0000</cell><cell>3.0000</cell>") && !open.contains("<cell>G2</cell>"));
		String upd = w.call(A + "toNewUpd&inspectionnum=" + num + "&modNum=InspectN", "").replaceAll("<\\?xml[^>]*>", "");
		assertTrue(upd, upd.contains("<cell>G1</cell><cell>Cup</cell><cell>1</cell><cell>5.0000</cell><cell>1</cell>"));
		assertEquals("1", w.call(A + "doNewUpd&modNum=InspectN&actionID=doSave&flownum=F1&inspectionnum=" + num, upd));
		// Saving with a flow number sends the inspection for approval, leaving status 3.
		assertEquals("3", w.q("select c_status from tbt_inspectionh where c_inspectionnum=?", num));
		// Approval runs as boss, then the session switches back to tester.
		ManuWeb.as(w, "boss");
		assertTrue(w.call(A + "getNewapprove", "").contains("<row id=\"" + num + "\">"));
		assertEquals("1", w.call(A + "doapprove&act=P&inspectionnum=" + num + "&flownum=F1&tacheseqno=1&appdec=ok", ""));
		ManuWeb.as(w, "tester");
		assertEquals("2", w.q("select c_status from tbt_inspectionh where c_inspectionnum=?", num));
		// Approval sets status 2 and total conclusion 1.
		assertEquals("1", w.q("select c_totalconclusion from tbt_inspectionh where c_inspectionnum=?", num));
		assertTrue(w.call(A + "getNewAll&stat=2", "").contains("<row id=\"" + num + "\">"));
		// An approved inspection is not deleted.
		assertEquals("{\"result\":false}", w.call(A + "deleteOrder&inspectionnums=" + num, ""));
	}
}

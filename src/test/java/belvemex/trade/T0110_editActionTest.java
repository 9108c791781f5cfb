/*
 * Runs a production task through its web action: made from sales-contract lines and an expanded
 * bill of materials, saved, sent for approval, rejected, cancelled, recovered, approved and
 * deleted. The class shares one ConWeb from ManuWeb.start and adds a BOM rule in which each G1
 * needs 2 of G2, which the toBom check relies on. ManuWeb.as switches the acting user between the
 * approver and the tester, and the order of calls matters because each step depends on the status
 * left by the one before.
 */
package belvemex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import manufacture.ManuWeb;
import salecontract.ConWeb;

/** Production tasks through T0110_editAction. */
public class T0110_editActionTest {
	private static ConWeb w;
	private static final String A = "T0110_editAction.entweb?method=";

	@BeforeClass
	public static void start() throws Exception {
		w = ManuWeb.start();
		// Each G1 needs 2 G2, so one G1 in the task's grid expands to 2.0000 G2.
		w.sql("insert into tbn_matdemmar (c_motgoocod,c_songoocod,c_unitqty) values ('G1','G2',2)");
	}

	@AfterClass
	public static void stop() throws Exception {
		w.server.stop();
	}

	private static String status(String num) throws Exception {
		return w.q("select c_status from tbt_manufactureh where c_manunum=?", num);
	}

	@Test
	public void taskIsMadeFromContractApprovedAndCancelled() throws Exception {
		// A fresh task number is taken from the manunum item of the empty form.
		String num = ManuWeb.item(w.call(A + "toAdd", ""), "manunum");
		String sal = w.call(A + "toSal&contractnum=SC1&seqnos=1&manunum=" + num, "");
		assertTrue(sal, sal.contains("<item name=\"gesnam\">ACME</item>") && sal.contains("<cell>G1</cell><cell>Cup</cell><cell>10.0000</cell>")
				&& !sal.contains("<cell>G2</cell>"));
		String bom = w.call(A + "toBom", "<root><metadata category=\"grid\"><rows name=\"grid1\"><row id=\"1\"><cell>G1</cell><cell>1</cell></row></rows></metadata></root>");
		assertTrue(bom, bom.contains("<cell>1</cell><cell>G1</cell><cell>G2</cell><cell>Plate</cell><cell></cell><cell></cell><cell>2.0000</cell>"));
		// Joins the contract form, without its grid2 rows, to the BOM grid into one root so doAdd
		// gets both in one body.
		String doc = sal.replaceAll("<\\?xml[^>]*>|<metadata category=\"grid\"><rows name=\"grid2\">.*</metadata>", "").replace("</root>", "")
				+ bom.replaceAll("<\\?xml[^>]*>|</?root>", "") + "</root>";
		assertEquals("1", w.call(A + "doAdd", doc));
		// Adding the same task number again is refused with -1.
		assertEquals("-1", w.call(A + "doAdd", doc));
		String one = w.call(A + "toUpd&manunum=" + num, "");
		assertTrue(one, one.contains("<cell>1</cell><cell>0</cell><cell>1</cell><cell>N</cell><cell>G1</cell><cell>Cup</cell><cell>10.0000</cell><cell>5.0000</cell><cell>50.0000</cell>")
				&& one.contains("<cell>G1</cell><cell>G2</cell><cell>Plate</cell>"));
		assertEquals("", w.call(A + "toSeleProd&contractnum=SC1&seqnos=2", "").replaceAll(".*<head>.*</head>|</rows>.*", ""));
		assertTrue(w.call(A + "toListManuForXML&productnum=Cup", "").contains("<row id=\"" + num + "\">"));
		// Saving with flow F1 sends the task for approval, status 3, and the modify remark "check"
		// is kept as a change record.
		assertEquals("1", w.call(A + "doUpd&actionID=doSave&flownum=F1", one.replaceAll("<\\?xml[^>]*>", "").replace("<item name=\"modremark\"></item>",
				"<item name=\"modremark\">check</item>")));
		assertEquals("3", status(num));
		assertEquals("check", w.q("select c_content from tbt_modifyrec where c_billnum=?", num));
		ManuWeb.as(w, "boss");
		assertTrue(w.call(A + "getManufactureapprove", "").contains("<row id=\"" + num + "\">"));
		assertEquals("1", w.call(A + "doapprove&act=B&manunum=" + num + "&flownum=F1&tacheseqno=1&appdec=no", ""));
		assertEquals("1", status(num));
		w.call(A + "doCansel&manunum=" + num, "");
		// A cancelled task cannot be approved, so the call answers F; after recovering it, the
		// same approval gives status 2.
		assertEquals("F", w.call(A + "doapprove&act=P&manunum=" + num + "&flownum=F1&tacheseqno=1", ""));
		assertEquals("1", w.call(A + "doRecover&manunum=" + num + "&contractnum=SC1", ""));
		assertEquals("1", w.call(A + "doapprove&act=P&manunum=" + num + "&flownum=F1&tacheseqno=1", ""));
		assertEquals("2", status(num));
		ManuWeb.as(w, "tester");
		// Deleting the task also removes its BOM rows.
		w.call(A + "deleteManu&manunum=" + num, "");
		assertEquals("0", w.q("select count(*) from tbt_manufacturebom where c_manunum=?", num));
	}
}

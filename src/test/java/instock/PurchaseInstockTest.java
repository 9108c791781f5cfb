/*
 * Runs one purchase stock-in bill through T0125_editAction, from creating it for purchase order
 * PO1 to cancelling it. The steps depend on each other's data, so their order matters. The test
 * checks the action's replies, the stock row in tbs_stock and what is left to receive on the
 * order.
 */
package instock;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import arrangebill.BillTestBase;

/**
 * Purchase stock-in bills (instock.InstockBean) through T0125_editAction: a new bill takes what is left of a purchase order; saving and
 * approving it posts its quantities to the warehouse and makes it payable; cancelling undoes that.
 */
public class PurchaseInstockTest extends BillTestBase {
	private static String t0125(String query, String xml) throws Exception {
		// The body is posted as XML, and the reply is trimmed before comparing.
		return server.post("/belvemex/trade/T0125_editAction.entweb?" + query, "text/xml", xml).body().trim();
	}

	@Test
	public void purchaseInstock() throws Exception {
		seed("insert into tba_splcod (c_splnum, c_splnam) values ('SP1', 'Acme')");
		seed("insert into tbt_manufactureh (c_manunum, c_billtype, c_status, c_contractnum, c_splnum) values ('PO1', 'S', '2', 'C9', 'SP1')");
		seed("insert into tbt_manufactured (c_mununum, c_lineno, c_goonum, c_goonam, c_qty, c_price) values ('PO1', 1, 'K1', 'Knob', 100, 1.5)");
		String form = "<root><metadata name=\"form1\"><item name=\"seqnosw\"></item></metadata></root>";
		// toSal builds a new bill from PO1, prefilled with its supplier and its 100 × 1.5 = 150
		// line.
		String bill = t0125("method=toSal&manunum=PO1&seqnos=", form);
		has(bill, "<item name=\"splnam\">Acme</item>");
		has(bill, "<row id=\"1\"><cell>0</cell><cell>1</cell><cell>1</cell><cell>K1</cell><cell>Knob</cell><cell></cell><cell></cell>"
				+ "<cell>100.0000</cell><cell>1.5000</cell><cell>150.0000</cell>");
		// Set the bill number and warehouse, and receive only 60 of the 100, so the amount is 60 ×
		// 1.5 = 90.
		bill = bill.replace("<item name=\"instocknum\"></item>", "<item name=\"instocknum\">PI1</item>").replace("<item name=\"wahnum\"></item>",
				"<item name=\"wahnum\">W1</item>").replace("<cell>100.0000</cell><cell>1.5000</cell><cell>150.0000</cell>",
				"<cell>60</cell><cell>1.5</cell><cell>90</cell>");
		assertEquals("1", t0125("method=doAdd", bill));
		// Adding the same bill number again answers "-1".
		assertEquals("-1", t0125("method=doAdd", bill));
		has(t0125("method=toUpdmakeStock&chk=G&manunum=&splnam=&contractnum=&goonum=&goonam=&standard=&strwhere=", ""),
				"<cell>K1</cell><cell>Knob</cell><cell></cell><cell></cell><cell>100.0000</cell><cell>40.0000</cell>");
		has(t0125("method=toUpdmakeStock&chk=A&strwhere=C9", ""), "<row id=\"PO1\"><cell>PO1</cell><cell>C9</cell>");
		has(t0125("method=toUpdmakeStock&chk=A&strwhere=C8", ""), "<totalCount>0</totalCount>");
		String upd = t0125("method=toUpd&instocknum=PI1", "");
		// Saving the bill answers "2", puts 60 into W1's qualified stock and sets the stock-in
		// date.
		assertEquals("2", t0125("method=doUpd&actionID=doSave&flownum=F1&instockrandomnum=r1", upd));
		assertEquals("60/0", query("select cast(c_qty as int) || '/' || cast(c_disqty as int) from tbs_stock where c_wahnum = 'W1' and c_goonum = 'K1'"));
		assertEquals("1", query("select count(*) from tbt_instockh where c_instocknum = 'PI1' and c_indate is not null"));
		has(t0125("method=toListStockinForXML&pageCount=10&pageIndex=1", ""), "<row id=\"PI1\"><cell>PI1</cell>");
		assertEquals("N", t0125("method=doJudgeCansel&instocknum=PI1", ""));
		// Cancelling puts the stock back to 0/0, and the whole 100 is open on the order again.
		assertEquals("0", t0125("method=doCansel&instocknum=PI1&status=2&billtype=S", ""));
		assertEquals("0/0", query("select cast(c_qty as int) || '/' || cast(c_disqty as int) from tbs_stock where c_wahnum = 'W1' and c_goonum = 'K1'"));
		has(t0125("method=toUpdmakeStock&chk=G&manunum=&splnam=&contractnum=&goonum=&goonam=&standard=&strwhere=", ""),
				"<cell>100.0000</cell><cell>100.0000</cell>");
	}
}

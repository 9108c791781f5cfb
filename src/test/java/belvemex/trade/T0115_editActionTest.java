/*
 * Tests the purchase-order web action: Excel import, saving and reading back an order with lines,
 * fees and batches, moving it through approval and status changes, and ordering contract lines
 * only once. Orders share one ConWeb from ManuWeb.start. Every save sends the header as encoded
 * JSON in the json parameter and the grids as the XML built by body, so the two helpers are used
 * together for doAdd and doUpd.
 */
package belvemex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import manufacture.ManuWeb;
import salecontract.ConWeb;

/** Purchase orders through T0115_editAction. */
public class T0115_editActionTest {
	private static ConWeb w;
	private static final String A = "T0115_editAction.entweb?method=";
	/**
	 * Picture field names added to each line by ManuWeb.rows.
	 */
	private static final String[] PICS = { "filename_path", "filename", "picmark", "picmarkc", "personpic1", "personpic2", "pic", "pic_path" };

	@BeforeClass
	public static void start() throws Exception {
		w = ManuWeb.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		w.server.stop();
	}

	/**
	 * Header fields with exchange rate 7, so the RMB amount should be seven times the order
	 * amount.
	 */
	private static String json(String num, String contractnum) {
		return ManuWeb.enc("{\"c_manunum\":\"" + num + "\",\"c_contractnum\":\"" + contractnum + "\",\"c_filename\":\"\",\"c_splnum\":\"SP1\","
				+ "\"c_cursys\":\"USD\",\"c_exrate\":\"7\",\"c_exenum\":\"S001\",\"c_modremark\":\"\",\"c_ismsg\":\"N\"}");
	}

	//the order screen's body: other form, lines (contract line;part flag;goods;name;quantity;price;amount), a fee and a batch
	private static String body(String... lines) {
		// Every item of the other form is sent, empty except remark, so the read-back can find
		// "urgent".
		String other = "";
		for (String i : "ex1,ex2,ex10,ex13,mark,ex3,ex7,ex4,packing,remark,customterms1,customterms2,customterms3,customterms4,customterms5".split(","))
			other += "<item name=\"" + i + "\">" + (i.equals("remark") ? "urgent" : "") + "</item>";
		return "<root><metadata name=\"other-form\">" + other + "</metadata>" + ManuWeb.rows(lines, PICS) + "<metadata category=\"grid\"><rows name=\"grid5\">"
				+ "<row id=\"c_fee1\"><cell>c_fee1</cell><cell>f</cell><cell>12.5</cell></row></rows></metadata><metadata category=\"grid\"><rows name=\"grid6\">"
				+ "<row id=\"1\"><cell>1</cell><cell>0</cell><cell>G1</cell><cell>2026-01-10</cell><cell>3</cell><cell></cell><cell>first</cell></row></rows></metadata></root>";
	}

	/**
	 * Orders live in the same header table as production tasks, so status reads c_status there.
	 */
	private static String status(String num) throws Exception {
		return w.q("select c_status from tbt_manufactureh where c_manunum=?", num);
	}

	@Test
	public void excelLinesComeBackAsOrderRows() throws Exception {
		String[] cols = { "c_goonum", "c_qty", "c_price" };
		for (int i = 0; i < cols.length; i++)
			w.sql("insert into ts_moddspqry (c_modnum,c_colnum,c_dsplbl,c_qryord) values ('T0115_xls',?,'Y',?)", cols[i], String.valueOf(i + 1));
		// The quantity cell of the third row is "x", so the upload must fail and name cell B3.
		String f = w.server.uploadTmpFile("o.xls", ConWeb.xls(new String[][] { { "goods", "qty", "price" }, { "" }, { "G2", "x", "1" } }));
		assertEquals("<root>Excel中，以下单元格B3应该为数字类型，请校验Excel.</root>", w.call(A + "doupload&splnum=SP1&fileName=" + f, ""));
		f = w.server.uploadTmpFile("o.xls", ConWeb.xls(new String[][] { { "goods", "qty", "price" }, { "" }, { "G2", "3", "1.5" } }));
		String xml = w.call(A + "doupload&splnum=SP1&fileName=" + f, "");
		assertTrue(xml, xml.contains("<cell>G2</cell><cell>Plate</cell><cell>3</cell><cell>1.5</cell>"));
	}

	@Test
	public void orderIsSavedApprovedEndedAndRemoved() throws Exception {
		String num = ManuWeb.item(w.call(A + "toAdd", ""), "c_manunum");
		// Purchase order numbers start with CG.
		assertTrue(num, num.startsWith("CG"));
		assertEquals("1", w.call(A + "doAdd&json=" + json(num, "SC1"), body("1;N;G1;Cup;6;5;", ";N;G2;Plate;2;8;")));
		// The same number again is refused with -1.
		assertEquals("-1", w.call(A + "doAdd&json=" + json(num, "SC1"), body("1;N;G1;Cup;1;1;")));
		String one = w.call(A + "toUpd&manunum=" + num, "");
		assertTrue(one, one.contains("<item name=\"c_amt\">46.0000</item><item name=\"c_rmbamt\">322.0000</item>")
				&& one.contains("<row id=\"2\"><cell>2</cell><cell>0</cell><cell>2</cell><cell>N</cell><cell>G2</cell>") && one.contains("<item name=\"remark\">urgent</item>")
				&& one.contains("<cell>c_fee1</cell><cell>customfees1</cell><cell>12.5000</cell>") && one.contains("<cell>3</cell><cell></cell><cell>first</cell>"));
		assertTrue(w.call(A + "toListManuForXML&splnum=SP1&helpmarkd=Plate", "").contains("<row id=\"" + num + "\">"));
		// Saving with one 6×5 line cuts the amount to 30 and sends the order for approval, status
		// 3.
		assertEquals("1", w.call(A + "doUpd&actionID=doSave&flownum=F1&json=" + json(num, "SC1"), body("1;N;G1;Cup;6;5;")));
		assertEquals("3", status(num));
		assertEquals("30.0000", w.q("select c_amt from tbt_manufactureh where c_manunum=?", num));
		ManuWeb.as(w, "boss");
		assertTrue(w.call(A + "getNewapprove", "").contains("<row id=\"" + num + "\">"));
		// Approved by the boss, the order moves to status 2.
		assertEquals("1", w.call(A + "doapprove&act=P&manunum=" + num + "&flownum=F1&tacheseqno=1&appdec=ok", ""));
		ManuWeb.as(w, "tester");
		assertEquals("2", status(num));
		assertTrue(w.call(A + "toUpdtoManu&mod_id=T0115&chk=A", "").contains("<row id=\"" + num + "\">"));
		assertEquals("1", w.call(A + "doUpdPurchaseC", "<root><metadata name=\"grid1\"><item rid=\"" + num + "\" cid=\"c_sample\">sent</item></metadata></root>"));
		// The c_sample column must be registered for module PurchaseC before toUpdPurchaseC shows
		// the saved value.
		w.sql("insert into ts_moddspqry (c_modnum,c_colnum,c_colcurnam,c_dsplbl,c_qryord,c_openflg) values ('PurchaseC','c_sample','x','Y','1','Y')");
		assertTrue(w.call(A + "toUpdPurchaseC&manunum=" + num, "").contains("<row id=\"" + num + "\"><cell>" + num + "</cell><cell>sent</cell></row>"));
		// Cancel gives 0 and recover 1; ending execution gives 6 and recovering from there returns
		// to 2.
		w.call(A + "doCansel&manunum=" + num, "");
		assertEquals("0", status(num));
		w.call(A + "doRecover&manunum=" + num + "&contractnum=SC1", "");
		assertEquals("1", status(num));
		w.call(A + "doExecuteEnd&manunum=" + num, "");
		assertEquals("6", status(num));
		w.call(A + "doRecover&manunum=" + num, "");
		assertEquals("2", status(num));
		w.call(A + "deleteManu&manunum=" + num, "");
		// Deleting removes the lines, keyed by c_mununum, and the header, so status reads null.
		assertEquals("0", w.q("select count(*) from tbt_manufactured where c_mununum=?", num));
		assertEquals(null, status(num));
	}

	@Test
	public void contractLinesAreOrderedOnlyOnce() throws Exception {
		ManuWeb.contract(w, "SC2");
		// PO1 orders 6 of G1 from contract SC2.
		assertEquals("1", w.call(A + "doAdd&json=" + json("PO1", "SC2"), body("1;N;G1;Cup;6;5;")));
		String sal = w.call(A + "toSal&contractnum=SC2&splnum=SP1", "");
		// What remains of SC2 is offered as G1 4 at 5, amount 20, and G2 4 at 8, amount 32.
		assertTrue(sal, sal.contains("<cell>G1</cell><cell>Cup</cell><cell>4.0000</cell><cell>5.0000</cell><cell>20.0000</cell>")
				&& sal.contains("<cell>G2</cell><cell>Plate</cell><cell>4.0000</cell><cell>8.0000</cell><cell>32.0000</cell>"));
		assertEquals("2", w.call(A + "checkProductBySplnum&contractnum=SC2", ""));
		// Turning every 0 cell into Y picks all lines offered for the supplier.
		String pick = w.call(A + "toSeleProductBySplnum&contractnum=SC2", "").replace("<cell>0</cell>", "<cell>Y</cell>");
		String num = ManuWeb.item(pick.replace("userdata", "item"), "c_manunum");
		assertEquals("1", w.call(A + "addProductBySplnum&contractnum=SC2", pick));
		// Sending the same pick again answers with the already-made order number in brackets
		// instead of making a second order.
		assertEquals("[" + num + "]", w.call(A + "addProductBySplnum&contractnum=SC2", pick));
		// The new order's amount is the 20 plus 32 offered above.
		assertEquals("52.0000", w.q("select c_amt from tbt_manufactureh where c_manunum=?", num));
		assertEquals("0", w.call(A + "checkProductBySplnum&contractnum=SC2", ""));
		assertEquals("Y", w.call(A + "chkContractnum&contractnum=SC2", ""));
		w.call(A + "doCansel&manunum=PO1", "");
		// Cancelling PO1 frees its G1 quantity, so one line is counted again.
		assertEquals("1", w.call(A + "checkProductBySplnum&contractnum=SC2", ""));
	}
}

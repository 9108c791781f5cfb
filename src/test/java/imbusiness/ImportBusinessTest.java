/*
 * Drives the import trade screens over HTTP against one shared, logged-in test server, and checks
 * both the XML answers and the tenant database. Each test fetches a screen's blank or saved XML,
 * rewrites its items and grid rows with fill, and posts it back through call. It then reads lists,
 * remaining quantities and status columns with value or column. The contract and sale helpers
 * chain the documents: an approved contract feeds invoices and pick-up orders, and a confirmed
 * pick-up order feeds deliveries and receipts. The server and its data live for the whole class,
 * so each test uses its own document numbers and the tests can run in any order.
 */
package imbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import belvemex.WebTestServer;
import common.db.DBManipulation1;

import java.net.http.HttpResponse;
import java.util.ArrayList;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The import business actions through the webapp after a login: contracts, credits, invoices, pick-up orders, deliveries, receipts. */
public class ImportBusinessTest {
	/**
	 * Started once in start and stopped in stop; every helper reaches the webapp and the tenant
	 * database through it, so nothing may run before start.
	 */
	private static WebTestServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new WebTestServer();
		server.login();
		// Makes the logged-in user the staff of flow F1 of importflow, with step 1 approved by
		// boss and step 2 by chief; contract() with approve passes both steps, and the approval
		// test checks these pending approvers.
		String t = server.tenant();
		WebTestServer.update(t, "insert into tbt_tradeflowdetail (c_flowcode, c_flowname, c_flownum, c_stfnums) values ('importflow', 'Import', 'F1', ?)",
				WebTestServer.USER);
		WebTestServer.update(t, "insert into tbt_tradeflowsetting (c_flowcode, c_tacheseqno, c_tachename, c_appman, c_prompt, c_flownum)"
				+ " values ('importflow', 1, 'Manager', 'boss', '', 'F1'), ('importflow', 2, 'Director', 'chief', '', 'F1')");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * The query is appended after method=, so it starts with the method name and may add more
	 * parameters; any status other than 200 fails the test with the body as message, and the
	 * trimmed answer lets bare results such as 1 or -1 compare exactly.
	 */
	private static String call(String action, String query, String body) throws Exception {
		HttpResponse<String> r = server.post("/belvemex/" + action + ".entweb?method=" + query, "text/xml", body);
		assertEquals(r.body(), 200, r.statusCode());
		return r.body().trim();
	}

	private static String call(String action, String query) throws Exception {
		return call(action, query, "");
	}

	//表单xml中items(名称,值 成对)各项改值；rows非null时换掉grid的行(行id、各单元格)，前加lead个占位单元格
	private static String fill(String xml, String grid, int lead, String[][] rows, String... items) throws Exception {
		Document doc = DocumentHelper.parseText(xml);
		// Items come as name, value pairs, so an odd count throws; a name with no matching item
		// makes selectSingleNode return null and the cast call throws as well.
		for (int i = 0; i < items.length; i += 2)
			((Element) doc.selectSingleNode("//item[@name='" + items[i] + "']")).setText(items[i + 1]);
		// The grid is only looked up when rows are given, so callers that only change items pass
		// null for both.
		if (rows != null) {
			Element g = (Element) doc.selectSingleNode("//rows[@name='" + grid + "']");
			// Drops the template's rows so only the given rows are posted.
			g.clearContent();
			for (String[] r : rows) {
				// Worked example: lead 1 and row {1, G1, Bolt, M8, pcs, 100} give row id 1 with
				// cells 0, G1, Bolt, M8, pcs, 100, so the quantity is cell[6], as the first test
				// reads it back.
				Element row = g.addElement("row").addAttribute("id", r[0]);
				for (int j = 0; j < lead; j++)
					row.addElement("cell").setText("0");
				for (int j = 1; j < r.length; j++)
					row.addElement("cell").setText(r[j]);
				// Every row ends with empty pic and pic_path userdata, whatever the grid.
				row.addElement("userdata").addAttribute("name", "pic").setText("");
				row.addElement("userdata").addAttribute("name", "pic_path").setText("");
			}
		}
		return doc.asXML();
	}

	/**
	 * Gives the string value of the XPath; a path that matches nothing gives an empty string,
	 * which the tests use to assert that a row is absent.
	 */
	private static String value(String xml, String xpath) throws Exception {
		return DocumentHelper.parseText(xml).valueOf(xpath);
	}

	/**
	 * Opens a fresh connection per call, and the finally block closes it even when the query
	 * throws; the first column is cast to String, so callers read text columns.
	 */
	private static String column(String sql, Object... values) throws Exception {
		DBManipulation1 db = new DBManipulation1("usr", server.tenant());
		try {
			ArrayList rows = db.execSQL(sql, 1, values);
			return rows.isEmpty() ? null : (String) ((ArrayList) rows.get(0)).get(0);
		} finally {
			db.disConnect();
		}
	}

	//进口合同：产品行为 行号, 产品, 数量, 单价；approve时两级审批通过
	private static void contract(String num, boolean approve, String[]... goods) throws Exception {
		// Each goods entry is line no., product, quantity, unit price; with fill's one lead cell
		// the row becomes 0, product, "name " plus product, empty, pcs, quantity, price and two
		// empty cells, so the amount is left to the server.
		String[][] rows = new String[goods.length][];
		for (int i = 0; i < goods.length; i++)
			rows[i] = new String[] { goods[i][0], goods[i][1], "name " + goods[i][1], "", "pcs", goods[i][2], goods[i][3], "", "" };
		// Saved through doAdd with actionID=doSave, which sends the contract for approval: the
		// approval test sees status 2 right after this.
		assertEquals("1", call("ImportAction", "doAdd&actionID=doSave",
				fill(call("ImportAction", "toAdd"), "grid1", 1, rows, "contractnum", num, "splnum", "SP1", "splnam", "Acme", "cursys", "USD")));
		// Approving means a pass (act=P) at step 1 and then at step 2, in that order, matching
		// flow F1 as start set it up.
		for (int seq = 1; approve && seq <= 2; seq++)
			assertEquals("1", call("ImportAction", "doapprove&act=P&flownum=F1&appdec=ok&tacheseqno=" + seq + "&contractnum=" + num));
	}

	@Test
	public void importContractIsAddedReadChangedListedAndDeleted() throws Exception {
		// A new contract form with one goods line of 100 at 10 and a pack-terms item; toAdd
		// prefills stfnam from the logged-in user.
		String form = fill(call("ImportAction", "toAdd"), "grid1", 1, new String[][] { { "1", "G1", "Bolt", "M8", "pcs", "100", "10", "1000", "" } },
				"contractnum", "IM1", "splnum", "SP1", "splnam", "Acme", "totalamt", "1000", "packterms", "cartons");
		assertEquals("(tester)Tester", value(form, "//item[@name='stfnam']"));
		assertEquals("1", call("ImportAction", "doAdd", form));
		// The same number again gives -1, and so does an empty contract number.
		assertEquals("-1", call("ImportAction", "doAdd", form));
		assertEquals("-1", call("ImportAction", "doAdd", fill(form, null, 0, null, "contractnum", "")));
		String read = call("ImportAction", "toUpd&contractnum=IM1");
		assertEquals("cartons", value(read, "//metadata[@name='article-form']/item[@name='packterms']"));
		assertEquals("100", value(read, "//rows[@name='grid1']/row[@id='1']/cell[6]"));
		assertEquals("1", call("ImportAction", "doUpd", fill(read, null, 0, null, "splnam", "Acme AG")));
		// Filters the list by supplier name (space URL-encoded) and goods number; the row id is
		// the contract number.
		String list = call("ImportAction", "toUpdForContract&gesnam=Acme%20AG&goonum=G1");
		assertEquals("IM1", value(list, "//row/@id"));
		assertEquals("1", value(list, "//row/cell[8]"));
		// Registers column shipport of display class A for Import_edit; changeclsnum then answers
		// that column's caption as an item named after the column.
		WebTestServer.update(server.tenant(), "insert into ts_moddspqry (c_modnum, c_colnum, c_colcurnam, c_clsnum, c_ord) values ('Import_edit', 'shipport', 'Port', 'A', '1')");
		assertEquals("Port", value(call("ImportAction", "changeclsnum&clsnum=A&modNum=Import_edit"), "//item[@name='shipport']"));
		// After the delete, toUpd answers an empty root and the detail table keeps no rows for
		// IM1.
		call("ImportAction", "doDelete&rowId=IM1");
		assertEquals("<root></root>", call("ImportAction", "toUpd&contractnum=IM1"));
		assertEquals(null, column("select c_seqno from tbt_importd where c_contractnum = 'IM1'"));
	}

	@Test
	public void importApprovalGoesThroughEachStepAndBack() throws Exception {
		// 用户未登记进口流程时送审不存下合同，登记后可再送审
		WebTestServer.update(server.tenant(), "update tbt_tradeflowdetail set c_stfnums = 'nobody' where c_flowcode = 'importflow'");
		// Posted without call, so its status and answer go unchecked; only the missing header row
		// below is asserted.
		server.post("/belvemex/ImportAction.entweb?method=doAdd&actionID=doSave", "text/xml", fill(call("ImportAction", "toAdd"), null, 0, null, "contractnum", "IM2"));
		// Restores the user as staff so this test and later ones can send contracts for approval
		// again.
		WebTestServer.update(server.tenant(), "update tbt_tradeflowdetail set c_stfnums = ? where c_flowcode = 'importflow'", WebTestServer.USER);
		assertEquals(null, column("select c_status from tbt_importh where c_contractnum = 'IM2'"));
		contract("IM2", false, new String[] { "1", "G1", "5", "2" });
		// Status 2 while awaiting approval; a pending contract is not yet offered as a stock-in
		// source (toUpdmakeStock with billtype I), so the XPath finds nothing.
		assertEquals("2", column("select c_status from tbt_importh where c_contractnum = 'IM2'"));
		assertEquals("", value(call("T0125_editAction", "toUpdmakeStock&billtype=I"), "//row[@id='IM2']/@id"));
		assertEquals("boss", column("select c_pendingappman from tbt_tradeflowmove where c_billno = 'IM2' and c_tacheseqno = 1"));
		// After passing step 1 the status stays 2 and step 2 waits on chief.
		call("ImportAction", "doapprove&act=P&flownum=F1&tacheseqno=1&appdec=ok&contractnum=IM2");
		assertEquals("2", column("select c_status from tbt_importh where c_contractnum = 'IM2'"));
		assertEquals("chief", column("select c_pendingappman from tbt_tradeflowmove where c_billno = 'IM2' and c_tacheseqno = 2"));
		// Sending back (act=B) at step 2 sets status 4 and logs the decision text no.
		call("ImportAction", "doapprove&act=B&flownum=F1&tacheseqno=2&appdec=no&contractnum=IM2");
		assertEquals("4", column("select c_status from tbt_importh where c_contractnum = 'IM2'"));
		assertEquals("审批退回", column("select max(c_title) from tbt_importlog where c_contractnum = 'IM2' and c_content = 'no'"));
		// Passing step 2 finishes the flow: status 3, and only now is the contract listed as a
		// stock-in source.
		call("ImportAction", "doapprove&act=P&flownum=F1&tacheseqno=2&appdec=ok&contractnum=IM2");
		assertEquals("3", column("select c_status from tbt_importh where c_contractnum = 'IM2'"));
		assertEquals("IM2", value(call("T0125_editAction", "toUpdmakeStock&billtype=I"), "//row[@id='IM2']/@id"));
		// Cancelling answers 1, and the contract then shows up under stat=0.
		assertEquals("1", call("ImportAction", "doCansel&contractnum=IM2"));
		assertEquals("IM2", value(call("ImportAction", "toUpdForContract&stat=0"), "//row/@id"));
	}

	@Test
	public void creditIsAddedConfirmedCancelledAndDeleted() throws Exception {
		// Letter of credit LC1 with one grid line: lead cell 0, contract IM9, USD, 1500; the
		// contract number is therefore cell[2] when read back.
		String form = fill(call("CreditAction", "toAdd"), "grid1", 1, new String[][] { { "1", "IM9", "USD", "1500", "" } }, "creditnum", "LC1",
				"bank", "BOC", "credit", "1500", "lastdate", "2030-01-31");
		assertEquals("1", call("CreditAction", "doAdd", form));
		assertEquals("-1", call("CreditAction", "doAdd", form));
		String read = call("CreditAction", "toUpd&creditnum=LC1");
		assertEquals("2030-01-31", value(read, "//item[@name='lastdate']"));
		assertEquals("IM9", value(read, "//row[@id='1']/cell[2]"));
		// The update saves with actionID=doSave; the list with stat=2 and a helpmark matching the
		// new bank then finds LC1.
		assertEquals("1", call("CreditAction", "doUpd&actionID=doSave", fill(read, null, 0, null, "bank", "ICBC")));
		assertEquals("LC1", value(call("CreditAction", "toUpdForCredit&stat=2&helpmark=ICBC"), "//row/@id"));
		// Cancelling resets the header status to 0.
		assertEquals("1", call("CreditAction", "doCansel&creditnum=LC1"));
		assertEquals("0", column("select c_status from tbt_credith where c_creditnum = 'LC1'"));
		call("CreditAction", "doDelete&rowId=LC1");
		assertEquals("<root></root>", call("CreditAction", "toUpd&creditnum=LC1"));
	}

	@Test
	public void invoiceTakesWhatIsLeftOfTheContract() throws Exception {
		contract("IM3", true, new String[] { "1", "G1", "100", "10" }, new String[] { "2", "G2", "50", "4" });
		String form = call("InvoiceAction", "toSal&contractnum=IM3&seqnos=1&invoicenum=INV1");
		assertEquals("1000", value(form, "//rows[@name='oGrid']/row[@id='1']/cell[9]"));
		form = fill(form, "oGrid", 1, new String[][] { { "1", "1", "G1", "Bolt", "", "pcs", "40", "10", "400", "" } });
		form = fill(form, "oGridbg", 1, new String[][] { { "1", "INS", "Insurance", "P-1", "2030-01-01", "12", "" } });
		assertEquals("1", call("InvoiceAction", "doAdd", form));
		assertEquals("-1", call("InvoiceAction", "doAdd", form));
		String left = call("InvoiceAction", "toUpdToContract");
		assertEquals("60", value(left, "//row[@id='IM3_1']/cell[8]"));
		assertEquals("50", value(left, "//row[@id='IM3_2']/cell[8]"));
		// A new invoice is offered 60 x 10 = 600, while INV1 itself still sees 1000 because its
		// own 40 count as available to it.
		assertEquals("600", value(call("InvoiceAction", "toSal&contractnum=IM3&invoicenum=INV2"), "//row[@id='1']/cell[9]"));
		assertEquals("1000", value(call("InvoiceAction", "toSal&contractnum=IM3&invoicenum=INV1"), "//row[@id='1']/cell[9]"));
		// doCover with type INS answers the insurance row, with the policy number in cell[4].
		assertEquals("P-1", value(call("InvoiceAction", "doCover&invoicenum=INV1&type=INS"), "//row/cell[4]"));
		String read = call("InvoiceAction", "toUpd&invoicenum=INV1");
		assertEquals("1", call("InvoiceAction", "doUpd", fill(read, null, 0, null, "shipname", "MSC Anna")));
		assertEquals("INV1", value(call("InvoiceAction", "toUpdForInvoice&contractnum=IM3&helpmark=INV"), "//row/@id"));
		assertEquals("1", call("InvoiceAction", "doCansel&invoicenum=INV1"));
		assertEquals("100", value(call("InvoiceAction", "toUpdToContract"), "//row[@id='IM3_1']/cell[8]"));
		call("InvoiceAction", "doDelete&rowId=INV1");
		assertEquals("<root></root>", call("InvoiceAction", "toUpd&invoicenum=INV1"));
	}

	//已确认的提货单num：合同contract的行1取30、行2取50
	private static void sale(String num, String contract) throws Exception {
		String form = fill(call("SaleAction", "toSal&contractnum=" + contract + "&manunum=" + num), "grid1", 1, new String[][] {
				{ "1", "1", "G1", "Bolt", "", "pcs", "30", "10", "300", "" }, { "2", "2", "G2", "Nut", "", "pcs", "50", "4", "200", "" } });
		assertEquals("1", call("SaleAction", "doAdd", form));
		// Saving the read-back bill with actionID=doSave and a modremark confirms it (status 2)
		// and records the remark in tbt_modifyrec, as the pick-up test checks.
		assertEquals("1", call("SaleAction", "doUpd&actionID=doSave", fill(call("SaleAction", "toUpd&manunum=" + num), null, 0, null,
				"deladd", "Dock 4", "modremark", "dock changed")));
	}

	@Test
	public void pickUpOrderTakesWhatIsLeftOfAnApprovedContract() throws Exception {
		// IM4 is never approved, so none of its lines is offered for pick-up.
		contract("IM4", false, new String[] { "1", "G1", "10", "3" });
		assertEquals("", value(call("SaleAction", "toUpdtoManu"), "//row[starts-with(@id,'IM4')]/@id"));
		contract("IM5", true, new String[] { "1", "G1", "100", "10" }, new String[] { "2", "G2", "50", "4" });
		// chkContractnum answers Y for an existing contract and N otherwise.
		assertEquals("Y", call("SaleAction", "chkContractnum&contractnum=IM5"));
		assertEquals("N", call("SaleAction", "chkContractnum&contractnum=NONE"));
		assertEquals("Acme", value(call("SaleAction", "toSal&contractnum=IM5&manunum=SA1"), "//item[@name='splnam']"));
		sale("SA1", "IM5");
		// Posting an existing bill again is refused with -1.
		assertEquals("-1", call("SaleAction", "doAdd", call("SaleAction", "toUpd&manunum=SA1")));
		assertEquals("70", value(call("SaleAction", "toSeleProduct&contractnum=IM5"), "//row[@id='1']/cell[7]"));
		assertEquals("", value(call("SaleAction", "toSeleProduct&contractnum=IM5"), "//row[@id='2']/@id"));
		assertEquals("50", value(call("SaleAction", "toSeleProduct&contractnum=IM5&billnum=SA1"), "//row[@id='2']/cell[7]"));
		assertEquals("2", column("select c_status from tbt_imsaleh where c_manunum = 'SA1'"));
		assertEquals("dock changed", column("select c_content from tbt_modifyrec where c_billnum = 'SA1' and c_style = 'Sale'"));
		assertEquals("SA1", value(call("SaleAction", "toListManuForXML&stat=2&splnam=Acme"), "//row/@id"));
		// Answers 1 while no line of SA1 has been delivered; after a delivery it answers the
		// quoted goods numbers instead.
		assertEquals("1", call("SaleAction", "chkDetilnum&manunum=SA1"));
		assertEquals("1", call("SaleAction", "doCansel&manunum=SA1"));
		assertEquals("100", value(call("SaleAction", "toUpdtoManu"), "//row[@id='IM5_1']/cell[8]"));
		call("SaleAction", "deleteManu&manunum=SA1");
		assertEquals("<root></root>", call("SaleAction", "toUpd&manunum=SA1"));
	}

	@Test
	public void deliveryTakesWhatIsLeftOfAConfirmedPickUpOrder() throws Exception {
		contract("IM6", true, new String[] { "1", "G1", "100", "10" }, new String[] { "2", "G2", "50", "4" });
		sale("SA2", "IM6");
		String delivery = call("DeliveryAction", "toSal&manunum=SA2&seqnos=1");
		assertEquals("300", value(delivery, "//row[@id='1']/cell[9]"));
		// Delivery DN1 takes 20 of that line (200) for customer Client.
		delivery = fill(delivery, "grid1", 1, new String[][] { { "1", "1", "G1", "Bolt", "", "pcs", "20", "10", "200", "" } }, "deliverynum", "DN1",
				"gesnam", "Client");
		assertEquals("1", call("DeliveryAction", "doAdd", delivery));
		assertEquals("-1", call("DeliveryAction", "doAdd", delivery));
		assertEquals("10", value(call("DeliveryAction", "toUpdmakeStock&strwhere=SA2"), "//row[@id='SA2_1']/cell[8]"));
		// Once a line is delivered, chkDetilnum answers its goods number in quotes rather than 1.
		assertEquals("'G1'", call("SaleAction", "chkDetilnum&manunum=SA2"));
		assertEquals("1", call("DeliveryAction", "doUpd&actionID=doSave", fill(call("DeliveryAction", "toUpd&deliverynum=DN1"), null, 0, null, "area", "N")));
		assertEquals("DN1", value(call("DeliveryAction", "toListStockinForXML&stat=2&gesnam=Client"), "//row/@id"));
		// Cancelling gives the 20 back, so 30 are left again.
		assertEquals("1", call("DeliveryAction", "doCansel&deliverynum=DN1"));
		assertEquals("30", value(call("DeliveryAction", "toUpdmakeStock"), "//row[@id='SA2_1']/cell[8]"));
		call("DeliveryAction", "deleteInstock&deliverynum=DN1");
		assertEquals("<root></root>", call("DeliveryAction", "toUpd&deliverynum=DN1"));
	}

	@Test
	public void receiptIsNumberedAndTakesWhatIsLeftOfAConfirmedPickUpOrder() throws Exception {
		contract("IM7", true, new String[] { "1", "G1", "100", "10" }, new String[] { "2", "G2", "50", "4" });
		sale("SA3", "IM7");
		// Suppliers with confirmed pick-up orders are listed by supplier number, with the name in
		// cell 2.
		assertEquals("Acme", value(call("IntodepotAction", "toManuList"), "//row[@id='SP1']/cell[2]"));
		assertTrue(call("IntodepotAction", "getManu&splnum=SP1").contains("<row id=\"SA3\">"));
		// With receipt numbers 41 and A99 already present, toAdd proposes 42, one above the
		// largest numeric number; A99 does not count.
		WebTestServer.update(server.tenant(), "insert into tbt_intodepoth (c_intodepotnum, c_status) values ('41', '1'), ('A99', '1')");
		String receipt = call("IntodepotAction", "toAdd");
		assertEquals("42", value(receipt, "//item[@name='intodepotnum']"));
		receipt = fill(receipt, "grid1", 2, new String[][] { { "1", "SA3", "2", "G2", "Nut", "pcs", "50", "" } }, "splnum", "SP1");
		assertEquals("1", call("IntodepotAction", "doAdd", receipt));
		assertEquals("-1", call("IntodepotAction", "doAdd", receipt));
		assertEquals("0", value(call("IntodepotAction", "getOneManu&manunum=SA3&seqno=2"), "//row/cell[8]"));
		assertEquals("'G2'", call("SaleAction", "chkDetilnum&manunum=SA3"));
		assertEquals("1", call("IntodepotAction", "doUpd", fill(call("IntodepotAction", "toUpd&intodepotnum=42"), null, 0, null, "remark", "checked")));
		assertEquals("checked", column("select c_remark from tbt_intodepoth where c_intodepotnum = '42'"));
		assertTrue(call("IntodepotAction", "getAll").contains("<row id=\"42\">"));
		assertEquals("1", call("IntodepotAction", "doCansel&intodepotnum=42"));
		assertTrue(!call("IntodepotAction", "getAll").contains("<row id=\"42\">"));
		assertEquals("50", value(call("IntodepotAction", "getOneManu&manunum=SA3&seqno=2"), "//row/cell[8]"));
	}
}

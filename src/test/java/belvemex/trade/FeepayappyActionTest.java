/*
 * Drives the fee-payment action end to end through one shared PayWeb instance, sending form and
 * grid XML bodies and then checking both the replies and the rows left in the database. Requests
 * are numbered, saved, sent for approval, approved, paid in full and refunded against a receipt
 * register. Other tests cancel and delete requests, allot a receipt register to sale contracts and
 * settle it, handle other fees, import a bank statement sheet and filter payment-request lists.
 * The server is started once before all tests and stopped after the last.
 */
package belvemex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.dom4j.Document;
import org.dom4j.Node;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import belvemex.WebTestServer;
import payment.PayWeb;

/** Fee payment requests, other fees, receipt registers and the bank statement import through FeepayappyAction. */
public class FeepayappyActionTest {
	/**
	 * Created once in start and shared by every test; stop shuts down its server field.
	 */
	private static PayWeb w;
	/**
	 * Action path prefix; each call appends the method name and any further query parameters.
	 */
	private static final String A = "FeepayappyAction.entweb?method=";

	@BeforeClass
	public static void start() throws Exception {
		w = new PayWeb();
	}

	@AfterClass
	public static void stop() throws Exception {
		w.server.stop();
	}

	/**
	 * Reads the text of a named item in the form metadata of a reply; if the item is absent,
	 * selectSingleNode gives null and getText throws a NullPointerException.
	 */
	private static String item(Document d, String name) {
		return d.selectSingleNode("//metadata[@category='form']/item[@name='" + name + "']").getText();
	}

	//申请单：单号、金额、人民币金额及费用行(费用,金额)
	private static String request(String num, String payamt, String rmbamt, String... lines) {
		// Row ids are the pair index i, so fee lines get ids 0, 2, 4 and so on, which is why the
		// second line, doc, is later read back from row id 2; an odd-length lines array runs past
		// its end at lines[i + 1].
		String rows = "";
		for (int i = 0; i < lines.length; i += 2)
			rows += "<row id=\"" + i + "\"><cell>0</cell><cell>" + lines[i] + "</cell><cell>" + lines[i + 1] + "</cell><cell></cell></row>";
		// Apart from the number, the amounts and the lines, everything is fixed, including
		// currency USD at rate 7, so 100 USD goes with 700 RMB.
		return "<root><metadata category=\"form\"><item name=\"paymentbillnum\">" + num + "</item><item name=\"applydate\">2030-01-02</item>"
				+ "<item name=\"gatheringnam\">Acme Freight</item><item name=\"cursys\">USD</item><item name=\"exrate\">7</item><item name=\"payamt\">" + payamt
				+ "</item><item name=\"rmbamt\">" + rmbamt + "</item></metadata><metadata category=\"grid\"><rows name=\"grid1\">" + rows + "</rows></metadata></root>";
	}

	/**
	 * Adds an RMB receipt register for the customer number with the given amount and real amount,
	 * then takes the highest list number in tbt_gathering_m as the new register, relying on new
	 * numbers sorting last.
	 */
	private static String register(String gesnum, String amt, String realamt) throws Exception {
		w.call(A + "doAddRegister&gadate=2030-01-02&cursys=RMB&gesnum=" + gesnum + "&amt=" + amt + "&realamt=" + realamt, "");
		return w.q("select max(c_listno) from tbt_gathering_m");
	}

	@Test
	public void feeRequestIsNumberedSavedApprovedPaidAndRefunded() throws Exception {
		// Today's date as yyyyMMdd, the middle part of every generated request number.
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String num = item(w.xml(A + "toAdd"), "paymentbillnum");
		// The proposed number is FK, the eight date digits and a three-digit sequence.
		assertTrue(num, num.matches("FK" + day + "\\d{3}"));
		// The two fee lines, 80 and 20, add up to the payment amount of 100.
		assertEquals("1", w.call(A + "doAdd", request(num, "100", "700", "freight", "80", "doc", "20")));
		// 单号重复：-1，也不留下空单
		assertEquals("-1", w.call(A + "doAdd", request(num, "1", "1")));
		// The count covers the whole table, so it expects no other request row besides num to
		// exist when this runs.
		assertEquals("0", w.q("select count(*) from tbt_feepayment where c_paymentbillnum is null or c_paymentbillnum<>?", num));
		// substring(10) skips FK and the date to leave the sequence; after saving sequence 007,
		// toAdd must offer 008, so a saved number is used up.
		assertEquals(String.format("FK%s%03d", day, Integer.parseInt(num.substring(10)) + 1), item(w.xml(A + "toAdd"), "paymentbillnum"));

		Document d = w.xml(A + "toUpd&paymentbillnum=" + num);
		// The amount comes back scaled to four decimals.
		assertEquals("100.0000", item(d, "payamt"));
		assertEquals("doc", d.selectSingleNode("//rows[@name='grid1']/row[@id='2']/cell[2]").getText());

		// 送审：申请人是第1环节审批人，转到第2环节(boss)
		assertEquals("1", w.call(A + "doUpd&actionID=doSave&paymentbillnum=" + num, request(num, "120", "840", "freight", "120")));
		// Status 3 follows submission; the open flow step is the row whose appstatus is still
		// null.
		assertEquals("3", w.q("select c_status from tbt_feepayment where c_paymentbillnum=?", num));
		assertEquals("boss", w.q("select c_pendingappman from tbt_tradeflowmove where c_billno=? and c_appstatus is null", num));
		// The resubmitted form has one fee line and one detail row remains, so saving replaces the
		// earlier two lines rather than adding to them.
		assertEquals("1", w.q("select count(*) from tbt_feepaymentd where c_paymentbillnum=?", num));
		// Once submitted, a further plain update is refused with -1.
		assertEquals("-1", w.call(A + "doUpd&paymentbillnum=" + num, request(num, "1", "1")));
		// With the pending step held by boss, the request is absent from the list toApproval
		// returns here.
		assertFalse(w.call(A + "toApproval", "").contains(num));

		// Approving step 2 of flow F1 sets status 2, and the request then appears, keyed by its
		// number, among the rows awaiting fee confirmation.
		assertEquals("1", w.call(A + "doapprove&act=P&flownum=F1&tacheseqno=2&paymentbillnum=" + num, ""));
		assertEquals("2", w.q("select c_status from tbt_feepayment where c_paymentbillnum=?", num));
		assertTrue(w.call(A + "tofeeConfirm", "").contains("<row id=\"" + num + "\">"));

		// Paying in full sets status 5 and fills the paid columns: 120 USD and 840 RMB, that is
		// 120 × rate 7.
		w.call(A + "doAllApply&paymentbillnum=" + num, "");
		// The + operators join the columns as text in SQL, so several values are checked in one
		// assertion.
		assertEquals("5|120.0000|840.0000", w.q("select c_status+'|'+cast(c_paidamt as varchar)+'|'+cast(c_paidrmbamt as varchar) from tbt_feepayment"
				+ " where c_paymentbillnum=?", num));

		// 退款作为到款登记收到
		String listno = register("", "50", "50");
		// Linking the 50 refund register returns 1 the first time and 0 when the same register is
		// linked again.
		assertEquals("1", w.call(A + "dopayBackG&type=A&checknum=" + num + "&listno=" + listno, ""));
		assertEquals("0", w.call(A + "dopayBackG&type=A&checknum=" + num + "&listno=" + listno, ""));
		// The request moves to status 6 with 50 refunded, and the register moves to status 5.
		assertEquals("6|50.0000", w.q("select c_status+'|'+cast(c_backamt as varchar) from tbt_feepayment where c_paymentbillnum=?", num));
		assertEquals("5", w.q("select c_status from tbt_gathering_m where c_listno=?", listno));
	}

	@Test
	public void feeRequestIsCancelledRecoveredAndDeleted() throws Exception {
		String num = item(w.xml(A + "toAdd"), "paymentbillnum");
		w.call(A + "doAdd", request(num, "10", "70", "fee", "10"));
		// Cancelling a known request returns 1 and an unknown number returns -1; the cancelled
		// request keeps its row with status 0.
		assertEquals("1", w.call(A + "doCansel&paymentbillnum=" + num, ""));
		assertEquals("-1", w.call(A + "doCansel&paymentbillnum=none", ""));
		assertEquals("0", w.q("select c_status from tbt_feepayment where c_paymentbillnum=?", num));
		// 终止只对审批中或已审批的申请
		w.call(A + "doBack&paymentbillnum=" + num, "");
		assertEquals("0", w.q("select c_status from tbt_feepayment where c_paymentbillnum=?", num));
		// Recovering a cancelled request brings it back to status 1.
		w.call(A + "doRecover&paymentbillnum=" + num, "");
		assertEquals("1", w.q("select c_status from tbt_feepayment where c_paymentbillnum=?", num));
		// Deleting by rowId removes the header, so the status query finds nothing, and removes its
		// detail lines with it.
		w.call(A + "doDelete&rowId=" + num, "");
		assertEquals(null, w.q("select c_status from tbt_feepayment where c_paymentbillnum=?", num));
		assertEquals("0", w.q("select count(*) from tbt_feepaymentd where c_paymentbillnum=?", num));
	}

	@Test
	public void receiptAllotmentSettlesContracts() throws Exception {
		// C1是欧元合同(汇率7.8)：分摊、未收与收款均以合同币种计
		w.sql("insert into tbt_salecontracth (c_contractnum,c_status,c_gesnum,c_cursys,c_exchangerate,c_amt,c_rmbamt,c_retamt) values "
				+ "('C1','2','G1','EUR',7.8,800,6240,0),('C2','2','G1','RMB',1,500,500,0)");
		// The register receives 1000 with a real amount of 990, in RMB.
		String listno = register("G1", "1000", "990");
		assertTrue(w.call(A + "getSelectGesnum&gesnum=G1", "").contains("<row id=\"C1\"><cell>C1</cell><cell>P</cell><cell>C1</cell><cell></cell><cell>EUR</cell>"
				+ "<cell>800.0000</cell>"));
		// The last cell of each contract row holds the amount allotted to it; c1 leaves that cell
		// open.
		String grid = "<root><metadata category=\"grid\"><rows name=\"grid2\">%s</rows></metadata></root>";
		String c1 = "<row id=\"1\"><cell/><cell>P</cell><cell>C1</cell><cell></cell><cell>EUR</cell><cell>800</cell><cell>%s</cell></row>";
		String c2 = "<row id=\"2\"><cell/><cell>P</cell><cell>C2</cell><cell></cell><cell>RMB</cell><cell>500</cell><cell>300</cell></row>";
		String upd = A + "doRegisterUpd&gesnum=G1&gesnam=Buyer&listno=" + listno;
		// 700 + 300 = 1000 is refused with the message that the allotted total exceeds the
		// received amount, while 600 + 300 = 900 is accepted on the next call.
		assertEquals("分摊金额合计大于到款金额", w.call(upd, String.format(grid, String.format(c1, "700") + c2)));
		assertEquals("1", w.call(upd, String.format(grid, String.format(c1, "600") + c2)));
		// Saving the allotment sets register status 3.
		assertEquals("3", w.q("select c_status from tbt_gathering_m where c_listno=?", listno));
		// The register cannot be deleted at this stage (0); the same call returns 1 once the
		// allotment has been returned and the settlement cleared.
		assertEquals("0", w.call(A + "doDelitem&listno=" + listno, ""));
		// Approval writes each allotment into the contract's received amount: 600 EUR on C1 and
		// 300 on C2.
		assertEquals("1", w.call(A + "doRegisterApprove&gesnum=G1&gesnam=Buyer&listno=" + listno, String.format(grid, String.format(c1, "600") + c2)));
		assertEquals("600.0000", w.q("select c_retamt from tbt_salecontracth where c_contractnum='C1'"));
		assertEquals("300.0000", w.q("select c_retamt from tbt_salecontracth where c_contractnum='C2'"));
		assertEquals("[{\"contractnum\":\"C1\",\"amt\":\"800.0000\",\"retamt\":\"600.0000\"}]", w.call(A + "getAmtRetamt&contractnum=C1", ""));
		// 合同收款情况以人民币计：已收600欧元折4680
		assertTrue(w.call("T0105_editAction.entweb?method=showTradeGain", "").contains("<cell>6240.0000</cell><cell>4680.0000</cell><cell>1560.0000</cell>"));
		// The approved register is listed under status 5.
		assertTrue(w.call(A + "getGatheringmXml&status=5", "").contains("<row id=\"" + listno + "\">"));
		// 合同C1只余200未收
		String other = register("G1", "300", "300");
		// Allotting 300 when C1 has 200 open is answered with a message that starts with the
		// advance-receipt part for contract C1.
		assertTrue(w.call(A + "doRegisterUpd&gesnum=G1&listno=" + other, String.format(grid, String.format(c1, "300"))).startsWith("预收款部分:合同C1"));
		// Returning the first register's allotment takes C1's received amount back to zero.
		assertEquals("1", w.call(A + "doRegisterReturn&listno=" + listno, ""));
		assertEquals("0.0000", w.q("select c_retamt from tbt_salecontracth where c_contractnum='C1'"));
		// 结算情况
		assertEquals("true", w.call(A + "doGatheringDate&listno=" + listno + "&exrt=1&settlamt=990&analyse=a&settdate=2030-01-05", ""));
		assertTrue(w.call(A + "doSettlement&listno=" + listno, "").contains("\"settlamt\":\"990.0000\""));
		assertEquals("1", w.call(A + "doDelitem2&listno=" + listno, ""));
		// Clearing the settlement leaves the settled amount column empty.
		assertEquals("", w.q("select c_settlamt from tbt_gathering_m where c_listno=?", listno));
		assertEquals("1", w.call(A + "doDelitem&listno=" + listno, ""));
		// Deleting the register also removes its rows in tbt_gathering.
		assertEquals("0", w.q("select count(*) from tbt_gathering where c_listno=?", listno));
	}

	@Test
	public void otherFeeIsSavedConfirmedAndRemoved() throws Exception {
		// toAddother proposes the fee number and the staff name that the saved form sends back.
		Document d = w.xml(A + "toAddother");
		String feeno = item(d, "feeno");
		String form = "<root><metadata name=\"form1\"><item name=\"feeno\">" + feeno + "</item><item name=\"stfnam\">" + item(d, "stfnam") + "</item>"
				+ "<item name=\"subdate\">2030-01-02</item><item name=\"operator\">T</item><item name=\"gesnum\">G9</item><item name=\"gesnam\">Buyer</item>"
				+ "<item name=\"amt\">300</item><item name=\"realamt\">300</item><item name=\"cursys\">RMB</item><item name=\"exrate\">1</item>"
				+ "<item name=\"contractnum\"></item><item name=\"shipmentnum\"></item><item name=\"remark\"></item></metadata><metadata category=\"grid\">"
				+ "<rows name=\"grid1\"><row id=\"1\"><cell>0</cell><cell>1</cell><cell>inspection</cell><cell>300</cell><cell></cell></row></rows></metadata></root>";
		assertEquals("1", w.call(A + "doAddother", form));
		// The saved fee records the logged-in staff number, not a value taken from the form.
		assertEquals(WebTestServer.STAFF, w.q("select c_stfnum from tbt_feescharge where c_feeno=?", feeno));
		// Confirming sets status 4.
		assertEquals("1", w.call(A + "toConfirm&act=toUpd", form));
		assertEquals("4", w.q("select c_status from tbt_feescharge where c_feeno=?", feeno));
		assertEquals("inspection", w.xml(A + "toUpdother&feeno=" + feeno).selectSingleNode("//rows[@name='grid1']/row/cell[3]").getText());
		// The fee is listed for customer G9.
		assertTrue(w.call(A + "toUpdForfeesCharge&gesnum=G9", "").contains("<row id=\"" + feeno + "\">"));
		w.call(A + "doDisother&feeno=" + feeno, "");
		// Disusing the fee sets status 0.
		assertEquals("0", w.q("select c_status from tbt_feescharge where c_feeno=?", feeno));
		w.call(A + "doDeleteOther&rowId=" + feeno, "");
		// Deleting by rowId removes the fee's lines from tbt_feeschargeb.
		assertEquals("0", w.q("select count(*) from tbt_feeschargeb where c_feeno=?", feeno));
	}

	@Test
	public void bankStatementRowsBecomeReceiptRegisters() throws Exception {
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet();
		// A header, a valid incoming payment of 250 and a row whose amount abc is not a number;
		// every cell is written as text.
		String[][] rows = { { "date", "payer", "account", "cur", "in", "out" }, { "2030-01-03", "Payer Ltd", "6222", "USD", "250", "" },
				{ "2030-01-04", "Bad", "", "USD", "abc", "" } };
		for (int i = 0; i < rows.length; i++) {
			HSSFRow row = sheet.createRow(i);
			for (int j = 0; j < rows[i].length; j++)
				row.createCell(j).setCellValue(rows[i][j]);
		}
		ByteArrayOutputStream xls = new ByteArrayOutputStream();
		book.write(xls);
		// The upload returns the stored name, which doupload then takes as fileName.
		String name = w.server.uploadTmpFile("flow.xls", xls.toByteArray());
		// Row numbers count the header, so the bad third sheet row is reported as row 3, while the
		// valid row is still imported.
		assertEquals("第3行数据有误;", w.call(A + "doupload&fileName=" + name, ""));
		// The valid row becomes a register of 250 with expenditure N and status 1, found by its
		// payer.
		assertEquals("250.0000|N|1", w.q("select cast(c_amt as varchar)+'|'+c_expenditure+'|'+c_status from tbt_gathering_m where c_memopayer='Payer Ltd'"));
	}

	//付款申请一览：有/无流水号由动作定，请求的条件只取这两种，排序只取列名
	@Test
	public void paymentRequestListsTakeOnlyKnownConditionsAndColumns() throws Exception {
		// K1 has c_manunum M1, K2 has none and K3 has an empty one; K1 and K2 belong to supplier
		// SP1.
		w.sql("insert into tbt_checkbookh (c_checknum,c_billtype,c_checkdate,c_splnum,c_status,c_amt,c_manunum) values ('K1','P','2030-01-03','SP1','2',80,'M1'),"
				+ "('K2','P','2030-01-04','SP1','2',20,null),('K3','P','2030-01-05','SP2','4',30,'')");
		// With no strwhere only K1, the row with a c_manunum, is listed; an empty strwhere lists
		// all three, highest check number first.
		assertEquals("K1", ids(A + "getCheckbookh"));
		assertEquals("K3 K2 K1", ids(A + "getCheckbookh&strwhere="));
		// The isnull condition keeps the two rows without a c_manunum.
		assertEquals("K3 K2", ids(A + "getCheckbookh&strwhere=and%20isnull(c.c_manunum,'')%3D''"));
		assertEquals("K1", ids(A + "getCheckbookh&strwhere=and%20c.c_splnum%3D'SP1'"));
		// The supplier condition yields K1 alone here and K3 K2 from getFCheckbookh, although K3
		// belongs to SP2, so it does not narrow these lists.
		assertEquals("K3 K2", ids(A + "getFCheckbookh&strwhere=and%20c.c_splnum%3D'SP1'"));
		// A plain column order is applied, putting K2 before K3, while an expression order leaves
		// the default K3 K2.
		assertEquals("K2 K3", ids(A + "getFCheckbookh&order=order%20by%20c.c_checknum%20asc"));
		assertEquals("K3 K2", ids(A + "getFCheckbookh&order=order%20by%20len(c.c_splnum)%2Bc.c_amt"));
	}

	/**
	 * Joins the id attributes of all rows in a reply with single spaces, in document order; a
	 * reply with no rows gives an empty string.
	 */
	private static String ids(String path) throws Exception {
		String s = "";
		for (Object id : w.xml(path).selectNodes("//row/@id"))
			s += " " + ((Node) id).getText();
		return s.trim();
	}
}

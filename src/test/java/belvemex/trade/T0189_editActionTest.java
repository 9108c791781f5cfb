/*
 * Checks the advance-receipt action against contracts built through ConWeb: each receipt is
 * validated against what the contract still has uncollected, its amount is added to the contract's
 * c_retamt and taken off again on deletion, and due payment plans are pushed until they are
 * confirmed.
 */
package belvemex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import salecontract.ConWeb;

/** Advance receipts through T0189_editAction. */
public class T0189_editActionTest {
	private static ConWeb w;
	private static final String A = "T0189_editAction.entweb?method=";

	@BeforeClass
	public static void start() throws Exception {
		w = new ConWeb();
	}

	@AfterClass
	public static void stop() throws Exception {
		w.server.stop();
	}

	/**
	 * Builds form1 for one receipt; RealAmt repeats amt, the currency is USD at rate 7, and the
	 * other fees are empty.
	 */
	private static String form(String contractnum, String billno, String amt) {
		return "<root><metadata category=\"form\" name=\"form1\"><item name=\"ContractNum\">" + contractnum + "</item><item name=\"Amt\">" + amt + "</item>"
				+ "<item name=\"Billno\">" + billno + "</item><item name=\"GaDate\">2026-12-10</item><item name=\"CurSys\">USD</item><item name=\"ReMark\">adv</item>"
				+ "<item name=\"GesNum\">GES1</item><item name=\"GesNam\">ACME</item><item name=\"PayTerms\">T/T</item><item name=\"ExRate\">7</item>"
				+ "<item name=\"OtherFee\"/><item name=\"intnalbankfee\"/><item name=\"RealAmt\">" + amt + "</item></metadata></root>";
	}

	@Test
	public void receiptsAreCheckedSavedTotalledChangedAndDeleted() throws Exception {
		// The uncollected 35.0000 asserted below equals 2 × 10 + 3 × 5 from these two goods lines.
		String num = w.contract("ACME", "G1", "2", "10", "G2", "3", "5");
		assertTrue(w.call(A + "toAdd", "").contains("<item name=\"GaDate\">"));
		// 300 is over the 35 uncollected, so the message quotes 35.
		assertEquals("合同" + num + "收款金额超过未收金额35.0000", w.call(A + "doAdd", form(num, "", "300")));
		assertEquals("合同号NOPE不存在", w.call(A + "doAdd", form("NOPE", "", "1")));
		assertEquals("发票号S9不存在", w.call(A + "doAdd", form("", "S9", "1")));
		assertEquals("1", w.call(A + "doAdd", form(num, "", "10")));
		assertEquals("10.0000", w.q("select c_retamt from tbt_salecontracth where c_contractnum = ?", num));
		String list = w.call(A + "getContractGather&helpmark=" + num, "");
		// The greedy (?s).* keeps the last row id in the list.
		String listno = list.replaceAll("(?s).*<row id=\"([^\"]*)\">.*", "$1");
		assertTrue(list, list.contains("<cell>" + num + "</cell>") && listno.startsWith("YS"));
		String one = w.call(A + "toUpd&listno=" + listno, "");
		assertTrue(one, one.contains("<item name=\"Amt\">10.0000</item>") && one.contains("<item name=\"PayTerms\">T/T</item>"));
		// Changing this receipt is checked against 35 − 10 + 10 = 35, with its own 10 counted
		// back, so 40 fails and 20 passes.
		assertEquals("合同" + num + "收款金额超过未收金额35.0000", w.call(A + "doUpd&listno=" + listno, form(num, "", "40")));
		assertEquals("1", w.call(A + "doUpd&listno=" + listno, form(num, "", "20")));
		assertEquals("20.0000", w.q("select c_retamt from tbt_salecontracth where c_contractnum = ?", num));
		// After 20 has been received, 35 − 20 = 15 is offered for a new receipt.
		assertTrue(w.call(A + "toSet&contractnum=" + num, "").contains("<item name=\"Amt\">15.0000</item>"));
		// Deleting the receipt by its seqno removes the row and takes c_retamt back to 0.
		w.call(A + "dodelete&seqno=" + w.q("select c_seqno from tbt_gathering where c_listno = ?", listno), "");
		assertEquals("0", w.q("select count(*) from tbt_gathering where c_listno = ?", listno));
		assertEquals("0.0000", w.q("select c_retamt from tbt_salecontracth where c_contractnum = ?", num));
	}

	@Test
	public void receiptsAreCheckedInTheContractsOwnCurrency() throws Exception {
		String num = w.call("T0105_editAction.entweb?method=toAdd", "").replaceAll("(?s).*<item name=\"c_contractnum\">([^<]*)</item>.*", "$1");
		// The contract header is sent in EUR at rate 7.8 instead of USD at 7.
		w.cookie(ConWeb.head(num, "Euro Co").replace("USD", "EUR").replace("\"7\"", "\"7.8\""));
		assertEquals("1", w.call("T0105_editAction.entweb?method=doAdd&json=h", ConWeb.contract(new String[] { "G1", "1", "1390" }, new String[0], "")));
		assertEquals("1390.0000", w.q("select c_amt from tbt_salecontracth where c_contractnum = ? and c_cursys = 'EUR'", num));
		java.util.function.Function<String, String> eur = amt -> form(num, "", amt).replace("USD", "EUR").replace(">7<", ">7.8<");
		String set = w.call(A + "toSet&contractnum=" + num, "");
		assertTrue(set, set.contains("<item name=\"CurSys\">EUR</item>") && set.contains("<item name=\"Amt\">1390.0000</item>"));
		// 2000 is compared with 1390 as it stands, without conversion, and refused.
		assertEquals("合同" + num + "收款金额超过未收金额1390.0000", w.call(A + "doAdd", eur.apply("2000")));
		assertEquals("1", w.call(A + "doAdd", eur.apply("1000")));
		// 1390 − 1000 = 390 is left, and exactly 390 is still accepted.
		assertTrue(w.call(A + "toSet&contractnum=" + num, "").contains("<item name=\"Amt\">390.0000</item>"));
		assertEquals("1", w.call(A + "doAdd", eur.apply("390")));
		// Nothing is left, so even 1 is refused with 0.0000; only the two accepted receipts are
		// stored.
		assertEquals("合同" + num + "收款金额超过未收金额0.0000", w.call(A + "doAdd", eur.apply("1")));
		assertEquals("1390.0000", w.q("select c_retamt from tbt_salecontracth where c_contractnum = ?", num));
		assertEquals("2", w.q("select count(*) from tbt_gathering where c_contractnum = ?", num));
	}

	@Test
	public void duePlansArePushedAndConfirmed() throws Exception {
		String num = w.contract("Plan Co", "G1", "1", "10");
		// Status 2 is set directly so that the contract's plan can be pushed.
		w.sql("update tbt_salecontracth set c_status = '2' where c_contractnum = ?", num);
		String push = w.call(A + "generateGather", "");
		assertTrue(push, push.contains("<row id=\"" + num + "\"><cell>" + num + "</cell><cell>1</cell><cell>Plan Co</cell><cell>T/T</cell><cell>2026-12-01</cell><cell>50.0000</cell>"));
		assertTrue(w.call(A + "toSal&ContractNum=" + num + "&seqno=1", "").contains("<item name=\"Amt\">50.0000</item>"));
		w.call(A + "complatePlan&contractnum=" + num + "&seqno=1", "");
		assertEquals("Y", w.q("select c_status from tbt_plangather where c_contractnum = ?", num));
		assertTrue(!w.call(A + "generateGather", "").contains(num));
	}
}

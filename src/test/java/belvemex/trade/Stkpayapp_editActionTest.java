/*
 * Walks a supplier payment request over instocks through Stkpayapp_editAction on one PayWeb
 * session. It seeds supplier SP1 and instocks IN1 (60 + 40) and IN2 (100), both tied through order
 * M1 to contract C7. The single test builds requests with request and checks the amount rules on
 * add. It then moves the request through submission, return and approval, and finally records the
 * payment and its effect on the contract's bill track.
 */
package belvemex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.dom4j.Document;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import payment.PayWeb;

/** Purchase payment requests over instocks through Stkpayapp_editAction. */
public class Stkpayapp_editActionTest {
	private static PayWeb w;
	private static final String A = "Stkpayapp_editAction.entweb?method=";

	@BeforeClass
	public static void start() throws Exception {
		w = new PayWeb();
		w.sql("insert into tba_splcod (c_splnum,c_splnam) values ('SP1','Supplier One')");
		// Both instocks belong to order M1, which links them to contract C7.
		w.sql("insert into tbt_instockh (c_instocknum,c_manunum,c_splnum,c_indate) values ('IN1','M1','SP1','2030-01-01'),('IN2','M1','SP1','2030-01-02')");
		w.sql("insert into tbt_instockd (c_instocknum,c_seqno,c_amt) values ('IN1',1,60),('IN1',2,40),('IN2',1,100)");
		w.sql("insert into tbt_manufactureh (c_manunum,c_contractnum) values ('M1','C7')");
	}

	@AfterClass
	public static void stop() throws Exception {
		w.server.stop();
	}

	/**
	 * selectSingleNode returns null for a missing item, so getText then throws.
	 */
	private static String item(Document d, String name) {
		return d.selectSingleNode("//metadata[@category='form']/item[@name='" + name + "']").getText();
	}

	//付款申请：本次应付、扣款、合计，入库单IN1本次付款，关联发票核销金额(空为无)，act
	private static String request(String num, String totalamt, String deductfee, String amt, String pay, String settle, String act) {
		String form = "<root><metadata name=\"base-form\">";
		String[][] items = { { "checknum", num }, { "checkdate", "2030-01-05" }, { "applymancod", "S001" }, { "operator", "T" }, { "totalamt", totalamt },
				{ "deductfee", deductfee }, { "amt", amt }, { "cursys", "RMB" }, { "payterm", "" }, { "paymode", "TT" }, { "bank", "BOC" },
				{ "bankaccounts", "6222" }, { "remark", "" }, { "splnum", "SP1" }, { "splnam", "Supplier One" }, { "exrate", "1" }, { "rmbamt", amt },
				{ "fileName", "" }, { "accounttype", "" }, { "shipmentnum", "" }, { "accountname", "SP" }, { "act", act }, { "flownum", "" } };
		for (String[] i : items)
			form += "<item name=\"" + i[0] + "\">" + i[1] + "</item>";
		return form + "</metadata><metadata category=\"grid\"><rows name=\"grid1\"><row id=\"IN1\"><cell>IN1</cell><cell>2030-01-01</cell><cell>100</cell>"
				+ "<cell>0</cell><cell>" + pay + "</cell><cell></cell></row></rows><rows name=\"pmGrid\">" + (settle.equals("") ? "" : "<row id=\"V1\"><cell>V1"
				+ "</cell><cell>VAT</cell><cell></cell><cell>RMB</cell><cell>" + settle + "</cell><cell>0</cell><cell></cell><cell>" + settle + "</cell></row>")
				+ "</rows></metadata></root>";
	}

	@Test
	public void paymentRequestIsCheckedApprovedAndPaid() throws Exception {
		Document d = w.xml(A + "toSelBySplnumList&splnum=SP1&instocks=IN1,IN2");
		// Payable for IN1 and IN2 together is 60 + 40 + 100 = 200.
		assertEquals("200.0", item(d, "amt"));
		assertEquals("Supplier One", item(d, "splnam"));
		String num = item(d, "checknum");
		// 合计须等于本次应付+扣款+发票核销；本次付款不超过入库未付金额
		assertEquals("U", w.call(A + "doAdd", request(num, "60", "0", "100", "60", "", "")));
		// 120 for IN1 exceeds its amount of 100.
		assertEquals("入库单IN1本次付款金额大于未付金额", w.call(A + "doAdd", request(num, "120", "0", "120", "120", "", "")));
		assertEquals("1", w.call(A + "doAdd", request(num, "60", "0", "100", "60", "40", "")));
		// Repeating the same request number gives -1.
		assertEquals("-1", w.call(A + "doAdd", request(num, "60", "0", "100", "60", "40", "")));
		assertEquals("C7", w.q("select c_contractnum from tbt_checkbookh where c_checknum=?", num));
		assertEquals("40.0000", w.q("select c_amt from tbt_checkbookpay where c_checknum=?", num));
		// Names IN1, the instock already used by the saved request, and not IN2.
		assertEquals("IN1", w.call(A + "doCheckInstocknum&formId=toSelBySplnumList", "<root><metadata category=\"grid\"><rows name=\"grid1\">"
				+ "<row id=\"IN1\"/><row id=\"IN2\"/></rows></metadata></root>"));
		// 其它申请已付60，IN1 还余40
		assertTrue(w.call(A + "toSelBySplnumBooks&splnum=SP1", "<root><metadata category=\"grid\"><rows name=\"grid1\"><row id=\"1\"><cell>IN1</cell>"
				+ "<cell>1</cell></row></rows></metadata></root>").contains("<cell>60.0000</cell><cell>40.0000</cell>"));
		// Supplier fields are joined with &&|&.
		assertTrue(w.call(A + "doSplInfoBySplnum&splnum=SP1", "").startsWith("SP1&&|&Supplier One&&|&BOC&&|&6222"));

		// Payment before approval answers 2.
		assertEquals("2", w.call(A + "doSavePayment&checknum=" + num, ""));
		// 送审：申请人就是唯一环节的审批人，送审后即审批完成
		assertEquals("1", w.call(A + "doUpd", request(num, "60", "0", "100", "60", "40", "doSave")));
		assertEquals("2", w.q("select c_status from tbt_checkbookh where c_checknum=?", num));
		// act=B sends the request back, leaving status 1.
		assertEquals("1", w.call(A + "doapprove&act=B&flownum=F1&tacheseqno=1&checknum=" + num, ""));
		assertEquals("1", w.q("select c_status from tbt_checkbookh where c_checknum=?", num));
		// Forces status 3 on flow F1 so that act=P approves it, back to status 2.
		w.sql("update tbt_checkbookh set c_status='3',c_flownum='F1',c_tacheseqno=1 where c_checknum=?", num);
		assertEquals("1", w.call(A + "doapprove&act=P&flownum=F1&tacheseqno=1&checknum=" + num, ""));
		assertEquals("2", w.q("select c_status from tbt_checkbookh where c_checknum=?", num));

		assertEquals("1", w.call(A + "doSavePayment&exrate=1&paymentDate=2030-01-09&checknum=" + num, ""));
		// Recording the payment sets status 5 and paid amount 100, and adds a paid entry to C7's
		// bill track.
		assertEquals("5|100.0000", w.q("select c_status+'|'+cast(c_paidamt as varchar) from tbt_checkbookh where c_checknum=?", num));
		assertEquals("货款已付款", w.q("select c_title from tbt_billtrack where c_contractnum='C7'"));
		// A second payment on the same request answers 2.
		assertEquals("2", w.call(A + "doSavePayment&checknum=" + num, ""));
		assertEquals("60.0000", item(w.xml(A + "toUpd&checknum=" + num), "totalamt"));
		assertEquals("1", w.call(A + "doCansel&checknum=" + num, ""));
	}
}

/*
 * Checks domestic sales receipts and the reports built from them through PayWeb, which gives the
 * web server, SQL statements and single-value queries. Class setup inserts two sales orders: SO1
 * for 500 with 40 of 100 cups out, and SO2 for 300 with all 10 pots out. Both tests share these
 * orders and any receipts saved against them.
 */
package belvemex.payman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import payment.PayWeb;

/**
 * Domestic sales receipts through GatheringAction.web (the GatheringLocal JNDI bean), their refund through
 * Gathering.entweb, and the analyses of AnalysisAction over the same orders.
 */
public class GatheringActionTest {
	private static PayWeb w;

	@BeforeClass
	public static void start() throws Exception {
		w = new PayWeb();
		w.sql("insert into tbt_saleindomestich (c_saleindomesticnum,c_subdate,c_stfnum,c_gesnum,c_gesnam,c_amt,c_status) values"
				+ " ('SO1','2030-01-01','S001','G1','Buyer',500,'2'),('SO2','2030-01-02','S001','G2','Dealer',300,'2')");
		w.sql("insert into tbt_saleindomesticd (c_saleindomesticnum,c_seqno,c_goonum,c_gooname,c_qty,c_price,c_amt,c_oqty) values"
				+ " ('SO1',1,'A1','Cup',100,5,500,40),('SO2',1,'A2','Pot',10,30,300,10)");
	}

	@AfterClass
	public static void stop() throws Exception {
		w.server.stop();
	}

	/**
	 * Posts one receipt: grid1 is one comma row carrying the customer, order, bill amount and paid
	 * amount, and grid2 one TT payment line whose amounts equal amt.
	 */
	private static String pay(String gesnum, String selloutdnum, String billamt, String amt) throws Exception {
		return w.server.postForm("/belvemex/GatheringAction.web?method=savePay&gadate=2030-01-05&operator=T&amt=" + amt, "grid1",
				"0," + gesnum + ",Buyer," + selloutdnum + ",2030-01-01,RMB," + billamt + ",0," + amt + ",", "grid2", "0,TT,BOC,6222,,RMB,1," + amt + "," + amt + ",")
				.body().trim();
	}

	@Test
	public void receiptsAreSavedReportedSettledAndRefunded() throws Exception {
		assertEquals("1", pay("G1", "SO1", "500", "200"));
		// The receipt number is found through the order it settles, in tbt_sellgatheringo.
		String num = w.q("select c_gatheringnum from tbt_sellgatheringo where c_selloutdnum='SO1'");
		// The payment line keeps mode TT and the amount 200 at four decimals.
		assertEquals("TT|200.0000", w.q("select c_paymode+'|'+cast(c_amt as varchar) from tbt_sellgatheringi where c_gatheringnum=?", num));
		// 客户统计：单据500，已收200，未收300
		String stat = w.call("GatheringAction.web?method=search&gesnam=Buy", "");
		assertTrue(stat, stat.replace("\n", "").contains("<cell>G1</cell><cell>Buyer</cell><cell>1</cell><cell>500.0000</cell><cell>200.0000</cell><cell>300.0000</cell>"));
		// updStatus answers the count of orders marked, so an unknown order answers 0; SO1 is then
		// marked Y.
		assertEquals("1", w.call("GatheringAction.web?method=updStatus&selloutdnum=SO1", ""));
		assertEquals("0", w.call("GatheringAction.web?method=updStatus&selloutdnum=none", ""));
		assertEquals("Y", w.q("select c_balastatus from tbt_sellgatheringo where c_selloutdnum='SO1'"));
		// Refund type S answers 1 once; on the same receipt again it answers 0, and the receipt's
		// status reads 7.
		assertEquals("1", w.call("Gathering.entweb?method=doBackGatheringG&type=S&listno=" + num, ""));
		assertEquals("0", w.call("Gathering.entweb?method=doBackGatheringG&type=S&listno=" + num, ""));
		assertEquals("7", w.q("select c_status from tbt_sellgathering where c_gatheringnum=?", num));

		w.sql("insert into tbt_checkbookh (c_checknum,c_splnum,c_splnam,c_checkdate,c_status,c_amt,c_paidamt) values ('P1','SP1','Spl','2030-01-03','5',80,80),"
				+ "('P2','SP1','Spl','2030-01-04','2',20,0)");
		// For supplier SP1 both checks are summed: 80 + 20 = 100 billed, 80 paid and 20 still
		// open.
		assertTrue(w.call("GatheringAction.web?method=splpayreport&splnum=SP1", "").replace("\n", "")
				.contains("<cell>SP1</cell><cell>Spl</cell><cell></cell><cell></cell><cell>100.0000</cell><cell>80.0000</cell><cell>20.0000</cell>"));
	}

	@Test
	public void analysesFollowOrdersAndReceipts() throws Exception {
		// The answer of the full 300 receipt is not checked; its effect shows in the reports
		// below.
		pay("G2", "SO2", "300", "300");
		// 赊销：SO2已收清，只余SO1
		String stat = w.call("AnalysisAction.entweb?method=getSalecontractStat", "");
		assertTrue(stat, stat.contains("<row id=\"SO1\">") && !stat.contains("<row id=\"SO2\">"));
		// SO1 shows 100 ordered, 40 out and 100 − 40 = 60 remaining.
		assertTrue(w.call("AnalysisAction.entweb?method=getStockoutqry&gesnum=G1", "").contains("<cell>100.0000</cell><cell>40.0000</cell><cell>60.0000</cell>"));
		String users = w.call("AnalysisAction.entweb?method=getTheCustomerOf&priceRangeStart=10", "");
		// With priceRangeStart 10, only G2, whose line price is 30, is counted; G1's price of 5 is
		// below the start.
		assertTrue(users, users.contains("\"gesnum\":\"G2\"") && users.contains("\"total\":1"));
	}
}

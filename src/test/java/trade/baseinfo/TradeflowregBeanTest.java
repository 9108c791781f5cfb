/*
 * Runs the numbering and approval-flow beans against in-memory H2 databases, each test under its
 * own tenant (NUM, FLOW) so the counters and flow rows of one do not meet the other's. The flow
 * test builds a flow for one initiator, saves two steps, moves one bill through step 1 to step 2,
 * reads its approval record and messages, then resaves the steps to see the waiting bill sent
 * back. The rows helper reads tables directly to check what the beans wrote.
 */
package trade.baseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;

import enterbean.BillNum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Bill numbering and one approval path of the approval flow. */
public class TradeflowregBeanTest {

	/**
	 * The URL carries a {tenant} mark, and DB_CLOSE_DELAY=-1 keeps an in-memory database alive
	 * between connections for the whole run; MODE=MSSQLServer lets H2 accept SQL Server syntax.
	 */
	@BeforeClass
	public static void inMemory() {
		System.setProperty("db.url", "jdbc:h2:mem:TradeflowregBeanTest_{tenant};MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
	}

	/**
	 * Clears the tenant so a later test does not run against the previous one's database.
	 */
	@After
	public void noTenant() {
		DBConnectionManager.setTenant(null);
	}

	/**
	 * Opens its own connection and always releases it, even when the query fails.
	 */
	private static List rows(String sql) throws Exception {
		DBManipulation1 db = new DBManipulation1("usr");
		try {
			return db.execSQL(sql, 2);
		} finally {
			db.disConnect();
		}
	}

	private static TradeflowsettingData step(String seqno, String name, String appman) {
		TradeflowsettingData data = new TradeflowsettingData();
		data.setTacheseqno(seqno);
		data.setTachename(name);
		data.setAppman(appman);
		data.setPrompt("");
		return data;
	}

	@Test
	public void billNumbersCountPerTypeAndRestartEachDay() throws Exception {
		DBConnectionManager.setTenant("NUM");
		// Numbers are today's yyyyMMdd plus a four-digit counter per bill type.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertEquals(today + "0001", BillNum.getBillNumSe("Saleindomt").get(1));
		assertEquals(today + "0002", BillNum.getBillNumSe("Saleindomt").get(1));
		// Tradeflow counts on its own, starting at 0001 while Saleindomt is already at 0002.
		assertEquals(today + "0001", BillNum.getBillNumSe("Tradeflow").get(1));
		DBManipulation1 db = new DBManipulation1("usr");
		// Backdating the stored day makes the next number restart at 0001.
		db.execUpdate("update ts_billnum set c_date = '20000101' where c_type = 'Saleindomt'");
		db.disConnect();
		assertEquals(today + "0001", BillNum.getBillNumSe("Saleindomt").get(1));
	}

	@Test
	public void billIsApprovedStepByStepAndSentBackWhenTheStepsChange() throws Exception {
		DBConnectionManager.setTenant("FLOW");
		TradeflowregBean flow = new TradeflowregBean("FLOW");
		// Registers clerk as initiator of contractflow; the generated flow number is then read
		// back.
		flow.doSaveTradeflowsettingDetail("contractflow", new String[] {""}, new String[] {"Channel"}, new String[] {"clerk"});
		String flownum = (String) ((List) flow.getFlowListbystfnum("clerk", "contractflow").get(0)).get(0);
		TradeflowsettingBean steps = new TradeflowsettingBean();
		steps.addRow(step("1", "Manager", "boss"));
		// Step 2 has two approvers in a comma list; getSeqno finds vice in it, while clerk, who
		// approves no step, gets null.
		steps.addRow(step("2", "Director", "ceo,vice"));
		assertEquals("", flow.doSaveTradeflowsetting("contractflow", steps, flownum));
		assertNull(flow.getSeqno("clerk", "contractflow", flownum));
		assertEquals("2", flow.getSeqno("vice", "contractflow", flownum));

		assertEquals("Y", flow.doAddtradeflowmove("contractflow", "C1", "1", "clerk", flownum));
		assertEquals(Arrays.asList("contractflow", "C1", "1", "Manager", "boss"), flow.gettradeflowmove("boss", "", "FLOW").subList(0, 5));
		// boss approves step 1 with P, after which the next step is 2.
		flow.doAddTradeflowappinfo("contractflow", "C1", "1", "boss", "P", "ok", flownum);
		assertEquals("2", flow.getTradeappterm("contractflow", "1", flownum).get(1));
		assertEquals("Y", flow.doAddtradeflowmove("contractflow", "C1", "2", "clerk", flownum));
		assertEquals(Arrays.asList("C1", "2"), flow.gettradeflowmove("vice", " and tm.c_appstatus is null", "FLOW").subList(1, 3));
		ArrayList record = (ArrayList) ((List) flow.getTradeflowappinfo("contractflow", "C1").get("Record")).get(0);
		assertEquals(Arrays.asList("1", "Manager", "boss", "ok", "P", "Channel"), Arrays.asList(record.get(2), record.get(3), record.get(5),
				record.get(6), record.get(7), record.get(8)));
		// One message each went to boss, ceo and vice.
		assertEquals(Arrays.asList(Arrays.asList("Y", "MSG")), rows("select case when count(*) = 3 then 'Y' end, 'MSG' from ts_msg"
				+ " where c_receiver in ('boss', 'ceo', 'vice')"));

		DBManipulation1 db = new DBManipulation1("usr");
		db.execUpdate("insert into tbt_salecontracth (c_contractnum, c_status) values ('C1', 'A')");
		db.disConnect();
		// Resaving the steps while C1 waits at step 2 sends it back: both the contract status and
		// the open move become B.
		flow.doSaveTradeflowsetting("contractflow", steps, flownum);
		assertEquals(Arrays.asList(Arrays.asList("B", "B")), rows("select h.c_status, m.c_appstatus from tbt_salecontracth h, tbt_tradeflowmove m"
				+ " where m.c_billno = h.c_contractnum and m.c_tacheseqno = 2"));
	}
}

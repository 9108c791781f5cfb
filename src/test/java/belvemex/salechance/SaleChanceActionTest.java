/*
 * Exercises the CRM sales-chance and sales-target actions over HTTP through one logged-in
 * WebTestServer, posting XML form bodies and comparing trimmed responses. Stored rows are read
 * back through DBManipulation1 on the test tenant. Stages are created first, and their generated
 * ids are looked up by name so that chances can point at them. All tests share one server and
 * database, so each test uses its own stage and chance names.
 */
package belvemex.salechance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import common.db.DBManipulation1;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import belvemex.WebTestServer;

/** Sales chances and their stages (SaleChanceAction) and sales targets (SalesTargetsAction), through EntCrmControl. */
public class SaleChanceActionTest {
	/**
	 * One server shared by all tests.
	 */
	private static WebTestServer server;
	/**
	 * Tenant used for direct database reads and inserts.
	 */
	private static String t;

	/**
	 * The tenant is read after login.
	 */
	@BeforeClass
	public static void start() throws Exception {
		server = new WebTestServer();
		server.login();
		t = server.tenant();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Posts the body as text/xml to the action's .entcrm path. The reply is trimmed so it can be
	 * compared for exact equality.
	 */
	private static String crm(String action, String query, String body) throws Exception {
		return server.post("/belvemex/" + action + ".entcrm?" + query, "text/xml", body).body().trim();
	}

	private static String chance(String query, String body) throws Exception {
		return crm("salechance/SaleChanceAction", query, body);
	}

	/**
	 * Takes alternating names and values: form("c_id", "7") gives one item c_id with value 7. An
	 * odd count fails at namesAndValues[i + 1], and values are not XML-escaped.
	 */
	private static String form(String... namesAndValues) {
		StringBuilder xml = new StringBuilder("<root><metadata category=\"form\">");
		for (int i = 0; i < namesAndValues.length; i += 2) {
			xml.append("<item name=\"" + namesAndValues[i] + "\">" + namesAndValues[i + 1] + "</item>");
		}
		return xml.append("</metadata></root>").toString();
	}

	/**
	 * Every stage stays 7 days and is not finished; only id, name, possibility and order vary.
	 */
	private static String stage(String id, String name, String possibility, String order) {
		return form("c_id", id, "c_name", name, "c_possibility", possibility, "c_order", order, "c_staydays", "7", "c_finish", "N", "c_remark", "");
	}

	/**
	 * old_stageid is the stage before the edit and is empty when adding. Possibility is always 20,
	 * which the list and the weighted total rely on.
	 */
	private static String chanceForm(String id, String subject, String amt, String stageid, String oldStageid, String status) {
		return form("c_id", id, "userid", WebTestServer.USER, "gesnum", "C01", "c_subject", subject, "c_contractdate", "2024-06-30", "c_amt", amt,
				"stageid", stageid, "c_possibility", "20", "c_status", status, "c_remark", "", "old_stageid", oldStageid, "c_finddate",
				"2024-05-01", "goonam", "Widget");
	}

	/**
	 * Returns the first column of the first row as a String and always disconnects, even when the
	 * query or the cast fails.
	 */
	private static String one(String sql, Object... values) throws Exception {
		DBManipulation1 db = new DBManipulation1("usr", t);
		try {
			return (String) ((ArrayList) db.execSQL(sql, 1, values).get(0)).get(0);
		} finally {
			db.disConnect();
		}
	}

	/**
	 * max(c_id) picks the newest stage with that name, in case the database already holds one from
	 * another test.
	 */
	private static String stageId(String name) throws Exception {
		return one("select max(c_id) from tba_salestage where c_name=?", name);
	}

	@Test
	public void saleStages() throws Exception {
		assertEquals("success", chance("method=addOneStage", stage("", "Contact", "20", "1")));
		assertEquals("success", chance("method=addOneStage", stage("", "Quote", "50", "2")));
		String contact = stageId("Contact"), quote = stageId("Quote");
		assertEquals("success", chance("method=upOneStage", stage(quote, "Quotation", "60", "2")));
		// Updating an id that does not exist answers failure.
		assertEquals("failure", chance("method=upOneStage", stage("999", "None", "1", "1")));
		assertTrue(chance("method=getOneStage&c_id=" + quote, "").contains("<item name=\"c_name\">Quotation</item><item name=\"c_possibility\">60</item>"));
		// The new orders 9 and 8 put Quotation before Contact, which the index check on the JSON
		// rows confirms.
		assertEquals("true", chance("method=updateStageListOrder&cids=" + contact + "," + quote + "&orders=9,8", ""));
		JSONArray rows = JSON.parseObject(chance("method=getStageList", "")).getJSONArray("rows");
		int q = rows.toJSONString().indexOf("Quotation"), c = rows.toJSONString().indexOf("Contact");
		assertTrue(rows.toJSONString(), q >= 0 && c > q);
		// delflg takes the ids to delete, separated by commas.
		assertEquals("已经成功删除！", chance("method=delSaleStage&delflg=" + contact + "," + quote, ""));
		assertFalse(chance("method=getStageList", "").contains("Contact"));
	}

	/** Each change of a chance's stage is kept (the first one on adding); the list, the form and the history read them back. */
	@Test
	public void saleChancesAndTheirHistory() throws Exception {
		chance("method=addOneStage", stage("", "Lead", "10", "1"));
		chance("method=addOneStage", stage("", "Offer", "40", "2"));
		String lead = stageId("Lead"), offer = stageId("Offer");
		assertEquals("success", chance("method=addOneChance", chanceForm("", "Big deal", "1000", lead, "", "")));
		String id = one("select max(c_id) from tbr_salechance");
		assertEquals("success", chance("method=upOneChance", chanceForm(id, "Big deal", "1500", offer, lead, "3")));
		assertEquals("failure", chance("method=upOneChance", chanceForm("999", "x", "1", offer, lead, "3")));
		// Filtered by the subject fragment "Big". The second cell is empty, and the possibility is
		// 20 from the form, not the stage's 40.
		String list = chance("method=getChanceList&myPageCount=10&strkey=Big", "");
		assertTrue(list, list.contains("<row id=\"" + id + "\"><cell>Big deal</cell><cell></cell><cell>Offer</cell><cell>20</cell><cell>1500.0000</cell>"
				+ "<cell>2024-06-30</cell><cell>2024-05-01</cell><cell>tester</cell><cell>3</cell><cell>Widget</cell></row>"));
		assertTrue(list, list.contains("<metadata category=\"pageControl\">") && list.endsWith("</root>"));
		String one = chance("method=getOneChance&c_id=" + id + "&formId=f1", "");
		// After a read, old_stageid equals the current stage.
		assertTrue(one, one.contains("<item name=\"stageid\">" + offer + "</item><item name=\"old_stageid\">" + offer + "</item>"));
		JSONArray his = JSON.parseArray(chance("method=getChanceHistoryNew&c_id=" + id, ""));
		// One entry from adding (Lead) and one from the change, which has oldstage Lead and stage
		// Offer.
		assertEquals(2, his.size());
		assertEquals("Offer", his.getJSONObject(1).getString("stage"));
		assertEquals("Lead", his.getJSONObject(1).getString("oldstage"));
		assertTrue(chance("method=getChanceHistory&c_id=" + id, "").contains("<cell>tester</cell><cell>Lead</cell><cell>Offer</cell>"));
		assertEquals("已经成功删除！", chance("method=delSaleChance&delflg=" + id, ""));
		assertFalse(chance("method=getChanceList&myPageCount=10", "").contains("<row id=\"" + id + "\">"));
	}

	/** Totals by stage or user, amount filter, the chart data, one group's chances, and the weighted amount of chances in progress. */
	@Test
	public void chanceStatistics() throws Exception {
		chance("method=addOneStage", stage("", "Talk", "30", "1"));
		String talk = stageId("Talk");
		// S1 and S2 are at status 3; S3 is at status 1.
		chance("method=addOneChance", chanceForm("", "S1", "100", talk, "", "3"));
		chance("method=addOneChance", chanceForm("", "S2", "300", talk, "", "3"));
		chance("method=addOneChance", chanceForm("", "S3", "700", talk, "", "1"));
		// The amount by stage sums all three chances whatever their status: 100 + 300 + 700 =
		// 1100. The parameter name fingend is used as the action spells it.
		String byStage = chance("method=getStatForSaleChance&state=amt&type=stage&findstart=2024-05-01&fingend=2024-05-01", "");
		assertTrue(byStage, byStage.contains("<row id=\"" + talk + "\"><cell>Talk</cell><cell>1100.0000</cell></row>"));
		// symbol is ">=" URL-encoded; with 300, the count is S2 and S3.
		String big = chance("method=getStatForSaleChance&state=count&type=stage&symbol=%3E%3D&amt=300", "");
		assertTrue(big, big.contains("<row id=\"" + talk + "\"><cell>Talk</cell><cell>2</cell></row>"));
		JSONObject chart = JSON.parseObject(chance("method=getStatForSaleChanceEchars&state=amt&type=stage", ""));
		int i = chart.getJSONArray("names").indexOf("Talk");
		// compareTo ignores scale, so 1100.0000 still equals 1100.
		assertEquals(0, chart.getJSONArray("values").getBigDecimal(i).compareTo(new BigDecimal("1100")));
		// "<" 500 keeps S1 (100) and S2 (300) and drops S3 (700).
		String detail = chance("method=getStatForSaleChanceDetail&type=stage&colNam=" + talk + "&symbol=%3C&amt=500", "");
		assertTrue(detail, detail.contains("<cell>S1</cell>") && detail.contains("<cell>S2</cell>") && !detail.contains("<cell>S3</cell>"));
		String stat = chance("method=getChanceStatList", "");
		// Only the status-3 chances count here: 2 chances, 100 + 300 = 400, weighted at 20% to 80.
		assertTrue(stat, stat.contains("<cell>Talk</cell><cell>2</cell><cell>400.0000</cell><cell>80.0000</cell>"));
	}

	/** A target is kept per salesman and month in ta_stfcod.c_targetamt, a year of twelve months at a time; the contract value sums the month's orders. */
	@Test
	public void salesTargets() throws Exception {
		String s = WebTestServer.STAFF;
		// cid is year and month run together; data is the target amount.
		assertEquals("success", crm("module/SalesTargetsAction", "method=upSalesTarget&rid=" + s + "&cid=202403&data=5000", ""));
		assertEquals("success", crm("module/SalesTargetsAction", "method=upSalesTarget&rid=" + s + "&cid=202404&data=7000", ""));
		// An unknown salesman answers failure.
		assertEquals("failure", crm("module/SalesTargetsAction", "method=upSalesTarget&rid=NOPE&cid=202404&data=1", ""));
		JSONArray targets = JSON.parseArray(one("select c_targetamt from ta_stfcod where c_stfnum=?", s));
		// The stored JSON holds all twelve months of the year from January, so index 2 is March.
		assertEquals(12, targets.size());
		assertEquals("202401", targets.getJSONObject(0).getString("date"));
		assertEquals("5000", targets.getJSONObject(2).getString("amt"));
		String grid = crm("module/SalesTargetsAction", "method=getSalesTarget&ystart=2024&mstart=2&yend=2024&mend=4", "");
		// February has no target, so its cell is empty before March's 5000 and April's 7000.
		assertTrue(grid, grid.contains("<column id=\"202402\"") && grid.contains("<row id=\"" + s + "\"><cell>Tester</cell><cell></cell><cell>5000</cell><cell>7000</cell></row>"));
		// March counts T1 (100) and T2 (50) for 150. T3, at status 5, is left out, and T4 falls in
		// April with 10.
		WebTestServer.update(t, "insert into tbt_saleindomestich (c_saleindomesticnum,c_stfnum,c_subdate,c_amt,c_status) values"
				+ " ('T1',?,'2024-03-05',100,'1'),('T2',?,'2024-03-20',50,'2'),('T3',?,'2024-03-10',999,'5'),('T4',?,'2024-04-01',10,'1')", s, s, s, s);
		String value = crm("module/SalesTargetsAction", "method=getSalesContract&ystart=2024&mstart=3&yend=2024&mend=4", "");
		assertTrue(value, value.contains("<row id=\"" + s + "\"><cell>Tester</cell><cell>150.0000</cell><cell>10.0000</cell></row>"));
	}
}

/*
 * Runs customer work through the CRM action endpoints on one logged-in server. Fixture customers
 * are seeded once for the class and shared by all tests: G001, owned by the test staff with a
 * contact, and G002, owned by a second staff S002. Each test adds its own rows on top of these.
 * Requests go through crm(), which trims the answer for exact comparison, and database effects are
 * read back through one(), which opens and closes its own connection for every query.
 */
package belvemex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import common.db.DBManipulation1;

import java.lang.reflect.Field;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import belvemex.WebTestServer;

/**
 * Customers, contacts, complaints, the public pool and the customer statistics: CrmBasicAction, PubClientAdoptAction,
 * GesCodeUpdateAction, GesComplain, MergeRetractAction, GesSelAction, StatisticsForGes and StatisticsForSpl through EntCrmControl.
 */
public class CustomerJobsTest {
	private static WebTestServer server;
	private static String t;

	@BeforeClass
	public static void start() throws Exception {
		server = new WebTestServer();
		server.login();
		t = server.tenant();
		// The second staff in the same department owns G002 and the pool customers, so those
		// customers are not the test user's.
		WebTestServer.update(t, "insert into ta_stfcod (c_stfnum, c_stfnam, c_dptnum, c_ex1, c_mrk) values ('S002', 'Other', '0001', 'Y', 'Y')");
		WebTestServer.update(t, "update ta_stfcod set c_ex3 = '2' where c_stfnum = ?", WebTestServer.STAFF);
		// G001 with keywords pump and valve, and G002 with valve, feed the keyword statistics:
		// valve is expected with 2 customers, pump with 1.
		ges("G001", "Alpha Ltd", "a@alpha.com", "R1", "pump;valve", "2024-01-05", WebTestServer.STAFF);
		ges("G002", "Beta Co", "x@beta.com", "R2", "valve", "2024-02-05", "S002");
		// This contact's phone and e-mail are what the duplicate checks in contacts() report as
		// already taken.
		WebTestServer.update(t, "insert into tba_gesconman (c_gesnum, c_connam, c_eml, c_movtel) values ('G001', 'Ann', 'ann@alpha.com', '138')");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Inserts a customer of type T1 and an assignment with hismrk Y to the given staff; t must
	 * already be set.
	 */
	private static void ges(String num, String nam, String eml, String reg, String keywords, String date, String stf) throws Exception {
		WebTestServer.update(t, "insert into tba_gescod (c_gesnum, c_gesnam, c_eml, c_reg, c_searchkeywords, c_setgesdat, c_gestyp) values (?, ?, ?, ?, ?, ?, 'T1')",
				num, nam, eml, reg, keywords, date);
		WebTestServer.update(t, "insert into tba_usrges (c_gesnum, c_stfnum, c_hismrk) values (?, ?, 'Y')", num, stf);
	}

	private static String crm(String path, String body) throws Exception {
		// Trimming lets short answers such as 1 or success compare exactly.
		return server.post(path, "text/xml", body).body().trim();
	}

	private static String basic(String query) throws Exception {
		return crm("/belvemex/module/CrmBasicAction.entcrm?method=" + query, "");
	}

	/**
	 * Returns the first column of the first row as a String, or null when no row comes back; the
	 * connection is closed in finally even if the query throws.
	 */
	private static String one(String sql, Object... values) throws Exception {
		DBManipulation1 db = new DBManipulation1("usr", t);
		try {
			ArrayList rows = db.execSQL(sql, 1, values);
			return rows.isEmpty() ? null : (String) ((ArrayList) rows.get(0)).get(0);
		} finally {
			db.disConnect();
		}
	}

	//the complaint form sends its fields as a Base64 JSON cookie named by the json parameter
	private static String withJsonCookie(String method, JSONObject json, String body) throws Exception {
		// The client's cookie store and base URL are private fields of the server class, so they
		// are reached by reflection.
		Field cookies = WebTestServer.class.getDeclaredField("cookies"), base = WebTestServer.class.getDeclaredField("base");
		cookies.setAccessible(true);
		base.setAccessible(true);
		// The JSON is turned into UTF-8 bytes, then Base64, then URL-encoded, because Base64
		// output can contain + and =.
		HttpCookie c = new HttpCookie("cpjson", URLEncoder.encode(Base64.getEncoder().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8)), "UTF-8"));
		c.setPath("/");
		// Version 0 keeps it a plain name=value cookie.
		c.setVersion(0);
		((CookieManager) cookies.get(server)).getCookieStore().add(URI.create((String) base.get(server)), c);
		// The json parameter names the cookie to read, and every complaint here belongs to G001.
		return crm("/belvemex/module/CrmBasicAction.entcrm?method=" + method + "&json=cpjson&gesnum=G001", body);
	}

	/** Contacts are added, checked for duplicates (name, phone, address of another customer) and removed. */
	@Test
	public void contacts() throws Exception {
		// Adding a contact with mass=Y answers 1, and the row is expected with c_primrk Y.
		assertEquals("1", basic("operateOneConInfo&c_gesnum=G002&c_gesnam=Beta%20Co&c_conman=Bob&c_coneml=bob@beta.com&c_conmobile=139&mass=Y"));
		assertEquals("Y", one("select c_primrk from tba_gesconman where c_gesnum = 'G002' and c_connam = 'Bob'"));
		assertEquals("联系人（Bob）已经存在，请修改...", basic("checkContactData&gesnum=G002&connam=Bob"));
		// The contact name is new, but phone 138 belongs to the seeded contact of G001, so the
		// check names that customer and contact.
		assertEquals("电话[138]已被客户[G001 Alpha Ltd]的联系人[Ann]使用,请修改!", basic("checkContactData&gesnum=G002&connam=Carl&movetel=138"));
		assertEquals("邮箱[ann@alpha.com]已被客户[G001 Alpha Ltd]使用,请修改!", basic("checkConContactData&eml=ann@alpha.com"));
		WebTestServer.update(t, "update ta_stfcod set c_eml = 'tester@corp.com' where c_stfnum = ?", WebTestServer.STAFF);
		// The answer is 1 when an address in the semicolon list belongs to the staff, as the
		// second one does here, and 0 when none does.
		assertEquals("1", basic("checkGesMail&stfEmail=x@y.com;tester@corp.com"));
		assertEquals("0", basic("checkGesMail&stfEmail=x@y.com;z@y.com"));
		basic("delContacts&c_gesnum=G002&tmpconnam=Bob");
		assertEquals(null, one("select c_connam from tba_gesconman where c_gesnum = 'G002'"));
	}

	/** A complaint: new number, saved and read back, sent into its approval flow (status 2), passed step by step (3) or returned (4). */
	@Test
	public void complaintApproval() throws Exception {
		// Complaint flow 1 lists the user; the loop adds its two steps, both approved by the test
		// staff.
		WebTestServer.update(t, "insert into tbt_tradeflowdetail (c_flowcode, c_flowname, c_flownum, c_stfnums) values ('Complaint', 'CF', '1', ?)",
				WebTestServer.USER);
		for (int seq = 1; seq <= 2; seq++)
			WebTestServer.update(t, "insert into tbt_tradeflowsetting (c_flowcode, c_tacheseqno, c_tachename, c_appman, c_flownum) values ('Complaint', ?, 'step', ?, '1')",
					seq, WebTestServer.STAFF);
		// toAdd returns the next complaint number inside the form XML; the regex keeps only its
		// digits.
		String id = basic("toAdd").replaceAll("(?s).*<item name=\"gesComplainnum\">(\\d+)</item>.*", "$1");
		JSONObject json = new JSONObject().put("gesComplainnum", id).put("gesnam", "Alpha Ltd").put("type", "1").put("claimamt", "120.5").put("state", "0")
				.put("detail", "broken box").put("recorddate", "2024-05-01");
		// One attachment row: the cells and the pic_path and pic user data are what the form later
		// shows back.
		String grid = "<root><metadata category=\"form\"/><metadata category=\"grid\"><rows name=\"grid1\"><row id=\"1\"><cell>0</cell><cell>1</cell>"
				+ "<cell>photo.jpg</cell><cell>front</cell><cell></cell><userdata name=\"pic_path\">/c</userdata><userdata name=\"pic\">p.jpg</userdata></row></rows></metadata></root>";
		assertEquals("1", withJsonCookie("doAdd", json, grid));
		String form = basic("toUpd&id=" + id);
		// The amount comes back with four decimals, so 120.5 reads as 120.5000.
		assertTrue(form, form.contains("<item name=\"claimamt\">120.5000</item>") && form.contains("<cell>photo.jpg</cell><cell>front</cell>"));
		// doSave with a changed amount submits the complaint into its flow, so its status becomes
		// 2.
		assertEquals("1", withJsonCookie("doUpd&actionID=doSave", json.put("claimamt", "200"), grid));
		assertEquals("2", one("select c_status from tba_gescomplaint where c_id = ?", id));
		// Passing step 1 of 2 leaves status 2; only passing the last step gives 3.
		assertEquals("1", basic("doApprove&id=" + id + "&flownum=1&tacheseqno=1&act=P"));
		assertEquals("2", one("select c_status from tba_gescomplaint where c_id = ?", id));
		basic("doApprove&id=" + id + "&flownum=1&tacheseqno=2&act=P");
		assertEquals("3", one("select c_status from tba_gescomplaint where c_id = ?", id));
		assertTrue(basic("toUpdForComplainApproval").contains("<row id=\"" + id + "\">"));
		// Going back with act B at step 2 sets status 4.
		basic("doApprove&id=" + id + "&flownum=1&tacheseqno=2&act=B");
		assertEquals("4", one("select c_status from tba_gescomplaint where c_id = ?", id));
		basic("doDelete&rowId=" + id);
		assertFalse(basic("toUpdForComplain").contains(id));
	}

	/** Public pool: a released customer is listed, adopted directly or, with PUBCLIENTADOPTAUD, after approval; a refused adoption goes back. */
	@Test
	public void publicPool() throws Exception {
		String pub = "/belvemex/module/PubClientAdoptAction.entcrm?action=";
		ges("G010", "Pool One", "p1@pool.com", "R1", "", "2023-01-01", "S002");
		ges("G011", "Pool Two", "p2@pool.com", "R1", "", "2023-01-01", "S002");
		assertEquals("success", basic("toPublic&c_gesnum=G010"));
		assertEquals("success", basic("toPublic&c_gesnum=G011"));
		// toPublic keeps the former staff in c_laststfnums.
		assertEquals("S002", one("select c_laststfnums from tba_gescod where c_gesnum = 'G010'"));
		String list = crm(pub + "getList&myPageCount=10", "");
		assertTrue(list, list.contains("<row id=\"G010\"><cell>Pool One</cell>") && list.contains("<row id=\"G011\">"));
		JSONObject limit = new JSONObject(crm(pub + "recLimit&gesnum=G010,G011", "")).getJSONObject("result");
		// limit, count and flag are joined with spaces; for the two requested customers the test
		// expects limit 2, count 1 and flag N.
		assertEquals("2 1 N", limit.get("limit") + " " + limit.get("count") + " " + limit.get("flag"));
		// With no audit option yet, adoption assigns G010 to the test staff directly.
		crm(pub + "setClientStf&gesnum=G010", "");
		assertEquals("Y", one("select c_hismrk from tba_usrges where c_gesnum = 'G010' and c_stfnum = ?", WebTestServer.STAFF));
		// Asking for G010 again is answered with the already-taken message.
		assertTrue(crm(pub + "checkIfUsrges&gesnum=G010", "").contains("已被其他人领用"));
		// From here adoption needs approval: G011 waits in the audit list instead of being
		// assigned.
		WebTestServer.update(t, "insert into ts_opt (c_id, c_nam, c_curval) values ('PUBCLIENTADOPTAUD', 'audit', 'Y')");
		crm(pub + "setClientStf&gesnum=G011", "");
		assertTrue(crm(pub + "getAudList&myPageCount=10", "").contains("<row id=\"G011\"><cell>Pool Two</cell>"));
		// Refusing answers 1 and returns G011 to the public list, so a second request is needed
		// before approval.
		assertEquals("1", crm(pub + "audGoBackClient&gesnum=G011", ""));
		assertTrue(crm(pub + "getList&myPageCount=10", "").contains("<row id=\"G011\">"));
		crm(pub + "setClientStf&gesnum=G011", "");
		// Approval assigns G011 to the test staff and removes it from the audit list.
		crm(pub + "audPassClient&gesnum=G011", "");
		assertEquals("Y", one("select c_hismrk from tba_usrges where c_gesnum = 'G011' and c_stfnum = ?", WebTestServer.STAFF));
		assertFalse(crm(pub + "getAudList&myPageCount=10", "").contains("G011"));
	}

	/** A staff code is renamed on the staff, the user and the customers in charge; an existing new code is refused. */
	@Test
	public void staffCodeChange() throws Exception {
		WebTestServer.update(t, "insert into ta_stfcod (c_stfnum, c_stfnam) values ('S300', 'Old')");
		ges("G300", "Code Co", "c@code.com", "R1", "", "2024-01-01", "S300");
		String body = "<root><metadata category=\"form\"><item name=\"oldcode\">S300</item><item name=\"newcode\">S301</item></metadata></root>";
		assertEquals("1", crm("/belvemex/module/GesCodeUpdateAction.entcrm?method=updateGesNum", body));
		assertEquals("S301", one("select c_stfnum from tba_usrges where c_gesnum = 'G300'"));
		// The same request again answers 0, because S301 now exists.
		assertEquals("0", crm("/belvemex/module/GesCodeUpdateAction.entcrm?method=updateGesNum", body));
	}

	/** Complaint counts per customer, a customer's complaints by page, and the sales of this and last month and of three periods. */
	@Test
	public void complaintAndSaleStatistics() throws Exception {
		// Three complaints for G002: two of type 1 and one of type 2, with F2 in state 2.
		for (String[] c : new String[][] { { "F1", "1", "0", "2024-03-01" }, { "F2", "1", "2", "2024-03-02" }, { "F3", "2", "0", "2024-03-03" } })
			WebTestServer.update(t, "insert into tba_gescomplaint (c_id, c_gesnum, c_gesnam, c_type, c_state, c_recorddate, c_subject) values (?, 'G002', 'Beta Co', ?, ?, ?, 'S')",
					(Object[]) c);
		// K1 300 and K2 200 fall in the current month and K3 50 in the month before, giving 500
		// for this month and 50 for last month.
		WebTestServer.update(t, "insert into tbt_salecontracth (c_contractnum, c_gesnum, c_subdate, c_rmbamt) values ('K1', 'G002', '2024-03-10', 300),"
				+ " ('K2', 'G002', '2024-03-20', 200), ('K3', 'G002', '2024-02-15', 50)");
		// Quantities 4 and 6 give the 10.0000 in the comparison.
		WebTestServer.update(t, "insert into tbt_salecontractd (c_contractnum, c_qty) values ('K1', 4), ('K2', 6)");
		String g = "/ep/GesComplain.entcrm?method=";
		// Beta Co is expected with count 2, the number of its type-1 complaints.
		assertTrue(crm(g + "compStatistics&c_compstyl=1", "").contains("<cell><![CDATA[Beta Co]]></cell><cell><![CDATA[2]]></cell>"));
		assertTrue(crm(g + "getList&start=0&limit=10&search=Beta", "").contains("<items>3</items>"));
		String page = crm(g + "gesComplainList&gesnum=G002&pagecount=2&pageindex=2", "");
		// Three complaints at two per page make two pages, and page 2 is expected to hold F1.
		assertTrue(page, page.contains("<item id='totalcount'>3</item><item id='totalpage'>2</item>") && page.contains("showDetial(F1)"));
		assertEquals("{supplierData:{spiOri:[[\"上月\",\"50.0000\"],[\"本月\",\"500.0000\"]]}}", crm(g + "getSaleAmtTotalNew&gesnum=G002&enddate=2024-03-31", ""));
		String cmp = crm(g + "getSaleCompare&gesnum=G002&startdate=2024-03-01&enddate=2024-03-31", "");
		assertTrue(cmp, cmp.contains("<cell><![CDATA[2024-03-01~2024-03-31]]></cell><cell><![CDATA[500.0000]]></cell><cell><![CDATA[10.0000]]></cell>"));
		// The earlier period is expected to have the same 31-day length and to end the day before
		// the start, so it holds only K3.
		assertTrue(cmp, cmp.contains("<cell><![CDATA[2024-01-30~2024-02-29]]></cell><cell><![CDATA[50.0000]]></cell>"));
		crm(g + "delComplian&id=F1,F2", "");
		// Deleting F1 and F2 leaves only F3.
		assertEquals("1", one("select count(*) from tba_gescomplaint where c_gesnum = 'G002'"));
	}

	/** Customers by search keyword (and how many have contracts), by salesman, and the customer and supplier statistics by field. */
	@Test
	public void customerStatistics() throws Exception {
		// K9 gives G001 one contract in the range, so pump shows 1 customer and 1 with a contract,
		// while valve counts both customers.
		WebTestServer.update(t, "insert into tbt_salecontracth (c_contractnum, c_gesnum, c_subdate, c_rmbamt) values ('K9', 'G001', '2024-01-20', 1000)");
		String kw = basic("toGetCustomerStatisticsByKeywords&bdate=2024-01-01&edate=2024-02-28");
		assertTrue(kw, kw.contains("<row id=\"valve\"><cell>valve</cell><cell>2</cell>") && kw.contains("<row id=\"pump\"><cell>pump</cell><cell>1</cell><cell>1</cell>"));
		assertTrue(basic("toGetCustomerKeywordsDetail&keyword=valve&flag=2").contains("<totalCount>1</totalCount>"));
		String sale = basic("toGetCustomerStatisticsBySale&bdate=2024-01-01&edate=2024-01-31");
		// The test staff's row is expected with one customer, one contract and an amount of 1000.
		assertTrue(sale, sale.contains("<row id=\"S001\"><cell>S001</cell><cell>Tester</cell>") && sale.contains("<cell>1</cell><cell>1</cell><cell>1000.0000</cell></row>"));
		WebTestServer.update(t, "update tba_gescod set c_geslev = 'L9' where c_gesnum in ('G001', 'G002')");
		// Filtered by S002, only G002 is counted, so L9 shows 1 although both customers carry it.
		String ges = crm("/ep/StatisticsForGes.entcrm?method=queryAll&disp_element=c_geslev&c_stfnum=S002", "");
		assertTrue(ges, ges.contains("<cell><![CDATA[L9]]></cell><cell><![CDATA[1]]></cell>"));
		WebTestServer.update(t, "insert into tba_splcod (c_splnum, c_splind, c_setspldat) values ('P1', 'Metal', '2024-02-02'), ('P2', 'Metal', '2024-03-02')");
		// Only P1's date falls in the range, so Metal counts 1.
		assertEquals("{\"supplierData\":{\"spiOri\":[[\"Metal\",\"1\"]]}}", crm("/ep/StatisticsForSpl.entcrm?method=getSupplierDataForJson&type=splind&init=2024-02-01&end=2024-02-28", ""));
		assertTrue(basic("clientInquiry&myPageCount=10").contains("<row id=\"G001\"><cell>G001</cell><cell>Alpha Ltd</cell>"));
	}

	/** Group mails waiting to be sent lose the retracted address; the addresses of a customer and its contacts are collected. */
	@Test
	public void retractAndSelectAddresses() throws Exception {
		// T1 has status 1 and T2 status 2; only T1 is expected to lose the retracted address.
		WebTestServer.update(t, "insert into ts_groupmail (c_tasknum, c_type, c_status, c_to) values ('T1', 'M', '1', 'a@x.com;b@x.com'), ('T2', 'M', '2', 'a@x.com')");
		assertEquals("1", crm("/belvemex/retract/MergeRetractAction.entcrm?method=mergeRetract",
				"<root><metadata category=\"form\"><item name=\"mailadd\">a@x.com</item></metadata></root>"));
		assertEquals("b@x.com", one("select c_to from ts_groupmail where c_tasknum = 'T1'"));
		assertEquals("a@x.com", one("select c_to from ts_groupmail where c_tasknum = 'T2'"));
		// The customer's own address comes first, then its contact's, joined by semicolons; the
		// contact is passed as customer^^^name.
		assertEquals("a@alpha.com;ann@alpha.com", crm("/belvemex/pubsel/GesSelAction.entcrm?method=getMailAdd&pagefrom=mail_broadcaster",
				"<root><metadata><item name=\"gesnum\">G001</item><item name=\"connam\">G001^^^Ann</item></metadata></root>"));
	}

	/** The user's mail list (unread only), one mail read back as a reply (it is then read), marked unread again and moved. */
	@Test
	public void mails() throws Exception {
		WebTestServer.update(t, "insert into ts_mailbody (c_bodyid, c_body) values ('B1', '<p>Hi</p>')");
		WebTestServer.update(t, "insert into ts_mail (c_bodyid, c_user, c_mailadd, c_direct, c_senddate, c_subject, c_folder, c_readflg)"
				+ " values ('B1', ?, 'ann@alpha.com', 'IN', '2024-06-02', 'Quote', '收件箱', '1')", WebTestServer.USER);
		// The highest id is taken to be the mail just inserted.
		String id = one("select max(c_id) from ts_mail");
		assertEquals(1, new JSONObject(basic("mailList&type=unread&pageCount=10")).getInt("total"));
		// Reading the mail as a reply prefixes Re: and marks it read, so the unread total below
		// drops to 0.
		assertEquals("Re: Quote", new JSONObject(basic("getOneMail&c_id=" + id + "&strmothed=reply")).getString("subject"));
		assertEquals(0, new JSONObject(basic("mailList&type=unread")).getInt("total"));
		basic("doMail&buttonID=unread&mycheckboxChange=" + id);
		basic("doMail&buttonID=move&moveto=Done&mycheckboxChange=" + id);
		// c_readflg and c_folder are joined in SQL: unread sets the flag back to 1 and move
		// changes the folder.
		assertEquals("1 Done", one("select c_readflg + ' ' + c_folder from ts_mail where c_id = ?", Integer.valueOf(id)));
	}
}

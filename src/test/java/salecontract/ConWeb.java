/*
 * Prepares a logged-in webapp for the sales contract tests and lets them post screens, set the
 * header cookie, run SQL, and build contract bodies and .xls uploads. The constructor seeds the
 * display columns of T0105_edit, goods G1 and G2 of SP1, and flow F1 of contractflow.
 * contract(gesnam, lines) shows the call order a save needs: toAdd for a number, the header in
 * cookie h, then doAdd with json=h and the body from the static contract builder. ManuWeb builds
 * on the same instance.
 */
package salecontract;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

import belvemex.WebTestServer;
import common.db.DBManipulation1;

/**
 * The webapp logged in as WebTestServer.USER, with the contract grid's columns (T0105_edit: goods no., name, quantity, price,
 * amount), goods G1 and G2, and approval flow F1 of contractflow whose only step user boss approves.
 */
public class ConWeb {
	public final WebTestServer server;
	public final String t;

	public ConWeb() throws Exception {
		server = new WebTestServer();
		server.login();
		t = server.tenant();
		String[] cols = { "c_goonum", "c_goonam", "c_qty", "c_price", "c_amt" };
		// Columns get query order 1 to 5, each with its own name as caption and table
		// tbt_salecontractd.
		for (int i = 0; i < cols.length; i++)
			sql("insert into ts_moddspqry (c_modnum,c_colnum,c_colcurnam,c_dsplbl,c_qryord,c_openflg,c_table) values ('T0105_edit',?,?,'Y',?,'Y','tbt_salecontractd')",
					cols[i], cols[i], String.valueOf(i + 1));
		sql("insert into tba_goocod (c_goonum,c_goonam,c_splnum,c_splnam) values ('G1','Cup','SP1','Supplier'),('G2','Plate','SP1','Supplier')");
		sql("insert into tbt_tradeflowdetail (c_flowcode,c_flowname,c_flownum,c_stfnums) values ('contractflow','f','F1',?)", WebTestServer.USER);
		sql("insert into tbt_tradeflowsetting (c_flowcode,c_tacheseqno,c_tachename,c_appman,c_flownum) values ('contractflow',1,'check','boss','F1')");
	}

	//POST body (XML) to /belvemex/path; the answer trimmed
	public String call(String path, String body) throws Exception {
		return server.post("/belvemex/" + path, "text/xml", body).body().trim();
	}

	//the contract header's JSON goes in cookie h (Base64, URL-encoded), as the screen sends it
	public void cookie(String json) throws Exception {
		// The header travels in a cookie, so this reaches into WebTestServer's private cookies
		// field by reflection; that field must hold a CookieManager or the cast fails.
		java.lang.reflect.Field f = WebTestServer.class.getDeclaredField("cookies");
		f.setAccessible(true);
		// Base64 comes first, then URL-encoding, because Base64's +, / and = cannot go into a
		// cookie value as they are.
		HttpCookie c = new HttpCookie("h", URLEncoder.encode(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)), "UTF-8"));
		// Path / on the local host makes the cookie go with every request to the webapp.
		c.setPath("/");
		((CookieManager) f.get(server)).getCookieStore().add(URI.create("http://localhost/"), c);
	}

	//a new contract (toAdd's number, doAdd) of customer GES1 in USD at rate 7 signed 2026-12-01, with goods lines (goods no., quantity, price);
	//its number
	public String contract(String gesnam, String... lines) throws Exception {
		// The greedy prefix takes the last c_contractnum item in toAdd's answer; with none, num
		// would be the whole answer.
		String num = call("T0105_editAction.entweb?method=toAdd", "").replaceAll("(?s).*<item name=\"c_contractnum\">([^<]*)</item>.*", "$1");
		cookie(head(num, gesnam));
		// The receipt plan has one row with amount 50, and the c_ex6 fee is 12; any answer but 1
		// fails with that answer.
		String r = call("T0105_editAction.entweb?method=doAdd&json=h", contract(lines, new String[] { "2026-12-01", "50" }, "12"));
		if (!r.equals("1"))
			throw new AssertionError("doAdd: " + r);
		return num;
	}

	//the contract header's JSON
	public static String head(String num, String gesnam) {
		// Built by concatenation, so num and gesnam must not hold quotes or backslashes.
		return "{\"c_contractnum\":\"" + num + "\",\"c_gesnum\":\"GES1\",\"c_gesnam\":\"" + gesnam + "\",\"c_cursys\":\"USD\",\"c_exchangerate\":\"7\","
				+ "\"c_quotnum\":\"\",\"c_stfnum\":\"S001\",\"c_subdate\":\"2026-12-01\",\"c_modremark\":\"\",\"c_ismsg\":\"N\"}";
	}

	public void sql(String sql, Object... values) throws Exception {
		WebTestServer.update(t, sql, values);
	}

	//first column of the first row, null when none
	public String q(String sql, Object... values) throws Exception {
		DBManipulation1 db = new DBManipulation1("usr", t);
		try {
			ArrayList rows = db.execSQL(sql, 1, values);
			// Gives the trimmed text of the value, or null when there are no rows.
			return rows.isEmpty() ? null : ((ArrayList) rows.get(0)).get(0).toString().trim();
		} finally {
			db.disConnect();
		}
	}

	//an .xls file with these sheets of text cells (each a list of rows)
	public static byte[] xls(String[][]... sheets) throws Exception {
		// Each array becomes a new sheet, row by row, with every cell a string cell at its column
		// index.
		org.apache.poi.hssf.usermodel.HSSFWorkbook b = new org.apache.poi.hssf.usermodel.HSSFWorkbook();
		for (String[][] rows : sheets) {
			org.apache.poi.hssf.usermodel.HSSFSheet s = b.createSheet();
			for (int i = 0; i < rows.length; i++) {
				org.apache.poi.hssf.usermodel.HSSFRow r = s.createRow(i);
				for (int j = 0; j < rows[i].length; j++)
					r.createCell(j).setCellValue(rows[i][j]);
			}
		}
		java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream();
		// Written to memory, so the bytes can be posted directly.
		b.write(o);
		return o.toByteArray();
	}

	//the contract screen's body: other, terms and cost forms, goods lines (goods no., quantity, price), receipt plan (date, amount) and fee c_ex6
	public static String contract(String[] lines, String[] plan, String fee) {
		String cost = "";
		// Cost items get the bc_ prefix and stay empty, except allcostamt at 100.
		for (String c : "agioamt,agiorate,allcostamt,allfeeFamt,allfeeFrate,allfeeSamt,allfeeSrate,allsellamt,bankfeeamt,bankfeerate,commisionamt,commisionrate,exchangerate,fee1amt,fee2amt,fee3amt,fee4amt,gainrate,gainRMBamt,gainUSDamt,insurefeeamt,insurefeerate,otherfeeFamt,otherfeeSamt,shipfeeamt,untreadtaxamt,untreadtaxrate,vataxamt,vataxrate,managefeeSamt,sinosurefeeSamt"
				.split(","))
			cost += "<item name=\"bc_" + c + "\">" + (c.equals("allcostamt") ? "100" : "") + "</item>";
		String terms = "";
		// Only payterms is filled, with T/T.
		for (String c : "packterms,checkterms,inseterms,tranterms,payterms,claimterms,qualityterms,consiterms,exprterms,customterms1,customterms2,customterms3,customterms4,customterms5"
				.split(","))
			terms += "<item name=\"" + c + "\">" + (c.equals("payterms") ? "T/T" : "") + "</item>";
		String rows = "";
		// lines holds triples, so its length must be a multiple of 3 or the loop reads past the
		// end; triple k becomes row k with cells k, 0, goods no., n, quantity, price and an empty
		// amount, so G1, 10, 5 gives row 1.
		for (int i = 0; i < lines.length; i += 3)
			rows += "<row id=\"" + (i / 3 + 1) + "\"><cell>" + (i / 3 + 1) + "</cell><cell>0</cell><cell>" + lines[i] + "</cell><cell>n</cell><cell>" + lines[i + 1]
					+ "</cell><cell>" + lines[i + 2] + "</cell><cell></cell><userdata name=\"packpic\"/><userdata name=\"filename_path\"/><userdata name=\"filename\"/>"
					+ "<userdata name=\"picmark\"/><userdata name=\"picmarkc\"/><userdata name=\"pic\"/><userdata name=\"pic_path\"/></row>";
		String plans = "";
		// plan holds date, amount pairs; each row is paid by T/T and labelled deposit.
		for (int i = 0; i < plan.length; i += 2)
			plans += "<row id=\"" + (i / 2 + 1) + "\"><cell>" + (i / 2 + 1) + "</cell><cell>0</cell><cell>T/T</cell><cell>" + plan[i] + "</cell><cell>" + plan[i + 1]
					+ "</cell><cell>deposit</cell></row>";
		// grid5 carries two fee rows: c_shipfee fixed at 30, and c_ex6 set from fee.
		return "<root><metadata category=\"form\" name=\"other-form\"><item name=\"billdate\">2024-05-01</item><item name=\"subadd\">Ningbo</item>"
				+ "<item name=\"sidemark\"/><item name=\"mark\">N/M</item><item name=\"remark\">first</item><item name=\"ex1\"/></metadata>"
				+ "<metadata category=\"form\" name=\"article-form\">" + terms + "</metadata><metadata category=\"form\" name=\"cost-form\">" + cost
				+ "<item name=\"remarkF\"/><item name=\"remarkS\"/></metadata><metadata category=\"grid\"><rows name=\"grid1\">" + rows + "</rows></metadata>"
				+ "<metadata category=\"grid\"><rows name=\"grid2\">" + plans + "</rows></metadata><metadata category=\"grid\"><rows name=\"grid5\">"
				+ "<row id=\"c_shipfee\"><cell>c_shipfee</cell><cell>f</cell><cell>30</cell></row><row id=\"c_ex6\"><cell>c_ex6</cell><cell>f</cell><cell>" + fee
				+ "</cell></row></rows></metadata></root>";
	}
}

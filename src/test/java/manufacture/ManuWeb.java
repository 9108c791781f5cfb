/*
 * Builds the fixture for the order screens on top of ConWeb. It adds display columns for three
 * grid modules and a second user, boss, who alone approves step 1 of flow F1 in three flows. It
 * also adds supplier SP1 and the approved sales contract SC1. Tests call start once, switch users
 * with as, and use item, rows and enc to read answers and build grid bodies.
 */
package manufacture;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import belvemex.WebTestServer;
import salecontract.ConWeb;

/**
 * ConWeb's logged-in webapp with the order grids' columns (T0115_edit, T0110_edit: goods no., name, quantity, price, amount; InspectN: goods
 * no., name, order line, sent quantity, conclusion), user boss who alone approves flow F1 of stockorderflow, manufaflow and InspectNflow,
 * supplier SP1 and the sales contract SC1 (G1 10 at 5, G2 4 at 8, both from SP1).
 */
public class ManuWeb {
	public static ConWeb start() throws Exception {
		ConWeb w = new ConWeb();
		// InspectN gets its own five columns; every module lists its columns in order 1 to 5,
		// shown and open.
		String[] cols = { "c_goonum", "c_goonam", "c_qty", "c_price", "c_amt" }, insp = { "c_goonum", "c_goonam", "c_seqno", "c_sendqty", "c_conclusion" };
		for (String m : new String[] { "T0115_edit", "T0110_edit", "InspectN" })
			for (int i = 0; i < cols.length; i++)
				w.sql("insert into ts_moddspqry (c_modnum,c_colnum,c_colcurnam,c_dsplbl,c_qryord,c_openflg) values (?,?,'x','Y',?,'Y')", m,
						(m.equals("InspectN") ? insp : cols)[i], String.valueOf(i + 1));
		// boss shares the test staff id and password, so as(w, "boss") can log in.
		w.sql("insert into ts_usr (c_id,c_stf_id,c_nam,c_pwd,c_typ) values ('boss',?,'Boss',?,'U')", WebTestServer.STAFF, WebTestServer.PASSWORD);
		for (String f : new String[] { "stockorderflow", "manufaflow", "InspectNflow" }) {
			w.sql("insert into tbt_tradeflowdetail (c_flowcode,c_flowname,c_flownum,c_stfnums) values (?,'f','F1',?)", f, WebTestServer.USER);
			w.sql("insert into tbt_tradeflowsetting (c_flowcode,c_tacheseqno,c_tachename,c_appman,c_flownum) values (?,1,'check','boss','F1')", f);
		}
		w.sql("insert into tba_splcod (c_splnum,c_splnam) values ('SP1','Supplier')");
		contract(w, "SC1");
		return w;
	}

	//an approved sales contract: G1 10 at 5, G2 4 at 8, both from SP1
	public static void contract(ConWeb w, String num) throws Exception {
		// Inserted with status 2; both detail lines bind the same number, once per line.
		w.sql("insert into tbt_salecontracth (c_contractnum,c_status,c_gesnum,c_gesnam,c_subdate) values (?,'2','GES1','ACME',getdate())", num);
		w.sql("insert into tbt_salecontractd (c_contractnum,c_seqno,c_goonum,c_goonam,c_qty,c_price,c_splnum) values (?,1,'G1','Cup',10,5,'SP1'),"
				+ "(?,2,'G2','Plate',4,8,'SP1')", num, num);
	}

	/**
	 * Logs in as that user on the same server; any answer without success="true" fails at once.
	 */
	public static void as(ConWeb w, String user) throws Exception {
		if (!w.server.login(user, WebTestServer.PASSWORD).contains("success=\"true\""))
			throw new AssertionError("login refused: " + user);
	}

	public static String enc(String s) {
		// Uses UTF-8 form encoding, so a space becomes +.
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	//the first item of that name in the answer
	public static String item(String xml, String name) {
		// The lazy prefix makes the first item of that name win; when none matches, replaceAll
		// leaves the whole answer unchanged.
		return xml.replaceAll("(?s).*?<item name=\"" + name + "\">([^<]*)</item>.*", "$1");
	}

	//grid1 rows: line no., select box, contract line, part flag, then the cells, then the userdata of those names
	public static String rows(String[] lines, String[] userdata) {
		String s = "";
		for (int i = 0; i < lines.length; i++) {
			s += "<row id=\"" + (i + 1) + "\"><cell>" + (i + 1) + "</cell><cell>0</cell>";
			// Row i already holds its number and 0; limit -1 keeps trailing empty parts, so "1;N;"
			// adds cells 1, N and an empty one.
			for (String c : lines[i].split(";", -1))
				s += "<cell>" + c + "</cell>";
			for (String u : userdata)
				s += "<userdata name=\"" + u + "\"/>";
			s += "</row>";
		}
		return "<metadata category=\"grid\"><rows name=\"grid1\">" + s + "</rows></metadata>";
	}
}

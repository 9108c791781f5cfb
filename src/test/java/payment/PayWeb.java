/*
 * Sets up a logged-in webapp for the payment tests and wraps HTTP posts, XML parsing, updates and
 * single-value queries on its tenant database. Constructing it registers the user as staff and
 * step 1 approver of flow F1 in each payment flow, before any test posts.
 */
package payment;

import java.util.ArrayList;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;

import belvemex.WebTestServer;
import common.db.DBManipulation1;

/**
 * The webapp logged in as WebTestServer.USER, with the approval flows of the payment jobs: flow F1 of feepayflow,
 * paymentflow and addedtaxinform has step 1 approved by the user himself and, for feepayflow, step 2 by "boss".
 */
public class PayWeb {
	/**
	 * Shared by all calls; t holds its tenant and is used for every SQL statement.
	 */
	public final WebTestServer server;
	public final String t;

	public PayWeb() throws Exception {
		server = new WebTestServer();
		server.login();
		t = server.tenant();
		for (String flow : new String[] { "feepayflow", "paymentflow", "addedtaxinform" }) {
			sql("insert into tbt_tradeflowdetail (c_flowcode,c_flowname,c_flownum,c_stfnums) values (?,'f','F1',?)", flow, WebTestServer.USER);
			sql("insert into tbt_tradeflowsetting (c_flowcode,c_tacheseqno,c_tachename,c_appman,c_flownum) values (?,1,'check',?,'F1')", flow, WebTestServer.USER);
		}
		// Only feepayflow has a second step.
		sql("insert into tbt_tradeflowsetting (c_flowcode,c_tacheseqno,c_tachename,c_appman,c_flownum) values ('feepayflow',2,'approve','boss','F1')");
	}

	//POST body (XML) to /belvemex/path; the answer trimmed
	public String call(String path, String body) throws Exception {
		return server.post("/belvemex/" + path, "text/xml", body).body().trim();
	}

	/**
	 * Parses the answer of an empty-body post; an answer that is not XML throws.
	 */
	public Document xml(String path) throws Exception {
		return DocumentHelper.parseText(call(path, ""));
	}

	public void sql(String sql, Object... values) throws Exception {
		WebTestServer.update(t, sql, values);
	}

	//first column of the first row, null when none
	public String q(String sql, Object... values) throws Exception {
		// Opens a new connection per query and releases it in finally; the value comes back as
		// trimmed text.
		DBManipulation1 db = new DBManipulation1("usr", t);
		try {
			ArrayList rows = db.execSQL(sql, 1, values);
			return rows.isEmpty() ? null : ((ArrayList) rows.get(0)).get(0).toString().trim();
		} finally {
			db.disConnect();
		}
	}
}

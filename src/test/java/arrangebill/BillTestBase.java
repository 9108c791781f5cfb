/*
 * Starts one web server per test class, logs in and keeps its tenant id, so seeds and checks hit
 * that server's own database. Subclasses post through web, write rows with seed, and read results
 * back with query, cells and has.
 */
package arrangebill;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import belvemex.WebTestServer;
import common.db.DBManipulation1;

/** A logged-in webapp over a database of its own for the bill tests of this package. */
public abstract class BillTestBase {
	protected static WebTestServer server;
	protected static String t;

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

	/** Posts the names and values to /belvemex/{action}.web; answers the trimmed body. */
	protected static String web(String action, String... namesAndValues) throws Exception {
		return server.postForm("/belvemex/" + action + ".web", namesAndValues).body().trim();
	}

	protected static void seed(String sql, Object... values) throws Exception {
		WebTestServer.update(t, sql, values);
	}

	/** The rows of a one-column query, joined by ",". */
	protected static String query(String sql, Object... values) throws Exception {
		DBManipulation1 db = new DBManipulation1("usr", t);
		try {
			StringBuilder sb = new StringBuilder();
			for (Object row : db.execSQL(sql, 1, values)) {
				// Rows 1 and 2 give "1,2"; no rows give "".
				sb.append(sb.length() == 0 ? "" : ",").append(((ArrayList) row).get(0));
			}
			return sb.toString();
		} finally {
			db.disConnect();
		}
	}

	protected static void has(String text, String part) {
		assertTrue(text, text.contains(part));
	}

	/** The cells of an XML answer, joined by "|" (a row ends with "|;"). */
	protected static String cells(String xml) {
		// Drops the XML declaration, the rows and row and cell opening tags, and line breaks with
		// their indentation. Each cell then ends with | and each row with ;, so <row
		// id="1"><cell>a</cell><cell>b</cell></row> becomes a|b|;.
		return xml.replaceAll("(?s)<\\?xml.*?\\?>|<rows>|</rows>|<row id=\"[^\"]*\">|<cell>|\\s*\n\\s*", "").replace("</cell>", "|")
				.replace("</row>", ";");
	}
}

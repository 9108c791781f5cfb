/*
 * Seeds two sample rows straight into the logged-in tenant's database, then checks that the sample
 * search filters by name, reports a count and pages, and that a deleted sample leaves the list.
 */
package belvemex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import belvemex.WebTestServer;

/** Sample queries through T0210_editAction. */
public class T0210_editActionTest {
	private static WebTestServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new WebTestServer();
		server.login();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static String call(String query) throws Exception {
		// Posts an empty XML body and trims the reply.
		return server.post("/belvemex/T0210_editAction.entweb?" + query, "text/xml", "").body().trim();
	}

	@Test
	public void samplesAreSearchedAndDeleted() throws Exception {
		String t = server.tenant();
		WebTestServer.update(t, "insert into tbt_samplelist (c_wahnum,c_goonum,c_goonam,c_qty,c_credat) values ('W1','A1','Cup',2,getdate())");
		WebTestServer.update(t, "insert into tbt_samplelist (c_wahnum,c_goonum,c_goonam,c_qty,c_credat) values ('W1','B2','Plate',1,getdate())");
		String list = call("method=searchOrderSample&querytype=c_goonam&querydata=Cu");
		// Cu matches only the Cup row, and allCount reports that single row.
		assertTrue(list, list.contains("<cell>A1</cell>") && !list.contains("<cell>B2</cell>"));
		assertTrue(list, list.contains("<item name=\"allCount\">1</item>"));
		// Only one row is listed here, so the numeric id taken is the A1 sample's.
		String listno = list.replaceAll("(?s).*<row id=\"(\\d+)\">.*", "$1");
		assertEquals("1", call("method=doDelete&listno=" + listno));
		assertFalse(call("method=searchOrderSample").contains("<cell>A1</cell>"));
		assertTrue(call("method=searchOrderSample&pageCount=1&pageIndex=1").contains("<cell>B2</cell>"));
	}
}

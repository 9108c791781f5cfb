/*
 * Drives the eid endpoint through a test server whose secret is set as a system property before
 * the server starts and cleared after it stops. One test gets an eid, checks it against the same
 * and against changed parameters, and asks for the eids of a URL list.
 */
package belvemex.ep;

import static org.junit.Assert.assertEquals;

import belvemex.WebTestServer;

import enterbean.MD5;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** eidAction.entweb: the eid of a URL (sorted parameters + the eid secret), its check, and eids of a list of URLs. */
public class EidActionTest {
	private static WebTestServer server;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("sys.eid", "k3secret");
		server = new WebTestServer();
		server.login();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		System.clearProperty("sys.eid");
	}

	private static String post(String query) throws Exception {
		return server.post("/belvemex/eidAction.entweb?" + query, "text/xml", "").body();
	}

	@Test
	public void eidSignsTheParametersAndChecksThem() throws Exception {
		String eid = new JSONObject(post("method_eid=getEid&b=2&a=1&nocache=7")).getString("eid");
		// The expected value is traced from the request: b=2&a=1 is sorted by name into a=1&b=2,
		// then the secret pair is added, each pair ending in &. method_eid and nocache are left
		// out.
		assertEquals(MD5.MD5Encode("a=1&b=2&secretKey=k3secret&"), eid);
		assertEquals(true, new JSONObject(post("method_eid=eidCheck&a=1&b=2&eid=" + eid)).get("result"));
		assertEquals(false, new JSONObject(post("method_eid=eidCheck&a=1&b=3&eid=" + eid)).get("result"));
		String list = "[\"/belvemex/x.entweb?b=2&a=1\"]";
		// The listed URL carries the same a and b in another order, so its eid must equal the one
		// above.
		assertEquals("[\"" + eid + "\"]", post("method_eid=getEidByList&jsonarr=" + URLEncoder.encode(list, StandardCharsets.UTF_8)));
	}
}

/*
 * Opens a new shipment stock-in through IminstockAction.toAdd on its own logged-in WebTestServer
 * and expects HTTP 200 with an XML root. The server is stopped in finally, so a failed assertion
 * still releases it.
 */
package belvemex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.junit.Test;

import belvemex.WebTestServer;

/** Shipment stock-in (IminstockAction): the action takes the shipment bean from JNDI (ShipSesLocal) and opens a new stock-in. */
public class IminstockActionTest {
	@Test
	public void newStockInOpensThroughTheShipmentLookUp() throws Exception {
		WebTestServer s = new WebTestServer();
		try {
			s.login();
			HttpResponse<String> r = s.post("/belvemex/trade/IminstockAction.entweb?method=toAdd", "text/xml", "<root/>");
			assertEquals(r.body(), 200, r.statusCode());
			assertTrue(r.body(), r.body().contains("<root"));
		} finally {
			s.stop();
		}
	}
}

/*
 * Checks how the two controllers turn a request's servlet path into an action. It does this in two
 * ways: through the shared embedded server, where only the status and body can be seen, and by
 * calling EntWebControl or EntCrmControl doPost directly with proxy requests. The direct calls
 * need no webapp, session or database. post() gathers every setAttribute call into a map, and the
 * tests read the parsed body from its "oDoc" entry.
 */
package belvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ControlDispatchTest {
	/**
	 * One server serves the whole class: it starts before the first test and stops after the last,
	 * so the tests share its state.
	 */
	private static WebTestServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new WebTestServer();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void knownKeysReachTheirActions() throws Exception {
		// Each suffix routes to its own controller, and 200 means the key was found and its action
		// ran.
		assertEquals(200, server.post("/belvemex/ExcelPrintAction.entweb", "text/xml", "<root/>").statusCode());
		assertEquals(200, server.postForm("/CompInfo_Action.emailmark", "compnum", "1").statusCode());
		// registered in both controllers
		assertEquals(200, server.postForm("/OutProOutStockAction.web").statusCode());
		// An empty body is enough for this key, so the request is not turned away for lacking XML.
		assertEquals(200, server.post("/OutProOutStockAction.entweb", "text/xml", "").statusCode());
	}

	@Test
	public void unknownKeysAreInvalidActions() throws Exception {
		// The last path differs from a known key only in the case of its first letter, so the
		// lookup is case-sensitive. Every suffix answers an unknown key the same way, with status
		// 500 and "Invalid action" in the body.
		for (String path : new String[] { "/belvemex/NoSuchAction.entweb", "/NoSuchAction.entcrm",
				"/NoSuchAction.web", "/NoSuchAction.emailmark", "/excelPrintAction.entweb" }) {
			HttpResponse<String> response = server.post(path, "text/xml", "");
			assertEquals(path, 500, response.statusCode());
			assertTrue(path, response.body().contains("Invalid action"));
		}
	}

	@Test
	public void mappingSymbolCallsTheMethodNamedByTheParameter() throws Exception {
		// The path chooses the action and the "method" query parameter chooses its method. addInit
		// answers XML that holds an ent element with id 1.
		HttpResponse<String> response = server.post("/GesComplain.entcrm?method=addInit", "text/xml", "");
		assertEquals(200, response.statusCode());
		assertTrue(response.body().contains("<ent>") && response.body().contains("<id>1</id>"));

		// A method name the action lacks is not an error: the answer is a 200 with an empty body.
		response = server.post("/GesComplain.entcrm?method=noSuchMethod", "text/xml", "");
		assertEquals(200, response.statusCode());
		assertEquals("", response.body());
	}

	@Test
	public void bodyIsParsedIntoODoc() throws Exception {
		// The "x=1" query beside the XML body does not stop the body from being parsed.
		Map<String, Object> attributes = post(new EntWebControl()::doPost, "/belvemex/ExcelPrintAction.entweb",
				"x=1", "<root><a>1</a></root>");
		assertEquals("root", ((Document) attributes.get("oDoc")).getRootElement().getName());
		attributes = post(new EntCrmControl()::doPost, "/GesComplain.entcrm", null, "<crm/>");
		assertEquals("crm", ((Document) attributes.get("oDoc")).getRootElement().getName());

		// a body that is no XML leaves oDoc set to null
		attributes = post(new EntWebControl()::doPost, "/ExcelPrintAction.entweb", null, "a=b");
		// A parse failure still sets the attribute, only to null, so readers must tell an absent
		// key from a null value.
		assertTrue(attributes.containsKey("oDoc"));
		assertNull(attributes.get("oDoc"));
	}

	@Test
	public void oDocIsLeftUnsetInOldModeAndForTradeDocuments() throws Exception {
		// c_transModel=old counts here even though it is not the first parameter of the query.
		assertFalse(post(new EntWebControl()::doPost, "/belvemex/ExcelPrintAction.entweb", "a=1&c_transModel=old",
				"<root/>").containsKey("oDoc"));
		assertFalse(post(new EntCrmControl()::doPost, "/GesComplain.entcrm", "c_transModel=old", "<root/>")
				.containsKey("oDoc"));
		// Here the path alone decides: TradeDocAction gets no oDoc, though its body is valid XML
		// and old mode was not asked for.
		assertFalse(post(new EntWebControl()::doPost, "/belvemex/TradeDocAction.entweb", null, "<root/>")
				.containsKey("oDoc"));
	}

	/**
	 * Gives both controllers' doPost one type, so post() can take either one as a method
	 * reference.
	 */
	interface Controller {
		void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException;
	}

	/** Calls the controller with a bare request and answers the attributes it set on it. */
	private static Map<String, Object> post(Controller controller, String servletPath, String query, String body)
			throws ServletException {
		Map<String, Object> attributes = new HashMap<String, Object>();
		ByteArrayInputStream bytes = new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
		// Serves the body one byte at a time. isFinished turns true once no bytes are left, and no
		// read listener is kept because reads never block.
		ServletInputStream input = new ServletInputStream() {
			public int read() {
				return bytes.read();
			}

			public boolean isFinished() {
				return bytes.available() == 0;
			}

			public boolean isReady() {
				return true;
			}

			public void setReadListener(ReadListener listener) {
			}
		};
		HttpSession session = proxy(HttpSession.class, (p, m, a) -> null);
		// Only these four methods answer anything real; every other call, getParameter included,
		// answers null. A method with a primitive result would throw NullPointerException here,
		// because null cannot be unboxed.
		HttpServletRequest request = proxy(HttpServletRequest.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getSession":
				return session;
			case "getServletPath":
				return servletPath;
			case "getQueryString":
				return query;
			case "getInputStream":
				return input;
			case "setAttribute":
				attributes.put((String) a[0], a[1]);
				return null;
			default:
				return null;
			}
		});
		// The response proxy drops every write, so the attributes are the only record of what the
		// controller did.
		controller.doPost(request, proxy(HttpServletResponse.class, (p, m, a) -> null));
		return attributes;
	}

	/**
	 * Builds a dynamic proxy that implements only the given interface and is defined in that
	 * interface's class loader. The cast just narrows Object to T.
	 */
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}
}

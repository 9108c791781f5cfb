/*
 * Tests login with the online flag set. It covers a successful login and the session attributes
 * and database rows it leaves. It covers the refusals for a wrong password, a passed limit date,
 * too many online users and a missing registration row. It also covers the registration counter
 * raised once its interval has passed. Each test starts from a freshly seeded login and an empty
 * online table, so online-user counts never carry over between tests.
 */
package belvemex.ep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import belvemex.WebTestServer;
import common.db.DBManipulation1;

/** Login of an online system (sys.online=true) into the company's own database. */
public class LogInActionTest {
	private static WebTestServer server;
	/**
	 * Tenant code, used as the database key for updates and as the value expected in three session
	 * attributes.
	 */
	private static final String T = WebTestServer.COMPANY;

	@BeforeClass
	public static void start() throws Exception {
		// Set before the server is constructed, so it is in place for every request that server
		// handles.
		System.setProperty("sys.online", "true");
		server = new WebTestServer();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		System.clearProperty("sys.online");
	}

	@Before
	public void seed() throws Exception {
		server.seedLogin();
		WebTestServer.update(T, "delete from ts_usronline");
	}

	/**
	 * Builds the part of a failed answer that carries the message, so a check matches both the
	 * false flag and the exact text.
	 */
	private static String refusal(String message) {
		return "success=\"false\"><item name=\"info\"><![CDATA[" + message + "]]>";
	}

	@Test
	public void loginFillsTheSession() throws Exception {
		// Gives the user one module right; the session's prm is then expected to list it ahead of
		// PUBLIC.
		WebTestServer.update(T, "insert into ts_modusr (c_usr_id, c_mod_id, c_pos) values (?, 'A0314', 1)", WebTestServer.USER);
		String answer = server.login(WebTestServer.USER, WebTestServer.PASSWORD);
		assertTrue(answer, answer.contains("success=\"true\""));
		HttpSession s = server.session();
		assertEquals(WebTestServer.USER, s.getAttribute("usr_id"));
		for (String name : new String[] { "CST_ID", "asp_cod", "tenantID" }) {
			assertEquals(name, T, s.getAttribute(name));
		}
		assertEquals("Tester", s.getAttribute("usrnam"));
		assertEquals(WebTestServer.STAFF, s.getAttribute("stfcod"));
		assertEquals(WebTestServer.DEPARTMENT, s.getAttribute("dptcod"));
		assertEquals("A0314,PUBLIC", s.getAttribute("prm"));
		DBManipulation1 db = new DBManipulation1("usr", T);
		try {
			// The login must leave exactly one online row for the user, and the newest log row
			// read for the user must hold the login text.
			assertEquals(1, db.execSQL("select * from ts_usronline where c_usr_id = ?", 1, WebTestServer.USER).size());
			ArrayList log = db.execSQL("select c_oprdsc from ts_oprlog where c_usr_id = ?", 1, WebTestServer.USER);
			assertEquals("进入系统", ((ArrayList) log.get(log.size() - 1)).get(0));
		} finally {
			db.disConnect();
		}
	}

	@Test
	public void refusals() throws Exception {
		assertTrue(server.login(WebTestServer.USER, "PW").contains(refusal("登录失败,请检查帐号及口令是否正确（注意大小写）！")));

		// Moving the limit date to yesterday makes a correct password fail with the expiry
		// message.
		WebTestServer.update(T, "update ts_reginf set c_limitdat = dateadd(day, -1, getdate())");
		assertTrue(server.login(WebTestServer.USER, WebTestServer.PASSWORD).contains(refusal("系统使用期限已到，请与购买单位联系 ！")));

		server.seedLogin();
		// With a limit of one user and another user already online, this login would be the second
		// and is refused.
		WebTestServer.update(T, "update ts_reginf set c_usrnum = 1");
		WebTestServer.update(T, "insert into ts_usronline (c_usr_id, c_session_id, c_logtim) values ('other', 'x', getdate())");
		assertTrue(server.login(WebTestServer.USER, WebTestServer.PASSWORD).contains(refusal("已超出规定用户数，请稍后登录 ！")));
		// a login more than 8 hours ago no longer counts
		WebTestServer.update(T, "update ts_usronline set c_logtim = dateadd(hour, -9, getdate())");
		assertTrue(server.login(WebTestServer.USER, WebTestServer.PASSWORD).contains("success=\"true\""));

		// Without any registration row the login fails; only the false flag is checked here.
		WebTestServer.update(T, "delete from ts_reginf");
		assertTrue(server.login(WebTestServer.USER, WebTestServer.PASSWORD).contains("success=\"false\""));
	}

	@Test
	public void registrationIsReportedAfterItsInterval() throws Exception {
		// Three earlier logins and a registration date 16 days back make this login report the
		// registration; the counter is then expected to go from 3 to 4.
		WebTestServer.update(T, "update ts_reginf set c_logtimes = 3, c_regdat = dateadd(day, -16, getdate())");
		// The S-type admin row supplies the password expected in the session as CSTPWD; it is
		// deleted in finally so the other tests never see it.
		WebTestServer.update(T, "insert into ts_usr (c_id, c_pwd, c_typ) values ('admin', 'adminpw', 'S')");
		try {
			assertTrue(server.login(WebTestServer.USER, WebTestServer.PASSWORD).contains("success=\"true\""));
			assertEquals("TEST", server.session().getAttribute("CSTID"));
			assertEquals("adminpw", server.session().getAttribute("CSTPWD"));
			DBManipulation1 db = new DBManipulation1("usr", T);
			try {
				assertEquals("4", ((ArrayList) db.execSQL("select c_logtimes from ts_reginf", 1).get(0)).get(0));
			} finally {
				db.disConnect();
			}
		} finally {
			WebTestServer.update(T, "delete from ts_usr where c_id = 'admin'");
		}
	}
}

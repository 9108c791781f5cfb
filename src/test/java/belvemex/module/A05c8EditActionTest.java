/*
 * Tests the a05c8 edit action against a logged-in server. It covers switching the client
 * online-time option and a named notice option, and the background check that writes a tracking
 * reminder for customers without a tracking date. Effects are read back through the option bean
 * and the tenant database; the responses are only checked for status 200.
 */
package belvemex.module;

import static org.junit.Assert.assertEquals;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import belvemex.WebTestServer;
import enterepknl.OptSesEJBBean;

public class A05c8EditActionTest {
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

	private static int call(String query) throws Exception {
		return server.post("/belvemex/module/a05c8_editAction.entweb?method=" + query, "text/xml", "").statusCode();
	}

	@Test
	public void onlineTimeAndNoticeSwitches() throws Exception {
		OptSesEJBBean opt = new OptSesEJBBean();
		// Each switch is read back right after it is set, so Y then N proves that the value is
		// overwritten, not only created.
		assertEquals(200, call("setOptCurVal&opensign=Y"));
		assertEquals("Y", opt.getOptVal(server.tenant(), "KEEPTIMEOFCLIENT"));
		assertEquals(200, call("setOptCurVal&opensign=N"));
		assertEquals("N", opt.getOptVal(server.tenant(), "KEEPTIMEOFCLIENT"));
		assertEquals(200, call("setOptCurValCom&id=MSGNOTICE&opensign=Y"));
		assertEquals("Y", opt.getOptVal(server.tenant(), "MSGNOTICE"));
	}

	@Test
	public void untrackedCustomersAreNoticed() throws Exception {
		String t = server.tenant();
		// G1 has no tracking date, G2 was tracked and G3 is assigned with hismrk N, so only G1 is
		// expected in the reminder.
		WebTestServer.update(t, "insert into tba_gescod (c_gesnum, c_gesnam, c_lasttrkdat) values ('G1', '甲公司', null),"
				+ " ('G2', '乙公司', getdate()), ('G3', '丙公司', null)");
		WebTestServer.update(t, "insert into tba_usrges (c_gesnum, c_stfnum, c_hismrk) values ('G1', ?, 'Y'), ('G2', ?, 'Y'), ('G3', ?, 'N')",
				WebTestServer.STAFF, WebTestServer.STAFF, WebTestServer.STAFF);
		assertEquals(200, call("testThread"));
		DBManipulation1 db = new DBManipulation1("usr", t);
		try {
			// Exactly one reminder is expected: it goes to the user behind the staff code and
			// names the single untracked customer.
			ArrayList rows = db.execSQL("select c_receiver, c_body from ts_msg where c_title = '客户跟踪提醒'", 2);
			assertEquals(Arrays.asList(Arrays.asList(WebTestServer.USER, "您有1个客户还没有跟踪记录：甲公司")), rows);
		} finally {
			db.disConnect();
		}
	}
}

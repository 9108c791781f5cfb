/*
 * Walks one VAT invoice notice for supplier SP1 through its whole life in a single ordered test.
 * The notice is reserved, saved against instock lines, given an invoice, updated, cancelled,
 * recovered, submitted, approved and deleted. Each step acts on database rows left by the one
 * before, so the calls cannot be reordered. The save helper puts the header JSON into the test
 * server's cookie store and posts the line rows as grid XML.
 */
package belvemex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import belvemex.WebTestServer;
import payment.PayWeb;

/** VAT invoice notices over instock lines through AddedTaxInformAction. */
public class AddedTaxInformActionTest {
	/**
	 * Shared by the class; the rows seeded in start stay in the database for every call the test
	 * makes.
	 */
	private static PayWeb w;
	private static final String A = "AddedTaxInformAction.entweb?method=";

	@BeforeClass
	public static void start() throws Exception {
		w = new PayWeb();
		// Two instock lines of amount 50 each under IN1 make the 100 net amount asserted after the
		// first save.
		w.sql("insert into tbt_instockh (c_instocknum,c_splnum,c_splnam) values ('IN1','SP1','Supplier One')");
		w.sql("insert into tbt_instockd (c_instocknum,c_seqno,c_goonum,c_qty,c_price,c_amt) values ('IN1',1,'G1',10,5,50),('IN1',2,'G2',2,25,50)");
	}

	@AfterClass
	public static void stop() throws Exception {
		w.server.stop();
	}

	//表头JSON放在cookie h里(URL编码的Base64，放进测试客户端的cookie)，表体grid1为入库行 行号,金额,税额，grid2为出库行
	private static String save(String method, String json, String grid2, String... lines) throws Exception {
		// Reflection reaches a private field named cookies and casts it to CookieManager, so this
		// works only while that field holds one.
		java.lang.reflect.Field f = WebTestServer.class.getDeclaredField("cookies");
		f.setAccessible(true);
		// Base64 and then URL encoding keep quotes, commas, plus and equals signs in the JSON from
		// breaking the cookie value.
		HttpCookie c = new HttpCookie("h", URLEncoder.encode(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)), "UTF-8"));
		c.setPath("/");
		((CookieManager) f.get(w.server)).getCookieStore().add(URI.create("http://localhost/"), c);
		String rows = "";
		for (int i = 0; i < lines.length; i += 3)
			rows += "<row id=\"" + i + "\"><cell/><cell/><cell>IN1</cell><cell>" + lines[i] + "</cell><cell/><cell/><cell/><cell/><cell>" + lines[i + 1]
					+ "</cell><cell>0.13</cell><cell>" + lines[i + 2] + "</cell></row>";
		// json=h names the cookie that carries the header, and grid2 is inserted verbatim.
		return w.call(A + method + "&json=h", "<root><metadata category=\"grid\"><rows name=\"grid1\">" + rows + "</rows><rows name=\"grid2\">" + grid2
				+ "</rows></metadata></root>");
	}

	@Test
	public void noticeTotalsFollowItsLinesAndItsInstockLinesAreTaken() throws Exception {
		String num = w.xml(A + "toAdd").selectSingleNode("//item[@name='addedtaxinformnum']").getText();
		assertTrue(w.call(A + "getInstock&splnum=SP1", "").contains("<row id=\"IN1/2\">"));
		// Two lines of 50 and 6.5 give 100 net, 13 tax and 113 total, which is checked below.
		assertEquals("1", save("doAdd", "{\"c_addedtaxinformnum\":\"" + num + "\",\"c_splnum\":\"SP1\",\"c_remark\":\"a\"}", "", "1", "50", "6.5", "2", "50", "6.5"));
		// A number that is already saved, or an empty one, is refused with -1.
		assertEquals("-1", save("doAdd", "{\"c_addedtaxinformnum\":\"" + num + "\"}", ""));
		assertEquals("-1", save("doAdd", "{\"c_addedtaxinformnum\":\"\"}", ""));
		assertEquals("100.0000|13.0000|113.0000", w.q("select cast(c_amt as varchar)+'|'+cast(c_taxamt as varchar)+'|'+cast(c_totalamt as varchar)"
				+ " from tbt_addedtaxinform where c_addedtaxinformnum=?", num));
		// Once saved, neither IN1 line is offered again.
		assertFalse(w.call(A + "getInstock&splnum=SP1", "").contains("<row id=\"IN1/"));

		w.call(A + "addShipment&addedtaxinvoice=INV9&addedtaxinformnum=" + num, "");
		assertTrue(w.call(A + "getAllship", "").contains("<row id=\"INV9\">"));
		// 修改：只改表单送来的字段，合计随入库行(出库行不计)
		String ship = "<row id=\"s\"><cell/><cell/><cell>SH1</cell><cell>1</cell><cell/><cell/><cell/><cell/><cell>70</cell><cell>0</cell><cell>9</cell></row>";
		// The shipment row's 70 and 9 are ignored, so the total is 50 + 6.5 = 56.5, and INV9
		// survives because the form does not send it.
		assertEquals("1", save("doUpd", "{\"c_addedtaxinformnum\":\"" + num + "\",\"c_remark\":\"b\"}", ship, "1", "50", "6.5"));
		assertEquals("INV9|b|56.5000", w.q("select c_addedtaxinvoice+'|'+c_remark+'|'+cast(c_totalamt as varchar) from tbt_addedtaxinform"
				+ " where c_addedtaxinformnum=?", num));
		assertTrue(w.call(A + "getAll", "").contains("<row id=\"" + num + "\">"));
		assertTrue(w.call(A + "getOneInstock&instocknum=IN1&seqno=2", "").contains("<row id=\"IN1/2\">"));

		w.call(A + "doCansel&addedtaxinformnum=" + num, "");
		assertTrue(w.call(A + "getInstock&splnum=SP1", "").contains("<row id=\"IN1/1\">"));
		w.call(A + "doRecover&addedtaxinformnum=" + num, "");
		assertEquals("1", w.q("select c_status from tbt_addedtaxinform where c_addedtaxinformnum=?", num));
		// 送审：申请人是唯一环节的审批人
		assertEquals("1", save("doUpd&actionID=doSave", "{\"c_addedtaxinformnum\":\"" + num + "\"}", "", "1", "50", "6.5"));
		// Submission sets status 2 and flow F1.
		assertEquals("2|F1", w.q("select c_status+'|'+c_flownum from tbt_addedtaxinform where c_addedtaxinformnum=?", num));
		// Action B on stage 1 returns the notice to status 1.
		assertEquals("1", w.call(A + "doapprove&act=B&flownum=F1&tacheseqno=1&addedtaxinformnum=" + num, ""));
		assertEquals("1", w.q("select c_status from tbt_addedtaxinform where c_addedtaxinformnum=?", num));
		assertEquals("success", w.call(A + "del&addedtaxinformnum=" + num, ""));
		// Counting the whole detail table works because this notice is the only one created.
		assertEquals("0", w.q("select count(*) from tbt_addedtaxinformd"));
	}
}

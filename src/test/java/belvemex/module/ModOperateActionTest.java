/*
 * Tests the module operation action on three features: the custom property titles of a category
 * within a module, the titles of the contract's custom terms, and the personal settings grid of a
 * class. Each request carries a grid XML built by grid(), always with class C1 in its form part.
 * Answers are compared as exact text, as XML fragments, or as JSON arrays whose object key order
 * does not matter.
 */
package belvemex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import belvemex.WebTestServer;

public class ModOperateActionTest {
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

	private static String call(String query, String body) throws Exception {
		return server.post("/belvemex/module/ModOperateAction.entcrm?method=" + query, "text/xml", body).body();
	}

	/**
	 * Wraps each row string in row tags inside grid1; with no rows it yields an empty grid.
	 */
	private static String grid(String... rows) {
		StringBuilder sb = new StringBuilder("<root><metadata name=\"base-form\" category=\"form\"><item name=\"classnum\">C1</item>"
				+ "</metadata><metadata category=\"grid\"><rows name=\"grid1\">");
		for (String row : rows) {
			sb.append("<row>").append(row).append("</row>");
		}
		return sb.append("</rows></metadata></root>").toString();
	}

	private static void sameJson(String expected, String actual) {
		// JSONArray.similar compares element by element, so key order inside objects does not
		// matter but the order of array items does.
		assertTrue(actual, new JSONArray(expected).similar(new JSONArray(actual)));
	}

	@Test
	public void customPropertiesOfACategory() throws Exception {
		WebTestServer.update(server.tenant(), "insert into ts_moddspqry (c_modnum, c_colnum, c_coldftnam, c_qryord) values"
				+ " ('T0115', 'c_ex1', '扩展1', '1'), ('T0115', 'c_ex2', '扩展2', '2')");
		// Before any property is added, the category has none.
		assertEquals("[]", call("getCustomProp&modnum=T0115&clsnum=C1", ""));
		call("addCustomProp&modnum=T0115&clsnum=C1", "");
		// Only c_ex2 gets a title; c_ex1 is then listed with an empty current title next to its
		// default.
		call("updCustomProp&modnum=T0115&clsnum=C1", grid("<![CDATA[[{\"c_colnum\":\"c_ex2\",\"c_colcurnam\":\"尺码\"}]]]>"));
		sameJson("[{\"c_colcurnam\":\"\",\"c_coldftnam\":\"扩展1\",\"c_colnum\":\"c_ex1\"},"
				+ "{\"c_colcurnam\":\"尺码\",\"c_coldftnam\":\"扩展2\",\"c_colnum\":\"c_ex2\"}]", call("getCustomProp&modnum=T0115&clsnum=C1", ""));
		call("delCustomProp&clsnum=C1", "");
		assertEquals("[]", call("getCustomProp&modnum=T0115&clsnum=C1", ""));
		// With an empty category, the default titles are still listed.
		assertTrue(call("getCustomProp&modnum=T0115&clsnum=", "").contains("扩展2"));
	}

	@Test
	public void contractTermTitles() throws Exception {
		call("updCustomPropByContractterms", grid("[{\"c_colnum\":\"customterms1\",\"c_colcurnam\":\"付款\"},"
				+ "{\"c_colnum\":\"customterms3\",\"c_colcurnam\":\"交货\"}]"));
		// Only terms 1 and 3 were set, so the array holds null in the place of term 2.
		sameJson("[{\"c_colcurnam\":\"付款\",\"c_coldftnam\":\"自定义条款1\",\"c_colnum\":\"customterms1\"},null,"
				+ "{\"c_colcurnam\":\"交货\",\"c_coldftnam\":\"自定义条款3\",\"c_colnum\":\"customterms3\"}]", call("getCustomPropByContractterms", ""));
	}

	@Test
	public void classPersonalSettings() throws Exception {
		// The two rows are saved as ids 1 and 2 in order, and the empty time cell comes back as an
		// empty cell.
		assertEquals("1", call("setClassPersonalfiles", grid("<cell>0</cell><cell>1</cell><cell>每周</cell><cell>08:00</cell>",
				"<cell>0</cell><cell>2</cell><cell>每月</cell><cell></cell>")));
		String xml = call("getClassPersonalfiles&classnum=C1", "");
		assertTrue(xml, xml.contains("<item name=\"classnum\">C1</item>") && xml.contains("<row id=\"1\"><cell>0</cell><cell>1</cell>"
				+ "<cell>每周</cell><cell>08:00</cell></row><row id=\"2\"><cell>0</cell><cell>2</cell><cell>每月</cell><cell></cell></row>"));
		// Saving an empty grid answers 1 and leaves grid1 with no rows.
		assertEquals("1", call("setClassPersonalfiles", grid()));
		assertTrue(call("getClassPersonalfiles&classnum=C1", "").contains("<rows name=\"grid1\"></rows>"));
	}
}

package common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONObject;
import org.junit.Test;

public class UtilsTest {

	@Test
	public void nullsAndDefaults() throws Exception {
		assertEquals("", Utils.nullToSpace(null));
		assertEquals(" 12 ", Utils.nullToSpace(" 12 "));
		assertEquals("3", Utils.nullToSpace(Integer.valueOf(3)));
		assertEquals("zh-cn", Utils.nullToDefault(null, "zh-cn"));
		assertEquals("1", Utils.nullToDefault(" ", "1"));
		assertEquals("c_gesnam", Utils.nullToDefault("c_gesnam", "c_trkdat"));
		assertEquals(0, Utils.emptyStrToInteger(""));
		assertEquals(90, Utils.emptyStrToInteger(" 90 "));
	}

	@Test
	public void tenantIsDbaWhenMissing() {
		assertEquals("DBA", Utils.getTenantID(null));
		assertEquals("DBA", Utils.getTenantID(" "));
		assertEquals("T01", Utils.getTenantID(" T01 "));
	}

	@Test
	public void sqlLiteralsAndFuzzySearchMatchExactly() throws Exception {
		assertEquals("", Utils.pasteStr(null));
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:utils;MODE=MSSQLServer")) {
			Statement st = c.createStatement();
			st.execute("create table t(v varchar(20))");
			for (String v : new String[] { "O'Neil", "50%off", "a_b", "axb", "c\\d" })
				st.execute("insert into t values('" + Utils.specialChar(v) + "')");
			assertEquals("O'Neil", one(st, "select v from t where v='" + Utils.pasteStr("O'Neil") + "'"));
			assertEquals("50%off", one(st, "select v from t where v like '%" + Utils.replaceFuzzy("0%o") + "%'"));
			assertEquals("a_b", one(st, "select v from t where v like '%" + Utils.replaceFuzzy("a_") + "%'"));
			assertEquals("c\\d", one(st, "select v from t where v like '%" + Utils.replaceFuzzy("\\") + "%'"));
			assertEquals("O'Neil", one(st, "select v from t where v like '%" + Utils.replaceFuzzy("'") + "%'"));
		}
		assertEquals("it's 5\\%", Utils.specCharInSQL("it's 5%"));
	}

	private static String one(Statement st, String sql) throws Exception {
		ResultSet rs = st.executeQuery(sql);
		assertTrue(sql, rs.next());
		String v = rs.getString(1);
		assertFalse(sql, rs.next());
		return v;
	}

	@Test
	public void xmlEscapingRoundTripsThroughParser() throws Exception {
		String text = "A&B <x> \"q\" 'a'\u0001";
		String xml = "<row id=\"" + Utils.specialCharForXml(" " + text, true) + "\" v='" + Utils.replaceCharForXml(text)
				+ "'><cell>" + Utils.specialCharForXml(text) + "</cell></row>";
		Element row = DocumentHelper.parseText(xml).getRootElement();
		assertEquals("A&B <x> \"q\" 'a'", row.attributeValue("id"));
		assertEquals("A&B <x> \"q\" 'a'", row.attributeValue("v"));
		assertEquals("A&B <x> \"q\" 'a'", row.elementText("cell"));
		assertEquals("", Utils.specialCharForXml(null));
	}

	@Test
	public void specialRealUndoesEscaping() {
		String text = "A&B <x> \"q\" 'a'";
		assertEquals(text, Utils.specialReal(Utils.replaceCharForXml(text)));
		assertEquals("&lt;", Utils.specialReal("&amp;lt;"));
		assertEquals("'", Utils.specialReal("&#39;"));
		assertEquals("", Utils.specialReal(null));
	}

	@Test
	public void pageAndJsonStrings() throws Exception {
		assertEquals("O\\'Neil \\\"x\\\" a\\\\b\\r\\n", Utils.ProcQuotForPage("O'Neil \"x\" a\\b\r\n"));
		String text = "[{'eml':'a@x'}] \"O\\Neil\"\n";
		String r = Utils.replaceStrForJSON(text);
		assertEquals(text, new JSONObject("{\"v\":\"" + r + "\"}").getString("v"));
		assertEquals(text, new JSONObject("{'v':'" + r + "'}").getString("v"));
	}

	@Test
	public void gridCellsAndUrlValues() {
		assertEquals("", Utils.specialCharForSave("&nbsp;"));
		assertEquals("a b", Utils.specialCharForSave("a b"));
		assertEquals("10%", Utils.bai_regToBai("10bai_reg"));
		assertEquals("&apos;x&lt;b&gt;", Utils.specialCharA("&apos;x<b>"));
	}

	@Test
	public void datesNumbersAndEmails() {
		assertEquals("2020-01-02", Utils.emptyStrReturn10LengthTimestamp("2020-01-02 10:00:00.0 "));
		assertEquals("", Utils.emptyStrReturn10LengthTimestamp(""));
		assertTrue(Utils.isNumeric("12.50"));
		assertFalse(Utils.isNumeric("12a"));
		assertFalse(Utils.isNumeric(""));
		assertTrue(Utils.checkEmail(" a.b@x.com.cn"));
		assertFalse(Utils.checkEmail("a@x"));
		assertFalse(Utils.checkEmail(null));
	}

	@Test
	public void sortKeepsNullsLast() {
		String[] keys = { "b", null, "A", "a" };
		Utils.arrSortStringAsc(keys);
		assertArrayEquals(new String[] { "A", "a", "b", null }, keys);
	}

	@Test
	public void aesDecryptsWithSameKey() throws Exception {
		String enc = Utils.encryptAES("2024-01-02 10:30", "0123456789abcdef");
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(StandardCharsets.UTF_8), "AES"));
		assertEquals("2024-01-02 10:30", new String(c.doFinal(Base64.getDecoder().decode(enc)), StandardCharsets.UTF_8));
	}
}

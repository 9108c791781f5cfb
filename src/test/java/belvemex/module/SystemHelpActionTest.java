/*
 * Runs help entries of SystemHelpAction through add, list, read, update, delete and spreadsheet
 * import. Class setup points sys.files at a temporary folder, so uploads and image folders land
 * under files/Entsoft/enterdoc.war there, then logs in once. Each request posts an XML form built
 * by form, or an empty body, and the answers are checked as plain strings.
 */
package belvemex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import belvemex.WebTestServer;

public class SystemHelpActionTest {
	private static WebTestServer server;
	private static File files;

	@BeforeClass
	public static void start() throws Exception {
		files = Files.createTempDirectory("syshelp").toFile();
		System.setProperty("sys.files", files.getPath() + "/");
		server = new WebTestServer();
		server.login();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		System.clearProperty("sys.files");
	}

	private static String call(String query, String body) throws Exception {
		// Appends the method and its query parameters to the action path and posts the body as
		// text/xml.
		return server.post("/belvemex/module/SystemHelpAction.entcrm?method=" + query, "text/xml", body).body();
	}

	private static String form(String... namesAndValues) {
		StringBuilder sb = new StringBuilder("<root><metadata category=\"form\">");
		for (int i = 0; i < namesAndValues.length; i += 2) {
			// Values sit in CDATA, so markup in a body, such as the img tag below, passes
			// unescaped; an odd count of arguments throws.
			sb.append("<item name=\"" + namesAndValues[i] + "\"><![CDATA[" + namesAndValues[i + 1] + "]]></item>");
		}
		return sb.append("</metadata></root>").toString();
	}

	@Test
	public void helpEntries() throws Exception {
		assertEquals("success", call("addOneHelp", form("c_modid", "A0314", "c_subject", "如何登录", "c_creator", "Tester", "c_body", "输入帐号")));
		assertEquals("success", call("addOneHelp", form("c_modid", "T0135", "c_subject", "发货", "c_creator", "Tester", "c_body", "发货单")));
		String list = call("getSystemHelpList&modid=A0314", "");
		assertTrue(list, list.contains("<item name=\"allCount\">1</item>") && list.contains("<cell>如何登录</cell>"));
		// The greedy leading .* keeps the last row id if several match; here modid A0314 lists a
		// single row.
		String id = list.replaceAll("(?s).*<row id=\"(\\d+)\">.*", "$1");
		assertTrue(call("getOneHelp&c_id=" + id, "").contains("<item name=\"c_body\"><![CDATA[输入帐号]]></item>"));

		assertEquals("success", call("updOneHelp", form("c_id", id, "c_modid", "A0314", "c_subject", "登录", "c_body", "帐号与口令")));
		assertTrue(call("getOneHelp&c_id=" + id, "").contains("<item name=\"c_subject\"><![CDATA[登录]]></item>"));
		// An id with no entry answers failure instead of success.
		assertEquals("failure", call("updOneHelp", form("c_id", "999", "c_modid", "A0314", "c_subject", "x", "c_body", "y")));
		// the key word is looked for in subjects and bodies; a page holds pageCount entries
		assertTrue(call("getSystemHelpList&helpmark=" + java.net.URLEncoder.encode("口令", "UTF-8"), "").contains("<item name=\"allCount\">1</item>"));
		// With one entry per page, page 2 of the two entries holds the updated one and not the
		// other.
		String page = call("getSystemHelpList&pageCount=1&pageIndex=2", "");
		assertTrue(page, page.contains("<item name=\"allCount\">2</item>") && page.contains("<cell>登录</cell>") && !page.contains("发货"));

		// Delete answers the count removed, so repeating it on the same id answers 0.
		assertEquals("1", call("delOneHelp&cid=" + id, ""));
		assertEquals("0", call("delOneHelp&cid=" + id, ""));
		assertTrue(call("getSystemHelpList", "").contains("<item name=\"allCount\">1</item>"));

		// datInput reads from this uploadfile folder; the sheet has a header row and one data row
		// in module, subject, author, body order.
		File upload = new File(files, "Entsoft/enterdoc.war/uploadfile/help.xls");
		upload.getParentFile().mkdirs();
		WritableWorkbook book = Workbook.createWorkbook(upload);
		WritableSheet sheet = book.createSheet("help", 0);
		String[][] cells = { { "模块", "主题", "作者", "内容" }, { "M0301", "采购", "Tester", "采购订单" } };
		for (int r = 0; r < cells.length; r++) {
			for (int c = 0; c < 4; c++) {
				sheet.addCell(new Label(c, r, cells[r][c]));
			}
		}
		book.write();
		book.close();
		// A successful import answers 1; a file that is not there answers 0.
		assertEquals("1", call("datInput&fileName=help.xls", ""));
		String imported = call("getSystemHelpList&modid=M0301", "");
		assertTrue(imported.contains("<cell>采购</cell>"));
		// an imported entry has no image folder yet; updating it moves the uploaded picture into one
		String importedId = imported.replaceAll("(?s).*<row id=\"(\\d+)\">.*", "$1");
		Files.write(new File(files, "Entsoft/enterdoc.war/uploadfile/1.jpg").toPath(), new byte[] { 1 });
		assertEquals("success", call("updOneHelp", form("c_id", importedId, "c_modid", "M0301", "c_subject", "采购", "c_body", "<img src=\"/enterdoc/uploadfile/1.jpg\">")));
		// The picture lands in EntSysHelp/image under a folder named by the entry id, keeping its
		// file name.
		assertTrue(new File(files, "Entsoft/enterdoc.war/EntSysHelp/image/" + importedId + "/1.jpg").exists());
		assertEquals("0", call("datInput&fileName=none.xls", ""));
	}
}

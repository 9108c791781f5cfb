/*
 * Exercises the sample action: sending bills of type K with a customer and type G with a supplier,
 * sample receipts that move warehouse sample stock, and sample lists built from quotes. Each test
 * fetches a prefilled form from a to… method, edits it with set and row, posts it back, and checks
 * the database through q. Setup gives postspflow and Sampleflow a flow F1 with step 1 for boss,
 * and adds a second step for chief only to postspflow. All tests share one server and tenant.
 */
package belvemex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import belvemex.WebTestServer;
import common.db.DBManipulation1;

/** Sample sending bills, sample receipts and sample lists through T0220_editAction. */
public class T0220_editActionTest {
	private static WebTestServer server;
	/**
	 * Tenant of the logged-in session, used for direct database writes and by q.
	 */
	private static String t;

	@BeforeClass
	public static void start() throws Exception {
		server = new WebTestServer();
		server.login();
		t = server.tenant();
		for (String flow : new String[] { "postspflow", "Sampleflow" }) {
			// Lists the test user in flow F1 of each flow code.
			WebTestServer.update(t, "insert into tbt_tradeflowdetail (c_flowcode,c_flowname,c_flownum,c_stfnums) values (?,'f','F1',?)", flow,
					WebTestServer.USER);
			WebTestServer.update(t, "insert into tbt_tradeflowsetting (c_flowcode,c_tacheseqno,c_tachename,c_appman,c_flownum) values "
					+ "(?,1,'check','boss','F1')", flow);
		}
		// Only postspflow gets a second step, so its bills need two passes while Sampleflow ends
		// after one.
		WebTestServer.update(t, "insert into tbt_tradeflowsetting (c_flowcode,c_tacheseqno,c_tachename,c_appman,c_flownum) values "
				+ "('postspflow',2,'approve','chief','F1')");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static String call(String query, String body) throws Exception {
		return server.post("/belvemex/T0220_editAction.entweb?" + query, "text/xml", body).body().trim();
	}

	private static Document xml(String query) throws Exception {
		return DocumentHelper.parseText(call(query, ""));
	}

	private static String item(Document d, String name) {
		// A missing form1 item makes this throw a NullPointerException.
		return d.selectSingleNode("//metadata[@name='form1']/item[@name='" + name + "']").getText();
	}

	/**
	 * Takes name and value pairs; an odd count overruns the array.
	 */
	private static void set(Document d, String... namesAndValues) {
		for (int i = 0; i < namesAndValues.length; i += 2) {
			d.selectSingleNode("//metadata[@name='form1']/item[@name='" + namesAndValues[i] + "']").setText(namesAndValues[i + 1]);
		}
	}

	//表格加一行：id, 各单元格, 图片
	private static void row(Document d, String grid, String id, String... cells) {
		// Appends to the named grid, so its rows element must already exist in the form.
		Element row = ((Element) d.selectSingleNode("//rows[@name='" + grid + "']")).addElement("row").addAttribute("id", id);
		for (String c : cells) {
			row.addElement("cell").setText(c);
		}
		row.addElement("userdata").addAttribute("name", "pic").setText("p.jpg");
		row.addElement("userdata").addAttribute("name", "pic_path").setText("/pic");
	}

	/**
	 * Opens a fresh connection per query and always disconnects; returns the trimmed first column
	 * of the first row, or null when no row matches.
	 */
	private static String q(String sql, Object... values) throws Exception {
		DBManipulation1 db = new DBManipulation1("usr", t);
		try {
			ArrayList rows = db.execSQL(sql, 1, values);
			return rows.isEmpty() ? null : ((ArrayList) rows.get(0)).get(0).toString().trim();
		} finally {
			db.disConnect();
		}
	}

	private static String newPostSample(String gesnam, String... line) throws Exception {
		Document d = xml("method=toAdd&type=K");
		// toAdd prefills the next bill number, read before the form is filled in.
		String num = item(d, "postsamplenum");
		set(d, "gesnum", "G1", "gesnam", gesnam, "totalamt", "30", "charge", "12.5", "cursys", "USD");
		row(d, "grid1", "n1", line);
		row(d, "grid2", "f1", "0", "1", "2030-01-05", "Ann", "good", "");
		assertEquals("1", call("method=doAdd&type=K", d.asXML()));
		return num;
	}

	@Test
	public void sampleSendingBillIsAddedReadChangedAndRemoved() throws Exception {
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertEquals("Tester", item(xml("method=toAdd&type=K"), "postperson"));
		String num = newPostSample("Acme", "0", "A1", "Cup", "", "pc", "2", "15", "30", "");
		// 单号为JY+日期+流水，下一张的流水加一
		assertTrue(num, num.matches("JY" + day + "\\d{3}"));
		// Characters 0 to 9 hold JY and the date, so the serial starts at index 10: serial 007
		// means the next toAdd offers 008.
		assertEquals(String.format("JY%s%03d", day, Integer.parseInt(num.substring(10)) + 1), item(xml("method=toAdd&type=K"), "postsamplenum"));
		// 重复或为空的单号
		Document d = xml("method=toUpd&type=K&postsamplenum=" + num);
		// Posting a saved bill again as new answers -1.
		assertEquals("-1", call("method=doAdd&type=K", d.asXML()));
		set(d, "postsamplenum", "");
		assertEquals("-1", call("method=doAdd&type=K", d.asXML()));

		d = xml("method=toUpd&type=K&postsamplenum=" + num);
		assertEquals("Acme", item(d, "gesnam"));
		// compareTo lets 12.5 match whatever scale the reply uses, such as 12.5000.
		assertEquals(0, new BigDecimal("12.5").compareTo(new BigDecimal(item(d, "charge"))));
		assertEquals("A1", d.selectSingleNode("//rows[@name='grid1']/row[@id='1']/cell[2]").getText());
		assertEquals("Ann", d.selectSingleNode("//rows[@name='grid2']/row/cell[4]").getText());
		assertTrue(call("method=toListPostSample&type=K&helpmark=Acm", "").contains("<row id=\"" + num + "\">"));
		assertTrue(call("method=toSelectPost&productnum=A1", "").contains("<row id=\"" + num + "\">"));

		// 修改：序号1改数量，新增一行，再删去序号1
		d.selectSingleNode("//rows[@name='grid1']/row[@id='1']/cell[6]").setText("3");
		row(d, "grid1", "new", "0", "B2", "Plate", "", "pc", "1", "5", "5", "");
		set(d, "gesnam", "Acme Ltd");
		assertEquals("1", call("method=doUpd&type=K", d.asXML()));
		assertEquals("3.0000", q("select c_qty from tbt_postsampled where c_postsamplenum=? and c_seqno=1", num));
		assertEquals("B2", q("select c_goonum from tbt_postsampled where c_postsamplenum=? and c_seqno=2", num));
		d = xml("method=toUpd&type=K&postsamplenum=" + num);
		d.selectSingleNode("//rows[@name='grid1']/row[@id='1']").detach();
		assertEquals("1", call("method=doUpd&type=K&delColumnSeqnos=1", d.asXML()));
		assertEquals("2", q("select list(c_seqno) from tbt_postsampled where c_postsamplenum=?", num));
		assertEquals("Acme Ltd", q("select c_gesnam from tbt_postsampleh where c_postsamplenum=?", num));

		call("method=doDel&postsamplenum=" + num, "");
		// A deleted bill reads back as an empty root.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root></root>", call("method=toUpd&type=K&postsamplenum=" + num, ""));
		assertEquals(null, q("select c_postsamplenum from tbt_postsampled where c_postsamplenum=?", num));
	}

	@Test
	public void submittingAndApprovingMoveTheStatus() throws Exception {
		String num = newPostSample("Beta", "0", "A1", "Cup", "", "pc", "2", "15", "30", "");
		Document d = xml("method=toUpd&type=K&postsamplenum=" + num);
		// A new bill has status 1; submitting with F1 sets 2 and makes boss the pending approver
		// of step 1.
		assertEquals("1", item(d, "status"));
		assertEquals("1", call("method=doUpd&type=K&actionID=doSave&flownum=F1", d.asXML()));
		assertEquals("2", q("select c_status from tbt_postsampleh where c_postsamplenum=?", num));
		assertEquals("boss", q("select c_pendingappman from tbt_tradeflowmove where c_billno=? and c_tacheseqno=1", num));
		// 提交时生成寄样费用账单
		assertEquals("12.5000", q("select c_charge from tbt_postsamplebill where c_postsamplenum=? and c_gesnam='Beta'", num));

		String approve = "method=doapprove&flownum=F1&postsamplenum=" + num;
		// Passing step 1 keeps status 2 and hands step 2 to chief.
		assertEquals("1", call(approve + "&act=P&tacheseqno=1", ""));
		assertEquals("2", q("select c_status from tbt_postsampleh where c_postsamplenum=?", num));
		assertEquals("chief", q("select c_pendingappman from tbt_tradeflowmove where c_billno=? and c_tacheseqno=2", num));
		// Passing the last step gives status 3, and sending back at step 2 gives 4.
		assertEquals("1", call(approve + "&act=P&tacheseqno=2", ""));
		assertEquals("3", q("select c_status from tbt_postsampleh where c_postsamplenum=?", num));
		assertEquals("1", call(approve + "&act=B&tacheseqno=2", ""));
		assertEquals("4", q("select c_status from tbt_postsampleh where c_postsamplenum=?", num));

		// A cancelled bill refuses approval with F, and recovering it returns it to status 1.
		assertEquals("1", call("method=doCansel&postsamplenum=" + num, ""));
		assertEquals("F", call(approve + "&act=P&tacheseqno=1", ""));
		assertEquals("1", call("method=doRecover&postsamplenum=" + num, ""));
		assertEquals("1", q("select c_status from tbt_postsampleh where c_postsamplenum=?", num));
	}

	@Test
	public void supplierBillsListTheSamplesTheSupplierHolds() throws Exception {
		Document d = xml("method=toAdd&type=G");
		String num = item(d, "postsamplenum");
		// A type G bill gets postdirectionID 2.
		assertEquals("2", item(d, "postdirectionID"));
		set(d, "splnum", "S9", "splnam", "Maker");
		row(d, "grid1", "n1", "0", "C3", "Bowl", "", "pc", "4", "", "", "");
		assertEquals("1", call("method=doAdd&type=G", d.asXML()));
		// Lists in JSON the goods and bill numbers of samples sent to supplier S9; an unknown
		// supplier gives an empty array.
		String json = call("method=toGetSelected&gesnum=S9", "");
		assertTrue(json, json.contains("\"goonum\":\"C3\"") && json.contains("\"postsamplenum\":\"" + num + "\""));
		assertEquals("[]", call("method=toGetSelected&gesnum=S8", ""));
	}

	@Test
	public void bookedReceiptsChangeTheSampleStock() throws Exception {
		String in = receipt("1", "5");
		// Adding a receipt does not touch sample stock yet.
		assertEquals(null, q("select c_qty from tbt_samplelist where c_goonum='R1'"));
		Document d = xml("method=toSampleoutupd&sampleoutnum=" + in);
		// Submitting the receipt sets status 2 and books its 5 of R1 into W1.
		assertEquals("1", call("method=doSampleoutupd&actionID=doSave", d.asXML()));
		assertEquals("2", q("select c_status from tbt_sampleouth where c_sampleoutnum=?", in));
		assertEquals("5.0000", q("select c_qty from tbt_samplelist where c_wahnum='W1' and c_goonum='R1'"));
		// 已登记的回执单再提交不重复登记
		assertEquals("1", call("method=doSampleoutupd&actionID=doSave", d.asXML()));
		// A type 2 receipt of 2 takes stock down: 5 − 2 = 3.
		String out = receipt("2", "2");
		assertEquals("1", call("method=doSampleoutupd&actionID=doSave", xml("method=toSampleoutupd&sampleoutnum=" + out).asXML()));
		assertEquals("3.0000", q("select c_qty from tbt_samplelist where c_wahnum='W1' and c_goonum='R1'"));

		String history = call("method=getSamplelistHistory&goonum=R1&wahnum=W1", "");
		assertTrue(history, history.contains("<row id=\"" + in + "\">") && history.contains("<row id=\"" + out + "\">"));
		assertTrue(call("method=toSelectSamplelist&wahnum=W1&searchFlg=1", "").contains("<cell>R1</cell>"));
		// A cancelled receipt is then listed under status 0.
		assertEquals("1", call("method=doSampleoutCansel&sampleoutnum=" + out, ""));
		assertTrue(call("method=toListSampleout&status=0", "").contains("<row id=\"" + out + "\">"));
	}

	private static String receipt(String type, String qty) throws Exception {
		Document d = xml("method=toSampleoutadd");
		set(d, "type", type, "wahnum", "W1", "bname", "Acme");
		row(d, "grid1", "n1", "0", "R1", "Ring", qty, "");
		assertEquals("1", call("method=doSampleoutadd", d.asXML()));
		// Adding the same receipt again answers -1, so each helper call also checks duplicates.
		assertEquals("-1", call("method=doSampleoutadd", d.asXML()));
		return item(d, "sampleoutnum");
	}

	@Test
	public void sampleListsAreApprovedAndOnlyOpenOnesDeleted() throws Exception {
		// The form comes prefilled from quote Q7 with a new list number.
		Document d = xml("method=getQuoteSample&quotnum=Q7");
		String num = item(d, "sampleordernum");
		assertEquals("Q7", item(d, "quotnum"));
		set(d, "gesnam", "Acme", "splnam", "Maker", "amt", "40", "deliverydate", "2030-02-01");
		// 2 × 20 = 40, matching the header amount.
		row(d, "grid1", "n1", "D4", "Vase", "", "pc", "2", "20", "40", "");
		row(d, "grid2", "p1", "Lid", "2", "");
		assertEquals("1", call("method=doAddSample", d.asXML()));
		assertEquals("-1", call("method=doAddSample", d.asXML()));

		d = xml("method=toUpdSample&sampleordernum=" + num);
		// Unlike the sending-bill grids, the first cell here holds the goods or part name.
		assertEquals("D4", d.selectSingleNode("//rows[@name='grid1']/row/cell[1]").getText());
		assertEquals("Lid", d.selectSingleNode("//rows[@name='grid2']/row/cell[1]").getText());
		// Saving with flownum F1 submits the list and sets status 2.
		assertEquals("1", call("method=doUpdSample&type=k&flownum=F1", d.asXML()));
		assertEquals("2", q("select c_status from tbt_sampleorderh where c_sampleordernum=?", num));
		// 审批中的清单保存时仍在审批中
		assertEquals("1", call("method=doUpdSample&status=1", d.asXML()));
		assertEquals("2", q("select c_status from tbt_sampleorderh where c_sampleordernum=?", num));
		assertTrue(call("method=toListDyXML&quotenum=Q7", "").contains("<row id=\"" + num + "\">"));
		// Makes the test user the pending approver so that the list appears among that user's
		// approvals.
		WebTestServer.update(t, "update tbt_tradeflowmove set c_pendingappman=? where c_billno=?", WebTestServer.USER, num);
		assertTrue(call("method=getSampOrderApp", "").contains("<row id=\"" + num + "\">"));

		// Sampleflow has only step 1, so passing it gives status 3.
		assertEquals("1", call("method=doSampleApprove&act=P&tacheseqno=1&flownum=F1&sampleordernum=" + num, ""));
		assertEquals("3", q("select c_status from tbt_sampleorderh where c_sampleordernum=?", num));
		// Deleting the approved list answers 0; once it is cancelled, the delete answers 1 and
		// removes its lines.
		assertEquals("0", call("method=doDelYp&samplenum=" + num, ""));
		assertEquals("1", call("method=doCanselSample&samplenum=" + num, ""));
		assertEquals("1", call("method=doDelYp&samplenum=" + num, ""));
		assertEquals(null, q("select c_sampleordernum from tbt_sampleorderd where c_sampleordernum=?", num));
	}
}

/*
 * Checks the rights screens of ModPrgFacade: module, operation, program and visibility settings
 * are saved for the logged-in user or group G1, then read back as the script or XML the screens
 * render, or through UsrPrmSesEJBBean and ModSesBean. start seeds two modules, group G1 holding
 * the user, and three visibility columns of module M2, shared by every test. get returns the raw
 * body without checking the status, so save calls that redirect can go through it too.
 */
package belvemex.ep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import belvemex.WebTestServer;
import enterepknl.ModSesBean;
import enterepknl.UsrPrmSesEJBBean;
import standin.HttpStandIns;

public class ModPrgFacadeTest {
	private static WebTestServer server;
	private static final String U = WebTestServer.USER;

	@BeforeClass
	public static void start() throws Exception {
		server = new WebTestServer();
		server.login();
		String t = server.tenant();
		// Two modules at positions 1 and 2, which the rights tree shows as checkbox items.
		WebTestServer.update(t, "insert into ts_modcst (c_id, c_nam, c_pos) values ('A0314', '供应商', 1), ('T0135', '发货', 2)");
		WebTestServer.update(t, "insert into ts_grp (c_id, c_nam) values ('G1', 'Group one')");
		WebTestServer.update(t, "insert into ts_grpusr (c_grp_id, c_usr_id) values ('G1', ?)", U);
		// Three columns of module M2 for the visibility screen, with their labels and positions 4
		// to 6.
		WebTestServer.update(t, "insert into ts_modvisdef values ('M2', '二', 'splnam', '供应商', 4), ('M2', '二', 'gesnam', '收发货人', 5), ('M2', '二', 'exhibition', '展会', 6)");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static String get(String query) throws Exception {
		return server.post("/belvemex/ep/ModPrgFacade.entcrm?" + query, "text/xml", "").body();
	}

	@Test
	public void moduleAndProgramRights() throws Exception {
		// A successful save answers with a 302 redirect.
		assertEquals(302, server.post("/belvemex/ep/ModPrgFacade.entcrm?method=savePrmSet&prmsetFlag=1&userID=" + U + "&saveData=A0314",
				"text/xml", "").statusCode());
		String tree = get("method=getPrmSetRgt&prmsetFlag=1&userID=" + U);
		// Only the saved module A0314 is checked, and T0135 stays false.
		assertTrue(tree, tree.contains("new WebFXCheckBoxTreeItem(\"供应商\",\"A0314\",_,null,null,true,null)"));
		assertTrue(tree, tree.contains("new WebFXCheckBoxTreeItem(\"发货\",\"T0135\",_,null,null,false,null)"));

		get("method=savePrg&prmsetFlag=1&userID=" + U + "&watalltrk=on");
		String prg = get("method=getPrgRgt&prmsetFlag=1&userID=" + U);
		// Program rows hold id, name, program and checked state joined by "^^^"; programs that
		// were not sent, such as mailadmin, stay unchecked.
		assertTrue(prg, prg.contains("<Item name=\"watalltrk\"><![CDATA[" + U + "^^^Tester^^^watalltrk^^^checked^^^]]></Item>"));
		assertTrue(prg, prg.contains("<Item name=\"mailadmin\"><![CDATA[" + U + "^^^Tester^^^mailadmin^^^^^^]]></Item>"));

		get("method=saveModPrmSet&formID=doupd&userID=" + U + "&modID=A0314&checkbox1=0&checkbox6=0");
		String ops = get("method=getModPrmSetRgt&prmsetFlag=1&userID=" + U);
		// checkbox1 and checkbox6 were sent and show as checked; checkbox2 was not.
		assertTrue(ops, ops.contains("id=\"A0314\"  checkbox1=\"'0'^^^checked^^^\" checkbox2=\"'0'^^^^^^\""));
		assertTrue(ops, ops.contains("checkbox6=\"'0'^^^checked^^^\""));

		String left = get("method=getLftTree");
		// The left tree pushes the department, the user and group G1.
		assertTrue(left, left.contains("data.push('" + WebTestServer.DEPARTMENT + "');data.push('Sales')"));
		assertTrue(left, left.contains("usrArray.push('" + U + "');"));
		assertTrue(left, left.contains("<item category=\"group\"><id><![CDATA[G1]]></id><name><![CDATA[Group one]]></name></item>"));
	}

	/** A user has the rights of his groups too: modules, operations and programs (shown checked and disabled). */
	@Test
	public void groupRightsAddToTheUsers() throws Exception {
		get("method=savePrmSet&prmsetFlag=0&userID=G1&saveData=T0135&chkboxhidden=0");
		get("method=saveModPrmSet&formID=doupd&userID=G1&modID=T0135&checkbox9=0&chkboxhidden=1");
		get("method=savePrg&prmsetFlag=0&userID=G1&productadmin=on");
		// The user's rights are read through the bean after only the group's rights were saved.
		UsrPrmSesEJBBean bean = new UsrPrmSesEJBBean();
		String t = server.tenant();
		assertTrue(("," + bean.getHavRgtMod(t, U) + ",").contains(",T0135,"));
		// checkbox9 saved for the group shows as "T" at index 8, while index 0 stays "F".
		assertEquals("T", bean.getModprm(U, "T0135", t).get(8));
		assertEquals("F", bean.getModprm(U, "T0135", t).get(0));
		assertTrue(bean.getSubPrmGrpOrUsrDtl(t, "productadmin", 'U').contains(U));
		String prg = get("method=getPrgRgt&prmsetFlag=1&userID=" + U);
		// A program held through the group is checked and disabled on the user's screen, but only
		// checked on the group's own screen.
		assertTrue(prg, prg.contains("<Item name=\"productadmin\"><![CDATA[" + U + "^^^Tester^^^productadmin^^^checked^^^disabled]]></Item>"));
		String grp = get("method=getPrgRgt&prmsetFlag=0&userID=G1");
		assertTrue(grp, grp.contains("<Item name=\"productadmin\"><![CDATA[G1^^^Group one^^^productadmin^^^checked^^^]]></Item>"));
	}

	/** The screens' head echoes the chosen user or group as it is, also one whose id holds an ampersand. */
	@Test
	public void headKeepsTheIdAsItIs() throws Exception {
		// R%26D reaches the action as "R&D"; parsing the reply as XML shows the ampersand is
		// escaped in the attribute.
		for (String m : new String[] { "getPrmSetRgt", "getModPrmSetRgt", "getPrgRgt" })
			assertEquals(m, "R&D", DocumentHelper.parseText(get("method=" + m + "&prmsetFlag=0&userID=R%26D"))
					.getRootElement().element("Head").attributeValue("userID"));
	}

	/** Departments: a new one takes the next four-digit code under its parent; deleting one deletes those under it. */
	@Test
	public void departmentTree() throws Exception {
		String tree = get("method=getLftTree&formID=create&root=root");
		// Under root, where 0001 exists, the new department takes 0002 with the default name.
		assertTrue(tree, tree.contains("data.push('0002');data.push('新部门');data.push('0002');data.push('Y');data.push('');"));
		get("method=getLftTree&formID=create&root=0002");
		// The child created under 0002 takes 00020001, and save renames it Export with parent
		// 0002.
		tree = get("method=getLftTree&formID=save&root=00020001&changevalue=Export");
		assertTrue(tree, tree.contains("data.push('00020001');data.push('Export');data.push('00020001');data.push('Y');data.push('0002');"));
		tree = get("method=getLftTree&formID=del&root=0002");
		// Deleting 0002 removes 00020001 as well, while 0001 stays.
		assertTrue(tree, !tree.contains("0002") && tree.contains("data.push('0001');data.push('Tester');data.push('S001');data.push('N');data.push('0001');"));
	}

	/** Each module of the visibility screen keeps its own boxes: those checked in one module stay unchecked in the next. */
	@Test
	public void visibilityIsSavedPerModule() throws Exception {
		get("method=saveVis&userID=" + U + "&ALL=splnam");
		// Each entry reads module[name]:column[label]-flag, with the columns joined by commas;
		// index 2 is module M2.
		assertEquals("M2[二]:splnam[供应商]-Y,gesnam[收发货人]-Y,exhibition[展会]-N", new ModSesBean().getModColsByUid(server.tenant(), U).get(2));
		// Several values of ALL can be sent in one save, and the reply is a redirect.
		assertEquals(302, server.post("/belvemex/ep/ModPrgFacade.entcrm?method=saveVis&userID=" + U + "&ALL=splnam&ALL=gesnam&ALL=exhibition",
				"text/xml", "").statusCode());
		assertEquals("ALL[全部]:splnam[供应商]-N,gesnam[收发货人]-N,exhibition[展会]-Y", new ModSesBean().getModColsByUid(server.tenant(), U).get(1));
	}

	/** The QR-code account is inserted when exhibition is checked in any module, and deleted only when it is checked in none. */
	@Test
	public void qrAccountFollowsExhibitionOfAnyModule() throws Exception {
		File dir = Files.createTempDirectory("qr").toFile();
		HttpStandIns qr = new HttpStandIns(0, dir, 0, 0);
		// The property is set before the saves and cleared in finally, even if a save fails.
		System.setProperty("sys.qrserver", "localhost:" + qr.getPort());
		try {
			get("method=saveVis&userID=" + U + "&ALL=exhibition");
			get("method=saveVis&userID=" + U);
		} finally {
			qr.stop();
			System.clearProperty("sys.qrserver");
		}
		List<String> acts = new ArrayList<String>();
		// Each line of qraccount.txt starts with its action before a tab; the two saves give one
		// insert and then one delete.
		for (String line : Files.readAllLines(new File(dir, "qraccount.txt").toPath()))
			acts.add(line.split("\t")[0]);
		assertEquals(Arrays.asList("insert", "delete"), acts);
	}
}

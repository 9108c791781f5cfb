/*
 * Exercises the option, module and code-list beans against one in-memory H2 database per tenant,
 * each test using a tenant of its own. Option values come from a system value that a user's own
 * setting overrides; module column properties are read from ts_moddspqry under a SQL condition the
 * caller passes and can be copied and renamed per category. Visibility settings and code lists are
 * read back after writes, and exec inserts fixture rows through DBManipulation1, disconnecting
 * every time.
 */
package enterepknl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Options (system value and a user's own), module column properties and visibility, code lists. */
public class OptModCdsTest {

	@BeforeClass
	public static void inMemory() {
		// Set before any bean opens a connection; {tenant} gives each tenant name its own
		// database, and DB_CLOSE_DELAY=-1 keeps it between connections.
		System.setProperty("db.url", "jdbc:h2:mem:OptModCdsTest_{tenant};MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
	}

	private static void exec(String tenant, String sql, Object... values) throws Exception {
		// Runs one update as user usr for the given tenant and always disconnects.
		DBManipulation1 db = new DBManipulation1("usr", tenant);
		try {
			db.execUpdate(sql, values);
		} finally {
			db.disConnect();
		}
	}

	@Test
	public void userSettingOverridesTheSystemOption() {
		OptSesEJBBean opt = new OptSesEJBBean();
		// A fresh tenant has neither a system value nor a user value.
		assertNull(opt.getOptVal("OPT", "ITEMPRICEDECDIGITS"));
		assertNull(opt.getOptUsrSet("OPT", "u1", "ITEMPRICEDECDIGITS"));
		// Setting the value twice keeps only the last one, 4; getOptDtl returns the name, an empty
		// entry and the current value.
		assertTrue(opt.setOptCurVal("OPT", "ITEMPRICEDECDIGITS", "3"));
		assertTrue(opt.setOptCurVal("OPT", "ITEMPRICEDECDIGITS", "4"));
		assertEquals("4", opt.getOptVal("OPT", "ITEMPRICEDECDIGITS"));
		assertEquals(Arrays.asList("ITEMPRICEDECDIGITS", "", "4"), opt.getOptDtl("OPT", "ITEMPRICEDECDIGITS"));
		assertNull(opt.getOptVal("OTHER", "ITEMPRICEDECDIGITS"));
		// without a setting of his own a user gets the system value
		assertEquals("4", opt.getOptUsrSet("OPT", "u1", "ITEMPRICEDECDIGITS"));
		// Two writes for u1 leave only the second value, 2.
		opt.setOptUsrSet("OPT", "u1", "ITEMPRICEDECDIGITS", "1");
		opt.setOptUsrSet("OPT", "u1", "ITEMPRICEDECDIGITS", "2");
		assertEquals("2", opt.getOptUsrSet("OPT", "u1", "ITEMPRICEDECDIGITS"));
		// u2 has no setting of his own and gets the system 4, which getExcelIndexRow also returns
		// for the same key.
		assertEquals("4", opt.getOptUsrSet("OPT", "u2", "ITEMPRICEDECDIGITS"));
		assertEquals("4", new ModSesBean().getExcelIndexRow("OPT", "u2", "ITEMPRICEDECDIGITS"));
	}

	@Test
	public void userMailboxes() throws Exception {
		// getMailAddrByUsrid joins a user's addresses with semicolons; an unknown user gives an
		// empty string.
		exec("MAIL", "insert into ts_usrmail (c_usr_id, c_mailadd) values ('admin', 'a@x.com'), ('admin', 'b@x.com')");
		OptSesEJBBean opt = new OptSesEJBBean();
		assertEquals("a@x.com;b@x.com", opt.getMailAddrByUsrid("MAIL", "admin"));
		assertEquals("", opt.getMailAddrByUsrid("MAIL", "nobody"));
		// The last two arguments are LIKE patterns; b% keeps one of admin's two rows.
		assertEquals(1, opt.getUsrMailParamInfo("MAIL", "admin", "b%", "%").size());
		// a customer's address may not be a user's mailbox
		assertTrue(opt.chkMailParamInfo("MAIL", "u1", "A@x.com").contains("admin"));
		assertEquals("", opt.chkMailParamInfo("MAIL", "u1", "c@y.com"));
	}

	@Test
	public void columnPropertiesOfModulesAndCategories() throws Exception {
		// M1 gets three columns with c_openflg Y, 1 and N; M2 holds one more that must never show
		// up for M1.
		String cols = "insert into ts_moddspqry (c_modnum, c_colnum, c_coldftnam, c_colcurnam, c_dsplbl, c_qryord, c_openflg, c_length, c_inputtyp) ";
		exec("MOD", cols + "values ('M1', 'c_goonum', '货号', '', '', '1', 'Y', '120', 'T'), ('M1', 'c_ex1', '扩展1', '颜色', 'Y', '3', '1', '', 'S'),"
				+ " ('M1', 'c_ex2', '扩展2', '', '', '2', 'N', '', ''), ('M2', 'c_x', 'X', '', '', '1', 'Y', '', '')");
		ModSesBean mod = new ModSesBean();
		// The filter is plain SQL text; with it only the Y and 1 columns of M1 remain, ordered by
		// c_qryord (1, then 3).
		String open = " and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1') ";
		ArrayList rows = mod.getColPrpViaModNum("MOD", "M1", "c_qryord", "", open, "");
		assertEquals(2, rows.size());
		ArrayList first = (ArrayList) rows.get(0);
		// Each row is a 23-entry list; by the fixture values, index 1 is the default name, 2 the
		// current name, 3 the label flag, 12 the column number, 15 the input type, 18 the length
		// and 19 the open flag.
		assertEquals(23, first.size());
		assertEquals(Arrays.asList("货号", "", "", "c_goonum", "T", "120", "Y"),
				Arrays.asList(first.get(1), first.get(2), first.get(3), first.get(12), first.get(15), first.get(18), first.get(19)));
		assertEquals(Arrays.asList("c_ex1", "颜色", "Y"), Arrays.asList(((ArrayList) rows.get(1)).get(12), ((ArrayList) rows.get(1)).get(2),
				((ArrayList) rows.get(1)).get(3)));
		// With no filter all three M1 columns come back.
		assertEquals(3, mod.getColPrpViaModNum("MOD", "M1", "c_qryord").size());

		// a category gets its own copy, renamed apart from the module's, and loses it again
		mod.addCustomProp("MOD", "M1", "C1");
		// Adding C1 a second time still leaves three columns for it, so it holds one copy only.
		mod.addCustomProp("MOD", "M1", "C1");
		// Takes a JSON array of column numbers and new current names, here renaming c_ex2 for C1
		// only.
		mod.updCustomProp("MOD", "M1", "C1", "[{\"c_colnum\":\"c_ex2\",\"c_colcurnam\":\"尺码\"}]");
		assertEquals(3, mod.getColPrpViaModNum("MOD", "M1", "c_qryord", "", "", "C1").size());
		assertTrue(mod.getCustomPropByModNum("MOD", "M1", "C1").contains("\"c_colcurnam\":\"尺码\""));
		// The module's own properties, under the empty category, keep the old name.
		assertFalse(mod.getCustomPropByModNum("MOD", "M1", "").contains("尺码"));
		mod.delCustomProp("MOD", "C1");
		// Deleting C1 empties its properties, and deleting the empty category still leaves the
		// module's three columns in place.
		mod.delCustomProp("MOD", "");
		assertEquals("[]", mod.getCustomPropByModNum("MOD", "M1", "C1"));
		assertEquals(3, mod.getColPrpViaModNum("MOD", "M1", "c_qryord").size());
	}

	@Test
	public void columnVisibilityPerUser() {
		ModSesBean mod = new ModSesBean("VIS");
		// A tenant with no saved visibility lists the ALL module with three item ids, and splnam
		// starts hidden (N).
		assertEquals(Arrays.asList("ALL"), mod.getModNamesOfVis("VIS", "u1"));
		assertEquals(Arrays.asList("splnam", "gesnam", "exhibition"), mod.getItemidOfVis("VIS", "u1"));
		assertEquals("N", mod.getVisibilityInfoByCol("VIS", "ALL", "u1", "splnam"));
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("ALL", "gesnam-N;exhibition-Y;splnam-Y");
		// The map gives each module a string of column-flag pairs joined by semicolons; saving for
		// u1 leaves u2 at the default N.
		mod.saveModColsVisInfo("VIS", "u1", info);
		assertEquals("Y", mod.getVisibilityInfoByCol("VIS", "ALL", "u1", "splnam"));
		assertEquals("N", mod.getVisibilityInfoByCol("VIS", "ALL", "u2", "splnam"));
		List cols = mod.getModColsByUid("VIS", "u1");
		// Entry 1 lists the module and each column with its label and flag, in the default item
		// order rather than the order saved.
		assertEquals("ALL[全部]:splnam[供应商]-Y,gesnam[收发货人]-N,exhibition[展会]-Y", cols.get(1));
	}

	@Test
	public void codeLists() throws Exception {
		// Rows are inserted out of c_pos order to show the list comes back sorted by position.
		exec("CDS", "insert into ts_cdsdtl (c_cdslst_id, c_cod, c_nam, c_slfdef, c_pos) values ('0022', '02', '箱', '', 2),"
				+ " ('0022', '01', '件', '', 1), ('0035', '01', '液体', 'L', 1)");
		CdsSesEJBBean cds = new CdsSesEJBBean();
		Vector v = cds.cdsDtlGetLst("CDS", "0022");
		// The vector is flat, four entries per code: code, name, c_slfdef and position.
		assertEquals(Arrays.asList("01", "件", "", "1", "02", "箱", "", "2"), v);
		// A list with no rows gives an empty vector.
		assertEquals(0, cds.cdsDtlGetLst("CDS", "0047").size());
		// Looks up c_slfdef by name within a list; an unknown name gives an empty string.
		assertEquals("L", cds.getOneCdsDtlSlfDefVal("CDS", "0035", "液体"));
		assertEquals("", cds.getOneCdsDtlSlfDefVal("CDS", "0035", "固体"));
		// new lists are numbered after the lists the code reads; a name is taken once
		assertEquals("1", cds.doAddCdslst("CDS", "品牌A"));
		assertEquals("0", cds.doAddCdslst("CDS", "品牌A"));
		// A blank name is refused with 0 as well.
		assertEquals("0", cds.doAddCdslst("CDS", " "));
		DBManipulation1 db = new DBManipulation1("usr", "CDS");
		try {
			// The id given to the new list is read back by its name.
			assertEquals(Arrays.asList(Arrays.asList("0081")), db.execSQL("select c_id from ts_cdslst where c_nam = ?", 1, "品牌A"));
		} finally {
			db.disConnect();
		}
	}
}

/*
 * Exercises DBManipulation1 and DBConnectionManager against in-memory H2 databases in SQL Server
 * mode, one database per tenant through the {tenant} part of db.url. The tests cover rows returned
 * by position, bound parameters, rollback, tenant separation, and Sybase-style SQL (if ... endif,
 * *= joins, top n start at, update ... from) that the code runs on H2. Each test uses a tenant of
 * its own so its rows stay apart, and every DBManipulation1 is closed with disConnect, directly or
 * through query.
 */
package common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class DBManipulation1Test {

	@BeforeClass
	public static void inMemory() {
		// DB_CLOSE_DELAY=-1 keeps each in-memory database alive after its last connection closes,
		// so rows written by one DBManipulation1 are read by the next.
		System.setProperty("db.url", "jdbc:h2:mem:DBManipulation1Test_{tenant};MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
	}

	@After
	public void noTenant() {
		// Clears the tenant set with setTenant after each test so it does not reach the next
		// test's one-argument DBManipulation1.
		DBConnectionManager.setTenant(null);
	}

	/**
	 * Runs the query and closes the connection whether or not it fails; each row comes back as a
	 * list of column strings.
	 */
	private static ArrayList query(DBManipulation1 db, String sql, int columns, Object... values) throws Exception {
		try {
			return db.execSQL(sql, columns, values);
		} finally {
			db.disConnect();
		}
	}

	@Test
	public void rowsByPositionAndUpdates() throws Exception {
		// The one-argument constructor takes its tenant from setTenant.
		DBConnectionManager.setTenant("rows");
		DBManipulation1 db = new DBManipulation1("usr");
		// An insert without into is accepted.
		db.execUpdate("insert tbt_exportincbank(c_id,c_compnum,c_banknam) values('b1','C1','First')");
		// The apostrophe in O'Neil is a bound value, so it needs no escaping.
		db.execUpdate("insert into tbt_exportincbank(c_id,c_compnum,c_banknam,c_adminflg) values(?,?,?,?)", "b2", "C1", "O'Neil", "Y");
		// execUpdateEx returns the number of rows changed.
		assertEquals(1, db.execUpdateEx("update tbt_exportincbank set c_banknam='Second' where c_id='b2'"));
		db.disConnect();
		ArrayList rows = query(new DBManipulation1("usr"), "select c_id,c_banknam,c_adminflg from tbt_exportincbank where c_compnum=? order by c_id", 3, "C1");
		// A null column comes back as an empty string, as c_adminflg of b1 shows.
		assertEquals(Arrays.asList(Arrays.asList("b1", "First", ""), Arrays.asList("b2", "Second", "Y")), rows);
	}

	@Test
	public void rollbackUndoesTheTransaction() throws Exception {
		// The tenant argument sends these rows to the tx database without setTenant; the insert
		// stays after disConnect.
		DBManipulation1 db = new DBManipulation1("usr", "tx");
		db.execUpdate("insert into tbt_exportincbank(c_id) values('kept')");
		db.disConnect();
		DBConnectionManager.setTenant("tx");
		// Opened with an isolation level, this connection's delete and insert are both undone by
		// rollback, leaving only kept.
		db = new DBManipulation1("usr", DBManipulation1.TRANSACTION_READ_UNCOMMITTED);
		db.execUpdate("delete tbt_exportincbank");
		db.execUpdate("insert into tbt_exportincbank(c_id) values('lost')");
		db.rollback();
		db.disConnect();
		assertEquals(Arrays.asList(Arrays.asList("kept")), query(new DBManipulation1("usr"), "select c_id from tbt_exportincbank", 1));
	}

	@Test
	public void eachTenantHasItsOwnDatabase() throws Exception {
		// Tenant names ignore case: t1 here and T1 below reach the same database, where the schema
		// prefixes T1 and DBA name the same table.
		DBManipulation1 db = new DBManipulation1("enter", "t1");
		db.execUpdate("insert into T1.tbt_exportincbank(c_id) values('one')");
		db.disConnect();
		// An empty tenant falls back to the default database, the same one a one-argument
		// DBManipulation1 uses when no tenant is set.
		db = new DBManipulation1("usr", "");
		db.execUpdate("insert into tbt_exportincbank(c_id) values('dba')");
		db.disConnect();
		assertEquals(1, query(new DBManipulation1("usr", "T1"), "select c_id from DBA.tbt_exportincbank where c_id='one'", 1).size());
		// t2 has never been written, so its database holds no rows.
		assertEquals(0, query(new DBManipulation1("enter", "t2"), "select c_id from tbt_exportincbank", 1).size());
		assertEquals(Arrays.asList(Arrays.asList("dba")), query(new DBManipulation1("usr"), "select c_id from tbt_exportincbank", 1));
	}

	@Test
	public void sybaseIfExpressionAndStringRun() throws Exception {
		DBManipulation1 db = new DBManipulation1("usr", "sybase");
		db.execUpdate("insert into tbt_exportincbank(c_id,c_adminflg) values('a','Y')");
		db.execUpdate("insert into tbt_exportincbank(c_id,c_adminflg) values('b',null)");
		db.disConnect();
		ArrayList rows = query(new DBManipulation1("usr", "sybase"),
				"select c_id,if(isnull(c_adminflg,'')='Y')then 'if main endif' else String(c_id)+'*'+String('n', 1) endif from tbt_exportincbank order by c_id", 2);
		assertEquals(Arrays.asList(Arrays.asList("a", "if main endif"), Arrays.asList("b", "b*n1")), rows);
	}

	@Test
	public void moreSybaseFormsRun() throws Exception {
		DBManipulation1 db = new DBManipulation1("usr", "forms");
		for (String id : new String[] {"a", "b", "c", "d"}) {
			// Only b gets c_adminflg 2; the others are null.
			db.execUpdate("insert into tbt_exportincbank(c_id,c_compnum,c_adminflg) values(?,?,?)", id, "C" + id, id.equals("b") ? "2" : null);
		}
		db.execUpdate("insert into tbt_exportincinfo(c_compnum,c_compnam) values('Ca','X'),('Cb','Y')");
		// Sybase update ... from with aliases and an if expression: hh matches Ca and Cb, so a
		// gets B, b gets 1, and c and d keep a null bank name.
		db.execUpdate("update tbt_exportincbank as h set h.c_banknam=(if hh.c_compnam='X' then 'B' else '1' endif)"
				+ " from (select i.c_compnum,i.c_compnam from tbt_exportincinfo as i where i.c_compnam<>'Z') as hh where h.c_compnum = hh.c_compnum");
		db.disConnect();
		// *= keeps rows with no match and top 2 start at 2 starts at the second row: of a, b, c in
		// order it returns b and c, and c has no info row, so its cells are empty.
		assertEquals(Arrays.asList(Arrays.asList("b", "1", "Y"), Arrays.asList("c", "", "")), query(new DBManipulation1("usr", "forms"),
				"select top 2 start at 2 b.c_id,b.c_banknam,i.c_compnam from tbt_exportincbank as b,tbt_exportincinfo as i"
						+ " where b.c_compnum*=i.c_compnum and b.c_id<>'d' order by b.c_id", 3));
		// Comparing the text flag with the number 2 after isnull removes only b.
		assertEquals(Arrays.asList(Arrays.asList("a", "B"), Arrays.asList("c", ""), Arrays.asList("d", "")), query(new DBManipulation1("usr", "forms"),
				"select c_id,c_banknam from tbt_exportincbank where isnull(c_adminflg,'')<>2 order by c_id", 2));
		// The non-empty bank names are B and 1, and in ascending order 1 comes first.
		assertEquals(Arrays.asList(Arrays.asList("1")), query(new DBManipulation1("usr", "forms"),
				"select c from (select distinct top 1 c_banknam as c from tbt_exportincbank where c_banknam<>'' order by c_banknam) as t", 1));
		// A connection taken straight from the manager also accepts the "name" = expression alias,
		// a quoted alias and @@version, which is checked to start with 2.
		Connection conn = DBConnectionManager.getInstance().getConnection("usr", "forms");
		try (ResultSet rs = conn.createStatement().executeQuery("select \"c_eml\" = case when c_id='a' then 'first' else c_id end, c_id as 'mark',"
				+ " (select @@version) from tbt_exportincbank where c_id='a'")) {
			rs.next();
			assertEquals("first a", rs.getString("c_eml") + " " + rs.getString("mark"));
			assertTrue(rs.getString(3).startsWith("2."));
		} finally {
			conn.close();
		}
	}

	@Test
	public void derivedTableReadsTheOuterQuery() throws Exception {
		DBManipulation1 db = new DBManipulation1("usr", "derived");
		db.execUpdate("insert into tbt_exportincbank(c_id,c_compnum) values('a','C1'),('b','C1'),('c','C1'),('d','C2'),('e','C2')");
		db.execUpdate("insert into tbt_exportincinfo(c_compnum) values('C1'),('C2'),('C3')");
		db.disConnect();
		// The count inside the derived table reads i from the outer query: C1 has three banks but
		// top 2 caps it at 2, C2 has two, C3 none.
		assertEquals(Arrays.asList(Arrays.asList("C1", "2"), Arrays.asList("C2", "2"), Arrays.asList("C3", "0")), query(new DBManipulation1("usr", "derived"),
				"select i.c_compnum,(select count(t.n) from (select distinct top 2 b.c_id as n from tbt_exportincbank as b,tbt_exportincinfo as j"
						+ " where b.c_compnum=j.c_compnum and j.c_compnum=i.c_compnum) as t) from tbt_exportincinfo as i order by i.c_compnum", 2));
	}
}

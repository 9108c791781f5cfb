/*
 * Gives the bill beans one way to reach the database: run() hands a lambda to BillSql.run, and the
 * other helpers are built on it to test existence, change one column, delete, recover, move a bill
 * through the approval flow, and assemble list queries and pages. The single-row helpers check
 * that the row exists first and answer false or "0" when it does not. Table and column names are
 * written into the SQL text, while only values are bound.
 */
package arrangebill;

import common.db.DBManipulation1;

import imbusiness.BillSql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import trade.baseinfo.TradeflowregBean;

/**
 * What the bill beans of this package share: one "usr" connection per call (one transaction when
 * asked), a failure logged and rethrown as EJBException, the connection closed in finally; and
 * the pieces of the list queries (conditions, paging).
 */
public class BillDB {
	public static <T> T run(String cls, String method, boolean tx, BillSql.Work<T> work) {
		return run(null, cls, method, tx, work);
	}

	//不在事务中时连tenant的库(null时为本请求的库)
	public static <T> T run(String tenant, String cls, String method, boolean tx, BillSql.Work<T> work) {
		return BillSql.run(cls, method, tenant, tx, null, work);
	}

	public static ArrayList rows(String cls, String method, String sql, int columns, Object... values) {
		// Runs outside a transaction and returns every row, each read with the given number of
		// columns.
		return run(cls, method, false, db -> db.execSQL(sql, columns, values));
	}

	public static boolean exists(String cls, String method, String sql, Object... values) {
		return rows(cls, method, sql, 1, values).size() > 0;
	}

	//把单据的column列改为value；单据不存在时返回false
	static boolean set(String cls, String method, String table, String keyColumn, String num, String column, String value) {
		// The existence check and the update use the same connection; when the row exists, the
		// result is what execUpdate reports.
		return run(cls, method, false, db -> {
			if (db.execSQL("select 1 from " + table + " where " + keyColumn + " = ?", 1, num).size() == 0) {
				return false;
			}
			return db.execUpdate("update " + table + " set " + column + " = ? where " + keyColumn + " = ?", value, num);
		});
	}

	static boolean setStatus(String cls, String method, String table, String keyColumn, String num, String status) {
		return set(cls, method, table, keyColumn, num, "c_status", status);
	}

	//删去一行；不存在时返回false
	static boolean delete(String cls, String method, String table, String keyColumn, String num) {
		return run(cls, method, false, db -> {
			if (db.execSQL("select 1 from " + table + " where " + keyColumn + " = ?", 1, num).size() == 0) {
				return false;
			}
			return db.execUpdate("delete from " + table + " where " + keyColumn + " = ?", num);
		});
	}

	//作废的单据(状态0)恢复为录入(状态1)：成功"1"，否则"0"
	static String recover(String cls, String method, String table, String keyColumn, String num) {
		return run(cls, method, false, db -> {
			if (db.execSQL("select 1 from " + table + " where " + keyColumn + " = ? and c_status = '0'", 1, num).size() == 0) {
				return "0";
			}
			// The update does not test the status again, relying on the check above, and "1" is
			// returned whatever the update reports.
			db.execUpdate("update " + table + " set c_status = '1' where " + keyColumn + " = ?", num);
			return "1";
		});
	}

	//审批流：提交(seqno为0或提交人所在环节)或通过第seqno环节后转到下一环节；下一环节有审批人时单据为审批中(3)，否则为确认(2)
	static boolean flowNext(String cls, String method, String table, String keyColumn, String flowcode, String num, String seqno, String stfnum,
			String flownum) {
		// Only the part of seqno before a * counts: "0" gives next step 1 and "2*x" gives 3, and a
		// non-numeric part throws NumberFormatException.
		String next = String.valueOf(Integer.parseInt(seqno.split("\\*")[0].trim()) + 1);
		String moved = new TradeflowregBean().doAddtradeflowmove(flowcode, num, next, stfnum, flownum);
		return setStatus(cls, method, table, keyColumn, num, "Y".equals(moved) ? "3" : "2");
	}

	//审批退回：删去待审批的流程记录，单据回到录入(1)
	static boolean flowBack(String cls, String method, String table, String keyColumn, String flowcode, String num) {
		// Only flow records with no approval status are removed, so earlier approvals stay; the
		// delete and the status change are two separate calls.
		run(cls, method, false, db -> db.execUpdate("delete from tbt_tradeflowmove where c_billno = ? and c_flowcode = ? and c_appstatus is null",
				num, flowcode));
		return setStatus(cls, method, table, keyColumn, num, "1");
	}

	//空串(日期、数量列)存为null
	public static String val(String s) {
		return s == null || s.trim().equals("") ? null : s.trim();
	}

	//值不空时加一个条件 " and <condition>"，条件中的每个?都取这个值
	static void and(StringBuilder sql, List values, String condition, String value) {
		if (value == null || value.trim().equals("")) {
			return;
		}
		sql.append(" and ").append(condition);
		// Every ? takes the same value, so "a = ? or b = ?" adds it twice; if the condition
		// contains like anywhere, each copy is wrapped as %value%.
		for (int i = condition.indexOf('?'); i >= 0; i = condition.indexOf('?', i + 1)) {
			values.add(condition.contains("like") ? "%" + value.trim() + "%" : value.trim());
		}
	}

	//{"Record": 第pageIndex页的行}；pageCount<=0时为全部行
	static HashMap record(ArrayList rows, int pageCount, int pageIndex) {
		if (pageCount > 0) {
			// pageIndex is 1-based and anything below 1 counts as 1: 25 rows with pageCount 10 and
			// pageIndex 3 give rows 20 to 24, and pageIndex 4 gives an empty page.
			int from = Math.min(rows.size(), Math.max(pageIndex - 1, 0) * pageCount);
			// Copied so the page does not depend on the full list.
			rows = new ArrayList(rows.subList(from, Math.min(rows.size(), from + pageCount)));
		}
		HashMap hm = new HashMap();
		hm.put("Record", rows);
		return hm;
	}

	//明细序号：给出的数字序号照用，空的接着最大序号编
	static String[] seqnos(String[] given) {
		int max = 0;
		for (String s : given) {
			if (s != null && s.trim().matches("\\d+")) {
				max = Math.max(max, Integer.parseInt(s.trim()));
			}
		}
		String[] seqnos = new String[given.length];
		for (int i = 0; i < given.length; i++) {
			// Given numbers are kept even when repeated, and blanks continue past the highest,
			// e.g. 3, blank, 1, null become 3, 4, 1, 5.
			seqnos[i] = given[i] != null && given[i].trim().matches("\\d+") ? given[i].trim() : String.valueOf(++max);
		}
		return seqnos;
	}

	static String str(ArrayList row, int i) {
		// Throws ClassCastException if the column was not read as a String.
		return (String) row.get(i);
	}
}

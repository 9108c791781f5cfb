/*
 * Shared plumbing for the stock bill beans: pass-throughs to BillDB for transactions and queries,
 * in-memory paging of list results, and a stock ledger. The ledger keeps running totals in
 * tbs_stock and one tbs_stockflow row for each posted bill line. Bill describes one bill type's
 * tables and columns. Its add, upd, status and recover each run in one transaction and end in
 * setStatus, which posts the bill's lines to the ledger when the new status is a confirmed one and
 * reverses them otherwise. Reflection maps bean getters and String setters onto columns named c_
 * plus the property name.
 */
package stockmanager;

import arrangebill.BillDB;

import common.db.DBManipulation1;

import imbusiness.BillSql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * What the stock bill beans share: one "usr" connection per call (one transaction when asked), a failure logged and
 * rethrown as EJBException, the connection closed in finally; list paging; and the stock ledger (tbs_stock and its
 * movements tbs_stockflow, see the schema's comment on tbs_stock).
 */
public class StockDB {
	static <T> T run(String cls, String method, boolean tx, BillSql.Work<T> work) {
		return BillDB.run(cls, method, tx, work);
	}

	static ArrayList rows(String cls, String method, String sql, int columns, Object... values) {
		return BillDB.rows(cls, method, sql, columns, values);
	}

	static boolean exists(String cls, String method, String sql, Object... values) {
		return BillDB.exists(cls, method, sql, values);
	}

	//{"Record": 第pageIndex页的行, "allCount": 全部行数}；pageCount<=0时为全部行
	static HashMap record(List rows, int pageCount, int pageIndex) {
		// allCount is the size before paging, as a String. Example: 25 rows, pageCount 10 and
		// pageIndex 3 give from = 20 and the last 5 rows. A pageIndex of 0 or below reads as 1,
		// and an index past the end yields an empty page.
		HashMap hm = new HashMap();
		hm.put("allCount", String.valueOf(rows.size()));
		List page = rows;
		if (pageCount > 0) {
			int from = Math.min(rows.size(), Math.max(pageIndex - 1, 0) * pageCount);
			page = rows.subList(from, Math.min(rows.size(), from + pageCount));
		}
		// The page is copied rather than kept as a subList view, and a Vector input stays a Vector
		// for callers that cast the result.
		hm.put("Record", rows instanceof Vector ? new Vector(page) : new ArrayList(page));
		return hm;
	}

	//把tbs_stock中(wahnum, goonum)的数量加上qty、不合格数量加上disqty，没有该行时插入
	static void move(DBManipulation1 db, Object wahnum, Object goonum, Object qty, Object disqty) throws Exception {
		// The zero row is inserted first so the single update below always has a row to add to;
		// isnull in the update also covers rows whose quantities are null.
		if (db.execSQL("select 1 from tbs_stock where c_wahnum = ? and c_goonum = ?", 1, wahnum, goonum).size() == 0) {
			db.execUpdate("insert into tbs_stock (c_wahnum, c_goonum, c_qty, c_disqty) values (?, ?, 0, 0)", wahnum, goonum);
		}
		db.execUpdate("update tbs_stock set c_qty = isnull(c_qty,0) + ?, c_disqty = isnull(c_disqty,0) + ? where c_wahnum = ? and c_goonum = ?",
				qty, disqty, wahnum, goonum);
	}

	/**
	 * Records the bill's lines ({wahnum, goonum, qty, disqty, price}, quantities signed: + into stock) in the ledger, unless
	 * the bill (billtype, billnum) is recorded already.
	 */
	public static void post(DBManipulation1 db, String billtype, String billnum, String dat, List lines) throws Exception {
		// Any flow row for this bill means it is posted already, so confirming twice never counts
		// the quantities twice; unpost deletes these rows when a fresh post is needed.
		if (db.execSQL("select 1 from tbs_stockflow where c_billtype = ? and c_billnum = ?", 1, billtype, billnum).size() > 0) {
			return;
		}
		for (Object o : lines) {
			Object[] l = (Object[]) o;
			// num turns a quantity that val yields as null into "0", so neither the stock update
			// nor the flow row gets a null quantity.
			Object qty = num(l[2]), disqty = num(l[3]);
			move(db, l[0], l[1], qty, disqty);
			// A null date falls back to getdate() in the SQL, while c_credat always records the
			// insert time.
			db.execUpdate("insert into tbs_stockflow (c_wahnum, c_goonum, c_qty, c_disqty, c_price, c_billtype, c_billnum, c_dat, c_credat)"
					+ " values (?, ?, ?, ?, ?, ?, ?, isnull(?, getdate()), getdate())", l[0], l[1], qty, disqty, val((String) l[4]), billtype, billnum,
					val(dat));
		}
	}

	//撤销单据记入台账的数量(单据作废或退回时)
	public static void unpost(DBManipulation1 db, String billtype, String billnum) throws Exception {
		// The quantities are negated in the query, so move takes the posted amounts back out of
		// tbs_stock. The reversal must read the flow rows before the delete below removes them. A
		// bill with no flow rows changes nothing.
		for (Object o : db.execSQL("select c_wahnum, c_goonum, -c_qty, -c_disqty from tbs_stockflow where c_billtype = ? and c_billnum = ?", 4,
				billtype, billnum)) {
			ArrayList r = (ArrayList) o;
			move(db, r.get(0), r.get(1), r.get(2), r.get(3));
		}
		db.execUpdate("delete from tbs_stockflow where c_billtype = ? and c_billnum = ?", billtype, billnum);
	}

	//单据状态改为status：成为确认状态(confirmed)时把lines(由单据的明细得出)记入台账，离开时撤销；单据不存在时返回false
	static boolean setStatus(DBManipulation1 db, String table, String key, String num, String status, String confirmed, String billtype,
			String linesSql) throws Exception {
		// Only the row's existence is used; the old status is not compared with the new one.
		ArrayList head = db.execSQL("select isnull(c_status,'') from " + table + " where " + key + " = ?", 1, num);
		if (head.size() == 0) {
			return false;
		}
		db.execUpdate("update " + table + " set c_status = ? where " + key + " = ?", status, num);
		if (status.equals(confirmed)) {
			ArrayList lines = new ArrayList();
			String dat = null;
			// linesSql must return six columns per line. The first five become one ledger line,
			// and the date comes from the last row read; in StockDelBean's query every row carries
			// the header's date.
			for (Object o : db.execSQL(linesSql, 6, num)) {
				ArrayList r = (ArrayList) o;
				lines.add(r.subList(0, 5).toArray());
				dat = (String) r.get(5);
			}
			post(db, billtype, num, dat, lines);
		} else {
			// Any status other than the confirmed one reverses the posting, which changes nothing
			// for a bill that was never posted.
			unpost(db, billtype, num);
		}
		return true;
	}

	/**
	 * A bill: header table head and lines table lines keyed by the column key (c_<key>), their columns named after the data
	 * beans' properties (headCols, lineCols; a name ending in "dat" or "date" is a date); the lines are numbered c_seqno.
	 * Its stock: linesSql gives for the bill number {wahnum, goonum, qty, disqty, price, date} to record under billtype
	 * when its status becomes one of confirmed.
	 */
	static class Bill {
		final String cls, head, lines, key, billtype, confirmed, linesSql;
		final String[] headCols, lineCols;

		Bill(String cls, String head, String lines, String key, String[] headCols, String[] lineCols, String billtype, String confirmed,
				String linesSql) {
			this.cls = cls;
			this.head = head;
			this.lines = lines;
			this.key = key;
			this.headCols = headCols;
			this.lineCols = lineCols;
			this.billtype = billtype;
			this.confirmed = confirmed;
			this.linesSql = linesSql;
		}

		boolean exists(String num) {
			return StockDB.exists(cls, "exists", "select 1 from " + head + " where c_" + key + " = ?", num);
		}

		//新单据(h为null时不存)；type非null时存为c_billtype
		boolean add(String num, String status, Object h, List v, String type) {
			if (h == null) {
				return false;
			}
			return run(cls, "add", true, db -> {
				// With a type, the property billtype is appended to both the names and the values,
				// so the two arrays stay aligned.
				String[] names = type == null ? headCols : BillSql.concat(headCols, new String[] {"billtype"});
				BillSql.insert(db, head, names, type == null ? values(h, headCols) : BillSql.plus(values(h, headCols), type));
				saveLines(db, num, v);
				// Lines are saved before setStatus so that a confirmed status posts the lines just
				// written.
				return setStatus(db, num, status);
			});
		}

		//修改单据；status为空时状态不变。已记入台账的数量先撤销，按新的明细和状态重记
		boolean upd(String num, String status, Object h, List v) {
			return run(cls, "upd", true, db -> {
				// The current status is read before anything changes, so an empty status argument
				// can keep it.
				ArrayList st = db.execSQL("select isnull(c_status,'') from " + head + " where c_" + key + " = ?", 1, num);
				if (st.size() == 0 || h == null) {
					return false;
				}
				// Reversing the old posting first deletes its flow rows, which lets setStatus post
				// the new lines instead of skipping the bill as already recorded.
				unpost(db, billtype, num);
				BillSql.update(db, head, headCols, values(h, headCols), key, num);
				saveLines(db, num, v);
				return setStatus(db, num, status.equals("") ? str((List) st.get(0), 0) : status);
			});
		}

		void saveLines(DBManipulation1 db, String num, List v) throws Exception {
			// Lines are replaced wholesale: all old rows go, and the new ones are numbered 1 to n
			// in list order. A null list leaves the bill with no lines.
			db.execUpdate("delete from " + lines + " where c_" + key + " = ?", num);
			String[] names = BillSql.concat(new String[] {key, "seqno"}, lineCols);
			for (int i = 0; v != null && i < v.size(); i++) {
				BillSql.insert(db, lines, names, BillSql.plus(new Object[] {num, i + 1}, values(v.get(i), lineCols)));
			}
		}

		boolean status(String num, String status) {
			return run(cls, "status", true, db -> setStatus(db, num, status));
		}

		boolean setStatus(DBManipulation1 db, String num, String status) throws Exception {
			// confirmed is matched with contains, so one Bill can treat several statuses as
			// confirmed. An empty or other status passes "-" as the confirmed value, which makes
			// StockDB.setStatus unpost unless the status itself is "-".
			return StockDB.setStatus(db, head, "c_" + key, num, status, status.equals("") || !confirmed.contains(status) ? "-" : status, billtype,
					linesSql);
		}

		//作废的单据(状态0)恢复为录入(状态1)
		boolean recover(String num) {
			// && stops before setStatus when the bill is not in status 0, so the result is false
			// and nothing changes.
			return run(cls, "recover", true, db -> db.execSQL("select 1 from " + head + " where c_" + key + " = ? and c_status = '0'", 1, num)
					.size() > 0 && setStatus(db, num, "1"));
		}

		boolean print(String num, String flg) {
			// This runs without a transaction. The result is false for a missing bill; otherwise
			// it is whatever execUpdate reports.
			return run(cls, "print", false, db -> db.execSQL("select 1 from " + head + " where c_" + key + " = ?", 1, num).size() > 0
					&& db.execUpdate("update " + head + " set c_printflg = ? where c_" + key + " = ?", flg, num));
		}

		//表头；没有时为null
		<T> T head(Class<T> type, String num) {
			ArrayList rows = rows(cls, "head", "select " + select(headCols) + " from " + head + " where c_" + key + " = ?", headCols.length, num);
			return rows.size() == 0 ? null : bean(type, headCols, (List) rows.get(0));
		}

		//明细(type有seqno属性时带上行号)
		Vector lines(Class type, String num) {
			String[] names = lineCols;
			try {
				// Only a public setSeqno(String) counts. Without it, the lookup failure is ignored
				// and the seqno column is not selected.
				type.getMethod("setSeqno", String.class);
				names = BillSql.concat(lineCols, new String[] {"seqno"});
			} catch (NoSuchMethodException e) {
			}
			Vector v = new Vector();
			for (Object r : rows(cls, "lines", "select " + select(names) + " from " + lines + " where c_" + key + " = ? order by c_seqno",
					names.length, num)) {
				v.add(bean(type, names, (List) r));
			}
			return v;
		}
	}

	//列名，日期列取yyyy-MM-dd
	static String select(String[] names) {
		StringBuilder sb = new StringBuilder();
		for (String n : names) {
			// Example: {"stockdelnum", "invdat"} gives c_stockdelnum,
			// dateformat(c_invdat,'YYYY-MM-DD').
			sb.append(sb.length() == 0 ? "" : ", ").append(n.endsWith("dat") || n.endsWith("date") ? "dateformat(c_" + n + ",'YYYY-MM-DD')" : "c_" + n);
		}
		return sb.toString();
	}

	//bean的属性names的值(getXxx)
	static Object[] values(Object bean, String[] names) throws Exception {
		Object[] v = new Object[names.length];
		for (int i = 0; i < names.length; i++) {
			// Example: property invdat is read through getInvdat(). A missing getter throws
			// NoSuchMethodException to the caller.
			v[i] = bean.getClass().getMethod("get" + Character.toUpperCase(names[i].charAt(0)) + names[i].substring(1)).invoke(bean);
		}
		return v;
	}

	static List strings(Object bean, String[] names) {
		try {
			ArrayList l = new ArrayList();
			for (Object o : values(bean, names)) {
				// Null property values become empty strings, and any reflection failure is
				// rethrown as EJBException.
				l.add(o == null ? "" : o);
			}
			return l;
		} catch (Exception e) {
			throw new EJBException(e);
		}
	}

	//表格行(BillSql.grid)：行id为行号，其后为各bean的属性names
	static List gridRows(List beans, String[] names) {
		ArrayList rows = new ArrayList();
		for (int i = 0; i < beans.size(); i++) {
			ArrayList r = new ArrayList();
			r.add(String.valueOf(i + 1));
			r.addAll(strings(beans.get(i), names));
			rows.add(r);
		}
		return rows;
	}

	//新的type对象，属性names取row的值(setXxx)
	static <T> T bean(Class<T> type, String[] names, List row) {
		try {
			// type needs a no-argument constructor and a one-String setter for each name. Row
			// values are passed as they are, and any columns in row beyond names.length are
			// ignored.
			T b = type.getDeclaredConstructor().newInstance();
			for (int i = 0; i < names.length; i++) {
				type.getMethod("set" + Character.toUpperCase(names[i].charAt(0)) + names[i].substring(1), String.class).invoke(b, row.get(i));
			}
			return b;
		} catch (Exception e) {
			throw new EJBException(e);
		}
	}

	static String val(String s) {
		return BillDB.val(s);
	}

	//数量：空为0
	static String num(Object o) {
		String s = val((String) o);
		return s == null ? "0" : s;
	}

	//值不空时加上 and cond(cond中每个?都取这个值，like时为%值%)
	static void and(StringBuilder sql, List values, String cond, String value) {
		BillSql.and(sql, values, value, cond);
	}

	static String str(List row, int i) {
		return (String) row.get(i);
	}
}

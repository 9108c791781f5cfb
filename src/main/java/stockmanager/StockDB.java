package stockmanager;

import common.db.DBManipulation1;
import common.log.Logger;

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
	static Logger log = new Logger();

	interface Work<T> {
		T run(DBManipulation1 db) throws Exception;
	}

	static <T> T run(String cls, String method, boolean tx, Work<T> work) {
		DBManipulation1 db = null;
		try {
			db = tx ? new DBManipulation1("usr", DBManipulation1.TRANSACTION_READ_UNCOMMITTED) : new DBManipulation1("usr");
			T result = work.run(db);
			if (tx) {
				db.commit();
			}
			return result;
		} catch (Exception e) {
			try {
				if (tx && db != null) {
					db.rollback();
				}
			} catch (Exception ex) {
			}
			log.writeLog("ERROR", "", "", cls, method, e.getMessage());
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try {
				db.disConnect();
			} catch (Exception ex) {
			}
		}
	}

	static ArrayList rows(String cls, String method, String sql, int columns, Object... values) {
		return run(cls, method, false, db -> db.execSQL(sql, columns, values));
	}

	static boolean exists(String cls, String method, String sql, Object... values) {
		return rows(cls, method, sql, 1, values).size() > 0;
	}

	//{"Record": 第pageIndex页的行, "allCount": 全部行数}；pageCount<=0时为全部行
	static HashMap record(List rows, int pageCount, int pageIndex) {
		HashMap hm = new HashMap();
		hm.put("allCount", String.valueOf(rows.size()));
		if (pageCount > 0) {
			int from = Math.min(rows.size(), Math.max(pageIndex - 1, 0) * pageCount);
			rows = rows.subList(from, Math.min(rows.size(), from + pageCount));
		}
		hm.put("Record", rows instanceof Vector ? new Vector(rows) : new ArrayList(rows));
		return hm;
	}

	//把tbs_stock中(wahnum, goonum)的数量加上qty、不合格数量加上disqty，没有该行时插入
	static void move(DBManipulation1 db, Object wahnum, Object goonum, Object qty, Object disqty) throws Exception {
		if (db.execSQL("select 1 from tbs_stock where c_wahnum = ? and c_goonum = ?", 1, wahnum, goonum).size() == 0) {
			db.execUpdate("insert into tbs_stock (c_wahnum, c_goonum, c_qty, c_disqty) values (?, ?, 0, 0)", wahnum, goonum);
		}
		db.execUpdate("update tbs_stock set c_qty = isnull(c_qty,0) + ?, c_disqty = isnull(c_disqty,0) + ? where c_wahnum = ? and c_goonum = ?",
				qty, disqty, wahnum, goonum);
	}

	/**
	 * Records the bill's lines ({wahnum, goonum, qty, disqty, price}, quantities signed: + into stock) in the ledger, unless
	 * the bill (billtype, billnum) is recorded already; billnum "" records every time (a direct issue with no bill).
	 */
	public static void post(DBManipulation1 db, String billtype, String billnum, String dat, List lines) throws Exception {
		if (!billnum.equals("") && db.execSQL("select 1 from tbs_stockflow where c_billtype = ? and c_billnum = ?", 1, billtype, billnum).size() > 0) {
			return;
		}
		for (Object o : lines) {
			Object[] l = (Object[]) o;
			Object qty = num(l[2]), disqty = num(l[3]);
			move(db, l[0], l[1], qty, disqty);
			db.execUpdate("insert into tbs_stockflow (c_wahnum, c_goonum, c_qty, c_disqty, c_price, c_billtype, c_billnum, c_dat, c_credat)"
					+ " values (?, ?, ?, ?, ?, ?, ?, isnull(?, getdate()), getdate())", l[0], l[1], qty, disqty, val((String) l[4]), billtype, billnum,
					val(dat));
		}
	}

	//撤销单据记入台账的数量(单据作废或退回时)
	public static void unpost(DBManipulation1 db, String billtype, String billnum) throws Exception {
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
		ArrayList head = db.execSQL("select isnull(c_status,'') from " + table + " where " + key + " = ?", 1, num);
		if (head.size() == 0) {
			return false;
		}
		db.execUpdate("update " + table + " set c_status = ? where " + key + " = ?", status, num);
		if (status.equals(confirmed)) {
			ArrayList lines = new ArrayList();
			String dat = null;
			for (Object o : db.execSQL(linesSql, 6, num)) {
				ArrayList r = (ArrayList) o;
				lines.add(r.subList(0, 5).toArray());
				dat = (String) r.get(5);
			}
			post(db, billtype, num, dat, lines);
		} else {
			unpost(db, billtype, num);
		}
		return true;
	}

	//空串存为null
	static String val(String s) {
		return s == null || s.trim().equals("") ? null : s.trim();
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

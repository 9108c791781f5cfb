/*
 * Shared helpers for the import business bills. run wraps each unit of work in its own
 * DBManipulation1 connection, optionally as a transaction, and turns any failure into a log entry
 * and an EJBException. insert, update and saveRows build statements from item names by prefixing
 * "c_", storing blank strings as nulls. rows reads results back with dates and numbers tidied, and
 * form, grid and page render them as the screens' XML. and and orderBy assemble filters and
 * sorting, while left and leftList compute how much of a source line later bills have not yet
 * used.
 */
package imbusiness;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * SQL and XML pieces the import business bills share. A bill's tables name their columns "c_" + the
 * names of the screen's form items and grid cells; a column whose name ends in "date" holds a date.
 * Grid rows are stored with c_seqno (the row id) and c_lineno (their order).
 */
public class BillSql {

	static Logger log = new Logger();

	/**
	 * One unit of database work; run supplies the open connection and handles commit, rollback and
	 * closing around it.
	 */
	public interface Work<T> {
		T run(DBManipulation1 db) throws Exception;
	}

	//日志为 strSql;错误信息(strSql为null时只有错误信息)
	public static void fail(String cls, String method, String strSql, Exception e) {
		// The log line puts strSql before the message so the failing statement can be found. The
		// thrown message is the current date, code 01, 内部错误 and the cause's message, separated by
		// semicolons.
		log.writeLog("ERROR", "", "", cls, method, (strSql == null ? "" : strSql + ";") + e.getMessage());
		throw new EJBException(new java.util.Date() + ";01;内部错误;" + e.getMessage());
	}

	//tenant的库(null时为本请求的库；tx时为本请求库上的一个事务)上做work；失败时记日志(strSql)并抛EJBException
	public static <T> T run(String cls, String method, String tenant, boolean tx, String strSql, Work<T> work) {
		DBManipulation1 db = null;
		try {
			// With tx the connection is opened at read-uncommitted isolation; without it, a
			// non-null tenant selects that tenant's database.
			db = tx ? new DBManipulation1("usr", DBManipulation1.TRANSACTION_READ_UNCOMMITTED)
					: tenant == null ? new DBManipulation1("usr") : new DBManipulation1("usr", tenant);
			T result = work.run(db);
			// The commit happens only after work returns normally, so a thrown exception leaves
			// nothing committed.
			if (tx)
				db.commit();
			return result;
		} catch (Exception e) {
			// Errors from the rollback are swallowed, so fail still reports the original
			// exception.
			try { if (tx) db.rollback(); } catch (Exception ex) { }
			fail(cls, method, strSql, e);
			// fail always throws, so this return is never reached.
			return null;
		} finally {
			// Runs on every path. If the constructor itself failed, db is null and the resulting
			// exception is swallowed here too.
			try { db.disConnect(); } catch (Exception ex) { }
		}
	}

	//删去单据：依次删tables中c_key为keyValue的行
	public static void delete(String cls, String method, String key, String keyValue, String... tables) {
		// All tables are cleared in one transaction, in the order given, so a failure on any table
		// rolls back the earlier deletes.
		run(cls, method, null, true, "", db -> {
			for (String t : tables)
				db.execUpdate("delete from " + t + " where c_" + key + " = ?", keyValue);
			return null;
		});
	}

	public static void status(String cls, String method, String tenant, String table, String key, String keyValue, String status) {
		// A single update outside a transaction; matching no rows is not an error.
		run(cls, method, tenant, false, "", db -> db.execUpdate("update " + table + " set c_status = ? where c_" + key + " = ?", status, keyValue));
	}

	//列表：strSql(已含条件)按colid排序后的一页
	public static StringBuffer list(String cls, String method, String tenant, String key, String[] names, StringBuilder strSql, List params,
			String colid, String strorder, int pageCount, int pageIndex) {
		// The order clause is appended to the caller's builder, so strSql already contains it when
		// it is logged on failure.
		strSql.append(orderBy(colid, strorder, names, "c_" + key));
		// The selected columns must be key followed by names, because rows reads key into index 0
		// and page uses it as the row id. For example, key billnum with names {"date","status"}
		// reads billnum, date and status.
		return run(cls, method, tenant, false, strSql.toString(), db -> page(rows(db, concat(new String[] { key }, names), strSql.toString(),
				params.toArray()), names, pageCount, pageIndex));
	}

	/**
	 * Joins the arrays in order, so {"a"} and {"b","c"} give {"a","b","c"}.
	 */
	public static String[] concat(String[]... parts) {
		ArrayList all = new ArrayList();
		for (String[] p : parts)
			all.addAll(Arrays.asList(p));
		return (String[]) all.toArray(new String[all.size()]);
	}

	public static Object[] plus(Object[] values, Object... more) {
		// Copies values and appends more after them, so [1,2] plus 3 gives [1,2,3].
		Object[] all = Arrays.copyOf(values, values.length + more.length);
		System.arraycopy(more, 0, all, values.length, more.length);
		return all;
	}

	//新单据表头(size个值)：names中各字段取自来源单据(from各字段的值为values)
	public static ArrayList copy(String[] to, int size, String[] names, String[] from, List values) {
		// Every name must appear in both to and from; otherwise indexOf returns -1 and the set or
		// get throws. For example, to {a,b,c}, from {x,b}, names {b} and values [v1,v2] give ["",
		// v2, ""].
		ArrayList head = new ArrayList(java.util.Collections.nCopies(size, ""));
		for (int i = 0; i < names.length; i++)
			head.set(Arrays.asList(to).indexOf(names[i]), values.get(Arrays.asList(from).indexOf(names[i])));
		return head;
	}

	public static String cols(String[] names) {
		// {"qty","price"} gives "c_qty,c_price", and an empty array gives just "c_".
		return "c_" + String.join(",c_", names);
	}

	//空白值存为null
	private static Object[] bind(Object[] values) {
		Object[] v = new Object[values.length];
		for (int i = 0; i < v.length; i++) {
			// Strings go through Utils.specialCharForSave and are trimmed, and other types pass
			// unchanged, so a blank or all-space string is stored as null.
			v[i] = values[i] instanceof String ? Utils.specialCharForSave((String) values[i]).trim() : values[i];
			if ("".equals(v[i]))
				v[i] = null;
		}
		return v;
	}

	public static void insert(DBManipulation1 db, String table, String[] names, Object[] values) throws Exception {
		// There is one ? per name, so values must be as long as names and in the same order.
		String marks = String.join(",", java.util.Collections.nCopies(names.length, "?"));
		db.execUpdate("insert into " + table + " (" + cols(names) + ") values (" + marks + ")", bind(values));
	}

	public static void update(DBManipulation1 db, String table, String[] names, Object[] values, String key, String keyValue) throws Exception {
		// The key value is appended after bind, so it is neither trimmed nor turned into null.
		Object[] v = Arrays.copyOf(bind(values), values.length + 1);
		v[values.length] = keyValue;
		// Replacing each comma turns "c_a,c_b" into "c_a=?,c_b", and the trailing "=?" completes
		// it as "c_a=?,c_b=?".
		db.execUpdate("update " + table + " set " + cols(names).replace(",", "=?,") + "=? where c_" + key + " = ?", v);
	}

	//表格行依次为行id、各单元格、末尾tail.length个附加值；原有明细先删除
	public static void saveRows(DBManipulation1 db, String table, String key, String keyValue, String[] cells, String[] tail, Vector rows) throws Exception {
		// The old rows are deleted first, so the table ends with exactly the given rows. The
		// delete and the inserts share db, so they commit together only when db is a transaction.
		db.execUpdate("delete from " + table + " where c_" + key + " = ?", keyValue);
		String[] names = concat(new String[] { key, "seqno", "lineno" }, cells, tail);
		for (int i = 0; rows != null && i < rows.size(); i++) {
			List row = (List) rows.get(i);
			// last is the index where the tail starts. For example, cells {goonum, qty}, tail
			// {price} and row ["5","G01","3","9.5"] give last 3, c_seqno 5, c_lineno i + 1, goonum
			// G01, qty 3 and price 9.5.
			int last = row.size() - tail.length;
			Object[] v = new Object[names.length];
			v[0] = keyValue;
			// c_seqno is Utils.nullToDefault of the row id with the position i + 1 as the default,
			// while c_lineno is always the position.
			v[1] = Utils.nullToDefault((String) row.get(0), String.valueOf(i + 1));
			v[2] = Integer.valueOf(i + 1);
			// The j + 1 < last test stops at the tail, so a row with fewer cells than cells leaves
			// the remaining columns null instead of reading tail values as cells.
			for (int j = 0; j < cells.length && j + 1 < last; j++)
				v[3 + j] = row.get(j + 1);
			for (int j = 0; j < tail.length; j++)
				v[3 + cells.length + j] = row.get(last + j);
			insert(db, table, names, v);
		}
	}

	//数值列
	static final List NUMBERS = Arrays.asList("qty", "price", "amt", "rmbamt", "totalamt", "freight", "premium", "othercost", "rmb", "margin",
			"marginrate", "overrate", "credit", "exrate", "left");

	//查询结果，日期取yyyy-MM-dd，数值去掉小数末尾的0
	public static ArrayList rows(DBManipulation1 db, String[] names, String sql, Object... values) throws Exception {
		// names.length tells execSQL how many columns to read, so names must match the select list
		// in count and order.
		ArrayList rows = db.execSQL(sql, names.length, values);
		for (int i = 0; i < rows.size(); i++) {
			ArrayList row = (ArrayList) rows.get(i);
			for (int j = 0; j < names.length; j++) {
				String v = (String) row.get(j);
				// Any name ending in "date" is reformatted. The numeric branch only touches values
				// containing a decimal point, so "12.500" becomes "12.5" and "3.000" becomes "3",
				// while "30" stays as it is.
				if (names[j].endsWith("date"))
					v = Utils.emptyStrReturn10LengthTimestamp(v);
				else if (NUMBERS.contains(names[j]) && v.contains("."))
					v = new BigDecimal(v).stripTrailingZeros().toPlainString();
				row.set(j, v);
			}
		}
		return rows;
	}

	public static String exists(DBManipulation1 db, String table, String key, String keyValue) throws Exception {
		// A blank key counts as existing, so a new bill never gets an empty number.
		if (keyValue == null || keyValue.trim().equals(""))
			return "Y";
		return db.execSQL("select 1 from " + table + " where c_" + key + " = ?", 1, keyValue.trim()).size() > 0 ? "Y" : "N";
	}

	public static void form(StringBuffer xml, String name, String[] names, List values) {
		// With values null every item is empty, which produces a blank form; otherwise values must
		// line up with names by index.
		xml.append("<metadata category=\"form\" name=\"").append(name).append("\">");
		for (int i = 0; i < names.length; i++)
			xml.append("<item name=\"").append(names[i]).append("\">")
					.append(Utils.specialCharForXml(values == null ? "" : (String) values.get(i))).append("</item>");
		xml.append("</metadata>");
	}

	//rows的每行为 行id、各单元格、各userdata；前面加lead个占位单元格(0、行号)
	public static void grid(StringBuffer xml, String name, List rows, int lead, String[] cells, String[] userdata) {
		xml.append("<metadata category=\"grid\"><rows name=\"").append(name).append("\">");
		for (int i = 0; i < rows.size(); i++) {
			List row = (List) rows.get(i);
			// Index 0 of each row is the row id and is not repeated as a cell.
			xml.append("<row id=\"").append(Utils.specialCharForXml((String) row.get(0))).append("\">");
			for (int j = 0; j < lead; j++)
				xml.append("<cell>").append(j == 0 ? "0" : String.valueOf(i + 1)).append("</cell>");
			for (int j = 0; j < cells.length; j++)
				xml.append("<cell>").append(Utils.specialCharForXml((String) row.get(1 + j))).append("</cell>");
			// Userdata values follow the cells in the row, starting at index 1 + cells.length.
			for (int j = 0; j < userdata.length; j++)
				xml.append("<userdata name=\"").append(userdata[j]).append("\">")
						.append(Utils.specialCharForXml((String) row.get(1 + cells.length + j))).append("</userdata>");
			xml.append("</row>");
		}
		xml.append("</rows></metadata>");
	}

	//列表的一页(pageCount为0时全部)：rows的每行为 行id、names各列
	public static StringBuffer page(List rows, String[] names, int pageCount, int pageIndex) {
		// A pageIndex below 1 is treated as 1, and both ends are clamped to the size. For example,
		// 25 rows with pageCount 10 and pageIndex 3 give rows 20 to 25, and pageIndex 4 gives an
		// empty page.
		int from = pageCount > 0 ? Math.min(rows.size(), pageCount * (Math.max(pageIndex, 1) - 1)) : 0;
		int to = pageCount > 0 ? Math.min(rows.size(), from + pageCount) : rows.size();
		StringBuffer xml = new StringBuffer("<root>");
		grid(xml, "grid1", rows.subList(from, to), 0, names, new String[0]);
		// totalCount is the unpaged size, and pageIndex is echoed as passed even when slicing
		// treated it as 1.
		xml.append("<metadata category=\"pageControl\"><totalCount>").append(rows.size()).append("</totalCount><pageCount>")
				.append(pageCount).append("</pageCount><pageIndex>").append(pageIndex).append("</pageIndex></metadata></root>");
		return xml;
	}

	public static String orderBy(String colid, String strorder, String[] names, String dflt) {
		// colid is used only when it is one of names, so the clause never carries any other text.
		// An unknown or null colid sorts by dflt, and any strorder starting with "des" in any
		// letter case sorts descending.
		String by = Arrays.asList(names).contains(colid) ? "c_" + colid : dflt;
		return " order by " + by + (strorder != null && strorder.toLowerCase().startsWith("des") ? " desc" : "");
	}

	//value非空时加上 and cond，cond中每个?都取value(like时为%value%)
	public static void and(StringBuilder sql, List params, String value, String cond) {
		if (value == null || value.trim().equals(""))
			return;
		value = value.trim();
		// Like conditions wrap the value in % after Utils.specCharInSQL; other conditions bind the
		// trimmed value as it is.
		if (cond.contains(" like "))
			value = "%" + Utils.specCharInSQL(value) + "%";
		sql.append(" and ").append(cond);
		// Adds one parameter per ? in cond. For example, "(c_billnum like ? or c_goonum like ? or
		// c_goonam like ?)" with "ab" adds "%ab%" three times.
		for (int i = cond.indexOf('?'); i >= 0; i = cond.indexOf('?', i + 1))
			params.add(value);
	}

	//模块modNum在业务类型clsnum下的表头字段：item的name为字段号，内容为显示名
	public static StringBuffer titles(DBManipulation1 db, String modNum, String clsnum) throws Exception {
		// The label is c_dsplbl unless it is null or empty, in which case it is c_colcurnam.
		// Because of isnull(c_clsnum,''), callers pass "" for modules with no business type.
		ArrayList rows = db.execSQL("select c_colnum, isnull(nullif(c_dsplbl,''), c_colcurnam) from ts_moddspqry where c_modnum = ? and isnull(c_clsnum,'') = ? order by c_ord, c_sernum", 2, modNum, clsnum);
		StringBuffer xml = new StringBuffer("<root><metadata category=\"title\">");
		for (int i = 0; i < rows.size(); i++) {
			ArrayList row = (ArrayList) rows.get(i);
			xml.append("<item name=\"").append(Utils.specialCharForXml((String) row.get(0))).append("\">")
					.append(Utils.specialCharForXml((String) row.get(1))).append("</item>");
		}
		return xml.append("</metadata></root>");
	}

	//来源明细d尚未被后续单据占用的数量：后续单据明细lines(lh为其总单)按 srcnum 与 l.c_seqref 对应d，
	//不计作废(状态0)的单据和单号为?的单据
	public static String left(String lines, String head, String key, String srcnum, String seqref) {
		// Returns a SQL expression, not a value, and the expression holds one ? that the caller
		// must bind. For example, d.c_qty 10 with counted later lines summing to 4 gives 6; with
		// no such lines, the isnull makes it 10.
		return "(d.c_qty - isnull((select sum(l.c_qty) from " + lines + " l join " + head + " lh on lh.c_" + key + " = l.c_" + key
				+ " where " + srcnum + " and l.c_" + seqref + " = d.c_seqno and isnull(lh.c_status,'') <> '0' and lh.c_" + key + " <> ?), 0))";
	}

	/**
	 * The columns shown by leftList, in the order of its select aliases and without the c_ prefix.
	 */
	static final String[] LEFT_LIST = { "billnum", "seqno", "name", "goonum", "goonam", "unit", "qty", "left" };

	//from(来源明细d及其总单h)中尚有剩余数量的行，行id为 单号_行号；search非空时只取单号、产品编号或品名含search的
	public static StringBuffer leftList(DBManipulation1 db, String billnum, String name, String from, String left, String search,
			String colid, String sort, int pageCount, int pageIndex) throws Exception {
		// Wrapping the query lets the where and order clauses refer to aliases such as c_left and
		// c_billnum. Row ids take the form billnum_seqno, for example "B001_3".
		String sql = "select * from (select concat(" + billnum + ",'_',d.c_seqno) c_id, " + billnum + " c_billnum, d.c_seqno c_seqno, "
				+ name + " c_name, d.c_goonum c_goonum, d.c_goonam c_goonam, d.c_unit c_unit, d.c_qty c_qty, " + left + " c_left from "
				+ from + ") t where c_left > 0";
		ArrayList params = new ArrayList();
		// This "" binds the ? inside left, which comes before any search placeholders in the text,
		// so it must stay first.
		params.add("");
		StringBuilder where = new StringBuilder();
		and(where, params, search, "(c_billnum like ? or c_goonum like ? or c_goonam like ?)");
		sql += where + orderBy(colid, sort, LEFT_LIST, "c_id");
		// The id column is read first so that page uses it as the row id, followed by the eight
		// LEFT_LIST values.
		return page(rows(db, concat(new String[] { "id" }, LEFT_LIST), sql, params.toArray()), LEFT_LIST, pageCount, pageIndex);
	}

	//rows中行id(第一列)在seqnos中的行
	public static ArrayList chosen(List rows, String seqnos) {
		ArrayList chosen = new ArrayList();
		for (int i = 0; i < rows.size(); i++)
			if (chosen(seqnos, (String) ((List) rows.get(i)).get(0)))
				chosen.add(rows.get(i));
		return chosen;
	}

	//seqnos为逗号分隔(可带引号)的行号，为空时全选
	public static boolean chosen(String seqnos, String seqno) {
		if (seqnos == null || seqnos.trim().equals(""))
			return true;
		// Quotes and spaces are removed before splitting, so "'1', '3'" matches "1" and "3". The
		// match is exact, so "1" does not match "10".
		return Arrays.asList(seqnos.replace("'", "").replace(" ", "").split(",")).contains(seqno);
	}
}

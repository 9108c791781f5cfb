/*
 * Shared static helpers for saving and showing document headers and lines. A bean's fields become
 * a c_-prefixed column map (fields) and come back from a row (fill). The insert, update, saveHead
 * and saveLines helpers run parameterized statements on the DBManipulation1 that tx opens, commits
 * after the Work returns, and rolls back on any failure. Module column rows from modCols drive
 * both the SQL (colnums, exprs, select, lines, goods) and the grid XML (head, rows, grid). So the
 * same column list, in the same order, must go to the query, to saveLines and to the XML builders.
 */
package quoteprice;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.ModSesBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;

import payment.PayDb;

/**
 * SQL and XML shared by the quotation, customer inquiry, supplier inquiry and transport inquiry beans: data beans to and from
 * columns, module columns and their grids, lines saved under those columns, work in one transaction.
 */
public class QuoteData {
	static Logger log = new Logger();

	/**
	 * Appended to the module column query: a null flag becomes '' through isnull, so such columns
	 * count as not open.
	 */
	public static final String OPEN = " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') ";

	//排序：colid为cols中某列的名字(PayDb.names)时按该列，des/desc为降序；否则按dflt
	public static String order(String cols, String colid, String strorder, String dflt) {
		// The order uses the column's 1-based position in the select list. For colid "c_qty" the
		// code compares "qty"; if that is names element 2 and strorder is "desc", the result is "
		// order by 3 desc". A colid that is not found falls back to dflt, and any other strorder
		// sorts ascending.
		int i = Arrays.asList(PayDb.names(cols)).indexOf(Utils.nullToSpace(colid).replaceAll("^c_", ""));
		return " order by " + (i < 0 ? dflt : (i + 1) + ("des".equals(strorder) || "desc".equals(strorder) ? " desc" : ""));
	}

	//一个事务中的工作
	public interface Work {
		void run(DBManipulation1 db) throws Exception;
	}

	//在一个事务中执行work，出错时回滚
	public static void tx(String cls, String method, Work work) {
		DBManipulation1 dbManipulation = null;
		try {
			// All work in one call shares this single connection, and commit runs only after run
			// returns normally.
			dbManipulation = new DBManipulation1("usr", DBManipulation1.TRANSACTION_READ_UNCOMMITTED);
			work.run(dbManipulation);
			dbManipulation.commit();
		} catch (Exception e) {
			// If the constructor failed, dbManipulation is still null; the resulting exception
			// here, and again in finally, is swallowed so the original error is the one reported.
			try { dbManipulation.rollback(); } catch (Exception ex) { }
			log.writeLog("ERROR", "", "", cls, method, e.getMessage());
			// An EJBException thrown by the work passes through unchanged; any other exception is
			// wrapped with a date;01;内部错误;message text.
			throw e instanceof EJBException ? (EJBException) e : new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//数据bean的各字段：列名(c_加小写字段名)→值，略去为null的
	public static LinkedHashMap fields(Object bean) {
		LinkedHashMap hm = new LinkedHashMap();
		try {
			// getDeclaredFields covers only the bean's own class, not superclasses, and a field
			// named quotNum maps to c_quotnum.
			for (Field f : bean.getClass().getDeclaredFields()) {
				f.setAccessible(true);
				if (f.get(bean) != null)
					hm.put("c_" + f.getName().toLowerCase(), f.get(bean));
			}
		} catch (IllegalAccessException e) {
			throw new EJBException(e);
		}
		return hm;
	}

	//bean的各字段取row中同名列(c_加小写字段名)的值
	public static Object fill(Object bean, Map row) {
		try {
			for (Field f : bean.getClass().getDeclaredFields()) {
				f.setAccessible(true);
				// Columns absent from row leave their fields untouched. Values are converted by
				// day to Strings, so the bean's fields must be String.
				if (row.containsKey("c_" + f.getName().toLowerCase()))
					f.set(bean, day(row.get("c_" + f.getName().toLowerCase())));
			}
		} catch (IllegalAccessException e) {
			throw new EJBException(e);
		}
		return bean;
	}

	//值中的列(allowed中有的)
	public static LinkedHashMap pick(Map values, List allowed) {
		// The result follows allowed's order, not values'; a key present with a null value is
		// still copied.
		LinkedHashMap hm = new LinkedHashMap();
		for (Object k : allowed)
			if (values.containsKey(k))
				hm.put(k, values.get(k));
		return hm;
	}

	//cols(逗号分隔)的一行：列名→值；无行时为null
	public static LinkedHashMap one(String tenantID, String cols, String fromWhere, Object... values) {
		// The values bind to the ? placeholders in fromWhere, and the column count is taken from
		// the comma split. So a column expression must not itself contain a comma, or the count
		// and the keys shift.
		List row = PayDb.row(tenantID, "select " + cols + " " + fromWhere, cols.split(",").length, values);
		if (row == null)
			return null;
		LinkedHashMap hm = new LinkedHashMap();
		String[] c = cols.split(",");
		for (int i = 0; i < c.length; i++)
			hm.put(c[i].trim().replaceAll(".*[ .]", ""), day(row.get(i)));
		return hm;
	}

	//insert table (列...) values (?...)：空串存为null
	public static void insert(DBManipulation1 db, String table, Map values) throws Exception {
		String cols = "", q = "";
		ArrayList p = new ArrayList();
		for (Object k : values.keySet()) {
			// Map keys go straight into the SQL as column names, and only the values are bound, in
			// the map's iteration order.
			cols += (cols.equals("") ? "" : ",") + k;
			q += (q.equals("") ? "" : ",") + "?";
			p.add(PayDb.v(values.get(k)));
		}
		db.execUpdate("insert into " + table + " (" + cols + ") values (" + q + ")", p.toArray());
	}

	//单据表头：新增(状态默认1，制单人usr_id)或修改；修改而无该单时false
	public static boolean saveHead(DBManipulation1 db, String table, String keycol, String num, Map head, boolean add, String usr_id) throws Exception {
		if (!add) {
			// Existence is checked first because an update of a missing key changes nothing and
			// reports no error.
			if (db.execSQL("select 1 from " + table + " where " + keycol + " = ?", 1, num).isEmpty())
				return false;
			update(db, table, head, keycol, num);
			return true;
		}
		// The add path writes into the caller's map: a status given by the caller is kept, but
		// c_usr_id is always overwritten.
		head.put(keycol, num);
		head.putIfAbsent("c_status", "1");
		head.put("c_usr_id", usr_id);
		insert(db, table, head);
		return true;
	}

	//update table set 列=?... where keycol = key
	public static void update(DBManipulation1 db, String table, Map values, String keycol, Object key) throws Exception {
		// An empty map sends no statement, since "set" with no columns could not be built.
		if (values.isEmpty())
			return;
		String set = "";
		ArrayList p = new ArrayList();
		for (Object k : values.keySet()) {
			set += (set.equals("") ? "" : ",") + k + " = ?";
			p.add(PayDb.v(values.get(k)));
		}
		// The key goes last to match the final ? in the where clause.
		p.add(key);
		db.execUpdate("update " + table + " set " + set + " where " + keycol + " = ?", p.toArray());
	}

	//模块(及商品类别)的启用列(行：2名称,3显示,12列编号,15输入类型,16数据类型,18宽度)
	public static ArrayList modCols(String tenantID, String modNum, String clsnum) {
		return new ModSesBean().getColPrpViaModNum(tenantID, modNum, "c_qryord", "", OPEN, Utils.nullToSpace(clsnum));
	}

	/**
	 * Element 12 of each module column row is its column id. The list keeps modCols' order and
	 * serves as the cols argument of select, lines, saveLines and goods.
	 */
	public static ArrayList colnums(List cols) {
		ArrayList al = new ArrayList();
		for (int i = 0; i < cols.size(); i++)
			al.add(PayDb.at((List) cols.get(i), 12));
		return al;
	}

	//grid表头：lead各列(无lead时为行号、选择)，再各启用列
	public static String head(List cols, String lead) {
		StringBuffer sb = new StringBuffer("<head>" + (lead != null ? lead
				: "<column type=\"ro\" hideFlag=\"true\" id=\"seqno\">seqno</column><column type=\"ch\" hideFlag=\"false\" id=\"chk\">选择</column>"));
		// Pairs of an input-type code and a grid column type; a code with no match keeps the
		// default "ed", so "D" gives calendar and an empty code gives ed.
		String[] typ = { "T", "txt", "C", "ch", "D", "calendar", "I", "img", "S", "co", "E", "ed" };
		for (int i = 0; i < cols.size(); i++) {
			List c = (List) cols.get(i);
			String t = "ed";
			for (int k = 0; k < typ.length; k += 2)
				t = typ[k].equals(PayDb.at(c, 15)) ? typ[k + 1] : t;
			// A column is shown only when its display flag is "Y" and sorts as int only when its
			// data type is "N". An empty width becomes 100, and only the label is escaped.
			sb.append("<column type=\"" + t + "\" hideFlag=\"" + (PayDb.at(c, 3).equals("Y") ? "false" : "true") + "\" id=\"" + PayDb.at(c, 12)
					+ "\" sort=\"" + (PayDb.at(c, 16).equals("N") ? "int" : "str") + "\" width=\"" + Utils.nullToDefault(PayDb.at(c, 18), "100") + "\">"
					+ Utils.specialCharForXml(PayDb.at(c, 2)) + "</column>");
		}
		return sb.append("</head>").toString();
	}

	//grid行：id为第一个值，格为第一个值与选择格(lead时)、其后n个值；再依次为userdata(names)
	public static String rows(List rows, int n, String[] names, boolean lead) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < rows.size(); i++) {
			List r = (List) rows.get(i);
			// With lead, the first two cells are the row id and an unchecked "0", matching the
			// default seqno and chk head columns.
			sb.append("<row id=\"" + Utils.specialCharForXml(PayDb.at(r, 0)) + "\">" + (lead ? "<cell>" + Utils.specialCharForXml(PayDb.at(r, 0)) + "</cell><cell>0</cell>" : ""));
			for (int j = 1; j <= n; j++)
				sb.append("<cell>" + Utils.specialCharForXml(day(PayDb.at(r, j))) + "</cell>");
			for (int j = 0; names != null && j < names.length; j++)
				sb.append("<userdata name=\"" + names[j] + "\">" + Utils.specialCharForXml(PayDb.at(r, n + 1 + j)) + "</userdata>");
			sb.append("</row>");
		}
		return sb.toString();
	}

	public static String grid(String name, String head, String rows) {
		// head and rows are inserted as given, so they must already be escaped XML; name is not
		// escaped.
		return "<metadata category=\"grid\"><rows name=\"" + name + "\">" + head + rows + "</rows></metadata>";
	}

	public static String item(String name, Object value) {
		return "<item name=\"" + name + "\">" + Utils.specialCharForXml(day(value)) + "</item>";
	}

	//表单：各项名names[i]的值取自values的cols[i]
	public static String form(String name, String[] names, String[] cols, Map values) {
		StringBuffer sb = new StringBuffer("<metadata category=\"form\" name=\"" + name + "\">");
		for (int i = 0; i < names.length; i++)
			sb.append(item(names[i], values == null ? "" : values.get(cols[i])));
		return sb.append("</metadata>").toString();
	}

	//日期值(零点)只取日期
	public static String day(Object v) {
		String s = Utils.nullToSpace(v).trim();
		// Only a value of the form yyyy-MM-dd 00:00:00, with an optional all-zero fraction, is cut
		// to its date; any other text comes back trimmed and otherwise unchanged.
		return s.matches("\\d{4}-\\d\\d-\\d\\d 00:00:00(\\.0+)?") ? s.substring(0, 10) : s;
	}

	//列名→取法：names各列取其本列，pairs(列名,取法...)另加或替换
	public static LinkedHashMap exprs(List names, String... pairs) {
		LinkedHashMap hm = new LinkedHashMap();
		for (Object n : names)
			hm.put(n, n);
		// pairs must have an even length or the last step reads past the array; exprs(["c_amt"],
		// "c_amt", "c_qty*c_price") replaces the plain column with the product.
		for (int i = 0; i < pairs.length; i += 2)
			hm.put(pairs[i], pairs[i + 1]);
		return hm;
	}

	//select列表：cols各列按exprs取，exprs中没有的为''
	public static String select(List cols, Map exprs) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cols.size(); i++)
			sb.append(",").append(exprs.containsKey(cols.get(i)) ? exprs.get(cols.get(i)) : "''");
		return sb.toString();
	}

	//明细行：c_seqno、模块各列(按exprs取)、tail各项，按行号
	public static ArrayList lines(String tenantID, String table, String keycol, String num, List cols, Map exprs, String tail) {
		// Each row is c_seqno at 0, the cols values at 1..n, then the tail columns: the layout
		// rows() expects.
		return PayDb.rows(tenantID, "select c_seqno" + select(cols, exprs) + "," + tail + " from " + table + " where " + keycol
				+ " = ? order by c_seqno", 1 + cols.size() + PayDb.names(tail).length, num);
	}

	//保存明细行(先删后插)：v各行第off个值起为模块各列cols的值，末尾依次为tail各列(c_seqno为行号，null为不存)；金额空时为数量乘单价(两者都有时)
	public static void saveLines(DBManipulation1 db, String table, String keycol, String num, List cols, List allowed, List v, int off,
			String[] tail) throws Exception {
		// Delete then insert needs the caller's transaction: if an insert fails, tx's rollback
		// restores the old lines.
		db.execUpdate("delete from " + table + " where " + keycol + " = ?", num);
		for (int i = 0; v != null && i < v.size(); i++) {
			List lst = (List) v.get(i);
			// end is where the tail values begin. With a row of 6, off 2 and one tail name, end is
			// 5, so only cols 0..2 are read, from positions 2..4.
			int end = lst.size() - tail.length;
			LinkedHashMap hm = new LinkedHashMap();
			hm.put(keycol, num);
			// Lines are renumbered by position. A tail c_seqno value made only of digits replaces
			// that number, and any other value keeps the position number.
			hm.put("c_seqno", String.valueOf(i + 1));
			for (int j = 0; j < cols.size() && j + off < end; j++)
				if (allowed.contains(cols.get(j)))
					hm.put(cols.get(j), lst.get(j + off));
			for (int j = 0; j < tail.length; j++)
				if (tail[j] != null && (!tail[j].equals("c_seqno") || PayDb.at(lst, end + j).matches("\\d+")))
					hm.put(tail[j], lst.get(end + j));
			// With c_amt empty, c_qty 3 and c_price 2.5 give a stored amount of 7.5.
			if (PayDb.v(hm.get("c_amt")) == null && PayDb.v(hm.get("c_qty")) != null && PayDb.v(hm.get("c_price")) != null)
				hm.put("c_amt", String.valueOf(PayDb.num(hm.get("c_qty")) * PayDb.num(hm.get("c_price"))));
			insert(db, table, hm);
		}
	}

	//货品资料中各列的取法(g货品资料、s其主供应商的货品资料)
	static final Map GOO = new LinkedHashMap();
	static {
		// Each output column is paired with its SQL expression. g is the goods row and s is its
		// row for the main supplier. Supplier values come first, with isnull falling back to the
		// goods row, and c_pic is '1' only when an image is set.
		String[] e = { "c_goonum", "g.c_goonum", "c_goonam", "g.c_goonam", "c_clsnum", "g.c_clsnum", "c_splnum", "g.c_splnum", "c_splnam", "g.c_splnam",
				"c_splgoonum", "g.c_splgoonum", "c_standard", "s.c_standard", "c_unit", "s.c_unit", "c_packmode", "s.c_packmode", "c_netweight",
				"s.c_netweight", "c_grossweight", "s.c_grossweight", "c_cubage", "s.c_packsize", "c_moq", "isnull(s.c_moq,g.c_splmoq)", "c_periods",
				"isnull(s.c_periods,g.c_periods)", "c_purprice", "isnull(s.c_price,g.c_refpurpri)", "c_cost", "isnull(s.c_price,g.c_refpurpri)",
				"c_pic", "case when isnull(g.c_gooimg,'') = '' then '' else '1' end", "c_pic_path", "'G'" };
		for (int i = 0; i < e.length; i += 2)
			GOO.put(e[i], e[i + 1]);
	}

	//所选货品的行(按goonums的次序，从行号start起)：行号、cols各列、tail各列；单价取客户gesnum最近一次报价的单价(gesnum为null时取采购价)
	public static ArrayList goods(String tenantID, List cols, List goonums, String gesnum, int start, String... tail) {
		ArrayList rows = new ArrayList();
		List all = new ArrayList(cols);
		all.addAll(Arrays.asList(tail));
		// Without a customer, only the first c_price is renamed to c_purprice, so that position
		// takes the purchase price instead.
		if (gesnum == null && all.contains("c_price"))
			all.set(all.indexOf("c_price"), "c_purprice");
		// The leading '0' holds the line number set below; columns missing from GOO select ''.
		StringBuffer sb = new StringBuffer("select '0'");
		for (int i = 0; i < all.size(); i++)
			sb.append(",").append("c_price".equals(all.get(i)) ? "(select top 1 d.c_price from tbt_quotationd d join tbt_quotationh h on h.c_quotnum = d.c_quotnum"
					+ " where d.c_goonum = g.c_goonum and h.c_gesnum = ? order by h.c_createdate desc)" : GOO.containsKey(all.get(i)) ? (String) GOO.get(all.get(i)) : "''");
		sb.append(" from tba_goocod g left join tba_splgoocod s on s.c_goonum = g.c_goonum and s.c_splcod = g.c_splnum where g.c_goonum = ?");
		for (int i = 0; i < goonums.size(); i++) {
			// The price subquery's ? comes before the goonum ?, so gesnum is bound first. A
			// customer with no earlier quotation of the goods gets a null price.
			List r = all.contains("c_price") ? PayDb.row(tenantID, sb.toString(), 1 + all.size(), Utils.nullToSpace(gesnum), goonums.get(i))
					: PayDb.row(tenantID, sb.toString(), 1 + all.size(), goonums.get(i));
			// Goods numbers with no goods row are skipped, and numbering counts only found rows:
			// start 5 with the second of three missing gives 5 and 6.
			if (r != null) {
				r.set(0, String.valueOf(start + rows.size()));
				rows.add(r);
			}
		}
		return rows;
	}

	//and 列 op ? (值为空时不加)
	public static String and(String col, String op, Object value, ArrayList p) {
		// An empty value adds neither a condition nor a parameter, which keeps p in step with the
		// placeholders already built.
		if (PayDb.v(value) == null)
			return "";
		p.add(op.equals("like") ? "%" + value.toString().trim() + "%" : value.toString().trim());
		return " and " + col + " " + op + " ?";
	}

	//'a','b' 或 a,b 形式的编号串→编号列表
	public static ArrayList nums(String s) {
		ArrayList al = new ArrayList();
		for (String n : Utils.nullToSpace(s).split(",")) {
			n = n.trim();
			// "'a''b', c" gives a'b and c; pieces that are empty after trimming are dropped.
			if (n.startsWith("'") && n.endsWith("'") && n.length() > 1)
				n = n.substring(1, n.length() - 1).replace("''", "'");
			if (!n.equals(""))
				al.add(n);
		}
		return al;
	}

	//Excel导入的各行(列依xlsMod的列)转为modNum的grid行：Excel中有的列取其值，其余取货品资料
	public static ArrayList xlsRows(String tenantID, String xlsMod, List cols, List rows, String gesnum, String... tail) {
		// An Excel column's position here equals its index in each imported row; only columns
		// whose c_dsplbl is Y count.
		ArrayList xls = colnums(new ModSesBean().getColPrpViaModNum(tenantID, xlsMod, "c_qryord", "", " and isnull(c_dsplbl,'')='Y' ", ""));
		ArrayList out = new ArrayList();
		for (int i = 0; rows != null && i < rows.size(); i++) {
			List x = (List) rows.get(i);
			String goonum = xls.indexOf("c_goonum") < 0 ? "" : PayDb.at(x, xls.indexOf("c_goonum"));
			ArrayList g = goods(tenantID, cols, Arrays.asList(goonum), gesnum, i + 1, tail);
			// When the goods lookup finds nothing, the row starts as nulls sized for the line
			// number, cols and tail.
			List r = g.isEmpty() ? new ArrayList(Arrays.asList(new String[cols.size() + tail.length + 1])) : (List) g.get(0);
			r.set(0, String.valueOf(i + 1));
			for (int j = 0; j < cols.size(); j++) {
				int at = xls.indexOf(cols.get(j));
				if (at < 0 && "c_goonam".equals(cols.get(j)))
					at = xls.indexOf("c_gooname"); //the Excel imports name the goods' name column c_gooname
				if (at >= 0)
					r.set(j + 1, PayDb.at(x, at));
			}
			out.add(r);
		}
		return out;
	}

	//送审(apply，从环节seqno起)或审批通过(转到seqno之后的环节)：单据的制单人(c_usr_id)为待办的发起人
	public static void flow(String tenantID, String table, String keycol, String num, String flowcode, String flownum, String seqno, boolean apply) {
		// The document's creator is read first and passed to PayDb.flow together with the other
		// arguments.
		PayDb.flow(tenantID, table, keycol, num, flowcode, flownum, seqno, PayDb.one(tenantID, "select c_usr_id from " + table + " where " + keycol + " = ?", num),
				apply);
	}
}

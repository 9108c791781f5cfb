/*
 * Builds, saves and queries purchase orders and production tasks, kept as a header in H and lines
 * in D, where the line table calls the order key c_mununum. Reads assemble a header map (head or
 * newHead) and line rows (lines or conLines) and render them through t0115 or t0110 with form and
 * grid. modCols picks the line columns, and sel or tracked fill '' or a tracking value for columns
 * a table lacks, so every row keeps a fixed width. Writes go through the static save, which
 * replaces lines, batches and BOM in one transaction and then recomputes totals.
 */
package manufacture;

import codsetf.ModifyBean;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterbean.BillNum;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.ejb.EJBException;

import org.json.JSONArray;

import payment.PayDb;
import salecontract.OrderTrack;
import salecontract.SaleConSesBean;

/**
 * Purchase orders (c_billtype S: T0115, flow stockorderflow) and production tasks (M: T0110, flow manufaflow) in tbt_manufactureh with
 * their lines tbt_manufactured. A grid1 row: cell0 the line number, cell1 the select box, cell2 the sales contract line, cell3 the part
 * flag, then one cell per open column of the module (ts_moddspqry), then the pictures as userdata. Status: 1 saved, 3 in approval,
 * 2 approved, 6 ended, 0 cancelled.
 */
public class ManuSesBean {
	/**
	 * Shared logger; fail writes the failing SQL through it.
	 */
	static Logger log = new Logger();

	/**
	 * Header and line tables. Joins always pair H.c_manunum with D.c_mununum.
	 */
	static final String H = "tbt_manufactureh", D = "tbt_manufactured";
	/**
	 * Appended to the module column query, so only columns flagged Y or 1 are used.
	 */
	static final String OPEN = " and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1') ";
	/**
	 * Extra line columns, each stored as c_ plus the name. They follow the module columns at the
	 * end of a row; production tasks use the shorter PICS_M.
	 */
	static final String[] PICS = { "filename_path", "filename", "picmark", "picmarkc", "personpic1", "personpic2", "pic", "pic_path" };
	static final String[] PICS_M = { "pic", "pic_path" };
	/**
	 * Ids of the four fixed columns that start grid1. lines, conLines and row put their values in
	 * this same order.
	 */
	static final String[] LEAD = { "lineno", "chk", "conseqno", "songooflg" };
	//T0115 other-form的各项(列为c_加项名)
	static final String[] OTHER = { "ex1", "ex2", "ex10", "ex13", "mark", "ex3", "ex7", "ex4", "packing", "remark", "customterms1", "customterms2",
			"customterms3", "customterms4", "customterms5" };
	//T0110表单的各项：项名，或 项名:列名(不带c_)
	static final String[] FORM_M = { "manunum", "contractnum", "operator", "billdate", "gesnum", "gesnam", "deptnam", "followman", "leavedate",
			"shipdate", "remark", "mark", "ex3", "ex4", "packing", "ex6", "ex7", "fileName:filename", "preview:picturemark64", "source:picturemark",
			"cImkpreview:picturesidemark64", "cImksource:picturesidemark", "clsnum:ex15", "status", "modremark:-", "ismsg:-" };
	//T0110 grid2(配件)格1起各列
	static final String[] BOM = { "c_fagoonum", "c_goonum", "c_goonam", "c_standard", "c_unit", "c_unitqty", "c_qty", "c_remark" };
	//采购订单流程oGrid格1起各列
	static final String[] PROCE = { "c_procenam", "c_plandate", "c_actdate", "c_operator", "c_remark" };
	//订单行d已入库的数量(有效的采购入库单中该行的)
	static final String INQTY = "isnull((select sum(id.c_otherqty) from tbt_instockd id join tbt_instockh ih on ih.c_instocknum=id.c_instocknum"
			+ " where ih.c_billtype='S' and ih.c_manunum=d.c_mununum and id.c_seqno=d.c_lineno and isnull(ih.c_status,'')<>'0'),0)";

	/**
	 * An EJBException from a lower layer is passed through unchanged, so its message survives.
	 * Anything else is wrapped with the date, code 01 and the cause's message. Only the SQL is
	 * logged.
	 */
	static EJBException fail(String method, String strSql, Exception e) {
		log.writeLog("ERROR", "", "", "ManuSesBean", method, strSql);
		return e instanceof EJBException ? (EJBException) e : new EJBException(new Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
	}

	//模块T0110的为生产任务单(M)，其余为采购订单(S)
	static String type(String modNum) {
		// Any module number starting with T0110, including ones with a suffix, counts as a
		// production task; null counts as a purchase order.
		return Utils.nullToSpace(modNum).startsWith("T0110") ? "M" : "S";
	}

	static String today() {
		return PayDb.today();
	}

	//新单号：前缀+日期+流水
	static String newNum(String prefix, String type) {
		// Appends the second element of BillNum.getBillNumSe(type) to the prefix. newHead and
		// withNums pass prefixes SC and CG.
		return prefix + BillNum.getBillNumSe(type).get(1);
	}

	//表的各列(小写，依次序)
	public static LinkedHashSet<String> cols(String tenantID, String table) {
		// Reads the table's columns in definition order from information_schema in schema PUBLIC,
		// matching the name case-insensitively. save writes only names in this set, and sel reads
		// only them.
		LinkedHashSet<String> s = new LinkedHashSet<String>();
		for (Object o : PayDb.rows(tenantID, "select lower(column_name) from information_schema.columns where table_schema='PUBLIC' and lower(table_name)=?"
				+ " order by ordinal_position", 1, table))
			s.add(PayDb.at((List) o, 0));
		return s;
	}

	//模块的启用列(小写的列编号，依c_qryord)
	public static ArrayList modCols(String tenantID, String modNum) {
		// Element 12 of each row returned for the module is taken as the column code and
		// lowercased; the order follows c_qryord.
		ArrayList al = new ArrayList();
		for (Object o : new ModSesBean().getColPrpViaModNum(tenantID, modNum, "c_qryord", "", OPEN, ""))
			al.add(PayDb.at((List) o, 12).toLowerCase());
		return al;
	}

	//数据对象的非null字段：c_加小写字段名(去掉前缀str)→值
	public static LinkedHashMap fields(Object bean) {
		// Keeps only String fields declared on the bean's own class that have a non-null value. A
		// field strGoonum becomes c_goonum; a field without the str prefix just gets c_ and
		// lowercase.
		LinkedHashMap hm = new LinkedHashMap();
		for (java.lang.reflect.Field f : bean.getClass().getDeclaredFields()) {
			try {
				f.setAccessible(true);
				if (f.getType() == String.class && f.get(bean) != null)
					hm.put("c_" + f.getName().toLowerCase().replaceFirst("^str", ""), f.get(bean));
			} catch (IllegalAccessException e) {
				throw new EJBException(e);
			}
		}
		return hm;
	}

	//values中属于表(列c)的：insert，或update key=keyValue的行；空串存为null
	public static void save(DBManipulation1 db, Set<String> c, String table, Map values, String key, Object keyValue, boolean insert) throws Exception {
		// Builds the column list from values: names are lowercased and kept only if the table has
		// them. The key column is skipped, and a later duplicate of a name is ignored.
		ArrayList<String> names = new ArrayList<String>();
		ArrayList p = new ArrayList();
		for (Object k : values.keySet()) {
			String n = k.toString().toLowerCase();
			if (c.contains(n) && !n.equals(key) && !names.contains(n)) {
				names.add(n);
				p.add(PayDb.v(values.get(k)));
			}
		}
		// keyValue goes last because it is the last inserted column of an insert and the where
		// parameter of an update.
		p.add(keyValue);
		if (insert) {
			names.add(key);
			// For example, names c_qty and c_price with key c_mununum give insert into D
			// (c_qty,c_price,c_mununum) values (?,?,?).
			db.execUpdate("insert into " + table + " (" + String.join(",", names) + ") values (" + String.join(",", Collections.nCopies(names.size(), "?"))
					+ ")", p.toArray());
		} else if (names.size() > 0)
			db.execUpdate("update " + table + " set " + String.join("=?,", names) + "=? where " + key + "=?", p.toArray());
	}

	//'a','b' 或 a,b 形式的编号串
	public static String[] split(String s) {
		ArrayList<String> al = new ArrayList<String>();
		for (String n : Utils.nullToSpace(s).split(",")) {
			// Trims, drops one surrounding single quote on each side, and turns doubled quotes
			// into one, so 'a''b' becomes a'b. A bare pair of double quotes becomes empty, and
			// empty entries are dropped.
			n = n.trim().replaceAll("^'|'$", "").replace("''", "'").replaceAll("^\"\"$", "");
			if (!n.equals(""))
				al.add(n);
		}
		return al.toArray(new String[0]);
	}

	//select中各名(加前缀，列前加别名)：表有此列时取之，否则为''
	public static String sel(Object[] names, Set<String> c, String prefix) {
		// Same as the four-argument form, with no table alias.
		return sel(names, c, prefix, "");
	}

	/**
	 * For names qty and foo, prefix c_, alias d. and a table having only c_qty, this gives
	 * ,d.c_qty,''. Missing columns still take a place, so column counts and positional reads stay
	 * aligned.
	 */
	public static String sel(Object[] names, Set<String> c, String prefix, String alias) {
		StringBuffer sb = new StringBuffer();
		for (Object n : names)
			sb.append(c.contains(prefix + n) ? "," + alias + prefix + n : ",''");
		return sb.toString();
	}

	//值：日期去掉零时刻
	static String val(Object o) {
		String s = Utils.nullToSpace(o).trim();
		// A value of the form yyyy-MM-dd 00:00:00, optionally followed by a dot and zeros, is cut
		// to its first 10 characters. Values with a real time or other text come back trimmed but
		// otherwise unchanged.
		return s.matches("\\d{4}-\\d\\d-\\d\\d 00:00:00(\\.0+)?") ? s.substring(0, 10) : s;
	}

	public static String form(String name, Map m) {
		// Item names are written as given; only the values are converted with val and escaped.
		StringBuffer sb = new StringBuffer("<metadata category=\"form\" name=\"" + name + "\">");
		for (Object k : m.keySet())
			sb.append("<item name=\"" + k + "\">" + Utils.specialCharForXml(val(m.get(k))) + "</item>");
		return sb.append("</metadata>").toString();
	}

	//grid：head为各列id；行的第一个值为行id(idcell时也是第一格)，末尾ud中各名的值为userdata
	public static String grid(String name, Object[] head, List rows, String[] ud) {
		// Same as the five-argument form, with the row id also written as the first cell.
		return grid(name, head, rows, ud, true);
	}

	static String grid(String name, Object[] head, List rows, String[] ud, boolean idcell) {
		// The last u values of each row become userdata; with ud null there is none.
		int u = ud == null ? 0 : ud.length;
		StringBuffer sb = new StringBuffer("<metadata category=\"grid\"><rows name=\"" + name + "\"><head>");
		for (Object h : head)
			sb.append("<column id=\"" + h + "\">" + h + "</column>");
		sb.append("</head>");
		for (Object o : rows) {
			List r = (List) o;
			sb.append("<row id=\"" + Utils.specialCharForXml(val(r.get(0))) + "\">");
			// With idcell false, the first value serves only as the row id. For a row of 10 values
			// and 2 userdata names, cells are values 0 to 7 (1 to 7 without idcell) and userdata
			// are values 8 and 9.
			for (int j = idcell ? 0 : 1; j < r.size() - u; j++)
				sb.append("<cell>" + Utils.specialCharForXml(val(r.get(j))) + "</cell>");
			for (int j = 0; j < u; j++)
				sb.append("<userdata name=\"" + ud[j] + "\">" + Utils.specialCharForXml(val(r.get(r.size() - u + j))) + "</userdata>");
			sb.append("</row>");
		}
		return sb.append("</rows></metadata>").toString();
	}

	/**
	 * Fixed ids followed by the module columns, used as a grid head.
	 */
	static Object[] concat(Object[] a, List b) {
		ArrayList al = new ArrayList(Arrays.asList(a));
		al.addAll(b);
		return al.toArray();
	}

	//一行：表中key=num的各列→值(没有时为空)
	static LinkedHashMap head(String tenantID, String table, String key, String num) {
		// Selects every column of the row whose key equals num. When no row comes back, every
		// column maps to an empty string; newHead relies on this to get a blank template with all
		// columns present.
		Set<String> c = cols(tenantID, table);
		List row = PayDb.row(tenantID, "select " + String.join(",", c) + " from " + table + " where " + key + "=?", c.size(), num);
		LinkedHashMap hm = new LinkedHashMap();
		int i = 0;
		for (String n : c)
			hm.put(n, row == null ? "" : row.get(i++));
		return hm;
	}

	//新单据的表头：单号、制单人、今天
	static LinkedHashMap newHead(String tenantID, String type, String manunum, String usr_id) {
		LinkedHashMap hm = head(tenantID, H, "c_manunum", "");
		// A blank manunum draws a new number: SC with bill type Manufacture for production tasks,
		// CG with Purchase otherwise. A given number is kept.
		hm.put("c_manunum", Utils.nullToSpace(manunum).equals("") ? newNum(type.equals("M") ? "SC" : "CG", type.equals("M") ? "Manufacture" : "Purchase")
				: manunum);
		hm.put("c_billtype", type);
		hm.put("c_billdate", today());
		hm.put("c_usr_id", usr_id);
		// The operator is the staff name linked to usr_id. Callers such as
		// getOneManufactureForT0115 overwrite it with the name they were given.
		hm.put("c_operator", PayDb.one(tenantID, "select s.c_stfnam from ts_usr u join ta_stfcod s on s.c_stfnum=u.c_stf_id where u.c_id=?", usr_id));
		return hm;
	}

	//订单的行(grid1)：行号,选择,合同行,配件标志,各模块列,各附加值
	static ArrayList lines(String tenantID, String manunum, List mc, String[] pics) {
		Set<String> c = cols(tenantID, D);
		// Row width is 4 plus the module columns plus the extra columns. '0' fills the select box,
		// and sel gives '' for any column D lacks.
		return PayDb.rows(tenantID, "select c_lineno,'0',c_conseqno,c_songooflg" + sel(mc.toArray(), c, "") + sel(pics, c, "c_") + " from " + D
				+ " where c_mununum=? order by c_lineno", 4 + mc.size() + pics.length, manunum);
	}

	//销售合同中尚未下单(不计单据manunum)的行，行号依次重编：合同行号,配件标志N,各模块列(数量、金额为未下单的)，各附加值
	static ArrayList conLines(String tenantID, String type, List mc, String[] pics, String[] contracts, String splnum, String[] seqnos, boolean only,
			String manunum) {
		Set<String> c = cols(tenantID, "tbt_salecontractd");
		StringBuffer s = new StringBuffer();
		// Quantity is replaced by the unordered remainder c_left, and amount by c_left times price
		// cast to 4 decimals. Other module columns come from the contract line when it has them,
		// else ''.
		for (Object n : mc)
			s.append(n.equals("c_qty") ? ",d.c_left" : n.equals("c_amt") ? ",cast(d.c_left*isnull(d.c_price,0) as numeric(18,4))" : c.contains(n) ? ",d." + n : ",''");
		ArrayList p = new ArrayList();
		// manunum is bound first because the x.c_manunum<>? placeholder comes before the contract
		// list. PayDb.in then appends the contract numbers to p, so p must follow the order of the
		// ? marks.
		p.add(Utils.nullToSpace(manunum));
		// c_left is the contract line quantity minus the quantities on non-cancelled orders of the
		// same type, other than manunum, that point to this contract line. For example, qty 100
		// with 30 and 20 already ordered leaves 50; at price 2 the amount shown is 100. Fully
		// ordered lines drop out.
		String strSql = "select d.c_seqno,'0',d.c_seqno,'N'" + s + sel(pics, c, "c_", "d.")
				+ " from (select d.*,isnull(d.c_qty,0)-isnull((select sum(m.c_qty) from " + D + " m join " + H + " x on x.c_manunum=m.c_mununum"
				+ " where x.c_billtype='" + type + "' and x.c_status<>'0' and x.c_manunum<>? and m.c_contractnum=d.c_contractnum"
				+ " and m.c_conseqno=cast(d.c_seqno as varchar(50))),0) as c_left from tbt_salecontractd d) d where d.c_left>0 and d.c_contractnum in ("
				+ PayDb.in(contracts, p) + ")";
		if (!Utils.nullToSpace(splnum).equals("")) {
			strSql += " and isnull(d.c_splnum,'')=?";
			p.add(splnum.trim());
		}
		// With only true, the listed line numbers are the only ones kept; with false they are
		// excluded, like lines already on the page.
		if (seqnos.length > 0)
			strSql += " and cast(d.c_seqno as varchar(50))" + (only ? "" : " not") + " in (" + PayDb.in(seqnos, p) + ")";
		ArrayList rows = PayDb.rows(tenantID, strSql + " order by d.c_contractnum, d.c_seqno", 4 + mc.size() + pics.length, p.toArray());
		// Row ids are renumbered 1, 2, ... in contract and line order, while the third value keeps
		// the contract line number.
		for (int i = 0; i < rows.size(); i++)
			((List) rows.get(i)).set(0, String.valueOf(i + 1));
		return rows;
	}

	//采购订单：base-form(表头各列)、other-form、grid1(行)、grid5(费用c_fee1..10，值在格2)、grid6(分批，格2..6)
	static StringBuffer t0115(String tenantID, List mc, Map head, List lines) {
		// other-form values come from the header columns named c_ plus each OTHER entry.
		LinkedHashMap other = new LinkedHashMap();
		for (String o : OTHER)
			other.put(o, head.get("c_" + o));
		ArrayList fees = new ArrayList();
		// Builds ten fee rows: id c_feeN, name customfeesN, and the value from header column
		// c_customfeesN.
		for (int i = 1; i <= 10; i++)
			fees.add(Arrays.asList("c_fee" + i, "customfees" + i, head.get("c_customfees" + i)));
		// Delivery batches are the grid 6, type M rows of tbt_salecontractgrid under this order
		// number; save writes them back in the same layout.
		ArrayList batches = PayDb.rows(tenantID, "select c_seqno,'0',c_ex1,c_ex2,c_ex3,c_ex4,c_ex5 from tbt_salecontractgrid where c_billno=? and c_grid='6'"
				+ " and c_type='M' order by c_seqno", 7, head.get("c_manunum"));
		return PayDb.xml(form("base-form", head), form("other-form", other), grid("grid1", concat(LEAD, mc), lines, PICS),
				grid("grid5", new String[] { "id", "name", "value" }, fees, null),
				grid("grid6", new String[] { "seqno", "chk", "ex1", "ex2", "ex3", "ex4", "ex5" }, batches, null));
	}

	//生产任务单：表单(FORM_M各项)、grid1(行)、grid2(配件)
	static StringBuffer t0110(String tenantID, List mc, Map head, List lines) {
		LinkedHashMap f = new LinkedHashMap();
		// An entry name:column maps form item name to header column c_column; an entry without a
		// colon uses c_ plus its own name. Entries ending in :- look up key c_-, which no column
		// name produces, so those items get no header value.
		for (String s : FORM_M)
			f.put(s.split(":")[0], head.get("c_" + s.replaceAll(".*:", "")));
		// BOM rows carry c_seqno first as the row id, then the BOM columns, so the grid head is
		// seqno plus BOM.
		ArrayList bom = PayDb.rows(tenantID, "select c_seqno," + String.join(",", BOM) + " from tbt_manufacturebom where c_manunum=? order by c_seqno",
				BOM.length + 1, head.get("c_manunum"));
		return PayDb.xml(form("form1", f), grid("grid1", concat(LEAD, mc), lines, PICS_M),
				grid("grid2", concat(new String[] { "seqno" }, Arrays.asList(BOM)), bom, null));
	}

	//保存订单：表头为hmp(json的各项)与bean的字段，行v(其后为附加值pics、合同号、格0)，分批batches(grid6)，配件bom(grid2)；
	//有单价和数量的行金额为二者之积，表头金额为各行之和，本币金额按汇率；新单没有单据日期时为今天
	static void save(String tenantID, String modNum, String type, ManufacturehBean bean, Map hmp, Vector v, String[] pics, Vector batches, Vector bom,
			boolean insert) {
		DBManipulation1 db = null;
		LinkedHashMap hm = new LinkedHashMap();
		if (hmp != null)
			hm.putAll(hmp);
		// Bean fields are added after hmp, so a bean field with a value replaces the same key from
		// hmp.
		hm.putAll(fields(bean));
		String num = Utils.nullToSpace(hm.get("c_manunum")).trim();
		// Status and bill type are never taken from the input. An update keeps the stored values;
		// an insert sets the type and status 1 below.
		hm.remove("c_status");
		hm.remove("c_billtype");
		if (insert) {
			hm.put("c_billtype", type);
			hm.put("c_status", "1");
			hm.put("c_createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			// On insert, a billdate that PayDb.v reports as null is set to today.
			if (PayDb.v(hm.get("c_billdate")) == null)
				hm.put("c_billdate", today());
		}
		String strSql = "";
		try {
			// Column sets are read before the transaction opens, and only these names are written.
			List mc = modCols(tenantID, modNum);
			Set<String> hc = cols(tenantID, H), dc = cols(tenantID, D);
			// One transaction covers header, lines, batches, BOM and totals, so any exception
			// rolls all of it back.
			db = new DBManipulation1("usr", DBManipulation1.TRANSACTION_READ_UNCOMMITTED);
			save(db, hc, H, hm, "c_manunum", num, insert);
			if (v != null) {
				// When v is given, the lines are replaced: all existing lines are deleted and
				// every row of v is inserted again. A null v leaves the lines untouched.
				db.execUpdate("delete from " + D + " where c_mununum=?", num);
				int next = 0;
				// next starts at the highest number found in any row's last value after removing
				// non-digits. For last values 3 and 7, next is 7, so rows that need a new number
				// get 8, 9 and so on.
				for (Object o : v)
					next = Math.max(next, Utils.emptyStrToInteger(PayDb.at((List) o, ((List) o).size() - 1).replaceAll("\\D", "")));
				HashMap used = new HashMap();
				for (int i = 0; i < v.size(); i++) {
					List l = (List) v.get(i);
					// Row layout is the four LEAD values, module values, pics values, the contract
					// number(s), then the line id; n is the index of the first pics value. With 3
					// module columns and 2 pics, size 11 gives n = 7: module values at 4 to 6,
					// pics at 7 and 8, contract at 9, line id at 10.
					int n = l.size() - pics.length - 2;
					String no = PayDb.at(l, l.size() - 1);
					LinkedHashMap r = new LinkedHashMap();
					// A numeric line id is kept the first time it appears. A repeated or
					// non-numeric id gets ++next, so line numbers within the order stay unique.
					r.put("c_lineno", no.matches("\\d+") && used.put(no, no) == null ? no : String.valueOf(++next));
					r.put("c_conseqno", PayDb.at(l, 2));
					r.put("c_songooflg", PayDb.at(l, 3));
					// Module values are copied only as far as the row has them before the pics.
					for (int j = 0; j < mc.size() && 4 + j < n; j++)
						r.put(mc.get(j), l.get(4 + j));
					for (int j = 0; j < pics.length; j++)
						r.put("c_" + pics[j], l.get(n + j));
					// A line without its own contract takes one from contractOf, using the row's
					// contract list, its contract line number and its goods number.
					if (PayDb.v(r.get("c_contractnum")) == null)
						r.put("c_contractnum", contractOf(db, PayDb.at(l, n + pics.length), PayDb.at(l, 2), r.get("c_goonum")));
					// With both quantity and price present, amount is recomputed as their product,
					// for example 5 × 2.5 gives 12.5. Otherwise the row's own amount, if any, is
					// stored.
					if (PayDb.v(r.get("c_qty")) != null && PayDb.v(r.get("c_price")) != null)
						r.put("c_amt", String.valueOf(PayDb.num(r.get("c_qty")) * PayDb.num(r.get("c_price"))));
					save(db, dc, D, r, "c_mununum", num, true);
				}
			}
			if (batches != null) {
				// Batches are replaced and renumbered 1, 2, ...; each row's values 3 to 7 go to
				// c_ex1 through c_ex5.
				db.execUpdate("delete from tbt_salecontractgrid where c_billno=? and c_grid='6'", num);
				strSql = "insert into tbt_salecontractgrid (c_billno,c_grid,c_seqno,c_type,c_ex1,c_ex2,c_ex3,c_ex4,c_ex5) values (?,'6',?,'M',?,?,?,?,?)";
				for (int i = 0; i < batches.size(); i++) {
					List l = (List) batches.get(i);
					db.execUpdate(strSql, num, i + 1, PayDb.at(l, 3), PayDb.at(l, 4), PayDb.at(l, 5), PayDb.at(l, 6), PayDb.at(l, 7));
				}
			}
			if (bom != null) {
				// BOM lines are replaced; row values in BOM order are stored under new sequence
				// numbers starting at 1.
				db.execUpdate("delete from tbt_manufacturebom where c_manunum=?", num);
				for (int i = 0; i < bom.size(); i++) {
					LinkedHashMap r = new LinkedHashMap();
					r.put("c_seqno", String.valueOf(i + 1));
					for (int j = 0; j < BOM.length; j++)
						r.put(BOM[j], PayDb.at((List) bom.get(i), j));
					save(db, cols(tenantID, "tbt_manufacturebom"), "tbt_manufacturebom", r, "c_manunum", num, true);
				}
			}
			// The header amount becomes the sum of line amounts only when the order has lines, so
			// a header without lines keeps the amount it was saved with.
			strSql = "update " + H + " set c_amt=(select sum(isnull(c_amt,0)) from " + D + " where c_mununum=?) where c_manunum=? and exists"
					+ " (select 1 from " + D + " where c_mununum=?)";
			db.execUpdate(strSql, num, num, num);
			// The local-currency amount is the header amount times c_exrate, unless the currency
			// is blank, RMB or CNY; a missing rate counts as 1. An amount of 100 at rate 7.1 gives
			// 710.
			strSql = "update " + H + " set c_rmbamt=isnull(c_amt,0)*(case when isnull(c_cursys,'') in ('','RMB','CNY') then 1 else isnull(c_exrate,1) end)"
					+ " where c_manunum=?";
			db.execUpdate(strSql, num);
			db.commit();
		} catch (Exception e) {
			// db is null if opening the connection failed, so rollback errors are swallowed and
			// the original failure is reported.
			try { db.rollback(); } catch (Exception ex) { }
			throw fail(insert ? "doSaveByCustom" : "doUpdByCustom", strSql, e);
		} finally {
			try { db.disConnect(); } catch (Exception ex) { }
		}
	}

	//合并了多个合同(逗号分隔)时为其中有此行号及货号的合同
	static String contractOf(DBManipulation1 db, String cons, String seqno, Object goonum) throws Exception {
		// With fewer than two contracts, the list is returned unchanged.
		String[] c = split(cons);
		if (c.length < 2)
			return cons;
		ArrayList p = new ArrayList();
		// Looks for the contract in the list that has this line number with this goods number.
		// With none found, the whole list is kept, so A,B stays A,B.
		String strSql = "select c_contractnum from tbt_salecontractd where c_contractnum in (" + PayDb.in(c, p) + ") and cast(c_seqno as varchar(50))=?"
				+ " and c_goonum=?";
		p.add(seqno);
		p.add(Utils.nullToSpace(goonum).trim());
		ArrayList r = db.execSQL(strSql, 1, p.toArray());
		return r.isEmpty() ? cons : PayDb.at((List) r.get(0), 0);
	}

	/**
	 * billtype matters only for inserts; updates keep the stored type. v2 holds the delivery
	 * batches here, and the BOM is left alone.
	 */
	public void doSaveByCustom(String tenantID, String modNum, String billtype, ManufacturehBean manufacturehBean, Vector v, Vector v2, HashMap hmp) {
		save(tenantID, modNum, billtype, manufacturehBean, hmp, v, PICS, v2, null, true);
	}

	public void doUpdByCustom(String tenantID, String modNum, ManufacturehBean manufacturehBean, Vector v, Vector v3, HashMap hmp) {
		// The type argument is ignored on update; v3 holds the batches, and the BOM is not
		// changed.
		save(tenantID, modNum, "S", manufacturehBean, hmp, v, PICS, v3, null, false);
	}

	public void doSaveManuByCustom(String tenantID, String modNum, String billtype, ManufacturehBean manufacturehBean, Vector v, Vector v2) {
		// Production-task save: v2 is the BOM, and batches are left alone.
		save(tenantID, modNum, billtype, manufacturehBean, null, v, PICS_M, null, v2, true);
	}

	public void doUpdManuByCustom(String tenantID, String modNum, ManufacturehBean manufacturehBean, Vector v, Vector v2) {
		save(tenantID, modNum, "M", manufacturehBean, null, v, PICS_M, null, v2, false);
	}

	//单号为空或已存在：Y，否则N
	public String isExistManunum(String manunum) {
		// A blank number also counts as existing, so the answer is N only for a non-blank number
		// that no header uses.
		return Utils.nullToSpace(manunum).trim().equals("")
				|| !PayDb.one(null, "select count(*) from " + H + " where c_manunum=?", manunum.trim()).equals("0") ? "Y" : "N";
	}

	/**
	 * Same rule, checked against inspection numbers.
	 */
	public String isExistInspectionnum(String inspectionnum) {
		return Utils.nullToSpace(inspectionnum).trim().equals("")
				|| !PayDb.one(null, "select count(*) from tbt_inspectionh where c_inspectionnum=?", inspectionnum.trim()).equals("0") ? "Y" : "N";
	}

	//合同中该货号的第一行的行号
	public String getSeqnoByContruct(String tenantID, String goonum, String contractnum) {
		// Returns the lowest line number as text when the goods appear on several lines.
		return PayDb.one(tenantID, "select min(c_seqno) from tbt_salecontractd where c_contractnum=? and c_goonum=?", contractnum, goonum);
	}

	//新采购订单(可带合同号)
	public StringBuffer getOneManufactureForT0115(String tenantID, String modNum, String usr_id, String stfcod, String usrnam, String contractnum) {
		// The caller's name and staff code replace the operator from newHead; the lines start
		// empty.
		LinkedHashMap hm = newHead(tenantID, "S", "", usr_id);
		hm.put("c_operator", usrnam);
		hm.put("c_exenum", stfcod);
		hm.put("c_contractnum", contractnum);
		return t0115(tenantID, modCols(tenantID, modNum), hm, new ArrayList());
	}

	public StringBuffer getOneManufactureUpdForT0115(String tenantID, String modNum, String manunum, String usr_id, String usrnam, String flownum) {
		List mc = modCols(tenantID, modNum);
		// Header and lines are read fresh. For an unknown number every header value is empty and
		// there are no lines.
		return t0115(tenantID, mc, head(tenantID, H, "c_manunum", manunum), lines(tenantID, manunum, mc, PICS));
	}

	public StringBuffer getOneManufactureForT0110(String tenantID, String modNum, String usr_id, String usrnam) {
		LinkedHashMap hm = newHead(tenantID, "M", "", usr_id);
		hm.put("c_operator", usrnam);
		return t0110(tenantID, modCols(tenantID, modNum), hm, new ArrayList());
	}

	public StringBuffer getOneManufacture(String tenantID, String modNum, String manunum, String usr_id, String usrnam) {
		List mc = modCols(tenantID, modNum);
		return t0110(tenantID, mc, head(tenantID, H, "c_manunum", manunum), lines(tenantID, manunum, mc, PICS_M));
	}

	//由销售合同(逗号分隔的多个)生成订单：供应商splnum的、所选行(seqnos为空时全部)尚未下单的数量
	static StringBuffer bySale(String tenantID, String modNum, String contractnum, String usr_id, String splnum, String seqnos, String manunum) {
		String type = type(modNum);
		// Contract numbers accept both the 'a','b' and a,b forms; the header keeps them joined by
		// commas.
		String[] cons = split(contractnum);
		List mc = modCols(tenantID, modNum);
		LinkedHashMap hm = newHead(tenantID, type, manunum, usr_id);
		hm.put("c_contractnum", String.join(",", cons));
		hm.put("c_splnum", splnum);
		hm.put("c_splnam", PayDb.one(tenantID, "select c_splnam from tba_splcod where c_splnum=?", splnum));
		// Customer and leave date come from the first contract only; with no contract they stay
		// empty.
		List con = cons.length == 0 ? null : PayDb.row(tenantID, "select c_gesnum,c_gesnam,c_shipdate from tbt_salecontracth where c_contractnum=?", 3, cons[0]);
		if (con != null) {
			hm.put("c_gesnum", con.get(0));
			hm.put("c_gesnam", con.get(1));
			hm.put("c_leavedate", con.get(2));
		}
		String[] pics = type.equals("M") ? PICS_M : PICS;
		// Only the listed lines are kept when seqnos is given, else all open lines. Passing the
		// order's own number keeps quantities already on this order from being subtracted from
		// what is offered.
		ArrayList rows = conLines(tenantID, type, mc, pics, cons, splnum, split(seqnos), true, Utils.nullToSpace(hm.get("c_manunum")));
		return type.equals("M") ? t0110(tenantID, mc, hm, rows) : t0115(tenantID, mc, hm, rows);
	}

	public StringBuffer getOneManufactureBySale(String tenantID, String modNum, String contractnum, String usr_id, String splnum, String seqnos,
			String songooflgs, String goonums, String manunum) {
		return bySale(tenantID, modNum, contractnum, usr_id, splnum, seqnos, manunum);
	}

	public StringBuffer getOneManufactureBySales(HashMap<String, Object> ma) {
		return bySale((String) ma.get("tenantID"), (String) ma.get("modNum"), (String) ma.get("contractnum"), (String) ma.get("usr_id"),
				(String) ma.get("splnum"), (String) ma.get("seqnos"), (String) ma.get("manunum"));
	}

	//以订单manu为样的新采购订单：供应商splnum的行(为空或是表头的供应商时全部)
	public StringBuffer getOneManufactureByManu(String tenantID, String modNum, String manu, String usr_id, String splnum) {
		List mc = modCols(tenantID, modNum);
		// Contract, supplier, currency, rate, customer and leave date are copied from the old
		// order; the number, date and operator are new.
		LinkedHashMap hm = newHead(tenantID, "S", "", usr_id), old = head(tenantID, H, "c_manunum", manu);
		for (String k : new String[] { "c_contractnum", "c_splnum", "c_splnam", "c_cursys", "c_exrate", "c_gesnum", "c_gesnam", "c_leavedate" })
			hm.put(k, old.get(k));
		boolean all = Utils.nullToSpace(splnum).equals("") || splnum.equals(old.get("c_splnum"));
		// Line numbers of the old order whose own supplier is splnum, each returned as a one-value
		// row.
		ArrayList own = PayDb.rows(tenantID, "select c_lineno from " + D + " where c_mununum=? and c_splnum=?", 1, manu, splnum);
		ArrayList rows = new ArrayList();
		// own holds one-column rows, so the line number is wrapped in a list and compared with
		// List.equals.
		for (Object o : lines(tenantID, manu, mc, PICS))
			if (all || own.contains(Arrays.asList(((List) o).get(0))))
				rows.add(o);
		return t0115(tenantID, mc, hm, rows);
	}

	//合同中可选的行(已在页面上的seqnos除外)
	public StringBuffer selectProductForXML(String contractnum, String usr_id, String modNum, String tenantID, String seqnos, String songooflgs,
			String goonums, String splnum) {
		List mc = modCols(tenantID, modNum);
		String[] pics = type(modNum).equals("M") ? PICS_M : PICS;
		// Lines already on the page are excluded (only false). The empty order number means every
		// non-cancelled order with a non-empty number is subtracted.
		return PayDb.xml(grid("grid1", concat(LEAD, mc), conLines(tenantID, type(modNum), mc, pics, split(contractnum), splnum, split(seqnos), false, ""),
				pics));
	}

	public StringBuffer selectProductForXML(String contractnum, String usr_id, String modNum, String tenantID, String seqnos) {
		// Short form with no supplier filter.
		return selectProductForXML(contractnum, usr_id, modNum, tenantID, seqnos, "", "", "");
	}

	//作废：状态0，撤销未审批的待办
	public void doCancel(String manunum) {
		// Sets status 0 and the end date without checking the current status.
		PayDb.exec(null, "update " + H + " set c_status='0',c_enddate=getdate() where c_manunum=?", manunum);
		// Removes only flow steps that have no answer yet, for either order flow; answered steps
		// remain.
		PayDb.exec(null, "delete from tbt_tradeflowmove where c_billno=? and c_flowcode in ('stockorderflow','manufaflow') and c_appstatus is null", manunum);
	}

	public void doCancel(String tenantID, String manunum, String modNum) {
		doCancel(manunum);
	}

	//合并了多个合同的订单：去掉所选合同selconnum的行，没有行时作废；重算金额
	public void doCancelforsales(String tenantID, String manunum, String modNum, String selconnum) {
		ArrayList p = new ArrayList();
		p.add(manunum);
		// manunum is bound first, then the split contract numbers that PayDb.in adds to p.
		PayDb.exec(tenantID, "delete from " + D + " where c_mununum=? and c_contractnum in (" + PayDb.in(split(selconnum), p) + ")", p.toArray());
		ArrayList left = new ArrayList();
		// The header's contract list is rebuilt from the contracts still used by the remaining
		// lines.
		for (Object o : PayDb.rows(tenantID, "select distinct c_contractnum from " + D + " where c_mununum=? and isnull(c_contractnum,'')<>''", 1, manunum))
			left.add(PayDb.at((List) o, 0));
		// The amount becomes the sum of the remaining line amounts, or 0 when none remain.
		PayDb.exec(tenantID, "update " + H + " set c_contractnum=?,c_amt=isnull((select sum(c_amt) from " + D + " where c_mununum=?),0) where c_manunum=?",
				String.join(",", left), manunum, manunum);
		// An order left without lines is cancelled as in doCancel.
		if (PayDb.one(tenantID, "select count(*) from " + D + " where c_mununum=?", manunum).equals("0"))
			doCancel(manunum);
	}

	//恢复：作废的回到保存，执行结束的回到已审批
	public void doRecover(String manunum) {
		// Only orders in status 0 or 6 change: 6 goes back to 2, 0 goes back to 1, and the end
		// date is cleared.
		PayDb.exec(null, "update " + H + " set c_status=case when c_status='6' then '2' else '1' end,c_enddate=null where c_manunum=? and c_status in ('0','6')",
				manunum);
	}

	//执行结束
	public void doExecEnd(String manunum) {
		// Sets status 6 from any status.
		PayDb.exec(null, "update " + H + " set c_status='6',c_enddate=getdate() where c_manunum=?", manunum);
	}

	//删除订单及其行、分批、配件、流程
	public void delManu(String manunum) {
		DBManipulation1 db = null;
		String strSql = "";
		try {
			db = new DBManipulation1("usr", DBManipulation1.TRANSACTION_READ_UNCOMMITTED);
			// Lines, batches, BOM and process steps are deleted before the header, all in one
			// transaction. Each entry ends in its key column and is completed with =?.
			for (String s : new String[] { D + " where c_mununum", "tbt_salecontractgrid where c_grid='6' and c_billno", "tbt_manufacturebom where c_manunum",
					"tbt_manuproce where c_manunum", H + " where c_manunum" }) {
				strSql = "delete from " + s + "=?";
				db.execUpdate(strSql, manunum);
			}
			db.commit();
		} catch (Exception e) {
			try { db.rollback(); } catch (Exception ex) { }
			throw fail("delManu", strSql, e);
		} finally {
			try { db.disConnect(); } catch (Exception ex) { }
		}
	}

	//引用订单的有效的入库单及验货单
	public Vector chkDnum(String tenantID, String manunum) {
		Vector vc = new Vector();
		// union also removes duplicate numbers across the two tables.
		for (Object o : PayDb.rows(tenantID, "select c_instocknum from tbt_instockh where c_manunum=? and isnull(c_status,'')<>'0' union select"
				+ " c_inspectionnum from tbt_inspectionh where c_manunum=? and isnull(c_status,'')<>'0'", 1, manunum, manunum))
			vc.add(PayDb.at((List) o, 0));
		return vc;
	}

	//订单是否已有有效的入库单：Y/N
	public String checkIsInstock(String tenantID, String manunum) {
		return PayDb.one(tenantID, "select count(*) from tbt_instockh where c_manunum=? and isnull(c_status,'')<>'0'", manunum).equals("0") ? "N" : "Y";
	}

	//合同是否已有有效的采购订单：Y/N
	public String isExistBySysSQL(String tenantID, String sqlID, String contractnum) {
		// Wrapping both sides in commas matches whole entries of the comma list. For c_contractnum
		// A,B, a search for B matches, while a stored AB would not.
		return PayDb.one(tenantID, "select count(*) from " + H + " where ','+c_contractnum+',' like ? and c_billtype='S' and isnull(c_status,'')<>'0'",
				"%," + contractnum + ",%").equals("0") ? "N" : "Y";
	}

	public void addbill(String contractnum, String usr_id, String title, String content) {
		new OrderTrack().addbill(contractnum, usr_id, title, content);
	}

	public void addmodify(ModifyBean modifybean, String tenantID) {
		new SaleConSesBean().addmodify(modifybean, tenantID);
	}

	//送审：从环节seqno起；表头经办人为待办的发起人
	public void doOk(String manunum, String strwhere, String seqno, String flowcode, String flownum) {
		// Starts the flow at step seqno, with the header's c_exenum as initiator. The last
		// argument is true here and false in ManufactureDopass.
		PayDb.flow(null, H, "c_manunum", manunum, flowcode, flownum, seqno, PayDb.one(null, "select c_exenum from " + H + " where c_manunum=?", manunum), true);
	}

	public void doOk(HashMap hm) {
		// In the map form, inStrNum is the order number and btacheseqno the step.
		doOk((String) hm.get("inStrNum"), "", (String) hm.get("btacheseqno"), (String) hm.get("flowcode"), (String) hm.get("flownum"));
	}

	//审批通过：转到环节seqno之后，没有时已审批(2)
	public void ManufactureDopass(String manunum, String strwhere, String tacheseqno, String usr_id, String flowcode, String flownum) {
		PayDb.flow(null, H, "c_manunum", manunum, flowcode, flownum, tacheseqno, PayDb.one(null, "select c_exenum from " + H + " where c_manunum=?", manunum),
				false);
	}

	public void ManufactureDopass(HashMap hm) {
		ManufactureDopass((String) hm.get("manunum"), "", (String) hm.get("btacheseqno"), (String) hm.get("actuserid"), (String) hm.get("flowcode"),
				(String) hm.get("flownum"));
	}

	//退回：回到保存状态
	public void ManufactureDoback(String tenantID, String manunum, String strwhere, String usr_id, String flowcode, String flownum) {
		PayDb.back(tenantID, H, "c_manunum", manunum, flowcode);
	}

	public void ManufactureDoback(String tenantID, String manunum, String strwhere, String usr_id, String flowcode, String flownum, String appdec) {
		ManufactureDoback(tenantID, manunum, strwhere, usr_id, flowcode, flownum);
	}

	//待我审批的单据(流程flowcode)
	public StringBuffer getManufactureApprove(HashMap hmp) {
		// Lists status-3 orders with an unanswered step whose comma list of pending approvers
		// contains usr_id as a whole entry, newest referral first.
		return PayDb.list((String) hmp.get("tenantID"), "h.c_manunum,h.c_contractnum,h.c_splnam,h.c_billdate,h.c_amt,h.c_operator,tm.c_tacheseqno,"
				+ "tm.c_tachename,tm.c_flownum,tm.c_referdate", " from tbt_tradeflowmove tm join " + H + " h on h.c_manunum=tm.c_billno where tm.c_flowcode=?"
				+ " and tm.c_appstatus is null and h.c_status='3' and ','+tm.c_pendingappman+',' like ? order by tm.c_referdate desc",
				(Integer) hmp.get("pageCount"), (Integer) hmp.get("pageIndex"), hmp.get("flowcode"), "%," + hmp.get("usr_id") + ",%");
	}

	//订单列表条件：单据类型、日期(datetype列)、供应商、帮助码、状态、合同、采购员、货品(helpmarkd)、跟单员
	static String where(ArrayList p, String type, String datetype, String bdate, String edate, String splnam, String splnum, String helpmark, String stat,
			String contractnum, String exenum, String helpmarkd, String followman) {
		// Only c_billdate, c_leavedate, c_shipdate or c_createdate may be spliced in as the date
		// column; any other datetype falls back to c_billdate.
		String d = datetype != null && datetype.matches("c_(billdate|leavedate|shipdate|createdate)") ? "h." + datetype : "h.c_billdate";
		p.add(type);
		String s = " where h.c_billtype=?";
		// Each pair is a condition and its value. The end date uses < next day, so the whole end
		// day is included; like values arrive already wrapped in %.
		String[][] c = { { d + ">=?", bdate }, { d + "<dateadd(day,1,cast(? as datetime))", edate }, { "h.c_splnam like ?", like(splnam) }, { "h.c_splnum=?", splnum },
				{ "h.c_status=?", stat }, { "h.c_contractnum like ?", like(contractnum) }, { "h.c_exenum=?", exenum }, { "h.c_followman=?", followman },
				{ "exists (select 1 from " + D + " d where d.c_mununum=h.c_manunum and (d.c_goonum like ? or d.c_goonam like ?))", like(helpmarkd) } };
		for (String[] w : c)
			if (PayDb.v(w[1]) != null) {
				s += " and " + w[0];
				// The value is bound once per ? in the condition. The goods condition has two, so
				// goods number and name are matched with the same pattern.
				for (int i = 0; i < w[0].length() - w[0].replace("?", "").length(); i++)
					p.add(w[1].trim());
			}
		// helpmark adds its condition last, so its parameters follow all others in p.
		return s + PayDb.like(helpmark, p, "h.c_manunum", "h.c_contractnum", "h.c_splnam", "h.c_gesnam");
	}

	static String like(String s) {
		// Gives null when PayDb.v reports null, which leaves the condition out; otherwise the
		// trimmed text between % signs.
		return PayDb.v(s) == null ? null : "%" + s.trim() + "%";
	}

	/**
	 * Columns of the order list; the approved-order lists in XML and JSON use the same columns.
	 */
	static final String LIST = "h.c_manunum,h.c_contractnum,h.c_splnum,h.c_splnam,h.c_gesnam,h.c_billdate,h.c_leavedate,h.c_cursys,h.c_amt,h.c_operator,"
			+ "h.c_followman,h.c_status";

	public StringBuffer getListManuForXML(String tenantID, String usr_id, String usrnam, String opernum, String mod_id, String bdate, String edate,
			String splnam, String splnum, String helpmark, String stat, String contractnum, String exenum, int pageCount, int pageIndex, String colid,
			String strorder, String datetype, String helpmarkd, String followman) {
		ArrayList p = new ArrayList();
		// The bill type follows the module, so one list serves both purchase orders and production
		// tasks.
		String w = where(p, type(mod_id), datetype, bdate, edate, splnam, splnum, helpmark, stat, contractnum, exenum, helpmarkd, followman);
		return PayDb.list(tenantID, LIST, " from " + H + " h" + w + PayDb.order(colid, strorder, "h.c_manunum desc"), pageCount, pageIndex, p.toArray());
	}

	//生产任务单列表(productnum为货品)
	public StringBuffer getListManuForXML(String tenantID, String usr_id, String usrnam, String opernum, String mod_id, String bdate, String edate,
			String splnam, String splnum, String helpmark, String stat, String contractnum, String productnum, int pageCount, int pageIndex, String colid,
			String strorder) {
		// productnum is passed as the goods search, and no buyer filter is applied.
		return getListManuForXML(tenantID, usr_id, usrnam, opernum, mod_id, bdate, edate, splnam, splnum, helpmark, stat, contractnum, "", pageCount,
				pageIndex, colid, strorder, "c_billdate", productnum, "");
	}

	//已审批的采购订单(column列包含search)
	static String approved(String tenantID, String column, String search, ArrayList p) {
		// A search on one named column needs a c_ name that H really has and a non-blank search
		// text. Otherwise the search applies to order number, contract and supplier name.
		if (Utils.nullToSpace(column).matches("c_\\w+") && cols(tenantID, H).contains(column.toLowerCase()) && PayDb.v(search) != null) {
			p.add("%" + search.trim() + "%");
			return " where h.c_billtype='S' and h.c_status='2' and isnull(h." + column + ",'') like ?";
		}
		return " where h.c_billtype='S' and h.c_status='2'" + PayDb.like(search, p, "h.c_manunum", "h.c_contractnum", "h.c_splnam");
	}

	/**
	 * Order line columns with received and remaining quantities; the query must alias lines as d
	 * and headers as h.
	 */
	static final String GOODS = "d.c_mununum,d.c_lineno,h.c_contractnum,h.c_splnam,d.c_goonum,d.c_goonam,d.c_standard,d.c_unit,d.c_qty,d.c_price,"
			+ INQTY + " as inqty,isnull(d.c_qty,0)-" + INQTY + " as leftqty";

	//已审批的采购订单，或(goods)其中未入库完的行
	static String approved(String tenantID, boolean goods, String colid, String sort, String column, String search, ArrayList p) {
		// With goods, a line is listed only while its ordered quantity exceeds its received
		// quantity.
		return goods ? " from " + D + " d join " + H + " h on h.c_manunum=d.c_mununum" + approved(tenantID, column, search, p) + " and isnull(d.c_qty,0)>"
				+ INQTY + PayDb.order(colid, sort, "d.c_mununum desc,d.c_lineno") : " from " + H + " h" + approved(tenantID, column, search, p)
				+ PayDb.order(colid, sort, "h.c_manunum desc");
	}

	public StringBuffer getListManuContractForXML(String tenantID, String usr_id, String stfcod, String modNum, int pageCount, int pageIndex,
			String colid, String sort, String column, String search) {
		ArrayList p = new ArrayList();
		return PayDb.list(tenantID, LIST, approved(tenantID, false, colid, sort, column, search, p), pageCount, pageIndex, p.toArray());
	}

	public StringBuffer getListManuContractGoodsForXML(String tenantID, String usr_id, String stfcod, String modNum, int pageCount, int pageIndex,
			String colid, String sort, String column, String search) {
		ArrayList p = new ArrayList();
		return PayDb.list(tenantID, GOODS, approved(tenantID, true, colid, sort, column, search, p), pageCount, pageIndex, p.toArray());
	}

	public com.alibaba.fastjson.JSONObject getListManuContractForJSON(String tenantID, String usr_id, String stfcod, String modNum, int pageCount,
			int pageIndex, String colid, String sort, String column, String search) {
		ArrayList p = new ArrayList();
		// The JSON forms page in Java through rows and return total and rows.
		return new com.alibaba.fastjson.JSONObject(rows(tenantID, LIST, approved(tenantID, false, colid, sort, column, search, p), pageCount, pageIndex,
				p.toArray()));
	}

	public com.alibaba.fastjson.JSONObject getListManuContractGoodsForJSON(String tenantID, String usr_id, String stfcod, String modNum, int pageCount,
			int pageIndex, String colid, String sort, String column, String search) {
		ArrayList p = new ArrayList();
		return new com.alibaba.fastjson.JSONObject(rows(tenantID, GOODS, approved(tenantID, true, colid, sort, column, search, p), pageCount, pageIndex,
				p.toArray()));
	}

	//可制单(未入库完)的已审批订单，strwhere为查找的文字
	public StringBuffer getManuTomakemanufactureForXML(String tenantID, String usr_id, String strwhere, String colid, String sort, int pageCount,
			int pageIndex) {
		ArrayList p = new ArrayList();
		// An order is listed while any of its lines has an ordered quantity above its received
		// quantity.
		return PayDb.list(tenantID, LIST, " from " + H + " h" + approved(tenantID, "", strwhere, p) + " and exists (select 1 from " + D
				+ " d where d.c_mununum=h.c_manunum and isnull(d.c_qty,0)>" + INQTY + ")" + PayDb.order(colid, sort, "h.c_manunum desc"), pageCount,
				pageIndex, p.toArray());
	}

	//采购明细查询：strwhere为调用者按md(行)、mh(表头)、gd(货品)、sp(供应商)拼成的条件
	public StringBuffer getManufacturedbywhere(String tenantID, String usr_id, String strwhere, int pageCount, int pageIndex, String strkey,
			String strord, String modeID) {
		// strwhere is appended unchanged after the bill-type filter, so it must use the aliases
		// md, mh, gd and sp.
		return PayDb.list(tenantID, "md.c_mununum,md.c_lineno,mh.c_contractnum,mh.c_splnum,sp.c_splnam,md.c_goonum,isnull(gd.c_goonam,md.c_goonam) as goonam,"
				+ "md.c_standard,md.c_unit,md.c_qty,md.c_price,md.c_amt,isnull(md.c_leavedate,mh.c_leavedate) as leavedate,mh.c_cursys,mh.c_followman,mh.c_status",
				" from " + D + " md join " + H + " mh on mh.c_manunum=md.c_mununum left join tba_goocod gd on gd.c_goonum=md.c_goonum left join tba_splcod sp"
						+ " on sp.c_splnum=mh.c_splnum where mh.c_billtype='S' " + Utils.nullToSpace(strwhere)
						+ PayDb.order(strkey, strord, "md.c_mununum desc,md.c_lineno"), pageCount, pageIndex);
	}

	//订单明细查询：日期(datetype列)、供应商、状态、单号、币种、跟单员、search(货号/品名)
	public StringBuffer getManuDetailSearch(HashMap hm) {
		ArrayList p = new ArrayList();
		// search is used as the goods filter; supplier number, help code, contract and buyer are
		// not filtered.
		String w = where(p, "S", (String) hm.get("datetype"), (String) hm.get("bdate"), (String) hm.get("edate"), (String) hm.get("splnam"), "", "",
				(String) hm.get("stat"), "", "", (String) hm.get("search"), (String) hm.get("followman"));
		if (PayDb.v(hm.get("manunum")) != null) {
			w += " and h.c_manunum like ?";
			p.add(like((String) hm.get("manunum")));
		}
		if (PayDb.v(hm.get("cursys")) != null) {
			w += " and h.c_cursys=?";
			p.add(PayDb.v(hm.get("cursys")));
		}
		// Paging values arrive as strings; pageIndex is at least 1.
		return PayDb.list((String) hm.get("tenantID"), GOODS + ",h.c_status", " from " + D + " d join " + H + " h on h.c_manunum=d.c_mununum" + w
				+ PayDb.order((String) hm.get("colid"), (String) hm.get("strorder"), "d.c_mununum desc,d.c_lineno"),
				Utils.emptyStrToInteger((String) hm.get("pageCount")), Math.max(1, Utils.emptyStrToInteger((String) hm.get("pageIndex"))), p.toArray());
	}

	//表中键keys=kv的行：有则改set的各列，无则插入
	static void upsert(String tenantID, String table, String[] keys, Object[] kv, Map set) {
		// Parameters are the set values followed by the key values, and an insert lists the set
		// columns, then the key columns, in that same order. For set c_value with keys c_manunum,
		// c_seqno and c_colnum, that is four values.
		String w = " where " + String.join("=? and ", keys) + "=?";
		ArrayList p = new ArrayList(set.values());
		p.addAll(Arrays.asList(kv));
		// Counts rows with the key first, then inserts or updates, as two separate statements.
		if (PayDb.one(tenantID, "select count(*) from " + table + w, kv).equals("0"))
			PayDb.exec(tenantID, "insert into " + table + " (" + String.join(",", set.keySet()) + "," + String.join(",", keys) + ") values ("
					+ String.join(",", Collections.nCopies(p.size(), "?")) + ")", p.toArray());
		else
			PayDb.exec(tenantID, "update " + table + " set " + String.join("=?,", set.keySet()) + "=?" + w, p.toArray());
	}

	static Map map(Object... kv) {
		LinkedHashMap hm = new LinkedHashMap();
		// Takes key and value pairs in order. An odd count makes the last key read past the array
		// and throw.
		for (int i = 0; i < kv.length; i += 2)
			hm.put(kv[i], kv[i + 1]);
		return hm;
	}

	//订单(及行号seqno)在列colnum的跟踪值
	static boolean track(String tenantID, String manunum, String seqno, String colnum, String value) {
		// An empty order number, or a column name with non-word characters, stores nothing and
		// returns false.
		if (Utils.nullToSpace(manunum).equals("") || !Utils.nullToSpace(colnum).matches("\\w+"))
			return false;
		// The tracking value is keyed by order, line number ('' for header-level values) and
		// column, and carries the order's current contract number.
		upsert(tenantID, "tbt_ordertrack", new String[] { "c_manunum", "c_seqno", "c_colnum" }, new Object[] { manunum, Utils.nullToSpace(seqno), colnum },
				map("c_value", value, "c_contractnum", PayDb.one(tenantID, "select c_contractnum from " + H + " where c_manunum=?", manunum)));
		return true;
	}

	//模块各列：表(列c，别名a)有此列时取之，否则为订单h(行号seqno)的跟踪值
	static String tracked(List mc, Set<String> c, String a, String seqno) {
		StringBuffer sb = new StringBuffer();
		// Columns the table lacks are read from tbt_ordertrack. seqno is spliced in as an SQL
		// expression ('' for header values, the cast line number for lines), and the column name
		// is stripped of non-word characters. The outer query must alias the header as h.
		for (Object n : mc)
			sb.append(c.contains(n) ? "," + a + n : ",isnull((select top 1 t.c_value from tbt_ordertrack t where t.c_manunum=h.c_manunum and isnull(t.c_seqno,'')="
					+ seqno + " and t.c_colnum='" + n.toString().replaceAll("\\W", "") + "'),'')");
		return sb.toString();
	}

	//分页的grid1：setting与当页的行
	static StringBuffer page(Object[] head, List rows, int pageCount, int pageIndex) {
		// allCount is the full row count; only the current page goes into the grid.
		return PayDb.xml("<setting><item name=\"pageCount\">" + pageCount + "</item><item name=\"pageIndex\">" + pageIndex + "</item><item name=\"allCount\">"
				+ rows.size() + "</item></setting>", grid("grid1", head, PayDb.page(rows, pageCount, pageIndex), null));
	}

	//表头的列直接改(单号、类型、状态除外)，其它列为跟踪值
	public boolean doUpdByKey(String tenantID, String rID, String cID, String value) {
		String c = Utils.nullToSpace(cID).toLowerCase();
		// A real header column other than number, type or status is updated directly, with the
		// value passed through PayDb.v. Any other name becomes a header-level tracking value.
		if (cols(tenantID, H).contains(c) && !c.matches("c_(manunum|billtype|status)")) {
			PayDb.exec(tenantID, "update " + H + " set " + c + "=? where c_manunum=?", PayDb.v(value), rID);
			return true;
		}
		return track(tenantID, rID, "", cID, value);
	}

	//行的列直接改(单号、行号除外)，其它列为跟踪值
	public boolean doUpdProgresstrack(String tenantID, String manunum, String seqno, String lineName, String value) {
		String c = Utils.nullToSpace(lineName).toLowerCase();
		// Same split for lines; the order number and line number cannot be changed this way.
		if (cols(tenantID, D).contains(c) && !c.matches("c_(mununum|lineno)")) {
			PayDb.exec(tenantID, "update " + D + " set " + c + "=? where c_mununum=? and c_lineno=?", PayDb.v(value), manunum, seqno);
			return true;
		}
		return track(tenantID, manunum, seqno, lineName, value);
	}

	//采购执行进度(订单级，edate不含)：模块modNum的各列，行id为单号
	public StringBuffer getListPurchaseC(String tenantID, String modNum, String manunum, String usr_id, String usrnam, String bdate, String edate,
			String contractnum, String splnum, String stfnum, String opernum, String ordernum) {
		List mc = modCols(tenantID, modNum);
		ArrayList p = new ArrayList();
		// bdate and edate are required and are bound after where's own parameters; the end date
		// itself is excluded.
		String w = where(p, "S", "", "", "", "", splnum, "", "", contractnum, stfnum, "", "") + " and h.c_status<>'0' and h.c_billdate>=? and h.c_billdate<?";
		p.add(bdate);
		p.add(edate);
		// manunum and ordernum, when given, each add an order-number like filter.
		for (String s : new String[] { manunum, ordernum })
			if (PayDb.v(s) != null) {
				w += " and h.c_manunum like ?";
				p.add(like(s));
			}
		// Header-level tracking values (line number '') fill the module columns that H lacks.
		return PayDb.xml(grid("grid1", concat(new String[] { "manunum" }, mc), PayDb.rows(tenantID, "select h.c_manunum" + tracked(mc, cols(tenantID, H), "h.",
				"''") + " from " + H + " h" + w + " order by h.c_manunum desc", 1 + mc.size(), p.toArray()), null));
	}

	//订单行的进度：单号,行号,合同,供应商,货号,品名,数量,模块各列
	static StringBuffer lineTrack(String tenantID, String modNum, String w, ArrayList p, String colid, String strorder, int pageCount, int pageIndex) {
		List mc = modCols(tenantID, modNum);
		// Line-level tracking values are matched on the line number as text.
		ArrayList rows = PayDb.rows(tenantID, "select d.c_mununum,d.c_lineno,h.c_contractnum,h.c_splnam,d.c_goonum,d.c_goonam,d.c_qty"
				+ tracked(mc, cols(tenantID, D), "d.", "cast(d.c_lineno as varchar(50))") + " from " + D + " d join " + H + " h on h.c_manunum=d.c_mununum"
				+ w + PayDb.order(colid, strorder, "d.c_mununum desc,d.c_lineno"), 7 + mc.size(), p.toArray());
		return page(concat(new String[] { "manunum", "lineno", "contractnum", "splnam", "goonum", "goonam", "qty" }, mc), rows, pageCount, pageIndex);
	}

	public StringBuffer getListPurchaseCD(HashMap hm) {
		ArrayList p = new ArrayList();
		String w = where(p, "S", "c_billdate", (String) hm.get("bdate"), (String) hm.get("edate"), "", (String) hm.get("splnum"), "", "",
				(String) hm.get("contractnum"), (String) hm.get("stfnum"), "", "") + " and h.c_status<>'0'";
		if (PayDb.v(hm.get("manunum")) != null) {
			w += " and h.c_manunum like ?";
			p.add(like((String) hm.get("manunum")));
		}
		return lineTrack((String) hm.get("tenantID"), (String) hm.get("modNum"), w, p, (String) hm.get("colid"), (String) hm.get("strorder"),
				(Integer) hm.get("pageCount"), (Integer) hm.get("pageIndex"));
	}

	//生产进度跟踪：有效采购订单的行，模块Progresstrack(加type)的各列
	public StringBuffer toProgresstrack(String tenantID, String type, String usr_id, String opernum, String usrnam, String bdate, String edate,
			String helpmark, String splnum) {
		ArrayList p = new ArrayList();
		String w = where(p, "S", "c_billdate", bdate, edate, "", splnum, helpmark, "", "", "", "", "") + " and h.c_status<>'0'";
		// The module is Progresstrack followed by type. There is no sort column, and 0 and 1 are
		// passed as the paging values.
		return lineTrack(tenantID, "Progresstrack" + Utils.nullToSpace(type), w, p, "", "", 0, 1);
	}

	//竞价中(期间含今天)的合同行：合同,行号,货号,品名,数量,模块Bidding的各列(合同行的列，或供应商splnum的报价)
	public StringBuffer toBidding(String tenantID, String usr_id, String opernum, String usrnam, String helpmark, String splnum) {
		List mc = modCols(tenantID, "Bidding");
		Set<String> c = cols(tenantID, "tbt_salecontractd");
		ArrayList p = new ArrayList();
		StringBuffer s = new StringBuffer();
		// For each column not on the contract line, splnum and the column name are bound in the
		// order their ? marks appear in the select list. That is why they come before the helpmark
		// parameters added below.
		for (Object n : mc) {
			s.append(c.contains(n) ? ",d." + n : ",isnull((select top 1 b.c_value from tbt_bidding b where b.c_contractnum=d.c_contractnum and b.c_seqno="
					+ "cast(d.c_seqno as varchar(50)) and b.c_splnum=? and b.c_colnum=?),'')");
			if (!c.contains(n)) {
				p.add(Utils.nullToSpace(splnum));
				p.add(n);
			}
		}
		// A contract is in bidding while c_bidflag is Y, its start is past or null, and today is
		// on or before its end date or the end is null.
		String w = " where exists (select 1 from tbt_biddingh g where g.c_contractnum=d.c_contractnum and g.c_bidflag='Y' and isnull(g.c_bdate,getdate())<=getdate()"
				+ " and dateadd(day,1,isnull(g.c_edate,getdate()))>getdate())" + PayDb.like(helpmark, p, "d.c_contractnum", "d.c_goonum", "d.c_goonam");
		return PayDb.xml(grid("grid1", concat(new String[] { "contractnum", "seqno", "goonum", "goonam", "qty" }, mc), PayDb.rows(tenantID,
				"select d.c_contractnum,d.c_seqno,d.c_goonum,d.c_goonam,d.c_qty" + s + " from tbt_salecontractd d" + w + " order by d.c_contractnum,d.c_seqno",
				5 + mc.size(), p.toArray()), null));
	}

	//供应商splnum对合同行的报价(列lineName)
	public boolean doUpdBidding(String tenantID, String contractnum, String seqno, String lineName, String value, String splnum) {
		// Rejects an empty contract or a column name with non-word characters.
		if (Utils.nullToSpace(contractnum).equals("") || !Utils.nullToSpace(lineName).matches("\\w+"))
			return false;
		upsert(tenantID, "tbt_bidding", new String[] { "c_contractnum", "c_seqno", "c_splnum", "c_colnum" }, new Object[] { contractnum,
				Utils.nullToSpace(seqno), Utils.nullToSpace(splnum), lineName }, map("c_value", value));
		return true;
	}

	//合同开始竞价及其期间
	public boolean doUpdBidflag(String tenantID, String contractnum, String bdate, String edate) {
		if (Utils.nullToSpace(contractnum).equals(""))
			return false;
		// Sets the flag to Y and both dates; a later call replaces them.
		upsert(tenantID, "tbt_biddingh", new String[] { "c_contractnum" }, new Object[] { contractnum }, map("c_bidflag", "Y", "c_bdate", PayDb.v(bdate),
				"c_edate", PayDb.v(edate)));
		return true;
	}

	//订单的流程(oGrid：行号,及PROCE各列)
	public StringBuffer getManuproceListForXML(String manunum, String modNum, String tenantID) {
		// The row id is the step number, followed by the PROCE columns.
		return PayDb.xml(grid("oGrid", concat(new String[] { "seqno" }, Arrays.asList(PROCE)), PayDb.rows(tenantID, "select c_seqno," + String.join(",", PROCE)
				+ " from tbt_manuproce where c_manunum=? order by c_seqno", PROCE.length + 1, manunum), null));
	}

	public void addManuproceNew(String tenantID, String modNum, String manunum, Vector v) {
		DBManipulation1 db = null;
		// Seven placeholders: order, step number and the five PROCE columns.
		String strSql = "insert into tbt_manuproce (c_manunum,c_seqno," + String.join(",", PROCE) + ") values (?,?,?,?,?,?,?)";
		try {
			db = new DBManipulation1("usr", DBManipulation1.TRANSACTION_READ_UNCOMMITTED);
			// Steps are replaced wholesale, so a null v leaves the order with none.
			db.execUpdate("delete from tbt_manuproce where c_manunum=?", manunum);
			for (int i = 0; v != null && i < v.size(); i++) {
				List l = (List) v.get(i);
				// Steps are renumbered from 1 in the order received.
				db.execUpdate(strSql, manunum, i + 1, PayDb.v(PayDb.at(l, 0)), PayDb.v(PayDb.at(l, 1)), PayDb.v(PayDb.at(l, 2)), PayDb.v(PayDb.at(l, 3)),
						PayDb.v(PayDb.at(l, 4)));
			}
			db.commit();
		} catch (Exception e) {
			try { db.rollback(); } catch (Exception ex) { }
			throw fail("addManuproceNew", strSql, e);
		} finally {
			try { db.disConnect(); } catch (Exception ex) { }
		}
	}

	//合同行d尚未由类型type的单据(单号?除外)下单的数量
	static String left(String type) {
		// The single ? is the order number to leave out. Callers in this class pass '', so every
		// order with a non-empty number counts.
		return "isnull(d.c_qty,0)-isnull((select sum(m.c_qty) from " + D + " m join " + H + " x on x.c_manunum=m.c_mununum where x.c_billtype='" + type
				+ "' and x.c_status<>'0' and x.c_manunum<>? and m.c_contractnum=d.c_contractnum and m.c_conseqno=cast(d.c_seqno as varchar(50))),0)";
	}

	//尚有行未下采购订单的销售合同
	public StringBuffer getContractFormanufacture(HashMap hm) {
		ArrayList p = new ArrayList();
		// Binds '' to the ? inside left("S") before any filter value.
		p.add("");
		String w = " where exists (select 1 from tbt_salecontractd d where d.c_contractnum=h.c_contractnum and " + left("S") + ">0)";
		String[][] c = { { "h.c_subdate>=?", (String) hm.get("bdate") }, { "h.c_subdate<dateadd(day,1,cast(? as datetime))", (String) hm.get("edate") },
				{ "h.c_contractnum like ?", like((String) hm.get("contractnum")) }, { "h.c_gesnam like ?", like((String) hm.get("gesnam")) },
				{ "h.c_gesnum=?", (String) hm.get("gesnum") }, { "h.c_status=?", (String) hm.get("status") } };
		for (String[] x : c)
			if (PayDb.v(x[1]) != null) {
				w += " and " + x[0];
				p.add(x[1].trim());
			}
		return PayDb.list((String) hm.get("tenantID"), "h.c_contractnum,h.c_gesnum,h.c_gesnam,h.c_subdate,h.c_cursys,h.c_amt,h.c_stfnam,h.c_status",
				" from tbt_salecontracth h" + w + " and isnull(h.c_status,'')<>'0'" + PayDb.order((String) hm.get("colid"), (String) hm.get("strorder"),
						"h.c_contractnum desc"), (Integer) hm.get("pageCount"), (Integer) hm.get("pageIndex"), p.toArray());
	}

	//合同行的供应商：行上的，否则货品的
	static final String SPL = "isnull(nullif(d.c_splnum,''),(select top 1 g.c_splnum from tba_goocod g where g.c_goonum=d.c_goonum))";

	//合同中尚未下单且有供应商的行数
	public int checkPurchase(HashMap hm) {
		// Parameters follow the ? order: the contract first, then '' for left.
		return Integer.parseInt(PayDb.one((String) hm.get("tenantID"), "select count(*) from tbt_salecontractd d where d.c_contractnum=? and " + left("S")
				+ ">0 and isnull(" + SPL + ",'')<>''", hm.get("contractnum"), ""));
	}

	//每个供应商一个新单号：行的第spl个值为供应商，末尾加单号
	static ArrayList withNums(ArrayList rows, int spl) {
		// Rows must already be sorted by supplier. A new CG number is drawn whenever the supplier
		// changes, and the first row always gets one: suppliers A, A, B get numbers n1, n1, n2.
		String last = null, num = "";
		for (Object o : rows) {
			List r = (List) o;
			if (!PayDb.at(r, spl).equals(last)) {
				last = PayDb.at(r, spl);
				num = newNum("CG", "Purchase");
			}
			r.add(num);
		}
		return rows;
	}

	//合同中尚未下单的行，依供应商：行id为合同行号，格为选择,货号,品名,供应商,名称,数量,单价；userdata为拟定的单号及行的各值
	public StringBuffer toGetPurchase(HashMap hm) {
		// Rows are ordered by supplier first, so withNums gives one number per supplier.
		// PayDb.order's leading " order by " is removed so its columns follow d.spl. '' is bound
		// first for left, then the contract.
		ArrayList rows = PayDb.rows((String) hm.get("tenantID"), "select d.c_seqno,'0',d.c_goonum,d.c_goonam,d.spl,(select top 1 c_splnam from tba_splcod"
				+ " where c_splnum=d.spl),d.lft,d.c_price,d.c_seqno,'N',d.spl,'',d.lft,d.c_goonum from (select d.*," + SPL + " as spl," + left("S")
				+ " as lft from tbt_salecontractd d where d.c_contractnum=?) d where d.lft>0 order by d.spl," + PayDb.order((String) hm.get("colid"),
						(String) hm.get("strorder"), "d.c_seqno").replace(" order by ", ""), 14, "", hm.get("contractnum"));
		// Moves the added number from the end to index 8. Values 1 to 7 become cells, and 8 to 14
		// the seven userdata values, number first.
		for (Object o : withNums(rows, 4))
			((List) o).add(8, ((List) o).remove(14));
		return PayDb.xml(grid("grid1", new String[] { "chk", "goonum", "goonam", "splnum", "splnam", "qty", "price" }, rows, new String[] { "c_manunum",
				"c_seqno", "c_songooflg", "c_splnum", "c_goonumflg", "c_otherqty", "c_goonum" }, false));
	}

	//货品(逗号分隔)及其供应商：行id为货号，格为选择,货号,品名,供应商,名称,起订量；userdata为拟定的单号,供应商,数量,货号
	public StringBuffer toGetPurchaseByGoonum(HashMap hm) {
		ArrayList p = new ArrayList();
		// PayDb.in adds the goods numbers to p before the query runs.
		String in = PayDb.in(split((String) hm.get("goonumarr")), p);
		ArrayList rows = PayDb.rows((String) hm.get("tenantID"), "select g.c_goonum,'0',g.c_goonum,g.c_goonam,isnull(g.c_splnum,''),isnull(g.c_splnam,''),"
				+ "isnull(g.c_splmoq,0),isnull(g.c_splnum,''),isnull(g.c_splmoq,0),g.c_goonum from tba_goocod g where g.c_goonum in (" + in
				+ ") order by isnull(g.c_splnum,'')," + PayDb.order((String) hm.get("colid"), (String) hm.get("strorder"), "g.c_goonum").replace(" order by ", ""),
				10, p.toArray());
		// Moves the number to index 7. Values 1 to 6 become cells, and 7 to 10 userdata: number,
		// supplier, minimum order quantity, goods number.
		for (Object o : withNums(rows, 4))
			((List) o).add(7, ((List) o).remove(10));
		return PayDb.xml(grid("grid1", new String[] { "chk", "goonum", "goonam", "splnum", "splnam", "moq" }, rows, new String[] { "c_manunum", "c_splnum",
				"c_otherqty", "c_goonum" }, false));
	}

	//货品的各值：tba_goocod的各列，及供应商splnum的tba_splgoocod的规格、单位、单价、供应商货号；单价没有时为参考采购价
	static LinkedHashMap goods(String tenantID, String goonum, String splnum) {
		// Starts from all tba_goocod columns, which are empty when the goods number is unknown.
		LinkedHashMap hm = head(tenantID, "tba_goocod", "c_goonum", goonum);
		List s = PayDb.row(tenantID, "select c_standard,c_unit,c_price,c_splgoonum from tba_splgoocod where c_goonum=? and c_splcod=?", 4, goonum, splnum);
		// The price is the supplier's price when present, else the goods' c_refpurpri. Standard,
		// unit and supplier goods number are replaced only when a supplier row exists.
		hm.put("c_price", s == null || PayDb.v(s.get(2)) == null ? hm.get("c_refpurpri") : s.get(2));
		if (s != null) {
			hm.put("c_standard", s.get(0));
			hm.put("c_unit", s.get(1));
			hm.put("c_splgoonum", s.get(3));
		}
		hm.put("c_goonum", goonum);
		return hm;
	}

	//新建订单：表头head，各行lines(列→值)；行金额为数量*单价，表头金额为各行之和
	static void create(String tenantID, Map head, List lines) {
		// Lines are numbered from 1 in list order, and each amount is quantity times price. Both
		// c_amt and c_rmbamt are set to the plain line total, with no exchange rate applied.
		DBManipulation1 db = null;
		String num = (String) head.get("c_manunum");
		try {
			Set<String> hc = cols(tenantID, H), dc = cols(tenantID, D);
			db = new DBManipulation1("usr", DBManipulation1.TRANSACTION_READ_UNCOMMITTED);
			head.put("c_createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			save(db, hc, H, head, "c_manunum", num, true);
			for (int i = 0; i < lines.size(); i++) {
				Map r = (Map) lines.get(i);
				r.put("c_lineno", String.valueOf(i + 1));
				r.put("c_amt", String.valueOf(PayDb.num(r.get("c_qty")) * PayDb.num(r.get("c_price"))));
				save(db, dc, D, r, "c_mununum", num, true);
			}
			db.execUpdate("update " + H + " set c_amt=isnull((select sum(c_amt) from " + D + " where c_mununum=?),0),c_rmbamt=isnull((select sum(c_amt)"
					+ " from " + D + " where c_mununum=?),0) where c_manunum=?", num, num, num);
			db.commit();
		} catch (Exception e) {
			try { db.rollback(); } catch (Exception ex) { }
			throw fail("create", num, e);
		} finally {
			try { db.disConnect(); } catch (Exception ex) { }
		}
	}

	//依所选各行生成采购订单(每个单号一张)：行取自合同行(seqnos)或货品，数量为otherqtys
	static int purchase(HashMap hm, String contractnum) {
		String t = (String) hm.get("tenantID");
		String[] m = (String[]) hm.get("manunums"), s = (String[]) hm.get("splnums"), g = (String[]) hm.get("goonums"), q = (String[]) hm.get("otherqtys");
		// The arrays are parallel by index. Without seqnos, every line is built from goods data.
		String[] seq = hm.get("seqnos") == null ? new String[m.length] : (String[]) hm.get("seqnos");
		LinkedHashMap<String, ArrayList> orders = new LinkedHashMap<String, ArrayList>();
		for (int i = 0; i < m.length; i++) {
			// Double quotes are stripped from the contract line number; an empty one makes the
			// line come from the goods instead.
			String no = Utils.nullToSpace(seq[i]).replace("\"", "");
			List c = no.equals("") ? null : PayDb.row(t, "select c_goonum,c_goonam,c_standard,c_unit,c_price from tbt_salecontractd where c_contractnum=?"
					+ " and cast(c_seqno as varchar(50))=?", 5, contractnum, no);
			// A contract line supplies goods, name, standard, unit and price and links back to the
			// contract; otherwise goods supplies the supplier's data.
			Map r = c == null ? goods(t, g[i], s[i]) : map("c_goonum", c.get(0), "c_goonam", c.get(1), "c_standard", c.get(2), "c_unit", c.get(3), "c_price",
					c.get(4), "c_conseqno", no, "c_songooflg", "N", "c_contractnum", contractnum);
			r.put("c_qty", q[i]);
			r.put("c_splnum", s[i]);
			// Lines are grouped by their target order number, keeping first-seen order.
			if (!orders.containsKey(m[i]))
				orders.put(m[i], new ArrayList());
			orders.get(m[i]).add(r);
		}
		for (String num : orders.keySet()) {
			// An order's supplier is taken from its first line.
			String spl = (String) ((Map) orders.get(num).get(0)).get("c_splnum");
			// Each order is created in its own transaction, so orders created before a failing one
			// stay.
			create(t, map("c_manunum", num, "c_billtype", "S", "c_status", "1", "c_contractnum", contractnum, "c_splnum", spl, "c_splnam", PayDb.one(t,
					"select c_splnam from tba_splcod where c_splnum=?", spl), "c_billdate", today(), "c_operator", hm.get("usrnam"), "c_usr_id", hm.get("usr_id")),
					orders.get(num));
		}
		// Returns 1 whenever no exception occurred.
		return 1;
	}

	public int addPurchaseBySplnums(HashMap hm) {
		return purchase(hm, (String) hm.get("contractnum"));
	}

	public int addPurchaseByGoonums(HashMap hm) {
		return purchase(hm, "");
	}

	//grid1的新行：行号,选择,合同行,配件标志N,模块各列(取自values)，各附加值
	static ArrayList row(String no, String conseqno, List mc, Map values) {
		// Row layout matches LEAD, the module columns and PICS, with '0' in the select box and N
		// as part flag; the row id is no.
		ArrayList r = new ArrayList(Arrays.asList(no, "0", conseqno, "N"));
		for (Object n : mc)
			r.add(values.get(n));
		for (String n : PICS)
			r.add(values.get("c_" + n));
		return r;
	}

	//所选货品(goonums为'a','b')的新行，接在页面已有的行strXMLCell之后；有合同时带合同行号
	public StringBuffer getPurchaseForXMLByGoonums(String tenantID, String usr_id, String modNum, String splnum, String gesnum, String goonums,
			String cursys, String language, String clsnum, StringBuffer strXMLCell, String contractnum) {
		List mc = modCols(tenantID, modNum);
		ArrayList rows = new ArrayList();
		// With a contract, the line number of the goods' first contract line is attached; the row
		// id is left empty.
		for (String g : split(goonums))
			rows.add(row("", Utils.nullToSpace(contractnum).equals("") ? "" : getSeqnoByContruct(tenantID, g, contractnum), mc, goods(tenantID, g, splnum)));
		// Inserting strXMLCell right after </head> puts the page's existing rows before the new
		// ones.
		return PayDb.xml(grid("grid1", concat(LEAD, mc), rows, PICS).replace("</head>", "</head>" + Utils.nullToSpace(strXMLCell)));
	}

	//Excel的各行(模块T0115_xls各列的值)为grid1的行，行号从first起；表中没有的值取自货品
	static StringBuffer excel(String tenantID, String splnum, ArrayList list, int first) {
		ArrayList xc = new ArrayList();
		// Spreadsheet columns are the displayed columns of T0115_xls in c_qryord order; each
		// spreadsheet row lists its values in this order.
		for (Object o : new ModSesBean().getColPrpViaModNum(tenantID, "T0115_xls", "c_qryord", "", " and isnull(c_dsplbl,'')='Y' ", ""))
			xc.add(PayDb.at((List) o, 12).toLowerCase());
		List mc = modCols(tenantID, "T0115_edit");
		ArrayList rows = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			List l = (List) list.get(i);
			// Goods data for the row's goods number is loaded first. Spreadsheet values then
			// replace it, as many as both the column list and the row have.
			LinkedHashMap v = goods(tenantID, PayDb.at(l, xc.indexOf("c_goonum")), splnum);
			for (int j = 0; j < xc.size() && j < l.size(); j++)
				v.put(xc.get(j), l.get(j));
			// Rows are numbered from first; the row layout follows the columns of T0115_edit.
			rows.add(row(String.valueOf(first + i), "", mc, v));
		}
		return PayDb.xml(grid("grid1", concat(LEAD, mc), rows, PICS));
	}

	public StringBuffer getT0115XMLByGoonumsFG(String tenantID, String splnum, String gesnum, ArrayList list, String clsnum) {
		return excel(tenantID, splnum, list, 1);
	}

	//追加在订单c_manunum已有的行之后
	public StringBuffer getT0115XMLByGoonumsZJ(String tenantID, String splnum, String gesnum, ArrayList list, String clsnum, String c_manunum) {
		// Numbering continues after the order's highest line number.
		return excel(tenantID, splnum, list, 1 + Utils.emptyStrToInteger(PayDb.one(tenantID, "select max(c_lineno) from " + D + " where c_mununum=?", c_manunum)));
	}

	//货品BOM(tbn_matdemmar)的子件为grid2的行：序号,母件,子件,品名,规格,单位,单位用量,数量,备注
	public StringBuffer getseleqdBom(String tenantID, String modNum, String goonums, String seqnos) {
		ArrayList p = new ArrayList();
		// Standard and unit are left empty; the child's unit quantity fills both unit quantity and
		// quantity.
		ArrayList rows = PayDb.rows(tenantID, "select '',b.c_motgoocod,b.c_songoocod,g.c_goonam,'','',b.c_unitqty,b.c_unitqty,'' from tbn_matdemmar b"
				+ " left join tba_goocod g on g.c_goonum=b.c_songoocod where b.c_motgoocod in (" + PayDb.in(split(goonums), p) + ") order by b.c_motgoocod,"
				+ "b.c_songoocod", 9, p.toArray());
		// Rows are numbered from 1 in parent, then child, order.
		for (int i = 0; i < rows.size(); i++)
			((List) rows.get(i)).set(0, String.valueOf(i + 1));
		return PayDb.xml(grid("grid2", concat(new String[] { "seqno" }, Arrays.asList(BOM)), rows, null));
	}

	//采购统计(有效的采购订单，日期含两端)：依key分组的名称、单数、数量、金额、本币金额
	static StringBuffer stat(String tenantID, String key, String name, String join, String bdate, String edate, String cursys, String[][] more) {
		ArrayList p = new ArrayList();
		// Blank dates default to wide bounds so every order falls inside; the end day is included.
		p.add(Utils.nullToDefault(PayDb.v(bdate), "1900-01-01"));
		p.add(Utils.nullToDefault(PayDb.v(edate), "3000-01-01"));
		String w = " where h.c_billtype='S' and h.c_status<>'0' and h.c_billdate>=? and h.c_billdate<dateadd(day,1,cast(? as datetime))";
		for (String[] x : more)
			if (PayDb.v(x[1]) != null) {
				w += " and " + x[0];
				// Conditions ending in like ? get their value wrapped in % signs; other values are
				// bound trimmed.
				p.add(x[0].endsWith("like ?") ? like(x[1]) : x[1].trim());
			}
		if (PayDb.v(cursys) != null) {
			w += " and h.c_cursys=?";
			p.add(cursys.trim());
		}
		// Groups by key, with null grouped as ''. The name is the max within a group, each order
		// is counted once, and the local amount uses each line's header rate, as in save.
		return PayDb.list(tenantID, "isnull(" + key + ",'') as num,max(" + name + ") as nam,count(distinct h.c_manunum) as orders,sum(isnull(d.c_qty,0)) as qty,"
				+ "sum(isnull(d.c_amt,0)) as amt,sum(isnull(d.c_amt,0)*(case when isnull(h.c_cursys,'') in ('','RMB','CNY') then 1 else isnull(h.c_exrate,1) end))"
				+ " as rmbamt", " from " + D + " d join " + H + " h on h.c_manunum=d.c_mununum" + join + w + " group by isnull(" + key + ",'') order by 1", 0, 1,
				p.toArray());
	}

	static String yearStart() {
		// Gives January 1 of the current year in yyyy-01-01 form; the init methods pair it with
		// today.
		return Calendar.getInstance().get(Calendar.YEAR) + "-01-01";
	}

	/**
	 * Used when no extra conditions apply.
	 */
	static final String[][] NONE = {};

	public StringBuffer initsupperStockCollectStatForXML(String tenantID, String usr_id) {
		return getsupperStockCollectStatForXML(tenantID, yearStart(), today(), "", "", usr_id, "");
	}

	//依供应商
	public StringBuffer getsupperStockCollectStatForXML(String tenantID, String bdate, String edate, String stfnum, String cursys, String usr_id,
			String stfcod) {
		// stfnum filters on the header's buyer, c_exenum.
		return stat(tenantID, "h.c_splnum", "h.c_splnam", "", bdate, edate, cursys, new String[][] { { "h.c_exenum=?", stfnum } });
	}

	public StringBuffer initOperatStockCollectStatForXML(String tenantID, String usr_id) {
		return getOperatStockCollectStatForXML(tenantID, yearStart(), today(), "", usr_id, "");
	}

	//依采购员
	public StringBuffer getOperatStockCollectStatForXML(String tenantID, String bdate, String edate, String cursys, String usr_id, String stfcod) {
		return stat(tenantID, "h.c_exenum", "h.c_operator", "", bdate, edate, cursys, NONE);
	}

	//依采购员的部门
	public StringBuffer getOperatDptCollectStatForXML(String tenantID, String bdate, String edate, String cursys, String usr_id, String stfcod) {
		// Groups by the buyer's department through ta_stfcod and ta_dptcod; orders without one
		// fall into the '' group.
		return stat(tenantID, "s.c_dptnum", "dp.c_dptnam", " left join ta_stfcod s on s.c_stfnum=h.c_exenum left join ta_dptcod dp on dp.c_dptcod=s.c_dptnum",
				bdate, edate, cursys, NONE);
	}

	public StringBuffer initGoodsStockCollectStatForXML(String tenantID, String usr_id, String type) {
		return getGoodsStockCollectStatForXML(tenantID, yearStart(), today(), "", "", "", "", usr_id, "", type, "", "");
	}

	//依货品
	public StringBuffer getGoodsStockCollectStatForXML(String tenantID, String bdate, String edate, String stfnum, String splnum, String clsnum,
			String cursys, String usr_id, String stfcod, String type, String goonam, String goonum) {
		return stat(tenantID, "d.c_goonum", "d.c_goonam", "", bdate, edate, cursys, new String[][] { { "h.c_exenum=?", stfnum }, { "h.c_splnum=?", splnum },
				{ "d.c_clsnum=?", clsnum }, { "d.c_goonam like ?", goonam }, { "d.c_goonum=?", goonum } });
	}

	//跟单员的工作量：单数、行数、金额
	public String getWorkloadByClerk(HashMap hm) {
		ArrayList p = new ArrayList();
		// salenum is used as the buyer filter; cancelled orders are excluded.
		String w = where(p, "S", "c_billdate", (String) hm.get("bdate"), (String) hm.get("edate"), "", "", "", "", "", (String) hm.get("salenum"), "", "")
				+ " and h.c_status<>'0'";
		if (PayDb.v(hm.get("depnum")) != null) {
			// depnum is matched as a prefix of the buyer's department number.
			w += " and exists (select 1 from ta_stfcod s where s.c_stfnum=h.c_exenum and s.c_dptnum like ?)";
			p.add(PayDb.v(hm.get("depnum")) + "%");
		}
		if (PayDb.v(hm.get("search")) != null) {
			w += " and h.c_followman like ?";
			p.add(like((String) hm.get("search")));
		}
		// linecount adds up each order's line count. Rows are grouped by follow-up clerk, with
		// null grouped as ''.
		return PayDb.list((String) hm.get("tenantID"), "isnull(h.c_followman,'') as followman,count(*) as orders,sum((select count(*) from " + D
				+ " d where d.c_mununum=h.c_manunum)) as linecount,sum(isnull(h.c_amt,0)) as amt", " from " + H + " h" + w + " group by isnull(h.c_followman,'')"
				+ " order by 1", Utils.emptyStrToInteger((String) hm.get("pageCount")), Math.max(1, Utils.emptyStrToInteger((String) hm.get("pageIndex"))),
				p.toArray()).toString();
	}

	//邮件条件：日期(发出或收到)、员工stfnum的用户
	static String mailWhere(ArrayList p, String bdate, String edate, String stfnum) {
		// Blank dates default to wide bounds. A mail's date is its send date, else its receive
		// date, and the end day is included.
		p.add(Utils.nullToDefault(PayDb.v(bdate), "1900-01-01"));
		p.add(Utils.nullToDefault(PayDb.v(edate), "3000-01-01"));
		String w = " where isnull(c_senddate,c_recdate)>=? and isnull(c_senddate,c_recdate)<dateadd(day,1,cast(? as datetime))";
		if (PayDb.v(stfnum) != null) {
			// stfnum keeps only mails of users linked to that staff number.
			w += " and c_user in (select c_id from ts_usr where c_stf_id=?)";
			p.add(stfnum.trim());
		}
		return w;
	}

	//各用户的邮件数：发出的(c_direct为1或OUT)与收到的
	public String getWorkloadByMial(HashMap hm) {
		ArrayList p = new ArrayList();
		String w = mailWhere(p, (String) hm.get("bdate"), (String) hm.get("edate"), (String) hm.get("stfnum"));
		if (PayDb.v(hm.get("name")) != null) {
			w += " and c_user like ?";
			p.add(like((String) hm.get("name")));
		}
		// c_direct 1 or OUT counts as sent; anything else, null included, counts as received.
		return PayDb.list((String) hm.get("tenantID"), "c_user,sum(case when isnull(c_direct,'') in ('1','OUT') then 1 else 0 end) as sent,"
				+ "sum(case when isnull(c_direct,'') in ('1','OUT') then 0 else 1 end) as received", " from ts_mail" + w + " group by c_user order by c_user", 0, 1,
				p.toArray()).toString();
	}

	//员工(未指定时为操作员)的邮件
	public StringBuffer getSearchMail(String tenantID, String bdate, String edate, String usr_id, String stfnum, int pageCount, int pageIndex,
			String usrnam, String opernum) {
		ArrayList p = new ArrayList();
		// A blank staff number falls back to opernum.
		return PayDb.list(tenantID, "c_id,c_user,c_subject,c_from,c_mailadd,c_gesnum,c_direct,isnull(c_senddate,c_recdate) as maildate", " from ts_mail"
				+ mailWhere(p, bdate, edate, Utils.nullToDefault(PayDb.v(stfnum), opernum)) + " order by c_id desc", pageCount, pageIndex, p.toArray());
	}

	//该类客户(类别为空时全部)中建档日期在期间的
	public StringBuffer getSearchClient(String tenantID, String bdate, String edate, String usr_id, String gestyp, int pageCount, int pageIndex,
			String usrnam, String opernum) {
		ArrayList p = new ArrayList();
		// Dates are bound as given, without the defaults mailWhere applies. A client with no setup
		// date falls before any real start date.
		p.add(bdate);
		p.add(edate);
		String w = " where isnull(c_setgesdat,'1900-01-01')>=? and isnull(c_setgesdat,'1900-01-01')<dateadd(day,1,cast(? as datetime))";
		if (PayDb.v(gestyp) != null) {
			w += " and c_gestyp=?";
			p.add(gestyp.trim());
		}
		return PayDb.list(tenantID, "c_gesnum,c_gesnam,c_gestyp,c_geslev,c_eml,c_setgesdat", " from tba_gescod" + w + " order by c_gesnum", pageCount,
				pageIndex, p.toArray());
	}

	//{total, rows:[{列名:值}]}：当页的行
	static HashMap rows(String tenantID, String cols, String fromWhere, int pageCount, int pageIndex, Object... p) {
		// Column names come from PayDb.names(cols). The whole result is read and paged in Java, so
		// total is the full count.
		String[] names = PayDb.names(cols);
		ArrayList al = PayDb.rows(tenantID, "select " + cols + fromWhere, names.length, p);
		ArrayList rows = new ArrayList();
		for (Object o : PayDb.page(al, pageCount, pageIndex)) {
			LinkedHashMap r = new LinkedHashMap();
			for (int i = 0; i < names.length; i++)
				r.put(names[i], val(((List) o).get(i)));
			rows.add(r);
		}
		HashMap hm = new HashMap();
		hm.put("total", al.size());
		hm.put("rows", rows);
		return hm;
	}

	static String jsonRows(String tenantID, String cols, String fromWhere, Object... p) {
		// Returns only the rows array, with 0 and 1 as the paging values, as elsewhere.
		return new JSONArray((List) rows(tenantID, cols, fromWhere, 0, 1, p).get("rows")).toString();
	}

	//货品被占用(预留)的明细
	public String getOccqtyDetail(String tenantID, String usr_id, String goonum) {
		return jsonRows(tenantID, "c_drawoutindnum as billnum,c_wahnum as wahnum,c_qty as qty", " from tbs_stockbook where c_goonum=? order by c_drawoutindnum",
				goonum);
	}

	//货品在途(有效采购订单未入库)的明细
	public String getUntqtyDetail(String tenantID, String usr_id, String goonum) {
		// In-transit quantity covers lines of purchase orders in status 1, 2 or 3 whose ordered
		// quantity exceeds received; the leave date falls back to the header's.
		return jsonRows(tenantID, "d.c_mununum as manunum,h.c_splnam as splnam,isnull(d.c_leavedate,h.c_leavedate) as leavedate,d.c_qty as qty," + INQTY
				+ " as inqty,isnull(d.c_qty,0)-" + INQTY + " as untqty", " from " + D + " d join " + H + " h on h.c_manunum=d.c_mununum where h.c_billtype='S'"
						+ " and h.c_status in ('1','2','3') and d.c_goonum=? and isnull(d.c_qty,0)>" + INQTY + " order by d.c_mununum", goonum);
	}

	//货品各仓库(名称含wahnam)的库存、占用与可用数
	public String getGomqtyDetail(String tenantID, String usr_id, String goonum, String wahnam, String type) {
		// Available quantity is stock minus reserved quantity per warehouse. A blank wahnam
		// matches every warehouse, named or not.
		return jsonRows(tenantID, "s.c_wahnum as wahnum,w.c_wahnam as wahnam,s.c_qty as qty,isnull(s.c_disqty,0) as disqty,isnull(s.c_qty,0)-isnull(s.c_disqty,0)"
				+ " as canqty", " from tbs_stock s left join tbs_wahset w on w.c_wahnum=s.c_wahnum where s.c_goonum=? and isnull(w.c_wahnam,'') like ?"
						+ " order by s.c_wahnum", goonum, "%" + Utils.nullToSpace(wahnam).trim() + "%");
	}

	//供应商的联系人：TotalRecord各行为 供应商,联系人,主联系人标志,办公电话,家庭电话,手机
	public HashMap getSplconman(String tenantID, String splnum) {
		HashMap hm = new HashMap();
		hm.put("TotalRecord", PayDb.rows(tenantID, "select c_splnum,c_conman,c_primrk,c_offtel,c_homtel,c_conmbl from tba_splconman where c_splnum=?", 6,
				splnum));
		return hm;
	}

	//可用库存不够合同中该货品的数量：1，否则0
	public String checkStock(HashMap<String, Object> parm) {
		// Compares the contract's total for the goods with the available quantity summed over all
		// warehouses; equal amounts give 0.
		return PayDb.one(null, "select case when isnull((select sum(c_qty) from tbt_salecontractd where c_contractnum=? and c_goonum=?),0)>isnull((select"
				+ " sum(isnull(c_qty,0)-isnull(c_disqty,0)) from tbs_stock where c_goonum=?),0) then '1' else '0' end", parm.get("contractnum"), parm.get("goonum"),
				parm.get("goonum"));
	}

	//订单各货品在供应商处的保质期都不早于交货日期：Y，否则为这些货号
	public String judgePreservation(HashMap hs) {
		String s = "";
		// Finds goods whose useful life at the header's supplier is earlier than the line's leave
		// date, else the header's, else now.
		for (Object o : PayDb.rows((String) hs.get("tenantID"), "select distinct d.c_goonum from " + D + " d join " + H + " h on h.c_manunum=d.c_mununum"
				+ " join tba_splgoocod g on g.c_goonum=d.c_goonum and g.c_splcod=h.c_splnum where d.c_mununum=? and g.c_usefullife<isnull(d.c_leavedate,"
				+ "isnull(h.c_leavedate,getdate()))", 1, hs.get("manunum")))
			s += (s.equals("") ? "" : ",") + PayDb.at((List) o, 0);
		// Goods numbers are joined by commas; with none, the answer is Y.
		return s.equals("") ? "Y" : s;
	}

	//附件：表头的文件名及各行的
	public HashMap getFiles(String manunum) {
		HashMap hm = new HashMap();
		hm.put("manunum", Utils.nullToSpace(manunum));
		hm.put("filename", PayDb.one(null, "select c_filename from " + H + " where c_manunum=?", manunum));
		// Only lines with a file name are listed, in line order.
		hm.put("files", rows(null, "c_lineno as lineno,c_goonum as goonum,c_filename as filename,c_filename_path as path", " from " + D + " where c_mununum=?"
				+ " and isnull(c_filename,'')<>'' order by c_lineno", 0, 1, manunum).get("rows"));
		return hm;
	}

	//原厂货期明细：json为{total, rows}
	public HashMap getProductSchDetail(HashMap hm) {
		ArrayList p = new ArrayList();
		String w = where(p, "S", "c_billdate", (String) hm.get("obdate"), (String) hm.get("oedate"), (String) hm.get("splnam"), (String) hm.get("splnum"),
				"", (String) hm.get("status"), "", "", (String) hm.get("search"), "");
		String[][] c = { { "isnull(d.c_leavedate,h.c_leavedate)>=?", (String) hm.get("jqbdate") },
				{ "isnull(d.c_leavedate,h.c_leavedate)<dateadd(day,1,cast(? as datetime))", (String) hm.get("jqedate") }, { "h.c_gesnam like ?", like((String) hm.get("gesnam")) },
				{ "h.c_gesnum=?", (String) hm.get("gesnum") }, { "h.c_manunum like ?", like((String) hm.get("manunum")) } };
		for (String[] x : c)
			if (PayDb.v(x[1]) != null) {
				w += " and " + x[0];
				p.add(x[1].trim());
			}
		// goostat Y lists lines that have a factory date; any other non-blank value lists those
		// without one.
		if (PayDb.v(hm.get("goostat")) != null)
			w += " and d.c_schdate is" + (hm.get("goostat").equals("Y") ? " not" : "") + " null";
		HashMap out = new HashMap();
		out.put("json", rows((String) hm.get("tenantID"), "d.c_mununum as manunum,d.c_lineno as lineno,h.c_gesnam as gesnam,h.c_splnam as splnam,d.c_goonum"
				+ " as goonum,d.c_goonam as goonam,d.c_qty as qty,isnull(d.c_leavedate,h.c_leavedate) as leavedate,d.c_schdate as schdate,d.c_schqty as schqty,"
				+ "d.c_schremark as schremark,h.c_status as status", " from " + D + " d join " + H + " h on h.c_manunum=d.c_mununum" + w
				+ " order by d.c_mununum desc,d.c_lineno", Utils.emptyStrToInteger((String) hm.get("pageCount")), Math.max(1, Utils.emptyStrToInteger((String) hm
						.get("pageIndex"))), p.toArray()));
		return out;
	}

	//各记录为 单号,行号,原厂货期,数量,备注
	public boolean doUpdProductSchDetail(HashMap hm) {
		for (Object o : (List) hm.get("data")) {
			List l = (List) o;
			// Each record is order, line, date, quantity and remark. Date and quantity go through
			// PayDb.v; the remark is stored as given.
			PayDb.exec(null, "update " + D + " set c_schdate=?,c_schqty=?,c_schremark=? where c_mununum=? and c_lineno=?", PayDb.v(PayDb.at(l, 2)),
					PayDb.v(PayDb.at(l, 3)), PayDb.at(l, 4), PayDb.at(l, 0), PayDb.at(l, 1));
		}
		return true;
	}

	//用户的标记点(文本)
	public boolean setPoints(String tenantID, String usr_id, String data) {
		// Stored as the user setting T0115POINTS, which getPoints reads back.
		new OptSesEJBBean().setOptUsrSet(tenantID, usr_id, "T0115POINTS", data);
		return true;
	}

	public String getPoints(String tenantID, String usr_id) {
		return Utils.nullToSpace(new OptSesEJBBean().getOptUsrSet(tenantID, usr_id, "T0115POINTS"));
	}

	//合同行合并入采购单cpno(为空时取消)：行存在时true
	public boolean setSalecontractDcgflag(String contractnum, String goonum, String seqno, String cpno) {
		// An empty goonum matches any goods, because the ?='' test passes.
		if (PayDb.one(null, "select count(*) from tbt_salecontractd where c_contractnum=? and cast(c_seqno as varchar(50))=? and (?='' or c_goonum=?)",
				contractnum, seqno, goonum, goonum).equals("0"))
			return false;
		// Stored as a tracking value with an empty order number and column c_dcgflag; the value is
		// cpno.
		upsert(null, "tbt_ordertrack", new String[] { "c_contractnum", "c_manunum", "c_seqno", "c_colnum" }, new Object[] { contractnum, "", seqno, "c_dcgflag" },
				map("c_value", cpno));
		return true;
	}

	//订单各行的扫描码：单号-行号
	public void manufacturedErcode(HashMap<String, String> pra) {
		PayDb.exec(pra.get("tenantID"), "update " + D + " set c_ercode=c_mununum+'-'+cast(c_lineno as varchar(20)) where c_mununum=? and isnull(c_ercode,'')=''",
				pra.get("mununum"));
	}

	//供应商的货品报价(货号以proNum开头)
	public Object getSplaskPriceByStyleDom(String tenantID, String usr_id, String stfnum, String proNum, String splNum, String type) {
		ArrayList p = new ArrayList();
		// The goods number is matched as a prefix; splNum adds an exact supplier filter.
		p.add(Utils.nullToSpace(proNum).trim() + "%");
		String w = " where c_goonum like ?";
		if (PayDb.v(splNum) != null) {
			w += " and c_splcod=?";
			p.add(splNum.trim());
		}
		return PayDb.list(tenantID, "c_goonum,c_splcod,c_splgoonum,c_goonam,c_standard,c_unit,c_moq,c_price,c_largeqprice,c_usefullife", " from tba_splgoocod"
				+ w + " order by c_goonum,c_splcod", 0, 1, p.toArray());
	}
}

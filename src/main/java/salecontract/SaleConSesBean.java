/*
 * Reads and writes sales contracts and their related bills along two paths. Single statements go
 * straight through PayDb. Multi-table saves open a DBManipulation1, run every delete and insert on
 * it, commit, and on any error roll back and rethrow through fail. Page XML is driven by modCols:
 * colnums gives the column keys, head the grid header, select the matching SQL list and rowsXML
 * the rows, so all four must walk one column order. Saving reverses that, mapping submitted cells
 * back to table columns by the same module order and the column lists HEAD, LINE and BOM.
 */
package salecontract;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.ModSesBean;
import enterepknl.MsgSesEJBBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.ejb.EJBException;

import org.json.JSONArray;

import payment.PayDb;
import trade.baseinfo.TradeDocumentsPlan;

/**
 * Sales contracts (tbt_salecontracth and its lines, parts, fees, cost calculation, receipt plan), their approval (contractflow),
 * the goods pickers that build contract lines, pre-contract budgets and purchase invoice notices. Grids follow the open columns of
 * their module (ts_moddspqry): a row's first cell is its line number, the second the select box, then one cell per column.
 */
public class SaleConSesBean {
	/**
	 * Shared by every instance, and fail writes through it before throwing.
	 */
	static Logger log = new Logger();

	/**
	 * Passed to getColPrpViaModNum so only columns whose open flag is Y or 1 come back. A null or
	 * any other flag hides the column from every grid and every save here.
	 */
	private static final String OPEN = " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') ";
	//表头json中可保存的列(合同表单的其它项由SaleContracthBean带来)
	static final List HEAD = Arrays.asList(("c_gesnum,c_compnum,c_subdate,c_gesnam,c_connam,c_gesord,c_clsnum,c_quotnum,c_sampordernum,c_cursys,"
			+ "c_exchangerate,c_amt,c_stfnum,c_stfnam,c_dptnum,c_usr_id,c_shipport,c_aimport,c_shipdate,c_priceterms,c_ex2,c_ex3,c_ex4,c_ex5,c_filename").split(","));
	//合同货物行(tbt_salecontractd)中模块列可对应的列
	static final List LINE = Arrays.asList(("c_goonum,c_goonam,c_gooengname,c_standard,c_unit,c_qty,c_price,c_amt,c_remark,c_splnum,c_splnam,"
			+ "c_splgoonum,c_gesgoonum,c_clsnum,c_packmode,c_packqty,c_boxqty,c_netweight,c_grossweight,c_cubage,c_purprice,c_hscod,c_ex1,c_ex2,c_ex3").split(","));
	//配件行(tbt_salecontractbom)中模块列可对应的列
	static final List BOM = Arrays.asList("c_goonum,c_goonam,c_standard,c_unit,c_unitqty,c_qty,c_price,c_amt,c_splnum,c_splnam,c_remark".split(","));
	//货物行的图片等附加值(userdata)
	static final String[] PICS = { "packpic", "filename_path", "filename", "picmark", "picmarkc", "pic", "pic_path" };
	//费用grid5的行：运费、保险费、其它费用、自定义费用1-5，及c_ex6..c_ex35
	static final String[] FEES = { "c_shipfee", "c_insurefee", "c_otherfee", "c_customfees1", "c_customfees2", "c_customfees3", "c_customfees4",
			"c_customfees5" };

	//数据bean的各字段：列名c_加小写字段名→值
	static LinkedHashMap fields(Object bean) {
		// Reads every field declared in the bean's own class, private ones included but not
		// inherited ones. The LinkedHashMap keeps the order in which reflection returns them. A
		// field planAmt becomes key c_planamt, and null values stay null.
		LinkedHashMap hm = new LinkedHashMap();
		try {
			for (Field f : bean.getClass().getDeclaredFields()) {
				f.setAccessible(true);
				hm.put("c_" + f.getName().toLowerCase(), f.get(bean));
			}
		} catch (IllegalAccessException e) {
			// An access failure is wrapped so callers see the same EJBException type as for other
			// errors.
			throw new EJBException(e);
		}
		return hm;
	}

	//'a','b' 或 a,b 形式的编号串→编号列表
	static ArrayList nums(String s) {
		// " 'A', B ,'O''K',," gives [A, B, O'K]. Each piece is trimmed, a quoted piece loses its
		// outer quotes and has doubled quotes halved, and empty pieces are dropped. A lone ' is
		// kept because of the length check.
		ArrayList al = new ArrayList();
		for (String n : Utils.nullToSpace(s).split(",")) {
			n = n.trim();
			if (n.startsWith("'") && n.endsWith("'") && n.length() > 1)
				n = n.substring(1, n.length() - 1).replace("''", "'");
			if (!n.equals(""))
				al.add(n);
		}
		return al;
	}

	//模块的启用列(getColPrpViaModNum的行：2名称,3显示,12列编号,15输入类型,16数据类型,18宽度,21英文名)
	static ArrayList modCols(String tenantID, String modNum, String clsnum) {
		// Columns come sorted by c_qryord and limited to open ones, and a non-blank clsnum narrows
		// them to one goods class. Callers read fixed positions of each row, so the index list
		// above must match what getColPrpViaModNum returns.
		return new ModSesBean().getColPrpViaModNum(tenantID, modNum, "c_qryord", "", OPEN, Utils.nullToSpace(clsnum));
	}

	static ArrayList colnums(ArrayList cols) {
		// Position 12 of each column row is the column number. The result keeps modCols order,
		// which is the order of the data cells in every grid and save here.
		ArrayList al = new ArrayList();
		for (int i = 0; i < cols.size(); i++)
			al.add(PayDb.at((List) cols.get(i), 12));
		return al;
	}

	//grid表头：行号、选择，再各启用列
	static String head(ArrayList cols) {
		// Every grid built with this head starts with a hidden seqno column and a check box
		// column. That is why rowsXML writes the id again and a 0 before the data cells when lead
		// is on.
		return head(cols, "<column type=\"ro\" hideFlag=\"true\" id=\"seqno\">seqno</column><column type=\"ch\" hideFlag=\"false\" id=\"chk\">选择</column>");
	}

	//grid表头：lead各列，再各启用列
	static String head(ArrayList cols, String lead) {
		StringBuffer sb = new StringBuffer("<head>" + lead);
		// Pairs of input type code and grid type. The inner loop keeps the last match, and a code
		// not in the list stays "ed", so input type D gives calendar.
		String[] typ = { "T", "txt", "C", "ch", "D", "calendar", "I", "img", "S", "co", "E", "ed" };
		for (int i = 0; i < cols.size(); i++) {
			List c = (List) cols.get(i);
			String t = "ed";
			for (int k = 0; k < typ.length; k += 2)
				t = typ[k].equals(PayDb.at(c, 15)) ? typ[k + 1] : t;
			// A column is visible only when position 3 is exactly Y. Data type N sorts as int and
			// anything else as str, and the width falls back to 100 through Utils.nullToDefault.
			sb.append("<column type=\"" + t + "\" hideFlag=\"" + (PayDb.at(c, 3).equals("Y") ? "false" : "true") + "\" id=\"" + PayDb.at(c, 12)
					+ "\" sort=\"" + (PayDb.at(c, 16).equals("N") ? "int" : "str") + "\" width=\"" + Utils.nullToDefault(PayDb.at(c, 18), "100") + "\">"
					+ Utils.specialCharForXml(PayDb.at(c, 2)) + "</column>");
		}
		return sb.append("</head>").toString();
	}

	//select列表：cols中allowed有的列取表中值(前加别名a)，其它为''
	static String select(List cols, List allowed, String a) {
		// Emits one SQL item per module column so that result positions line up with the grid.
		// Columns the table lacks become '' placeholders, so cols [c_goonum, c_foo] with LINE and
		// alias "d." give ",d.c_goonum,''".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cols.size(); i++)
			sb.append(allowed.contains(cols.get(i)) ? "," + a + cols.get(i) : ",''");
		return sb.toString();
	}

	//grid行：id为第一列，格为第一列、空的选择格、其后n格；其余各列依次为userdata(名字取自names)
	static String rowsXML(List rows, int n, String[] names) {
		return rowsXML(rows, n, names, true);
	}

	//lead为false时没有前两格
	static String rowsXML(List rows, int n, String[] names, boolean lead) {
		// Each row is read by position: index 0 is the id, 1 to n are cells, and the next
		// names.length values are userdata. The query behind it must therefore select 1 + n +
		// names.length columns in that order. With n 3 and PICS it reads indexes 0 to 10.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < rows.size(); i++) {
			List r = (List) rows.get(i);
			// With lead the id is repeated as the first cell and the check box cell is set to 0,
			// matching head's first two columns. Without lead only the n data cells are written.
			sb.append("<row id=\"" + Utils.specialCharForXml(PayDb.at(r, 0)) + "\">" + (lead ? "<cell>" + Utils.specialCharForXml(PayDb.at(r, 0)) + "</cell><cell>0</cell>" : ""));
			for (int j = 1; j <= n; j++)
				sb.append("<cell>" + Utils.specialCharForXml(PayDb.at(r, j)) + "</cell>");
			for (int j = 0; names != null && j < names.length; j++)
				sb.append("<userdata name=\"" + names[j] + "\">" + Utils.specialCharForXml(PayDb.at(r, n + 1 + j)) + "</userdata>");
			sb.append("</row>");
		}
		return sb.toString();
	}

	/**
	 * head and rows are already XML, so nothing is escaped here.
	 */
	static String grid(String name, String head, String rows) {
		return "<metadata category=\"grid\"><rows name=\"" + name + "\">" + head + rows + "</rows></metadata>";
	}

	static String item(String name, Object value) {
		// The value is turned from null into empty and trimmed before it is escaped.
		return "<item name=\"" + name + "\">" + Utils.specialCharForXml(Utils.nullToSpace(value).trim()) + "</item>";
	}

	//日期值(零点)只取日期
	static String day(Object v) {
		String s = Utils.nullToSpace(v).trim();
		// A value whose time is 00:00:00, optionally followed by .0, is cut to its first ten
		// characters. Any other time or format passes through unchanged.
		return s.matches("\\d{4}-\\d\\d-\\d\\d 00:00:00(\\.0)?") ? s.substring(0, 10) : s;
	}

	//表单：各列名为item名
	static String form(String name, String[] cols, List row) {
		StringBuffer sb = new StringBuffer("<metadata category=\"form\" name=\"" + name + "\">");
		// Names and values are matched by position, and each value is passed through day and item.
		for (int i = 0; i < cols.length; i++)
			sb.append(item(cols[i], day(PayDb.at(row, i))));
		return sb.append("</metadata>").toString();
	}

	//分页列表：setting与grid1(表头为各列名)
	static StringBuffer page(String cols, List rows, int pageCount, int pageIndex) {
		// allCount is the size of the whole list, while only the slice returned by PayDb.page goes
		// into grid1.
		return PayDb.xml("<setting><item name=\"pageCount\">" + pageCount + "</item><item name=\"pageIndex\">" + pageIndex
				+ "</item><item name=\"allCount\">" + rows.size() + "</item></setting>", PayDb.grid("grid1", cols, PayDb.page(rows, pageCount, pageIndex)));
	}

	//and 列 op ? (值为空时不加)
	static String and(String col, String op, Object value, ArrayList p) {
		// The value is always bound as a parameter. Only col and op reach the SQL text, so both
		// must be fixed strings in code.
		if (PayDb.v(value) == null)
			return "";
		// A like value is trimmed and wrapped in %, so " ab " becomes "%ab%". The parameter is
		// added to p in the same call that emits its ?, which keeps chained calls in placeholder
		// order.
		p.add(op.equals("like") ? "%" + value.toString().trim() + "%" : value.toString().trim());
		return " and " + col + " " + op + " ?";
	}

	static void fail(String method, String strSql, Exception e) {
		// Logs the method name together with the statement or key that was given, then always
		// throws. An EJBException passes through as it is. Any other exception is wrapped in a
		// message made of the time, code 01 and its own message.
		log.writeLog("ERROR", "", "", "SaleConSesBean", method, strSql);
		throw e instanceof EJBException ? (EJBException) e : new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
	}

	//insert table (cols) values (?...)：值为空串的存为null
	static void insert(DBManipulation1 db, String table, Map values) throws Exception {
		// Columns come in the map's iteration order, which is insertion order for the
		// LinkedHashMaps passed here. Each value goes through PayDb.v before it is bound.
		String cols = "", q = "";
		ArrayList p = new ArrayList();
		for (Object k : values.keySet()) {
			cols += (cols.equals("") ? "" : ",") + k;
			q += (q.equals("") ? "" : ",") + "?";
			p.add(PayDb.v(values.get(k)));
		}
		db.execUpdate("insert into " + table + " (" + cols + ") values (" + q + ")", p.toArray());
	}

	//合同表头：json(hmp)中HEAD的列与SaleContracthBean各字段
	static LinkedHashMap headValues(HashMap hmp, SaleContracthBean bean) {
		// Only HEAD keys that are present in hmp are copied, so a key that was not sent is left
		// out of the insert or update rather than set to null. Bean fields are put last and
		// overwrite any key with the same name.
		LinkedHashMap hm = new LinkedHashMap();
		for (int i = 0; i < HEAD.size(); i++)
			if (hmp != null && hmp.containsKey(HEAD.get(i)))
				hm.put(HEAD.get(i), hmp.get(HEAD.get(i)));
		if (bean != null)
			hm.putAll(fields(bean));
		return hm;
	}

	//保存合同的明细：货物行v、收款计划v1、配件v2、grid6行v3、grid7行v7、费用与成本核算；之后按货物行重算金额合计
	static void saveDetails(DBManipulation1 db, String tenantID, String modNum, String num, SaleCostcalculatorData cost, Vector v, Vector v1,
			Vector v2, Vector v3, Vector v7) throws Exception {
		// Each part runs only when its vector is non-null. A null vector leaves those rows as
		// stored, while an empty vector deletes them all. Every statement uses the caller's db, so
		// its commit or rollback covers the whole set. cols is the module order of grid1's data
		// cells.
		ArrayList cols = colnums(modCols(tenantID, modNum, ""));
		if (v != null) {
			db.execUpdate("delete from tbt_salecontractd where c_contractnum = ?", num);
			for (int i = 0; i < v.size(); i++) {
				List lst = (List) v.get(i);
				// A row of 14 values gives c 5: data cells at indexes 2 to 4, userdata at 5 to 11,
				// the quote number at 12 and the line number at 13.
				int c = lst.size() - 9; //格数：行id,格1..c-1,7个userdata,报价单号,格0
				LinkedHashMap hm = new LinkedHashMap();
				hm.put("c_contractnum", num);
				// A submitted line number made only of digits is kept. Otherwise the row's 1-based
				// position is used, so a blank number on the third row becomes 3.
				hm.put("c_seqno", PayDb.at(lst, c + 8).matches("\\d+") ? PayDb.at(lst, c + 8) : String.valueOf(i + 1));
				// Only module columns that are also listed in LINE are written, and the j + 2
				// offset skips the id cell and the check box cell.
				for (int j = 0; j < cols.size() && j + 2 < c; j++)
					if (LINE.contains(cols.get(j)))
						hm.put(cols.get(j), lst.get(j + 2));
				for (int j = 0; j < PICS.length; j++)
					hm.put("c_" + PICS[j], lst.get(c + j));
				hm.put("c_quotnum", lst.get(c + 7));
				// The amount is derived only when it is blank and both the quantity and price
				// columns are open. Qty 12 at price 2.5 gives "30.0", the double's text form.
				if (PayDb.v(hm.get("c_amt")) == null && hm.containsKey("c_qty") && hm.containsKey("c_price"))
					hm.put("c_amt", String.valueOf(PayDb.num(hm.get("c_qty")) * PayDb.num(hm.get("c_price"))));
				insert(db, "tbt_salecontractd", hm);
			}
			// The header amount becomes the sum of the line amounts, but only when the contract
			// has at least one line. Saving an empty goods list therefore keeps the previous
			// header amount.
			db.execUpdate("update tbt_salecontracth set c_amt = (select sum(isnull(c_amt,0)) from tbt_salecontractd d where d.c_contractnum = ?) "
					+ "where c_contractnum = ? and exists (select 1 from tbt_salecontractd d where d.c_contractnum = ?)", num, num, num);
		}
		// Runs on every save, whether lines were sent or not. RMB, CNY, blank or null currency
		// uses rate 1, and any other currency uses the stored exchange rate, or 1 when it is null.
		// Amount 100 at rate 6.5 gives 650.
		db.execUpdate("update tbt_salecontracth set c_rmbamt = isnull(c_amt,0) * (case when isnull(c_cursys,'RMB') in ('RMB','CNY','') then 1 "
				+ "else isnull(c_exchangerate,1) end) where c_contractnum = ?", num);
		if (v1 != null) {
			db.execUpdate("delete from tbt_plangather where c_contractnum = ?", num);
			for (int i = 0; i < v1.size(); i++) {
				// Each plan object is read by reflection, so its field names decide the columns. A
				// non-numeric seqno is replaced by the row position, and c_status is reset to N on
				// every save.
				LinkedHashMap hm = fields(v1.get(i));
				hm.put("c_contractnum", num);
				hm.put("c_seqno", Utils.nullToSpace(hm.get("c_seqno")).matches("\\d+") ? hm.get("c_seqno") : String.valueOf(i + 1));
				hm.put("c_status", "N");
				insert(db, "tbt_plangather", hm);
			}
		}
		if (v2 != null) {
			// Part columns always come from module T0105_edit_songoo, whatever modNum is.
			ArrayList bc = colnums(modCols(tenantID, "T0105_edit_songoo", ""));
			db.execUpdate("delete from tbt_salecontractbom where c_contractnum = ?", num);
			for (int i = 0; i < v2.size(); i++) {
				List lst = (List) v2.get(i);
				// A row of 10 values gives c 8: module cells 0 to 4, picture at 5, picture path at
				// 6, 7 unread, parent line number at 8 and parent goods number at 9.
				int c = lst.size() - 2; //格数：格3..c-1,图片,图片路径,合同号,格0(所属行号),格2(所属货号)
				LinkedHashMap hm = new LinkedHashMap();
				hm.put("c_contractnum", num);
				// A parent line number that is not all digits is stored as null.
				hm.put("c_faseqno", PayDb.at(lst, c).matches("\\d+") ? PayDb.at(lst, c) : null);
				hm.put("c_fagoonum", lst.get(c + 1));
				// Part line numbers are always rebuilt from position.
				hm.put("c_seqno", String.valueOf(i + 1));
				for (int j = 0; j < bc.size() && j + 3 < c; j++)
					if (BOM.contains(bc.get(j)))
						hm.put(bc.get(j), lst.get(j));
				hm.put("c_pic", lst.get(c - 3));
				hm.put("c_pic_path", lst.get(c - 2));
				insert(db, "tbt_salecontractbom", hm);
			}
		}
		// grid6 rows take their type from value 2 and their data from value 3 onward, while grid7
		// rows are taken from value 0.
		saveGrid(db, num, "6", v3, 3);
		// addNewContractNew passes null for v7, so a new contract never writes grid7 rows.
		saveGrid(db, num, "7", v7, 0);
		if (cost != null) {
			LinkedHashMap hm = fields(cost);
			// c_type is removed from the map and put back, defaulting to C. The delete and the
			// insert use the same type, and the column is written last.
			String type = Utils.nullToDefault((String) hm.remove("c_type"), "C");
			// Delete and then insert leaves exactly one calculation row for this bill and type.
			db.execUpdate("delete from tbt_salecostcalculator where c_billno = ? and c_type = ?", num, type);
			hm.put("c_billno", num);
			hm.put("c_type", type);
			insert(db, "tbt_salecostcalculator", hm);
		}
	}

	//单据的费用行(c_ex6..c_ex35)，没有时加一行
	static void feeRow(DBManipulation1 db, String num, String type) throws Exception {
		// Inserts only when no row exists for this bill and type, so calling it twice is harmless
		// and a following update always finds a row.
		if (db.execSQL("select 1 from tbt_salecontracthfee where c_billno = ? and c_type = ?", 1, num, type).isEmpty())
			db.execUpdate("insert into tbt_salecontracthfee (c_billno, c_type) values (?, ?)", num, type);
	}

	//grid6/grid7的行(从第from个值起为各格)存入tbt_salecontractgrid
	static void saveGrid(DBManipulation1 db, String num, String grid, Vector v, int from) throws Exception {
		if (v == null)
			return;
		// Replaces every row of this grid for the bill, and line numbers restart at 1.
		db.execUpdate("delete from tbt_salecontractgrid where c_billno = ? and c_grid = ?", num, grid);
		for (int i = 0; i < v.size(); i++) {
			List lst = (List) v.get(i);
			LinkedHashMap hm = new LinkedHashMap();
			hm.put("c_billno", num);
			hm.put("c_grid", grid);
			hm.put("c_seqno", String.valueOf(i + 1));
			// Only the from-3 layout carries a type, read from value 2. The other layout stores an
			// empty type.
			hm.put("c_type", from == 3 ? lst.get(2) : "");
			// At most ten values are saved, into c_ex1 to c_ex10. With from 3 and 15 values,
			// values 3 to 12 are saved and the rest are dropped.
			for (int j = from; j < lst.size() && j - from < 10; j++)
				hm.put("c_ex" + (j - from + 1), lst.get(j));
			insert(db, "tbt_salecontractgrid", hm);
		}
	}

	/**
	 * Creates a contract in one transaction: the header with status 1 and the template ID from hm,
	 * then the details, then an empty fee row of type C. The number is taken from hmp's billNo and
	 * is not generated here. The document plan is added after the commit and only when a signing
	 * date was sent, so an error there cannot undo the saved contract.
	 */
	public void addNewContractNew(String tenantID, String modNum, SaleContracthBean saleContracthBean, SaleCostcalculatorData costcalculatorData,
			Vector v, Vector v1, Vector v2, Vector v3, HashMap hm, HashMap hmp) {
		DBManipulation1 dbManipulation = null;
		String num = Utils.nullToSpace(hmp.get("billNo")).trim();
		try {
			// The connection is opened with read-uncommitted isolation.
			dbManipulation = new DBManipulation1("usr", DBManipulation1.TRANSACTION_READ_UNCOMMITTED);
			LinkedHashMap head = headValues(hmp, saleContracthBean);
			head.put("c_contractnum", num);
			head.put("c_status", "1");
			head.put("c_contemp", hm == null ? null : hm.get("conTempID"));
			insert(dbManipulation, "tbt_salecontracth", head);
			saveDetails(dbManipulation, tenantID, modNum, num, costcalculatorData, v, v1, v2, v3, null);
			feeRow(dbManipulation, num, "C");
			dbManipulation.commit();
		} catch (Exception e) {
			// Rollback and disconnect errors are swallowed so that fail reports the original
			// exception. If the constructor itself failed, dbManipulation is null and these calls
			// throw into their empty catch blocks.
			try { dbManipulation.rollback(); } catch (Exception ex) { }
			fail("addNewContractNew", num, e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
		if (PayDb.v(hmp.get("c_subdate")) != null)
			new TradeDocumentsPlan().addPlan(tenantID, num, "C");
	}

	//修改保存(变更已审批的合同时，之后由doAudit回到新建状态)
	public void doUpdByContractNew(String tenantID, String modNum, SaleContracthBean saleContracthBean, SaleCostcalculatorData costcalculatorData,
			Vector v, Vector v1, Vector v2, Vector v3, HashMap hm, Vector v7, HashMap hmp, String usr_id) {
		// Updates the header from the same key set an insert would use. A key that was not sent
		// keeps its stored value, and a key that was sent is bound through PayDb.v. The details
		// passed in are then replaced, c_status is not touched, and everything commits together.
		DBManipulation1 dbManipulation = null;
		String num = Utils.nullToSpace(hmp.get("billNo")).trim();
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", DBManipulation1.TRANSACTION_READ_UNCOMMITTED);
			LinkedHashMap head = headValues(hmp, saleContracthBean);
			ArrayList p = new ArrayList();
			// The SET list follows the map order, and the contract number is bound last for the
			// where clause.
			for (Object k : head.keySet()) {
				strSql += (strSql.equals("") ? "" : ",") + k + " = ?";
				p.add(PayDb.v(head.get(k)));
			}
			p.add(num);
			strSql = "update tbt_salecontracth set " + strSql + " where c_contractnum = ?";
			dbManipulation.execUpdate(strSql, p.toArray());
			saveDetails(dbManipulation, tenantID, modNum, num, costcalculatorData, v, v1, v2, v3, v7);
			dbManipulation.commit();
		} catch (Exception e) {
			try { dbManipulation.rollback(); } catch (Exception ex) { }
			// strSql holds the update statement once it has been built, so the log shows it. A
			// failure before that point logs an empty string.
			fail("doUpdByContractNew", strSql, e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//合同表头的全部列
	static final String HALL = "c_contractnum,c_status,c_rmbamt,c_retamt,c_flownum,c_tacheseqno,c_createdate,c_subadd,c_sidemark,c_mark,c_remark,c_ex1,"
			+ "c_packterms,c_checkterms,c_inseterms,c_tranterms,c_payterms,c_claimterms,c_qualityterms,c_consiterms,c_exprterms,c_customterms1,"
			+ "c_customterms2,c_customterms3,c_customterms4,c_customterms5,c_shipfee,c_insurefee,c_otherfee,c_customfees1,c_customfees2,c_customfees3,"
			+ "c_customfees4,c_customfees5," + String.join(",", HEAD);
	/**
	 * Term columns without their c_ prefix. contractXML adds the prefix to read the header and
	 * uses the bare name as the item name.
	 */
	static final String[] ARTICLE = { "packterms", "checkterms", "inseterms", "tranterms", "payterms", "claimterms", "qualityterms", "consiterms",
			"exprterms", "customterms1", "customterms2", "customterms3", "customterms4", "customterms5" };
	/**
	 * Module whose open columns c_ex6 to c_ex35 define the extra fees. feeRows reads it and
	 * addFeeRow adds to it.
	 */
	static final String FEEMOD = "T0105_fee";

	//列名→值
	static HashMap zip(String cols, List row) {
		// Any alias up to the last dot is dropped from the key, so h.c_amt becomes c_amt. A null
		// row maps every key to an empty string, which callers rely on for missing records.
		HashMap hm = new HashMap();
		String[] c = cols.split(",");
		for (int i = 0; i < c.length; i++)
			hm.put(c[i].replaceAll(".*\\.", ""), row == null ? "" : PayDb.at(row, i));
		return hm;
	}

	static HashMap head(String tenantID, String num) {
		// The column count comes from HALL itself, so adding a column to HALL or HEAD widens the
		// query and the map together.
		return zip(HALL, PayDb.row(tenantID, "select " + HALL + " from tbt_salecontracth where c_contractnum = ?", HALL.split(",").length, num));
	}

	//合同货物行：行号、模块各列、图片等userdata
	static ArrayList lineRows(String tenantID, List cols, String num) {
		// Width is cols.size() + 8: the line number, one value per module column, then the seven
		// picture values that rowsXML reads as PICS.
		return PayDb.rows(tenantID, "select c_seqno" + select(cols, LINE, "") + ",c_packpic,c_filename_path,c_filename,c_picmark,c_picmarkc,c_pic,c_pic_path"
				+ " from tbt_salecontractd where c_contractnum = ? order by c_seqno", cols.size() + 8, num);
	}

	//合同编辑页：表头(plu-form)、条款(article-form)、成本核算(cost-form)、其它(other-form)；grid1货物、grid2收款计划、grid3配件、grid5费用、grid6、grid7
	static StringBuffer contractXML(String tenantID, String modNum, HashMap h, List lines, String num, String page) {
		// h maps column names to values. The new-contract methods pass partial maps, and any key
		// they leave out prints an empty item.
		ArrayList cols = modCols(tenantID, modNum, "");
		StringBuffer sb = new StringBuffer("<metadata category=\"page\">" + page + "</metadata><metadata category=\"form\" name=\"plu-form\">");
		// plu-form lists the status and flow fields plus every HEAD column, each passed through
		// day to drop a midnight time.
		String[] plu = ("c_contractnum,c_status,c_rmbamt,c_retamt,c_flownum,c_tacheseqno," + String.join(",", HEAD)).split(",");
		for (int i = 0; i < plu.length; i++)
			sb.append(item(plu[i], day(h.get(plu[i]))));
		sb.append("</metadata><metadata category=\"form\" name=\"article-form\">");
		for (int i = 0; i < ARTICLE.length; i++)
			sb.append(item(ARTICLE[i], h.get("c_" + ARTICLE[i])));
		sb.append("</metadata><metadata category=\"form\" name=\"other-form\">" + item("billdate", day(h.get("c_createdate")))
				+ item("subadd", h.get("c_subadd")) + item("sidemark", h.get("c_sidemark")) + item("mark", h.get("c_mark")) + item("remark", h.get("c_remark"))
				+ item("ex1", h.get("c_ex1")) + "</metadata><metadata category=\"form\" name=\"cost-form\">");
		// Only the type C calculation row is read for the contract page.
		List cost = PayDb.row(tenantID, "select " + COST + " from tbt_salecostcalculator where c_billno = ? and c_type = 'C'", COSTN.length, num);
		for (int i = 0; i < COSTN.length; i++)
			sb.append(item(COSTN[i], PayDb.at(cost, i)));
		sb.append("</metadata>").append(grid("grid1", head(cols), rowsXML(lines, cols.size(), PICS)));
		// Receipt plan rows hold the id and five cells with no userdata. The status is the last
		// cell.
		sb.append(grid("grid2", "", rowsXML(PayDb.rows(tenantID, "select c_seqno,c_gathertype,dateformat(c_plandate,'YYYY-MM-DD'),c_planamt,c_remark,"
				+ "c_status from tbt_plangather where c_contractnum = ? order by c_seqno", 6, num), 5, null)));
		ArrayList bc = modCols(tenantID, "T0105_edit_songoo", "");
		// c_seqno is selected twice: the first copy is the row id and the second the visible
		// sequence cell, placed after the parent line number. Width bc.size() + 6 is the id, three
		// lead values, the module columns and two picture values, and rowsXML runs without lead
		// cells.
		ArrayList bom = PayDb.rows(tenantID, "select c_seqno,c_faseqno,c_seqno,c_fagoonum" + select(colnums(bc), BOM, "") + ",c_pic,c_pic_path"
				+ " from tbt_salecontractbom where c_contractnum = ? order by c_seqno", bc.size() + 6, num);
		sb.append(grid("grid3", head(bc, "<column type=\"ro\" hideFlag=\"true\" id=\"faseqno\">faseqno</column><column type=\"ro\" hideFlag=\"false\" id=\"seqno\">"
				+ "序号</column><column type=\"ro\" hideFlag=\"true\" id=\"fagoonum\">fagoonum</column>"), rowsXML(bom, bc.size() + 3, new String[] { "pic", "pic_path" }, false)));
		// Fee rows are read for type C.
		sb.append(grid("grid5", "", feeRows(tenantID, h, num, "C")));
		String g = "select c_seqno,c_ex1,c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10 from tbt_salecontractgrid where c_billno = ? and c_grid = ? order by c_seqno";
		// grid6 shows six of the ten stored values with lead cells, and grid7 shows all ten
		// without them.
		sb.append(grid("grid6", "", rowsXML(PayDb.rows(tenantID, g, 11, num, "6"), 6, null)));
		sb.append(grid("grid7", "", rowsXML(PayDb.rows(tenantID, g, 11, num, "7"), 10, null, false)));
		return PayDb.xml(sb);
	}

	//费用行(grid5)：id为列名，格为列名、费用名、金额；固定费用取自表头，c_ex6..c_ex35为模块T0105_fee中设了的费用
	static String feeRows(String tenantID, Map h, String num, String type) {
		// The eight fixed fees always appear in FEES order, and their values come from the header
		// map, blank when it has none.
		String[] names = { "运费", "保险费", "其它费用", "自定义费用1", "自定义费用2", "自定义费用3", "自定义费用4", "自定义费用5" };
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < FEES.length; i++)
			sb.append("<row id=\"" + FEES[i] + "\"><cell>" + FEES[i] + "</cell><cell>" + names[i] + "</cell><cell>" + Utils.nullToSpace(h.get(FEES[i]))
					+ "</cell></row>");
		ArrayList ex = modCols(tenantID, FEEMOD, "");
		for (int i = 0; i < ex.size(); i++) {
			String col = PayDb.at((List) ex.get(i), 12);
			// Only module columns c_ex6 to c_ex35 become rows; the pattern accepts 6 to 9, 10 to
			// 29 and 30 to 35. Each matching fee runs its own query on the fee table.
			if (col.matches("c_ex([6-9]|[12]\\d|3[0-5])"))
				sb.append("<row id=\"" + col + "\"><cell>" + col + "</cell><cell>" + Utils.specialCharForXml(PayDb.at((List) ex.get(i), 2)) + "</cell><cell>"
						+ PayDb.one(tenantID, "select " + col + " from tbt_salecontracthfee where c_billno = ? and c_type = ?", num, type) + "</cell></row>");
		}
		return sb.toString();
	}

	//成本核算：字段名、合同页cost-form的项名与列
	static final String[] COSTF, COSTN;
	/**
	 * All three are built once from SaleCostcalculatorData's declared fields, so they share one
	 * order: COSTF the field names, COSTN the form item names and COST the matching columns.
	 * Adding or moving a field there changes the SELECT, the form and preXML's positions together.
	 */
	static final String COST;
	static {
		ArrayList f = new ArrayList(), n = new ArrayList(), c = new ArrayList();
		for (Field d : SaleCostcalculatorData.class.getDeclaredFields()) {
			String s = d.getName();
			// The type field is left out because it selects which row is used rather than being
			// shown.
			if (s.equals("type"))
				continue;
			f.add(s);
			// Item names get a bc_ prefix except remark fields, and two amounts use names with a
			// capital S, so managefeeamt becomes bc_managefeeSamt.
			n.add(s.startsWith("remark") ? s : s.equals("managefeeamt") ? "bc_managefeeSamt" : s.equals("sinosurefeeamt") ? "bc_sinosurefeeSamt" : "bc_" + s);
			// The column is c_ plus the lowercased field name, the same rule fields() applies when
			// saving.
			c.add("c_" + s.toLowerCase());
		}
		COSTF = (String[]) f.toArray(new String[0]);
		COSTN = (String[]) n.toArray(new String[0]);
		COST = String.join(",", c);
	}

	/**
	 * Loads an existing contract for editing. The header map and the goods lines go through
	 * contractXML, and the flow values are echoed back unchanged as page items.
	 */
	public StringBuffer getOneContract(String tenantID, String modNum, String contractnum, String usr_id, String usrnam, String flowcode,
			String tacheseqno, String flownum) {
		String page = item("flowcode", flowcode) + item("tacheseqno", tacheseqno) + item("flownum", flownum) + item("usr_id", usr_id) + item("usrnam", usrnam);
		return contractXML(tenantID, modNum, head(tenantID, contractnum), lineRows(tenantID, colnums(modCols(tenantID, modNum, "")), contractnum), contractnum,
				page);
	}

	//新合同：取下一个合同号，签订日为今天，业务员为本人；有报价单号时带出报价单号
	public StringBuffer addOneNewContract(HashMap hm) {
		// Nothing is written here. getBillNum("Contract") puts C before the next number from
		// BillNum, and the goods grid starts empty.
		String tenantID = (String) hm.get("tenantID");
		HashMap h = new HashMap();
		h.put("c_contractnum", getBillNum("Contract"));
		h.put("c_status", "1");
		h.put("c_subdate", PayDb.today());
		h.put("c_createdate", PayDb.today());
		h.put("c_usr_id", hm.get("usr_id"));
		h.put("c_stfnum", hm.get("stfcod"));
		// The staff name is looked up by staff code, and a blank code queries with an empty
		// string.
		h.put("c_stfnam", PayDb.one(tenantID, "select c_stfnam from ta_stfcod where c_stfnum = ?", Utils.nullToSpace(hm.get("stfcod"))));
		h.put("c_quotnum", hm.get("quotnum"));
		return contractXML(tenantID, (String) hm.get("modNum"), h, new ArrayList(), "", item("usr_id", hm.get("usr_id")) + item("usrnam", hm.get("usrnam")));
	}

	//由报价单开合同：报价单号与货物行
	public StringBuffer getOneQuoteNew(String tenantID, String modNum, String quotnum, String usr_id) {
		HashMap h = new HashMap();
		// The quote number is set only when that quote exists. Lines are read either way, so an
		// unknown number gives no lines.
		if (!PayDb.one(tenantID, "select c_quotnum from tbt_quotationh where c_quotnum = ?", quotnum).equals(""))
			h.put("c_quotnum", quotnum);
		h.put("c_subdate", PayDb.today());
		List cols = colnums(modCols(tenantID, modNum, ""));
		// c_hscod is taken out of a copy of LINE, so an open HS code column is filled with ''
		// instead of being read from the quote lines.
		List q = new ArrayList(LINE);
		q.remove("c_hscod");
		// Blanks in the first, fourth and fifth picture slots keep each row at cols.size() + 8
		// values.
		ArrayList lines = PayDb.rows(tenantID, "select c_seqno" + select(cols, q, "") + ",'',c_filename_path,c_filename,'','',c_pic,c_pic_path"
				+ " from tbt_quotationd where c_quotnum = ? order by c_seqno", cols.size() + 8, quotnum);
		return contractXML(tenantID, modNum, h, lines, "", item("usr_id", usr_id));
	}

	//由样品单开合同：客户、币别、汇率与货物行
	public StringBuffer getOneSampNew(String tenantID, String modNum, String sampordernum, String usr_id) {
		// zip renames by position, so the sample order's c_sampleordernum and c_exrate become the
		// contract's c_sampordernum and c_exchangerate.
		HashMap h = zip("c_sampordernum,c_gesnum,c_gesnam,c_cursys,c_exchangerate,c_quotnum", PayDb.row(tenantID, "select c_sampleordernum,c_gesnum,c_gesnam,"
				+ "c_cursys,c_exrate,c_quotnum from tbt_sampleorderh where c_sampleordernum = ?", 6, sampordernum));
		h.put("c_subdate", PayDb.today());
		List cols = colnums(modCols(tenantID, modNum, ""));
		// Only eight goods columns are copied from the sample lines, and the first five picture
		// slots are blank.
		ArrayList lines = PayDb.rows(tenantID, "select c_seqno" + select(cols, Arrays.asList("c_goonum,c_goonam,c_standard,c_unit,c_qty,c_price,c_amt,c_remark"
				.split(",")), "") + ",'','','','','',c_pic,c_pic_path from tbt_sampleorderd where c_sampleordernum = ? order by c_seqno", cols.size() + 8,
				sampordernum);
		return contractXML(tenantID, modNum, h, lines, "", item("usr_id", usr_id));
	}

	//换大类：该类别的grid1表头
	public StringBuffer getTitleColumnXML(String clsnum, String tenantID, String usr_id, String modNum) {
		// Returns only the head, narrowed to the chosen class, with no rows.
		return PayDb.xml(grid("grid1", head(modCols(tenantID, modNum, clsnum)), ""));
	}

	//合同列表(按签订日、状态、客户、货号、业务员及帮助信息查询)
	public StringBuffer getListForContractXML(HashMap ma) {
		String cols = "h.c_contractnum,dateformat(h.c_subdate,'YYYY-MM-DD') as subdate,h.c_gesnum,h.c_gesnam,h.c_cursys,h.c_amt,h.c_rmbamt,h.c_retamt,"
				+ "h.c_stfnam,h.c_status,h.c_quotnum,h.c_flownum,h.c_tacheseqno";
		ArrayList p = new ArrayList();
		// edate is made inclusive by comparing below the last millisecond of that day. When edate
		// is blank, null is passed and and adds nothing. helpmark searches five header columns and
		// helpmarkd three line columns through PayDb.like. The column id and sort order from the
		// map decide the order, with the newest signing date as the default.
		String where = " from tbt_salecontracth h where 1 = 1" + and("h.c_contractnum", "like", ma.get("contractnum"), p) + and("h.c_gesnum", "=", ma.get("gesnum"), p)
				+ and("h.c_gesnam", "like", ma.get("gesnam"), p) + and("h.c_subdate", ">=", ma.get("bdate"), p) + and("h.c_subdate", "<", PayDb.v(ma.get("edate"))
						== null ? null : ma.get("edate") + " 23:59:59.999", p) + and("h.c_status", "=", ma.get("stat"), p) + and("h.c_ex1", "like", ma.get("ex1"), p)
				+ and("h.c_stfnam", "like", ma.get("sales"), p)
				+ (PayDb.v(ma.get("goonum")) == null ? "" : " and exists (select 1 from tbt_salecontractd d where d.c_contractnum = h.c_contractnum" + and("d.c_goonum",
						"like", ma.get("goonum"), p) + ")")
				+ PayDb.like((String) ma.get("helpmark"), p, "h.c_contractnum", "h.c_gesnam", "h.c_gesnum", "h.c_stfnam", "h.c_remark")
				+ (PayDb.v(ma.get("helpmarkd")) == null ? "" : " and exists (select 1 from tbt_salecontractd d where d.c_contractnum = h.c_contractnum"
						+ PayDb.like((String) ma.get("helpmarkd"), p, "d.c_goonum", "d.c_goonam", "d.c_standard") + ")")
				+ PayDb.order((String) ma.get("colid"), (String) ma.get("strorder"), "h.c_subdate desc, h.c_contractnum desc");
		// pageCount and pageIndex must be Integer objects in the map, because the cast fails for
		// strings.
		return PayDb.list((String) ma.get("tenantID"), cols, where, (Integer) ma.get("pageCount"), (Integer) ma.get("pageIndex"), p.toArray());
	}

	//合同的货物行，分页
	public StringBuffer getListForConGrid1XML(String tenantID, String usr_id, String contractnum, int pageCount, int pageIndex, String modNum) {
		// A blank modNum falls back to T0105_edit.
		ArrayList cols = modCols(tenantID, Utils.nullToDefault(modNum, "T0105_edit"), "");
		List rows = lineRows(tenantID, colnums(cols), contractnum);
		return PayDb.xml("<setting><item name=\"pageCount\">" + pageCount + "</item><item name=\"pageIndex\">" + pageIndex + "</item><item name=\"allCount\">"
				+ rows.size() + "</item></setting>", grid("grid1", head(cols), rowsXML(PayDb.page(rows, pageCount, pageIndex), cols.size(), PICS)));
	}

	public void doCancel(String contractnum) {
		// Sets status 0 whatever the current status is.
		PayDb.exec(null, "update tbt_salecontracth set c_status = '0' where c_contractnum = ?", contractnum);
	}

	//恢复：作废的回到新建，执行结束或不执行的回到已审批
	public void doRecover(String contractnum) {
		// c_enddate is cleared in both cases. Statuses 6 and 7 go to 2, and every other status, 2
		// included, goes to 1.
		PayDb.exec(null, "update tbt_salecontracth set c_status = case when c_status in ('6','7') then '2' else '1' end, c_enddate = null"
				+ " where c_contractnum = ?", contractnum);
	}

	public void doExecEnd(String contractnum) {
		// Sets status 6 and stamps the end date whatever the current status is.
		PayDb.exec(null, "update tbt_salecontracth set c_status = '6', c_enddate = getdate() where c_contractnum = ?", contractnum);
	}

	//不执行：已审批的合同设为不执行(7)
	public String doNotperform(String tenantID, String contractnum) {
		// Returns "0" without any change unless the current status is exactly 2.
		if (!PayDb.one(tenantID, "select c_status from tbt_salecontracth where c_contractnum = ?", contractnum).equals("2"))
			return "0";
		PayDb.exec(tenantID, "update tbt_salecontracth set c_status = '7', c_enddate = getdate() where c_contractnum = ?", contractnum);
		return "1";
	}

	//删除合同及其全部明细
	public void delSalecon(String contractnum) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", DBManipulation1.TRANSACTION_READ_UNCOMMITTED);
			// Child tables are deleted first and the header last, all in one transaction. Tables
			// keyed by c_billno also filter on c_type = 'C', except tbt_salecontractgrid. The fee
			// entry becomes "delete from tbt_salecontracthfee where c_billno = ? and c_type =
			// 'C'".
			String[] t = { "tbt_salecontractd:c_contractnum", "tbt_salecontractbom:c_contractnum", "tbt_plangather:c_contractnum",
					"tbt_salecontractgrid:c_billno", "tbt_salecontracthfee:c_billno", "tbt_salecostcalculator:c_billno", "tbt_salecontracth:c_contractnum" };
			for (int i = 0; i < t.length; i++) {
				strSql = "delete from " + t[i].replace(":", " where ") + " = ?" + (t[i].contains("c_billno") && !t[i].contains("grid") ? " and c_type = 'C'" : "");
				dbManipulation.execUpdate(strSql, contractnum);
			}
			// The type C document plan is removed in the same transaction.
			dbManipulation.execUpdate("delete from tbt_tradedocuments_plan where c_billno = ? and c_billtype = 'C'", contractnum);
			dbManipulation.commit();
		} catch (Exception e) {
			try { dbManipulation.rollback(); } catch (Exception ex) { }
			fail("delSalecon", strSql, e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//送审：从环节btacheseqno起(-100为回到新建状态)；合同业务员为待办的发起人
	public void doAudit(String contractnum, String strwhere, String btacheseqno, String flownum) {
		// Only the last argument of PayDb.flow differs between submitting here (true) and passing
		// in doPass (false). The staff number is read with a separate query before the call.
		if ("-100".equals(btacheseqno)) {
			PayDb.back(null, "tbt_salecontracth", "c_contractnum", contractnum, "contractflow");
			return;
		}
		PayDb.flow(null, "tbt_salecontracth", "c_contractnum", contractnum, "contractflow", flownum, btacheseqno,
				PayDb.one(null, "select c_stfnum from tbt_salecontracth where c_contractnum = ?", contractnum), true);
	}

	public void doAudit(HashMap hm) {
		// Map form: the keys are inStrContractNum, strwhere, btacheseqno and flownum.
		doAudit((String) hm.get("inStrContractNum"), (String) hm.get("strwhere"), (String) hm.get("btacheseqno"), (String) hm.get("flownum"));
	}

	//审批通过：转到btacheseqno之后的环节，没有时审批完成(2)
	public void doPass(HashMap hm) {
		String num = (String) hm.get("inStrContractNum");
		// The tenant ID from the map goes to PayDb.flow, while the staff number is read with a
		// null tenant.
		PayDb.flow((String) hm.get("tenantID"), "tbt_salecontracth", "c_contractnum", num, "contractflow", (String) hm.get("flownum"),
				(String) hm.get("btacheseqno"), PayDb.one(null, "select c_stfnum from tbt_salecontracth where c_contractnum = ?", num), false);
	}

	//审批退回：回到新建状态
	public void doBack(String contractnum, String strwhere, String usr_id, String flownum, String appdec) {
		// Makes the same PayDb.back call as doAudit with -100.
		PayDb.back(null, "tbt_salecontracth", "c_contractnum", contractnum, "contractflow");
	}

	//合同跟踪记录
	public void addbill(String contractnum, String date, String usr_id, String title, String content) {
		// A blank date becomes today through PayDb.today. This overload takes a date, while
		// OrderTrack.addbill always uses the database time.
		PayDb.exec(null, "insert into tbt_billtrack (c_contractnum, c_usr_id, c_title, c_content, c_date) values (?, ?, ?, ?, ?)", contractnum, usr_id,
				title, content, PayDb.v(date) == null ? PayDb.today() : date);
	}

	//备注或附件(column为c_remark或c_filename)
	public void saveremark(String contractnum, String value, String column) {
		// column is placed into the SQL text, so only these two names are accepted; any other name
		// does nothing.
		if (column.equals("c_remark") || column.equals("c_filename"))
			PayDb.exec(null, "update tbt_salecontracth set " + column + " = ? where c_contractnum = ?", value, contractnum);
	}

	//合同附件：contractnum与filename(分号分隔的文件名)
	public HashMap getFiles(String contractnum) {
		HashMap hm = new HashMap();
		hm.put("contractnum", Utils.nullToSpace(contractnum));
		// contractnum is returned as given, with null turned into empty, even when no contract
		// exists.
		hm.put("filename", PayDb.one(null, "select c_filename from tbt_salecontracth where c_contractnum = ?", contractnum));
		return hm;
	}

	//合同或出运单(type S)的自定义费用c_ex6..c_ex35
	public void updSaleConFee(String billno, String value, String colnum, String type) {
		// The same c_ex6 to c_ex35 pattern as feeRows. colnum is placed into the SQL text, so the
		// check limits it to those names.
		if (!colnum.matches("c_ex([6-9]|[12]\\d|3[0-5])"))
			return;
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr");
			// feeRow makes sure a row exists, so the update below always has one to change.
			feeRow(dbManipulation, billno, type);
			dbManipulation.execUpdate("update tbt_salecontracthfee set " + colnum + " = ? where c_billno = ? and c_type = ?", PayDb.v(value), billno, type);
		} catch (Exception e) {
			fail("updSaleConFee", colnum, e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	/**
	 * Contract form: the fee type is fixed to C.
	 */
	public void updSaleConFee(String contractnum, String value, String colnum) {
		updSaleConFee(contractnum, value, colnum, "C");
	}

	/**
	 * Fee row for type C only, and nothing changes when one already exists.
	 */
	public void addSaleConFeeRow(String contractnum) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr");
			feeRow(dbManipulation, contractnum, "C");
		} catch (Exception e) {
			fail("addSaleConFeeRow", contractnum, e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//增加一个自定义费用项：模块modnum中下一个未用的c_ex6..c_ex35
	public void addFeeRow(HashMap hm) {
		// The module defaults to T0105_fee.
		String tenantID = (String) hm.get("tenantID"), modnum = Utils.nullToDefault((String) hm.get("modnum"), FEEMOD);
		for (int n = 6; n <= 35; n++) {
			// The first number from 6 to 35 that has no column setup gets one, with display flag
			// Y, open flag Y, data type N and c_qryord equal to the number. When all thirty exist,
			// nothing is added.
			if (PayDb.one(tenantID, "select count(*) from ts_moddspqry where c_modnum = ? and c_colnum = ?", modnum, "c_ex" + n).equals("0")) {
				PayDb.exec(tenantID, "insert into ts_moddspqry (c_modnum, c_colnum, c_colcurnam, c_coldftnam, c_dsplbl, c_qryord, c_openflg, c_table, c_datatyp,"
						+ " c_usrid) values (?, ?, ?, ?, 'Y', ?, 'Y', 'tbt_salecontracthfee', 'N', ?)", modnum, "c_ex" + n, "费用" + n, "费用" + n,
						String.valueOf(n), hm.get("usr_id"));
				return;
			}
		}
	}

	//货品资料中各列的取法(g货品资料、s供应商货品)；不在其中的列为空
	static final HashMap GOO = new HashMap();
	static {
		// Purchase price falls back from the supplier price to the goods reference price. Columns
		// missing from this table select '' in goods().
		String[] e = { "c_goonum", "g.c_goonum", "c_goonam", "g.c_goonam", "c_clsnum", "g.c_clsnum", "c_splnum", "g.c_splnum", "c_splnam", "g.c_splnam",
				"c_splgoonum", "g.c_splgoonum", "c_standard", "s.c_standard", "c_unit", "s.c_unit", "c_packmode", "s.c_packmode", "c_netweight",
				"s.c_netweight", "c_grossweight", "s.c_grossweight", "c_cubage", "s.c_packsize", "c_purprice", "isnull(s.c_price,g.c_refpurpri)" };
		for (int i = 0; i < e.length; i += 2)
			GOO.put(e[i], e[i + 1]);
	}

	//所选货品的行：id、lead各值、cols各列(单价为客户gesnum最近的成交价乘rate)、图片等userdata
	static ArrayList goods(String tenantID, List cols, List goonums, String lead, String gesnum, double rate, Object... leadValues) {
		// The order of p follows the SQL text. leadValues come first because lead's placeholders
		// follow g.c_goonum, each price column adds its two parameters in column order, and
		// PayDb.in adds the goods numbers last.
		ArrayList p = new ArrayList(Arrays.asList(leadValues));
		StringBuffer sb = new StringBuffer("select g.c_goonum" + lead);
		for (int i = 0; i < cols.size(); i++) {
			String e = (String) GOO.get(cols.get(i));
			if ("c_price".equals(cols.get(i))) {
				// The price is the customer's last contract price for that goods number, times
				// rate, kept to four decimals, and 0 when the customer never bought it. A last
				// price of 10 with rate 0.95 gives 9.5000.
				e = "cast(isnull((select top 1 d.c_price from tbt_salecontractd d join tbt_salecontracth h on h.c_contractnum = d.c_contractnum"
						+ " where d.c_goonum = g.c_goonum and h.c_gesnum = ? order by h.c_subdate desc),0) * ? as numeric(18,4))";
				p.add(Utils.nullToSpace(gesnum));
				// The rate is bound as a BigDecimal rounded half up to four places, so a float
				// such as 0.95f goes in as 0.9500.
				p.add(new java.math.BigDecimal(rate).setScale(4, java.math.RoundingMode.HALF_UP));
			}
			sb.append(",").append(e == null ? "''" : e);
		}
		// Five blanks, then the goods image and its path, fill the seven picture values that
		// rowsXML reads as PICS.
		sb.append(",'','','','','',g.c_gooimg,g.c_imgpathsign from tba_goocod g left join tba_splgoocod s on s.c_goonum = g.c_goonum"
				+ " and s.c_splcod = g.c_splnum where g.c_goonum in (" + PayDb.in((String[]) goonums.toArray(new String[0]), p) + ") order by g.c_goonum");
		// Width is the id, one per lead item, the columns and seven picture values. ",?,'',?"
		// splits into four pieces and so counts as three lead items.
		return PayDb.rows(tenantID, sb.toString(), 1 + (lead.equals("") ? 0 : lead.split(",").length - 1) + cols.size() + 7, p.toArray());
	}

	//行号(第一列)从start起重编
	static ArrayList renumber(ArrayList rows, int start) {
		// Overwrites index 0 of each row in place and returns the same list, so the id and the
		// first cell read start, start + 1, and so on.
		for (int i = 0; i < rows.size(); i++)
			((List) rows.get(i)).set(0, String.valueOf(start + i));
		return rows;
	}

	//合同grid1中加入所选货品：strXMLCell为已有的行
	public StringBuffer getContractForXMLByGoonums(String tenantID, String usr_id, String modNum, String splnum, String gesnum, String goonums,
			String cursys, String contractnum, String clsnum, StringBuffer strXMLCell, float agiorate) {
		ArrayList cols = modCols(tenantID, modNum, clsnum);
		String old = Utils.nullToSpace(strXMLCell);
		// Splitting the existing XML on "<row " gives the number of old rows plus one, so new rows
		// continue the numbering. Two old rows give three pieces and the new rows start at 3,
		// while an empty grid starts at 1. agiorate becomes the price rate.
		ArrayList rows = renumber(goods(tenantID, colnums(cols), nums(goonums), "", gesnum, agiorate), old.split("<row ", -1).length);
		// The old rows are copied unchanged ahead of the new ones.
		return PayDb.xml(grid("grid1", head(cols), old + rowsXML(rows, cols.size(), PICS)));
	}

	//所选货品(货号串)的行，按T0105_edit的列
	public StringBuffer getPrtGooGodSelForXMLByGoonums(String tenantID, String splnum, String gesnum, String goonums, String flg) {
		return getPrtGooGodSelForXMLByGoonums(tenantID, splnum, gesnum, goonums, flg, "", "");
	}

	public StringBuffer getPrtGooGodSelForXMLByGoonums(String tenantID, String splnum, String gesnum, String goonums, String flg, String cursys,
			String contractnum) {
		// The module is fixed to T0105_edit, with no class, no existing rows and rate 1.
		return getContractForXMLByGoonums(tenantID, "", "T0105_edit", splnum, gesnum, goonums, cursys, contractnum, "", null, 1);
	}

	//客户专属货品：单价取该客户最近的成交价，没有成交过的不列出
	public StringBuffer getSpecialPrtGooGodSelForXMLByGoonums(String tenantID, String splnum, String gesnum, String goonums, String cursys,
			String contractnum) {
		ArrayList bought = new ArrayList();
		// A goods number is kept when the customer has any contract line for it, whatever the
		// contract's status.
		for (Object g : nums(goonums))
			if (!PayDb.one(tenantID, "select count(*) from tbt_salecontractd d join tbt_salecontracth h on h.c_contractnum = d.c_contractnum"
					+ " where d.c_goonum = ? and h.c_gesnum = ?", g, gesnum).equals("0"))
				bought.add(g);
		ArrayList cols = modCols(tenantID, "T0105_edit", "");
		// Rows are numbered from 1 and priced at rate 1.
		return PayDb.xml(grid("grid1", head(cols), rowsXML(renumber(goods(tenantID, colnums(cols), bought, "", gesnum, 1), 1), cols.size(), PICS)));
	}

	//Excel导入的行(按T0105_xls模板列)转为grid1的行：Excel中有的列取Excel值，其余取货品资料；map为导入的图片(货号+pic/picmark/picmarkc)
	public StringBuffer getT0105XMLByGoonums(String tenantID, String splnum, String gesnum, List bns_list, String clsnum, String cursys,
			String contractnum, Map<String, String> map) {
		// Template columns come from module T0105_xls filtered by display flag Y, not by the open
		// flag. Their order is the order of the Excel cells.
		ArrayList xls = colnums(new ModSesBean().getColPrpViaModNum(tenantID, "T0105_xls", "c_qryord", "", " and isnull(c_dsplbl,'')='Y' ", ""));
		ArrayList cols = modCols(tenantID, "T0105_edit", clsnum);
		List cn = colnums(cols);
		ArrayList rows = new ArrayList();
		for (int i = 0; i < bns_list.size(); i++) {
			List x = (List) bns_list.get(i);
			// Without a c_goonum template column every row gets an empty goods number and no goods
			// data.
			String goonum = xls.indexOf("c_goonum") < 0 ? "" : PayDb.at(x, xls.indexOf("c_goonum"));
			ArrayList g = goods(tenantID, cn, Arrays.asList(goonum), "", gesnum, 1);
			// Unknown goods give a row of cn.size() + 8 nulls, the same width goods() returns.
			ArrayList r = g.isEmpty() ? new ArrayList(Arrays.asList(new String[cn.size() + 8])) : (ArrayList) g.get(0);
			// Excel values replace goods data column by column. The index is j + 1 because index 0
			// holds the line number.
			for (int j = 0; j < cn.size(); j++)
				if (xls.indexOf(cn.get(j)) >= 0)
					r.set(j + 1, PayDb.at(x, xls.indexOf(cn.get(j))));
			String[] pic = { "picmark", "picmarkc", "pic" };
			for (int k = 0; k < pic.length; k++)
				if (map != null && map.get(goonum + pic[k]) != null) {
					// Imported pictures go to the picmark, picmarkc and pic userdata slots, and
					// the last slot, read as pic_path, is set to "S".
					r.set(cn.size() + 4 + k, map.get(goonum + pic[k]));
					r.set(cn.size() + 7, "S");
				}
			rows.add(r);
		}
		return PayDb.xml(grid("grid1", head(cols), rowsXML(renumber(rows, 1), cols.size(), PICS)));
	}

	//Excel读入的各行(每行为各格的值)
	public StringBuffer getSelForXMLByExcel(String usr_id, String tenantID, ArrayList allList) {
		ArrayList rows = new ArrayList();
		for (int i = 0; i < allList.size(); i++) {
			ArrayList r = new ArrayList((List) allList.get(i));
			r.add(0, String.valueOf(i + 1));
			rows.add(r);
		}
		// The cell count is taken from the first row, and rows are numbered from 1 with that
		// number as the id.
		return PayDb.xml(grid("grid1", "", rowsXML(rows, rows.isEmpty() ? 0 : ((List) rows.get(0)).size() - 1, null)));
	}

	//配件行(grid3)：id、所属行号、序号、所属货号、各列、图片、图片路径
	static String partRows(ArrayList rows, int n) {
		// Removes the first five of goods()' seven picture values, leaving the image and its path
		// as the two userdata. n + 4 is just past the id, the three lead values and the n columns.
		for (int i = 0; i < rows.size(); i++)
			((List) rows.get(i)).subList(n + 4, n + 9).clear();
		return rowsXML(renumber(rows, 1), n + 3, new String[] { "pic", "pic_path" }, false);
	}

	//所选货品的配件行(grid3)：所属行号seqno、所属货号fagoonum
	public StringBuffer getContractPartForXML(String goonums, String fagoonum, String tenantID, String seqno, String modNum) {
		ArrayList cols = modCols(tenantID, modNum, "");
		// The lead values are the parent line number, an empty visible number cell and the parent
		// goods number. Only rows are sent, with no head.
		return PayDb.xml(grid("grid3", "", partRows(goods(tenantID, colnums(cols), nums(goonums), ",?,'',?", "", 1, seqno, fagoonum), cols.size())));
	}

	//所选货品(goonums与其行号seqnos，逗号分隔)的BOM(tbn_matdemmar)作为配件行
	public StringBuffer getByProductBomForXML(String goonums, String modNum, String tenantID, String seqnos, String clsnum) {
		ArrayList cols = modCols(tenantID, modNum, clsnum);
		List cn = colnums(cols);
		// Goods numbers and line numbers are paired by position, and a missing line number becomes
		// empty.
		String[] g = Utils.nullToSpace(goonums).split(","), s = Utils.nullToSpace(seqnos).split(",");
		ArrayList rows = new ArrayList();
		for (int i = 0; i < g.length; i++) {
			if (g[i].trim().equals(""))
				continue;
			// Each BOM child of the goods becomes one part row, fetched one at a time through
			// goods(). Children that are not in the goods table are skipped.
			ArrayList parts = PayDb.rows(tenantID, "select c_songoocod, c_unitqty from tbn_matdemmar where c_motgoocod = ?", 2, g[i].trim());
			for (int k = 0; k < parts.size(); k++) {
				List b = (List) parts.get(k);
				ArrayList r = goods(tenantID, cn, Arrays.asList(b.get(0)), ",?,'',?", "", 1, i < s.length ? s[i].trim() : "", g[i].trim());
				if (r.isEmpty())
					continue;
				List row = (List) r.get(0);
				// When a unit quantity column is open, the BOM unit quantity replaces it. The + 4
				// skips the id and the three lead values.
				if (cn.indexOf("c_unitqty") >= 0)
					row.set(cn.indexOf("c_unitqty") + 4, b.get(1));
				rows.add(row);
			}
		}
		return PayDb.xml(grid("grid3", head(cols, "<column type=\"ro\" hideFlag=\"true\" id=\"faseqno\">faseqno</column><column type=\"ro\" hideFlag=\"false\""
				+ " id=\"seqno\">序号</column><column type=\"ro\" hideFlag=\"true\" id=\"fagoonum\">fagoonum</column>"), partRows(rows, cn.size())));
	}

	//货号→[货号, 类别内部编号]
	public List getgoolistbygoonum(String tenantID, String goonums) {
		ArrayList p = new ArrayList();
		// PayDb.in fills p with the goods numbers from nums.
		return PayDb.rows(tenantID, "select g.c_goonum, isnull(c.c_clsinnnum,'') from tba_goocod g left join tba_goocls c on c.c_clsnum = g.c_clsnum"
				+ " where g.c_goonum in (" + PayDb.in((String[]) nums(goonums).toArray(new String[0]), p) + ")", 2, p.toArray());
	}

	//客户货号→货号(最近一次成交)
	public String getGoonumByGesgoonum(String tenantID, String gesgoonum) {
		// The most recently signed contract wins, across every customer and status.
		return PayDb.one(tenantID, "select top 1 d.c_goonum from tbt_salecontractd d join tbt_salecontracth h on h.c_contractnum = d.c_contractnum"
				+ " where d.c_gesgoonum = ? order by h.c_subdate desc", gesgoonum);
	}

	//供应商货号→货号
	public String getGoonumBySplgoonum(String tenantID, String splgoonum) {
		String g = PayDb.one(tenantID, "select top 1 c_goonum from tba_splgoocod where c_splgoonum = ?", splgoonum);
		// The supplier goods table is tried first, and the goods table only when the first lookup
		// comes back empty.
		return g.equals("") ? PayDb.one(tenantID, "select top 1 c_goonum from tba_goocod where c_splgoonum = ?", splgoonum) : g;
	}

	//专属商品：供应商报价、起订量、交期，库存量，已审批合同的数量(JSON)
	public String getSplGoodInfo(String tenantID, String goonum, String splnum) {
		List s = PayDb.row(tenantID, "select isnull(c_price,0), isnull(c_moq,0), isnull(c_periods,0) from tba_splgoocod where c_goonum = ? and c_splcod = ?",
				3, goonum, splnum);
		// A missing supplier link gives zeros through PayDb.num. The contract quantity counts only
		// contracts with status 2.
		return new org.json.JSONObject().put("goonum", goonum).put("splnum", splnum).put("price", PayDb.num(PayDb.at(s, 0))).put("moq", PayDb.num(PayDb.at(s, 1)))
				.put("periods", PayDb.num(PayDb.at(s, 2))).put("stockqty", PayDb.num(PayDb.one(tenantID, "select sum(c_qty) from tbs_stock where c_goonum = ?",
						goonum))).put("contractqty", PayDb.num(PayDb.one(tenantID, "select sum(d.c_qty) from tbt_salecontractd d join tbt_salecontracth h"
								+ " on h.c_contractnum = d.c_contractnum where d.c_goonum = ? and h.c_status = '2'", goonum))).toString();
	}

	//合同的货物行数
	public String checkProductNum(HashMap hm) {
		// The count is returned as text, so "0" means no lines.
		return PayDb.one((String) hm.get("tenantID"), "select count(*) from tbt_salecontractd where c_contractnum = ?", hm.get("contractnum"));
	}

	//选货：货品资料分页列表(类别、供应商、帮助信息、货号、品名等条件；客户专属时只列该客户成交过的)
	public StringBuffer getPrtGooGodSelForXML(String tenantID, String clsnum, String splnum, String helpmrk, String stfnum, String controlflag,
			String priceflag, String gesnum, String clsinnnum, String myPageCount, String myPageIndex, String strorder, String colid, HashMap map,
			String usr_id, String usrnam, String sergoonum, String modnum) {
		String cols = "g.c_goonum,g.c_goonam,g.c_clsnum,c.c_clsnam,g.c_splnum,g.c_splnam,g.c_splgoonum,g.c_refpurpri,g.c_gooimg";
		ArrayList p = new ArrayList();
		// Goods marked N are hidden. sergoonum and the map's goonum both filter the goods number
		// and both apply. With gesnum set, only goods that the customer has any contract line for
		// remain.
		String where = " from tba_goocod g left join tba_goocls c on c.c_clsnum = g.c_clsnum where isnull(g.c_mrk,'') <> 'N'" + and("g.c_clsnum", "=", clsnum, p)
				+ and("g.c_splnum", "=", splnum, p) + and("c.c_clsinnnum", "like", clsinnnum, p) + and("g.c_goonum", "like", sergoonum, p)
				+ and("g.c_goonum", "like", map.get("goonum"), p) + and("g.c_goonam", "like", map.get("goonam"), p)
				+ and("g.c_goonam", "like", map.get("sergooname"), p) + and("c.c_clsnam", "like", map.get("clsnam"), p)
				+ PayDb.like(helpmrk, p, "g.c_goonum", "g.c_goonam", "g.c_splgoonum", "g.c_splnam")
				+ (PayDb.v(gesnum) == null ? "" : " and exists (select 1 from tbt_salecontractd d join tbt_salecontracth h on h.c_contractnum = d.c_contractnum"
						+ " where d.c_goonum = g.c_goonum" + and("h.c_gesnum", "=", gesnum, p) + ")")
				+ PayDb.order(colid, strorder, "g.c_goonum");
		// The paging values arrive as text, and pageIndex is at least 1.
		return PayDb.list(tenantID, cols, where, Utils.emptyStrToInteger(myPageCount), Math.max(1, Utils.emptyStrToInteger(myPageIndex)), p.toArray());
	}

	//客户成交过的货品：最近成交价
	public StringBuffer getPrtGesGooGodSelForXML(String tenantID, String gesnum, String priceflag, String search) {
		String cols = "d.c_goonum,max(d.c_goonam) as goonam,max(d.c_gesgoonum) as gesgoonum,dateformat(max(h.c_subdate),'YYYY-MM-DD') as lastdate,(select top 1 x.c_price from tbt_salecontractd x"
				+ " join tbt_salecontracth y on y.c_contractnum = x.c_contractnum where x.c_goonum = d.c_goonum and y.c_gesnum = ? order by y.c_subdate desc) as price";
		ArrayList p = new ArrayList();
		p.add(Utils.nullToSpace(gesnum));
		// gesnum is bound twice: once for the price subquery in the column list and once for the
		// where clause, which comes later in the SQL text.
		p.add(Utils.nullToSpace(gesnum));
		String where = " from tbt_salecontractd d join tbt_salecontracth h on h.c_contractnum = d.c_contractnum where h.c_gesnum = ?"
				+ PayDb.like(search, p, "d.c_goonum", "d.c_goonam", "d.c_gesgoonum") + " group by d.c_goonum order by d.c_goonum";
		// pageCount 0 with pageIndex 1 is passed for the list.
		return PayDb.list(tenantID, cols, where, 0, 1, p.toArray());
	}

	//合同货物行供其它单据选择(modNum的列)
	public StringBuffer selectProductForXML(String contractnum, String billnum, String modNum, String tenantID, String usr_id) {
		ArrayList cols = modCols(tenantID, modNum, "");
		return PayDb.xml(grid("grid1", head(cols), rowsXML(lineRows(tenantID, colnums(cols), contractnum), cols.size(), PICS)));
	}

	//出运选择合同货物：数量为尚未出运的数量(不含本出运单billnum)，出完的行不列出
	public StringBuffer selectProductForXMLT0135(String contractnum, String billnum, String modNum, String tenantID, String usr_id) {
		ArrayList cols = modCols(tenantID, modNum, "");
		List cn = colnums(cols);
		// q is the line quantity minus what other shipments without status 0 already took, leaving
		// out the bill being edited. Line qty 100 with other shipments of 30 and 20 and 10 on this
		// bill gives 50.
		String q = "d.c_qty - isnull((select sum(s.c_qty) from tbt_shipmentd s join tbt_shipmenth h on h.c_shipmentnum = s.c_shipmentnum where"
				+ " s.c_contractnum = d.c_contractnum and s.c_oriseqno = cast(d.c_seqno as varchar(20)) and isnull(h.c_status,'') <> '0' and s.c_shipmentnum <> ?),0)";
		// The quantity column is swapped for q, so the grid shows the remaining amount, and each
		// swap adds one placeholder.
		String sel = select(cn, LINE, "d.").replace(",d.c_qty", "," + q);
		ArrayList p = new ArrayList();
		// Splitting sel on the billnum condition gives one more piece than it has placeholders, so
		// billnum is bound one extra time. That extra binding matches the q appended at the end of
		// the select list, and contractnum follows last for the where clause.
		for (int i = 0; i < sel.split("c_shipmentnum <> \\?", -1).length; i++)
			p.add(Utils.nullToSpace(billnum));
		p.add(contractnum);
		ArrayList rows = PayDb.rows(tenantID, "select d.c_seqno" + sel + ",d.c_packpic,d.c_filename_path,d.c_filename,d.c_picmark,d.c_picmarkc,d.c_pic,"
				+ "d.c_pic_path,(" + q + ") from tbt_salecontractd d where d.c_contractnum = ? order by d.c_seqno", cn.size() + 9, p.toArray());
		// Walks backwards so removals do not shift rows that are still to be checked. A line whose
		// remaining quantity, the last value at cn.size() + 8, is 0 or less is dropped.
		for (int i = rows.size() - 1; i >= 0; i--)
			if (PayDb.num(PayDb.at((List) rows.get(i), cn.size() + 8)) <= 0)
				rows.remove(i);
		return PayDb.xml(grid("grid1", head(cols), rowsXML(rows, cols.size(), PICS)));
	}

	//预算(成本核算)表单项名：字段名，佣金率为commisionrates
	static String[] preNames() {
		// Works on a copy of COSTF, so COSTF itself stays unchanged.
		String[] n = COSTF.clone();
		n[Arrays.asList(n).indexOf("commisionrate")] = "commisionrates";
		return n;
	}

	/**
	 * Twelve budget columns stored on the calculation row. updPreContract writes them in this
	 * order and preXML reads them in this order, ahead of the COST columns.
	 */
	static final String PRE = "c_caigoucost,c_allfeefamty,c_untreadtaxamty,c_profit,c_sprofit,c_gainfamt,c_scaigoucost,c_sallfeefamt,c_suntreadtaxamt,c_gainramt,"
			+ "c_famt,c_ramt";

	//预算编辑页：表单(编号与预算数)、成本核算(cost-form)、grid1各行(行号、货号、品名、数量、单价、金额、采购单价、采购金额)
	static StringBuffer preXML(String tenantID, String num, String type, String[] names, List values, ArrayList lines) {
		// PRE and then COST come from one row, so budget item i is column i and cost item i is
		// column 12 + i.
		List pre = PayDb.row(tenantID, "select " + PRE + "," + COST + " from tbt_salecostcalculator where c_billno = ? and c_type = ?",
				PRE.split(",").length + COSTN.length, num, type);
		// The last two names depend on type: S uses invoice names and any other type contract
		// names.
		String[] pn = ("caigou_cost,allfeeFamty,untreadtaxamty,profit,sprofit,gainf_amt,scaigou_cost,sallfeeFamt,suntreadtaxamt,gainr_amt,"
				+ (type.equals("S") ? "invoicef_amt,invoicer_amt" : "contractf_amt,contractr_amt")).split(",");
		// form1 is opened with the header values and left open, so the budget items join the same
		// form.
		StringBuffer sb = new StringBuffer(form("form1", names, values).replace("</metadata>", ""));
		for (int i = 0; i < pn.length; i++)
			sb.append(item(pn[i], pre == null && i >= 10 ? PayDb.at(values, names.length + i - 10) : PayDb.at(pre, i)));
		sb.append("</metadata><metadata category=\"form\" name=\"cost-form\">");
		String[] cn = preNames();
		for (int i = 0; i < cn.length; i++)
			sb.append(item(cn[i], PayDb.at(pre, pn.length + i)));
		sb.append("</metadata>");
		// Saved budget lines are used when any exist, otherwise the lines passed in. c_seqno is
		// selected twice because rowsXML runs without lead cells here.
		ArrayList rows = PayDb.rows(tenantID, "select c_seqno,c_seqno,c_goonum,c_goonam,c_qty,c_price,c_amt,c_purprice,c_puramt from tbt_precontractd"
				+ " where c_billno = ? and c_type = ? order by c_seqno", 9, num, type);
		return PayDb.xml(sb, grid("grid1", "", rowsXML(rows.isEmpty() ? lines : rows, 8, null, false)));
	}

	/**
	 * The purchase amount of each line is quantity times purchase price with nulls counted as 0,
	 * so qty 5 at 3.2 gives 16.
	 */
	public StringBuffer getOnePreContract(String tenantID, String modNum, String contractnum, String usr_id, String usrnam) {
		List h = PayDb.row(tenantID, "select c_contractnum,c_gesnam,c_cursys,c_exchangerate,c_amt,c_rmbamt from tbt_salecontracth where c_contractnum = ?", 6,
				contractnum);
		return preXML(tenantID, contractnum, "C", "contractnum,gesnam,cursys,exchangerate".split(","), h, PayDb.rows(tenantID, "select c_seqno,c_seqno,"
				+ "c_goonum,c_goonam,c_qty,c_price,c_amt,c_purprice,isnull(c_qty,0)*isnull(c_purprice,0) from tbt_salecontractd where c_contractnum = ?"
				+ " order by c_seqno", 9, contractnum));
	}

	/**
	 * Shipment lines carry no purchase price, so their last two cells are empty strings.
	 */
	public StringBuffer getOnePreContractByS(String tenantID, String modNum, String shipmentnum, String usr_id, String usrnam) {
		List h = PayDb.row(tenantID, "select c_contractnum,c_shipmentnum,c_gesnam,c_cursys,c_exchangerate,c_invoiceamt,c_rmbamt from tbt_shipmenth"
				+ " where c_shipmentnum = ?", 7, shipmentnum);
		return preXML(tenantID, shipmentnum, "S", "contractnum,invoicenum,gesnam,cursys,exchangerate".split(","), h, PayDb.rows(tenantID, "select c_seqno,"
				+ "c_seqno,c_goonum,c_gooname,c_qty,c_price,c_amt,'','' from tbt_shipmentd where c_shipmentnum = ? order by c_seqno", 9, shipmentnum));
	}

	//保存预算：成本核算与预算数(按核算的类型C合同/S出运单)，及各行(货号、品名、数量、单价、金额、采购单价、采购金额)
	public boolean updPreContract(String tenantID, String modNum, String usr_id, SaleCostcalculatorData costcalculatorData, Vector v, String contractnum,
			String caigou_cost, String allfeeFamty, String untreadtaxamt, String profit, String sprofit, String gainf_amt, String scaigou_cost,
			String sallfeeFamt, String suntreadtaxamt, String gainr_amt, String contractf_amt, String contractr_amt) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", DBManipulation1.TRANSACTION_READ_UNCOMMITTED);
			// Calculation and budget values go into one tbt_salecostcalculator row that replaces
			// any row for the same bill and type. The budget lines are replaced too, all in one
			// transaction.
			LinkedHashMap hm = fields(costcalculatorData);
			// The type comes from the data object and defaults to C. Both deletes and both inserts
			// use it.
			String type = Utils.nullToDefault((String) hm.remove("c_type"), "C");
			Object[] pre = { caigou_cost, allfeeFamty, untreadtaxamt, profit, sprofit, gainf_amt, scaigou_cost, sallfeeFamt, suntreadtaxamt, gainr_amt,
					contractf_amt, contractr_amt };
			String[] pc = PRE.split(",");
			// Budget values are matched to PRE columns by position, so the parameter order must
			// follow PRE.
			for (int i = 0; i < pc.length; i++)
				hm.put(pc[i], pre[i]);
			hm.put("c_billno", contractnum);
			hm.put("c_type", type);
			hm.put("c_usr_id", usr_id);
			hm.put("c_upddate", new java.sql.Timestamp(System.currentTimeMillis()));
			dbManipulation.execUpdate("delete from tbt_salecostcalculator where c_billno = ? and c_type = ?", contractnum, type);
			insert(dbManipulation, "tbt_salecostcalculator", hm);
			dbManipulation.execUpdate("delete from tbt_precontractd where c_billno = ? and c_type = ?", contractnum, type);
			for (int i = 0; v != null && i < v.size(); i++) {
				List l = (List) v.get(i);
				// Each line list holds goods number, name, quantity, price, amount, purchase price
				// and purchase amount. The numeric values go through PayDb.v, and the line number
				// is the 1-based position.
				dbManipulation.execUpdate("insert into tbt_precontractd (c_billno,c_type,c_seqno,c_goonum,c_goonam,c_qty,c_price,c_amt,c_purprice,c_puramt)"
						+ " values (?,?,?,?,?,?,?,?,?,?)", contractnum, type, i + 1, PayDb.at(l, 0), PayDb.at(l, 1), PayDb.v(PayDb.at(l, 2)),
						PayDb.v(PayDb.at(l, 3)), PayDb.v(PayDb.at(l, 4)), PayDb.v(PayDb.at(l, 5)), PayDb.v(PayDb.at(l, 6)));
			}
			dbManipulation.commit();
			return true;
		} catch (Exception e) {
			try { dbManipulation.rollback(); } catch (Exception ex) { }
			fail("updPreContract", contractnum, e);
			return false;
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//预算列表：合同(type C)或出运单(S)及其预算数
	public StringBuffer getListPreContract(String tenantID, String usr_id, String modNum, String bdate, String edate, String type, String helpmark,
			int pageCount, int pageIndex, String colid, String strorder) {
		boolean s = "S".equals(type);
		// Type S lists shipments and any other type lists contracts, each joined to its
		// calculation row of the matching type.
		String cols = (s ? "b.c_shipmentnum,dateformat(b.c_shipmentdate,'YYYY-MM-DD') as billdate,b.c_contractnum,b.c_gesnam,b.c_cursys,b.c_invoiceamt as amt,"
				: "b.c_contractnum,dateformat(b.c_subdate,'YYYY-MM-DD') as billdate,b.c_quotnum,b.c_gesnam,b.c_cursys,b.c_amt,")
				+ "b.c_rmbamt,c.c_caigoucost,c.c_allfeefamty,c.c_profit,c.c_gainramt,c.c_upddate";
		String date = s ? "b.c_shipmentdate" : "b.c_subdate";
		ArrayList p = new ArrayList();
		String where = " from " + (s ? "tbt_shipmenth" : "tbt_salecontracth") + " b left join tbt_salecostcalculator c on c.c_billno = b." + (s ? "c_shipmentnum"
				: "c_contractnum") + " and c.c_type = ? where isnull(b.c_status,'') <> '0'" + and(date, ">=", bdate, p) + and(date, "<=", edate, p)
				+ PayDb.like(helpmark, p, s ? "b.c_shipmentnum" : "b.c_contractnum", "b.c_contractnum", "b.c_gesnam") + PayDb.order(colid, strorder, date + " desc");
		// The type placeholder sits in the join, before every where filter, so it goes to the
		// front of p after the filters are built.
		p.add(0, s ? "S" : "C");
		return PayDb.list(tenantID, cols, where, pageCount, pageIndex, p.toArray());
	}

	//合同(type C)或出运单(S)的费用支付
	public StringBuffer getPayDetail(String tenantID, String modNum, String contractnum, String usr_id, String type) {
		String cols = "c_paymentbillnum,dateformat(c_applydate,'YYYY-MM-DD') as applydate,c_gatheringnam,c_cursys,c_payamt,c_rmbamt,c_paidamt,c_status,c_remark";
		// type S looks up payments by shipment number and any other type by contract number.
		// Payments with status 0 are left out.
		return PayDb.list(tenantID, cols, " from tbt_feepayment where " + ("S".equals(type) ? "c_shipmentnum" : "c_contractnum") + " = ? and isnull(c_status,'')"
				+ " <> '0' order by c_applydate", 0, 1, contractnum);
	}

	//合同的成本核算(cost-form)
	public StringBuffer getOneCostcalculator(String usr_id, String contractnum) {
		List c = PayDb.row(null, "select " + COST + " from tbt_salecostcalculator where c_billno = ? and c_type = 'C'", COSTN.length, contractnum);
		// A missing row gives a form of empty items.
		return PayDb.xml(form("cost-form", COSTN, c == null ? new ArrayList() : c));
	}

	//删除模块列的自定义公式
	public String rollbackCustomFormula(String usr_id, String tenantID, String modnum, String modnumflg, String colnum) {
		// An empty modnumflg matches rows whose flag is null or empty.
		PayDb.exec(tenantID, "delete from ts_modformula where c_modnum = ? and isnull(c_modnumflg,'') = ? and c_colnum = ?", modnum, modnumflg, colnum);
		return "1";
	}

	//采购同步：标记合同已同步给采购(采购方取合同货物时据此)，并记跟踪
	public void tongbucaigou(String contractnum, String usr_id) {
		// The flag update and the track record are two separate statements.
		PayDb.exec(null, "update tbt_salecontracth set c_tongbuflag = 'Y' where c_contractnum = ?", contractnum);
		addbill(contractnum, PayDb.today(), usr_id, "同步采购", "");
	}

	//合同的采购单(生产任务单)
	public StringBuffer getManuXML(String tenantID, String contractnum) {
		// Matches orders whose c_contractnum is exactly this number, or starts with it followed by
		// a comma, or ends with a comma followed by it.
		return PayDb.list(tenantID, "c_manunum,c_contractnum,c_status", " from tbt_manufactureh where c_contractnum = ? or c_contractnum like ? or c_contractnum"
				+ " like ? order by c_manunum", 0, 1, contractnum, contractnum + ",%", "%," + contractnum);
	}

	//通知员工(工号串objstfnums)：合同与采购单的消息
	public void callStaff(String tenantID, String objmanunums, String objstfnums, String contractnum, String msg) {
		MsgSesEJBBean msgSes = new MsgSesEJBBean();
		// Each staff number maps to a user ID through ts_usr, and staff without a user are
		// skipped.
		for (Object stf : nums(objstfnums)) {
			String usr = PayDb.one(tenantID, "select c_id from ts_usr where c_stf_id = ?", stf);
			if (!usr.equals(""))
				msgSes.msgSnd(tenantID, "L", "S", "System", usr, "合同" + Utils.nullToSpace(contractnum) + (Utils.nullToSpace(objmanunums).equals("") ? ""
						: " 采购单" + objmanunums) + "：" + msg, contractnum, objmanunums, "", "合同通知", "N");
		}
	}

	//客户的全部单据：合同(billtype C)、出运单(S)或两者
	public StringBuffer getAllBillForXML(String stfnum, String tenantID, String bdate, String edate, String billtype, String gesnum, String gesnam,
			String usr_id) {
		ArrayList p = new ArrayList();
		String sql = "";
		// billtype C gives contracts only, S gives shipments only, and anything else gives both.
		// The contract filters are added to p before the shipment filters, which matches their
		// order in the union.
		if (!"S".equals(billtype))
			sql = "select c_contractnum as billno,'C' as type,c_subdate as billdate,c_gesnam as gesnam,c_cursys as cursys,c_amt as amt,c_status as status"
					+ " from tbt_salecontracth where 1 = 1" + and("c_stfnum", "=", stfnum, p) + and("c_subdate", ">=", bdate, p) + and("c_subdate", "<=", edate, p)
					+ and("c_gesnum", "=", gesnum, p) + and("c_gesnam", "like", gesnam, p);
		if (!"C".equals(billtype))
			sql += (sql.equals("") ? "" : " union all ") + "select c_shipmentnum as billno,'S' as type,c_shipmentdate as billdate,c_gesnam as gesnam,"
					+ "c_cursys as cursys,c_invoiceamt as amt,c_status as status from tbt_shipmenth where 1 = 1" + and("c_stfnum", "=", stfnum, p)
					+ and("c_shipmentdate", ">=", bdate, p) + and("c_shipmentdate", "<=", edate, p) + and("c_gescod", "=", gesnum, p) + and("c_gesnam", "like", gesnam, p);
		String cols = "billno,type,dateformat(billdate,'YYYY-MM-DD') as billdate,gesnam,cursys,amt,status";
		// The outer select formats the date and sorts both kinds of bill together, newest first.
		return PayDb.xml(PayDb.grid("grid1", cols, PayDb.rows(tenantID, "select " + cols + " from (" + sql + ") t order by t.billdate desc", 7, p.toArray())));
	}

	//某年(月)签订的合同，type为状态(空为全部)
	public StringBuffer getExportForXML(String tenantID, String year, String month, String type) {
		ArrayList p = new ArrayList();
		// Year and month are compared through year() and month() of the signing date, and blank
		// ones add nothing.
		String where = " from tbt_salecontracth where 1 = 1" + and("year(c_subdate)", "=", year, p) + and("month(c_subdate)", "=", month, p)
				+ and("c_status", "=", type, p) + " order by c_subdate, c_contractnum";
		return PayDb.list(tenantID, "c_contractnum,dateformat(c_subdate,'YYYY-MM-DD') as subdate,c_gesnam,c_cursys,c_amt,c_rmbamt,c_retamt,c_stfnam,c_status",
				where, 0, 1, p.toArray());
	}

	//单据num到达跟踪节点node：记下日期(已有的不变)
	public String associatedNode(String tenantID, String mod_id, String usr_id, String num, String node) {
		// Uses the same whole-contract key as OrderTrack.put, but stores today's date and never
		// overwrites, so the first arrival date stays.
		if (PayDb.one(tenantID, "select count(*) from tbt_ordertrack where c_contractnum = ? and isnull(c_manunum,'') = '' and isnull(c_seqno,'') = ''"
				+ " and c_colnum = ?", num, node).equals("0"))
			PayDb.exec(tenantID, "insert into tbt_ordertrack (c_contractnum, c_manunum, c_seqno, c_colnum, c_value) values (?, '', '', ?, ?)", num, node,
					PayDb.today());
		return "1";
	}

	//毛利差额：合同的预算利润与核算利润
	public StringBuffer toListGrossprofit(String tenantID, String usr_id, String stfnum, String modNum, String bdate, String edate, String contractnum,
			String stanam, String contractStu, Integer pageCount, Integer pageIndex, String strorder, String colid) {
		// diffamt is the accounted profit minus the budget profit with nulls as 0, so 1200 and
		// 1000 give 200.
		String cols = "h.c_contractnum,dateformat(h.c_subdate,'YYYY-MM-DD') as subdate,h.c_gesnam,h.c_stfnam,h.c_cursys,h.c_amt,h.c_rmbamt,c.c_allcostamt,"
				+ "c.c_allfeesamt,c.c_profit,c.c_gainrmbamt,isnull(c.c_gainrmbamt,0)-isnull(c.c_profit,0) as diffamt,h.c_status";
		ArrayList p = new ArrayList();
		String where = " from tbt_salecontracth h left join tbt_salecostcalculator c on c.c_billno = h.c_contractnum and c.c_type = 'C' where isnull(h.c_status,'')"
				+ " <> '0'" + and("h.c_stfnum", "=", stfnum, p) + and("h.c_subdate", ">=", bdate, p) + and("h.c_subdate", "<=", edate, p)
				+ and("h.c_contractnum", "like", contractnum, p) + and("h.c_stfnam", "like", stanam, p) + and("h.c_status", "=", contractStu, p)
				+ PayDb.order(colid, strorder, "h.c_subdate desc");
		// pageCount and pageIndex are unboxed and must not be null.
		return PayDb.list(tenantID, cols, where, pageCount.intValue(), pageIndex.intValue(), p.toArray());
	}

	//客户的历史合同(不含本合同)
	public StringBuffer getConAndQuoHistory(String tenantID, String gesnam, String gesnum, String stfnum, String bdate, String edate, String helpmark,
			String modid, String usr_id, String usrnam, String contractnum) {
		ArrayList p = new ArrayList();
		// The name filter applies only when no customer number is given, and <> leaves out the
		// current contract.
		String where = " from tbt_salecontracth where isnull(c_status,'') <> '0'" + and("c_gesnum", "=", gesnum, p) + and("c_gesnam", "like", PayDb.v(gesnum) == null
				? gesnam : null, p) + and("c_stfnum", "=", stfnum, p) + and("c_subdate", ">=", bdate, p) + and("c_subdate", "<=", edate, p)
				+ and("c_contractnum", "<>", contractnum, p) + PayDb.like(helpmark, p, "c_contractnum", "c_gesnam", "c_remark") + " order by c_subdate desc";
		return PayDb.list(tenantID, "c_contractnum,'C' as type,dateformat(c_subdate,'YYYY-MM-DD') as subdate,c_gesnam,c_cursys,c_amt,c_stfnam,c_status", where, 0, 1,
				p.toArray());
	}

	//历史合同的货物行
	public StringBuffer getConAndQuoHistoryDetail(String tenantID, String modid, String billno, String usr_id) {
		return PayDb.list(tenantID, "d.c_seqno,d.c_goonum,d.c_goonam,d.c_standard,d.c_unit,d.c_qty,d.c_price,d.c_amt,h.c_cursys", " from tbt_salecontractd d join"
				+ " tbt_salecontracth h on h.c_contractnum = d.c_contractnum where d.c_contractnum = ? order by d.c_seqno", 0, 1, billno);
	}

	//取历史合同的行(行号串seqno)到本合同：按modNum的列
	public StringBuffer dogetHistoryDetail(String tenantID, String seqno, String modid, String billno, String modNum, String clsnum) {
		ArrayList cols = modCols(tenantID, Utils.nullToDefault(modNum, "T0105_edit"), clsnum);
		List cn = colnums(cols);
		ArrayList p = new ArrayList();
		// billno is added before PayDb.in fills the line numbers because its placeholder comes
		// first. The cast lets the stored numbers match the text from nums.
		p.add(billno);
		ArrayList rows = PayDb.rows(tenantID, "select c_seqno" + select(cn, LINE, "") + ",c_packpic,c_filename_path,c_filename,c_picmark,c_picmarkc,c_pic,"
				+ "c_pic_path from tbt_salecontractd where c_contractnum = ? and cast(c_seqno as varchar(20)) in (" + PayDb.in((String[]) nums(seqno).toArray(
						new String[0]), p) + ") order by c_seqno", cn.size() + 8, p.toArray());
		for (int i = 0; i < rows.size(); i++)
			((List) rows.get(i)).set(cn.size() + 7, "C");
		return PayDb.xml(grid("grid1", head(cols), rowsXML(renumber(rows, 1), cn.size(), PICS)));
	}

	//订单出运查询：合同货物行的已出运与未出运数量
	public StringBuffer searchOrderShip(HashMap hm) {
		// Only shipments whose status is not 0 count as shipped.
		String shipped = "isnull((select sum(s.c_qty) from tbt_shipmentd s join tbt_shipmenth sh on sh.c_shipmentnum = s.c_shipmentnum where s.c_contractnum ="
				+ " d.c_contractnum and s.c_oriseqno = cast(d.c_seqno as varchar(20)) and isnull(sh.c_status,'') <> '0'),0)";
		// leftqty is the quantity minus the shipped amount, so 100 with 40 shipped gives 60.
		String cols = "h.c_contractnum,dateformat(h.c_subdate,'YYYY-MM-DD') as subdate,h.c_gesnum,h.c_gesnam,h.c_stfnam,d.c_seqno,d.c_goonum,d.c_goonam,"
				+ "d.c_gesgoonum,d.c_standard,d.c_qty," + shipped + " as shipqty,d.c_qty-" + shipped + " as leftqty";
		ArrayList p = new ArrayList();
		String ship = "select 1 from tbt_shipmentd s join tbt_shipmenth sh on sh.c_shipmentnum = s.c_shipmentnum where s.c_contractnum = d.c_contractnum";
		// Filters follow their placeholders in order. The region, shipment number and export dates
		// each add an exists subquery only when given, and chk1 Y keeps only lines that are not
		// fully shipped.
		String where = " from tbt_salecontractd d join tbt_salecontracth h on h.c_contractnum = d.c_contractnum where h.c_status in ('2','6')"
				+ and("h.c_subdate", ">=", hm.get("bdate"), p) + and("h.c_subdate", "<=", hm.get("edate"), p) + and("h.c_stfnum", "=", hm.get("stfnum"), p)
				+ and("h.c_gesnam", "like", hm.get("gesnam"), p) + and("h.c_gesnum", "=", hm.get("gescod"), p) + and("d.c_goonum", "like", hm.get("productid"), p)
				+ and("h.c_contractnum", "like", hm.get("contractnum"), p) + and("d.c_standard", "like", hm.get("standard"), p)
				+ and("d.c_gesgoonum", "=", hm.get("gesgoonum"), p) + (PayDb.v(hm.get("regnum")) == null ? "" : " and exists (select 1 from tba_gescod g where"
						+ " g.c_gesnum = h.c_gesnum" + and("g.c_reg", "=", hm.get("regnum"), p) + ")")
				+ (PayDb.v(hm.get("shipmentnum")) == null ? "" : " and exists (" + ship + and("s.c_shipmentnum", "like", hm.get("shipmentnum"), p) + ")")
				+ (PayDb.v(hm.get("exportbdate")) == null && PayDb.v(hm.get("exportedate")) == null ? "" : " and exists (" + ship
						+ and("sh.c_exportdate", ">=", hm.get("exportbdate"), p) + and("sh.c_exportdate", "<=", hm.get("exportedate"), p) + ")")
				+ ("Y".equals(hm.get("chk1")) ? " and d.c_qty > " + shipped : "") + PayDb.order((String) hm.get("colid"), (String) hm.get("strorder"),
						"h.c_subdate desc, d.c_seqno");
		// pageCount and pageIndex must be Integer objects in the map.
		return PayDb.list((String) hm.get("tenantID"), cols, where, (Integer) hm.get("pageCount"), (Integer) hm.get("pageIndex"), p.toArray());
	}

	//合同编辑窗(modNum)：gridValue为各行各格的JSON数组，其列为gridColumn(逗号分隔)，按modNum的列重排
	public StringBuffer getOneContractEd(String tenantID, String usr_id, String modNum, String clsnum, String gridColumn, String gridValue) {
		ArrayList cols = modCols(tenantID, modNum, clsnum);
		// Cells are moved by column name: each module column takes the submitted value at the
		// gridColumn position with the same name, or an empty string.
		List cn = colnums(cols), from = Arrays.asList(Utils.nullToSpace(gridColumn).split(","));
		// A blank gridValue parses as an empty array.
		JSONArray ja = new JSONArray(Utils.nullToDefault(gridValue, "[]").trim());
		ArrayList rows = new ArrayList();
		for (int i = 0; i < ja.length(); i++) {
			JSONArray r = ja.getJSONArray(i);
			ArrayList row = new ArrayList();
			// A seqno column supplies the row id. Otherwise the row gets its position, starting at
			// 1.
			row.add(from.indexOf("seqno") >= 0 ? r.optString(from.indexOf("seqno")) : String.valueOf(i + 1));
			for (int j = 0; j < cn.size(); j++)
				row.add(from.indexOf(cn.get(j)) >= 0 ? r.optString(from.indexOf(cn.get(j))) : "");
			rows.add(row);
		}
		return PayDb.xml(grid("grid1", head(cols), rowsXML(rows, cn.size(), null)));
	}

	//合同货物统计(已审批、执行结束的合同)
	public StringBuffer getSalecontractStatForXML(String tenantID, String search, String usr_id, String stfnam, int pageCount, int pageIndex,
			String strorder, String colid, String bdate, String edate, String userid, String gesnum, String gesnam, String goonum, String goonam,
			String contractnum, String compnam) {
		// rmbamt applies the same currency rule as saveDetails to each line amount.
		String cols = "h.c_contractnum,dateformat(h.c_subdate,'YYYY-MM-DD') as subdate,h.c_gesnam,h.c_stfnam,d.c_goonum,d.c_goonam,d.c_unit,d.c_qty,d.c_price,"
				+ "d.c_amt,h.c_cursys,d.c_amt*(case when isnull(h.c_cursys,'RMB') in ('RMB','CNY','') then 1 else isnull(h.c_exchangerate,1) end) as rmbamt";
		ArrayList p = new ArrayList();
		String where = " from tbt_salecontractd d join tbt_salecontracth h on h.c_contractnum = d.c_contractnum left join tbt_exportincinfo e on e.c_compnum ="
				+ " h.c_compnum where h.c_status in ('2','6')" + and("h.c_subdate", ">=", bdate, p) + and("h.c_subdate", "<=", edate, p)
				+ and("h.c_stfnum", "=", userid, p) + and("h.c_gesnum", "=", gesnum, p) + and("h.c_gesnam", "like", gesnam, p) + and("d.c_goonum", "like", goonum, p)
				+ and("d.c_goonam", "like", goonam, p) + and("h.c_contractnum", "like", contractnum, p) + and("e.c_compnam", "like", compnam, p)
				+ PayDb.like(search, p, "h.c_contractnum", "h.c_gesnam", "d.c_goonum", "d.c_goonam") + PayDb.order(colid, strorder, "h.c_subdate desc, d.c_seqno");
		return PayDb.list(tenantID, cols, where, pageCount, pageIndex, p.toArray());
	}

	//合同选择器：Record为当页各行(22项，见SelContractAction)，allCount为总数
	public HashMap getAllContrForSelect(String tenantID, String syscustomId, int pageCount, int pageIndex, String contractnum, String gesnam,
			String usr_id, String gesnum) {
		ArrayList p = new ArrayList();
		// Twenty-two columns at fixed positions. The contract number fills positions 0, 1 and 3,
		// and '' fills unused slots, so the positions must not shift. syscustomId and gesnum both
		// filter the customer number.
		ArrayList rows = PayDb.rows(tenantID, "select h.c_contractnum,h.c_contractnum,isnull(h.c_gesnam,g.c_gesnam),h.c_contractnum,h.c_connam,h.c_gesnum,"
				+ "g.c_reg,'','',h.c_connam,isnull(h.c_stfnam,s.c_stfnam),h.c_stfnum,dp.c_dptnam,'',dp.c_dptcod,dp.c_dptdir,'','',e.c_telephone,e.c_fax,'',e.c_compadd"
				+ " from tbt_salecontracth h left join tba_gescod g on g.c_gesnum = h.c_gesnum left join ta_stfcod s on s.c_stfnum = h.c_stfnum"
				+ " left join ta_dptcod dp on dp.c_dptcod = isnull(h.c_dptnum, s.c_dptnum) left join tbt_exportincinfo e on e.c_compnum = h.c_compnum"
				+ " where isnull(h.c_status,'') <> '0'" + and("h.c_gesnum", "=", syscustomId, p) + and("h.c_gesnum", "=", gesnum, p)
				+ and("h.c_contractnum", "like", contractnum, p) + and("h.c_gesnam", "like", gesnam, p) + " order by h.c_subdate desc, h.c_contractnum desc",
				22, p.toArray());
		// The full list goes to PayDb.record, which picks the page.
		return PayDb.record(rows, pageCount, pageIndex);
	}

	//出口公司的银行
	public List<Map<String, String>> getExportincbank(Map<String, String> ma) {
		ArrayList rows = PayDb.rows(ma.get("tenantID"), "select c_id,c_compnum,c_banknam,c_bankename,c_banknum,c_adminflg from tbt_exportincbank"
				+ " where c_compnum = ? order by c_id", 6, ma.get("exportnum"));
		List<Map<String, String>> li = new ArrayList<Map<String, String>>();
		for (int i = 0; i < rows.size(); i++)
			li.add(zip("c_id,c_compnum,c_banknam,c_bankename,c_banknum,c_adminflg", (List) rows.get(i)));
		return li;
	}

	//由外部订单(c_id)生成的合同
	public Object getContractsById(String tenantID, String usr_id) {
		// Lists only contracts with a non-empty c_coid, newest first.
		return PayDb.list(tenantID, "c_contractnum,c_coid,dateformat(c_subdate,'YYYY-MM-DD') as subdate,c_gesnum,c_gesnam,c_cursys,c_amt,c_status",
				" from tbt_salecontracth where isnull(c_coid,'') <> '' order by c_subdate desc", 0, 1);
	}

	public Object getContractDetailsById(String tenantID, String usr_id, String c_id) {
		return PayDb.list(tenantID, "d.c_seqno,d.c_goonum,d.c_goonam,d.c_standard,d.c_unit,d.c_qty,d.c_price,d.c_amt", " from tbt_salecontractd d join"
				+ " tbt_salecontracth h on h.c_contractnum = d.c_contractnum where h.c_coid = ? order by d.c_seqno", 0, 1, c_id);
	}

	//外部订单(data：c_id与表头各列)存为新合同；该订单已有合同时为false
	public boolean saveCOContract(String tenantID, Map<String, String> data) {
		// Returns false before any write when the order ID is blank or already used by a contract.
		if (PayDb.v(data.get("c_id")) == null || !PayDb.one(tenantID, "select count(*) from tbt_salecontracth where c_coid = ?", data.get("c_id")).equals("0"))
			return false;
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			// Only the header is written: the HEAD keys found in data, the contract number from
			// data or the next C number, status 1 and the order ID.
			LinkedHashMap head = headValues(new HashMap(data), null);
			head.put("c_contractnum", PayDb.v(data.get("c_contractnum")) != null ? data.get("c_contractnum") : getBillNum("Contract"));
			head.put("c_status", "1");
			head.put("c_coid", data.get("c_id"));
			insert(dbManipulation, "tbt_salecontracth", head);
			return true;
		} catch (Exception e) {
			fail("saveCOContract", "", e);
			return false;
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//跟踪人stfnam把合同的跟踪进行到第seq步
	public boolean doUpdStat(String contractnum, String stfnam, String seq) {
		// An unknown contract returns false without any update.
		if (PayDb.one(null, "select count(*) from tbt_salecontracth where c_contractnum = ?", contractnum).equals("0"))
			return false;
		PayDb.exec(null, "update tbt_salecontracth set c_trkstfnam = ?, c_trkseq = ?, c_trkdate = getdate() where c_contractnum = ?", stfnam, seq, contractnum);
		return true;
	}

	//进项通知单号可用(非空且未用)时为1
	public String checknum(String notificationnum) {
		// Returns "1" only for a non-blank number that no notice uses yet.
		return PayDb.v(notificationnum) != null && PayDb.one(null, "select count(*) from tbt_notificationh where c_notificationnum = ?", notificationnum)
				.equals("0") ? "1" : "0";
	}

	/**
	 * Header columns of an in-invoice notice. saveNote copies them from notesInfo by these exact
	 * names, and getOnIn reads them in this order with c_status added.
	 */
	static final String NOTE = "c_notificationnum,c_billdate,c_invoicedate,c_operator,c_informdate,c_splnum,c_addedtaxinvoice,c_remark,c_amt";

	//进项通知单：notesInfo表头，shipGoods(grid1)与inGoods(grid2)各行为行id与各格
	static void saveNote(DBManipulation1 db, Map ma, String status) throws Exception {
		String num = (String) ma.get("notificationnum");
		Map info = (Map) ma.get("notesInfo");
		// Deleting and then inserting replaces the whole header. notesInfo must be present, and
		// keys it lacks are inserted from null.
		db.execUpdate("delete from tbt_notificationh where c_notificationnum = ?", num);
		LinkedHashMap hm = new LinkedHashMap();
		for (String c : NOTE.split(","))
			hm.put(c, info.get(c));
		hm.put("c_notificationnum", num);
		hm.put("c_status", status);
		hm.put("c_usr_id", ma.get("usr_id"));
		insert(db, "tbt_notificationh", hm);
		db.execUpdate("delete from tbt_notificationd where c_notificationnum = ?", num);
		String[] g = { "shipGoods", "inGoods" };
		for (int k = 0; k < g.length; k++) {
			List rows = (List) ma.get(g[k]);
			for (int i = 0; rows != null && i < rows.size(); i++) {
				List r = (List) rows.get(i);
				LinkedHashMap d = new LinkedHashMap();
				d.put("c_notificationnum", num);
				// grid 1 holds shipGoods and grid 2 inGoods. Each row's id goes to c_rowid and at
				// most ten cells follow it.
				d.put("c_grid", String.valueOf(k + 1));
				d.put("c_seqno", String.valueOf(i + 1));
				d.put("c_rowid", r.get(0));
				for (int j = 1; j < r.size() && j <= 10; j++)
					d.put("c_ex" + j, r.get(j));
				insert(db, "tbt_notificationd", d);
			}
		}
	}

	static String note(String method, Map ma, String must, String status) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", (String) ma.get("tenantID"));
			String num = Utils.nullToSpace(ma.get("notificationnum"));
			List st = dbManipulation.execSQL("select isnull(c_status,'') from tbt_notificationh where c_notificationnum = ?", 1, num);
			// must decides which existing states allow the action: "new" needs no header yet,
			// "saved" needs a header with status 1, and "any" needs a header of any status.
			// doUpdateNotification on a notice with status 2 returns "0".
			if (st.isEmpty() != must.equals("new") || (!st.isEmpty() && must.equals("saved") && !PayDb.at((List) st.get(0), 0).equals("1")))
				return "0";
			// A null status deletes the lines and then the header.
			if (status == null)
				dbManipulation.execUpdate("delete from tbt_notificationd where c_notificationnum = ?", num);
			// Status 0 only marks the header and keeps its lines, while any other status saves the
			// full notice with that status.
			if (status == null || status.equals("0"))
				dbManipulation.execUpdate(status == null ? "delete from tbt_notificationh where c_notificationnum = ?"
						: "update tbt_notificationh set c_status = '0' where c_notificationnum = ?", num);
			else
				saveNote(dbManipulation, ma, status);
			return "1";
		} catch (Exception e) {
			fail(method, "", e);
			return "0";
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	public String doAddNotification(Map<String, Object> ma) {
		return note("doAddNotification", ma, "new", "1");
	}

	//修改(只改未审的)；approveFlag为Y时同时审核(2)
	public String doUpdateNotification(Map<String, Object> ma) {
		return note("doUpdateNotification", ma, "saved", "Y".equals(ma.get("approveFlag")) ? "2" : "1");
	}

	public String doAbolish(Map<String, String> ma) {
		return note("doAbolish", ma, "any", "0");
	}

	public String delIn(Map<String, String> ma) {
		// Only notices with status 1 can be deleted.
		return note("delIn", ma, "saved", null);
	}

	//进项通知单列表
	public StringBuffer getinList(Map<String, String> ma) {
		String cols = "c_notificationnum,dateformat(c_billdate,'YYYY-MM-DD') as billdate,dateformat(c_invoicedate,'YYYY-MM-DD') as invoicedate,c_operator,"
				+ "c_splnum,c_addedtaxinvoice,c_amt,c_status,c_remark";
		ArrayList p = new ArrayList();
		// The gesNum entry filters on the supplier number.
		String where = " from tbt_notificationh where 1 = 1" + and("c_status", "=", ma.get("status"), p) + and("c_billdate", ">=", ma.get("sDate"), p)
				+ and("c_billdate", "<=", ma.get("eDate"), p) + and("c_splnum", "=", ma.get("gesNum"), p)
				+ PayDb.like(ma.get("helper"), p, "c_notificationnum", "c_addedtaxinvoice", "c_remark", "c_operator")
				+ PayDb.order(ma.get("colid"), ma.get("sort"), "c_invoicedate");
		return PayDb.list(ma.get("tenantID"), cols, where, Utils.emptyStrToInteger(ma.get("pageCount")), Math.max(1, Utils.emptyStrToInteger(ma.get("pageIndex"))),
				p.toArray());
	}

	//一张进项通知单：base-form与grid1、grid2
	public StringBuffer getOnIn(Map<String, String> ma) {
		String t = ma.get("tenantID"), num = ma.get("notificationnum");
		List h = PayDb.row(t, "select " + NOTE + ",c_status from tbt_notificationh where c_notificationnum = ?", 10, num);
		String d = "select c_rowid,c_ex1,c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10 from tbt_notificationd where c_notificationnum = ? and c_grid = ?"
				+ " order by c_seqno";
		// A missing notice gives an empty base form and empty grids.
		return PayDb.xml(form("base-form", (NOTE + ",c_status").split(","), h == null ? new ArrayList() : h), grid("grid1", "", rowsXML(PayDb.rows(t, d, 11, num,
				"1"), 10, null)), grid("grid2", "", rowsXML(PayDb.rows(t, d, 11, num, "2"), 10, null)));
	}

	//新进项通知单：经办人为本人，单据日期为今天
	public StringBuffer toAddXML(Map<String, String> ma) {
		// Ten values in NOTE order plus the status: the bill date and inform date are today, the
		// operator is the staff name and the status is "1".
		return PayDb.xml(form("base-form", (NOTE + ",c_status").split(","), Arrays.asList("", PayDb.today(), "", ma.get("stfnam"), PayDb.today(), "", "", "", "",
				"1")), grid("grid1", "", ""), grid("grid2", "", ""));
	}

	//出运单(销项)：客户gescod、帮助信息，分页
	public StringBuffer getShipXML(Map<String, String> ma) {
		String cols = "c_shipmentnum,c_contractnum,c_gescod,c_gesnam,dateformat(c_exportdate,'YYYY-MM-DD') as exportdate,c_cursys,c_invoiceamt,c_rmbamt,c_status";
		ArrayList p = new ArrayList();
		// Shipments with status 0 are left out, and the sort defaults to export date.
		String where = " from tbt_shipmenth where isnull(c_status,'') <> '0'" + and("c_gescod", "=", ma.get("gescod"), p)
				+ PayDb.like(ma.get("helpMerk"), p, "c_shipmentnum", "c_contractnum", "c_gesnam") + PayDb.order(ma.get("colid"), ma.get("sort"), "c_exportdate");
		return PayDb.list(ma.get("tenantID"), cols, where, Utils.emptyStrToInteger(ma.get("pageCount")), Math.max(1, Utils.emptyStrToInteger(ma.get("pageIndex"))),
				p.toArray());
	}

	//出运单seqno的货物行：行id为出运单号-行号
	public StringBuffer getshipbyseqno(Map<String, String> ma) {
		// The map's seqno entry is matched against c_shipmentnum. Each row id joins the shipment
		// number and the line number with a hyphen.
		ArrayList rows = PayDb.rows(ma.get("tenantID"), "select c_shipmentnum + '-' + cast(c_seqno as varchar(20)),c_shipmentnum,c_seqno,c_contractnum,c_goonum,"
				+ "c_gooname,c_unit,c_qty,c_price,c_amt from tbt_shipmentd where c_shipmentnum = ? order by c_seqno", 10, ma.get("seqno"));
		return PayDb.xml(grid("grid2", "", rowsXML(rows, 9, null)));
	}

	//记录单据的修改说明(tbt_modifyrec)
	public void addmodify(codsetf.ModifyBean modifybean, String tenantID) {
		common.db.DBManipulation1 dbManipulation = null;
		String strSql = "insert into tbt_modifyrec (c_billnum, c_style, c_content, c_ismsg, c_usrid, c_modifydate) values (?, ?, ?, ?, ?, ?)";
		try {
			dbManipulation = new common.db.DBManipulation1("usr", tenantID);
			// The bean's gesnum is stored as the bill number.
			dbManipulation.execUpdate(strSql, modifybean.getGesnum(), modifybean.getStyle(), modifybean.getContent(), modifybean.getIsmsg(),
					modifybean.getUser(), modifybean.getModifydate());
		} catch (Exception e) {
			// Logs and wraps the error the same way fail does for non-EJB exceptions.
			new common.log.Logger().writeLog("ERROR", "", "", "SaleConSesBean", "addmodify", strSql);
			throw new javax.ejb.EJBException(new java.util.Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//下一个单据编号，前加类型的首字母
	public String getBillNum(String type) {
		// Takes the first character of type plus the value at position 1 of BillNum's result, so
		// Contract gives C followed by that number.
		return type.charAt(0) + (String) getBillNumSe(type).get(1);
	}

	//下一个单据编号：(类型, 编号)
	public java.util.Vector getBillNumSe(String type) {
		return enterbean.BillNum.getBillNumSe(type);
	}

	//合同号是否已存在：Y/N(空号为Y)
	public String isExistContractnum(String contractnum) {
		// A blank number returns "Y" without running the query, and "N" comes back only when no
		// header row has that number.
		return PayDb.v(contractnum) != null && payment.PayDb.one(null, "select count(*) from tbt_salecontracth where c_contractnum=?", contractnum).equals("0") ? "N" : "Y";
	}
}

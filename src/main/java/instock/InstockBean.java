/*
 * Handles goods receipts against purchase orders (bill type S) and import contracts (bill type I)
 * in tbt_instockh/tbt_instockd. It builds the edit page XML, saves headers and lines, moves bills
 * through approval, posts stock and produces list, detail and supplier reports. Edit pages start
 * from newForm or the stored header, take their grid columns from cols and fill rows through lines
 * with expression maps such as ORDER_LINE. In those maps the quantity is the part of a source line
 * not yet received by receipts that are not void (LEFT_S, LEFT_I). Saving writes the header from
 * HEAD and values, then save replaces all lines; every database call goes through run, with tx
 * true where several writes belong together.
 */
package instock;

import arrangebill.BillDB;

import common.db.DBManipulation1;
import common.utils.Utils;

import imbusiness.BillSql;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import stockmanager.StockDB;
import trade.baseinfo.TradeflowregBean;

//采购入库单(c_billtype S，按采购订单tbt_manufactureh/tbt_manufactured入库)与进口货物入库单(I，按进口合同tbt_importh/tbt_importd)：
//tbt_instockh/tbt_instockd，状态 0作废 1录入 3审批中 2审批通过 4退回，审批流instockflow；c_otherqty为入库数量，明细c_seqno为来源单据的行号(采购订单的c_lineno、进口合同的c_seqno)。
//审批通过后updStock把入库数量记入入库仓库的台账(类型PURIN)，addbill把单据记为应付(c_indate)。
//编辑页XML：<root><metadata category="form" name="base-form">表头item</metadata><metadata category="grid"><rows name="grid1">行：三个前导格，
//其后为模块modNum的显示列(ts_moddspqry，没有时为DEFAULT)，userdata为USERDATA</rows></metadata></root>
public class InstockBean {

	/**
	 * Flow code used by flow's TradeflowregBean call and by instockDoback when it deletes pending
	 * flow rows.
	 */
	private static final String FLOW = "instockflow";

	//表头各列，依次对应values(InstockhBean)
	private static final String[] HEAD = {"instocknum", "manunum", "splnum", "operator", "billdate", "shipmentnum", "baladate", "amt", "remark",
			"balastatus", "compnum", "cursys", "exrate", "rmbamt", "wahnum", "filename", "clsnum", "realbilldates", "creatdate", "contractnum"};
	//编辑页表单项与其列
	private static final String[] FORM = {"instocknum", "manunum", "splnum", "splnam", "operator", "billdate", "shipmentnum", "baladate", "hc_amt",
			"amt", "remark", "compnum", "cursys", "hc_exrate", "exrate", "hc_rmbamt", "rmbamt", "wahnum", "fileName", "clsnum", "realbilldates",
			"creatdate", "contractnum", "status", "billtype"};
	/**
	 * Selects one column per FORM entry in the same order. amt, exrate and rmbamt are selected
	 * twice so that both the hc_ item and the plain form item are filled.
	 */
	private static final String FORMCOLS = "h.c_instocknum, h.c_manunum, h.c_splnum, isnull(h.c_splnam,''), h.c_operator, dateformat(h.c_billdate,"
			+ "'YYYY-MM-DD'), h.c_shipmentnum, dateformat(h.c_baladate,'YYYY-MM-DD'), h.c_amt, h.c_amt, h.c_remark, h.c_compnum, h.c_cursys, h.c_exrate,"
			+ " h.c_exrate, h.c_rmbamt, h.c_rmbamt, h.c_wahnum, h.c_filename, h.c_clsnum, dateformat(h.c_realbilldates,'YYYY-MM-DD'),"
			+ " dateformat(h.c_creatdate,'YYYY-MM-DD HH:NN:SS'), h.c_contractnum, h.c_status, h.c_billtype";

	//明细：模块没有显示列时的列；明细表存的列
	private static final List DEFAULT = Arrays.asList("c_goonum", "c_goonam", "c_standard", "c_unit", "c_otherqty", "c_price", "c_amt", "c_remark");
	/**
	 * save writes a grid column only when it is in this list, and instockLines reads back only
	 * these columns, formatting c_preservation as a date.
	 */
	private static final List STORED = Arrays.asList("c_goonum", "c_goonam", "c_standard", "c_unit", "c_otherqty", "c_qty", "c_price", "c_amt",
			"c_remark", "c_clsnam", "c_preservation");
	/**
	 * lines appends one select column per name here after the display columns, and editXml passes
	 * the names to the grid as userdata.
	 */
	private static final String[] USERDATA = {"picmark", "picmarkc", "personpic1", "personpic2", "pic", "pic_path", "filename", "filename_path"};

	//采购订单明细d(tbt_manufactured)、进口合同明细d(tbt_importd)尚未入库的数量(不计作废的入库单)
	private static final String LEFT_S = "(d.c_qty - isnull((select sum(l.c_otherqty) from tbt_instockd l join tbt_instockh lh on lh.c_instocknum ="
			+ " l.c_instocknum where lh.c_billtype = 'S' and lh.c_manunum = d.c_mununum and l.c_seqno = d.c_lineno and isnull(lh.c_status,'') <> '0'),0))";
	/**
	 * Works like LEFT_S but matches by contract number and by c_seqno cast to text. Both subtract
	 * the c_otherqty of receipts whose status is not 0, and a null status counts as not void. For
	 * example, a line of 10 with receipts of 4 and 3 plus a void receipt of 5 has 3 left.
	 */
	private static final String LEFT_I = "(d.c_qty - isnull((select sum(l.c_otherqty) from tbt_instockd l join tbt_instockh lh on lh.c_instocknum ="
			+ " l.c_instocknum where lh.c_billtype = 'I' and lh.c_contractnum = d.c_contractnum and cast(l.c_seqno as varchar) = d.c_seqno"
			+ " and isnull(lh.c_status,'') <> '0'),0))";
	//来源明细的各列
	private static final Map ORDER_LINE = lineSource("d.c_lineno", "d.c_goonum", "d.c_goonam", "d.c_standard", "d.c_unit", LEFT_S, "d.c_price",
			"d.c_remark", "d.c_pic", "d.c_pic_path");
	/**
	 * Import lines use d.c_goospec as the standard column and d.c_seqno as the row id.
	 */
	private static final Map IMPORT_LINE = lineSource("d.c_seqno", "d.c_goonum", "d.c_goonam", "d.c_goospec", "d.c_unit", LEFT_I, "d.c_price",
			"d.c_remark", "d.c_pic", "d.c_pic_path");
	/**
	 * Row source for goods picked by code: the id is the goods code and the quantity is the
	 * literal 0. Standard and unit come from the supplier's tba_splgoocod row, and the price is
	 * the supplier price or else g.c_refpurpri. The g and sg aliases are the ones
	 * getInstockForXMLByGoonums uses in its join.
	 */
	private static final Map GOODS_LINE = lineSource("g.c_goonum", "g.c_goonum", "g.c_goonam", "isnull(sg.c_standard,'')", "isnull(sg.c_unit,'')", "0",
			"isnull(sg.c_price, g.c_refpurpri)", "''", "isnull(g.c_gooimg,'')", "''");

	/**
	 * Names for the receipt list columns, used both by BillSql.page and as the column names handed
	 * to BillSql.orderBy.
	 */
	private static final String[] LIST = {"instocknum", "billdate", "splnam", "manunum", "contractnum", "wahnam", "amt", "operator", "status", "remark",
			"realbilldates"};
	/**
	 * Names for the 14 data columns after c_id in getinstorkdbwhere; the other selected columns
	 * serve only its filters and ordering.
	 */
	private static final String[] DLIST = {"instocknum", "billdate", "splnam", "manunum", "contractnum", "goonum", "goonam", "standard", "unit", "otherqty",
			"price", "amt", "wahnam", "status"};
	/**
	 * Names of the data columns after c_id in getManuTomakemanufactureForXML.
	 */
	private static final String[] ORDERS = {"manunum", "contractnum", "splnum", "splnam", "billdate", "consdate", "qty", "left"};
	/**
	 * Names of the data columns after c_id in getManuTomakemanufactureGoodsForXML.
	 */
	private static final String[] ORDERGOODS = {"manunum", "seqno", "splnam", "goonum", "goonam", "standard", "unit", "qty", "left"};
	/**
	 * Search condition for both order queries; it names columns of their derived table t.
	 */
	private static final String SEARCH = "(c_manunum like ? or c_contractnum like ? or c_splnam like ?)";
	/**
	 * Names of the data columns after c_id in getListToContract.
	 */
	private static final String[] CONTRACTS = {"contractnum", "splnum", "splnam", "subdate", "qty", "left"};

	//tenantID的库上一个连接(tx时为一个事务)做work；失败时记日志并抛EJBException
	static <T> T run(String tenantID, String method, boolean tx, BillSql.Work<T> work) {
		// tenantID goes through Utils.nullToSpace before BillDB.run, and the class name is fixed.
		// Several methods pass "" as the tenant.
		return BillDB.run(Utils.nullToSpace(tenantID), "InstockBean", method, tx, work);
	}

	static String str(ArrayList rows, int row, int col) {
		// Casts the cell at row, col to String; callers index only rows that they know exist.
		return (String) ((ArrayList) rows.get(row)).get(col);
	}

	private static String one(DBManipulation1 db, String sql, Object... values) throws Exception {
		ArrayList rows = db.execSQL(sql, 1, values);
		// No rows gives an empty string, so getInstockStat returns an empty string for an unknown
		// number.
		return rows.size() == 0 ? "" : str(rows, 0, 0);
	}

	private static String s(Object o) {
		// Null becomes an empty string and other values are trimmed, so a missing map entry reads
		// as an empty string.
		return o == null ? "" : o.toString().trim();
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	//来源明细：各显示列的取值(seqno为行id，qty为剩余数量，金额为剩余数量×单价)
	private static Map lineSource(String seqno, String goonum, String goonam, String standard, String unit, String qty, String price, String remark,
			String pic, String picPath) {
		// Maps grid column names, the id key and userdata keys to SQL expressions; any key not put
		// here turns into the literal '' in lines.
		Map m = new HashMap();
		m.put("id", seqno);
		m.put("c_goonum", goonum);
		m.put("c_goonam", goonam);
		m.put("c_standard", standard);
		m.put("c_unit", unit);
		m.put("c_otherqty", qty);
		m.put("c_qty", qty);
		m.put("c_price", price);
		// Both quantity columns above show the remaining quantity. The amount multiplies it by the
		// price, with a null price counted as 0, so 5 left at a price of 2.5 gives 12.5000.
		m.put("c_amt", "cast(" + qty + " * isnull(" + price + ",0) as numeric(18,4))");
		m.put("c_remark", remark);
		m.put("pic", pic);
		m.put("pic_path", picPath);
		return m;
	}

	//模块modNum的显示列(c_openflg为Y或1)，没有时为DEFAULT
	private static List cols(DBManipulation1 db, String modNum) throws Exception {
		// Only module-wide rows (empty c_clsnum) with c_openflg Y or 1 count, ordered by c_qryord
		// then c_sernum. This order sets the grid's columns and also tells save which cell belongs
		// to which column.
		ArrayList rows = db.execSQL("select c_colnum from ts_moddspqry where c_modnum = ? and isnull(c_clsnum,'') = '' and (isnull(c_openflg,'') = 'Y'"
				+ " or isnull(c_openflg,'') = '1') order by c_qryord, c_sernum", 1, modNum);
		List cols = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			cols.add(str(rows, i, 0));
		}
		// An empty result falls back to the shared DEFAULT list, which Arrays.asList makes fixed
		// in size.
		return cols.size() == 0 ? DEFAULT : cols;
	}

	//表格的行：来源src(各显示列的取值表达式)中from部分的各行
	private static ArrayList lines(DBManipulation1 db, List cols, Map src, String from, Object... values) throws Exception {
		// Result columns are the id, then one expression per display column ('' when src lacks
		// it), then one per USERDATA name. Each row therefore has 1 + cols + 8 cells; the 8
		// DEFAULT columns give 17.
		StringBuilder sql = new StringBuilder("select ").append(src.get("id"));
		for (Object c : cols) {
			sql.append(", ").append(src.containsKey(c) ? src.get(c) : "''");
		}
		for (String u : USERDATA) {
			sql.append(", ").append(src.containsKey(u) ? src.get(u) : "''");
		}
		// from holds the FROM and WHERE text, and values bind to its placeholders in order.
		return db.execSQL(sql.append(" ").append(from).toString(), 1 + cols.size() + USERDATA.length, values);
	}

	//入库单的明细行
	private static ArrayList instockLines(DBManipulation1 db, List cols, String instocknum) throws Exception {
		// Stored lines keep their source line number in c_seqno, which becomes the row id. Display
		// columns not in STORED read as ''.
		Map src = new HashMap();
		src.put("id", "c_seqno");
		for (Object c : cols) {
			if (STORED.contains(c)) {
				src.put(c, c.equals("c_preservation") ? "dateformat(c_preservation,'YYYY-MM-DD')" : c);
			}
		}
		for (String u : USERDATA) {
			// Each userdata name u is read from column c_u of tbt_instockd.
			src.put(u, "c_" + u);
		}
		return lines(db, cols, src, "from tbt_instockd where c_instocknum = ? order by c_lineno", instocknum);
	}

	//编辑页XML；cellRows为表格中已有的行(XML)，放在rows前面
	private static StringBuffer editXml(List form, List cols, List rows, StringBuffer cellRows) {
		StringBuffer xml = new StringBuffer("<root>");
		BillSql.form(xml, "base-form", FORM, form);
		StringBuffer grid = new StringBuffer();
		// 3 is the number of leading cells before the display columns; save uses the same offset
		// when it reads cells back.
		BillSql.grid(grid, "grid1", rows, 3, (String[]) cols.toArray(new String[cols.size()]), USERDATA);
		if (cellRows != null && cellRows.length() > 0) {
			// Rows already in the grid are inserted right after the opening grid1 rows tag, ahead
			// of the rows built here.
			grid.insert(grid.indexOf("<rows name=\"grid1\">") + "<rows name=\"grid1\">".length(), cellRows);
		}
		return xml.append(grid).append("</root>");
	}

	//新单的表单值：日期为今天，经办人为operator，状态1
	private static List newForm(String operator, String billtype) {
		// Starts with FORM.length empty strings and fills them by FORM index: 4 is the operator, 5
		// the bill date, 21 the creation time, 23 status 1 and 24 the bill type.
		ArrayList form = new ArrayList(java.util.Collections.nCopies(FORM.length, ""));
		form.set(4, operator);
		form.set(5, today());
		// The creation time keeps seconds, matching the HH:NN:SS format that FORMCOLS reads back.
		form.set(21, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		form.set(23, "1");
		form.set(24, billtype);
		return form;
	}

	private static Object[] values(InstockhBean h) {
		// Returns 20 values in the same order as HEAD, which BillSql.insert and update pair by
		// position, so a new column needs the same index in both. cursys, exrate, rmbamt and
		// wahnum come from the Str getters.
		return new Object[] {h.getInstocknum(), h.getManunum(), h.getSplnum(), h.getOperator(), h.getBilldate(), h.getShipmentnum(), h.getBaladate(),
				h.getAmt(), h.getRemark(), h.getBalastatus(), h.getCompnum(), h.getStrcursys(), h.getStrexrate(), h.getStrrmbamt(), h.getStrwahnum(),
				h.getFilename(), h.getClsnum(), h.getRealbilldates(), h.getCreatdate(), h.getContractnum()};
	}

	//保存表头和明细：rows的每行为行id、各单元格(三个前导格后为模块的显示列)、末尾的userdata(修改时另有picmark等四项在前)
	private static void save(DBManipulation1 db, String modNum, InstockhBean h, Vector rows) throws Exception {
		// Replaces all lines of the bill. The header row must already exist: doSaveByCustom and
		// doUpdByCustom insert or update it first, on the same connection.
		String num = h.getInstocknum();
		// Copies the supplier name from tba_splcod for the header's supplier number; a supplier
		// number with no match leaves c_splnam null.
		db.execUpdate("update tbt_instockh set c_splnam = (select c_splnam from tba_splcod where c_splnum = tbt_instockh.c_splnum)"
				+ " where c_instocknum = ?", num);
		db.execUpdate("delete from tbt_instockd where c_instocknum = ?", num);
		// The columns must come in the order used when the grid was built, because cells are taken
		// by position.
		List cols = cols(db, modNum);
		for (int i = 0; rows != null && i < rows.size(); i++) {
			List row = (List) rows.get(i);
			// Cells 0 to 2 are the leading cells, with cell 0 as the row id. Display column k sits
			// at k + 3, and userdata starts at tail; with the 8 DEFAULT columns, tail is 11.
			int tail = 3 + cols.size();
			LinkedHashMap v = new LinkedHashMap();
			v.put("instocknum", num);
			// A numeric row id is kept as c_seqno so the line stays tied to its source line; any
			// other id, such as a new row's, gets the position i + 1.
			v.put("seqno", s(row.get(0)).matches("\\d+") ? s(row.get(0)) : String.valueOf(i + 1));
			// c_lineno follows the submitted order, starting at 1.
			v.put("lineno", i + 1);
			for (int k = 0; k < cols.size(); k++) {
				// Only stored columns present in the row are written. Each is keyed by its name
				// without the first two characters, so c_otherqty becomes otherqty.
				if (STORED.contains(cols.get(k)) && k + 3 < tail && k + 3 < row.size()) {
					v.put(((String) cols.get(k)).substring(2), row.get(k + 3));
				}
			}
			List extra = row.size() > tail ? row.subList(tail, row.size()) : new ArrayList();
			// Nine or more extra cells use the longer name list, and fewer use the five-name list.
			// Each name takes the matching cell counted from the end of extra, so with eight extra
			// cells the five names take cells 3 to 7.
			String[] names = extra.size() >= 9 ? new String[] {"picmark", "picmarkc", "personpic1", "personpic2", "pic_path", "pic", "manunum",
					"filename_path", "filename"} : new String[] {"pic_path", "pic", "manunum", "filename_path", "filename"};
			for (int k = 0; k < names.length && k < extra.size(); k++) {
				v.put(names[k], extra.get(extra.size() - names.length + k));
			}
			// LinkedHashMap keeps insertion order, so the name array and the value array line up.
			BillSql.insert(db, "tbt_instockd", (String[]) v.keySet().toArray(new String[0]), v.values().toArray());
		}
	}

	//审批流转到第next环节(经办人为单据的经办人)：有审批人时为审批中(3)，否则审批通过(2)；返回审批通过与否(Y/N)
	private static String flow(String instocknum, String next, String flownum) {
		// Reading the operator, moving the flow and updating the status are three separate run
		// calls with tx false.
		String operator = run("", "flow", false, db -> one(db, "select isnull(c_operator,'') from tbt_instockh where c_instocknum = ?", instocknum));
		String moved = new TradeflowregBean().doAddtradeflowmove(FLOW, instocknum, next, operator, Utils.nullToSpace(flownum));
		// Y from the flow move means the bill is waiting for an approver (3); any other result
		// counts as approved (2).
		String status = "Y".equals(moved) ? "3" : "2";
		run("", "flow", false, db -> db.execUpdate("update tbt_instockh set c_status = ?, c_flownum = ? where c_instocknum = ?", status,
				Utils.nullToSpace(flownum), instocknum));
		return status.equals("2") ? "Y" : "N";
	}

	//应付：单据以billdate(空时今天)记入供应商splnam的应付款(c_indate)
	public void addbill(String tenantID, String instocknum, String splnam, String contractnum, String billdate, String usr_id) {
		// A blank billdate or splnam becomes null through v, so the date falls back to the
		// database's current date and the stored supplier name is kept.
		run(tenantID, "addbill", false, db -> db.execUpdate("update tbt_instockh set c_indate = isnull(?, cast(getdate() as date)), c_splnam ="
				+ " isnull(?, c_splnam) where c_instocknum = ?", v(billdate), v(splnam), instocknum));
	}

	//撤销应付
	public void addbills(String tenantID, String instocknum, String splnam, String contractnum, String billdate, String usr_id) {
		// Setting c_indate to null undoes what addbill recorded.
		run(tenantID, "addbills", false, db -> db.execUpdate("update tbt_instockh set c_indate = null where c_instocknum = ?", instocknum));
	}

	private static String v(String s) {
		// Turns blank input into null so that isnull in SQL can fall back to another value.
		return s == null || s.trim().equals("") ? null : s.trim();
	}

	//所选采购订单billnos中出现在不止一张订单上的货品(goonums中的)，逗号分隔；没有时为空
	public String chkGoonums(String tenantID, String usr_id, String billtype, String billnos, String goonums) {
		// Quotes are stripped and both lists are split on commas. Each goods code is counted once
		// for every order that has it, so a code found on two of the chosen orders scores 2 and is
		// reported. One query runs per pair of goods code and order.
		return run(tenantID, "chkGoonums", false, db -> {
			StringBuilder sb = new StringBuilder();
			List bills = Arrays.asList(billnos.replace("'", "").split(","));
			for (String g : goonums.replace("'", "").split(",")) {
				int n = 0;
				for (Object b : bills) {
					n += db.execSQL("select 1 from tbt_manufactured where c_mununum = ? and c_goonum = ?", 1, s(b), g.trim()).size() > 0 ? 1 : 0;
				}
				if (n > 1) {
					sb.append(sb.length() == 0 ? "" : ",").append(g.trim());
				}
			}
			return sb.toString();
		});
	}

	//订单manunum有未作废的付款申请(预付款，付款时分摊到它的入库单)
	public boolean chkManunum(String tenantID, String manunum, String type) {
		// Any payment request for the order with a status other than 0 makes this true.
		return run(tenantID, "chkManunum", false, db -> db.execSQL("select 1 from tbt_checkbookh where c_manunum = ? and c_status <> '0'", 1,
				manunum).size() > 0);
	}

	//同步标志(0未同步 2已同步)
	public void dataSynchronization(String tenantID, String instocknum, String flag) {
		run(tenantID, "dataSynchronization", false, db -> db.execUpdate("update tbt_instockh set c_synflg = ? where c_instocknum = ?", flag, instocknum));
	}

	public void delInstock(String instocknum) {
		// Deletes the lines first and then the header, in one transactional run.
		run("", "delInstock", true, db -> {
			db.execUpdate("delete from tbt_instockd where c_instocknum = ?", instocknum);
			return db.execUpdate("delete from tbt_instockh where c_instocknum = ?", instocknum);
		});
	}

	//送审(seqno为0)或由审批人直接审到第seqno环节；返回审批通过与否(Y/N)
	public String doAudit(String instocknum, String billtype, String strwhere, String seqno, String flownum) {
		// Seqno 0 starts the flow at step 1; any other value is passed on as the next step.
		return flow(instocknum, "0".equals(seqno) ? "1" : seqno, flownum);
	}

	public void doSaveByCustom(String tenantID, String modNum, String billtype, InstockhBean instockh, Object rows) {
		run(tenantID, "doSaveByCustom", true, db -> {
			// billtype and status are appended after HEAD's values, and status defaults to 1
			// through Utils.nullToDefault.
			BillSql.insert(db, "tbt_instockh", BillSql.concat(HEAD, new String[] {"billtype", "status"}), BillSql.plus(values(instockh), billtype,
					Utils.nullToDefault(instockh.getStatus(), "1")));
			// Writes the lines in the same run, after the header exists.
			save(db, modNum, instockh, (Vector) rows);
			return null;
		});
	}

	//修改；状态为空时不变
	public void doUpdByCustom(String tenantID, String modNum, String billtype, InstockhBean instockh, Object rows) {
		run(tenantID, "doUpdByCustom", true, db -> {
			// Writes every HEAD column from the bean, including instocknum, for the row with the
			// bean's instocknum.
			BillSql.update(db, "tbt_instockh", HEAD, values(instockh), "instocknum", instockh.getInstocknum());
			// A blank status leaves c_status as it is.
			if (v(instockh.getStatus()) != null) {
				db.execUpdate("update tbt_instockh set c_status = ? where c_instocknum = ?", instockh.getStatus().trim(), instockh.getInstocknum());
			}
			save(db, modNum, instockh, (Vector) rows);
			return null;
		});
	}

	//采购订单的每行都已全部入库时订单为已结束(6)
	public void editPurchaseStatus(String manunum) {
		// Sets the order to 6 only if it has lines and none of them has a positive LEFT_S. An
		// order with no lines, or with one line of 10 ordered and 8 received, stays as it is.
		run("", "editPurchaseStatus", false, db -> db.execUpdate("update tbt_manufactureh set c_status = '6' where c_manunum = ? and exists (select 1"
				+ " from tbt_manufactured d where d.c_mununum = tbt_manufactureh.c_manunum) and not exists (select 1 from tbt_manufactured d"
				+ " where d.c_mununum = tbt_manufactureh.c_manunum and " + LEFT_S + " > 0)", manunum));
	}

	//入库单被未作废的付款申请(不是订单预付款的分摊)引用时为Y(不能作废、修改)，否则N
	public String getCheckmanunum(String tenantID, String instocknum) {
		// Only payment requests without an order number count, so the shares that
		// paymentSharingByType books for order-linked requests do not block the bill.
		return run(tenantID, "getCheckmanunum", false, db -> db.execSQL("select 1 from tbt_checkbookd d join tbt_checkbookh c on c.c_checknum ="
				+ " d.c_checknum where d.c_instocknum = ? and c.c_status <> '0' and isnull(c.c_manunum,'') = ''", 1, instocknum).size() > 0 ? "Y" : "N");
	}

	//各供应商的投诉(tba_gescomplaint c_type 1，其合同有该供应商审批通过的入库单)：XML(BillSql.page)：供应商 名称 入库金额 投诉数 索赔金额
	public StringBuffer getDateForComplaintSearch(HashMap hm) {
		// Cell 0 of each complaints row is the id, so the five names cover cells 1 to 5. pageCount
		// and pageIndex must be Integer entries of hm.
		return BillSql.page(complaints(hm, false), new String[] {"splnum", "splnam", "instockamt", "complaints", "claimamt"}, (Integer) hm.get("pageCount"),
				(Integer) hm.get("pageIndex"));
	}

	public StringBuffer getDataForComplaintByDate(HashMap hm) {
		// Gives the same result as getDateForComplaintSearch.
		return getDateForComplaintSearch(hm);
	}

	//年对比：edate所在年与上一年(XML，BillSql.page)：供应商 名称 今年入库金额 上年入库金额 今年投诉数 上年投诉数；state 1 为入库金额最多的前50家
	public StringBuffer getDataForComplaintByYear(HashMap hm) {
		// Cell 0 of each years row is the id, and the six names cover the rest; paging values come
		// from hm as Integers.
		return BillSql.page(years(hm), new String[] {"splnum", "splnam", "amt", "lastamt", "complaints", "lastcomplaints"}, (Integer) hm.get("pageCount"),
				(Integer) hm.get("pageIndex"));
	}

	//日对比的图表数据：{"data": [{splnam, complaints, claimamt}]}
	public HashMap getDateForomplaintDetail(HashMap hm) {
		JSONArray data = new JSONArray();
		for (Object o : complaints(hm, true)) {
			List r = (List) o;
			// Cells 2, 4 and 5 of each complaints row are the supplier name, the complaint count
			// and the claim total; cell 3, the receipt amount, is not charted.
			data.put(new JSONObject().put("splnam", r.get(2)).put("complaints", r.get(4)).put("claimamt", r.get(5)));
		}
		HashMap result = new HashMap();
		result.put("data", data.toString());
		return result;
	}

	//年对比的图表数据：{"data": [{splnam, amt, lastamt, complaints, lastcomplaints}]}
	public HashMap getYearForomplaintDetail(HashMap hm) {
		JSONArray data = new JSONArray();
		for (Object o : years(hm)) {
			List r = (List) o;
			// Cells 2 to 6 of each years row fill the five keys in order.
			data.put(new JSONObject().put("splnam", r.get(2)).put("amt", r.get(3)).put("lastamt", r.get(4)).put("complaints", r.get(5))
					.put("lastcomplaints", r.get(6)));
		}
		HashMap result = new HashMap();
		result.put("data", data.toString());
		return result;
	}

	/**
	 * Counts type 1 complaints recorded from the first ? up to the end of the day of the second ?,
	 * for contracts that have a receipt from supplier s with status 2 or 5. complaints replaces
	 * count(*) with the claim sum to reuse the same filter.
	 */
	private static final String COMPLAINTS = "(select count(*) %s from tba_gescomplaint c where c.c_type = '1' and c.c_recorddate >= ?"
			+ " and c.c_recorddate < dateadd(day, 1, cast(? as date)) and exists (select 1 from tbt_instockh i where i.c_contractnum = c.c_contractnum"
			+ " and i.c_splnum = s.c_splnum and i.c_status in ('2', '5')))";
	/**
	 * Sums the receipt line amounts for supplier s with status 2 or 5 and a bill date from the
	 * first ? up to the day after the second ?, so the whole end day counts.
	 */
	private static final String INAMT = "isnull((select sum(d.c_amt) from tbt_instockd d join tbt_instockh i on i.c_instocknum = d.c_instocknum"
			+ " where i.c_splnum = s.c_splnum and i.c_status in ('2', '5') and i.c_billdate >= ? and i.c_billdate < dateadd(day, 1, cast(? as date))),0)";

	//行：id 供应商 名称 入库金额 投诉数 索赔金额(有投诉或入库的供应商)
	private static ArrayList complaints(HashMap hm, boolean chart) {
		// Missing dates become the fixed far-past and far-future defaults, which leaves that end
		// of the range open.
		String b = Utils.nullToDefault(s(hm.get("bdate")), "1900-01-01"), e = Utils.nullToDefault(s(hm.get("edate")), "9999-12-31");
		StringBuilder sql = new StringBuilder("select * from (select s.c_splnum c_id, s.c_splnum, s.c_splnam, " + INAMT + " c_amt, "
				+ String.format(COMPLAINTS, "") + " c_n, " + String.format(COMPLAINTS, "").replace("count(*)", "isnull(sum(c.c_claimamt),0)") + " c_claim"
				+ " from tba_splcod s where 1 = 1");
		// Six values bind the three subqueries in select order (amount, complaint count, claim
		// sum), each taking the begin and end date, ahead of any filter values.
		ArrayList values = new ArrayList(Arrays.asList(b, e, b, e, b, e));
		BillSql.and(sql, values, s(hm.get("splnum")), "s.c_splnum = ?");
		BillSql.and(sql, values, s(hm.get("splnam")), "s.c_splnam like ?");
		// Suppliers with neither receipts nor complaints are dropped, and the ones with the most
		// complaints come first.
		sql.append(") t where c_amt > 0 or c_n > 0 order by c_n desc, c_splnum");
		return run(s(hm.get("tenantID")), "complaints", false, db -> db.execSQL(sql.toString(), 6, values.toArray()));
	}

	//行：id 供应商 名称 今年入库金额 上年入库金额 今年投诉数 上年投诉数
	private static ArrayList years(HashMap hm) {
		// y is the first four characters of edate (today when it is blank) and last is y minus 1;
		// parseInt throws when those characters are not a number.
		String y = Utils.nullToDefault(s(hm.get("edate")), today()).substring(0, 4), last = String.valueOf(Integer.parseInt(y) - 1);
		StringBuilder sql = new StringBuilder("select * from (select s.c_splnum c_id, s.c_splnum, s.c_splnam, " + INAMT + " c_amt, " + INAMT + " c_last, "
				+ String.format(COMPLAINTS, "") + " c_n, " + String.format(COMPLAINTS, "") + " c_lastn from tba_splcod s where 1 = 1");
		// Eight values bind in select order: this year's amount, last year's amount, this year's
		// complaints, then last year's complaints.
		ArrayList values = new ArrayList(Arrays.asList(y + "-01-01", y + "-12-31", last + "-01-01", last + "-12-31", y + "-01-01", y + "-12-31",
				last + "-01-01", last + "-12-31"));
		BillSql.and(sql, values, s(hm.get("splnum")), "s.c_splnum = ?");
		BillSql.and(sql, values, s(hm.get("splnam")), "s.c_splnam like ?");
		sql.append(") t where c_amt > 0 or c_last > 0 or c_n > 0 or c_lastn > 0 order by c_amt desc, c_splnum");
		if ("1".equals(s(hm.get("state")))) {
			// Index 6 is just past "select", which gives select top 50 *. With state 1, only the
			// 50 rows with the largest current amount are kept.
			sql.insert(6, " top 50");
		}
		return run(s(hm.get("tenantID")), "years", false, db -> db.execSQL(sql.toString(), 7, values.toArray()));
	}

	//到货合格率(XML，BillSql.page)：供应商 名称 入库数量 检验数量 合格数量 合格率(%)；检验为tbt_inspectionh(订单c_manunum)已确认(2、5)的检验
	public StringBuffer getDateForQualifiedSearch(String tenantID, String modNum, String usr_id, String usrnam, String bdate, String edate, String splnum,
			String splnam, Integer pageCount, Integer pageIndex) {
		String b = Utils.nullToDefault(bdate, "1900-01-01"), e = Utils.nullToDefault(edate, "9999-12-31");
		String orders = "select i.c_manunum from tbt_instockh i where i.c_splnum = s.c_splnum and i.c_status in ('2', '5') and i.c_billdate >= ?"
				+ " and i.c_billdate < dateadd(day, 1, cast(? as date))";
		// Sums the c_sendqty of inspections with status 2 or 5 on orders the supplier received in
		// the period; the pass variant fills %s with c_conclusion = '1'.
		String check = "isnull((select sum(n.c_sendqty) from tbt_inspection n join tbt_inspectionh nh on nh.c_inspectionnum = n.c_inspectionnum"
				+ " where nh.c_status in ('2', '5') %s and nh.c_manunum in (" + orders + ")),0)";
		// The rate is c_pass * 100 / c_check, or 0 when nothing was inspected; 190 passed out of
		// 200 gives 95.00.
		StringBuilder sql = new StringBuilder("select *, case when c_check = 0 then 0 else cast(c_pass * 100 / c_check as numeric(18,2)) end from"
				+ " (select s.c_splnum c_id, s.c_splnum, s.c_splnam, isnull((select sum(d.c_otherqty) from tbt_instockd d join tbt_instockh i"
				+ " on i.c_instocknum = d.c_instocknum where i.c_splnum = s.c_splnum and i.c_status in ('2', '5') and i.c_billdate >= ? and i.c_billdate"
				+ " < dateadd(day, 1, cast(? as date))),0) c_qty, " + String.format(check, "") + " c_check, " + String.format(check, "and n.c_conclusion = '1'")
				+ " c_pass from tba_splcod s where 1 = 1");
		// Three begin/end pairs bind, in order, the received quantity, the inspected orders and
		// the passed orders.
		ArrayList values = new ArrayList(Arrays.asList(b, e, b, e, b, e));
		BillSql.and(sql, values, splnum, "s.c_splnum = ?");
		BillSql.and(sql, values, splnam, "s.c_splnam like ?");
		// Only suppliers with some received quantity in the period are listed.
		sql.append(") t where c_qty > 0 order by c_splnum");
		return BillSql.page(run(tenantID, "getDateForQualifiedSearch", false, db -> db.execSQL(sql.toString(), 7, values.toArray())),
				new String[] {"splnum", "splnam", "qty", "checkqty", "passqty", "passrate"}, pageCount, pageIndex);
	}

	//到货及时率(XML，BillSql.page)：供应商 名称 入库单数 按期 逾期 及时率(%)；按期为实际到货日期(空时单据日期)不晚于订单的离厂日期(c_leavedate)；
	//hord为排序列(以上各项之一)，dord为des时倒序
	public StringBuffer getDateFortimelySearch(String tenantID, String modNum, String usr_id, String usrnam, String bdate, String edate, String splnum,
			String splnam, String hord, String dord, Integer pageCount, Integer pageIndex) {
		String b = Utils.nullToDefault(bdate, "1900-01-01"), e = Utils.nullToDefault(edate, "9999-12-31");
		String bills = "select count(*) from tbt_instockh i left join tbt_manufactureh m on m.c_manunum = i.c_manunum where i.c_splnum = s.c_splnum"
				+ " and i.c_status in ('2', '5') and i.c_billdate >= ? and i.c_billdate < dateadd(day, 1, cast(? as date))";
		// A bill is on time when its real arrival date, or its bill date when that is null, is not
		// after the order's c_leavedate. A missing leave date compares the date with itself, so
		// such a bill counts as on time.
		String ontime = " and isnull(i.c_realbilldates, i.c_billdate) <= isnull(m.c_leavedate, isnull(i.c_realbilldates, i.c_billdate))";
		String[] names = {"splnum", "splnam", "total", "ontime", "late", "rate"};
		// With 4 bills of which 3 are on time, late is 1 and the rate is 75.00; suppliers without
		// bills are dropped by c_total > 0.
		StringBuilder sql = new StringBuilder("select * from (select c_id, c_splnum, c_splnam, c_total, c_ontime, c_total - c_ontime c_late,"
				+ " cast(c_ontime * 100.0 / c_total as numeric(18,2)) c_rate from (select s.c_splnum c_id, s.c_splnum, s.c_splnam, (" + bills + ") c_total, ("
				+ bills + ontime + ") c_ontime from tba_splcod s where 1 = 1");
		// Two begin/end pairs, one for the total count and one for the on-time count.
		ArrayList values = new ArrayList(Arrays.asList(b, e, b, e));
		BillSql.and(sql, values, splnum, "s.c_splnum = ?");
		BillSql.and(sql, values, splnam, "s.c_splnam like ?");
		sql.append(") x where c_total > 0) t").append(BillSql.orderBy(hord, dord, names, "c_splnum"));
		return BillSql.page(run(tenantID, "getDateFortimelySearch", false, db -> db.execSQL(sql.toString(), 7, values.toArray())), names, pageCount,
				pageIndex);
	}

	//附件：表头的filename与各明细的filename(键为行号)
	public HashMap getFiles(String instocknum) {
		return run("", "getFiles", false, db -> {
			HashMap hm = new HashMap();
			// Header entry under the key filename, empty when the bill has no file.
			hm.put("filename", one(db, "select isnull(c_filename,'') from tbt_instockh where c_instocknum = ?", instocknum));
			// Adds one entry per line that has a file, keyed by that line's c_seqno.
			for (Object o : db.execSQL("select c_seqno, isnull(c_filename,'') from tbt_instockd where c_instocknum = ? and isnull(c_filename,'') <> ''",
					2, instocknum)) {
				hm.put(((List) o).get(0), ((List) o).get(1));
			}
			return hm;
		});
	}

	//按货品新加的行(表格中已有的行strXMLCell在前)：货品goonums(逗号分隔)，单价为供应商splnum的报价(没有时为参考进价)
	public StringBuffer getInstockForXMLByGoonums(String tenantID, String usr_id, String modNum, String splnum, String gesnum, String goonums,
			String cursys, String language, String clsnum, StringBuffer strXMLCell, String manunum) {
		return run(tenantID, "getInstockForXMLByGoonums", false, db -> {
			ArrayList p = new ArrayList();
			// splnum is bound first because the join's sg.c_splcod = ? comes before the IN list.
			p.add(splnum);
			StringBuilder in = new StringBuilder();
			// Quotes are stripped and blank parts skipped, so A,'B',, gives the IN list ?, ? bound
			// to A and B.
			for (String g : Utils.nullToSpace(goonums).replace("'", "").split(",")) {
				if (!g.trim().equals("")) {
					in.append(in.length() == 0 ? "?" : ", ?");
					p.add(g.trim());
				}
			}
			List cols = cols(db, modNum);
			// With no codes, no query runs and the grid holds only the strXMLCell rows.
			ArrayList rows = in.length() == 0 ? new ArrayList() : lines(db, cols, GOODS_LINE, "from tba_goocod g left join tba_splgoocod sg"
					+ " on sg.c_goonum = g.c_goonum and sg.c_splcod = ? where g.c_goonum in (" + in + ") order by g.c_goonum", p.toArray());
			return editXml(newForm("", "S"), cols, rows, strXMLCell);
		});
	}

	public String getInstockStat(String tenantID, String usr_id, String instocknum, String billtype) {
		return run(tenantID, "getInstockStat", false, db -> one(db, "select isnull(c_status,'') from tbt_instockh where c_instocknum = ?", instocknum));
	}

	//入库单列表(XML，BillSql.page)：单号 单据日期 供应商名称 订单号 合同号 仓库名称 金额 经办人 状态 备注 实际到货日期
	public StringBuffer getListManuForXML(String tenantID, String usr_id, String usrnam, String opernum, String mod_id, String bdate, String edate,
			String splnam, String splnum, String stat, int pageCount, int pageIndex, String colid, String strorder, String contractnum, String manunum,
			String instocknum, String helpmark) {
		// Passes blank billtype and helpmarkd, so the list shows S bills unless mod_id is Imin.
		return getListManuForXML(tenantID, usr_id, usrnam, opernum, mod_id, bdate, edate, splnam, splnum, stat, pageCount, pageIndex, colid, strorder,
				contractnum, manunum, instocknum, helpmark, "", "");
	}

	//billtype为I(或mod_id为Imin)时为进口货物入库单；helpmarkd为明细中的货品编码或名称
	public StringBuffer getListManuForXML(String tenantID, String usr_id, String usrnam, String opernum, String mod_id, String bdate, String edate,
			String splnam, String splnum, String stat, int pageCount, int pageIndex, String colid, String strorder, String contractnum, String manunum,
			String instocknum, String helpmark, String billtype, String helpmarkd) {
		// The derived table t exposes the supplier name from the bill, or else from the supplier
		// master, so filters and sorting use that name.
		StringBuilder sql = new StringBuilder("select * from (select h.c_instocknum c_id, h.c_instocknum, dateformat(h.c_billdate,'YYYY-MM-DD')"
				+ " c_billdate, isnull(h.c_splnam, s.c_splnam) c_splnam, h.c_manunum, h.c_contractnum, isnull(w.c_wahnam,'') c_wahnam, h.c_amt, h.c_operator,"
				+ " h.c_status, h.c_remark, dateformat(h.c_realbilldates,'YYYY-MM-DD') c_realbilldates, h.c_splnum, h.c_billtype from tbt_instockh h"
				+ " left join tba_splcod s on s.c_splnum = h.c_splnum left join tbs_wahset w on w.c_wahnum = h.c_wahnum) t where c_billtype = ?");
		ArrayList values = new ArrayList();
		// The first bound value is the bill type for c_billtype = ?, added before any optional
		// filter value.
		values.add("I".equals(billtype) || "Imin".equals(mod_id) ? "I" : "S");
		BillSql.and(sql, values, bdate, "c_billdate >= ?");
		BillSql.and(sql, values, edate, "c_billdate <= ?");
		BillSql.and(sql, values, splnam, "c_splnam like ?");
		BillSql.and(sql, values, splnum, "c_splnum = ?");
		BillSql.and(sql, values, stat, "c_status = ?");
		BillSql.and(sql, values, contractnum, "c_contractnum like ?");
		BillSql.and(sql, values, manunum, "c_manunum like ?");
		BillSql.and(sql, values, instocknum, "c_instocknum like ?");
		BillSql.and(sql, values, helpmark, "(c_instocknum like ? or c_splnam like ? or c_manunum like ? or c_remark like ?)");
		// helpmarkd matches bills that have a line whose goods code or name is like it.
		BillSql.and(sql, values, helpmarkd, "exists (select 1 from tbt_instockd d where d.c_instocknum = t.c_instocknum and (d.c_goonum like ?"
				+ " or d.c_goonam like ?))");
		sql.append(BillSql.orderBy(colid, strorder, LIST, "c_instocknum"));
		// 12 columns are read: c_id plus the 11 LIST columns; c_splnum and c_billtype in t serve
		// only as filters.
		return BillSql.page(run(tenantID, "getListManuForXML", false, db -> db.execSQL(sql.toString(), 12, values.toArray())), LIST, pageCount,
				pageIndex);
	}

	//已审批的进口合同中还有没入库货品的(XML，BillSql.page)：合同号 供应商 名称 日期 数量 未入库数量
	public StringBuffer getListToContract(String tenantID, String usr_id, String stfcod, int pageCount, int pageIndex, String colid, String sort) {
		// Lists only contracts with status 3 and a c_left above 0, where c_left sums LEFT_I over
		// the contract's lines.
		String sql = "select * from (select h.c_contractnum c_id, h.c_contractnum, h.c_splnum, h.c_splnam, dateformat(h.c_subdate,'YYYY-MM-DD') c_subdate,"
				+ " (select sum(d.c_qty) from tbt_importd d where d.c_contractnum = h.c_contractnum) c_qty, (select sum(" + LEFT_I + ") from tbt_importd d"
				+ " where d.c_contractnum = h.c_contractnum) c_left from tbt_importh h where h.c_status = '3') t where c_left > 0" + BillSql.orderBy(colid, sort, CONTRACTS,
				"c_contractnum");
		return BillSql.page(run(tenantID, "getListToContract", false, db -> db.execSQL(sql, 7)), CONTRACTS, pageCount, pageIndex);
	}

	//可入库的采购订单(已确认，还有没入库的货品；XML，BillSql.page)：订单号 合同号 供应商 名称 日期 离厂日期 数量 未入库数量；strwhere为调用者的条件，
	//search为查找的文字(订单号、合同号、供应商)
	public StringBuffer getManuTomakemanufactureForXML(String tenantID, String user_id, String strwhere, String colid, String sort, int pageCount,
			int pageIndex, String search) {
		ArrayList values = new ArrayList();
		// strwhere is appended to the SQL text as it is, after c_left > 0 and ahead of the search
		// condition. It therefore has to start with and and may name only columns of t.
		StringBuilder where = new StringBuilder(Utils.nullToSpace(strwhere));
		BillSql.and(where, values, search, SEARCH);
		String sql = "select * from (select h.c_manunum c_id, h.c_manunum, h.c_contractnum, h.c_splnum, isnull(h.c_splnam, s.c_splnam) c_splnam,"
				+ " dateformat(h.c_billdate,'YYYY-MM-DD') c_billdate, dateformat(h.c_leavedate,'YYYY-MM-DD') c_consdate, (select sum(d.c_qty)"
				+ " from tbt_manufactured d where d.c_mununum = h.c_manunum) c_qty, (select sum(" + LEFT_S + ") from tbt_manufactured d where d.c_mununum ="
				+ " h.c_manunum) c_left from tbt_manufactureh h left join tba_splcod s on s.c_splnum = h.c_splnum where h.c_status = '2') t where c_left > 0"
				+ where + BillSql.orderBy(colid, sort, ORDERS, "c_manunum");
		// Orders need status 2 and a positive c_left; 9 columns are read, c_id plus the eight
		// ORDERS names.
		return BillSql.page(run(tenantID, "getManuTomakemanufactureForXML", false, db -> db.execSQL(sql, 9, values.toArray())), ORDERS, pageCount,
				pageIndex);
	}

	//可入库的采购订单明细(XML，BillSql.page，行id为 订单号_行号)：订单号 行号 供应商名称 货品编码 名称 规格 单位 数量 未入库数量；strwhere、search同上
	public StringBuffer getManuTomakemanufactureGoodsForXML(String tenantID, String user_id, String strwhere, String colid, String sort, int pageCount,
			int pageIndex, String search) {
		ArrayList values = new ArrayList();
		StringBuilder where = new StringBuilder(Utils.nullToSpace(strwhere));
		BillSql.and(where, values, search, SEARCH);
		String sql = "select * from (select concat(h.c_manunum, '_', d.c_lineno) c_id, h.c_manunum, d.c_lineno, isnull(h.c_splnam, s.c_splnam) c_splnam,"
				+ " d.c_goonum, d.c_goonam, d.c_standard, d.c_unit, d.c_qty, " + LEFT_S + " c_left, h.c_contractnum from tbt_manufactureh h"
				+ " join tbt_manufactured d on d.c_mununum = h.c_manunum left join tba_splcod s on s.c_splnum = h.c_splnum where h.c_status = '2') t"
				+ " where c_left > 0" + where + BillSql.orderBy(colid, sort, ORDERGOODS, "c_id");
		return BillSql.page(run(tenantID, "getManuTomakemanufactureGoodsForXML", false, db -> db.execSQL(sql, 10, values.toArray())), ORDERGOODS,
				pageCount, pageIndex);
	}

	//按进口合同新建的进口货物入库单(所选行seqnos，为空时全部)：数量为未入库的数量
	public StringBuffer getOneIminstockBySale(String tenantID, String modNum, String contractnum, String usr_id, String seqnos) {
		return run(tenantID, "getOneIminstockBySale", false, db -> {
			// Form items 2, 3, 12 and 22 take the supplier number, supplier name, currency and
			// contract number; an unknown contract leaves them blank.
			List form = newForm(usr_id, "I");
			ArrayList h = db.execSQL("select c_splnum, c_splnam, c_cursys from tbt_importh where c_contractnum = ?", 3, contractnum);
			if (h.size() > 0) {
				form.set(2, str(h, 0, 0));
				form.set(3, str(h, 0, 1));
				form.set(12, str(h, 0, 2));
				form.set(22, contractnum);
			}
			List cols = cols(db, modNum);
			// Only lines with a positive LEFT_I are offered, and chosen then keeps the ids named
			// in seqnos.
			return editXml(form, cols, chosen(lines(db, cols, IMPORT_LINE, "from tbt_importd d where d.c_contractnum = ? and " + LEFT_I + " > 0"
					+ " order by d.c_lineno", contractnum), seqnos), null);
		});
	}

	private static ArrayList chosen(ArrayList rows, String seqnos) {
		ArrayList l = new ArrayList();
		for (Object o : rows) {
			// Keeps rows whose cell 0, the row id, BillSql.chosen accepts for seqnos, in their
			// original order.
			if (BillSql.chosen(seqnos, s(((List) o).get(0)))) {
				l.add(o);
			}
		}
		return l;
	}

	//已有入库单的编辑页XML
	public StringBuffer getOneInstock(String tenantID, String modNum, String instocknum, String usr_id, String stfcod) {
		return run(tenantID, "getOneInstock", false, db -> {
			ArrayList h = db.execSQL("select " + FORMCOLS + " from tbt_instockh h where h.c_instocknum = ?", FORM.length, instocknum);
			List cols = cols(db, modNum);
			// An unknown number gives newForm with a blank operator and bill type, plus whatever
			// lines are found.
			return editXml(h.size() == 0 ? newForm("", "") : (List) h.get(0), cols, instockLines(db, cols, instocknum), null);
		});
	}

	public StringBuffer getOneInstockBySale(String tenantID, String modNum, String manunum, String usr_id, String seqnos) {
		return getOneInstockBySale(tenantID, modNum, manunum, usr_id, seqnos, null);
	}

	//按采购订单新建的入库单(所选行seqnos，为空时全部；表格中已有的行strXMLCell在前)：数量为未入库的数量
	public StringBuffer getOneInstockBySale(String tenantID, String modNum, String manunum, String usr_id, String seqnos, StringBuffer strXMLCell) {
		return run(tenantID, "getOneInstockBySale", false, db -> {
			List form = newForm(usr_id, "S");
			// The seventh selected column is the literal '', so form item 19 (clsnum) is cleared;
			// the exchange rate fills both items 13 and 14.
			ArrayList h = db.execSQL("select h.c_splnum, isnull(h.c_splnam, s.c_splnam), h.c_contractnum, h.c_cursys, h.c_exrate, h.c_compnum, ''"
					+ " from tbt_manufactureh h left join tba_splcod s on s.c_splnum = h.c_splnum where h.c_manunum = ?", 7, manunum);
			if (h.size() > 0) {
				form.set(1, manunum);
				form.set(2, str(h, 0, 0));
				form.set(3, str(h, 0, 1));
				form.set(22, str(h, 0, 2));
				form.set(12, str(h, 0, 3));
				form.set(13, str(h, 0, 4));
				form.set(14, str(h, 0, 4));
				form.set(11, str(h, 0, 5));
				form.set(19, str(h, 0, 6));
			}
			List cols = cols(db, modNum);
			return editXml(form, cols, chosen(orderLines(db, cols, manunum), seqnos), strXMLCell);
		});
	}

	private static ArrayList orderLines(DBManipulation1 db, List cols, String manunum) throws Exception {
		// Only order lines with something left to receive are returned, in c_lineno order.
		return lines(db, cols, ORDER_LINE, "from tbt_manufactured d where d.c_mununum = ? and " + LEFT_S + " > 0 order by d.c_lineno", manunum);
	}

	//新入库单的编辑页XML：单据日期为今天，经办人为operator
	public StringBuffer getOneInstockToAdd(String tenantID, String modNum, String usr_id, String operator) {
		// A new S form with today's date and no lines.
		return run(tenantID, "getOneInstockToAdd", false, db -> editXml(newForm(operator, "S"), cols(db, modNum), new ArrayList(), null));
	}

	//出货计划storageNum(入库单的c_shipmentnum)中货品goocodNum的入库明细：JSON数组[{instocknum, goonum, goonam, qty}]；
	//getOutboundDetailsM为采购订单storageNum的
	public String getOutboundDetailsS(String storageNum, String goocodNum, String tenantID) {
		return details(tenantID, "h.c_shipmentnum = ?", storageNum, goocodNum);
	}

	public String getOutboundDetailsM(String storageNum, String goocodNum, String tenantID) {
		return details(tenantID, "h.c_manunum = ?", storageNum, goocodNum);
	}

	private static String details(String tenantID, String cond, String num, String goonum) {
		JSONArray a = new JSONArray();
		for (Object o : run(tenantID, "details", false, db -> db.execSQL("select h.c_instocknum, d.c_goonum, d.c_goonam, d.c_otherqty from tbt_instockh h"
				+ " join tbt_instockd d on d.c_instocknum = h.c_instocknum where " + cond + " and (? = '' or d.c_goonum = ?) and isnull(h.c_status,'') <> '0'"
				+ " order by h.c_instocknum, d.c_lineno", 4, num, Utils.nullToSpace(goonum), Utils.nullToSpace(goonum)))) {
			List r = (List) o;
			a.put(new JSONObject().put("instocknum", r.get(0)).put("goonum", r.get(1)).put("goonam", r.get(2)).put("qty", r.get(3)));
		}
		return a.toString();
	}

	//Excel上传的行(list，模块T0125_xls的列，按列名对上显示列)转为表格XML；getWarExcelXmlZJ为追加到入库单instocknum已有的行后
	public StringBuffer getWarExcelXmlFG(String tenantID, String splnum, ArrayList list, ArrayList formula) {
		// Builds the grid from the uploaded rows alone.
		return excel(tenantID, list, null);
	}

	public StringBuffer getWarExcelXmlZJ(String tenantID, String splnum, ArrayList list, String instocknum, ArrayList formula) {
		// The lines already on instocknum come first, and the uploaded rows continue their
		// numbering.
		return excel(tenantID, list, instocknum);
	}

	private static StringBuffer excel(String tenantID, ArrayList list, String instocknum) {
		return run(tenantID, "excel", false, db -> {
			// The grid uses T0125_edit's display columns whichever module called it.
			List cols = cols(db, "T0125_edit");
			// Uploaded cell i belongs to the i-th T0125_xls column with c_dsplbl Y, in c_qryord
			// then c_sernum order.
			ArrayList xls = db.execSQL("select c_colnum from ts_moddspqry where c_modnum = 'T0125_xls' and isnull(c_dsplbl,'') = 'Y' and isnull(c_clsnum,'')"
					+ " = '' order by c_qryord, c_sernum", 1);
			List xcols = new ArrayList();
			for (int i = 0; i < xls.size(); i++) {
				xcols.add(str(xls, i, 0));
			}
			ArrayList rows = instocknum == null ? new ArrayList() : instockLines(db, cols, instocknum);
			for (Object o : list) {
				List x = (List) o;
				ArrayList r = new ArrayList();
				// The row id is the next number after the rows so far, so with 4 existing lines
				// the uploaded rows get 5, 6 and so on.
				r.add(String.valueOf(rows.size() + 1));
				for (Object c : cols) {
					// A display column missing from the upload layout, or beyond the row's length,
					// gets an empty cell.
					int i = xcols.indexOf(c);
					r.add(i >= 0 && i < x.size() ? s(x.get(i)) : "");
				}
				// Every uploaded row ends with eight empty userdata cells.
				r.addAll(java.util.Collections.nCopies(USERDATA.length, ""));
				rows.add(r);
			}
			return editXml(newForm("", "S"), cols, rows, null);
		});
	}

	//入库明细查询(XML，BillSql.page，行id为 单号_行号)：单号 单据日期 供应商名称 订单号 合同号 货品编码 名称 规格 单位 入库数量 单价 金额
	//仓库名称 状态
	public StringBuffer getinstorkdbwhere(Map<String, Object> ma) {
		// The id joins the bill number and the line's c_seqno with _; the columns after c_status
		// serve only the filters and ordering.
		StringBuilder sql = new StringBuilder("select * from (select concat(h.c_instocknum, '_', d.c_seqno) c_id, h.c_instocknum,"
				+ " dateformat(h.c_billdate,'YYYY-MM-DD') c_billdate, isnull(h.c_splnam, s.c_splnam) c_splnam, h.c_manunum, h.c_contractnum, d.c_goonum,"
				+ " d.c_goonam, d.c_standard, d.c_unit, d.c_otherqty, d.c_price, d.c_amt, isnull(w.c_wahnam,'') c_wahnam, h.c_status, h.c_splnum, d.c_clsnam,"
				+ " d.c_lineno from tbt_instockh h join tbt_instockd d on d.c_instocknum = h.c_instocknum left join tba_splcod s on s.c_splnum = h.c_splnum"
				+ " left join tbs_wahset w on w.c_wahnum = h.c_wahnum) t where 1 = 1");
		ArrayList values = new ArrayList();
		BillSql.and(sql, values, s(ma.get("bdate")), "c_billdate >= ?");
		BillSql.and(sql, values, s(ma.get("edate")), "c_billdate <= ?");
		BillSql.and(sql, values, s(ma.get("splnam")), "c_splnam like ?");
		BillSql.and(sql, values, s(ma.get("splnum")), "c_splnum = ?");
		BillSql.and(sql, values, s(ma.get("contractnum")), "c_contractnum like ?");
		BillSql.and(sql, values, s(ma.get("manunum")), "c_manunum like ?");
		BillSql.and(sql, values, s(ma.get("instocknum")), "c_instocknum like ?");
		BillSql.and(sql, values, s(ma.get("goonum")), "c_goonum like ?");
		// goonum2 adds a second c_goonum like test, so a line must match both.
		BillSql.and(sql, values, s(ma.get("goonum2")), "c_goonum like ?");
		BillSql.and(sql, values, s(ma.get("goonam")), "c_goonam like ?");
		BillSql.and(sql, values, s(ma.get("standard")), "c_standard like ?");
		BillSql.and(sql, values, s(ma.get("wahnam")), "c_wahnam like ?");
		BillSql.and(sql, values, s(ma.get("clsnam")), "c_clsnam like ?");
		BillSql.and(sql, values, s(ma.get("helpmark")), "(c_instocknum like ? or c_goonum like ? or c_goonam like ?)");
		// c_lineno follows the chosen order, so each bill's lines keep their saved order.
		sql.append(BillSql.orderBy(s(ma.get("colid")), s(ma.get("strorder")), DLIST, "c_instocknum")).append(", c_lineno");
		// pageCount and pageIndex must be Integer entries of ma.
		return BillSql.page(run(s(ma.get("tenantID")), "getinstorkdbwhere", false, db -> db.execSQL(sql.toString(), 15, values.toArray())), DLIST,
				(Integer) ma.get("pageCount"), (Integer) ma.get("pageIndex"));
	}

	//审批退回：删去待审批的流程记录，单据为退回(4)
	public void instockDoback(String instocknum, String strwhere, String usr_id, String flownum) {
		run("", "instockDoback", true, db -> {
			// Flow rows with c_appstatus P are kept, and all other rows of this bill in this flow
			// are removed in the same run as the status change.
			db.execUpdate("delete from tbt_tradeflowmove where c_billno = ? and c_flowcode = ? and isnull(c_appstatus,'') <> 'P'", instocknum, FLOW);
			return db.execUpdate("update tbt_instockh set c_status = '4' where c_instocknum = ?", instocknum);
		});
	}

	//通过第tacheseqno环节，转到下一环节
	public void instockDopass(String instocknum, String strwhere, String tacheseqno, String usr_id, String flownum) {
		// Only the text before the first * is read, so 2*abc moves the bill to step 3; a
		// non-numeric part makes parseInt throw.
		flow(instocknum, String.valueOf(Integer.parseInt(tacheseqno.split("\\*")[0].trim()) + 1), flownum);
	}

	//单号已有或为空时Y，否则N
	public String isExistInstocknum(String instocknum) {
		return run("", "isExistInstocknum", false, db -> BillSql.exists(db, "tbt_instockh", "instocknum", instocknum));
	}

	//入库单明细的保质日期(c_preservation)都不早于单据日期时true，否则false
	public String judgePreservation(HashMap hs) {
		// Returns false when some line's c_preservation is earlier than the bill date, or than the
		// current time when the bill date is null. A null preservation date never matches.
		return run(s(hs.get("tenantID")), "judgePreservation", false, db -> db.execSQL("select 1 from tbt_instockd d join tbt_instockh h"
				+ " on h.c_instocknum = d.c_instocknum where h.c_instocknum = ? and d.c_preservation < isnull(h.c_billdate, getdate())", 1,
				hs.get("instocknum")).size() > 0 ? "false" : "true");
	}

	//付款分摊：入库单invnum(type T采购入库单 S采购入库单(仓库) M外加工入库单)的金额依次由订单refnum已审批(2)、已付(5)的付款申请(供应商splnum)
	//尚未分摊的金额冲抵，记为tbt_checkbookd(付款申请所付入库单)；先撤销此前的分摊。type DT只撤销
	public boolean paymentSharingByType(String tenantID, String invnum, String refnum, String splnum, String type) {
		return run(tenantID, "paymentSharingByType", true, db -> {
			// Shares from order-linked requests are deleted first, so a rerun does not count them
			// twice; DT or a blank refnum stops right after this.
			db.execUpdate("delete from tbt_checkbookd where c_instocknum = ? and c_checknum in (select c_checknum from tbt_checkbookh"
					+ " where isnull(c_manunum,'') <> '')", invnum);
			if (type.equals("DT") || refnum.equals("")) {
				return true;
			}
			// S reads tbs_stockindd, M reads tbs_machindd and any other type reads tbt_instockd.
			// The text ends with the key column, so = ? completes the condition.
			String lines = type.equals("S") ? "tbs_stockindd where c_stockindnum" : type.equals("M") ? "tbs_machindd where c_machindnum"
					: "tbt_instockd where c_instocknum";
			BigDecimal amt = new BigDecimal(one(db, "select isnull(sum(c_amt),0) from " + lines + " = ?", invnum));
			BigDecimal left = amt;
			// Each request's unapplied amount is its c_amt minus all c_payamt already shared.
			// Requests must be approved or paid for the order, are filtered by supplier only when
			// splnum is empty-checked false, and come oldest number first.
			ArrayList reqs = db.execSQL("select h.c_checknum, isnull(h.c_amt,0) - isnull((select sum(d.c_payamt) from tbt_checkbookd d"
					+ " where d.c_checknum = h.c_checknum),0) from tbt_checkbookh h where h.c_manunum = ? and h.c_status in ('2', '5')"
					+ " and (? = '' or h.c_splnum = ?) order by h.c_checknum", 2, refnum, splnum, splnum);
			// Each request takes min(left, unapplied). With 1000 to cover and requests of 600 and
			// 700 open, the first takes 600 with 0 paid before, the second takes 400 with 600 paid
			// before, and the loop stops at 0.
			for (int i = 0; i < reqs.size() && left.signum() > 0; i++) {
				BigDecimal share = left.min(new BigDecimal(str(reqs, i, 1)));
				// Requests with nothing left unapplied are skipped.
				if (share.signum() <= 0) {
					continue;
				}
				// c_seqno is the request's highest line number plus 1; c_amt keeps the bill total
				// and c_paidamt what earlier requests already covered.
				db.execUpdate("insert into tbt_checkbookd (c_checknum, c_instocknum, c_seqno, c_amt, c_paidamt, c_payamt, c_remark) values (?, ?,"
						+ " (select isnull(max(c_seqno),0) + 1 from tbt_checkbookd where c_checknum = ?), ?, ?, ?, ?)", str(reqs, i, 0), invnum,
						str(reqs, i, 0), amt, amt.subtract(left), share, type);
				left = left.subtract(share);
			}
			return true;
		});
	}

	//采购订单manunum中所选行(seqnos，为空时全部)尚未入库的货品(表格XML)
	public StringBuffer selectProductForXML(String tenantID, String manunum, String usr_id, String modNum, String seqnos) {
		return run(tenantID, "selectProductForXML", false, db -> {
			List cols = cols(db, modNum);
			return editXml(newForm(usr_id, "S"), cols, chosen(orderLines(db, cols, manunum), seqnos), null);
		});
	}

	public StringBuffer selectProductForXMLT0125(String manunum, String modNum, String tenantID, String usr_id) {
		return selectProductForXML(tenantID, manunum, usr_id, modNum, "");
	}

	public void setStatus(String tenantID, String instocknum, String status) {
		run(tenantID, "setStatus", false, db -> db.execUpdate("update tbt_instockh set c_status = ? where c_instocknum = ?", status, instocknum));
	}

	//入库数量记入入库仓库的台账(类型PURIN)
	public void updStock(String tenantID, String instocknum) {
		run(tenantID, "updStock", true, db -> {
			ArrayList lines = new ArrayList();
			String dat = null;
			// Each line posts the warehouse, goods code, received quantity, a fixed '0' and the
			// price as its first five cells, with the date taken from the real arrival date or
			// else the bill date.
			for (Object o : db.execSQL("select h.c_wahnum, d.c_goonum, d.c_otherqty, '0', d.c_price, dateformat(isnull(h.c_realbilldates, h.c_billdate),"
					+ "'YYYY-MM-DD') from tbt_instockh h join tbt_instockd d on d.c_instocknum = h.c_instocknum where h.c_instocknum = ?", 6, instocknum)) {
				List r = (List) o;
				lines.add(r.subList(0, 5).toArray());
				// All lines share one header, so the last row's date is the bill's date; with no
				// lines, dat stays null.
				dat = (String) r.get(5);
			}
			// Posts the lines under type PURIN with the bill number.
			StockDB.post(db, "PURIN", instocknum, dat, lines);
			return null;
		});
	}

	//flag为0时从台账撤销
	public void updStock(String tenantID, String instocknum, String flag) {
		run(tenantID, "updStock", true, db -> {
			// Only flag 0 removes the posting; any other flag does nothing.
			if ("0".equals(flag)) {
				StockDB.unpost(db, "PURIN", instocknum);
			}
			return null;
		});
	}
}

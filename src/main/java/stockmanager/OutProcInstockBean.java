/*
 * Handles receipts of outsourced processing, either directly against a confirmed processing task
 * order or against a confirmed inspection note for one. Most edit actions go through the shared
 * BILL descriptor. The edit page is XML built by editXml from a HEAD-ordered header, a status and
 * LINE-ordered grid rows, and saved grid rows come back through lines(). The LEFT expression
 * measures what each task-order line still lacks, and USED marks inspection notes already
 * consumed. Both are reused by the pickers, the lookups and the prefill methods, so they all
 * agree. The lookups return maps keyed for the page, with backstatus telling why a source cannot
 * be used.
 */
package stockmanager;

import arrangebill.OutsideProcessBean;

import imbusiness.BillSql;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

//外加工入库单(按外加工任务单tbn_machordh或其入库核查单入库)：tbs_machindh/tbs_machindd，状态 0作废 1录入 2确认(qty+disstockqty记入台账，
//类型MACHIN)。编辑页XML：<root><metadata category="form" name="base-form">表头item</metadata>
//<metadata category="grid"><rows name="grid1">行：0(占位) 货品编码 名称 规格 单位 数量 折扣数量 单价 金额 备注 原序号</rows></metadata></root>
public class OutProcInstockBean {
	private static final String CLS = "OutProcInstockBean";

	/**
	 * HEAD's order matters: toAddOutPro fills positions 1 to 11 by index, and editXml appends the
	 * status after the last position.
	 */
	private static final String[] HEAD = {"machindnum", "operatdate", "operator", "recdat", "splnum", "checkman", "machordnum", "stockinverifynum",
			"plantcod", "wahnum", "remark", "contractnum"};
	/**
	 * LINE gives the grid column order; lines() reads cells 1 to 10 in this same order.
	 */
	private static final String[] LINE = {"goonum", "goonam", "standard", "unit", "qty", "disstockqty", "price", "amt", "remark", "oriseqno"};

	/**
	 * The posting query adds qty and disstockqty for each line, so 90 accepted plus 5 discounted
	 * counts as 95.
	 */
	static final StockDB.Bill BILL = new StockDB.Bill(CLS, "tbs_machindh", "tbs_machindd", "machindnum", HEAD, LINE, "MACHIN", "2",
			"select h.c_wahnum, d.c_goonum, isnull(d.c_qty,0) + isnull(d.c_disstockqty,0), 0, d.c_price, h.c_recdat from tbs_machindh h"
					+ " join tbs_machindd d on d.c_machindnum = h.c_machindnum where h.c_machindnum = ?");

	//外加工任务单明细还没入库的数量(未作废的外加工入库单)
	private static final String LEFT = "d.c_qty - isnull((select sum(isnull(md.c_qty,0) + isnull(md.c_disstockqty,0)) from tbs_machindd md"
			+ " join tbs_machindh mh on mh.c_machindnum = md.c_machindnum where mh.c_status <> '0' and mh.c_machordnum = d.c_machordernum"
			+ " and md.c_oriseqno = cast(d.c_lineno as varchar)),0)";

	//入库核查单已被(未作废的)外加工入库单引用
	private static final String USED = "exists (select 1 from tbs_machindh i where i.c_stockinverifynum = h.c_stockinverifynum and i.c_status <> '0')";

	/**
	 * VERIFY, MACHORD and LIST name the columns that follow a leading row id. Each matching query
	 * selects one more column than its array has names, which is why the bill number appears twice
	 * in those selects.
	 */
	private static final String[] VERIFY = {"stockinverifynum", "operatdate", "ordernum", "splnam", "sendverifyman", "remark"};
	private static final String[] MACHORD = {"machordernum", "operatdate", "splnam", "wahnam", "consdate", "contractnum", "remark"};
	private static final String[] LIST = {"machindnum", "recdat", "splnam", "machordnum", "stockinverifynum", "wahnam", "plantcod", "operator", "status",
			"remark"};

	//grid1的行(行id、各单元格)转成明细
	private static Vector lines(String machindnum, Vector rows) {
		Vector v = new Vector();
		// A null rows argument gives no lines. Cell 0 is the row id and is skipped, and every line
		// is stamped with machindnum so lines saved under a new number belong to it.
		for (int i = 0; rows != null && i < rows.size(); i++) {
			List r = (List) rows.get(i);
			outProcInstockdBean d = new outProcInstockdBean();
			d.setMachindnum(machindnum);
			d.setGoonum(cell(r, 1));
			d.setGoonam(cell(r, 2));
			d.setStandard(cell(r, 3));
			d.setUnit(cell(r, 4));
			d.setQty(cell(r, 5));
			d.setDisstockqty(cell(r, 6));
			d.setPrice(cell(r, 7));
			d.setAmt(cell(r, 8));
			d.setRemark(cell(r, 9));
			d.setOriseqno(cell(r, 10));
			v.add(d);
		}
		return v;
	}

	private static String cell(List r, int i) {
		// A short row yields empty strings for its missing trailing cells instead of failing.
		return i < r.size() ? (String) r.get(i) : "";
	}

	private static String s(Object o) {
		// Turns missing map keys into empty strings, which the filter and lookup code then
		// receives in place of null.
		return o == null ? "" : o.toString();
	}

	public boolean addOneOutProcInstock(String machindnum, String status, outProcInstockhBean outinstockh, Vector rows) {
		// The raw grid rows are turned into line beans before they reach BILL.add.
		return BILL.add(machindnum, status, outinstockh, lines(machindnum, rows), null);
	}

	public boolean chkMachnumExistOrNot(String machindnum) {
		return BILL.exists(machindnum);
	}

	//外加工任务单已确认(可入库)
	public boolean chkMachordnumExistOrNot(String machordnum) {
		// Statuses 2 and 3 both count as ready for receipt, the same set used by getAllOutProStock
		// and getOutProInfoByMachordnum.
		return StockDB.exists(CLS, "chkMachordnumExistOrNot", "select 1 from tbn_machordh where c_machordernum = ? and c_status in ('2', '3')",
				machordnum);
	}

	public void deleteOutProcInstockd(String machindnum) {
		// Only the lines are deleted; the header row stays in place.
		StockDB.run(CLS, "deleteOutProcInstockd", false, db -> db.execUpdate("delete from tbs_machindd where c_machindnum = ?", machindnum));
	}

	//已确认、还没被入库的外加工入库核查单(XML，BillSql.page)：单号 日期 外加工任务单号 供应商名称 送检人 备注
	public String getAllInstockForChkhInOutProStock(HashMap hm) {
		// Offered notes must be confirmed (2), of bill type C and stock-in type M, and not
		// referenced by any non-void receipt. Once every receipt using a note is voided, USED
		// turns false and the note is offered again.
		ArrayList rows = StockDB.rows(CLS, "getAllInstockForChkhInOutProStock", "select h.c_stockinverifynum, h.c_stockinverifynum,"
				+ " dateformat(h.c_operatdate,'YYYY-MM-DD'), h.c_ordernum, isnull(s.c_splnam,''), h.c_sendverifyman, h.c_remark from tbs_stockinverifyh h"
				+ " left join tba_splcod s on s.c_splnum = h.c_splnum where h.c_billtype = 'C' and h.c_stockintype = 'M' and h.c_status = '2' and not "
				+ USED + " order by h.c_stockinverifynum", 7);
		return BillSql.page(rows, VERIFY, 0, 1).toString();
	}

	//已确认、还有没入库的货品的外加工任务单(XML，BillSql.page)：单号 日期 供应商名称 仓库名称 交货日期 合同号 备注；strwhere为排序
	public String getAllOutProStock(HashMap hm) {
		// LEFT sums qty plus disstockqty of non-void receipts and matches them by oriseqno against
		// the task-order line number, so two lines with the same goods are tracked separately. The
		// strwhere value from hm is appended as-is after the filter, so it has to continue the
		// SQL.
		ArrayList rows = StockDB.rows(CLS, "getAllOutProStock", "select sh.c_machordernum, sh.c_machordernum, dateformat(sh.c_operatdate,'YYYY-MM-DD'),"
				+ " isnull(s.c_splnam,''), isnull(w.c_wahnam,''), dateformat(sh.c_consdate,'YYYY-MM-DD'), sh.c_contractnum, sh.c_remark from tbn_machordh sh"
				+ " left join tba_splcod s on s.c_splnum = sh.c_splnum left join tbs_wahset w on w.c_wahnum = sh.c_wahnum where sh.c_status in ('2', '3')"
				+ " and exists (select 1 from tbn_machordd d where d.c_machordernum = sh.c_machordernum and " + LEFT + " > 0) " + s(hm.get("strwhere")), 8);
		return BillSql.page(rows, MACHORD, 0, 1).toString();
	}

	//外加工入库单列表(XML，BillSql.page)：单号 收货日期 供应商名称 外加工任务单号 核查单号 仓库名称 地点 经办人 状态 备注
	public String getAllOutProcInstockh(HashMap hm) {
		StringBuilder sql = new StringBuilder("select h.c_machindnum, h.c_machindnum, dateformat(h.c_recdat,'YYYY-MM-DD'), isnull(s.c_splnam,''),"
				+ " h.c_machordnum, h.c_stockinverifynum, isnull(w.c_wahnam,''), h.c_plantcod, h.c_operator, h.c_status, h.c_remark from tbs_machindh h"
				+ " left join tba_splcod s on s.c_splnum = h.c_splnum left join tbs_wahset w on w.c_wahnum = h.c_wahnum where 1 = 1");
		ArrayList values = new ArrayList();
		// Every value goes through s(), so keys missing from hm become empty strings.
		StockDB.and(sql, values, "h.c_recdat >= ?", s(hm.get("bdate")));
		StockDB.and(sql, values, "h.c_recdat < dateadd(day, 1, cast(? as date))", s(hm.get("edate")));
		StockDB.and(sql, values, "h.c_plantcod = ?", s(hm.get("plantcod")));
		StockDB.and(sql, values, "h.c_wahnum = ?", s(hm.get("wahnum")));
		StockDB.and(sql, values, "h.c_machindnum like ?", s(hm.get("machindnum")));
		StockDB.and(sql, values, "h.c_stockinverifynum like ?", s(hm.get("stockinverifynum")));
		StockDB.and(sql, values, "h.c_status = ?", s(hm.get("status")));
		// One helpmark value is matched against receipt number, task order number and remark.
		StockDB.and(sql, values, "(h.c_machindnum like ? or h.c_machordnum like ? or h.c_remark like ?)", s(hm.get("helpmark")));
		sql.append(" order by h.c_machindnum");
		// pageCount and pageIndex must be stored in hm as Integer, because they are cast directly.
		return BillSql.page(StockDB.rows(CLS, "getAllOutProcInstockh", sql.toString(), 11, values.toArray()), LIST, (Integer) hm.get("pageCount"),
				(Integer) hm.get("pageIndex")).toString();
	}

	//货品的BOM：[母件, 子件, 名称, 规格, 单位, 单位用量, 用量, 参考进价]
	public Vector getBomByGoonum(String goonum) {
		// The BOM lookup is delegated entirely to OutsideProcessBean.
		return new OutsideProcessBean().getBomByGoonum(goonum);
	}

	//已有单据的编辑页XML
	public StringBuffer getOutPro(Map<String, Object> ma) {
		String machindnum = s(ma.get("machindnum")).trim();
		outProcInstockhBean h = BILL.head(outProcInstockhBean.class, machindnum);
		// An unknown bill number gives a blank header of HEAD's length, so the page still renders.
		// The status is read separately because HEAD holds no status field.
		List head = h == null ? new ArrayList(Collections.nCopies(HEAD.length, "")) : StockDB.strings(h, HEAD);
		ArrayList status = StockDB.rows(CLS, "getOutPro", "select isnull(c_status,'') from tbs_machindh where c_machindnum = ?", 1, machindnum);
		return editXml(head, status.size() == 0 ? "" : StockDB.str((ArrayList) status.get(0), 0), getOutProcInstockdByManum(machindnum));
	}

	private static StringBuffer editXml(List head, String status, Vector lines) {
		// Copies head before adding the status, so the caller's list is left unchanged. The form
		// names are HEAD plus "status", one for each value. Each grid row gets one leading cell,
		// the placeholder that lines() later skips.
		ArrayList form = new ArrayList(head);
		form.add(status);
		StringBuffer xml = new StringBuffer("<root>");
		BillSql.form(xml, "base-form", BillSql.concat(HEAD, new String[] {"status"}), form);
		BillSql.grid(xml, "grid1", StockDB.gridRows(lines, LINE), 1, LINE, new String[0]);
		return xml.append("</root>");
	}

	//第一行(有时)的各列依次放在keys下
	private static HashMap info(ArrayList rows, String... keys) {
		HashMap hm = new HashMap();
		// Only the first row is read, and no rows gives an empty map. Keys map to the selected
		// columns by position.
		for (int i = 0; rows.size() > 0 && i < keys.length; i++) {
			hm.put(keys[i], ((ArrayList) rows.get(0)).get(i));
		}
		return hm;
	}

	//外加工任务单的供应商、地点、仓库；backstatus：1 任务单未确认，2 已全部入库，否则为空
	public HashMap getOutProInfoByMachordnum(String machordnum) {
		// The third column is a constant empty string, so strplantcod is always empty. backstatus
		// tests the status first: an order outside 2 and 3 gives 1 even if nothing is left, and a
		// ready order with no positive LEFT line gives 2.
		ArrayList rows = StockDB.rows(CLS, "getOutProInfoByMachordnum", "select h.c_splnum, isnull(s.c_splnam,''), '', h.c_wahnum, case when"
				+ " h.c_status not in ('2', '3') then '1' when not exists (select 1 from tbn_machordd d where d.c_machordernum = h.c_machordernum and "
				+ LEFT + " > 0) then '2' else '' end from tbn_machordh h left join tba_splcod s on s.c_splnum = h.c_splnum where h.c_machordernum = ?", 5,
				machordnum);
		return info(rows, "strsplnum", "strsplnam", "strplantcod", "strwahnum", "backstatus");
	}

	//外加工入库核查单的供应商、地点、仓库(其任务单的)、任务单号；backstatus：1 不是已确认的外加工核查单，2 已被入库，否则为空
	public HashMap getOutProInfoByStockInnum(String stockinverifynum) {
		// The warehouse comes from the linked task order through a left join and is empty when no
		// order matches. A note that is not a confirmed C/M note gives 1 before the USED test is
		// reached; a note already used gives 2.
		ArrayList rows = StockDB.rows(CLS, "getOutProInfoByStockInnum", "select h.c_splnum, isnull(s.c_splnam,''), '', isnull(m.c_wahnum,''),"
				+ " h.c_ordernum, case when h.c_billtype <> 'C' or h.c_stockintype <> 'M' or h.c_status <> '2' then '1' when " + USED + " then '2'"
				+ " else '' end from tbs_stockinverifyh h left join tba_splcod s on s.c_splnum = h.c_splnum left join tbn_machordh m"
				+ " on m.c_machordernum = h.c_ordernum where h.c_stockinverifynum = ?", 6, stockinverifynum);
		return info(rows, "strsplnum", "strsplnam", "strplantcod", "strwahnum", "strordernum", "backstatus");
	}

	//外加工任务单还没入库的明细(数量为没入库的数量，单价为加工费，原序号为任务单行号)
	public Vector getOutProcInstockdByMachnum(String machordnum) {
		Vector vct = new Vector();
		// Column 0 is the task-order line number, which line() stores as oriseqno. Saved receipts
		// carry that value and LEFT matches on it. The amount is the remaining quantity times the
		// processing cost, cast to four decimals: 40 left at a cost of 2.5 gives 100.0000.
		for (Object o : StockDB.rows(CLS, "getOutProcInstockdByMachnum", "select d.c_lineno, d.c_goonum, d.c_goonam, d.c_standard, d.c_unit, " + LEFT
				+ ", isnull(d.c_cost,0), cast((" + LEFT + ") * isnull(d.c_cost,0) as numeric(18,4)), d.c_remark from tbn_machordd d"
				+ " where d.c_machordernum = ? and " + LEFT + " > 0 order by d.c_lineno", 9, machordnum)) {
			ArrayList r = (ArrayList) o;
			// The discounted quantity starts at 0 when lines are filled from a task order.
			vct.add(line(r, StockDB.str(r, 5), "0"));
		}
		return vct;
	}

	/**
	 * Expects columns in the order: line number, code, name, spec, unit, a quantity column, price,
	 * amount and remark. qty and disqty are passed in because each caller takes them from a
	 * different column, and the same disqty fills both discount fields.
	 */
	private static outProcInstockdBean line(ArrayList r, String qty, String disqty) {
		outProcInstockdBean d = new outProcInstockdBean();
		d.setOriseqno(StockDB.str(r, 0));
		d.setGoonum(StockDB.str(r, 1));
		d.setGoonam(StockDB.str(r, 2));
		d.setStandard(StockDB.str(r, 3));
		d.setUnit(StockDB.str(r, 4));
		d.setQty(qty);
		d.setPrice(StockDB.str(r, 6));
		d.setAmt(StockDB.str(r, 7));
		d.setRemark(StockDB.str(r, 8));
		d.setDisstockqty(disqty);
		d.setDisstockinqty(disqty);
		return d;
	}

	public Vector getOutProcInstockdByManum(String machindnum) {
		return BILL.lines(outProcInstockdBean.class, machindnum);
	}

	//入库核查单的明细：数量为合格数量，折扣数量为让步接收单(已确认，c_ordernum为该核查单)接收的不合格数量，金额为合格数量×单价
	public Vector getOutProcInstockdByStockInnum(String stockinverifynum) {
		Vector vct = new Vector();
		// The quantity is the inspection line's qualified amount. The discount quantity sums
		// confirmed concession notes (type R) that point at this inspection note, for the same
		// goods. Example: 90 qualified at price 3 gives an amount of 270.0000, and 5 accepted by
		// concession gives disstockqty 5, so the BILL query counts 95.
		for (Object o : StockDB.rows(CLS, "getOutProcInstockdByStockInnum", "select d.c_oriseqno, d.c_goonum, d.c_gooname, d.c_standard, d.c_unit,"
				+ " isnull(d.c_measureupqty,0), isnull(d.c_price,0), cast(isnull(d.c_measureupqty,0) * isnull(d.c_price,0) as numeric(18,4)), d.c_remark,"
				+ " isnull((select sum(rd.c_qty) from tbs_stockinverifyd rd join tbs_stockinverifyh rh on rh.c_stockinverifynum = rd.c_stockinverifynum"
				+ " where rh.c_billtype = 'R' and rh.c_status = '2' and rh.c_ordernum = d.c_stockinverifynum and rd.c_goonum = d.c_goonum),0), d.c_seqno"
				+ " from tbs_stockinverifyd d where d.c_stockinverifynum = ? order by d.c_seqno", 11, stockinverifynum)) {
			ArrayList r = (ArrayList) o;
			outProcInstockdBean d = line(r, StockDB.str(r, 5), StockDB.str(r, 9));
			// The inspection line's own sequence is kept as seqno, while oriseqno comes from the
			// note's c_oriseqno column.
			d.setSeqno(StockDB.str(r, 10));
			vct.add(d);
		}
		return vct;
	}

	public boolean recoverOneStockIndepot(String machindnum, outProcInstockhBean outinstockh, Vector lines) {
		return BILL.recover(machindnum);
	}

	private static final String[] SEARCH = {"machindnum", "recdat", "machordnum", "splnam", "wahnam", "operator", "status", "goonum", "goonam",
			"standard", "unit", "qty", "disstockqty", "price", "amt", "remark"};

	//明细查询(XML，BillSql.page，按colid排序)：单号 收货日期 外加工任务单号 供应商名称 仓库名称 经办人 状态 货品编码 名称 规格 单位 数量
	//折扣数量 单价 金额 备注
	public StringBuffer searchMachinQurey(String machindnum, String machordnum, String wahnum, String operator, String bdate, String edate, String splnam,
			String goods, int pageCount, int pageIndex, String colid, String strorder, String usr_id) {
		// The query is wrapped in a subquery so filters and sorting can use the column aliases,
		// and c_id joins bill number and line sequence into a row id. c_wahnum, c_dat and c_seqno
		// come after the 17 columns read and serve only for filtering and sorting. The date
		// filters use c_dat, the raw receipt date, because c_recdat is already a formatted string.
		StringBuilder sql = new StringBuilder("select * from (select h.c_machindnum || '-' || d.c_seqno c_id, h.c_machindnum, dateformat(h.c_recdat,"
				+ "'YYYY-MM-DD') c_recdat, h.c_machordnum, isnull(s.c_splnam,'') c_splnam, isnull(w.c_wahnam,'') c_wahnam, h.c_operator, h.c_status,"
				+ " d.c_goonum, d.c_goonam, d.c_standard, d.c_unit, d.c_qty, d.c_disstockqty, d.c_price, d.c_amt, d.c_remark, h.c_wahnum, h.c_recdat c_dat,"
				+ " d.c_seqno from tbs_machindh h join tbs_machindd d on d.c_machindnum = h.c_machindnum left join tba_splcod s on s.c_splnum = h.c_splnum"
				+ " left join tbs_wahset w on w.c_wahnum = h.c_wahnum) x where 1 = 1");
		ArrayList values = new ArrayList();
		StockDB.and(sql, values, "c_machindnum like ?", machindnum);
		StockDB.and(sql, values, "c_machordnum like ?", machordnum);
		StockDB.and(sql, values, "c_wahnum = ?", wahnum);
		StockDB.and(sql, values, "c_operator = ?", operator);
		StockDB.and(sql, values, "c_dat >= ?", bdate);
		StockDB.and(sql, values, "c_dat < dateadd(day, 1, cast(? as date))", edate);
		StockDB.and(sql, values, "c_splnam like ?", splnam);
		StockDB.and(sql, values, "(c_goonum like ? or c_goonam like ?)", goods);
		// colid picks the sort column from SEARCH, falling back to c_machindnum. Bill number and
		// line sequence follow as tie-breaks, so the row order is fixed across pages.
		sql.append(BillSql.orderBy(colid, strorder, SEARCH, "c_machindnum")).append(", c_machindnum, c_seqno");
		return BillSql.page(StockDB.rows(CLS, "searchMachinQurey", sql.toString(), 17, values.toArray()), SEARCH, pageCount, pageIndex);
	}

	public boolean setOutProcInstockStatus(String machindnum, String status) {
		return BILL.status(machindnum, status);
	}

	//新单的编辑页XML：日期为今天，经办人为当前员工；给出外加工任务单machordernum时带上它的供应商、仓库、合同和还没入库的明细
	public StringBuffer toAddOutPro(Map<String, Object> ma) {
		String machordernum = s(ma.get("machordernum")).trim();
		// Positions follow HEAD: 1 and 3 are the operation and receipt dates, 2 the operator, 4
		// the supplier, 6 the task order, 9 the warehouse and 11 the contract.
		ArrayList head = new ArrayList(Collections.nCopies(HEAD.length, ""));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		head.set(1, today);
		head.set(2, s(ma.get("stfcod")));
		head.set(3, today);
		Vector lines = new Vector();
		if (!machordernum.equals("")) {
			ArrayList rows = StockDB.rows(CLS, "toAddOutPro", "select c_splnum, c_wahnum, c_contractnum from tbn_machordh where c_machordernum = ?", 3,
					machordernum);
			// An unknown task order leaves supplier, warehouse and order number blank and the grid
			// empty instead of failing.
			if (rows.size() > 0) {
				ArrayList r = (ArrayList) rows.get(0);
				head.set(4, r.get(0));
				head.set(6, machordernum);
				head.set(9, r.get(1));
				head.set(11, r.get(2));
				lines = getOutProcInstockdByMachnum(machordernum);
			}
		}
		// New bills always open at status 1.
		return editXml(head, "1", lines);
	}

	//修改单据；outinstockh为null时只改状态
	public boolean updOneOutProcInstock(String machindnum, String status, outProcInstockhBean outinstockh, Vector rows) {
		if (outinstockh == null) {
			return BILL.status(machindnum, status);
		}
		// The grid rows are rebuilt into line beans before the update.
		return BILL.upd(machindnum, status, outinstockh, lines(machindnum, rows));
	}
}

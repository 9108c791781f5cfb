/*
 * Backs the transfer-in bill, which receives the goods of a confirmed transfer-out bill into a
 * warehouse. The static BILL carries the tables, key and column lists and does the saving, status
 * changes, printing and reading of one bill; most public methods are thin wrappers around it. List
 * and search methods build SQL through StockDB.and and hand the rows to StockDB.record. The edit
 * page is built either from an existing bill or, for a new one, from the chosen transfer-out
 * bill's warehouses and lines, read through CoordOutstockBean.BILL.
 */
package stockmanager;

import imbusiness.BillSql;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

//调拨入库单(按已确认的调拨出库单tbs_coordouth调入)：tbs_coordinh/tbs_coordind，状态 0作废 1录入 2确认(调入仓库的数量记入台账，类型COORDIN)
public class CoordInstockBean {
	private static final String CLS = "CoordInstockBean";

	/**
	 * Head field names, in the order StockDB.strings reads them off a head bean and the form shows
	 * them. The edit page sets entries by index: 1 operatdate, 2 operator, 4 cannioutdnum, 6
	 * wahnum, 8 outwahnum and 10 status.
	 */
	private static final String[] HEAD = {"canniindnum", "operatdate", "operator", "recdat", "cannioutdnum", "cannibalize", "wahnum", "wahman",
			"outwahnum", "remark", "status"};
	/**
	 * Line column names, passed with the line beans to StockDB.gridRows and used as the grid's
	 * cell names.
	 */
	private static final String[] LINE = {"goonum", "goonam", "standard", "unit", "qty", "disqty", "price", "amt", "remark"};

	/**
	 * The query gives, for each line, the receiving warehouse, goods, quantity (positive here,
	 * negated in the transfer-out bill), a zero, price and receive date, together with ledger type
	 * COORDIN and status "2". The class comment names "2" as the confirmed state.
	 */
	static final StockDB.Bill BILL = new StockDB.Bill(CLS, "tbs_coordinh", "tbs_coordind", "canniindnum", HEAD, LINE, "COORDIN", "2",
			"select h.c_wahnum, d.c_goonum, d.c_qty, 0, d.c_price, h.c_recdat from tbs_coordinh h join tbs_coordind d"
					+ " on d.c_canniindnum = h.c_canniindnum where h.c_canniindnum = ?");

	public boolean addOneCoordInstock(String canniindnum, String status, coordInstockhBean coordinstockh, Vector lines, Vector prtLines) {
		return BILL.add(canniindnum, status, coordinstockh, lines, null);
	}

	public boolean chkCanInnumExistOrNot(String canniindnum) {
		return BILL.exists(canniindnum);
	}

	//已确认、还没有(未作废的)调拨入库单的调拨出库单；行同CoordOutstockBean.getAllCoordOutstockh：0单号 1制单日期 2制单人 3制单人姓名 4状态
	//5出库日期 6调入仓库 7调入仓库名称 8备注 9调出仓库 10调出仓库名称；另有allCount
	public HashMap getAllCanOrdhInCanIn(String usrid, String strwhere) {
		// Only confirmed out-bills qualify, and not exists skips those already taken by an
		// in-bill. A voided in-bill (status '0') does not count, so voiding it makes the out-bill
		// available to be received again.
		return StockDB.record(StockDB.rows(CLS, "getAllCanOrdhInCanIn", "select h.c_cannioutdnum, dateformat(h.c_operatdate,'YYYY-MM-DD'), h.c_operator,"
				+ " h.c_operatorman, h.c_status, dateformat(h.c_recdat,'YYYY-MM-DD'), h.c_inwahnum, isnull(i.c_wahnam,''), h.c_remark, h.c_wahnum,"
				+ " isnull(w.c_wahnam,'') from tbs_coordouth h left join tbs_wahset w on w.c_wahnum = h.c_wahnum left join tbs_wahset i"
				+ " on i.c_wahnum = h.c_inwahnum where h.c_status = '2' and not exists (select 1 from tbs_coordinh c where c.c_cannioutdnum ="
				+ " h.c_cannioutdnum and c.c_status <> '0') order by h.c_cannioutdnum", 11), 0, 1);
	}

	//Record的行：0单号 1制单日期 2制单人 3制单人姓名 4状态 5调拨出库单号 6调出仓库 7调出仓库名称 8备注 9调入仓库 10调入仓库名称；另有allCount
	public HashMap getAllCoordInstockh(String bdate, String edate, int pageCount, int pageIndex, String wahnum, String outwahnum, String canniindnum,
			String cannioutdnum, String status, String helpmark, String usrid, String strwhere) {
		StringBuilder sql = new StringBuilder("select h.c_canniindnum, dateformat(h.c_operatdate,'YYYY-MM-DD'), h.c_operator,"
				+ " isnull(f.c_stfnam, isnull(h.c_operator,'')), h.c_status, h.c_cannioutdnum, h.c_outwahnum, isnull(o.c_wahnam,''), h.c_remark,"
				+ " h.c_wahnum, isnull(w.c_wahnam,'') from tbs_coordinh h left join ta_stfcod f on f.c_stfnum = h.c_operator left join tbs_wahset w"
				+ " on w.c_wahnum = h.c_wahnum left join tbs_wahset o on o.c_wahnum = h.c_outwahnum where 1 = 1");
		ArrayList values = new ArrayList();
		StockDB.and(sql, values, "h.c_operatdate >= ?", bdate);
		// The bound is the start of the day after edate, so records on the end day itself still
		// match, whatever their time.
		StockDB.and(sql, values, "h.c_operatdate < dateadd(day, 1, cast(? as date))", edate);
		StockDB.and(sql, values, "h.c_wahnum = ?", wahnum);
		StockDB.and(sql, values, "h.c_outwahnum = ?", outwahnum);
		StockDB.and(sql, values, "h.c_canniindnum like ?", canniindnum);
		StockDB.and(sql, values, "h.c_cannioutdnum like ?", cannioutdnum);
		StockDB.and(sql, values, "h.c_status = ?", status);
		// helpmark is tested against the bill number or the remark; either match is enough.
		StockDB.and(sql, values, "(h.c_canniindnum like ? or h.c_remark like ?)", helpmark);
		sql.append(" order by h.c_canniindnum");
		return StockDB.record(StockDB.rows(CLS, "getAllCoordInstockh", sql.toString(), 11, values.toArray()), pageCount, pageIndex);
	}

	//调拨出库单的调入仓库(strwahnum)、调出仓库(stroutwahnum)、制单日期；backstatus：1 出库单未确认，2 已有调拨入库单，否则为空
	public HashMap getCoordInfoByCanOutnum(String cannioutdnum) {
		// The case tests run in order, so an unconfirmed out-bill reports '1' even when an in-bill
		// exists. '2' is reported only for a confirmed out-bill that has a non-voided in-bill. An
		// unknown number gives no row and therefore an empty map.
		ArrayList rows = StockDB.rows(CLS, "getCoordInfoByCanOutnum", "select h.c_inwahnum, h.c_wahnum, dateformat(h.c_operatdate,'YYYY-MM-DD'),"
				+ " case when h.c_status <> '2' then '1' when exists (select 1 from tbs_coordinh c where c.c_cannioutdnum = h.c_cannioutdnum"
				+ " and c.c_status <> '0') then '2' else '' end from tbs_coordouth h where h.c_cannioutdnum = ?", 4, cannioutdnum);
		HashMap hm = new HashMap();
		if (rows.size() > 0) {
			ArrayList row = (ArrayList) rows.get(0);
			hm.put("strwahnum", row.get(0));
			hm.put("stroutwahnum", row.get(1));
			hm.put("strrecdat", row.get(2));
			hm.put("backstatus", row.get(3));
		}
		return hm;
	}

	public Vector getCoordInstockdByCanInnum(String canniindnum, String act, String strwhere) {
		return BILL.lines(coordInstockdBean.class, canniindnum);
	}

	//调拨出库单的明细
	public Vector getCoordInstockdByCanOutnum(String cannioutdnum) {
		// Reads the out-bill's lines through CoordOutstockBean.BILL but into coordInstockdBean, so
		// a new in-bill's grid starts as a copy of what was sent.
		return CoordOutstockBean.BILL.lines(coordInstockdBean.class, cannioutdnum);
	}

	public coordInstockhBean getOneCoordInstockh(String canniindnum) {
		return BILL.head(coordInstockhBean.class, canniindnum);
	}

	//编辑页XML：表单formId(表头各项与权限)，grid1为明细；新单(canniindnum不存在)取调拨出库单cannioutdnum的仓库和明细
	public StringBuffer getOnecoordinstockXml(String canniindnum, String formId, String usr_id, String usrnam, String stfcod, String prmflg,
			String cfmflg, String priflg, String tenantID, String cannioutdnum) {
		coordInstockhBean h = getOneCoordInstockh(canniindnum);
		ArrayList head = new ArrayList();
		Vector lines;
		// No in-bill exists under this number, so a new one is started from the out-bill. Its
		// receiving warehouse (the out-bill's inwahnum) becomes wahnum and its sending warehouse
		// becomes outwahnum. An unknown out-bill leaves both empty through getOrDefault.
		if (h == null) {
			HashMap out = getCoordInfoByCanOutnum(cannioutdnum);
			// Every head slot is first filled with an empty string, so the indexed set calls below
			// stay in range and untouched fields still render.
			head.addAll(Collections.nCopies(HEAD.length, ""));
			head.set(1, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			head.set(2, stfcod);
			head.set(4, cannioutdnum);
			head.set(6, out.getOrDefault("strwahnum", ""));
			head.set(8, out.getOrDefault("stroutwahnum", ""));
			// A new bill starts in status 1, entry.
			head.set(10, "1");
			lines = getCoordInstockdByCanOutnum(cannioutdnum);
		} else {
			head.addAll(StockDB.strings(h, HEAD));
			lines = getCoordInstockdByCanInnum(canniindnum, "upd", null);
		}
		// The three permission flags follow the head values, matching the names that concat
		// appends to HEAD; both lists must keep the same length and order.
		head.addAll(Arrays.asList(prmflg, cfmflg, priflg));
		StringBuffer xml = new StringBuffer("<root>");
		BillSql.form(xml, formId, BillSql.concat(HEAD, new String[] {"prmflg", "cfmflg", "priflg"}), head);
		BillSql.grid(xml, "grid1", StockDB.gridRows(lines, LINE), 0, LINE, new String[0]);
		return xml.append("</root>");
	}

	public boolean recoverOneManuIndepot(String canniindnum, coordInstockhBean coordinstockh, Vector lines) {
		return BILL.recover(canniindnum);
	}

	//Record的行(每条明细)：0单号 1收货日期 2调入仓库 3制单日期 4调拨出库单号 5拆分单号 6调出仓库 7状态 8调出仓库名称 9调入仓库名称 10货品编码
	//11名称 12规格 13单位 14数量 15备注 16金额 17单价 18制单人 19不合格数量
	public HashMap searchAllCoordIn(String canniindnum, String bdate, String edate, String operator, String inwahnum, String outwahnum, String goods,
			String cannibalize, String cannioutdnum, int pageCount, int pageIndex, String usrid) {
		// Returns one row per line, 20 columns in all, ordered by bill and then line seqno so a
		// bill's lines stay together.
		StringBuilder sql = new StringBuilder("select h.c_canniindnum, dateformat(h.c_recdat,'YYYY-MM-DD'), h.c_wahnum, dateformat(h.c_operatdate,"
				+ "'YYYY-MM-DD'), h.c_cannioutdnum, h.c_cannibalize, h.c_outwahnum, h.c_status, isnull(o.c_wahnam,''), isnull(w.c_wahnam,''), d.c_goonum,"
				+ " d.c_goonam, d.c_standard, d.c_unit, d.c_qty, d.c_remark, d.c_amt, d.c_price, h.c_operator, d.c_disqty from tbs_coordinh h"
				+ " join tbs_coordind d on d.c_canniindnum = h.c_canniindnum left join tbs_wahset w on w.c_wahnum = h.c_wahnum left join tbs_wahset o"
				+ " on o.c_wahnum = h.c_outwahnum where 1 = 1");
		ArrayList values = new ArrayList();
		StockDB.and(sql, values, "h.c_canniindnum like ?", canniindnum);
		StockDB.and(sql, values, "h.c_recdat >= ?", bdate);
		StockDB.and(sql, values, "h.c_recdat < dateadd(day, 1, cast(? as date))", edate);
		StockDB.and(sql, values, "h.c_operator = ?", operator);
		StockDB.and(sql, values, "h.c_wahnum = ?", inwahnum);
		StockDB.and(sql, values, "h.c_outwahnum = ?", outwahnum);
		StockDB.and(sql, values, "(d.c_goonum like ? or d.c_goonam like ?)", goods);
		StockDB.and(sql, values, "h.c_cannibalize like ?", cannibalize);
		StockDB.and(sql, values, "h.c_cannioutdnum like ?", cannioutdnum);
		sql.append(" order by h.c_canniindnum, d.c_seqno");
		return StockDB.record(StockDB.rows(CLS, "searchAllCoordIn", sql.toString(), 20, values.toArray()), pageCount, pageIndex);
	}

	public boolean setCoordInstockStatus(String canniindnum, String status) {
		return BILL.status(canniindnum, status);
	}

	public boolean setPrint(String canniindnum, String printflg) {
		return BILL.print(canniindnum, printflg);
	}

	public boolean updOneCoordInstock(String canniindnum, String status, coordInstockhBean coordinstockh, Vector lines, Vector prtLines) {
		return BILL.upd(canniindnum, status, coordinstockh, lines);
	}
}

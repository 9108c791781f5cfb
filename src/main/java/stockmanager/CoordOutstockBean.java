/*
 * Backs the transfer-out bill, which moves goods out of one warehouse toward another. The static
 * BILL, which CoordInstockBean also reads for a new in-bill's lines, does the saving, status
 * changes, printing and reading of a bill; the public methods mostly delegate to it. List and
 * search methods build SQL with StockDB.and and pass the rows to StockDB.record. The edit page
 * joins head values, status and permission flags into a form, plus a grid of lines.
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

//调拨出库单：tbs_coordouth/tbs_coordoutd，状态 0作废 1录入 2确认(调出仓库的数量记入台账，类型COORDOUT；调入由调拨入库单记)
public class CoordOutstockBean {
	private static final String CLS = "CoordOutstockBean";

	/**
	 * Head names read off the bean by StockDB.strings. status is not among them, so the edit page
	 * appends it separately. A new bill sets indexes 1 to 3.
	 */
	private static final String[] HEAD = {"cannioutdnum", "operatdate", "operator", "operatorman", "recdat", "cannibalize", "wahnum", "wahman",
			"inwahnum", "remark"};
	private static final String[] LINE = {"goonum", "goonam", "standard", "unit", "qty", "disqty", "price", "amt", "remark"};

	/**
	 * The quantity is selected negated (-d.c_qty), so a line of 5 is read as -5 for COORDOUT
	 * against the sending warehouse c_wahnum.
	 */
	static final StockDB.Bill BILL = new StockDB.Bill(CLS, "tbs_coordouth", "tbs_coordoutd", "cannioutdnum", HEAD, LINE, "COORDOUT", "2",
			"select h.c_wahnum, d.c_goonum, -d.c_qty, 0, d.c_price, h.c_recdat from tbs_coordouth h join tbs_coordoutd d"
					+ " on d.c_cannioutdnum = h.c_cannioutdnum where h.c_cannioutdnum = ?");

	public boolean addOneCoordOutstock(String cannioutdnum, String status, coordOutstockhBean coordoutstockh, Vector lines) {
		return BILL.add(cannioutdnum, status, coordoutstockh, lines, null);
	}

	public boolean chkCanOutnumExistOrNot(String cannioutdnum) {
		return BILL.exists(cannioutdnum);
	}

	//仓库的仓管员
	public String findDir(String wahnum) {
		// isnull turns a missing director into ''. An unknown warehouse gives no row, which also
		// returns ''.
		ArrayList rows = StockDB.rows(CLS, "findDir", "select isnull(c_wahdir,'') from tbs_wahset where c_wahnum = ?", 1, wahnum);
		return rows.size() == 0 ? "" : StockDB.str((ArrayList) rows.get(0), 0);
	}

	//Record的行：0单号 1制单日期 2制单人 3制单人姓名 4状态 5出库日期 6调入仓库 7调入仓库名称 8备注 9调出仓库 10调出仓库名称；另有allCount
	public HashMap getAllCoordOutstockh(String bdate, String edate, int pageCount, int pageIndex, String wahnum, String inwahnum, String cannioutdnum,
			String status, String helpmark, String usrid, String strwhere) {
		StringBuilder sql = new StringBuilder("select h.c_cannioutdnum, dateformat(h.c_operatdate,'YYYY-MM-DD'), h.c_operator, h.c_operatorman, h.c_status,"
				+ " dateformat(h.c_recdat,'YYYY-MM-DD'), h.c_inwahnum, isnull(i.c_wahnam,''), h.c_remark, h.c_wahnum, isnull(w.c_wahnam,'')"
				+ " from tbs_coordouth h left join tbs_wahset w on w.c_wahnum = h.c_wahnum left join tbs_wahset i on i.c_wahnum = h.c_inwahnum where 1 = 1");
		ArrayList values = new ArrayList();
		StockDB.and(sql, values, "h.c_recdat >= ?", bdate);
		// left(?, 10) keeps only the first ten characters, so a date-time text is cut to its date
		// before the start of the next day is used as the exclusive bound.
		StockDB.and(sql, values, "h.c_recdat < dateadd(day, 1, cast(left(?, 10) as date))", edate);
		StockDB.and(sql, values, "h.c_wahnum = ?", wahnum);
		StockDB.and(sql, values, "h.c_inwahnum = ?", inwahnum);
		StockDB.and(sql, values, "h.c_cannioutdnum like ?", cannioutdnum);
		StockDB.and(sql, values, "h.c_status = ?", status);
		StockDB.and(sql, values, "(h.c_cannioutdnum like ? or h.c_remark like ?)", helpmark);
		sql.append(" order by h.c_cannioutdnum");
		return StockDB.record(StockDB.rows(CLS, "getAllCoordOutstockh", sql.toString(), 11, values.toArray()), pageCount, pageIndex);
	}

	/**
	 * Column names for the warehouse page; each query row carries c_wahnum once more in front, as
	 * its id.
	 */
	private static final String[] WAH = {"wahnum", "wahnam", "wahdir", "address"};

	//可选的仓库(XML，BillSql.page)：search为编号或名称的一部分，不含仓库wahnum
	public StringBuffer getAllWarehouseInfo(HashMap hm) {
		StringBuilder sql = new StringBuilder("select c_wahnum, c_wahnum, c_wahnam, c_wahdir, c_address from tbs_wahset where 1 = 1");
		ArrayList values = new ArrayList();
		StockDB.and(sql, values, "(c_wahnum like ? or c_wahnam like ?)", (String) hm.get("search"));
		// Drops from the choices the one warehouse given as wahnum in hm.
		StockDB.and(sql, values, "c_wahnum <> ?", (String) hm.get("wahnum"));
		sql.append(" order by c_wahnum");
		return BillSql.page(StockDB.rows(CLS, "getAllWarehouseInfo", sql.toString(), 5, values.toArray()), WAH, 0, 1);
	}

	public Vector getCoordOutstockdByCanOutnum(String cannioutdnum) {
		return BILL.lines(coordOutstockdBean.class, cannioutdnum);
	}

	public coordOutstockhBean getOneCoordOutstockh(String cannioutdnum) {
		coordOutstockhBean h = BILL.head(coordOutstockhBean.class, cannioutdnum);
		if (h != null) {
			// This runs only after BILL.head has found the bill, so the status row is read with
			// get(0) directly.
			h.setStatus(StockDB.str((ArrayList) StockDB.rows(CLS, "getOneCoordOutstockh", "select c_status from tbs_coordouth where c_cannioutdnum = ?", 1,
					cannioutdnum).get(0), 0));
		}
		return h;
	}

	//编辑页：表单(formId)为表头各项、状态及权限标志，grid1为明细(行id为行号，单元格为LINE各列)；新单据为今天、当前用户制单
	public StringBuffer getOnecoordOutstockXml(String cannioutdnum, String formId, String usr_id, String usrnam, String stfcod, String prmflg,
			String cfmflg, String priflg, String tenantID) {
		coordOutstockhBean h = getOneCoordOutstockh(cannioutdnum);
		ArrayList head = new ArrayList();
		// For a new bill: empty head slots, today as operatdate, the caller's staff code and name,
		// and status 1 appended as the extra field.
		if (h == null) {
			head.addAll(Collections.nCopies(HEAD.length, ""));
			head.set(1, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			head.set(2, stfcod);
			head.set(3, usrnam);
			head.add("1");
		} else {
			head.addAll(StockDB.strings(h, HEAD));
			head.add(h.getStatus());
		}
		head.addAll(Arrays.asList(prmflg, cfmflg, priflg));
		StringBuffer xml = new StringBuffer("<root>");
		// The form names are HEAD plus status and the three flags, in the same order the head list
		// was built. Adding a name to HEAD means adding its value at the same place.
		BillSql.form(xml, formId, BillSql.concat(HEAD, new String[] {"status", "prmflg", "cfmflg", "priflg"}), head);
		BillSql.grid(xml, "grid1", StockDB.gridRows(getCoordOutstockdByCanOutnum(cannioutdnum), LINE), 0, LINE, new String[0]);
		return xml.append("</root>");
	}

	public boolean recoverOneCannioutdepot(String cannioutdnum, coordOutstockhBean coordoutstockh, Vector lines) {
		return BILL.recover(cannioutdnum);
	}

	//Record的行(每条明细)：0单号 1制单日期 2制单人 3仓管员 4制单人姓名 5出库日期 6状态 7调出仓库 8调入仓库 9调出仓库名称 10调入仓库名称
	//11拆分单号 12货品编码 13名称 14出库数量 15调入数量(调拨入库单) 16单位 17备注 18规格 19单价
	public HashMap searchAllCoordOut(String cannioutdnum, String cannibalize, String bdate, String edate, String operator, String inwahnum,
			String outwahnum, String goods, int pageCount, int pageIndex, String usrid) {
		// Column 15 totals the same goods on every non-voided in-bill of this out-bill. For
		// example, 10 sent with in-bills of 6 and a voided 4 gives 6. Inside that subquery, i
		// names tbs_coordind, not the outer warehouse alias.
		StringBuilder sql = new StringBuilder("select h.c_cannioutdnum, dateformat(h.c_operatdate,'YYYY-MM-DD'), h.c_operator, h.c_wahman, h.c_operatorman,"
				+ " dateformat(h.c_recdat,'YYYY-MM-DD'), h.c_status, h.c_wahnum, h.c_inwahnum, isnull(w.c_wahnam,''), isnull(i.c_wahnam,''), h.c_cannibalize,"
				+ " d.c_goonum, d.c_goonam, d.c_qty, isnull((select sum(i.c_qty) from tbs_coordind i join tbs_coordinh ih on ih.c_canniindnum = i.c_canniindnum"
				+ " where ih.c_cannioutdnum = h.c_cannioutdnum and isnull(ih.c_status,'') <> '0' and i.c_goonum = d.c_goonum),0), d.c_unit, d.c_remark, d.c_standard, d.c_price from tbs_coordouth h join tbs_coordoutd d"
				+ " on d.c_cannioutdnum = h.c_cannioutdnum left join tbs_wahset w on w.c_wahnum = h.c_wahnum left join tbs_wahset i on i.c_wahnum = h.c_inwahnum"
				+ " where 1 = 1");
		ArrayList values = new ArrayList();
		StockDB.and(sql, values, "h.c_cannioutdnum like ?", cannioutdnum);
		StockDB.and(sql, values, "h.c_cannibalize like ?", cannibalize);
		StockDB.and(sql, values, "h.c_recdat >= ?", bdate);
		StockDB.and(sql, values, "h.c_recdat < dateadd(day, 1, cast(left(?, 10) as date))", edate);
		StockDB.and(sql, values, "h.c_operator = ?", operator);
		StockDB.and(sql, values, "h.c_inwahnum = ?", inwahnum);
		StockDB.and(sql, values, "h.c_wahnum = ?", outwahnum);
		StockDB.and(sql, values, "(d.c_goonum like ? or d.c_goonam like ?)", goods);
		sql.append(" order by h.c_cannioutdnum, d.c_seqno");
		return StockDB.record(StockDB.rows(CLS, "searchAllCoordOut", sql.toString(), 20, values.toArray()), pageCount, pageIndex);
	}

	public boolean setCoordOutstockStatus(String cannioutdnum, String status) {
		return BILL.status(cannioutdnum, status);
	}

	public boolean setPrint(String cannioutdnum, String printflg) {
		return BILL.print(cannioutdnum, printflg);
	}

	public boolean updOneCoordOutstock(String cannioutdnum, String status, coordOutstockhBean coordoutstockh, Vector lines, String formId) {
		return BILL.upd(cannioutdnum, status, coordoutstockh, lines);
	}
}

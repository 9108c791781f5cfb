/*
 * Keeps finished-goods receipt bills raised against production orders. Saving, reading, status
 * changes and printing go through the shared BILL descriptor, while each list and search builds
 * its own SQL: optional filters are added with StockDB.and and the rows are paged with
 * StockDB.record. The LEFT expression links receipts back to production order lines, so the order
 * picker, the order lookup and the line prefill all agree on what is still to be received. Type B
 * bills (production returns) are left out of that balance and out of searchAllManuInd, and only
 * searchAllManuback lists them.
 */
package stockmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

//产成品入库单(按生产订单tbn_manuordh入库；c_instocktype B为生产退料入库)：tbs_manuindh/tbs_manuindd，
//状态 0作废 1录入 2确认(qty+disqty记入台账，类型MANUIN)
public class ManuIndepotBean {
	private static final String CLS = "ManuIndepotBean";

	/**
	 * BILL receives the header and line tables, the key column, the header and line field names,
	 * the ledger type and the status "2". Its trailing query returns, for each line, the
	 * warehouse, goods, qty plus disqty, 0, price and receipt date. So a line of 10 with 2
	 * discounted contributes 12. BILL is package-visible, so other classes in stockmanager can
	 * reach the same descriptor.
	 */
	static final StockDB.Bill BILL = new StockDB.Bill(CLS, "tbs_manuindh", "tbs_manuindd", "manuindnum",
			new String[] {"manuindnum", "operatdate", "operator", "recdat", "manuordnum", "dptcod", "checkman", "wahnum", "wahman", "remark",
					"instocktype"},
			new String[] {"goonum", "goonam", "standard", "unit", "qty", "disqty", "price", "amt", "remark"}, "MANUIN", "2",
			"select h.c_wahnum, d.c_goonum, isnull(d.c_qty,0) + isnull(d.c_disqty,0), 0, d.c_price, h.c_recdat from tbs_manuindh h"
					+ " join tbs_manuindd d on d.c_manuindnum = h.c_manuindnum where h.c_manuindnum = ?");

	//生产订单明细还没入库的数量(未作废的产成品入库单)
	private static final String LEFT = "d.c_qty - isnull((select sum(md.c_qty) from tbs_manuindd md join tbs_manuindh mh on mh.c_manuindnum ="
			+ " md.c_manuindnum where mh.c_status <> '0' and isnull(mh.c_instocktype,'') <> 'B' and mh.c_manuordnum = d.c_manufactureordnum"
			+ " and md.c_goonum = d.c_goonum),0)";

	/**
	 * The list and both searches share these joins. The left joins keep a bill whose warehouse or
	 * plant code has no match, and the selects wrap those names in isnull, so such a bill shows
	 * empty names rather than vanishing.
	 */
	private static final String FROM = " from tbs_manuindh h left join tbs_wahset w on w.c_wahnum = h.c_wahnum left join tbn_plant p"
			+ " on p.c_plantcod = h.c_dptcod";

	public boolean addOneManuIndepot(String manuindnum, String status, manuIndepothBean manupoth, Vector lines, Vector lines2) {
		return BILL.add(manuindnum, status, manupoth, lines, null);
	}

	public boolean chkCanIndnumExistOrNot(String manuindnum) {
		return BILL.exists(manuindnum);
	}

	//Record的行：0单号 1收货日期 2仓库 3制单日期 4经办人 5生产订单号 6生产单位名称 7备注 8验收人 9仓管员 10仓库名称 11生产单位 12状态名称
	//13状态 14打印标志
	public HashMap getAllManuIndepoth(String bdate, String edate, int pageCount, int pageIndex, String manuindnum, String manuordnum, String plantcod,
			String wahnum, String status, String helpmark, String usrid, String instocktype) {
		// The instocktype condition is always applied and compares through isnull. An empty value
		// therefore lists bills whose type is null or empty, and "B" lists production returns. The
		// 15 selected columns follow the Record layout described above.
		StringBuilder sql = new StringBuilder("select h.c_manuindnum, dateformat(h.c_recdat,'YYYY-MM-DD'), h.c_wahnum, dateformat(h.c_operatdate,"
				+ "'YYYY-MM-DD'), h.c_operator, h.c_manuordnum, isnull(p.c_plantnam,''), h.c_remark, h.c_checkman, h.c_wahman, isnull(w.c_wahnam,''),"
				+ " h.c_dptcod, case h.c_status when '0' then '作废' when '1' then '录入' when '2' then '确认' else '' end, h.c_status,"
				+ " isnull(h.c_printflg,'')" + FROM + " where isnull(h.c_instocktype,'') = ?");
		ArrayList values = new ArrayList();
		values.add(instocktype);
		StockDB.and(sql, values, "h.c_recdat >= ?", bdate);
		// The end date is made inclusive: any receipt time before midnight of the following day
		// passes, so receipts stamped late on the end day are still listed.
		StockDB.and(sql, values, "h.c_recdat < dateadd(day, 1, cast(? as date))", edate);
		StockDB.and(sql, values, "h.c_manuindnum like ?", manuindnum);
		StockDB.and(sql, values, "h.c_manuordnum like ?", manuordnum);
		StockDB.and(sql, values, "h.c_dptcod = ?", plantcod);
		StockDB.and(sql, values, "h.c_wahnum = ?", wahnum);
		StockDB.and(sql, values, "h.c_status = ?", status);
		// One helpmark value is matched against both the bill number and the remark.
		StockDB.and(sql, values, "(h.c_manuindnum like ? or h.c_remark like ?)", helpmark);
		sql.append(" order by h.c_manuindnum");
		return StockDB.record(StockDB.rows(CLS, "getAllManuIndepoth", sql.toString(), 15, values.toArray()), pageCount, pageIndex);
	}

	//已确认、还有没入库的货品的生产订单；Record的行：0单号 1日期 2合同号 3状态 4经办人 5生产单位 6附注 7备注 8内外销 9生产单位名称
	public HashMap getAllProPlanhInManuIndepot(String usrid, String strwhere) {
		// Only confirmed orders (status 2) with at least one line whose LEFT balance is above zero
		// are offered. LEFT counts entered and confirmed receipts alike. Example: a line of 100
		// with receipts of 60 (confirmed) and 40 (entered) leaves 0, so the order is no longer
		// offered even before the second receipt is confirmed.
		return StockDB.record(StockDB.rows(CLS, "getAllProPlanhInManuIndepot", "select h.c_manufactureordnum, dateformat(h.c_orddate,'YYYY-MM-DD'),"
				+ " h.c_contractnum, h.c_status, h.c_operator, h.c_ex1, h.c_ex2, h.c_remark, h.c_iomark, isnull(p.c_plantnam,'') from tbn_manuordh h"
				+ " left join tbn_plant p on p.c_plantcod = h.c_ex1 where h.c_status = '2' and exists (select 1 from tbn_manuordd d"
				+ " where d.c_manufactureordnum = h.c_manufactureordnum and " + LEFT + " > 0) order by h.c_manufactureordnum", 10), 0, 1);
	}

	public Vector getManuIndepotdByMan(String manuindnum) {
		return BILL.lines(manuIndepotdBean.class, manuindnum);
	}

	//生产订单还没入库的明细(数量为没入库的数量，单价为参考进价)
	public Vector getManuIndepotdByManunum(String manuordnum) {
		Vector vct = new Vector();
		// LEFT is used twice: once as the quantity column and once in the where clause, which
		// skips fully received lines. It subtracts only c_qty of non-void, non-B receipts for the
		// same order and goods, so discounted quantities and production returns do not reduce it.
		// Example: an order line of 100 with receipts of 30 and 20 and a void one of 10 gives 50.
		for (Object o : StockDB.rows(CLS, "getManuIndepotdByManunum", "select d.c_goonum, d.c_goonam, d.c_standard, d.c_unit, " + LEFT + ","
				+ " isnull(g.c_refpurpri,0), d.c_remark from tbn_manuordd d left join tba_goocod g on g.c_goonum = d.c_goonum"
				+ " where d.c_manufactureordnum = ? and " + LEFT + " > 0 order by d.c_lineno", 7, manuordnum)) {
			ArrayList r = (ArrayList) o;
			manuIndepotdBean d = new manuIndepotdBean();
			d.setGoonum(StockDB.str(r, 0));
			d.setGoonam(StockDB.str(r, 1));
			d.setStandard(StockDB.str(r, 2));
			d.setUnit(StockDB.str(r, 3));
			// The quantity is the remaining balance, not the ordered amount. The price is the
			// goods' reference purchase price, or 0 when the goods record has none.
			d.setQty(StockDB.str(r, 4));
			d.setPrice(StockDB.str(r, 5));
			d.setRemark(StockDB.str(r, 6));
			vct.add(d);
		}
		return vct;
	}

	public manuIndepothBean getOneManuIndepotdh(String manuindnum) {
		return BILL.head(manuIndepothBean.class, manuindnum);
	}

	//生产订单的生产单位；backstatus：1 订单未确认，2 已全部入库，否则为空
	public HashMap getProPlanInfoByManunum(String manuordnum) {
		// The case tests status first, so an unconfirmed order reports 1 even if nothing is left.
		// A confirmed order reports 2 when no line has a positive LEFT balance, and an empty
		// string otherwise.
		ArrayList rows = StockDB.rows(CLS, "getProPlanInfoByManunum", "select h.c_ex1, case when h.c_status <> '2' then '1' when not exists (select 1"
				+ " from tbn_manuordd d where d.c_manufactureordnum = h.c_manufactureordnum and " + LEFT + " > 0) then '2' else '' end"
				+ " from tbn_manuordh h where h.c_manufactureordnum = ?", 2, manuordnum);
		HashMap hm = new HashMap();
		// An unknown order number leaves the map empty, so callers must allow both keys to be
		// absent.
		if (rows.size() > 0) {
			hm.put("strplantcod", ((ArrayList) rows.get(0)).get(0));
			hm.put("backstatus", ((ArrayList) rows.get(0)).get(1));
		}
		return hm;
	}

	public boolean recoverOneManuIndepot(String manuindnum, manuIndepothBean manupoth, Vector lines) {
		return BILL.recover(manuindnum);
	}

	//Record的行(每条明细)：0单号 1收货日期 2仓库 3制单日期 4生产订单号 5生产单位名称 6生产单位 7状态 8入库类型 9备注 10仓库名称 11验收人
	//12货品编码 13货品名称 14规格 15单位 16数量 17金额 18单价 19明细备注 20折扣数量 21经办人
	public HashMap searchAllManuInd(String manuindnum, String bdate, String edate, String operator, String wahnum, String dptcod, String goods,
			String checkman, String manuordnum, int pageCount, int pageIndex, String usrid) {
		// Type B bills are excluded here and listed by searchAllManuback instead. There is one row
		// per bill line, ordered by bill number and then line sequence.
		StringBuilder sql = new StringBuilder("select h.c_manuindnum, dateformat(h.c_recdat,'YYYY-MM-DD'), h.c_wahnum, dateformat(h.c_operatdate,"
				+ "'YYYY-MM-DD'), h.c_manuordnum, isnull(p.c_plantnam,''), h.c_dptcod, h.c_status, h.c_instocktype, h.c_remark, isnull(w.c_wahnam,''),"
				+ " h.c_checkman, d.c_goonum, d.c_goonam, d.c_standard, d.c_unit, d.c_qty, d.c_amt, d.c_price, d.c_remark, d.c_disqty, h.c_operator"
				+ FROM + " join tbs_manuindd d on d.c_manuindnum = h.c_manuindnum where isnull(h.c_instocktype,'') <> 'B'");
		ArrayList values = new ArrayList();
		StockDB.and(sql, values, "h.c_manuindnum like ?", manuindnum);
		StockDB.and(sql, values, "h.c_recdat >= ?", bdate);
		StockDB.and(sql, values, "h.c_recdat < dateadd(day, 1, cast(? as date))", edate);
		StockDB.and(sql, values, "h.c_operator = ?", operator);
		StockDB.and(sql, values, "h.c_wahnum = ?", wahnum);
		StockDB.and(sql, values, "h.c_dptcod = ?", dptcod);
		// One goods value is matched against both code and name.
		StockDB.and(sql, values, "(d.c_goonum like ? or d.c_goonam like ?)", goods);
		StockDB.and(sql, values, "h.c_checkman like ?", checkman);
		StockDB.and(sql, values, "h.c_manuordnum like ?", manuordnum);
		sql.append(" order by h.c_manuindnum, d.c_seqno");
		return StockDB.record(StockDB.rows(CLS, "searchAllManuInd", sql.toString(), 22, values.toArray()), pageCount, pageIndex);
	}

	//生产退料入库单的明细查询；Record的行：0单号 1收货日期 2仓库名称 3生产单位名称 4经办人 5状态 6货品编码 7货品名称 8规格 9单位 10数量
	//11单价 12备注
	public HashMap searchAllManuback(String manuindnum, String bdate, String edate, String wahnum, String dptcod, String goods) {
		// Only type B bills appear here, with the same inclusive end date handling as the other
		// searches.
		StringBuilder sql = new StringBuilder("select h.c_manuindnum, dateformat(h.c_recdat,'YYYY-MM-DD'), isnull(w.c_wahnam,''), isnull(p.c_plantnam,''),"
				+ " h.c_operator, h.c_status, d.c_goonum, d.c_goonam, d.c_standard, d.c_unit, d.c_qty, d.c_price, d.c_remark" + FROM
				+ " join tbs_manuindd d on d.c_manuindnum = h.c_manuindnum where h.c_instocktype = 'B'");
		ArrayList values = new ArrayList();
		StockDB.and(sql, values, "h.c_manuindnum like ?", manuindnum);
		StockDB.and(sql, values, "h.c_recdat >= ?", bdate);
		StockDB.and(sql, values, "h.c_recdat < dateadd(day, 1, cast(? as date))", edate);
		StockDB.and(sql, values, "h.c_wahnum = ?", wahnum);
		StockDB.and(sql, values, "h.c_dptcod = ?", dptcod);
		StockDB.and(sql, values, "(d.c_goonum like ? or d.c_goonam like ?)", goods);
		sql.append(" order by h.c_manuindnum, d.c_seqno");
		// Paging is fixed at count 0 and index 1 rather than taken from the caller.
		return StockDB.record(StockDB.rows(CLS, "searchAllManuback", sql.toString(), 13, values.toArray()), 0, 1);
	}

	public boolean setManuIndepotStatus(String manuindnum, String status) {
		return BILL.status(manuindnum, status);
	}

	public boolean setPrint(String manuindnum, String printflg) {
		return BILL.print(manuindnum, printflg);
	}

	public boolean updManuIndepot(String manuindnum, String status, manuIndepothBean manupoth, Vector lines, Vector lines2) {
		return BILL.upd(manuindnum, status, manupoth, lines);
	}
}

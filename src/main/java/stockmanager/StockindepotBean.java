/*
 * Handles purchase receipt and purchase return bills that share one pair of head and line tables.
 * Two StockDB.Bill objects, IN and BACK, differ only in ledger type and in the sign of the
 * quantity they book. Calls that know the type pick one with bill, and calls that have only a bill
 * number read its stored type with billOf. Returns pass through an approval flow in flowNext,
 * whose result decides whether the bill becomes pending or confirmed.
 */
package stockmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import trade.baseinfo.TradeflowregBean;

//采购入库单(c_billtype I，按已确认的入库核查单入库，台账类型STOCKIN)与采购退货单(B，审批流stockbackflow，台账类型STOCKBACK，数量为负)：
//tbs_stockindh/tbs_stockindd，状态 0作废 1录入 2确认(qty+disqty记入台账) 3审批中
public class StockindepotBean {
	private static final String CLS = "StockindepotBean";

	private static final String FLOW = "stockbackflow";

	private static final String[] HEAD = {"stockindnum", "operatdate", "operator", "recdat", "splnum", "checkman", "stockordnum", "stockinverifynum",
			"wahnum", "wahman", "remark"};
	private static final String[] LINE = {"goonum", "goonam", "standard", "unit", "qty", "disqty", "price", "amt", "remark", "oriseqno"};

	/**
	 * %s is filled with nothing for IN and with a minus sign for BACK. A line with qty 8 and
	 * disqty 2 thus books +10 on receipt and -10 on return, all as qualified quantity with an
	 * unqualified change of 0.
	 */
	private static final String LINES = "select h.c_wahnum, d.c_goonum, %s(isnull(d.c_qty,0) + isnull(d.c_disqty,0)), 0, d.c_price, h.c_recdat"
			+ " from tbs_stockindh h join tbs_stockindd d on d.c_stockindnum = h.c_stockindnum where h.c_stockindnum = ?";

	static final StockDB.Bill IN = new StockDB.Bill(CLS, "tbs_stockindh", "tbs_stockindd", "stockindnum", HEAD, LINE, "STOCKIN", "2",
			String.format(LINES, ""));
	static final StockDB.Bill BACK = new StockDB.Bill(CLS, "tbs_stockindh", "tbs_stockindd", "stockindnum", HEAD, LINE, "STOCKBACK", "2",
			String.format(LINES, "-"));

	//列表的表头列：0单号 1收货日期 2仓库 3制单日期 4经办人 5订单号 6核查单号 7备注 8验收人 9仓管员 10供应商名称 11仓库名称 12状态名称 13状态
	//14供应商 15打印标志
	private static final String HEADROW = "select h.c_stockindnum, dateformat(h.c_recdat,'YYYY-MM-DD'), h.c_wahnum, dateformat(h.c_operatdate,'YYYY-MM-DD'),"
			+ " h.c_operator, h.c_stockordnum, h.c_stockinverifynum, h.c_remark, h.c_checkman, h.c_wahman, isnull(s.c_splnam,''), isnull(w.c_wahnam,''),"
			+ " case h.c_status when '0' then '作废' when '1' then '录入' when '2' then '确认' when '3' then '审批中' else '' end, h.c_status,"
			+ " h.c_splnum, isnull(h.c_printflg,'')";
	/**
	 * Left joins keep heads whose supplier or warehouse code has no match; the names then come out
	 * empty through isnull.
	 */
	private static final String FROM = " from tbs_stockindh h left join tba_splcod s on s.c_splnum = h.c_splnum"
			+ " left join tbs_wahset w on w.c_wahnum = h.c_wahnum";

	/**
	 * Any type other than "B", including null or "I", selects IN.
	 */
	private static StockDB.Bill bill(String type) {
		return "B".equals(type) ? BACK : IN;
	}

	//单据的类型(不存在时按I)
	private static StockDB.Bill billOf(String stockindnum) {
		ArrayList rows = StockDB.rows(CLS, "billOf", "select c_billtype from tbs_stockindh where c_stockindnum = ?", 1, stockindnum);
		// A missing bill falls back to IN, so status and recover calls for an unknown number still
		// go through the receipt Bill.
		return bill(rows.size() == 0 ? "I" : StockDB.str((ArrayList) rows.get(0), 0));
	}

	public boolean addOneStockIndepot(String stockindnum, String status, stockindepothBean indepoth, Vector lines, String type) {
		// The type goes to add as its last argument, where the other bills pass null.
		return bill(type).add(stockindnum, status, indepoth, lines, type);
	}

	public boolean chkCanIndnumExistOrNot(String stockindnum) {
		// IN is used for both types; it names the same head table and key column as BACK.
		return IN.exists(stockindnum);
	}

	//已确认、还没有(未作废的)入库单的采购入库核查单；行见InstockForChkBean.HEADROW
	public HashMap getAllInstockForChkhInStockIndepot(String usrid, String strwhere) {
		// A verification bill qualifies only when it is type C, stock-in type S and status 2, and
		// no receipt referencing it has a status other than 0. A voided receipt therefore frees it
		// again.
		return StockDB.record(StockDB.rows(CLS, "getAllInstockForChkhInStockIndepot", InstockForChkBean.HEADROW + InstockForChkBean.FROM
				+ " where h.c_billtype = 'C' and h.c_stockintype = 'S' and h.c_status = '2' and not exists (select 1 from tbs_stockindh i"
				+ " where i.c_stockinverifynum = h.c_stockinverifynum and i.c_status <> '0') order by h.c_stockinverifynum", 11), 0, 1);
	}

	public HashMap getAllStockIndepoth(String bdate, String edate, int pageCount, int pageIndex, String stockindnum, String stockinverifynum,
			String stockordnum, String wahnum, String status, String helpmark, String type, String usrid) {
		StringBuilder sql = new StringBuilder(HEADROW + FROM + " where h.c_billtype = ?");
		ArrayList values = new ArrayList();
		// type fills the first placeholder, which is in the base where clause, so it must be added
		// before any optional filter adds its value.
		values.add(type);
		StockDB.and(sql, values, "h.c_recdat >= ?", bdate);
		// edate is cast to a date and the bound is the next day exclusive, so the whole end day is
		// included.
		StockDB.and(sql, values, "h.c_recdat < dateadd(day, 1, cast(? as date))", edate);
		StockDB.and(sql, values, "h.c_stockindnum like ?", stockindnum);
		StockDB.and(sql, values, "h.c_stockinverifynum like ?", stockinverifynum);
		StockDB.and(sql, values, "h.c_stockordnum like ?", stockordnum);
		StockDB.and(sql, values, "h.c_wahnum = ?", wahnum);
		StockDB.and(sql, values, "h.c_status = ?", status);
		StockDB.and(sql, values, "(h.c_stockindnum like ? or h.c_remark like ? or s.c_splnam like ?)", helpmark);
		sql.append(" order by h.c_stockindnum");
		return StockDB.record(StockDB.rows(CLS, "getAllStockIndepoth", sql.toString(), 16, values.toArray()), pageCount, pageIndex);
	}

	public stockindepothBean getOneStockIndepotdh(String stockindnum, String type) {
		return bill(type).head(stockindepothBean.class, stockindnum);
	}

	//待usrid审批的退货单；Record的行：0单号 1退货日期 2供应商 3供应商名称 4仓库名称 5备注 6状态 7流程消息 8环节号 9环节名称 10待审批人
	//11流程编号 12提交日期
	public HashMap getStockBackApprove(String usrid, String strwhere) {
		// The pending approver field is a comma list. Wrapping both it and the user id in commas
		// matches whole ids only: for user 7 the pattern %,7,% finds "3,7" but not "17".
		return StockDB.record(StockDB.rows(CLS, "getStockBackApprove", "select h.c_stockindnum, dateformat(h.c_recdat,'YYYY-MM-DD'), h.c_splnum,"
				+ " isnull(s.c_splnam,''), isnull(w.c_wahnam,''), h.c_remark, h.c_status, tm.c_movemsg, tm.c_tacheseqno, tm.c_tachename,"
				+ " tm.c_pendingappman, tm.c_flownum, dateformat(tm.c_referdate,'YYYY-MM-DD')" + FROM + " join tbt_tradeflowmove tm"
				+ " on tm.c_billno = h.c_stockindnum and tm.c_flowcode = '" + FLOW + "' where h.c_billtype = 'B' and ',' + tm.c_pendingappman + ','"
				+ " like ? " + strwhere + " order by h.c_stockindnum", 13, "%," + usrid + ",%"), 0, 1);
	}

	public Vector getStockIndepotdByStk(String stockindnum) {
		// Lines are read through IN whatever the bill type.
		return IN.lines(stockindepotdBean.class, stockindnum);
	}

	//入库核查单的供应商、订单号；backstatus：1 核查单未确认或不是采购入库核查单，2 已有入库单，否则为空
	public HashMap getStockOrdInfoByStockInnum(String stockinverifynum) {
		ArrayList rows = StockDB.rows(CLS, "getStockOrdInfoByStockInnum", "select h.c_splnum, isnull(s.c_splnam,''), h.c_ordernum,"
				+ " case when h.c_billtype <> 'C' or h.c_stockintype <> 'S' or h.c_status <> '2' then '1' when exists (select 1 from tbs_stockindh i"
				+ " where i.c_stockinverifynum = h.c_stockinverifynum and i.c_status <> '0') then '2' else '' end from tbs_stockinverifyh h"
				+ " left join tba_splcod s on s.c_splnum = h.c_splnum where h.c_stockinverifynum = ?", 4, stockinverifynum);
		HashMap hm = new HashMap();
		if (rows.size() > 0) {
			ArrayList row = (ArrayList) rows.get(0);
			hm.put("strsplnum", row.get(0));
			hm.put("strsplnam", row.get(1));
			hm.put("strordernum", row.get(2));
			hm.put("backstatus", row.get(3));
		}
		return hm;
	}

	public boolean recoverOneStockIndepot(String stockindnum, stockindepothBean indepoth, Vector lines, String type) {
		// billOf picks IN or BACK from the stored bill type; the bean and lines arguments are not
		// used.
		return billOf(stockindnum).recover(stockindnum);
	}

	//Record的行(每条明细)：0单号 1收货日期 2仓库 3制单日期 4订单号 5核查单号 6状态 7供应商 8供应商名称 9仓库名称 10货品编码 11货品名称
	//12规格 13单位 14数量 15备注 16金额 17单价 18经办人 19验收人 20折扣数量
	public HashMap searchAllStockInd(String stockindnum, String bdate, String edate, String operator, String splnam, String stockordnum, String goods,
			int pageCount, int pageIndex, String wahnum, String usrid) {
		StringBuilder sql = new StringBuilder("select h.c_stockindnum, dateformat(h.c_recdat,'YYYY-MM-DD'), h.c_wahnum, dateformat(h.c_operatdate,"
				+ "'YYYY-MM-DD'), h.c_stockordnum, h.c_stockinverifynum, h.c_status, h.c_splnum, isnull(s.c_splnam,''), isnull(w.c_wahnam,''),"
				+ " d.c_goonum, d.c_goonam, d.c_standard, d.c_unit, d.c_qty, d.c_remark, d.c_amt, d.c_price, h.c_operator, h.c_checkman, d.c_disqty"
				+ FROM + " join tbs_stockindd d on d.c_stockindnum = h.c_stockindnum where h.c_billtype = 'I'");
		ArrayList values = new ArrayList();
		StockDB.and(sql, values, "h.c_stockindnum like ?", stockindnum);
		StockDB.and(sql, values, "h.c_recdat >= ?", bdate);
		StockDB.and(sql, values, "h.c_recdat < dateadd(day, 1, cast(? as date))", edate);
		StockDB.and(sql, values, "h.c_operator = ?", operator);
		StockDB.and(sql, values, "s.c_splnam like ?", splnam);
		StockDB.and(sql, values, "h.c_stockordnum like ?", stockordnum);
		StockDB.and(sql, values, "(d.c_goonum like ? or d.c_goonam like ?)", goods);
		StockDB.and(sql, values, "h.c_wahnum = ?", wahnum);
		sql.append(" order by h.c_stockindnum, d.c_seqno");
		return StockDB.record(StockDB.rows(CLS, "searchAllStockInd", sql.toString(), 21, values.toArray()), pageCount, pageIndex);
	}

	//退货单明细查询；Record的行：0单号 1收货日期 2仓库 3供应商名称 4退货日期 5经办人 6供应商 7仓库名称 8仓管员 9货品编码 10货品名称 11规格
	//12单位 13数量 14订单号 15状态 16单价 17金额 18备注 19附件数
	public HashMap searchAllStockout(String stockindnum, String bdate, String edate, String operator, String splnam, String wahnum, String goods,
			int pageCount, int pageIndex, String usrid) {
		StringBuilder sql = new StringBuilder("select h.c_stockindnum, dateformat(h.c_recdat,'YYYY-MM-DD'), h.c_wahnum, isnull(s.c_splnam,''),"
				+ " dateformat(h.c_operatdate,'YYYY-MM-DD'), h.c_operator, h.c_splnum, isnull(w.c_wahnam,''), h.c_wahman, d.c_goonum, d.c_goonam,"
				+ " d.c_standard, d.c_unit, d.c_qty, h.c_stockordnum, h.c_status, d.c_price, d.c_amt, d.c_remark, '0'" + FROM
				+ " join tbs_stockindd d on d.c_stockindnum = h.c_stockindnum where h.c_billtype = 'B'");
		ArrayList values = new ArrayList();
		StockDB.and(sql, values, "h.c_stockindnum like ?", stockindnum);
		StockDB.and(sql, values, "h.c_recdat >= ?", bdate);
		StockDB.and(sql, values, "h.c_recdat < dateadd(day, 1, cast(? as date))", edate);
		StockDB.and(sql, values, "h.c_operator = ?", operator);
		StockDB.and(sql, values, "s.c_splnam like ?", splnam);
		StockDB.and(sql, values, "h.c_wahnum = ?", wahnum);
		StockDB.and(sql, values, "(d.c_goonum like ? or d.c_goonam like ?)", goods);
		sql.append(" order by h.c_stockindnum, d.c_seqno");
		return StockDB.record(StockDB.rows(CLS, "searchAllStockout", sql.toString(), 20, values.toArray()), pageCount, pageIndex);
	}

	public boolean setPrint(String stockindnum, String printflg) {
		return IN.print(stockindnum, printflg);
	}

	public boolean setStockIndepotStatus(String stockindnum, String status) {
		// The Bill is chosen from the stored type, so a return's status change goes through BACK
		// and its negative ledger quantities.
		return billOf(stockindnum).status(stockindnum, status);
	}

	//退货单送审(seqno为0)或通过第seqno环节：下一环节有审批人时为审批中(3)，否则确认(2，退货数量记入台账)
	public boolean stockBackDook(String stockindnum, String strwhere, String seqno) {
		ArrayList rows = StockDB.rows(CLS, "stockBackDook", "select c_operator from tbs_stockindh where c_stockindnum = ?", 1, stockindnum);
		// An unknown bill number returns false before any flow step is recorded.
		if (rows.size() == 0) {
			return false;
		}
		// The bill's operator is passed on to flowNext as the staff number for the flow move.
		return flowNext(FLOW, BACK, stockindnum, seqno, StockDB.str((ArrayList) rows.get(0), 0));
	}

	//审批流转到第seqno+1环节(经办人stfnum)；转出(有审批人)时单据为审批中(3)，否则确认(2)
	static boolean flowNext(String flow, StockDB.Bill bill, String num, String seqno, String stfnum) {
		// Only the part of seqno before the first * is used: "0" gives next step 1 and "2*x" gives
		// 3. A non-numeric part throws NumberFormatException.
		String next = String.valueOf(Integer.parseInt(seqno.split("\\*")[0].trim()) + 1);
		String moved = new TradeflowregBean().doAddtradeflowmove(flow, num, next, stfnum, "");
		// The status change goes through the Bill passed in, so the caller decides which ledger
		// type a confirmation books.
		return bill.status(num, "Y".equals(moved) ? "3" : "2");
	}

	public boolean updStockIndepot(String stockindnum, String status, stockindepothBean indepoth, Vector lines, String type) {
		return bill(type).upd(stockindnum, status, indepoth, lines);
	}
}

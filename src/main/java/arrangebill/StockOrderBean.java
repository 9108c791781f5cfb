/*
 * Handles purchase order bills, each a tbm_stockordh header with tbm_stockordd lines, and also
 * reads purchase plans (tbm_stockplanh/tbm_stockpland) and inbound stock received against orders.
 * Lists build SQL with BillDB.and and return BillDB.record maps. Saves run inside BillDB.run and
 * rebuild every line through insertDetail. A bill's status changes through setStockOrderStatus,
 * through stockOrdDook, which passes the bill into the stockordflow approval flow via
 * BillDB.flowNext, and through execStockOrder, which accepts only confirmed bills.
 * getStockOrdApprove lists bills waiting on a given user in that flow, and setStockPlanStatus
 * flags a plan so that getstockPlan no longer lists it.
 */
package arrangebill;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

//采购通知单：tbm_stockordh/tbm_stockordd，状态 0作废 1录入 2确认 3审批中 4执行完毕；审批流stockordflow
public class StockOrderBean {
	private static final String CLS = "StockOrderBean";

	/**
	 * The flow code matched against tbt_tradeflowmove.c_flowcode in getStockOrdApprove and passed
	 * to BillDB.flowNext in stockOrdDook.
	 */
	private static final String FLOW = "stockordflow";

	//已入库数量(入库单c_manunum为采购通知单号)
	private static final String INQTY = "isnull((select sum(id.c_otherqty) from tbt_instockd id join tbt_instockh ih on ih.c_instocknum = id.c_instocknum"
			+ " where ih.c_manunum = d.c_stockordernum and id.c_goonum = d.c_goonum),0)";

	//Record的行(每条明细，未入库完的)：0单号 1日期 2供应商 3货品编码 4货品名称 5数量 6已入库数量 7未入库数量 8交货日期
	public HashMap GapSearchStockOrd(String stockordernum, String splnum, String bdate, String edate, String ordflg, String usrid, String goonam) {
		// Lists only confirmed ('2') or in-approval ('3') orders with quantity left. An order line
		// of 50 with 30 received shows 20 outstanding, and a fully received line is dropped. INQTY
		// is spliced in three times.
		StringBuilder sql = new StringBuilder("select h.c_stockordernum, dateformat(h.c_orddate,'YYYY-MM-DD'), s.c_splnam, d.c_goonum, d.c_goonam,"
				+ " d.c_qty, " + INQTY + ", d.c_qty - " + INQTY + ", dateformat(h.c_constdate,'YYYY-MM-DD') from tbm_stockordh h"
				+ " join tbm_stockordd d on d.c_stockordernum = h.c_stockordernum left join tba_splcod s on s.c_splnum = h.c_splnum"
				+ " where h.c_status in ('2', '3') and d.c_qty - " + INQTY + " > 0");
		ArrayList values = new ArrayList();
		BillDB.and(sql, values, "h.c_stockordernum like ?", stockordernum);
		BillDB.and(sql, values, "h.c_splnum = ?", splnum);
		BillDB.and(sql, values, "h.c_orddate >= ?", bdate);
		BillDB.and(sql, values, "h.c_orddate <= ?", edate);
		BillDB.and(sql, values, "d.c_goonam like ?", goonam);
		// Lines sort by c_seqno, the value insertDetail stored from BillDB.seqnos.
		sql.append(" order by h.c_stockordernum, d.c_seqno");
		return BillDB.record(BillDB.rows(CLS, "GapSearchStockOrd", sql.toString(), 9, values.toArray()), 0, 1);
	}

	//单号为空时不保存
	public boolean addOneStockOrder(String stockordernum, StockOrderhBean h, Vector vct) {
		return BillDB.run(CLS, "addOneStockOrder", true, db -> {
			if (BillDB.val(stockordernum) == null) {
				return false;
			}
			// Status is fixed at '1'; the dates go through BillDB.val, and the text fields are
			// stored as given.
			db.execUpdate("insert into tbm_stockordh (c_stockordernum, c_orddate, c_operator, c_operatorman, c_ex2, c_splnum, c_constdate, c_remark,"
					+ " c_filename, c_status) values (?, ?, ?, ?, ?, ?, ?, ?, ?, '1')", stockordernum, BillDB.val(h.getOrddate()), h.getOperator(),
					h.getOperatorman(), h.getEx2(), h.getSplnum(), BillDB.val(h.getConstdate()), h.getRemark(), h.getFilename());
			return insertDetail(db, stockordernum, vct);
		});
	}

	public boolean chkStknumExistOrNot(String stockordernum) {
		return BillDB.exists(CLS, "chkStknumExistOrNot", "select 1 from tbm_stockordh where c_stockordernum = ?", stockordernum);
	}

	//执行完毕：已确认的单据改为4，返回"1"；否则"0"
	public String execStockOrder(String stockordernum) {
		return BillDB.run(CLS, "execStockOrder", false, db -> {
			// The status '2' test is part of the lookup, so a missing bill and a bill in any other
			// state both return "0" with no write.
			if (db.execSQL("select 1 from tbm_stockordh where c_stockordernum = ? and c_status = '2'", 1, stockordernum).size() == 0) {
				return "0";
			}
			// Reached only after the check above, so '4' is set only on bills that were confirmed.
			db.execUpdate("update tbm_stockordh set c_status = '4' where c_stockordernum = ?", stockordernum);
			return "1";
		});
	}

	//Record的行：0单号 1供应商代码 2经办人代码 3日期 4交货日期 5备注 6附注 7附件 8经办人姓名 9状态 10金额合计 11经办人 12供应商
	public HashMap getAllStockOrderh(String bdate, String edate, int pageCount, int pageIndex, String stockordernum, String status,
			String helpmark, String usrid) {
		// Column 10 totals the line amounts and is 0 for a bill with no lines; column 11 shows
		// c_operatorman, or c_operator when that is null.
		StringBuilder sql = new StringBuilder("select h.c_stockordernum, h.c_splnum, h.c_operator, dateformat(h.c_orddate,'YYYY-MM-DD'),"
				+ " dateformat(h.c_constdate,'YYYY-MM-DD'), h.c_remark, h.c_ex2, h.c_filename, h.c_operatorman, h.c_status,"
				+ " isnull((select sum(d.c_amt) from tbm_stockordd d where d.c_stockordernum = h.c_stockordernum),0), isnull(h.c_operatorman, h.c_operator),"
				+ " s.c_splnam from tbm_stockordh h left join tba_splcod s on s.c_splnum = h.c_splnum where 1 = 1");
		ArrayList values = new ArrayList();
		BillDB.and(sql, values, "h.c_orddate >= ?", bdate);
		BillDB.and(sql, values, "h.c_orddate <= ?", edate);
		BillDB.and(sql, values, "h.c_stockordernum like ?", stockordernum);
		BillDB.and(sql, values, "h.c_status = ?", status);
		BillDB.and(sql, values, "(h.c_stockordernum like ? or h.c_remark like ?)", helpmark);
		sql.append(" order by h.c_stockordernum");
		return BillDB.record(BillDB.rows(CLS, "getAllStockOrderh", sql.toString(), 13, values.toArray()), pageCount, pageIndex);
	}

	//待usrid审批的单据；strwhere为调用方给出的流程记录(tm)条件
	//Record的行：0单号 1供应商代码 2供应商 3日期 4交货日期 5经办人代码 6经办人姓名 7备注 8附注 9附件 10状态 11流程代码 12金额合计
	//13环节号 14环节名称 15流程消息 16待审批人 17提交时间 18流程编号 19提交日期
	public HashMap getStockOrdApprove(String usrid, String strwhere) {
		// A user matches when their id is one entry of the comma-separated c_pendingappman. Commas
		// are wrapped around both sides, so "u1,u2" becomes ",u1,u2," and the pattern becomes
		// "%,u2,%": u2 matches, but u22 would not. strwhere is appended as written between this
		// filter and the order by, so a non-empty value has to begin with a connective such as
		// and.
		return BillDB.record(BillDB.rows(CLS, "getStockOrdApprove", "select h.c_stockordernum, h.c_splnum, s.c_splnam, dateformat(h.c_orddate,'YYYY-MM-DD'),"
				+ " dateformat(h.c_constdate,'YYYY-MM-DD'), h.c_operator, h.c_operatorman, h.c_remark, h.c_ex2, h.c_filename, h.c_status, tm.c_flowcode,"
				+ " isnull((select sum(d.c_amt) from tbm_stockordd d where d.c_stockordernum = h.c_stockordernum),0), tm.c_tacheseqno, tm.c_tachename,"
				+ " tm.c_movemsg, tm.c_pendingappman, tm.c_referdate, tm.c_flownum, dateformat(tm.c_referdate,'YYYY-MM-DD') from tbm_stockordh h"
				+ " join tbt_tradeflowmove tm on tm.c_billno = h.c_stockordernum and tm.c_flowcode = '" + FLOW + "' left join tba_splcod s"
				+ " on s.c_splnum = h.c_splnum where ',' + tm.c_pendingappman + ',' like ? " + strwhere + " order by h.c_stockordernum", 20,
				"%," + usrid + ",%"), 0, 1);
	}

	/**
	 * Ordered by c_seqno; each row maps to a StockOrderdBean by column position.
	 */
	public Vector getStockOrderdBySon(String stockordernum) {
		ArrayList rows = BillDB.rows(CLS, "getStockOrderdBySon", "select c_goonum, c_goonam, c_standard, c_unit, c_price, c_qty, c_amt,"
				+ " dateformat(c_constdate,'YYYY-MM-DD'), dateformat(c_constedate,'YYYY-MM-DD'), c_remark, c_seqno from tbm_stockordd"
				+ " where c_stockordernum = ? order by c_seqno", 11, stockordernum);
		Vector vct = new Vector();
		for (Object o : rows) {
			ArrayList row = (ArrayList) o;
			StockOrderdBean d = new StockOrderdBean();
			d.setGoonum(BillDB.str(row, 0));
			d.setGoonam(BillDB.str(row, 1));
			d.setStandard(BillDB.str(row, 2));
			d.setUnit(BillDB.str(row, 3));
			d.setPrice(BillDB.str(row, 4));
			d.setQty(BillDB.str(row, 5));
			d.setAmt(BillDB.str(row, 6));
			d.setConstdate(BillDB.str(row, 7));
			d.setConstedate(BillDB.str(row, 8));
			d.setRemark(BillDB.str(row, 9));
			d.setSeqno(BillDB.str(row, 10));
			vct.add(d);
		}
		return vct;
	}

	public StockOrderhBean getStockOrderhBySon(String stockordernum) {
		// The left join keeps the header when its supplier code has no tba_splcod row; splnam is
		// then null. Returns null when no header matches.
		ArrayList rows = BillDB.rows(CLS, "getStockOrderhBySon", "select h.c_stockordernum, dateformat(h.c_orddate,'YYYY-MM-DD'), h.c_operator,"
				+ " h.c_operatorman, h.c_ex2, h.c_splnum, dateformat(h.c_constdate,'YYYY-MM-DD'), h.c_remark, h.c_filename, s.c_splnam"
				+ " from tbm_stockordh h left join tba_splcod s on s.c_splnum = h.c_splnum where h.c_stockordernum = ?", 10, stockordernum);
		if (rows.size() == 0) {
			return null;
		}
		ArrayList row = (ArrayList) rows.get(0);
		StockOrderhBean h = new StockOrderhBean();
		h.setStockordernum(BillDB.str(row, 0));
		h.setOrddate(BillDB.str(row, 1));
		h.setOperator(BillDB.str(row, 2));
		h.setOperatorman(BillDB.str(row, 3));
		h.setEx2(BillDB.str(row, 4));
		h.setSplnum(BillDB.str(row, 5));
		h.setConstdate(BillDB.str(row, 6));
		h.setRemark(BillDB.str(row, 7));
		h.setFilename(BillDB.str(row, 8));
		h.setSplnam(BillDB.str(row, 9));
		return h;
	}

	//采购计划的明细，单价取供应商splnam的报价；Record的行：0计划单号 1行号 2货品编码 3货品名称 4规格 5单位 6数量 7厂内库存 8提出日期
	//9生产订单量 10备注 11要求日期 12单价
	public HashMap getStockPland(String splnam, String stockplannum) {
		// The price is looked up by supplier name (c_splnam), not by code, and comes from the
		// first tba_splgoocod row the subquery returns; with no row it is 0. splnam binds to the
		// first placeholder and stockplannum to the second.
		return BillDB.record(BillDB.rows(CLS, "getStockPland", "select d.c_stockplannum, d.c_lineno, d.c_goonum, d.c_goonam, d.c_standard, d.c_unit,"
				+ " d.c_qty, d.c_stockqty, dateformat(d.c_constdate,'YYYY-MM-DD'), d.c_manuqty, d.c_remark, dateformat(d.c_constedate,'YYYY-MM-DD'),"
				+ " isnull((select top 1 g.c_price from tba_splgoocod g where g.c_goonum = d.c_goonum and g.c_splnam = ?),0) from tbm_stockpland d"
				+ " where d.c_stockplannum = ? order by d.c_lineno", 13, splnam, stockplannum), 0, 1);
	}

	//已确认、未采购完成的采购计划；Record的行：0单号 1日期 2仓库 3申请人 4类型 5需求日期 6状态 7数量合计 8申请人代码 9备注
	public HashMap getstockPlan() {
		// Lists plans with status '2' whose c_ordflg is not 'Y'; isnull turns a null flag into '',
		// so plans never flagged are included. The quantity total has no isnull, so a plan with no
		// lines gives null in that column.
		return BillDB.record(BillDB.rows(CLS, "getstockPlan", "select h.c_stockplannum, dateformat(h.c_operatdate,'YYYY-MM-DD'), h.c_wahnum,"
				+ " h.c_operatorman, h.c_plantype, dateformat(h.c_needdate,'YYYY-MM-DD'), h.c_status,"
				+ " (select sum(d.c_qty) from tbm_stockpland d where d.c_stockplannum = h.c_stockplannum), h.c_operatorcod, h.c_remark"
				+ " from tbm_stockplanh h where h.c_status = '2' and isnull(h.c_ordflg,'') <> 'Y' order by h.c_stockplannum", 10), 0, 1);
	}

	public String recoverOneStockOrder(String stockordernum) {
		return BillDB.recover(CLS, "recoverOneStockOrder", "tbm_stockordh", "c_stockordernum", stockordernum);
	}

	//Record的行(每条明细)：0单号 1经办人代码 2供应商代码 3日期 4交货日期 5状态 6附注 7附件 8经办人姓名 9供应商 10备注 11序号
	//12货品编码 13货品名称 14规格 15数量 16明细备注 17金额 18单价 19到货开始日期 20单位
	public HashMap searchAllStockOrd(String stockordernum, String bdate, String edate, String operator, String splnam, String ordtype, String goods,
			int pageCount, int pageIndex, String usrid) {
		// One row per line, with the header fields repeated on each. When the supplier name
		// condition is applied, it filters through the tba_splcod join, so a bill whose supplier
		// code has no tba_splcod row cannot match.
		StringBuilder sql = new StringBuilder("select h.c_stockordernum, h.c_operator, h.c_splnum, dateformat(h.c_orddate,'YYYY-MM-DD'),"
				+ " dateformat(h.c_constdate,'YYYY-MM-DD'), h.c_status, h.c_ex2, h.c_filename, h.c_operatorman, s.c_splnam, h.c_remark, d.c_seqno,"
				+ " d.c_goonum, d.c_goonam, d.c_standard, d.c_qty, d.c_remark, d.c_amt, d.c_price, dateformat(d.c_constdate,'YYYY-MM-DD'), d.c_unit"
				+ " from tbm_stockordh h join tbm_stockordd d on d.c_stockordernum = h.c_stockordernum left join tba_splcod s on s.c_splnum = h.c_splnum"
				+ " where 1 = 1");
		ArrayList values = new ArrayList();
		BillDB.and(sql, values, "h.c_stockordernum like ?", stockordernum);
		BillDB.and(sql, values, "h.c_orddate >= ?", bdate);
		BillDB.and(sql, values, "h.c_orddate <= ?", edate);
		BillDB.and(sql, values, "h.c_operator = ?", operator);
		BillDB.and(sql, values, "s.c_splnam like ?", splnam);
		BillDB.and(sql, values, "h.c_ex2 = ?", ordtype);
		BillDB.and(sql, values, "(d.c_goonum like ? or d.c_goonam like ?)", goods);
		sql.append(" order by h.c_stockordernum, d.c_seqno");
		return BillDB.record(BillDB.rows(CLS, "searchAllStockOrd", sql.toString(), 21, values.toArray()), pageCount, pageIndex);
	}

	public boolean setStockOrderStatus(String stockordernum, String status) {
		return BillDB.setStatus(CLS, "setStockOrderStatus", "tbm_stockordh", "c_stockordernum", stockordernum, status);
	}

	//采购计划已采购完成
	public boolean setStockPlanStatus(String stockplannum) {
		// Sets c_ordflg to 'Y' on the plan header, which removes the plan from getstockPlan's
		// list.
		return BillDB.set(CLS, "setStockPlanStatus", "tbm_stockplanh", "c_stockplannum", stockplannum, "c_ordflg", "Y");
	}

	//提交审批：从第tacheseqno环节之后开始
	public boolean stockOrdDook(String stockordernum, String strwhere, String tacheseqno) {
		// The bill's c_operator is read first and passed to BillDB.flowNext; a missing bill
		// returns false before the flow is touched.
		ArrayList rows = BillDB.rows(CLS, "stockOrdDook", "select c_operator from tbm_stockordh where c_stockordernum = ?", 1, stockordernum);
		if (rows.size() == 0) {
			return false;
		}
		return BillDB.flowNext(CLS, "stockOrdDook", "tbm_stockordh", "c_stockordernum", FLOW, stockordernum, tacheseqno,
				BillDB.str((ArrayList) rows.get(0), 0), "");
	}

	public boolean updOneStockOrder(String stockordernum, StockOrderhBean h, Vector vct) {
		return BillDB.run(CLS, "updOneStockOrder", true, db -> {
			// c_status is left out of this update, so editing keeps the bill's current state.
			db.execUpdate("update tbm_stockordh set c_orddate = ?, c_operator = ?, c_operatorman = ?, c_ex2 = ?, c_splnum = ?, c_constdate = ?,"
					+ " c_remark = ?, c_filename = ? where c_stockordernum = ?", BillDB.val(h.getOrddate()), h.getOperator(), h.getOperatorman(),
					h.getEx2(), h.getSplnum(), BillDB.val(h.getConstdate()), h.getRemark(), h.getFilename(), stockordernum);
			// Lines are deleted before insertDetail writes them again, so lines left out of vct
			// disappear from the bill.
			db.execUpdate("delete from tbm_stockordd where c_stockordernum = ?", stockordernum);
			return insertDetail(db, stockordernum, vct);
		});
	}

	//金额为空时按单价×数量
	private static boolean insertDetail(DBManipulation1 db, String stockordernum, Vector vct) throws Exception {
		// A null vct writes no lines and returns true, so an update called with null leaves the
		// order with no lines.
		if (vct == null) {
			return true;
		}
		// Seqnos are collected from the beans in Vector order and passed together to
		// BillDB.seqnos; entry i of the returned array is stored with bean i.
		String[] seqnos = new String[vct.size()];
		for (int i = 0; i < seqnos.length; i++) {
			seqnos[i] = ((StockOrderdBean) vct.get(i)).getSeqno();
		}
		seqnos = BillDB.seqnos(seqnos);
		for (int i = 0; i < seqnos.length; i++) {
			StockOrderdBean d = (StockOrderdBean) vct.get(i);
			// isnull(?, price × qty) keeps an amount that was given and computes one only when
			// BillDB.val(amt) is null. Example: price 2.5 and qty 4 give 10.0000 after both are
			// cast to numeric(18,4). Price and qty are each bound twice: once for their own
			// columns and once for this product.
			db.execUpdate("insert into tbm_stockordd (c_stockordernum, c_seqno, c_goonum, c_goonam, c_standard, c_unit, c_price, c_qty, c_amt,"
					+ " c_constdate, c_constedate, c_remark) values (?, ?, ?, ?, ?, ?, ?, ?, isnull(?, cast(? as numeric(18,4)) * cast(? as numeric(18,4))), ?, ?, ?)",
					stockordernum, seqnos[i], d.getGoonum(), d.getGoonam(), d.getStandard(), d.getUnit(), BillDB.val(d.getPrice()), BillDB.val(d.getQty()),
					BillDB.val(d.getAmt()), BillDB.val(d.getPrice()), BillDB.val(d.getQty()), BillDB.val(d.getConstdate()), BillDB.val(d.getConstedate()),
					d.getRemark());
		}
		return true;
	}
}

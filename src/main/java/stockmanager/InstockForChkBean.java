/*
 * Manages inbound check bills (type C), which record inspection of goods arriving against a
 * purchase or outsourcing order, and concession bills (type R), which pass through an approval
 * flow; both share one header and line table pair through BILL. Check lines are seeded from order
 * lines that still have unchecked quantity, and the supplier lookup validates a chosen order
 * first. Nonconforming quantities from confirmed check bills can be listed and given a cause and a
 * handling note. Concession bills advance through the flow named by FLOW, and their pending
 * approvers are read from the flow move table.
 */
package stockmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

//入库核查单(c_billtype C：采购订单(c_stockintype S)或外加工任务单(M)到货的检验)与让步接收单(R：核查单c_ordernum中不合格品的接收，
//审批流concerecflow)：tbs_stockinverifyh/tbs_stockinverifyd，状态 0作废 1录入 2确认 3审批中；不动库存
public class InstockForChkBean {
	private static final String CLS = "InstockForChkBean";

	private static final String FLOW = "concerecflow";

	/**
	 * Both bill types share this descriptor; it is given no ledger query, so it builds no ledger
	 * rows.
	 */
	static final StockDB.Bill BILL = new StockDB.Bill(CLS, "tbs_stockinverifyh", "tbs_stockinverifyd", "stockinverifynum",
			new String[] {"stockinverifynum", "operatdate", "ordernum", "operatorcod", "stockintype", "splnum", "remark", "sendverifyman"},
			new String[] {"oriseqno", "goonum", "gooname", "standard", "unit", "price", "qty", "measureupqty", "nomeasureupqty", "verifyman", "remark"},
			"VERIFY", "-", null);

	//表头行：0单号 1日期 2经办人 3订单号 4状态 5供应商名称 6供应商 7经办人姓名 8送检人 9备注 10类型(S/M)
	static final String HEADROW = "select h.c_stockinverifynum, dateformat(h.c_operatdate,'YYYY-MM-DD'), h.c_operatorcod, h.c_ordernum, h.c_status,"
			+ " isnull(s.c_splnam,''), h.c_splnum, isnull(f.c_stfnam,''), h.c_sendverifyman, h.c_remark, h.c_stockintype";
	/**
	 * Aliases s and f supply the supplier and staff names to HEADROW and to the approval query,
	 * which appends its own join after this one.
	 */
	static final String FROM = " from tbs_stockinverifyh h left join tba_splcod s on s.c_splnum = h.c_splnum"
			+ " left join ta_stfcod f on f.c_stfnum = h.c_operatorcod";

	//订单的明细：采购通知单(类型S或1)或外加工任务单(M或2)：0序号 1货品编码 2名称 3规格 4单位 5单价 6未核查数量 7备注
	private static final String STOCKORD = "select d.c_seqno, d.c_goonum, d.c_goonam, d.c_standard, d.c_unit, d.c_price, d.c_qty - isnull((select"
			+ " sum(vd.c_qty) from tbs_stockinverifyd vd join tbs_stockinverifyh vh on vh.c_stockinverifynum = vd.c_stockinverifynum where"
			+ " vh.c_billtype = 'C' and vh.c_status <> '0' and vh.c_ordernum = d.c_stockordernum and vd.c_oriseqno = cast(d.c_seqno as varchar)),0),"
			+ " d.c_remark from tbm_stockordd d where d.c_stockordernum = ? order by d.c_seqno";
	/**
	 * Like STOCKORD, this yields each order line's quantity minus what non-voided type C check
	 * bills already hold for it. Lines are matched by order number and by line number cast to
	 * text, since oriseqno is text. For example, a line of 100 with check lines of 30 and 50
	 * leaves 20, or 70 if the 50 bill is voided.
	 */
	private static final String MACHORD = "select d.c_lineno, d.c_goonum, d.c_goonam, d.c_standard, d.c_unit, d.c_cost, d.c_qty - isnull((select"
			+ " sum(vd.c_qty) from tbs_stockinverifyd vd join tbs_stockinverifyh vh on vh.c_stockinverifynum = vd.c_stockinverifynum where"
			+ " vh.c_billtype = 'C' and vh.c_status <> '0' and vh.c_ordernum = d.c_machordernum and vd.c_oriseqno = cast(d.c_lineno as varchar)),0),"
			+ " d.c_remark from tbn_machordd d where d.c_machordernum = ? order by d.c_lineno";

	/**
	 * Any value other than M or 2, null included, selects the purchase order path.
	 */
	private static boolean machorder(String stockintype) {
		return "M".equals(stockintype) || "2".equals(stockintype);
	}

	public boolean addOneInstockForChk(String stockinverifynum, instockForChkhBean instockh, Vector lines, String type) {
		// New bills always start in status 1, whatever state the caller holds.
		return BILL.add(stockinverifynum, "1", instockh, lines, type);
	}

	public boolean chkStoVernumExistOrNot(String stockinverifynum) {
		return BILL.exists(stockinverifynum);
	}

	//可核查的订单：已确认(2、3)的采购通知单与外加工任务单；行：0单号 1日期 2供应商 3经办人 4交货日期 5状态 6备注 7供应商名称 8经办人姓名
	//9附注 10类型(1采购 2外加工)
	public HashMap getAllBillhInInstockForChk(String usrid, String strwhere) {
		// Purchase orders are tagged '1' and outsourcing orders '2' in the last column, and only
		// status 2 or 3 qualifies. Column 9 is c_ex2 for one and the contract number for the
		// other, and "order by 1" sorts the whole union by order number.
		return StockDB.record(StockDB.rows(CLS, "getAllBillhInInstockForChk", "select h.c_stockordernum, dateformat(h.c_orddate,'YYYY-MM-DD'),"
				+ " h.c_splnum, h.c_operator, dateformat(h.c_constdate,'YYYY-MM-DD'), h.c_status, h.c_remark, isnull(s.c_splnam,''),"
				+ " isnull(h.c_operatorman,''), h.c_ex2, '1' from tbm_stockordh h left join tba_splcod s on s.c_splnum = h.c_splnum"
				+ " where h.c_status in ('2', '3') union all select h.c_machordernum, dateformat(h.c_orddate,'YYYY-MM-DD'), h.c_splnum, h.c_operator,"
				+ " dateformat(h.c_consdate,'YYYY-MM-DD'), h.c_status, h.c_remark, isnull(s.c_splnam,''), isnull(h.c_operatorman,''), h.c_contractnum,"
				+ " '2' from tbn_machordh h left join tba_splcod s on s.c_splnum = h.c_splnum where h.c_status in ('2', '3') order by 1", 11), 0, 1);
	}

	//不合格品(确认的核查单中不合格数量>0的明细)；Record的行：0单号 1日期 2供应商名称 3货品编码 4货品名称 5不合格数量 6不合格原因 7处理意见；
	//filterData非空时只要原因或处理意见含有它的
	public HashMap getAllDisQual(String bdate, String edate, int pageIndex, int pageCount, String stockinverifynum, String splnam, String goods,
			String filterData) {
		StringBuilder sql = new StringBuilder("select h.c_stockinverifynum, dateformat(h.c_operatdate,'YYYY-MM-DD'), isnull(s.c_splnam,''), d.c_goonum,"
				+ " d.c_gooname, d.c_nomeasureupqty, isnull(d.c_discause,''), isnull(d.c_dposemind,'') from tbs_stockinverifyh h join tbs_stockinverifyd d"
				+ " on d.c_stockinverifynum = h.c_stockinverifynum left join tba_splcod s on s.c_splnum = h.c_splnum where h.c_billtype = 'C'"
				+ " and h.c_status = '2' and d.c_nomeasureupqty > 0");
		ArrayList values = new ArrayList();
		StockDB.and(sql, values, "h.c_operatdate >= ?", bdate);
		StockDB.and(sql, values, "h.c_operatdate < dateadd(day, 1, cast(? as date))", edate);
		StockDB.and(sql, values, "h.c_stockinverifynum like ?", stockinverifynum);
		StockDB.and(sql, values, "s.c_splnam like ?", splnam);
		StockDB.and(sql, values, "(d.c_goonum like ? or d.c_gooname like ?)", goods);
		StockDB.and(sql, values, "(d.c_discause like ? or d.c_dposemind like ?)", filterData);
		sql.append(" order by h.c_stockinverifynum, d.c_seqno");
		// The signature takes pageIndex before pageCount, yet record receives them in the same
		// order as the other list methods do.
		return StockDB.record(StockDB.rows(CLS, "getAllDisQual", sql.toString(), 8, values.toArray()), pageCount, pageIndex);
	}

	public HashMap getAllInstockForChkh(String bdate, String edate, int pageCount, int pageIndex, String stockinverifynum, String status,
			String helpmark, String strwhere, String type) {
		StringBuilder sql = new StringBuilder(HEADROW + FROM + " where h.c_billtype = ?");
		ArrayList values = new ArrayList();
		// type fills the first placeholder, so it is added before any optional filter to keep the
		// values aligned with the SQL.
		values.add(type);
		StockDB.and(sql, values, "h.c_operatdate >= ?", bdate);
		StockDB.and(sql, values, "h.c_operatdate < dateadd(day, 1, cast(? as date))", edate);
		StockDB.and(sql, values, "h.c_stockinverifynum like ?", stockinverifynum);
		StockDB.and(sql, values, "h.c_status = ?", status);
		StockDB.and(sql, values, "(h.c_stockinverifynum like ? or h.c_ordernum like ? or h.c_remark like ?)", helpmark);
		sql.append(" order by h.c_stockinverifynum");
		return StockDB.record(StockDB.rows(CLS, "getAllInstockForChkh", sql.toString(), 11, values.toArray()), pageCount, pageIndex);
	}

	//明细行的不合格原因(discause)与处理意见(dposemind)
	public HashMap getDisCause(String stockinverifynum, String seqno) {
		ArrayList rows = StockDB.rows(CLS, "getDisCause", "select isnull(c_discause,''), isnull(c_dposemind,'') from tbs_stockinverifyd"
				+ " where c_stockinverifynum = ? and c_seqno = ?", 2, stockinverifynum, seqno);
		HashMap hm = new HashMap();
		// With no matching line the map stays empty; otherwise a null cause or note comes back as
		// an empty string.
		if (rows.size() > 0) {
			hm.put("discause", ((ArrayList) rows.get(0)).get(0));
			hm.put("dposemind", ((ArrayList) rows.get(0)).get(1));
		}
		return hm;
	}

	//待usrid审批的让步接收单；Record的行：0单号 1日期 2核查单号 3供应商名称 4经办人姓名 5备注 6状态 7流程消息 8环节号 9环节名称 10待审批人
	//11流程编号 12提交日期
	public HashMap getInstockForChkApprove(String usrid, String strwhere) {
		// Only type R bills of this flow are listed. The pending approvers are a comma list, and
		// wrapping both it and usrid in commas matches whole ids only: ",u1,u12," matches ",u1,",
		// but a usrid of u2 finds nothing.
		return StockDB.record(StockDB.rows(CLS, "getInstockForChkApprove", "select h.c_stockinverifynum, dateformat(h.c_operatdate,'YYYY-MM-DD'),"
				+ " h.c_ordernum, isnull(s.c_splnam,''), isnull(f.c_stfnam,''), h.c_remark, h.c_status, tm.c_movemsg, tm.c_tacheseqno, tm.c_tachename,"
				+ " tm.c_pendingappman, tm.c_flownum, dateformat(tm.c_referdate,'YYYY-MM-DD')" + FROM + " join tbt_tradeflowmove tm"
				+ " on tm.c_billno = h.c_stockinverifynum and tm.c_flowcode = '" + FLOW + "' where h.c_billtype = 'R' and ',' + tm.c_pendingappman + ','"
				+ " like ? " + strwhere + " order by h.c_stockinverifynum", 13, "%," + usrid + ",%"), 0, 1);
	}

	public Vector getInstockForChkdByManum(String stockinverifynum) {
		return BILL.lines(instockForChkdBean.class, stockinverifynum);
	}

	//订单中还没核查完的明细(数量为未核查的数量，原序号为订单的行号)
	public Vector getInstockForChkdByOrdernum(String ordernum, String stockintype) {
		Vector vct = new Vector();
		for (Object o : StockDB.rows(CLS, "getInstockForChkdByOrdernum", machorder(stockintype) ? MACHORD : STOCKORD, 8, ordernum)) {
			ArrayList r = (ArrayList) o;
			// Lines with nothing left to check are dropped.
			if (Double.parseDouble(StockDB.num(r.get(6))) <= 0) {
				continue;
			}
			instockForChkdBean d = new instockForChkdBean();
			d.setSeqno(String.valueOf(vct.size() + 1));
			d.setOriseqno(StockDB.str(r, 0));
			d.setGoonum(StockDB.str(r, 1));
			d.setGooname(StockDB.str(r, 2));
			d.setStandard(StockDB.str(r, 3));
			d.setUnit(StockDB.str(r, 4));
			d.setPrice(StockDB.str(r, 5));
			// The quantity offered is the remaining unchecked quantity, not the ordered one.
			d.setQty(StockDB.str(r, 6));
			d.setRemark(StockDB.str(r, 7));
			vct.add(d);
		}
		return vct;
	}

	public instockForChkhBean getOneInstockForChkh(String stockinverifynum) {
		return BILL.head(instockForChkhBean.class, stockinverifynum);
	}

	//订单(采购通知单或外加工任务单)的供应商；backstatus：1 订单不存在，2 订单未确认，3 供应商不是splnum(给出时)，否则为空
	public HashMap getSplInfoByOrdernum(String ordernum, String stockintype, String splnum) {
		ArrayList rows = StockDB.rows(CLS, "getSplInfoByOrdernum", machorder(stockintype)
				? "select h.c_splnum, isnull(s.c_splnam,''), h.c_status from tbn_machordh h left join tba_splcod s on s.c_splnum = h.c_splnum"
						+ " where h.c_machordernum = ?"
				: "select h.c_splnum, isnull(s.c_splnam,''), h.c_status from tbm_stockordh h left join tba_splcod s on s.c_splnum = h.c_splnum"
						+ " where h.c_stockordernum = ?", 3, ordernum);
		HashMap hm = new HashMap();
		// A missing order returns only backstatus, with no splnum or splnam.
		if (rows.size() == 0) {
			hm.put("backstatus", "1");
			return hm;
		}
		ArrayList row = (ArrayList) rows.get(0);
		hm.put("splnum", row.get(0));
		hm.put("splnam", row.get(1));
		String status = StockDB.str(row, 2);
		// Order status is tested first, so an unconfirmed order reports 2 even if the supplier
		// also differs. splnum must not be null; an empty value skips the supplier test. For
		// example, a status 3 order for supplier A checked against B gives 3.
		hm.put("backstatus", !status.equals("2") && !status.equals("3") ? "2" : !splnum.equals("") && !splnum.equals(row.get(0)) ? "3" : "");
		return hm;
	}

	//让步接收单送审(seqno为0)或通过第seqno环节：下一环节有审批人时为审批中(3)，否则确认(2)
	public boolean instockForChkDook(String stockinverifynum, String strwhere, String seqno) {
		ArrayList rows = StockDB.rows(CLS, "instockForChkDook", "select c_operatorcod from tbs_stockinverifyh where c_stockinverifynum = ?", 1,
				stockinverifynum);
		// Returns false without touching the flow when the bill does not exist; otherwise the
		// bill's operator code goes to flowNext along with the flow code and step.
		return rows.size() > 0 && StockindepotBean.flowNext(FLOW, BILL, stockinverifynum, seqno, StockDB.str((ArrayList) rows.get(0), 0));
	}

	public boolean saveDisCause(String stockinverifynum, String seqno, String discause, String dposemind) {
		// The existence check runs first, and && skips the update when the line is missing, so
		// false means either no such line or a failed update.
		return StockDB.run(CLS, "saveDisCause", false, db -> db.execSQL("select 1 from tbs_stockinverifyd where c_stockinverifynum = ? and c_seqno = ?",
				1, stockinverifynum, seqno).size() > 0 && db.execUpdate("update tbs_stockinverifyd set c_discause = ?, c_dposemind = ?"
						+ " where c_stockinverifynum = ? and c_seqno = ?", discause, dposemind, stockinverifynum, seqno));
	}

	public boolean setInstockForChkStatus(String stockinverifynum, String status) {
		return BILL.status(stockinverifynum, status);
	}

	//修改单据；status为空时状态不变
	public boolean updOneInstockForChk(String stockinverifynum, String status, instockForChkhBean instockh, Vector lines) {
		// The argument order here puts status before the header, unlike InstockBean.updOneInstock.
		return BILL.upd(stockinverifynum, status, instockh, lines);
	}
}

/*
 * Maps the loss-bill operations onto a StockDB.Bill over tbs_stockdelh and tbs_stockdeld. It adds
 * two queries: a paged, filtered list of headers, built by heads and shared with another bill
 * type, and the goods a warehouse holds stock of, offered as candidate lines. Confirming a bill
 * takes its quantities out of stock through the ledger, and voiding or editing the bill reverses
 * that first.
 */
package stockmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

//报损单：tbs_stockdelh/tbs_stockdeld，状态 0作废 1录入 2确认(报损数量记入台账，类型STOCKDEL)
public class StockDelBean {
	private static final String CLS = "StockDelBean";

	/**
	 * The lines query negates qty, so confirming removes the lost quantity from the header's
	 * warehouse, leaves disqty unchanged and dates the flow rows with the header's invdat.
	 */
	static final StockDB.Bill BILL = new StockDB.Bill(CLS, "tbs_stockdelh", "tbs_stockdeld", "stockdelnum",
			new String[] {"stockdelnum", "invdat", "operator", "wahnum", "remark"},
			new String[] {"goonum", "goonam", "standard", "unit", "qty", "disqty", "price", "amt"}, "STOCKDEL", "2",
			"select h.c_wahnum, d.c_goonum, -d.c_qty, 0, d.c_price, h.c_invdat from tbs_stockdelh h join tbs_stockdeld d"
					+ " on d.c_stockdelnum = h.c_stockdelnum where h.c_stockdelnum = ?");

	public boolean addOneStockDel(String stockdelnum, String status, stockDelhBean stockdelh, Vector lines) {
		return BILL.add(stockdelnum, status, stockdelh, lines, null);
	}

	public boolean chkStockDelExistOrNot(String stockdelnum) {
		return BILL.exists(stockdelnum);
	}

	//Record的行：0单号 1日期 2操作员 3操作员姓名 4状态 5备注 6仓库 7仓库名称
	public HashMap getAllStockDelh(String bdate, String edate, int pageCount, int pageIndex, String stockdelnum, String wahnum, String status) {
		return heads(CLS, "tbs_stockdelh", "stockdelnum", bdate, edate, pageCount, pageIndex, stockdelnum, wahnum, status);
	}

	//报损单、盘点单的列表
	static HashMap heads(String cls, String table, String key, String bdate, String edate, int pageCount, int pageIndex, String num, String wahnum,
			String status) {
		// The left joins keep bills whose operator or warehouse has no matching row, and the
		// warehouse name falls back to its code. where 1 = 1 lets every filter be appended with
		// and.
		StringBuilder sql = new StringBuilder("select h.c_" + key + ", dateformat(h.c_invdat,'YYYY-MM-DD'), h.c_operator, s.c_stfnam, h.c_status,"
				+ " h.c_remark, h.c_wahnum, isnull(w.c_wahnam, h.c_wahnum) from " + table + " h left join ta_stfcod s on s.c_stfnum = h.c_operator"
				+ " left join tbs_wahset w on w.c_wahnum = h.c_wahnum where 1 = 1");
		ArrayList values = new ArrayList();
		StockDB.and(sql, values, "h.c_invdat >= ?", bdate);
		// The end date is inclusive: rows before the day after its first ten characters pass, so
		// any time on edate itself counts.
		StockDB.and(sql, values, "h.c_invdat < dateadd(day, 1, cast(left(?, 10) as date))", edate);
		StockDB.and(sql, values, "h.c_" + key + " like ?", num);
		StockDB.and(sql, values, "h.c_wahnum = ?", wahnum);
		StockDB.and(sql, values, "h.c_status = ?", status);
		sql.append(" order by h.c_" + key);
		// Paging happens in memory over all matching rows, which also gives allCount.
		return StockDB.record(StockDB.rows(cls, "heads", sql.toString(), 8, values.toArray()), pageCount, pageIndex);
	}

	public stockDelhBean getOneStockDelh(String stockdelnum) {
		return BILL.head(stockDelhBean.class, stockdelnum);
	}

	public Vector getStockDeldByStockdelnum(String stockdelnum) {
		return BILL.lines(stockDeldBean.class, stockdelnum);
	}

	//仓库中有库存的货品(数量空，disqty为库存数量，单价为参考进价)
	public Vector getStockDeldByWahnum(String wahnum, String hlpmrk, String goonums) {
		Vector v = new Vector();
		for (Object r : stockGoods(CLS, wahnum, hlpmrk, goonums)) {
			ArrayList row = (ArrayList) r;
			// Inserting an empty qty at index 4 shifts the stock quantity into disqty, the
			// reference price into price and the amount into amt. The ninth column, the stock's
			// disqty, is ignored by bean.
			row.add(4, "");
			v.add(StockDB.bean(stockDeldBean.class, new String[] {"goonum", "goonam", "standard", "unit", "qty", "disqty", "price", "amt"}, row));
		}
		return v;
	}

	//仓库中有库存的货品：0编码 1名称 2规格 3单位 4合格数量 5单价(参考进价) 6金额 7不合格数量；hlpmrk为编码或名称的一部分，
	//goonums为已选的货品(逗号分隔，可带引号)，不再列出
	static ArrayList stockGoods(String cls, String wahnum, String hlpmrk, String goonums) {
		// standard and unit come back as empty strings, and the amount is the stock quantity times
		// the reference price, cast to numeric(18,4).
		StringBuilder sql = new StringBuilder("select s.c_goonum, isnull(g.c_goonam,''), '', '', isnull(s.c_qty,0), isnull(g.c_refpurpri,0),"
				+ " cast(isnull(s.c_qty,0) * isnull(g.c_refpurpri,0) as numeric(18,4)), isnull(s.c_disqty,0) from tbs_stock s"
				+ " left join tba_goocod g on g.c_goonum = s.c_goonum where s.c_wahnum = ?");
		ArrayList values = new ArrayList();
		values.add(wahnum);
		StockDB.and(sql, values, "(s.c_goonum like ? or g.c_goonam like ?)", hlpmrk);
		// Example: goonums 'A01','B02' becomes A01 and B02, each excluded by its own <> condition.
		// An empty entry adds no condition, because and skips empty values.
		for (String g : goonums.replace("'", "").split(",")) {
			StockDB.and(sql, values, "s.c_goonum <> ?", g);
		}
		sql.append(" order by s.c_goonum");
		return StockDB.rows(cls, "stockGoods", sql.toString(), 8, values.toArray());
	}

	public boolean setStockDelStatus(String stockdelnum, String status) {
		return BILL.status(stockdelnum, status);
	}

	public boolean updStockDel(String stockdelnum, String status, stockDelhBean stockdelh, Vector lines) {
		return BILL.upd(stockdelnum, status, stockdelh, lines);
	}
}

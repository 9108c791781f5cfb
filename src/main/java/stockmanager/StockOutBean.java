/*
 * Wraps a StockDB.Bill for other-outbound bills, so adding, editing, status changes, recovery and
 * head and line reads all go to BILL. The head list and the line-level search build their own
 * filtered queries over the head and detail tables. Both page their rows through StockDB.record.
 */
package stockmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

//其他出库单：tbs_stockouth/tbs_stockoutd，状态 0作废 1录入 2确认(出库数量记入台账，类型STOCKOUT)
public class StockOutBean {
	private static final String CLS = "StockOutBean";

	/**
	 * The ledger select negates each line's quantity and sets the unqualified change to 0. A line
	 * of 5 therefore moves -5 qualified stock and never touches unqualified stock. The head's
	 * issue date is the movement date.
	 */
	static final StockDB.Bill BILL = new StockDB.Bill(CLS, "tbs_stockouth", "tbs_stockoutd", "stockoutnum",
			new String[] {"stockoutnum", "issdat", "operatdate", "operator", "wahnum", "wahman", "stockouttype", "gesnum", "plantcod",
					"othertype", "handle", "remark"},
			new String[] {"goonum", "goonam", "standard", "unit", "qty", "disqty", "price", "amt", "remark"}, "STOCKOUT", "2",
			"select h.c_wahnum, d.c_goonum, -d.c_qty, 0, d.c_price, h.c_issdat from tbs_stockouth h join tbs_stockoutd d"
					+ " on d.c_stockoutnum = h.c_stockoutnum where h.c_stockoutnum = ?");

	public boolean addOneStockOut(String stockoutnum, StockOuthBean stockouth, Vector lines, String status) {
		// The last argument to add is null here, while the purchase receipt bean passes its bill
		// type.
		return BILL.add(stockoutnum, status, stockouth, lines, null);
	}

	public boolean chkStockOutExistOrNot(String stockoutnum) {
		return BILL.exists(stockoutnum);
	}

	//Record的行：0单号 1出库日期 2制单日期 3经办人 4经办人姓名 5仓库名称 6出库类型 7状态 8备注 9招商项目(客户)
	public HashMap getAllStockOuth(String bdate, String edate, int pageCount, int pageIndex, String stockoutnum, String status, String wahnum,
			String stockouttype, String helpmark, String strwhere) {
		StringBuilder sql = new StringBuilder("select h.c_stockoutnum, dateformat(h.c_issdat,'YYYY-MM-DD'), dateformat(h.c_operatdate,'YYYY-MM-DD'),"
				+ " h.c_operator, s.c_stfnam, w.c_wahnam, h.c_stockouttype, h.c_status, h.c_remark, h.c_gesnum from tbs_stockouth h"
				+ " left join ta_stfcod s on s.c_stfnum = h.c_operator left join tbs_wahset w on w.c_wahnum = h.c_wahnum where 1 = 1");
		ArrayList values = new ArrayList();
		StockDB.and(sql, values, "h.c_issdat >= ?", bdate);
		// left(?, 10) keeps only the first ten characters of edate, and the bound is the next day
		// exclusive, so a value carrying a time still includes that whole day.
		StockDB.and(sql, values, "h.c_issdat < dateadd(day, 1, cast(left(?, 10) as date))", edate);
		StockDB.and(sql, values, "h.c_stockoutnum like ?", stockoutnum);
		StockDB.and(sql, values, "h.c_status = ?", status);
		StockDB.and(sql, values, "h.c_wahnum = ?", wahnum);
		StockDB.and(sql, values, "h.c_stockouttype = ?", stockouttype);
		// The one helpmark value is set against both the bill number and the remark through two
		// placeholders.
		StockDB.and(sql, values, "(h.c_stockoutnum like ? or h.c_remark like ?)", helpmark);
		sql.append(" order by h.c_stockoutnum");
		return StockDB.record(StockDB.rows(CLS, "getAllStockOuth", sql.toString(), 10, values.toArray()), pageCount, pageIndex);
	}

	public StockOuthBean getOneStockOuth(String stockoutnum) {
		return BILL.head(StockOuthBean.class, stockoutnum);
	}

	public Vector getStockOutdByStnum(String stockoutnum, String strwhere) {
		return BILL.lines(StockOutdBean.class, stockoutnum);
	}

	public boolean recoverOneStockout(String stockoutnum, StockOuthBean stockouth, Vector lines) {
		return BILL.recover(stockoutnum);
	}

	//Record的行(每条明细)：0单号 1出库类型 2仓库 3其他类型 4招商项目 5部门 6出库日期 7经手人 8状态 9备注 10货品编码 11经办人 12货品名称 13数量
	public HashMap searchOutstock(String stockoutnum, String bdate, String edate, String gesnum, String plantcod, String goods, String strwhere) {
		// The head is inner joined with its lines, so there is one row per detail line, and a head
		// with no lines never appears.
		StringBuilder sql = new StringBuilder("select h.c_stockoutnum, h.c_stockouttype, h.c_wahnum, h.c_othertype, h.c_gesnum, h.c_plantcod,"
				+ " dateformat(h.c_issdat,'YYYY-MM-DD'), h.c_handle, h.c_status, h.c_remark, d.c_goonum, h.c_operator, d.c_goonam, d.c_qty"
				+ " from tbs_stockouth h join tbs_stockoutd d on d.c_stockoutnum = h.c_stockoutnum where 1 = 1");
		ArrayList values = new ArrayList();
		StockDB.and(sql, values, "h.c_stockoutnum like ?", stockoutnum);
		StockDB.and(sql, values, "h.c_issdat >= ?", bdate);
		StockDB.and(sql, values, "h.c_issdat < dateadd(day, 1, cast(left(?, 10) as date))", edate);
		StockDB.and(sql, values, "h.c_gesnum = ?", gesnum);
		StockDB.and(sql, values, "h.c_plantcod = ?", plantcod);
		StockDB.and(sql, values, "(d.c_goonum like ? or d.c_goonam like ?)", goods);
		// Ordering by bill number and then line sequence keeps the lines of one bill together and
		// in entry order.
		sql.append(" order by h.c_stockoutnum, d.c_seqno");
		return StockDB.record(StockDB.rows(CLS, "searchOutstock", sql.toString(), 14, values.toArray()), 0, 1);
	}

	public boolean setStockOutStatus(String stockoutnum, String status) {
		return BILL.status(stockoutnum, status);
	}

	public boolean updOneStockOut(String stockoutnum, StockOuthBean stockouth, Vector lines, String status) {
		return BILL.upd(stockoutnum, status, stockouth, lines);
	}
}

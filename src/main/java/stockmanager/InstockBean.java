/*
 * Stores and queries other-in-stock bills, which are a header table plus a line table keyed by the
 * bill number. Adding, updating, status changes, recovery and loading of the header and lines all
 * go through the shared BILL descriptor. The two list queries build their SQL by hand, adding one
 * optional filter per StockDB.and call and collecting values in the same order as their
 * placeholders. Results come back wrapped by StockDB.record: paged for the header list, and as a
 * single page for the line search.
 */
package stockmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

//其他入库单：tbs_instockh/tbs_instockd，状态 0作废 1录入 2确认(qty+disqty记入台账，类型INSTOCK)
public class InstockBean {
	private static final String CLS = "InstockBean";

	/**
	 * Describes the bill to StockDB.Bill: its tables, key, header and line field names, ledger
	 * type INSTOCK and status "2". The final query yields one ledger row per line, using the
	 * header's warehouse and date and the quantity qty plus disqty, with each null counted as
	 * zero; for example, qty 10 with a null disqty gives 10.
	 */
	static final StockDB.Bill BILL = new StockDB.Bill(CLS, "tbs_instockh", "tbs_instockd", "stockinnum",
			new String[] {"stockinnum", "operatdate", "recdat", "operator", "stockintype", "splnum", "checkman", "wahnum", "wahman", "remark",
					"plantcod", "othertype"},
			new String[] {"goonum", "goonam", "standard", "unit", "qty", "disqty", "price", "amt", "remark"}, "INSTOCK", "2",
			"select h.c_wahnum, d.c_goonum, isnull(d.c_qty,0) + isnull(d.c_disqty,0), 0, d.c_price, h.c_recdat from tbs_instockh h"
					+ " join tbs_instockd d on d.c_stockinnum = h.c_stockinnum where h.c_stockinnum = ?");

	public boolean addOneInstock(String stockinnum, InstockhBean instockh, Vector lines, String status) {
		// The last argument is null here, while the check bill passes its type in that position.
		return BILL.add(stockinnum, status, instockh, lines, null);
	}

	public boolean chkInstocknumExistOrNot(String stockinnum) {
		return BILL.exists(stockinnum);
	}

	//Record的行：0单号 1入库日期 2入库类型 3仓库 4仓库名称 5经办人姓名 6状态 7供应商名称 8其他类型 9备注
	public HashMap getAllInstockh(String bdate, String edate, int pageCount, int pageIndex, String stockinnum, String wahnum, String stockintype,
			String status, String helpmark, String strwhere) {
		// The operator column falls back from the staff name to the raw operator code and then to
		// an empty string, so a code with no staff row still shows.
		StringBuilder sql = new StringBuilder("select h.c_stockinnum, dateformat(h.c_recdat,'YYYY-MM-DD'), h.c_stockintype, h.c_wahnum,"
				+ " isnull(w.c_wahnam,''), isnull(f.c_stfnam, isnull(h.c_operator,'')), h.c_status, isnull(s.c_splnam,''), h.c_othertype, h.c_remark"
				+ " from tbs_instockh h left join tbs_wahset w on w.c_wahnum = h.c_wahnum left join ta_stfcod f on f.c_stfnum = h.c_operator"
				+ " left join tba_splcod s on s.c_splnum = h.c_splnum where 1 = 1");
		ArrayList values = new ArrayList();
		StockDB.and(sql, values, "h.c_recdat >= ?", bdate);
		// The end bound is the start of the following day, so an end day includes every time of
		// day on it.
		StockDB.and(sql, values, "h.c_recdat < dateadd(day, 1, cast(? as date))", edate);
		StockDB.and(sql, values, "h.c_stockinnum like ?", stockinnum);
		StockDB.and(sql, values, "h.c_wahnum = ?", wahnum);
		StockDB.and(sql, values, "h.c_stockintype = ?", stockintype);
		StockDB.and(sql, values, "h.c_status = ?", status);
		// This clause has two placeholders for the single helpmark value, one for the bill number
		// and one for the remark.
		StockDB.and(sql, values, "(h.c_stockinnum like ? or h.c_remark like ?)", helpmark);
		sql.append(" order by h.c_stockinnum");
		// 10 matches the number of selected columns and must change along with the select list.
		return StockDB.record(StockDB.rows(CLS, "getAllInstockh", sql.toString(), 10, values.toArray()), pageCount, pageIndex);
	}

	public Vector getInstockdByInnum(String stockinnum, String strwhere) {
		return BILL.lines(InstockdBean.class, stockinnum);
	}

	public InstockhBean getOneInstockh(String stockinnum) {
		return BILL.head(InstockhBean.class, stockinnum);
	}

	public boolean recoverOneInstock(String stockinnum, InstockhBean instockh, Vector lines) {
		return BILL.recover(stockinnum);
	}

	//Record的行(每条明细)：0单号 1入库类型 2仓库 3其他类型 4供应商 5部门 6入库日期 7验收人 8状态 9备注 10货品编码 11经办人 12货品名称 13数量
	public HashMap searchInstock(String stockinnum, String bdate, String edate, String splnam, String plantcod, String goods, String strwhere) {
		StringBuilder sql = new StringBuilder("select h.c_stockinnum, h.c_stockintype, h.c_wahnum, h.c_othertype, isnull(s.c_splnam,''), h.c_plantcod,"
				+ " dateformat(h.c_recdat,'YYYY-MM-DD'), h.c_checkman, h.c_status, h.c_remark, d.c_goonum, h.c_operator, d.c_goonam, d.c_qty"
				+ " from tbs_instockh h join tbs_instockd d on d.c_stockinnum = h.c_stockinnum left join tba_splcod s on s.c_splnum = h.c_splnum"
				+ " where 1 = 1");
		ArrayList values = new ArrayList();
		StockDB.and(sql, values, "h.c_stockinnum like ?", stockinnum);
		StockDB.and(sql, values, "h.c_recdat >= ?", bdate);
		StockDB.and(sql, values, "h.c_recdat < dateadd(day, 1, cast(? as date))", edate);
		StockDB.and(sql, values, "s.c_splnam like ?", splnam);
		StockDB.and(sql, values, "h.c_plantcod = ?", plantcod);
		StockDB.and(sql, values, "(d.c_goonum like ? or d.c_goonam like ?)", goods);
		sql.append(" order by h.c_stockinnum, d.c_seqno");
		// Sorting by bill and then line sequence keeps each bill's lines together; 14 matches the
		// select list.
		return StockDB.record(StockDB.rows(CLS, "searchInstock", sql.toString(), 14, values.toArray()), 0, 1);
	}

	public boolean setInstockStatus(String stockinnum, String status) {
		return BILL.status(stockinnum, status);
	}

	public boolean updOneInstock(String stockinnum, InstockhBean instockh, Vector lines, String status) {
		return BILL.upd(stockinnum, status, instockh, lines);
	}
}

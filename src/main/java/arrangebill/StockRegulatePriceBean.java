/*
 * Keeps supplier price adjustment headers and lines and, on confirmation, copies the new prices
 * into tba_splgoocod. A new adjustment is seeded from the supplier's current price list by
 * getStockRegPrcdByBes, after getSplInfoByBes checks the supplier and its date range. Saves write
 * the header and lines in one BillDB.run callback. HCOLS with toBean, and DCOLS with details and
 * insertDetail, share fixed column orders, so each pair changes together.
 */
package arrangebill;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

//物资调价单(供应商报价)：tbm_stockregpriceh/tbm_stockregpriced，状态 0作废 1录入 2确认；确认时调价写入供应商货品报价tba_splgoocod
public class StockRegulatePriceBean {
	private static final String CLS = "StockRegulatePriceBean";

	/**
	 * These 10 columns map by index onto toBean, and both the list and the single fetch pass 10 as
	 * the column count.
	 */
	private static final String HCOLS = "select h.c_regulatepricenum, dateformat(h.c_operatdate,'YYYY-MM-DD'), h.c_operatorcod, f.c_stfnam,"
			+ " dateformat(h.c_bdate,'YYYY-MM-DD'), dateformat(h.c_edate,'YYYY-MM-DD'), h.c_splnum, s.c_splnam, h.c_remark, h.c_status"
			+ " from tbm_stockregpriceh h left join tba_splcod s on s.c_splnum = h.c_splnum left join ta_stfcod f on f.c_stfnum = h.c_operatorcod";

	/**
	 * One list serves the select, the insert and, by position, details(), so a column added here
	 * also needs a placeholder in insertDetail and a setter call in details.
	 */
	private static final String DCOLS = "c_orseqno, c_stockindnum, c_goonum, c_goonam, c_standard, c_unit, c_forestallprice, c_price, c_remark";

	public boolean addOneStockRegPrc(String regulatepricenum, StockRegulatePricehBean h, Vector vct) {
		return BillDB.run(CLS, "addOneStockRegPrc", true, db -> {
			// A new adjustment always starts at status 1, whatever the bean holds.
			db.execUpdate("insert into tbm_stockregpriceh (c_regulatepricenum, c_operatdate, c_operatorcod, c_bdate, c_edate, c_splnum, c_remark, c_status)"
					+ " values (?, ?, ?, ?, ?, ?, ?, '1')", regulatepricenum, BillDB.val(h.getOperatdate()), h.getOperatorcod(), BillDB.val(h.getBdate()),
					BillDB.val(h.getEdate()), h.getSplnum(), h.getRemark());
			return insertDetail(db, regulatepricenum, vct);
		});
	}

	public boolean chkCanRegnumExistOrNot(String regulatepricenum) {
		return BillDB.exists(CLS, "chkCanRegnumExistOrNot", "select 1 from tbm_stockregpriceh where c_regulatepricenum = ?", regulatepricenum);
	}

	//Record：StockRegulatePricehBean的列表
	public HashMap getAllStockRegPrch(String bdate, String edate, int pageCount, int pageIndex, String regulatepricenum, String splnum, String status,
			String strwhere) {
		StringBuilder sql = new StringBuilder(HCOLS + " where 1 = 1");
		ArrayList values = new ArrayList();
		BillDB.and(sql, values, "h.c_operatdate >= ?", bdate);
		BillDB.and(sql, values, "h.c_operatdate <= ?", edate);
		BillDB.and(sql, values, "h.c_regulatepricenum like ?", regulatepricenum);
		BillDB.and(sql, values, "h.c_splnum = ?", splnum);
		BillDB.and(sql, values, "h.c_status = ?", status);
		sql.append(" order by h.c_regulatepricenum");
		ArrayList beans = new ArrayList();
		for (Object row : BillDB.rows(CLS, "getAllStockRegPrch", sql.toString(), 10, values.toArray())) {
			beans.add(toBean((ArrayList) row));
		}
		return BillDB.record(beans, pageCount, pageIndex);
	}

	public StockRegulatePricehBean getOneStockRegPrch(String regulatepricenum) {
		ArrayList rows = BillDB.rows(CLS, "getOneStockRegPrch", HCOLS + " where h.c_regulatepricenum = ?", 10, regulatepricenum);
		return rows.size() == 0 ? null : toBean((ArrayList) rows.get(0));
	}

	//供应商可用：存在，且日期段与它的其他未作废调价单不重叠
	public boolean getSplInfoByBes(String bdate, String edate, String splnum) {
		// Binds splnum, then edate, then bdate. An existing adjustment clashes when its start is
		// on or before the new end and its end is on or after the new start, with null ends
		// treated as open. For example, days 1–10 clash with a new 5–15 but not with 11–20. Status
		// 0 adjustments are ignored, and an unknown supplier also gives false.
		return BillDB.exists(CLS, "getSplInfoByBes", "select 1 from tba_splcod s where s.c_splnum = ? and not exists (select 1 from tbm_stockregpriceh h"
				+ " where h.c_splnum = s.c_splnum and h.c_status <> '0' and isnull(h.c_bdate,'1900-01-01') <= isnull(?,'9999-12-31')"
				+ " and isnull(h.c_edate,'9999-12-31') >= isnull(?,'1900-01-01'))", splnum, BillDB.val(edate), BillDB.val(bdate));
	}

	//供应商的货品及现价，作新调价单的明细(现价与调价均为现价)
	public Vector getStockRegPrcdByBes(String bdate, String edate, String splnum) {
		// Builds rows in the 9-column DCOLS shape so details() can map them: row_number gives 1 to
		// n by goods code, c_splgoonum fills the stockindnum slot, the current price fills both
		// price slots and the remark is empty.
		return details(BillDB.rows(CLS, "getStockRegPrcdByBes", "select row_number() over (order by c_goonum), c_splgoonum, c_goonum, c_goonam,"
				+ " c_standard, c_unit, c_price, c_price, '' from tba_splgoocod where c_splcod = ? order by c_goonum", 9, splnum));
	}

	public Vector getStockRegPrcdByRpn(String regulatepricenum) {
		// Lines are read in c_lineno order, which is the order they were inserted.
		return details(BillDB.rows(CLS, "getStockRegPrcdByRpn", "select " + DCOLS + " from tbm_stockregpriced where c_regulatepricenum = ?"
				+ " order by c_lineno", 9, regulatepricenum));
	}

	//Record的行(每条明细)：0单号 1供应商代码 2日期 3经办人 4开始日期 5截止日期 6状态 7备注 8货品编码 9货品名称 10规格 11单位
	//12明细备注 13现价 14调价 15单号
	public HashMap searchAllStockReg(String regulatepricenum, String bdate, String edate, String operator, String splnam, String goods,
			int pageCount, int pageIndex, String usrid) {
		// The header number appears at both column 0 and column 15, there is one row per line, and
		// headers without lines drop out of the inner join.
		StringBuilder sql = new StringBuilder("select h.c_regulatepricenum, h.c_splnum, dateformat(h.c_operatdate,'YYYY-MM-DD'), h.c_operatorcod,"
				+ " dateformat(h.c_bdate,'YYYY-MM-DD'), dateformat(h.c_edate,'YYYY-MM-DD'), h.c_status, h.c_remark, d.c_goonum, d.c_goonam, d.c_standard,"
				+ " d.c_unit, d.c_remark, d.c_forestallprice, d.c_price, h.c_regulatepricenum from tbm_stockregpriceh h"
				+ " join tbm_stockregpriced d on d.c_regulatepricenum = h.c_regulatepricenum left join tba_splcod s on s.c_splnum = h.c_splnum where 1 = 1");
		ArrayList values = new ArrayList();
		BillDB.and(sql, values, "h.c_regulatepricenum like ?", regulatepricenum);
		BillDB.and(sql, values, "h.c_operatdate >= ?", bdate);
		BillDB.and(sql, values, "h.c_operatdate <= ?", edate);
		BillDB.and(sql, values, "h.c_operatorcod = ?", operator);
		BillDB.and(sql, values, "s.c_splnam like ?", splnam);
		BillDB.and(sql, values, "(d.c_goonum like ? or d.c_goonam like ?)", goods);
		sql.append(" order by h.c_regulatepricenum, d.c_lineno");
		return BillDB.record(BillDB.rows(CLS, "searchAllStockReg", sql.toString(), 16, values.toArray()), pageCount, pageIndex);
	}

	public boolean setStockRegPrcStatus(String regulatepricenum, String status) {
		return BillDB.run(CLS, "setStockRegPrcStatus", true, db -> {
			// An unknown number returns false before any update.
			if (db.execSQL("select 1 from tbm_stockregpriceh where c_regulatepricenum = ?", 1, regulatepricenum).size() == 0) {
				return false;
			}
			db.execUpdate("update tbm_stockregpriceh set c_status = ? where c_regulatepricenum = ?", status, regulatepricenum);
			// Only status 2 touches supplier prices, and the exists test limits the update to
			// goods on the adjustment, because for other goods the max subquery would yield null.
			// When a good appears on several lines the highest price wins, so 12 and 13 give 13.
			// The supplier is matched through g.c_splcod against the header's c_splnum.
			if ("2".equals(status)) {
				db.execUpdate("update tba_splgoocod g set c_price = (select max(d.c_price) from tbm_stockregpriced d where d.c_regulatepricenum = ?"
						+ " and d.c_goonum = g.c_goonum) where g.c_splcod = (select c_splnum from tbm_stockregpriceh where c_regulatepricenum = ?)"
						+ " and exists (select 1 from tbm_stockregpriced d where d.c_regulatepricenum = ? and d.c_goonum = g.c_goonum)",
						regulatepricenum, regulatepricenum, regulatepricenum);
			}
			return true;
		});
	}

	public boolean updStockRegPrc(String regulatepricenum, StockRegulatePricehBean h, Vector vct) {
		return BillDB.run(CLS, "updStockRegPrc", true, db -> {
			db.execUpdate("update tbm_stockregpriceh set c_operatdate = ?, c_operatorcod = ?, c_bdate = ?, c_edate = ?, c_splnum = ?, c_remark = ?"
					+ " where c_regulatepricenum = ?", BillDB.val(h.getOperatdate()), h.getOperatorcod(), BillDB.val(h.getBdate()),
					BillDB.val(h.getEdate()), h.getSplnum(), h.getRemark(), regulatepricenum);
			// All lines are deleted and reinserted, so line numbers restart at 1 and a null Vector
			// leaves none. The status is not changed here.
			db.execUpdate("delete from tbm_stockregpriced where c_regulatepricenum = ?", regulatepricenum);
			return insertDetail(db, regulatepricenum, vct);
		});
	}

	/**
	 * Reads the HCOLS columns by index, so its order must follow HCOLS.
	 */
	private static StockRegulatePricehBean toBean(ArrayList row) {
		StockRegulatePricehBean h = new StockRegulatePricehBean();
		h.setRegulatepricenum(BillDB.str(row, 0));
		h.setOperatdate(BillDB.str(row, 1));
		h.setOperatorcod(BillDB.str(row, 2));
		h.setOperatornam(BillDB.str(row, 3));
		h.setBdate(BillDB.str(row, 4));
		h.setEdate(BillDB.str(row, 5));
		h.setSplnum(BillDB.str(row, 6));
		h.setSplnam(BillDB.str(row, 7));
		h.setRemark(BillDB.str(row, 8));
		h.setStatus(BillDB.str(row, 9));
		return h;
	}

	/**
	 * Maps the 9 DCOLS-ordered columns, both for stored lines and for the seeded rows from
	 * getStockRegPrcdByBes.
	 */
	private static Vector details(ArrayList rows) {
		Vector vct = new Vector();
		for (Object o : rows) {
			ArrayList row = (ArrayList) o;
			StockRegulatePricedBean d = new StockRegulatePricedBean();
			d.setOrseqno(BillDB.str(row, 0));
			d.setStockindnum(BillDB.str(row, 1));
			d.setGoonum(BillDB.str(row, 2));
			d.setGoonam(BillDB.str(row, 3));
			d.setStandard(BillDB.str(row, 4));
			d.setUnit(BillDB.str(row, 5));
			d.setForestallprice(BillDB.str(row, 6));
			d.setPrice(BillDB.str(row, 7));
			d.setRemark(BillDB.str(row, 8));
			vct.add(d);
		}
		return vct;
	}

	private static boolean insertDetail(DBManipulation1 db, String regulatepricenum, Vector vct) throws Exception {
		for (int i = 0; vct != null && i < vct.size(); i++) {
			StockRegulatePricedBean d = (StockRegulatePricedBean) vct.get(i);
			// The eleven placeholders are the number, then c_lineno as i + 1, then the nine DCOLS
			// values in order, and only the two prices go through BillDB.val.
			db.execUpdate("insert into tbm_stockregpriced (c_regulatepricenum, c_lineno, " + DCOLS + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					regulatepricenum, i + 1, d.getOrseqno(), d.getStockindnum(), d.getGoonum(), d.getGoonam(), d.getStandard(), d.getUnit(),
					BillDB.val(d.getForestallprice()), BillDB.val(d.getPrice()), d.getRemark());
		}
		return true;
	}
}

/*
 * Stores purchase price adjustment bills as a tbg_regulateinpriceh header with
 * tbg_regulateinpriced lines. When a bill's status is set to '2', its line prices are copied into
 * tba_goocod.c_refpurpri. Header reads share the HCOLS select list and toBean, so the column order
 * in both must stay aligned. Add and update write the header and then rebuild all lines through
 * insertDetail inside one BillDB.run callback. Status changes go through updRegulateStatus only.
 */
package arrangebill;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.Vector;

//进价调价单：tbg_regulateinpriceh/tbg_regulateinpriced，状态 0作废 1录入 2确认；确认时调价写入货品参考进价tba_goocod.c_refpurpri
public class RegulateInPriceBean {
	private static final String CLS = "RegulateInPriceBean";

	/**
	 * Seven columns, in the order toBean reads them; callers append their own where clause.
	 */
	private static final String HCOLS = "select c_regulateinpricenum, dateformat(c_operatdate,'YYYY-MM-DD'), c_operatorcod,"
			+ " dateformat(c_vdate,'YYYY-MM-DD'), c_splnum, c_remark, c_status from tbg_regulateinpriceh";

	//单号为空或已存在时不保存
	public boolean addOneRegulateInPrice(RegulateInPriceh h, Vector vct) {
		String num = h.getC_regulateinpricenum();
		return BillDB.run(CLS, "addOneRegulateInPrice", true, db -> {
			// The existence check uses the same db handle and callback as the insert that follows
			// it.
			if (BillDB.val(num) == null || db.execSQL("select 1 from tbg_regulateinpriceh where c_regulateinpricenum = ?", 1, num).size() > 0) {
				return false;
			}
			// Status is fixed at '1' on insert; the two dates go through BillDB.val, and the text
			// fields are stored as given.
			db.execUpdate("insert into tbg_regulateinpriceh (c_regulateinpricenum, c_operatdate, c_operatorcod, c_vdate, c_splnum, c_remark, c_status)"
					+ " values (?, ?, ?, ?, ?, ?, '1')", num, BillDB.val(h.getC_operatdate()), h.getC_operatorcod(), BillDB.val(h.getC_vdate()),
					h.getC_splnum(), h.getC_remark());
			return insertDetail(db, num, vct);
		});
	}

	public RegulateInPriceh getOneRegulateInPriceh(String regulateinpricenum) {
		// Returns null when no header matches; otherwise the first row goes through toBean.
		ArrayList rows = BillDB.rows(CLS, "getOneRegulateInPriceh", HCOLS + " where c_regulateinpricenum = ?", 7, regulateinpricenum);
		return rows.size() == 0 ? null : toBean((ArrayList) rows.get(0));
	}

	public Vector getRegulateInPricedlist(String regulateinpricenum) {
		// Ordered by c_lineno, which insertDetail numbers from 1 in Vector order.
		ArrayList rows = BillDB.rows(CLS, "getRegulateInPricedlist", "select c_regulateinpricenum, c_seqno, c_goonum, c_goonam, c_standard, c_unit,"
				+ " c_forestallprice, c_price, c_remark from tbg_regulateinpriced where c_regulateinpricenum = ? order by c_lineno", 9, regulateinpricenum);
		Vector vct = new Vector();
		for (Object o : rows) {
			ArrayList row = (ArrayList) o;
			RegulateInPriced d = new RegulateInPriced();
			d.setC_regulateinpricenum(BillDB.str(row, 0));
			d.setC_seqno(BillDB.str(row, 1));
			d.setC_goonum(BillDB.str(row, 2));
			d.setC_goonam(BillDB.str(row, 3));
			d.setC_standard(BillDB.str(row, 4));
			d.setC_unit(BillDB.str(row, 5));
			d.setC_forestallprice(BillDB.str(row, 6));
			d.setC_price(BillDB.str(row, 7));
			d.setC_remark(BillDB.str(row, 8));
			vct.add(d);
		}
		return vct;
	}

	//按状态、操作日期、帮助码(单号或备注)检索
	public Vector getRegulateInPricehlist(int pageCount, int pageIndex, String state, String strwhere, String helpmark, String stfcod, String bdate,
			String edate) {
		StringBuilder sql = new StringBuilder(HCOLS + " where 1 = 1");
		ArrayList values = new ArrayList();
		BillDB.and(sql, values, "c_status = ?", state);
		BillDB.and(sql, values, "c_operatdate >= ?", bdate);
		BillDB.and(sql, values, "c_operatdate <= ?", edate);
		BillDB.and(sql, values, "(c_regulateinpricenum like ? or c_remark like ?)", helpmark);
		sql.append(" order by c_regulateinpricenum");
		Vector vct = new Vector();
		// BillDB.record returns a map whose "Record" entry holds the rows; only that entry is
		// used, and each row becomes a RegulateInPriceh through toBean.
		for (Object row : (ArrayList) BillDB.record(BillDB.rows(CLS, "getRegulateInPricehlist", sql.toString(), 7, values.toArray()), pageCount,
				pageIndex).get("Record")) {
			vct.add(toBean((ArrayList) row));
		}
		return vct;
	}

	public boolean updOneRegulateInPrice(RegulateInPriceh h, Vector vct) {
		String num = h.getC_regulateinpricenum();
		return BillDB.run(CLS, "updOneRegulateInPrice", true, db -> {
			// c_status is not part of this update, so editing never changes a bill's state.
			db.execUpdate("update tbg_regulateinpriceh set c_operatdate = ?, c_operatorcod = ?, c_vdate = ?, c_splnum = ?, c_remark = ?"
					+ " where c_regulateinpricenum = ?", BillDB.val(h.getC_operatdate()), h.getC_operatorcod(), BillDB.val(h.getC_vdate()),
					h.getC_splnum(), h.getC_remark(), num);
			// Lines are deleted before the rebuild, because insertDetail numbers them from 1
			// again; a null vct leaves no lines.
			db.execUpdate("delete from tbg_regulateinpriced where c_regulateinpricenum = ?", num);
			return insertDetail(db, num, vct);
		});
	}

	public boolean updRegulateStatus(String status, String regulateinpricenum) {
		return BillDB.run(CLS, "updRegulateStatus", true, db -> {
			// Returns false without writing anything when the bill does not exist.
			if (db.execSQL("select 1 from tbg_regulateinpriceh where c_regulateinpricenum = ?", 1, regulateinpricenum).size() == 0) {
				return false;
			}
			db.execUpdate("update tbg_regulateinpriceh set c_status = ? where c_regulateinpricenum = ?", status, regulateinpricenum);
			// Only status '2' touches goods prices. Other statuses change the header alone, and
			// prices written by an earlier confirmation stay as they are.
			if ("2".equals(status)) {
				// The exists clause limits the update to goods on this bill, so other goods keep
				// their price instead of being set to null. If one goods code appears on two lines
				// priced 12.00 and 12.50, max stores 12.50. The bill number is bound to both
				// placeholders.
				db.execUpdate("update tba_goocod g set c_refpurpri = (select max(d.c_price) from tbg_regulateinpriced d where d.c_regulateinpricenum = ?"
						+ " and d.c_goonum = g.c_goonum) where exists (select 1 from tbg_regulateinpriced d where d.c_regulateinpricenum = ?"
						+ " and d.c_goonum = g.c_goonum)", regulateinpricenum, regulateinpricenum);
			}
			return true;
		});
	}

	private static RegulateInPriceh toBean(ArrayList row) {
		RegulateInPriceh h = new RegulateInPriceh();
		h.setC_regulateinpricenum(BillDB.str(row, 0));
		h.setC_operatdate(BillDB.str(row, 1));
		h.setC_operatorcod(BillDB.str(row, 2));
		h.setC_vdate(BillDB.str(row, 3));
		h.setC_splnum(BillDB.str(row, 4));
		h.setC_remark(BillDB.str(row, 5));
		h.setC_status(BillDB.str(row, 6));
		return h;
	}

	private static boolean insertDetail(DBManipulation1 db, String num, Vector vct) throws Exception {
		// Line numbers are the Vector position plus one; prices go through BillDB.val, while
		// c_seqno is stored as given.
		for (int i = 0; vct != null && i < vct.size(); i++) {
			RegulateInPriced d = (RegulateInPriced) vct.get(i);
			db.execUpdate("insert into tbg_regulateinpriced (c_regulateinpricenum, c_lineno, c_seqno, c_goonum, c_goonam, c_standard, c_unit,"
					+ " c_forestallprice, c_price, c_remark) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", num, i + 1, d.getC_seqno(), d.getC_goonum(),
					d.getC_goonam(), d.getC_standard(), d.getC_unit(), BillDB.val(d.getC_forestallprice()), BillDB.val(d.getC_price()), d.getC_remark());
		}
		return true;
	}
}

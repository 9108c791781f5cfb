/*
 * Reads and writes purchase plans, each kept as a header row in tbm_stockplanh with numbered lines
 * in tbm_stockpland, and sends every database call through BillDB together with this class's name.
 * A save runs the header write and insertDetail inside one BillDB.run with tx set to true. An
 * update deletes all of the plan's lines before writing them again, so the lines come back
 * renumbered from 1. The list queries build their SQL as text, add optional filters through
 * BillDB.and and page the rows with BillDB.record; getManuord lists confirmed production orders
 * not yet flagged as imported, and setManuOrdStatus sets that flag.
 */
package arrangebill;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

//采购计划单：tbm_stockplanh/tbm_stockpland，状态 0作废 1录入 2确认；c_ordflg为Y时已采购完成
public class StockPlanBean {
	/**
	 * Class name passed to every BillDB call along with the method name.
	 */
	private static final String CLS = "StockPlanBean";

	public boolean addOneStockPlan(String stockplannum, StockPlanhBean h, Vector vct) {
		// tx is true so the header insert and the line inserts run on one connection as one unit
		// of work.
		return BillDB.run(CLS, "addOneStockPlan", true, db -> {
			// c_status falls back to '1' (entered) when the status value bound here is null.
			db.execUpdate("insert into tbm_stockplanh (c_stockplannum, c_operatdate, c_operatorcod, c_operatorman, c_plantype, c_wahnum, c_needdate,"
					+ " c_remark, c_status) values (?, ?, ?, ?, ?, ?, ?, ?, isnull(?, '1'))", stockplannum, BillDB.val(h.getOperatdate()),
					h.getOperatorcod(), h.getOperatorman(), h.getPlantype(), h.getWahnum(), BillDB.val(h.getNeeddate()), h.getRemark(),
					BillDB.val(h.getStatus()));
			// insertDetail returns true once every line is written, and that value is passed back
			// out through BillDB.run.
			return insertDetail(db, stockplannum, vct);
		});
	}

	public boolean chkStknumExistOrNot(String stockplannum) {
		// True when a header row with this plan number already exists.
		return BillDB.exists(CLS, "chkStknumExistOrNot", "select 1 from tbm_stockplanh where c_stockplannum = ?", stockplannum);
	}

	//Record的行：0单号 1日期 2仓库 3仓库名称 4申请人 5状态 6数量合计 7类型 8需求日期 9备注
	public HashMap getAllStockPlanh(String bdate, String edate, int pageCount, int pageIndex, String wahnum, String stockplannum, String status,
			String helpmark, String strwhere) {
		// Column 6 is a correlated sum of c_qty over the plan's lines, so a plan with no lines
		// gives null there. The left join keeps plans whose warehouse is missing from tbs_wahset,
		// with a null warehouse name.
		StringBuilder sql = new StringBuilder("select h.c_stockplannum, dateformat(h.c_operatdate,'YYYY-MM-DD'), h.c_wahnum, w.c_wahnam,"
				+ " h.c_operatorman, h.c_status, (select sum(d.c_qty) from tbm_stockpland d where d.c_stockplannum = h.c_stockplannum), h.c_plantype,"
				+ " dateformat(h.c_needdate,'YYYY-MM-DD'), h.c_remark from tbm_stockplanh h left join tbs_wahset w on w.c_wahnum = h.c_wahnum where 1 = 1");
		// Collects the values bound to the placeholders that the optional filters below add to
		// sql.
		ArrayList values = new ArrayList();
		// Each optional filter goes through BillDB.and with both the SQL builder and this value
		// list, and the list is what rows binds.
		BillDB.and(sql, values, "h.c_operatdate >= ?", bdate);
		BillDB.and(sql, values, "h.c_operatdate <= ?", edate);
		BillDB.and(sql, values, "h.c_wahnum = ?", wahnum);
		BillDB.and(sql, values, "h.c_stockplannum like ?", stockplannum);
		BillDB.and(sql, values, "h.c_status = ?", status);
		BillDB.and(sql, values, "(h.c_stockplannum like ? or h.c_remark like ?)", helpmark);
		sql.append(" order by h.c_stockplannum");
		// 10 is the number of columns read from each row; BillDB.record then pages those rows by
		// pageCount and pageIndex into the map that callers read.
		return BillDB.record(BillDB.rows(CLS, "getAllStockPlanh", sql.toString(), 10, values.toArray()), pageCount, pageIndex);
	}

	//已确认、未导入采购计划的生产指令；Record的行：0单号 1日期 2合同号 3客户名称 4状态 5经办人 6数量 7产品编码
	public HashMap getManuord() {
		// Only orders with status '2' whose c_planflg is not Y are listed. Rows are grouped per
		// order, so column 6 totals the line quantities and column 7 joins their goods codes with
		// list(). Paging values 0 and 1 are passed to record.
		return BillDB.record(BillDB.rows(CLS, "getManuord", "select h.c_manufactureordnum, dateformat(h.c_orddate,'YYYY-MM-DD'), h.c_contractnum,"
				+ " g.c_gesnam, h.c_status, h.c_operator, sum(d.c_qty), list(d.c_goonum) from tbn_manuordh h"
				+ " join tbn_manuordd d on d.c_manufactureordnum = h.c_manufactureordnum left join tbt_salecontracth c on c.c_contractnum = h.c_contractnum"
				+ " left join tba_gescod g on g.c_gesnum = c.c_gesnum where h.c_status = '2' and isnull(h.c_planflg,'') <> 'Y'"
				+ " group by h.c_manufactureordnum, h.c_orddate, h.c_contractnum, g.c_gesnam, h.c_status, h.c_operator order by h.c_manufactureordnum", 8),
				0, 1);
	}

	public Vector getStockPlandBySpn(String stockplannum) {
		// Lines come back in c_lineno order, which is the order insertDetail numbered them in.
		ArrayList rows = BillDB.rows(CLS, "getStockPlandBySpn", "select c_goonum, c_goonam, c_standard, c_unit, c_stockqty, c_manuqty, c_qty,"
				+ " dateformat(c_constdate,'YYYY-MM-DD'), dateformat(c_constedate,'YYYY-MM-DD'), c_remark from tbm_stockpland where c_stockplannum = ?"
				+ " order by c_lineno", 10, stockplannum);
		// Each row becomes a StockPlandBean whose setters follow the select's column order.
		Vector vct = new Vector();
		for (Object o : rows) {
			ArrayList row = (ArrayList) o;
			StockPlandBean d = new StockPlandBean();
			d.setGoonum(BillDB.str(row, 0));
			d.setGoonam(BillDB.str(row, 1));
			d.setStandard(BillDB.str(row, 2));
			d.setUnit(BillDB.str(row, 3));
			d.setStockqty(BillDB.str(row, 4));
			d.setManuqty(BillDB.str(row, 5));
			d.setQty(BillDB.str(row, 6));
			d.setConstdate(BillDB.str(row, 7));
			d.setConstedate(BillDB.str(row, 8));
			d.setRemark(BillDB.str(row, 9));
			vct.add(d);
		}
		return vct;
	}

	public StockPlanhBean getStockPlanhBySpn(String stockplannum) {
		ArrayList rows = BillDB.rows(CLS, "getStockPlanhBySpn", "select c_stockplannum, dateformat(c_operatdate,'YYYY-MM-DD'), c_operatorcod,"
				+ " c_operatorman, c_plantype, c_wahnum, dateformat(c_needdate,'YYYY-MM-DD'), c_remark, c_status from tbm_stockplanh where c_stockplannum = ?",
				9, stockplannum);
		// Null tells the caller that no plan has this number.
		if (rows.size() == 0) {
			return null;
		}
		ArrayList row = (ArrayList) rows.get(0);
		StockPlanhBean h = new StockPlanhBean();
		h.setStockplannum(BillDB.str(row, 0));
		h.setOperatdate(BillDB.str(row, 1));
		h.setOperatorcod(BillDB.str(row, 2));
		h.setOperatorman(BillDB.str(row, 3));
		h.setPlantype(BillDB.str(row, 4));
		h.setWahnum(BillDB.str(row, 5));
		h.setNeeddate(BillDB.str(row, 6));
		h.setRemark(BillDB.str(row, 7));
		h.setStatus(BillDB.str(row, 8));
		return h;
	}

	//生产指令已导入采购计划
	public boolean setManuOrdStatus(String manufactureordnum) {
		// Once c_planflg is Y, getManuord no longer lists this production order.
		return BillDB.set(CLS, "setManuOrdStatus", "tbn_manuordh", "c_manufactureordnum", manufactureordnum, "c_planflg", "Y");
	}

	public boolean setStockPlanStatus(String stockplannum, String status) {
		return BillDB.setStatus(CLS, "setStockPlanStatus", "tbm_stockplanh", "c_stockplannum", stockplannum, status);
	}

	public boolean updOneStockPlan(String stockplannum, StockPlanhBean h, Vector vct) {
		return BillDB.run(CLS, "updOneStockPlan", true, db -> {
			// isnull(?, c_status) keeps the stored status when the bean's status value is null.
			db.execUpdate("update tbm_stockplanh set c_operatdate = ?, c_operatorcod = ?, c_operatorman = ?, c_plantype = ?, c_wahnum = ?,"
					+ " c_needdate = ?, c_remark = ?, c_status = isnull(?, c_status) where c_stockplannum = ?", BillDB.val(h.getOperatdate()),
					h.getOperatorcod(), h.getOperatorman(), h.getPlantype(), h.getWahnum(), BillDB.val(h.getNeeddate()), h.getRemark(),
					BillDB.val(h.getStatus()), stockplannum);
			// All lines are deleted before the reinsert, so lines dropped in the editor disappear
			// and the remaining ones are renumbered from 1.
			db.execUpdate("delete from tbm_stockpland where c_stockplannum = ?", stockplannum);
			return insertDetail(db, stockplannum, vct);
		});
	}

	/**
	 * Writes the lines of vct in order with c_lineno i + 1, so three lines get 1, 2 and 3. A null
	 * vct writes nothing and still returns true. It uses the db of the surrounding BillDB.run, so
	 * its inserts belong to that call's unit of work.
	 */
	private static boolean insertDetail(DBManipulation1 db, String stockplannum, Vector vct) throws Exception {
		for (int i = 0; vct != null && i < vct.size(); i++) {
			StockPlandBean d = (StockPlandBean) vct.get(i);
			db.execUpdate("insert into tbm_stockpland (c_stockplannum, c_lineno, c_goonum, c_goonam, c_standard, c_unit, c_stockqty, c_manuqty,"
					+ " c_qty, c_constdate, c_constedate, c_remark) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", stockplannum, i + 1, d.getGoonum(),
					d.getGoonam(), d.getStandard(), d.getUnit(), BillDB.val(d.getStockqty()), BillDB.val(d.getManuqty()), BillDB.val(d.getQty()),
					BillDB.val(d.getConstdate()), BillDB.val(d.getConstedate()), d.getRemark());
		}
		return true;
	}
}

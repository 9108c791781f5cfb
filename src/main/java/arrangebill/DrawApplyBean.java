/*
 * Reads and writes workshop material requisitions: a header row in tbn_drawapplyh and numbered
 * lines in tbn_drawapplyd. It also works out which materials a production order or an outsourcing
 * order still needs. Add and update run inside a BillDB.run callback and both end in insertDetail,
 * so the lines are always rewritten from the caller's Vector. Reads fetch raw rows through
 * BillDB.rows and then either page them into a HashMap with BillDB.record or copy them into
 * DrawApplyhBean and DrawApplydBean, with part filling the four goods columns that lead every
 * detail query. The PART fragment expects a BOM table aliased b and a goods table aliased g, and
 * OutsideProcessBean reuses it.
 */
package arrangebill;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

//车间领料申请单：tbn_drawapplyh/tbn_drawapplyd，状态 0作废 1录入 2确认；领料类型 P生产指令 E外部申请
public class DrawApplyBean {
	/**
	 * Passed with the calling method's name to the BillDB query and transaction helpers in this
	 * class.
	 */
	private static final String CLS = "DrawApplyBean";

	//物料(BOM子件b.c_songoocod)的名称、规格、单位
	static final String PART = "g.c_goonam, (select top 1 c_standard from tba_splgoocod where c_goonum = b.c_songoocod),"
			+ " (select top 1 c_unit from tba_splgoocod where c_goonum = b.c_songoocod)";

	//库存最多的仓库
	static final String WAH = "(select top 1 c_wahnum from tbs_stock where c_goonum = b.c_songoocod order by c_qty desc)";

	/**
	 * Writes the header and its lines in one BillDB.run callback, and returns whatever the
	 * callback yields through run.
	 */
	public boolean addOneDrawApply(String drawapplynum, DrawApplyhBean h, Vector vct) {
		return BillDB.run(CLS, "addOneDrawApply", true, db -> {
			// The status is fixed at '1' here, and the date goes through BillDB.val while the
			// other header fields are bound as they are.
			db.execUpdate("insert into tbn_drawapplyh (c_drawapplynum, c_operatdate, c_manufactureordnum, c_operatorcod, c_wahnum, c_plantcod,"
					+ " c_remark, c_drawtype, c_status) values (?, ?, ?, ?, ?, ?, ?, ?, '1')", drawapplynum, BillDB.val(h.getOperatdate()),
					h.getManufactureordnum(), h.getOperatorcod(), h.getWahnum(), h.getPlantcod(), h.getRemark(), h.getDrawtype());
			// Runs on the same db handle as the header insert. Its result of true becomes the
			// callback's result.
			return insertDetail(db, drawapplynum, vct);
		});
	}

	/**
	 * Reports whether any header row with this number exists, by way of BillDB.exists.
	 */
	public boolean chkDrappnumExistOrNot(String drawapplynum) {
		return BillDB.exists(CLS, "chkDrappnumExistOrNot", "select 1 from tbn_drawapplyh where c_drawapplynum = ?", drawapplynum);
	}

	//Record的行：0单号 1日期 2状态 3经办人代码 4计划开始日期 5仓库 6分厂代码 7备注 8生产单号 9分厂名称 10经办人姓名 11领料类型
	public HashMap getAllDrawApplyh(String bdate, String edate, int pageCount, int pageIndex, String wahnum, String plantcod,
			String drawapplynum, String status, String helpmark, String usrid, String strwhere, String drawtype) {
		// Column 4 is the earliest c_constdateb among the linked production order's lines, and it
		// is null when that order has no lines. The left joins keep requisitions that have no
		// plant or staff match and leave their names null. "where 1 = 1" gives the filters below a
		// WHERE clause to follow.
		StringBuilder sql = new StringBuilder("select h.c_drawapplynum, dateformat(h.c_operatdate,'YYYY-MM-DD'), h.c_status, h.c_operatorcod,"
				+ " (select dateformat(min(d.c_constdateb),'YYYY-MM-DD') from tbn_manuordd d where d.c_manufactureordnum = h.c_manufactureordnum),"
				+ " h.c_wahnum, h.c_plantcod, h.c_remark, h.c_manufactureordnum, p.c_plantnam, s.c_stfnam, h.c_drawtype from tbn_drawapplyh h"
				+ " left join tbn_plant p on p.c_plantcod = h.c_plantcod left join ta_stfcod s on s.c_stfnum = h.c_operatorcod where 1 = 1");
		// Collects the bind arguments in the same order as the ? marks that BillDB.and adds to
		// sql.
		ArrayList values = new ArrayList();
		BillDB.and(sql, values, "h.c_operatdate >= ?", bdate);
		BillDB.and(sql, values, "h.c_operatdate <= ?", edate);
		BillDB.and(sql, values, "h.c_wahnum = ?", wahnum);
		BillDB.and(sql, values, "h.c_plantcod = ?", plantcod);
		BillDB.and(sql, values, "h.c_drawapplynum like ?", drawapplynum);
		BillDB.and(sql, values, "h.c_status = ?", status);
		BillDB.and(sql, values, "h.c_drawtype = ?", drawtype);
		// One help-mark value drives a clause that matches either the number or the remark.
		BillDB.and(sql, values, "(h.c_drawapplynum like ? or h.c_remark like ?)", helpmark);
		sql.append(" order by h.c_drawapplynum");
		// The 12 is the column count of the select above, and it must change with it. pageCount
		// and pageIndex go to BillDB.record for paging.
		return BillDB.record(BillDB.rows(CLS, "getAllDrawApplyh", sql.toString(), 12, values.toArray()), pageCount, pageIndex);
	}

	//可领料的(已确认的)生产指令；Record的行：0单号 1日期 2合同号 3经办人代码 4计划开始日期 5状态 6产品代码 7产品名称 8数量 9经办人姓名
	public HashMap getAllProPlanhInDrawApply(String usrid, String strwhere) {
		// Lists only production orders with status '2'. Each order's lines collapse into one row:
		// list() joins the product codes and names, sum() adds the quantities and min() gives the
		// earliest start date. The paging arguments 0 and 1 match the other single-list reads in
		// this package.
		return BillDB.record(BillDB.rows(CLS, "getAllProPlanhInDrawApply", "select h.c_manufactureordnum, dateformat(h.c_orddate,'YYYY-MM-DD'),"
				+ " h.c_contractnum, h.c_operator, dateformat(min(d.c_constdateb),'YYYY-MM-DD'), h.c_status, list(d.c_goonum), list(d.c_goonam),"
				+ " sum(d.c_qty), s.c_stfnam from tbn_manuordh h join tbn_manuordd d on d.c_manufactureordnum = h.c_manufactureordnum"
				+ " left join ta_stfcod s on s.c_stfnum = h.c_operator where h.c_status = '2' group by h.c_manufactureordnum, h.c_orddate,"
				+ " h.c_contractnum, h.c_operator, h.c_status, s.c_stfnam order by h.c_manufactureordnum", 10), 0, 1);
	}

	public Vector getDrawApplydByDrappnum(String drawapplynum) {
		// Orders by c_lineno, which insertDetail writes as 1..n in the order of the saved Vector.
		ArrayList rows = BillDB.rows(CLS, "getDrawApplydByDrappnum", "select c_goonum, c_goonam, c_standard, c_unit, c_wahnum, c_stockqty,"
				+ " c_needqty, c_qty, c_disqty, c_remark from tbn_drawapplyd where c_drawapplynum = ? order by c_lineno", 10, drawapplynum);
		Vector vct = new Vector();
		for (Object o : rows) {
			ArrayList row = (ArrayList) o;
			DrawApplydBean d = part(row);
			d.setWahnum(BillDB.str(row, 4));
			d.setWahnam(BillDB.str(row, 4));
			d.setStockqty(BillDB.str(row, 5));
			d.setNeedqty(BillDB.str(row, 6));
			d.setQty(BillDB.str(row, 7));
			d.setDisqty(BillDB.str(row, 8));
			d.setRemark(BillDB.str(row, 9));
			vct.add(d);
		}
		return vct;
	}

	public DrawApplyhBean getOneDrawApplyh(String drawapplynum) {
		ArrayList rows = BillDB.rows(CLS, "getOneDrawApplyh", "select c_drawapplynum, dateformat(c_operatdate,'YYYY-MM-DD'), c_manufactureordnum,"
				+ " c_operatorcod, c_wahnum, c_plantcod, c_remark, c_drawtype from tbn_drawapplyh where c_drawapplynum = ?", 8, drawapplynum);
		// Returns null when no header has this number.
		if (rows.size() == 0) {
			return null;
		}
		ArrayList row = (ArrayList) rows.get(0);
		DrawApplyhBean h = new DrawApplyhBean();
		h.setDrawapplynum(BillDB.str(row, 0));
		h.setOperatdate(BillDB.str(row, 1));
		h.setManufactureordnum(BillDB.str(row, 2));
		h.setOperatorcod(BillDB.str(row, 3));
		h.setWahnum(BillDB.str(row, 4));
		h.setPlantcod(BillDB.str(row, 5));
		h.setRemark(BillDB.str(row, 6));
		h.setDrawtype(BillDB.str(row, 7));
		return h;
	}

	//strplantcod生产单位，billtype单据类型，backstatus：已确认为空，否则为生产指令的状态
	public HashMap getProPlanInfoByManum(String manufactureordnum, String drawtype) {
		// Reads the order's c_ex1, its status and its bill type. Only the first row is used.
		ArrayList rows = BillDB.rows(CLS, "getProPlanInfoByManum", "select c_ex1, c_status, c_billtype from tbn_manuordh where c_manufactureordnum = ?",
				3, manufactureordnum);
		HashMap hm = new HashMap();
		// An unknown order leaves the map empty, so every get on it returns null.
		if (rows.size() > 0) {
			ArrayList row = (ArrayList) rows.get(0);
			hm.put("strplantcod", BillDB.str(row, 0));
			// Status '2' becomes an empty string and any other status passes through unchanged;
			// for example '1' gives "1".
			hm.put("backstatus", "2".equals(BillDB.str(row, 1)) ? "" : BillDB.str(row, 1));
			hm.put("billtype", BillDB.str(row, 2));
		}
		return hm;
	}

	//单据所需物料。type P：生产指令的产品按BOM展开，needqty应发总量，stockqty待发量(减去未作废领料申请已申请的)，wahnum库存最多的仓库；
	//type M：外加工任务单的BOM，needqty为数量，price为单价
	public Vector getProPlanToMatmarByManum(String billnum, String type, String billtype) {
		ArrayList rows;
		// type must be non-null. "M" reads the outsourcing order's stored BOM, and any other value
		// takes the production-order branch.
		if (type.equals("M")) {
			// c_qty fills both the stockqty and needqty slots and '' fills the warehouse slot, so
			// the eight columns line up with the other branch for the loop below.
			rows = BillDB.rows(CLS, "getProPlanToMatmarByManum", "select c_songoonum, c_goonam, c_standard, c_unit, c_qty, c_qty, c_price, ''"
					+ " from tbn_machordbom where c_machordernum = ? order by c_lineno", 8, billnum);
		} else {
			// Per component, the need is the sum over order lines of line quantity × BOM unit
			// quantity. The pending figure subtracts what non-voided requisitions for the same
			// order already ask for. For example, lines of 10 and 5 that each use 2 of part X give
			// a need of 30; existing requests totalling 12 leave 18. billnum is bound twice, first
			// for the subquery and then for the outer where.
			rows = BillDB.rows(CLS, "getProPlanToMatmarByManum", "select b.c_songoocod, " + PART
					+ ", cast(sum(d.c_qty * b.c_unitqty) - isnull((select sum(ad.c_qty) from tbn_drawapplyd ad join tbn_drawapplyh ah"
					+ " on ah.c_drawapplynum = ad.c_drawapplynum where ah.c_manufactureordnum = ? and ah.c_status <> '0' and ad.c_goonum = b.c_songoocod),0) as numeric(18,4)),"
					+ " cast(sum(d.c_qty * b.c_unitqty) as numeric(18,4)), isnull(g.c_refpurpri,0), " + WAH + " from tbn_manuordd d join tbn_matdemmar b on b.c_motgoocod = d.c_goonum"
					+ " left join tba_goocod g on g.c_goonum = b.c_songoocod where d.c_manufactureordnum = ? group by b.c_songoocod, g.c_goonam, g.c_refpurpri"
					+ " order by b.c_songoocod", 8, billnum, billnum);
		}
		Vector vct = new Vector();
		for (Object o : rows) {
			ArrayList row = (ArrayList) o;
			DrawApplydBean d = part(row);
			// Columns 4 to 7 are pending quantity, need, price and warehouse. The warehouse code
			// also fills wahnam.
			d.setStockqty(BillDB.str(row, 4));
			d.setNeedqty(BillDB.str(row, 5));
			d.setPrice(BillDB.str(row, 6));
			d.setWahnum(BillDB.str(row, 7));
			d.setWahnam(BillDB.str(row, 7));
			vct.add(d);
		}
		return vct;
	}

	//生产指令的产品按BOM展开的物料需求总量(needqty)，采购计划用
	public Vector getProPlanToMatmarForStockPlan(String manufactureordnum, String type) {
		// Passes an empty bill type, so only type chooses between the BOM expansion and the
		// outsourcing BOM.
		return getProPlanToMatmarByManum(manufactureordnum, type, "");
	}

	//0厂内库存 1未作废采购通知单中的数量
	public ArrayList getStockOrdqty(String goonum) {
		// The select has no FROM, so it yields exactly one row, which get(0) takes. Each sum falls
		// back to 0 through isnull when nothing matches.
		return (ArrayList) BillDB.rows(CLS, "getStockOrdqty", "select isnull((select sum(c_qty) from tbs_stock where c_goonum = ?),0),"
				+ " isnull((select sum(d.c_qty) from tbm_stockordd d join tbm_stockordh h on h.c_stockordernum = d.c_stockordernum"
				+ " where d.c_goonum = ? and h.c_status <> '0'),0)", 2, goonum, goonum).get(0);
	}

	public String recoverOneDrawapp(String drawapplynum) {
		// Hands the table and key column to BillDB.recover and returns its string result.
		return BillDB.recover(CLS, "recoverOneDrawapp", "tbn_drawapplyh", "c_drawapplynum", drawapplynum);
	}

	public boolean setDrawApplyStatus(String drawapplynum, String status) {
		// Passes the header table, key column and new status value to BillDB.setStatus.
		return BillDB.setStatus(CLS, "setDrawApplyStatus", "tbn_drawapplyh", "c_drawapplynum", drawapplynum, status);
	}

	/**
	 * c_status is not in the update list, so an update keeps the current status. Every existing
	 * line is replaced by the lines in vct.
	 */
	public boolean updOneDrawApply(String drawapplynum, DrawApplyhBean h, Vector vct) {
		return BillDB.run(CLS, "updOneDrawApply", true, db -> {
			db.execUpdate("update tbn_drawapplyh set c_operatdate = ?, c_manufactureordnum = ?, c_operatorcod = ?, c_wahnum = ?, c_plantcod = ?,"
					+ " c_remark = ?, c_drawtype = ? where c_drawapplynum = ?", BillDB.val(h.getOperatdate()), h.getManufactureordnum(),
					h.getOperatorcod(), h.getWahnum(), h.getPlantcod(), h.getRemark(), h.getDrawtype(), drawapplynum);
			db.execUpdate("delete from tbn_drawapplyd where c_drawapplynum = ?", drawapplynum);
			return insertDetail(db, drawapplynum, vct);
		});
	}

	/**
	 * Reads columns 0 to 3 as code, name, spec and unit; both detail queries put these four first.
	 */
	private static DrawApplydBean part(ArrayList row) {
		DrawApplydBean d = new DrawApplydBean();
		d.setGoonum(BillDB.str(row, 0));
		d.setGoonam(BillDB.str(row, 1));
		d.setStandard(BillDB.str(row, 2));
		d.setUnit(BillDB.str(row, 3));
		return d;
	}

	/**
	 * A null vct inserts nothing and still returns true. Line numbers are the Vector index plus
	 * one, and the numeric fields go through BillDB.val.
	 */
	private static boolean insertDetail(DBManipulation1 db, String drawapplynum, Vector vct) throws Exception {
		for (int i = 0; vct != null && i < vct.size(); i++) {
			DrawApplydBean d = (DrawApplydBean) vct.get(i);
			db.execUpdate("insert into tbn_drawapplyd (c_drawapplynum, c_lineno, c_goonum, c_goonam, c_standard, c_unit, c_wahnum, c_stockqty,"
					+ " c_needqty, c_qty, c_disqty, c_remark) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", drawapplynum, i + 1, d.getGoonum(),
					d.getGoonam(), d.getStandard(), d.getUnit(), d.getWahnum(), BillDB.val(d.getStockqty()), BillDB.val(d.getNeedqty()),
					BillDB.val(d.getQty()), BillDB.val(d.getDisqty()), d.getRemark());
		}
		return true;
	}
}

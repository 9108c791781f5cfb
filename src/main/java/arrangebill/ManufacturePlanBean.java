/*
 * Keeps production plans: a tbn_manuplanh header and tbn_manupland lines keyed by a sequence
 * number. It also reports how much of each line has already been issued to non-voided production
 * orders. Add and update run inside BillDB.run and both end in insertDetail, which rewrites every
 * line after BillDB.seqnos settles their sequence numbers. Reads fetch rows through BillDB.rows
 * and either page them with BillDB.record or copy them into ManufacturePlanhBean and
 * ManufacturePlandBean beans.
 */
package arrangebill;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

//生产计划单：tbn_manuplanh/tbn_manupland，状态 0作废 1录入 2确认
public class ManufacturePlanBean {
	private static final String CLS = "ManufacturePlanBean";

	//单号为空时不保存
	public boolean addOneManuPlan(String manufactureplannum, ManufacturePlanhBean manuplanh, Vector vct) {
		// The empty-number check runs inside the callback and returns false before any row is
		// written.
		return BillDB.run(CLS, "addOneManuPlan", true, db -> {
			if (BillDB.val(manufactureplannum) == null) {
				return false;
			}
			// New plans always start with status '1'.
			db.execUpdate("insert into tbn_manuplanh (c_manufactureplannum, c_operatdate, c_operator, c_plantcod, c_remark, c_status)"
					+ " values (?, ?, ?, ?, ?, '1')", manufactureplannum, BillDB.val(manuplanh.getOperatdate()), manuplanh.getOperator(),
					manuplanh.getPlantcod(), manuplanh.getRemark());
			return insertDetail(db, manufactureplannum, vct);
		});
	}

	public boolean chkManuPlannumExistOrNot(String manufactureplannum) {
		return BillDB.exists(CLS, "chkManuPlannumExistOrNot", "select 1 from tbn_manuplanh where c_manufactureplannum = ?", manufactureplannum);
	}

	//Record的行：0单号 1日期 2状态 3作废(1/0) 4确认(1/0) 5计划人代码 6计划人姓名 7备注
	public HashMap getAllManuPlanh(String bdate, String edate, int pageCount, int pageIndex, String plantcod, String manufactureplannum,
			String status, String helpmark, String strwhere) {
		// Columns 3 and 4 are flags derived from the status: '0' gives 1,0, '2' gives 0,1 and '1'
		// gives 0,0. The staff name is looked up by the header's c_plantcod.
		StringBuilder sql = new StringBuilder("select h.c_manufactureplannum, dateformat(h.c_operatdate,'YYYY-MM-DD'), h.c_status,"
				+ " case when h.c_status = '0' then 1 else 0 end, case when h.c_status = '2' then 1 else 0 end, h.c_plantcod, s.c_stfnam, h.c_remark"
				+ " from tbn_manuplanh h left join ta_stfcod s on s.c_stfnum = h.c_plantcod where 1 = 1");
		ArrayList values = new ArrayList();
		BillDB.and(sql, values, "h.c_operatdate >= ?", bdate);
		BillDB.and(sql, values, "h.c_operatdate <= ?", edate);
		BillDB.and(sql, values, "h.c_plantcod = ?", plantcod);
		BillDB.and(sql, values, "h.c_manufactureplannum like ?", manufactureplannum);
		BillDB.and(sql, values, "h.c_status = ?", status);
		BillDB.and(sql, values, "(h.c_manufactureplannum like ? or h.c_remark like ?)", helpmark);
		sql.append(" order by h.c_manufactureplannum");
		return BillDB.record(BillDB.rows(CLS, "getAllManuPlanh", sql.toString(), 8, values.toArray()), pageCount, pageIndex);
	}

	//计划明细；planqty为已下达到生产指令(未作废)的数量；seqnoarray(逗号分隔)中的序号除外
	public Vector getManuPlandByManum(String manufactureplannum, String seqnoarray) {
		List skip = Arrays.asList((seqnoarray == null ? "" : seqnoarray).replace(" ", "").split(","));
		// The last column sums the quantity on non-voided production orders that point at this
		// plan and share the same c_seqno. It stays null when there are none, while the stock
		// quantity is forced to 0 by isnull.
		ArrayList rows = BillDB.rows(CLS, "getManuPlandByManum", "select d.c_seqno, d.c_goonum, d.c_goonam, d.c_standard, d.c_unit,"
				+ " dateformat(d.c_constbdate,'YYYY-MM-DD'), dateformat(d.c_constedate,'YYYY-MM-DD'), isnull(d.c_stockqty,0), d.c_qty, d.c_remark,"
				+ " (select sum(od.c_qty) from tbn_manuordd od join tbn_manuordh oh on oh.c_manufactureordnum = od.c_manufactureordnum"
				+ " where oh.c_manuplannum = d.c_manufactureplannum and od.c_seqno = d.c_seqno and oh.c_status <> '0')"
				+ " from tbn_manupland d where d.c_manufactureplannum = ? order by d.c_seqno", 11, manufactureplannum);
		Vector vct = new Vector();
		for (Object o : rows) {
			ArrayList row = (ArrayList) o;
			if (skip.contains(BillDB.str(row, 0))) {
				continue;
			}
			ManufacturePlandBean d = new ManufacturePlandBean();
			d.setSeqno(BillDB.str(row, 0));
			d.setGoonum(BillDB.str(row, 1));
			d.setGoonam(BillDB.str(row, 2));
			d.setStandard(BillDB.str(row, 3));
			d.setUnit(BillDB.str(row, 4));
			d.setConstbdate(BillDB.str(row, 5));
			d.setConstedate(BillDB.str(row, 6));
			d.setStockqty(BillDB.str(row, 7));
			d.setQty(BillDB.str(row, 8));
			d.setRemark(BillDB.str(row, 9));
			d.setPlanqty(BillDB.str(row, 10));
			vct.add(d);
		}
		return vct;
	}

	public ManufacturePlanhBean getOneManuPlanh(String manufactureplannum) {
		ArrayList rows = BillDB.rows(CLS, "getOneManuPlanh", "select c_manufactureplannum, dateformat(c_operatdate,'YYYY-MM-DD'), c_operator,"
				+ " c_plantcod, c_remark from tbn_manuplanh where c_manufactureplannum = ?", 5, manufactureplannum);
		// Returns null when the plan number is unknown.
		if (rows.size() == 0) {
			return null;
		}
		ArrayList row = (ArrayList) rows.get(0);
		ManufacturePlanhBean h = new ManufacturePlanhBean();
		h.setManufactureplannum(BillDB.str(row, 0));
		h.setOperatdate(BillDB.str(row, 1));
		h.setOperator(BillDB.str(row, 2));
		h.setPlantcod(BillDB.str(row, 3));
		h.setRemark(BillDB.str(row, 4));
		return h;
	}

	public boolean setManuPlanStatus(String manufactureplannum, String status) {
		// Passes the header table, key column and status to BillDB.setStatus.
		return BillDB.setStatus(CLS, "setManuPlanStatus", "tbn_manuplanh", "c_manufactureplannum", manufactureplannum, status);
	}

	/**
	 * The status is left as it is. Passing a null vct deletes every line and inserts none.
	 */
	public boolean updOneManuPlan(String manufactureplannum, ManufacturePlanhBean manuplanh, Vector vct) {
		return BillDB.run(CLS, "updOneManuPlan", true, db -> {
			db.execUpdate("update tbn_manuplanh set c_operatdate = ?, c_operator = ?, c_plantcod = ?, c_remark = ? where c_manufactureplannum = ?",
					BillDB.val(manuplanh.getOperatdate()), manuplanh.getOperator(), manuplanh.getPlantcod(), manuplanh.getRemark(), manufactureplannum);
			// Clears the old lines first so the sequence numbers below can be written again.
			db.execUpdate("delete from tbn_manupland where c_manufactureplannum = ?", manufactureplannum);
			return insertDetail(db, manufactureplannum, vct);
		});
	}

	/**
	 * A null vct inserts nothing and reports success.
	 */
	private static boolean insertDetail(DBManipulation1 db, String manufactureplannum, Vector vct) throws Exception {
		if (vct == null) {
			return true;
		}
		// Collects each bean's current sequence number in Vector order for BillDB.seqnos.
		String[] seqnos = new String[vct.size()];
		for (int i = 0; i < seqnos.length; i++) {
			seqnos[i] = ((ManufacturePlandBean) vct.get(i)).getSeqno();
		}
		// The loop below pairs seqnos[i] with vct.get(i), so the returned array must keep the
		// Vector's length and order.
		seqnos = BillDB.seqnos(seqnos);
		for (int i = 0; i < seqnos.length; i++) {
			ManufacturePlandBean d = (ManufacturePlandBean) vct.get(i);
			// Dates and quantities go through BillDB.val, while text fields are bound as they are.
			db.execUpdate("insert into tbn_manupland (c_manufactureplannum, c_seqno, c_goonum, c_goonam, c_standard, c_unit, c_constbdate,"
					+ " c_constedate, c_stockqty, c_qty, c_remark) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", manufactureplannum, seqnos[i],
					d.getGoonum(), d.getGoonam(), d.getStandard(), d.getUnit(), BillDB.val(d.getConstbdate()), BillDB.val(d.getConstedate()),
					BillDB.val(d.getStockqty()), BillDB.val(d.getQty()), d.getRemark());
		}
		return true;
	}
}

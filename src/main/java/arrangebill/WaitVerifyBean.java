/*
 * Reads and writes verify records in tbn_wfverify, keyed by verify number, through BillDB under
 * this class's name and the method's name. Reads share a column list joined to tbn_plant and map
 * rows onto WfverifyBean by position. Completing a record with setVerifyStatus also creates a
 * packing record in tbn_wfpacking through WaitPackeBean.insert on the same db handle, which ties
 * the two tables' flows together.
 */
package arrangebill;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.HashMap;

//产品待检验记录：tbn_wfverify，状态 1待检验 2已检验
public class WaitVerifyBean {
	private static final String CLS = "WaitVerifyBean";

	/**
	 * Seventeen expressions, matching the 17 given to BillDB.rows and toBean's indexes 0 to 16.
	 * The two quantities read null as 0 and are cast to numeric(18,2). The rate reads null as 0
	 * without a cast. Dates come back as YYYY-MM-DD text.
	 */
	private static final String COLS = "v.c_verifynum, dateformat(v.c_operatdate,'YYYY-MM-DD'), v.c_operatorcod, v.c_manufactureordnum, v.c_plantcod,"
			+ " v.c_goonum, v.c_goonam, v.c_standard, v.c_unit, cast(isnull(v.c_qty,0) as numeric(18,2)), cast(isnull(v.c_measureupqty,0) as numeric(18,2)),"
			+ " isnull(v.c_measureuprate,0), dateformat(v.c_provedate,'YYYY-MM-DD'), v.c_proveman, v.c_remark, v.c_status, p.c_plantnam"
			+ " from tbn_wfverify v left join tbn_plant p on p.c_plantcod = v.c_plantcod";

	public boolean addOneVerify(String verifynum, WfverifyBean verify) {
		return BillDB.run(CLS, "addOneVerify", false, db -> insert(db, verifynum, verify));
	}

	public boolean chkVfynumExistOrNot(String verifynum) {
		return BillDB.exists(CLS, "chkVfynumExistOrNot", "select 1 from tbn_wfverify where c_verifynum = ?", verifynum);
	}

	public boolean delOneVerify(String verifynum) {
		return BillDB.delete(CLS, "delOneVerify", "tbn_wfverify", "c_verifynum", verifynum);
	}

	//Record：WfverifyBean的列表，按检验单号
	public HashMap getAllVerify(String bdate, String edate, int pageCount, int pageIndex, String plantcod, String goonam, String status, String manufactureordnum) {
		StringBuilder sql = new StringBuilder("select " + COLS + " where 1 = 1");
		ArrayList values = new ArrayList();
		// Conditions and values are collected together as in WaitPackeBean.getAllPacke, and the
		// values list becomes the bind arguments in the order added.
		BillDB.and(sql, values, "v.c_operatdate >= ?", bdate);
		BillDB.and(sql, values, "v.c_operatdate <= ?", edate);
		BillDB.and(sql, values, "v.c_plantcod = ?", plantcod);
		BillDB.and(sql, values, "v.c_goonam like ?", goonam);
		BillDB.and(sql, values, "v.c_status = ?", status);
		BillDB.and(sql, values, "v.c_manufactureordnum like ?", manufactureordnum);
		// All matching rows are read and converted before BillDB.record pages them by pageCount
		// and pageIndex.
		sql.append(" order by v.c_verifynum");
		ArrayList beans = new ArrayList();
		for (Object row : BillDB.rows(CLS, "getAllVerify", sql.toString(), 17, values.toArray())) {
			beans.add(toBean((ArrayList) row));
		}
		return BillDB.record(beans, pageCount, pageIndex);
	}

	public WfverifyBean getWaitVerifyByVnm(String verifynum) {
		ArrayList rows = BillDB.rows(CLS, "getWaitVerifyByVnm", "select " + COLS + " where v.c_verifynum = ?", 17, verifynum);
		// No row gives null; only the first matching row is used.
		return rows.size() == 0 ? null : toBean((ArrayList) rows.get(0));
	}

	//检验完成：保存检验记录、改状态，并以packingnum生成一条待包装记录(合格数量)
	public boolean setVerifyStatus(String verifynum, String status, WfverifyBean verify, String packingnum) {
		return BillDB.run(CLS, "setVerifyStatus", true, db -> {
			// The steps share one db handle from BillDB.run with true and run in this order: field
			// update, status change, then the packing insert. The insert's result is what the
			// lambda returns.
			update(db, verifynum, verify);
			db.execUpdate("update tbn_wfverify set c_status = ? where c_verifynum = ?", status, verifynum);
			WfpackingBean packe = new WfpackingBean();
			// Example: qty 100 and measureupqty 95 give a packing record with qty 95. Its
			// operatdate is the verify provedate, and it starts with status '1'.
			packe.setOperatdate(verify.getProvedate());
			packe.setOperatorcod(verify.getOperatorcod());
			packe.setManufactureordnum(verify.getManufactureordnum());
			packe.setPlantcod(verify.getPlantcod());
			packe.setGoonum(verify.getGoonum());
			packe.setGoonam(verify.getGoonam());
			packe.setStandard(verify.getStandard());
			packe.setUnit(verify.getUnit());
			packe.setQty(verify.getMeasureupqty());
			// The remark is set to an empty string rather than copied from the verify record.
			// packingman and packingdate are never set, so they reach the insert unset.
			packe.setRemark("");
			// The caller chooses packingnum; nothing here checks that it is still free in
			// tbn_wfpacking.
			return WaitPackeBean.insert(db, packingnum, packe);
		});
	}

	public boolean updOneVerify(String verifynum, WfverifyBean verify) {
		return BillDB.run(CLS, "updOneVerify", false, db -> update(db, verifynum, verify));
	}

	/**
	 * Binds fifteen placeholders plus the literal '1' for c_status. The dates and all three
	 * numeric fields pass through BillDB.val.
	 */
	private static boolean insert(DBManipulation1 db, String verifynum, WfverifyBean v) throws Exception {
		return db.execUpdate("insert into tbn_wfverify (c_verifynum, c_operatdate, c_operatorcod, c_manufactureordnum, c_plantcod, c_goonum, c_goonam,"
				+ " c_standard, c_unit, c_qty, c_measureupqty, c_measureuprate, c_provedate, c_proveman, c_remark, c_status)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, '1')", verifynum, BillDB.val(v.getOperatdate()), v.getOperatorcod(),
				v.getManufactureordnum(), v.getPlantcod(), v.getGoonum(), v.getGoonam(), v.getStandard(), v.getUnit(), BillDB.val(v.getQty()),
				BillDB.val(v.getMeasureupqty()), BillDB.val(v.getMeasureuprate()), BillDB.val(v.getProvedate()), v.getProveman(), v.getRemark());
	}

	private static boolean update(DBManipulation1 db, String verifynum, WfverifyBean v) throws Exception {
		// Every column except c_verifynum and c_status is overwritten from the bean, including
		// fields left unset.
		return db.execUpdate("update tbn_wfverify set c_operatdate = ?, c_operatorcod = ?, c_manufactureordnum = ?, c_plantcod = ?, c_goonum = ?,"
				+ " c_goonam = ?, c_standard = ?, c_unit = ?, c_qty = ?, c_measureupqty = ?, c_measureuprate = ?, c_provedate = ?, c_proveman = ?,"
				+ " c_remark = ? where c_verifynum = ?", BillDB.val(v.getOperatdate()), v.getOperatorcod(), v.getManufactureordnum(), v.getPlantcod(),
				v.getGoonum(), v.getGoonam(), v.getStandard(), v.getUnit(), BillDB.val(v.getQty()), BillDB.val(v.getMeasureupqty()),
				BillDB.val(v.getMeasureuprate()), BillDB.val(v.getProvedate()), v.getProveman(), v.getRemark(), verifynum);
	}

	/**
	 * Indexes follow COLS: 9 and 10 are the cast quantities, 15 is the status and 16 is the joined
	 * plant name.
	 */
	private static WfverifyBean toBean(ArrayList row) {
		WfverifyBean v = new WfverifyBean();
		v.setVerifynum(BillDB.str(row, 0));
		v.setOperatdate(BillDB.str(row, 1));
		v.setOperatorcod(BillDB.str(row, 2));
		v.setManufactureordnum(BillDB.str(row, 3));
		v.setPlantcod(BillDB.str(row, 4));
		v.setGoonum(BillDB.str(row, 5));
		v.setGoonam(BillDB.str(row, 6));
		v.setStandard(BillDB.str(row, 7));
		v.setUnit(BillDB.str(row, 8));
		v.setQty(BillDB.str(row, 9));
		v.setMeasureupqty(BillDB.str(row, 10));
		v.setMeasureuprate(BillDB.str(row, 11));
		v.setProvedate(BillDB.str(row, 12));
		v.setProveman(BillDB.str(row, 13));
		v.setRemark(BillDB.str(row, 14));
		v.setStatus(BillDB.str(row, 15));
		v.setPlantnam(BillDB.str(row, 16));
		return v;
	}
}

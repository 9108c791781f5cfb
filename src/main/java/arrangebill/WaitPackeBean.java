/*
 * Reads and writes packing records in tbn_wfpacking, keyed by packing number, with every database
 * call made through BillDB under this class's name and the method's name. Reads share one column
 * list joined to tbn_plant and turn each row into a WfpackingBean by position, while writes bind a
 * WfpackingBean's fields as parameters. A record enters with status '1'. Field updates never touch
 * the status, and only setPackeStatus changes it.
 */
package arrangebill;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.HashMap;

//产品待包装记录：tbn_wfpacking，状态 1待包装 2已包装
public class WaitPackeBean {
	private static final String CLS = "WaitPackeBean";

	/**
	 * Fifteen expressions, so the 15 passed to BillDB.rows and the indexes 0 to 14 in toBean must
	 * change together with this list. Dates come back as YYYY-MM-DD text. The left join keeps
	 * records whose plant code has no tbn_plant row, and those rows get a null plant name.
	 */
	private static final String COLS = "k.c_packingnum, dateformat(k.c_operatdate,'YYYY-MM-DD'), k.c_operatorcod, k.c_manufactureordnum, k.c_plantcod,"
			+ " k.c_goonum, k.c_goonam, k.c_standard, k.c_unit, k.c_qty, k.c_packingman, dateformat(k.c_packingdate,'YYYY-MM-DD'), k.c_remark,"
			+ " k.c_status, p.c_plantnam from tbn_wfpacking k left join tbn_plant p on p.c_plantcod = k.c_plantcod";

	public boolean addOnePacke(String packingnum, WfpackingBean packe) {
		return BillDB.run(CLS, "addOnePacke", false, db -> insert(db, packingnum, packe));
	}

	public boolean chkPaknumExistOrNot(String packingnum) {
		return BillDB.exists(CLS, "chkPaknumExistOrNot", "select 1 from tbn_wfpacking where c_packingnum = ?", packingnum);
	}

	public boolean delOnePacke(String packingnum) {
		return BillDB.delete(CLS, "delOnePacke", "tbn_wfpacking", "c_packingnum", packingnum);
	}

	//Record：WfpackingBean的列表，按包装单号
	public HashMap getAllPacke(String bdate, String edate, int pageCount, int pageIndex, String plantcod, String goonam, String status, String manufactureordnum) {
		StringBuilder sql = new StringBuilder("select " + COLS + " where 1 = 1");
		ArrayList values = new ArrayList();
		// Each condition goes to BillDB.and with its value and the shared values list, which is
		// later passed as the query's bind arguments in the order added. Both date bounds are
		// inclusive.
		BillDB.and(sql, values, "k.c_operatdate >= ?", bdate);
		BillDB.and(sql, values, "k.c_operatdate <= ?", edate);
		BillDB.and(sql, values, "k.c_plantcod = ?", plantcod);
		BillDB.and(sql, values, "k.c_goonam like ?", goonam);
		BillDB.and(sql, values, "k.c_status = ?", status);
		BillDB.and(sql, values, "k.c_manufactureordnum like ?", manufactureordnum);
		// Every matching row is fetched and converted before BillDB.record gets pageCount and
		// pageIndex. Sorting by packing number keeps the row order the same between calls.
		sql.append(" order by k.c_packingnum");
		ArrayList beans = new ArrayList();
		for (Object row : BillDB.rows(CLS, "getAllPacke", sql.toString(), 15, values.toArray())) {
			beans.add(toBean((ArrayList) row));
		}
		return BillDB.record(beans, pageCount, pageIndex);
	}

	public WfpackingBean getWaitPackeByVnm(String packingnum) {
		ArrayList rows = BillDB.rows(CLS, "getWaitPackeByVnm", "select " + COLS + " where k.c_packingnum = ?", 15, packingnum);
		// No row gives null; if several rows match, only the first is used.
		return rows.size() == 0 ? null : toBean((ArrayList) rows.get(0));
	}

	//包装完成：保存包装记录并改状态
	public boolean setPackeStatus(String packingnum, String status, WfpackingBean packe) {
		return BillDB.run(CLS, "setPackeStatus", true, db -> {
			// Both statements run on the same db handle, which BillDB.run supplies when called
			// with true. The field update leaves c_status alone, so the second statement sets it,
			// and that statement's result is returned.
			update(db, packingnum, packe);
			return db.execUpdate("update tbn_wfpacking set c_status = ? where c_packingnum = ?", status, packingnum);
		});
	}

	public boolean updOnePacke(String packingnum, WfpackingBean packe) {
		return BillDB.run(CLS, "updOnePacke", false, db -> update(db, packingnum, packe));
	}

	/**
	 * Package-private and static so that WaitVerifyBean.setVerifyStatus can write the packing
	 * record on its own db handle. It binds thirteen placeholders plus the literal '1' for
	 * c_status, and the dates and qty pass through BillDB.val.
	 */
	static boolean insert(DBManipulation1 db, String packingnum, WfpackingBean k) throws Exception {
		return db.execUpdate("insert into tbn_wfpacking (c_packingnum, c_operatdate, c_operatorcod, c_manufactureordnum, c_plantcod, c_goonum,"
				+ " c_goonam, c_standard, c_unit, c_qty, c_packingman, c_packingdate, c_remark, c_status) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, '1')",
				packingnum, BillDB.val(k.getOperatdate()), k.getOperatorcod(), k.getManufactureordnum(), k.getPlantcod(), k.getGoonum(),
				k.getGoonam(), k.getStandard(), k.getUnit(), BillDB.val(k.getQty()), k.getPackingman(), BillDB.val(k.getPackingdate()), k.getRemark());
	}

	/**
	 * Every column except c_packingnum and c_status is overwritten from the bean, including fields
	 * left unset.
	 */
	private static boolean update(DBManipulation1 db, String packingnum, WfpackingBean k) throws Exception {
		return db.execUpdate("update tbn_wfpacking set c_operatdate = ?, c_operatorcod = ?, c_manufactureordnum = ?, c_plantcod = ?, c_goonum = ?,"
				+ " c_goonam = ?, c_standard = ?, c_unit = ?, c_qty = ?, c_packingman = ?, c_packingdate = ?, c_remark = ? where c_packingnum = ?",
				BillDB.val(k.getOperatdate()), k.getOperatorcod(), k.getManufactureordnum(), k.getPlantcod(), k.getGoonum(), k.getGoonam(),
				k.getStandard(), k.getUnit(), BillDB.val(k.getQty()), k.getPackingman(), BillDB.val(k.getPackingdate()), k.getRemark(), packingnum);
	}

	/**
	 * Indexes follow COLS: 0 is c_packingnum, 13 is c_status and 14 is the joined plant name.
	 */
	private static WfpackingBean toBean(ArrayList row) {
		WfpackingBean k = new WfpackingBean();
		k.setPackingnum(BillDB.str(row, 0));
		k.setOperatdate(BillDB.str(row, 1));
		k.setOperatorcod(BillDB.str(row, 2));
		k.setManufactureordnum(BillDB.str(row, 3));
		k.setPlantcod(BillDB.str(row, 4));
		k.setGoonum(BillDB.str(row, 5));
		k.setGoonam(BillDB.str(row, 6));
		k.setStandard(BillDB.str(row, 7));
		k.setUnit(BillDB.str(row, 8));
		k.setQty(BillDB.str(row, 9));
		k.setPackingman(BillDB.str(row, 10));
		k.setPackingdate(BillDB.str(row, 11));
		k.setRemark(BillDB.str(row, 12));
		k.setStatus(BillDB.str(row, 13));
		k.setPlantnam(BillDB.str(row, 14));
		return k;
	}
}

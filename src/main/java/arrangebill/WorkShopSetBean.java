/*
 * Reads and writes workshop records in tbn_plant, keyed by c_plantcod, through BillDB, and maps
 * each row onto a WorkshopBean by column position.
 */
package arrangebill;

import java.util.ArrayList;
import java.util.Vector;

//车间(分厂)档案：tbn_plant
public class WorkShopSetBean {
	private static final String CLS = "WorkShopSetBean";

	/**
	 * Seven columns, in the order toBean reads them. The insert reuses this list, so its bound
	 * values follow the same order, with 'Y' as the seventh value for c_mrk.
	 */
	private static final String COLS = "c_plantcod, c_plantnam, c_plantdir, c_phn, c_loc, c_remark, c_mrk";

	public boolean addOneWorkshop(WorkshopBean worksp) {
		return BillDB.run(CLS, "addOneWorkshop", false, db -> db.execUpdate("insert into tbn_plant (" + COLS + ") values (?, ?, ?, ?, ?, ?, 'Y')",
				worksp.getPlantcod(), worksp.getPlantnam(), worksp.getPlantdir(), worksp.getPhn(), worksp.getLoc(), worksp.getRemark()));
	}

	//type为列名c_plantcod或c_plantnam：该列等于value的车间存在否
	public boolean chkWorkshopInfo(String value, String type) {
		// Only these two column names ever reach the SQL text. Any other type returns false
		// without a query, and a null type throws NullPointerException.
		if (!type.equals("c_plantcod") && !type.equals("c_plantnam")) {
			return false;
		}
		return BillDB.exists(CLS, "chkWorkshopInfo", "select 1 from tbn_plant where " + type + " = ?", value);
	}

	public boolean delWorkshop(String plantcod) {
		return BillDB.delete(CLS, "delWorkshop", "tbn_plant", "c_plantcod", plantcod);
	}

	public Vector getAllWorkshop() {
		Vector vct = new Vector();
		// Rows are ordered by plant code. With no rows the loop adds nothing and an empty Vector
		// is returned.
		for (Object row : BillDB.rows(CLS, "getAllWorkshop", "select " + COLS + " from tbn_plant order by c_plantcod", 7)) {
			vct.add(toBean((ArrayList) row));
		}
		return vct;
	}

	public WorkshopBean getOneWorkshop(String plantcod) {
		ArrayList rows = BillDB.rows(CLS, "getOneWorkshop", "select " + COLS + " from tbn_plant where c_plantcod = ?", 7, plantcod);
		// No matching code gives null; only the first row is used.
		return rows.size() == 0 ? null : toBean((ArrayList) rows.get(0));
	}

	public boolean updOneWorkshop(WorkshopBean worksp) {
		// c_plantcod is the key and c_mrk is left unchanged, so only the five other columns
		// change.
		return BillDB.run(CLS, "updOneWorkshop", false, db -> db.execUpdate(
				"update tbn_plant set c_plantnam = ?, c_plantdir = ?, c_phn = ?, c_loc = ?, c_remark = ? where c_plantcod = ?",
				worksp.getPlantnam(), worksp.getPlantdir(), worksp.getPhn(), worksp.getLoc(), worksp.getRemark(), worksp.getPlantcod()));
	}

	private static WorkshopBean toBean(ArrayList row) {
		WorkshopBean worksp = new WorkshopBean();
		worksp.setPlantcod(BillDB.str(row, 0));
		worksp.setPlantnam(BillDB.str(row, 1));
		worksp.setPlantdir(BillDB.str(row, 2));
		worksp.setPhn(BillDB.str(row, 3));
		worksp.setLoc(BillDB.str(row, 4));
		worksp.setRemark(BillDB.str(row, 5));
		worksp.setMrk(BillDB.str(row, 6));
		return worksp;
	}
}

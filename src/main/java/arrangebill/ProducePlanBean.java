/*
 * Reads and writes production order bills kept as one tbn_manuordh header row and tbn_manuordd
 * detail rows, joined on c_manufactureordnum. Every database call goes through BillDB. List
 * methods build SQL with BillDB.and and pass the rows to BillDB.record. Single-bill readers map
 * one header row into a ProducePlanhBean, or each detail row into a ProducePlandBean. Both save
 * methods run inside BillDB.run and share insertDetail, which writes every line again from the
 * Vector it is given. The produced quantity in the gap and search lists comes from DONEQTY.
 */
package arrangebill;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

//生产指令单：tbn_manuordh/tbn_manuordd，状态 0作废 1录入 2确认；c_ex1为生产单位(车间)
public class ProducePlanBean {
	/**
	 * Passed as the first argument to every BillDB call, together with the name of the calling
	 * method.
	 */
	private static final String CLS = "ProducePlanBean";

	//已生产数量：该指令该货品送检的数量
	static final String DONEQTY = "isnull((select sum(v.c_qty) from tbn_wfverify v where v.c_manufactureordnum = d.c_manufactureordnum"
			+ " and v.c_goonum = d.c_goonum),0)";

	//Record的行：0单号 1日期 2货品编码 3货品名称 4规格 5单位 6客户代码 7数量 8已计划数量 9已生产数量 10未完成数量(>0的才列出)
	public HashMap GapSearchProducePlan(String manufactureordnum, String ex1, String bdate, String edate, String usrid, String goonam) {
		// Lists only lines still owing: a line of 100 with 60 verified has 40 left and is listed,
		// while one with 100 verified has 0 and is dropped. Voided headers (status '0') are
		// excluded. DONEQTY is spliced in three times: as a column, inside the remainder column
		// and in the where filter.
		StringBuilder sql = new StringBuilder("select h.c_manufactureordnum, dateformat(h.c_orddate,'YYYY-MM-DD'), d.c_goonum, d.c_goonam,"
				+ " d.c_standard, d.c_unit, c.c_gesnum, d.c_qty, isnull(d.c_slplanqty,0), " + DONEQTY + ", d.c_qty - " + DONEQTY + " from tbn_manuordh h"
				+ " join tbn_manuordd d on d.c_manufactureordnum = h.c_manufactureordnum left join tbt_salecontracth c on c.c_contractnum = h.c_contractnum"
				+ " where h.c_status <> '0' and d.c_qty - " + DONEQTY + " > 0");
		ArrayList values = new ArrayList();
		// sql and values go together into each BillDB.and call and then together into BillDB.rows,
		// so the placeholders and bound values must keep the same order.
		BillDB.and(sql, values, "h.c_manufactureordnum like ?", manufactureordnum);
		BillDB.and(sql, values, "h.c_ex1 = ?", ex1);
		BillDB.and(sql, values, "h.c_orddate >= ?", bdate);
		BillDB.and(sql, values, "h.c_orddate <= ?", edate);
		BillDB.and(sql, values, "d.c_goonam like ?", goonam);
		// Sorting by bill number and then c_lineno keeps each bill's lines together, in the order
		// insertDetail numbered them.
		sql.append(" order by h.c_manufactureordnum, d.c_lineno");
		// 11 matches the number of selected columns; BillDB.record gets 0 and 1 here rather than
		// paging values from the caller.
		return BillDB.record(BillDB.rows(CLS, "GapSearchProducePlan", sql.toString(), 11, values.toArray()), 0, 1);
	}

	//单号为空时不保存
	public boolean addOneProducePlan(String manufactureordnum, String manufactureplannum, ProducePlanhBean produceh, Vector vct) {
		// The header insert and the detail inserts run in one callback, and insertDetail's result
		// becomes this method's result.
		return BillDB.run(CLS, "addOneProducePlan", true, db -> {
			// If BillDB.val gives null for the number, the method returns false before any row is
			// written.
			if (BillDB.val(manufactureordnum) == null) {
				return false;
			}
			// A new bill always starts with status '1'. The plan number argument is stored unless
			// BillDB.val gives null for it. Example: argument "P01" is stored even if the bean
			// holds "P02"; an argument that yields null stores "P02".
			db.execUpdate("insert into tbn_manuordh (c_manufactureordnum, c_orddate, c_contractnum, c_operator, c_ex1, c_ex2, c_remark, c_iomark,"
					+ " c_manuplannum, c_billtype, c_status) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, '1')", manufactureordnum,
					BillDB.val(produceh.getOrddate()), produceh.getContractnum(), produceh.getOperator(), produceh.getEx1(), produceh.getEx2(),
					produceh.getRemark(), produceh.getIomark(), BillDB.val(manufactureplannum) == null ? produceh.getManuplannum() : manufactureplannum,
					produceh.getBilltype());
			return insertDetail(db, manufactureordnum, vct);
		});
	}

	/**
	 * True when a header with exactly this number exists; detail rows are not checked.
	 */
	public boolean chkManumExistOrNot(String manufactureordnum) {
		return BillDB.exists(CLS, "chkManumExistOrNot", "select 1 from tbn_manuordh where c_manufactureordnum = ?", manufactureordnum);
	}

	//Record的行：0单号 1日期 2合同号 3状态 4经办人 5生产单位代码 6附注 7备注 8内外销 9生产单位名称 10生产计划单号 11单据类型
	public HashMap getAllProducePlanh(String bdate, String edate, int pageCount, int pageIndex, String ex1, String manufactureordnum,
			String status, String helpmark, String iomark, String usrid, String strwhere) {
		// The left join keeps bills whose c_ex1 has no tbn_plant row; for those, column 9 comes
		// back null.
		StringBuilder sql = new StringBuilder("select h.c_manufactureordnum, dateformat(h.c_orddate,'YYYY-MM-DD'), h.c_contractnum, h.c_status,"
				+ " h.c_operator, h.c_ex1, h.c_ex2, h.c_remark, h.c_iomark, p.c_plantnam, h.c_manuplannum, h.c_billtype from tbn_manuordh h"
				+ " left join tbn_plant p on p.c_plantcod = h.c_ex1 where 1 = 1");
		ArrayList values = new ArrayList();
		BillDB.and(sql, values, "h.c_orddate >= ?", bdate);
		BillDB.and(sql, values, "h.c_orddate <= ?", edate);
		BillDB.and(sql, values, "h.c_ex1 = ?", ex1);
		BillDB.and(sql, values, "h.c_manufactureordnum like ?", manufactureordnum);
		BillDB.and(sql, values, "h.c_status = ?", status);
		BillDB.and(sql, values, "h.c_iomark = ?", iomark);
		// This condition holds two placeholders for the single helpmark value, so it can match
		// either the number or the remark.
		BillDB.and(sql, values, "(h.c_manufactureordnum like ? or h.c_remark like ?)", helpmark);
		sql.append(" order by h.c_manufactureordnum");
		// 12 is the selected column count; pageCount and pageIndex go straight to BillDB.record.
		return BillDB.record(BillDB.rows(CLS, "getAllProducePlanh", sql.toString(), 12, values.toArray()), pageCount, pageIndex);
	}

	public ProducePlanhBean getOneProducePlanh(String manufactureordnum) {
		// Columns 0 to 9 are read back by position below, so any change to this select list needs
		// matching setter changes.
		ArrayList rows = BillDB.rows(CLS, "getOneProducePlanh", "select c_manufactureordnum, dateformat(c_orddate,'YYYY-MM-DD'), c_contractnum,"
				+ " c_operator, c_ex1, c_ex2, c_remark, c_iomark, c_manuplannum, c_billtype from tbn_manuordh where c_manufactureordnum = ?", 10,
				manufactureordnum);
		// Returns null when no header has this number; otherwise only the first row is read.
		if (rows.size() == 0) {
			return null;
		}
		ArrayList row = (ArrayList) rows.get(0);
		ProducePlanhBean h = new ProducePlanhBean();
		h.setManufactureordnum(BillDB.str(row, 0));
		h.setOrddate(BillDB.str(row, 1));
		h.setContractnum(BillDB.str(row, 2));
		h.setOperator(BillDB.str(row, 3));
		h.setEx1(BillDB.str(row, 4));
		h.setEx2(BillDB.str(row, 5));
		h.setRemark(BillDB.str(row, 6));
		h.setIomark(BillDB.str(row, 7));
		h.setManuplannum(BillDB.str(row, 8));
		h.setBilltype(BillDB.str(row, 9));
		return h;
	}

	public Vector getProducePlandByManum(String manufactureordnum) {
		// Null quantities come back as 0 through isnull, while dates and text may stay null. Rows
		// are ordered by c_lineno, the order insertDetail wrote them in, so saving this Vector
		// back through updOneProducePlan keeps the line order.
		ArrayList rows = BillDB.rows(CLS, "getProducePlandByManum", "select c_goonum, c_goonam, c_standard, c_unit,"
				+ " dateformat(c_constdateb,'YYYY-MM-DD'), dateformat(c_constdate,'YYYY-MM-DD'), isnull(c_slplanqty,0), isnull(c_stockqty,0),"
				+ " isnull(c_qty,0), c_remark, c_seqno from tbn_manuordd where c_manufactureordnum = ? order by c_lineno", 11, manufactureordnum);
		Vector vct = new Vector();
		for (Object o : rows) {
			ArrayList row = (ArrayList) o;
			ProducePlandBean d = new ProducePlandBean();
			d.setGoonum(BillDB.str(row, 0));
			d.setGoonam(BillDB.str(row, 1));
			d.setStandard(BillDB.str(row, 2));
			d.setUnit(BillDB.str(row, 3));
			d.setConstdateb(BillDB.str(row, 4));
			d.setConstdate(BillDB.str(row, 5));
			d.setSlplanqty(BillDB.str(row, 6));
			d.setStockqty(BillDB.str(row, 7));
			d.setQty(BillDB.str(row, 8));
			d.setRemark(BillDB.str(row, 9));
			d.setSeqno(BillDB.str(row, 10));
			vct.add(d);
		}
		return vct;
	}

	public String recoverOneProducePlan(String manufactureordnum) {
		return BillDB.recover(CLS, "recoverOneProducePlan", "tbn_manuordh", "c_manufactureordnum", manufactureordnum);
	}

	//Record的行(每条明细)：0单号 1经办人 2附注 3客户代码 4日期 5交货日期 6状态 7规格 8单位 9生产单位 10合同号 11备注 12货品编码
	//13货品名称 14数量 15计划数量 16已生产数量 17欠数
	public HashMap searchAllProducePlan(String manufactureordnum, String bdate, String edate, String operator, String plantcod,
			String contractnum, String goods, int pageCount, int pageIndex, String usrid) {
		// Unlike GapSearchProducePlan, no status or remainder filter applies here, so voided and
		// fully produced lines are listed too. Each row has 18 columns.
		StringBuilder sql = new StringBuilder("select h.c_manufactureordnum, h.c_operator, h.c_ex2, c.c_gesnum, dateformat(h.c_orddate,'YYYY-MM-DD'),"
				+ " dateformat(d.c_constdate,'YYYY-MM-DD'), h.c_status, d.c_standard, d.c_unit, p.c_plantnam, h.c_contractnum, h.c_remark, d.c_goonum,"
				+ " d.c_goonam, d.c_qty, isnull(d.c_slplanqty,0), " + DONEQTY + ", d.c_qty - " + DONEQTY + " from tbn_manuordh h"
				+ " join tbn_manuordd d on d.c_manufactureordnum = h.c_manufactureordnum left join tbn_plant p on p.c_plantcod = h.c_ex1"
				+ " left join tbt_salecontracth c on c.c_contractnum = h.c_contractnum where 1 = 1");
		ArrayList values = new ArrayList();
		BillDB.and(sql, values, "h.c_manufactureordnum like ?", manufactureordnum);
		BillDB.and(sql, values, "h.c_orddate >= ?", bdate);
		BillDB.and(sql, values, "h.c_orddate <= ?", edate);
		BillDB.and(sql, values, "h.c_operator = ?", operator);
		BillDB.and(sql, values, "h.c_ex1 = ?", plantcod);
		BillDB.and(sql, values, "h.c_contractnum like ?", contractnum);
		BillDB.and(sql, values, "(d.c_goonum like ? or d.c_goonam like ?)", goods);
		sql.append(" order by h.c_manufactureordnum, d.c_lineno");
		return BillDB.record(BillDB.rows(CLS, "searchAllProducePlan", sql.toString(), 18, values.toArray()), pageCount, pageIndex);
	}

	public boolean setProducePlanStatus(String manufactureordnum, String status) {
		return BillDB.setStatus(CLS, "setProducePlanStatus", "tbn_manuordh", "c_manufactureordnum", manufactureordnum, status);
	}

	public boolean updOneProducePlan(String manufactureordnum, String manufactureplannum, String status, ProducePlanhBean produceh, Vector vct) {
		return BillDB.run(CLS, "updOneProducePlan", true, db -> {
			// isnull(?, c_status) keeps the stored status when BillDB.val(status) is null, so a
			// call with no status edits the bill without changing its state. The plan number
			// follows the same rule as in addOneProducePlan.
			db.execUpdate("update tbn_manuordh set c_orddate = ?, c_contractnum = ?, c_operator = ?, c_ex1 = ?, c_ex2 = ?, c_remark = ?,"
					+ " c_iomark = ?, c_manuplannum = ?, c_billtype = ?, c_status = isnull(?, c_status) where c_manufactureordnum = ?",
					BillDB.val(produceh.getOrddate()), produceh.getContractnum(), produceh.getOperator(), produceh.getEx1(), produceh.getEx2(),
					produceh.getRemark(), produceh.getIomark(), BillDB.val(manufactureplannum) == null ? produceh.getManuplannum() : manufactureplannum,
					produceh.getBilltype(), BillDB.val(status), manufactureordnum);
			// The delete must run before insertDetail: lines are renumbered from 1, and without
			// the delete the old rows would stay alongside the new ones. A null vct leaves the
			// bill with no lines.
			db.execUpdate("delete from tbn_manuordd where c_manufactureordnum = ?", manufactureordnum);
			return insertDetail(db, manufactureordnum, vct);
		});
	}

	//c_seqno为来源生产计划明细的序号，c_lineno为本单行号
	private static boolean insertDetail(DBManipulation1 db, String manufactureordnum, Vector vct) throws Exception {
		for (int i = 0; vct != null && i < vct.size(); i++) {
			ProducePlandBean d = (ProducePlandBean) vct.get(i);
			db.execUpdate("insert into tbn_manuordd (c_manufactureordnum, c_lineno, c_seqno, c_goonum, c_goonam, c_standard, c_unit, c_constdateb,"
					+ " c_constdate, c_slplanqty, c_stockqty, c_qty, c_remark) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", manufactureordnum, i + 1,
					BillDB.val(d.getSeqno()), d.getGoonum(), d.getGoonam(), d.getStandard(), d.getUnit(), BillDB.val(d.getConstdateb()),
					BillDB.val(d.getConstdate()), BillDB.val(d.getSlplanqty()), BillDB.val(d.getStockqty()), BillDB.val(d.getQty()), d.getRemark());
		}
		return true;
	}
}

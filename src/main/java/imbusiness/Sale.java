/*
 * Builds, saves and lists pick-up orders drawn against import contracts, and renders each one as
 * XML with a header form and a single goods grid that carries picture columns. A new order starts
 * blank or is seeded from a contract: its header takes the FROM_CONTRACT fields, and its lines are
 * the contract lines that LEFT still shows quantity for. save inserts or updates the header and
 * then writes the goods rows. Header values reach their columns only by position between HEAD and
 * values(). Status becomes 1 on insert, 2 through setStatus and 0 through doCancel. chkDnum
 * reports goods lines that later documents already draw on, and isExistBySysSQL checks the
 * contract.
 */
package imbusiness;

import common.db.DBManipulation1;

import intodepot.IntodepotPro;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import manufacture.ManufacturehBean;

/**
 * Pick-up orders of imported goods: tbt_imsaleh and their goods tbt_imsaled, each on an import contract line (conseqno).
 * Status: 1 new, 2 confirmed, 0 cancelled.
 */
public class Sale {

	/**
	 * 36 names, and values() supplies one getter per name at the same index. For example, preview
	 * comes from getPicturemark64, source from getPicturemark, cImkpreview and cImksource from the
	 * side-mark getters, and clsnum from getEx15. Index 2 (operator) and index 7 (billdate) are
	 * also set by position in the form builders.
	 */
	static final String[] HEAD = { "manunum", "contractnum", "operator", "followman", "splnum", "splnam", "compnum", "billdate", "leavedate",
			"shipdate", "deladd", "ex8", "ex6", "ex9", "ex12", "ex14", "amt", "cursys", "exrate", "rmbamt", "ex10", "ex13", "mark", "ex3", "ex7",
			"ex4", "packing", "remark", "fileName", "exenum", "overrate", "preview", "source", "cImkpreview", "cImksource", "clsnum" };
	//表单另有状态及修改说明、是否发消息(修改时填写)
	static final String[] FORM = BillSql.concat(HEAD, new String[] { "status", "modremark", "ismsg" });
	static final String[] GOODS = { "conseqno", "goonum", "goonam", "goospec", "unit", "qty", "price", "amt", "remark" };
	/**
	 * Extra grid columns placed after GOODS; both the load query and contractGoods select them
	 * from c_pic and c_pic_path.
	 */
	static final String[] PIC = { "pic", "pic_path" };
	/**
	 * Columns for the list view, with c_manunum selected ahead of them as the row key.
	 */
	static final String[] LIST = { "manunum", "contractnum", "splnum", "splnam", "billdate", "amt", "operator", "status" };
	/**
	 * manunum and billdate are not in this list, so they are set after the copy in
	 * getOneManufactureBySale.
	 */
	static final String[] FROM_CONTRACT = { "contractnum", "splnum", "splnam", "compnum", "shipdate", "cursys", "exrate", "followman", "clsnum" };
	//合同明细d尚未提货的数量
	static final String LEFT = BillSql.left("tbt_imsaled", "tbt_imsaleh", "manunum", "l.c_contractnum = d.c_contractnum", "conseqno");

	/**
	 * Getter names differ from the column names (getStramt for amt, getEx15 for clsnum,
	 * getPicturemark for source), so the index is the only link between a getter and its column.
	 */
	private static Object[] values(ManufacturehBean b) {
		return new Object[] { b.getManuNum(), b.getContractNum(), b.getOperator(), b.getFollowman(), b.getSplnum(), b.getSplnam(),
				b.getCompnum(), b.getBilldate(), b.getLeavedate(), b.getShipdate(), b.getDeladd(), b.getEx8(), b.getEx6(), b.getStrex9(),
				b.getStrex12(), b.getStrex14(), b.getStramt(), b.getStrcursys(), b.getStrexrate(), b.getStrrmbamt(), b.getStrex10(),
				b.getStrex13(), b.getMark(), b.getEx3(), b.getEx7(), b.getEx4(), b.getPacking(), b.getRemark(), b.getFilename(),
				b.getStrexenum(), b.getStroverrate(), b.getPicturemark64(), b.getPicturemark(), b.getPicturesidemark64(),
				b.getPicturesidemark(), b.getEx15() };
	}

	private static StringBuffer formXML(ArrayList head, ArrayList goods) {
		// Pads the head to FORM's 39 entries. A new head of 36 gets blank status, modremark and
		// ismsg, while a loaded head of 37, which already has status, gets only the last two.
		while (head.size() < FORM.length)
			head.add("");
		StringBuffer xml = new StringBuffer("<root>");
		BillSql.form(xml, "base-form", FORM, head);
		// PIC is passed as the second column list so that pic and pic_path appear in every grid
		// row.
		BillSql.grid(xml, "grid1", goods, 1, GOODS, PIC);
		return xml.append("</root>");
	}

	//合同中尚未提货(不计单据manunum)的产品行：行id与合同行号同
	private static ArrayList contractGoods(DBManipulation1 dbManipulation, String contractnum, String manunum) throws Exception {
		// Same pattern as the invoice query: c_seqno twice (row key and conseqno), LEFT as qty,
		// LEFT times c_price as amt (70 left at price 2.5 gives 175), and LEFT > 0 in the where
		// clause. c_pic and c_pic_path are added last to line up with PIC.
		String strSql = "select d.c_seqno, d.c_seqno, d.c_goonum, d.c_goonam, d.c_goospec, d.c_unit, " + LEFT + ", d.c_price, " + LEFT
				+ " * d.c_price, d.c_remark, d.c_pic, d.c_pic_path from tbt_importd d where d.c_contractnum = ? and " + LEFT
				+ " > 0 order by d.c_lineno";
		// Parameters in placeholder order: manunum, manunum, contractnum, manunum, the three
		// manunum values feeding the three LEFT occurrences.
		return BillSql.rows(dbManipulation, BillSql.concat(new String[] { "seqno" }, GOODS, PIC), strSql, manunum, manunum, contractnum, manunum);
	}

	public void doSaveByCustom(String tenantID, String modNum, String billtype, ManufacturehBean manufacturehBean, Vector goods) {
		save(manufacturehBean, goods, billtype);
	}

	public void doUpdByCustom(String tenantID, String modNum, ManufacturehBean manufacturehBean, Vector goods) {
		save(manufacturehBean, goods, null);
	}

	//billtype为null时修改
	private void save(ManufacturehBean manufacturehBean, Vector goods, String billtype) {
		String manunum = manufacturehBean.getManuNum();
		// billtype both selects insert and is stored as a header column, so a null billtype passed
		// to doSaveByCustom would cause an update instead.
		BillSql.run("Sale", billtype != null ? "doSaveByCustom" : "doUpdByCustom", null, true, "", db -> {
			// An insert appends billtype and status 1 after HEAD; an update writes HEAD alone, so
			// the stored billtype and status remain.
			if (billtype != null)
				BillSql.insert(db, "tbt_imsaleh", BillSql.concat(HEAD, new String[] { "billtype", "status" }),
						BillSql.plus(values(manufacturehBean), billtype, "1"));
			else
				BillSql.update(db, "tbt_imsaleh", HEAD, values(manufacturehBean), "manunum", manunum);
			// Passes pic, pic_path and contractnum as the extra column list, where Invoice passes
			// NONE.
			BillSql.saveRows(db, "tbt_imsaled", "manunum", manunum, GOODS, new String[] { "pic", "pic_path", "contractnum" }, goods);
			return null;
		});
	}

	//新提货单：单据日期为今天，经办人为当前用户
	public StringBuffer getOneManufactureForT0115(String tenantID, String modNum, String usr_id, String stfcod, String usrnam) {
		// 36 blanks, one per HEAD entry; formXML then adds the three trailing form fields.
		ArrayList head = new ArrayList(java.util.Collections.nCopies(HEAD.length, ""));
		// Index 2 is operator, set to the user's name; index 7 is billdate, set to today as
		// yyyy-MM-dd.
		head.set(2, usrnam);
		head.set(7, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		return formXML(head, new ArrayList());
	}

	public StringBuffer getOneManufactureUpdForT0115(String tenantID, String modNum, String manunum, String usr_id, String usrnam) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			// c_status follows the HEAD columns, filling the first of FORM's extra slots.
			strSql = "select " + BillSql.cols(HEAD) + ",c_status from tbt_imsaleh where c_manunum = ?";
			ArrayList head = BillSql.rows(dbManipulation, BillSql.concat(HEAD, new String[] { "status" }), strSql, manunum);
			// A missing order yields an empty root; null is returned only on an exception.
			if (head.size() == 0)
				return new StringBuffer("<root></root>");
			// c_seqno is the row key, followed by GOODS and then PIC, with lines in c_lineno
			// order.
			strSql = "select c_seqno," + BillSql.cols(BillSql.concat(GOODS, PIC)) + " from tbt_imsaled where c_manunum = ? order by c_lineno";
			return formXML((ArrayList) head.get(0), BillSql.rows(dbManipulation, BillSql.concat(new String[] { "seqno" }, GOODS, PIC), strSql, manunum));
		} catch (Exception e) {
			BillSql.fail("Sale", "getOneManufactureUpdForT0115", strSql, e);
			return null;
		} finally {
			// Also runs when the constructor threw; the NullPointerException on the null reference
			// is absorbed by the empty catch.
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//由合同生成提货单：FROM_CONTRACT各字段取自合同，产品为所选(seqnos、goonums为空时全部)各行尚未提货的数量，金额=数量*单价
	public StringBuffer getOneManufactureBySale(String tenantID, String modNum, String contractnum, String usr_id, String splnum,
			String seqnos, String songooflgs, String goonums, String manunum) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			strSql = "select " + BillSql.cols(Import.BASE) + " from tbt_importh where c_contractnum = ?";
			ArrayList con = BillSql.rows(dbManipulation, Import.BASE, strSql, contractnum);
			if (con.size() == 0)
				return new StringBuffer("<root></root>");
			// The list size here is HEAD.length, with no status slot; formXML pads the rest.
			ArrayList head = BillSql.copy(HEAD, HEAD.length, FROM_CONTRACT, Import.BASE, (ArrayList) con.get(0));
			head.set(0, manunum);
			head.set(7, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			ArrayList rows = contractGoods(dbManipulation, contractnum, manunum);
			ArrayList goods = new ArrayList();
			for (int i = 0; i < rows.size(); i++) {
				ArrayList row = (ArrayList) rows.get(i);
				// In each row, index 0 is seqno (the contract line) and index 2 is goonum. A row
				// is kept only when both BillSql.chosen checks pass, so seqnos and goonums narrow
				// the list together.
				if (BillSql.chosen(seqnos, (String) row.get(0)) && BillSql.chosen(goonums, (String) row.get(2)))
					goods.add(row);
			}
			return formXML(head, goods);
		} catch (Exception e) {
			BillSql.fail("Sale", "getOneManufactureBySale", strSql, e);
			return null;
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//合同中尚可提货的产品(不计单据billnum)
	public StringBuffer selectProductForXML(String contractnum, String billnum, String modNum, String tenantID) {
		// Goes through BillSql.run, which supplies the db connection and handles failures, unlike
		// the neighbouring readers that open their own.
		return BillSql.run("Sale", "selectProductForXML", tenantID, false, "", db -> {
			StringBuffer xml = new StringBuffer("<root>");
			BillSql.grid(xml, "grid1", contractGoods(db, contractnum, billnum), 1, GOODS, PIC);
			return xml.append("</root>");
		});
	}

	//已审批合同中尚未提完货的产品行
	public StringBuffer getListManuContractForXML(String tenantID, String usr_id, String stfcod, String modNum, int pageCount, int pageIndex,
			String colid, String sort) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			// Same query as Invoice.getListToContract but using Sale's LEFT, so it measures
			// quantity left to pick up rather than quantity left to invoice.
			return BillSql.leftList(dbManipulation, "d.c_contractnum", "h.c_splnam",
					"tbt_importd d join tbt_importh h on h.c_contractnum = d.c_contractnum where h.c_status = '3'", LEFT, "", colid, sort,
					pageCount, pageIndex);
		} catch (Exception e) {
			BillSql.fail("Sale", "getListManuContractForXML", "", e);
			return null;
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	public StringBuffer getListManuForXML(String tenantID, String usr_id, String usrnam, String opernum, String mod_id, String bdate,
			String edate, String splnam, String splnum, String helpmark, String stat, String contractnum, int pageCount, int pageIndex,
			String colid, String strorder) {
		// "1 = 1" lets each optional filter be appended as an "and" clause, and params receives
		// the values in clause order; the helpmark clause holds three placeholders for one value.
		StringBuilder strSql = new StringBuilder("select c_manunum," + BillSql.cols(LIST) + " from tbt_imsaleh where 1 = 1");
		ArrayList params = new ArrayList();
		BillSql.and(strSql, params, bdate, "cast(c_billdate as date) >= ?");
		BillSql.and(strSql, params, edate, "cast(c_billdate as date) <= ?");
		BillSql.and(strSql, params, splnam, "c_splnam like ?");
		BillSql.and(strSql, params, splnum, "c_splnum like ?");
		BillSql.and(strSql, params, helpmark, "(c_manunum like ? or c_contractnum like ? or c_splnam like ?)");
		BillSql.and(strSql, params, stat, "c_status = ?");
		BillSql.and(strSql, params, contractnum, "c_contractnum like ?");
		return BillSql.list("Sale", "getListManuForXML", tenantID, "manunum", LIST, strSql, params, colid, strorder, pageCount, pageIndex);
	}

	//已有(未作废的)发货通知或入库的产品行的产品编号
	public Vector chkDnum(String tenantID, String manunum) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			// A line qualifies when either DeliveryBean.LEFT or IntodepotPro.LEFT is below its
			// qty; distinct collapses a goonum that appears on several lines.
			strSql = "select distinct d.c_goonum from tbt_imsaled d where d.c_manunum = ? and (" + DeliveryBean.LEFT + " < d.c_qty or "
					+ IntodepotPro.LEFT + " < d.c_qty)";
			ArrayList rows = dbManipulation.execSQL(strSql, 1, manunum, "", "");
			Vector goonums = new Vector();
			for (int i = 0; i < rows.size(); i++)
				goonums.add(((ArrayList) rows.get(i)).get(0));
			// An empty Vector means no line qualifies, while null means the query failed.
			return goonums;
		} catch (Exception e) {
			BillSql.fail("Sale", "chkDnum", strSql, e);
			return null;
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//合同存在且未作废时为Y
	public String isExistBySysSQL(String tenantID, String sqlID, String contractnum) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			// isnull treats a null status as not cancelled, so only status '0' is excluded; sqlID
			// is not used.
			return dbManipulation.execSQL("select 1 from tbt_importh where c_contractnum = ? and isnull(c_status,'') <> '0'", 1, contractnum)
					.size() > 0 ? "Y" : "N";
		} catch (Exception e) {
			BillSql.fail("Sale", "isExistBySysSQL", "", e);
			return null;
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//单号为空或已存在时为Y
	public String isExistManunum(String manunum) {
		return BillSql.run("Sale", "isExistManunum", null, false, "", db -> BillSql.exists(db, "tbt_imsaleh", "manunum", manunum));
	}

	public void delManu(String manunum) {
		// Tables are passed goods first, then the header.
		BillSql.delete("Sale", "delManu", "manunum", manunum, "tbt_imsaled", "tbt_imsaleh");
	}

	public void doCancel(String tenantID, String manunum, String modNum) {
		setStatus(tenantID, manunum, "0");
	}

	//保存确认
	public void setStatus(String tenantID, String manunum) {
		// The three-argument overload is private, so outside callers can only set 2 here or 0
		// through doCancel.
		setStatus(tenantID, manunum, "2");
	}

	private void setStatus(String tenantID, String manunum, String status) {
		BillSql.status("Sale", "setStatus", tenantID, "tbt_imsaleh", "manunum", manunum, status);
	}
}

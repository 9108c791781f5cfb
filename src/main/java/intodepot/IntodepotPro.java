/*
 * Reads and writes goods receipts for one tenant. save inserts or updates a header row and its
 * lines in a single commit, while the query methods return XML forms and grids, or a paged map,
 * for the receipt screens. Every public method opens its own DBManipulation1, sends any exception
 * to fail, and disconnects in finally. HEAD, FORM and LINES are shared by the SQL built through
 * BillSql and by the XML output, so their order sets both the column order and the field order.
 */
package intodepot;

import common.db.DBManipulation1;
import common.log.Logger;

import imbusiness.BillSql;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * Warehouse receipts of the goods of confirmed pick-up orders (imbusiness.Sale): tbt_intodepoth and tbt_intodepotd,
 * each line on a pick-up order line (manunum, saleseq). Numbers are numeric. Status: 1 new, 0 cancelled.
 */
public class IntodepotPro {

	/**
	 * Shared by all instances; fail is its only user.
	 */
	static Logger log = new Logger();

	/**
	 * The order must match values(), index by index. Edits write only these columns, so an update
	 * never changes c_status.
	 */
	static final String[] HEAD = { "intodepotnum", "intodepotno", "intodepotdate", "operator", "splnum", "remark" };
	/**
	 * The form adds status after HEAD; a new receipt gets "1" in that last position.
	 */
	static final String[] FORM = BillSql.concat(HEAD, new String[] { "status" });
	//表格前两列为选择框与行号
	static final String[] LINES = { "manunum", "saleseq", "goonum", "goonam", "unit", "qty", "remark" };
	/**
	 * Passed as the empty extra-column list wherever BillSql asks for one.
	 */
	static final String[] NONE = new String[0];
	//提货单明细d尚未入库的数量
	public static final String LEFT = BillSql.left("tbt_intodepotd", "tbt_intodepoth", "intodepotnum", "l.c_manunum = d.c_manunum", "saleseq");

	private static Object[] values(IntodepothBean b) {
		return new Object[] { b.getIntodepotnum(), b.getIntodepotno(), b.getIntodepotdate(), b.getOperator(), b.getSplnum(), b.getRemark() };
	}

	private static StringBuffer formXML(ArrayList head, ArrayList lines) {
		StringBuffer xml = new StringBuffer("<root>");
		BillSql.form(xml, "base-form", FORM, head);
		BillSql.grid(xml, "grid1", lines, 2, LINES, NONE);
		return xml.append("</root>");
	}

	/**
	 * Always throws, so the "return null" after each call to fail is never reached; the message is
	 * the date, then ";01;内部错误;" and the cause's message.
	 */
	private static void fail(String method, String strSql, Exception e) {
		log.writeLog("ERROR", "", "", "IntodepotPro", method, strSql + ";" + e.getMessage());
		throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
	}

	public void addNewIntodepotNew(String tenantID, IntodepothBean intodepothBean, Vector lines) {
		save(tenantID, intodepothBean, lines, true);
	}

	public void doUpdIntodepot(String tenantID, IntodepothBean intodepothBean, Vector lines) {
		save(tenantID, intodepothBean, lines, false);
	}

	/**
	 * The add flag chooses between an insert with status "1" and an update of HEAD columns keyed
	 * by intodepotnum. The lines are then saved under the same number, and commit runs only after
	 * both, so a failure in either step rolls back both.
	 */
	private void save(String tenantID, IntodepothBean intodepothBean, Vector lines, boolean add) {
		DBManipulation1 dbManipulation = null;
		String intodepotnum = intodepothBean.getIntodepotnum();
		try {
			// Writes go through an "enter"-prefixed connection with a transaction; every read
			// method uses ("usr", tenantID).
			dbManipulation = new DBManipulation1("enter" + tenantID, DBManipulation1.TRANSACTION_READ_UNCOMMITTED);
			if (add)
				BillSql.insert(dbManipulation, "tbt_intodepoth", FORM, BillSql.plus(values(intodepothBean), "1"));
			else
				BillSql.update(dbManipulation, "tbt_intodepoth", HEAD, values(intodepothBean), "intodepotnum", intodepotnum);
			BillSql.saveRows(dbManipulation, "tbt_intodepotd", "intodepotnum", intodepotnum, LINES, NONE, lines);
			dbManipulation.commit();
		} catch (Exception e) {
			// If the constructor failed, dbManipulation is null; the resulting
			// NullPointerException is caught here, so the original error still reaches fail.
			try { dbManipulation.rollback(); } catch (Exception ex) { }
			fail(add ? "addNewIntodepotNew" : "doUpdIntodepot", "", e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//新入库单：单号为已有数字单号的最大值加1，日期为今天，经办人为当前员工
	public StringBuffer toAddOneIntodepot(String tenantID, String stfcod, String stfnam) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			// Only numbers of 1 to 18 digits are counted, so the bigint cast cannot overflow. For
			// example, 7, 12 and A3 give 13, and an empty table gives 0 + 1 = 1.
			strSql = "select isnull(max(cast(c_intodepotnum as bigint)), 0) + 1 from tbt_intodepoth where regexp_like(c_intodepotnum, '^[0-9]{1,18}$')";
			// Each FORM field starts as "", so the form carries every field. Indexes 0, 2 and 3
			// are intodepotnum, intodepotdate and operator, in HEAD order.
			ArrayList head = new ArrayList(java.util.Collections.nCopies(FORM.length, ""));
			// The first column of the first row returned is the next number.
			head.set(0, ((ArrayList) dbManipulation.execSQL(strSql, 1).get(0)).get(0));
			head.set(2, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			head.set(3, stfnam);
			return formXML(head, new ArrayList());
		} catch (Exception e) {
			fail("toAddOneIntodepot", strSql, e);
			return null;
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	public StringBuffer getOneNewIntodepotnum(String tenantID, String intodepotnum) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			strSql = "select " + BillSql.cols(FORM) + " from tbt_intodepoth where c_intodepotnum = ?";
			ArrayList head = BillSql.rows(dbManipulation, FORM, strSql, intodepotnum);
			// An unknown number returns an empty root and skips the lines query.
			if (head.size() == 0)
				return new StringBuffer("<root></root>");
			// c_seqno is read ahead of LINES under the name "seqno", and the lines keep their
			// c_lineno order.
			strSql = "select c_seqno," + BillSql.cols(LINES) + " from tbt_intodepotd where c_intodepotnum = ? order by c_lineno";
			return formXML((ArrayList) head.get(0), BillSql.rows(dbManipulation, BillSql.concat(new String[] { "seqno" }, LINES), strSql, intodepotnum));
		} catch (Exception e) {
			fail("getOneNewIntodepotnum", strSql, e);
			return null;
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//未作废的入库单一页："Record"每行为 单号、入库号、日期、供应商、经办人，"Count"为总数
	public HashMap getAllIntodepoth(String tenantID, String bdate, String edate, int pageCount, int pageIndex, String helpmark, String usrid,
			String strwhere) {
		DBManipulation1 dbManipulation = null;
		// isnull makes a null status count as not cancelled; only "0" is hidden.
		StringBuilder strSql = new StringBuilder("select c_intodepotnum, c_intodepotno, c_intodepotdate, c_splnum, c_operator from tbt_intodepoth"
				+ " where isnull(c_status,'') <> '0'");
		try {
			ArrayList params = new ArrayList();
			BillSql.and(strSql, params, bdate, "cast(c_intodepotdate as date) >= ?");
			BillSql.and(strSql, params, edate, "cast(c_intodepotdate as date) <= ?");
			// One value is matched against three columns, with one placeholder for each.
			BillSql.and(strSql, params, helpmark, "(c_intodepotnum like ? or c_intodepotno like ? or c_splnum like ?)");
			dbManipulation = new DBManipulation1("usr", tenantID);
			ArrayList rows = BillSql.rows(dbManipulation, new String[] { "intodepotnum", "intodepotno", "intodepotdate", "splnum", "operator" },
					strSql + " order by c_intodepotdate desc, c_intodepotnum desc", params.toArray());
			// Paging happens in memory after all rows are read. For example, pageCount 10 and
			// pageIndex 3 give from = 20, so 25 rows yield rows 20 to 24. A pageIndex below 1 acts
			// as 1, and a pageCount of 0 or less returns every row.
			int from = pageCount > 0 ? Math.min(rows.size(), pageCount * (Math.max(pageIndex, 1) - 1)) : 0;
			HashMap hm = new HashMap();
			hm.put("Record", new ArrayList(rows.subList(from, pageCount > 0 ? Math.min(rows.size(), from + pageCount) : rows.size())));
			// Count is the total before paging, not the size of the page.
			hm.put("Count", String.valueOf(rows.size()));
			return hm;
		} catch (Exception e) {
			fail("getAllIntodepoth", strSql.toString(), e);
			return null;
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//供应商splnum(为空时全部)已确认且尚有货未入库的提货单：单号、合同号、单据日期
	public StringBuffer getManuXML(String tenantID, String splnum) {
		DBManipulation1 dbManipulation = null;
		// c_manunum is selected twice, the first copy as the "id" column. An order is listed only
		// when status is '2' and at least one of its lines still has a positive LEFT amount.
		StringBuilder strSql = new StringBuilder("select c_manunum, c_manunum, c_contractnum, c_billdate from tbt_imsaleh h where c_status = '2'"
				+ " and exists (select 1 from tbt_imsaled d where d.c_manunum = h.c_manunum and " + LEFT + " > 0)");
		try {
			ArrayList params = new ArrayList();
			params.add("");
			BillSql.and(strSql, params, splnum, "c_splnum = ?");
			String[] names = { "manunum", "contractnum", "billdate" };
			dbManipulation = new DBManipulation1("usr", tenantID);
			return BillSql.page(BillSql.rows(dbManipulation, BillSql.concat(new String[] { "id" }, names), strSql + " order by c_manunum",
					params.toArray()), names, 0, 1);
		} catch (Exception e) {
			fail("getManuXML", strSql.toString(), e);
			return null;
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//已确认提货单的各供应商：编号、名称
	public StringBuffer getManufactureByXML(String tenantID) {
		DBManipulation1 dbManipulation = null;
		// distinct gives one row per supplier, and the number doubles as the id.
		String strSql = "select distinct c_splnum, c_splnum, c_splnam from tbt_imsaleh where c_status = '2' order by c_splnum";
		try {
			String[] names = { "splnum", "splnam" };
			dbManipulation = new DBManipulation1("usr", tenantID);
			return BillSql.page(BillSql.rows(dbManipulation, BillSql.concat(new String[] { "id" }, names), strSql), names, 0, 1);
		} catch (Exception e) {
			fail("getManufactureByXML", strSql, e);
			return null;
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//提货单manunum的一行(按行号seqno，为空时按产品编号goonum)，数量为尚未入库的
	public static StringBuffer getOneManuByXML(String tenantID, String manunum, String seqno, String goonum) {
		DBManipulation1 dbManipulation = null;
		// The columns line up with seqno followed by LINES. c_seqno fills both seqno and saleseq,
		// and LEFT fills qty, so the grid proposes the quantity still to be received.
		StringBuilder strSql = new StringBuilder("select d.c_seqno, d.c_manunum, d.c_seqno, d.c_goonum, d.c_goonam, d.c_unit, " + LEFT
				+ ", d.c_remark from tbt_imsaled d where d.c_manunum = ?");
		try {
			ArrayList params = new ArrayList();
			params.add("");
			params.add(manunum);
			BillSql.and(strSql, params, seqno, "d.c_seqno = ?");
			// The goods-number filter is added only when seqno is blank, so seqno wins when both
			// are given.
			if (seqno == null || seqno.trim().equals(""))
				BillSql.and(strSql, params, goonum, "d.c_goonum = ?");
			dbManipulation = new DBManipulation1("usr", tenantID);
			StringBuffer xml = new StringBuffer("<root>");
			BillSql.grid(xml, "grid1", BillSql.rows(dbManipulation, BillSql.concat(new String[] { "seqno" }, LINES), strSql + " order by d.c_lineno",
					params.toArray()), 2, LINES, NONE);
			return xml.append("</root>");
		} catch (Exception e) {
			fail("getOneManuByXML", strSql.toString(), e);
			return null;
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//单号为空或已存在时为Y
	public String isExistIntodepotnum(String tenantID, String intodepotnum) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			return BillSql.exists(dbManipulation, "tbt_intodepoth", "intodepotnum", intodepotnum);
		} catch (Exception e) {
			fail("isExistIntodepotnum", "", e);
			return null;
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	/**
	 * The status is written as given. For example, "0" cancels the receipt, and getAllIntodepoth
	 * then leaves it out.
	 */
	public void setStatus(String tenantID, String intodepotnum, String status) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			dbManipulation.execUpdate("update tbt_intodepoth set c_status = ? where c_intodepotnum = ?", status, intodepotnum);
		} catch (Exception e) {
			fail("setStatus", "", e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}
}

/*
 * Reads and writes sales plans, each made of one head row and numbered detail lines. Every public
 * method opens its own DBManipulation1 connection on "usr", runs parameterized SQL, maps result
 * rows by position into SellplanhBean or SellplandBean, and disconnects in finally. Any failure is
 * logged and rethrown as an EJBException whose text is the current date, ";01;内部错误;" and the
 * cause's message. Adding and updating share save, which writes the head and replaces every detail
 * line in one transaction. Listing hands filtering, paging and the result map to SellOrderBean
 * helpers.
 */
package sell;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * 销售计划：表头 tbt_sellplanh，明细 tbt_sellpland。
 */
public class SellPlanBean {
	/**
	 * Shared by every instance; each failure path writes an ERROR entry with the class and method
	 * name.
	 */
	static Logger log = new Logger();

	/**
	 * The column order here is what toHead reads: number, operate date, operator code, operator
	 * name, begin date, end date, remark and status. Dates keep only their first ten characters.
	 * Through the left join and isnull, an operator code with no staff row gives an empty name.
	 * Callers append their own where clause, which must use the alias h.
	 */
	private static final String HEAD_SQL = "select h.c_sellplannum,left(h.c_operatdate,10),h.c_operatorcod,isnull(s.c_stfnam,''),"
			+ "left(h.c_bdate,10),left(h.c_edate,10),h.c_remark,h.c_status"
			+ " from tbt_sellplanh h left join ta_stfcod s on s.c_stfnum=h.c_operatorcod";

	/**
	 * Maps one eight-column row from HEAD_SQL purely by index, so any change to that select list
	 * must be mirrored here; every value is cast to String.
	 */
	private static SellplanhBean toHead(ArrayList r) {
		SellplanhBean h = new SellplanhBean();
		h.setSellplannum((String) r.get(0));
		h.setOperatdate((String) r.get(1));
		h.setOperatorcod((String) r.get(2));
		h.setOperatornam((String) r.get(3));
		h.setBdate((String) r.get(4));
		h.setEdate((String) r.get(5));
		h.setRemark((String) r.get(6));
		h.setStatus((String) r.get(7));
		return h;
	}

	/**
	 * True when at least one head row has this number. If the connection cannot be opened,
	 * dbManipulation stays null, the disConnect call in finally fails inside its empty catch, and
	 * the EJBException from the catch block is what the caller sees.
	 */
	public boolean chkCanSplnumExistOrNot(String sellplannum) {
		DBManipulation1 dbManipulation = null;
		String strSql = "select 1 from tbt_sellplanh where c_sellplannum=?";
		try {
			dbManipulation = new DBManipulation1("usr");
			return dbManipulation.execSQL(strSql, 1, sellplannum).size() > 0;
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "SellPlanBean", "chkCanSplnumExistOrNot", strSql);
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	/**
	 * Returns null when no head matches; otherwise the first row is mapped through toHead.
	 */
	public SellplanhBean getOneSellPlanh(String sellplannum) {
		DBManipulation1 dbManipulation = null;
		String strSql = HEAD_SQL + " where h.c_sellplannum=?";
		try {
			dbManipulation = new DBManipulation1("usr");
			ArrayList rows = dbManipulation.execSQL(strSql, 8, sellplannum);
			return rows.size() == 0 ? null : toHead((ArrayList) rows.get(0));
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "SellPlanBean", "getOneSellPlanh", strSql);
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	/**
	 * Nine columns are read by position into one SellplandBean per line. A null sequence number is
	 * returned as 0, and a plan without lines gives an empty Vector rather than null.
	 */
	public Vector getSellPlandByPnm(String sellplannum) {
		DBManipulation1 dbManipulation = null;
		String strSql = "select isnull(c_seqno,0),c_goonum,c_goonam,c_standard,c_unit,c_stockqty,c_needqty,c_mqty,c_remark from tbt_sellpland"
				+ " where c_sellplannum=? order by c_seqno";
		try {
			dbManipulation = new DBManipulation1("usr");
			ArrayList rows = dbManipulation.execSQL(strSql, 9, sellplannum);
			Vector vct = new Vector();
			for (int i = 0; i < rows.size(); i++) {
				ArrayList r = (ArrayList) rows.get(i);
				SellplandBean d = new SellplandBean();
				d.setSeqno((String) r.get(0));
				d.setGoonum((String) r.get(1));
				d.setGoonam((String) r.get(2));
				d.setStandard((String) r.get(3));
				d.setUnit((String) r.get(4));
				d.setStockqty((String) r.get(5));
				d.setNeedqty((String) r.get(6));
				d.setMqty((String) r.get(7));
				d.setRemark((String) r.get(8));
				vct.add(d);
			}
			return vct;
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "SellPlanBean", "getSellPlandByPnm", strSql);
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	/**
	 * Shared write path. When add is true, the head is inserted. Otherwise the head must already
	 * exist, is updated, and all its detail lines are deleted. The lines in vct are then inserted,
	 * and the commit comes only at the end. A null head returns false before any connection is
	 * opened. Any exception rolls back, is logged under addOneSellPlan or updSellPlan, and is
	 * rethrown.
	 */
	private boolean save(boolean add, String num, String status, SellplanhBean h, Vector vct) {
		if (h == null) {
			return false;
		}
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", DBManipulation1.TRANSACTION_READ_UNCOMMITTED);
			// These seven values must stay in the order of both the insert column list and the
			// update set list. The plan number is last because it is the update's where key, and
			// it always comes from num, never from h.
			Object[] values = { h.getOperatdate(), h.getOperatorcod(), h.getBdate(), h.getEdate(), h.getRemark(), status, num };
			if (add) {
				// Empty dates are stored as null through nullif, and an empty status becomes '1'.
				// No duplicate check is made here; chkCanSplnumExistOrNot is the separate check.
				dbManipulation.execUpdate("insert into tbt_sellplanh (c_operatdate,c_operatorcod,c_bdate,c_edate,c_remark,c_status,c_sellplannum)"
						+ " values (nullif(?,''),?,nullif(?,''),nullif(?,''),?,isnull(nullif(?,''),'1'),?)", values);
			} else {
				// The existence check runs inside the same transaction, so a missing number rolls
				// back and returns false before the head or its lines are touched.
				if (dbManipulation.execSQL("select 1 from tbt_sellplanh where c_sellplannum=?", 1, num).size() == 0) {
					dbManipulation.rollback();
					return false;
				}
				// An empty status keeps the stored c_status, while every other head field is
				// overwritten and empty dates become null.
				dbManipulation.execUpdate("update tbt_sellplanh set c_operatdate=nullif(?,''),c_operatorcod=?,c_bdate=nullif(?,''),"
						+ "c_edate=nullif(?,''),c_remark=?,c_status=isnull(nullif(?,''),c_status) where c_sellplannum=?", values);
				// Lines are replaced as a whole, so an update with a null or empty vct leaves the
				// plan with no lines.
				dbManipulation.execUpdate("delete from tbt_sellpland where c_sellplannum=?", num);
			}
			// The null test sits in the loop condition, so a null vct simply inserts no lines.
			for (int i = 0; vct != null && i < vct.size(); i++) {
				SellplandBean d = (SellplandBean) vct.get(i);
				// Empty quantities are stored as null. When a line has no seqno,
				// Utils.nullToDefault supplies its 1-based position (the third line becomes "3"),
				// and the result is trimmed.
				dbManipulation.execUpdate("insert into tbt_sellpland (c_sellplannum,c_seqno,c_goonum,c_goonam,c_standard,c_unit,c_stockqty,"
						+ "c_needqty,c_mqty,c_remark) values (?,?,?,?,?,?,nullif(?,''),nullif(?,''),nullif(?,''),?)", num,
						Utils.nullToDefault(d.getSeqno(), "" + (i + 1)).trim(), d.getGoonum(), d.getGoonam(), d.getStandard(), d.getUnit(), d.getStockqty(), d.getNeedqty(),
						d.getMqty(), d.getRemark());
			}
			// The head and all of its lines are committed together here.
			dbManipulation.commit();
			return true;
		} catch (Exception e) {
			try { dbManipulation.rollback(); } catch (Exception ex) { }
			// Logs the exception message rather than the SQL, under the name of the public method
			// that led here.
			log.writeLog("ERROR", "", "", "SellPlanBean", add ? "addOneSellPlan" : "updSellPlan", e.getMessage());
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	/**
	 * Insert path of save; the plan number comes from sellplannum, not from the bean.
	 */
	public boolean addOneSellPlan(String sellplannum, String status, SellplanhBean selplanh, Vector selpland) {
		return save(true, sellplannum, status, selplanh, selpland);
	}

	/**
	 * Update path of save; returns false when no head has this number.
	 */
	public boolean updSellPlan(String sellplannum, String status, SellplanhBean selplanh, Vector selpland) {
		return save(false, sellplannum, status, selplanh, selpland);
	}

	/**
	 * Optional filters are appended through SellOrderBean.cond, with bind values collected in
	 * params in placeholder order. The whole result is fetched, SellOrderBean.page cuts out the
	 * requested page, and SellOrderBean.record wraps the mapped heads.
	 */
	public HashMap getAllSellPlanh(String bdate, String edate, int pageCount, int pageIndex, String sellplannum, String status) {
		DBManipulation1 dbManipulation = null;
		ArrayList params = new ArrayList();
		String strSql = HEAD_SQL + " where 1=1";
		strSql = SellOrderBean.cond(strSql, params, " and h.c_operatdate>=?", bdate, 1);
		// The end bound compares only the first ten characters of the operate date, so every time
		// on that day matches. The begin bound compares the full stored value.
		strSql = SellOrderBean.cond(strSql, params, " and left(h.c_operatdate,10)<=?", edate, 1);
		// The plan number goes to a like clause; any wildcard has to come from the value or from
		// cond.
		strSql = SellOrderBean.cond(strSql, params, " and h.c_sellplannum like ?", sellplannum, 1);
		strSql = SellOrderBean.cond(strSql, params, " and h.c_status=?", status, 1);
		// Newest plan numbers come first in descending order.
		strSql += " order by h.c_sellplannum desc";
		try {
			dbManipulation = new DBManipulation1("usr");
			ArrayList rows = SellOrderBean.page(dbManipulation.execSQL(strSql, 8, params.toArray()), pageCount, pageIndex);
			ArrayList al = new ArrayList();
			for (int i = 0; i < rows.size(); i++) {
				al.add(toHead((ArrayList) rows.get(i)));
			}
			return SellOrderBean.record(al);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "SellPlanBean", "getAllSellPlanh", strSql);
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}
}

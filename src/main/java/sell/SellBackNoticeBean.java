/*
 * Reads and writes sales return notices, each kept as a header row plus numbered detail rows keyed
 * by the notice number. Each public method opens its own "usr" connection, closes it in finally,
 * and turns failures into a logged EJBException with the date;01;内部错误;cause message. Adds and
 * updates share save, which writes the header and details in one transaction. recoverOneSellBack
 * moves a voided notice back to status 1. The list and search methods build filtered SQL with
 * SellOrderBean.cond and pass their rows to SellOrderBean.page and record.
 */
package sell;

import common.db.DBManipulation1;
import common.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * 销售退货通知单：表头 tbt_saleindomesticbh，明细 tbt_saleindomesticbd。状态同内销订单(1 新建，5 作废)。
 */
public class SellBackNoticeBean {
	static Logger log = new Logger();

	/**
	 * toHead depends on the order of these nine columns. Index 2 is the raw operator code and
	 * index 3 is its staff name, which is empty when ta_stfcod has no match.
	 */
	private static final String HEAD_SQL = "select h.c_saleindomesticbnum,left(h.c_operatdate,10),h.c_operatorcod,isnull(s.c_stfnam,''),"
			+ "h.c_gesnum,h.c_gesnam,h.c_backtype,h.c_remark,h.c_status"
			+ " from tbt_saleindomesticbh h left join ta_stfcod s on s.c_stfnum=h.c_operatorcod";

	/**
	 * Maps one HEAD_SQL row to a header bean by position, so any change to the select list must be
	 * mirrored here.
	 */
	private static SellBackNoticehBean toHead(ArrayList r) {
		SellBackNoticehBean h = new SellBackNoticehBean();
		h.setSaleindomesticbnum((String) r.get(0));
		h.setOperatdate((String) r.get(1));
		h.setOperatorcod((String) r.get(2));
		h.setOperatorman((String) r.get(3));
		h.setGesnum((String) r.get(4));
		h.setGesnam((String) r.get(5));
		h.setBacktype((String) r.get(6));
		h.setRemark((String) r.get(7));
		h.setStatus((String) r.get(8));
		return h;
	}

	/**
	 * Returns true when a header with this exact number exists; the details table is not checked.
	 */
	public boolean chkSellBackNumExistOrNot(String saleindomesticbnum) {
		DBManipulation1 dbManipulation = null;
		String strSql = "select 1 from tbt_saleindomesticbh where c_saleindomesticbnum=?";
		try {
			dbManipulation = new DBManipulation1("usr");
			return dbManipulation.execSQL(strSql, 1, saleindomesticbnum).size() > 0;
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "SellBackNoticeBean", "chkSellBackNumExistOrNot", strSql);
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	/**
	 * Returns null when no header matches; otherwise it maps the first row with toHead.
	 */
	public SellBackNoticehBean GetOneSellBackh(String saleindomesticbnum) {
		DBManipulation1 dbManipulation = null;
		String strSql = HEAD_SQL + " where h.c_saleindomesticbnum=?";
		try {
			dbManipulation = new DBManipulation1("usr");
			ArrayList rows = dbManipulation.execSQL(strSql, 9, saleindomesticbnum);
			return rows.size() == 0 ? null : toHead((ArrayList) rows.get(0));
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "SellBackNoticeBean", "GetOneSellBackh", strSql);
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	/**
	 * Details come back in c_seqno order. save writes that column as 1 to n in vector order, so
	 * the list comes back in the order it was saved.
	 */
	public Vector getOneSellBackd(String saleindomesticbnum) {
		DBManipulation1 dbManipulation = null;
		String strSql = "select c_goonum,c_gooname,c_standard,c_unit,c_qty,c_price,c_amt,c_remark from tbt_saleindomesticbd"
				+ " where c_saleindomesticbnum=? order by c_seqno";
		try {
			dbManipulation = new DBManipulation1("usr");
			ArrayList rows = dbManipulation.execSQL(strSql, 8, saleindomesticbnum);
			Vector vct = new Vector();
			for (int i = 0; i < rows.size(); i++) {
				ArrayList r = (ArrayList) rows.get(i);
				SellBackNoticedBean d = new SellBackNoticedBean();
				d.setGoonum((String) r.get(0));
				d.setGooname((String) r.get(1));
				d.setStandard((String) r.get(2));
				d.setUnit((String) r.get(3));
				d.setQty((String) r.get(4));
				d.setPrice((String) r.get(5));
				d.setAmt((String) r.get(6));
				d.setRemark((String) r.get(7));
				vct.add(d);
			}
			return vct;
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "SellBackNoticeBean", "getOneSellBackd", strSql);
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	/**
	 * A null header returns false without connecting. The header and details are written on one
	 * connection and committed together. An exception rolls back, logs the cause under the public
	 * method's name and rethrows.
	 */
	private boolean save(boolean add, String num, String status, SellBackNoticehBean h, Vector vct) {
		if (h == null) {
			return false;
		}
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", DBManipulation1.TRANSACTION_READ_UNCOMMITTED);
			// The placeholder order is the same for insert and update, with the number last. An
			// empty status becomes '1' on insert and keeps the stored status on update.
			Object[] values = { h.getOperatdate(), h.getOperatorcod(), h.getGesnum(), h.getGesnam(), h.getBacktype(), h.getRemark(), status, num };
			if (add) {
				dbManipulation.execUpdate("insert into tbt_saleindomesticbh (c_operatdate,c_operatorcod,c_gesnum,c_gesnam,c_backtype,c_remark,"
						+ "c_status,c_saleindomesticbnum) values (nullif(?,''),?,?,?,?,?,isnull(nullif(?,''),'1'),?)", values);
			} else {
				// Updating a missing number rolls back and returns false.
				if (dbManipulation.execSQL("select 1 from tbt_saleindomesticbh where c_saleindomesticbnum=?", 1, num).size() == 0) {
					dbManipulation.rollback();
					return false;
				}
				dbManipulation.execUpdate("update tbt_saleindomesticbh set c_operatdate=nullif(?,''),c_operatorcod=?,c_gesnum=?,c_gesnam=?,"
						+ "c_backtype=?,c_remark=?,c_status=isnull(nullif(?,''),c_status) where c_saleindomesticbnum=?", values);
				// All details are deleted and rebuilt, so passing a null or empty vector clears
				// them.
				dbManipulation.execUpdate("delete from tbt_saleindomesticbd where c_saleindomesticbnum=?", num);
			}
			// c_seqno is the position i+1 rather than a field of the bean, so the third element is
			// stored as 3. An empty quantity, price or amount becomes NULL through nullif.
			for (int i = 0; vct != null && i < vct.size(); i++) {
				SellBackNoticedBean d = (SellBackNoticedBean) vct.get(i);
				dbManipulation.execUpdate("insert into tbt_saleindomesticbd (c_saleindomesticbnum,c_seqno,c_goonum,c_gooname,c_standard,c_unit,"
						+ "c_qty,c_price,c_amt,c_remark) values (?,?,?,?,?,?,nullif(?,''),nullif(?,''),nullif(?,''),?)", num, i + 1,
						d.getGoonum(), d.getGooname(), d.getStandard(), d.getUnit(), d.getQty(), d.getPrice(), d.getAmt(), d.getRemark());
			}
			dbManipulation.commit();
			return true;
		} catch (Exception e) {
			try { dbManipulation.rollback(); } catch (Exception ex) { }
			log.writeLog("ERROR", "", "", "SellBackNoticeBean", add ? "addOneSellBack" : "updSellBack", e.getMessage());
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	public boolean addOneSellBack(String saleindomesticbnum, String status, SellBackNoticehBean sellbackh, Vector sellbackd) {
		return save(true, saleindomesticbnum, status, sellbackh, sellbackd);
	}

	public boolean updSellBack(String saleindomesticbnum, String status, SellBackNoticehBean sellbackh, Vector sellbackd) {
		return save(false, saleindomesticbnum, status, sellbackh, sellbackd);
	}

	//作废(5)的通知单恢复为新建(1)：1成功，0单号不存在或未作废
	public String recoverOneSellBack(String saleindomesticbnum) {
		DBManipulation1 dbManipulation = null;
		// strSql is reassigned before the update so that the error log names the statement that
		// was running. A missing number, or a notice in any status other than 5, returns "0" and
		// is left unchanged.
		String strSql = "select 1 from tbt_saleindomesticbh where c_saleindomesticbnum=? and c_status='5'";
		try {
			dbManipulation = new DBManipulation1("usr");
			if (dbManipulation.execSQL(strSql, 1, saleindomesticbnum).size() == 0) {
				return "0";
			}
			strSql = "update tbt_saleindomesticbh set c_status='1' where c_saleindomesticbnum=?";
			dbManipulation.execUpdate(strSql, saleindomesticbnum);
			return "1";
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "SellBackNoticeBean", "recoverOneSellBack", strSql);
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	/**
	 * A header with a NULL date compares as 1900-01-01. It therefore passes an end-date filter but
	 * fails any start date later than that day. SellOrderBean.page is applied to the raw rows, and
	 * toHead is applied to its result. gesnum is an exact match, while helpmark searches the
	 * number, the customer name and the remark.
	 */
	public HashMap getAllSellBackh(String bdate, String edate, int pageCount, int pageIndex, String saleindomesticbnum, String status,
			String gesnum, String helpmark, String usrid) {
		DBManipulation1 dbManipulation = null;
		ArrayList params = new ArrayList();
		String strSql = HEAD_SQL + " where 1=1";
		strSql = SellOrderBean.cond(strSql, params, " and isnull(h.c_operatdate,'1900-01-01')>=?", bdate, 1);
		strSql = SellOrderBean.cond(strSql, params, " and isnull(left(h.c_operatdate,10),'1900-01-01')<=?", edate, 1);
		strSql = SellOrderBean.cond(strSql, params, " and h.c_saleindomesticbnum like ?", saleindomesticbnum, 1);
		strSql = SellOrderBean.cond(strSql, params, " and h.c_status=?", status, 1);
		strSql = SellOrderBean.cond(strSql, params, " and h.c_gesnum=?", gesnum, 1);
		strSql = SellOrderBean.cond(strSql, params, " and (h.c_saleindomesticbnum like ? or h.c_gesnam like ? or h.c_remark like ?)", helpmark, 3);
		strSql += " order by h.c_saleindomesticbnum desc";
		try {
			dbManipulation = new DBManipulation1("usr");
			ArrayList rows = SellOrderBean.page(dbManipulation.execSQL(strSql, 9, params.toArray()), pageCount, pageIndex);
			ArrayList al = new ArrayList();
			for (int i = 0; i < rows.size(); i++) {
				al.add(toHead((ArrayList) rows.get(i)));
			}
			return SellOrderBean.record(al);
		} catch (Exception e) {
			log.writeLog("ERROR", "", usrid, "SellBackNoticeBean", "getAllSellBackh", strSql);
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//单号,日期,客户,经手人,退货类型,物品编号,名称,规格,单位,数量,单价,金额
	public HashMap searchAllSellBackOrd(String ordernum, String bdate, String edate, String customer, String listmaker, String goods,
			int pageCount, int pageIndex, String usrid) {
		DBManipulation1 dbManipulation = null;
		ArrayList params = new ArrayList();
		// The inner join gives one row per detail line and drops notices that have no details. The
		// rows handed to SellOrderBean.page are therefore detail lines, not notices, grouped by
		// notice in c_seqno order. customer, listmaker and goods each match either a code or a
		// name with like.
		String strSql = "select h.c_saleindomesticbnum,left(h.c_operatdate,10),h.c_gesnam,isnull(s.c_stfnam,''),h.c_backtype,d.c_goonum,"
				+ "d.c_gooname,d.c_standard,d.c_unit,d.c_qty,d.c_price,d.c_amt"
				+ " from tbt_saleindomesticbh h join tbt_saleindomesticbd d on d.c_saleindomesticbnum=h.c_saleindomesticbnum"
				+ " left join ta_stfcod s on s.c_stfnum=h.c_operatorcod where 1=1";
		strSql = SellOrderBean.cond(strSql, params, " and h.c_saleindomesticbnum like ?", ordernum, 1);
		strSql = SellOrderBean.cond(strSql, params, " and h.c_operatdate>=?", bdate, 1);
		strSql = SellOrderBean.cond(strSql, params, " and left(h.c_operatdate,10)<=?", edate, 1);
		strSql = SellOrderBean.cond(strSql, params, " and (h.c_gesnum like ? or h.c_gesnam like ?)", customer, 2);
		strSql = SellOrderBean.cond(strSql, params, " and (h.c_operatorcod like ? or s.c_stfnam like ?)", listmaker, 2);
		strSql = SellOrderBean.cond(strSql, params, " and (d.c_goonum like ? or d.c_gooname like ?)", goods, 2);
		strSql += " order by h.c_saleindomesticbnum,d.c_seqno";
		try {
			dbManipulation = new DBManipulation1("usr");
			return SellOrderBean.record(SellOrderBean.page(dbManipulation.execSQL(strSql, 12, params.toArray()), pageCount, pageIndex));
		} catch (Exception e) {
			log.writeLog("ERROR", "", usrid, "SellBackNoticeBean", "searchAllSellBackOrd", strSql);
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}
}

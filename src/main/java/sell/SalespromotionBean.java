/*
 * Reads and writes promotion orders, each stored as one header row plus goods rows and customer
 * rows keyed by the promotion number. Every public method opens its own DBManipulation1 connection
 * on "usr" and closes it in finally. On failure it logs and rethrows an EJBException whose message
 * is date;01;内部错误;cause. Adds and updates both go through save, which writes the header, goods and
 * customers in one transaction and replaces all child rows on update. The listing and approval
 * queries build their SQL from HEAD_SQL and HEAD_FROM and pass the rows to SellOrderBean.page and
 * SellOrderBean.record.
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
 * 促销单：表头 tbt_salespromotionh，物品 tbt_salespromotiond(c_spsign L 为赠品，其余为促销物品)，
 * 适用客户 tbt_salespromotionges(无则适用全部客户)。状态2的促销单在内销订单取赠品时生效。
 */
public class SalespromotionBean {
	static Logger log = new Logger();

	//单号,制单日期,制单人,开始日期,结束日期,范围,备注,状态
	private static final String HEAD_SQL = "select h.c_salpromotnum,left(h.c_operatdate,10),isnull(s.c_stfnam,h.c_operatorcod),"
			+ "left(h.c_bdate,10),left(h.c_edate,10),h.c_range,h.c_remark,h.c_status";
	/**
	 * The left join keeps a header whose operator code has no ta_stfcod row; the isnull in
	 * HEAD_SQL then shows the raw operator code in place of the staff name.
	 */
	private static final String HEAD_FROM = " from tbt_salespromotionh h left join ta_stfcod s on s.c_stfnum=h.c_operatorcod";

	/**
	 * Returns true when a header with this exact number exists.
	 */
	public boolean chkExistOrNot(String salpromotnum) {
		DBManipulation1 dbManipulation = null;
		String strSql = "select 1 from tbt_salespromotionh where c_salpromotnum=?";
		try {
			dbManipulation = new DBManipulation1("usr");
			return dbManipulation.execSQL(strSql, 1, salpromotnum).size() > 0;
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "SalespromotionBean", "chkExistOrNot", strSql);
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	/**
	 * Returns null when no header matches. Unlike HEAD_SQL, this query reads c_operatorcod raw, so
	 * the bean carries the operator code rather than the staff name.
	 */
	public SalespromotionhBean getOneSalesproh(String salpromotnum) {
		DBManipulation1 dbManipulation = null;
		String strSql = "select c_salpromotnum,left(c_operatdate,10),c_operatorcod,left(c_bdate,10),left(c_edate,10),c_range,c_remark,c_status"
				+ " from tbt_salespromotionh where c_salpromotnum=?";
		try {
			dbManipulation = new DBManipulation1("usr");
			ArrayList rows = dbManipulation.execSQL(strSql, 8, salpromotnum);
			if (rows.size() == 0) {
				return null;
			}
			ArrayList r = (ArrayList) rows.get(0);
			SalespromotionhBean h = new SalespromotionhBean();
			h.setSalpromotnum((String) r.get(0));
			h.setOperatdate((String) r.get(1));
			h.setOperatorcod((String) r.get(2));
			h.setBdate((String) r.get(3));
			h.setEdate((String) r.get(4));
			h.setRange((String) r.get(5));
			h.setRemark((String) r.get(6));
			h.setStatus((String) r.get(7));
			return h;
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "SalespromotionBean", "getOneSalesproh", strSql);
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//spsign为L取赠品，否则取促销物品
	public Vector getSalesprodBySal(String salpromotnum, String spsign) {
		DBManipulation1 dbManipulation = null;
		// spsign must not be null. Any value other than L picks rows whose flag is not L. The
		// isnull keeps NULL-flagged rows, which a plain <>'L' would drop because NULL compares as
		// unknown. The returned beans carry neither seqno nor spsign.
		String strSql = "select c_goonum,c_gooname,c_standard,c_unit,c_qty,c_remark from tbt_salespromotiond where c_salpromotnum=?"
				+ (spsign.equals("L") ? " and c_spsign='L'" : " and isnull(c_spsign,'')<>'L'") + " order by c_seqno";
		try {
			dbManipulation = new DBManipulation1("usr");
			ArrayList rows = dbManipulation.execSQL(strSql, 6, salpromotnum);
			Vector vct = new Vector();
			for (int i = 0; i < rows.size(); i++) {
				ArrayList r = (ArrayList) rows.get(i);
				SalespromotiondBean d = new SalespromotiondBean();
				d.setGoonum((String) r.get(0));
				d.setGooname((String) r.get(1));
				d.setStandard((String) r.get(2));
				d.setUnit((String) r.get(3));
				d.setQty((String) r.get(4));
				d.setRemark((String) r.get(5));
				vct.add(d);
			}
			return vct;
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "SalespromotionBean", "getSalesprodBySal", strSql);
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	public Vector getSalesprogesBySal(String salpromotnum) {
		DBManipulation1 dbManipulation = null;
		// The left join keeps customers missing from tba_gescod, and their level comes back as an
		// empty string.
		String strSql = "select p.c_gesnum,p.c_gesnam,isnull(g.c_geslev,'') from tbt_salespromotionges p"
				+ " left join tba_gescod g on g.c_gesnum=p.c_gesnum where p.c_salpromotnum=? order by p.c_gesnum";
		try {
			dbManipulation = new DBManipulation1("usr");
			ArrayList rows = dbManipulation.execSQL(strSql, 3, salpromotnum);
			Vector vct = new Vector();
			for (int i = 0; i < rows.size(); i++) {
				ArrayList r = (ArrayList) rows.get(i);
				SalespromotiongesBean g = new SalespromotiongesBean();
				g.setGesnum((String) r.get(0));
				g.setGesnam((String) r.get(1));
				g.setGeslev((String) r.get(2));
				vct.add(g);
			}
			return vct;
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "SalespromotionBean", "getSalesprogesBySal", strSql);
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	/**
	 * A null header returns false before any connection is opened. Every statement runs on one
	 * connection and is committed together at the end. Any exception rolls back, logs the cause
	 * under the public method's name and rethrows.
	 */
	private boolean save(boolean add, String num, String status, SalespromotionhBean h, Vector vctd, Vector vcts, Vector vctges) {
		if (h == null) {
			return false;
		}
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", DBManipulation1.TRANSACTION_READ_UNCOMMITTED);
			// The placeholder order fits both the insert and the update, with the number last. An
			// empty status becomes '1' on insert but keeps the stored status on update.
			Object[] values = { h.getOperatdate(), h.getOperatorcod(), h.getBdate(), h.getEdate(), h.getRange(), h.getRemark(), status, num };
			if (add) {
				dbManipulation.execUpdate("insert into tbt_salespromotionh (c_operatdate,c_operatorcod,c_bdate,c_edate,c_range,c_remark,c_status,"
						+ "c_salpromotnum) values (nullif(?,''),?,nullif(?,''),nullif(?,''),?,?,isnull(nullif(?,''),'1'),?)", values);
			} else {
				// A missing number rolls back and returns false rather than inserting a new
				// header.
				if (dbManipulation.execSQL("select 1 from tbt_salespromotionh where c_salpromotnum=?", 1, num).size() == 0) {
					dbManipulation.rollback();
					return false;
				}
				dbManipulation.execUpdate("update tbt_salespromotionh set c_operatdate=nullif(?,''),c_operatorcod=?,c_bdate=nullif(?,''),"
						+ "c_edate=nullif(?,''),c_range=?,c_remark=?,c_status=isnull(nullif(?,''),c_status) where c_salpromotnum=?", values);
				// Child rows are rebuilt from the vectors, so a null or empty vector leaves the
				// promotion with no rows of that kind.
				dbManipulation.execUpdate("delete from tbt_salespromotiond where c_salpromotnum=?", num);
				dbManipulation.execUpdate("delete from tbt_salespromotionges where c_salpromotnum=?", num);
			}
			// Promotion goods and gifts share one insert loop. Each row keeps the bean's own seqno
			// and spsign, so gift beans must carry L to be read back as gifts.
			Vector goods = new Vector();
			if (vctd != null) goods.addAll(vctd);
			if (vcts != null) goods.addAll(vcts);
			for (int i = 0; i < goods.size(); i++) {
				SalespromotiondBean d = (SalespromotiondBean) goods.get(i);
				dbManipulation.execUpdate("insert into tbt_salespromotiond (c_salpromotnum,c_seqno,c_goonum,c_gooname,c_standard,c_unit,c_qty,"
						+ "c_remark,c_spsign) values (?,?,?,?,?,?,nullif(?,''),?,?)", num, d.getSeqno(), d.getGoonum(), d.getGooname(),
						d.getStandard(), d.getUnit(), d.getQty(), d.getRemark(), d.getSpsign());
			}
			for (int i = 0; vctges != null && i < vctges.size(); i++) {
				SalespromotiongesBean g = (SalespromotiongesBean) vctges.get(i);
				dbManipulation.execUpdate("insert into tbt_salespromotionges (c_salpromotnum,c_gesnum,c_gesnam) values (?,?,?)", num,
						g.getGesnum(), g.getGesnam());
			}
			dbManipulation.commit();
			return true;
		} catch (Exception e) {
			try { dbManipulation.rollback(); } catch (Exception ex) { }
			log.writeLog("ERROR", "", "", "SalespromotionBean", add ? "addOneSalespro" : "updSalespro", e.getMessage());
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	/**
	 * No existence check is made here; chkExistOrNot offers one before adding.
	 */
	public boolean addOneSalespro(String salpromotnum, String status, SalespromotionhBean salpromoth, Vector salpromotd, Vector salpromots,
			Vector salpromotges) {
		return save(true, salpromotnum, status, salpromoth, salpromotd, salpromots, salpromotges);
	}

	public boolean updSalespro(String salpromotnum, String status, SalespromotionhBean salpromoth, Vector salpromotd, Vector salpromots,
			Vector salpromotges) {
		return save(false, salpromotnum, status, salpromoth, salpromotd, salpromots, salpromotges);
	}

	/**
	 * The filters start from 'where 1=1' so that each fragment can begin with ' and'. The last
	 * argument to cond equals the number of placeholders in its fragment. The end bound compares
	 * only the first 10 characters of c_operatdate, so a value on the end day that has a time
	 * part, and would sort after the bare day text, stays inside the range.
	 */
	public HashMap getAllSalesproh(String bdate, String edate, int pageCount, int pageIndex, String salpromotnum, String status,
			String helpmark, String usrid) {
		DBManipulation1 dbManipulation = null;
		ArrayList params = new ArrayList();
		String strSql = HEAD_SQL + HEAD_FROM + " where 1=1";
		strSql = SellOrderBean.cond(strSql, params, " and h.c_operatdate>=?", bdate, 1);
		strSql = SellOrderBean.cond(strSql, params, " and left(h.c_operatdate,10)<=?", edate, 1);
		strSql = SellOrderBean.cond(strSql, params, " and h.c_salpromotnum like ?", salpromotnum, 1);
		strSql = SellOrderBean.cond(strSql, params, " and h.c_status=?", status, 1);
		strSql = SellOrderBean.cond(strSql, params, " and (h.c_salpromotnum like ? or h.c_remark like ?)", helpmark, 2);
		strSql += " order by h.c_salpromotnum desc";
		try {
			dbManipulation = new DBManipulation1("usr");
			return SellOrderBean.record(SellOrderBean.page(dbManipulation.execSQL(strSql, 8, params.toArray()), pageCount, pageIndex));
		} catch (Exception e) {
			log.writeLog("ERROR", "", usrid, "SalespromotionBean", "getAllSalesproh", strSql);
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//待usrid审批的促销单：表头8列,环节,环节序号,流程号,流程标记,待审批人,消息
	public HashMap getSalespromotApprove(String usrid, String strwhere) {
		DBManipulation1 dbManipulation = null;
		// The approver field is a comma list, so usrid is matched whole, first, in the middle or
		// last. For u7, the values 'u7', 'u7,u9', 'u3,u7,u9' and 'u3,u7' match, while 'u77'
		// matches none. Flow flag '2' is left out and a NULL flag is kept. strwhere goes in before
		// the order by, so it must be empty or start with ' and'. The 14 columns are the 8 from
		// HEAD_SQL plus six flow columns.
		String strSql = HEAD_SQL + ",tm.c_tachename,tm.c_tacheseqno,tm.c_flownum,tm.c_flowflag,tm.c_pendingappman,tm.c_movemsg" + HEAD_FROM
				+ " join tbt_tradeflowmove tm on tm.c_billno=h.c_salpromotnum and tm.c_flowcode='salepromotflow' where isnull(tm.c_flowflag,'')<>'2'"
				+ " and (tm.c_pendingappman=? or tm.c_pendingappman like ? or tm.c_pendingappman like ? or tm.c_pendingappman like ?) "
				+ strwhere + " order by h.c_salpromotnum";
		try {
			dbManipulation = new DBManipulation1("usr");
			return SellOrderBean.record(dbManipulation.execSQL(strSql, 14, usrid, usrid + ",%", "%," + usrid + ",%", "%," + usrid));
		} catch (Exception e) {
			log.writeLog("ERROR", "", usrid, "SalespromotionBean", "getSalespromotApprove", strSql);
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}
}

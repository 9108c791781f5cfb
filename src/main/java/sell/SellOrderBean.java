/*
 * Reads and writes domestic sales orders, a header table plus numbered detail lines. Read methods
 * build SQL with cond and run it through query, which opens a fresh connection and always closes
 * it. The rows are then shaped by toHead or line, and page and record cut and wrap them as needed.
 * Writes go through saveTx, which runs save, plus addPresent for getPresent, on one transactional
 * connection and commits or rolls back the whole. No instance state is kept; only the static
 * logger is shared.
 */
package sell;

import common.db.DBManipulation1;
import common.log.Logger;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * 内销订单：表头 tbt_saleindomestich，明细 tbt_saleindomesticd。
 * 状态：1 新建，2 确认，5 作废（recover 恢复为 1）。明细标记 c_spsign：P 参与促销，L 赠品。
 */
public class SellOrderBean {
	/**
	 * Shared by every instance; each failure writes one ERROR entry naming this class and the
	 * calling method.
	 */
	static Logger log = new Logger();

	//表头列，顺序与 toHead 一致
	private static final String HEAD_SQL = "select h.c_saleindomesticnum,left(h.c_subdate,10),left(h.c_operatdate,10),h.c_operatorcod,"
			+ "h.c_stfnum,isnull(s.c_stfnam,''),h.c_gesnum,h.c_gesnam,h.c_gestelnum,h.c_geslinkman,h.c_trafficwise,isnull(h.c_amt,0),"
			+ "left(h.c_deliverydate,10),h.c_deliveryadd,h.c_remark,h.c_filename,h.c_contract,h.c_status"
			+ " from tbt_saleindomestich h left join ta_stfcod s on s.c_stfnum=h.c_stfnum";

	/**
	 * Maps one HEAD_SQL row by position. Index 5 is the staff name, empty when no staff row
	 * matches; index 11 is the amount, 0 when null; the date columns arrive cut to their first 10
	 * characters. Adding a column to HEAD_SQL means adding it here and raising the count 18 that
	 * callers pass to query.
	 */
	private static SellOrderhBean toHead(ArrayList r) {
		SellOrderhBean h = new SellOrderhBean();
		h.setSaleindomesticnum((String) r.get(0));
		h.setSubdate((String) r.get(1));
		h.setOperatdate((String) r.get(2));
		h.setOperatorcod((String) r.get(3));
		h.setStfnum((String) r.get(4));
		h.setStfname((String) r.get(5));
		h.setGesnum((String) r.get(6));
		h.setGesnam((String) r.get(7));
		h.setGestelnum((String) r.get(8));
		h.setGeslinkman((String) r.get(9));
		h.setTrafficwise((String) r.get(10));
		h.setAmt((String) r.get(11));
		h.setDeliverydate((String) r.get(12));
		h.setDeliveryadd((String) r.get(13));
		h.setRemark((String) r.get(14));
		h.setFilename((String) r.get(15));
		h.setContract((String) r.get(16));
		h.setStatus((String) r.get(17));
		return h;
	}

	//{"Record": 各行的表头}
	private static HashMap heads(ArrayList rows) {
		ArrayList al = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			al.add(toHead((ArrayList) rows.get(i)));
		}
		return record(al);
	}

	//明细的编号,名称,规格,单位,数量
	private static SellOrderdBean line(ArrayList r) {
		// Only positions 0-4 are read, so any query handed here must put these five columns first;
		// later columns are left to the caller.
		SellOrderdBean d = new SellOrderdBean();
		d.setGoonum((String) r.get(0));
		d.setGooname((String) r.get(1));
		d.setStandard((String) r.get(2));
		d.setUnit((String) r.get(3));
		d.setQty((String) r.get(4));
		return d;
	}

	//第pageIndex页(每页pageCount行)，pageCount<=0为全部
	static ArrayList page(ArrayList rows, int pageCount, int pageIndex) {
		// A page size of 0 or less returns the given list itself, not a copy.
		if (pageCount <= 0) {
			return rows;
		}
		// Example: 25 rows, 10 per page, pageIndex 3 gives from 20 and rows 20-24. pageIndex 0 or
		// 1 both give the first page, and pageIndex 4 gives from 25 and an empty page.
		int from = Math.min(rows.size(), Math.max(pageIndex - 1, 0) * pageCount);
		// The sublist is copied, so the page is not a view that stays tied to rows.
		return new ArrayList(rows.subList(from, Math.min(rows.size(), from + pageCount)));
	}

	/**
	 * Wraps any list under the single key "Record", the shape every list method here returns.
	 */
	static HashMap record(ArrayList rows) {
		HashMap hm = new HashMap();
		hm.put("Record", rows);
		return hm;
	}

	//一次查询；失败时记日志(strSql)并抛EJBException
	private static ArrayList query(String method, String usrid, String strSql, int columns, Object... values) {
		DBManipulation1 dbManipulation = null;
		try {
			// Each call opens its own connection, so separate query calls never share a
			// transaction.
			dbManipulation = new DBManipulation1("usr");
			return dbManipulation.execSQL(strSql, columns, values);
		} catch (Exception e) {
			// Only the SQL text is logged, not the bound values; the cause's message goes into the
			// EJBException, after the date and code 01, all joined by semicolons.
			log.writeLog("ERROR", "", usrid, "SellOrderBean", method, strSql);
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			// Disconnect errors are swallowed, so they cannot replace the result or the
			// EJBException already on its way out.
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//where 条件：value 非空时追加 cond(含一个或多个?)并绑定 value
	public static String cond(String where, ArrayList params, String cond, String value, int times) {
		// A null or blank value leaves both where and params untouched, so an unfilled search
		// field just drops its filter.
		if (value == null || value.trim().equals("")) {
			return where;
		}
		// times must equal the number of ? in cond, because each pass binds one copy. params grow
		// in call order, which matches the order the conditions are appended. Example: helpmark "
		// ab " with three placeholders adds "%ab%" three times.
		for (int i = 0; i < times; i++) {
			// The like test looks at the whole condition text, so every placeholder in a condition
			// containing like gets the % wrapping.
			params.add(cond.contains("like") ? "%" + value.trim() + "%" : value.trim());
		}
		return where + cond;
	}

	/**
	 * True when at least one header row has this number. It runs on its own connection, outside
	 * any save transaction.
	 */
	public boolean chkSaleIndnumExistOrNot(String saleindomesticnum) {
		String strSql = "select 1 from tbt_saleindomestich where c_saleindomesticnum=?";
		return query("chkSaleIndnumExistOrNot", "", strSql, 1, saleindomesticnum).size() > 0;
	}

	/**
	 * Returns null for an unknown number; otherwise the header, with the staff name joined in.
	 */
	public SellOrderhBean GetOneSaleindh(String saleindomesticnum) {
		String strSql = HEAD_SQL + " where h.c_saleindomesticnum=?";
		ArrayList rows = query("GetOneSaleindh", "", strSql, 18, saleindomesticnum);
		return rows.size() == 0 ? null : toHead((ArrayList) rows.get(0));
	}

	//明细；stored为false(出库取单)时库存量取当前库存 tbs_stock
	public Vector GetOneSaleindd(String saleindomesticnum, boolean stored) {
		// With stored true the stock figure is the one saved on the line. With false it is the
		// live sum of tbs_stock for that goods, or 0 when the goods has no stock rows. Shipped
		// quantity also defaults to 0, and lines come back in c_seqno order.
		String strSql = "select d.c_goonum,d.c_gooname,d.c_standard,d.c_unit,d.c_qty,"
				+ (stored ? "isnull(d.c_stockqty,0)" : "isnull((select sum(c_qty) from tbs_stock where c_goonum=d.c_goonum),0)")
				+ ",d.c_consqty,d.c_price,d.c_amt,d.c_remark,d.c_spsign,isnull(d.c_oqty,0)"
				+ " from tbt_saleindomesticd d where d.c_saleindomesticnum=? order by d.c_seqno";
		ArrayList rows = query("GetOneSaleindd", "", strSql, 12, saleindomesticnum);
		Vector vct = new Vector();
		for (int i = 0; i < rows.size(); i++) {
			ArrayList r = (ArrayList) rows.get(i);
			// Columns 0-4 follow the layout line expects; columns 5-11 are filled here in select
			// order.
			SellOrderdBean d = line(r);
			d.setStockqty((String) r.get(5));
			d.setConsqty((String) r.get(6));
			d.setPrice((String) r.get(7));
			d.setAmt((String) r.get(8));
			d.setRemark((String) r.get(9));
			d.setSpsign((String) r.get(10));
			d.setOqty((String) r.get(11));
			vct.add(d);
		}
		return vct;
	}

	/**
	 * Sequence numbers follow vector order from 1, so every rewrite renumbers all lines. A null
	 * vector inserts nothing, and blank numeric strings are stored as NULL through nullif. oqty is
	 * not written, so a saved line reads back with shipped quantity 0.
	 */
	private static void insertDetails(DBManipulation1 db, String num, Vector vct) throws Exception {
		for (int i = 0; vct != null && i < vct.size(); i++) {
			SellOrderdBean d = (SellOrderdBean) vct.get(i);
			db.execUpdate("insert into tbt_saleindomesticd (c_saleindomesticnum,c_seqno,c_goonum,c_gooname,c_standard,c_unit,c_qty,"
					+ "c_stockqty,c_consqty,c_price,c_amt,c_remark,c_spsign) values (?,?,?,?,?,?,nullif(?,''),nullif(?,''),nullif(?,''),"
					+ "nullif(?,''),nullif(?,''),?,?)", num, i + 1, d.getGoonum(), d.getGooname(), d.getStandard(), d.getUnit(),
					d.getQty(), d.getStockqty(), d.getConsqty(), d.getPrice(), d.getAmt(), d.getRemark(), d.getSpsign());
		}
	}

	/**
	 * Returns false without writing when h is null, or on update when the number has no header
	 * row.
	 */
	private static boolean save(DBManipulation1 db, boolean add, String num, String status, SellOrderhBean h, Vector vct) throws Exception {
		if (h == null) {
			return false;
		}
		// Both statements share this placeholder order: fifteen header values, then status, then
		// num. num is both the last insert column and the update's where key. The bean's own
		// status and number are not used.
		Object[] values = { h.getSubdate(), h.getOperatdate(), h.getOperatorcod(), h.getStfnum(), h.getGesnum(), h.getGesnam(),
				h.getGestelnum(), h.getGeslinkman(), h.getTrafficwise(), h.getAmt(), h.getDeliverydate(), h.getDeliveryadd(),
				h.getRemark(), h.getFilename(), h.getContract(), status, num };
		if (add) {
			// No existence check runs on this path; a blank status is stored as 1, and blank dates
			// and amount become NULL.
			db.execUpdate("insert into tbt_saleindomestich (c_subdate,c_operatdate,c_operatorcod,c_stfnum,c_gesnum,c_gesnam,c_gestelnum,"
					+ "c_geslinkman,c_trafficwise,c_amt,c_deliverydate,c_deliveryadd,c_remark,c_filename,c_contract,c_status,c_saleindomesticnum)"
					+ " values (nullif(?,''),nullif(?,''),?,?,?,?,?,?,?,nullif(?,''),nullif(?,''),?,?,?,?,isnull(nullif(?,''),'1'),?)", values);
		} else {
			if (db.execSQL("select 1 from tbt_saleindomestich where c_saleindomesticnum=?", 1, num).size() == 0) {
				return false;
			}
			// On update a blank status keeps the stored one.
			db.execUpdate("update tbt_saleindomestich set c_subdate=nullif(?,''),c_operatdate=nullif(?,''),c_operatorcod=?,c_stfnum=?,"
					+ "c_gesnum=?,c_gesnam=?,c_gestelnum=?,c_geslinkman=?,c_trafficwise=?,c_amt=nullif(?,''),c_deliverydate=nullif(?,''),"
					+ "c_deliveryadd=?,c_remark=?,c_filename=?,c_contract=?,c_status=isnull(nullif(?,''),c_status)"
					+ " where c_saleindomesticnum=?", values);
			// Every detail row, earlier gift lines included, is removed before vct is inserted, so
			// afterwards the lines are exactly vct.
			db.execUpdate("delete from tbt_saleindomesticd where c_saleindomesticnum=?", num);
		}
		insertDetails(db, num, vct);
		return true;
	}

	/**
	 * Runs save and, when present is set and save succeeded, addPresent on one connection, then
	 * commits; any exception rolls both back. When save returns false, the commit still runs but
	 * nothing was written. addPresent must come after the inserts because it reads the lines back
	 * by order number.
	 */
	private boolean saveTx(boolean add, String num, String status, SellOrderhBean h, Vector vct, boolean present) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", DBManipulation1.TRANSACTION_READ_UNCOMMITTED);
			boolean done = save(dbManipulation, add, num, status, h, vct);
			if (done && present) {
				addPresent(dbManipulation, num, h.getGesnum(), h.getSubdate());
			}
			dbManipulation.commit();
			return done;
		} catch (Exception e) {
			try { dbManipulation.rollback(); } catch (Exception ex) { }
			// The method name logged follows the add flag, so getPresent failures appear as
			// addSellOrd or updSellOrd.
			log.writeLog("ERROR", "", "", "SellOrderBean", add ? "addSellOrd" : "updSellOrd", e.getMessage());
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	/**
	 * Inserts a new order without promotion processing; a blank status means 1.
	 */
	public boolean addSellOrd(String saleindomesticnum, String status, SellOrderhBean sellordh, Vector sellordd) {
		return saveTx(true, saleindomesticnum, status, sellordh, sellordd, false);
	}

	/**
	 * Rewrites the header and all lines of an existing order; returns false for an unknown number.
	 */
	public boolean updSellOrd(String saleindomesticnum, String status, SellOrderhBean sellordh, Vector sellordd) {
		return saveTx(false, saleindomesticnum, status, sellordh, sellordd, false);
	}

	//保存订单(新增或修改)，再按当日有效(状态2)的促销单重新生成赠品行
	public boolean getPresent(String saleindomesticnum, Vector sellordd, String status, SellOrderhBean sellordh) {
		// The existence check runs before the save transaction and outside it; its result picks
		// insert or update.
		return saveTx(!chkSaleIndnumExistOrNot(saleindomesticnum), saleindomesticnum, status, sellordh, sellordd, true);
	}

	//促销：订单含促销单全部促销物品且数量达到时，按最小倍数赠送赠品(单价0)，参与的订单行标记P
	private static void addPresent(DBManipulation1 db, String num, String gesnum, String subdate) throws Exception {
		// Earlier gift lines and participation marks are cleared first, so rerunning on the same
		// order rebuilds them instead of stacking them.
		db.execUpdate("delete from tbt_saleindomesticd where c_saleindomesticnum=? and c_spsign='L'", num);
		db.execUpdate("update tbt_saleindomesticd set c_spsign='' where c_saleindomesticnum=? and c_spsign='P'", num);
		HashMap ordqty = new HashMap();
		// Quantities are summed per goods number after the gift lines are gone, so gifts never
		// count toward a requirement; an empty sum reads as 0.
		ArrayList rows = db.execSQL("select c_goonum,sum(c_qty) from tbt_saleindomesticd where c_saleindomesticnum=? group by c_goonum", 2, num);
		for (int i = 0; i < rows.size(); i++) {
			ArrayList r = (ArrayList) rows.get(i);
			ordqty.put(r.get(0), new BigDecimal(r.get(1).equals("") ? "0" : (String) r.get(1)));
		}
		// The order's own date, trimmed, decides which promotions are current; with no date, today
		// in yyyy-MM-dd is used.
		String day = subdate == null || subdate.trim().equals("") ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : subdate.trim();
		// A promotion qualifies when its status is 2 and day lies within its dates. An empty begin
		// or end date leaves that side open, and dates compare as text of their first 10
		// characters. It must also either list no customers or list this one.
		ArrayList promots = db.execSQL("select h.c_salpromotnum from tbt_salespromotionh h where h.c_status='2'"
				+ " and isnull(left(h.c_bdate,10),'')<=? and isnull(left(h.c_edate,10),'9999-12-31')>=?"
				+ " and (not exists (select 1 from tbt_salespromotionges g where g.c_salpromotnum=h.c_salpromotnum)"
				+ " or exists (select 1 from tbt_salespromotionges g where g.c_salpromotnum=h.c_salpromotnum and g.c_gesnum=?))"
				+ " order by h.c_salpromotnum", 1, day, day, gesnum);
		// Gift lines take sequence numbers after the current highest, so they follow the existing
		// lines.
		int seqno = Integer.parseInt((String) ((ArrayList) db.execSQL("select isnull(max(c_seqno),0) from tbt_saleindomesticd where c_saleindomesticnum=?", 1, num).get(0)).get(0));
		for (int p = 0; p < promots.size(); p++) {
			String promotnum = (String) ((ArrayList) promots.get(p)).get(0);
			ArrayList lines = db.execSQL("select c_goonum,c_gooname,c_standard,c_unit,isnull(c_qty,0),isnull(c_spsign,'') from tbt_salespromotiond"
					+ " where c_salpromotnum=? order by c_seqno", 6, promotnum);
			// times is the number of whole promotion sets the order covers: the minimum of
			// floor(have/need) over the non-gift lines. A required goods missing from the order,
			// or a need of 0 or less, forces 0, and min keeps it 0. Example: needs A 3 and B 2
			// with an order of A 10 and B 5 gives min(3, 2) = 2.
			long times = Long.MAX_VALUE;
			for (int i = 0; i < lines.size(); i++) {
				ArrayList l = (ArrayList) lines.get(i);
				if (!l.get(5).equals("L")) {
					BigDecimal need = new BigDecimal((String) l.get(4));
					BigDecimal have = (BigDecimal) ordqty.get(l.get(0));
					times = need.signum() <= 0 || have == null ? 0 : Math.min(times, have.divide(need, 0, BigDecimal.ROUND_DOWN).longValue());
				}
			}
			// MAX_VALUE left here means the promotion had no non-gift lines.
			if (times == Long.MAX_VALUE || times == 0) {
				continue;
			}
			// Each promotion is measured against the full ordqty map, and nothing is used up, so
			// the same order lines can satisfy several promotions.
			for (int i = 0; i < lines.size(); i++) {
				ArrayList l = (ArrayList) lines.get(i);
				if (l.get(5).equals("L")) {
					// The gift quantity is the promotion's quantity times times, written as both
					// ordered and confirmed quantity. Price and amount are 0 and the promotion
					// number becomes the remark. Example: gift quantity 1 with times 2 inserts 2.
					db.execUpdate("insert into tbt_saleindomesticd (c_saleindomesticnum,c_seqno,c_goonum,c_gooname,c_standard,c_unit,c_qty,c_consqty,"
							+ "c_price,c_amt,c_remark,c_spsign) values (?,?,?,?,?,?,?,?,0,0,?,'L')", num, ++seqno, l.get(0), l.get(1), l.get(2), l.get(3),
							new BigDecimal((String) l.get(4)).multiply(BigDecimal.valueOf(times)), new BigDecimal((String) l.get(4)).multiply(BigDecimal.valueOf(times)), promotnum);
				} else {
					// Marks every non-gift order line of that goods, whatever its quantity.
					db.execUpdate("update tbt_saleindomesticd set c_spsign='P' where c_saleindomesticnum=? and c_goonum=? and isnull(c_spsign,'')<>'L'", num, l.get(0));
				}
			}
		}
	}

	/**
	 * Writes any status value without looking at the current one. Returns false for an unknown
	 * number, otherwise whatever execUpdate reports.
	 */
	public boolean setSellOrdStatus(String saleindomesticnum, String status) {
		DBManipulation1 dbManipulation = null;
		String strSql = "update tbt_saleindomestich set c_status=? where c_saleindomesticnum=?";
		try {
			dbManipulation = new DBManipulation1("usr");
			if (dbManipulation.execSQL("select 1 from tbt_saleindomestich where c_saleindomesticnum=?", 1, saleindomesticnum).size() == 0) {
				return false;
			}
			return dbManipulation.execUpdate(strSql, status, saleindomesticnum);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "SellOrderBean", "setSellOrdStatus", strSql);
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//作废(5)的订单恢复为新建(1)：1成功，0单号不存在或未作废
	public String recoverOneSellOrd(String saleindomesticnum) {
		DBManipulation1 dbManipulation = null;
		String strSql = "select 1 from tbt_saleindomestich where c_saleindomesticnum=? and c_status='5'";
		try {
			dbManipulation = new DBManipulation1("usr");
			if (dbManipulation.execSQL(strSql, 1, saleindomesticnum).size() == 0) {
				return "0";
			}
			// strSql is reassigned so that a failure logs the statement that was running.
			strSql = "update tbt_saleindomestich set c_status='1' where c_saleindomesticnum=?";
			dbManipulation.execUpdate(strSql, saleindomesticnum);
			return "1";
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "SellOrderBean", "recoverOneSellOrd", strSql);
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	/**
	 * The begin date is compared with the full stored date and the end date with its first 10
	 * characters, so the whole end day is included. The number filter is a contains match;
	 * customer and status must match exactly, and helpmark searches number, customer name and
	 * remark. All matches are fetched, newest number first, and paging happens in memory.
	 */
	public HashMap getAllSaleindomestich(String bdate, String edate, int pageCount, int pageIndex, String saleindomesticnum,
			String gesnum, String status, String helpmark, String usrid) {
		ArrayList params = new ArrayList();
		String strSql = HEAD_SQL + " where 1=1";
		strSql = cond(strSql, params, " and h.c_subdate>=?", bdate, 1);
		strSql = cond(strSql, params, " and left(h.c_subdate,10)<=?", edate, 1);
		strSql = cond(strSql, params, " and h.c_saleindomesticnum like ?", saleindomesticnum, 1);
		strSql = cond(strSql, params, " and h.c_gesnum=?", gesnum, 1);
		strSql = cond(strSql, params, " and h.c_status=?", status, 1);
		strSql = cond(strSql, params, " and (h.c_saleindomesticnum like ? or h.c_gesnam like ? or h.c_remark like ?)", helpmark, 3);
		strSql += " order by h.c_saleindomesticnum desc";
		return heads(page(query("getAllSaleindomestich", usrid, strSql, 18, params.toArray()), pageCount, pageIndex));
	}

	//可出库的订单(状态2、4、8，同出库取单的判断)
	public HashMap getSaleOrdh(int pageCount, int pageIndex) {
		// A fixed filter with no bound values, paged in memory like getAllSaleindomestich.
		String strSql = HEAD_SQL + " where h.c_status in ('2','4','8') order by h.c_saleindomesticnum desc";
		return heads(page(query("getSaleOrdh", "", strSql, 18), pageCount, pageIndex));
	}

	//待usrid审批的订单：单号,客户,业务员,下单日期,送货日期,客户编号,业务员编号,总额,状态,环节,环节序号,流程号,流程标记,待审批人,消息
	public HashMap getSellOrdApprove(String usrid, String strwhere) {
		// Pending approvers form a comma-separated list. The four patterns match usrid alone,
		// first, in the middle or last, so u1 matches u1,u2 but not u12. Flow rows with flag 2 are
		// left out. strwhere is spliced in as SQL text, so it must be empty or start with a
		// connector such as and.
		String strSql = "select h.c_saleindomesticnum,h.c_gesnam,isnull(s.c_stfnam,''),left(h.c_subdate,10),left(h.c_deliverydate,10),"
				+ "h.c_gesnum,h.c_stfnum,h.c_amt,h.c_status,tm.c_tachename,tm.c_tacheseqno,tm.c_flownum,tm.c_flowflag,tm.c_pendingappman,tm.c_movemsg"
				+ " from tbt_saleindomestich h join tbt_tradeflowmove tm on tm.c_billno=h.c_saleindomesticnum and tm.c_flowcode='saleindomtflow'"
				+ " left join ta_stfcod s on s.c_stfnum=h.c_stfnum where isnull(tm.c_flowflag,'')<>'2'"
				+ " and (tm.c_pendingappman=? or tm.c_pendingappman like ? or tm.c_pendingappman like ? or tm.c_pendingappman like ?) "
				+ strwhere + " order by h.c_saleindomesticnum";
		return record(query("getSellOrdApprove", usrid, strSql, 15, usrid, usrid + ",%", "%," + usrid + ",%", "%," + usrid));
	}

	//单号,下单日期,客户,业务员,运输方式,送货日期,物品编号,名称,规格,单位,数量,确认数量,单价,金额,标记,状态,备注
	public HashMap searchAllSellOrd(String sellordernum, String bdate, String edate, String customer, String salesman,
			String transtype, String goods, int pageCount, int pageIndex, String usrid) {
		ArrayList params = new ArrayList();
		// Returns one row per order line. Customer, salesman and goods each match on number or
		// name, so each binds its value twice. Rows stay raw column lists rather than beans.
		String strSql = "select h.c_saleindomesticnum,left(h.c_subdate,10),h.c_gesnam,isnull(s.c_stfnam,''),h.c_trafficwise,left(h.c_deliverydate,10),"
				+ "d.c_goonum,d.c_gooname,d.c_standard,d.c_unit,d.c_qty,d.c_consqty,d.c_price,d.c_amt,d.c_spsign,h.c_status,d.c_remark"
				+ " from tbt_saleindomestich h join tbt_saleindomesticd d on d.c_saleindomesticnum=h.c_saleindomesticnum"
				+ " left join ta_stfcod s on s.c_stfnum=h.c_stfnum where 1=1";
		strSql = cond(strSql, params, " and h.c_saleindomesticnum like ?", sellordernum, 1);
		strSql = cond(strSql, params, " and h.c_subdate>=?", bdate, 1);
		strSql = cond(strSql, params, " and left(h.c_subdate,10)<=?", edate, 1);
		strSql = cond(strSql, params, " and (h.c_gesnum like ? or h.c_gesnam like ?)", customer, 2);
		strSql = cond(strSql, params, " and (h.c_stfnum like ? or s.c_stfnam like ?)", salesman, 2);
		strSql = cond(strSql, params, " and h.c_trafficwise=?", transtype, 1);
		strSql = cond(strSql, params, " and (d.c_goonum like ? or d.c_gooname like ?)", goods, 2);
		strSql += " order by h.c_saleindomesticnum,d.c_seqno";
		return record(page(query("searchAllSellOrd", usrid, strSql, 17, params.toArray()), pageCount, pageIndex));
	}

	//未出完的订单行：单号,下单日期,客户,业务员,物品编号,名称,规格,单位,确认数量,已出库量,欠量
	public HashMap searchAllGapSellOrd(String sellordernum, String bdate, String edate, String customer, String salesman,
			int pageCount, int pageIndex, String usrid) {
		ArrayList params = new ArrayList();
		// Void orders are left out, and only lines confirmed beyond what has shipped appear. The
		// owed amount is confirmed minus shipped, with nulls as 0; for example, confirmed 10 and
		// shipped 4 gives 6.
		String strSql = "select h.c_saleindomesticnum,left(h.c_subdate,10),h.c_gesnam,isnull(s.c_stfnam,''),d.c_goonum,d.c_gooname,d.c_standard,"
				+ "d.c_unit,isnull(d.c_consqty,0),isnull(d.c_oqty,0),isnull(d.c_consqty,0)-isnull(d.c_oqty,0)"
				+ " from tbt_saleindomestich h join tbt_saleindomesticd d on d.c_saleindomesticnum=h.c_saleindomesticnum"
				+ " left join ta_stfcod s on s.c_stfnum=h.c_stfnum where isnull(h.c_status,'')<>'5' and isnull(d.c_consqty,0)>isnull(d.c_oqty,0)";
		strSql = cond(strSql, params, " and h.c_saleindomesticnum like ?", sellordernum, 1);
		strSql = cond(strSql, params, " and h.c_subdate>=?", bdate, 1);
		strSql = cond(strSql, params, " and left(h.c_subdate,10)<=?", edate, 1);
		strSql = cond(strSql, params, " and (h.c_gesnum like ? or h.c_gesnam like ?)", customer, 2);
		strSql = cond(strSql, params, " and (h.c_stfnum like ? or s.c_stfnam like ?)", salesman, 2);
		strSql += " order by h.c_saleindomesticnum,d.c_seqno";
		return record(page(query("searchAllGapSellOrd", usrid, strSql, 11, params.toArray()), pageCount, pageIndex));
	}

	public HashMap searchAllSellBackOrd(String ordernum, String bdate, String edate, String customer, String listmaker,
			String goods, int pageCount, int pageIndex) {
		// Delegates to SellBackNoticeBean, passing an empty user id.
		return new SellBackNoticeBean().searchAllSellBackOrd(ordernum, bdate, edate, customer, listmaker, goods, pageCount, pageIndex, "");
	}

	//客户主联系人：电话,姓名(tba_gesconman 尚无电话列，电话为空)
	public Vector getOneGesCod(String gesnum) {
		// The highest c_primrk comes first and only one contact is returned; with none, both
		// elements are empty strings.
		String strSql = "select top 1 '',c_connam from tba_gesconman where c_gesnum=? order by c_primrk desc";
		ArrayList rows = query("getOneGesCod", "", strSql, 2, gesnum);
		return new Vector(rows.size() == 0 ? java.util.Arrays.asList("", "") : (ArrayList) rows.get(0));
	}

	//可转内销订单的进口合同：合同号,供应商,签约日期,业务员
	public HashMap getAllImporth(String contractnum, String usrid) {
		ArrayList params = new ArrayList();
		// Not paged; a blank contract number lists every contract, newest number first.
		String strSql = cond("select c_contractnum,c_splnam,left(c_subdate,10),c_stfnam from tbt_importh where 1=1", params,
				" and c_contractnum like ?", contractnum, 1) + " order by c_contractnum desc";
		return record(query("getAllImporth", usrid, strSql, 4, params.toArray()));
	}

	//进口合同的物品(编号,名称,规格,单位,数量)
	public Vector GetOneImportd(String contractnum) {
		// Import columns map onto the order-line layout, with goods name to gooname and spec to
		// standard. Only those five fields are set; the rest stay null.
		String strSql = "select c_goonum,c_goonam,c_goospec,c_unit,c_qty from tbt_importd where c_contractnum=? order by c_lineno";
		ArrayList rows = query("GetOneImportd", "", strSql, 5, contractnum);
		Vector vct = new Vector();
		for (int i = 0; i < rows.size(); i++) {
			ArrayList r = (ArrayList) rows.get(i);
			SellOrderdBean d = line(r);
			vct.add(d);
		}
		return vct;
	}
}

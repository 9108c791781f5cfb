/*
 * Reads stock per warehouse and goods, lists warehouses, sets stock limits and builds daily and
 * period movement reports. The reports join each tbs_stock row to its tbs_stockflow rows from the
 * start date onward and work back from the current quantity. Opening is current minus all
 * movements since the start, and closing is current minus movements after the end. Optional
 * filters are appended through StockDB.and, which takes the same values list, so bound values
 * follow the order the SQL text is built in.
 */
package stockmanager;

import imbusiness.BillSql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

//库存(tbs_stock)的查询、上下限设置、收发存报表(按台账tbs_stockflow)；仓库tbs_wahset
public class StockManagerBean {
	private static final String CLS = "StockManagerBean";

	/**
	 * Left joins keep stock rows whose warehouse, goods or class record is missing; the isnull
	 * defaults then give empty names.
	 */
	private static final String GOODS = " left join tbs_wahset w on w.c_wahnum = s.c_wahnum left join tba_goocod g on g.c_goonum = s.c_goonum"
			+ " left join tba_goocls c on c.c_clsnum = g.c_clsnum";

	//Record的行：0仓库 1仓库名称 2货品名称 3货品编码 4合格数量 5不合格数量 6类别名称 7参考进价 8下限 9上限 10金额 11备注 12类别 13供应商 14库存id 15货品编码
	public HashMap getAllWahSet(String wahnum, String goonum, int pageCount, int pageIndex) {
		// Column 10 is qualified quantity times reference purchase price as numeric(18,4): 12 at
		// 3.5 gives 42.0000. Unqualified quantity is not priced.
		StringBuilder sql = new StringBuilder("select s.c_wahnum, isnull(w.c_wahnam,''), isnull(g.c_goonam,''), s.c_goonum, isnull(s.c_qty,0),"
				+ " isnull(s.c_disqty,0), isnull(c.c_clsnam,''), isnull(g.c_refpurpri,0), isnull(s.c_minqty,0), isnull(s.c_maxqty,0),"
				+ " cast(isnull(s.c_qty,0) * isnull(g.c_refpurpri,0) as numeric(18,4)), isnull(s.c_remark,''), isnull(g.c_clsnum,''),"
				+ " isnull(g.c_splnam,''), s.c_id, s.c_goonum from tbs_stock s" + GOODS + " where 1 = 1");
		ArrayList values = new ArrayList();
		StockDB.and(sql, values, "s.c_wahnum = ?", wahnum);
		StockDB.and(sql, values, "s.c_goonum like ?", goonum);
		sql.append(" order by s.c_wahnum, s.c_goonum");
		return StockDB.record(StockDB.rows(CLS, "getAllWahSet", sql.toString(), 16, values.toArray()), pageCount, pageIndex);
	}

	//全部仓库，每个仓库依次4个值：编号、名称、仓管员、地址
	public Vector getAllWahSetInfo() {
		return flat(StockDB.rows(CLS, "getAllWahSetInfo", "select c_wahnum, c_wahnam, c_wahdir, c_address from tbs_wahset order by c_wahnum", 4));
	}

	//用户可管理的仓库(ts_invmngprm)，同上
	public Vector getAllWahSetInfo(String usr_id) {
		return flat(StockDB.rows(CLS, "getAllWahSetInfo", "select p.c_wahnum, isnull(w.c_wahnam, p.c_wahnam), isnull(w.c_wahdir,''),"
				+ " isnull(w.c_address,'') from ts_invmngprm p left join tbs_wahset w on w.c_wahnum = p.c_wahnum where p.c_usr_id = ? order by p.c_wahnum", 4,
				usr_id));
	}

	/**
	 * Concatenates the four-value rows into one flat vector, so warehouse k takes entries 4k to
	 * 4k+3 and callers must step by four. No rows yields an empty vector.
	 */
	private static Vector flat(List rows) {
		Vector v = new Vector();
		for (Object r : rows) {
			v.addAll((List) r);
		}
		return v;
	}

	//货品的BOM子件及其各仓库存：0子件 1名称 2规格 3单位用量 4仓库名称 5仓库 6合格数量 7不合格数量 8参考进价 9母件
	public HashMap getOneMatmarsetByStock(String goonum) {
		// Stock is left joined on the component only. A component held in several warehouses gives
		// one row per warehouse, and one with no stock gives a single row with an empty warehouse
		// and null quantities. Column 2 is always an empty string.
		return StockDB.record(StockDB.rows(CLS, "getOneMatmarsetByStock", "select b.c_songoocod, isnull(g.c_goonam,''), '', b.c_unitqty,"
				+ " isnull(w.c_wahnam,''), isnull(s.c_wahnum,''), s.c_qty, s.c_disqty, isnull(g.c_refpurpri,0), b.c_motgoocod from tbn_matdemmar b"
				+ " left join tbs_stock s on s.c_goonum = b.c_songoocod left join tbs_wahset w on w.c_wahnum = s.c_wahnum"
				+ " left join tba_goocod g on g.c_goonum = b.c_songoocod where b.c_motgoocod = ? order by b.c_songoocod, s.c_wahnum", 10, goonum), 0, 1);
	}

	/**
	 * Builds a conditional sum: sum("f.c_qty > 0", "f.c_qty") gives sum(case when f.c_qty > 0 then
	 * f.c_qty else 0 end). Rows failing the condition, including null-dated rows from an unmatched
	 * left join, add 0.
	 */
	private static String sum(String cond, String expr) {
		return "sum(case when " + cond + " then " + expr + " else 0 end)";
	}

	//收发存：库存行s与其自p.b起的台账f(期间为p.b至p.e前)；q为数量列(c_qty或c_disqty)
	private static StringBuilder ledger(String columns, String wahnum, String goonum, String goonam, List values) {
		// The derived table p binds the two leading placeholders: start b, and e, the day after
		// the end date. Callers must put these two values first, before any filter value. Because
		// e is exclusive, the end date counts as a whole day.
		StringBuilder sql = new StringBuilder("select " + columns + " from tbs_stock s cross join (select cast(? as date) b,"
				+ " dateadd(day, 1, cast(? as date)) e) p left join tbs_stockflow f on f.c_wahnum = s.c_wahnum and f.c_goonum = s.c_goonum"
				+ " and f.c_dat >= p.b" + GOODS + " where 1 = 1");
		StockDB.and(sql, values, "s.c_wahnum = ?", wahnum);
		StockDB.and(sql, values, "s.c_goonum like ?", goonum);
		StockDB.and(sql, values, "g.c_goonam like ?", goonam);
		return sql.append(" group by s.c_wahnum, w.c_wahnam, s.c_goonum, g.c_goonam, g.c_clsnum, s.c_qty, s.c_disqty, s.c_minqty, s.c_maxqty"
				+ " order by s.c_wahnum, s.c_goonum");
	}

	//当日：0仓库名称 1货品编码 2期初 3收入 4发出 5期末 6不合格期初 7不合格期末 8货品名称 9类别 10仓库 11不合格收入 12不合格发出 13现有数量
	public HashMap getStockRepByDay(String date, String wahnum, String goonum, String goonam, int pageCount, int pageIndex) {
		String day = "f.c_dat < p.e";
		// With 100 in stock now, +30 on the day and -10 later, opening is 100 - 20 = 80, receipts
		// 30, issues 0 and closing 100 - (-10) = 110.
		String columns = "isnull(w.c_wahnam, s.c_wahnum), s.c_goonum, isnull(s.c_qty,0) - sum(isnull(f.c_qty,0)), " + sum(day + " and f.c_qty > 0", "f.c_qty")
				+ ", " + sum(day + " and f.c_qty < 0", "-f.c_qty") + ", isnull(s.c_qty,0) - " + sum("f.c_dat >= p.e", "f.c_qty")
				+ ", isnull(s.c_disqty,0) - sum(isnull(f.c_disqty,0)), isnull(s.c_disqty,0) - " + sum("f.c_dat >= p.e", "f.c_disqty")
				+ ", isnull(g.c_goonam,''), isnull(g.c_clsnum,''), s.c_wahnum, " + sum(day + " and f.c_disqty > 0", "f.c_disqty") + ", "
				+ sum(day + " and f.c_disqty < 0", "-f.c_disqty") + ", isnull(s.c_qty,0)";
		ArrayList values = new ArrayList();
		// The one date fills both b and the base of the exclusive end e, so the period is exactly
		// that day.
		values.add(date);
		values.add(date);
		String sql = ledger(columns, wahnum, goonum, goonam, values).toString();
		return StockDB.record(StockDB.rows(CLS, "getStockRepByDay", sql, 14, values.toArray()), pageCount, pageIndex);
	}

	//期间bdate至edate：0仓库 1仓库名称 2货品编码 3货品名称 4期初 收入：5其他 6调拨 7销售退货 8盘盈 9合计 发出：10销售 11领料 12调拨 13其他出库
	//14报损 15盘亏 16其他 17合计 18期末 19下限 20上限 21低于下限(Y/N) 22现有数量
	public HashMap getStockRepByMonth(String bdate, String edate, String wahnum, String goonum, String goonam, int pageCount, int pageIndex) {
		return month("getStockRepByMonth", "c_qty", bdate, edate, wahnum, goonum, goonam, pageCount, pageIndex);
	}

	//同上，为不合格数量
	public HashMap getStockDisRepByMonth(String bdate, String edate, String wahnum, String goonum, String goonam, int pageCount, int pageIndex) {
		return month("getStockDisRepByMonth", "c_disqty", bdate, edate, wahnum, goonum, goonam, pageCount, pageIndex);
	}

	/**
	 * q is spliced into the SQL as a column name; the two callers pass only c_qty or c_disqty.
	 * Rows are read by position, so the 23 columns must keep the order listed above the public
	 * methods.
	 */
	private HashMap month(String method, String q, String bdate, String edate, String wahnum, String goonum, String goonam, int pageCount,
			int pageIndex) {
		// Both conditions keep only ledger rows before the exclusive end, split by the sign of q.
		// The join already drops rows before the start, so both cover exactly the period.
		String in = "f.c_dat < p.e and f." + q + " > 0", out = "f.c_dat < p.e and f." + q + " < 0";
		// These are the types with their own column, and the catch-all columns take every type
		// outside these lists. A new type column therefore needs the list changed too, or it is
		// counted twice. INVENTORY is on both sides: a positive movement is a gain and a negative
		// one a loss.
		String shown = "('COORDIN','SELLBACK','INVENTORY')", shownOut = "('SELLOUT','DRAWOUT','COORDOUT','STOCKOUT','STOCKDEL','INVENTORY')";
		StringBuilder columns = new StringBuilder("s.c_wahnum, isnull(w.c_wahnam,''), s.c_goonum, isnull(g.c_goonam,''), isnull(s." + q
				+ ",0) - sum(isnull(f." + q + ",0)), " + sum(in + " and f.c_billtype not in " + shown, "f." + q));
		for (String t : new String[] {"COORDIN", "SELLBACK", "INVENTORY"}) {
			columns.append(", ").append(sum(in + " and f.c_billtype = '" + t + "'", "f." + q));
		}
		columns.append(", ").append(sum(in, "f." + q));
		for (String t : new String[] {"SELLOUT", "DRAWOUT", "COORDOUT", "STOCKOUT", "STOCKDEL", "INVENTORY"}) {
			columns.append(", ").append(sum(out + " and f.c_billtype = '" + t + "'", "-f." + q));
		}
		// Reused for the below-minimum flag. A null minimum reads as 0, so in that case only a
		// negative closing gives Y; closing 3 with minimum 5 gives Y.
		String closing = "isnull(s." + q + ",0) - " + sum("f.c_dat >= p.e", "f." + q);
		columns.append(", ").append(sum(out + " and f.c_billtype not in " + shownOut, "-f." + q)).append(", ").append(sum(out, "-f." + q))
				.append(", ").append(closing).append(", isnull(s.c_minqty,0), isnull(s.c_maxqty,0), case when ").append(closing)
				.append(" < isnull(s.c_minqty,0) then 'Y' else 'N' end, isnull(s." + q + ",0)");
		ArrayList values = new ArrayList();
		values.add(bdate);
		values.add(edate);
		String sql = ledger(columns.toString(), wahnum, goonum, goonam, values).toString();
		return StockDB.record(StockDB.rows(CLS, method, sql, 23, values.toArray()), pageCount, pageIndex);
	}

	//盘点明细：0货品编码 1名称 2规格 3单位 4盘点单号 5盘点日期 6状态 7仓库 8账面合格 9账面不合格 10实盘合格 11实盘不合格 12库存备注(存放区域)
	//13仓库名称 14盈亏数量；qryarea为库存备注的一部分
	public HashMap queryStockinventory(String goonam, String wahnum, String inventorynum, String qryarea, int pageCount, int pageIndex) {
		// Stock is left joined on the count's warehouse and goods, so lines without a stock row
		// still appear. When the area filter applies, their null remark fails the like and they
		// drop out.
		StringBuilder sql = new StringBuilder("select d.c_goonum, d.c_goonam, d.c_standard, d.c_unit, h.c_inventorynum, dateformat(h.c_invdat,'YYYY-MM-DD'),"
				+ " h.c_status, h.c_wahnum, d.c_qty, d.c_disqty, d.c_fqty, d.c_disfqty, isnull(s.c_remark,''), isnull(w.c_wahnam,''), d.c_plqty"
				+ " from tbs_inventoryh h join tbs_inventoryd d on d.c_inventorynum = h.c_inventorynum left join tbs_stock s on s.c_wahnum = h.c_wahnum"
				+ " and s.c_goonum = d.c_goonum left join tbs_wahset w on w.c_wahnum = h.c_wahnum where 1 = 1");
		ArrayList values = new ArrayList();
		StockDB.and(sql, values, "d.c_goonam like ?", goonam);
		StockDB.and(sql, values, "h.c_wahnum = ?", wahnum);
		StockDB.and(sql, values, "h.c_inventorynum like ?", inventorynum);
		StockDB.and(sql, values, "s.c_remark like ?", qryarea);
		sql.append(" order by h.c_inventorynum, d.c_seqno");
		return StockDB.record(StockDB.rows(CLS, "queryStockinventory", sql.toString(), 15, values.toArray()), pageCount, pageIndex);
	}

	private static final String[] LIST = {"wahnum", "wahnam", "goonum", "goonam", "clsnum", "clsnam", "splnam", "qty", "disqty", "minqty", "maxqty",
			"price", "amt", "remark"};

	//库存查询(XML，BillSql.page)：行id为库存id；limit为Y时只列超出上下限的，disqty为Y时只列有不合格数量的；search、searchCust为编码或名称的一部分
	public StringBuffer serachWahSet(HashMap hm) {
		// Wrapping the query as derived table t lets the filters, the limit test and
		// BillSql.orderBy use the c_ aliases, which are the LIST names with c_ in front.
		StringBuilder sql = new StringBuilder("select * from (select s.c_id c_id, s.c_wahnum c_wahnum, isnull(w.c_wahnam,'') c_wahnam, s.c_goonum c_goonum,"
				+ " isnull(g.c_goonam,'') c_goonam, isnull(g.c_clsnum,'') c_clsnum, isnull(c.c_clsnam,'') c_clsnam, isnull(g.c_splnam,'') c_splnam,"
				+ " isnull(s.c_qty,0) c_qty, isnull(s.c_disqty,0) c_disqty, s.c_minqty c_minqty, s.c_maxqty c_maxqty, isnull(g.c_refpurpri,0) c_price,"
				+ " cast(isnull(s.c_qty,0) * isnull(g.c_refpurpri,0) as numeric(18,4)) c_amt, isnull(s.c_remark,'') c_remark from tbs_stock s" + GOODS
				+ ") t where 1 = 1");
		ArrayList values = new ArrayList();
		StockDB.and(sql, values, "c_wahnum = ?", (String) hm.get("wahnum"));
		StockDB.and(sql, values, "c_goonum like ?", (String) hm.get("goonum"));
		StockDB.and(sql, values, "c_goonam like ?", (String) hm.get("goonam"));
		StockDB.and(sql, values, "c_splnam like ?", (String) hm.get("splnam"));
		StockDB.and(sql, values, "c_clsnum = ?", (String) hm.get("clsnum"));
		StockDB.and(sql, values, "c_clsnam like ?", (String) hm.get("clsnam"));
		StockDB.and(sql, values, "c_remark like ?", (String) hm.get("remark"));
		StockDB.and(sql, values, "(c_goonum like ? or c_goonam like ?)", (String) hm.get("search"));
		StockDB.and(sql, values, "(c_goonum like ? or c_goonam like ? or c_splnam like ?)", (String) hm.get("searchCust"));
		if ("Y".equals(hm.get("limit"))) {
			// A null minimum counts as 0 and a null maximum as the quantity itself, so a row with
			// no limits is never selected. Quantity 5 with minimum 10 is selected.
			sql.append(" and (c_qty < isnull(c_minqty,0) or c_qty > isnull(c_maxqty, c_qty))");
		}
		if ("Y".equals(hm.get("disqty"))) {
			sql.append(" and c_disqty > 0");
		}
		sql.append(BillSql.orderBy((String) hm.get("colid"), (String) hm.get("strorder"), LIST, "c_wahnum, c_goonum"));
		ArrayList rows = StockDB.rows(CLS, "serachWahSet", sql.toString(), LIST.length + 1, values.toArray());
		// pageCount and pageIndex must be stored in hm as Integer; any other type makes the cast
		// throw ClassCastException.
		return BillSql.page(rows, LIST, (Integer) hm.get("pageCount"), (Integer) hm.get("pageIndex"));
	}

	//v的每行为[库存id, 下限, 上限]
	public boolean updStockInv(Vector v) {
		return StockDB.run(CLS, "updStockInv", true, db -> {
			for (int i = 0; v != null && i < v.size(); i++) {
				List r = (List) v.get(i);
				// Values go in placeholder order: minimum r.get(1), maximum r.get(2), then id
				// r.get(0). Every row uses the same db handle, and a null v updates nothing.
				db.execUpdate("update tbs_stock set c_minqty = ?, c_maxqty = ? where c_id = ?", StockDB.val((String) r.get(1)),
						StockDB.val((String) r.get(2)), StockDB.val((String) r.get(0)));
			}
			return true;
		});
	}
}

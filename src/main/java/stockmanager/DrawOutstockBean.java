package stockmanager;

import imbusiness.BillSql;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

//领料单：tbs_drawouth/tbs_drawoutd，c_billtype I 车间领料(领料申请tbn_drawapplyh)，O 外协领料(外加工任务单tbn_machordh，编辑页为XML)；
//状态 0作废 1录入 2确认。确认时领料数量记入台账(类型DRAWOUT)，离开确认时撤销
public class DrawOutstockBean {
	private static final String CLS = "DrawOutstockBean";

	/**
	 * Head names in the bean order used by StockDB.strings and BILL.
	 */
	private static final String[] HEAD = {"drawoutindnum", "operatdate", "operator", "operatorman", "recdat", "drawapplynum", "manuordnum", "wahnum",
			"wahman", "drawnam", "drawkind", "machtype", "splnum", "splnam", "remark"};
	private static final String[] LINE = {"goonum", "goonam", "standard", "unit", "qty", "disqty", "price", "amt", "remark"};
	//外协领料编辑页的表单项，及表格grid1的单元格(前两格为选择框、行号，其后为模块Machout_edit的列)
	private static final String[] FORM = {"drawoutindnum", "operatdate", "operator", "operatorman", "splnum", "splnam", "recdat", "drawapplynum",
			"wahnum", "remark", "strdrawnam", "modremark", "ismsg", "status"};
	/**
	 * beans reads grid rows by these names starting at index 2.
	 */
	private static final String[] MACH = {"goonum", "goonam", "standard", "unit", "qty", "price", "amt", "remark"};

	/**
	 * Quantities are selected negated, so drawing 4 of an item reads as -4 from the head's
	 * warehouse under type DRAWOUT.
	 */
	static final StockDB.Bill BILL = new StockDB.Bill(CLS, "tbs_drawouth", "tbs_drawoutd", "drawoutindnum", HEAD, LINE, "DRAWOUT", "2",
			"select h.c_wahnum, d.c_goonum, -d.c_qty, 0, d.c_price, h.c_recdat from tbs_drawouth h join tbs_drawoutd d"
					+ " on d.c_drawoutindnum = h.c_drawoutindnum where h.c_drawoutindnum = ?");

	//已领数量(未作废的领料单中申请单?的货品d.c_goonum)
	private static final String DRAWN = "isnull((select sum(od.c_qty) from tbs_drawoutd od join tbs_drawouth oh on oh.c_drawoutindnum = od.c_drawoutindnum"
			+ " where oh.c_drawapplynum = ? and isnull(oh.c_status,'') <> '0' and od.c_goonum = %s),0)";

	//billtype I时lines为drawOutstockdBean；O时为编辑页表格的行(行id、各单元格)
	public boolean addOneDrawOutstock(String drawoutindnum, String status, drawOutstockhBean drawoutstockh, Vector lines, String billtype) {
		return BILL.add(drawoutindnum, status, drawoutstockh, beans(lines, billtype), billtype);
	}

	/**
	 * Kind I, or a null list, passes through unchanged. For kind O, each row is copied, padded
	 * with "" to MACH.length + 2 (10) entries, and its part from index 2 on is mapped to the MACH
	 * names. A row of id, line number, goods and name becomes a bean with those two values and six
	 * empty ones. Because rows are copied, the caller's rows stay unpadded.
	 */
	private static List beans(Vector lines, String billtype) {
		if (!"O".equals(billtype) || lines == null) {
			return lines;
		}
		ArrayList v = new ArrayList();
		for (Object o : lines) {
			ArrayList row = new ArrayList((List) o);
			while (row.size() < MACH.length + 2) {
				row.add("");
			}
			v.add(StockDB.bean(drawOutstockdBean.class, MACH, row.subList(2, MACH.length + 2)));
		}
		return v;
	}

	public boolean chkDrawOutnumExistOrNot(String drawoutindnum) {
		return BILL.exists(drawoutindnum);
	}

	//删除领料单的明细
	public void deleteOutProcInstockd(String drawoutindnum) {
		// Removes every line of the bill, whatever its kind; the head row stays.
		StockDB.run(CLS, "deleteOutProcInstockd", false, db -> db.execUpdate("delete from tbs_drawoutd where c_drawoutindnum = ?", drawoutindnum));
	}

	//预留库存：v的每行为[货品编码, 名称, 仓库, 库存数量, 预留数量]，取代原有的预留；v为null时取消全部预留
	public void doAddStockForBook(String tenantID, String drawoutindnum, Vector v) {
		// Old bookings of this bill are deleted before new ones are inserted, so a call replaces
		// the bookings rather than adding to them; with v null only the delete runs. A row is
		// inserted only when StockDB.val gives a non-null reserve from column 4, and it is stored
		// with the warehouse from column 2 and the goods from column 0.
		StockDB.run(CLS, "doAddStockForBook", true, db -> {
			db.execUpdate("delete from tbs_stockbook where c_drawoutindnum = ?", drawoutindnum);
			for (int i = 0; v != null && i < v.size(); i++) {
				List r = (List) v.get(i);
				if (StockDB.val((String) r.get(4)) != null) {
					db.execUpdate("insert into tbs_stockbook (c_drawoutindnum, c_wahnum, c_goonum, c_qty) values (?, ?, ?, ?)", drawoutindnum,
							r.get(2), r.get(0), StockDB.val((String) r.get(4)));
				}
			}
			return true;
		});
	}

	//可领料的申请单(确认且尚未领完)：0申请单号 1生产制令号 2申请人 3申请日期 4交货日期 5状态 6车间名称 7仓库 8仓库名称 9订单号 10申请人姓名
	public HashMap getAllDrawApplyhInDrawOut(String usrid, String strwhere) {
		// An application qualifies when it is confirmed and at least one line's quantity exceeds
		// what non-voided draw bills hold for its goods. DRAWN's ? becomes h.c_drawapplynum and %s
		// becomes d.c_goonum, so the sum is correlated per application and goods and needs no
		// parameter. For example, an application with every line fully drawn is excluded, while
		// one with a line of 10 drawn 7 is included. The delivery date is the latest c_constdate
		// among the production order's lines.
		return StockDB.record(StockDB.rows(CLS, "getAllDrawApplyhInDrawOut", "select h.c_drawapplynum, h.c_manufactureordnum, h.c_operatorcod,"
				+ " dateformat(h.c_operatdate,'YYYY-MM-DD'), isnull((select dateformat(max(md.c_constdate),'YYYY-MM-DD') from tbn_manuordd md"
				+ " where md.c_manufactureordnum = h.c_manufactureordnum),''), h.c_status, isnull(p.c_plantnam,''), h.c_wahnum, isnull(w.c_wahnam,''),"
				+ " isnull(m.c_contractnum,''), isnull(s.c_stfnam,'') from tbn_drawapplyh h left join tbn_plant p on p.c_plantcod = h.c_plantcod"
				+ " left join tbs_wahset w on w.c_wahnum = h.c_wahnum left join tbn_manuordh m on m.c_manufactureordnum = h.c_manufactureordnum"
				+ " left join ta_stfcod s on s.c_stfnum = h.c_operatorcod where h.c_status = '2' and exists (select 1 from tbn_drawapplyd d"
				+ " where d.c_drawapplynum = h.c_drawapplynum and isnull(d.c_qty,0) > " + String.format(DRAWN.replace("?", "h.c_drawapplynum"), "d.c_goonum")
				+ ") order by h.c_drawapplynum", 11), 0, 1);
	}

	//Record的行：0领料单号 1制单人 2制单人姓名 3制单日期 4生产制令号 5状态 6领料人 7领料日期 8领料申请单号 9仓库 10车间名称 11仓库名称 12备注 13打印标志
	public HashMap getAllDrawOutstockh(String bdate, String edate, int pageCount, int pageIndex, String wahnum, String plantcod, String drawoutindnum,
			String drawapplynum, String manuordnum, String status, String helpmark, String strwhere, String billtype, String usrid) {
		ArrayList values = new ArrayList();
		// heads adds the bill type and the shared filters first. The plant filter goes through the
		// joined application a, so a bill with no application never matches a given plant.
		StringBuilder sql = heads(values, billtype, bdate, edate, wahnum, drawoutindnum, drawapplynum, status, helpmark);
		StockDB.and(sql, values, "a.c_plantcod = ?", plantcod);
		StockDB.and(sql, values, "h.c_manuordnum like ?", manuordnum);
		sql.append(" order by h.c_drawoutindnum");
		return StockDB.record(StockDB.rows(CLS, "getAllDrawOutstockh", sql.toString(), 14, values.toArray()), pageCount, pageIndex);
	}

	//领料单列表的查询(各列见getAllDrawOutstockh)
	private static StringBuilder heads(List values, String billtype, String bdate, String edate, String wahnum, String drawoutindnum,
			String drawapplynum, String status, String helpmark) {
		// Every column is aliased to its c_ name so getListMachoutForXML can wrap this query in a
		// derived table and sort by those names. The bill type is always the first bound value,
		// matching the leading placeholder.
		StringBuilder sql = new StringBuilder("select h.c_drawoutindnum c_drawoutindnum, h.c_operator c_operator, h.c_operatorman c_operatorman,"
				+ " dateformat(h.c_operatdate,'YYYY-MM-DD') c_operatdate, h.c_manuordnum c_manuordnum, h.c_status c_status, h.c_drawnam c_drawnam,"
				+ " dateformat(h.c_recdat,'YYYY-MM-DD') c_recdat, h.c_drawapplynum c_drawapplynum, h.c_wahnum c_wahnum, isnull(p.c_plantnam,'') c_plantnam,"
				+ " isnull(w.c_wahnam,'') c_wahnam, h.c_remark c_remark, isnull(h.c_printflg,'') c_printflg from tbs_drawouth h left join tbn_drawapplyh a on a.c_drawapplynum = h.c_drawapplynum"
				+ " left join tbn_plant p on p.c_plantcod = a.c_plantcod left join tbs_wahset w on w.c_wahnum = h.c_wahnum where h.c_billtype = ?");
		values.add(billtype);
		StockDB.and(sql, values, "h.c_operatdate >= ?", bdate);
		StockDB.and(sql, values, "h.c_operatdate < dateadd(day, 1, cast(left(?, 10) as date))", edate);
		StockDB.and(sql, values, "h.c_wahnum = ?", wahnum);
		StockDB.and(sql, values, "h.c_drawoutindnum like ?", drawoutindnum);
		StockDB.and(sql, values, "h.c_drawapplynum like ?", drawapplynum);
		StockDB.and(sql, values, "h.c_status = ?", status);
		StockDB.and(sql, values, "(h.c_drawoutindnum like ? or h.c_remark like ?)", helpmark);
		return sql;
	}

	private static final String[] TASK = {"machordernum", "orddate", "splnum", "splnam", "wahnum", "contractnum", "consdate"};

	//可外协领料的外加工任务单(确认或审批中；XML，BillSql.page)：column列含search；按colid排序
	public StringBuffer getAllProcTskh(String usrid, String strwhere, String colid, String sort, String column, String search) {
		// The derived table exposes c_id plus one c_ column per TASK name, so the filter and the
		// sort can use those names. Only tasks in status 2 or 3 are listed.
		StringBuilder sql = new StringBuilder("select * from (select h.c_machordernum c_id, h.c_machordernum c_machordernum, dateformat(h.c_orddate,'YYYY-MM-DD')"
				+ " c_orddate, h.c_splnum c_splnum, isnull(s.c_splnam,'') c_splnam, h.c_wahnum c_wahnum, h.c_contractnum c_contractnum,"
				+ " dateformat(h.c_consdate,'YYYY-MM-DD') c_consdate from tbn_machordh h left join tba_splcod s on s.c_splnum = h.c_splnum"
				+ " where h.c_status in ('2','3')) t where 1 = 1");
		ArrayList values = new ArrayList();
		// Only a column listed in TASK is put into the SQL text; any other column name falls back
		// to searching c_machordernum.
		StockDB.and(sql, values, (Arrays.asList(TASK).contains(column) ? "c_" + column : "c_machordernum") + " like ?", search);
		sql.append(BillSql.orderBy(colid, sort, TASK, "c_machordernum"));
		// TASK.length + 1 columns are read because c_id leads each row.
		return BillSql.page(StockDB.rows(CLS, "getAllProcTskh", sql.toString(), TASK.length + 1, values.toArray()), TASK, 0, 1);
	}

	//领料申请单的仓库、车间、生产制令号；backstatus：申请单未确认为"2"，已领完为"3"，否则为空
	public HashMap getDrawOutInfoByDrawAppnum(String drawapplynum) {
		ArrayList rows = StockDB.rows(CLS, "getDrawOutInfoByDrawAppnum", "select isnull(c_wahnum,''), isnull(c_plantcod,''), isnull(c_manufactureordnum,''),"
				+ " isnull(c_status,'') from tbn_drawapplyh where c_drawapplynum = ?", 4, drawapplynum);
		HashMap hm = new HashMap();
		if (rows.size() > 0) {
			List r = (List) rows.get(0);
			hm.put("strwahnum", r.get(0));
			hm.put("strplantcod", r.get(1));
			hm.put("strmanuordnum", r.get(2));
			// A status other than 2 gives "2". A confirmed application with no remaining lines
			// (checked with an empty warehouse) gives "3". Otherwise backstatus is "". An unknown
			// application gives an empty map.
			hm.put("backstatus", !"2".equals(r.get(3)) ? "2" : getDrawOutdByDrawAppnum(drawapplynum, "").size() == 0 ? "3" : "");
		}
		return hm;
	}

	//申请单尚未领完的物料：qty申请数量，disqty待出库数量；wahnum不空时只取该仓库(或未指定仓库)的
	public Vector getDrawOutdByDrawAppnum(String drawapplynum, String wahnum) {
		// The remaining quantity is applied minus drawn, e.g. 10 - 4 = 6. c_left is filtered in
		// the outer query because the inner select cannot use its own alias in where. The
		// application number is added twice: first for DRAWN's placeholder in the select list,
		// then for the where clause.
		StringBuilder sql = new StringBuilder("select * from (select d.c_goonum, d.c_goonam, d.c_standard, d.c_unit, d.c_qty, isnull(d.c_qty,0) - "
				+ String.format(DRAWN, "d.c_goonum") + " c_left, d.c_remark from tbn_drawapplyd d where d.c_drawapplynum = ?");
		ArrayList values = new ArrayList();
		values.add(drawapplynum);
		values.add(drawapplynum);
		// When this filter applies, a line with no warehouse matches any warehouse, because isnull
		// substitutes the wanted one.
		StockDB.and(sql, values, "isnull(d.c_wahnum, ?) = ?", wahnum);
		sql.append(" ) t where c_left > 0");
		Vector v = new Vector();
		for (Object r : StockDB.rows(CLS, "getDrawOutdByDrawAppnum", sql.toString(), 7, values.toArray())) {
			v.add(StockDB.bean(drawOutstockdBean.class, new String[] {"goonum", "goonam", "standard", "unit", "qty", "disqty", "remark"}, (List) r));
		}
		return v;
	}

	public Vector getDrawOutstockdByDrawOutnum(String drawoutindnum) {
		return BILL.lines(drawOutstockdBean.class, drawoutindnum);
	}

	/**
	 * These names match the column order and aliases of heads; BillSql.orderBy sorts by them and
	 * defaults to c_drawoutindnum.
	 */
	private static final String[] LIST = {"drawoutindnum", "operator", "operatorman", "operatdate", "manuordnum", "status", "drawnam", "recdat",
			"drawapplynum", "wahnum", "plantnam", "wahnam", "remark", "printflg"};

	//外协领料单列表(XML，BillSql.page)，列同getAllDrawOutstockh
	public StringBuffer getListMachoutForXML(String tenantID, String usr_id, String usrnam, String opernum, String mod_id, String bdate, String edate,
			String drawoutindnum, String helpmark, String status, String drawapplynum, String wahnum, int pageCount, int pageIndex, String colid,
			String strorder) {
		ArrayList values = new ArrayList();
		String sql = "select * from (" + heads(values, "O", bdate, edate, wahnum, drawoutindnum, drawapplynum, status, helpmark) + ") t"
				+ BillSql.orderBy(colid, strorder, LIST, "c_drawoutindnum");
		ArrayList rows = StockDB.rows(CLS, "getListMachoutForXML", sql, LIST.length, values.toArray());
		// Each row gets its bill number copied to the front as its row id, giving LIST.length + 1
		// entries like the other page queries here.
		for (Object r : rows) {
			((List) r).add(0, ((List) r).get(0));
		}
		return BillSql.page(rows, LIST, pageCount, pageIndex);
	}

	public drawOutstockhBean getOneDrawOutstockh(String drawoutindnum, String billtype) {
		return StockDB.exists(CLS, "getOneDrawOutstockh", "select 1 from tbs_drawouth where c_drawoutindnum = ? and c_billtype = ?", drawoutindnum, billtype)
				? BILL.head(drawOutstockhBean.class, drawoutindnum) : null;
	}

	//外协领料编辑页：表单FORM，表格grid1(两个前导格，其后MACH各列)
	private static StringBuffer machXml(List head, List lines) {
		StringBuffer xml = new StringBuffer("<root>");
		BillSql.form(xml, "base-form", FORM, head);
		BillSql.grid(xml, "grid1", lines, 2, MACH, new String[0]);
		return xml.append("</root>");
	}

	//新单据的表头：今天，当前用户制单
	private static ArrayList newHead(String stfcod, String usrnam) {
		ArrayList head = new ArrayList(Collections.nCopies(FORM.length, ""));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		head.set(1, today);
		head.set(2, stfcod);
		head.set(3, usrnam);
		head.set(6, today);
		head.set(13, "1");
		return head;
	}

	public StringBuffer getOneMachout(String tenantID, String modNum, String usr_id, String stfcod, String usrnam) {
		return machXml(newHead(stfcod, usrnam), new ArrayList());
	}

	//按外加工任务单(drawapplynum)新建：供应商、仓库取自任务单，明细为其组合件(BOM)中尚未领完的料(不计领料单drawoutindnum)
	public StringBuffer getOneMachoutBySale(String tenantID, String modNum, String drawapplynum, String usr_id, String drawoutindnum, String stfcod,
			String usrnam) {
		ArrayList head = newHead(stfcod, usrnam);
		// The task number arrives as drawapplynum. The supplier, its name and the warehouse fill
		// FORM slots 4, 5 and 8, and the new bill number goes into slot 0. An unknown task leaves
		// the head as newHead made it.
		ArrayList h = StockDB.rows(CLS, "getOneMachoutBySale", "select h.c_splnum, isnull(s.c_splnam,''), h.c_wahnum from tbn_machordh h"
				+ " left join tba_splcod s on s.c_splnum = h.c_splnum where h.c_machordernum = ?", 3, drawapplynum);
		if (h.size() > 0) {
			head.set(0, drawoutindnum);
			head.set(4, ((List) h.get(0)).get(0));
			head.set(5, ((List) h.get(0)).get(1));
			head.set(7, drawapplynum);
			head.set(8, ((List) h.get(0)).get(2));
		}
		// Counts what non-voided draw bills other than this one already hold for the task and
		// component, so reopening a saved bill does not count its own lines.
		String drawn = "isnull((select sum(od.c_qty) from tbs_drawoutd od join tbs_drawouth oh on oh.c_drawoutindnum = od.c_drawoutindnum"
				+ " where oh.c_drawapplynum = b.c_machordernum and oh.c_drawoutindnum <> ? and isnull(oh.c_status,'') <> '0' and od.c_goonum = b.c_songoonum),0)";
		// drawn appears twice, so drawoutindnum is bound twice before the task number. The amount
		// is left × price cast to four decimals, e.g. 3 × 2.5 = 7.5000. Lines with nothing left
		// are dropped, and the rest are ordered by BOM line number, which leads each row.
		ArrayList lines = StockDB.rows(CLS, "getOneMachoutBySale", "select * from (select b.c_lineno, b.c_songoonum, b.c_goonam, b.c_standard, b.c_unit,"
				+ " isnull(b.c_qty,0) - " + drawn + " c_left, isnull(b.c_price,0) c_price, cast((isnull(b.c_qty,0) - " + drawn + ") * isnull(b.c_price,0)"
				+ " as numeric(18,4)), b.c_remark from tbn_machordbom b where b.c_machordernum = ?) t where c_left > 0 order by c_lineno", 9, drawoutindnum,
				drawoutindnum, drawapplynum);
		return machXml(head, lines);
	}

	public StringBuffer getOneMachoutUpd(String tenantID, String modNum, String drawoutindnum, String usr_id, String usrnam) {
		drawOutstockhBean h = getOneDrawOutstockh(drawoutindnum, "O");
		if (h == null) {
			return new StringBuffer("<root></root>");
		}
		List head = StockDB.strings(h, new String[] {"drawoutindnum", "operatdate", "operator", "operatorman", "splnum", "splnam", "recdat",
				"drawapplynum", "wahnum", "remark", "drawnam"});
		// The two blanks stand for modremark and ismsg. The status is read separately because it
		// is not among the bean names, and it closes the 14 FORM values; drawnam above fills the
		// strdrawnam slot.
		head.addAll(Arrays.asList("", "", StockDB.str((List) StockDB.rows(CLS, "getOneMachoutUpd",
				"select c_status from tbs_drawouth where c_drawoutindnum = ?", 1, drawoutindnum).get(0), 0)));
		return machXml(head, StockDB.gridRows(getDrawOutstockdByDrawOutnum(drawoutindnum), MACH));
	}

	//外加工任务单的供应商、车间、仓库、加工类型；backstatus：任务单未确认为"2"，否则为空
	public HashMap getOutProOutStcokInfoByMachnum(String machordernum) {
		// The plant and processing-type columns are always empty strings here.
		ArrayList rows = StockDB.rows(CLS, "getOutProOutStcokInfoByMachnum", "select isnull(s.c_splnam,''), '', isnull(h.c_wahnum,''), '',"
				+ " isnull(h.c_status,'') from tbn_machordh h left join tba_splcod s on s.c_splnum = h.c_splnum where h.c_machordernum = ?", 5, machordernum);
		HashMap hm = new HashMap();
		if (rows.size() > 0) {
			List r = (List) rows.get(0);
			hm.put("strsplnam", r.get(0));
			hm.put("strplantcod", r.get(1));
			hm.put("strwahnum", r.get(2));
			hm.put("strmachtype", r.get(3));
			// backstatus is "" for status 2 or 3, the same states getAllProcTskh offers; otherwise
			// it is "2".
			hm.put("backstatus", "2".equals(r.get(4)) || "3".equals(r.get(4)) ? "" : "2");
		}
		return hm;
	}

	private static final String[] BOOK = {"goonum", "goonam", "wahnum", "qty", "bookqty"};

	//领料单各货品在各仓库的库存与本单的预留(表格relgrid：选择框、货品编码，其后BOOK各列；行id为 仓库_货品)；
	//库存数量为现有数量减去其他领料单的预留
	public StringBuffer getStockForXMLBook(String tenantID, String drawoutindnum, String usr_id, String usrnam) {
		// Only stock rows whose goods appear on this bill's lines are listed, with one name per
		// goods through max. The stock shown is what is on hand minus other bills' bookings: 20 on
		// hand, 5 booked elsewhere and 3 booked here gives qty 15 and bookqty 3. The row id is
		// warehouse_goods, and the goods code appears twice so it also fills the cp cell.
		ArrayList rows = StockDB.rows(CLS, "getStockForXMLBook", "select concat(s.c_wahnum, '_', s.c_goonum), s.c_goonum, s.c_goonum, isnull(d.c_goonam,''),"
				+ " s.c_wahnum, isnull(s.c_qty,0) - isnull((select sum(b.c_qty) from tbs_stockbook b where b.c_wahnum = s.c_wahnum"
				+ " and b.c_goonum = s.c_goonum and b.c_drawoutindnum <> ?),0), isnull((select sum(b.c_qty) from tbs_stockbook b where b.c_wahnum = s.c_wahnum"
				+ " and b.c_goonum = s.c_goonum and b.c_drawoutindnum = ?),0) from tbs_stock s join (select c_goonum, max(c_goonam) c_goonam"
				+ " from tbs_drawoutd where c_drawoutindnum = ? group by c_goonum) d on d.c_goonum = s.c_goonum order by s.c_goonum, s.c_wahnum", 7,
				drawoutindnum, drawoutindnum, drawoutindnum);
		StringBuffer xml = new StringBuffer("<root>");
		BillSql.grid(xml, "relgrid", rows, 1, BillSql.concat(new String[] {"cp"}, BOOK), new String[0]);
		return xml.append("</root>");
	}

	public boolean recoverOneDrawoutdepot(String drawoutindnum, drawOutstockhBean drawoutstockh, Vector lines, String billtype) {
		return BILL.recover(drawoutindnum);
	}

	//Record的行(每条明细)：0货品名称 1领料申请单号 2货品编码 3生产制令号 4领料日期 5制单日期 6领料单号 7数量 8状态 9仓库 10制单人 11申请日期
	//12领料人 13车间名称 14仓库名称 15订单号 16收货单号 17备注 18领料类型 19规格
	public HashMap searchAllDrawOut(String drawoutindnum, String contractnum, String bdate, String edate, String operator, String wahnum, String dptcod,
			String goods, int pageCount, int pageIndex, String usrid, String billtype) {
		StringBuilder sql = new StringBuilder("select d.c_goonam, h.c_drawapplynum, d.c_goonum, h.c_manuordnum, dateformat(h.c_recdat,'YYYY-MM-DD'),"
				+ " dateformat(h.c_operatdate,'YYYY-MM-DD'), h.c_drawoutindnum, d.c_qty, h.c_status, h.c_wahnum, h.c_operatorman,"
				+ " isnull(dateformat(a.c_operatdate,'YYYY-MM-DD'),''), h.c_drawnam, isnull(p.c_plantnam,''), isnull(w.c_wahnam,''), isnull(m.c_contractnum,''),"
				+ " '', d.c_remark, h.c_drawkind, d.c_standard from tbs_drawouth h join tbs_drawoutd d on d.c_drawoutindnum = h.c_drawoutindnum"
				+ " left join tbn_drawapplyh a on a.c_drawapplynum = h.c_drawapplynum left join tbn_plant p on p.c_plantcod = a.c_plantcod"
				+ " left join tbs_wahset w on w.c_wahnum = h.c_wahnum left join tbn_manuordh m on m.c_manufactureordnum = h.c_manuordnum where h.c_billtype = 'I'");
		ArrayList values = new ArrayList();
		StockDB.and(sql, values, "h.c_drawoutindnum like ?", drawoutindnum);
		StockDB.and(sql, values, "m.c_contractnum like ?", contractnum);
		StockDB.and(sql, values, "h.c_recdat >= ?", bdate);
		StockDB.and(sql, values, "h.c_recdat < dateadd(day, 1, cast(left(?, 10) as date))", edate);
		StockDB.and(sql, values, "h.c_operator = ?", operator);
		StockDB.and(sql, values, "h.c_wahnum = ?", wahnum);
		StockDB.and(sql, values, "a.c_plantcod = ?", dptcod);
		StockDB.and(sql, values, "(d.c_goonum like ? or d.c_goonam like ?)", goods);
		sql.append(" order by h.c_drawoutindnum, d.c_seqno");
		return StockDB.record(StockDB.rows(CLS, "searchAllDrawOut", sql.toString(), 20, values.toArray()), pageCount, pageIndex);
	}

	private static final String[] SEARCH = {"drawoutindnum", "recdat", "splnam", "drawapplynum", "contractnum", "wahnam", "goonum", "goonam", "standard",
			"unit", "qty", "price", "amt", "status"};

	//外协领料明细查询(XML，BillSql.page)：行id为 单号_行号
	public StringBuffer searchMachoutQurey(String tenantID, String usr_id, String usrnam, String drawoutindnum, String contractnum, String bdate,
			String edate, String operator, String plantcod, String wahnum, String splnam, String goods, int pageCount, int pageIndex, String colid,
			String strorder, String dptcod) {
		// The query is wrapped so filters and sorting can use the aliases. c_date keeps the raw
		// recdat for date tests, while c_recdat is the formatted text, and c_id is bill_seqno.
		// Only kind O is listed, and the task join supplies the contract number.
		StringBuilder sql = new StringBuilder("select * from (select concat(h.c_drawoutindnum, '_', d.c_seqno) c_id, h.c_drawoutindnum c_drawoutindnum,"
				+ " dateformat(h.c_recdat,'YYYY-MM-DD') c_recdat, h.c_splnam c_splnam, h.c_drawapplynum c_drawapplynum, isnull(m.c_contractnum,'') c_contractnum,"
				+ " isnull(w.c_wahnam,'') c_wahnam, d.c_goonum c_goonum, d.c_goonam c_goonam, d.c_standard c_standard, d.c_unit c_unit, d.c_qty c_qty,"
				+ " d.c_price c_price, d.c_amt c_amt, h.c_status c_status, h.c_recdat c_date, h.c_operator c_operator, h.c_wahnum c_wahnum"
				+ " from tbs_drawouth h join tbs_drawoutd d on d.c_drawoutindnum = h.c_drawoutindnum left join tbn_machordh m"
				+ " on m.c_machordernum = h.c_drawapplynum left join tbs_wahset w on w.c_wahnum = h.c_wahnum where h.c_billtype = 'O') t where 1 = 1");
		ArrayList values = new ArrayList();
		StockDB.and(sql, values, "c_drawoutindnum like ?", drawoutindnum);
		StockDB.and(sql, values, "c_contractnum like ?", contractnum);
		StockDB.and(sql, values, "c_date >= ?", bdate);
		StockDB.and(sql, values, "c_date < dateadd(day, 1, cast(left(?, 10) as date))", edate);
		StockDB.and(sql, values, "c_operator = ?", operator);
		StockDB.and(sql, values, "c_wahnum = ?", wahnum);
		StockDB.and(sql, values, "c_splnam like ?", splnam);
		StockDB.and(sql, values, "(c_goonum like ? or c_goonam like ?)", goods);
		sql.append(BillSql.orderBy(colid, strorder, SEARCH, "c_id"));
		return BillSql.page(StockDB.rows(CLS, "searchMachoutQurey", sql.toString(), SEARCH.length + 1, values.toArray()), SEARCH, pageCount, pageIndex);
	}

	public boolean setDrawOutstockStatus(String drawoutindnum, String status) {
		return BILL.status(drawoutindnum, status);
	}

	public boolean setPrint(String drawoutindnum, String printflg) {
		return BILL.print(drawoutindnum, printflg);
	}

	public void updOneDrawOutstock(String drawoutindnum, String status, drawOutstockhBean drawoutstockh, Vector lines, String billtype) {
		BILL.upd(drawoutindnum, status, drawoutstockh, beans(lines, billtype));
	}
}

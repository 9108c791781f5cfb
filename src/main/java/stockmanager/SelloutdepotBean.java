package stockmanager;

import common.db.DBManipulation1;

import imbusiness.BillSql;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import trade.baseinfo.TradeflowregBean;

//销售出库单：tbs_selloutdh/tbs_selloutdd。c_billtype O 按内销订单出库、OB 销售退货入库(明细c_fittflg Y为配件)：状态 0作废 1录入
//2确认，确认时记入台账(SELLOUT出、SELLBACK入)，O单的出库数量计入订单明细的已出库数量c_oqty；C 按出货计划出库、I 进口货物按提货单出库
//(编辑页为XML)：1录入 2审批中 3审批通过 4退回 0取消，审批流SaleOut，通过时由updStockqty/updSellOutForStock记入台账
public class SelloutdepotBean {
	private static final String CLS = "SelloutdepotBean";

	/**
	 * HEAD and LINE describe O and OB bills for the two descriptors.
	 */
	private static final String[] HEAD = {"selloutdnum", "operatdate", "operator", "issdat", "gesnum", "wahnum", "wahman", "remark", "contractnum",
			"stfnam", "rectype"};
	private static final String[] LINE = {"goonum", "goonam", "standard", "unit", "qty", "disqty", "price", "amt", "remark", "spsign", "deprecrate",
			"fittflg"};
	//C、I单的表头(编辑页的表单项见FORM)
	private static final String[] CHEAD = {"selloutdnum", "contractnum", "gesnum", "operator", "salesperson", "operatdate", "makdat", "amt", "remark",
			"balastatus", "compnum", "cursys", "exrate", "rmbamt", "wahnum", "filename"};
	/**
	 * FORM pairs with CHEAD by position, plus a trailing status. So shipmentnum lands in
	 * contractnum, stfnum in operator, billdate in operatdate, baladate in makdat and fileName in
	 * filename. getOneSellOutToUpd relies on this when it feeds CHEAD plus c_status straight into
	 * the form.
	 */
	private static final String[] FORM = {"selloutdnum", "shipmentnum", "gesnum", "stfnum", "salesperson", "billdate", "baladate", "amt", "remark",
			"balastatus", "compnum", "cursys", "exrate", "rmbamt", "wahnum", "fileName", "status"};
	//C、I单编辑页表格grid1的单元格：三个前导格，其后为模块SaleOut_edit/Imout_edit的这些列，userdata为图片
	private static final String[] SALE = {"goonum", "gooengname", "estandard", "otherunit", "otherqty", "otherprice", "amt", "remark", "orseqno"};
	/**
	 * SALE_COLS are the table columns that take SALE's grid values position by position, so
	 * gooengname is stored as goonam, estandard as standard and otherqty as qty.
	 */
	private static final String[] SALE_COLS = {"goonum", "goonam", "standard", "unit", "qty", "price", "amt", "remark", "orseqno"};
	private static final String[] PIC = {"pic", "pic_path"};

	/**
	 * Each row gives warehouse, goods, signed quantity, discounted quantity, price and date. OB
	 * lines enter as positive with their discount quantity, and every other type leaves as
	 * negative with discount 0. So a line of 5 counts -5 on an O bill and +5 on an OB bill. The
	 * date falls back to the operation date when no issue date is set.
	 */
	private static final String LINES = "select h.c_wahnum, d.c_goonum, case when h.c_billtype = 'OB' then isnull(d.c_qty,0) else -isnull(d.c_qty,0) end,"
			+ " case when h.c_billtype = 'OB' then isnull(d.c_disqty,0) else 0 end, d.c_price, isnull(h.c_issdat, h.c_operatdate) from tbs_selloutdh h"
			+ " join tbs_selloutdd d on d.c_selloutdnum = h.c_selloutdnum where h.c_selloutdnum = ?";

	/**
	 * Each descriptor's query is narrowed to its own bill type, so BILL's query never returns OB
	 * lines and BACK's never returns O lines, even though both use the same tables.
	 */
	static final StockDB.Bill BILL = new StockDB.Bill(CLS, "tbs_selloutdh", "tbs_selloutdd", "selloutdnum", HEAD, LINE, "SELLOUT", "23",
			LINES + " and h.c_billtype = 'O'");
	static final StockDB.Bill BACK = new StockDB.Bill(CLS, "tbs_selloutdh", "tbs_selloutdd", "selloutdnum", HEAD, LINE, "SELLBACK", "2",
			LINES + " and h.c_billtype = 'OB'");
	//C、I单审批通过(3)时由updStockqty出库
	private static final String APPROVED = LINES + " and h.c_status = '3'";

	//本对象最近保存的C、I单：其后updSellOutForStock的出库记在这张单据下
	private String saved = "";

	private static StockDB.Bill bill(String billtype) {
		return "OB".equals(billtype) ? BACK : BILL;
	}

	/**
	 * Returns an empty string when the bill does not exist.
	 */
	private static String billtype(String selloutdnum) {
		ArrayList rows = StockDB.rows(CLS, "billtype", "select isnull(c_billtype,'') from tbs_selloutdh where c_selloutdnum = ?", 1, selloutdnum);
		return rows.size() == 0 ? "" : StockDB.str((List) rows.get(0), 0);
	}

	//内销订单明细的已出库数量：确认的O单中该货品的数量
	private static void shipped(String selloutdnum) {
		// Recounts instead of adding: every line of the order named by the bill's contractnum gets
		// the sum for its goods over confirmed O bills, or 0 when there are none. Example:
		// confirmed O bills of 3 and 4 for goods G give 7; voiding the 4 and running again gives
		// 3. Because each call rebuilds the totals from stored rows, the totals stay consistent
		// whichever step changed a bill.
		StockDB.run(CLS, "shipped", false, db -> db.execUpdate("update tbt_saleindomesticd set c_oqty = isnull((select sum(d.c_qty) from tbs_selloutdd d"
				+ " join tbs_selloutdh h on h.c_selloutdnum = d.c_selloutdnum where h.c_billtype = 'O' and h.c_status = '2'"
				+ " and h.c_contractnum = tbt_saleindomesticd.c_saleindomesticnum and d.c_goonum = tbt_saleindomesticd.c_goonum),0)"
				+ " where c_saleindomesticnum = (select c_contractnum from tbs_selloutdh where c_selloutdnum = ?)", selloutdnum));
	}

	public boolean addOneSelloutdepot(String selloutdnum, String status, selloutdepothBean seldepoth, Vector lines, String billtype) {
		boolean done = bill(billtype).add(selloutdnum, status, seldepoth, lines, billtype);
		// The recount runs even when add reports failure, since it reads only what is stored.
		shipped(selloutdnum);
		return done;
	}

	//退货单：lines及配件fittings
	public boolean addOneSelloutdepot(String selloutdnum, String status, selloutdepothBean seldepoth, Vector lines, Vector fittings, String billtype) {
		// Fittings are appended after the ordinary lines, so they take the later positions.
		return addOneSelloutdepot(selloutdnum, status, seldepoth, join(lines, fittings), billtype);
	}

	private static Vector join(Vector lines, Vector fittings) {
		Vector v = new Vector();
		// Either vector may be null and then adds nothing.
		v.addAll(lines == null ? Collections.EMPTY_LIST : lines);
		v.addAll(fittings == null ? Collections.EMPTY_LIST : fittings);
		return v;
	}

	public boolean chkCanSelnumExistOrNot(String selloutdnum) {
		return BILL.exists(selloutdnum);
	}

	//删除所列(逗号分隔)未审批通过的单据；全部删除时为true
	public Boolean deleteOrder(HashMap hm) {
		return StockDB.run(CLS, "deleteOrder", true, db -> {
			boolean all = true;
			// The list may arrive quoted, as 'A','B'; quotes are stripped and each number is
			// trimmed.
			for (String num : ((String) hm.get("selloutdnums")).replace("'", "").split(",")) {
				// A bill in status 2 or 3, or one that does not exist, is skipped and makes the
				// result false. The other bills in the list are still deleted.
				if (db.execSQL("select 1 from tbs_selloutdh where c_selloutdnum = ? and isnull(c_status,'') not in ('2', '3')", 1, num.trim()).size() == 0) {
					all = false;
					continue;
				}
				// Ledger entries under SELLOUT are removed first, then the lines, then the header.
				StockDB.unpost(db, "SELLOUT", num.trim());
				db.execUpdate("delete from tbs_selloutdd where c_selloutdnum = ?", num.trim());
				db.execUpdate("delete from tbs_selloutdh where c_selloutdnum = ?", num.trim());
			}
			return all;
		});
	}

	//提交审批：转到第seqno环节(0为第1环节)；该环节有审批人时审批中(2)，否则审批通过(3)
	public void doAudit(String selloutdnum, String strwhere, String seqno, String flownum) {
		// A seqno of 0 is moved to step 1; any other value is passed through as the target step.
		flow(selloutdnum, "0".equals(seqno) ? "1" : seqno, flownum);
	}

	private void flow(String selloutdnum, String next, String flownum) {
		ArrayList rows = StockDB.rows(CLS, "flow", "select isnull(c_operator,'') from tbs_selloutdh where c_selloutdnum = ?", 1, selloutdnum);
		// Nothing happens for an unknown bill. A result of "Y" from the flow registration gives
		// status 2; any other result approves the bill (3). Status 3 does not post stock by
		// itself; updStockqty must be called for that.
		if (rows.size() > 0) {
			String moved = new TradeflowregBean().doAddtradeflowmove("SaleOut", selloutdnum, next, StockDB.str((List) rows.get(0), 0), flownum);
			setSelloutdepotStatus(selloutdnum, "Y".equals(moved) ? "2" : "3");
		}
	}

	//审批退回：删去待审批的流程记录，单据为退回(4)
	public void doBack(String selloutdnum, String strwhere, String usr_id, String flownum) {
		// Only pending flow rows, those without an approval status, are removed; completed steps
		// stay recorded.
		StockDB.run(CLS, "doBack", false, db -> db.execUpdate("delete from tbt_tradeflowmove where c_billno = ? and c_flowcode = 'SaleOut'"
				+ " and c_appstatus is null", selloutdnum));
		setSelloutdepotStatus(selloutdnum, "4");
	}

	public void doCancel(String tenantID, String selloutdnum) {
		// Goes through setSelloutdepotStatus, so shipped() also reruns for the bill's order.
		setSelloutdepotStatus(selloutdnum, "0");
	}

	//第tacheseqno环节审批通过，转到下一环节
	public void doPass(String selloutdnum, String strwhere, String tacheseqno, String usr_id, String flownum) {
		// Only the part before the first '*' is read, so "2*x" moves to step 3. A non-numeric
		// prefix throws NumberFormatException.
		flow(selloutdnum, String.valueOf(Integer.parseInt(tacheseqno.split("\\*")[0].trim()) + 1), flownum);
	}

	//C、I单的明细：lines每行为行id、各单元格(SALE在第3格起)、图片、图片路径、出货计划号
	private static void saveC(DBManipulation1 db, String selloutdnum, Vector lines) throws Exception {
		// All lines are deleted and reinserted, so seqno is renumbered 1 to n in grid order on
		// every save.
		db.execUpdate("delete from tbs_selloutdd where c_selloutdnum = ?", selloutdnum);
		String[] names = BillSql.concat(new String[] {"selloutdnum", "seqno"}, SALE_COLS, PIC);
		for (int i = 0; lines != null && i < lines.size(); i++) {
			List row = (List) lines.get(i);
			Object[] v = new Object[names.length];
			v[0] = selloutdnum;
			v[1] = i + 1;
			for (int j = 0; j < SALE.length; j++) {
				// SALE column j is read from cell j+3, and only when that cell lies before the
				// last three (picture, picture path, shipment number). A full row has 15 cells
				// with SALE at 3 to 11; on a shorter row the missing values become empty.
				v[2 + j] = j + 3 < row.size() - 3 ? row.get(j + 3) : "";
			}
			// Picture and path come from the third-last and second-last cells; the trailing
			// shipment number is not stored on the line.
			v[2 + SALE.length] = row.get(row.size() - 3);
			v[3 + SALE.length] = row.get(row.size() - 2);
			BillSql.insert(db, "tbs_selloutdd", names, v);
		}
	}

	public void doSaveByDoAdd(String tenantID, String modNum, String billtype, selloutdepothBean h, Vector lines) {
		StockDB.run(CLS, "doSaveByDoAdd", true, db -> {
			// New headers always start at status 1 with the given billtype.
			BillSql.insert(db, "tbs_selloutdh", BillSql.concat(CHEAD, new String[] {"billtype", "status"}),
					BillSql.plus(StockDB.values(h, CHEAD), billtype, "1"));
			saveC(db, h.getSelloutdnum(), lines);
			return true;
		});
		// saved is set after the save, so later updSellOutForStock calls post under this bill.
		saved = h.getSelloutdnum();
	}

	public void doSaveByUpd(String tenantID, String modNum, String billtype, selloutdepothBean h, Vector lines) {
		StockDB.run(CLS, "doSaveByUpd", true, db -> {
			// Only CHEAD columns are updated; billtype and status keep their stored values.
			BillSql.update(db, "tbs_selloutdh", CHEAD, StockDB.values(h, CHEAD), "selloutdnum", h.getSelloutdnum());
			saveC(db, h.getSelloutdnum(), lines);
			return true;
		});
		saved = h.getSelloutdnum();
	}

	//可出库的内销订单(确认、执行中或已完成，尚有未出库的)：0订单号 1订单日期 2交货日期 3客户 4客户名称 5业务员 6备注
	public HashMap getAllSellordhInSellOut(String usrid, String strwhere) {
		// Offers orders in status 2, 4 or 8 with at least one line whose contracted quantity
		// exceeds the shipped quantity kept by shipped().
		return StockDB.record(StockDB.rows(CLS, "getAllSellordhInSellOut", "select h.c_saleindomesticnum, dateformat(h.c_subdate,'YYYY-MM-DD'),"
				+ " dateformat(h.c_deliverydate,'YYYY-MM-DD'), h.c_gesnum, h.c_gesnam, isnull(s.c_stfnam,''), h.c_remark from tbt_saleindomestich h"
				+ " left join ta_stfcod s on s.c_stfnum = h.c_stfnum where h.c_status in ('2', '4', '8') and exists (select 1 from tbt_saleindomesticd d"
				+ " where d.c_saleindomesticnum = h.c_saleindomesticnum and isnull(d.c_consqty,0) > isnull(d.c_oqty,0)) order by h.c_saleindomesticnum", 7),
				0, 1);
	}

	private static final String[] CLIST = {"selloutdnum", "shipmentnum", "gesnum", "gesnam", "billdate", "amt", "cursys", "wahnam", "status",
			"operator", "billtype"};

	//O或OB单列表：0单号 1制单日期 2制单人 3客户 4出库日期 5备注 6订单号 7仓库 8仓库名称 9仓管员 10业务员 11金额 12状态 13类型 14打印标志
	public HashMap getAllSelloutdepoth(String bdate, String edate, int pageCount, int pageIndex, String selloutdnum, String wahnum, String status,
			String helpmark, String billtype, String usrid) {
		// The amount is summed over the bill's lines, and the bill type condition is always
		// applied.
		StringBuilder sql = new StringBuilder("select h.c_selloutdnum, dateformat(h.c_operatdate,'YYYY-MM-DD'), h.c_operator, h.c_gesnum,"
				+ " dateformat(h.c_issdat,'YYYY-MM-DD'), h.c_remark, h.c_contractnum, h.c_wahnum, isnull(w.c_wahnam,''), h.c_wahman, h.c_stfnam,"
				+ " isnull((select sum(d.c_amt) from tbs_selloutdd d where d.c_selloutdnum = h.c_selloutdnum),0), h.c_status, h.c_billtype,"
				+ " isnull(h.c_printflg,'') from tbs_selloutdh h left join tbs_wahset w on w.c_wahnum = h.c_wahnum where h.c_billtype = ?");
		ArrayList values = new ArrayList();
		values.add(billtype);
		StockDB.and(sql, values, "h.c_issdat >= ?", bdate);
		// left(?, 10) keeps only the date part when a date-time string is passed, and adding a day
		// makes the end date inclusive.
		StockDB.and(sql, values, "h.c_issdat < dateadd(day, 1, cast(left(?, 10) as date))", edate);
		StockDB.and(sql, values, "h.c_selloutdnum like ?", selloutdnum);
		StockDB.and(sql, values, "h.c_wahnum = ?", wahnum);
		StockDB.and(sql, values, "h.c_status = ?", status);
		StockDB.and(sql, values, "(h.c_selloutdnum like ? or h.c_remark like ?)", helpmark);
		sql.append(" order by h.c_selloutdnum");
		return StockDB.record(StockDB.rows(CLS, "getAllSelloutdepoth", sql.toString(), 15, values.toArray()), pageCount, pageIndex);
	}

	//C(billtype为空)或I单列表(XML，BillSql.page)
	public StringBuffer getAllSelloutCdepothXML(String tenantID, String bdate, String edate, int pageCount, int pageIndex, String selloutdnum,
			String status, String helpmark, String type, String usrid, String gesnam, String gesnum, String shipmentnum, String billtype) {
		StringBuilder sql = new StringBuilder("select h.c_selloutdnum, h.c_selloutdnum, h.c_contractnum, h.c_gesnum, isnull(g.c_gesnam,''),"
				+ " dateformat(h.c_operatdate,'YYYY-MM-DD'), h.c_amt, h.c_cursys, isnull(w.c_wahnam,''), h.c_status, h.c_operator, h.c_billtype"
				+ " from tbs_selloutdh h left join tba_gescod g on g.c_gesnum = h.c_gesnum left join tbs_wahset w on w.c_wahnum = h.c_wahnum"
				+ " where h.c_billtype = ?");
		ArrayList values = new ArrayList();
		// An empty billtype lists C bills.
		values.add("".equals(billtype) ? "C" : billtype);
		StockDB.and(sql, values, "h.c_operatdate >= ?", bdate);
		StockDB.and(sql, values, "h.c_operatdate < dateadd(day, 1, cast(left(?, 10) as date))", edate);
		StockDB.and(sql, values, "h.c_selloutdnum like ?", selloutdnum);
		StockDB.and(sql, values, "h.c_status = ?", status);
		StockDB.and(sql, values, "(h.c_selloutdnum like ? or h.c_remark like ?)", helpmark);
		StockDB.and(sql, values, "g.c_gesnam like ?", gesnam);
		StockDB.and(sql, values, "h.c_gesnum = ?", gesnum);
		// shipmentnum is matched against c_contractnum, where C bills keep their shipment plan
		// number.
		StockDB.and(sql, values, "h.c_contractnum like ?", shipmentnum);
		sql.append(" order by h.c_selloutdnum");
		return BillSql.page(StockDB.rows(CLS, "getAllSelloutCdepothXML", sql.toString(), CLIST.length + 1, values.toArray()), CLIST, pageCount, pageIndex);
	}

	//货品编码judges(SQL常量的片段，如 'G1','G2' 或 G1')在仓库wahnum中都有库存时为"Y"，否则为"N"
	public String getJudge(String wahnum, String judges) {
		// Strips one leading and one trailing quote, splits on quote-comma-quote, and turns
		// doubled quotes back into single ones. So 'G1','G2' gives G1 and G2, and G1' gives G1.
		// The first goods without a positive stock row in the warehouse makes the result N.
		String s = judges.trim().replaceAll("^'|'$", "");
		for (String g : s.split("','")) {
			if (!StockDB.exists(CLS, "getJudge", "select 1 from tbs_stock where c_wahnum = ? and c_goonum = ? and c_qty > 0", wahnum, g.replace("''", "'"))) {
				return "N";
			}
		}
		return "Y";
	}

	//进口提货单中尚未出库的货品(XML，BillSql.leftList)
	public StringBuffer getListForDeliveryToSale(String tenantID, String usr_id, String stfcod, int pageCount, int pageIndex, String colid, String sort) {
		return StockDB.run(CLS, "getListForDeliveryToSale", false, db -> BillSql.leftList(db, "h.c_deliverynum", "h.c_gesnam",
				"tbt_deliveryd d join tbt_deliveryh h on h.c_deliverynum = d.c_deliverynum where isnull(h.c_status,'') <> '0'", DELIVERY_LEFT, "", colid,
				sort, pageCount, pageIndex));
	}

	private static final String DELIVERY_LEFT = BillSql.left("tbs_selloutdd", "tbs_selloutdh", "selloutdnum", "lh.c_contractnum = d.c_deliverynum",
			"orseqno");
	//出货计划明细d尚未出库的数量
	private static final String SHIP_LEFT = "isnull(d.c_qty,0) - isnull((select sum(l.c_qty) from tbs_selloutdd l join tbs_selloutdh lh"
			+ " on lh.c_selloutdnum = l.c_selloutdnum where lh.c_contractnum = d.c_shipmentnum and l.c_orseqno = d.c_seqno"
			+ " and isnull(lh.c_status,'') <> '0' and lh.c_selloutdnum <> ?),0)";
	/**
	 * SHIP names the aliased columns after c_id, in select order, for paging and for the sort
	 * column check.
	 */
	private static final String[] SHIP = {"shipmentnum", "seqno", "gesnam", "goonum", "gooengname", "unit", "qty", "left"};

	//出货计划中尚未出库的货品(XML，BillSql.page)：行id为 出货计划号_行号；vcolnum列含vhelpmark
	public StringBuffer getListForShipToSale(String tenantID, String usr_id, String stfcod, int pageCount, int pageIndex, String colid, String sort,
			String vcolnum, String vhelpmark) {
		// SHIP_LEFT is the plan line quantity minus the lines of non-cancelled outbound bills
		// whose contractnum is the plan and whose orseqno is the line's seqno, leaving out the one
		// bill number bound to its placeholder. Example: a plan line of 10 with bills of 4 and 3,
		// plus a cancelled one of 2, leaves 3. Lines at 0 or below are hidden.
		StringBuilder sql = new StringBuilder("select * from (select concat(d.c_shipmentnum, '_', d.c_seqno) c_id, d.c_shipmentnum c_shipmentnum, d.c_seqno"
				+ " c_seqno, h.c_gesnam c_gesnam, d.c_goonum c_goonum, d.c_gooengname c_gooengname, d.c_unit c_unit, d.c_qty c_qty, " + SHIP_LEFT
				+ " c_left from tbt_shipmentd d join tbt_shipmenth h on h.c_shipmentnum = d.c_shipmentnum) t where c_left > 0");
		ArrayList values = new ArrayList();
		// Binds the bill-number placeholder inside SHIP_LEFT, which comes before the filter
		// placeholder in the SQL.
		values.add("");
		// The column name is used only when, without its c_ prefix, it is in SHIP; otherwise the
		// search falls back to c_shipmentnum. So c_goonum is kept, while a name outside SHIP is
		// replaced.
		StockDB.and(sql, values, (Arrays.asList(SHIP).contains(vcolnum.replaceFirst("^c_", "")) ? vcolnum : "c_shipmentnum") + " like ?", vhelpmark);
		sql.append(BillSql.orderBy(colid, sort, SHIP, "c_id"));
		return BillSql.page(StockDB.rows(CLS, "getListForShipToSale", sql.toString(), SHIP.length + 1, values.toArray()), SHIP, pageCount, pageIndex);
	}

	//C、I单编辑页：表单FORM，表格grid1(三个前导格，SALE各列，userdata图片)
	private static StringBuffer saleXml(List head, List lines) {
		StringBuffer xml = new StringBuffer("<root>");
		BillSql.form(xml, "base-form", FORM, head);
		BillSql.grid(xml, "grid1", lines, 3, SALE, PIC);
		return xml.append("</root>");
	}

	/**
	 * Positions follow FORM: 3 is stfnum, 5 billdate (today) and 16 the status, which starts at 1.
	 */
	private static ArrayList newHead(String stfcod) {
		ArrayList head = new ArrayList(Collections.nCopies(FORM.length, ""));
		head.set(3, stfcod);
		head.set(5, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		head.set(16, "1");
		return head;
	}

	//出库单(不计单据selloutdnum)可取的来源明细：from的每行为 来源行号、编码、名称、规格、单位、剩余数量、单价、备注、图片、图片路径
	private static ArrayList sourceLines(String from, String selloutdnum, Object... values) {
		// selloutdnum is bound twice before the caller's values, because shipLines uses SHIP_LEFT
		// twice (quantity and amount) and each copy has one placeholder. The outer filter drops
		// rows with nothing left, and c_id is the source line's seqno.
		return StockDB.rows(CLS, "sourceLines", "select * from (select d.c_seqno c_id, " + from + ") t where c_left > 0", 12,
				BillSql.plus(new Object[] {selloutdnum, selloutdnum}, values));
	}

	//出货计划尚未出库的货品，各列同sourceLines
	private static ArrayList shipLines(String shipmentnum) {
		// The amount is the remaining quantity times the plan price, cast to four decimals: 6 left
		// at 2.50 gives 15.0000.
		return sourceLines("d.c_goonum, d.c_gooengname, d.c_estandard, d.c_unit, " + SHIP_LEFT + " c_left, d.c_price, cast((" + SHIP_LEFT
				+ ") * isnull(d.c_price,0) as numeric(18,4)), d.c_remark, d.c_seqno, d.c_pic, d.c_pic_path from tbt_shipmentd d where d.c_shipmentnum = ?",
				"", shipmentnum);
	}

	//按出货计划新建：客户、币别、公司取自出货计划，明细为其尚未出库的货品
	public StringBuffer getOneSaleOutBySale(String tenantID, String modNum, String shipmentnum, String usr_id) {
		ArrayList head = newHead("");
		ArrayList h = StockDB.rows(CLS, "getOneSaleOutBySale", "select c_gescod, c_cursys, c_compnum, c_exchangerate from tbt_shipmenth"
				+ " where c_shipmentnum = ?", 4, shipmentnum);
		if (h.size() > 0) {
			List r = (List) h.get(0);
			// The plan number goes into shipmentnum, which is saved as contractnum. Customer,
			// company, currency and rate fill FORM positions 2, 10, 11 and 12.
			head.set(1, shipmentnum);
			head.set(2, r.get(0));
			head.set(10, r.get(2));
			head.set(11, r.get(1));
			head.set(12, r.get(3));
		}
		return saleXml(head, shipLines(shipmentnum));
	}

	//按进口提货单新建：客户、公司取自提货单，明细为其尚未出库的货品
	public StringBuffer getOneSaleOutByDelivery(String tenantID, String modNum, String deliverynum, String usr_id) {
		ArrayList head = newHead("");
		ArrayList h = StockDB.rows(CLS, "getOneSaleOutByDelivery", "select c_gesnum, c_compnum from tbt_deliveryh where c_deliverynum = ?", 2,
				deliverynum);
		if (h.size() > 0) {
			head.set(1, deliverynum);
			head.set(2, ((List) h.get(0)).get(0));
			head.set(10, ((List) h.get(0)).get(1));
		}
		// DELIVERY_LEFT is reused with d.c_qty wrapped in isnull, so a null delivery quantity
		// counts as 0.
		String left = DELIVERY_LEFT.replace("d.c_qty", "isnull(d.c_qty,0)");
		return saleXml(head, sourceLines("d.c_goonum, d.c_goonam, d.c_goospec, d.c_unit, " + left + " c_left, d.c_price, cast((" + left
				+ ") * isnull(d.c_price,0) as numeric(18,4)), d.c_remark, d.c_seqno, '', '' from tbt_deliveryd d where d.c_deliverynum = ?", "",
				deliverynum));
	}

	public StringBuffer getOneSellOutToAdd(String tenantID, String modNum, String usr_id, String usrnam, String stfcod, String billtype) {
		return saleXml(newHead(stfcod), new ArrayList());
	}

	public StringBuffer getOneSellOutToUpd(String tenantID, String modNum, String usr_id, String usrnam, String selloutdnum, String billtype) {
		// Selects CHEAD plus c_status, one value for each FORM name; an unknown bill gives an
		// empty root.
		ArrayList head = StockDB.rows(CLS, "getOneSellOutToUpd", "select " + StockDB.select(CHEAD) + ", c_status from tbs_selloutdh where c_selloutdnum = ?", CHEAD.length + 1, selloutdnum);
		if (head.size() == 0) {
			return new StringBuffer("<root></root>");
		}
		// Line seqno comes first as the row id, followed by SALE_COLS and the two picture columns.
		return saleXml((List) head.get(0), StockDB.rows(CLS, "getOneSellOutToUpd", "select c_seqno, " + BillSql.cols(SALE_COLS) + ", c_pic, c_pic_path"
				+ " from tbs_selloutdd where c_selloutdnum = ? order by c_seqno", SALE.length + 3, selloutdnum));
	}

	public selloutdepothBean getOneSelloutdepoth(String selloutdnum, String billtype) {
		// The select covers both the O/OB and the C/I header fields. Because of the billtype
		// condition, asking with a type other than the stored one returns null.
		String[] names = BillSql.concat(HEAD, CHEAD, new String[] {"billtype", "status"});
		ArrayList rows = StockDB.rows(CLS, "getOneSelloutdepoth", "select " + StockDB.select(names) + " from tbs_selloutdh where c_selloutdnum = ?"
				+ " and c_billtype = ?", names.length, selloutdnum, billtype);
		return rows.size() == 0 ? null : StockDB.bean(selloutdepothBean.class, names, (List) rows.get(0));
	}

	//出货计划shipmentnum中行号为orseqno(逗号分隔)的货品，数量为otherqty(逗号分隔，缺省为尚未出库的数量)：grid1的行
	public StringBuffer getProductXml(HashMap hm) {
		List seqnos = Arrays.asList(((String) hm.get("orseqno")).replace("'", "").replace(" ", "").split(","));
		String[] qtys = hm.get("otherqty") == null ? new String[0] : ((String) hm.get("otherqty")).split(",");
		ArrayList rows = new ArrayList();
		for (Object o : shipLines((String) hm.get("shipmentnum"))) {
			List r = (List) o;
			// A row is kept only when its seqno appears in orseqno, and rows keep the query's
			// order, not the order of orseqno.
			int i = seqnos.indexOf(r.get(0));
			if (i >= 0) {
				if (i < qtys.length && StockDB.val(qtys[i]) != null) {
					r.set(5, qtys[i].trim());
					r.set(7, new java.math.BigDecimal(qtys[i].trim()).multiply(new java.math.BigDecimal((String) r.get(6))).toPlainString());
				}
				rows.add(r);
			}
		}
		StringBuffer xml = new StringBuffer("<root>");
		BillSql.grid(xml, "grid1", rows, 3, SALE, PIC);
		return xml.append("</root>");
	}

	//明细(不含配件)：ex1为仓库中该货品的库存，ex2为内销订单中该货品的已出库数量
	public Vector getSelloutdepotdBySon(String selloutdnum) {
		// The isnull makes a null fitting flag count as an ordinary line.
		return lines(selloutdnum, "isnull(d.c_fittflg,'') <> 'Y'");
	}

	public Vector getSelloutdepotfBySon(String selloutdnum) {
		return lines(selloutdnum, "d.c_fittflg = 'Y'");
	}

	private static Vector lines(String selloutdnum, String cond) {
		String[] names = BillSql.concat(LINE, new String[] {"seqno", "ex1", "ex2"});
		Vector v = new Vector();
		// LINE names are selected with their c_ prefix rewritten to d.c_. ex1 sums stock of the
		// goods in the header's warehouse, and ex2 sums the order's shipped quantity for the
		// goods.
		for (Object r : StockDB.rows(CLS, "lines", "select " + StockDB.select(LINE).replace("c_", "d.c_") + ", d.c_seqno, isnull((select sum(s.c_qty)"
				+ " from tbs_stock s where s.c_wahnum = h.c_wahnum and s.c_goonum = d.c_goonum),0), isnull((select sum(o.c_oqty) from tbt_saleindomesticd o"
				+ " where o.c_saleindomesticnum = h.c_contractnum and o.c_goonum = d.c_goonum),0) from tbs_selloutdd d join tbs_selloutdh h"
				+ " on h.c_selloutdnum = d.c_selloutdnum where d.c_selloutdnum = ? and " + cond + " order by d.c_seqno", names.length, selloutdnum)) {
			v.add(StockDB.bean(selloutdepotdBean.class, names, (List) r));
		}
		return v;
	}

	//内销订单contractnum已确认出库(O单)的明细
	public Vector getSelloutdepotdByOrd(String contractnum) {
		Vector v = new Vector();
		// Only confirmed O bills are read, in bill order and then line order.
		for (Object r : StockDB.rows(CLS, "getSelloutdepotdByOrd", "select d.c_seqno, d.c_goonum, d.c_goonam, d.c_standard, d.c_unit, d.c_qty, d.c_price,"
				+ " d.c_amt, d.c_remark from tbs_selloutdd d join tbs_selloutdh h on h.c_selloutdnum = d.c_selloutdnum where h.c_contractnum = ?"
				+ " and h.c_billtype = 'O' and h.c_status = '2' order by h.c_selloutdnum, d.c_seqno", 9, contractnum)) {
			v.add(StockDB.bean(selloutdepotdBean.class, new String[] {"seqno", "goonum", "goonam", "standard", "unit", "qty", "price", "amt", "remark"},
					(List) r));
		}
		return v;
	}

	public String getStatus(String tenantID, String selloutdnum) {
		ArrayList rows = StockDB.rows(CLS, "getStatus", "select isnull(c_status,'') from tbs_selloutdh where c_selloutdnum = ?", 1, selloutdnum);
		return rows.size() == 0 ? "" : StockDB.str((List) rows.get(0), 0);
	}

	public String isExistSelloutnum(String tenantID, String selloutdnum) {
		return StockDB.run(CLS, "isExistSelloutnum", false, db -> BillSql.exists(db, "tbs_selloutdh", "selloutdnum", selloutdnum));
	}

	public boolean recoverOneSellIndepot(String selloutdnum, selloutdepothBean seldepoth, Vector lines, String billtype) {
		// The type is read from the stored row rather than taken from billtype, so recovery always
		// uses the descriptor that matches the bill.
		boolean done = bill(billtype(selloutdnum)).recover(selloutdnum);
		shipped(selloutdnum);
		return done;
	}

	//Record的行(每条明细)：0单号 1客户名称 2客户 3到达日期 4出库日期 5状态 6仓库名称 7制单人 8制单日期 9订单号 10业务员 11仓管员(签收人)
	//12备注 13品牌 14货品编码 15名称 16规格 17单位 18批号(明细备注) 19数量 20不合格数量 21金额 22单价 23折旧率 24配件标志；billtype为空时为O
	public HashMap searchAllSelloutdepot(String selloutdnum, String bdate, String edate, String operator, String gesnum, String wahnum, String goods,
			String contractnum, String billtype, int pageCount, int pageIndex, String usrid) {
		// Column 13 is an empty placeholder for brand, and an empty billtype searches O bills.
		StringBuilder sql = new StringBuilder("select h.c_selloutdnum, isnull(g.c_gesnam,''), h.c_gesnum, dateformat(h.c_makdat,'YYYY-MM-DD'),"
				+ " dateformat(h.c_issdat,'YYYY-MM-DD'), h.c_status, isnull(w.c_wahnam,''), h.c_operator, dateformat(h.c_operatdate,'YYYY-MM-DD'),"
				+ " h.c_contractnum, h.c_stfnam, h.c_wahman, h.c_remark, '', d.c_goonum, d.c_goonam, d.c_standard, d.c_unit, d.c_remark, d.c_qty,"
				+ " d.c_disqty, d.c_amt, d.c_price, d.c_deprecrate, isnull(d.c_fittflg,'')"
				+ " from tbs_selloutdh h join tbs_selloutdd d on d.c_selloutdnum = h.c_selloutdnum left join tba_gescod g on g.c_gesnum = h.c_gesnum"
				+ " left join tbs_wahset w on w.c_wahnum = h.c_wahnum where h.c_billtype = ?");
		ArrayList values = new ArrayList();
		values.add("".equals(billtype) ? "O" : billtype);
		StockDB.and(sql, values, "h.c_selloutdnum like ?", selloutdnum);
		StockDB.and(sql, values, "h.c_issdat >= ?", bdate);
		StockDB.and(sql, values, "h.c_issdat < dateadd(day, 1, cast(left(?, 10) as date))", edate);
		StockDB.and(sql, values, "h.c_operator = ?", operator);
		StockDB.and(sql, values, "h.c_gesnum = ?", gesnum);
		StockDB.and(sql, values, "h.c_wahnum = ?", wahnum);
		StockDB.and(sql, values, "(d.c_goonum like ? or d.c_goonam like ?)", goods);
		StockDB.and(sql, values, "h.c_contractnum like ?", contractnum);
		sql.append(" order by h.c_selloutdnum, d.c_seqno");
		return StockDB.record(StockDB.rows(CLS, "searchAllSelloutdepot", sql.toString(), 25, values.toArray()), pageCount, pageIndex);
	}

	//回款：确认的O单，0客户 1仓库名称 2客户名称 3单号 4出库日期 5金额 6已确认退货的金额；recmrk为回款标志c_balastatus
	public HashMap searchSelloutforPay(String selloutdnum, String bdate, String edate, String operator, String gesnam, String recmrk, int pageCount,
			int pageIndex) {
		// The return total sums confirmed OB bills for the same order, not for this bill. So an
		// order with two O bills shows the same return total on both rows.
		StringBuilder sql = new StringBuilder("select h.c_gesnum, isnull(w.c_wahnam,''), isnull(g.c_gesnam,''), h.c_selloutdnum, dateformat(h.c_issdat,'YYYY-MM-DD'),"
				+ " isnull((select sum(d.c_amt) from tbs_selloutdd d where d.c_selloutdnum = h.c_selloutdnum),0), isnull((select sum(bd.c_amt) from tbs_selloutdd bd"
				+ " join tbs_selloutdh b on b.c_selloutdnum = bd.c_selloutdnum where b.c_billtype = 'OB' and b.c_status = '2' and b.c_contractnum = h.c_contractnum),0)"
				+ " from tbs_selloutdh h left join tba_gescod g on g.c_gesnum = h.c_gesnum left join tbs_wahset w on w.c_wahnum = h.c_wahnum"
				+ " where h.c_billtype = 'O' and h.c_status = '2'");
		ArrayList values = new ArrayList();
		StockDB.and(sql, values, "h.c_selloutdnum like ?", selloutdnum);
		StockDB.and(sql, values, "h.c_issdat >= ?", bdate);
		StockDB.and(sql, values, "h.c_issdat < dateadd(day, 1, cast(left(?, 10) as date))", edate);
		StockDB.and(sql, values, "h.c_operator = ?", operator);
		StockDB.and(sql, values, "g.c_gesnam like ?", gesnam);
		StockDB.and(sql, values, "isnull(h.c_balastatus,'') = ?", recmrk);
		sql.append(" order by h.c_selloutdnum");
		return StockDB.record(StockDB.rows(CLS, "searchSelloutforPay", sql.toString(), 7, values.toArray()), pageCount, pageIndex);
	}

	public boolean setPrint(String selloutdnum, String printflg) {
		// BILL is used for every bill type, since the print flag lives on the shared header table.
		return BILL.print(selloutdnum, printflg);
	}

	public boolean setSelloutdepotStatus(String selloutdnum, String status) {
		// The descriptor follows the stored type, and shipped() recounts afterwards.
		boolean done = bill(billtype(selloutdnum)).status(selloutdnum, status);
		shipped(selloutdnum);
		return done;
	}

	//出库(type为O)或入库：lines的货品(不含nogoods)记入仓库wahnum的台账，记在本对象刚保存过的C、I单下(SELLOUT)；没有这张单据时不记
	//(外协领料单由DrawOutstockBean在确认时记入)
	public void updSellOutForStock(String wahnum, Vector lines, String type) {
		updSellOutForStock(wahnum, lines, type, new String[0]);
	}

	public void updSellOutForStock(String wahnum, Vector lines, String type, String[] nogoods) {
		// Without a bill saved on this object nothing is posted, so a fresh instance skips the
		// posting.
		if (saved.equals("")) {
			return;
		}
		ArrayList l = new ArrayList();
		for (Object o : lines) {
			selloutdepotdBean d = (selloutdepotdBean) o;
			// Lines whose goods code StockDB.val maps to null, and goods listed in nogoods, are
			// left out.
			if (StockDB.val(d.getGoonum()) != null && !Arrays.asList(nogoods).contains(d.getGoonum())) {
				String qty = StockDB.num(d.getQty());
				// For type O the normalized quantity gets a minus prefix, so 3 is posted as -3;
				// any other type posts it unchanged. The discount quantity is always 0.
				l.add(new Object[] {wahnum, d.getGoonum(), "O".equals(type) ? "-" + qty : qty, "0", d.getPrice()});
			}
		}
		StockDB.run(CLS, "updSellOutForStock", true, db -> {
			// The date is passed as null, leaving it to StockDB.post.
			StockDB.post(db, "SELLOUT", saved, null, l);
			return true;
		});
	}

	public boolean updSelloutdepot(String selloutdnum, String status, selloutdepothBean seldepoth, Vector lines) {
		// The descriptor follows the stored type, and shipped() recounts afterwards.
		boolean done = bill(billtype(selloutdnum)).upd(selloutdnum, status, seldepoth, lines);
		shipped(selloutdnum);
		return done;
	}

	public boolean updSelloutdepot(String selloutdnum, String status, selloutdepothBean seldepoth, Vector lines, Vector fittings) {
		// Fittings are appended after the ordinary lines before the update.
		return updSelloutdepot(selloutdnum, status, seldepoth, join(lines, fittings));
	}

	//审批通过(3)的C、I单记入台账(已记的不再记)
	public void updStockqty(String selloutdnum) {
		StockDB.run(CLS, "updStockqty", true, db -> {
			ArrayList lines = new ArrayList();
			String dat = null;
			// APPROVED adds only a status 3 condition to the shared line query, so a bill not yet
			// approved yields no lines.
			for (Object o : db.execSQL(APPROVED, 6, selloutdnum)) {
				List r = (List) o;
				lines.add(r.subList(0, 5).toArray());
				// The date is a header value, the same on every row, so keeping the last one is
				// enough; with no rows it stays null.
				dat = (String) r.get(5);
			}
			StockDB.post(db, "SELLOUT", selloutdnum, dat, lines);
			return true;
		});
	}

	public void updateReturnedOrder(HashMap hm) {
		// Goes through setSelloutdepotStatus, so shipped() reruns for the bill's order.
		setSelloutdepotStatus((String) hm.get("selloutdnum"), (String) hm.get("status"));
	}
}

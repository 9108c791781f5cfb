/*
 * Keeps VAT invoice notices as a header row in tbt_addedtaxinform plus lines in
 * tbt_addedtaxinformd, filled from open stock-in lines and from shipment lines. A new notice
 * starts as an XML form carrying a fresh number and two empty grids, and nothing is written to the
 * tables at that point. Saving inserts a status-1 header, and save() then rewrites the header
 * columns and all lines and recomputes the totals from the stock-in lines. Edits pass only while
 * the status is 1, approval moves through PayDb.flow and PayDb.back, and both list queries share
 * where(), so bound values line up with the placeholders it adds.
 */
package addedtaxinform;

import common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import payment.PayDb;

/**
 * VAT invoice notices (tbt_addedtaxinform; lines tbt_addedtaxinformd, c_kind I instock lines of grid1, S shipment
 * lines of grid2; flow "addedtaxinform"). Status: 1 saved, 3 in approval, 2 approved, 0 cancelled.
 */
public class AddedTaxInformSesBean {

	//表头保存的列(取自自定义表单的同名字段)
	static final String HEAD = "c_subdate,c_stfnum,c_stfnam,c_splnum,c_splnam,c_remark,c_addedtaxinvoice,c_instocknum,c_shipmentnum,c_taxrate,c_invoicedate";

	/**
	 * Grid columns of a notice line, 11 in all; c_seqno appears twice, the second time aliased no,
	 * and queries that read stored lines drop the alias so the count stays 11.
	 */
	static final String LINE = "c_seqno,c_seqno as no,c_billnum,c_billseq,c_goonum,c_goonam,c_qty,c_price,c_amt,c_taxrate,c_taxamt";

	/**
	 * Sixteen header columns read with alias a; the literal 16 passed to PayDb.rows in
	 * getAddedTaxInformList must follow this count.
	 */
	static final String LIST = "a.c_addedtaxinformnum,cast(a.c_subdate as date) as subdate,a.c_stfnum,a.c_status,a.c_flownum,a.c_splnum,a.c_splnam,"
			+ "a.c_remark,a.c_addedtaxinvoice,a.c_amt,a.c_taxamt,a.c_totalamt,a.c_instocknum,a.c_shipmentnum,a.c_tacheseqno,a.c_stfnam";

	//入库单行：未被其它有效通知单开票的，税率默认0.13
	static final String INSTOCK = "select d.c_instocknum+'/'+cast(d.c_seqno as varchar),0,d.c_instocknum,d.c_seqno,d.c_goonum,d.c_goonam,d.c_qty,d.c_price,"
			+ "d.c_amt,0.13,round(isnull(d.c_amt,0)*0.13,2) from tbt_instockd d join tbt_instockh h on h.c_instocknum=d.c_instocknum where not exists (select 1 from"
			+ " tbt_addedtaxinformd x join tbt_addedtaxinform a on a.c_addedtaxinformnum=x.c_addedtaxinformnum where a.c_status<>'0' and x.c_kind='I'"
			+ " and x.c_billnum=d.c_instocknum and x.c_billseq=d.c_seqno)";

	/**
	 * Builds the blank form for a new notice: a fresh number, today, the caller's staff code and
	 * name and status 1, with both grids empty; no row exists yet, so addNewAddedtaxinformNew must
	 * later insert it under this number.
	 */
	public StringBuffer addOneNewAddedtaxinformnum(String tenantID, String usr_id, String stfcod, String stfnam) {
		return PayDb.xml(PayDb.form("addedtaxinformnum,subdate,stfnum,stfnam,status", Arrays.asList(PayDb.newNum(tenantID, "tbt_addedtaxinform",
				"c_addedtaxinformnum", "KP"), PayDb.today(), stfcod, stfnam, "1")), PayDb.grid("grid1", LINE, new ArrayList()), PayDb.grid("grid2", LINE, new ArrayList()));
	}

	//单号为空也视为已存在
	public String isExistAddedtaxinformnum(String addedtaxinformnum) {
		// Gives N only for a non-blank number whose count(*) comes back as 0; any other case gives
		// Y.
		return PayDb.v(addedtaxinformnum) == null
				|| !PayDb.one(null, "select count(*) from tbt_addedtaxinform where c_addedtaxinformnum=?", addedtaxinformnum).equals("0") ? "Y" : "N";
	}

	//表头取自hmp中有的列，明细 v(grid1入库行)、v2(grid2出库行)每行为 id,单号,行号,产品代码,名称,数量,单价,金额,税率,税额；金额合计取自入库行
	private static void save(String tenantID, HashMap hmp, Vector v, Vector v2) {
		// The SET list always starts with the key column bound to num, so the update stays valid
		// even when hmp holds none of the HEAD columns; HEAD columns absent from hmp keep their
		// stored values.
		String num = (String) hmp.get("billNo"), set = "c_addedtaxinformnum=?";
		ArrayList values = new ArrayList();
		values.add(num);
		for (String col : HEAD.split(","))
			if (hmp.containsKey(col)) {
				set += "," + col + "=?";
				values.add(PayDb.v(hmp.get(col)));
			}
		// Second binding of num, for the WHERE clause; values must follow the ? order: key, each
		// present HEAD column in HEAD order, key.
		values.add(num);
		PayDb.exec(tenantID, "update tbt_addedtaxinform set " + set + " where c_addedtaxinformnum=?", values.toArray());
		// Lines are replaced wholesale: every old line goes first, then every row of both grids is
		// inserted again.
		PayDb.exec(tenantID, "delete from tbt_addedtaxinformd where c_addedtaxinformnum=?", num);
		// Sequence numbers run across both grids, e.g. two stock-in rows and one shipment row
		// become 1 and 2 with kind I, then 3 with kind S.
		int seq = 0;
		for (int k = 0; k < 2; k++)
			for (int i = 0; (k == 0 ? v : v2) != null && i < (k == 0 ? v : v2).size(); i++) {
				List l = (List) (k == 0 ? v : v2).get(i);
				// Position 0 of a row, its id, is not stored; positions 1 to 9 become bill number,
				// bill line, goods code, goods name, quantity, price, amount, tax rate and tax
				// amount.
				PayDb.exec(tenantID, "insert into tbt_addedtaxinformd (c_addedtaxinformnum,c_seqno,c_kind,c_billnum,c_billseq,c_goonum,c_goonam,c_qty,c_price,c_amt,"
						+ "c_taxrate,c_taxamt) values (?,?,?,?,?,?,?,?,?,?,?,?)", num, ++seq, k == 0 ? "I" : "S", PayDb.at(l, 1), PayDb.v(PayDb.at(l, 2)), PayDb.at(l, 3),
						PayDb.at(l, 4), PayDb.v(PayDb.at(l, 5)), PayDb.v(PayDb.at(l, 6)), PayDb.v(PayDb.at(l, 7)), PayDb.v(PayDb.at(l, 8)), PayDb.v(PayDb.at(l, 9)));
			}
		String sum = " from tbt_addedtaxinformd d where d.c_addedtaxinformnum=? and d.c_kind='I'),0)";
		// num is bound three times: once for each subquery and once for the WHERE.
		PayDb.exec(tenantID, "update tbt_addedtaxinform set c_amt=isnull((select sum(c_amt)" + sum + ",c_taxamt=isnull((select sum(c_taxamt)" + sum
				+ " where c_addedtaxinformnum=?", num, num, num);
		// Kept as a second statement because inside one UPDATE the right-hand side still sees the
		// old c_amt and c_taxamt; amounts 1000 and 130 give 1130 only once the first update has
		// stored them.
		PayDb.exec(tenantID, "update tbt_addedtaxinform set c_totalamt=c_amt+c_taxamt where c_addedtaxinformnum=?", num);
	}

	public void addNewAddedtaxinformNew(String tenantID, HashMap hmp, Vector v, Vector v2, Vector v3, String stfcod) {
		// The header row must exist before save(), which only updates it; it starts at status 1
		// with the caller's staff code.
		PayDb.exec(tenantID, "insert into tbt_addedtaxinform (c_addedtaxinformnum,c_status,c_stfnum) values (?,'1',?)", hmp.get("billNo"), stfcod);
		// A blank c_stfnum is replaced in hmp itself, so save() writes the caller's code through
		// its HEAD loop.
		if (PayDb.v(hmp.get("c_stfnum")) == null)
			hmp.put("c_stfnum", stfcod);
		save(tenantID, hmp, v, v2);
	}

	//新建或退回的通知单才能修改
	public void doUpdByAddedtaxinformNew(String tenantID, HashMap hmp, Vector v, Vector v2, Vector v3) {
		// Any other status (in approval, approved, cancelled) makes this a silent no-op; the
		// caller gets no sign that nothing was saved.
		if (PayDb.one(tenantID, "select c_status from tbt_addedtaxinform where c_addedtaxinformnum=?", hmp.get("billNo")).equals("1"))
			save(tenantID, hmp, v, v2);
	}

	public StringBuffer getOneNewAddedtaxinformnum(String tenantID, String usr_id, String addedtaxinformnum) {
		// Dropping the alias leaves c_seqno twice, which keeps 11 columns to match the grid;
		// c_kind selects the grid, so one query serves both.
		String lines = "select " + LINE.replace(" as no", "") + " from tbt_addedtaxinformd where c_addedtaxinformnum=? and c_kind=? order by c_seqno";
		return PayDb.xml(PayDb.form(LIST, PayDb.row(tenantID, "select " + LIST + " from tbt_addedtaxinform a where a.c_addedtaxinformnum=?",
				PayDb.names(LIST).length, addedtaxinformnum)), PayDb.grid("grid1", LINE, PayDb.rows(tenantID, lines, 11, addedtaxinformnum, "I")),
				PayDb.grid("grid2", LINE, PayDb.rows(tenantID, lines, 11, addedtaxinformnum, "S")));
	}

	public void setStatus(String addedtaxinformnum, String status) {
		// Sets any status given, without looking at the current one.
		PayDb.exec(null, "update tbt_addedtaxinform set c_status=? where c_addedtaxinformnum=?", status, addedtaxinformnum);
	}

	public void doRecover(String tenantID, String addedtaxinformnum) {
		// Only a cancelled notice returns to 1; for any other status the update matches no row.
		PayDb.exec(tenantID, "update tbt_addedtaxinform set c_status='1' where c_addedtaxinformnum=? and c_status='0'", addedtaxinformnum);
	}

	public void delAddedtaxinform(String addedtaxinformnum) {
		// Lines are removed before the header, and the status is not checked, so a notice in any
		// state is deleted.
		PayDb.exec(null, "delete from tbt_addedtaxinformd where c_addedtaxinformnum=?", addedtaxinformnum);
		PayDb.exec(null, "delete from tbt_addedtaxinform where c_addedtaxinformnum=?", addedtaxinformnum);
	}

	//登记增值税发票号
	public void updAddedtaxinformnum(String addedtaxinvoice, String addedtaxinformnum) {
		// getInvoeList groups notices by this value, so a notice left without it does not appear
		// there.
		PayDb.exec(null, "update tbt_addedtaxinform set c_addedtaxinvoice=? where c_addedtaxinformnum=?", addedtaxinvoice, addedtaxinformnum);
	}

	//送审：seqno为申请人自己所在环节
	public void doOk(String addedtaxinformnum, String strwhere, String seqno, String flowcode, String flownum) {
		// Submission differs from addedtaxinformDopass only in the user (empty here) and the final
		// flag (true here, false there).
		PayDb.flow(null, "tbt_addedtaxinform", "c_addedtaxinformnum", addedtaxinformnum, flowcode, flownum, seqno, "", true);
	}

	public void addedtaxinformDopass(String addedtaxinformnum, String strwhere, String tacheseqno, String usr_id, String flowcode, String flownum) {
		PayDb.flow(null, "tbt_addedtaxinform", "c_addedtaxinformnum", addedtaxinformnum, flowcode, flownum, tacheseqno, usr_id, false);
	}

	public void addedTaxInformDoback(String tenantID, String addedtaxinformnum, String strwhere, String usr_id, String flowcode, String flownum) {
		PayDb.back(tenantID, "tbt_addedtaxinform", "c_addedtaxinformnum", addedtaxinformnum, flowcode);
	}

	/**
	 * Adds each bound value to p in the order its ? appears in the returned text, so p must be
	 * read only after this returns.
	 */
	private static String where(ArrayList p, String splnum, String bdate, String edate, String helpmark) {
		String where = " where 1=1";
		String[][] f = { { splnum, " and a.c_splnum=?" }, { bdate, " and a.c_subdate>=?" }, { edate, " and a.c_subdate<=?" } };
		for (int i = 0; i < f.length; i++)
			if (PayDb.v(f[i][0]) != null) {
				where += f[i][1];
				// Values are trimmed, and the end date gains 23:59:59 so notices submitted at any
				// time on that day still pass c_subdate<=?.
				p.add(f[i][0].trim() + (i == 2 ? " 23:59:59" : ""));
			}
		// PayDb.like appends the search condition over these five columns and puts its values into
		// p after the supplier and date ones.
		return where + PayDb.like(helpmark, p, "a.c_addedtaxinformnum", "a.c_splnam", "a.c_addedtaxinvoice", "a.c_instocknum", "a.c_remark");
	}

	//Record为当页各行(列依次同LIST)，allCount为总行数
	public HashMap getAddedTaxInformList(int pageCount, int pageIndex, String splnum, String bdate, String edate, String helpmark) {
		ArrayList p = new ArrayList();
		// Java evaluates the SQL argument, and so where(), before p.toArray(), which is why p is
		// already filled here; every matching row is read and PayDb.record then picks the page.
		ArrayList al = PayDb.rows(null, "select " + LIST + " from tbt_addedtaxinform a" + where(p, splnum, bdate, edate, helpmark)
				+ " order by a.c_addedtaxinformnum desc", 16, p.toArray());
		return PayDb.record(al, pageCount, pageIndex);
	}

	public StringBuffer getAddedtaxinformList(Map<String, String> params) {
		ArrayList p = new ArrayList();
		String where = where(p, params.get("splnum"), params.get("bdate"), params.get("edate"), params.get("helpmark"));
		// The status condition follows the search clause and its value follows the search values
		// in p, so the placeholder order holds.
		if (PayDb.v(params.get("status")) != null) {
			where += " and a.c_status=?";
			p.add(params.get("status"));
		}
		// The paging values arrive as strings; a missing or non-numeric one throws
		// NumberFormatException before any query runs.
		return PayDb.list(params.get("tenantID"), LIST, " from tbt_addedtaxinform a" + where + " order by a.c_addedtaxinformnum desc",
				Integer.parseInt(params.get("pageCount")), Integer.parseInt(params.get("pageIndex")), p.toArray());
	}

	//已登记的增值税发票
	public StringBuffer getInvoeList(Map<String, Object> params) {
		ArrayList p = new ArrayList();
		// One row per invoice number: notices sharing an invoice are summed and counted in
		// informs, while cancelled notices and notices without an invoice are left out; the paging
		// values must be Integer objects in the map.
		return PayDb.list((String) params.get("tenantID"), "a.c_addedtaxinvoice,max(a.c_splnum) as splnum,max(a.c_splnam) as splnam,sum(a.c_amt) as amt,"
				+ "sum(a.c_taxamt) as taxamt,sum(a.c_totalamt) as totalamt,count(*) as informs", " from tbt_addedtaxinform a where isnull(a.c_addedtaxinvoice,'')<>''"
				+ " and a.c_status<>'0'" + PayDb.like((String) params.get("helpmark"), p, "a.c_addedtaxinvoice", "a.c_splnam")
				+ " group by a.c_addedtaxinvoice order by a.c_addedtaxinvoice", (Integer) params.get("pageCount"), (Integer) params.get("pageIndex"), p.toArray());
	}

	//入库单及已开票金额
	public StringBuffer getInstockList(Map<String, Object> params) {
		ArrayList p = new ArrayList();
		// informamt sums the stock-in lines of non-cancelled notices that point at this stock-in,
		// draft notices included, so amt minus informamt is what is still to be noticed.
		return PayDb.list((String) params.get("tenantID"), "h.c_instocknum,cast(h.c_indate as date) as indate,h.c_splnum,h.c_splnam,h.c_manunum,"
				+ "isnull((select sum(d.c_amt) from tbt_instockd d where d.c_instocknum=h.c_instocknum),0) as amt,isnull((select sum(x.c_amt) from tbt_addedtaxinformd x"
				+ " join tbt_addedtaxinform a on a.c_addedtaxinformnum=x.c_addedtaxinformnum where a.c_status<>'0' and x.c_kind='I' and x.c_billnum=h.c_instocknum),0)"
				+ " as informamt", " from tbt_instockh h where 1=1" + PayDb.like((String) params.get("helpmark"), p, "h.c_instocknum", "h.c_splnam", "h.c_manunum")
				+ " order by h.c_instocknum desc", (Integer) params.get("pageCount"), (Integer) params.get("pageIndex"), p.toArray());
	}

	//供应商未开票的入库行
	public StringBuffer getInstockByXML(String splnum, String shipmentnum, String usr_id, String search) {
		ArrayList p = new ArrayList();
		// The supplier is the first bound value because its ? directly follows INSTOCK's
		// condition, ahead of anything PayDb.like adds.
		p.add(Utils.nullToSpace(splnum));
		// INSTOCK offers only lines not yet on a non-cancelled notice, each with rate 0.13 and tax
		// rounded to 2 places (amount 200 gives 26); a stock-in without a supplier matches an
		// empty supplier value through isnull.
		return PayDb.xml(PayDb.grid("grid1", LINE, PayDb.rows(null, INSTOCK + " and isnull(h.c_splnum,'')=?" + PayDb.like(search, p, "d.c_instocknum", "d.c_goonum",
				"d.c_goonam") + " order by d.c_instocknum,d.c_seqno", 11, p.toArray())));
	}

	public StringBuffer getOneInstockByXML(String instocknum, String seqno) {
		// An empty seqno returns every open line of the stock-in, otherwise only that line, and
		// seqno is bound twice for the two ? of that test; a line already on a live notice gives
		// an empty grid.
		return PayDb.xml(PayDb.grid("grid1", LINE, PayDb.rows(null, INSTOCK + " and d.c_instocknum=? and (?='' or cast(d.c_seqno as varchar)=?) order by d.c_seqno",
				11, instocknum, seqno, seqno)));
	}

	//入库单(或供应商各入库单)的生产任务所属合同的出库单
	public StringBuffer getShipmentnumShipByXML(String splnum, String instocknum, String usr_id) {
		// With a stock-in number only that stock-in counts and the supplier is ignored; with an
		// empty number every stock-in of the supplier counts.
		return PayDb.xml(PayDb.grid("grid1", "s.c_shipmentnum,s.c_contractnum,s.c_status,s.c_exchangerate", PayDb.rows(null, "select s.c_shipmentnum,s.c_contractnum,"
				+ "s.c_status,s.c_exchangerate from tbt_shipmenth s where s.c_contractnum in (select m.c_contractnum from tbt_manufactureh m join tbt_instockh h on"
				+ " h.c_manunum=m.c_manunum where h.c_instocknum=? or (?='' and h.c_splnum=?)) order by s.c_shipmentnum", 4, instocknum, instocknum, splnum)));
	}

	public StringBuffer getOneShipmentshipXML(String shipmentnum, String seqno, String goonum) {
		String cols = "c_shipmentnum,c_contractnum,c_status,c_exchangerate";
		// The four column names and the 4 passed to PayDb.row must stay in step.
		return PayDb.xml(PayDb.form(cols, PayDb.row(null, "select " + cols + " from tbt_shipmenth where c_shipmentnum=?", 4, shipmentnum)));
	}
}

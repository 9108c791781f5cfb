/*
 * Maintains customers' inquiry sheets: a head row in tbt_quotegesaskh, goods lines in
 * tbt_quotegesaskd, and accessory cells in tbt_salecontractgrid under grid A2, all keyed by the
 * inquiry number. Saves and deletes run inside one QuoteData.tx callback each. Approval goes
 * through QuoteData.flow and PayDb.back with the flow name quotegesask. Edit pages are rendered by
 * xml from a head map, the module's columns and the stored lines. List and statistic methods build
 * a where clause whose values are collected in p and bound when the SQL is passed to PayDb.
 */
package speerprice;

import common.utils.Utils;

import enterbean.BillNum;

import enterepknl.MsgSesEJBBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import static quoteprice.QuoteData.and;

import payment.PayDb;
import quoteprice.QuoteData;

/** Customers' inquiries (tbt_quotegesaskh/d): maintenance, approval (quotegesask), lists and statistics. */
public class QuoteGesAskSesEJBBean {
	//表头json中可保存的列
	static final List HEAD = Arrays.asList(("c_gesnum,c_gesnam,c_connam,c_email,c_stfnum,c_stfnam,c_askdate,c_consdate,c_followman,c_cursys,c_clsnum,"
			+ "c_remark,c_ex1,c_ex2,c_ex3,c_ex4,c_ex5").split(","));
	/**
	 * BASE is the five key columns followed by every HEAD column. It serves both as the select
	 * list in head and as the field list of base-form, so a column added to HEAD is read and shown
	 * without any other change.
	 */
	static final String[] BASE = ("c_quotgesasknum,c_status,c_usr_id,c_flownum,c_tacheseqno," + String.join(",", HEAD)).split(",");
	//货物行中模块列可对应的列
	static final List LINE = Arrays.asList("c_goonum,c_goonam,c_gooengname,c_standard,c_unit,c_qty,c_price,c_amt,c_gesgoonum,c_clsnum,c_remark,c_asktype,c_ex1,c_ex2,c_ex3"
			.split(","));
	//grid1行末的值
	static final String[] TAIL = { "c_pic", "c_pic_path", "c_filename", "c_seqno" };
	/**
	 * UD holds the first three TAIL names without the c_ prefix and is passed to QuoteData.rows
	 * every time grid1 is rendered.
	 */
	static final String[] UD = { "pic", "pic_path", "filename" };

	//保存询价单：表头(json的HEAD列)、货物行v、配件行pv(tbt_salecontractgrid A2，各格)
	static void save(String tenantID, String modNum, String usr_id, Map hm, Vector v, Vector pv, boolean add, String method) {
		// The inquiry number comes from billNo and is trimmed, matching how getJsonTotal stores
		// it.
		String num = Utils.nullToSpace(hm.get("billNo")).trim();
		// Head values are taken from hm by the HEAD list only, so other keys in the form map do
		// not reach the head row.
		LinkedHashMap head = QuoteData.pick(hm, HEAD);
		ArrayList cols = QuoteData.colnums(QuoteData.modCols(tenantID, modNum, ""));
		QuoteData.tx("QuoteGesAskSesEJBBean", method, db -> {
			// When saveHead returns false, the callback returns before the lines or the A2 cells
			// are touched, so they stay as stored.
			if (!QuoteData.saveHead(db, "tbt_quotegesaskh", "c_quotgesasknum", num, head, add, usr_id))
				return;
			QuoteData.saveLines(db, "tbt_quotegesaskd", "c_quotgesasknum", num, cols, LINE, v, 2, TAIL);
			// Accessory cells are replaced rather than merged. All A2 rows for the bill are
			// deleted first and then rewritten from pv, so a null or empty pv leaves none.
			db.execUpdate("delete from tbt_salecontractgrid where c_billno = ? and c_grid = 'A2'", num);
			for (int i = 0; pv != null && i < pv.size(); i++) {
				List lst = (List) pv.get(i);
				LinkedHashMap g = new LinkedHashMap();
				g.put("c_billno", num);
				g.put("c_grid", "A2");
				// Sequence numbers restart at 1 in pv order, so each c_seqno reflects the row's
				// position in this save.
				g.put("c_seqno", String.valueOf(i + 1));
				// Cells 1 to 10 of each pv row become c_ex1 to c_ex10, while cell 0 and the last
				// four cells are skipped. A row of 15 cells gives j from 1 to 10; a row of 8 cells
				// gives only j from 1 to 3, and the later c_ex columns are left out of the insert.
				for (int j = 1; j < lst.size() - 4 && j <= 10; j++)
					g.put("c_ex" + j, lst.get(j));
				QuoteData.insert(db, "tbt_salecontractgrid", g);
			}
		});
	}

	public void doSaveByCustom(String tenantID, String modNum, String usr_id, HashMap hm, Vector v, Vector pv) {
		// Differs from doUpdByCustom only by add being true and by the method name passed to save.
		save(tenantID, modNum, usr_id, hm, v, pv, true, "doSaveByCustom");
	}

	public void doUpdByCustom(String tenantID, String modNum, String usr_id, HashMap hm, Vector v, Vector pv) {
		save(tenantID, modNum, usr_id, hm, v, pv, false, "doUpdByCustom");
	}

	//询价单号已存在(或为空)：Y，否则N
	public String isExistQuotnum(String quotgesasknum) {
		// Returns Y for a number that is blank after trimming, without querying, so a blank number
		// is never offered as new. Otherwise it returns Y when the count for the trimmed number is
		// anything other than "0".
		return Utils.nullToSpace(quotgesasknum).trim().equals("")
				|| !PayDb.one(null, "select count(*) from tbt_quotegesaskh where c_quotgesasknum = ?", quotgesasknum.trim()).equals("0") ? "Y" : "N";
	}

	public HashMap getJsonTotal(String tenantID, String setName, String keycol, org.json.JSONObject json) {
		return getJsonTotal(tenantID, setName, keycol, json, "");
	}

	//自定义表单的全部字段(列名→值)，单号列keycol的值另存为billNo
	public java.util.HashMap getJsonTotal(String tenantID, String setName, String keycol, org.json.JSONObject json, String act) {
		java.util.HashMap hm = new java.util.HashMap();
		// Every JSON key becomes a map entry. JSON null becomes "", and any other value becomes
		// its trimmed String.valueOf, so 12.5 arrives as "12.5".
		for (String key : json.keySet())
			hm.put(key, json.isNull(key) ? "" : String.valueOf(json.get(key)).trim());
		// billNo is put after the loop, so it overwrites a JSON key literally named billNo. A
		// missing keycol gives "".
		hm.put("billNo", json.optString(keycol, "").trim());
		return hm;
	}

	//送审：从环节seqno起
	public void quoteGesAskDookByCustom(String tenantID, String modNum, String quotgesasknum, String strwhere, String seqno, Vector v, String flownum) {
		// The flow starts at step seqno; the only differences from the call in Qdopass are the
		// last argument, true here, and the step passed.
		QuoteData.flow(tenantID, "tbt_quotegesaskh", "c_quotgesasknum", quotgesasknum, "quotegesask", flownum, seqno, true);
	}

	//审批通过：存各行的询价类型，转到下一环节，没有时审批完成(2)
	public void Qdopass(String tenantID, String quotgesasknum, String strwhere, String tacheseqno, String usr_id, QuoteGesAskdBean quoteGesAskdBean, String flownum) {
		// The line types are written first, in their own QuoteData.tx, separate from whatever the
		// flow call then does.
		saveDetail(quoteGesAskdBean, false);
		QuoteData.flow(tenantID, "tbt_quotegesaskh", "c_quotgesasknum", quotgesasknum, "quotegesask", flownum, tacheseqno, false);
	}

	//否决：撤销未审批的待办(状态由updteStatus置为4)
	public void Qdoback(String tenantID, String quotgesasknum, String strwhere, String usr_id, String flownum) {
		PayDb.back(tenantID, "tbt_quotegesaskh", "c_quotgesasknum", quotgesasknum, "quotegesask");
	}

	public void updteStatus(String quotgesasknum, String status) {
		// Writes any status string without checking the current one; doCancel passes "0" and
		// doRecover passes "1".
		PayDb.exec(null, "update tbt_quotegesaskh set c_status = ? where c_quotgesasknum = ?", status, quotgesasknum);
	}

	public void doCancel(String quotgesasknum) {
		updteStatus(quotgesasknum, "0");
	}

	public void doRecover(String quotgesasknum) {
		updteStatus(quotgesasknum, "1");
	}

	//各行的询价类型
	public boolean saveDetail(QuoteGesAskdBean quoteGesAskdBean, boolean flag) {
		// Each element of rows is read as a String array of inquiry number, line seqno and type,
		// in that order, and all updates share one callback. The method returns true whenever tx
		// returns normally.
		QuoteData.tx("QuoteGesAskSesEJBBean", "saveDetail", db -> {
			for (Object o : quoteGesAskdBean.rows) {
				String[] r = (String[]) o;
				db.execUpdate("update tbt_quotegesaskd set c_asktype = ? where c_quotgesasknum = ? and c_seqno = ?", r[2], r[0], r[1]);
			}
		});
		return true;
	}

	public void dodeletegesask(String tenantID, String quotgesasknum) {
		QuoteData.tx("QuoteGesAskSesEJBBean", "dodeletegesask", db -> {
			// Child rows are deleted first (goods lines, then A2 cells) and the head last, all
			// within one callback.
			db.execUpdate("delete from tbt_quotegesaskd where c_quotgesasknum = ?", quotgesasknum);
			db.execUpdate("delete from tbt_salecontractgrid where c_billno = ? and c_grid = 'A2'", quotgesasknum);
			db.execUpdate("delete from tbt_quotegesaskh where c_quotgesasknum = ?", quotgesasknum);
		});
	}

	//询价单编辑页：page、表头(base-form)、货物(grid1，approve时格为询价类型与各列)、配件(grid2)
	static StringBuffer xml(String tenantID, String modNum, Map h, String usr_id, String usrnam, boolean approve) {
		ArrayList cols = QuoteData.modCols(tenantID, modNum, "");
		String num = Utils.nullToSpace(h.get("c_quotgesasknum"));
		ArrayList lines = QuoteData.lines(tenantID, "tbt_quotegesaskd", "c_quotgesasknum", num, QuoteData.colnums(cols), QuoteData.exprs(LINE),
				approve ? "c_asktype,c_pic,c_pic_path,c_filename" : "c_pic,c_pic_path,c_filename");
		// In approve mode the lines query adds c_asktype before the picture columns, and this loop
		// moves it. The element at index cols.size()+1 is removed and inserted at index 1. With 3
		// module columns, [x,v1,v2,v3,type,pic,...] becomes [x,type,v1,v2,v3,pic,...].
		if (approve)
			for (Object o : lines)
				((List) o).add(1, ((List) o).remove(cols.size() + 1));
		// grid1 gets the extra asktype header and one more value per row only when approving.
		// grid2 selects c_seqno twice followed by c_ex1 to c_ex10, which is 12 columns, and
		// renders 11 of them.
		return PayDb.xml("<metadata category=\"page\">" + QuoteData.item("usr_id", usr_id) + QuoteData.item("usrnam", usrnam) + "</metadata>",
				QuoteData.form("base-form", BASE, BASE, h), QuoteData.grid("grid1", QuoteData.head(cols, approve ? "<column type=\"co\" hideFlag=\"false\""
						+ " id=\"asktype\">询价类型</column>" : null), QuoteData.rows(lines, cols.size() + (approve ? 1 : 0), UD, !approve)),
				QuoteData.grid("grid2", "", QuoteData.rows(PayDb.rows(tenantID, "select c_seqno,c_seqno,c_ex1,c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10"
						+ " from tbt_salecontractgrid where c_billno = ? and c_grid = 'A2' order by c_seqno", 12, num), 11, null, false)));
	}

	static Map head(String tenantID, String quotgesasknum) {
		// An unknown number yields an empty map, so xml renders a blank form instead of failing on
		// null.
		Map h = QuoteData.one(tenantID, String.join(",", BASE), "from tbt_quotegesaskh where c_quotgesasknum = ?", quotgesasknum);
		return h == null ? new HashMap() : h;
	}

	//新询价单：新单号、今天、本人，content为备注
	public StringBuffer getOneQuoteForQuotegask(String tenantID, String modNum, String usr_id, String quotgesasknum, String usrnam, String content) {
		HashMap h = new HashMap();
		// The new number is "QA" followed by element 1 of the list that BillNum.getBillNumSe
		// returns for Quotegesask.
		h.put("c_quotgesasknum", "QA" + BillNum.getBillNumSe("Quotegesask").get(1));
		// New sheets start in status "1", the same value doRecover sets.
		h.put("c_status", "1");
		h.put("c_askdate", PayDb.today());
		h.put("c_usr_id", usr_id);
		// c_stfnum comes from the user's c_stf_id in ts_usr, while c_stfnam is the usrnam that was
		// passed in.
		h.put("c_stfnum", PayDb.one(tenantID, "select c_stf_id from ts_usr where c_id = ?", usr_id));
		h.put("c_stfnam", usrnam);
		h.put("c_remark", content);
		return xml(tenantID, modNum, h, usr_id, usrnam, false);
	}

	public StringBuffer getOneQuoteGesAsk(String tenantID, String modNum, String quotgesasknum, String usr_id, String usrnam) {
		return xml(tenantID, modNum, head(tenantID, quotgesasknum), usr_id, usrnam, false);
	}

	public StringBuffer getApproveEdit(String tenantID, String modNum, String quotgesasknum, String usr_id, String usrnam) {
		// Same as getOneQuoteGesAsk except that approve is true, which adds the type column to
		// grid1.
		return xml(tenantID, modNum, head(tenantID, quotgesasknum), usr_id, usrnam, true);
	}

	/**
	 * Both dates are formatted as YYYY-MM-DD under the aliases askdate and consdate. LIST is
	 * passed to QuoteData.order together with colid, so sort requests are resolved against these
	 * columns.
	 */
	static final String LIST = "a.c_quotgesasknum,a.c_status,dateformat(a.c_askdate,'YYYY-MM-DD') as askdate,dateformat(a.c_consdate,'YYYY-MM-DD') as consdate,"
			+ "a.c_gesnum,a.c_gesnam,a.c_stfnum,a.c_stfnam,a.c_followman,a.c_remark";

	//询价单首页：日期、单号或客户(helpmark)、货号或品名(helpmarkd)、状态
	public StringBuffer getQuotegaskDesk(String tenantID, String modNum, String bdate, String edate, String helpmark, String helpmarkd, String usr_id, String usrnam,
			String stat, int pageCount, int pageIndex, String colid, String strorder) {
		ArrayList p = new ArrayList();
		// helpmark is matched against the number, the customer name and the customer number.
		// helpmarkd adds an exists subquery only when PayDb.v returns non-null for it, so a sheet
		// qualifies if any one line's goods number or name matches.
		String w = " from tbt_quotegesaskh a where 1 = 1" + and("cast(a.c_askdate as date)", ">=", bdate, p) + and("cast(a.c_askdate as date)", "<=", edate, p)
				+ PayDb.like(helpmark, p, "a.c_quotgesasknum", "a.c_gesnam", "a.c_gesnum") + (PayDb.v(helpmarkd) == null ? ""
						: " and exists (select 1 from tbt_quotegesaskd d where d.c_quotgesasknum = a.c_quotgesasknum" + PayDb.like(helpmarkd, p, "d.c_goonum", "d.c_goonam") + ")")
				+ and("a.c_status", "=", stat, p);
		// The where text begins with " from", so it completes the statement after LIST; the
		// default order is newest number first.
		return PayDb.list(tenantID, LIST, w + QuoteData.order(LIST, colid, strorder, "a.c_quotgesasknum desc"), pageCount, pageIndex, p.toArray());
	}

	//询价单查询
	public StringBuffer searchQuotegask(String tenantID, String modNum, String quotgesasknum, String askdatestart, String askdateend, String consdatestart,
			String consdateend, String stfnum, String gescod, String gesnam, String usr_id, String usrnam, String followman, String status, int pageCount,
			int pageIndex, String colid, String strorder, HashMap<String, String> selMap) {
		ArrayList p = new ArrayList();
		// Each criterion is appended by and, with its value collected in p. Dates are compared
		// after a cast to date, so the time of day never excludes a sheet on the boundary day.
		String w = " from tbt_quotegesaskh a where 1 = 1" + and("a.c_quotgesasknum", "like", quotgesasknum, p) + and("cast(a.c_askdate as date)", ">=", askdatestart, p)
				+ and("cast(a.c_askdate as date)", "<=", askdateend, p) + and("cast(a.c_consdate as date)", ">=", consdatestart, p)
				+ and("cast(a.c_consdate as date)", "<=", consdateend, p) + and("a.c_stfnum", "=", stfnum, p) + and("a.c_gesnum", "=", gescod, p)
				+ and("a.c_gesnam", "like", gesnam, p) + and("a.c_followman", "like", followman, p) + and("a.c_status", "=", status, p);
		return PayDb.list(tenantID, LIST, w + QuoteData.order(LIST, colid, strorder, "a.c_quotgesasknum desc"), pageCount, pageIndex, p.toArray());
	}

	//所选货品(goonums)作为询价单grid1的行，行号从msqno之后起
	public StringBuffer getContractForXMLByGoonums(Map<String, Object> ma) {
		String tenantID = (String) ma.get("tenantID");
		ArrayList cols = QuoteData.modCols(tenantID, "Quotegask_edit", "");
		String msqno = Utils.nullToSpace(ma.get("msqno")).trim();
		// Columns always come from the Quotegask_edit module. Line numbers continue after msqno,
		// so "7" starts at 8, while an empty or non-numeric msqno starts at 1.
		ArrayList rows = QuoteData.goods(tenantID, QuoteData.colnums(cols), QuoteData.nums((String) ma.get("goonums")), "",
				msqno.matches("\\d+") ? Integer.parseInt(msqno) + 1 : 1, "c_pic", "c_pic_path", "c_filename");
		return PayDb.xml(QuoteData.grid("grid1", QuoteData.head(cols, null), QuoteData.rows(rows, cols.size(), UD, true)));
	}

	//Excel(Quotegask_xls的列)导入的行
	public StringBuffer getPrtGooGodSelForXMLByGoonums(String tenantID, String splnum, String gesnum, ArrayList list, String quotgesasknum, String usr_id, String check) {
		ArrayList cols = QuoteData.modCols(tenantID, "Quotegask_edit", "");
		// Rows are produced by QuoteData.xlsRows from the Quotegask_xls layout, mapped onto the
		// Quotegask_edit columns and rendered like the goods picker rows.
		return PayDb.xml(QuoteData.grid("grid1", QuoteData.head(cols, null), QuoteData.rows(QuoteData.xlsRows(tenantID, "Quotegask_xls", QuoteData.colnums(cols),
				list, gesnum, "c_pic", "c_pic_path", "c_filename"), cols.size(), UD, true)));
	}

	//询价单中货品资料里没有的货品加入货品资料
	public void addGoocodByQuotegask(HashMap hm) {
		// Inserts one goods record for each distinct non-empty c_goonum on the sheet that has no
		// tba_goocod row yet. When several lines share a number, max chooses the name and class,
		// and c_creman is usrnam. Running it again for the same sheet adds nothing.
		PayDb.exec((String) hm.get("tenantID"), "insert into tba_goocod (c_goonum, c_goonam, c_clsnum, c_credat, c_creman) select d.c_goonum, max(d.c_goonam),"
				+ " max(d.c_clsnum), getdate(), ? from tbt_quotegesaskd d where d.c_quotgesasknum = ? and isnull(d.c_goonum,'') <> '' and not exists"
				+ " (select 1 from tba_goocod g where g.c_goonum = d.c_goonum) group by d.c_goonum", hm.get("usrnam"), hm.get("quotgesasknum"));
	}

	//审批通过后告知询价单的制单人(站内消息)
	public void sendEmilForDook(HashMap hm) {
		String num = (String) hm.get("quotgesasknum");
		// Reads the creator, status and customer name; no row, or an empty creator, means no
		// message is sent.
		List h = PayDb.row((String) hm.get("tenantID"), "select c_usr_id, c_status, c_gesnam from tbt_quotegesaskh where c_quotgesasknum = ?", 3, num);
		if (h == null || PayDb.at(h, 0).equals(""))
			return;
		// A status of "2" selects the fully approved title, and any other status selects the
		// one-step title.
		String title = "客户询价单" + num + (PayDb.at(h, 1).equals("2") ? "已审批通过" : "已通过一个审批环节");
		// The message goes to the creator's c_usr_id, with the customer name appended in brackets
		// and the inquiry number and hm's status passed along.
		new MsgSesEJBBean().msgSnd((String) hm.get("tenantID"), "1", "S", "system", PayDb.at(h, 0), title + "(" + PayDb.at(h, 2) + ")", num,
				Utils.nullToSpace(hm.get("status")), "", title, "1");
	}

	//待采购询价的行：已审批的询价单中还没有采购询价的行，vcolnum列含vhelpmark
	public StringBuffer getQuotesForTqtespla(String tenantID, String modNum, String usr_id, String colid, String sort, String vcolnum, String vhelpmark) {
		String cols = "a.c_quotgesasknum+';'+cast(d.c_seqno as varchar) as id,a.c_quotgesasknum,d.c_seqno,dateformat(a.c_askdate,'YYYY-MM-DD') as askdate,"
				+ "a.c_gesnam,a.c_stfnam,d.c_goonum,d.c_goonam,d.c_unit,d.c_qty,d.c_price";
		ArrayList p = new ArrayList();
		// Only approved sheets (status '2') are listed, and only lines that no
		// tbt_factoryaskpriced row references by both number and seqno.
		String w = " from tbt_quotegesaskh a join tbt_quotegesaskd d on d.c_quotgesasknum = a.c_quotgesasknum where a.c_status = '2' and not exists"
				+ " (select 1 from tbt_factoryaskpriced f where f.c_quotgesasknum = d.c_quotgesasknum and f.c_gesaskseqno = d.c_seqno)";
		// vcolnum is checked against five names before it enters the SQL text. Goods columns are
		// qualified with d. and the others with a., and any other value adds no filter.
		if (Arrays.asList("c_quotgesasknum", "c_gesnam", "c_stfnam", "c_goonum", "c_goonam").contains(vcolnum))
			w += PayDb.like(vhelpmark, p, (vcolnum.startsWith("c_goo") ? "d." : "a.") + vcolnum);
		// Passes 0 and 1 as page count and page index instead of caller values, with the default
		// order by number and then line.
		return PayDb.list(tenantID, cols, w + QuoteData.order(cols, colid, sort, "a.c_quotgesasknum, d.c_seqno"), 0, 1, p.toArray());
	}

	//客户询价统计的初始值：本年初至今天与业务员列表
	public StringBuffer initCustomerInquiryStatistic(String tenantID, String usr_id) {
		return new quoteprice.Quotation().initExportQuoStatisticForXML(tenantID, usr_id);
	}

	//客户询价统计：各业务员的询价单数、已审批数、已报价数(有报价单引用的询价单)
	public StringBuffer getCustomerInquiryStatisticForXML(String tenantID, String bdate, String edate, String stfnum, String usr_id, String stfcod) {
		ArrayList p = new ArrayList();
		// The filters go into w with their values in p, and w is placed after the fixed status
		// condition.
		String w = and("cast(a.c_askdate as date)", ">=", bdate, p) + and("cast(a.c_askdate as date)", "<=", edate, p) + and("a.c_stfnum", "=", stfnum, p);
		// Rows are grouped by salesman number with null folded to '', and status '0' (the doCancel
		// value) is excluded; the name prefers ta_stfcod over the head's own. A sheet counts as
		// quoted when a tbt_quotationh not in status '0' has the same number or lists it in a
		// ';'-separated c_quotgesasknum: "QA1;QA2" matches QA2 because ";QA1;QA2;" is like
		// "%;QA2;%".
		return PayDb.xml(PayDb.grid("grid1", "c_stfnum,stfnam,askcount,approved,quoted", PayDb.rows(tenantID, "select isnull(a.c_stfnum,''),"
				+ " max(isnull(s.c_stfnam,a.c_stfnam)), count(*), sum(case when a.c_status = '2' then 1 else 0 end), sum(case when exists (select 1 from"
				+ " tbt_quotationh q where q.c_status <> '0' and (q.c_quotgesasknum = a.c_quotgesasknum or ';' + q.c_quotgesasknum + ';' like '%;'"
				+ " + a.c_quotgesasknum + ';%')) then 1 else 0 end) from tbt_quotegesaskh a left join ta_stfcod s on s.c_stfnum = a.c_stfnum"
				+ " where a.c_status <> '0'" + w + " group by isnull(a.c_stfnum,'') order by 1", 5, p.toArray())));
	}
}

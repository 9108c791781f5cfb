/*
 * Builds, saves and lists export quotations kept in a head table and a line table, plus an
 * extra-charge grid (tbt_salecontractgrid, grid Q3) and a cost row (tbt_salecostcalculator, type
 * Q). Editors go through quoteXML, which merges the head, terms, cost values and module-defined
 * line columns into one XML page. A new head comes from newHead, filled either empty or from a
 * customer inquiry and its supplier quotes. save writes head, lines, the recomputed total and the
 * extras inside one QuoteData.tx callback. The static column tables (HEAD, BASE, LINE, REL/RELC,
 * COSTN/COSTC) are shared by saving and display and must stay aligned. Lists, history, charts and
 * statistics build SQL with ? placeholders whose parameters are appended in the same order as
 * their conditions.
 */
package quoteprice;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterbean.BillNum;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.ejb.EJBException;

import org.json.JSONObject;

import payment.PayDb;
import postsample.PostSampleSesBean;

/** Export quotations (tbt_quotationh/d): maintenance, approval (quoteexportflow), lists, history and statistics. */
public class Quotation {
	//表头json中可保存的列(其它由QuotationhBean带来)
	static final List HEAD = Arrays.asList(("c_quotgesasknum,c_gesnum,c_gesnam,c_connam,c_cursys,c_exchangerate,c_stfnum,c_clsnum,c_priceterms,"
			+ "c_shipport,c_aimport,c_validdate,c_ex1,c_ex2,c_ex3,c_ex4,c_ex5").split(","));
	//表头表单(base-form)的项
	static final String[] BASE = ("c_quotnum,c_status,c_usr_id,c_opername,c_amt,c_createdate,c_flownum,c_tacheseqno," + String.join(",", HEAD)).split(",");
	//货物行中模块列可对应的列
	static final List LINE = Arrays.asList(("c_goonum,c_goonam,c_gooengname,c_standard,c_unit,c_qty,c_price,c_amt,c_purprice,c_cost,c_fobprice,c_moq,"
			+ "c_splnum,c_splnam,c_splgoonum,c_gesgoonum,c_clsnum,c_packmode,c_packqty,c_boxqty,c_netweight,c_grossweight,c_cubage,c_remark,c_ex1,c_ex2,c_ex3")
			.split(","));
	//grid1行末的值：userdata与报价单的询价单号、行号
	static final String[] TAIL = { "c_filename_path", "c_filename", "c_pic", "c_pic_path", "c_quotgesasknum", "c_seqno" };
	/**
	 * These are the userdata names for the first four TAIL columns, matched by index:
	 * filename_path goes with c_filename_path, and so on up to pic_path with c_pic_path.
	 */
	static final String[] UD = { "filename_path", "filename", "pic", "pic_path" };
	//条款等(relative-form)的项与列
	static final String[] REL = ("billdate,qualityterms,checkterms,packterms,consiterms,inseterms,tranterms,payterms,claimterms,exprterms,customterms1,"
			+ "customterms2,customterms3,customterms4,customterms5,remark,remindnd,c_deliverydate").split(",");
	/**
	 * Filled in the static block so that RELC[i] is the column shown for form item REL[i].
	 */
	static final String[] RELC = new String[REL.length];
	//成本核算(cost-form)的项与列
	static final String[] COSTN, COSTC;
	static {
		// Item 0 (billdate) is mapped to c_createdate, so the terms form shows the head's creation
		// date. Items that already start with c_ (c_deliverydate) are kept; the others get the
		// prefix, so remark maps to c_remark.
		for (int i = 0; i < REL.length; i++)
			RELC[i] = i == 0 ? "c_createdate" : REL[i].startsWith("c_") ? REL[i] : "c_" + REL[i];
		// COSTN and COSTC are filled in the same loop, so index i always names the same field in
		// both arrays, whatever order getDeclaredFields returns.
		Field[] f = CostcalculatorData.class.getDeclaredFields();
		COSTN = new String[f.length];
		COSTC = new String[f.length];
		for (int i = 0; i < f.length; i++) {
			COSTN[i] = f[i].getName().startsWith("remark") ? f[i].getName() : "bc_" + f[i].getName();
			COSTC[i] = "c_" + f[i].getName().toLowerCase();
		}
	}

	//保存报价单num：表头head、货物行v(行末为tail各列)、附加费用v2(tbt_salecontractgrid Q3)、成本核算cost(tbt_salecostcalculator Q，为null时不存)，再合计金额
	static void save(String tenantID, String modNum, String usr_id, String num, Map head, Object cost, Vector v, Vector v2, String[] tail, boolean add, String method) {
		// The bill number comes only from num; any c_quotnum in the caller's map is dropped, and
		// that map is changed in place.
		head.remove("c_quotnum");
		// This is the module's column list for clsnum "", computed once before the transaction and
		// used to map every line.
		ArrayList cols = QuoteData.colnums(QuoteData.modCols(tenantID, modNum, ""));
		QuoteData.tx("Quotation", method, db -> {
			// If the head is not saved, the method returns early. Lines, the total, the Q3 grid
			// and the cost row are then all left untouched.
			if (!QuoteData.saveHead(db, "tbt_quotationh", "c_quotnum", num, head, add, usr_id))
				return;
			QuoteData.saveLines(db, "tbt_quotationd", "c_quotnum", num, cols, LINE, v, 2, tail);
			// This must run after saveLines so the total reflects the lines just written. Null
			// line amounts count as 0. If there are no lines at all, SQL sum returns NULL, so
			// c_amt becomes NULL.
			db.execUpdate("update tbt_quotationh set c_amt = (select sum(isnull(c_amt,0)) from tbt_quotationd d where d.c_quotnum = ?) where c_quotnum = ?", num, num);
			// With cost null, the existing Q3 grid and cost rows are kept as they are and v2 is
			// ignored.
			if (cost == null)
				return;
			// The grid rows are replaced rather than merged: all old Q3 rows for this bill are
			// deleted, then v2 is written again with seqno numbered from 1.
			db.execUpdate("delete from tbt_salecontractgrid where c_billno = ? and c_grid = 'Q3'", num);
			for (int i = 0; v2 != null && i < v2.size(); i++) {
				List lst = (List) v2.get(i);
				LinkedHashMap g = new LinkedHashMap();
				g.put("c_billno", num);
				g.put("c_grid", "Q3");
				g.put("c_seqno", String.valueOf(i + 1));
				// The last element of each v2 row is never copied, and at most ten values go to
				// c_ex1 to c_ex10. A row of 4 fills c_ex1 to c_ex3; a row of 12 fills c_ex1 to
				// c_ex10.
				for (int j = 0; j < lst.size() - 1 && j < 10; j++)
					g.put("c_ex" + (j + 1), lst.get(j));
				QuoteData.insert(db, "tbt_salecontractgrid", g);
			}
			// The single type-Q cost row is deleted and inserted again from the bean's fields,
			// plus c_billno and c_type.
			db.execUpdate("delete from tbt_salecostcalculator where c_billno = ? and c_type = 'Q'", num);
			LinkedHashMap c = QuoteData.fields(cost);
			c.put("c_billno", num);
			c.put("c_type", "Q");
			QuoteData.insert(db, "tbt_salecostcalculator", c);
		});
	}

	//表头：json(hm)的HEAD列与bean的各字段
	static LinkedHashMap head(Map hm, Object bean) {
		// Bean fields are added after the picked HEAD values, so a bean field with the same key
		// overrides the JSON value.
		LinkedHashMap head = QuoteData.pick(hm, HEAD);
		head.putAll(QuoteData.fields(bean));
		return head;
	}

	public void addNewQuotationNew(String tenantID, String modNum, String usr_id, QuotationhBean quotationhBean, CostcalculatorData costcalculatorData, Vector v,
			Vector v2, HashMap hm) {
		// The bill number is hm's billNo, trimmed; add=true tells saveHead to insert.
		save(tenantID, modNum, usr_id, Utils.nullToSpace(hm.get("billNo")).trim(), head(hm, quotationhBean), costcalculatorData, v, v2, TAIL, true, "addNewQuotationNew");
	}

	public void doUpdByQuotationNew(String tenantID, String modNum, String usr_id, QuotationhBean quotationhBean, CostcalculatorData costcalculatorData, Vector v,
			Vector v2, HashMap hm) {
		// This is identical to the add path except that add=false.
		save(tenantID, modNum, usr_id, Utils.nullToSpace(hm.get("billNo")).trim(), head(hm, quotationhBean), costcalculatorData, v, v2, TAIL, false, "doUpdByQuotationNew");
	}

	//报价单号已存在(或为空)：Y，否则N
	public String getExistQuotnum(String quotnum) {
		// A blank number answers "Y", so it is rejected just as a number that is already used
		// would be. Otherwise the answer is "Y" unless the count is exactly "0".
		return Utils.nullToSpace(quotnum).trim().equals("")
				|| !PayDb.one(null, "select count(*) from tbt_quotationh where c_quotnum = ?", quotnum.trim()).equals("0") ? "Y" : "N";
	}

	public void SetStatus(String quotnum, String status) {
		// The status is written as given, with no check of the current status or the flow step.
		PayDb.exec(null, "update tbt_quotationh set c_status = ? where c_quotnum = ?", status, quotnum);
	}

	//删除报价单及其明细、附加费用与成本核算
	public void delFactoryaskprice(String quotnum) {
		// Lines, the Q3 grid, the cost row and finally the head are deleted in one transaction, so
		// a failure leaves none of them partly removed.
		QuoteData.tx("Quotation", "delFactoryaskprice", db -> {
			db.execUpdate("delete from tbt_quotationd where c_quotnum = ?", quotnum);
			db.execUpdate("delete from tbt_salecontractgrid where c_billno = ? and c_grid = 'Q3'", quotnum);
			db.execUpdate("delete from tbt_salecostcalculator where c_billno = ? and c_type = 'Q'", quotnum);
			db.execUpdate("delete from tbt_quotationh where c_quotnum = ?", quotnum);
		});
	}

	//送审：从环节btacheseqno起
	public void QuoteDook(String quotnum, String strwhere, String btacheseqno, String flownum) {
		// This starts the quoteexportflow from step btacheseqno; submit and pass differ only in
		// the final boolean given to QuoteData.flow.
		QuoteData.flow(null, "tbt_quotationh", "c_quotnum", quotnum, "quoteexportflow", flownum, btacheseqno, true);
	}

	//审批通过：转到下一环节，没有时审批完成(2)
	public void QuoteDopass(String quotnum, String strwhere, String tacheseqno, String usr_id, String flownum) {
		// This is the same call as QuoteDook, using the current step tacheseqno and false.
		QuoteData.flow(null, "tbt_quotationh", "c_quotnum", quotnum, "quoteexportflow", flownum, tacheseqno, false);
	}

	//审批退回：回到新建状态
	public void QuoteDoback(String quotnum, String strwhere, String usr_id, String flownum) {
		PayDb.back(null, "tbt_quotationh", "c_quotnum", quotnum, "quoteexportflow");
	}

	/**
	 * BASE and RELC joined, with duplicates removed in first-seen order. c_createdate appears in
	 * both (BASE and RELC[0]) but is selected only once.
	 */
	static final String HEADCOLS = String.join(",", new java.util.LinkedHashSet(Arrays.asList((String.join(",", BASE) + "," + String.join(",", RELC)).split(","))));

	//报价单编辑页：page、表头(base-form)、条款等(relative-form)、成本核算(cost-form)、货物(grid1)、附加费用(grid3)
	static StringBuffer quoteXML(String tenantID, String modNum, Map h, List lines, String page) {
		ArrayList cols = QuoteData.modCols(tenantID, modNum, "");
		String num = Utils.nullToSpace(h.get("c_quotnum"));
		// The cost values are read back through COSTC, the same column names save produced from
		// the CostcalculatorData fields.
		Map cost = QuoteData.one(tenantID, String.join(",", COSTC), "from tbt_salecostcalculator where c_billno = ? and c_type = 'Q'", num);
		// The forms use parallel item/column arrays: BASE maps to itself, REL to RELC, and COSTN
		// to COSTC.
		return PayDb.xml("<metadata category=\"page\">" + page + "</metadata>", QuoteData.form("base-form", BASE, BASE, h),
				QuoteData.form("relative-form", REL, RELC, h), QuoteData.form("cost-form", COSTN, COSTC, cost),
				QuoteData.grid("grid1", QuoteData.head(cols, null), QuoteData.rows(lines, cols.size(), UD, true)),
				QuoteData.grid("grid3", "", QuoteData.rows(PayDb.rows(tenantID, "select c_seqno,c_seqno,c_ex1,c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10"
						+ " from tbt_salecontractgrid where c_billno = ? and c_grid = 'Q3' order by c_seqno", 12, num), 11, null, false)));
	}

	static String page(String usr_id, String usrnam) {
		return QuoteData.item("usr_id", usr_id) + QuoteData.item("usrnam", usrnam);
	}

	public StringBuffer getOneNewQuotation(String tenantID, String modNum, String quotnum, String usr_id, String usrnam) {
		// A number that does not exist yields null, which is replaced by an empty map so that an
		// empty form is rendered instead of failing.
		Map h = QuoteData.one(tenantID, HEADCOLS, "from tbt_quotationh where c_quotnum = ?", quotnum);
		List cols = QuoteData.colnums(QuoteData.modCols(tenantID, modNum, ""));
		return quoteXML(tenantID, modNum, h == null ? new HashMap() : h,
				QuoteData.lines(tenantID, "tbt_quotationd", "c_quotnum", quotnum, cols, QuoteData.exprs(LINE), "c_filename_path,c_filename,c_pic,c_pic_path"), page(usr_id, usrnam));
	}

	//新报价单的表头：新单号、今天、本人
	static HashMap newHead(String tenantID, String usr_id, String usrnam) {
		HashMap h = new HashMap();
		// The number is "QT" plus element 1 of the list BillNum returns.
		h.put("c_quotnum", "QT" + BillNum.getBillNumSe("Quotation").get(1));
		h.put("c_status", "1");
		h.put("c_createdate", PayDb.today());
		h.put("c_usr_id", usr_id);
		h.put("c_opername", usrnam);
		// The salesman is the staff id linked to the logged-in user in ts_usr.
		h.put("c_stfnum", PayDb.one(tenantID, "select c_stf_id from ts_usr where c_id = ?", usr_id));
		return h;
	}

	public StringBuffer addOneNewQuotation(String tenantID, String modNum, String usr_id, String usrnam) {
		return quoteXML(tenantID, modNum, newHead(tenantID, usr_id, usrnam), new ArrayList(), page(usr_id, usrnam));
	}

	//由客户询价单开报价单：客户等取自询价单，货物行为询价单的行(exprs为其列的取法)
	static StringBuffer fromAsk(String tenantID, String modNum, String quotgesasknum, String usr_id, String cursys, Map exprs) {
		// usrnam is "" here, so c_opername starts blank for quotations opened from an inquiry.
		HashMap h = newHead(tenantID, usr_id, "");
		Map a = QuoteData.one(tenantID, "c_quotgesasknum,c_gesnum,c_gesnam,c_connam,c_cursys", "from tbt_quotegesaskh where c_quotgesasknum = ?", quotgesasknum);
		// The inquiry's customer, contact, currency and inquiry number override newHead's values.
		// c_quotnum is not among them, so the new number stays.
		if (a != null)
			h.putAll(a);
		// A non-blank cursys argument wins over the inquiry's currency.
		if (!Utils.nullToSpace(cursys).equals(""))
			h.put("c_cursys", cursys);
		List cols = QuoteData.colnums(QuoteData.modCols(tenantID, modNum, ""));
		// Inquiry lines have no file-path column, so '' is selected in its place to keep the
		// four-value tail.
		return quoteXML(tenantID, modNum, h, QuoteData.lines(tenantID, "tbt_quotegesaskd", "c_quotgesasknum", quotgesasknum, cols, exprs, "'',c_filename,c_pic,c_pic_path"),
				page(usr_id, ""));
	}

	/**
	 * These are the inquiry line columns copied into quotation lines; the other LINE columns are
	 * left to exprs or stay empty.
	 */
	static final List ASKLINE = Arrays.asList("c_goonum,c_goonam,c_gooengname,c_standard,c_unit,c_qty,c_price,c_amt,c_gesgoonum,c_clsnum,c_remark".split(","));

	public StringBuffer getOneQuotationByGesask(String tenantID, String modNum, String quotgesasknum, String usr_id) {
		return fromAsk(tenantID, modNum, quotgesasknum, usr_id, "", QuoteData.exprs(ASKLINE));
	}

	//由询价单开报价单：采购价为询价单各行选定的供应商报价，币别cursys
	public StringBuffer getOneQuotationByFactoryask(String tenantID, String modNum, String quotgesasknum, String usr_id, String cursys) {
		// This is a correlated subquery template; %s is filled with a column name. It takes a
		// factory-quote line for the same inquiry and inquiry line seqno whose status is '1'. When
		// no line matches, the value is NULL.
		String chosen = "(select top 1 f.c_%s from tbt_factoryaskpriced f where f.c_quotgesasknum = tbt_quotegesaskd.c_quotgesasknum"
				+ " and f.c_gesaskseqno = tbt_quotegesaskd.c_seqno and f.c_status = '1')";
		// Both c_purprice and c_cost are taken from the chosen supplier's price.
		return fromAsk(tenantID, modNum, quotgesasknum, usr_id, cursys, QuoteData.exprs(ASKLINE, "c_purprice", String.format(chosen, "price"), "c_cost",
				String.format(chosen, "price"), "c_splnum", String.format(chosen, "splnum"), "c_splnam", String.format(chosen, "splnam")));
	}

	//由采购询价单factoryasknum(的行seqnos，逗号分隔，空为全部)开报价单：客户取自询价单condition，采购价为供应商的报价
	public StringBuffer getOneQuotationByGesask(String tenantID, String modNum, String condition, String usr_id, String seqnos, String factoryasknum) {
		HashMap h = newHead(tenantID, usr_id, "");
		Map a = QuoteData.one(tenantID, "c_quotgesasknum,c_gesnum,c_gesnam,c_connam,c_cursys", "from tbt_quotegesaskh where c_quotgesasknum = ?",
				Utils.nullToSpace(condition));
		if (a != null)
			h.putAll(a);
		List cols = QuoteData.colnums(QuoteData.modCols(tenantID, modNum, ""));
		// Lines come from the factory-quote lines, and both purchase price and cost are set from
		// their c_price.
		ArrayList lines = QuoteData.lines(tenantID, "tbt_factoryaskpriced", "c_factoryasknum", Utils.nullToSpace(factoryasknum), cols,
				QuoteData.exprs(Arrays.asList("c_goonum,c_goonam,c_standard,c_unit,c_qty,c_splnum,c_splnam,c_splgoonum,c_moq,c_remark".split(",")), "c_purprice",
						"c_price", "c_cost", "c_price"), "c_filename_path,c_filename,c_pic,c_pic_path");
		List want = QuoteData.nums(seqnos);
		for (int i = lines.size() - 1; i >= 0; i--)
			if (!want.isEmpty() && !want.contains(PayDb.at((List) lines.get(i), 0)))
				lines.remove(i);
		return quoteXML(tenantID, modNum, h, lines, page(usr_id, ""));
	}

	//报价编辑窗：模块(类别)的grid表头
	public StringBuffer getOneNewQuotationEd(String tenantID, String usr_id, String modNum, String clsnum) {
		// This returns only the grid header for category clsnum; the body is empty.
		return PayDb.xml(QuoteData.grid("grid1", QuoteData.head(QuoteData.modCols(tenantID, modNum, clsnum), null), ""));
	}

	static final String LIST = "a.c_quotnum,a.c_status,dateformat(a.c_createdate,'YYYY-MM-DD') as createdate,a.c_gesnum,a.c_gesnam,a.c_cursys,a.c_amt,a.c_stfnum,"
			+ "a.c_opername,a.c_quotgesasknum";

	//报价单列表：日期、单号或客户(helpmark)、货号或品名(helpmarkd)、状态
	public StringBuffer toListQuotation(String tenantID, String usr_id, String stfcod, String bdate, String edate, String helpmark, String helpmarkd,
			String status, int pageCount, int pageIndex, String colid, String strorder, String mod_id) {
		ArrayList p = new ArrayList();
		// Parameters are added to p in the same order as their ? markers: dates, helpmark,
		// helpmarkd, then status. Reordering the conditions without reordering the parameters
		// would bind the wrong values.
		String w = " from tbt_quotationh a where 1 = 1" + dates("a.c_createdate", bdate, edate, p) + PayDb.like(helpmark, p, "a.c_quotnum", "a.c_gesnam", "a.c_gesnum")
				+ (PayDb.v(helpmarkd) == null ? "" : " and exists (select 1 from tbt_quotationd d where d.c_quotnum = a.c_quotnum"
						+ PayDb.like(helpmarkd, p, "d.c_goonum", "d.c_goonam") + ")");
		if (PayDb.v(status) != null) {
			w += " and a.c_status = ?";
			p.add(status.trim());
		}
		return PayDb.list(tenantID, LIST, w + QuoteData.order(LIST, colid, strorder, "a.c_quotnum desc"), pageCount, pageIndex, p.toArray());
	}

	//日期在bdate与edate之间(空的不限)
	static String dates(String col, String bdate, String edate, ArrayList p) {
		// Both bounds are inclusive. Casting to date ignores the time of day, and a blank bound
		// adds no condition and no parameter.
		String s = "";
		if (PayDb.v(bdate) != null) {
			s += " and cast(" + col + " as date) >= ?";
			p.add(bdate.trim());
		}
		if (PayDb.v(edate) != null) {
			s += " and cast(" + col + " as date) <= ?";
			p.add(edate.trim());
		}
		return s;
	}

	//报价单查询的条件：客户、日期、业务员、货号或客户货号(有该货物行)
	static String where(HashMap hm, ArrayList p, String d) {
		// With d null, goods filters become an exists subquery on the lines. With d set, they
		// refer directly to alias d, so the caller must already join tbt_quotationd as d. Values
		// match as substrings (%value%).
		String w = PayDb.like((String) hm.get("gesnam"), p, "a.c_gesnam") + dates("a.c_createdate", (String) hm.get("bdate"), (String) hm.get("edate"), p);
		if (PayDb.v(hm.get("stfnum")) != null) {
			w += " and a.c_stfnum = ?";
			p.add(hm.get("stfnum").toString().trim());
		}
		String[] g = { "goonum", "gesgoonum" };
		for (int i = 0; i < g.length; i++)
			if (PayDb.v(hm.get(g[i])) != null) {
				w += d == null ? " and exists (select 1 from tbt_quotationd d where d.c_quotnum = a.c_quotnum and d.c_" + g[i] + " like ?)" : " and d.c_" + g[i] + " like ?";
				p.add("%" + hm.get(g[i]).toString().trim() + "%");
			}
		return w;
	}

	public StringBuffer getQuotationList(HashMap hm) {
		ArrayList p = new ArrayList();
		return PayDb.list((String) hm.get("tenantID"), LIST, " from tbt_quotationh a where 1 = 1" + where(hm, p, null)
				+ QuoteData.order(LIST, (String) hm.get("colid"), (String) hm.get("strorder"), "a.c_quotnum desc"), (Integer) hm.get("pageCount"), (Integer) hm.get("pageIndex"), p.toArray());
	}

	//历史查询：报价单的各货物行
	public StringBuffer getQuotationListH(HashMap hm) {
		ArrayList p = new ArrayList();
		// id joins the number and line seqno with ';', giving each history row a unique key.
		String cols = "a.c_quotnum+';'+cast(d.c_seqno as varchar) as id,a.c_quotnum,dateformat(a.c_createdate,'YYYY-MM-DD') as createdate,a.c_gesnam,d.c_goonum,"
				+ "d.c_goonam,d.c_unit,d.c_qty,d.c_price,d.c_amt,a.c_cursys,a.c_status";
		return PayDb.list((String) hm.get("tenantID"), cols, " from tbt_quotationh a join tbt_quotationd d on d.c_quotnum = a.c_quotnum where 1 = 1" + where(hm, p, "d")
				+ QuoteData.order(cols, (String) hm.get("colid"), (String) hm.get("strorder"), "a.c_createdate desc, a.c_quotnum, d.c_seqno"), (Integer) hm.get("pageCount"),
				(Integer) hm.get("pageIndex"), p.toArray());
	}

	//出口报价分析的初始值：本年初至今天与业务员列表
	public StringBuffer initExportQuoStatisticForXML(String tenantID, String usr_id) {
		// The year is taken from the first four characters of PayDb.today(), so the range runs
		// from January 1 of the current year to today.
		return PayDb.xml("<metadata category=\"form\" name=\"form1\">" + QuoteData.item("bdate", PayDb.today().substring(0, 4) + "-01-01")
				+ QuoteData.item("edate", PayDb.today()) + "</metadata>", PayDb.grid("grid1", "c_stfnum,c_stfnam",
						PayDb.rows(tenantID, "select c_stfnum, c_stfnam from ta_stfcod order by c_stfnum", 2)));
	}

	//出口报价统计：各业务员的报价单数、金额，其中已开合同的单数与合同金额(取消的报价单不计)
	public StringBuffer getExportQuoStatisticForXML(String tenantID, String bdate, String edate, String stfnum, String usr_id, String stfcod) {
		ArrayList p = new ArrayList();
		String w = dates("a.c_createdate", bdate, edate, p);
		if (PayDb.v(stfnum) != null) {
			w += " and a.c_stfnum = ?";
			p.add(stfnum.trim());
		}
		// Contracts are summed per quotation before the join. A quotation with two contracts of
		// 100 and 50 therefore adds 1 to concount and 150 to conamt. Cancelled ('0') quotations
		// and contracts are excluded. A null salesman is grouped with '', and the name falls back
		// to the operator name.
		return PayDb.xml(PayDb.grid("grid1", "c_stfnum,stfnam,quotcount,quotamt,concount,conamt", PayDb.rows(tenantID, "select isnull(a.c_stfnum,''),"
				+ " max(isnull(s.c_stfnam,a.c_opername)), count(*), sum(isnull(a.c_amt,0)), sum(case when c.amt is null then 0 else 1 end), sum(isnull(c.amt,0))"
				+ " from tbt_quotationh a left join ta_stfcod s on s.c_stfnum = a.c_stfnum left join (select c_quotnum, sum(isnull(c_amt,0)) amt from"
				+ " tbt_salecontracth where isnull(c_quotnum,'') <> '' and c_status <> '0' group by c_quotnum) c on c.c_quotnum = a.c_quotnum"
				+ " where a.c_status <> '0'" + w + " group by isnull(a.c_stfnum,'') order by 1", 6, p.toArray())));
	}

	//货品gesnum客户(空为全部)的历史报价(不含报价单strquotnum)：单号、日期、客户、数量、单价、币别
	static ArrayList history(HashMap hs, String order) {
		// A blank gesnum makes (? = '' or ...) true, which covers all customers; gesnum is bound
		// twice for this. The current quotation strquotnum is excluded, and order is placed
		// directly into the SQL.
		return PayDb.rows((String) hs.get("tenantID"), "select a.c_quotnum, dateformat(a.c_createdate,'YYYY-MM-DD'), a.c_gesnam, d.c_qty, d.c_price, a.c_cursys"
				+ " from tbt_quotationh a join tbt_quotationd d on d.c_quotnum = a.c_quotnum where d.c_goonum = ? and (? = '' or a.c_gesnum = ?)"
				+ " and a.c_quotnum <> ? and a.c_status <> '0' order by a.c_createdate " + order + ", a.c_quotnum " + order, 6, Utils.nullToSpace(hs.get("goonum")),
				Utils.nullToSpace(hs.get("gesnum")), Utils.nullToSpace(hs.get("gesnum")), Utils.nullToSpace(hs.get("strquotnum")));
	}

	//历史报价与(purflag为Y时)供应商报价：类别、单号、日期、客户或供应商、数量、单价、币别
	static ArrayList historyAll(HashMap hs, String order) {
		ArrayList al = new ArrayList();
		for (Object o : history(hs, order)) {
			// Each row is copied and given "Q" at the front so that it lines up with the
			// seven-column supplier rows.
			ArrayList r = new ArrayList((List) o);
			r.add(0, "Q");
			al.add(r);
		}
		// Only the exact value "Y" adds supplier quotes. They are appended after all quotation
		// rows, so each group is sorted by date on its own, not merged.
		if ("Y".equals(hs.get("purflag")))
			al.addAll(PayDb.rows((String) hs.get("tenantID"), "select 'P', h.c_factoryasknum, dateformat(h.c_askdate,'YYYY-MM-DD'), isnull(d.c_splnam,h.c_splnam),"
					+ " d.c_qty, d.c_price, isnull(d.c_cursys,h.c_cursys) from tbt_factoryaskpriceh h join tbt_factoryaskpriced d on d.c_factoryasknum ="
					+ " h.c_factoryasknum where d.c_goonum = ? and h.c_status <> '0' order by h.c_askdate " + order, 7, Utils.nullToSpace(hs.get("goonum"))));
		return al;
	}

	public StringBuffer getGdgesHistory(HashMap hs) {
		return PayDb.xml(PayDb.grid("grid1", "c_quotnum,createdate,c_gesnam,c_qty,c_price,c_cursys", history(hs, "desc")));
	}

	public StringBuffer getGdgesHistoryAll(HashMap hs) {
		ArrayList al = historyAll(hs, "desc");
		// A running number from 1 is put in front of each row, giving the eight columns named in
		// the grid.
		for (int i = 0; i < al.size(); i++)
			((List) al.get(i)).add(0, String.valueOf(i + 1));
		return PayDb.xml(PayDb.grid("grid1", "seqno,type,billno,billdate,name,c_qty,c_price,c_cursys", al));
	}

	//折线图：各次(按日期)的日期与单价；all时再有类别(Q报价、P供应商报价)
	static HashMap chart(List rows, int at) {
		HashMap hm = new HashMap();
		String[] keys = { "type", "billno", "date", "name", "qty", "price", "cursys" };
		// at skips keys that have no column: with at=1 (history rows without a type), "billno"
		// reads index 0 and "price" reads index 4. With at=1 the map has no "type" entry.
		for (int k = at; k < keys.length; k++) {
			ArrayList al = new ArrayList();
			for (Object r : rows)
				al.add(PayDb.at((List) r, k - at));
			hm.put(keys[k], al);
		}
		return hm;
	}

	public HashMap getGdgesHistoryByLineChart(HashMap hs) {
		return chart(history(hs, "asc"), 1);
	}

	public HashMap getGdgesHistoryAllByLineChart(HashMap hs) {
		return chart(historyAll(hs, "asc"), 0);
	}

	//货品的报价数量统计(JSON)：报价次数、报价数量，及合同数量
	public String toGetQtyDetail(String tenantID, String goonum) {
		// Cancelled quotations are left out of the count and quantity. contractqty, by contrast,
		// sums every contract line for the goods, whatever its status.
		List q = PayDb.row(tenantID, "select count(*), sum(isnull(d.c_qty,0)) from tbt_quotationd d join tbt_quotationh a on a.c_quotnum = d.c_quotnum"
				+ " where d.c_goonum = ? and a.c_status <> '0'", 2, goonum);
		return new JSONObject().put("goonum", goonum).put("quotecount", PayDb.at(q, 0)).put("quoteqty", PayDb.num(PayDb.at(q, 1)))
				.put("contractqty", PayDb.num(PayDb.one(tenantID, "select sum(isnull(c_qty,0)) from tbt_salecontractd where c_goonum = ?", goonum))).toString();
	}

	//货品资料
	public StringBuffer getGoodsInfo(String goonum, String tenantID, String usr_id) {
		String cols = "c_goonum,c_goonam,c_clsnum,c_splnum,c_splnam,c_splgoonum,c_refpurpri,c_splmoq,c_periods,c_gooimg";
		return PayDb.xml(PayDb.form(cols, PayDb.row(tenantID, "select " + cols + " from tba_goocod where c_goonum = ?", 10, goonum)));
	}

	//模块的自定义查询条件：各启用列的列名与名称
	public ArrayList selectSearchCustom(HashMap hm) {
		ArrayList al = new ArrayList();
		for (Object o : QuoteData.modCols((String) hm.get("tenantID"), (String) hm.get("modnum"), "")) {
			HashMap c = new HashMap();
			// Index 12 of each module column row is used as the column name and index 2 as its
			// display name.
			c.put("colnum", PayDb.at((List) o, 12));
			c.put("colnam", PayDb.at((List) o, 2));
			al.add(c);
		}
		return al;
	}

	//报价grid1加入所选货品：strXMLCell为已有的行
	public StringBuffer getSelByGoonums(String tenantID, String modNum, String goonums, String cursys, String gesnum, String usr_id, String clsnum, String splnum,
			StringBuffer strXMLCell) {
		ArrayList cols = QuoteData.modCols(tenantID, modNum, clsnum);
		String old = Utils.nullToSpace(strXMLCell);
		// Splitting the existing XML on "<row " with limit -1 gives one more piece than there are
		// rows: two existing rows give 3, which is passed to goods.
		ArrayList rows = QuoteData.goods(tenantID, QuoteData.colnums(cols), QuoteData.nums(goonums), gesnum, old.split("<row ", -1).length, TAIL[0], TAIL[1], TAIL[2],
				TAIL[3]);
		// New rows are appended after the existing row XML, which is returned unchanged.
		return PayDb.xml(QuoteData.grid("grid1", QuoteData.head(cols, null), old + QuoteData.rows(rows, cols.size(), UD, true)));
	}

	//Excel(Tqtext_xls的列)导入的行
	public StringBuffer getPrtGooGodSelForXMLByGoonums(String tenantID, String splnum, String gesnum, ArrayList list, String clsnum, String quotnum, String usr_id,
			String check) {
		// The module is always Tqtext, whatever modNum the page uses; Excel columns are read
		// through Tqtext_xls.
		ArrayList cols = QuoteData.modCols(tenantID, "Tqtext", clsnum);
		return PayDb.xml(QuoteData.grid("grid1", QuoteData.head(cols, null),
				QuoteData.rows(QuoteData.xlsRows(tenantID, "Tqtext_xls", QuoteData.colnums(cols), list, gesnum, TAIL[0], TAIL[1], TAIL[2], TAIL[3]), cols.size(), UD, true)));
	}

	//配件行(grid2)：所属行号、序号、所属货号，再模块modNum各列，图片
	static StringBuffer parts(String tenantID, String modNum, List goonums, List faseqnos, List fagoonums) {
		ArrayList cols = QuoteData.modCols(tenantID, modNum, "");
		ArrayList rows = new ArrayList();
		for (int i = 0; i < goonums.size(); i++) {
			for (Object o : QuoteData.goods(tenantID, QuoteData.colnums(cols), Arrays.asList(goonums.get(i)), "", 0, "c_pic", "c_pic_path")) {
				List r = (List) o;
				// Numbering continues across all goods: the first value is replaced by
				// rows.size()+1.
				r.set(0, String.valueOf(rows.size() + 1));
				// Three values are inserted at index 1: the parent line number, the new seqno
				// (r.get(0) runs after the set above) and the parent goods number. They fill the
				// three extra columns, hence cols.size()+3.
				r.addAll(1, Arrays.asList(faseqnos.get(i), r.get(0), fagoonums.get(i)));
				rows.add(r);
			}
		}
		return PayDb.xml(QuoteData.grid("grid2", QuoteData.head(cols, "<column type=\"ro\" hideFlag=\"true\" id=\"faseqno\">faseqno</column><column type=\"ro\""
				+ " hideFlag=\"false\" id=\"seqno\">序号</column><column type=\"ro\" hideFlag=\"true\" id=\"fagoonum\">fagoonum</column>"),
				QuoteData.rows(rows, cols.size() + 3, new String[] { "pic", "pic_path" }, false)));
	}

	//所选货品goonums(逗号分隔)与其行号seqnos的BOM(tbn_matdemmar)作为配件行
	public StringBuffer getseleGoodsBom(String tenantID, String modNum, String goonums, String seqnos) {
		ArrayList g = new ArrayList(), s = new ArrayList(), f = new ArrayList();
		// goonums and seqnos are matched by position. A goods item with no seqno at its position,
		// for example the second of "A,B" when seqnos is "1", gets "" for all its BOM children.
		String[] gs = Utils.nullToSpace(goonums).split(","), ss = Utils.nullToSpace(seqnos).split(",");
		for (int i = 0; i < gs.length; i++)
			for (Object o : PayDb.rows(tenantID, "select c_songoocod from tbn_matdemmar where c_motgoocod = ?", 1, gs[i].trim())) {
				g.add(((List) o).get(0));
				s.add(i < ss.length ? ss[i].trim() : "");
				f.add(gs[i].trim());
			}
		return parts(tenantID, modNum, g, s, f);
	}

	//所选货品作为货物行seqno(货号fagoonum)的配件行
	public StringBuffer getQuotePartByGoonum(String tenantID, String modNum, String goonums, String seqno, String fagoonum) {
		ArrayList g = QuoteData.nums(goonums);
		// Every selected goods item is attached to the same parent line seqno and goods number
		// fagoonum.
		return parts(tenantID, modNum, g, java.util.Collections.nCopies(g.size(), seqno), java.util.Collections.nCopies(g.size(), fagoonum));
	}

	//单据状态等：strsql第一行第一列，无记录时为空串
	public String getOddNumbersStat(String strsql) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr");
			ArrayList rows = dbManipulation.execSQL(strsql, 1);
			// No rows gives ""; otherwise the first column of the first row, trimmed.
			return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString().trim();
		} catch (Exception e) {
			new Logger().writeLog("ERROR", "", "", "Quotation", "getOddNumbersStat", strsql);
			// The exception is logged and rethrown as an EJBException whose message has four
			// ';'-separated parts: the time, code 01, a fixed text and the cause's message.
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try {
				// Disconnect errors are ignored. The catch also absorbs the failure when the
				// constructor threw and dbManipulation is still null.
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}

	//选择报价单(寄样单、样品清单)
	public StringBuffer toListQuotation(String tenantID, String usr_id, String stfcod, String bdate, String edate, String helpmark, String status, int pageCount, int pageIndex, String colid, String sort, String mod_id) {
		StringBuffer where = new StringBuffer();
		ArrayList params = new ArrayList();
		PostSampleSesBean.and(where, params, "c_quotnum like ?", helpmark);
		PostSampleSesBean.and(where, params, "c_status=?", status);
		// The column spec is "column|title" pairs separated by ';'; the where text and params are
		// built together so they stay in step.
		return PostSampleSesBean.listXML(tenantID, "toListQuotation", "c_quotnum|报价单号;c_status|状态", "tbt_quotationh", where.toString(), params, pageCount, pageIndex, colid, sort);
	}
}

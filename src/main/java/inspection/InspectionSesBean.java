/*
 * Reads, builds and stores quality inspection bills for approved purchase orders, in two shapes:
 * the one-goods form, whose header doubles as its single goods line, and the InspectN form with a
 * header and a goods grid. New bills start from newHead, a blank header filled from the order. For
 * InspectN, orderLines then lists only the order lines that still have quantity not yet sent for
 * inspection according to LEFT; existing bills come back through row and lines. All form XML
 * passes through form, and grid XML through xml and concat, so the grid order (LEAD, module
 * columns, PICS) must match the positions save reads back. save writes header and goods in one
 * transaction and replaces every goods line; the list, approval and cancel methods work on the
 * stored header status.
 */
package inspection;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterbean.BillNum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.ejb.EJBException;

import manufacture.ManuSesBean;

import org.json.JSONObject;

import payment.PayDb;

/**
 * Quality inspections of purchase orders: tbt_inspectionh and its goods tbt_inspection (c_seqno the order line, c_conclusion 1 qualified).
 * The one-goods form (c_ items) keeps header and goods in one bill with one line; the InspectN form has a header (form) and goods (grid1:
 * cell0 the line number, cell1 the select box, then the module's open columns, then the pictures as userdata). Status: 1 saved,
 * 3 in approval (InspectNflow), 2 approved, 0 cancelled.
 */
public class InspectionSesBean {
	/**
	 * Shared by every instance; fail writes each error through it.
	 */
	static Logger log = new Logger();

	static final String IH = "tbt_inspectionh", IL = "tbt_inspection";
	/**
	 * Picture values carried as trailing userdata on every grid row, in this order. The readers
	 * select them as c_ columns and save reads them back from the same positions, so the order
	 * must not change in one place only.
	 */
	static final String[] PICS = { "picbug", "picmark", "picmarkc", "pic_path", "pic" };
	/**
	 * Leading grid columns that concat puts before the module columns: the line number and the
	 * selection box, matching the two cells every row builder selects first.
	 */
	static final String[] LEAD = { "lineno", "chk" };
	//一货品的验货单表单各项(列为c_加去掉c_的项名)
	static final String[] ONE = { "c_inspectionnum", "c_manunum", "c_contractnum", "c_splnum", "c_splnam", "c_inspectionadd", "c_inspectiondate",
			"c_verifyman", "c_purchaser", "c_purchasernum", "c_stfnam", "c_goonum", "c_goonam", "c_gesgoonum", "c_standard", "c_unit", "c_sendqty",
			"c_inspectionqty", "c_measureupqty", "c_nomeasureupqty", "c_nomeasureuprate", "c_conclusion", "c_mark", "c_ex3", "c_packing", "c_instance",
			"c_remark", "fileName:filename", "orseqno", "seqno", "c_status:status" };
	//InspectN表单各项：项名，或 项名:列名(不带c_)
	static final String[] FORM = { "inspectionnum", "manunum", "contractnum", "splnum", "splnam", "followman", "operator", "inspectionadd", "inspectiondate",
			"verifyman", "conclusion", "instance", "remark", "fileName:filename", "inspectiondate_end", "qualityterms", "inspectiontype", "detectlevels",
			"acceptcriteria", "ordernum", "leavedate", "mark", "sidemark", "preview:picturemarkpath", "cImkpreview:picturesidemarkpath", "status",
			"totalconclusion", "modremark:-", "ismsg:-" };
	//订单行d尚未送验(不计验货单?)的数量：同行号的，或未记行号而同货号的
	static final String LEFT = "isnull(d.c_qty,0)-isnull((select sum(l.c_sendqty) from " + IL + " l join " + IH + " x on x.c_inspectionnum=l.c_inspectionnum"
			+ " where x.c_manunum=d.c_mununum and x.c_status<>'0' and x.c_inspectionnum<>? and (l.c_seqno=cast(d.c_lineno as varchar(50)) or"
			+ " (isnull(l.c_seqno,'')='' and l.c_goonum=d.c_goonum))),0)";
	/**
	 * Header columns shared by the list and approval queries; callers append their own extra
	 * columns after these.
	 */
	static final String LIST = "h.c_inspectionnum,h.c_manunum,h.c_contractnum,h.c_splnum,h.c_splnam,h.c_inspectiondate,h.c_inspectionadd,h.c_verifyman,"
			+ "h.c_conclusion,h.c_totalconclusion,h.c_status";

	/**
	 * Logs the method with strSql and returns the exception instead of throwing it, so callers
	 * write throw fail(...). An EJBException passes through unchanged; anything else is wrapped
	 * with a timestamp, code 01 and its message.
	 */
	static EJBException fail(String method, String strSql, Exception e) {
		log.writeLog("ERROR", "", "", "InspectionSesBean", method, strSql);
		return e instanceof EJBException ? (EJBException) e : new EJBException(new Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
	}

	/**
	 * Timestamp text used for c_createdate when a bill is inserted.
	 */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	//表中key=num的行(没有时各值为空)
	static LinkedHashMap row(String tenantID, String table, String num) {
		// The table's column names fix both the select list and the key order of the map, so
		// values line up by position. When no row matches (r null), every key maps to an empty
		// string; newHead passes an empty number to get a blank header that still has every key.
		Set<String> c = ManuSesBean.cols(tenantID, table);
		List r = PayDb.row(tenantID, "select " + String.join(",", c) + " from " + table + " where c_inspectionnum=?", c.size(), num);
		LinkedHashMap hm = new LinkedHashMap();
		int i = 0;
		for (String n : c)
			hm.put(n, r == null ? "" : r.get(i++));
		return hm;
	}

	//表单：items各项(名:列)取自m
	static String form(String[] items, Map m) {
		// Each item is either a name or name:column, and its value is read from m under c_ plus
		// the column, after any leading c_ is stripped so c_goonum does not become c_c_goonum. For
		// example, fileName:filename reads c_filename under key fileName, and status reads
		// c_status. modremark:- looks up c_-, which no map here holds, so that item comes out
		// null.
		LinkedHashMap f = new LinkedHashMap();
		for (String s : items)
			f.put(s.split(":")[0], m.get("c_" + s.replaceAll(".*:", "").replaceFirst("^c_", "")));
		return ManuSesBean.form("form", f);
	}

	//新验货单的表头：单号、今天、验货人，订单manunum的合同、供应商、采购员、交货日期
	static LinkedHashMap newHead(String tenantID, String num, String manunum, String usrnam) {
		LinkedHashMap hm = row(tenantID, IH, "");
		// An empty num takes a fresh number from BillNum's Inspection series, prefixed YH; a given
		// num is kept as is.
		hm.put("c_inspectionnum", Utils.nullToSpace(num).equals("") ? "YH" + BillNum.getBillNumSe("Inspection").get(1) : num);
		hm.put("c_inspectiondate", PayDb.today());
		hm.put("c_stfnam", usrnam);
		hm.put("c_manunum", manunum);
		// Order header fields are copied by position into k, so c_operator becomes c_purchaser and
		// c_exenum becomes c_purchasernum. When the order is not found (m null), these keys keep
		// the blanks row gave them.
		List m = PayDb.row(tenantID, "select c_contractnum,c_splnum,c_splnam,c_operator,c_exenum,c_followman,c_leavedate from tbt_manufactureh where c_manunum=?",
				7, manunum);
		String[] k = { "c_contractnum", "c_splnum", "c_splnam", "c_purchaser", "c_purchasernum", "c_followman", "c_leavedate" };
		for (int i = 0; m != null && i < k.length; i++)
			hm.put(k[i], m.get(i));
		return hm;
	}

	//订单的行作为验货行：行号,选择,模块各列(c_seqno为订单行号，c_sendqty为未送验数)，各附加值；seqnos为空时全部
	static ArrayList orderLines(String tenantID, List mc, String manunum, String seqnos, String inspectionnum) {
		// Each module column is mapped onto the order line: c_seqno takes the order line number,
		// c_sendqty takes the quantity not yet sent (c_left), and a column the line table has is
		// copied. Any other column becomes an empty literal, so every row stays 2 + module columns
		// + PICS wide.
		Set<String> c = ManuSesBean.cols(tenantID, "tbt_manufactured");
		StringBuffer s = new StringBuffer();
		for (Object n : mc)
			s.append(n.equals("c_seqno") ? ",d.c_lineno" : n.equals("c_sendqty") ? ",d.c_left" : c.contains(n) ? ",d." + n : ",''");
		ArrayList p = new ArrayList();
		// Parameters follow the SQL text. inspectionnum binds the x.c_inspectionnum<>? inside
		// LEFT; it is blank for a new bill, so no bill is excluded. Then come manunum and the
		// chosen line numbers that PayDb.in appends.
		p.add(Utils.nullToSpace(inspectionnum));
		p.add(manunum);
		String[] seq = ManuSesBean.split(seqnos);
		// Only lines with quantity left are returned. For example, an order line of 100 with 60
		// already sent on non-cancelled bills gives c_left 40, while a fully sent line drops out.
		ArrayList rows = PayDb.rows(tenantID, "select d.c_lineno,'0'" + s + ManuSesBean.sel(PICS, c, "c_", "d.") + " from (select d.*," + LEFT
				+ " as c_left from tbt_manufactured d) d where d.c_mununum=? and d.c_left>0" + (seq.length == 0 ? "" : " and cast(d.c_lineno as varchar(50)) in ("
						+ PayDb.in(seq, p) + ")") + " order by d.c_lineno", 2 + mc.size() + PICS.length, p.toArray());
		// The first cell was filled with the order line number only to hold the slot; it is
		// renumbered 1..n as the grid line number. The order line number stays in the c_seqno
		// column when the module shows it.
		for (int i = 0; i < rows.size(); i++)
			((List) rows.get(i)).set(0, String.valueOf(i + 1));
		return rows;
	}

	/**
	 * Reads a saved bill's goods ordered by c_lineno, in the same row layout as orderLines (line
	 * number, '0' for the selection box, module columns, PICS), so both can feed xml.
	 */
	static ArrayList lines(String tenantID, List mc, String num) {
		Set<String> c = ManuSesBean.cols(tenantID, IL);
		return PayDb.rows(tenantID, "select c_lineno,'0'" + ManuSesBean.sel(mc.toArray(), c, "") + ManuSesBean.sel(PICS, c, "c_") + " from " + IL
				+ " where c_inspectionnum=? order by c_lineno", 2 + mc.size() + PICS.length, num);
	}

	//InspectN验货单：表单form与grid1
	static StringBuffer xml(List mc, Map head, List lines) {
		return PayDb.xml(form(FORM, head), ManuSesBean.grid("grid1", concat(mc), lines, PICS));
	}

	/**
	 * Grid column names: LEAD followed by the module columns, in the order the rows carry their
	 * cells.
	 */
	static Object[] concat(List mc) {
		ArrayList al = new ArrayList(java.util.Arrays.asList(LEAD));
		al.addAll(mc);
		return al.toArray();
	}

	//保存：表头为data的字段；lines为一货品单的货品(data的字段)或grid1的行v(其后为附加值、订单号、格0)
	static void save(String tenantID, String num, String modNum, InspectionSesData data, Vector v, boolean one, boolean insert) {
		DBManipulation1 db = null;
		String strSql = "";
		// The header map comes from the data object. Its c_status is dropped so an update never
		// changes the status; only an insert sets status 1 and c_createdate.
		LinkedHashMap hm = ManuSesBean.fields(data);
		hm.remove("c_status");
		if (insert) {
			hm.put("c_status", "1");
			hm.put("c_createdate", now());
		}
		try {
			Set<String> hc = ManuSesBean.cols(tenantID, IH), lc = ManuSesBean.cols(tenantID, IL);
			// Module columns are needed only to read InspectN grid rows; the one-goods form reads
			// none (mc null).
			List mc = one ? null : ManuSesBean.modCols(tenantID, modNum);
			db = new DBManipulation1("usr", DBManipulation1.TRANSACTION_READ_UNCOMMITTED);
			// The header is written first, keyed by c_inspectionnum = num, with the table's
			// columns hc handed to ManuSesBean.save.
			ManuSesBean.save(db, hc, IH, hm, "c_inspectionnum", num, insert);
			// Goods are rewritten only for the one-goods form or when grid rows were passed. An
			// InspectN update with v null leaves the stored goods untouched.
			if (one || v != null) {
				// All goods lines of the bill are deleted and inserted again, so line numbers
				// always run 1..n with no gaps.
				db.execUpdate("delete from " + IL + " where c_inspectionnum=?", num);
				ArrayList rows = new ArrayList();
				// The one-goods form stores the header map itself as its single goods line, under
				// the same bill number.
				if (one)
					rows.add(hm);
				for (int i = 0; !one && i < v.size(); i++) {
					List l = (List) v.get(i);
					// Each grid row ends with the PICS values followed by two more entries, and n
					// is the index where the PICS start. For example, 4 module columns and a
					// 12-entry row give n = 5: module columns come from entries 1..4, pictures
					// from 5..9, and entries 10 and 11 are not stored.
					int n = l.size() - PICS.length - 2;
					LinkedHashMap r = new LinkedHashMap();
					// The bound 1+j<n keeps a short row from reading picture values into module
					// columns.
					for (int j = 0; j < mc.size() && 1 + j < n; j++)
						r.put(mc.get(j), l.get(1 + j));
					for (int j = 0; j < PICS.length; j++)
						r.put("c_" + PICS[j], l.get(n + j));
					rows.add(r);
				}
				for (int i = 0; i < rows.size(); i++) {
					Map r = (Map) rows.get(i);
					// c_lineno is reassigned from the row's position, whatever line number the row
					// carried.
					r.put("c_lineno", String.valueOf(i + 1));
					ManuSesBean.save(db, lc, IL, r, "c_inspectionnum", num, true);
				}
			}
			// The commit comes only after the header and every line are written; a failure
			// anywhere rolls all of them back.
			db.commit();
		} catch (Exception e) {
			// Rollback and disconnect each sit in their own try, so a failure there, including a
			// connection that was never opened, does not hide the original exception.
			try { db.rollback(); } catch (Exception ex) { }
			throw fail(insert ? "add" : "upd", strSql, e);
		} finally {
			try { db.disConnect(); } catch (Exception ex) { }
		}
	}

	//单号为空或已存在：Y，否则N
	public String getExistInspection(String tenantID, String inspectionnum) {
		return new ManuSesBean().isExistInspectionnum(inspectionnum);
	}

	public void addOneInspection(String tenantID, String inspectionnum, InspectionSesData inspectionData) {
		save(tenantID, inspectionnum, "", inspectionData, null, true, true);
	}

	//验货单不存在时false
	public boolean updOneInspection(String tenantID, String inspectionnum, InspectionSesData inspectionData) {
		if (getExistInspection(tenantID, inspectionnum).equals("N"))
			return false;
		save(tenantID, inspectionnum, "", inspectionData, null, true, false);
		return true;
	}

	/**
	 * Insert and update of the InspectN form differ only in the insert flag: insert sets status 1,
	 * update keeps the stored status, and both replace goods only when v is given.
	 */
	public void doAddBySesNew(String tenantID, String inspectionnum, String manunum, String modNum, InspectionSesData data, Vector v) {
		save(tenantID, inspectionnum, modNum, data, v, false, true);
	}

	public void doUpdBySesNew(String tenantID, String inspectionnum, String manunum, String modNum, InspectionSesData data, Vector v) {
		save(tenantID, inspectionnum, modNum, data, v, false, false);
	}

	//一货品的验货单：表头与其货品
	public StringBuffer getOneInspectionForXML(String tenantID, String inspectionnum, String manunum, String usr_id, String usrnam) {
		// The goods row's c_inspectionnum is dropped so the merged map keeps the header's. Any
		// other name the two tables share takes the goods value.
		LinkedHashMap hm = row(tenantID, IH, inspectionnum);
		LinkedHashMap l = row(tenantID, IL, inspectionnum);
		l.remove("c_inspectionnum");
		hm.putAll(l);
		return PayDb.xml(form(ONE, hm));
	}

	//新的一货品验货单
	public StringBuffer getOneNewInspectionForXML(String tenantID, String usr_id, String usrnam, String stfcod) {
		return PayDb.xml(form(ONE, newHead(tenantID, "", "", usrnam)));
	}

	//订单manunum行seqno(没有时货号goonum)的新验货单：送验数为未送验的数量
	public StringBuffer getOneInspectionByStockOrdForXML(HashMap hm) {
		String t = (String) hm.get("tenantID");
		LinkedHashMap h = newHead(t, "", (String) hm.get("manunum"), (String) hm.get("usrnam"));
		List d = PayDb.row(t, "select d.c_lineno,d.c_goonum,d.c_goonam,d.c_gesgoonum,d.c_standard,d.c_unit,d.c_left from (select d.*," + LEFT + " as c_left"
				+ " from tbt_manufactured d) d where d.c_mununum=? and (cast(d.c_lineno as varchar(50))=? or (?='' and d.c_goonum=?)) order by d.c_lineno", 7, "",
				hm.get("manunum"), Utils.nullToSpace(hm.get("seqno")), Utils.nullToSpace(hm.get("seqno")), hm.get("goonum"));
		String[] k = { "c_seqno", "c_goonum", "c_goonam", "c_gesgoonum", "c_standard", "c_unit", "c_sendqty" };
		// The matched line's number becomes c_seqno and its remaining quantity becomes c_sendqty;
		// without a match these stay blank.
		for (int i = 0; d != null && i < k.length; i++)
			h.put(k[i], d.get(i));
		return PayDb.xml(form(ONE, h));
	}

	//已审批的采购订单(单号、合同、供应商含keyword)
	public StringBuffer getOrders(String tenantID, String keyword, String usr_id) {
		ArrayList p = new ArrayList();
		// Lists only approved (status 2) orders of bill type S; the keyword conditions and their
		// parameters come from PayDb.like into p.
		return PayDb.list(tenantID, "h.c_manunum,h.c_contractnum,h.c_splnum,h.c_splnam,h.c_billdate,h.c_leavedate", " from tbt_manufactureh h where"
				+ " h.c_billtype='S' and h.c_status='2'" + PayDb.like(keyword, p, "h.c_manunum", "h.c_contractnum", "h.c_splnam") + " order by h.c_manunum desc", 0, 1,
				p.toArray());
	}

	//验货单列表条件：日期、供应商、订单、单号、状态、帮助码
	static String where(ArrayList p, Map m) {
		String w = " where 1=1";
		// Each pair holds a condition and its value. A condition is added only when PayDb.v gives
		// a non-null value, and its parameter is added trimmed, so p keeps the order of the ?
		// marks. The end date is compared with the following day, so bills on edate itself are
		// included whatever their time.
		String[][] c = { { "h.c_inspectiondate>=?", (String) m.get("bdate") }, { "h.c_inspectiondate<dateadd(day,1,cast(? as datetime))", (String) m.get("edate") },
				{ "h.c_splnum=?", (String) m.get("splnum") }, { "h.c_splnam like ?", like((String) m.get("splnam")) },
				{ "h.c_manunum like ?", like((String) m.get("manunum")) }, { "h.c_inspectionnum like ?", like((String) m.get("inspectionnum")) },
				{ "h.c_status=?", (String) m.get("stat") } };
		for (String[] x : c)
			if (PayDb.v(x[1]) != null) {
				w += " and " + x[0];
				p.add(x[1].trim());
			}
		// The help mark adds its own like conditions and parameters after the fixed ones.
		return w + PayDb.like((String) m.get("helpmark"), p, "h.c_inspectionnum", "h.c_manunum", "h.c_splnam", "h.c_contractnum");
	}

	static String like(String s) {
		// Blank input stays null so where() skips the condition; otherwise the trimmed text is
		// wrapped in % for a contains match.
		return PayDb.v(s) == null ? null : "%" + s.trim() + "%";
	}

	//一货品验货单的列表：strXML(未结束的root，调用者再加分页条)与总数count
	public HashMap getAllInspectionsForXML(String tenantID, String stfcod, String usr_id, String bdate, String edate, int pageCount, int pageIndex,
			String splnum, String manunum, String inspectionnum, String strwhere) {
		ArrayList p = new ArrayList();
		HashMap m = new HashMap();
		String[] k = { "bdate", bdate, "edate", edate, "splnum", splnum, "manunum", manunum, "inspectionnum", inspectionnum };
		for (int i = 0; i < k.length; i += 2)
			m.put(k[i], k[i + 1]);
		String w = where(p, m);
		String xml = PayDb.list(tenantID, LIST + ",l.c_goonum,l.c_goonam,l.c_sendqty", " from " + IH + " h left join " + IL + " l on l.c_inspectionnum="
				+ "h.c_inspectionnum and l.c_lineno=1" + w + " order by h.c_inspectionnum desc", pageCount, pageIndex, p.toArray()).toString();
		HashMap hm = new HashMap();
		// The closing </root> is cut off so the caller can append its paging element before
		// closing.
		hm.put("strXML", new StringBuffer(xml.substring(0, xml.lastIndexOf("</root>"))));
		// The count runs on the header alone, with the same where clause and the same list p. The
		// where refers only to h columns, so it counts the bills the list pages through.
		hm.put("count", PayDb.one(tenantID, "select count(*) from " + IH + " h" + w, p.toArray()));
		return hm;
	}

	public StringBuffer getNewAllInspectionsForXML(HashMap hmp) {
		ArrayList p = new ArrayList();
		// hmp carries the keys where() reads (bdate, edate, splnum, splnam, manunum,
		// inspectionnum, stat, helpmark), plus tenantID, pageCount and pageIndex.
		return PayDb.list((String) hmp.get("tenantID"), LIST, " from " + IH + " h" + where(p, hmp) + " order by h.c_inspectionnum desc",
				(Integer) hmp.get("pageCount"), (Integer) hmp.get("pageIndex"), p.toArray());
	}

	//新InspectN验货单：订单manunum的未送验各行
	public StringBuffer getNewAddOneInspectionForXML(HashMap<String, String> hp) {
		String t = hp.get("tenantID");
		List mc = ManuSesBean.modCols(t, hp.get("modNum"));
		LinkedHashMap h = newHead(t, hp.get("inspectionnum"), hp.get("manunum"), hp.get("usrnam"));
		// The operator is the current user name. Without a manunum the grid starts empty instead
		// of querying order lines.
		h.put("c_operator", hp.get("usrnam"));
		return xml(mc, h, Utils.nullToSpace(hp.get("manunum")).equals("") ? new ArrayList() : orderLines(t, mc, hp.get("manunum"), "", ""));
	}

	public StringBuffer getNewOneInspectionForXML(HashMap<String, String> hp) {
		String t = hp.get("tenantID");
		List mc = ManuSesBean.modCols(t, hp.get("modNum"));
		// An unknown number gives a header of blanks and no lines.
		return xml(mc, row(t, IH, hp.get("inspectionnum")), lines(t, mc, hp.get("inspectionnum")));
	}

	//订单manunum所选行(seqnos)的新验货单
	public StringBuffer getOneInspectionBySale(String tenantID, String modNum, String manunum, String usr_id, String seqnos) {
		List mc = ManuSesBean.modCols(tenantID, modNum);
		// The header is built without a user name, and orderLines gets a blank inspectionnum, so
		// LEFT excludes no bill.
		return xml(mc, newHead(tenantID, "", manunum, ""), orderLines(tenantID, mc, manunum, seqnos, ""));
	}

	//尚有未送验行的已审批订单(vcolnum列含vhelpmark)
	static String open(String tenantID, String keyword, String vcolnum, String vhelpmark, ArrayList p) {
		// This blank binds the ? inside LEFT in the where clause below. It must be added before
		// the keyword parameters, which come after it in the SQL.
		p.add("");
		String w = " where h.c_billtype='S' and h.c_status='2' and " + LEFT + ">0" + PayDb.like(keyword, p, "h.c_manunum", "h.c_contractnum", "h.c_splnam");
		// vcolnum goes into the SQL text only after it matches c_ plus word characters and its
		// lower-case form is a column of tbt_manufactureh; otherwise the column filter is left
		// out.
		if (Utils.nullToSpace(vcolnum).matches("c_\\w+") && ManuSesBean.cols(tenantID, "tbt_manufactureh").contains(vcolnum.toLowerCase())
				&& PayDb.v(vhelpmark) != null) {
			w += " and isnull(h." + vcolnum + ",'') like ?";
			p.add(like(vhelpmark));
		}
		// Returns a from clause over order lines joined to their headers, so an order appears once
		// per open line; callers either select distinct or list the lines.
		return " from tbt_manufactured d join tbt_manufactureh h on h.c_manunum=d.c_mununum" + w;
	}

	public StringBuffer getNewOrders(String tenantID, String keyword, String usr_id, int pageCount, int pageIndex, String colid, String sort,
			String vcolnum, String vhelpmark) {
		ArrayList p = new ArrayList();
		String f = open(tenantID, keyword, vcolnum, vhelpmark, p);
		// distinct collapses the per-line rows to one row per order.
		return PayDb.list(tenantID, "distinct h.c_manunum,h.c_contractnum,h.c_splnum,h.c_splnam,h.c_billdate,h.c_leavedate", f + PayDb.order(colid, sort,
				"h.c_manunum desc"), pageCount, pageIndex, p.toArray());
	}

	public StringBuffer getManuTomakemanufactureGoodsForXML(String tenantID, String keyword, String usr_id, int pageCount, int pageIndex, String colid,
			String sort, String vcolnum, String vhelpmark) {
		ArrayList p = new ArrayList();
		// This first blank binds the LEFT in the select list, which comes before the one in open's
		// where clause; open then adds its own blank.
		p.add("");
		String f = open(tenantID, keyword, vcolnum, vhelpmark, p);
		return PayDb.list(tenantID, "d.c_mununum,d.c_lineno,h.c_splnam,d.c_goonum,d.c_goonam,d.c_standard,d.c_unit,d.c_qty," + LEFT + " as leftqty", f
				+ PayDb.order(colid, sort, "d.c_mununum desc,d.c_lineno"), pageCount, pageIndex, p.toArray());
	}

	//所选货品('a','b')的新行，行号接在rowsnum之后
	public StringBuffer getInspectionForXMLByGoonums(String tenantID, String usr_id, String modNum, String goonums, int rowsnum) {
		List mc = ManuSesBean.modCols(tenantID, modNum);
		Set<String> c = ManuSesBean.cols(tenantID, "tba_goocod");
		ArrayList p = new ArrayList();
		ArrayList rows = PayDb.rows(tenantID, "select c_goonum,'0'" + ManuSesBean.sel(mc.toArray(), c, "") + ManuSesBean.sel(PICS, c, "c_")
				+ " from tba_goocod where c_goonum in (" + PayDb.in(ManuSesBean.split(goonums), p) + ") order by c_goonum", 2 + mc.size() + PICS.length,
				p.toArray());
		// Numbering continues after rowsnum: rowsnum 3 gives 4, 5, and so on, so the new rows
		// follow the grid's existing ones.
		for (int i = 0; i < rows.size(); i++)
			((List) rows.get(i)).set(0, String.valueOf(rowsnum + i + 1));
		return PayDb.xml(ManuSesBean.grid("grid1", concat(mc), rows, PICS));
	}

	//在所选订单(billnos)中不止一张有的货号，逗号分隔
	public String chkGoonums(String tenantID, String usr_id, String billnos, String goonums) {
		String s = "";
		ArrayList p = new ArrayList();
		String in = PayDb.in(ManuSesBean.split(billnos), p);
		for (String g : ManuSesBean.split(goonums)) {
			// Each goods number gets a fresh copy of the order parameters, with the goods number
			// added last to match c_goonum=?. For example, goods G found on orders A and B counts
			// 2 and is listed; found only on A, it is not.
			ArrayList q = new ArrayList(p);
			q.add(g);
			if (Integer.parseInt(PayDb.one(tenantID, "select count(distinct c_mununum) from tbt_manufactured where c_mununum in (" + in + ") and c_goonum=?",
					q.toArray())) > 1)
				s += (s.equals("") ? "" : ",") + g;
		}
		return s;
	}

	//作废：状态0，撤销未审批的待办
	public void doCancel(String tenantID, String inspectionnum, String modNum) {
		// Cancelling leaves the goods lines in place. Only flow steps still pending (c_appstatus
		// null) are removed; recorded decisions stay.
		PayDb.exec(tenantID, "update " + IH + " set c_status='0' where c_inspectionnum=?", inspectionnum);
		PayDb.exec(tenantID, "delete from tbt_tradeflowmove where c_flowcode='InspectNflow' and c_billno=? and c_appstatus is null", inspectionnum);
	}

	//删除保存或作废状态的验货单(逗号分隔)：全部删掉时true
	public Boolean deleteOrder(HashMap hm) {
		String t = (String) hm.get("tenantID");
		String[] nums = ManuSesBean.split((String) hm.get("inspectionnums"));
		int n = 0;
		for (String num : nums)
			if (PayDb.one(t, "select count(*) from " + IH + " where c_inspectionnum=? and isnull(c_status,'') in ('','0','1')", num).equals("1")) {
				PayDb.exec(t, "delete from " + IL + " where c_inspectionnum=?", num);
				PayDb.exec(t, "delete from " + IH + " where c_inspectionnum=?", num);
				n++;
			}
		// An empty list returns false. With 3 numbers of which 2 are deletable, those 2 are
		// deleted and the result is still false.
		return n > 0 && n == nums.length;
	}

	//送审：从环节seqno起
	public void doOk(String inspectionnum, String strwhere, String seqno, String flowcode, String flownum) {
		// Starts the flow at step seqno with the bill's c_purchasernum passed as its person; the
		// tenant passed is null.
		PayDb.flow(null, IH, "c_inspectionnum", inspectionnum, flowcode, flownum, seqno, PayDb.one(null, "select c_purchasernum from " + IH
				+ " where c_inspectionnum=?", inspectionnum), true);
	}

	public void InspectNDopass(HashMap hmp) {
		String num = (String) hmp.get("inspectionnum");
		// Same call as doOk, but the step comes from tacheseqno and the last argument is false.
		PayDb.flow((String) hmp.get("tenantID"), IH, "c_inspectionnum", num, (String) hmp.get("flowcode"), (String) hmp.get("flownum"),
				(String) hmp.get("tacheseqno"), PayDb.one(null, "select c_purchasernum from " + IH + " where c_inspectionnum=?", num), false);
	}

	public void InspectNDoback(HashMap hmp) {
		PayDb.back((String) hmp.get("tenantID"), IH, "c_inspectionnum", (String) hmp.get("inspectionnum"), (String) hmp.get("flowcode"));
	}

	//验货单的状态
	public String getJudgeCansel(String inspectionnum, String status) {
		return PayDb.one(null, "select c_status from " + IH + " where c_inspectionnum=?", inspectionnum);
	}

	//待我审批的验货单
	public StringBuffer getNewInspectionhApprove(HashMap hmp) {
		// Pending steps of the given flow for bills in approval (status 3). The pending approvers
		// are a comma list, so both sides are wrapped in commas: user 12 matches ',11,12,' but not
		// ',123,'.
		return PayDb.list((String) hmp.get("tenantID"), LIST + ",tm.c_tacheseqno,tm.c_tachename,tm.c_flownum,tm.c_referdate", " from tbt_tradeflowmove tm join "
				+ IH + " h on h.c_inspectionnum=tm.c_billno where tm.c_flowcode=? and tm.c_appstatus is null and h.c_status='3' and ','+tm.c_pendingappman+','"
				+ " like ? order by tm.c_referdate desc", (Integer) hmp.get("pageCount"), (Integer) hmp.get("pageIndex"), hmp.get("flowcode"),
				"%," + hmp.get("usr_id") + ",%");
	}

	//总结论：flag为1时各货品都合格(1)为1，否则0；flag为0时清除
	public void setTotalConclusion(String tenantID, String inspectionnum, String flag) {
		PayDb.exec(tenantID, "update " + IH + " set c_totalconclusion=case when ?<>'1' then null when exists (select 1 from " + IL + " l where"
				+ " l.c_inspectionnum=?" + " and isnull(l.c_conclusion,'')<>'1') then '0' else '1' end where c_inspectionnum=?", flag, inspectionnum,
				inspectionnum);
	}

	//送验数(sendqty)不超过订单manunum中该行(seqno，没有时货号goonum)未送验的数量(本验货单除外)
	public boolean checkSendqtyResult(String manunum, String inspectionnum, JSONObject jsonobj) {
		String seqno = jsonobj.optString("seqno", "").trim();
		// Parameters bind in SQL order: this bill's number for LEFT, so its own earlier quantities
		// are not counted, then manunum, seqno twice, and goonum.
		String left = PayDb.one(null, "select sum(d.c_left) from (select d.*," + LEFT + " as c_left from tbt_manufactured d) d where d.c_mununum=? and"
				+ " (cast(d.c_lineno as varchar(50))=? or (?='' and d.c_goonum=?))", Utils.nullToSpace(inspectionnum), manunum, seqno, seqno,
				jsonobj.optString("goonum", "").trim());
		// For example, an order line of 100 with 60 sent on other bills leaves 40, so sendqty 40
		// passes and 41 fails.
		return PayDb.num(jsonobj.optString("sendqty", "0")) <= PayDb.num(left);
	}
}

/*
 * Serves the customer-relationship screens: customers and contacts in tba_gescod and
 * tba_gesconman, staff assignment through tba_usrges (rows with c_hismrk 'Y' are current),
 * follow-up records in tbr_gestrk, complaints, banks, goods, mail and fax filing, and sales
 * figures. Nearly every method builds parameterized SQL, runs it through the statically imported
 * CodSetSesBean helpers, reads rows by position and returns XML, JSON, Vectors or maps. Methods
 * without a tenantID argument query asp_cod, so setService must run first. Filing a mail or fax
 * goes through addOneTrk, which also stamps the customer's last follow-up date.
 */
package gesman;

import static codset.CodSetSesBean.and;
import static codset.CodSetSesBean.exec;
import static codset.CodSetSesBean.grid;
import static codset.CodSetSesBean.i;
import static codset.CodSetSesBean.one;
import static codset.CodSetSesBean.order;
import static codset.CodSetSesBean.page;
import static codset.CodSetSesBean.pageXml;
import static codset.CodSetSesBean.rows;
import static codset.CodSetSesBean.s;
import static codset.CodSetSesBean.v;
import static codset.CodSetSesBean.x;

import codset.CodSetSesBean;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.ejb.EJBException;

import trade.baseinfo.TradeflowregBean;

/**
 * Customer management: track records (tbr_gestrk), complaints and feedback (tba_gescomplaint), banks, goods and
 * the customer lists and statistics read by the CRM screens. Tables of customers and contacts: see CodSetSesBean.
 */
public class GesManSesBean {
	/**
	 * Shared by every instance; insertId logs the failing SQL through it before rethrowing.
	 */
	static Logger log = new Logger();
	/**
	 * Empty strings until setService runs; the recheck, contact, manager, WhatsApp, customs,
	 * feedback, complaint approval and bank methods query the tenant held in asp_cod.
	 */
	private String asp_cod = "", ip = "", usr_id = "";

	/**
	 * Must be called before any method that reads asp_cod; it only stores the three values.
	 */
	public void setService(String asp_cod, String ip, String usr_id) {
		this.asp_cod = asp_cod;
		this.ip = ip;
		this.usr_id = usr_id;
	}

	//插入一行并返回其自增编号
	private static int insertId(String tenantID, String strSql, Object... values) {
		DBManipulation1 dbManipulation = null;
		try {
			// The insert and the identity read use the same DBManipulation1, so the identity is
			// asked for on the connection that just made the row.
			dbManipulation = new DBManipulation1("usr", tenantID);
			dbManipulation.execUpdate(strSql, values);
			// The first cell of the first row is parsed as an int; a missing or non-numeric value
			// throws, is caught below and resurfaces as an EJBException.
			return Integer.parseInt((String) ((ArrayList) dbManipulation.execSQL("select scope_identity()", 1).get(0)).get(0));
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "GesManSesBean", "insertId", strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			// Errors while disconnecting are ignored, including the one raised when the
			// constructor failed and dbManipulation is still null.
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	/**
	 * Builds SQL text, not a value: d("c_trkdat", 19) yields left(cast(c_trkdat as varchar), 19);
	 * callers use 10 or 19 to cut the text to a fixed width.
	 */
	private static String d(String col, int n) {
		return "left(cast(" + col + " as varchar), " + n + ")";
	}

	/**
	 * Formatted from the server's local clock as yyyy-MM-dd.
	 */
	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
	}

	/**
	 * Splits on a regular expression, trims each piece and drops empty ones: list("a; ;b", ";")
	 * gives [a, b]; callers pass "[;,]" to accept either separator.
	 */
	private static List<String> list(String joined, String sep) {
		List<String> l = new ArrayList<String>();
		for (String t : s(joined).split(sep))
			if (!t.trim().equals(""))
				l.add(t.trim());
		return l;
	}

	//---------------------------------------------------------------- 员工

	public String Detdptnumbystfnum(String stfnum) {
		// Uses asp_cod as tenant, so setService must have run.
		return one(asp_cod, "select isnull(c_dptnum,'') from ta_stfcod where c_stfnum = ?", stfnum);
	}

	//全部业务员：编号、姓名
	public Vector getAllStfcod(String tenantID) {
		Vector v = new Vector();
		// Each row's two values are appended in turn, so the Vector alternates number and name:
		// two staff give four elements. Only staff with c_ex1 'Y' or '1' and a c_mrk of 'Y' or
		// null are included.
		for (Object o : rows(tenantID, "select c_stfnum, isnull(c_stfnam,'') from ta_stfcod where c_ex1 in ('Y', '1') and isnull(c_mrk,'Y') = 'Y'"
				+ " order by c_stfnum", 2))
			v.addAll((ArrayList) o);
		return v;
	}

	//部门dptcod(含下级)的业务员：编号、姓名
	public Vector getSaleSByDptcod(String tenantID, String dptcod) {
		Vector v = new Vector();
		// The department code is escaped for like and given a trailing %, so "01" also matches
		// staff of "0102" and any other code starting with it.
		for (Object o : rows(tenantID, "select c_stfnum, isnull(c_stfnam,'') from ta_stfcod where c_ex1 in ('Y', '1') and isnull(c_mrk,'Y') = 'Y'"
				+ " and c_dptnum like ? order by c_stfnum", 2, Utils.specCharInSQL(s(dptcod)) + "%"))
			v.addAll((ArrayList) o);
		return v;
	}

	public String getOneUserIdByStfnum(String tenantID, String stfnum) {
		return one(tenantID, "select c_id from ts_usr where c_stf_id = ?", stfnum);
	}

	//客户的现分管人：编号 -> 姓名
	public Map<String, String> getStiffByGesnum(String tenantID, String gesnum) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		// Order follows the CodSetSesBean result because the map is linked; a staff number listed
		// twice keeps its last name.
		for (Object o : (ArrayList) new CodSetSesBean().getAllStfFromUsrGes(tenantID, gesnum).get("getAllStfFromUsrGes"))
			m.put((String) ((ArrayList) o).get(0), (String) ((ArrayList) o).get(1));
		return m;
	}

	//用户(json: [{"usrid":..}])的员工所分管的客户
	public HashSet getGesnumByUsrid(String tenantID, String json) {
		HashSet set = new HashSet();
		// Each element's usrid is read with optString, which gives an empty string when the key is
		// missing; the HashSet merges customers shared by several users.
		for (Object o : new org.json.JSONArray(json))
			for (Object r : rows(tenantID, "select distinct g.c_gesnum from tba_usrges g join ts_usr u on u.c_stf_id = g.c_stfnum where g.c_hismrk = 'Y'"
					+ " and u.c_id = ?", 1, ((org.json.JSONObject) o).optString("usrid")))
				set.add(((ArrayList) r).get(0));
		return set;
	}

	//只由该用户的员工一人分管的客户
	public HashSet getUsrAloneGesById(String tenantID, String json) {
		HashSet set = new HashSet();
		// The not-exists test keeps only customers that have no current staff other than this
		// user's.
		for (Object o : new org.json.JSONArray(json))
			for (Object r : rows(tenantID, "select g.c_gesnum from tba_usrges g join ts_usr u on u.c_stf_id = g.c_stfnum where g.c_hismrk = 'Y'"
					+ " and u.c_id = ? and not exists (select 1 from tba_usrges h where h.c_gesnum = g.c_gesnum and h.c_hismrk = 'Y'"
					+ " and h.c_stfnum <> g.c_stfnum)", 1, ((org.json.JSONObject) o).optString("usrid")))
				set.add(((ArrayList) r).get(0));
		return set;
	}

	//----------------------------------------------------------------------- 邮箱

	private static final String EML_OF = " where lower(c_eml) = ? or ';' + lower(isnull(c_gesothereml,'')) + ';' like ?";

	//是否为本公司内部邮箱(用户、员工、部门的邮箱)
	public boolean isGesMail(String tenantID, String email) {
		// Compares case-insensitively against every system address CodSetSesBean returns, one by
		// one.
		for (Object e : new CodSetSesBean().getAllSysEml(tenantID))
			if (e.toString().equalsIgnoreCase(s(email)))
				return true;
		return false;
	}

	//邮箱是否已建档(客户或其联系人的邮箱)
	private boolean filed(String tenantID, String email) {
		String e = s(email).toLowerCase();
		return !one(tenantID, "select c_gesnum from tba_gescod" + EML_OF + " union select c_gesnum from tba_gesconman where lower(c_eml) = ?"
				+ " or ';' + lower(isnull(c_othereml,'')) + ';' like ?", e, "%;" + e + ";%", e, "%;" + e + ";%").equals("");
	}

	//未建档的地址：flag为0时第一个，1时全部(分号分隔)
	public String isGesMail(String tenantID, String[] emails, int flag) {
		StringBuilder sb = new StringBuilder();
		for (String e : emails)
			if (e != null && !e.trim().equals("") && !filed(tenantID, e)) {
				if (flag == 0)
					return e.trim();
				sb.append(sb.length() == 0 ? "" : ";").append(e.trim());
			}
		return sb.toString();
	}

	//邮箱是否为员工stfcod所分管客户(或其联系人)的
	public boolean isMailYourGesCod(String tenantID, String stfcod, String email) {
		String e = s(email).toLowerCase();
		// The inner join limits the search to customers currently assigned to stfcod, and the
		// exists clause extends the match to any of their contacts; parameters are stfcod, then
		// the email and its ;-wrapped pattern twice.
		return !one(tenantID, "select g.c_gesnum from tba_gescod g join tba_usrges u on u.c_gesnum = g.c_gesnum and u.c_hismrk = 'Y' and u.c_stfnum = ?"
				+ " where lower(g.c_eml) = ? or ';' + lower(isnull(g.c_gesothereml,'')) + ';' like ? or exists (select 1 from tba_gesconman c"
				+ " where c.c_gesnum = g.c_gesnum and (lower(c.c_eml) = ? or ';' + lower(isnull(c.c_othereml,'')) + ';' like ?))", stfcod, e,
				"%;" + e + ";%", e, "%;" + e + ";%").equals("");
	}

	//限制建档的邮箱：{Record: 匹配的设置(地址或@域名)}
	public HashMap getLmtGesEmlSet(String tenantID, String eml) {
		String e = s(eml).toLowerCase();
		HashMap hm = new HashMap();
		hm.put("Record", rows(tenantID, "select c_eml from tba_lmtgeseml where lower(c_eml) = ? or (left(c_eml, 1) = '@' and ? like '%' + lower(c_eml))",
				1, e, e));
		return hm;
	}

	//(名称, 邮箱)成对：客户主邮箱、备用邮箱(other为Y/1时)及联系人邮箱；type为S时为供应商的
	public Vector GetGesEmlAndConEml(String tenantID, String[] gesnums, String[] connams, String other, String type) {
		// Extra addresses are included for "Y", "1" or "true"; any other value, null included,
		// leaves them out.
		boolean oth = "Y".equals(other) || "1".equals(other) || "true".equals(other);
		Vector v = new Vector();
		for (String g : gesnums) {
			// Blank customer numbers are skipped rather than queried.
			if (g == null || g.trim().equals(""))
				continue;
			boolean spl = "S".equals(type);
			ArrayList al = rows(tenantID, spl ? "select isnull(c_eml,''), isnull(c_othereml,'') from tba_splcod where c_splnum = ?"
					: "select isnull(c_eml,''), isnull(c_gesothereml,'') from tba_gescod where c_gesnum = ?", 2, g.trim());
			for (Object o : al) {
				// Each pair call appends a label and then an address, so the result alternates
				// label, address: a customer with a main address and one contact gives label,
				// address, contact name, address.
				pair(v, spl ? "供应商主邮箱" : "客户主邮箱", (String) ((ArrayList) o).get(0));
				if (oth)
					for (String e : list((String) ((ArrayList) o).get(1), ";"))
						pair(v, spl ? "供应商备用邮箱" : "客户备用邮箱", e);
			}
			// Supplier contacts all share one fixed label, while customer contacts are labelled by
			// their own name and sorted by it.
			for (Object o : rows(tenantID, spl ? "select '供应商联系人', isnull(c_eml,''), isnull(c_othereml,'') from tba_splconman where c_splnum = ?"
					: "select c_connam, isnull(c_eml,''), isnull(c_othereml,'') from tba_gesconman where c_gesnum = ? order by c_connam", 3, g.trim())) {
				ArrayList r = (ArrayList) o;
				pair(v, (String) r.get(0), (String) r.get(1));
				if (oth)
					for (String e : list((String) r.get(2), ";"))
						pair(v, (String) r.get(0), e);
			}
		}
		return v;
	}

	private static void pair(Vector v, String name, String eml) {
		// A blank address adds nothing, so a label is never left without its address.
		if (!s(eml).equals("")) {
			v.add(name);
			v.add(eml.trim());
		}
	}

	public Vector GetGesEmlAndConEml2(String tenantID, String[] gesnums, String[] connams, String type) {
		// Same as GetGesEmlAndConEml with the extra addresses always included.
		return GetGesEmlAndConEml(tenantID, gesnums, connams, "Y", type);
	}

	//---------------------------------------------------------------------- 客户

	//客户改为公共客户：现分管人转为历史
	public boolean toPublic(String tenantID, String usr_id, String gesnum) {
		// Returns false before touching anything when the customer number is not in tba_gescod.
		if (one(tenantID, "select c_gesnum from tba_gescod where c_gesnum = ?", gesnum).equals(""))
			return false;
		// The current staff numbers must be read before the next update marks their assignments as
		// history, because getStiffByGesnum would find none afterwards.
		String stfs = String.join(";", getStiffByGesnum(tenantID, gesnum).keySet());
		exec(tenantID, "update tba_usrges set c_hismrk = 'N' where c_gesnum = ? and c_hismrk = 'Y'", gesnum);
		// When no staff was current stfs is "" and the case keeps the old c_laststfnums; otherwise
		// it is replaced by the ;-joined numbers. The adopt fields are cleared and the discard
		// time set to now.
		exec(tenantID, "update tba_gescod set c_lastdiscarddate = getdate(), c_adoptusr = null, c_adoptdat = null, c_adoptaud = null,"
				+ " c_laststfnums = case when ? = '' then c_laststfnums else ? end where c_gesnum = ?", stfs, stfs, gesnum);
		return true;
	}

	//客户gesnum的感兴趣产品改为goos(分号或逗号分隔)
	public void addgesintrgoo(String tenantID, int modId, String gesnum, String goos) {
		// Without a customer number nothing is deleted or inserted.
		if (v(gesnum) == null)
			return;
		// The old list is deleted first so goos replaces it entirely; an empty goos leaves the
		// customer with no products.
		exec(tenantID, "delete from tbr_geslikgoo where c_gesnum = ?", gesnum);
		for (String g : list(goos, "[;,]"))
			exec(tenantID, "insert into tbr_geslikgoo (c_gesnum, c_goo) values (?, ?)", gesnum, g);
	}

	//员工(stfnum)在限额内已建/领的客户数：param的stfnum、typeNam(客户类型)
	public int getGesCount(String tenantID, HashMap param) {
		List params = new ArrayList();
		// count(distinct) counts each customer once even when several current assignments match;
		// both filters are optional and come from param.
		StringBuilder sql = new StringBuilder("select count(distinct g.c_gesnum) from tba_gescod g join tba_usrges u on u.c_gesnum = g.c_gesnum"
				+ " and u.c_hismrk = 'Y' where 1 = 1");
		and(sql, params, param.get("stfnum"), "u.c_stfnum = ?");
		and(sql, params, param.get("typeNam"), "g.c_gestyp = ?");
		return i(one(tenantID, sql.toString(), params.toArray()));
	}

	//客户查询的条件(hm：gesnum/gesnam简单查询、quyu/c_reg地区、ly来源、khlx类型、建档日期、Principal他人、XMLStr为json的栏位条件)
	private String gesFilter(HashMap hm, List params) {
		String tenantID = s(hm.get("asp_cod"));
		String usr = s(hm.get("usr_id"));
		// Only customers whose c_gesprop is null, '' or 'C' are listed. Each condition and its
		// values go to sql and params in the same call, so placeholders and parameters stay in
		// order.
		StringBuilder sql = new StringBuilder(" where isnull(g.c_gesprop,'') in ('', 'C')");
		// Principal wins over stfnum; when both are empty and the user lacks the watalltrk right,
		// the list is limited to the user's own staff number from ts_usr.
		String stf = v(hm.get("Principal")) != null ? s(hm.get("Principal")) : s(hm.get("stfnum"));
		if (stf.equals("") && !"Y".equals(watAll(tenantID, usr)))
			stf = one(tenantID, "select c_stf_id from ts_usr where c_id = ?", usr);
		and(sql, params, stf, "exists (select 1 from tba_usrges u where u.c_gesnum = g.c_gesnum and u.c_hismrk = 'Y' and u.c_stfnum = ?)");
		// One value is given for three placeholders, matching number, name or email.
		and(sql, params, hm.get("gesnum"), "(g.c_gesnum like ? or g.c_gesnam like ? or g.c_eml like ?)");
		and(sql, params, hm.get("gesnam"), "g.c_gesnam like ?");
		and(sql, params, hm.get("quyu"), "g.c_reg like ?");
		and(sql, params, hm.get("c_reg"), "g.c_reg = ?");
		and(sql, params, hm.get("ly"), "g.c_gessrc = ?");
		and(sql, params, hm.get("khlx"), "g.c_gestyp = ?");
		and(sql, params, hm.get("gesjycp"), "g.c_ecopro like ?");
		and(sql, params, hm.get("begingesdat"), "g.c_setgesdat >= ?");
		// The end date is made exclusive one day later, so rows stamped at any time on the end day
		// itself are still included.
		if (v(hm.get("endgesdat")) != null) {
			sql.append(" and g.c_setgesdat < dateadd(day, 1, cast(? as datetime))");
			params.add(s(hm.get("endgesdat")));
		}
		// Only keys found in GES_LIST, or c_gesnum, become column conditions; other keys in XMLStr
		// are ignored, which keeps the column names placed into the SQL text to this list.
		if (s(hm.get("XMLStr")).startsWith("{")) {
			org.json.JSONObject jo = new org.json.JSONObject(s(hm.get("XMLStr")));
			for (String key : jo.keySet())
				if (Arrays.asList(GES_LIST).contains(key) || key.equals("c_gesnum"))
					and(sql, params, jo.get(key), "g." + key + " like ?");
		}
		return sql.toString();
	}

	//用户有无"查看全部跟进"的权限
	private static String watAll(String tenantID, String usr) {
		Vector v = (Vector) new enterepknl.UsrPrmSesEJBBean().getSubPrmGrpOrUsrDtl(tenantID, "watalltrk", new Character('U'));
		// The Vector is read in steps of three and only the first item of each group is compared
		// with the user, so a size of 6 checks items 0 and 3.
		for (int h = 0; h < v.size(); h += 3)
			if (v.get(h).toString().trim().equals(usr))
				return "Y";
		return "N";
	}

	/**
	 * Serves as the select columns of getCustomerData and as the allowed keys for the JSON filters
	 * in gesFilter and getMailList.
	 */
	private static final String[] GES_LIST = { "c_gesnam", "c_eml", "c_reg", "c_gestyp", "c_geslev", "c_gessrc", "c_gesind", "c_tratel", "c_add" };
	/**
	 * Thirteen headings for fourteen selected columns: the customer number is selected twice, and
	 * rows reads one more column than there are headings.
	 */
	private static final String[] GES_HEADS = { "客户编号", "客户名称", "邮箱", "地区", "客户类型", "客户等级", "客户来源", "行业", "传真", "地址", "建档日期",
			"最后跟进日期", "分管人" };

	//客户数据查询：表格(每行为客户)及分页
	public StringBuffer getCustomerData(HashMap hm) {
		List params = new ArrayList();
		// The replace prefixes every GES_LIST column with g., giving 2 + 9 + 3 = 14 columns, the
		// last being the stored c_laststfnums.
		String sql = "select g.c_gesnum, g.c_gesnum, " + String.join(", ", GES_LIST).replace("c_", "g.c_") + ", " + d("g.c_setgesdat", 10) + ", "
				+ d("g.c_lasttrkdat", 10) + ", isnull(g.c_laststfnums,'') from tba_gescod g" + gesFilter(hm, params);
		String col = s(hm.get("colid"));
		// Keeps the text after the first underscore, so colid "grid_gesnam" or "c_gesnam" both
		// sort by g.c_gesnam; order checks it against the listed columns, with g.c_gesnum passed
		// as the default.
		col = col.indexOf('_') >= 0 ? col.substring(col.indexOf('_') + 1) : col;
		sql += order("g.c_" + col, s(hm.get("strorder")), Arrays.asList("g.c_gesnum", "g.c_gesnam", "g.c_reg", "g.c_setgesdat", "g.c_lasttrkdat"),
				"g.c_gesnum");
		ArrayList all = rows(s(hm.get("asp_cod")), sql, GES_HEADS.length + 1, params.toArray());
		// Only rows on the requested page get the names of their current staff, one query per
		// customer, in column 13; rows of other pages keep c_laststfnums.
		for (Object o : page(all, i(hm.get("pageCount")), i(hm.get("pageIndex"))))
			((ArrayList) o).set(13, String.join(";", getStiffByGesnum(s(hm.get("asp_cod")), (String) ((ArrayList) o).get(0)).values()));
		return pageXml(GES_HEADS, all, i(hm.get("pageCount")), i(hm.get("pageIndex")));
	}

	//工作量：各客户的跟进记录数(formtype为跟进方式时只计该方式)，建档日期为跟进日期的范围
	public StringBuffer getWorkloadByGesnum(HashMap hm) {
		// The creation-date bounds are removed from the copy given to gesFilter because here they
		// bound follow-up dates inside the subqueries instead.
		HashMap f = new HashMap(hm);
		f.remove("begingesdat");
		f.remove("endgesdat");
		List tp = new ArrayList();
		StringBuilder trk = new StringBuilder();
		and(trk, tp, hm.get("formtype"), "t.c_trkmtd = ?");
		and(trk, tp, hm.get("begingesdat"), "t.c_trkdat >= ?");
		if (v(hm.get("endgesdat")) != null) {
			trk.append(" and t.c_trkdat < dateadd(day, 1, cast(? as datetime))");
			tp.add(s(hm.get("endgesdat")));
		}
		// The follow-up fragment appears in two subqueries that come before the where clause, so
		// its parameters are added twice and ahead of those gesFilter adds.
		List params = new ArrayList(tp);
		params.addAll(tp);
		String where = gesFilter(f, params);
		// order by 4 sorts by the follow-up count, highest first, ties by customer number.
		ArrayList all = rows(s(hm.get("asp_cod")), "select g.c_gesnum, g.c_gesnum, isnull(g.c_gesnam,''), (select count(*) from tbr_gestrk t"
				+ " where t.c_gesnum = g.c_gesnum" + trk + "), (select count(*) from tbr_gestrk t where t.c_gesnum = g.c_gesnum and t.c_trkmtd = 'E-mail'"
				+ trk + "), " + d("g.c_lasttrkdat", 10) + " from tba_gescod g" + where + " order by 4 desc, g.c_gesnum", 6, params.toArray());
		return pageXml(new String[] { "客户编号", "客户名称", "跟进次数", "邮件次数", "最后跟进日期" }, all, i(hm.get("pageCount")), i(hm.get("pageIndex")));
	}

	//客户复查：queryKey(all/gesnam/eml/tel)含queryValue的客户，最多pageCount个
	public org.json.JSONObject getCustomerRecheckingDataJo(int pageCount, String queryKey, String queryValue, String usr_id) {
		String like = "%" + Utils.specCharInSQL(s(queryValue)) + "%";
		// queryKey picks the columns; any other key, blank included, searches name, customer email
		// and contact email and mobile.
		String cond = "gesnam".equals(queryKey) ? "g.c_gesnam like ?" : "eml".equals(queryKey) ? "(g.c_eml like ? or c.c_eml like ?)"
				: "tel".equals(queryKey) ? "(g.c_tratel like ? or c.c_movtel like ? or c.c_offtel like ?)"
						: "(g.c_gesnam like ? or g.c_eml like ? or c.c_eml like ? or c.c_movtel like ?)";
		// One parameter per question mark in cond, all the same pattern: the tel condition has
		// three, so three copies of like are bound.
		Object[] params = new Object[cond.length() - cond.replace("?", "").length()];
		Arrays.fill(params, like);
		org.json.JSONArray data = new org.json.JSONArray();
		// The left join keeps customers without contacts, and distinct folds the rows one customer
		// gets from several contacts.
		for (Object o : rows(asp_cod, "select distinct g.c_gesnum, isnull(g.c_gesnam,''), isnull(g.c_eml,''), isnull(g.c_laststfnums,'')"
				+ " from tba_gescod g left join tba_gesconman c on c.c_gesnum = g.c_gesnum where " + cond + " order by g.c_gesnum", 4, params)) {
			ArrayList r = (ArrayList) o;
			// A pageCount of 0 or less lists every match; otherwise reading stops once that many
			// customers are collected.
			if (pageCount > 0 && data.length() >= pageCount)
				break;
			data.put(new org.json.JSONObject().put("gesnum", r.get(0)).put("gesnam", r.get(1)).put("eml", r.get(2))
					.put("stfnam", String.join(";", getStiffByGesnum(asp_cod, (String) r.get(0)).values())));
		}
		// The reply carries code "200" also when nothing matched.
		return new org.json.JSONObject().put("code", "200").put("data", data);
	}

	//客户的联系人(json数组)
	public String getGesconmanByGesnum(String gesnum) {
		org.json.JSONArray a = new org.json.JSONArray();
		for (Object o : rows(asp_cod, "select c_connam, isnull(c_eml,''), isnull(c_movtel,''), isnull(c_whatsapp,'') from tba_gesconman"
				+ " where c_gesnum = ? order by c_connam", 4, gesnum)) {
			ArrayList r = (ArrayList) o;
			a.put(new org.json.JSONObject().put("connam", r.get(0)).put("eml", r.get(1)).put("movtel", r.get(2)).put("whatsapp", r.get(3)));
		}
		return a.toString();
	}

	//用户设置(MANAGERSETTINGS)中管理的员工(json数组)
	public String getStfMessage(String usr_id, String stfcod) {
		// Staff are included when their number appears in the user's MANAGERSETTINGS list, split
		// on ; or ,, or when it equals stfcod itself.
		String set = s(new OptSesEJBBean().getOptUsrSet(asp_cod, usr_id, "MANAGERSETTINGS"));
		org.json.JSONArray a = new org.json.JSONArray();
		for (Object o : rows(asp_cod, "select c_stfnum, isnull(c_stfnam,'') from ta_stfcod where isnull(c_mrk,'Y') = 'Y' order by c_stfnum", 2))
			if (list(set, "[;,]").contains(((ArrayList) o).get(0)) || ((ArrayList) o).get(0).equals(stfcod))
				a.put(new org.json.JSONObject().put("stfnum", ((ArrayList) o).get(0)).put("stfnam", ((ArrayList) o).get(1)));
		return a.toString();
	}

	//在职员工，checked为用户设置(MANAGERSETTINGS)中的
	public StringBuffer getColemCex(String tenantID, String usr_id) {
		List<String> set = list(new OptSesEJBBean().getOptUsrSet(tenantID, usr_id, "MANAGERSETTINGS"), "[;,]");
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
		for (Object o : rows(tenantID, "select c_stfnum, isnull(c_stfnam,''), isnull(c_dptnum,'') from ta_stfcod where isnull(c_mrk,'Y') = 'Y'"
				+ " order by c_stfnum", 3)) {
			ArrayList r = (ArrayList) o;
			// checked is Y only for staff listed in MANAGERSETTINGS; the department number rides
			// along as an attribute.
			sb.append("<item stfnum=\"" + x(r.get(0)) + "\" dptnum=\"" + x(r.get(2)) + "\" checked=\"" + (set.contains(r.get(0)) ? "Y" : "N") + "\">"
					+ x(r.get(1)) + "</item>");
		}
		return sb.append("</root>");
	}

	//各客户的合同金额及已收款：{gesnum: {contractamt, gatheringamt}}
	public com.alibaba.fastjson.JSONObject getBranchedMsgByGesnum(String gesnums) {
		com.alibaba.fastjson.JSONObject jo = new com.alibaba.fastjson.JSONObject();
		for (String g : list(gesnums, ",")) {
			// Payments are summed per contract in the subquery before the join, so a contract with
			// several payments still adds its amount once. The aggregate always returns one row,
			// so get(0) exists, and isnull turns a customer without contracts into 0 and 0.
			ArrayList r = (ArrayList) rows(asp_cod, "select isnull(sum(c.c_rmbamt),0), isnull(sum(a.c_realamt),0) from tbt_salecontracth c left join"
					+ " (select c_contractnum, sum(c_realamt) c_realamt from tbt_gathering group by c_contractnum) a on a.c_contractnum = c.c_contractnum"
					+ " where c.c_gesnum = ?", 2, g).get(0);
			com.alibaba.fastjson.JSONObject one = new com.alibaba.fastjson.JSONObject();
			one.put("contractamt", r.get(0));
			one.put("gatheringamt", r.get(1));
			jo.put(g, one);
		}
		return jo;
	}

	//信保资料：tenantid为"&tenantid=租户"
	private static String tenantOf(String tenantid) {
		// Turns "&tenantid=T1" into "T1"; a value without the prefix comes back unchanged.
		return s(tenantid).replace("&tenantid=", "");
	}

	public HashMap getSinosure(String tenantid, String gesnum) {
		String json = one(tenantOf(tenantid), "select isnull(c_sinosure,'') from tba_gescod where c_gesnum = ?", gesnum);
		// The stored text is parsed only when it starts with "{"; otherwise the map is empty.
		// gesnum is added in both cases.
		HashMap hm = json.startsWith("{") ? new HashMap(new org.json.JSONObject(json).toMap()) : new HashMap();
		hm.put("gesnum", gesnum);
		return hm;
	}

	public Boolean updateSinosure(String tenantid, String strjson) {
		org.json.JSONObject jo = new org.json.JSONObject(strjson);
		// The whole JSON text is stored as given; the customer comes from its gesnum key, "" when
		// absent, and true is returned whether or not a row matched.
		exec(tenantOf(tenantid), "update tba_gescod set c_sinosure = ? where c_gesnum = ?", strjson, jo.optString("gesnum"));
		return true;
	}

	//WhatsApp联系人：有WhatsApp号的联系人(按客户、姓名、分管员工)
	public String getWhatsappContacts(String gesnum, String connam, String stfnum) {
		List params = new ArrayList();
		// Only contacts with a WhatsApp number are listed and each filter is optional; the left
		// join keeps contacts whose customer row is missing, with gesnam ''.
		StringBuilder sql = new StringBuilder("select c.c_gesnum, isnull(g.c_gesnam,''), c.c_connam, c.c_whatsapp from tba_gesconman c left join"
				+ " tba_gescod g on g.c_gesnum = c.c_gesnum where isnull(c.c_whatsapp,'') <> ''");
		and(sql, params, gesnum, "c.c_gesnum = ?");
		and(sql, params, connam, "c.c_connam like ?");
		and(sql, params, stfnum, "exists (select 1 from tba_usrges u where u.c_gesnum = c.c_gesnum and u.c_hismrk = 'Y' and u.c_stfnum = ?)");
		org.json.JSONArray a = new org.json.JSONArray();
		for (Object o : rows(asp_cod, sql.append(" order by c.c_gesnum, c.c_connam").toString(), 4, params.toArray())) {
			ArrayList r = (ArrayList) o;
			a.put(new org.json.JSONObject().put("gesnum", r.get(0)).put("gesnam", r.get(1)).put("connam", r.get(2)).put("account", r.get(3)));
		}
		return a.toString();
	}

	//WhatsApp消息(客户号gesaccount与员工号stfaccount之间)的一页：{total, rows}
	public String getWhatsappContactsByGesnumAndStfnum(String gesaccount, String stfaccount, String pageIndex, String pageCount) {
		// stfaccount fills two placeholders, so a blank value lists messages with every staff
		// account. All matching messages are read, one page is cut in memory, and total reports
		// the full count.
		ArrayList all = rows(asp_cod, "select c_id, c_direct, isnull(c_content,''), " + d("c_time", 19) + " from tbr_whatsappmsg where c_gesaccount = ?"
				+ " and (c_stfaccount = ? or ? = '') order by c_time desc", 4, gesaccount, s(stfaccount), s(stfaccount));
		org.json.JSONArray a = new org.json.JSONArray();
		// A non-numeric pageCount is passed to page as 0.
		for (Object o : page(all, Utils.isNumeric(pageCount) ? i(pageCount) : 0, i(pageIndex))) {
			ArrayList r = (ArrayList) o;
			a.put(new org.json.JSONObject().put("id", r.get(0)).put("direct", r.get(1)).put("content", r.get(2)).put("time", r.get(3)));
		}
		return new org.json.JSONObject().put("total", all.size()).put("rows", a).toString();
	}

	//联系人的WhatsApp号登记为会话(tbr_whatsappmsg无此号时)：{code, count}
	public String syncWhatsappData() {
		int n = 0;
		// The account list is read once before any insert, so an account whose customer has two
		// current staff gets two seed rows, one per staff number, and a customer without current
		// staff gives ''.
		for (Object o : rows(asp_cod, "select distinct c.c_whatsapp, isnull(u.c_stfnum,'') from tba_gesconman c left join tba_usrges u"
				+ " on u.c_gesnum = c.c_gesnum and u.c_hismrk = 'Y' where isnull(c.c_whatsapp,'') <> '' and not exists (select 1 from tbr_whatsappmsg m"
				+ " where m.c_gesaccount = c.c_whatsapp)", 2)) {
			// Each seed row has direction 'S', empty content and the current time; count is the
			// number of rows inserted.
			exec(asp_cod, "insert into tbr_whatsappmsg (c_gesaccount, c_stfaccount, c_direct, c_content, c_time) values (?, ?, 'S', '', getdate())",
					((ArrayList) o).get(0), ((ArrayList) o).get(1));
			n++;
		}
		return new org.json.JSONObject().put("code", "200").put("count", n).toString();
	}

	//海关数据：{hs_code: 名称|国家，以<enter>分隔}
	public org.json.JSONObject getcustomsdatabind(String gesid) {
		ArrayList al = rows(asp_cod, "select isnull(c_hscode,''), isnull(c_gesnam,'') from tba_gescod where c_gesnum = ?", 2, gesid);
		org.json.JSONObject jo = new org.json.JSONObject();
		// A missing customer gives "" for both fields instead of failing.
		jo.put("hs_code", al.isEmpty() ? "" : ((ArrayList) al.get(0)).get(0));
		jo.put("gesnam", al.isEmpty() ? "" : ((ArrayList) al.get(0)).get(1));
		return jo;
	}

	//flg为add时加上(名称|国家)，否则去掉
	public void customsdatabind(String flg, String gesid, String nam, String country) {
		// The stored list uses the literal "<enter>" as separator; blank pieces are dropped by
		// list.
		List<String> l = list(getcustomsdatabind(gesid).getString("hs_code"), "<enter>");
		String entry = s(nam) + "|" + s(country);
		// The entry is removed first, so add never doubles it and any other flag just removes it;
		// List.remove drops only the first equal entry. With "A|B" stored, adding "A|B" keeps a
		// single copy.
		l.remove(entry);
		if ("add".equals(flg))
			l.add(entry);
		// The list is written back joined by "<enter>"; removing the last entry stores an empty
		// string.
		exec(asp_cod, "update tba_gescod set c_hscode = ? where c_gesnum = ?", String.join("<enter>", l), gesid);
	}

	//用户的常用语
	public String getinComonUseLagTopTxt(String tenantID, String usr_id, String incomusenam, String typ) {
		// The use counter is bumped before the text is read, even when no row matches.
		exec(tenantID, "update ts_incomuse set c_usetimes = isnull(c_usetimes,0) + 1 where c_usrid = ? and c_nam = ? and c_typ = ?", usr_id,
				incomusenam, typ);
		return one(tenantID, "select isnull(c_txt,'') from ts_incomuse where c_usrid = ? and c_nam = ? and c_typ = ?", usr_id, incomusenam, typ);
	}

	//员工编号由oldCode改为newCode：1 成功，0 新编号已存在或旧编号不存在
	public int updGesnum(String tenantID, String oldCode, String newCode) {
		// Returns 0 without changes when either number is blank, the old one is missing or the new
		// one is taken.
		if (v(oldCode) == null || v(newCode) == null || one(tenantID, "select c_stfnum from ta_stfcod where c_stfnum = ?", oldCode.trim()).equals("")
				|| !one(tenantID, "select c_stfnum from ta_stfcod where c_stfnum = ?", newCode.trim()).equals(""))
			return 0;
		// Every table and column holding a staff number; each pair gets one update, so a new
		// column carrying staff numbers must be listed here too.
		String[][] cols = { { "ta_stfcod", "c_stfnum" }, { "ts_usr", "c_stf_id" }, { "tba_usrges", "c_stfnum" }, { "tbr_gestrk", "c_stfnum" },
				{ "tba_gescomplaint", "c_stfnum" }, { "tba_gescod", "c_setgesusr" }, { "tba_gescod", "c_adoptusr" } };
		for (String[] c : cols)
			exec(tenantID, "update " + c[0] + " set " + c[1] + " = ? where " + c[1] + " = ?", newCode.trim(), oldCode.trim());
		// c_laststfnums holds ;-joined numbers, so it is wrapped in ; to replace whole items:
		// "01;02" with 01 renamed to 001 becomes ";001;02;".
		exec(tenantID, "update tba_gescod set c_laststfnums = replace(';' + c_laststfnums + ';', ?, ?) where ';' + c_laststfnums + ';' like ?",
				";" + oldCode.trim() + ";", ";" + newCode.trim() + ";", "%;" + oldCode.trim() + ";%");
		// Strips the wrapping ; from both ends: ";001;02;" becomes "001;02". Any value that
		// already started and ended with ; is trimmed as well.
		exec(tenantID, "update tba_gescod set c_laststfnums = substring(c_laststfnums, 2, len(c_laststfnums) - 2) where c_laststfnums like ';%;'");
		return 1;
	}

	//全部oldlen位的员工编号补零为newlen位：{success, count, fail(新编号已有的旧编号)}
	public Map<String, Object> updAllGesnum(String tenantID, Integer oldlen, Integer newlen) {
		int n = 0;
		List<String> fail = new ArrayList<String>();
		// All numbers of length oldlen are read before renaming starts, so renamed ones are not
		// revisited.
		for (Object o : rows(tenantID, "select c_stfnum from ta_stfcod where len(c_stfnum) = ? order by c_stfnum", 1, oldlen)) {
			String old = (String) ((ArrayList) o).get(0);
			// Pads with newlen - oldlen zeros: oldlen 2 and newlen 4 turn "12" into "0012". When
			// newlen is not larger the new number equals the old one, updGesnum returns 0 and
			// every number lands in fail.
			if (updGesnum(tenantID, old, "0".repeat(Math.max(0, newlen - oldlen)) + old) == 1)
				n++;
			else
				fail.add(old);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("success", fail.isEmpty());
		m.put("count", n);
		// fail is null when every number was renamed, else the failed old numbers joined by
		// commas.
		m.put("fail", fail.isEmpty() ? null : String.join(",", fail));
		return m;
	}

	//------------------------------------------------------------------ 跟进记录

	//跟进记录的列(按位置读取)
	private static final String TRK_COLS = "c_id, c_gesnum, c_gesnam, c_conman, c_usrid, c_stfnum, c_dptnum, c_stfnam, " + d("c_trkdat", 19)
			+ ", c_trkmtd, c_trksta, c_trkeml, c_trkflag, c_subject, c_body, c_remark, c_trktyp, c_filename, c_mailadd, c_readflg, c_purpos,"
			+ " c_direct, c_direction, c_ygfk, c_nexttrk, c_comdir, c_gesgoo, c_copycc, c_priority, c_tasknum, c_updusr, c_folder, "
			+ d("c_upddat", 19) + ", c_status, c_salechanceid";

	//{allRecord: [跟进记录], allgoo: [(客户, 感兴趣产品)]}
	public HashMap getOneTrk(String tenantID, int id) {
		HashMap hm = new HashMap();
		ArrayList al = rows(tenantID, "select " + TRK_COLS + " from tbr_gestrk where c_id = ?", 35, id);
		hm.put("allRecord", al);
		// Products are looked up for the customer in column 1 of the record; with no record the
		// lookup runs with "".
		hm.put("allgoo", rows(tenantID, "select c_gesnum, c_goo from tbr_geslikgoo where c_gesnum = ?", 2,
				al.isEmpty() ? "" : ((ArrayList) al.get(0)).get(1)));
		return hm;
	}

	//跟进记录一页：{partRecord, allCount}
	public HashMap getAllByOneGesandStftrkmtd(HashMap hm) {
		List params = new ArrayList();
		StringBuilder sql = new StringBuilder("select " + TRK_COLS + " from tbr_gestrk where 1 = 1");
		and(sql, params, hm.get("c_gesnum"), "c_gesnum = ?");
		and(sql, params, hm.get("c_stfnum"), "c_stfnum = ?");
		and(sql, params, hm.get("trkmtd"), "c_trkmtd = ?");
		// A % is stripped from purpos and direct, so a lone "%" sent as match-all becomes an empty
		// value.
		and(sql, params, s(hm.get("purpos")).replace("%", ""), "c_purpos = ?");
		and(sql, params, s(hm.get("direct")).replace("%", ""), "c_direct = ?");
		and(sql, params, hm.get("c_gesconnam"), "c_conman = ?");
		and(sql, params, hm.get("trkfolder"), "c_folder = ?");
		and(sql, params, hm.get("salechanceid"), "c_salechanceid = ?");
		and(sql, params, hm.get("seamrk"), "(c_subject like ? or c_body like ?)");
		ArrayList all = rows(s(hm.get("tenantID")), sql.append(" order by c_trkdat desc, c_id desc").toString(), 35, params.toArray());
		HashMap r = new HashMap();
		// The full result is read and one page cut out in memory; allCount is the total as a
		// string.
		r.put("partRecord", new ArrayList(page(all, i(hm.get("pageCount")), i(hm.get("pageIndex")))));
		r.put("allCount", String.valueOf(all.size()));
		return r;
	}

	public String getTaskNumByTrkid(String tenantID, String trkid) {
		return one(tenantID, "select isnull(c_tasknum,'') from tbr_gestrk where c_id = ?", trkid);
	}

	//新增跟进记录，返回其编号
	public int addOneTrk(String tenantID, String gesnum, String gesnam, String conman, String usrid, String stfnum, String trkmtd, String trkdat,
			String subject, String body, String direct, String trkeml, String mailadd, String trksta, String filename, String remark) {
		// c_stfnam is copied from ta_stfcod at insert time, a null from v(trkdat) falls back to
		// the current time, and c_readflg starts as '1'.
		int id = insertId(tenantID, "insert into tbr_gestrk (c_gesnum, c_gesnam, c_conman, c_usrid, c_stfnum, c_stfnam, c_trkmtd, c_trkdat, c_subject,"
				+ " c_body, c_direct, c_trkeml, c_mailadd, c_trksta, c_filename, c_remark, c_readflg) values (?, ?, ?, ?, ?, (select c_stfnam from ta_stfcod"
				+ " where c_stfnum = ?), ?, isnull(?, getdate()), ?, ?, ?, ?, ?, ?, ?, ?, '1')", gesnum, gesnam, conman, usrid, stfnum, stfnum, trkmtd,
				v(trkdat), subject, body, direct, trkeml, mailadd, trksta, filename, remark);
		// The customer's last follow-up date is set to now whatever trkdat was given;
		// getgesnotrkdataAll relies on this column to find customers never followed up.
		exec(tenantID, "update tba_gescod set c_lasttrkdat = getdate() where c_gesnum = ?", s(gesnum));
		return id;
	}

	//MSN跟进记录追加内容
	public void updMsnTrk(String tenantID, String content, int id) {
		// Appends to the body rather than replacing it, and stamps c_upddat.
		exec(tenantID, "update tbr_gestrk set c_body = isnull(c_body,'') + ?, c_upddat = getdate() where c_id = ?", s(content), id);
	}

	public void updTrkReadFlg(String tenantID, String id, String flg) {
		exec(tenantID, "update tbr_gestrk set c_readflg = ? where c_id = ?", flg, id);
	}

	//跟进记录的启用(Y)/停用(N)
	public Boolean updStatus(String tenantID, String id, String trksta) {
		// Returns true whether or not a record had that id.
		exec(tenantID, "update tbr_gestrk set c_trksta = ? where c_id = ?", trksta, id);
		return true;
	}

	//保存跟进详案：subjec/gesbdy为null时主题和内容不变
	public void updTrk(String tenantID, int id, String gesnum, String trktyp, String trkflag, String purpos, String subjec, String gesbdy,
			String gesgoo, String comdir, String remark, String nexttrk, String usrnam, String folder, int salechanceid) {
		// isnull keeps the current subject and body when null is passed for them; every other
		// column is overwritten, with null when null is given.
		exec(tenantID, "update tbr_gestrk set c_trkflag = ?, c_purpos = ?, c_subject = isnull(?, c_subject), c_body = isnull(?, c_body), c_gesgoo = ?,"
				+ " c_comdir = ?, c_remark = ?, c_nexttrk = ?, c_updusr = ?, c_folder = ?, c_salechanceid = ?, c_upddat = getdate() where c_id = ?",
				trkflag, purpos, subjec, gesbdy, gesgoo, comdir, remark, nexttrk, usrnam, folder, salechanceid, id);
	}

	//下次跟进日期：days天后(0为不设)
	public void updOneGesNexttrk(String tenantID, String gesnum, int days) {
		// days is bound twice: 7 sets the next date to now plus seven days, while 0 or less leaves
		// it as it was.
		exec(tenantID, "update tba_gescod set c_nexttrkdat = case when ? > 0 then dateadd(day, ?, getdate()) else c_nexttrkdat end where c_gesnum = ?",
				days, days, gesnum);
	}

	//------------------------------------------------------------------ 投诉与反馈

	private static final String[] CP_KEYS = { "gesnum", "gesnam", "connectman", "type", "shipmentnum", "contractnum", "exportdate", "amt",
			"recorduser", "recordusernam", "recorddate", "stfnum", "claimamt", "state", "payouts", "detail", "cursys" };

	//hm的各值按CP_KEYS依次
	private static List cpValues(HashMap hm) {
		// Values come out in CP_KEYS order, which is also the column order of the insert and
		// update statements built from CP_KEYS, so the two always line up.
		List l = new ArrayList();
		for (String k : CP_KEYS)
			l.add(v(hm.get(k)));
		return l;
	}

	private static void cpDocs(String tenantID, String id, Vector v) {
		// Attachment rows are replaced wholesale: deleted first, then renumbered from 1 in Vector
		// order; a null Vector just deletes them.
		exec(tenantID, "delete from tba_gescomplaintd where c_id = ?", id);
		for (int k = 0; v != null && k < v.size(); k++) {
			List l = (List) v.get(k);
			// Each row list is read from both ends: first item name, last two path and picture,
			// and the second item is the remark only when the list has more than three items, so
			// [name, path, pic] stores remark "".
			exec(tenantID, "insert into tba_gescomplaintd (c_id, c_seqno, c_docnam, c_remark, c_pic_path, c_pic) values (?, ?, ?, ?, ?, ?)", id, k + 1,
					l.get(0), l.size() > 3 ? l.get(1) : "", l.get(l.size() - 2), l.get(l.size() - 1));
		}
	}

	//新增投诉(编号为空时取新编号)，v为附件行
	public void addOneGesComplaint(String tenantID, HashMap hm, Vector v) {
		// A new number from BillNum.getBillNumSe("Complaint") is taken only when hm carries no
		// c_id.
		String id = v(hm.get("c_id")) != null ? s(hm.get("c_id")) : (String) enterbean.BillNum.getBillNumSe("Complaint").get(1);
		List vals = cpValues(hm);
		vals.add(0, id);
		vals.add(v(hm.get("status")) == null ? "1" : s(hm.get("status")));
		// Parameters are id, the 17 CP_KEYS values and status, 19 in all, matching "?" plus 18
		// repeats of ", ?".
		exec(tenantID, "insert into tba_gescomplaint (c_id, c_" + String.join(", c_", CP_KEYS) + ", c_status, c_modifydate) values (?"
				+ ", ?".repeat(CP_KEYS.length + 1) + ", getdate())", vals.toArray());
		// Attachments are saved under the id actually used, including a freshly drawn one.
		cpDocs(tenantID, id, v);
	}

	public void updOneGesComplaint(String tenantID, HashMap hm, Vector v) {
		List vals = cpValues(hm);
		vals.add(s(hm.get("c_id")));
		// The join builds "c_gesnum = ?, c_gesnam = ?, ..." with one placeholder per key, and the
		// id is appended last for the where clause.
		exec(tenantID, "update tba_gescomplaint set c_" + String.join(" = ?, c_", CP_KEYS) + " = ?, c_modifydate = getdate() where c_id = ?",
				vals.toArray());
		cpDocs(tenantID, s(hm.get("c_id")), v);
	}

	public void delComplaint(String tenantID, String id) {
		// Attachments are deleted before the header row.
		exec(tenantID, "delete from tba_gescomplaintd where c_id = ?", id);
		exec(tenantID, "delete from tba_gescomplaint where c_id = ?", id);
	}

	public void delFdbRcd(ArrayList ids) {
		// Works on asp_cod rather than a tenant argument.
		for (Object id : ids)
			delComplaint(asp_cod, s(id));
	}

	//新投诉的表单：新编号、录入人、日期
	public StringBuffer toAddComplianInfo(String tenantID, String usr_id, String usrnam, String stfcod) {
		String[] names = { "gesComplainnum", "recorduser", "recordusernam", "recorddate", "stfnum", "state", "status" };
		// A complaint number is drawn from BillNum as soon as the empty form is built; state
		// starts at "0" and status at "1".
		String[] vals = { (String) enterbean.BillNum.getBillNumSe("Complaint").get(1), stfcod, usrnam, today(), stfcod, "0", "1" };
		return form(names, Arrays.asList(vals), null);
	}

	//<root><metadata category="form">各item及grid1
	private static StringBuffer form(String[] names, List vals, StringBuilder gridXml) {
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><metadata category=\"form\">");
		// Names and values pair by index; names past the end of vals get an empty item, so an
		// empty value list still yields every field.
		for (int k = 0; k < names.length; k++)
			sb.append("<item name=\"").append(names[k]).append("\">").append(k < vals.size() ? x(vals.get(k)) : "").append("</item>");
		return sb.append("</metadata>").append(gridXml == null ? "" : gridXml).append("</root>");
	}

	//一件投诉：表单及附件(grid1，每行userdata pic_path、pic)
	public StringBuffer getOneComplianInfo(String tenantID, String usr_id, String id) {
		// The 19 selected columns follow the names built below, complaint number, the 17 CP_KEYS
		// in order and status, so this select and CP_KEYS must change together.
		ArrayList al = rows(tenantID, "select c_id, c_gesnum, c_gesnam, c_connectman, c_type, c_shipmentnum, c_contractnum, " + d("c_exportdate", 10)
				+ ", c_amt, c_recorduser, c_recordusernam, " + d("c_recorddate", 10) + ", c_stfnum, c_claimamt, c_state, c_payouts, c_detail, c_cursys,"
				+ " c_status from tba_gescomplaint where c_id = ?", 19, id);
		StringBuilder g = new StringBuilder("<metadata category=\"grid\"><rows name=\"grid1\">");
		for (Object o : rows(tenantID, "select c_seqno, c_docnam, c_remark, c_pic_path, c_pic from tba_gescomplaintd where c_id = ? order by c_seqno", 5,
				id)) {
			ArrayList r = (ArrayList) o;
			// Each attachment row starts with a "0" cell, then sequence number, name and remark
			// and an empty cell, and carries path and picture as userdata.
			g.append("<row id=\"" + r.get(0) + "\"><cell>0</cell><cell>" + r.get(0) + "</cell><cell>" + x(r.get(1)) + "</cell><cell>" + x(r.get(2))
					+ "</cell><cell></cell><userdata name=\"pic_path\">" + x(r.get(3)) + "</userdata><userdata name=\"pic\">" + x(r.get(4))
					+ "</userdata></row>");
		}
		List names = new ArrayList(Arrays.asList(CP_KEYS));
		names.add(0, "gesComplainnum");
		names.add("status");
		return form((String[]) names.toArray(new String[0]), al.isEmpty() ? new ArrayList() : (ArrayList) al.get(0), g.append("</rows></metadata>"));
	}

	private static final String[] CP_HEADS = { "投诉编号", "客户编号", "客户名称", "类型", "出货单号", "合同号", "索赔金额", "处理状态", "录入人", "录入日期", "状态" };

	//投诉列表：status为空时全部
	public StringBuffer getListForComplainXML(String tenantID, String usr_id, String status, String helpmark, int pageCount, int pageIndex,
			String colid, String strorder) {
		List params = new ArrayList();
		// Twelve columns for eleven headings: the complaint number is selected twice.
		StringBuilder sql = new StringBuilder("select c_id, c_id, c_gesnum, isnull(c_gesnam,''), c_type, c_shipmentnum, c_contractnum, c_claimamt,"
				+ " c_state, c_recordusernam, " + d("c_recorddate", 10) + ", c_status from tba_gescomplaint where 1 = 1");
		and(sql, params, status, "c_status = ?");
		and(sql, params, helpmark, "(c_id like ? or c_gesnum like ? or c_gesnam like ? or c_detail like ?)");
		// colid is cut after its first underscore, as in getCustomerData, then checked against the
		// allowed sort columns.
		String col = s(colid).indexOf('_') >= 0 ? s(colid).substring(s(colid).indexOf('_') + 1) : s(colid);
		sql.append(order("c_" + col, strorder, Arrays.asList("c_id", "c_gesnum", "c_gesnam", "c_recorddate", "c_claimamt", "c_state"), "c_id"));
		return pageXml(CP_HEADS, rows(tenantID, sql.toString(), 12, params.toArray()), pageCount, pageIndex);
	}

	public StringBuffer getListForComplainApprovalXML(String tenantID, String usr_id, String status, String helpmark, int pageCount, int pageIndex,
			String colid, String strorder) {
		// The approval list uses the same query and filters as the plain complaint list.
		return getListForComplainXML(tenantID, usr_id, status, helpmark, pageCount, pageIndex, colid, strorder);
	}

	//审批：环节号op seqno的第一个环节，有则转入(状态2)，无则审批完成(状态3)
	private void flowTo(String id, String seqno, String op, String flownum) {
		// Any text from "*" on is dropped, so seqno "3*1" is taken as step 3.
		seqno = s(seqno).indexOf("*") >= 0 ? s(seqno).substring(0, s(seqno).indexOf("*")) : s(seqno);
		// Finds the smallest step of the 'Complaint' flow for this flow number that passes op
		// against the current step: doAudit uses >= so the current step qualifies, doPass uses >
		// so the following one is found.
		String next = one(asp_cod, "select min(c_tacheseqno) from tbt_tradeflowsetting where c_flowcode = 'Complaint' and isnull(c_flownum,'') = ?"
				+ " and c_tacheseqno " + op + " ?", s(flownum), i(seqno));
		// With a further step the complaint moves to status 2 and a flow move is registered for
		// the complaint's staff; when the lookup is empty it ends at status 3.
		exec(asp_cod, "update tba_gescomplaint set c_status = ? where c_id = ?", next.equals("") ? "3" : "2", id);
		if (!next.equals(""))
			new TradeflowregBean().doAddtradeflowmove("Complaint", id, next, one(asp_cod, "select c_stfnum from tba_gescomplaint where c_id = ?", id),
					s(flownum));
	}

	public void doAudit(String id, String strwhere, String seqno, String flownum) {
		flowTo(id, seqno, ">=", flownum);
	}

	public void doPass(String id, String strwhere, String seqno, String usr_id, String flownum) {
		flowTo(id, seqno, ">", flownum);
	}

	public void doBack(String id, String strwhere, String usr_id, String flownum) {
		// Sets status 4 only; no flow step is looked up.
		exec(asp_cod, "update tba_gescomplaint set c_status = '4' where c_id = ?", id);
	}

	//反馈一页(start为起始行号)：{count, result: 每条15项}
	public HashMap getFdbLst(int start, int limit, String search) {
		List params = new ArrayList();
		StringBuilder sql = new StringBuilder("select c_id, c_gesnum, isnull(c_gesnam,''), isnull(c_recordusernam,''), " + d("c_recorddate", 19)
				+ ", c_type, isnull(c_subject,''), isnull(c_detail,''), isnull(c_connectman,''), isnull(c_contactphone,''), " + d("c_modifydate", 19)
				+ ", isnull(c_state,'0'), isnull(c_dealcontent,''), isnull(c_docnam,''), isnull(c_guid,'') from tba_gescomplaint where 1 = 1");
		and(sql, params, search, "(c_gesnam like ? or c_subject like ? or c_detail like ?)");
		ArrayList all = rows(asp_cod, sql.append(" order by c_recorddate desc, c_id desc").toString(), 15, params.toArray());
		ArrayList flat = new ArrayList();
		// start is clamped to 0 and to the list size, the end to start plus limit: 25 records with
		// start 20 and limit 10 give records 20 to 24, flattened to 75 values, 15 per record.
		for (Object o : all.subList(Math.min(Math.max(start, 0), all.size()), Math.min(all.size(), Math.max(start, 0) + limit)))
			flat.addAll((ArrayList) o);
		HashMap hm = new HashMap();
		hm.put("count", all.size());
		hm.put("result", flat);
		return hm;
	}

	//投诉的条件：类型、处理状态、录入日期
	private static String cpWhere(List params, String gesnum, String type, String state, String start, String end) {
		StringBuilder sql = new StringBuilder(" where 1 = 1");
		and(sql, params, gesnum, "c_gesnum = ?");
		and(sql, params, type, "c_type = ?");
		// A null state is counted as '0'.
		and(sql, params, state, "isnull(c_state,'0') = ?");
		and(sql, params, start, "c_recorddate >= ?");
		// The end date is exclusive one day later, so complaints recorded during the end day are
		// included.
		if (v(end) != null) {
			sql.append(" and c_recorddate < dateadd(day, 1, cast(? as datetime))");
			params.add(s(end));
		}
		return sql.toString();
	}

	//各客户的投诉次数：客户编号、名称、次数
	public Vector<String> complainStatistics(String tenantID, String type, String state, String start, String end) {
		List params = new ArrayList();
		Vector<String> v = new Vector<String>();
		// Rows are flattened to triples of number, name and count, customers with most complaints
		// first.
		for (Object o : rows(tenantID, "select c_gesnum, max(isnull(c_gesnam,'')), count(*) from tba_gescomplaint" + cpWhere(params, null, type, state,
				start, end) + " group by c_gesnum order by 3 desc", 3, params.toArray()))
			v.addAll((ArrayList) o);
		return v;
	}

	//客户的投诉一页：{resultdate: 每条 编号、主题、录入人、类型、录入日期、处理状态; pageinfo: 每页数、页码、总数、总页数}
	public Map<String, Vector<String>> gesComplainList(String tenantID, String gesnum, String type, String state, String start, String end,
			String pagecount, String pageindex) {
		List params = new ArrayList();
		ArrayList all = rows(tenantID, "select c_id, isnull(c_subject, isnull(c_detail,'')), isnull(c_recordusernam,''), c_type, "
				+ d("isnull(c_recorddate, getdate())", 19) + ", isnull(c_state,'0') from tba_gescomplaint" + cpWhere(params, gesnum, type, state, start, end)
				+ " order by c_recorddate desc", 6, params.toArray());
		// pagecount defaults to 10 when non-numeric or not positive, and pageindex is at least 1.
		int count = Utils.isNumeric(pagecount) && i(pagecount) > 0 ? i(pagecount) : 10, index = Math.max(1, i(pageindex));
		Vector<String> data = new Vector<String>();
		for (Object o : page(all, count, index))
			data.addAll((ArrayList) o);
		Map<String, Vector<String>> m = new HashMap<String, Vector<String>>();
		m.put("resultdate", data);
		// Total pages round up: 25 complaints at 10 per page give 3.
		m.put("pageinfo", new Vector<String>(Arrays.asList(String.valueOf(count), String.valueOf(index), String.valueOf(all.size()),
				String.valueOf((all.size() + count - 1) / count))));
		return m;
	}

	//------------------------------------------------------------------ 销售统计

	//合同金额(RMB)与数量：客户编号/名称条件，期间[from, to)
	private ArrayList sale(String tenantID, String gesnum, String gesnam, String from, String to, String state, String group, int n) {
		List params = new ArrayList();
		// Detail quantities are summed per contract before the join, so a contract's amount is
		// counted once however many detail lines it has.
		StringBuilder sql = new StringBuilder("select " + group + ", isnull(sum(c.c_rmbamt),0), isnull(sum(d.c_qty),0) from tbt_salecontracth c left join"
				+ " (select c_contractnum, sum(c_qty) c_qty from tbt_salecontractd group by c_contractnum) d on d.c_contractnum = c.c_contractnum"
				+ " left join tba_gescod g on g.c_gesnum = c.c_gesnum where 1 = 1");
		and(sql, params, gesnum, "c.c_gesnum = ?");
		and(sql, params, gesnam, "g.c_gesnam like ?");
		and(sql, params, state, "c.c_status = ?");
		and(sql, params, from, "c.c_subdate >= ?");
		and(sql, params, to, "c.c_subdate < ?");
		// group is both the leading select columns and the group by list; when it starts with a
		// quote it is a constant, group by is left out and one total row comes back. n counts the
		// group columns, so rows reads n + 2 values per row; from is inclusive, to exclusive.
		return rows(tenantID, sql.append(group.startsWith("'") ? "" : " group by " + group).toString(), n + 2, params.toArray());
	}

	//各客户：名称、本月、上月的合同金额，客户编号(月份为enddate或今天所在的月)
	public Vector<String> getSaleAmtTotal(String tenantID, String gesnum, String gesnam, String startdate, String enddate) {
		Calendar c = Calendar.getInstance();
		if (v(enddate) != null)
			c.setTime(java.sql.Date.valueOf(s(enddate).substring(0, 10)));
		// The reference date moves to the first of its month; thisM, nextM and lastM are then the
		// first days of this, next and previous month, so a mid-month enddate covers its own month
		// and the one before.
		c.set(Calendar.DAY_OF_MONTH, 1);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		String thisM = f.format(c.getTime());
		c.add(Calendar.MONTH, 1);
		String nextM = f.format(c.getTime());
		c.add(Calendar.MONTH, -2);
		String lastM = f.format(c.getTime());
		Map<String, String[]> m = new LinkedHashMap<String, String[]>();
		// The first pass over lastM to nextM lists every customer with a contract in either month,
		// each with its name and two "0.00" amounts.
		for (Object o : sale(tenantID, gesnum, gesnam, lastM, nextM, null, "c.c_gesnum, isnull(g.c_gesnam, c.c_gesnum)", 2))
			m.put((String) ((ArrayList) o).get(0), new String[] { (String) ((ArrayList) o).get(1), "0.00", "0.00" });
		for (int k = 0; k < 2; k++)
			for (Object o : sale(tenantID, gesnum, gesnam, k == 0 ? thisM : lastM, k == 0 ? nextM : thisM, null, "c.c_gesnum, isnull(g.c_gesnam, c.c_gesnum)", 2))
				m.get(((ArrayList) o).get(0))[k + 1] = (String) ((ArrayList) o).get(2);
		Vector<String> v = new Vector<String>();
		for (Map.Entry<String, String[]> e : m.entrySet())
			v.addAll(Arrays.asList(e.getValue()[0], e.getValue()[1], e.getValue()[2], e.getKey()));
		return v;
	}

	//期间[startdate, enddate]、上一相同长度期间、去年同期的合同金额与数量：各为[期间, 客户, 金额, 数量, ""]
	public Vector getSaleCompare(String tenantID, String gesnum, String gesnam, String startdate, String enddate, String state) {
		java.time.LocalDate to = v(enddate) == null ? java.time.LocalDate.now() : java.time.LocalDate.parse(s(enddate).substring(0, 10));
		java.time.LocalDate from = v(startdate) == null ? to.withDayOfMonth(1) : java.time.LocalDate.parse(s(startdate).substring(0, 10));
		// Days are counted inclusively: a range from day 1 to day 10 gives 10, so the previous
		// range is the 10 days ending the day before from, and the third is the same range a year
		// earlier.
		long days = java.time.temporal.ChronoUnit.DAYS.between(from, to) + 1;
		java.time.LocalDate[][] ps = { { from, to }, { from.minusDays(days), from.minusDays(1) }, { from.minusYears(1), to.minusYears(1) } };
		Vector v = new Vector();
		for (java.time.LocalDate[] p : ps) {
			// The constant group "'x'" yields one total row; the exclusive end is the day after
			// p[1], and columns 1 and 2 are amount and quantity.
			ArrayList r = (ArrayList) sale(tenantID, gesnum, gesnam, p[0].toString(), p[1].plusDays(1).toString(), state, "'x'", 1).get(0);
			v.add(new ArrayList(Arrays.asList(p[0] + "~" + p[1], s(gesnum), r.get(1), r.get(2), "")));
		}
		return v;
	}

	//------------------------------------------------------------------ 银行

	private static final String[][] BANK = { { "gescod", "c_gescod" }, { "bankName", "c_bankname" }, { "cardNumber", "c_cardnumber" },
			{ "code", "c_code" }, { "isMajor", "c_ismajor" } };

	/**
	 * Values follow BANK's order, then id when withId is set, matching the set list and where
	 * clause of the update.
	 */
	private static Object[] bankValues(HashMap hm, boolean withId) {
		List l = new ArrayList();
		for (String[] b : BANK)
			l.add(s(hm.get(b[0])));
		if (withId)
			l.add(i(hm.get("id")));
		return l.toArray();
	}

	//主要银行只有一个
	private void major(HashMap hm) {
		// Only an exact "Y" clears the other major flags of that customer; it runs before the
		// insert or update, so the row being saved is left as the only "Y".
		if ("Y".equals(hm.get("isMajor")))
			exec(asp_cod, "update tba_gescodbank set c_ismajor = 'N' where c_gescod = ?", s(hm.get("gescod")));
	}

	public Boolean insertGescodBank(HashMap hm) {
		major(hm);
		exec(asp_cod, "insert into tba_gescodbank (c_gescod, c_bankname, c_cardnumber, c_code, c_ismajor) values (?, ?, ?, ?, ?)", bankValues(hm, false));
		return true;
	}

	public Boolean insertGescodBanks(ArrayList list) {
		// Each entry goes through insertGescodBank in list order, so with several "Y" entries for
		// one customer the last one stays major.
		for (Object hm : list)
			insertGescodBank((HashMap) hm);
		return true;
	}

	public Boolean updateGescodBank(HashMap hm) {
		major(hm);
		exec(asp_cod, "update tba_gescodbank set c_gescod = ?, c_bankname = ?, c_cardnumber = ?, c_code = ?, c_ismajor = ? where c_id = ?", bankValues(hm, true));
		return true;
	}

	public Boolean updateGescodBanks(ArrayList list) {
		// Applied in list order, so with several "Y" entries for one customer the last one stays
		// major.
		for (Object hm : list)
			updateGescodBank((HashMap) hm);
		return true;
	}

	//按id删除一个，未给id时删除客户gescod的全部
	public Boolean deleteGescodBank(HashMap hm) {
		// With no id every bank row of the customer is deleted.
		if (v(hm.get("id")) != null)
			exec(asp_cod, "delete from tba_gescodbank where c_id = ?", i(hm.get("id")));
		else
			exec(asp_cod, "delete from tba_gescodbank where c_gescod = ?", s(hm.get("gescod")));
		return true;
	}

	//客户的银行：各为{id, gescod, bankName, cardNumber, code, isMajor}
	public ArrayList selectGescodBank(HashMap hm) {
		ArrayList list = new ArrayList();
		for (Object o : rows(asp_cod, "select c_id, c_gescod, isnull(c_bankname,''), isnull(c_cardnumber,''), isnull(c_code,''), isnull(c_ismajor,'N')"
				+ " from tba_gescodbank where c_gescod = ? order by c_id", 6, s(hm.get("gescod")))) {
			HashMap m = new HashMap();
			m.put("id", ((ArrayList) o).get(0));
			// Keys come from BANK's first column and values from the selected columns after c_id,
			// in the same order.
			for (int k = 0; k < BANK.length; k++)
				m.put(BANK[k][0], ((ArrayList) o).get(k + 1));
			list.add(m);
		}
		return list;
	}

	//客户档案上的开户行与账号
	public Boolean updateGescodForBanks(HashMap hm) {
		// Copies bankName and code onto the customer record; the bank table itself is not touched.
		exec(asp_cod, "update tba_gescod set c_opnbnk = ?, c_bnkacc = ? where c_gesnum = ?", s(hm.get("bankName")), s(hm.get("code")), s(hm.get("gescod")));
		return true;
	}

	//------------------------------------------------------------------ 客户档案与联系人表单

	private static final String[] GES_FORM = { "c_gesnum", "c_gesnam", "c_reg", "c_add", "c_pos", "c_tratel", "c_gesnamshort", "c_conmbl",
			"c_concerns", "c_gestel", "c_eml", "c_ecopro", "c_bnkacc", "c_opnbnk", "c_taxnum", "c_hlpmrk", "c_oth", "c_gestyp", "c_geslev", "c_gessrc",
			"c_gesind", "c_gestrkdft", "c_gestrk", "c_setgesdat", "c_credit", "c_cursys", "c_paymode", "c_priceterms", "c_tranmode", "c_destport",
			"c_coid", "c_searchkeywords", "c_firsttransactionamt", "c_firsttransactiontime", "c_conduty", "c_web", "c_laststfnums", "c_audflg",
			"c_adoptusr", "c_gesother", "c_lastdiscarddate", "c_lasttrkdat", "c_gesothereml", "c_edmdate", "c_hotges", "c_modifier", "c_moddat",
			"c_gesprop", "c_splnum", "c_nexttrkdat", "c_setgesusr", "c_mailauth", "c_pubreason" };

	//新客户的表单：编号(选项GESCODAUTMAK为Y时自动编号)、地区、建档人、日期
	public StringBuffer toAddGes(String tenantID, String usr_id, String modNum, String regnum, String regnam) {
		// With option GESCODAUTMAK "Y" the number is "C" plus item 1 of BillNum's gescod result;
		// otherwise it is left blank for the user to type.
		String gesnum = "Y".equals(s(new OptSesEJBBean().getOptVal(tenantID, "GESCODAUTMAK"))) ? "C" + enterbean.BillNum.getBillNumSe("gescod").get(1) : "";
		// The user's staff number fills both c_setgesusr and c_stfnum.
		String stf = one(tenantID, "select c_stf_id from ts_usr where c_id = ?", usr_id);
		return form(new String[] { "c_gesnum", "c_reg", "c_regnam", "c_setgesusr", "c_stfnum", "c_setgesdat" },
				Arrays.asList(gesnum, regnum, regnam, stf, stf, today()), null);
	}

	//客户的表单、分管人(c_stfnum)及联系人(grid1)
	public StringBuffer toUpdGes(String tenantID, String usr_id, String modNum, String gesnum) {
		ArrayList al = (ArrayList) new CodSetSesBean().getOneGesCodforJSP(tenantID, gesnum).get("gesdtl");
		// The customer row is copied so appended values leave CodSetSesBean's list alone; form
		// pairs it with GES_FORM by position, so GES_FORM must follow that row's column order.
		List vals = al.isEmpty() ? new ArrayList() : new ArrayList((ArrayList) al.get(0));
		List names = new ArrayList(Arrays.asList(GES_FORM));
		names.add("c_stfnum");
		vals.add(String.join(";", getStiffByGesnum(tenantID, gesnum).keySet()));
		names.add("c_goo");
		List<String> goo = new ArrayList<String>();
		for (Object o : rows(tenantID, "select c_goo from tbr_geslikgoo where c_gesnum = ?", 1, gesnum))
			goo.add((String) ((ArrayList) o).get(0));
		vals.add(String.join(";", goo));
		ArrayList cons = (ArrayList) new CodSetSesBean().getOneConDtl(tenantID, gesnum, "", usr_id).get("oneRecord");
		ArrayList conRows = new ArrayList();
		// The contact data is one flat list, 35 values per contact in CON_NAMES order, and a
		// trailing partial block is ignored. Each row gets its second value, the contact name,
		// inserted in front.
		for (int k = 0; k + 35 <= cons.size(); k += 35) {
			List r = new ArrayList(cons.subList(k, k + 35));
			r.add(0, r.get(1));
			conRows.add(r);
		}
		return form((String[]) names.toArray(new String[0]), vals, grid(new StringBuilder(), "grid1", CON_HEADS, conRows));
	}

	private static final String[] CON_NAMES = { "c_gesnum", "c_connam", "c_sex", "c_dpt", "c_hometel", "c_offtel", "c_fax", "c_bp", "c_movtel",
			"c_add", "c_pos", "c_eml", "c_msn", "c_qq", "c_duty", "c_birthday", "c_hobby", "c_rmk", "c_skype", "c_photo", "c_primrk", "c_aliww",
			"c_wechat", "c_linkedin", "c_facebook", "c_twitter", "c_whatsapp", "c_ex1", "c_ex2", "c_ex3", "c_othereml", "c_usrid", "c_setdat",
			"c_ex4", "c_ex5" };
	private static final String[] CON_HEADS = CON_NAMES;

	//联系人表单：gesnum的connam(为空时只有客户编号)
	public StringBuffer toUpdgesforxml(HashMap<String, Object> ma) {
		ArrayList cons = (ArrayList) new CodSetSesBean().getOneConDtl(s(ma.get("tenantID")), s(ma.get("gesnum")), s(ma.get("connam")), "")
				.get("oneRecord");
		// Only the customer number is filled when no contact name is given or fewer than 35 values
		// came back.
		List vals = v(ma.get("connam")) == null || cons.size() < 35 ? Arrays.asList(s(ma.get("gesnum"))) : cons.subList(0, 35);
		return form(CON_NAMES, vals, null);
	}

	public StringBuffer toAddGesForXml(HashMap<String, Object> ma) {
		// Same form as for an update; with a connam given it shows that contact's values.
		return toUpdgesforxml(ma);
	}

	//模块栏位 -> 联系人表的列
	private static String conCol(String col) {
		// Maps names used by module screens to contact columns; names neither aliased nor in
		// CON_NAMES give null. c_setdat is refused because inserts set it with getdate().
		String[][] alias = { { "c_conmbl", "c_movtel" }, { "c_homtel", "c_hometel" }, { "c_confax", "c_fax" }, { "c_condut", "c_duty" },
				{ "c_birday", "c_birthday" }, { "c_nicnam", "c_ex1" }, { "c_impdaydat", "c_ex3" } };
		for (String[] a : alias)
			if (a[0].equals(col))
				return a[1];
		return Arrays.asList(CON_NAMES).contains(col) && !col.equals("c_setdat") ? col : null;
	}

	//ma的colList、valueList中的联系人栏位
	private static Map<String, String> conValues(Map<String, Object> ma) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		List cols = (List) ma.get("colList"), vals = (List) ma.get("valueList");
		// cols and vals pair by index; a null colList yields an empty map, and c_gesnum is skipped
		// because callers bind it separately.
		for (int k = 0; cols != null && k < cols.size(); k++) {
			String col = conCol(s(cols.get(k)));
			if (col != null && !col.equals("c_gesnum"))
				m.put(col, s(vals.get(k)));
		}
		return m;
	}

	//新增联系人：1 成功，0 同名联系人已有
	public int doAddGes(Map<String, Object> ma) {
		String tenantID = s(ma.get("tenantID")), gesnum = s(ma.get("c_gesnum"));
		Map<String, String> m = conValues(ma);
		// Returns 0 when the contact name is missing or already used for this customer.
		if (v(m.get("c_connam")) == null || new CodSetSesBean().conmanDupConChk(tenantID, gesnum, m.get("c_connam")))
			return 0;
		List params = new ArrayList(Arrays.asList(gesnum));
		for (String val : m.values())
			params.add(v(val));
		// Column names come from the map's keys in insertion order and the values follow the same
		// order: c_connam and c_eml give (c_gesnum, c_connam, c_eml, c_setdat) values (?, ?, ?,
		// getdate()).
		exec(tenantID, "insert into tba_gesconman (c_gesnum, " + String.join(", ", m.keySet()) + ", c_setdat) values (?" + ", ?".repeat(m.size())
				+ ", getdate())", params.toArray());
		// A primrk of "1" or "Y" makes this contact the primary one through CodSetSesBean.
		if ("1".equals(m.get("c_primrk")) || "Y".equals(m.get("c_primrk")))
			new CodSetSesBean().setPrimaryConman(tenantID, gesnum, m.get("c_connam"));
		return 1;
	}

	//修改联系人oldconnam
	public int doUpdges(Map<String, Object> ma) {
		String tenantID = s(ma.get("tenantID")), gesnum = s(ma.get("c_gesnum"));
		Map<String, String> m = conValues(ma);
		// Nothing recognisable to update returns 0.
		if (m.isEmpty())
			return 0;
		List params = new ArrayList();
		for (String val : m.values())
			params.add(v(val));
		params.add(gesnum);
		params.add(s(ma.get("oldconnam")));
		// The join leaves the last key without its "= ?", which is appended after it: keys a and b
		// give "a = ?, b = ? where".
		exec(tenantID, "update tba_gesconman set " + String.join(" = ?, ", m.keySet()) + " = ? where c_gesnum = ? and c_connam = ?", params.toArray());
		if ("1".equals(m.get("c_primrk")) || "Y".equals(m.get("c_primrk")))
			new CodSetSesBean().setPrimaryConman(tenantID, gesnum, s(m.get("c_connam")));
		return 1;
	}

	//联系人oldconnam改属客户c_gesnum(改名为c_connam)
	public int doUpdgescom(Map<String, Object> ma) {
		String tenantID = s(ma.get("tenantID")), gesnum = s(ma.get("c_gesnum"));
		// Returns 0 when the target customer already has a contact with the new name.
		if (new CodSetSesBean().conmanDupConChk(tenantID, gesnum, s(ma.get("c_connam"))))
			return 0;
		exec(tenantID, "update tba_gesconman set c_gesnum = ?, c_connam = ? where c_connam = ?", gesnum, s(ma.get("c_connam")), s(ma.get("oldconnam")));
		return 1;
	}

	//------------------------------------------------------------------ 客户的物品

	private static final String GOO_COLS = "c_goonum, c_goonam, c_standard, c_unit, c_qty, c_price, c_remark";

	//客户的物品(grid1：userdata pic，单元格 0、各栏位)
	public StringBuffer toUpdGesGood(String tenantID, String usr_id, String modNum, String gesnum, String strCurVer) {
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><metadata category=\"grid\"><rows name=\"grid1\">");
		// Nine columns: sequence, picture, then the seven GOO_COLS; cells are written from index
		// 2, after a leading "0" cell.
		for (Object o : rows(tenantID, "select c_seqno, isnull(c_pic,''), " + GOO_COLS + " from tba_gesgoo where c_gesnum = ? order by c_seqno", 9,
				gesnum)) {
			ArrayList r = (ArrayList) o;
			sb.append("<row id=\"" + r.get(0) + "\"><userdata name=\"pic\">" + x(r.get(1)) + "</userdata><cell>0</cell>");
			for (int k = 2; k < r.size(); k++)
				sb.append("<cell>" + x(r.get(k)) + "</cell>");
			sb.append("</row>");
		}
		return sb.append("</rows></metadata></root>");
	}

	//以v(每行：图片、编号、名称、规格、单位、数量、单价、备注)替换客户的物品
	public boolean doUpdGesGood(String tenantID, String usr_id, String modNum, String gesnum, String strCurVer, Vector v) {
		// The customer's goods are replaced as a whole and numbered from 1 in Vector order.
		exec(tenantID, "delete from tba_gesgoo where c_gesnum = ?", gesnum);
		for (int k = 0; k < v.size(); k++) {
			List l = new ArrayList((List) v.get(k));
			// Short rows are padded to 8 values with "", so a row of picture, number and name
			// still fills every column.
			while (l.size() < 8)
				l.add("");
			List params = new ArrayList(Arrays.asList(gesnum, k + 1));
			for (int j = 0; j < 8; j++)
				params.add(j == 5 || j == 6 ? (Utils.isNumeric(s(l.get(j))) ? s(l.get(j)) : null) : s(l.get(j)));
			// Ten placeholders: customer, sequence, picture and the seven GOO_COLS.
			exec(tenantID, "insert into tba_gesgoo (c_gesnum, c_seqno, c_pic, " + GOO_COLS + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", params.toArray());
		}
		return true;
	}

	//删除客户的物品goonums(逗号分隔)，有删除时为true
	public boolean doDelGesGood(Map<String, Object> params) {
		String tenantID = s(params.get("tenantID")), gesnum = s(params.get("gesnum"));
		boolean any = false;
		for (String g : list(s(params.get("goonums")), ",")) {
			// The existence check must run before the delete; any records whether at least one of
			// the numbers was there.
			any |= !one(tenantID, "select c_goonum from tba_gesgoo where c_gesnum = ? and c_goonum = ?", gesnum, g).equals("");
			exec(tenantID, "delete from tba_gesgoo where c_gesnum = ? and c_goonum = ?", gesnum, g);
		}
		return any;
	}

	//Excel各行(值依模块栏位的顺序)为表格
	public StringBuffer getA0312Excelload(String tenantID, String gesnum, String splnum, String modnum, ArrayList list) {
		StringBuilder sb = new StringBuilder("<root><metadata category=\"grid\"><rows name=\"grid1\">");
		for (int k = 0; k < list.size(); k++) {
			// Row ids and the second cell count from 1; each row's values follow in the order
			// given.
			sb.append("<row id=\"" + (k + 1) + "\"><cell>0</cell><cell>" + (k + 1) + "</cell>");
			for (Object val : (List) list.get(k))
				sb.append("<cell>" + x(val) + "</cell>");
			sb.append("</row>");
		}
		return new StringBuffer(sb.append("</rows></metadata></root>"));
	}

	//------------------------------------------------------------------ 客户的单据

	private StringBuffer billList(String tenantID, String sql, String[] heads, Object... params) {
		// Passes 0 and 1 as page size and index; callers select their first column twice, so rows
		// reads one more column than there are headings.
		return pageXml(heads, rows(tenantID, sql, heads.length + 1, params), 0, 1);
	}

	//客户的寄样单
	public StringBuffer getListPostForGes(String tenantID, String usr_id, String modNum, String gesnum, String strCurVer) {
		return billList(tenantID, "select c_postsamplenum, c_postsamplenum, " + d("c_postdate", 10) + ", isnull(c_postperson,''), isnull(c_expressnum,''),"
				+ " isnull(c_content,''), isnull(c_status,'') from tbt_postsampleh where c_gesnum = ? order by c_postdate desc",
				new String[] { "寄样单号", "寄样日期", "寄样人", "快递单号", "内容", "状态" }, gesnum);
	}

	//客户的出货单
	public StringBuffer getListShipForGes(String tenantID, String usr_id, String modNum, String gesnum, String strCurVer) {
		return billList(tenantID, "select c_shipmentnum, c_shipmentnum, isnull(c_contractnum,''), " + d("c_exportdate", 10) + ", isnull(c_cursys,''),"
				+ " c_invoiceamt, isnull(c_status,'') from tbt_shipmenth where c_gescod = ? order by c_exportdate desc",
				new String[] { "出货单号", "合同号", "出运日期", "币种", "发票金额", "状态" }, gesnum);
	}

	//客户(及其合同)的改单记录
	public StringBuffer getListModifyForGes(String tenantID, String usr_id, String modNum, String gesnum) {
		// Matches records for the customer number itself and for any of its contracts, so gesnum
		// is bound twice.
		return billList(tenantID, "select c_billnum, c_billnum, isnull(c_style,''), isnull(c_content,''), isnull(c_usrid,''), " + d("c_modifydate", 19)
				+ " from tbt_modifyrec where c_billnum = ? or c_billnum in (select c_contractnum from tbt_salecontracth where c_gesnum = ?)"
				+ " order by c_modifydate desc", new String[] { "单号", "类型", "内容", "修改人", "修改日期" }, gesnum, gesnum);
	}

	//出货单的信息(投诉表单用)
	public StringBuffer getOneSaleInfo(String tenantID, String shipmentnum, String usr_id) {
		ArrayList al = rows(tenantID, "select c_shipmentnum, isnull(c_contractnum,''), isnull(c_gescod,''), isnull(c_gesnam,''), " + d("c_exportdate", 10)
				+ ", c_invoiceamt, isnull(c_cursys,''), isnull(c_stfnum,'') from tbt_shipmenth where c_shipmentnum = ?", 8, shipmentnum);
		// With no such shipment every field is empty.
		return form(new String[] { "shipmentnum", "contractnum", "gesnum", "gesnam", "exportdate", "amt", "cursys", "stfnum" },
				al.isEmpty() ? new ArrayList() : (ArrayList) al.get(0), null);
	}

	//出货单的产品(goonums逗号分隔、search模糊查找)
	public StringBuffer selectProduct(HashMap hmp) {
		// The shipment number is the first parameter because its placeholder comes first; the
		// in-list gets one ? per product number.
		List params = new ArrayList(Arrays.asList(s(hmp.get("shipmentnum"))));
		StringBuilder sql = new StringBuilder("select c_seqno, c_goonum, isnull(c_gooname,''), isnull(c_standard,''), isnull(c_unit,''), c_qty, c_price,"
				+ " c_amt from tbt_shipmentd where c_shipmentnum = ?");
		List<String> goos = list(s(hmp.get("goonums")), ",");
		if (!goos.isEmpty()) {
			sql.append(" and c_goonum in (" + String.join(", ", java.util.Collections.nCopies(goos.size(), "?")) + ")");
			params.addAll(goos);
		}
		and(sql, params, hmp.get("search"), "(c_goonum like ? or c_gooname like ?)");
		return pageXml(new String[] { "产品编号", "产品名称", "规格", "单位", "数量", "单价", "金额" },
				rows(s(hmp.get("tenantID")), sql.append(" order by c_seqno").toString(), 8, params.toArray()), 0, 1);
	}

	//所选产品(goonums为'a','b'形式)按模块modNum的栏位组成oGrid的行，接在cells(已有各行)之后
	public StringBuffer selectProduct(String tenantID, String usr_id, String modNum, String splnum, String gesnum, String goonums, String cursys,
			String language, String clsnum, StringBuffer cells, String contract) {
		List<String> goos = new ArrayList<String>();
		// Strips one leading and one trailing quote and undoes doubled quotes: "'a'" becomes a and
		// "'x''y'" becomes x'y.
		for (String g : list(goonums, ","))
			goos.add(g.replaceAll("^'|'$", "").replace("''", "'"));
		ArrayList cols = new ModSesBean().getColPrpViaModNum(tenantID, modNum, "c_qryord", "",
				" and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1')", clsnum);
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><metadata category=\"grid\"><rows name=\"oGrid\">");
		// Rows already in cells come first, then one row per product found.
		sb.append(cells == null ? "" : cells);
		String[] gcols = { "c_goonum", "c_goonam", "c_clsnum", "c_splnum", "c_splnam", "c_splgoonum", "c_refpurpri" };
		for (String g : goos) {
			ArrayList al = rows(tenantID, "select " + String.join(", ", gcols) + ", isnull(c_gooimg,'') from tba_goocod where c_goonum = ?", 8, g);
			// Unknown product numbers are skipped.
			if (al.isEmpty())
				continue;
			ArrayList r = (ArrayList) al.get(0);
			// Each product row opens with fixed userdata, pic set to 1 and the contract number,
			// then an empty cell and a "0" cell before the module columns.
			sb.append("<row id=\"" + x(g) + "\"><userdata name=\"filename\"></userdata><userdata name=\"filename_path\"></userdata>"
					+ "<userdata name=\"pic_path\"></userdata><userdata name=\"pic\">1</userdata><userdata name=\"contractnum\">" + x(contract)
					+ "</userdata><userdata name=\"packpic\"></userdata><cell></cell><cell>0</cell>");
			for (Object c : cols) {
				// The code takes each module column's name from position 12 of its property row.
				String col = s(((ArrayList) c).get(12));
				// c_gooname is read as c_goonam, c_pic takes the image in position 7, and any
				// other column not in gcols gets an empty cell.
				int at = Arrays.asList(gcols).indexOf(col.equals("c_gooname") ? "c_goonam" : col);
				sb.append("<cell>" + (at >= 0 ? x(r.get(at)) : col.equals("c_pic") ? x(r.get(7)) : "") + "</cell>");
			}
			sb.append("<cell></cell></row>");
		}
		return sb.append("</rows></metadata></root>");
	}

	//合同(及产品)的生产任务单号
	public StringBuffer getMannum(String tenantID, String contractnum, String goonum) {
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
		// Collects numbers from two sources: production orders for the contract, limited to those
		// holding goonum when one is given, plus manufacture records whose ;-joined contract list
		// holds the contract.
		for (Object o : rows(tenantID, "select distinct h.c_manufactureordnum from tbn_manuordh h where h.c_contractnum = ? and (? = ''"
				+ " or exists (select 1 from tbn_manuordd d where d.c_manufactureordnum = h.c_manufactureordnum and d.c_goonum = ?))"
				+ " union select c_manunum from tbt_manufactureh where ';' + c_contractnum + ';' like ?", 1, s(contractnum), s(goonum), s(goonum),
				"%;" + s(contractnum) + ";%"))
			sb.append("<mannum>" + x(((ArrayList) o).get(0)) + "</mannum>");
		return sb.append("</root>");
	}

	//生产任务单号或入库单号(及产品)的入库单号
	public StringBuffer getInstocknum(String tenantID, String mannum, String goonum) {
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
		// mannum matches either the production order or the stock-in number itself; goonum, bound
		// twice, narrows to stock-ins with that product when not blank.
		for (Object o : rows(tenantID, "select distinct h.c_instocknum from tbt_instockh h where (h.c_manunum = ? or h.c_instocknum = ?) and (? = ''"
				+ " or exists (select 1 from tbt_instockd d where d.c_instocknum = h.c_instocknum and d.c_goonum = ?))", 1, s(mannum), s(mannum), s(goonum),
				s(goonum)))
			sb.append("<instocknum>" + x(((ArrayList) o).get(0)) + "</instocknum>");
		return sb.append("</root>");
	}

	//销售机会设为成交(1)、关闭(2)
	public void getDealok(String tenantID, String id) {
		exec(tenantID, "update tbr_salechance set c_status = '1' where c_id = ?", i(id));
	}

	public void getClosed(String tenantID, String id) {
		exec(tenantID, "update tbr_salechance set c_status = '2' where c_id = ?", i(id));
	}

	//编号是否存在：check为ges客户、spl供应商，否则用户。1 存在，0 不存在
	public String doCheckId(String tenantID, String id, String check) {
		String sql = "ges".equals(check) ? "select c_gesnum from tba_gescod where c_gesnum = ?" : "spl".equals(check)
				? "select c_splnum from tba_splcod where c_splnum = ?" : "select c_id from ts_usr where c_id = ?";
		return one(tenantID, sql, id).equals("") ? "0" : "1";
	}

	//------------------------------------------------------------------ 邮件与传真

	//抄送副本：与邮件(flag F时为传真)orgid同一内容的各份 -> 由其生成的跟进记录编号
	public Map<String, String> getCCIDByOrgid(String tenantID, String usrid, String orgid, String flag) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		// Copies share a body id for mail or a file name for fax. Each copy is matched to the
		// latest follow-up whose c_mailadd ends in "/" plus its id, the form mailManageAddtrkByAll
		// and faxManageAddtrkIfAll store.
		for (Object o : rows(tenantID, "F".equals(flag) ? "select c_id from ts_fax where c_filename = (select c_filename from ts_fax where c_id = ?)"
				+ " order by c_id" : "select c_id from ts_mail where c_bodyid = (select c_bodyid from ts_mail where c_id = ?) order by c_id", 1, i(orgid))) {
			String id = (String) ((ArrayList) o).get(0);
			m.put(id, one(tenantID, "select max(c_id) from tbr_gestrk where c_trkmtd = ? and c_mailadd like ?", "F".equals(flag) ? "Fax" : "E-mail", "%/" + id));
		}
		return m;
	}

	//各邮件(flag F时为传真)：编号、用户、发件、收件、主题、日期、客户编号、客户名称
	public Vector<String> getMailAndFaxById(String tenantID, Set<String> ids, String flag) {
		Vector<String> v = new Vector<String>();
		// Eight values per id are appended; for faxes the customer is found by matching its
		// c_tratel to the fax number.
		for (String id : ids)
			for (Object o : rows(tenantID, "F".equals(flag) ? "select f.c_id, isnull(u.c_id, f.c_stfnum), isnull(f.c_from,''), isnull(f.c_faxno,''),"
					+ " isnull(f.c_subject,''), " + d("f.c_senddate", 19) + ", isnull(g.c_gesnum,''), isnull(g.c_gesnam,'') from ts_fax f left join ts_usr u"
					+ " on u.c_stf_id = f.c_stfnum left join tba_gescod g on g.c_tratel = f.c_faxno where f.c_id = ?"
					: "select m.c_id, isnull(m.c_user,''), isnull(m.c_from,''), isnull(m.c_mailadd,''), isnull(m.c_subject,''), " + d("m.c_senddate", 19)
							+ ", isnull(m.c_gesnum,''), isnull(g.c_gesnam,'') from ts_mail m left join tba_gescod g on g.c_gesnum = m.c_gesnum where m.c_id = ?",
					8, i(id)))
				v.addAll((ArrayList) o);
		return v;
	}

	/**
	 * The only sort columns getMailList accepts.
	 */
	private static final List<String> MAIL_KEYS = Arrays.asList("m.c_senddate", "m.c_subject", "m.c_mailadd", "m.c_from", "m.c_size", "m.c_id");

	//用户的邮件一页(json：pageTotal为-1时页码超出)
	public String getMailList(HashMap<String, String> hm) {
		String tenantID = s(hm.get("tenantID"));
		// A given stfnum is turned into its user id, otherwise the caller's usr_id is used. Mails
		// with c_delflg '2', as doMail's delete sets, are hidden.
		String usr = v(hm.get("stfnum")) != null ? one(tenantID, "select c_id from ts_usr where c_stf_id = ?", hm.get("stfnum")) : s(hm.get("usr_id"));
		List params = new ArrayList(Arrays.asList(usr));
		StringBuilder sql = new StringBuilder("select m.c_id, isnull(m.c_from,''), isnull(m.c_mailadd,''), isnull(m.c_subject,''), " + d("m.c_senddate", 19)
				+ ", isnull(m.c_readflg,''), isnull(m.c_gesnum,''), isnull(g.c_gesnam,''), isnull(m.c_size,0), isnull(m.c_filenam,''), isnull(m.c_direct,''),"
				+ " isnull(m.c_folder,'') from ts_mail m left join tba_gescod g on g.c_gesnum = m.c_gesnum where m.c_user = ? and isnull(m.c_delflg,'') <> '2'");
		and(sql, params, hm.get("c_folder"), "m.c_folder = ?");
		// c_readflg '1' marks unread, as doMail and getOneMail set it: type "read" keeps every
		// other value, "unread" only '1'.
		if ("read".equals(hm.get("type")) || "unread".equals(hm.get("type")))
			sql.append("read".equals(hm.get("type")) ? " and isnull(m.c_readflg,'') <> '1'" : " and m.c_readflg = '1'");
		and(sql, params, hm.get("hlpmrk"), "(m.c_subject like ? or m.c_mailadd like ? or g.c_gesnam like ?)");
		if ("oldges".equals(hm.get("buttonID")))
			sql.append(" and isnull(m.c_gesnum,'') <> ''");
		if (s(hm.get("jostr")).startsWith("{")) {
			org.json.JSONObject jo = new org.json.JSONObject(s(hm.get("jostr")));
			for (String key : jo.keySet())
				if (Arrays.asList(GES_LIST).contains(key))
					and(sql, params, jo.get(key), "g." + key + " like ?");
		}
		String key = s(hm.get("emlstrkey"));
		// senduser sorts by recipient address; other keys get a c_ prefix when missing, so
		// "subject" becomes m.c_subject. emlstrord "1" sorts descending, and m.c_id desc breaks
		// ties.
		key = "senduser".equals(key) ? "m.c_mailadd" : "m." + (key.startsWith("c_") ? key : "c_" + key);
		sql.append(order(key, "1".equals(hm.get("emlstrord")) ? "desc" : "", MAIL_KEYS, "m.c_senddate")).append(", m.c_id desc");
		ArrayList all = rows(tenantID, sql.toString(), 12, params.toArray());
		// Page size defaults to 20; 45 mails give 3 pages, and asking for page 4 reports pageTotal
		// "-1". An empty list on page 1 reports "0".
		int count = Utils.isNumeric(hm.get("pageCount")) && i(hm.get("pageCount")) > 0 ? i(hm.get("pageCount")) : 20;
		int index = Math.max(1, i(hm.get("pageIndex"))), pages = (all.size() + count - 1) / count;
		String[] names = { "id", "from", "mailadd", "subject", "senddate", "readflg", "gesnum", "gesnam", "size", "filenam", "direct", "folder" };
		org.json.JSONArray a = new org.json.JSONArray();
		for (Object o : page(all, count, index)) {
			org.json.JSONObject jo = new org.json.JSONObject();
			for (int k = 0; k < names.length; k++)
				jo.put(names[k], ((ArrayList) o).get(k));
			a.put(jo);
		}
		return new org.json.JSONObject().put("pageTotal", index > 1 && index > pages ? "-1" : String.valueOf(pages)).put("total", all.size())
				.put("pageIndex", index).put("rows", a).toString();
	}

	//一封邮件(json)并标为已读；strmothed为reply/replyall/forward时主题加前缀、内容引用原文，mailbodyviewflg为P时内容为纯文本
	public String getOneMail(HashMap<String, String> hm) {
		String tenantID = s(hm.get("tenantID"));
		ArrayList al = rows(tenantID, "select m.c_id, isnull(m.c_from,''), isnull(m.c_mailadd,''), isnull(m.c_cc,''), isnull(m.c_bcc,''),"
				+ " isnull(m.c_subject,''), " + d("m.c_senddate", 19) + ", isnull(b.c_body,''), isnull(m.c_filenam,''), isnull(m.c_gesnum,''),"
				+ " isnull(g.c_gesnam,''), isnull(m.c_direct,'') from ts_mail m left join ts_mailbody b on b.c_bodyid = m.c_bodyid left join tba_gescod g"
				+ " on g.c_gesnum = m.c_gesnum where m.c_id = ?", 12, i(hm.get("c_id")));
		if (al.isEmpty())
			return "{}";
		ArrayList r = (ArrayList) al.get(0);
		// Opening marks the mail read ('0') and keeps the first open time.
		exec(tenantID, "update ts_mail set c_readflg = '0', c_opentime = isnull(c_opentime, getdate()) where c_id = ?", i(hm.get("c_id")));
		String m = s(hm.get("strmothed")), body = (String) r.get(7), subject = (String) r.get(5);
		if ("P".equals(hm.get("mailbodyviewflg")))
			body = body.replaceAll("(?s)<[^>]*>", "");
		if (m.startsWith("reply") || m.equals("forward")) {
			subject = (m.equals("forward") ? "Fw: " : "Re: ") + subject;
			// The quoted header names the address at index 2 for incoming (IN) mail and the sender
			// at index 1 otherwise, followed by the send time.
			body = "<br><br>------------------ " + r.get(1 + ("IN".equals(r.get(11)) ? 1 : 0)) + " " + r.get(6) + " ------------------<br>" + body;
		}
		String[] names = { "id", "from", "mailadd", "cc", "bcc", "subject", "senddate", "body", "filenam", "gesnum", "gesnam", "direct" };
		org.json.JSONObject jo = new org.json.JSONObject();
		for (int k = 0; k < names.length; k++)
			jo.put(names[k], k == 5 ? subject : k == 7 ? body : r.get(k));
		// subject and body take the reply or forward form; every other field is as stored.
		return jo.toString();
	}

	//对所选邮件(mycheckboxChange，逗号分隔)：read/unread标已读未读，delete删除，move移至moveto
	public String doMail(HashMap<String, String> hm) {
		String tenantID = s(hm.get("tenantID")), op = s(hm.get("buttonID")).toLowerCase();
		// "unread" is tested before "read" because it contains it; an unknown button leaves sql
		// null, so nothing runs and result is false.
		String sql = op.contains("unread") ? "update ts_mail set c_readflg = '1' where c_id = ? and c_user = ?" : op.contains("read")
				? "update ts_mail set c_readflg = '0' where c_id = ? and c_user = ?" : op.contains("del")
						? "update ts_mail set c_delflg = '2' where c_id = ? and c_user = ?" : op.contains("move")
								? "update ts_mail set c_folder = ? where c_id = ? and c_user = ?" : null;
		int n = 0;
		for (String id : list(hm.get("mycheckboxChange"), ","))
			if (sql != null && Utils.isNumeric(id)) {
				if (op.contains("move"))
					exec(tenantID, sql, s(hm.get("moveto")), i(id), s(hm.get("usr_id")));
				else
					exec(tenantID, sql, i(id), s(hm.get("usr_id")));
				n++;
			}
		return new org.json.JSONObject().put("result", sql != null).put("count", n).toString();
	}

	//邮箱eml(所在邮件id)的分析：是否已建档、往来邮件数、最后日期、域名
	public String mailAnalysis(String tenantID, String usr_id, String id, String eml, String cd) {
		String e = s(eml).toLowerCase();
		// Customers are matched on main or extra email through EML_OF, contacts only on their main
		// email; the first match is reported.
		ArrayList ges = rows(tenantID, "select c_gesnum, isnull(c_gesnam,'') from tba_gescod" + EML_OF + " union select c.c_gesnum, isnull(g.c_gesnam,'')"
				+ " from tba_gesconman c left join tba_gescod g on g.c_gesnum = c.c_gesnum where lower(c.c_eml) = ?", 2, e, "%;" + e + ";%", e);
		// Counts mails whose recipient field contains the address anywhere; count(*) always gives
		// one row.
		ArrayList cnt = (ArrayList) rows(tenantID, "select count(*), " + d("max(c_senddate)", 19) + " from ts_mail where lower(c_mailadd) like ?", 2,
				"%" + Utils.specCharInSQL(e) + "%").get(0);
		String domain = e.indexOf('@') >= 0 ? e.substring(e.indexOf('@') + 1) : "";
		return new org.json.JSONObject().put("eml", eml).put("id", id).put("gesnum", ges.isEmpty() ? "" : ((ArrayList) ges.get(0)).get(0))
				.put("gesnam", ges.isEmpty() ? "" : ((ArrayList) ges.get(0)).get(1)).put("mailcount", cnt.get(0)).put("lastdate", cnt.get(1))
				.put("domain", domain).put("web", domain.equals("") ? "" : "www." + domain).toString();
	}

	//邮件id(all为Y/true时为与mailfrom往来的全部未归档邮件)归档到客户gesnum并记跟进；strate为true时mailfrom加为该客户的备用邮箱。返回归档数
	public String mailManageAddtrkByAll(String tenantID, String gesnum, String id, String all, String mailfrom, String strate, String connam) {
		boolean many = "Y".equals(all) || "true".equals(all);
		// With all set, every unfiled mail whose recipient field contains mailfrom is taken;
		// otherwise only mail id. The cast makes both branches a single Object parameter.
		ArrayList mails = rows(tenantID, "select c_id, isnull(c_subject,''), c_direct, isnull(c_user,''), isnull(c_mailadd,''), " + d("c_senddate", 19)
				+ ", isnull(c_filenam,'') from ts_mail where " + (many ? "lower(c_mailadd) like ? and isnull(c_gesnum,'') = ''" : "c_id = ?"), 7,
				many ? "%" + Utils.specCharInSQL(s(mailfrom).toLowerCase()) + "%" : (Object) i(id));
		String gesnam = one(tenantID, "select c_gesnam from tba_gescod where c_gesnum = ?", gesnum);
		for (Object o : mails) {
			ArrayList m = (ArrayList) o;
			// Each mail is tied to the customer and gets its own follow-up; c_mailadd is stored as
			// address/id, the form getCCIDByOrgid searches, and OUT selects the first direction
			// label.
			exec(tenantID, "update ts_mail set c_gesnum = ? where c_id = ?", gesnum, i(m.get(0)));
			addOneTrk(tenantID, gesnum, gesnam, connam, (String) m.get(3), one(tenantID, "select c_stf_id from ts_usr where c_id = ?", m.get(3)), "E-mail",
					(String) m.get(5), (String) m.get(1), "", "OUT".equals(m.get(2)) ? "主动" : "被动", s(mailfrom), m.get(4) + "/" + m.get(0), "Y",
					(String) m.get(6), "");
		}
		// mailfrom is appended to the customer's extra emails, ;-separated, only when strate is
		// "true" and no customer or contact has it yet.
		if ("true".equals(strate) && v(mailfrom) != null && !filed(tenantID, mailfrom))
			exec(tenantID, "update tba_gescod set c_gesothereml = case when isnull(c_gesothereml,'') = '' then ? else c_gesothereml + ';' + ? end"
					+ " where c_gesnum = ?", s(mailfrom), s(mailfrom), gesnum);
		// Returns how many mails were filed, as text.
		return String.valueOf(mails.size());
	}

	//传真id(all为Y/true时为该号码的全部传真)记为客户gesnum的跟进；strate为true时号码记为客户传真(原无时)。返回记录数
	public String faxManageAddtrkIfAll(String tenantID, String gesnum, String id, String all, String faxnumber, String strate) {
		boolean many = "Y".equals(all) || "true".equals(all);
		ArrayList faxes = rows(tenantID, "select c_id, isnull(c_subject,''), isnull(c_direct,''), isnull(c_stfnum,''), " + d("c_senddate", 19)
				+ ", isnull(c_filename,'') from ts_fax where " + (many ? "c_faxno = ? or c_from = ?" : "c_id = ?"), 6,
				many ? new Object[] { s(faxnumber), s(faxnumber) } : new Object[] { i(id) });
		String gesnam = one(tenantID, "select c_gesnam from tba_gescod where c_gesnum = ?", gesnum);
		for (Object o : faxes) {
			ArrayList f = (ArrayList) o;
			addOneTrk(tenantID, gesnum, gesnam, "", getOneUserIdByStfnum(tenantID, (String) f.get(3)), (String) f.get(3), "Fax", (String) f.get(4),
					(String) f.get(1), "", "OUT".equals(f.get(2)) ? "主动" : "被动", "", s(faxnumber) + "/" + f.get(0), "Y", (String) f.get(5), "");
		}
		// The number becomes the customer's fax only when its c_tratel is still empty.
		if ("true".equals(strate) && v(faxnumber) != null)
			exec(tenantID, "update tba_gescod set c_tratel = ? where c_gesnum = ? and isnull(c_tratel,'') = ''", s(faxnumber), gesnum);
		return String.valueOf(faxes.size());
	}

	//从未发出的群发任务(传真为c_type F的)的收件人中撤回地址add：返回撤回的任务数
	private static String retract(String tenantID, String add, boolean fax) {
		int n = 0;
		// Only tasks with status 1, 3, 4 or 5 are touched; fax tasks are those typed 'F', every
		// other type counts as mail.
		for (Object o : rows(tenantID, "select c_tasknum, isnull(c_to,'') from ts_groupmail where c_status in ('1', '3', '4', '5') and isnull(c_type,'')"
				+ (fax ? " = 'F'" : " <> 'F'"), 2)) {
			List<String> to = list((String) ((ArrayList) o).get(1), "[;,]");
			// The address is removed case-insensitively; a changed list is rewritten with ; even
			// if it used commas before.
			if (to.removeIf(t -> t.equalsIgnoreCase(s(add)))) {
				exec(tenantID, "update ts_groupmail set c_to = ?, c_updatedate = getdate() where c_tasknum = ?", String.join(";", to), ((ArrayList) o).get(0));
				n++;
			}
		}
		// For mail, ts_mail rows to the address with c_sendstatus '1' are set to '4' as well;
		// these are not counted in the result.
		if (!fax)
			exec(tenantID, "update ts_mail set c_sendstatus = '4' where c_sendstatus = '1' and lower(c_mailadd) = ?", s(add).toLowerCase());
		return String.valueOf(n);
	}

	public String mailMergeRetractAll(String tenantID, String mailadd) {
		return retract(tenantID, mailadd, false);
	}

	public String faxMergeRetractAll(String tenantID, String faxadd) {
		return retract(tenantID, faxadd, true);
	}

	//客户的报价单一页
	public StringBuffer getListQuotationForGes(Map<String, Object> ma) {
		List params = new ArrayList();
		StringBuilder sql = new StringBuilder("select h.c_quotnum, h.c_quotnum, " + d("h.c_quotdate", 10) + ", isnull(h.c_connam,''), isnull(h.c_cursys,''),"
				+ " h.c_amt, isnull(h.c_status,'') from tbt_quotationh h" + conCond(ma, params, "h.c_quotdate"));
		and(sql, params, ma.get("quotationnum"), "h.c_quotnum like ?");
		// The tenant is read from the key "tenentID", spelled as the callers pass it.
		return pageXml(new String[] { "报价单号", "报价日期", "联系人", "币种", "金额", "状态" }, rows(s(ma.get("tenentID")), sql.append(" order by h.c_quotdate desc")
				.toString(), 7, params.toArray()), i(ma.get("pageCount")), i(ma.get("pageIndex")));
	}

	//客户的报价产品明细一页
	public StringBuffer getListQuotationForGesG(Map<String, Object> ma) {
		List params = new ArrayList();
		StringBuilder sql = new StringBuilder("select h.c_quotnum, h.c_quotnum, " + d("h.c_quotdate", 10) + ", isnull(d.c_goonum,''), isnull(d.c_goonam,''),"
				+ " d.c_qty, d.c_price, isnull(h.c_cursys,''), isnull(h.c_status,'') from tbt_quotationh h join tbt_quotationd d on d.c_quotnum = h.c_quotnum"
				+ conCond(ma, params, "h.c_quotdate"));
		and(sql, params, ma.get("quotationnum"), "h.c_quotnum like ?");
		and(sql, params, ma.get("goodsnum"), "d.c_goonum like ?");
		and(sql, params, ma.get("goodsnam"), "d.c_goonam like ?");
		return pageXml(new String[] { "报价单号", "报价日期", "产品编号", "产品名称", "数量", "单价", "币种", "状态" }, rows(s(ma.get("tenentID")),
				sql.append(" order by h.c_quotdate desc, d.c_seqno").toString(), 9, params.toArray()), i(ma.get("pageCount")), i(ma.get("pageIndex")));
	}

	//客户单据的条件：日期(date列)、状态
	private static String conCond(Map hm, List params, String date) {
		// Adds the customer number to params first; the end date is exclusive one day later, and
		// the other filters are optional.
		StringBuilder sql = new StringBuilder(" where h.c_gesnum = ?");
		params.add(s(hm.get("gesnum")));
		and(sql, params, hm.get("SQuotationdate"), date + " >= ?");
		if (v(hm.get("EQuotationdate")) != null) {
			sql.append(" and " + date + " < dateadd(day, 1, cast(? as datetime))");
			params.add(s(hm.get("EQuotationdate")));
		}
		and(sql, params, hm.get("status"), "h.c_status = ?");
		return sql.toString();
	}

	//客户的合同产品明细一页
	public StringBuffer getDetailExchangeForGes(HashMap hm) {
		List params = new ArrayList();
		StringBuilder sql = new StringBuilder("select h.c_contractnum, h.c_contractnum, " + d("h.c_subdate", 10) + ", isnull(d.c_goonum,''),"
				+ " isnull(d.c_goonam,''), d.c_qty, d.c_price, isnull(h.c_status,'') from tbt_salecontracth h join tbt_salecontractd d"
				+ " on d.c_contractnum = h.c_contractnum" + conCond(hm, params, "h.c_subdate"));
		and(sql, params, hm.get("goodsnum"), "d.c_goonum like ?");
		and(sql, params, hm.get("goodsnam"), "d.c_goonam like ?");
		return pageXml(new String[] { "合同号", "签约日期", "产品编号", "产品名称", "数量", "单价", "状态" }, rows(s(hm.get("tenantID")),
				sql.append(" order by h.c_subdate desc, d.c_seqno").toString(), 8, params.toArray()), i(hm.get("pageCount")), i(hm.get("pageIndex")));
	}

	//客户的合同一页
	public StringBuffer getListExchangeForGes(HashMap hm) {
		List params = new ArrayList();
		StringBuilder sql = new StringBuilder("select h.c_contractnum, h.c_contractnum, " + d("h.c_subdate", 10) + ", h.c_rmbamt, isnull(h.c_status,'')"
				+ " from tbt_salecontracth h" + conCond(hm, params, "h.c_subdate"));
		and(sql, params, hm.get("saleconstronum"), "h.c_contractnum like ?");
		return pageXml(new String[] { "合同号", "签约日期", "金额(RMB)", "状态" }, rows(s(hm.get("tenantID")), sql.append(" order by h.c_subdate desc")
				.toString(), 5, params.toArray()), i(hm.get("pageCount")), i(hm.get("pageIndex")));
	}

	//没有跟踪记录的客户(按其业务员的用户，usrID为空时为全部用户)：msgFlg为Y时给各用户发一条消息
	public void getgesnotrkdataAll(String tenantID, String usrID, String msgFlg) {
		common.db.DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new common.db.DBManipulation1("usr", tenantID);
			// Finds customers with a current assignment that were never followed up (c_lasttrkdat
			// null, which addOneTrk sets); a blank usrID selects every user.
			strSql = "select u.c_id, g.c_gesnam from tba_usrges ug join tba_gescod g on g.c_gesnum = ug.c_gesnum "
					+ "join ts_usr u on u.c_stf_id = ug.c_stfnum where ug.c_hismrk = 'Y' and g.c_lasttrkdat is null "
					+ "and (u.c_id = ? or ? = '') order by u.c_id, g.c_gesnum";
			java.util.ArrayList rows = dbManipulation.execSQL(strSql, 2, usrID, usrID);
			java.util.LinkedHashMap<String, java.util.ArrayList<String>> byUsr = new java.util.LinkedHashMap<String, java.util.ArrayList<String>>();
			for (int i = 0; i < rows.size(); i++) {
				java.util.ArrayList row = (java.util.ArrayList) rows.get(i);
				// Customer names are grouped per user in query order, so each user's list is
				// sorted by customer number.
				byUsr.computeIfAbsent((String) row.get(0), k -> new java.util.ArrayList<String>()).add((String) row.get(1));
			}
			if ("Y".equals(msgFlg)) {
				enterepknl.MsgSesEJBBean msgSesEJB = new enterepknl.MsgSesEJBBean();
				for (java.util.Map.Entry<String, java.util.ArrayList<String>> e : byUsr.entrySet()) {
					// One message per user, giving the count and the names joined by 、.
					msgSesEJB.msgSnd(tenantID, "L", "S", "System", e.getKey(), "您有" + e.getValue().size() + "个客户还没有跟踪记录："
							+ String.join("、", e.getValue()), "", "", "", "客户跟踪提醒", "N");
				}
			}
		} catch (Exception e) {
			// Any failure is logged with the SQL and rethrown as an EJBException; the connection
			// is closed in finally.
			new common.log.Logger().writeLog("ERROR", "", usrID, "GesManSesBean", "getgesnotrkdataAll", strSql);
			throw new javax.ejb.EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}
}

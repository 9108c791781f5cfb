/*
 * Customer master data: customer records in tba_gescod, their contacts in tba_gesconman, and the
 * staff currently in charge in tba_usrges. It also covers the public customer pool, duplicate
 * checks and customer statistics. Static helpers wrap every query: rows, one and exec each open a
 * DBManipulation1 for the tenant, run one statement and disconnect, so no two statements share a
 * connection or transaction. Caller-chosen columns are accepted only from whitelists such as
 * DTO_COLS, GES_GROUPS and PUB_KEYS, and values are bound as parameters. Grid XML is paged in
 * memory by page and grid.
 */
package codset;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.OptSesEJBBean;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.ejb.EJBException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONObject;

/**
 * Customers (tba_gescod), their contacts (tba_gesconman) and the staff in charge of them (tba_usrges):
 * records, checks, the public pool and the customer statistics. Each query opens its own connection.
 */
public class CodSetSesBean {
	/**
	 * Shared by the static helpers to record the failing statement before it is rethrown.
	 */
	static Logger log = new Logger();
	//批量转移客户的操作标志：N 空闲，C 进行中
	private static String chargeTransferOper = "N";
	//客户档案更新标志(setChargeGescod)
	private static boolean gescodBusy = false;
	/**
	 * These are set only by setService. asp_cod is the tenant for queryGoodGes, checkDeptNam and
	 * getOneGooImg, and ip and usr_id go into the log written by doinportOnges, so those methods
	 * need setService called first on the same instance.
	 */
	private String asp_cod = "", ip = "", usr_id = "";

	//客户表中由GesCodDTO同名字段保存的列
	static final String[] DTO_COLS = { "c_gesnam", "c_reg", "c_add", "c_pos", "c_tratel", "c_gesnamshort", "c_conmbl", "c_concerns", "c_eml",
			"c_ecopro", "c_bnkacc", "c_opnbnk", "c_taxnum", "c_hlpmrk", "c_oth", "c_gestyp", "c_geslev", "c_gessrc", "c_gesind", "c_gestrkdft",
			"c_gestrk", "c_credit", "c_cursys", "c_paymode", "c_priceterms", "c_tranmode", "c_destport", "c_coid", "c_searchkeywords",
			"c_firsttransactionamt", "c_firsttransactiontime", "c_conduty", "c_web", "c_laststfnums", "c_gesothereml", "c_gesprop" };
	//联系人列：请求中的名称 -> 列
	static final String[][] CON_KEYS = { { "c_connam", "c_connam" }, { "coneml", "c_eml" }, { "conmbl", "c_movtel" }, { "contel", "c_offtel" },
			{ "homtel", "c_hometel" }, { "conmsn", "c_qq" }, { "strskype", "c_skype" }, { "c_primrk", "c_primrk" }, { "c_aliww", "c_aliww" } };
	//客户统计可分组的栏位
	static final List<String> GES_GROUPS = Arrays.asList("c_reg", "c_gestyp", "c_geslev", "c_gessrc", "c_gesind");

	public void setService(String asp_cod, String ip, String usr_id) {
		this.asp_cod = asp_cod;
		this.ip = ip;
		this.usr_id = usr_id;
	}

	//所有行的前n列
	public static ArrayList rows(String tenantID, String strSql, int n, Object... values) {
		DBManipulation1 dbManipulation = null;
		try {
			// Each call gets a new connection for the tenant. Callers treat each returned row as
			// an ArrayList holding the first n column values as strings.
			dbManipulation = new DBManipulation1("usr", tenantID);
			return dbManipulation.execSQL(strSql, n, values);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "CodSetSesBean", "rows", strSql);
			// Any failure is logged with the SQL text only. It is then rethrown as an unchecked
			// EJBException whose message joins the current time, code 01 and the driver message
			// with semicolons.
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			// The empty catch also absorbs the NullPointerException raised when the constructor
			// itself failed and dbManipulation is still null.
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//第一行第一列，无行时为""
	public static String one(String tenantID, String strSql, Object... values) {
		ArrayList al = rows(tenantID, strSql, 1, values);
		// Callers test existence by comparing this result with "", so a found row whose first
		// column is blank looks the same as no row.
		return al.isEmpty() ? "" : ((String) ((ArrayList) al.get(0)).get(0)).trim();
	}

	/**
	 * Same connection handling and error wrapping as rows, for statements that return no rows.
	 */
	public static void exec(String tenantID, String strSql, Object... values) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			dbManipulation.execUpdate(strSql, values);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "CodSetSesBean", "exec", strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//要保存的值：空为null
	public static String v(Object s) {
		// Example: "  A1 " gives "A1", while null, "" and "   " all give null, so a blank form
		// field is stored as NULL.
		return s == null || s.toString().trim().equals("") ? null : s.toString().trim();
	}

	public static String s(Object s) {
		// Unlike v, blank stays "", which keeps equals checks and concatenation from meeting null.
		return s == null ? "" : s.toString().trim();
	}

	public static String x(Object s) {
		// Every grid id and cell passes through here, so markup characters in data go through
		// Utils.replaceCharForXml before they are appended.
		return Utils.replaceCharForXml(s == null ? "" : s.toString().trim());
	}

	public static int i(Object s) {
		// Blank or null gives 0. Text that is not an integer, such as "1.5", throws
		// NumberFormatException.
		return s == null || s.toString().trim().equals("") ? 0 : Integer.parseInt(s.toString().trim());
	}

	//pageCount为0时全部
	public static List page(List rows, int pageCount, int pageIndex) {
		// Example: with 25 rows, pageCount 10 and pageIndex 3, from is 20 and the page ends at 25.
		// A pageIndex of 0 or below is treated as page 1, and a page past the end gives an empty
		// list.
		int from = pageCount > 0 ? Math.min(rows.size(), pageCount * (Math.max(pageIndex, 1) - 1)) : 0;
		// subList returns a view backed by rows, so rows must not change while the page is in use.
		return rows.subList(from, pageCount > 0 ? Math.min(rows.size(), from + pageCount) : rows.size());
	}

	//表格：rows每行首列为行id，其余为各单元格
	public static StringBuilder grid(StringBuilder sb, String name, String[] heads, List rows) {
		// The grid name and header texts are appended as given. Only row ids and cells go through
		// x.
		sb.append("<metadata category=\"grid\"><rows name=\"").append(name).append("\"><head>");
		for (String h : heads)
			sb.append("<column>").append(h).append("</column>");
		sb.append("</head>");
		for (Object o : rows) {
			List row = (List) o;
			// The first element of each row becomes the id attribute and is not repeated as a
			// cell. That is why some queries select the key column twice: once as the id and once
			// as a visible cell.
			sb.append("<row id=\"").append(x(row.get(0))).append("\">");
			for (int j = 1; j < row.size(); j++)
				sb.append("<cell>").append(x(row.get(j))).append("</cell>");
			sb.append("</row>");
		}
		return sb.append("</rows></metadata>");
	}

	public static StringBuffer pageXml(String[] heads, List rows, int pageCount, int pageIndex) {
		StringBuilder sb = grid(new StringBuilder("<root>"), "grid1", heads, page(rows, pageCount, pageIndex));
		// totalCount is the size of the whole result, not of the page, so the client can work out
		// the number of pages.
		sb.append("<metadata category=\"pageControl\"><totalCount>").append(rows.size()).append("</totalCount><pageCount>").append(pageCount)
				.append("</pageCount><pageIndex>").append(pageIndex).append("</pageIndex></metadata></root>");
		return new StringBuffer(sb);
	}

	//order by：key须为允许的列
	public static String order(String key, String ord, List<String> allowed, String dflt) {
		// Example: key "g.c_gesnam" with ord "1" gives " order by g.c_gesnam desc". A key not in
		// allowed falls back to dflt, so request text never becomes a sort column. Any ord other
		// than "1" or "desc" sorts ascending.
		return " order by " + (allowed.contains(key) ? key : dflt) + ("1".equals(ord) || "desc".equalsIgnoreCase(s(ord)) ? " desc" : "");
	}

	//value非空时加 and cond，cond中每个?都取value(like时为%value%)
	public static void and(StringBuilder sql, List params, Object value, String cond) {
		if (v(value) == null)
			return;
		// The like form is chosen by the text " like " in cond. Example: value "ab" with cond "(a
		// like ? or b like ?)" adds two parameters, each the value after Utils.specCharInSQL
		// wrapped in %.
		String val = cond.contains(" like ") ? "%" + Utils.specCharInSQL(s(value)) + "%" : s(value);
		sql.append(" and ").append(cond);
		// Every '?' in cond receives the same value, so cond cannot hold placeholders meant for
		// other values. A blank value returns early without touching sql or params.
		for (int k = cond.indexOf('?'); k >= 0; k = cond.indexOf('?', k + 1))
			params.add(val);
	}

	static String dto(GesCodDTO dto, String field) {
		try {
			// getDeclaredField finds only fields declared on GesCodDTO itself, and the result is
			// cast to String. Every name passed here, such as the DTO_COLS entries, tenantID and
			// fgstfnum, must therefore be a String field of that class, or the call fails with
			// EJBException.
			Field f = GesCodDTO.class.getDeclaredField(field);
			f.setAccessible(true);
			return (String) f.get(dto);
		} catch (Exception e) {
			throw new EJBException(e);
		}
	}

	//同步：get取得客户档案更新权(已被占用时false)，free释放
	public static synchronized boolean setChargeGescod(String oper) {
		// The method is synchronized on the class, so only one caller at a time can take the flag.
		// Any oper other than "get" releases it and returns true. Until a holder releases it,
		// every later "get" returns false.
		if ("get".equals(oper)) {
			if (gescodBusy)
				return false;
			gescodBusy = true;
		} else {
			gescodBusy = false;
		}
		return true;
	}

	public String getChargeTransferOper() {
		return chargeTransferOper;
	}

	public void setChargeTransferOper(String chargeTransferOper) {
		// This writes the static field, so the value is shared by every instance. The getter and
		// this setter take no lock.
		CodSetSesBean.chargeTransferOper = chargeTransferOper;
	}

	//---------------------------------------------------------------- 客户与分管人

	//客户改由stfnums(分号分隔)分管：原分管记录转为历史
	public static void assign(String tenantID, String gesnum, String stfnums, String usr_id) {
		// Previous assignments are kept as history by flipping c_hismrk from Y to N before the new
		// rows go in. Example: stfnums "S01;;S02" inserts rows for S01 and S02. A blank stfnums
		// leaves the customer with no current staff.
		exec(tenantID, "update tba_usrges set c_hismrk = 'N' where c_gesnum = ? and c_hismrk = 'Y'", gesnum);
		// Each insert runs on its own connection, so a failure partway leaves the earlier
		// statements in place.
		for (String stf : s(stfnums).split(";"))
			if (!stf.trim().equals(""))
				exec(tenantID, "insert into tba_usrges (c_gesnum, c_stfnum, c_hismrk, c_setdat, c_usrid) values (?, ?, 'Y', getdate(), ?)", gesnum,
						stf.trim(), usr_id);
	}

	//现分管人：编号、姓名
	public HashMap getAllStfFromUsrGes(String tenantID, String gesnum) {
		HashMap hm = new HashMap();
		// Each current (Y) assignment comes back as a row of staff number and staff name, with ""
		// as the name when ta_stfcod has no match. updOneGesCod reads only the staff number.
		hm.put("getAllStfFromUsrGes", rows(tenantID, "select u.c_stfnum, isnull(s.c_stfnam,'') from tba_usrges u left join ta_stfcod s"
				+ " on s.c_stfnum = u.c_stfnum where u.c_gesnum = ? and u.c_hismrk = 'Y' order by u.c_stfnum", 2, gesnum));
		return hm;
	}

	//员工编号 -> 姓名
	public Map<String, String> getAllUsrGesStfInfo(String tenantID) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		// LinkedHashMap keeps the staff-number order of the query.
		for (Object o : rows(tenantID, "select c_stfnum, isnull(c_stfnam,'') from ta_stfcod order by c_stfnum", 2))
			m.put((String) ((ArrayList) o).get(0), (String) ((ArrayList) o).get(1));
		return m;
	}

	//批量转移：客户gesnum改由stf(分号分隔)分管，oldstf记为最后分管人
	public void setUsrGes(String tenantID, String gesnum, String gesnam, String stf, String num, String hismrk, String usr_id, String oldstf) {
		if (v(gesnum) == null || v(stf) == null)
			return;
		assign(tenantID, gesnum.trim(), stf, usr_id);
		// The adopter column records only the first staff number of stf, so "S02;S03" stores S02,
		// and the adoption is marked as audited.
		exec(tenantID, "update tba_gescod set c_laststfnums = ?, c_adoptusr = ?, c_adoptaud = 'Y' where c_gesnum = ?", s(oldstf),
				s(stf).split(";")[0], gesnum.trim());
	}

	//公共客户领用(audflg N)或领用审核通过(Y)
	public void setClientNewStfnum(String tenantID, String usr_id, Vector gesnums, String stfnum, String audflg) {
		// The PUBCLIENTADOPTAUD option is read once per call. When it is Y, a new adoption waits
		// for audit instead of assigning staff at once.
		boolean aud = "Y".equals(new OptSesEJBBean().getOptVal(tenantID, "PUBCLIENTADOPTAUD"));
		for (Object o : gesnums) {
			String gesnum = s(o);
			if ("Y".equals(audflg)) {
				// Approval only acts on customers still pending (c_adoptaud 'N') that have a
				// recorded adopter. All other customers are skipped without a message.
				String adopter = one(tenantID, "select c_adoptusr from tba_gescod where c_gesnum = ? and c_adoptaud = 'N'", gesnum);
				if (adopter.equals(""))
					continue;
				assign(tenantID, gesnum, adopter, usr_id);
				exec(tenantID, "update tba_gescod set c_adoptaud = 'Y' where c_gesnum = ?", gesnum);
			} else {
				// Adoption only proceeds for pool customers, meaning ones with a discard date and
				// no adopter yet. A customer that someone else has already adopted is skipped.
				if (one(tenantID, "select c_gesnum from tba_gescod where c_gesnum = ? and c_lastdiscarddate is not null and isnull(c_adoptusr,'') = ''",
						gesnum).equals(""))
					continue;
				exec(tenantID, "update tba_gescod set c_adoptusr = ?, c_adoptdat = getdate(), c_adoptaud = ? where c_gesnum = ?", stfnum,
						aud ? "N" : "Y", gesnum);
				// Without audit the staff assignment happens at once. With audit it waits for the
				// approval branch above.
				if (!aud)
					assign(tenantID, gesnum, stfnum, usr_id);
			}
		}
	}

	//领用退回公共池
	public boolean setClientAudGoBack(String tenantID, Vector gesnums, String stfnum) {
		// Only pending adoptions go back to the pool, and audited ones are untouched. The method
		// returns true no matter how many rows changed.
		for (Object o : gesnums)
			exec(tenantID, "update tba_gescod set c_adoptusr = null, c_adoptdat = null, c_adoptaud = null where c_gesnum = ? and c_adoptaud = 'N'",
					s(o));
		return true;
	}

	//领用上限：员工的最多客户数(ta_stfcod.c_ex3)，现有数，再领gesnum(逗号分隔)后是否超限
	public HashMap recLimit(HashMap param) {
		String tenantID = s(param.get("tenantID"));
		// The staff member is looked up by name and the first row is used, so duplicate names
		// resolve to whichever row the database returns first.
		ArrayList stf = rows(tenantID, "select c_stfnum, isnull(c_ex3,'') from ta_stfcod where c_stfnam = ?", 2, s(param.get("stfnam")));
		String stfnum = stf.isEmpty() ? "" : (String) ((ArrayList) stf.get(0)).get(0);
		// When Utils.isNumeric accepts c_ex3, the value is parsed as a double and truncated, so
		// "30.5" gives 30. A missing or rejected value gives 0, which means no limit below.
		int limit = stf.isEmpty() || !Utils.isNumeric((String) ((ArrayList) stf.get(0)).get(1)) ? 0
				: (int) Double.parseDouble((String) ((ArrayList) stf.get(0)).get(1));
		int count = i(one(tenantID, "select count(distinct c_gesnum) from tba_usrges where c_stfnum = ? and c_hismrk = 'Y'", stfnum));
		// This counts comma-separated entries. An empty gesnum still counts as 1, because
		// splitting "" yields one element.
		int add = s(param.get("gesnum")).split(",").length;
		HashMap hm = new HashMap();
		hm.put("limit", limit);
		hm.put("count", count);
		// Example: limit 30, count 29 and gesnum "A,B" give 31 > 30, so the flag is N. With limit
		// 0 the flag is always Y.
		hm.put("flag", limit > 0 && count + add > limit ? "N" : "Y");
		return hm;
	}

	//公共客户的理由：gesnums(逗号分隔)，未给时为员工stfnum分管的客户
	public Boolean updatePubReason(HashMap param) {
		String tenantID = s(param.get("tenantID"));
		String reason = s(param.get("pubReason"));
		// With explicit customer numbers, each one is updated by its own statement. Otherwise
		// every customer currently assigned to stfnum gets the reason, which is "" when pubReason
		// is absent.
		if (v(param.get("gesnums")) != null) {
			for (String g : s(param.get("gesnums")).split(","))
				exec(tenantID, "update tba_gescod set c_pubreason = ? where c_gesnum = ?", reason, g.trim());
		} else {
			exec(tenantID, "update tba_gescod set c_pubreason = ? where c_gesnum in (select c_gesnum from tba_usrges where c_stfnum = ?"
					+ " and c_hismrk = 'Y')", reason, s(param.get("stfnum")));
		}
		return true;
	}

	/**
	 * Seven leading columns end with a comma for pubList to complete. pubList adds three more for
	 * the pool or two for pending adoptions. With g.c_gesnum as the row id, that gives
	 * heads.length + 1 columns: 10 for the 9 pool heads and 9 for the 8 audit heads.
	 */
	private static final String PUB_COLS = "g.c_gesnum, isnull(g.c_gesnam,''), isnull(g.c_gessrc,''), isnull(g.c_geslev,''),"
			+ " isnull(r.c_regnam, isnull(g.c_reg,'')), left(cast(g.c_setgesdat as varchar), 10), left(cast(g.c_lasttrkdat as varchar), 10), ";
	/**
	 * These are the sort keys accepted from requests; anything else falls back to g.c_gesnum.
	 */
	private static final List<String> PUB_KEYS = Arrays.asList("g.c_gesnam", "g.c_gessrc", "g.c_geslev", "g.c_reg", "g.c_setgesdat",
			"g.c_lasttrkdat", "g.c_lastdiscarddate", "g.c_adoptdat", "g.c_gesnum");

	//公共池(aud为false)或待审核的领用(aud为true)：{strXML: <root>开头的表格, count}
	private HashMap pubList(String tenantID, HashMap p, boolean aud, String[] heads) {
		// Only the audit list joins ta_stfcod. There isnull shows the adopter's staff name, or the
		// raw adopter number when no staff row matches.
		StringBuilder sql = new StringBuilder("select " + PUB_COLS + (aud
				? "left(cast(g.c_adoptdat as varchar), 10), isnull(s.c_stfnam, g.c_adoptusr) from tba_gescod g left join ta_stfcod s on s.c_stfnum = g.c_adoptusr"
				: "left(cast(g.c_lastdiscarddate as varchar), 10), isnull(g.c_laststfnums,''), '领用' from tba_gescod g")
				+ " left join ta_regset r on r.c_regnum = g.c_reg where "
				+ (aud ? "g.c_adoptaud = 'N'" : "g.c_lastdiscarddate is not null and isnull(g.c_adoptusr,'') = ''"));
		List params = new ArrayList();
		// Each filter is appended only when its value is non-blank. The fixed order here also
		// fixes the parameter order.
		and(sql, params, p.get("c_region"), "g.c_reg like ?");
		and(sql, params, p.get("c_gessrc"), "g.c_gessrc = ?");
		and(sql, params, p.get("lev"), "g.c_geslev = ?");
		and(sql, params, p.get("typ"), "g.c_gestyp = ?");
		and(sql, params, p.get("gesind"), "g.c_gesind = ?");
		and(sql, params, p.get("gxqcp"), "exists (select 1 from tbr_geslikgoo k where k.c_gesnum = g.c_gesnum and k.c_goo = ?)");
		and(sql, params, p.get("c_laststfnums"), "g.c_laststfnums like ?");
		and(sql, params, p.get("pubReason"), "g.c_pubreason like ?");
		// helpmark has three placeholders, so and adds the same %value% three times.
		and(sql, params, p.get("helpmark"), "(g.c_gesnum like ? or g.c_gesnam like ? or g.c_eml like ?)");
		if (p.get("jostr") != null && !s(p.get("jostr")).equals("")) {
			JSONObject jo = new JSONObject(s(p.get("jostr")));
			// JSON keys become column names only when they are in DTO_COLS or equal c_gesnum;
			// other keys are ignored.
			for (String key : jo.keySet())
				if (Arrays.asList(DTO_COLS).contains(key) || key.equals("c_gesnum"))
					and(sql, params, jo.get(key), "g." + key + " like ?");
		}
		String key = s(p.get("strkey"));
		// A bare key gets the alias, so "c_gesnam" becomes "g.c_gesnam", which PUB_KEYS accepts.
		sql.append(order(key.startsWith("g.") ? key : "g." + key, s(p.get("strord")), PUB_KEYS, "g.c_gesnum"));
		// The whole filtered result is loaded and paged in memory, so count is the full total
		// while strXML holds only the requested page.
		ArrayList all = rows(tenantID, sql.toString(), heads.length + 1, params.toArray());
		HashMap hm = new HashMap();
		hm.put("strXML", grid(new StringBuilder("<root>"), "grid1", heads, page(all, i(p.get("pageCount")), i(p.get("pageIndex")))));
		hm.put("count", all.size());
		return hm;
	}

	private static final String[] PUB_HEADS = { "客户名称", "客户来源", "客户等级", "区域", "建档日期", "最后跟进日期", "放弃日期", "最后分管人", "操作" };

	public HashMap GetPubClientList(HashMap hmp) {
		// This entry reads the tenant from the asp_cod key, while GetPubCusList reads tenantID;
		// otherwise both build the same pool list.
		return pubList(s(hmp.get("asp_cod")), hmp, false, PUB_HEADS);
	}

	public HashMap GetPubCusList(HashMap hmpa) {
		return pubList(s(hmpa.get("tenantID")), hmpa, false, PUB_HEADS);
	}

	public HashMap GetPubClientAudList(String tenantID, String c_region, String c_gessrc, String helpmark, String strkey, String strord, int pageCount,
			int pageIndex, String language, String lev, String typ, String gxqcp, String c_laststfnums, String gesind) {
		// Packs the positional arguments under the keys pubList reads. The audit list therefore
		// offers the same filters except jostr and pubReason.
		HashMap p = new HashMap();
		p.put("c_region", c_region);
		p.put("c_gessrc", c_gessrc);
		p.put("helpmark", helpmark);
		p.put("strkey", strkey);
		p.put("strord", strord);
		p.put("pageCount", pageCount);
		p.put("pageIndex", pageIndex);
		p.put("lev", lev);
		p.put("typ", typ);
		p.put("gxqcp", gxqcp);
		p.put("c_laststfnums", c_laststfnums);
		p.put("gesind", gesind);
		return pubList(tenantID, p, true, new String[] { "客户名称", "客户来源", "客户等级", "区域", "建档日期", "最后跟进日期", "领用日期", "领用人" });
	}

	//---------------------------------------------------------------- 客户档案

	private static final String GES_COLS = "c_gesnum, c_gesnam, c_reg, c_add, c_pos, c_tratel, c_gesnamshort, c_conmbl, c_concerns, c_gestel,"
			+ " c_eml, c_ecopro, c_bnkacc, c_opnbnk, c_taxnum, c_hlpmrk, c_oth, c_gestyp, c_geslev, c_gessrc, c_gesind, c_gestrkdft, c_gestrk,"
			+ " left(cast(c_setgesdat as varchar), 19), c_credit, c_cursys, c_paymode, c_priceterms, c_tranmode, c_destport, c_coid, c_searchkeywords,"
			+ " c_firsttransactionamt, c_firsttransactiontime, c_conduty, c_web, c_laststfnums, c_audflg, c_adoptusr, c_gesother,"
			+ " left(cast(c_lastdiscarddate as varchar), 19), left(cast(c_lasttrkdat as varchar), 19), c_gesothereml, left(cast(c_edmdate as varchar), 19),"
			+ " c_hotges, c_modifier, left(cast(c_moddat as varchar), 19), c_gesprop, c_splnum, left(cast(c_nexttrkdat as varchar), 19), c_setgesusr,"
			+ " c_mailauth, c_pubreason";

	//{gesdtl: [客户行]}，行的各列见GES_COLS
	public HashMap getOneGesCodforJSP(String tenantID, String gesnum) {
		HashMap hm = new HashMap();
		// 53 is the number of columns in GES_COLS. Adding a column there means raising this count
		// and the one in getOneGesCod.
		hm.put("gesdtl", rows(tenantID, "select " + GES_COLS + " from tba_gescod where c_gesnum = ?", 53, gesnum));
		return hm;
	}

	//ent/row/ 下为各栏位(去c_)
	public Document getOneGesCod(String tenantID, String gesnum) {
		Document doc = DocumentHelper.createDocument();
		Element row = doc.addElement("ent").addElement("row");
		ArrayList al = rows(tenantID, "select " + GES_COLS + " from tba_gescod where c_gesnum = ?", 53, gesnum);
		// An unknown customer yields ent/row with no children rather than null.
		if (al.isEmpty())
			return doc;
		// The regex first removes the date wrappers, whose inner comma would otherwise split a
		// column in two. For example, "left(cast(c_setgesdat as varchar), 19)" becomes
		// "c_setgesdat", and substring(2) below turns it into the element name "setgesdat".
		String[] names = GES_COLS.replaceAll("left\\(cast\\((c_\\w+) as varchar\\), \\d+\\)", "$1").split(",");
		for (int k = 0; k < names.length; k++)
			row.addElement(names[k].trim().substring(2)).setText((String) ((ArrayList) al.get(0)).get(k));
		return doc;
	}

	private static String[] gesValues(GesCodDTO dto) {
		// Values come back in DTO_COLS order with blanks as null, matching the insert column list
		// in addOneGesCod.
		String[] vals = new String[DTO_COLS.length];
		for (int k = 0; k < DTO_COLS.length; k++)
			vals[k] = v(dto(dto, DTO_COLS[k]));
		return vals;
	}

	//新增客户：已存在时返回含"已经存在"的提示，否则返回客户编号
	public String addOneGesCod(GesCodDTO dto) {
		String tenantID = dto(dto, "tenantID");
		String gesnum = s(dto(dto, "c_gesnum"));
		// An existing number returns the message without any change. addOneGesDesk detects this
		// case by the text the message contains.
		if (!one(tenantID, "select c_gesnum from tba_gescod where c_gesnum = ?", gesnum).equals(""))
			return "客户编号[" + gesnum + "]已经存在";
		List vals = new ArrayList(Arrays.asList(gesValues(dto)));
		vals.addAll(Arrays.asList(gesnum, v(dto(dto, "gesother")), v(dto(dto, "gestel")), v(dto(dto, "hotges")), v(dto(dto, "mailauth")),
				v(dto(dto, "stfnum")), v(dto(dto, "modifier_user")), v(dto(dto, "setgesdat"))));
		// Placeholder count: 36 DTO_COLS names, plus 7 for c_gesnum through c_modifier, plus
		// isnull(?, getdate()) for c_setgesdat, gives 44. That matches the 36 + 8 values above. A
		// blank setgesdat stores the current time, and c_audflg always starts as N.
		exec(tenantID, "insert into tba_gescod (" + String.join(", ", DTO_COLS) + ", c_gesnum, c_gesother, c_gestel, c_hotges, c_mailauth,"
				+ " c_setgesusr, c_modifier, c_setgesdat, c_audflg) values (" + "?, ".repeat(DTO_COLS.length + 7) + "isnull(?, getdate()), 'N')",
				vals.toArray());
		// Staff assignment comes from fgstfnum, while stfnum above is stored as c_setgesusr. A
		// blank fgstfnum leaves the new customer without current staff.
		assign(tenantID, gesnum, s(dto(dto, "fgstfnum")), s(dto(dto, "modifier_user")));
		return gesnum;
	}

	//按dto修改客户(未给的栏位不变)，分管人有变时改分管
	public void updOneGesCod(GesCodDTO dto) {
		String tenantID = dto(dto, "tenantID");
		String gesnum = s(dto(dto, "c_gesnum"));
		StringBuilder sql = new StringBuilder("update tba_gescod set c_moddat = getdate(), c_modifier = ?");
		List params = new ArrayList(Arrays.asList(s(dto(dto, "modifier_user"))));
		String[][] extra = { { "gesother", "c_gesother" }, { "gestel", "c_gestel" }, { "hotges", "c_hotges" }, { "mailauth", "c_mailauth" } };
		for (int k = 0; k < DTO_COLS.length + extra.length; k++) {
			String f = k < DTO_COLS.length ? DTO_COLS[k] : extra[k - DTO_COLS.length][0];
			// A null field is left unchanged, but a blank string clears the column because v turns
			// it into null. For example, c_web "" sets c_web to NULL, while an unset c_web stays
			// out of the statement.
			if (dto(dto, f) != null) {
				sql.append(", ").append(k < DTO_COLS.length ? f : extra[k - DTO_COLS.length][1]).append(" = ?");
				params.add(v(dto(dto, f)));
			}
		}
		params.add(gesnum);
		exec(tenantID, sql.append(" where c_gesnum = ?").toString(), params.toArray());
		String fgstfnum = dto(dto, "fgstfnum");
		if (fgstfnum != null) {
			ArrayList now = (ArrayList) getAllStfFromUsrGes(tenantID, gesnum).get("getAllStfFromUsrGes");
			List<String> old = new ArrayList<String>();
			for (Object o : now)
				old.add((String) ((ArrayList) o).get(0));
			List<String> neu = new ArrayList<String>();
			for (String f : fgstfnum.split(";"))
				if (!f.trim().equals(""))
					neu.add(f.trim());
			// The staff lists are compared as sets, so "S02;S01" against current S01 and S02
			// rewrites nothing and keeps the history rows. Any difference reassigns the whole
			// list.
			if (!(old.containsAll(neu) && neu.containsAll(old)))
				assign(tenantID, gesnum, fgstfnum, s(dto(dto, "modifier_user")));
		}
	}

	//新增客户及其联系人(联系人各栏位以分号分隔，同位置为同一人)
	public String addOneGesDesk(HashMap map) {
		GesCodDTO dto = (GesCodDTO) map.get("gescodBean");
		// Values already set on the DTO win. The map only fills a blank number, a blank name or an
		// unset modifier.
		if (v(dto(dto, "c_gesnum")) == null)
			dto.setC_gesnum(s(map.get("c_gesnum")));
		if (v(dto(dto, "c_gesnam")) == null)
			dto.setC_gesnam(s(map.get("c_gesnam")));
		if (dto(dto, "modifier_user") == null)
			dto.setModifier_user(s(map.get("usr_id")));
		String rtn = addOneGesCod(dto);
		// Contacts and goods are added only when the insert happened, detected by the absence of
		// the exists message in the result.
		if (rtn.indexOf("已经存在") == -1) {
			addContacts(s(map.get("tenantID")), rtn, map, s(map.get("usr_id")));
			// Goods of interest go to GesManSesBean.addgesintrgoo with the new customer number.
			new gesman.GesManSesBean().addgesintrgoo(s(map.get("tenantID")), 0, rtn, s(map.get("c_goo")));
		}
		return rtn;
	}

	//联系人(各栏位分号分隔)新增到客户gesnum
	private void addContacts(String tenantID, String gesnum, Map hs, String usr_id) {
		String[] names = s(hs.get("c_connam")).split(";", -1);
		for (int k = 0; k < names.length; k++) {
			// A blank name skips its whole position, so that position's values in the other fields
			// are not inserted either.
			if (names[k].trim().equals(""))
				continue;
			List vals = new ArrayList();
			StringBuilder cols = new StringBuilder("c_gesnum, c_usrid, c_setdat");
			for (String[] c : CON_KEYS) {
				String[] all = s(hs.get(c[0])).split(";", -1);
				cols.append(", ").append(c[1]);
				vals.add(k < all.length ? v(all[k]) : null);
			}
			vals.add(0, usr_id);
			// Inserting at index 0 twice leaves gesnum first and usr_id second, matching the
			// leading c_gesnum and c_usrid columns.
			vals.add(0, gesnum);
			// The placeholders are two for gesnum and usr_id, getdate() for c_setdat, then one per
			// CON_KEYS entry, nine in all.
			exec(tenantID, "insert into tba_gesconman (" + cols + ") values (?, ?, getdate()" + ", ?".repeat(CON_KEYS.length) + ")", vals.toArray());
		}
		String[] prim = s(hs.get("c_primrk")).split(";", -1);
		// setPrimaryConman clears every other contact's flag. When several positions are marked Y
		// or 1, the last one wins.
		for (int k = 0; k < names.length && k < prim.length; k++)
			if ("Y".equals(prim[k].trim()) || "1".equals(prim[k].trim()))
				setPrimaryConman(tenantID, gesnum, names[k].trim());
	}

	//修改客户并以给定的联系人替换原有联系人
	public String updOneGes(String tenantID, String gesnum, String conman, String coneml, String conmobile, String conofftel, String ex2, String skype,
			String gesnam, String mass, String usr_id, GesCodDTO dto, String c_goo, String appid, String pass_aud) {
		if (v(dto(dto, "c_gesnum")) == null)
			dto.setC_gesnum(gesnum);
		if (dto(dto, "modifier_user") == null)
			dto.setModifier_user(usr_id);
		updOneGesCod(dto);
		// Only a non-blank contact list replaces contacts. In that case every existing contact of
		// the customer is deleted first, including ones not sent again.
		if (v(conman) != null) {
			exec(tenantID, "delete from tba_gesconman where c_gesnum = ?", gesnum);
			HashMap hs = new HashMap();
			hs.put("c_connam", conman);
			hs.put("coneml", coneml);
			hs.put("conmbl", conmobile);
			hs.put("contel", conofftel);
			hs.put("conmsn", ex2);
			hs.put("strskype", skype);
			hs.put("c_primrk", mass);
			addContacts(tenantID, gesnum, hs, usr_id);
		}
		if (v(c_goo) != null)
			new gesman.GesManSesBean().addgesintrgoo(tenantID, 0, gesnum, c_goo);
		if ("Y".equals(pass_aud))
			updGesAudFlg(tenantID, "Y", gesnum);
		// This always returns "1"; failures surface as EJBException from the helpers instead.
		return "1";
	}

	public void updGesAudFlg(String tenantID, String audflg, String gesnum) {
		exec(tenantID, "update tba_gescod set c_audflg = ? where c_gesnum = ?", audflg, gesnum);
	}

	//按名称查客户
	public List<GesCodDTO> queryGoodGes(String gesnam) {
		List<GesCodDTO> list = new ArrayList<GesCodDTO>();
		// The tenant comes from setService rather than from a parameter.
		for (Object o : rows(asp_cod, "select c_gesnum, isnull(c_gesnam,''), isnull(c_eml,''), isnull(c_add,''), isnull(c_tratel,'') from tba_gescod"
				+ " where c_gesnam like ? order by c_gesnum", 5, "%" + Utils.specCharInSQL(gesnam) + "%")) {
			ArrayList r = (ArrayList) o;
			GesCodDTO dto = new GesCodDTO();
			dto.setC_gesnum((String) r.get(0));
			dto.setC_gesnam((String) r.get(1));
			dto.setC_eml((String) r.get(2));
			dto.setC_add((String) r.get(3));
			dto.setC_tratel((String) r.get(4));
			list.add(dto);
		}
		return list;
	}

	public String getGesAffix(String tenantID, String gesnum) {
		return one(tenantID, "select isnull(c_affix,'') from tba_gescod where c_gesnum = ?", gesnum);
	}

	public void updGesAffix(String tenantID, String gesnum, String affix) {
		exec(tenantID, "update tba_gescod set c_affix = ? where c_gesnum = ?", affix, gesnum);
	}

	//Excel的一行：queryList为各列的[表, 栏位]，cflg为1时已有客户改为表中值。1 成功，0 出错，否则为提示
	public String doinportOnges(List queryList, List dataList, String usr_id, String tenantID, String cflg) {
		try {
			Map<String, String> ges = new LinkedHashMap<String, String>(), con = new LinkedHashMap<String, String>();
			// queryList and dataList are matched by position, and the shorter list bounds the
			// loop. Each queryList entry is [table, column].
			for (int k = 0; k < queryList.size() && k < dataList.size(); k++) {
				List tc = (List) queryList.get(k);
				String col = s(tc.get(1)).toLowerCase();
				// Only names made of c_ and word characters, and of those only whitelisted ones,
				// become columns, because they are concatenated into the SQL below.
				if (!col.matches("c_\\w+"))
					continue;
				if ("tba_gescod".equalsIgnoreCase(s(tc.get(0))) && (Arrays.asList(DTO_COLS).contains(col) || col.equals("c_gesnum")))
					ges.put(col, s(dataList.get(k)));
				else if ("tba_gesconman".equalsIgnoreCase(s(tc.get(0))) && Arrays.asList(CON_COLS).contains(col))
					con.put(col, s(dataList.get(k)));
			}
			String gesnum = s(ges.get("c_gesnum"));
			if (gesnum.equals(""))
				return "客户编号不能为空";
			boolean exists = !one(tenantID, "select c_gesnum from tba_gescod where c_gesnum = ?", gesnum).equals("");
			if (exists && !"1".equals(cflg))
				return "客户编号[" + gesnum + "]已经存在";
			if (exists) {
				// c_gesnum is removed so the key itself is not updated. With cflg 1 only the
				// imported columns change; for example, keys c_gesnam and c_reg give "update
				// tba_gescod set c_gesnam = ?, c_reg = ? where c_gesnum = ?".
				ges.remove("c_gesnum");
				if (!ges.isEmpty()) {
					List params = new ArrayList();
					for (String v : ges.values())
						params.add(v(v));
					params.add(gesnum);
					exec(tenantID, "update tba_gescod set " + String.join(" = ?, ", ges.keySet()) + " = ? where c_gesnum = ?", params.toArray());
				}
			} else {
				List params = new ArrayList();
				for (String v : ges.values())
					params.add(v(v));
				params.add(usr_id);
				// Here c_gesnum stays among the keys, so the number is inserted with the other
				// imported columns, and c_modifier takes usr_id.
				exec(tenantID, "insert into tba_gescod (" + String.join(", ", ges.keySet()) + ", c_modifier, c_setgesdat, c_audflg) values ("
						+ "?, ".repeat(ges.size()) + "?, getdate(), 'N')", params.toArray());
				// The importing user's staff number from ts_usr becomes the current staff. A user
				// without one leaves the customer unassigned.
				String stf = one(tenantID, "select c_stf_id from ts_usr where c_id = ?", usr_id);
				if (!stf.equals(""))
					assign(tenantID, gesnum, stf, usr_id);
			}
			// A contact is added only when a name was imported and the customer has no contact of
			// that name yet. This holds for new and existing customers alike.
			if (v(con.get("c_connam")) != null && !conmanDupConChk(tenantID, gesnum, con.get("c_connam"))) {
				// c_gesnum is removed because gesnum is always bound as the first value.
				con.remove("c_gesnum");
				List params = new ArrayList(Arrays.asList(gesnum));
				for (String v : con.values())
					params.add(v(v));
				exec(tenantID, "insert into tba_gesconman (c_gesnum, " + String.join(", ", con.keySet()) + ") values (?" + ", ?".repeat(con.size()) + ")",
						params.toArray());
			}
			return "1";
		} catch (Exception e) {
			log.writeLog("ERROR", ip, usr_id, "CodSetSesBean", "doinportOnges", e.getMessage());
			return "0";
		}
	}

	//---------------------------------------------------------------- 联系人

	//联系人表的列，依次(按位置读取)
	static final String[] CON_COLS = { "c_gesnum", "c_connam", "c_sex", "c_dpt", "c_hometel", "c_offtel", "c_fax", "c_bp", "c_movtel", "c_add",
			"c_pos", "c_eml", "c_msn", "c_qq", "c_duty", "c_birthday", "c_hobby", "c_rmk", "c_skype", "c_photo", "c_primrk", "c_aliww", "c_wechat",
			"c_linkedin", "c_facebook", "c_twitter", "c_whatsapp", "c_ex1", "c_ex2", "c_ex3", "c_othereml", "c_usrid",
			"left(cast(c_setdat as varchar), 19)", "c_ex4", "c_ex5" };

	//联系人的前n列，各人依次相连
	private ArrayList conFlat(String tenantID, String gesnum, String connam, int n) {
		ArrayList flat = new ArrayList();
		// Primary contacts sort first, then by name. CON_COLS order defines the positions: 31
		// columns end at c_othereml, 32 add c_usrid, and 35 add the creation time, c_ex4 and
		// c_ex5.
		for (Object o : rows(tenantID, "select " + String.join(", ", CON_COLS) + " from tba_gesconman where c_gesnum = ?"
				+ (connam == null ? "" : " and c_connam = ?") + " order by case when c_primrk = 'Y' then 0 else 1 end, c_connam", n,
				connam == null ? new Object[] { gesnum } : new Object[] { gesnum, connam }))
			flat.addAll((ArrayList) o);
		// Rows are concatenated, so a caller reads contact k at offset k * n; with n 31, the
		// second contact starts at index 31.
		return flat;
	}

	//{TotalRecord: 每人31项}
	public HashMap getAllConDtl(String tenantID, String gesnum) {
		HashMap hm = new HashMap();
		hm.put("TotalRecord", conFlat(tenantID, gesnum, null, 31));
		return hm;
	}

	//{TotalRecord: 每人32项}
	public HashMap getAllConDtlForUpd(String tenantID, String gesnum) {
		HashMap hm = new HashMap();
		hm.put("TotalRecord", conFlat(tenantID, gesnum, null, 32));
		return hm;
	}

	//{oneRecord: 每人35项}：connam为空时为全部联系人
	public HashMap getOneConDtl(String tenantID, String gesnum, String connam, String usr_id) {
		HashMap hm = new HashMap();
		// A blank connam becomes null through v, which drops the name condition and returns every
		// contact.
		hm.put("oneRecord", conFlat(tenantID, gesnum, v(connam), 35));
		return hm;
	}

	public void setPrimaryConman(String tenantID, String gesnum, String connam) {
		// One statement sets Y on the named contact and N on all of the customer's other contacts.
		// A name that matches nobody leaves the customer with no primary contact.
		exec(tenantID, "update tba_gesconman set c_primrk = case when c_connam = ? then 'Y' else 'N' end where c_gesnum = ?", connam, gesnum);
	}

	//新增(oldconman为空)或修改一个联系人；新增时各栏位可以分号分隔多人
	public void operateOneConinfo(HashMap<String, String> hs) {
		String tenantID = s(hs.get("tenantID"));
		String gesnum = s(hs.get("c_gesnum"));
		if (v(hs.get("oldconman")) == null) {
			addContacts(tenantID, gesnum, hs, s(hs.get("usr_id")));
			return;
		}
		// c_gesnum = c_gesnum changes nothing and lets every following column be appended with a
		// leading comma. All CON_KEYS columns are written, so a field absent from hs is cleared to
		// NULL.
		StringBuilder sql = new StringBuilder("update tba_gesconman set c_gesnum = c_gesnum");
		List params = new ArrayList();
		for (String[] c : CON_KEYS) {
			sql.append(", ").append(c[1]).append(" = ?");
			params.add(v(hs.get(c[0])));
		}
		params.add(gesnum);
		params.add(s(hs.get("oldconman")));
		// oldconman identifies the row, so a new c_connam renames the contact.
		exec(tenantID, sql.append(" where c_gesnum = ? and c_connam = ?").toString(), params.toArray());
		// The primary flag is applied under the new name.
		if ("Y".equals(s(hs.get("c_primrk"))) || "1".equals(s(hs.get("c_primrk"))))
			setPrimaryConman(tenantID, gesnum, s(hs.get("c_connam")));
	}

	public void delSomCon(String tenantID, String gesnum, String[] connams, String usr_id) {
		for (String c : connams)
			if (!c.trim().equals(""))
				exec(tenantID, "delete from tba_gesconman where c_gesnum = ? and c_connam = ?", gesnum, c.trim());
	}

	public boolean conmanDupConChk(String tenantID, String gesnum, String connam) {
		// The name argument is trimmed by s, but the stored name is compared as it is.
		return !one(tenantID, "select c_connam from tba_gesconman where c_gesnum = ? and c_connam = ?", gesnum, s(connam)).equals("");
	}

	//val在其他客户的联系人(或本客户的其他联系人)的col中已有时的提示
	private String dupCon(String tenantID, String col, String label, String val, String gesnum, String connam) {
		if (v(val) == null)
			return "";
		// col is always a fixed column name from the callers below. Only the contact itself,
		// matched by customer and name, is excluded, so another contact of the same customer also
		// counts as a duplicate. Only the first match is reported.
		ArrayList al = rows(tenantID, "select c.c_gesnum, isnull(g.c_gesnam,''), c.c_connam from tba_gesconman c left join tba_gescod g"
				+ " on g.c_gesnum = c.c_gesnum where c." + col + " = ? and (c.c_gesnum <> ? or c.c_connam <> ?)", 3, val.trim(), s(gesnum), s(connam));
		if (al.isEmpty())
			return "";
		ArrayList r = (ArrayList) al.get(0);
		return label + "[" + val.trim() + "]已被客户[" + r.get(0) + " " + r.get(1) + "]的联系人[" + r.get(2) + "]使用,请修改!";
	}

	public String conmanDupTelChk(String tenantID, String tel, String gesnum, String type) {
		// Any type other than movtel or hometel checks the office phone.
		String col = "movtel".equals(type) ? "c_movtel" : "hometel".equals(type) ? "c_hometel" : "c_offtel";
		if (v(tel) == null)
			return "";
		// Spaces are removed on both sides before comparing, so "138 0000" matches "1380000". Only
		// contacts of other customers count.
		ArrayList al = rows(tenantID, "select c.c_gesnum, isnull(g.c_gesnam,''), c.c_connam from tba_gesconman c left join tba_gescod g"
				+ " on g.c_gesnum = c.c_gesnum where replace(c." + col + ", ' ', '') = ? and c.c_gesnum <> ?", 3, tel.replace(" ", ""), s(gesnum));
		if (al.isEmpty())
			return "";
		ArrayList r = (ArrayList) al.get(0);
		return "电话[" + tel.trim() + "]已被客户[" + r.get(0) + " " + r.get(1) + "]的联系人[" + r.get(2) + "]使用,请修改!";
	}

	public String conmanDupTelChk(String tenantID, String tel, String gesnum, String type, String usr_id) {
		return conmanDupTelChk(tenantID, tel, gesnum, type);
	}

	public String conmanDupFaxChk(String tenantID, String fax, String gesnum) {
		return dupCon(tenantID, "c_fax", "传真", fax, gesnum, null);
	}

	public String conmanDupQQChk(String tenantID, String qq, String gesnum, String connam) {
		return dupCon(tenantID, "c_qq", "QQ", qq, gesnum, connam);
	}

	public String conmanDupWeChatChk(String tenantID, String wechat, String gesnum, String connam) {
		return dupCon(tenantID, "c_wechat", "微信", wechat, gesnum, connam);
	}

	public String conmanDupLinkedin(String tenantID, String val, String gesnum, String connam) {
		return dupCon(tenantID, "c_linkedin", "LinkedIn", val, gesnum, connam);
	}

	public String conmanDupFacebook(String tenantID, String val, String gesnum, String connam) {
		return dupCon(tenantID, "c_facebook", "Facebook", val, gesnum, connam);
	}

	public String conmanDupSkepe(String tenantID, String val, String gesnum, String connam) {
		return dupCon(tenantID, "c_skype", "Skype", val, gesnum, connam);
	}

	public String conmanDupTwitter(String tenantID, String val, String gesnum, String connam) {
		return dupCon(tenantID, "c_twitter", "Twitter", val, gesnum, connam);
	}

	public String conmanDupWhatsapp(String tenantID, String val, String gesnum, String connam) {
		return dupCon(tenantID, "c_whatsapp", "WhatsApp", val, gesnum, connam);
	}

	//邮箱已是其他客户(或其联系人)的邮箱时的提示
	private String dupEml(String tenantID, String eml, String gesnum) {
		if (v(eml) == null)
			return "";
		// The address is lowercased here and in the SQL, so the check ignores case.
		String e = eml.trim().toLowerCase();
		ArrayList al = rows(tenantID, "select c_gesnum, isnull(c_gesnam,'') from tba_gescod where c_gesnum <> ? and (lower(c_eml) = ?"
				+ " or ';' + lower(isnull(c_gesothereml,'')) + ';' like ?) union select c.c_gesnum, isnull(g.c_gesnam,'') from tba_gesconman c"
				+ " left join tba_gescod g on g.c_gesnum = c.c_gesnum where c.c_gesnum <> ? and (lower(c.c_eml) = ?"
				+ " or ';' + lower(isnull(c.c_othereml,'')) + ';' like ?)", 2, s(gesnum), e, "%;" + e + ";%", s(gesnum), e, "%;" + e + ";%");
		return al.isEmpty() ? "" : "邮箱[" + eml.trim() + "]已被客户[" + ((ArrayList) al.get(0)).get(0) + " " + ((ArrayList) al.get(0)).get(1) + "]使用,请修改!";
	}

	public String conmanDupEmlChk(String tenantID, String email, String gesnum, String othereml, String oldconnam) {
		// Primary and other addresses are checked one at a time, stopping at the first conflict.
		for (String e : (s(email) + ";" + s(othereml)).split(";")) {
			String msg = dupEml(tenantID, e, gesnum);
			if (!msg.equals(""))
				return msg;
		}
		return "";
	}

	//供应商的邮箱已是客户邮箱时的提示
	public String checkEml(String tenantID, String eml) {
		// An empty gesnum makes c_gesnum <> '' hold for every numbered customer, so all customers
		// and contacts are compared.
		return dupEml(tenantID, eml, "");
	}

	//联系人：姓名必填、同一客户不重名、邮箱格式
	public String checkContactData(String tenantID, String gesnum, String oldconnam, String connam, String coneml, String conofftel, String movetel,
			String homtel) {
		if (v(connam) == null)
			return "联系人姓名不能为空!";
		// The duplicate-name check is skipped when the name is unchanged, so editing a contact
		// without renaming it passes.
		if (!s(connam).equals(s(oldconnam)) && conmanDupConChk(tenantID, gesnum, connam))
			return "联系人（" + connam.trim() + "）已经存在，请修改...";
		for (String e : s(coneml).split(";"))
			if (!e.trim().equals("") && !Utils.checkEmail(e.trim()))
				return "邮箱: " + e.trim() + " 的格式不正确，请修改...";
		return "";
	}

	public String checkContactData(String tenantID, String gesnum, String oldconnam, String connam, String coneml, String conofftel, String movetel) {
		return checkContactData(tenantID, gesnum, oldconnam, connam, coneml, conofftel, movetel, "");
	}

	//新客户的邮箱、电话已在档时的提示
	public String checkConContactData(String tenantID, String eml, String contel) {
		String msg = conmanDupEmlChk(tenantID, eml, "", "", "");
		// The email check runs first, and the phone is checked as a mobile number only when the
		// email passes.
		return msg.equals("") ? conmanDupTelChk(tenantID, contel, "", "movtel") : msg;
	}

	//客户档案检查：空为通过，否则为提示
	public String gescodCheck(String tenantID, String gesnum, String conman, String coneml, String conmobile, String conofftel, String gesnam,
			String usr_id, GesCodDTO dto, String oper) {
		if (v(gesnum) == null)
			return "客户编号不能为空!";
		boolean exists = !one(tenantID, "select c_gesnum from tba_gescod where c_gesnum = ?", gesnum.trim()).equals("");
		// oper "add" requires the number to be new; any other oper requires it to exist.
		if ("add".equals(oper) && exists)
			return "客户编号[" + gesnum.trim() + "]已经存在";
		if (!"add".equals(oper) && !exists)
			return "客户[" + gesnum.trim() + "]不存在";
		// The DTO name takes precedence over the gesnam argument. The same name on another
		// customer fails the check.
		String nam = v(dto(dto, "c_gesnam")) != null ? dto(dto, "c_gesnam") : gesnam;
		if (v(nam) != null && !one(tenantID, "select c_gesnum from tba_gescod where c_gesnam = ? and c_gesnum <> ?", nam.trim(), gesnum.trim()).equals(""))
			return "客户名称[" + nam.trim() + "]已经存在";
		// The customer emails (c_eml, c_gesothereml) and the contact emails are checked one
		// address at a time, first for format and then for use by other customers.
		for (String e : (s(dto(dto, "c_eml")) + ";" + s(dto(dto, "c_gesothereml")) + ";" + s(coneml)).split(";")) {
			if (e.trim().equals(""))
				continue;
			if (!Utils.checkEmail(e.trim()))
				return "邮箱: " + e.trim() + " 的格式不正确，请修改...";
			String msg = dupEml(tenantID, e, gesnum.trim());
			if (!msg.equals(""))
				return msg;
		}
		// Each semicolon-separated mobile number is checked against other customers' contacts.
		for (String t : s(conmobile).split(";")) {
			String msg = conmanDupTelChk(tenantID, t, gesnum.trim(), "movtel");
			if (!msg.equals(""))
				return msg;
		}
		return "";
	}

	public String gescodCheck(Map<String, Object> p) {
		String tenantID = s(p.get("tenantID")), gesnum = s(p.get("gesnum"));
		String msg = gescodCheck(tenantID, gesnum, s(p.get("conman")), s(p.get("coneml")), s(p.get("conmobile")), s(p.get("conofftel")),
				s(p.get("gesnam")), s(p.get("usr_id")), (GesCodDTO) p.get("gescodBean"), s(p.get("oper")));
		String[][] ims = { { "conqq", "c_qq", "QQ" }, { "wechat", "c_wechat", "微信" }, { "linkedIn", "c_linkedin", "LinkedIn" },
				{ "skype", "c_skype", "Skype" }, { "twitter", "c_twitter", "Twitter" }, { "whatsapp", "c_whatsapp", "WhatsApp" },
				{ "facebook", "c_facebook", "Facebook" } };
		// Checks continue only while msg is empty, so the first problem found is returned, whether
		// from the base checks or from the IM handles in ims order.
		for (String[] im : ims)
			for (String val : s(p.get(im[0])).split(";"))
				if (msg.equals(""))
					msg = dupCon(tenantID, im[1], im[2], val, gesnum, "");
		return msg;
	}

	//---------------------------------------------------------------- 邮箱

	//退信地址：emails(分号分隔)中在拒收表里的，分号连接
	public String checkRefuseMail(String tenantID, String usr_id, String emails) {
		StringBuilder sb = new StringBuilder();
		for (String e : s(emails).split(";"))
			if (!e.trim().equals("") && !one(tenantID, "select c_email from ts_mailrefuse where lower(c_email) = ?", e.trim().toLowerCase()).equals(""))
				sb.append(sb.length() == 0 ? "" : ";").append(e.trim());
		return sb.toString();
	}

	public String chkmailrefuse(String tenantID, String usr_id, String emails) {
		return checkRefuseMail(tenantID, usr_id, emails);
	}

	//各部门的邮箱
	public ArrayList getAllDptEml(String tenantID) {
		ArrayList al = new ArrayList();
		// A department email field may hold several semicolon-separated addresses. Duplicates are
		// kept in this list.
		for (Object o : rows(tenantID, "select c_eml from ta_dptcod where isnull(c_eml,'') <> ''", 1))
			for (String e : ((String) ((ArrayList) o).get(0)).split(";"))
				if (!e.trim().equals(""))
					al.add(e.trim());
		return al;
	}

	//系统内的邮箱：用户邮箱、员工邮箱、部门邮箱
	public ArrayList getAllSysEml(String tenantID) {
		ArrayList al = new ArrayList();
		// union drops identical stored strings, and the contains checks drop repeated addresses
		// after splitting, so each address appears once. User and staff addresses come before
		// department ones.
		for (Object o : rows(tenantID, "select c_mailadd from ts_usrmail where isnull(c_mailadd,'') <> '' union select c_eml from ta_stfcod"
				+ " where isnull(c_eml,'') <> ''", 1))
			for (String e : ((String) ((ArrayList) o).get(0)).split(";"))
				if (!e.trim().equals("") && !al.contains(e.trim()))
					al.add(e.trim());
		for (Object e : getAllDptEml(tenantID))
			if (!al.contains(e))
				al.add(e);
		return al;
	}

	public boolean addOneMailAutoReply(String tenantID, String usrid, String onFlg, String body) {
		// Delete then insert keeps one row per user. The two statements run on separate
		// connections, so a failing insert leaves the user with no row.
		exec(tenantID, "delete from ts_mailautoreply where c_usrid = ?", usrid);
		exec(tenantID, "insert into ts_mailautoreply (c_usrid, c_onflg, c_body) values (?, ?, ?)", usrid, onFlg, body);
		return true;
	}

	//{strXML: <root><onFlg/><mailContent/></root>}
	public HashMap getOneMailAutoReply(String tenantID, String usrid) {
		ArrayList al = rows(tenantID, "select c_onflg, c_body from ts_mailautoreply where c_usrid = ?", 2, usrid);
		// A user without a row gets onFlg N and empty content.
		ArrayList r = al.isEmpty() ? new ArrayList(Arrays.asList("N", "")) : (ArrayList) al.get(0);
		HashMap hm = new HashMap();
		hm.put("strXML", new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><onFlg>" + x(r.get(0)) + "</onFlg><mailContent>"
				+ x(r.get(1)) + "</mailContent></root>"));
		return hm;
	}

	//---------------------------------------------------------------- 其他

	public Boolean checkDeptNam(String deptNam) {
		return !one(asp_cod, "select c_dptcod from ta_dptcod where c_dptnam = ?", s(deptNam)).equals("");
	}

	//商品的图片(分号分隔)
	public String getOneGooImg(String goonum) {
		return one(asp_cod, "select isnull(c_gooimg,'') from tba_goocod where c_goonum = ?", goonum);
	}

	/**
	 * Subdirectories are emptied first because File.delete only removes empty directories.
	 * listFiles gives null for a non-directory or on an I/O error, and then only dir itself is
	 * deleted.
	 */
	public void deleteDirectory(File dir) {
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				if (f.isDirectory())
					deleteDirectory(f);
				else
					f.delete();
		dir.delete();
	}

	//---------------------------------------------------------------- 统计

	//分组值 -> 客户数；disp_element为分组栏位，filters为其他栏位的条件
	public HashMap<String, String> getCusStaticInfo(String tenantID, String usr_id, String disp_element, LinkedHashMap<String, String> filters) {
		// disp_element is translated to a fixed column expression. An unknown value throws
		// EJBException instead of reaching the SQL.
		String grp = "c_stfnum".equals(disp_element) ? "u.c_stfnum" : "c_goo".equals(disp_element) ? "k.c_goo"
				: GES_GROUPS.contains(disp_element) ? "g." + disp_element : null;
		if (grp == null)
			throw new EJBException("没有此查询项");
		// The staff join uses current assignments only, so a customer with two current staff
		// counts once under each. count distinct keeps a customer linked to several goods rows
		// from counting twice in one group. Only customers whose c_gesprop is blank or C are
		// included.
		StringBuilder sql = new StringBuilder("select isnull(" + grp + ",''), count(distinct g.c_gesnum) from tba_gescod g"
				+ ("c_stfnum".equals(disp_element) ? " join tba_usrges u on u.c_gesnum = g.c_gesnum and u.c_hismrk = 'Y'" : "")
				+ ("c_goo".equals(disp_element) ? " join tbr_geslikgoo k on k.c_gesnum = g.c_gesnum" : "") + " where (isnull(g.c_gesprop,'') in ('', 'C'))");
		List params = new ArrayList();
		// Filters are applied in the map's insertion order, which keeps the parameter list
		// aligned. Unknown keys are ignored.
		for (Map.Entry<String, String> e : filters.entrySet()) {
			if ("c_stfnum".equals(e.getKey()))
				and(sql, params, e.getValue(), "exists (select 1 from tba_usrges f where f.c_gesnum = g.c_gesnum and f.c_hismrk = 'Y' and f.c_stfnum = ?)");
			else if ("c_goo".equals(e.getKey()))
				and(sql, params, e.getValue(), "exists (select 1 from tbr_geslikgoo f where f.c_gesnum = g.c_gesnum and f.c_goo = ?)");
			else if (GES_GROUPS.contains(e.getKey()))
				and(sql, params, e.getValue(), "g." + e.getKey() + " = ?");
		}
		HashMap<String, String> m = new LinkedHashMap<String, String>();
		// Groups are sorted by customer count descending, and the LinkedHashMap keeps that order.
		// A null group value is reported as "".
		for (Object o : rows(tenantID, sql.append(" group by " + grp + " order by 2 desc").toString(), 2, params.toArray()))
			m.put((String) ((ArrayList) o).get(0), (String) ((ArrayList) o).get(1));
		return m;
	}

	//统计条件：建档日期、员工、来源、类型/地区
	private static String gesWhere(HashMap hm, List params) {
		StringBuilder sql = new StringBuilder(" where isnull(g.c_gesprop,'') in ('', 'C')");
		and(sql, params, hm.get("bdate"), "g.c_setgesdat >= ?");
		if (v(hm.get("edate")) != null) {
			// The end bound is the start of the following day, so customers created at any time on
			// edate are included.
			sql.append(" and g.c_setgesdat < dateadd(day, 1, cast(? as datetime))");
			params.add(s(hm.get("edate")));
		}
		and(sql, params, hm.get("stfnum"), "exists (select 1 from tba_usrges f where f.c_gesnum = g.c_gesnum and f.c_hismrk = 'Y' and f.c_stfnum = ?)");
		and(sql, params, hm.get("gessrc"), "g.c_gessrc = ?");
		and(sql, params, hm.get("gestyp"), "g.c_gestyp = ?");
		// customersource and customertype filter the same columns as gessrc and gestyp, so giving
		// both adds two conditions.
		and(sql, params, hm.get("customersource"), "g.c_gessrc = ?");
		and(sql, params, hm.get("customertype"), "g.c_gestyp = ?");
		// areanum goes through the like form of and, so it matches any region containing the
		// value.
		and(sql, params, hm.get("areanum"), "g.c_reg like ?");
		return sql.toString();
	}

	//关键字：客户数、成交(有合同)客户数
	private ArrayList keywordRows(HashMap hm) {
		List params = new ArrayList();
		// The second column is 1 when the customer has at least one sales contract.
		ArrayList ges = rows(s(hm.get("tenantID")), "select isnull(g.c_searchkeywords,''), case when exists (select 1 from tbt_salecontracth c"
				+ " where c.c_gesnum = g.c_gesnum) then 1 else 0 end from tba_gescod g" + gesWhere(hm, params), 2, params.toArray());
		Map<String, int[]> m = new LinkedHashMap<String, int[]>();
		for (Object o : ges)
			for (String kw : ((String) ((ArrayList) o).get(0)).split("[;,，；]")) {
				// search keeps keywords that contain its text, tested before the keyword is
				// trimmed.
				if (kw.trim().equals("") || (v(hm.get("search")) != null && !kw.contains(s(hm.get("search")))))
					continue;
				int[] c = m.computeIfAbsent(kw.trim(), k -> new int[2]);
				c[0]++;
				c[1] += "1".equals(((ArrayList) o).get(1)) ? 1 : 0;
			}
		ArrayList al = new ArrayList();
		for (Map.Entry<String, int[]> e : m.entrySet())
			al.add(new ArrayList(Arrays.asList(e.getKey(), e.getKey(), String.valueOf(e.getValue()[0]), String.valueOf(e.getValue()[1]))));
		al.sort((a, b) -> Integer.parseInt((String) ((List) b).get(2)) - Integer.parseInt((String) ((List) a).get(2)));
		return al;
	}

	public StringBuffer assembleCustomerStatisticsByKeywords(HashMap hm) {
		// A missing pageCount gives 0, which returns all rows.
		return pageXml(new String[] { "关键字", "客户数", "成交客户数" }, keywordRows(hm), i(hm.get("pageCount")), i(hm.get("pageIndex")));
	}

	public ArrayList assembleCustomerStatisticsByKeywordsNew(HashMap hm) {
		return maps(keywordRows(hm), "keyword", "count", "dealcount");
	}

	//行(首列为id) -> 以names为键的map
	private static ArrayList maps(List rows, String... names) {
		ArrayList list = new ArrayList();
		for (Object o : rows) {
			LinkedHashMap m = new LinkedHashMap();
			for (int k = 0; k < names.length; k++)
				m.put(names[k], ((List) o).get(k + 1));
			list.add(m);
		}
		return list;
	}

	//含关键字keyword的客户(flag为2时只含成交客户)
	public StringBuffer assembleCustomerKeywordsDetail(HashMap hm) {
		List params = new ArrayList();
		String where = gesWhere(hm, params);
		ArrayList al = new ArrayList();
		// The keyword match runs in Java after the query. A row is kept only when one of its
		// trimmed keywords equals keyword exactly, and flag 2 limits the query to customers with a
		// contract.
		for (Object o : rows(s(hm.get("tenantID")), "select g.c_gesnum, g.c_gesnum, isnull(g.c_gesnam,''), isnull(g.c_searchkeywords,''),"
				+ " isnull(g.c_gessrc,''), isnull(g.c_gestyp,''), left(cast(g.c_setgesdat as varchar), 10) from tba_gescod g" + where
				+ ("2".equals(hm.get("flag")) ? " and exists (select 1 from tbt_salecontracth c where c.c_gesnum = g.c_gesnum)" : "")
				+ " order by g.c_gesnum", 7, params.toArray()))
			if (Arrays.asList(((String) ((ArrayList) o).get(3)).split("[;,，；]")).stream().anyMatch(k -> k.trim().equals(s(hm.get("keyword")))))
				al.add(o);
		return pageXml(new String[] { "客户编号", "客户名称", "关键字", "客户来源", "客户类型", "建档日期" }, al, i(hm.get("pageCount")), i(hm.get("pageIndex")));
	}

	//合同的期间条件
	private static String conWhere(HashMap hm, List params) {
		StringBuilder sql = new StringBuilder();
		// Contract period filter on c_subdate. Its text starts with " and ", so callers can append
		// it to a join condition.
		and(sql, params, hm.get("bdate"), "c.c_subdate >= ?");
		if (v(hm.get("edate")) != null) {
			sql.append(" and c.c_subdate < dateadd(day, 1, cast(? as datetime))");
			params.add(s(hm.get("edate")));
		}
		return sql.toString();
	}

	//各业务员：客户数、成交客户数、合同数、合同金额(RMB)
	private ArrayList saleRows(HashMap hm) {
		// The period is removed from the copy passed to gesWhere, so bdate and edate filter
		// contracts rather than customer creation dates.
		HashMap f = new HashMap(hm);
		f.remove("bdate");
		f.remove("edate");
		List params = new ArrayList();
		// con is built first, so its parameters lead the list, matching its position before where
		// in the SQL.
		String con = conWhere(hm, params);
		List p2 = new ArrayList(params);
		String where = gesWhere(f, p2);
		// con is appended to the left join's on clause, so customers without contracts in the
		// period still count, with zero contracts and amount 0. Staff rows are sorted by amount
		// descending.
		ArrayList al = rows(s(hm.get("tenantID")), "select u.c_stfnum, isnull(s.c_stfnam,''), count(distinct g.c_gesnum),"
				+ " count(distinct c.c_gesnum), count(distinct c.c_contractnum), isnull(sum(c.c_rmbamt),0) from tba_gescod g"
				+ " join tba_usrges u on u.c_gesnum = g.c_gesnum and u.c_hismrk = 'Y' left join ta_stfcod s on s.c_stfnum = u.c_stfnum"
				+ " left join tbt_salecontracth c on c.c_gesnum = g.c_gesnum" + con + where + " group by u.c_stfnum, s.c_stfnam order by 6 desc", 6,
				p2.toArray());
		for (Object o : al)
			((ArrayList) o).add(1, ((ArrayList) o).get(0));
		return al;
	}

	public StringBuffer assembleCustomerStatisticsBySale(HashMap hm) {
		return pageXml(new String[] { "业务员编号", "业务员", "客户数", "成交客户数", "合同数", "合同金额" }, saleRows(hm), i(hm.get("pageCount")),
				i(hm.get("pageIndex")));
	}

	public ArrayList assembleCustomerStatisticsBySaleNew(HashMap hm) {
		return maps(saleRows(hm), "stfnum", "stfnam", "gescount", "dealcount", "contractcount", "amt");
	}

	//业务员stfnum的客户及其期间内的合同数、金额(flag为2时只含成交客户)
	public StringBuffer assembleCustomerSaleDetail(HashMap hm) {
		HashMap f = new HashMap(hm);
		f.remove("bdate");
		f.remove("edate");
		List params = new ArrayList();
		String con = conWhere(hm, params);
		List p2 = new ArrayList(params);
		String where = gesWhere(f, p2);
		// Same join and parameter order as saleRows. Through having, flag 2 keeps only customers
		// with at least one contract in the period.
		ArrayList al = rows(s(hm.get("tenantID")), "select g.c_gesnum, g.c_gesnum, isnull(g.c_gesnam,''), count(distinct c.c_contractnum),"
				+ " isnull(sum(c.c_rmbamt),0) from tba_gescod g left join tbt_salecontracth c on c.c_gesnum = g.c_gesnum" + con + where
				+ " group by g.c_gesnum, g.c_gesnam" + ("2".equals(hm.get("flag")) ? " having count(c.c_contractnum) > 0" : "") + " order by 5 desc",
				5, p2.toArray());
		return pageXml(new String[] { "客户编号", "客户名称", "合同数", "合同金额" }, al, i(hm.get("pageCount")), i(hm.get("pageIndex")));
	}
}

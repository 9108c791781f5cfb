/*
 * Reads and writes sales opportunities, their stages, stage change history and monthly sales
 * targets, and returns the results as grid or form XML wrapped in a HashMap, or as fastjson
 * objects. Every read goes through query(). Every write goes through update(), which runs a list
 * of statements in order on one connection and throws EJBException on the first failure. The list,
 * statistics and detail screens share LIST_COLS and LIST_FROM, so the table aliases c, g and st
 * must stay the same. Targets are stored as a JSON array inside ta_stfcod. monthGrid lays both
 * targets and contract amounts out as one row per salesman and one column per yyyyMM.
 */
package salechance;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import sell.SellOrderBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.ejb.EJBException;

/**
 * 销售机会 tbr_salechance(状态：1 成交，2 失败，3 跟进中)，阶段 tba_salestage，阶段变更记录 tbr_salechancehis；
 * 业务员销售目标存于 ta_stfcod.c_targetamt([{"date":"yyyyMM","amt":"..."}]，每年12个月一组)，合同额取内销订单。
 */
public class SaleChanceSesBean {
	/**
	 * The logger is used only to record the statement that failed inside update().
	 */
	static Logger log = new Logger();

	//列表列：XML列id,标题,SQL
	private static final String[][] LIST_COLS = {
			{ "c_subject", "主题", "c.c_subject" }, { "gesnam", "客户", "isnull(g.c_gesnam,'')" },
			{ "stagename", "阶段", "isnull(st.c_name,'')" }, { "c_possibility", "可能性", "c.c_possibility" },
			{ "c_amt", "预计金额", "c.c_amt" }, { "c_contractdate", "预计签约日期", "left(c.c_contractdate,10)" },
			{ "c_finddate", "发现日期", "left(c.c_finddate,10)" }, { "c_user", "负责人", "c.c_user" },
			{ "c_status", "状态", "c.c_status" }, { "goonam", "产品", "c.c_goonam" } };
	/**
	 * Left joins keep chances that have no customer or no stage; their names then show as ''. The
	 * statistics queries reuse this clause.
	 */
	private static final String LIST_FROM = " from tbr_salechance c left join tba_gescod g on g.c_gesnum=c.c_gesnum"
			+ " left join tba_salestage st on st.c_id=c.c_stageid";

	private static String listSql() {
		// c.c_id comes first so grid() can use it as the row id. Each row therefore holds
		// LIST_COLS.length + 1 values, which is the count passed to query.
		StringBuffer sql = new StringBuffer("select c.c_id");
		for (int i = 0; i < LIST_COLS.length; i++) {
			sql.append(',').append(LIST_COLS[i][2]);
		}
		return sql.append(LIST_FROM).toString();
	}

	//grid：<root><metadata category="grid"><rows name="grid1"><head/>行(id为首列)...，close为true时闭合root
	private static StringBuffer grid(String[][] cols, ArrayList rows, boolean close) {
		StringBuffer strXML = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><metadata category=\"grid\"><rows name=\"grid1\"><head>");
		for (int i = 0; i < cols.length; i++) {
			// Titles are escaped but column ids are inserted as they stand, so ids must be
			// XML-safe literals.
			strXML.append("<column id=\"" + cols[i][0] + "\" type=\"ro\" sort=\"str\">" + Utils.specialCharForXml(cols[i][1]) + "</column>");
		}
		strXML.append("</head>");
		for (int i = 0; i < rows.size(); i++) {
			ArrayList r = (ArrayList) rows.get(i);
			// The first value of each row becomes the row id and the rest become cells. Rows must
			// therefore carry one value more than cols has columns, and every value must be a
			// String.
			strXML.append("<row id=\"" + Utils.specialCharForXml((String) r.get(0)) + "\">");
			for (int j = 1; j < r.size(); j++) {
				strXML.append("<cell>" + Utils.specialCharForXml((String) r.get(j)) + "</cell>");
			}
			strXML.append("</row>");
		}
		strXML.append("</rows></metadata>");
		// getSaleChanceList passes false, so its strXML has no closing root tag.
		return close ? strXML.append("</root>") : strXML;
	}

	private static StringBuffer form(String formId, String[] names, ArrayList values) {
		StringBuffer strXML = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><metadata category=\"form\" name=\""
				+ Utils.specialCharForXml(formId) + "\">");
		// When values is null the form has no items, which is how a missing record is returned.
		// Otherwise the row is read by position and needs at least names.length values.
		for (int i = 0; values != null && i < names.length; i++) {
			strXML.append("<item name=\"" + names[i] + "\">" + Utils.specialCharForXml((String) values.get(i)) + "</item>");
		}
		return strXML.append("</metadata></root>");
	}

	private static HashMap xml(StringBuffer strXML) {
		HashMap hm = new HashMap();
		hm.put("strXML", strXML);
		return hm;
	}

	/**
	 * columns tells DBManipulation1 how many values to read per row. The class name and method
	 * label are passed along with the SQL.
	 */
	private static ArrayList query(String tenantID, String method, String strSql, int columns, Object... values) {
		return DBManipulation1.query(tenantID, "", "", "SaleChanceSesBean", method, strSql, columns, values);
	}

	//依次执行 sqls[i]（参数 values[i]）
	private static boolean update(String tenantID, String method, String[] sqls, Object[][] values) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			// This single connection is shared by all statements in the batch.
			dbManipulation = new DBManipulation1("usr", tenantID);
			for (int i = 0; i < sqls.length; i++) {
				// strSql keeps the statement currently running, so the log names the one that
				// failed.
				strSql = sqls[i];
				dbManipulation.execUpdate(strSql, values[i]);
			}
			// The method never returns false: it returns true on success and throws on failure.
			return true;
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "SaleChanceSesBean", method, strSql);
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			// If the constructor failed, dbManipulation is still null and the resulting exception
			// is swallowed here.
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	public HashMap getSaleChanceList(String asp_cod, String stfcod, String usr_id, String stfnum, int pageCount, int pageIndex,
			String stageid, String strkey, String strord, String myStatus, String hlpmrk) {
		ArrayList params = new ArrayList();
		// Each cond call adds its clause and value to params. The last argument matches the number
		// of ? in the clause, so the keyword is bound three times.
		String where = " where 1=1";
		where = SellOrderBean.cond(where, params, " and c.c_user=?", stfnum, 1);
		where = SellOrderBean.cond(where, params, " and c.c_stageid=?", stageid, 1);
		where = SellOrderBean.cond(where, params, " and c.c_status=?", myStatus, 1);
		where = SellOrderBean.cond(where, params, " and c.c_gesnum=?", hlpmrk, 1);
		where = SellOrderBean.cond(where, params, " and (c.c_subject like ? or g.c_gesnam like ? or c.c_goonam like ?)", strkey, 3);
		String order = " order by c.c_id desc";
		// strord must name a LIST_COLS id, optionally followed by "desc". For example, "c_amt
		// desc" gives "order by c.c_amt desc". Unknown names keep "order by c.c_id desc", so
		// caller text never reaches the SQL.
		String[] ord = strord.trim().split("\\s+");
		for (int i = 0; i < LIST_COLS.length; i++) {
			if (LIST_COLS[i][0].equals(ord[0])) {
				order = " order by " + LIST_COLS[i][2] + (ord.length > 1 && ord[1].equalsIgnoreCase("desc") ? " desc" : "");
			}
		}
		// All matching rows are fetched and then paged in memory.
		ArrayList rows = query(asp_cod, "getSaleChanceList", listSql() + where + order, LIST_COLS.length + 1, params.toArray());
		// The start is (pageIndex−1)×pageCount, clamped to the row count, with pageIndex 0 treated
		// as 1. With 45 rows, pageCount 20 and pageIndex 3, the start is 40 and the page holds 5
		// rows; a start past the end gives an empty page.
		int from = Math.min(rows.size(), Math.max(pageIndex - 1, 0) * Math.max(pageCount, 0));
		// A pageCount of zero or less returns every row.
		ArrayList pageRows = pageCount <= 0 ? rows : new ArrayList(rows.subList(from, Math.min(rows.size(), from + pageCount)));
		HashMap hm = xml(grid(LIST_COLS, pageRows, false));
		// totalnum counts every match, not just the current page.
		hm.put("totalnum", String.valueOf(rows.size()));
		return hm;
	}

	/**
	 * The order must match the select in getOneSaleChance. stageid and old_stageid both come from
	 * c_stageid, so the form returns the current stage as the old stage for upOneSaleChance to
	 * compare.
	 */
	private static final String[] CHANCE_ITEMS = { "c_id", "userid", "gesnum", "gesnam", "c_subject", "c_createdate", "c_contractdate", "c_amt",
			"stageid", "old_stageid", "c_possibility", "c_status", "c_remark", "c_finddate", "goonam" };

	public HashMap getOneSaleChance(String asp_cod, String usr_id, String c_id, String formId) {
		ArrayList rows = query(asp_cod, "getOneSaleChance", "select c.c_id,c.c_user,c.c_gesnum,isnull(g.c_gesnam,''),c.c_subject,"
				+ "left(c.c_createdate,10),left(c.c_contractdate,10),c.c_amt,c.c_stageid,c.c_stageid,c.c_possibility,c.c_status,c.c_remark,"
				+ "left(c.c_finddate,10),c.c_goonam from tbr_salechance c left join tba_gescod g on g.c_gesnum=c.c_gesnum where c.c_id=?",
				CHANCE_ITEMS.length, Utils.emptyStrToInteger(c_id));
		// When no row is found the form is empty.
		return xml(form(formId, CHANCE_ITEMS, rows.size() == 0 ? null : (ArrayList) rows.get(0)));
	}

	//阶段变更记录
	private static final String HIS_SQL = "insert into tbr_salechancehis (c_chanceid,c_oldstageid,c_stageid,c_user,c_date)"
			+ " values (?,nullif(?,''),nullif(?,''),?,getdate())";

	public boolean addOneSaleChance(String asp_cod, SaleChanceBean c) {
		// Empty optional values become NULL, an empty status becomes '3', and c_createdate is set
		// by the database.
		return update(asp_cod, "addOneSaleChance", new String[] {
				"insert into tbr_salechance (c_user,c_gesnum,c_subject,c_createdate,c_contractdate,c_amt,c_stageid,c_possibility,c_status,"
						+ "c_remark,c_finddate,c_goonam) values (?,?,?,getdate(),nullif(?,''),nullif(?,''),nullif(?,''),nullif(?,''),"
						+ "isnull(nullif(?,''),'3'),?,nullif(?,''),?)",
				"insert into tbr_salechancehis (c_chanceid,c_stageid,c_user,c_date) select max(c_id),nullif(?,''),?,getdate() from tbr_salechance" },
				new Object[][] { { c.getC_user(), c.getC_gesnum(), c.getC_subject(), c.getC_contractdate(), c.getC_amt(), c.getC_stageid(),
						c.getC_possibility(), c.getStatus(), c.getC_remark(), c.getC_findDate(), c.getGoonam() }, { c.getC_stageid(), c.getC_user() } });
	}

	public boolean upOneSaleChance(String asp_cod, SaleChanceBean c) {
		// When no row has this id the method returns false and nothing is written.
		if (query(asp_cod, "upOneSaleChance", "select 1 from tbr_salechance where c_id=?", 1, Utils.emptyStrToInteger(c.getC_id())).size() == 0) {
			return false;
		}
		// nullif(?, '') inside isnull keeps the stored status when the bean's status is empty.
		String upd = "update tbr_salechance set c_user=?,c_gesnum=?,c_subject=?,c_contractdate=nullif(?,''),c_amt=nullif(?,''),"
				+ "c_stageid=nullif(?,''),c_possibility=nullif(?,''),c_status=isnull(nullif(?,''),c_status),c_remark=?,c_finddate=nullif(?,''),"
				+ "c_goonam=? where c_id=?";
		Object[] values = { c.getC_user(), c.getC_gesnum(), c.getC_subject(), c.getC_contractdate(), c.getC_amt(), c.getC_stageid(),
				c.getC_possibility(), c.getStatus(), c.getC_remark(), c.getC_findDate(), c.getGoonam(), c.getC_id() };
		// nullToSpace makes a null stage equal an empty one. A real change, for example from 2 to
		// 3, also writes HIS_SQL with old 2, new 3, the user and the current time.
		if (Utils.nullToSpace(c.getC_stageid()).equals(Utils.nullToSpace(c.getOld_stageid()))) {
			return update(asp_cod, "upOneSaleChance", new String[] { upd }, new Object[][] { values });
		}
		return update(asp_cod, "upOneSaleChance", new String[] { upd, HIS_SQL }, new Object[][] { values,
				{ c.getC_id(), c.getOld_stageid(), c.getC_stageid(), c.getC_user() } });
	}

	public boolean delSaleChanceList(String asp_cod, String[] chanceID) {
		// Two statements are built per id, and the chance's history rows are deleted before the
		// chance itself. An empty array runs nothing and returns true.
		String[] sqls = new String[chanceID.length * 2];
		Object[][] values = new Object[sqls.length][];
		for (int i = 0; i < chanceID.length; i++) {
			sqls[2 * i] = "delete from tbr_salechancehis where c_chanceid=?";
			sqls[2 * i + 1] = "delete from tbr_salechance where c_id=?";
			// Both statements share one parameter array holding the trimmed id.
			values[2 * i] = values[2 * i + 1] = new Object[] { chanceID[i].trim() };
		}
		return update(asp_cod, "delSaleChanceList", sqls, values);
	}

	public String getSaleChanceMaxID(String asp_cod) {
		// The result is the single column of the single row returned by max(c_id).
		return (String) ((ArrayList) query(asp_cod, "getSaleChanceMaxID", "select max(c_id) from tbr_salechance", 1).get(0)).get(0);
	}

	//跟踪记录关联其转成的销售机会
	public void updateTheFollInfo(String asp_cod, String chanceID, String trk_id) {
		// The boolean result is discarded, so failure shows only as the EJBException thrown by
		// update().
		update(asp_cod, "updateTheFollInfo", new String[] { "update tbr_idvtrk set c_salechanceid=? where c_id=?" },
				new Object[][] { { chanceID, trk_id } });
	}

	/**
	 * STAGE_ITEMS must list the same columns in the same order as STAGE_SQL, because the results
	 * are read by position.
	 */
	private static final String[] STAGE_ITEMS = { "c_id", "c_name", "c_possibility", "c_order", "c_staydays", "c_finish", "c_remark" };
	private static final String STAGE_SQL = "select c_id,c_name,c_possibility,c_order,c_staydays,c_finish,c_remark from tba_salestage";

	public JSONObject getSaleStageList(String asp_cod, String usr_id) {
		// Stages are sorted by c_order, with c_id breaking ties.
		ArrayList rows = query(asp_cod, "getSaleStageList", STAGE_SQL + " order by c_order,c_id", STAGE_ITEMS.length);
		JSONArray list = new JSONArray();
		for (int i = 0; i < rows.size(); i++) {
			// JSONObject(true) keeps insertion order, so keys appear in STAGE_ITEMS order.
			JSONObject stage = new JSONObject(true);
			for (int j = 0; j < STAGE_ITEMS.length; j++) {
				stage.put(STAGE_ITEMS[j], ((ArrayList) rows.get(i)).get(j));
			}
			list.add(stage);
		}
		JSONObject result = new JSONObject();
		result.put("rows", list);
		return result;
	}

	public HashMap getOneSaleStage(String asp_cod, String c_id) {
		ArrayList rows = query(asp_cod, "getOneSaleStage", STAGE_SQL + " where c_id=?", STAGE_ITEMS.length, Utils.emptyStrToInteger(c_id));
		return xml(form("", STAGE_ITEMS, rows.size() == 0 ? null : (ArrayList) rows.get(0)));
	}

	private static Object[] stageValues(SaleStageBean s) {
		// c_id comes last so that it binds to the trailing "where c_id=?" in the update.
		return new Object[] { s.getC_name(), s.getC_possibility(), s.getC_order(), s.getC_staydays(), s.getC_finish(), s.getC_remark(), s.getC_id() };
	}

	public boolean addOneSaleStage(String asp_cod, SaleStageBean s) {
		return update(asp_cod, "addOneSaleStage", new String[] { "insert into tba_salestage (c_name,c_possibility,c_order,c_staydays,c_finish,"
				+ "c_remark) values (?,nullif(?,''),nullif(?,''),nullif(?,''),?,?)" }, new Object[][] { Arrays.copyOf(stageValues(s), 6) });
	}

	public boolean upOneSaleStage(String asp_cod, SaleStageBean s) {
		// When no stage has this id the method returns false.
		if (query(asp_cod, "upOneSaleStage", "select 1 from tba_salestage where c_id=?", 1, Utils.emptyStrToInteger(s.getC_id())).size() == 0) {
			return false;
		}
		return update(asp_cod, "upOneSaleStage", new String[] { "update tba_salestage set c_name=?,c_possibility=nullif(?,''),c_order=nullif(?,''),"
				+ "c_staydays=nullif(?,''),c_finish=?,c_remark=? where c_id=?" }, new Object[][] { stageValues(s) });
	}

	public boolean delSaleStageList(String asp_cod, String[] stageID) {
		String[] sqls = new String[stageID.length];
		Object[][] values = new Object[sqls.length][];
		for (int i = 0; i < stageID.length; i++) {
			// Chances that still point to a deleted stage stay in place and show an empty stage
			// name through the left joins.
			sqls[i] = "delete from tba_salestage where c_id=?";
			values[i] = new Object[] { stageID[i].trim() };
		}
		return update(asp_cod, "delSaleStageList", sqls, values);
	}

	//cids 与 orders 为逗号分隔、一一对应的阶段号与顺序值
	public boolean updateStageListOrder(String tenantID, String cids, String orders) {
		// ids and orders are paired by position. For example, cids "5,7" with orders "1,2" sets
		// stage 5 to order 1 and stage 7 to order 2.
		String[] ids = cids.split(",");
		String[] ords = orders.split(",");
		String[] sqls = new String[ids.length];
		Object[][] values = new Object[ids.length][];
		for (int i = 0; i < ids.length; i++) {
			sqls[i] = "update tba_salestage set c_order=? where c_id=?";
			values[i] = new Object[] { ords[i].trim(), ids[i].trim() };
		}
		return update(tenantID, "updateStageListOrder", sqls, values);
	}

	/**
	 * The four columns match the values after the id in each history row.
	 */
	private static final String[][] HIS_COLS = { { "c_date", "日期" }, { "c_user", "操作人" }, { "oldstage", "原阶段" }, { "stage", "新阶段" } };

	private static ArrayList history(String asp_cod, String c_id) {
		// Each row holds the history id (used as row id), the date to the second, the user, and
		// the old and new stage names. Names are '' when a stage is missing, as in the first row
		// written by addOneSaleChance.
		return query(asp_cod, "getChanceHistory", "select h.c_id,left(h.c_date,19),h.c_user,isnull(o.c_name,''),isnull(n.c_name,'')"
				+ " from tbr_salechancehis h left join tba_salestage o on o.c_id=h.c_oldstageid left join tba_salestage n on n.c_id=h.c_stageid"
				+ " where h.c_chanceid=? order by h.c_id", 5, Utils.emptyStrToInteger(c_id));
	}

	public StringBuffer getChanceHistory(String asp_cod, String c_id) {
		return grid(HIS_COLS, history(asp_cod, c_id), true);
	}

	public String getChanceHistoryNew(String asp_cod, String c_id) {
		ArrayList rows = history(asp_cod, c_id);
		JSONArray list = new JSONArray();
		for (int i = 0; i < rows.size(); i++) {
			JSONObject his = new JSONObject(true);
			for (int j = 0; j < HIS_COLS.length; j++) {
				// j + 1 skips the history id.
				his.put(HIS_COLS[j][0], ((ArrayList) rows.get(i)).get(j + 1));
			}
			list.add(his);
		}
		return list.toJSONString();
	}

	//跟进中的机会按阶段：数量,金额,加权金额(金额×可能性%)
	public HashMap getSaleChanceStatList(String asp_cod, String stfcod, String usr_id, String stfnum) {
		ArrayList params = new ArrayList();
		// Only chances still being followed up (status '3') are counted.
		String where = SellOrderBean.cond(" where c.c_status='3'", params, " and c.c_user=?", stfnum, 1);
		// The weighted amount is sum(amt × possibility)/100. For example, 10000 at 30 plus 5000 at
		// 50 gives 3000 + 2500 = 5500. A chance with no stage is grouped under 0.
		ArrayList rows = query(asp_cod, "getSaleChanceStatList", "select isnull(c.c_stageid,0),isnull(st.c_name,''),count(*),"
				+ "sum(isnull(c.c_amt,0)),cast(sum(isnull(c.c_amt,0)*isnull(c.c_possibility,0))/100 as numeric(18,4))" + LIST_FROM + where
				+ " group by c.c_stageid,st.c_name,st.c_order order by st.c_order", 5, params.toArray());
		return xml(grid(new String[][] { { "stagename", "阶段" }, { "count", "数量" }, { "amt", "金额" }, { "weightamt", "加权金额" } }, rows, true));
	}

	//统计分组：type 为 stage/user/status，state 为 amt 时合计金额，否则计数
	private static ArrayList stat(String asp_cod, String findstart, String fingend, String contractstart, String contractend, String symbol,
			String amt, String usrid, String state, String type, String group) {
		// Any type other than user or status groups by stage. Only the stage grouping has a
		// separate display name; otherwise the key is selected twice.
		String key = type.equals("user") ? "c.c_user" : type.equals("status") ? "c.c_status" : "isnull(c.c_stageid,0)";
		String name = type.equals("stage") ? "isnull(st.c_name,'')" : key;
		ArrayList params = new ArrayList();
		String where = " where 1=1";
		where = SellOrderBean.cond(where, params, " and c.c_finddate>=?", findstart, 1);
		where = SellOrderBean.cond(where, params, " and left(c.c_finddate,10)<=?", fingend, 1);
		where = SellOrderBean.cond(where, params, " and c.c_contractdate>=?", contractstart, 1);
		where = SellOrderBean.cond(where, params, " and left(c.c_contractdate,10)<=?", contractend, 1);
		// Only a listed comparison operator is inserted into the SQL; any other symbol drops the
		// amount filter entirely. For example, ">=" with amt "1000" keeps chances of at least
		// 1000.
		if (Arrays.asList("=", ">", "<", ">=", "<=", "<>").contains(symbol.trim())) {
			where = SellOrderBean.cond(where, params, " and isnull(c.c_amt,0)" + symbol.trim() + "?", amt, 1);
		}
		where = SellOrderBean.cond(where, params, " and c.c_user=?", usrid, 1);
		if (group != null) {
			// group is appended last because its placeholder comes at the end of the where clause.
			params.add(group);
			where += " and " + key + "=?";
			// A non-null group returns the chances in that group, using the same columns as the
			// main list.
			return query(asp_cod, "getOneStatisticsSaleChanceDetail", listSql() + where + " order by c.c_id desc", LIST_COLS.length + 1, params.toArray());
		}
		// Each row holds the key (used as row id), the name, and either the amount sum or the
		// count, ordered by key.
		return query(asp_cod, "getStatisticsForSaleChance", "select " + key + "," + name + "," + (state.equals("amt") ? "sum(isnull(c.c_amt,0))" : "count(*)")
				+ LIST_FROM + where + " group by " + key + "," + name + " order by " + key, 3, params.toArray());
	}

	public HashMap getStatisticsForSaleChance(String asp_cod, String findstart, String fingend, String contractstart, String contractend,
			String symbol, String amt, String usrid, String state, String type, String user_id) {
		return xml(grid(new String[][] { { "name", "分组" }, { "value", state.equals("amt") ? "金额" : "数量" } },
				stat(asp_cod, findstart, fingend, contractstart, contractend, symbol, amt, usrid, state, type, null), true));
	}

	public JSONObject getStatisticsForSaleChanceEchars(String asp_cod, String findstart, String fingend, String contractstart,
			String contractend, String symbol, String amt, String usrid, String state, String type, String user_id) {
		ArrayList rows = stat(asp_cod, findstart, fingend, contractstart, contractend, symbol, amt, usrid, state, type, null);
		JSONArray keys = new JSONArray();
		JSONArray names = new JSONArray();
		JSONArray values = new JSONArray();
		for (int i = 0; i < rows.size(); i++) {
			ArrayList r = (ArrayList) rows.get(i);
			keys.add(r.get(0));
			names.add(r.get(1));
			// The value is parsed into a BigDecimal so the chart receives numbers rather than
			// strings.
			values.add(new BigDecimal((String) r.get(2)));
		}
		JSONObject result = new JSONObject();
		result.put("keys", keys);
		result.put("names", names);
		result.put("values", values);
		return result;
	}

	//统计中一组(colNam为分组值)的销售机会列表
	public Object getOneStatisticsSaleChanceDetail(String asp_cod, String findstart, String fingend, String contractstart, String contractend,
			String symbol, String amt, String usrid, String state, String type, String user_id, String colNam) {
		return grid(LIST_COLS, stat(asp_cod, findstart, fingend, contractstart, contractend, symbol, amt, usrid, state, type, colNam), true);
	}

	//起止年月(空为当年1至12月)之间的 yyyyMM
	private static List months(String ystart, String mstart, String yend, String mend) {
		// The current year is used whenever a year is not given.
		String year = "" + Calendar.getInstance().get(Calendar.YEAR);
		List list = new ArrayList();
		// Months are counted from year 0 and the range includes both ends. An end earlier than the
		// start gives an empty list.
		for (int m = monthNo(ystart, year, mstart, "1"); m <= monthNo(yend, year, mend, "12"); m++) {
			// For example, 2024 November is 2024×12+10 = 24298. Then 24298/12 = 2024 and
			// 24298%12+1 = 11, giving "202411".
			list.add(String.format("%04d%02d", m / 12, m % 12 + 1));
		}
		return list;
	}

	private static int monthNo(String y, String year, String m, String month) {
		// A value that is not numeric makes parseInt throw NumberFormatException.
		return Integer.parseInt(Utils.nullToDefault(y, year).trim()) * 12 + Integer.parseInt(Utils.nullToDefault(m, month).trim()) - 1;
	}

	//业务员为行、月份为列；values 的键为 业务员编号+"|"+yyyyMM
	private static StringBuffer monthGrid(String asp_cod, List months, HashMap values) {
		// Only staff with c_ex1 equal to 'Y' or '1' and c_mrk equal to 'Y' get a row.
		ArrayList stfs = query(asp_cod, "getSalesTargetsInfo", "select c_stfnum,c_stfnam,isnull(c_targetamt,'') from ta_stfcod"
				+ " where (c_ex1='Y' or c_ex1='1') and c_mrk='Y' order by c_stfnum", 3);
		// Column 0 holds the salesman name, and each month column uses its yyyyMM as both id and
		// title.
		String[][] cols = new String[months.size() + 1][];
		cols[0] = new String[] { "stfnam", "业务员" };
		for (int i = 0; i < months.size(); i++) {
			cols[i + 1] = new String[] { (String) months.get(i), (String) months.get(i) };
		}
		// A null values map means target mode, in which each salesman's c_targetamt JSON is
		// unpacked into salesman|date keys.
		if (values == null) {
			values = new HashMap();
			for (int i = 0; i < stfs.size(); i++) {
				ArrayList stf = (ArrayList) stfs.get(i);
				JSONArray targets = stf.get(2).equals("") ? new JSONArray() : JSONArray.parseArray((String) stf.get(2));
				for (int j = 0; j < targets.size(); j++) {
					values.put(stf.get(0) + "|" + targets.getJSONObject(j).getString("date"), targets.getJSONObject(j).getString("amt"));
				}
			}
		}
		ArrayList rows = new ArrayList();
		for (int i = 0; i < stfs.size(); i++) {
			ArrayList stf = (ArrayList) stfs.get(i);
			// The staff number becomes the row id and the name becomes the first cell. A month
			// with no value shows as blank.
			ArrayList row = new ArrayList(stf.subList(0, 2));
			for (int j = 0; j < months.size(); j++) {
				row.add(Utils.nullToSpace(values.get(stf.get(0) + "|" + months.get(j))));
			}
			rows.add(row);
		}
		return grid(cols, rows, true);
	}

	public HashMap getSalesTargetsInfo(String asp_cod, String usr_id, String ystart, String mstart, String yend, String mend) {
		return xml(monthGrid(asp_cod, months(ystart, mstart, yend, mend), null));
	}

	//各业务员每月内销订单金额(作废除外)
	public HashMap getSalesContractValueInfo(String asp_cod, String usr_id, String ystart, String mstart, String yend, String mend) {
		List months = months(ystart, mstart, yend, mend);
		// year×100+month builds the same yyyyMM as months(); November 2024 gives 202411. Status
		// '5' and rows without c_subdate are left out.
		ArrayList rows = query(asp_cod, "getSalesContractValueInfo", "select c_stfnum,year(c_subdate)*100+month(c_subdate),sum(isnull(c_amt,0))"
				+ " from tbt_saleindomestich where isnull(c_status,'')<>'5' and c_subdate is not null group by c_stfnum,year(c_subdate)*100+month(c_subdate)", 3);
		HashMap values = new HashMap();
		for (int i = 0; i < rows.size(); i++) {
			ArrayList r = (ArrayList) rows.get(i);
			values.put(r.get(0) + "|" + r.get(1), r.get(2));
		}
		return xml(monthGrid(asp_cod, months, values));
	}

	//业务员rid在月份cid(yyyyMM)的目标金额；该年尚无目标时先补齐该年12个月
	public boolean upSalesTargetsForSft(String asp_cod, String rid, String cid, Integer data) {
		ArrayList rows = query(asp_cod, "upSalesTargetsForSft", "select isnull(c_targetamt,'') from ta_stfcod where c_stfnum=?", 1, rid);
		// The method returns false for an unknown salesman or a cid that is not six digits.
		if (rows.size() == 0 || !cid.matches("\\d{6}")) {
			return false;
		}
		String json = (String) ((ArrayList) rows.get(0)).get(0);
		JSONArray targets = json.equals("") ? new JSONArray() : JSONArray.parseArray(json);
		boolean found = false;
		for (int i = 0; i < targets.size(); i++) {
			found |= cid.equals(targets.getJSONObject(i).getString("date"));
		}
		// When the month is missing, all twelve months of cid's year are added with empty amounts.
		// They are then sorted by date, which works because yyyyMM strings have a fixed width.
		if (!found) {
			for (int m = 1; m <= 12; m++) {
				JSONObject month = new JSONObject(true);
				month.put("date", cid.substring(0, 4) + String.format("%02d", m));
				month.put("amt", "");
				targets.add(month);
			}
			targets.sort((a, b) -> ((JSONObject) a).getString("date").compareTo(((JSONObject) b).getString("date")));
		}
		// Every entry whose date equals cid gets the new amount as a string.
		for (int i = 0; i < targets.size(); i++) {
			if (cid.equals(targets.getJSONObject(i).getString("date"))) {
				targets.getJSONObject(i).put("amt", String.valueOf(data));
			}
		}
		// The whole JSON array is written back to ta_stfcod.
		return update(asp_cod, "upSalesTargetsForSft", new String[] { "update ta_stfcod set c_targetamt=? where c_stfnum=?" },
				new Object[][] { { targets.toJSONString(), rid } });
	}
}

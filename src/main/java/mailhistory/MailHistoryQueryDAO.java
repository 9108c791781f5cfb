/*
 * Builds and runs the mail history queries, and supplies the WHERE, ORDER BY and fetch helpers
 * that FaxHistoryQueryDAO also uses. where appends bound values to params in placeholder order, so
 * it must run before the paging values are added. queryAllMailHistory returns one sorted page;
 * queryAllMailHistoryCount returns the ids of all matching mails with no paging or sort.
 */
package mailhistory;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * The mails (ts_mail) of the given staff in a period, searched in subject and addresses.
 */
public class MailHistoryQueryDAO {
	static Logger log = new Logger();

	/**
	 * The filter built by where refers to alias s, so any FROM clause used with it must join
	 * ta_stfcod as s.
	 */
	private static final String FROM = " from ts_mail m left join ts_usr u on u.c_id = m.c_user left join ta_stfcod s on s.c_stfnum = u.c_stf_id";

	//时间段、查找内容(主题或地址)、员工(stfnum，为空时为vctStfcod中的各员工号)的条件；a为表别名，addr为对方地址列
	static String where(List params, String a, String addr, String start, String end, String search, String stfnum, Vector vctStfcod) {
		// search and stfnum must not be null, since both are trimmed; start and end bound
		// c_senddate inclusively.
		StringBuilder sql = new StringBuilder(" where " + a + ".c_senddate >= ? and " + a + ".c_senddate <= ?");
		params.add(start);
		params.add(end);
		if (!search.trim().equals("")) {
			sql.append(" and (lower(" + a + ".c_subject) like ? or lower(" + a + "." + addr + ") like ? or lower(" + a + ".c_from) like ?)");
			String like = "%" + Utils.specCharInSQL(search.trim().toLowerCase()) + "%";
			params.addAll(Arrays.asList(like, like, like));
		}
		if (!stfnum.trim().equals("")) {
			sql.append(" and s.c_stfnum = ?");
			params.add(stfnum.trim());
		} else if (vctStfcod != null && !vctStfcod.isEmpty()) {
			sql.append(" and s.c_stfnum in (");
			// Only even positions of vctStfcod are read. Example: [A, x, B, y] gives in (?, ?)
			// bound to A and B.
			for (int i = 0; i < vctStfcod.size(); i += 2) {
				sql.append(i == 0 ? "?" : ", ?");
				params.add(Utils.nullToSpace(vctStfcod.get(i)).trim());
			}
			sql.append(")");
		}
		return sql.toString();
	}

	//排序：sortCol为c_nam、c_from、c_size、c_subject、c_datetime、c_senddate之一，否则按发送时间倒序
	static String orderBy(String a, String sortCol, String sortSeq) {
		// sortCol must not be null, and unknown values sort by send time; only a sortSeq of
		// exactly "asc" sorts ascending, and anything else, null included, sorts descending.
		String col = sortCol.equals("c_nam") ? "s.c_stfnam" : sortCol.equals("c_datetime") ? a + ".c_recdate"
				: Arrays.asList("c_from", "c_size", "c_subject", "c_senddate").contains(sortCol) ? a + "." + sortCol : a + ".c_senddate";
		return " order by " + col + ("asc".equals(sortSeq) ? "" : " desc");
	}

	static ArrayList rows(String tenantID, String method, String strSql, int columns, List params) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			return dbManipulation.execSQL(strSql, columns, params.toArray());
		} catch (Exception e) {
			// The log entry holds only the SQL; the cause's message goes into the EJBException.
			log.writeLog("ERROR", "", "", "MailHistoryQueryDAO", method, strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//第startRow条(从1起)起的pageCount条
	public List<MailHistoryDTO> queryAllMailHistory(String tenantID, String sortCol, String sortSeq, String start, String end, String subject,
			String from, int startRow, int pageCount, String stfnum, Vector vctStfcod) {
		ArrayList params = new ArrayList();
		String strSql = "select m.c_id, isnull(s.c_stfnam,''), isnull(m.c_from,''), isnull(m.c_mailadd,''), isnull(m.c_subject,''),"
				+ " isnull(m.c_size,0), m.c_recdate, m.c_senddate, isnull(m.c_direct,'')" + FROM
				+ where(params, "m", "c_mailadd", start, end, subject, stfnum, vctStfcod) + orderBy("m", sortCol, sortSeq)
				+ " offset ? rows fetch next ? rows only";
		// startRow counts from 1, so startRow 21 with pageCount 10 gives offset 20 and rows 21 to
		// 30; values below 1 start at the first row.
		params.add(Math.max(startRow - 1, 0));
		params.add(pageCount);
		List<MailHistoryDTO> list = new ArrayList<MailHistoryDTO>();
		for (Object o : rows(tenantID, "queryAllMailHistory", strSql, 9, params)) {
			ArrayList r = (ArrayList) o;
			list.add(new MailHistoryDTO((String) r.get(0), (String) r.get(1), (String) r.get(2), (String) r.get(3), (String) r.get(4),
					(String) r.get(5), (String) r.get(6), (String) r.get(7), (String) r.get(8)));
		}
		return list;
	}

	//符合条件的全部邮件编号
	public List<String> queryAllMailHistoryCount(String tenantID, String sortCol, String sortSeq, String start, String end, String subject,
			String from, int startRow, int pageCount, String stfnum, Vector vctStfcod) {
		ArrayList params = new ArrayList();
		List<String> list = new ArrayList<String>();
		// Callers get the count as the list's size; sortCol, sortSeq, startRow and pageCount do
		// not affect the result.
		for (Object o : rows(tenantID, "queryAllMailHistoryCount", "select m.c_id" + FROM + where(params, "m", "c_mailadd", start, end, subject,
				stfnum, vctStfcod), 1, params))
			list.add((String) ((ArrayList) o).get(0));
		return list;
	}
}

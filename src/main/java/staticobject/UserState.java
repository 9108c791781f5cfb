/*
 * Keeps one UserStateOne per user ID in a static concurrent map shared by all callers; an entry is
 * created on first request and nothing here removes it. It also reports logins from ts_oprlog rows
 * of type G, both as a paged per-user summary and as one user's full list. Both reports go through
 * query, which opens a connection, runs the SQL and always disconnects.
 */
package staticobject;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.ejb.EJBException;

/**
 * The in-memory state of each user (by user ID), shared by every instance; and the users' logins
 * (ts_oprlog rows of type G, written at login).
 */
public class UserState {
	static Logger log = new Logger();
	private static final UserState instance = new UserState();
	private static final Map<String, UserStateOne> users = new ConcurrentHashMap<String, UserStateOne>();

	public static UserState getInstance() {
		return instance;
	}

	public UserStateOne getUserStateOne(String usr_id) {
		// computeIfAbsent gives two threads asking for the same new ID the same object. A null ID
		// goes through Utils.nullToSpace before it is used as the key.
		return users.computeIfAbsent(Utils.nullToSpace(usr_id), k -> new UserStateOne());
	}

	//用户登录情况(按usrNameSearch过滤用户名，分页)：total，list中每个用户为usrId,usrnam,logins,lastLogin
	public HashMap compUsrLoginInfo(HashMap hm) {
		// The left join keeps users with no logins, counted as 0 and with no last time. The name
		// filter wraps usrNameSearch in %, so any part of the name matches.
		String strSql = "select u.c_id, u.c_nam, count(l.c_oprtim), max(l.c_oprtim) from ts_usr u"
				+ " left join ts_oprlog l on l.c_usr_id = u.c_id and l.c_oprtyp = 'G' where isnull(u.c_nam, '') like ?"
				+ " group by u.c_id, u.c_nam order by max(l.c_oprtim) desc, u.c_id";
		ArrayList rows = query("compUsrLoginInfo", strSql, 4, "%" + Utils.nullToSpace((String) hm.get("usrNameSearch")) + "%");
		int pageCount = Utils.emptyStrToInteger((String) hm.get("pageCount"));
		int pageIndex = Math.max(1, Utils.emptyStrToInteger((String) hm.get("pageIndex")));
		// Paging is done in memory over all rows. With 25 rows, pageCount 10 and pageIndex 3, from
		// is 20 and to is 25. A page past the end gives an empty list, and a pageCount of 0 or
		// less returns every row.
		int from = pageCount > 0 ? Math.min(rows.size(), pageCount * (pageIndex - 1)) : 0;
		int to = pageCount > 0 ? Math.min(rows.size(), from + pageCount) : rows.size();
		ArrayList list = new ArrayList();
		for (Object o : rows.subList(from, to)) {
			ArrayList row = (ArrayList) o;
			HashMap one = new HashMap();
			one.put("usrId", row.get(0));
			one.put("usrnam", row.get(1));
			one.put("logins", row.get(2));
			one.put("lastLogin", row.get(3));
			list.add(one);
		}
		HashMap result = new HashMap();
		// total counts every matching user, not just the rows on this page.
		result.put("total", rows.size());
		result.put("list", list);
		return result;
	}

	//用户id的各次登录：list中每次为time,ip
	public HashMap getUsrLoginInfoDetail(HashMap hm) {
		String id = Utils.nullToSpace((String) hm.get("id"));
		ArrayList list = new ArrayList();
		for (Object o : query("getUsrLoginInfoDetail", "select c_oprtim, c_obj from ts_oprlog where c_usr_id = ? and c_oprtyp = 'G'"
				+ " order by c_oprtim desc", 2, id)) {
			HashMap one = new HashMap();
			one.put("time", ((ArrayList) o).get(0));
			one.put("ip", ((ArrayList) o).get(1));
			list.add(one);
		}
		HashMap result = new HashMap();
		result.put("id", id);
		result.put("list", list);
		return result;
	}

	/**
	 * Shared by both reports: failures are logged under the calling method's name with the SQL,
	 * then rethrown as EJBException with code 01. The connection is released in finally.
	 */
	private static ArrayList query(String method, String strSql, int columns, Object... values) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr");
			return dbManipulation.execSQL(strSql, columns, values);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "UserState", method, strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}
}

/*
 * Reads ts_appid in the tenant database through DBManipulation1.query, one short-lived connection
 * per lookup, with failures logged under this class name and rethrown.
 */
package common;

import common.db.DBManipulation1;

import java.util.ArrayList;

/**
 * The ECP application ID registered for a company (ts_appid in its database): only a session that
 * carries that ID is an app-ID member. Nothing ships a registration.
 */
public class TheAppIDVerifier {

	//公司在ECP的机构号，未登记为""
	public static Object getCorpIdByAspCod(String asp_cod) {
		ArrayList rows = query(asp_cod, "getCorpIdByAspCod", "select c_corpid from ts_appid", 1);
		// When there are several rows, the first one the database returns wins.
		return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0);
	}

	//会话的appid是否为该公司登记的appid
	public static boolean isAppIder(String asp_cod, Object appid) {
		// A null or empty appid answers false without querying.
		return appid != null && !appid.toString().equals("")
				&& !query(asp_cod, "isAppIder", "select c_corpid from ts_appid where c_appid = ?", 1, appid.toString()).isEmpty();
	}

	private static ArrayList query(String asp_cod, String method, String strSql, int columns, Object... values) {
		return DBManipulation1.query(asp_cod, "", "", "TheAppIDVerifier", method, strSql, columns, values);
	}
}

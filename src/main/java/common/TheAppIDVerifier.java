package common;

import common.db.DBManipulation1;
import common.log.Logger;

import java.util.ArrayList;

import javax.ejb.EJBException;

/**
 * The ECP application ID registered for a company (ts_appid in its database): only a session that
 * carries that ID is an app-ID member. Nothing ships a registration.
 */
public class TheAppIDVerifier {
	static Logger log = new Logger();

	//公司在ECP的机构号，未登记为""
	public static Object getCorpIdByAspCod(String asp_cod) {
		ArrayList rows = query(asp_cod, "getCorpIdByAspCod", "select c_corpid from ts_appid", 1);
		return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0);
	}

	//会话的appid是否为该公司登记的appid
	public static boolean isAppIder(String asp_cod, Object appid) {
		return appid != null && !appid.toString().equals("")
				&& !query(asp_cod, "isAppIder", "select c_corpid from ts_appid where c_appid = ?", 1, appid.toString()).isEmpty();
	}

	private static ArrayList query(String asp_cod, String method, String strSql, int columns, Object... values) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", asp_cod);
			return dbManipulation.execSQL(strSql, columns, values);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "TheAppIDVerifier", method, strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}
}

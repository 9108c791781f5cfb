/*
 * Fetches several mail bodies in one query and returns them keyed by trimmed body id.
 */
package entCrm;

import common.db.DBManipulation1;
import common.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import javax.ejb.EJBException;

/**
 * Mail bodies (ts_mailbody) of a tenant.
 */
public class Mailbody {
	static Logger log = new Logger();

	private final String tenantID;

	public Mailbody(String tenantID) {
		this.tenantID = tenantID;
	}

	//各内容号(逗号分隔)的内容：内容号 -> 内容
	public HashMap selMailBodyData(String bodyIds) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			// Ids are not trimmed, so "1, 2" sends " 2" as the second value.
			String[] ids = bodyIds.split(",");
			// One placeholder per id, e.g. three ids give in (?,?,?); an empty string still splits
			// into one id, so the list is never empty.
			strSql = "select c_bodyid, c_body from ts_mailbody where c_bodyid in (" + "?,".repeat(ids.length - 1) + "?)";
			HashMap hm = new HashMap();
			for (Object row : dbManipulation.execSQL(strSql, 2, (Object[]) ids)) {
				// Keys are trimmed, so a padded column value still matches the caller's id; ids
				// with no row are simply absent from the map.
				hm.put(((String) ((ArrayList) row).get(0)).trim(), ((ArrayList) row).get(1));
			}
			return hm;
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "Mailbody", "selMailBodyData", strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			// Runs after return or error alike; when the connection failed, dbManipulation is null
			// and the resulting exception is swallowed.
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}
}

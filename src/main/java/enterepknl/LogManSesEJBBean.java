/*
 * Writes operation-log rows into ts_oprlog and maps staff numbers to user accounts. Each call
 * opens its own tenant connection and closes it in finally. setService stores the caller's ip and
 * user id, which only the error log lines read. A failure is logged with the failing SQL and
 * rethrown as an EJBException whose message joins the date, a code, a fixed text and the cause's
 * message with semicolons.
 */
package enterepknl;

import common.db.DBManipulation1;
import common.log.Logger;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import javax.ejb.EJBException;

/**
 * The operation log (ts_oprlog).
 */
public class LogManSesEJBBean {

	static Logger log = new Logger();

	private String asp_cod;
	private String ip;
	private String usr_id;

	public void setService(String asp_cod, String ip, String usr_id) {
		this.asp_cod = asp_cod;
		this.ip = ip;
		this.usr_id = usr_id;
	}

	//记录一次操作：时间、用户、模块、操作、类型、对象(IP或被设置的用户)
	public void logOpr(String asp_cod, Timestamp oprtim, String usr_id, String modid, String oprdsc, String oprtyp, String obj) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			// The connection uses the asp_cod parameter rather than the field set by setService,
			// so callers must pass the tenant here.
			dbManipulation = new DBManipulation1("usr", asp_cod);
			strSql = "insert into ts_oprlog (c_oprtim, c_usr_id, c_modid, c_oprdsc, c_oprtyp, c_obj) values (?, ?, ?, ?, ?, ?)";
			dbManipulation.execUpdate(strSql, oprtim, usr_id, modid, oprdsc, oprtyp, obj);
		} catch (Exception e) {
			// The error line records the usr_id field from setService, not the usr_id argument of
			// this call.
			log.writeLog("ERROR", ip, this.usr_id, "LogManSesEJBBean", "logOpr", strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			// disConnect is tried even when the constructor threw; anything it throws is
			// swallowed, so the method's result or original exception is what the caller sees.
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//员工编号 -> 用户帐号（hm: tenantID）
	public HashMap getUsrIdNameHm(HashMap hm) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", (String) hm.get("tenantID"));
			// Users whose c_stf_id is null or '' are left out; if two users share a staff number,
			// the row read later overwrites the earlier one in the map.
			strSql = "select c_stf_id, c_id from ts_usr where isnull(c_stf_id,'') <> ''";
			HashMap result = new HashMap();
			for (Object row : dbManipulation.execSQL(strSql, 2)) {
				result.put(((ArrayList) row).get(0), ((ArrayList) row).get(1));
			}
			return result;
		} catch (Exception e) {
			log.writeLog("ERROR", ip, usr_id, "LogManSesEJBBean", "getUsrIdNameHm", strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}
}

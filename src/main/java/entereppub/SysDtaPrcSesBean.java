/*
 * Reads and bumps the registration record in ts_reginf. The ip and user id from setService only go
 * into error logs. Each method connects with its asp_cod argument, not the field, and disconnects
 * in finally.
 */
package entereppub;

import common.db.DBManipulation1;
import common.log.Logger;

import java.sql.ResultSet;
import java.util.ArrayList;

import javax.ejb.EJBException;

/**
 * The registration of the company (ts_reginf), which LogInAction checks at every login.
 */
public class SysDtaPrcSesBean {

	static Logger log = new Logger();

	private String asp_cod;
	private String ip;
	private String usr_id;

	public void setService(String asp_cod, String ip, String usr_id) {
		this.asp_cod = asp_cod;
		this.ip = ip;
		this.usr_id = usr_id;
	}

	//注册信息：已报告次数、上次报告日期、客户编号、使用期限、报告间隔天数；未注册时为空
	public ArrayList getRegInfo(String asp_cod) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", asp_cod);
			strSql = "select c_logtimes, c_regdat, c_cstid, c_limitdat, c_interval from ts_reginf";
			ResultSet rs = dbManipulation.execSQL(strSql);
			ArrayList al = new ArrayList();
			if (rs.next()) {
				al.add(rs.getString(1));
				al.add(rs.getTimestamp(2));
				al.add(rs.getString(3));
				al.add(rs.getTimestamp(4));
				// String.valueOf turns a null interval into the four-character string "null"
				// rather than null.
				al.add(String.valueOf(rs.getString(5)));
			}
			return al;
		} catch (Exception e) {
			log.writeLog("ERROR", ip, usr_id, "SysDtaPrcSesBean", "getRegInfo", strSql);
			// The SQL text goes to the log, and the caller gets the time, code 01 and the driver
			// message joined by semicolons.
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			// When the constructor threw, dbManipulation is still null; the exception raised here
			// is swallowed so the original error propagates.
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//记下本次报告：次数加一，日期为今天
	public void setRegInfo(String asp_cod) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", asp_cod);
			// With no where clause every row is updated; isnull makes a null count start at 1, and
			// getdate uses the database server's clock.
			strSql = "update ts_reginf set c_logtimes = isnull(c_logtimes,0) + 1, c_regdat = getdate()";
			dbManipulation.execUpdate(strSql);
		} catch (Exception e) {
			log.writeLog("ERROR", ip, usr_id, "SysDtaPrcSesBean", "setRegInfo", strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}
}

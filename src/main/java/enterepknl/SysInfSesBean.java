/*
 * Looks up one product's current version in ts_sysver on a fresh tenant connection. It returns ""
 * when the product has no row or its version is null. Failures are logged with the ip and user
 * from setService and rethrown as an EJBException.
 */
package enterepknl;

import common.db.DBManipulation1;
import common.log.Logger;

import java.util.ArrayList;

import javax.ejb.EJBException;

/**
 * The installed products and their versions (ts_sysver).
 */
public class SysInfSesBean {

	static Logger log = new Logger();

	private String asp_cod;
	private String ip;
	private String usr_id;

	public void setService(String asp_cod, String ip, String usr_id) {
		this.asp_cod = asp_cod;
		this.ip = ip;
		this.usr_id = usr_id;
	}

	//产品的当前版本，未安装时为""
	public String getOneCurVer(String asp_cod, String prdid) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			// The tenant comes from the asp_cod parameter, which shadows the field.
			dbManipulation = new DBManipulation1("usr", asp_cod);
			strSql = "select isnull(c_curver,'') from ts_sysver where c_prdid = ?";
			ArrayList al = dbManipulation.execSQL(strSql, 1, prdid);
			return al.isEmpty() ? "" : (String) ((ArrayList) al.get(0)).get(0);
		} catch (Exception e) {
			log.writeLog("ERROR", ip, usr_id, "SysInfSesBean", "getOneCurVer", strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}
}

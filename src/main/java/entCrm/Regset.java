/*
 * Joins the customer's region code to the region table and returns the matching rows under the key
 * al.
 */
package entCrm;

import common.db.DBManipulation1;
import common.log.Logger;

import java.util.HashMap;

import javax.ejb.EJBException;

/**
 * Regions (ta_regset) of a tenant.
 */
public class Regset {
	static Logger log = new Logger();

	/**
	 * Tenant whose database every query of this object uses.
	 */
	private final String tenantID;

	public Regset(String tenantID) {
		this.tenantID = tenantID;
	}

	//客户所在地区：{al: 各行(地区名称、英文名称、地区号)}
	public HashMap getRegNamByGesNum(String gesnum) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			// isnull turns a missing English name into ''; a customer with no region, or a code
			// absent from ta_regset, matches no row.
			strSql = "select r.c_regnam, isnull(r.c_enname,''), r.c_regnum from tba_gescod g, ta_regset r where r.c_regnum = g.c_reg and g.c_gesnum = ?";
			HashMap hm = new HashMap();
			// Three columns are requested to match the select list, in its order: name, English
			// name, region number.
			hm.put("al", dbManipulation.execSQL(strSql, 3, gesnum));
			return hm;
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "Regset", "getRegNamByGesNum", strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}
}

/*
 * Lookups go through select, which hands the stored ip and user to DBManipulation1.query;
 * doAddCdslst opens its own connection to check the name, compute the next id and insert.
 * setService should come first so queries and log entries carry the caller's ip and user.
 */
package enterepknl;

import common.db.DBManipulation1;
import common.log.Logger;

import java.util.ArrayList;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * Code lists (ts_cdslst) and their entries (ts_cdsdtl).
 */
public class CdsSesEJBBean {

	static Logger log = new Logger();

	String asp_cod = "";
	String ip = "";
	String usr_id = "";

	/**
	 * Sets the ip and user that queries and log entries use.
	 */
	public void setService(String asp_cod, String ip, String usr_id) {
		this.asp_cod = asp_cod;
		this.ip = ip;
		this.usr_id = usr_id;
	}

	//代码表的条目，每条依次为 代码,名称,自定义值,顺序
	public Vector cdsDtlGetLst(String tenantID, String cdslstID) {
		Vector v = new Vector();
		ArrayList rows = select(tenantID, "cdsDtlGetLst",
				"select c_cod, c_nam, c_slfdef, c_pos from ts_cdsdtl where c_cdslst_id = ? order by c_pos, c_cod", 4, cdslstID);
		for (int i = 0; i < rows.size(); i++) {
			// Rows are flattened into one Vector, so entry k starts at index 4k; e.g. two entries
			// give eight elements.
			v.addAll((ArrayList) rows.get(i));
		}
		return v;
	}

	//按名称取条目的自定义值，无此条目为""
	public String getOneCdsDtlSlfDefVal(String tenantID, String cdslstID, String nam) {
		ArrayList rows = select(tenantID, "getOneCdsDtlSlfDefVal",
				"select c_slfdef from ts_cdsdtl where c_cdslst_id = ? and c_nam = ?", 1, cdslstID, nam);
		// When names repeat, only the first matching row is used.
		return rows.size() == 0 ? "" : (String) ((ArrayList) rows.get(0)).get(0);
	}

	//新增代码表，编号为已有最大编号加1(4位)：新增返回"1"，名称为空或已有返回"0"
	public String doAddCdslst(String tenantID, String cdsnam) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			strSql = "select c_id from ts_cdslst where c_nam = ?";
			// The name is trimmed for both the check and the insert, so " A " counts as a
			// duplicate of A.
			if (cdsnam.trim().equals("") || dbManipulation.execSQL(strSql, 1, cdsnam.trim()).size() > 0) {
				return "0";
			}
			// Ids are cast to int, so they must be numeric text; with no lists yet the result is
			// 1.
			strSql = "select isnull(max(cast(c_id as int)), 0) + 1 from ts_cdslst";
			// The single value is read as text and parsed below.
			String id = (String) ((ArrayList) dbManipulation.execSQL(strSql, 1).get(0)).get(0);
			strSql = "insert into ts_cdslst (c_id, c_nam) values (?, ?)";
			// Padded to four digits, e.g. 12 becomes 0012.
			dbManipulation.execUpdate(strSql, String.format("%04d", Integer.parseInt(id)), cdsnam.trim());
			return "1";
		} catch (Exception e) {
			log.writeLog("ERROR", ip, usr_id, "CdsSesEJBBean", "doAddCdslst", strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	/**
	 * Shared query path that carries the stored ip and user and the calling method's name.
	 */
	private ArrayList select(String tenantID, String method, String strSql, int columns, Object... values) {
		return DBManipulation1.query(tenantID, ip, usr_id, "CdsSesEJBBean", method, strSql, columns, values);
	}
}

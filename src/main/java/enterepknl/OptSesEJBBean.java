/*
 * Reads and writes system options in ts_opt, per-user overrides in ts_optusr and user mailbox rows
 * in ts_usrmail. Reads go through select, which passes the ip and user set by setService to
 * DBManipulation1.query. Writes open one connection, log the SQL on failure and rethrow it as an
 * EJBException. getOptUsrSet falls back to getOptVal, so a stored user value always wins over the
 * system value.
 */
package enterepknl;

import common.db.DBManipulation1;
import common.log.Logger;

import java.util.ArrayList;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * System options (ts_opt), a user's own values of them (ts_optusr) and users' mailboxes (ts_usrmail).
 * An option without a row answers null.
 */
public class OptSesEJBBean {

	static Logger log = new Logger();

	String asp_cod = "";
	/**
	 * ip and usr_id start as "" and are only passed to query and to the error log.
	 */
	String ip = "";
	String usr_id = "";

	public OptSesEJBBean() {
	}

	public OptSesEJBBean(String tenantID) {
		asp_cod = tenantID;
	}

	public void setService(String asp_cod, String ip, String usr_id) {
		this.asp_cod = asp_cod;
		this.ip = ip;
		this.usr_id = usr_id;
	}

	//系统选项的当前值，无此选项为null
	public String getOptVal(String tenantID, String optID) {
		ArrayList rows = select(tenantID, "getOptVal", "select c_curval from ts_opt where c_id = ?", 1, optID);
		// Only the first matching row is read.
		return rows.size() == 0 ? null : (String) ((ArrayList) rows.get(0)).get(0);
	}

	//(编号,名称,当前值)
	public Vector getOptDtl(String tenantID, String optID) {
		ArrayList rows = select(tenantID, "getOptDtl", "select c_id, c_nam, c_curval from ts_opt where c_id = ?", 3, optID);
		// An unknown option gives an empty Vector, not null.
		return rows.size() == 0 ? new Vector() : new Vector((ArrayList) rows.get(0));
	}

	//无此选项时新增
	public boolean setOptCurVal(String tenantID, String optID, String curVal) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			strSql = "select 1 from ts_opt where c_id = ?";
			// Existence is checked first, so one call either creates or updates. The bound order
			// curVal, optID fits both statements because the insert lists c_curval before c_id.
			if (dbManipulation.execSQL(strSql, 1, optID).size() > 0) {
				strSql = "update ts_opt set c_curval = ? where c_id = ?";
			} else {
				strSql = "insert into ts_opt (c_curval, c_id) values (?, ?)";
			}
			return dbManipulation.execUpdate(strSql, curVal, optID);
		} catch (Exception e) {
			log.writeLog("ERROR", ip, usr_id, "OptSesEJBBean", "setOptCurVal", strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//用户自己的设置，未设置时为系统选项的值
	public String getOptUsrSet(String tenantID, String usrID, String optID) {
		ArrayList rows = select(tenantID, "getOptUsrSet", "select c_val from ts_optusr where c_usr_id = ? and c_opt_id = ?", 1,
				usrID, optID);
		// With no override, getOptVal answers, which gives null for an unknown option.
		return rows.size() == 0 ? getOptVal(tenantID, optID) : (String) ((ArrayList) rows.get(0)).get(0);
	}

	public void setOptUsrSet(String tenantID, String usrID, String optID, String val) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			// Delete then insert on one connection replaces any earlier override. A null val is
			// stored as given, and that row still wins over ts_opt when read.
			strSql = "delete from ts_optusr where c_usr_id = ? and c_opt_id = ?";
			dbManipulation.execUpdate(strSql, usrID, optID);
			strSql = "insert into ts_optusr (c_usr_id, c_opt_id, c_val) values (?, ?, ?)";
			dbManipulation.execUpdate(strSql, usrID, optID, val);
		} catch (Exception e) {
			log.writeLog("ERROR", ip, usr_id, "OptSesEJBBean", "setOptUsrSet", strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//用户的邮箱：每行(邮箱地址,账号)，地址与账号按like匹配
	public ArrayList getUsrMailParamInfo(String tenantID, String usrID, String mailadd, String acc) {
		// mailadd and acc are like patterns, so "%" matches everything; a null c_acc is compared
		// as ''.
		return select(tenantID, "getUsrMailParamInfo",
				"select c_mailadd, c_acc from ts_usrmail where c_usr_id = ? and c_mailadd like ? and isnull(c_acc,'') like ? order by c_mailadd",
				2, usrID, mailadd, acc);
	}

	//用户的邮箱地址，以;分隔
	public String getMailAddrByUsrid(String tenantID, String usrID) {
		// Addresses are joined with ';', e.g. two rows A and B give "A;B"; a user with no mailbox
		// gives "".
		ArrayList rows = getUsrMailParamInfo(tenantID, usrID, "%", "%");
		String addrs = "";
		for (int i = 0; i < rows.size(); i++) {
			addrs += (i == 0 ? "" : ";") + ((ArrayList) rows.get(i)).get(0);
		}
		return addrs;
	}

	//客户邮箱不能是本系统用户的邮箱：是时返回提示，否则返回""
	public String chkMailParamInfo(String tenantID, String usrID, String eml) {
		if (eml == null || eml.trim().equals("")) {
			return "";
		}
		// Matches the trimmed address without regard to case; only the first owning user is named
		// in the message.
		ArrayList rows = select(tenantID, "chkMailParamInfo", "select c_usr_id from ts_usrmail where lower(c_mailadd) = lower(?)", 1,
				eml.trim());
		return rows.size() == 0 ? "" : "邮箱" + eml.trim() + "是系统用户" + ((ArrayList) rows.get(0)).get(0) + "的邮箱，不能作为客户邮箱！";
	}

	private ArrayList select(String tenantID, String method, String strSql, int columns, Object... values) {
		return DBManipulation1.query(tenantID, ip, usr_id, "OptSesEJBBean", method, strSql, columns, values);
	}
}

/*
 * Finds the departments whose mail address list contains a given address, once setMailAddress has
 * supplied it, and reports them in one delimited string. The tenant is fixed at construction, and
 * each call opens and closes its own connection.
 */
package maillib;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import java.util.ArrayList;

import javax.ejb.EJBException;

/**
 * Checks a mail address against the departments' mail addresses (ta_dptcod.c_eml, ;-separated).
 */
public class MailAddCheckBean {
	static Logger log = new Logger();
	private final String tenantID;
	private String gescodOper;
	private String mailAddress;
	private String mailPosition;
	private String parameter1;
	private String parameter2;

	public MailAddCheckBean(String tenantID) {
		this.tenantID = tenantID;
	}

	//地址所属的各部门："DPT<:>部门号<,>部门名称<;>..."，不属于任何部门时为""
	public String getDptAddrMsg() {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			strSql = "select c_dptcod, c_dptnam from ta_dptcod where ';' || replace(lower(isnull(c_eml,'')), ' ', '') || ';' like ?";
			// mailAddress must be set first; a null value throws, which surfaces as the
			// EJBException below.
			ArrayList al = dbManipulation.execSQL(strSql, 2, "%;" + Utils.specCharInSQL(mailAddress.trim().toLowerCase()) + ";%");
			StringBuilder msg = new StringBuilder();
			for (Object row : al) {
				msg.append(((String) ((ArrayList) row).get(0)).trim()).append("<,>").append(((String) ((ArrayList) row).get(1)).trim()).append("<;>");
			}
			return msg.length() == 0 ? "" : "DPT<:>" + msg;
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "MailAddCheckBean", "getDptAddrMsg", strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	public void setGescodOper(String gescodOper) {
		this.gescodOper = gescodOper;
	}

	public void setMailAddress(String mailAddress) {
		this.mailAddress = mailAddress;
	}

	public void setMailPosition(String mailPosition) {
		this.mailPosition = mailPosition;
	}

	public void setParameter1(String parameter1) {
		this.parameter1 = parameter1;
	}

	public void setParameter2(String parameter2) {
		this.parameter2 = parameter2;
	}
}

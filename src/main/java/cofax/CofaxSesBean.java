/*
 * Manages the rows of ts_cofaxparam (fax number, server, user, password) in the tenant database
 * named by asp_cod. Every public method goes through run, which opens a fresh connection, runs one
 * statement with bound values and closes it again, so no state is shared between calls. Results
 * are either an XML grid or a short status word that the caller compares against.
 */
package cofax;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.EJBException;

/**
 * Fax numbers with their fax server and account (ts_cofaxparam).
 */
public class CofaxSesBean {
	static Logger log = new Logger();

	//'号码',... 列表中的一项(单引号双写)
	private static final Pattern QUOTED = Pattern.compile("'((?:[^']|'')*)'");

	/**
	 * A columns value of 0 means an update and returns null; otherwise the result is the rows of
	 * the first columns values. Any failure is logged with the SQL and rethrown as an EJBException
	 * carrying the time, code 01 and the cause's message, and the connection is closed whenever it
	 * was opened.
	 */
	private ArrayList run(String asp_cod, String method, String strSql, int columns, Object... values) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", asp_cod);
			if (columns == 0) {
				dbManipulation.execUpdate(strSql, values);
				return null;
			}
			return dbManipulation.execSQL(strSql, columns, values);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "CofaxSesBean", method, strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//各传真号：号码、服务器、帐号（不含密码）
	public StringBuffer getCofaxparamList(String asp_cod, String usr_id) {
		StringBuffer xml = new StringBuffer("<root><metadata category=\"grid\"><rows name=\"grid1\">");
		// isnull makes a missing server or user come back as empty text. The row id is the fax
		// number, escaped the same way as the cells.
		for (Object o : run(asp_cod, "getCofaxparamList", "select c_faxno, isnull(c_server,''), isnull(c_user,'') from ts_cofaxparam order by c_faxno", 3)) {
			ArrayList row = (ArrayList) o;
			xml.append("<row id=\"").append(Utils.replaceCharForXml((String) row.get(0))).append("\">");
			for (Object cell : row)
				xml.append("<cell>").append(Utils.replaceCharForXml(((String) cell).trim())).append("</cell>");
			xml.append("</row>");
		}
		return xml.append("</rows></metadata></root>");
	}

	private boolean exists(String asp_cod, String faxno) {
		return !run(asp_cod, "exists", "select c_faxno from ts_cofaxparam where c_faxno = ?", 1, faxno).isEmpty();
	}

	//答 success；号码为空时 empty，已有该号码时 exist
	public String addCofaxparam(String asp_cod, String faxno, String server, String user, String password) {
		if (faxno.trim().equals(""))
			return "empty";
		if (exists(asp_cod, faxno.trim()))
			return "exist";
		// The number is stored trimmed, so ' 123 ' and '123' are the same number, and the exists
		// check above uses the same trimmed value.
		run(asp_cod, "addCofaxparam", "insert into ts_cofaxparam (c_faxno, c_server, c_user, c_password) values (?, ?, ?, ?)", 0, faxno.trim(),
				server, user, password);
		return "success";
	}

	//答 success；无此号码时 notexist，原密码不对时 pwderror；新密码为空时密码不变
	public String upCofaxparam(String asp_cod, String faxno, String server, String user, String password, String newpwd) {
		ArrayList al = run(asp_cod, "upCofaxparam", "select isnull(c_password,'') from ts_cofaxparam where c_faxno = ?", 1, faxno.trim());
		if (al.isEmpty())
			return "notexist";
		String old = (String) ((ArrayList) al.get(0)).get(0);
		if (!old.equals(password))
			return "pwderror";
		// An empty newpwd writes the old password back: with old 'abc', password 'abc' and newpwd
		// '', the stored password stays 'abc'.
		run(asp_cod, "upCofaxparam", "update ts_cofaxparam set c_server = ?, c_user = ?, c_password = ? where c_faxno = ?", 0, server, user,
				newpwd.equals("") ? old : newpwd, faxno.trim());
		return "success";
	}

	//faxnos：'号码',... (单引号双写)
	public String delCofaxparam(String asp_cod, String faxnos) {
		Matcher m = QUOTED.matcher(faxnos);
		// Each quoted item is deleted on its own, so "'a','b''c'" deletes a and b'c. Text with no
		// quoted item deletes nothing but still answers success.
		while (m.find())
			run(asp_cod, "delCofaxparam", "delete from ts_cofaxparam where c_faxno = ?", 0, m.group(1).replace("''", "'"));
		return "success";
	}
}

/*
 * Builds the list of salespeople a user may choose from in a customer query, using session
 * attributes. Users with gesmng Y or usrtyp S get every staff row from ta_stfcod in number order;
 * everyone else gets only their own staff number and name. The result is the Y/N flag followed by
 * one flat Vector of number and name pairs.
 */
package common.utils;

import common.db.DBManipulation1;
import common.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PrgForCstQry {
	static Logger log = new Logger();

	//客户查询中用户可选的业务员：[0] Y 全部(系统管理员或查看全部跟踪的用户)/N 只有自己，[1] 业务员编号与姓名依次排列
	public static ArrayList getStfInfo(String asp_cod, HttpServletRequest request) {
		HttpSession session = request.getSession();
		boolean all = "Y".equals(session.getAttribute("gesmng")) || "S".equals(session.getAttribute("usrtyp"));
		Vector stf = new Vector();
		if (all) {
			DBManipulation1 dbManipulation = null;
			String strSql = "select c_stfnum, c_stfnam from ta_stfcod order by c_stfnum";
			try {
				dbManipulation = new DBManipulation1("usr", asp_cod);
				// execSQL with 2 columns returns one ArrayList per row, and addAll flattens them.
				// For example, rows [001, n1] and [002, n2] become 001, n1, 002, n2.
				for (Iterator it = dbManipulation.execSQL(strSql, 2).iterator(); it.hasNext();) {
					stf.addAll((ArrayList) it.next());
				}
			} catch (Exception e) {
				log.writeLog("ERROR", "", "", "PrgForCstQry", "getStfInfo", strSql);
				// The SQL is logged before the exception is thrown, so the caller receives an
				// EJBException that carries only the message.
				throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
			} finally {
				try {
					dbManipulation.disConnect();
				} catch (Exception ex) {
				}
			}
		} else if (session.getAttribute("stfcod") != null) {
			stf.add(session.getAttribute("stfcod"));
			stf.add(Utils.nullToSpace((String) session.getAttribute("stfnam")));
		}
		ArrayList result = new ArrayList();
		result.add(all ? "Y" : "N");
		result.add(stf);
		return result;
	}
}

/*
 * Looks up the default receive and send servers for the domain of a mail address and returns them
 * as JSON text, or {} when the domain is not listed. Failures are logged with the SQL and rethrown
 * as EJBException, and the connection is closed in every case.
 */
package staticobject;

import common.db.DBManipulation1;
import common.log.Logger;

import java.util.ArrayList;

import javax.ejb.EJBException;

import org.json.JSONObject;

/**
 * Default mail server settings of a mail domain (ts_mailparamdefault).
 */
public class Mailparamdefault {
	static Logger log = new Logger();

	//邮箱地址(或域名)所在域的默认收发服务器：maildomain,pop3,pop3port,smtp,smtpport,ssl；未登记为{}
	public String getOneMailparamdefaultForJson(String mailadd) {
		DBManipulation1 dbManipulation = null;
		String strSql = "select c_maildomain, c_pop3, c_pop3port, c_smtp, c_smtpport, c_ssl from ts_mailparamdefault where lower(c_maildomain) = ?";
		try {
			String domain = mailadd == null ? "" : mailadd.substring(mailadd.indexOf('@') + 1).trim().toLowerCase();
			dbManipulation = new DBManipulation1("usr");
			ArrayList rows = dbManipulation.execSQL(strSql, 6, domain);
			JSONObject json = new JSONObject();
			if (!rows.isEmpty()) {
				ArrayList row = (ArrayList) rows.get(0);
				String[] keys = {"maildomain", "pop3", "pop3port", "smtp", "smtpport", "ssl"};
				for (int i = 0; i < keys.length; i++) {
					json.put(keys[i], row.get(i));
				}
			}
			return json.toString();
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "Mailparamdefault", "getOneMailparamdefaultForJson", strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}
}

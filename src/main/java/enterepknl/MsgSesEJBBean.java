/*
 * Inserts messages into ts_msg and records a user's online session in ts_usronline. Both go
 * through the private update, which opens a tenant connection per statement. On failure update
 * logs the SQL with the ip and user set by setService and rethrows it as an EJBException.
 */
package enterepknl;

import common.db.DBManipulation1;
import common.log.Logger;

import javax.ejb.EJBException;

/**
 * Messages between users (ts_msg) and the users online (ts_usronline).
 */
public class MsgSesEJBBean {

	static Logger log = new Logger();

	private String asp_cod;
	private String ip;
	private String usr_id;

	public void setService(String asp_cod, String ip, String usr_id) {
		this.asp_cod = asp_cod;
		this.ip = ip;
		this.usr_id = usr_id;
	}

	//发送消息：类型、发送方式、发送人、接收人、内容、附加1..3、标题、已读标记
	public void msgSnd(String asp_cod, String typ, String sndtyp, String sender, String receiver, String body, String ex1,
			String ex2, String ex3, String title, String readflg) {
		// c_sndtim comes from the database's getdate(), not from the caller.
		update(asp_cod, "msgSnd", "insert into ts_msg (c_typ, c_sndtyp, c_sender, c_receiver, c_body, c_ex1, c_ex2, c_ex3, c_title,"
				+ " c_readflg, c_sndtim) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, getdate())", typ, sndtyp, sender, receiver, body, ex1, ex2,
				ex3, title, readflg);
	}

	//用户上线：记下其会话与时间
	public void usrLogon(String asp_cod, String usr_id, String session_id) {
		// Delete then insert keeps one ts_usronline row per user. The two statements run on
		// separate connections, so a failed insert leaves the user with no row.
		update(asp_cod, "usrLogon", "delete from ts_usronline where c_usr_id = ?", usr_id);
		update(asp_cod, "usrLogon", "insert into ts_usronline (c_usr_id, c_session_id, c_logtim) values (?, ?, getdate())", usr_id,
				session_id);
	}

	/**
	 * The tenant comes from the parameter; only ip and usr_id are taken from the fields.
	 */
	private void update(String tenantID, String method, String strSql, Object... values) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			dbManipulation.execUpdate(strSql, values);
		} catch (Exception e) {
			log.writeLog("ERROR", ip, usr_id, "MsgSesEJBBean", method, strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}
}

/*
 * Runs the handler's perform, turns its outcome or exception into a flag, then inserts one
 * ts_commtrack row with result Y or N. getResult reports that flag, so it is only meaningful after
 * notifyAction.
 */
package ecp.comm;

import common.db.DBManipulation1;
import common.log.Logger;

import java.util.Map;

import javax.ejb.EJBException;

/**
 * Carries out a call or SMS (IFactory.createHandlerObject) and keeps its track in ts_commtrack.
 */
public class SaveCommTrack {
	static Logger log = new Logger();

	private final IFactory handler;
	/**
	 * False until notifyAction has run, so getResult answers 失败 before then.
	 */
	private boolean done;

	public SaveCommTrack(Object handler) {
		this.handler = (IFactory) handler;
	}

	public void notifyAction() {
		Map<String, String> p = handler.param;
		try {
			// A thrown exception counts as a failure: it is logged and the track row is still
			// written.
			done = handler.perform();
		} catch (Exception e) {
			log.writeLog("ERROR", "", p.get("account"), "SaveCommTrack", "notifyAction", e.getMessage());
			done = false;
		}
		DBManipulation1 dbManipulation = null;
		String strSql = "insert into ts_commtrack (c_account, c_type, c_phone1, c_phone2, c_content, c_result, c_time) values (?, ?, ?, ?, ?, ?, getdate())";
		try {
			// The literal text "null" for asp_cod is treated as the empty tenant code.
			dbManipulation = new DBManipulation1("usr", p.get("asp_cod").equals("null") ? "" : p.get("asp_cod"));
			dbManipulation.execUpdate(strSql, p.get("account"), p.get("type"), p.get("phone1"), p.get("phone2"), p.get("content"), done ? "Y" : "N");
		} catch (Exception e) {
			log.writeLog("ERROR", "", p.get("account"), "SaveCommTrack", "notifyAction", strSql);
			// A failed insert becomes an EJBException in the ExceptionHandle layout, even when the
			// message itself was sent.
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			// Disconnect errors are ignored, including the case where the connection was never
			// made.
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//成功 或 失败
	public Object getResult() {
		return done ? "成功" : "失败";
	}
}

/*
 * Counts the flow steps still awaiting a user's approval and, when there is at least one, sends
 * that user a single system message with the count.
 */
package trade.remind;

import common.db.DBManipulation1;
import common.log.Logger;

import enterepknl.MsgSesEJBBean;

import java.util.ArrayList;

import javax.ejb.EJBException;

public class TradeRemidBean {
	static Logger log = new Logger();

	//登录时提醒：用户有待审批的单据时给他发一条业务消息
	public void addTradeRemindinfo(String usr_id) {
		DBManipulation1 dbManipulation = null;
		// The four patterns find usr_id as a whole entry in a comma-separated approver list:
		// alone, first, middle or last. For u7, "u7,u9" and "u1,u7" match but "u77" doesn't.
		String strSql = "select count(*) from tbt_tradeflowmove where isnull(c_flowflag, '') <> '2' and c_appstatus is null"
				+ " and (c_pendingappman = ? or c_pendingappman like ? or c_pendingappman like ? or c_pendingappman like ?)";
		try {
			dbManipulation = new DBManipulation1("usr");
			ArrayList rows = dbManipulation.execSQL(strSql, 1, usr_id, usr_id + ",%", "%," + usr_id + ",%", "%," + usr_id);
			String count = (String) ((ArrayList) rows.get(0)).get(0);
			if (!count.equals("0")) {
				new MsgSesEJBBean().msgSnd("", "L", "S", "System", usr_id, "您有" + count + "张单据等待审批!", "", "", "", "业务消息", "N");
			}
		} catch (Exception e) {
			log.writeLog("ERROR", "", usr_id, "TradeRemidBean", "addTradeRemindinfo", strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}
}

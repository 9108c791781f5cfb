/*
 * Reads and writes a per-user goods-permission string in table tba_goopop through DBManipulation1
 * on the "usr" connection for one tenant. Writes upsert: a select decides between update and
 * insert. setgoodGrp repeats the write for every user returned by UsrPrmSesEJBBean and then for
 * the user itself. Each operation opens its own connection and closes it in a finally block.
 */
package trade.baseinfo;

import common.db.DBManipulation1;
import common.log.Logger;

import enterepknl.UsrPrmSesEJBBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class GoodpopedomBean {
	static Logger log = new Logger();
	/**
	 * With the no-argument constructor this stays "", and it is passed to every DBManipulation1.
	 */
	private String tenantID = "";

	public GoodpopedomBean() {

	}
	public GoodpopedomBean(String tenantID) {
		this.tenantID = tenantID;
	}
	
	/**
	 * 设置货物权限
	 * @param userid 添加的货物用户id,goodpop:权限值
	 */
	public int setgoodpop(String userid, String goodpop) {
		return doCommonOperation(userid, goodpop);
	}
	
	/**
	 * Null arguments become "", and single quotes are doubled before concatenation, so O'Neil is
	 * stored as O''Neil. A null or empty result from the select leads to an insert, and any
	 * existing row leads to an update. The method returns 1 on success and -1 on an exception.
	 */
	private int doCommonOperation(String userid, String goodpop) {
		DBManipulation1 dbManipulation = null;
		String strSQL = null;
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			if (userid == null)	userid = "";
			if (goodpop == null) goodpop = "";
			// 转义单引号,防止SQL注入
			userid = userid.replace("'", "''");
			goodpop = goodpop.replace("'", "''");
			strSQL ="select c_goodpop from tba_goopop where c_usr_id='"+userid+"'";
			ArrayList arrayResult = dbManipulation.execSQL(strSQL, 1);
			if (arrayResult == null) {
				//无记录,新增
				strSQL ="insert tba_goopop(c_usr_id,c_goodpop)values('"+userid+"','"+goodpop+"')";
			} else {
				if (arrayResult.size() > 0) {
					strSQL = "update tba_goopop set c_goodpop='"+goodpop+"' where c_usr_id='"+userid+"'";
				} else {
					strSQL="insert tba_goopop(c_usr_id,c_goodpop)values('"+userid+"','"+goodpop+"')";
				}
			}
			dbManipulation.execUpdate(strSQL);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GoodpopedomBean", "setgoodpop",
					strSQL);
			System.out.println("setgoodpop occur errors:"
					+ ex.getMessage());
			return -1;
		}finally{	
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
				System.out.println("GoodpopedomBean---->setgoodpop:关闭数据库失败:"+e.getMessage());
			}
		}
		return 1;
	}	
	
	/**
	 * For example, if the group lookup returns "u1,u2" for u0, it writes u1, then u2, then u0. The
	 * first failure returns 0 and leaves earlier writes in place. Note that 0, not -1, signals
	 * failure here.
	 */
	public int setgoodGrp(String userid, String goodpop) {
		try {
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			String tmpGrpUsrCommaCnn = usrPrmSesEJB.getNewGrpUsrStr("", userid);
			String[] grpUsrLst = tmpGrpUsrCommaCnn.split(",");
			for (String tmp : grpUsrLst) {
				if (doCommonOperation(tmp, goodpop) != 1) return 0;
			}
			if (doCommonOperation(userid, goodpop) != 1) return 0;
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * 获取货物权限值
	 * @param userid 要获取货物权限的用户id
	 * @return 货物权限值
	 */
	public String getgoodpop(String userid) {
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String strSQL = null;
		String goodpop = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			if (userid == null)	userid = "";
			// 转义单引号,防止SQL注入
			userid = userid.replace("'", "''");
			// Only the first column of the first row is read. A null value, no row, or an
			// exception all give "".
			strSQL ="select c_goodpop from tba_goopop where c_usr_id='"+userid+"'";
			al_Tmp = dbManipulation.execSQL(strSQL, 1);
			Iterator it = al_Tmp.iterator();
			if (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				if (al_Tmp2.get(0) == null) {
					goodpop = "";
				} else {
					goodpop = al_Tmp2.get(0).toString().trim();
				}
			} else {
				goodpop = "";
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GoodpopedomBean", "getgoodpop", strSQL);
			System.out.println("getgoodpop occur errors:"+ ex.getMessage());
			try {
				// The exception is created and caught at once only to print its trace. The method
				// still returns goodpop normally.
				throw new Exception(new Date() + ";01;内部错误;"+ ex.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}finally{
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
				System.out.println("GoodpopedomBean---->getgoodpop:关闭数据库失败:"+e.getMessage());
			}
		}
		return goodpop;
	}
}

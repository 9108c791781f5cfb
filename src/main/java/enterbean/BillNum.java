/*
 * Hands out per-type bill numbers by reading and rewriting a single ts_billnum row per type,
 * restarting the count on each new day.
 */
package enterbean;

import common.db.DBManipulation1;
import common.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * Bill numbers: per bill type the date and the day's last sequence number (ts_billnum).
 */
public class BillNum {
	static Logger log = new Logger();

	//下一个单据编号：(类型, yyyyMMdd+当天四位流水号)
	public static synchronized Vector getBillNumSe(String type) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			// Taken once, so the stored date and the returned number always agree.
			String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			dbManipulation = new DBManipulation1("usr");
			strSql = "select c_date, c_seq from ts_billnum where c_type = ?";
			ArrayList rows = dbManipulation.execSQL(strSql, 2, type);
			int seq = 1;
			// The first request for a type inserts sequence 1.
			if (rows.isEmpty()) {
				strSql = "insert into ts_billnum (c_type, c_date, c_seq) values (?, ?, 1)";
				dbManipulation.execUpdate(strSql, type, today);
			} else {
				ArrayList row = (ArrayList) rows.get(0);
				// A stored date from an earlier day leaves seq at 1, and the row is still moved to
				// today.
				if (today.equals(row.get(0))) {
					// c_seq is read as text, e.g. a stored 7 on the same day gives 8 and the
					// number today+0008.
					seq = Integer.parseInt((String) row.get(1)) + 1;
				}
				strSql = "update ts_billnum set c_date = ?, c_seq = ? where c_type = ?";
				dbManipulation.execUpdate(strSql, today, seq, type);
			}
			Vector vc = new Vector();
			vc.add(type);
			// Padded to four digits, e.g. seq 12 gives today+0012; beyond 9999 the suffix grows to
			// five digits.
			vc.add(today + String.format("%04d", seq));
			return vc;
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "BillNum", "getBillNumSe", strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}
}

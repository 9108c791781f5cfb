/*
 * Reads and updates the currency table for one tenant, held in t by the constructor and passed to
 * every PayDb call. list() turns each selected row into a map keyed by the names PayDb.names draws
 * from COLS; cursysChosen and getMainCursysList are that with an optional where clause.
 * updateCursys posts to the configured rate server and writes each returned rate with the current
 * time.
 */
package foreignbean;

import common.db.DBConnectionManager;
import common.utils.HttpUtils;
import common.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;

import org.json.JSONObject;

import payment.PayDb;

/**
 * Currencies (tba_cursys): which are offered, the main ones, and their rates to RMB as the exchange rate server (setting cursys.url)
 * gives them.
 */
public class Cursys {
	private String t = "";
	static final String COLS = "c_cursys,c_cursysnam,c_exrate,c_openflg,c_mainflg,dateformat(c_upddat,'YYYY-MM-DD HH:NN:SS') as upddat";

	public Cursys() {
	}

	public Cursys(String tenantID) {
		t = Utils.nullToSpace(tenantID).trim();
	}

	//result与data(各币种：cursys、cursysnam、exrate、openflg、mainflg、upddat)
	Map<String, Object> list(String where) {
		// where is appended straight after the table name, so it must be empty or begin with a
		// space, as in " where c_mainflg='Y'".
		List data = new ArrayList();
		String[] n = PayDb.names(COLS);
		for (Object o : PayDb.rows(t, "select " + COLS + " from tba_cursys" + where + " order by c_cursys", n.length)) {
			Map m = new HashMap();
			for (int i = 0; i < n.length; i++)
				m.put(n[i], ((List) o).get(i));
			data.add(m);
		}
		Map<String, Object> r = new HashMap<String, Object>();
		// result is always "success" here; an empty table gives an empty data list.
		r.put("result", "success");
		r.put("data", data);
		return r;
	}

	//全部币种
	public Map<String, Object> cursysChosen() {
		return list("");
	}

	//提供的币种：partRecord各行为 币种、名称、汇率
	public HashMap getCursysList() {
		HashMap hm = new HashMap();
		hm.put("partRecord", PayDb.rows(t, "select c_cursys,c_cursysnam,c_exrate from tba_cursys where c_openflg='Y' order by c_cursys", 3));
		return hm;
	}

	public Map<String, Object> getMainCursysList() {
		return list(" where c_mainflg='Y'");
	}

	//汇率最后更新的时间：updatetime
	public Map<String, Object> getUpdatetime() {
		Map<String, Object> r = new HashMap<String, Object>();
		r.put("updatetime", PayDb.one(t, "select dateformat(max(c_upddat),'YYYY-MM-DD HH:NN:SS') from tba_cursys"));
		return r;
	}

	//curids各币种提供(Y)或不提供(N)
	public boolean updOneCursysOpen(String[] curids, String open) {
		// Only "Y" and "N" are accepted; anything else returns false before the database is
		// touched.
		if (!open.equals("Y") && !open.equals("N"))
			return false;
		// open is added before PayDb.in appends the currency codes, so it binds to the first
		// placeholder, c_openflg=?, ahead of the in-list.
		ArrayList p = new ArrayList();
		p.add(open);
		PayDb.exec(t, "update tba_cursys set c_openflg=? where c_cursys in (" + PayDb.in(curids, p) + ")", p.toArray());
		return true;
	}

	//汇率服务器答复的各币种对人民币的汇率({"USD":7.1,...})记入
	public void updateCursys() {
		String url = DBConnectionManager.setting("cursys.url");
		try {
			JSONObject rates = new JSONObject(HttpUtils.httpPostWithjson(url, "{}", ""));
			// Each currency is a separate update, so rates written before a failing entry stay
			// written, and codes absent from tba_cursys update no row. A non-numeric value makes
			// getBigDecimal throw a JSONException, which the RuntimeException clause catches.
			for (String c : rates.keySet())
				PayDb.exec(t, "update tba_cursys set c_exrate=?,c_upddat=getdate() where c_cursys=?", rates.getBigDecimal(c), c);
		} catch (IOException | RuntimeException e) {
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "汇率服务器(" + url + ")出错;" + e.getMessage());
		}
	}
}

/*
 * Stores and reads tbt_transportask rows, using TransportaskBean as the row shape. COLS, built
 * once from the bean's field names, serves as the select list, and record() maps each selected row
 * back into a bean by position. Inserts and updates take their column map from QuoteData.fields
 * and run inside QuoteData.tx. Lookups return a map whose "Record" entry is the list of beans,
 * while getAllTransportaskXML pages a fixed column set through PayDb.list.
 */
package factoryquoteprice;

import common.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import payment.PayDb;
import quoteprice.QuoteData;

import static quoteprice.QuoteData.and;

/** Transport inquiries to forwarders (tbt_transportask): one route's prices each. */
public class TransportaskSesBean {
	//TransportaskBean各字段的列
	static final String COLS;
	static {
		// Runs once when the class loads. getDeclaredFields promises no order, but COLS is fixed
		// after this and record() uses the same string for both the select list and the
		// index-to-name mapping, so positions always agree; fields aimport and askdate become
		// "c_aimport,c_askdate".
		ArrayList al = new ArrayList();
		for (Field f : TransportaskBean.class.getDeclaredFields())
			al.add("c_" + f.getName().toLowerCase());
		COLS = String.join(",", al);
	}

	//询价单号已存在(或为空)：true
	public boolean chkTransportaskOrNot(String transportasknum) {
		// A blank number returns true without a query, so callers treat it like a taken number;
		// otherwise the count is compared as text, e.g. one matching row gives "1" and so true.
		return Utils.nullToSpace(transportasknum).trim().equals("")
				|| !PayDb.one(null, "select count(*) from tbt_transportask where c_transportasknum = ?", transportasknum.trim()).equals("0");
	}

	/**
	 * No existence check is made here and c_status is always written as "1"; the method returns
	 * true once tx returns.
	 */
	public boolean addOneTransportask(String transportasknum, TransportaskBean transportaskBean) {
		LinkedHashMap hm = QuoteData.fields(transportaskBean);
		hm.put("c_transportasknum", transportasknum);
		hm.put("c_status", "1");
		QuoteData.tx("TransportaskSesBean", "addOneTransportask", db -> QuoteData.insert(db, "tbt_transportask", hm));
		return true;
	}

	//修改(status非空时也改状态)：有该单时true
	public boolean updOneTransportask(String transportasknum, TransportaskBean transportaskBean, String status) {
		LinkedHashMap hm = QuoteData.fields(transportaskBean);
		// The number is dropped from the update map so it only selects the row, through the where
		// argument, and is never rewritten.
		hm.remove("c_transportasknum");
		if (PayDb.v(status) != null)
			hm.put("c_status", status);
		// Returns false without writing when the number is non-blank and no row carries it.
		if (!chkTransportaskOrNot(transportasknum))
			return false;
		QuoteData.tx("TransportaskSesBean", "updOneTransportask", db -> QuoteData.update(db, "tbt_transportask", hm, "c_transportasknum", transportasknum));
		return true;
	}

	//Record为各单的TransportaskBean
	static HashMap record(String where, Object... values) {
		ArrayList al = new ArrayList();
		// Each row is read with as many columns as COLS lists, and column i is stored under the
		// i-th name of COLS before fill builds the bean.
		for (Object o : PayDb.rows(null, "select " + COLS + " from tbt_transportask a where " + where, COLS.split(",").length, values)) {
			HashMap row = new HashMap();
			String[] c = COLS.split(",");
			for (int i = 0; i < c.length; i++)
				row.put(c[i], PayDb.at((List) o, i));
			al.add(QuoteData.fill(new TransportaskBean(), row));
		}
		HashMap hm = new HashMap();
		hm.put("Record", al);
		return hm;
	}

	public HashMap getOneTransportask(String transportasknum) {
		return record("c_transportasknum = ?", transportasknum);
	}

	//同一目的港(与货代compname)的其它询价单，新的在前
	public HashMap getTransportaskhis(String transportasknum, String aimport, String compname) {
		// compname is bound twice: when it is blank the first test is true and every forwarder's
		// inquiry matches, otherwise only that forwarder's; the given inquiry itself is always
		// left out.
		return record("c_transportasknum <> ? and c_aimport = ? and (? = '' or c_compname = ?) order by c_askdate desc", Utils.nullToSpace(transportasknum), aimport,
				Utils.nullToSpace(compname), Utils.nullToSpace(compname));
	}

	//按单号、合同号、货代、询价人、始发港、目的港、询价日期查询
	public HashMap findTransportask(String transportasknum, String contractnum, String compname, String stfcod, String shipport, String aimport, String bdate,
			String edate, String status) {
		ArrayList p = new ArrayList();
		// The condition fragments and the parameters in p are built in the same order as the
		// placeholders, so a new filter goes through the same kind of and call to keep both in
		// step. Dates are compared after the cast to date, so a time part on c_askdate does not
		// push a row past edate.
		String w = "1 = 1" + and("c_transportasknum", "like", transportasknum, p) + and("c_contractnum", "like", contractnum, p) + and("c_compname", "like", compname, p)
				+ and("c_stfcod", "=", stfcod, p) + and("c_shipport", "like", shipport, p) + and("c_aimport", "like", aimport, p)
				+ and("cast(c_askdate as date)", ">=", bdate, p) + and("cast(c_askdate as date)", "<=", edate, p) + and("c_status", "=", status, p);
		return record(w + " order by c_askdate desc", p.toArray());
	}

	//询价单列表：日期、状态、单号或货代或目的港(helpmark)
	public StringBuffer getAllTransportaskXML(String tenantID, String bdate, String edate, int pageCount, int pageIndex, String status, String helpmark,
			String usrid, String colid, String strorder) {
		String cols = "a.c_transportasknum,a.c_status,dateformat(a.c_askdate,'YYYY-MM-DD') as askdate,a.c_contractnum,a.c_compname,a.c_complinkman,a.c_stfnam,"
				+ "a.c_shipport,a.c_aimport,a.c_gpfee20,a.c_gpfee40,a.c_hqfee40";
		ArrayList p = new ArrayList();
		String w = " from tbt_transportask a where 1 = 1" + and("cast(a.c_askdate as date)", ">=", bdate, p) + and("cast(a.c_askdate as date)", "<=", edate, p)
				+ and("a.c_status", "=", status, p) + PayDb.like(helpmark, p, "a.c_transportasknum", "a.c_compname", "a.c_aimport");
		// QuoteData.order chooses the sort from colid and strorder, with the newest ask date and
		// then the highest number as the default.
		return PayDb.list(tenantID, cols, w + QuoteData.order(cols, colid, strorder, "a.c_askdate desc, a.c_transportasknum desc"), pageCount, pageIndex, p.toArray());
	}
}

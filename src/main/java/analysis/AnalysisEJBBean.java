/*
 * Reports on domestic sales orders built from one FROM and where() pair: FROM joins lines,
 * headers, staff and goods and drops cancelled orders, and where() adds a condition for each
 * non-blank filter plus a free search. The credit report compares each order's amount with
 * RECEIVED, the dealer-stock report compares ordered and delivered line quantities, and the
 * customer report groups by customer and returns JSON instead of a paged list.
 */
package analysis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import payment.PayDb;

/**
 * Analyses of the domestic sales orders (tbt_saleindomestich/d): credit sales with what the receipts of
 * tbt_sellgatheringo settled, dealer stock (quantities ordered and delivered) and end users.
 */
public class AnalysisEJBBean {

	static final String FROM = " from tbt_saleindomesticd d join tbt_saleindomestich h on h.c_saleindomesticnum=d.c_saleindomesticnum"
			+ " left join ta_stfcod st on st.c_stfnum=h.c_stfnum left join tba_goocod g on g.c_goonum=d.c_goonum where isnull(h.c_status,'')<>'0'";

	//订单已收款
	static final String RECEIVED = "isnull((select sum(o.c_amt) from tbt_sellgatheringo o join tbt_sellgathering s on s.c_gatheringnum=o.c_gatheringnum"
			+ " where o.c_selloutdnum=h.c_saleindomesticnum and s.c_status<>'7'),0)";

	//查询条件：参数名、条件
	static final String[][] FILTERS = { { "bdate", " and h.c_subdate>=?" }, { "edate", " and h.c_subdate<=?" }, { "deptnum", " and st.c_dptnum=?" },
			{ "userid", " and h.c_stfnum=?" }, { "gesnum", " and h.c_gesnum=?" }, { "gesnam", " and h.c_gesnam like ?" }, { "searchCust", " and h.c_gesnam like ?" },
			{ "clsnum", " and g.c_clsnum=?" }, { "goonum", " and d.c_goonum=?" }, { "goonam", " and d.c_gooname like ?" }, { "contractnum", " and h.c_contract like ?" },
			{ "compnam", " and st.c_stfnam like ?" }, { "priceRangeStart", " and d.c_price>=?" }, { "priceRangeEnd", " and d.c_price<=?" },
			{ "selloutdnum", " and h.c_saleindomesticnum like ?" } };

	/**
	 * Values are added to p in FILTERS order, which matches the order of the ? marks in the text.
	 */
	private static String where(HashMap<String, String> params, ArrayList p) {
		String where = "";
		for (int i = 0; i < FILTERS.length; i++) {
			String value = PayDb.v(params.get(FILTERS[i][0]));
			if (value != null) {
				where += FILTERS[i][1];
				// like conditions get %value%, and index 1, edate, gets 23:59:59 so the whole end
				// day is included; that index is positional, so reordering FILTERS moves the date
				// handling.
				p.add(FILTERS[i][1].endsWith("like ?") ? "%" + value + "%" : i == 1 ? value + " 23:59:59" : value);
			}
		}
		return where + PayDb.like(params.get("search"), p, "h.c_saleindomesticnum", "h.c_gesnam", "d.c_goonum", "d.c_gooname", "h.c_contract");
	}

	//赊销统计：未收清订单的各行，及订单金额、已收、未收
	public StringBuffer getSalecontractStatForXML(HashMap<String, String> params) {
		ArrayList p = new ArrayList();
		// RECEIVED is inlined three times, as received, inside unreceived and in the filter, and
		// it skips receipts with status 7; an order of 1000 with 400 received shows 600
		// unreceived, a fully paid order is dropped by the > test, and the order-level amounts
		// repeat on every line of the order.
		return PayDb.list(params.get("tenantID"), "h.c_saleindomesticnum,cast(h.c_subdate as date) as subdate,h.c_gesnum,h.c_gesnam,h.c_stfnum,"
				+ "isnull(st.c_stfnam,'') as stfnam,h.c_contract,d.c_goonum,d.c_gooname,d.c_qty,d.c_price,d.c_amt,h.c_amt as orderamt," + RECEIVED + " as received,"
				+ "isnull(h.c_amt,0)-" + RECEIVED + " as unreceived", FROM + " and isnull(h.c_amt,0)>" + RECEIVED + where(params, p)
				+ PayDb.order(params.get("colid"), params.get("strorder"), "h.c_saleindomesticnum desc,d.c_seqno"), Integer.parseInt(params.get("pageCount")),
				Integer.parseInt(params.get("pageIndex")), p.toArray());
	}

	//经销商库存：各订单行的订货、已发货数量
	public StringBuffer getStockoutqryForXML(String tenantID, String modNum, String usr_id, int pageCount, int pageIndex, String strorder, String colid, String bdate,
			String edate, String gesnum, String gesnam, String goonum, String goonam, String contractnum, String selloutdnum) {
		// The positional arguments are packed under FILTERS names so where() can be reused; only
		// these eight filters can apply here.
		HashMap<String, String> params = new HashMap<String, String>();
		String[] names = { "bdate", "edate", "gesnum", "gesnam", "goonum", "goonam", "contractnum", "selloutdnum" };
		String[] values = { bdate, edate, gesnum, gesnam, goonum, goonam, contractnum, selloutdnum };
		for (int i = 0; i < names.length; i++)
			params.put(names[i], values[i]);
		ArrayList p = new ArrayList();
		// leftqty counts null quantities as 0, e.g. 10 ordered and 4 delivered leave 6.
		return PayDb.list(tenantID, "h.c_saleindomesticnum,cast(h.c_subdate as date) as subdate,h.c_gesnum,h.c_gesnam,h.c_contract,d.c_goonum,d.c_gooname,"
				+ "d.c_unit,d.c_qty,isnull(d.c_oqty,0) as oqty,isnull(d.c_qty,0)-isnull(d.c_oqty,0) as leftqty,d.c_amt", FROM + where(params, p)
				+ PayDb.order(colid, strorder, "h.c_saleindomesticnum desc,d.c_seqno"), pageCount, pageIndex, p.toArray());
	}

	//末端用户统计(JSON)：各客户的订单数、数量、金额
	public StringBuffer getSalecontractCustomerOf(HashMap<String, String> params) {
		ArrayList p = new ArrayList();
		ArrayList al = PayDb.rows(params.get("tenantID"), "select h.c_gesnum,max(h.c_gesnam),count(distinct h.c_saleindomesticnum),sum(isnull(d.c_qty,0)),"
				+ "sum(isnull(d.c_amt,0))" + FROM + where(params, p) + " group by h.c_gesnum order by sum(isnull(d.c_amt,0)) desc", 5, p.toArray());
		JSONArray rows = new JSONArray();
		String[] keys = { "gesnum", "gesnam", "orders", "qty", "amt" };
		for (int i = 0; i < al.size(); i++) {
			// true makes the fastjson object keep insertion order, so keys come out in the order
			// of keys.
			JSONObject o = new JSONObject(true);
			for (int j = 0; j < keys.length; j++)
				o.put(keys[j], ((List) al.get(i)).get(j));
			rows.add(o);
		}
		JSONObject json = new JSONObject(true);
		// total is the number of customers; all groups come back at once, largest amount first.
		json.put("total", al.size());
		json.put("rows", rows);
		return new StringBuffer(json.toJSONString());
	}
}

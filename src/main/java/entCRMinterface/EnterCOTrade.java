/*
 * Each public method builds a JSON body and hands it to post, which adds the tenant and sends it
 * to one path. updCOPro and updCOProCat first read each code's row from the tenant's tables so the
 * CO receives full records, not just codes.
 */
package entCRMinterface;

import common.db.DBConnectionManager;
import common.utils.HttpUtils;
import common.utils.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import payment.PayDb;

/**
 * The order system (CO) linked through setting cotrade.url: goods, goods classes, orders and their locks are posted as JSON to
 * product, category, order and lock, which answer {code: "0"} when done. With no CO linked (the setting empty) every call is "0".
 */
public class EnterCOTrade {
	/**
	 * Tenant code sent as tenant in every body; empty with the no-argument constructor and
	 * overwritten by updCOProCat.
	 */
	private String t = "";

	public EnterCOTrade() {
	}

	public EnterCOTrade(String tenantID) {
		t = Utils.nullToSpace(tenantID).trim();
	}

	//CO的答复码："0"完成，"1"失败
	String post(String path, JSONObject body) {
		String url = DBConnectionManager.setting("cotrade.url");
		if (url.equals(""))
			return "0";
		try {
			// put adds tenant to the caller's own body object; a reply without code counts as 1,
			// and any exception, including a reply that is not JSON, also gives 1.
			return new JSONObject(HttpUtils.httpPostWithjson(url + path, body.put("tenant", t).toString(), "")).optString("code", "1");
		} catch (Exception e) {
			return "1";
		}
	}

	//同步订单orders(为null时全部)
	public String getCOOrder(List orders, String flag) {
		// A null list sends an empty ids array.
		return post("/order", new JSONObject().put("ids", orders == null ? new JSONArray() : new JSONArray(orders)).put("flag", flag));
	}

	//锁定订单c_id(flag 1已转为合同)
	public void lockCOOrder(String c_id, String remark, String flag) {
		// The CO reply is discarded, so the caller gets no result from this call.
		post("/lock", new JSONObject().put("id", c_id).put("remark", remark).put("flag", flag));
	}

	//商品proNums(1添加,2修改,0删除)同步到CO
	public String updCOPro(java.util.ArrayList proNums, int action) {
		JSONArray a = new JSONArray();
		for (Object g : proNums) {
			// Reads five columns for the goods code in the tenant held by the field; PayDb.at then
			// picks each by position.
			List r = PayDb.row(t, "select c_goonam,c_clsnum,c_goodes,c_basunt,c_refsalpri from tba_goocod where c_goonum=?", 5, g);
			// One object per goods code, in the order of proNums.
			a.put(new JSONObject().put("goonum", g).put("goonam", PayDb.at(r, 0)).put("clsnum", PayDb.at(r, 1)).put("goodes", PayDb.at(r, 2))
					.put("unit", PayDb.at(r, 3)).put("price", PayDb.at(r, 4)));
		}
		return post("/product", new JSONObject().put("action", action).put("products", a));
	}

	//商品类别clsnums(1添加,2修改,0删除)同步到CO
	public String updCOProCat(String tenantID, List<String> clsnums, int action) {
		JSONArray a = new JSONArray();
		for (String c : clsnums) {
			// Classes are looked up in the tenant passed as the argument, not the field.
			List r = PayDb.row(tenantID, "select c_clsnam,c_clsmotnum from tba_goocls where c_clsnum=?", 2, c);
			a.put(new JSONObject().put("clsnum", c).put("clsnam", PayDb.at(r, 0)).put("motnum", PayDb.at(r, 1)));
		}
		// Set only after the lookups, and it stays changed for any later call on this object.
		t = Utils.nullToSpace(tenantID).trim();
		return post("/category", new JSONObject().put("action", action).put("categories", a));
	}
}

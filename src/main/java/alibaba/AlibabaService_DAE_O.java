/*
 * Pulls products from Alibaba. The whole list comes back as the raw reply, while a single product
 * is fetched by id and then inserted into or updated in tba_goocod; the raw reply is always
 * returned.
 */
package alibaba;

import common.db.DBConnectionManager;
import common.utils.HttpUtils;

import java.io.IOException;

import javax.ejb.EJBException;

import org.json.JSONObject;

import payment.PayDb;

/**
 * Downloading products from Alibaba (setting alibaba.url): POST product/list and product/get.
 */
public class AlibabaService_DAE_O {
	static String post(String path, JSONObject body) {
		try {
			return HttpUtils.httpPostWithjson(DBConnectionManager.setting("alibaba.url") + path, body.toString(), "");
		} catch (IOException e) {
			// An IOException becomes an EJBException whose message joins the time, code 01, an
			// error text and the cause with semicolons; runtime errors pass through unchanged.
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "阿里巴巴接口出错;" + e.getMessage());
		}
	}

	//阿里巴巴的全部产品(接口的答复)
	public String importAlibabaProduct() {
		return post("/product/list", new JSONObject());
	}

	//产品id存为商品(编号为其产品编码，没有时为产品id；已有时更新名称、描述、售价)，答复接口的答复
	public String importAlibabaProductById(String id) {
		String answer = post("/product/get", new JSONObject().put("productID", id));
		JSONObject a = new JSONObject(answer);
		// A reply without success stores nothing but is still returned to the caller.
		if (a.optBoolean("success")) {
			JSONObject p = a.getJSONObject("product");
			String goonum = p.optString("productCode", "").equals("") ? id : p.getString("productCode");
			// A missing or empty price is stored as null rather than as an empty string.
			Object price = p.opt("price") == null || p.optString("price").equals("") ? null : p.optString("price");
			// Matching is on the goods number alone, so a second import of the same product
			// updates the row it created and keeps that row's other columns.
			if (PayDb.one("", "select count(*) from tba_goocod where c_goonum=?", goonum).equals("0"))
				PayDb.exec("", "insert into tba_goocod (c_goonum,c_goonam,c_goodes,c_refsalpri,c_aliid,c_mrk,c_credat,c_upddat) values (?,?,?,?,?,'Y',"
						+ "getdate(),getdate())", goonum, p.optString("subject"), p.optString("description"), price, id);
			else
				PayDb.exec("", "update tba_goocod set c_goonam=?,c_goodes=?,c_refsalpri=?,c_aliid=?,c_upddat=getdate() where c_goonum=?", p.optString("subject"),
						p.optString("description"), price, id, goonum);
		}
		return answer;
	}
}

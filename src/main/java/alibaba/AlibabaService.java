/*
 * Publishes a comma-separated list of goods to Alibaba one at a time, reading each from
 * tba_goocod, posting it as JSON and storing the returned product id in c_aliid. A failure for one
 * goods is recorded and the loop moves on to the next.
 */
package alibaba;

import common.db.DBConnectionManager;
import common.utils.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import payment.PayDb;

/**
 * Publishing goods on Alibaba through its product API (setting alibaba.url): POST product/add answers {success, productID}.
 */
public class AlibabaService {
	//goonums(逗号分隔)各商品发布到类目categoryID、分组groupID，记下其产品ID；全部发布了为1，否则为未发布的商品及原因
	public String doUploadAlibaba(String tenantID, String categoryID, String groupID, String goonums) {
		List<String> failed = new ArrayList<String>();
		for (String g : goonums.split(",")) {
			List r = PayDb.row(tenantID, "select c_goonam,c_goodes,c_refsalpri,c_basunt,c_gooimg from tba_goocod where c_goonum=?", 5, g.trim());
			// Blank entries, such as those left by a trailing comma, are skipped and not counted
			// as failures.
			if (g.trim().equals(""))
				continue;
			try {
				if (r == null)
					throw new IOException("no such goods");
				JSONObject p = new JSONObject().put("productCode", g.trim()).put("subject", r.get(0)).put("description", r.get(1)).put("price", r.get(2))
						.put("unit", r.get(3)).put("image", r.get(4)).put("categoryID", categoryID).put("groupID", groupID);
				JSONObject a = new JSONObject(HttpUtils.httpPostWithjson(DBConnectionManager.setting("alibaba.url") + "/product/add", p.toString(), ""));
				if (!a.optBoolean("success"))
					throw new IOException(a.optString("message"));
				PayDb.exec(tenantID, "update tba_goocod set c_aliid=? where c_goonum=?", a.getString("productID"), g.trim());
			} catch (IOException | RuntimeException e) {
				// HTTP errors and runtime ones, such as a reply that is not JSON or has no
				// productID, all end here; with two failures the result reads like G1:no such
				// goods;G2:<reply message>.
				failed.add(g.trim() + ":" + e.getMessage());
			}
		}
		return failed.isEmpty() ? "1" : String.join(";", failed);
	}
}

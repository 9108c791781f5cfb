/*
 * Posts CRM operations as JSON to url/op and returns the response text. The URL comes from the
 * constructor argument, or from the crm.url setting when the argument is blank. Values are sent
 * under their map keys in the map's iteration order. GesCodDTO values are first turned into maps
 * of their non-null declared fields, which are read by reflection. An empty URL makes every call
 * return N without sending anything, and any failure is logged and returns error.
 */
package customer;

import codset.GesCodDTO;

import com.alibaba.fastjson.JSON;

import common.db.DBConnectionManager;
import common.log.Logger;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Client of the outside CRM interface at the URL given to the constructor, or else the setting crm.url (empty: no CRM is linked):
 * each operation posts its values as JSON to url/operation.
 */
public class CustomerSesAtion {
	static Logger log = new Logger();
	private final String url;

	public CustomerSesAtion(String url) {
		// Both sources are trimmed, so a blank argument falls back to the setting, and a blank
		// setting leaves the client returning N.
		this.url = url == null || url.trim().equals("") ? DBConnectionManager.setting("crm.url").trim() : url.trim();
	}

	//回答的文本；未连CRM时为"N"(未推送)，失败时为"error"。GesCodDTO值以其非空栏位发送
	public String implement(String op, HashMap values) {
		if (url.equals(""))
			return "N";
		try {
			Map body = new LinkedHashMap();
			for (Object o : values.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				Object v = e.getValue();
				if (v instanceof GesCodDTO) {
					Map m = new LinkedHashMap();
					// getDeclaredFields lists GesCodDTO's own fields, including private ones, but
					// not inherited ones; setAccessible makes them readable. Null fields are left
					// out, so the receiver sees only the values that are set.
					for (Field f : GesCodDTO.class.getDeclaredFields()) {
						f.setAccessible(true);
						if (f.get(v) != null)
							m.put(f.getName(), f.get(v));
					}
					v = m;
				}
				body.put(e.getKey(), v);
			}
			HttpURLConnection c = (HttpURLConnection) new URL(url + "/" + op).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			c.getOutputStream().write(JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
			// Only exactly 200 returns the body; any other code, including another 2xx such as
			// 201, answers error.
			if (c.getResponseCode() != 200)
				return "error";
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "CustomerSesAtion", "implement", op + ":" + e.getMessage());
			return "error";
		}
	}
}

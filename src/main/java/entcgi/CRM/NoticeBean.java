/*
 * Sends a parameter map as a URL-encoded form POST and returns the reply text.
 */
package entcgi.CRM;

import common.utils.HttpUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

public class NoticeBean {
	//以表单POST参数（按charset编码），返回去掉首尾空白的应答正文
	public String sendPost(String url, Map<String, Object> params, String charset) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			// Key and value are each encoded in charset and null values become empty, e.g. {a: "x
			// y", b: null} gives a=x+y&b=.
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), charset)).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue().toString(), charset));
		}
		// Field order follows the map's iteration order; the content type names the same charset
		// used for the body bytes.
		return HttpUtils.send("POST", url, "application/x-www-form-urlencoded;charset=" + charset, form.toString().getBytes(charset), null, charset).trim();
	}
}

/*
 * Sends one HTTP request with a complete body through HttpURLConnection and returns the response
 * body as text. httpPostWithjson is the JSON POST form of send and adds a Bearer header only when
 * a token is given. Any status outside 200–299 becomes an IOException, so callers only get text
 * from successful responses.
 */
package common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
	//POST JSON（token非空时作为Bearer令牌），返回应答正文
	public static String httpPostWithjson(String url, String json, String token) throws IOException {
		return send("POST", url, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8), token, "UTF-8");
	}

	//发出请求，返回按charset解码的应答正文；应答不是2xx时抛IOException
	public static String send(String method, String url, String contentType, byte[] body, String token, String charset) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// The connection may take up to 10 s to open, and reads may wait up to 60 s. A slower
		// server ends in a SocketTimeoutException, which is an IOException.
		c.setConnectTimeout(10000);
		c.setReadTimeout(60000);
		c.setRequestMethod(method);
		c.setRequestProperty("Content-Type", contentType);
		if (token != null && !token.equals("")) {
			c.setRequestProperty("Authorization", "Bearer " + token);
		}
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body);
		}
		// Integer division keeps only the hundreds digit: 204/100 is 2 and passes, while 302/100
		// is 3 and throws.
		if (c.getResponseCode() / 100 != 2) {
			throw new IOException(method + " " + url + ": HTTP " + c.getResponseCode());
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), Charset.forName(charset));
		}
	}
}

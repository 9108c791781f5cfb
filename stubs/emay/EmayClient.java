// Stand-in for the Emay SMS gateway client (not served by Maven Central): only the members this program calls.
// The gateway is the URL in the system property emay.url; it takes a form POST and answers with its result code (0 = done).
package emay;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class EmayClient {
	public static int sendMsgEmay(String content, String phone) throws IOException {
		return call("method=sendSMS&phone=" + URLEncoder.encode(phone, "UTF-8") + "&content=" + URLEncoder.encode(content, "UTF-8"));
	}

	public static void RegistExEmay() throws IOException {
		int code = call("method=registEx");
		if (code != 0) {
			throw new IOException("Emay gateway refused the registration: " + code);
		}
	}

	private static int call(String form) throws IOException {
		String url = System.getProperty("emay.url");
		if (url == null) {
			throw new IOException("No Emay SMS gateway is configured (system property emay.url)");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream os = conn.getOutputStream()) {
				os.write(form.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream is = conn.getInputStream()) {
				return Integer.parseInt(new String(is.readAllBytes(), StandardCharsets.UTF_8).trim());
			}
		} finally {
			conn.disconnect();
		}
	}
}

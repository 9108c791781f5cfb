// Stand-in for the FocusSend e-mail marketing web service client (not served by Maven Central): only the members this program calls.
// Each call is a form POST to <system property focussend.url>/<call> (the stand-in service is standin.HttpStandIns); the answer
// is text: one value, key=value lines (a report) or one tab-separated line per receiver action. Unset or unreachable: RemoteException.
package com.focussend;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FocusSendWebServiceSoapProxy {
	/**
	 * Arguments travel as URL-encoded form fields, with user and password first and a null user
	 * field sent as empty, where the FocusSend SOAP proxy sends a SOAP envelope; any reply other
	 * than HTTP 200, or any I/O error, becomes a RemoteException.
	 */
	private static String call(String name, FocusUser user, Object... namesAndValues) throws RemoteException {
		String url = System.getProperty("focussend.url");
		if (url == null) {
			throw new RemoteException("No FocusSend web service is configured (system property focussend.url): cannot " + name);
		}
		try {
			StringBuilder form = new StringBuilder("user=" + enc(user.email) + "&password=" + enc(user.password));
			for (int i = 0; i < namesAndValues.length; i += 2) {
				form.append('&').append(namesAndValues[i]).append('=').append(enc(String.valueOf(namesAndValues[i + 1])));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url + "/" + name).openConnection();
			try {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream os = conn.getOutputStream()) {
					os.write(form.toString().getBytes(StandardCharsets.UTF_8));
				}
				if (conn.getResponseCode() != 200) {
					throw new RemoteException("FocusSend refused " + name + ": " + conn.getResponseCode());
				}
				try (InputStream is = conn.getInputStream()) {
					return new String(is.readAllBytes(), StandardCharsets.UTF_8).trim();
				}
			} finally {
				conn.disconnect();
			}
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new RemoteException("FocusSend call " + name + " failed", e);
		}
	}

	private static String enc(String s) throws java.io.UnsupportedEncodingException {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}

	public String batchSend(FocusUser user, FocusEmail email, FocusTask task, FocusReceiver[] receivers) throws RemoteException {
		return batchSendWithAttachAndFileNames(user, email, task, receivers, new byte[0][], new String[0]);
	}

	public String batchSendWithAttachAndFileNames(FocusUser user, FocusEmail email, FocusTask task, FocusReceiver[] receivers,
			byte[][] attachments, String[] fileNames) throws RemoteException {
		StringBuilder to = new StringBuilder();
		for (FocusReceiver r : receivers) {
			to.append(r.email).append('\t').append(r.fullName == null ? "" : r.fullName).append('\n');
		}
		StringBuilder files = new StringBuilder();
		for (int i = 0; i < fileNames.length; i++) {
			files.append(fileNames[i]).append('\t').append(Base64.getEncoder().encodeToString(attachments[i])).append('\n');
		}
		return call("batchSend", user, "taskName", task.taskName, "subject", task.subject, "replyEmail", task.replyEmail, "senderName",
				task.senderName, "senderEmail", task.senderEmail, "sendDate", task.sendDate == null ? "" : task.sendDate.getTimeInMillis(),
				"body", email.body, "html", email.isBodyHtml, "receivers", to, "attachments", files);
	}

	/**
	 * The report is read from key=value lines, with missing counts taken as 0 and dates as epoch
	 * milliseconds, where the SOAP proxy takes the report object from the service's SOAP response.
	 */
	public FocusReport getReportByName(FocusUser user, String taskName) throws RemoteException {
		Map<String, String> values = new HashMap<String, String>();
		for (String line : call("getReportByName", user, "taskName", taskName).split("\n")) {
			int eq = line.indexOf('=');
			if (eq > 0) {
				values.put(line.substring(0, eq), line.substring(eq + 1).trim());
			}
		}
		FocusReport report = new FocusReport();
		report.taskName = values.get("taskName");
		report.subject = values.get("subject");
		report.sendDate = calendar(values.get("sendDate"));
		report.finishDate = calendar(values.get("finishDate"));
		report.total = Integer.parseInt(values.getOrDefault("total", "0"));
		report.sent = Integer.parseInt(values.getOrDefault("sent", "0"));
		report.hardBounce = Integer.parseInt(values.getOrDefault("hardBounce", "0"));
		report.softBounce = Integer.parseInt(values.getOrDefault("softBounce", "0"));
		report.openCount = Integer.parseInt(values.getOrDefault("openCount", "0"));
		report.uniqueOpenCount = Integer.parseInt(values.getOrDefault("uniqueOpenCount", "0"));
		return report;
	}

	private static Calendar calendar(String millis) {
		if (millis == null || millis.equals("")) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.parseLong(millis));
		return c;
	}

	public FocusReceiverAction[] getAllReceiverAction(FocusUser user, String taskName, int start, int count) throws RemoteException {
		return actions(call("getAllReceiverAction", user, "taskName", taskName, "start", start, "count", count));
	}

	public FocusReceiverAction[] getAllReceiverActionByType(FocusUser user, FocusReportType type, String taskName, int start, int count)
			throws RemoteException {
		return actions(call("getAllReceiverAction", user, "type", type == null ? "" : type.name(), "taskName", taskName, "start", start,
				"count", count));
	}

	private static FocusReceiverAction[] actions(String text) {
		List<FocusReceiverAction> list = new ArrayList<FocusReceiverAction>();
		for (String line : text.split("\n")) {
			if (line.trim().equals("")) {
				continue;
			}
			String[] f = (line + "\t\t\t\t\t\t\t").split("\t", -1);
			FocusReceiverAction a = new FocusReceiverAction();
			a.email = f[0];
			a.ip = f[1];
			a.browser = f[2];
			a.address = f[3];
			a.os = f[4];
			a.actionDate = f[5];
			a.description = f[6];
			list.add(a);
		}
		return list.toArray(new FocusReceiverAction[0]);
	}

	public int getUserLeftCredit(FocusUser user) throws RemoteException {
		return Integer.parseInt(call("getUserLeftCredit", user));
	}
}

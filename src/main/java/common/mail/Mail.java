package common.mail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;

/**
 * A mail saved as an .eml file (MIME): HTML body and the files added as attachments.
 */
public class Mail {
	private String body;
	private String copyTo;
	private String from;
	private String priority;
	private String sendDate;
	private String subject;
	private String to;
	private final ArrayList<String> affixes = new ArrayList<String>();

	public Mail(String smtp) {
	}

	public void addFileAffix(String path) {
		affixes.add(path);
	}

	public void saveEmlAsFile(String dir, String fileName) throws IOException {
		String boundary = "----=_Part_" + UUID.randomUUID();
		StringBuilder eml = new StringBuilder();
		header(eml, "From", from);
		header(eml, "To", to);
		header(eml, "Cc", copyTo);
		header(eml, "Subject", encode(subject));
		try {
			header(eml, "Date", new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(Timestamp.valueOf(sendDate)));
		} catch (Exception e) {
			header(eml, "Date", sendDate);
		}
		header(eml, "X-Priority", priority);
		eml.append("MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"").append(boundary).append("\"\r\n\r\n");
		part(eml, boundary, "text/html; charset=UTF-8", null, (body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
		for (String path : affixes) {
			File file = new File(path);
			part(eml, boundary, "application/octet-stream", encode(file.getName()), Files.readAllBytes(file.toPath()));
		}
		eml.append("--").append(boundary).append("--\r\n");
		Files.write(new File(dir, fileName).toPath(), eml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void header(StringBuilder eml, String name, String value) {
		if (value != null && !value.trim().equals("")) {
			eml.append(name).append(": ").append(value.replaceAll("[\r\n]+", " ")).append("\r\n");
		}
	}

	private static void part(StringBuilder eml, String boundary, String type, String fileName, byte[] content) {
		eml.append("--").append(boundary).append("\r\nContent-Type: ").append(type);
		if (fileName != null) {
			eml.append("; name=\"").append(fileName).append("\"\r\nContent-Disposition: attachment; filename=\"").append(fileName).append('"');
		}
		eml.append("\r\nContent-Transfer-Encoding: base64\r\n\r\n")
				.append(Base64.getMimeEncoder(76, "\r\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(content)).append("\r\n");
	}

	//非ASCII文本按RFC 2047编码
	private static String encode(String text) {
		return text == null || text.matches("[\\x20-\\x7e]*") ? text
				: "=?UTF-8?B?" + Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)) + "?=";
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCopyTo(String copyTo) {
		this.copyTo = copyTo;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTo(String to) {
		this.to = to;
	}
}

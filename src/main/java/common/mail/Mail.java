/*
 * Setters collect the header fields and attachment paths. eml rebuilds the whole MIME text on each
 * call, with a fresh boundary and the attachments read again from disk, and both saveEmlAsFile and
 * send use it. send runs one SMTP dialogue in a fixed order (greeting, EHLO, sender, recipients,
 * DATA, message, QUIT), and command checks every reply code along the way.
 */
package common.mail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import enterbean.SystemConfig;

/**
 * A mail saved as an .eml file (MIME): HTML body and the files added as attachments; or sent to the SMTP server
 * host:port given to the constructor (empty: the setting mail.smtp).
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
	private final String smtp;

	/**
	 * Picks bare addresses out of lists of the form Name <address>; other, skipping display names,
	 * angle brackets and separators.
	 */
	private static final Pattern ADDRESS = Pattern.compile("[^\\s<>;,\"]+@[^\\s<>;,\"]+");

	public Mail(String smtp) {
		// A null or blank value falls back to SystemConfig.getValue("mail.smtp"), which is read
		// once, here.
		this.smtp = smtp == null || smtp.trim().equals("") ? SystemConfig.getValue("mail.smtp") : smtp.trim();
	}

	public void addFileAffix(String path) {
		affixes.add(path);
	}

	public void saveEmlAsFile(String dir, String fileName) throws IOException {
		Files.write(new File(dir, fileName).toPath(), eml().getBytes(StandardCharsets.UTF_8));
	}

	//经SMTP发给收件人与抄送人；服务器拒绝时IOException
	public void send() throws IOException {
		String[] hostPort = smtp.split(":");
		// "host:587" uses port 587; with no colon the port is 25.
		try (Socket socket = new Socket(hostPort[0], hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 25)) {
			// A silent server makes readLine time out after 30 s with an IOException.
			socket.setSoTimeout(30000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = socket.getOutputStream();
			command(in, out, null, "220");
			command(in, out, "EHLO localhost", "250");
			Matcher sender = ADDRESS.matcher(from == null ? "" : from);
			// When from holds no address, the sender is <>.
			command(in, out, "MAIL FROM:<" + (sender.find() ? sender.group() : "") + ">", "250");
			Matcher to = ADDRESS.matcher((this.to == null ? "" : this.to) + ";" + (copyTo == null ? "" : copyTo));
			while (to.find()) {
				// Expecting 25 accepts both 250 and 251 for each recipient.
				command(in, out, "RCPT TO:<" + to.group() + ">", "25");
			}
			command(in, out, "DATA", "354");
			// Lines that start with a dot are doubled. Because the text ends with CRLF, the
			// appended dot forms the lone terminator line.
			command(in, out, eml().replaceAll("(?m)^\\.", "..") + ".", "250");
			command(in, out, "QUIT", "221");
		}
	}

	//送出一行命令(为null时不送)，读答复直到最后一行，不以expected开头时IOException
	private static void command(BufferedReader in, OutputStream out, String line, String expected) throws IOException {
		if (line != null) {
			out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
		String reply;
		// A dash after the three-digit code marks a continued reply, so 250-SIZE is skipped and
		// 250 OK ends the loop.
		do {
			reply = in.readLine();
			if (reply == null) {
				throw new IOException("SMTP server closed the connection");
			}
		} while (reply.length() > 3 && reply.charAt(3) == '-');
		if (!reply.startsWith(expected)) {
			throw new IOException("SMTP: " + reply);
		}
	}

	private String eml() throws IOException {
		String boundary = "----=_Part_" + UUID.randomUUID();
		StringBuilder eml = new StringBuilder();
		header(eml, "From", from);
		header(eml, "To", to);
		header(eml, "Cc", copyTo);
		header(eml, "Subject", encode(subject));
		try {
			// sendDate is reformatted only when it is in the yyyy-[m]m-[d]d hh:mm:ss form that
			// Timestamp.valueOf accepts. Any other text goes through as written, and null is then
			// skipped by header.
			header(eml, "Date", new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(Timestamp.valueOf(sendDate)));
		} catch (Exception e) {
			header(eml, "Date", sendDate);
		}
		header(eml, "X-Priority", priority);
		eml.append("MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"").append(boundary).append("\"\r\n\r\n");
		// The HTML body is always the first part, even when it is empty.
		part(eml, boundary, "text/html; charset=UTF-8", null, (body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
		for (String path : affixes) {
			File file = new File(path);
			// Each file is read whole into memory, and a missing file makes eml fail, and with it
			// both save and send.
			part(eml, boundary, "application/octet-stream", encode(file.getName()), Files.readAllBytes(file.toPath()));
		}
		eml.append("--").append(boundary).append("--\r\n");
		return eml.toString();
	}

	private static void header(StringBuilder eml, String name, String value) {
		if (value != null && !value.trim().equals("")) {
			// Line breaks become spaces so that a value cannot start a header line of its own.
			eml.append(name).append(": ").append(value.replaceAll("[\r\n]+", " ")).append("\r\n");
		}
	}

	private static void part(StringBuilder eml, String boundary, String type, String fileName, byte[] content) {
		eml.append("--").append(boundary).append("\r\nContent-Type: ").append(type);
		if (fileName != null) {
			eml.append("; name=\"").append(fileName).append("\"\r\nContent-Disposition: attachment; filename=\"").append(fileName).append('"');
		}
		// The MIME base64 encoder wraps lines at 76 characters with CRLF.
		eml.append("\r\nContent-Transfer-Encoding: base64\r\n\r\n")
				.append(Base64.getMimeEncoder(76, "\r\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(content)).append("\r\n");
	}

	//非ASCII文本按RFC 2047编码
	private static String encode(String text) {
		// Text made only of printable ASCII stays as it is; otherwise the whole text becomes one
		// UTF-8 B encoded-word. A null value passes through unchanged.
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

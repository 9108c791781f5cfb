// Stand-in for the SMTP server that mail is sent to (setting mail.smtp): it takes every mail and keeps it as an .eml file
// (n.eml, numbered from 1) in its folder; it refuses recipients of the reserved domain .invalid (550).
// Run: java standin.SmtpReceiver <port> <folder>
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SmtpReceiver extends Thread {
	private final ServerSocket server;
	private final File folder;
	private int count;

	public SmtpReceiver(int port, File folder) throws IOException {
		this.server = new ServerSocket(port);
		this.folder = folder;
		folder.mkdirs();
		setDaemon(true);
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public static void main(String[] args) throws Exception {
		SmtpReceiver receiver = new SmtpReceiver(Integer.parseInt(args[0]), new File(args[1]));
		receiver.start();
		receiver.join();
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				talk(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)), socket.getOutputStream());
			} catch (IOException e) {
				// the client went away; wait for the next one
			}
		}
	}

	private void talk(BufferedReader in, OutputStream out) throws IOException {
		reply(out, "220 localhost SMTP stand-in");
		String line;
		while ((line = in.readLine()) != null) {
			String cmd = line.toUpperCase();
			if (cmd.startsWith("RCPT TO:") && cmd.replaceAll("[\\s>]+$", "").endsWith(".INVALID")) {
				reply(out, "550 no such domain");
			} else if (cmd.equals("DATA")) {
				reply(out, "354 end with <CRLF>.<CRLF>");
				StringBuilder mail = new StringBuilder();
				while ((line = in.readLine()) != null && !line.equals(".")) {
					mail.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
				}
				save(mail.toString());
				reply(out, "250 kept");
			} else if (cmd.startsWith("QUIT")) {
				reply(out, "221 bye");
				return;
			} else {
				// Every other command gets 250 here, even an unknown one or DATA with no accepted
				// recipient; a standard SMTP server answers 500 to an unknown command and 503 to
				// DATA sent out of order.
				reply(out, "250 ok");
			}
		}
	}

	private synchronized void save(String mail) throws IOException {
		Files.write(new File(folder, ++count + ".eml").toPath(), mail.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(OutputStream out, String line) throws IOException {
		out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	public void close() throws IOException {
		server.close();
	}
}

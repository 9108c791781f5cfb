/*
 * Checks that recMailContent fetches one mail from a POP3 mailbox by its UID and stores its text
 * as the body of an existing received-mail row. Before each test, a GreenMail POP3 server starts
 * on a free port with one user, and WebTestServer logs in. A mailbox row pointing at that port and
 * one mail row with no body are then inserted. The request path is built from both row ids and
 * ends in an empty UID, which each test appends. Mails are delivered straight into the GreenMail
 * inbox, and results are read back from the tenant database through value.
 */
package belvemex.module;

import static org.junit.Assert.assertEquals;

import common.db.DBManipulation1;

import java.util.ArrayList;

import javax.mail.Message;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import belvemex.WebTestServer;

/** CrmBasicAction recMailContent: a mail's content fetched by its UID from the user's POP3 mailbox and stored. */
public class RecMailContentTest {
	/**
	 * Started before every test and stopped after it; its dynamic port goes into the mailbox row,
	 * so the action under test connects to this server.
	 */
	private GreenMail pop3;
	private WebTestServer server;
	private GreenMailUser box;
	/**
	 * t is the logged-in tenant whose database holds both rows; path ends in UID= so each test
	 * only appends a number.
	 */
	private String t, path;

	//the user's POP3 mailbox me@acme.example on a GreenMail server, and one received mail's row without content
	@Before
	public void start() throws Exception {
		pop3 = new GreenMail(ServerSetup.POP3.dynamicPort());
		pop3.start();
		server = new WebTestServer();
		box = pop3.setUser("me@acme.example", "me", "secret");
		server.login();
		t = server.tenant();
		// The stored host, port, account and password match the GreenMail user set just above,
		// which is what lets the action log into the mailbox.
		WebTestServer.update(t, "insert into ts_usrmail (c_usr_id, c_mailadd, c_acc, c_pop3, c_pop3port, c_pwd) values (?, 'me@acme.example', 'me',"
				+ " '127.0.0.1', ?, 'secret')", WebTestServer.USER, pop3.getPop3().getPort());
		WebTestServer.update(t, "insert into ts_mail (c_user, c_from, c_mailadd, c_direct, c_subject) values (?, 'me@acme.example',"
				+ " 'buyer@client.example', 'IN', 'Quote')", WebTestServer.USER);
		// Both ids are read while each table holds a single row, so value's first-row read picks
		// exactly the rows inserted here.
		path = "/belvemex/CrmBasicAction.entcrm?method=recMailContent&c_id=" + value(t, "select c_id from ts_mail") + "&mailboxId="
				+ value(t, "select c_id from ts_usrmail") + "&UID=";
	}

	@After
	public void stop() throws Exception {
		server.stop();
		pop3.stop();
	}

	//delivers a mail from buyer@client.example with content (a text or a multipart); answers its UID
	private long deliver(Object content) throws Exception {
		MimeMessage m = new MimeMessage(Session.getInstance(new java.util.Properties()));
		m.setFrom(new InternetAddress("buyer@client.example"));
		m.setRecipient(Message.RecipientType.TO, new InternetAddress("me@acme.example"));
		m.setSubject("Quote");
		// A String becomes a UTF-8 text body; any other argument is cast to MimeMultipart, so
		// other types throw ClassCastException.
		if (content instanceof String)
			m.setText((String) content, "UTF-8");
		else
			m.setContent((MimeMultipart) content);
		m.saveChanges();
		box.deliver(m);
		// The UID comes from GreenMail's IMAP host manager, which holds the same inbox the POP3
		// server serves; the last UID in the array is taken as the mail just delivered.
		long[] uids = pop3.getManagers().getImapHostManager().getInbox(box).getMessageUids();
		return uids[uids.length - 1];
	}

	@Test
	public void fetchesByUidAndStores() throws Exception {
		deliver("first");
		long uid = deliver("你好，报价已附上");
		String mail = value(t, "select c_id from ts_mail");

		// A UID beyond every delivered mail (the newest plus 7) must answer error and store
		// nothing, as mailContentExists then confirms.
		assertEquals("error", server.postForm(path + (uid + 7)).body().trim());
		assertEquals("error", server.postForm("/belvemex/CrmBasicAction.entcrm?method=mailContentExists&c_id=" + mail).body().trim());
		assertEquals("success", server.postForm(path + uid).body().trim());
		assertEquals("success", server.postForm("/belvemex/CrmBasicAction.entcrm?method=mailContentExists&c_id=" + mail).body().trim());
		// Matching the Chinese text shows the UTF-8 body comes through the POP3 fetch and the
		// storage step unchanged.
		assertEquals("你好，报价已附上", value(t, "select b.c_body from ts_mail m, ts_mailbody b where b.c_bodyid = m.c_bodyid"));
	}

	@Test
	public void storesTheMailsOwnTextNotItsAttachment() throws Exception {
		MimeBodyPart text = new MimeBodyPart(), html = new MimeBodyPart(), alternative = new MimeBodyPart(), file = new MimeBodyPart();
		text.setText("你好，报价见附件", "UTF-8");
		html.setText("<p>你好，报价见附件</p>", "UTF-8", "html");
		alternative.setContent(new MimeMultipart("alternative", text, html));
		file.setText("Valve;12.50", "UTF-8");
		file.setDisposition(Part.ATTACHMENT);
		file.setFileName("quote.txt");
		// The top multipart holds an alternative of plain text and HTML, then a text attachment;
		// the stored body must be the plain text alone, not the HTML or the attachment's line.
		long uid = deliver(new MimeMultipart(alternative, file));
		assertEquals("success", server.postForm(path + uid).body().trim());
		assertEquals("你好，报价见附件", value(t, "select b.c_body from ts_mail m, ts_mailbody b where b.c_bodyid = m.c_bodyid"));
	}

	private static String value(String tenant, String sql) throws Exception {
		DBManipulation1 db = new DBManipulation1("usr", tenant);
		try {
			// Takes the first column of the first row, trimmed; an empty result throws from
			// get(0). The connection is released in finally even when the query fails.
			return ((String) ((ArrayList) db.execSQL(sql, 1).get(0)).get(0)).trim();
		} finally {
			db.disConnect();
		}
	}
}

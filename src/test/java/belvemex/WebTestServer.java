/*
 * Boots the webapp for tests and gives them a client for it. The constructor points the database
 * layer at a fresh H2 database through a system property, then starts Jetty with the
 * configurations and JSP support the webapp needs. Requests go through one HttpClient whose cookie
 * manager keeps the session cookie. That is how login() makes later requests count as the
 * logged-in user, and how session() finds the server-side session. Seeding skips HTTP and writes
 * through the webapp's own database class, in whichever tenant tenant() picks.
 */
package belvemex;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import javax.servlet.http.HttpSession;

import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

import common.db.DBManipulation1;
import enterbean.EntSys;

/**
 * The real webapp (src/main/webapp with its web.xml and jetty-env.xml) in an embedded Jetty on a
 * free port, over a new in-memory database. The webapp takes its classes from the test's class
 * path (target/classes and the dependencies). All requests of one instance share one session.
 */
public class WebTestServer {
	/** The system property through which the database layer takes its JDBC URL. */
	public static final String DB_URL_PROPERTY = "db.url";

	/** The user that login() seeds and logs in as, his password, staff number and department. */
	public static final String USER = "tester", PASSWORD = "pw", STAFF = "S001", DEPARTMENT = "0001";
	/** The company (tenant) of an online system (sys.online=true), its co_id and co_pwd. */
	public static final String COMPANY = "T1", CO_ID = "t1", CO_PWD = "copw";

	/**
	 * Port 0 lets the system pick a free port, which the constructor reads back into base.
	 */
	private final Server server = new Server(0);
	/**
	 * Keeps the JSESSIONID cookie across requests; session() also reads it from here.
	 */
	private final CookieManager cookies = new CookieManager();
	/**
	 * Forces HTTP/1.1, so the client never tries HTTP/2.
	 */
	private final HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
			.cookieHandler(cookies).build();
	private final WebAppContext webapp;
	private final String base;

	public WebTestServer() throws Exception {
		// The property is global to the JVM and set before the webapp starts, so the newest
		// instance decides the URL. The random UUID keeps each instance's databases apart.
		// DB_CLOSE_DELAY=-1 keeps an H2 in-memory database alive after its last connection closes,
		// which update()'s one-statement connections rely on. MSSQLServer mode matches the SQL
		// Server forms, such as getdate() and dateadd, in the tests' statements.
		System.setProperty(DB_URL_PROPERTY,
				"jdbc:h2:mem:" + UUID.randomUUID() + "_{tenant};MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
		webapp = new WebAppContext("src/main/webapp", "/");
		// The parent loader is asked first, so the webapp and the tests use the same loaded
		// classes, EntSys and its static state included.
		webapp.setParentLoaderPriority(true);
		// A failure while starting the webapp makes server.start() throw, so the constructor fails
		// instead of leaving a server that is up but cannot serve the webapp.
		webapp.setThrowUnavailableOnStartupException(true);
		// EnvConfiguration and PlusConfiguration read jetty-env.xml and bind its JNDI entries. The
		// other configurations read WEB-INF, web.xml, META-INF of the jars, web fragments and
		// jetty-web.xml.
		webapp.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(),
				new MetaInfConfiguration(), new FragmentConfiguration(), new EnvConfiguration(),
				new PlusConfiguration(), new JettyWebXmlConfiguration() });
		// the JSP views that actions forward to
		webapp.setAttribute("org.eclipse.jetty.containerInitializers",
				Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		// The starter runs the listed container initializers, Jasper's among them, when the
		// context starts.
		webapp.addBean(new ServletContainerInitializersStarter(webapp), true);
		server.setHandler(webapp);
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/** POSTs body to path (which may end in a query string) and answers the response. */
	public HttpResponse<String> post(String path, String contentType, String body) throws Exception {
		// The body is sent as UTF-8, and the answer is decoded as UTF-8 whatever charset the
		// response names.
		HttpRequest request = HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", contentType)
				.POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8)).build();
		return client.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	/** Uploads a file as the Excel imports' upload view receives it; answers the stored file's name. */
	public String uploadTmpFile(String fileName, byte[] content) throws Exception {
		String boundary = "----" + UUID.randomUUID();
		java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
		// Frames a single multipart part named "file" in order: the boundary line, the headers, a
		// blank line, the raw bytes, then the closing boundary with its trailing "--".
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(content);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpRequest request = HttpRequest.newBuilder(URI.create(base + "/upload/tmpfile.jsp"))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build();
		return client.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).body().trim();
	}

	/** POSTs the given names and values, in pairs, as form parameters. */
	public HttpResponse<String> postForm(String path, String... namesAndValues) throws Exception {
		StringBuilder form = new StringBuilder();
		// Reads the pairs two at a time, so an odd count fails on the last name, and no pairs
		// posts an empty body. URLEncoder turns spaces into '+', as form encoding expects.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(URLEncoder.encode(namesAndValues[i], StandardCharsets.UTF_8))
					.append('=').append(URLEncoder.encode(namesAndValues[i + 1], StandardCharsets.UTF_8));
		}
		return post(path, "application/x-www-form-urlencoded", form.toString());
	}

	/** The database login() uses: COMPANY in an online system, else DBA. */
	public String tenant() {
		// Reads the online setting on every call, so the answer follows whatever is in force at
		// that moment.
		return EntSys.getSysOnline() ? COMPANY : "DBA";
	}

	/**
	 * Seeds the login's rows (below) and logs in as USER through LogInAction.entcrm; returns after
	 * success, throws AssertionError with the answer otherwise.
	 */
	public void login() throws Exception {
		seedLogin();
		String answer = login(USER, PASSWORD);
		// Any answer without success="true" counts as a refusal, so a failed login shows up here
		// and not in later requests.
		if (!answer.contains("success=\"true\"")) {
			throw new AssertionError("login refused: " + answer);
		}
	}

	/**
	 * Seeds in tenant() a registration (licensed for 5 users, reported today, valid a year), the
	 * department DEPARTMENT, the staff member STAFF and the user USER; online also COMPANY in DBA.
	 * Rows of the same keys are replaced.
	 */
	public void seedLogin() throws Exception {
		// Only an online system needs the company row, and that row always goes in DBA, whatever
		// tenant() answers.
		if (EntSys.getSysOnline()) {
			update("DBA", "delete from ts_aspcst where c_co_id = ?", CO_ID);
			update("DBA", "insert into ts_aspcst (c_asp_cod, c_co_id, c_co_nam, c_co_pwd) values (?, ?, 'Test company', ?)",
					COMPANY, CO_ID, CO_PWD);
		}
		String t = tenant();
		// Deletes every registration row, not only TEST's, so exactly one remains after the
		// insert.
		update(t, "delete from ts_reginf");
		update(t, "insert into ts_reginf (c_cstid, c_logtimes, c_regdat, c_limitdat, c_interval, c_usrnum)"
				+ " values ('TEST', 1, getdate(), dateadd(day, 365, getdate()), 15, 5)");
		update(t, "delete from ta_dptcod where c_dptcod = ?", DEPARTMENT);
		update(t, "insert into ta_dptcod (c_dptcod, c_dptnam) values (?, 'Sales')", DEPARTMENT);
		update(t, "delete from ta_stfcod where c_stfnum = ?", STAFF);
		update(t, "insert into ta_stfcod (c_stfnum, c_stfnam, c_dptnum, c_ex1, c_mrk) values (?, 'Tester', ?, 'Y', 'Y')", STAFF,
				DEPARTMENT);
		update(t, "delete from ts_usr where c_id = ?", USER);
		update(t, "insert into ts_usr (c_id, c_stf_id, c_nam, c_pwd, c_typ) values (?, ?, 'Tester', ?, 'U')", USER, STAFF, PASSWORD);
	}

	/** Posts the login screen's XML body (with co_id and co_pwd when online) and answers LogInAction's XML. */
	public String login(String user, String password) throws Exception {
		// user and password go into the XML as they are, so they must not contain markup
		// characters.
		String company = EntSys.getSysOnline() ? "<item name=\"co_id\">" + CO_ID + "</item><item name=\"co_pwd\">" + CO_PWD + "</item>" : "";
		return post("/belvemex/ep/LogInAction.entcrm", "text/xml", "<root><metadata><item name=\"userName\">" + user
				+ "</item><item name=\"password\">" + password + "</item>" + company + "</metadata></root>").body();
	}

	/** Runs one statement with its values in the given tenant's database. */
	public static void update(String tenant, String sql, Object... values) throws Exception {
		// Opens a new connection for each statement and closes it in finally, even when the
		// statement fails.
		DBManipulation1 db = new DBManipulation1("usr", tenant);
		try {
			db.execUpdate(sql, values);
		} finally {
			db.disConnect();
		}
	}

	/** The server side of this client's session (null before the first request that made one). */
	public HttpSession session() {
		SessionHandler handler = webapp.getSessionHandler();
		// getId turns the cookie value into the id the session handler keys its sessions by.
		// Without a JSESSIONID cookie the answer is null.
		return cookies.getCookieStore().getCookies().stream().filter(c -> c.getName().equals("JSESSIONID"))
				.map(c -> (HttpSession) handler.getSession(handler.getSessionIdManager().getId(c.getValue()))).findFirst().orElse(null);
	}

	public void stop() throws Exception {
		// Only Jetty stops. The database property stays set, and the in-memory database, kept
		// alive by DB_CLOSE_DELAY=-1, lasts until the JVM ends.
		server.stop();
	}
}

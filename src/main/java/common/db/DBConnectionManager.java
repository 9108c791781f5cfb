/*
 * Hands out a new JDBC connection on each call, chosen by tenant, and freeConnection simply closes
 * it; the pool name matters only when it starts with enter. The first time a URL is used in the
 * JVM, open creates the tables and synonyms. Every connection returned is wrapped by rewriting, so
 * all SQL passes through DBManipulation1.toH2. The public static helpers at the end reproduce
 * Sybase functions in Java.
 */
package common.db;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;

import javax.ejb.EJBException;

/**
 * Connections to the tenant's own embedded H2 database (MODE=MSSQLServer), one database per tenant.
 * Settings come from settings.properties; the system properties db.url, db.dir, db.user, db.password win.
 * The tenant is the explicit argument, else the one of "enter"+tenant, else the current request's
 * (setTenant), else DBA. schema.sql is applied the first time a database is opened in this JVM.
 * The SQL run on a connection handed out here is first rewritten by DBManipulation1.toH2.
 */
public class DBConnectionManager {

	private static final DBConnectionManager instance = new DBConnectionManager();
	/**
	 * Held per thread, so concurrent requests each see their own tenant; the value stays on the
	 * thread until it is set again.
	 */
	private static final ThreadLocal<String> requestTenant = new ThreadLocal<String>();
	private static final Properties settings = new Properties();
	/**
	 * URLs already set up by open. It is a concurrent set because getConnection checks it without
	 * holding the lock.
	 */
	private static final Set<String> opened = ConcurrentHashMap.newKeySet();

	static {
		try (InputStream in = DBConnectionManager.class.getResourceAsStream("/settings.properties")) {
			settings.load(in);
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static DBConnectionManager getInstance() {
		return instance;
	}

	//当前请求的公司(session的CST_ID)，前端控制器在每个请求开始时设置
	public static void setTenant(String tenantID) {
		requestTenant.set(tenantID);
	}

	public Connection getConnection(String pool) {
		return getConnection(pool, null);
	}

	public Connection getConnection(String pool, String tenantID) {
		String tenant = tenantID;
		// "enterABC" gives tenant ABC; plain "enter" gives an empty tenant, which falls through to
		// the request tenant.
		if (isEmpty(tenant) && pool != null && pool.startsWith("enter")) {
			tenant = pool.substring(5);
		}
		if (isEmpty(tenant)) {
			tenant = requestTenant.get();
		}
		// " abc " becomes ABC; when nothing is found, the DBA database is used.
		tenant = isEmpty(tenant) ? "DBA" : tenant.trim().toUpperCase(Locale.ROOT);
		// The tenant goes into the URL and into quoted schema names, so only letters, digits and
		// underscore pass; "a-b" is refused.
		if (!tenant.matches("\\w+")) {
			throw new EJBException("invalid tenant: " + tenant);
		}
		String url = setting("db.url").replace("{dir}", setting("db.dir")).replace("{tenant}", tenant);
		try {
			Connection conn = DriverManager.getConnection(url, setting("db.user"), setting("db.password"));
			// The unlocked check keeps the common path cheap; open checks again under the lock.
			if (!opened.contains(url)) {
				open(conn, url, tenant);
			}
			return rewriting(conn, Connection.class);
		} catch (SQLException e) {
			throw new EJBException(e);
		}
	}

	public void freeConnection(String pool, Connection conn) {
		freeConnection(conn);
	}

	public void freeConnection(Connection conn) {
		try {
			conn.close();
		} catch (SQLException e) {
			throw new EJBException(e);
		}
	}

	//建表，并让 DBA.表名 与 公司.表名 都指向这些表
	private static synchronized void open(Connection conn, String url, String tenant) throws SQLException {
		// Checked again under the class lock, so two threads opening the same new database run the
		// script only once.
		if (opened.contains(url)) {
			return;
		}
		try (Statement st = conn.createStatement()) {
			//旧的同义词先去掉：表上有同义词时H2不能alter这张表
			ArrayList<String> synonyms = new ArrayList<String>();
			try (ResultSet rs = st.executeQuery("select synonym_schema, synonym_name from information_schema.synonyms")) {
				while (rs.next()) {
					synonyms.add("\"" + rs.getString(1) + "\".\"" + rs.getString(2) + "\"");
				}
			}
			for (String synonym : synonyms) {
				st.execute("drop synonym " + synonym);
			}
			// Runs after the drop so the script can alter tables; the synonyms are rebuilt
			// afterwards from the tables the script leaves in PUBLIC.
			st.execute("runscript from 'classpath:/schema.sql' charset 'UTF-8'");
			ArrayList<String> tables = new ArrayList<String>();
			try (ResultSet rs = st.executeQuery("select table_name from information_schema.tables where table_schema = 'PUBLIC'")) {
				while (rs.next()) {
					tables.add(rs.getString(1));
				}
			}
			// When the tenant is DBA the same schema comes up twice, and if not exists makes the
			// second pass do nothing.
			for (String schema : new String[] {"DBA", tenant}) {
				st.execute("create schema if not exists \"" + schema + "\"");
				for (String table : tables) {
					st.execute("create synonym if not exists \"" + schema + "\".\"" + table + "\" for PUBLIC.\"" + table + "\"");
				}
			}
		}
		// Marked only after every step has succeeded, so a failure leaves the URL to be set up
		// again on the next connection.
		opened.add(url);
	}

	//连接及其Statement上执行的SQL先经DBManipulation1.toH2改写
	private static <T> T rewriting(T target, Class<T> type) {
		return type.cast(Proxy.newProxyInstance(DBConnectionManager.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			String name = method.getName();
			// Only a String first argument of prepare*, execute* or addBatch is rewritten; all
			// other calls pass through unchanged.
			if (args != null && args.length > 0 && args[0] instanceof String
					&& (name.startsWith("prepare") || name.startsWith("execute") || name.equals("addBatch"))) {
				args[0] = DBManipulation1.toH2((String) args[0]);
			}
			try {
				Object result = method.invoke(target, args);
				// Statements from createStatement are wrapped as well, so st.execute(sql) is
				// rewritten too. A PreparedStatement needs no wrapper because its SQL was already
				// rewritten when it was prepared.
				return name.equals("createStatement") ? rewriting((Statement) result, Statement.class) : result;
			} catch (InvocationTargetException e) {
				// Unwrapping lets callers catch the driver's own SQLException.
				throw e.getCause();
			}
		}));
	}

	//settings.properties 的设置项，同名系统属性优先，未设为""
	public static String setting(String name) {
		return System.getProperty(name, settings.getProperty(name, ""));
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().equals("");
	}

	//Sybase的String(...)：参数依次连接，null按空串
	public static String string(String... values) {
		StringBuilder sb = new StringBuilder();
		for (String v : values) {
			if (v != null) {
				sb.append(v);
			}
		}
		return sb.toString();
	}

	//Sybase的DATEFORMAT(日期, 'YYYY-MM-DD')
	public static String dateformat(java.sql.Timestamp date, String format) {
		if (date == null) {
			return null;
		}
		// The format is upper-cased and then mapped to SimpleDateFormat letters: 'YYYY-MM-DD
		// HH:NN:SS' becomes 'yyyy-MM-dd HH:mm:ss', with MM kept as month and NN becoming minutes.
		String f = format.toUpperCase().replace('Y', 'y').replace('D', 'd').replace('N', 'm').replace('S', 's');
		return new SimpleDateFormat(f).format(date);
	}

	//Sybase的聚合函数LIST(值 [, 分隔符])
	public static class ListAggregate implements org.h2.api.AggregateFunction {
		/**
		 * Created on the first add with that row's delimiter; later rows cannot change it.
		 */
		private StringJoiner joiner;

		public void init(Connection conn) {
		}

		public int getType(int[] inputTypes) {
			return Types.VARCHAR;
		}

		public void add(Object value) {
			String delimiter = ",";
			// With two arguments H2 passes them as an array holding the value, then the delimiter.
			if (value instanceof Object[]) {
				delimiter = String.valueOf(((Object[]) value)[1]);
				value = ((Object[]) value)[0];
			}
			if (joiner == null) {
				joiner = new StringJoiner(delimiter);
			}
			if (value != null) {
				joiner.add(value.toString());
			}
		}

		public Object getResult() {
			// No rows give null; rows whose values are all null give an empty string.
			return joiner == null ? null : joiner.toString();
		}
	}
}

/*
 * Each instance owns one connection from DBConnectionManager, so every statement it runs is first
 * rewritten by toH2. Each instance must be closed by disConnect, and a transactional one must also
 * be finished with commit or rollback. The instance methods prepare the SQL and bind the values in
 * order, while query and update open, run, log failures and close in a single call. toH2 and
 * derivedTop only rewrite text and never touch the database.
 */
package common.db;

import common.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.EJBException;

/**
 * One connection to the tenant's database (see DBConnectionManager), closed by disConnect().
 * Values given after the SQL are bound as parameters (?).
 */
public class DBManipulation1 {

	public static final int TRANSACTION_READ_UNCOMMITTED = Connection.TRANSACTION_READ_UNCOMMITTED;

	//字符串常量，或Sybase的 if ... endif 表达式的关键字
	private static final Pattern IF_EXPRESSION = Pattern.compile("'[^']*'|\\bif\\b|\\bendif\\b", Pattern.CASE_INSENSITIVE);
	//T-SQL的 distinct top n，H2只认 top n distinct
	private static final Pattern DISTINCT_TOP = Pattern.compile("(?i)\\bdistinct\\s+top\\s+(\\d+)");
	//from (select distinct top n 别名.列 as x from 表 别名,... where 条件) [as] 派生表名：H2的派生表不认外层查询的列
	private static final Pattern DERIVED_TOP = Pattern.compile("(?i)\\bfrom\\s*\\(\\s*select\\s+distinct\\s+top\\s+(\\d+)\\s+((\\w+)\\.\\w+)\\s+as\\s+(\\w+)\\s+from\\s+");
	/**
	 * top 10 start at 21 becomes offset 20 rows fetch next 10 rows only, because start at counts
	 * from 1.
	 */
	private static final Pattern TOP_START_AT = Pattern.compile("(?i)\\btop\\s+(\\d+)\\s+start\\s+at\\s+(\\d+)");
	//from 表 别名,表 别名 where a.x*=b.y [and]
	private static final Pattern OUTER_JOIN = Pattern.compile(
			"(?i)\\bfrom\\s+(\\w+(?:\\s+as)?\\s+\\w+)\\s*,\\s*(\\w+(?:\\s+as)?\\s+\\w+)\\s+where\\s+([\\w.]+)\\s*(\\*=|=\\*)\\s*([\\w.]+)(\\s+and\\b)?");
	//update 表 [as 别名] set ...(无嵌套括号) from (子查询) [as] 别名 where 条件
	private static final Pattern UPDATE_FROM = Pattern.compile(
			"(?is)^\\s*update\\s+(\\w+(?:\\s+as\\s+\\w+)?)\\s+set\\s+((?:[^()]|\\([^()]*\\))*?)\\s+from\\s*(\\(.*\\)\\s*(?:as\\s+)?\\w+)\\s+where\\s+(.*)$");
	/**
	 * "st" = case when ... end becomes case when ... end as "st".
	 */
	private static final Pattern CASE_ALIAS = Pattern.compile("(?is)\"(\\w+)\"\\s*=\\s*(case\\b.*?\\bend)\\b");
	private static final Pattern STRING_ALIAS = Pattern.compile("(?i)\\bas\\s+'(\\w+)'");
	/**
	 * isnull(c,'') = 5 becomes isnull(c,'') = '5', so both sides of the comparison are text.
	 */
	private static final Pattern ISNULL_VS_NUMBER = Pattern.compile("(?i)(isnull\\([^()]*,\\s*''\\)\\s*(?:<>|!=|=)\\s*)(\\d+)\\b");

	private static final Logger log = new Logger();

	private Connection conn;

	public DBManipulation1(String pool) {
		this(pool, (String) null);
	}

	public DBManipulation1(String pool, String tenantID) {
		conn = DBConnectionManager.getInstance().getConnection(pool, tenantID);
	}

	//以事务方式打开：commit()或rollback()结束
	public DBManipulation1(String pool, int isolation) {
		this(pool);
		try {
			conn.setTransactionIsolation(isolation);
			conn.setAutoCommit(false);
		} catch (SQLException e) {
			throw new EJBException(e);
		}
	}

	//每行为一个ArrayList，依次为前columns列的字符串值，null为""
	public ArrayList execSQL(String sql, int columns, Object... values) throws Exception {
		ArrayList rows = new ArrayList();
		// Asking for more columns than the query returns fails with an SQLException, while asking
		// for fewer reads just the leading ones. A row (null, 'a') read with columns 2 gives ['',
		// 'a'].
		try (PreparedStatement ps = prepare(sql, values); ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				ArrayList row = new ArrayList();
				for (int i = 1; i <= columns; i++) {
					String value = rs.getString(i);
					row.add(value == null ? "" : value);
				}
				rows.add(row);
			}
		}
		return rows;
	}

	//结果集在disConnect()时关闭
	public ResultSet execSQL(String sql) throws Exception {
		return prepare(sql, new Object[0]).executeQuery();
	}

	public boolean execUpdate(String sql, Object... values) throws Exception {
		try (PreparedStatement ps = prepare(sql, values)) {
			ps.executeUpdate();
		}
		return true;
	}

	public int execUpdateEx(String sql) throws Exception {
		try (PreparedStatement ps = prepare(sql, new Object[0])) {
			return ps.executeUpdate();
		}
	}

	//在租户库中查询前columns列的各行，连接用完即关；失败时以调用者的类名、方法名记日志并抛EJBException
	public static ArrayList query(String tenantID, String ip, String usr, String cls, String method, String sql, int columns,
			Object... values) {
		DBManipulation1 dbManipulation = null;
		try {
			// Pool "usr" does not start with enter, so the tenant is tenantID, or the request
			// tenant when tenantID is empty.
			dbManipulation = new DBManipulation1("usr", tenantID);
			return dbManipulation.execSQL(sql, columns, values);
		} catch (Exception e) {
			throw fail(ip, usr, cls, method, sql, e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//在租户库中执行一条更新，其余同query
	public static void update(String tenantID, String ip, String usr, String cls, String method, String sql, Object... values) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			dbManipulation.execUpdate(sql, values);
		} catch (Exception e) {
			throw fail(ip, usr, cls, method, sql, e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	/**
	 * Returned rather than thrown, so callers write throw fail(...) and the compiler sees the path
	 * end there.
	 */
	private static EJBException fail(String ip, String usr, String cls, String method, String sql, Exception e) {
		log.writeLog("ERROR", ip, usr, cls, method, sql + ";" + e.getMessage());
		return new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
	}

	public void commit() throws Exception {
		conn.commit();
	}

	public void rollback() throws Exception {
		conn.rollback();
	}

	public void disConnect() throws Exception {
		DBConnectionManager.getInstance().freeConnection(conn);
	}

	private PreparedStatement prepare(String sql, Object[] values) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		// Parameters are numbered from 1 in the order given, and their count must match the ?
		// marks in the SQL.
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i]);
		}
		return ps;
	}

	//H2不认的Sybase写法（连接上执行的SQL都先经此改写，见DBConnectionManager）：insert 表名(...) 补上into；
	//if c then a else b endif 改为 case when c then a else b end；top n start at m 改为 offset m-1 rows fetch next n rows only；
	//a*=b / a=*b 改为 left/right outer join；update ... from (子查询) 别名 where 改为 merge；"列" = case ... end 与 as '列' 改为 as "列"；
	//isnull(x,'') 与数字比较时数字加引号；@@version 改为 H2VERSION()
	static String toH2(String sql) {
		// insert t(a) values (1) becomes insert into t(a) values (1); a statement that already
		// says insert into is left alone.
		sql = sql.replaceFirst("(?i)^(\\s*insert)\\s+(?!into\\b)", "$1 into ");
		// lower is a snapshot of the text at this point and only gates each step cheaply; the
		// matching itself always runs on the current sql.
		String lower = sql.toLowerCase();
		if (lower.contains("endif")) {
			// String literals are matched too and written back unchanged ($0), so an if or endif
			// inside quotes stays as it is. if a=1 then 'x' else 'y' endif becomes case when a=1
			// then 'x' else 'y' end.
			Matcher m = IF_EXPRESSION.matcher(sql);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				String word = m.group().toLowerCase();
				m.appendReplacement(sb, word.equals("if") ? "case when " : word.equals("endif") ? " end" : "$0");
			}
			m.appendTail(sb);
			sql = sb.toString();
		}
		if (lower.contains("distinct top")) {
			// This must run before the next step, which turns distinct top n into top n distinct
			// and would then hide the form from DERIVED_TOP.
			sql = derivedTop(sql);
		}
		if (lower.contains("distinct")) {
			sql = DISTINCT_TOP.matcher(sql).replaceAll("top $1 distinct");
		}
		Matcher m = TOP_START_AT.matcher(sql);
		if (lower.contains("start at") && m.find()) {
			String rows = m.group(1);
			long skip = Long.parseLong(m.group(2)) - 1;
			// Every top ... start at is removed, the numbers of the first one are used, and the
			// offset goes at the very end, after any order by.
			sql = m.replaceAll("") + " offset " + skip + " rows fetch next " + rows + " rows only";
		}
		m = OUTER_JOIN.matcher(sql);
		if ((lower.contains("*=") || lower.contains("=*")) && m.find()) {
			// Only the first match is rewritten. from a x, b y where x.id*=y.id and y.k=1 becomes
			// from a x left outer join b y on x.id=y.id where y.k=1; without the and, the where
			// clause ends with the join.
			sql = sql.substring(0, m.start()) + "from " + m.group(1) + (m.group(4).equals("*=") ? " left" : " right") + " outer join "
					+ m.group(2) + " on " + m.group(3) + "=" + m.group(5) + (m.group(6) == null ? "" : " where") + sql.substring(m.end());
		}
		if (lower.trim().startsWith("update")) {
			// update t set c = d.v from (select ...) d where t.id = d.id becomes merge into t
			// using (select ...) d on (t.id = d.id) when matched then update set c = d.v.
			sql = UPDATE_FROM.matcher(sql).replaceFirst("merge into $1 using $3 on ($4) when matched then update set $2");
		}
		if (lower.contains("\"")) {
			sql = CASE_ALIAS.matcher(sql).replaceAll("$2 as \"$1\"");
		}
		if (lower.contains("isnull")) {
			sql = ISNULL_VS_NUMBER.matcher(sql).replaceAll("$1'$2'");
		}
		sql = STRING_ALIAS.matcher(sql).replaceAll("as \"$1\"");
		return lower.contains("@@version") ? sql.replaceAll("(?i)@@version", "H2VERSION()") : sql;
	}

	//DERIVED_TOP(子查询无order by)改为 from (select distinct 别名.列 as x from 表 别名) 派生表名 where 派生表名.x in (select distinct top n 别名.列 from ... where 条件)
	private static String derivedTop(String sql) {
		Matcher m = DERIVED_TOP.matcher(sql);
		if (!m.find()) {
			return sql;
		}
		int end = m.end();
		// Walks forward from the end of the match, counting parentheses and jumping over quoted
		// text, until it reaches the subquery's closing parenthesis; end then points just past it.
		for (int depth = 1; end < sql.length() && depth > 0; end++) {
			char c = sql.charAt(end);
			if (c == '\'') {
				end = sql.indexOf('\'', end + 1);
			}
			depth += c == '(' ? 1 : c == ')' ? -1 : 0;
		}
		String inner = sql.substring(m.end(), end - 1);
		Matcher from = Pattern.compile("(?is)^(.*?)\\s+where\\s+(.*)$").matcher(inner);
		// Finds the table that carries the subquery's alias in its from list. A subquery without a
		// where clause leaves nothing to search, so it is not rewritten.
		Matcher table = Pattern.compile("(?i)(\\w+)\\s+(?:as\\s+)?" + m.group(3) + "\\s*(,|$)").matcher(from.matches() ? from.group(1) : "");
		// Reads the derived table name after the closing parenthesis and whether where follows it.
		Matcher alias = Pattern.compile("(?is)^\\s*(?:as\\s+)?(\\w+)(\\s+where\\b)?").matcher(sql.substring(end));
		if (inner.toLowerCase().contains("order by") || !table.find() || !alias.lookingAt() || alias.group(1).equalsIgnoreCase("where")) {
			// When the form cannot be handled, this occurrence stays as it is and only the rest of
			// the text is searched.
			return sql.substring(0, end) + derivedTop(sql.substring(end));
		}
		// from (select distinct top 5 a.id as x from t a, u b where a.k=b.k) d where d.x=1 becomes
		// from (select distinct a.id as x from t as a) as d where d.x in (select distinct top 5
		// a.id from t a, u b where a.k=b.k) and d.x=1.
		return sql.substring(0, m.start()) + "from (select distinct " + m.group(2) + " as " + m.group(4) + " from " + table.group(1) + " as " + m.group(3)
				+ ") as " + alias.group(1) + " where " + alias.group(1) + "." + m.group(4) + " in (select distinct top " + m.group(1) + " " + m.group(2)
				+ " from " + inner + ")" + (alias.group(2) == null ? "" : " and") + derivedTop(sql.substring(end + alias.end()));
	}
}

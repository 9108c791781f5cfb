package common.db;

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
		PreparedStatement ps = conn.prepareStatement(toH2(sql));
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i]);
		}
		return ps;
	}

	//H2不认的Sybase写法：insert 表名(...) 补上into；if c then a else b endif 改为 case when c then a else b end
	static String toH2(String sql) {
		sql = sql.replaceFirst("(?i)^(\\s*insert)\\s+(?!into\\b)", "$1 into ");
		if (!sql.toLowerCase().contains("endif")) {
			return sql;
		}
		Matcher m = IF_EXPRESSION.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String word = m.group().toLowerCase();
			m.appendReplacement(sb, word.equals("if") ? "case when " : word.equals("endif") ? " end" : "$0");
		}
		m.appendTail(sb);
		return sb.toString();
	}
}

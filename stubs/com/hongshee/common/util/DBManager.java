// Stand-in for the EJForum forum's DBManager (not served by Maven Central): only the members this program calls.
// The forum's database is reached through the JDBC URL in the system property ejforum.jdbc.url.
package com.hongshee.common.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DBManager {
	private static final DBManager INSTANCE = new DBManager();

	public static DBManager getInstance() {
		return INSTANCE;
	}

	public Connection getConnection() throws SQLException {
		String url = System.getProperty("ejforum.jdbc.url");
		if (url == null) {
			throw new SQLException("No EJForum database is configured (system property ejforum.jdbc.url)");
		}
		return DriverManager.getConnection(url, System.getProperty("ejforum.jdbc.user", ""), System.getProperty("ejforum.jdbc.password", ""));
	}

	public void closeResultSet(ResultSet rs) {
		try {
			rs.close();
		} catch (SQLException ignored) {
		}
	}

	public void closePStatement(PreparedStatement pstmt) {
		try {
			pstmt.close();
		} catch (SQLException ignored) {
		}
	}

	public void closeConnection(Connection connection) {
		try {
			connection.close();
		} catch (SQLException ignored) {
		}
	}
}

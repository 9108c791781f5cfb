package common.db;

public class SAPConn {
	public static com.sap.conn.jco.JCoDestination connect() {
		throw new UnsupportedOperationException("not yet written");
	}
}

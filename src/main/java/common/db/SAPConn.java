/*
 * Returns the pooled JCo destination ABAP_AS_WITH_POOL as resolved by JCo's destination manager.
 */
package common.db;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;

public class SAPConn {
	private static final String ABAP_AS_POOLED = "ABAP_AS_WITH_POOL";

	//SAP系统的JCo连接（连接池目的地）
	public static JCoDestination connect() {
		return JCoDestinationManager.getDestination(ABAP_AS_POOLED);
	}
}

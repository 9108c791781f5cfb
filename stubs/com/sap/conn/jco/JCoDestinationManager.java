// Stand-in for the SAP JCo library (not served by Maven Central): only the members this program calls.
package com.sap.conn.jco;

public class JCoDestinationManager {
	public static JCoDestination getDestination(String name) {
		return new JCoDestination(name);
	}
}

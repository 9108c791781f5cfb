// Stand-in for the SAP JCo library (not served by Maven Central): only the members this program calls.
// No SAP system is reachable from here: functions can be filled in memory, executing one fails.
package com.sap.conn.jco;

public class JCoDestination {
	final String name;

	JCoDestination(String name) {
		this.name = name;
	}

	public JCoRepository getRepository() {
		return new JCoRepository();
	}
}

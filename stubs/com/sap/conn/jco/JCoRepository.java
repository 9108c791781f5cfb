// Stand-in for the SAP JCo library (not served by Maven Central): only the members this program calls.
package com.sap.conn.jco;

public class JCoRepository {
	public JCoFunction getFunction(String name) {
		return new JCoFunction(name);
	}
}

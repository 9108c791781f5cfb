// Stand-in for the SAP JCo library (not served by Maven Central): only the members this program calls.
package com.sap.conn.jco;

import java.util.HashMap;
import java.util.Map;

public class JCoParameterList {
	private final Map<String, JCoTable> tables = new HashMap<String, JCoTable>();

	public JCoTable getTable(String name) {
		return tables.computeIfAbsent(name, k -> new JCoTable());
	}

	public String getString(String name) {
		throw new IllegalStateException("No value for " + name + ": the function has not been executed on an SAP system");
	}
}

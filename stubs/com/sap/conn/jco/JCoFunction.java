// Stand-in for the SAP JCo library (not served by Maven Central): only the members this program calls.
package com.sap.conn.jco;

public class JCoFunction {
	private final String name;
	private final JCoParameterList tables = new JCoParameterList();
	private final JCoParameterList exports = new JCoParameterList();

	JCoFunction(String name) {
		this.name = name;
	}

	public JCoParameterList getTableParameterList() {
		return tables;
	}

	public JCoParameterList getExportParameterList() {
		return exports;
	}

	public void execute(JCoDestination destination) {
		throw new IllegalStateException("No SAP system is configured for destination " + destination.name + ": cannot execute " + name);
	}
}

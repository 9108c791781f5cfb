// Stand-in for the SAP JCo library (not served by Maven Central): only the members this program calls.
package com.sap.conn.jco;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JCoTable {
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private int row = -1;

	public void appendRow() {
		rows.add(new HashMap<String, String>());
		row = rows.size() - 1;
	}

	public int getNumRows() {
		return rows.size();
	}

	public void setRow(int row) {
		this.row = row;
	}

	public void setValue(String field, String value) {
		rows.get(row).put(field, value);
	}

	public String getString(String field) {
		return rows.get(row).getOrDefault(field, "");
	}
}

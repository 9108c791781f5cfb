// Stand-in for the Java MSN Messenger Library (not served by Maven Central): only the members this program calls.
package net.sf.jml;

public enum MsnUserStatus {
	ONLINE("Online"), OFFLINE("Offline"), AWAY("Away"), BUSY("Busy");

	private final String displayStatus;

	MsnUserStatus(String displayStatus) {
		this.displayStatus = displayStatus;
	}

	public String getDisplayStatus() {
		return displayStatus;
	}
}

// Stand-in for the Java MSN Messenger Library (not served by Maven Central): only the members this program calls.
// Contacts come only from an MSN server.
package net.sf.jml;

public class MsnContact {
	private String id;
	private Email email;
	private String friendlyName;
	private MsnUserStatus status = MsnUserStatus.OFFLINE;
	private MsnGroup[] belongGroups = new MsnGroup[0];

	public String getId() {
		return id;
	}

	public Email getEmail() {
		return email;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public MsnUserStatus getStatus() {
		return status;
	}

	public MsnGroup[] getBelongGroups() {
		return belongGroups;
	}
}

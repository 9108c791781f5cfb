// Stand-in for the Java MSN Messenger Library (not served by Maven Central): only the members this program calls.
// Groups come only from an MSN server.
package net.sf.jml;

public class MsnGroup {
	private String groupId;
	private String groupName;
	private MsnContact[] contacts = new MsnContact[0];

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public MsnContact[] getContacts() {
		return contacts;
	}
}

// Stand-in for the Java MSN Messenger Library (not served by Maven Central): only the members this program calls.
// Changes to the contact list and messages sent go through an MSN server; none is reachable from here, so they fail.
package net.sf.jml;

public class MsnMessenger {
	private final MsnContactList contactList = new MsnContactList();

	private static IllegalStateException noServer() {
		return new IllegalStateException("No MSN server is configured");
	}

	public MsnContactList getContactList() {
		return contactList;
	}

	public void addGroup(String groupName) {
		throw noServer();
	}

	public void sendText(Email email, String text) {
		throw noServer();
	}

	public void addFriend(Email email, String friendlyName) {
		throw noServer();
	}

	public void copyFriend(Email email, String groupId) {
		throw noServer();
	}

	public void moveFriend(Email email, String srcGroupId, String destGroupId) {
		throw noServer();
	}

	public void removeFriend(Email email, String groupId) {
		throw noServer();
	}

	public void removeGroup(String groupId) {
		throw noServer();
	}

	public void renameFriend(Email email, String friendlyName) {
		throw noServer();
	}

	public void renameGroup(String groupId, String name) {
		throw noServer();
	}
}

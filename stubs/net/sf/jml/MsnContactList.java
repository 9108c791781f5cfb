// Stand-in for the Java MSN Messenger Library (not served by Maven Central): only the members this program calls.
// The list is filled only by an MSN server; with none reachable it stays empty.
package net.sf.jml;

import java.util.ArrayList;
import java.util.List;

public class MsnContactList {
	private final List<MsnGroup> groups = new ArrayList<MsnGroup>();
	private final List<MsnContact> contacts = new ArrayList<MsnContact>();

	public MsnGroup[] getGroups() {
		return groups.toArray(new MsnGroup[0]);
	}

	public MsnContact[] getContacts() {
		return contacts.toArray(new MsnContact[0]);
	}

	public MsnGroup getGroup(String groupId) {
		for (MsnGroup g : groups) {
			if (g.getGroupId().equals(groupId)) {
				return g;
			}
		}
		return null;
	}

	public MsnContact getContactByEmail(Email email) {
		for (MsnContact c : contacts) {
			if (c.getEmail().getEmailAddress().equalsIgnoreCase(email.getEmailAddress())) {
				return c;
			}
		}
		return null;
	}

	public MsnContact getContactById(String id) {
		for (MsnContact c : contacts) {
			if (c.getId().equals(id)) {
				return c;
			}
		}
		return null;
	}
}

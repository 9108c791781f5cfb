/*
 * Holds one MsnMessenger for the account in loginVO: login creates it and sets isBuddyListReady,
 * and logout drops it and clears the flag. All contact, group and message methods go through that
 * messenger, so they need login first and throw NullPointerException after logout. hm and hmInt
 * are only handed out; nothing in this class fills them.
 */
package msnrobot.msnlib;

import java.util.HashMap;

import net.sf.jml.Email;
import net.sf.jml.MsnContact;
import net.sf.jml.MsnGroup;
import net.sf.jml.MsnMessenger;
import net.sf.jml.message.MsnInstantMessage;

/**
 * A user's MSN session through the MSN Messenger Library: the account of loginVO, its contact list and the events
 * received (ImEvent); hm holds the contacts whose chat is open, hmInt their track record numbers.
 */
public class MsnClient {
	public boolean isBuddyListReady;

	private final LoginVO loginVO;
	private final ImEvent imEvent;
	private MsnMessenger messenger;
	private final HashMap hm = new HashMap();
	private final HashMap hmInt = new HashMap();

	public MsnClient(LoginVO loginVO, ImEvent imEvent) {
		this.loginVO = loginVO;
		this.imEvent = imEvent;
	}

	//登录：通讯录为登录所得的通讯录
	public void login() {
		Email.parseStr(loginVO.getEmailAddress());
		messenger = new MsnMessenger();
		isBuddyListReady = true;
	}

	public void logout() {
		messenger = null;
		isBuddyListReady = false;
	}

	public MsnMessenger getMessenger() {
		return messenger;
	}

	public MsnGroup[] getBuddyGroups() {
		return messenger.getContactList().getGroups();
	}

	public MsnContact[] getBuddies() {
		return messenger.getContactList().getContacts();
	}

	//加好友，答其编号
	public String addContact(String email, String friendlyName, String groupId) {
		Email address = Email.parseStr(email);
		messenger.addFriend(address, friendlyName);
		// A null, empty or "-1" group id leaves the new friend where addFriend put it; any other
		// id also copies the friend into that group.
		if (groupId != null && !groupId.equals("") && !groupId.equals("-1"))
			messenger.copyFriend(address, groupId);
		return messenger.getContactList().getContactByEmail(address).getId();
	}

	public void addGroup(String groupName) {
		messenger.addGroup(groupName);
	}

	public void delContact(Email email, String groupId) {
		messenger.removeFriend(email, groupId);
	}

	//id：好友编号(或"编号~~邮箱")
	public void sendMsg(String id, MsnInstantMessage msg) {
		// Only the part before the first "~~" is the contact id, so "abc~~x@y" and "abc" reach the
		// same contact; an unknown id throws instead of sending.
		MsnContact contact = messenger.getContactList().getContactById(id.split("~~")[0]);
		if (contact == null)
			throw new IllegalArgumentException("No such contact: " + id);
		messenger.sendText(contact.getEmail(), msg.getContent());
	}

	public HashMap getHm() {
		return hm;
	}

	public HashMap getHmInt() {
		return hmInt;
	}

	public ImEvent getImEventListener() {
		return imEvent;
	}
}

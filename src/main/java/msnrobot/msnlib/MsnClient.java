package msnrobot.msnlib;

public class MsnClient {
	public boolean isBuddyListReady;

	public MsnClient(msnrobot.msnlib.LoginVO arg0, msnrobot.msnlib.ImEvent arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String addContact(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addGroup(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delContact(net.sf.jml.Email arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public net.sf.jml.MsnContact[] getBuddies() {
		throw new UnsupportedOperationException("not yet written");
	}

	public net.sf.jml.MsnGroup[] getBuddyGroups() {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getHm() {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getHmInt() {
		throw new UnsupportedOperationException("not yet written");
	}

	public msnrobot.msnlib.ImEvent getImEventListener() {
		throw new UnsupportedOperationException("not yet written");
	}

	public net.sf.jml.MsnMessenger getMessenger() {
		throw new UnsupportedOperationException("not yet written");
	}

	public void login() {
		throw new UnsupportedOperationException("not yet written");
	}

	public void logout() {
		throw new UnsupportedOperationException("not yet written");
	}

	public void sendMsg(String arg0, net.sf.jml.message.MsnInstantMessage arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}

// Stand-in for the FocusSend e-mail marketing web service client (not served by Maven Central): only the members this program calls.
// Receiver actions come only from the FocusSend service.
package com.focussend;

public class FocusReceiverAction {
	String email;
	String ip;
	String browser;
	String address;
	String os;
	String actionDate;
	String description;

	public String getEmail() {
		return email;
	}

	public String getIP() {
		return ip;
	}

	public String getBrowser() {
		return browser;
	}

	public String getAddress() {
		return address;
	}

	public String getOS() {
		return os;
	}

	public String getActionDate() {
		return actionDate;
	}

	public String getDescription() {
		return description;
	}
}

// Stand-in for the FocusSend e-mail marketing web service client (not served by Maven Central): only the members this program calls.
// Receiver actions come only from the FocusSend service.
package com.focussend;

public class FocusReceiverAction {
	private String email;
	private String ip;
	private String browser;
	private String address;
	private String os;
	private String actionDate;
	private String description;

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

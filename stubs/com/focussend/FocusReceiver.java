// Stand-in for the FocusSend e-mail marketing web service client (not served by Maven Central): only the members this program calls.
package com.focussend;

public class FocusReceiver {
	String email;
	String fullName;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
}

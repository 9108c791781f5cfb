// Stand-in for the FocusSend e-mail marketing web service client (not served by Maven Central): only the members this program calls.
package com.focussend;

public class FocusUser {
	String email;
	String password;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}

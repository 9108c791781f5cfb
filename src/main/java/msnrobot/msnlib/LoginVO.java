/*
 * Carries the settings for one login: only the email address and password can be read back, while
 * initStatus and status are only set. usrid is static, so all instances share one value.
 */
package msnrobot.msnlib;

public class LoginVO {
	public static String usrid;
	private String emailAddress;
	private net.sf.jml.MsnUserStatus initStatus;
	private String password;
	private String status;

	public String getEmailAddress() {
		return emailAddress;
	}

	public String getPassword() {
		return password;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public void setInitStatus(net.sf.jml.MsnUserStatus initStatus) {
		this.initStatus = initStatus;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

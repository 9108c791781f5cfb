// Stand-in for the Java MSN Messenger Library (not served by Maven Central): only the members this program calls.
package net.sf.jml;

public class Email {
	private final String address;

	private Email(String address) {
		this.address = address;
	}

	public static Email parseStr(String address) {
		address = address.trim();
		if (address.indexOf('@') < 1) {
			throw new IllegalArgumentException("Not an e-mail address: " + address);
		}
		return new Email(address);
	}

	public String getEmailAddress() {
		return address;
	}
}

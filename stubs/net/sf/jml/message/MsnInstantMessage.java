// Stand-in for the Java MSN Messenger Library (not served by Maven Central): only the members this program calls.
package net.sf.jml.message;

public class MsnInstantMessage {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

// Stand-in for the FocusSend e-mail marketing web service client (not served by Maven Central): only the members this program calls.
package com.focussend;

public class FocusEmail {
	String body;
	boolean isBodyHtml;

	public void setBody(String body) {
		this.body = body;
	}

	public void setIsBodyHtml(boolean isBodyHtml) {
		this.isBodyHtml = isBodyHtml;
	}
}

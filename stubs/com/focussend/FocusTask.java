// Stand-in for the FocusSend e-mail marketing web service client (not served by Maven Central): only the members this program calls.
package com.focussend;

import java.util.Calendar;

public class FocusTask {
	String subject;
	String taskName;
	String replyEmail;
	String senderName;
	String senderEmail;
	Calendar sendDate;

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setReplyEmail(String replyEmail) {
		this.replyEmail = replyEmail;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public void setSenderEmail(String senderEmail) {
		this.senderEmail = senderEmail;
	}

	public void setSendDate(Calendar sendDate) {
		this.sendDate = sendDate;
	}
}

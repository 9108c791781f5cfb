package common.mail;

public class Mail {
	private String body;
	private String copyTo;
	private String from;
	private String priority;
	private String sendDate;
	private String subject;
	private String to;

	public Mail(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addFileAffix(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void saveEmlAsFile(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCopyTo(String copyTo) {
		this.copyTo = copyTo;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTo(String to) {
		this.to = to;
	}
}

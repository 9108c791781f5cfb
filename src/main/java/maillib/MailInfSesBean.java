package maillib;

public class MailInfSesBean {
	public String addimportMaillist(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getMailExpendFlag(java.util.HashMap<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.List<java.util.HashMap<java.lang.String,java.lang.String>> getMailTrace(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getmailTraceXML(String arg0, String arg1, java.util.List<java.util.HashMap<java.lang.String,java.lang.String>> arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public org.json.JSONArray getmailinto(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void importMailnew(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public Boolean mailAutoMoveSetting(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean mailContentExists(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String receiveMailByUID(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updateMailExpendFlag(java.util.HashMap<java.lang.String,java.lang.Object> arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updateMailTrace(String arg0, String arg1, int arg2, String arg3, java.sql.Timestamp arg4, java.sql.Timestamp arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updateReceiptflg(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updateTrkRead(String arg0, String arg1, java.sql.Timestamp arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}

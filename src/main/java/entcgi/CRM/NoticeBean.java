package entcgi.CRM;

public class NoticeBean {
	public String sendPost(String arg0, java.util.Map<java.lang.String,java.lang.Object> arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}

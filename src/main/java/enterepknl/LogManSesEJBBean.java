package enterepknl;

public class LogManSesEJBBean {
	public java.util.HashMap getUsrIdNameHm(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void logOpr(String arg0, java.sql.Timestamp arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setService(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}

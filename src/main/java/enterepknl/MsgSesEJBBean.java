package enterepknl;

public class MsgSesEJBBean {
	public void msgSnd(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setService(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void usrLogon(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}

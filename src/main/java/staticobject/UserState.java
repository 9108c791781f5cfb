package staticobject;

public class UserState {
	public java.util.HashMap compUsrLoginInfo(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public static staticobject.UserState getInstance() {
		throw new UnsupportedOperationException("not yet written");
	}

	public staticobject.UserStateOne getUserStateOne(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.HashMap getUsrLoginInfoDetail(java.util.HashMap arg0) {
		throw new UnsupportedOperationException("not yet written");
	}
}

package ecpInterface;

public class ECPWebServiceInvoke {
	public void addEabOrgInfo(Object arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void addFgsnum(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delContact(String arg0, String arg1, String[] arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void delFgsnum(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void updEabOrgInfo(Object arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7) {
		throw new UnsupportedOperationException("not yet written");
	}
}

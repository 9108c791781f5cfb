package enterepknl;

public class OptSesEJBBean {
	public OptSesEJBBean() {
	}

	public OptSesEJBBean(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String chkMailParamInfo(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getMailAddrByUsrid(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.Vector getOptDtl(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getOptUsrSet(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getOptVal(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public java.util.ArrayList getUsrMailParamInfo(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public boolean setOptCurVal(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setOptUsrSet(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setService(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}

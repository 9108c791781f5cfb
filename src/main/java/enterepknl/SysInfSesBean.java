package enterepknl;

public class SysInfSesBean {
	public void setService(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getOneCurVer(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}
}

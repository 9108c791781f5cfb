package entereppub;

public class SysDtaPrcSesBean {
	private String regInfo;

	public java.util.ArrayList getRegInfo(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setRegInfo(String regInfo) {
		this.regInfo = regInfo;
	}

	public void setService(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}

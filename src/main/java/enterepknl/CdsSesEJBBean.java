package enterepknl;

public class CdsSesEJBBean {
	public java.util.Vector cdsDtlGetLst(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String doAddCdslst(String arg0, String arg1) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getOneCdsDtlSlfDefVal(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setService(String arg0, String arg1, String arg2) {
		throw new UnsupportedOperationException("not yet written");
	}
}

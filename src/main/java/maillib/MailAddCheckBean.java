package maillib;

public class MailAddCheckBean {
	private String gescodOper;
	private String mailAddress;
	private String mailPosition;
	private String parameter1;
	private String parameter2;

	public MailAddCheckBean(String arg0) {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getDptAddrMsg() {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setGescodOper(String gescodOper) {
		this.gescodOper = gescodOper;
	}

	public void setMailAddress(String mailAddress) {
		this.mailAddress = mailAddress;
	}

	public void setMailPosition(String mailPosition) {
		this.mailPosition = mailPosition;
	}

	public void setParameter1(String parameter1) {
		this.parameter1 = parameter1;
	}

	public void setParameter2(String parameter2) {
		this.parameter2 = parameter2;
	}
}

package staticobject;

public class UserStateOne {
	private java.util.HashMap chaxun;
	private java.util.HashMap instockrandomnum;
	private String newMailFlag;

	public java.util.HashMap getInstockrandomnum() {
		return instockrandomnum;
	}

	public void setChaxun(java.util.HashMap chaxun) {
		this.chaxun = chaxun;
	}

	public void setInstockrandomnum(java.util.HashMap instockrandomnum) {
		this.instockrandomnum = instockrandomnum;
	}

	public void setLatestReadingmailTime() {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setNewMailFlag(String newMailFlag) {
		this.newMailFlag = newMailFlag;
	}
}

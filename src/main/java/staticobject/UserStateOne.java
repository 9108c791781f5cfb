/*
 * Holds the per-user values that UserState keeps in memory: two maps (chaxun, instockrandomnum),
 * the time mail was last read and a new-mail flag.
 */
package staticobject;

public class UserStateOne {
	private java.util.HashMap chaxun;
	private java.util.HashMap instockrandomnum;
	private java.sql.Timestamp latestReadingmailTime;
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

	//最近一次读邮件的时间为现在
	public void setLatestReadingmailTime() {
		// Stamps the current server time, since the method takes no argument.
		this.latestReadingmailTime = new java.sql.Timestamp(System.currentTimeMillis());
	}

	public void setNewMailFlag(String newMailFlag) {
		this.newMailFlag = newMailFlag;
	}
}

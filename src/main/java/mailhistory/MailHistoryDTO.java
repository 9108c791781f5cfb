/*
 * Holds one row of the mail history query as nine text values, set once in the constructor and
 * read only through getters.
 */
package mailhistory;

/**
 * One mail of the mail history: number, staff, own mailbox, other side's address, subject, size, when received and sent, IN/OUT.
 */
public class MailHistoryDTO {
	private final String id, stfnam, from, mailadd, subject, size, datetime, senddate, direct;

	/**
	 * Argument order follows queryAllMailHistory's select columns; size arrives as text, 0 where
	 * the stored size is null.
	 */
	public MailHistoryDTO(String id, String stfnam, String from, String mailadd, String subject, String size, String datetime,
			String senddate, String direct) {
		this.id = id;
		this.stfnam = stfnam;
		this.from = from;
		this.mailadd = mailadd;
		this.subject = subject;
		this.size = size;
		this.datetime = datetime;
		this.senddate = senddate;
		this.direct = direct;
	}

	public String getId() {
		return id;
	}

	public String getStfnam() {
		return stfnam;
	}

	public String getFrom() {
		return from;
	}

	public String getMailadd() {
		return mailadd;
	}

	public String getSubject() {
		return subject;
	}

	public String getSize() {
		return size;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getSenddate() {
		return senddate;
	}

	public String getDirect() {
		return direct;
	}
}

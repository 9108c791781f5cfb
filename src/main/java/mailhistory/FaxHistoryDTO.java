/*
 * Holds one row of the fax history query as ten text values, fixed by the constructor and read
 * only through getters.
 */
package mailhistory;

/**
 * One fax of the fax history: number, staff, fax number, sender, subject, file, size, when received and sent, IN/OUT.
 */
public class FaxHistoryDTO {
	private final String id, stfnam, faxno, from, subject, filename, size, datetime, senddate, direct;

	/**
	 * Arguments follow the column order of FaxHistoryQueryDAO's select, so a change to either must
	 * keep them aligned; size arrives as text, 0 where the stored size is null.
	 */
	public FaxHistoryDTO(String id, String stfnam, String faxno, String from, String subject, String filename, String size, String datetime,
			String senddate, String direct) {
		this.id = id;
		this.stfnam = stfnam;
		this.faxno = faxno;
		this.from = from;
		this.subject = subject;
		this.filename = filename;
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

	public String getFaxno() {
		return faxno;
	}

	public String getFrom() {
		return from;
	}

	public String getSubject() {
		return subject;
	}

	public String getFilename() {
		return filename;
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

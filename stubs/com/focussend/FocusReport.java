// Stand-in for the FocusSend e-mail marketing web service client (not served by Maven Central): only the members this program calls.
// A report comes only from the FocusSend service (FocusSendWebServiceSoapProxy fills it in).
package com.focussend;

import java.util.Calendar;

public class FocusReport {
	String taskName;
	String subject;
	Calendar sendDate;
	Calendar finishDate;
	int total;
	int sent;
	int hardBounce;
	int softBounce;
	int openCount;
	int uniqueOpenCount;

	public String getTaskName() {
		return taskName;
	}

	public String getSubject() {
		return subject;
	}

	public Calendar getSendDate() {
		return sendDate;
	}

	public Calendar getFinishDate() {
		return finishDate;
	}

	public int getTotal() {
		return total;
	}

	public int getSent() {
		return sent;
	}

	public int getHardBounce() {
		return hardBounce;
	}

	public int getSoftBounce() {
		return softBounce;
	}

	public int getOpenCount() {
		return openCount;
	}

	public int getUniqueOpenCount() {
		return uniqueOpenCount;
	}
}

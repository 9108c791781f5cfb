/*
 * Plain holder for one inquiry line's number, line number and ask type, read by
 * QuoteGesAskdBean.addRow; each field stays null until its setter runs.
 */
package speerprice;

public class QuoteGesAskdData {
	private String asktype;
	private String quotgesasknum;
	private String seqno;

	public String getAsktype() {
		return asktype;
	}

	public String getQuotgesasknum() {
		return quotgesasknum;
	}

	public String getSeqno() {
		return seqno;
	}

	public void setAsktype(String asktype) {
		this.asktype = asktype;
	}

	public void setQuotgesasknum(String quotgesasknum) {
		this.quotgesasknum = quotgesasknum;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}
}

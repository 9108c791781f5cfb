/*
 * Carries the six header values of one warehouse receipt, which IntodepotPro.values reads in the
 * order intodepotnum, intodepotno, intodepotdate, operator, splnum, remark. It holds no status, so
 * IntodepotPro's insert adds status 1 and its update leaves status alone; all values are text and
 * start null.
 */
package intodepot;

public class IntodepothBean {
	private String intodepotdate;
	private String intodepotno;
	private String intodepotnum;
	private String operator;
	private String remark;
	private String splnum;

	public String getIntodepotdate() {
		return intodepotdate;
	}

	public String getIntodepotno() {
		return intodepotno;
	}

	public String getIntodepotnum() {
		return intodepotnum;
	}

	public String getOperator() {
		return operator;
	}

	public String getRemark() {
		return remark;
	}

	public String getSplnum() {
		return splnum;
	}

	public void setIntodepotdate(String intodepotdate) {
		this.intodepotdate = intodepotdate;
	}

	public void setIntodepotno(String intodepotno) {
		this.intodepotno = intodepotno;
	}

	public void setIntodepotnum(String intodepotnum) {
		this.intodepotnum = intodepotnum;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSplnum(String splnum) {
		this.splnum = splnum;
	}
}

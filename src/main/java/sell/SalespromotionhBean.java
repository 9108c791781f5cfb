/*
 * Holds the eight text values of a promotion header. getOneSalesproh fills all of them. save reads
 * every field except salpromotnum, takes the number as a separate argument, and stores empty dates
 * as NULL.
 */
package sell;

public class SalespromotionhBean {
	private String bdate;
	private String edate;
	private String operatdate;
	private String operatorcod;
	private String range;
	private String remark;
	private String salpromotnum;
	/**
	 * save ignores this field and uses its own status argument instead.
	 */
	private String status;

	public void setBdate(String bdate) {
		this.bdate = bdate;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

	public void setOperatdate(String operatdate) {
		this.operatdate = operatdate;
	}

	public void setOperatorcod(String operatorcod) {
		this.operatorcod = operatorcod;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSalpromotnum(String salpromotnum) {
		this.salpromotnum = salpromotnum;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBdate() {
		return bdate;
	}

	public String getEdate() {
		return edate;
	}

	public String getOperatdate() {
		return operatdate;
	}

	public String getOperatorcod() {
		return operatorcod;
	}

	public String getRange() {
		return range;
	}

	public String getRemark() {
		return remark;
	}

	public String getStatus() {
		return status;
	}
}

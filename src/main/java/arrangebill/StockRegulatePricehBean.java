/*
 * Carries one record's values as text across ten String fields, each with a plain getter and
 * setter that only reads or assigns it.
 */
package arrangebill;

public class StockRegulatePricehBean {
	/**
	 * bdate and edate are separate Strings that are never compared here, so the bean accepts any
	 * pair, including an end before the start. Their format is whatever the filler supplies.
	 */
	private String bdate;
	private String edate;
	private String operatdate;
	private String operatorcod;
	private String regulatepricenum;
	private String remark;
	private String splnum;
	/**
	 * operatornam and splnam sit beside operatorcod and splnum but are set independently, so
	 * nothing here keeps a name in step with its code.
	 */
	private String operatornam;
	private String splnam;
	private String status;

	public String getBdate() {
		return bdate;
	}

	public String getEdate() {
		return edate;
	}

	public String getOperatdate() {
		return operatdate;
	}

	public String getOperatornam() {
		return operatornam;
	}

	public String getRegulatepricenum() {
		return regulatepricenum;
	}

	public String getRemark() {
		return remark;
	}

	public String getSplnam() {
		return splnam;
	}

	public String getStatus() {
		return status;
	}

	public String getOperatorcod() {
		return operatorcod;
	}

	public String getSplnum() {
		return splnum;
	}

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

	public void setRegulatepricenum(String regulatepricenum) {
		this.regulatepricenum = regulatepricenum;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSplnum(String splnum) {
		this.splnum = splnum;
	}

	public void setOperatornam(String operatornam) {
		this.operatornam = operatornam;
	}

	public void setSplnam(String splnam) {
		this.splnam = splnam;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

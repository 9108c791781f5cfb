/*
 * Holds one sales plan head as String properties. SellPlanBean.toHead fills it from a query row,
 * and SellPlanBean.save reads it when writing. Dates arrive cut to their first ten characters.
 */
package sell;

public class SellplanhBean {
	/**
	 * Filled only from the staff join when reading; save never writes it.
	 */
	private String operatornam;
	/**
	 * Save writes its own status argument, not this field.
	 */
	private String status;
	private String bdate;
	private String edate;
	private String operatdate;
	private String operatorcod;
	private String remark;
	/**
	 * Set only on read; save takes the plan number from its own argument.
	 */
	private String sellplannum;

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

	public String getRemark() {
		return remark;
	}

	public String getSellplannum() {
		return sellplannum;
	}

	public String getStatus() {
		return status;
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

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSellplannum(String sellplannum) {
		this.sellplannum = sellplannum;
	}

	public String getOperatorcod() {
		return operatorcod;
	}

	public void setOperatornam(String operatornam) {
		this.operatornam = operatornam;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

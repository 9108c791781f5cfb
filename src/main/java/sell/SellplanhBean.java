package sell;

public class SellplanhBean {
	private String bdate;
	private String edate;
	private String operatdate;
	private String operatorcod;
	private String remark;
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
		throw new UnsupportedOperationException("not yet written");
	}

	public String getRemark() {
		return remark;
	}

	public String getSellplannum() {
		return sellplannum;
	}

	public String getStatus() {
		throw new UnsupportedOperationException("not yet written");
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
}

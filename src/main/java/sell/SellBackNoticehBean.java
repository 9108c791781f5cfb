package sell;

public class SellBackNoticehBean {
	private String backtype;
	private String gesnam;
	private String gesnum;
	private String operatdate;
	private String operatorcod;
	private String remark;
	private String saleindomesticbnum;

	public String getGesnam() {
		return gesnam;
	}

	public String getOperatdate() {
		return operatdate;
	}

	public String getOperatorman() {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getRemark() {
		return remark;
	}

	public String getSaleindomesticbnum() {
		return saleindomesticbnum;
	}

	public String getStatus() {
		throw new UnsupportedOperationException("not yet written");
	}

	public void setBacktype(String backtype) {
		this.backtype = backtype;
	}

	public void setGesnam(String gesnam) {
		this.gesnam = gesnam;
	}

	public void setGesnum(String gesnum) {
		this.gesnum = gesnum;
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

	public void setSaleindomesticbnum(String saleindomesticbnum) {
		this.saleindomesticbnum = saleindomesticbnum;
	}
}

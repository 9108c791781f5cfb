/*
 * Holds one header record as plain strings, with a getter and setter for each field and no
 * conversion or validation. The getters and setters are not grouped in pairs, yet every field has
 * both. Values such as status and backtype are stored exactly as given, with no allowed set
 * checked here. Empty strings stay empty rather than becoming null, and every field stays null
 * until set.
 */
package sell;

public class SellBackNoticehBean {
	private String operatorman;
	private String status;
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
		return operatorman;
	}

	public String getRemark() {
		return remark;
	}

	public String getSaleindomesticbnum() {
		return saleindomesticbnum;
	}

	public String getStatus() {
		return status;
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

	public String getBacktype() {
		return backtype;
	}

	public String getGesnum() {
		return gesnum;
	}

	public String getOperatorcod() {
		return operatorcod;
	}

	public void setOperatorman(String operatorman) {
		this.operatorman = operatorman;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

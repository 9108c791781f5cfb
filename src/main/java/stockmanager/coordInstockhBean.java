/*
 * Plain mutable holder of eleven String fields, each with one setter and one getter, with no
 * parsing, validation or defaulting. Instances share no state and keep no reference to any other
 * bean. Any link to other records has to be carried by equal String values that the caller sets.
 */
package stockmanager;

public class coordInstockhBean {
	private String cannibalize;
	private String cannioutdnum;
	/**
	 * operatdate and recdat are plain Strings, so no date format is imposed and callers must agree
	 * on one.
	 */
	private String operatdate;
	private String operator;
	private String outwahnum;
	private String recdat;
	private String remark;
	private String status;
	private String wahman;
	private String wahnum;
	/**
	 * Declared after the other fields, with its setter and getter placed between the other setters
	 * and getters; neither position has any effect on behaviour.
	 */
	private String canniindnum;

	public void setCannibalize(String cannibalize) {
		this.cannibalize = cannibalize;
	}

	public void setCannioutdnum(String cannioutdnum) {
		this.cannioutdnum = cannioutdnum;
	}

	public void setOperatdate(String operatdate) {
		this.operatdate = operatdate;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setOutwahnum(String outwahnum) {
		this.outwahnum = outwahnum;
	}

	public void setRecdat(String recdat) {
		this.recdat = recdat;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setWahman(String wahman) {
		this.wahman = wahman;
	}

	public void setWahnum(String wahnum) {
		this.wahnum = wahnum;
	}

	public String getCanniindnum() {
		return canniindnum;
	}

	public void setCanniindnum(String canniindnum) {
		this.canniindnum = canniindnum;
	}

	public String getOperatdate() {
		return operatdate;
	}

	public String getOperator() {
		return operator;
	}

	public String getRecdat() {
		return recdat;
	}

	public String getCannioutdnum() {
		return cannioutdnum;
	}

	public String getCannibalize() {
		return cannibalize;
	}

	public String getWahnum() {
		return wahnum;
	}

	public String getWahman() {
		return wahman;
	}

	public String getOutwahnum() {
		return outwahnum;
	}

	public String getRemark() {
		return remark;
	}

	public String getStatus() {
		return status;
	}
}

/*
 * Stores eleven String properties, each with a setter and a getter that replace or return the
 * field directly, so the bean is a passive carrier and needs no call order. A setter called twice
 * keeps only the last value, and passing null puts a field back to its initial state.
 */
package stockmanager;

public class coordOutstockhBean {
	private String cannibalize;
	/**
	 * cannioutdnum also appears in coordInstockhBean alongside canniindnum; the two classes hold
	 * separate copies and nothing keeps them equal.
	 */
	private String cannioutdnum;
	/**
	 * inwahnum and wahnum are independent fields; no method compares one with the other or copies
	 * between them.
	 */
	private String inwahnum;
	private String operatdate;
	private String operator;
	private String operatorman;
	private String recdat;
	private String remark;
	private String status;
	private String wahman;
	private String wahnum;

	public void setCannibalize(String cannibalize) {
		this.cannibalize = cannibalize;
	}

	public void setCannioutdnum(String cannioutdnum) {
		this.cannioutdnum = cannioutdnum;
	}

	public void setInwahnum(String inwahnum) {
		this.inwahnum = inwahnum;
	}

	public void setOperatdate(String operatdate) {
		this.operatdate = operatdate;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setOperatorman(String operatorman) {
		this.operatorman = operatorman;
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

	public String getCannibalize() {
		return cannibalize;
	}

	public String getCannioutdnum() {
		return cannioutdnum;
	}

	public String getInwahnum() {
		return inwahnum;
	}

	public String getOperatdate() {
		return operatdate;
	}

	public String getOperator() {
		return operator;
	}

	public String getOperatorman() {
		return operatorman;
	}

	public String getRecdat() {
		return recdat;
	}

	public String getRemark() {
		return remark;
	}

	public String getStatus() {
		return status;
	}

	public String getWahman() {
		return wahman;
	}

	public String getWahnum() {
		return wahnum;
	}
}

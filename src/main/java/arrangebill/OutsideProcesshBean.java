/*
 * Carries the header data of an outside-processing document as seventeen independent string
 * properties, among them contract, order, supplier and warehouse numbers, several dates, operator
 * fields, terms, packing and marks. Each getter and setter only returns or stores the reference it
 * was given. Dates and numbers therefore stay in whatever string form the caller used, and unset
 * fields stay null. No field depends on another, so the setters may be called in any order.
 */
package arrangebill;

public class OutsideProcesshBean {
	private String consdate;
	private String contractnum;
	private String gesremark;
	private String machordernum;
	private String mark;
	/**
	 * operatdate and orddate, like consdate, are plain strings, so comparing or sorting them as
	 * dates depends on the format the caller stores.
	 */
	private String operatdate;
	/**
	 * operator and operatorman are separate fields with their own accessors; setting one leaves
	 * the other unchanged.
	 */
	private String operator;
	private String operatorman;
	private String orddate;
	private String orderterms;
	private String packing;
	private String prodprocess;
	private String qualityterms;
	/**
	 * remark, gesremark, mark and sidemark are likewise distinct properties, each written only by
	 * its own setter.
	 */
	private String remark;
	private String sidemark;
	private String splnum;
	private String wahnum;

	public String getConsdate() {
		return consdate;
	}

	public String getContractnum() {
		return contractnum;
	}

	public String getGesremark() {
		return gesremark;
	}

	public String getMachordernum() {
		return machordernum;
	}

	public String getMark() {
		return mark;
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

	public String getOrddate() {
		return orddate;
	}

	public String getOrderterms() {
		return orderterms;
	}

	public String getPacking() {
		return packing;
	}

	public String getProdprocess() {
		return prodprocess;
	}

	public String getQualityterms() {
		return qualityterms;
	}

	public String getRemark() {
		return remark;
	}

	public String getSidemark() {
		return sidemark;
	}

	public String getSplnum() {
		return splnum;
	}

	public String getWahnum() {
		return wahnum;
	}

	public void setConsdate(String consdate) {
		this.consdate = consdate;
	}

	public void setContractnum(String contractnum) {
		this.contractnum = contractnum;
	}

	public void setGesremark(String gesremark) {
		this.gesremark = gesremark;
	}

	public void setMachordernum(String machordernum) {
		this.machordernum = machordernum;
	}

	public void setMark(String mark) {
		this.mark = mark;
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

	public void setOrddate(String orddate) {
		this.orddate = orddate;
	}

	public void setOrderterms(String orderterms) {
		this.orderterms = orderterms;
	}

	public void setPacking(String packing) {
		this.packing = packing;
	}

	public void setProdprocess(String prodprocess) {
		this.prodprocess = prodprocess;
	}

	public void setQualityterms(String qualityterms) {
		this.qualityterms = qualityterms;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSidemark(String sidemark) {
		this.sidemark = sidemark;
	}

	public void setSplnum(String splnum) {
		this.splnum = splnum;
	}

	public void setWahnum(String wahnum) {
		this.wahnum = wahnum;
	}
}

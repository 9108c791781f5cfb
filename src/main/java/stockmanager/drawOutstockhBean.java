/*
 * Carries fifteen String properties for one record through setter and getter pairs, with no
 * computation, validation or cross-field rules. All setters come first and all getters after, one
 * per field, so a new property needs a field plus both accessors. The class keeps no reference to
 * drawOutstockdBean or any other type; callers relate records only by storing matching String
 * values.
 */
package stockmanager;

public class drawOutstockhBean {
	private String drawapplynum;
	/**
	 * drawkind is free text; the bean does not restrict it to any set of values.
	 */
	private String drawkind;
	private String drawnam;
	private String drawoutindnum;
	/**
	 * machtype and manuordnum, like every field here, default to null and are never filled in by
	 * the bean itself.
	 */
	private String machtype;
	private String manuordnum;
	private String operatdate;
	private String operator;
	/**
	 * operator and operatorman are distinct fields; setting one never affects the other.
	 */
	private String operatorman;
	private String recdat;
	private String remark;
	/**
	 * splnam and splnum are stored separately, and the bean does not keep them consistent with
	 * each other.
	 */
	private String splnam;
	private String splnum;
	private String wahman;
	private String wahnum;

	public void setDrawapplynum(String drawapplynum) {
		this.drawapplynum = drawapplynum;
	}

	public void setDrawkind(String drawkind) {
		this.drawkind = drawkind;
	}

	public void setDrawnam(String drawnam) {
		this.drawnam = drawnam;
	}

	public void setDrawoutindnum(String drawoutindnum) {
		this.drawoutindnum = drawoutindnum;
	}

	public void setMachtype(String machtype) {
		this.machtype = machtype;
	}

	public void setManuordnum(String manuordnum) {
		this.manuordnum = manuordnum;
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

	public void setSplnam(String splnam) {
		this.splnam = splnam;
	}

	public void setSplnum(String splnum) {
		this.splnum = splnum;
	}

	public void setWahman(String wahman) {
		this.wahman = wahman;
	}

	public void setWahnum(String wahnum) {
		this.wahnum = wahnum;
	}

	public String getDrawapplynum() {
		return drawapplynum;
	}

	public String getDrawkind() {
		return drawkind;
	}

	public String getDrawnam() {
		return drawnam;
	}

	public String getDrawoutindnum() {
		return drawoutindnum;
	}

	public String getMachtype() {
		return machtype;
	}

	public String getManuordnum() {
		return manuordnum;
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

	public String getSplnam() {
		return splnam;
	}

	public String getSplnum() {
		return splnum;
	}

	public String getWahman() {
		return wahman;
	}

	public String getWahnum() {
		return wahnum;
	}
}

/*
 * Holds eleven String properties, each with one setter and one getter, and the setters are listed
 * first. The class does no checks, conversions or defaulting and shares no state with other
 * instances. Each object therefore reflects only what its own setters received.
 */
package stockmanager;

public class manuIndepothBean {
	private String checkman;
	/**
	 * dptcod, checkman and wahman are plain text that the bean never looks up or verifies.
	 */
	private String dptcod;
	/**
	 * instocktype takes any String; no set of values is enforced here.
	 */
	private String instocktype;
	private String manuindnum;
	private String manuordnum;
	/**
	 * operatdate and recdat carry no format rule. String comparison works character by character,
	 * so callers must agree on one format before comparing them.
	 */
	private String operatdate;
	private String operator;
	private String recdat;
	private String remark;
	private String wahman;
	private String wahnum;

	public void setCheckman(String checkman) {
		this.checkman = checkman;
	}

	public void setDptcod(String dptcod) {
		this.dptcod = dptcod;
	}

	public void setInstocktype(String instocktype) {
		this.instocktype = instocktype;
	}

	public void setManuindnum(String manuindnum) {
		this.manuindnum = manuindnum;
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

	public void setRecdat(String recdat) {
		this.recdat = recdat;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setWahman(String wahman) {
		this.wahman = wahman;
	}

	public void setWahnum(String wahnum) {
		this.wahnum = wahnum;
	}

	public String getManuindnum() {
		return manuindnum;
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

	public String getManuordnum() {
		return manuordnum;
	}

	public String getDptcod() {
		return dptcod;
	}

	public String getCheckman() {
		return checkman;
	}

	public String getWahnum() {
		return wahnum;
	}

	public String getWahman() {
		return wahman;
	}

	public String getRemark() {
		return remark;
	}

	public String getInstocktype() {
		return instocktype;
	}
}

/*
 * Stores twelve String properties through direct getters and setters. Two getters come before the
 * setters, which has no effect on behaviour. No method validates, converts or links fields, so
 * each value is exactly the last one set, or null if it was never set.
 */
package stockmanager;

public class outProcInstockhBean {
	/**
	 * checkman and operator are separate fields, with no rule that they must differ or match.
	 */
	private String checkman;
	/**
	 * contractnum, machordnum and machindnum are independent Strings; the bean does not check that
	 * they refer to one another.
	 */
	private String contractnum;
	private String machindnum;
	private String machordnum;
	private String operatdate;
	private String operator;
	/**
	 * plantcod, splnum and wahnum are stored as given and never looked up.
	 */
	private String plantcod;
	private String recdat;
	private String remark;
	private String splnum;
	/**
	 * stockinverifynum also appears on instockForChkhBean; nothing here keeps the two in step.
	 */
	private String stockinverifynum;
	private String wahnum;

	public String getMachordnum() {
		return machordnum;
	}

	public String getSplnum() {
		return splnum;
	}

	public void setCheckman(String checkman) {
		this.checkman = checkman;
	}

	public void setContractnum(String contractnum) {
		this.contractnum = contractnum;
	}

	public void setMachindnum(String machindnum) {
		this.machindnum = machindnum;
	}

	public void setMachordnum(String machordnum) {
		this.machordnum = machordnum;
	}

	public void setOperatdate(String operatdate) {
		this.operatdate = operatdate;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setPlantcod(String plantcod) {
		this.plantcod = plantcod;
	}

	public void setRecdat(String recdat) {
		this.recdat = recdat;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSplnum(String splnum) {
		this.splnum = splnum;
	}

	public void setStockinverifynum(String stockinverifynum) {
		this.stockinverifynum = stockinverifynum;
	}

	public void setWahnum(String wahnum) {
		this.wahnum = wahnum;
	}

	public String getMachindnum() {
		return machindnum;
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

	public String getCheckman() {
		return checkman;
	}

	public String getStockinverifynum() {
		return stockinverifynum;
	}

	public String getPlantcod() {
		return plantcod;
	}

	public String getWahnum() {
		return wahnum;
	}

	public String getRemark() {
		return remark;
	}

	public String getContractnum() {
		return contractnum;
	}
}

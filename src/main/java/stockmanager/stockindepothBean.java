/*
 * Holds a document header as eleven strings: the people (operator, checkman, wahman), operatdate
 * and recdat, the numbers stockindnum, stockinverifynum, stockordnum, splnum and wahnum, and a
 * remark. Each accessor stores or returns its value unchanged. Dates stay text, so their format is
 * whatever the filler used.
 */
package stockmanager;

public class stockindepothBean {
	private String checkman;
	private String operatdate;
	private String operator;
	private String recdat;
	private String remark;
	private String splnum;
	/**
	 * stockindnum, stockinverifynum and stockordnum are independent fields; setting one never
	 * fills another.
	 */
	private String stockindnum;
	private String stockinverifynum;
	private String stockordnum;
	private String wahman;
	private String wahnum;

	public String getSplnum() {
		return splnum;
	}

	public String getStockordnum() {
		return stockordnum;
	}

	public void setCheckman(String checkman) {
		this.checkman = checkman;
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

	public void setSplnum(String splnum) {
		this.splnum = splnum;
	}

	public void setStockindnum(String stockindnum) {
		this.stockindnum = stockindnum;
	}

	public void setStockinverifynum(String stockinverifynum) {
		this.stockinverifynum = stockinverifynum;
	}

	public void setStockordnum(String stockordnum) {
		this.stockordnum = stockordnum;
	}

	public void setWahman(String wahman) {
		this.wahman = wahman;
	}

	public void setWahnum(String wahnum) {
		this.wahnum = wahnum;
	}

	public String getStockindnum() {
		return stockindnum;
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

	public String getWahnum() {
		return wahnum;
	}

	public String getWahman() {
		return wahman;
	}

	public String getRemark() {
		return remark;
	}
}

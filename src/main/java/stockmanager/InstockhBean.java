/*
 * Holds the header of an other-in-stock bill as string properties whose twelve names match
 * InstockBean.BILL's header field list; BILL.head returns it loaded.
 */
package stockmanager;

public class InstockhBean {
	private String checkman;
	private String operatdate;
	/**
	 * operator holds a staff code; the header list shows the staff name for it, or the code itself
	 * when no staff row matches.
	 */
	private String operator;
	private String othertype;
	private String plantcod;
	/**
	 * recdat drives the date filters of both InstockBean list queries and is the date given to
	 * each ledger row.
	 */
	private String recdat;
	private String remark;
	private String splnum;
	private String stockinnum;
	private String stockintype;
	private String wahman;
	/**
	 * wahnum is the warehouse that every line of the bill posts to in the ledger.
	 */
	private String wahnum;

	public void setCheckman(String checkman) {
		this.checkman = checkman;
	}

	public void setOperatdate(String operatdate) {
		this.operatdate = operatdate;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setOthertype(String othertype) {
		this.othertype = othertype;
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

	public void setStockinnum(String stockinnum) {
		this.stockinnum = stockinnum;
	}

	public void setStockintype(String stockintype) {
		this.stockintype = stockintype;
	}

	public void setWahman(String wahman) {
		this.wahman = wahman;
	}

	public void setWahnum(String wahnum) {
		this.wahnum = wahnum;
	}

	public String getStockinnum() {
		return stockinnum;
	}

	public String getOperatdate() {
		return operatdate;
	}

	public String getRecdat() {
		return recdat;
	}

	public String getOperator() {
		return operator;
	}

	public String getStockintype() {
		return stockintype;
	}

	public String getSplnum() {
		return splnum;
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

	public String getPlantcod() {
		return plantcod;
	}

	public String getOthertype() {
		return othertype;
	}
}

/*
 * Holds the head of an other-outbound bill as string properties named like the head columns
 * StockOutBean.BILL lists. StockOutBean hands it to add and upd and returns it from
 * getOneStockOuth.
 */
package stockmanager;

public class StockOuthBean {
	/**
	 * gesnum is shown as the last column of the head list and matched exactly in searchOutstock.
	 */
	private String gesnum;
	private String handle;
	/**
	 * issdat is the date the head list and the line search filter on, and the date the bill's
	 * select gives each ledger movement.
	 */
	private String issdat;
	private String operatdate;
	private String operator;
	private String othertype;
	private String plantcod;
	private String remark;
	private String stockoutnum;
	private String stockouttype;
	private String wahman;
	/**
	 * wahnum is the warehouse each movement is booked to; the head list joins it to the warehouse
	 * name.
	 */
	private String wahnum;

	public void setGesnum(String gesnum) {
		this.gesnum = gesnum;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public void setIssdat(String issdat) {
		this.issdat = issdat;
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

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStockoutnum(String stockoutnum) {
		this.stockoutnum = stockoutnum;
	}

	public void setStockouttype(String stockouttype) {
		this.stockouttype = stockouttype;
	}

	public void setWahman(String wahman) {
		this.wahman = wahman;
	}

	public void setWahnum(String wahnum) {
		this.wahnum = wahnum;
	}

	public String getGesnum() {
		return gesnum;
	}

	public String getHandle() {
		return handle;
	}

	public String getIssdat() {
		return issdat;
	}

	public String getOperatdate() {
		return operatdate;
	}

	public String getOperator() {
		return operator;
	}

	public String getOthertype() {
		return othertype;
	}

	public String getPlantcod() {
		return plantcod;
	}

	public String getRemark() {
		return remark;
	}

	public String getStockoutnum() {
		return stockoutnum;
	}

	public String getStockouttype() {
		return stockouttype;
	}

	public String getWahman() {
		return wahman;
	}

	public String getWahnum() {
		return wahnum;
	}
}

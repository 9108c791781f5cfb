/*
 * Holds plan header values as strings. getStockPlanhBySpn fills it, and the add and update methods
 * of StockPlanBean write it.
 */
package arrangebill;

public class StockPlanhBean {
	/**
	 * needdate and operatdate pass through BillDB.val on save and are read back as YYYY-MM-DD.
	 */
	private String needdate;
	private String operatdate;
	private String operatorcod;
	private String operatorman;
	private String plantype;
	private String remark;
	/**
	 * status may be left null: adding then starts the plan at 1, and updating keeps the stored
	 * status.
	 */
	private String status;
	/**
	 * stockplannum is only written here, on load, and the saves take the plan number as a separate
	 * argument.
	 */
	private String stockplannum;
	private String wahnum;

	public String getNeeddate() {
		return needdate;
	}

	public String getOperatdate() {
		return operatdate;
	}

	public String getOperatorcod() {
		return operatorcod;
	}

	public String getOperatorman() {
		return operatorman;
	}

	public String getPlantype() {
		return plantype;
	}

	public String getRemark() {
		return remark;
	}

	public String getStatus() {
		return status;
	}

	public String getWahnum() {
		return wahnum;
	}

	public void setNeeddate(String needdate) {
		this.needdate = needdate;
	}

	public void setOperatdate(String operatdate) {
		this.operatdate = operatdate;
	}

	public void setOperatorcod(String operatorcod) {
		this.operatorcod = operatorcod;
	}

	public void setOperatorman(String operatorman) {
		this.operatorman = operatorman;
	}

	public void setPlantype(String plantype) {
		this.plantype = plantype;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStockplannum(String stockplannum) {
		this.stockplannum = stockplannum;
	}

	public void setWahnum(String wahnum) {
		this.wahnum = wahnum;
	}
}

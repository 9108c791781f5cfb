/*
 * Stores five String properties, setters first and getters after, each a direct field write or
 * read with no checks. invdat keeps whatever text is set, so no date format is enforced.
 */
package stockmanager;

public class stockDelhBean {
	private String invdat;
	private String operator;
	private String remark;
	private String stockdelnum;
	private String wahnum;

	public void setInvdat(String invdat) {
		this.invdat = invdat;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStockdelnum(String stockdelnum) {
		this.stockdelnum = stockdelnum;
	}

	public void setWahnum(String wahnum) {
		this.wahnum = wahnum;
	}

	public String getInvdat() {
		return invdat;
	}

	public String getOperator() {
		return operator;
	}

	public String getRemark() {
		return remark;
	}

	public String getStockdelnum() {
		return stockdelnum;
	}

	public String getWahnum() {
		return wahnum;
	}
}

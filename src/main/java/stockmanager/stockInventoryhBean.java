/*
 * Carries a document header as five strings (invdat, inventorynum, operator, remark, wahnum), each
 * stored and returned unchanged and null until set. Dates stay text and are never parsed here.
 */
package stockmanager;

public class stockInventoryhBean {
	private String invdat;
	private String inventorynum;
	private String operator;
	private String remark;
	private String wahnum;

	public void setInvdat(String invdat) {
		this.invdat = invdat;
	}

	public void setInventorynum(String inventorynum) {
		this.inventorynum = inventorynum;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setWahnum(String wahnum) {
		this.wahnum = wahnum;
	}

	public String getInvdat() {
		return invdat;
	}

	public String getInventorynum() {
		return inventorynum;
	}

	public String getOperator() {
		return operator;
	}

	public String getRemark() {
		return remark;
	}

	public String getWahnum() {
		return wahnum;
	}
}

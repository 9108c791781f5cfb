/*
 * Holds one line of outside-processing data as plain string properties: goods code and name,
 * standard, unit, quantity, price, cost, cost amount, a date and a remark. Every value, numbers
 * and dates included, is kept as the exact string it was set with. Nothing here parses or
 * validates a value, or derives one field from another, and a field that was never set reads back
 * as null.
 */
package arrangebill;

public class OutsideProcessdBean {
	private String constdate;
	private String cost;
	private String costamt;
	private String goonam;
	private String goonum;
	private String qty;
	private String remark;
	private String standard;
	private String unit;
	private String price;

	public String getConstdate() {
		return constdate;
	}

	public String getCost() {
		return cost;
	}

	public String getCostamt() {
		return costamt;
	}

	public String getGoonam() {
		return goonam;
	}

	public String getGoonum() {
		return goonum;
	}

	public String getPrice() {
		return price;
	}

	public String getQty() {
		return qty;
	}

	public String getRemark() {
		return remark;
	}

	public String getStandard() {
		return standard;
	}

	public String getUnit() {
		return unit;
	}

	public void setConstdate(String constdate) {
		this.constdate = constdate;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public void setCostamt(String costamt) {
		this.costamt = costamt;
	}

	public void setGoonam(String goonam) {
		this.goonam = goonam;
	}

	public void setGoonum(String goonum) {
		this.goonum = goonum;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}

/*
 * Holds nine String values through direct accessors with no logic, so amt, price and qty never
 * constrain one another. Unset fields read as null.
 */
package stockmanager;

public class stockDeldBean {
	private String amt;
	private String disqty;
	private String goonam;
	private String goonum;
	/**
	 * A setter given null clears its field, and each getter returns exactly the reference that was
	 * passed in, with no trimming or conversion.
	 */
	private String price;
	private String qty;
	private String standard;
	private String unit;
	/**
	 * remark is declared last and its accessors come at the end, which changes nothing about how
	 * it is stored.
	 */
	private String remark;

	public String getAmt() {
		return amt;
	}

	public String getDisqty() {
		return disqty;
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


	public String getStandard() {
		return standard;
	}

	public String getUnit() {
		return unit;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setDisqty(String disqty) {
		this.disqty = disqty;
	}

	public void setGoonam(String goonam) {
		this.goonam = goonam;
	}

	public void setGoonum(String goonum) {
		this.goonum = goonum;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}

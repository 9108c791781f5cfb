/*
 * Holds one detail line as twelve independent String properties, each with a plain getter and
 * setter and no validation, conversion or derived values. The quantities (disqty, needqty, qty,
 * stockqty) and price stay as text, so any arithmetic or blank handling is left to whoever reads
 * them, and every getter returns null until its setter has been called.
 */
package arrangebill;

/**
 * Setters keep the reference exactly as passed, so null or blank input is stored unchanged and
 * comes back the same way from the getter.
 */
public class DrawApplydBean {
	private String disqty;
	private String goonam;
	private String goonum;
	private String needqty;
	private String qty;
	private String remark;
	private String standard;
	private String stockqty;
	private String unit;
	private String wahnam;
	private String wahnum;
	private String price;

	public String getDisqty() {
		return disqty;
	}

	public String getGoonam() {
		return goonam;
	}

	public String getGoonum() {
		return goonum;
	}

	public String getNeedqty() {
		return needqty;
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

	public String getStockqty() {
		return stockqty;
	}

	public String getUnit() {
		return unit;
	}

	public String getWahnam() {
		return wahnam;
	}

	public String getWahnum() {
		return wahnum;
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

	public void setNeedqty(String needqty) {
		this.needqty = needqty;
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

	public void setStockqty(String stockqty) {
		this.stockqty = stockqty;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setWahnam(String wahnam) {
		this.wahnam = wahnam;
	}

	public void setWahnum(String wahnum) {
		this.wahnum = wahnum;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}

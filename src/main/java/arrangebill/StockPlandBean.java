/*
 * Holds one plan line as strings. getStockPlandBySpn fills it and StockPlanBean.insertDetail
 * writes it, numbering lines by Vector position because no line number is kept here.
 */
package arrangebill;

public class StockPlandBean {
	/**
	 * constdate and constedate come back from the read query as YYYY-MM-DD text.
	 */
	private String constdate;
	private String constedate;
	private String goonam;
	private String goonum;
	/**
	 * stockqty, manuqty and qty are stored separately, and nothing here derives one from another.
	 */
	private String manuqty;
	private String qty;
	private String remark;
	private String standard;
	private String stockqty;
	private String unit;

	public String getConstdate() {
		return constdate;
	}

	public String getConstedate() {
		return constedate;
	}

	public String getGoonam() {
		return goonam;
	}

	public String getGoonum() {
		return goonum;
	}

	public String getManuqty() {
		return manuqty;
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

	public void setConstdate(String constdate) {
		this.constdate = constdate;
	}

	public void setConstedate(String constedate) {
		this.constedate = constedate;
	}

	public void setGoonam(String goonam) {
		this.goonam = goonam;
	}

	public void setGoonum(String goonum) {
		this.goonum = goonum;
	}

	public void setManuqty(String manuqty) {
		this.manuqty = manuqty;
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
}

/*
 * Holds one goods line of a stock document as thirteen strings, with a plain getter and setter for
 * each. Nothing is parsed or checked: every value, numbers included, is kept exactly as given.
 * Each field starts as null, and any arithmetic or validation is left to the code that fills or
 * reads the bean.
 */
package stockmanager;

public class stockInventorydBean {
	/**
	 * Amounts, prices and quantities are all text, so summing or comparing them needs parsing by
	 * the caller; "10" and "10.0000" are different values here.
	 */
	private String amt;
	private String disfqty;
	private String disqty;
	private String fqty;
	private String goonam;
	private String goonum;
	private String plamt;
	private String plqty;
	private String price;
	private String qty;
	private String standard;
	private String unit;
	private String remark;

	public String getAmt() {
		return amt;
	}

	public String getDisfqty() {
		return disfqty;
	}

	public String getDisqty() {
		return disqty;
	}

	public String getFqty() {
		return fqty;
	}

	public String getGoonam() {
		return goonam;
	}

	public String getGoonum() {
		return goonum;
	}

	public String getPlamt() {
		return plamt;
	}

	public String getPlqty() {
		return plqty;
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

	public void setDisfqty(String disfqty) {
		this.disfqty = disfqty;
	}

	public void setDisqty(String disqty) {
		this.disqty = disqty;
	}

	public void setFqty(String fqty) {
		this.fqty = fqty;
	}

	public void setGoonam(String goonam) {
		this.goonam = goonam;
	}

	public void setGoonum(String goonum) {
		this.goonum = goonum;
	}

	public void setPlamt(String plamt) {
		this.plamt = plamt;
	}

	public void setPlqty(String plqty) {
		this.plqty = plqty;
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

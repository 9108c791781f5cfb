/*
 * Carries one sales-order line as strings between SellOrderBean and its callers. line and
 * GetOneSaleindd fill it from queries, and GetOneImportd sets only the first five fields.
 * insertDetails writes every field except oqty.
 */
package sell;

public class SellOrderdBean {
	private String amt;
	private String consqty;
	private String gooname;
	private String goonum;
	/**
	 * Shipped quantity; it reads back as 0 when unset, and insertDetails never writes it.
	 */
	private String oqty;
	private String price;
	private String qty;
	private String remark;
	/**
	 * Set to P or L by addPresent; GetOneSaleindd returns whatever value is stored.
	 */
	private String spsign;
	private String standard;
	/**
	 * Holds either the stock saved with the line or live stock, depending on the stored flag
	 * passed to GetOneSaleindd.
	 */
	private String stockqty;
	private String unit;

	public String getAmt() {
		return amt;
	}

	public String getConsqty() {
		return consqty;
	}

	public String getGooname() {
		return gooname;
	}

	public String getGoonum() {
		return goonum;
	}

	public String getOqty() {
		return oqty;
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

	public String getSpsign() {
		return spsign;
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

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setConsqty(String consqty) {
		this.consqty = consqty;
	}

	public void setGooname(String gooname) {
		this.gooname = gooname;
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

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSpsign(String spsign) {
		this.spsign = spsign;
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

	public void setOqty(String oqty) {
		this.oqty = oqty;
	}
}

/*
 * Holds one line's values as plain text: each of the nine String fields has a getter and setter
 * that only reads or assigns it, with no parsing, checks or defaults.
 */
package arrangebill;

/**
 * Amounts such as price and forestallprice stay Strings here, so any number conversion or format
 * check falls to the code that fills or reads the bean. Fields that are never set stay null.
 */
public class StockRegulatePricedBean {
	private String forestallprice;
	private String goonam;
	private String goonum;
	private String orseqno;
	private String price;
	private String remark;
	private String standard;
	private String stockindnum;
	private String unit;

	public String getForestallprice() {
		return forestallprice;
	}

	public String getGoonam() {
		return goonam;
	}

	public String getGoonum() {
		return goonum;
	}

	public String getOrseqno() {
		return orseqno;
	}

	public String getPrice() {
		return price;
	}

	public String getRemark() {
		return remark;
	}

	public String getStandard() {
		return standard;
	}

	public String getStockindnum() {
		return stockindnum;
	}

	public String getUnit() {
		return unit;
	}

	public void setForestallprice(String forestallprice) {
		this.forestallprice = forestallprice;
	}

	public void setGoonam(String goonam) {
		this.goonam = goonam;
	}

	public void setGoonum(String goonum) {
		this.goonum = goonum;
	}

	public void setOrseqno(String orseqno) {
		this.orseqno = orseqno;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public void setStockindnum(String stockindnum) {
		this.stockindnum = stockindnum;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}

/*
 * Holds one price detail row as plain strings with getters and setters. Nothing here parses,
 * defaults or checks a value, so number and date formats are whatever the caller sets.
 */
package arrangebill;

public class RegulateInPriced {
	/**
	 * c_forestallprice and c_price are kept as separate strings, and nothing in this class
	 * compares or converts them.
	 */
	private String c_forestallprice;
	private String c_goonam;
	private String c_goonum;
	private String c_price;
	/**
	 * c_regulateinpricenum is the one identifying field this class has in common with
	 * RegulateInPriceh, and nothing here fills or checks it.
	 */
	private String c_regulateinpricenum;
	private String c_remark;
	private String c_seqno;
	private String c_standard;
	private String c_unit;

	public String getC_forestallprice() {
		return c_forestallprice;
	}

	public String getC_goonam() {
		return c_goonam;
	}

	public String getC_goonum() {
		return c_goonum;
	}

	public String getC_price() {
		return c_price;
	}

	public String getC_regulateinpricenum() {
		return c_regulateinpricenum;
	}

	public String getC_remark() {
		return c_remark;
	}

	public String getC_standard() {
		return c_standard;
	}

	public String getC_unit() {
		return c_unit;
	}

	public String getC_seqno() {
		return c_seqno;
	}

	public void setC_forestallprice(String c_forestallprice) {
		this.c_forestallprice = c_forestallprice;
	}

	public void setC_goonam(String c_goonam) {
		this.c_goonam = c_goonam;
	}

	public void setC_goonum(String c_goonum) {
		this.c_goonum = c_goonum;
	}

	public void setC_price(String c_price) {
		this.c_price = c_price;
	}

	public void setC_regulateinpricenum(String c_regulateinpricenum) {
		this.c_regulateinpricenum = c_regulateinpricenum;
	}

	public void setC_remark(String c_remark) {
		this.c_remark = c_remark;
	}

	public void setC_seqno(String c_seqno) {
		this.c_seqno = c_seqno;
	}

	public void setC_standard(String c_standard) {
		this.c_standard = c_standard;
	}

	public void setC_unit(String c_unit) {
		this.c_unit = c_unit;
	}
}

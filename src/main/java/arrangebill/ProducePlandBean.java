/*
 * Holds one production-order detail line as string properties: goods code and name, standard,
 * unit, two dates, planned, stock and ordered quantities, a remark and seqno. ProducePlanBean
 * reads these fields to insert tbn_manuordd rows and fills them when it loads an order. When
 * loading, quantities that are null in the database arrive as zero.
 */
package arrangebill;

public class ProducePlandBean {
	private String constdate;
	private String constdateb;
	private String goonam;
	private String goonum;
	private String qty;
	private String remark;
	/**
	 * seqno points to the source production-plan detail line. The line's own number is not kept
	 * here; insertDetail assigns it from the line's position on save.
	 */
	private String seqno;
	private String slplanqty;
	private String standard;
	private String stockqty;
	private String unit;

	public String getConstdate() {
		return constdate;
	}

	public String getConstdateb() {
		return constdateb;
	}

	public String getGoonam() {
		return goonam;
	}

	public String getGoonum() {
		return goonum;
	}

	public String getQty() {
		return qty;
	}

	public String getRemark() {
		return remark;
	}

	public String getSeqno() {
		return seqno;
	}

	public String getSlplanqty() {
		return slplanqty;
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

	public void setConstdateb(String constdateb) {
		this.constdateb = constdateb;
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

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}

	public void setSlplanqty(String slplanqty) {
		this.slplanqty = slplanqty;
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

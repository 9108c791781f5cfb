/*
 * Holds fifteen String values for one record, read and written through direct accessors with no
 * computation. Pairs such as stockqty with disstockqty, and stockinqty with disstockinqty, are
 * independent fields, so setting one never updates its partner. Fields start as null and keep the
 * last value passed.
 */
package stockmanager;

public class outProcInstockdBean {
	private String amt;
	private String disstockinqty;
	private String disstockqty;
	private String goonam;
	private String goonum;
	/**
	 * machindnum also appears on outProcInstockhBean; the two classes hold no reference to each
	 * other, so keeping the values matched is up to callers.
	 */
	private String machindnum;
	/**
	 * oriseqno and seqno are free Strings; the bean does not generate them, order them or check
	 * them for duplicates.
	 */
	private String oriseqno;
	/**
	 * price, qty and amt are text, so a caller computing with them must parse them first and
	 * handle values that do not parse.
	 */
	private String price;
	private String qty;
	private String remark;
	private String standard;
	private String stockinqty;
	private String stockqty;
	private String unit;
	/**
	 * seqno is declared last but is stored and returned like every other field.
	 */
	private String seqno;

	public String getAmt() {
		return amt;
	}

	public String getDisstockinqty() {
		return disstockinqty;
	}

	public String getDisstockqty() {
		return disstockqty;
	}

	public String getGoonam() {
		return goonam;
	}

	public String getGoonum() {
		return goonum;
	}

	public String getOriseqno() {
		return oriseqno;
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

	public String getSeqno() {
		return seqno;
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

	public void setDisstockinqty(String disstockinqty) {
		this.disstockinqty = disstockinqty;
	}

	public void setDisstockqty(String disstockqty) {
		this.disstockqty = disstockqty;
	}

	public void setGoonam(String goonam) {
		this.goonam = goonam;
	}

	public void setGoonum(String goonum) {
		this.goonum = goonum;
	}

	public void setMachindnum(String machindnum) {
		this.machindnum = machindnum;
	}

	public void setOriseqno(String oriseqno) {
		this.oriseqno = oriseqno;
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

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public void setStockinqty(String stockinqty) {
		this.stockinqty = stockinqty;
	}

	public void setStockqty(String stockqty) {
		this.stockqty = stockqty;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}
}

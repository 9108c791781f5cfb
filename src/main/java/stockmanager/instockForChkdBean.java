/*
 * Holds twelve String properties through plain getters and setters, with no logic beyond storing
 * and returning references. No field is derived from another, so callers must fill in every value
 * they need. Unset fields read back as null.
 */
package stockmanager;

public class instockForChkdBean {
	/**
	 * gooname is spelled differently from goonam in the other beans here, so code that copies
	 * values between these classes must map the name by hand.
	 */
	private String gooname;
	private String goonum;
	/**
	 * measureupqty, nomeasureupqty and qty are never summed or compared here.
	 */
	private String measureupqty;
	private String nomeasureupqty;
	private String oriseqno;
	private String price;
	private String qty;
	private String remark;
	/**
	 * seqno and oriseqno are independent Strings; the bean neither numbers rows nor checks that
	 * either is unique. Because they are text, "10" sorts before "9" under String ordering unless
	 * callers parse them.
	 */
	private String seqno;
	private String standard;
	private String unit;
	private String verifyman;

	public String getGooname() {
		return gooname;
	}

	public String getGoonum() {
		return goonum;
	}

	public String getMeasureupqty() {
		return measureupqty;
	}

	public String getNomeasureupqty() {
		return nomeasureupqty;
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

	public String getVerifyman() {
		return verifyman;
	}

	public void setGooname(String gooname) {
		this.gooname = gooname;
	}

	public void setGoonum(String goonum) {
		this.goonum = goonum;
	}

	public void setMeasureupqty(String measureupqty) {
		this.measureupqty = measureupqty;
	}

	public void setNomeasureupqty(String nomeasureupqty) {
		this.nomeasureupqty = nomeasureupqty;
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

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setVerifyman(String verifyman) {
		this.verifyman = verifyman;
	}
}

/*
 * Holds fifteen String values for one record through plain accessors with no logic. Every value,
 * including deprecrate, spsign and fittflg, is stored as text, so the bean neither parses nor
 * restricts any of them. Fields default to null and each setter simply replaces the stored
 * reference.
 */
package stockmanager;

public class selloutdepotdBean {
	private String amt;
	/**
	 * deprecrate is not applied to price or amt anywhere in this class.
	 */
	private String deprecrate;
	private String disqty;
	/**
	 * fittflg's getter sits at the end of the class, apart from its setter; where it sits has no
	 * effect.
	 */
	private String fittflg;
	private String goonam;
	private String goonum;
	private String price;
	private String qty;
	private String remark;
	/**
	 * seqno is text, so sorting rows by it with String comparison puts "10" before "9".
	 */
	private String seqno;
	private String spsign;
	private String standard;
	private String unit;
	/**
	 * ex1 and ex2 carry whatever String the caller sets; their accessors are grouped after the
	 * others.
	 */
	private String ex1;
	private String ex2;

	public String getAmt() {
		return amt;
	}

	public String getDeprecrate() {
		return deprecrate;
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

	public String getRemark() {
		return remark;
	}

	public String getSeqno() {
		return seqno;
	}

	public String getSpsign() {
		return spsign;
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

	public void setDeprecrate(String deprecrate) {
		this.deprecrate = deprecrate;
	}

	public void setDisqty(String disqty) {
		this.disqty = disqty;
	}

	public void setFittflg(String fittflg) {
		this.fittflg = fittflg;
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

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}

	public void setSpsign(String spsign) {
		this.spsign = spsign;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getEx1() {
		return ex1;
	}

	public void setEx1(String ex1) {
		this.ex1 = ex1;
	}

	public String getEx2() {
		return ex2;
	}

	public void setEx2(String ex2) {
		this.ex2 = ex2;
	}

	public String getFittflg() {
		return fittflg;
	}
}

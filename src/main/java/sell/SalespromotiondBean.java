/*
 * Holds one goods line of a promotion. getSalesprodBySal fills the number, name, standard, unit,
 * qty and remark, while save reads all of those plus seqno and spsign. salpromotnum has no getter,
 * so save takes the promotion number separately.
 */
package sell;

public class SalespromotiondBean {
	private String gooname;
	private String goonum;
	private String qty;
	private String remark;
	private String salpromotnum;
	private String seqno;
	/**
	 * An spsign of L marks a gift line; any other value, null included, is read back as a
	 * promotion goods line.
	 */
	private String spsign;
	private String standard;
	private String unit;

	public String getGooname() {
		return gooname;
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

	public String getStandard() {
		return standard;
	}

	public String getUnit() {
		return unit;
	}

	public void setGooname(String gooname) {
		this.gooname = gooname;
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

	public void setSalpromotnum(String salpromotnum) {
		this.salpromotnum = salpromotnum;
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

	public String getSeqno() {
		return seqno;
	}

	public String getSpsign() {
		return spsign;
	}
}

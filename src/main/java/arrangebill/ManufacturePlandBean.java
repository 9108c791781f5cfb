/*
 * Holds one production plan detail line as eleven String properties with plain getters and
 * setters. ManufacturePlanBean.getManuPlandByManum fills every field, including planqty, which is
 * the quantity already issued to non-voided production orders. insertDetail reads every field
 * except planqty when it writes tbn_manupland, so planqty is only ever read back from the
 * database.
 */
package arrangebill;

public class ManufacturePlandBean {
	private String constbdate;
	private String constedate;
	private String goonam;
	private String goonum;
	private String qty;
	private String remark;
	/**
	 * seqno identifies the line within its plan: getManuPlandByManum filters on it, and
	 * insertDetail passes the collected values through BillDB.seqnos before storing them.
	 */
	private String seqno;
	private String standard;
	private String stockqty;
	private String unit;
	private String planqty;

	public String getConstbdate() {
		return constbdate;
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

	public String getPlanqty() {
		return planqty;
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

	public String getStockqty() {
		return stockqty;
	}

	public String getUnit() {
		return unit;
	}

	public void setConstbdate(String constbdate) {
		this.constbdate = constbdate;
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

	public void setStockqty(String stockqty) {
		this.stockqty = stockqty;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setPlanqty(String planqty) {
		this.planqty = planqty;
	}
}

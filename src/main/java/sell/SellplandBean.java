/*
 * Holds one sales plan detail line as plain String properties. SellPlanBean.getSellPlandByPnm
 * fills every field from a query row, and SellPlanBean.save reads them back when it reinserts a
 * plan's lines. Empty quantities are stored as null on save.
 */
package sell;

public class SellplandBean {
	private String goonam;
	private String goonum;
	private String mqty;
	private String needqty;
	private String remark;
	/**
	 * If null at save time, the line's 1-based position in the list is stored instead; a stored
	 * null is read back as 0.
	 */
	private String seqno;
	private String standard;
	private String stockqty;
	private String unit;

	public String getGoonam() {
		return goonam;
	}

	public String getGoonum() {
		return goonum;
	}

	public String getMqty() {
		return mqty;
	}

	public String getNeedqty() {
		return needqty;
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

	public void setGoonam(String goonam) {
		this.goonam = goonam;
	}

	public void setGoonum(String goonum) {
		this.goonum = goonum;
	}

	public void setMqty(String mqty) {
		this.mqty = mqty;
	}

	public void setNeedqty(String needqty) {
		this.needqty = needqty;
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
}

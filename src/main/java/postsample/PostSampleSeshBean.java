/*
 * Holds one record as nineteen independent String properties, each exposed through a plain getter
 * and setter with no validation, conversion or default. Every field starts as null and changes
 * only through its setter. Amounts, rates and dates are kept as text, so any parsing or arithmetic
 * is left to callers. getSampleordernum sits ahead of the setters but behaves like every other
 * accessor.
 */
package postsample;

public class PostSampleSeshBean {
	private String amt;
	private String clsnumd;
	private String conveyance;
	private String createdate;
	private String cursys;
	private String deliverydate;
	/**
	 * amt, exrate and rmbamt are stored separately; setting one never recomputes another, so a
	 * caller that changes an amount or rate must set the related values itself.
	 */
	private String exrate;
	private String filename;
	private String gesnam;
	private String gesnum;
	private String operator;
	private String paymode;
	private String quotnum;
	private String remark;
	private String rmbamt;
	/**
	 * sampleordernum has no uniqueness or format check here; any string, including null or blank,
	 * is accepted as is.
	 */
	private String sampleordernum;
	private String splnam;
	private String splnum;
	/**
	 * status is free text; no set of allowed values is enforced by this class.
	 */
	private String status;

	public String getSampleordernum() {
		return sampleordernum;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setClsnumd(String clsnumd) {
		this.clsnumd = clsnumd;
	}

	public void setConveyance(String conveyance) {
		this.conveyance = conveyance;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public void setCursys(String cursys) {
		this.cursys = cursys;
	}

	public void setDeliverydate(String deliverydate) {
		this.deliverydate = deliverydate;
	}

	public void setExrate(String exrate) {
		this.exrate = exrate;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setGesnam(String gesnam) {
		this.gesnam = gesnam;
	}

	public void setGesnum(String gesnum) {
		this.gesnum = gesnum;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setPaymode(String paymode) {
		this.paymode = paymode;
	}

	public void setQuotnum(String quotnum) {
		this.quotnum = quotnum;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRmbamt(String rmbamt) {
		this.rmbamt = rmbamt;
	}

	public void setSampleordernum(String sampleordernum) {
		this.sampleordernum = sampleordernum;
	}

	public void setSplnam(String splnam) {
		this.splnam = splnam;
	}

	public void setSplnum(String splnum) {
		this.splnum = splnum;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAmt() {
		return amt;
	}

	public String getClsnumd() {
		return clsnumd;
	}

	public String getConveyance() {
		return conveyance;
	}

	public String getCreatedate() {
		return createdate;
	}

	public String getCursys() {
		return cursys;
	}

	public String getDeliverydate() {
		return deliverydate;
	}

	public String getExrate() {
		return exrate;
	}

	public String getFilename() {
		return filename;
	}

	public String getGesnam() {
		return gesnam;
	}

	public String getGesnum() {
		return gesnum;
	}

	public String getOperator() {
		return operator;
	}

	public String getPaymode() {
		return paymode;
	}

	public String getQuotnum() {
		return quotnum;
	}

	public String getRemark() {
		return remark;
	}

	public String getRmbamt() {
		return rmbamt;
	}

	public String getSplnam() {
		return splnam;
	}

	public String getSplnum() {
		return splnum;
	}

	public String getStatus() {
		return status;
	}
}

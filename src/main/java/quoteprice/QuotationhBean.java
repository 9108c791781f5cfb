/*
 * A plain data holder for one quotation header with one String field per column, set through
 * setters. It has no getters, and QuoteData.fields and QuoteData.fill reach the private fields by
 * reflection, mapping each field to the column named c_ plus its lowercased name (payterms to
 * c_payterms).
 */
package quoteprice;

public class QuotationhBean {
	/**
	 * A field stays null until its setter is called, and QuoteData.fields skips null fields, so an
	 * unset field is neither inserted nor changed by an update.
	 */
	private String checkterms;
	private String claimterms;
	private String consiterms;
	/**
	 * QuoteData.fill passes every value through QuoteData.day, so a date column read back as a
	 * midnight timestamp arrives here as its first ten characters.
	 */
	private String createdate;
	private String customterms1;
	private String customterms2;
	private String customterms3;
	private String customterms4;
	private String customterms5;
	private String deliverydate;
	private String exprterms;
	private String gesnam;
	private String gesnum;
	private String inseterms;
	private String opername;
	private String packterms;
	private String payterms;
	private String qualityterms;
	private String quotdate;
	private String quotnum;
	private String remark;
	private String remindnd;
	private String stfnum;
	private String tranterms;

	/**
	 * Every field must stay a String, because fill always assigns a String and a field of another
	 * type would make the reflective set throw.
	 */
	public void setCheckterms(String checkterms) {
		this.checkterms = checkterms;
	}

	public void setClaimterms(String claimterms) {
		this.claimterms = claimterms;
	}

	public void setConsiterms(String consiterms) {
		this.consiterms = consiterms;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public void setCustomterms1(String customterms1) {
		this.customterms1 = customterms1;
	}

	public void setCustomterms2(String customterms2) {
		this.customterms2 = customterms2;
	}

	public void setCustomterms3(String customterms3) {
		this.customterms3 = customterms3;
	}

	public void setCustomterms4(String customterms4) {
		this.customterms4 = customterms4;
	}

	public void setCustomterms5(String customterms5) {
		this.customterms5 = customterms5;
	}

	public void setDeliverydate(String deliverydate) {
		this.deliverydate = deliverydate;
	}

	public void setExprterms(String exprterms) {
		this.exprterms = exprterms;
	}

	public void setGesnam(String gesnam) {
		this.gesnam = gesnam;
	}

	public void setGesnum(String gesnum) {
		this.gesnum = gesnum;
	}

	public void setInseterms(String inseterms) {
		this.inseterms = inseterms;
	}

	public void setOpername(String opername) {
		this.opername = opername;
	}

	public void setPackterms(String packterms) {
		this.packterms = packterms;
	}

	public void setPayterms(String payterms) {
		this.payterms = payterms;
	}

	public void setQualityterms(String qualityterms) {
		this.qualityterms = qualityterms;
	}

	public void setQuotdate(String quotdate) {
		this.quotdate = quotdate;
	}

	public void setQuotnum(String quotnum) {
		this.quotnum = quotnum;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * The setter name follows the field name exactly; renaming either breaks the column mapping,
	 * which is derived from the field name.
	 */
	public void setRemindnd(String remindnd) {
		this.remindnd = remindnd;
	}

	public void setStfnum(String stfnum) {
		this.stfnum = stfnum;
	}

	public void setTranterms(String tranterms) {
		this.tranterms = tranterms;
	}
}

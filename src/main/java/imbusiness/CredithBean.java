/*
 * Holds one letter-of-credit header as plain strings. Callers fill it through setters, and
 * Credit.values() reads the fields in the order of Credit.HEAD to build the insert and update
 * values. No field is validated, trimmed or defaulted, so a field that is never set stays null
 * when it is passed on.
 */
package imbusiness;

/**
 * Every field is text, numbers and dates included, so any parsing or range rule must live with the
 * caller or the database.
 */
public class CredithBean {
	/**
	 * Held as text; Credit.addOneNewCredit fills new forms with a yyyy-MM-dd date, and the list
	 * filter casts this column to a date.
	 */
	private String applydate;
	private String bank;
	private String banknum;
	private String beneficiary;
	private String confirmation;
	private String credit;
	/**
	 * Key of the header update and of the saved lines in Credit.save, so it must be set before
	 * either save.
	 */
	private String creditnum;
	private String creditproperty;
	private String currency;
	private String cursys;
	private String description;
	/**
	 * Rates and amounts arrive as text, and nothing here converts them or checks their range.
	 */
	private String exrate;
	private String filename;
	private String followman;
	private String forward;
	/**
	 * Credit.HEAD uses the same word as the column label for this field.
	 */
	private String from;
	private String givedate;
	private String grant;
	private String lastdate;
	private String lcdate;
	private String loop;
	private String margin;
	private String marginrate;
	private String noticebank;
	private String overrate;
	private String priceterms;
	private String remark;
	private String revocation;
	private String rmb;
	/**
	 * Stored apart from stfnum; Credit.formXML joins the two only when it builds the form.
	 */
	private String stfnam;
	private String stfnum;
	private String transfer;
	private String transship;

	public String getApplydate() {
		return applydate;
	}

	public String getBank() {
		return bank;
	}

	public String getBanknum() {
		return banknum;
	}

	public String getBeneficiary() {
		return beneficiary;
	}

	public String getConfirmation() {
		return confirmation;
	}

	public String getCredit() {
		return credit;
	}

	/**
	 * Credit reads this twice per save: once as the header key and once as the key of the lines.
	 */
	public String getCreditnum() {
		return creditnum;
	}

	public String getCreditproperty() {
		return creditproperty;
	}

	public String getCurrency() {
		return currency;
	}

	public String getCursys() {
		return cursys;
	}

	public String getDescription() {
		return description;
	}

	public String getExrate() {
		return exrate;
	}

	public String getFilename() {
		return filename;
	}

	public String getFollowman() {
		return followman;
	}

	public String getForward() {
		return forward;
	}

	public String getFrom() {
		return from;
	}

	public String getGivedate() {
		return givedate;
	}

	public String getGrant() {
		return grant;
	}

	public String getLastdate() {
		return lastdate;
	}

	public String getLcdate() {
		return lcdate;
	}

	public String getLoop() {
		return loop;
	}

	public String getMargin() {
		return margin;
	}

	public String getMarginrate() {
		return marginrate;
	}

	public String getNoticebank() {
		return noticebank;
	}

	public String getOverrate() {
		return overrate;
	}

	public String getPriceterms() {
		return priceterms;
	}

	public String getRemark() {
		return remark;
	}

	public String getRevocation() {
		return revocation;
	}

	public String getRmb() {
		return rmb;
	}

	public String getStfnam() {
		return stfnam;
	}

	/**
	 * Credit.formXML puts this value in parentheses in front of the name.
	 */
	public String getStfnum() {
		return stfnum;
	}

	public String getTransfer() {
		return transfer;
	}

	public String getTransship() {
		return transship;
	}

	public void setApplydate(String applydate) {
		this.applydate = applydate;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public void setBanknum(String banknum) {
		this.banknum = banknum;
	}

	public void setBeneficiary(String beneficiary) {
		this.beneficiary = beneficiary;
	}

	public void setConfirmation(String confirmation) {
		this.confirmation = confirmation;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	/**
	 * Changing it between loading and saving makes the update target a different header row and a
	 * different set of lines.
	 */
	public void setCreditnum(String creditnum) {
		this.creditnum = creditnum;
	}

	public void setCreditproperty(String creditproperty) {
		this.creditproperty = creditproperty;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setCursys(String cursys) {
		this.cursys = cursys;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExrate(String exrate) {
		this.exrate = exrate;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFollowman(String followman) {
		this.followman = followman;
	}

	public void setForward(String forward) {
		this.forward = forward;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setGivedate(String givedate) {
		this.givedate = givedate;
	}

	public void setGrant(String grant) {
		this.grant = grant;
	}

	public void setLastdate(String lastdate) {
		this.lastdate = lastdate;
	}

	public void setLcdate(String lcdate) {
		this.lcdate = lcdate;
	}

	public void setLoop(String loop) {
		this.loop = loop;
	}

	public void setMargin(String margin) {
		this.margin = margin;
	}

	public void setMarginrate(String marginrate) {
		this.marginrate = marginrate;
	}

	public void setNoticebank(String noticebank) {
		this.noticebank = noticebank;
	}

	public void setOverrate(String overrate) {
		this.overrate = overrate;
	}

	public void setPriceterms(String priceterms) {
		this.priceterms = priceterms;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRevocation(String revocation) {
		this.revocation = revocation;
	}

	public void setRmb(String rmb) {
		this.rmb = rmb;
	}

	/**
	 * No parenthesised staff number is stripped here, so the text given is the text saved.
	 */
	public void setStfnam(String stfnam) {
		this.stfnam = stfnam;
	}

	public void setStfnum(String stfnum) {
		this.stfnum = stfnum;
	}

	public void setTransfer(String transfer) {
		this.transfer = transfer;
	}

	public void setTransship(String transship) {
		this.transship = transship;
	}
}

/*
 * Carries one advance receipt from the entry form into EarnestAmtBean's addOneEarnestAmt and
 * updOneEarnestAmt as fifteen strings, stored and returned unchanged. contractNum decides the
 * type: P when PayDb.v leaves it non-null, otherwise G. listNo picks the row to update; on insert
 * a fresh YS number is drawn instead. Amounts, rates and fees stay text until PayDb.v hands them
 * to SQL.
 */
package trade.earnest;

public class EarnestAmtData {
	private String amt;
	private String billno;
	private String contractNum;
	private String curSys;
	private String exRate;
	/**
	 * On insert a null date falls back to today; on update it is written as given.
	 */
	private String gaDate;
	private String gesNam;
	private String gesNum;
	private String intnalbankfee;
	private String listNo;
	private String otherFee;
	private String payTerms;
	private String reMark;
	/**
	 * The bean falls back to amt when this is null, on both insert and update.
	 */
	private String realAmt;
	private String subnam;

	public String getAmt() {
		return amt;
	}

	public String getBillno() {
		return billno;
	}

	public String getContractNum() {
		return contractNum;
	}

	public String getCurSys() {
		return curSys;
	}

	public String getExRate() {
		return exRate;
	}

	public String getGaDate() {
		return gaDate;
	}

	public String getGesNam() {
		return gesNam;
	}

	public String getGesNum() {
		return gesNum;
	}

	public String getIntnalbankfee() {
		return intnalbankfee;
	}

	public String getOtherFee() {
		return otherFee;
	}

	public String getPayTerms() {
		return payTerms;
	}

	public String getListNo() {
		return listNo;
	}

	public String getReMark() {
		return reMark;
	}

	public String getRealAmt() {
		return realAmt;
	}

	public String getSubnam() {
		return subnam;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}

	public void setContractNum(String contractNum) {
		this.contractNum = contractNum;
	}

	public void setCurSys(String curSys) {
		this.curSys = curSys;
	}

	public void setExRate(String exRate) {
		this.exRate = exRate;
	}

	public void setGaDate(String gaDate) {
		this.gaDate = gaDate;
	}

	public void setGesNam(String gesNam) {
		this.gesNam = gesNam;
	}

	public void setGesNum(String gesNum) {
		this.gesNum = gesNum;
	}

	public void setIntnalbankfee(String intnalbankfee) {
		this.intnalbankfee = intnalbankfee;
	}

	public void setListNo(String listNo) {
		this.listNo = listNo;
	}

	public void setOtherFee(String otherFee) {
		this.otherFee = otherFee;
	}

	public void setPayTerms(String payTerms) {
		this.payTerms = payTerms;
	}

	public void setReMark(String reMark) {
		this.reMark = reMark;
	}

	public void setRealAmt(String realAmt) {
		this.realAmt = realAmt;
	}

	public void setSubnam(String subnam) {
		this.subnam = subnam;
	}
}

/*
 * Holds one payment record's header as plain String properties. Each getter and setter stores and
 * returns the value unchanged. No field is checked, converted or tied to another here: amounts,
 * rates and dates stay text, and null or blank values pass straight through. Whoever saves the
 * bean must turn them into numbers or SQL null.
 */
package payment;

public class CheckbookhBean {
	private String accountname;
	private String accounttype;
	/**
	 * amt, rmbamt, totalamt, tbaamt, badvanceamt and deductfee are separate texts; nothing here
	 * keeps them consistent with each other or with exrate.
	 */
	private String amt;
	private String applymancod;
	private String badvanceamt;
	private String bank;
	private String bankaccount;
	/**
	 * checkdate is kept as entered, in whatever format the caller used.
	 */
	private String checkdate;
	private String checknum;
	private String cursys;
	private String deductfee;
	private String exrate;
	/**
	 * Spelled fileName, so its bean property name differs from the filename property of
	 * FeepayBean.
	 */
	private String fileName;
	private String operator;
	private String paymode;
	private String payterm;
	private String remark;
	private String rmbamt;
	private String shipmentnum;
	private String splnam;
	/**
	 * splnum and splnam are set independently; the name is not looked up from the code.
	 */
	private String splnum;
	private String tbaamt;
	private String totalamt;

	public String getAmt() {
		return amt;
	}

	public String getChecknum() {
		return checknum;
	}

	public String getDeductfee() {
		return deductfee;
	}

	public String getTotalamt() {
		return totalamt;
	}

	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	public void setAccounttype(String accounttype) {
		this.accounttype = accounttype;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setApplymancod(String applymancod) {
		this.applymancod = applymancod;
	}

	public void setBadvanceamt(String badvanceamt) {
		this.badvanceamt = badvanceamt;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public void setBankaccount(String bankaccount) {
		this.bankaccount = bankaccount;
	}

	public void setCheckdate(String checkdate) {
		this.checkdate = checkdate;
	}

	public void setChecknum(String checknum) {
		this.checknum = checknum;
	}

	public void setCursys(String cursys) {
		this.cursys = cursys;
	}

	public void setDeductfee(String deductfee) {
		this.deductfee = deductfee;
	}

	public void setExrate(String exrate) {
		this.exrate = exrate;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setPaymode(String paymode) {
		this.paymode = paymode;
	}

	public void setPayterm(String payterm) {
		this.payterm = payterm;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRmbamt(String rmbamt) {
		this.rmbamt = rmbamt;
	}

	public void setShipmentnum(String shipmentnum) {
		this.shipmentnum = shipmentnum;
	}

	public void setSplnam(String splnam) {
		this.splnam = splnam;
	}

	public void setSplnum(String splnum) {
		this.splnum = splnum;
	}

	public void setTbaamt(String tbaamt) {
		this.tbaamt = tbaamt;
	}

	public void setTotalamt(String totalamt) {
		this.totalamt = totalamt;
	}

	public String getAccountname() {
		return accountname;
	}

	public String getAccounttype() {
		return accounttype;
	}

	public String getApplymancod() {
		return applymancod;
	}

	public String getBadvanceamt() {
		return badvanceamt;
	}

	public String getBank() {
		return bank;
	}

	public String getBankaccount() {
		return bankaccount;
	}

	public String getCheckdate() {
		return checkdate;
	}

	public String getCursys() {
		return cursys;
	}

	public String getExrate() {
		return exrate;
	}

	public String getFileName() {
		return fileName;
	}

	public String getOperator() {
		return operator;
	}

	public String getPaymode() {
		return paymode;
	}

	public String getPayterm() {
		return payterm;
	}

	public String getRemark() {
		return remark;
	}

	public String getRmbamt() {
		return rmbamt;
	}

	public String getShipmentnum() {
		return shipmentnum;
	}

	public String getSplnam() {
		return splnam;
	}

	public String getSplnum() {
		return splnum;
	}

	public String getTbaamt() {
		return tbaamt;
	}
}

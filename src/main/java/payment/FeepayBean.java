/*
 * Holds one fee payment request header as String properties with plain getters and setters.
 * FeepaymentBean.values reads the getters in the column order of HEAD, so a new field has to be
 * added to HEAD and to values at the same position. Properties not listed there are never saved.
 */
package payment;

public class FeepayBean {
	private String accountname;
	private String accounttype;
	/**
	 * applydate, exrate, payamt and rmbamt go through PayDb.v when saved, so a blank value becomes
	 * SQL null; the other fields are saved exactly as set, blanks included.
	 */
	private String applydate;
	private String applymancod;
	private String bank;
	private String bankaccounts;
	private String contractnum;
	private String cursys;
	private String deptnum;
	private String exrate;
	/**
	 * Saved as c_filename; the edit form reads it back under the item name fileName, not filename.
	 */
	private String filename;
	private String gatheringnam;
	private String manunum;
	private String operationcod;
	private String operatorcod;
	/**
	 * payamt and rmbamt are independent texts; rmbamt is not computed here from payamt and exrate.
	 */
	private String payamt;
	/**
	 * paymentbillnum is the key. A blank one makes doSaveForAdd save nothing, and on update it is
	 * the last value and fills the where clause.
	 */
	private String paymentbillnum;
	private String paymentflg;
	private String paymode;
	private String payterm;
	private String remark;
	private String rmbamt;
	private String shipmentnum;

	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	public void setAccounttype(String accounttype) {
		this.accounttype = accounttype;
	}

	public void setApplydate(String applydate) {
		this.applydate = applydate;
	}

	public void setApplymancod(String applymancod) {
		this.applymancod = applymancod;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public void setBankaccounts(String bankaccounts) {
		this.bankaccounts = bankaccounts;
	}

	public void setContractnum(String contractnum) {
		this.contractnum = contractnum;
	}

	public void setCursys(String cursys) {
		this.cursys = cursys;
	}

	public void setDeptnum(String deptnum) {
		this.deptnum = deptnum;
	}

	public void setExrate(String exrate) {
		this.exrate = exrate;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setGatheringnam(String gatheringnam) {
		this.gatheringnam = gatheringnam;
	}

	public void setManunum(String manunum) {
		this.manunum = manunum;
	}

	public void setOperationcod(String operationcod) {
		this.operationcod = operationcod;
	}

	public void setOperatorcod(String operatorcod) {
		this.operatorcod = operatorcod;
	}

	public void setPayamt(String payamt) {
		this.payamt = payamt;
	}

	public void setPaymentbillnum(String paymentbillnum) {
		this.paymentbillnum = paymentbillnum;
	}

	public void setPaymentflg(String paymentflg) {
		this.paymentflg = paymentflg;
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

	public String getAccountname() {
		return accountname;
	}

	public String getAccounttype() {
		return accounttype;
	}

	public String getApplydate() {
		return applydate;
	}

	public String getApplymancod() {
		return applymancod;
	}

	public String getBank() {
		return bank;
	}

	public String getBankaccounts() {
		return bankaccounts;
	}

	public String getContractnum() {
		return contractnum;
	}

	public String getCursys() {
		return cursys;
	}

	public String getDeptnum() {
		return deptnum;
	}

	public String getExrate() {
		return exrate;
	}

	public String getFilename() {
		return filename;
	}

	public String getGatheringnam() {
		return gatheringnam;
	}

	public String getManunum() {
		return manunum;
	}

	public String getOperationcod() {
		return operationcod;
	}

	public String getOperatorcod() {
		return operatorcod;
	}

	public String getPayamt() {
		return payamt;
	}

	public String getPaymentbillnum() {
		return paymentbillnum;
	}

	public String getPaymentflg() {
		return paymentflg;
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
}

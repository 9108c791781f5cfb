/*
 * Carries twenty-two String properties for one record, each with a setter and a getter that write
 * or return the field directly. amt, exrate, issdat, status and the rest are all held as text, so
 * no conversion, rounding or validation happens here. The class keeps no reference to
 * selloutdepotdBean or any other type, and fields stay null until set.
 */
package stockmanager;

public class selloutdepothBean {
	/**
	 * amt, exrate and rmbamt are independent fields, and no method derives one from the others.
	 * For example, setting amt to "100" and exrate to "7" leaves rmbamt at its earlier value, or
	 * null.
	 */
	private String amt;
	/**
	 * balastatus and status are separate fields; no method changes either one as a side effect.
	 */
	private String balastatus;
	private String billtype;
	private String compnum;
	private String contractnum;
	/**
	 * cursys and exrate accept any String; no code or number format is checked.
	 */
	private String cursys;
	private String exrate;
	/**
	 * filename is kept as a plain String; the bean never opens it or checks it.
	 */
	private String filename;
	private String gesnum;
	/**
	 * issdat, makdat and operatdate carry no format rule, so comparing them as Strings orders them
	 * correctly only if callers use one fixed-width format.
	 */
	private String issdat;
	private String makdat;
	private String operatdate;
	private String operator;
	private String rectype;
	private String remark;
	private String rmbamt;
	/**
	 * salesperson and stfnam are unrelated fields here; setting one does not fill in the other.
	 */
	private String salesperson;
	private String selloutdnum;
	private String status;
	private String stfnam;
	private String wahman;
	private String wahnum;

	/**
	 * getWahnum is declared ahead of the setters but behaves like the other getters.
	 */
	public String getWahnum() {
		return wahnum;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setBalastatus(String balastatus) {
		this.balastatus = balastatus;
	}

	public void setBilltype(String billtype) {
		this.billtype = billtype;
	}

	public void setCompnum(String compnum) {
		this.compnum = compnum;
	}

	public void setContractnum(String contractnum) {
		this.contractnum = contractnum;
	}

	public void setCursys(String cursys) {
		this.cursys = cursys;
	}

	public void setExrate(String exrate) {
		this.exrate = exrate;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setGesnum(String gesnum) {
		this.gesnum = gesnum;
	}

	public void setIssdat(String issdat) {
		this.issdat = issdat;
	}

	public void setMakdat(String makdat) {
		this.makdat = makdat;
	}

	public void setOperatdate(String operatdate) {
		this.operatdate = operatdate;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setRectype(String rectype) {
		this.rectype = rectype;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRmbamt(String rmbamt) {
		this.rmbamt = rmbamt;
	}

	public void setSalesperson(String salesperson) {
		this.salesperson = salesperson;
	}

	public void setSelloutdnum(String selloutdnum) {
		this.selloutdnum = selloutdnum;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStfnam(String stfnam) {
		this.stfnam = stfnam;
	}

	public void setWahman(String wahman) {
		this.wahman = wahman;
	}

	public void setWahnum(String wahnum) {
		this.wahnum = wahnum;
	}

	public String getAmt() {
		return amt;
	}

	public String getBalastatus() {
		return balastatus;
	}

	public String getBilltype() {
		return billtype;
	}

	public String getCompnum() {
		return compnum;
	}

	public String getContractnum() {
		return contractnum;
	}

	public String getCursys() {
		return cursys;
	}

	public String getExrate() {
		return exrate;
	}

	public String getFilename() {
		return filename;
	}

	public String getGesnum() {
		return gesnum;
	}

	public String getIssdat() {
		return issdat;
	}

	public String getMakdat() {
		return makdat;
	}

	public String getOperatdate() {
		return operatdate;
	}

	public String getOperator() {
		return operator;
	}

	public String getRectype() {
		return rectype;
	}

	public String getRemark() {
		return remark;
	}

	public String getRmbamt() {
		return rmbamt;
	}

	public String getSalesperson() {
		return salesperson;
	}

	public String getSelloutdnum() {
		return selloutdnum;
	}

	public String getStatus() {
		return status;
	}

	public String getStfnam() {
		return stfnam;
	}

	public String getWahman() {
		return wahman;
	}
}

/*
 * Holds one record of twenty-two text values, each written by its setter and read back unchanged
 * by its getter, with no logic linking them. Nothing is parsed, defaulted or checked, so amounts,
 * rates and dates stay exactly as the caller gave them, and any conversion belongs to the code
 * that fills or reads the bean.
 */
package instock;

public class InstockhBean {
	/**
	 * Every field starts null and stays null until its setter runs, so a reader must allow for
	 * null on any value that was never set.
	 */
	private String amt;
	private String baladate;
	private String balastatus;
	private String billdate;
	private String billtype;
	private String clsnum;
	private String compnum;
	private String contractnum;
	private String creatdate;
	private String filename;
	private String instocknum;
	private String manunum;
	private String operator;
	private String realbilldates;
	private String remark;
	private String shipmentnum;
	private String splnum;
	private String status;
	private String strcursys;
	/**
	 * No relation among amt, strexrate and strrmbamt is kept here: setting one never updates
	 * another, so whoever changes one must recompute the others itself.
	 */
	private String strexrate;
	private String strrmbamt;
	private String strwahnum;

	/**
	 * Setters store the reference as given, accepting null and empty text alike, and replace any
	 * earlier value without comparison.
	 */
	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setBaladate(String baladate) {
		this.baladate = baladate;
	}

	public void setBalastatus(String balastatus) {
		this.balastatus = balastatus;
	}

	public void setBilldate(String billdate) {
		this.billdate = billdate;
	}

	public void setBilltype(String billtype) {
		this.billtype = billtype;
	}

	public void setClsnum(String clsnum) {
		this.clsnum = clsnum;
	}

	public void setCompnum(String compnum) {
		this.compnum = compnum;
	}

	public void setContractnum(String contractnum) {
		this.contractnum = contractnum;
	}

	public void setCreatdate(String creatdate) {
		this.creatdate = creatdate;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setInstocknum(String instocknum) {
		this.instocknum = instocknum;
	}

	public void setManunum(String manunum) {
		this.manunum = manunum;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setRealbilldates(String realbilldates) {
		this.realbilldates = realbilldates;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setShipmentnum(String shipmentnum) {
		this.shipmentnum = shipmentnum;
	}

	public void setSplnum(String splnum) {
		this.splnum = splnum;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStrcursys(String strcursys) {
		this.strcursys = strcursys;
	}

	public void setStrexrate(String strexrate) {
		this.strexrate = strexrate;
	}

	public void setStrrmbamt(String strrmbamt) {
		this.strrmbamt = strrmbamt;
	}

	public void setStrwahnum(String strwahnum) {
		this.strwahnum = strwahnum;
	}

	/**
	 * Getters return the stored value as is, with no trimming or formatting, so an unset field
	 * comes back as null rather than an empty string.
	 */
	public String getAmt() {
		return amt;
	}

	public String getBaladate() {
		return baladate;
	}

	public String getBalastatus() {
		return balastatus;
	}

	public String getBilldate() {
		return billdate;
	}

	public String getBilltype() {
		return billtype;
	}

	public String getClsnum() {
		return clsnum;
	}

	public String getCompnum() {
		return compnum;
	}

	public String getContractnum() {
		return contractnum;
	}

	public String getCreatdate() {
		return creatdate;
	}

	public String getFilename() {
		return filename;
	}

	public String getInstocknum() {
		return instocknum;
	}

	public String getManunum() {
		return manunum;
	}

	public String getOperator() {
		return operator;
	}

	public String getRealbilldates() {
		return realbilldates;
	}

	public String getRemark() {
		return remark;
	}

	public String getShipmentnum() {
		return shipmentnum;
	}

	public String getSplnum() {
		return splnum;
	}

	public String getStatus() {
		return status;
	}

	public String getStrcursys() {
		return strcursys;
	}

	public String getStrexrate() {
		return strexrate;
	}

	public String getStrrmbamt() {
		return strrmbamt;
	}

	public String getStrwahnum() {
		return strwahnum;
	}
}

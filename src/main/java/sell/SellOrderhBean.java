/*
 * Carries one order header as strings. toHead fills every field from the 18-column query row. save
 * writes all but three fields back: the number and status come from its arguments instead, and the
 * staff name is only read through a join.
 */
package sell;

public class SellOrderhBean {
	/**
	 * Reads as 0 when the stored amount is null; a blank string written through save becomes NULL.
	 */
	private String amt;
	private String contract;
	private String deliveryadd;
	/**
	 * Like subdate, read cut to 10 characters and stored as NULL when blank.
	 */
	private String deliverydate;
	private String filename;
	private String geslinkman;
	private String gesnam;
	private String gesnum;
	private String gestelnum;
	private String operatdate;
	private String operatorcod;
	private String remark;
	/**
	 * Ignored by save, which keys on its num argument instead.
	 */
	private String saleindomesticnum;
	/**
	 * Ignored by save, where the status argument decides: blank means 1 on insert and no change on
	 * update.
	 */
	private String status;
	/**
	 * Empty when the staff number has no staff row; never written back.
	 */
	private String stfname;
	private String stfnum;
	/**
	 * Read as the first 10 characters of the stored value. addPresent also uses it as the
	 * promotion date, where blank means today.
	 */
	private String subdate;
	private String trafficwise;

	public String getAmt() {
		return amt;
	}

	public String getDeliverydate() {
		return deliverydate;
	}

	public String getGesnam() {
		return gesnam;
	}

	public String getGesnum() {
		return gesnum;
	}

	public String getRemark() {
		return remark;
	}

	public String getSaleindomesticnum() {
		return saleindomesticnum;
	}

	public String getStatus() {
		return status;
	}

	public String getStfname() {
		return stfname;
	}

	public String getStfnum() {
		return stfnum;
	}

	public String getSubdate() {
		return subdate;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setContract(String contract) {
		this.contract = contract;
	}

	public void setDeliveryadd(String deliveryadd) {
		this.deliveryadd = deliveryadd;
	}

	public void setDeliverydate(String deliverydate) {
		this.deliverydate = deliverydate;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setGeslinkman(String geslinkman) {
		this.geslinkman = geslinkman;
	}

	public void setGesnam(String gesnam) {
		this.gesnam = gesnam;
	}

	public void setGesnum(String gesnum) {
		this.gesnum = gesnum;
	}

	public void setGestelnum(String gestelnum) {
		this.gestelnum = gestelnum;
	}

	public void setOperatdate(String operatdate) {
		this.operatdate = operatdate;
	}

	public void setOperatorcod(String operatorcod) {
		this.operatorcod = operatorcod;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSaleindomesticnum(String saleindomesticnum) {
		this.saleindomesticnum = saleindomesticnum;
	}

	public void setStfnum(String stfnum) {
		this.stfnum = stfnum;
	}

	public void setSubdate(String subdate) {
		this.subdate = subdate;
	}

	public void setTrafficwise(String trafficwise) {
		this.trafficwise = trafficwise;
	}

	public String getContract() {
		return contract;
	}

	public String getDeliveryadd() {
		return deliveryadd;
	}

	public String getFilename() {
		return filename;
	}

	public String getGeslinkman() {
		return geslinkman;
	}

	public String getGestelnum() {
		return gestelnum;
	}

	public String getOperatdate() {
		return operatdate;
	}

	public String getOperatorcod() {
		return operatorcod;
	}

	public String getTrafficwise() {
		return trafficwise;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStfname(String stfname) {
		this.stfname = stfname;
	}
}

/*
 * Holds one tbn_wfverify record as seventeen String fields with plain getters and setters.
 * WaitVerifyBean maps query columns 0 to 16 into it and binds its fields on insert and update.
 */
package arrangebill;

public class WfverifyBean {
	private String goonam;
	private String goonum;
	private String manufactureordnum;
	/**
	 * When read back, measureupqty and qty come from casts to numeric(18,2) with null taken as 0,
	 * so a record stored without them still reads as zero. setVerifyStatus uses measureupqty as
	 * the new packing quantity.
	 */
	private String measureupqty;
	/**
	 * measureuprate is stored as given and read with null taken as 0. Nothing in these classes
	 * derives it from qty and measureupqty.
	 */
	private String measureuprate;
	private String operatdate;
	private String operatorcod;
	private String plantcod;
	/**
	 * provedate becomes the operatdate of the packing record that setVerifyStatus creates.
	 */
	private String provedate;
	private String proveman;
	private String qty;
	private String remark;
	private String standard;
	private String unit;
	private String verifynum;
	/**
	 * plantnam and status are filled only when reading. The insert writes status '1' itself,
	 * setVerifyStatus changes it, and plantnam comes from the tbn_plant join.
	 */
	private String plantnam;
	private String status;

	public String getGoonam() {
		return goonam;
	}

	public String getGoonum() {
		return goonum;
	}

	public String getMeasureupqty() {
		return measureupqty;
	}

	public String getMeasureuprate() {
		return measureuprate;
	}

	public String getOperatdate() {
		return operatdate;
	}

	public String getOperatorcod() {
		return operatorcod;
	}

	public String getPlantnam() {
		return plantnam;
	}

	public String getQty() {
		return qty;
	}

	public String getRemark() {
		return remark;
	}

	public String getStandard() {
		return standard;
	}

	public String getStatus() {
		return status;
	}

	public String getVerifynum() {
		return verifynum;
	}

	public String getManufactureordnum() {
		return manufactureordnum;
	}

	public String getPlantcod() {
		return plantcod;
	}

	public String getProvedate() {
		return provedate;
	}

	public String getProveman() {
		return proveman;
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

	public void setManufactureordnum(String manufactureordnum) {
		this.manufactureordnum = manufactureordnum;
	}

	public void setMeasureupqty(String measureupqty) {
		this.measureupqty = measureupqty;
	}

	public void setMeasureuprate(String measureuprate) {
		this.measureuprate = measureuprate;
	}

	public void setOperatdate(String operatdate) {
		this.operatdate = operatdate;
	}

	public void setOperatorcod(String operatorcod) {
		this.operatorcod = operatorcod;
	}

	public void setPlantcod(String plantcod) {
		this.plantcod = plantcod;
	}

	public void setProvedate(String provedate) {
		this.provedate = provedate;
	}

	public void setProveman(String proveman) {
		this.proveman = proveman;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setVerifynum(String verifynum) {
		this.verifynum = verifynum;
	}

	public void setPlantnam(String plantnam) {
		this.plantnam = plantnam;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

/*
 * Holds one tbn_wfpacking record as fifteen String fields with plain getters and setters.
 * WaitPackeBean fills it from query rows by position and binds its fields when writing.
 */
package arrangebill;

public class WfpackingBean {
	private String goonam;
	private String goonum;
	private String manufactureordnum;
	private String operatdate;
	private String operatorcod;
	/**
	 * When read through WaitPackeBean, packingdate and operatdate arrive already formatted as
	 * YYYY-MM-DD text. On write they pass through BillDB.val, as qty does.
	 */
	private String packingdate;
	private String packingman;
	private String packingnum;
	private String plantcod;
	/**
	 * qty is text. When WaitVerifyBean.setVerifyStatus builds a packing record, it copies the
	 * verify bean's measureupqty here.
	 */
	private String qty;
	private String remark;
	private String standard;
	private String unit;
	/**
	 * plantnam and status are filled only when reading. plantnam comes from the joined tbn_plant
	 * row, and status is written by the insert's literal '1' or by setPackeStatus, never from this
	 * field.
	 */
	private String plantnam;
	private String status;

	public String getGoonam() {
		return goonam;
	}

	public String getGoonum() {
		return goonum;
	}

	public String getOperatdate() {
		return operatdate;
	}

	public String getOperatorcod() {
		return operatorcod;
	}

	public String getPackingnum() {
		return packingnum;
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

	public String getManufactureordnum() {
		return manufactureordnum;
	}

	public String getPackingdate() {
		return packingdate;
	}

	public String getPackingman() {
		return packingman;
	}

	public String getPlantcod() {
		return plantcod;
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

	public void setOperatdate(String operatdate) {
		this.operatdate = operatdate;
	}

	public void setOperatorcod(String operatorcod) {
		this.operatorcod = operatorcod;
	}

	public void setPackingdate(String packingdate) {
		this.packingdate = packingdate;
	}

	public void setPackingman(String packingman) {
		this.packingman = packingman;
	}

	public void setPackingnum(String packingnum) {
		this.packingnum = packingnum;
	}

	public void setPlantcod(String plantcod) {
		this.plantcod = plantcod;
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

	public void setPlantnam(String plantnam) {
		this.plantnam = plantnam;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

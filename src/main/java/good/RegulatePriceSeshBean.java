/*
 * Carries the price control form's header fields between the screen and RegulatePriceSesBean,
 * which writes them into tbg_regulatepriceh through doSaveRegulate and doUpdRegulate.
 */
package good;

public class RegulatePriceSeshBean {
	/**
	 * Stored through PayDb.v into c_bdate, and read back formatted as YYYY-MM-DD.
	 */
	private String bdate;
	private String operatdate;
	private String operatorcod;
	private String range;
	private String regulateNumber;
	private String remark;
	/**
	 * Written to c_status exactly as given, so the caller decides the bill's state on both save
	 * and update.
	 */
	private String status;
	/**
	 * Goes to c_type, which getOneRegulatePriceToupd later reads back as the way that selects
	 * control's grid.
	 */
	private String type;

	public void setBdate(String bdate) {
		this.bdate = bdate;
	}

	public void setOperatdate(String operatdate) {
		this.operatdate = operatdate;
	}

	public void setOperatorcod(String operatorcod) {
		this.operatorcod = operatorcod;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public void setRegulateNumber(String regulateNumber) {
		this.regulateNumber = regulateNumber;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBdate() {
		return bdate;
	}

	public String getOperatdate() {
		return operatdate;
	}

	public String getOperatorcod() {
		return operatorcod;
	}

	public String getRange() {
		return range;
	}

	public String getRegulateNumber() {
		return regulateNumber;
	}

	public String getRemark() {
		return remark;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}
}

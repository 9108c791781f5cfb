/*
 * Holds the five header values of a production plan as Strings. getOneManuPlanh fills all five,
 * but addOneManuPlan and updOneManuPlan read only the date, operator, plantcod and remark. They
 * take the plan number as a separate argument, so the manufactureplannum field does not decide
 * which row is written.
 */
package arrangebill;

public class ManufacturePlanhBean {
	private String manufactureplannum;
	private String operatdate;
	private String operator;
	private String plantcod;
	private String remark;

	public String getManufactureplannum() {
		return manufactureplannum;
	}

	public String getOperatdate() {
		return operatdate;
	}

	public String getOperator() {
		return operator;
	}

	public String getPlantcod() {
		return plantcod;
	}

	public String getRemark() {
		return remark;
	}

	public void setManufactureplannum(String manufactureplannum) {
		this.manufactureplannum = manufactureplannum;
	}

	public void setOperatdate(String operatdate) {
		this.operatdate = operatdate;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setPlantcod(String plantcod) {
		this.plantcod = plantcod;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}

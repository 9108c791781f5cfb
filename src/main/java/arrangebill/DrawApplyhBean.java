/*
 * Holds eight String header values behind plain setters and getters with no checking or
 * conversion, so operatdate and the code fields keep whatever text form the caller supplied, and
 * an unset field reads back as null.
 */
package arrangebill;

/**
 * wahnum here is a single header value; the detail holder DrawApplydBean carries its own wahnum
 * and wahnam for each line.
 */
public class DrawApplyhBean {
	private String drawapplynum;
	private String drawtype;
	private String manufactureordnum;
	private String operatdate;
	private String operatorcod;
	private String plantcod;
	private String remark;
	private String wahnum;

	public String getDrawtype() {
		return drawtype;
	}

	public String getManufactureordnum() {
		return manufactureordnum;
	}

	public String getOperatdate() {
		return operatdate;
	}

	public String getOperatorcod() {
		return operatorcod;
	}

	public String getPlantcod() {
		return plantcod;
	}

	public String getRemark() {
		return remark;
	}

	public String getWahnum() {
		return wahnum;
	}

	public void setDrawapplynum(String drawapplynum) {
		this.drawapplynum = drawapplynum;
	}

	public void setDrawtype(String drawtype) {
		this.drawtype = drawtype;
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

	public void setPlantcod(String plantcod) {
		this.plantcod = plantcod;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setWahnum(String wahnum) {
		this.wahnum = wahnum;
	}
}

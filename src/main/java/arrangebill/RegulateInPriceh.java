/*
 * Holds one price header record as plain strings. The setters store what they are given, and dates
 * and status are not parsed or checked here.
 */
package arrangebill;

public class RegulateInPriceh {
	private String c_operatdate;
	private String c_operatorcod;
	private String c_regulateinpricenum;
	private String c_remark;
	private String c_splnum;
	/**
	 * c_operatdate and c_vdate are plain strings, so their format is set by whoever fills them.
	 */
	private String c_vdate;
	/**
	 * c_status is free text in this class, and no set of allowed values is enforced here.
	 */
	private String c_status;

	public String getC_operatdate() {
		return c_operatdate;
	}

	public String getC_operatorcod() {
		return c_operatorcod;
	}

	public String getC_regulateinpricenum() {
		return c_regulateinpricenum;
	}

	public String getC_remark() {
		return c_remark;
	}

	public String getC_splnum() {
		return c_splnum;
	}

	public String getC_status() {
		return c_status;
	}

	public String getC_vdate() {
		return c_vdate;
	}

	public void setC_operatdate(String c_operatdate) {
		this.c_operatdate = c_operatdate;
	}

	public void setC_operatorcod(String c_operatorcod) {
		this.c_operatorcod = c_operatorcod;
	}

	public void setC_regulateinpricenum(String c_regulateinpricenum) {
		this.c_regulateinpricenum = c_regulateinpricenum;
	}

	public void setC_remark(String c_remark) {
		this.c_remark = c_remark;
	}

	public void setC_splnum(String c_splnum) {
		this.c_splnum = c_splnum;
	}

	public void setC_vdate(String c_vdate) {
		this.c_vdate = c_vdate;
	}

	public void setC_status(String c_status) {
		this.c_status = c_status;
	}
}

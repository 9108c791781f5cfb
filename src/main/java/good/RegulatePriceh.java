/*
 * Holds one adjustment bill header as strings. hlist fills it in the column order of H, and
 * addOneRegulatePrice and updOneRegulatePrice write it.
 */
package good;

public class RegulatePriceh {
	/**
	 * Dates are passed through PayDb.v on write, and on read they are set exactly as the query
	 * returns them.
	 */
	private String c_bdate;
	private String c_edate;
	private String c_operatdate;
	private String c_operatorcod;
	private String c_range;
	private String c_regulatepcnum;
	private String c_remark;
	/**
	 * Holds '0' for void, '1' for entered or '2' for confirmed. The add and update methods ignore
	 * it: add writes '1' and update leaves the stored status alone.
	 */
	private String c_status;
	private String c_type;

	public String getC_bdate() {
		return c_bdate;
	}

	public String getC_edate() {
		return c_edate;
	}

	public String getC_operatdate() {
		return c_operatdate;
	}

	public String getC_operatorcod() {
		return c_operatorcod;
	}

	public String getC_range() {
		return c_range;
	}

	public String getC_regulatepcnum() {
		return c_regulatepcnum;
	}

	public String getC_remark() {
		return c_remark;
	}

	public String getC_status() {
		return c_status;
	}

	public void setC_status(String c_status) {
		this.c_status = c_status;
	}

	public String getC_type() {
		return c_type;
	}

	public void setC_bdate(String c_bdate) {
		this.c_bdate = c_bdate;
	}

	public void setC_edate(String c_edate) {
		this.c_edate = c_edate;
	}

	public void setC_operatdate(String c_operatdate) {
		this.c_operatdate = c_operatdate;
	}

	public void setC_operatorcod(String c_operatorcod) {
		this.c_operatorcod = c_operatorcod;
	}

	public void setC_range(String c_range) {
		this.c_range = c_range;
	}

	public void setC_regulatepcnum(String c_regulatepcnum) {
		this.c_regulatepcnum = c_regulatepcnum;
	}

	public void setC_remark(String c_remark) {
		this.c_remark = c_remark;
	}

	public void setC_type(String c_type) {
		this.c_type = c_type;
	}
}

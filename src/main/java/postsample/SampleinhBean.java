/*
 * Holds eight independent String properties for one record through plain getters and setters, with
 * no validation or defaults. Every field is null until set, and bdate is kept as text, so any date
 * handling is up to callers.
 */
package postsample;

public class SampleinhBean {
	private String bdate;
	private String bname;
	private String filename;
	private String operator;
	private String remark;
	private String sampleoutnum;
	/**
	 * type accepts any string; no allowed values are enforced here.
	 */
	private String type;
	private String wahnum;

	public void setBdate(String bdate) {
		this.bdate = bdate;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSampleoutnum(String sampleoutnum) {
		this.sampleoutnum = sampleoutnum;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWahnum(String wahnum) {
		this.wahnum = wahnum;
	}

	public String getBdate() {
		return bdate;
	}

	public String getBname() {
		return bname;
	}

	public String getFilename() {
		return filename;
	}

	public String getOperator() {
		return operator;
	}

	public String getRemark() {
		return remark;
	}

	public String getSampleoutnum() {
		return sampleoutnum;
	}

	public String getType() {
		return type;
	}

	public String getWahnum() {
		return wahnum;
	}
}

/*
 * Holds one tbn_plant record as seven String fields with plain getters and setters.
 */
package arrangebill;

public class WorkshopBean {
	private String loc;
	private String phn;
	private String plantcod;
	private String plantdir;
	private String plantnam;
	private String remark;
	/**
	 * mrk is only filled by reads. WorkShopSetBean's insert always writes 'Y' to c_mrk and its
	 * update leaves that column alone, so setting mrk on a bean changes nothing stored.
	 */
	private String mrk;

	public String getLoc() {
		return loc;
	}

	public String getMrk() {
		return mrk;
	}

	public String getPhn() {
		return phn;
	}

	public String getPlantcod() {
		return plantcod;
	}

	public String getPlantdir() {
		return plantdir;
	}

	public String getPlantnam() {
		return plantnam;
	}

	public String getRemark() {
		return remark;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	public void setPhn(String phn) {
		this.phn = phn;
	}

	public void setPlantcod(String plantcod) {
		this.plantcod = plantcod;
	}

	public void setPlantdir(String plantdir) {
		this.plantdir = plantdir;
	}

	public void setPlantnam(String plantnam) {
		this.plantnam = plantnam;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setMrk(String mrk) {
		this.mrk = mrk;
	}
}

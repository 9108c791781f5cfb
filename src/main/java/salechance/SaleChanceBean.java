/*
 * Carries one sales opportunity as plain string fields between a form and SaleChanceSesBean, which
 * binds the getter values into the tbr_salechance insert and update statements. Every field may be
 * null or empty, and the SQL turns empty optional values into NULL.
 */
package salechance;

public class SaleChanceBean {
	private String c_amt;
	private String c_contractdate;
	private String c_createdate;
	/**
	 * This field is bound to the c_finddate column.
	 */
	private String c_findDate;
	private String c_gesnum;
	/**
	 * upOneSaleChance parses c_id to check that the row exists, then binds it as the where key of
	 * the update.
	 */
	private String c_id;
	private String c_possibility;
	private String c_remark;
	private String c_stageid;
	private String c_subject;
	private String c_user;
	private String goonam;
	/**
	 * upOneSaleChance compares this value with c_stageid after nullToSpace. When they differ, a
	 * stage change row is written to tbr_salechancehis.
	 */
	private String old_stageid;
	/**
	 * Status is bound to c_status. When empty it becomes '3' on insert and leaves the stored
	 * status unchanged on update.
	 */
	private String status;

	public void setC_amt(String c_amt) {
		this.c_amt = c_amt;
	}

	public void setC_contractdate(String c_contractdate) {
		this.c_contractdate = c_contractdate;
	}

	public void setC_createdate(String c_createdate) {
		this.c_createdate = c_createdate;
	}

	public void setC_findDate(String c_findDate) {
		this.c_findDate = c_findDate;
	}

	public void setC_gesnum(String c_gesnum) {
		this.c_gesnum = c_gesnum;
	}

	public void setC_id(String c_id) {
		this.c_id = c_id;
	}

	public void setC_possibility(String c_possibility) {
		this.c_possibility = c_possibility;
	}

	public void setC_remark(String c_remark) {
		this.c_remark = c_remark;
	}

	public void setC_stageid(String c_stageid) {
		this.c_stageid = c_stageid;
	}

	public void setC_subject(String c_subject) {
		this.c_subject = c_subject;
	}

	public void setC_user(String c_user) {
		this.c_user = c_user;
	}

	public void setGoonam(String goonam) {
		this.goonam = goonam;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setold_stageid(String old_stageid) {
		this.old_stageid = old_stageid;
	}

	public String getC_amt() {
		return c_amt;
	}

	public String getC_contractdate() {
		return c_contractdate;
	}

	public String getC_findDate() {
		return c_findDate;
	}

	public String getC_gesnum() {
		return c_gesnum;
	}

	public String getC_id() {
		return c_id;
	}

	public String getC_possibility() {
		return c_possibility;
	}

	public String getC_remark() {
		return c_remark;
	}

	public String getC_stageid() {
		return c_stageid;
	}

	public String getC_subject() {
		return c_subject;
	}

	public String getC_user() {
		return c_user;
	}

	public String getGoonam() {
		return goonam;
	}

	public String getOld_stageid() {
		return old_stageid;
	}

	public String getStatus() {
		return status;
	}
}

/*
 * Holds a production-order header as string properties. ProducePlanBean uses it as input when
 * inserting or updating tbn_manuordh, and returns it as the result of getOneProducePlanh. ex1
 * carries the production unit (workshop) code, and ex2 the note column. There is no status
 * property; status is passed separately to the update and status methods. manuplannum is stored
 * only when the caller's explicit plan number is blank.
 */
package arrangebill;

public class ProducePlanhBean {
	private String billtype;
	private String contractnum;
	private String ex1;
	private String ex2;
	private String iomark;
	private String manufactureordnum;
	private String manuplannum;
	private String operator;
	private String orddate;
	private String remark;

	public String getBilltype() {
		return billtype;
	}

	public String getContractnum() {
		return contractnum;
	}

	public String getEx1() {
		return ex1;
	}

	public String getEx2() {
		return ex2;
	}

	public String getIomark() {
		return iomark;
	}

	public String getManufactureordnum() {
		return manufactureordnum;
	}

	public String getManuplannum() {
		return manuplannum;
	}

	public String getOperator() {
		return operator;
	}

	public String getOrddate() {
		return orddate;
	}

	public String getRemark() {
		return remark;
	}

	public void setBilltype(String billtype) {
		this.billtype = billtype;
	}

	public void setContractnum(String contractnum) {
		this.contractnum = contractnum;
	}

	public void setEx1(String ex1) {
		this.ex1 = ex1;
	}

	public void setEx2(String ex2) {
		this.ex2 = ex2;
	}

	public void setIomark(String iomark) {
		this.iomark = iomark;
	}

	public void setManufactureordnum(String manufactureordnum) {
		this.manufactureordnum = manufactureordnum;
	}

	public void setManuplannum(String manuplannum) {
		this.manuplannum = manuplannum;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setOrddate(String orddate) {
		this.orddate = orddate;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}

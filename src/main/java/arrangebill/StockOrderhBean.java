/*
 * Holds order header values as strings. getStockOrderhBySon fills it, and the add and update
 * methods of StockOrderBean read it.
 */
package arrangebill;

public class StockOrderhBean {
	private String constdate;
	private String ex2;
	private String filename;
	private String operator;
	private String operatorman;
	/**
	 * orddate and constdate load as YYYY-MM-DD text and pass through BillDB.val when saved.
	 */
	private String orddate;
	private String remark;
	private String splnum;
	/**
	 * stockordernum is only written here, on load, and the save methods take the order number as a
	 * separate argument.
	 */
	private String stockordernum;
	/**
	 * splnam is filled from the supplier join on load and is never written back by the saves.
	 */
	private String splnam;

	public String getSplnam() {
		return splnam;
	}

	public String getSplnum() {
		return splnum;
	}

	public String getConstdate() {
		return constdate;
	}

	public String getEx2() {
		return ex2;
	}

	public String getFilename() {
		return filename;
	}

	public String getOperator() {
		return operator;
	}

	public String getOperatorman() {
		return operatorman;
	}

	public String getOrddate() {
		return orddate;
	}

	public String getRemark() {
		return remark;
	}

	public void setConstdate(String constdate) {
		this.constdate = constdate;
	}

	public void setEx2(String ex2) {
		this.ex2 = ex2;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setOperatorman(String operatorman) {
		this.operatorman = operatorman;
	}

	public void setOrddate(String orddate) {
		this.orddate = orddate;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSplnum(String splnum) {
		this.splnum = splnum;
	}

	public void setStockordernum(String stockordernum) {
		this.stockordernum = stockordernum;
	}

	public void setSplnam(String splnam) {
		this.splnam = splnam;
	}
}

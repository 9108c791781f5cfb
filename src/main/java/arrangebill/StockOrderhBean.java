package arrangebill;

public class StockOrderhBean {
	private String constdate;
	private String ex2;
	private String filename;
	private String operator;
	private String operatorman;
	private String orddate;
	private String remark;
	private String splnum;
	private String stockordernum;

	public String getSplnam() {
		throw new UnsupportedOperationException("not yet written");
	}

	public String getSplnum() {
		return splnum;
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
}

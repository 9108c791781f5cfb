package stockmanager;

public class instockForChkhBean {
	private String operatdate;
	private String operatorcod;
	private String ordernum;
	private String remark;
	private String sendverifyman;
	private String splnum;
	private String stockintype;
	private String stockinverifynum;

	public void setOperatdate(String operatdate) {
		this.operatdate = operatdate;
	}

	public void setOperatorcod(String operatorcod) {
		this.operatorcod = operatorcod;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSendverifyman(String sendverifyman) {
		this.sendverifyman = sendverifyman;
	}

	public void setSplnum(String splnum) {
		this.splnum = splnum;
	}

	public void setStockintype(String stockintype) {
		this.stockintype = stockintype;
	}

	public void setStockinverifynum(String stockinverifynum) {
		this.stockinverifynum = stockinverifynum;
	}
}

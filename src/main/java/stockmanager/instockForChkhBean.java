/*
 * Stores eight String properties, setters first and getters after, each a direct write or read of
 * its field. No validation or defaults apply, so a field stays null until its setter runs.
 */
package stockmanager;

public class instockForChkhBean {
	private String operatdate;
	private String operatorcod;
	private String ordernum;
	private String remark;
	private String sendverifyman;
	private String splnum;
	/**
	 * stockintype accepts any String; the bean imposes no set of allowed values.
	 */
	private String stockintype;
	/**
	 * stockinverifynum also exists on outProcInstockhBean; the two are separate fields and no code
	 * here copies one to the other.
	 */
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

	public String getStockinverifynum() {
		return stockinverifynum;
	}

	public String getOperatdate() {
		return operatdate;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public String getOperatorcod() {
		return operatorcod;
	}

	public String getStockintype() {
		return stockintype;
	}

	public String getSplnum() {
		return splnum;
	}

	public String getRemark() {
		return remark;
	}

	public String getSendverifyman() {
		return sendverifyman;
	}
}

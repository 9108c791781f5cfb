/*
 * Carries one delivery-notice header as strings between the caller and DeliveryBean, which reads
 * the fields in DeliveryBean.HEAD order and reads status on its own. No field is validated or
 * defaulted, so a field that is never set stays null.
 */
package imbusiness;

public class DeliveryhBean {
	private String area;
	private String clsnum;
	private String compnum;
	/**
	 * Read once by DeliveryBean.save and used as the key of the header update, the status update
	 * and the goods lines.
	 */
	private String deliverynum;
	private String destport;
	private String ex2;
	private String ex3;
	private String ex4;
	private String filename;
	private String gesnam;
	private String gesnum;
	private String getdate;
	private String goonam;
	/**
	 * One of the FROM_SALE fields that a generated notice takes from the pick-up order.
	 */
	private String manunum;
	/**
	 * The list filter casts this column to a date, so a value that cannot be cast breaks
	 * date-filtered lists.
	 */
	private String outdate;
	private String payment;
	private String paymode;
	private String remark;
	/**
	 * Held as entered; no code here sums the goods lines into it.
	 */
	private String rmbamt;
	private String shipdate;
	private String shipport;
	/**
	 * Not part of DeliveryBean.HEAD. An insert stores it as given, while an update writes it only
	 * when it is neither null nor empty.
	 */
	private String status;
	/**
	 * Form slot 4; DeliveryBean fills it with the current user's name only for an empty notice.
	 */
	private String stfnam;
	/**
	 * Form slot 5; both form builders set it to the current user's id.
	 */
	private String stfnum;
	private String zhuangdate;

	public String getArea() {
		return area;
	}

	public String getClsnum() {
		return clsnum;
	}

	public String getCompnum() {
		return compnum;
	}

	public String getDeliverynum() {
		return deliverynum;
	}

	public String getDestport() {
		return destport;
	}

	public String getEx2() {
		return ex2;
	}

	public String getEx3() {
		return ex3;
	}

	public String getEx4() {
		return ex4;
	}

	public String getFilename() {
		return filename;
	}

	public String getGesnam() {
		return gesnam;
	}

	public String getGesnum() {
		return gesnum;
	}

	public String getGetdate() {
		return getdate;
	}

	public String getGoonam() {
		return goonam;
	}

	public String getManunum() {
		return manunum;
	}

	public String getOutdate() {
		return outdate;
	}

	public String getPayment() {
		return payment;
	}

	public String getPaymode() {
		return paymode;
	}

	public String getRemark() {
		return remark;
	}

	public String getRmbamt() {
		return rmbamt;
	}

	public String getShipdate() {
		return shipdate;
	}

	public String getShipport() {
		return shipport;
	}

	public String getStatus() {
		return status;
	}

	public String getStfnam() {
		return stfnam;
	}

	public String getStfnum() {
		return stfnum;
	}

	public String getZhuangdate() {
		return zhuangdate;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setClsnum(String clsnum) {
		this.clsnum = clsnum;
	}

	public void setCompnum(String compnum) {
		this.compnum = compnum;
	}

	public void setDeliverynum(String deliverynum) {
		this.deliverynum = deliverynum;
	}

	public void setDestport(String destport) {
		this.destport = destport;
	}

	public void setEx2(String ex2) {
		this.ex2 = ex2;
	}

	public void setEx3(String ex3) {
		this.ex3 = ex3;
	}

	public void setEx4(String ex4) {
		this.ex4 = ex4;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setGesnam(String gesnam) {
		this.gesnam = gesnam;
	}

	public void setGesnum(String gesnum) {
		this.gesnum = gesnum;
	}

	public void setGetdate(String getdate) {
		this.getdate = getdate;
	}

	public void setGoonam(String goonam) {
		this.goonam = goonam;
	}

	public void setManunum(String manunum) {
		this.manunum = manunum;
	}

	public void setOutdate(String outdate) {
		this.outdate = outdate;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public void setPaymode(String paymode) {
		this.paymode = paymode;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRmbamt(String rmbamt) {
		this.rmbamt = rmbamt;
	}

	public void setShipdate(String shipdate) {
		this.shipdate = shipdate;
	}

	public void setShipport(String shipport) {
		this.shipport = shipport;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStfnam(String stfnam) {
		this.stfnam = stfnam;
	}

	public void setStfnum(String stfnum) {
		this.stfnum = stfnum;
	}

	public void setZhuangdate(String zhuangdate) {
		this.zhuangdate = zhuangdate;
	}
}

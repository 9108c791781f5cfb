/*
 * Holds the fields of one request as plain strings, filled only through its setters; the class has
 * no getters and no other methods, so it never reads, checks or converts what it stores. Every
 * setter writes its argument as given, so null, blank or padded text is kept exactly as passed,
 * and dates such as askdate and splokdate stay in whatever text form the caller used.
 */
package factoryquoteprice;

public class FactoryaskpricehBean {
	/**
	 * All twenty-one fields start as null and stay null until their setter is called; nothing here
	 * fills defaults or ties one field to another, so keeping them consistent is up to whoever
	 * fills the object.
	 */
	private String askdate;
	private String billdate;
	private String clsnum;
	private String consadd;
	private String conveyance;
	private String cursys;
	private String factoryasknum;
	private String filename;
	private String opername;
	private String paymode;
	private String payterms;
	private String remark;
	private String remindnd;
	private String salesmannum;
	private String shipport;
	private String splansfornam;
	private String splnam;
	private String splnum;
	private String splokdate;
	private String stfnum;
	private String usefullife;

	public void setAskdate(String askdate) {
		this.askdate = askdate;
	}

	public void setBilldate(String billdate) {
		this.billdate = billdate;
	}

	public void setClsnum(String clsnum) {
		this.clsnum = clsnum;
	}

	public void setConsadd(String consadd) {
		this.consadd = consadd;
	}

	public void setConveyance(String conveyance) {
		this.conveyance = conveyance;
	}

	public void setCursys(String cursys) {
		this.cursys = cursys;
	}

	public void setFactoryasknum(String factoryasknum) {
		this.factoryasknum = factoryasknum;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setOpername(String opername) {
		this.opername = opername;
	}

	public void setPaymode(String paymode) {
		this.paymode = paymode;
	}

	public void setPayterms(String payterms) {
		this.payterms = payterms;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRemindnd(String remindnd) {
		this.remindnd = remindnd;
	}

	public void setSalesmannum(String salesmannum) {
		this.salesmannum = salesmannum;
	}

	public void setShipport(String shipport) {
		this.shipport = shipport;
	}

	public void setSplansfornam(String splansfornam) {
		this.splansfornam = splansfornam;
	}

	public void setSplnam(String splnam) {
		this.splnam = splnam;
	}

	public void setSplnum(String splnum) {
		this.splnum = splnum;
	}

	public void setSplokdate(String splokdate) {
		this.splokdate = splokdate;
	}

	public void setStfnum(String stfnum) {
		this.stfnum = stfnum;
	}

	public void setUsefullife(String usefullife) {
		this.usefullife = usefullife;
	}
}

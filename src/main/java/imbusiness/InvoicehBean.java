/*
 * Carries one invoice header between the client and Invoice, with one String per header column.
 * Invoice.values reads these getters in the order of Invoice.HEAD, so a new field reaches the
 * table only after its name is added to HEAD and its getter is placed at the matching position in
 * values(). Nothing is parsed or checked, and unset fields stay null and are passed on as null.
 */
package imbusiness;

/**
 * Field names match the HEAD entries exactly, including the spellings inovicedate, declaratiocode
 * and declaratioport, so each getter pairs with its column by name as well as by position.
 */
public class InvoicehBean {
	private String arrivedate;
	private String baoguanhang;
	private String billoflad;
	private String clsnum;
	private String compnum;
	private String contractnum;
	/**
	 * currency and cursys are separate values written to separate columns, and nothing here
	 * relates the two.
	 */
	private String currency;
	private String cursys;
	private String custom;
	private String declaratiocode;
	private String declaration;
	private String declarationnum;
	private String declaratioport;
	private String destport;
	private String documentdate;
	private String ex1;
	/**
	 * exrate, rmbamt, freight, premium and othercost are text; Invoice stores them as given and
	 * computes none of them.
	 */
	private String exrate;
	private String filename;
	private String freight;
	/**
	 * getdate is a data field written to its own column, not an accessor; its getter is
	 * getGetdate.
	 */
	private String getdate;
	private String gooname;
	private String hscode;
	private String importdate;
	/**
	 * On a new form Invoice fills this slot with today's date as yyyy-MM-dd, and the invoice list
	 * compares it using cast(... as date).
	 */
	private String inovicedate;
	/**
	 * Key for the header and both child tables; save takes it from here both for the header update
	 * and for the goods and document rows.
	 */
	private String invoicenum;
	private String origin;
	private String othercost;
	private String premium;
	private String priceterms;
	private String remark;
	private String rmbamt;
	private String shipdate;
	private String shipname;
	private String shipport;
	private String startdate;
	private String startnum;
	/**
	 * stfnam and stfnum are pre-filled with the current user's name and id on a new form.
	 */
	private String stfnam;
	private String stfnum;

	/**
	 * Getters return the stored reference unchanged, or null if the field was never set.
	 */
	public String getArrivedate() {
		return arrivedate;
	}

	public String getBaoguanhang() {
		return baoguanhang;
	}

	public String getBilloflad() {
		return billoflad;
	}

	public String getClsnum() {
		return clsnum;
	}

	public String getCompnum() {
		return compnum;
	}

	public String getContractnum() {
		return contractnum;
	}

	public String getCurrency() {
		return currency;
	}

	public String getCursys() {
		return cursys;
	}

	public String getCustom() {
		return custom;
	}

	public String getDeclaratiocode() {
		return declaratiocode;
	}

	public String getDeclaration() {
		return declaration;
	}

	public String getDeclarationnum() {
		return declarationnum;
	}

	public String getDeclaratioport() {
		return declaratioport;
	}

	public String getDestport() {
		return destport;
	}

	public String getDocumentdate() {
		return documentdate;
	}

	public String getEx1() {
		return ex1;
	}

	public String getExrate() {
		return exrate;
	}

	public String getFilename() {
		return filename;
	}

	public String getFreight() {
		return freight;
	}

	public String getGetdate() {
		return getdate;
	}

	public String getGooname() {
		return gooname;
	}

	public String getHscode() {
		return hscode;
	}

	public String getImportdate() {
		return importdate;
	}

	public String getInovicedate() {
		return inovicedate;
	}

	public String getInvoicenum() {
		return invoicenum;
	}

	public String getOrigin() {
		return origin;
	}

	public String getOthercost() {
		return othercost;
	}

	public String getPremium() {
		return premium;
	}

	public String getPriceterms() {
		return priceterms;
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

	public String getShipname() {
		return shipname;
	}

	public String getShipport() {
		return shipport;
	}

	public String getStartdate() {
		return startdate;
	}

	public String getStartnum() {
		return startnum;
	}

	public String getStfnam() {
		return stfnam;
	}

	public String getStfnum() {
		return stfnum;
	}

	public void setArrivedate(String arrivedate) {
		this.arrivedate = arrivedate;
	}

	public void setBaoguanhang(String baoguanhang) {
		this.baoguanhang = baoguanhang;
	}

	public void setBilloflad(String billoflad) {
		this.billoflad = billoflad;
	}

	public void setClsnum(String clsnum) {
		this.clsnum = clsnum;
	}

	public void setCompnum(String compnum) {
		this.compnum = compnum;
	}

	public void setContractnum(String contractnum) {
		this.contractnum = contractnum;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setCursys(String cursys) {
		this.cursys = cursys;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	public void setDeclaratiocode(String declaratiocode) {
		this.declaratiocode = declaratiocode;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}

	public void setDeclarationnum(String declarationnum) {
		this.declarationnum = declarationnum;
	}

	public void setDeclaratioport(String declaratioport) {
		this.declaratioport = declaratioport;
	}

	public void setDestport(String destport) {
		this.destport = destport;
	}

	public void setDocumentdate(String documentdate) {
		this.documentdate = documentdate;
	}

	public void setEx1(String ex1) {
		this.ex1 = ex1;
	}

	public void setExrate(String exrate) {
		this.exrate = exrate;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public void setGetdate(String getdate) {
		this.getdate = getdate;
	}

	public void setGooname(String gooname) {
		this.gooname = gooname;
	}

	public void setHscode(String hscode) {
		this.hscode = hscode;
	}

	public void setImportdate(String importdate) {
		this.importdate = importdate;
	}

	public void setInovicedate(String inovicedate) {
		this.inovicedate = inovicedate;
	}

	/**
	 * Setters store null or empty text exactly as given; Invoice.isExistInvoicenum treats an empty
	 * number as already taken.
	 */
	public void setInvoicenum(String invoicenum) {
		this.invoicenum = invoicenum;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setOthercost(String othercost) {
		this.othercost = othercost;
	}

	public void setPremium(String premium) {
		this.premium = premium;
	}

	public void setPriceterms(String priceterms) {
		this.priceterms = priceterms;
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

	public void setShipname(String shipname) {
		this.shipname = shipname;
	}

	public void setShipport(String shipport) {
		this.shipport = shipport;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public void setStartnum(String startnum) {
		this.startnum = startnum;
	}

	public void setStfnam(String stfnam) {
		this.stfnam = stfnam;
	}

	public void setStfnum(String stfnum) {
		this.stfnum = stfnum;
	}
}

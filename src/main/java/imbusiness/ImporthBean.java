/*
 * Holds one record of text values, including parties, ports, dates, amounts, rates and term
 * clauses, in a mutable carrier with one getter and one setter per field. Every value is a String.
 * Nothing is parsed, checked or derived, and a field that is never set stays null, so callers that
 * need numbers or dates must convert the text and handle null or empty values themselves.
 */
package imbusiness;

/**
 * Only the implicit no-argument constructor exists, so an instance starts with all 46 fields null
 * and is filled one setter at a time. There is no equals, hashCode or toString, so two instances
 * with the same values still compare by identity.
 */
public class ImporthBean {
	/**
	 * amt, rmbamt and exrate are independent strings: setting one never changes the others, and no
	 * relation between them is computed or checked here.
	 */
	private String amt;
	private String checkTerms;
	private String claimTerms;
	private String clsnum;
	private String consiterms;
	private String contractNum;
	private String curSys;
	/**
	 * customterms1 to customterms5 are five separate slots with no ordering or uniqueness rule
	 * between them, so the same text may sit in several of them.
	 */
	private String customterms1;
	private String customterms2;
	private String customterms3;
	private String customterms4;
	private String customterms5;
	private String delivery;
	private String destPort;
	/**
	 * ex2, ex3 and ex4 are free string slots used as named; this class has no ex1.
	 */
	private String ex2;
	private String ex3;
	private String ex4;
	private String exprterms;
	private String exrate;
	/**
	 * Holds only a name string; the bean opens, creates and checks no file.
	 */
	private String fileName;
	/**
	 * firstshipdate, lastshipdate, shipDate and subDate are plain strings, so no date format is
	 * enforced and nothing checks that firstshipdate comes before lastshipdate.
	 */
	private String firstshipdate;
	private String followman;
	private String freight;
	private String inseTerms;
	private String instrcompnum;
	private String lastshipdate;
	private String origin;
	private String othercost;
	/**
	 * Stored as given, like the other numeric-looking fields, so "5" and "5%" are kept exactly as
	 * passed in.
	 */
	private String overRate;
	private String packTerms;
	private String payMode;
	private String payTerms;
	private String premium;
	private String priceTerms;
	private String qualityterms;
	private String rmbamt;
	private String shipDate;
	private String shipPort;
	/**
	 * splNam/splNum and stfNam/stfNum come in name-and-number pairs, but their setters are
	 * independent, and nothing here keeps a pair in step when only one of them is set.
	 */
	private String splNam;
	private String splNum;
	private String stfNam;
	private String stfNum;
	private String subAdd;
	private String subDate;
	private String tradecountry;
	private String tranTerms;

	/**
	 * Each getter returns the stored reference unchanged: null if the setter was never called, or
	 * the empty string if that was what was passed in.
	 */
	public String getAmt() {
		return amt;
	}

	public String getCheckTerms() {
		return checkTerms;
	}

	public String getClaimTerms() {
		return claimTerms;
	}

	public String getClsnum() {
		return clsnum;
	}

	public String getConsiterms() {
		return consiterms;
	}

	public String getContractNum() {
		return contractNum;
	}

	public String getCurSys() {
		return curSys;
	}

	public String getCustomterms1() {
		return customterms1;
	}

	public String getCustomterms2() {
		return customterms2;
	}

	public String getCustomterms3() {
		return customterms3;
	}

	public String getCustomterms4() {
		return customterms4;
	}

	public String getCustomterms5() {
		return customterms5;
	}

	public String getDelivery() {
		return delivery;
	}

	public String getDestPort() {
		return destPort;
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

	public String getExprterms() {
		return exprterms;
	}

	public String getExrate() {
		return exrate;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFirstshipdate() {
		return firstshipdate;
	}

	public String getFollowman() {
		return followman;
	}

	public String getFreight() {
		return freight;
	}

	public String getInseTerms() {
		return inseTerms;
	}

	public String getInstrcompnum() {
		return instrcompnum;
	}

	public String getLastshipdate() {
		return lastshipdate;
	}

	public String getOrigin() {
		return origin;
	}

	public String getOthercost() {
		return othercost;
	}

	public String getOverRate() {
		return overRate;
	}

	public String getPackTerms() {
		return packTerms;
	}

	public String getPayMode() {
		return payMode;
	}

	public String getPayTerms() {
		return payTerms;
	}

	public String getPremium() {
		return premium;
	}

	public String getPriceTerms() {
		return priceTerms;
	}

	public String getQualityterms() {
		return qualityterms;
	}

	public String getRmbamt() {
		return rmbamt;
	}

	public String getShipDate() {
		return shipDate;
	}

	public String getShipPort() {
		return shipPort;
	}

	public String getSplNum() {
		return splNum;
	}

	public String getStfNam() {
		return stfNam;
	}

	public String getStfNum() {
		return stfNum;
	}

	public String getSubAdd() {
		return subAdd;
	}

	public String getSubDate() {
		return subDate;
	}

	public String getTradecountry() {
		return tradecountry;
	}

	public String getTranTerms() {
		return tranTerms;
	}

	public String getSplNam() {
		return splNam;
	}

	/**
	 * Each setter assigns with no trimming or validation, so null, empty or whitespace text is
	 * stored as it is, and a later call simply overwrites the earlier value.
	 */
	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setCheckTerms(String checkTerms) {
		this.checkTerms = checkTerms;
	}

	public void setClaimTerms(String claimTerms) {
		this.claimTerms = claimTerms;
	}

	public void setClsnum(String clsnum) {
		this.clsnum = clsnum;
	}

	public void setConsiterms(String consiterms) {
		this.consiterms = consiterms;
	}

	public void setContractNum(String contractNum) {
		this.contractNum = contractNum;
	}

	public void setCurSys(String curSys) {
		this.curSys = curSys;
	}

	public void setCustomterms1(String customterms1) {
		this.customterms1 = customterms1;
	}

	public void setCustomterms2(String customterms2) {
		this.customterms2 = customterms2;
	}

	public void setCustomterms3(String customterms3) {
		this.customterms3 = customterms3;
	}

	public void setCustomterms4(String customterms4) {
		this.customterms4 = customterms4;
	}

	public void setCustomterms5(String customterms5) {
		this.customterms5 = customterms5;
	}

	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}

	public void setDestPort(String destPort) {
		this.destPort = destPort;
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

	public void setExprterms(String exprterms) {
		this.exprterms = exprterms;
	}

	public void setExrate(String exrate) {
		this.exrate = exrate;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFirstshipdate(String firstshipdate) {
		this.firstshipdate = firstshipdate;
	}

	public void setFollowman(String followman) {
		this.followman = followman;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public void setInseTerms(String inseTerms) {
		this.inseTerms = inseTerms;
	}

	public void setInstrcompnum(String instrcompnum) {
		this.instrcompnum = instrcompnum;
	}

	public void setLastshipdate(String lastshipdate) {
		this.lastshipdate = lastshipdate;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setOthercost(String othercost) {
		this.othercost = othercost;
	}

	public void setOverRate(String overRate) {
		this.overRate = overRate;
	}

	public void setPackTerms(String packTerms) {
		this.packTerms = packTerms;
	}

	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}

	public void setPayTerms(String payTerms) {
		this.payTerms = payTerms;
	}

	public void setPremium(String premium) {
		this.premium = premium;
	}

	public void setPriceTerms(String priceTerms) {
		this.priceTerms = priceTerms;
	}

	public void setQualityterms(String qualityterms) {
		this.qualityterms = qualityterms;
	}

	public void setRmbamt(String rmbamt) {
		this.rmbamt = rmbamt;
	}

	public void setShipDate(String shipDate) {
		this.shipDate = shipDate;
	}

	public void setShipPort(String shipPort) {
		this.shipPort = shipPort;
	}

	public void setSplNam(String splNam) {
		this.splNam = splNam;
	}

	public void setSplNum(String splNum) {
		this.splNum = splNum;
	}

	public void setStfNam(String stfNam) {
		this.stfNam = stfNam;
	}

	public void setStfNum(String stfNum) {
		this.stfNum = stfNum;
	}

	public void setSubAdd(String subAdd) {
		this.subAdd = subAdd;
	}

	public void setSubDate(String subDate) {
		this.subDate = subDate;
	}

	public void setTradecountry(String tradecountry) {
		this.tradecountry = tradecountry;
	}

	public void setTranTerms(String tranTerms) {
		this.tranTerms = tranTerms;
	}
}

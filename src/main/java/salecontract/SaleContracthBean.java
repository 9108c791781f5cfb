/*
 * Holds twenty-eight text values of a sale contract header that are set one by one through
 * setters. The class has no getters, no constructor logic and no checks, and it does no conversion
 * of any value it receives.
 */
package salecontract;

public class SaleContracthBean {
	/**
	 * Every field starts as null and keeps whatever its setter last received, including null or an
	 * empty string.
	 */
	private String checkTerms;
	private String claimTerms;
	private String consiterms;
	/**
	 * createdate is plain text, and no date format is parsed or enforced on it.
	 */
	private String createdate;
	/**
	 * There are five numbered fee slots here and five numbered term slots below. Each slot is set
	 * on its own, and nothing ties the slots to each other or fixes an order between them.
	 */
	private String customfees1;
	private String customfees2;
	private String customfees3;
	private String customfees4;
	private String customfees5;
	private String customterms1;
	private String customterms2;
	private String customterms3;
	private String customterms4;
	private String customterms5;
	private String ex1;
	private String exprterms;
	private String inseTerms;
	/**
	 * Fee values such as insurefee, otherfee and shipfee are kept as text, so any number parsing
	 * or rounding happens outside this class.
	 */
	private String insurefee;
	private String mark;
	private String otherfee;
	private String packTerms;
	private String payTerms;
	private String qualityterms;
	private String remark;
	private String shipfee;
	private String sidemark;
	private String subAdd;
	private String tranTerms;

	/**
	 * Each setter stores the reference it is given, without trimming it.
	 */
	public void setCheckTerms(String checkTerms) {
		this.checkTerms = checkTerms;
	}

	public void setClaimTerms(String claimTerms) {
		this.claimTerms = claimTerms;
	}

	public void setConsiterms(String consiterms) {
		this.consiterms = consiterms;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public void setCustomfees1(String customfees1) {
		this.customfees1 = customfees1;
	}

	public void setCustomfees2(String customfees2) {
		this.customfees2 = customfees2;
	}

	public void setCustomfees3(String customfees3) {
		this.customfees3 = customfees3;
	}

	public void setCustomfees4(String customfees4) {
		this.customfees4 = customfees4;
	}

	public void setCustomfees5(String customfees5) {
		this.customfees5 = customfees5;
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

	public void setEx1(String ex1) {
		this.ex1 = ex1;
	}

	public void setExprterms(String exprterms) {
		this.exprterms = exprterms;
	}

	public void setInseTerms(String inseTerms) {
		this.inseTerms = inseTerms;
	}

	public void setInsurefee(String insurefee) {
		this.insurefee = insurefee;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setOtherfee(String otherfee) {
		this.otherfee = otherfee;
	}

	public void setPackTerms(String packTerms) {
		this.packTerms = packTerms;
	}

	public void setPayTerms(String payTerms) {
		this.payTerms = payTerms;
	}

	public void setQualityterms(String qualityterms) {
		this.qualityterms = qualityterms;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setShipfee(String shipfee) {
		this.shipfee = shipfee;
	}

	public void setSidemark(String sidemark) {
		this.sidemark = sidemark;
	}

	public void setSubAdd(String subAdd) {
		this.subAdd = subAdd;
	}

	public void setTranTerms(String tranTerms) {
		this.tranTerms = tranTerms;
	}
}

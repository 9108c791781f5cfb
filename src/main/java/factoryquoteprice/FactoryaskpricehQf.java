/*
 * Holds one row of request data as strings, set field by field, with listno as the only value that
 * can be read back. Setters store their argument unchanged, so numeric-looking fields such as
 * massprice and ypprice keep whatever text the caller gave, with no parsing, rounding or range
 * check.
 */
package factoryquoteprice;

public class FactoryaskpricehQf {
	/**
	 * Every field starts as null; no setter validates, trims or derives one value from another, so
	 * consistency between fields is left to whoever fills the object.
	 */
	private String audmind;
	private String costprfmarg;
	private String cursysq;
	private String dplprofit;
	private String exratef;
	private String exrateq;
	private String factoryasknum;
	private String goonam;
	private String goonum;
	private String listno;
	private String massprice;
	private String oriseqno;
	private String priceck;
	private String quotgesasknum;
	private String splnam;
	private String splnum;
	private String status;
	private String stfnumf;
	private String stfnumq;
	private String ypprice;
	private String ypprofit;

	/**
	 * Returns the stored listno as is: null until setListno has been called, and afterwards
	 * whatever string was last passed to it.
	 */
	public String getListno() {
		return listno;
	}

	public void setAudmind(String audmind) {
		this.audmind = audmind;
	}

	public void setCostprfmarg(String costprfmarg) {
		this.costprfmarg = costprfmarg;
	}

	public void setCursysq(String cursysq) {
		this.cursysq = cursysq;
	}

	public void setDplprofit(String dplprofit) {
		this.dplprofit = dplprofit;
	}

	public void setExratef(String exratef) {
		this.exratef = exratef;
	}

	public void setExrateq(String exrateq) {
		this.exrateq = exrateq;
	}

	public void setFactoryasknum(String factoryasknum) {
		this.factoryasknum = factoryasknum;
	}

	public void setGoonam(String goonam) {
		this.goonam = goonam;
	}

	public void setGoonum(String goonum) {
		this.goonum = goonum;
	}

	public void setListno(String listno) {
		this.listno = listno;
	}

	public void setMassprice(String massprice) {
		this.massprice = massprice;
	}

	public void setOriseqno(String oriseqno) {
		this.oriseqno = oriseqno;
	}

	public void setPriceck(String priceck) {
		this.priceck = priceck;
	}

	public void setQuotgesasknum(String quotgesasknum) {
		this.quotgesasknum = quotgesasknum;
	}

	public void setSplnam(String splnam) {
		this.splnam = splnam;
	}

	public void setSplnum(String splnum) {
		this.splnum = splnum;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStfnumf(String stfnumf) {
		this.stfnumf = stfnumf;
	}

	public void setStfnumq(String stfnumq) {
		this.stfnumq = stfnumq;
	}

	public void setYpprice(String ypprice) {
		this.ypprice = ypprice;
	}

	public void setYpprofit(String ypprofit) {
		this.ypprofit = ypprofit;
	}
}

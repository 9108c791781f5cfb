/*
 * Holds cost-calculation values as thirty-one Strings that can only be written, since the class
 * has setters but no getters. Quotation reads the declared fields by reflection at class load to
 * build its cost-form item names and tbt_salecostcalculator column names. It also passes an
 * instance to QuoteData.fields when saving. Because of that, the field names themselves form the
 * mapping. Renaming, adding or removing a field changes both the form item and the database column
 * it is bound to.
 */
package quoteprice;

public class CostcalculatorData {
	/**
	 * Quotation maps each field here to form item "bc_" + name and column "c_" + lower-cased name;
	 * for example agioamt becomes bc_agioamt and c_agioamt. A matching column must therefore exist
	 * for every field.
	 */
	private String agioamt;
	private String agiorate;
	private String allcostamt;
	private String allfeeFamt;
	private String allfeeFrate;
	private String allfeeSamt;
	private String allfeeSrate;
	private String allsellamt;
	private String bankfeeamt;
	private String bankfeerate;
	private String commisionamt;
	private String commisionrate;
	private String exchangerate;
	private String fee1amt;
	private String fee2amt;
	private String fee3amt;
	private String fee4amt;
	/**
	 * Mixed case is lower-cased for the column but kept for the form item: gainRMBamt is bound to
	 * item bc_gainRMBamt and column c_gainrmbamt.
	 */
	private String gainRMBamt;
	private String gainUSDamt;
	private String gainrate;
	private String insurefeeamt;
	private String insurefeerate;
	private String otherfeeFamt;
	private String otherfeeSamt;
	/**
	 * Fields whose names start with "remark" get no "bc_" prefix in Quotation: remarkF is item
	 * remarkF and column c_remarkf.
	 */
	private String remarkF;
	private String remarkS;
	private String shipfeeamt;
	private String untreadtaxamt;
	private String untreadtaxrate;
	private String vataxamt;
	private String vataxrate;

	/**
	 * Each setter stores its argument unchanged. Amounts and rates are not parsed, and no totals
	 * such as allcostamt or gainrate are derived from the other fields.
	 */
	public void setAgioamt(String agioamt) {
		this.agioamt = agioamt;
	}

	public void setAgiorate(String agiorate) {
		this.agiorate = agiorate;
	}

	public void setAllcostamt(String allcostamt) {
		this.allcostamt = allcostamt;
	}

	public void setAllfeeFamt(String allfeeFamt) {
		this.allfeeFamt = allfeeFamt;
	}

	public void setAllfeeFrate(String allfeeFrate) {
		this.allfeeFrate = allfeeFrate;
	}

	public void setAllfeeSamt(String allfeeSamt) {
		this.allfeeSamt = allfeeSamt;
	}

	public void setAllfeeSrate(String allfeeSrate) {
		this.allfeeSrate = allfeeSrate;
	}

	public void setAllsellamt(String allsellamt) {
		this.allsellamt = allsellamt;
	}

	public void setBankfeeamt(String bankfeeamt) {
		this.bankfeeamt = bankfeeamt;
	}

	public void setBankfeerate(String bankfeerate) {
		this.bankfeerate = bankfeerate;
	}

	public void setCommisionamt(String commisionamt) {
		this.commisionamt = commisionamt;
	}

	public void setCommisionrate(String commisionrate) {
		this.commisionrate = commisionrate;
	}

	public void setExchangerate(String exchangerate) {
		this.exchangerate = exchangerate;
	}

	public void setFee1amt(String fee1amt) {
		this.fee1amt = fee1amt;
	}

	public void setFee2amt(String fee2amt) {
		this.fee2amt = fee2amt;
	}

	public void setFee3amt(String fee3amt) {
		this.fee3amt = fee3amt;
	}

	public void setFee4amt(String fee4amt) {
		this.fee4amt = fee4amt;
	}

	public void setGainRMBamt(String gainRMBamt) {
		this.gainRMBamt = gainRMBamt;
	}

	public void setGainUSDamt(String gainUSDamt) {
		this.gainUSDamt = gainUSDamt;
	}

	public void setGainrate(String gainrate) {
		this.gainrate = gainrate;
	}

	public void setInsurefeeamt(String insurefeeamt) {
		this.insurefeeamt = insurefeeamt;
	}

	public void setInsurefeerate(String insurefeerate) {
		this.insurefeerate = insurefeerate;
	}

	public void setOtherfeeFamt(String otherfeeFamt) {
		this.otherfeeFamt = otherfeeFamt;
	}

	public void setOtherfeeSamt(String otherfeeSamt) {
		this.otherfeeSamt = otherfeeSamt;
	}

	public void setRemarkF(String remarkF) {
		this.remarkF = remarkF;
	}

	public void setRemarkS(String remarkS) {
		this.remarkS = remarkS;
	}

	public void setShipfeeamt(String shipfeeamt) {
		this.shipfeeamt = shipfeeamt;
	}

	public void setUntreadtaxamt(String untreadtaxamt) {
		this.untreadtaxamt = untreadtaxamt;
	}

	public void setUntreadtaxrate(String untreadtaxrate) {
		this.untreadtaxrate = untreadtaxrate;
	}

	public void setVataxamt(String vataxamt) {
		this.vataxamt = vataxamt;
	}

	public void setVataxrate(String vataxrate) {
		this.vataxrate = vataxrate;
	}
}

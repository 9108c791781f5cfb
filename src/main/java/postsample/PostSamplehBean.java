/*
 * Carries one record as thirty-five String properties, each read and written through a plain
 * accessor pair with no checks, trimming or defaults. Nothing links the fields: address, phone and
 * zip values for the different parties, and the money fields, are set and read one by one.
 * Weights, charges, amounts and rates are kept as text, so callers parse them. Every field is null
 * until its setter runs.
 */
package postsample;

public class PostSamplehBean {
	private String amt;
	private String charge;
	private String conman;
	private String content;
	private String cursys;
	private String destination;
	private String docnam;
	/**
	 * The accessor pair for this field is named setEAmt/getEAmt. Under standard JavaBeans
	 * introspection that pair gives a property called EAmt, because a name whose first two letters
	 * are capitals is not decapitalised. Code that maps by field name (eAmt) and code that maps by
	 * bean property (EAmt) will therefore not see the same key. Renaming the field or its
	 * accessors changes which of these lookups find it.
	 */
	private String eAmt;
	private String expresscomnum;
	private String expressnum;
	private String exrate;
	private String gesadd;
	private String gesnam;
	private String gesnum;
	private String gestel;
	private String geszip;
	private String operator;
	private String origin;
	/**
	 * originzip and geszip are independent strings; no format or length is enforced, and a blank
	 * value is stored as given.
	 */
	private String originzip;
	private String paymode;
	private String postadd;
	private String postcompany;
	/**
	 * postdate is held as text, so ordering or comparing these values is string comparison unless
	 * a caller parses them.
	 */
	private String postdate;
	private String postdirection;
	private String postperson;
	private String postsamplenum;
	private String posttel;
	private String remark;
	private String remindnd;
	/**
	 * samplefeepayflag is a plain string; the class does not restrict it to particular flag
	 * values.
	 */
	private String samplefeepayflag;
	private String shipmentnum;
	private String spladd;
	private String splnam;
	private String splnum;
	/**
	 * weight is a String like the money fields, so an empty or non-numeric value is stored without
	 * complaint.
	 */
	private String weight;

	/**
	 * This getter sits ahead of the setters but is an ordinary accessor for shipmentnum; its
	 * position has no effect on behaviour.
	 */
	public String getShipmentnum() {
		return shipmentnum;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public void setConman(String conman) {
		this.conman = conman;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCursys(String cursys) {
		this.cursys = cursys;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setDocnam(String docnam) {
		this.docnam = docnam;
	}

	/**
	 * This stores the argument in eAmt unchanged. The method name's capital E is what bean-based
	 * binders match on (see the field note above).
	 */
	public void setEAmt(String eAmt) {
		this.eAmt = eAmt;
	}

	public void setExpresscomnum(String expresscomnum) {
		this.expresscomnum = expresscomnum;
	}

	public void setExpressnum(String expressnum) {
		this.expressnum = expressnum;
	}

	public void setExrate(String exrate) {
		this.exrate = exrate;
	}

	public void setGesadd(String gesadd) {
		this.gesadd = gesadd;
	}

	public void setGesnam(String gesnam) {
		this.gesnam = gesnam;
	}

	public void setGesnum(String gesnum) {
		this.gesnum = gesnum;
	}

	public void setGestel(String gestel) {
		this.gestel = gestel;
	}

	public void setGeszip(String geszip) {
		this.geszip = geszip;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setOriginzip(String originzip) {
		this.originzip = originzip;
	}

	public void setPaymode(String paymode) {
		this.paymode = paymode;
	}

	public void setPostadd(String postadd) {
		this.postadd = postadd;
	}

	public void setPostcompany(String postcompany) {
		this.postcompany = postcompany;
	}

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}

	public void setPostdirection(String postdirection) {
		this.postdirection = postdirection;
	}

	public void setPostperson(String postperson) {
		this.postperson = postperson;
	}

	public void setPostsamplenum(String postsamplenum) {
		this.postsamplenum = postsamplenum;
	}

	public void setPosttel(String posttel) {
		this.posttel = posttel;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRemindnd(String remindnd) {
		this.remindnd = remindnd;
	}

	public void setSamplefeepayflag(String samplefeepayflag) {
		this.samplefeepayflag = samplefeepayflag;
	}

	public void setShipmentnum(String shipmentnum) {
		this.shipmentnum = shipmentnum;
	}

	public void setSpladd(String spladd) {
		this.spladd = spladd;
	}

	public void setSplnam(String splnam) {
		this.splnam = splnam;
	}

	public void setSplnum(String splnum) {
		this.splnum = splnum;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getAmt() {
		return amt;
	}

	public String getCharge() {
		return charge;
	}

	public String getConman() {
		return conman;
	}

	public String getContent() {
		return content;
	}

	public String getCursys() {
		return cursys;
	}

	public String getDestination() {
		return destination;
	}

	public String getDocnam() {
		return docnam;
	}

	/**
	 * This returns eAmt. Its name gives the bean property EAmt, not eAmt.
	 */
	public String getEAmt() {
		return eAmt;
	}

	public String getExpresscomnum() {
		return expresscomnum;
	}

	public String getExpressnum() {
		return expressnum;
	}

	public String getExrate() {
		return exrate;
	}

	public String getGesadd() {
		return gesadd;
	}

	public String getGesnam() {
		return gesnam;
	}

	public String getGesnum() {
		return gesnum;
	}

	public String getGestel() {
		return gestel;
	}

	public String getGeszip() {
		return geszip;
	}

	public String getOperator() {
		return operator;
	}

	public String getOrigin() {
		return origin;
	}

	public String getOriginzip() {
		return originzip;
	}

	public String getPaymode() {
		return paymode;
	}

	public String getPostadd() {
		return postadd;
	}

	public String getPostcompany() {
		return postcompany;
	}

	public String getPostdate() {
		return postdate;
	}

	public String getPostdirection() {
		return postdirection;
	}

	public String getPostperson() {
		return postperson;
	}

	public String getPostsamplenum() {
		return postsamplenum;
	}

	public String getPosttel() {
		return posttel;
	}

	public String getRemark() {
		return remark;
	}

	public String getRemindnd() {
		return remindnd;
	}

	public String getSamplefeepayflag() {
		return samplefeepayflag;
	}

	public String getSpladd() {
		return spladd;
	}

	public String getSplnam() {
		return splnam;
	}

	public String getSplnum() {
		return splnum;
	}

	public String getWeight() {
		return weight;
	}
}

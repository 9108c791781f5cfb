/*
 * Holds the inspection header and one-goods fields as strings for InspectionSesBean.save, which
 * turns the object into a column map through ManuSesBean.fields. The map goes to tbt_inspectionh
 * and, for the one-goods form, also becomes the bill's single tbt_inspection line. Callers fill it
 * only through the setters. It has no status field; save sets or keeps c_status itself.
 */
package inspection;

public class InspectionSesData {
	private String acceptcriteria;
	/**
	 * Goods conclusion; 1 marks the goods qualified, which setTotalConclusion tests on each line.
	 */
	private String conclusion;
	private String contractnum;
	private String detectlevels;
	private String ex3;
	/**
	 * Appears as the fileName item in both inspection forms.
	 */
	private String filename;
	private String followman;
	private String gesgoonum;
	private String goonam;
	private String goonum;
	private String inspectionadd;
	private String inspectiondate;
	private String inspectiondate_end;
	/**
	 * Key of the header and of every goods line; save is also given the number separately and
	 * writes the lines under that value.
	 */
	private String inspectionnum;
	private String inspectionqty;
	private String inspectiontype;
	private String instance;
	private String leavedate;
	private String manunum;
	private String mark;
	private String measureupqty;
	private String nomeasureupqty;
	private String nomeasureuprate;
	private String operator;
	private String ordernum;
	/**
	 * Listed in the one-goods form next to seqno.
	 */
	private String orseqno;
	private String packing;
	/**
	 * Appears in the InspectN form as the preview item.
	 */
	private String picturemarkpath;
	/**
	 * Appears in the InspectN form as the cImkpreview item.
	 */
	private String picturesidemarkpath;
	/**
	 * For new bills this is filled from the order's c_operator.
	 */
	private String purchaser;
	/**
	 * For new bills this is filled from the order's c_exenum; the approval calls pass this value
	 * as the flow's person.
	 */
	private String purchasernum;
	private String qualityterms;
	private String remark;
	/**
	 * Quantity sent for inspection. The amount not yet sent on an order line is the line's
	 * quantity minus these values on non-cancelled bills.
	 */
	private String sendqty;
	/**
	 * Order line number the goods come from, stored as c_seqno and matched against the order's
	 * c_lineno. When it is blank, the goods number is matched instead.
	 */
	private String seqno;
	private String sidemark;
	private String splnam;
	private String splnum;
	private String standard;
	private String stfnam;
	private String unit;
	private String verifyman;

	public void setAcceptcriteria(String acceptcriteria) {
		this.acceptcriteria = acceptcriteria;
	}

	public void setConclusion(String conclusion) {
		this.conclusion = conclusion;
	}

	public void setContractnum(String contractnum) {
		this.contractnum = contractnum;
	}

	public void setDetectlevels(String detectlevels) {
		this.detectlevels = detectlevels;
	}

	public void setEx3(String ex3) {
		this.ex3 = ex3;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFollowman(String followman) {
		this.followman = followman;
	}

	public void setGesgoonum(String gesgoonum) {
		this.gesgoonum = gesgoonum;
	}

	public void setGoonam(String goonam) {
		this.goonam = goonam;
	}

	public void setGoonum(String goonum) {
		this.goonum = goonum;
	}

	public void setInspectionadd(String inspectionadd) {
		this.inspectionadd = inspectionadd;
	}

	public void setInspectiondate(String inspectiondate) {
		this.inspectiondate = inspectiondate;
	}

	public void setInspectiondate_end(String inspectiondate_end) {
		this.inspectiondate_end = inspectiondate_end;
	}

	public void setInspectionnum(String inspectionnum) {
		this.inspectionnum = inspectionnum;
	}

	public void setInspectionqty(String inspectionqty) {
		this.inspectionqty = inspectionqty;
	}

	public void setInspectiontype(String inspectiontype) {
		this.inspectiontype = inspectiontype;
	}

	public void setInstance(String instance) {
		this.instance = instance;
	}

	public void setLeavedate(String leavedate) {
		this.leavedate = leavedate;
	}

	public void setManunum(String manunum) {
		this.manunum = manunum;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setMeasureupqty(String measureupqty) {
		this.measureupqty = measureupqty;
	}

	public void setNomeasureupqty(String nomeasureupqty) {
		this.nomeasureupqty = nomeasureupqty;
	}

	public void setNomeasureuprate(String nomeasureuprate) {
		this.nomeasureuprate = nomeasureuprate;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public void setOrseqno(String orseqno) {
		this.orseqno = orseqno;
	}

	public void setPacking(String packing) {
		this.packing = packing;
	}

	public void setPicturemarkpath(String picturemarkpath) {
		this.picturemarkpath = picturemarkpath;
	}

	public void setPicturesidemarkpath(String picturesidemarkpath) {
		this.picturesidemarkpath = picturesidemarkpath;
	}

	public void setPurchaser(String purchaser) {
		this.purchaser = purchaser;
	}

	public void setPurchasernum(String purchasernum) {
		this.purchasernum = purchasernum;
	}

	public void setQualityterms(String qualityterms) {
		this.qualityterms = qualityterms;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSendqty(String sendqty) {
		this.sendqty = sendqty;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}

	public void setSidemark(String sidemark) {
		this.sidemark = sidemark;
	}

	public void setSplnam(String splnam) {
		this.splnam = splnam;
	}

	public void setSplnum(String splnum) {
		this.splnum = splnum;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public void setStfnam(String stfnam) {
		this.stfnam = stfnam;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setVerifyman(String verifyman) {
		this.verifyman = verifyman;
	}
}

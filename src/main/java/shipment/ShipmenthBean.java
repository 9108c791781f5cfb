/*
 * Holds one shipment record as a flat set of String properties that are filled through setters,
 * and four of them (clsnum, contractnum, gescod, shipmentnum) can be read back through getters.
 * Every value is kept as text exactly as given, including the dates, amounts, rates and fees.
 * Nothing is parsed, trimmed or checked, and null is stored as null. The class has no behaviour
 * beyond assignment, so any formatting or numeric meaning belongs to the code that fills or reads
 * it.
 */
package shipment;

/**
 * Only the implicit no-argument constructor exists, so every field starts as null until its setter
 * is called.
 */
public class ShipmenthBean {
	/**
	 * Fields are declared in case-insensitive alphabetical order, and the setters below follow the
	 * same order, so a new property belongs at its sorted place in both lists.
	 */
	private String appcustoms;
	private String applyamt;
	private String bank;
	private String batchflg;
	private String billoflad;
	private String bladingtop;
	private String bltype;
	private String bookingdate;
	private String boxtype;
	private String canaftvernum;
	private String carriage;
	private String clsnum;
	private String commision;
	private String commisionrate;
	private String compnum;
	/**
	 * These two names keep their inner capital, and their setters are setConStfnam and
	 * setConStfnum, which is the form JavaBeans property lookup by name expects for conStfnam and
	 * conStfnum.
	 */
	private String conStfnam;
	private String conStfnum;
	private String consignee;
	private String containernum;
	private String contractnum;
	private String counterqty;
	private String countertype;
	private String createdate;
	private String cursys;
	/**
	 * The five customfees slots are independent fields with identical handling; there is no array
	 * behind them, so each must be set on its own.
	 */
	private String customfees1;
	private String customfees2;
	private String customfees3;
	private String customfees4;
	private String customfees5;
	private String customsnum;
	private String destport;
	private String dingcdate;
	private String dingcoperator;
	private String dzynum;
	private String einvoicenum;
	private String enconnum;
	private String endbilldate;
	private String endportdate;
	/**
	 * The ex series here is ex1, ex2 and then ex31 through ex50, each an independent String with
	 * its own setter.
	 */
	private String ex1;
	private String ex2;
	private String ex31;
	private String ex32;
	private String ex33;
	private String ex34;
	private String ex35;
	private String ex36;
	private String ex37;
	private String ex38;
	private String ex39;
	private String ex40;
	private String ex41;
	private String ex42;
	private String ex43;
	private String ex44;
	private String ex45;
	private String ex46;
	private String ex47;
	private String ex48;
	private String ex49;
	private String ex50;
	/**
	 * The rate is held as a String like the amounts, so any arithmetic with it requires the caller
	 * to parse it first.
	 */
	private String exchangerate;
	private String exportdate;
	private String expressnum;
	private String fdconman;
	private String fdcontel;
	private String fieldstation;
	private String filename;
	private String finvoicenum;
	private String finvoicepri;
	private String forwarder;
	private String forwarderconman;
	private String forwardercontel;
	private String gatheringterm;
	private String gescod;
	private String gesnam;
	private String goodssupply;
	private String gooname;
	private String informman;
	private String inovicedate;
	private String instocknum;
	private String insurefee;
	private String invoiceamt;
	private String lcamt;
	private String loosedate;
	private String loosenam;
	private String mark;
	private String middlemun;
	private String noticebank;
	private String opertype;
	private String otherfee;
	private String packgtype;
	private String payterms;
	/**
	 * Each picture field has a companion with the suffix 64 that is stored separately; setting one
	 * never changes the other.
	 */
	private String picturemark;
	private String picturemark64;
	private String picturesidemark;
	private String picturesidemark64;
	/**
	 * priceterms and priceterms1 are separate fields, and neither setter touches the other.
	 */
	private String priceterms;
	private String priceterms1;
	private String remark;
	private String rmbamt;
	private String sailschedule;
	private String sendbilldate;
	private String sendbillpri;
	private String shipdate;
	private String shipfee;
	private String shipman;
	private String shipmentdate;
	private String shipmentnum;
	private String shipnam;
	private String shipowner;
	private String shipport;
	private String splnam;
	private String splnum;
	private String status;
	private String stfnam;
	private String stfnum;
	private String tradecountry;
	private String trademode;
	private String transferflg;
	private String transferport;
	private String yloosedate;
	private String yreachdate;

	/**
	 * Returns the stored value unchanged, which is null if setClsnum was never called.
	 */
	public String getClsnum() {
		return clsnum;
	}

	/**
	 * Returns the last value passed to setContractnum, or null if it was never set.
	 */
	public String getContractnum() {
		return contractnum;
	}

	/**
	 * Returns the last value passed to setGescod, or null if it was never set.
	 */
	public String getGescod() {
		return gescod;
	}

	/**
	 * Returns the last value passed to setShipmentnum, or null if it was never set.
	 */
	public String getShipmentnum() {
		return shipmentnum;
	}

	/**
	 * Each setter stores its argument as given and replaces any earlier value; null and empty
	 * strings are both accepted and kept distinct.
	 */
	public void setAppcustoms(String appcustoms) {
		this.appcustoms = appcustoms;
	}

	public void setApplyamt(String applyamt) {
		this.applyamt = applyamt;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public void setBatchflg(String batchflg) {
		this.batchflg = batchflg;
	}

	public void setBilloflad(String billoflad) {
		this.billoflad = billoflad;
	}

	public void setBladingtop(String bladingtop) {
		this.bladingtop = bladingtop;
	}

	public void setBltype(String bltype) {
		this.bltype = bltype;
	}

	public void setBookingdate(String bookingdate) {
		this.bookingdate = bookingdate;
	}

	public void setBoxtype(String boxtype) {
		this.boxtype = boxtype;
	}

	public void setCanaftvernum(String canaftvernum) {
		this.canaftvernum = canaftvernum;
	}

	public void setCarriage(String carriage) {
		this.carriage = carriage;
	}

	/**
	 * A later call to getClsnum returns exactly this argument, including null.
	 */
	public void setClsnum(String clsnum) {
		this.clsnum = clsnum;
	}

	public void setCommision(String commision) {
		this.commision = commision;
	}

	public void setCommisionrate(String commisionrate) {
		this.commisionrate = commisionrate;
	}

	public void setCompnum(String compnum) {
		this.compnum = compnum;
	}

	public void setConStfnam(String conStfnam) {
		this.conStfnam = conStfnam;
	}

	public void setConStfnum(String conStfnum) {
		this.conStfnum = conStfnum;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public void setContainernum(String containernum) {
		this.containernum = containernum;
	}

	public void setContractnum(String contractnum) {
		this.contractnum = contractnum;
	}

	public void setCounterqty(String counterqty) {
		this.counterqty = counterqty;
	}

	public void setCountertype(String countertype) {
		this.countertype = countertype;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public void setCursys(String cursys) {
		this.cursys = cursys;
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

	public void setCustomsnum(String customsnum) {
		this.customsnum = customsnum;
	}

	public void setDestport(String destport) {
		this.destport = destport;
	}

	public void setDingcdate(String dingcdate) {
		this.dingcdate = dingcdate;
	}

	public void setDingcoperator(String dingcoperator) {
		this.dingcoperator = dingcoperator;
	}

	public void setDzynum(String dzynum) {
		this.dzynum = dzynum;
	}

	public void setEinvoicenum(String einvoicenum) {
		this.einvoicenum = einvoicenum;
	}

	public void setEnconnum(String enconnum) {
		this.enconnum = enconnum;
	}

	public void setEndbilldate(String endbilldate) {
		this.endbilldate = endbilldate;
	}

	public void setEndportdate(String endportdate) {
		this.endportdate = endportdate;
	}

	public void setEx1(String ex1) {
		this.ex1 = ex1;
	}

	public void setEx2(String ex2) {
		this.ex2 = ex2;
	}

	public void setEx31(String ex31) {
		this.ex31 = ex31;
	}

	public void setEx32(String ex32) {
		this.ex32 = ex32;
	}

	public void setEx33(String ex33) {
		this.ex33 = ex33;
	}

	public void setEx34(String ex34) {
		this.ex34 = ex34;
	}

	public void setEx35(String ex35) {
		this.ex35 = ex35;
	}

	public void setEx36(String ex36) {
		this.ex36 = ex36;
	}

	public void setEx37(String ex37) {
		this.ex37 = ex37;
	}

	public void setEx38(String ex38) {
		this.ex38 = ex38;
	}

	public void setEx39(String ex39) {
		this.ex39 = ex39;
	}

	public void setEx40(String ex40) {
		this.ex40 = ex40;
	}

	public void setEx41(String ex41) {
		this.ex41 = ex41;
	}

	public void setEx42(String ex42) {
		this.ex42 = ex42;
	}

	public void setEx43(String ex43) {
		this.ex43 = ex43;
	}

	public void setEx44(String ex44) {
		this.ex44 = ex44;
	}

	public void setEx45(String ex45) {
		this.ex45 = ex45;
	}

	public void setEx46(String ex46) {
		this.ex46 = ex46;
	}

	public void setEx47(String ex47) {
		this.ex47 = ex47;
	}

	public void setEx48(String ex48) {
		this.ex48 = ex48;
	}

	public void setEx49(String ex49) {
		this.ex49 = ex49;
	}

	public void setEx50(String ex50) {
		this.ex50 = ex50;
	}

	public void setExchangerate(String exchangerate) {
		this.exchangerate = exchangerate;
	}

	public void setExportdate(String exportdate) {
		this.exportdate = exportdate;
	}

	public void setExpressnum(String expressnum) {
		this.expressnum = expressnum;
	}

	public void setFdconman(String fdconman) {
		this.fdconman = fdconman;
	}

	public void setFdcontel(String fdcontel) {
		this.fdcontel = fdcontel;
	}

	public void setFieldstation(String fieldstation) {
		this.fieldstation = fieldstation;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFinvoicenum(String finvoicenum) {
		this.finvoicenum = finvoicenum;
	}

	public void setFinvoicepri(String finvoicepri) {
		this.finvoicepri = finvoicepri;
	}

	public void setForwarder(String forwarder) {
		this.forwarder = forwarder;
	}

	public void setForwarderconman(String forwarderconman) {
		this.forwarderconman = forwarderconman;
	}

	public void setForwardercontel(String forwardercontel) {
		this.forwardercontel = forwardercontel;
	}

	public void setGatheringterm(String gatheringterm) {
		this.gatheringterm = gatheringterm;
	}

	public void setGescod(String gescod) {
		this.gescod = gescod;
	}

	public void setGesnam(String gesnam) {
		this.gesnam = gesnam;
	}

	public void setGoodssupply(String goodssupply) {
		this.goodssupply = goodssupply;
	}

	public void setGooname(String gooname) {
		this.gooname = gooname;
	}

	public void setInformman(String informman) {
		this.informman = informman;
	}

	public void setInovicedate(String inovicedate) {
		this.inovicedate = inovicedate;
	}

	public void setInstocknum(String instocknum) {
		this.instocknum = instocknum;
	}

	public void setInsurefee(String insurefee) {
		this.insurefee = insurefee;
	}

	public void setInvoiceamt(String invoiceamt) {
		this.invoiceamt = invoiceamt;
	}

	public void setLcamt(String lcamt) {
		this.lcamt = lcamt;
	}

	public void setLoosedate(String loosedate) {
		this.loosedate = loosedate;
	}

	public void setLoosenam(String loosenam) {
		this.loosenam = loosenam;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setMiddlemun(String middlemun) {
		this.middlemun = middlemun;
	}

	public void setNoticebank(String noticebank) {
		this.noticebank = noticebank;
	}

	public void setOpertype(String opertype) {
		this.opertype = opertype;
	}

	public void setOtherfee(String otherfee) {
		this.otherfee = otherfee;
	}

	public void setPackgtype(String packgtype) {
		this.packgtype = packgtype;
	}

	public void setPayterms(String payterms) {
		this.payterms = payterms;
	}

	public void setPicturemark(String picturemark) {
		this.picturemark = picturemark;
	}

	public void setPicturemark64(String picturemark64) {
		this.picturemark64 = picturemark64;
	}

	public void setPicturesidemark(String picturesidemark) {
		this.picturesidemark = picturesidemark;
	}

	public void setPicturesidemark64(String picturesidemark64) {
		this.picturesidemark64 = picturesidemark64;
	}

	public void setPriceterms(String priceterms) {
		this.priceterms = priceterms;
	}

	public void setPriceterms1(String priceterms1) {
		this.priceterms1 = priceterms1;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRmbamt(String rmbamt) {
		this.rmbamt = rmbamt;
	}

	public void setSailschedule(String sailschedule) {
		this.sailschedule = sailschedule;
	}

	public void setSendbilldate(String sendbilldate) {
		this.sendbilldate = sendbilldate;
	}

	public void setSendbillpri(String sendbillpri) {
		this.sendbillpri = sendbillpri;
	}

	public void setShipdate(String shipdate) {
		this.shipdate = shipdate;
	}

	public void setShipfee(String shipfee) {
		this.shipfee = shipfee;
	}

	public void setShipman(String shipman) {
		this.shipman = shipman;
	}

	public void setShipmentdate(String shipmentdate) {
		this.shipmentdate = shipmentdate;
	}

	/**
	 * A later call to getShipmentnum returns exactly this argument, with no trimming.
	 */
	public void setShipmentnum(String shipmentnum) {
		this.shipmentnum = shipmentnum;
	}

	public void setShipnam(String shipnam) {
		this.shipnam = shipnam;
	}

	public void setShipowner(String shipowner) {
		this.shipowner = shipowner;
	}

	public void setShipport(String shipport) {
		this.shipport = shipport;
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

	public void setStfnam(String stfnam) {
		this.stfnam = stfnam;
	}

	public void setStfnum(String stfnum) {
		this.stfnum = stfnum;
	}

	public void setTradecountry(String tradecountry) {
		this.tradecountry = tradecountry;
	}

	public void setTrademode(String trademode) {
		this.trademode = trademode;
	}

	public void setTransferflg(String transferflg) {
		this.transferflg = transferflg;
	}

	public void setTransferport(String transferport) {
		this.transferport = transferport;
	}

	public void setYloosedate(String yloosedate) {
		this.yloosedate = yloosedate;
	}

	public void setYreachdate(String yreachdate) {
		this.yreachdate = yreachdate;
	}
}

/*
 * Carries one row of tbt_transportask between TransportaskSesBean and its callers.
 * TransportaskSesBean reads this class's declared fields by reflection and turns each name into a
 * column as "c_" plus the lower-cased name, so the set of fields here is the set of columns it
 * selects, and a field added, renamed or removed changes those queries directly. Every value is
 * kept as a string, fees and dates included, with no conversion or check. Setters exist for every
 * field, getters only for some.
 */
package factoryquoteprice;

public class TransportaskBean {
	/**
	 * Field names must stay equal, apart from case and the c_ prefix, to columns of
	 * tbt_transportask, because TransportaskSesBean.COLS is built from them and selected as is; a
	 * field without a matching column makes every select over that list fail.
	 */
	private String aimport;
	private String askdate;
	private String asktime;
	private String compemail;
	private String complinkman;
	private String compname;
	private String compnum;
	private String comptel;
	private String contractnum;
	private String expcounty;
	private String filename;
	private String floattranfee;
	/**
	 * These price fields are held as text, so sorting, summing or comparing them needs a
	 * conversion by whoever reads them.
	 */
	private String fr20;
	private String fr40;
	private String gpfee20;
	private String gpfee40;
	private String hqfee40;
	private String maxweight;
	private String message;
	private String portfee;
	private String protype;
	private String remark;
	private String roship;
	private String sggpfee;
	private String shipport;
	private String shipschedule;
	private String splokdate;
	private String stfcod;
	private String stfnam;
	/**
	 * On insert TransportaskSesBean puts the number passed to addOneTransportask under
	 * c_transportasknum, and on update it removes that key, so the stored number comes from the
	 * method argument and this field cannot change it.
	 */
	private String transportasknum;
	private String usefuldate;

	/**
	 * Getters cover only part of the fields; asktime, compnum, filename, maxweight, message,
	 * protype, remark, shipschedule, splokdate, stfcod and usefuldate can be set but not read back
	 * through this class.
	 */
	public String getAimport() {
		return aimport;
	}

	public String getAskdate() {
		return askdate;
	}

	public String getCompemail() {
		return compemail;
	}

	public String getComplinkman() {
		return complinkman;
	}

	public String getCompname() {
		return compname;
	}

	public String getComptel() {
		return comptel;
	}

	public String getContractnum() {
		return contractnum;
	}

	public String getExpcounty() {
		return expcounty;
	}

	public String getFloattranfee() {
		return floattranfee;
	}

	public String getFr20() {
		return fr20;
	}

	public String getFr40() {
		return fr40;
	}

	public String getGpfee20() {
		return gpfee20;
	}

	public String getGpfee40() {
		return gpfee40;
	}

	public String getHqfee40() {
		return hqfee40;
	}

	public String getPortfee() {
		return portfee;
	}

	public String getRoship() {
		return roship;
	}

	public String getSggpfee() {
		return sggpfee;
	}

	public String getShipport() {
		return shipport;
	}

	public String getStfnam() {
		return stfnam;
	}

	public String getTransportasknum() {
		return transportasknum;
	}

	public void setAimport(String aimport) {
		this.aimport = aimport;
	}

	public void setAskdate(String askdate) {
		this.askdate = askdate;
	}

	public void setAsktime(String asktime) {
		this.asktime = asktime;
	}

	public void setCompemail(String compemail) {
		this.compemail = compemail;
	}

	public void setComplinkman(String complinkman) {
		this.complinkman = complinkman;
	}

	public void setCompname(String compname) {
		this.compname = compname;
	}

	public void setCompnum(String compnum) {
		this.compnum = compnum;
	}

	public void setComptel(String comptel) {
		this.comptel = comptel;
	}

	public void setContractnum(String contractnum) {
		this.contractnum = contractnum;
	}

	public void setExpcounty(String expcounty) {
		this.expcounty = expcounty;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFloattranfee(String floattranfee) {
		this.floattranfee = floattranfee;
	}

	public void setFr20(String fr20) {
		this.fr20 = fr20;
	}

	public void setFr40(String fr40) {
		this.fr40 = fr40;
	}

	public void setGpfee20(String gpfee20) {
		this.gpfee20 = gpfee20;
	}

	public void setGpfee40(String gpfee40) {
		this.gpfee40 = gpfee40;
	}

	public void setHqfee40(String hqfee40) {
		this.hqfee40 = hqfee40;
	}

	public void setMaxweight(String maxweight) {
		this.maxweight = maxweight;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPortfee(String portfee) {
		this.portfee = portfee;
	}

	public void setProtype(String protype) {
		this.protype = protype;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRoship(String roship) {
		this.roship = roship;
	}

	public void setSggpfee(String sggpfee) {
		this.sggpfee = sggpfee;
	}

	public void setShipport(String shipport) {
		this.shipport = shipport;
	}

	public void setShipschedule(String shipschedule) {
		this.shipschedule = shipschedule;
	}

	public void setSplokdate(String splokdate) {
		this.splokdate = splokdate;
	}

	public void setStfcod(String stfcod) {
		this.stfcod = stfcod;
	}

	public void setStfnam(String stfnam) {
		this.stfnam = stfnam;
	}

	public void setTransportasknum(String transportasknum) {
		this.transportasknum = transportasknum;
	}

	public void setUsefuldate(String usefuldate) {
		this.usefuldate = usefuldate;
	}
}

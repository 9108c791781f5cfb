/*
 * Carries one manufacture record as plain text between callers. Each private String field is
 * filled through its setter and, where a getter is declared, read back unchanged. Nothing is
 * computed, checked or converted, and no method depends on another. Calls may therefore come in
 * any order, and a field not yet set reads as null.
 */
package manufacture;

/**
 * Declares no constructor, so the implicit no-argument one is the only way to build an instance,
 * and every field starts as null. Nothing is synchronized, so an instance filled on one thread
 * must be handed over safely before another thread reads it.
 */
public class ManufacturehBean {
	/**
	 * Fields are listed alphabetically and have no order or link between them; the getters and
	 * setters below keep the same alphabetical order.
	 */
	private String billdate;
	private String compnum;
	private String contractNum;
	/**
	 * customfees1 to customfees10 are ten separate fields rather than an array, sorted as text so
	 * customfees10 sits right after customfees1. Adding another means writing a new field and
	 * setter by hand.
	 */
	private String customfees1;
	private String customfees10;
	private String customfees2;
	private String customfees3;
	private String customfees4;
	private String customfees5;
	private String customfees6;
	private String customfees7;
	private String customfees8;
	private String customfees9;
	/**
	 * customterms1 to customterms5 are a fixed set of five separate fields in the same style, with
	 * no index-based access to them.
	 */
	private String customterms1;
	private String customterms2;
	private String customterms3;
	private String customterms4;
	private String customterms5;
	private String deladd;
	private String deptnam;
	/**
	 * The ex numbers are independent fields with gaps: only 1, 2, 3, 4, 6, 7, 8 and 15 are
	 * declared, so there is no ex5 or ex9 to set or read.
	 */
	private String ex1;
	private String ex15;
	private String ex2;
	private String ex3;
	private String ex4;
	private String ex6;
	private String ex7;
	private String ex8;
	private String filename;
	private String followman;
	private String gesnam;
	private String gesnum;
	private String leavedate;
	private String manuNum;
	private String mark;
	private String operator;
	private String packing;
	/**
	 * picturemark and picturemark64 are separate fields, as are picturesidemark and
	 * picturesidemark64. Setting one leaves its partner untouched, so a caller that needs a pair
	 * to match must set both.
	 */
	private String picturemark;
	private String picturemark64;
	private String picturesidemark;
	private String picturesidemark64;
	private String remark;
	private String shipdate;
	private String splnam;
	private String splnum;
	/**
	 * The str-prefixed fields are held as text like the rest. Nothing is parsed here, so a caller
	 * reading stramt, strexrate or strrmbamt must parse the value itself and handle null or
	 * malformed text.
	 */
	private String stramt;
	private String strcursys;
	/**
	 * strex10, strex12, strex13, strex14 and strex9 are sorted as text, which puts strex9 last,
	 * and no strex11 is declared.
	 */
	private String strex10;
	private String strex12;
	private String strex13;
	private String strex14;
	private String strex9;
	private String strexenum;
	private String strexrate;
	private String stroverrate;
	private String strrmbamt;

	/**
	 * Each getter returns the stored reference as is, which stays null until its setter runs.
	 * String is immutable, so handing it out cannot let a caller change this bean.
	 */
	public String getBilldate() {
		return billdate;
	}

	public String getCompnum() {
		return compnum;
	}

	public String getContractNum() {
		return contractNum;
	}

	public String getDeladd() {
		return deladd;
	}

	public String getEx15() {
		return ex15;
	}

	public String getEx3() {
		return ex3;
	}

	public String getEx4() {
		return ex4;
	}

	public String getEx6() {
		return ex6;
	}

	public String getEx7() {
		return ex7;
	}

	public String getEx8() {
		return ex8;
	}

	public String getFilename() {
		return filename;
	}

	public String getFollowman() {
		return followman;
	}

	public String getLeavedate() {
		return leavedate;
	}

	public String getManuNum() {
		return manuNum;
	}

	public String getMark() {
		return mark;
	}

	public String getOperator() {
		return operator;
	}

	public String getPacking() {
		return packing;
	}

	public String getPicturemark() {
		return picturemark;
	}

	public String getPicturemark64() {
		return picturemark64;
	}

	public String getPicturesidemark() {
		return picturesidemark;
	}

	public String getPicturesidemark64() {
		return picturesidemark64;
	}

	public String getRemark() {
		return remark;
	}

	public String getShipdate() {
		return shipdate;
	}

	public String getSplnam() {
		return splnam;
	}

	public String getSplnum() {
		return splnum;
	}

	public String getStramt() {
		return stramt;
	}

	public String getStrcursys() {
		return strcursys;
	}

	public String getStrex10() {
		return strex10;
	}

	public String getStrex12() {
		return strex12;
	}

	public String getStrex13() {
		return strex13;
	}

	public String getStrex14() {
		return strex14;
	}

	public String getStrex9() {
		return strex9;
	}

	public String getStrexenum() {
		return strexenum;
	}

	public String getStrexrate() {
		return strexrate;
	}

	public String getStroverrate() {
		return stroverrate;
	}

	public String getStrrmbamt() {
		return strrmbamt;
	}

	/**
	 * Each setter stores its argument without trimming or checks, so null, empty or repeated
	 * values are kept as given, and a later call simply overwrites the earlier one.
	 */
	public void setBilldate(String billdate) {
		this.billdate = billdate;
	}

	public void setCompnum(String compnum) {
		this.compnum = compnum;
	}

	public void setContractNum(String contractNum) {
		this.contractNum = contractNum;
	}

	public void setCustomfees1(String customfees1) {
		this.customfees1 = customfees1;
	}

	public void setCustomfees10(String customfees10) {
		this.customfees10 = customfees10;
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

	public void setCustomfees6(String customfees6) {
		this.customfees6 = customfees6;
	}

	public void setCustomfees7(String customfees7) {
		this.customfees7 = customfees7;
	}

	public void setCustomfees8(String customfees8) {
		this.customfees8 = customfees8;
	}

	public void setCustomfees9(String customfees9) {
		this.customfees9 = customfees9;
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

	public void setDeladd(String deladd) {
		this.deladd = deladd;
	}

	public void setDeptnam(String deptnam) {
		this.deptnam = deptnam;
	}

	public void setEx1(String ex1) {
		this.ex1 = ex1;
	}

	public void setEx15(String ex15) {
		this.ex15 = ex15;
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

	public void setEx6(String ex6) {
		this.ex6 = ex6;
	}

	public void setEx7(String ex7) {
		this.ex7 = ex7;
	}

	public void setEx8(String ex8) {
		this.ex8 = ex8;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFollowman(String followman) {
		this.followman = followman;
	}

	public void setGesnam(String gesnam) {
		this.gesnam = gesnam;
	}

	public void setGesnum(String gesnum) {
		this.gesnum = gesnum;
	}

	public void setLeavedate(String leavedate) {
		this.leavedate = leavedate;
	}

	public void setManuNum(String manuNum) {
		this.manuNum = manuNum;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setPacking(String packing) {
		this.packing = packing;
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

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setShipdate(String shipdate) {
		this.shipdate = shipdate;
	}

	public void setSplnam(String splnam) {
		this.splnam = splnam;
	}

	public void setSplnum(String splnum) {
		this.splnum = splnum;
	}

	public void setStramt(String stramt) {
		this.stramt = stramt;
	}

	public void setStrcursys(String strcursys) {
		this.strcursys = strcursys;
	}

	public void setStrex10(String strex10) {
		this.strex10 = strex10;
	}

	public void setStrex12(String strex12) {
		this.strex12 = strex12;
	}

	public void setStrex13(String strex13) {
		this.strex13 = strex13;
	}

	public void setStrex14(String strex14) {
		this.strex14 = strex14;
	}

	public void setStrex9(String strex9) {
		this.strex9 = strex9;
	}

	public void setStrexenum(String strexenum) {
		this.strexenum = strexenum;
	}

	public void setStrexrate(String strexrate) {
		this.strexrate = strexrate;
	}

	public void setStroverrate(String stroverrate) {
		this.stroverrate = stroverrate;
	}

	public void setStrrmbamt(String strrmbamt) {
		this.strrmbamt = strrmbamt;
	}
}

/*
 * Holds one record as a flat set of string values. A caller creates it with the implicit
 * no-argument constructor and fills whichever fields it has through the setters. Only c_add,
 * c_eml, c_gesnam, c_gesnum and c_tratel can be read back, through the getters at the end. Every
 * field starts as null and stays null unless its setter is called, so readers must allow for null
 * in any of them. No field depends on another, and nothing is parsed; amounts and times such as
 * c_firsttransactionamt are carried as plain text.
 */
package codset;

/**
 * No constructor, equals, hashCode or toString is declared, so two instances holding identical
 * values are still unequal under equals and print as the default Object text.
 */
public class GesCodDTO {
	/**
	 * Fields are declared in plain character order of their names, which puts addstate first and
	 * the whole c_ group before codedit because '_' (95) sorts below 'o' (111).
	 */
	private String addstate;
	private String c_add;
	private String c_bnkacc;
	private String c_coid;
	private String c_concerns;
	private String c_conduty;
	private String c_conmbl;
	private String c_credit;
	private String c_cursys;
	private String c_destport;
	private String c_ecopro;
	private String c_eml;
	/**
	 * The c_ex fields follow string order, not numeric order: c_ex1, c_ex10 through c_ex19, c_ex2,
	 * c_ex20 through c_ex29, c_ex3, c_ex30 through c_ex32, then c_ex4 to c_ex9, so find a given
	 * number by name rather than by position.
	 */
	private String c_ex1;
	private String c_ex10;
	private String c_ex11;
	private String c_ex12;
	private String c_ex13;
	private String c_ex14;
	private String c_ex15;
	private String c_ex16;
	private String c_ex17;
	private String c_ex18;
	private String c_ex19;
	private String c_ex2;
	private String c_ex20;
	private String c_ex21;
	private String c_ex22;
	private String c_ex23;
	private String c_ex24;
	private String c_ex25;
	private String c_ex26;
	private String c_ex27;
	private String c_ex28;
	private String c_ex29;
	private String c_ex3;
	private String c_ex30;
	private String c_ex31;
	private String c_ex32;
	private String c_ex4;
	private String c_ex5;
	private String c_ex6;
	private String c_ex7;
	private String c_ex8;
	private String c_ex9;
	private String c_firsttransactionamt;
	private String c_firsttransactiontime;
	private String c_gesind;
	private String c_geslev;
	private String c_gesnam;
	private String c_gesnamshort;
	private String c_gesnum;
	private String c_gesothereml;
	private String c_gesprop;
	private String c_gessrc;
	private String c_gestrk;
	private String c_gestrkdft;
	private String c_gestyp;
	private String c_hlpmrk;
	private String c_laststfnums;
	private String c_oldgesnam;
	private String c_opnbnk;
	private String c_oth;
	private String c_othereml;
	private String c_paymode;
	private String c_pos;
	private String c_priceterms;
	private String c_reg;
	private String c_searchkeywords;
	private String c_taxnum;
	private String c_tranmode;
	private String c_tratel;
	private String c_web;
	private String codedit;
	private String conmanother;
	private String fgstfnum;
	private String gesother;
	private String gestel;
	private String hotges;
	private String id;
	private String mailauth;
	private String modifier_user;
	private String setgesdat;
	private String stfnum;
	private String subflg;
	/**
	 * Because of the upper-case ID the setter is setTenantID, and JavaBeans introspection still
	 * names the property tenantID, since only the first letter of TenantID is lower-cased.
	 */
	private String tenantID;

	/**
	 * Each setter stores the given reference as is, with no null check, trimming or validation.
	 * Passing null puts a value back to its initial state, and calling a setter twice keeps only
	 * the last value.
	 */
	public void setAddstate(String addstate) {
		this.addstate = addstate;
	}

	public void setC_add(String c_add) {
		this.c_add = c_add;
	}

	public void setC_bnkacc(String c_bnkacc) {
		this.c_bnkacc = c_bnkacc;
	}

	public void setC_coid(String c_coid) {
		this.c_coid = c_coid;
	}

	public void setC_concerns(String c_concerns) {
		this.c_concerns = c_concerns;
	}

	public void setC_conduty(String c_conduty) {
		this.c_conduty = c_conduty;
	}

	public void setC_conmbl(String c_conmbl) {
		this.c_conmbl = c_conmbl;
	}

	public void setC_credit(String c_credit) {
		this.c_credit = c_credit;
	}

	public void setC_cursys(String c_cursys) {
		this.c_cursys = c_cursys;
	}

	public void setC_destport(String c_destport) {
		this.c_destport = c_destport;
	}

	public void setC_ecopro(String c_ecopro) {
		this.c_ecopro = c_ecopro;
	}

	public void setC_eml(String c_eml) {
		this.c_eml = c_eml;
	}

	/**
	 * The c_ex setters repeat the string order of the fields, so setC_ex2 comes after setC_ex19
	 * and setC_ex9 ends the group.
	 */
	public void setC_ex1(String c_ex1) {
		this.c_ex1 = c_ex1;
	}

	public void setC_ex10(String c_ex10) {
		this.c_ex10 = c_ex10;
	}

	public void setC_ex11(String c_ex11) {
		this.c_ex11 = c_ex11;
	}

	public void setC_ex12(String c_ex12) {
		this.c_ex12 = c_ex12;
	}

	public void setC_ex13(String c_ex13) {
		this.c_ex13 = c_ex13;
	}

	public void setC_ex14(String c_ex14) {
		this.c_ex14 = c_ex14;
	}

	public void setC_ex15(String c_ex15) {
		this.c_ex15 = c_ex15;
	}

	public void setC_ex16(String c_ex16) {
		this.c_ex16 = c_ex16;
	}

	public void setC_ex17(String c_ex17) {
		this.c_ex17 = c_ex17;
	}

	public void setC_ex18(String c_ex18) {
		this.c_ex18 = c_ex18;
	}

	public void setC_ex19(String c_ex19) {
		this.c_ex19 = c_ex19;
	}

	public void setC_ex2(String c_ex2) {
		this.c_ex2 = c_ex2;
	}

	public void setC_ex20(String c_ex20) {
		this.c_ex20 = c_ex20;
	}

	public void setC_ex21(String c_ex21) {
		this.c_ex21 = c_ex21;
	}

	public void setC_ex22(String c_ex22) {
		this.c_ex22 = c_ex22;
	}

	public void setC_ex23(String c_ex23) {
		this.c_ex23 = c_ex23;
	}

	public void setC_ex24(String c_ex24) {
		this.c_ex24 = c_ex24;
	}

	public void setC_ex25(String c_ex25) {
		this.c_ex25 = c_ex25;
	}

	public void setC_ex26(String c_ex26) {
		this.c_ex26 = c_ex26;
	}

	public void setC_ex27(String c_ex27) {
		this.c_ex27 = c_ex27;
	}

	public void setC_ex28(String c_ex28) {
		this.c_ex28 = c_ex28;
	}

	public void setC_ex29(String c_ex29) {
		this.c_ex29 = c_ex29;
	}

	public void setC_ex3(String c_ex3) {
		this.c_ex3 = c_ex3;
	}

	public void setC_ex30(String c_ex30) {
		this.c_ex30 = c_ex30;
	}

	public void setC_ex31(String c_ex31) {
		this.c_ex31 = c_ex31;
	}

	public void setC_ex32(String c_ex32) {
		this.c_ex32 = c_ex32;
	}

	public void setC_ex4(String c_ex4) {
		this.c_ex4 = c_ex4;
	}

	public void setC_ex5(String c_ex5) {
		this.c_ex5 = c_ex5;
	}

	public void setC_ex6(String c_ex6) {
		this.c_ex6 = c_ex6;
	}

	public void setC_ex7(String c_ex7) {
		this.c_ex7 = c_ex7;
	}

	public void setC_ex8(String c_ex8) {
		this.c_ex8 = c_ex8;
	}

	public void setC_ex9(String c_ex9) {
		this.c_ex9 = c_ex9;
	}

	/**
	 * The value is kept as text exactly as passed, and no format is checked here, so a malformed
	 * amount or time is stored without error.
	 */
	public void setC_firsttransactionamt(String c_firsttransactionamt) {
		this.c_firsttransactionamt = c_firsttransactionamt;
	}

	public void setC_firsttransactiontime(String c_firsttransactiontime) {
		this.c_firsttransactiontime = c_firsttransactiontime;
	}

	public void setC_gesind(String c_gesind) {
		this.c_gesind = c_gesind;
	}

	public void setC_geslev(String c_geslev) {
		this.c_geslev = c_geslev;
	}

	public void setC_gesnam(String c_gesnam) {
		this.c_gesnam = c_gesnam;
	}

	public void setC_gesnamshort(String c_gesnamshort) {
		this.c_gesnamshort = c_gesnamshort;
	}

	public void setC_gesnum(String c_gesnum) {
		this.c_gesnum = c_gesnum;
	}

	public void setC_gesothereml(String c_gesothereml) {
		this.c_gesothereml = c_gesothereml;
	}

	public void setC_gesprop(String c_gesprop) {
		this.c_gesprop = c_gesprop;
	}

	public void setC_gessrc(String c_gessrc) {
		this.c_gessrc = c_gessrc;
	}

	public void setC_gestrk(String c_gestrk) {
		this.c_gestrk = c_gestrk;
	}

	public void setC_gestrkdft(String c_gestrkdft) {
		this.c_gestrkdft = c_gestrkdft;
	}

	public void setC_gestyp(String c_gestyp) {
		this.c_gestyp = c_gestyp;
	}

	public void setC_hlpmrk(String c_hlpmrk) {
		this.c_hlpmrk = c_hlpmrk;
	}

	public void setC_laststfnums(String c_laststfnums) {
		this.c_laststfnums = c_laststfnums;
	}

	public void setC_oldgesnam(String c_oldgesnam) {
		this.c_oldgesnam = c_oldgesnam;
	}

	public void setC_opnbnk(String c_opnbnk) {
		this.c_opnbnk = c_opnbnk;
	}

	public void setC_oth(String c_oth) {
		this.c_oth = c_oth;
	}

	public void setC_othereml(String c_othereml) {
		this.c_othereml = c_othereml;
	}

	public void setC_paymode(String c_paymode) {
		this.c_paymode = c_paymode;
	}

	public void setC_pos(String c_pos) {
		this.c_pos = c_pos;
	}

	public void setC_priceterms(String c_priceterms) {
		this.c_priceterms = c_priceterms;
	}

	public void setC_reg(String c_reg) {
		this.c_reg = c_reg;
	}

	public void setC_searchkeywords(String c_searchkeywords) {
		this.c_searchkeywords = c_searchkeywords;
	}

	public void setC_taxnum(String c_taxnum) {
		this.c_taxnum = c_taxnum;
	}

	public void setC_tranmode(String c_tranmode) {
		this.c_tranmode = c_tranmode;
	}

	public void setC_tratel(String c_tratel) {
		this.c_tratel = c_tratel;
	}

	public void setC_web(String c_web) {
		this.c_web = c_web;
	}

	/**
	 * setCodedit comes after setC_web for the same reason as the fields: after setC, the '_' of
	 * setC_ sorts before the 'o' of setCo.
	 */
	public void setCodedit(String codedit) {
		this.codedit = codedit;
	}

	public void setConmanother(String conmanother) {
		this.conmanother = conmanother;
	}

	public void setFgstfnum(String fgstfnum) {
		this.fgstfnum = fgstfnum;
	}

	public void setGesother(String gesother) {
		this.gesother = gesother;
	}

	public void setGestel(String gestel) {
		this.gestel = gestel;
	}

	public void setHotges(String hotges) {
		this.hotges = hotges;
	}

	/**
	 * id is an ordinary mutable field here: it can be changed after the other fields are set, and
	 * no other value is derived from it.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setMailauth(String mailauth) {
		this.mailauth = mailauth;
	}

	public void setModifier_user(String modifier_user) {
		this.modifier_user = modifier_user;
	}

	/**
	 * Because the field name itself begins with set, its setter is setSetgesdat and the JavaBeans
	 * property is setgesdat, not gesdat.
	 */
	public void setSetgesdat(String setgesdat) {
		this.setgesdat = setgesdat;
	}

	public void setStfnum(String stfnum) {
		this.stfnum = stfnum;
	}

	public void setSubflg(String subflg) {
		this.subflg = subflg;
	}

	public void setTenantID(String tenantID) {
		this.tenantID = tenantID;
	}

	/**
	 * Only these five getters exist; under JavaBeans naming, getC_add together with setC_add makes
	 * c_add a read-write property, while every field without a getter forms a write-only property.
	 */
	public String getC_add() {
		return c_add;
	}

	public String getC_eml() {
		return c_eml;
	}

	public String getC_gesnam() {
		return c_gesnam;
	}

	public String getC_gesnum() {
		return c_gesnum;
	}

	/**
	 * Returns the stored reference directly, so the result is null until setC_tratel has been
	 * called with a value.
	 */
	public String getC_tratel() {
		return c_tratel;
	}
}

/*
 * Reads and writes letter-of-credit headers in tbt_credith together with their contract lines in
 * tbt_creditd, and renders them as an XML document with a base-form and a grid1. The arrays HEAD,
 * ROWS and LIST fix the column order for every query, insert and form, and values() must return
 * the bean fields in exactly HEAD's order. Both public save methods go through one private save
 * that writes the header first and then the lines keyed by creditnum. Reads build a head row plus
 * line rows and pass them to formXML, while status changes, deletion, existence checks and the
 * paged list are delegated to BillSql helpers.
 */
package imbusiness;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * Letters of credit: tbt_credith and the contracts they cover, tbt_creditd. Status: 1 new, 2 confirmed, 0 cancelled.
 */
public class Credit {

	/**
	 * Column order shared by values(), the insert, the update and the form. Index 11 is stfnum and
	 * 12 is stfnam, which formXML and addOneNewCredit address by number, so adding a field before
	 * them shifts those indexes.
	 */
	static final String[] HEAD = { "creditnum", "applydate", "credit", "banknum", "bank", "cursys", "priceterms", "exrate", "overrate",
			"noticebank", "followman", "stfnum", "stfnam", "currency", "revocation", "transfer", "confirmation", "loop", "rmb", "remark",
			"creditproperty", "filename", "forward", "from", "givedate", "lastdate", "lcdate", "grant", "transship", "marginrate", "margin",
			"description", "beneficiary" };
	/**
	 * Line columns; reads put seqno in front of them so each grid row carries its stored sequence
	 * number.
	 */
	static final String[] ROWS = { "contractnum", "cursys", "amt", "remark" };
	/**
	 * Columns shown in the list, selected after c_creditnum by getListForCreditXML.
	 */
	static final String[] LIST = { "creditnum", "applydate", "bank", "cursys", "credit", "lastdate", "stfnam", "status" };

	private static Object[] values(CredithBean b) {
		// Must match HEAD one for one, because the insert and the update pair columns and values
		// by position.
		return new Object[] { b.getCreditnum(), b.getApplydate(), b.getCredit(), b.getBanknum(), b.getBank(), b.getCursys(),
				b.getPriceterms(), b.getExrate(), b.getOverrate(), b.getNoticebank(), b.getFollowman(), b.getStfnum(), b.getStfnam(),
				b.getCurrency(), b.getRevocation(), b.getTransfer(), b.getConfirmation(), b.getLoop(), b.getRmb(), b.getRemark(),
				b.getCreditproperty(), b.getFilename(), b.getForward(), b.getFrom(), b.getGivedate(), b.getLastdate(), b.getLcdate(),
				b.getGrant(), b.getTransship(), b.getMarginrate(), b.getMargin(), b.getDescription(), b.getBeneficiary() };
	}

	//信用证表单base-form(含状态，跟单员为"(工号)姓名")与合同grid1
	private static StringBuffer formXML(ArrayList head, ArrayList rows) {
		// Overwrites slot 12 of the caller's list in place, so stfnum E01 and stfnam Li display as
		// (E01)Li; the bean and the stored row keep the two fields apart.
		head.set(12, "(" + head.get(11) + ")" + head.get(12));
		StringBuffer xml = new StringBuffer("<root>");
		// The form carries HEAD plus status, so head needs HEAD.length + 1 entries.
		BillSql.form(xml, "base-form", BillSql.concat(HEAD, new String[] { "status" }), head);
		BillSql.grid(xml, "grid1", rows, 1, ROWS, new String[0]);
		return xml.append("</root>");
	}

	/**
	 * tenantID and modNum are not used; the save passes null where the reads pass a tenant.
	 */
	public void addNewCreditNew(String tenantID, String modNum, CredithBean credithBean, Vector rows) {
		save(credithBean, rows, true);
	}

	public void doUpdByContractNew(String tenantID, String modNum, CredithBean credithBean, Vector rows) {
		save(credithBean, rows, false);
	}

	private void save(CredithBean credithBean, Vector rows, boolean add) {
		// Header and lines are written inside one BillSql.run call, with true as the fourth
		// argument where the read-only calls pass false.
		BillSql.run("Credit", add ? "addNewCreditNew" : "doUpdByContractNew", null, true, "", db -> {
			// A new header always gets status 1, while an update writes only HEAD and so keeps the
			// stored status.
			if (add)
				BillSql.insert(db, "tbt_credith", BillSql.concat(HEAD, new String[] { "status" }), BillSql.plus(values(credithBean), "1"));
			else
				BillSql.update(db, "tbt_credith", HEAD, values(credithBean), "creditnum", credithBean.getCreditnum());
			// Lines are saved after the header and keyed by the bean's creditnum in both cases.
			BillSql.saveRows(db, "tbt_creditd", "creditnum", credithBean.getCreditnum(), ROWS, new String[0], rows);
			return null;
		});
	}

	//新信用证：申请日期为今天，跟单员为当前用户
	public StringBuffer addOneNewCredit(String tenantID, String modNum, String usr_id, String usrnam) {
		// One slot per HEAD field plus the status slot, all empty; status stays empty for a credit
		// that has not been saved.
		ArrayList head = new ArrayList(java.util.Collections.nCopies(HEAD.length + 1, ""));
		// Slot 1 is applydate, 11 is stfnum and 12 is stfnam.
		head.set(1, new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		head.set(11, usr_id);
		head.set(12, usrnam);
		return formXML(head, new ArrayList());
	}

	public StringBuffer getOneCredit(String tenantID, String modNum, String creditnum, String usr_id, String usrnam) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			// c_status is selected last so that it lines up with the status label appended to
			// HEAD.
			strSql = "select " + BillSql.cols(HEAD) + ",c_status from tbt_credith where c_creditnum = ?";
			ArrayList head = BillSql.rows(dbManipulation, BillSql.concat(HEAD, new String[] { "status" }), strSql, creditnum);
			// An unknown creditnum yields an empty root; null is returned only when a query
			// throws.
			if (head.size() == 0)
				return new StringBuffer("<root></root>");
			// c_seqno comes first to match the seqno label, and lines come back in c_lineno order.
			strSql = "select c_seqno," + BillSql.cols(ROWS) + " from tbt_creditd where c_creditnum = ? order by c_lineno";
			return formXML((ArrayList) head.get(0), BillSql.rows(dbManipulation, BillSql.concat(new String[] { "seqno" }, ROWS), strSql, creditnum));
		} catch (Exception e) {
			BillSql.fail("Credit", "getOneCredit", strSql, e);
			return null;
		} finally {
			// If the constructor threw, dbManipulation is null and the exception this raises is
			// swallowed here, along with any disconnect failure.
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	public StringBuffer getListForCreditXML(String tenantID, String usr_id, String creditnum, String bdate, String edate, String stat,
			String helpmark, int pageCount, int pageIndex, String colid, String strorder) {
		// The fixed 1 = 1 lets every optional condition be appended with and.
		StringBuilder strSql = new StringBuilder("select c_creditnum," + BillSql.cols(LIST) + " from tbt_credith where 1 = 1");
		ArrayList params = new ArrayList();
		BillSql.and(strSql, params, creditnum, "c_creditnum like ?");
		// Casting to date compares whole days, so a credit applied on the edate day still matches
		// when a time of day is stored.
		BillSql.and(strSql, params, bdate, "cast(c_applydate as date) >= ?");
		BillSql.and(strSql, params, edate, "cast(c_applydate as date) <= ?");
		BillSql.and(strSql, params, stat, "c_status = ?");
		// The quick search has three placeholders, matching creditnum, bank and beneficiary.
		BillSql.and(strSql, params, helpmark, "(c_creditnum like ? or c_bank like ? or c_beneficiary like ?)");
		return BillSql.list("Credit", "getListForCreditXML", tenantID, "creditnum", LIST, strSql, params, colid, strorder, pageCount, pageIndex);
	}

	//信用证号为空或已存在时为Y
	public String isExistCreditnum(String creditnum) {
		return BillSql.run("Credit", "isExistCreditnum", null, false, "", db -> BillSql.exists(db, "tbt_credith", "creditnum", creditnum));
	}

	public void delCredit(String creditnum) {
		// The detail table tbt_creditd is named before the header tbt_credith.
		BillSql.delete("Credit", "delCredit", "creditnum", creditnum, "tbt_creditd", "tbt_credith");
	}

	public void doCancel(String creditnum) {
		setStatus(creditnum, "0");
	}

	//保存确认
	public void setCreditStatus(String creditnum) {
		setStatus(creditnum, "2");
	}

	/**
	 * Shared by doCancel with 0 and setCreditStatus with 2; the shown code reads no current status
	 * before the change.
	 */
	private void setStatus(String creditnum, String status) {
		BillSql.status("Credit", "setStatus", null, "tbt_credith", "creditnum", creditnum, status);
	}
}

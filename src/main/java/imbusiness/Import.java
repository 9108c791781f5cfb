/*
 * Handles import contracts: header rows in tbt_importh split into a base part and a terms part,
 * goods lines with picture columns in tbt_importd, and log rows in tbt_importlog. Reads and saves
 * use the same column arrays, and formXML splits one head row into base-form, article-form and
 * grid1. Approval moves the status along the steps configured for flow importflow. flowTo finds
 * the next step, sets status 2 or 3, and registers the move with TradeflowregBean only when such a
 * step exists. Cancel and send-back set fixed statuses directly.
 */
package imbusiness;

import common.db.DBManipulation1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import trade.baseinfo.TradeflowregBean;

/**
 * Import contracts: tbt_importh, their goods tbt_importd and log tbt_importlog, approved through the flow
 * "importflow". Status: 1 new, 2 in approval, 3 approved, 4 sent back, 0 cancelled.
 */
public class Import {

	/**
	 * Slots 3 subdate, 13 stfnum and 14 stfnam are addressed by index, and formXML appends status
	 * at index 32 of the base form.
	 */
	static final String[] BASE = { "contractnum", "splnum", "splnam", "subdate", "shipport", "destport", "subadd", "paymode",
			"priceterms", "cursys", "overrate", "shipdate", "followman", "stfnum", "stfnam", "ex2", "ex3", "ex4", "compnum", "exrate",
			"rmbamt", "fileName", "delivery", "tradecountry", "freight", "premium", "othercost", "origin", "firstshipdate",
			"lastshipdate", "clsnum", "totalamt" };
	static final String[] ARTICLE = { "packterms", "checkterms", "inseterms", "tranterms", "payterms", "claimterms", "qualityterms",
			"consiterms", "exprterms", "customterms1", "customterms2", "customterms3", "customterms4", "customterms5" };
	/**
	 * Base fields then terms fields, 46 in all; values() and every read must follow this order.
	 */
	static final String[] HEAD = BillSql.concat(BASE, ARTICLE);
	static final String[] GOODS = { "goonum", "goonam", "goospec", "unit", "qty", "price", "amt", "remark" };
	/**
	 * Picture columns saved and read with each goods line, after the GOODS columns.
	 */
	static final String[] PIC = { "pic", "pic_path" };
	static final String[] LIST = { "contractnum", "splnum", "splnam", "subdate", "cursys", "totalamt", "stfnam", "status" };

	private static Object[] values(ImporthBean b) {
		// Matches HEAD by position: the compnum slot is filled from getInstrcompnum and the
		// totalamt slot from getAmt.
		return new Object[] { b.getContractNum(), b.getSplNum(), b.getSplNam(), b.getSubDate(), b.getShipPort(), b.getDestPort(),
				b.getSubAdd(), b.getPayMode(), b.getPriceTerms(), b.getCurSys(), b.getOverRate(), b.getShipDate(), b.getFollowman(),
				b.getStfNum(), b.getStfNam(), b.getEx2(), b.getEx3(), b.getEx4(), b.getInstrcompnum(), b.getExrate(), b.getRmbamt(),
				b.getFileName(), b.getDelivery(), b.getTradecountry(), b.getFreight(), b.getPremium(), b.getOthercost(), b.getOrigin(),
				b.getFirstshipdate(), b.getLastshipdate(), b.getClsnum(), b.getAmt(), b.getPackTerms(), b.getCheckTerms(),
				b.getInseTerms(), b.getTranTerms(), b.getPayTerms(), b.getClaimTerms(), b.getQualityterms(), b.getConsiterms(),
				b.getExprterms(), b.getCustomterms1(), b.getCustomterms2(), b.getCustomterms3(), b.getCustomterms4(),
				b.getCustomterms5() };
	}

	//合同表单：base-form(含状态，跟单员为"(工号)姓名")、article-form、产品grid1
	private static StringBuffer formXML(ArrayList head, String status, ArrayList goods) {
		// A copy, so the display change below leaves the caller's head list untouched.
		ArrayList base = new ArrayList(head.subList(0, BASE.length));
		// stfnum E01 and stfnam Li become (E01)Li.
		base.set(14, "(" + base.get(13) + ")" + base.get(14));
		base.add(status);
		StringBuffer xml = new StringBuffer("<root>");
		BillSql.form(xml, "base-form", BillSql.concat(BASE, new String[] { "status" }), base);
		// Terms take slots 32 to 45, so head must hold at least HEAD.length entries; a trailing
		// status slot is ignored here.
		BillSql.form(xml, "article-form", ARTICLE, head.subList(BASE.length, HEAD.length));
		BillSql.grid(xml, "grid1", goods, 1, GOODS, PIC);
		return xml.append("</root>");
	}

	public void addNewContractNew(String tenantID, String modNum, ImporthBean importhBean, Vector goods) {
		save(importhBean, goods, true);
	}

	public void doUpdByContractNew(String tenantID, String modNum, ImporthBean importhBean, Vector goods) {
		save(importhBean, goods, false);
	}

	private void save(ImporthBean importhBean, Vector goods, boolean add) {
		BillSql.run("Import", add ? "addNewContractNew" : "doUpdByContractNew", null, true, "", db -> {
			if (add)
				BillSql.insert(db, "tbt_importh", BillSql.concat(HEAD, new String[] { "status" }), BillSql.plus(values(importhBean), "1"));
			else
				BillSql.update(db, "tbt_importh", HEAD, values(importhBean), "contractnum", importhBean.getContractNum());
			// Lines are keyed by contractnum and saved together with their picture columns.
			BillSql.saveRows(db, "tbt_importd", "contractnum", importhBean.getContractNum(), GOODS, PIC, goods);
			return null;
		});
	}

	//新合同：签订日期为今天，跟单员为当前用户
	public StringBuffer addOneNewContract(String tenantID, String modNum, String usr_id, String usrnam) {
		// Exactly HEAD.length slots with no status slot; formXML receives an empty status
		// separately.
		ArrayList head = new ArrayList(java.util.Collections.nCopies(HEAD.length, ""));
		head.set(3, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		head.set(13, usr_id);
		head.set(14, usrnam);
		return formXML(head, "", new ArrayList());
	}

	public StringBuffer getOneContract(String tenantID, String modNum, String contractnum, String usr_id, String usrnam) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			// c_status is selected last and so lands at index HEAD.length, which is where
			// formXML's status is read from.
			strSql = "select " + BillSql.cols(HEAD) + ",c_status from tbt_importh where c_contractnum = ?";
			ArrayList head = BillSql.rows(dbManipulation, BillSql.concat(HEAD, new String[] { "status" }), strSql, contractnum);
			if (head.size() == 0)
				return new StringBuffer("<root></root>");
			strSql = "select c_seqno," + BillSql.cols(BillSql.concat(GOODS, PIC)) + " from tbt_importd where c_contractnum = ? order by c_lineno";
			ArrayList goods = BillSql.rows(dbManipulation, BillSql.concat(new String[] { "seqno" }, GOODS, PIC), strSql, contractnum);
			ArrayList h = (ArrayList) head.get(0);
			return formXML(h, (String) h.get(HEAD.length), goods);
		} catch (Exception e) {
			BillSql.fail("Import", "getOneContract", strSql, e);
			return null;
		} finally {
			// If the constructor threw, dbManipulation is null and the exception this raises is
			// swallowed here.
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	public StringBuffer getListForContractXML(String tenantID, String usr_id, String contractnum, String gesnum, String gesnam, String bdate,
			String edate, String stat, String goonum, String ex1, String helpmark, int pageCount, int pageIndex, String colid, String strorder) {
		// The fixed 1 = 1 lets every optional condition be appended with and.
		StringBuilder strSql = new StringBuilder("select c_contractnum," + BillSql.cols(LIST) + " from tbt_importh where 1 = 1");
		ArrayList params = new ArrayList();
		BillSql.and(strSql, params, contractnum, "c_contractnum like ?");
		// The gesnum and gesnam filters match the supplier columns c_splnum and c_splnam.
		BillSql.and(strSql, params, gesnum, "c_splnum like ?");
		BillSql.and(strSql, params, gesnam, "c_splnam like ?");
		BillSql.and(strSql, params, bdate, "cast(c_subdate as date) >= ?");
		BillSql.and(strSql, params, edate, "cast(c_subdate as date) <= ?");
		BillSql.and(strSql, params, stat, "c_status = ?");
		// A contract matches when any of its goods lines matches goonum; ex1 does not affect the
		// query.
		BillSql.and(strSql, params, goonum, "c_contractnum in (select c_contractnum from tbt_importd where c_goonum like ?)");
		BillSql.and(strSql, params, helpmark, "(c_contractnum like ? or c_splnam like ?)");
		return BillSql.list("Import", "getListForContractXML", tenantID, "contractnum", LIST, strSql, params, colid, strorder, pageCount, pageIndex);
	}

	public StringBuffer getTitleColumnXML(String clsnum, String tenantID, String usr_id, String modNum) {
		// Column titles come from BillSql.titles for the given module and class, read with the
		// caller's tenant.
		return BillSql.run("Import", "getTitleColumnXML", tenantID, false, "", db -> BillSql.titles(db, modNum, clsnum));
	}

	//合同号为空或已存在时为Y
	public String isExistContractnum(String contractnum) {
		return BillSql.run("Import", "isExistContractnum", null, false, "", db -> BillSql.exists(db, "tbt_importh", "contractnum", contractnum));
	}

	public void delSalecon(String contractnum) {
		BillSql.delete("Import", "delSalecon", "contractnum", contractnum, "tbt_importd", "tbt_importh");
	}

	public void doCancel(String contractnum) {
		setStatus(contractnum, "0");
	}

	/**
	 * Only sets status 4; strwhere, usr_id and flownum are not used and no flow move is
	 * registered.
	 */
	public void doBack(String contractnum, String strwhere, String usr_id, String flownum) {
		setStatus(contractnum, "4");
	}

	//从环节btacheseqno起送审
	public void doAudit(String contractnum, String strwhere, String btacheseqno, String flownum) {
		// The >= comparison includes the given step itself as a candidate.
		flowTo(contractnum, btacheseqno, ">=", flownum);
	}

	//环节tacheseqno审批通过，转下一环节
	public void doPass(String contractnum, String strwhere, String tacheseqno, String usr_id, String flownum) {
		// The > comparison skips the step just approved.
		flowTo(contractnum, tacheseqno, ">", flownum);
	}

	//找环节号 op seqno 的第一个审批环节：有则转入该环节(状态2)，没有则审批完成(状态3)
	private void flowTo(String contractnum, String seqno, String op, String flownum) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		String next = "";
		String stfnum = "";
		try {
			// Opens without a tenant, unlike the reads, which pass tenantID.
			dbManipulation = new DBManipulation1("usr");
			// Anything from the first * on is dropped, so 3*abc becomes 3. If the rest is not
			// numeric, Integer.valueOf throws, the exception is caught below, and next stays
			// empty, so neither the status nor the flow changes.
			seqno = seqno.indexOf("*") >= 0 ? seqno.substring(0, seqno.indexOf("*")) : seqno;
			// isnull lets settings with no flow number match an empty flownum. With steps 1, 3 and
			// 5, doPass at 3 finds 5, and doPass at 5 finds none.
			strSql = "select min(c_tacheseqno) from tbt_tradeflowsetting where c_flowcode = 'importflow' and isnull(c_flownum,'') = ? and c_tacheseqno " + op + " ?";
			// Reads the single minimum from row 0, column 0; an empty result means no step is
			// left.
			next = (String) ((ArrayList) dbManipulation.execSQL(strSql, 1, flownum, Integer.valueOf(seqno)).get(0)).get(0);
			strSql = "update tbt_importh set c_status = ? where c_contractnum = ?";
			// Status 2 while a step remains, 3 when none is left.
			dbManipulation.execUpdate(strSql, next.equals("") ? "3" : "2", contractnum);
			strSql = "select c_stfnum from tbt_importh where c_contractnum = ?";
			ArrayList rows = dbManipulation.execSQL(strSql, 1, contractnum);
			// stfnum falls back to empty when the contract row is missing.
			stfnum = rows.size() > 0 ? (String) ((ArrayList) rows.get(0)).get(0) : "";
		} catch (Exception e) {
			BillSql.fail("Import", "flowTo", strSql, e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
		// Registered only after the connection is closed and only when a next step was found, with
		// the contract's stfnum.
		if (!next.equals(""))
			new TradeflowregBean().doAddtradeflowmove("importflow", contractnum, next, stfnum, flownum);
	}

	private void setStatus(String contractnum, String status) {
		BillSql.status("Import", "setStatus", null, "tbt_importh", "contractnum", contractnum, status);
	}

	public void addbill(String contractnum, String logdate, String usr_id, String title, String content) {
		BillSql.run("Import", "addbill", null, false, "", db -> {
			// Column names and values pair by position, with usr_id stored as usrid.
			BillSql.insert(db, "tbt_importlog", new String[] { "contractnum", "logdate", "usrid", "title", "content" },
					new Object[] { contractnum, logdate, usr_id, title, content });
			return null;
		});
	}
}

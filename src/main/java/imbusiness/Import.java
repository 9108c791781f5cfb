package imbusiness;

import common.db.DBManipulation1;
import common.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.ejb.EJBException;

import trade.baseinfo.TradeflowregBean;

/**
 * Import contracts: tbt_importh, their goods tbt_importd and log tbt_importlog, approved through the flow
 * "importflow". Status: 1 new, 2 in approval, 3 approved, 4 sent back, 0 cancelled.
 */
public class Import {

	static Logger log = new Logger();

	static final String[] BASE = { "contractnum", "splnum", "splnam", "subdate", "shipport", "destport", "subadd", "paymode",
			"priceterms", "cursys", "overrate", "shipdate", "followman", "stfnum", "stfnam", "ex2", "ex3", "ex4", "compnum", "exrate",
			"rmbamt", "fileName", "delivery", "tradecountry", "freight", "premium", "othercost", "origin", "firstshipdate",
			"lastshipdate", "clsnum", "totalamt" };
	static final String[] ARTICLE = { "packterms", "checkterms", "inseterms", "tranterms", "payterms", "claimterms", "qualityterms",
			"consiterms", "exprterms", "customterms1", "customterms2", "customterms3", "customterms4", "customterms5" };
	static final String[] HEAD = BillSql.concat(BASE, ARTICLE);
	static final String[] GOODS = { "goonum", "goonam", "goospec", "unit", "qty", "price", "amt", "remark" };
	static final String[] PIC = { "pic", "pic_path" };
	static final String[] LIST = { "contractnum", "splnum", "splnam", "subdate", "cursys", "totalamt", "stfnam", "status" };

	private static Object[] values(ImporthBean b) {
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
		ArrayList base = new ArrayList(head.subList(0, BASE.length));
		base.set(14, "(" + base.get(13) + ")" + base.get(14));
		base.add(status);
		StringBuffer xml = new StringBuffer("<root>");
		BillSql.form(xml, "base-form", BillSql.concat(BASE, new String[] { "status" }), base);
		BillSql.form(xml, "article-form", ARTICLE, head.subList(BASE.length, HEAD.length));
		BillSql.grid(xml, "grid1", goods, 1, GOODS, PIC);
		return xml.append("</root>");
	}

	private static void fail(String method, String strSql, Exception e) {
		log.writeLog("ERROR", "", "", "Import", method, strSql + ";" + e.getMessage());
		throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
	}

	public void addNewContractNew(String tenantID, String modNum, ImporthBean importhBean, Vector goods) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", DBManipulation1.TRANSACTION_READ_UNCOMMITTED);
			BillSql.insert(dbManipulation, "tbt_importh", BillSql.concat(HEAD, new String[] { "status" }),
					BillSql.plus(values(importhBean), "1"));
			BillSql.saveRows(dbManipulation, "tbt_importd", "contractnum", importhBean.getContractNum(), GOODS, PIC, goods);
			dbManipulation.commit();
		} catch (Exception e) {
			try { dbManipulation.rollback(); } catch (Exception ex) { }
			fail("addNewContractNew", "", e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	public void doUpdByContractNew(String tenantID, String modNum, ImporthBean importhBean, Vector goods) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", DBManipulation1.TRANSACTION_READ_UNCOMMITTED);
			BillSql.update(dbManipulation, "tbt_importh", HEAD, values(importhBean), "contractnum", importhBean.getContractNum());
			BillSql.saveRows(dbManipulation, "tbt_importd", "contractnum", importhBean.getContractNum(), GOODS, PIC, goods);
			dbManipulation.commit();
		} catch (Exception e) {
			try { dbManipulation.rollback(); } catch (Exception ex) { }
			fail("doUpdByContractNew", "", e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//新合同：签订日期为今天，跟单员为当前用户
	public StringBuffer addOneNewContract(String tenantID, String modNum, String usr_id, String usrnam) {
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
			strSql = "select " + BillSql.cols(HEAD) + ",c_status from tbt_importh where c_contractnum = ?";
			ArrayList head = BillSql.rows(dbManipulation, BillSql.concat(HEAD, new String[] { "status" }), strSql, contractnum);
			if (head.size() == 0)
				return new StringBuffer("<root></root>");
			strSql = "select c_seqno," + BillSql.cols(BillSql.concat(GOODS, PIC)) + " from tbt_importd where c_contractnum = ? order by c_lineno";
			ArrayList goods = BillSql.rows(dbManipulation, BillSql.concat(new String[] { "seqno" }, GOODS, PIC), strSql, contractnum);
			ArrayList h = (ArrayList) head.get(0);
			return formXML(h, (String) h.get(HEAD.length), goods);
		} catch (Exception e) {
			fail("getOneContract", strSql, e);
			return null;
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	public StringBuffer getListForContractXML(String tenantID, String usr_id, String contractnum, String gesnum, String gesnam, String bdate,
			String edate, String stat, String goonum, String ex1, String helpmark, int pageCount, int pageIndex, String colid, String strorder) {
		DBManipulation1 dbManipulation = null;
		StringBuilder strSql = new StringBuilder("select c_contractnum," + BillSql.cols(LIST) + " from tbt_importh where 1 = 1");
		try {
			ArrayList params = new ArrayList();
			BillSql.and(strSql, params, contractnum, "c_contractnum like ?");
			BillSql.and(strSql, params, gesnum, "c_splnum like ?");
			BillSql.and(strSql, params, gesnam, "c_splnam like ?");
			BillSql.and(strSql, params, bdate, "cast(c_subdate as date) >= ?");
			BillSql.and(strSql, params, edate, "cast(c_subdate as date) <= ?");
			BillSql.and(strSql, params, stat, "c_status = ?");
			BillSql.and(strSql, params, goonum, "c_contractnum in (select c_contractnum from tbt_importd where c_goonum like ?)");
			BillSql.and(strSql, params, helpmark, "(c_contractnum like ? or c_splnam like ?)");
			strSql.append(BillSql.orderBy(colid, strorder, LIST, "c_contractnum"));
			dbManipulation = new DBManipulation1("usr", tenantID);
			ArrayList rows = BillSql.rows(dbManipulation, BillSql.concat(new String[] { "contractnum" }, LIST), strSql.toString(), params.toArray());
			return BillSql.page(rows, LIST, pageCount, pageIndex);
		} catch (Exception e) {
			fail("getListForContractXML", strSql.toString(), e);
			return null;
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	public StringBuffer getTitleColumnXML(String clsnum, String tenantID, String usr_id, String modNum) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			return BillSql.titles(dbManipulation, modNum, clsnum);
		} catch (Exception e) {
			fail("getTitleColumnXML", "", e);
			return null;
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//合同号为空或已存在时为Y
	public String isExistContractnum(String contractnum) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr");
			return BillSql.exists(dbManipulation, "tbt_importh", "contractnum", contractnum);
		} catch (Exception e) {
			fail("isExistContractnum", "", e);
			return null;
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	public void delSalecon(String contractnum) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", DBManipulation1.TRANSACTION_READ_UNCOMMITTED);
			dbManipulation.execUpdate("delete from tbt_importd where c_contractnum = ?", contractnum);
			dbManipulation.execUpdate("delete from tbt_importh where c_contractnum = ?", contractnum);
			dbManipulation.commit();
		} catch (Exception e) {
			try { dbManipulation.rollback(); } catch (Exception ex) { }
			fail("delSalecon", "", e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	public void doCancel(String contractnum) {
		setStatus(contractnum, "0");
	}

	public void doBack(String contractnum, String strwhere, String usr_id, String flownum) {
		setStatus(contractnum, "4");
	}

	//从环节btacheseqno起送审
	public void doAudit(String contractnum, String strwhere, String btacheseqno, String flownum) {
		flowTo(contractnum, btacheseqno, ">=", flownum);
	}

	//环节tacheseqno审批通过，转下一环节
	public void doPass(String contractnum, String strwhere, String tacheseqno, String usr_id, String flownum) {
		flowTo(contractnum, tacheseqno, ">", flownum);
	}

	//找环节号 op seqno 的第一个审批环节：有则转入该环节(状态2)，没有则审批完成(状态3)
	private void flowTo(String contractnum, String seqno, String op, String flownum) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		String next = "";
		String stfnum = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			seqno = seqno.indexOf("*") >= 0 ? seqno.substring(0, seqno.indexOf("*")) : seqno;
			strSql = "select min(c_tacheseqno) from tbt_tradeflowsetting where c_flowcode = 'importflow' and isnull(c_flownum,'') = ? and c_tacheseqno " + op + " ?";
			next = (String) ((ArrayList) dbManipulation.execSQL(strSql, 1, flownum, Integer.valueOf(seqno)).get(0)).get(0);
			strSql = "update tbt_importh set c_status = ? where c_contractnum = ?";
			dbManipulation.execUpdate(strSql, next.equals("") ? "3" : "2", contractnum);
			strSql = "select c_stfnum from tbt_importh where c_contractnum = ?";
			ArrayList rows = dbManipulation.execSQL(strSql, 1, contractnum);
			stfnum = rows.size() > 0 ? (String) ((ArrayList) rows.get(0)).get(0) : "";
		} catch (Exception e) {
			fail("flowTo", strSql, e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
		if (!next.equals(""))
			new TradeflowregBean().doAddtradeflowmove("importflow", contractnum, next, stfnum, flownum);
	}

	private void setStatus(String contractnum, String status) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr");
			dbManipulation.execUpdate("update tbt_importh set c_status = ? where c_contractnum = ?", status, contractnum);
		} catch (Exception e) {
			fail("setStatus", "", e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	public void addbill(String contractnum, String logdate, String usr_id, String title, String content) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr");
			BillSql.insert(dbManipulation, "tbt_importlog", new String[] { "contractnum", "logdate", "usrid", "title", "content" },
					new Object[] { contractnum, logdate, usr_id, title, content });
		} catch (Exception e) {
			fail("addbill", "", e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}
}

/*
 * Reads and writes import invoices as one header row plus two child grids, goods and documents,
 * and renders them as an XML form document with a base form and two grids. Name arrays drive both
 * the SQL and the XML: HEAD, GOODS and DOCS give the column lists, and values() must return the
 * bean's getters in exactly HEAD's order, because columns are matched only by position. A new form
 * comes either blank from addOneNewInvoice or from getOneImportNew, which seeds it from an import
 * contract and its lines that still have quantity left. Both save entry points share save, which
 * writes the header and then rewrites the goods and documents under the same invoicenum. An insert
 * writes status 1, and an update writes only HEAD, so editing never changes the status.
 */
package imbusiness;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * Import invoices: tbt_invoiceh, their goods tbt_invoiced (each on an import contract line, conseqno) and documents
 * tbt_invoicedoc. Status: 1 new, 0 cancelled.
 */
public class Invoice {

	/**
	 * Order matters here. values() returns its getters in this same order, and addOneNewInvoice
	 * and getOneImportNew write to fixed indexes (0 invoicenum, 15 inovicedate, 22 stfnam, 23
	 * stfnum), so inserting or moving an entry shifts those positions. inovicedate is spelled as
	 * the column that the list query filters on.
	 */
	static final String[] HEAD = { "invoicenum", "contractnum", "rmbamt", "shipport", "destport", "priceterms", "currency", "freight",
			"cursys", "exrate", "compnum", "getdate", "premium", "othercost", "declaration", "inovicedate", "gooname", "shipname",
			"arrivedate", "ex1", "startdate", "startnum", "stfnam", "stfnum", "declarationnum", "hscode", "importdate", "baoguanhang",
			"filename", "origin", "shipdate", "declaratiocode", "documentdate", "declaratioport", "custom", "clsnum", "remark", "billoflad" };
	/**
	 * conseqno ties an invoice line to a contract line; getOneImportNew fills it from the contract
	 * line's c_seqno.
	 */
	static final String[] GOODS = { "conseqno", "goonum", "goonam", "goospec", "unit", "qty", "price", "amt", "remark" };
	static final String[] DOCS = { "type", "name", "docnum", "docdate", "amt", "remark" };
	/**
	 * Columns for the list view. The query selects c_invoicenum ahead of these as the row key, so
	 * invoicenum appears twice in each row.
	 */
	static final String[] LIST = { "invoicenum", "contractnum", "inovicedate", "cursys", "rmbamt", "stfnam", "status" };
	/**
	 * Passed to BillSql.grid and saveRows as the second column list, which is empty for invoices;
	 * Sale passes PIC in the same position.
	 */
	static final String[] NONE = new String[0];
	/**
	 * Header fields copied from the contract into a new invoice. Each name also appears in HEAD,
	 * and BillSql.copy receives Import.BASE as the list of source names.
	 */
	static final String[] FROM_CONTRACT = { "contractnum", "shipport", "destport", "priceterms", "cursys", "exrate", "compnum", "freight",
			"premium", "othercost", "origin", "shipdate", "clsnum", "stfnam", "stfnum" };
	//合同明细d尚未开票的数量
	static final String LEFT = BillSql.left("tbt_invoiced", "tbt_invoiceh", "invoicenum", "lh.c_contractnum = d.c_contractnum", "conseqno");

	/**
	 * Returns 38 values, one per HEAD entry. On insert, save appends "1" as status; on update,
	 * these go out with HEAD alone, so the stored status is kept.
	 */
	private static Object[] values(InvoicehBean b) {
		return new Object[] { b.getInvoicenum(), b.getContractnum(), b.getRmbamt(), b.getShipport(), b.getDestport(), b.getPriceterms(),
				b.getCurrency(), b.getFreight(), b.getCursys(), b.getExrate(), b.getCompnum(), b.getGetdate(), b.getPremium(),
				b.getOthercost(), b.getDeclaration(), b.getInovicedate(), b.getGooname(), b.getShipname(), b.getArrivedate(), b.getEx1(),
				b.getStartdate(), b.getStartnum(), b.getStfnam(), b.getStfnum(), b.getDeclarationnum(), b.getHscode(), b.getImportdate(),
				b.getBaoguanhang(), b.getFilename(), b.getOrigin(), b.getShipdate(), b.getDeclaratiocode(), b.getDocumentdate(),
				b.getDeclaratioport(), b.getCustom(), b.getClsnum(), b.getRemark(), b.getBilloflad() };
	}

	//发票表单：base-form(含状态)、产品oGrid、单证oGridbg
	private static StringBuffer formXML(ArrayList head, ArrayList goods, ArrayList docs) {
		// The head list must have HEAD.length + 1 entries, the last one being status, to match the
		// field list given to BillSql.form; every caller builds it at that size.
		StringBuffer xml = new StringBuffer("<root>");
		BillSql.form(xml, "base-form", BillSql.concat(HEAD, new String[] { "status" }), head);
		BillSql.grid(xml, "oGrid", goods, 1, GOODS, NONE);
		BillSql.grid(xml, "oGridbg", docs, 1, DOCS, NONE);
		return xml.append("</root>");
	}

	public void addNewInvoiceNew(String tenantID, String modNum, InvoicehBean invoicehBean, Vector goods, Vector docs) {
		save(invoicehBean, goods, docs, true);
	}

	public void doUpdByInvoiceNew(String tenantID, String modNum, InvoicehBean invoicehBean, Vector goods, Vector docs) {
		save(invoicehBean, goods, docs, false);
	}

	/**
	 * add chooses between insert and update of the header. In both cases the header is written
	 * first, and the goods and document rows are then saved inside the same BillSql.run callback,
	 * keyed by the bean's invoicenum.
	 */
	private void save(InvoicehBean invoicehBean, Vector goods, Vector docs, boolean add) {
		String invoicenum = invoicehBean.getInvoicenum();
		BillSql.run("Invoice", add ? "addNewInvoiceNew" : "doUpdByInvoiceNew", null, true, "", db -> {
			if (add)
				BillSql.insert(db, "tbt_invoiceh", BillSql.concat(HEAD, new String[] { "status" }), BillSql.plus(values(invoicehBean), "1"));
			else
				BillSql.update(db, "tbt_invoiceh", HEAD, values(invoicehBean), "invoicenum", invoicenum);
			BillSql.saveRows(db, "tbt_invoiced", "invoicenum", invoicenum, GOODS, NONE, goods);
			BillSql.saveRows(db, "tbt_invoicedoc", "invoicenum", invoicenum, DOCS, NONE, docs);
			return null;
		});
	}

	//新发票：发票日期为今天，业务员为当前用户
	public StringBuffer addOneNewInvoice(String tenantID, String modNum, String usr_id, String usrnam) {
		// 39 empty strings: one per HEAD entry plus the status slot, so a new form shows a blank
		// status.
		ArrayList head = new ArrayList(java.util.Collections.nCopies(HEAD.length + 1, ""));
		// Index 15 is inovicedate, formatted yyyy-MM-dd from the server clock in its default time
		// zone.
		head.set(15, new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		// Indexes 22 and 23 are stfnam and stfnum, set to the current user's name and id.
		head.set(22, usrnam);
		head.set(23, usr_id);
		return formXML(head, new ArrayList(), new ArrayList());
	}

	public StringBuffer getOneInvoice(String tenantID, String modNum, String invoicenum, String usr_id, String usrnam) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			// c_status is read after the HEAD columns so the row fills the extra status slot that
			// formXML expects.
			strSql = "select " + BillSql.cols(HEAD) + ",c_status from tbt_invoiceh where c_invoicenum = ?";
			ArrayList head = BillSql.rows(dbManipulation, BillSql.concat(HEAD, new String[] { "status" }), strSql, invoicenum);
			// An unknown invoice number yields an empty root rather than null; null is returned
			// only when an exception occurs.
			if (head.size() == 0)
				return new StringBuffer("<root></root>");
			// c_seqno comes first as the row key, followed by GOODS, with lines kept in c_lineno
			// order.
			strSql = "select c_seqno," + BillSql.cols(GOODS) + " from tbt_invoiced where c_invoicenum = ? order by c_lineno";
			ArrayList goods = BillSql.rows(dbManipulation, BillSql.concat(new String[] { "seqno" }, GOODS), strSql, invoicenum);
			strSql = "select c_seqno," + BillSql.cols(DOCS) + " from tbt_invoicedoc where c_invoicenum = ? order by c_lineno";
			ArrayList docs = BillSql.rows(dbManipulation, BillSql.concat(new String[] { "seqno" }, DOCS), strSql, invoicenum);
			return formXML((ArrayList) head.get(0), goods, docs);
		} catch (Exception e) {
			BillSql.fail("Invoice", "getOneInvoice", strSql, e);
			return null;
		} finally {
			// Runs even when the constructor threw; the resulting NullPointerException on the null
			// dbManipulation is absorbed by the empty catch.
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//由合同生成发票：FROM_CONTRACT各字段取自合同，产品为合同中seqnos各行尚未开票的数量(金额=数量*单价)
	public StringBuffer getOneImportNew(String tenantID, String modNum, String contractnum, String usr_id, String seqnos, String invoicenum) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			strSql = "select " + BillSql.cols(Import.BASE) + " from tbt_importh where c_contractnum = ?";
			ArrayList con = BillSql.rows(dbManipulation, Import.BASE, strSql, contractnum);
			if (con.size() == 0)
				return new StringBuffer("<root></root>");
			// Builds a list of HEAD.length + 1 entries from the contract row. Slots 0 and 15 are
			// not in FROM_CONTRACT, so they are set just below.
			ArrayList head = BillSql.copy(HEAD, HEAD.length + 1, FROM_CONTRACT, Import.BASE, (ArrayList) con.get(0));
			head.set(0, invoicenum);
			head.set(15, new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			// d.c_seqno is selected twice, filling both seqno (the row key) and conseqno, so each
			// proposed line is keyed by its contract line. LEFT appears three times: as qty,
			// multiplied by c_price as amt, and in the where clause to drop lines with nothing
			// left. For example, LEFT = 70 at price 2.5 gives qty 70 and amt 175.
			strSql = "select d.c_seqno, d.c_seqno, d.c_goonum, d.c_goonam, d.c_goospec, d.c_unit, " + LEFT + ", d.c_price, " + LEFT
					+ " * d.c_price, d.c_remark from tbt_importd d where d.c_contractnum = ? and " + LEFT + " > 0 order by d.c_lineno";
			// The four parameters follow the placeholder order: invoicenum for the qty LEFT,
			// invoicenum for the amt LEFT, contractnum for d.c_contractnum, then invoicenum for
			// the where-clause LEFT. Reordering the SQL means reordering these.
			ArrayList rows = BillSql.rows(dbManipulation, BillSql.concat(new String[] { "seqno" }, GOODS), strSql, invoicenum, invoicenum,
					contractnum, invoicenum);
			// BillSql.chosen keeps the rows picked by seqnos; the documents grid starts empty.
			return formXML(head, BillSql.chosen(rows, seqnos), new ArrayList());
		} catch (Exception e) {
			BillSql.fail("Invoice", "getOneImportNew", strSql, e);
			return null;
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//已审批合同中尚未开完票的产品行
	public StringBuffer getListToContract(String tenantID, String usr_id, String stfcod, int pageCount, int pageIndex, String colid, String sort) {
		// Unlike Sale.getListManuContractForXML, this opens its connection through BillSql.run
		// with tenantID instead of managing it directly.
		return BillSql.run("Invoice", "getListToContract", tenantID, false, "", db -> BillSql.leftList(db, "d.c_contractnum", "h.c_splnam",
				"tbt_importd d join tbt_importh h on h.c_contractnum = d.c_contractnum where h.c_status = '3'", LEFT, "", colid, sort,
				pageCount, pageIndex));
	}

	public StringBuffer getListForInvoiceXML(String tenantID, String usr_id, String contractnum, String bdate, String edate, String invoicenum,
			String stat, String helpmark, int pageCount, int pageIndex, String colid, String strorder) {
		// "1 = 1" lets every optional filter be appended uniformly as an "and" clause, while
		// params collects the bound values in the same order as the clauses.
		StringBuilder strSql = new StringBuilder("select c_invoicenum," + BillSql.cols(LIST) + " from tbt_invoiceh where 1 = 1");
		ArrayList params = new ArrayList();
		BillSql.and(strSql, params, contractnum, "c_contractnum like ?");
		BillSql.and(strSql, params, invoicenum, "c_invoicenum like ?");
		BillSql.and(strSql, params, bdate, "cast(c_inovicedate as date) >= ?");
		BillSql.and(strSql, params, edate, "cast(c_inovicedate as date) <= ?");
		BillSql.and(strSql, params, stat, "c_status = ?");
		// A single helpmark value is matched against three columns at once: invoicenum,
		// contractnum and gooname.
		BillSql.and(strSql, params, helpmark, "(c_invoicenum like ? or c_contractnum like ? or c_gooname like ?)");
		return BillSql.list("Invoice", "getListForInvoiceXML", tenantID, "invoicenum", LIST, strSql, params, colid, strorder, pageCount, pageIndex);
	}

	//发票的单证(type为空时全部，否则为该证件代码的)
	public StringBuffer getBycoverageCode(String tenantID, String modNum, String invoicenum, String usr_id, String type) {
		DBManipulation1 dbManipulation = null;
		// Built before the try so that the catch can log it.
		StringBuilder strSql = new StringBuilder("select c_seqno," + BillSql.cols(DOCS) + " from tbt_invoicedoc where c_invoicenum = ?");
		try {
			ArrayList params = new ArrayList();
			// invoicenum is bound first to match the first placeholder, ahead of the optional type
			// value.
			params.add(invoicenum);
			BillSql.and(strSql, params, type, "c_type = ?");
			dbManipulation = new DBManipulation1("usr", tenantID);
			// The order by is appended only here, after any type filter, so the SQL logged by the
			// catch does not include it.
			ArrayList docs = BillSql.rows(dbManipulation, BillSql.concat(new String[] { "seqno" }, DOCS), strSql + " order by c_lineno", params.toArray());
			StringBuffer xml = new StringBuffer("<root>");
			BillSql.grid(xml, "oGridbg", docs, 1, DOCS, NONE);
			return xml.append("</root>");
		} catch (Exception e) {
			BillSql.fail("Invoice", "getBycoverageCode", strSql.toString(), e);
			return null;
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	public StringBuffer getTitleColumnXML(String clsnum, String tenantID, String usr_id, String modNum) {
		return BillSql.run("Invoice", "getTitleColumnXML", tenantID, false, "", db -> BillSql.titles(db, modNum, clsnum));
	}

	//发票号为空或已存在时为Y
	public String isExistInvoicenum(String invoicenum) {
		return BillSql.run("Invoice", "isExistInvoicenum", null, false, "", db -> BillSql.exists(db, "tbt_invoiceh", "invoicenum", invoicenum));
	}

	public void delSalecon(String invoicenum) {
		// Tables are passed child first: documents, then goods, then the header.
		BillSql.delete("Invoice", "delSalecon", "invoicenum", invoicenum, "tbt_invoicedoc", "tbt_invoiced", "tbt_invoiceh");
	}

	public void doCancel(String invoicenum) {
		// Only tbt_invoiceh is named, so only the header gets status 0; the goods and document
		// rows are left as they are.
		BillSql.status("Invoice", "doCancel", null, "tbt_invoiceh", "invoicenum", invoicenum, "0");
	}
}

/*
 * Saves and displays quotations whose goods are picked by bar code. head() turns the bean into a
 * column map, and the add and update methods hand that map and the grid vector to Quotation.save;
 * the two calls differ only in the boolean flag and the method label. The page getters build a
 * head first: a new quote gets Quotation.newHead stamped with today's date, and an existing one is
 * read from tbt_quotationh with its lines from tbt_quotationd. Both then go through xml(), which
 * renders the base-form and grid1 from the module's column list.
 */
package quoteprice;

import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import payment.PayDb;

/** Quotations made from goods picked by bar code (TqtshowAction): the same tbt_quotationh/d as Quotation. */
public class Quoteshow {
	//表头表单(base-form)的项与列：stfnam项为业务员编号
	static final String[] BASE = { "quotnum", "quotdate", "stfnam", "opername", "gesnam", "gesnum", "status" };
	/**
	 * BASEC is passed side by side with BASE to QuoteData.form, and the same columns joined by
	 * commas form the select list in getOneQuoteUpdForXML, so both arrays must change together and
	 * stay in the same order.
	 */
	static final String[] BASEC = { "c_quotnum", "c_quotdate", "c_stfnum", "c_opername", "c_gesnam", "c_gesnum", "c_status" };
	/**
	 * TAIL lists the picture columns that are passed to Quotation.save and QuoteData.goods.
	 */
	static final String[] TAIL = { "c_pic", "c_pic_path" };
	/**
	 * UD gives the picture item names that QuoteData.rows uses for the grid.
	 */
	static final String[] UD = { "pic", "pic_path" };

	//表头：bean的各字段，报价日期也作制单日期
	static LinkedHashMap head(QuotationhBean quotationhBean) {
		LinkedHashMap h = QuoteData.fields(quotationhBean);
		// getAllQuotshowForXML filters on c_createdate and shows it as quotdate, so the list
		// depends on this copy.
		h.put("c_createdate", h.get("c_quotdate"));
		return h;
	}

	public void addNewQuotationNew(String tenantID, String modNum, String usr_id, QuotationhBean quotationhBean, java.util.Vector v) {
		LinkedHashMap h = head(quotationhBean);
		// The quotation number comes from the head map after nullToSpace, and the true flag marks
		// this save as an insert.
		Quotation.save(tenantID, modNum, usr_id, Utils.nullToSpace(h.get("c_quotnum")), h, null, v, null, TAIL, true, "addNewQuotationNew");
	}

	public void doUpdByQuotationNew(String tenantID, String modNum, String usr_id, QuotationhBean quotationhBean, java.util.Vector v) {
		LinkedHashMap h = head(quotationhBean);
		// This is the same call as in addNewQuotationNew, except that false marks it as an update.
		Quotation.save(tenantID, modNum, usr_id, Utils.nullToSpace(h.get("c_quotnum")), h, null, v, null, TAIL, false, "doUpdByQuotationNew");
	}

	public void SetStatus(String quotnum, String status) {
		new Quotation().SetStatus(quotnum, status);
	}

	public String getExistQuotnum(String quotnum) {
		return new Quotation().getExistQuotnum(quotnum);
	}

	//有条码为barcod的货品：Y，否则N
	public String getExistGood(String barcod) {
		// The c_barcod <> '' condition means a blank bar code always counts 0 and gives "N". A bar
		// code shared by two goods counts "2" and gives "Y".
		return PayDb.one(null, "select count(*) from tba_goocod where c_barcod = ? and c_barcod <> ''", Utils.nullToSpace(barcod)).equals("0") ? "N" : "Y";
	}

	//条码为barcod的货品作为grid1的行
	public StringBuffer getGoodsByBarcodForXML(String tenantID, String modNum, String barcod) {
		// The module columns supply both the grid header and, through colnums, the goods fields
		// that are fetched.
		ArrayList cols = QuoteData.modCols(tenantID, modNum, "");
		ArrayList g = new ArrayList();
		// Every goods number carrying this bar code becomes one grid row, ordered by goods number.
		for (Object o : PayDb.rows(tenantID, "select c_goonum from tba_goocod where c_barcod = ? order by c_goonum", 1, barcod))
			g.add(((List) o).get(0));
		return PayDb.xml(QuoteData.grid("grid1", QuoteData.head(cols, null),
				QuoteData.rows(QuoteData.goods(tenantID, QuoteData.colnums(cols), g, "", 1, TAIL), cols.size(), UD, true)));
	}

	static StringBuffer xml(String tenantID, String modNum, Map h, List lines, String usr_id, String usrnam) {
		ArrayList cols = QuoteData.modCols(tenantID, modNum, "");
		// The metadata block from Quotation.page comes first, then the base-form head, then grid1
		// sized to the module's column count.
		return PayDb.xml("<metadata category=\"page\">" + Quotation.page(usr_id, usrnam) + "</metadata>", QuoteData.form("base-form", BASE, BASEC, h),
				QuoteData.grid("grid1", QuoteData.head(cols, null), QuoteData.rows(lines, cols.size(), UD, true)));
	}

	public StringBuffer getOneQuoteAddForXML(String tenantID, String modNum, String usr_id, String usrnam) {
		HashMap h = Quotation.newHead(tenantID, usr_id, usrnam);
		h.put("c_quotdate", PayDb.today());
		// A new quote starts with an empty line list.
		return xml(tenantID, modNum, h, new ArrayList(), usr_id, usrnam);
	}

	public StringBuffer getOneQuoteUpdForXML(String tenantID, String modNum, String quotnum, String usr_id, String usrnam) {
		Map h = QuoteData.one(tenantID, String.join(",", BASEC), "from tbt_quotationh where c_quotnum = ?", quotnum);
		// Lines are keyed by c_quotnum. They select the module columns, the Quotation.LINE
		// expressions and the two picture columns.
		return xml(tenantID, modNum, h, QuoteData.lines(tenantID, "tbt_quotationd", "c_quotnum", quotnum,
				QuoteData.colnums(QuoteData.modCols(tenantID, modNum, "")), QuoteData.exprs(Quotation.LINE), "c_pic,c_pic_path"), usr_id, usrnam);
	}

	//报价单列表：日期、客户、单号
	public StringBuffer getAllQuotshowForXML(String tenantID, String stfcod, String usr_id, String bdate, String edate, int pageCount, int pageIndex,
			String gesnum, String quotnum, String flag) {
		ArrayList p = new ArrayList();
		// The clause starts with "1 = 1" so each filter can begin with "and". dates and like
		// append their placeholders and push the matching values into p in the same order.
		String w = " from tbt_quotationh a where 1 = 1" + Quotation.dates("a.c_createdate", bdate, edate, p) + PayDb.like(quotnum, p, "a.c_quotnum");
		// The customer filter is added only when PayDb.v returns non-null, and the value is
		// trimmed before binding.
		if (PayDb.v(gesnum) != null) {
			w += " and a.c_gesnum = ?";
			p.add(gesnum.trim());
		}
		// Newest quotation numbers come first, and paging is handed to PayDb.list through
		// pageCount and pageIndex.
		return PayDb.list(tenantID, "a.c_quotnum,a.c_status,dateformat(a.c_createdate,'YYYY-MM-DD') as quotdate,a.c_gesnum,a.c_gesnam,a.c_opername,a.c_amt",
				w + " order by a.c_quotnum desc", pageCount, pageIndex, p.toArray());
	}
}

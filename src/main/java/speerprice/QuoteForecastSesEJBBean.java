/*
 * Builds and runs one paged SQL query that joins inquiry heads and lines with their active factory
 * price lines, and both public entry points return its result unchanged. The caller's map supplies
 * the select list, a raw extra condition, the filter values, the sort request and the paging
 * values. Each filter is appended through QuoteData.and, which also receives p, and p is bound as
 * the statement parameters, so the condition text and p grow together.
 */
package speerprice;

import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import payment.PayDb;
import quoteprice.QuoteData;

/** The reference query over customers' inquiry lines with their chosen supplier prices (Quotegask_editAction.qryRefQuote). */
public class QuoteForecastSesEJBBean {
	//headCols各列(调用者按模块列拼成)，strwhere为调用者的权限条件；Record为当页各行，allCount为总行数
	static Map query(HashMap hm) {
		String head = (String) hm.get("headCols");
		ArrayList p = new ArrayList();
		// A stfnum or status of "0" is passed on as an empty string, so it never filters for the
		// literal 0.
		String w = QuoteData.and("cast(tbt_quotegesaskh.c_askdate as date)", ">=", hm.get("bdate"), p)
				+ QuoteData.and("cast(tbt_quotegesaskh.c_askdate as date)", "<=", hm.get("edate"), p)
				+ QuoteData.and("tbt_quotegesaskh.c_quotgesasknum", "like", hm.get("quotgesasknum"), p)
				+ QuoteData.and("tbt_quotegesaskh.c_stfnum", "=", "0".equals(hm.get("stfnum")) ? "" : hm.get("stfnum"), p)
				+ QuoteData.and("tbt_quotegesaskh.c_status", "=", "0".equals(hm.get("status")) ? "" : hm.get("status"), p)
				+ QuoteData.and("tbt_quotegesaskh.c_gesnum", "=", hm.get("gesnum"), p)
				+ QuoteData.and("tbt_quotegesaskh.c_gesnam", "like", hm.get("gesnam"), p);
		// Appending ", " guarantees at least two items after the split. "A01,bolt" gives
		// ["A01","bolt"," "], and an empty keyword gives [""," "], so kw[1] always exists; the
		// first item filters the goods number and the second filters the goods name.
		String[] kw = (Utils.nullToSpace(hm.get("productkeyword")) + ", ").split(",");
		w += QuoteData.and("tbt_quotegesaskd.c_goonum", "like", kw[0], p) + QuoteData.and("tbt_quotegesaskd.c_goonam", "like", kw[1], p);
		//排序列须是headCols中的列(表名.列名)
		String colid = Utils.nullToSpace(hm.get("colid")).replaceAll("[^\\w]", ""), order = "tbt_quotegesaskh.c_quotgesasknum desc, tbt_quotegesaskd.c_seqno";
		// colid is reduced to word characters and must appear in head as table.column. For
		// example, colid "c_gesnam" finds "tbt_quotegesaskh.c_gesnam", which then becomes the
		// order; otherwise the default order (inquiry number descending, then line seqno) stays.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b\\w+\\." + colid + "\\b").matcher(head);
		// A strorder of "desc" or "des" sorts descending, and any other value sorts ascending.
		if (!colid.equals("") && m.find())
			order = m.group() + ("desc".equals(hm.get("strorder")) || "des".equals(hm.get("strorder")) ? " desc" : "");
		// The left joins keep every inquiry line. Factory price lines join only when their
		// c_status is '1' and both the inquiry number and the line seqno match, so lines without
		// such a price show nulls. strwhere is inserted as SQL text, while the filter values are
		// bound from p.
		ArrayList al = PayDb.rows(null, "select " + head + " from tbt_quotegesaskh join tbt_quotegesaskd on tbt_quotegesaskd.c_quotgesasknum ="
				+ " tbt_quotegesaskh.c_quotgesasknum left join tbt_factoryaskpriced on tbt_factoryaskpriced.c_quotgesasknum = tbt_quotegesaskd.c_quotgesasknum"
				+ " and tbt_factoryaskpriced.c_gesaskseqno = tbt_quotegesaskd.c_seqno and tbt_factoryaskpriced.c_status = '1' left join tbt_factoryaskpriceh"
				+ " on tbt_factoryaskpriceh.c_factoryasknum = tbt_factoryaskpriced.c_factoryasknum where 1 = 1 " + Utils.nullToSpace(hm.get("strwhere")) + w
				+ " order by " + order, PayDb.names(head).length, p.toArray());
		// pageCount and pageIndex are cast to Integer, so the map must hold them as Integer
		// objects and not as strings.
		return PayDb.record(al, (Integer) hm.get("pageCount"), (Integer) hm.get("pageIndex"));
	}

	public Map getQuoteForecastQry(HashMap hm) {
		return query(hm);
	}

	public Map getQuoteForecastQry2(HashMap hm) {
		return query(hm);
	}
}

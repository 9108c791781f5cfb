/*
 * Runs SQL for the payment beans, each call on its own DBManipulation1 connection, which is closed
 * in finally; any failure becomes an EJBException. On top of that it builds parameter lists,
 * fixed-width bill numbers, pages, approval-flow steps and the XML that screens read. names links
 * select lists to XML: one column string gives the SQL, the column count and the item names.
 */
package payment;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.ejb.EJBException;

import trade.baseinfo.TradeflowregBean;

/**
 * SQL, numbering, approval steps and XML answers shared by the payment, receipt, VAT notice and
 * analysis session beans. Each query or update opens its own connection and closes it in finally.
 */
public class PayDb {

	static Logger log = new Logger();

	//前n列的所有行，每行为字符串的ArrayList
	public static ArrayList rows(String tenantID, String strSql, int n, Object... values) {
		DBManipulation1 dbManipulation = null;
		try {
			// Every call opens a fresh connection for tenantID; nothing is shared between calls.
			dbManipulation = new DBManipulation1("usr", tenantID);
			return dbManipulation.execSQL(strSql, n, values);
		} catch (Exception e) {
			// Only the SQL text is logged, not its parameters; the cause's message travels in the
			// EJBException text.
			log.writeLog("ERROR", "", "", "PayDb", "rows", strSql);
			throw new EJBException(new Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try {
				// dbManipulation is still null if the constructor threw; the resulting exception
				// is swallowed here, so the caller sees the EJBException from catch.
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}

	//第一行的前n列，无行时为null
	public static ArrayList row(String tenantID, String strSql, int n, Object... values) {
		ArrayList al = rows(tenantID, strSql, n, values);
		// Returns null, not an empty list, when nothing matched; form treats null as no values.
		return al.size() == 0 ? null : (ArrayList) al.get(0);
	}

	//第一行第一列，无行时为""
	public static String one(String tenantID, String strSql, Object... values) {
		ArrayList al = row(tenantID, strSql, 1, values);
		// Returns the trimmed text of the first value, or "" with no row, so callers compare with
		// equals, for example a count(*) against "0".
		return al == null ? "" : al.get(0).toString().trim();
	}

	public static void exec(String tenantID, String strSql, Object... values) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			dbManipulation.execUpdate(strSql, values);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "PayDb", "exec", strSql);
			throw new EJBException(new Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}

	//要保存的值：空串为null(日期、金额列不收空串)
	public static String v(Object s) {
		// null, empty and blank all give null, so date and number columns get SQL null; other text
		// comes back trimmed.
		return s == null || s.toString().trim().equals("") ? null : s.toString().trim();
	}

	//第i个值，越界为""
	public static String at(List l, int i) {
		// Never throws for a short or null list: with a two-item row and i 3 it gives "".
		return l == null || i >= l.size() || l.get(i) == null ? "" : l.get(i).toString().trim();
	}

	public static double num(Object s) {
		// Blank gives 0; other text must parse as a double, or NumberFormatException is thrown.
		return v(s) == null ? 0 : Double.parseDouble(v(s));
	}

	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	//新单号：前缀+当天日期+三位流水
	public static String newNum(String tenantID, String table, String col, String prefix) {
		prefix = prefix + new SimpleDateFormat("yyyyMMdd").format(new Date());
		String max = one(tenantID, "select max(" + col + ") from " + table + " where " + col + " like ?", prefix + "___");
		// The like pattern is the prefix plus three one-character wildcards, so only today's
		// numbers are seen. If FK + day + 007 is the highest, the next is FK + day + 008; with
		// none it is 001.
		return prefix + String.format("%03d", max.equals("") ? 1 : Integer.parseInt(max.substring(prefix.length())) + 1);
	}

	//values逐个作为参数加入p，返回 ?,?,...
	public static String in(String[] values, ArrayList p) {
		String s = "";
		for (int i = 0; i < values.length; i++) {
			s += i == 0 ? "?" : ",?";
			p.add(values[i].trim());
		}
		// With no values it returns "null", so in (null) matches no row instead of leaving the SQL
		// broken.
		return s.equals("") ? "null" : s;
	}

	//模糊查询：任一列包含helpmark
	public static String like(String helpmark, ArrayList p, String... cols) {
		if (v(helpmark) == null)
			return "";
		String s = "";
		for (int i = 0; i < cols.length; i++) {
			// Each column gets its own parameter, lower-cased with % around it. All the ors sit in
			// one pair of brackets so they stay inside the other and-filters.
			s += (i == 0 ? " and (" : " or ") + "lower(isnull(" + cols[i] + ",'')) like ?";
			p.add("%" + helpmark.trim().toLowerCase() + "%");
		}
		return s + ")";
	}

	//排序：列名只留字母数字下划线和点，des/desc为降序
	public static String order(String colid, String strorder, String dflt) {
		// A null or "null" column falls back to dflt, and all characters except letters, digits, _
		// and . are dropped. Only "des" or "desc" sorts descending; anything else sorts ascending.
		colid = colid == null || colid.equals("null") ? "" : colid.replaceAll("[^\\w.]", "");
		return " order by " + (colid.equals("") ? dflt : colid + ("des".equals(strorder) || "desc".equals(strorder) ? " desc" : " asc"));
	}

	//select列表中各列的名字：as后的别名，或去掉表别名及c_前缀的列名
	public static String[] names(String cols) {
		ArrayList al = new ArrayList();
		int depth = 0, from = 0;
		for (int i = 0; i <= cols.length(); i++) {
			// A virtual comma at the end closes the last column.
			char c = i == cols.length() ? ',' : cols.charAt(i);
			// Commas inside brackets, as in cast(...) or isnull(x,''), do not split columns.
			depth += c == '(' ? 1 : c == ')' ? -1 : 0;
			if (c == ',' && depth == 0) {
				String col = cols.substring(from, i).trim();
				// The greedy patterns remove everything up to the last " as ", then everything up
				// to the last dot. "cast(f.c_applydate as date) as applydate" gives applydate, and
				// "f.c_status" gives status once c_ is cut.
				col = col.replaceAll("(?is).*\\sas\\s+", "").replaceAll(".*\\.", "");
				al.add(col.startsWith("c_") ? col.substring(2) : col);
				from = i + 1;
			}
		}
		return (String[]) al.toArray(new String[0]);
	}

	//<?xml?><root>各部分</root>
	public static StringBuffer xml(Object... parts) {
		// Parts are appended as given, without escaping, so each must already be XML.
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
		for (int i = 0; i < parts.length; i++)
			sb.append(parts[i]);
		return sb.append("</root>");
	}

	//表单(form1)：各列名为item名，row为null时值为空
	public static String form(String cols, List row) {
		StringBuffer sb = new StringBuffer("<metadata category=\"form\" name=\"form1\">");
		String[] names = names(cols);
		for (int i = 0; i < names.length; i++)
			sb.append("<item name=\"" + names[i] + "\">" + Utils.specialCharForXml(row == null ? "" : row.get(i).toString().trim()) + "</item>");
		return sb.append("</metadata>").toString();
	}

	//表格：第一列的值为行id，各列依次为单元格
	public static String grid(String name, String cols, List rows) {
		StringBuffer sb = new StringBuffer("<metadata category=\"grid\"><rows name=\"" + name + "\"><head>");
		String[] names = names(cols);
		for (int i = 0; i < names.length; i++)
			sb.append("<column id=\"" + names[i] + "\">" + names[i] + "</column>");
		sb.append("</head>");
		for (int i = 0; i < rows.size(); i++) {
			List row = (List) rows.get(i);
			// The first column doubles as the row id, and every row needs as many values as cols
			// has names.
			sb.append("<row id=\"" + Utils.specialCharForXml(row.get(0).toString().trim()) + "\">");
			for (int j = 0; j < names.length; j++)
				sb.append("<cell>" + Utils.specialCharForXml(row.get(j).toString().trim()) + "</cell>");
			sb.append("</row>");
		}
		return sb.append("</rows></metadata>").toString();
	}

	//分页列表：setting(每页行数、页号、总行数)与当页的grid1；pageCount<=0时为全部
	public static StringBuffer list(String tenantID, String cols, String fromWhere, int pageCount, int pageIndex, Object... values) {
		// Fetches all rows and pages them in memory, so allCount is the full count.
		ArrayList al = rows(tenantID, "select " + cols + fromWhere, names(cols).length, values);
		return xml("<setting><item name=\"pageCount\">" + pageCount + "</item><item name=\"pageIndex\">" + pageIndex
				+ "</item><item name=\"allCount\">" + al.size() + "</item></setting>", grid("grid1", cols, page(al, pageCount, pageIndex)));
	}

	//第pageIndex页(从1起)的行；pageCount<=0时为全部
	public static List page(List al, int pageCount, int pageIndex) {
		// pageCount 10 with pageIndex 3 gives rows 20 to 29. Both ends are clamped, so a page past
		// the end, or pageIndex 0, gives an empty list.
		return pageCount <= 0 ? al : al.subList(Math.min(al.size(), Math.max(0, pageCount * (pageIndex - 1))), Math.min(al.size(), Math.max(0, pageCount * pageIndex)));
	}

	//Record为当页各行，allCount为总行数
	public static HashMap record(List al, int pageCount, int pageIndex) {
		HashMap hm = new HashMap();
		// Copies the page, because subList is only a view of al.
		hm.put("Record", new ArrayList(page(al, pageCount, pageIndex)));
		hm.put("allCount", String.valueOf(al.size()));
		return hm;
	}

	//送审(apply，转到seqno起的环节)或审批通过(转到seqno之后的环节)：有环节时状态3，没有时审批完成(状态2)
	public static boolean flow(String tenantID, String table, String keycol, String billno, String flowcode, String flownum, String seqno, String usr_id,
			boolean apply) {
		// Anything from the first * on is cut off, so 3*x is read as step 3.
		seqno = Utils.nullToSpace(seqno).replaceAll("\\*.*", "");
		// apply uses >= so the given step can itself be the first; approval uses > to move past
		// it. With steps 1, 2, 3 and seqno 2, apply goes to 2 and approval to 3, and approval at 3
		// finds none.
		String next = one(tenantID, "select min(c_tacheseqno) from tbt_tradeflowsetting where c_flowcode=? and isnull(c_flownum,'')=? and c_tacheseqno>"
				+ (apply ? "=" : "") + "?",
				flowcode, Utils.nullToSpace(flownum), Utils.emptyStrToInteger(seqno));
		// With no next step the bill gets status 2 and c_tacheseqno null, because v turns "" into
		// null; otherwise it gets status 3 at that step.
		exec(tenantID, "update " + table + " set c_status=?,c_flownum=?,c_tacheseqno=? where " + keycol + "=?", next.equals("") ? "2" : "3", flownum, v(next), billno);
		// A move for the next step is recorded only when such a step exists.
		if (!next.equals(""))
			new TradeflowregBean(tenantID).doAddtradeflowmove(flowcode, billno, next, usr_id, flownum);
		// Always true; failures come as EJBException.
		return true;
	}

	//审批中或已审批的单据退回或终止：回到新建状态(1)，撤销未审批的待办
	public static void back(String tenantID, String table, String keycol, String billno, String flowcode) {
		// Only bills in 2 or 3 go back to 1, but the pending moves are deleted in any case.
		exec(tenantID, "update " + table + " set c_status='1',c_tacheseqno=null where " + keycol + "=? and c_status in ('2','3')", billno);
		exec(tenantID, "delete from tbt_tradeflowmove where c_flowcode=? and c_billno=? and c_appstatus is null", flowcode, billno);
	}
}

/*
 * Maintains a product catalogue: goods, the class tree that groups them, bill-of-material parts,
 * suppliers and supplier contacts. Results go back to callers as dom4j documents, XML strings or
 * maps. Most methods build a WHERE fragment and a parallel parameter list through the shared
 * static helpers (cls, control, PayDb.like, PayDb.in), then hand both to PayDb. Each "?" added to
 * the SQL must therefore be matched by a list element appended in the same order. Form documents
 * are read into ordered name/value maps by items and filtered against GCOLS or SCOLS before
 * becoming inserts or updates. New goods, class and supplier codes come from next, which takes the
 * highest existing code with a prefix and adds one.
 */
package codsetf;

import common.PageControl;
import common.utils.Utils;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import java.io.File;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.ejb.EJBException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import payment.PayDb;

/**
 * Goods (tba_goocod), goods classes (tba_goocls; c_clsinnnum: the mother's number and four digits of its own), goods' parts
 * (tbn_matdemmar), suppliers (tba_splcod) and their contacts (tba_splconman). Methods without a tenant argument work on the tenant
 * given to the constructor (none: the request's).
 */
public class CodSetSesFBean {
	/**
	 * Set once by the tenant constructor and trimmed; it stays empty with the no-argument
	 * constructor, and every method without a tenant parameter passes it to PayDb.
	 */
	private String t = "";

	//商品表的列(表单项名即列名)
	static final List<String> GCOLS = Arrays.asList(("c_goonum,c_goonam,c_clsnum,c_splnum,c_splnam,c_splgoonum,c_largeqprice,c_splmoq,c_periods,"
			+ "c_refpurpri,c_gooimg,c_imgpathsign,c_mrk,c_credat,c_creman,c_upddat,c_updman,c_goodes,c_egoodes,c_basunt,c_othunt,c_hlpmrk,c_goothncls,"
			+ "c_lenrat,c_refsalpri,c_refsalpri3,c_drwnum,c_perwgh,c_pervol,c_wllthn,c_pubdifmin,c_pubdifmax,c_ratval,c_qlyprt,c_sampleprice,c_moq,"
			+ "c_moqprice,c_qty20,c_qty40,c_qty40h,c_packmode,c_epackmode,c_brand,c_estandard,c_cisampleprice,c_wahnum,c_splgoonam,c_splquotedate,"
			+ "c_packqty,c_barcod,c_salpri1cursys,c_salpri2cursys,c_salpri3cursys,c_lowprice,c_specs,c_qrcode,c_aliid,c_ex1,c_ex2,c_ex3,c_ex4,c_ex5,"
			+ "c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,c_ex11,c_ex12,c_ex13,c_ex14,c_ex15,c_ex16,c_ex17,c_ex18,c_ex19,c_ex20,c_ex21,c_ex22,c_ex23,c_ex24,"
			+ "c_ex25,c_ex26,c_ex27,c_ex30,c_ex31,c_ex32,c_ex33,c_ex34,c_ex35,c_ex36,c_ex37,c_ex38,c_ex39").split(","));
	//a0309_rgt的addOneGooCod/updOneGooCod各参数(租户之后)依次对应的列
	static final String[] RGT = ("c_goonum,c_clsnum,c_goonam,c_goodes,c_basunt,c_othunt,c_hlpmrk,c_goothncls,c_lenrat,c_refpurpri,c_refsalpri,"
			+ "c_drwnum,c_perwgh,c_pervol,c_wllthn,c_pubdifmin,c_pubdifmax,c_ratval,c_qlyprt,c_mrk,c_creman,c_ex1,c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,"
			+ "c_ex8,c_ex9,c_ex10,c_ex11,c_ex12,c_ex13,c_ex14,c_ex15,c_ex16,c_ex17,c_ex18,c_ex19,c_ex20,c_ex21,c_ex22,c_ex23,c_ex24,c_ex25,c_ex26,c_ex27,"
			+ "c_sampleprice,c_moq,c_moqprice,c_qty20,c_qty40,c_qty40h,c_refsalpri3,c_splnum,c_splgoonum,c_largeqprice,c_splmoq,c_periods,c_splnam,"
			+ "c_packmode,c_ex30,c_ex31,c_ex32,c_ex33,c_ex34,c_ex35,c_ex36,c_ex37,c_ex38,c_ex39,c_salpri1cursys,c_salpri2cursys,c_salpri3cursys,"
			+ "c_brand,c_estandard,c_epackmode,c_cisampleprice,c_wahnum,c_splgoonam,c_splquotedate,c_packqty,c_barcod,c_egoodes").split(",");
	//供应商表的列
	static final List<String> SCOLS = Arrays.asList(("c_splnum,c_splnam,c_gesnum,c_contel,c_tratel,c_eml,c_othereml,c_usrspl,c_splind,c_splsrc,"
			+ "c_spllev,c_setspldat,c_reg,c_spltyp,c_add,c_fax,c_web,c_conman,c_conmbl,c_bnkacc,c_opnbnk,c_taxnum,c_hlpmrk,c_remark,c_updman,c_upddat")
			.split(","));
	//供应商联系人表格grid1：0选择,1姓名(主联系人带“(主联系人)”),2邮箱,3其他邮箱,4电话,5手机,6家庭电话,7主联系人标志
	static final String CON = "c_conman,c_eml,c_othereml,c_offtel,c_conmbl,c_homtel,c_primrk";
	//商品清单的列
	static final String LIST = "g.c_goonum,g.c_goonam,g.c_clsnum,c.c_clsnam,g.c_goodes,g.c_basunt,g.c_packmode,g.c_refpurpri,g.c_refsalpri,"
			+ "g.c_splnam,g.c_gooimg,g.c_mrk,dateformat(g.c_upddat,'YYYY-MM-DD') as upddat";
	/**
	 * The trailing "where 1=1" lets every caller append conditions that all begin with " and ".
	 * The aliases g and c are the ones LIST, cls and control refer to. The left join keeps goods
	 * whose class row is missing; their c columns are null, which the isnull defaults in control
	 * treat as shared.
	 */
	static final String FROM = " from tba_goocod g left join tba_goocls c on c.c_clsnum = g.c_clsnum where 1=1";
	//配件表格grid1：0序号,1选中(1),2空,3配件编码,4名称,5单位用量,6规格,7单位
	static final String PART = "g.c_goodes,g.c_basunt";
	//批量改价可改的价格列
	static final String[] PRICES = { "c_refpurpri", "参考进价", "c_refsalpri", "参考售价", "c_refsalpri3", "个人售价", "c_sampleprice", "样品报价",
			"c_largeqprice", "大货价格", "c_moqprice", "MOQ价格", "c_cisampleprice", "大品牌样板价", "c_lowprice", "底价" };

	/**
	 * Leaves t empty.
	 */
	public CodSetSesFBean() {
	}

	public CodSetSesFBean(String tenantID) {
		// A null ID goes through Utils.nullToSpace before trimming, so t is never null.
		t = Utils.nullToSpace(tenantID).trim();
	}

	//select的各列，日期列为年月日
	static String sel(String alias, List<String> cols) {
		// Builds a comma-prefixed list and drops the first comma at the end. The four date columns
		// come back as YYYY-MM-DD text, e.g. sel("g.", [c_goonum, c_upddat]) gives
		// "g.c_goonum,dateformat(g.c_upddat,'YYYY-MM-DD')". cols must not be empty, because
		// substring(1) on an empty result throws.
		String r = "";
		for (String c : cols)
			r += "," + (Arrays.asList("c_credat", "c_upddat", "c_splquotedate", "c_setspldat").contains(c) ? "dateformat(" + alias + c + ",'YYYY-MM-DD')"
					: alias + c);
		return r.substring(1);
	}

	/**
	 * Null-safe trimmed text, used throughout to normalise map values and parameters before
	 * comparing them with "".
	 */
	static String s(Object o) {
		return o == null ? "" : o.toString().trim();
	}

	//逗号分隔的值(可带单引号)，去掉空的
	static List<String> split(String values) {
		// Quotes are stripped and blank entries dropped, while duplicates are kept; for example
		// "'A1', ,B2'" gives [A1, B2].
		List<String> l = new ArrayList<String>();
		for (String v : s(values).split(","))
			if (!v.replace("'", "").trim().equals(""))
				l.add(v.replace("'", "").trim());
		return l;
	}

	//表单(form)各项：名 -> 值
	static Map<String, String> items(Document doc) {
		// The LinkedHashMap keeps document order, so insert and update columns follow the order of
		// the form. A repeated item name keeps its first position but takes the last value. A null
		// document gives an empty map.
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (Object o : doc == null ? new ArrayList() : doc.selectNodes("/root/metadata[@category=\"form\"]/item"))
			m.put(((Element) o).attributeValue("name"), ((Element) o).getText().trim());
		return m;
	}

	//表格name的各行：各单元格的文本
	static List<List<String>> cells(Document doc, String name) {
		// Rows and cells come in document order, and cell text is not trimmed. The grid name is
		// placed into the XPath as is, so it must not contain a double quote.
		List<List<String>> rows = new ArrayList<List<String>>();
		for (Object r : doc == null ? new ArrayList() : doc.selectNodes("/root/metadata[@category=\"grid\"]/rows[@name=\"" + name + "\"]/row")) {
			List<String> l = new ArrayList<String>();
			for (Object c : ((Element) r).elements("cell"))
				l.add(((Element) c).getText());
			rows.add(l);
		}
		return rows;
	}

	//<metadata category="form">：各名为项名
	static String form(List<String> names, List vals) {
		// names and vals are paired by index. Values are escaped for XML, but names are written
		// raw and come from the column lists here.
		StringBuffer sb = new StringBuffer("<metadata category=\"form\" name=\"form1\">");
		for (int i = 0; i < names.size(); i++)
			sb.append("<item name=\"").append(names.get(i)).append("\">").append(Utils.specialCharForXml(PayDb.at(vals, i))).append("</item>");
		return sb.append("</metadata>").toString();
	}

	//<ent>[<count>]<row>各列</row></ent>，元素名为列名去掉c_
	static Document ent(String cols, List rows, int count) {
		// The count element is written only for count >= 0; single-record callers pass -1 so their
		// document carries just the row.
		Document d = DocumentHelper.createDocument();
		Element ent = d.addElement("ent");
		if (count >= 0)
			ent.addElement("count").setText(String.valueOf(count));
		String[] n = PayDb.names(cols);
		for (Object o : rows) {
			Element r = ent.addElement("row");
			for (int i = 0; i < n.length; i++)
				r.addElement(n[i]).setText(PayDb.at((List) o, i));
		}
		return d;
	}

	static void insert(String tenantID, String table, List<String> cols, List vals, String more, String moreVals) {
		// One "?" per column; more and moreVals are appended verbatim. They must start with a
		// comma, and any "?" inside moreVals needs its value already appended at the end of vals.
		// For example, addOneGooCod passes ",c_credat,c_upddat,c_updman" with
		// ",getdate(),getdate(),?" and appends creman last. Math.min keeps substring from throwing
		// when cols is empty.
		String q = "";
		for (int i = 0; i < cols.size(); i++)
			q += ",?";
		PayDb.exec(tenantID, "insert into " + table + " (" + String.join(",", cols) + more + ") values (" + q.substring(Math.min(1, q.length()))
				+ moreVals + ")", vals.toArray());
	}

	/**
	 * Gives "a=?,b=?" in list order, or "" for an empty list, which is why callers add the
	 * following comma only when cols is not empty.
	 */
	static String sets(List<String> cols) {
		String s = "";
		for (String c : cols)
			s += "," + c + "=?";
		return s.substring(Math.min(1, s.length()));
	}

	//类别root(含下级类别时按内部编号)
	static String cls(String tenantID, String root, boolean sub, ArrayList p) {
		// Without a root, nothing is added to the SQL or to p. With sub and a known inner number,
		// it matches the class itself or any class whose inner number starts with the root's. For
		// example, root A01 with inner number 00010002 adds ["A01", "00010002%"]. The first
		// parameter is always added before the optional second, matching the placeholder order.
		if (PayDb.v(root) == null)
			return "";
		String inn = PayDb.one(tenantID, "select c_clsinnnum from tba_goocls where c_clsnum=?", root.trim());
		p.add(root.trim());
		if (!sub || inn.equals(""))
			return " and g.c_clsnum = ?";
		p.add(inn + "%");
		return " and (g.c_clsnum = ? or c.c_clsinnnum like ?)";
	}

	//非产品管理员只看共享类别及指定了自己的类别的商品
	static String control(String controlflag, String stfnum, ArrayList p) {
		// "Y" skips the filter entirely. Otherwise the staff number is wrapped in commas and
		// matched against the class's staff list also wrapped in commas, so only whole entries
		// match: stfnum 007 against "003,007" compares ",003,007," with "%,007,%".
		if ("Y".equals(controlflag))
			return "";
		p.add("%," + s(stfnum) + ",%");
		return " and (isnull(c.c_shareflag,'Y') <> 'N' or ','+isnull(c.c_fgstfnum,'')+',' like ?)";
	}

	static String order(String strWhere) {
		// strWhere is a whole "order by" clause. The column right after "by" gets the g. prefix
		// because both joined tables have c_ columns such as c_clsnum. A blank clause orders by
		// goods code.
		return s(strWhere).equals("") ? " order by g.c_goonum" : " " + strWhere.trim().replace("by c_", "by g.c_");
	}

	//第pageIndex页的商品(ent文档，count为总数)
	static Document entPage(String tenantID, String where, ArrayList p, int pageCount, int pageIndex) {
		// All matching rows are fetched (13 columns, one per LIST entry) and then paged in memory,
		// so count is the total before paging.
		ArrayList al = PayDb.rows(tenantID, "select " + LIST + FROM + where, 13, p.toArray());
		return ent(LIST, PayDb.page(al, pageCount, pageIndex), al.size());
	}

	static String next(String tenantID, String table, String col, String prefix, int digits) {
		// Only codes of exactly prefix length plus digits count, so longer codes sharing the
		// prefix cannot steer the sequence. For example, prefix A01 with max A010007 gives tail
		// 0007 and then A010008. With no match the code relies on PayDb.one returning "", so the
		// tail is not numeric and the result is A010001.
		String max = PayDb.one(tenantID, "select max(" + col + ") from " + table + " where " + col + " like ? and length(" + col + ") = ?", prefix + "%",
				prefix.length() + digits);
		String tail = max.length() < prefix.length() ? "" : max.substring(prefix.length());
		return prefix + String.format("%0" + digits + "d", tail.matches("\\d+") ? Long.parseLong(tail) + 1 : 1);
	}

	static boolean hasGoods(String tenantID, String goonum) {
		// Exact, case-sensitive code match; gooNamdupchk is the case-insensitive check.
		return !PayDb.one(tenantID, "select count(*) from tba_goocod where c_goonum=?", goonum).equals("0");
	}

	//商品的配件行(grid1)
	static String partRows(List rows) {
		// Each source row must be [code, name, quantity, spec, unit]. The row id is the code,
		// followed by a 1-based sequence cell, a "1" selected cell and an empty cell, then the
		// five values. getproductBomForXML, getPartGooForXMLByGoonums and
		// getPartGoodForXMLFromExcel all select in that order.
		StringBuffer sb = new StringBuffer("<metadata category=\"grid\"><rows name=\"grid1\">");
		for (int i = 0; i < rows.size(); i++) {
			List r = (List) rows.get(i);
			sb.append("<row id=\"" + Utils.specialCharForXml(PayDb.at(r, 0)) + "\"><cell>" + (i + 1) + "</cell><cell>1</cell><cell></cell>");
			for (int j = 0; j < 5; j++)
				sb.append("<cell>" + Utils.specialCharForXml(PayDb.at(r, j)) + "</cell>");
			sb.append("</row>");
		}
		return sb.append("</rows></metadata>").toString();
	}

	//配件parts(父件fagoonum的现有配件existGoonum不再加)加到fagoonum，replace为Y时先去掉原有配件
	public boolean addGoodFromPart(String tenantID, String replace, String goonums, String existGoonum, String asp_cod, String fagoonum, String usr_id) {
		// A candidate is skipped when it is listed in existGoonum, is the parent itself, does not
		// exist, or is already linked. New links get unit quantity 1. With replace Y the delete
		// happens first, and codes in existGoonum are still skipped afterwards. The method always
		// returns true.
		List<String> have = split(existGoonum);
		if ("Y".equals(replace))
			PayDb.exec(tenantID, "delete from tbn_matdemmar where c_motgoocod=?", fagoonum);
		for (String g : split(goonums))
			if (!have.contains(g) && !g.equals(fagoonum) && hasGoods(tenantID, g)
					&& PayDb.one(tenantID, "select count(*) from tbn_matdemmar where c_motgoocod=? and c_songoocod=?", fagoonum, g).equals("0"))
				PayDb.exec(tenantID, "insert into tbn_matdemmar (c_motgoocod,c_songoocod,c_unitqty) values (?,?,1)", fagoonum, g);
		return true;
	}

	public void addOneGooCls(String tenantID, String clsnum, String clsnam, String clslbl, String motnum, String fgstfnum, String shareflag) {
		// The class code is trimmed and the other values are stored as given. A blank mother is
		// stored as null and the class gets a top-level inner number from innum.
		PayDb.exec(tenantID, "insert into tba_goocls (c_clsnum,c_clsnam,c_clslbl,c_clsmotnum,c_clsinnnum,c_fgstfnum,c_shareflag) values (?,?,?,?,?,?,?)",
				s(clsnum), clsnam, clslbl, PayDb.v(motnum), innum(tenantID, motnum), fgstfnum, shareflag);
	}

	//类别的内部编号：母类别的编号加四位流水
	static String innum(String tenantID, String motnum) {
		// The prefix is the mother's inner number, or "" when there is no mother or the lookup
		// gives "". Top-level classes therefore get four digits (0001, 0002…), and a child of 0003
		// whose siblings reach 00030002 gets 00030003.
		String prefix = PayDb.v(motnum) == null ? "" : PayDb.one(tenantID, "select c_clsinnnum from tba_goocls where c_clsnum=?", motnum.trim());
		return next(tenantID, "tba_goocls", "c_clsinnnum", prefix, 4);
	}

	public String addOneGooCod(String tenantID, String goonum, String clsnum, String goonam, String goodes, String basunt, String othunt, String hlpmrk,
			String goothncls, BigDecimal lenrat, BigDecimal refpurpri, BigDecimal refsalpri, String drwnum, Double perwgh, Double pervol, Double wllthn,
			Double pubdifmin, Double pubdifmax, Double ratval, String qlyprt, String mrk, String creman, String c_ex1, String c_ex2, String c_ex3,
			String c_ex4, String c_ex5, String c_ex6, String c_ex7, String c_ex8, String c_ex9, String c_ex10, String c_ex11, String c_ex12, String c_ex13,
			String c_ex14, String c_ex15, String c_ex16, String c_ex17, String c_ex18, String c_ex19, String c_ex20, String c_ex21, String c_ex22,
			String c_ex23, String c_ex24, String c_ex25, String c_ex26, String c_ex27, String sampleprice, String moq, String moqprice, String qty20,
			String qty40, String qty40h, String refsalpri3, String splnum, String splgoonum, String largeqprice, String splmoq, String periods,
			String splnam, String packmode, String c_ex30, String c_ex31, String c_ex32, String c_ex33, String c_ex34, String c_ex35, String c_ex36,
			String c_ex37, String c_ex38, String c_ex39, String c_salpri1cursys, String c_salpri2cursys, String c_salpri3cursys, String brand,
			String estandard, String epackmode, String cisampleprice, String wahnum, String splgoonam, String splquotedate, String packqty,
			String barcod) {
		// A blank code is replaced by the next code in the class, e.g. A010001 for class A01.
		goonum = PayDb.v(goonum) == null ? getCurGooCod(tenantID, clsnum) : goonum.trim();
		// The array order must follow RGT from index 0, because columns are taken from RGT by
		// position. mrk defaults to "Y" when blank.
		Object[] v = { goonum, clsnum, goonam, goodes, basunt, othunt, hlpmrk, goothncls, lenrat, refpurpri, refsalpri, drwnum, perwgh, pervol, wllthn,
				pubdifmin, pubdifmax, ratval, qlyprt, PayDb.v(mrk) == null ? "Y" : mrk, creman, c_ex1, c_ex2, c_ex3, c_ex4, c_ex5, c_ex6, c_ex7, c_ex8,
				c_ex9, c_ex10, c_ex11, c_ex12, c_ex13, c_ex14, c_ex15, c_ex16, c_ex17, c_ex18, c_ex19, c_ex20, c_ex21, c_ex22, c_ex23, c_ex24, c_ex25,
				c_ex26, c_ex27, sampleprice, moq, moqprice, qty20, qty40, qty40h, refsalpri3, splnum, splgoonum, largeqprice, splmoq, periods, splnam,
				packmode, c_ex30, c_ex31, c_ex32, c_ex33, c_ex34, c_ex35, c_ex36, c_ex37, c_ex38, c_ex39, c_salpri1cursys, c_salpri2cursys,
				c_salpri3cursys, brand, estandard, epackmode, cisampleprice, wahnum, splgoonam, splquotedate, packqty, barcod };
		List vals = new ArrayList();
		// Text values go through PayDb.v, while BigDecimal and Double values pass unchanged.
		for (Object o : v)
			vals.add(o instanceof String ? PayDb.v(o) : o);
		// The creator is appended again to fill the "?" for c_updman in moreVals.
		vals.add(PayDb.v(creman));
		// v has one entry fewer than RGT, so subList stops before the last column, c_egoodes, and
		// that column is not written on insert.
		insert(tenantID, "tba_goocod", Arrays.asList(RGT).subList(0, v.length), vals, ",c_credat,c_upddat,c_updman", ",getdate(),getdate(),?");
		return goonum;
	}

	//表单的商品(c_goonum为空时按类别编号)；编号已有时为N
	public String addOneGooCodByXML(String tenantID, String modNum, Document oDoc, String asp_cod) {
		Map<String, String> f = items(oDoc);
		// A blank code is derived from the form's class, exactly as in addOneGooCod.
		String goonum = PayDb.v(f.get("c_goonum")) == null ? getCurGooCod(tenantID, s(f.get("c_clsnum"))) : f.get("c_goonum");
		// An existing code returns "N" without writing anything, which covers a code shown by
		// getOneGooToAdd and taken before the save.
		if (hasGoods(tenantID, goonum))
			return "N";
		f.put("c_goonum", goonum);
		f.put("c_mrk", PayDb.v(f.get("c_mrk")) == null ? "Y" : f.get("c_mrk"));
		List<String> cols = new ArrayList<String>();
		List vals = new ArrayList();
		// Only items naming goods columns are written, in form order; extra items such as c_clsnam
		// are ignored. The two date columns are set by getdate instead of taken from the form.
		for (Map.Entry<String, String> e : f.entrySet())
			if (GCOLS.contains(e.getKey()) && !e.getKey().equals("c_credat") && !e.getKey().equals("c_upddat")) {
				cols.add(e.getKey());
				vals.add(PayDb.v(e.getValue()));
			}
		insert(tenantID, "tba_goocod", cols, vals, ",c_credat,c_upddat", ",getdate(),getdate()");
		return goonum;
	}

	//表单的供应商(编号为空时自动编号)及联系人(grid1)：bool、splnum、gesnum；名称重复时refuseadd为原因
	public HashMap addOneSplByXML(String tenantID, String modNum, Document oDoc) {
		Map<String, String> f = items(oDoc);
		HashMap hm = new HashMap();
		// A blank code gets the next S-prefixed number.
		String splnum = PayDb.v(f.get("c_splnum")) == null ? getCurSplCod(tenantID, s(f.get("c_reg"))) : f.get("c_splnum");
		f.put("c_splnum", splnum);
		hm.put("splnum", splnum);
		hm.put("gesnum", s(f.get("c_gesnum")));
		// An empty refuseadd means the name is not used by any other supplier.
		hm.put("refuseadd", dupSpl(tenantID, "", s(f.get("c_splnam"))));
		// The insert needs both a unique name and a free code; otherwise nothing is written and
		// bool is "false".
		boolean ok = hm.get("refuseadd").equals("") && PayDb.one(tenantID, "select count(*) from tba_splcod where c_splnum=?", splnum).equals("0");
		if (ok) {
			List<String> cols = new ArrayList<String>();
			List vals = new ArrayList();
			for (Map.Entry<String, String> e : f.entrySet())
				if (SCOLS.contains(e.getKey()) && !e.getKey().equals("c_upddat")) {
					cols.add(e.getKey());
					vals.add(PayDb.v(e.getValue()));
				}
			// c_setspldat defaults to today only when the form does not carry it; c_upddat is
			// always set to getdate.
			insert(tenantID, "tba_splcod", cols, vals, ",c_upddat" + (cols.contains("c_setspldat") ? "" : ",c_setspldat"),
					",getdate()" + (cols.contains("c_setspldat") ? "" : ",getdate()"));
			// Contacts are written only after the supplier row exists.
			saveCons(tenantID, splnum, oDoc);
		}
		hm.put("bool", String.valueOf(ok));
		return hm;
	}

	//另一供应商(非splnum)已用名称splnam时的提示
	static String dupSpl(String tenantID, String splnum, String splnam) {
		// An empty name never counts as a duplicate. A new supplier passes splnum "", so every
		// supplier with a non-empty code is compared.
		return splnam.equals("") || PayDb.one(tenantID, "select count(*) from tba_splcod where c_splnam=? and c_splnum<>?", splnam, splnum).equals("0") ? ""
				: "供应商名称“" + splnam + "”已存在";
	}

	//表格grid1的联系人取代供应商原有的联系人(文档没有该表格时不变)
	static void saveCons(String tenantID, String splnum, Document oDoc) {
		// A document without grid1 leaves the contacts alone. A grid1 with no rows deletes them
		// all.
		if (oDoc == null || oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]") == null)
			return;
		PayDb.exec(tenantID, "delete from tba_splconman where c_splnum=?", splnum);
		for (List<String> r : cells(oDoc, "grid1")) {
			// Cells 1 to 7 map onto CON in order, while cell 0, the checkbox, is skipped. The
			// marker text cons adds to the primary contact's name is removed from cell 1 so it is
			// not stored.
			List vals = new ArrayList(Arrays.asList(splnum));
			for (int i = 1; i <= 7; i++)
				vals.add(PayDb.v(i == 1 ? PayDb.at(r, 1).replace("(主联系人)", "") : PayDb.at(r, i)));
			// Rows with a blank name are not inserted.
			if (vals.get(1) != null)
				insert(tenantID, "tba_splconman", Arrays.asList(("c_splnum," + CON).split(",")), vals, "", "");
		}
	}

	//产品组成：选中的行(单元格3起：配件编码、名称、单位用量)取代goonum原有的配件
	public void addProductBomNew(String tenantID, String modNum, String goonum, Vector v) {
		// Existing parts are always removed first, so an empty v clears the bill. Each element
		// supplies the part code at index 0 and the quantity at index 2, defaulting to "1". Blank
		// codes and the goods itself are skipped, while duplicate codes are each inserted.
		PayDb.exec(tenantID, "delete from tbn_matdemmar where c_motgoocod=?", goonum);
		for (Object o : v) {
			List l = (List) o;
			if (PayDb.v(PayDb.at(l, 0)) != null && !PayDb.at(l, 0).equals(goonum))
				PayDb.exec(tenantID, "insert into tbn_matdemmar (c_motgoocod,c_songoocod,c_unitqty) values (?,?,?)", goonum, PayDb.at(l, 0),
						PayDb.v(PayDb.at(l, 2)) == null ? "1" : PayDb.at(l, 2));
		}
	}

	//goodnums各商品生成二维码：result、count
	public Map<String, Object> batchEwm(Map<String, Object> map) {
		int n = 0;
		// Each code gets a copy of the incoming map with goonum overridden, so tenantID, address
		// and basePath carry over to generateGoodQrcode.
		for (Object g : (List) map.get("goodnums")) {
			Map<String, Object> m = new HashMap<String, Object>(map);
			m.put("goonum", g);
			n += "success".equals(generateGoodQrcode(m).get("result")) ? 1 : 0;
		}
		Map<String, Object> r = new HashMap<String, Object>();
		// result is always "success". count is the number of codes whose generation succeeded, and
		// codes of missing goods are simply not counted.
		r.put("result", "success");
		r.put("count", n);
		return r;
	}

	//goodnums(逗号分隔)中存在的商品：goodnums；一个也没有时result为failed
	public Map<String, Object> batchEwmNumFilter(Map<String, Object> map) {
		List<String> l = new ArrayList<String>();
		for (String g : split(s(map.get("goodnums"))))
			if (hasGoods(s(map.get("tenantID")), g))
				l.add(g);
		Map<String, Object> r = new HashMap<String, Object>();
		// On success the map holds only goodnums and no result key. Codes of missing goods are
		// dropped silently.
		if (l.isEmpty()) {
			r.put("result", "failed");
			r.put("msg", "没有可生成二维码的商品");
		} else
			r.put("goodnums", l);
		return r;
	}

	//删除商品及其供应商、客户、价格与配件记录；一个也不存在时为false
	public boolean delForProducts(String tenantID, String[] goonums) {
		// PayDb.in fills p with the codes, and the same placeholder list and parameters are reused
		// for every statement. When none of the codes exist it returns false before deleting
		// anything.
		ArrayList p = new ArrayList();
		String in = PayDb.in(goonums, p);
		if (PayDb.one(tenantID, "select count(*) from tba_goocod where c_goonum in (" + in + ")", p.toArray()).equals("0"))
			return false;
		for (String table : new String[] { "tba_goocod", "tba_splgoocod", "tba_gesgoocod", "tba_googesmade", "tba_gooprice" })
			PayDb.exec(tenantID, "delete from " + table + " where c_goonum in (" + in + ")", p.toArray());
		// Only links where these goods are the parent are removed; links that use them as a part
		// remain.
		PayDb.exec(tenantID, "delete from tbn_matdemmar where c_motgoocod in (" + in + ")", p.toArray());
		return true;
	}

	public void delSomGooCls(String[] clsnums) {
		ArrayList p = new ArrayList();
		// A null array is treated as empty.
		PayDb.exec(t, "delete from tba_goocls where c_clsnum in (" + PayDb.in(clsnums == null ? new String[0] : clsnums, p) + ")", p.toArray());
	}

	public void delSomGooCod(String[] goonums) {
		delForProducts(t, goonums == null ? new String[0] : goonums);
	}

	public void delSomSplCon(String splnum, String[] names) {
		// Null names are skipped; each name is trimmed before matching.
		for (String n : names)
			if (n != null)
				PayDb.exec(t, "delete from tba_splconman where c_splnum=? and c_conman=?", splnum, n.trim());
	}

	public Map<String, Object> deleteGoodQrcode(Map<String, Object> map) {
		// Reports success even when no goods row matched.
		PayDb.exec(s(map.get("tenantID")), "update tba_goocod set c_qrcode=null where c_goonum=?", s(map.get("goonum")));
		Map<String, Object> r = new HashMap<String, Object>();
		r.put("result", "success");
		return r;
	}

	//Excel一行(商品编号、名称、底价)的底价：1成功，其他为该行的问题，0内部错误
	public String doInputm(HashMap ma) {
		List l = (List) ma.get("dataList");
		// Row layout: index 0 is the code and index 2 the price; index 1, the name, is not read.
		String tenantID = s(ma.get("tenantID")), goonum = PayDb.at(l, 0), price = PayDb.at(l, 2);
		if (goonum.equals("") || !hasGoods(tenantID, goonum))
			return "商品编号“" + goonum + "”不存在";
		// Only an unsigned decimal passes: "12.5" is accepted, while "-3" and "1e3" are rejected
		// with a message naming the value.
		if (!price.matches("\\d+(\\.\\d+)?"))
			return "底价“" + price + "”不是数字";
		try {
			PayDb.exec(tenantID, "update tba_goocod set c_lowprice=?,c_upddat=getdate(),c_updman=? where c_goonum=?", price, s(ma.get("usr_id")), goonum);
			return "1";
		} catch (EJBException e) {
			return "0";
		}
	}

	//按助记码(编号、名称、助记符、规格)及类别标签选商品
	public Document findByHelpmarkForSel(String hlpmrk, String clslbl, String stfnum, String controlflag) {
		ArrayList p = new ArrayList();
		// Goods marked N are excluded, and goods with a null mark count as in use.
		String w = " and isnull(g.c_mrk,'Y') <> 'N'" + PayDb.like(hlpmrk, p, "g.c_goonum", "g.c_goonam", "g.c_hlpmrk", "g.c_goodes");
		if (PayDb.v(clslbl) != null) {
			w += " and c.c_clslbl = ?";
			p.add(clslbl.trim());
		}
		// The class label, if given, adds its parameter before control adds its own, matching the
		// order of the placeholders.
		return entPage(t, w + control(controlflag, stfnum, p) + " order by g.c_goonum", p, 0, 1);
	}

	//以multipart/form-data把textMap各值与fileMap各文件(键为表单项名，值为文件路径，contentType为空时为application/octet-stream)POST到url，返回应答内容
	public static String formUpload(String url, java.util.Map<java.lang.String,java.lang.String> textMap, java.util.Map<java.lang.String,java.lang.String> fileMap, String contentType) {
		// The whole body, including every file read in full, is assembled in memory before the
		// connection opens. The random boundary separates the parts.
		String boundary = "----" + java.util.UUID.randomUUID();
		try {
			java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
			for (java.util.Map.Entry<String, String> e : textMap.entrySet()) {
				// A null text value is sent as an empty field.
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue())
						+ "\r\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
			}
			for (java.util.Map.Entry<String, String> e : fileMap.entrySet()) {
				java.io.File file = new java.io.File(e.getValue());
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: " + (contentType == null || contentType.equals("") ? "application/octet-stream" : contentType) + "\r\n\r\n")
						.getBytes(java.nio.charset.StandardCharsets.UTF_8));
				body.write(java.nio.file.Files.readAllBytes(file.toPath()));
				body.write("\r\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
			}
			// The closing boundary with its trailing "--" ends the multipart body.
			body.write(("--" + boundary + "--\r\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
			java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			try {
				conn.setDoOutput(true);
				// Only the connect time is limited, to 30 seconds.
				conn.setConnectTimeout(30000);
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				try (java.io.OutputStream out = conn.getOutputStream()) {
					out.write(body.toByteArray());
				}
				// HttpURLConnection throws IOException on an error status here, so any HTTP
				// failure ends up in the EJBException below.
				try (java.io.InputStream in = conn.getInputStream()) {
					return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
				}
			} finally {
				// The connection is released whether or not reading succeeded.
				conn.disconnect();
			}
		} catch (java.io.IOException e) {
			// The message is the current date, "01" and an internal-error label, joined by
			// semicolons and followed by the cause's message.
			throw new javax.ejb.EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		}
	}

	//goodsnum的二维码：指向address(没有时为本系统该商品的页面)，记入商品；result、goonum、qrcode
	public Map<String, Object> generateGoodQrcode(Map<String, Object> map) {
		String tenantID = s(map.get("tenantID")), goonum = s(map.get("goonum"));
		Map<String, Object> r = new HashMap<String, Object>();
		// Missing goods return "failed" with a message and nothing is stored.
		if (!hasGoods(tenantID, goonum)) {
			r.put("result", "failed");
			r.put("msg", "商品不存在");
			return r;
		}
		String address = s(map.get("address"));
		try {
			// With no address, the link is the goods edit page under basePath, which must end with
			// a slash. Otherwise goonum is added with "&" if the address already has a query and
			// "?" if not. For example, address p?x=1 and code "A 1" give p?x=1&goonum=A+1, since
			// URLEncoder turns spaces into "+".
			String code = (address.equals("") ? s(map.get("basePath")) + "belvemex/trade/A0309_editAction.entweb?method=toUpd&" : address
					+ (address.contains("?") ? "&" : "?")) + "goonum=" + URLEncoder.encode(goonum, "UTF-8");
			// The link text, not an image, is what is stored in c_qrcode.
			PayDb.exec(tenantID, "update tba_goocod set c_qrcode=? where c_goonum=?", code, goonum);
			r.put("result", "success");
			r.put("goonum", goonum);
			r.put("qrcode", code);
			return r;
		} catch (java.io.UnsupportedEncodingException e) {
			throw new EJBException(e);
		}
	}

	public StringBuffer getAddContact(String tenantID, String modNum, String usr_id, String splnum) {
		return PayDb.xml(cons(tenantID, splnum));
	}

	static String cons(String tenantID, String splnum) {
		// Nine columns per contact: the name as row id, '0' for the checkbox, the name with a
		// primary-contact suffix, then CON without its first entry (substring(9) drops
		// "c_conman,"). This gives the same cell order, 0 to 7, that saveCons reads back.
		return grid("grid1", "chk," + CON, PayDb.rows(tenantID, "select c_conman,'0',c_conman+case when c_primrk='Y' then '(主联系人)' else '' end,"
				+ CON.substring(9) + " from tba_splconman where c_splnum=? order by c_conman", 9, splnum));
	}

	//表格：各行首列为行id，其余为单元格
	static String grid(String name, String heads, List rows) {
		return codset.CodSetSesBean.grid(new StringBuilder(), name, heads.split(","), rows).toString();
	}

	public Document getAllGooClsNumAndNam(String tenantID) {
		// An empty class code excludes nothing, so every class is listed.
		return getAllGooClsNumAndNam(tenantID, "");
	}

	//可作母类别的类别：除clsnum及其下级类别外的全部
	public Document getAllGooClsNumAndNam(String tenantID, String clsnum) {
		// The class and every class whose inner number starts with its own are left out, so a
		// class cannot become its own mother or a descendant's child. Classes with a null inner
		// number are kept. Ordering by inner number lists each mother before its children.
		String inn = PayDb.v(clsnum) == null ? "" : PayDb.one(tenantID, "select c_clsinnnum from tba_goocls where c_clsnum=?", clsnum.trim());
		return ent("c_clsnum,c_clsnam", PayDb.rows(tenantID, "select c_clsnum,c_clsnam from tba_goocls where c_clsnum<>?" + (inn.equals("") ? "" :
				" and isnull(c_clsinnnum,'') not like ?") + " order by c_clsinnnum", 2, inn.equals("") ? new Object[] { s(clsnum) } : new Object[] { s(clsnum), inn + "%" }), -1);
	}

	public HashMap getClsInfoByGoonum(String tenantID, String goonum) {
		// Returns null when the goods do not exist. clsnam is null when the class row is missing,
		// because of the left join.
		List r = PayDb.row(tenantID, "select g.c_clsnum,c.c_clsnam from tba_goocod g left join tba_goocls c on c.c_clsnum=g.c_clsnum where g.c_goonum=?", 2,
				goonum);
		if (r == null)
			return null;
		HashMap hm = new HashMap();
		hm.put("clsnum", r.get(0));
		hm.put("clsnam", r.get(1));
		return hm;
	}

	//模块modnum的栏位：行id为列编号，单元格为列编号、名称、输入类型、数据类型、代码表、隐藏
	public StringBuffer getColForListQuery(String tenantID, String usr_id, String modnum, String order, String visbleTyp, String where) {
		ArrayList rows = new ArrayList();
		for (Object o : new ModSesBean().getColPrpViaModNum(tenantID, modnum, order, visbleTyp, where)) {
			List c = (List) o;
			// Index 12 fills both the row id and the first cell. The name cell uses index 2 unless
			// it is blank, in which case it uses index 1.
			rows.add(Arrays.asList(c.get(12), c.get(12), s(c.get(2)).equals("") ? c.get(1) : c.get(2), c.get(15), c.get(16), c.get(22), c.get(3)));
		}
		return PayDb.xml(grid("grid1", "colnum,colnam,inputtyp,datatyp,cdslstid,dsplbl", rows));
	}

	public String getCurGooCod(String clsnum) {
		return getCurGooCod(t, clsnum);
	}

	//类别clsnum的下一个商品编号：类别编号加四位流水
	public String getCurGooCod(String tenantID, String clsnum) {
		// For example, class A01 yields A010001 first. A blank class gives the prefix "", so codes
		// become 0001, 0002 and so on.
		return next(tenantID, "tba_goocod", "c_goonum", s(clsnum), 4);
	}

	//下一个供应商编号：S加四位流水
	public String getCurSplCod(String tenantID, String regnum) {
		// Always prefix S with four digits, e.g. S0001, S0002.
		return next(tenantID, "tba_splcod", "c_splnum", "S", 4);
	}

	//类别(ent/count与当页的row)：strwhere为编号或名称中的字，strkey排序列，strord为1时降序
	public Document getGooCls(String tenantID, int pageCount, int pageIndex, String strwhere, String strord, String strkey, String formID,
			String[] clsnum) {
		String cols = "c_clsnum,c_clsnam,c_clslbl,c_clsmotnum,c_clsinnnum,c_fgstfnum,c_shareflag";
		ArrayList p = new ArrayList();
		// The sort column is limited to the seven class columns because it is concatenated into
		// the SQL; anything else sorts by code.
		String key = Arrays.asList(cols.split(",")).contains(s(strkey)) ? s(strkey) : "c_clsnum";
		ArrayList al = PayDb.rows(tenantID, "select " + cols + " from tba_goocls where 1=1" + PayDb.like(strwhere, p, "c_clsnum", "c_clsnam") + " order by "
				+ key + ("1".equals(strord) ? " desc" : ""), 7, p.toArray());
		return ent(cols, PayDb.page(al, pageCount, pageIndex), al.size());
	}

	//邮件内容content中提到(编号或名称)的商品：goonum、goonam、goodes、refsalpri
	public ArrayList getGooInfoForJson(String tenantID, String content, String usr_id, String usrnam) {
		// The content is lowercased and compared with lowercased codes and names.
		String c = s(content).toLowerCase();
		ArrayList l = new ArrayList();
		// The LIKE runs in reverse: a goods matches when its code, or a name longer than one
		// character, appears inside the content. "please quote ab-12" therefore matches code
		// AB-12, and one-letter names cannot match almost every text.
		for (Object o : PayDb.rows(tenantID, "select c_goonum,c_goonam,c_goodes,c_refsalpri from tba_goocod where isnull(c_mrk,'Y')<>'N' and (? like"
				+ " '%'+lower(c_goonum)+'%' or (length(isnull(c_goonam,''))>1 and ? like '%'+lower(c_goonam)+'%')) order by c_goonum", 4, c, c)) {
			HashMap m = new HashMap();
			String[] n = { "goonum", "goonam", "goodes", "refsalpri" };
			for (int i = 0; i < 4; i++)
				m.put(n[i], ((List) o).get(i));
			l.add(m);
		}
		return l;
	}

	//选择商品：Record各行为 0编号,1名称,2单位,3规格,4进价(供应商的报价),5售价(客户的价格),6库存,7编号,8类别名称
	public HashMap getGooInfoForSel(String clsnum, String gesnum, String hlpmrk, String stfnum, String controlflag, String splnum, String inpriceflg,
			String outpriceflg, String stockflg) {
		ArrayList p = new ArrayList();
		// The supplier and customer codes are added first because their placeholders sit in the
		// two price subqueries of the select list, ahead of all WHERE placeholders.
		p.add(s(splnum));
		p.add(s(gesnum));
		// The class, help-mark and control conditions add their parameters in the order their
		// fragments are concatenated.
		String w = cls(t, clsnum, true, p) + PayDb.like(hlpmrk, p, "g.c_goonum", "g.c_goonam", "g.c_hlpmrk") + control(controlflag, stfnum, p);
		if (PayDb.v(splnum) != null) {
			// The supplier filter is added last, so its parameter goes last too.
			w += " and exists (select 1 from tba_splgoocod s where s.c_goonum=g.c_goonum and s.c_splcod=?)";
			p.add(splnum.trim());
		}
		// Purchase price falls back to c_refpurpri when the supplier has no quote, and sale price
		// falls back to c_refsalpri when the customer has none. Stock is the sum of c_qty and is
		// null without stock rows.
		ArrayList al = PayDb.rows(t, "select g.c_goonum,g.c_goonam,g.c_basunt,g.c_goodes,isnull((select max(s.c_price) from tba_splgoocod s where"
				+ " s.c_goonum=g.c_goonum and s.c_splcod=?),g.c_refpurpri),isnull((select max(x.c_price) from tba_gesgoocod x where x.c_goonum=g.c_goonum"
				+ " and x.c_gesnum=?),g.c_refsalpri),(select sum(k.c_qty) from tbs_stock k where k.c_goonum=g.c_goonum),g.c_goonum,c.c_clsnam"
				+ FROM + " and isnull(g.c_mrk,'Y')<>'N'" + w + " order by g.c_goonum", 9, p.toArray());
		HashMap hm = new HashMap();
		hm.put("Record", al);
		return hm;
	}

	//选择表格的样式：1进价售价库存,2进价库存,3售价库存,4库存,5进价售价,6进价,7售价,8都不显示
	public HashMap getGooInfoForSelGrid(String inpriceflg, String outpriceflg, String stockflg) {
		boolean in = "Y".equals(inpriceflg), out = "Y".equals(outpriceflg);
		HashMap hm = new HashMap();
		// Adds 4 when stock is hidden, and 0, 1, 2 or 3 for both prices, purchase only, sale only
		// or neither. Purchase Y, sale N, stock Y gives 1+0+1=2; all N gives 1+4+3=8.
		hm.put("strstatus", String.valueOf(1 + ("Y".equals(stockflg) ? 0 : 4) + (in && out ? 0 : in ? 1 : out ? 2 : 3)));
		return hm;
	}

	//查询条件(表单各项：商品表的列 -> 其中的字)的商品，第pageIndex页
	public StringBuffer getGooInfoForXML(String tenantID, Document oDoc, String usr_id, String usrnam, int pageIndex) {
		ArrayList p = new ArrayList();
		String w = "";
		// Every form item naming a goods column adds a LIKE on that column; other items are
		// ignored.
		for (Map.Entry<String, String> e : items(oDoc).entrySet())
			if (GCOLS.contains(e.getKey()))
				w += PayDb.like(e.getValue(), p, "g." + e.getKey());
		// The page size is the user's default from PageControl rather than a caller value.
		return PayDb.list(tenantID, LIST, FROM + w + " order by g.c_goonum", new PageControl().getDefaultPageNum(tenantID, usr_id), pageIndex, p.toArray());
	}

	public Document getGoocodByhelpmarkDesk(String tenantID, String helpmark, int pageCount, int pageIndex, String usr_id, String stfnum,
			String controlflag, String strWhere) {
		ArrayList p = new ArrayList();
		// Unlike findByHelpmarkForSel, goods marked N are not excluded and the caller's ordering
		// is honoured.
		String w = PayDb.like(helpmark, p, "g.c_goonum", "g.c_goonam", "g.c_hlpmrk", "g.c_goodes") + control(controlflag, stfnum, p);
		return entPage(tenantID, w + order(strWhere), p, pageCount, pageIndex);
	}

	//多规格商品：与goonum同名的各商品(goonum、goonam、goodes、refsalpri)
	public Map getGoodSpecs(String tenantID, String goonum, String modNum, String usr_id) {
		Map m = new HashMap();
		// Specs are goods with exactly the same name, including this goods itself; an empty name
		// gives an empty list.
		String nam = PayDb.one(tenantID, "select c_goonam from tba_goocod where c_goonum=?", goonum);
		m.put("result", hasGoods(tenantID, goonum) ? "success" : "failed");
		m.put("goonum", goonum);
		m.put("specs", nam.equals("") ? new ArrayList() : specs(tenantID, nam));
		return m;
	}

	static ArrayList specs(String tenantID, String goonam) {
		ArrayList l = new ArrayList();
		for (Object o : PayDb.rows(tenantID, "select c_goonum,c_goonam,c_goodes,c_refsalpri from tba_goocod where c_goonam=? order by c_goonum", 4, goonam)) {
			Map m = new HashMap();
			m.put("goonum", ((List) o).get(0));
			m.put("goonam", ((List) o).get(1));
			m.put("goodes", ((List) o).get(2));
			m.put("refsalpri", ((List) o).get(3));
			l.add(m);
		}
		return l;
	}

	//商品图片的存放标识(D为文档服务器)
	public String getGooimgPathSign(String goonum) {
		return payment.PayDb.one(null, "select c_imgpathsign from tba_goocod where c_goonum=?", goonum);
	}

	//有二维码的商品(同getListForProductXML的条件)
	public StringBuffer getListForFavoriteProductXML(Map<String, Object> map) {
		// pageCount and pageIndex must be Integer values in the map. made "Q" restricts the list
		// to goods with a QR code.
		return getListForProductXML(s(map.get("tenantID")), s(map.get("usr_id")), s(map.get("clsnum")), s(map.get("usemark")), s(map.get("helpmark")),
				(Integer) map.get("pageCount"), (Integer) map.get("pageIndex"), s(map.get("colid")), s(map.get("strorder")), s(map.get("usrnam")),
				(ArrayList) map.get("list"), "", "Q");
	}

	//商品清单：类别root(含下级)、在用标志、助记码及list的条件(0编号,1名称,2规格,3包装,4类别名称,5状态,6,7售价起止,10供应商,11,12自定义列及其值,
	//15供应商货号,16规格描述)，ids为逗号分隔的编号；made为Q时只有有二维码的
	public StringBuffer getListForProductXML(String tenantID, String usr_id, String root, String usemark, String helpmark, int pageCount, int pageIndex,
			String colid, String strorder, String usrnam, ArrayList list, String ids, String made) {
		ArrayList p = new ArrayList();
		String w = cls(tenantID, root, true, p) + PayDb.like(helpmark, p, "g.c_goonum", "g.c_goonam", "g.c_hlpmrk", "g.c_goodes");
		// A status in list entry 5 overrides usemark. A null mark compares as "Y".
		String status = PayDb.v(PayDb.at(list, 5)) == null ? s(usemark) : PayDb.at(list, 5);
		if (!status.equals("")) {
			w += " and isnull(g.c_mrk,'Y') = ?";
			p.add(status);
		}
		String[] like = { "g.c_goonum", "g.c_goonam", "g.c_goodes", "g.c_packmode", "c.c_clsnam" };
		// List entries 0 to 4 map to code, name, spec, packing and class name in that order.
		for (int i = 0; i < like.length; i++)
			w += PayDb.like(PayDb.at(list, i), p, like[i]);
		w += PayDb.like(PayDb.at(list, 15), p, "g.c_splgoonum") + PayDb.like(PayDb.at(list, 16), p, "g.c_goodes");
		// The sale-price bounds are inclusive and are passed as text.
		if (PayDb.v(PayDb.at(list, 6)) != null) {
			w += " and g.c_refsalpri >= ?";
			p.add(PayDb.at(list, 6));
		}
		if (PayDb.v(PayDb.at(list, 7)) != null) {
			w += " and g.c_refsalpri <= ?";
			p.add(PayDb.at(list, 7));
		}
		// Custom column names and values are paired by position. split with -1 keeps trailing
		// empty values so the positions stay aligned: "c_ex1,c_ex2" with "red," pairs c_ex2 with
		// "".
		String[] selIds = PayDb.at(list, 11).split(","), selValues = PayDb.at(list, 12).split(",", -1);
		for (int i = 0; i < selIds.length && i < selValues.length; i++)
			if (GCOLS.contains(selIds[i].trim()))
				w += PayDb.like(selValues[i], p, "g." + selIds[i].trim());
		if (PayDb.v(ids) != null)
			w += " and g.c_goonum in (" + PayDb.in(split(ids).toArray(new String[0]), p) + ")";
		if ("Q".equals(made))
			w += " and isnull(g.c_qrcode,'') <> ''";
		// An order column starting with c_ is qualified with g. so it is not ambiguous in the
		// join.
		return PayDb.list(tenantID, LIST, FROM + w + PayDb.order(colid.startsWith("c_") ? "g." + colid : colid, strorder, "g.c_goonum"), pageCount, pageIndex,
				p.toArray());
	}

	public Document getOneGooCls(String clsnum) {
		String cols = "c_clsnum,c_clsnam,c_clslbl,c_clsmotnum,c_clsinnnum,c_fgstfnum,c_shareflag";
		// An unknown class gives an ent with no row.
		List r = PayDb.row(t, "select " + cols + " from tba_goocls where c_clsnum=?", 7, clsnum);
		return ent(cols, r == null ? new ArrayList() : Arrays.asList(r), -1);
	}

	public String getOneGooClsinnum(String tenantID, String clsnum) {
		return PayDb.one(tenantID, "select c_clsinnnum from tba_goocls where c_clsnum=?", clsnum);
	}

	//商品的各列(ent/row，元素名为列名去掉c_)
	public Document getOneGooCod(String tenantID, String goonum) {
		// Every goods column is returned, with dates as YYYY-MM-DD; unknown goods give no row.
		List r = PayDb.row(tenantID, "select " + sel("", GCOLS) + " from tba_goocod where c_goonum=?", GCOLS.size(), goonum);
		return ent(String.join(",", GCOLS), r == null ? new ArrayList() : Arrays.asList(r), -1);
	}

	//商品的图片文件名(分号分隔，第一个为缺省图片)，没有时为""
	public String getOneGooImg(String goonum) {
		return payment.PayDb.one(null, "select c_gooimg from tba_goocod where c_goonum=?", goonum);
	}

	//新增商品的表单：编号(CODSETGOOCODAUTMAK不为N时自动)、类别、建档人、建档日期、在用
	public StringBuffer getOneGooToAdd(String tenantID, String modNum, String usr_id, String usrnam, String clsnum, String clsnam, String clsinnnum) {
		// When the option is "N" the code is left blank for the user to type. Otherwise the next
		// code is shown, but it is not reserved: addOneGooCodByXML rechecks it.
		String goonum = "N".equals(new OptSesEJBBean().getOptVal(tenantID, "CODSETGOOCODAUTMAK")) ? "" : getCurGooCod(tenantID, clsnum);
		return PayDb.xml(form(Arrays.asList("c_goonum", "c_clsnum", "c_clsnam", "c_clsinnnum", "c_creman", "c_credat", "c_mrk"), Arrays.asList(goonum,
				s(clsnum), s(clsnam), s(clsinnnum), usrnam, PayDb.today(), "Y")));
	}

	//商品的表单(商品表的各列，另有类别名称与内部编号)
	public StringBuffer getOneGooToUpd(String tenantID, String modNum, String usr_id, String goonum, String clsinnnum) {
		List r = PayDb.row(tenantID, "select " + sel("g.", GCOLS) + ",c.c_clsnam,c.c_clsinnnum from tba_goocod g left join tba_goocls c on"
				+ " c.c_clsnum=g.c_clsnum where g.c_goonum=?", GCOLS.size() + 2, goonum);
		// The two extra names must follow GCOLS in the same order as the extra select columns,
		// because form pairs names and values by index.
		List<String> n = new ArrayList<String>(GCOLS);
		n.add("c_clsnam");
		n.add("c_clsinnnum");
		return PayDb.xml(form(n, r));
	}

	//新增供应商的表单：编号(SPLCODAUTMAK不为N时自动)、地区、分管人、建档日期
	public StringBuffer getOneSpltoAdd(String tenantID, String modNum, String usr_id, String regnum) {
		// As with goods, "N" leaves the code blank; the supplier's staff is the current user's
		// staff ID.
		String splnum = "N".equals(new OptSesEJBBean().getOptVal(tenantID, "SPLCODAUTMAK")) ? "" : getCurSplCod(tenantID, regnum);
		String stf = PayDb.one(tenantID, "select c_stf_id from ts_usr where c_id=?", usr_id);
		return PayDb.xml(form(Arrays.asList("c_splnum", "c_reg", "c_usrspl", "c_setspldat"), Arrays.asList(splnum, regnum, stf, PayDb.today())));
	}

	//供应商的表单与联系人(grid1)
	public StringBuffer getOneSpltoUpd(String tenantID, String modNum, String usr_id, String regnum, String splnum) {
		// The supplier form and its contacts grid are passed to PayDb.xml as two parts of one
		// reply.
		return PayDb.xml(form(SCOLS, PayDb.row(tenantID, "select " + sel("", SCOLS) + " from tba_splcod where c_splnum=?", SCOLS.size(), splnum)),
				cons(tenantID, splnum));
	}

	//按选入的编号(可带单引号，逗号分隔)的配件行
	public StringBuffer getPartGooForXMLByGoonums(String tenantID, String goonums, String modNum, String usr_id, String goonum) {
		ArrayList p = new ArrayList();
		// The in-list parameters come first and the parent's code last, matching the placeholder
		// order; the parent never appears among its own parts.
		String in = PayDb.in(split(goonums).toArray(new String[0]), p);
		p.add(s(goonum));
		// The quantity column is the constant 1.
		ArrayList rows = PayDb.rows(tenantID, "select g.c_goonum,g.c_goonam,1," + PART + " from tba_goocod g where g.c_goonum in (" + in
				+ ") and g.c_goonum<>?", 5, p.toArray());
		return PayDb.xml(partRows(rows));
	}

	//Excel(按A0309_Input的栏位：子件编码c_songoonum、名称c_goonam、数量c_sonqty)中的配件行；名称没有时取商品档案的
	public StringBuffer getPartGoodForXMLFromExcel(String tenantID, ArrayList list, String usr_id, String goonum) {
		List<String> cols = new ArrayList<String>();
		// The Excel column order comes from the displayed columns of module A0309_Input, and
		// indexOf finds each field's position in a row.
		for (Object o : new ModSesBean().getColPrpViaModNum(tenantID, "A0309_Input", "c_qryord", "", " and isnull(c_dsplbl,'')='Y' ", ""))
			cols.add(s(((List) o).get(12)));
		ArrayList rows = new ArrayList();
		for (Object o : list) {
			List l = (List) o;
			String g = PayDb.at(l, cols.indexOf("c_songoonum")), nam = cols.contains("c_goonam") ? PayDb.at(l, cols.indexOf("c_goonam")) : "";
			List r = PayDb.row(tenantID, "select c_goonam,c_goodes,c_basunt from tba_goocod where c_goonum=?", 3, g);
			String qty = cols.contains("c_sonqty") ? PayDb.at(l, cols.indexOf("c_sonqty")) : "";
			// A blank quantity becomes "1". A blank name takes the goods' own name; spec and unit
			// always come from the goods record.
			rows.add(Arrays.asList(g, nam.equals("") ? PayDb.at(r, 0) : nam, qty.equals("") ? "1" : qty, PayDb.at(r, 1), PayDb.at(r, 2)));
		}
		return PayDb.xml(partRows(rows));
	}

	//批量改价可改的价格：列名、名称依次
	public Vector getPriceInfo(String root) {
		// A flat list alternating column name and label, eight pairs; root is not read.
		return new Vector(Arrays.asList(PRICES));
	}

	//类别root(zybj为Y时含下级)的商品，第pageIndex页；strWhere为排序
	public Document getPrtGooCodBydesk(String tenantID, String root, String zybj, int pageCount, int pageIndex, String strWhere, String controlflag,
			String usrid, String stfnum) {
		ArrayList p = new ArrayList();
		// Sub-classes are included only when zybj is "Y".
		String w = cls(tenantID, root, "Y".equals(zybj), p) + control(controlflag, stfnum, p);
		return entPage(tenantID, w + order(strWhere), p, pageCount, pageIndex);
	}

	public Document getPrtGooGodForSel(String clsnum) {
		ArrayList p = new ArrayList();
		// Only goods not marked N, from the class and its sub-classes, ordered by code.
		return entPage(t, cls(t, clsnum, true, p) + " and isnull(g.c_mrk,'Y') <> 'N' order by g.c_goonum", p, 0, 1);
	}

	//采购价格走势：data为各次供应商报价(date、splnum、splnam、price)
	public HashMap getPurchaseLineChart(String goonum) {
		ArrayList l = new ArrayList();
		// Only entries of kind S are read, oldest first.
		for (Object o : PayDb.rows(t, "select dateformat(c_date,'YYYY-MM-DD'),c_num,c_nam,c_price from tba_goopricetrend where c_goonum=? and c_kind='S'"
				+ " order by c_date", 4, goonum)) {
			HashMap m = new HashMap();
			m.put("date", ((List) o).get(0));
			m.put("splnum", ((List) o).get(1));
			m.put("splnam", ((List) o).get(2));
			m.put("price", ((List) o).get(3));
			l.add(m);
		}
		HashMap hm = new HashMap();
		hm.put("goonum", goonum);
		hm.put("data", l);
		return hm;
	}

	//建档日期在[start, end]内的供应商按栏位col(splind行业、splsrc来源、spllev等级)分组的个数
	public java.util.Map<java.lang.String,java.lang.String> getStaticsInfoByGivenCol(String tenantID, String usr_id, String col, String start, String end) {
		// The column name is checked against three names because it is concatenated into the SQL.
		if (!java.util.Arrays.asList("splind", "splsrc", "spllev").contains(col))
			throw new javax.ejb.EJBException("unknown statistics column: " + col);
		java.util.Map<String, String> m = new java.util.LinkedHashMap<String, String>();
		// The end date counts whole by comparing with the following midnight. Suppliers with no
		// set date are treated as created now, so they are counted only when the range covers
		// today. Groups come largest first, and the LinkedHashMap keeps that order; a null value
		// groups under "".
		for (Object o : codset.CodSetSesBean.rows(tenantID, "select isnull(c_" + col + ",''), count(*) from tba_splcod where isnull(c_setspldat, getdate())"
				+ " >= ? and isnull(c_setspldat, getdate()) < dateadd(day, 1, cast(? as datetime)) group by isnull(c_" + col + ",'') order by 2 desc", 2, start, end))
			m.put((String) ((java.util.ArrayList) o).get(0), (String) ((java.util.ArrayList) o).get(1));
		return m;
	}

	//供应商的分管人(逗号分隔)
	public String getfgstfnum(String splnum) {
		return PayDb.one(t, "select c_usrspl from tba_splcod where c_splnum=?", splnum);
	}

	public StringBuffer getproductBomForXML(String goonum, String modNum, String tenantID, String usr_id) {
		// The left join keeps parts whose goods record is gone, with blank name, spec and unit.
		return PayDb.xml(partRows(PayDb.rows(tenantID, "select b.c_songoocod,g.c_goonam,b.c_unitqty," + PART + " from tbn_matdemmar b left join"
				+ " tba_goocod g on g.c_goonum=b.c_songoocod where b.c_motgoocod=? order by b.c_songoocod", 5, goonum)));
	}

	//商品编号已有(不分大小写)时的提示，否则为""
	public String gooNamdupchk(String goonum, String opt) {
		// Compares in lower case, so A01 and a01 count as the same code.
		return PayDb.one(t, "select count(*) from tba_goocod where lower(c_goonum)=lower(?)", s(goonum)).equals("0") ? "" : "商品编号“" + s(goonum) + "”已存在";
	}

	//类别root(含下级，为空时全部)商品的价格strprice改为price；price以%结尾时按百分比调整
	public boolean handlePrice(String usrid, String root, String strprice, String price) {
		// Accepts the column with or without the c_ prefix. It must be one of the column names in
		// PRICES; the labels in the same array never match a c_ name.
		String col = strprice.startsWith("c_") ? strprice : "c_" + strprice;
		String v = s(price);
		// The value is a signed decimal with an optional trailing %; anything else returns false
		// without updating.
		if (!Arrays.asList(PRICES).contains(col) || !v.matches("-?\\d+(\\.\\d+)?%?"))
			return false;
		ArrayList p = new ArrayList();
		// The value, then the user, then the class parameters, matching the placeholders.
		p.add(v.replace("%", ""));
		p.add(usrid);
		// "10%" sets round(old*110/100, 4) and "-5%" multiplies by 0.95, with a null price counted
		// as 0. A plain number replaces the price. A blank root makes cls add nothing, so every
		// goods is updated.
		PayDb.exec(t, "update tba_goocod set " + col + "=" + (v.endsWith("%") ? "round(isnull(" + col + ",0)*(100+?)/100,4)" : "?")
				+ ",c_upddat=getdate(),c_updman=? where c_goonum in (select g.c_goonum" + FROM + cls(t, root, true, p) + ")", p.toArray());
		return true;
	}

	public boolean hasExistofClsmotnum(String tenantID, String motnum) {
		// A plain existence check on the class code.
		return !PayDb.one(tenantID, "select count(*) from tba_goocls where c_clsnum=?", s(motnum)).equals("0");
	}

	public boolean hasExistofGoocls(String tenantID, String clsnum) {
		return hasExistofClsmotnum(tenantID, clsnum);
	}

	public boolean isExistsGood(Map<String, Object> params) {
		return hasGoods(s(params.get("tenantID")), s(params.get("goonum")));
	}

	//goodnums中已有二维码的(hasQrcode)与没有的(noQrcode)
	public Map<String, Object> qrcodeGoodNumFilter(Map<String, Object> map) {
		List<String> has = new ArrayList<String>(), no = new ArrayList<String>();
		// Missing goods go in neither list. Duplicates in the input stay duplicated.
		for (String g : split(s(map.get("goodnums"))))
			if (hasGoods(s(map.get("tenantID")), g))
				(PayDb.one(s(map.get("tenantID")), "select isnull(c_qrcode,'') from tba_goocod where c_goonum=?", g).equals("") ? no : has).add(g);
		Map<String, Object> r = new HashMap<String, Object>();
		r.put("result", "success");
		r.put("hasQrcode", has);
		r.put("noQrcode", no);
		return r;
	}

	public void savOneGooImg(String goonum, String filename) {
		saveImg(t, goonum, filename);
	}

	//图片文件名加到商品的图片(分号分隔)中
	static void saveImg(String tenantID, String goonum, String filename) {
		// Names are kept in one semicolon-separated field. Adding b.jpg to "a.jpg" gives
		// "a.jpg;b.jpg", and a name already present is not added twice.
		String img = PayDb.one(tenantID, "select isnull(c_gooimg,'') from tba_goocod where c_goonum=?", goonum);
		if (!Arrays.asList(img.split(";")).contains(filename))
			PayDb.exec(tenantID, "update tba_goocod set c_gooimg=?,c_imgpathsign='D' where c_goonum=?", img.equals("") ? filename : img + ";" + filename, goonum);
	}

	public void saveSpecsopengood(String tenantID, String asp_cod, String goonum, String content) {
		// Replaces the whole spec text.
		PayDb.exec(tenantID, "update tba_goocod set c_specs=? where c_goonum=?", content, goonum);
	}

	//clsnums(逗号分隔)中不存在的类别编号
	public String testClsnumIsExist(String tenantID, String clsnums) {
		List<String> l = new ArrayList<String>();
		// Each missing code is reported once, joined by commas, or "" when all exist.
		for (String c : split(clsnums))
			if (!hasExistofClsmotnum(tenantID, c) && !l.contains(c))
				l.add(c);
		return String.join(",", l);
	}

	//goonums(逗号分隔)中已有的商品编号
	public String testGoonumIsExist(String tenantID, String goonums) {
		List<String> l = new ArrayList<String>();
		for (String g : split(goonums))
			if (hasGoods(tenantID, g) && !l.contains(g))
				l.add(g);
		return String.join(",", l);
	}

	//文件目录url(在文件根目录下)中以商品编号命名(编号.扩展名或编号_n.扩展名)的图片加到该商品；答复加了图片的个数
	public String toUploadPicsForProducts(String usr_id, String tenantID, String url) {
		try {
			// Both paths are made canonical and the directory is listed only when it lies under
			// the base path. Otherwise nothing is listed and the answer is "0".
			File base = new File(enterbean.EntAsp.getEntsoftPath(tenantID)).getCanonicalFile(), dir = new File(base, s(url)).getCanonicalFile();
			File[] files = dir.getPath().startsWith(base.getPath()) ? dir.listFiles() : null;
			int n = 0;
			for (File f : files == null ? new File[0] : files) {
				// Strips an optional _n suffix and an image extension in any case, so
				// A010001_2.JPG maps to A010001. Names that do not change are not images and are
				// skipped.
				String g = f.getName().replaceAll("(_\\d+)?\\.(?i)(jpg|jpeg|png|gif|bmp)$", "");
				if (!g.equals(f.getName()) && hasGoods(tenantID, g)) {
					saveImg(tenantID, g, f.getName());
					// Counts every matched file, even when saveImg finds the name already
					// recorded.
					n++;
				}
			}
			return String.valueOf(n);
		} catch (java.io.IOException e) {
			throw new EJBException(e);
		}
	}

	//改类别；母类别改了时重排它及下级类别的内部编号
	public void updOneGooCls(String clsnum, String clsnam, String clslbl, String motnum, String clsinnnum, String fgstfnum, String shareflag) {
		// The old mother and inner number are read before the update; an unknown class changes
		// nothing.
		List r = PayDb.row(t, "select isnull(c_clsmotnum,''),isnull(c_clsinnnum,'') from tba_goocls where c_clsnum=?", 2, clsnum);
		if (r == null)
			return;
		PayDb.exec(t, "update tba_goocls set c_clsnam=?,c_clslbl=?,c_clsmotnum=?,c_fgstfnum=?,c_shareflag=? where c_clsnum=?", clsnam, clslbl,
				PayDb.v(motnum), fgstfnum, shareflag, clsnum);
		// Inner numbers are rebuilt only when the mother actually changes.
		if (!r.get(0).equals(s(motnum))) {
			String old = (String) r.get(1), inn = innum(t, motnum);
			// Replaces the old prefix of the class and all its descendants with the new number.
			// For example, old 00010002 and new 00030001 turn child 000100020005 into
			// 000300010005; the substring start is 1-based.
			PayDb.exec(t, "update tba_goocls set c_clsinnnum=?+substring(c_clsinnnum,?,1000) where c_clsinnnum like ?", inn, old.length() + 1, old + "%");
		}
	}

	public boolean updOneGooCod(String asp_cod, String goonum, String newclsnum, String goonam, String goodes, String basunt, String othunt,
			String hlpmrk, String goothncls, BigDecimal refpurpri, BigDecimal refsalpri, BigDecimal lenrat, String drwnum, Double perwgh, Double pervol,
			Double wllthn, Double pubdifmin, Double pubdifmax, Double ratval, String qlyprt, String mrk, String updman, String c_ex1, String c_ex2,
			String c_ex3, String c_ex4, String c_ex5, String c_ex6, String c_ex7, String c_ex8, String c_ex9, String c_ex10, String c_ex11, String c_ex12,
			String c_ex13, String c_ex14, String c_ex15, String c_ex16, String c_ex17, String c_ex18, String c_ex19, String c_ex20, String c_ex21,
			String c_ex22, String c_ex23, String c_ex24, String c_ex25, String c_ex26, String c_ex27, String sampleprice, String moq, String moqprice,
			String qty20, String qty40, String qty40h, String refsalpri3, String splnum, String splgoonum, String largeqprice, String splmoq,
			String periods, String splnam, String packmode, String c_ex30, String c_ex31, String c_ex32, String c_ex33, String c_ex34, String c_ex35,
			String c_ex36, String c_ex37, String c_ex38, String c_ex39, String c_salpri1cursys, String c_salpri2cursys, String c_salpri3cursys,
			String brand, String estandard, String epackmode, String cisampleprice, String wahnum, String splgoonam, String splquotedate, String packqty,
			String barcod, String egoodes) {
		// asp_cod is the tenant here, and unknown goods return false without writing.
		if (!hasGoods(asp_cod, goonum))
			return false;
		Object[] v = { newclsnum, goonam, goodes, basunt, othunt, hlpmrk, goothncls, lenrat, refpurpri, refsalpri, drwnum, perwgh, pervol, wllthn,
				pubdifmin, pubdifmax, ratval, qlyprt, mrk, updman, c_ex1, c_ex2, c_ex3, c_ex4, c_ex5, c_ex6, c_ex7, c_ex8, c_ex9, c_ex10, c_ex11, c_ex12,
				c_ex13, c_ex14, c_ex15, c_ex16, c_ex17, c_ex18, c_ex19, c_ex20, c_ex21, c_ex22, c_ex23, c_ex24, c_ex25, c_ex26, c_ex27, sampleprice, moq,
				moqprice, qty20, qty40, qty40h, refsalpri3, splnum, splgoonum, largeqprice, splmoq, periods, splnam, packmode, c_ex30, c_ex31, c_ex32,
				c_ex33, c_ex34, c_ex35, c_ex36, c_ex37, c_ex38, c_ex39, c_salpri1cursys, c_salpri2cursys, c_salpri3cursys, brand, estandard, epackmode,
				cisampleprice, wahnum, splgoonam, splquotedate, packqty, barcod, egoodes };
		// The columns are RGT without c_goonum, with c_creman replaced by c_updman, so v must
		// follow RGT from index 1. Unlike insert, this includes c_egoodes at the end. mrk is
		// stored as given, without a default.
		List<String> cols = new ArrayList<String>(Arrays.asList(RGT).subList(1, RGT.length));
		cols.set(cols.indexOf("c_creman"), "c_updman");
		List vals = new ArrayList();
		for (Object o : v)
			vals.add(o instanceof String ? PayDb.v(o) : o);
		// The code goes last for the WHERE placeholder.
		vals.add(goonum);
		PayDb.exec(asp_cod, "update tba_goocod set " + sets(cols) + ",c_upddat=getdate() where c_goonum=?", vals.toArray());
		return true;
	}

	//表单中商品表的各列改到c_goonum的商品，改了的值记入修改记录(tbt_modifyrec，类型A0309)；商品不存在时为false
	public boolean updOneGooCodByXML(String tenantID, String modNum, Document oDoc, String usrnam) {
		Map<String, String> f = items(oDoc);
		String goonum = s(f.get("c_goonum"));
		List<String> cols = new ArrayList<String>();
		// The key and audit columns are never taken from the form; c_updman and c_upddat are set
		// below.
		for (String c : f.keySet())
			if (GCOLS.contains(c) && !Arrays.asList("c_goonum", "c_credat", "c_creman", "c_upddat", "c_updman").contains(c))
				cols.add(c);
		// Current values are read in the same column order so old and new can be compared by
		// index.
		List old = PayDb.row(tenantID, "select c_goonum" + (cols.isEmpty() ? "" : "," + String.join(",", cols)) + " from tba_goocod where c_goonum=?",
				cols.size() + 1, goonum);
		if (old == null)
			return false;
		List vals = new ArrayList();
		String changes = "";
		for (int i = 0; i < cols.size(); i++) {
			vals.add(PayDb.v(f.get(cols.get(i))));
			String was = PayDb.at(old, i + 1);
			// Trailing decimal zeros are removed so "12.500" compares as "12.5" and "3.000" as
			// "3", and unchanged numbers are not logged as changes.
			was = was.matches("-?\\d+\\.\\d+") ? was.replaceAll("\\.0+$|(\\.\\d*?)0+$", "$1") : was;
			if (!was.equals(s(f.get(cols.get(i)))))
				changes += cols.get(i) + ":" + was + "->" + s(f.get(cols.get(i))) + ";";
		}
		// The user and then the code fill the last two placeholders.
		vals.add(usrnam);
		vals.add(goonum);
		PayDb.exec(tenantID, "update tba_goocod set " + sets(cols) + (cols.isEmpty() ? "" : ",") + "c_updman=?,c_upddat=getdate() where c_goonum=?",
				vals.toArray());
		// The modification record is written only when something actually differed.
		if (!changes.equals(""))
			PayDb.exec(tenantID, "insert into tbt_modifyrec (c_billnum,c_style,c_content,c_ismsg,c_usrid,c_modifydate) values (?,'A0309',?,'N',?,getdate())",
					goonum, changes, usrnam);
		return true;
	}

	//表单的各列改到c_splnum的供应商，grid1的联系人取代原有的：true，名称与别的供应商重复时为提示，供应商不存在时为""
	public String updOneSplByXML(String tenantID, String modNum, String usr_id, Document oDoc) {
		Map<String, String> f = items(oDoc);
		String splnum = s(f.get("c_splnum"));
		// An unknown supplier returns "" before any check or write.
		if (PayDb.one(tenantID, "select count(*) from tba_splcod where c_splnum=?", splnum).equals("0"))
			return "";
		String dup = dupSpl(tenantID, splnum, s(f.get("c_splnam")));
		if (!dup.equals(""))
			return dup;
		List<String> cols = new ArrayList<String>();
		List vals = new ArrayList();
		for (Map.Entry<String, String> e : f.entrySet())
			if (SCOLS.contains(e.getKey()) && !Arrays.asList("c_splnum", "c_updman", "c_upddat").contains(e.getKey())) {
				cols.add(e.getKey());
				vals.add(PayDb.v(e.getValue()));
			}
		vals.add(usr_id);
		vals.add(splnum);
		PayDb.exec(tenantID, "update tba_splcod set " + sets(cols) + (cols.isEmpty() ? "" : ",") + "c_updman=?,c_upddat=getdate() where c_splnum=?",
				vals.toArray());
		// Contacts are replaced only when the document carries grid1.
		saveCons(tenantID, splnum, oDoc);
		return "true";
	}

	public void updUpdman(String tenantID, String usrnam, String goonum) {
		PayDb.exec(tenantID, "update tba_goocod set c_updman=?,c_upddat=getdate() where c_goonum=?", usrnam, goonum);
	}

	//goonums(逗号分隔)的商品改为类别clsnum：1，类别不存在时0
	public String updateCls(Map<String, Object> map) {
		String clsnum = s(map.get("clsnum"));
		if (!hasExistofClsmotnum(t, clsnum))
			return "0";
		ArrayList p = new ArrayList();
		// The class fills the SET placeholder before PayDb.in appends the goods codes.
		p.add(clsnum);
		PayDb.exec(t, "update tba_goocod set c_clsnum=?,c_upddat=getdate() where c_goonum in (" + PayDb.in(split(s(map.get("goonums"))).toArray(
				new String[0]), p) + ")", p.toArray());
		return "1";
	}

	//入库单instocknum记为出货计划shipmentnum的；入库单不存在时false
	public boolean updshipment(Map<String, Object> map) {
		// Uses t as the tenant. A blank shipment number is stored as null.
		if (PayDb.one(t, "select count(*) from tbt_instockh where c_instocknum=?", s(map.get("instocknum"))).equals("0"))
			return false;
		PayDb.exec(t, "update tbt_instockh set c_shipmentnum=? where c_instocknum=?", PayDb.v(map.get("shipmentnum")), s(map.get("instocknum")));
		return true;
	}
}

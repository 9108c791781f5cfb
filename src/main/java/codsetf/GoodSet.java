/*
 * Reads and writes a good's customer, factory-offer, tiered-price and supplier rows as XML grids,
 * all keyed by the goods number. Read methods query rows, fill a sequence column where the grid
 * has one, and pass them to grid, which turns the first two values into row id and pic userdata
 * and the rest into cells. Save methods rebuild each grid row into column order. They then either
 * replace every row for the good through replace or, for suppliers, delete missing codes and
 * update or insert the rest. Customer and supplier saves also call trend to log changed prices,
 * and the supplier save may reset the good's main supplier.
 */
package codsetf;

import common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import payment.PayDb;

/**
 * A goods' customers (tba_gesgoocod, with its price history tba_goopricetrend), factories' offers (tba_googesmade), tiered prices
 * (tba_gooprice) and suppliers (tba_splgoocod). Each grid the methods hand out is the one the matching save reads back: a row's
 * userdata pic, then its cells.
 */
public class GoodSet {
	//客户表格：0选择,1序号,2客户编号,3名称,4客户货号,5客户品名,6单价,7有效期,8包装,9规格,10长,11宽,12高,13毛重,14净重,15体积,16备注,17目标价,18图片
	static final String GES = "c_gesnum,c_gesnam,c_gesgoonum,c_gesgoonam,c_price,c_usefullife,c_packmode,c_standard,c_length,c_width,c_height,"
			+ "c_grossweight,c_netweight,c_packsize,c_remark,c_targetprice,c_gooimg";
	//工厂表格：0选择,1客户编号,2名称,3品名,4序号,5 API,6 CAS,7工厂,8联系人,9报价,10更新时间,11备注
	static final String MADE = "c_gesnum,c_gesnam,c_goonam,c_api,c_cas,c_factory,c_contact,c_offer,c_updatetime,c_remark";
	//阶梯价格表格：0选择,1客户编号(空为所有客户),2币种,3起始数量,4截止数量(0为不限),5单价,6启用(Y),7备注
	static final String PRICE = "c_gesnum,c_cursys,c_minqty,c_maxqty,c_price,c_openflg,c_remark";
	//供应商表格：0选择,1供应商编号,2名称,3供应商货号,4供应商品名,5单价,6币种,7MOQ,8交货期,9有效期,10大货价格,11备注
	static final String SPL = "c_splcod,c_splnam,c_splgoonum,c_splgoonam,c_price,c_cursys,c_moq,c_periods,c_usefullife,c_largeqprice,c_remark";

	/**
	 * Gives "" for null and a trimmed string otherwise, so map values never reach a SQL parameter
	 * as null through this helper.
	 */
	static String s(Object o) {
		return o == null ? "" : o.toString().trim();
	}

	//表格：rows各行为 行id、图片、各单元格(第一个单元格为选择0)
	static StringBuffer grid(String heads, List rows) {
		// The leading chk column pairs with the constant 0 cell each row gets, so a row of n
		// values yields n-1 cells to match the head.
		StringBuffer sb = new StringBuffer("<metadata category=\"grid\"><rows name=\"grid1\"><head><column>chk</column>");
		for (String h : heads.split(","))
			sb.append("<column>").append(h).append("</column>");
		sb.append("</head>");
		for (Object o : rows) {
			List r = (List) o;
			// Row id and pic userdata come from values 0 and 1, both escaped for XML. Cells start
			// at value 2.
			sb.append("<row id=\"" + Utils.specialCharForXml(PayDb.at(r, 0)) + "\"><userdata name=\"pic\">" + Utils.specialCharForXml(PayDb.at(r, 1))
					+ "</userdata><cell>0</cell>");
			for (int j = 2; j < r.size(); j++)
				sb.append("<cell>" + Utils.specialCharForXml(PayDb.at(r, j)) + "</cell>");
			sb.append("</row>");
		}
		return PayDb.xml(sb.append("</rows></metadata>"));
	}

	static String dates(String cols) {
		// Only c_usefullife is wrapped, so GES and SPL selects get a formatted date while grid
		// headers keep the plain column name.
		return cols.replace("c_usefullife", "dateformat(c_usefullife,'YYYY-MM-DD')");
	}

	//goonum的行(各列依次)取代原有的；列为cols，另加goonum与extra列
	static void replace(String tenantID, String table, String goonum, String cols, List<List> rows, String extraCols, Object... extra) {
		// When extraCols names c_helpmark, the first extra value is the helpmark, and only rows
		// with that helpmark are deleted. Otherwise every row for the good is removed.
		PayDb.exec(tenantID, "delete from " + table + " where c_goonum=?" + (extraCols.contains("c_helpmark") ? " and isnull(c_helpmark,'')=?" : ""),
				extraCols.contains("c_helpmark") ? new Object[] { goonum, s(extra[0]) } : new Object[] { goonum });
		for (List r : rows) {
			List vals = new ArrayList();
			for (Object o : r)
				vals.add(PayDb.v(o));
			// Insert columns are cols, then extraCols, then c_goonum, so values must follow that
			// order. A row with a different count than cols shifts every later value.
			vals.addAll(Arrays.asList(extra));
			vals.add(goonum);
			CodSetSesFBean.insert(tenantID, table, Arrays.asList((cols + extraCols + ",c_goonum").split(",")), vals, "", "");
		}
	}

	//价格与上次记下的不同时记入价格走势
	static void trend(String tenantID, String goonum, String kind, String num, String nam, String price) {
		// A price that PayDb.v maps to null is not logged.
		if (PayDb.v(price) == null)
			return;
		// Takes the newest logged price for this good, kind (callers pass "G" for customers, "S"
		// for suppliers) and number.
		String last = PayDb.one(tenantID, "select top 1 c_price from tba_goopricetrend where c_goonum=? and c_kind=? and c_num=? order by c_date desc", goonum,
				kind, num);
		// The prices are compared as doubles, so "12.5" and "12.50" count as equal and nothing is
		// inserted. A non-numeric price makes parseDouble throw NumberFormatException.
		if (last.equals("") || Double.parseDouble(last) != Double.parseDouble(price))
			PayDb.exec(tenantID, "insert into tba_goopricetrend (c_goonum,c_kind,c_num,c_nam,c_price,c_date) values (?,?,?,?,?,getdate())", goonum, kind, num,
					nam, price);
	}

	public StringBuffer getOneGoodGesByXML(String tenantID, String usr_id, String goonum) {
		// The third selected value is a placeholder that is overwritten with the 1-based sequence.
		// Two id values, the placeholder and 17 GES columns give the 20 fetched.
		ArrayList rows = PayDb.rows(tenantID, "select c_gesnum,c_gooimg,'' ," + dates(GES) + " from tba_gesgoocod where c_goonum=? order by c_gesnum", 20, goonum);
		for (int i = 0; i < rows.size(); i++)
			((List) rows.get(i)).set(2, String.valueOf(i + 1));
		return grid("seqno," + GES, rows);
	}

	//工厂报价(helpmark的)
	public StringBuffer getOneGoodGesByXMLN(String tenantID, String usr_id, String goonum, String helpmark) {
		// The row id is c_gesnum and the pic is empty. Value 5 sits after c_goonam and receives
		// the sequence, which is why seqno is spliced into MADE at that spot.
		ArrayList rows = PayDb.rows(tenantID, "select c_gesnum,'',c_gesnum,c_gesnam,c_goonam,'',c_api,c_cas,c_factory,c_contact,c_offer,c_updatetime,c_remark"
				+ " from tba_googesmade where c_goonum=? and isnull(c_helpmark,'')=? order by c_gesnum", 13, goonum, s(helpmark));
		for (int i = 0; i < rows.size(); i++)
			((List) rows.get(i)).set(5, String.valueOf(i + 1));
		return grid(MADE.replace("c_goonam,", "c_goonam,seqno,"), rows);
	}

	public StringBuffer getOneGoodPriceByXML(String tenantID, String usr_id, String goonum) {
		// Both leading values are empty, so the sequence written to value 0 becomes the row id and
		// there is no pic.
		ArrayList rows = PayDb.rows(tenantID, "select '',''," + PRICE + " from tba_gooprice where c_goonum=? order by c_gesnum,c_cursys,c_minqty", 9, goonum);
		for (int i = 0; i < rows.size(); i++)
			((List) rows.get(i)).set(0, String.valueOf(i + 1));
		return grid(PRICE, rows);
	}

	public StringBuffer getOneGoodSplByXMLNew(String tenantID, String asp_cod, String usr_id, String goonum) {
		// No sequence column here. The row id is the supplier code and the pic is c_pic.
		return grid(SPL, PayDb.rows(tenantID, "select c_splcod,c_pic," + dates(SPL) + " from tba_splgoocod where c_goonum=? order by c_splcod", 13, goonum));
	}

	//数量otherqty时goonum的单价：客户gesnum(或所有客户)、币种cursys的启用阶梯价格中起始数量最大的；没有时为""
	public String getQtyPrices(HashMap hm) {
		// A missing quantity counts as 0, so only tiers starting at 0 or null can match.
		String qty = PayDb.v(hm.get("otherqty")) == null ? "0" : s(hm.get("otherqty"));
		// A customer-specific tier sorts ahead of a blank all-customer tier. An empty cursys
		// matches any currency. Example: the tiers are 0–99 at 5 and 100–0 (unlimited) at 4. A
		// quantity of 150 matches only the second and gets 4, and 50 gets 5.
		return PayDb.one(s(hm.get("tenantID")), "select top 1 c_price from tba_gooprice where c_goonum=? and c_openflg='Y' and isnull(c_gesnum,'') in ('',?)"
				+ " and (isnull(?,'')='' or c_cursys=?) and isnull(c_minqty,0)<=? and (isnull(c_maxqty,0)=0 or c_maxqty>=?)"
				+ " order by isnull(c_gesnum,'') desc, c_minqty desc", s(hm.get("goonum")), s(hm.get("gesnum")), s(hm.get("cursys")), s(hm.get("cursys")), qty,
				qty);
	}

	//单据mod_id行row_id的商品goonum在供应商odd_num下的供应商货号，没有时为""
	public String judgeSplgoocod(HashMap hs) {
		// Only goonum and odd_num are read from the map.
		return PayDb.one(s(hs.get("tenantID")), "select c_splgoonum from tba_splgoocod where c_goonum=? and c_splcod=?", s(hs.get("goonum")),
				s(hs.get("odd_num")));
	}

	//带价格走势保存客户表格(各行：图片、单元格1起)
	public boolean updGesGd(String tenantID, String usr_id, String goonum, Vector v) {
		List<List> rows = new ArrayList<List>();
		for (Object o : v) {
			List l = (List) o;
			List r = new ArrayList();
			// Value 0 is the pic and value 1 the sequence cell. Values 2 to 18 map onto GES's 17
			// columns, customer number through image.
			for (int i = 2; i <= 18; i++)
				r.add(PayDb.at(l, i));
			// An empty image cell falls back to the row's pic.
			if (PayDb.v(r.get(16)) == null)
				r.set(16, PayDb.at(l, 0));
			// Rows without a customer number are dropped.
			if (PayDb.v(r.get(0)) != null)
				rows.add(r);
		}
		// Always reports true; failures can only surface as exceptions.
		save(tenantID, goonum, usr_id, rows);
		return true;
	}

	static void save(String tenantID, String goonum, String usr_id, List<List> rows) {
		// usr_id and today's date fill c_updman and c_upddat. The trend call then takes customer
		// number, name and c_price from row positions 0, 1 and 4.
		replace(tenantID, "tba_gesgoocod", goonum, GES, rows, ",c_updman,c_upddat", usr_id, PayDb.today());
		for (List r : rows)
			trend(tenantID, goonum, "G", s(r.get(0)), s(r.get(1)), s(r.get(4)));
	}

	public void updGesgoocod(String goonum, String[] gesnums, String[] gesgoonums, String[] gesnams, String[] gesgoonams, String[] prices,
			String[] usefullifes, String[] remarks, String[] targetprices, String[] packmodes, String usr_id, String[] standards, String[] lengths,
			String[] widths, String[] heights, String[] grossweights, String[] netweights, String[] packsizes, String[] gooimgs) {
		List<List> rows = new ArrayList<List>();
		// Every other array is indexed by gesnums' positions, so a shorter one throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; gesnums != null && i < gesnums.length; i++)
			if (PayDb.v(gesnums[i]) != null)
				rows.add(Arrays.asList(gesnums[i], gesnams[i], gesgoonums[i], gesgoonams[i], prices[i], usefullifes[i], packmodes[i], standards[i],
						lengths[i], widths[i], heights[i], grossweights[i], netweights[i], packsizes[i], remarks[i], targetprices[i], gooimgs[i]));
		save("", goonum, usr_id, rows);
	}

	public void updGesgoocodByMade(String usr_id, String goonum, String[] gesnums, String[] gesnams, String[] goonams, String[] apis, String[] cass,
			String[] factorys, String[] contacts, String[] offers, String[] updatetimes, String[] remarks, String helpmark) {
		List<List> rows = new ArrayList<List>();
		// Unlike the customer save, no row is skipped for an empty customer number.
		for (int i = 0; gesnums != null && i < gesnums.length; i++)
			rows.add(Arrays.asList(gesnums[i], gesnams[i], goonams[i], apis[i], cass[i], factorys[i], contacts[i], offers[i], updatetimes[i], remarks[i]));
		replace("", "tba_googesmade", goonum, MADE, rows, ",c_helpmark,c_updman", s(helpmark), usr_id);
	}

	//阶梯价格表格(单元格1起)取代goonum原有的；有数量或单价不是数字、起始数量大于截止数量的行时不存，为false
	public boolean updPriceGd(String tenantID, String usr_id, String goonum, Vector v) {
		List<List> rows = new ArrayList<List>();
		for (Object o : v) {
			// Copying keeps the caller's rows untouched while they are padded to the 7 PRICE
			// columns. Index 0 is the customer number, 2 and 3 are the start and end quantities,
			// and 4 is the price.
			List l = new ArrayList((List) o);
			while (l.size() < 7)
				l.add("");
			for (int i = 2; i <= 4; i++)
				if (!PayDb.at(l, i).matches("(\\d+(\\.\\d+)?)?"))
					return false;
			// An end quantity of 0 means unlimited and skips the check. Start 100 with end 50
			// fails, while start 100 with end 0 passes.
			if (PayDb.num(l.get(3)) > 0 && PayDb.num(l.get(2)) > PayDb.num(l.get(3)))
				return false;
			rows.add(l.subList(0, 7));
		}
		replace(tenantID, "tba_gooprice", goonum, PRICE, rows, "");
		return true;
	}

	//供应商表格(各行：图片、单元格1起)：不在表格中的供应商去掉，其余改或加，单价变了记入价格走势；商品的主供应商不在表格中时改为第一行的
	public void updSplgoocod(String tenantID, String asp_cod, String usr_id, String goonum, Vector v) {
		// c_pic goes last, so update and insert values end with the pic.
		List<String> cols = new ArrayList<String>(Arrays.asList((SPL + ",c_pic").split(",")));
		ArrayList p = new ArrayList(Arrays.asList(goonum));
		List<String> spls = new ArrayList<String>();
		for (Object o : v)
			spls.add(PayDb.at((List) o, 1));
		// Every grid row's code, empty ones included, goes into the not-in list. p starts with
		// goonum and is handed to PayDb.in along with the codes before serving as the parameters.
		PayDb.exec(tenantID, "delete from tba_splgoocod where c_goonum=? and c_splcod not in (" + PayDb.in(spls.toArray(new String[0]), p) + ")", p.toArray());
		String goonam = PayDb.one(tenantID, "select c_goonam from tba_goocod where c_goonum=?", goonum);
		for (Object o : v) {
			List l = (List) o;
			if (PayDb.v(PayDb.at(l, 1)) == null)
				continue;
			List vals = new ArrayList();
			// Cells 1 to 11 line up with SPL's 11 columns. The pic at index 0 is appended next for
			// c_pic.
			for (int i = 1; i <= 11; i++)
				vals.add(PayDb.v(PayDb.at(l, i)));
			if (vals.get(1) == null)
				vals.set(1, PayDb.one(tenantID, "select c_splnam from tba_splcod where c_splnum=?", PayDb.at(l, 1)));
			vals.add(PayDb.v(PayDb.at(l, 0)));
			// A count of "0" means a new pair, so the good's number and name are appended for
			// insert. Otherwise goonum and the code follow the set values as the where parameters.
			if (PayDb.one(tenantID, "select count(*) from tba_splgoocod where c_goonum=? and c_splcod=?", goonum, PayDb.at(l, 1)).equals("0")) {
				vals.add(goonum);
				vals.add(goonam);
				CodSetSesFBean.insert(tenantID, "tba_splgoocod", cols, vals, ",c_goonum,c_goonam", ",?,?");
			} else {
				vals.add(goonum);
				vals.add(PayDb.at(l, 1));
				PayDb.exec(tenantID, "update tba_splgoocod set " + CodSetSesFBean.sets(cols) + " where c_goonum=? and c_splcod=?", vals.toArray());
			}
			trend(tenantID, goonum, "S", PayDb.at(l, 1), s(vals.get(1)), PayDb.at(l, 5));
		}
		// An empty grid leaves the main supplier unchanged. Otherwise a main supplier missing from
		// the grid is replaced by the first row's supplier record.
		if (!spls.isEmpty() && !spls.contains(PayDb.one(tenantID, "select isnull(c_splnum,'') from tba_goocod where c_goonum=?", goonum))) {
			List m = PayDb.row(tenantID, "select c_splcod,c_splnam,c_splgoonum,c_largeqprice,c_moq,c_periods from tba_splgoocod where c_goonum=? and c_splcod=?",
					6, goonum, spls.get(0));
			List vals = new ArrayList();
			for (Object o : m)
				vals.add(PayDb.v(o));
			vals.add(goonum);
			// The six selected values map in order onto the six set columns, with c_moq feeding
			// c_splmoq.
			PayDb.exec(tenantID, "update tba_goocod set c_splnum=?,c_splnam=?,c_splgoonum=?,c_largeqprice=?,c_splmoq=?,c_periods=? where c_goonum=?",
					vals.toArray());
		}
	}
}

/*
 * Stores and reads sale price adjustment bills and the goods screen's price control bills in three
 * tables: a header, its numbered lines and, for adjustments, its customers. Adjustment bills
 * travel as RegulatePriceh, RegulatePriced and RegulatePriceges objects through
 * addOneRegulatePrice, updOneRegulatePrice and the list getters. Price control bills arrive as a
 * RegulatePriceSeshBean plus raw row lists, and leave as form and grid XML built by control. Every
 * save writes the header first and then rewrites all of the bill's lines. Confirming an adjustment
 * through updRegulateStatus copies its prices into the goods table.
 */
package good;

import common.utils.Utils;

import enterbean.BillNum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import payment.PayDb;

/**
 * Sale price adjustment bills (RegulatePriceAction) and the price control bills of the goods screen (A0309_editAction):
 * tbg_regulatepriceh, its lines tbg_regulatepriced and customers tbg_regulatepriceges. Status 0 void, 1 entered, 2 confirmed;
 * confirming an adjustment writes its lines' prices into the goods' reference sale price (tba_goocod.c_refsalpri).
 */
public class RegulatePriceSesBean {
	/**
	 * Header columns in the order hlist reads them back, so index 0 is the bill number and index 8
	 * the status.
	 */
	static final String H = "c_regulatepcnum,c_range,c_type,c_operatdate,c_operatorcod,c_bdate,c_edate,c_remark,c_status";
	/**
	 * Line columns shared by the insert in lines and the select in getRegulatePricedlist; the
	 * insert adds c_lineno as a ninth value.
	 */
	static final String D = "c_regulatepcnum,c_goonum,c_goonam,c_standard,c_unit,c_forestallprice,c_price,c_remark";
	//价格管控：表单项 -> 列
	static final String[] FORM = { "regulateNumber", "c_regulatepcnum", "regulate_range", "c_range", "regulate_way", "c_type", "bdate", "c_bdate",
			"operatdate", "c_operatdate", "operatorNum", "c_operatorcod", "remark", "c_remark", "status", "c_status" };
	//价格管控的方式及其表格：S_A产品按金额,S_P产品按百分比,C_P类别按百分比,C_F类别按公式(grid1..grid4：0序号,1编号,2名称,3值,4说明)；
	//A_P全部按百分比,A_F全部按公式(grid5、grid6：0值)
	static final List<String> WAYS = Arrays.asList("S_A", "S_P", "C_P", "C_F", "A_P", "A_F");

	/**
	 * Turns null into "" and trims, so callers can test for a blank bill number with equals("").
	 */
	static String s(Object o) {
		return o == null ? "" : o.toString().trim();
	}

	/**
	 * True when any header row carries the trimmed number; the count comes back as a string, and
	 * only "0" means absent.
	 */
	static boolean exists(String tenantID, String num) {
		return !PayDb.one(tenantID, "select count(*) from tbg_regulatepriceh where c_regulatepcnum=?", s(num)).equals("0");
	}

	/**
	 * Replaces both child sets of bill num. Old lines and customers are deleted first, so calling
	 * this on a new or an existing bill leaves exactly the given rows. Lines get c_lineno 1, 2, 3
	 * in vector order, and a null vector leaves that set empty.
	 */
	static void lines(String num, Vector priced, Vector priceges) {
		PayDb.exec(null, "delete from tbg_regulatepriced where c_regulatepcnum=?", num);
		PayDb.exec(null, "delete from tbg_regulatepriceges where c_regulatepcnum=?", num);
		for (int i = 0; priced != null && i < priced.size(); i++) {
			RegulatePriced d = (RegulatePriced) priced.get(i);
			PayDb.exec(null, "insert into tbg_regulatepriced (" + D + ",c_lineno) values (?,?,?,?,?,?,?,?,?)", num, d.getC_goonum(), d.getC_goonam(),
					d.getC_standard(), d.getC_unit(), PayDb.v(d.getC_forestallprice()), PayDb.v(d.getC_price()), d.getC_remark(), i + 1);
		}
		for (int i = 0; priceges != null && i < priceges.size(); i++) {
			RegulatePriceges g = (RegulatePriceges) priceges.get(i);
			// Customer rows whose number PayDb.v gives as null are skipped, while every price line
			// is written.
			if (PayDb.v(g.getC_gesnum()) != null)
				PayDb.exec(null, "insert into tbg_regulatepriceges (c_regulatepcnum,c_gesnum,c_gesnam) values (?,?,?)", num, g.getC_gesnum(), g.getC_gesnam());
		}
	}

	//调价单(状态录入)；编号为空或已有时为false
	public boolean addOneRegulatePrice(RegulatePriceh h, Vector priced, Vector priceges) {
		String num = s(h.getC_regulatepcnum());
		if (num.equals("") || exists(null, num))
			return false;
		// The status is written as the literal '1', so a new adjustment starts as entered whatever
		// h holds.
		PayDb.exec(null, "insert into tbg_regulatepriceh (" + H + ") values (?,?,?,?,?,?,?,?,'1')", num, h.getC_range(), h.getC_type(),
				PayDb.v(h.getC_operatdate()), h.getC_operatorcod(), PayDb.v(h.getC_bdate()), PayDb.v(h.getC_edate()), h.getC_remark());
		lines(num, priced, priceges);
		return true;
	}

	public boolean checkmsg(String regulatepcnum) {
		// Goes straight to the count query with no blank check, unlike isExistRegulateNum.
		return exists(null, regulatepcnum);
	}

	//价格管控：v各行为 编号、名称、值、说明(全部时为 All、值)
	public void doSaveRegulate(String tenantID, String modNum, RegulatePriceSeshBean b, Vector v) {
		// The header gets the caller's status and no c_edate; controlLines then writes the lines
		// under the same trimmed number.
		PayDb.exec(tenantID, "insert into tbg_regulatepriceh (c_regulatepcnum,c_range,c_type,c_bdate,c_operatdate,c_operatorcod,c_remark,c_status)"
				+ " values (?,?,?,?,?,?,?,?)", s(b.getRegulateNumber()), b.getRange(), b.getType(), PayDb.v(b.getBdate()), PayDb.v(b.getOperatdate()),
				b.getOperatorcod(), b.getRemark(), b.getStatus());
		controlLines(tenantID, s(b.getRegulateNumber()), v);
	}

	/**
	 * Rewrites the price control lines: the old lines for num are deleted, then row i becomes line
	 * i + 1. An ordinary row ["G01","Soap","10","note"] stores goods number G01, name Soap,
	 * formula 10 and remark note. An all-goods row ["All","15"] stores goods number All and
	 * formula 15, with an empty name and remark.
	 */
	static void controlLines(String tenantID, String num, Vector v) {
		PayDb.exec(tenantID, "delete from tbg_regulatepriced where c_regulatepcnum=?", num);
		for (int i = 0; v != null && i < v.size(); i++) {
			List l = (List) v.get(i);
			boolean all = "All".equals(PayDb.at(l, 0));
			PayDb.exec(tenantID, "insert into tbg_regulatepriced (c_regulatepcnum,c_lineno,c_goonum,c_goonam,c_formula,c_remark) values (?,?,?,?,?,?)", num,
					i + 1, PayDb.at(l, 0), all ? "" : PayDb.at(l, 1), PayDb.at(l, all ? 1 : 2), all ? "" : PayDb.at(l, 3));
		}
	}

	//改价格管控；不存在或已作废时为false
	public boolean doUpdRegulate(String tenantID, String modNum, RegulatePriceSeshBean b, Vector v) {
		String num = s(b.getRegulateNumber());
		// A null status counts as not void here, because isnull turns it into '' before the
		// comparison with '0'.
		if (!PayDb.one(tenantID, "select count(*) from tbg_regulatepriceh where c_regulatepcnum=? and isnull(c_status,'')<>'0'", num).equals("1"))
			return false;
		// The status is overwritten with the caller's value, so an update can also change the
		// bill's state.
		PayDb.exec(tenantID, "update tbg_regulatepriceh set c_range=?,c_type=?,c_bdate=?,c_operatdate=?,c_operatorcod=?,c_remark=?,c_status=?"
				+ " where c_regulatepcnum=?", b.getRange(), b.getType(), PayDb.v(b.getBdate()), PayDb.v(b.getOperatdate()), b.getOperatorcod(),
				b.getRemark(), b.getStatus(), num);
		controlLines(tenantID, num, v);
		return true;
	}

	/**
	 * Builds the blank form for a new price control bill. The number is element 1 of the list
	 * BillNum.getBillNumSe returns for "Regulprice", the way defaults to S_A, both dates are
	 * today, the operator is stfcod and the status is '1'. With no lines, all six grids come out
	 * empty.
	 */
	public StringBuffer getOneRegulatePriceToadd(String tenantID, String modNum, String usr_id, String stfcod, String usrnam) {
		return control(Arrays.asList(BillNum.getBillNumSe("Regulprice").get(1), "", "S_A", PayDb.today(), PayDb.today(), stfcod, "", "1"), usrnam, "",
				new ArrayList());
	}

	public StringBuffer getOneRegulatePriceToupd(String tenantID, String modNum, String usr_id, String stfcod, String usrnam, String regulateNumber) {
		// The eight columns are selected in the same order as the FORM pairs, because control maps
		// header value k to the form item FORM[2k].
		List h = PayDb.row(tenantID, "select c_regulatepcnum,c_range,c_type,dateformat(c_bdate,'YYYY-MM-DD'),dateformat(c_operatdate,'YYYY-MM-DD'),"
				+ "c_operatorcod,c_remark,c_status from tbg_regulatepriceh where c_regulatepcnum=?", 8, regulateNumber);
		// Index 2 of the header is c_type, which chooses the one grid the lines are placed in.
		return control(h, usrnam, PayDb.at(h, 2), PayDb.rows(tenantID, "select c_goonum,c_goonam,c_formula,c_remark from tbg_regulatepriced where"
				+ " c_regulatepcnum=? order by c_lineno", 4, regulateNumber));
	}

	//价格管控的表单与grid1..grid6(方式way的表格有其各行)
	static StringBuffer control(List h, String usrnam, String way, List lines) {
		StringBuffer sb = new StringBuffer("<metadata category=\"form\" name=\"form1\">");
		// FORM holds item-name and column pairs, so stepping i by 2 and reading h at i / 2 maps
		// value k to item FORM[2k]. For example, i = 0 gives regulateNumber from h[0], and i = 14
		// gives status from h[7].
		for (int i = 0; i < FORM.length; i += 2)
			sb.append("<item name=\"" + FORM[i] + "\">" + Utils.specialCharForXml(PayDb.at(h, i / 2)) + "</item>");
		sb.append("<item name=\"operatorNam\">" + Utils.specialCharForXml(usrnam) + "</item></metadata>");
		// All six grids are always written, but only the one whose way matches gets rows; for
		// example, way C_P fills grid3 and leaves the rest empty.
		for (int g = 0; g < WAYS.size(); g++) {
			sb.append("<metadata category=\"grid\"><rows name=\"grid" + (g + 1) + "\">");
			for (int i = 0; WAYS.get(g).equals(way) && i < lines.size(); i++) {
				List l = (List) lines.get(i);
				sb.append("<row id=\"" + (i + 1) + "\">");
				// The four per-goods and per-category grids get a row number plus the line's four
				// values. grid5 and grid6 get only index 2, the formula column, which holds the
				// value for an All row.
				for (String c : g < 4 ? new String[] { String.valueOf(i + 1), PayDb.at(l, 0), PayDb.at(l, 1), PayDb.at(l, 2), PayDb.at(l, 3) }
						: new String[] { PayDb.at(l, 2) })
					sb.append("<cell>" + Utils.specialCharForXml(c) + "</cell>");
				sb.append("</row>");
			}
			sb.append("</rows></metadata>");
		}
		return PayDb.xml(sb);
	}

	public RegulatePriceh getOneRegulatePriceh(String regulatepcnum) {
		Vector v = hlist(" and c_regulatepcnum=?", s(regulatepcnum));
		// A number that is not found yields an empty RegulatePriceh rather than null.
		return v.isEmpty() ? new RegulatePriceh() : (RegulatePriceh) v.get(0);
	}

	static Vector hlist(String where, Object... values) {
		Vector v = new Vector();
		// The where text is appended after "where 1=1", so it must be empty or start with " and",
		// and its ? marks must match values. Rows come back with the highest bill number first.
		for (Object o : PayDb.rows(null, "select " + H + " from tbg_regulatepriceh where 1=1" + where + " order by c_regulatepcnum desc", 9, values)) {
			List r = (List) o;
			RegulatePriceh h = new RegulatePriceh();
			h.setC_regulatepcnum((String) r.get(0));
			h.setC_range((String) r.get(1));
			h.setC_type((String) r.get(2));
			h.setC_operatdate((String) r.get(3));
			h.setC_operatorcod((String) r.get(4));
			h.setC_bdate((String) r.get(5));
			h.setC_edate((String) r.get(6));
			h.setC_remark((String) r.get(7));
			h.setC_status((String) r.get(8));
			v.add(h);
		}
		return v;
	}

	public Vector getRegulatePricedlist(String regulatepcnum) {
		Vector v = new Vector();
		// Lines come back in c_lineno order, which is the vector order in which lines wrote them.
		for (Object o : PayDb.rows(null, "select " + D + " from tbg_regulatepriced where c_regulatepcnum=? order by c_lineno", 8, regulatepcnum)) {
			List r = (List) o;
			RegulatePriced d = new RegulatePriced();
			d.setC_regulatepcnum((String) r.get(0));
			d.setC_goonum((String) r.get(1));
			d.setC_goonam((String) r.get(2));
			d.setC_standard((String) r.get(3));
			d.setC_unit((String) r.get(4));
			d.setC_forestallprice((String) r.get(5));
			d.setC_price((String) r.get(6));
			d.setC_remark((String) r.get(7));
			v.add(d);
		}
		return v;
	}

	//调整的客户，级别取自客户档案
	public Vector getRegulatePricegeslist(String regulatepcnum) {
		Vector v = new Vector();
		// The left join keeps customers that are missing from tba_gescod; their level is then
		// null.
		for (Object o : PayDb.rows(null, "select r.c_regulatepcnum,r.c_gesnum,r.c_gesnam,g.c_geslev from tbg_regulatepriceges r left join tba_gescod g on"
				+ " g.c_gesnum=r.c_gesnum where r.c_regulatepcnum=? order by r.c_gesnum", 4, regulatepcnum)) {
			List r = (List) o;
			RegulatePriceges g = new RegulatePriceges();
			g.setC_regulatepcnum((String) r.get(0));
			g.setC_gesnum((String) r.get(1));
			g.setC_gesnam((String) r.get(2));
			g.setC_geslev((String) r.get(3));
			v.add(g);
		}
		return v;
	}

	//第pageIndex页的调价单：state为状态，strwhere为编号或说明中的字
	public Vector getRegulatePricehlist(int pageCount, int pageIndex, String state, String strwhere, String stfcod) {
		ArrayList p = new ArrayList();
		// p collects the values for the ? marks that PayDb.like puts into w. The status value is
		// added after them, so the parameter order matches the text.
		String w = PayDb.like(strwhere, p, "c_regulatepcnum", "c_remark");
		if (PayDb.v(state) != null) {
			w += " and c_status=?";
			p.add(state.trim());
		}
		// hlist reads every matching header, and PayDb.page then takes the requested page from
		// that full list.
		return new Vector(PayDb.page(hlist(w, p.toArray()), pageCount, pageIndex));
	}

	//编号已有(或为空)时为Y
	public String isExistRegulateNum(String regulateNumber) {
		// A blank number counts as taken, so a caller checking this never accepts an empty number.
		return s(regulateNumber).equals("") || exists(null, regulateNumber) ? "Y" : "N";
	}

	//商品goonum的修改记录：grid1各行为 日期、修改人、内容
	public String listModifyHistory(String tenantID, String modNum, String goonum, String usr_id) {
		// Modification records are matched by the goods number in c_billnum and by modNum in
		// c_style, newest first.
		return PayDb.xml(PayDb.grid("grid1", "c_modifydate,c_usrid,c_content", PayDb.rows(tenantID, "select dateformat(c_modifydate,'YYYY-MM-DD HH:NN:SS'),"
				+ "c_usrid,c_content from tbt_modifyrec where c_billnum=? and c_style=? order by c_modifydate desc", 3, goonum, modNum))).toString();
	}

	//改状态：改了的单据数
	public int setStatus(String tenantID, String regulateNumber, String status) {
		// Returns 0 without writing anything when no header has the number.
		if (!exists(tenantID, regulateNumber))
			return 0;
		PayDb.exec(tenantID, "update tbg_regulatepriceh set c_status=? where c_regulatepcnum=?", status, regulateNumber);
		return 1;
	}

	//改调价单(仅录入状态的)
	public boolean updOneRegulatePrice(RegulatePriceh h, Vector priced, Vector priceges) {
		String num = s(h.getC_regulatepcnum());
		if (!PayDb.one(null, "select c_status from tbg_regulatepriceh where c_regulatepcnum=?", num).equals("1"))
			return false;
		// c_status is not among the updated columns, so the bill stays in the entered state.
		PayDb.exec(null, "update tbg_regulatepriceh set c_range=?,c_type=?,c_operatdate=?,c_operatorcod=?,c_bdate=?,c_edate=?,c_remark=? where"
				+ " c_regulatepcnum=?", h.getC_range(), h.getC_type(), PayDb.v(h.getC_operatdate()), h.getC_operatorcod(), PayDb.v(h.getC_bdate()),
				PayDb.v(h.getC_edate()), h.getC_remark(), num);
		lines(num, priced, priceges);
		return true;
	}

	//改调价单的状态；确认(2)时各行的单价写入商品的参考售价；单据不存在时为false
	public boolean updRegulateStatus(String status, String regulatepcnum) {
		if (!exists(null, regulatepcnum))
			return false;
		PayDb.exec(null, "update tbg_regulatepriceh set c_status=? where c_regulatepcnum=?", status, regulatepcnum);
		// On '2', each goods item with at least one non-null price on the bill gets the largest
		// such price as c_refsalpri. For example, lines for G01 at 10 and at 12 give 12. Goods
		// with no priced line keep their current price. The status update and the price update run
		// as separate statements.
		if ("2".equals(status))
			PayDb.exec(null, "update tba_goocod set c_refsalpri=(select max(d.c_price) from tbg_regulatepriced d where d.c_regulatepcnum=? and"
					+ " d.c_goonum=tba_goocod.c_goonum),c_upddat=getdate() where c_goonum in (select c_goonum from tbg_regulatepriced where c_regulatepcnum=?"
					+ " and c_price is not null)", regulatepcnum, regulatepcnum);
		return true;
	}
}

/*
 * Builds and saves shipment notices and customs declarations through generic table helpers.
 * columns reads a table's columns from information_schema, and save writes only map keys that are
 * real columns. saveLines replaces all detail rows of a bill from the client's grid rows, while
 * form, rows and grid turn stored rows back into screen XML. The module's open columns from
 * modCols fix cell positions both ways, so a grid must be read and saved with the same module and
 * category. Stock is reserved per line and warehouse, avail subtracts reservations not yet posted,
 * and addShipmentStock posts the shipment through StockDB.
 */
package shipment;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.ejb.EJBException;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import payment.PayDb;
import postsample.PostSampleSesBean;
import stockmanager.StockDB;

/**
 * Shipment notices (tbt_shipmenth/tbt_shipmentd), their booking-note views, change and packing lines, the stock tied to
 * their lines, and customs declarations. Grid rows come and go as T0135 builds them: row id, cell 1, the module's open
 * columns (cells 2..), the source contract line, then the userdata.
 */
public class ShipSesBean {
	/**
	 * Shared logger; fail and delFactoryaskpriceBycolumn write ERROR entries through it.
	 */
	static Logger log = new Logger();

	/**
	 * Userdata names sent with each shipment line; the table columns are these names prefixed with
	 * c_. rows emits them and the save paths read them back in this order after c_oriseqno, so the
	 * order must stay the same on both sides.
	 */
	static final String[] USERDATA = { "packpic", "pic", "pic_path", "filename_path", "contractnum", "filename" };
	/**
	 * Eight header fee columns. They appear in grid5 as rows 1 to 8 in this order and are summed
	 * in getShipmentAccount; other fees are numbered after them.
	 */
	static final String[] FEES = { "c_shipfee", "c_insurefee", "c_otherfee", "c_customfees1", "c_customfees2", "c_customfees3", "c_customfees4",
			"c_customfees5" };
	/**
	 * Shipment list columns; list prefixes every c_ with the alias h.
	 */
	static final String LIST = "c_shipmentnum,c_contractnum,c_gescod,c_gesnam,c_exportdate,c_cursys,c_invoiceamt,c_status,c_stfnam,c_destport";
	//出货单行尚未出库(未记入台账)的关联库存
	static final String BOOKED = "select isnull(sum(s.c_qty),0) from tbt_shipmentstock s where s.c_wahnum=? and s.c_goonum=?"
			+ " and (case when isnull(s.c_shipmentnum,'')='' then isnull(s.c_postsamplenum,'') else s.c_shipmentnum end)<>?"
			+ " and not exists (select 1 from tbs_stockflow f where f.c_billtype='SHIPMENT' and f.c_billnum=s.c_shipmentnum)"
			+ " and not exists (select 1 from tbt_shipmenth h where h.c_shipmentnum=s.c_shipmentnum and h.c_status='0')";

	/**
	 * Logs the method and SQL text and returns, rather than throws, the exception, so callers
	 * write throw fail(...). The message carries the date, code 01 and the cause's message.
	 */
	static EJBException fail(String method, String sql, Exception e) {
		log.writeLog("ERROR", "", "", "ShipSesBean", method, sql);
		return new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
	}

	//表的各列：小写列名→类型
	static LinkedHashMap<String, String> columns(String tenantID, String table) {
		// Names are lower-cased and kept in ordinal order, and form and rows rely on that order
		// matching select *. Only schema 'PUBLIC' is searched, the table name is matched
		// case-insensitively, and an unknown table gives an empty map.
		LinkedHashMap<String, String> cols = new LinkedHashMap<String, String>();
		for (Object o : PayDb.rows(tenantID, "select lower(column_name), data_type from information_schema.columns where table_schema='PUBLIC'"
				+ " and lower(table_name)=? order by ordinal_position", 2, table)) {
			cols.put((String) ((List) o).get(0), (String) ((List) o).get(1));
		}
		return cols;
	}

	//values中属于表的列写入：insert，或更新key=keyValue的行；空串存为null
	static void save(String tenantID, String table, String key, String keyValue, Map values, boolean insert) {
		// Keys are lower-cased and kept only when they name a column of the table and are not the
		// key column. Unknown keys are therefore dropped silently, and the key column is written
		// only from keyValue.
		LinkedHashMap<String, String> cols = columns(tenantID, table);
		ArrayList names = new ArrayList(), vals = new ArrayList();
		for (Object k : values.keySet()) {
			String c = String.valueOf(k).toLowerCase();
			if (cols.containsKey(c) && !c.equals(key)) {
				names.add(c);
				vals.add(PayDb.v(values.get(k)));
			}
		}
		// keyValue goes after all column values: it is the last insert value, and the update
		// slices are taken before it.
		vals.add(keyValue);
		if (insert) {
			// On insert the key column goes last so its name lines up with keyValue, and one
			// placeholder is generated per name.
			names.add(key);
			PayDb.exec(tenantID, "insert into " + table + " (" + String.join(",", names) + ") values ("
					+ String.join(",", java.util.Collections.nCopies(names.size(), "?")) + ")", vals.toArray());
		} else {
			//每句至多20列(长语句会使数据库层的改写正则栈溢出)
			for (int i = 0; i < names.size(); i += 20) {
				// Forty-five columns become three updates of 20, 20 and 5 columns, each ending
				// with keyValue for its where clause. With no matching columns, no update runs at
				// all.
				int to = Math.min(names.size(), i + 20);
				ArrayList v = new ArrayList(vals.subList(i, to));
				v.add(keyValue);
				PayDb.exec(tenantID, "update " + table + " set " + String.join("=?,", names.subList(i, to)) + "=? where " + key + "=?", v.toArray());
			}
		}
	}

	//数据对象的非null字段：c_字段名(小写)→值
	static HashMap fields(Object bean) {
		// Reads, through reflection, only String fields declared on the bean's own class; field
		// shipmentnum becomes c_shipmentnum. Null fields are left out, so a bean never clears a
		// column through save.
		HashMap hm = new HashMap();
		for (java.lang.reflect.Field f : bean.getClass().getDeclaredFields()) {
			try {
				f.setAccessible(true);
				if (f.getType() == String.class && f.get(bean) != null) {
					hm.put("c_" + f.getName().toLowerCase(), f.get(bean));
				}
			} catch (Exception e) {
				throw fail("fields", f.getName(), e);
			}
		}
		return hm;
	}

	//各map合为一个，键为小写，后者优先
	static HashMap merge(Map... maps) {
		// After keys are lower-cased, later maps win on equal keys, so merge(hmp, fields(bean))
		// lets bean fields override JSON values.
		HashMap hm = new HashMap();
		for (Map m : maps) {
			for (Object k : m.keySet()) {
				hm.put(k.toString().toLowerCase(), m.get(k));
			}
		}
		return hm;
	}

	//商品类别分组开启时的类别
	static String cls(String tenantID, String clsnum) {
		// With option CATEGORYGROUPFLAG equal to "Y", returns the trimmed category; otherwise "".
		// Module columns therefore depend on the category only when grouping is on.
		return "Y".equals(new OptSesEJBBean().getOptVal(tenantID, "CATEGORYGROUPFLAG")) ? Utils.nullToSpace(clsnum).trim() : "";
	}

	//模块开放的列(依c_qryord)
	static String[] modCols(String tenantID, String modNum, String clsnum) {
		// Includes only columns whose open flag is Y or 1, ordered by c_qryord. The value at
		// position 12 of each property row, trimmed and lower-cased, becomes the name used both
		// for cells and for table columns.
		ArrayList al = new ModSesBean().getColPrpViaModNum(tenantID, modNum, "c_qryord", "",
				" and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1')", clsnum);
		String[] cols = new String[al.size()];
		for (int i = 0; i < cols.length; i++) {
			cols[i] = Utils.nullToSpace((String) ((List) al.get(i)).get(12)).trim().toLowerCase();
		}
		return cols;
	}

	//表格行存为明细(原有的先删除)：第2+k个值为模块第k列，其后依次为tail各列；行id为整数时作行号
	static void saveLines(String tenantID, String table, String key, String num, String[] mod, List rows, String... tail) {
		// The bill's old lines are deleted first, so the incoming rows replace them completely; a
		// null rows list only deletes.
		PayDb.exec(tenantID, "delete from " + table + " where " + key + "=?", num);
		// next starts at the largest integer row id, so rows whose id is not an integer get fresh
		// sequence numbers above it. Ids "3", "7" and "C1_2" give the third row seqno 8.
		int next = 0;
		for (int i = 0; rows != null && i < rows.size(); i++) {
			next = Math.max(next, seq(((List) rows.get(i)).get(0)));
		}
		for (int i = 0; rows != null && i < rows.size(); i++) {
			List row = (List) rows.get(i);
			HashMap hm = new HashMap();
			// Tail columns are read from the cells that follow the module columns.
			for (int k = 0; k < tail.length && mod.length + 2 + k < row.size(); k++) {
				hm.put(tail[k], row.get(mod.length + 2 + k));
			}
			for (int k = 0; k < mod.length && k + 2 < row.size(); k++) {
				// A module cell replaces a tail value of the same name only when it is non-empty,
				// so an empty module cell does not blank what the tail supplied.
				if (PayDb.v(row.get(k + 2)) != null || !hm.containsKey(mod[k])) {
					hm.put(mod[k], row.get(k + 2));
				}
			}
			// A positive integer row id keeps its sequence number; "0", negative numbers and text
			// ids get the next free one.
			int s = seq(row.get(0));
			hm.put("c_seqno", String.valueOf(s > 0 ? s : ++next));
			// c_lineno is the row's 1-based position; rows reads lines back in this order, and
			// gridPage pages on it.
			hm.put("c_lineno", String.valueOf(i + 1));
			hm.put(key, num);
			// Inserted with c_lineno as the separate key column; c_seqno and the bill number are
			// ordinary columns in hm.
			save(tenantID, table, "c_lineno", String.valueOf(i + 1), hm, true);
		}
	}

	/**
	 * Anything that is not a plain integer gives 0, including null, which becomes "null".
	 */
	static int seq(Object id) {
		try {
			return Integer.parseInt(String.valueOf(id).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	//日期取前10位，数值去掉末尾的0
	static String fmt(String type, String value) {
		// Returns an empty value unchanged, and matches type names in upper case, as
		// information_schema gives them. Timestamps keep their first ten characters. Numeric and
		// decimal values lose trailing zeros in plain notation, so "12.5000" becomes "12.5" and
		// "100.00" becomes "100". A non-numeric value under a numeric type throws
		// NumberFormatException.
		if (value.equals("")) {
			return value;
		}
		if (type.startsWith("TIMESTAMP")) {
			return value.substring(0, Math.min(10, value.length()));
		}
		return type.startsWith("NUMERIC") || type.startsWith("DECIMAL") ? new BigDecimal(value).stripTrailingZeros().toPlainString() : value;
	}

	/**
	 * Null becomes ""; the text is then trimmed and escaped for XML by Utils.specialCharForXml.
	 */
	static String x(Object s) {
		return Utils.specialCharForXml(Utils.nullToSpace(s == null ? "" : s.toString()).trim());
	}

	//表单：key=num的行(没有时为空值)的各列，item名为去掉c_的列名；defaults补空值
	static String form(String tenantID, String name, String table, String key, String num, Map defaults) {
		// The row is read with select * and paired with the columns by position, which works
		// because both follow ordinal order. With no row every item starts empty. Defaults fill
		// only empty items and never override stored values.
		LinkedHashMap<String, String> cols = columns(tenantID, table);
		ArrayList row = PayDb.row(tenantID, "select * from " + table + " where " + key + "=?", cols.size(), num);
		StringBuffer sb = new StringBuffer("<metadata category=\"form\" name=\"" + name + "\">");
		int i = 0;
		for (Map.Entry<String, String> c : cols.entrySet()) {
			String v = row == null ? "" : fmt(c.getValue(), ((String) row.get(i)).trim());
			if (v.equals("") && defaults != null && defaults.get(c.getKey()) != null) {
				v = defaults.get(c.getKey()).toString();
			}
			// Item names drop the first two characters of the column name, so c_exportdate becomes
			// exportdate.
			sb.append("<item name=\"" + c.getKey().substring(2) + "\">" + x(v) + "</item>");
			i++;
		}
		return sb.append("</metadata>").toString();
	}

	//明细行XML：单元格为 行号、0、模块各列、原行号，userdata时附上各userdata
	static String rows(String tenantID, String table, String where, String[] mod, String[] userdata, Object... values) {
		// Module columns the table lacks are selected as '' so every module column keeps its cell
		// position.
		LinkedHashMap<String, String> cols = columns(tenantID, table);
		String sel = "c_seqno";
		for (String c : mod) {
			sel += "," + (cols.containsKey(c) ? c : "''");
		}
		sel += ",c_oriseqno";
		for (String u : userdata) {
			sel += ",c_" + u;
		}
		StringBuffer sb = new StringBuffer();
		// Each result row holds c_seqno, the module columns, c_oriseqno and the userdata columns,
		// in that order, with rows in c_lineno order.
		List all = PayDb.rows(tenantID, "select " + sel + " from " + table + " where " + where + " order by c_lineno", mod.length + 2 + userdata.length,
				values);
		for (int i = 0; i < all.size(); i++) {
			List r = (List) all.get(i);
			// The row id is the stored seqno, so saving the grid again keeps it; the first cell is
			// the 1-based position.
			sb.append("<row id=\"" + x(r.get(0)) + "\"><cell>" + (i + 1) + "</cell><cell>0</cell>");
			for (int k = 0; k < mod.length; k++) {
				// Each cell is formatted by its column's type. A column the table lacks has no
				// type, so its '' passes through.
				sb.append("<cell>" + x(fmt(Utils.nullToSpace(cols.get(mod[k])), ((String) r.get(k + 1)).trim())) + "</cell>");
			}
			sb.append("<cell>" + x(r.get(mod.length + 1)) + "</cell>");
			for (int k = 0; k < userdata.length; k++) {
				sb.append("<userdata name=\"" + userdata[k] + "\">" + x(r.get(mod.length + 2 + k)) + "</userdata>");
			}
			sb.append("</row>");
		}
		return sb.toString();
	}

	static String grid(String name, String[] head, String rows) {
		// A null head omits the head element, as the change, packing and fee grids do.
		StringBuffer sb = new StringBuffer("<metadata category=\"grid\"><rows name=\"" + name + "\">");
		if (head != null) {
			sb.append("<head>");
			for (String h : head) {
				sb.append("<column id=\"" + h + "\"/>");
			}
			sb.append("</head>");
		}
		return sb.append(rows).append("</rows></metadata>").toString();
	}

	//合同明细中尚可出货的数量(不计作废的出货单和出货单except)
	static final String LEFT = "(d.c_qty-isnull((select sum(s.c_qty) from tbt_shipmentd s join tbt_shipmenth h on h.c_shipmentnum=s.c_shipmentnum"
			+ " where s.c_contractnum=d.c_contractnum and s.c_oriseqno=cast(d.c_seqno as varchar(50)) and isnull(h.c_status,'')<>'0'"
			+ " and h.c_shipmentnum<>?),0))";

	//合同明细(seqnos为空时全部)按模块各列排成表格行：同名列取合同明细的值，品名c_gooname取c_goonam，数量取尚可出货数
	static String contractRows(String tenantID, String[] mod, String contractnum, String seqnos, String shipmentnum) {
		// LEFT's placeholder, the shipment to leave out, is bound before the contract number
		// because it appears in the select list ahead of the where clause. The remaining quantity
		// is the extra last column, at index cc.size().
		LinkedHashMap<String, String> cc = columns(tenantID, "tbt_salecontractd");
		StringBuffer sb = new StringBuffer();
		List all = PayDb.rows(tenantID, "select d.*, " + LEFT + " from tbt_salecontractd d where d.c_contractnum=? order by d.c_seqno", cc.size() + 1,
				Utils.nullToSpace(shipmentnum), Utils.nullToSpace(contractnum));
		List<String> names = new ArrayList<String>(cc.keySet());
		for (Object o : all) {
			List r = (List) o;
			String seqno = ((String) r.get(names.indexOf("c_seqno"))).trim();
			// Lines with nothing left to ship are skipped. With a contract quantity of 100 and 60
			// on other active shipments, the row shows 40.
			if (!imbusiness.BillSql.chosen(seqnos, seqno) || PayDb.num(r.get(cc.size())) <= 0) {
				continue;
			}
			// The row id joins contract number and seqno, so it is not an integer and saveLines
			// gives the line a new seqno. The first cell stays empty.
			sb.append("<row id=\"" + x(contractnum + "_" + seqno) + "\"><cell></cell><cell>0</cell>");
			for (String c : mod) {
				int i = names.indexOf(c.equals("c_gooname") ? "c_goonam" : c);
				// Quantity is the remaining amount, contract number is the argument, and c_gooname
				// reads the contract's c_goonam. Every other module column takes the contract
				// column of the same name, or '' when there is none.
				String v = c.equals("c_qty") ? fmt("NUMERIC", (String) r.get(cc.size())) : c.equals("c_contractnum") ? contractnum
						: i < 0 ? "" : fmt(cc.get(names.get(i)), ((String) r.get(i)).trim());
				sb.append("<cell>" + x(v) + "</cell>");
			}
			// The contract seqno fills the source-line cell, which saveLines stores as c_oriseqno.
			sb.append("<cell>" + x(seqno) + "</cell><userdata name=\"contractnum\">" + x(contractnum) + "</userdata></row>");
		}
		return sb.toString();
	}

	//出货单的表单、明细(oGrid)、变更(oGridbg)、装箱(oGridzx)与费用(grid5)
	static StringBuffer shipXML(String tenantID, String modNum, String shipmentnum, Map defaults) {
		// The header's category, subject to CATEGORYGROUPFLAG, selects the module columns for all
		// three line grids.
		String clsnum = PayDb.one(tenantID, "select c_clsnum from tbt_shipmenth where c_shipmentnum=?", shipmentnum);
		String[] mod = modCols(tenantID, modNum, cls(tenantID, clsnum));
		ArrayList fee = PayDb.row(tenantID, "select " + String.join(",", FEES) + " from tbt_shipmenth where c_shipmentnum=?", FEES.length, shipmentnum);
		StringBuffer fees = new StringBuffer();
		// Fee rows appear only when the shipment header exists; each header fee becomes one row,
		// with its column name as the id.
		for (int i = 0; fee != null && i < FEES.length; i++) {
			fees.append("<row id=\"" + FEES[i] + "\"><cell>" + (i + 1) + "</cell><cell></cell><cell>" + x(fmt("NUMERIC", (String) fee.get(i)))
					+ "</cell></row>");
		}
		//其他费用c_ex6..c_ex35(SaleConSesBean.updSaleConFee记入tbt_salecontracthfee，类型S)
		String ex = "c_ex6";
		// Builds the thirty names c_ex6 to c_ex35 for a single select.
		for (int i = 7; i <= 35; i++) {
			ex += ",c_ex" + i;
		}
		ArrayList other = PayDb.row(tenantID, "select " + ex + " from tbt_salecontracthfee where c_billno=? and c_type='S'", 30, shipmentnum);
		// Only non-empty other fees get rows, numbered after the eight header fees, so c_ex6 is
		// row 9.
		for (int i = 0; other != null && i < 30; i++) {
			if (!((String) other.get(i)).equals("")) {
				fees.append("<row id=\"c_ex" + (i + 6) + "\"><cell>" + (FEES.length + i + 1) + "</cell><cell></cell><cell>"
						+ x(fmt("NUMERIC", (String) other.get(i))) + "</cell></row>");
			}
		}
		// The main line grid carries its head and userdata; the change and packing grids use the
		// same module columns without head or userdata.
		return PayDb.xml(form(tenantID, "form1", "tbt_shipmenth", "c_shipmentnum", shipmentnum, defaults),
				grid("oGrid", mod, rows(tenantID, "tbt_shipmentd", "c_shipmentnum=?", mod, USERDATA, shipmentnum)),
				grid("oGridbg", null, rows(tenantID, "tbt_shipmentd_aptoc", "c_shipmentnum=?", mod, new String[0], shipmentnum)),
				grid("oGridzx", null, rows(tenantID, "tbt_shipmentd_zx", "c_shipmentnum=?", mod, new String[0], shipmentnum)), grid("grid5", null,
						fees.toString()));
	}

	/**
	 * Builds a map from alternating keys and values; an odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static HashMap map(Object... kv) {
		HashMap hm = new HashMap();
		for (int i = 0; i < kv.length; i += 2) {
			hm.put(kv[i], kv[i + 1]);
		}
		return hm;
	}

	/**
	 * A missing or null entry reads as ""; the value is trimmed.
	 */
	static String s(Map hm, String key) {
		return Utils.nullToSpace(hm.get(key) == null ? "" : hm.get(key).toString()).trim();
	}

	/**
	 * An empty entry gives dflt; any other non-integer throws NumberFormatException.
	 */
	static int n(Map hm, String key, int dflt) {
		return s(hm, key).equals("") ? dflt : Integer.parseInt(s(hm, key));
	}

	//条件：value非空时加上cond(每个?取value，like时为%value%)
	static String and(ArrayList p, Object value, String cond) {
		StringBuffer sb = new StringBuffer();
		PostSampleSesBean.and(sb, p, cond, value);
		return sb.toString();
	}

	//新出货单：新单号、制单人、出口日期，合同的客户、公司与币种
	public StringBuffer addOneNewShipment(String tenantID, String modNum, String usr_id, String usrnam, String contractnum) {
		// The new number comes from PayDb.newNum with prefix SH, but nothing is saved here. The
		// values only fill a blank form, looked up with an empty number.
		HashMap hm = map("c_shipmentnum", PayDb.newNum(tenantID, "tbt_shipmenth", "c_shipmentnum", "SH"), "c_contractnum", contractnum, "c_stfnum",
				usr_id, "c_stfnam", usrnam, "c_exportdate", PayDb.today(), "c_status", "1");
		// Customer and company come from the contract when it exists.
		ArrayList con = PayDb.row(tenantID, "select c_gesnum, c_compnum from tbt_salecontracth where c_contractnum=?", 2, contractnum);
		if (con != null) {
			hm.put("c_gescod", con.get(0));
			hm.put("c_compnum", con.get(1));
		}
		return PayDb.xml(form(tenantID, "form1", "tbt_shipmenth", "c_shipmentnum", "", hm), grid("oGrid", modCols(tenantID, modNum, ""), ""));
	}

	//新增出货单：表头取JSON各字段(hmp)及bean的费用，明细v、变更明细vaptoc
	public void addOneShipmentNew(String tenantID, String modNum, ShipmenthBean bean, Vector v, Vector vaptoc, Vector extraRows, HashMap hm,
			HashMap hmp) {
		// Bean fields override JSON fields of the same name. Status is then forced to "1" and the
		// creation date to today. The shipment number itself is taken from hmp.
		HashMap head = merge(hmp, fields(bean));
		head.put("c_status", "1");
		head.put("c_credat", PayDb.today());
		String num = s(hmp, "c_shipmentnum");
		save(tenantID, "tbt_shipmenth", "c_shipmentnum", num, head, true);
		String[] mod = modCols(tenantID, modNum, cls(tenantID, s(hmp, "c_clsnum")));
		// Line rows are read with c_oriseqno followed by the USERDATA columns, while change rows
		// carry only c_oriseqno. Packing lines are not written on create.
		saveLines(tenantID, "tbt_shipmentd", "c_shipmentnum", num, mod, v, concat("c_oriseqno", USERDATA));
		saveLines(tenantID, "tbt_shipmentd_aptoc", "c_shipmentnum", num, mod, vaptoc, "c_oriseqno");
	}

	/**
	 * Prefixes each name with c_ and puts first, unchanged, in front.
	 */
	static String[] concat(String first, String[] names) {
		String[] all = new String[names.length + 1];
		all[0] = first;
		for (int i = 0; i < names.length; i++) {
			all[i + 1] = "c_" + names[i];
		}
		return all;
	}

	//修改出货单：表头(JSON各字段与bean)，送来的明细、变更明细、装箱明细整体替换
	public void doUpdByShipSesNew(String tenantID, String modNum, ShipmenthBean bean, Vector v, Vector vaptoc, Vector vaptoc1, Vector v2,
			HashMap hm1, String usr_id, HashMap hmp) {
		// The number comes from the bean. A blank status is removed so the update keeps the stored
		// status instead of clearing it.
		String num = bean.getShipmentnum();
		HashMap head = merge(hmp, fields(bean));
		if (PayDb.v(head.get("c_status")) == null) {
			head.remove("c_status");
		}
		save(tenantID, "tbt_shipmenth", "c_shipmentnum", num, head, false);
		String[] mod = modCols(tenantID, modNum, cls(tenantID, bean.getClsnum()));
		// A null vector leaves its table untouched, while a non-null one, even an empty one,
		// replaces all its rows.
		if (v != null) {
			saveLines(tenantID, "tbt_shipmentd", "c_shipmentnum", num, mod, v, concat("c_oriseqno", USERDATA));
		}
		if (vaptoc != null) {
			saveLines(tenantID, "tbt_shipmentd_aptoc", "c_shipmentnum", num, mod, vaptoc, "c_oriseqno");
		}
		if (vaptoc1 != null) {
			saveLines(tenantID, "tbt_shipmentd_zx", "c_shipmentnum", num, mod, vaptoc1, "c_oriseqno");
		}
	}

	//订舱(信保)：表头取bean，明细v(无packpic)、变更明细vaptoc
	public void doUpdByBooksapNew(String tenantID, String modNum, ShipmenthBean bean, Vector v, Vector vaptoc, HashMap hm, String syspath,
			String usr_id) {
		String num = bean.getShipmentnum();
		// Only bean fields are written, with no JSON merge, so header values absent from the bean
		// stay as stored.
		save(tenantID, "tbt_shipmenth", "c_shipmentnum", num, fields(bean), false);
		String[] mod = modCols(tenantID, modNum, cls(tenantID, bean.getClsnum()));
		if (v != null) {
			// The tail is USERDATA without packpic, so c_pic is read from the first cell after
			// c_oriseqno. c_packpic is written only if it is one of the module columns.
			saveLines(tenantID, "tbt_shipmentd", "c_shipmentnum", num, mod, v, "c_oriseqno", "c_pic", "c_pic_path", "c_filename_path", "c_contractnum",
					"c_filename");
		}
		if (vaptoc != null) {
			saveLines(tenantID, "tbt_shipmentd_aptoc", "c_shipmentnum", num, mod, vaptoc, "c_oriseqno");
		}
	}

	//装箱明细保存
	public boolean uptShipsesDaptocNew3(String tenantID, String modNum, String shipmentnum, Vector vaptoc1, String usr_id, HashMap hm1, HashMap hm2) {
		// The header's category selects the module columns; the result is always true.
		String clsnum = PayDb.one(tenantID, "select c_clsnum from tbt_shipmenth where c_shipmentnum=?", shipmentnum);
		saveLines(tenantID, "tbt_shipmentd_zx", "c_shipmentnum", shipmentnum, modCols(tenantID, modNum, cls(tenantID, clsnum)), vaptoc1, "c_oriseqno");
		return true;
	}

	public StringBuffer getOneNewShipses(String tenantID, String modNum, String shipmentnum, String usr_id, String usrnam) {
		// Same XML as getOneBooksap, with no defaults applied.
		return shipXML(tenantID, modNum, shipmentnum, null);
	}

	public StringBuffer getOneBooksap(String tenantID, String modNum, String shipmentnum, String usr_id, String usrnam) {
		return shipXML(tenantID, modNum, shipmentnum, null);
	}

	//订舱：订舱人、订舱日期未填时取当前用户、当天
	public StringBuffer getOneNewBooksap(String tenantID, String modNum, String shipmentnum, String usr_id, String usrnam) {
		// The booking operator and date are filled in only where the stored values are empty.
		return shipXML(tenantID, modNum, shipmentnum, map("c_dingcoperator", usrnam, "c_dingcdate", PayDb.today()));
	}

	//合同明细(seqnos)带入出货单：strXMLCell为画面已有的行
	public StringBuffer getOneSaleConsNew(String tenantID, String modNum, String contractnum, String usr_id, String seqnos, String shipmentnum,
			StringBuffer strXMLCell) {
		// Module columns are taken without a category. The rows already on screen come first, and
		// the chosen contract lines are appended.
		String[] mod = modCols(tenantID, modNum, "");
		return PayDb.xml(grid("oGrid", mod, strXMLCell + contractRows(tenantID, mod, contractnum, seqnos, shipmentnum)));
	}

	//合同尚可出货的明细
	public StringBuffer selectProductForXML(String contractnum, String usr_id, String modNum, String arg3, String seqnos) {
		// Uses a null tenant and an empty shipment to leave out, so every non-cancelled shipment
		// with a number counts against the remaining quantity.
		String[] mod = modCols(null, modNum, "");
		return PayDb.xml(grid("oGrid", mod, contractRows(null, mod, contractnum, seqnos, "")));
	}

	//合同明细oriseqno已由其他出货单出货的数量加本次otherqty超出合同数量的部分(不超出时<=0)
	public double VerifyShipmentQuantity(String tenantID, String formId, String oriseqno, String seqno, String contractnum, double otherqty) {
		// formId is bound as the shipment to leave out, so the form's own lines do not count. The
		// result is otherqty minus what remains: with contract 100, 70 on other shipments and
		// otherqty 40, it is 10, and any positive result means too much.
		String left = PayDb.one(tenantID, "select " + LEFT + " from tbt_salecontractd d where d.c_contractnum=? and cast(d.c_seqno as varchar(50))=?",
				formId, contractnum, oriseqno);
		// No matching contract line gives 0.
		return left.equals("") ? 0 : otherqty - Double.parseDouble(left);
	}

	//合同已有的(未作废)出货单号，逗号分隔
	public String checkByShipmentnum(String tenantID, String modNum, String contractnum) {
		String s = "";
		// The stored contract field may hold a comma-separated list. Wrapping both it and the
		// pattern in commas matches whole entries only, so C1 matches "C1,C2" but not "C10".
		for (Object o : PayDb.rows(tenantID, "select c_shipmentnum from tbt_shipmenth where ','+c_contractnum+',' like ? and isnull(c_status,'')<>'0'"
				+ " order by c_shipmentnum", 1, "%," + contractnum + ",%")) {
			s += (s.equals("") ? "" : ",") + ((List) o).get(0);
		}
		return s;
	}

	public void setStatus(String shipmentnum, String status) {
		PayDb.exec(null, "update tbt_shipmenth set c_status=? where c_shipmentnum=?", status, shipmentnum);
	}

	public void setShipmentStatus(String shipmentnum, String status) {
		PayDb.exec(null, "update tbt_shipmenth set c_shipmentstatus=? where c_shipmentnum=?", status, shipmentnum);
	}

	//单据状态：有满足条件strwhere的单据时为其状态，否则N
	public String getJudge(String shipmentnum, String strwhere) {
		// strwhere is appended raw, so it must be empty or start with " and". No row, or an empty
		// status, gives N.
		String st = PayDb.one(null, "select c_status from tbt_shipmenth where c_shipmentnum=? " + strwhere, shipmentnum);
		return st.equals("") ? "N" : st;
	}

	//恢复作废的出货单(状态1)：返回恢复后的状态，单据不存在时为0
	public String recoverShipmenth(String shipmentnum) {
		// Only a cancelled shipment (status '0') changes. The status read afterwards is returned
		// whether or not anything changed, with null read as '1'.
		PayDb.exec(null, "update tbt_shipmenth set c_status='1' where c_shipmentnum=? and c_status='0'", shipmentnum);
		String st = PayDb.one(null, "select isnull(c_status,'1') from tbt_shipmenth where c_shipmentnum=?", shipmentnum);
		return st.equals("") ? "0" : st;
	}

	//撤销订舱：订舱中(4)、已订舱(5)、已装箱(6)的回到已审批(2)；返回其后的状态，单据不存在时为0
	public String recoverBooksap(String shipmentnum) {
		// Shipments in other states are left as they are, and their current status is returned.
		PayDb.exec(null, "update tbt_shipmenth set c_status='2' where c_shipmentnum=? and c_status in ('4','5','6')", shipmentnum);
		String st = PayDb.one(null, "select isnull(c_status,'1') from tbt_shipmenth where c_shipmentnum=?", shipmentnum);
		return st.equals("") ? "0" : st;
	}

	//删除出货单及其明细、关联库存与运费
	public void delFactoryaskprice(String shipmentnum) {
		// Child tables go before the header. Each delete is a separate statement, and stock ledger
		// postings are not touched; deleteShipmentStock reverses those.
		for (String t : new String[] { "tbt_shipmentd", "tbt_shipmentd_aptoc", "tbt_shipmentd_zx", "tbt_shipmentstock", "tbt_transfees", "tbt_shipmenth" }) {
			PayDb.exec(null, "delete from " + t + " where c_shipmentnum=?", shipmentnum);
		}
	}

	//删除变更明细中的行(seqnos逗号分隔)：Y
	public String deletebgmx(HashMap hm) {
		return deleteRows("tbt_shipmentd_aptoc", hm);
	}

	public String deletebgzx(HashMap hm) {
		return deleteRows("tbt_shipmentd_zx", hm);
	}

	/**
	 * Quotes are stripped from the comma-separated seqnos, and PayDb.in adds one placeholder per
	 * entry after the shipment number, so "3,'5'" binds 3 and 5. Seqnos are compared as text, and
	 * the result is always "Y".
	 */
	static String deleteRows(String table, HashMap hm) {
		ArrayList p = new ArrayList();
		p.add(s(hm, "shipmentnum"));
		String in = PayDb.in(s(hm, "seqnos").replace("'", "").split(","), p);
		PayDb.exec(null, "delete from " + table + " where c_shipmentnum=? and cast(c_seqno as varchar(20)) in (" + in + ")", p.toArray());
		return "Y";
	}

	public void saveremark(String shipmentnum, String remark, String arg2, String arg3) {
		PayDb.exec(null, "update tbt_shipmenth set c_remark=? where c_shipmentnum=?", remark, shipmentnum);
	}

	//备注、附件与核销号(记入c_content)
	public void saveShipRemark(String shipmentnum, String remark, String filename, String contractnums, String usr_id, String custom) {
		// custom is stored in c_content.
		PayDb.exec(null, "update tbt_shipmenth set c_remark=?, c_filename=?, c_content=? where c_shipmentnum=?", remark, filename, custom, shipmentnum);
	}

	public void saveAccountentry(String shipmentnum, String accountentry) {
		PayDb.exec(null, "update tbt_shipmenth set c_accountentry=? where c_shipmentnum=?", accountentry, shipmentnum);
	}

	public String getAccountentry(String shipmentnum) {
		return PayDb.one(null, "select c_accountentry from tbt_shipmenth where c_shipmentnum=?", shipmentnum);
	}

	//装柜时间
	public void updContent(String shipmentnum, String loosedate) {
		// An empty time is stored as null via PayDb.v.
		PayDb.exec(null, "update tbt_shipmenth set c_loosedate=? where c_shipmentnum=?", PayDb.v(loosedate), shipmentnum);
	}

	public void updateLastexportdate(String tenantID, String shipmentnum) {
		// Uses the database's current time.
		PayDb.exec(tenantID, "update tbt_shipmenth set c_lastexportdate=getdate() where c_shipmentnum=?", shipmentnum);
	}

	//出货单的各合同记一笔跟踪
	public void addbill(String shipmentnum, String contractnum, String shipmentdate, String usr_id) {
		// Each non-blank contract in the comma-separated list gets its own tracking entry through
		// salecontract.OrderTrack.
		for (String c : Utils.nullToSpace(contractnum).split(",")) {
			if (!c.trim().equals("")) {
				new salecontract.OrderTrack().addbill(c.trim(), usr_id, "出货通知", "出货单号：" + shipmentnum + " " + Utils.nullToSpace(shipmentdate));
			}
		}
	}

	//运输信息(shipment的键去掉c_即列名)
	public boolean dolastupdateshipmenttr(String tenantID, HashMap shipment, String usr_id) {
		String num = s(shipment, "c_shipmentnum");
		// A missing shipment returns false with nothing written.
		if (PayDb.one(tenantID, "select count(*) from tbt_shipmenth where c_shipmentnum=?", num).equals("0")) {
			return false;
		}
		HashMap hm = new HashMap();
		for (Object k : shipment.keySet()) {
			// Keys without the c_ prefix get it. save then drops keys that are not columns and
			// skips c_shipmentnum as the key.
			hm.put(k.toString().startsWith("c_") ? k : "c_" + k, shipment.get(k));
		}
		save(tenantID, "tbt_shipmenth", "c_shipmentnum", num, hm, false);
		return true;
	}

	//送审：从环节btacheseqno起
	public void doAudit(String shipmentnum, String strwhere, String btacheseqno, String flownum) {
		// doAudit and doPass both go through PayDb.flow on flow code shipmentflow; they differ in
		// the stage passed, the user and the final flag.
		PayDb.flow(null, "tbt_shipmenth", "c_shipmentnum", shipmentnum, "shipmentflow", flownum, btacheseqno, "", true);
	}

	//环节tacheseqno审批通过
	public void doPass(String shipmentnum, String strwhere, String tacheseqno, String usr_id, String flownum, String dzynum) {
		PayDb.flow(null, "tbt_shipmenth", "c_shipmentnum", shipmentnum, "shipmentflow", flownum, tacheseqno, usr_id, false);
	}

	public void doBack(String shipmentnum, String strwhere, String usr_id, String flownum) {
		// Sends the shipment back through PayDb.back on flow code shipmentflow.
		PayDb.back(null, "tbt_shipmenth", "c_shipmentnum", shipmentnum, "shipmentflow");
	}

	//待我审批的出货单
	public StringBuffer getApproveXML(String tenantID, String strwhere, String usr_id) {
		// Lists shipments at status '3' whose pending approvers include usr_id as a whole
		// comma-separated entry. strwhere is appended raw and must start with " and".
		return PayDb.list(tenantID, "h.c_shipmentnum,h.c_contractnum,h.c_gesnam,h.c_exportdate,tm.c_tacheseqno,tm.c_tachename,tm.c_flownum",
				" from tbt_shipmenth h join tbt_tradeflowmove tm on tm.c_flowcode='shipmentflow' and tm.c_billno=h.c_shipmentnum where h.c_status='3'"
						+ " and ','+tm.c_pendingappman+',' like ? " + strwhere + " order by h.c_shipmentnum desc", 0, 1, "%," + usr_id + ",%");
	}

	//select * 的行(Record)与行数；调用者给空租户时取请求的租户
	public HashMap getOneShipmenth(String tenantID, int pageCount, int pageIndex, String strwhere) {
		// A blank tenant becomes null through PayDb.v. The column count of select * comes from
		// columns so every column is read. strwhere is raw SQL without an alias.
		tenantID = PayDb.v(tenantID);
		int n = columns(tenantID, "tbt_shipmenth").size();
		return PayDb.record(PayDb.rows(tenantID, "select * from tbt_shipmenth where " + strwhere, n), pageCount, pageIndex);
	}

	//附件：表头的附件名与各明细的附件
	public HashMap getFiles(String shipmentnum) {
		HashMap hm = map("filename", PayDb.one(null, "select c_filename from tbt_shipmenth where c_shipmentnum=?", shipmentnum));
		ArrayList files = new ArrayList();
		// Lists only lines with a file name, in line order.
		for (Object o : PayDb.rows(null, "select c_goonum, c_filename from tbt_shipmentd where c_shipmentnum=? and isnull(c_filename,'')<>'' order by c_lineno",
				2, shipmentnum)) {
			files.add(map("goonum", ((List) o).get(0), "filename", ((List) o).get(1)));
		}
		hm.put("files", files);
		return hm;
	}

	//商品图片的路径：pic为1时是商品的缺省图片，否则是合同下该商品的图片
	public String getGooimgForUpload(String contractnum, String pic, String goonum) {
		// pic "1" or blank means the goods' default image: the first name in its ';'-separated
		// c_gooimg, or "" when there is none. Otherwise the first name in pic is used under the
		// contract folder, so "a.jpg;b.jpg" gives a.jpg.
		if ("1".equals(pic) || Utils.nullToSpace(pic).trim().equals("")) {
			String img = PayDb.one(null, "select c_gooimg from tba_goocod where c_goonum=?", goonum);
			return img.equals("") ? "" : "/enterdoc/goocodimg/" + goonum + "/" + img.split(";")[0];
		}
		return "/enterdoc/Salecontract/" + contractnum + "/" + goonum + "/" + pic.split(";")[0];
	}

	//目录复制(源目录不存在时不做)
	public void doDirCopy(String sourceDir, String newDir) {
		try {
			// A missing source directory is not an error; copy failures are wrapped by fail.
			if (new java.io.File(sourceDir).isDirectory()) {
				org.apache.commons.io.FileUtils.copyDirectory(new java.io.File(sourceDir), new java.io.File(newDir));
			}
		} catch (java.io.IOException e) {
			throw fail("doDirCopy", sourceDir, e);
		}
	}

	//出货单是否已有有效的报关单或费用付款：Y/N
	public String isExistByCon(String tenantID, String sqlID, String shipmentnum) {
		// Adds non-cancelled customs declarations to fee payments of any status; any count above
		// zero gives Y.
		return PayDb.one(tenantID, "select (select count(*) from tbt_customsh where c_shipmentnum=? and isnull(c_status,'')<>'0')"
				+ "+(select count(*) from tbt_feepayment where c_shipmentnum=?)", shipmentnum, shipmentnum).equals("0") ? "N" : "Y";
	}

	//是否已有收汇或付款
	public boolean getPay(String shipmentnum) {
		// True when any receipt has this number as c_billno or any fee payment names this
		// shipment.
		return !PayDb.one(null, "select (select count(*) from tbt_gathering where c_billno=?)+(select count(*) from tbt_feepayment where c_shipmentnum=?)",
				shipmentnum, shipmentnum).equals("0");
	}

	//明细商品的保质期是否都未过出口日期(c_ex31为保质期)：Y，否则为过期的商品号
	public String judgePreservation(HashMap hs) {
		String s = "";
		// Compares both sides as text: c_ex31 against the first ten characters of the export date,
		// or of the current time when none is set. c_ex31 therefore has to use the same yyyy-mm-dd
		// form.
		for (Object o : PayDb.rows(s(hs, "tenantID"), "select d.c_goonum from tbt_shipmentd d join tbt_shipmenth h on h.c_shipmentnum=d.c_shipmentnum"
				+ " where d.c_shipmentnum=? and isnull(d.c_ex31,'')<>'' and d.c_ex31<substring(cast(isnull(h.c_exportdate,getdate()) as varchar(30)),1,10)", 1,
				s(hs, "shipmentnum"))) {
			s += (s.equals("") ? "" : ",") + ((List) o).get(0);
		}
		return s.equals("") ? "Y" : s;
	}

	//出货单列表
	public StringBuffer getListForShipmenth(Map ma) {
		ArrayList p = new ArrayList();
		// Clauses are concatenated in the same order as their values enter p. c_gesnum and
		// c_gescod both filter h.c_gescod, and a missing opertype counts as '1'.
		String w = and(p, ma.get("bdate"), "h.c_exportdate>=?") + and(p, ma.get("edate"), "h.c_exportdate<=?")
				+ and(p, ma.get("c_gesnum"), "h.c_gescod=?") + and(p, ma.get("c_gescod"), "h.c_gescod=?") + and(p, ma.get("c_gesnam"), "h.c_gesnam like ?")
				+ and(p, ma.get("contractnum"), "h.c_contractnum like ?") + and(p, ma.get("shipmentnum"), "h.c_shipmentnum like ?")
				+ and(p, ma.get("ex1"), "h.c_ex1 like ?") + and(p, ma.get("searchstfnum"), "h.c_stfnum=?") + and(p, ma.get("dzynum"), "h.c_dzynum=?")
				+ and(p, ma.get("opertype"), "isnull(h.c_opertype,'1')=?")
				+ and(p, ma.get("helpmark"), "(h.c_shipmentnum like ? or h.c_contractnum like ? or h.c_gesnam like ?)")
				+ and(p, ma.get("helpmarkd"), "exists (select 1 from tbt_shipmentd d where d.c_shipmentnum=h.c_shipmentnum and (d.c_goonum like ? or d.c_gooname like ?))");
		if (!s(ma, "stat").equals("")) {
			// stat is a comma-separated status list; quotes are stripped before binding through
			// PayDb.in.
			w += " and h.c_status in (" + PayDb.in(s(ma, "stat").replace("'", "").split(","), p) + ")";
		}
		return list(s(ma, "tenantID"), w, p, n(ma, "pageCount", 0), n(ma, "pageIndex", 1), s(ma, "colid"), s(ma, "sort"));
	}

	static StringBuffer list(String tenantID, String where, List p, int pageCount, int pageIndex, String colid, String sort) {
		// Every c_ in LIST gets the h. prefix. A given sort column is prefixed too, and an empty
		// one falls back to newest shipment number first.
		String cols = LIST.replace("c_", "h.c_");
		return PayDb.list(tenantID, cols, " from tbt_shipmenth h where 1=1" + where + PayDb.order(colid.equals("") ? "" : "h." + colid, sort,
				"h.c_shipmentnum desc"), pageCount, pageIndex, p.toArray());
	}

	//出货单查询(关键字key为单号、合同号或客户)
	public StringBuffer getListForShipmenthS(String tenantID, String usr_id, String bdate, String edate, String key, String dzynum, String stfnum,
			String shipmentnum, String contractnum) {
		// The free key becomes the helpmark search over shipment number, contract number and
		// customer name.
		return getListForShipmenth(map("tenantID", tenantID, "bdate", bdate, "edate", edate, "helpmark", key, "dzynum", dzynum, "searchstfnum", stfnum,
				"shipmentnum", shipmentnum, "contractnum", contractnum));
	}

	//订舱(信保)列表：已审批及订舱各状态的出货单
	public StringBuffer getListForsap(String tenantID, String usr_id, String bdate, String edate, String stat, String root, String helpmark,
			int pageCount, int pageIndex, String colid, String sort, String helpmarkd, String contractnum, String stfnum, String dzynum, String deptid,
			String compnum) {
		ArrayList p = new ArrayList();
		String w = and(p, bdate, "h.c_exportdate>=?") + and(p, edate, "h.c_exportdate<=?") + and(p, root, "h.c_clsnum=?")
				+ and(p, helpmark, "(h.c_shipmentnum like ? or h.c_contractnum like ? or h.c_gesnam like ?)")
				+ and(p, helpmarkd, "exists (select 1 from tbt_shipmentd d where d.c_shipmentnum=h.c_shipmentnum and (d.c_goonum like ? or d.c_gooname like ?))")
				+ and(p, contractnum, "h.c_contractnum like ?") + and(p, stfnum, "h.c_stfnum=?") + and(p, dzynum, "h.c_dzynum=?")
				+ and(p, compnum, "h.c_compnum=?");
		// With stat null, the list is limited to statuses 2, 4, 5 and 6.
		w += " and h.c_status in (" + PayDb.in(Utils.nullToDefault(stat, "2,4,5,6").replace("'", "").split(","), p) + ")";
		return list(tenantID, w, p, pageCount, pageIndex, colid, sort);
	}

	//按客户(货主)的出货单
	public StringBuffer getListForShipmenthForGes(HashMap<String, Object> ma) {
		ArrayList p = new ArrayList();
		String w = and(p, ma.get("bdate"), "h.c_exportdate>=?") + and(p, ma.get("edate"), "h.c_exportdate<=?") + and(p, ma.get("c_gesnum"), "h.c_gescod=?")
				+ and(p, ma.get("shipmentnum"), "h.c_shipmentnum like ?") + and(p, ma.get("goodsnam"),
						"exists (select 1 from tbt_shipmentd d where d.c_shipmentnum=h.c_shipmentnum and d.c_gooname like ?)")
				+ and(p, ma.get("goodsnum"), "exists (select 1 from tbt_shipmentd d where d.c_shipmentnum=h.c_shipmentnum and d.c_goonum like ?)");
		// Sorting is left to list's default.
		return list(s(ma, "tenantID"), w, p, n(ma, "pageCount", 0), n(ma, "pageIndex", 1), "", "");
	}

	/**
	 * Line id joins the shipment number and seqno with '_'.
	 */
	static final String LINES = "d.c_shipmentnum+'_'+cast(d.c_seqno as varchar(20)) as id,d.c_shipmentnum,d.c_seqno,d.c_contractnum,d.c_goonum,d.c_gooname,"
			+ "d.c_unit,d.c_qty,d.c_price,d.c_amt,h.c_gesnam,h.c_exportdate";

	//按客户(货主)的出货明细
	public StringBuffer getListForShipmentd(HashMap<String, Object> ma) {
		ArrayList p = new ArrayList();
		String w = and(p, ma.get("bdate"), "h.c_exportdate>=?") + and(p, ma.get("edate"), "h.c_exportdate<=?") + and(p, ma.get("c_gesnum"), "h.c_gescod=?")
				+ and(p, ma.get("shipmentnum"), "h.c_shipmentnum like ?") + and(p, ma.get("goodsnam"), "d.c_gooname like ?")
				+ and(p, ma.get("goodsnum"), "d.c_goonum like ?");
		return PayDb.list(s(ma, "tenantID"), LINES, " from tbt_shipmentd d join tbt_shipmenth h on h.c_shipmentnum=d.c_shipmentnum where 1=1" + w
				+ " order by d.c_shipmentnum desc, d.c_lineno", n(ma, "pageCount", 0), n(ma, "pageIndex", 1), p.toArray());
	}

	//选择出货单
	public StringBuffer selShipmentnum(String tenantID, String usr_id, String bdate, String edate, String gesnum, String gesnam, String contractnum,
			String urlId, int pageCount, int pageIndex, String strkey, String strord, String pagefrom) {
		ArrayList p = new ArrayList();
		// Cancelled shipments (status '0') are excluded before the other filters.
		String w = " and isnull(h.c_status,'')<>'0'" + and(p, bdate, "h.c_exportdate>=?") + and(p, edate, "h.c_exportdate<=?")
				+ and(p, gesnum, "h.c_gescod=?") + and(p, gesnam, "h.c_gesnam like ?") + and(p, contractnum, "h.c_contractnum like ?");
		return list(tenantID, w, p, pageCount, pageIndex, Utils.nullToSpace(strkey), strord);
	}

	//出货单检索
	public StringBuffer getShipmentListSerachForXML(String tenantID, String bdate, String edate, String stfnum, String shipmentnum, String gesnum,
			String goonum, String canaftvernum, String salesnum, String contractnum, String compnam, String destport, String forwarder,
			String appcustomsBdate, String appcustomsEdate, int pageIndex, int pageCount, String usr_id, String stfcod, String type) {
		ArrayList p = new ArrayList();
		// The customs date bounds filter c_inovicedate, and compnam filters the company number.
		String w = and(p, bdate, "h.c_exportdate>=?") + and(p, edate, "h.c_exportdate<=?") + and(p, stfnum, "h.c_stfnum=?")
				+ and(p, shipmentnum, "h.c_shipmentnum like ?") + and(p, gesnum, "h.c_gescod=?") + and(p, canaftvernum, "h.c_canaftvernum like ?")
				+ and(p, salesnum, "h.c_constfnum=?") + and(p, contractnum, "h.c_contractnum like ?") + and(p, compnam, "h.c_compnum like ?")
				+ and(p, destport, "h.c_destport like ?") + and(p, forwarder, "h.c_forwarder like ?") + and(p, appcustomsBdate, "h.c_inovicedate>=?")
				+ and(p, appcustomsEdate, "h.c_inovicedate<=?") + and(p, goonum,
						"exists (select 1 from tbt_shipmentd d where d.c_shipmentnum=h.c_shipmentnum and d.c_goonum like ?)");
		return list(tenantID, w, p, pageCount, pageIndex, "", "");
	}

	//检索画面的初值：本月初至今天
	public StringBuffer initShipmentListSerachForXML(String tenantID, String usr_id, String stfcod) {
		// The begin date keeps the first eight characters of today, the year, month and dashes of
		// a yyyy-mm-dd string, and appends 01.
		return PayDb.xml("<metadata category=\"form\" name=\"form1\"><item name=\"bdate\">" + PayDb.today().substring(0, 8) + "01</item>"
				+ "<item name=\"edate\">" + PayDb.today() + "</item></metadata>");
	}

	public StringBuffer initShipmentAptocQryForXML(String tenantID, String usr_id) {
		return initShipmentListSerachForXML(tenantID, usr_id, "");
	}

	//变更明细查询
	public StringBuffer doShipmentAptocQryForXML(String tenantID, String bdate, String edate, String usr_id, String stfcod, String stfnum, String gesnum,
			String shipmentnum, String contractnum, String dzynum, String compnam) {
		ArrayList p = new ArrayList();
		String w = and(p, bdate, "h.c_exportdate>=?") + and(p, edate, "h.c_exportdate<=?") + and(p, stfnum, "h.c_stfnum=?") + and(p, gesnum, "h.c_gescod=?")
				+ and(p, shipmentnum, "h.c_shipmentnum like ?") + and(p, contractnum, "h.c_contractnum like ?") + and(p, dzynum, "h.c_dzynum=?")
				+ and(p, compnam, "h.c_compnum like ?");
		// Change lines of shipments matching the filters, joined to their headers, with paging
		// arguments 0 and 1.
		return PayDb.list(tenantID, LINES, " from tbt_shipmentd_aptoc d join tbt_shipmenth h on h.c_shipmentnum=d.c_shipmentnum where 1=1" + w
				+ " order by d.c_shipmentnum desc, d.c_lineno", 0, 1, p.toArray());
	}

	//订舱查询：订舱日期在期间内的出货单，按sortType(目的港D、船公司S，否则订舱日期)排序
	public StringBuffer getOrderTrackForXMLchd(String tenantID, String bdate, String edate, String dingcoperator, String destport, String lineName,
			String sortType, String usr_id) {
		ArrayList p = new ArrayList();
		// Only shipments with a booking date are listed.
		String w = and(p, bdate, "c_dingcdate>=?") + and(p, edate, "c_dingcdate<=?") + and(p, dingcoperator, "c_dingcoperator like ?")
				+ and(p, destport, "c_destport like ?") + and(p, lineName, "c_shipnam like ?");
		return PayDb.list(tenantID, "c_shipmentnum,c_dingcoperator,c_dingcdate,c_destport,c_shipnam,c_loosenam,c_loosedate,c_counterqty,c_countertype",
				" from tbt_shipmenth where c_dingcdate is not null" + w + " order by "
						+ ("D".equals(sortType) ? "c_destport" : "S".equals(sortType) ? "c_shipnam" : "c_dingcdate"), 0, 1, p.toArray());
	}

	//订舱信保数据：strwhere为关键字(单号、合同号、客户)
	public StringBuffer getOneShipmenthXML(String tenantID, String usr_id, String modNum, String strwhere, String colid, String strorder,
			String producedflag, int pageIndex, int pageCount) {
		ArrayList p = new ArrayList();
		// strwhere is bound as a search value, not spliced in as SQL. Only approved and booking
		// statuses are listed.
		String w = and(p, strwhere, "(h.c_shipmentnum like ? or h.c_contractnum like ? or h.c_gesnam like ?)") + " and h.c_status in ('2','4','5','6')";
		return list(tenantID, w, p, pageCount, pageIndex, Utils.nullToSpace(colid), strorder);
	}

	//出货单明细(ship)或变更明细(sap)的一页
	public StringBuffer getListForShipGridXML(HashMap cs) {
		return gridPage(cs, "tbt_shipmentd");
	}

	public StringBuffer getListForSapGridXML(HashMap cs) {
		return gridPage(cs, "tbt_shipmentd_aptoc");
	}

	static StringBuffer gridPage(HashMap cs, String table) {
		// dbURL is used as the tenant, and the module defaults to T0135_edit.
		String t = s(cs, "dbURL"), num = s(cs, "shipmentnum");
		String clsnum = PayDb.one(t, "select c_clsnum from tbt_shipmenth where c_shipmentnum=?", num);
		String[] mod = modCols(t, Utils.nullToDefault(s(cs, "modNum"), "T0135_edit"), cls(t, clsnum));
		int pc = n(cs, "pageCount", 50), pi = n(cs, "pageIndex", 1);
		String all = PayDb.one(t, "select count(*) from " + table + " where c_shipmentnum=?", num);
		return PayDb.xml("<setting><item name=\"pageCount\">" + pc + "</item><item name=\"pageIndex\">" + pi + "</item><item name=\"allCount\">" + all
				+ "</item></setting>", grid("oGrid", mod, rows(t, table, "c_shipmentnum=? and c_lineno>? and c_lineno<=?", mod, new String[0], num,
						pc * (pi - 1), pc * pi)));
	}

	//商务核算：出货单的发票金额、人民币金额与各项费用
	public StringBuffer getShipmentAccount(HashMap hm) {
		ArrayList p = new ArrayList();
		String w = and(p, hm.get("bdate"), "h.c_exportdate>=?") + and(p, hm.get("edate"), "h.c_exportdate<=?")
				+ and(p, hm.get("loosedate"), "h.c_loosedate>=?") + and(p, hm.get("loosedateEnd"), "h.c_loosedate<=?")
				+ and(p, hm.get("shipmentnum"), "h.c_shipmentnum like ?") + and(p, hm.get("contractnum"), "h.c_contractnum like ?")
				+ and(p, hm.get("gesnam"), "h.c_gesnam like ?") + and(p, hm.get("ordnum"), "h.c_dzynum like ?") + and(p, hm.get("c_ex32"), "h.c_ex32 like ?")
				+ and(p, hm.get("c_ex33"), "h.c_ex33 like ?") + and(p, hm.get("splnam"),
						"exists (select 1 from tbt_shipmentd d where d.c_shipmentnum=h.c_shipmentnum and d.c_splnam like ?)")
				+ and(p, hm.get("clsnam"), "exists (select 1 from tbt_shipmentd d where d.c_shipmentnum=h.c_shipmentnum and d.c_clsnam like ?)");
		// The tenant comes from asp_cod, and cancelled shipments are left out. The fees column
		// adds the eight FEES columns, counting nulls as 0.
		return PayDb.list(s(hm, "asp_cod"), "h.c_shipmentnum,h.c_contractnum,h.c_gesnam,h.c_exportdate,h.c_cursys,h.c_invoiceamt,h.c_rmbamt,"
				+ "isnull(h.c_shipfee,0)+isnull(h.c_insurefee,0)+isnull(h.c_otherfee,0)+isnull(h.c_customfees1,0)+isnull(h.c_customfees2,0)"
				+ "+isnull(h.c_customfees3,0)+isnull(h.c_customfees4,0)+isnull(h.c_customfees5,0) as c_fees,h.c_accountentry",
				" from tbt_shipmenth h where isnull(h.c_status,'')<>'0'" + w + PayDb.order(s(hm, "colid").equals("") ? "" : "h." + s(hm, "colid"),
						s(hm, "strorder"), "h.c_shipmentnum desc"), n(hm, "pageCount", 0), n(hm, "pageIndex", 1), p.toArray());
	}

	//SeekPurchaseBean：条件strwhere(别名th)下的出货单，vct各行为 行id、单号、合同号、客户、制单人、出口日期、公司
	public HashMap getOneListShipmenth(String tenantID, String[] colnum_sql, String strwhere, String ex1, int pageCount, int pageIndex, String colid,
			String sort, String usr_id, String type) {
		// The shipment number is selected twice, once as row id and once as a value. Every
		// matching row is fetched, allCount is their number, and PayDb.page cuts out the page.
		// strwhere is raw SQL over alias th.
		List all = PayDb.rows(tenantID, "select th.c_shipmentnum,th.c_shipmentnum,th.c_contractnum,th.c_gesnam,th.c_stfnam,th.c_exportdate,th.c_compnum"
				+ " from tbt_shipmenth th where " + strwhere + PayDb.order(colid.equals("") ? "" : "th." + colid, sort, "th.c_shipmentnum desc"), 7);
		return map("allCount", String.valueOf(all.size()), "vct", new Vector(PayDb.page(all, pageCount, pageIndex)));
	}

	//SeekPurchaseBean：出货明细(供应商splnum的)，vct各行为 行号、出货单T0135_edit的各列
	public HashMap getShipSesDNews(String tenantID, String shipmentnum, HashMap pageMSG, String splnum) {
		// Columns come from module T0135_edit without a category.
		String[] mod = modCols(tenantID, "T0135_edit", "");
		return linesOf(tenantID, "tbt_shipmentd", shipmentnum, mod, splnum);
	}

	public HashMap getShipSesaptocDNew(String tenantID, String shipmentnum, String[] colnums, HashMap pageMSG, String splnum) {
		return linesOf(tenantID, "tbt_shipmentd_aptoc", shipmentnum, colnums, splnum);
	}

	static HashMap linesOf(String tenantID, String table, String shipmentnum, String[] cols, String splnum) {
		// Names the table lacks are selected as '' so every requested column keeps its place after
		// c_seqno. The supplier filter is added only when splnum is given.
		LinkedHashMap<String, String> have = columns(tenantID, table);
		String sel = "c_seqno";
		for (String c : cols) {
			sel += "," + (have.containsKey(c.toLowerCase()) ? c : "''");
		}
		ArrayList p = new ArrayList();
		p.add(shipmentnum);
		return map("vct", new Vector(PayDb.rows(tenantID, "select " + sel + " from " + table + " where c_shipmentnum=?" + and(p, splnum, "c_splnum=?")
				+ " order by c_lineno", cols.length + 1, p.toArray())));
	}

	static final String CON_LIST = "h.c_contractnum,h.c_gesnum,h.c_compnum,h.c_subdate,h.c_status";
	/**
	 * Includes LEFT with its placeholder, so any query selecting these columns must bind the
	 * shipment to leave out first.
	 */
	static final String CON_GOODS = "d.c_contractnum+'_'+cast(d.c_seqno as varchar(20)) as id,d.c_contractnum,d.c_seqno,d.c_goonum,d.c_goonam,d.c_unit,"
			+ "d.c_qty," + LEFT + " as c_left";

	//可出货的合同(未作废、仍有未出货数量)；search为column列的模糊条件
	public StringBuffer getListToContract(String tenantID, String usr_id, String stfcod, int pageCount, int pageIndex, String colid, String sort,
			String column, String search) {
		// The leading "" binds LEFT's placeholder, so no shipment is left out. search applies like
		// to the one column chosen by col.
		ArrayList p = new ArrayList();
		p.add("");
		return PayDb.list(tenantID, CON_LIST, " from tbt_salecontracth h where isnull(h.c_status,'')<>'0' and exists (select 1 from tbt_salecontractd d"
				+ " where d.c_contractnum=h.c_contractnum and " + LEFT + ">0)" + and(p, search, "h." + col(column, "c_contractnum") + " like ?")
				+ PayDb.order(colid.equals("") ? "" : "h." + colid, sort, "h.c_contractnum desc"), pageCount, pageIndex, p.toArray());
	}

	static String col(String column, String dflt) {
		// Only names of the form c_ followed by word characters are spliced into the SQL as the
		// column; anything else falls back to dflt.
		return Utils.nullToSpace(column).matches("c_\\w+") ? column : dflt;
	}

	//可出货的合同明细
	public StringBuffer getListToContractGoods(HashMap hm) {
		ArrayList p = new ArrayList();
		p.add("");
		// LEFT in the where clause has its placeholder replaced by '', so only the copy in
		// CON_GOODS binds p's leading "". The default page size is 100.
		return PayDb.list(s(hm, "tenantID"), CON_GOODS, " from tbt_salecontractd d join tbt_salecontracth h on h.c_contractnum=d.c_contractnum"
				+ " where isnull(h.c_status,'')<>'0' and " + LEFT.replace("?", "''") + ">0" + and(p, hm.get("search"), "d." + col(s(hm, "colnum"),
						"c_contractnum") + " like ?") + " order by d.c_contractnum desc, d.c_seqno", n(hm, "pageCount", 100), n(hm, "pageIndex", 1),
				p.toArray());
	}

	public com.alibaba.fastjson.JSONObject getListToContractForJson(HashMap hm) {
		// Uses a fixed page size of 100 and a null tenant.
		return json(getListToContract(null, "", "", 100, n(hm, "pageIndex", 1), "", "", s(hm, "colnum"), s(hm, "search")));
	}

	public com.alibaba.fastjson.JSONObject getListToContractGoodsForJson(HashMap hm) {
		return json(getListToContractGoods(hm));
	}

	//列表XML转为 {total, rows:[{列名:值}]}
	static com.alibaba.fastjson.JSONObject json(StringBuffer xml) {
		try {
			// Column ids come from the head, and each row's cells are paired with them by
			// position, so a row with fewer cells than columns throws. The JSON objects keep
			// insertion order, and total comes from the allCount item, which must exist.
			org.dom4j.Document doc = org.dom4j.DocumentHelper.parseText(xml.toString());
			List cols = doc.selectNodes("//head/column");
			com.alibaba.fastjson.JSONArray rows = new com.alibaba.fastjson.JSONArray();
			for (Object r : doc.selectNodes("//row")) {
				com.alibaba.fastjson.JSONObject row = new com.alibaba.fastjson.JSONObject(true);
				List cells = ((org.dom4j.Element) r).elements("cell");
				for (int i = 0; i < cols.size(); i++) {
					row.put(((org.dom4j.Element) cols.get(i)).attributeValue("id"), ((org.dom4j.Element) cells.get(i)).getText());
				}
				rows.add(row);
			}
			com.alibaba.fastjson.JSONObject jo = new com.alibaba.fastjson.JSONObject(true);
			jo.put("total", doc.selectSingleNode("//item[@name='allCount']").getText());
			jo.put("rows", rows);
			return jo;
		} catch (org.dom4j.DocumentException e) {
			throw fail("json", "", e);
		}
	}

	//可报关的出货单(未作废)及其明细
	public StringBuffer getListToShipment(String tenantID, String usr_id, String stfcod, int pageCount, int pageIndex, String colid, String sort) {
		// Non-cancelled shipments, with the caller's sort.
		return list(tenantID, " and isnull(h.c_status,'')<>'0'", new ArrayList(), pageCount, pageIndex, Utils.nullToSpace(colid), sort);
	}

	public StringBuffer getListToShipGoods(String tenantID, String usr_id, String stfcod, int pageCount, int pageIndex, String colid, String sort) {
		// Lines of non-cancelled shipments, newest shipment first.
		return PayDb.list(tenantID, LINES, " from tbt_shipmentd d join tbt_shipmenth h on h.c_shipmentnum=d.c_shipmentnum where isnull(h.c_status,'')<>'0'"
				+ " order by d.c_shipmentnum desc, d.c_lineno", pageCount, pageIndex);
	}

	//商品的BOM子件：各行为 母件、子件、品名、单位用量、数量(contractnum非空时为合同明细seqno的数量乘用量)
	public StringBuffer getByProductBomForXML(String contractnum, String goonums, String tenantID, String seqnos) {
		// goonums and seqnos pair up by position; a goods entry without a seqno gets "".
		String[] g = Utils.nullToSpace(goonums).split(","), s = Utils.nullToSpace(seqnos).split(",");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < g.length; i++) {
			String seqno = i < s.length ? s[i].trim() : "";
			// Without a contract the quantity is 1, so the last cell equals the unit usage. With a
			// contract it is the contract line's quantity, so usage 2 and a line of 50 give 100.
			String qty = Utils.nullToSpace(contractnum).equals("") ? "1" : Utils.nullToDefault(PayDb.one(tenantID,
					"select c_qty from tbt_salecontractd where c_contractnum=? and cast(c_seqno as varchar(20))=?", contractnum, seqno), "1");
			for (Object o : PayDb.rows(tenantID, "select b.c_songoocod, g.c_goonam, b.c_unitqty, b.c_unitqty*? from tbn_matdemmar b left join tba_goocod g"
					+ " on g.c_goonum=b.c_songoocod where b.c_motgoocod=? order by b.c_songoocod", 4, qty, g[i].trim())) {
				List r = (List) o;
				// The row id joins the seqno and the component number.
				sb.append("<row id=\"" + x(seqno + "_" + r.get(0)) + "\"><cell>" + x(g[i]) + "</cell><cell>" + x(r.get(0)) + "</cell><cell>" + x(r.get(1))
						+ "</cell><cell>" + x(fmt("NUMERIC", (String) r.get(2))) + "</cell><cell>" + x(fmt("NUMERIC", (String) r.get(3)))
						+ "</cell><cell>" + x(seqno) + "</cell></row>");
			}
		}
		return PayDb.xml(grid("grid1", new String[] { "fagoonum", "songoonum", "goonam", "unitqty", "qty", "seqno" }, sb.toString()));
	}

	public StringBuffer getByProductBomForXMLadd(String goonums, String modNum, String tenantID, String seqnos) {
		// Gives unit usage only, since no contract is passed.
		return getByProductBomForXML("", goonums, tenantID, seqnos);
	}

	//零件出货：商品goonum的各子件排成表格行(模块各列colnum_sql)，数量为用量乘qty
	public Object getPartsXML(String[] colnum_sql, String contract, String oriseqno, String goonum, String qty, String usr_id) {
		StringBuffer sb = new StringBuffer();
		// The parent quantity is converted with PayDb.num and then multiplied in SQL.
		for (Object o : PayDb.rows(null, "select b.c_songoocod, g.c_goonam, b.c_unitqty*? from tbn_matdemmar b left join tba_goocod g"
				+ " on g.c_goonum=b.c_songoocod where b.c_motgoocod=? order by b.c_songoocod", 3, PayDb.num(qty), goonum)) {
			List r = (List) o;
			// Each component row is flagged c_aptocflg Y and carries the contract. Module columns
			// not in this map get empty cells.
			HashMap v = map("c_goonum", r.get(0), "c_gooname", r.get(1), "c_qty", fmt("NUMERIC", (String) r.get(2)), "c_contractnum", contract,
					"c_aptocflg", "Y");
			sb.append("<row id=\"" + x(oriseqno + "_" + r.get(0)) + "\"><cell></cell><cell>0</cell>");
			for (String c : colnum_sql) {
				sb.append("<cell>" + x(v.get(Utils.nullToSpace(c).toLowerCase())) + "</cell>");
			}
			sb.append("<cell>" + x(oriseqno) + "</cell></row>");
		}
		// Returns rows only, with no grid or XML wrapper, so getPeijianDai can append them.
		return sb;
	}

	//选中的商品(goonums，seqnos为其合同行，aptocflgs为Y者)的配件
	public StringBuffer getPeijianDai(String tenantID, String usr_id, String shipmentnum, String contractnum, String clsnum, String goonums, String seqnos,
			String aptocflgs, String otherqtybg) {
		// The four lists pair up by position. Missing seqnos become "" and missing quantities "1",
		// and only goods flagged Y produce parts.
		String[] g = goonums.split(","), f = aptocflgs.split(","), s = seqnos.split(","), q = otherqtybg.split(",");
		String[] mod = modCols(tenantID, "T0135_edit", cls(tenantID, clsnum));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < g.length; i++) {
			if (i < f.length && "Y".equals(f[i].trim())) {
				sb.append(getPartsXML(mod, contractnum, i < s.length ? s[i].trim() : "", g[i].trim(), i < q.length ? q[i].trim() : "1", usr_id));
			}
		}
		// Parts go to the change grid oGridbg.
		return PayDb.xml(grid("oGridbg", mod, sb.toString()));
	}

	//询盘/合同带出：合同明细(seqnos)及其配件(aptocflgs为Y者)
	public StringBuffer getSettlementForXml(HashMap hm) {
		String t = s(hm, "tenantID");
		String[] mod = modCols(t, Utils.nullToDefault(s(hm, "modNum"), "T0135_edit"), cls(t, s(hm, "clsnum")));
		// The regex removes the leading <?xml ...><root> and trailing </root> from the parts XML,
		// so its grid sits in the same document as the contract lines.
		return PayDb.xml(grid("oGrid", mod, contractRows(t, mod, s(hm, "contractnum"), s(hm, "seqnos"), s(hm, "shipmentnum"))),
				getPeijianDai(t, s(hm, "usr_id"), s(hm, "shipmentnum"), s(hm, "contractnum"), s(hm, "clsnum"), s(hm, "goonums"), s(hm, "seqnos"),
						s(hm, "aptocflgs"), s(hm, "otherqtybg")).toString().replaceAll("^<\\?xml[^>]*><root>|</root>$", ""));
	}

	//按商品号选入的商品(tba_goocod)排成表格行，接在已有的行strXMLCell后
	public StringBuffer getShipForXMLByGoonums(String tenantID, String usr_id, String modNum, String splnum, String gesnum, String goonums, String cursys,
			String language, String clsnum, StringBuffer strXMLCell, String contract) {
		// clsnum is used as given, not passed through cls.
		String[] mod = modCols(tenantID, modNum, clsnum);
		LinkedHashMap<String, String> gc = columns(tenantID, "tba_goocod");
		List<String> names = new ArrayList<String>(gc.keySet());
		StringBuffer sb = new StringBuffer(strXMLCell == null ? "" : strXMLCell.toString());
		// Quotes are stripped, and numbers without a goods row are skipped.
		for (String g : Utils.nullToSpace(goonums).replace("'", "").split(",")) {
			ArrayList r = PayDb.row(tenantID, "select * from tba_goocod where c_goonum=?", names.size(), g.trim());
			if (r == null) {
				continue;
			}
			// The goods number is the row id, so saveLines keeps a purely numeric one as the
			// line's seqno.
			sb.append("<row id=\"" + x(g.trim()) + "\"><cell></cell><cell>0</cell>");
			for (String c : mod) {
				int i = names.indexOf(c.equals("c_gooname") ? "c_goonam" : c);
				// c_gooname reads c_goonam, and c_contractnum takes the contract argument.
				sb.append("<cell>" + x(c.equals("c_contractnum") ? contract : i < 0 ? "" : fmt(gc.get(names.get(i)), ((String) r.get(i)).trim()))
						+ "</cell>");
			}
			// The source-line cell is empty, and userdata pic is 1, which getGooimgForUpload reads
			// as the goods' default image.
			sb.append("<cell></cell><userdata name=\"pic\">1</userdata></row>");
		}
		return PayDb.xml(grid("oGrid", mod, sb.toString()));
	}

	public StringBuffer getSapForXMLByGoonums(String tenantID, String usr_id, String modNum, String splnum, String gesnum, String goonums, String cursys,
			String language, String clsnum, StringBuffer strXMLCell) {
		return getShipForXMLByGoonums(tenantID, usr_id, modNum, splnum, gesnum, goonums, cursys, language, clsnum, strXMLCell, "");
	}

	//Excel导入：各行为模块T0135_excel各列的值，按列名排成出货单(T0135_edit)的表格行；formula中 c_x=c_a*c_b 形式的公式逐行计算
	public StringBuffer getShipExcelXmlFG(String tenantID, String splnum, String gesnum, ArrayList list, String clsnum, ArrayList formula) {
		// The visible columns of module T0135_excel, in query order, give the meaning of each
		// spreadsheet column.
		ArrayList al = new ModSesBean().getColPrpViaModNum(tenantID, "T0135_excel", "c_qryord", "", " and isnull(c_dsplbl,'')='Y' ", "");
		ArrayList<String> heading = new ArrayList<String>();
		for (Object o : al) {
			heading.add(Utils.nullToSpace((String) ((List) o).get(12)).trim().toLowerCase());
		}
		return preview(tenantID, heading, list, formula);
	}

	public StringBuffer getShipExcelXmlZJ(String tenantID, String splnum, String gesnum, ArrayList list, String clsnum, String shipmentnum,
			ArrayList formula) {
		return getShipExcelXmlFG(tenantID, splnum, gesnum, list, clsnum, formula);
	}

	//Excel各行(heading各列的值)按列名排成出货单(T0135_edit)的表格行；formula中 c_x=c_a*c_b 形式的公式逐行计算
	static StringBuffer preview(String tenantID, List<String> heading, List rows, List formula) {
		// Module T0135_edit without a category fixes the output cells.
		String[] mod = modCols(tenantID, "T0135_edit", "");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < rows.size(); i++) {
			HashMap v = row(heading, (List) rows.get(i), formula);
			// Row ids are 1, 2, 3 and so on, integers that saveLines keeps as seqnos.
			sb.append("<row id=\"" + (i + 1) + "\"><cell></cell><cell>0</cell>");
			for (String c : mod) {
				sb.append("<cell>" + x(v.get(c)) + "</cell>");
			}
			sb.append("<cell></cell></row>");
		}
		return PayDb.xml(grid("oGrid", mod, sb.toString()));
	}

	static HashMap row(List<String> names, List values, List formula) {
		HashMap v = new HashMap();
		// Uses only as many columns as both lists hold. Names are lower-cased and values trimmed.
		for (int k = 0; k < names.size() && k < values.size(); k++) {
			v.put(names.get(k).toLowerCase(), Utils.nullToSpace((String) values.get(k)).trim());
		}
		for (Object f : formula == null ? new ArrayList() : formula) {
			// Spaces are removed and the text is split on = and *, so "c_amt = c_qty * c_price"
			// gives c_amt, c_qty and c_price; with qty 10 and price 2.5, c_amt becomes 25.
			// Formulas run in list order, so a later one can use an earlier result. Any other
			// shape is ignored.
			String[] e = f.toString().toLowerCase().replace(" ", "").split("[=*]");
			if (e.length == 3 && f.toString().contains("*")) {
				v.put(e[0], fmt("NUMERIC", new BigDecimal(PayDb.num(v.get(e[1]))).multiply(new BigDecimal(PayDb.num(v.get(e[2])))).toPlainString()));
			}
		}
		return v;
	}

	//导入订舱单：data各出货单号的第一项为表头(heading各列)，其后为明细行(detailed各列)；已有的单号不导入。grid1各行为 单号、结果(1导入，-1已存在)
	public StringBuffer getShipExcelXmlImport(String tenantID, ArrayList<String> heading, ArrayList<String> detailed, HashMap<String, List> data,
			ArrayList formula) {
		// For each entry, the first list is the header and the rest are lines.
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, List> e : data.entrySet()) {
			String num = e.getKey().trim();
			// isExistShipmentnum treats a blank number as existing, so a blank key is reported as
			// -1 and not imported.
			boolean exists = isExistShipmentnum(num).equals("Y");
			if (!exists) {
				// Headers get status 1 and today's creation date; formulas apply only to lines.
				HashMap head = row(heading, (List) e.getValue().get(0), null);
				head.put("c_status", "1");
				head.put("c_credat", PayDb.today());
				save(tenantID, "tbt_shipmenth", "c_shipmentnum", num, head, true);
				for (int i = 1; i < e.getValue().size(); i++) {
					HashMap line = row(detailed, (List) e.getValue().get(i), formula);
					line.put("c_shipmentnum", num);
					// Lines take seqno and line number from their position, starting at 1.
					line.put("c_seqno", String.valueOf(i));
					save(tenantID, "tbt_shipmentd", "c_lineno", String.valueOf(i), line, true);
				}
			}
			sb.append("<row id=\"" + x(num) + "\"><cell>" + x(num) + "</cell><cell>" + (exists ? "-1" : "1") + "</cell></row>");
		}
		return PayDb.xml(grid("grid1", new String[] { "shipmentnum", "result" }, sb.toString()));
	}

	//仓库wahnum中商品goonum的可用数：库存减去其他单据(非except)已关联而未出库的数量
	static double avail(String tenantID, String wahnum, String goonum, String except) {
		// Stock on hand minus BOOKED, the reservations for this warehouse and goods on other
		// bills. Reservations already posted as SHIPMENT, and so already out of stock, are not
		// subtracted, nor are those on cancelled shipments. except names the bill whose own
		// reservations are skipped. With 100 in stock and 30 reserved elsewhere the result is 70,
		// and it can go negative.
		return PayDb.num(PayDb.one(tenantID, "select isnull(sum(c_qty),0) from tbs_stock where c_wahnum=? and c_goonum=?", wahnum, goonum))
				- PayDb.num(PayDb.one(tenantID, BOOKED, wahnum, goonum, except));
	}

	public String getwahqty(String tenantID, String wahnum, String goonum) {
		// With an empty except, reservations on every bill with a number are subtracted.
		return fmt("NUMERIC", String.valueOf(avail(tenantID, wahnum, goonum, "")));
	}

	//单据(出货单，或shipmentnum为空时的寄样单)的明细：行号、商品、数量
	static List billLines(String tenantID, String shipmentnum, String postsamplenum) {
		// A blank shipment number switches to the sample bill. Sample lines sort by seqno,
		// shipment lines by line number.
		return Utils.nullToSpace(shipmentnum).equals("") ? PayDb.rows(tenantID,
				"select cast(c_seqno as varchar(20)), c_goonum, c_qty from tbt_postsampled where c_postsamplenum=? order by c_seqno", 3, postsamplenum)
				: PayDb.rows(tenantID, "select cast(c_seqno as varchar(20)), c_goonum, c_qty from tbt_shipmentd where c_shipmentnum=? order by c_lineno", 3,
						shipmentnum);
	}

	static String tieKey(String shipmentnum) {
		// The reservation column to match is the sample number when no shipment is given.
		return Utils.nullToSpace(shipmentnum).equals("") ? "c_postsamplenum" : "c_shipmentnum";
	}

	//关联库存(relgrid)：明细各行在有其商品库存的各仓库一行，单元格为 空、键(行号_仓库)、行号、入库单号、入库行号、仓库、商品、关联数、明细数、可用数
	public StringBuffer getStockForXMLBook(String tenantID, String modNum, String shipmentnum, String postsamplenum, String usr_id, String usrnam) {
		String num = Utils.nullToSpace(shipmentnum).equals("") ? postsamplenum : shipmentnum;
		StringBuffer sb = new StringBuffer();
		for (Object o : billLines(tenantID, shipmentnum, postsamplenum)) {
			List l = (List) o;
			// One row for each warehouse that has any stock record of the line's goods.
			for (Object w : PayDb.rows(tenantID, "select distinct c_wahnum from tbs_stock where c_goonum=? order by c_wahnum", 1, l.get(1))) {
				String wah = (String) ((List) w).get(0), key = l.get(0) + "_" + wah;
				// Only the first reservation for this line and warehouse is shown.
				ArrayList tie = PayDb.row(tenantID, "select c_instocknum, c_iseqno, c_qty from tbt_shipmentstock where " + tieKey(shipmentnum)
						+ "=? and c_seqno=? and c_wahnum=?", 3, num, l.get(0), wah);
				// The available figure skips this bill's own reservations, so it includes what
				// this bill already holds.
				sb.append("<row id=\"" + x(key) + "\"><cell></cell><cell>" + x(key) + "</cell><cell>" + x(l.get(0)) + "</cell><cell>"
						+ x(tie == null ? "" : tie.get(0)) + "</cell><cell>" + x(tie == null ? "" : tie.get(1)) + "</cell><cell>" + x(wah) + "</cell><cell>"
						+ x(l.get(1)) + "</cell><cell>" + (tie == null ? "0" : fmt("NUMERIC", (String) tie.get(2))) + "</cell><cell>"
						+ fmt("NUMERIC", (String) l.get(2)) + "</cell><cell>" + fmt("NUMERIC", String.valueOf(avail(tenantID, wah, (String) l.get(1), num))) + "</cell></row>");
			}
		}
		return PayDb.xml(grid("relgrid", null, sb.toString()));
	}

	//关联库存整体替换：v各行为 行号、入库单号、入库行号、仓库、商品、数量(数量为0的不存)；v为null时取消关联
	public void doAddStockForBook(String tenantID, String modNum, String shipmentnum, String postsamplenum, Vector v) {
		String num = Utils.nullToSpace(shipmentnum).equals("") ? postsamplenum : shipmentnum;
		// All reservations of the bill are deleted first so v replaces them; a null v only
		// deletes.
		PayDb.exec(tenantID, "delete from tbt_shipmentstock where " + tieKey(shipmentnum) + "=?", num);
		for (int i = 0; v != null && i < v.size(); i++) {
			List r = (List) v.get(i);
			// Rows with a quantity of 0 or less are not stored. Both the shipment and sample
			// numbers are written, blank when not given.
			if (PayDb.num(PayDb.at(r, 5)) > 0) {
				PayDb.exec(tenantID, "insert into tbt_shipmentstock (c_shipmentnum, c_postsamplenum, c_seqno, c_instocknum, c_iseqno, c_wahnum, c_goonum, c_qty)"
						+ " values (?,?,?,?,?,?,?,?)", Utils.nullToSpace(shipmentnum), Utils.nullToSpace(postsamplenum), PayDb.at(r, 0), PayDb.at(r, 1),
						PayDb.at(r, 2), PayDb.at(r, 3), PayDb.at(r, 4), PayDb.at(r, 5));
			}
		}
	}

	//明细行的出货仓库取自关联库存(map各值同doAddStockForBook的行)
	public void updateStock(String tenantID, String shipmentnum, Map<String, List> map) {
		// Each row with a positive quantity sets its line's warehouse. When a line has rows for
		// several warehouses, the last one iterated wins.
		for (List r : map.values()) {
			if (PayDb.num(PayDb.at(r, 5)) > 0) {
				PayDb.exec(tenantID, "update tbt_shipmentd set c_wahnum=? where c_shipmentnum=? and cast(c_seqno as varchar(20))=?", PayDb.at(r, 3),
						shipmentnum, PayDb.at(r, 0));
			}
		}
	}

	//关联数outstockqty不超过仓库可用数wahqty，且与该行其他仓库的关联合计不超过明细数：1，否则0
	public String checkOutstockqty(String tenantID, String modNum, String usr_id, String usrnam, String shipmentnum, String sseqno, String instocknum,
			String iseqno, String wahqty, String outstockqty) {
		double out = PayDb.num(outstockqty);
		String line = PayDb.one(tenantID, "select c_qty from tbt_shipmentd where c_shipmentnum=? and cast(c_seqno as varchar(20))=?", shipmentnum, sseqno);
		// Other reservations of the same line are those with a different receipt number.
		String other = PayDb.one(tenantID, "select isnull(sum(c_qty),0) from tbt_shipmentstock where c_shipmentnum=? and c_seqno=? and isnull(c_instocknum,'')<>?",
				shipmentnum, sseqno, Utils.nullToSpace(instocknum));
		// Both limits must hold: with a line of 100, others at 60 and outstockqty 50, the total is
		// 110, over the line, so the result is "0".
		return out <= PayDb.num(wahqty) && out + PayDb.num(other) <= PayDb.num(line) ? "1" : "0";
	}

	//关联库存：0没有，1部分行，2全部行足量
	public String checkHadRelStock(String tenantID, String modNum, String shipmentnum, String usr_id, String usrnam) {
		// No reservation at all gives 0; otherwise 2 when every line is fully covered, else 1.
		if (PayDb.one(tenantID, "select count(*) from tbt_shipmentstock where c_shipmentnum=?", shipmentnum).equals("0")) {
			return "0";
		}
		return Boolean.TRUE.equals(isshipmentisinstock(shipmentnum, tenantID).get("inisu")) ? "2" : "1";
	}

	//各明细行的关联库存都足量：inisu
	public HashMap isshipmentisinstock(String shipmentnum, String tenantID) {
		// Counts lines whose quantity exceeds their reserved total. Zero such lines gives true, as
		// does a shipment without lines.
		return map("inisu", PayDb.one(tenantID, "select count(*) from tbt_shipmentd d where d.c_shipmentnum=? and isnull(d.c_qty,0)>isnull((select sum(s.c_qty)"
				+ " from tbt_shipmentstock s where s.c_shipmentnum=d.c_shipmentnum and s.c_seqno=cast(d.c_seqno as varchar(20))),0)", shipmentnum).equals("0"));
	}

	//各商品(goonums为空时全部)的出货数不超过各仓库可用数合计：iscon，不足时strmsg列出
	public HashMap isinstock(String shipmentnum, String goonums, String tenantID) {
		String msg = "";
		ArrayList p = new ArrayList();
		p.add(shipmentnum);
		// Quotes are stripped from the goods list before binding.
		String w = Utils.nullToSpace(goonums).trim().equals("") ? "" : " and c_goonum in (" + PayDb.in(goonums.replace("'", "").split(","), p) + ")";
		for (Object o : PayDb.rows(tenantID, "select c_goonum, sum(c_qty) from tbt_shipmentd where c_shipmentnum=?" + w + " group by c_goonum", 2,
				p.toArray())) {
			List r = (List) o;
			double have = 0;
			for (Object wah : PayDb.rows(tenantID, "select distinct c_wahnum from tbs_stock where c_goonum=?", 1, r.get(0))) {
				// Availability is summed over every warehouse holding the goods, without
				// subtracting this shipment's own reservations.
				have += avail(tenantID, (String) ((List) wah).get(0), (String) r.get(0), shipmentnum);
			}
			if (have < PayDb.num(r.get(1))) {
				// Each shortage adds a message with the needed and available quantities; an empty
				// message means there is enough stock.
				msg += r.get(0) + "库存不足(需" + fmt("NUMERIC", (String) r.get(1)) + "，可用" + fmt("NUMERIC", String.valueOf(have)) + ")；";
			}
		}
		return map("iscon", msg.equals(""), "strmsg", msg);
	}

	//出货出库：关联库存(没有时为指定了仓库的明细行)记入台账(单据类型SHIPMENT)，已记入的不再记
	public void addShipmentStock(String tenantID, String modNum, String shipmentnum, String gescod, String stfcod, Vector v, String clsnum) {
		List rows = PayDb.rows(tenantID, "select c_wahnum, c_goonum, c_qty from tbt_shipmentstock where c_shipmentnum=?", 3, shipmentnum);
		// Without reservations, lines that name a warehouse are posted instead.
		if (rows.size() == 0) {
			rows = PayDb.rows(tenantID, "select c_wahnum, c_goonum, c_qty from tbt_shipmentd where c_shipmentnum=? and isnull(c_wahnum,'')<>''", 3,
					shipmentnum);
		}
		ArrayList lines = new ArrayList();
		for (Object o : rows) {
			List r = (List) o;
			// Each entry holds warehouse, goods and the quantity with a minus sign put in front as
			// text (5 is posted as "-5"), followed by "0" and "".
			lines.add(new Object[] { r.get(0), r.get(1), "-" + r.get(2), "0", "" });
		}
		DBManipulation1 db = null;
		try {
			// Opens its own connection for the tenant and closes it in finally.
			db = new DBManipulation1("usr", tenantID);
			StockDB.post(db, "SHIPMENT", shipmentnum, PayDb.today(), lines);
		} catch (Exception e) {
			throw fail("addShipmentStock", shipmentnum, e);
		} finally {
			try {
				db.disConnect();
			} catch (Exception ex) {
			}
		}
	}

	//撤销出货出库
	public void deleteShipmentStock(String tenantID, String shipmentnum) {
		DBManipulation1 db = null;
		try {
			db = new DBManipulation1("usr", tenantID);
			// Reverses this number's SHIPMENT postings; reservations in tbt_shipmentstock are
			// kept.
			StockDB.unpost(db, "SHIPMENT", shipmentnum);
		} catch (Exception e) {
			throw fail("deleteShipmentStock", shipmentnum, e);
		} finally {
			try {
				db.disConnect();
			} catch (Exception ex) {
			}
		}
	}

	//是否已关联库存或已出库：result
	public Map<String, Object> isRelevanceWarehousing(String shipmentnum) {
		// True when the shipment has any reservation or any SHIPMENT posting.
		return map("result", !PayDb.one(null, "select (select count(*) from tbt_shipmentstock where c_shipmentnum=?)+(select count(*) from tbs_stockflow"
				+ " where c_billtype='SHIPMENT' and c_billnum=?)", shipmentnum, shipmentnum).equals("0"));
	}

	//确认出货：已审批(或订舱中)的(confirmFlag)、各行关联库存足量的(sureFlag)出库
	public HashMap doUpdOutStatus(HashMap hmpa) {
		String num = s(hmpa, "shipmentnum");
		// Only approved or booking statuses (2, 4, 5, 6) can be confirmed.
		boolean ok = Arrays.asList("2", "4", "5", "6").contains(PayDb.one(null, "select c_status from tbt_shipmenth where c_shipmentnum=?", num));
		// Stock is posted only when every line is fully reserved. The flags are written into the
		// caller's map, which is returned.
		boolean sure = ok && Boolean.TRUE.equals(isshipmentisinstock(num, null).get("inisu"));
		hmpa.put("confirmFlag", ok ? "Y" : "N");
		hmpa.put("sureFlag", sure ? "Y" : "N");
		if (sure) {
			addShipmentStock(null, "", num, "", "", null, "");
		}
		return hmpa;
	}

	//取消提单后：作废的出货单中合同contractnum的行不再占用库存
	public void updateSalecontract(String tenantID, String shipmentnum, String contractnum) {
		// Removes reservations only when the shipment is cancelled, and only for lines of this
		// contract. Through isnull, a line with no contract of its own counts as belonging to this
		// contract.
		PayDb.exec(tenantID, "delete from tbt_shipmentstock where c_shipmentnum=? and exists (select 1 from tbt_shipmenth h where h.c_shipmentnum=?"
				+ " and h.c_status='0') and c_seqno in (select cast(c_seqno as varchar(20)) from tbt_shipmentd where c_shipmentnum=? and isnull(c_contractnum,?)=?)",
				shipmentnum, shipmentnum, shipmentnum, contractnum, contractnum);
	}

	//锁定：各明细行的数量与其仓库(或各仓库合计)的可用数，可用数不足时flag为N
	public StringBuffer getBycoverageCode(String tenantID, String modNum, String shipmentnum, String usr_id, String type) {
		StringBuffer sb = new StringBuffer();
		for (Object o : PayDb.rows(tenantID, "select cast(c_seqno as varchar(20)), c_goonum, c_qty, c_wahnum from tbt_shipmentd where c_shipmentnum=?"
				+ " order by c_lineno", 4, shipmentnum)) {
			List r = (List) o;
			double have = 0;
			// With a warehouse on the line, only that warehouse counts; without one, every
			// warehouse does. In that case " and ?=''" binds the empty warehouse so the parameter
			// count stays the same.
			for (Object w : PayDb.rows(tenantID, "select distinct c_wahnum from tbs_stock where c_goonum=?" + (PayDb.at(r, 3).equals("") ? " and ?=''" : " and c_wahnum=?"),
					1, r.get(1), r.get(3))) {
				have += avail(tenantID, (String) ((List) w).get(0), (String) r.get(1), shipmentnum);
			}
			// flag is Y when the available quantity covers the line.
			sb.append("<row id=\"" + x(r.get(0)) + "\"><cell>" + x(r.get(1)) + "</cell><cell>" + fmt("NUMERIC", (String) r.get(2)) + "</cell><cell>"
					+ fmt("NUMERIC", String.valueOf(have)) + "</cell><cell>" + (have >= PayDb.num(r.get(2)) ? "Y" : "N") + "</cell></row>");
		}
		return PayDb.xml(grid("grid1", new String[] { "goonum", "qty", "avail", "flag" }, sb.toString()));
	}

	//删除单据明细中已删除的行：寄样单(type为postsample)的样品或出货单的货品，delColumnSeqnos为逗号分隔的序号
	public void delFactoryaskpriceBycolumn(String shipmentnum, String postsamplenum, String type, String delColumnSeqnos) {
		// Blank input does nothing.
		if (delColumnSeqnos == null || delColumnSeqnos.trim().equals("")) {
			return;
		}
		boolean post = "postsample".equals(type);
		DBManipulation1 dbManipulation = null;
		String strSql = post ? "delete from tbt_postsampled where c_postsamplenum=? and cast(c_seqno as varchar(20))=?"
				: "delete from tbt_shipmentd where c_shipmentnum=? and cast(c_seqno as varchar(20))=?";
		try {
			dbManipulation = new DBManipulation1("usr");
			// One delete per trimmed seqno, matched as text.
			for (String seqno : delColumnSeqnos.split(",")) {
				dbManipulation.execUpdate(strSql, post ? postsamplenum : shipmentnum, seqno.trim());
			}
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "ShipSesBean", "delFactoryaskpriceBycolumn", strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}

	//选择出货通知单(寄样单)：未取消的出货单
	public StringBuffer getShipmentForSapce(String tenantID, String usr_id, int pageCount, int pageIndex, String colid, String sort, String mod_id) {
		// The column spec pairs column names with headings as name|heading, separated by ';'.
		return PostSampleSesBean.listXML(tenantID, "getShipmentForSapce", "c_shipmentnum|出货单号;c_contractnum|合同号;c_status|状态", "tbt_shipmenth",
				" and isnull(c_status,'')<>'0'", new java.util.ArrayList(), pageCount, pageIndex, colid, sort);
	}

	//出货单号是否已存在：Y/N，空单号为Y(不可用)
	public String isExistShipmentnum(String shipmentnum) {
		// A blank number reports Y, so it is never offered as free.
		return PayDb.v(shipmentnum) != null && PayDb.one(null, "select count(*) from tbt_shipmenth where c_shipmentnum=?", shipmentnum).equals("0") ? "N" : "Y";
	}

	public StringBuffer getShipmentForSapce(String tenantID, String usr_id, int pageCount, int pageIndex, String colid, String sort) {
		// Same list without a module id.
		return getShipmentForSapce(tenantID, usr_id, pageCount, pageIndex, colid, sort, "");
	}

	//新报关单：新单号、制单人
	public StringBuffer addOneNewBookcus(String tenantID, String modNum, String usr_id, String usrnam) {
		String[] mod = modCols(tenantID, modNum, "");
		// The number comes from PayDb.newNum with prefix CU; nothing is saved until
		// addOneCustomsNew.
		return PayDb.xml(form(tenantID, "form1", "tbt_customsh", "c_customsnum", "", map("c_customsnum", PayDb.newNum(tenantID, "tbt_customsh",
				"c_customsnum", "CU"), "c_stfnum", usr_id, "c_stfnam", usrnam, "c_createdate", PayDb.today())), grid("grid1", mod, ""), grid("grid2", mod,
						""));
	}

	public StringBuffer getOneNewBookcus(String tenantID, String modNum, String usr_id, String usrnam, String customsnum) {
		String[] mod = modCols(tenantID, modNum, "");
		// Both grids read the module columns without userdata.
		return PayDb.xml(form(tenantID, "form1", "tbt_customsh", "c_customsnum", customsnum, null), grid("grid1", mod, rows(tenantID, "tbt_customsd",
				"c_customsnum=?", mod, new String[0], customsnum)), grid("grid2", mod, rows(tenantID, "tbt_customsd_aptoc", "c_customsnum=?", mod,
						new String[0], customsnum)));
	}

	//新增报关单：单号为空或已存在时-1，保存后1
	public int addOneCustomsNew(String tenantID, String modNum, ShipmenthBean bean, Vector v, Vector v2) {
		// The number comes from the bean's customsnum field. A blank number, or one already
		// present, gives -1 without writing.
		String num = s(fields(bean), "c_customsnum");
		if (num.equals("") || !PayDb.one(tenantID, "select count(*) from tbt_customsh where c_customsnum=?", num).equals("0")) {
			return -1;
		}
		HashMap head = fields(bean);
		head.put("c_status", "1");
		// Inserts the header with status 1. doUpdByCustomsNew then writes the header fields again
		// and both grids, so the method returns its 1.
		save(tenantID, "tbt_customsh", "c_customsnum", num, head, true);
		return doUpdByCustomsNew(tenantID, modNum, bean, v, v2);
	}

	//修改报关单：表头与两个表格整体替换；单据不存在时0
	public int doUpdByCustomsNew(String tenantID, String modNum, ShipmenthBean bean, Vector v, Vector vaptoc) {
		String num = s(fields(bean), "c_customsnum");
		// A missing declaration gives 0.
		if (PayDb.one(tenantID, "select count(*) from tbt_customsh where c_customsnum=?", num).equals("0")) {
			return 0;
		}
		save(tenantID, "tbt_customsh", "c_customsnum", num, fields(bean), false);
		String[] mod = modCols(tenantID, modNum, "");
		// Unlike the shipment update, both grids are always rewritten, so a null vector clears
		// that grid's lines.
		saveLines(tenantID, "tbt_customsd", "c_customsnum", num, mod, v, "c_oriseqno");
		saveLines(tenantID, "tbt_customsd_aptoc", "c_customsnum", num, mod, vaptoc, "c_oriseqno");
		return 1;
	}

	public void setCusStatus(String customsnum, String status) {
		PayDb.exec(null, "update tbt_customsh set c_status=? where c_customsnum=?", status, customsnum);
	}

	public void delCustomsCal(String tenantID, String customsnum) {
		// Lines are deleted before the header.
		for (String t : new String[] { "tbt_customsd", "tbt_customsd_aptoc", "tbt_customsh" }) {
			PayDb.exec(tenantID, "delete from " + t + " where c_customsnum=?", customsnum);
		}
	}

	//报关单列表
	public StringBuffer getListForcus(String tenantID, String usr_id, HashMap hm, int pageCount, int pageIndex, String colid, String sort) {
		ArrayList p = new ArrayList();
		String w = and(p, hm.get("customsnum"), "c_customsnum like ?") + and(p, hm.get("shipmentnum"), "c_shipmentnum like ?")
				+ and(p, hm.get("contractnum"), "c_contractnum like ?") + and(p, hm.get("bdate"), "c_createdate>=?") + and(p, hm.get("edate"), "c_createdate<=?")
				+ and(p, hm.get("stat"), "c_status=?") + and(p, hm.get("helpmark"), "(c_customsnum like ? or c_shipmentnum like ? or c_gesnam like ?)");
		// The sort column is used as given, since only one table is queried.
		return PayDb.list(tenantID, "c_customsnum,c_shipmentnum,c_contractnum,c_gesnam,c_createdate,c_cursys,c_lcamt,c_status", " from tbt_customsh where 1=1"
				+ w + PayDb.order(colid, sort, "c_customsnum desc"), pageCount, pageIndex, p.toArray());
	}

	//出货单明细(seqnos，为空时全部)排成报关单(模块modNum)的表格行：同名列取出货明细的值，原行号为出货行号
	public StringBuffer getOneSaleShipsNew(String tenantID, String modNum, String shipmentnum, String usr_id, String seqnos, String customsnum,
			String usrnam) {
		String[] mod = modCols(tenantID, modNum, "");
		LinkedHashMap<String, String> sc = columns(tenantID, "tbt_shipmentd");
		List<String> names = new ArrayList<String>(sc.keySet());
		StringBuffer sb = new StringBuffer();
		// Only columns with the same name are copied; seqnos are picked through BillSql.chosen.
		for (Object o : PayDb.rows(tenantID, "select * from tbt_shipmentd where c_shipmentnum=? order by c_lineno", names.size(), shipmentnum)) {
			List r = (List) o;
			String seqno = ((String) r.get(names.indexOf("c_seqno"))).trim();
			if (!imbusiness.BillSql.chosen(seqnos, seqno)) {
				continue;
			}
			// The row id joins the shipment number and seqno and is not an integer, so saveLines
			// gives the customs line a new seqno. The shipment seqno goes to c_oriseqno.
			sb.append("<row id=\"" + x(shipmentnum + "_" + seqno) + "\"><cell></cell><cell>0</cell>");
			for (String c : mod) {
				int i = names.indexOf(c);
				sb.append("<cell>" + x(i < 0 ? "" : fmt(sc.get(c), ((String) r.get(i)).trim())) + "</cell>");
			}
			sb.append("<cell>" + x(seqno) + "</cell></row>");
		}
		return PayDb.xml(grid("grid1", mod, sb.toString()));
	}

	public StringBuffer selectProductForCus(String shipmentnum, String usr_id, String modNum, String arg3, String seqnos) {
		// Uses a null tenant.
		return getOneSaleShipsNew(null, modNum, shipmentnum, usr_id, seqnos, "", "");
	}

	//报关数与出货数：各报关行的商品、报关数、出货单对应行的数量，报关数超出时flag为N
	public StringBuffer getBycrageCodForCus(String tenantID, String modNum, String customsnum, String usr_id, String type) {
		StringBuffer sb = new StringBuffer();
		// Customs lines meet shipment lines by comparing c_oriseqno with the shipment seqno. The
		// left join keeps customs lines that have no match.
		for (Object o : PayDb.rows(tenantID, "select cast(c.c_seqno as varchar(20)), c.c_goonum, c.c_qty, d.c_qty from tbt_customsd c join tbt_customsh h"
				+ " on h.c_customsnum=c.c_customsnum left join tbt_shipmentd d on d.c_shipmentnum=h.c_shipmentnum and cast(d.c_seqno as varchar(20))=c.c_oriseqno"
				+ " where c.c_customsnum=? order by c.c_lineno", 4, customsnum)) {
			List r = (List) o;
			// flag is Y when the customs quantity does not exceed the shipment quantity.
			sb.append("<row id=\"" + x(r.get(0)) + "\"><cell>" + x(r.get(1)) + "</cell><cell>" + fmt("NUMERIC", (String) r.get(2)) + "</cell><cell>"
					+ fmt("NUMERIC", (String) r.get(3)) + "</cell><cell>" + (PayDb.num(r.get(2)) <= PayDb.num(r.get(3)) ? "Y" : "N") + "</cell></row>");
		}
		return PayDb.xml(grid("grid1", new String[] { "goonum", "qty", "shipqty", "flag" }, sb.toString()));
	}
}

/*
 * Reads and edits each tenant's module column metadata in ts_moddspqry, where rows with an empty
 * c_clsnum form a module's default set and rows with a c_clsnum are a goods category's own copy
 * made by addCustomProp. It also handles per-user column visibility strings in ts_modcolvis,
 * per-class grid settings in ts_clsprsset and column formulas in ts_modformula. Most reads go
 * through select, which hands the tenant, SQL, column count and bound values to
 * DBManipulation1.query. Writes that need several statements open one DBManipulation1 themselves,
 * close it in finally and wrap failures with fail. Methods without a tenant parameter use asp_cod
 * from the one-argument constructor.
 */
package enterepknl;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Module columns and their properties (ts_moddspqry; a goods category may have its own set), the columns users may not
 * see (ts_modvisdef, ts_modcolvis), personal class settings (ts_clsprsset) and custom formulas (ts_modformula).
 */
public class ModSesBean {

	static Logger log = new Logger();

	/**
	 * Tenant for checkUserMod, checkFormula and setClassPersonalfiles; it stays "" when the
	 * no-argument constructor is used.
	 */
	String asp_cod = "";

	//getColPrpViaModNum每行的列：1缺省名,2当前名,3隐藏,11表,12列编号,14必填,15输入类型,16数据类型,17可编辑,18宽度,19开放,21英文名,22代码表
	private static final String COLPRP = "c_modnum, c_coldftnam, c_colcurnam, c_dsplbl, c_ord, c_qryord, c_clsnum, c_usrid, c_sernum, '', '', "
			+ "c_table, c_colnum, '', c_sysmustselflg, c_inputtyp, c_datatyp, c_editflg, c_length, c_openflg, '', c_colenam, c_cdslstid";

	/**
	 * Columns copied from a module's default rows into a category's set by addCustomProp; c_clsnum
	 * is left out because the insert adds it as a bound value, and c_sernum is not copied.
	 */
	private static final String COPYCOLS = "c_modnum, c_colnum, c_colcurnam, c_colenam, c_dsplbl, c_ord, c_qryord, c_openflg, c_usrid, "
			+ "c_coldftnam, c_table, c_sysmustselflg, c_inputtyp, c_datatyp, c_editflg, c_length, c_cdslstid";

	public ModSesBean() {
	}

	public ModSesBean(String tenantID) {
		asp_cod = tenantID;
	}

	/**
	 * Default set only: clsnum "" matches rows whose c_clsnum is null or empty.
	 */
	public ArrayList getColPrpViaModNum(String tenantID, String modnum, String order) {
		return getColPrpViaModNum(tenantID, modnum, order, "", "", "");
	}

	public ArrayList getColPrpViaModNum(String tenantID, String modnum, String order, String visbleTyp, String where) {
		return getColPrpViaModNum(tenantID, modnum, order, visbleTyp, where, "");
	}

	//模块(及商品类别)的列属性，where为调用者给的SQL条件，order为排序列
	public ArrayList getColPrpViaModNum(String tenantID, String modnum, String order, String visbleTyp, String where,
			String clsnum) {
		// The '' placeholders in COLPRP keep each property at the index listed above, which is why
		// 23 columns are read. where is pasted into the SQL as it stands, so it must begin with
		// "and". A non-empty order sorts ahead of c_sernum, e.g. "c_ord" gives "order by c_ord,
		// c_sernum".
		return select(tenantID, "getColPrpViaModNum", "select " + COLPRP + " from ts_moddspqry where c_modnum = ? and isnull(c_clsnum,'') = ? "
				+ Utils.nullToSpace(where) + " order by " + (Utils.nullToSpace(order).equals("") ? "" : order + ", ") + "c_sernum", 23,
				modnum, Utils.nullToSpace(clsnum));
	}

	//自定义属性：[{c_colnum,c_coldftnam,c_colcurnam}]
	public String getCustomPropByModNum(String tenantID, String modnum, String clsnum) {
		// clsnum is bound exactly as given, so pass "" for the default set; a null compares as
		// unknown in SQL and matches no rows.
		ArrayList rows = select(tenantID, "getCustomPropByModNum", "select c_colnum, c_coldftnam, c_colcurnam from ts_moddspqry "
				+ "where c_modnum = ? and isnull(c_clsnum,'') = ? order by c_qryord, c_sernum", 3, modnum, clsnum);
		JSONArray ja = new JSONArray();
		for (int i = 0; i < rows.size(); i++) {
			ArrayList row = (ArrayList) rows.get(i);
			ja.put(new JSONObject().put("c_colnum", row.get(0)).put("c_coldftnam", row.get(1)).put("c_colcurnam", row.get(2)));
		}
		return ja.toString();
	}

	//按[{c_colnum,c_colcurnam}]改列的当前名称
	public void updCustomProp(String tenantID, String modnum, String clsnum, String json) {
		// Empty or blank json returns before any connection opens.
		if (Utils.nullToSpace(json).trim().equals("")) {
			return;
		}
		JSONArray ja = new JSONArray(json);
		DBManipulation1 dbManipulation = null;
		String strSql = "update ts_moddspqry set c_colcurnam = ? where c_modnum = ? and isnull(c_clsnum,'') = ? and c_colnum = ?";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			// All updates share one connection. optString gives "" for a missing key, so an entry
			// without c_colcurnam blanks that column's current name.
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				dbManipulation.execUpdate(strSql, jo.optString("c_colcurnam"), modnum, clsnum, jo.optString("c_colnum"));
			}
		} catch (Exception e) {
			throw fail("updCustomProp", strSql, e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//商品类别取得模块列属性的一份自己的拷贝(已有时不变)
	public void addCustomProp(String tenantID, String modnum, String clsnum) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			strSql = "select 1 from ts_moddspqry where c_modnum = ? and isnull(c_clsnum,'') = ?";
			// The copy is made only when the category has no rows for the module yet, so a second
			// call leaves the first copy untouched.
			if (dbManipulation.execSQL(strSql, 1, modnum, clsnum).size() == 0) {
				// The category number is bound first because it sits in the select list, ahead of
				// the where parameters.
				strSql = "insert into ts_moddspqry (" + COPYCOLS + ", c_clsnum) select " + COPYCOLS + ", ? from ts_moddspqry "
						+ "where c_modnum = ? and isnull(c_clsnum,'') = '' order by c_sernum";
				dbManipulation.execUpdate(strSql, clsnum, modnum);
			}
		} catch (Exception e) {
			throw fail("addCustomProp", strSql, e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//删除商品类别自己的列属性
	public void delCustomProp(String tenantID, String clsnum) {
		// The isnull test keeps default rows out, so a blank clsnum deletes nothing.
		update(tenantID, "delCustomProp", "delete from ts_moddspqry where isnull(c_clsnum,'') <> '' and c_clsnum = ?", clsnum);
	}

	//合同条款的自定义标题：[{c_colnum:customtermsN,c_colcurnam}] 存为系统选项CONTRACTNAMECUSTOM(以;分隔的5个标题)
	public void updCustomPropByContractterms(String tenantID, String json) {
		if (Utils.nullToSpace(json).trim().equals("")) {
			return;
		}
		// Five fixed slots mean titles that are not sent stay "", and the stored value always has
		// four semicolons; e.g. only customterms2 = "Pay" gives ";Pay;;;".
		String[] titles = { "", "", "", "", "" };
		JSONArray ja = new JSONArray(json);
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.optJSONObject(i);
			String colnum = jo == null ? "" : jo.optString("c_colnum");
			// Only customterms1 to customterms5 count. substring(11) takes the digit after the
			// eleven-letter prefix, so customterms3 fills titles[2]. Semicolons are removed from a
			// title so the separators stay in place.
			if (colnum.matches("customterms[1-5]")) {
				titles[Integer.parseInt(colnum.substring(11)) - 1] = jo.optString("c_colcurnam").replace(";", "");
			}
		}
		// A new OptSesEJBBean is used, and it inserts the option when it is missing.
		new OptSesEJBBean().setOptCurVal(tenantID, "CONTRACTNAMECUSTOM", String.join(";", titles));
	}

	//(类别编号,名称,内部编号)依次平铺
	public List getclsList(String tenantID) {
		// The rows are flattened, so callers read the list three entries at a time, in c_clsinnnum
		// order.
		ArrayList list = new ArrayList();
		ArrayList rows = select(tenantID, "getclsList", "select c_clsnum, c_clsnam, c_clsinnnum from tba_goocls order by c_clsinnnum", 3);
		for (int i = 0; i < rows.size(); i++) {
			list.addAll((ArrayList) rows.get(i));
		}
		return list;
	}

	//用户是否有该模块
	public boolean checkUserMod(String usrID, String modID) {
		// Uses the asp_cod field, so the bean must have been built with a tenant.
		return select(asp_cod, "checkUserMod", "select 1 from ts_modusr where c_usr_id = ? and c_mod_id = ?", 1, usrID, modID).size() > 0;
	}

	//Excel导入的起始行：用户的设置，否则系统选项
	public String getExcelIndexRow(String tenantID, String usrID, String optID) {
		// Delegates to getOptUsrSet, which falls back to ts_opt when the user has no override and
		// answers null when neither table has a row.
		return new OptSesEJBBean().getOptUsrSet(tenantID, usrID, optID);
	}

	/**
	 * usrID is not part of the query, so every user gets the same list: each distinct module,
	 * ordered by its smallest c_ord.
	 */
	public List<String> getModNamesOfVis(String tenantID, String usrID) {
		return column(select(tenantID, "getModNamesOfVis", "select c_mod_id from ts_modvisdef group by c_mod_id order by min(c_ord)", 1));
	}

	/**
	 * Same as getModNamesOfVis, but for column ids.
	 */
	public List<String> getItemidOfVis(String tenantID, String usrID) {
		return column(select(tenantID, "getItemidOfVis", "select c_item_id from ts_modvisdef group by c_item_id order by min(c_ord)", 1));
	}

	//第0项为用户，其后每模块一项：模块[名称]:列[名称]-值,列[名称]-值 (无设置为N)
	public List getModColsByUid(String tenantID, String usrID) {
		// Entry 0 is usrID itself; one entry per module follows, in first-seen order.
		ArrayList list = new ArrayList();
		list.add(usrID);
		ArrayList rows = select(tenantID, "getModColsByUid",
				"select c_mod_id, c_mod_nam, c_item_id, c_item_nam from ts_modvisdef order by c_mod_id, c_ord", 4);
		// mods collects each module's text, and order remembers insertion order, since a HashMap
		// keeps none.
		HashMap<String, String> mods = new HashMap<String, String>();
		ArrayList<String> order = new ArrayList<String>();
		HashMap<String, String> info = null;
		for (int i = 0; i < rows.size(); i++) {
			ArrayList row = (ArrayList) rows.get(i);
			String mod = row.get(0) + "[" + row.get(1) + "]";
			// The rows are sorted by c_mod_id, so each module's rows arrive together; visInfo is
			// read once per module and reused for that module's later rows. Example: module M1
			// named Sales with columns x (Qty) and y (Price), and the stored string "x-Y", gives
			// "M1[Sales]:x[Qty]-Y,y[Price]-N".
			if (!mods.containsKey(mod)) {
				order.add(mod);
				mods.put(mod, "");
				info = visInfo(tenantID, (String) row.get(0), usrID);
			}
			String value = Utils.nullToDefault(info.get(row.get(2)), "N");
			mods.put(mod, mods.get(mod) + (mods.get(mod).equals("") ? "" : ",") + row.get(2) + "[" + row.get(3) + "]-" + value);
		}
		for (String mod : order) {
			list.add(mod + ":" + mods.get(mod));
		}
		return list;
	}

	//info: 模块 -> 列-值;列-值
	public void saveModColsVisInfo(String tenantID, String usrID, Map<String, String> info) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			// For each module the old row is deleted and the new one inserted on the same
			// connection; modules not in info keep their stored string.
			for (Iterator<Map.Entry<String, String>> it = info.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, String> e = it.next();
				strSql = "delete from ts_modcolvis where c_usr_id = ? and c_mod_id = ?";
				dbManipulation.execUpdate(strSql, usrID, e.getKey());
				strSql = "insert into ts_modcolvis (c_usr_id, c_mod_id, c_info) values (?, ?, ?)";
				dbManipulation.execUpdate(strSql, usrID, e.getKey(), e.getValue());
			}
		} catch (Exception e) {
			throw fail("saveModColsVisInfo", strSql, e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//用户对模块某列的设置：Y为不可见(exhibition为开通)，无设置为N
	public String getVisibilityInfoByCol(String tenantID, String modID, String usrID, String itemID) {
		// A column with no stored setting reads as "N".
		return Utils.nullToDefault(visInfo(tenantID, modID, usrID).get(itemID), "N");
	}

	/**
	 * Parses the first stored c_info, e.g. "c1-Y;c2-N" into {c1=Y, c2=N}. Items with no '-', or
	 * with '-' at index 0, are skipped. Only the first '-' splits, so "c3-a-b" maps c3 to "a-b".
	 */
	private HashMap<String, String> visInfo(String tenantID, String modID, String usrID) {
		HashMap<String, String> map = new HashMap<String, String>();
		ArrayList rows = select(tenantID, "visInfo", "select c_info from ts_modcolvis where c_usr_id = ? and c_mod_id = ?", 1, usrID, modID);
		if (rows.size() > 0) {
			for (String item : ((String) ((ArrayList) rows.get(0)).get(0)).split(";")) {
				if (item.indexOf('-') > 0) {
					map.put(item.substring(0, item.indexOf('-')), item.substring(item.indexOf('-') + 1));
				}
			}
		}
		return map;
	}

	//类别个人设置：base-form的classnum与grid1各行(前两格为选择与行号，其后为设置值)
	public StringBuffer getClassPersonalsetXML(Map<String, Object> map) {
		String classnum = (String) map.get("classnum");
		ArrayList rows = select((String) map.get("tenantID"), "getClassPersonalsetXML",
				"select c_rowno, c_val from ts_clsprsset where c_classnum = ? order by c_rowno, c_cellno", 2, classnum);
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
		sb.append("<metadata name=\"base-form\" category=\"form\"><item name=\"classnum\">").append(Utils.specialCharForXml(classnum))
				.append("</item></metadata><metadata category=\"grid\"><rows name=\"grid1\">");
		String rowno = null;
		// Rows arrive ordered by c_rowno and then c_cellno. A new <row> starts whenever c_rowno
		// changes, and the previous row is closed first except before the first row. Each row
		// begins with a 0 cell and its row number, ahead of the stored values.
		for (int i = 0; i < rows.size(); i++) {
			ArrayList row = (ArrayList) rows.get(i);
			if (!row.get(0).equals(rowno)) {
				rowno = (String) row.get(0);
				sb.append(i == 0 ? "" : "</row>").append("<row id=\"").append(rowno).append("\"><cell>0</cell><cell>").append(rowno)
						.append("</cell>");
			}
			sb.append("<cell>").append(Utils.specialCharForXml((String) row.get(1))).append("</cell>");
		}
		// The last </row> is written only when there was a row, so a class with no settings gives
		// an empty grid1.
		return sb.append(rows.size() > 0 ? "</row>" : "").append("</rows></metadata></root>");
	}

	//map: modnum为类别，date为各行的设置值(无行时清空)
	public boolean setClassPersonalfiles(Map<String, Object> map) {
		// The class number comes from the "modnum" key and the rows from "date". A missing date
		// still runs the delete, which clears the class.
		String classnum = (String) map.get("modnum");
		List rows = map.get("date") == null ? new ArrayList() : (List) map.get("date");
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", asp_cod);
			// Uses the asp_cod field. The delete and the inserts share one connection; rows are
			// numbered from 1 and cells from 0, so row i, cell j is stored as (i+1, j).
			strSql = "delete from ts_clsprsset where c_classnum = ?";
			dbManipulation.execUpdate(strSql, classnum);
			strSql = "insert into ts_clsprsset (c_classnum, c_rowno, c_cellno, c_val) values (?, ?, ?, ?)";
			for (int i = 0; i < rows.size(); i++) {
				List cells = (List) rows.get(i);
				for (int j = 0; j < cells.size(); j++) {
					dbManipulation.execUpdate(strSql, classnum, i + 1, j, cells.get(j));
				}
			}
			return true;
		} catch (Exception e) {
			throw fail("setClassPersonalfiles", strSql, e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//模块是否设有自定义公式："1"有，"0"无
	public String checkFormula(String modID) {
		// Uses the asp_cod field; any row for the module gives "1".
		return select(asp_cod, "checkFormula", "select 1 from ts_modformula where c_modnum = ?", 1, modID).size() > 0 ? "1" : "0";
	}

	//保存一条公式(type为del时删除)：返回公式编号，删除返回"1"
	public String doSaveCustomFormulas(String tenantID, String modnum, String modnumflg, String usrID, String formulaid,
			String formula, String type, String colnum) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			// type must not be null. "del" deletes by formulaid and ignores the other arguments.
			if (type.equals("del")) {
				strSql = "delete from ts_modformula where c_formulaid = ?";
				dbManipulation.execUpdate(strSql, formulaid);
				return "1";
			}
			// An empty formulaid means a new formula; the id returned is the largest c_formulaid
			// of the module after the insert.
			if (formulaid.equals("")) {
				strSql = "insert into ts_modformula (c_modnum, c_modnumflg, c_colnum, c_formula) values (?, ?, ?, ?)";
				dbManipulation.execUpdate(strSql, modnum, modnumflg, colnum, formula);
				strSql = "select max(c_formulaid) from ts_modformula where c_modnum = ?";
				return (String) ((ArrayList) dbManipulation.execSQL(strSql, 1, modnum).get(0)).get(0);
			}
			strSql = "update ts_modformula set c_colnum = ?, c_formula = ? where c_formulaid = ?";
			dbManipulation.execUpdate(strSql, colnum, formula, formulaid);
			return formulaid;
		} catch (Exception e) {
			throw fail("doSaveCustomFormulas", strSql, e);
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//把公式(编号以,分隔)定给一列，并定小数位数：返回"1"
	public String doSaveCustomFormulasColumn(String usrID, String modnum, String modnumflg, String colnum, String formulaids,
			String decimalplaces, String tenantID) {
		// Bound values are colnum, the decimal places as an Integer, modnum, modnumflg, and then
		// one per id, matching the placeholders from marks; e.g. "4,7" gives "in (?,?)". A
		// decimalplaces that is not a whole number throws NumberFormatException before any SQL
		// runs.
		String[] ids = formulaids.split(",");
		Object[] values = new Object[ids.length + 4];
		values[0] = colnum;
		values[1] = Integer.valueOf(decimalplaces.trim());
		values[2] = modnum;
		values[3] = modnumflg;
		System.arraycopy(ids, 0, values, 4, ids.length);
		update(tenantID, "doSaveCustomFormulasColumn", "update ts_modformula set c_colnum = ?, c_decimalplaces = ? where c_modnum = ? "
				+ "and isnull(c_modnumflg,'') = ? and c_formulaid in (" + marks(ids.length) + ")", values);
		return "1";
	}

	//公式(编号以,分隔；空为模块的全部)：[{formulaid,colnum,formula,decimalplaces}]
	public String getCustomFormulasByformulaids(String tenantID, String usrID, String modnum, String modnumflg, String formulaids) {
		// An empty formulaids selects every formula of the module and flag. Otherwise the ids
		// follow modnum and modnumflg; e.g. "3,5" binds modnum, modnumflg, "3", "5".
		String[] ids = formulaids.equals("") ? new String[0] : formulaids.split(",");
		Object[] values = new Object[ids.length + 2];
		values[0] = modnum;
		values[1] = modnumflg;
		System.arraycopy(ids, 0, values, 2, ids.length);
		ArrayList rows = select(tenantID, "getCustomFormulasByformulaids", "select c_formulaid, c_colnum, c_formula, c_decimalplaces "
				+ "from ts_modformula where c_modnum = ? and isnull(c_modnumflg,'') = ?"
				+ (ids.length == 0 ? "" : " and c_formulaid in (" + marks(ids.length) + ")") + " order by c_formulaid", 4, values);
		JSONArray ja = new JSONArray();
		for (int i = 0; i < rows.size(); i++) {
			ArrayList row = (ArrayList) rows.get(i);
			ja.put(new JSONObject().put("formulaid", row.get(0)).put("colnum", row.get(1)).put("formula", row.get(2))
					.put("decimalplaces", row.get(3)));
		}
		return ja.toString();
	}

	//设有公式的列：["c_xxx",...]
	public String getCustomFormulacolnums(String tenantID, String modnum, String modnumflg) {
		// Returns the distinct non-empty column numbers, sorted, as a JSON string array.
		return new JSONArray(column(select(tenantID, "getCustomFormulacolnums", "select c_colnum from ts_modformula where c_modnum = ? "
				+ "and isnull(c_modnumflg,'') = ? and isnull(c_colnum,'') <> '' group by c_colnum order by c_colnum", 1, modnum, modnumflg)))
				.toString();
	}

	/**
	 * Joins n placeholders with commas, e.g. 3 gives "?,?,?" and 0 gives "", so an in list needs
	 * at least one id.
	 */
	private static String marks(int n) {
		return String.join(",", java.util.Collections.nCopies(n, "?"));
	}

	/**
	 * Takes the first cell of each row, cast to String.
	 */
	private static List<String> column(ArrayList rows) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < rows.size(); i++) {
			list.add((String) ((ArrayList) rows.get(i)).get(0));
		}
		return list;
	}

	/**
	 * Empty ip and user are passed, since this bean keeps neither.
	 */
	private ArrayList select(String tenantID, String method, String strSql, int columns, Object... values) {
		return DBManipulation1.query(tenantID, "", "", "ModSesBean", method, strSql, columns, values);
	}

	private void update(String tenantID, String method, String strSql, Object... values) {
		DBManipulation1.update(tenantID, "", "", "ModSesBean", method, strSql, values);
	}

	/**
	 * Logs with empty ip and user, then returns the exception rather than throwing it, so callers
	 * write "throw fail(...)".
	 */
	private static EJBException fail(String method, String strSql, Exception e) {
		log.writeLog("ERROR", "", "", "ModSesBean", method, strSql);
		return new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
	}
}

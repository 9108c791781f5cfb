/*
 * Serves one tenant's staff, department, region and mail data through DBManipulation1's static
 * query and update, which rows and update wrap with this bean's ip, user id and a method name.
 * Department codes nest by prefix, four characters per level, so a code plus % selects a
 * department with all its descendants. Results come back as dom4j ent/row documents built by ent,
 * hand-built XML, Vectors or comma-joined quoted lists. setService must run before getStfcode,
 * which reads the asp_cod field.
 */
package enterepusr;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;


import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Staff (ta_stfcod) and departments (ta_dptcod, four more characters of the code per level), and
 * the regions of the staff's customers.
 */
public class EntUsrSesBean {


	private String asp_cod;
	private String ip;
	private String usr_id;

	public void setService(String asp_cod, String ip, String usr_id) {
		this.asp_cod = asp_cod;
		this.ip = ip;
		this.usr_id = usr_id;
	}

	private ArrayList rows(String tenantID, String method, String strSql, int columns, Object... values) {
		return DBManipulation1.query(tenantID, ip, usr_id, "EntUsrSesBean", method, strSql, columns, values);
	}

	private void update(String tenantID, String method, String strSql, Object... values) {
		DBManipulation1.update(tenantID, ip, usr_id, "EntUsrSesBean", method, strSql, values);
	}

	/**
	 * Each row is an ArrayList of String cells, and the value is returned trimmed.
	 */
	private static String cell(ArrayList rows, int row, int col) {
		return ((String) ((ArrayList) rows.get(row)).get(col)).trim();
	}

	//<ent><row><名>值</名>...</row>...</ent>
	private static Document ent(ArrayList rows, String... names) {
		Document doc = DocumentHelper.createDocument();
		Element ent = doc.addElement("ent");
		// No rows give a bare ent root; each row needs at least names.length cells.
		for (Object o : rows) {
			Element row = ent.addElement("row");
			for (int i = 0; i < names.length; i++) {
				row.addElement(names[i]).setText(((String) ((ArrayList) o).get(i)).trim());
			}
		}
		return doc;
	}

	//'a','b'
	private static String quoted(List values) {
		StringBuilder sb = new StringBuilder();
		for (Object v : values) {
			// The comma goes before every value but the first, so an empty list gives an empty
			// string.
			sb.append(sb.length() == 0 ? "" : ",").append("'").append(Utils.pasteStr(v.toString().trim())).append("'");
		}
		return sb.toString();
	}

	//部门（含下级部门）的员工编号
	private ArrayList dptStf(String tenantID, String dptcod) {
		ArrayList v = new ArrayList();
		// The % suffix also matches sub-department codes, and staff numbers are kept untrimmed.
		for (Object row : rows(tenantID, "dptStf", "select c_stfnum from ta_stfcod where c_dptnum like ? order by c_stfnum", 1,
				Utils.specCharInSQL(dptcod) + "%")) {
			v.add(((ArrayList) row).get(0));
		}
		return v;
	}

	//在root下增加一个部门，返回其编号
	public String addOneDptFld(String asp_cod, String root) {
		// root stands for the top level, whose codes have no prefix.
		String parent = "root".equals(root) ? "" : root;
		// The prefix plus the exact length pick only direct children.
		ArrayList al = rows(asp_cod, "addOneDptFld", "select max(c_dptcod) from ta_dptcod where c_dptcod like ? and length(c_dptcod) = ?", 1,
				Utils.specCharInSQL(parent) + "%", parent.length() + 4);
		String last = cell(al, 0, 0);
		// For parent 0001 and maximum 00010003, the suffix 0003 becomes 00010004; an empty maximum
		// gives parent+0001, and past 9999 the code grows to five digits.
		String code = parent + String.format("%04d", last.equals("") ? 1 : Integer.parseInt(last.substring(parent.length())) + 1);
		update(asp_cod, "addOneDptFld", "insert into ta_dptcod (c_dptcod, c_dptnam) values (?, ?)", code, "新部门");
		return code;
	}

	//删除部门及其下级部门
	public String delOneDptFld(String asp_cod, String root) {
		// The top level is never deleted, and the empty string reports that.
		if ("root".equals(root)) {
			return "";
		}
		// The prefix match removes the whole subtree, and staff rows keep their old department
		// codes.
		update(asp_cod, "delOneDptFld", "delete from ta_dptcod where c_dptcod like ?", Utils.specCharInSQL(root) + "%");
		return "1";
	}

	public String savOneDptFld(String asp_cod, String root, String name) {
		// Returns 1 whatever rows changed, even for an unknown code.
		update(asp_cod, "savOneDptFld", "update ta_dptcod set c_dptnam = ? where c_dptcod = ?", name, root);
		return "1";
	}

	//全部部门(dpt为Y)，withStf为Y时也有各部门的员工(dpt为N，numm为其部门)：numm、nam、num、dpt、sex
	public Document getAllDptLstAndStfNopower(String asp_cod, String withStf, String usr_id, String stfnum, String stfnam) {
		String sql = "select c_dptcod, isnull(c_dptnam,''), c_dptcod, 'Y', '' from ta_dptcod";
		if ("Y".equals(withStf)) {
			// Staff rows put their department in numm, their number in num and N in dpt.
			sql += " union all select isnull(c_dptnum,''), isnull(c_stfnam,''), c_stfnum, 'N', isnull(c_sex,'') from ta_stfcod";
		}
		// Column 4 descending puts departments (Y) before staff (N), then orders by department
		// code and number.
		return ent(rows(asp_cod, "getAllDptLstAndStfNopower", sql + " order by 4 desc, 1, 3", 5), "numm", "nam", "num", "dpt", "sex");
	}

	//员工的部门：编号、名称
	public Vector getDptNumAndNamViaStfNum(String asp_cod, String stfnum) {
		ArrayList al = rows(asp_cod, "getDptNumAndNamViaStfNum", "select d.c_dptcod, isnull(d.c_dptnam,'') from ta_stfcod s, ta_dptcod d"
				+ " where d.c_dptcod = s.c_dptnum and s.c_stfnum = ?", 2, stfnum);
		// A missing staff or a code with no ta_dptcod row gives an empty Vector.
		return al.isEmpty() ? new Vector() : new Vector((ArrayList) al.get(0));
	}

	//员工管理的部门（部门负责人为其姓名）
	public HashMap getDptmanager(String tenantID, String stfnam) {
		HashMap hm = new HashMap();
		// Record holds the rows [code, name] whose c_dptdir equals the name exactly.
		hm.put("Record", rows(tenantID, "getDptmanager", "select c_dptcod, isnull(c_dptnam,'') from ta_dptcod where c_dptdir = ? order by c_dptcod",
				2, stfnam));
		return hm;
	}

	public String getDptCltMag(String asp_cod, String stfnam) {
		ArrayList al = (ArrayList) getDptmanager(asp_cod, stfnam).get("Record");
		return al.isEmpty() ? "" : cell(al, 0, 0);
	}

	public String getDptAdmbyusr(String tenantID, String stfnam, String type) {
		// type is ignored, so the result is getDptCltMag's: the lowest department code.
		return getDptCltMag(tenantID, stfnam);
	}

	//部门（含下级）员工的帐号，c_stfnum时为员工编号：'a','b'；usrLst为getUsrLstActive的列表
	public String getStfcode(String dptcod, List usrLst, String column) {
		ArrayList stf = dptStf(asp_cod, dptcod);
		if ("c_stfnum".equals(column)) {
			return quoted(stf);
		}
		ArrayList usr = new ArrayList();
		// usrLst holds groups of four, with the account at i and the staff number at i+2:
		// [u1,a,s1,b,u2,c,s2,d] with only s2 in the department gives 'u2'.
		for (int i = 0; i + 2 < usrLst.size(); i += 4) {
			// contains needs exact, untrimmed equality with c_stfnum.
			if (stf.contains(usrLst.get(i + 2))) {
				usr.add(usrLst.get(i));
			}
		}
		return quoted(usr);
	}

	public String getStfcode(String dptcod, List usrLst) {
		return getStfcode(dptcod, usrLst, "");
	}

	//各部门（逗号分隔，含下级）员工编号：'a','b'
	public String getStfStrByMoreDptnum(String tenantID, String dptcods) {
		ArrayList stf = new ArrayList();
		// Quotes are stripped so quoted output can be passed back in; a department listed with its
		// ancestor adds its staff twice.
		for (String dpt : dptcods.replace("'", "").split(",")) {
			if (!dpt.trim().equals("")) {
				stf.addAll(dptStf(tenantID, dpt.trim()));
			}
		}
		return quoted(stf);
	}

	public String getUserIDByStfnum(String tenantID, String stfnum) {
		ArrayList al = rows(tenantID, "getUserIDByStfnum", "select c_id from ts_usr where c_stf_id = ?", 1, stfnum);
		return al.isEmpty() ? "" : cell(al, 0, 0);
	}

	//员工的全部资料：ent/row下以列名为元素
	public Document getOneStf(String tenantID, String stfnum) {
		// The array gives both the select list and the element names.
		String[] cols = { "c_stfnum", "c_stfnam", "c_dptnum", "c_ex1", "c_mrk", "c_targetamt", "c_sex", "c_eml", "c_dzyflg", "c_ex3", "c_emldsp" };
		return ent(rows(tenantID, "getOneStf", "select " + String.join(",", cols) + " from ta_stfcod where c_stfnum = ?", cols.length, stfnum),
				cols);
	}

	//有员工的部门：编号、名称、员工(编号、姓名、邮箱)
	public Vector getDptAndStfInfo(String asp_cod) {
		ArrayList al = rows(asp_cod, "getDptAndStfInfo", "select d.c_dptcod, isnull(d.c_dptnam,''), s.c_stfnum, isnull(s.c_stfnam,''),"
				+ " isnull(s.c_eml,'') from ta_dptcod d, ta_stfcod s where s.c_dptnum = d.c_dptcod order by d.c_dptcod, s.c_stfnum", 5);
		Vector v = new Vector();
		for (Object o : al) {
			ArrayList row = (ArrayList) o;
			// Each group adds exactly three entries, so size-3 is the last group's code, which
			// relies on ordering by department: rows D1/S1, D1/S2, D2/S3 give [D1, nam,
			// [S1,nam,eml,S2,nam,eml], D2, nam, [S3,nam,eml]].
			if (v.isEmpty() || !v.get(v.size() - 3).equals(row.get(0))) {
				v.add(row.get(0));
				v.add(row.get(1));
				v.add(new Vector());
			}
			((Vector) v.lastElement()).addAll(row.subList(2, 5));
		}
		return v;
	}

	//部门的邮箱(email)或传真(fax)
	public ArrayList getDptNameEmlOrFax(String tenantID, String dptcod, String type) {
		// Only the literal fax reads c_fax; any other type reads c_eml.
		ArrayList al = rows(tenantID, "getDptNameEmlOrFax", "select isnull(" + ("fax".equals(type) ? "c_fax" : "c_eml")
				+ ",'') from ta_dptcod where c_dptcod = ?", 1, dptcod);
		ArrayList v = new ArrayList();
		for (Object row : al) {
			// A cell may hold several semicolon-separated addresses, and blank pieces are dropped.
			for (String s : ((String) ((ArrayList) row).get(0)).split(";")) {
				if (!s.trim().equals("")) {
					v.add(s.trim());
				}
			}
		}
		return v;
	}

	//员工的邮箱：编号^^^姓名^^^邮箱，分号分隔
	public String getStfnumEml(String tenantID) {
		StringBuilder sb = new StringBuilder();
		for (Object o : rows(tenantID, "getStfnumEml", "select c_stfnum, isnull(c_stfnam,''), c_eml from ta_stfcod where isnull(c_eml,'') <> ''", 3)) {
			ArrayList row = (ArrayList) o;
			// Each address makes its own entry, and every entry ends with a semicolon.
			for (String eml : ((String) row.get(2)).split(";")) {
				if (!eml.trim().equals("")) {
					sb.append(row.get(0)).append("^^^").append(row.get(1)).append("^^^").append(eml.trim()).append(";");
				}
			}
		}
		return sb.toString();
	}

	//全部用户的个人邮箱
	public ArrayList getAllPerEml(String tenantID) {
		ArrayList v = new ArrayList();
		for (Object row : rows(tenantID, "getAllPerEml", "select distinct c_mailadd from ts_usrmail where isnull(c_mailadd,'') <> ''", 1)) {
			v.add(((ArrayList) row).get(0));
		}
		return v;
	}

	//用户的自建文件夹：id、name
	public List getCustomFolder(String tenantID, String usr_id) {
		List list = new ArrayList();
		// c_sys = 'N' keeps only folders that are not system folders.
		for (Object o : rows(tenantID, "getCustomFolder", "select c_id, isnull(c_nam,'') from ts_msgfolder where c_usr_id = ? and c_sys = 'N'"
				+ " order by c_id", 2, usr_id)) {
			HashMap hm = new HashMap();
			hm.put("id", ((ArrayList) o).get(0));
			hm.put("name", ((ArrayList) o).get(1));
			list.add(hm);
		}
		return list;
	}

	//地区：ent/row 的 Reginnnum、Regnam、Regnum
	private Document regDir(String tenantID, String where, Object... values) {
		// where follows the alias r, and all callers log as getRegDir.
		return ent(rows(tenantID, "getRegDir", "select isnull(c_reginnnum,''), isnull(c_regnam,''), c_regnum from ta_regset r" + where
				+ " order by c_reginnnum", 3, values), "Reginnnum", "Regnam", "Regnum");
	}

	//有客户的地区：客户属于这些员工
	private static final String GES_REG = " where exists (select 1 from tba_gescod g, tba_usrges u where g.c_reg = r.c_regnum"
			+ " and u.c_gesnum = g.c_gesnum and u.c_hismrk = 'Y' and u.c_stfnum ";

	public Document getAllRegDir(String asp_cod, String regnum, String type) {
		// regnum and type are ignored, so all regions are returned.
		return regDir(asp_cod, "");
	}

	public Document getGesRegDir(String asp_cod, String regnum, String type, String stfnum) {
		// GES_REG leaves exists open at u.c_stfnum, so = ?) both compares and closes it; only
		// links whose c_hismrk is Y count.
		return regDir(asp_cod, GES_REG + "= ?)", stfnum);
	}

	public Document getDptRegDir(String asp_cod, String dptcod) {
		// The two closing parentheses end the staff subquery and then exists.
		return regDir(asp_cod, GES_REG + "in (select c_stfnum from ta_stfcod where c_dptnum like ?))", Utils.specCharInSQL(dptcod) + "%");
	}

	//快速查找客户：名称或邮箱含content
	public String getQuickSearchData(String asp_cod, String content, String language) {
		// The same substring pattern is bound to both the name and the email.
		String like = "%" + Utils.specCharInSQL(content) + "%";
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
		for (Object o : rows(asp_cod, "getQuickSearchData", "select c_gesnum, isnull(c_gesnam,''), isnull(c_eml,'') from tba_gescod"
				+ " where c_gesnam like ? or c_eml like ? order by c_gesnum", 3, like, like)) {
			ArrayList row = (ArrayList) o;
			sb.append("<row><gesnum>" + Utils.replaceCharForXml((String) row.get(0)) + "</gesnum><gesnam>" + Utils.replaceCharForXml((String) row.get(1))
					+ "</gesnam><eml>" + Utils.replaceCharForXml((String) row.get(2)) + "</eml></row>");
		}
		return sb.append("</root>").toString();
	}

	//分配邮件的员工列表，checked为Y者已选
	public StringBuffer getStaffListForEmailDispense(String tenantID) {
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><metadata category=\"tab\"><th><td>员工代码</td>"
				+ "<td>员工账户</td><td>员工姓名</td><td>所属部门</td><td>查看详细</td></th>");
		// Left joins keep staff with no account or department as empty cells, and a null c_emldsp
		// reads as N.
		for (Object o : rows(tenantID, "getStaffListForEmailDispense", "select s.c_stfnum, isnull(u.c_id,''), isnull(s.c_stfnam,''),"
				+ " isnull(d.c_dptnam,''), isnull(s.c_emldsp,'N') from ta_stfcod s left join ts_usr u on u.c_stf_id = s.c_stfnum"
				+ " left join ta_dptcod d on d.c_dptcod = s.c_dptnum order by s.c_stfnum", 5)) {
			ArrayList row = (ArrayList) o;
			// The row id is the staff number; four data cells and the fixed 查看 cell fill the five
			// headers.
			sb.append("<tr id=\"" + Utils.replaceCharForXml((String) row.get(0)) + "\" checked=\"" + row.get(4) + "\">");
			for (int i = 0; i < 4; i++) {
				sb.append("<td>" + Utils.replaceCharForXml((String) row.get(i)) + "</td>");
			}
			sb.append("<td>查看</td></tr>");
		}
		return sb.append("</metadata></root>");
	}

	//stfcods（逗号分隔）为分配邮件的员工，其余不是
	public boolean updateStaffsForEmailDispense(String tenantID, String stfcods) {
		// All flags are cleared first so unlisted staff end up N; each listed number then gets its
		// own update, and blank pieces are skipped.
		update(tenantID, "updateStaffsForEmailDispense", "update ta_stfcod set c_emldsp = 'N'");
		for (String stf : Arrays.asList(Utils.nullToSpace(stfcods).split(","))) {
			if (!stf.trim().equals("")) {
				update(tenantID, "updateStaffsForEmailDispense", "update ta_stfcod set c_emldsp = 'Y' where c_stfnum = ?", stf.trim());
			}
		}
		return true;
	}
}

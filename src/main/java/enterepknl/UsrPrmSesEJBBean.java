/*
 * Handles login checks and rights for a tenant's users and groups. A user's rights are their own
 * rows plus those of every group in ts_grpusr: module access in ts_modusr and ts_modgrp,
 * per-module operation flags in ts_modprm, and program rights in ts_subprmval with value T. Reads
 * go through rows, and flat or firsts reshape the result into Vectors; writes go through exec,
 * which runs statement and value pairs on one connection. Some methods take the tenant as a
 * parameter, others use asp_cod from the constructor or setService. The bean also keeps help
 * texts, download counts and ts_usrmsn account rows.
 */
package enterepknl;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterbean.EntAsp;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import javax.ejb.EJBException;

import jxl.Sheet;
import jxl.Workbook;

/**
 * Users, groups and their rights: module rights (ts_modusr, ts_modgrp), operations per module
 * (ts_modprm), program rights (ts_subprmval); login; system help; MSN accounts.
 */
public class UsrPrmSesEJBBean {

	static Logger log = new Logger();

	//ts_modprm中的各项操作，依getModprm返回的次序
	private static final String PRM_COLS = "c_add,c_upddpt,c_dspdpt,c_deldpt,c_upd,c_dsp,c_del,c_ok,c_amt,"
			+ "c_ex1,c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10";

	//用户本人(U)或其所在组(G)的记录；参数依次为用户、用户
	private static final String USR_OR_GRP = "((c_typ='U' and c_id=?) or (c_typ='G' and c_id in "
			+ "(select c_grp_id from ts_grpusr where c_usr_id=?)))";

	//在线用户的有效时长（毫秒）：8小时
	private static final long ONLINE_TIME = 8 * 3600 * 1000L;

	/**
	 * asp_cod is the tenant for methods without a tenant parameter: getModprmmodlist,
	 * getOneModprm, saveModprm, authForMac. ip and usr_id go to query and the error log, and
	 * usr_id is also the user that logon(String) leaves out of its count.
	 */
	private String asp_cod;
	private String ip;
	private String usr_id;

	public UsrPrmSesEJBBean() {
	}

	public UsrPrmSesEJBBean(String asp_cod) {
		this.asp_cod = asp_cod;
	}

	public void setService(String asp_cod, String ip, String usr_id) {
		this.asp_cod = asp_cod;
		this.ip = ip;
		this.usr_id = usr_id;
	}

	//在租户库中查询，返回前columns列的各行
	private ArrayList rows(String tenantID, String method, String strSql, int columns, Object... values) {
		return DBManipulation1.query(tenantID, ip, usr_id, "UsrPrmSesEJBBean", method, strSql, columns, values);
	}

	//依次执行 sql 与其参数(Object[])，同一连接、同一事务
	private void exec(String tenantID, String method, Object... sqlAndValues) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			// Entries alternate between SQL at even indexes and an Object[] of its values right
			// after, so the array length must be even. A failure stops the loop and is logged with
			// the statement that failed.
			for (int i = 0; i < sqlAndValues.length; i += 2) {
				strSql = (String) sqlAndValues[i];
				dbManipulation.execUpdate(strSql, (Object[]) sqlAndValues[i + 1]);
			}
		} catch (Exception e) {
			log.writeLog("ERROR", ip, usr_id, "UsrPrmSesEJBBean", method, strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//各行第一列
	private Vector firsts(ArrayList rows) {
		Vector v = new Vector();
		for (Object row : rows) {
			v.add(((ArrayList) row).get(0));
		}
		return v;
	}

	//各行逐个展开
	private Vector flat(ArrayList rows) {
		Vector v = new Vector();
		for (Object row : rows) {
			// Rows [[a,b],[c,d]] become [a,b,c,d].
			v.addAll((ArrayList) row);
		}
		return v;
	}

	private static String str(Object o) {
		return Utils.nullToSpace(o).trim();
	}

	//公司帐号登录（联机多公司）：公司代码(租户)、公司帐号、公司名称
	public Collection logonasp(String co_id, String co_pwd) {
		// Queries the DBA database rather than a tenant. A wrong account or password gives an
		// empty Vector; a match gives the first row's three values.
		ArrayList al = rows("DBA", "logonasp", "select c_asp_cod, c_co_id, c_co_nam from ts_aspcst where c_co_id = ? and c_co_pwd = ?",
				3, co_id, co_pwd);
		return al.isEmpty() ? new Vector() : new Vector((ArrayList) al.get(0));
	}

	//帐号登录：用户类型、姓名、员工编号、是否论坛用户
	public Collection logon(String asp_cod, String usr_id, String pwd) {
		// The name is the staff name from ta_stfcod if there is one, then ts_usr.c_nam, then "". A
		// wrong account or password gives an empty Vector.
		ArrayList al = rows(asp_cod, "logon", "select isnull(u.c_typ,''), isnull(s.c_stfnam, isnull(u.c_nam,'')), isnull(u.c_stf_id,''),"
				+ " isnull(u.c_bbsflg,'') from ts_usr u left join ta_stfcod s on s.c_stfnum = u.c_stf_id where u.c_id = ? and u.c_pwd = ?",
				4, usr_id, pwd);
		return al.isEmpty() ? new Vector() : new Vector((ArrayList) al.get(0));
	}

	//是否未超出注册的用户数：8小时内登录过的其他用户少于注册用户数
	public boolean logon(String asp_cod) {
		// Counts distinct other users whose c_logtim falls within the last ONLINE_TIME and
		// compares that with c_usrnum from ts_reginf. Example: with 5 registered, four others seen
		// in the last 8 hours gives 4 < 5, true, while five gives false. The user left out comes
		// from the usr_id field, so setService must run first.
		ArrayList al = rows(asp_cod, "logon", "select (select count(distinct c_usr_id) from ts_usronline where c_usr_id <> ? and c_logtim > ?),"
				+ " c_usrnum from ts_reginf", 2, Utils.nullToSpace(usr_id), new Timestamp(System.currentTimeMillis() - ONLINE_TIME));
		// Without a ts_reginf row the answer is false.
		if (al.isEmpty()) {
			return false;
		}
		ArrayList row = (ArrayList) al.get(0);
		return Integer.parseInt(str(row.get(0))) < Integer.parseInt(Utils.nullToDefault(str(row.get(1)), "0"));
	}

	//MAC地址验证：未设MAC或相符时为""
	public String authForMac(String usr_id, String mac) {
		// Uses the asp_cod field. An empty c_mac, or no such user, allows any machine; otherwise
		// the trimmed mac must match, ignoring case.
		ArrayList al = rows(asp_cod, "authForMac", "select isnull(c_mac,'') from ts_usr where c_id = ?", 1, usr_id);
		String allowed = al.isEmpty() ? "" : str(((ArrayList) al.get(0)).get(0));
		return allowed.equals("") || allowed.equalsIgnoreCase(Utils.nullToSpace(mac).trim()) ? "" : "本机未获授权，不能登录！";
	}

	public Vector getUsrPwd(String asp_cod, String usr_id) {
		// Holds one password, or nothing for an unknown user.
		return flat(rows(asp_cod, "getUsrPwd", "select isnull(c_pwd,'') from ts_usr where c_id = ?", 1, usr_id));
	}

	public String getPwd(String tenantID, String usr_id) {
		Vector v = getUsrPwd(tenantID, usr_id);
		return v.isEmpty() ? "" : (String) v.get(0);
	}

	//有权限的模块，逗号分隔
	public String getHavRgtMod(String asp_cod, String usr_id) {
		// union removes modules the user gets both directly and through a group, so each appears
		// once; with no order by, the order is whatever the database returns.
		Vector v = firsts(rows(asp_cod, "getHavRgtMod", "select c_mod_id from ts_modusr where c_usr_id = ? union select c_mod_id"
				+ " from ts_modgrp where c_grp_id in (select c_grp_id from ts_grpusr where c_usr_id = ?)", 1, usr_id, usr_id));
		return String.join(",", v);
	}

	//模块权限树：节点号(每级两位)、模块、名称、是否选中
	public Vector getFulTreForSetPrm(String asp_cod, String userID, boolean chinese) {
		// A module is marked when userID has its own ts_modusr row, or a ts_modgrp row with userID
		// as the group id, so users and groups can both be passed.
		ArrayList al = rows(asp_cod, "getFulTreForSetPrm", "select m.c_id, m.c_nam, case when exists (select 1 from ts_modusr"
				+ " where c_usr_id = ? and c_mod_id = m.c_id) or exists (select 1 from ts_modgrp where c_grp_id = ? and c_mod_id = m.c_id)"
				+ " then 'Y' else 'N' end from ts_modcst m order by m.c_pos", 3, userID, userID);
		Vector v = new Vector();
		for (int i = 0; i < al.size(); i++) {
			ArrayList row = (ArrayList) al.get(i);
			// Node numbers are the 1-based position in c_pos order, e.g. the third module gives
			// "03". Each module adds four entries.
			v.add(String.format("%02d", i + 1));
			v.add(str(row.get(0)));
			v.add(str(row.get(1)));
			v.add(Boolean.valueOf("Y".equals(row.get(2))));
		}
		return v;
	}

	/**
	 * Builds the steps for exec: first a delete of every row for id, then one insert per module.
	 * In ts_modusr a module's array index becomes c_pos, e.g. mods {A,B} give positions 0 and 1;
	 * ts_modgrp rows have no position. Any table other than ts_modusr gets the ts_modgrp insert.
	 */
	private Object[] modRows(String table, String key, String id, String[] mods) {
		Object[] sql = new Object[2 + mods.length * 2];
		sql[0] = "delete from " + table + " where " + key + " = ?";
		sql[1] = new Object[] { id };
		for (int i = 0; i < mods.length; i++) {
			sql[2 + i * 2] = table.equals("ts_modusr") ? "insert into ts_modusr (c_usr_id, c_mod_id, c_pos) values (?, ?, ?)"
					: "insert into ts_modgrp (c_grp_id, c_mod_id) values (?, ?)";
			sql[3 + i * 2] = table.equals("ts_modusr") ? new Object[] { id, mods[i], i } : new Object[] { id, mods[i] };
		}
		return sql;
	}

	public void setUsrPrm(String asp_cod, String userID, String[] mods) {
		// Replaces the whole list, so an empty mods removes all of the user's direct module
		// rights.
		exec(asp_cod, "setUsrPrm", modRows("ts_modusr", "c_usr_id", userID, mods));
	}

	//组的模块权限；toUsers时组内各用户的模块权限也设为相同
	public void setGrpPrm(String asp_cod, String grpID, String[] mods, boolean toUsers) {
		// The group's rows are written first on their own connection. With toUsers, each member's
		// direct list is then replaced by mods, one exec per user.
		exec(asp_cod, "setGrpPrm", modRows("ts_modgrp", "c_grp_id", grpID, mods));
		if (toUsers) {
			for (String usr : getNewGrpUsrStr(asp_cod, grpID).split(",")) {
				// Skips the single "" that split returns for a group with no members.
				if (!usr.equals("")) {
					setUsrPrm(asp_cod, usr, mods);
				}
			}
		}
	}

	//组内用户，逗号分隔
	public String getNewGrpUsrStr(String tenantID, String grpID) {
		return String.join(",", firsts(rows(tenantID, "getNewGrpUsrStr", "select c_usr_id from ts_grpusr where c_grp_id = ? order by c_usr_id",
				1, grpID)));
	}

	//组：编号、名称、备注
	public Vector getGrpLst(String asp_cod) {
		return flat(rows(asp_cod, "getGrpLst", "select c_id, isnull(c_nam,''), isnull(c_rmk,'') from ts_grp order by c_id", 3));
	}

	public Vector getUsrLst(String asp_cod) {
		return firsts(rows(asp_cod, "getUsrLst", "select c_id from ts_usr order by c_id", 1));
	}

	//在职用户：帐号、姓名、员工编号、用户类型
	public ArrayList getUsrLstActive(String asp_cod) {
		// Users with no staff row count as active, because a missing c_mrk reads as 'Y'. The
		// result is flattened in groups of four.
		return new ArrayList(flat(rows(asp_cod, "getUsrLstActive", "select u.c_id, isnull(s.c_stfnam, isnull(u.c_nam,'')), isnull(u.c_stf_id,''),"
				+ " isnull(u.c_typ,'') from ts_usr u left join ta_stfcod s on s.c_stfnum = u.c_stf_id where isnull(s.c_mrk,'Y') = 'Y'"
				+ " order by u.c_id", 4)));
	}

	//where：调用者给出的员工(ta_stfcod)条件，以 and 开头
	public Vector getUsrLstByWhere(String tenantID, String where) {
		// The inner join leaves out users without a matching staff row.
		return firsts(rows(tenantID, "getUsrLstByWhere", "select u.c_id from ts_usr u, ta_stfcod s where u.c_stf_id = s.c_stfnum " + where, 1));
	}

	//姓名、员工编号
	public ArrayList getUsrNamStf(String tenantID, String usr_id) {
		ArrayList al = rows(tenantID, "getUsrNamStf", "select isnull(s.c_stfnam, isnull(u.c_nam,'')), isnull(u.c_stf_id,'') from ts_usr u"
				+ " left join ta_stfcod s on s.c_stfnum = u.c_stf_id where u.c_id = ?", 2, usr_id);
		// An unknown user gives ["", ""], so there are always two entries to read.
		return al.isEmpty() ? new ArrayList(Arrays.asList("", "")) : (ArrayList) al.get(0);
	}

	public HashMap getUsrinfBystfnum(String tenantID, String stfnum) {
		// Only the first user with this staff number is used; no match gives an empty map.
		ArrayList al = rows(tenantID, "getUsrinfBystfnum", "select c_id, isnull(c_nam,'') from ts_usr where c_stf_id = ?", 2, stfnum);
		HashMap hm = new HashMap();
		if (!al.isEmpty()) {
			hm.put("c_id", ((ArrayList) al.get(0)).get(0));
			hm.put("c_nam", ((ArrayList) al.get(0)).get(1));
		}
		return hm;
	}

	//帐号是否存在：1 存在，0 不存在
	public String doCheckUserId(String tenantID, String c_id) {
		return rows(tenantID, "doCheckUserId", "select c_id from ts_usr where c_id = ?", 1, c_id).isEmpty() ? "0" : "1";
	}

	public String doCheckAspUser(String tenantID, String usr_id, String check) {
		return doCheckUserId(tenantID, usr_id);
	}

	public Vector getInvMngPrm(String asp_cod, String usr_id) {
		// Only the first warehouse row is returned.
		ArrayList al = rows(asp_cod, "getInvMngPrm", "select c_wahnum, isnull(c_wahnam,'') from ts_invmngprm where c_usr_id = ?", 2, usr_id);
		return al.isEmpty() ? new Vector() : new Vector((ArrayList) al.get(0));
	}

	//生成用户的消息文件夹（收件箱、发件箱、废件箱）
	public void folderMsgCtr(String asp_cod, String usr_id) {
		// insert ... select ... where not exists adds a folder only when the user lacks that
		// system folder, so calling again adds no duplicates. Each name is bound twice, once for
		// the insert and once for the test.
		String sql = "insert into ts_msgfolder (c_usr_id, c_nam, c_sys) select ?, ?, 'Y' where not exists"
				+ " (select 1 from ts_msgfolder where c_usr_id = ? and c_nam = ? and c_sys = 'Y')";
		Object[] steps = new Object[6];
		String[] names = { "收件箱", "发件箱", "废件箱" };
		for (int i = 0; i < names.length; i++) {
			steps[i * 2] = sql;
			steps[i * 2 + 1] = new Object[] { usr_id, names[i], usr_id, names[i] };
		}
		exec(asp_cod, "folderMsgCtr", steps);
	}

	//设置各项操作权限的模块：模块、次序、名称、各操作是否可设(Y)
	public Vector getModprmmodlist() {
		// Uses the asp_cod field and returns the raw rows, twelve values each, in c_ord order.
		return new Vector(rows(asp_cod, "getModprmmodlist", "select c_modid, c_ord, isnull(c_modnam,''), isnull(c_add,''), isnull(c_upddpt,''),"
				+ " isnull(c_dspdpt,''), isnull(c_deldpt,''), isnull(c_upd,''), isnull(c_dsp,''), isnull(c_del,''), isnull(c_ok,''),"
				+ " isnull(c_amt,'') from ts_modprmlst order by c_ord", 12));
	}

	//用户（或组）对模块的各项操作权限，依PRM_COLS的次序，T为有权；用户兼有其所在组的权限
	public Vector getModprm(String userID, String modID, String tenantID) {
		// Builds "max(c_add), max(c_upddpt), ..." so one row merges the user's own row with the
		// rows of their groups. Because 'T' sorts after 'F', any T wins; e.g. user F and group T
		// for c_add gives T.
		String cols = "max(" + PRM_COLS.replace(",", "), max(") + ")";
		// Bound values are modID, userID twice for USR_OR_GRP, and userID again for the clause
		// that accepts a group id directly. An aggregate with no group by always returns one row,
		// holding nulls when nothing matches.
		return flat(rows(tenantID, "getModprm", "select " + cols + " from ts_modprm where c_modid = ? and (" + USR_OR_GRP
				+ " or (c_typ='G' and c_id=?))", 19, modID, userID, userID, userID));
	}

	public String getOneModprm(String usr_id, String modID, String column) {
		int i = Arrays.asList(PRM_COLS.split(",")).indexOf(column);
		// A column name not in PRM_COLS gives ""; otherwise its index picks the merged value. Uses
		// the asp_cod field.
		return i < 0 ? "" : (String) getModprm(usr_id, modID, asp_cod).get(i);
	}

	//v：模块数组，其后依次为PRM_COLS各项的数组
	private void savModPrm(String tenantID, String typ, String id, Vector v) {
		// v.get(k) holds the values of PRM_COLS item k-1 for every module, indexed like mods, and
		// a null entry is stored as F. Each module gets a delete and an insert of 22 values: typ,
		// id, module and 19 flags. Example: v = {{M1}, {T}, {F}, ...} stores M1 with c_add T and
		// c_upddpt F.
		String[] mods = (String[]) v.get(0);
		Object[] steps = new Object[mods.length * 4];
		for (int j = 0; j < mods.length; j++) {
			Object[] values = new Object[22];
			values[0] = typ;
			values[1] = id;
			values[2] = mods[j];
			for (int k = 1; k < v.size(); k++) {
				values[2 + k] = Utils.nullToDefault(((String[]) v.get(k))[j], "F");
			}
			steps[j * 4] = "delete from ts_modprm where c_typ = ? and c_id = ? and c_modid = ?";
			steps[j * 4 + 1] = new Object[] { typ, id, mods[j] };
			// "?," repeated 21 times plus "?" gives the 22 placeholders.
			steps[j * 4 + 2] = "insert into ts_modprm (c_typ, c_id, c_modid, " + PRM_COLS + ") values (" + "?,".repeat(21) + "?)";
			steps[j * 4 + 3] = values;
		}
		exec(tenantID, "savModPrm", steps);
	}

	public void saveModprm(String userID, Vector v) {
		// The tenant is the asp_cod field.
		savModPrm(asp_cod, "U", userID, v);
	}

	public void saveModPrmGrp(String tenantID, String grpID, Vector v) {
		savModPrm(tenantID, "G", grpID, v);
	}

	//程序权限：编号、名称
	public Vector getSubPrmLst(String asp_cod) {
		return flat(rows(asp_cod, "getSubPrmLst", "select c_id, isnull(c_nam,'') from ts_subprm order by c_id", 2));
	}

	//有程序权限prm的用户（本人或所在组为T）或组：编号、名称、T
	public Vector getSubPrmGrpOrUsrDtl(String asp_cod, String prm, Character type) {
		// For users, a T held directly or by any of their groups qualifies; for groups only their
		// own T counts.
		String sql = type.charValue() == 'G'
				? "select c_id, isnull(c_nam,''), 'T' from ts_grp g where exists (select 1 from ts_subprmval where c_prm = ? and c_val = 'T'"
						+ " and c_typ = 'G' and c_id = g.c_id) order by c_id"
				: "select u.c_id, isnull(u.c_nam,''), 'T' from ts_usr u where exists (select 1 from ts_subprmval where c_prm = ? and c_val = 'T'"
						+ " and ((c_typ='U' and c_id=u.c_id) or (c_typ='G' and c_id in (select c_grp_id from ts_grpusr where c_usr_id=u.c_id))))"
						+ " order by u.c_id";
		return flat(rows(asp_cod, "getSubPrmGrpOrUsrDtl", sql, 3, prm));
	}

	//全部用户或组对程序权限prm的状态：编号、名称、prm、T/F（用户经所在组获得时为G）
	public Vector getAllGrpOrAllUsrHasChk(String asp_cod, String prm, char type) {
		String own = "exists (select 1 from ts_subprmval where c_prm = ? and c_val = 'T' and c_typ = ? and c_id = x.c_id)";
		String sql = type == 'G'
				? "select x.c_id, isnull(x.c_nam,''), ?, case when " + own + " then 'T' else 'F' end from ts_grp x order by x.c_id"
				: "select x.c_id, isnull(x.c_nam,''), ?, case when " + own + " then 'T' when exists (select 1 from ts_subprmval where"
						+ " c_prm = ? and c_val = 'T' and c_typ = 'G' and c_id in (select c_grp_id from ts_grpusr where c_usr_id = x.c_id))"
						+ " then 'G' else 'F' end from ts_usr x order by x.c_id";
		// Values follow the placeholder order: prm as the third output column, prm and the type
		// letter for the own check, then prm for the group check. Groups use only the first three.
		// Example: a user with no own T, in a group that has T, shows 'G'.
		Object[] values = { prm, prm, String.valueOf(type), prm };
		return flat(rows(asp_cod, "getAllGrpOrAllUsrHasChk", sql, 4, type == 'G' ? Arrays.copyOf(values, 3) : values));
	}

	//v：用户或组编号、值(T/F)
	public void newUpdSubPrmGrpOrUsrVal(String asp_cod, String prm, Vector v, Character type) {
		String typ = type.toString();
		// Replaces the single row for v.get(0); an F is stored as a row, not removed.
		exec(asp_cod, "newUpdSubPrmGrpOrUsrVal", "delete from ts_subprmval where c_prm = ? and c_typ = ? and c_id = ?",
				new Object[] { prm, typ, v.get(0) }, "insert into ts_subprmval (c_prm, c_typ, c_id, c_val) values (?, ?, ?, ?)",
				new Object[] { prm, typ, v.get(0), v.get(1) });
	}

	//本人或组被授予程序权限objnam(T)的列表
	public StringBuffer getStifLstOfPrm(String tenantID, String objnam) {
		// Direct user grants are listed with staff name and department, then group grants with an
		// empty department, and the U or G flag tells them apart. Users who hold the right only
		// through a group are not listed as users.
		ArrayList al = rows(tenantID, "getStifLstOfPrm", "select v.c_id, isnull(isnull(s.c_stfnam, u.c_nam),''), isnull(d.c_dptnam,''), 'U'"
				+ " from ts_subprmval v join ts_usr u on u.c_id = v.c_id left join ta_stfcod s on s.c_stfnum = u.c_stf_id"
				+ " left join ta_dptcod d on d.c_dptcod = s.c_dptnum where v.c_prm = ? and v.c_typ = 'U' and v.c_val = 'T'"
				+ " union all select v.c_id, isnull(g.c_nam,''), '', 'G' from ts_subprmval v join ts_grp g on g.c_id = v.c_id"
				+ " where v.c_prm = ? and v.c_typ = 'G' and v.c_val = 'T'", 4, objnam, objnam);
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><metadata category=\"tab\" name=\"组别或账号\">");
		sb.append("<th><td>编号</td><td>名称</td><td>所属部门</td><td>员工或组</td></th>");
		for (int i = 0; i < al.size(); i++) {
			ArrayList row = (ArrayList) al.get(i);
			// Row ids are list positions from 0. The flag cell is written as it stands, since the
			// query sets it to 'U' or 'G'.
			sb.append("<tr id=\"" + i + "\"><td name=\"id\">" + Utils.replaceCharForXml(str(row.get(0))) + "</td><td name=\"nam\">"
					+ Utils.replaceCharForXml(str(row.get(1))) + "</td><td name=\"dpt\">" + Utils.replaceCharForXml(str(row.get(2)))
					+ "</td><td name=\"flg\">" + row.get(3) + "</td></tr>");
		}
		return sb.append("</metadata></root>");
	}

	//下载次数：无记录时不限
	public HashMap getOprPrmForOneUsrDoLoadT(HashMap hm) {
		ArrayList al = rows((String) hm.get("tenantID"), "getOprPrmForOneUsrDoLoadT", "select c_times from ts_dowtimes where c_objnum = ?"
				+ " and c_subnum = ? and c_usr_id = ?", 1, hm.get("objnum"), hm.get("subnum"), hm.get("usr_id"));
		HashMap result = new HashMap();
		if (!al.isEmpty()) {
			result.put("times", ((ArrayList) al.get(0)).get(0));
		}
		return result;
	}

	//1 可下载，0 次数已用完
	public int isLoad(HashMap hm) {
		Object times = getOprPrmForOneUsrDoLoadT(hm).get("times");
		// With no limit row the result is 1; otherwise it is 1 only while the count is above 0,
		// e.g. "2" gives 1 and "0" gives 0.
		return times == null || Integer.parseInt(Utils.nullToDefault((String) times, "0")) > 0 ? 1 : 0;
	}

	public void cutDownLoadTimes(HashMap hm) {
		// c_times > 0 keeps the count from going below zero; with no row nothing changes.
		exec((String) hm.get("tenantID"), "cutDownLoadTimes", "update ts_dowtimes set c_times = c_times - 1 where c_objnum = ?"
				+ " and c_subnum = ? and c_usr_id = ? and c_times > 0", new Object[] { hm.get("objnum"), hm.get("subnum"), hm.get("usr_id") });
	}

	public void writeOprmLog(HashMap hm) {
		// Maps download details onto the operation log: rootTo becomes the module, fileName the
		// description and flg the type, with an empty object and the database time.
		exec((String) hm.get("tenantID"), "writeOprmLog", "insert into ts_oprlog (c_oprtim, c_usr_id, c_modid, c_oprdsc, c_oprtyp, c_obj)"
				+ " values (getdate(), ?, ?, ?, ?, '')", new Object[] { hm.get("usr_id"), hm.get("rootTo"), hm.get("fileName"), hm.get("flg") });
	}

	public StringBuffer getMsnInfo(String asp_cod, String usrid) {
		ArrayList al = rows(asp_cod, "getMsnInfo", "select c_id, c_usrid, isnull(c_loginname,''), isnull(c_password,''), isnull(c_friendlyname,'')"
				+ " from ts_usrmsn where c_usrid = ?", 5, usrid);
		// With no account row, the form still carries usrid, with empty other fields; its empty
		// c_id later makes setMsnInfo insert.
		ArrayList row = al.isEmpty() ? new ArrayList(Arrays.asList("", usrid, "", "", "")) : (ArrayList) al.get(0);
		String[] names = { "c_id", "c_usrid", "c_loginname", "c_password", "c_friendlyname" };
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><metadata category=\"form\">");
		for (int i = 0; i < names.length; i++) {
			sb.append("<item name=\"" + names[i] + "\">" + Utils.replaceCharForXml(str(row.get(i))) + "</item>");
		}
		return sb.append("</metadata></root>");
	}

	public void setMsnInfo(String asp_cod, String c_id, String usrid, String loginname, String password, String friendlyname) {
		// A blank c_id inserts a new row; otherwise the row with that c_id is updated.
		if (Utils.nullToSpace(c_id).trim().equals("")) {
			exec(asp_cod, "setMsnInfo", "insert into ts_usrmsn (c_usrid, c_loginname, c_password, c_friendlyname) values (?, ?, ?, ?)",
					new Object[] { usrid, loginname, password, friendlyname });
		} else {
			exec(asp_cod, "setMsnInfo", "update ts_usrmsn set c_usrid = ?, c_loginname = ?, c_password = ?, c_friendlyname = ? where c_id = ?",
					new Object[] { usrid, loginname, password, friendlyname, c_id });
		}
	}

	public void delMsnInfo(String asp_cod, String c_id) {
		exec(asp_cod, "delMsnInfo", "delete from ts_usrmsn where c_id = ?", new Object[] { c_id });
	}

	//新增帮助，返回其编号
	public String addOneHelp(String tenantID, String usr_id, String modid, String subject, String creator, String body) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			strSql = "insert into ts_syshelp (c_modid, c_subject, c_creator, c_body, c_credat, c_upddat, c_updman) values (?, ?, ?, ?, getdate(), getdate(), ?)";
			dbManipulation.execUpdate(strSql, modid, subject, creator, body, usr_id);
			// The new id is read on the same connection, right after the insert.
			strSql = "select scope_identity()";
			return str(((ArrayList) dbManipulation.execSQL(strSql, 1).get(0)).get(0));
		} catch (Exception e) {
			log.writeLog("ERROR", ip, usr_id, "UsrPrmSesEJBBean", "addOneHelp", strSql);
			throw new EJBException(new java.util.Date() + ";" + "01" + ";" + "内部错误;" + e.getMessage());
		} finally {
			try { dbManipulation.disConnect(); } catch (Exception ex) { }
		}
	}

	//修改帮助；无此帮助时为false
	public boolean updOneHelp(String tenantID, String usr_id, String c_id, String modid, String subject, String body) {
		// A missing help returns false without writing anything.
		if (rows(tenantID, "updOneHelp", "select c_id from ts_syshelp where c_id = ?", 1, c_id).isEmpty()) {
			return false;
		}
		exec(tenantID, "updOneHelp", "update ts_syshelp set c_modid = ?, c_subject = ?, c_body = ?, c_upddat = getdate(), c_updman = ? where c_id = ?",
				new Object[] { modid, subject, body, usr_id, c_id });
		return true;
	}

	//删除帮助：1 已删除，0 无此帮助
	public String delOneSystemHelp(String tenantID, String usr_id, String c_id, String modids) {
		if (rows(tenantID, "delOneSystemHelp", "select c_id from ts_syshelp where c_id = ?", 1, c_id).isEmpty()) {
			return "0";
		}
		exec(tenantID, "delOneSystemHelp", "delete from ts_syshelp where c_id = ?", new Object[] { c_id });
		return "1";
	}

	public StringBuffer getOneHelp(String tenantID, String usr_id, String c_id) {
		ArrayList al = rows(tenantID, "getOneHelp", "select c_id, isnull(c_modid,''), isnull(c_subject,''), isnull(c_creator,''),"
				+ " isnull(c_body,''), c_credat, c_upddat from ts_syshelp where c_id = ?", 7, c_id);
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><metadata category=\"form\">");
		if (!al.isEmpty()) {
			ArrayList row = (ArrayList) al.get(0);
			String[] names = { "c_id", "c_modid", "c_subject", "c_creator", "c_body", "c_credat", "c_upddat" };
			for (int i = 0; i < names.length; i++) {
				// Each value is wrapped in CDATA, and any "]]>" inside is split across two CDATA
				// sections so the text comes through unchanged. An unknown id gives an empty form.
				sb.append("<item name=\"" + names[i] + "\"><![CDATA[" + str(row.get(i)).replace("]]>", "]]]]><![CDATA[>") + "]]></item>");
			}
		}
		return sb.append("</metadata></root>");
	}

	//帮助列表：模块、主题或内容含helpmark，按页
	public StringBuffer getSystemHelpList(String tenantID, String usr_id, String modid, String cpos, String helpmark, int pageCount,
			int pageIndex) {
		// An empty modid or helpmark turns its filter off, which is why each of them is bound
		// twice. The count query and the page query share this clause and its five values.
		String where = " from ts_syshelp where (? = '' or c_modid = ?) and (? = '' or c_subject like ? or c_body like ?)";
		String like = "%" + Utils.specCharInSQL(helpmark) + "%";
		ArrayList count = rows(tenantID, "getSystemHelpList", "select count(*)" + where, 1, modid, modid, helpmark, like, like);
		ArrayList al = rows(tenantID, "getSystemHelpList", "select c_id, isnull(c_modid,''), isnull(c_subject,''), isnull(c_creator,''),"
				+ " c_upddat" + where + " order by c_id desc offset ? rows fetch next ? rows only", 5, modid, modid, helpmark,
				like, like, (Math.max(pageIndex, 1) - 1) * pageCount, pageCount);
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><setting><item name=\"pageCount\">" + pageCount
				+ "</item><item name=\"pageIndex\">" + pageIndex + "</item><item name=\"allCount\">" + ((ArrayList) count.get(0)).get(0)
				+ "</item></setting><metadata category=\"grid\"><rows name=\"grid1\">");
		for (Object o : al) {
			ArrayList row = (ArrayList) o;
			// The row id is the help id, and the cells that follow are module, subject, creator
			// and update time.
			sb.append("<row id=\"" + row.get(0) + "\">");
			for (int i = 1; i < row.size(); i++) {
				sb.append("<cell>" + Utils.replaceCharForXml(str(row.get(i))) + "</cell>");
			}
			sb.append("</row>");
		}
		return sb.append("</rows></metadata></root>");
	}

	//导入帮助：上传文件夹中的Excel文件，首行为标题，其后每行：模块、主题、作者、内容
	public boolean importHelp(String tenantID, String usr_id, String fileName) {
		Workbook workbook = null;
		try {
			// Only the name part of fileName is kept, so the workbook is always read from the
			// tenant's upload folder.
			File file = new File(EntAsp.getEntsoftPath(tenantID) + "Entsoft/enterdoc.war/uploadfile/" + new File(fileName).getName());
			workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			// Row 0 is the header. Missing columns read as "", and rows without a module or
			// subject are skipped.
			for (int r = 1; r < sheet.getRows(); r++) {
				String[] c = new String[4];
				for (int i = 0; i < 4; i++) {
					c[i] = i < sheet.getColumns() ? sheet.getCell(i, r).getContents().trim() : "";
				}
				if (!c[0].equals("") && !c[1].equals("")) {
					// Each row is a separate addOneHelp call with its own connection, so a failure
					// midway leaves earlier rows stored while the method returns false.
					addOneHelp(tenantID, usr_id, c[0], c[1], c[2], c[3]);
				}
			}
			return true;
		} catch (Exception e) {
			// Errors are logged with the exception message in place of SQL and reported as false
			// rather than thrown.
			log.writeLog("ERROR", ip, usr_id, "UsrPrmSesEJBBean", "importHelp", e.getMessage());
			return false;
		} finally {
			if (workbook != null) {
				// The workbook is closed whether or not the import succeeded.
				workbook.close();
			}
		}
	}
}

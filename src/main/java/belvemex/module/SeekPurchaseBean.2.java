package belvemex.module;
import com.gexin.rp.sdk.base.uitls.StringUtils;
import common.db.DBManipulation1;
import common.utils.Utils;
import enterbean.EntSys;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import shipment.ShipSesBean;

public class SeekPurchaseBean {

	OptSesEJBBean optSesEJB = null;

	UsrPrmSesEJBBean usrPrmSesEJB;

	ShipSesBean shipSesBean;

	ModSesBean modSesBean;

	EntUsrSesBean entUsrSes = null;

	public Boolean updateSearchCustom(HashMap hm) {
		String tenantID = hm.get("tenantID").toString();
		String sernum = hm.get("sernum").toString();
		String dsplbl = hm.get("dsplbl").toString();
		String orders = hm.get("orders").toString();
		DBManipulation1 dbManipulation = null;
		String sql = "";
		if (!EntSys.getSysOnline() && (tenantID == null || tenantID.equals(""))) {
			tenantID = "DBA";
		}
		boolean result = false;
		try {
			String sernums[] = sernum.split(","); // 流水号
			String dsplbls[] = dsplbl.split(",");
			String orderss[] = orders.split(",");
			dbManipulation = new DBManipulation1("enter", tenantID);
			for (int i = 0; i < sernums.length; i++) {
				// 单引号转义，防止拼接SQL被注入
				sql = "update ts_moddspqry set c_dsplbl = '" + dsplbls[i].replace("'", "''") + "'" + ",c_ord='"
						+ orderss[i].replace("'", "''") + "' where c_sernum = '" + sernums[i].replace("'", "''") + "'";
				result = dbManipulation.execUpdate(sql);
				if (!result) {
					return result;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public HashMap getDeliveryPlanList(HashMap params) {
		HashMap result = new HashMap();
		ArrayList list = new ArrayList();
		String tenantID = (String) params.get("tenantID");
		String usr_id = (String) params.get("usr_id");
		String type = (String) params.get("type");
		String opertype = (String) params.get("opertype");
		String bdate = (String) params.get("bdate");
		String edate = (String) params.get("edate");
		String stat = (String) params.get("stat");
		if (StringUtils.isBlank(stat)) {
			stat = "3','8','4','E','5','6','2','isentry";
		}
		String c_gesnum = (String) params.get("c_gesnum");
		String c_gesnam = (String) params.get("c_gesnam");
		String contractnum = (String) params.get("contractnum");
		String shipmentnum = (String) params.get("shipmentnum");
		String ex1 = (String) params.get("ex1");
		int pageCount = (Integer) params.get("pageCount");
		int pageIndex = (Integer) params.get("pageIndex");
		String colid = (String) params.get("colid");
		String sort = (String) params.get("sort");
		String helpmark = (String) params.get("helpmark");
		String helpmarkd = (String) params.get("helpmarkd");
		String searchstfnum = (String) params.get("searchstfnum");
		String dzynum = (String) params.get("dzynum");
		String c_gescod = (String) params.get("c_gescod");
		String searchtype = (String) params.get("searchtype");
		String ordnum = (String) params.get("ordnum");
		String splnum=(String) params.get("splnum");
		HashMap hm = null;
		String[] colnum_sql = { "th.c_shipmentnum", " th.c_contractnum", " th.c_gesnam", " th.c_stfnam",
				" DATEFORMAT(th.c_exportdate,'YYYY-MM-DD') as exportdate",
				" (select c_compnam from tbt_exportincinfo where c_compnum=th.c_compnum) as compnam" };// 取外贸合同信息
		try {
			tenantID = Utils.getTenantID(tenantID);
			opertype = Utils.nullToSpace(opertype);
			if (bdate == null) {
				bdate = "";
			} else {
				bdate = bdate.trim();
			}
			if (edate == null) {
				edate = "";
			} else {
				edate = edate.trim();
			}
			if (bdate.equals("")) {
				Date date = new Date();
				long end = date.getTime();
				Date dateEnd = new Date(end + 1000L * 60 * 60 * 24 * 90); // 默认取出delta天内满足条件的
				SimpleDateFormat ffEnd = new SimpleDateFormat("yyyy-MM-dd");
				edate = ffEnd.format(dateEnd);
				Date dates = new Date(end - 1000L * 60 * 60 * 24 * 365); // 默认取出delta天内满足条件的
				SimpleDateFormat ffs = new SimpleDateFormat("yyyy-MM-dd");
				bdate = ffs.format(dates);
			}
			stat = Utils.nullToDefault(stat, ""); // 所有状况

			c_gesnum = Utils.nullToDefault(c_gesnum, "");
			c_gesnam = Utils.nullToDefault(c_gesnam, "");
			c_gesnam = Utils.pasteStr(c_gesnam);
			if ("".equals(c_gesnam))// 若客户名称为空,将客户号==""
			{
				c_gesnum = "";
			}

			contractnum = Utils.nullToDefault(contractnum, "");
			shipmentnum = Utils.nullToDefault(shipmentnum, "");

			ordnum = Utils.nullToDefault(ordnum, "");
			ex1 = Utils.nullToDefault(ex1, "");

			searchstfnum = Utils.nullToDefault(searchstfnum, "");
			dzynum = Utils.nullToDefault(dzynum, "");

			// 单引号转义，防止拼接SQL被注入
			stat = escapeSqlList(stat);
			c_gesnum = escapeSql(c_gesnum);
			c_gesnam = escapeSql(c_gesnam);
			contractnum = escapeSql(contractnum);
			shipmentnum = escapeSql(shipmentnum);
			searchstfnum = escapeSql(searchstfnum);
			dzynum = escapeSql(dzynum);
			bdate = escapeSql(bdate);
			edate = escapeSql(edate);
			helpmark = escapeSql(helpmark);
			helpmarkd = escapeSql(helpmarkd);
			c_gescod = escapeSql(c_gescod);
			splnum = escapeSql(splnum);

			String flag = "N";
			Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "watalltrk", new Character('U'));
			for (int h = 0; h < v.size(); h++) {
				if (h % 3 == 0) {
					if (((String) v.get(h).toString().trim()).equals(usr_id)) {
						flag = "Y";
						break;
					} else {
						continue;
					}
				}
			}
			// 登陆人员编号(开始)
			String stfnam = "";
			String stfnum = "";
			List usrLst1 = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));// 显示所有用户
			if (!"".equals(usr_id)) {
				for (int i = 0; i < usrLst1.size(); i += 4) {
					if (((String) usrLst1.get(i + 0)).equals(usr_id)) {
						stfnam = ((String) usrLst1.get(i + 1)).trim();
						stfnum = ((String) usrLst1.get(i + 2)).trim();
						break;
					}
				}
			}

			String dptadminfalg = optSesEJB.getOptVal(tenantID, "PURADMINMODE");// 发货通知单权限管理
			dptadminfalg = Utils.nullToDefault(dptadminfalg, "");
			HashMap hmDptcod = new HashMap(); // 管理部门组
			ArrayList alDptcod = new ArrayList(); // 管理部门组
			String dptcod = "";// 当前用户的部门号

			// 权限值为'M'时获取当前用户管理的部门
			if (dptadminfalg.equals("M")) {
				hmDptcod = entUsrSes.getDptmanager(tenantID, stfnam);
				alDptcod = (ArrayList) hmDptcod.get("Record");
			}

			Vector vectorModprm = usrPrmSesEJB.getModprm(usr_id, "T0135", tenantID);

			String isDsp = "";
			String isDspdpt = "";
			String isAdd = "";
			String isDel = "";
			String isDeldpt = "";
			String amtflag = "";

			if (vectorModprm.size() > 0 && vectorModprm != null) {
				isDsp = vectorModprm.get(5).toString(); // 显示所有
				isDsp = Utils.nullToDefault(isDsp, "");
				isDspdpt = vectorModprm.get(2).toString(); // 显示部门
				isDspdpt = Utils.nullToDefault(isDspdpt, "");
				isAdd = vectorModprm.get(0).toString(); // 添加发货通知
				isAdd = Utils.nullToDefault(isAdd, "");
				isDel = vectorModprm.get(6).toString();
				isDel = Utils.nullToDefault(isDel, "");
				isDeldpt = vectorModprm.get(3).toString(); // 部门管理
				isDeldpt = Utils.nullToDefault(isDeldpt, "");
				amtflag = vectorModprm.get(8).toString(); // 查看发货单金额及贸易条款
				amtflag = Utils.nullToDefault(amtflag, "");
			}

			modSesBean.getVisibilityInfoByCol(tenantID, "ALL", usr_id, "splnam"); // 供应商数据显示过滤
			modSesBean.getVisibilityInfoByCol(tenantID, "ALL", usr_id, "gesnam"); // 收发货人数据显示过滤

			String optValue = optSesEJB.getOptUsrSet(tenantID, usr_id, "ROWPERDEFAULTPAG"); // 默认每页显示单据笔数
			optValue = Utils.nullToDefault(optValue, "20");
			String optValue2 = optSesEJB.getOptUsrSet(tenantID, usr_id, "ROWPERPAG"); // 每页单据显示笔数供用户选择
			optValue2 = Utils.nullToDefault(optValue2, "5;10;20;50;100");
			StringTokenizer stToken2 = new StringTokenizer(optValue2, ";");
			ArrayList al2 = new ArrayList();
			while (stToken2.hasMoreTokens()) {
				al2.add(stToken2.nextToken());
			}
			int Pflag = 0;
			for (int k = 0; k < al2.size(); k++) {
				if (((String) al2.get(k).toString().trim()).equals(optValue)) {
					Pflag = 1;
					break;
				}
			}
			if (Pflag == 0) {
				stToken2 = new StringTokenizer(optValue2, ";");
				optValue = stToken2.nextToken();
			}

			String strwhere = ""; // 页面where
			String stfnumS = "''";
			String stfnumST = "''";
			if ("M".equals(dptadminfalg) && isDeldpt.equals("T") && !isDel.equals("T")) {
				String opernum = "";
				for (int i = 0; i < usrLst1.size(); i += 4) {
					if (((String) usrLst1.get(i)).equals(usr_id)) {
						opernum = ((String) usrLst1.get(i + 2)).trim();
						break;
					}
				}
				for (int i = 0; i < alDptcod.size(); i++) {
					stfnumST = stfnumST + ","
							+ entUsrSes.getStfcode((String) ((ArrayList) alDptcod.get(i)).get(0).toString().trim(),
									usrLst1);
					int nI = stfnumST.indexOf(usr_id);
					if (!isDspdpt.equals("T") && nI == -1) {
						stfnumST = stfnumST + "," + "'" + usr_id + "'";
					}
				}
				Vector vectorDptcod = null;

				// 权限值为'M'时获取当前用户的部门
				if (dptadminfalg.equals("M")) {
					vectorDptcod = (Vector) entUsrSes.getDptNumAndNamViaStfNum("", opernum);
					if ((vectorDptcod != null) && (vectorDptcod.size() > 0)) {
						dptcod = (String) vectorDptcod.get(0);
					}
					if (dptcod == null) {
						dptcod = "";
					}
				}

				// 当取权限值M 时且有部门时直接选择部门权限
				if ("M".equals(dptadminfalg) && !dptcod.equals("")) {
					stfnumST = stfnumST + "," + entUsrSes.getStfcode(dptcod, usrLst1);
				}
			}

			// 当权限配置为all(即为'')或是拥有'显示所有'权限时
			if ("Y".equals(flag) || isDsp.equals("T")) {
				if (!"".equals(c_gesnam)) {
					if (!"".equals(stat)) {
						if (!"".equals(c_gesnum)) {
							strwhere = "lower(isnull(th.c_gescod,'')) = lower('" + c_gesnum + "') and th.c_status in ('"
									+ stat + "') ";
						} else {
							strwhere = "lower(isnull(th.c_gesnam,'')) like lower('%" + c_gesnam + "%') and th.c_status in ('"
									+ stat + "') ";
						}
					}
				} else if (!"".equals(stat)) {
					strwhere = " th.c_status in ('" + stat + "') ";
				}
			} else {
				// 当权限配置为'T'，或为'M'但无管理部门且无'显示部门'权限时
				if (("T".equals(dptadminfalg)) || ("M".equals(dptadminfalg) && alDptcod.size() == 0 && !isDspdpt.equals("T"))) {
					if (!"".equals(c_gesnam)) {
						if (!"".equals(stat)) {
							if (!"".equals(c_gesnum)) {
								strwhere = "lower(isnull(th.c_gescod,'')) = lower('" + c_gesnum + "') and th.c_status in ('"
										+ stat + "') ";
							} else {
								strwhere = "lower(isnull(th.c_gesnam,'')) like lower('%" + c_gesnam + "%') and th.c_status in ('"
										+ stat + "') ";
							}
						}
						// 带出DZY下的所有外贸合同信息
						Vector vusr_DZY = null;
						vusr_DZY = (Vector) usrPrmSesEJB.getUsrLstByWhere(tenantID,
								" and c_stfnum='" + stfnum + "' and c_dzyflg = 'Y' ");
						if ((vusr_DZY != null) && (vusr_DZY.size() > 0)) {
							strwhere += " and (th.c_stfnum='" + usr_id + "' or th.c_dzynum = '" + stfnum
									+ "' or th.c_conStfnum = '" + stfnum + "' or isnull(th.c_dzynum,'')='') ";
						} else {
							strwhere += " and (th.c_stfnum='" + usr_id + "' or th.c_dzynum = '" + stfnum + "' or th.c_conStfnum = '"
									+ stfnum + "') ";
						}
					} else {
						if (!"".equals(stat)) {
							strwhere = "th.c_status in ('" + stat + "') ";
						}
						// 带出DZY下的所有外贸合同信息
						Vector vusr_DZY = null;
						vusr_DZY = (Vector) usrPrmSesEJB.getUsrLstByWhere(tenantID,
								" and c_stfnum='" + stfnum + "' and c_dzyflg = 'Y' ");
						if ((vusr_DZY != null) && (vusr_DZY.size() > 0)) {
							strwhere += " and (th.c_stfnum='" + usr_id + "' or th.c_dzynum = '" + stfnum
									+ "' or th.c_conStfnum = '" + stfnum + "' or isnull(th.c_dzynum,'')='') ";
						} else {
							strwhere += " and (th.c_stfnum='" + usr_id + "' or th.c_dzynum = '" + stfnum + "' or th.c_conStfnum = '"
									+ stfnum + "') ";
						}
					}
				} else if (("M".equals(dptadminfalg) && alDptcod.size() > 0) || ("M".equals(dptadminfalg) && isDspdpt.equals("T"))) // 部门存在时
				{
					String stfnums = "";
					String opernum = "";
					for (int i = 0; i < usrLst1.size(); i += 4) {
						if (((String) usrLst1.get(i)).equals(usr_id)) {
							opernum = ((String) usrLst1.get(i + 2)).trim();
							break;
						}
					}
					for (int i = 0; i < alDptcod.size(); i++) {
						String strStfnumTemp = entUsrSes
								.getStfcode((String) ((ArrayList) alDptcod.get(i)).get(0).toString().trim(), usrLst1);
						String strStfnumTemp1 = entUsrSes.getStfcode(
								(String) ((ArrayList) alDptcod.get(i)).get(0).toString().trim(), usrLst1, "c_stfnum");
						if ((strStfnumTemp != null) && (strStfnumTemp.equals("") == false)) {
							stfnumS = stfnumS + "," + strStfnumTemp;
						}
						if ((strStfnumTemp1 != null) && (strStfnumTemp1.equals("") == false)) {
							stfnums += "," + strStfnumTemp1;
						}
						int nI = stfnumS.indexOf(usr_id);
						if (!isDspdpt.equals("T") && nI == -1) {
							stfnumS = stfnumS + "," + "'" + usr_id + "'";
						}
						nI = stfnums.indexOf(stfnum);
						if (!isDspdpt.equals("T") && nI == -1) {
							stfnums = stfnums + "," + "'" + stfnum + "'";
						}
					}
					if (stfnums.indexOf(",") != -1) {
						stfnums = stfnums.substring(1);
					}
					if (isDspdpt.equals("T")) {
						Vector vectorDptcod = null;
						// 权限值为'M'时获取当前用户的部门
						if (dptadminfalg.equals("M")) {
							vectorDptcod = (Vector) entUsrSes.getDptNumAndNamViaStfNum("", opernum);
							if ((vectorDptcod != null) && (vectorDptcod.size() > 0)) {
								dptcod = (String) vectorDptcod.get(0);
							}
							if (dptcod == null) {
								dptcod = "";
							}
						}
						// 当取权限值M 时且有部门时直接选择部门权限
						if ("M".equals(dptadminfalg) && !dptcod.equals("")) {
							stfnumS = stfnumS + "," + entUsrSes.getStfcode(dptcod, usrLst1);
						}
					}
					if (!"".equals(c_gesnam)) {
						if (!"".equals(stat)) {
							if (!"".equals(c_gesnum)) {
								strwhere = "lower(isnull(th.c_gescod,'')) = lower('" + c_gesnum + "') and th.c_status in ('"
										+ stat + "') ";
							} else {
								strwhere = "lower(isnull(th.c_gesnam,'')) like lower('%" + c_gesnam + "%') and th.c_status in ('"
										+ stat + "') ";
							}
						}
						// 带出DZY下的所有外贸合同信息
						Vector vusr_DZY = null;
						vusr_DZY = (Vector) usrPrmSesEJB.getUsrLstByWhere(tenantID,
								" and c_stfnum='" + stfnum + "' and c_dzyflg = 'Y' ");
						if ((vusr_DZY != null) && (vusr_DZY.size() > 0)) {
							strwhere += " and (th.c_stfnum in (" + stfnumS + ") or th.c_dzynum in (" + stfnums
									+ ") or th.c_conStfnum in (" + stfnums + ") or isnull(th.c_dzynum,'')='') ";
						} else {
							strwhere += " and (th.c_stfnum in (" + stfnumS + ") or th.c_dzynum in (" + stfnums
									+ ") or th.c_conStfnum in (" + stfnums + ")) ";
						}
					} else {
						if (!"".equals(stat)) {
							strwhere = "th.c_status in ('" + stat + "') ";
						}
						// 带出DZY下的所有外贸合同信息
						Vector vusr_DZY = null;
						vusr_DZY = (Vector) usrPrmSesEJB.getUsrLstByWhere(tenantID,
								" and c_stfnum='" + stfnum + "' and c_dzyflg = 'Y' ");
						if ((vusr_DZY != null) && (vusr_DZY.size() > 0)) {
							strwhere += " and (th.c_stfnum in (" + stfnumS + ") or th.c_dzynum in (" + stfnums
									+ ") or th.c_conStfnum in (" + stfnums + ") or isnull(th.c_dzynum,'')='') ";
						} else {
							strwhere += " and (th.c_stfnum in (" + stfnumS + ") or th.c_dzynum in (" + stfnums
									+ ") or th.c_conStfnum in (" + stfnums + ")) ";
						}
					}
				}
			}

			if (opertype.equals("1")) {
				strwhere += " and (th.c_opertype='1' or th.c_opertype is null or th.c_opertype='NULL' or th.c_opertype='')";
			} else if (opertype.equals("2")) {
				strwhere += " and th.c_opertype='2'";
			} else if (opertype.equals("3")) {
				strwhere += " and th.c_opertype='3'";
			}

			if (!"".equals(searchstfnum)) {
				strwhere += " and th.c_stfnum='" + searchstfnum + "'";
			}
			if (!"".equals(dzynum)) {
				strwhere += " and th.c_dzynum='" + dzynum + "'";
			}
			strwhere += " and (th.c_exportdate between '" + bdate + "' and '" + edate + "')"; // 出口日期
			// 模糊查询
			if (StringUtils.isNotBlank(helpmark)) {
				strwhere+="and (lower(isnull(th.c_shipmentnum,'')) like lower('%"+helpmark+"%') " +
							"or lower(isnull(th.c_contractnum,'')) like lower('%"+helpmark+"%') " +
							"or lower(isnull(th.c_gesnam,'')) like lower('%"+helpmark+"%') " +
							"or lower(th.c_ex31) like lower('%"+helpmark+"%') or lower(th.c_ex32) like lower('%"+helpmark+"%') or lower(th.c_ex33) like lower('%"+helpmark+"%') " +
							"or lower(th.c_ex34) like lower('%"+helpmark+"%') or lower(th.c_ex35) like lower('%"+helpmark+"%') or lower(th.c_ex36) like lower('%"+helpmark+"%') " +
							"or lower(th.c_ex37) like lower('%"+helpmark+"%') or lower(th.c_ex38) like lower('%"+helpmark+"%') or lower(th.c_ex39) like lower('%"+helpmark+"%') " +
							"or lower(th.c_ex40) like lower('%"+helpmark+"%') or lower(th.c_ex41) like lower('%"+helpmark+"%') or lower(th.c_ex42) like lower('%"+helpmark+"%') " +
							"or lower(th.c_ex43) like lower('%"+helpmark+"%') or lower(th.c_ex44) like lower('%"+helpmark+"%') or lower(th.c_ex45) like lower('%"+helpmark+"%') " +
							"or lower(th.c_ex46) like lower('%"+helpmark+"%') or lower(th.c_ex47) like lower('%"+helpmark+"%') or lower(th.c_ex48) like lower('%"+helpmark+"%') " +
							"or lower(th.c_ex49) like lower('%"+helpmark+"%') or lower(th.c_ex50) like lower('%"+helpmark+"%')) ";
			}
			//从表模糊查询 ,以及扩展字体模糊查询
			if(StringUtils.isNotBlank(helpmarkd))
			{
				if(type.equals("SE") || "".equals(type))
				{
					strwhere+=" and (isnull(th.c_shipmentnum,'') in (select td.c_shipmentnum from tbt_shipmentd as td where lower(td.c_goonum) like lower('%"+helpmarkd+"%') or lower(td.c_gooname) like lower('%"+helpmarkd+"%') or lower(td.c_gooengname) like lower('%"+helpmarkd+"%') " +
						"or lower(td.c_standard) like lower('%"+helpmarkd+"%') or lower(td.c_estandard) like lower('%"+helpmarkd+"%') or lower(td.c_filename) like lower('%"+helpmarkd+"%') " +
						"or lower(td.c_ex31) like lower('%"+helpmarkd+"%') or lower(td.c_ex32) like lower('%"+helpmarkd+"%') or lower(td.c_ex33) like lower('%"+helpmarkd+"%') " +
						"or lower(td.c_ex34) like lower('%"+helpmarkd+"%') or lower(td.c_ex35) like lower('%"+helpmarkd+"%') or lower(td.c_ex36) like lower('%"+helpmarkd+"%') " +
						"or lower(td.c_ex37) like lower('%"+helpmarkd+"%') or lower(td.c_ex38) like lower('%"+helpmarkd+"%') or lower(td.c_ex39) like lower('%"+helpmarkd+"%') " +
						"or lower(td.c_ex40) like lower('%"+helpmarkd+"%') or lower(td.c_ex41) like lower('%"+helpmarkd+"%') or lower(td.c_ex42) like lower('%"+helpmarkd+"%') " +
						"or lower(td.c_ex43) like lower('%"+helpmarkd+"%') or lower(td.c_ex44) like lower('%"+helpmarkd+"%') or lower(td.c_ex45) like lower('%"+helpmarkd+"%') " +
						"or lower(td.c_ex46) like lower('%"+helpmarkd+"%') or lower(td.c_ex47) like lower('%"+helpmarkd+"%') or lower(td.c_ex48) like lower('%"+helpmarkd+"%') " +
						"or lower(td.c_ex49) like lower('%"+helpmarkd+"%') or lower(td.c_ex50) like lower('%"+helpmarkd+"%') or lower(td.c_ex51) like lower('%"+helpmarkd+"%') " +
						"or lower(td.c_ex52) like lower('%"+helpmarkd+"%') or lower(td.c_ex53) like lower('%"+helpmarkd+"%') or lower(td.c_ex54) like lower('%"+helpmarkd+"%') " +
						"or lower(td.c_ex55) like lower('%"+helpmarkd+"%') or lower(td.c_ex56) like lower('%"+helpmarkd+"%') or lower(td.c_ex57) like lower('%"+helpmarkd+"%') " +
						"or lower(td.c_ex58) like lower('%"+helpmarkd+"%') or lower(td.c_ex59) like lower('%"+helpmarkd+"%') or lower(td.c_ex60) like lower('%"+helpmarkd+"%')))";
		        }
		        else if(type.equals("DC"))
			    {
		        	strwhere+=" and (isnull(th.c_shipmentnum,'') in (select td.c_shipmentnum from tbt_shipmentd_aptoc as td where lower(td.c_goonum) like lower('%"+helpmarkd+"%') or lower(td.c_gooname) like lower('%"+helpmarkd+"%') or lower(td.c_gooengname) like lower('%"+helpmarkd+"%') " +
							"or lower(td.c_standard) like lower('%"+helpmarkd+"%') or lower(td.c_estandard) like lower('%"+helpmarkd+"%') " +
							"or lower(td.c_ex31) like lower('%"+helpmarkd+"%') or lower(td.c_ex32) like lower('%"+helpmarkd+"%') or lower(td.c_ex33) like lower('%"+helpmarkd+"%') " +
							"or lower(td.c_ex34) like lower('%"+helpmarkd+"%') or lower(td.c_ex35) like lower('%"+helpmarkd+"%') or lower(td.c_ex36) like lower('%"+helpmarkd+"%') " +
							"or lower(td.c_ex37) like lower('%"+helpmarkd+"%') or lower(td.c_ex38) like lower('%"+helpmarkd+"%') or lower(td.c_ex39) like lower('%"+helpmarkd+"%') " +
							"or lower(td.c_ex40) like lower('%"+helpmarkd+"%') or lower(td.c_ex41) like lower('%"+helpmarkd+"%') or lower(td.c_ex42) like lower('%"+helpmarkd+"%') " +
							"or lower(td.c_ex43) like lower('%"+helpmarkd+"%') or lower(td.c_ex44) like lower('%"+helpmarkd+"%') or lower(td.c_ex45) like lower('%"+helpmarkd+"%') " +
							"or lower(td.c_ex46) like lower('%"+helpmarkd+"%') or lower(td.c_ex47) like lower('%"+helpmarkd+"%') or lower(td.c_ex48) like lower('%"+helpmarkd+"%') " +
							"or lower(td.c_ex49) like lower('%"+helpmarkd+"%') or lower(td.c_ex50) like lower('%"+helpmarkd+"%') or lower(td.c_ex51) like lower('%"+helpmarkd+"%') " +
							"or lower(td.c_ex52) like lower('%"+helpmarkd+"%') or lower(td.c_ex53) like lower('%"+helpmarkd+"%') or lower(td.c_ex54) like lower('%"+helpmarkd+"%') " +
							"or lower(td.c_ex55) like lower('%"+helpmarkd+"%') or lower(td.c_ex56) like lower('%"+helpmarkd+"%') or lower(td.c_ex57) like lower('%"+helpmarkd+"%') " +
							"or lower(td.c_ex58) like lower('%"+helpmarkd+"%') or lower(td.c_ex59) like lower('%"+helpmarkd+"%') or lower(td.c_ex60) like lower('%"+helpmarkd+"%')))";
			     }
			}
			if ("".equals(shipmentnum)) {
				strwhere += " and th.c_contractnum like '%" + contractnum + "%'"; // 按外贸合同编号、客户信息查找
			} else {
				strwhere += " and th.c_shipmentnum='" + shipmentnum + "' and th.c_contractnum like '%" + contractnum + "%'"; // 按外贸合同编号、客户信息查找
			}
			if (!"".equals(ordnum)) {
				String shipmentnumsByOrdnum = getShipmentnumsByOrdnum(ordnum);
				if (!"".equals(shipmentnumsByOrdnum)) {
					String shipmentnumByOrd = "";
					String[] split = shipmentnumsByOrdnum.split(",");
					for (int i = 0; i < split.length; i++) {
						shipmentnumByOrd += "'" + escapeSql(split[i]) + "',";
					}
					if (!shipmentnumByOrd.equals("")) {
						shipmentnumByOrd = shipmentnumByOrd.substring(0, shipmentnumByOrd.length() - 1);
						strwhere += "and th.c_shipmentnum in (" + shipmentnumByOrd + ") ";
					}
				}
			}
			if (searchtype.equals("ges")) {
				strwhere += " and th.c_gescod='" + c_gescod + "'"; // 按外贸合同编号、客户信息查找
			}
			
			if(StringUtils.isNotBlank(splnum))
			{
				if(type.equals("SE"))
				{
					strwhere+=" and ('"+splnum+"' in  (select  td.c_splnum  from tbt_shipmentd  td  where  td.c_shipmentnum=th.c_shipmentnum))";
				}
				else if(type.equals("DC"))
				{
					strwhere+=" and ('"+splnum+"' in  (select  td.c_splnum  from tbt_shipmentd_aptoc  td  where  td.c_shipmentnum=th.c_shipmentnum))";
				}
			}
			
			if ((strwhere == null) || (strwhere == "")) {
				strwhere = " 1=1 ";
			}

			String c_colnum = "";
			String c_coldftnam = "";
			String c_colcurnam = "";
			String c_dsplbl = "";
			String c_inputtyp = "";
			String c_datatyp = "";
			String c_editflg = "";
			String c_length = "";
			String c_colenam = "";
			int pic_num = 0;
			int goonum_num = 0;

			if (pageCount == 0) {
				pageCount = Integer.parseInt(optValue);
			}
			// 所有条件判断完后，判断句拼揍完成后，调用公共Session执表达句跟取数据
			hm = shipSesBean.getOneListShipmenth(tenantID, colnum_sql, strwhere, ex1, pageCount, pageIndex, colid, sort,
					usr_id, type);
			
			int cnt = 0;
			cnt = Integer.parseInt((String) hm.get("allCount"));
			if (colnum_sql != null) {
				Vector vcd = null;
				if (hm != null) {
					vcd = (Vector) hm.get("vct");
				}
				if (vcd != null) {
					for (int i = 0; i < vcd.size(); i++) {
						ArrayList al = (ArrayList) vcd.get(i);
						if (al != null) {
							HashMap tt = new HashMap();
							
							tt.put("shipmentnum",al.get(1)==null?"":al.get(1).toString().trim());
							tt.put("contractnum",al.get(2)==null?"":al.get(2).toString().trim());
							tt.put("gesnam",al.get(3)==null?"":al.get(3).toString().trim());
							tt.put("stfnam",al.get(4)==null?"":al.get(4).toString().trim());
							tt.put("exportdate",al.get(5)==null?"":al.get(5).toString().trim());
							tt.put("compnam",al.get(6)==null?"":al.get(6).toString().trim());
							list.add(tt);
						}
					}
				}
			}
			result.put("list", list);
			result.put("count", cnt);
            return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private static String escapeSqlList(String value) {
		if (value == null) {
			return null;
		}
		String[] parts = value.split("','", -1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append("','");
			}
			sb.append(escapeSql(parts[i]));
		}
		return sb.toString();
	}
}

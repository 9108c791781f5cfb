package belvemex.module;

import codset.CodSetSesBean;
import com.gexin.rp.sdk.base.uitls.StringUtils;
import common.db.DBManipulation1;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import org.json.JSONArray;

public class SeekPurchaseBean {
	OptSesEJBBean optSesEJB = null;
	UsrPrmSesEJBBean usrPrmSesEJB;
	CodSetSesBean codSetSes = null;
	public boolean deleteCustFlagD(HashMap hm) {
		boolean result = false;
		DBManipulation1 dbManipulation = null;
		try {
		
			String tenantID = hm.get("tenantID").toString();
			String usrid = hm.get("usrid").toString();
			String gesids = hm.get("gesids").toString();
			String flagids = hm.get("flagids").toString();
			String strSQL = "";
			usrid = Utils.nullToSpace(usrid);
			
			String clientordptflg = "N";
			// 拥有 watalltrk 权限的用户可删除所有用户的标记
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean(tenantID);
            Vector v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,
					"watalltrk", new Character('U'));
			for (int i = 0; i < v.size(); i++) {
				if( i%3 == 0 && v.get(i).toString().trim().equals(usrid)){
					clientordptflg ="Y";
					break;
				}
			}
			if(StringUtils.isNotBlank(gesids) && StringUtils.isNotBlank(flagids) ){
				dbManipulation = new DBManipulation1( "usr" ,  tenantID);
				gesids = gesids.replace("'", "''").replaceAll(",", "','");
				String sWhere = "";
				if(clientordptflg.equals("N")){
					sWhere += " and c_usrid = '"+usrid.replace("'", "''")+"'";
				}
				sWhere += " and c_gesid in ('"+gesids+"')";
				if(!flagids.equals("all")){
					flagids = flagids.replace("'", "''").replaceAll(",", "','");
					sWhere += " and c_flagid in ('"+flagids+"')";
				}
				strSQL = " delete tba_gescodflg where 1 = 1 "+sWhere;
				result = dbManipulation.execUpdate(strSQL);
				
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { dbManipulation.disConnect(); } 
			catch (Exception e) { e.printStackTrace(); }
		}
		return(result);
	}
	/**
	 * 新增标记
	 * */
	public boolean insertCustFlagD(HashMap hm) {
		boolean result = false;
		DBManipulation1 dbManipulation = null;
        ResultSet rs = null;
		try {
		
			String tenantID = hm.get("tenantID").toString();
			String usrid = hm.get("usrid").toString();
			String gesids = hm.get("gesids").toString();
			String flagids = hm.get("flagids").toString();
			String valStr = "";
			String strSQL = "";
			if(StringUtils.isNotBlank(gesids) ){
				dbManipulation = new DBManipulation1( "usr" ,  tenantID);
				String[] gesidss = gesids.split(",");
				for(int i=0;i<gesidss.length;i++){
					String gesid = gesidss[i];
					if(StringUtils.isNotBlank(flagids)){
						String[] flagidss = flagids.split(",");
						for(int ii = 0;ii<flagidss.length;ii++){
							String flagid = flagidss[ii];
							//判断是否插入相同数据
							strSQL = " select * from tba_gescodflg  where 1 = 1 " 
									+ " and c_gesid = '"+gesid.replace("'", "''")+"'"
									+ " and c_flagid = '"+flagid.replace("'", "''")+"'"
									+ " and c_usrid = '"+usrid.replace("'", "''")+"'";
							rs = dbManipulation.execSQL(strSQL);
							if(!rs.next()){
								valStr = "'"+gesid.replace("'", "''")+"',";
								valStr += "'"+flagid.replace("'", "''")+"',";
								valStr += "'"+usrid.replace("'", "''")+"',";
								valStr += " getDate() ";
								strSQL = " insert into tba_gescodflg(c_gesid,c_flagid,c_usrid,c_time)  values("
										+ valStr
										+ ") ";
								result = dbManipulation.execUpdate(strSQL);
							}
						}
					}
				}
				
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { dbManipulation.disConnect(); } 
			catch (Exception e) { e.printStackTrace(); }
		}
		return(result);
	}
	/**
	 * 基于标签展示邮件
	 * */
	public ArrayList getMailFlagD2(HashMap hm) { 
		ArrayList al1 = this.getMailFlag(hm);
		String tenantID = (String)hm.get("tenantID");
		String usrid = (String)hm.get("usrid");
		String flagid = (String)hm.get("flagid");
		String mailids = (String)hm.get("mailids");
		DBManipulation1 dbManipulation = null;
        ResultSet rs = null;
        String strSql = "";
		try {
			dbManipulation = new DBManipulation1( "enter" ,  tenantID);
			String cols = "";
			String sWhere = " and c_usrid = '"+(usrid == null ? null : usrid.replace("'", "''"))+"'";
			if(StringUtils.isNotBlank(mailids)){
				cols = " c_mailid as mailid, c_flagid as flagId ";
				sWhere += " and c_mailid in ('"+quoteIdList(mailids)+"') ";
			}
			strSql = " select "+cols+" from ts_mailflagd d "
					+ " where 1 = 1 "
					+ sWhere;
			rs = dbManipulation.execSQL(strSql);
			while(rs.next()){
				if(StringUtils.isNotBlank(mailids)){
					String mailid = rs.getString("mailid");
					String flagId = rs.getString("flagId");
					for(int i = 0; i < al1.size(); i++) {
						HashMap tt = (HashMap)al1.get(i);
						String id = (String)tt.get("id");
						if(flagId.equals(id) || flagId == id){
							tt.put("selected", "Y");
						}
						al1.set(i, tt);
			         }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { dbManipulation.disConnect(); } 
			catch (Exception e) { e.printStackTrace(); }
		}
		return al1;
	}
	private static String quoteIdList(String ids) {
		String[] parts = ids.split(",");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i].trim();
			if (p.startsWith("'")) p = p.substring(1);
			if (p.endsWith("'")) p = p.substring(0, p.length() - 1);
			if (i > 0) sb.append("','");
			sb.append(p.replace("'", "''"));
		}
		return sb.toString();
	}
	/**
	 * 获取模块的查询显示列
	 * */
	public ArrayList getModdspqry(HashMap hm) { 
		ArrayList al = new ArrayList();
		String tenantID = (String)hm.get("tenantID");
		String usrid = (String)hm.get("usrid");
		String modnum = (String)hm.get("modnum");
		String data = (String)hm.get("data");
		DBManipulation1 dbManipulation = null;
        ResultSet rs = null;
        String strSql = "";
		try {
			dbManipulation = new DBManipulation1( "enter" ,  tenantID);
			strSql = " select c_colcurnam,c_colnum,c_dsplbl,c_colenam "
						+ " from ts_moddspqry "
						+ " where c_modnum = '"+(modnum == null ? null : modnum.replace("'", "''")) +"' "
						+ " order by c_ord ";
			rs = dbManipulation.execSQL(strSql);
			while(rs.next()){
				String colcurnam = rs.getString("c_colcurnam");
				String colnum = rs.getString("c_colnum");
				String dsplbl = rs.getString("c_dsplbl");
				String colenam = rs.getString("c_colenam");
				HashMap tt = new HashMap();
				tt.put("colcurnam", colcurnam);
				tt.put("colnum", colnum);
				tt.put("dsplbl", dsplbl);
				tt.put("colenam", colenam);
				al.add(tt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { dbManipulation.disConnect(); } 
			catch (Exception e) { e.printStackTrace(); }
		}
		return al;
	}
	/**
	 * 修改模块查询列的显示标签
	 * */
	public boolean setModdspqry(HashMap hm) { 
		Boolean result = false;
		ArrayList al1 = this.getMailFlag(hm);
		String tenantID = (String)hm.get("tenantID");
		String usrid = (String)hm.get("usrid");
		String modnum = (String)hm.get("modnum");
		String data = (String)hm.get("data");
		DBManipulation1 dbManipulation = null;
        ResultSet rs = null;
        String strSql = "";
		try {
			dbManipulation = new DBManipulation1( "enter" ,  tenantID);
			String cols = "";
			String sWhere = " and c_usrid = '"+usrid+"'";
			JSONArray jsonArray = null;
			if(StringUtils.isNotBlank(data)){
				jsonArray = new JSONArray(data);
				String dsplbl = "";
				String valStr = "";
				for(int i = 0; i < jsonArray.length(); i++){
					valStr = "";
					dsplbl = jsonArray.getJSONObject(i).get("dsplbl").toString();
					String colnum = jsonArray.getJSONObject(i).get("colnum").toString();
					strSql = " update ts_moddspqry  set c_dsplbl = '"+dsplbl.replace("'", "''")+"' "
							+ " where c_modnum = '"+(modnum == null ? null : modnum.replace("'", "''"))+"' "
							+ " and c_colnum = '"+colnum.replace("'", "''")+"' ";
					result = dbManipulation.execUpdate(strSql);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { dbManipulation.disConnect(); } 
			catch (Exception e) { e.printStackTrace(); }
		}
		return result;
	}
	/**
	 * 根据邮件正文ID获取邮件ID
	 * */
	public String getMailIdByBodyId(HashMap hm) {
		String result = "";
		String tenantID = (String)hm.get("tenantID");
		String bodyId = (String)hm.get("bodyId");
		DBManipulation1 dbManipulation = null;
        ResultSet rs = null;
        String strSql = "";
		try {
			dbManipulation = new DBManipulation1( "enter" ,  tenantID);
			strSql = " select c_id  from ts_mail "
					+ " where c_bodyid = '"+(bodyId == null ? null : bodyId.replace("'", "''"))+"' ";
			rs = dbManipulation.execSQL(strSql);
			if(rs.next()){
				result = rs.getInt("c_id")+"";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { dbManipulation.disConnect(); } 
			catch (Exception e) { e.printStackTrace(); }
		}
		return result;
	}
	/**
	 * 获取公共客户基础信息及联系人列表
	 * */
	public HashMap getPubCustBaseInfo(HashMap hm) {
		HashMap result1 = new HashMap();
		HashMap result = new HashMap();
		String tenantID = (String)hm.get("tenantID");
		String gesnum = (String)hm.get("gesnum");
		ArrayList al = new ArrayList();
		DBManipulation1 dbManipulation = null;
        ResultSet rs = null;
        String strSql = "";
		try {
			HashMap tt = codSetSes.getOneGesCodforJSP(tenantID, gesnum);
			if (hm != null) {
				al = (ArrayList)tt.get("gesdtl");
			}
			String gesnam ="";
			String region ="";
			String address ="";
			String postcode ="";
			String tratel ="";
			String gestel ="";
			String email ="";
			String ecopro ="";
			String bnkacc ="";
			String opnbnk ="";
			String taxnum ="";
			String hlpmrk ="";
			String other ="";
			String gestyp ="";
			String geslev ="";
			String gessrc ="";
			String gesind ="";
			String gestrkdft ="";
			String gestrk ="";
			String setmrk ="";
			String cweb ="";
			String conduty ="";
			String regnam ="";
			String gesothereml ="";
			String gesother ="";
			String gesprop ="";
			String splnum ="";
			String bkgesnum ="";
			if ((al != null) && (al.size() > 0)) {
				gesnum = ((ArrayList)al.get(0)).get(0).toString().trim();
				bkgesnum = ((ArrayList)al.get(0)).get(0).toString().trim();
				gesnam = ((ArrayList)al.get(0)).get(1).toString().trim();
				region = ((ArrayList)al.get(0)).get(2).toString().trim();
				address = ((ArrayList)al.get(0)).get(3).toString().trim();
				postcode = ((ArrayList)al.get(0)).get(4).toString().trim();
				tratel = ((ArrayList)al.get(0)).get(5).toString().trim();
				gestel = ((ArrayList)al.get(0)).get(9).toString().trim();
				email = ((ArrayList)al.get(0)).get(10).toString().trim();
				ecopro = ((ArrayList)al.get(0)).get(11).toString().trim();
				bnkacc = ((ArrayList)al.get(0)).get(12).toString().trim();
				opnbnk = ((ArrayList)al.get(0)).get(13).toString().trim();
				taxnum = ((ArrayList)al.get(0)).get(14).toString().trim();
				hlpmrk = ((ArrayList)al.get(0)).get(15).toString().trim();
				other = ((ArrayList)al.get(0)).get(16).toString().trim();
				gestyp = ((ArrayList)al.get(0)).get(17).toString().trim();
				geslev = ((ArrayList)al.get(0)).get(18).toString().trim();
				gessrc = ((ArrayList)al.get(0)).get(19).toString().trim();
				gesind = ((ArrayList)al.get(0)).get(20).toString().trim();
				setmrk = ((ArrayList)al.get(0)).get(23).toString().trim();
				cweb = ((ArrayList)al.get(0)).get(35).toString().trim();
				conduty = ((ArrayList)al.get(0)).get(34).toString().trim();
				gesother = ((ArrayList)al.get(0)).get(39).toString().trim();
				gesothereml = ((ArrayList)al.get(0)).get(42).toString().trim();

				if (((ArrayList)al.get(0)).get(47) != null)
				{
					gesprop = ((ArrayList)al.get(0)).get(47).toString().trim();
				}
				if (((ArrayList)al.get(0)).get(48) != null)
				{
					splnum = ((ArrayList)al.get(0)).get(48).toString().trim();
				}
		
				result.put("gesnam",gesnam);
				result.put("region",region);
				result.put("address",address);
				result.put("postcode",postcode);
				result.put("tratel",tratel);
				result.put("gestel",gestel);
				result.put("email",email);
				result.put("ecopro",ecopro);
				result.put("bnkacc",bnkacc);
				result.put("opnbnk",opnbnk);
				result.put("taxnum",taxnum);
				result.put("hlpmrk",hlpmrk);
				result.put("other",other);
				result.put("gestyp",gestyp);
				result.put("geslev",geslev);
				result.put("gessrc",gessrc);
				result.put("gesind",gesind);
				result.put("gestrkdft",gestrkdft);
				result.put("gestrk",gestrk);
				result.put("setmrk",setmrk);
				result.put("cweb",cweb);
				result.put("conduty",conduty);
				result.put("regnam",regnam);
				result.put("gesothereml",gesothereml);
				result.put("gesother",gesother);
				result.put("gesprop",gesprop);
				result.put("splnum",splnum);
				result.put("bkgesnum",bkgesnum);
				
				String regionNam = this.getRegnam(tenantID, region, "");
				result.put("regionNam",regionNam);
			}
			String gesTrkReplyMode = this.optSesEJB.getOptVal(tenantID, "GESTRKREPLYMODE");
			if (gesTrkReplyMode == null) {
				gesTrkReplyMode = "Y";
			} else {
				gesTrkReplyMode = gesTrkReplyMode.trim().toUpperCase();
			}
			result.put("gesTrkReplyMode",gesTrkReplyMode);
			HashMap hm1 = null;
			ArrayList alforcon = new ArrayList();
			boolean havemail = false;
			boolean havefax = false;
			if (gesnum != null){
				hm1 = this.codSetSes.getAllConDtl(tenantID, gesnum);
				
				alforcon = (ArrayList)hm1.get("TotalRecord");
				if (alforcon != null) {
					if ((email != null) && (email.length() > 5)) {
						havemail = true;
					}
					if (!havemail) {
						// 每个联系人占 31 个字段，第 12 个为邮箱
						int n = 0;
						for (; n < alforcon.size(); n += 31) {
							if (!alforcon.get(n + 11).toString().equals("")) {
								havemail = true;
								break;
							}
						}
					}
				}
			}
			if ((!email.equals("")) || (havemail)) {
				havemail = true;
			} else {
				havemail = false;
			}
			result.put("havemail",havemail);
			ArrayList connll = new ArrayList();
			HashMap hmp =  new HashMap();
			HashMap hmcon = null;
			ArrayList alcon = null;

			hmcon = this.codSetSes.getAllConDtl(tenantID, gesnum);
			if (hmcon != null) {
				alcon = (ArrayList)hmcon.get("TotalRecord");
			}
			if (alcon.size() > 0) {
				for (int i = 0; i < alcon.size(); i += 31) {
					String connam = "";
					String connam1 = "";
					String conofftel = "";
					String conmobile = "";
					String confax = "";
					String coneml = "";
					String con_photo = "";
					String condut = "";
					connam = alcon.get(i + 1).toString().trim();
					connam = connam.replaceAll("\"", "&quot;");
					connam1 = connam.replaceAll("'", "\\\\'");
					conofftel = alcon.get(i + 5).toString().trim();
					conmobile = alcon.get(i + 8).toString().trim();
					confax = alcon.get(i + 6).toString().trim();
					coneml = alcon.get(i + 11).toString().trim();
					con_photo = alcon.get(i + 19).toString().trim();

					if (alcon.get(i + 14) != null) {
						condut = alcon.get(i + 14).toString().trim();
					}

					String modifyOneGesConman = "javascript:openModSubWin('a05c7_upd.jsp?gesnum=" + bkgesnum + "&connam=" + connam1 + "&open=1','','top=100,left=150,width=480,height=480')";
	
					if (gesprop.equals("S")) {
						modifyOneGesConman = "javascript:openModSubWin('a0314_conman_upd.jsp?splnum=" + splnum + "&connam=" + connam1 + "','a0314_conman_upd','top=50,left=50,width=480,height=520')";
					}

					hmp = new HashMap();
					
					hmp.put("connam",connam);
					hmp.put("connam1",connam1);
					hmp.put("conofftel",conofftel);
					hmp.put("conmobile",conmobile);
					hmp.put("confax",confax);
					hmp.put("coneml",coneml);
					hmp.put("con_photo",con_photo);
					hmp.put("condut",condut);
					hmp.put("modifyOneGesConman",modifyOneGesConman);
					hmp.put("bkgesnum",bkgesnum);
					connll.add(hmp);
				}

			}
			result1.put("result", result);
			result1.put("connll", connll);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { dbManipulation.disConnect(); } 
			catch (Exception e) { e.printStackTrace(); }
		}
		return result1;
	}
	
}

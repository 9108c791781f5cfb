package belvemex.module;
import com.gexin.rp.sdk.base.uitls.StringUtils;
import common.db.DBManipulation1;
import enterepknl.UsrPrmSesEJBBean;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;
import org.json.JSONArray;

public class SeekPurchaseBean {
	UsrPrmSesEJBBean usrPrmSesEJB; 

	
	//insert label flag
	public String insertCustFlag(HashMap hm){
		String result = "";
		DBManipulation1 dbManipulation = null;
		try{
			String tenantID = hm.get("tenantID").toString();
			String color= escapeSqlLiteral(hm.get("color").toString());
			String name= escapeSqlLiteral(hm.get("name").toString());
			String order= escapeSqlLiteral(hm.get("order").toString());
			String usrid= escapeSqlLiteral(hm.get("usrid").toString());
			long code1 = new Date().getTime()/1000;
		    int code2 = new Random().nextInt(10000);
		    String id = code1 + "" + code2;
		    String valStr = "'" + id + "',";
		    valStr += "'" + color + "',";
		    valStr += "'" + name + "',";
		    valStr += "'" + order + "',";
		    valStr += "'" + usrid + "',";
		    valStr += " getDate() ";
			String strSQL =" insert into tba_labelflg(c_id,c_color,c_name,c_ord,c_usrid,c_time) "
								+ " values("+valStr+") ";
			 dbManipulation = new DBManipulation1("usr",tenantID);
			 Boolean res = dbManipulation.execUpdate(strSQL);
			 if(res){
				result = id;
			 }
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	//update label flag
	public boolean updateCustFlag(HashMap hm){
		boolean result=false;
		DBManipulation1 dbManipulation = null;
		try{
			String tenantID = hm.get("tenantID").toString();
			String usrid = hm.get("usrid").toString();
			String data = hm.get("data").toString();
			 dbManipulation = new DBManipulation1("usr",tenantID);
			 String strSQL = "";
			 JSONArray jsonArray = null;
			 jsonArray = new JSONArray(data);
			 String id,color,name,ord,valStr = "";
			 for(int i=0;i<jsonArray.length();i++){
				 id = escapeSqlLiteral(jsonArray.getJSONObject(i).get("id").toString());
				 color = escapeSqlLiteral(jsonArray.getJSONObject(i).get("color").toString());
				 name = escapeSqlLiteral(jsonArray.getJSONObject(i).get("name").toString());
				 ord = escapeSqlLiteral(jsonArray.getJSONObject(i).get("ord").toString());
				 strSQL = " update tba_labelflg  set"
						 + " c_color = '"+color+"', "
						 + " c_name = '"+name+"', "
						 + " c_ord = '"+ord+"', "
						 + " c_time = getDate() "
						 + " where c_id = '"+id+"'";
				 result = dbManipulation.execUpdate(strSQL);
			 }
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	//get mail flag detail
	public HashMap getMailFlagD(HashMap hm) {
		HashMap result = new HashMap();
		ArrayList ll = new ArrayList();
		String tenantID = (String) hm.get("tenantID");
		String usrid = (String) hm.get("usrid");
		String flagid = (String) hm.get("flagid");
		String mailids = (String) hm.get("mailids");
		DBManipulation1 dbManipulation1 = null;
		ResultSet rs = null;
		String strSql = "";
		try {
			dbManipulation1 = new DBManipulation1("enter", tenantID);
			String cols = "";
			String strWhere = " and c_usrid = '"+escapeSqlLiteral(usrid)+"'";
			if (StringUtils.isNotBlank(flagid)) {
				cols = " * ";
				flagid = escapeSqlLiteral(flagid).replaceAll(";", "','");
				strWhere += " and c_flagid in ('"+flagid+"') ";
			}
			if (StringUtils.isNotBlank(mailids)) {
				cols = " c_mailid as mailid,list((select c_name from ts_labelflg h where h.c_id = d.c_flagid),';') as flagNames ";
				cols +=" ,list((select c_color from ts_labelflg h where h.c_id = d.c_flagid),';') as flagColors ";
				cols +=" ,list(c_flagid,';') as flagIds ";
				String[] mailidss = mailids.split(";");
				mailids = escapeSqlLiteral(mailids).replaceAll(";", "','");
				strWhere += " and c_mailid in ('"+mailids+"') ";
				strWhere += " group by c_mailid ";
				for(int i=0;i<mailidss.length;i++){
					result.put(mailidss[i], "");
				}
			}
			if (StringUtils.isNotBlank(mailids)) {
				strSql = " select " + cols + " from ts_mailflagd d "
						+ " where 1 = 1 " + strWhere;
				rs = dbManipulation1.execSQL(strSql);
				while (rs.next()) {
					if (StringUtils.isNotBlank(mailids)) {
						String mailid = rs.getString("mailid");
						String[] flagNames = rs.getString("flagNames").split(";");
						String[] flagColors = rs.getString("flagColors").split(";");
						String[] flagIds = rs.getString("flagIds").split(";");
						String tt = "";
						for(int i=0;i<flagNames.length;i++){
							if(i != 0){
								tt += ";"+flagNames[i]+"&"+flagColors[i]+"&"+flagIds[i];
							}else{
								tt += flagNames[i]+"&"+flagColors[i]+"&"+flagIds[i];
							}
						}
						result.put(mailid, tt);
						continue;
					}
					if (StringUtils.isNotBlank(flagid)) {
						String c_id = rs.getString("c_id");
						String c_mailid = rs.getString("c_mailid");
						String c_flagid = rs.getString("c_flagid");
						String c_usrid = rs.getString("c_usrid");
						String c_time = rs.getString("c_time");
						HashMap res = new HashMap();
						res.put("id", c_id);
						res.put("mailid", c_mailid);
						res.put("flagid", c_flagid);
						res.put("usrid", c_usrid);
						res.put("time", c_time);
						ll.add(res);
					}
				}
			}
			if (StringUtils.isNotBlank(flagid)) {
				result.put("list", ll);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dbManipulation1.disConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	//delete mail flag detail
	public boolean deleteMailFlagD(HashMap hm) {
		boolean result = false;
		DBManipulation1 dbManipulation = null;
		try {
			String tenantID = hm.get("tenantID").toString();
			String usrid = escapeSqlLiteral(hm.get("usrid").toString());
			String mailids = escapeSqlLiteral(hm.get("mailids").toString());
			String flagids = escapeSqlLiteral(hm.get("flagids").toString());
			if (StringUtils.isNotBlank(mailids) && StringUtils.isNotBlank(flagids)) {
				dbManipulation = new DBManipulation1("enter", tenantID);
				mailids = mailids.replaceAll(",", "','");
				String sqlWhere = " and c_usrid = '"+usrid+"' "
								+ " and c_mailid in ('"+mailids+"')";
				if(!flagids.equals("all")){
					flagids = flagids.replaceAll(",", "','");
					sqlWhere+= " and c_flagid in ('"+flagids+"')";
				}
				String strSQL = " delete ts_mailflagd"
						+ " where 1 = 1 "+sqlWhere;
				result = dbManipulation.execUpdate(strSQL);
			}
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

	//insert mail flag detail
	public boolean insertMailFlagD(HashMap hm) {
		Boolean result = false;
		DBManipulation1 dbManipulation = null;
		try {
			String tenantID = hm.get("tenantID").toString();
			String usrid = escapeSqlLiteral(hm.get("usrid").toString());
			String mailids = hm.get("mailids").toString();
			String flagids = hm.get("flagids").toString();
			if (StringUtils.isNotBlank(mailids)) {
				dbManipulation = new DBManipulation1("enter", tenantID);
				String[] mailidss = mailids.split(",");
				for(int i=0;i<mailidss.length;i++){
					String mailid = escapeSqlLiteral(mailidss[i]);
					if (StringUtils.isNotBlank(flagids)) {
						String[] flagidss = flagids.split(",");
						for(int ii=0;ii<flagidss.length;ii++){
							String flagid = escapeSqlLiteral(flagidss[ii]);
							String strSQL = " select * from ts_mailflagd "
									+ " where 1 = 1 "
									+ " and c_mailid = '"+mailid+"'"
									+ " and c_flagid = '"+flagid+"'"
									+ " and c_usrid = '"+usrid+"'";
							ResultSet rs = dbManipulation.execSQL(strSQL);
							if(!rs.next()){
								String valStr = "'" + mailid + "',";
								valStr += "'" + flagid + "',";
								valStr += "'" + usrid + "',";
								valStr += " getDate() ";
								strSQL = " insert into ts_mailflagd(c_mailid,c_flagid,c_usrid,c_time) "
										+ " values(" + valStr + ") ";
								result = dbManipulation.execUpdate(strSQL);
							}
						}
					}
				}
			}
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
	
	//insert mail flag detail
	public boolean insertMailFlagD2(HashMap hm) {
		boolean result = false;
		DBManipulation1 dbManipulation = null;
		try {
			String tenantID = hm.get("tenantID").toString();
			String usrid = escapeSqlLiteral(hm.get("usrid").toString());
			String mailids = hm.get("mailids").toString();
			String flagids = hm.get("flagids").toString();
			if (StringUtils.isNotBlank(mailids)) {
				dbManipulation = new DBManipulation1("enter", tenantID);
				String[] mailidss = mailids.split(",");
				for(int i=0;i<mailidss.length;i++){
					String mailid = escapeSqlLiteral(mailidss[i]);
					if (StringUtils.isNotBlank(flagids)) {
						String[] flagidss = flagids.split(",");
						for(int ii=0;ii<flagidss.length;ii++){
							String flagid = escapeSqlLiteral(flagidss[ii]);
							String valStr = "'" + mailid + "',";
							valStr += "'" + flagid + "',";
							valStr += "'" + usrid + "',";
							valStr += " getDate() ";
							String strSQL = " insert into ts_mailflagd(c_mailid,c_flagid,c_usrid,c_time) "
											+ " values("+valStr+") ";
							result = dbManipulation.execUpdate(strSQL);
						}
					}
				}
			}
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

	//get customer flag -- tba_gescodflg
		public HashMap getCustFlagD(HashMap hm) {
			HashMap result = new HashMap();
			String tenantID = (String) hm.get("tenantID");
			String usrid = (String) hm.get("usrid");
			String flagid = (String) hm.get("flagid");
			String gesids = (String) hm.get("gesids");
			DBManipulation1 dbManipulation1 = null;
			ResultSet rs = null;
			String strSql = "";
			try {
				dbManipulation1 = new DBManipulation1("usr", tenantID);
				String cols = "";
				String strWhere = " ";
				String clientordptflg = "N";
				UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean(tenantID);
				Vector vt = ((Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"watalltrk", new Character('U')));
				for (int h = 0; h < vt.size(); h++) {
					if ((h % 3) == 0 && vt.get(h).toString().trim().equals(usrid)) {
						clientordptflg = "Y";
						break;
					}
				}
				if (StringUtils.isNotBlank(gesids)) {
					cols = " c_gesid as gesid" 
							+ " ,list((select c_name from tba_labelflg h where h.c_id = d.c_flagid),';') as flagNames "
							+ " ,list((select c_color from tba_labelflg h where h.c_id = d.c_flagid),';') as flagColors "
							+ " ,list(c_flagid,';') as flagIds "
							+ " ,list((select c_usrid from tba_labelflg h where h.c_id = d.c_flagid),';') as usrid ";
					String[] gesidss = gesids.split(",");
					gesids = escapeSqlLiteral(gesids).replaceAll(",", "','");
					strWhere += " and c_gesid in ('" + gesids + "') ";
					for(int i=0;i<gesidss.length;i++){
						result.put(gesidss[i], "");
					}
				}
				strSql = " select " + cols + " from tba_gescodflg d "
						+ " where 1 = 1 " + strWhere + " group by c_gesid ";
				rs = dbManipulation1.execSQL(strSql);
				while (rs.next()) {
					if (StringUtils.isNotBlank(gesids)) {
						String gesid = rs.getString("gesid");
						String[] flagNames = rs.getString("flagNames").split(";");
						String[] flagColors = rs.getString("flagColors").split(";");
						String[] flagIds = rs.getString("flagIds").split(";");
						String[] usrids = rs.getString("usrid").split(";");
						String tt = "";
						for(int i=0;i<flagNames.length;i++){
							if(i != 0){
								if(clientordptflg.equals("Y")){
									tt += ";"+flagNames[i]+"&"+flagColors[i]+"&"+flagIds[i]+"&"+"T";
								}else{
									if(usrids[i].equals(usrid)){
										tt += ";"+flagNames[i]+"&"+flagColors[i]+"&"+flagIds[i]+"&"+("T");
									}else{
										tt += ";"+flagNames[i]+"&"+flagColors[i]+"&"+flagIds[i]+"&"+("F");
									}
								}
							}else{
								if(clientordptflg.equals("Y")){
									tt += flagNames[i]+"&"+flagColors[i]+"&"+flagIds[i]+"&"+"T";
								}else{
									if(usrids[i].equals(usrid)){
										tt += flagNames[i]+"&"+flagColors[i]+"&"+flagIds[i]+"&"+("T");
									}else{
										tt += flagNames[i]+"&"+flagColors[i]+"&"+flagIds[i]+"&"+("F");
									}
								}
							}
						}
						result.put(gesid, tt);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					dbManipulation1.disConnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		
		
		//get customer flag -- tba_gescodflg
		public ArrayList getCustFlagD2(HashMap hm) {
			ArrayList list = this.getCustFlag(hm);
			String tenantID = (String) hm.get("tenantID");
			String usrid = (String) hm.get("usrid");
			String flagid = (String) hm.get("flagid");
			String gesids = (String) hm.get("gesids");
			DBManipulation1 dbManipulation1 = null;
			ResultSet rs = null;
			String strSql = "";
			try {
				dbManipulation1 = new DBManipulation1("usr", tenantID);
				String cols = "";
				String strWhere = " and c_usrid = '"+escapeSqlLiteral(usrid)+"'";
				if (StringUtils.isNotBlank(gesids)) {
					cols = " c_gesid as gesid, c_flagid as flagId ";
					String[] gesidss = gesids.split(",");
					gesids = escapeSqlLiteral(gesids).replaceAll(",", "','");
					strWhere += " and c_gesid in ('" + gesids + "') ";
				}
				strSql = " select " + cols + " from tba_gescodflg d "
						+ " where 1 = 1 " + strWhere;
				rs = dbManipulation1.execSQL(strSql);
				while (rs.next()) {
					if (StringUtils.isNotBlank(gesids)) {
						String gesid = rs.getString("gesid");
						String flagId = rs.getString("flagId");
						for(int i=0;i<list.size();i++){
							HashMap tt = (HashMap)list.get(i);
							String id = (String)tt.get("id");
							if(flagId.equals(id) || flagId == id){
								tt.put("selected", "Y");
							}
							list.set(i, tt);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					dbManipulation1.disConnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return list;
		}

		//doubles single quotes so a value stays inside its SQL string literal; null passes through
		private static String escapeSqlLiteral(String value) {
			return value == null ? null : value.replace("'", "''");
		}
}

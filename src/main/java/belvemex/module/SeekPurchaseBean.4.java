package belvemex.module;
import com.gexin.rp.sdk.base.uitls.StringUtils;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.utils.Utils;
import enterbean.EntSys;

import enterepknl.CdsSesEJBBean;

import enterepusr.EntUsrSesBean;

import gesman.GesManSesBean;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.EJBException;
import org.dom4j.Document;
import org.dom4j.Element;

public class SeekPurchaseBean {
	EntUsrSesBean entUsrSes = null;
	CdsSesEJBBean cdsSesEJB = null;
	GesManSesBean gesManSes = null;

	/**
	 * 判断当前用户的gescodnum分类限制
	 * @param hm
	 * @return
	 */
	public HashMap judgeGescodnumSettingsAll(HashMap hm){
		HashMap result = new HashMap();
		Boolean resStatus = false;
		String resInfo = "";
		String gescodNum = "";
		String tenantID = (String) hm.get("tenantID");
		String usrId = (String) hm.get("usrId");
		String stfnum = (String) hm.get("stfnum");
		String typeNam = "";//客户类型
		String gescodNums = (String) hm.get("gescodNums");
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr",tenantID);//创建数据库操作对象
			String[] ges = gescodNums.split(",");
			for(int i=0;i<ges.length;i++){
				gescodNum = ges[i];
				String sql = " select c_gestyp from tba_gescod " +
							 " where c_gesnum = '" + gescodNum.replace("'", "''") + "'";
				ResultSet rs = dbManipulation.execSQL(sql);
				if(rs.next()){
					typeNam = rs.getString(1);
					Document doc = entUsrSes.getOneStf(tenantID, stfnum);
					Element row = (Element)doc.selectSingleNode("ent/row");
					Element customNum = row.element("c_ex3");
					String cusCount = customNum.getTextTrim();
					int cusNumCount = 1;
					try{
						if(cusCount == null || "".equals(cusCount.trim()) || "0".equals(cusCount.trim())){
							cusNumCount = Integer.MAX_VALUE;
						}else{
							cusNumCount = Integer.parseInt(cusCount);
						}
					}catch(NumberFormatException fex){
						cusNumCount = 1;
					}
					HashMap param = new HashMap(); 
					param.put("stfnum", stfnum);
					int createdCusCount = gesManSes.getGesCount(tenantID,param);
					if(createdCusCount < cusNumCount){
						ArrayList list = this.getGescodnumSettings(hm);
						Vector gesType = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID,"0047"));
						HashMap res = new HashMap();
						if(gesType.size()>0){
							for(int j=1;j<gesType.size();j=j+4){
								String gesTypeCode = (String)gesType.get(j);
								res.put(gesTypeCode.trim(), "");
							}
							for(int k=0;k<list.size();k++){
								HashMap tt = (HashMap) list.get(k);
								String gesTypeCode = tt.get("nam")==null ? "" : (String)tt.get("nam");
								String num = tt.get("num")==null ? "" : (String)tt.get("num");
								res.put(gesTypeCode, num);
							}
						}
						if(StringUtils.isNotBlank(typeNam) && res.get(typeNam).toString().equals("")){//该类型未设置限制
							resStatus = true;
						}
						else if(StringUtils.isBlank(typeNam)){//客户类型为空
							resStatus = true;
						}else{
							//获取该类型已有的客户数
							int count = this.getGesCountByGestype(tenantID,hm);
							int countLimit = Integer.parseInt(res.get(typeNam).toString());
							if(countLimit > count){
								resStatus = true;
							}else{
								resStatus = false;
							}
							resInfo = "overTypeNum";
						}
					}else{
						resStatus = false;
						resInfo = "overTotal";
					}
				}
				if(!resStatus){
					break;
				}
			}
			result.put("resStatus", resStatus);
			result.put("resInfo", resInfo);
			result.put("gescodNum", gescodNum);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				dbManipulation.disConnect();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 根据销售指定的销售对象的客户类别来查询已经接收的销售对象数
	 * @param tenantID
	 * @param hm
	 * @return 已经接收的销售对象数
	 */
	public int getGesCountByGestype(String tenantID,HashMap hm){
		DBConnectionManager manager = DBConnectionManager.getInstance();
		Connection con = null;
		String strSql = "";
		int count = 0;
		EntSys.getSysOnline();

		try {
			String stfnum = hm.get("stfnum") == null ? "" : (String)hm.get("stfnum");
			stfnum = stfnum.trim();
			String typeNam = hm.get("typeNam") == null ? "" : (String)hm.get("typeNam");
			typeNam = typeNam.trim();
			strSql = "SELECT  count(1) FROM tba_gescod as g WHERE 1=1 ";
			if("ENTSOFT_PUBLIC".equals(stfnum)) {
				strSql += " and c_lastdiscarddate is not null and (c_adoptusr is null or c_adoptusr='') ";
			}else {
				strSql += " and c_gesnum in (select c_gesnum from tba_usrges where c_hismrk='Y' and c_stfnum=?)  ";
			}
			strSql += " and (isnull(c_gesprop,'') = '' or c_gesprop = 'C') ";
			strSql += " and c_gestyp =? ";
			con = manager.getConnection("usr", tenantID);
			PreparedStatement stmt = con.prepareStatement(strSql);
			int paramIndex = 1;
			if(!"ENTSOFT_PUBLIC".equals(stfnum)) {
				stmt.setString(paramIndex++, stfnum);
			}
			stmt.setString(paramIndex, typeNam);
			ResultSet rs = stmt.executeQuery();
			if(rs.next()){
				count = rs.getInt(1);
			}
			rs.close();
			stmt.close();
		} catch (Exception ex) {
			System.out.println("Error!!!!!! GesManSesBean-->getGesCount() catch Exception\u951b\ufffd " + ex.getMessage());
		} finally {
			try{ if(con!=null)manager.freeConnection("usr", con); }
			catch(Exception e){throw new EJBException(e.getMessage());}
		}
		return count;
	}

	/**
	 * 判断当前用户 的email邮箱后缀是否重复  
	 * @param hm
	 * @return  邮箱后缀与占用该后缀的客户名称的对应关系
	 */
	public HashMap judgeGescodEmailSuffix(HashMap hm){
		HashMap res = new HashMap();
		String result = "";//为空，可用；不为空，已被占用
		String tenantID = hm.get("tenantID")==null?"":(String)hm.get("tenantID");
		String email = hm.get("email")==null?"":(String)hm.get("email");
		String oper = hm.get("oper")==null?"":(String)hm.get("oper");
		String gesnum = hm.get("gesnum")==null?"":(String)hm.get("gesnum");
		
		Set v = this.getNewEmails(hm);
		
		DBManipulation1 dbManipulation1 = null;
		ResultSet rs = null;
		String strSql = "";
		try {
			dbManipulation1 = new DBManipulation1("usr",tenantID);
			if(v!=null&&v.size()>0){
				Iterator<Object> it = v.iterator();
				while(it.hasNext()){
					result="";
					String mailSuffix = (String) it.next();
					String safeSuffix = mailSuffix.replace("'", "''");
					strSql = " select c_gesnum " +
							" from tba_gescod " +
							" where 1=1 " +
							" and ( " +
							" lower(c_eml) like lower('%" + safeSuffix + "') " +
							" or lower(c_gesothereml + ';') like lower('%" + safeSuffix + ";%') " +
							" ) " +
							" union " +
							" select c_gesnum " +
							" from tba_gesconman " +
							" where 1=1 " +
							" and ( " +
							" lower(c_eml) like lower('%" + safeSuffix + "') " +
							" or lower(c_othereml + ';') like lower('%" + safeSuffix + ";%') " +
							" ) ";
					rs = dbManipulation1.execSQL(strSql);
					while(rs.next()){
						String tt = rs.getString(1).trim();
						if(tt != gesnum && !tt.equals(gesnum)){
							strSql = " select c_gesnam from tba_gescod " +
							 		 " where c_gesnum = '" + tt.replace("'", "''") + "' ";
							rs = dbManipulation1.execSQL(strSql);
							if(rs.next()){
								String gesnam = rs.getString(1).trim();
								result = gesnam;
							}
						}
					}
					res.put(mailSuffix, result);
		        }
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				dbManipulation1.disConnect();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		return res;
	}
	
	/**  
	 * 利用正则表达式判断字符串是否是一个邮箱地址格式  
	 *   
	 * @param email 字符串  
	 * @return 是则返回true,否则返回false  
	 */
	public boolean isEmail(String email){
		if(StringUtils.isBlank(email)){
			return false;
		}
		String regEx1 = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern p = Pattern.compile(regEx1);
		Matcher m = p.matcher(email);
		if(m.matches()){
			return true; 
		}else{
			return false;
		}
	}
	
	/**
	 * 输入的邮箱和客户里的邮箱比较，返回新的邮箱后缀
	 * @param hm
	 * @return
	 */
	public Set getNewEmails(HashMap hm){
		Set v = new HashSet();
		Set vHtml = new HashSet();//客户面板输入的邮箱后缀
		Set vData = new HashSet();//数据库中该客户已有的邮箱后缀
		
		DBManipulation1 dbManipulation1 = null;
		ResultSet rs = null;
		try {
			
			String tenantID = hm.get("tenantID")==null?"":(String)hm.get("tenantID");
			String email = hm.get("email")==null?"":(String)hm.get("email");
			String oper = hm.get("oper")==null?"":(String)hm.get("oper");
			String gesnum = hm.get("gesnum")==null?"":(String)hm.get("gesnum");
			
			if(StringUtils.isNotBlank(email)){
				String[] tt = email.split(";");
				for(String t : tt){
					t = t.substring(t.indexOf("@"));
					vHtml.add(t.toString().toLowerCase());
				}
			}
			String strSql = "";
			dbManipulation1 = new DBManipulation1("usr",tenantID);
			if(oper.equals("edit1")){//编辑
				if(StringUtils.isNotBlank(gesnum)){
					strSql = " select "
							+ " list(DISTINCT(isnull(tba_gescod.c_eml,''))) as a "
							+ " ,list(DISTINCT(isnull(tba_gescod.c_gesothereml,''))) as b "
							+ " ,list(isnull(tba_gesconman.c_eml,'')) as c "
							+ " ,list(isnull(tba_gesconman.c_othereml,'')) as d "
							+ " from tba_gescod,tba_gesconman "
							+ " where 1 = 1 "
							+ " and tba_gescod.c_gesnum = tba_gesconman.c_gesnum "
							+ " and tba_gescod.c_gesnum = '" + gesnum.replace("'", "''") + "'";
					rs = dbManipulation1.execSQL(strSql);
					if(rs.next()){
						String a = rs.getString("a");
						String b = rs.getString("b");
						String c = rs.getString("c");
						String d = rs.getString("d");
						if(StringUtils.isNotBlank(a)){
							String[] tt = a.split(";");
							for(String t : tt){
								t = t.substring(t.indexOf("@"));
								vData.add(t);
							}
						}
						if(StringUtils.isNotBlank(b)){
							String[] tt = b.split(";");
							for(String t : tt){
								t = t.substring(t.indexOf("@"));
								vData.add(t);
							}
						}
						if(StringUtils.isNotBlank(c)){
							String[] tt = c.split(";");
							for(String t : tt){
								t = t.substring(t.indexOf("@"));
								vData.add(t);
							}
						}
						if(StringUtils.isNotBlank(d)){
							String[] tt = d.split(";");
							for(String t : tt){
								t = t.substring(t.indexOf("@"));
								vData.add(t);
							}
						}
					}
				}
			}
			
			//去除与数据库重复的邮箱后缀
			if(vData!=null&&vData.size()>0){
				vHtml.removeAll(vData);
			}
			v = vHtml;
			//去除与tba_emailsuffix_settings表中邮箱相同的邮箱后缀
			if(vHtml!=null&&vHtml.size()>0){
				Vector v1 = new Vector();
				ArrayList list = this.getEmailSuffix(hm);
				for(int i=0;i<list.size();i++){
					HashMap tt = (HashMap) list.get(i);
					v1.add(tt.get("mailadd").toString().toLowerCase());
				}
				v.removeAll(v1);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				dbManipulation1.disConnect();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return v;
	}
	
	
	
	/**
	 * 添加邮箱白名单
	 * @param hm
	 * @return
	 */
	public boolean insertEmailSuffix(HashMap hm){
		Boolean result = false;
		String tenantID = (String) hm.get("tenantID");
		String usr_id = (String) hm.get("usr_id");
		String mailAdd = (String) hm.get("mailAdd");
		String type = (String) hm.get("type");
		String time = (String) hm.get("time");
		
		DBManipulation1 dbManipulation1 = null;
		ResultSet rs = null;
		String strSql = "";
		try {
			dbManipulation1 = new DBManipulation1("usr",tenantID);
			
			strSql = " insert into tba_emailsuffix_settings " +
					" (c_type,c_mailadd,c_usrid,c_time) " +
					" values" +
					"('" + String.valueOf(type).replace("'", "''") + "','" + String.valueOf(mailAdd).replace("'", "''")
					+ "','" + String.valueOf(usr_id).replace("'", "''") + "','" + String.valueOf(time).replace("'", "''") + "') ";
			result = dbManipulation1.execUpdate(strSql);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				dbManipulation1.disConnect();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		return result;
	}

	/**
	 * 根据id删除邮箱
	 * @param hm
	 * @return
	 */
	public boolean deleteEmailSuffix(HashMap hm){
		Boolean result = false;
		String tenantID = (String) hm.get("tenantID");
		String ids = (String) hm.get("ids");
		ids = ids.replace("'", "''").replaceAll(";", "','");
		
		DBManipulation1 dbManipulation1 = null;
		ResultSet rs = null;
		String strSql = "";
		try {
			dbManipulation1 = new DBManipulation1("usr",tenantID);
			
			strSql = " delete from tba_emailsuffix_settings " +
					 " where c_id in ('" + ids + "')";
			result = dbManipulation1.execUpdate(strSql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				dbManipulation1.disConnect();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		return result;
	}
	/**
	 * 获得所有邮箱后缀信息
	 * @param hm
	 * @return list
	 */
	public ArrayList getEmailSuffix(HashMap hm){
		ArrayList result = new ArrayList();
		String tenantID = (String) hm.get("tenantID");
		
		DBManipulation1 dbManipulation1 = null;
		ResultSet rs = null;
		String strSql = "";
		try {
			dbManipulation1 = new DBManipulation1("usr",tenantID);
			strSql = " select * from tba_emailsuffix_settings " +
					" order by c_type,c_id ";
			rs = dbManipulation1.execSQL(strSql);
			while(rs.next()){
				String id = rs.getString("c_id");
				String mailadd = rs.getString("c_mailadd");
				String type = rs.getString("c_type");
				String usrid = rs.getString("c_usrid");
				String time = rs.getString("c_time");
				HashMap tt = new HashMap();
				tt.put("id", id);
				tt.put("mailadd", mailadd);
				tt.put("type", type);
				tt.put("usrid", usrid);
				tt.put("time", time);
				result.add(tt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				dbManipulation1.disConnect();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * 修改邮箱白名单
	 * @param hm
	 * @return
	 */
	public boolean updateEmailSuffix(HashMap hm){
		Boolean result = false;
		String tenantID = (String) hm.get("tenantID");
		String usr_id = (String) hm.get("usr_id");
		String mailAdd = (String) hm.get("mailAdd");
		String type = (String) hm.get("type");
		String time = (String) hm.get("time");
		String id = (String) hm.get("id");
		
		DBManipulation1 dbManipulation1 = null;
		ResultSet rs = null;
		String strSql = "";
		try {
			dbManipulation1 = new DBManipulation1("usr",tenantID);
			
			strSql = " update tba_emailsuffix_settings "+
					" set c_usrid ='" + String.valueOf(usr_id).replace("'", "''") + "'" +
					",c_mailadd ='" + String.valueOf(mailAdd).replace("'", "''") + "'" +
					",c_type ='" + String.valueOf(type).replace("'", "''") + "'" +
					",c_time ='" + String.valueOf(time).replace("'", "''") + "'" +
					" where c_id ='" + String.valueOf(id).replace("'", "''") + "'";
			
			result = dbManipulation1.execUpdate(strSql);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				dbManipulation1.disConnect();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		return result;
	}
}

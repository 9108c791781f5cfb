package belvemex.module;
import com.gexin.rp.sdk.base.uitls.StringUtils;
import common.db.DBManipulation1;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import org.json.JSONArray;

public class SeekPurchaseBean {
	
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 判断网址后缀gescod列表中该客户是否存在
	 * @param hm [tenantID,webSuffix]
	 */
	public HashMap judgeGescodWebSuffix(HashMap hm){
		HashMap res = new HashMap();
		Boolean result = false;
		String gesnam = "";
		
		String tenantID = (String) hm.get("tenantID");
		String webSuffix = (String) hm.get("webSuffix");
		DBManipulation1 dbManipulation1 = null;
		ResultSet rs = null;
		String strSql = "";

		try {
			dbManipulation1 = new DBManipulation1("usr", tenantID);
			strSql = 
			" select c_gesnam  "
			+" from tba_gescod  "
			+" where 1=1  "
			+" and (  "
			+" lower(c_web) like lower('%"+escapeSql(webSuffix)+"') "
			+" ) "
			;
			rs = dbManipulation1.execSQL(strSql);
			if (rs.next()) {
				result = true;
				gesnam = rs.getString("c_gesnam");
			}
			res.put("result", result);
			res.put("gesnam", gesnam);
			
		}
		catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dbManipulation1.disConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return res;
	}
	
	/**
	 * @param hm [tenantID,usrid]
	 */
	public ArrayList getMailAutoMove(HashMap hm) {
		ArrayList result = new ArrayList();
		
		String tenantID = (String)hm.get("tenantID");
		String usrid = (String)hm.get("usrid");
		
		DBManipulation1 dbManipulation1 = null;
		ResultSet rs = null;
		String strSql = "";

		try {
			dbManipulation1 = new DBManipulation1("enter",tenantID);
			strSql = 
			" select * "
			+" from ts_mailautomove  "
			+" where 1 = 1  "
			+" and c_usrid = '"+escapeSql(usrid)+"'" 
			+" order by convert(int,c_order) "
			;
			rs = dbManipulation1.execSQL(strSql);
			while (rs.next()) {
				String id = rs.getString("c_id");
				String type = rs.getString("c_type");
				String content = rs.getString("c_content");
				String fileId = rs.getString("c_fileId");
				String order = rs.getString("c_order");
				
				HashMap tt = new HashMap();
				tt.put("id", id);
				tt.put("type", type);
				tt.put("content", content);
				tt.put("fileId", fileId);
				tt.put("order", order);
				result.add(tt);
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
	
	/**
	 * @param hm [tenantID,usrid,ids]
	 */
	public boolean deleteMailAutoMove(HashMap hm) {
		boolean result = false;
		
		DBManipulation1 dbManipulation = null;
		
		try {
			String tenantID = hm.get("tenantID").toString();
			String usrid = hm.get("usrid").toString();
			String ids = hm.get("ids").toString();
			if (StringUtils.isNotBlank(ids)) {
				usrid = escapeSql(usrid);
				ids = escapeSql(ids).replaceAll(",", "','");
				String sqlWhere = " and c_usrid = '"+usrid+"' "+
						" and c_id in ('"+ids+"')";
				String strSQL = " delete ts_mailautomove where 1 = 1 "+sqlWhere;
				dbManipulation = new DBManipulation1("enter", tenantID);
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
	
	/**
	 * @param hm [tenantID,type,content,fileId,order,usrid]
	 */
	public boolean insertMailAutoMove(HashMap hm){
		boolean result = false;
		
		DBManipulation1 dbManipulation = null;
		
		try {
			String tenantID = hm.get("tenantID").toString();
			String type = hm.get("type").toString();
			String content = hm.get("content").toString();
			String fileId = hm.get("fileId").toString();
			String order = hm.get("order").toString();
			String usrid = hm.get("usrid").toString();
			
			String valStr = "'"+escapeSql(type)+"',";
			valStr += "'"+escapeSql(content)+"',";
			valStr += "'"+escapeSql(fileId)+"',";
			valStr += "'"+escapeSql(order)+"',";
			valStr += "'"+escapeSql(usrid)+"',";
			valStr += " getDate() ";
			String strSQL = " insert into ts_mailautomove"+ 
				   "(c_type,c_content,c_fileId,c_order,c_usrid,c_time) "+
				   " values("+valStr+") ";
			dbManipulation = new DBManipulation1("enter", tenantID);
			result = dbManipulation.execUpdate(strSQL);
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
	
	/**
	 * @param hm [tenantID,data,usrid]
	 */
	public boolean updateMailAutoMove(HashMap hm){
		boolean result = false;
		
		DBManipulation1 dbManipulation = null;
		
		try {
			String tenantID = hm.get("tenantID").toString();
			String usrid = hm.get("usrid").toString();
			String data = hm.get("data").toString();
			
			dbManipulation = new DBManipulation1("enter", tenantID);
			String sqlWhere = " and c_usrid = '"+escapeSql(usrid)+"' ";
			String strSQL = " delete ts_mailautomove where 1 = 1 "+sqlWhere;
			result = dbManipulation.execUpdate(strSQL);
			
			if (result) {
				JSONArray jsonArray = null;
		        jsonArray = new JSONArray(data);
		        String valStr = "";
		        for (int i = 0; i < jsonArray.length(); i++) {
		        	String type = jsonArray.getJSONObject(i).get("type").toString();
		        	String content = jsonArray.getJSONObject(i).get("content").toString();
		        	String fileId = jsonArray.getJSONObject(i).get("fileId").toString();
		        	String order = jsonArray.getJSONObject(i).get("order").toString();
		        	
		        	valStr += " select ";
		        	valStr += "'"+escapeSql(type)+"',";
					valStr += "'"+escapeSql(content)+"',";
					valStr += "'"+escapeSql(fileId)+"',";
					valStr += "'"+escapeSql(order)+"',";
					valStr += "'"+escapeSql(usrid)+"',";
					valStr += " getDate() ";
					if (i != jsonArray.length()-1) {
						valStr += " union all ";
					}
		        }
		        strSQL = " insert into ts_mailautomove"+ 
						   "(c_type,c_content,c_fileId,c_order,c_usrid,c_time) "+
						   valStr ;
		        result = dbManipulation.execUpdate(strSQL);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				dbManipulation.disConnect();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * @param hm [tenantID,usrid]
	 */
	public ArrayList getMailFlag(HashMap hm) {
		ArrayList result = new ArrayList();
		
		String tenantID = (String)hm.get("tenantID");
		String usrid = (String)hm.get("usrid");
		
		DBManipulation1 dbManipulation1 = null;
		ResultSet rs = null;
		String strSql = "";

		try {
			dbManipulation1 = new DBManipulation1("enter",tenantID);
			strSql = 
			" select * "
			+" from ts_labelflg  "
			+" where 1 = 1  "
			+" and c_usrid = '"+escapeSql(usrid)+"'" 
			+" order by c_ord "
			;
			rs = dbManipulation1.execSQL(strSql);
			while (rs.next()) {
				String id = rs.getString("c_id");
				String color = rs.getString("c_color");
				String name = rs.getString("c_name");
				String time = rs.getString("c_time");
				String ord = rs.getString("c_ord");
				
				HashMap tt = new HashMap();
				tt.put("id", id);
				tt.put("color", color);
				tt.put("name", name);
				tt.put("time", time);
				tt.put("ord", ord);
				result.add(tt);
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
	
	/**
	 * @param hm [tenantID,usrid,ids]
	 */
	public boolean deleteMailFlag(HashMap hm) {
		boolean result = false;
		
		DBManipulation1 dbManipulation = null;
		
		try {
			String tenantID = hm.get("tenantID").toString();
			String usrid = hm.get("usrid").toString();
			String ids = hm.get("ids").toString();
			if (StringUtils.isNotBlank(ids)) {
				dbManipulation = new DBManipulation1("enter", tenantID);
				usrid = escapeSql(usrid);
				ids = escapeSql(ids).replaceAll(",", "','");
				String sqlWhere = " and c_usrid = '"+usrid+"' "+
						" and c_id in ('"+ids+"')";
				String strSQL = " delete ts_labelflg where 1 = 1 "+sqlWhere;
				
				result = dbManipulation.execUpdate(strSQL);
				
				
				sqlWhere = " and c_usrid = '"+usrid+"' "+
						" and c_flagid in ('"+ids+"')";
				strSQL = " delete ts_mailflagd where 1 = 1 "+sqlWhere;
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
	
	/**
	 * @param hm [tenantID,color,name,order,usrid]
	 */
	public String insertMailFlag(HashMap hm) {
		String result = "";
		
		DBManipulation1 dbManipulation = null;
		
		try {
			String tenantID = hm.get("tenantID").toString();
			String color = hm.get("color").toString();
			String name = hm.get("name").toString();
			String order = hm.get("order").toString();
			String usrid = hm.get("usrid").toString();
			long code1 = new Date().getTime()/1000;
			int code2 = new Random().nextInt(10000);
			String id = String.valueOf(code1)+code2;
			String valStr = "'"+id+"',";
			valStr += "'"+escapeSql(color)+"',";
			valStr += "'"+escapeSql(name)+"',";
			valStr += "'"+escapeSql(order)+"',";
			valStr += "'"+escapeSql(usrid)+"',";
			valStr += " getDate() ";
			String strSQL = " insert into ts_labelflg"+ 
				   "(c_id,c_color,c_name,c_ord,c_usrid,c_time) "+
				   " values("+valStr+") ";
			dbManipulation = new DBManipulation1("enter", tenantID);
			Boolean res = dbManipulation.execUpdate(strSQL);
			
			if (res) {
				result = id;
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
	
	/**
	 * @param hm [tenantID,usrid,data]
	 */
	public boolean updateMailFlag(HashMap hm) {
		boolean result = false;
		
		DBManipulation1 dbManipulation = null;

		try {
			String tenantID = hm.get("tenantID").toString();
			hm.get("usrid").toString();
			String data = hm.get("data").toString();
			
			dbManipulation = new DBManipulation1("enter", tenantID);
			String strSQL = "";
			JSONArray jsonArray = null;
	        jsonArray = new JSONArray(data);
	        String valStr = "";
	        for (int i = 0; i < jsonArray.length(); i++) {
	        	String id = jsonArray.getJSONObject(i).get("id").toString();
	        	String color = jsonArray.getJSONObject(i).get("color").toString();
	        	String name = jsonArray.getJSONObject(i).get("name").toString();
	        	String ord = jsonArray.getJSONObject(i).get("ord").toString();
	        	
	        	strSQL = " update ts_labelflg  "
				+" set c_color = '"+escapeSql(color)+"', "
				+" c_name = '"+escapeSql(name)+"', "
				+" c_ord = '"+escapeSql(ord)+"', "
				+" c_time = getDate() "
				+" where c_id = '"+escapeSql(id)+"'";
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
	
	/**
	 * @param hm [tenantID,usrid,search]
	 */
	public ArrayList getCustFlag(HashMap hm) {
		ArrayList result = new ArrayList();
		
		String tenantID = (String)hm.get("tenantID");
		String usrid = (String)hm.get("usrid");
		String search = (String)hm.get("search");
		
		DBManipulation1 dbManipulation1 = null;
		ResultSet rs = null;
		String strSql = "";
		String strWhere = "";
		
		if(StringUtils.isNotBlank(search)){
			strWhere += " and c_name like '%"+escapeSql(search)+"%'";
		}

		try {
			dbManipulation1 = new DBManipulation1("usr",tenantID);
			strSql = 
			" select * "
			+" from tba_labelflg  "
			+" where 1 = 1  "
			+" and c_usrid = '"+escapeSql(usrid)+"'" 
			+ strWhere
			+" order by c_ord "
			;
			rs = dbManipulation1.execSQL(strSql);
			while (rs.next()) {
				String id = rs.getString("c_id");
				String color = rs.getString("c_color");
				String name = rs.getString("c_name");
				String time = rs.getString("c_time");
				String ord = rs.getString("c_ord");
				
				HashMap tt = new HashMap();
				tt.put("id", id);
				tt.put("color", color);
				tt.put("name", name);
				tt.put("time", time);
				tt.put("ord", ord);
				result.add(tt);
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
	
	/**
	 * @param hm [tenantID,usrid,ids]
	 */
	public boolean deleteCustFlag(HashMap hm) {
		boolean result = false;
		
		DBManipulation1 dbManipulation = null;
		
		try {
			String tenantID = hm.get("tenantID").toString();
			String usrid = hm.get("usrid").toString();
			String ids = hm.get("ids").toString();
			if (StringUtils.isNotBlank(ids)) {
				dbManipulation = new DBManipulation1("usr", tenantID);
				usrid = escapeSql(usrid);
				ids = escapeSql(ids).replaceAll(",", "','");
				String sqlWhere = " and c_usrid = '"+usrid+"' "+
						" and c_id in ('"+ids+"')";
				String strSQL = " delete tba_labelflg where 1 = 1 "+sqlWhere;
				
				result = dbManipulation.execUpdate(strSQL);
				
				sqlWhere = " and c_usrid = '"+usrid+"' "+
						" and c_flagid in ('"+ids+"')";
				strSQL = " delete tba_gescodflg where 1 = 1 "+sqlWhere;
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
}

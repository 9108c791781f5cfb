package belvemex.module;
import com.alibaba.fastjson.JSONObject;
import com.gexin.rp.sdk.base.uitls.StringUtils;
import common.db.DBManipulation1;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONArray;

public class SeekPurchaseBean {
	public JSONArray getDepTargetAmt(HashMap hm) {
		JSONArray result = new JSONArray();
		String tenantID = (String) hm.get("tenantID");
		String year = (String)hm.get("year");
		DBManipulation1 dbManipulation1 = null;
		ResultSet rs = null;

		// sql string
		String strSql = "";
		try {
			dbManipulation1 = new DBManipulation1("usr", tenantID);
			// 'Y'代表業務員
			strSql = " select c_dptcod,c_dptnam,c_targetAmt "
				+ " from ta_dptcod d "
				+ " where 1 = 1 "
				+ " and (select count(1) from ta_stfcod s where (c_ex1='Y' or c_ex1='1') "
				+ " and s.c_dptnum = d.c_dptcod) > 0 "
				+ " order by c_dptcod asc "; 
			
			rs = dbManipulation1.execSQL(strSql);
			HashMap tt;
			String dptcod = "";
			String dptnam = "";
			String targetAmt = "";
			String date = "";
			String date1 = "";
			double amtDouble = 0;
			String amt = "";
			JSONArray jsonArray = null;
			org.json.JSONObject tmpJo = null;
			LinkedHashMap hmp = new LinkedHashMap();
			LinkedHashMap hmp1 = new LinkedHashMap();
			while (rs.next()) {
				dptcod = rs.getString("c_dptcod").trim();
				dptnam = rs.getString("c_dptnam").trim();
				targetAmt = rs.getString("c_targetAmt")==null?"":rs.getString("c_targetAmt");
				// 先放入當年12個月的空值
				for(int j=1; j<=12; j++) {
					if(j < 10) {
						date1 = year+"0"+j;
					} else {
						date1 = year+""+j;
					}
					hmp.put(date1, "");
				}
				Double totalAmt = 0D;
				JSONArray array = new JSONArray();
				if(StringUtils.isNotBlank(targetAmt)) {
					jsonArray = new JSONArray(targetAmt);
					for(int i=0;i<jsonArray.length();i++) {
						tmpJo = jsonArray.getJSONObject(i);
						date = tmpJo.get("date")==null?"":tmpJo.get("date").toString();
						amt = tmpJo.get("amt")==null?"":tmpJo.get("amt").toString();
						hmp1 = hmp;
						if(date.contains(year)) {
							amtDouble = Double.parseDouble(StringUtils.isBlank(amt)?"0":amt);
							totalAmt += amtDouble;
							hmp1.put(date, amt);
						}
					}
				} else {
					hmp1 = hmp;
				}
				for(Iterator i = hmp1.entrySet().iterator(); i.hasNext();){
					Map.Entry entry = (Map.Entry)i.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					HashMap hashmap = new HashMap(); 
					hashmap.put("date",key);
					hashmap.put("amt",val);
					array.put(hashmap);
				}
				hmp1 = new LinkedHashMap();
				tt = new HashMap();
				tt.put("dptcod", dptcod);
				tt.put("dptnam", dptnam);
				tt.put("targetAmt", array);
				tt.put("totalAmt", String.format("%.2f", totalAmt));
				result.put(tt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// release resources
				dbManipulation1.disConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	// 更新 部門目標金額
	public boolean updateDepTargetAmt(HashMap hm) {
		Boolean result = false;
		ArrayList ab = new ArrayList();
		String tenantID = (String) hm.get("tenantID");
		String data = (String) hm.get("data");
		DBManipulation1 dbManipulation1 = null;
		ResultSet rs = null;
		// sql string
		String strSql = "";
		try {
			dbManipulation1 = new DBManipulation1("usr", tenantID);
			JSONArray jsonArray = new JSONArray();
			jsonArray = new JSONArray(data);

			//---更換目標設定 舊資料更新
			org.json.JSONObject objTmp;
			String dptcod = "";
			String targetAmt = "";
			for (int i = 0; i < jsonArray.length(); i++) {
				objTmp = jsonArray.getJSONObject(i);
				dptcod = (String) objTmp.get("dptcod");
				targetAmt = (String) objTmp.get("targetAmt");
				strSql = " update ta_dptcod  set c_targetAmt = '" +  targetAmt.replaceAll("'", "\"") + "' ";
				strSql += (" where c_dptcod = '" + dptcod.replace("'", "''") + "' ");
				result = dbManipulation1.execUpdate(strSql);
		    }
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// release resources
				dbManipulation1.disConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	// 更新 部門目標金額，依年度合併已存在的資料
	public boolean updateDepTargetAmtNew(HashMap hm) {
			Boolean result = false;
			ArrayList ab = new ArrayList();
			String tenantID = (String) hm.get("tenantID");
			String data = (String) hm.get("data");
			DBManipulation1 dbManipulation1 = null;
			ResultSet rs = null;
			// sql string
			String strSql = "";
			try {
				dbManipulation1 = new DBManipulation1("usr", tenantID);
				
				JSONArray jsonArray = new JSONArray();
				jsonArray = new JSONArray(data);
				
				//---尋找准備新增的資料
				org.json.JSONObject objTmp;
				String dptcod = "";
				String targetAmt = "";
				String da="";
				Integer int1,int2;
				objTmp = jsonArray.getJSONObject(0);
				dptcod = (String) objTmp.get("dptcod");
				targetAmt = (String) objTmp.get("targetAmt");
				targetAmt=targetAmt.replaceAll("'","\"");
				JSONArray JSONA = new JSONArray(targetAmt);//將字串轉換為JSONArray
				if(JSONA!=null && JSONA.length()>0) {//取到要新增的起始日期
					org.json.JSONObject a = JSONA.getJSONObject(0);
					da = (String) a.get("date");//取出值
				}
				int1 = Integer.parseInt(da);//將字串轉換成整數
			
				//---資料庫已存在的資料
				strSql = " select c_targetAmt from  ta_dptcod  where c_dptcod = '" + dptcod.replace("'", "''") + "' ";
				ArrayList al = new ArrayList();
				String c_targetAmt = "";
				al = dbManipulation1.execSQL(strSql,1);
				if(al != null && al.size() > 0) {
					ArrayList al1 = (ArrayList) al.get(0);
					c_targetAmt = al1.get(0).toString();
					if (StringUtils.isBlank(c_targetAmt)) {
						strSql = " update ta_dptcod  set c_targetAmt = '" +  targetAmt + "' ";
						strSql += (" where c_dptcod = '" + dptcod.replace("'", "''") + "' ");
						result = dbManipulation1.execUpdate(strSql);
					} else {
						JSONArray jsonArray1 = new JSONArray(c_targetAmt);
						if(jsonArray1!=null && jsonArray1.length()>0) {
							JSONArray ja1 = new JSONArray();//初始化合併後的JSONArray
							ArrayList<Integer> list1 = new ArrayList<Integer>();
							for(int i = 0; i < jsonArray1.length(); i+=12) {//整理JA，每12個一組
								org.json.JSONObject a = jsonArray1.getJSONObject(i);
								String date = (String)a.get("date");//取出值
								int2 = Integer.parseInt(date);//將字串轉換成整數
								list1.add(int2);
							}
							if(!list1.contains(int1)) {//確認ArrayList是否包含int1
								list1.add(int1);//將要新塞入的值加入list1
							}
							Collections.sort(list1); //呼叫Collections的sort()进行排序
							for(int i1 = 0; i1< list1.size(); i1++) {
								Integer integer = list1.get(i1);
								if (integer.equals(int1) == false) {//將jsonArray1中的資料帶進ja1裡
									for(int j = 0; j < jsonArray1.length(); j+=12) {
										org.json.JSONObject a = jsonArray1.getJSONObject(j);
										String date = (String)a.get("date");//取出值
										int2 = Integer.parseInt(date);//將字串轉換成整數
										if (integer.equals(int2) == true &&  int1.equals(int2) == false) {
											for(int k = j; k < j+12; k++) {
												org.json.JSONObject b = jsonArray1.getJSONObject(k);
												 ja1.put(b);
											}
										}
									}
								} else {//將JA的資料帶進ja1裡
									if(JSONA!=null && JSONA.length()>0) {
										for(int j = 0; j < 12; j++) {
											org.json.JSONObject a = JSONA.getJSONObject(j);
											ja1.put(a);
										}
									}
								}
							}
							String jsonString = ja1.toString();
							strSql = " update ta_dptcod  set c_targetAmt = '" +  jsonString.replace("'", "''") + "' ";
							strSql += (" where c_dptcod = '" + dptcod.replace("'", "''") + "' ");
							result = dbManipulation1.execUpdate(strSql);
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// release resources
					dbManipulation1.disConnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

	public JSONArray getStfTargetAmt(HashMap hm) {
		JSONArray result = new JSONArray();
		String tenantID = (String) hm.get("tenantID");
		String deptCod = (String)hm.get("deptCod");
		String year = (String)hm.get("year");
		DBManipulation1 dbManipulation1 = null;
		ResultSet rs = null;

		// sql string
		String strSql = "";
		try {
			dbManipulation1 = new DBManipulation1("usr", tenantID);
			// 'Y'代表業務員
			strSql = " select isnull(c_stfnum,''),"
				+ "isnull(c_stfnam,''),"
				+ "isnull(c_targetAmt,'') "
				+ " from ta_stfcod "
				+ " where (c_ex1='Y' or c_ex1='1') "
				+ " and c_mrk='Y' "
				+ " and c_dptnum = '"+(deptCod == null ? null : deptCod.replace("'", "''"))+"'"
				+ " order by c_ex1 "; //用 c_ex1 來排

			rs = dbManipulation1.execSQL(strSql);
			HashMap tt;
			String stfnum = "";
			String stfnam = "";
			String targetAmt = "";
			String date = "";
			String date1 = "";
			double amtDouble = 0;
			String amt = "";
			JSONArray jsonArray = null;
			org.json.JSONObject tmpJo = null;
			LinkedHashMap hmp = new LinkedHashMap();
			LinkedHashMap hmp1 = new LinkedHashMap();
			while (rs.next()) {
				stfnum = rs.getString(1).trim();
				stfnam = rs.getString(2).trim();
				targetAmt = rs.getString(3).trim();
				// 先放入當年12個月的空值
				for(int j=1; j<=12; j++) {
					if(j < 10) {
						date1 = year+"0"+j;
					} else {
						date1 = year+""+j;
					}
					hmp.put(date1, "");
				}
				Double totalAmt = 0D;
				JSONArray array = new JSONArray();
				if(StringUtils.isNotBlank(targetAmt)) {
					jsonArray = new JSONArray(targetAmt);
					for(int i=0;i<jsonArray.length();i++) {
						tmpJo = jsonArray.getJSONObject(i);
						date = tmpJo.get("date")==null?"":tmpJo.get("date").toString();
						amt = tmpJo.get("amt")==null?"":tmpJo.get("amt").toString();
						hmp1 = hmp;
						if(date.contains(year)) {
							amtDouble = Double.parseDouble(StringUtils.isBlank(amt)?"0":amt);
							totalAmt += amtDouble;
							hmp1.put(date, amt);
						}
					}
				} else {
					hmp1 = hmp;
				}
				for(Iterator i = hmp1.entrySet().iterator(); i.hasNext();){
					Map.Entry entry = (Map.Entry)i.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					HashMap hashmap = new HashMap(); 
					hashmap.put("date",key);
					hashmap.put("amt",val);
					array.put(hashmap);
				}
				hmp1 = new LinkedHashMap();
				tt = new HashMap();
				tt.put("stfnum", stfnum);
				tt.put("stfnam", stfnam);
				tt.put("targetAmt", array);
				tt.put("totalAmt", String.format("%.2f", totalAmt));
				result.put(tt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// release resources
				dbManipulation1.disConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	// 更新 業務員目標金額
	public boolean updateStfTargetAmt(HashMap hm) {
		Boolean result = false;
		ArrayList ab = new ArrayList();
		String tenantID = (String) hm.get("tenantID");
		String data = (String) hm.get("data");
		DBManipulation1 dbManipulation1 = null;
		ResultSet rs = null;
		// sql string
		String strSql = "";
		try {
			dbManipulation1 = new DBManipulation1("usr", tenantID);
			JSONArray jsonArray = new JSONArray();
			jsonArray = new JSONArray(data);

			//---更換目標設定 舊資料更新
			org.json.JSONObject objTmp;
			String c_stfnum = "";
			String targetAmt = "";
			for (int i = 0; i < jsonArray.length(); i++) {
				objTmp = jsonArray.getJSONObject(i);
				c_stfnum = (String) objTmp.get("stfnum");
				targetAmt = (String) objTmp.get("targetAmt");
				strSql = " update ta_stfcod  set c_targetAmt = '" +  targetAmt.replaceAll("'", "\"") + "' ";
				strSql += (" where c_stfnum = '" + c_stfnum.replace("'", "''") + "' ");
				result = dbManipulation1.execUpdate(strSql);
		    }
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// release resources
				dbManipulation1.disConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
		
		
	// 更新 業務員目標金額，依年度合併已存在的資料
	public boolean updateStfTargetAmtNew(HashMap hm) {
			Boolean result = false;
			ArrayList ab = new ArrayList();
			String tenantID = (String) hm.get("tenantID");
			String data = (String) hm.get("data");
			DBManipulation1 dbManipulation1 = null;
			ResultSet rs = null;
			// sql string
			String strSql = "";
			try {
				dbManipulation1 = new DBManipulation1("usr", tenantID);
				
				//---尋找准備新增的資料
				JSONArray jsonArray = new JSONArray();
				jsonArray = new JSONArray(data);
				org.json.JSONObject objTmp;
				String stfnum = "";
				String targetAmt = "";
				String da="";
				Integer int1,int2;
				objTmp = jsonArray.getJSONObject(0);
				stfnum = (String) objTmp.get("stfnum");
				targetAmt = (String) objTmp.get("targetAmt");
				targetAmt=targetAmt.replaceAll("'","\"");
				JSONArray JSONA = new JSONArray(targetAmt);//將字串轉換為JSONArray
				if(JSONA!=null && JSONA.length()>0) {//取到要新增的起始日期
					org.json.JSONObject a = JSONA.getJSONObject(0);
					da = (String) a.get("date");//取出值
				}
				int1 = Integer.parseInt(da);//將字串轉換成整數
			
				//---資料庫已存在的資料
				strSql = " select c_targetAmt from  ta_stfcod  where c_stfnum = '" + stfnum.replace("'", "''") + "' ";
				ArrayList al = new ArrayList();
				String c_targetAmt = "";
				al = dbManipulation1.execSQL(strSql,1);
				if(al != null && al.size() > 0) {
					ArrayList al1 = (ArrayList) al.get(0);
					c_targetAmt = al1.get(0).toString();
					if (StringUtils.isBlank(c_targetAmt)) {
						strSql = " update ta_stfcod  set c_targetAmt = '" +  targetAmt + "' ";
						strSql += (" where c_stfnum = '" + stfnum.replace("'", "''") + "' ");
						result = dbManipulation1.execUpdate(strSql);
					} else {
						JSONArray jsonArray1 = new JSONArray(c_targetAmt);
						if(jsonArray1!=null && jsonArray1.length()>0) {
							JSONArray ja1 = new JSONArray();//初始化合併後的JSONArray
							ArrayList<Integer> list1 = new ArrayList<Integer>();
							for(int i = 0; i < jsonArray1.length(); i+=12) {//整理JA，每12個一組
								org.json.JSONObject a = jsonArray1.getJSONObject(i);
								String date = (String)a.get("date");//取出值
								int2 = Integer.parseInt(date);//將字串轉換成整數
								list1.add(int2);
							}
							if(!list1.contains(int1)) {//確認ArrayList是否包含int1
								list1.add(int1);//將要新塞入的值加入list1
							}
							Collections.sort(list1); //呼叫Collections的sort()进行排序
							for(int i1 = 0; i1< list1.size(); i1++) {
								Integer integer = list1.get(i1);
								if (integer.equals(int1) == false) {//將jsonArray1中的資料帶進ja1裡
									for(int j = 0; j < jsonArray1.length(); j+=12) {
										org.json.JSONObject a = jsonArray1.getJSONObject(j);
										String date = (String)a.get("date");//取出值
										int2 = Integer.parseInt(date);//將字串轉換成整數
										if (integer.equals(int2) == true &&  int1.equals(int2) == false) {
											for(int k = j; k < j+12; k++) {
												org.json.JSONObject b = jsonArray1.getJSONObject(k);
												 ja1.put(b);
											}
										}
									}
								} else {//將JA的資料帶進ja1裡
									if(JSONA!=null && JSONA.length()>0) {
										for(int j = 0; j < 12; j++) {
											org.json.JSONObject a = JSONA.getJSONObject(j);
											ja1.put(a);
										}
									}
								}
							}
							String jsonString = ja1.toString();
							strSql = " update ta_stfcod  set c_targetAmt = '" +  jsonString.replace("'", "''") + "' ";
							strSql += (" where c_stfnum = '" + stfnum.replace("'", "''") + "' ");
							result = dbManipulation1.execUpdate(strSql);
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// release resources
					dbManipulation1.disConnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		
		public ArrayList getSaleDept(HashMap hm) {
			ArrayList result = new ArrayList();
			String tenantID = (String) hm.get("tenantID");
			DBManipulation1 dbManipulation1 = null;
			ResultSet rs = null;

			// sql string
			String strSql = "";
			try {
				dbManipulation1 = new DBManipulation1("usr", tenantID);
				strSql = " select c_dptcod,c_dptnam,c_targetAmt "
						+ " from ta_dptcod d "
						+ " where 1 = 1 "
						+ " and (select count(1) from ta_stfcod s where (c_ex1='Y' or c_ex1='1') "
						+ " and s.c_dptnum = d.c_dptcod) > 0 "
						+ " order by c_dptcod asc "; 
				rs = dbManipulation1.execSQL(strSql);
				HashMap tt;
				String dptcod = "";
				String dptnam = "";
				while (rs.next()) {
					dptcod = rs.getString("c_dptcod").trim();
					dptnam = rs.getString("c_dptnam").trim();
					tt = new HashMap();
					tt.put("dptcod", dptcod);
					tt.put("dptnam", dptnam);
					result.add(tt);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// release resources
					dbManipulation1.disConnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}
}

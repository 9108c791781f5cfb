package belvemex.module;
import com.alibaba.fastjson.JSONObject;
import com.gexin.rp.sdk.base.uitls.StringUtils;
import common.db.DBManipulation1;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import jxl.write.WritableWorkbook;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.json.JSONArray;

public class SeekPurchaseBean {

	/**
	 * 销售人员目标完成情况
	 * @param hm
	 * @return
	 */
	public ArrayList getStfTargetAmtSpeed(HashMap hm) {
		ArrayList result = new ArrayList();
		String tenantID = (String) hm.get("tenantID");
		String deptCod = (String) hm.get(""); 
		String type = (String) hm.get("type");			// 统计类型（0：统计收款；1：统计合同）
		String bdate = (String) hm.get("bdate");		// 统计时间区间 
		String edate = (String) hm.get("edate");		
		String curType = (String) hm.get("curType");	// 收款币种
		// 转义单引号，防止SQL注入
		if (deptCod != null) deptCod = deptCod.replace("'", "''");
		if (bdate != null) bdate = bdate.replace("'", "''");
		if (edate != null) edate = edate.replace("'", "''");
		DBManipulation1 dbManipulation1 = null;
		ResultSet rs = null;
		String strSql = "";
		HashMap factAmtMap = new HashMap();
		try {
			dbManipulation1 = new DBManipulation1("", tenantID);
			
			String whereStr = "";
			if (StringUtils.isBlank(deptCod)) {
				// 不选择部门，默认权限
				whereStr = "";
			} else {
				whereStr = "" + deptCod + "' ) ";
			}
			
			if (type.equals("0")) {						// 收款统计
				
				String amtCol = "";
				if (curType.equals("") || curType.equals("")) {
					amtCol = " ,sum(gath.c_realamt) as amt ";
				} else {
					if (curType.equals("")) {
						amtCol = "";
					}
				}
				
				strSql =
						""+amtCol+
						"from DBA.tbt_gathering as gath "+
						"left join tbt_salecontracth as sah on gath.c_contractnum= sah.c_contractnum "+
						"left join tbt_shipmenth as sh on gath.c_billno= sh.c_shipmentnum "+
						"LEFT JOIN tbt_exportincinfo AS ep ON sah.c_compnum = ep.c_compnum "+
						""+
						"where isnull(gath.c_status,'')<>'1' "+
						"and (gath.c_gadate between '"+bdate+"' and '"+edate+"' or gath.c_gadate = '1900-01-01') "+
						"and (gath.c_type in ('G','D') or  (gath.c_type = 'P' and (gath.c_contractnum <> '' or gath.c_billno <> '' ))) "+
						whereStr+
						""+
						""
						;
				rs = dbManipulation1.execSQL(strSql);
				while(rs.next()) {
					String dptncod = rs.getString(1).trim();		// 业务员编号
					String factAmt = rs.getString(2).trim();		// 收款金额
					factAmtMap.put(dptncod, factAmt);
				}
				
			} else {									// 合同统计
				
				String amtCol = "";
				if (curType.equals("") || curType.equals("")) {
					amtCol = " ,sum(sh.c_rmbamt) as amtSum ";
				} else {
					if (curType.equals("")) {
						amtCol = "";
					}
				}
				
				whereStr = "";
				if (StringUtils.isBlank(deptCod)) {
					// 不选择部门，默认权限
					whereStr = "";
				} else {
					whereStr = "" + deptCod + "' ";
				}
				
				// 计算合同金额（RMB）
				strSql = ""+amtCol+
						
						"from tbt_salecontracth as sh "+
						
						""+
						
						"where 1 = 1 "+
						"and (sh.c_subdate between '"+bdate+"' and '"+edate+"' or sh.c_subdate = '1900-01-01') "+
						"and sh.c_status in ('2','5','6','8') "+
						whereStr+
						""
						;
				
				rs = dbManipulation1.execSQL(strSql);
				while(rs.next()) {
					String stfnum = rs.getString(1).trim();			// 跟单员
					String factAmt = rs.getString(2).trim();		// 合同金额
					factAmtMap.put(stfnum, factAmt.toString());
				}
			}
			
			int bdateInt = Integer.parseInt(bdate.replaceAll("-", ""));
			int edateInt = Integer.parseInt(edate.replaceAll("-", ""));
		
			// 销售人员目标完成情况
			whereStr = "";
			if (StringUtils.isBlank(deptCod)) {
				// 不选择部门，默认权限
				whereStr = "";
			} else {
				whereStr = "" + deptCod + "'";
			}
			
			strSql = 
					" select isnull(c_stfnum,''),isnull(c_stfnam,''),isnull(c_targetAmt,'') "+
					" from ta_stfcod "+
					" where (c_ex1='Y' or c_ex1='1') "+
					whereStr+
					" order by c_ex1 "
					;
			
			rs = dbManipulation1.execSQL(strSql);
			while(rs.next()) {
				String stfnum = rs.getString(1).trim();					// 业务员编号
				String stfnam = rs.getString(2).trim();					// 业务员名称
				
				// 目标金额
				String targetAmt = StringUtils.isBlank(rs.getString(3).trim()) ? "" : rs.getString(3).trim();		
				
				// 合同金额
				String factAmt = factAmtMap.get(stfnum) == null ? "0" : (String) factAmtMap.get(stfnum);	

				// 根据年月条件，计算目标金额
				double targetAmtInt = 0;
				if (StringUtils.isNotBlank(targetAmt)) {
					HashMap temMap = new HashMap();
					JSONArray jsonArray = new JSONArray();
					jsonArray = new JSONArray(targetAmt);
					
					String date = "", amt = "";
					for(int i=0; i < jsonArray.length(); i++) {
						org.json.JSONObject objTmp = jsonArray.getJSONObject(i);
						date = Integer.parseInt((String) objTmp.get("date")+"01")+"";
						amt = Double.parseDouble((String) objTmp.get(""))+"";
						
						if (Integer.parseInt(date) >= bdateInt && edateInt >= Integer.parseInt(date)) {
							targetAmtInt += Double.parseDouble(amt);
						} 
					}
					
					targetAmt = targetAmtInt + "";
					
				} else {
					targetAmt = "";
				}
				org.json.JSONObject jsonObject = new org.json.JSONObject();
				jsonObject.put("", stfnum);
				jsonObject.put("stfnam", stfnam);
				jsonObject.put("",String.format("", Double.parseDouble(factAmt)));
				jsonObject.put("targetAmt", String.format("", Double.parseDouble(targetAmt)));
				
				result.add(jsonObject);
			}
			
		} catch(Exception e) {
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
	 * 销售部门编号和名称
	 * @param hm
	 * @return
	 */
	public HashMap getSaleDeptD(HashMap hm) {
		HashMap result = new HashMap();
		HashMap temHash = new HashMap();
		
		String tenantID = (String) hm.get("tenantID");	
		ArrayList temArr = new ArrayList();
		DBManipulation1 dbManipulation1 = null;
		ResultSet rs = null;
		String strSql = "";
		try {
			dbManipulation1 = new DBManipulation1("", tenantID);
			strSql = 
					" select c_dptcod,c_dptnam,c_targetAmt "+
					" from ta_dptcod d "+
					" where 1 = 1 "+
					" and (select count(1) from ta_stfcod s where (c_ex1='Y' or c_ex1='1') "+ 
					" and s.c_dptnum = d.c_dptcod) > 0 "+
					" order by c_dptcod asc "
					;
			
			rs = dbManipulation1.execSQL(strSql);
			String tmp = "", dptcod = "", dptnam = "";
			while(rs.next()) {				
				dptcod = rs.getString("c_dptcod").trim();			// 部门编号
				dptnam  = rs.getString("").trim();		// 部门名称
				
				result.put(dptcod, dptnam);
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
	 * 销售部门，目标完成情况(总和)
	 * @param hm
	 * @return
	 */
	public ArrayList getDepTargetAmtSpeed(HashMap hm) {
		ArrayList result = new ArrayList();
		String tenantID = (String) hm.get("tenantID");
		String deptCod = (String) hm.get(""); 
		String type = (String) hm.get("type");			// 统计类型（0：统计收款；1：统计合同）
		String bdate = (String) hm.get("bdate");		// 统计时间区间 
		String edate = (String) hm.get("edate");		
		String curType = (String) hm.get("curType");	// 收款币种
		// 转义单引号，防止SQL注入
		if (deptCod != null) deptCod = deptCod.replace("'", "''");
		if (bdate != null) bdate = bdate.replace("'", "''");
		if (edate != null) edate = edate.replace("'", "''");
		DBManipulation1 dbManipulation1 = null;
		ResultSet rs = null;
		String strSql = "";
		HashMap factAmtMap = new HashMap();
		try {
			dbManipulation1 = new DBManipulation1("", tenantID);
			
			// 下级部门权限
			if (StringUtils.isNotBlank(deptCod)) {
				strSql = 
						" select c_dptcod from ta_dptcod where c_dptcod LIKE ('"+deptCod+"%') or c_dptcod = '"+deptCod+"' "
						;
				
				rs = dbManipulation1.execSQL(strSql);
				deptCod = "";
				while(rs.next()) {
					String dptcod = rs.getString(1).trim();
					deptCod += "," + dptcod.replace("'", "''");
				}
				deptCod = StringUtils.isNotBlank(deptCod) ? deptCod.substring(1).replaceAll(",", "','") : "";
			}
			
			String whereStr = "";
			if (type.equals("0")) {						// 收款统计
				
				String amtCol = "";
				if (curType.equals("") || curType.equals("")) {
					amtCol = " ,sum(gath.c_realamt) as amt ";
				} else {
					if (curType.equals("")) {
						amtCol = "";
					}
				}
				
				whereStr = "";
				if (StringUtils.isBlank(deptCod)) {
					// 不选择部门，默认权限
					whereStr = "";
				} else {
					whereStr = "" + deptCod + "')) ";
				}
				
				strSql =
						""+amtCol+
						" from DBA.tbt_gathering as gath "+
						" left join tbt_salecontracth as sah on gath.c_contractnum= sah.c_contractnum "+
						" left join tbt_shipmenth as sh on gath.c_billno= sh.c_shipmentnum "+
						" LEFT JOIN tbt_exportincinfo AS ep ON sah.c_compnum = ep.c_compnum "+
						""+
						" where isnull(gath.c_status,'')<>'1' "+
						" and (gath.c_gadate between '"+bdate+"' and '"+edate+"' or gath.c_gadate = '1900-01-01') "+
						" and (gath.c_type in ('G','D') or  (gath.c_type = 'P' and (gath.c_contractnum <> '' or gath.c_billno <> '' ))) "+
						whereStr+
						""+
						""
						;
				rs = dbManipulation1.execSQL(strSql);
				while(rs.next()) {
					String stfnum = rs.getString(1).trim();			// 部门编号
					String factAmt = rs.getString(2).trim();		// 收款金额
					factAmtMap.put(stfnum, factAmt.toString());
				}
				
			} else {									// 合同统计
				
				String amtCol = "";
				if (curType.equals("") || curType.equals("")) {
					amtCol = " ,sum(sh.c_rmbamt) as amtSum ";
				} else {
					if (curType.equals("")) {
						amtCol = "";
					}
				}
				
				whereStr = "";
				if (StringUtils.isBlank(deptCod)) {
					// 不选择部门，默认权限
					whereStr = "";
				} else {
					whereStr = "" + deptCod + "') ";
				}
				
				strSql = ""+amtCol+
						"from tbt_salecontracth as sh "+
						""+
						"where 1 = 1 "+
						"and (sh.c_subdate between '"+bdate+"' and '"+edate+"' or sh.c_subdate = '1900-01-01') "+
						"and sh.c_status in ('2','5','6','8') "+
						whereStr+
						""
						;
				
				rs = dbManipulation1.execSQL(strSql);
				while(rs.next()) {
					String dptnum = rs.getString(1).trim();			// 部门编号
					String factAmt = rs.getString(2).trim();		// 合同金额
					factAmtMap.put(dptnum, factAmt.toString());
				}
			}		
			
			int bdateInt = Integer.parseInt(bdate.replaceAll("-", ""));
			int edateInt = Integer.parseInt(edate.replaceAll("-", ""));
		
			// 销售部门目标完成情况
			whereStr = "";
			if (StringUtils.isBlank(deptCod)) {
				// 不选择部门，默认权限
				whereStr = "";
			} else {
				whereStr = " and c_dptcod in ('" + deptCod + "') ";
			}
			
			strSql = 
					" select c_dptcod,c_dptnam,c_targetAmt "+
					" from ta_dptcod d "+
					" where 1 = 1 "+
					" and (select count(1) from ta_stfcod s where (c_ex1='Y' or c_ex1='1') "+ 
					" and s.c_dptnum = d.c_dptcod) > 0 "+ 
					whereStr+
					" order by c_dptcod asc "
					;
			
			rs = dbManipulation1.execSQL(strSql);
			while(rs.next()) {
				String dptcod = rs.getString(1).trim();					// 部门编号
				String dptnam = rs.getString(2).trim();					// 部门名称
				
				// 目标金额
				String targetAmt = StringUtils.isBlank(rs.getString(3)) ? "" : rs.getString(3).trim();		
				
				// 合同金额
				String factAmt = factAmtMap.get(dptcod) == null ? "0" : (String) factAmtMap.get(dptcod);	

				// 根据年月条件，计算目标金额
				double targetAmtInt = 0;
				if (StringUtils.isNotBlank(targetAmt)) {
					HashMap temMap = new HashMap();
					JSONArray jsonArray = new JSONArray();
					jsonArray = new JSONArray(targetAmt);
					
					String date = "", amt = "";
					for(int i=0; i < jsonArray.length(); i++) {
						org.json.JSONObject objTmp = jsonArray.getJSONObject(i);
						date = Integer.parseInt((String) objTmp.get("date")+"01")+"";
						amt = Double.parseDouble(StringUtils.isBlank((String) objTmp.get("")) ? "0" : (String) objTmp.get(""))+"";
						
						if (Integer.parseInt(date) >= bdateInt && edateInt >= Integer.parseInt(date)) {
							targetAmtInt += Double.parseDouble(amt);
						} 
					}
					
					targetAmt = targetAmtInt + "";
					
				} else {
					targetAmt = "";
				}
				org.json.JSONObject jsonObject = new org.json.JSONObject();
				jsonObject.put("dptcod", dptcod);
				jsonObject.put("", dptnam);
				jsonObject.put("",String.format("", Double.parseDouble(factAmt)));
				jsonObject.put("targetAmt", String.format("", Double.parseDouble(targetAmt)));
				
				result.add(jsonObject);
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
	 * 生成当前显示时间段的所有销售人员目标金额excel表
	 * @param hm
	 * @return
	 */
	public String getStfTargetAmtSpeedExcel(HashMap hm) {
		String result = "";
		WritableWorkbook book = null;
		try {
			String tmp = getStfTargetAmtSpeed(hm) + "";
			// 设置header
			HSSFWorkbook wb = new HSSFWorkbook();
			HSSFSheet sheet = wb.createSheet("StfTargetAmtSpeed");
			HSSFCellStyle style = wb.createCellStyle();
			style.setAlignment(HSSFCellStyle.ALIGN_CENTER); // 居中
			HSSFRow row = sheet.createRow(0);
			HSSFCell cell = null;
			
			for (int j = 0; j < 3; j++) {
				cell = row.createCell(j);
				if (j == 0) {
					cell.setCellValue("");
				} else if (j == 1) {
					cell.setCellValue("");
				} else if (j == 2) {
					cell.setCellValue("");
				}
			}
			
			// 设置内容
			JSONArray jsonArray = new JSONArray();
			jsonArray = new JSONArray(tmp);
			for(int i=1; i < jsonArray.length() + 1; i++) {
				cell = null;
				row = sheet.createRow(i);
				org.json.JSONObject objTmp = jsonArray.getJSONObject(i-1);
				String targetAmt = objTmp.get("targetAmt") + "";
				String stfnam = objTmp.get("stfnam") + "";
				String factAmt = objTmp.get("") + "";
				for (int j = 0; j < 3; j++) {
					cell = row.createCell(j);
					if (j == 0) {
						cell.setCellValue(stfnam);
					} else if (j == 1) {
						cell.setCellValue(factAmt);
					} else if (j == 2) {
						cell.setCellValue(targetAmt);
					}
				}
			}
			// 输出Excel  
	        long now = System.currentTimeMillis();
	        
	        Properties prop = new Properties();
    		String entsoftpath = prop.getProperty("entsoftpath");
    		entsoftpath = ((entsoftpath != null && !"".equals(entsoftpath)) ? entsoftpath : "");
    		String docpath = "Entsoft/enterdoc.war/EntDocument/";// 指定文件路径
    		String newFileUrl = entsoftpath + docpath + "/";
    		String dataPath = newFileUrl + "/" + now + "";// 文件保存路径和名称
    		
    		FileOutputStream fout = new FileOutputStream(dataPath);
            wb.write(fout);
            fout.close();
			
			result = now + "";
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 生成当前显示时间段的所有销售部门目标金额excel表
	 * @param hm
	 * @return
	 */
	public String getDepTargetAmtSpeedExcel(HashMap hm) {
		String result = "";
		WritableWorkbook book = null;
		try {
			String tmp = getDepTargetAmtSpeed(hm) + "";
			// 设置header
			HSSFWorkbook wb = new HSSFWorkbook();
			HSSFSheet sheet = wb.createSheet("DepTargetAmtSpeed");
			HSSFCellStyle style = wb.createCellStyle();
			style.setAlignment(HSSFCellStyle.ALIGN_CENTER); // 居中
			HSSFRow row = sheet.createRow(0);
			HSSFCell cell = null;
			
			for (int j = 0; j < 3; j++) {
				cell = row.createCell(j);
				if (j == 0) {
					cell.setCellValue("");
				} else if (j == 1) {
					cell.setCellValue("");
				} else if (j == 2) {
					cell.setCellValue("");
				}
			}
			
			// 设置内容
			JSONArray jsonArray = new JSONArray();
			jsonArray = new JSONArray(tmp);
			for(int i=1; i < jsonArray.length() + 1; i++) {
				cell = null;
				row = sheet.createRow(i);
				org.json.JSONObject objTmp = jsonArray.getJSONObject(i-1);
				String targetAmt = objTmp.get("targetAmt") + "";
				String dptnam = objTmp.get("") + "";
				String factAmt = objTmp.get("") + "";
				for (int j = 0; j < 3; j++) {
					cell = row.createCell(j);
					if (j == 0) {
						cell.setCellValue(dptnam);
					} else if (j == 1) {
						cell.setCellValue(factAmt);
					} else if (j == 2) {
						cell.setCellValue(targetAmt);
					}
				}
			}
			// 输出Excel  
	        long now = System.currentTimeMillis();
	        
	        Properties prop = new Properties();
    		String entsoftpath = prop.getProperty("entsoftpath");
    		entsoftpath = ((entsoftpath != null && !"".equals(entsoftpath)) ? entsoftpath : "");
    		String docpath = "Entsoft/enterdoc.war/EntDocument/";// 指定文件路径
    		String newFileUrl = entsoftpath + docpath + "/";
    		String dataPath = newFileUrl + "/" + now + "";// 文件保存路径和名称
    		
    		FileOutputStream fout = new FileOutputStream(dataPath);
            wb.write(fout);
            fout.close();
			
			result = now + "";
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
}

package belvemex.module;

import codset.CodSetSesBean;

import codsetf.CodSetSesFBean;
import com.gexin.rp.sdk.base.uitls.StringUtils;
import common.db.DBManipulation1;

import doclib.DocInfSesBean;

import enterbean.EntAsp;
import enterbean.EntSys;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import belvemex.ep.DesktopFacadeNew;

import gesman.GesManSesBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

import shipment.ShipSesBean;

public class SeekPurchaseBean {
	CodSetSesFBean codSetSesFBean=null;
	OptSesEJBBean optSesEJB=null;
	UsrPrmSesEJBBean usrPrmSesEJB;
	ShipSesBean shipSesBean;
	ModSesBean modSesBean;
    EntUsrSesBean entUsrSes=null;
    CdsSesEJBBean cdsSesEJB=null;
    GesManSesBean gesManSes=null;
    CodSetSesBean codSetSes=null;
    DocInfSesBean docInfSes=null;
    DesktopFacadeNew desktopFacadeNew=null;
	public SeekPurchaseBean(){
		codSetSesFBean=new CodSetSesFBean();
		optSesEJB=new OptSesEJBBean();
		usrPrmSesEJB = new UsrPrmSesEJBBean();
		shipSesBean=new ShipSesBean();
		modSesBean=new ModSesBean();
        entUsrSes=new EntUsrSesBean();
        cdsSesEJB=new CdsSesEJBBean();
        gesManSes=new GesManSesBean();
        codSetSes=new CodSetSesBean();
        docInfSes=new DocInfSesBean();
        desktopFacadeNew = new DesktopFacadeNew();
	}
	
	/**
	 * 上传图片
	 * */
	public ArrayList copyImg(String seekPurchaseId,List<String>imgSrcList,String tenantID){
		ArrayList list=new ArrayList();
		for(int i=0;i<imgSrcList.size();i++){
			try{
				String imgSrc=(String)imgSrcList.get(i);
				imgSrc=imgSrc.replace("enterdoc", "enterdoc.war");
				Map<String, String> textMap = new HashMap<String, String>();
				String tenantid=EntSys.getEdmid();
				textMap.put("tenantid", tenantid);
				textMap.put("seekPurchaseId", seekPurchaseId);
				
				String entsoftpath=EntAsp.getEntsoftPath(tenantID);
				String path = entsoftpath + "Entsoft"+imgSrc;
				Map<String, String> fileMap = new HashMap<String, String>();
				fileMap.put(String.valueOf(i),imgSrc);
				String urlTmp = EntSys.getqrserver();
				String url = "http://" + urlTmp + "/seekPurchase/insertSeekPurchasePic";
				String flg = CodSetSesFBean.formUpload(url, textMap, fileMap,"");
				if(StringUtils.isNotBlank(flg)&&flg.contains("Y")){
					String name=imgSrc.substring(imgSrc.lastIndexOf("/")+1);
					String path2=urlTmp+"/Entsoft/"+tenantid+"/file/tradeimg/purchase/"+seekPurchaseId+"/"+name;
					list.add(path2);
				}else{
					list.add("");
				}
			}catch(Exception e){
				e.printStackTrace();
				list.add("");
			}
		}
		return list;
	}
	
	public static String doGet(String uri) {
		String data="";
		try {
			CloseableHttpClient httpClient = HttpClients.createDefault();
			HttpGet get = new HttpGet(uri);
			CloseableHttpResponse response = httpClient.execute(get);
			HttpEntity entity = response.getEntity();
			data = EntityUtils.toString(entity);
			response.close();
			httpClient.close();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public static String doPost(String uri,List<NameValuePair> kvList) {
		String data="";
		try {
			CloseableHttpClient httpClient = HttpClients.createDefault();
			HttpPost post = new HttpPost(uri);
			post.setEntity(new UrlEncodedFormEntity(kvList, "utf-8"));
			CloseableHttpResponse response = httpClient.execute(post);
			data = EntityUtils.toString(response.getEntity());
			response.close();
			httpClient.close();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public HashMap selectMailAutoRules(HashMap hm){
		HashMap result = new HashMap();
		DBManipulation1 dbManipulation = null;
		String sql = "";
		String strWhere = "";
		try{
			String tenantID = hm.get("tenantID").toString();
			String type = hm.get("type").toString();
			String deptNum = hm.get("deptNum").toString();
			String distributionMode = optSesEJB.getOptVal(tenantID, "MAILDISTRIBUTEMODE");
			result.put("distributionMode", distributionMode);
			String distributionRules = optSesEJB.getOptVal(tenantID, "MAILAUTORULES");
			result.put("distributionRules", distributionRules);
			String saleRanges = optSesEJB.getOptVal(tenantID, "EMAILDISPENSERANGE");
			String ids = getUsrIDByStfId(tenantID, saleRanges);
			result.put("saleRanges", ids);
			if(StringUtils.isNotBlank(type)){
				strWhere += " and isnull(c_type,'S') = '"+type.replace("'", "''")+"'";
			}
			if(StringUtils.isNotBlank(deptNum)){
				strWhere += " and isnull(c_deptNum,'') = '"+deptNum.replace("'", "''")+"'";
			}
			List<HashMap> list = new ArrayList<HashMap>();
			sql = " select c_id,c_containkey,c_distributorid,c_distributorname,c_code,c_isSelect,c_type,c_deptNum  from ts_mailautorules "
					+ " where 1 = 1 "+strWhere
					+ " order by c_code asc ";
			dbManipulation = new DBManipulation1("enter",tenantID);
			ArrayList arrTmp = dbManipulation.execSQL(sql, 8);
			if (arrTmp != null && arrTmp.size() > 0) {
				for (int i = 0; i < arrTmp.size(); i++) {
					HashMap param = new HashMap();
					param.put("id", ((ArrayList)arrTmp.get(i)).get(0).toString());
					param.put("containkey", ((ArrayList)arrTmp.get(i)).get(1).toString());
					param.put("distributorid", ((ArrayList)arrTmp.get(i)).get(2).toString());
					param.put("distributorname", ((ArrayList)arrTmp.get(i)).get(3).toString());
					param.put("code", ((ArrayList)arrTmp.get(i)).get(4).toString());
					param.put("isSelect", ((ArrayList)arrTmp.get(i)).get(5).toString());
					param.put("type", ((ArrayList)arrTmp.get(i)).get(6).toString());
					param.put("deptNum", ((ArrayList)arrTmp.get(i)).get(7).toString());
					list.add(param);
				}
			}
			result.put("list", list);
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
	
	public boolean insertMailAutoRules(HashMap hm){
		boolean result = false;
		DBManipulation1 dbManipulation = null;
		String sql = "";
		try{
			String tenantID = hm.get("tenantID").toString();
			String containkey = hm.get("containkey").toString();
			String distributorid = hm.get("distributorid").toString();
			String distributorname = hm.get("distributorname").toString();
			String code = hm.get("code").toString();
			String isSelect = hm.get("isSelect").toString();
			String type = hm.get("type").toString();
			String deptNum = hm.get("deptNum").toString();
			String valStr = "'"+containkey.replace("'", "''")+"',";
			valStr += "'"+distributorid.replace("'", "''")+"',";
			valStr += "'"+distributorname.replace("'", "''")+"',";
			valStr += "'"+code.replace("'", "''")+"',";
			valStr += "'"+isSelect.replace("'", "''")+"',";
			valStr += "'"+type.replace("'", "''")+"',";
			valStr += "'"+deptNum.replace("'", "''")+"'";
			sql = " insert into ts_mailautorules(c_containkey,c_distributorid,c_distributorname,c_code,c_isSelect,c_type,c_deptNum) "
					+ " values("+valStr+")";
			dbManipulation = new DBManipulation1("enter",tenantID);
			result = dbManipulation.execUpdate(sql);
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
	
	public boolean updateMailAutoRules(HashMap hm){
		boolean result = false;
		DBManipulation1 dbManipulation = null;
		String sql = "";
		try{
			String tenantID = hm.get("tenantID").toString();
			String usrId = hm.get("usrId").toString();
			String distributionMode = hm.get("distributionMode").toString();
			String distributionRules = hm.get("distributionRules").toString();
			String data = hm.get("data").toString();
			String type = hm.get("type").toString();
			String deptNum = hm.get("deptNum").toString();
			if(StringUtils.isNotBlank(distributionMode)&&type.equals("S")){
				optSesEJB.setOptCurVal(tenantID, "MAILDISTRIBUTEMODE", distributionMode);
			}
			if(StringUtils.isNotBlank(distributionRules)&&type.equals("S")){
				optSesEJB.setOptCurVal(tenantID, "MAILAUTORULES", distributionRules);
			}
			//全部分配直接返回成功
			if(distributionMode.equals("0")&&type.equals("S")){
				result = true;
			}
			//轮流分配范围
			if(distributionMode.equals("1") && distributionRules.equals("1") && StringUtils.isNotBlank(usrId)&&type.equals("S")){
				String strUsrID = getUsrIDByStfNum(tenantID, usrId);
				result = optSesEJB.setOptCurVal(tenantID, "EMAILDISPENSERANGE", strUsrID);
			}
			//手动分配规则
			Boolean isTure = (distributionMode.equals("1") && distributionRules.equals("2")&&type.equals("S"));
			if(type.equals("D")&&StringUtils.isNotBlank(deptNum)){
				isTure = true;
			}
			if (isTure) {//先删后插
				result = true;
				dbManipulation = new DBManipulation1("enter",tenantID);
				String strWhere = " and c_type = '"+type.replace("'", "''")+"'";
				strWhere += " and c_deptNum = '"+deptNum.replace("'", "''")+"'";
				sql = " delete ts_mailautorules where 1 = 1 "+strWhere;
				result = dbManipulation.execUpdate(sql);
				if(result == true){
					JSONArray jsonArray = null;
					jsonArray = new JSONArray(data);
					String valStr = "";
					for (int i = 0; i < jsonArray.length(); i++) {
						String containkey = jsonArray.getJSONObject(i).get("containkey").toString();
						String distributorid = jsonArray.getJSONObject(i).get("distributorid").toString();
						String distributorname = jsonArray.getJSONObject(i).get("distributorname").toString();
						String code = jsonArray.getJSONObject(i).get("code").toString();
						String isSelect = jsonArray.getJSONObject(i).get("isSelect").toString();
						valStr += " select ";
						valStr += "'"+containkey.replace("'", "''")+"',";
						valStr += "'"+distributorid.replace("'", "''")+"',";
						valStr += "'"+distributorname.replace("'", "''")+"',";
						valStr += "'"+code.replace("'", "''")+"',";
						valStr += "'"+isSelect.replace("'", "''")+"',";
						valStr += "'"+type.replace("'", "''")+"',";
						valStr += "'"+deptNum.replace("'", "''")+"'";
						if (i != (jsonArray.length() - 1)) {
							valStr += " union all ";
						}
					}
					sql = " insert into ts_mailautorules(c_containkey,c_distributorid,c_distributorname,c_code,c_isSelect,c_type,c_deptNum) "
							+ valStr;
					result = dbManipulation.execUpdate(sql);
				}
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
	
	public boolean deleteMailAutoRules(HashMap hm){
		boolean result = false;
		DBManipulation1 dbManipulation = null;
		String sql = "";
		try{
			String tenantID = hm.get("tenantID").toString();
			String ids = hm.get("ids").toString();
			if(StringUtils.isNotBlank(ids)){
				ids = ids.replace("'", "''").replaceAll(",", "','");
				String sqlWhere = " and c_id in ('"+ids+"')";
				sql = " delete ts_mailautorules where 1 = 1 "+sqlWhere;
				dbManipulation = new DBManipulation1("enter",tenantID);
				result =  dbManipulation.execUpdate(sql);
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
	
	private String getUsrIDByStfNum(String tenantID,String inStrStfNum){
		String ids = "";
		inStrStfNum = inStrStfNum.replace("'", "''").replace(";", "','");
		DBManipulation1 dbManipulation = null;
		String sql = "";
		if(!EntSys.getSysOnline()&&(tenantID==null||tenantID.equals(""))){
			tenantID ="DBA";
		}
		try{
			dbManipulation = new DBManipulation1("enter",tenantID);
			sql = "select c_id from ts_usr where c_stf_id in ('"+inStrStfNum+"') ";
			ArrayList arrTmp = dbManipulation.execSQL(sql, 1);
			for(int i = 0;i<arrTmp.size();i++){
				String id = ((ArrayList)arrTmp.get(i)).get(0).toString();
				if(i == (arrTmp.size() - 1)){
					ids += id;
				}else{
					ids += id+";";
				}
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
		return ids;
	}
	
	private String getUsrIDByStfId(String tenantID,String inStrStfId){
		String ids = "";
		inStrStfId = inStrStfId.replace("'", "''").replace(";", "','");
		DBManipulation1 dbManipulation = null;
		String sql = "";
		if(!EntSys.getSysOnline()&&(tenantID==null||tenantID.equals(""))){
			tenantID ="DBA";
		}
		try{
			dbManipulation = new DBManipulation1("enter",tenantID);
			sql = "select c_stf_id from ts_usr where c_id in ('"+inStrStfId+"') ";
			ArrayList arrTmp = dbManipulation.execSQL(sql, 1);
			for(int i = 0;i<arrTmp.size();i++){
				String id = ((ArrayList)arrTmp.get(i)).get(0).toString();
				if(i == (arrTmp.size() - 1)){
					ids += id;
				}else{
					ids += id+";";
				}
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
		return ids;
	}

	public ArrayList selectSearchCustom(HashMap hm){
		ArrayList result = new ArrayList();
		String tenantID = hm.get("tenantID").toString();
		String modnum = hm.get("modnum").toString();
		DBManipulation1 dbManipulation = null;
		String sql = "";
		if(!EntSys.getSysOnline()&&(tenantID==null||tenantID.equals(""))){
			tenantID ="DBA";
		}
		modnum = modnum.replace("'", "''").replace(",", "','");
		try{
			dbManipulation = new DBManipulation1("enter",tenantID);
			sql = "select c_sernum,c_colcurnam,c_dsplbl,c_colnum,c_modnum,c_colenam from ts_moddspqry "
					+ " where c_modnum in ('"+modnum+"')"
					+ " and isnull(c_clsnum,'') = '' and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') "
					+ " order by isnull(c_ord,'') asc,isnull(c_qryord,'') asc";
			ArrayList arrTmp = dbManipulation.execSQL(sql, 6);
			for(int i = 0;i<arrTmp.size();i++){
				String sernum = ((ArrayList)arrTmp.get(i)).get(0).toString();
				String colcurnam = ((ArrayList)arrTmp.get(i)).get(1).toString();
				String dsplbl = ((ArrayList)arrTmp.get(i)).get(2).toString();
				String colnum = ((ArrayList)arrTmp.get(i)).get(3).toString();
				String colenam = ((ArrayList)arrTmp.get(i)).get(5).toString();
				HashMap res = new HashMap();
				res.put("sernum", sernum);
				res.put("colcurnam", colcurnam);
				res.put("dsplbl", dsplbl);
				res.put("colnum", colnum);
				res.put("colenam", colenam);
				result.add(res);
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
	
}

/*
 * Serves the back-end requests of several pages for one tenant. It uploads images to a remote
 * service and reads and rewrites the mail distribution rules, mail move rules, and mail and
 * customer labels. It also builds the permission-filtered shipment list, checks customer-count and
 * email-domain limits, keeps the monthly sales targets, and indexes and zips mail attachments.
 * Each public method takes a HashMap of request values, opens its own DBManipulation1 on the
 * tenant's "enter" or "usr" database, and builds SQL text with single quotes doubled. It
 * disconnects in finally and mostly returns a default value after printing any exception. The
 * helper beans are built once per instance and shared by every call; no other state survives
 * between calls.
 */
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
import common.utils.Utils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;
import codset.ExceptionHandle;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.Iterator;
import javax.ejb.EJBException;
import common.db.DBConnectionManager;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.dom4j.Document;
import org.dom4j.Element;
import java.util.Random;
import entCrm.Mailbody;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.io.FileOutputStream;
import java.util.Properties;
import jxl.write.WritableWorkbook;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class SeekPurchaseBean {
	/**
	 * Helper beans created together in the constructor and reused by every method of this
	 * instance. They supply option values (optSesEJB), permission and user lists (usrPrmSesEJB,
	 * entUsrSes), code lists (cdsSesEJB), shipment queries (shipSesBean), module columns
	 * (modSesBean) and customer data (gesManSes, codSetSes). A few methods build their own
	 * UsrPrmSesEJBBean for a tenant instead of using the shared one.
	 */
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
	/**
	 * Builds every helper up front, so each new instance creates eleven bean objects even when the
	 * caller only needs one method; none of them is replaced later.
	 */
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
		// Returns one entry per input image, in input order, so callers can match results to
		// sources by index. An entry is the remote path when the upload reply contains "Y", and an
		// empty string otherwise. Example: three sources where the second upload fails give
		// [path1, "", path3].
		ArrayList list=new ArrayList();
		for(int i=0;i<imgSrcList.size();i++){
			try{
				String imgSrc=(String)imgSrcList.get(i);
				// String.replace rewrites every occurrence, so a source such as
				// /enterdoc/img/a.png is sent as /enterdoc.war/img/a.png, which is the folder name
				// on disk.
				imgSrc=imgSrc.replace("enterdoc", "enterdoc.war");
				Map<String, String> textMap = new HashMap<String, String>();
				// The tenantid form field comes from EntSys.getEdmid() rather than from the
				// tenantID parameter; the same edmid value also goes into the returned path below.
				String tenantid=EntSys.getEdmid();
				textMap.put("tenantid", tenantid);
				textMap.put("seekPurchaseId", seekPurchaseId);
				
				String entsoftpath=EntAsp.getEntsoftPath(tenantID);
				String path = entsoftpath + "Entsoft"+imgSrc;
				Map<String, String> fileMap = new HashMap<String, String>();
				// Each request carries exactly one file, keyed by its loop index, so a failure
				// affects only that image and the loop carries on with the next one.
				fileMap.put(String.valueOf(i),imgSrc);
				String urlTmp = EntSys.getqrserver();
				// The upload target is the host from EntSys.getqrserver() over plain http, at the
				// fixed path /seekPurchase/insertSeekPurchasePic.
				String url = "http://" + urlTmp + "/seekPurchase/insertSeekPurchasePic";
				String flg = CodSetSesFBean.formUpload(url, textMap, fileMap,"");
				// Success means a non-blank reply that contains the letter Y anywhere; any other
				// reply, or an exception in the block, records an empty string for this image.
				if(StringUtils.isNotBlank(flg)&&flg.contains("Y")){
					String name=imgSrc.substring(imgSrc.lastIndexOf("/")+1);
					// The returned path has no scheme: host, /Entsoft/, the edmid, the fixed
					// purchase image folder, the seekPurchaseId, then the file name. The file name
					// is the text after the last slash of the source, e.g. /a/b/c.png gives c.png.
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
	
	/**
	 * Sends a GET through a new default HttpClient and returns the whole body as text decoded by
	 * EntityUtils. Any failure is printed and an empty string is returned, so a caller cannot tell
	 * an error from an empty body.
	 */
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
	
	/**
	 * Posts kvList as a URL-encoded form body in UTF-8 and returns the response text. On any
	 * failure it prints the exception and returns an empty string, as doGet does.
	 */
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
	
	/**
	 * Returns the tenant's mail distribution settings and the rule rows for one type and
	 * department. The result holds the keys distributionMode, distributionRules, saleRanges and
	 * list. tenantID, type and deptNum must all be present: toString on a missing key throws, and
	 * the map is returned with whatever was put before the failure.
	 */
	public HashMap selectMailAutoRules(HashMap hm){
		HashMap result = new HashMap();
		DBManipulation1 dbManipulation = null;
		String sql = "";
		String strWhere = "";
		try{
			String tenantID = hm.get("tenantID").toString();
			String type = hm.get("type").toString();
			String deptNum = hm.get("deptNum").toString();
			// The three options are tenant-wide values read through optSesEJB; they are returned
			// as stored, except that the range option is converted below.
			String distributionMode = optSesEJB.getOptVal(tenantID, "MAILDISTRIBUTEMODE");
			result.put("distributionMode", distributionMode);
			String distributionRules = optSesEJB.getOptVal(tenantID, "MAILAUTORULES");
			result.put("distributionRules", distributionRules);
			String saleRanges = optSesEJB.getOptVal(tenantID, "EMAILDISPENSERANGE");
			// The stored range option holds ts_usr c_id values separated by semicolons, the form
			// updateMailAutoRules writes. getUsrIDByStfId turns them back into c_stf_id values for
			// the page, e.g. "12;15" becomes "S01;S02" when both users exist.
			String ids = getUsrIDByStfId(tenantID, saleRanges);
			result.put("saleRanges", ids);
			// A blank type adds no condition. isnull(c_type,'S') makes rows stored without a type
			// count as type S, so old rows still appear on the S page.
			if(StringUtils.isNotBlank(type)){
				strWhere += " and isnull(c_type,'S') = '"+type.replace("'", "''")+"'";
			}
			// The department filter compares isnull(c_deptNum,''), so rows with no department
			// never match a non-blank deptNum.
			if(StringUtils.isNotBlank(deptNum)){
				strWhere += " and isnull(c_deptNum,'') = '"+deptNum.replace("'", "''")+"'";
			}
			List<HashMap> list = new ArrayList<HashMap>();
			// "where 1 = 1" lets every optional filter start with "and". Rows come back ordered by
			// c_code as text.
			sql = " select c_id,c_containkey,c_distributorid,c_distributorname,c_code,c_isSelect,c_type,c_deptNum  from ts_mailautorules "
					+ " where 1 = 1 "+strWhere
					+ " order by c_code asc ";
			dbManipulation = new DBManipulation1("enter",tenantID);
			// The 8 passed here matches the eight columns in the select list; each row comes back
			// as a list that is cast and read by position.
			ArrayList arrTmp = dbManipulation.execSQL(sql, 8);
			if (arrTmp != null && arrTmp.size() > 0) {
				for (int i = 0; i < arrTmp.size(); i++) {
					HashMap param = new HashMap();
					// Positions follow the select list: 0 id, 1 containkey, 2 distributorid, 3
					// distributorname, 4 code, 5 isSelect, 6 type, 7 deptNum.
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
	
	/**
	 * Inserts one rule row from seven request values, with tenantID choosing the database. c_id is
	 * not supplied, so the database assigns it. Returns the execUpdate result, or false when a key
	 * is missing or the insert throws.
	 */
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
			// Each value has its single quotes doubled so that a name such as O'Neil is stored
			// exactly as typed and cannot end the string literal early.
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
	
	/**
	 * Saves the distribution page. For type S the mode and rule options are written first. Mode 0
	 * alone counts as success, and mode 1 with rule 1 stores the chosen users as the rotation
	 * range. Mode 1 with rule 2, or type D with a department, replaces every rule row of that type
	 * and department with the rows in data. Returns the outcome of the last step that ran.
	 */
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
			// The mode and rule options are tenant-wide and are written only on a type S save, so
			// a department (D) save never changes them.
			if(StringUtils.isNotBlank(distributionMode)&&type.equals("S")){
				optSesEJB.setOptCurVal(tenantID, "MAILDISTRIBUTEMODE", distributionMode);
			}
			if(StringUtils.isNotBlank(distributionRules)&&type.equals("S")){
				optSesEJB.setOptCurVal(tenantID, "MAILAUTORULES", distributionRules);
			}
			//全部分配直接返回成功
			if(distributionMode.equals("0")&&type.equals("S")){
				// result becomes true but the method carries on; no later branch runs for mode 0,
				// because each of them needs mode 1 or type D.
				result = true;
			}
			//轮流分配范围
			if(distributionMode.equals("1") && distributionRules.equals("1") && StringUtils.isNotBlank(usrId)&&type.equals("S")){
				// usrId holds staff ids separated by semicolons; they are stored as ts_usr c_id
				// values, e.g. "S01;S02" to "12;15". The return value is the result of writing the
				// option.
				String strUsrID = getUsrIDByStfNum(tenantID, usrId);
				result = optSesEJB.setOptCurVal(tenantID, "EMAILDISPENSERANGE", strUsrID);
			}
			//手动分配规则
			Boolean isTure = (distributionMode.equals("1") && distributionRules.equals("2")&&type.equals("S"));
			if(type.equals("D")&&StringUtils.isNotBlank(deptNum)){
				isTure = true;
			}
			// Delete first, then insert: the insert runs only when the delete reports success, so
			// a failed delete leaves the old rows and returns false.
			if (isTure) {//先删后插
				result = true;
				dbManipulation = new DBManipulation1("enter",tenantID);
				String strWhere = " and c_type = '"+type.replace("'", "''")+"'";
				strWhere += " and c_deptNum = '"+deptNum.replace("'", "''")+"'";
				sql = " delete ts_mailautorules where 1 = 1 "+strWhere;
				result = dbManipulation.execUpdate(sql);
				if(result == true){
					JSONArray jsonArray = null;
					// data must be a JSON array of objects, each with containkey, distributorid,
					// distributorname, code and isSelect. A missing key throws a JSONException,
					// which is printed by the catch.
					jsonArray = new JSONArray(data);
					String valStr = "";
					for (int i = 0; i < jsonArray.length(); i++) {
						String containkey = jsonArray.getJSONObject(i).get("containkey").toString();
						String distributorid = jsonArray.getJSONObject(i).get("distributorid").toString();
						String distributorname = jsonArray.getJSONObject(i).get("distributorname").toString();
						String code = jsonArray.getJSONObject(i).get("code").toString();
						String isSelect = jsonArray.getJSONObject(i).get("isSelect").toString();
						// All new rows go into one statement of the form insert into
						// ts_mailautorules(...) select 'k1',... union all select 'k2',.... Every
						// row gets the type and deptNum of the request.
						valStr += " select ";
						valStr += "'"+containkey.replace("'", "''")+"',";
						valStr += "'"+distributorid.replace("'", "''")+"',";
						valStr += "'"+distributorname.replace("'", "''")+"',";
						valStr += "'"+code.replace("'", "''")+"',";
						valStr += "'"+isSelect.replace("'", "''")+"',";
						valStr += "'"+type.replace("'", "''")+"',";
						valStr += "'"+deptNum.replace("'", "''")+"'";
						// "union all" goes between items only, so n entries give n select parts
						// and n - 1 joiners.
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
	
	/**
	 * Deletes rule rows by id. ids is a comma list of c_id values; blank ids skip the delete and
	 * return false.
	 */
	public boolean deleteMailAutoRules(HashMap hm){
		boolean result = false;
		DBManipulation1 dbManipulation = null;
		String sql = "";
		try{
			String tenantID = hm.get("tenantID").toString();
			String ids = hm.get("ids").toString();
			if(StringUtils.isNotBlank(ids)){
				// After quote doubling, each comma becomes ',' inside one pair of outer quotes, so
				// "3,5" produces c_id in ('3','5').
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
	
	/**
	 * Maps staff ids separated by semicolons to ts_usr c_id values joined by semicolons, e.g.
	 * "S01;S02" gives "12;15". Unknown staff ids are dropped, and the order is whatever the query
	 * returns rather than the input order.
	 */
	private String getUsrIDByStfNum(String tenantID,String inStrStfNum){
		String ids = "";
		// Quotes are doubled before the semicolons become ',' so that the separators added here
		// stay active while quotes inside the ids stay literal.
		inStrStfNum = inStrStfNum.replace("'", "''").replace(";", "','");
		DBManipulation1 dbManipulation = null;
		String sql = "";
		// When EntSys.getSysOnline() is false and no tenant is given, the DBA tenant is used; in
		// every other case the tenant passes through unchanged.
		if(!EntSys.getSysOnline()&&(tenantID==null||tenantID.equals(""))){
			tenantID ="DBA";
		}
		try{
			dbManipulation = new DBManipulation1("enter",tenantID);
			sql = "select c_id from ts_usr where c_stf_id in ('"+inStrStfNum+"') ";
			ArrayList arrTmp = dbManipulation.execSQL(sql, 1);
			for(int i = 0;i<arrTmp.size();i++){
				String id = ((ArrayList)arrTmp.get(i)).get(0).toString();
				// Only the last id goes in without a trailing semicolon, so one row yields just
				// that id and no rows yield an empty string.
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
	
	/**
	 * The reverse of getUsrIDByStfNum: it takes c_id values separated by semicolons and returns
	 * their c_stf_id values joined the same way, with the same DBA fallback and ordering rules.
	 */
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

	/**
	 * Lists the open query columns of one or more modules as maps of sernum, colcurnam, dsplbl,
	 * colnum and colenam. modnum may be a comma list, which becomes an in list such as
	 * ('m1','m2').
	 */
	public ArrayList selectSearchCustom(HashMap hm){
		ArrayList result = new ArrayList();
		String tenantID = hm.get("tenantID").toString();
		String modnum = hm.get("modnum").toString();
		DBManipulation1 dbManipulation = null;
		String sql = "";
		if(!EntSys.getSysOnline()&&(tenantID==null||tenantID.equals(""))){
			tenantID ="DBA";
		}
		// Quotes are doubled first, then each comma becomes ',' so that the outer quotes in the
		// SQL close the whole list.
		modnum = modnum.replace("'", "''").replace(",", "','");
		try{
			dbManipulation = new DBManipulation1("enter",tenantID);
			// Only rows with an empty c_clsnum and a c_openflg of Y or 1 are listed. They are
			// sorted by c_ord and then c_qryord, both as text with null treated as empty, so "10"
			// sorts before "9".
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

	/**
	 * Updates the display flag and order of several query columns in one call. sernum, dsplbl and
	 * orders are parallel comma lists, with item i of each belonging together. Example: sernum
	 * "7,9", dsplbl "Y,N" and orders "1,2" run two updates.
	 */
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
			// split drops trailing empty items, so a list like "Y," gives one element. If dsplbl
			// or orders then has fewer items than sernum, the index error is caught and the last
			// update's result is returned.
			String sernums[] = sernum.split(","); // 流水号
			String dsplbls[] = dsplbl.split(",");
			String orderss[] = orders.split(",");
			dbManipulation = new DBManipulation1("enter", tenantID);
			// All updates share one connection and run one after another in list order.
			for (int i = 0; i < sernums.length; i++) {
				// 单引号转义，防止拼接SQL被注入
				sql = "update ts_moddspqry set c_dsplbl = '" + dsplbls[i].replace("'", "''") + "'" + ",c_ord='"
						+ orderss[i].replace("'", "''") + "' where c_sernum = '" + sernums[i].replace("'", "''") + "'";
				result = dbManipulation.execUpdate(sql);
				// Stops at the first update that reports failure and returns false; updates
				// already made in earlier iterations are not undone here.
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

	/**
	 * Builds the where clause for the shipment list from the request filters and the user's
	 * permissions. It passes the clause to shipSesBean.getOneListShipmenth for paging, sorting and
	 * column lookup, then turns each returned row into a map of six display fields. Returns list
	 * and count, or an empty map when anything in the try throws.
	 */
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
		// A blank status selects the default set. The value is the inside of an in list whose
		// outer quotes are added when it is used, so it expands to th.c_status in
		// ('3','8',...,'isentry').
		if (StringUtils.isBlank(stat)) {
			stat = "3','8','4','E','5','6','2','isentry";
		}
		String c_gesnum = (String) params.get("c_gesnum");
		String c_gesnam = (String) params.get("c_gesnam");
		String contractnum = (String) params.get("contractnum");
		String shipmentnum = (String) params.get("shipmentnum");
		String ex1 = (String) params.get("ex1");
		// pageCount and pageIndex must be Integer values. They are unboxed before the try, so a
		// missing one throws NullPointerException straight to the caller.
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
		// These are the select expressions sent to getOneListShipmenth. Returned rows are read at
		// positions 1 to 6 in this same order, so adding or moving an entry here must be matched
		// in the row mapping near the end.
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
			// With no begin date the window runs from today minus 365 days to today plus 90 days,
			// both as yyyy-MM-dd, and any end date sent is replaced.
			if (bdate.equals("")) {
				Date date = new Date();
				long end = date.getTime();
				// The 1000L literal keeps the product in long arithmetic: 90 days is 7,776,000,000
				// ms and 365 days is 31,536,000,000 ms, both above Integer.MAX_VALUE.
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
				// Clearing the code means a customer code can filter only together with a name; a
				// code sent alone has no effect.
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
			// stat went through escapeSqlList because its ',' separators must stay active; every
			// other value here is a single literal, and escapeSql lets null values pass through as
			// null.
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
			// The watalltrk member list is read in strides of three with the member id at the
			// start of each stride, so only positions 0, 3, 6 and so on are compared. A match sets
			// flag to Y, which later lifts every staff restriction.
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
			// The active user list is read four items per user, with id, name and staff number at
			// offsets 0, 1 and 2. The matching user's name and number are kept for the later
			// filters.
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

			// PURADMINMODE picks the scope model: M builds staff lists from the departments the
			// user manages, and T limits rows to the user's own records. A missing value is
			// treated as empty.
			String dptadminfalg = optSesEJB.getOptVal(tenantID, "PURADMINMODE");// 发货通知单权限管理
			dptadminfalg = Utils.nullToDefault(dptadminfalg, "");
			HashMap hmDptcod = new HashMap(); // 管理部门组
			ArrayList alDptcod = new ArrayList(); // 管理部门组
			String dptcod = "";// 当前用户的部门号

			// 权限值为'M'时获取当前用户管理的部门
			if (dptadminfalg.equals("M")) {
				// For mode M the managed departments are looked up by staff name, and each Record
				// row carries a department code in its first column.
				hmDptcod = entUsrSes.getDptmanager(tenantID, stfnam);
				alDptcod = (ArrayList) hmDptcod.get("Record");
			}

			// The module T0135 permission vector is read by position: 0 add, 2 department display,
			// 3 department manage, 5 show all, 6 delete and 8 amounts. Each flag grants its right
			// when it equals T.
			Vector vectorModprm = usrPrmSesEJB.getModprm(usr_id, "T0135", tenantID);

			String isDsp = "";
			String isDspdpt = "";
			String isAdd = "";
			String isDel = "";
			String isDeldpt = "";
			String amtflag = "";

			// An empty vector leaves every flag blank, so only watalltrk membership can then grant
			// the unrestricted list.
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

			// The page size comes from the user's default rows per page, falling back to 20, and
			// must be one of the offered sizes (default 5;10;20;50;100). If it is not offered, the
			// first offered size is used, e.g. a default of 30 with offers 5;10;20 gives 5.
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
			// stfnumS and stfnumST start as '' so that appended items read '','a','b' and the in
			// lists built from them are never empty.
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
				// Unrestricted view. With a name the filter is an exact, case-insensitive code
				// match when a code is known, otherwise a case-insensitive substring match on the
				// name; status is always added. stat is never empty here because a blank value
				// received the default list.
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
						// c_stfnum is compared with the user id, while c_dzynum and c_conStfnum
						// are compared with the staff number. Staff whose own record has c_dzyflg
						// Y also see rows with no c_dzynum.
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
					// stfnums begins with a comma once anything is added, so the first character
					// is cut to make the list read 'a','b'.
					if (stfnums.indexOf(",") != -1) {
						stfnums = stfnums.substring(1);
					}
					// With the department display right, everyone in the user's own department
					// (found through opernum, the user's staff number) is added to stfnumS as
					// well.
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

			// Operation type 1 also matches rows with no type, an empty type or the literal text
			// NULL; types 2 and 3 match exactly, and any other value adds no filter.
			if (opertype.equals("1")) {
				strwhere += " and (th.c_opertype='1' or th.c_opertype is null or th.c_opertype='NULL' or th.c_opertype='')";
			} else if (opertype.equals("2")) {
				strwhere += " and th.c_opertype='2'";
			} else if (opertype.equals("3")) {
				strwhere += " and th.c_opertype='3'";
			}

			// searchstfnum and dzynum narrow results further within whatever scope the permission
			// branches allowed.
			if (!"".equals(searchstfnum)) {
				strwhere += " and th.c_stfnum='" + searchstfnum + "'";
			}
			if (!"".equals(dzynum)) {
				strwhere += " and th.c_dzynum='" + dzynum + "'";
			}
			// The export date range always applies and includes both ends, because between is
			// inclusive.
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
				// The line search applies to tbt_shipmentd for type SE or blank and to
				// tbt_shipmentd_aptoc for DC, and covers extension columns ex31 to ex60. type must
				// be non-null whenever helpmarkd is given.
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
			// The contract number is always a substring match, so an empty value matches every row
			// with a non-null c_contractnum. A shipment number adds an exact match on top.
			if ("".equals(shipmentnum)) {
				strwhere += " and th.c_contractnum like '%" + contractnum + "%'"; // 按外贸合同编号、客户信息查找
			} else {
				strwhere += " and th.c_shipmentnum='" + shipmentnum + "' and th.c_contractnum like '%" + contractnum + "%'"; // 按外贸合同编号、客户信息查找
			}
			// Order numbers are turned into shipment numbers through getShipmentnumsByOrdnum; when
			// none are found, no shipment filter is added.
			if (!"".equals(ordnum)) {
				String shipmentnumsByOrdnum = getShipmentnumsByOrdnum(ordnum);
				if (!"".equals(shipmentnumsByOrdnum)) {
					String shipmentnumByOrd = "";
					// Each resolved number is escaped and quoted on its own, and the trailing
					// comma is cut, giving 'S1','S2'.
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
			// searchtype must be present, since equals is called on it; the value ges adds an
			// exact match on c_gescod.
			if (searchtype.equals("ges")) {
				strwhere += " and th.c_gescod='" + c_gescod + "'"; // 按外贸合同编号、客户信息查找
			}
			
			// The supplier filter keeps shipments with at least one line for that supplier, looked
			// up in the line table chosen by type.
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

			// A page count of 0 means the page size resolved from the user's options above.
			if (pageCount == 0) {
				pageCount = Integer.parseInt(optValue);
			}
			// 所有条件判断完后，判断句拼揍完成后，调用公共Session执表达句跟取数据
			hm = shipSesBean.getOneListShipmenth(tenantID, colnum_sql, strwhere, ex1, pageCount, pageIndex, colid, sort,
					usr_id, type);
			
			int cnt = 0;
			// allCount arrives as text and is parsed; a missing or non-numeric value throws, and
			// the method returns the still empty result map.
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
							
							// Row position 0 is skipped; positions 1 to 6 follow colnum_sql. Null
							// cells become empty strings and every value is trimmed.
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
			// count is stored as an Integer, while allCount from the session bean was a String.
			result.put("list", list);
			result.put("count", cnt);
            return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Doubles each single quote so the value stays one SQL string literal, e.g. O'Hara becomes
	 * O''Hara; null is returned unchanged.
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Escapes each item of an in-list body that already has its ',' separators, leaving the
	 * separators alone. Example: a','b'c becomes a','b''c, ready to be wrapped in ('...').
	 */
	private static String escapeSqlList(String value) {
		if (value == null) {
			return null;
		}
		// The limit -1 keeps empty items, so leading or trailing separators survive the round
		// trip.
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

    /**
     * Maps comma-separated manufacture order numbers to shipment numbers. Each order's contract
     * number is matched as one item of c_contractnum, which may hold several contracts separated
     * by commas. Returns the numbers comma-joined in query order, duplicates kept, or "" when
     * none. Failures are rethrown as EJBException.
     */
    @SuppressWarnings("unchecked")
	public String getShipmentnumsByOrdnum(String ord) throws EJBException {

        DBManipulation1 dbManipulation = null;// 数据库操作对象
        HashMap msg = new HashMap();

        String ordnum = "";
        // An empty ord gives one empty item, so the query looks for c_manunum = '' rather than
        // failing.
        String[] ordnums = ord.split(",");
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp1 = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        ArrayList al_Tmp3 = new ArrayList();

        // 拼接成 'a','b',... 形式的单号列表
        for (int i = 0; i < ordnums.length; i++) {
            ordnum = ordnum + "'" + ordnums[i].replace("'", "''") + "',";
        }
        if (!ordnum.equals("")) {
            ordnum = ordnum.substring(0, ordnum.length() - 1);
        }

        String strSql = "";
        String strSql1 = "";

        String shipmentnums = "";

        try {
            // No tenant is passed here, unlike the other queries of this class, so this connection
            // is opened for the usr database without a tenant id.
            dbManipulation = new DBManipulation1("usr");
            // 设置查询语句
            strSql = "select c_contractnum  " + "from tbt_manufactureh "
                    + "where c_manunum in (" + ordnum + ")";

            // 执行查询
            al_Tmp = (ArrayList) dbManipulation.execSQL(strSql, 1);//查询合同

            Iterator it = al_Tmp.iterator();
            // 查询结果集
            while (it.hasNext()) {
                al_Tmp1 = new ArrayList();
                al_Tmp1 = (ArrayList) it.next();
                String contractnum = al_Tmp1.get(0) == "" ? "" : al_Tmp1.get(0).toString();

                // Only shipments in the same default status set as the list page are considered.
                String stat = "3','8','4','E','5','6','2','isentry";
                if (!"".equals(contractnum)) {

                    String strwhere = " c_status in ('" + stat + "') ";
                    String contractnumSql = contractnum.replace("'", "''");

                    // The four forms match the contract as a whole list item: at the start
                    // (C,...), at the end (...,C), alone (C), or in the middle (...,C,...).
                    // Example: C1 matches C1,C2 and C0,C1 but not C10.
                    strSql1 = "select c_shipmentnum  from tbt_shipmenth where " + strwhere + " and  (c_contractnum like '" + contractnumSql + ",%' or c_contractnum like '%," + contractnumSql + "' "
                            + " or c_contractnum='" + contractnumSql + "' or c_contractnum like '%," + contractnumSql + ",%')";
                    al_Tmp2 = (ArrayList) dbManipulation.execSQL(strSql1, 1);//查询单证号

                    Iterator it1 = al_Tmp2.iterator();
                    // 查询结果集
                    while (it1.hasNext()) {
                        al_Tmp3 = (ArrayList) it1.next();
                        // Every shipment number gets a trailing comma, and the last one is cut
                        // after both loops, so two hits give S1,S2.
                        shipmentnums = shipmentnums + ("".equals(al_Tmp3.get(0)) ? "" : al_Tmp3.get(0).toString() + ",");
                    }
                }
            }
            if (!shipmentnums.equals("")) {
                shipmentnums = shipmentnums.substring(0, shipmentnums.length() - 1);
            }

            return shipmentnums;

        } catch (Exception ex) {
            // The select text is printed before the message goes to ExceptionHandle and is
            // rethrown, which helps trace the failing order list.
            System.out.println("strSql=" + strSql);
            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage()); // 异常处理
            throw new EJBException(error);
        } finally {
            try {
                if (dbManipulation != null) {
                    dbManipulation.disConnect();
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * Builds grid XML for the lines of one shipment. The column layout comes from module Addedtax3
     * and the lines from the SE or DC source. When t is "true", only lines whose goods number is
     * in filter are kept. Amount cells are multiplied by the shipment's exchange rate. The partial
     * XML is returned on failure.
     */
    public StringBuffer getDeliveryPlanListByType(HashMap hm) {
        StringBuffer strXML = new StringBuffer("");
        try {
            String tenantID = hm.get("tenantID") == null ? "" : hm.get("tenantID").toString();
            String modNum = hm.get("modNum") == null ? "" : hm.get("modNum").toString();
            String shipmentnum = hm.get("shipmentnum") == null ? "" : hm.get("shipmentnum").toString();
            String usr_id = hm.get("usr_id") == null ? "" : hm.get("usr_id").toString();
            String usrnam = hm.get("usrnam") == null ? "" : hm.get("usrnam").toString();
            String type = hm.get("type") == null ? "" : hm.get("type").toString();
            String filter = hm.get("filter") == null ? "" : hm.get("filter").toString();
            String splnum = hm.get("splnum") == null ? "" : hm.get("splnum").toString();
            String t = hm.get("t") == null ? "" : hm.get("t").toString();

            String[] goonum = null;
            // filter is split only when t is exactly "true". With t "false" every line is shown,
            // and any other t value shows no lines.
            if("true".equals(t)){//筛选列表
                goonum = filter.split(",");
            }
            HashMap pageMSG = new HashMap();
            // A page size of 99999 on page 1 asks the line source for all lines in a single call.
            pageMSG.put("pageCount", 99999);
            pageMSG.put("pageIndex", 1);
            HashMap result = new HashMap();
            ModSesBean modSes = new ModSesBean();

            // The column definitions come ordered by c_qryord; position 12 of each definition is
            // the column number used to read line values below.
            ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, "Addedtax3", "c_qryord");
            String[] colnums = new String[arraylist.size()];

            String c_colnum = "";
            String c_coldftnam = "";
            String c_colcurnam = "";

            String c_dsplbl = "";
            String c_inputtyp = "";
            String c_datatyp = "";
            String c_editflg = "";
            String c_length = "";
            String c_table = "";
            String c_colenam = "";
            for (int i = 0; i < arraylist.size(); i++) {
                c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ?
                        "" : ((ArrayList) arraylist.get(i)).get(12).toString().trim();
                c_coldftnam = ((ArrayList) arraylist.get(i)).get(1) == null ?
                        "" : ((ArrayList) arraylist.get(i)).get(1).toString().trim();
                c_colcurnam = ((ArrayList) arraylist.get(i)).get(2) == null ?
                        "" : ((ArrayList) arraylist.get(i)).get(2).toString().trim();
                c_colenam = ((ArrayList) arraylist.get(i)).get(21) == null ?
                        "" : ((ArrayList) arraylist.get(i)).get(21).toString().trim();

                c_dsplbl = ((ArrayList) arraylist.get(i)).get(3) == null ?
                        "" : ((ArrayList) arraylist.get(i)).get(3).toString().trim();
                c_inputtyp = ((ArrayList) arraylist.get(i)).get(15) == null ?
                        "" : ((ArrayList) arraylist.get(i)).get(15).toString().trim();
                c_datatyp = ((ArrayList) arraylist.get(i)).get(16) == null ?
                        "" : ((ArrayList) arraylist.get(i)).get(16).toString().trim();
                c_editflg = ((ArrayList) arraylist.get(i)).get(17) == null ?
                        "" : ((ArrayList) arraylist.get(i)).get(17).toString().trim();
                c_length = ((ArrayList) arraylist.get(i)).get(18) == null ?
                        "120" : ((ArrayList) arraylist.get(i)).get(18).toString().trim();
                c_table = ((ArrayList) arraylist.get(i)).get(11) == null ?
                        "" : ((ArrayList) arraylist.get(i)).get(11).toString().trim();

                // colnums[i] names the value at offset i + 1 of each line, because offset 0 of a
                // line holds its id, which becomes the row id.
                colnums[i] = c_colnum;
                if (c_dsplbl.equals("Y")) {
                    c_dsplbl = "false";
                } else {
                    c_dsplbl = "true";
                }

            }

            // Type SE reads lines through getShipSesDNews and type DC through getShipSesaptocDNew;
            // the DC call also receives the column list.
            if (type.equals("SE")) {
                result = shipSesBean.getShipSesDNews(tenantID, shipmentnum, pageMSG, splnum);//获取单证明细
            } else if (type.equals("DC")) {
                result = shipSesBean.getShipSesaptocDNew(tenantID,shipmentnum, colnums, pageMSG, splnum);
            }

            strXML.append("<root>");
            strXML.append("<metadata category=\"grid\">");
            strXML.append("<rows name=\"grid2\">");

            Vector list = (Vector) result.get("vct");
            for (int i = 0; i < list.size(); i++) {
                ArrayList ttll = (ArrayList) list.get(i);
                // The value at offset 1 (c_goonum) is compared with each trimmed filter item, e.g.
                // filter "A1, B2" keeps lines A1 and B2.
                String c_goonum = ttll.get(1).toString().trim();
                boolean b = false;
                if("true".equals(t) && goonum.length>0){//筛选列表
                    for (int j = 0; j < goonum.length; j++) {
                        if(c_goonum.equals(goonum[j].trim())) {
                            b = true;
                            break;
                        }
                    }
                }
                if("false".equals(t)) {
                    b =  true;
                }
                if(b) {
                    String c_shipmentnum = "";
                    String c_amt = "";

                    // The line's shipment number is found by column name. When the layout has no
                    // c_shipmentnum column it stays empty, no rate row is found, and the rate
                    // falls back to 1.
                    for (int j = 0; j < colnums.length; j++) {
                        if (colnums[j].equals("c_shipmentnum")) {
                            c_shipmentnum = ttll.get(j + 1).toString();
                        }
                    }
                    String exchangerate = getExchangerate(tenantID, c_shipmentnum);
                    // A blank or null rate counts as 1, so amounts are then shown unchanged.
                    if (StringUtils.isBlank(exchangerate)) {
                        exchangerate = "1";
                    }
                    String id = ttll.get(0).toString();
                    strXML.append("<row id=\"" + id + "\">");
                    // Two fixed cells, one empty and one with 0, come before the data cells; the
                    // grid's column order on the page depends on them.
                    strXML.append("<cell></cell>");
                    strXML.append("<cell>0</cell>");
                    for (int j = 0; j < colnums.length; j++) {
                        String colVal = ttll.get(j + 1).toString();
                        // Zero amounts printed in exponent form are shown as 0.00 here; only the
                        // forms listed are recognised.
                        if ("OE-8".equals(colVal) || "0E-8".equals(colVal) || "0E-7".equals(colVal)) {
                            colVal = "0.00";
                        }
                        if (colnums[j].equals("c_amt")) {//金额
                            // Amount times rate, rounded half up to two places, e.g. 12.345 × 7 =
                            // 86.415 becomes 86.42. A non-numeric amount throws, and the XML built
                            // so far is returned.
                            BigDecimal amt = new BigDecimal(colVal).multiply(new BigDecimal(exchangerate)).setScale(2, BigDecimal.ROUND_HALF_UP);
                            colVal = amt.toString();
                        }
                        // Every cell value goes through Utils.specialCharForXml before it is
                        // appended; the row id goes into the attribute as it is.
                        strXML.append("<cell>" + (Utils.specialCharForXml(colVal)) + "</cell>");
                    }

                    strXML.append("</row>");
                }
            }

            strXML.append("</rows>");
            strXML.append("</metadata>");
            strXML.append("</root>");

            return strXML;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strXML;
    }

    /**
     * 获取汇率
     * @param c_shipmentnum
     */
    public String getExchangerate(String tenantID, String c_shipmentnum) {
        // Returns the c_exchangerate of the shipment, or "" when no row exists. A SQL NULL comes
        // back as null through getString, and the caller treats it as blank.
        DBManipulation1 dbManipulation = null;
        String c_exchangerate = "";
        try {

            dbManipulation = new DBManipulation1("usr", tenantID);	// 创建数据库操作对象
            // String.valueOf turns a null shipment number into the text "null", which is then
            // searched for literally.
            String sql = " select c_exchangerate from tbt_shipmenth where " +
                    " c_shipmentnum = '" + String.valueOf(c_shipmentnum).replace("'", "''") + "'";
            ResultSet rs = dbManipulation.execSQL(sql);
            // When several rows match, the last one read wins.
            while (rs.next()) {
                c_exchangerate = rs.getString("c_exchangerate");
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
        return c_exchangerate;
    }

    /**
     * Lists one user's per-customer-type limits, each joined to code list 0047 for the type name.
     * Maps carry id, usrid, gesTypeCode, num and nam, ordered by c_id. num is the limit text; an
     * empty num means no limit to the judge methods below.
     */
    public ArrayList getGescodnumSettings(HashMap hm) {
        ArrayList list = new ArrayList();
        String tenantID = (String) hm.get("tenantID");
        String usrId = (String) hm.get("usrId");
        DBManipulation1 dbManipulation = null;
        try {
            dbManipulation = new DBManipulation1("enter", tenantID);	// 创建数据库操作对象
            // The left join brings the type name in c_nam; the where clause keeps only the 0047
            // code list rows and the given user.
            String sql =
                    " select gs.*, cds.c_nam  from ts_gescodnum_settings gs " +
                            " left join ts_cdsdtl cds  on gs.c_gesTypeCode = cds.c_cod  where c_cdslst_id = '0047' " +
                            " and c_usrid = '" + String.valueOf(usrId).replace("'", "''") + "'" +
                            " order by c_id ";
            ResultSet rs = dbManipulation.execSQL(sql);
            while (rs.next()) {
                String id = rs.getString("c_id");
                String usrid = rs.getString("c_usrid");
                String gesTypeCode = rs.getString("c_gesTypeCode");
                String num = rs.getString("c_num");
                String nam = rs.getString("c_nam");
                HashMap res = new HashMap();
                res.put("id", id);
                res.put("usrid", usrid);
                res.put("gesTypeCode", gesTypeCode);
                res.put("num", num);
                res.put("nam", nam);
                list.add(res);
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
        return list;
    }

    /**
     * Saves edited limits. jsonArr is parsed with fastjson before the try, so invalid JSON throws
     * to the caller. Each element updates c_num on the row that matches its id, user and type, and
     * the method returns the last update's result.
     */
    public boolean updateGescodnumSettings(HashMap hm) {
        Boolean result = false;
        String tenantID = (String) hm.get("tenantID");
        String jsonArr = (String) hm.get("jsonArr");
        com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(jsonArr);
        DBManipulation1 dbManipulation = null;
        try {
            dbManipulation = new DBManipulation1("enter", tenantID);	// 创建数据库操作对象
            for (Object obj : jsonArray) {
                JSONObject jsonObject = (JSONObject) obj;
                Integer id = jsonObject.getInteger("id");
                String usrId = jsonObject.getString("usrid");
                String gesTypeCode = jsonObject.getString("gesTypeCode");
                String num = jsonObject.getString("num");
                String nam = jsonObject.getString("nam");
                // id is an Integer placed in quotes; a missing id becomes the text null, so that
                // element matches no row.
                String sql =
                        " update ts_gescodnum_settings  set c_num = '" + String.valueOf(num).replace("'", "''") + "'" +
                                " where c_id = '" + id + "' and c_usrid = '" + String.valueOf(usrId).replace("'", "''")
                                + "' and c_gesTypeCode = '" + String.valueOf(gesTypeCode).replace("'", "''") + "'";

                result = dbManipulation.execUpdate(sql);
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
     * Adds a blank-limit row for a new customer type to every user who already has settings rows;
     * users with none are not touched. Returns the last insert's result, or false when there were
     * no users.
     */
    public boolean insertGescodnumSettingsBytype(HashMap hm) {
        Boolean result = false;
        String tenantID = (String) hm.get("tenantID");
        String gesTypeCode = (String) hm.get("gesTypeCode");
        DBManipulation1 dbManipulation = null;
        try {
            dbManipulation = new DBManipulation1("enter", tenantID);	// 创建数据库操作对象
            // Grouping by c_usrid yields each user once, so each gets exactly one new row.
            String sql =
                    " select c_usrid  from ts_gescodnum_settings gs " +
                            " group by c_usrid ";
            ResultSet rs = dbManipulation.execSQL(sql);
            String c_usrid = "";
            while (rs.next()) {
                String usrId = rs.getString("c_usrid");
                String num = "";
                sql =
                        " insert into ts_gescodnum_settings " +
                                " (c_usrid,c_gesTypeCode,c_num) " +
                                " values('" + String.valueOf(usrId).replace("'", "''") + "','" + String.valueOf(gesTypeCode).replace("'", "''") + "','" + num + "')";

                result = dbManipulation.execUpdate(sql);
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
     * Removes the settings rows of the given types for all users. gesTypeCode may be a comma list,
     * which is turned into an in list; a blank value skips the delete and returns false.
     */
    public boolean deleteGescodnumSettingsBytype(HashMap hm) {
        Boolean result = false;
        String tenantID = (String) hm.get("tenantID");
        String gesTypeCode = (String) hm.get("gesTypeCode");
        if (StringUtils.isNotBlank(gesTypeCode)) {
            gesTypeCode = gesTypeCode.replace("'", "''").replaceAll(",", "','");
            DBManipulation1 dbManipulation = null;
            try {
                dbManipulation = new DBManipulation1("enter", tenantID);	// 创建数据库操作对象
                String sql =
                        " delete from ts_gescodnum_settings " +
                                " where c_gesTypeCode in ('" + gesTypeCode + "')";
                result = dbManipulation.execUpdate(sql);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    dbManipulation.disConnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Creates one blank-limit row for the user for every type in code list 0047, so a new user
     * starts with no limits on any type. Returns the last insert's result.
     */
    public boolean insertGescodnumSettingsByUsr(HashMap hm) {
        Boolean result = false;
        String tenantID = (String) hm.get("tenantID");
        String usrId = (String) hm.get("usrId");
        DBManipulation1 dbManipulation = null;
        try {
            dbManipulation = new DBManipulation1("enter", tenantID);	// 创建数据库操作对象
            // cdsDtlGetLst returns the list flattened, and the loop steps through it four values
            // at a time.
            Vector gesType = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0047"));
            if (gesType.size() > 0) {
                // 代码列表每 4 项为一条记录，第 1 项为代码
                for (int i = 0; i < gesType.size(); i = i + 4) {
                    String gesTypeCode = (String) gesType.get(i);
                    String num = "";
                    String sql =
                            " insert into ts_gescodnum_settings " +
                                    " (c_usrid,c_gesTypeCode,c_num) " +
                                    " values('" + String.valueOf(usrId).replace("'", "''") + "','" + String.valueOf(gesTypeCode).replace("'", "''") + "','" + num + "')";
                    result = dbManipulation.execUpdate(sql);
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

    /**
     * Decides whether the user may add another customer of type typeNam. Every 0047 type name
     * starts with an empty limit, then the user's settings overwrite by name. An empty limit
     * allows; a number allows only while the current count is below it. A name not in the list
     * allows, with resInfo nonExistent.
     */
    public HashMap judgeGescodnumSettings(HashMap hm) {
        HashMap result = new HashMap();
        Boolean resStatus = false;
        String resInfo = "";
        String tenantID = (String) hm.get("tenantID");
        String usrId = (String) hm.get("usrId");
        String stfnum = (String) hm.get("stfnum");
        String typeNam = (String) hm.get("typeNam");
        String pageType = (String) hm.get("pageType");

        DBManipulation1 dbManipulation = null;
        try {
            dbManipulation = new DBManipulation1("enter", tenantID);	// 创建数据库操作对象
            // getGescodnumSettings reads tenantID and usrId from this same hm, so the caller's map
            // must carry both keys.
            ArrayList list = getGescodnumSettings(hm);//获取设置的ges码数量
            Vector gesType = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0047"));

            HashMap res = new HashMap();
            if (gesType.size() > 0) {
                // 代码列表每 4 项为一条记录，第 2 项为名称
                for (int i = 1; i < gesType.size(); i = i + 4) {
                    String gesTypeCode = (String) gesType.get(i);
                    res.put(gesTypeCode.trim(), "");
                }
                for (int i = 0; i < list.size(); i++) {
                    HashMap tt = (HashMap) list.get(i);
                    String gesTypeCode = tt.get("nam") == null ? "" : (String) tt.get("nam");
                    String num = tt.get("num") == null ? "" : (String) tt.get("num");
                    // Settings are keyed by type name (nam), not by code, because typeNam is a
                    // name as well.
                    res.put(gesTypeCode, num);
                }
            }
            // Example: limit "5" with 5 customers gives false and overTypeNum; limit "5" with 4
            // customers gives true, still with overTypeNum.
            if (res.get(typeNam) != null) {//判断空则可申请或上传
                if (res.get(typeNam).toString().equals("")) {
                    resStatus = true;
                } else {
                    int count = getGesCountByGestype(tenantID, hm);
                    // A non-numeric limit throws NumberFormatException; the catch prints it and
                    // the returned map has no keys.
                    int countLimit = Integer.parseInt(res.get(typeNam).toString());
                    resStatus = countLimit > count;
                    resInfo = "overTypeNum";
                }
            } else {
                resStatus = true;
                resInfo = "nonExistent";
            }
            result.put("resStatus", resStatus);
            result.put("resInfo", resInfo);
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
	 * 判断当前用户的gescodnum分类限制
	 * @param hm
	 * @return
	 */
	public HashMap judgeGescodnumSettingsAll(HashMap hm){
		// Checks each comma-separated customer number in gescodNums in order and stops at the
		// first that fails; gescodNum in the result names the last number checked. A customer must
		// first fit under the staff member's total cap, then under the per-type limit for its
		// c_gestyp. resInfo is overTotal or overTypeNum when the check runs against a limit.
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
			// An empty list still gives one empty number, which finds no row, so the result is
			// false.
			String[] ges = gescodNums.split(",");
			for(int i=0;i<ges.length;i++){
				gescodNum = ges[i];
				String sql = " select c_gestyp from tba_gescod " +
							 " where c_gesnum = '" + gescodNum.replace("'", "''") + "'";
				ResultSet rs = dbManipulation.execSQL(sql);
				// A number with no tba_gescod row is skipped and keeps the status of the previous
				// number. An unknown first number therefore ends the loop with false and an empty
				// resInfo.
				if(rs.next()){
					typeNam = rs.getString(1);
					// The total cap is the trimmed c_ex3 element of the staff record's ent/row
					// node. A missing row or element throws, and the method returns an empty map.
					Document doc = entUsrSes.getOneStf(tenantID, stfnum);
					Element row = (Element)doc.selectSingleNode("ent/row");
					Element customNum = row.element("c_ex3");
					String cusCount = customNum.getTextTrim();
					// Blank or 0 means no cap (Integer.MAX_VALUE), and a non-number means a cap of
					// 1. Example: c_ex3 of 3 with 3 customers already gives overTotal.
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
					// The cap is exclusive, since the check passes only while the created count is
					// strictly below it.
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
						// An unset or empty limit for the type allows the customer, and so does a
						// customer with no type.
						if(StringUtils.isNotBlank(typeNam) && (res.get(typeNam) == null || res.get(typeNam).toString().equals(""))){//该类型未设置限制
							resStatus = true;
						}
						else if(StringUtils.isBlank(typeNam)){//客户类型为空
							resStatus = true;
						}else{
							//获取该类型已有的客户数
							hm.put("typeNam", typeNam);
							// typeNam was just written into the caller's hm so that
							// getGesCountByGestype can read it; the caller still sees that key
							// after this method returns.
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
				// The first failing number ends the loop, so later numbers are not checked.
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
		// Counts the customers of type typeNam that count toward a staff member. For a staff
		// number these are customers in tba_usrges with c_hismrk Y. For the pseudo staff
		// ENTSOFT_PUBLIC they are customers with a discard date and no adopter. Only customers
		// with an empty or C c_gesprop count. Values are bound through a PreparedStatement.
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
			// ENTSOFT_PUBLIC swaps the ownership condition, which also removes the staff parameter
			// from the statement.
			if("ENTSOFT_PUBLIC".equals(stfnum)) {
				strSql += " and c_lastdiscarddate is not null and (c_adoptusr is null or c_adoptusr='') ";
			}else {
				strSql += " and c_gesnum in (select c_gesnum from tba_usrges where c_hismrk='Y' and c_stfnum=?)  ";
			}
			strSql += " and (isnull(c_gesprop,'') = '' or c_gesprop = 'C') ";
			strSql += " and c_gestyp =? ";
			con = manager.getConnection("usr", tenantID);
			PreparedStatement stmt = con.prepareStatement(strSql);
			// Parameter positions depend on the branch: with a staff number it is parameter 1 and
			// the type is parameter 2; for ENTSOFT_PUBLIC the type is parameter 1.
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
			// The connection goes back to the usr pool even when the query failed, and a query
			// error leaves the count at 0. An error while returning the connection is rethrown as
			// EJBException.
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
		// For each new email domain reported by getNewEmails, looks for customers or contacts
		// whose address ends with that domain. It maps the domain to the name of such a customer
		// other than gesnum, or to "" when the domain is free. Domains that getNewEmails drops do
		// not appear in the map at all.
		HashMap res = new HashMap();
		String result = "";//为空，可用；不为空，已被占用
		String tenantID = hm.get("tenantID")==null?"":(String)hm.get("tenantID");
		String email = hm.get("email")==null?"":(String)hm.get("email");
		String oper = hm.get("oper")==null?"":(String)hm.get("oper");
		String gesnum = hm.get("gesnum")==null?"":(String)hm.get("gesnum");
		
		// getNewEmails reads the same hm, so the domains the customer already uses and whitelisted
		// domains are never reported here.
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
					// The domain keeps its @, so like '%@d' matches an address ending in it. The
					// ';' appended to the other-address list lets '%@d;%' match any item of that
					// semicolon list, the last one included.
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
					// The union returns each customer number once, whether it came from the
					// customer table or from its contacts.
					while(rs.next()){
						String tt = rs.getString(1).trim();
						// Rows belonging to the customer being edited are ignored, so a customer
						// never conflicts with itself.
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
					// result was reset for each domain, so a domain used only by the current
					// customer maps to "".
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
		// Blank input is never an email address.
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
		// Returns the lowercase domains, @ included, of the addresses in email that the customer
		// does not already use and that are not whitelisted in tba_emailsuffix_settings. Only an
		// edit (oper edit1 with a gesnum) loads the customer's current addresses; a new customer
		// is checked against the whitelist alone.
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
					// Every item must contain @. An item without one makes substring(-1) throw;
					// the exception is printed and an empty set is returned.
					t = t.substring(t.indexOf("@"));
					vHtml.add(t.toString().toLowerCase());
				}
			}
			String strSql = "";
			dbManipulation1 = new DBManipulation1("usr",tenantID);
			// The four aggregated columns hold the main and other addresses of the customer and of
			// its contacts, split on semicolons below.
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
						// Each stored address is cut to its domain from the @ onward and added as
						// stored.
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
				// The input domains are trimmed by the stored ones, so only domains the customer
				// does not yet have remain.
				vHtml.removeAll(vData);
			}
			// v and vHtml name the same set, so the whitelist removal below also trims the
			// returned set.
			v = vHtml;
			//去除与tba_emailsuffix_settings表中邮箱相同的邮箱后缀
			if(vHtml!=null&&vHtml.size()>0){
				// Whitelist entries are lowercased before removal so they compare with the
				// lowercased input domains.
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
		// Adds one whitelist row with type, address, user and time as sent. String.valueOf turns a
		// missing value into the text null before quoting. Returns the insert result, or false on
		// failure.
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
		// ids is a semicolon list of c_id values and must be present, because replace runs before
		// the try and would throw to the caller.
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
		// Reads every whitelist row of the tenant, ordered by type and then id; getNewEmails uses
		// the mailadd values of this list.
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
		// Overwrites the user, address, type and time of the row whose c_id equals id; a missing
		// value is stored as the text null.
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
	
	/**
	 * 判断网址后缀gescod列表中该客户是否存在
	 * @param hm [tenantID,webSuffix]
	 */
	public HashMap judgeGescodWebSuffix(HashMap hm){
		// Reports whether any customer's c_web ends with webSuffix, compared case-insensitively.
		// result is true with the first matching customer's name in gesnam, or false with an empty
		// name; on failure the map stays empty.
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
			// Only a leading % is used, so the suffix must match the end of the stored address,
			// e.g. .xy matches w.xy but not w.xy/p.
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
		// Lists the user's move rules from ts_mailautomove ordered by c_order converted to int, so
		// 10 sorts after 9. A non-numeric c_order makes the query fail, and an empty list is
		// returned.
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
		// Deletes move rules by id, limited to rows of usrid so ids owned by another user are left
		// alone. ids is a comma list; blank ids skip the delete and return false.
		boolean result = false;
		
		DBManipulation1 dbManipulation = null;
		
		try {
			String tenantID = hm.get("tenantID").toString();
			String usrid = hm.get("usrid").toString();
			String ids = hm.get("ids").toString();
			if (StringUtils.isNotBlank(ids)) {
				usrid = escapeSql(usrid);
				// Quotes are doubled before the commas become ',' so the added separators stay
				// active.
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
		// Inserts one move rule with the given type, content, file id and order. All five keys
		// must be present; c_time comes from the database's getDate(), not from the caller.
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
		// Replaces all of a user's move rules. Every row of usrid is deleted, then, if the delete
		// succeeded, the entries of data are inserted in one insert ... select ... union all
		// statement. Each entry needs type, content, fileId and order.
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
			
			// The insert runs only after a successful delete, so a failed delete keeps the old
			// rules.
			if (result) {
				JSONArray jsonArray = null;
		        jsonArray = new JSONArray(data);
		        String valStr = "";
		        for (int i = 0; i < jsonArray.length(); i++) {
		        	String type = jsonArray.getJSONObject(i).get("type").toString();
		        	String content = jsonArray.getJSONObject(i).get("content").toString();
		        	String fileId = jsonArray.getJSONObject(i).get("fileId").toString();
		        	String order = jsonArray.getJSONObject(i).get("order").toString();
		        	
		        	// Each entry contributes one select part, with usrid and getDate() added to
		        	// every row.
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
		// Lists the user's mail labels from ts_labelflg, in the enter database, ordered by c_ord
		// as stored.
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
		// Deletes mail labels by id for usrid, then deletes their assignments from ts_mailflagd
		// for the same ids and user. The returned value is the result of the second delete only.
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
				
				
				// Label assignments refer to labels through c_flagid, so the same id list removes
				// both the labels and their uses.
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
		// Inserts a mail label and returns its new id, or "" when the insert fails.
		String result = "";
		
		DBManipulation1 dbManipulation = null;
		
		try {
			String tenantID = hm.get("tenantID").toString();
			String color = hm.get("color").toString();
			String name = hm.get("name").toString();
			String order = hm.get("order").toString();
			String usrid = hm.get("usrid").toString();
			// The id is seconds since the epoch followed by a random number below 10000 with no
			// padding, e.g. seconds 1000 and random 42 give "100042".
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
			// usrid must be present, since toString is called on it, but rows below are matched by
			// id alone.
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
		// Lists the user's customer labels from tba_labelflg in the usr database, separate from
		// the mail labels in the enter database. A non-blank search keeps labels whose name
		// contains it.
		ArrayList result = new ArrayList();
		
		String tenantID = (String)hm.get("tenantID");
		String usrid = (String)hm.get("usrid");
		String search = (String)hm.get("search");
		
		DBManipulation1 dbManipulation1 = null;
		ResultSet rs = null;
		String strSql = "";
		String strWhere = "";
		
		// The condition is built before the try and appended after the user filter.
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
		// Deletes customer labels by id for usrid, then their assignments in tba_gescodflg; the
		// returned value is the result of the second delete only.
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
				
				// Assignments are matched by c_flagid and the same user.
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

	
	//insert label flag
	public String insertCustFlag(HashMap hm){
		// Inserts a customer label and returns its new id, built the same way as mail label ids,
		// or "" when the insert fails.
		String result = "";
		DBManipulation1 dbManipulation = null;
		try{
			String tenantID = hm.get("tenantID").toString();
			String color= escapeSqlLiteral(hm.get("color").toString());
			String name= escapeSqlLiteral(hm.get("name").toString());
			String order= escapeSqlLiteral(hm.get("order").toString());
			String usrid= escapeSqlLiteral(hm.get("usrid").toString());
			// Seconds since the epoch followed by an unpadded random number below 10000 form the
			// id.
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
		// Updates each customer label in data by id, refreshing c_time; usrid must be present but
		// does not filter the rows. Returns the last update's result.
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
		// Reads mail label assignments in one of two modes. With flagid (a semicolon list) every
		// assignment row of those labels goes under list. With mailids (a semicolon list) each
		// mail id maps to name&color&id items joined by semicolons, or "" for a mail with no
		// labels. If both are given, the mailids mode wins and list is empty.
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
			// Both modes filter by the requesting user first.
			if (StringUtils.isNotBlank(flagid)) {
				cols = " * ";
				flagid = escapeSqlLiteral(flagid).replaceAll(";", "','");
				strWhere += " and c_flagid in ('"+flagid+"') ";
			}
			if (StringUtils.isNotBlank(mailids)) {
				// list(expr, ';') concatenates each mail's grouped values with semicolons, and the
				// loop below pairs the three lists by position.
				cols = " c_mailid as mailid,list((select c_name from ts_labelflg h where h.c_id = d.c_flagid),';') as flagNames ";
				cols +=" ,list((select c_color from ts_labelflg h where h.c_id = d.c_flagid),';') as flagColors ";
				cols +=" ,list(c_flagid,';') as flagIds ";
				// The raw ids are split before escaping, so the result keys equal the caller's ids
				// exactly.
				String[] mailidss = mailids.split(";");
				mailids = escapeSqlLiteral(mailids).replaceAll(";", "','");
				strWhere += " and c_mailid in ('"+mailids+"') ";
				strWhere += " group by c_mailid ";
				for(int i=0;i<mailidss.length;i++){
					result.put(mailidss[i], "");
				}
			}
			// With neither id list no query runs and an empty map is returned.
			if (StringUtils.isNotBlank(mailids) || StringUtils.isNotBlank(flagid)) {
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
						// Example: names Urgent;Done, colors red;green and ids 17;18 give
						// "Urgent&red&17;Done&green&18".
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
			// list is set only in flagid mode.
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
		// Removes label assignments from mails. mailids and flagids are comma lists and both must
		// be non-blank; the value all for flagids removes every label of those mails for the user.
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
				// The all check happens after escaping, which leaves the word unchanged.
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
		// Assigns each label to each mail, e.g. 2 mails and 3 labels make 6 pairs. Each pair is
		// checked first so an existing assignment is not duplicated. Returns the last insert's
		// result, or false when every pair already existed.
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
							// The check covers mail, label and user, so the same pair may exist
							// once per user.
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
		// Same as insertMailFlagD without the existence check, so every call inserts every pair
		// even if it is already there.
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
			// For each customer id in gesids, returns name&color&id&T/F items joined by
			// semicolons, with "" for customers without labels. T marks every label for a
			// watalltrk member, and otherwise only labels created by the requesting user.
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
				// A tenant-specific UsrPrmSesEJBBean is created here instead of the shared field.
				UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean(tenantID);
				Vector vt = ((Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"watalltrk", new Character('U')));
				for (int h = 0; h < vt.size(); h++) {
					// Member ids sit at every third position of the watalltrk list, the same
					// layout read in getDeliveryPlanList.
					if ((h % 3) == 0 && vt.get(h).toString().trim().equals(usrid)) {
						clientordptflg = "Y";
						break;
					}
				}
				// The usrid list gives the creator of each label, from tba_labelflg, and is
				// compared with the requesting user below.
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
						// Item i of each list belongs to the same assignment, so the four arrays
						// are read at the same index.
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
			// Returns all of the user's customer labels, marking selected Y on each label that
			// this user assigned to any of the given customers.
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
				// Only assignments made by this user are considered.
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
						// The same map objects are updated in place, so a label stays selected
						// once any customer has it.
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

	/**
	 * Removes customer label assignments. gesids and flagids are comma lists and both must be
	 * non-blank; the value all for flagids removes every label of those customers. watalltrk
	 * members delete assignments of all users, while others delete only their own.
	 */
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
			
			// clientordptflg stays N unless the user is a watalltrk member.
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
				// The user condition is added only for non-members, widening the delete for
				// members.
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
		// Assigns each label to each customer for the user, skipping pairs that already exist.
		// Returns the last insert's result, or false when nothing was inserted.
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
							// The existence check uses customer, label and user, matching the key
							// used by the delete methods.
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
		// Returns the user's mail labels, marking selected Y on each label this user has put on
		// any of the given mails.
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
			// A null usrid is written as the text null, which matches no user.
			String sWhere = " and c_usrid = '"+(usrid == null ? null : usrid.replace("'", "''"))+"'";
			if(StringUtils.isNotBlank(mailids)){
				cols = " c_mailid as mailid, c_flagid as flagId ";
				// mailids is a comma list, cleaned by quoteIdList so items sent already quoted are
				// not quoted twice.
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
	/**
	 * Turns a comma list whose items may already be wrapped in single quotes into the inside of an
	 * in list. Items are trimmed, one leading and one trailing quote are dropped, and inner quotes
	 * are doubled. Example: 'a', b ,c'd gives a','b','c''d, which callers wrap in ('...').
	 */
	private static String quoteIdList(String ids) {
		String[] parts = ids.split(",");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i].trim();
			// Only one quote is stripped at each end, so ''a'' keeps its inner quotes, which are
			// then doubled.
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
		// Lists every display column of one module ordered by c_ord, without the open-flag and
		// class filters used by selectSearchCustom.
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
		// Sets c_dsplbl for each colnum in data within modnum and returns the last update's
		// result. Blank data does nothing and returns false.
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
		// Returns the c_id of the first mail with the given body id as text, or "" when none
		// exists.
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
				// getInt means a non-numeric id throws, which is printed, leaving "" as the
				// result.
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
		// Returns a map with result, holding the customer base fields plus regionNam,
		// gesTrkReplyMode and havemail, and connll, with one map per contact. Base fields come
		// from the first gesdtl row by fixed positions, and contacts from getAllConDtl.
		HashMap result1 = new HashMap();
		HashMap result = new HashMap();
		String tenantID = (String)hm.get("tenantID");
		String gesnum = (String)hm.get("gesnum");
		ArrayList al = new ArrayList();
		DBManipulation1 dbManipulation = null;
        ResultSet rs = null;
        String strSql = "";
		try {
			// gesdtl is read from the map getOneGesCodforJSP returns for this customer.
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
			// With no gesdtl row the base fields are not put, but the reply mode, havemail and
			// contact list still are.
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

				// Positions 47 and 48 may be null and fall back to empty; the other positions are
				// read without a null check.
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
				
				// The region name is looked up with a blank language, which getRegnam treats as
				// zh-cn.
				String regionNam = this.getRegnam(tenantID, region, "");
				result.put("regionNam",regionNam);
			}
			// An unset option defaults to Y; a set one is trimmed and uppercased, e.g. " n "
			// becomes N.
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
			// The contact scan runs only when the contact list loaded.
			if (gesnum != null){
				hm1 = this.codSetSes.getAllConDtl(tenantID, gesnum);
				
				alforcon = (ArrayList)hm1.get("TotalRecord");
				if (alforcon != null) {
					// A main email longer than five characters counts as present without scanning
					// the contacts.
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
			// Any non-empty main email also sets havemail, so the length rule above only decides
			// whether the contact scan is needed.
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

			// Contacts are loaded a second time for the list below.
			hmcon = this.codSetSes.getAllConDtl(tenantID, gesnum);
			if (hmcon != null) {
				alcon = (ArrayList)hmcon.get("TotalRecord");
			}
			// alcon must not be null here, since size is called on it directly.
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
					// Offsets within each 31-value contact: 1 name, 5 office phone, 6 fax, 8
					// mobile, 11 email, 14 duty, 19 photo.
					connam = alcon.get(i + 1).toString().trim();
					// Double quotes become &quot; for HTML attributes.
					connam = connam.replaceAll("\"", "&quot;");
					// connam1 also puts a backslash before each single quote so the name fits
					// inside the single-quoted JavaScript string of the edit link.
					connam1 = connam.replaceAll("'", "\\\\'");
					conofftel = alcon.get(i + 5).toString().trim();
					conmobile = alcon.get(i + 8).toString().trim();
					confax = alcon.get(i + 6).toString().trim();
					coneml = alcon.get(i + 11).toString().trim();
					con_photo = alcon.get(i + 19).toString().trim();

					if (alcon.get(i + 14) != null) {
						condut = alcon.get(i + 14).toString().trim();
					}

					// The edit link opens a05c7_upd.jsp for this customer number and contact name.
					String modifyOneGesConman = "javascript:openModSubWin('a05c7_upd.jsp?gesnum=" + bkgesnum + "&connam=" + connam1 + "&open=1','','top=100,left=150,width=480,height=480')";
	
					// gesprop S switches the link to a0314_conman_upd.jsp, keyed by splnum instead
					// of the customer number.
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
	
	/**
	 * 获取客户联系信息
	 * @param hm
	 * @return
	 */
	public HashMap getPubCustContactInfo(HashMap hm) {
		// Builds the contact history of a customer. getAllByOneGesandStftrkmtd gives the page of
		// records, and mail bodies are fetched in two batched lookups. Other records take their
		// body from getOneTrk, with QQ emoticon markers turned into image tags. Returns allCount
		// and list.
		ArrayList ll = new ArrayList();
		ArrayList list = new ArrayList();
		HashMap res = new HashMap();

		HashMap result = new HashMap();
		String allCount = "0";// 跟进总记录数
		String tenantID = (String)hm.get("tenantID");// 当前用户所在的租户ID
		String weburl = (String)hm.get("weburl");
		String stfnum = (String) hm.get("c_stfnum");
		String filepath="";
		String filepathdoc="";
		
		// tenantID must not be null. Blank or DBA uses the shared /enterdoc path, and any other
		// tenant a prefixed one, e.g. T1 gives /T1/enterdoc.
		if(!tenantID.equals("")&&!tenantID.equals("DBA")){
			filepath = "/"+tenantID+"/enterdoc";
			filepathdoc = "/"+tenantID+".war/enterdoc";
		}else{
			filepath = "/enterdoc";
			filepathdoc = "/enterdoc.war";
		}
		
		// The key replaces the placeholder lanecat_auth_key in chat bodies below.
		String auth_key = optSesEJB.getOptVal(tenantID, "lanecat_auth_key");// 获取授权key
		
		try {
			// The record list holds positional rows; the positions used below follow that layout.
			result = gesManSes.getAllByOneGesandStftrkmtd(hm);// 获取跟进记录列表
			list = (ArrayList) result.get("partRecord");// 当前页记录
			allCount = (String) result.get("allCount");// 总记录数
			res.put("allCount", allCount);
			HashMap hmpp = new HashMap();
			HashMap hmpp2 = new HashMap();
			String mailIds = "";
	    	if (list != null) {
				for (int i = 0; i < list.size(); i++) {
				  ArrayList tmp = (ArrayList) list.get(i);
					// Position 18 holds a path whose second slash-separated part is the mail id,
					// e.g. x/123 gives 123.
					String mailadd = tmp.get(18).toString().trim();
					mailadd = ((mailadd.equals("")) ? "" : mailadd.split("/")[1]);
					mailIds += (mailadd.equals("") ? "" : ("," + mailadd));
				}
				HashMap param = new HashMap();
				param.put("tenantID", tenantID);
				// Mail ids are joined with a leading comma that is cut here, e.g. ",12,15" becomes
				// "12,15".
				param.put("mailIds", mailIds.equals("") ? "" : mailIds.substring(1));
				
				// Both lookups run only when at least one record is a mail.
				if(!mailIds.equals("")){
					hmpp = getMailBodyIdByMailid(param);//获取所有邮件id和bodyid
					hmpp2 = getMailBodyByMailid(param);// 获取邮件内容
				}
	        		
	    	}
			if (list != null) {
				
				for (int i = 0; i < list.size(); i++) {
					ArrayList tmp = (ArrayList) list.get(i);
					String tmpsub = Utils.replaceCharForXml(tmp.get(13).toString().trim());
					// An empty subject gets a fixed placeholder text.
					if (tmpsub == null || tmpsub.equals(""))
						tmpsub = "(\u93c3\u72b1\u5bcc\u68f0\ufffd)";
					String trkdir = tmp.get(16).toString().trim();// 跟进方向
					String trk_id = tmp.get(0).toString().trim();// 跟进id
					String trk_gesconnam = tmp.get(3).toString().trim();// 客户联系人名称
					String trk_stfnam = tmp.get(7).toString().trim();// 员工姓名
					// Characters 2 to 15 of the trimmed time are kept. A shorter value throws, and
					// res is then returned with allCount but without list.
					String trkdat = tmp.get(8).toString().trim()
							.substring(2, 16);// 跟进时间
					String trkmtd = tmp.get(9).toString().trim();// 跟进方式
                    String trksta = tmp.get(10).toString().trim();	//跟进状态
                    String trkgesfun = tmp.get(20).toString().trim();// 跟进职能
                    String trk_direct = tmp.get(21).toString().trim();
                    String trkctp_id = tmp.get(22).toString().trim();
                    String trk_filename = tmp.get(17).toString().trim();// 跟进文档
                    String trksal_id = tmp.get(15).toString().trim();
                    String ygfk = tmp.get(23).toString().trim();
                    String mailadd = tmp.get(18).toString().trim();
                    mailadd = ((mailadd.equals("")) ? "" : mailadd.split("/")[1]);
                    if(trkdat == null)
                		trkdat = "";
                	
                    String trkeml = tmp.get(11).toString().trim();
                    
                    if(trkeml == null)
                		trkeml = "";
                    
                    String bargainnum = "";// 签约流程状态
                    // getTaskNumByTrkid runs once per record.
                    String taskNum = gesManSes.getTaskNumByTrkid(tenantID, trk_id);// 任务编号
                    String mailAtt = "";//邮件是否有附件
                    // A record with attachments gets an attachment icon tag.
                    if(trk_filename.equals("")){
                    	mailAtt = "";
                    }else{
                    	mailAtt ="<img src='../image/attpicture.gif' border='0' align='absmiddle'>";
                    }
                    // trk_direct becomes one of two fixed labels, chosen by an exact match with
                    // one fixed value.
                    trk_direct = trk_direct.equals("\u6d93\u8bf2\u59e9")?"\u9351\ufffd":"\u6769\ufffd";
                    HashMap tt = new HashMap();
					tt.put("trkid", trk_id);// 沟通id
					tt.put("trksubject", tmpsub);// 主题
					tt.put("trkgesconnam", trk_gesconnam);// 联系对象名称
					tt.put("trkdat", trkdat);// 沟通时间
					tt.put("trksta", trksta);// 沟通状态
					tt.put("trkmtd", trkmtd);// 沟通方式
					tt.put("trkstfnam", trk_stfnam);// 员工姓名
					tt.put("trkfilename", trk_filename);// 邮件附件
					tt.put("mailadd",mailadd);//邮件id
					tt.put("stfnum", stfnum);//用户id
					tt.put("taskNum", taskNum);//任务编号
					tt.put("trkDirect", trk_direct);
					
                    String trkcontent="";
                    
                    // Non-mail records load their body from position 14 of the first getOneTrk
                    // row; mail records use the batched lookups instead.
                    if(!trkmtd.equals("E-mail")){             	
                    	HashMap hmp = gesManSes.getOneTrk(tenantID, Integer.parseInt(trk_id));
                    	ArrayList al = (ArrayList)hmp.get("allRecord");
                    	String temptrkmot = ((ArrayList)al.get(0)).get(9).toString().trim();// 跟进方式
                    	String tempgesbdy = ((ArrayList)al.get(0)).get(14).toString().trim();// 沟通内容
                    	
                    	// Only QQ bodies get emoticon replacement; Skype and one other method only
                    	// get the key placeholder replaced.
                    	if(temptrkmot.equals("QQ")){
                    		String[] replaces = {"[\u5bf0\ue1be\u7467]", "[\u93be\u56e7\u69fe]", "[\u9479\u7789",
                                    "[\u9359\u621d\u619c]", "[\u5bf0\u6941\u5270]", "[\u5a34\u4f79\u5531]",
                                    "[\u7039\u5d07\u7df8]", "[\u95c2\ue15e\u69fe]", "[\u942b\ue4e3",
                                    "[\u6fb6\u0443\u6465]", "[\u704f\u6751\u827e]", "[\u9359\u621e\ufffd\u6285",
                                    "[\u748b\u51aa\u6bca]", "[\u935b\u832c\u58ae]", "[\u93af\u5a45\ue18d]",
                                    "[\u95c5\u6350\u7e43]", "[\u95b0\u7a44", "[\u9350\u950b\u774f]",
                                    "[\u93b6\u64b6\u5aaf]", "[\u935a\u603e", "[\u934b\u98ce\u7467]",
                                    "[\u9359\ue21c\u57cd]", "[\u9427\u754c\u6e82]", "[\u934c\u53c9\u53c3]",
                                    "[\u6957\u30e9\u30bf]", "[\u9365\u7669", "[\u93af\u5a43\u4eb9]",
                                    "[\u5a34\u4f79\u774f]", "[\u93b2\u3127\u7467]", "[\u6fb6\u0443\u53fa]",
                                    "[\u6fc2\u5b2b\u679f]", "[\u935c\u6397\u734b]", "[\u9424\u6226\u68f6]",
                                    "[\u9362\u6a37\ufffd\ue6c3", "[\u93c5\u6621", "[\u93b6\u6a3c\uff08]",
                                    "[\u741b\u7669", "[\u6960\u70fd\u73d4]", "[\u93c1\u53c9\u58a6]",
                                    "[\u9350\u5d88\ue746]", "[\u93bf\ufe3d\u774f]", "[\u93b6\u72bb\u84df]",
                                    "[\u69a7\u64b4\u5e09]", "[\u7eef\u6940\u3047\u6d5c\u54f4", "[\u9367\u5fd5\u7467]",
                                    "[\u5bb8\ufe40\u6477\u935d\u7ceb", "[\u9359\u51b2\u6477\u935d\u7ceb",
                                    "[\u935d\u581f\u747a]", "[\u95af\u6b12\ue74b]", "[\u6fee\u65bf\u773b]",
                                    "[\u8e47\ue0a2\u6465\u6d5c\u54f4", "[\u95c3\u64ae\u6ad3]", "[\u6d5c\u8e6d\u7ff0]",
                                    "[\u935a\u63ee", "[\u9359\ue21b\ufffd\u6dfd", "[\u947f\u6ec3\u5781]",
                                    "[\u7457\u8de8\u6450]", "[\u935f\u3089\u53ad]", "[\u7ee1\ue1be\u6086]",
                                    "[\u6d94\u638d\u7bb5]", "[\u935c\u6827\u668b]", "[\u6957\u74a2",
                                    "[\u941a\ue044\u3054]", "[\u941c\ue0a4\u61d3]", "[\u9351\u5b2d\u963f]",
                                    "[\u7ec0\u8679\u57cd]", "[\u9416\u535e\u7e3e]", "[\u8e47\u51aa\ue573]",
                                    "[\u94d4\u5b2c\u7876]", "[\u95c2\ue046\u6578]", "[\u9410\u7a3f\u810a]",
                                    "[\u9352\ufffd]", "[\u74d2\u5d07\u6086]", "[\u9421\u3223\u6ad5]",
                                    "[\u6e1a\u5938\u7a76]", "[\u93c8\u581c\u5bd2]", "[\u6fb6\ue048\u69fc]",
                                    "[\u7ec0\u80a9\u58bf]", "[\u93b7\u30e6\u59f3]", "[\u5bee\u7bef", "[\u5bee\u76f7",
                                    "[\u93bb\u2103\u589c]", "[\u9473\u6ec3\u57c4]", "[\u93b6\u8fa8\u5af5]",
                                    "[\u9355\u60e7\u7d29]", "[\u93b7\u51b2\u3054]", "[\u5bb8\ue1bc\u59f4]",
                                    "[\u9416\u53d8\u7d98]", "[NO]", "[OK]", "[\u9416\u8fa8\u510f]",
                                    "[\u690b\u70b2\u60e2]", "[\u74ba\u5ba0\u70e6]", "[\u9359\u621e\u59c8]",
                                    "[\u93ad\u80a9\u4f00]", "[\u675e\ue100\u6e40]", "[\u7ebe\u66de\u3054]",
                                    "[\u9365\u70b2\u3054]", "[\u74ba\u5d07\u6000]", "[\u93b8\u30e6\u589c]",
                                    "[\u5a75\ufffd\u9354\u2559", "[\u741b\u6944\u57b6]", "[\u941a\ue1bc\u60e2]",
                                    "[\u5bb8\ufe40\u304a\u93cb\u4e5a", "[\u9359\u51b2\u304a\u93cb\u4e5a",
                                    "[\u9359\u5c7d\u67a9]", "[\u95c9\ue160\u5056]", "[\u940f\ue21c\ue0d7]",
                                    "[\u9359\u6223\u50a8]", "[K\u59dd\u5b82", "[\u7490\ue160\u58bf]",
                                    "[\u95ad\ue1bb\u6b22]", "[\u752f\u533d", "[\u9360\u6fc6\u50f5]",
                                    "[\u7ec1\u5822\u30b7]", "[\u9416\u55d9\u74d4]", "[\u59ab\u6393\ue5d7\u7eef\u6737",
                                    "[\u9360\u6fc6\u30b6]", "[\u6d93\u5b2e\u6f70]", "[\u68e3\u6b12\u6667]",
                                    "[\u690b\u70b4\u6e80]", "[\u5bee\ufffd\u675e\ue6c3",
                                    "[\u6942\u6a40\u6427\u5bb8\ufe41\u6e85\u6fb6\u78b7", "[\u675e\ufe40\u5e30]",
                                    "[\u6942\u6a40\u6427\u9359\u5ba0\u6e85\u6fb6\u78b7", "[\u6fb6\u6c2b\u7c2f]",
                                    "[\u6d93\u5b2e\u6d26]", "[\u95bd\u70b5\u30a8]", "[\u9414\u5a44\u5c17]",
                                    "[\u940f\ue21b\u573a]", "[\u690b\u5ea4\u6e85]", "[\u95c2\u5f52\u6313]",
                                    "[\u93b5\u64b2\u7d34]", "[\u8930\u2543\u6086]", "[\u95bd\u7ed8\u579d]",
                                    "[\u5a0c\u6b0f\u5f42]", "[\u7efe\u7a3f\u80aa]", "[\u947d\u75cc",
                                    "[\u93b5\u5b2b\u7059]", "[\u95c8\u6395\u6d10]"};
                    		// Marker j becomes image number j + 1. Numbers 6, 27, 28, 32, 36, 41
                    		// and 83 use png files from QQexpressjon; other numbers below 106 use
                    		// gif and the rest png, both from QQexpression. replace changes every
                    		// occurrence.
                    		for (int j = 0; j < replaces.length; j++) {
                    			if (tempgesbdy.indexOf(replaces[j]) != -1) {
                    				// 这几个编号的表情取QQexpressjon目录下的png图片
                    				if((j + 1) == 6 || (j + 1)== 27 || (j + 1)== 28 || (j + 1)== 32 || (j + 1)== 36 || (j+ 1)== 41 || (j + 1)== 83){
                    					tempgesbdy = tempgesbdy.replace(replaces[j],
        										" <img src=\"http://"+ weburl + filepath + "/EnterNetwork/www/zza/zzimg/QQexpressjon/"+ (j + 1)+ ".png\" /> ");
                    				}else if((j + 1) < 106){
                    					tempgesbdy = tempgesbdy.replace(replaces[j],
        										" <img src=\"http://"+ weburl +  filepath + "/EnterNetwork/www/zza/zzimg/QQexpression/"+ (j + 1)+ ".gif\" /> ");
                    				}else{
                    					tempgesbdy = tempgesbdy.replace(replaces[j],
        										" <img src=\"http://"+ weburl +  filepath + "/EnterNetwork/www/zza/zzimg/QQexpression/"+ (j + 1)+ ".png\" /> ");
                    				}
                    				
                    			}
                    		}
                    		// The key placeholder is replaced after the image tags, so it may also
                    		// appear inside them.
                    		tempgesbdy = tempgesbdy.replace(
									"lanecat_auth_key", auth_key);// 替换授权key
                    	}else if(temptrkmot.equals("\u93c3\u70d8\u6907")||temptrkmot.equals("Skype")){
                    		tempgesbdy = tempgesbdy.replace(
									"lanecat_auth_key", auth_key);// 替换授权key
                    	}
                    	trkcontent = tempgesbdy;
                    }else{
                    	// Mail records look up the body id by mail id and then the body text by
                    	// body id; a missing step gives null content.
                    	String bodyid = (String)hmpp.get(mailadd);
                    	trkcontent = (String)hmpp2.get(bodyid);
                    }
                    tt.put("trkcontent",trkcontent);
                    ll.add(tt);
				}
				
			}
			res.put("list", ll);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;

	}
	
	/**
	 * 获取邮件内容
	 * @param hm
	 * @return
	 */
	public HashMap getMailBodyByMailid(HashMap hm) {
		// Loads the bodies of the given mails in one Mailbody.selMailBodyData call; callers read
		// the returned map by body id. Returns an empty map when no mail has a body id.
		HashMap result = new HashMap();
		DBManipulation1 dbManipulation = null;
		String tenantID = (String) hm.get("tenantID");
		String mailIds = (String) hm.get("mailIds");
		// mailIds is a comma list cleaned by quoteIdList.
		mailIds = quoteIdList(mailIds);
		
			try {
				dbManipulation = new DBManipulation1("enter",tenantID);
				String sql = "select * from ts_mail where c_id in ('"+mailIds+"')";
				ResultSet rs = dbManipulation.execSQL(sql);
				String bodyId = "";
				while (rs.next()){
					// Null body ids are skipped; the others are joined with a leading comma that
					// is cut before the call.
					bodyId += rs.getString("c_bodyid")==null?"":(","+rs.getString("c_bodyid").trim());
				}
				Mailbody mailbody = new Mailbody(tenantID);
				
				if(!"".equals(bodyId)){
					bodyId = bodyId.substring(1);
							
					result = mailbody.selMailBodyData(bodyId);// 获取邮件内容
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
	 * 获取邮件id和内容id
	 * @param hm
	 * @return
	 */
	public HashMap getMailBodyIdByMailid(HashMap hm) {
		HashMap result = new HashMap();
		DBManipulation1 dbManipulation = null;
		String tenantID = (String) hm.get("tenantID");
		String mailIds = (String) hm.get("mailIds");
		mailIds = quoteIdList(mailIds);
		
			try {
				dbManipulation = new DBManipulation1("enter",tenantID);
				String sql = "select * from ts_mail where c_id in ('"+mailIds+"')";
				ResultSet rs = dbManipulation.execSQL(sql);
				String bodyId = "";
				while (rs.next()){
					// Maps each mail c_id to its trimmed c_bodyid, with "" when the body id is
					// null.
					String id = rs.getString("c_id")==null?"":rs.getString("c_id").trim();
					bodyId = rs.getString("c_bodyid")==null?"":rs.getString("c_bodyid").trim();
					result.put(id, bodyId);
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
	 * 获取地区名称
	 * @param tenantID
	 * @param regnum
	 * @param language
	 * @return
	 */
	public String getRegnam(String tenantID,String regnum,String language) {
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		String strSql = "";
		String regnam = "";
		// A blank language means zh-cn. zh-cn reads c_regnam, and any other value reads c_enname.
		if(language.equals("")) {
			language = "zh-cn";
		}
		
			try {
				dbManipulation = new DBManipulation1("usr",tenantID);
				if(language.equals("zh-cn")) {
					strSql = "SELECT c_regnam FROM ta_regset where c_regnum='" +Utils.pasteStr(regnum)+ "'";					
				} else {
					strSql = "SELECT c_enname FROM ta_regset where c_regnum='" +Utils.pasteStr(regnum)+ "'";
				}
				// Only the first row is used, and "" is returned when no region matches.
				al_Tmp = dbManipulation.execSQL(strSql,1);
				if(al_Tmp.size() > 0) {
					regnam = ((ArrayList)al_Tmp.get(0)).get(0).toString().trim();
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
		
		return regnam;
	}

	/**
	 * For each department with at least one staff row whose c_ex1 is Y or 1, returns the twelve
	 * monthly targets of year as date/amt pairs, plus their total to two decimals. c_targetAmt
	 * holds a JSON array of {date, amt} objects, and each date is the year followed by a two-digit
	 * month.
	 */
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
			
			// Each department row is turned into one result object with dptcod, dptnam, targetAmt
			// and totalAmt.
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
					// Month numbers below 10 get a leading zero, so the keys run from year+"01" to
					// year+"12".
					if(j < 10) {
						date1 = year+"0"+j;
					} else {
						date1 = year+""+j;
					}
					hmp.put(date1, "");
				}
				// The total restarts for every department.
				Double totalAmt = 0D;
				JSONArray array = new JSONArray();
				// A blank stored value leaves all twelve months empty and the total 0.00.
				if(StringUtils.isNotBlank(targetAmt)) {
					jsonArray = new JSONArray(targetAmt);
					for(int i=0;i<jsonArray.length();i++) {
						tmpJo = jsonArray.getJSONObject(i);
						date = tmpJo.get("date")==null?"":tmpJo.get("date").toString();
						amt = tmpJo.get("amt")==null?"":tmpJo.get("amt").toString();
						hmp1 = hmp;
						// date.contains(year) keeps entries whose text includes the year anywhere.
						// Their amounts are summed, with a blank amount counting as 0, e.g. 100
						// and 250.5 give 350.50.
						if(date.contains(year)) {
							amtDouble = Double.parseDouble(StringUtils.isBlank(amt)?"0":amt);
							totalAmt += amtDouble;
							hmp1.put(date, amt);
						}
					}
				} else {
					hmp1 = hmp;
				}
				// LinkedHashMap keeps insertion order, so months come out from 01 to 12.
				for(Iterator i = hmp1.entrySet().iterator(); i.hasNext();){
					Map.Entry entry = (Map.Entry)i.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					HashMap hashmap = new HashMap(); 
					hashmap.put("date",key);
					hashmap.put("amt",val);
					array.put(hashmap);
				}
				// hmp itself is reused and refilled with empty months at the start of the next
				// row, which resets every month before that row's amounts apply.
				hmp1 = new LinkedHashMap();
				tt = new HashMap();
				tt.put("dptcod", dptcod);
				tt.put("dptnam", dptnam);
				tt.put("targetAmt", array);
				// %.2f rounds the sum to two decimals, e.g. 350.5 becomes "350.50".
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
		// Writes each department's targetAmt string as sent and returns the last update's result.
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
				// Single quotes become double quotes, so JSON written with single quotes is stored
				// as standard JSON and needs no SQL quote doubling.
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
			// Merges one year of twelve monthly targets into a department's stored array. Only the
			// first element of data is used, and the date of its first month is the key. Stored
			// data is read as blocks of twelve, each keyed by its first date. Blocks are rebuilt
			// in ascending key order, with the new block replacing a stored block of the same key.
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
				// Only data[0] is read, so one call updates a single department.
				objTmp = jsonArray.getJSONObject(0);
				dptcod = (String) objTmp.get("dptcod");
				targetAmt = (String) objTmp.get("targetAmt");
				targetAmt=targetAmt.replaceAll("'","\"");
				JSONArray JSONA = new JSONArray(targetAmt);//將字串轉換為JSONArray
				if(JSONA!=null && JSONA.length()>0) {//取到要新增的起始日期
					org.json.JSONObject a = JSONA.getJSONObject(0);
					da = (String) a.get("date");//取出值
				}
				// An empty new array leaves da empty, so parseInt throws and nothing is written.
				int1 = Integer.parseInt(da);//將字串轉換成整數
			
				//---資料庫已存在的資料
				strSql = " select c_targetAmt from  ta_dptcod  where c_dptcod = '" + dptcod.replace("'", "''") + "' ";
				ArrayList al = new ArrayList();
				String c_targetAmt = "";
				// No department row means nothing is written and false is returned.
				al = dbManipulation1.execSQL(strSql,1);
				if(al != null && al.size() > 0) {
					ArrayList al1 = (ArrayList) al.get(0);
					c_targetAmt = al1.get(0).toString();
					if (StringUtils.isBlank(c_targetAmt)) {
						// A blank stored value is replaced by the new array as it is.
						strSql = " update ta_dptcod  set c_targetAmt = '" +  targetAmt + "' ";
						strSql += (" where c_dptcod = '" + dptcod.replace("'", "''") + "' ");
						result = dbManipulation1.execUpdate(strSql);
					} else {
						// Example: stored blocks K1 and K3 with a new K2 give K1, new, K3; a new
						// K1 replaces the stored K1 block.
						JSONArray jsonArray1 = new JSONArray(c_targetAmt);
						if(jsonArray1!=null && jsonArray1.length()>0) {
							JSONArray ja1 = new JSONArray();//初始化合併後的JSONArray
							ArrayList<Integer> list1 = new ArrayList<Integer>();
							// The stored array must hold whole blocks of twelve; otherwise reading
							// a block past the end throws and nothing is written.
							for(int i = 0; i < jsonArray1.length(); i+=12) {//整理JA，每12個一組
								org.json.JSONObject a = jsonArray1.getJSONObject(i);
								String date = (String)a.get("date");//取出值
								int2 = Integer.parseInt(date);//將字串轉換成整數
								list1.add(int2);
							}
							// The new key is added once, so it sorts into place next to the stored
							// keys.
							if(!list1.contains(int1)) {//確認ArrayList是否包含int1
								list1.add(int1);//將要新塞入的值加入list1
							}
							// Integer keys sort numerically, which matches chronological order for
							// the year-and-month form.
							Collections.sort(list1); //呼叫Collections的sort()进行排序
							for(int i1 = 0; i1< list1.size(); i1++) {
								Integer integer = list1.get(i1);
								// Stored blocks are copied for every key except the new one.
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
									// The new array must hold at least twelve entries, and only
									// its first twelve are merged.
									if(JSONA!=null && JSONA.length()>0) {
										for(int j = 0; j < 12; j++) {
											org.json.JSONObject a = JSONA.getJSONObject(j);
											ja1.put(a);
										}
									}
								}
							}
							// The merged array is written in one update, with quotes doubled.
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

	/**
	 * Staff version of getDepTargetAmt. It covers staff with c_mrk Y and c_ex1 Y or 1 in
	 * department deptCod, each with twelve monthly targets of year and their total to two
	 * decimals.
	 */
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
				// isnull in the select keeps the three columns non-null, so trim never receives
				// null.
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
				// Parsing and summing follow getDepTargetAmt exactly, including the contains(year)
				// test.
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
		// Writes each staff member's targetAmt string as sent, converting single quotes to double
		// quotes as updateDepTargetAmt does, and returns the last update's result.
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
			// Staff version of updateDepTargetAmtNew: it merges one twelve-month block into the
			// stored array of the staff member named by data[0], with the same key and ordering
			// rules.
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
				// Only the first element of data is used.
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
						// Stored blocks of twelve are keyed by their first date, and blocks are
						// rebuilt in ascending key order.
						JSONArray jsonArray1 = new JSONArray(c_targetAmt);
						if(jsonArray1!=null && jsonArray1.length()>0) {
							JSONArray ja1 = new JSONArray();//初始化合併後的JSONArray
							ArrayList<Integer> list1 = new ArrayList<Integer>();
							// The stored array must hold whole blocks of twelve, or the read past
							// the end throws and nothing is written.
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
		
		/**
		 * Returns code and name of each department with at least one staff row whose c_ex1 is Y or
		 * 1, using the same filter as getDepTargetAmt.
		 */
		public ArrayList getSaleDept(HashMap hm) {
			ArrayList result = new ArrayList();
			String tenantID = (String) hm.get("tenantID");
			DBManipulation1 dbManipulation1 = null;
			ResultSet rs = null;

			// sql string
			String strSql = "";
			try {
				dbManipulation1 = new DBManipulation1("usr", tenantID);
				// The count subquery keeps departments that have at least one such staff row.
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
			
			// Dates become integers by dropping dashes, so year-month-day text turns into one
			// comparable number.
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
						
						// A month counts when its first day lies inside the range, because the
						// month date gets 01 appended. A range that starts after the first of a
						// month therefore leaves that month out.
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
				// Expands deptCod to itself and every department whose code starts with it, e.g.
				// D1 brings in D1, D10 and D1A.
				strSql = 
						" select c_dptcod from ta_dptcod where c_dptcod LIKE ('"+deptCod+"%') or c_dptcod = '"+deptCod+"' "
						;
				
				rs = dbManipulation1.execSQL(strSql);
				deptCod = "";
				while(rs.next()) {
					String dptcod = rs.getString(1).trim();
					deptCod += "," + dptcod.replace("'", "''");
				}
				// Each code is added with a leading comma; after the first is cut, the commas
				// become ',' so D1,D10 reads D1','D10 inside the in list.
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
				// The department list itself is filtered with the same expanded in list.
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
						
						// The month test is the same as in getStfTargetAmtSpeed: the first day of
						// each target month must lie within the range.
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
		// Writes the rows of getStfTargetAmtSpeed to a one-sheet .xls workbook under
		// Entsoft/enterdoc.war/EntDocument. The file is named by the current millisecond time
		// without an extension, and that number is returned as text, or "" on failure.
		String result = "";
		WritableWorkbook book = null;
		try {
			// The ArrayList prints as a bracketed list of the objects' JSON text, which JSONArray
			// parses back one object per row.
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
			// Data rows start at sheet row 1, below the header row 0, so row i holds element i -
			// 1.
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
	        
	        // prop is a new, empty Properties, so getProperty always returns the
	        // EntSys.getEntsoftPath() default.
	        Properties prop = new Properties();
    		String entsoftpath = prop.getProperty("entsoftpath", EntSys.getEntsoftPath());
    		entsoftpath = ((entsoftpath != null && !"".equals(entsoftpath)) ? entsoftpath : "");
    		String docpath = "Entsoft/enterdoc.war/EntDocument/";// 指定文件路径
    		String newFileUrl = entsoftpath + docpath + "/";
    		// The millisecond time is both the file name and the returned id, so the caller builds
    		// its download link from that number.
    		String dataPath = newFileUrl + "/" + now + "";// 文件保存路径和名称
    		
    		FileOutputStream fout = new FileOutputStream(dataPath);
            wb.write(fout);
            fout.close();
			
			// The same value is returned as text, for example "1712345678901" style digits.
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
    		String entsoftpath = prop.getProperty("entsoftpath", EntSys.getEntsoftPath());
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
	*获取附件中心数据信息
	*
	*/
	public HashMap getAccessoryCenter(HashMap hm){
		// Lists attachment records from ts_mailfilemsg with optional type, user, file-name and
		// customer filters, one page at a time. Returns list and count; count is the total without
		// paging. Each row carries a download folder built from its send date and direction.
		HashMap result = new HashMap();
		String id="";
		String filename="";
		String senddate="";
		String direct="";
		String bodyid="";
		String mailadd="";
		String size="";
		String fileType="";
		String downloadPath="";
		String senddatepath="";
		String strSql = "";
		ArrayList list = new ArrayList();
		String tenantID = (String)hm.get("tenantID");
		String usrid = (String)hm.get("usrid");
		String type = (String)hm.get("type");
		String search = (String)hm.get("search");
		String key = (String)hm.get("key");
		String sord = (String)hm.get("sord");
		String pageIndex = (String)hm.get("pageIndex");
		String pageCount = (String)hm.get("pageCount");
		String gesnum = (String)hm.get("gesnum");
		String direct1 = (String)hm.get("direct");
		
		DBManipulation1 dbManipulation1 = null;//连接数据库
		ResultSet rs = null;
		try {
			dbManipulation1 = new DBManipulation1("enter", tenantID);

			String strWhere="";
			// Each filter is added only when its value is non-blank.
			strWhere+=(StringUtils.isBlank(type) ? "" : " and c_type = '" + escapeSql(type) + "' ");
			strWhere+=(StringUtils.isBlank(usrid) ? "" : " and c_user = '" + escapeSql(usrid) + "' ");
			strWhere+=(StringUtils.isBlank(search) ? "" : " and c_filename like '%" + escapeSql(search) + "%' ");

			// The caller's sort is used only when key is made of word characters or dots and sord
			// is asc, desc or empty, in any case; otherwise the list is newest first. Example: key
			// c_size with sord DESC sorts by size descending.
			String strOrder = StringUtils.isBlank(key) || !key.matches("[\\w.]+") || (sord != null && !sord.matches("(?i)\\s*(asc|desc)?\\s*")) ? " order by c_senddate desc " : " order by " + key + " " + sord;
			// gesnum limits to attachments of the user's mails with that customer. A direction
			// filter is added only together with gesnum, and direct must then be non-null.
			if(gesnum!=null && !gesnum.equals("null") && !gesnum.equals("")){
				strWhere+=" and c_mailid in (select ts_mail.c_id from ts_mail where ts_mail.c_user = '"+escapeSql(usrid)+"' and ts_mail.c_gesnum = '"+escapeSql(gesnum)+"') ";
				if(!direct1.equals("")){
					strWhere+=" and c_direct = '"+escapeSql(direct1)+"' ";
				}
			}

			String col = " ";
			// pageCount "0" means no paging; a blank pageCount or pageIndex also gives an unpaged
			// list.
			if("0".equals(pageCount)){
				//不分页
			}else{
				if(StringUtils.isNotBlank(pageCount) && StringUtils.isNotBlank(pageIndex)){
					
					// top n start at m takes n rows beginning at row m, with m = pageCount ×
					// (pageIndex − 1) + 1, so 20 per page on page 3 starts at row 41.
					col = " top " + pageCount + " start at "+(Integer.parseInt(pageCount)*(Integer.parseInt(pageIndex)-1)+1); 
				}
			}
			strSql = " SELECT " + col + " c_id,c_filename,c_senddate,c_mailid,c_bodyid,c_mailadd,c_user,c_size,c_direct,c_type "
				+ " FROM ts_mailfilemsg "
				+ " where 1 = 1 "+strWhere
				+ strOrder;
			rs = dbManipulation1.execSQL(strSql);
			
			while(rs.next()) {
				id = rs.getString("c_id").trim();
				filename = rs.getString("c_filename").trim();
				// The send date keeps its first 19 characters, date and time to the second.
				senddate = rs.getString("c_senddate").trim().substring(0,19);
				direct = rs.getString("c_direct").trim();
				bodyid = rs.getString("c_bodyid").trim();
				mailadd = rs.getString("c_mailadd").trim();
				size = rs.getString("c_size").trim();
				fileType = rs.getString("c_type").trim();
				downloadPath = "";
				// The folder name is the year, month and day digits taken from fixed positions of
				// that text.
				senddatepath = senddate.substring(0,4)+senddate.substring(5,7)+senddate.substring(8,10);
				// Outgoing files sit under the day and body id, while incoming ones also have a
				// folder for the mail address.
				if(direct.equals("out")){
					downloadPath = "enterdoc/EnterMail/"+senddatepath+"/"+bodyid+"/";
				}else{
					downloadPath = "enterdoc/EnterMail/"+senddatepath+"/"+mailadd+"/"+bodyid+"/";
				}
				
				HashMap tt = new HashMap();
				tt.put("id", id);
				tt.put("filename", filename);
				tt.put("senddate", senddate);
				tt.put("direct", direct);
				tt.put("mailadd", mailadd);
				tt.put("size", size);
				tt.put("fileType", fileType);
				tt.put("downloadPath", downloadPath);
				
				list.add(tt);
			}
			int count = 0;
			// The count uses the same filters without paging or order.
			strSql = " SELECT count(1)  FROM ts_mailfilemsg  where 1 = 1 " + strWhere;
			rs = dbManipulation1.execSQL(strSql);
			
			if(rs.next()){
				count = rs.getInt(1);
			}
			result.put("list", list);
			result.put("count", count);
			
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
	*打包下载附件中心的文件，返回压缩包路径
	*
	*/
	public String downloadAccessoryCenter(HashMap hm){
		// Zips the selected attachments into a new file under Entsoft/enterdoc.war/EnterMail and
		// returns its web path /enterdoc/EnterMail/<millis>.zip. Each record resolves to a disk
		// path; mails with a task number use that task's group-mail folder. A path already
		// collected is skipped, which keeps file names and paths index-aligned.
		String result = "";
		String filename="";
		String senddate="";
		String direct="";
		String bodyid="";
		String mailadd="";
		String downloadPath="";
		String senddatepath="";
		String strSql = "";
		ArrayList list = new ArrayList();
		ArrayList fileNames = new ArrayList();
		Vector v = new Vector();
		String tenantID = (String)hm.get("tenantID");
		String ids = (String)hm.get("ids");
		
		DBManipulation1 dbManipulation1 = null;//连接数据库
		ResultSet rs = null;
		try {
			dbManipulation1 = new DBManipulation1("enter", tenantID);

			String strWhere="";
			// ids is a comma list of attachment ids; blank ids add no filter, so every attachment
			// row of the tenant is selected.
			strWhere+=(StringUtils.isBlank(ids) ? "" : " and f.c_id in ('" + escapeSql(ids).replaceAll(",","','") + "') ");

			// The left join brings the mail's c_tasknum, which decides the folder below.
			strSql = " SELECT  f.c_id, f.c_filename, f.c_senddate, f.c_mailid, f.c_bodyid, f.c_mailadd, f.c_user, f.c_size, f.c_direct, f.c_type "
				+ " ,m.c_tasknum FROM ts_mailfilemsg f "
				+ " left join ts_mail m "
				+ " on f.c_mailid = m.c_id "
				+ " where 1 = 1 "+strWhere;
			
			
			rs = dbManipulation1.execSQL(strSql);
			
			Properties prop = new Properties();
			String entsoftpath=prop.getProperty("entsoftpath", EntSys.getEntsoftPath());
			// The empty Properties yields EntSys.getEntsoftPath(), with D:/ used when that is
			// blank.
			entsoftpath=((entsoftpath==null||"".equals(entsoftpath))?"D:/":entsoftpath);
			while(rs.next()) {
				filename = rs.getString("c_filename").trim();
				senddate = rs.getString("c_senddate").trim().substring(0,10);
				direct = rs.getString("c_direct").trim();
				bodyid = rs.getString("c_bodyid").trim();
				mailadd = rs.getString("c_mailadd").trim();
				rs.getString("c_size").trim();
				rs.getString("c_type").trim();
				// c_tasknum must be non-null, since trim is called on it directly.
				String tasknum = rs.getString("c_tasknum").trim();
				downloadPath = "";
				senddatepath = senddate.substring(0,4)+senddate.substring(5,7)+senddate.substring(8,10);
				if(direct.equals("out")){
					downloadPath = "enterdoc.war/EnterMail/"+senddatepath+"/"+bodyid+"/";
				}else{
					downloadPath = "enterdoc.war/EnterMail/"+senddatepath+"/"+mailadd+"/"+bodyid+"/";
				}
				// A task number replaces the per-mail folder with the group-mail folder of that
				// task.
				if(StringUtils.isNotBlank(tasknum)){
					//群发邮件的附件
					downloadPath = "enterdoc.war/EnterMail/GroupMail/"+tasknum+"/";

					// A full path is added once, but the same file name from two folders gives two
					// entries with the same name.
					if(!v.contains(entsoftpath+"Entsoft/"+downloadPath+filename)){
						v.add(entsoftpath+"Entsoft/"+downloadPath+filename);
						fileNames.add(filename);
					}
				}else{
					//ts_mail表的邮件
					if(!v.contains(entsoftpath+"Entsoft/"+downloadPath+filename)){
						v.add(entsoftpath+"Entsoft/"+downloadPath+filename);
						fileNames.add(filename);
					}
				}
				
			}
			// v keeps insertion order, so list[i] matches fileNames[i].
			list = Collections.list(v.elements());
			String zipFilePath = entsoftpath+"Entsoft/enterdoc.war/EnterMail/";
			String zipFilename = System.currentTimeMillis()+".zip";
			// The zip is written before the path is returned; compressToZipNew prints its own
			// failures, so the path is returned even then.
			compressToZipNew(fileNames,list,zipFilePath,zipFilename);
			result = "/enterdoc/EnterMail/"+zipFilename;
			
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
	*压缩文件
	*按系统编码写入文件名
	*/
	static void compressToZipNew(ArrayList fileNames, ArrayList filePathNames,String zipFilePath,String zipFilename)  {
		// Writes a zip in which entry i is named fileNames[i] and filled from the file at
		// filePathNames[i]; the two lists must be parallel. Files that do not exist are skipped.
		// Errors are printed, not thrown.
		try {
			String outFilename = zipFilePath+"/"+zipFilename;// 压缩文件输出流
			//创建ZipArchiveOutputStream对象
			ZipArchiveOutputStream zipOutput = new ZipArchiveOutputStream(new FileOutputStream(outFilename));
			//解决文件名中文乱码
			zipOutput.setEncoding(System.getProperty("file.encoding"));
			FileInputStream in;
			int bufLen;
			// Data is copied in 1024-byte chunks.
			byte[] buf = new byte[1024];
			for(int i=0;i<fileNames.size();i++){
				File srcPath = new File((String)filePathNames.get(i));
				// A missing source file leaves no entry, so the zip can hold fewer entries than
				// names.
				if(srcPath.exists()){
					in = new FileInputStream((String)filePathNames.get(i));
					// The entry name is the bare file name, so every file sits at the top level of
					// the archive.
					ZipArchiveEntry archiveEntry = new ZipArchiveEntry(fileNames.get(i).toString());
					zipOutput.putArchiveEntry(archiveEntry);
					while ((bufLen = in.read(buf)) > 0) {
						zipOutput.write(buf, 0, bufLen);
					}
					zipOutput.closeArchiveEntry();
					in.close();
				}
			}
			zipOutput.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	*压缩文件
	*/
	static void compressToZip(ArrayList ll,String zipFilePath,String zipFilename) {
		//check the zip path is existed
		File zipPath = new File(zipFilePath);
		if (!zipPath.exists()) {
			zipPath.mkdirs();
		}
		//after make sure filepath is existed,make zipFile
		File zipFile = new File(zipPath + File.separator + zipFilename);
		// try-with-resources closes the stream even when writeZip throws; any failure is rethrown
		// as RuntimeException.
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))){
			writeZip(ll, "", zos);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e.getCause());
		}
	}
	/**
	*将文件逐个写入压缩流
	*/
	static void writeZip(ArrayList ll,String parentPath,ZipOutputStream zos){
		// Writes each file of ll as a top-level entry named parentPath plus its base name. Two
		// sources with the same base name give a duplicate entry name, which ZipOutputStream
		// rejects, and that is rethrown as RuntimeException.
		for (int i=0;i<ll.size() ;i++ ) {
			File sourceFile = new File(ll.get(i).toString());
			File zipPath = new File(ll.get(i).toString());
			//check the zip path is existed
			if (!zipPath.exists()) {
				zipPath.mkdirs();
			}
				try (BufferedInputStream bis =new BufferedInputStream(new FileInputStream(sourceFile))){
					// Only the base name from getName is kept, so folder structure is not
					// preserved.
					ZipEntry zipEntry = new ZipEntry(parentPath + sourceFile.getName());
					zos.putNextEntry(zipEntry);
					// A 10 KB buffer is used, and the stream is flushed after every chunk.
					byte[] buffer = new byte[1024 * 10];
					int len;
					while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
						zos.write(buffer, 0, len);
						zos.flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e.getMessage(), e.getCause());
				}
				
		}
	}
	/**
	* 导入邮件附件信息到附件表
	*
	*/
	public boolean importEmailFiles(HashMap hm){
		// Indexes the attachments of IN and OUT mails into ts_mailfilemsg, one row per name in the
		// semicolon list c_filenam, skipping names already recorded for that mail. Returns false
		// only when an exception occurs; otherwise it returns the last insert's result, or true
		// when nothing was inserted.
		Boolean result = true;
		String strSql = "";
		ArrayList list = new ArrayList();
		String tenantID = (String)hm.get("tenantID");
		String bdate = (String)hm.get("bdate");
		String edate = (String)hm.get("edate");
		
		DBManipulation1 dbManipulation1 = null;//连接数据库
		ResultSet rs = null;
		ResultSet rs1 = null;
		try {
			dbManipulation1 = new DBManipulation1("enter", tenantID);

			String strWhere="";
			//选择日期
			strWhere+=(StringUtils.isBlank(bdate) && StringUtils.isBlank(edate)? 
				"" : " and c_senddate >= '"+escapeSql(bdate)+"' and  c_senddate <= '"+escapeSql(edate)+"' ");
			
			//查询附件
			strWhere+=" and isnull(c_filenam,'') <> '' "
				+" and c_direct in ('IN','OUT') ";
			// Mails are read in send-date order, and only those with a non-empty file list and
			// direction IN or OUT.
			strSql = " SELECT  c_filenam,c_senddate,c_id,c_bodyid,c_mailadd,c_from,c_user,c_direct " 
				+ " FROM ts_mail "
				+ " where 1 = 1 "+strWhere
				+ " order by c_senddate "; 
			rs = dbManipulation1.execSQL(strSql);
			String filenam="";
			String senddate="";
			String id="";
			String bodyid="";
			String mailadd="";
			String from="";
			String user="";
			String direct="";
			String filesize="";
			String type="";
			
			Properties prop = new Properties();
			String entsoftpath=prop.getProperty("entsoftpath");
			entsoftpath=((entsoftpath==null||"".equals(entsoftpath))?"D:/":entsoftpath);
			//根据后缀名识别文件的类型 1.	DOC、DOCX、XLS、XLSX、TXT、PPTX、PPT、PDF等文档类型，类型为1 2.	ZIP、RAR等压缩文件类型，类型为2 3.	JPEG、TIFF、GIF、FPX、RAW、TGA、BMP、PNGX、PNG、JPG等图片类型，类型为3 4.	AVI、MOV、RMVB、RM、FLV、MP3、MP4、3GP等媒体文件类型，类型为4 5.	其余各种类型，类型为5
			
			String[] docType = {"DOC","DOCX","XLS","XLSX","TXT","PPTX","PPT","PDF"};
			// Extensions are matched in upper case against these four lists, and anything else
			// gets type 5.
			Vector docTypeVec = new Vector(Arrays.asList(docType));

			String[] zipType = {"ZIP","RAR"};
			Vector zipTypeVec = new Vector(Arrays.asList(zipType));

			String[] photoType = {"JPEG","TIFF","GIF","FPX","RAW","TGA","BMP","PNGX","PNG","JPG"};
			Vector photoTypeVec = new Vector(Arrays.asList(photoType));

			String[] mediaType = {"AVI","MOV","RMVB","RM","FLV","MP3","MP4","3GP"};
			Vector mediaTypeVec = new Vector(Arrays.asList(mediaType));


			while(rs.next()) {
				filenam = rs.getString("c_filenam").trim();
				senddate = rs.getString("c_senddate").trim();
				id = rs.getString("c_id").trim();
				bodyid = rs.getString("c_bodyid").trim();
				mailadd = rs.getString("c_mailadd").trim();
				from = rs.getString("c_from").trim();
				user = rs.getString("c_user").trim();
				direct = rs.getString("c_direct").trim();
				filesize = "";
				// For outgoing mail the sender address is stored as the mail address of the
				// record.
				if(direct.toLowerCase().equals("out")){
					mailadd=from;
				}
				// A mail whose name list contains UnknownFileName anywhere is skipped entirely.
				if(!filenam.contains("UnknownFileName")){
					String[] filenameArr = filenam.split(";");
					for(int i=0;i<filenameArr.length;i++){
						type = "";
						// The type is taken from the text after the first dot and upper-cased,
						// e.g. a.PDF gives 1, x.rar gives 2 and y.jpg gives 3; a name without a
						// dot keeps an empty type.
						if(filenameArr[i].indexOf(".")!=-1){
							String typeTmp = filenameArr[i].split("\\.")[1];
							if(docTypeVec.contains(typeTmp.toUpperCase())){
								type="1";
							}else if(zipTypeVec.contains(typeTmp.toUpperCase())){
								type="2";
							}else if(photoTypeVec.contains(typeTmp.toUpperCase())){
								type="3";
							}else if(mediaTypeVec.contains(typeTmp.toUpperCase())){
								type="4";
							}else{
								type="5";
							}
						}
						// The check uses mail id and exact file name, so running again over the
						// same dates adds no duplicates.
						strSql = " select 1 from ts_mailfilemsg  where 1 = 1 and c_mailid = '"+id+"' and c_filename = '"+escapeSql(filenameArr[i])+"' ";
						rs1 = dbManipulation1.execSQL(strSql);
						if(!rs1.next()){
							// The direction is stored in lower case, matching the out test in
							// getAccessoryCenter, and c_size is stored empty.
							strSql = " insert into ts_mailfilemsg (c_filename, c_senddate, c_mailid, c_bodyid,  c_mailadd, c_user, c_size, c_direct, c_type) values ('"+escapeSql(filenameArr[i])+"', '"
								+ senddate + "', "
								+ " '" + id + "', '" + bodyid + "', '" + escapeSql(mailadd) + "', '" + user + "', '" + filesize + "', '" + direct.toLowerCase() + "', '" + type + "')";
							// result follows each insert, so a failed insert followed by a
							// successful one still returns true.
							result = dbManipulation1.execUpdate(strSql);
						}
						rs1.close();
					}
				}
			}
			
		} catch (Exception e) {
			result = false;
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
}

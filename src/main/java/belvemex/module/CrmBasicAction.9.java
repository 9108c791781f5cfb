package belvemex.module;
import common.log.Logger;
import common.utils.Utils;
import enterbean.EntSys;
import enterbean.RandomGUID;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import gesman.GesManSesBean;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import maillib.MailInfSesBean;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrmBasicAction extends EntCrmAction {
	
	/**
	 * Shared by every request this instance handles. getStfInfo and getStfInfoPhone use it for the
	 * department and staff lookup.
	 */
	Logger log = new Logger();
	EntUsrSesBean entUsrSes = new EntUsrSesBean();
	/**
	 * 根据合同号、箱号查找manum
	 */
	public void toFindManum(EntCrmControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		
		try {
			GesManSesBean gesManSes = null;
			gesManSes = new GesManSesBean();
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");  //取得租户号
			// Normalises the tenant taken from the CST_ID session attribute before it is used in
			// the lookup.
			tenantID = Utils.getTenantID(tenantID);
			String contractnum = request.getParameter("contractnum");  //取得合同号
			contractnum = Utils.nullToSpace(contractnum);
			String goonum = request.getParameter("goonum");  //取得箱号
			goonum = Utils.nullToSpace(goonum);

			// 根据合同号、箱号查找manum
			strXML = gesManSes.getMannum(tenantID, contractnum, goonum);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			// Failures are only logged. The client then gets no body or a partial one.
			log.writeLog("ERROR", "", "", "CrmBasicAction", "toFindManum()", ex.getMessage());
		}

	}
	/**
	 * 根据提单号或入库号、箱号查找入库号
	 */
	public void toFindInstocknum(EntCrmControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		
		try {
			GesManSesBean gesManSes = null;
			gesManSes = new GesManSesBean();
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");  //取得租户号
			tenantID = Utils.getTenantID(tenantID);
			String mannum = request.getParameter("mannum");  //取得提单号或入库号
			mannum = Utils.nullToSpace(mannum);
			String goonum = request.getParameter("goonum");  //取得箱号
			goonum = Utils.nullToSpace(goonum);

			// 根据提单号或入库号、箱号查找入库号
			strXML = gesManSes.getInstocknum(tenantID, mannum, goonum);

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "CrmBasicAction", "toFindInstocknum()", ex.getMessage());
		}

	}
	/**
	 * 
	 * 方法：doDealok<br>   
	 * 描述：对业务表设置成交<br>   
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void doDealok(EntCrmControl servlet,
			HttpServletRequest request, HttpServletResponse response){
		StringBuffer strXML = new StringBuffer("");
		
		try {
			GesManSesBean gesManSes = null;
			gesManSes = new GesManSesBean();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");  //取得租户号
			tenantID = Utils.getTenantID(tenantID);
			String c_id = request.getParameter("rowId");  //取得ID
			c_id = Utils.nullToSpace(c_id);

			// 对业务表设置成交
	        gesManSes.getDealok(tenantID, c_id);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "CrmBasicAction", "doDealok()", ex.getMessage());
		}

	}
	/**
	 * 
	 * 方法：doClosed<br>   
	 * 描述：对业务表设置关闭<br>   
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void doClosed(EntCrmControl servlet,
			HttpServletRequest request, HttpServletResponse response){
		StringBuffer strXML = new StringBuffer("");
		
		try {
			GesManSesBean gesManSes = null;
			gesManSes = new GesManSesBean();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");  //取得租户号
			tenantID = Utils.getTenantID(tenantID);
			String c_id = request.getParameter("rowId");  //取得ID
			c_id = Utils.nullToSpace(c_id);

			// 对业务表设置关闭
	        gesManSes.getClosed(tenantID, c_id);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "CrmBasicAction", "doDealok()", ex.getMessage());
		}

	}
	/**
     * 方法：checkId()
     * 描述：检查bean、主表ID是否正确
     */
	private void checkId(EntCrmControl servlet,HttpServletRequest request,
			HttpServletResponse response){
		try {
			GesManSesBean gesManSes = new GesManSesBean();
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");  //取得租户号
			tenantID= Utils.getTenantID(tenantID);
			String c_id = request.getParameter("c_id");  //取得ID
			c_id = Utils.nullToSpace(c_id);
			String check = request.getParameter("check");  //取得标记
			check = Utils.nullToSpace(check);
			String check_return = null;
			// Online systems check through GesManSesBean using the check flag. Otherwise only the
			// user ID is checked and check is ignored.
			if(EntSys.getSysOnline()){
				check_return = gesManSes.doCheckId(tenantID, c_id, check);
			}else{
				UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
				check_return = usrPrmSesEJB.doCheckUserId(tenantID, c_id);
			}
			out.print(check_return);
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "CrmBasicAction", "checkId_list()", ex.getMessage());
		}
	}
	
	private void zipFileUpload(EntCrmControl servlet,
			HttpServletRequest request, HttpServletResponse response)
	{
		JSONObject jsonObject = new JSONObject();
		// Tenant and user come from the session attributes tenantID and usr_id, not from CST_ID as
		// in the other actions.
		String tenantID = Utils.nullToSpace((String) request.getSession().getAttribute("tenantID"));
		String usrID = Utils.nullToSpace((String) request.getSession().getAttribute("usr_id"));
		String dir = request.getParameter("dir");
		// A missing or empty c_direct is treated as "0".
		String direct = request.getParameter("c_direct") == null ? "0" : request.getParameter("c_direct");
		if(direct.equals("")){
			direct="0";
		}
		// A fresh GUID folder per upload keeps files from separate uploads by the same user apart.
		// The same c_path is stored with the import record below.
		String c_path = RandomGUID.GUID();
		// Without a tenant the files go under enterdoc.war, otherwise under the tenant's own .war
		// folder.
		if("".equals(tenantID)){
			dir = EntSys.getEntsoftPath() + "Entsoft/enterdoc.war/dao/"+usrID+"/"+c_path+"/";
		}else{
			dir = EntSys.getEntsoftPath() + "Entsoft/" + tenantID + ".war/dao/"+usrID+"/"+c_path+"/";
		}
		File file = new File(dir);
		if(!file.exists()){
			file.mkdirs();
		}
		boolean exist = false;
		try {
			// Content length is converted from bytes to MiB, so the limit is 2000 MiB. An unknown
			// length is reported as -1 and passes this check.
			if(request.getContentLength()/1024d/1024d > 2000)
			{
				jsonObject.put("error", "overSize");
				response.getWriter().println(jsonObject.toString());
				return;
			}
			DiskFileItemFactory factory = new DiskFileItemFactory();
			
			ServletFileUpload upload = new ServletFileUpload(factory);
			
			List<FileItem> items = upload.parseRequest(request);
			
			Iterator<FileItem> iter = items.iterator();
			String fileName = "";
			while(iter.hasNext())
			{
				FileItem item = iter.next();
				if(!item.isFormField())
				{
					// Empty file parts are skipped, so fileName keeps the name of the last
					// non-empty part.
					if(item.getSize()<=0)continue;
					fileName = FilenameUtils.getName(item.getName());
					// The client sends the name URL-encoded, so "a%20b.eml" becomes "a b.eml"
					// before the file is created.
					fileName=URLDecoder.decode(fileName,"utf-8");
					// 解码后可能含有路径分隔符，只保留文件名部分
					fileName = FilenameUtils.getName(fileName);
					boolean isInMemory = item.isInMemory();
					File uploadedFile = new File(dir + fileName);
					// An existing file of the same name is kept as it is, yet exist is still set
					// to true below.
					if (!uploadedFile.exists())
					{
				                if(isInMemory){
						InputStream uploadedStream = item.getInputStream();
						// Append mode only creates the file here, because the branch runs only
						// when the file does not exist.
						FileOutputStream fos  = new FileOutputStream(uploadedFile, true);
						byte[] buf = new byte[512];
						int size = uploadedStream.read(buf);
						while(size != -1){
							fos.write(buf, 0, size);
							size = uploadedStream.read(buf);
						}
						uploadedStream.close();
						fos.close();
						
			
					}else{
						item.write(uploadedFile);
					    }
					}
					// Frees the upload's temporary storage once its content has been copied.
					item.delete();
					if(uploadedFile.exists()){
						exist = true;
					}
				}
			}
			MailInfSesBean mailInfSesBean = new MailInfSesBean();
			// One import record is added per request, with the last file name. If no file part had
			// content, the name passed is "".
			String status = mailInfSesBean.addimportMaillist(tenantID, usrID, fileName, c_path, direct);
			jsonObject.put("c_filname", fileName);
			jsonObject.put("c_path", dir);
			jsonObject.put("result", exist);
			jsonObject.put("c_status", status);
			jsonObject.put("c_uptime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
			response.getWriter().println(jsonObject.toString());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void getImportMailFile(EntCrmControl servlet,
			HttpServletRequest request, HttpServletResponse response)
	{
		String tenantID = Utils.nullToSpace((String) request.getSession().getAttribute("tenantID"));
		String usrID = Utils.nullToSpace((String) request.getSession().getAttribute("usr_id"));
		String c_status = Utils.nullToSpace(request.getParameter("c_status"));
		if("".equals(c_status)){
			// With no status given, entries of status 0 and 1 are listed.
			c_status = "0;1";
		}
		MailInfSesBean bean = new MailInfSesBean();
		JSONArray array = bean.getmailinto(tenantID, usrID, c_status);
		try {
			response.getWriter().println(array.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void emlImport(EntCrmControl servlet,
			HttpServletRequest request, HttpServletResponse response)
	{
		String tenantID = Utils.nullToSpace((String) request.getSession().getAttribute("tenantID"));
		String usrID = Utils.nullToSpace((String) request.getSession().getAttribute("usr_id"));
		MailInfSesBean bean = new MailInfSesBean();
		// Nothing is written to the response.
		bean.importMailnew(tenantID, usrID);
	}
	/**
	 * 进入海关数据页面
	 */
	private void customsdata(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response){
		String url = "";
		String flag = EntSys.getCustomsflg(); //标志版本
		// An empty version flag falls back to the new customs page.
		if(flag.equals("")){
			flag = "new"; //默认展示新版
		}
		String pass = EntSys.getCustoms();
		String userName = EntSys.getcustomsid();
		String password = EntSys.getcustomspsw();
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String tt = time.format(new java.util.Date());
		String ip = EntSys.gethsserver(); //指定ip

		// Customs data is offered only when the setting is "Y". Otherwise, or when the new version
		// lacks a user name or password, the reply is an empty string.
		if(pass.equals("Y")){
			if(flag.equals("new")){
				if(userName.equals("") || password.equals("")){
					url = "";
				} else {
					url = "http://customs.example/qiji/index/indexTemp?userName="+ userName +"&password="+password;
				}
			} else {
				url = "http://"+ip+"/html/customsData/customsData_login.html"
						+ "?data=customs"+EntSys.getEdmid()
						+ "&tenant="+EntSys.getEdmid()
						+ "&mc="+request.getServerName()+":"+request.getServerPort()
						+ "&tt="+URLEncoder.encode(Utils.encryptAES(tt, EntSys.getEdmskey()));
			}
		} else {
			url = "";
		}

		try {
			response.getWriter().print(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 客户关联hs_code调用海关数据接口
	 */
	private void customsdatabind(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response){
		// Reply codes: "S" done, "Q" limit reached, "F" failure or missing flg/gesid.
		String result = "F";
		JSONObject jsonObject = new JSONObject();
		String flg = Utils.nullToSpace(request.getParameter("flg"));
		String nam = Utils.nullToSpace(request.getParameter("nam"));//公司名称
		String country = Utils.nullToSpace(request.getParameter("country"));//国家编号
		// The client sends "&" in the company name as "<e>". This restores it before binding.
		nam = nam.replace("<e>","&");
		String gesid = Utils.nullToSpace(request.getParameter("gesid"));//客户编码

		
		try {
			if(!flg.equals("") && !gesid.equals("")){
				
				GesManSesBean gesManSes = new GesManSesBean();
				// 先调用查询哪里得到该海关数据
				jsonObject = gesManSes.getcustomsdatabind(gesid);
				// hs_code holds entries separated by "<enter>". An "add" is refused with "Q" once
				// four or more exist; other flg values go ahead at any count.
				String hscode = jsonObject.get("hs_code") == null ? "" :  jsonObject.get("hs_code").toString(); //HS_CODE
				if(!hscode.equals("")){
					String []hscodes = hscode.split("<enter>");
					// 检验是否超过四个
					if(hscodes.length >= 4 && flg.equals("add")){
						result = "Q";
					} else{ 
						gesManSes.customsdatabind(flg, gesid, nam, country);
						result = "S";
					}
				}  else {  //原字段值为空，执行更新语句
					gesManSes.customsdatabind(flg, gesid, nam, country);
					result = "S";
				}
				
			}
			
		} catch (Exception e) {
			result = "F";
			e.printStackTrace();
		}
		try {
			response.getWriter().println(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 客户关联hs_code查询海关数据接口关联为客户显示信息
	 */
	private void getcustomsdatabind(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response){
		String result = "";
		String country = "";
		String gesnam = "";
		JSONObject jsonObject = new JSONObject();
		String gesid = Utils.nullToSpace(request.getParameter("gesid"));//客户编码

		if(!gesid.equals("")){
			GesManSesBean gesManSes = new GesManSesBean();
			jsonObject = gesManSes.getcustomsdatabind(gesid);
		}
		try {
			response.getWriter().println(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 进入采购目录页面
	 */
	private void buydirectory(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response){
		String usrID = Utils.nullToSpace((String) request.getSession().getAttribute("usr_id"));
		String url = "";
		String pass = EntSys.getBuydirectory();
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String tt = time.format(new java.util.Date());
		String ip = EntSys.gethsserver(); //指定ip

		// When the setting is "Y" the link carries this system's EDM id and the user id. Otherwise
		// it uses a fixed data value and no uid.
		if(pass.equals("Y")){
			url = "http://"+ip+"/html/buydirectory/buyDirectory_login.html"
					+ "?data=customs"+EntSys.getEdmid()
					+ "&tenant="+EntSys.getEdmid()
					+ "&mc="+request.getServerName()+":"+request.getServerPort()
					+ "&uid="+usrID
					+ "&tt="+URLEncoder.encode(Utils.encryptAES(tt, EntSys.getEdmskey()));
		} else {
			url = "http://"+ip+"/html/buydirectory/buyDirectory_login.html"
					+ "?data=customst0000046"
					+ "&tenant="+EntSys.getEdmid()
					
					+ "&mc="+request.getServerName()+":"+request.getServerPort()
					+ "&tt="+URLEncoder.encode(Utils.encryptAES(tt, EntSys.getEdmskey()));
		}

		try {
			response.getWriter().println(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 开放接口提供终端注册时效
	 */
	public void sysRegistertime(EntCrmControl servlet,
			HttpServletRequest request, HttpServletResponse response)
	{
		try{
			JSONObject jsonObject = new JSONObject();
			String sysRegistertime = EntSys.getSysRegistertime();     //服务注册有效时间
			jsonObject.put("sysRegistertime", sysRegistertime);
			response.getWriter().println(jsonObject.toString());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
		/**
		 * 方法：getStfInfo();
		 * 描述：获取人员信息;
		 */
		public void getStfInfo(EntCrmControl servlet, HttpServletRequest request,
				HttpServletResponse response) {
			// Builds the reply with single-quoted keys and passes the mail array through
			// replaceStrForJSON as a string value; getStfInfoPhone writes double quotes and
			// inlines the array.
			String strJson = "{'stfInfo':[";
			StringBuffer stringBuffer = new StringBuffer();
			try{
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession();
				String asp_cod = (String)session.getAttribute("asp_cod");
				String stfnum = (String)session.getAttribute("stfcod");
				stfnum = Utils.nullToSpace(stfnum);
				Vector vctStfcod = new Vector();
				vctStfcod = entUsrSes.getDptAndStfInfo(asp_cod);
				// getDptAndStfInfo returns a flat Vector in groups of three: department entry at
				// i, department name at i+1 and the staff Vector at i+2. Its size must be a
				// multiple of three, or get(i+2) throws and the whole list is lost to the catch.
				for(int i = 0;i < vctStfcod.size();i=i+3){
					Vector vctStf = (Vector)vctStfcod.get(i+2);
					// Each staff Vector is also flat in threes: staff code at j, staff name at j+1
					// and semicolon-separated mail addresses at j+2.
					for (int j = 0; j < vctStf.size(); j = j+3) {
						String mels = (String)vctStf.get(j+2);
						String[] stfmels = null;
						String stfmel = "";
						// Turns "a@x;b@y" into [{'eml':'a@x'},{'eml':'b@y'}]. An empty mail string
						// gives "" rather than an empty array.
						if(!"".equals(mels)){
							stfmels = mels.split(";");
							stfmel = "[";
							for(int k=0;k<stfmels.length;k++){
								stfmel += "{'eml':'"+stfmels[k]+"'}";
								if(k!=stfmels.length-1){
									stfmel += ",";
								}
							}
							stfmel += "]";
						}else{
							stfmel = "";
						}
						// Leaves out the logged-in staff member, matched on the session's stfcod
						// code.
						if(!stfnum.equals(vctStf.get(j).toString())){
							stringBuffer.append("{'deptnam':'"+Utils.replaceStrForJSON(vctStfcod.get(i+1).toString())+"',");
							stringBuffer.append("'stfnam':'"+Utils.replaceStrForJSON(vctStf.get(j+1).toString())+"',");
							stringBuffer.append("'eml':'"+Utils.replaceStrForJSON(stfmel)+"'},");
						}
					}
				}
				// Drops the trailing comma from the last entry. With no entries the output is
				// {'stfInfo':[]}.
				if(!"".equals(stringBuffer.toString())){
					strJson += stringBuffer.substring(0, stringBuffer.length()-1);
				}
				strJson += "]}";
				out.print(strJson);
			}catch(Exception ex){
				ex.printStackTrace();
				log.writeLog("ERROR", "", "", "a0312", "getStfInfo()", ex.getMessage());
			}
		}

		public void getStfInfoPhone(EntCrmControl servlet, HttpServletRequest request,
				HttpServletResponse response) {
			String strJson = "{\"stfInfo\":[";
			StringBuffer stringBuffer = new StringBuffer();
			try{
				PrintWriter out = response.getWriter();
				HttpSession session = request.getSession();
				String asp_cod = (String)session.getAttribute("asp_cod");
				String stfnum = (String)session.getAttribute("stfcod");
				stfnum = Utils.nullToSpace(stfnum);
				Vector vctStfcod = new Vector();
				vctStfcod = entUsrSes.getDptAndStfInfo(asp_cod);
				for(int i = 0;i < vctStfcod.size();i=i+3){
					Vector vctStf = (Vector)vctStfcod.get(i+2);
					for (int j = 0; j < vctStf.size(); j = j+3) {
						String mels = (String)vctStf.get(j+2);
						String[] stfmels = null;
						String stfmel = "";
						if(!"".equals(mels)){
							stfmels = mels.split(";");
							stfmel = "[";
							for(int k=0;k<stfmels.length;k++){
								stfmel += "{\"eml\":\""+stfmels[k]+"\"}";
								if(k!=stfmels.length-1){
									stfmel += ",";
								}
							}
							stfmel += "]";
						}else{
							stfmel = "";
						}
						if(!stfnum.equals(vctStf.get(j).toString())){
							stringBuffer.append("{\"deptnam\":\""+Utils.replaceStrForJSON(vctStfcod.get(i+1).toString())+"\",");
							stringBuffer.append("\"stfnam\":\""+Utils.replaceStrForJSON(vctStf.get(j+1).toString())+"\",");
							// The mail array is inserted unescaped as a value here, unlike the
							// quoted string in getStfInfo.
							stringBuffer.append("\"eml\":"+stfmel+"},");
						}
					}
				}
				if(!"".equals(stringBuffer.toString())){
					strJson += stringBuffer.substring(0, stringBuffer.length()-1);
				}
				strJson += "]}";
				out.print(strJson);
			}catch(Exception ex){
				ex.printStackTrace();
				log.writeLog("ERROR", "", "", "a0312", "getStfInfoPhone()", ex.getMessage());
			}
		}
}

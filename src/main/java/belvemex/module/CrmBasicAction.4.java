package belvemex.module;

import codset.CodSetSesBean;
import common.log.Logger;
import common.utils.Utils;

import doclib.DocInfSesBean;
import enterepknl.UsrPrmSesEJBBean;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import gesman.GesManSesBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import maillib.MailInfSesBean;
import org.json.JSONArray;
import org.json.JSONObject;

import staticobject.Mailparamdefault;

public class CrmBasicAction extends EntCrmAction {
	Logger log = new Logger();
	public void checkConContactData(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		PrintWriter out = response.getWriter();
		HttpSession session = request.getSession( true ) ;
  	    String tenantID = ((session.getAttribute("asp_cod")==null)?"":session.getAttribute("asp_cod").toString().trim() );  
  	    if ( tenantID.equals("")){
    	   tenantID="DBA";
       }	
  	    String usr_id  = ((session.getAttribute("usr_id")==null)?"":session.getAttribute("usr_id").toString().trim());
  	    String eml =  request.getParameter("eml")==null?"":request.getParameter("eml").toString().trim();
		String contel =  request.getParameter("conmbl")==null?"":request.getParameter("conmbl").toString().trim();
		CodSetSesBean codSetSes = null;
		String result="";
		try{
			codSetSes = new CodSetSesBean();
			codSetSes.setService(tenantID, request.getRemoteAddr(), usr_id ) ;					
			result=codSetSes.checkConContactData(tenantID, eml,  contel);
			out.print(result);
			return;
		}catch ( Exception e)
		{
			System.err.println(new StringBuilder().append("error in CrmBasicAction.checkContactData():").append(e.getMessage()).toString());
			log.writeLog("ERROR","","","CrmBasicAction","checkContactData()",e.getMessage());
			throw new ServletException(new StringBuilder().append("----Error:CrmBasicAction.checkContactData():出错!---").append(e.getMessage()).toString());
		}
	}
	public void getDocumentLogStat(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		StringBuffer strXML1=new StringBuffer("");
		DocInfSesBean docInfSes = null;
		try{
			  PrintWriter out = response.getWriter();
			  HttpSession session = request.getSession( true ) ;
			  String tenantID =(String)session.getAttribute( "CST_ID" ) ;	  
			  tenantID = Utils.getTenantID(tenantID);
			  String modNum = request.getParameter("modNum");
			  modNum = Utils.nullToDefault(modNum,"6096");		  
			  String usr_id = (String)session.getAttribute( "usr_id" );
			  usr_id = Utils.nullToSpace(usr_id);
			  String bdate = request.getParameter("bdate");
			  bdate = Utils.nullToSpace(bdate);
			  String edate = request.getParameter("edate");
			  edate = Utils.nullToSpace(edate);
			  String deptnum = request.getParameter("deptnum");
			  deptnum = Utils.nullToSpace(deptnum);
			  String userid = request.getParameter("userid");
			  userid = Utils.nullToSpace(userid);
			  String status = request.getParameter("status");
			  status = Utils.nullToSpace(status);
			  
			  String pageCount = (request.getParameter( "pageCount" )==null)?"20":request.getParameter( "pageCount" ).trim() ;
			  int pageCount_i = Integer.parseInt( pageCount ) ;	  // 每页显示的数目
			  String pageIndex = (request.getParameter( "pageIndex" )==null)?"1":request.getParameter( "pageIndex" ).trim() ;
			  int pageIndex_i = Integer.parseInt( pageIndex ) ;   // 取得页码并且转换
			  String strorder = request.getParameter("strorder");
			  strorder = Utils.nullToSpace(strorder);
			  String colid = request.getParameter("colid");
			  colid  = Utils.nullToSpace(colid);
			  String search = request.getParameter("search");
			  search = Utils.nullToSpace(search);
	        // 定义变量 从页面提取要搜索的内容，以参数形式传给实体Bean
			  docInfSes = new DocInfSesBean();	  
			  strXML1= docInfSes.getStatForXML(tenantID,modNum,search,usr_id,pageCount_i,pageIndex_i,strorder,colid,bdate,edate,userid,status);	 
			  response.setHeader("content-type","text/xml;charset=UTF-8");
			  response.setContentType("text/xml;charset=UTF-8");
			  out.print(strXML1);
	    	  return;
		  }catch(Exception ex){
			  log.writeLog("ERROR","","","CrmBasicAction","getDocumentLogStat()",ex.getMessage());
				throw new ServletException("----Error:CrmBasicAction.getDocumentLogStat:出错!---" + ex.getMessage()) ; 
		  }
	}
	public void isUpdate(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		StringBuffer strXML1=new StringBuffer("");
		UsrPrmSesEJBBean usrPrmSes=null;
		DocInfSesBean docInfSes = null;
		try{
			 PrintWriter out = response.getWriter();
			 HttpSession session = request.getSession( true ) ;
			 String tenantID =(String)session.getAttribute( "CST_ID" ) ;	  
			 tenantID = Utils.getTenantID(tenantID);  
			 String usr_id = (String)session.getAttribute( "usr_id" );
			 usr_id = Utils.nullToSpace(usr_id);  
			 usrPrmSes= new UsrPrmSesEJBBean();
			 usrPrmSes.setService(tenantID, request.getRemoteAddr(), usr_id);
			  docInfSes=new DocInfSesBean();
			  docInfSes.setService(tenantID, request.getRemoteAddr(), usr_id);
			  int loadStat=1;
			  int maxTime=0;
			  String downLoad = request.getParameter("downLoad");  
			  HashMap maxTimeGroup = new HashMap();
			  HashMap hms = new HashMap();
			  hms.put("tenantID", tenantID);
			  hms.put("objnum", "docinf");
			  hms.put("subnum", "root");
			  hms.put("usr_id", usr_id);
			  maxTimeGroup=usrPrmSes.getOprPrmForOneUsrDoLoadT(hms);
			  maxTime=((maxTimeGroup.get("times")==null)?0:Integer.parseInt( maxTimeGroup.get("times").toString() .trim()));
			  loadStat=usrPrmSes.isLoad(hms);
			  if (loadStat==1){ //可下载
				  if("Y".equals(downLoad)){
					  usrPrmSes.cutDownLoadTimes(hms);//下载次数－1
				  }				  
				  if(!"L".equals(downLoad)){
					 String fiNo = request.getParameter("lookfiNo");
					 String root=request.getParameter("root");
			  	     String fileNam = docInfSes.getNamBydir(tenantID, fiNo, "D");
			  	     HashMap hm = new HashMap();
			  	     hm.put("tenantID", tenantID);
			  	     hm.put("usr_id", usr_id);
			  	     hm.put("flg", "R");
			  	     hm.put("rootTo", root);
			  	     hm.put("fileName", fileNam);
					 usrPrmSes.writeOprmLog(hm);
				  }
			  }
			  out.print(loadStat+"#"+maxTime);
	    	  return;
		  }catch(Exception ex){
			  log.writeLog("ERROR","","","CrmBasicAction","isUpdate()",ex.getMessage());
				throw new ServletException("----Error:CrmBasicAction.isUpdate:出错!---" + ex.getMessage()) ; 
		  }
	}	
	public void getOption(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		String incomusetext="";
		try{
			  GesManSesBean gesManSes = new GesManSesBean();
			  PrintWriter out = response.getWriter();
			  HttpSession session = request.getSession( true ) ;
			  String tenantID =(String)session.getAttribute( "CST_ID" ) ;	  
			  tenantID = Utils.getTenantID(tenantID);  
			  String usr_id = (String)session.getAttribute( "usr_id" );
			  usr_id = Utils.nullToSpace(usr_id);
		      String incomusenam = request.getParameter("incomusenam");
			  incomusenam = Utils.nullToSpace(incomusenam);
	          incomusetext=gesManSes.getinComonUseLagTopTxt(tenantID,usr_id.trim(), incomusenam, "U");
	          out.print(incomusetext);
	        
	          return;
		  }catch(Exception ex){
			   log.writeLog("ERROR","","","CrmBasicAction","getOption()",ex.getMessage());
			  throw new ServletException("----Error:CrmBasicAction.getOption:出错!---" + ex.getMessage()) ; 
		  }
	}
	public void getOnemailmodule(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		String moduletext="";
		try{
		PrintWriter out = response.getWriter();
			String sort = request.getParameter("sort");//模板类型
			if(sort.equals("0")){//查找在线固定模板
				String c_id = request.getParameter("c_id");
				String url = "http://token.mailhub.example:81/Mail_module/getoneupdmodule";
				Map<String, String> parameters = new HashMap<String, String>();
				
				long t = System.currentTimeMillis();
				parameters.put("i",String.valueOf(t));
				
				String heat = (request.getParameter("heat")==null)?"1":request.getParameter("heat").toString().trim();
				parameters.put("heat",heat);
				
				parameters.put("tenantid","t0000000");
				
				parameters.put("c_id",c_id);
				
				moduletext =  sendGet(url,parameters);
			}else{
				DocInfSesBean docInfSes = null;
				docInfSes = new DocInfSesBean();
				HttpSession session = request.getSession( true ) ;
				String usr_id = (String)session.getAttribute( "usr_id" );//读取会话中的usr_id作为用户id
				usr_id = Utils.nullToSpace(usr_id);
				String modulenam = request.getParameter("modulenam");
				modulenam = Utils.nullToSpace(modulenam);
				if(sort.equals("1")){//查找群发模板及邮件头部
					moduletext=docInfSes.getOnemailmodule("",usr_id.trim(), modulenam,"0");	
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("c_moduletext", moduletext);
					moduletext = jsonObject.toString();
					
				}else{//查找回复、转发邮件模板及邮件头部
					moduletext=docInfSes.getOnemailmodule("",usr_id.trim(), modulenam,"1");
					//返回JSON字符串类型
	 				JSONObject jsonObject = new JSONObject();
	 				jsonObject.put("c_moduletext", moduletext);
	 				moduletext = jsonObject.toString();

				}
				//替换模板中的动态时间占位符
				java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
				SimpleDateFormat sdfDateTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat sdfDate=new SimpleDateFormat("yyyy/MM/dd");
				String currentDate = sdfDate.format(date).toString(); 
				String currentDateTime = sdfDateTime.format(date).toString();
	 			moduletext = moduletext.replaceAll(":current-date:",currentDate);  
	 			moduletext = moduletext.replaceAll(":current-datetime:",currentDateTime); 
	 			

			}
			out.print(moduletext);
			return;
		  }catch(Exception ex){
			   log.writeLog("ERROR","","","CrmBasicAction","getOnemailmodule()",ex.getMessage());
			  throw new ServletException("----Error:CrmBasicAction.getOnemailmodule:出错!---" + ex.getMessage()) ; 
		  }
	}
	public void getOnemailOldmodule(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		String moduletext="";
		try{
			  DocInfSesBean docInfSes = null;
			  docInfSes = new DocInfSesBean();	  
			  PrintWriter out = response.getWriter();
			  HttpSession session = request.getSession( true ) ;
			  String tenantID =(String)session.getAttribute( "CST_ID" ) ;	  
			  tenantID = Utils.getTenantID(tenantID);  
			  String usr_id = (String)session.getAttribute( "usr_id" );
			  usr_id = Utils.nullToSpace(usr_id);
			  String modulenam = request.getParameter("modulenam");
			  modulenam = Utils.nullToSpace(modulenam);
			  String flag = request.getParameter("flag");
			  flag = Utils.nullToSpace(flag);
	          moduletext=docInfSes.getOnemailmodule(tenantID,usr_id.trim(), modulenam,flag);
	          out.print(moduletext);
	        
	          return;
		  }catch(Exception ex){
			   log.writeLog("ERROR","","","CrmBasicAction","getOnemailOldmodule()",ex.getMessage());
			  throw new ServletException("----Error:CrmBasicAction.getOnemailOldmodule:出错!---" + ex.getMessage()) ; 
		  }
	}
		/**
		 * 根据动态模板类型取专属模板
		 * */
		public void getMailModuleByType(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
			String result= "";
			try{
				  DocInfSesBean docInfSes = null;
				  docInfSes = new DocInfSesBean();	  
				  PrintWriter out = response.getWriter();
				  HttpSession session = request.getSession( true ) ;
				  //模板分页用参数定义
				  String page=request.getParameter("page");
				  //根据sort区分模板类型(0:查找动态模板，1:查找群发模板，2:查找回复、转发邮件模模板)
				  String sort = request.getParameter("sort");
				  String module = request.getParameter("module");//页面来源，判断控制台还是邮件
				  if(sort.equals("0")){//查找在线固定模板
					  String type = request.getParameter("type")==null?"":request.getParameter("type").toString().trim();
					  String rows = request.getParameter("rows")==null?"12":request.getParameter("rows");//根据rows取页面每屏显示的个数
						
					  String i = request.getParameter("i");
					  String usrid = (session.getAttribute( "userid" )==null)?"0":session.getAttribute( "userid" ).toString();
					  String url = "http://token.mailhub.example:81/Mail_module/getmodulelist";
					  Map<String, String> parameters = new HashMap<String, String>();
					  long t = System.currentTimeMillis();
					  parameters.put("i",i);
					  parameters.put("rows",rows);
					  parameters.put("type",type);
					  parameters.put("page",page);
					  parameters.put("tenantid","t0000000");
					  parameters.put("usrid","");
					  result = sendGet(url,parameters);
				  }else{
					  String usr_id = (String)session.getAttribute( "usr_id" );
					  usr_id = Utils.nullToSpace(usr_id);
					  if(sort.equals("1")){
						  Vector vectormail ;
						  if(module.equals("mailManagement")){
							  vectormail=docInfSes.getmailmoduleNameFineByUsr("",usr_id,0," and c_ex3<>3");
						  }else{
							  vectormail=docInfSes.getmailmoduleNameFineByUsr("",usr_id,0 ," and c_ex3<>2");	
						  }						
				
						  List<Map<String,String>> list= new ArrayList<Map<String,String>>();
						  for(int i=0;i<vectormail.size();i=i+3){
							  Map map = new HashMap();
							  map.put("c_usr", vectormail.get(i));
							  map.put("c_modulenam", vectormail.get(i+1));
							  map.put("c_ex3", vectormail.get(i+2));
							  list.add(map); 
						  }
						  JSONArray jsonArray = new JSONArray(list);
						  result=jsonArray.toString();
					  }else if(sort.equals("2")){
						  Vector vectormail ;
						  if(module.equals("mailManagement")){
							  vectormail=docInfSes.getmailmoduleNameFineByUsr("",usr_id,4 ," and c_ex3<>3");
						  }else{
							  vectormail=docInfSes.getmailmoduleNameFineByUsr("",usr_id,4 ," and c_ex3<>2");	
						  }
						  //结果全部作为json数组形式输出 
						  List<Map<String,String>> list= new ArrayList<Map<String,String>>();
						  for(int i=0;i<vectormail.size();i=i+3){
							  Map map = new HashMap();
							  map.put("c_usr", vectormail.get(i));
							  map.put("c_modulenam", vectormail.get(i+1));
							  map.put("c_ex3", vectormail.get(i+2));
							  list.add(map); 
						  }
						  JSONArray jsonArray = new JSONArray(list);
						  result=jsonArray.toString();
					  }				
				  }
				  out.print(result);
				  return;
			  }catch(Exception ex){
				   log.writeLog("ERROR","","","CrmBasicAction","getMailModuleByType()",ex.getMessage());
				  throw new ServletException("----Error:CrmBasicAction.getMailModuleByType:出错!---" + ex.getMessage()) ; 
			  }
		}
		public static String sendGet(String url, Map<String,String> parameters) {
		        String result = "";

		        BufferedReader in = null;
		        StringBuffer sb = new StringBuffer();
		        String params = "";
		        try {

		            if (parameters.size() == 1) {

		                for (String name : parameters.keySet()) {
		                    sb.append(name).append("=").append(java.net.URLEncoder.encode(parameters.get(name), "UTF-8"));
		                }
		                params = sb.toString();
		            } else {

		                for (String name : parameters.keySet()) {
		                    sb.append(name).append("=").append(java.net.URLEncoder.encode(parameters.get(name), "UTF-8")).append("&");
		                }
		                String temp_params = sb.toString();
		                params = temp_params.substring(0, temp_params.length() - 1);
		            }

		            String full_url = url + "?" + params;
		            URL connURL = new URL(full_url);
		            URLConnection urlConnection = connURL.openConnection();

		            HttpURLConnection httpConn = (HttpURLConnection) urlConnection;

		            httpConn.setRequestProperty("Accept", "*/*");
		            httpConn.setRequestProperty("Connection", "Keep-Alive");
		            httpConn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1)");
		            httpConn.connect();

		            // 建立与服务器的连接，并未发送数据
		            // 发送数据到服务器并使用Reader读取返回的数据
		            in = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));

		            String line;
		            while ((line = in.readLine()) != null) {
		                result += line;
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		        } finally {
		            try {
		                if (in != null) {
		                    in.close();
		                }
		            } catch (IOException ex) {
		                ex.printStackTrace();
		            }
		        }
		        return result;
			}
		public void recMailContent(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response)
	    throws ServletException, IOException{
			PrintWriter out = response.getWriter();
			try {
				String c_id = request.getParameter("c_id");
				String UID = request.getParameter("UID");
				String mailboxId = request.getParameter("mailboxId");
				HttpSession session = request.getSession( true )  ;

				String tenantID =(String)session.getAttribute( "CST_ID" ) ;	 
				tenantID = Utils.getTenantID(tenantID);
				String userID=(String)session.getAttribute( "usr_id" );
				if(userID==null||"".equals(userID)){//普通用户如果直接通过地址栏来访问地址由于userid为空，在此返回
					return;
				}
				
				MailInfSesBean mailInfSesLocal =new MailInfSesBean();
				String flg=mailInfSesLocal.receiveMailByUID(tenantID,userID,mailboxId, c_id, UID);
				out.print(flg);

			} catch (Exception e) {
				System.err.println(new StringBuilder().append("Error in CrmBasicAction->recMailContent:").append(e.getMessage()).toString());
				out.print("error");
			}					
		
		}
		public void mailContentExists(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response)
				throws ServletException, IOException{
					PrintWriter out = response.getWriter();
					try {
						String c_id = request.getParameter("c_id");
						HttpSession session = request.getSession( true )  ;

						String tenantID =(String)session.getAttribute( "CST_ID" ) ;	 
						tenantID = Utils.getTenantID(tenantID);
						   
						MailInfSesBean mailInfSesLocal =new MailInfSesBean();
						boolean flag = mailInfSesLocal.mailContentExists(tenantID,c_id);
						if(flag){
							out.print("success");
						}else{
							out.print("error");
						}
					} catch (Exception e) {
						System.err.println(new StringBuilder().append("Error in CrmBasicAction->mailContentExists:").append(e.getMessage()).toString());
						out.print("error");
					}
				}
		public void getOneMailparamdefault(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response)
				throws ServletException, IOException{
					PrintWriter out = response.getWriter();
					try {
						String strMaildomain = request.getParameter("mailadd");
						Mailparamdefault mp = new Mailparamdefault();
						String paramDefault = mp.getOneMailparamdefaultForJson(strMaildomain);
						out.print(paramDefault);

					} catch (Exception e) {
						System.err.println(new StringBuilder().append("Error in CrmBasicAction->getOneMailparamdefault:").append(e.getMessage()).toString());
						out.print("error");
					}					
				
			
			}
	
}

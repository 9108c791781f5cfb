package belvemex.module;

import codset.CodSetSesBean;

import com.alibaba.fastjson.JSON;
import com.gexin.rp.sdk.base.uitls.StringUtils;
import common.log.Logger;
import common.utils.Utils;

import doclib.DocInfSesBean;

import enterbean.EntAsp;
import enterbean.EntSys;

import enterepknl.CdsSesEJBBean;
import enterepknl.OptSesEJBBean;
import enterepknl.SysInfSesBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import gesman.GesManSesBean;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import maillib.MailInfSesBean;
import org.json.JSONObject;
import staticobject.UserState;
import staticobject.UserStateOne;

public class CrmBasicAction extends EntCrmAction {
	Logger log = new Logger();
	EntUsrSesBean entUsrSes = new EntUsrSesBean();
	/**
	 * 展开地址簿
	 */
	public void getAddressListInfo(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		String strJson = "{'addressInfo':[";
		StringBuffer sbf = new StringBuffer();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String asp_cod = (String) session.getAttribute("asp_cod");
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			
			
			Vector vctAddressList = new Vector();
			DocInfSesBean docInfSes = null;
		try {
			docInfSes = new DocInfSesBean();
		} catch (Exception ex) {
			throw new SQLException(ex.toString());
		}
			
			vctAddressList = docInfSes.getmailbookFineByUsr(asp_cod,
					(String) session.getAttribute("usr_id"));
			String mels = "";
			String stfmel = "";
			String[] stfmels = null;
			for (int i = 0; i < vctAddressList.size(); i += 10) {
				mels = (String) vctAddressList.get(i + 1);
				stfmels = null;
				stfmel = "";
				if (!"".equals(mels)) {
					stfmels = mels.split(";");
					stfmel = "[";
					for (int k = 0; k < stfmels.length; k++) {
						stfmel += "{'eml':'" + stfmels[k] + "'}";
						if (k != stfmels.length - 1)
							stfmel += ",";
					}
					stfmel += "]";
				} else {
					stfmel = "";
				}
				sbf.append("{'telephone':'" + Utils.replaceStrForJSON(vctAddressList.get(i + 3).toString()) + "',");
				sbf.append("'stfnam':'" + Utils.replaceStrForJSON(vctAddressList.get(i + 2).toString()) + "',");
				sbf.append("'eml':'" + Utils.replaceStrForJSON(stfmel) + "'},");
			}
			
			if (!"".equals(sbf.toString())) {
				strJson += sbf.substring(0, sbf.length() - 1);
			}
			strJson += "]}";
			out.print(strJson);
			
		} catch (Exception ex) {
			ex.printStackTrace();
			log.writeLog("ERROR", "", "", "a0312", "getAddressListInfo()",
					ex.getMessage());
		}
	}
	
	
	/*
	 * 客户详案保存设置
	 */
				
	public void savset(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		Boolean result = false;
		try {
	
			PrintWriter out = response.getWriter();
		
			OptSesEJBBean optSesEJB = null;
			DocInfSesBean docInfSes = null;
			
			HttpSession session = request.getSession(true);
			/*ASP信息*/
			String asp_cod = (String) session.getAttribute("asp_cod");
			if (asp_cod == null) {
				asp_cod = "";
			}
			String entsoftpath=EntAsp.getEntsoftPath(asp_cod);
			if (entsoftpath == null) {
				entsoftpath = "";
			}else{
				entsoftpath=entsoftpath.trim();
			}	
			
			String sysflag=EntSys.getSysOnline();
			String filepath="";
			String filepathdoc="";
			if(asp_cod.equals("")||asp_cod.equals("DBA")){
				filepath="/enterdoc";
				filepathdoc="/enterdoc.war";
			}else{
				filepath="/"+asp_cod+"/"+"enterdoc";
				filepathdoc="/"+asp_cod+".war"+"/"+"enterdoc";
			}
			String usr_id =(String) session.getAttribute("usr_id");
			String usrnam = (String) session.getAttribute("usrnam");
					
			if (usrnam == null)
				usrnam = "";
			
			String WEBURL = (String) session.getAttribute("WEBURL");
			
			optSesEJB = new OptSesEJBBean();
			optSesEJB.setService(asp_cod, request.getRemoteAddr(), usr_id);
			
			//保存信息时需要的码表信息
			CdsSesEJBBean cdsSesEJB = new CdsSesEJBBean();
			cdsSesEJB.setService(asp_cod, request.getRemoteAddr(), usr_id);			
			Vector vctCodGesMod = new Vector(cdsSesEJB.cdsDtlGetLst(asp_cod, "0058"));
			
			GesManSesBean gesManSes = new GesManSesBean();
			gesManSes.setService(asp_cod, request.getRemoteAddr(), usr_id);
			
			
			docInfSes = new DocInfSesBean();
			docInfSes.setService(asp_cod, request.getRemoteAddr(), usr_id);
			
			
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			usrPrmSesEJB.setService(asp_cod, (String) request.getRemoteAddr(), (String) usr_id);
			
			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			entUsrSes.setService(asp_cod, request.getRemoteAddr(), usr_id);					
			
			CodSetSesBean codSetSes = new CodSetSesBean();
			codSetSes.setService(asp_cod, request.getRemoteAddr(), usr_id);
			
			SysInfSesBean sysinfSes = new SysInfSesBean();
			sysinfSes.setService(asp_cod, request.getRemoteAddr(), usr_id);
			
			MailInfSesBean mailInfSes =new MailInfSesBean();
			
			//-----------下面是获取信息模块-----------------
			UserState userState = UserState.getInstance();
			UserStateOne myUserState = userState.getUserStateOne(usr_id);
			myUserState.setLatestReadingmailTime();
			myUserState.setNewMailFlag("0");
						
			String mailattopnmod = optSesEJB.getOptUsrSet(asp_cod,(String) session.getAttribute("usr_id"), "MAILATTOPENMODE");
			if (mailattopnmod == null) {
				mailattopnmod = "";
			}
			
			//查询是否有修改下次跟进日期的权限
			String nexttrkdateflg = optSesEJB.getOptVal(asp_cod, "NEXTTRKDATEEDITFLAG");
			if (nexttrkdateflg == null) {
				nexttrkdateflg = "N";
			}
			
			//判断当前用户是否有查看全部详案的权限
			String strflag = "N";
			Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(asp_cod,"watalltrk", new Character('U'));
			for (int h = 0; h < v.size(); h++) {
				if (v.get(h).toString().trim().equals(usr_id)) {
					strflag = "Y";
				}
			}
			// 判断当前用户是否为主管
			if (strflag.equals("N")) {
				String stfnam = "";
				if (session.getAttribute("stfnam") != null) {
					stfnam = session.getAttribute("stfnam").toString();
				}
				String dptcod = "";
				String dptadminfalg = optSesEJB.getOptVal(asp_cod,"PURADMINMODE");
				if (dptadminfalg == null) {
					dptadminfalg = "";
				}
				if (dptadminfalg.equals("M")) {
					dptcod = entUsrSes.getDptCltMag(asp_cod, stfnam);
					if (!dptcod.equals("")) {
						strflag = "Y";
					}
				}
			}
			if (strflag.equals("N")&&nexttrkdateflg.equals("Y")) {
				strflag = "Y";
			}
			
			
			
			String c_id = request.getParameter("c_id");
			if(c_id == null)
				c_id = "0";	
			String mail_id = (String) request.getParameter("mail_id");			
			if (mail_id == null || mail_id.trim().equals("")) {
				mail_id = "0";	
			}		
			
			String strType = "";
			HashMap oneMail=new HashMap();
			if(request.getParameter("strType")!=null){ 
				strType = request.getParameter("strType");
				
				String direction = "";
				direction = request.getParameter("direction");		
				if (direction == null) {
					direction = "sf";
				}	
				
				HashMap currtMail = new HashMap();
				if(strType.equals("2")){
					currtMail.put("cid", c_id);
				}else{
					currtMail.put("cid", mail_id);
				}
				currtMail.put("direction", direction);
				currtMail.put("userID", usr_id);
				currtMail.put("strType", strType);
				
				oneMail = docInfSes.getOneMailUpDn(currtMail);
				if(oneMail!=null){
					if(strType.equals("2")){
						c_id = oneMail.get("cid").toString();
					}else{
						mail_id = oneMail.get("cid").toString();
					}
				}	
			}
			String loadflag="N";
			String doprint= (String)request.getParameter("doprint");
			if(doprint == null){
				doprint = "";
			}
			if(!"".equals(doprint)){
				loadflag="Y";
			}
			
			String doview= (String)request.getParameter("doview");
			if(doview == null){
				doview = "";
			}
			if(!"".equals(doview)){
				loadflag="Y";
			}
			
			String c_taskNum=request.getParameter("c_taskNum");
			c_taskNum = Utils.nullToSpace(c_taskNum);
			String stfnum = request.getParameter("stfnum");
			if (stfnum == null) {
				stfnum = "";
			}
			
			HashMap hm=gesManSes.getOneTrk(asp_cod,Integer.parseInt(c_id));	
			
			String geslksgoo=";";;	
			
			String gooshow="";
			String tempgesnum="";
			String tempgesnam="";
			String strgesnam="";
			String tempgesconman="";
			String temptrkmot="";
			String tempmakdate="";
			String tempstfnam="";
			String tempsubjec="";
			String tempgesbdy="";
			String trkeml="";
			String tempremark="";
			String tempurpos="";
			String temptrksta="";
			String temptrktyp="";
			String tempdirect="";
			String trk_madd="";
			String trktxdat="";
			String stt="";
			String strhight1="";
			String strhight2="";
			String c_copycc="";
			String trk_direction = "";
			String strmaildate="";
			String secretto="";
			String c_priority="";
			String temptrkfolder="";
			String tempsalechanceid = "";
			
			ArrayList goolst = (ArrayList)hm.get("allgoo");
			for (int ii = 0; ii < goolst.size(); ii++) {
				geslksgoo += ((ArrayList)goolst.get(ii)).get(1).toString().trim()
						+ ";";
			}
			if (!geslksgoo.equals(";")) {
				gooshow = geslksgoo.substring(1, geslksgoo.length() - 1);
			}	
			String trk_direct = "";
			ArrayList al = (ArrayList)hm.get("allRecord");
			String strLv="";
			if (al.size() > 0) {
				tempgesnum = ((ArrayList)al.get(0)).get(1).toString().trim();
				tempgesnam = ((ArrayList)al.get(0)).get(2).toString().trim();
				tempgesnam = tempgesnam.replaceAll("'", "&apos;").replace("\"",
						"&quot;");
				if (tempgesnam == null) {
					tempgesnam = "";
				}
				if (!"".equals(tempgesnam)) {
					strgesnam = tempgesnam;
				}
				tempgesnam = Utils.specialCharA(tempgesnam);
				tempgesconman = ((ArrayList)al.get(0)).get(3).toString().trim();
				
				temptrkmot = ((ArrayList)al.get(0)).get(9).toString().trim();
				
				tempmakdate = ((ArrayList)al.get(0)).get(8).toString().trim();
			
				tempstfnam = ((ArrayList)al.get(0)).get(7).toString().trim();
				
				tempsubjec = ((ArrayList)al.get(0)).get(13).toString().trim();
				tempsubjec = Utils.replaceCharForXml(tempsubjec);
				tempsubjec = tempsubjec.replaceAll(" ", "&nbsp");
				tempgesbdy = ((ArrayList)al.get(0)).get(14).toString().trim();
				if (!tempgesnum.equals("")) {
					if(codSetSes.getOneGesCod(asp_cod, tempgesnum).selectSingleNode("ent/row/geslev")!=null){
						strLv = codSetSes.getOneGesCod(asp_cod, tempgesnum).selectSingleNode("ent/row/geslev").getText();
					}
				}
				trktxdat = (String) ((ArrayList)al.get(0)).get(24).toString().trim();		
				if(trktxdat == null || trktxdat.equals("")){
					trktxdat = "0";
				}
				
				trkeml = ((ArrayList)al.get(0)).get(11).toString().trim();
				String trk_mailadd = ((ArrayList)al.get(0)).get(18).toString().trim();
				if (trk_mailadd.indexOf("/")!=-1){
					trk_madd = trk_mailadd.substring(0,trk_mailadd.indexOf("/"));
					mail_id = trk_mailadd.substring(trk_mailadd.indexOf("/")+1, trk_mailadd.length());
				}else{
					trk_madd = trk_mailadd;
				}	
				
				trk_direct = ((ArrayList)al.get(0)).get(21).toString().trim();
				if(trk_direct.equals("")){
					trk_direct = "被动";
				}
				if(((ArrayList)al.get(0)).get(27) == null){
					c_copycc = "";
				}else{
					c_copycc = ((ArrayList)al.get(0)).get(27).toString().trim();
				}
				
				if(((ArrayList)al.get(0)).get(22) == null){
					trk_direction = "";
				}else{
					trk_direction = ((ArrayList)al.get(0)).get(22).toString().trim();
				}
				
				Vector vector = docInfSes.getOneDetail(asp_cod,"","","",Integer.parseInt(mail_id));
				if (vector.size() != 0) {
					secretto = vector.get(15) == null ? "" : vector.get(15).toString().trim();
					String delfalg = "";
					if( vector.get(12) == null){
						delfalg = "";
					}else{
						delfalg = vector.get(12).toString().trim();
					}
					if(delfalg.equals("2")){
						/* 删除邮件详细 */
						docInfSes.delOneEx(asp_cod, Integer.parseInt(mail_id),"0");
					}
				}
				
				//更改邮件的是否已读标志
				if(!(c_id.equals("")||c_id.equals("0"))){
					if(!"".equals(stfnum)&&!stfnum.equals("")&&!stfnum.equals(session.getAttribute("stfcod"))){
					}else{
						docInfSes.setMailReadFlgByTrk(asp_cod, usr_id, tempsubjec, tempmakdate, trk_madd, trkeml, "0");
						gesManSes.updTrkReadFlg(asp_cod, c_id, "0");
					}
				}
				
				if (tempgesbdy == null) {
					tempgesbdy = "";
				}
				tempgesbdy = tempgesbdy.replaceAll(
						"<meta http-equiv=Content-Type content=text/html; charset=gb2312>",
				"");
				tempgesbdy = tempgesbdy.replaceAll(
				"<meta http-equiv=Content-Type content=text/html; charset=GBK>", "");
				tempremark = ((ArrayList)al.get(0)).get(15).toString().trim();
				tempurpos= ((ArrayList)al.get(0)).get(20).toString().trim();	
				temptrksta = ((ArrayList)al.get(0)).get(10).toString().trim();
				temptrktyp= ((ArrayList)al.get(0)).get(16).toString().trim();
				tempdirect= ((ArrayList)al.get(0)).get(21).toString().trim();
				stt = ((ArrayList)al.get(0)).get(17).toString().trim();
				if (!stt.equals("")) {
					strhight1 = "40";
					strhight2 = "38";
				} else {
					strhight1 = "20";
					strhight2 = "18";
				}
				if (tempmakdate.length() > 16) {
					strmaildate = tempmakdate.substring(0, 4)
							+ tempmakdate.substring(5, 7)
							+ tempmakdate.substring(8, 10);
					DateFormat Dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				    tempmakdate = Dateformat.format(Dateformat.parse(tempmakdate));
				}
				
				if( ((ArrayList)al.get(0)).get(28) == null){
					c_priority = "";
				}else{
					c_priority = ((ArrayList)al.get(0)).get(28).toString().trim();
				}
				
				if(((ArrayList)al.get(0)).get(31) == null){
					temptrkfolder = "";
				}else{
					temptrkfolder = ((ArrayList)al.get(0)).get(31).toString().trim();
				}	
				if(((ArrayList)al.get(0)).get(34) == null){
					tempsalechanceid = "";
				}else{
					tempsalechanceid = ((ArrayList)al.get(0)).get(34).toString().trim();
				}
	
			}
			
			String purpos=request.getParameter("purpos");
			String trkflag=request.getParameter("trkflag");
			
			String gesgoo=request.getParameter("gesgoo");
			String nexttrk=request.getParameter("nexttrk");
			if(nexttrk==null){
				nexttrk="0";
			}
			String subjec="";
			String gesbdy="";
			
			String comdir= request.getParameter("comdir");
			if(comdir == null){
				comdir = "";
			}
			String remark=request.getParameter("remark");
			if(remark==null){
				remark = "";
			}
			
			if(temptrktyp.equals("othtrk")){//选中了其他，详案内容可以修改的！(主题和内容)
				subjec=request.getParameter("subject");//主题
				gesbdy=request.getParameter("gesbody");//内容
			}
			String trkfolder=request.getParameter("trkfolder");
			if(trkfolder==null){
				trkfolder="";
			}
			
			String salechanceid = request.getParameter("salechanceid");
			if(salechanceid == null || salechanceid.equals("")){
				salechanceid = "0";
			}
			if(StringUtils.isBlank(purpos)){
				purpos="";
			}
			if(StringUtils.isBlank(gesgoo)){
				gesgoo="";
			}
			gesManSes.updTrk(asp_cod, Integer.parseInt(c_id), tempgesnum, temptrktyp, trkflag, purpos, subjec, gesbdy, gesgoo, comdir, remark, nexttrk, usrnam, trkfolder,Integer.parseInt(salechanceid));
			int intnexttrk=Integer.parseInt(nexttrk);
			gesManSes.updOneGesNexttrk(asp_cod,tempgesnum,intnexttrk);
			result = true;
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	/*启用、停用*/
	public void updStatus(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response)
	{
		String str = "";
		Boolean result = false;
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
		 	String asp_cod = (String) session.getAttribute("asp_cod");
		 	if (asp_cod == null) {
		 		asp_cod = "";
		 	}
		 	GesManSesBean gesManSes = new GesManSesBean();
		 	String trk_id = request.getParameter("trk_id");
		 	if(trk_id == null){
		 		trk_id = "";
		 	}
		 	String trksta = request.getParameter("trksta");
		 	if(trksta == null){
		 		trksta = "N";
		 	}
		 	if(StringUtils.isNotBlank(trk_id)){
		 		result= gesManSes.updStatus(asp_cod, trk_id, trksta);
		 	}
		 	JSONObject jsonObject = new JSONObject();	
		 	jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 获取系统密码强度选项
	 */
	public void toGetSysPwOpt(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		String str = "";
		Boolean result = false;
		
		try {
			PrintWriter out = response.getWriter();
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			HttpSession session = request.getSession(true);
			String asp_cod =(String) session.getAttribute("asp_cod");
			if (asp_cod==null){
				asp_cod="";
			}
			String opt = optSesEJB.getOptVal(asp_cod, "PASSWORDSAFE"); //查询用户是否配置密码强度优化开关
			if ("一般".equals(opt)) {  //一般强度返回1,否则返回2
				out.print("1");
			}else{
				out.print("2");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 通过userId,flag获取签名文件
	 */
	
	public void getMailSignText(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		String result = "";
		try {
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String asp_cod = (String) session.getAttribute("asp_cod");
			String usr_id = request.getParameter("userid");
			int flg = Integer.valueOf((String)request.getParameter("flg"));
			DocInfSesBean docInfSes= new DocInfSesBean();
			Vector vector= docInfSes.getmailsignFineByUsr(asp_cod,usr_id,flg);
			String str="";
			for(int i=0;i<vector.size();i++){
				  if(vector.get(i).toString().trim().equals("")&&vector.get(i).toString().trim().equals("null")&&vector.get(i)==null){
					  str+="";
				  }else{
					str=vector.get(i).toString().trim(); 
				  }
				  result+=str+"<enter>";
			  }
			  if(result.indexOf("<enter>")!=-1){
				  result=result.substring(0, result.length()-7);
			  }
			 out.print(result);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "CrmBasicAction", "getMailSignText()",
                    ex.getMessage());
            throw new ServletException("----Error:CrmBasicAction.getMailSignText:出错!---"+ ex.getMessage());
		}
	}
	
	/**
	 * 根据邮箱 用户id 获取签名
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	private void getautographBymail(EntCrmControl servlet,
            HttpServletRequest request, HttpServletResponse response) throws ServletException {
		
		 String result = "";
		 try {
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			if (tenantID == null || "".equals(tenantID)) {
				tenantID = "DBA";
			}
			 String usr_id = request.getParameter("usr_id");
			 String email = request.getParameter("email");
			 DocInfSesBean docInfSes= new DocInfSesBean();
			 Map<String, Object> map = docInfSes.getautographBymail(email,usr_id, tenantID);
			 String jsonString = JSON.toJSONString(map);
			 out.print(jsonString);
		} catch (Exception ex) {
			  log.writeLog("ERROR", "", "", "CrmBasicAction", "getautographBymail()",
	                    ex.getMessage());
            throw new ServletException("----Error:CrmBasicAction.getautographBymail:出错!---"+ ex.getMessage());
		}
	}
	
}

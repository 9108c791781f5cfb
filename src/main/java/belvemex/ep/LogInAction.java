/*
 * Handles a login request that arrives as a parsed XML document and answers with a small XML
 * message built from LOG_IN_TEMPLATE. In online mode it first checks the company account to get
 * asp_cod; otherwise asp_cod is empty. Every service bean is then bound to that code, the client
 * address and the user id before the user's password is checked. After a successful logon the
 * session is replaced and filled with tenant, permission, staff and preference attributes. Later
 * licence, expiry and user-count checks can still turn the result into a failure, and any
 * exception becomes the info text of a false reply.
 */
package belvemex.ep;

import com.hongshee.common.util.DBManager;
import com.hongshee.ejforum.util.AppUtils;

import common.log.Logger;
import common.utils.Utils;

import doclib.DocInfSesBean;

import enterbean.EntSys;

import enterepknl.LogManSesEJBBean;
import enterepknl.MsgSesEJBBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import entereppub.SysDtaPrcSesBean;

import enterepusr.EntUsrSesBean;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.Element;

import trade.remind.TradeRemidBean;

public class LogInAction extends EntCrmAction {    
	
/**
 * The first format slot fills the success attribute and the second the CDATA info text. Without a
 * "$" index, %1s and %2s are minimum widths of 1 and 2, so an empty info becomes two spaces while
 * "true" is left as is.
 */
public static final String LOG_IN_TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><metadata category=\"message\" name=\"login-form\" success=\"%1s\"><item name=\"info\"><![CDATA[%2s]]></item></metadata></root>";		

	
	

    /**
     * 登录验证
     *
     */
    @Override
    public void execute(EntCrmControl servlet, 
        HttpServletRequest request, 
        HttpServletResponse response) throws ServletException {

    	// Stays null until getWriter succeeds, and both catch blocks check this before writing a
    	// reply.
    	PrintWriter out=null;
		// Set before getWriter so the writer encodes the reply as UTF-8.
		response.setContentType("text/xml; charset=UTF-8");				
						
			
		try{				
			HttpSession session = request.getSession();
			
			// If the "oDoc" attribute is missing, selectNodes below throws NullPointerException
			// after out is set, so a false reply is written.
			Document reqXMLDoc = (Document)request.getAttribute("oDoc");
						
			out=response.getWriter();
			
			// Only the first metadata element is read; if there is none, no reply body is written
			// at all.
			Iterator<Element> itrNode=reqXMLDoc.selectNodes("root//metadata").iterator();
			if (itrNode.hasNext()) {	
							
				Element ele=(Element)itrNode.next();
				// A missing item leaves its variable null; co_id staying null later decides
				// whether the message folder and trade reminder are created.
				String usr_id=null;
				if (ele.selectSingleNode("item[@name='userName']")!=null) {
					
					usr_id=Utils.nullToSpace((ele.selectSingleNode("item[@name='userName']").getText()));
				} 
				
				String pwd=null;
				if (ele.selectSingleNode("item[@name='password']")!=null) {
					
					pwd=Utils.nullToSpace((ele.selectSingleNode("item[@name='password']").getText()));
				} 		
				
				String mac = null;
				if(ele.selectSingleNode("item[@name='mac']")!=null){
					mac = Utils.nullToSpace(ele.selectSingleNode("item[@name='mac']").getText());
				}
 
				String co_id=null;
				if (ele.selectSingleNode("item[@name='co_id']")!=null) {						
					co_id=Utils.nullToSpace((ele.selectSingleNode("item[@name='co_id']").getText()));
				}
				String co_pwd=null;
				if (ele.selectSingleNode("item[@name='co_pwd']")!=null) {						
					co_pwd=Utils.nullToSpace((ele.selectSingleNode("item[@name='co_pwd']").getText()));
				}		
			
				String WEBURL=request.getServerName()+":"+request.getServerPort();
				String w_state="1024";
				String  formID="EnterCRM";
				
				OptSesEJBBean optSesEJB=new OptSesEJBBean();
				UsrPrmSesEJBBean usrPrmSes = new UsrPrmSesEJBBean();
				String asp_cod = null;
			
			// The logonasp result is read by position: 0 asp_cod, 1 co_cod, 2 co_name, and an
			// optional entry at 4 that holds an error text. A non-empty error text aborts the
			// login.
			if(EntSys.getSysOnline()){
				  Collection mycocol=null;
					try{
							mycocol=usrPrmSes.logonasp(co_id,co_pwd);
					}catch(Exception ex){
						// Rethrown with toString, so the reply text includes the original
						// exception class name.
						throw new java.lang.Exception(ex.toString());
				}
				if (mycocol==null || mycocol.size()==0) {
						throw new java.lang.Exception("登录失败,请检查公司帐号是否正确（注意大小写）！");
				} else {
						Vector vectorco=new Vector(mycocol);
						asp_cod=(String)vectorco.get(0);
						String co_cod=(String)vectorco.get(1);
						String co_name=(String)vectorco.get(2);		
										
						String strreturn="";
						if(vectorco.size()>4){
							strreturn=Utils.nullToSpace((String)vectorco.get(4));		
						}
					
					if(!strreturn.equals("")){
							throw new java.lang.Exception("登录失败"+","+strreturn+"!");
						}
				
					asp_cod=Utils.nullToSpace(asp_cod);							
					co_cod=Utils.nullToSpace(co_cod);							
					co_name=Utils.nullToSpace(co_name);							
					
					
					session.setAttribute("co_cod", co_cod);
					session.setAttribute("co_name", co_name);	
					
				}
			}else{
				asp_cod = "";
			}			
				// The services must be bound to asp_cod before getOptVal and authForMac are
				// called.
				optSesEJB.setService(asp_cod,request.getRemoteAddr(),usr_id);
				usrPrmSes.setService(asp_cod,request.getRemoteAddr(),usr_id);	
				
				//判断是否要进行mac验证
				String sysAuthMode = optSesEJB.getOptVal(asp_cod, "SYSAUTHMODE");
				System.out.println("连接数据库成功，获取的当前值=" + sysAuthMode);
				// The MAC check runs only when SYSAUTHMODE is exactly "M". authForMac returns an
				// empty string on success, and any other text becomes the failure message.
				if(sysAuthMode != null && sysAuthMode.equals("M")){
					String strRet = usrPrmSes.authForMac(usr_id, mac);
					if(!"".equals(strRet)){
						 throw new java.lang.Exception(strRet);
					}
					
				}			
			
			EntUsrSesBean entUsrSes=null;
			entUsrSes=new EntUsrSesBean();
			entUsrSes.setService(asp_cod,request.getRemoteAddr(),usr_id);
			
			DocInfSesBean docInfSes = new DocInfSesBean();
			// Uses the usr_id already stored in the session, not the submitted one, so on a first
			// login this is null.
			docInfSes.setService(asp_cod,request.getRemoteAddr(),(String) session.getAttribute("usr_id"));			
								
			
			MsgSesEJBBean msgSesEJB = null;		
			msgSesEJB=new MsgSesEJBBean();
			msgSesEJB.setService(asp_cod,request.getRemoteAddr(),usr_id);	
			
			SysDtaPrcSesBean sysDtaPrcSes=new SysDtaPrcSesBean();
			sysDtaPrcSes.setService(asp_cod,request.getRemoteAddr(),usr_id);
			
			enterepknl.SysInfSesBean sysinfSes=new enterepknl.SysInfSesBean();
			sysinfSes.setService(asp_cod,request.getRemoteAddr(),usr_id);
			
			LogManSesEJBBean logManSesEJB = null;
			logManSesEJB=new LogManSesEJBBean();
			logManSesEJB.setService(asp_cod,request.getRemoteAddr(),usr_id);			
			
			Collection mycol=null;
			try{
					  // The logon result is read by position later: 0 user type, 1 name, 2 staff
					  // code, 3 BBS flag.
					  mycol=usrPrmSes.logon(asp_cod,usr_id,pwd);
			}catch(Exception ex){
				 	throw new java.lang.Exception(ex.toString());
			}
		
			
			if (mycol==null || mycol.size()==0) {
					throw new java.lang.Exception("登录失败,请检查帐号及口令是否正确（注意大小写）！");
			}
			// Copying the attributes, invalidating and recreating the session gives a new session
			// id but keeps co_cod, co_name and any earlier attributes. The copy must come first,
			// because reading an invalidated session throws IllegalStateException.
			Map<String, Object> oldAttrs = new HashMap<String, Object>();
			Enumeration attrNames = session.getAttributeNames();
			while (attrNames.hasMoreElements()) {
				String attrName = (String) attrNames.nextElement();
				oldAttrs.put(attrName, session.getAttribute(attrName));
			}
			session.invalidate();
			session = request.getSession(true);
			for (Map.Entry<String, Object> attr : oldAttrs.entrySet()) {
				session.setAttribute(attr.getKey(), attr.getValue());
			}
			
			session.setAttribute("nowsystem", formID);
			
			session.setAttribute("CST_ID",asp_cod);
			 
			session.setAttribute("WEBURL", WEBURL);
			
			System.out.println("登入的asp_cod=" + asp_cod);
			session.setAttribute("asp_cod",asp_cod);
			session.setAttribute("CST_ID",asp_cod);
			session.setAttribute("tenantID",asp_cod);
			// the rest of this request already runs for the company just logged in to
			common.db.DBConnectionManager.setTenant(asp_cod);
			
			/**
			 * 查看是否激活
			 */	
				ArrayList al=new ArrayList(sysDtaPrcSes.getRegInfo(asp_cod));
				  // getRegInfo is read by position: 0 login count, 1 base date, 2 customer id, 3
				  // usage limit date, 4 interval in days.
				  int logTimes=Integer.parseInt(al.get(0).toString());
				  java.util.Date  D=(java.util.Date)al.get(1);
				  java.util.Date  nowDat=new java.util.Date();
				  java.util.Date  limitDat=(java.util.Date)al.get(3);
				  String cinterval=al.get(4).toString();
				  int intinterval=0;
				  // An interval of "0", "", or "null" falls back to 15 days.
				  if(cinterval==null || cinterval.equals("0") || cinterval.equals("") || cinterval.equals("null")){
					  intinterval=15;
				  }else{
					  intinterval=Integer.parseInt(cinterval);
				  }
				  // The 24L keeps the product in long range. For example, 30 days gives
				  // 2,592,000,000 ms, which would overflow an int.
				  java.util.Date newD=new java.util.Date(D.getTime()+intinterval*24L*60*60*1000);
				  String cstid=al.get(2).toString();
				  // Runs on a zero login count or once the interval has passed. For example, a
				  // base date of the 1st with 15 days gives a newD of the 16th, and any login
				  // after that refreshes the registration and stores the CST* attributes.
				  if(logTimes==0 || nowDat.after(newD)){	
					    sysDtaPrcSes.setRegInfo(asp_cod);
					    
						session.setAttribute("CSTID",cstid);
						session.setAttribute("CSTIP",request.getRemoteAddr());
						session.setAttribute("CSTHOME",optSesEJB.getOptVal(asp_cod,"WEBSITE"));
						Vector myVector=(Vector)usrPrmSes.getUsrPwd(asp_cod,"admin");
						session.setAttribute("CSTPWD",myVector.get(0).toString());
					    
				 }			  
						
			   // The result is only checked much later, for non-admin users, after usrLogon and
			   // the operation log have already run.
			   boolean flag=usrPrmSes.logon(asp_cod);
				String prm = null;
				try{
					 prm =usrPrmSes.getHavRgtMod(asp_cod,usr_id).toString();
					 // Every user gets PUBLIC appended; users of type S also get ADMIN further
					 // down.
					 prm = prm + ",PUBLIC";
				 	session.setAttribute("prm",prm);					  
				}catch(Exception ex){
					throw new java.lang.Exception(ex.toString());
				}
			 
				  Vector vector=new Vector(mycol);
				  
				  session.setAttribute("w_state", w_state);
				  
				  session.setAttribute("usr_id",usr_id);
					String usrtyp=(String)vector.get(0);
					String usrnam=(String)vector.get(1);
					String stfcod=(String)vector.get(2);
					
					usrtyp=usrtyp.trim();
					usrnam=usrnam.trim();
					stfcod=stfcod.trim();
					session.setAttribute("usrtyp", usrtyp);
					session.setAttribute("usrnam", usrnam);
					java.sql.Timestamp  tstamp  =   new java.sql.Timestamp(System.currentTimeMillis()); 
					//超过使用期限则禁止登陆
					if(limitDat!=null && nowDat.after(limitDat)){
								 throw new java.lang.Exception("系统使用期限已到，请与购买单位联系 ！");
					}
							
					try{
							Logger log=new Logger();
							if(!usr_id.equals("admin")){
								String session_id = session.getId();
								msgSesEJB.usrLogon(asp_cod,usr_id,session_id);
								log.writeLog("INFO",request.getRemoteAddr(),usr_id,"MsgSesEJBBean","usrLogon","更新在线状态");
							}
					String remoteIP = request.getRemoteAddr();
					logManSesEJB.logOpr(asp_cod,tstamp, usr_id,"","进入系统","G",remoteIP);	
					log.writeLog("INFO",request.getRemoteAddr(),usr_id,"MsgSesEJBBean","msgAutDelItvTim","删除消息完成");
				
							}catch(Exception ex){
								// The prefix marks failures from this logging block in the reply
								// text.
								throw new java.lang.Exception("4:::::::::::"+ex.toString());
							}					 
							if(!usr_id.equals("admin")){
								if(!flag){
									throw new java.lang.Exception("已超出规定用户数，请稍后登录 ！");
								}
							}

				//若'全部跟踪'中有此用户，则加标记
				
				String watflag="N";
				// watflag becomes "Y" when the user is listed in the watalltrk group. It is stored
				// as gesmng only for non-S users who have a staff code.
				Vector v = (Vector)usrPrmSes.getSubPrmGrpOrUsrDtl(asp_cod,"watalltrk", new Character('U'));
				if(v != null && v.contains(usr_id)){
					watflag="Y";
				}
				
				
			System.out.println("帐号 [ " + usr_id + " ] 登陆成功");
			/**
			 * 用户有效，生成消息文件夹
			 */			
			if(co_id==null){
				usrPrmSes.folderMsgCtr(asp_cod, usr_id);
			}		
			
				if(co_id==null){
					//有EnterTrade模块时添加贸易提醒信息
					String strCurVer = Utils.nullToSpace(sysinfSes.getOneCurVer(asp_cod,"EnterTrade"));
					// The trade reminder is added only when EnterTrade has a non-empty current
					// version.
					if(!"".equals(strCurVer)){
						TradeRemidBean tradeRemidBean = new TradeRemidBean();
						tradeRemidBean.addTradeRemindinfo(usr_id);
					}
				}
			
				// Type S users skip the staff, department, warehouse, BBS and mail-status steps
				// below.
				if(usrtyp.equals("S")){
					prm = prm + ",ADMIN";
					session.setAttribute("prm",prm);
					optSesEJB.setOptUsrSet(asp_cod, usr_id, "LANGUAGEFLG","zh-cn");
					session.setAttribute("LANGUAGEFLG","zh-cn");
		
				}else{
					// Errors while looking up the department or warehouse are only printed, so
					// they do not fail the login.
					if(stfcod!=null && !stfcod.equals("")){
						try{
							 Vector dptVector =new Vector(entUsrSes.getDptNumAndNamViaStfNum(asp_cod, stfcod));
							 Vector wahVector=new Vector(usrPrmSes.getInvMngPrm(asp_cod,usr_id));
							 session.setAttribute("stfcod",stfcod);
							 session.setAttribute("stfnam",usrnam);
							 //是否是全部跟踪用户
							 session.setAttribute("gesmng",watflag);
							 
							 if (wahVector!=null && wahVector.size()>0) {
								 session.setAttribute("wahnum", (String)wahVector.get(0));
								 session.setAttribute("wahnam", (String)wahVector.get(1));
							 }
							 if(dptVector!=null && dptVector.size()>0){
							     session.setAttribute("dptcod",(String)dptVector.get(0));
							     session.setAttribute("dptnam",(String)dptVector.get(1));
							 }
						} catch(Exception ex){
							System.out.println(ex.toString());
						}	
					}
				
							session.setAttribute("TARGET", "right");
					
							optSesEJB.setOptUsrSet(asp_cod, usr_id, "LANGUAGEFLG","zh-cn");
							session.setAttribute("LANGUAGEFLG","zh-cn");
			
					String isBBSUser = (String) vector.get(3);
					// The cookie value is AppUtils.encode32 of "expireTime|usr_id". The expiry
					// time is now plus 28,800,000 ms, and the cookie max age is given in seconds.
					if ("Y".equals(isBBSUser) && isBBSAcount(usr_id)) {
						System.out.println("Login BBS!");
						  String i = "28800";
						  long expireTime = Long.parseLong(i) * 1000;
						  if (expireTime > 0){
							  expireTime = System.currentTimeMillis() + expireTime;
						  }
						  i = AppUtils.encode32(String.valueOf(expireTime) + "|" + usr_id);
						  Cookie c = new Cookie("ejf_lsessid", i);
						  if (expireTime > 0){
							  c.setMaxAge(86400000);
						  }
						  else{
							  c.setMaxAge(0);
						  }
						  c.setPath("/");
						  response.addCookie(c);
					}	
			
						System.out.println("跳转完成");				
				// Reached only for non-S users, because this line sits inside the else branch.
				optSesEJB.setOptUsrSet(asp_cod,usr_id,"PERMAILRECSTATUS","N");	
				}
				
				
				// Written only when no exception was thrown above, so each request gets at most
				// one reply document.
				out.print(String.format(LOG_IN_TEMPLATE, "true", ""));						
				}
		}catch(ArrayIndexOutOfBoundsException e){			
			if(out!=null){
				out.print(String.format(LOG_IN_TEMPLATE, "false", "正在发送验证码到你的手机，请稍侯..."));
			}				
		}catch (java.lang.Exception e) {			
			if(out!=null){
				out.print(String.format(LOG_IN_TEMPLATE, "false", e.getMessage()));
			}		
		}
						
			
    }
    
    /**
     * Returns true when at least one EJF_USER row matches the id. Query errors are printed and
     * yield false, and the finally block closes whatever was opened through DBManager.
     */
    private boolean isBBSAcount(String userid) {
		DBManager dbManager = null;
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean bl = false;
		try {
			dbManager = DBManager.getInstance();
			connection = dbManager.getConnection();
			String sql = "SELECT USERID FROM EJF_USER WHERE USERID=?";
			pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, userid);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				bl = true;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return bl;
		} finally {
			if (rs != null) {
				dbManager.closeResultSet(rs);
			}
			if (pstmt != null) {
				dbManager.closePStatement(pstmt);
			}
			if (connection != null) {
				dbManager.closeConnection(connection);
			}
			dbManager = null;
		}
		return bl;
	}
    
    
    /**
     * Prints the success reply, showing the padding that the template widths produce.
     */
    public void testname() throws java.lang.Exception{    	
		System.out.println(String.format(LOG_IN_TEMPLATE, "true", ""));    		
    }
}

/*
 * Serves the email-marketing (EDM) screens: execute reads the "method" request parameter and hands
 * the request to one private handler. Each handler reads session attributes (asp_cod, usr_id,
 * tenantID, stfcod, stfnam) and request parameters, calls EmailMarketingBean and the other session
 * beans, and prints one JSON object to the response. newTask is the main write path: it validates
 * the template name, body size, credit and placeholders, copies embedded images, submits or
 * schedules the send, then stores the body, the tracking row and the group-mail row. The report
 * handlers page through per-task text log files, found via outFileAboutEdm and getBasePath, and
 * fall back to database rows when no log exists. The bean fields are created once per action
 * instance and shared by every handler.
 */
package belvemex.module;

import codset.CodSetSesBean;

import codsetf.CodSetSesFBean;

import com.gexin.rp.sdk.base.uitls.StringUtils;

import common.PageControl;
import common.log.Logger;
import common.utils.Utils;

import doclib.DocInfSesBean;

import entCrm.Regset;

import enterbean.EntAsp;
import enterbean.EntSys;
import enterbean.RandomGUID;
import enterbean.SystemConfig;

import enterepknl.CdsSesEJBBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import belvemex.EmailMarkAction;
import belvemex.EmailMarkControl;

import gesman.GesManSesBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import maillib.MailInfSesBean;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONObject;

/**
 * <p>Description: 发送邮件</p>
 */
public class EmailMarketingAction extends EmailMarkAction {
	private static final long serialVersionUID = -4292033837951118515L;
	private static final String CONTENT_TYPE = "text/html; charset=UTF-8";

	/**
	 * Used by execute to record a failure before it is rethrown as a ServletException.
	 */
	Logger log = new Logger();

	/**
	 * Shared business bean behind every handler: customer and contact queries, task submission,
	 * credit lookup, log-file reading and group-mail writes.
	 */
	EmailMarketingBean emailMarketingBean = new EmailMarketingBean();

	/**
	 * Handlers that declare a local codSetSes (showSelect, selectAll, showSelect2) use the local
	 * instance, not this field.
	 */
	CodSetSesBean codSetSes = new CodSetSesBean();

	/**
	 * Stores mail bodies, group-mail tracking rows and group-mail records, and returns a stored
	 * body by id.
	 */
	DocInfSesBean docInfSesBean = new DocInfSesBean();

	MailInfSesBean mailInfSesBean = new MailInfSesBean();

	/**
	 * displayDropdown reads staff lists through this field; the customer-list handlers create
	 * their own GesManSesBean.
	 */
	GesManSesBean gesManSes = new GesManSesBean();

	UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();

	CodSetSesFBean codSetSesFBean = new CodSetSesFBean();
	
	/**
	 * displayDropdown reads code lists through this field even though it declares local permission
	 * and option beans.
	 */
	CdsSesEJBBean cdsSesEJB = new CdsSesEJBBean();
	
	OptSesEJBBean optSesEJB = new OptSesEJBBean();
	
	/**
	 * A second DocInfSesBean instance, used by newTask for template lookups and template inserts.
	 */
	DocInfSesBean docInfSes = new DocInfSesBean();
	
	/**
	 * 操作集合
	 * @throws ServletException ServletException
	 */
	@Override
	public void execute(EmailMarkControl servlet, HttpServletRequest request,
			HttpServletResponse response,Map<String, Object> map) throws ServletException {

		try {
			// A missing method becomes "", which matches no branch, so the response stays empty.
			String method = request.getParameter("method");
			if (method == null)
				method = "";
			else
				method = method.trim();
			// 获取方法
			/***********************************邮件*******************************************/	
			if(method.equals("getMailCountByStatus"))//根据任务号和状态显示发送邮件数量根据状态显示
				getMailCountByStatus(request,response);
			// The tests are independent ifs rather than else-ifs, but the method names are
			// distinct, so at most one handler runs per request.
			if(method.equals("getGroupMailListByTasknumAndStatus"))//获取分发任务明细
				getGroupMailListByTasknumAndStatus(request,response);
			if(method.equals("getGroupMailListByTasknumAndStatus2"))//获取回复和未分发分发任务明细
				getGroupMailListByTasknumAndStatus2(request,response);
			if(method.equals("newTask"))//添加新任务
				newTask(request,response,map);
			if(method.equals("inFileAboutEdm"))//读取EDM文件
				inFileAboutEdm(request,response);
			if(method.equals("showSelect"))//显示联系人
				showSelect(request,response);
			/***********************************邮件*******************************************/
			if(method.equals("getUserLeftCredit"))//返还用户edm信用数
				getUserLeftCredit(request,response);
			if(method.equals("getMailAdd"))//获取所有邮箱地址
				getMailAdd(request,response);
			if(method.equals("getMailbodyByBodyid"))//返回回复邮件内容
				getMailbodyByBodyid(request,response);
			if(method.equals("getFileAddsByTasknum"))//获取附件
				getFileAddsByTasknum(request,response);
			if(method.equals("selectAll"))//全选联系人
				selectAll(request,response);
			if(method.equals("showSelect2"))// 树状目录使用
				showSelect2(request,response);
			if(method.equals("displayDropdown"))// 下拉列表使用
				displayDropdown(request,response);
			if(method.equals("test"))// 测试发送
				test(request,response);
			if(method.equals("sendEdm"))// 发送邮件
				sendEdm(request,response);
			if(method.equals("getSenderEmail"))// 获取关联发件人邮箱
				getSenderEmail(request,response);
		} catch (Exception ex) {
			// Each handler already catches Exception and only prints it. This block wraps anything
			// else thrown here in a ServletException that carries the original message.
			log.writeLog("ERROR", "", "", "EmailMarketing", "execute()", ex
					.getMessage());
			throw new ServletException("----Error:EmailMarketing.execute():"
					+ "初始化失败!" + "---" + ex.getMessage());
		}
	}
	
	/**
	 * 发送邮件
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 */
	private void sendEdm(HttpServletRequest request, HttpServletResponse response) {
		try {
			// No request data is read; the bean decides what to send. The output is {"result":
			// Boolean}. On an exception only the stack trace is printed and nothing is written.
			PrintWriter out = response.getWriter();
			Boolean result = emailMarketingBean.sendEdm();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据任务号获取附件路径列表
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 */
	private void getFileAddsByTasknum(HttpServletRequest request, HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			// Reads the tenant from the "tenantID" session attribute, whereas most handlers here
			// use "asp_cod".
			String tenantID = (String) request.getSession().getAttribute("tenantID");
			String tasknum = request.getParameter("tasknum");
			tasknum = Utils.nullToSpace(tasknum);
			// The JSON result is the bean's list of attachment paths for the task.
			ArrayList result = emailMarketingBean.getFileAddsByTasknum(tenantID,tasknum);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示下拉框内容
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 */
	private void displayDropdown(HttpServletRequest request, HttpServletResponse response) {
		try {
			// Local permission, user and option beans; code lists and staff lists still come from
			// the cdsSesEJB and gesManSes fields.
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			PrintWriter out = response.getWriter();
			// C名称：客户
			String asp_cod = (String)request.getSession().getAttribute("asp_cod");
			if (asp_cod == null) asp_cod = "";
			// 用户ID
			String usr_id = (String)request.getSession().getAttribute("usr_id");
			// Without a logged-in user id the method returns before writing anything, so the
			// client gets an empty body.
			if (usr_id == null) return;

			Document doc = null;
			String stfnum = "";
			if (request.getSession().getAttribute("stfcod")!=null){
				stfnum = (String)request.getSession().getAttribute("stfcod");
			}

			//潜在客户
			boolean isGes = false;
			// A missing or empty c_gesprop defaults to "C". Both "C" and "P" set isGes; any other
			// value, such as "S", leaves it false and switches every code-list id below to its
			// alternate.
			String c_gesprop = request.getParameter("c_gesprop");
			if (c_gesprop == null || "".equals(c_gesprop)) {
				c_gesprop = "C";
			}
			if("C".equals(c_gesprop)){// 客户
				isGes = true;
			}
			if("P".equals(c_gesprop)){// 潜在客户
				isGes = true;
			}

            // Each dropdown comes from a code set chosen by isGes. The interest list always uses
            // one fixed id. Each result is copied into a new Vector before it goes to JSON.
            Vector leixing = new Vector(cdsSesEJB.cdsDtlGetLst(asp_cod, isGes?"0047":"0078"));
            Vector dengji = new Vector(cdsSesEJB.cdsDtlGetLst(asp_cod, isGes?"0048":"0080"));
            Vector laiyuan = new Vector(cdsSesEJB.cdsDtlGetLst(asp_cod, isGes?"0045":"0079"));
            Vector gxqcp = new Vector(cdsSesEJB.cdsDtlGetLst(asp_cod, "0057"));
            Vector hangye = new Vector(cdsSesEJB.cdsDtlGetLst(asp_cod, isGes?"0046":"0077"));

			//判定是否可查看所有的业务员
			String strflag = "N";
			// strflag becomes "Y" when usr_id equals any trimmed member of the watalltrk user
			// group, i.e. the user may see all staff.
			Vector v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(asp_cod,"watalltrk",new Character('U'));
			for(int h=0;h<v.size();h++)
			{
				if(v.get(h).toString().trim().equals(usr_id))
					strflag = "Y";
			}
			doc = DocumentHelper.createDocument();
			//支持行政BD限制
			String dptadminfalg = (String)optSesEJB.getOptVal(asp_cod,"PURADMINMODE");
			if(dptadminfalg == null)
				dptadminfalg = "";
			//获取选项StrictRegMagFlg 是否严格地区运营管理 (Y/N)(默认Y)
			String srtregmagflg = optSesEJB.getOptVal(asp_cod,"StrictRegMagFlg");
			// StrictRegMagFlg defaults to "Y" when the option is unset, so strict regional scoping
			// is the default.
			if (srtregmagflg == null) srtregmagflg = "Y";
			srtregmagflg = srtregmagflg.trim();
			//获取stfnam
			String stfnam = "";
			if (request.getSession().getAttribute("stfnam") != null)
				stfnam = (String)request.getSession().getAttribute("stfnam").toString();
			//是否管理行政BD
			String dptcod = "";
			//严格地区管理时按权限显示地区，否则显示所有地区
			if(srtregmagflg.equals("Y"))
			{
				//可以查看所有业务人员
				if(strflag.equals("Y"))
					doc = entUsrSes.getAllRegDir(asp_cod,"","IA");
				else if(dptadminfalg.equals("M"))//行政BD时
				{
					// dptcod is filled only on this strict, department-mode, non-all-view branch.
					// It stays "" elsewhere, and that decides which staff list is loaded below.
					dptcod = entUsrSes.getDptCltMag(asp_cod,stfnam);
					if(!dptcod.equals(""))
					{	doc = entUsrSes.getDptRegDir(asp_cod,dptcod);}
					else
					{	doc = entUsrSes.getGesRegDir(asp_cod,"","IA",stfnum);}
				}
				else
				{	doc = entUsrSes.getGesRegDir(asp_cod,"","IA",stfnum);}
			}
			else
			{	doc = entUsrSes.getAllRegDir(asp_cod,"","IA");}
			
			// Flattens each region row into three consecutive entries (Reginnnum, Regnam, Regnum).
			// Consumers of vctSource must read it in steps of three; for example, two regions give
			// six entries.
			List list2 = doc.selectNodes("//ent/row");
	        Iterator it = list2.iterator();
	
	        Vector vctSource = new Vector();
	       
	          	while(it.hasNext()){
	            	Element ele = (Element)it.next();

					vctSource.add(ele.elementText("Reginnnum").trim());
		            vctSource.add(ele.elementText("Regnam").trim());
		            vctSource.add(ele.elementText("Regnum").trim());
	            }
            //得到所有的业务员
            //判定是否可查看所有的业务员
			String flag = "N";
			// Repeats the watalltrk membership test into flag, which selects the staff list.
			v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(asp_cod,"watalltrk",new Character('U'));
			for(int h=0;h<v.size();h++)
			{
				if(v.get(h).toString().trim().equals(usr_id))
					flag = "Y";
			}
			
			// vctStfcod stays null when the user is neither all-view nor a department manager.
			// org.json drops keys whose value is null, so "vctStfcod" is then absent from the
			// output.
			Vector vctStfcod = null;
			if(flag == "Y")//行政Admin可查看所有业务员
			{
				vctStfcod = gesManSes.getAllStfcod(asp_cod);
			}
			else if(!dptcod.equals(""))
			{//支持部门经理 行政BD
				vctStfcod = gesManSes.getSaleSByDptcod(asp_cod,dptcod);
			}
			
			// The keys type, level, origin, interesting and trade carry the five code lists;
			// vctSource carries the flattened region triples.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", leixing);
			jsonObject.put("level", dengji);
			jsonObject.put("origin", laiyuan);
			jsonObject.put("interesting", gxqcp);
			jsonObject.put("trade", hangye);
			jsonObject.put("vctStfcod", vctStfcod);
			jsonObject.put("vctSource", vctSource);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 树状目录使用
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 */
	private void showSelect2(HttpServletRequest request, HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			// Blank lasttrkdat and edmdate become "" and are passed to the customer query as extra
			// filters.
			String lasttrkdat = request.getParameter("lasttrkdat");
			if (StringUtils.isBlank(lasttrkdat)) lasttrkdat = "";
			String edmdate =request.getParameter("edmdate");
			if (StringUtils.isBlank(edmdate)) edmdate = "";
			
			//客户Id
			String cst_id =(String)request.getSession().getAttribute("CST_ID");
			if (cst_id == null) cst_id = "";
			cst_id = cst_id.trim();
			//获取帐号资料
			String usr_id = (String)request.getSession().getAttribute("usr_id");
			// No user id in the session means no output at all.
			if (usr_id == null) return;
			//C名称：客户
			String asp_cod = (String)request.getSession().getAttribute("asp_cod");
			if (asp_cod == null)
			asp_cod = "";
			CodSetSesBean codSetSes = new CodSetSesBean();
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			CdsSesEJBBean cdsSesEJB = new CdsSesEJBBean();
			GesManSesBean gesManSes = new GesManSesBean();
			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			//排序
			String strord = request.getParameter("strord");
			// Default ordering is c_gesnum in descending order when strord or strkey is missing or
			// empty.
			if (strord == null||strord.equals(""))
			strord="desc";//desc
			String strkey = request.getParameter("strkey");
			String querystr =request.getParameter("querystr");
			if (querystr==null) querystr = "";
			if (strkey == null||strkey.equals(""))
			strkey = "c_gesnum";
			//潜在客户
			boolean isGes = false;
			String c_gesprop = request.getParameter("c_gesprop");
			if (c_gesprop == null || "".equals(c_gesprop)) {
				c_gesprop = "C";
			}
			if("C".equals(c_gesprop)){// 客户
				isGes = true;
			}
			if("P".equals(c_gesprop)){// 潜在客户
				isGes = true;
			}
			//姓名
			String hsnam = request.getParameter("nam");
			if(hsnam ==null) hsnam ="";
			//国家
			String country = request.getParameter("country");
			if(country ==null) country ="";
			//客户类型
			String strTyp = request.getParameter("typ");
			// A missing value or "all" becomes the SQL-style wildcard "%" for type, level, source,
			// interest and industry filters.
			if (strTyp == null||strTyp.equals("all"))

			strTyp = "%";
			//客户等级
			String strLev = request.getParameter("lev");
			if (strLev == null||strLev.equals("all"))
			strLev = "%";
			//来源代码
			String strSrc = request.getParameter("src");
			if (strSrc == null||strSrc.equals("all"))
			strSrc = "%";
			//感兴趣产品
			String strgxqcp = request.getParameter("GesLikGoo");
			if (strgxqcp == null||strgxqcp.equals("all"))
			strgxqcp = "%";
			//客户行业
			String strhangye = request.getParameter("hangye");
			if (strhangye == null||strhangye.equals("all"))
			strhangye = "%";
			//来源页面
			String pagefrom = request.getParameter("pagefrom");
			if(pagefrom == null)
				pagefrom = "";
			//客户所属地区
			String strReg = request.getParameter("strReg");
			// For the region, a missing value becomes "" and only the literal "all" becomes "%",
			// unlike the other filters.
			if (strReg == null)
				strReg = "";
			if (strReg.equals("all"))
				strReg = "%";
			//其他分派者
			String stfnum_other = request.getParameter("stfnum_other");
			if (stfnum_other == null)
				stfnum_other = "";
			String tflag = request.getParameter("flag");
			if (tflag == null)
				tflag = "";
			String faxnumber = request.getParameter("faxnumber");
			if(faxnumber == null)
				faxnumber = "";
			String tmpconnam=request.getParameter("tmpconnam")==null?"":request.getParameter("tmpconnam").toString().trim();
			String id = request.getParameter("id");
			if(id == null)
				id = "";
			String mailfrom = request.getParameter("mailfrom");
			if(mailfrom == null)
				mailfrom = "";
			mailfrom = mailfrom.trim();
			String pigeonholeone = request.getParameter("pigeonholeone");
			if(pigeonholeone == null)
				pigeonholeone = "";
			//邮件属性
			String maildtl = request.getParameter("maildtl");
			if(maildtl == null)
				maildtl = "";
			String gesnumber = request.getParameter("gesnumber");
			if(gesnumber == null)
				gesnumber = "";
			String strate = request.getParameter("strate");
			if(strate == null)
				strate = "";
			String all = request.getParameter("all");
			if( all == null)
				all = "";
			String excuteFlag = request.getParameter("excuteFlag");
			if(excuteFlag == null)
				excuteFlag = "";
			//执行批量追踪
			String returnflg ="";
			//邮箱(desktop)
			if(pagefrom.equals("desktopeml"))
			{
				// Side effect before listing: from the desktop-mail and unknown-mail pages, when
				// excuteFlag is "Y" and mailfrom is neither "" nor the text "null", tracking
				// records are added for the sender address.
				if(!mailfrom.equals("") && !mailfrom.equals("null")&&excuteFlag !=null&&excuteFlag.equals("Y")){
					//通过邮箱地址增加追踪记录
					returnflg = gesManSes.mailManageAddtrkByAll(asp_cod,gesnumber,id,all,mailfrom,strate,tmpconnam);
				}
			}
			// 传真
			else if(pagefrom.equals("desktopfax"))
			{
				// From the fax page with excuteFlag "Y", a usable fax number is passed with the
				// caller's all and strate values. Otherwise the call goes out with all "" and
				// strate "false".
				if(excuteFlag !=null&&excuteFlag.equals("Y")){
				if(!faxnumber.equals("") && !faxnumber.equals("null"))
					returnflg = gesManSes.faxManageAddtrkIfAll(asp_cod,gesnumber,id,all,faxnumber,strate);
				else
					returnflg = gesManSes.faxManageAddtrkIfAll(asp_cod,gesnumber,id,"",faxnumber,"false");
				}
			}
			// 来自未知邮件
			else if(pagefrom.equals("unkmai"))
			{
				if(!mailfrom.equals("") && !mailfrom.equals("null")&&excuteFlag !=null&&excuteFlag.equals("Y"))
				returnflg = gesManSes.mailManageAddtrkByAll(asp_cod,gesnumber,id,all,mailfrom,strate,tmpconnam);	//通过邮箱地址增加追踪记录
			}
			String datetimebefor="";
			String datetimeBend="";
			String bdate = request.getParameter("bdate");//开始日期
			if(bdate==null){
				bdate="";
			}else{
				bdate = bdate.trim();
			}
			String edate = request.getParameter("edate");//结束日期
			if(edate==null){
				edate="";
			}else{
				edate = edate.trim();
			}

			// A missing end date defaults to today as yyyy-MM-dd in the server's time zone; a
			// missing start date stays "".
			if(edate.equals("")){
				Date date=new Date();
				long end = date.getTime();
				Date dateEnd=new Date(end);
				SimpleDateFormat ffEnd = new SimpleDateFormat("yyyy-MM-dd");
				datetimeBend=ffEnd.format(dateEnd);
				edate= datetimeBend;
			}

			String strflag = "N";
			//是否对邮箱地址进行了追踪限制
			HashMap hm = gesManSes.getLmtGesEmlSet(asp_cod,mailfrom);
			ArrayList alRecord = (ArrayList)hm.get("Record");
			if(alRecord.size()>0)// 受限
			{
				strflag = "Y";
			}
			//查询条件
			String myPageCount = request.getParameter("myPageCount");
			String myPageIndex = request.getParameter("myPageIndex");
			// Paging stays at -1/-1, passed through unchanged, unless both myPageIndex and
			// myPageCount are non-blank. Non-numeric values make parseInt throw, which ends in the
			// catch with no output.
			int pageCount = -1; // 每页显示的数目
			int pageIndex = -1; // 页号
			if(StringUtils.isNotBlank(myPageIndex) && StringUtils.isNotBlank(myPageCount)){
				pageIndex = Integer.parseInt(myPageIndex);
				pageCount = Integer.parseInt(myPageCount);
			}

			// flag decides whether the query is scoped to everyone ("S"). For non-"S" types it is
			// membership in watalltrk. For "S" it is membership in splcontroller, or else the
			// A0314 module permission whose element 5 is "T".
			String flag = "N";
			if (c_gesprop == null || !c_gesprop.equals("S")){
				//判定是否可查看所有的客户
				Vector v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(asp_cod,"watalltrk",new Character('U'));
				for(int h=0;h<v.size();h++)
				{
					if(v.get(h).toString().trim().equals(usr_id))
						flag = "Y";
				}
			}else{
				// 如果是splcontroller，直接可见
				Vector v1 = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(asp_cod,"splcontroller",new Character('U'));
				if(v1.contains(usr_id)){
					flag = "Y";
				}
				// 如果不是splcontroller，则判定A0314模块的权限
				if(!"Y".equals(flag)){
					Vector vectorModprm = usrPrmSesEJB.getModprm(usr_id,"A0314",asp_cod);
					String isDsp = "";
					if (vectorModprm.size()>0 && vectorModprm != null){
						isDsp = vectorModprm.get(5).toString();//是否将此模块在主桌面显示
						if (isDsp == null)
							isDsp = "";
					}
					if ("T".equals(isDsp))
						flag = "Y";
				}
			}

			ArrayList hm1 = null;

			Document doc = null;
			
			String stfnum = "";
            if (request.getSession().getAttribute("stfcod")!=null){
                stfnum = (String)request.getSession().getAttribute("stfcod");
            }
            
            String stfnam = "";
			if (request.getSession().getAttribute("stfnam")!=null){
				stfnam = (String)request.getSession().getAttribute("stfnam").toString();
			}
            
			String dptcod = "";
			//获得一个部门
			String	dptadminfalg = (String)optSesEJB.getOptVal(asp_cod,"PURADMINMODE");
			if(dptadminfalg == null)
				dptadminfalg = "";
			// The department code is resolved only in PURADMINMODE "M", from the staff name in the
			// session.
			if(dptadminfalg.equals("M"))
			{
				dptcod = entUsrSes.getDptCltMag(asp_cod,stfnam);
			}
			String ifInclude = "Y";
           // Two query families exist. Outside the broadcaster and send pages the sixth argument
           // is "N" and industry is forced to "%". On those two pages it is "Y" and the industry
           // filter applies. Scope is "S" for all-view users, "D" when a department is known,
           // otherwise "U" for the session's own staff code.
           if(!pagefrom.equals("mail_broadcaster") && !pagefrom.equals("mail_send"))
           {
	           	if(flag.equals("Y")){
	   				hm1 = emailMarketingBean.getGesMailByTypAndLevAndRegNew(asp_cod,strTyp,strLev,strReg,strSrc,"N","S",strgxqcp,querystr,"%",stfnum,strkey,strord,pageCount,pageIndex,ifInclude,c_gesprop,dptcod,bdate,edate,"",lasttrkdat,edmdate);
	   			}else if(!"".equals(dptcod)){
	   			    hm1 = emailMarketingBean.getGesMailByTypAndLevAndRegNew(asp_cod,strTyp,strLev,strReg,strSrc,"N","D",strgxqcp,querystr,"%",stfnum,strkey,strord,pageCount,pageIndex,ifInclude,c_gesprop,dptcod,bdate,edate,"",lasttrkdat,edmdate);
	   			}else{
	   				hm1 = emailMarketingBean.getGesMailByTypAndLevAndRegNew(asp_cod,strTyp,strLev,strReg,strSrc,"N","U",strgxqcp,querystr,"%",stfnum,strkey,strord,pageCount,pageIndex,ifInclude,c_gesprop,dptcod,bdate,edate,"",lasttrkdat,edmdate);
	   			}
           }
           else
           {
        	   // On the broadcaster and send pages an explicit stfnum_other wins over every
        	   // permission: it is queried with scope "U" for that staff code. For example,
        	   // stfnum_other "E07" lists E07's customers even for an all-view user.
        	   if(!"".equals(stfnum_other))
           			hm1 = emailMarketingBean.getGesMailByTypAndLevAndRegNew(asp_cod,strTyp,strLev,strReg,strSrc,"Y","U",strgxqcp,querystr,strhangye,stfnum_other,strkey,strord,pageCount,pageIndex,ifInclude,c_gesprop,dptcod,bdate,edate,"",lasttrkdat,edmdate);
	   			else if(flag.equals("Y"))
	   				hm1 = emailMarketingBean.getGesMailByTypAndLevAndRegNew(asp_cod,strTyp,strLev,strReg,strSrc,"Y","S",strgxqcp,querystr,strhangye,stfnum,strkey,strord,pageCount,pageIndex,ifInclude,c_gesprop,dptcod,bdate,edate,"",lasttrkdat,edmdate);
	   			else if(!dptcod.equals(""))
	   				hm1 = emailMarketingBean.getGesMailByTypAndLevAndRegNew(asp_cod,strTyp,strLev,strReg,strSrc,"Y","D",strgxqcp,querystr,strhangye,stfnum,strkey,strord,pageCount,pageIndex,ifInclude,c_gesprop,dptcod,bdate,edate,"",lasttrkdat,edmdate);
	   			else
	   				hm1 = emailMarketingBean.getGesMailByTypAndLevAndRegNew(asp_cod,strTyp,strLev,strReg,strSrc,"Y","U",strgxqcp,querystr,strhangye,stfnum,strkey,strord,pageCount,pageIndex,ifInclude,c_gesprop,dptcod,bdate,edate,"",lasttrkdat,edmdate);
           }
            
			JSONObject jsonObject = new JSONObject();
			ArrayList emailAll = new ArrayList();
			ArrayList hh = new ArrayList();
			// The New variant returns a two-element list: index 0 is the requested page of rows,
			// index 1 holds the email address and company name of every match. A null result
			// leaves both JSON lists empty.
			if(hm1 != null){
				hh = (ArrayList) hm1.get(0);// 分页显示数据
				emailAll = (ArrayList) hm1.get(1);// 所有数据的"邮箱地址"和“公司名称”
			}
			jsonObject.put("result", hh);
			jsonObject.put("emailAll", emailAll);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 全选联系人
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 */
	private void selectAll(HttpServletRequest request,HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			
			// Same filters and permission logic as showSelect2, but the output is one ";"-joined
			// string of the selected recipients' email addresses for the current page.
			String lasttrkdat = request.getParameter("lasttrkdat");
			if (StringUtils.isBlank(lasttrkdat)) lasttrkdat = "";
			String edmdate =request.getParameter("edmdate");
			if (StringUtils.isBlank(edmdate)) edmdate = "";
			
			//客户Id
			String cst_id =(String)request.getSession().getAttribute("CST_ID");
			if (cst_id == null) cst_id = "";
			cst_id = cst_id.trim();
			//获取帐号资料
			String usr_id = (String)request.getSession().getAttribute("usr_id");
			if (usr_id == null) return;
			//C名称：客户
			String asp_cod = (String)request.getSession().getAttribute("asp_cod");
			if (asp_cod == null)
			asp_cod = "";
			CodSetSesBean codSetSes = new CodSetSesBean();
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			CdsSesEJBBean cdsSesEJB = new CdsSesEJBBean();
			GesManSesBean gesManSes = new GesManSesBean();
			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			//排序
			String strord = request.getParameter("strord");
			if (strord == null||strord.equals(""))
			strord="desc";//desc
			String strkey = request.getParameter("strkey");
			String querystr =request.getParameter("querystr");
			if (querystr==null) querystr = "";
			if (strkey == null||strkey.equals(""))
			strkey = "c_gesnum";
			//潜在客户
			boolean isGes = false;
			String c_gesprop = request.getParameter("c_gesprop");
			if (c_gesprop == null || "".equals(c_gesprop)) {
				c_gesprop = "C";
			}
			if("C".equals(c_gesprop)){// 客户
				isGes = true;
			}
			if("P".equals(c_gesprop)){// 潜在客户
				isGes = true;
			}
			//姓名
			String hsnam = request.getParameter("nam");
			if(hsnam ==null) hsnam ="";
			//国家
			String country = request.getParameter("country");
			if(country ==null) country ="";
			//客户类型
			String strTyp = request.getParameter("typ");
			if (strTyp == null||strTyp.equals("all"))

			strTyp = "%";
			//客户等级
			String strLev = request.getParameter("lev");
			if (strLev == null||strLev.equals("all"))
			strLev = "%";
			//来源代码
			String strSrc = request.getParameter("src");
			if (strSrc == null||strSrc.equals("all"))
			strSrc = "%";
			//感兴趣产品
			String strgxqcp = request.getParameter("GesLikGoo");
			if (strgxqcp == null||strgxqcp.equals("all"))
			strgxqcp = "%";
			//客户行业
			String strhangye = request.getParameter("hangye");
			if (strhangye == null||strhangye.equals("all"))
			strhangye = "%";
			//来源页面
			String pagefrom = request.getParameter("pagefrom");
			if(pagefrom == null)
				pagefrom = "";
			//客户所属地区
			String strReg = request.getParameter("strReg");
			if (strReg == null)
				strReg = "";
			if (strReg.equals("all"))
				strReg = "%";
			//其他分派者
			String stfnum_other = request.getParameter("stfnum_other");
			if (stfnum_other == null)
				stfnum_other = "";
			String tflag = request.getParameter("flag");
			if (tflag == null)
				tflag = "";
			String faxnumber = request.getParameter("faxnumber");
			if(faxnumber == null)
				faxnumber = "";
			String tmpconnam=request.getParameter("tmpconnam")==null?"":request.getParameter("tmpconnam").toString().trim();
			String id = request.getParameter("id");
			if(id == null)
				id = "";
			String mailfrom = request.getParameter("mailfrom");
			if(mailfrom == null)
				mailfrom = "";
			mailfrom = mailfrom.trim();
			String pigeonholeone = request.getParameter("pigeonholeone");
			if(pigeonholeone == null)
				pigeonholeone = "";
			//邮件属性
			String maildtl = request.getParameter("maildtl");
			if(maildtl == null)
				maildtl = "";
			String gesnumber = request.getParameter("gesnumber");
			if(gesnumber == null)
				gesnumber = "";
			String strate = request.getParameter("strate");
			if(strate == null)
				strate = "";
			String all = request.getParameter("all");
			if( all == null)
				all = "";
			String excuteFlag = request.getParameter("excuteFlag");
			if(excuteFlag == null)
				excuteFlag = "";
			//执行批量追踪
			String returnflg ="";
			//邮箱(desktop)
			if(pagefrom.equals("desktopeml"))
			{
				if(!mailfrom.equals("") && !mailfrom.equals("null")&&excuteFlag !=null&&excuteFlag.equals("Y")){
					//通过邮箱地址增加追踪记录
					returnflg = gesManSes.mailManageAddtrkByAll(asp_cod,gesnumber,id,all,mailfrom,strate,tmpconnam);
				}
			}
			// 传真
			else if(pagefrom.equals("desktopfax"))
			{
				if(excuteFlag !=null&&excuteFlag.equals("Y")){
				if(!faxnumber.equals("") && !faxnumber.equals("null"))
					returnflg = gesManSes.faxManageAddtrkIfAll(asp_cod,gesnumber,id,all,faxnumber,strate);
				else
					returnflg = gesManSes.faxManageAddtrkIfAll(asp_cod,gesnumber,id,"",faxnumber,"false");
				}
			}
			// 来自未知邮件
			else if(pagefrom.equals("unkmai"))
			{
				if(!mailfrom.equals("") && !mailfrom.equals("null")&&excuteFlag !=null&&excuteFlag.equals("Y"))
				returnflg = gesManSes.mailManageAddtrkByAll(asp_cod,gesnumber,id,all,mailfrom,strate,tmpconnam);	//通过邮箱地址增加追踪记录
			}
			String datetimebefor="";
			String datetimeBend="";
			String bdate = request.getParameter("bdate");//开始日期
			if(bdate==null){
				bdate="";
			}else{
				bdate = bdate.trim();
			}
			String edate = request.getParameter("edate");//结束日期
			if(edate==null){
				edate="";
			}else{
				edate = edate.trim();
			}

			if(edate.equals("")){
				Date date=new Date();
				long end = date.getTime();
				Date dateEnd=new Date(end);
				SimpleDateFormat ffEnd = new SimpleDateFormat("yyyy-MM-dd");
				datetimeBend=ffEnd.format(dateEnd);
				edate= datetimeBend;
			}

			String strflag = "N";
			//是否对邮箱地址进行了追踪限制
			HashMap hm = gesManSes.getLmtGesEmlSet(asp_cod,mailfrom);
			ArrayList alRecord = (ArrayList)hm.get("Record");
			if(alRecord.size()>0)// 受限
			{
				strflag = "Y";
			}
			//查询条件
			String myPageCount = request.getParameter("myPageCount");
			String myPageIndex = request.getParameter("myPageIndex");
			// 分页类
			PageControl pagecontrol = new PageControl(asp_cod);
			// Page size starts from the user's default in PageControl and can be overridden by
			// myPageCount; the page index starts at 1.
			int pageCount = pagecontrol.getDefaultPageNum(asp_cod,usr_id); // 每页显示的数目
			int pageIndex = 1; // 页号
			int pageTotal = 1; // 总页数
			int recordTotal = 0; // 总共记录数
			if(myPageCount != null){
				pageCount = Integer.parseInt(myPageCount);
			}
			if(myPageIndex != null){
				pageIndex = Integer.parseInt(myPageIndex);
			}
			// 批量追踪邮件，默认1000条
			if (pagefrom.equals("mail_broadcaster")) {
				pageCount = Integer.parseInt(Utils.nullToDefault(request
						.getParameter("pageCount"), "1000"));
				pageIndex = Integer.parseInt(Utils.nullToDefault(request
						.getParameter("pageIndex"), "1"));
			}

			String flag = "N";
			if (c_gesprop == null || !c_gesprop.equals("S")){
				//判定是否可查看所有的客户
				Vector v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(asp_cod,"watalltrk",new Character('U'));
				for(int h=0;h<v.size();h++)
				{
					if(v.get(h).toString().trim().equals(usr_id))
						flag = "Y";
				}
			}else{
				// 如果是splcontroller，直接可见
				Vector v1 = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(asp_cod,"splcontroller",new Character('U'));
				if(v1.contains(usr_id)){
					flag = "Y";
				}
				// 如果不是splcontroller，则判定A0314模块的权限
				if(!"Y".equals(flag)){
					Vector vectorModprm = usrPrmSesEJB.getModprm(usr_id,"A0314",asp_cod);
					String isDsp = "";
					if (vectorModprm.size()>0 && vectorModprm != null){
						isDsp = vectorModprm.get(5).toString();//是否将此模块在主桌面显示
						if (isDsp == null)
							isDsp = "";
					}
					if ("T".equals(isDsp))
						flag = "Y";
				}
			}

			// This variant returns a map whose "partRecord" is an XML Document of the page and
			// whose "totalCount" is the total match count as a string.
			HashMap hm1 = null;

			Document doc = null;
			
			String stfnum = "";
            if (request.getSession().getAttribute("stfcod")!=null){
                stfnum = (String)request.getSession().getAttribute("stfcod");
            }
            
            String stfnam = "";
			if (request.getSession().getAttribute("stfnam")!=null){
				stfnam = (String)request.getSession().getAttribute("stfnam").toString();
			}
            
			String dptcod = "";
			//获得一个部门
			String	dptadminfalg = (String)optSesEJB.getOptVal(asp_cod,"PURADMINMODE");
			if(dptadminfalg == null)
				dptadminfalg = "";
			if(dptadminfalg.equals("M"))
			{
				dptcod = entUsrSes.getDptCltMag(asp_cod,stfnam);
			}
			String ifInclude = "Y";
           if(!pagefrom.equals("mail_broadcaster") && !pagefrom.equals("mail_send"))
           {
	           	if(flag.equals("Y")){
	   				hm1 = emailMarketingBean.getGesMailByTypAndLevAndReg(asp_cod,strTyp,strLev,strReg,strSrc,"N","S",strgxqcp,querystr,"%",stfnum,strkey,strord,pageCount,pageIndex,ifInclude,c_gesprop,dptcod,bdate,edate,"",lasttrkdat,edmdate);
	   			}else if(!"".equals(dptcod)){
	   			    hm1 = emailMarketingBean.getGesMailByTypAndLevAndReg(asp_cod,strTyp,strLev,strReg,strSrc,"N","D",strgxqcp,querystr,"%",stfnum,strkey,strord,pageCount,pageIndex,ifInclude,c_gesprop,dptcod,bdate,edate,"",lasttrkdat,edmdate);
	   			}else{
	   				hm1 = emailMarketingBean.getGesMailByTypAndLevAndReg(asp_cod,strTyp,strLev,strReg,strSrc,"N","U",strgxqcp,querystr,"%",stfnum,strkey,strord,pageCount,pageIndex,ifInclude,c_gesprop,dptcod,bdate,edate,"",lasttrkdat,edmdate);
	   			}
           }
           else
           {
        	   if(!"".equals(stfnum_other))
           			hm1 = emailMarketingBean.getGesMailByTypAndLevAndReg(asp_cod,strTyp,strLev,strReg,strSrc,"Y","U",strgxqcp,querystr,strhangye,stfnum_other,strkey,strord,pageCount,pageIndex,ifInclude,c_gesprop,dptcod,bdate,edate,"",lasttrkdat,edmdate);
	   			else if(flag.equals("Y"))
	   				hm1 = emailMarketingBean.getGesMailByTypAndLevAndReg(asp_cod,strTyp,strLev,strReg,strSrc,"Y","S",strgxqcp,querystr,strhangye,stfnum,strkey,strord,pageCount,pageIndex,ifInclude,c_gesprop,dptcod,bdate,edate,"",lasttrkdat,edmdate);
	   			else if(!dptcod.equals(""))
	   				hm1 = emailMarketingBean.getGesMailByTypAndLevAndReg(asp_cod,strTyp,strLev,strReg,strSrc,"Y","D",strgxqcp,querystr,strhangye,stfnum,strkey,strord,pageCount,pageIndex,ifInclude,c_gesprop,dptcod,bdate,edate,"",lasttrkdat,edmdate);
	   			else
	   				hm1 = emailMarketingBean.getGesMailByTypAndLevAndReg(asp_cod,strTyp,strLev,strReg,strSrc,"Y","U",strgxqcp,querystr,strhangye,stfnum,strkey,strord,pageCount,pageIndex,ifInclude,c_gesprop,dptcod,bdate,edate,"",lasttrkdat,edmdate);
           }

			Vector vctStfcod = null;
			String strCount = "0";
			if(hm1 != null){
				doc = (Document)hm1.get("partRecord");// 分页显示数据
			}
			if(hm1 != null){
				strCount = (String)hm1.get("totalCount");// 总共记录数
			}
			if(hm1 != null){
				recordTotal = Integer.parseInt(strCount);
			}
			// 总页数
			if(recordTotal > 0){
				// Ceiling division. For example, 2501 records at 1000 per page give 2 remainder
				// 501, so 3 pages. With zero records pageTotal stays 1.
				pageTotal = ((recordTotal % pageCount) == 0 ? ((recordTotal / pageCount)) : ((recordTotal/ pageCount) + 1));
			}

			// 页面分页所需参数
			String strPara = "&typ=" + URLEncoder.encode(strTyp, "UTF-8") + "&lev=" + URLEncoder.encode(strLev, "UTF-8")
				+ "&src=" + URLEncoder.encode(strSrc, "UTF-8") + "&GesLikGoo=" + URLEncoder.encode(strgxqcp, "UTF-8")+"&hangye="+
				URLEncoder.encode(strhangye, "UTF-8") + "&stfnum_other=" + URLEncoder.encode(stfnum_other, "UTF-8") + "&querystr=" + URLEncoder.encode(querystr, "UTF-8")
				+"&strReg=" + URLEncoder.encode(strReg, "UTF-8")+"&flag=" + URLEncoder.encode(tflag, "UTF-8")
				+"&faxnumber=" + URLEncoder.encode(faxnumber, "UTF-8")
				+"&id=" + URLEncoder.encode(id, "UTF-8")+"&mailfrom=" + URLEncoder.encode(mailfrom, "UTF-8")
				+"&pigeonholeone=" + URLEncoder.encode(pigeonholeone, "UTF-8") + "&pagefrom=" + URLEncoder.encode(pagefrom, "UTF-8")
				+"&maildtl=" + URLEncoder.encode(maildtl, "UTF-8")+"&gesnumber=" + URLEncoder.encode(gesnumber, "UTF-8")+
				"&strate=" + URLEncoder.encode(strate, "UTF-8")+
				"&all=" + URLEncoder.encode(all, "UTF-8")+"&excuteFlag=" + URLEncoder.encode(excuteFlag, "UTF-8")
				+ "&c_gesprop="+c_gesprop+"&bdate="+ bdate +"&edate="+ edate;
			// Records the paging state against the list page name so the page can render its
			// pager.
			pagecontrol.setPageControlTable(asp_cod, usr_id, "gescodsel_forsendmail_rgt.jsp", pageCount, pageIndex, pageTotal,
				recordTotal, strPara, null);

			ArrayList allCustomer=new ArrayList();
			StringBuffer  regStr = new StringBuffer();
			// Each /ent/row element is one customer of the current page.
			List<Element> xmlItemNodes = doc.selectNodes("/ent/row");
			Regset regset = new Regset("");
			HashMap map = new HashMap();
			ArrayList list = new ArrayList();
			String regnam = "";
			if(xmlItemNodes.size()>0){
				// 遍历所有子节点
				for(Element oneItem : xmlItemNodes)	{
					HashMap temp = new HashMap();
					temp.put("gesnum", Utils.specialChar(oneItem.elementText("gesnum")));
					temp.put("eml", Utils.specialChar(oneItem.elementText("eml")));
					// 公司名称
					temp.put("gesnam", Utils.specialChar(oneItem.elementText("gesnam").toString().replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>","")
					 .replaceAll("[(/>)<]", "").replaceAll("[\\pP\\p{Punct}]","")));
					//地区
					map=regset.getRegNamByGesNum(oneItem.elementText("gesnum"));
					list=(ArrayList)map.get("al");
					if(list.size() > 0){
						regnam = ((ArrayList)list.get(0)).get(0).toString().trim();
					}
					temp.put("regnam", Utils.specialChar(oneItem.elementText("regnam")));
					//获取联系人
					HashMap hmConman = codSetSes.getOneConDtl(asp_cod, Utils.specialChar(oneItem.elementText("gesnum")).toString(),"",null);
					ArrayList al = (ArrayList)hmConman.get("oneRecord");
					String connam = "";
					String isPrimary = "";
						String connamTemp = "";
						if(al.size() > 0){
							int j = al.size();
							for(int i = 0;i < j; i=i+35){
								//email 主 或 other
								String c_eml=al.get(i+11)==null?"":al.get(i+11).toString().trim();
								String c_othereml=al.get(i+30)==null?"":al.get(i+30).toString().trim();
								// Only contacts with at least one email and a non-empty name are
								// collected. For example, "Tom" and "Ann" give "Tom;Ann;", and the
								// trailing separator is cut below.
								if(!"".equals(c_eml) || !"".equals(c_othereml)){
									connam=al.get(i+1).toString();
									if(!"".equals(connam)){
										connamTemp+=connam+";";
									}
								}
							}
							if(connamTemp.contains(";")){
								//去除最后一个；
								connamTemp=connamTemp.substring(0,connamTemp.length()-1);
							}
						}
						temp.put("connam", connamTemp);
						allCustomer.add(temp);
					}
				}
				
				// Builds gesnums as ";g1;g2" and connams as ";g1^^^Tom;g1^^^Ann", pairing each
				// contact with its customer number; the leading ";" is cut off afterwards.
				String gesnums = "";
				String connams = "";
				for(int i=0;i<allCustomer.size();i++){
					HashMap tt = (HashMap)allCustomer.get(i);
					String gesnum = (String)tt.get("gesnum");
					String[] connam = tt.get("connam").toString().split(";");
					if(StringUtils.isNotBlank(tt.get("connam").toString())){
						for(String t :connam){
							connams+=";"+gesnum+"^^^"+t;
						}
					}
					gesnums += ";" + gesnum; 
				}
				
				connams= StringUtils.isNotBlank(connams) ? connams.substring(1):"";
				gesnums= StringUtils.isNotBlank(gesnums) ? gesnums.substring(1):"";
				
				String[] gesnumArray = gesnums.split(";");
				
				String[] connamArray = connams.split(";");
				List consnamList=new ArrayList();
				// Keeps only the contact name from each pair: "g1^^^Tom" becomes "g1;Tom", which
				// splits to take "Tom". Pairs without a name part are skipped.
				for(String s : connamArray){
					String[] ar_s = s.replace("^^^", ";").split(";");
					if(ar_s.length>1){
						consnamList.add(ar_s[1]);
					}
				}
				
				String rtn = "";
				Vector gesemlvtr = new Vector();
				// The lookup runs only when there is a customer or a contact. Otherwise rtn stays
				// "" and the JSON result is an empty string.
				if(!gesnums.trim().equals("") || !connams.trim().equals("")){
					gesemlvtr = emailMarketingBean.GetGesEmlAndConEml(asp_cod, gesnumArray, connamArray);
					if(gesemlvtr!=null){
						int size=gesemlvtr.size();
						String tmp = "";
						// The returned Vector holds label/email pairs. An email is kept when its
						// label is a selected contact name or one of the two fixed
						// customer-mailbox labels. For example, pairs (Tom, E1), (Bob, E2),
						// (primary label, E3) with Tom selected give "E1;E3".
						for(int i=0 ;i<size ;i+=2){
							try{
								if(consnamList.contains(gesemlvtr.get(i).toString().trim())||"客户主邮箱".equals(gesemlvtr.get(i).toString().trim())||"客户备用邮箱".equals(gesemlvtr.get(i).toString().trim()))
								{
									// The first accepted email sets tmp, with null becoming "".
									// Later emails are appended with ";" only when they are
									// neither null nor empty.
									if(tmp.equals("")){
										tmp= (gesemlvtr.get(i+1) == null )?"":gesemlvtr.get(i+1).toString().trim();
									}else{
										tmp= (gesemlvtr.get(i+1) == null || "".equals(gesemlvtr.get(i+1)))?tmp:tmp+ ";" + gesemlvtr.get(i+1).toString().trim();
									}
								}
							}catch(Exception e){
								System.out.println("EmailMarketingAction->getMailAdd(error of join email):" + e.getMessage());
							}
						}
						rtn = tmp;
					}
				}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", rtn);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据任务号返回邮件内容
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 */
	private void getMailbodyByBodyid(HttpServletRequest request, HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			String tenantID = (String) request.getSession().getAttribute("tenantID");
			String tasknum = request.getParameter("tasknum");
			tasknum = Utils.nullToSpace(tasknum);
			String bodyid = "";
			String bodyContent = "";
			// tasknum leads to the body id, which leads to the stored content. A blank value at
			// either step leaves bodyContent "".
			if (StringUtils.isNotBlank(tasknum)) {
				bodyid = emailMarketingBean.getBodyidByTasknum(tenantID,tasknum);
			}
			if (StringUtils.isNotBlank(bodyid)) {
				bodyContent = docInfSesBean.getMailbodyByBodyid(tenantID,bodyid);
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("bodyContent", bodyContent);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取联系人
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 */
	private void getMailAdd(HttpServletRequest request,HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			String tenantID = (String) request.getSession().getAttribute("tenantID");
			// Expects gesnums as "g1;g2" and connams as "g1^^^Tom;g2^^^Ann", the format built in
			// selectAll. The tenant comes from the "tenantID" session attribute.
			String gesnums = request.getParameter("gesnums");
			gesnums = Utils.nullToSpace(gesnums);
			String connams = request.getParameter("connams");
			connams = Utils.nullToSpace(connams);
			
			String[] gesnumArray = gesnums.split(";");
			
			String[] connamArray = connams.split(";");
			List consnamList=new ArrayList();
			for(String s : connamArray){
				String[] ar_s = s.replace("^^^", ";").split(";");
				if(ar_s.length>1){
					consnamList.add(ar_s[1]);
				}
			}
			
			String rtn = "";
			Vector gesemlvtr = new Vector();
			if(!gesnums.trim().equals("") || !connams.trim().equals("")){
				// Same label filtering as selectAll: keep emails whose label is a chosen contact
				// name or one of the two fixed customer-mailbox labels, joined with ";".
				gesemlvtr = emailMarketingBean.GetGesEmlAndConEml(tenantID, gesnumArray, connamArray);
				if(gesemlvtr!=null){
					int size=gesemlvtr.size();
					String tmp = "";
					for(int i=0 ;i<size ;i+=2){
						try{
							if(consnamList.contains(gesemlvtr.get(i).toString().trim())||"客户主邮箱".equals(gesemlvtr.get(i).toString().trim())||"客户备用邮箱".equals(gesemlvtr.get(i).toString().trim()))
							{
								if(tmp.equals("")){
									tmp= (gesemlvtr.get(i+1) == null )?"":gesemlvtr.get(i+1).toString().trim();
								}else{
									tmp= (gesemlvtr.get(i+1) == null || "".equals(gesemlvtr.get(i+1)))?tmp:tmp+ ";" + gesemlvtr.get(i+1).toString().trim();
								}
							}
						}catch(Exception e){
							System.out.println("EmailMarketingAction->getMailAdd(error of join email):" + e.getMessage());
						}
					}
					rtn = tmp;
				}
			}
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", rtn);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 测试发送
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 */
	private void test(HttpServletRequest request,HttpServletResponse response) {
		// Stays false unless the submission succeeds; the output is {"result": isReturn}.
		Boolean isReturn = false;
		try {
			PrintWriter out = response.getWriter();
			String tenantID = (String) request.getSession().getAttribute("asp_cod");
			String userId = (String) request.getSession().getAttribute("usr_id");
			String subject = request.getParameter("subject");
			subject = Utils.nullToSpace(subject);
			String body = request.getParameter("body");
			body = Utils.nullToSpace(body);
			String taskNam = request.getParameter("taskNam");
			taskNam = Utils.nullToSpace(taskNam);
			String replyEmail = request.getParameter("replyEmail");
			replyEmail = Utils.nullToSpace(replyEmail);
			String senderName = request.getParameter("senderName");
			senderName = Utils.nullToSpace(senderName);
			String senderEmail = request.getParameter("senderEmail");
			senderEmail = Utils.nullToSpace(senderEmail);
			String acceptorEmails = request.getParameter("acceptorEmails");
			acceptorEmails = Utils.nullToSpace(acceptorEmails);
			String fileAdds = request.getParameter("fileAdds");
			fileAdds = Utils.nullToSpace(fileAdds);
			String fileNames = request.getParameter("fileNames");
			fileNames = Utils.nullToSpace(fileNames);
			Timestamp senddate_S = new Timestamp(System.currentTimeMillis());
			// The current date-time text is appended to the task name, so repeated tests get
			// distinct names.
			taskNam += Calendar.getInstance().getTime();
			// 固定的测试正文
			body = "<p>Dear Sir <p><p>Nice to write to you.<p> <p>This is Alex from Example Machinery Co.,Ltd.<p>  <p>This mail is to introduce us see if we can provide you any service that you need:<p>  <p> <p>  <p>We are 34 years\u2019 history Machine Manufacture.<p>  <p>Professional in manufacturing:<p> Extrusion Lamination Machines:https://video.example/lamination<p>  <p>Bubble Film Making Machines:https://video.example/bubble-film<p> Stretch Film Making Machine:https://video.example/stretch-film<p>  <p>My service not only just machines, but also technical supports and project reporting etc.<p>  <p>For example, if you need any similar machines in China but don\u2019t know which company is best and don\u2019t sure their price and service. I can help.(My company in Example City, Example Machinery Business City is the biggest fish here, every one will give us a respect)<p>  <p>Or if you are interested in Biodegradable Products, we can be your partner, as by now we are a step ahead all other competitors in China for PLA Application. We can help you with machines and services.<p>  <p> <p>  <p>Looking forward to hear from you!<p>  <p>If you like my service, please contact my email: sales@machinery.example<p>  <p>Or my Wechat/WhatsApp: +8610000000000<p>  <p> <p>With my best regard.<p> Yours Faithfully<p> Alex Smith,<p> CSM of Example Machinery Co., Ltd<p>  <p>Mob:0086-10000000000 (WhatsApp and Wechat number also)<p> Email: sales@machinery.example<p> Web: www.machinery.example<p>";
			// 收件人取自测试任务的日志文件
			ArrayList mailAddList = outFileAboutEdm("20190710173139", "test");
			acceptorEmails = "";
			// Prefixes each address with ";" and strips the leading one at the last element. For
			// example, [A, B] gives ";A;B", then "A;B". An empty list leaves "".
			for(int i = 0; i < mailAddList.size(); i++){
				acceptorEmails = acceptorEmails + ";" + mailAddList.get(i);
				if(i == mailAddList.size() - 1){
					acceptorEmails = acceptorEmails.substring(1);
				}
			}
			String email = "";
			String pwd = "";
			// The sender account is derived from the configured EDM id; with no id the account is
			// the literal "no". The password is the configured EDM password, or one derived from
			// the id when none is set.
			String tt = EntSys.getEdmid()==null?"":EntSys.getEdmid().trim();
			if(tt.equals("")){
				email = "no";
			}else{
				email = tt + "-edm@mailer.example";
			}
			String pass = EntSys.getEdmpass()==null?"":EntSys.getEdmpass().trim();
			if(pass.equals("")){
				pwd = tt + "-edm-PASSWORD";
			}else{
				pwd = pass;
			}
			// The last argument is true here, whereas newTask passes true only when the body
			// contains the FullName placeholder.
			String result = emailMarketingBean.newTask(email,pwd,subject,body,taskNam,replyEmail,senderName,senderEmail,acceptorEmails,fileAdds,fileNames,true);
			if (StringUtils.isNotBlank(result) && result.equals("success")) {
				// The count is the number of ";"-separated recipients, 0 when the list is blank.
				int count = StringUtils.isBlank(acceptorEmails) ? 0 : acceptorEmails.split(";").length;
				String tasknum = "";
				if(tasknum==null || tasknum.equals("")){
					// Timestamp.toString gives "YYYY-MM-DD hh:mm:ss.fffffffff". The first 19
					// characters with "-", " " and ":" removed give the 14-digit task number
					// "YYYYMMDDhhmmss", so two tasks in the same second share a number.
					tasknum = senddate_S.toString().trim().substring(0,19);
					tasknum = tasknum.replaceAll("-","");
					tasknum = tasknum.replaceAll(" ","");
					tasknum = tasknum.replaceAll(":","");
				}
				String bodyid = "";
				if(bodyid==null || bodyid.equals("")){
					// Each successful send stores its body under a fresh GUID, which the
					// group-mail row then references.
					bodyid = RandomGUID.GUID();
					docInfSesBean.insertMailBody(tenantID,bodyid,body,Integer.MAX_VALUE);
				}
				docInfSesBean.addGroupMailTrack(tenantID, userId, tasknum, senddate_S, subject, count,"E");
				// Saved with status "2", the same status newTask uses for an immediate send.
				docInfSesBean.saveOrUpdateGroupMail(tenantID,tasknum,taskNam,senderEmail,acceptorEmails,subject,bodyid,"2",senddate_S,fileNames,userId,replyEmail,"Y","E");
				HashMap hm = new HashMap();
				hm.put("tasknam", taskNam);
				emailMarketingBean.writeIntoGroupMail(hm,tenantID);
				isReturn = true;
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", isReturn);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取用户信用数
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 */
	private void getUserLeftCredit(HttpServletRequest request, HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			// Credit is the local count from the bean plus the remaining amount reported by the
			// remote EDM service.
			int result = emailMarketingBean.getUserLeftCredit();
			String tenantID = (String)(EntSys.getEdmid()==null?"":EntSys.getEdmid().trim());// 租户编号
			int resultTp = 0;
			String data = "0";
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("tenantID", tenantID);
			// A failed remote call is only printed, so data keeps "0" and the total falls back to
			// the local credit.
			try {
				// 远程查询剩余额度
				CrmBasicAction crm=new CrmBasicAction();
				data=crm.sendGet(SystemConfig.getValue("edm.url")+"edm/getover",parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A blank reply counts as 0; a non-numeric reply makes parseInt throw into the outer
			// catch and nothing is written. For example, local 120 and remote "30" give 150.
			resultTp = (StringUtils.isBlank(data))?0:Integer.parseInt(data);
			result +=  resultTp;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示联系人
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 */
	private void showSelect(HttpServletRequest request,
			HttpServletResponse response) {
		// Returns the dropdown code lists, the region triples, the staff list and the current page
		// of customers with their emailing contacts, all in one JSON object.
		try {
			PrintWriter out = response.getWriter();
			
			String lasttrkdat = request.getParameter("lasttrkdat");
			if (StringUtils.isBlank(lasttrkdat)) lasttrkdat = "";
			String edmdate =request.getParameter("edmdate");
			if (StringUtils.isBlank(edmdate)) edmdate = "";
			
			//客户Id
			String cst_id =(String)request.getSession().getAttribute("CST_ID");
			if (cst_id == null) cst_id = "";
			cst_id = cst_id.trim();
			//获取帐号资料
			String usr_id = (String)request.getSession().getAttribute("usr_id");
			if (usr_id == null) return;
			//C名称：客户
			String asp_cod = (String)request.getSession().getAttribute("asp_cod");
			if (asp_cod == null)
			asp_cod = "";
			CodSetSesBean codSetSes = new CodSetSesBean();
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			CdsSesEJBBean cdsSesEJB = new CdsSesEJBBean();
			GesManSesBean gesManSes = new GesManSesBean();
			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			//排序
			String strord = request.getParameter("strord");
			if (strord == null||strord.equals(""))
			strord="desc";//desc
			String strkey = request.getParameter("strkey");
			String querystr =request.getParameter("querystr");
			if (querystr==null) querystr = "";
			if (strkey == null||strkey.equals(""))
			strkey = "c_gesnum";
			//潜在客户
			boolean isGes = false;
			String c_gesprop = request.getParameter("c_gesprop");
			if (c_gesprop == null || "".equals(c_gesprop)) {
				c_gesprop = "C";
			}
			if("C".equals(c_gesprop)){// 客户
				isGes = true;
			}
			if("P".equals(c_gesprop)){// 潜在客户
				isGes = true;
			}

            // Same code-set selection as displayDropdown: isGes picks one id set for customer
            // types "C" and "P" and the alternate set for any other type.
            Vector leixing = new Vector(cdsSesEJB.cdsDtlGetLst(asp_cod, isGes?"0047":"0078"));
            Vector dengji = new Vector(cdsSesEJB.cdsDtlGetLst(asp_cod, isGes?"0048":"0080"));
            Vector laiyuan = new Vector(cdsSesEJB.cdsDtlGetLst(asp_cod, isGes?"0045":"0079"));
            Vector gxqcp = new Vector(cdsSesEJB.cdsDtlGetLst(asp_cod, "0057"));
            Vector hangye = new Vector(cdsSesEJB.cdsDtlGetLst(asp_cod, isGes?"0046":"0077"));
			//姓名
			String hsnam = request.getParameter("nam");
			if(hsnam ==null) hsnam ="";
			//国家
			String country = request.getParameter("country");
			if(country ==null) country ="";
			//客户类型
			String strTyp = request.getParameter("typ");
			if (strTyp == null||strTyp.equals("all"))

			strTyp = "%";
			//客户等级
			String strLev = request.getParameter("lev");
			if (strLev == null||strLev.equals("all"))
			strLev = "%";
			//来源代码
			String strSrc = request.getParameter("src");
			if (strSrc == null||strSrc.equals("all"))
			strSrc = "%";
			//感兴趣产品
			String strgxqcp = request.getParameter("GesLikGoo");
			if (strgxqcp == null||strgxqcp.equals("all"))
			strgxqcp = "%";
			//客户行业
			String strhangye = request.getParameter("hangye");
			if (strhangye == null||strhangye.equals("all"))
			strhangye = "%";
			//来源页面
			String pagefrom = request.getParameter("pagefrom");
			if(pagefrom == null)
				pagefrom = "";
			//客户所属地区
			String strReg = request.getParameter("strReg");
			if (strReg == null)
				strReg = "";
			if (strReg.equals("all"))
				strReg = "%";
			//其他分派者
			String stfnum_other = request.getParameter("stfnum_other");
			if (stfnum_other == null)
				stfnum_other = "";
			String tflag = request.getParameter("flag");
			if (tflag == null)
				tflag = "";
			String faxnumber = request.getParameter("faxnumber");
			if(faxnumber == null)
				faxnumber = "";
			String tmpconnam=request.getParameter("tmpconnam")==null?"":request.getParameter("tmpconnam").toString().trim();
			String id = request.getParameter("id");
			if(id == null)
				id = "";
			String mailfrom = request.getParameter("mailfrom");
			if(mailfrom == null)
				mailfrom = "";
			mailfrom = mailfrom.trim();
			String pigeonholeone = request.getParameter("pigeonholeone");
			if(pigeonholeone == null)
				pigeonholeone = "";
			//邮件属性
			String maildtl = request.getParameter("maildtl");
			if(maildtl == null)
				maildtl = "";
			String gesnumber = request.getParameter("gesnumber");
			if(gesnumber == null)
				gesnumber = "";
			String strate = request.getParameter("strate");
			if(strate == null)
				strate = "";
			String all = request.getParameter("all");
			if( all == null)
				all = "";
			String excuteFlag = request.getParameter("excuteFlag");
			if(excuteFlag == null)
				excuteFlag = "";
			//执行批量追踪
			String returnflg ="";
			//邮箱(desktop)
			if(pagefrom.equals("desktopeml"))
			{
				if(!mailfrom.equals("") && !mailfrom.equals("null")&&excuteFlag !=null&&excuteFlag.equals("Y")){
					//通过邮箱地址增加追踪记录
					returnflg = gesManSes.mailManageAddtrkByAll(asp_cod,gesnumber,id,all,mailfrom,strate,tmpconnam);
				}
			}
			// 传真
			else if(pagefrom.equals("desktopfax"))
			{
				if(excuteFlag !=null&&excuteFlag.equals("Y")){
				if(!faxnumber.equals("") && !faxnumber.equals("null"))
					returnflg = gesManSes.faxManageAddtrkIfAll(asp_cod,gesnumber,id,all,faxnumber,strate);
				else
					returnflg = gesManSes.faxManageAddtrkIfAll(asp_cod,gesnumber,id,"",faxnumber,"false");
				}
			}
			// 来自未知邮件
			else if(pagefrom.equals("unkmai"))
			{
				if(!mailfrom.equals("") && !mailfrom.equals("null")&&excuteFlag !=null&&excuteFlag.equals("Y"))
				returnflg = gesManSes.mailManageAddtrkByAll(asp_cod,gesnumber,id,all,mailfrom,strate,tmpconnam);	//通过邮箱地址增加追踪记录
			}
			String datetimebefor="";
			String datetimeBend="";
			String bdate = request.getParameter("bdate");//开始日期
			if(bdate==null){
				bdate="";
			}else{
				bdate = bdate.trim();
			}
			String edate = request.getParameter("edate");//结束日期
			if(edate==null){
				edate="";
			}else{
				edate = edate.trim();
			}

			if(edate.equals("")){
				Date date=new Date();
				long end = date.getTime();
				Date dateEnd=new Date(end);
				SimpleDateFormat ffEnd = new SimpleDateFormat("yyyy-MM-dd");
				datetimeBend=ffEnd.format(dateEnd);
				edate= datetimeBend;
			}

			String strflag = "N";
			//是否对邮箱地址进行了追踪限制
			HashMap hm = gesManSes.getLmtGesEmlSet(asp_cod,mailfrom);
			ArrayList alRecord = (ArrayList)hm.get("Record");
			if(alRecord.size()>0)// 受限
			{
				strflag = "Y";
			}
			//查询条件
			String myPageCount = request.getParameter("myPageCount");
			String myPageIndex = request.getParameter("myPageIndex");
			// 分页类
			PageControl pagecontrol = new PageControl(asp_cod);
			int pageCount = pagecontrol.getDefaultPageNum(asp_cod,usr_id); // 每页显示的数目
			int pageIndex = 1; // 页号
			int pageTotal = 1; // 总页数
			int recordTotal = 0; // 总共记录数
			if(myPageCount != null){
				pageCount = Integer.parseInt(myPageCount);
			}
			if(myPageIndex != null){
				pageIndex = Integer.parseInt(myPageIndex);
			}

			String flag = "N";
			if (c_gesprop == null || !c_gesprop.equals("S")){
				//判定是否可查看所有的客户
				Vector v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(asp_cod,"watalltrk",new Character('U'));
				for(int h=0;h<v.size();h++)
				{
					if(v.get(h).toString().trim().equals(usr_id))
						flag = "Y";
				}
			}else{
				// 如果是splcontroller，直接可见
				Vector v1 = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(asp_cod,"splcontroller",new Character('U'));
				if(v1.contains(usr_id)){
					flag = "Y";
				}
				// 如果不是splcontroller，则判定A0314模块的权限
				if(!"Y".equals(flag)){
					Vector vectorModprm = usrPrmSesEJB.getModprm(usr_id,"A0314",asp_cod);
					String isDsp = "";
					if (vectorModprm.size()>0 && vectorModprm != null){
						isDsp = vectorModprm.get(5).toString();//是否将此模块在主桌面显示
						if (isDsp == null)
							isDsp = "";
					}
					if ("T".equals(isDsp))
						flag = "Y";
				}
			}

			HashMap hm1 = null;

			Document doc = null;
			
			String stfnum = "";
            if (request.getSession().getAttribute("stfcod")!=null){
                stfnum = (String)request.getSession().getAttribute("stfcod");
            }
            
            String stfnam = "";
			if (request.getSession().getAttribute("stfnam")!=null){
				stfnam = (String)request.getSession().getAttribute("stfnam").toString();
			}
            
			String dptcod = "";
			//获得一个部门
			String	dptadminfalg = (String)optSesEJB.getOptVal(asp_cod,"PURADMINMODE");
			if(dptadminfalg == null)
				dptadminfalg = "";
			if(dptadminfalg.equals("M"))
			{
				dptcod = entUsrSes.getDptCltMag(asp_cod,stfnam);
			}
			String ifInclude = "Y";
           if(!pagefrom.equals("mail_broadcaster") && !pagefrom.equals("mail_send"))
           {
	           	if(flag.equals("Y")){
	   				hm1 = emailMarketingBean.getGesMailByTypAndLevAndReg(asp_cod,strTyp,strLev,strReg,strSrc,"N","S",strgxqcp,querystr,"%",stfnum,strkey,strord,pageCount,pageIndex,ifInclude,c_gesprop,dptcod,bdate,edate,"",lasttrkdat,edmdate);
	   			}else if(!"".equals(dptcod)){
	   			    hm1 = emailMarketingBean.getGesMailByTypAndLevAndReg(asp_cod,strTyp,strLev,strReg,strSrc,"N","D",strgxqcp,querystr,"%",stfnum,strkey,strord,pageCount,pageIndex,ifInclude,c_gesprop,dptcod,bdate,edate,"",lasttrkdat,edmdate);
	   			}else{
	   				hm1 = emailMarketingBean.getGesMailByTypAndLevAndReg(asp_cod,strTyp,strLev,strReg,strSrc,"N","U",strgxqcp,querystr,"%",stfnum,strkey,strord,pageCount,pageIndex,ifInclude,c_gesprop,dptcod,bdate,edate,"",lasttrkdat,edmdate);
	   			}
           }
           else
           {
        	   if(!"".equals(stfnum_other))
           			hm1 = emailMarketingBean.getGesMailByTypAndLevAndReg(asp_cod,strTyp,strLev,strReg,strSrc,"Y","U",strgxqcp,querystr,strhangye,stfnum_other,strkey,strord,pageCount,pageIndex,ifInclude,c_gesprop,dptcod,bdate,edate,"",lasttrkdat,edmdate);
	   			else if(flag.equals("Y"))
	   				hm1 = emailMarketingBean.getGesMailByTypAndLevAndReg(asp_cod,strTyp,strLev,strReg,strSrc,"Y","S",strgxqcp,querystr,strhangye,stfnum,strkey,strord,pageCount,pageIndex,ifInclude,c_gesprop,dptcod,bdate,edate,"",lasttrkdat,edmdate);
	   			else if(!dptcod.equals(""))
	   				hm1 = emailMarketingBean.getGesMailByTypAndLevAndReg(asp_cod,strTyp,strLev,strReg,strSrc,"Y","D",strgxqcp,querystr,strhangye,stfnum,strkey,strord,pageCount,pageIndex,ifInclude,c_gesprop,dptcod,bdate,edate,"",lasttrkdat,edmdate);
	   			else
	   				hm1 = emailMarketingBean.getGesMailByTypAndLevAndReg(asp_cod,strTyp,strLev,strReg,strSrc,"Y","U",strgxqcp,querystr,strhangye,stfnum,strkey,strord,pageCount,pageIndex,ifInclude,c_gesprop,dptcod,bdate,edate,"",lasttrkdat,edmdate);
           }

			Vector vctStfcod = null;
			String strCount = "0";
			if(hm1 != null){
				doc = (Document)hm1.get("partRecord");// 分页显示数据
			}
			if(hm1 != null){
				strCount = (String)hm1.get("totalCount");// 总共记录数
			}
			if(hm1 != null){
				recordTotal = Integer.parseInt(strCount);
			}
			// 总页数
			if(recordTotal > 0){
				pageTotal = ((recordTotal % pageCount) == 0 ? ((recordTotal / pageCount)) : ((recordTotal/ pageCount) + 1));
			}

			// 页面分页所需参数
			String strPara = "&typ=" + URLEncoder.encode(strTyp, "UTF-8") + "&lev=" + URLEncoder.encode(strLev, "UTF-8")
				+ "&src=" + URLEncoder.encode(strSrc, "UTF-8") + "&GesLikGoo=" + URLEncoder.encode(strgxqcp, "UTF-8")+"&hangye="+
				URLEncoder.encode(strhangye, "UTF-8") + "&stfnum_other=" + URLEncoder.encode(stfnum_other, "UTF-8") + "&querystr=" + URLEncoder.encode(querystr, "UTF-8")
				+"&strReg=" + URLEncoder.encode(strReg, "UTF-8")+"&flag=" + URLEncoder.encode(tflag, "UTF-8")
				+"&faxnumber=" + URLEncoder.encode(faxnumber, "UTF-8")
				+"&id=" + URLEncoder.encode(id, "UTF-8")+"&mailfrom=" + URLEncoder.encode(mailfrom, "UTF-8")
				+"&pigeonholeone=" + URLEncoder.encode(pigeonholeone, "UTF-8") + "&pagefrom=" + URLEncoder.encode(pagefrom, "UTF-8")
				+"&maildtl=" + URLEncoder.encode(maildtl, "UTF-8")+"&gesnumber=" + URLEncoder.encode(gesnumber, "UTF-8")+
				"&strate=" + URLEncoder.encode(strate, "UTF-8")+
				"&all=" + URLEncoder.encode(all, "UTF-8")+"&excuteFlag=" + URLEncoder.encode(excuteFlag, "UTF-8")
				+ "&c_gesprop="+c_gesprop+"&bdate="+ bdate +"&edate="+ edate;
			pagecontrol.setPageControlTable(asp_cod, usr_id, "gescodsel_forsendmail_rgt.jsp", pageCount, pageIndex, pageTotal,
				recordTotal, strPara, null);

			ArrayList allCustomer=new ArrayList();
			StringBuffer  regStr = new StringBuffer();
			// Builds allCustomer exactly as selectAll does, one map per row with gesnum, eml,
			// cleaned gesnam, regnam and the ";"-joined names of contacts that have an email.
			List<Element> xmlItemNodes = doc.selectNodes("/ent/row");
			Regset regset = new Regset("");
			HashMap map = new HashMap();
			ArrayList list = new ArrayList();
			String regnam = "";
			if(xmlItemNodes.size()>0){
				// 遍历所有子节点
				for(Element oneItem : xmlItemNodes)	{
					HashMap temp = new HashMap();
					temp.put("gesnum", Utils.specialChar(oneItem.elementText("gesnum")));
					temp.put("eml", Utils.specialChar(oneItem.elementText("eml")));
					// 公司名称
					temp.put("gesnam", Utils.specialChar(oneItem.elementText("gesnam").toString().replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>","")
					 .replaceAll("[(/>)<]", "").replaceAll("[\\pP\\p{Punct}]","")));
					//地区
					map=regset.getRegNamByGesNum(oneItem.elementText("gesnum"));
					list=(ArrayList)map.get("al");
					if(list.size() > 0){
						regnam = ((ArrayList)list.get(0)).get(0).toString().trim();
					}
					temp.put("regnam", Utils.specialChar(oneItem.elementText("regnam")));
					//获取联系人
					HashMap hmConman = codSetSes.getOneConDtl(asp_cod, Utils.specialChar(oneItem.elementText("gesnum")).toString(),"",null);
					ArrayList al = (ArrayList)hmConman.get("oneRecord");
					String connam = "";
					String isPrimary = "";
						String connamTemp = "";
						if(al.size() > 0){
							int j = al.size();
							for(int i = 0;i < j; i=i+35){
								//email 主 或 other
								String c_eml=al.get(i+11)==null?"":al.get(i+11).toString().trim();
								String c_othereml=al.get(i+30)==null?"":al.get(i+30).toString().trim();
								if(!"".equals(c_eml) || !"".equals(c_othereml)){
									connam=al.get(i+1).toString();
									if(!"".equals(connam)){
										connamTemp+=connam+";";
									}
								}
							}
							if(connamTemp.contains(";")){
								//去除最后一个；
								connamTemp=connamTemp.substring(0,connamTemp.length()-1);
							}
						}
						temp.put("connam", connamTemp);
						allCustomer.add(temp);
					}
				}
				
			    String modid = "PUBLIC";

				//获取帐号资料
				usr_id = (String)request.getSession().getAttribute("usr_id");
				if (usr_id == null) return;
				//C名称：客户
				asp_cod = (String)request.getSession().getAttribute("asp_cod");
				if (asp_cod == null) asp_cod = "";

				flag = request.getParameter("flag");
				//传真
				faxnumber = request.getParameter("faxnumber");

				// 只保留传真号中的数字
				String str = "";
				if (faxnumber != null) {
					for (int j = 0, len = faxnumber.length(); j < len; j++) {
						if (Character.isDigit(faxnumber.charAt(j))) {
							str += faxnumber.charAt(j);
						}
					}
				}
				faxnumber = str;

				id = request.getParameter("id");
				mailfrom = request.getParameter("mailfrom");
				//来源页面（gescodsel_rgt.jsp(客户) ,gestrk_rgt.jsp (同事客户) ,csncodsel_rgt(渠道商) , freess_rgt(未知邮件列表))
				pagefrom = request.getParameter("pagefrom");
				if (pagefrom == null)
					pagefrom = "";
				String nam = request.getParameter("nam");
				if (nam == null)
					nam = "";
				country = request.getParameter("country");
				if (country == null)
					country = "";

				pigeonholeone = request.getParameter("pigeonholeone");
				if (pigeonholeone == null)
					pigeonholeone = "";
				//邮件属性
				maildtl = request.getParameter("maildtl");
				if (maildtl == null)
						maildtl = "";
				entUsrSes =  new EntUsrSesBean();
				//获取选项模块接口
		        optSesEJB = new OptSesEJBBean();
		        // The option bean is bound to the caller's remote address and user before the
		        // option reads below.
		        optSesEJB.setService("", request.getRemoteAddr(), usr_id);
		        //EJB权限接口
		        usrPrmSesEJB = new UsrPrmSesEJBBean();
				//当c_gesprop is 'C' 为客户，其它为渠道商
		        c_gesprop = request.getParameter("c_gesprop");
				// Unlike the earlier read, only null defaults to "C"; an empty c_gesprop stays "".
				if (c_gesprop == null)
				 	c_gesprop = "C";

				// SPLMAILFLG defaults to "N" when the option is unset.
				String splmailflg = (String)optSesEJB.getOptVal(asp_cod,"SPLMAILFLG");
	            if(splmailflg == null)
	            	splmailflg = "N";
				stfnum = "";
		           //获取归属业务员
		        if (request.getSession().getAttribute("stfcod")!=null){
		        	stfnum = (String)request.getSession().getAttribute("stfcod");
		        }

		         //定义判定flg
               strflag = "N";
			   //判定是否可查看所有的业务员
			   Vector v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(asp_cod,"watalltrk",new Character('U'));
			   for(int h=0;h<v.size();h++)
			   {
				    if(v.get(h).toString().trim().equals(usr_id))
					    strflag = "Y";
			   }
			   //地区目录
			   doc = DocumentHelper.createDocument();
			   //支持行政BD限制
			   dptadminfalg = (String)optSesEJB.getOptVal(asp_cod,"PURADMINMODE");
			   if(dptadminfalg == null)
					dptadminfalg = "";
			   //获取选项StrictRegMagFlg 是否严格地区运营管理 (Y/N)(默认Y)
			   String srtregmagflg = optSesEJB.getOptVal(asp_cod,"StrictRegMagFlg");
			   if (srtregmagflg == null) srtregmagflg = "Y";
			   srtregmagflg = srtregmagflg.trim();
			   //获取stfnam
			   stfnam = "";
			   if (request.getSession().getAttribute("stfnam") != null)
					stfnam = (String)request.getSession().getAttribute("stfnam").toString();
				//是否管理行政BD
				dptcod = "";
				//严格地区管理时按权限显示地区，否则显示所有地区
				if(srtregmagflg.equals("Y"))
				{
					//可以查看所有业务人员
					if(strflag.equals("Y"))
						doc = entUsrSes.getAllRegDir(asp_cod,"","IA");
					else if(dptadminfalg.equals("M"))//行政BD时
					{
						dptcod = entUsrSes.getDptCltMag(asp_cod,stfnam);
						if(!dptcod.equals(""))
						{	doc = entUsrSes.getDptRegDir(asp_cod,dptcod);}
				   		else
				   		{	doc = entUsrSes.getGesRegDir(asp_cod,"","IA",stfnum);}
					}
				  	else
				  	{	doc = entUsrSes.getGesRegDir(asp_cod,"","IA",stfnum);}
				}
				else
				{	doc = entUsrSes.getAllRegDir(asp_cod,"","IA");}

				// Flattened into Reginnnum, Regnam, Regnum triples, three entries per region.
				List list2 = doc.selectNodes("//ent/row");
	            Iterator it = list2.iterator();

	            Vector vctSource = new Vector();
		       
		          	while(it.hasNext()){
		            	Element ele = (Element)it.next();

						vctSource.add(ele.elementText("Reginnnum").trim());
			            vctSource.add(ele.elementText("Regnam").trim());
			            vctSource.add(ele.elementText("Regnum").trim());
		            }
	            //得到所有的业务员
	            //判定是否可查看所有的业务员
				flag = "N";
				v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(asp_cod,"watalltrk",new Character('U'));
				for(int h=0;h<v.size();h++)
				{
					if(v.get(h).toString().trim().equals(usr_id))
						flag = "Y";
				}
				//获取员工
				if(flag == "Y")//行政Admin可查看所有业务员
				{
					// All staff for all-view users, the department's sales staff when a department
					// was found; otherwise vctStfcod keeps the value it had before, which is null.
					vctStfcod = gesManSes.getAllStfcod(asp_cod);
				}
				else if(!dptcod.equals(""))
				{//支持部门经理 行政BD
					vctStfcod = gesManSes.getSaleSByDptcod(asp_cod,dptcod);
				}
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", leixing);
			jsonObject.put("level", dengji);
			jsonObject.put("origin", laiyuan);
			jsonObject.put("interesting", gxqcp);
			jsonObject.put("trade", hangye);
			jsonObject.put("vctStfcod", vctStfcod);
			jsonObject.put("allCustomer", allCustomer);
			jsonObject.put("vctSource", vctSource);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取EDM文件并返回结果
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 */
	private void inFileAboutEdm(HttpServletRequest request,HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			// Pure delegation to the bean; only its Boolean outcome is returned.
			Boolean result = emailMarketingBean.inFileAboutEdm();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加新任务
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param valMap 前台参数
	 */
	private void newTask(HttpServletRequest request,HttpServletResponse response,Map<String, Object> valMap) {
		// The JSON sent at the end holds this flag and the bean's message. Validation failures
		// return early with a single code string instead: isFormwork, sizeOver, leftCredit or
		// keyError.
		Boolean isReturn = false;
		try {
			PrintWriter out = response.getWriter();
			String tenantID = (String) request.getSession().getAttribute("asp_cod");
			String userId = (String) request.getSession().getAttribute("usr_id");
			// 邮件主题
			String subject = valMap.get("subject")==null?"":valMap.get("subject").toString();
			subject = Utils.nullToSpace(subject);
			// 邮件内容 
			String body = valMap.get("content")==null?"":valMap.get("content").toString();
			body = Utils.nullToSpace(body);
			
			// 是否保存为模板
			String isFormwork = valMap.get("isFormwork")==null?"":valMap.get("isFormwork").toString();
			isFormwork = Utils.nullToSpace(isFormwork);
			// 是否延时发送
			String delayedSend = valMap.get("delayedSend")==null?"":valMap.get("delayedSend").toString();
			// 发件人
			String senderEmail = valMap.get("senderEmail")==null?"":valMap.get("senderEmail").toString();
			delayedSend = Utils.nullToSpace(delayedSend);
			
			// When saving as a template, the user's template list is a flat Vector with 8 fields
			// per template, and the name at offset 1 is compared with the subject. A duplicate
			// stops the request with "isFormwork".
			if(StringUtils.isNotBlank(isFormwork) && isFormwork.equals("1")) {
				Vector v = new Vector();
				Vector formworkVec = docInfSes.getmailmoduleFineByUsr(tenantID, userId, 0);
				for(int i = 0; i < formworkVec.size(); i+=8){
					String formworkName = formworkVec.get(i+1)==null?"":formworkVec.get(i+1).toString().trim();// 模版名称
					v.add(formworkName);
				}
				//如果保存的模板名称已存在
				if (v.contains(subject)) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("result", "isFormwork");
					out.print(jsonObject.toString());
					return;
				}
			}
			
			// 判断邮件正文大小是否超过2M
			Boolean isOver = readableFileSize(body.getBytes().length);
			if (!isOver) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("result", "sizeOver");
				out.print(jsonObject.toString());
				return;
			}
			
			// 分发名称
			String taskNam = valMap.get("taskNam")==null?"":valMap.get("taskNam").toString();
			taskNam = Utils.nullToSpace(taskNam);
			// 回复邮箱
			String replyEmail = valMap.get("replyEmail")==null?"":valMap.get("replyEmail").toString();
			replyEmail = Utils.nullToSpace(replyEmail);
			// 发件人名称
			String senderName = valMap.get("senderName")==null?"":valMap.get("senderName").toString();
			senderName = Utils.nullToSpace(senderName);
			//发件人邮箱
			if(StringUtils.isBlank(senderEmail)){
				senderEmail = EntSys.getEdmsender().trim();
				String[] senderEmails = senderEmail.split(";");
				int index = (int) (Math.random()*senderEmails.length);
				senderEmail = senderEmails[index];
			}
			// 收件人邮箱
			String acceptorEmails = valMap.get("acceptorEmails")==null?"":valMap.get("acceptorEmails").toString();
			// A credit of -1 is treated as 0. The recipient count is the number of ";" parts, and
			// an empty string still counts as 1. For example, credit 5 with "a;b;c" passes, and
			// credit 2 fails with "leftCredit".
			int leftCredit = emailMarketingBean.getUserLeftCredit();
			if (leftCredit==-1) leftCredit=0;
			if(leftCredit == 0 || leftCredit < acceptorEmails.split(";").length){
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("result", "leftCredit");
				out.print(jsonObject.toString());
				return;
			}
			acceptorEmails = Utils.nullToSpace(acceptorEmails);
			// 附件路径
			String fileAdds = valMap.get("fileAdds")==null?"":valMap.get("fileAdds").toString();
			fileAdds = Utils.nullToSpace(fileAdds);
			
			// Each attachment path is made absolute by prefixing the software root. For example,
			// "up/a/x.pdf" becomes root + "up/a/x.pdf". These full paths go to the submission.
			if(StringUtils.isNotBlank(fileAdds)){
				if(fileAdds.contains(";")){
					String fTemp = "";
					for(String f : fileAdds.split(";")){
						fTemp = fTemp + ";" + EntSys.getEntsoftPath() + f;
					}
					fileAdds = fTemp.substring(1);
				}else{
					fileAdds = EntSys.getEntsoftPath() + fileAdds;
				}
			}
			String fileNames = valMap.get("fileNames")==null?"":valMap.get("fileNames").toString();
			fileNames = Utils.nullToSpace(fileNames);
			Timestamp senddate_S = new Timestamp(System.currentTimeMillis());
			// The current date-time text is appended to the task name.
			taskNam += Calendar.getInstance().getTime();
			
			String tasknum = "";
			//根据发送时间生成任务号
            if(tasknum==null || tasknum.equals("")){
                // The task number is the 14-digit form of the current time, as in test. It is
                // taken before a delayed time replaces senddate_S, so it always reflects
                // submission time.
                tasknum = senddate_S.toString().trim().substring(0,19);
                tasknum = tasknum.replaceAll("-","");
                tasknum = tasknum.replaceAll(" ","");
                tasknum = tasknum.replaceAll(":","");
            }
            
            // 找到正文中的图片
            List<String> imgSrcList = getImgSrc(body);
            // 调用上传接口，拷贝图片
            ArrayList list = copyImg(tasknum, imgSrcList,tenantID);
            // 替换内容中的图片路径
            if(list.size() > 0){
            	for(int i = 0; i < list.size();i++){
            		body = body.replace(imgSrcList.get(i), (String) list.get(i));
            	}
            }
            //正则表达式
            String pattern = "\\{\\{\\{(.*?)\\}\\}\\}";
            //创建正则模式对象
            Pattern pat = Pattern.compile(pattern);
            //正则匹配器
            Matcher mat = pat.matcher(body);
           // 遇见特殊占位符
            while(mat.find()){
            	if(mat.group().equals("{{{Time}}}") || mat.group().equals("{{{FullName}}}") || mat.group().equals("{{{STARID}}}")){
            		// 允许的占位符
            	}else{
            		JSONObject jsonObject = new JSONObject();
    				jsonObject.put("result", "keyError");
    				out.print(jsonObject.toString());
                	return;
            	}
            }
           
            //获取当前时间
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String currTime = format.format(new Date());
            // {{{Time}}} is filled here with the server's current time as yyyy-MM-dd HH:mm;
            // FullName and STARID stay in the body for the bean to handle.
            body = body.replace("{{{Time}}}", currTime);
            
            Boolean flag = false;
            // Tells the bean the body asks for per-recipient FullName substitution.
            if(body.contains("{{{FullName}}}")){
            	flag = true;
            }
            
            String email = "";
            String pwd = "";
            String tt = EntSys.getEdmid()==null?"":EntSys.getEdmid().trim();
            if(tt.equals("")){
            	email = "no";
            }else{
            	email = tt + "-edm@mailer.example";
            }
            String pass = EntSys.getEdmpass()==null?"":EntSys.getEdmpass().trim();
            if(pass.equals("")){
            	pwd = tt + "-edm-PASSWORD";
            }else{
            	pwd = pass;
            }

			Timestamp delayedSendTT = null;
			if(StringUtils.isNotBlank(delayedSend)){
				// The delay must match Timestamp.valueOf's "yyyy-[m]m-[d]d hh:mm:ss[.f...]" form.
				// Any other text throws, and the catch then sends no output.
				delayedSendTT = Timestamp.valueOf(delayedSend);
			}
			String result = "";
			String sendStatus = "";
			//立即发送时提交任务，否则放入发送列表
			if(StringUtils.isBlank(delayedSend)){
				result = emailMarketingBean.newTask(email,pwd,subject,body,taskNam,replyEmail,senderName,senderEmail,acceptorEmails,fileAdds,fileNames,flag);
				sendStatus = "2";
			}else{
				result = "已成功将您的邮件放入发送列表!!!";
				senddate_S = delayedSendTT;
				sendStatus = "5";
			}
			// Both the bean's "success" and the queued message count as success; any other text is
			// returned in "info" with result false.
			if (StringUtils.isNotBlank(result) && (result.equals("success") || result.equals("已成功将您的邮件放入发送列表!!!"))) {
				int count = StringUtils.isBlank(acceptorEmails) ? 0 : acceptorEmails.split(";").length;
				String bodyid = "";
				if(bodyid==null || bodyid.equals("")){
                    bodyid = RandomGUID.GUID();
                    docInfSesBean.insertMailBody(tenantID,bodyid,body,Integer.MAX_VALUE);
                }
				// 模板表添加记录
				if(StringUtils.isNotBlank(isFormwork) && isFormwork.equals("1")) {
					// The template row is stored with type "1" and points at the same body id as
					// the group mail.
					String c_mailmoduletype = "1";
					docInfSes.mailmoduleOperate(tenantID, "I", userId, subject, body, "", "", c_mailmoduletype, "", bodyid);
				}
				
				//根据tasknum插入邮件追踪表
				docInfSesBean.addGroupMailTrack(tenantID, userId, tasknum, senddate_S, subject, count,"E");
				// For storage each attachment is cut back to its last two path segments; for
				// example, "/root/up/a/x.pdf" is stored as "a/x.pdf".
				if(StringUtils.isNotBlank(fileAdds)){
					String fileAddsTemp = "";
					for(String f : fileAdds.split(";")){
						String[] fileAddArr = f.split("/");
						fileAddsTemp = fileAddsTemp + ";" + fileAddArr[fileAddArr.length-2] + "/" + fileAddArr[fileAddArr.length-1];
					}
					fileAdds= fileAddsTemp.substring(1);
				}
				//写入批量邮件表
				docInfSesBean.saveOrUpdateGroupMail(tenantID,tasknum,taskNam,senderEmail,acceptorEmails,subject,bodyid,sendStatus,senddate_S,fileAdds,userId,replyEmail,"Y","E",senderName);
				// 上传到成功和失败邮件日志文件
				HashMap hm = new HashMap();
	            hm.put("tasknam", taskNam);
				// Only the task name is passed on for writing the group-mail entry.
				emailMarketingBean.writeIntoGroupMail(hm,tenantID);
				isReturn = true;
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", isReturn);
			jsonObject.put("info", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取成功、失败、回复、未分发、邮件内容数量
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 */
	private void getMailCountByStatus(HttpServletRequest request,HttpServletResponse response) {
		try {
			Boolean isResult = true;
			PrintWriter out = response.getWriter();
			String tenantID = (String) request.getSession().getAttribute("asp_cod");
			String tasknum = request.getParameter("tasknum");
			String userId = (String) request.getSession().getAttribute("usr_id");
			if(StringUtils.isBlank(tasknum)){
				tasknum = "";
			}
			
			String senddate = request.getParameter("senddate");
			if(StringUtils.isBlank(senddate)){
				senddate = "";
			}
			String pageIndex = request.getParameter("pageIndex");
			if(StringUtils.isBlank(pageIndex)){
				pageIndex = "";
			}
			
			String pageCount = request.getParameter("pageCount");
			if(StringUtils.isBlank(pageCount)){
				pageCount = "";
			}
		    
			String flag = "N";
			//判定是否有权限查看所有
			flag = emailMarketingBean.powerJudge(tenantID,"watalltrk",userId);
			HashMap result = emailMarketingBean.getMailCountByStatus(tenantID,tasknum,senddate,pageIndex,pageCount,userId,flag);
			// An empty result map sets isResult to false; the map is still included in the JSON.
			if(result.size()==0){
				isResult = false; 
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("isResult", isResult);
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取回复、打开、失败等邮件明细
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 */
	private void getGroupMailListByTasknumAndStatus2(HttpServletRequest request,HttpServletResponse response){
		ArrayList result = new ArrayList();
		try {
			PrintWriter out = response.getWriter();
			String tenantID = (String) request.getSession().getAttribute("asp_cod");
			String tasknam = request.getParameter("tasknam");
			tasknam = Utils.nullToSpace(tasknam);
			String status = request.getParameter("status");//状态
			status = Utils.nullToSpace(status);
			String tasknum = request.getParameter("tasknum");
			tasknum = Utils.nullToSpace(tasknum);
			String pageIndex = request.getParameter("pageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);
			// pageIndex and pageCount must be numeric, since a missing value gives whatever
			// nullToSpace returns to parseInt. A parse failure ends in the catch with no output.
			int pageIndexInt = Integer.parseInt(pageIndex);
			String pageCount = request.getParameter("pageCount");
			pageCount = Utils.nullToSpace(pageCount);
			int pageCountInt = Integer.parseInt(pageCount);
			ArrayList mailList = new ArrayList();
			// Half-open page window [fromIndex, toIndex): page 3 with 20 per page covers indexes
			// 40 to 59.
			int fromIndex = (pageIndexInt-1)*pageCountInt;// 分页起始位置下标
			int toIndex = pageIndexInt*pageCountInt;// 分页结束位置下标
			ArrayList resultList = new ArrayList();
			String mailAdds = "";
			// Only these six detail kinds are served; any other status returns an empty result
			// list.
			if(status.equals("sentDetail") || status.equals("openDetail") || status.equals("failDetail") || status.equals("filterDetail") || status.equals("totalDetail") || status.equals("replyDetail")){
				// 查询日志文件
				ArrayList mailAddList = emailMarketingBean.outFileAboutEdm(tasknum, status);
				ArrayList alGes = null;
				// Lines from the task's log file take priority; when none exist, the recipients
				// stored for the task in the database are used instead.
				if(mailAddList!=null && mailAddList.size()>0) {
					resultList.addAll(mailAddList);
				}else{
					ArrayList theGroupMail = emailMarketingBean.selectGroupMailByTasknum(tenantID,tasknum);
					resultList.addAll(theGroupMail);
				}
				ArrayList arr = new ArrayList();
				String[] mailArray = null;
				// A page that starts past the end leaves mailAdds "", so nothing is looked up and
				// the result is empty. The end index is clamped to the list size.
				if(fromIndex<=resultList.size()){
					if(toIndex>resultList.size()){
						toIndex = resultList.size();
					}
					// Open, reply and fail lines hold the address before the first "&". The whole
					// line is kept in arr so the row can show it. The trailing comma is cut only
					// when the page reaches the last element; otherwise the final split drops the
					// empty tail.
					if(status.equals("openDetail") || status.equals("replyDetail") || status.equals("failDetail")){
						for(int i = fromIndex;i<toIndex;i++){
							mailAdds += resultList.get(i).toString().split("&")[0].trim() + ",";
							arr.add(resultList.get(i).toString());
							if(i == (resultList.size()-1)){
								mailAdds = mailAdds.substring(0,mailAdds.length()-1);
							}
						}
					}else{
						// Other statuses join the page slice via List.toString: "[a, b]" becomes
						// "a, b", and the spaces are removed on the next line.
						mailAdds = resultList.subList(fromIndex,toIndex).toString().replace("[", "").replace("]","");
					}
					
				}
				mailAdds = mailAdds.replace(" ", "");
				if(StringUtils.isNotBlank(mailAdds)){
					HashMap hm = new HashMap();
					// The names are fetched in one call with the addresses joined by ";", and each
					// address is then used as a key into the returned map.
					hm = emailMarketingBean.selectNameByEml(tenantID,mailAdds.replaceAll(",", ";"));
					String[] mailAddArray = mailAdds.split(";|,");
					for(int i = 0;i<mailAddArray.length;i++){
						alGes = new ArrayList();
						// Each row has six fields in a fixed order: company code, customer name,
						// company name, province, contact code, and finally the address or the
						// whole log line.
						alGes.add("");// 公司编码
						alGes.add(hm.get(mailAddArray[i].trim()));// 客户姓名
						alGes.add("");// 公司名称
						alGes.add("");// 客户省份
						alGes.add("");// 联系人编码
						if(status.equals("openDetail") || status.equals("replyDetail") || status.equals("failDetail")){
							alGes.add(arr.get(i));// 邮箱地址
						}else{
							alGes.add(mailAddArray[i].trim());// 邮箱地址
						}
						result.add(alGes);
					}
				}
			} 
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();	
		}
	}
	
	/**
	 * 获取成功、失败、回复、未分发邮件明细
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 */
	private void getGroupMailListByTasknumAndStatus(HttpServletRequest request,HttpServletResponse response) {
		ArrayList result = new ArrayList();// 返回用
		try {
			PrintWriter out = response.getWriter();
			String tenantID = (String) request.getSession().getAttribute("asp_cod");
			String tasknam = request.getParameter("tasknam");
			tasknam = Utils.nullToSpace(tasknam);
			String status = request.getParameter("status");//状态
			status = Utils.nullToSpace(status);
			String tasknum = request.getParameter("tasknum");
			tasknum = Utils.nullToSpace(tasknum);
			String pageIndex = request.getParameter("pageIndex");
			pageIndex = Utils.nullToSpace(pageIndex);
			int pageIndexInt = Integer.parseInt(pageIndex);
			String pageCount = request.getParameter("pageCount");
			pageCount = Utils.nullToSpace(pageCount);
			int pageCountInt = Integer.parseInt(pageCount);
			ArrayList mailList = new ArrayList();
			int fromIndex = (pageIndexInt-1)*pageCountInt;// 分页起始位置下标
			int toIndex = pageIndexInt*pageCountInt;// 分页结束位置下标
			ArrayList resultList = new ArrayList();
			String mailAdds = "";
			// Same paging as the reply-aware variant, but replyDetail is not served here, and each
			// address is resolved to full customer details.
			if(status.equals("sentDetail") || status.equals("openDetail") || status.equals("failDetail") || status.equals("filterDetail") || status.equals("totalDetail")){
				// 查询日志文件
				ArrayList mailAddList = emailMarketingBean.outFileAboutEdm(tasknum, status);
				ArrayList alGes = null;
				if(mailAddList!=null && mailAddList.size()>0) {
					resultList.addAll(mailAddList);
				}else{
					ArrayList theGroupMail = emailMarketingBean.selectGroupMailByTasknum(tenantID,tasknum);
					resultList.addAll(theGroupMail);
				}
				ArrayList arr = new ArrayList();
				String[] mailArray = null;
				// For openDetail the end index is clamped only when the page start is inside the
				// list.
				if (status.equals("openDetail")){
					if(fromIndex<=resultList.size()){
						if(toIndex>resultList.size()){
							toIndex = resultList.size();
						}
					}
					for(int i = fromIndex;i<toIndex;i++){
						mailAdds += resultList.get(i).toString().split("&")[0] + ",";
						// 保存整行记录
						arr.add(resultList.get(i).toString());
					}
				}else{
					if(fromIndex<=resultList.size()){
						if(toIndex>resultList.size()){
							toIndex = resultList.size();
						}
						mailAdds = resultList.subList(fromIndex,toIndex).toString().replace("[", "").replace("]","");
					}
				}
				
				mailArray = mailAdds.split(",");
				// ii counts every split entry, including blank ones, so it stays aligned with arr,
				// which holds the whole log line for each address.
				int ii = 0;
				for(String mailAdd: mailArray){
					if(StringUtils.isNotBlank(mailAdd)){
						alGes = new ArrayList();
						// When no customer matches, a six-field row is built with only the address
						// filled in.
						alGes = emailMarketingBean.isGesMailgetgesinfo(tenantID,mailAdd.trim());
						if(alGes == null || alGes.size()==0){
							alGes = new ArrayList();
							alGes.add("");// 公司编码
							alGes.add("");// 客户姓名
							alGes.add("");// 公司名称
							alGes.add("");// 客户省份
							alGes.add("");// 联系人编码
							alGes.add(mailAdd);// 邮箱地址
						}
						if(status.equals("openDetail")){
							// For opened mails the address field is replaced with the whole log
							// line, which carries the open details after "&".
							alGes.set(5, arr.get(ii));// 用整行记录替换邮箱地址
						}
						result.add(alGes);
					}
					ii++;
				}
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询日志文件
	 * @param tasknum
	 *            String
	 * @param fileName
	 *            String 文件名
	 * @return ArrayList
	 */
	public ArrayList outFileAboutEdm(String tasknum, String fileName) {
		// 读取到的数据
		ArrayList list = new ArrayList();
		// The tenant is always "", so the log files are read from the default tenant's group-mail
		// directory.
		String tenantID = "";
		String basePath = getBasePath(tenantID);
		String pathName = basePath + tasknum + "/";
		File writename = new File(pathName);
		// A missing task directory or log file gives an empty list rather than an error.
		if (!writename.exists()) {
			return list;
		}

		String pathNameChild = pathName + "/" + fileName + ".txt";
		File writenameChild = new File(pathNameChild);

		if (!writenameChild.exists()) {
			return list;
		}
		// 逐行读取
		try (FileReader reader = new FileReader(pathNameChild);
				BufferedReader br = new BufferedReader(reader)) {
			String line = "";
			// Returns one entry per text line, in file order. A read failure is printed and the
			// lines read so far are returned.
			while ((line = br.readLine()) != null) {
				list.add(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 获取群发邮件目录，不存在则创建
	 * 
	 * @return
	 */
	public String getBasePath(String tenantID) {

		// A blank tenant and "DBA" both use the shared enterdoc layout; any other tenant gets its
		// own "<tenant>.war/enterdoc" folder.
		if (StringUtils.isBlank(tenantID)) {
			tenantID = "";
		}
		String entsoftpath = EntAsp.getEntsoftPath(tenantID);
		String filepath = "";
		String filepathdoc = "";
		if (tenantID.equals("") || tenantID.equals("DBA")) {
			filepath = "/enterdoc";
			filepathdoc = "/enterdoc.war";
		} else {
			filepath = "/" + tenantID + "/enterdoc";
			filepathdoc = "/" + tenantID + ".war" + "/enterdoc";
		}
		// The directory returned is the software root for the tenant + "entsoft" + the tenant
		// layout + "/EnterMail/GroupMail/", always ending in "/".
		String dir = entsoftpath + "entsoft" + filepathdoc + "/EnterMail/GroupMail/";
		String tmpFileName = filepath + "/EnterMail/GroupMail/";
		File tmpDir = new File(dir);
		// The directory is created on first use, so callers such as outFileAboutEdm can append a
		// task folder to it directly.
		if (!tmpDir.exists()) {
			tmpDir.mkdirs();
		}
		return dir;
	}
	
	/**
	 * 判断邮件正文大小是否未超过2M
	 * @param size
	 * @return boolean
	 */
	public static boolean  readableFileSize(long size) {
		// Returns true when the body is under 2 MiB. digitGroups is floor(log base 1024 of size):
		// 0 means bytes, 1 KiB, 2 MiB, 3 GiB, 4 TiB. An empty or negative size is rejected.
		if (size <= 0)
			return false;
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		if ((digitGroups == 3) || (digitGroups == 4))
			return false;
		if(digitGroups == 2)
		{
			// In the MiB range the exact size decides. For example, 3,000,000 bytes is about 2.86
			// MiB and fails, while 1,500,000 bytes is about 1.43 MiB and passes.
			double bodySise = size / Math.pow(1024, digitGroups);
			if(bodySise >= 2)
				return false;
		}
		return true;
	}
	
	/*
	 * 提取html中图片的保存路径，如
	 * <img src="/enterdoc/uploadfile/xxx/yyy.jpg"> 中的 /enterdoc/uploadfile/xxx/yyy.jpg
	 */
	public static List<String> getImgSrc(String content){
		List<String> list = new ArrayList<>();
		// Group 2 captures the attributes between "<img" and the tag end, and the src value is
		// then read from the quoted attribute inside them.
		Pattern p_img = Pattern.compile("<(img|IMG)(.*?)(/>|></img>|>)");
		Matcher m_img = p_img.matcher(content);
		boolean result_img = m_img.find();
		if(result_img){
            while(result_img){
                //图片html
                String str_img = m_img.group(2);
                //提取图片保存路径
                Pattern p_src = Pattern.compile("(src|SRC)=(\"|')(.*?)(\"|')");
                Matcher m_src = p_src.matcher(str_img);
                if(m_src.find()){
                    String str_src = m_src.group(3);
                    if(str_src.indexOf("enterdoc/EnterMail/GroupMail")>-1 || str_src.indexOf("enterdoc/goocodimg")>-1 || str_src.indexOf("enterdoc/entermodule")>-1 || str_src.indexOf("enterdoc/uploadfile")>-1 || str_src.indexOf("enterdoc/EnterMail")>-1){
                    	// 图片保存的路径
                        list.add(str_src);
                    }
                }
                //继续查找下一个图片
                result_img = m_img.find();
            }
			return list;
        } else {
			return list;
		}
	}
	
	/**
	 * 调用上传接口，拷贝图片
	 * @return 每张图片的新路径，失败时为空串
	 */
	public ArrayList copyImg(String tasknum,List<String> imgSrcList,String tenantID){
		// The list always gets exactly one entry per input source, with "" on any failure, so
		// callers can match results to sources by index.
		ArrayList list = new ArrayList();
		for(int i=0;i < imgSrcList.size();i++){
			try {
				String imgSrc = imgSrcList.get(i);
				
				// Every "enterdoc" in the path becomes "enterdoc.war", matching the folder layout
				// on disk.
				imgSrc = imgSrc.replace("enterdoc", "enterdoc.war");
				
				Map<String, String> textMap = new HashMap<String, String>();
				// 租户编号
				String tenantid = EntSys.getEdmid();
				textMap.put("tenantid", tenantid);
				// 邮件分发号
				textMap.put("tasknum", tasknum);
				// 图片路径
				String entsoftpath = EntAsp.getEntsoftPath(tenantID);
				// The path is resolved under the tenant's software root plus "Entsoft". Paths that
				// resolve outside that directory, for example through "..", are skipped with "".
				String fileName = entsoftpath+"Entsoft"+imgSrc;
				if (!isInsideDir(entsoftpath + "Entsoft", fileName)) {
					list.add("");
					continue;
				}
				Map<String, String> fileMap = new HashMap<String, String>();
				fileMap.put(String.valueOf(i), fileName);
				String basePath = SystemConfig.getValue("edm.url");
				// The image is posted as a multipart upload together with the EDM tenant id and
				// task number. A reply containing "Y" counts as success.
				String flg = CodSetSesFBean.formUpload(basePath+"good/generateMailMarkingPic", textMap, fileMap,"");
				if(StringUtils.isNotBlank(flg) && flg.contains("Y")){
					// 上传后的图片，重新组装路径
					String name = imgSrc.substring(imgSrc.lastIndexOf("/")+1);
					// The new URL is built from the storage prefix, the EDM tenant id, the task
					// number and the original file name.
					String path = "https://files.storage.example/" + tenantid +"/file/tradeimg/" + tasknum + "/" + name;
					list.add(path);
				}else{
					list.add("");
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 调用异常，替换成空
				list.add("");
			}
		}
		return list;
	}
	
	/**
	 * 判断文件路径是否位于指定目录之下
	 */
	private static boolean isInsideDir(String baseDir, String filePath) throws IOException {
		// Canonical paths resolve "." and ".." and symbolic links before the comparison. An
		// IOException from resolving a path propagates to copyImg, which then records "".
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(filePath).getCanonicalPath();
		// The separator is appended before the prefix check, so "/base2/x" is not treated as
		// inside "/base".
		return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	
	/**
	 * 获取发件人邮箱
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 */
	private void getSenderEmail(HttpServletRequest request,HttpServletResponse response) {
		ArrayList result = new ArrayList();// 返回用
		try {
			PrintWriter out = response.getWriter();
			String tenantID = (String) request.getSession().getAttribute("asp_cod");
			// Reads the configured sender list rather than any tenant-specific data, and splits it
			// on ";" so each address becomes one element of "result".
			String senderEmail = EntSys.getEdmsender().trim();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", senderEmail.split(";"));
			out.print(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

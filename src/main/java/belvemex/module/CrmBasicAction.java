/*
 * Serves many unrelated CRM requests from one servlet action: execute reads the "method" request
 * parameter and hands the request to the handler whose key matches, and each handler writes its
 * whole reply as XML, JSON or plain text. Handlers take the tenant and user from session
 * attributes (CST_ID, asp_cod or tenantID, plus usr_id). They read request parameters, cookies or
 * the dom4j Document stored as the "oDoc" request attribute, and pass the values to session beans
 * that do the database, mail and file work. The instance fields log and entUsrSes are shared by
 * every request on this object, while the other beans are created per call. Some handlers turn
 * failures into a ServletException; others only log them and may leave the response empty or
 * partial. Several handlers keep state across requests in the session, such as the mail list sort
 * order, stored query documents and one-time R0511 filter attributes.
 */
package belvemex.module;

import codset.CodSetSesBean;
import common.log.Logger;
import common.utils.FileUtils;
import common.utils.Utils;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import gesman.GesManSesBean;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.dom4j.Document;
import org.dom4j.Element;
import enterepknl.OptSesEJBBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import javax.naming.InitialContext;
import codset.GesCodDTO;
import common.PageControl;
import doclib.DocInfSesBean;
import entcgi.CRM.NoticeBean;
import enterbean.EntSys;
import staticobject.UserState;
import staticobject.UserStateOne;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import maillib.MailInfSesBean;
import org.json.JSONArray;
import org.json.JSONObject;
import staticobject.Mailparamdefault;
import enterepknl.CdsSesEJBBean;
import com.gexin.rp.sdk.base.uitls.StringUtils;
import enterepknl.ModSesBean;
import java.net.URLDecoder;
import javax.servlet.http.Cookie;
import java.util.Base64;
import trade.baseinfo.TradeflowregBean;
import codsetf.CodSetSesFBean;
import common.utils.Thumbnail;
import java.io.File;
import org.dom4j.Node;
import salecontract.SaleConSesBean;
import enterbean.RandomGUID;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import com.alibaba.fastjson.JSON;
import enterbean.EntAsp;
import enterepknl.SysInfSesBean;
import java.sql.SQLException;
import java.text.DateFormat;

/**
 * servlet Entetpc Basic（商户版公共组件）
 *
 */
public class CrmBasicAction extends EntCrmAction {
	/**
	 * One Logger is kept per action instance and shared by all handlers.
	 */
	Logger log = new Logger();
	/**
	 * Shared by every request this instance handles. getStfInfo and getStfInfoPhone use it for the
	 * department and staff lookup.
	 */
	EntUsrSesBean entUsrSes = new EntUsrSesBean();

	/**
	 * Compares the method key against every handler key in turn. The tests are separate ifs, not
	 * an else chain, but the keys are distinct, so at most one handler runs per request. A missing
	 * or unknown key matches nothing and leaves the response empty. Any exception a handler lets
	 * through, ServletException included, is caught at the end and rethrown as a new
	 * ServletException that carries only the message text.
	 */
	@Override
	public void execute(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			// The equals calls below run on this value, so it is defaulted through nullToDefault
			// before any comparison.
			String method = Utils.nullToDefault(request.getParameter("method"),
					"");

			// 验证发送的邮件中有无公司内部邮箱邮件
			if (method.equals("checkGesMail")) {
				// The handlers from checkGesMail through checkConContactData take only request and
				// response. The later ones also receive the controlling servlet, but none of the
				// handlers in this class reads that argument.
				checkGesMail(request, response);
			}// 验证发送的邮件中有无拒收邮箱地址
			if (method.equals("checkrefuseMail")) {
				checkrefuseMail(request, response);
			}
			// 加载员工资料
			if (method.equals("getStaffListForEmailDispense")) {
				getStaffListForEmailDispense(request, response);
			}
			// 保存员工资料
			if (method.equals("saveStaffsForEmailDispense")) {
				saveStaffsForEmailDispense(request, response);
			}
			// 取得权限列表
			if (method.equals("getStifLstOfPrm")) {
				getStifLstOfPrm(request, response);
			}
			// 增加员工或组
			if (method.equals("addUsrOrGrptoPrm")) {
				addUsrOrGrptoPrm(request, response);
			}
			// 删除员工或组
			if (method.equals("removeUsrOrGrptoPrm")) {
				removeUsrOrGrptoPrm(request, response);
			}
			if (method.equals("checkMail")) {
				checkMail(request, response);
			}
			// 跟踪抄送邮件
			if (method.equals("viewCCTrack")) {
				viewCCTrackMailOrFax(request, response);
			}
			// 抄送邮件取得跟踪信息
			if (method.equals("getTrkInfo")) {
				getTrkInfoOfCCMail(request, response);
			}
			// 客户取得该企业已有邮箱
			if (method.equals("clientInquiry")) {
				clientInquiry(request, response);
			}
			if (method.equals("getRefuseMail")) {
				getRefuseMail(request, response);
			}
			// 操作拒绝接收邮箱
			if (method.equals("operRefuseMail")) {
				operRefuseMail(request, response);
			}
			// 取得单个联系人的详细信息
			if (method.equals("operateOneConInfo")) {
				operateOneConInfo(request, response);
			}

			// 删除联系人
			if (method.equals("delContacts")) {
				delContacts(request, response);
			}
			if (method.equals("checkContactData")) {
				checkContactData(request, response);
			}
			if (method.equals("checkConContactData")) {
				checkConContactData(request, response);
			}

			if (method.equals("getDocumentLogStat")) {
				getDocumentLogStat(servlet, request, response);
			}

			/** WebOffice在线编辑组件 */
			if (method.equals("isUpdate")) {
				isUpdate(servlet, request, response);
			}
			if (method.equals("getOption")) {
				getOption(servlet, request, response);
			}

			// 编写邮件-邮件模板选择
			if (method.equals("getOnemailmodule")) {
				getOnemailmodule(servlet, request, response);
			}

			// 编写邮件-邮件模板选择-旧版
			if (method.equals("getOnemailOldmodule")) {
				getOnemailOldmodule(servlet, request, response);
			}

			// 得到"Ent_OneMailParamsetMld"表全部数据
			if (method.equals("getMailModuleByType")) {
				getMailModuleByType(servlet, request, response);
			}
			// 接收邮件内容
			if ("recMailContent".equals(method)) {
				recMailContent(servlet, request, response);
			}

			// 根据当前邮箱查询是否存在邮件内容
			if ("mailContentExists".equals(method)) {
				mailContentExists(servlet, request, response);
			}

			// 取得编写邮件默认设置模板
			if ("getOneMailparamdefault".equals(method)) {
				getOneMailparamdefault(servlet, request, response);
			}
			// 关键字统计工作量
			if ("toGetCustomerStatisticsByKeywords".equals(method)) {
				toGetCustomerStatisticsByKeywords(servlet, request, response);
			}
			// 关键字统计工作量(新)
			if ("toGetCustomerStatisticsByKeywordsNew".equals(method)) {
				toGetCustomerStatisticsByKeywordsNew(servlet, request, response);
			}
			// 关键字统计工作量详情
			if ("toGetCustomerKeywordsDetail".equals(method)) {
				toGetCustomerKeywordsDetail(servlet, request, response);
			}
			// 按销售统计工作量
			if ("toGetCustomerStatisticsBySale".equals(method)) {
				toGetCustomerStatisticsBySale(servlet, request, response);
			}
			// 按销售统计工作量(新)
			if ("toGetCustomerStatisticsBySaleNew".equals(method)) {
				toGetCustomerStatisticsBySaleNew(servlet, request, response);
			}
			// 按销售统计工作量详情
			if ("toGetCustomerSaleDetail".equals(method)) {
				toGetCustomerSaleDetail(servlet, request, response);
			}
			// 公海客户，第一次打开"领取客户","释放客户"读取数据
			if ("toPublic".equals(method)) {
				toPublic(servlet, request, response);
			}
			if ("addCdsman".equals(method)) {
				addCdsman(servlet, request, response);
			}

			// 以customer为key，取得相关workload
			if ("getWorkloadByGesnum".equals(method)) {
				getWorkloadByGesnum(servlet, request, response);
			}
			// 获取电子邮件列表
			if ("mailList".equals(method)) {
				mailList(servlet, request, response);
			}
			// 取得一封邮件的内容
			if ("getOneMail".equals(method)) {
				getOneMail(servlet, request, response);
			}
			// 处理来自邮件中的客户信息
			if ("doMail".equals(method)) {
				doMail(servlet, request, response);
			}
			// 添加客户资料
			if ("toAdd".equals(method)) {
				toAdd(servlet, request, response);
			}
			// 保存新增客户资料
			if ("doAdd".equals(method)) {
				doAdd(servlet, request, response);
			}
			// 修改客户资料
			if ("toUpd".equals(method)) {
				toUpd(servlet, request, response);
			}
			// 处理修改客户资料
			if ("doUpd".equals(method)) {
				doUpd(servlet, request, response);
			}
			// 维护销售信息
			if ("toSal".equals(method)) {
				toSal(servlet, request, response);
			}
			// 客户服务-领取客户-从保护客户池或公有池领取客户
			if ("toApprove".equals(method)) {
				toApprove(servlet, request, response);
			}
			// 处理客户服务-领取客户-从保护客户池或公有池领取客户
			if ("doApprove".equals(method)) {
				doApprove(servlet, request, response);
			}
			// 加载销售负责人或客户服务负责人
			if ("toSeleProd".equals(method)) {
				toSeleProd(servlet, request, response);
			}

			// 投诉建议-申诉
			if ("toUpdForComplain".equals(method)) {
				toUpdForComplain(servlet, request, response);
			}
			// 取消客户服务资料
			if ("doDelete".equals(method)) {
				doDelete(servlet, request, response);
			}
			// 赠品-确认赠品
			if ("toFindManum".equals(method)) {
				toFindManum(servlet, request, response);
			}
			// 赠品-确认赠品
			if ("toFindInstocknum".equals(method)) {
				toFindInstocknum(servlet, request, response);
			}
			// 赠品-确认赠品
			if ("doDealok".equals(method)) {
				doDealok(servlet, request, response);
			}
			// 查看身份证号重复
			if ("checkId".equals(method)) {
				checkId(servlet, request, response);
			}
			// 定点线索的zip格式线索的导入
			if ("zipFileUpload".equals(method)) {
				zipFileUpload(servlet, request, response);
			}
			// 定点线索的eml格式线索的导入
			if ("emlImport".equals(method)) {
				emlImport(servlet, request, response);
			}
			// 从获取邮件内容中根据线索规则筛选线索
			if ("getImportMailFile".equals(method)) {
				getImportMailFile(servlet, request, response);
			}
			// 海关数据树
			if ("customsdata".equals(method)) {
				customsdata(servlet, request, response);
			}
			// 海关数据绑定
			if ("customsdatabind".equals(method)) {
				customsdatabind(servlet, request, response);
			}
			// 获取海关数据绑定树结构
			if ("getcustomsdatabind".equals(method)) {
				getcustomsdatabind(servlet, request, response);
			}
			// 购买通讯录
			if ("buydirectory".equals(method)) {
				buydirectory(servlet, request, response);
			}

			// 记录客户关注模块打开时间（系统设置）
			if ("sysRegistertime".equals(method)) {
				sysRegistertime(servlet, request, response);
			}

			// 投诉建议 负责人查看权限判断
			if ("judgeManager".equals(method)) {
				judgeManager(servlet, request, response);
			}

			if ("getStfInfo".equals(method)) {
				getStfInfo(servlet, request, response);
			}

			if ("getStfInfoPhone".equals(method)) {
				getStfInfoPhone(servlet, request, response);
			}
			if ("getAddressListInfo".equals(method)) {
				getAddressListInfo(servlet, request, response);
			}
			if ("savset".equals(method)) {
				savset(servlet, request, response);
			}
			if ("doClosed".equals(method)) {
				doClosed(servlet, request, response);
			}

			if ("toSelByGoonums".equals(method)) {
				toSelByGoonums(servlet, request, response);
			}
			if ("toUpdForComplainApproval".equals(method)) {
				toUpdForComplainApproval(servlet, request, response);
			}
			if ("updStatus".equals(method)) {
				updStatus(servlet, request, response);
			}

			/** 登陆框静态密码设置 */
			if ("toGetSysPwSet".equals(method)) {
				// The request key toGetSysPwSet is routed to a handler named toGetSysPwOpt, so a
				// search for one name will not find the other.
				toGetSysPwOpt(servlet, request, response);
			}
			if (method.equals("getMailSignText")) {
				// 得到签名档内容
				getMailSignText(servlet, request, response);
			}

			if ("getautographBymail".equals(method)) {
				getautographBymail(servlet, request, response);
			}
			if ("getUpload".equals(method)) {
				// The reply is whatever FileUtils.changeFileToOss returns for the given link.
				getUpload(servlet, request, response);// ossdownload
			}
		} catch (Exception ex) {
			// The handler's stack trace is not kept. Only getMessage() goes to the log and into
			// the text of the new exception, which is not chained to the original.
			log.writeLog("ERROR", "", "", "CrmBasicAction", "execute()",
					ex.getMessage());
			throw new ServletException("----CrmBasicAction():初始化失败!---"
					+ ex.getMessage());
		}
	}

	private void getUpload(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			String WEBURL = "";
			String href = request.getParameter("filePath");
			WEBURL = request.getParameter("WEBURL");
			WEBURL = Utils.nullToSpace(WEBURL);
			href = Utils.nullToSpace(href);
			HttpSession session = request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			FileUtils FileUtils=new FileUtils();
			String tt=FileUtils.changeFileToOss("",usr_id,href.replaceAll("http://"+WEBURL,""));
			out.print(tt);
		} catch (Exception e) {
			System.err.println("error in CrmBasicAction.getUpload():"
					+ e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction", "getUpload()",
					e.getMessage());
			throw new ServletException("----Error:"
					+ "CrmBasicAction.getUpload():出错!---" + e.getMessage());
		}

	}

	/*************************************************
	 * 
	 * <b>Function: toUpdForComplainApproval</b>
	 * <p>
	 * Description:投诉建议审批内容更新
	 * </p>
	 * 
	 * @param servlet
	 * @param HttpServletRequest
	 *            request
	 * @param HttpServletResponse
	 *            response
	 *************************************************/
	private void toUpdForComplainApproval(EntCrmControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		// Lists complaint entries awaiting approval as XML. The client supplies only helpmark,
		// paging and sorting; a missing pageCount becomes 0 and a missing pageIndex becomes 1. Any
		// error, including a non-numeric page value, is only logged, so the client then gets an
		// empty or partial body and not an error status.
		StringBuffer strXML = new StringBuffer("");

		try {
			GesManSesBean gesManSes = null;
			gesManSes = new GesManSesBean();

			PrintWriter out = response.getWriter();
			/** 当前登录用户 */
			HttpSession session = request.getSession(true);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String helpmark = request.getParameter("helpmark");
			helpmark = Utils.nullToSpace(helpmark);

			// The status is fixed at "3". toUpdForComplain, by contrast, takes its status from the
			// stat parameter.
			String status = "3";

			int pageCount = Integer
					.parseInt(request.getParameter("pageCount") == null ? "0"
							: request.getParameter("pageCount").trim());
			int pageIndex = Integer
					.parseInt(request.getParameter("pageIndex") == null ? "1"
							: request.getParameter("pageIndex").trim());
			String strorder = request.getParameter("strorder");
			strorder = Utils.nullToSpace(strorder);
			String colid = request.getParameter("colid");
			colid = Utils.nullToSpace(colid);
			strXML = gesManSes.getListForComplainApprovalXML(tenantID, usr_id,
					status, helpmark, pageCount, pageIndex, colid, strorder);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);

		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "CrmBasicAction",
					"toUpdForComplainApproval()", ex.getMessage());

		}
	}

	/**
	 * Answers "Y" when the session user appears in the user list of permission object "watalltrk",
	 * and "N" otherwise. The Vector from getSubPrmGrpOrUsrDtl is read as flat groups of three with
	 * the user ID first, so only indexes 0, 3, 6 and so on are compared. For example, with [u1, a,
	 * b, u2, c, d] user u2 matches at index 3, while a user equal to "a" does not match.
	 */
	public void judgeManager(EntCrmControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			String clientordptflg = "N";

			UsrPrmSesEJBBean usrPrmSesEJB = (UsrPrmSesEJBBean) new UsrPrmSesEJBBean(
					tenantID);
			Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,
					"watalltrk", new Character('U'));

			// getTrkInfoOfCCMail and savset scan the same "watalltrk" list but compare every
			// element, not just every third one.
			for (int h = 0; h < v.size(); h++) {
				if ((h % 3 == 0) && (v.get(h).toString().trim().equals(usr_id))) {
					clientordptflg = "Y";
					break;
				}
			}
			out.print(clientordptflg);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "CrmBasicAction", "judgeManager()",
					ex.getMessage());
			throw new ServletException("----Error:"
					+ "CrmBasicAction.judgeManager():出错!---" + ex.getMessage());
		}
	}

	/*************************************************
	 * 
	 * <b>Function: checkrefuseMail</b> Description:验证发送的邮件中有无拒收地址
	 *************************************************/
	public void checkrefuseMail(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Checks the stfEmail parameter against the tenant's refused-address list through
		// chkmailrefuse and prints that call's result unchanged. A blank address skips the lookup
		// and prints an empty string. The tenant is taken from the asp_cod session attribute and
		// normalised by Utils.getTenantID.
		try {
			PrintWriter out = response.getWriter();
			String rtnFlg = "";

			String tenantID = (String) request.getSession().getAttribute(
					"asp_cod");
			tenantID = Utils.getTenantID(tenantID);

			String flag = "";

			String email = Utils.nullToSpace(request.getParameter("stfEmail"));

			if (!email.trim().equals("")) {
				CodSetSesBean CodSetSes = new CodSetSesBean();
				flag = CodSetSes.chkmailrefuse(tenantID, "", email);
			}
			out.print(flag);
		} catch (Exception ex) {
			System.err.println("error in MailAutoReplyAction.checkrefuseMail():"
					+ ex.getMessage());
			log.writeLog("ERROR", "", "", "MailAutoReplyAction",
					"checkrefuseMail()", ex.getMessage());
			throw new ServletException("----Error:"
					+ "MailAutoReplyAction.checkrefuseMail():出错!---"
					+ ex.getMessage());
		}
	}

	/*************************************************
	 * 
	 * <b>Function: checkGesMail</b> Description:验证发送的邮件中有无公司内部邮箱邮件
	 *************************************************/
	public void checkGesMail(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Prints "1" when any address in stfEmail is a company mailbox according to
		// GesManSesBean.isGesMail, and "0" otherwise. The addresses are split on ";" only when a
		// semicolon is present; a single address is checked whole. The loop stops at the first
		// match, so "a@x;b@y" with b@y internal gives "1" after two lookups.
		try {
			PrintWriter out = response.getWriter();
			boolean rtnFlg = false;

			String tenantID = (String) request.getSession().getAttribute(
					"asp_cod");
			tenantID = Utils.getTenantID(tenantID);

			String flag = "0";

			String email = Utils.nullToSpace(request.getParameter("stfEmail"));
			String[] email_arr = null;

			// String.split drops trailing empty strings, so "a@x;" yields only "a@x". An empty
			// element between two semicolons, as in "a@x;;b@y", is still passed to isGesMail.
			if (email.indexOf(";") != -1) {
				email_arr = email.split(";");
			}

			GesManSesBean gesManSes = new GesManSesBean();
			if (email.indexOf(";") != -1) {
				for (int i = 0; i < email_arr.length; i++) {
					rtnFlg = gesManSes.isGesMail(tenantID, email_arr[i]);
					if (rtnFlg) {
						flag = "1";
						break;
					}
				}
			} else {
				rtnFlg = gesManSes.isGesMail(tenantID, email);
				if (rtnFlg) {
					flag = "1";
				}
			}
			if (flag.equals("1")) {
				out.print("1");
			} else {
				out.print("0");
			}
		} catch (Exception ex) {
			System.err.println("error in MailAutoReplyAction.checkGesMail():"
					+ ex.getMessage());
			log.writeLog("ERROR", "", "", "MailAutoReplyAction",
					"checkGesMail()", ex.getMessage());
			throw new ServletException("----Error:"
					+ "MailAutoReplyAction.checkGesMail():出错!---"
					+ ex.getMessage());
		}
	}

	// 加载员工资料
	public void getStaffListForEmailDispense(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Returns the staff list used for mail dispensing as XML. A new EntUsrSesBean is created
		// here; the shared field is not used.
		try {
			PrintWriter out = response.getWriter();

			String tenantID = (String) request.getSession().getAttribute(
					"asp_cod");
			tenantID = Utils.getTenantID(tenantID);

			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			StringBuffer strXML = entUsrSes
					.getStaffListForEmailDispense(tenantID);
			String strXml = strXML.toString();
			// Deployments whose context path contains "entsoft_en" get the Chinese column labels
			// replaced by English ones before the XML is sent.
			boolean isEn = (request.getContextPath())
					.contains("entsoft_en");
			if (isEn) {// 国际化
				// The longer label "查看详细" is replaced before "查看". In the reverse order it would
				// first become "view详细" and then never match its own replacement.
				strXml = strXml.replace("员工代码", "StfNum")
						.replace("员工账户", "UserId").replace("员工姓名", "StfNam")
						.replace("所属部门", "Dept").replace("查看详细", "DetlInfo")
						.replace("查看", "view");
			}

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXml.trim());
		} catch (Exception ex) {
			System.err
					.println("error in CrmBasicAction.getStaffListForEmailDispense():"
							+ ex.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction",
					"getStaffListForEmailDispense()", ex.getMessage());
			throw new ServletException("----Error:"
					+ "CrmBasicAction.getStaffListForEmailDispense():出错!---"
					+ ex.getMessage());
		}
	}

	// 保存所选员工
	public void saveStaffsForEmailDispense(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Saves the staff selection for mail dispensing. The selection comes from the form item
		// named stfcod in the request's oDoc document and is passed to
		// updateStaffsForEmailDispense. Without a document, or without any metadata element, an
		// empty stfcod is saved.
		try {
			PrintWriter out = response.getWriter();

			String stfcod = "";

			// 取出Document对象
			Document oDoc = (Document) request.getAttribute("oDoc");
			if (oDoc != null) {
				Element oRoot = (Element) oDoc.getRootElement(); // 根节点

				// 读取相关信息
				Element Egrade = null;
				String xpath = "";

				if (oRoot.elements("metadata").size() > 0) { // 层次一：form
					xpath = "/root/metadata[@category=\"form\"]/item[@name=\"stfcod\"]";
					// When metadata exists but the stfcod item does not, selectSingleNode yields
					// null, and the resulting NullPointerException reaches the client as a
					// ServletException.
					stfcod = oDoc.selectSingleNode(xpath).getText();
				}
			}

			String tenantID = (String) request.getSession().getAttribute(
					"asp_cod");
			tenantID = Utils.getTenantID(tenantID);

			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			// The reply is "ok" or "error" according to the boolean returned by
			// updateStaffsForEmailDispense.
			if (entUsrSes.updateStaffsForEmailDispense(tenantID, stfcod)) {
				out.print("ok");
			} else {
				out.print("error");
			}
		} catch (Exception e) {
			System.err
					.println("error in CrmBasicAction.saveStaffsForEmailDispense():"
							+ e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction",
					"saveStaffsForEmailDispense()", e.getMessage());
			throw new ServletException("----Error:"
					+ "CrmBasicAction.saveStaffsForEmailDispense():出错!---"
					+ e.getMessage());
		}
	}

	// 取得权限管理列表
	public void getStifLstOfPrm(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// The writer and tenant are obtained before the try, so an IOException here propagates as
		// declared instead of being logged and wrapped.
		PrintWriter out = response.getWriter();

		String tenantID = (String) request.getSession().getAttribute("asp_cod");
		tenantID = Utils.getTenantID(tenantID);
		UsrPrmSesEJBBean usrPrmSesEJB;
		try {
			usrPrmSesEJB = new UsrPrmSesEJBBean();
			String objnam = request.getParameter("objnam");
			// objnam is passed as received and is null when the parameter is absent.
			StringBuffer strXML = usrPrmSesEJB.getStifLstOfPrm(tenantID,
					objnam);
			String strXml = strXML.toString();
			boolean isEn = (request.getContextPath())
					.contains("entsoft_en");
			if (isEn) {// 国际化
				strXml = strXml.replace("组别或账号", "Group or Account")
						.replace("编号", "No.").replace("名称", "Name")
						.replace("所属部门", "Dept").replace("员工或组", "User or Group");
			}

			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXml.trim());
		} catch (Exception e) {
			System.err.println("error in CrmBasicAction.getStifLstOfPrm():"
					+ e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction", "getStifLstOfPrm()",
					e.getMessage());
			throw new ServletException("----Error:"
					+ "CrmBasicAction.getStifLstOfPrm():出错!---" + e.getMessage());
		}
	}

	// 增加可以权限访问的员工或组
	public void addUsrOrGrptoPrm(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Grants one user or group access to a permission object. The first row under args/rows
		// supplies three cells: the user or group ID, the object number and the flag "G" or "U".
		// The reply is "ok" only when all three are non-empty; otherwise nothing is written and
		// nothing changes.
		try {

			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String asp_cod = (String) session.getAttribute("asp_cod");
			// A missing asp_cod becomes "". Unlike the CST_ID-based handlers, the value is not
			// passed through Utils.getTenantID.
			if (asp_cod == null) {
				asp_cod = "";
			}
			// 取出Document对象
			Document oDoc = (Document) request.getAttribute("oDoc");
			String GOUId = "";
			String objNum = "";
			String flag = ""; // G(组）或 U（员工）
			if (oDoc != null) {
				Element oRoot = (Element) oDoc.getRootElement(); // 根节点
				String xpath = "";
				Element rowNode = null;
				if (oRoot.elements("metadata").size() > 0) {

					// selectSingleNode returns only the first matching row, so any further rows in
					// the document are ignored.
					xpath = "/root/metadata[@category=\"args\"]/rows[@name=\"arg\"]/row";
					rowNode = (Element) oDoc.selectSingleNode(xpath);

				}
				if (rowNode != null) {
					List<Element> cells = rowNode.elements("cell");
					// A row with fewer than three cells leaves all three values empty, which skips
					// the update below.
					if (cells.size() >= 3) {
						GOUId = cells.get(0).getText().trim();
						objNum = cells.get(1).getText().trim();
						flag = cells.get(2).getText().trim();
					}
				}
			}
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			if (!"".equals(GOUId) && !"".equals(objNum) && !"".equals(flag)) {
				Character T = null;
				// Only "G" selects a group; any other non-empty flag is treated as a user.
				if (flag.equals("G")) {
					T = 'G';
				} else {
					T = 'U';
				}
				// The Vector carries the ID and the literal value "T". removeUsrOrGrptoPrm sends
				// the same pair with "F" to revoke the access.
				Vector<String> vct = new Vector<String>();
				vct.add(GOUId);
				vct.add("T");
				usrPrmSesEJB.newUpdSubPrmGrpOrUsrVal(asp_cod, objNum, vct, T);
				out.print("ok");
			}

		} catch (Exception e) {
			System.err.println("error in CrmBasicAction.addUsrOrGrptoPrm():"
					+ e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction",
					"addUsrOrGrptoPrm()", e.getMessage());
			throw new ServletException("----Error:"
					+ "CrmBasicAction.addUsrOrGrptoPrm():出错!---" + e.getMessage());
		}
	}

	/**
	 * Replaces the five XML-special characters with entity references, one character at a time.
	 * Existing entities are therefore escaped again, not kept: "A&amp;B" becomes "A&amp;amp;B".
	 * For example, "x<1 & 'y'" becomes "x&lt;1 &amp; &#39;y&#39;". A null input returns null,
	 * which string concatenation then renders as the text "null".
	 */
	private static String escapeXml(String s) {
		if (s == null)
			return null;
		StringBuilder b = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&#39;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	/**
	 * Sets the value "F" for each user or group ("id=G" / "id=U") listed in the
	 * request document on the given permission object.
	 */
	public void removeUsrOrGrptoPrm(HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException, java.io.IOException {
		// The ID list is read from the first cell of the args row and the object number from the
		// second. This document uses row[@name="arg"] directly under metadata, not the rows/row
		// shape that addUsrOrGrptoPrm reads.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String asp_cod = (String) session.getAttribute("asp_cod");
			if (asp_cod == null)
				asp_cod = "";
			Document oDoc = (Document) request.getAttribute("oDoc");
			String idSet = "";
			String objnum = "";

			if (oDoc != null) {
				Element oRoot = oDoc.getRootElement();
				String xpath = "";
				Element rowNode = null;
				if (oRoot.elements("metadata").size() > 0) {
					xpath = "/root/metadata[@category=\"args\"]/row[@name=\"arg\"]";
					rowNode = (Element) oDoc.selectSingleNode(xpath);
				}
				if (rowNode != null) {
					List cells = rowNode.elements("cell");
					if (cells.size() >= 2) {
						idSet = ((Element) cells.get(0)).getText();
						objnum = ((Element) cells.get(1)).getText();
					}
				}
			}

			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			if (idSet != null) {
				idSet = idSet.trim();
			}
			if (!idSet.equals("") && !"".equals(objnum)) {
				Character T = null;
				String id;
				String[] tmp;
				// Entries are comma-separated "id=type" pairs, and each one is revoked with its
				// own call. For example, "u1=U,bad,g2=G" revokes u1 as a user and g2 as a group,
				// and skips "bad".
				String[] ids = idSet.split(",");
				if (ids.length > 0) {
					for (int i = 0; i < ids.length; i++) {
						id = ids[i];
						tmp = id.split("=");
						// An entry must split into exactly two parts with a non-empty ID. "=G"
						// gives an empty ID and "u1=" splits into one part, so both are skipped.
						if ((tmp.length != 2) || (tmp[0] == null) || tmp[0].equals(""))
							continue;
						if ("G".equals(tmp[1]))
							T = 'G';
						else
							T = 'U';
						Vector<String> vct = new Vector();
						vct.add(tmp[0]);
						vct.add("F");
						usrPrmSesEJB.newUpdSubPrmGrpOrUsrVal(asp_cod, objnum, vct, T);
					}
				}
				// "ok" is written whenever the list and the object number are non-empty, even if
				// every entry was skipped.
				out.print("ok");
			}

			return;
		} catch (Exception e) {
			System.err.println("error in CrmBasicAction.addUsrOrGrptoPrm():" + e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction", "addUsrOrGrptoPrm()", e.getMessage());
			throw new javax.servlet.ServletException("----Error:CrmBasicAction.addUsrOrGrptoPrm():出错!---" + e.getMessage());
		}
	}



	/**
	 * 判断发送邮件的接收人是否为主责
	 */
	public void checkMail(HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException, java.io.IOException {
		// Validates the recipients in stfEmail before a mail is sent, according to the tenant
		// option ALLOWUNFILSENDEMAIL. The reply is empty when sending may go ahead. Otherwise it
		// is "Email=" or "addEmail=" followed by the string isGesMail returned, or "gesEmail="
		// with the first address not tied to the sender's customers. Addresses that belong to the
		// company itself are removed from the check first.
		try {

			PrintWriter out = response.getWriter();

			String usr_id = (String) request.getSession().getAttribute("usr_id");

			// The tenant here comes from the tenantID session attribute, not from asp_cod or
			// CST_ID.
			String tenantID = (String) request.getSession().getAttribute("tenantID");
			tenantID = Utils.getTenantID(tenantID);
			String stfcod = (String) request.getSession().getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			new InitialContext();
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			optSesEJB.setService(tenantID, request.getRemoteAddr(), usr_id);

			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			entUsrSes.setService(tenantID, request.getRemoteAddr(), usr_id);
			CodSetSesBean codSetSes = new CodSetSesBean();
			GesManSesBean gesManSes = null;
			gesManSes = new GesManSesBean();
			gesManSes.setService(tenantID, request.getRemoteAddr(), usr_id);
			String allowUnfillingSend = optSesEJB.getOptVal(tenantID, "ALLOWUNFILSENDEMAIL");
			String EXCEPTACCOUNT = optSesEJB.getOptVal(tenantID, "EXCEPTACCOUNT");
			Boolean isEXCEPTACCOUNT = false;
			// EXCEPTACCOUNT is split on runs of commas, semicolons, their full-width forms and
			// whitespace, so "s01, s02；s03" gives s01, s02 and s03. A staff code in that list
			// skips every check.
			if (!"".equals(stfcod.trim()) && Arrays.asList(EXCEPTACCOUNT.trim().split("[,;，；\\s]+")).contains(stfcod.trim())) {
				isEXCEPTACCOUNT = true;
			}
			// Modes "1", "2" and "3" run checks. Mode "0" and excepted accounts print an empty
			// reply, and any other option value writes nothing at all.
			if ((allowUnfillingSend.equals("1") || allowUnfillingSend.equals("2") || allowUnfillingSend.equals("3")) && !isEXCEPTACCOUNT) {
				// The list of internal addresses starts with the addresses set for the "admin"
				// user, followed by the department, personal and staff addresses, all joined with
				// ";".
				String AUTOSETMAIADD = optSesEJB.getMailAddrByUsrid(tenantID, "admin");
				String[] AUTOSETMAIADD_arr = AUTOSETMAIADD.split(";");
				ArrayList alDptEml = new ArrayList();
				alDptEml = codSetSes.getAllDptEml(tenantID);
				ArrayList alPerEml = entUsrSes.getAllPerEml(tenantID);
				String alStfEml = entUsrSes.getStfnumEml(tenantID);
				String[] alStfEml_arr = alStfEml.split(";");
				String tmpemail = AUTOSETMAIADD;
				for (int i = 0; i < alDptEml.size(); i++) {
					if (tmpemail == "") {
						tmpemail += alDptEml.get(i).toString().trim();
					} else {
						tmpemail += ";" + alDptEml.get(i).toString().trim();
					}
				}
				for (int i = 0; i < alPerEml.size(); i++) {
					if (tmpemail == "") {
						tmpemail += alPerEml.get(i).toString().trim();
					} else {
						tmpemail += ";" + alPerEml.get(i).toString().trim();
					}
				}
				for (int i = 0; i < alStfEml_arr.length; i++) {
					if (!"".equals(alStfEml_arr[i].trim())) {
						String strtmp = alStfEml_arr[i].trim();
						// Each staff entry is split on the literal "^^^", and the address is its
						// third field, so every non-blank entry must have at least three parts.
						String[] strarr = strtmp.split("\\^\\^\\^");
						if (tmpemail == "") {
							tmpemail += strarr[2].trim();
						} else {
							tmpemail += ";" + strarr[2].trim();
						}
					}
				}
				// Wrapping the list in semicolons lets each recipient be matched whole. With
				// ";a@x;b@y;", the test for ";b@y;" succeeds, while a partial "b@" builds ";b@;"
				// and finds nothing.
				if (tmpemail != "") {
					tmpemail = ";" + tmpemail + ";";
				}
				boolean rtnFlg = false;
				String flag = "";
				String alfg = "";
				String email = Utils.nullToSpace(request.getParameter("stfEmail"));
				String[] email_arr = null;
				// Recipients are split on ";". Internal ones are blanked in place, so the later
				// checks see "" for them and skip them.
				email_arr = email.split(";");
				ArrayList alr = new ArrayList();
				// Mode "2" passes the array to isGesMail with 0 and reports a non-empty answer as
				// "Email=". After that, every remaining recipient must belong to one of the
				// sender's customers through isMailYourGesCod, and the first that does not is
				// reported as "gesEmail=".
				if (allowUnfillingSend.equals("2")) {
					for (int i = 0; i < email_arr.length; i++) {
						if (!"".equals(email_arr[i].trim()) && tmpemail.indexOf(";" + email_arr[i].trim() + ";") != -1) {
							email_arr[i] = "";
						}
					}
					flag = gesManSes.isGesMail(tenantID, email_arr, 0);
					if (!"".equals(flag)) {
						out.print("Email=" + flag);
						return;
					}
					for (int i = 0; i < email_arr.length; i++) {
						if (!"".equals(email_arr[i])) {
							flag = email_arr[i];
							if (!gesManSes.isMailYourGesCod(tenantID, stfcod, flag)) {
								out.print("gesEmail=" + flag);
								return;
							}
						}
					}
				} else if (allowUnfillingSend.equals("3")) {
					for (int i = 0; i < email_arr.length; i++) {
						if (!"".equals(email_arr[i].trim()) && tmpemail.indexOf(";" + email_arr[i].trim() + ";") != -1) {
							email_arr[i] = "";
						}
					}
					// Mode "3" calls isGesMail with 1 and reports a non-empty answer as
					// "addEmail=". Only when that answer is empty does the same customer ownership
					// check run.
					alfg = gesManSes.isGesMail(tenantID, email_arr, 1);
					if ("".equals(alfg)) {
						for (int i = 0; i < email_arr.length; i++) {
							if (!"".equals(email_arr[i])) {
								flag = email_arr[i];
								if (!gesManSes.isMailYourGesCod(tenantID, stfcod, flag)) {
									out.print("gesEmail=" + flag);
									return;
								}
							}
						}
					} else {
						out.print("addEmail=" + alfg);
						return;
					}
				} else {
					// The remaining checked mode, "1", runs only the isGesMail check with 0 and
					// has no ownership check.
					for (int i = 0; i < email_arr.length; i++) {
						if (!"".equals(email_arr[i].trim()) && tmpemail.indexOf(";" + email_arr[i].trim() + ";") != -1) {
							email_arr[i] = "";
						}
					}
					flag = gesManSes.isGesMail(tenantID, email_arr, 0);
					if (!"".equals(flag)) {
						out.print("Email=" + flag);
						return;
					}
				}

			} else if (allowUnfillingSend.equals("0") || isEXCEPTACCOUNT) {
				out.print("");
			}
			return;
		} catch (Exception ex) {
			System.err.println("error in CrmBasicAction.checkMail():" + ex.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction", "checkMail()", ex.getMessage());
			throw new javax.servlet.ServletException("----Error:CrmBasicAction.checkMail():出错!---" + ex.getMessage());
		}
	}

	/**
	 * 邮件/传真抄送跟踪表
	 */
	public void viewCCTrackMailOrFax(HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException, java.io.IOException {
		// Builds the CC tracking table for one origin record as XML. getCCIDByOrgid maps record
		// IDs to CC track IDs for this user, and its keys go to getMailAndFaxById. That call
		// returns a flat Vector with eight fields per record: id, user, sender, recipients,
		// subject, send date, customer number and customer name. Each record becomes one tr
		// element numbered from 0.
		try {
			PrintWriter out = response.getWriter();
			String tenantID = (String) request.getSession().getAttribute("asp_cod");
			String usrid = (String) request.getSession().getAttribute("usr_id");
			tenantID = Utils.getTenantID(tenantID);

			new InitialContext();
			GesManSesBean gesManSes = new GesManSesBean();
			gesManSes.setService(tenantID, request.getRemoteAddr(), usrid);
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			usrPrmSesEJB.setService(tenantID, request.getRemoteAddr(), usrid);

			String orgid = request.getParameter("orgid");
			String flag = request.getParameter("mofflg");

			// mofflg is passed to both lookups unchanged and is also echoed in every row.
			Map<String, String> idmap = gesManSes.getCCIDByOrgid(tenantID, usrid, orgid, flag);
			Set<String> ccidset = idmap.keySet();
			Vector<String> vct = gesManSes.getMailAndFaxById(tenantID, ccidset, flag);

			StringBuffer sb = new StringBuffer("");
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<root>");
			sb.append("<metadata category=\"tab\">");
			int j = 0;

			// each record occupies 8 consecutive entries in vct
			for (int i = 0; i < vct.size(); i = i + 8) {
				sb.append("<tr id=\"" + j + "\">");
				sb.append("<td name=\"id\">" + escapeXml(vct.get((i))) + "</td>");
				sb.append("<td name=\"usr\">" + escapeXml(vct.get((i + 1))) + "</td>");
				sb.append("<td name=\"mailfrom\">" + escapeXml(vct.get((i + 2))) + "</td>");
				sb.append("<td name=\"mailto\">" + escapeXml(vct.get((i + 3))) + "</td>");
				sb.append("<td name=\"subject\">" + escapeXml(vct.get((i + 4))) + "</td>");
				sb.append("<td name=\"senddate\">" + escapeXml(vct.get((i + 5))) + "</td>");
				sb.append("<td name=\"gesnum\" >" + escapeXml(vct.get((i + 6))) + "</td>");
				sb.append("<td name=\"gesnam\" >" + escapeXml(vct.get((i + 7))) + "</td>");
				// The track ID is looked up again by the record's own ID; a record missing from
				// idmap gets an empty cell.
				sb.append("<td name=\"cctrkid\">" + escapeXml(Utils.nullToDefault(idmap.get(vct.get((i))), "")) + "</td>");
				sb.append("<td name=\"mofflg\">" + escapeXml(flag) + "</td>");

				// The user name is the first element of getUsrNamStf's result for the record's
				// user, so that result must hold at least one element for every row.
				sb.append("<td name=\"usrnam\">" + escapeXml((String) new ArrayList(usrPrmSesEJB.getUsrNamStf(tenantID, vct.get((i + 1)))).get(0)) + "</td>");

				sb.append("</tr>");
				j++;
			}

			sb.append("</metadata>");
			sb.append("</root>");
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(sb.toString());
			return;
		} catch (Exception e) {
			System.err.println("error in CrmBasicAction.viewCCTrackMailOrFax():" + e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction", "viewCCTrackMailOrFax()", e.getMessage());
			throw new javax.servlet.ServletException("----Error:CrmBasicAction.viewCCTrackMailOrFax():出错!---" + e.getMessage());
		}
	}

	/**
	 * 显示跟单跟踪表中的某一条邮件/传真的明细
	 */
	public void getTrkInfoOfCCMail(HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException, java.io.IOException {
		// Shows the detail of one tracked mail or fax as XML, in the same eight-field layout as
		// viewCCTrackMailOrFax. The customer name becomes a link to the customer page only when
		// the user may see that customer. That is the case when the user is on the "watalltrk"
		// list, or when one of the staff assigned to the customer maps back to this user ID.
		try {
			PrintWriter out = response.getWriter();
			String tenantID = (String) request.getSession().getAttribute("asp_cod");
			String usrid = (String) request.getSession().getAttribute("usr_id");
			if (usrid == null)  usrid = "";
			usrid = usrid.trim();
			tenantID = Utils.getTenantID(tenantID);
			GesManSesBean gesManSes = new GesManSesBean();
			gesManSes.setService(tenantID, request.getRemoteAddr(), usrid);
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			usrPrmSesEJB.setService(tenantID, request.getRemoteAddr(), usrid);
			CodSetSesBean codSetSes = new CodSetSesBean();
			codSetSes.setService(tenantID, request.getRemoteAddr(), usrid);

			String trkid = request.getParameter("trkid");
			String flag = request.getParameter("mofflg");

			// A one-element set reuses getMailAndFaxById. A missing trkid is still added as null
			// and passed on.
			Set<String> trkidset = new HashSet();
			trkidset.add(trkid);
			Vector<String> vct = gesManSes.getMailAndFaxById(tenantID, trkidset, flag);
			StringBuffer sb = new StringBuffer("");
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<root>");
			sb.append("<metadata category=\"tab\">");

			int j = 0;

			String cunmanagerflag = "N";
			boolean custManage = false;

			// custManage depends only on the user, so it is worked out once before the record
			// loop.
			Object cm = usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "watalltrk", new Character('U'));
			Vector v = (Vector) cm;
			// Unlike judgeManager, every element of the list is compared, not only every third
			// one.
			for (int h = 0; h < v.size(); h++) {
				if (v.get((h)).toString().trim().equals(usrid)) {
					custManage = true;
					break;
				}
			}
			for (int i = 0; i < vct.size(); i = i + 8) {
				sb.append("<tr id=\"" + j + "\">");
				sb.append("<td name=\"id\">" + escapeXml(vct.get((i))) + "</td>");
				sb.append("<td name=\"usr\">" + escapeXml(vct.get((i + 1))) + "</td>");
				sb.append("<td name=\"mailfrom\">" + escapeXml(vct.get((i + 2))) + "</td>");
				sb.append("<td name=\"mailto\">" + escapeXml(vct.get((i + 3))) + "</td>");
				sb.append("<td name=\"subject\">" + escapeXml(vct.get((i + 4))) + "</td>");
				sb.append("<td name=\"senddate\">" + escapeXml(vct.get((i + 5))) + "</td>");

				String gesnum = vct.get((i + 6));
				sb.append("<td name=\"gesnum\" >" + escapeXml(gesnum) + "</td>");


				// Records without a customer number show the name as plain text and skip all
				// permission lookups.
				if (gesnum == null || gesnum.equals("")) {
					sb.append("<td name=\"gesnam\" >" + escapeXml(vct.get((i + 7))) + "</td>");
				} else {
					boolean fenguanren = false;

					// The per-staff lookups run only for users without the "watalltrk" right.
					// There is one getOneUserIdByStfnum call per assigned staff member until a
					// match is found.
					if (!custManage) {
						Map<String, String> stfs = gesManSes.getStiffByGesnum(tenantID, gesnum);
						Set<String> stfnumset = stfs.keySet();
						for (String stfnum : stfnumset) {
							if (stfnum != null && !stfnum.trim().equals("") && usrid.equals(gesManSes.getOneUserIdByStfnum(tenantID, stfnum).trim())) {
								fenguanren = true;
								break;
							}
						}
					}

					if (custManage || fenguanren) {

						HashMap hm = codSetSes.getOneGesCodforJSP(tenantID, gesnum);
						ArrayList al = null;
						String gesprop = "";
						if (hm != null) {
							al = (ArrayList) hm.get("gesdtl");
						}
						// gesprop is the value at column 47 of the first gesdtl row. Without that
						// data it stays "" and the link is still built.
						if (al != null && al.size() > 0 && ((ArrayList) al.get((0))).get(47) != null) {
							gesprop = ((ArrayList) al.get((0))).get(47).toString().trim();
						}

						// The link markup sits inside a CDATA section, so it is delivered as the
						// text of the cell for the client to render. Only the displayed name goes
						// through escapeXml.
						sb.append("<td name=\"gesnam\" ><![CDATA[<a href=\"#\" onClick=\"javascript:openModSubWin('../module/r0511_lst_new.jsp?gesnum=" + gesnum + "&gesprop=" + gesprop + "','R0511LST','top=0,left=0,width=780,height=540,resizable,scrollbars=auto')\" >" + escapeXml(vct.get((i + 7))) + "</a>]]></td>");
					} else {
						sb.append("<td name=\"gesnam\" >" + escapeXml(vct.get((i + 7))) + "</td>");
					}
				}
				sb.append("<td name=\"mofflg\">" + escapeXml(flag) + "</td>");
				sb.append("</tr>");
				j++;
			}
			sb.append("</metadata>");
			sb.append("</root>");
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(sb.toString());
			return;
		} catch (Exception e) {
			System.err.println("error in CrmBasicAction.getTrkInfoOfCCMail():" + e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction", "getTrkInfoOfCCMail()", e.getMessage());
			throw new javax.servlet.ServletException("----Error:CrmBasicAction.getTrkInfoOfCCMail():出错!---" + e.getMessage());
		}
	}
	
	/**
	 * 功能 客户数据查询
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void clientInquiry(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException{
		// Runs the customer search for a module and returns the result page as XML. Query inputs
		// come from request parameters and the oDoc document. They are collected with the paging
		// and sort settings into one map for GesManSesBean.getCustomerData.
		PrintWriter out = response.getWriter();
		HttpSession session = request.getSession(true);
		String usr_id = (String) session.getAttribute("usr_id");
		// Without a logged-in user nothing is written and no session attribute is touched.
		if(usr_id == null){
			return;
		}
		Document oDoc = (Document)request.getAttribute("oDoc");
		// The current condition document is stored in the session before the query runs, and a
		// null document removes the attribute.
		session.setAttribute("cusInquiryDoc", oDoc);
		StringBuffer strXML = new StringBuffer();
		// This tenant value goes to setService untrimmed, while the map below carries the trimmed
		// asp_cod.
		String tenantID = (String)request.getSession().getAttribute("asp_cod");
		try {
			GesManSesBean gesManSes =null;
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			gesManSes = new GesManSesBean();
			gesManSes.setService(tenantID,request.getRemoteAddr(),usr_id);
			HashMap hm =new HashMap();
			String asp_cod = session.getAttribute("asp_cod") == null ? ""
					: session.getAttribute("asp_cod").toString().trim();
			// modNum defaults to the literal text "modNum".
			String modID = Utils.nullToDefault(request.getParameter("modNum"),"modNum");
			String myPageCount = Utils.nullToSpace(request.getParameter("myPageCount"));
			String myPageIndex = Utils.nullToSpace(request.getParameter("myPageIndex"));
			String Principal = Utils.nullToSpace(request.getParameter("stfnum_other"));  //浏览他人时的操作员工号
			String gesjycp = Utils.nullToSpace(request.getParameter("gesjycp"));  //经营产品，仅模块A05CA使用
			if(gesjycp == null){
				gesjycp = "";
			}
			String gesnum = Utils.nullToSpace(request.getParameter("gesnum"));  //客户编号 也是简单查询/高级查询用的
			String gesnam = Utils.nullToSpace(request.getParameter("gesnam"));  //客户名称
			String XMLStr = Utils.nullToSpace(request.getParameter("XMLStr"));  //高级查询用的过滤条件
			String quyu = Utils.nullToSpace(request.getParameter("quyu"));
			String c_reg = Utils.nullToSpace(request.getParameter("c_reg"));
			String begingesdat = Utils.nullToSpace(request.getParameter("begingesdat"));
			String endgesdat = Utils.nullToSpace(request.getParameter("endgesdat"));
			String ly = Utils.nullToSpace(request.getParameter("ly"));
			String khlx = Utils.nullToSpace(request.getParameter("khlx"));
			// The LANGUAGEFLG user setting is read with the fixed tenant key "DBA", not the
			// session tenant.
			String language = optSesEJB.getOptUsrSet("DBA",usr_id,"LANGUAGEFLG");
			PageControl pagecontrol = new PageControl(asp_cod);
			// A blank myPageCount falls back to the user's default page size from PageControl, and
			// a blank myPageIndex means page 1. A non-numeric value throws NumberFormatException,
			// which becomes a ServletException.
			int pageCount = myPageCount.equals("") ? pagecontrol.getDefaultPageNum(asp_cod,usr_id) : Integer
								.parseInt(myPageCount);
			int pageIndex = myPageIndex.equals("") ? 1 : Integer.parseInt(myPageIndex);
			// The raw advanced-query string is also kept in the session under XMLStr.
			request.getSession().setAttribute("XMLStr",XMLStr);
			String colid = Utils.nullToSpace(request.getParameter("colid"));  //栏位ID, 用于排序  比如 customerList1_gesnam
			String strorder = Utils.nullToSpace(request.getParameter("strorder"));  //排序规则 desc/asc
			hm.put("asp_cod",asp_cod);
			hm.put("usr_id",usr_id);
			hm.put("modID",modID);
			hm.put("pageCount",pageCount);
			hm.put("pageIndex",pageIndex);
			hm.put("oDoc",oDoc);
			hm.put("quyu",quyu);
			hm.put("begingesdat",begingesdat);
			hm.put("endgesdat",endgesdat);
			hm.put("ly",ly);
			hm.put("khlx",khlx);
			hm.put("c_reg",c_reg);
			hm.put("gesnum",gesnum);
			hm.put("gesnam",gesnam);
			hm.put("XMLStr",XMLStr);
			hm.put("language",language);
			hm.put("colid",colid);
			hm.put("strorder",strorder);
	
			UserState userState= new UserState();
			UserStateOne userStateOne = userState.getUserStateOne(usr_id);
			
			HashMap criteria= new HashMap();
			// A new map holding only this module's XMLStr, keyed by module ID, is handed to the
			// user's state through setChaxun.
			criteria.put(modID,XMLStr);
			userStateOne.setChaxun(criteria);
			if(modID.equals("A05CA")){
				hm.put("gesjycp",gesjycp);
			}
			
			hm.put("Principal",Principal);
			//客户数据查询
			strXML = gesManSes.getCustomerData(hm);
			response.setHeader("content-type","text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
			System.err.println("error in CrmBasicAction.clientInquiry():"
					+ e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction", "clientInquiry()",
					e.getMessage());
			throw new ServletException("----Error:CrmBasicAction.clientInquiry():出错!---"
					+ e.getMessage());
		}
	}
	
	/**
	 * @description 功能:退信读取
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void getRefuseMail(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Lists the user's refused-mail entries as XML and converts the grid's start/limit offsets
		// into a page number.
		PrintWriter out = response.getWriter();
		HttpSession session = request.getSession(true);
		// usr_id is read before the try without a null check. A session without it therefore ends
		// in a NullPointerException that is not logged or wrapped.
		String usr_id = session.getAttribute("usr_id").toString().trim();
		String asp_cod = session.getAttribute("asp_cod") == null ? "" : session
				.getAttribute("asp_cod").toString().trim();
		String hlpmark = request.getParameter("hlpmark") == null ? "" : request
				.getParameter("hlpmark").toString().trim();
		String start = request.getParameter("start") == null ? "0" : request
				.getParameter("start").toString().trim();
		String limit = request.getParameter("limit") == null ? "0" : request
				.getParameter("limit").toString().trim();
		DocInfSesBean docInfSes = null;
		String strXML = "";
		try {
			docInfSes = new DocInfSesBean();
			int pageCount = Integer.parseInt(limit);
			// Page numbers start at 1, and integer division drops a partial offset: start 40 with
			// limit 20 gives page 3, and start 45 also gives page 3.
			int pageIndex = Integer.parseInt(start) / pageCount + 1;
			strXML = docInfSes.getmailrefuseFineByUsr(asp_cod, usr_id, hlpmark,
					pageCount, pageIndex);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
			System.err.println("error in CrmBasicAction.getRefuseMail():"
					+ e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction", "getRefuseMail()",
					e.getMessage());
			throw new ServletException(
					"----Error:CrmBasicAction.getRefuseMail():出错!---" + e.getMessage());
		}
	}

	/**
	 * @description 功能:退信的操作
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void operRefuseMail(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Applies the action named in the action parameter to one refused-address entry, passing
		// the new and the old address. The four trailing arguments are always empty, and the
		// bean's result string is printed unchanged.
		PrintWriter out = response.getWriter();
		HttpSession session = request.getSession(true);
		String asp_cod = session.getAttribute("asp_cod") == null ? "" : session
				.getAttribute("asp_cod").toString().trim();
		String usr_id = session.getAttribute("usr_id").toString().trim();
		String email = request.getParameter("email") == null ? "" : request
				.getParameter("email").toString().trim();
		String oldemail = request.getParameter("oldemail") == null ? ""
				: request.getParameter("oldemail").toString().trim();
		String action = request.getParameter("action") == null ? ""
				: request.getParameter("action").toString().trim();
		DocInfSesBean docInfSes = null;
		String mailResult = "";
		try {
			docInfSes = new DocInfSesBean();
			mailResult = docInfSes.mailrefuseOperateStr(asp_cod, action,
					usr_id, email, oldemail, "", "", "", "");
			out.print(mailResult);
		} catch (Exception e) {
			System.err.println("error in CrmBasicAction.operRefuseMail():"
					+ e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction", "operRefuseMail()",
					e.getMessage());
			throw new ServletException(
					"----Error:CrmBasicAction.operRefuseMail():出错!---"
							+ e.getMessage());
		}
	}

	/**
	 * 操作单条联系人数据
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void operateOneConInfo(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Saves a customer's contacts after two checks. With addFlg "C" the contacts come from the
		// rows of grid1 in the oDoc document, and each field becomes a ";"-joined list with one
		// position per row. Otherwise a single contact is taken from request parameters. The reply
		// is "1" on success, the refused address when the bounce check fails, or the message from
		// gescodCheck.
		Document oDoc = (Document) request.getAttribute("oDoc");
		PrintWriter out = response.getWriter();
		HttpSession session = request.getSession(true);
		String tenantID = session.getAttribute("asp_cod") == null ? "" : session
				.getAttribute("asp_cod").toString().trim();
		if (tenantID.equals("")) {
			tenantID = "DBA";
		}
		String oldconman = "";
		String conman = "";
		String coneml = "";
		String conmobile = "";
		String conofftel = "";
		String ex2 = "";
		String skype = "";
		String mass = "";
		String c_qq = "";
		String c_aliww = "";
		String gesnum = request.getParameter("c_gesnum") == null ? "" : request
				.getParameter("c_gesnum").toString().trim();
		String gesnam = request.getParameter("c_gesnam") == null ? "" : request
				.getParameter("c_gesnam").toString().trim();
		String addFlg = request.getParameter("addFlg") == null ? "" : request
				.getParameter("addFlg").toString().trim();
		if (!"C".equals(addFlg)) {
			oldconman = request.getParameter("oldconman") == null ? ""
					: request.getParameter("oldconman").toString().trim();
			conman = request.getParameter("c_conman") == null ? "" : request
					.getParameter("c_conman").toString().trim();
			coneml = request.getParameter("c_coneml") == null ? "" : request
					.getParameter("c_coneml").toString().trim();
			conmobile = request.getParameter("c_conmobile") == null ? ""
					: request.getParameter("c_conmobile").toString().trim();
			conofftel = request.getParameter("c_conofftel") == null ? ""
					: request.getParameter("c_conofftel").toString().trim();
			ex2 = request.getParameter("c_msn") == null ? "" : request
					.getParameter("c_msn").toString().trim();
			c_qq = request.getParameter("c_qq") == null ? "" : request
					.getParameter("c_qq").toString().trim();
			skype = request.getParameter("c_skype") == null ? "" : request
					.getParameter("c_skype").toString().trim();
			mass = request.getParameter("mass") == null ? "" : request
					.getParameter("mass").toString().trim();
			c_aliww = request.getParameter("c_aliww") == null ? "" : request
					.getParameter("c_aliww").toString().trim();
		} else {
			Element oRoot = oDoc.getRootElement();
			Element Egrade = null;
			Element rowElem = null;
			String xpath = "";
			if (oRoot.elements("metadata").size() > 0) { // 如果有metadata节点
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade = (Element) oDoc.selectSingleNode(xpath);
				if (oDoc
						.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null) {
					// Cells 1 to 8 of each row hold name, office phone, mobile, email, c_qq,
					// skype, c_aliww and mass values; cell 0 is not read.
					for (int i = 0; i < Egrade.elements("row").size(); i++) {
						rowElem = (Element) Egrade.elements("row").get(i);
						// Each value is prefixed with ";" and passed through nullToDefault with a
						// single space as its default, so positions stay aligned across the lists.
						// Two rows "Li" and "Wang" produce ";Li;Wang", which is trimmed to
						// "Li;Wang" below.
						conman = conman
								+ ";"
								+ Utils.nullToDefault(((Element) rowElem
										.elements("cell").get(1)).getText(), " ");
						conofftel = conofftel
								+ ";"
								+ Utils.nullToDefault(((Element) rowElem
										.elements("cell").get(2)).getText(), " ");
						conmobile = conmobile
								+ ";"
								+ Utils.nullToDefault(((Element) rowElem
										.elements("cell").get(3)).getText(), " ");
						coneml = coneml
								+ ";"
								+ Utils.nullToDefault(((Element) rowElem
										.elements("cell").get(4)).getText(), " ");
						c_qq = c_qq
								+ ";"
								+ Utils.nullToDefault(((Element) rowElem
										.elements("cell").get(5)).getText(), " ");
						skype = skype
								+ ";"
								+ Utils.nullToDefault(((Element) rowElem
										.elements("cell").get(6)).getText(), " ");
						c_aliww = c_aliww
								+ ";"
								+ Utils.nullToDefault(((Element) rowElem
										.elements("cell").get(7)).getText(), " ");
						mass = mass
								+ ";"
								+ Utils.nullToDefault(((Element) rowElem
										.elements("cell").get(8)).getText(), " ");
					}
					// Every list starts with one extra ";" whenever at least one row was read, so
					// all eight lists are trimmed together, keyed on conman.
					if (!"".equals(conman)) {
						conman = conman.substring(1);
						conofftel = conofftel.substring(1);
						conmobile = conmobile.substring(1);
						coneml = coneml.substring(1);
						c_qq = c_qq.substring(1);
						skype = skype.substring(1);
						mass = mass.substring(1);
						c_aliww = c_aliww.substring(1);
					}
				}
			}
		}
		String usr_id = session.getAttribute("usr_id").toString().trim();
		CodSetSesBean codSetSes = null;
		try {
			codSetSes = new CodSetSesBean();
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			// 退信检查处理
			String refuseadd = codSetSes.checkRefuseMail(tenantID, "", coneml);
			if ("".equals(refuseadd)) { // 退信检查通过

				String fgrId = "";
				// fgrId collects the user IDs of all staff assigned to the customer, joined with
				// ";", and staff without a user ID are skipped. For example, s1→u1, s2→"" and
				// s3→u3 give "u1;u3".
				HashMap map = codSetSes.getAllStfFromUsrGes(tenantID, gesnum);
				ArrayList arrList = (ArrayList) map.get("getAllStfFromUsrGes");
				for (int i = 0; i < arrList.size(); i++) {
					ArrayList tmpList = (ArrayList) arrList.get(i);
					String tmpStfnum = tmpList.get(0) == null ? "" : tmpList
							.get(0).toString().trim();
					HashMap hm = usrPrmSesEJB.getUsrinfBystfnum(tenantID,
							tmpStfnum);
					String usrid = hm.get("c_id") == null ? "" : hm.get("c_id")
							.toString().trim();
					if (!usrid.equals("")) {
						fgrId = fgrId + usrid + ";";
					}
				}
				if (!fgrId.equals("")) {
					fgrId = fgrId.substring(0, fgrId.length() - 1);
				}
				// 检查客户数据合法性
				String gescodResult = codSetSes.gescodCheck(tenantID, gesnum,
						conman, coneml, conmobile, conofftel, gesnam, usr_id,
						new GesCodDTO(), "upd");
				// An empty gescodCheck result means the data passed. The contact fields are then
				// saved through operateOneConinfo under the keys that method reads.
				if ("".equals(gescodResult)) {
					HashMap<String, String> hs = new HashMap<String, String>();
					hs.put("tenantID", tenantID);
					hs.put("c_gesnum", gesnum);
					hs.put("oldconman", oldconman);
					hs.put("c_connam", conman);
					hs.put("coneml", coneml);
					hs.put("conmbl", conmobile);
					hs.put("contel", conofftel);
					hs.put("conmsn", c_qq);
					hs.put("strskype", skype);
					hs.put("strusrid", fgrId);
					hs.put("c_gesnam", gesnam);
					hs.put("c_primrk", mass);
					hs.put("usr_id", usr_id);
					hs.put("c_aliww", c_aliww);
					codSetSes.operateOneConinfo(hs);
					out.print("1");
					return;
				} else {
					out.print(gescodResult);
					return;
				}
			} else {
				out.print(refuseadd);
				return;
			}
		} catch (Exception e) {
			System.err.println("error in CrmBasicAction.operateOneConInfo():"
					+ e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction",
					"operateOneConInfo()", e.getMessage());
			throw new ServletException(
					"----Error:CrmBasicAction.operateOneConInfo():出错!---"
							+ e.getMessage());
		}
	}

	/**
	 * 移除联系人数据
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void delContacts(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Deletes the named contacts of one customer and writes nothing to the response. tmpconnam
		// holds the names separated by "<e%", so "Li<e%Wang" deletes Li and Wang.
		HttpSession session = request.getSession(true);
		String tenantID = session.getAttribute("asp_cod") == null ? "" : session
				.getAttribute("asp_cod").toString().trim();
		if (tenantID.equals("")) {
			tenantID = "DBA";
		}
		String usr_id = session.getAttribute("usr_id") == null ? ""
				: session.getAttribute("usr_id").toString().trim();
		String tmpSubject = request.getParameter("tmpconnam") == null ? ""
				: request.getParameter("tmpconnam").toString().trim();
		String[] ichSubject = tmpSubject.split("<e%");
		String gesnum = request.getParameter("c_gesnum") == null ? ""
				: request.getParameter("c_gesnum").toString().trim();
		CodSetSesBean codSetSes = null;
		try {
			codSetSes = new CodSetSesBean();
			// A blank tmpconnam still splits into one empty name, so delSomCon is called whenever
			// gesnum is set.
			if (gesnum != null && gesnum.length() > 0
					&& ichSubject != null && ichSubject.length > 0) {
				codSetSes.delSomCon(tenantID, gesnum, ichSubject, usr_id);
			}
		} catch (Exception e) {
			System.err.println("error in CrmBasicAction.delContacts():"
					+ e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction", "delContacts()", e
					.getMessage());
			throw new ServletException("----Error:CrmBasicAction.delContacts():出错!---"
					+ e.getMessage());
		}
	}

	/**
	 * 检查联系人数据
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 * @exception ServletException
	 * @exception IOException
	 */
	public void checkContactData(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Validates one contact before it is saved. It prints the first failure message, or an
		// empty string when all checks pass. The checks run in order, and each runs only while the
		// result is still empty: office phone equal to mobile, checkContactData, duplicate office
		// phone, duplicate mobile, then an optional remote check.
		PrintWriter out = response.getWriter();
		HttpSession session = request.getSession(true);
		String tenantID = session.getAttribute("asp_cod") == null ? "" : session
				.getAttribute("asp_cod").toString().trim();
		if (tenantID.equals("")) {
			tenantID = "DBA";
		}
		String usr_id = session.getAttribute("usr_id") == null ? ""
				: session.getAttribute("usr_id").toString().trim();
		String gesnum = request.getParameter("gesnum") == null ? "" : request
				.getParameter("gesnum").toString().trim();
		String connam = request.getParameter("connam") == null ? "" : request
				.getParameter("connam").toString().trim();
		String oldconnam = request.getParameter("oldconnam") == null ? ""
				: request.getParameter("oldconnam").toString().trim();
		String coneml = request.getParameter("coneml") == null ? "" : request
				.getParameter("coneml").toString().trim();
		String conofftel = request.getParameter("conofftel") == null ? ""
				: request.getParameter("conofftel").toString().trim();
		// A client that sends the JavaScript text "undefined" for an unset field is treated as
		// sending nothing.
		if ("undefined".equals(conofftel))
			conofftel = "";
		String movetel = request.getParameter("movetel") == null ? "" : request
				.getParameter("movetel").toString().trim();
		if ("undefined".equals(movetel))
			movetel = "";
		CodSetSesBean codSetSes = null;
		String result = "";
		try {
			codSetSes = new CodSetSesBean();
			codSetSes.setService(tenantID, request.getRemoteAddr(), usr_id);
			// When both numbers are non-empty and equal, a fixed message asking the user to change
			// the duplicate is returned without calling the bean.
			if (!"".equals(conofftel) && !"".equals(movetel)
					&& conofftel.equals(movetel)) {
				result = "联系人手机与办公电话重复,请修改!";
			} else {
				// 检查合法性
				result = codSetSes.checkContactData(tenantID, gesnum,
						oldconnam, connam, coneml, conofftel, movetel);
			}
			if ("".equals(result)) {
				// 检查电话重复
				result = codSetSes.conmanDupTelChk(tenantID, conofftel,
						gesnum, "offtel", usr_id);
			}
			if ("".equals(result)) {
				result = codSetSes.conmanDupTelChk(tenantID, movetel, gesnum,
						"movtel", usr_id);
			}

			// When a customer check host is configured and the local checks passed, the remote
			// reply replaces the empty result, so the remote service decides last. The map sends
			// the contact fields plus empty values for the customer fields that the endpoint also
			// accepts.
			String path = EntSys.getGesCheckPath();
			if (!"".equals(path) && "".equals(result)) {
				Map<String, Object> sendMap = new HashMap<String, Object>();
				sendMap.put("tenantID", tenantID);
				sendMap.put("gesnum", gesnum);
				sendMap.put("conman", connam);
				sendMap.put("coneml", coneml);
				sendMap.put("conmobile", movetel);
				sendMap.put("conofftel", conofftel);
				sendMap.put("gesnam", "");
				sendMap.put("usr_id", usr_id);
				sendMap.put("eml", "");
				sendMap.put("gesothereml", "");
				sendMap.put("regnum", "");
				sendMap.put("add", "");
				sendMap.put("pos", "");
				sendMap.put("tratel", "");
				sendMap.put("fgstfnum", "");
				sendMap.put("conmbl", "");
				sendMap.put("taxnum", "");
				sendMap.put("web", "");
				sendMap.put("c_ex5","");
				// An empty oldconnam marks a new contact ("add"); otherwise the contact is an edit
				// of an existing one ("upd").
				if ("".equals(oldconnam)) {
					sendMap.put("oper", "add");
				} else {
					sendMap.put("oper", "upd");
				}
				NoticeBean noticeBean = new NoticeBean();
				result = noticeBean.sendPost("http://"+path+"/ent-cgi/customer/gescodCheck", sendMap, "utf-8");

			}
			out.print(result);
		} catch (Exception e) {
			System.err.println("error in CrmBasicAction.checkContactData():"
					+ e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction", "checkContactData()", e
					.getMessage());
			throw new ServletException("----Error:CrmBasicAction.checkContactData():出错!---"
					+ e.getMessage());
		}
	}

	/**
	 * Checks an email address and the conmbl phone number through
	 * CodSetSesBean.checkConContactData and prints the result as it is. An empty tenant falls back
	 * to "DBA".
	 */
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
	/**
	 * Returns document log statistics as XML for a date range, department, user and status, with
	 * paging and sorting. Missing paging values default to 20 rows on page 1, and modNum defaults
	 * to "6096".
	 */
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
	/**
	 * Decides whether the user may download from the document library and replies
	 * "<loadStat>#<times>", for example "1#5". The remaining count is read before any decrement,
	 * so the reply shows it as it was before this download.
	 */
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
			  // A missing times entry counts as 0; otherwise the value must be numeric text.
			  maxTime=((maxTimeGroup.get("times")==null)?0:Integer.parseInt( maxTimeGroup.get("times").toString() .trim()));
			  // isLoad returns 1 when downloading is allowed. Any other value skips both the
			  // decrement and the log entry.
			  loadStat=usrPrmSes.isLoad(hms);
			  if (loadStat==1){ //可下载
				  // Only downLoad "Y" uses up one download.
				  if("Y".equals(downLoad)){
					  usrPrmSes.cutDownLoadTimes(hms);//下载次数－1
				  }				  
				  // Every value except "L", including a missing parameter, records a read entry in
				  // the operation log. The file name comes from lookfiNo through getNamBydir with
				  // "D".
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
	/**
	 * Returns the user's commonly used text entries for the list named by incomusenam, read
	 * through getinComonUseLagTopTxt with scope "U".
	 */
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
	/**
	 * Returns one mail template for the compose page. sort "0" fetches a fixed online template
	 * from the remote template service. Any other value reads the user's own template named
	 * modulenam: sort "1" selects group-mail templates and other values select reply or forward
	 * templates. The local text is wrapped as {"c_moduletext": ...}.
	 */
	public void getOnemailmodule(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		String moduletext="";
		try{
		PrintWriter out = response.getWriter();
			String sort = request.getParameter("sort");//模板类型
			// A missing sort parameter throws NullPointerException here, which is reported as a
			// ServletException.
			if(sort.equals("0")){//查找在线固定模板
				String c_id = request.getParameter("c_id");
				String url = "http://token.mailhub.example:81/Mail_module/getoneupdmodule";
				Map<String, String> parameters = new HashMap<String, String>();
				
				long t = System.currentTimeMillis();
				// i is the current time in milliseconds, so every request URL is different.
				parameters.put("i",String.valueOf(t));
				
				// heat defaults to "1" when absent.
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
				// The local lookups pass an empty tenant, unlike getOnemailOldmodule, which passes
				// the session tenant.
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
				// Placeholders are replaced only in local templates, after JSON wrapping.
				// ":current-date:" becomes yyyy/MM/dd and ":current-datetime:" becomes yyyy-MM-dd
				// HH:mm:ss. The shorter placeholder cannot match inside the longer one, because
				// the text after "date" there is "t", not ":", so the order of the two
				// replacements does not matter.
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
	/**
	 * Returns a user's mail template in the older format. Tenant, user, template name and the
	 * client's flag are passed straight to getOnemailmodule, with no JSON wrapping and no
	 * placeholder replacement.
	 */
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
			// Lists mail templates as JSON. sort "0" forwards page, rows, type and i to the remote
			// template list and returns its reply, while sort "1" and "2" list the user's own
			// templates. Other sort values return an empty body. A missing sort, or for sort "1"
			// and "2" a missing module parameter, throws and becomes a ServletException.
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
					  // rows defaults to 12 entries per page; page and i are forwarded as
					  // received.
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
						  // The extra SQL condition excludes one c_ex3 value depending on the
						  // request's source: 3 for "mailManagement" and 2 for any other module.
						  if(module.equals("mailManagement")){
							  vectormail=docInfSes.getmailmoduleNameFineByUsr("",usr_id,0," and c_ex3<>3");
						  }else{
							  vectormail=docInfSes.getmailmoduleNameFineByUsr("",usr_id,0 ," and c_ex3<>2");	
						  }						
				
						  List<Map<String,String>> list= new ArrayList<Map<String,String>>();
						  // The Vector is flat in groups of three (owner, template name, c_ex3),
						  // and each group becomes one JSON object.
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
		/**
		 * Sends an HTTP GET and returns the body with its line breaks removed, because lines are
		 * joined without separators. Each value is URL-encoded as UTF-8 and pairs are joined with
		 * "&": {a=1, b=x y} gives "a=1&b=x+y", in the map's iteration order. Any failure,
		 * including a null value in the map, is printed, and whatever was read so far is returned.
		 * That is "" when the failure happens before reading.
		 */
		public static String sendGet(String url, Map<String,String> parameters) {
		        String result = "";

		        BufferedReader in = null;
		        StringBuffer sb = new StringBuffer();
		        String params = "";
		        try {

		            // A one-entry map needs no separator. The general branch below adds "&" after
		            // every pair and then cuts the last character.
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
		                // With an empty map temp_params is "" and this substring fails, so the
		                // method returns "" without connecting.
		                params = temp_params.substring(0, temp_params.length() - 1);
		            }

		            String full_url = url + "?" + params;
		            URL connURL = new URL(full_url);
		            URLConnection urlConnection = connURL.openConnection();

		            // The cast holds for the http URLs built by the callers in this class.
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
		/**
		 * Fetches the content of one mail from the server by UID into the stored record c_id and
		 * prints receiveMailByUID's flag. The writer is obtained before the try so the catch can
		 * print "error". A session without usr_id returns an empty body.
		 */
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
		/**
		 * Prints "success" when stored content exists for mail c_id and "error" otherwise. An
		 * exception also prints "error", so the client cannot tell a missing mail from a failure.
		 */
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
		/**
		 * Returns the default mail server settings for the address or domain in mailadd as JSON,
		 * taken from Mailparamdefault. Failures print "error".
		 */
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

	/**
	 * Returns customer workload statistics grouped by keyword as XML. The filters (date range,
	 * staff, source, type and search text) and the paging and sort values are collected into one
	 * map for CodSetSesBean.assembleCustomerStatisticsByKeywords. The bean returns the finished
	 * XML, which is printed as it is.
	 */
	public void toGetCustomerStatisticsByKeywords(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException 
	{
		StringBuffer strXML = new StringBuffer("");
		try 
		{
	    PrintWriter out = response.getWriter();
			// getSession(true) creates a session when none exists, so the attributes read from it
			// can be null. nullToSpace is applied to guard usr_id.
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
      tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			
			usr_id = Utils.nullToSpace(usr_id);
			String bdate = request.getParameter("bdate");
			bdate = Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate = Utils.nullToSpace(edate);
			String stfnum = request.getParameter("stfnum");
			stfnum = Utils.nullToSpace(stfnum);
			String gessrc = request.getParameter("gessrc");
			gessrc = Utils.nullToSpace(gessrc);
			String gestyp = request.getParameter("gestyp");
			gestyp = Utils.nullToSpace(gestyp);
      // A missing pageCount becomes 0 and a missing pageIndex becomes 1. A present but blank or
      // non-numeric value throws NumberFormatException, which is logged and rethrown as a
      // ServletException.
      int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());
			String strorder = request.getParameter("strorder");
			strorder = Utils.nullToSpace(strorder);
			String colid = request.getParameter("colid");
			colid = Utils.nullToSpace(colid);
			String search = request.getParameter("search");
			search = Utils.nullToSpace(search);

			CodSetSesBean codSetSes = null;
	    codSetSes = new CodSetSesBean();
    	HashMap queryConditions = new HashMap();
        queryConditions.put("tenantID", tenantID);
        queryConditions.put("usr_id", usr_id);
        queryConditions.put("bdate", bdate);
        queryConditions.put("edate", edate);
        queryConditions.put("stfnum", stfnum);
        queryConditions.put("gessrc", gessrc);
        queryConditions.put("gestyp", gestyp);
        // pageCount and pageIndex go in as boxed Integer values and every other entry is a String.
        // The bean must read them with matching types.
        queryConditions.put("pageCount", pageCount);
        queryConditions.put("pageIndex", pageIndex);
        queryConditions.put("strorder", strorder);
        queryConditions.put("colid", colid);
        queryConditions.put("search", search);
    	strXML = codSetSes.assembleCustomerStatisticsByKeywords(queryConditions);

			//设置头文件，否则以乱码返回
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "CrmBasicAction"
					, "toGetCustomerStatisticsByKeywords()", ex.getMessage());
			throw new ServletException(
					"----Error:CrmBasicAction.toGetCustomerStatisticsByKeywords:出错!---"
							+ ex.getMessage());
		}
	}
	// 关键字统计分析，以JSON返回（供导出excel）
	public void toGetCustomerStatisticsByKeywordsNew(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException 
	{
		// The response body has the form {"list": [...]}. It is built from the bean's ArrayList
		// for the Excel export, and no content type is set for it.
		JSONObject jsonObject = new JSONObject();
		try 
		{
	    response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
      tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			
			usr_id = Utils.nullToSpace(usr_id);
			String bdate = request.getParameter("bdate");
			bdate = Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate = Utils.nullToSpace(edate);
			String stfnum = request.getParameter("stfnum");
			stfnum = Utils.nullToSpace(stfnum);
			String gessrc = request.getParameter("gessrc");
			gessrc = Utils.nullToSpace(gessrc);
			String gestyp = request.getParameter("gestyp");
			gestyp = Utils.nullToSpace(gestyp);
      int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());
			String strorder = request.getParameter("strorder");
			strorder = Utils.nullToSpace(strorder);
			String colid = request.getParameter("colid");
			colid = Utils.nullToSpace(colid);
			String search = request.getParameter("search");
			search = Utils.nullToSpace(search);

			CodSetSesBean codSetSes = null;
	    codSetSes = new CodSetSesBean();
    	HashMap queryConditions = new HashMap();
        queryConditions.put("tenantID", tenantID);
        queryConditions.put("usr_id", usr_id);
        queryConditions.put("bdate", bdate);
        queryConditions.put("edate", edate);
        queryConditions.put("stfnum", stfnum);
        queryConditions.put("gessrc", gessrc);
        queryConditions.put("gestyp", gestyp);
        queryConditions.put("pageCount", pageCount);
        queryConditions.put("pageIndex", pageIndex);
        queryConditions.put("strorder", strorder);
        queryConditions.put("colid", colid);
        queryConditions.put("search", search);
    	// This calls the same query map as the XML handler above; only the bean method and the
    	// output format differ.
    	ArrayList list = codSetSes.assembleCustomerStatisticsByKeywordsNew(queryConditions);
    	jsonObject.put("list", list);
    	
		response.getWriter().println(jsonObject);	
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "CrmBasicAction"
					, "toGetCustomerStatisticsByKeywords()", ex.getMessage());
			throw new ServletException(
					"----Error:CrmBasicAction.toGetCustomerStatisticsByKeywords:出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 客户关键字统计分析 -- 客户明细
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	public void toGetCustomerKeywordsDetail(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException 
	{
		// Lists the customers behind one keyword row of the statistics as XML. The keyword and
		// flag parameters select that row, and the other filters match the statistics request.
		StringBuffer strXML = new StringBuffer("");
		try 
		{
	    PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
      tenantID = Utils.getTenantID(tenantID);
			String usr_id = (String) session.getAttribute("usr_id");
			
			usr_id = Utils.nullToSpace(usr_id);
			String bdate = request.getParameter("bdate");
			bdate = Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate = Utils.nullToSpace(edate);
			String stfnum = request.getParameter("stfnum");
			stfnum = Utils.nullToSpace(stfnum);
			String gessrc = request.getParameter("gessrc");
			gessrc = Utils.nullToSpace(gessrc);
			String gestyp = request.getParameter("gestyp");
			gestyp = Utils.nullToSpace(gestyp);	
			String keyword = request.getParameter("keyword");
			keyword = Utils.nullToSpace(keyword);			
			String flag = request.getParameter("flag");
			flag = Utils.nullToSpace(flag);	
      // Apart from keyword and flag, this builds the same inputs as the statistics handler. search
      // is not read here.
      int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());
			String strorder = request.getParameter("strorder");
			strorder = Utils.nullToSpace(strorder);
			String colid = request.getParameter("colid");
			colid = Utils.nullToSpace(colid);

			CodSetSesBean codSetSes = new CodSetSesBean();
    	HashMap queryConditions = new HashMap();
        queryConditions.put("tenantID", tenantID);
        queryConditions.put("usr_id", usr_id);
        queryConditions.put("bdate", bdate);
        queryConditions.put("edate", edate);
        queryConditions.put("stfnum", stfnum);
        queryConditions.put("gessrc", gessrc);
        queryConditions.put("gestyp", gestyp);
        queryConditions.put("keyword", keyword);
        queryConditions.put("flag", flag);        
        queryConditions.put("pageCount", pageCount);
        queryConditions.put("pageIndex", pageIndex);
        queryConditions.put("strorder", strorder);
        queryConditions.put("colid", colid);
    	strXML = codSetSes.assembleCustomerKeywordsDetail(queryConditions);
			//设置头文件，否则以乱码返回
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "CrmBasicAction"
					, "toGetCustomerKeywordsDetail()", ex.getMessage());
			throw new ServletException(
					"----Error:CrmBasicAction.toGetCustomerKeywordsDetail:出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 客户销售统计分析
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 * 
	 */
	public void toGetCustomerStatisticsBySale(EntCrmControl servlet,
			HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
	    // The writer is taken outside the try so the catch block can still write "error". Failures
	    // here reach the client as a normal response whose body is "error", never as a
	    // ServletException.
	    PrintWriter out = response.getWriter();
		// hs collects the sales statistics filters (date range, customer source and type, area
		// number and name, and flag) together with the paging and sort values.
		HashMap hs = new HashMap();
		StringBuffer strXML=new StringBuffer("");
		try {
			HttpSession session = request.getSession(true);
			CodSetSesBean codSetSes = new CodSetSesBean();
			String bdate = request.getParameter("bdate");
			bdate=Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate=Utils.nullToSpace(edate);
			// Neither value is passed through Utils.getTenantID or nullToSpace here, so either may
			// go into the map as null when the session lacks it.
			String tenantID = (String) session.getAttribute("CST_ID");
			String usr_id = (String) session.getAttribute("usr_id");
			String customersource = request.getParameter("customersource");
			customersource=Utils.nullToSpace(customersource);
			String customertype = request.getParameter("customertype");
			customertype=Utils.nullToSpace(customertype);
			String areanam = request.getParameter("areanam");
			areanam = Utils.nullToSpace(areanam);
			String areanum = request.getParameter("areanum");
			areanum = Utils.nullToSpace(areanum);
			String flag = request.getParameter("flag");
			flag=Utils.nullToSpace(flag);
			// A missing pageCount means 0 and a missing pageIndex means 1. A blank or non-numeric
			// value throws NumberFormatException, which the catch below turns into the "error"
			// body.
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());
			String strorder = request.getParameter("strorder");
			strorder = Utils.nullToSpace(strorder);
			String colid = request.getParameter("colid");
			colid = Utils.nullToSpace(colid);

			hs.put("bdate",bdate);
			hs.put("edate",edate);
			hs.put("customersource",customersource);
			hs.put("customertype",customertype);
			hs.put("tenantID",tenantID);
			hs.put("usr_id",usr_id);
			hs.put("flag",flag);
			hs.put("areanum",areanum);
			hs.put("areanam",areanam);
			hs.put("pageCount", pageCount);
			hs.put("pageIndex", pageIndex);
			hs.put("strorder", strorder);
			hs.put("colid", colid);
			
			strXML = codSetSes.assembleCustomerStatisticsBySale(hs);

			//设置头文件，否则以乱码返回
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
            System.err.println("Error in CrmBasicAction->getOneMailparamdefault:" + e.getMessage());
            out.print("error");           
        }
	}
	
	// 客户销售统计分析，以JSON返回（供导出excel）
	public void toGetCustomerStatisticsBySaleNew(EntCrmControl servlet,
			HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
	    // Takes the same inputs as toGetCustomerStatisticsBySale and returns the bean's ArrayList
	    // as JSON for export. The body goes through a second getWriter call, while the catch
	    // writes "error" through out.
	    PrintWriter out = response.getWriter();
		HashMap hs = new HashMap();
		JSONObject jsonObject = new JSONObject();
		try {
			HttpSession session = request.getSession(true);
			CodSetSesBean codSetSes = new CodSetSesBean();
			String bdate = request.getParameter("bdate");
			bdate=Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate=Utils.nullToSpace(edate);
			String tenantID = (String) session.getAttribute("CST_ID");
			String usr_id = (String) session.getAttribute("usr_id");
			String customersource = request.getParameter("customersource");
			customersource=Utils.nullToSpace(customersource);
			String customertype = request.getParameter("customertype");
			customertype=Utils.nullToSpace(customertype);
			String areanam = request.getParameter("areanam");
			areanam = Utils.nullToSpace(areanam);
			String areanum = request.getParameter("areanum");
			areanum = Utils.nullToSpace(areanum);
			String flag = request.getParameter("flag");
			flag=Utils.nullToSpace(flag);
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());
			String strorder = request.getParameter("strorder");
			strorder = Utils.nullToSpace(strorder);
			String colid = request.getParameter("colid");
			colid = Utils.nullToSpace(colid);
			hs.put("bdate",bdate);
			hs.put("edate",edate);
			hs.put("customersource",customersource);
			hs.put("customertype",customertype);
			hs.put("tenantID",tenantID);
			hs.put("usr_id",usr_id);
			hs.put("flag",flag);
			hs.put("areanum",areanum);
			hs.put("areanam",areanam);
			hs.put("pageCount", pageCount);
			hs.put("pageIndex", pageIndex);
			hs.put("strorder", strorder);
			hs.put("colid", colid);
			
			// The body is {"list": [...]}, the same shape as the keyword export. On failure
			// "error" is written instead.
			ArrayList list = codSetSes.assembleCustomerStatisticsBySaleNew(hs);
	    	jsonObject.put("list", list);
			response.getWriter().println(jsonObject);	 
		} catch (Exception e) {
            System.err.println("Error in CrmBasicAction->getOneMailparamdefault:" + e.getMessage());
            out.print("error");           
        }
	}
	
	/**
	 * 客户销售统计分析 -- 销售明细
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 * 
	 */
	public void toGetCustomerSaleDetail(EntCrmControl servlet,
			HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
	    // Lists the sales detail behind one statistics row as XML. Failures print "error" instead
	    // of throwing.
	    PrintWriter out = response.getWriter();
		HashMap hs = new HashMap();
		StringBuffer strXML=new StringBuffer("");
		try {
			HttpSession session = request.getSession(true);
			CodSetSesBean codSetSes = new CodSetSesBean();
			String bdate = request.getParameter("bdate");
			bdate=Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");
			edate=Utils.nullToSpace(edate);
			String customersource = request.getParameter("customersource");
			customersource=Utils.nullToSpace(customersource);
			String customertype = request.getParameter("customertype");
			customertype=Utils.nullToSpace(customertype);
			String areanam = request.getParameter("areanam");
			areanam = Utils.nullToSpace(areanam);
			String areanum = request.getParameter("areanum");
			areanum = Utils.nullToSpace(areanum);
			String stfnum = request.getParameter("stfnum");			
			stfnum = Utils.nullToSpace(stfnum);		
			String flag = request.getParameter("flag");
			flag=Utils.nullToSpace(flag);
			String tenantID = (String) session.getAttribute("CST_ID");
			String usr_id = (String) session.getAttribute("usr_id");
			int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());
			String strorder = request.getParameter("strorder");
			strorder = Utils.nullToSpace(strorder);
			String colid = request.getParameter("colid");
			colid = Utils.nullToSpace(colid);

			hs.put("bdate",bdate);
			hs.put("edate",edate);
			hs.put("customersource",customersource);
			hs.put("customertype",customertype);
			hs.put("areanum",areanum);
			hs.put("areanam",areanam);
			hs.put("stfnum",stfnum);
			hs.put("tenantID",tenantID);
			hs.put("usr_id",usr_id);
			hs.put("flag",flag);
			hs.put("pageCount", pageCount);
			hs.put("pageIndex", pageIndex);
			hs.put("strorder", strorder);
			hs.put("colid", colid);
			
			// The map carries stfnum in addition to the statistics filters, which selects one
			// staff member's sales detail.
			strXML = codSetSes.assembleCustomerSaleDetail(hs);

			//设置头文件，否则以乱码返回
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");			
			out.print(strXML);
		} catch (Exception e) {
            System.err.println("Error in CrmBasicAction->getOneMailparamdefault:" + e.getMessage());
            out.print("error");           
        }
	}
	
	/**
	 * 客户公开动作
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void toPublic(EntCrmControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		// Calls GesManSesBean.toPublic for customer c_gesnum on behalf of the session user.
		// Exceptions go only to stderr and leave the body empty.
		try {
			
			GesManSesBean gesManSes = new GesManSesBean();
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);    

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);

			String c_gesnum = request.getParameter("c_gesnum");
			c_gesnum=Utils.nullToSpace(c_gesnum);

			// The bean returns true or false, which becomes the body "success" or "error".
			boolean flag = gesManSes.toPublic(tenantID,usr_id,c_gesnum);

			if (flag){
	        	out.print("success");
			} else {
				out.print("error");
			}

			
		} catch (Exception e) {
			System.err.println("Error in CrmBasicAction->toPublic:"
					+ e.getMessage());
		} 
	}
	/**
	 * 品牌管理添加品牌
	 */
	public void addCdsman(EntCrmControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException{
		// The tenant comes from CST_ID normalised by Utils.getTenantID, and cdsname is passed to
		// doAddCdslst after nullToSpace.
		CdsSesEJBBean cdsSes = null;
		try{
			cdsSes = new CdsSesEJBBean();
			 PrintWriter out = response.getWriter();
		        HttpSession session = request.getSession(true); 
		      String tenantID = (String)session.getAttribute("CST_ID");
		      tenantID = Utils.getTenantID(tenantID);
		      
		      String cdsname = request.getParameter("cdsname");
		      cdsname=Utils.nullToSpace(cdsname);
		      
		     // Whatever string the bean returns is sent to the client unchanged. On an exception
		     // only stderr gets a line and the body stays empty.
		     String str =  cdsSes.doAddCdslst(tenantID, cdsname);
		     out.print(str);
		}catch (Exception e) {
			System.err.println("Error in CrmBasicAction->addCdsman:"
					+ e.getMessage());
		}
	}
    /**
     * 查找工作量统计，清单显示客户名称
     */
    public void getWorkloadByGesnum(EntCrmControl servlet,HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException{
    	// Returns the workload list shown per customer as XML. It is built like the clientInquiry
    	// query, with the extra formtype and stfnum filters.
    	PrintWriter out = response.getWriter();
        HttpSession session = request.getSession(true);
        String usr_id = (String) session.getAttribute("usr_id");
        // Without a logged-in user the method returns with an empty body and no content type, and
        // the session attribute below is left unchanged.
        if(usr_id == null){
        	return;
        }
    /**客户查询的条件查询*/
		Document oDoc = (Document) request.getAttribute("oDoc");
        // A null oDoc here removes "cusInquiryDoc" from the session, because
        // HttpSession.setAttribute with a null value acts as removeAttribute. This runs before the
        // try, so the stored document stays even if the query below fails.
        session.setAttribute("cusInquiryDoc", oDoc);
        StringBuffer strXML=new StringBuffer();
        // Unlike the other handlers, this one takes the tenant from the "asp_cod" session
        // attribute, not "CST_ID". Here it is not passed through Utils.getTenantID.
        String tenantID = (String)request.getSession().getAttribute("asp_cod");
        try{
        	GesManSesBean gesManSes = null;
        	gesManSes = new GesManSesBean();
        	// The bean is given tenant, client address and user before the query runs.
        	gesManSes.setService(tenantID, request.getRemoteAddr(), usr_id);
        	  HashMap hm = new HashMap();
        	// A missing asp_cod becomes an empty string, and the value is trimmed before it is
        	// used as the tenant key.
        	String asp_cod = (session.getAttribute("asp_cod")==null ? "" : session.getAttribute("asp_cod").toString().trim());
        	String modID = request.getParameter("modNum");
        	modID = Utils.nullToDefault(modID, "modNum");//模块ID,暂定义为当前页面的主菜单ID
        	String myPageCount = Utils.nullToSpace(request.getParameter("myPageCount"));//每页显示记录条数
        	String myPageIndex = Utils.nullToSpace(request.getParameter("myPageIndex"));//当前页
        	String Principal = Utils.nullToSpace(request.getParameter("stfnum_other"));
        	String gesjycp = Utils.nullToSpace(request.getParameter("gesjycp"));
        	if(gesjycp==null) gesjycp="";
        	String quyu = Utils.nullToSpace(request.getParameter("quyu"));//区域
        	String c_reg = Utils.nullToSpace(request.getParameter("c_reg"));
        	String begingesdat = Utils.nullToSpace(request.getParameter("begingesdat"));//开始时间
        	String endgesdat = Utils.nullToSpace(request.getParameter("endgesdat"));//结束时间
        	String formtype = Utils.nullToSpace(request.getParameter("formtype"));//工作类型
        	String stfnum = Utils.nullToSpace(request.getParameter("stfnum"));//工号
        	String ly = Utils.nullToSpace(request.getParameter("ly"));//来源
        	String khlx = Utils.nullToSpace(request.getParameter("khlx"));//客户类型
        	// PageControl is created for this tenant and is used only for the default page size.
        	PageControl pagecontrol = new PageControl(asp_cod);
        	
	       // 设置分页参数
	        int pageCount = myPageCount.equals("") ? pagecontrol.getDefaultPageNum(asp_cod,usr_id) : Integer.parseInt(myPageCount);// 每页多少行
	        int pageIndex = myPageIndex.equals("") ? 1 : Integer.parseInt(myPageIndex);// 第几页
	        hm.put("asp_cod",   asp_cod);
	        hm.put("usr_id",    usr_id);
	        hm.put("modID", modID);
	        hm.put("pageCount", pageCount);
	        hm.put("pageIndex", pageIndex);
	        // The parsed condition document travels in the map as a dom4j Document, not as a
	        // string.
	        hm.put("oDoc", oDoc);
	        hm.put("quyu",quyu);//区域
	        hm.put("begingesdat",begingesdat);//开始时间
	        hm.put("endgesdat",endgesdat);//结束时间
	        hm.put("ly",ly);//来源
	        hm.put("khlx",khlx);//客户类型
	        hm.put("c_reg",c_reg);
	        hm.put("formtype",formtype);//工作类型
	        hm.put("stfnum",stfnum);
	        // gesjycp goes into the map only for module "A05CA". For every other module the key is
	        // absent, so a lookup on it returns null, not an empty string.
	        if(modID.equals("A05CA")){
	        	hm.put("gesjycp" , gesjycp);
	        }
	        hm.put("Principal",Principal);
        	 // getWorkloadByGesnum receives the whole map, including the Document and the boxed
        	 // page numbers.
        	 strXML = gesManSes.getWorkloadByGesnum(hm);
        	 
          //设置头文件，否则以乱码返回
            response.setHeader("content-type", "text/xml;charset=UTF-8");
            response.setContentType("text/xml;charset=UTF-8");
            out.print(strXML);
		}catch (Exception e) {
			System.err.println("error in CrmBasicAction.getWorkloadByGesnum():"+ e.getMessage());
			log.writeLog("ERROR", "", "", "CrmBasicAction"
					, "getWorkloadByGesnum()", e.getMessage());
			throw new ServletException(
					"----Error:CrmBasicAction.getWorkloadByGesnum():出错!---"
							+ e.getMessage());
		}
    	
    }

    /**
     * 邮件列表
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
    public void mailList(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
        // Returns one page of the user's mail list as JSON from GesManSesBean.getMailList. The
        // sort key and order live in the session (emlstrkey and emlstrord), so they persist
        // between pages, and a "sort" request flips the order. Column filters from a query request
        // are packed into one JSON string, together with one-time customer filters left in the
        // session under R0511 names.
        String strJson="";
        HashMap<String, String> hm=new HashMap<String, String>();
        try {
        	String strgestyp="";
        	String strgeslev="";
        	String strgessrc="";
        	String strgesind="";
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) request.getSession().getAttribute("asp_cod");
            GesManSesBean gesManSes = null;
            gesManSes = new GesManSesBean();
            gesManSes.setService(tenantID,request.getRemoteAddr(),usr_id);
            String stfcod = (String) session.getAttribute("stfcod");
            stfcod = Utils.nullToSpace(stfcod);
            String stfnam = (String) session.getAttribute("stfnam");
            stfnam = Utils.nullToSpace(stfnam);
            //排序方式 c_senddate 接收日期  senddate发送日期  senduser发件人  c_subject主题  c_body内容
            String strkey=(String) session.getAttribute("emlstrkey");//排序规则
            // c_senddate/senddate
            String strord=(String) session.getAttribute("emlstrord");//排序类型
            strord=Utils.nullToDefault(strord, "0");//默认升序0，降序1

            String mod_id=request.getParameter("mod_id");//当前模块
            mod_id=Utils.nullToSpace(mod_id);
            String formID=request.getParameter("formID");//当前窗口ID
            formID=Utils.nullToSpace(formID);
            String c_folder=request.getParameter("c_folder");//框名称
            c_folder=Utils.nullToSpace(c_folder);
            String type=request.getParameter("type");//All,read,unread
            type=Utils.nullToDefault(type,"all");
            String mailtype=request.getParameter("mailtype");//all,collect,meet,interview,inspect,feedback,order,other ...
            mailtype=Utils.nullToDefault(mailtype,"all");
            //User
            String stfnum=request.getParameter("stfnum");
            stfnum=Utils.nullToSpace(stfnum);
            String hlpmrk=request.getParameter("hlpmrk");
            hlpmrk=Utils.nullToSpace(hlpmrk);
            //UI Col
            String colnums=request.getParameter("colnums");//UI界面输入参数
            colnums=Utils.nullToSpace(colnums);
            String jostr = "";
            //查询参数
            String query=request.getParameter("query");
            //查询模式
         	String frist=request.getParameter("frist");
         	frist=Utils.nullToSpace(frist);
         	String buttonID = request.getParameter("buttonID");
         	buttonID=Utils.nullToSpace(buttonID);
 		
                // Without a stored sort key, the "oldges" view with no folder sorts on c_trkdat,
                // and every other view sorts on c_senddate.
                if(buttonID.equals("oldges")&&"".equals(c_folder)){      
                	 strkey=Utils.nullToDefault(strkey, "c_trkdat");
                }else{
                	strkey=Utils.nullToDefault(strkey, "c_senddate");
                }		
                //分页 pageIndex pageSize  curPage
	        String pageIndex=request.getParameter("pageIndex");
	        pageIndex=Utils.nullToDefault(pageIndex, "1");
	        String pageCount=request.getParameter("pageCount");
	        pageCount=Utils.nullToDefault(pageCount, "");
	        //部门
	        String dptcod = request.getParameter("dptcod");
	        dptcod=Utils.nullToDefault(dptcod, "");
	        //获取客户类型组合查询条件
			String typ = request.getParameter("typ");
        	if(typ == null){
        		typ="all";
        	}
        	String lev = request.getParameter("lev");
        	if(lev == null){
        		lev="all";
        	}
        	String khsrc = request.getParameter("khsrc");
        	if(khsrc == null){
        		khsrc="all";
        	}
        	String gxqcp = request.getParameter("gxqcp");
        	if(gxqcp == null){
        		gxqcp="all";
        	}
        	gxqcp=java.net.URLDecoder.decode(gxqcp,"UTF-8");
        	
        // Column filters are built only for requests with query "query" that name columns in
        // colnums. For each name, the request parameter of the same name becomes a JSON property,
        // so colnums "c_gesnam,c_geslev" yields {"c_gesnam": ..., "c_geslev": ...}.
        if (query!=null&&query.trim().equals("query")) {
        	JSONObject jo = new JSONObject();
         	if (!colnums.equals("") && jostr.equals("")){
	         	String[] collist=colnums.split(",");
		        for (int i=0 ; i<collist.length ; i++) {
		        	String tmp = request.getParameter(collist[i]) == null ? "" : request.getParameter(collist[i]).toString().trim();
		        	jo.put(collist[i],tmp);
		        	
		        	if(collist[i].equals("c_gestyp")){
		        		typ = tmp;
		        	}else if(collist[i].equals("c_geslev")){
		        		lev = tmp;
		        	}else if(collist[i].equals("c_ex4")){
		        		khsrc = tmp;
		        	}else if(collist[i].equals("gxqcp")){
		        		gxqcp = tmp;
		        	}
		        }
		        // 增加客户类型条件
	          	if(session.getAttribute("R0511GESTYP")!=null&&!((String)session.getAttribute("R0511GESTYP")).equals("")){
            		strgestyp = session.getAttribute("R0511GESTYP").toString();
            	}
	        	if(!strgestyp.trim().equals("")){
	        		typ = strgestyp;
	        		jo.put("c_gestyp", typ);
	        		
	        		if(colnums.indexOf("c_gestyp")==-1){
	        			colnums = colnums+",g.c_gestyp";
	        		}
	    		}
	         	// 增加客户级别条件
	          	if(session.getAttribute("R0511GESLEV")!=null&&!((String)session.getAttribute("R0511GESLEV")).equals("")){
            		strgeslev = session.getAttribute("R0511GESLEV").toString();
            	}
	        	if(!strgeslev.trim().equals("")){
	        		lev = strgeslev;
	        		jo.put("c_geslev", lev);
	        		
	        		if(colnums.indexOf("c_geslev")==-1){
	        			colnums = colnums+",c_geslev";
	        		}
	    		}
	         	// 增加客户来源条件
	          	if(session.getAttribute("R0511GESSRC")!=null&&!((String)session.getAttribute("R0511GESSRC")).equals("")){
            		strgessrc = session.getAttribute("R0511GESSRC").toString();
            	}
	        	if(!strgessrc.trim().equals("")){
	        		khsrc = strgessrc;
	        		jo.put("c_gessrc", khsrc);
	        		
	        		if(colnums.indexOf("c_gessrc")==-1){
	        			colnums = colnums +",g.c_gessrc";
	        		}
	    		}
	         	// 行业
	          	if(session.getAttribute("R0511GESIND")!=null&&!((String)session.getAttribute("R0511GESIND")).equals("")){
            		strgesind = session.getAttribute("R0511GESIND").toString();
            	}
	        	if(!strgesind.trim().equals("")){
	        		jo.put("c_gesind", strgesind);
	        		
	        		if(colnums.indexOf("c_gesind")==-1){
	        			colnums = colnums +",g.c_gesind";
	        		}
	    		}
		        jostr = jo.toString();
         	}
        }
            
            //排序
            if(formID.equals("sort")){
            	// 排序主键
                strkey=request.getParameter("strkey");
                if(strkey==null)
                	strkey="c_senddate";
                // The chosen key is stored so later page requests keep the same sort.
                session.setAttribute("emlstrkey",strkey);
                // 升降序
                strord=request.getParameter("strord");
                if(strord==null)
                	strord="0";
                // The client sends the current order and the server stores the opposite: "0"
                // becomes "1" and anything else becomes "0". A missing strord counts as "0" and so
                // becomes "1".
                if("0".equals(strord))
                	strord="1";
                else
                	strord="0";
                session.setAttribute("emlstrord",strord);
            }
            hm.put("tenantID", tenantID);
            hm.put("usr_id", usr_id);
            hm.put("stfcod", stfcod);
            hm.put("stfnam", stfnam);
            hm.put("emlstrkey", strkey);
            hm.put("emlstrord", strord);
            hm.put("mod_id", mod_id);
            hm.put("formID", formID);
            hm.put("c_folder", c_folder);
            hm.put("type", type);
            hm.put("mailtype", mailtype);
            hm.put("stfnum", stfnum);
            hm.put("hlpmrk", hlpmrk);
            hm.put("buttonID", buttonID);
            hm.put("pageIndex", pageIndex);
            hm.put("pageCount", pageCount);
            hm.put("frist", frist);
            hm.put("dptcod", dptcod);
            hm.put("jostr", jostr);
            hm.put("colnums", colnums);
            
            // The one-time R0511 filters are cleared before the query, so they apply to this
            // request only. R0511GESIND is not among the attributes cleared.
            session.setAttribute("R0511REGNUM", null);
            session.setAttribute("R0511GESTYP", null);
            session.setAttribute("R0511GESLEV", null);
            session.setAttribute("R0511GESSRC", null);
            strJson = gesManSes.getMailList(hm);
            JSONObject pageJson = new JSONObject(strJson);
            // If the requested page lies past the end, which is signalled by pageTotal "-1", the
            // previous page is fetched once instead: page 5 becomes page 4. pageTotal must be a
            // JSON string for the cast, and pageIndex must be numeric here.
            if(((String) pageJson.get("pageTotal")).equals("-1")&&Integer.parseInt(pageIndex)>1){
            	hm.put("pageIndex", (Integer.parseInt(pageIndex)-1)+"");
            	strJson = gesManSes.getMailList(hm);
            }
            out.print(strJson);
        } catch (Exception e) {
            System.err.println("error in CrmBasicAction.mailList():" + e.getMessage());
            log.writeLog("ERROR", "", "", "CrmBasicAction", "mailList()",e.getMessage());
            throw new ServletException("----Error:CrmBasicAction.mailList():出错!---"+e.getMessage());
        }
    }
    /**
     * 获取mail内容
     *
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
    public void getOneMail(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
        // Returns one mail as JSON from GesManSesBean.getOneMail. mailbodyviewflg defaults to "H",
        // and trkflg, c_id, strmothed and WEBURL pass through Utils.nullToSpace.
        String strJson="";
        HashMap<String, String> hm=new HashMap<String, String>();
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) request.getSession().getAttribute("asp_cod");
            GesManSesBean gesManSes = null;
            new InitialContext();
            gesManSes = new GesManSesBean();
            gesManSes.setService(tenantID,request.getRemoteAddr(),usr_id);

            String mailbodyviewflg = request.getParameter("mailbodyviewflg");//H,P
            mailbodyviewflg=Utils.nullToDefault(mailbodyviewflg, "H");
            String trkflg=request.getParameter("trkflg");//N,Y
            trkflg=Utils.nullToSpace(trkflg);
            String c_id=request.getParameter("c_id");//某条邮件ID(取值)
            c_id=Utils.nullToSpace(c_id);

            String strmothed=request.getParameter("strmothed");//回复邮件等要拼凑的东西
            strmothed=Utils.nullToSpace(strmothed);

            String WEBURL=request.getParameter("WEBURL");//OA中index.jsp的url
            WEBURL=Utils.nullToSpace(WEBURL);

            hm.put("tenantID", tenantID);
            hm.put("usr_id", usr_id);
            hm.put("mailbodyviewflg", mailbodyviewflg);
            hm.put("trkflg", trkflg);
            hm.put("c_id", c_id);
            hm.put("strmothed", strmothed);
            hm.put("WEBURL", WEBURL);

            strJson = gesManSes.getOneMail(hm);
            out.print(strJson);
        } catch (Exception e) {
            System.err.println("error in CrmBasicAction.getOneMail():" + e.getMessage());
            log.writeLog("ERROR", "", "", "CrmBasicAction", "getOneMail()",e.getMessage());
            throw new ServletException("----Error:CrmBasicAction.getOneMail():出错!---"+e.getMessage());
        }
    }
    
    /**
     * Mail操作
     *
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
    public void doMail(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
        // Passes buttonID, moveto and mycheckboxChange to GesManSesBean.doMail for the session
        // user and prints the JSON reply as it is.
        String strJson="";
        HashMap<String, String> hm=new HashMap<String, String>();
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String tenantID = (String) request.getSession().getAttribute("asp_cod");
            GesManSesBean gesManSes = null;
            gesManSes = new GesManSesBean();
            gesManSes.setService(tenantID,request.getRemoteAddr(),usr_id);

            String buttonID = request.getParameter("buttonID");
            buttonID=Utils.nullToSpace(buttonID);
            String moveto=request.getParameter("moveto");
            moveto=Utils.nullToSpace(moveto);
            String mycheckboxChange=request.getParameter("mycheckboxChange");
            mycheckboxChange=Utils.nullToSpace(mycheckboxChange);
            hm.put("tenantID", tenantID);
            hm.put("usr_id", usr_id);
            hm.put("buttonID", buttonID);
            hm.put("moveto", moveto);
            hm.put("mycheckboxChange", mycheckboxChange);

            strJson = gesManSes.doMail(hm);
            out.print(strJson);
        } catch (Exception e) {
            System.err.println("error in CrmBasicAction.doMail():" + e.getMessage());
            log.writeLog("ERROR", "", "", "CrmBasicAction", "doMail()",e.getMessage());
            throw new ServletException("----Error:CrmBasicAction.doMail():出错!---"+e.getMessage());
        }
    }
	
	
	/**
	 * 进入add界面前处理方法
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	public void toAdd(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Returns the XML that pre-fills a new complaint form for the session user, from
		// toAddComplianInfo. Here the tenant is only trimmed; toUpd passes it through
		// Utils.getTenantID. Failures print a stack trace and leave the body empty.
		StringBuffer strXML = new StringBuffer("");
       try{
           GesManSesBean gesManSes = null;
           gesManSes = new GesManSesBean();
           PrintWriter out = response.getWriter();
           HttpSession session = request.getSession(true);
           

           String  usr_id = (String) session.getAttribute("usr_id");
           if (usr_id == null) {
           	usr_id="";
           }
           usr_id = usr_id.trim();
           
           String usrnam = (String)session.getAttribute("usrnam");
           if(usrnam == null) 
           	usrnam = "";
           usrnam = usrnam.trim();
           
            String stfcod = (String)session.getAttribute("stfcod");
           if(stfcod == null) 
           	stfcod = "";
           stfcod = stfcod.trim();
           
           String tenantID = (String) session.getAttribute("CST_ID");
           if (tenantID == null) {
           	tenantID="";
           }
           tenantID = tenantID.trim();
           
           strXML = gesManSes.toAddComplianInfo(tenantID,usr_id,usrnam,stfcod);
           
           response.setHeader("content-type", "text/xml;charset=UTF-8");
           response.setContentType("text/xml;charset=UTF-8" );
           out.print(strXML);
       }catch(Exception ex){
           System.err.println("----Error:CrmBasicAction.toAdd()出错---");
           ex.printStackTrace();
       }
	}
	
	/**
	 * 保存添加数据
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	public void doAdd(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Saves a new complaint. The form fields arrive as JSON in a cookie named by the json
		// parameter. The cookie value is URL-decoded, MIME Base64-decoded and read as UTF-8 JSON,
		// and the cookie is then expired. Attachments come from grid1 in the oDoc document.
		// Failures print a stack trace and send nothing.
		String cjson = "";
		String key = request.getParameter("json");
		String gesnum = "";
		try{
			//解码数据
			Cookie[] cookies = request.getCookies();
			if(null!=cookies){
				for(Cookie cookie:cookies){
					// With cookies present, a missing json parameter throws NullPointerException
					// here. If several cookies carry the name, the last one's value is used.
					if(key.equals(cookie.getName())){
						cjson = cookie.getValue();
						// Max age 0 with path "/" tells the browser to delete the cookie, so the
						// JSON is consumed by this one request.
						cookie.setMaxAge(0);
						cookie.setPath("/");
						response.addCookie(cookie);
					}
				}
			}
			//先对该字节串进行Base64解码,然后转换成utf-8格式
			cjson = java.net.URLDecoder.decode(cjson, "utf-8");
			// The MIME decoder ignores line breaks and other characters outside the Base64
			// alphabet, which the basic decoder would reject.
			Base64.Decoder decoder = Base64.getMimeDecoder();
			// When no cookie matched, cjson is "" and parsing it as JSON throws, so nothing is
			// saved and nothing is printed.
			cjson = new String(decoder.decode(cjson),"utf-8");
			
			JSONObject json = new JSONObject();
			//转换成标准的json格式数据
			json = new JSONObject(cjson);
			
           Document oDoc = (Document)request.getAttribute("oDoc");
           GesManSesBean gesManSes = null;
           gesManSes = new GesManSesBean();
           PrintWriter out = response.getWriter();
           HttpSession session = request.getSession(true);
           String  usr_id = (String) session.getAttribute("usr_id");
           if (usr_id == null) {
           	usr_id="";
           }
           usr_id = usr_id.trim();
           
           String tenantID = (String) session.getAttribute("CST_ID");
           if (tenantID == null) {
           	tenantID="";
           }
           tenantID = tenantID.trim();
           
           //操作人组织编号 gesnum
           gesnum = request.getParameter("gesnum");
           if (gesnum == null) {
          	 gesnum="";
           }
           gesnum = gesnum.trim();
           
           Element oRoot = oDoc.getRootElement();
           Element Eform = null;
           Element Egrade = null;
           Element rowElem = null;
           String xpath = "";
           
           //表单数据
           if(oRoot.elements("metadata").size()>0){
               xpath = "/root/metadata[@category=\"form\"]";
               Eform = (Element) oDoc.selectSingleNode(xpath);
               HashMap hm = new HashMap();
               
               // New complaints are always stored with status "1".
               String status = "1";
              
              String gesComplainnum = json.has("gesComplainnum")?json.getString("gesComplainnum"):"";
              String gesnam = json.has("gesnam")?json.getString("gesnam"):"";
              String connectman = json.has("connectman")?json.getString("connectman"):"";
              String type = json.has("type")?json.getString("type"):"";
              String shipmentnum = json.has("shipmentnum")?json.getString("shipmentnum"):"";
              String contractnum = json.has("contractnum")?json.getString("contractnum"):"";
              String exportdate = json.has("exportdate")?json.getString("exportdate"):"";
              // A blank export date is stored as "1900-01-01".
              if(StringUtils.isBlank(exportdate)){
            	  exportdate = "1900-01-01";
              }
              String amt = json.has("amt")?json.getString("amt"):"";
              String recorduser = json.has("recorduser")?json.getString("recorduser"):"";
              String recordusernam = json.has("recordusernam")?json.getString("recordusernam"):"";
              String recorddate = json.has("recorddate")?json.getString("recorddate"):"";
              String stfnum = json.has("stfnum")?json.getString("stfnum"):"";
              String claimamt = json.has("claimamt")?json.getString("claimamt"):"";
              String state = json.has("state")?json.getString("state"):"";
              String payouts = json.has("payouts")?json.getString("payouts"):"";
              String detail = json.has("detail")?json.getString("detail"):"";
              String cursys = json.has("cursys")?json.getString("cursys"):"";
              
              ModSesBean modSes = new ModSesBean();
 			  // Custom columns come from the r0581_cust column definitions, where index 12 of each
 			  // row is the column number. Removing "c_" gives both the JSON key and the map key,
 			  // so "c_ex1" reads json "ex1". replace removes every "c_", not only the leading one.
 			  ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, "r0581_cust", "c_qryord", "","", "");
 			  for(int i=0; i<arraylist.size(); i++){
 				String c_colnum=((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
 				String c_dsplbl=((ArrayList)arraylist.get(i)).get(3)==null?"":((ArrayList)arraylist.get(i)).get(3).toString().trim();
 				String c_openflg=((ArrayList)arraylist.get(i)).get(19)==null?"":((ArrayList)arraylist.get(i)).get(19).toString().trim();
 				
 				//最终性状值
     			c_colnum = c_colnum.replace("c_", "");
     			hm.put(c_colnum, json.has(c_colnum)?json.get(c_colnum):"");
     		}
              

              // The fixed fields are put after the custom columns, so a custom column with the
              // same key is overwritten by the fixed value.
              hm.put("c_id", gesComplainnum);
              hm.put("gesnum", gesnum);
              hm.put("gesnam", gesnam);
              hm.put("connectman", connectman);
              hm.put("type", type);
              hm.put("shipmentnum", shipmentnum);
              hm.put("contractnum", contractnum);
              hm.put("status", status);
              hm.put("exportdate", exportdate);
              hm.put("amt", amt);
              hm.put("recorduser", recorduser);
              hm.put("recordusernam", recordusernam);
              hm.put("recorddate", recorddate);
              hm.put("stfnum", stfnum);
              hm.put("claimamt", claimamt);
              hm.put("state", state);
              hm.put("payouts", payouts);
              hm.put("detail", detail);
              hm.put("cursys", cursys);
              
               
               //附件数据
               xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
               Egrade = (Element)oDoc.selectSingleNode(xpath);
               
               Vector v = null;
               ArrayList lst = null;
               // Without any grid row, v stays null and the bean receives null for attachments.
               if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row")!=null){
                   v = new Vector();
                   for(int i=0;i<Egrade.elements("row").size();i++){
                   	rowElem = (Element)(Egrade.elements("row").get(i));
                       lst = new ArrayList();
                       // Cells from index 2 up to the second-to-last are kept, which skips the two
                       // leading cells and the last one: a row of six cells contributes cells 2, 3
                       // and 4. The pic_path and pic userdata values follow, and each row must
                       // carry both or get(0) throws.
                       for(int j=2;j<rowElem.elements("cell").size()-1;j++)
                           lst.add(((Element)rowElem.elements("cell").get(j)).getText());
                       lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());//增加图片路径字段
                       lst.add(((Element) rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());//增加文件编号字段
                       v.add(lst);
                   }
               }
               
               gesManSes.addOneGesComplaint(tenantID, hm, v);
           }
           // 1 is printed even when the document had no metadata and nothing was saved.
           out.print(1);
       }catch(Exception ex){
           System.err.println("----Error:CrmBasicAction.doAdd()出错---");
           ex.printStackTrace();
       }
	}
	
	
	/**
	 * 进入update界面前处理方法
	 * @param servlet
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	public void toUpd(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Returns one complaint as XML for the edit form, looked up by id through
		// getOneComplianInfo.
		StringBuffer strXML = new StringBuffer("");
       try{
           GesManSesBean gesManSes = null;
           gesManSes = new GesManSesBean();
           PrintWriter out = response.getWriter();
           HttpSession session = request.getSession(true);
           
           String  usr_id = (String) session.getAttribute("usr_id");
           if (usr_id == null) {
          	 usr_id="";
           }
           usr_id = usr_id.trim();
          
           String tenantID = (String) session.getAttribute("CST_ID");
           tenantID = Utils.getTenantID(tenantID);
           
           String id = request.getParameter("id");
           id = Utils.nullToSpace(id);
           strXML = gesManSes.getOneComplianInfo(tenantID,usr_id,id);
           
           response.setHeader("content-type", "text/xml;charset=UTF-8");
           response.setContentType("text/xml;charset=UTF-8" );
           out.print(strXML);
       }catch(Exception ex){
           System.err.println("----Error:CrmBasicAction.toUpd()出错---");
           ex.printStackTrace();
       }
	}

	/**
	 * Updates a complaint from the same cookie-carried JSON and grid attachments as doAdd, and
	 * with actionID "doSave" also submits it to the "Complaint" workflow. Unlike doAdd, the
	 * customer number comes from the JSON, not from the request, and no status field is set.
	 */
	public void doUpd(EntCrmControl servlet, HttpServletRequest _request,
            HttpServletResponse _response) throws ServletException {
		String cjson = "";												    //JSON串
		String key = _request.getParameter("json");						    //cookie名
		StringBuffer strXML = new StringBuffer("");
		try{
//  	   ====获取提交的cookie  将cookie出栈====
			Cookie[] cookies = _request.getCookies();					    //取得cookie
			if (cookies != null){
				for(Cookie cookie:cookies){								    //遍历cookie
					if(key.equals(cookie.getName())){					    //如果cookie名与cookie的name相同
						cjson = cookie.getValue();						    //取出json值
						cookie.setMaxAge(0);							    //让废弃cookie
						cookie.setPath("/");							    //很重要
						_response.addCookie(cookie);
					}
				}
			}
//			=====获取cookie 中的json   将json转换为jsonobjec
			cjson = URLDecoder.decode(cjson, "utf-8");	
			Base64.Decoder decoder = Base64.getMimeDecoder();
			cjson = new String(decoder.decode(cjson),"utf-8");
			JSONObject json = new JSONObject();
			json = new JSONObject(cjson);
			Document oDoc = (Document)_request.getAttribute("oDoc");
			GesManSesBean gesManSes = null;
			gesManSes = new GesManSesBean();
			TradeflowregBean tradeflowregBean = new TradeflowregBean();
			PrintWriter out = _response.getWriter();
			// =====session的处理,固定====
			HttpSession session = _request.getSession(true);
			String	usr_id = (String)session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String tenantID = (String)session.getAttribute("CST_ID"); 
			tenantID = Utils.getTenantID(tenantID);
			// =====以下为表单参数定义，固定解析模式====
			String modNum = _request.getParameter("modNum");
			if(modNum == null || modNum.equals(""))
				modNum = "Complaint";
			modNum = modNum.trim();
			String actionID = _request.getParameter("actionID");
			if(actionID == null)actionID = "";
			actionID = actionID.trim();
			String flownum = _request.getParameter("flownum");
			if(flownum == null)flownum = "";
//			====固定
			Element oRoot = oDoc.getRootElement();
			Element Eform = null;
			Element Egrade = null;
			Element rowElem = null;
//			====表格的顶级对象节点
			String xpath = "";
			if(oRoot.elements("metadata").size() > 0){
//				===获取表单元数据=====
				xpath = "/root/metadata[@category=\"form\"]";
				Eform = (Element)oDoc.selectSingleNode(xpath);
//				**********hashmap用来都==提交数据====
				HashMap hm = new HashMap();
				// =====解析json fro ordgrid===
				String gesComplainnum = json.has("gesComplainnum") ? json.getString("gesComplainnum")  : "";					//投诉编号
				String gesnum = json.has("gesnum") ? json.getString("gesnum") : "";											//客户编号
				String gesnam = json.has("gesnam") ? json.getString("gesnam") : "";											//客户名称
				String connectman = json.has("connectman") ? json.getString("connectman") : "";								//联系人
				String type = json.has("type") ? json.getString("type") : "";										//调整类型
				String shipmentnum = json.has("shipmentnum") ? json.getString("shipmentnum") : "";								//出货单号
				String contractnum = json.has("contractnum") ? json.getString("contractnum") : "";								//投诉合同号
				String exportdate = json.has("exportdate") ? json.getString("exportdate") : "";								//出运日期0000-00-00 不能为空
				if(StringUtils.isBlank(exportdate))exportdate = "1900-01-01";
				String amt = json.has("amt") ? json.getString("amt") : "";													//货值
				String recorduser = json.has("recorduser") ? json.getString("recorduser") : "";								//录入人
				String recordusernam = json.has("recordusernam") ? json.getString("recordusernam") : "";						//录入人名
				String recorddate = json.has("recorddate") ? json.getString("recorddate") : "";									//录入时间
				String stfnum = json.has("stfnum") ? json.getString("stfnum")  : "";										//归属人
				String claimamt = json.has("claimamt") ? json.getString("claimamt") : "";										//索赔金额
				String state = json.has("state") ? json.getString("state") : "";												//状态
				String payouts = json.has("payouts") ? json.getString("payouts") : "";											//责任归属
				String detail = json.has("detail") ? json.getString("detail") : "";												//投诉详情
				String cursys = json.has("cursys") ? json.getString("cursys") : "";
				
				ModSesBean modSes = new ModSesBean();
				//==c_qryord：CRM_订单查询==
				ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, "r0581_cust", "c_qryord","","","");
				for (int i = 0; i < arraylist.size(); i++) {
					String c_colnum=((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
					String c_dsplbl=((ArrayList)arraylist.get(i)).get(3)==null?"":((ArrayList)arraylist.get(i)).get(3).toString().trim();
					String c_openflg=((ArrayList)arraylist.get(i)).get(19)==null?"":((ArrayList)arraylist.get(i)).get(19).toString().trim();
					c_colnum = c_colnum.replace("c_", "");
					hm.put(c_colnum, json.has(c_colnum) ? json.get(c_colnum) : "");
				}
//				===使用主键作为map的key
				
				hm.put("c_id", gesComplainnum);
				hm.put("gesnum", gesnum);
				hm.put("gesnam", gesnam);
				hm.put("connectman", connectman);
				hm.put("type", type);
				hm.put("shipmentnum", shipmentnum);
				hm.put("contractnum", contractnum);
				hm.put("exportdate", exportdate);
				hm.put("amt", amt);
				hm.put("recorduser", recorduser);
				hm.put("recordusernam", recordusernam);
				hm.put("recorddate", recorddate);
				hm.put("stfnum", stfnum);
				hm.put("claimamt", claimamt);
				hm.put("state", state);
				hm.put("payouts", payouts);
				hm.put("detail", detail);
				hm.put("cursys", cursys);
				// =====解析grid==
				//===获取grid数据===
				xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]";
				Egrade    = (Element)oDoc.selectSingleNode(xpath);
				Vector v = null;
				ArrayList lst = null;
				if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"grid1\"]/row") != null){
					v = new Vector();
					for(int i = 0; i < Egrade.elements("row").size(); i++){
						rowElem=(Element)Egrade.elements("row").get(i);
						lst = new ArrayList();
						// ===hashlst对应每一列===
						for(int j = 2; j < rowElem.elements("cell").size() - 1; j++){
							lst.add(((Element)rowElem.elements("cell").get(j)).getText());
						}
						// ===这个是获取userdata的数据！！！===
						lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim());
						lst.add(((Element)rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim());
						v.add(lst);
					}
				}
				gesManSes.updOneGesComplaint (tenantID, hm, v);
				if (actionID.equals("doSave")){
					// Without a flow number, the user's first "Complaint" flow is used, so the
					// user must have at least one.
					if("".equals(flownum)){
						List list = tradeflowregBean.getFlowListbystfnum(usr_id, "Complaint");
						flownum = ((ArrayList)list.get(0)).get(0).toString().trim();
					}
					// getSeqno gives the user's current step in that flow. null starts the audit
					// at step "0"; otherwise the next step is used, so seqno "2" submits at step
					// 3.
					String seqno = tradeflowregBean.getSeqno(usr_id, "Complaint", flownum);
					if (seqno == null){
						gesManSes.doAudit(gesComplainnum,"","0", flownum);
					}else{
						int i= Integer.parseInt(seqno)+1;
						gesManSes.doAudit(gesComplainnum,"",String.valueOf(i), flownum);
					}
				}				
			}
					// 1 is printed after the update whether or not the workflow step ran.
					out.print(1);
		}
		catch (Exception ex) {
			System.err.println("----Error:CrmBasicAction.doUpd()出错---");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns the sales information for the shipment number as XML for the complaint form.
	 */
	public void toSal(EntCrmControl servlet, HttpServletRequest _request,
            HttpServletResponse _response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			GesManSesBean gesManSes = null;
			gesManSes = new GesManSesBean();
			PrintWriter out = _response.getWriter();
			// =====session的处理,固定====
			HttpSession session = _request.getSession(true);
			String	usr_id = (String)session.getAttribute("usr_id");
			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			String tenantID = (String)session.getAttribute("CST_ID"); 
			tenantID = Utils.getTenantID(tenantID);
			String shipmentnum=_request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			strXML = gesManSes.getOneSaleInfo(tenantID, shipmentnum, usr_id);
			_response.setHeader("content-type", "text/xml;charset=UTF-8");
			_response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}
		catch (Exception ex) {
			System.err.println("----Error:CrmBasicAction.toSal()出错---");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns the workflow message detail for one complaint step as XML, for flow type
	 * "Complaint". All inputs are trimmed and default to "". Failures are logged and leave the
	 * body empty.
	 */
	public void toApprove(EntCrmControl servlet, HttpServletRequest _request,
            HttpServletResponse _response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			TradeflowregBean tradeflowregBean = new TradeflowregBean();
			PrintWriter out = _response.getWriter();
			HttpSession session = _request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null)tenantID = "";
			tenantID = tenantID.trim();
			String id = _request.getParameter("id");
			if(id == null)id = "";
			id = id.trim();
			String flowflag = _request.getParameter("flowflag");
			if(flowflag == null)flowflag = "";
			flowflag = flowflag.trim();
			String tacheseqno = _request.getParameter("tacheseqno");
			if(tacheseqno == null)tacheseqno = "";
			tacheseqno = tacheseqno.trim();
			String flownum = _request.getParameter("flownum");
			if(flownum == null)flownum = "";
			flownum = flownum.trim();
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null)usr_id = "";
			usr_id = usr_id.trim();
			strXML = tradeflowregBean.getTrademsgdetail(tenantID, "Complaint", flownum, id, flowflag, tacheseqno, usr_id);
			_response.setHeader("content-type", "text/xml;charset=UTF-8");
			_response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		}
		catch (Exception e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "CrmBasicAction", "toApprove", e.getMessage());
		}
	}
	
	/**
	 * Performs one workflow action on a complaint, chosen by act: "Z" refers the step to referman,
	 * "P" approves, "B" sends back and "H" replies. The reply is "0" when referman is already a
	 * referrer of this step, "2" after a referral, "1" after P, B or H, and nothing for any other
	 * act.
	 */
	public void doApprove(EntCrmControl servlet, HttpServletRequest _request,
            HttpServletResponse _response) throws ServletException {
		StringBuffer strXML = new StringBuffer("");
		try {
			TradeflowregBean tradeflowregBean = new TradeflowregBean();
			GesManSesBean gesManSes = null;
			gesManSes = new GesManSesBean();
			PrintWriter out = _response.getWriter();
			HttpSession session = _request.getSession(true);
			String tenantID = (String)session.getAttribute("CST_ID");
			if(tenantID == null)tenantID = "";
			tenantID = tenantID.trim();
			String id = _request.getParameter("id");
			if(id == null)id = "";
			id = id.trim();
			String flownum = _request.getParameter("flownum");
			if(flownum == null)flownum = "";
			flownum = flownum.trim();
			String tacheseqno = _request.getParameter("tacheseqno");
			if(tacheseqno == null)tacheseqno = "";
			tacheseqno = tacheseqno.trim();
			String act = _request.getParameter("act");
			if(act == null)act = "";
			act = act.trim();
			String usr_id = (String)session.getAttribute("usr_id");
			if(usr_id == null)usr_id = "";
			usr_id = usr_id.trim();
			String appdec = _request.getParameter("appdec");
			if(appdec == null)appdec = "";
			appdec = appdec.trim();
			String referman = _request.getParameter("referman");
			if(referman == null)referman="";
			referman = referman.trim();
			if(act.equals("Z")){
				List list =tradeflowregBean.getReferman(id, flownum, tacheseqno, "Complaint");
				int tmp = 0;
				// Each row of the referrer list holds the referrer in its first field. A null or
				// empty list means there are no duplicates.
				if(list != null && list.size() > 0){
					for (int i = 0; i < list.size(); i++) {
						if(((ArrayList)list.get(i)).get(0).toString().trim().equals(referman)){
							tmp = 1;
							break;
						}
					}
				}
				if(tmp == 1){
					out.print(0);
				}
				else{
					tradeflowregBean.doflowref(id, flownum, tacheseqno, appdec, usr_id, referman, "Complaint");
					out.print(2);
				}	
			}
			else if(act.equals("P")){
				// The approval comment appdec is stored with result code "P" before doPass moves
				// the flow on.
				tradeflowregBean.doAddTradeflowappinfo("Complaint",id,tacheseqno,usr_id,"P",appdec, flownum);
				gesManSes.doPass(id, "", tacheseqno, usr_id, flownum);
			}
			else if(act.equals("B")){
				tradeflowregBean.doAddTradeflowappinfo("Complaint",id,tacheseqno,usr_id,"B",appdec, flownum);
				// Sending back also stores appdec first, with code "B", and passes no step number
				// to doBack.
				gesManSes.doBack(id, "", usr_id, flownum);
			}
			else if(act.equals("H")){
				// A reply goes through doreply with the referrer and comment, and no approval info
				// is recorded.
				tradeflowregBean.doreply(id, flownum, tacheseqno, appdec, usr_id, referman, "Complaint");
			}
			if(act.equals("P")||act.equals("B")||act.equals("H")){
				out.print(1);
			}
		
		}
		catch (Exception e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "CrmBasicAction", "doApprove", e.getMessage());
		}
	}
	
	//==多选产品====
	public void toSeleProd(EntCrmControl servlet, HttpServletRequest _request,
            HttpServletResponse _response) throws ServletException {
		// Returns the product selection list for a shipment as XML. The raw goonums parameter,
		// which may be null, and the search text go to selectProduct in one map.
		StringBuffer strXML= new StringBuffer("");
		try
		{
			GesManSesBean gesManSes = null;
			gesManSes = new GesManSesBean();
			PrintWriter out = _response.getWriter();
			HttpSession session = _request.getSession(true);
			String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String shipmentnum=_request.getParameter("shipmentnum");
			shipmentnum = Utils.nullToSpace(shipmentnum);
			String search = _request.getParameter("search");
			search = Utils.nullToSpace(search);
			String tenantID = (String)session.getAttribute("CST_ID"); 
			tenantID = Utils.getTenantID(tenantID);
			String goonums = _request.getParameter("goonums");
			HashMap hmp = new HashMap();
			hmp.put("tenantID", tenantID);
			hmp.put("shipmentnum", shipmentnum);
			hmp.put("goonums", goonums);
			hmp.put("usr_id", usr_id);
			hmp.put("search", search);
			strXML = gesManSes.selectProduct(hmp);
			_response.setHeader("content-type", "text/xml;charset=UTF-8");
			_response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML); 
		}
		catch (Exception ex) {
	            log.writeLog("ERROR", "", "", "CrmBasicAction", "toSeleProd()", ex.getMessage());
		}
	}
	
	/**
	 * Tells whether path lies in or under base, comparing canonical paths so that ".." segments
	 * and symbolic links are resolved first. The base gets a trailing separator before the prefix
	 * test. So base "/d/img" accepts "/d/img/a.jpg" but not "/d/img2/a.jpg", and "/d/img/../x.jpg"
	 * resolves to "/d/x.jpg" and is rejected. Any IOException during resolution yields false.
	 */
	private static boolean isInsideDir(String base, String path) {
		try {
			String b = new File(base).getCanonicalPath();
			String p = new File(path).getCanonicalPath();
			String prefix = b.endsWith(File.separator) ? b : b + File.separator;
			return p.equals(b) || p.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
    /**
     * Rebuilds the product grid for a shipment after products are picked, and returns XML from
     * selectProduct. goonums is turned into a quoted SQL list. Large grids have their rows
     * rebuilt, including thumbnails, from the oGrid rows in oDoc. When category grouping is on,
     * the list is narrowed to products of the chosen category. Failures print a stack trace and
     * leave the body empty.
     */
    public void toSelByGoonums(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException{
    	  
    	  //初始化
    	  StringBuffer strXML = new StringBuffer("");
       	  StringBuffer strXMLCell = new StringBuffer("");
    	  try
    	  {       
              Document oDoc = (Document)request.getAttribute("oDoc");
              PrintWriter out = response.getWriter();
              HttpSession session = request.getSession(true);
              String tenantID = (String)session.getAttribute("CST_ID");
              if (tenantID==null)
                tenantID="";
              tenantID=tenantID.trim();
              String usr_id=(String)session.getAttribute("usr_id");
              if (usr_id==null)
                usr_id="";
              usr_id=usr_id.trim();
              //**************************************条件******************************************************************
              String splnum = request.getParameter("splnum");
              if (splnum==null)
            	  splnum = "";//供应商
              String gesnum = request.getParameter("gesnum");
              if (gesnum==null)
            	  gesnum = "";//询价单号
              String clsnum = request.getParameter("clsnum");
              if (clsnum==null)
            	  clsnum = "";//产品类别
              clsnum = clsnum.trim();
              String cursys = request.getParameter("cursys");
              if (cursys==null)
            	  cursys = "";//币种
              cursys = cursys.trim();
              String shipmentnum = request.getParameter("shipmentnum");
              if (shipmentnum==null)
            	  shipmentnum = "";//出货单号（图片目录）
              shipmentnum = shipmentnum.trim();
              String contract=request.getParameter("contractnum");
              if (contract==null) contract="";//合同号
              contract = contract.trim();
              String goonums = "";//产品编号
              String modNum = request.getParameter("modNum");
              if(modNum==null || modNum.equals("")) modNum = "T0135_edit";
              modNum = modNum.trim();
              //***************************************************************************************************************
              //从前台获取页面的行数和列数
              String rowsnum = request.getParameter("rowsnum");//行数
              if (rowsnum==null)
            	  rowsnum = "0";
              // A non-numeric rowsnum or goods_num throws NumberFormatException and ends the
              // method without a reply.
              int rows_num = Integer.parseInt(rowsnum);
              String goodsnum = request.getParameter("goods_num");//列数
              if (goodsnum==null)
            	  goodsnum = "0";
              int goods_num = Integer.parseInt(goodsnum);
              //取得选中的产品编号
              String goonums0 = request.getParameter("goonums");
              if (goonums0==null)
            	  goonums0 = "";
              //去掉起始位置和末尾位置的逗号
              if(goonums0.equals("") == false){
	              // One leading and one trailing comma are removed. Then each quote is doubled and
	              // each comma becomes "','". For example, ",a,b'c," becomes "a,b'c", then
	              // "a,b''c", then "'a','b''c'".
	              if(goonums0.startsWith(","))
	            	  goonums0 = goonums0.substring(1, goonums0.length());
	              if(goonums0.endsWith(","))
	            	  goonums0 = goonums0.substring(0, goonums0.length() - 1);
              }
              //转义单引号，防止拼入SQL时被注入
              goonums0 = goonums0.replace("'", "''");
              //将逗号替换为单引号+逗号+单引号
              goonums0 = goonums0.replace(",", "','");
              // An empty selection still yields "''", which is non-empty, so selectProduct runs
              // unless the category filter empties the list.
              goonums = "'" + goonums0 + "'";

              OptSesEJBBean optSesEJB = new OptSesEJBBean();
              String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");//语言类型
              
              String showclsnum = "N";
              //业务范围分类
              showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
			  showclsnum = Utils.nullToDefault (showclsnum, "N");
			  // The category filter is dropped unless CATEGORYGROUPFLAG is "Y".
			  if(!"Y".equals(showclsnum)){
				  clsnum = "";
			  }
              
			  // Each position below starts at 999, which marks a column that is not among the open
			  // custom columns.
			  String c_colnum = "";//自定义列定义
			  //以下初始化各自定义项列的位置
			  int filename_num = 999;//相关文档
			  int clsnam_num = 999;//分类
			  int splnam_num = 999;//供应商简称
              int goonum_num = 999;//产品编号
              int pic_num = 999;//图片
              int packpic_num = 999;//包装图片
              
              //自定义列属性
              ModSesBean modSes =new ModSesBean();

              // Only columns whose c_openflg is 'Y' or '1' are listed, in c_qryord order and for
              // category clsnum. colnum_arr keeps that order, which is also the order of the cells
              // after the two leading ones.
              java.util.ArrayList arraylist = modSes.getColPrpViaModNum(tenantID,modNum,"c_qryord","" ," and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1')",clsnum);
              String[] colnum_arr = new String[arraylist.size()];      //列编号数组，存放各个自定义列变量
              for (int i=0; i<arraylist.size(); i++)
              {
                c_colnum = ((java.util.ArrayList)arraylist.get(i)).get(12)==null?"":((java.util.ArrayList)arraylist.get(i)).get(12).toString().trim();//列编号
                colnum_arr[i] = c_colnum;
                //得到指定自定义列的位置
                if (c_colnum.equals("c_filename")) filename_num = i;
                else if (c_colnum.equals("c_clsnam")) clsnam_num = i;
                else if (c_colnum.equals("c_splnam")) splnam_num = i;
                else if (c_colnum.equals("c_pic")) pic_num = i;
                else if (c_colnum.equals("c_goonum")) goonum_num = i;
                else if (c_colnum.equals("c_packpic")) packpic_num = i;
              }//end for
              //--------------------------------------------------------------------------------------------------------------------------------------------------------------------------
              //产品列数超过 50，或者行数超过 50 并且产品列数超过 10 时，从已加载的Dom网格中重建各行数据
              //--------------------------------------------------------------------------------------------------------------------------------------------------------------------------
              if (goods_num>50 || (rows_num>50 && goods_num>10))
              {
                  // With 20 product columns and 60 rows the rows are rebuilt. With 20 columns and
                  // 40 rows, or 8 columns and 100 rows, they are not, and strXMLCell stays empty.
                  // DOCINFFILSYSDFTPTH gives the file root used for thumbnails.
                  String syspath =optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");
                  Element oRoot = oDoc.getRootElement();

                  Element Egrade = null;
                  Element rowElem = null;
                  String xpath = "";
                  if(oRoot.elements("metadata").size()>0)
                  {
                           xpath = "/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]";
                           Egrade = (Element)oDoc.selectSingleNode(xpath);
                           Vector v = null;
                           java.util.ArrayList lst = null;
                           if(oDoc.selectSingleNode("/root/metadata[@category=\"grid\"]/rows[@name=\"oGrid\"]/row")!=null)
                           {
                                for(int i=0;i<Egrade.elements("row").size();i++){
                                          rowElem = (Element)Egrade.elements("row").get(i);
                                          // Each rebuilt row keeps the source row's id attribute
                                          // and starts with its userdata values.
                                          strXMLCell.append("<row id=\"").append(rowElem.attributeValue("id")).append("\">");
                                          String filename_path = "";
                                          Node oneCell = rowElem.selectSingleNode("userdata[@name=\"filename_path\"]");
                                          if (oneCell!=null) {
                                        	  filename_path = oneCell.getText().trim();
                                          }
                                          String filename = "";
                                          oneCell = rowElem.selectSingleNode("userdata[@name=\"filename\"]");
                                          if (oneCell!=null) {
                                        	  filename = oneCell.getText().trim();
                                          }
                                          // The pic, pic_path and packpic userdata entries must be
                                          // present. An empty pic defaults to "1", which selects
                                          // the product's own image below.
                                          String pic = ((Element)rowElem.selectNodes("userdata[@name=\"pic\"]").get(0)).getText().trim();
                                          if("".equals(pic)){
                                        	  pic = "1";  //默认值
                                          }
                                          String pic_path = ((Element)rowElem.selectNodes("userdata[@name=\"pic_path\"]").get(0)).getText().trim();
                                          String packpic = ((Element)rowElem.selectNodes("userdata[@name=\"packpic\"]").get(0)).getText().trim();
                                          
                                          String contractnum= "";
                                  		  oneCell =rowElem.selectSingleNode("userdata[@name=\"contractnum\"]");
                                  		  if(oneCell != null){
               		   						contractnum = oneCell.getText().trim();
                                  		  }
                              	          // filename, pic, contractnum and packpic pass through
                              	          // specialCharForXml, while filename_path and pic_path
                              	          // are appended as read.
                              	          strXMLCell.append("<userdata name=\"filename\">").append(Utils.specialCharForXml(filename)).append("</userdata>");
                              	          strXMLCell.append("<userdata name=\"filename_path\">").append(filename_path).append("</userdata>");
                              	          strXMLCell.append("<userdata name=\"pic_path\">").append(pic_path).append("</userdata>");
                              	          strXMLCell.append("<userdata name=\"pic\">").append(Utils.specialCharForXml(pic)).append("</userdata>");
                              	          strXMLCell.append("<userdata name=\"contractnum\">").append(Utils.specialCharForXml(contractnum)).append("</userdata>");
                              	          strXMLCell.append("<userdata name=\"packpic\">").append(Utils.specialCharForXml(packpic)).append("</userdata>");
                                          // The offset 2 matches the two leading cells of each
                                          // grid row, so the product number sits at its column
                                          // position plus 2.
                                          String goonum=((Element)rowElem.elements("cell").get(goonum_num+2)).getText().toString();
                                          CodSetSesFBean codSetSesF=new CodSetSesFBean();
                                          String strImg=codSetSesF.getOneGooImg(goonum);
                                          
                                          // Each rebuilt row starts with an empty cell and a cell
                                          // "0", in place of the two leading cells of the source
                                          // row.
                                          strXMLCell.append("<cell></cell>");
                                          strXMLCell.append("<cell>0</cell>");
                                          
                                          for (int j=0; j<colnum_arr.length; j++)
                                          {
                                             if (colnum_arr[j].equals("c_pic"))   //图片
                                             {
                                                String img="../images/none_image.gif";
                                                if(pic.trim().equals("")==false){
	                                                if(pic.equals("1"))
	        	                                    {
		                                        		if(strImg.equals("")==false){
		                                            	   String imgpathsign=codSetSesF.getGooimgPathSign(goonum);
		                                            	   if(imgpathsign == null)
		                                            		   imgpathsign = "";
		                                            	   else
		                                            		   imgpathsign = imgpathsign.trim();
		                                            	   
		                                                   String path="";
		                                                   String ext="";
		                                                   
		                                                   // Only the first ";"-separated image file is used,
		                                                   // and its extension is lowercased: "photo.PNG;b.jpg"
		                                                   // gives "png".
		                                                   String[] strA=strImg.split(";");
		                                                   ext=strA[0].substring(strA[0].lastIndexOf(".")+1,strA[0].length());
		                                                   ext=Utils.nullToSpace(ext).toLowerCase();
		                                                   
		                                                   if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("png")){   //满足条件的缩略图  
		                                                	   // An imgpathsign of "D" keeps images under the
		                                                	   // tenant file root; any other value uses the image
		                                                	   // folder of the deployed web application.
		                                                	   if(imgpathsign.equals("D")){
		                                                		   // The thumbnail name appends the extension to the
		                                                		   // base name and ends in .jpg, so "photo.PNG" gives
		                                                		   // "photo_png.jpg".
		                                                		   String destFilename = strA[0].substring(0,strA[0].lastIndexOf("."))+"_"+ext+".jpg";
		                                                		   
		                                                		   path = syspath + "/goocodimg/" + goonum + "/";
		                                                		   File srcFile = new File (path+strA[0]);
		                                                		   // The source must exist and both file names must
		                                                		   // resolve inside goocodimg before a thumbnail is
		                                                		   // made. Otherwise the link still points at the
		                                                		   // expected thumbnail name.
		                                                		   if (srcFile.exists() && isInsideDir(syspath + "/goocodimg/", path+strA[0]) && isInsideDir(syspath + "/goocodimg/", path+destFilename)){
		                                                			   File destFile = new File (path+destFilename);
		                                                			   // An existing thumbnail is reused. Otherwise a 94 by
		                                                			   // 94 thumbnail is written and its returned name
		                                                			   // replaces destFilename; a conversion failure only
		                                                			   // prints a message.
		                                                			   if (!destFile.exists()){                                                				  
		                                                				   try
		                                                                   {
		                                                                    	Thumbnail thum=new Thumbnail(path,strA[0]);
		                                                                    	destFilename=thum.resizeFix(94,94);
		                                                                   }
		                                                                   catch(Exception e)
		                                                                   {
		                                                                    	System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->产品 " + goonum + " 转换缩略图" + destFilename + "出错!");
		                                                                   }
		                                                			   }   
		                                                		   }
		                                                		   img = "/enterdoc/goocodimg/" + goonum + "/" + destFilename;
		                                                	   }else{
		                                                		   String destFilename = strA[0].substring(0,strA[0].lastIndexOf("."))+"_"+ext+".jpg";


		                                                		   // This branch looks for the source image in the
		                                                		   // goocodimg folder of the deployed web application
		                                                		   // and links to it through "../image/goocodimg/".
		                                                		   path = EntSys.getJbossPath() + "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";
		                                                		   
		                                                		   File srcFile = new File (path+strA[0]);
		                                                		   if (srcFile.exists()){
		                                                			   File destFile = new File (path+destFilename);
		                                                			   if (!destFile.exists()){
		                                                				   try
		                                                                   {
		                                                                    	Thumbnail thum=new Thumbnail(path,strA[0]);
		                                                                    	destFilename=thum.resizeFix(94,94);
		                                                                   }
		                                                                   catch(Exception e)
		                                                                   {
		                                                                    	System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->产品 " + goonum + " 转换缩略图" + destFilename + "出错!");
		                                                                   }
		                                                			   }   
		                                                		   }
		                                                		   img = "../image/goocodimg/" + destFilename;
		                                                	   }
		                                                   }
		                                                   else
		                                                   {
		                                                	   // Files that are not jpg, gif, bmp or png are shown
		                                                	   // with a generic icon.
		                                                	   img = "../image/other.gif";
		                                                   }
		                                        	   }
	        	                                     }else{
				                                       	// Any other pic value names a picture stored for
				                                       	// this shipment and product under
				                                       	// Shipmenth/<shipment>/<product>.
				                                       	String[] strA=pic.split(";");
				                                       	String ext=strA[0].substring(strA[0].lastIndexOf(".")+1,strA[0].length());
				                                       	ext=Utils.nullToSpace(ext).toLowerCase();
				                                       	if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("png")){   //满足条件的缩略图  
				                                       		// pic1 rebuilds the file name with the lowercased
				                                       		// extension, so "photo.PNG" is looked up on disk as
				                                       		// "photo.png".
				                                       		String pic1 = strA[0].substring(0,strA[0].lastIndexOf("."))+"."+ext;
				                                       		String destFilename = strA[0].substring(0,strA[0].lastIndexOf("."))+"_"+ext+".jpg";


				                                       		String path = syspath+"/Shipmenth/"+shipmentnum+"/"+goonum+"/";
				                                       		File srcFile = new File (path+pic1);
				                                       		if (srcFile.exists() && isInsideDir(syspath+"/Shipmenth/", path+pic1) && isInsideDir(syspath+"/Shipmenth/", path+destFilename)){
				                                       			File destFile = new File (path+destFilename);
				                                       			if (!destFile.exists())                 
				                                       			{
				                                       				try
				                                       				{
				                                       					Thumbnail thum=new Thumbnail(path,pic1);
				                                       					destFilename=thum.resizeFix(94,94);
				                                       				}
				                                       				catch(Exception e)
				                                       				{
				                                       					System.out.println("ManusesBean-->getOneManufactureUpdForT0115-->产品 " + goonum + " 转换缩略图" + destFilename + "出错!");
				                                       				}
				                                       			}   
				                                       		}
				                                       		img = "/enterdoc/Shipmenth/"+shipmentnum+"/"+goonum+"/"+destFilename;
				                                       	}
				                                       	else
				                                       	{
				                                       		img = "../image/other.gif";
				                                       	}
	                                        		}
                                                }
                                                
                                               // The cell text is "<image>^<label>^^^<script
                                               // call>", with the row id passed to imgedit. Only
                                               // "en-us" users get the English label.
                                               if (language.equals("en-us")) 
                                               {
                                                  strXMLCell.append("<cell>").append(Utils.specialCharForXml(img+"^view/Modify picture^^^imgedit(\""+String.valueOf(rowElem.attributeValue("id"))+"\")")).append("</cell>");
                                               }
                                               else
                                               {
                                                  strXMLCell.append("<cell>").append(Utils.specialCharForXml(img+"^查看/修改图片^^^imgedit(\""+String.valueOf(rowElem.attributeValue("id"))+"\")")).append("</cell>");
                                               }
                                             }
                                             else if (colnum_arr[j].equals("c_filename"))
                                             {
                                                 //相关文档
                                                  if (language.equals("en-us")) 
                                                  {
                                                      strXMLCell.append("<cell>").append(Utils.specialCharForXml("../image/edit.gif^Related Documents^^^openFilenameUpd(\""+String.valueOf(rowElem.attributeValue("id"))+"\")")).append("</cell>");
                                                  }
                                                  else
                                                  {
                                                      strXMLCell.append("<cell>").append(Utils.specialCharForXml("../image/edit.gif^相关文档^^^openFilenameUpd(\""+String.valueOf(rowElem.attributeValue("id"))+"\")")).append("</cell>");
                                                  }
                                            }
                                             else if (colnum_arr[j].equals("c_packpic"))   //包装图片
                                             {
                                                String img="../images/none_image.gif";
                                               if (language.equals("en-us")) 
                                               {
                                                  strXMLCell.append("<cell>").append(Utils.specialCharForXml(img+"^view/Modify picture^^^imgeditPack(\""+String.valueOf(rowElem.attributeValue("id"))+"\")")).append("</cell>");
                                               }
                                               else
                                               {
                                                  strXMLCell.append("<cell>").append(Utils.specialCharForXml(img+"^查看/修改图片^^^imgeditPack(\""+String.valueOf(rowElem.attributeValue("id"))+"\")")).append("</cell>");
                                               }
                                             }
                                             else if (colnum_arr[j].equals("c_clsnam"))   //分类加入一个选择按钮
                                             {
                                             	  // The category cell gets "^seleCls" appended after
                                             	  // escaping, which adds the selection button.
                                             	  strXMLCell.append("<cell>").append(Utils.specialCharForXml(((Element)rowElem.elements("cell").get(j+2)).getText())).append("^seleCls").append("</cell>");
                                             }
                                             else
                                             {
                                                strXMLCell.append("<cell>").append(Utils.specialCharForXml(((Element)rowElem.elements("cell").get(j+2)).getText())).append("</cell>");
                                             }
                                          }//end for
                                   
                                          
                                          // The cell after the last custom column is copied as the
                                          // row's closing cell.
                                          strXMLCell.append("<cell>").append(Utils.specialCharForXml(((Element)rowElem.elements("cell").get(colnum_arr.length+2)).getText())).append("</cell>");
                                  
	                                      strXMLCell.append("</row>");
                               }// end for 该节点下row个数（即产品多少个）
                           }//end if -- oDoc.selectSingleNode(xpath+"/row")
                   }//end if -- oRoot.elements("metadata").size()
              }
            //分类
            if(clsnum.equals("")==false && clsnum.equals("null")==false){
            	//查出该分类对应的innercls
            	String clsinnnum="";
            	// getclsList is flat in groups of three, with the category code at i and its inner
            	// code at i+2. If a code appears twice, the last match wins.
            	List list = modSes.getclsList(tenantID);
            	if(list != null && list.size() > 0){
                	for(int i = 0; i < list.size(); i += 3){
                		if(list.get(i).toString().trim().equals(clsnum))
                			clsinnnum = list.get(i+2).toString().trim();
                	}
                }
            	SaleConSesBean saleConSes = new SaleConSesBean();
            	List list_cls = saleConSes.getgoolistbygoonum(tenantID, goonums);
            	goonums = "";
            	if(list_cls != null && list_cls.size() > 0){
                	for(int i = 0; i < list_cls.size(); i++){
                		// A product is kept when the first four characters of its field 1 equal
                		// the inner code, so inner "A001" keeps "A0010203". The list is rebuilt as
                		// "'g1','g2'"; with no match it becomes "" and selectProduct is skipped.
                		if(((ArrayList)list_cls.get(i)).get(1).toString().trim().substring(0, 4).equals(clsinnnum))
                			goonums += "'" + ((ArrayList)list_cls.get(i)).get(0).toString().trim() + "',";
                	}
                }
            	if(goonums.equals("") == false)
            		goonums = goonums.substring(0, goonums.length() - 1);
            }
			  GesManSesBean gesManSes = null;
			  gesManSes = new GesManSesBean();

			  // With an empty list the reply is an empty body, with the XML content type still
			  // set.
			  if(goonums.equals("") == false){
				  strXML = gesManSes.selectProduct(tenantID, usr_id, modNum, splnum, gesnum, goonums, cursys, language, clsnum, strXMLCell, contract);
			  }
              
              response.setHeader("content-type", "text/xml;charset=UTF-8");
              response.setContentType("text/xml;charset=UTF-8");
              out.print(strXML);
      
    	  }
          catch(Exception ex)
          {
              ex.printStackTrace();
          }
    }

    /**
     * 投诉列表（XML）
     * **/
    public void toUpdForComplain(EntCrmControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
    	// Lists complaints as XML, filtered by the stat parameter and helpmark, with paging and
    	// sorting. Failures are only logged.
    	StringBuffer strXML = new StringBuffer("");
    	try
    	{
		  GesManSesBean gesManSes = null;
	      gesManSes = new GesManSesBean();
		  PrintWriter out = response.getWriter();
		  HttpSession session = request.getSession(true);
		  String usr_id = (String)session.getAttribute("usr_id");
		  usr_id = Utils.nullToSpace(usr_id);
		  String tenantID = (String)session.getAttribute("CST_ID");
		  tenantID = Utils.getTenantID(tenantID);
		  String helpmark = request.getParameter("helpmark");
		  helpmark = Utils.nullToSpace(helpmark);
	      String status = request.getParameter("stat");
	      status = Utils.nullToSpace(status);
		  int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());
		  int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim());
		  String strorder = request.getParameter("strorder");
		  strorder = Utils.nullToSpace(strorder);
		  String colid = request.getParameter("colid");
	      colid = Utils.nullToSpace(colid);
	      strXML = gesManSes.getListForComplainXML(tenantID, usr_id,status,helpmark,pageCount, pageIndex, colid, strorder);
		  response.setHeader("content-type", "text/xml;charset=UTF-8");
		  response.setContentType("text/xml;charset=UTF-8");
		  out.print(strXML);
    	}
		catch(Exception ex)
		{
			  log.writeLog("ERROR", "", "", "CrmBasicAction", "toUpdForComplain()", ex.getMessage());
		}
    }
    
    /**
     * 投诉-删除
     * **/
    public void doDelete(EntCrmControl servlet, HttpServletRequest request,HttpServletResponse response) throws ServletException 
    {
    	// Deletes complaint rowId for the tenant. Nothing is written to the response, and failures
    	// are only logged.
    	try
    	{
	       GesManSesBean gesManSes = null;
	       gesManSes =new GesManSesBean();
		   HttpSession session = request.getSession(true);
		   String tenantID = (String)session.getAttribute("CST_ID");
		   tenantID = Utils.getTenantID(tenantID);
		   String c_id = request.getParameter("rowId");
		   c_id = Utils.nullToSpace(c_id); 
	       gesManSes.delComplaint(tenantID,c_id);
    	}
    	catch(Exception e)
		{
    		log.writeLog("ERROR", "", "", "CrmBasicAction", "doDelete()", e.getMessage());
		}
    }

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
		// Calls getDealok for record rowId and writes nothing, so the client receives an empty
		// body either way.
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
		// Calls getClosed for record rowId and writes nothing. Failures are only logged.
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
		// Prints the check result string as returned. Failures are only logged, which leaves the
		// body empty.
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
	
	/**
	 * Stores the uploaded mail files of one request in a fresh folder and records one import entry
	 * for them. The reply is JSON with the file name, the full folder path, whether a file exists,
	 * the bean's status and the upload time. An oversize request replies {"error":"overSize"}
	 * instead.
	 */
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
			
			// parseRequest reads the multipart body. Form fields are ignored below and only file
			// parts are stored.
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
						// Parts not held in memory are written straight to the target by the
						// upload library.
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
			// c_path in the reply is the full folder path, while the import record holds only the
			// GUID.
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
	/**
	 * Lists the user's mail import entries with the given status values, separated by ";", as the
	 * JSON array returned by getmailinto.
	 */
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
		// Tenant and user come from the tenantID and usr_id session attributes, as in
		// zipFileUpload.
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
		// Replies with the link to the customs data page, or with an empty string when customs
		// data is off or incomplete.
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
				// The older page identifies the system by its EDM id and carries a timestamp
				// (yyyy-MM-dd HH:mm) encrypted with Utils.encryptAES and the EDM key. The
				// one-argument URLEncoder.encode then encodes it with the platform default
				// charset.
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
		// Replies with the customs binding JSON for customer gesid, or "{}" when gesid is blank.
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
		// Replies with the link to the purchase directory page. The timestamp is encrypted and
		// encoded as in customsdata.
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
		// Replies with {"sysRegistertime": value} from EntSys.getSysRegistertime. A null value
		// makes org.json drop the key, which gives {}.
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
				// asp_cod is passed as stored in the session, without Utils.getTenantID.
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

		/**
		 * Returns the same data with the same filtering as getStfInfo, but as JSON with
		 * double-quoted keys.
		 */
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

	/**
	 * 展开地址簿
	 */
	public void getAddressListInfo(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Returns the user's address book as JSON with single-quoted keys, giving telephone, name
		// and a mail-array string per entry.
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
		// A failure to create DocInfSesBean is rethrown as SQLException and then handled by the
		// outer catch like any other error: logged, with no reply.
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
			// getmailbookFineByUsr returns a flat Vector of ten fields per entry. Mail addresses
			// are read at i+1, the name at i+2 and the telephone at i+3.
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
		// Saves changes to one tracking record and replies {"result":true}. Before saving, it
		// marks the user's mail as recently read, optionally steps to the previous or next mail,
		// and loads the record and its linked mail. It deletes that mail's detail when its flag is
		// "2", and marks the mail read when the user views their own record. Any exception is
		// printed and nothing is written.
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
			
			String sysflag=String.valueOf(EntSys.getSysOnline());
			String filepath="";
			String filepathdoc="";
			// An empty or "DBA" tenant uses the shared enterdoc paths; any other tenant uses paths
			// under its own code.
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
			// The user's state records this moment as the latest mail reading time and sets the
			// new-mail flag to "0".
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
			
			
			
			// c_id defaults to "0" and is parsed as an integer below, so a non-numeric value ends
			// the method in the catch.
			String c_id = request.getParameter("c_id");
			if(c_id == null)
				c_id = "0";	
			String mail_id = (String) request.getParameter("mail_id");			
			if (mail_id == null || mail_id.trim().equals("")) {
				mail_id = "0";	
			}		
			
			String strType = "";
			HashMap oneMail=new HashMap();
			// With strType set, the method works on the previous or next mail instead.
			// getOneMailUpDn starts from c_id when strType is "2" and from mail_id otherwise, with
			// direction defaulting to "sf". The returned cid replaces that same ID.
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
			
			// getOneTrk returns the record's goods under "allgoo" and its fields under
			// "allRecord", and both lists must be present.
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
			// Goods names (field 1) are joined as ";a;b;", and gooshow keeps "a;b" without the
			// outer semicolons.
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
			// Without a record row every field keeps its "" default, and the update below still
			// runs with an empty customer number.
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
					// The customer level is read from the geslev node of getOneGesCod's document,
					// which is fetched twice when the node exists.
					if(codSetSes.getOneGesCod(asp_cod, tempgesnum).selectSingleNode("ent/row/geslev")!=null){
						strLv = codSetSes.getOneGesCod(asp_cod, tempgesnum).selectSingleNode("ent/row/geslev").getText();
					}
				}
				trktxdat = (String) ((ArrayList)al.get(0)).get(24).toString().trim();		
				if(trktxdat == null || trktxdat.equals("")){
					trktxdat = "0";
				}
				
				trkeml = ((ArrayList)al.get(0)).get(11).toString().trim();
				// Field 18 may hold "address/mailID". The part after "/" replaces mail_id, so
				// "a@x/123" gives address a@x and mail 123.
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
				
				// The linked mail detail is loaded by mail_id. When its field 12 is "2", the
				// detail is deleted through delOneEx.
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
					// The read flags are set only for a real record ID and when no stfnum is given
					// or it equals the session stfcod. Viewing another staff member's record
					// leaves them unchanged.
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
				// Dates longer than 16 characters are normalised. strmaildate takes the year,
				// month and day digits as yyyyMMdd, and tempmakdate is reparsed and reformatted as
				// yyyy-MM-dd HH:mm:ss, which drops any fraction.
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
			
			// Subject and body are taken from the request only for records of type "othtrk". For
			// any other type, empty strings are sent.
			if(temptrktyp.equals("othtrk")){//选中了其他，详案内容可以修改的！(主题和内容)
				subjec=request.getParameter("subject");//主题
				gesbdy=request.getParameter("gesbody");//内容
			}
			String trkfolder=request.getParameter("trkfolder");
			if(trkfolder==null){
				trkfolder="";
			}
			
			String salechanceid = request.getParameter("salechanceid");
			// salechanceid and nexttrk default to "0", and both must be numeric for the parsing
			// below.
			if(salechanceid == null || salechanceid.equals("")){
				salechanceid = "0";
			}
			if(StringUtils.isBlank(purpos)){
				purpos="";
			}
			if(StringUtils.isBlank(gesgoo)){
				gesgoo="";
			}
			// updTrk writes the record, then updOneGesNexttrk stores the next follow-up value for
			// the record's customer.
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
		// Sets record trk_id to status trksta, which defaults to "N", and replies {"result": ...}.
		// A blank trk_id skips the update, so the result stays false.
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
			// A missing option also prints "2", because only the exact option value "一般" gives
			// "1".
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
		// Returns the user's mail signatures from getmailsignFineByUsr, joined with "<enter>". The
		// user ID comes from the userid request parameter, not from the session.
		String result = "";
		try {
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			String asp_cod = (String) session.getAttribute("asp_cod");
			String usr_id = request.getParameter("userid");
			// A missing or non-numeric flg throws NumberFormatException, which is reported as a
			// ServletException.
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
			  // The final separator is cut by its length of 7 characters: entries "a" and "b" give
			  // "a<enter>b<enter>", which is trimmed to "a<enter>b".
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
		
		 // Returns the signature for the given mail address and user as JSON. Here usr_id comes
		 // from the request.
		 String result = "";
		 try {
			HttpSession session = request.getSession(true);
			PrintWriter out = response.getWriter();
			
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			// When the tenant is still empty or null after normalising, "DBA" is used.
			if (tenantID == null || "".equals(tenantID)) {
				tenantID = "DBA";
			}
			 String usr_id = request.getParameter("usr_id");
			 String email = request.getParameter("email");
			 DocInfSesBean docInfSes= new DocInfSesBean();
			 Map<String, Object> map = docInfSes.getautographBymail(email,usr_id, tenantID);
			 // The map is serialised with fastjson's JSON.toJSONString and printed as it is.
			 String jsonString = JSON.toJSONString(map);
			 out.print(jsonString);
		} catch (Exception ex) {
			  log.writeLog("ERROR", "", "", "CrmBasicAction", "getautographBymail()",
	                    ex.getMessage());
            throw new ServletException("----Error:CrmBasicAction.getautographBymail:出错!---"+ ex.getMessage());
		}
	}
}

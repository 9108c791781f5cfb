/*
 * Serves the group-mail screens from a single servlet action, dispatching on the "method" request
 * parameter to list, resend, delete, save and route group mails through an approval flow. Every
 * handler reads the caller's identity from the session ("usr_id", "asp_cod", "CST_ID"), builds a
 * fresh DocInfSesBean or TradeflowregBean, and passes the request values to it. Handlers then
 * write a small code, an XML fragment or a redirect back to the page. Most failures are logged and
 * rethrown as ServletException, but getListByGroupMail, doDelete and toApprove only print or log
 * them and leave the response without a body.
 */
package belvemex.module;

import common.PageControl;
import common.log.Logger;
import common.utils.Utils;

import doclib.DocInfSesBean;

import enterbean.EntAsp;
import enterbean.EntSys;
import enterbean.RandomGUID;

import enterepknl.OptSesEJBBean;

import belvemex.EntCrmAction;
import belvemex.EntCrmControl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import trade.baseinfo.TradeflowregBean;

public class GroupMailListAction extends EntCrmAction {

	/**
	 * Fixed serial version id, so the serialized form of this action stays compatible while its
	 * fields are unchanged.
	 */
	private static final long serialVersionUID = -4292033837951118515L;

	/**
	 * Used only by getList, which sets it as a raw header and then calls
	 * setContentType("text/xml;charset=UTF-8"), so the XML type is the one that takes effect.
	 */
	private static final String CONTENT_TYPE = "text/html; charset=UTF-8";

	/**
	 * One Logger per action instance; every handler writes its errors through it at the "ERROR"
	 * level.
	 */
	Logger log = new Logger();

	/**
	 * Single entry point for every request. A missing or unknown "method" value matches no branch,
	 * so nothing is written and the response stays empty.
	 */
	@Override
	public void execute(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {

		try {
			// The value is trimmed so that " getList " still matches its branch; null becomes ""
			// and falls through every branch.
			String method = request.getParameter("method");
			if (method == null)
				method = "";
			else
				method = method.trim();
			if (method.equals("getList"))
				getList(request, response);
			else if (method.equals("resendMail"))
				resendMail(request, response);
			else if (method.equals("delGroupMail"))
				delGroupMail(request, response);
			else if (method.equals("getListByGroupMail"))
				getListByGroupMail(request, response);
			else if (method.equals("doDelete"))
				doDelete(request, response);
			else if (method.equals("doAdd"))
				doAdd(request, response);
			else if (method.equals("doUpdateStatus"))
				doUpdateStatus(request, response);
			else if (method.equals("toApprove"))
				toApprove(request, response);
			else if (method.equals("doApprove"))
				doApprove(request, response);
			else if (method.equals("doAddFlow"))
				doAddFlow(request, response);
		} catch (Exception ex) {
			// Any handler exception that reaches here is logged with only its message, then
			// wrapped again, so the outer message nests the handler's own "----Error" text.
			log.writeLog("ERROR", "", "", "GroupMailListAction", "execute()",
					ex.getMessage());
			throw new ServletException(
					"----Error:GroupMailListAction.execute():初始化失败!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 集团邮件列表
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	private void getList(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		try {
			StringBuffer strXML = new StringBuffer();
			// The writer is taken before any header is set. The content type below is set
			// afterwards, so the charset it names may not reach this writer's encoding.
			PrintWriter out = response.getWriter();
			String usr_id = ((String) request.getSession().getAttribute(
					"usr_id"));
			String asp_cod = ((String) request.getSession().getAttribute(
					"asp_cod"));
			if (asp_cod == null)
				asp_cod = "";
			// Blank filters are passed on as "", never null, so the list query always gets plain
			// strings.
			String tasknum = request.getParameter("tasknum"); // 任务编号
			if (tasknum == null)
				tasknum = "";
			String operate = request.getParameter("operate");
			if (operate == null)
				operate = "";
			String reload = request.getParameter("reload");
			if (reload == null)
				reload = "";
			String strkey = request.getParameter("strkey");
			if (strkey == null)
				strkey = "";
			String strord = request.getParameter("strord");
			if (strord == null)
				strord = "";
			// ====== 分页控件变量========================================================
			String myPageCount = request.getParameter("myPageCount");
			String myPageIndex = request.getParameter("myPageIndex");
			// A "reload" request always restarts at page 1, whatever page index the client sent.
			if (reload.equals("reload"))
				myPageIndex = "1";
			PageControl pagecontrol = new PageControl(asp_cod);
			int pageCount = 0;
			int pageIndex = 1;
			int pageTotal = 0;
			int recordTotal = 0;
			// With no explicit staff number the list is filtered to the logged-in user's own
			// mails.
			String stfnum = request.getParameter("stfnum") == null ? ""
					: request.getParameter("stfnum").toString().trim();
			if (stfnum.equals("")) {
				stfnum = usr_id;
			}
			// A blank or missing page size falls back to the per-tenant, per-user default from
			// PageControl; a non-numeric value throws NumberFormatException and ends as a
			// ServletException.
			if (myPageCount == null || (myPageCount != null && myPageCount.equals(""))) {
				pageCount = pagecontrol.getDefaultPageNum(asp_cod, usr_id);
			} else {
				pageCount = Integer.parseInt(myPageCount);
			}
			// The empty statement keeps pageIndex at its default of 1 when no index is given.
			if (myPageIndex == null || (myPageIndex != null && myPageIndex.equals("")))
				;
			else
				pageIndex = Integer.parseInt(myPageIndex);
			// ================================================================END
			DocInfSesBean docInfSes = new DocInfSesBean();
			// 查询结果集
			HashMap hm = docInfSes.getGroupMailList(asp_cod, tasknum, stfnum,
					operate, pageCount, pageIndex);
			// The bean returns an XML buffer that still lacks its closing root tag; this method
			// appends the paging metadata and then "</root>" itself.
			strXML = (StringBuffer) hm.get("strXML");
			// 分页控件-------------------------------------------------------------START
			recordTotal = Integer.parseInt(hm.get("totalnum").toString()); // 总记录数
			// Ceiling division done in two steps. With 25 records and 10 per page, 25/10+1 gives 3
			// and 25%10 is 5, so 3 pages stay. With 20 records, 20/10+1 gives 3 and 20%10 is 0, so
			// it drops to 2.
			if (recordTotal != 0)
				pageTotal = recordTotal / pageCount + 1; // 总页数
			if (recordTotal % pageCount == 0)
				pageTotal--;
			// The extra query string carries every current filter, so each page link calls getList
			// again with the same task, operation, staff and sort values.
			pagecontrol.setPageControlTable(asp_cod, usr_id,
					"../module/groupmaillistpage.jsp", pageCount, pageIndex,
					pageTotal, recordTotal, "&method=getList&tasknum="
							+ tasknum + "&operate=" + operate + "&stfnum="
							+ stfnum + "&strkey=" + strkey + "&strord="
							+ strord, null);
			strXML.append("<metadata category=\"pageControl\">");
			strXML.append("<totalCount><![CDATA[");
			// The rendered paging control is wrapped in CDATA because it holds markup that must
			// not be parsed as part of the XML document.
			strXML.append(pagecontrol.pageControlTable).append("]]></totalCount>");
			strXML.append("</metadata>");
			// ---------------------------------------------------------------------END
			strXML.append("</root>");
			response.setHeader("content-type", CONTENT_TYPE);
			response.setContentType("text/xml;charset=UTF-8");
			// The English deployment is recognised only by "entsoft_en" in the context path. In
			// that case the Chinese column and status labels between tags are swapped for English
			// ones. None of the patterns contain regex metacharacters, so replaceAll acts as a
			// literal replace.
			boolean isEN = request.getContextPath().contains("entsoft_en");
			if(isEN){
				out.print(strXML.toString().replaceAll(">收件人<", "> Receiver <").replaceAll(">发送状态<", ">Status<").replaceAll(">退信<", ">Bounced<")
						.replaceAll(">已读回执<", ">Read Receipt<").replaceAll(">已回复<", ">Replyed<").replaceAll(">已发出<", ">has Sent<")
						.replaceAll(">发送失败<", ">Sent Failure<").replaceAll(">待发送<", ">waiting Send<").replaceAll(">已删除<", ">Deleted<"));
			}else{
				out.print(strXML);
			}
		} catch (Exception ex) {
			System.err.println("error in GroupMailListAction.getList():"
					+ ex.getMessage());
			log.writeLog("ERROR", "", "", "GroupMailListAction", "getList()",
					ex.getMessage());
			throw new ServletException(
					"----Error:GroupMailListAction.getList():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 删除集团邮件
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	private void delGroupMail(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		try {
			PrintWriter out = response.getWriter();
			String usr_id = (String) request.getSession().getAttribute("usr_id");
			String asp_cod = (String) request.getSession()
					.getAttribute("asp_cod");
			if (asp_cod == null)
				asp_cod = "";
			String tasknum = request.getParameter("tasknum");
			if (tasknum == null)
				tasknum = "";

			// The naming context and objref are created but never used by the delete that follows.
			InitialContext cntext = new InitialContext();
			Object objref = null;
			DocInfSesBean docInfSes = new DocInfSesBean();
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			// Registers the caller's remote address and user id on the option bean before the
			// delete runs.
			optSesEJB.setService("", request.getRemoteAddr(), usr_id);
			docInfSes.delGroupMailList(asp_cod, tasknum, usr_id);
			// Writes an empty body; the client can only tell failure from success by the error
			// status that a thrown ServletException produces.
			out.print("");

		} catch (Exception ex) {
			System.err.println("error in GroupMailListAction.delGroupMail():"
					+ ex.getMessage());
			log.writeLog("ERROR", "", "", "GroupMailListAction",
					"delGroupMail()", ex.getMessage());
			throw new ServletException(
					"----Error:GroupMailListAction.delGroupMail():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * 重发
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	private void resendMail(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		try {
			PrintWriter out = response.getWriter();
			boolean reslut = false;
			String usr_id = (String) request.getSession().getAttribute("usr_id");
			String asp_cod = (String) request.getSession()
					.getAttribute("asp_cod");
			if (asp_cod == null)
				asp_cod = "";
			String c_id = request.getParameter("c_id");
			if (c_id == null)
				c_id = "";
			DocInfSesBean docInfSes = new DocInfSesBean();
			if (c_id != null && !c_id.equals("")) {
				// The negative limit keeps trailing empty entries. "a,b," yields three ids, the
				// last one empty, and all of them are handed to the batch resend.
				String[] mailid = c_id.split(",", -2);
				reslut = docInfSes.batchresendMail(asp_cod, mailid, usr_id);
			}
			// Response codes: "1" when ids were given and the batch resend reported success, "2"
			// when no ids were given, "3" when the resend returned false.
			if (reslut == true && !c_id.equals("")) {
				out.print("1");
			} else if(c_id.equals("")){
				out.print("2");
			} else {
				out.print("3");
			}
		} catch (Exception ex) {
			System.err.println("error in GroupMailListAction.resendMail():"
					+ ex.getMessage());
			log.writeLog("ERROR", "", "", "GroupMailListAction",
					"resendMail()", ex.getMessage());
			throw new ServletException(
					"----Error:GroupMailListAction.resendMail():出错!---"
							+ ex.getMessage());
		}
	}

	/**
	 * Empty override; this action needs no setup when it is initialised.
	 */
	public void init() throws ServletException {
	}

	/**
	 * Checks containment by canonical path, so "..", "." and symbolic links are resolved before
	 * comparison.
	 */
	private static boolean isInsideFolder(File base, File target)
			throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The trailing separator stops a sibling sharing a prefix from passing. "/data/mail"
		// becomes "/data/mail/", so "/data/mailbox/x" no longer matches.
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return targetPath.startsWith(basePath);
	}

	/**
	 * 获取集团邮件列表，用于grid加载数据
	 * 
	 * */
	private void getListByGroupMail(HttpServletRequest request,HttpServletResponse response)
			throws ServletException {
		try {
			request.setCharacterEncoding("UTF-8");
			DocInfSesBean docInfSes = new DocInfSesBean();
			StringBuffer strXML = new StringBuffer();
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String usr_id = (String)session.getAttribute("usr_id");
			// Tenant and user ids are normalised through Utils before use, so a missing session
			// value is not passed on as null.
			String tenantID = (String)session.getAttribute("CST_ID");
			usr_id = Utils.nullToSpace(usr_id);
			tenantID = Utils.getTenantID(tenantID);
			
			String bdate = request.getParameter("bdate");
			String edate = request.getParameter("edate");
			// URLDecoder.decode is given the raw parameter. A request without "subject" or
			// "sender" throws here, and the catch below only prints the trace, leaving the grid
			// with an empty response.
			String subject = URLDecoder.decode(request.getParameter("subject"),"UTF-8");
			String sender = URLDecoder.decode(request.getParameter("sender"),"UTF-8");
			String status = request.getParameter("status");
			// A missing page size becomes 0 and a missing index becomes 1; the bean receives these
			// values unchanged.
			int pageCount = Integer.parseInt(request.getParameter("pageCount")==null?"0":request.getParameter("pageCount").trim());
			int pageIndex = Integer.parseInt(request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").trim());
			strXML = docInfSes.getListForGroupMailXML(tenantID,usr_id,subject,sender,status,bdate,edate,pageCount,pageIndex);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除邮件操作
	 * 
	 * */
	private void doDelete(HttpServletRequest request,HttpServletResponse response) throws ServletException {
		try {
			DocInfSesBean docInfSes = new DocInfSesBean();
			String usr_id = (String)request.getSession().getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String groupMailId = request.getParameter("rowId");
			groupMailId = Utils.nullToSpace(groupMailId);
			System.out.println("doDelete="+groupMailId);
			// The first argument is always passed as "". No body is written and exceptions are
			// only printed, so the caller gets an empty response whatever happens.
			docInfSes.delOneGroupMail("", usr_id, groupMailId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加集团邮件
	 * 
	 * */
	private void doAdd(HttpServletRequest request,HttpServletResponse response) throws ServletException {
		try {
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			DocInfSesBean docInfSes = new DocInfSesBean();
			String message = "";
			String pathid = "";
			String usr_id = (String) request.getSession().getAttribute("usr_id");
			// The user id goes through the same Utils.getTenantID normalisation as the tenant id;
			// it names both the temporary upload folder and the option lookup below.
			usr_id = Utils.getTenantID(usr_id);
			String asp_cod = (String) request.getSession().getAttribute("asp_cod");
			if (asp_cod == null)
				asp_cod = "";
			String jbosspath = EntSys.getJbossPath();
			String strPath = "";
			
			//获取当前登录用户使用的语言类型
			String tenantID = (String) request.getSession().getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			// The user's stored language picks which deployed web application's entTmp folder
			// holds the uploaded attachments; any value other than "en-us" uses the default
			// application.
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id,"LANGUAGEFLG");
			if(language.equals("en-us")){							// 英文版本
				strPath = jbosspath
						+ "EnterCRM/server/default/deploy/entsoft_en.war/entTmp/"
						+ usr_id + "/";
			}else{
				strPath = jbosspath
						+ "EnterCRM/server/default/deploy/entsoft.war/entTmp/"
						+ usr_id + "/";
			}
			String c_folder = request.getParameter("c_folder");
			if (c_folder == null)
				c_folder = "";
			String buttonID = request.getParameter("buttonID");// 按钮动作
			if (buttonID == null)
				buttonID = "";
			String mailadd = request.getParameter("to");
			if (mailadd == null)
				mailadd = "";
			else
				mailadd = mailadd.trim();

			String from = request.getParameter("from1");
			if (from == null)
				from = "";
			else
				from = from.trim();

			String subject = request.getParameter("subject");
			if (subject == null)
				subject = "";
			else
				subject = subject.trim();

			String mailbody = request.getParameter("content1");
			if (mailbody == null)
				mailbody = "";

			String bodyid = request.getParameter("bodyId");
			if (bodyid == null)
				bodyid = "";

			String tasknum = request.getParameter("tasknum");
			if (tasknum == null)
				tasknum = "";
			Timestamp senddate = new java.sql.Timestamp(System
					.currentTimeMillis());
			String status = "1"; // 状态
			// A new mail gets a task number from the current time. Timestamp.toString gives
			// "yyyy-mm-dd hh:mm:ss.fffffffff"; the first 19 characters drop the fraction, and
			// removing '-', ' ' and ':' leaves 14 digits, yyyyMMddHHmmss. An existing task keeps
			// its number, and its status is re-read from the stored record.
			if (tasknum.equals("")) {
				tasknum = senddate.toString().trim().substring(0, 19);
				tasknum = tasknum.replaceAll("-", "");
				tasknum = tasknum.replaceAll(" ", "");
				tasknum = tasknum.replaceAll(":", "");
			} else
				status = docInfSes.getOneGroupMail(tenantID, tasknum).get(
						"c_status").toString();

			String AttName = request.getParameter("AttName");
			if (AttName == null)
				AttName = "";

			// With no body id a new GUID-keyed body row is inserted; otherwise the existing body
			// is overwritten, so saving a draft again never creates a second body.
			if (bodyid.equals("")) {
				bodyid = RandomGUID.GUID();
				docInfSes.insertMailBody(asp_cod, bodyid, mailbody,
						Integer.MAX_VALUE);
			} else {
				docInfSes.updateMailbodyByBodyid(tenantID, mailbody, bodyid);
			}
			String maildate = subject + "(" + senddate + ")";
			String strmaildate = "";
			String senddate_ls = String.valueOf(senddate);
			// Builds yyyyMMdd from the timestamp by taking characters 0-4, 5-7 and 8-10. For
			// example, "YYYY-MM-DD ..." becomes "YYYYMMDD", which names the date folder for
			// attachments.
			if (senddate_ls.length() > 16) {
				strmaildate = senddate_ls.substring(0, 4)
						+ senddate_ls.substring(5, 7)
						+ senddate_ls.substring(8, 10);
			}
			// begin 带附件的情况
			if (AttName != null && !AttName.trim().equals("")
					&& !AttName.trim().equals("null")) {
				String entsoftpath = EntAsp.getEntsoftPath(asp_cod);
				if (entsoftpath == null)
					entsoftpath = "";
				else
					entsoftpath = entsoftpath.trim();
				String filepath = "";
				// An empty tenant code or "DBA" stores mail directly under the shared EnterMail
				// root; any other tenant gets its own subfolder.
				if (asp_cod.equals("") || asp_cod.equals("DBA")) {
					filepath = "";
				} else {
					filepath = "/" + asp_cod;
				}
				String mailroot = entsoftpath + "Entsoft/enterdoc.war"
						+ filepath + "/EnterMail/";
				// The folder path is built from the date, sender and task number. Because "from"
				// comes from the request, the containment check below rejects any result that
				// resolves outside the mail root before a directory is created.
				String strfolder = mailroot + strmaildate + "/" + from
						+ "/" + tasknum + "/";
				File folder = new File(strfolder);
				if (!isInsideFolder(new File(mailroot), folder)) {
					throw new IOException("invalid mail folder: " + strfolder);
				}
				if (!folder.exists()) {
					folder.mkdirs();
				}
				StringTokenizer st = new StringTokenizer(AttName, ";");
				// 把临时目录中的附件拷贝到邮件目录后删除临时文件
				while (st.hasMoreTokens()) {
					String tmpAttName = st.nextToken();
					// 附件名只能是文件名，不能带路径
					if (tmpAttName.indexOf("..") >= 0 || tmpAttName.indexOf('/') >= 0
							|| tmpAttName.indexOf('\\') >= 0) {
						continue;
					}
					File src = new File(strPath + tmpAttName);
					if (src.exists()) {
						File dest = new File(strfolder + tmpAttName);
						// Copies only when the destination is absent, so an attachment already in
						// the mail folder keeps its existing content.
						if (!dest.exists()) {
							FileInputStream fis = new FileInputStream(src);
							// Opened in append mode, but only for a file that did not exist a
							// moment before, so the copy starts from an empty file.
							FileOutputStream fos = new FileOutputStream(dest,
									true);
							// Streams the file in 512-byte chunks until read returns -1. The
							// streams are closed only on this path, so an I/O error part-way
							// leaves them open until the exception propagates.
							byte[] buf = new byte[512];
							int size = fis.read(buf);
							while (size != -1) {
								fos.write(buf, 0, size);
								size = fis.read(buf);
							}
							fis.close();
							fos.close();
							if (dest.exists()) {
								System.out
										.println("mail_send-->saveDraft 附件从"
												+ tmpAttName + "拷贝到" + dest
												+ "成功");
							} else {
								System.out
										.println("mail_send-->saveDraft 附件从"
												+ tmpAttName + "拷贝到" + dest
												+ "失败*****");
							}
						}
						System.out.println("mail_send-->saveDraft 开始删除附件："
								+ src);
						// The temporary upload is deleted whether it was copied just now or the
						// destination already existed.
						src.delete();
						System.out
								.println("mail_send-->saveDraft 删除附件完成："
										+ src);
					} else {
						System.out.println("mail_send-->saveDraft 附件意外丢失*****："
								+ src);
					}
				}
				// Clears the session's upload bookkeeping once the attachments are moved, so the
				// next compose starts without the old totals.
				request.getSession().setAttribute("mail_lngTotal", null);
				request.getSession().setAttribute("mail_vctTotal", null);
			}

			request.getSession().setAttribute("message", message);
			// The redirect carries the task number, new or existing, so the broadcaster page
			// reopens the same group mail.
			response.sendRedirect("ep/mail_broadcaster.jsp?mod_id=Z0023&grpMailId="
					+ tasknum);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GroupMailListAction", "execute()",
					ex.getMessage());
			throw new ServletException(
					"----Error:GroupMailListAction.doAdd()---"
							+ ex.getMessage());
		}
	}

	/**
	 * 读取集团邮件信息
	 * 
	 * */
	private void doUpdateStatus(HttpServletRequest request,HttpServletResponse response) throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			DocInfSesBean docInfSes = new DocInfSesBean();
			String usr_id = (String) request.getSession().getAttribute("usr_id");
			usr_id = Utils.getTenantID(usr_id);
			String tenantID = (String)request.getSession().getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);// 获取租户编号
			String tasknum = request.getParameter("tasknum");
			if(tasknum == null)
				tasknum = "";
			String status = request.getParameter("status");
			if(status == null)
				status = "1";

			// A blank task number prints "0". Otherwise the stored record is read, its send date
			// must parse as "yyyy-MM-dd HH:mm:ss.S", and each listed field must be present; a
			// missing one throws and ends as a ServletException instead of "1".
			if (!tasknum.equals("")) {
				Map groupMail = docInfSes.getOneGroupMail(tenantID, tasknum);
				long senddate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").parse(groupMail.get("c_senddate").toString()).getTime();
				new java.sql.Timestamp(senddate);
				groupMail.get("c_tasknam").toString();
				groupMail.get("c_from").toString();
				groupMail.get("c_to").toString();
				groupMail.get("c_subject").toString();
				groupMail.get("c_bodyid").toString();
				groupMail.get("c_filenam").toString();
				groupMail.get("c_usrnum").toString();
				out.println("1");
			} else {
				out.println("0");
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GroupMailListAction", "execute()",
					ex.getMessage());
			throw new ServletException(
					"----Error:GroupMailListAction.doUpdateStatus()---"
							+ ex.getMessage());
		}
	}
	/**
	 * 审批邮件
	 * 
	 * */
	private void toApprove(HttpServletRequest request,HttpServletResponse response) {
		
		StringBuffer strXML = new StringBuffer("");
		try {
			TradeflowregBean tradeflowregBean = new TradeflowregBean();
			PrintWriter out = response.getWriter();
			
			// getSession(true) creates a session when none exists, so the tenant and user lookups
			// below simply come back null and are normalised.
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			
			
			String grpMailId = request.getParameter("grpMailId");
			grpMailId = Utils.nullToSpace(grpMailId);
			String flowflag = request.getParameter("flowflag");
			flowflag = Utils.nullToSpace(flowflag);
			String tacheseqno = request.getParameter("tacheseqno");
			tacheseqno = Utils.nullToSpace(tacheseqno);
			String flownum = request.getParameter("flownum");
			flownum = Utils.nullToSpace(flownum);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			// The detail XML is always looked up under the "groupmailflow" flow type, with the
			// flow number, mail id, flag and step number taken from the request.
			strXML = tradeflowregBean.getTrademsgdetail(tenantID, "groupmailflow", flownum,
					grpMailId, flowflag, tacheseqno, usr_id);
			response.setHeader("content-type", "text/xml;charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(strXML);
		} catch (IOException e) {
			e.printStackTrace();
			log.writeLog("ERROR", "", "", "GroupMailListAction", "toApprove",
					e.getMessage());
		}
	}
	/**
	 * 执行审批
	 * 
	 * */
	private void doApprove(HttpServletRequest request,HttpServletResponse response) throws ServletException {
		try {
			DocInfSesBean docInfSes = new DocInfSesBean();
			TradeflowregBean tradeflowregBean = new TradeflowregBean();
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String grpMailId = request.getParameter("grpMailId");
			grpMailId = Utils.nullToSpace(grpMailId);
			String flownum = request.getParameter("flownum");
			flownum = Utils.nullToSpace(flownum);
			String tacheseqno = request.getParameter("tacheseqno");
			tacheseqno = Utils.nullToSpace(tacheseqno);
			String act = request.getParameter("act");
			act = Utils.nullToSpace(act);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String appdec = request.getParameter("appdec");
			appdec = Utils.nullToSpace(appdec);
			String referman = request.getParameter("referman");
			referman = Utils.nullToSpace(referman);
			SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
			// The formatted date is computed but not read by anything below.
			@SuppressWarnings("unused")
			String ss = ff.format(new Date());

			// The four action codes choose the flow operation. "Z" prints 0 or 2, "P", "B" and "H"
			// print 1, and any other code does nothing and prints nothing.
			if (act.equals("Z")) {
				// 检查转办的人
				List list = tradeflowregBean.getReferman(grpMailId,
						flownum, tacheseqno, "groupmailflow");

				int tmp = 0;
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						// Compares only the first column of each row, trimmed, against the
						// requested person. A match prints 0 and skips the referral, so the same
						// person is never referred twice for this step.
						if (((ArrayList) list.get(i)).get(0).toString().trim()
								.equals(referman)) {
							tmp = 1;
							break;
						}
					}
				}
				if (tmp == 1) {
					out.print(0);
				} else {
					tradeflowregBean.doflowref(grpMailId,
							flownum, tacheseqno, appdec, usr_id, referman,
							"groupmailflow");
					out.print(2);
				}

			} else if (act.equals("P")) {
							
				// 添加任务流程人员信息
				tradeflowregBean.doAddTradeflowappinfo("groupmailflow", grpMailId,
						tacheseqno, usr_id, "P", appdec, flownum);
						
				// 调用添加到下一主环节的bean
				docInfSes.doPass(grpMailId, "", tacheseqno,
						usr_id, flownum, appdec);
			}
			else if (act.equals("B")) {
				// 添加任务流程人员信息
				tradeflowregBean.doAddTradeflowappinfo("groupmailflow", grpMailId,tacheseqno, usr_id, "B", appdec,
						flownum);	
				// 调用退回到上一主环节的bean
				docInfSes.doBack(grpMailId, "", usr_id,
						flownum, appdec);			
						
			} 
			else if(act.equals("H")){
				tradeflowregBean.doreply(grpMailId,
						flownum, tacheseqno, appdec, usr_id, referman, "groupmailflow");
			}
			// Printed only after the chosen operation returned normally; an exception skips it and
			// the caller sees the ServletException instead.
			if (act.equals("P") || act.equals("B") || act.equals("H")) {
				out.print(1);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GroupMailListAction", "execute()",
					ex.getMessage());
			throw new ServletException(
					"----Error:GroupMailListAction.doApprove()---"
							+ ex.getMessage());
		}
	}
	/**
	 * 提交邮件审批流程
	 * 
	 * */
	private void doAddFlow(HttpServletRequest request,HttpServletResponse response) throws ServletException {
		try {
			PrintWriter out = response.getWriter();
			DocInfSesBean docInfSes = new DocInfSesBean();
			String usr_id = (String) request.getSession().getAttribute("usr_id");
			String flownum = request.getParameter("flownum");
			String grpMailId = request.getParameter("grpMailId");
			String tenantID = (String) request.getSession().getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			flownum = Utils.nullToSpace(flownum);
			grpMailId = Utils.nullToSpace(grpMailId);
			usr_id = Utils.nullToSpace(usr_id);
			TradeflowregBean tradeflowregBean = new TradeflowregBean();
			// With no flow number given, the first column of the user's first "groupmailflow" row
			// is used. An empty list throws here and ends as a ServletException.
			if ("".equals(flownum)){
				List list = tradeflowregBean.getFlowListbystfnum(usr_id,"groupmailflow");
				flownum = ((ArrayList) list.get(0)).get(0).toString().trim();
			}
			// The next step number is one past the user's current sequence. No sequence gives "0",
			// and a stored "3" gives "4". A non-numeric value fails the parse and the audit is not
			// started.
			String seqno = tradeflowregBean.getSeqno(usr_id, "groupmailflow",flownum);
			if (seqno == null) {
				docInfSes.doAudit(tenantID, grpMailId, "", "0", flownum);
			} else {
				int i = Integer.parseInt(seqno) + 1;
				docInfSes.doAudit(tenantID, grpMailId, "",
						String.valueOf(i), flownum);
			}
			// "1" is printed only after doAudit returns, so the client sees it only when the flow
			// was submitted.
			out.print(1);
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "GroupMailListAction", "execute()",
					ex.getMessage());
			throw new ServletException(
					"----Error:GroupMailListAction.doAddFlow()---"
							+ ex.getMessage());
		}
	}
}

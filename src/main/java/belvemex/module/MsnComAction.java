/*
 * Bridges browser pages to a live MSN messenger session. initInfo logs in with credentials read
 * from the database and stores the resulting MsnClient in the HTTP session under "MSNClientObj".
 * Every other handler reads it back from there, so initInfo must succeed first. Handlers answer
 * with plain text, a JavaScript tree literal or XML, and receiveMsg and getStatus drain one
 * matching event per call from the client's event list. Chat lines are kept in one XML file per
 * user and contact and can also be recorded in the database, where the client's hm and hmInt maps
 * decide between updating a record and adding one.
 */
package belvemex.module;

import common.db.DBConnectionManager;
import common.utils.Utils;

import enterbean.EntAsp;

import enterepknl.UsrPrmSesEJBBean;

import belvemex.EntCrmAction;

import gesman.GesManSesBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import msnrobot.msnlib.DownloadPhoto;
import msnrobot.msnlib.ImEvent;
import msnrobot.msnlib.ImEventVO;
import msnrobot.msnlib.LoginVO;
import msnrobot.msnlib.MsnClient;

import net.sf.jml.Email;
import net.sf.jml.MsnContact;
import net.sf.jml.MsnContactList;
import net.sf.jml.MsnGroup;
import net.sf.jml.MsnMessenger;
import net.sf.jml.MsnUserStatus;
import net.sf.jml.message.MsnInstantMessage;

import org.apache.commons.io.FileUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

import shortcut.web.annotation.MappingSymbol;

/**
 * Each public handler below carries a MappingSymbol whose MethodInvoke value equals its own method
 * name, paired with the binding symbol declared here.
 */
@MappingSymbol(BindingSymbol = "method")
public class MsnComAction extends EntCrmAction {
	private static final String CONTENT_TYPE = "text/html; charset=UTF-8";
	/**
	 * Shared, static pool used only by trackToDataBase, which borrows one "usr" connection per
	 * call and hands it back in its finally block.
	 */
	private static DBConnectionManager manager = DBConnectionManager.getInstance();

	public MsnComAction() {
		super();
	}

	/**
	 * Logs in for the session's usr_id and writes "success" once the contact list is ready or
	 * "fail" after three minutes; if an exception escapes the login block, nothing is written at
	 * all.
	 */
	@MappingSymbol(MethodInvoke = "initInfo")
	public void initInfo(HttpServletRequest request, HttpServletResponse response) {

		try {
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession();

			// 从数据库中获得信息
			String usrInfo = null;
			try {
				UsrPrmSesEJBBean usrPrmSes = new UsrPrmSesEJBBean();

				// A failure here is only logged, and usrInfo then stays null for the parse below.
				usrInfo = usrPrmSes.getMsnInfo("", session.getAttribute("usr_id").toString()).toString();
			} catch (Exception ex) {
				System.err.println("MsnUsr.getInstance()." + ex.getMessage());
			}

			String c_usrid = null;
			String pwd = null;
			String friendlyName = null;
			Document usrInfoDoc;
			try {
				// Expects /root/metadata/item elements whose name attribute selects login name,
				// password and friendly name; on a DocumentException the three values stay null
				// and login still goes ahead with them.
				usrInfoDoc = DocumentHelper.parseText(usrInfo);
				c_usrid = usrInfoDoc.selectSingleNode("/root/metadata/item[@name='c_loginname']").getText();
				pwd = usrInfoDoc.selectSingleNode("/root/metadata/item[@name='c_password']").getText();
				friendlyName = usrInfoDoc.selectSingleNode("/root/metadata/item[@name='c_friendlyname']").getText();
			} catch (DocumentException e) {
				e.printStackTrace();
			}
			ImEvent ie = new ImEvent();
			LoginVO loginVO = new LoginVO();

			loginVO.setEmailAddress(c_usrid);
			loginVO.setPassword(pwd);
			loginVO.setStatus("ONLINE");
			loginVO.setInitStatus(MsnUserStatus.ONLINE);
			// Assigned through the class rather than through loginVO, so this is a static field
			// holding the usr_id of the most recent login in the JVM.
			LoginVO.usrid = request.getSession().getAttribute("usr_id").toString();
			MsnClient msnclient = null;
			try {
				msnclient = new MsnClient(loginVO, ie);
				msnclient.login();
				GregorianCalendar calendar = new GregorianCalendar();
				// Start time in milliseconds; the loop below re-reads the clock each pass until
				// the client sets isBuddyListReady or 3 * 60 * 1000 = 180000 ms have passed.
				long start = calendar.getTime().getTime();
				// 定义登录超时布尔量，默认为不超时
				boolean isTimeOut = false;
				// 当通讯录信息未初始化完毕时
				while (!msnclient.isBuddyListReady) {
					calendar = new GregorianCalendar();
					// 当前时间
					long now = calendar.getTime().getTime();

					// 定义超时时间间隔为3分钟
					if ((now - start) >= 3 * 60 * 1000) {
						isTimeOut = true;
						break;
					}
				}
				// 当登录超时时
				if (isTimeOut) {
					System.out.println("登录MSN超时，请重新登录！");
					// Storing null removes the MSNClientObj attribute under the servlet API, so
					// later handlers no longer find a client from an earlier login.
					msnclient = null;
					session.setAttribute("MSNClientObj", msnclient);
					out.print("fail");
					return;
				}

				// 当成功登录MSN消息服务器后，将MsnClient对象存入session
				session.setAttribute("MSNClientObj", msnclient);
				out.print("success");
				return;
			} catch (Exception err) {
				err.printStackTrace();
			}
		} catch (Exception ex) {
			System.err.println("----Error:MsnComAction.initInfo---");
			ex.printStackTrace();
		}
	}

	/**
	 * 退出MSN
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	@MappingSymbol(MethodInvoke = "logOut")
	public void logOut(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Only logs out when a client is stored; the session attribute itself is left in place,
		// and nothing is written to the response.
		try {
			HttpSession session = request.getSession();

			MsnClient msnclient = (MsnClient) session.getAttribute("MSNClientObj");
			if (msnclient != null) {
				msnclient.logout();
			}
		} catch (Exception ex) {
			System.err.println("----Error:MsnComAction.logOut---");
			ex.printStackTrace();
		}
	}

	/**
	 * 根据E-mail添加好友
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	@MappingSymbol(MethodInvoke = "addAFriend")
	public void addAFriend(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		PrintWriter out = response.getWriter();

		try {
			MsnClient msnclient = (MsnClient) request.getSession().getAttribute("MSNClientObj");

			// 获取参数：好友账号
			String email = request.getParameter("email");
			String groupId = request.getParameter("groupId");
			// The email is passed as both the address and the display name; whatever id addContact
			// returns is written back as-is.
			String id = msnclient.addContact(email, email, groupId);

			out.print(id);
		} catch (Exception ex) {
			System.err.println("----Error:MsnComAction.addAFriend---");
			ex.printStackTrace();
		}
	}

	/**
	 * 删除好友
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	@MappingSymbol(MethodInvoke = "delContact")
	public void delContact(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		PrintWriter out = response.getWriter();

		try {
			MsnClient msnclient = (MsnClient) request.getSession().getAttribute("MSNClientObj");
			boolean block = false;
			// 获取参数：好友账号
			String ide = request.getParameter("id");
			// Ids arrive as "contactId~~email", the format getFriendList gives every leaf, so
			// index 1 is the email address.
			String email = ide.split("~~")[1];
			String groupId = request.getParameter("groupId");
			msnclient.getMessenger();

			msnclient.delContact(Email.parseStr(email), groupId);
			// "ok" is written only when delContact returned without throwing; on an error the
			// response stays empty.
			out.print("ok");
		} catch (Exception ex) {
			System.err.println("----Error:MsnComAction.delAFriend---");
			ex.printStackTrace();
		}
	}

	/**
	 * 根据E-mail获取好友Id
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	@MappingSymbol(MethodInvoke = "getIdByEmail")
	public void getIdByEmail(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		PrintWriter out = response.getWriter();

		try {
			MsnClient msnclient = (MsnClient) request.getSession().getAttribute("MSNClientObj");

			// 获取参数：好友账号
			String email = request.getParameter("email");
			MsnMessenger msnm = msnclient.getMessenger();

			// Resolves the address through the messenger's local contact list, not through the
			// server.
			String id = msnm.getContactList().getContactByEmail(Email.parseStr(email)).getId();
			out.print(id);
		} catch (Exception ex) {
			System.err.println("----Error:MsnComAction.getIdByEmail---");
			ex.printStackTrace();
		}
	}

	/**
	 * 获取通讯录信息
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	@MappingSymbol(MethodInvoke = "getFriendList")
	public void getFriendList(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		// Builds a JavaScript array literal for a tree widget, with unquoted keys and
		// single-quoted values, so it is not strict JSON. There is one node per named group, then
		// a fixed node with id '-1' holding contacts that belong to no group. Leaf ids are
		// "contactId~~email", which the delete, move and rename handlers split on "~~".
		try {
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession();
			// 从session中获得MsnClient
			MsnClient msnclient = (MsnClient) session.getAttribute("MSNClientObj");
			StringBuilder json = new StringBuilder();

			// 将好友联系人信息转换成json格式并放到json字符串里
			json.append("[");
			// 获得所有分组信息
			MsnGroup[] msngroup = msnclient.getBuddyGroups();
			for (int i = 0; i < msngroup.length; i++) {
				String groupName = msngroup[i].getGroupName();
				// URL-decoded before use, so a stored name "My+Friends" is shown and compared as
				// "My Friends".
				groupName = URLDecoder.decode(groupName, "utf-8");
				String groupId = msngroup[i].getGroupId();
				// 当该组为默认组时,跳过本次循环
				if (groupName.equals("Default group")) {
					continue;
				}
				json.append("{disabled : true,");
				json.append("iconCls:'iconNode',");
				json.append("draggable: false,");
				// Apostrophes become U+2018 so a name cannot close the single-quoted string early.
				json.append("text:'").append(groupName.replaceAll("'", "\u2018")).append("',");
				json.append("id:'").append(groupId).append("',");
				json.append("children: [");

				MsnContact[] msncontact = msngroup[i].getContacts();
				for (int j = 0; j < msncontact.length; j++) {
					// OFFLINE, AWAY and BUSY get their own icons; every other status is shown as
					// iconOn.
					if (msncontact[j].getStatus().equals(MsnUserStatus.OFFLINE)) {
						json.append("{iconCls:'iconOff',");
					} else if (msncontact[j].getStatus().equals(MsnUserStatus.AWAY)) {
						json.append("{iconCls:'iconAway',");
					} else if (msncontact[j].getStatus().equals(MsnUserStatus.BUSY)) {
						json.append("{iconCls:'iconBusy',");
					} else {
						json.append("{iconCls:'iconOn',");
					}
					json.append("editable:false,");
					json.append("leaf: true,");
					json.append("qtip:'")
							.append(msncontact[j].getEmail().getEmailAddress().replaceAll("'", "\u2018")).append("',");
					json.append("text:'").append(escapeName(msncontact[j].getFriendlyName()))
							.append("',");
					json.append("id:'").append(msncontact[j].getId()).append("~~")
							.append(msncontact[j].getEmail().getEmailAddress()).append("'}");
					// Commas go between children but not after the last one, so an empty group
					// yields "children: []".
					if (j != msncontact.length - 1) {
						json.append(",");
					}
				}
				// The trailing comma after each group is always followed by the fixed '-1' group
				// below, so the array stays well formed even when every named group is skipped.
				json.append("]},");
			}
			// 添加其他联系人分组
			json.append("{disabled : true,");
			json.append("iconCls:'iconNode',");
			json.append("draggable: false,");
			json.append("text:'其他联系人',");
			json.append("id:'-1',");
			json.append("children: [");
			MsnContact[] msnall = msnclient.getBuddies();
			// k counts leaves already emitted here; since grouped contacts are skipped, j cannot
			// tell whether a comma is needed, so one is written before every leaf except the
			// first.
			int k = 0;
			for (int j = 0; j < msnall.length; j++) {

				if (msnall[j].getBelongGroups().length == 0) {
					if (k != 0) {
						json.append(",");
					}
					if (msnall[j].getStatus().equals(MsnUserStatus.OFFLINE)) {
						json.append("{iconCls:'iconOff',");
					} else if (msnall[j].getStatus().equals(MsnUserStatus.AWAY)) {
						json.append("{iconCls:'iconAway',");
					} else if (msnall[j].getStatus().equals(MsnUserStatus.BUSY)) {
						json.append("{iconCls:'iconBusy',");
					} else {
						json.append("{iconCls:'iconOn',");
					}
					json.append("editable:false,");
					json.append("leaf: true,");
					json.append("qtip:'").append(msnall[j].getEmail().getEmailAddress().replaceAll("'", "\u2018"))
							.append("',");
					json.append("text:'").append(escapeName(msnall[j].getFriendlyName())).append("',");
					json.append("id:'").append(msnall[j].getId()).append("~~")
							.append(msnall[j].getEmail().getEmailAddress()).append("'}");
					k++;
				}

			}
			json.append("]}");
			json.append("]");

			response.setHeader("content-type", "utf-8");
			response.setContentType("text/html;charset=UTF-8");

			out.print(json);

		} catch (Exception ex) {
			System.err.println("----Error:LoginAction.getFriendList()---");
			ex.printStackTrace();
		}
	}

	/**
	 * 移动好友组
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	@MappingSymbol(MethodInvoke = "moveFriend")
	public void moveFriend(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		try {
			HttpSession session = request.getSession();
			// 从session中获得MsnClient对象
			MsnClient msnclient = (MsnClient) session.getAttribute("MSNClientObj");
			MsnMessenger msnm = msnclient.getMessenger();
			// 获取用户email地址

			String ide = request.getParameter("id");
			// Same "contactId~~email" split as in delContact; only the email part is used.
			String emailadd = ide.split("~~")[1];
			String oldGroupId = request.getParameter("oldGroupId");
			String newGroupId = request.getParameter("newGroupId");
			Email email = Email.parseStr(emailadd);

			// 如果新组为-1则从原组删除并把用户加为其他联系人
			if (newGroupId.equals("-1")) {
				msnm.removeFriend(email, oldGroupId);
				msnm.addFriend(email, email.getEmailAddress());
				// 如果旧组为-1则复制用户到好友组
			} else if (oldGroupId.equals("-1")) {
				msnm.copyFriend(email, newGroupId);
				// 否则移动组
			} else {
				msnm.moveFriend(email, oldGroupId, newGroupId);
			}
		} catch (Exception e) {
			System.err.println("发生错误：LoginAction.moveFriend()");
		}
	}

	/**
	 * 修改好友的“备注名称”
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	@MappingSymbol(MethodInvoke = "changeFriendlyName")
	public void changeFriendlyName(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		System.out.println("进入changeFriendlyName,开始修改好友名称！");
		// Renames the contact found by the email part of id; no reply is written, and errors are
		// only logged.
		try {
			HttpSession session = request.getSession();

			MsnClient msnclient = (MsnClient) session.getAttribute("MSNClientObj");
			MsnMessenger msnm = msnclient.getMessenger();
			String friendlyName = request.getParameter("friendlyName");
			String ide = request.getParameter("id");
			String email = ide.split("~~")[1];

			msnm.renameFriend(Email.parseStr(email), friendlyName);
		} catch (Exception e) {
			System.err.println("发生错误：LoginAction.changeFriendlyName()");
		}
	}

	/**
	 * 修改好友的分组名称
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	@MappingSymbol(MethodInvoke = "changeGroupName")
	public void changeGroupName(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		System.out.println("进入changeGroupName,开始修改分组名称！");
		// Renames the group by its id; no reply is written, and errors are only logged.
		try {
			HttpSession session = request.getSession();

			MsnClient msnclient = (MsnClient) session.getAttribute("MSNClientObj");
			MsnMessenger msnm = msnclient.getMessenger();
			String groupName = request.getParameter("groupName");
			String groupId = request.getParameter("groupId");

			msnm.renameGroup(groupId, groupName);
		} catch (Exception e) {
			System.err.println("发生错误：LoginAction.changeGroupName()");
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	@MappingSymbol(MethodInvoke = "sendMsg")
	public void sendMsg(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// No try block here, so any exception, including a missing session client, propagates to
		// the caller. The id is handed to msnclient.sendMsg untouched, and nothing is written
		// back.
		HttpSession session = request.getSession();

		MsnClient msnclient = (MsnClient) session.getAttribute("MSNClientObj");
		// 获取从页面传过来的消息和与之聊天的朋友的id
		String message = request.getParameter("msg");
		String id = request.getParameter("id");

		// 下面两句是新建一个MsnInstantMessage类的消息
		MsnInstantMessage msg = new MsnInstantMessage();
		msg.setContent(message);

		msnclient.sendMsg(id, msg);

	}

	/**
	 * 接收消息
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	@MappingSymbol(MethodInvoke = "receiveMsg")
	public void receiveMsg(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		// Replies "contactId^^^message" for the first event of type 18 in the client's list; when
		// there is none, the reply is just "^^^".
		PrintWriter out = response.getWriter();
		String message = "";
		String emailId = "";
		MsnContact msncontact = null;

		HttpSession session = request.getSession();
		MsnClient msnclient = (MsnClient) session.getAttribute("MSNClientObj");
		ImEvent imevent = msnclient.getImEventListener();
		Vector eventList = imevent.getEventList();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.format(new Date());
		// Scans from index 0, so the oldest pending message is returned first and at most one is
		// delivered per poll.
		for (int i = 0; i < eventList.size(); i++) {
			ImEventVO imEventVO = (ImEventVO) eventList.elementAt(i);
			imEventVO.getEventDetail();

			if (imEventVO.getEventType() == 18) {
				// 获取接收的消息
				Vector v = imEventVO.getEventDetail();
				// For type 18 the detail vector holds the text at index 0 and the sending
				// MsnContact at index 1.
				message = (String) v.elementAt(0);
				msncontact = (MsnContact) v.elementAt(1);
				emailId = msncontact.getId();

				// The break right after the removal means the shifted indices are never read
				// again.
				eventList.removeElementAt(i);
				break;
			}
		}
		response.setHeader("content-type", "utf-8");
		response.setContentType("text/html;charset=UTF-8");
		out.print(emailId + "^^^" + message);

	}

	/**
	 * 获取好友的状态
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	@MappingSymbol(MethodInvoke = "getStatus")
	public void getStatus(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		// Same polling pattern for event type 8, whose first detail element is the contact. The
		// reply is "contactId^^^displayStatus", or an empty string when no such event is waiting.
		String message = "";
		PrintWriter out = response.getWriter();
		HttpSession session = request.getSession();
		MsnClient msnclient = (MsnClient) session.getAttribute("MSNClientObj");
		ImEvent imEvent = msnclient.getImEventListener();

		Vector eventList = imEvent.getEventList();

		for (int i = 0; i < eventList.size(); i++) {
			ImEventVO imEventVO = (ImEventVO) eventList.elementAt(i);
			imEventVO.getEventDetail();

			if (imEventVO.getEventType() == 8) {
				Vector v = imEventVO.getEventDetail();
				MsnContact msncontact = (MsnContact) v.firstElement();
				String emailId = msncontact.getId();
				String status = msncontact.getStatus().getDisplayStatus();
				message = emailId + "^^^" + status;
				eventList.removeElementAt(i);
				break;
			}
		}
		response.setHeader("content-type", "utf-8");
		response.setContentType("text/html;charset=UTF-8");
		out.print(message);
	}

	/**
	 * 添加聊天记录
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	@MappingSymbol(MethodInvoke = "addToHistory")
	public void addToHistory(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {

		HttpSession session = request.getSession();
		MsnClient msnclient = (MsnClient) session.getAttribute("MSNClientObj");

		String content = request.getParameter("msg");
		String friendId = request.getParameter("id");
		String isPassive = request.getParameter("isPassive");
		Object sesUsrId = session.getAttribute("usr_id");
		// The session user id picks the per-user history directory created below.
		String usrid = Utils.nullToSpace(sesUsrId == null ? null : sesUsrId.toString()).trim();
		// The path uses Windows separators, and with the extra "\\" on the next lines the file
		// becomes <base>Entsoft\enterdoc\EnterMsn\<usrid>\\<friendId>.xml.
		String fileDir = EntAsp.getEntsoftPath("") + "Entsoft\\enterdoc\\EnterMsn\\" + usrid + "\\";
		FileUtils.forceMkdir(new File(fileDir));
		// historyFileName runs outside the try, so an id containing a slash or backslash ends the
		// request with an IOException before any file is touched.
		File fil = new File(fileDir + "\\" + historyFileName(friendId));

		XMLWriter write = null;
		try {
			// A new file gets a root with one item. An existing file is read whole, gains one item
			// and is rewritten whole, so each call costs the full file size.
			if (!fil.exists()) {
				// 创建文件
				fil.createNewFile();
				write = new XMLWriter(new FileOutputStream(fil), OutputFormat.createPrettyPrint());
				// Any "]]>" in the text is split across two CDATA sections, so "a]]>b" is stored
				// as "a]]]]><![CDATA[>b" and reads back as "a]]>b". String.valueOf turns a missing
				// msg into the text "null" here.
				write.write(DocumentHelper.parseText("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<root>"
						+ "<item><![CDATA[" + String.valueOf(content).replace("]]>", "]]]]><![CDATA[>") + "]]></item>" + "</root>"));

			} else {
				// 否则追加一条记录
				SAXReader reader = new SAXReader();
				Document docXML = reader.read(fil);
				Element oRoot = docXML.getRootElement();
				Element oneItem = oRoot.addElement("item");
				oneItem.addCDATA(content == null ? null : content.replace("]]>", "]]]]><![CDATA[>"));
				write = new XMLWriter(new FileOutputStream(fil), OutputFormat.createPrettyPrint());
				write.write(docXML);
				write.close();
			}

			// 向数据库插入聊天记录信息
			if ("yes".equals(isPassive)) {
				trackToDataBase(msnclient, content, friendId, true);
			} else if ("no".equals(isPassive)) {
				trackToDataBase(msnclient, content, friendId, false);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		} finally {
			if (write != null) {
				write.close();
			}
		}

	}

	/**
	 * 获取聊天记录
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	@MappingSymbol(MethodInvoke = "getTalkHistory")
	public void getTalkHistory(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {

		// Shares addToHistory's path rules. When no file exists, one is created holding a single
		// empty item, so the caller always receives a root document. The whole file is returned as
		// XML text.
		String friendId = request.getParameter("id");
		XMLWriter write = null;
		PrintWriter out = response.getWriter();
		try {
			Object sesUsrId = request.getSession().getAttribute("usr_id");
			String usrid = Utils.nullToSpace(sesUsrId == null ? null : sesUsrId.toString()).trim();

			String fileDir = EntAsp.getEntsoftPath("") + "Entsoft\\enterdoc\\EnterMsn\\" + usrid + "\\";
			FileUtils.forceMkdir(new File(fileDir));
			File fil = new File(fileDir + "\\" + historyFileName(friendId));

			if (!fil.exists()) {
				// 创建文件
				fil.createNewFile();
				write = new XMLWriter(new FileOutputStream(fil), OutputFormat.createPrettyPrint());
				write.write(DocumentHelper
						.parseText("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<root>" + "<item><![CDATA[]]></item>"
								+ "</root>"));

			}
			SAXReader reader = new SAXReader();
			Document docXML = reader.read(fil);
			response.setHeader("content-type", "text/html; charset=UTF-8");
			response.setContentType("text/xml;charset=UTF-8");
			out.print(docXML.asXML());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (write != null) {
					write.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 聊天记录文件名（好友ID不得包含路径分隔符）
	 * 
	 * @param friendId
	 * @return
	 * @throws IOException
	 */
	private static String historyFileName(String friendId) throws IOException {
		// A null id passes this check and yields "null.xml"; "abc" gives "abc.xml", while "a/b" or
		// "a\b" throws.
		if (friendId != null && (friendId.indexOf('/') >= 0 || friendId.indexOf('\\') >= 0)) {
			throw new IOException("Invalid contact id: " + friendId);
		}
		return friendId + ".xml";
	}

	private static String escapeName(String name) {
		// Backslashes are doubled for the JavaScript string the result lands in. The ampersand is
		// replaced before <, > and the double quote, so the entities added afterwards are not
		// escaped again: "a&<b" becomes "a&amp;&lt;b".
		return name.replace("\\", "\\\\").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "\u2018");
	}

	@MappingSymbol(MethodInvoke = "changeDataFlg")
	public void changeDataFlg(HttpServletRequest request, HttpServletResponse response) {
		// "open" marks the contact in hm, so trackToDataBase keeps updating one record. Any other
		// flag drops the contact from hm and hmInt, so the next tracked message adds a new record.
		String id = request.getParameter("id");
		String flag = request.getParameter("flag");
		MsnClient msnclient = (MsnClient) request.getSession().getAttribute("MSNClientObj");
		HashMap hm = msnclient.getHm();
		HashMap hmInt = msnclient.getHmInt();
		if ("open".equals(flag)) {
			hm.put(id, flag);
		} else {

			hm.remove(id);
			hmInt.remove(id);

		}
	}

	/**
	 * 向数据库插入聊天记录
	 * 
	 * @param msnclient
	 * @param content
	 * @param friendId
	 * @param isPassive
	 */
	private void trackToDataBase(MsnClient msnclient, String content, String friendId, boolean isPassive) {
		// Contact id is resolved to an email through the local contact list, and that email is
		// matched against column c_ex2.
		String email = msnclient.getMessenger().getContactList().getContactById(friendId).getEmail().getEmailAddress();// 根据好友ID获取好友email

		String strSql = " select g.c_gesnum,g.c_gesnam,c.c_connam "
				+ "from tba_gesconman as c,tba_gescod as g  "
				+ " where c.c_gesnum=g.c_gesnum and c.c_ex2=?";

		final Connection conn = manager.getConnection("usr", "");
		PreparedStatement pst = null;
		ResultSet rst = null;
		try {
			pst = conn.prepareStatement(strSql);

			pst.setString(1, email);
			rst = pst.executeQuery();
			// Only the first matching row is used; with no match, nothing is recorded.
			if (rst.next()) {
				GesManSesBean gesManSes = new GesManSesBean();

				HashMap hm = msnclient.getHm();
				HashMap hmInt = msnclient.getHmInt();
				// hmInt maps a contact id to the record number addOneTrk returned, stored as an
				// Integer and read back through toString and parseInt.
				String tmpInt = hmInt.get(friendId) == null ? "" : hmInt.get(friendId).toString().trim();
				// Updates only when the contact is marked open and a number is known. Otherwise a
				// new record is added and its number kept: if addOneTrk returns 42, later messages
				// while open call updMsnTrk with 42.
				if ("open".equals(hm.get(friendId)) && !tmpInt.equals("")) {
					// 更新记录
					gesManSes.updMsnTrk("", content, Integer.parseInt(tmpInt));

				} else {

					// Columns 1 to 3 are c_gesnum, c_gesnam and c_connam in the select order;
					// isPassive chooses the label 被动 (passive) or 主动 (active).
					int tmpI = gesManSes.addOneTrk("", rst.getString(1), rst.getString(2), rst.getString(3), "", "",
							"MSN", Utils.nullToCurTimestamp(null).toString(), "MSN联系内容", content, isPassive ? "被动"
									: "主动", "", "", "Y", "", "");

					hmInt.put(friendId, tmpI);
				}

			}
		} catch (SQLException e) {
			System.err.println("MsnComAction.trackToDataBase()." + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 释放资源
			try {
				if (rst != null) {
					rst.close();
				}
				if (pst != null) {
					pst.close();
				}
				// Errors while releasing resources are swallowed so they cannot replace the
				// handler's outcome.
				manager.freeConnection(conn);
			} catch (Exception e) {
			}

		}
	}

	/**
	 * 获取好友头像
	 * 
	 * @param request
	 * @param response
	 */
	@MappingSymbol(MethodInvoke = "showPhoto")
	public void showPhoto(HttpServletRequest request, HttpServletResponse response) {
		try {
			// 获得响应流
			OutputStream os = response.getOutputStream();
			MsnClient msnclient = (MsnClient) request.getSession().getAttribute("MSNClientObj");

			// The photo is written to the response stream by DownloadPhoto, so this request thread
			// loops on isCompleted to keep the response open until that write is done.
			DownloadPhoto downloadPhoto = new DownloadPhoto(os, request.getSession(), msnclient);
			downloadPhoto.start();
			// 等待头像下载完成
			while (!downloadPhoto.isCompleted) {
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a group, then searches the local group list by exact name and writes the id of the last
	 * match. The reply is "error" when no match is listed or an exception occurs.
	 */
	@MappingSymbol(MethodInvoke = "addGroup")
	public void addGroup(HttpServletRequest request, HttpServletResponse response) {
		String groupname = request.getParameter("groupname");
		PrintWriter out = null;
		try {
			out = response.getWriter();
			MsnClient msnclient = (MsnClient) request.getSession().getAttribute("MSNClientObj");
			msnclient.addGroup(groupname);

			MsnMessenger msnm = msnclient.getMessenger();
			MsnContactList conLst = msnm.getContactList();
			MsnGroup[] group = conLst.getGroups();

			String groupid = "error";
			for (int i = 0; i < group.length; i++) {
				if (groupname.equals(group[i].getGroupName())) {
					groupid = group[i].getGroupId();
				}
			}
			out.print(groupid);
		} catch (Exception e) {
			out.print("error");
			e.printStackTrace();
			System.out.println("Exception in MsnComAction->addGroup:" + e.getMessage());
		}
	}

	/**
	 * Moves every member to the ungrouped set by removing it and re-adding it under its friendly
	 * name, then removes the group. The reply is "ok", or "error" if any step throws.
	 */
	@MappingSymbol(MethodInvoke = "delGroup")
	public void delGroup(HttpServletRequest request, HttpServletResponse response) {
		String groupid = request.getParameter("id");
		PrintWriter out = null;
		try {
			out = response.getWriter();
			HttpSession session = request.getSession();
			MsnClient msnclient = (MsnClient) session.getAttribute("MSNClientObj");

			MsnMessenger msnm = msnclient.getMessenger();
			MsnGroup theGroup = msnm.getContactList().getGroup(groupid);
			MsnContact[] contacts = theGroup.getContacts();
			// 组内好友先移到其他联系人，再删除分组
			for (MsnContact m : contacts) {
				msnm.removeFriend(m.getEmail(), groupid);
				msnm.addFriend(m.getEmail(), m.getFriendlyName());
			}

			msnm.removeGroup(groupid);
			out.print("ok");
		} catch (Exception e) {
			e.printStackTrace();
			out.print("error");
			System.out.println("Exception in MsnComAction->delGroup:" + e.getMessage());
		}
	}

}

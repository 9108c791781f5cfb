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

public class CrmBasicAction extends EntCrmAction {
	Logger log = new Logger();
	EntUsrSesBean entUsrSes = new EntUsrSesBean();

	@Override
	public void execute(EntCrmControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {
			String method = Utils.nullToDefault(request.getParameter("method"),
					"");

			// 验证发送的邮件中有无公司内部邮箱邮件
			if (method.equals("checkGesMail")) {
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
				getUpload(servlet, request, response);// ossdownload
			}
		} catch (Exception ex) {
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
		try {
			PrintWriter out = response.getWriter();
			boolean rtnFlg = false;

			String tenantID = (String) request.getSession().getAttribute(
					"asp_cod");
			tenantID = Utils.getTenantID(tenantID);

			String flag = "0";

			String email = Utils.nullToSpace(request.getParameter("stfEmail"));
			String[] email_arr = null;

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
		try {
			PrintWriter out = response.getWriter();

			String tenantID = (String) request.getSession().getAttribute(
					"asp_cod");
			tenantID = Utils.getTenantID(tenantID);

			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			StringBuffer strXML = entUsrSes
					.getStaffListForEmailDispense(tenantID);
			String strXml = strXML.toString();
			boolean isEn = (request.getContextPath())
					.contains("entsoft_en");
			if (isEn) {// 国际化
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
					stfcod = oDoc.selectSingleNode(xpath).getText();
				}
			}

			String tenantID = (String) request.getSession().getAttribute(
					"asp_cod");
			tenantID = Utils.getTenantID(tenantID);

			EntUsrSesBean entUsrSes = new EntUsrSesBean();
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
		PrintWriter out = response.getWriter();

		String tenantID = (String) request.getSession().getAttribute("asp_cod");
		tenantID = Utils.getTenantID(tenantID);
		UsrPrmSesEJBBean usrPrmSesEJB;
		try {
			usrPrmSesEJB = new UsrPrmSesEJBBean();
			String objnam = request.getParameter("objnam");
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
		try {

			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String asp_cod = (String) session.getAttribute("asp_cod");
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

					xpath = "/root/metadata[@category=\"args\"]/rows[@name=\"arg\"]/row";
					rowNode = (Element) oDoc.selectSingleNode(xpath);

				}
				if (rowNode != null) {
					List<Element> cells = rowNode.elements("cell");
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
				if (flag.equals("G")) {
					T = 'G';
				} else {
					T = 'U';
				}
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
}
